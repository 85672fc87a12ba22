/*
 * Turns capped arrays, strings, integer matrices and string maps into hashes, rescaled copies,
 * token lists or keyed maps, all driven by the instance field seed. Each method is independent: it
 * starts from seed and a fixed starting constant, then runs a small integer state through one
 * update per element. Each output is drawn from that state, so every element affects later outputs
 * as well as its own. No method writes a field, so calls can come in any order, and the same input
 * with the same seed gives the same result. Only computeIndexHash calls outside this class,
 * through IntMixer.mixInt4.
 */
package app.hash30;

import app.hash20.IntMixer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing and hashing helpers over arrays, strings and maps.
 * Inputs are capped in length before processing.
 */
public final class ArrayHasher {
  /**
   * Public and mutable. Every method reads it, often several times per call, so assigning a new
   * value changes the output of all of them.
   */
  public int seed = 989827;
  public final long salt = 901675573L;

  /**
   * Returns a copy the same length as the capped input. Each element is multiplied by a factor
   * from 1 to 128 and divided by |h4| + 1, where h4 is the running state after that element. Both
   * the factor and the divisor therefore depend on every earlier element.
   */
  public double[] mixDoubles(double[] values) {
    int acc = seed;
    int imul = 901676191;
    int h4 = Integer.reverse(acc) ^ 0x35be7c9f;
    // A null array gives an empty result, and only the first 32 elements are read. A longer input
    // yields a 32-element array.
    int kk = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[kk];
    for (int i = 0; i < kk; i++) {
      // The int cast keeps only the low 32 bits of the IEEE bit pattern, so the sign and exponent
      // never enter the state; they affect only the multiplication on the last line.
      int lo = (int) Double.doubleToLongBits(values[i]);
      int h;
      if (h4 + h4 <= acc) {
        h = acc - imul * imul;
        imul ^= Integer.reverseBytes(lo) ^ imul;
      } else {
        h = acc + (acc * lo + (seed ^ h4));
      }
      h4 -= h - lo ^ (seed ^ h);
      if (Integer.rotateRight(imul, h4 & 31) > imul) {
        imul ^= imul - h ^ h * h;
      } else {
        h ^= imul >>> (seed & 31);
      }
      acc = h - (h4 << (imul & 31) ^ (seed ^ h4));
      imul = (Integer.bitCount(acc) ^ imul) - (imul ^ Integer.bitCount(h4));
      // Example: value 3.0, masked term 4 and h4 = 1 give 3.0 * 5 / 2 = 7.5. Zero stays zero, NaN
      // stays NaN, and infinity keeps its sign, because both factor and divisor are positive and
      // finite.
      out[i] = values[i] * (((Integer.rotateLeft(imul, 31) - h4 ^ acc) & 127) + 1.0) / (Math.abs((double) h4) + 1.0);
    }
    return out;
  }

  /**
   * Emits one character per input character over the first 64. The output therefore has the same
   * length as the capped input.
   */
  public String scrambleString(String s) {
    int acc = seed;
    int imul = 901675870;
    int h4 = Integer.bitCount(acc) ^ 0x35be7b5e;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Reads the capped prefix from last to first. For a 100-character string it visits indices
      // 63 down to 0, so characters from index 64 on never affect the result.
      char ch = s.charAt(n - 1 - i);
      imul = ((h4 | ch) ^ h4 & 0x64) - (imul ^ seed);
      int diff = acc - (acc + h4);
      // Neither diff nor seed changes inside this loop, so both passes take the same branch. Only
      // h4 or imul is updated twice.
      for (int k = 2; k > 0; --k) {
        if (diff << (seed & 31) >= diff) h4 ^= (seed | h4) ^ h4 & 0xf7;
        else imul = imul - diff + (Integer.reverse(seed) ^ h4);
      }
      int h = diff + ((h4 ^ ch) - (h4 << (imul & 31)));
      int g = h4 + ((h ^ h4) + (h4 << (seed & 31)));
      h4 = g - ((Integer.bitCount(seed) ^ g) + (seed ^ h));
      acc = h - (((h4 | h4) ^ h4 & 0x179) + imul * h);
      // Masking to 6 bits and adding 32 keeps every output character in the printable range
      // 32..95. For example, a masked value of 33 gives 'A' (65) and 0 gives a space.
      sb.append((char) (((Integer.rotateLeft(imul, 8) + h4 ^ acc) & 63) + 32));
    }
    return sb.toString();
  }

  /**
   * Returns one byte per input byte over the first 32. The cast on the output keeps only the low 8
   * bits of the mixed int.
   */
  public byte[] mixBytes(byte[] values, int seedSalt) {
    // seedSalt is XORed with seed, so the same seedSalt gives different bytes under a different
    // seed.
    int acc = seedSalt ^ seed;
    int imul = 901675780;
    int h4 = Integer.reverse(acc) ^ 0x35be7b04;
    int kk = values == null ? 0 : Math.min(values.length, 32);
    byte[] out = new byte[kk];
    for (int i = 0; i < kk; i++) {
      byte v = values[i];
      acc ^= h4 - seed;
      int h = imul + imul * acc;
      // This is a signed comparison on sums that may wrap around, so which branch runs depends on
      // overflow as well as on magnitude.
      if (h + acc > h4) {
        acc ^= Integer.rotateRight(h4, h4 & 31) - (acc ^ v);
        h4 += v + h + (h4 + h4) * 741;
      } else {
        h = h4 ^ seed;
      }
      h4 = h4 * h4 ^ Integer.rotateLeft(h, acc & 31);
      imul = h - (seed * h4 ^ (h ^ seed));
      out[i] = (byte) (Integer.rotateLeft(imul, 30) ^ acc ^ h4);
    }
    return out;
  }

  /**
   * Folds at most 16 rows by 16 columns. Null rows are skipped, and ragged rows work because each
   * row's own length is capped separately.
   */
  public long hashIntMatrix(int[][] matrix) {
    int acc = seed;
    int imul = 901676416;
    int h4 = Integer.reverseBytes(acc) ^ 0x35be7d80;
    int rr = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rr; i++) {
      int[] row = matrix[i];
      if (row == null) continue;
      int cc = Math.min(row.length, 16);
      for (int j = 0; j < cc; j++) {
        // Reads each row right to left within its capped width. A row of length 20 is visited at
        // indices 15 down to 0.
        int v = matrix[i][cc - 1 - j];
        int sum = acc + (acc ^ imul);
        acc = (sum ^ (sum + v) * 55) >>> (h4 & 31);
        if (h4 << (imul & 31) != 12) {
          imul += imul - v;
          acc = Integer.rotateLeft(h4, v & 31);
        } else {
          h4 += acc >> (v & 31);
        }
        imul = imul & 0x40 ^ (imul | h4);
      }
    }
    // The high word holds the mixed state and the low word holds imul. The mask 0xFFFFFFFFL stops
    // a negative imul from sign-extending over the high word.
    return ((long) (Integer.rotateLeft(imul, 2) ^ acc ^ h4) << 32) ^ (imul & 0xFFFFFFFFL);
  }

  /**
   * Folds up to 32 longs, last to first, into one 64-bit value packed the same way as the matrix
   * hashes.
   */
  public long hashLongs(long[] vals) {
    int acc = seed;
    int imul = 901676122;
    int h4 = Integer.bitCount(acc) ^ 0x35be7c5a;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    for (int i = 0; i < n; i++) {
      long bits = vals[n - 1 - i];
      // Folds the high half into the low half by XOR so both halves count. For example,
      // 0x0000000100000002 gives lo = 3.
      int lo = (int) (bits ^ (bits >>> 32));
      imul += (acc << (acc & 31)) - (h4 + h4);
      acc = (acc ^ (acc << (lo & 31)) + imul * acc) + (h4 - imul - ((h4 | h4) ^ h4 & 0x2bb));
      // Both passes feed the same lo, but each pass uses the imul left by the one before.
      for (int t = 2; t > 0; --t) {
        int m = (imul ^ lo) + (acc + lo);
        imul = m ^ m + acc;
      }
      if (h4 + acc < 0) {
        acc = ((seed | imul) ^ imul & 0x16a) - (Integer.reverseBytes(imul) ^ h4);
      } else {
        imul += (seed + h4) * 285;
      }
    }
    return ((long) (Integer.rotateLeft(imul, 9) ^ acc ^ h4) << 32) ^ (imul & 0xFFFFFFFFL);
  }

  /**
   * Produces one byte per input over the first 32. The inner loop rebuilds acc and h4 from seed
   * and imul alone; the input byte enters only in the two steps after it.
   */
  public byte[] transformBytes(byte[] values, int seedSalt) {
    int acc = seedSalt ^ seed;
    int imul = 901676381;
    int h4 = Integer.reverse(acc) ^ 0x35be7d5d;
    int kk = values == null ? 0 : Math.min(values.length, 32);
    byte[] out = new byte[kk];
    for (int i = 0; i < kk; i++) {
      byte v = values[i];
      h4 -= (seed + acc) * 955;
      for (int t = 0; t < 2; ++t) {
        acc = h4 - seed - imul * seed;
        h4 = seed * acc;
      }
      acc ^= (imul + v) * 675 ^ (Integer.reverseBytes(h4) ^ imul);
      // The byte is sign-extended to int before Integer.reverse, so a negative byte such as -1
      // becomes -1 and sets every bit.
      imul = imul ^ Integer.reverse(v) ^ (Integer.lowestOneBit(seed) ^ acc);
      out[i] = (byte) (Integer.rotateLeft(imul, 20) ^ acc ^ h4);
    }
    return out;
  }

  /**
   * Uses the same 16 by 16 cap, null-row skip and right-to-left column order as hashIntMatrix.
   */
  public long checksumIntMatrix(int[][] matrix) {
    int acc = seed;
    int imul = 901675612;
    int h4 = Integer.reverseBytes(acc) ^ 0x35be7a5c;
    int rr = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rr; i++) {
      int[] row = matrix[i];
      if (row == null) continue;
      int cc = Math.min(row.length, 16);
      for (int j = 0; j < cc; j++) {
        int v = matrix[i][cc - 1 - j];
        // imul changes only here. Once any visited cell is 0, imul stays 0 for the rest of the
        // walk and the low 32 bits of the result are 0.
        imul *= v;
        // Runs once with t = 1. When acc is nonzero, x differs from h4 and the XOR leaves h4 equal
        // to acc. When acc is zero, the else branch sets acc to h4 * 0, which is 0 again.
        for (int t = 1; t > 0; --t) {
          int x = acc ^ h4;
          if (x != h4) h4 ^= x;
          else acc = h4 * (t - 1);
        }
        int low = Integer.lowestOneBit(acc) ^ h4;
        acc = low + (Integer.rotateRight(low, v & 31) - (low + imul));
      }
    }
    return ((long) (Integer.rotateLeft(imul, 31) ^ acc ^ h4) << 32) ^ (imul & 0xFFFFFFFFL);
  }

  /**
   * Reads the first 64 characters in reverse and returns one character in 32..95 for each.
   */
  public String mixText(String s) {
    int acc = seed;
    int imul = 901675831;
    int h4 = Integer.reverseBytes(acc) ^ 0x35be7b37;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int xj = h4 ^ h4 - ch + (imul + imul) * 243;
      // Runs four passes, comparing against k - 1 = 3, 2, 1, 0. Each pass either adjusts xj or
      // squares into imul, so the path depends on how the state evolves.
      for (int k = 4; k > 0; --k) {
        if ((imul ^ xj) <= k - 1) xj -= seed * imul - Integer.rotateLeft(imul, xj & 31);
        else imul ^= imul * imul - ((acc | imul) ^ acc & 0x1cb);
      }
      imul ^= xj - xj ^ (Integer.highestOneBit(ch) ^ xj);
      h4 = xj ^ ((ch | acc) ^ acc & 0x39f);
      sb.append((char) (((Integer.rotateLeft(imul, 6) + h4 ^ acc) & 63) + 32));
    }
    return sb.toString();
  }

  /**
   * Mixes a single int with seed through fixed arithmetic, with no loop. The same key and seed
   * always give the same result.
   */
  public int mixInt(int key) {
    final int base = 901675903;
    int h = seed ^ key;
    int acc = Integer.reverse(h) ^ base;
    acc = acc - ((h | seed) ^ h & 0x1aa ^ ((base | seed) ^ 0x273));
    int h4;
    if (base - key >= acc) {
      h4 = (base + h) * 423 + ((acc | h) ^ acc & 0x3aa);
      acc += h >> (h & 31);
    } else {
      h4 = base ^ (acc + h) * 217;
    }
    int diff = acc - h;
    // The arithmetic shift and the mask give sel in 0..3. Values 2 and 3 both take the final
    // branch.
    int sel = h4 >> (acc & 31) & 3;
    if (sel == 0) acc += diff - key;
    else if (sel == 1) acc -= diff + diff;
    else h4 -= diff >> (seed & 31);
    int g = h4 - ((diff ^ acc) - acc * acc);
    int f = diff - key - acc * g;
    int out = acc + (f ^ acc ^ (Integer.reverse(acc) ^ f));
    return Integer.rotateLeft(g, 17) + out ^ f;
  }

  /**
   * Builds a list of n longs, where n is count clamped to 0..64. For example, -3 gives an empty
   * list and 200 gives 64 entries. count also seeds h, so it shapes the values as well as the
   * length.
   */
  public List<Long> buildLongList(int count) {
    int h = seed ^ count;
    int u = 901676419;
    int w = Integer.reverseBytes(h) ^ 0x35be7d83;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      // lane counts down from n - 1 to 0 and enters the state through the update of u.
      int lane = n - 1 - i;
      for (int t = 4; t > 0; --t) {
        h += u * w;
        w -= (h ^ w) - (w - w);
      }
      u -= (u >> (h & 31)) + (lane + u) * 833;
      w = ((h | u) ^ h & 0xae) + Integer.rotateRight(h, seed & 31);
      h += Integer.lowestOneBit(u) ^ h;
      out.add(((long) (Integer.rotateLeft(u, 5) - w ^ h) << 32) ^ (u & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Reverses the capped input and files each value under a slot from 0 to 12. Only slots that
   * receive a value appear, in the order first seen, because LinkedHashMap keeps insertion order.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int acc = seed;
    int bucket = 901675584;
    int h = Integer.reverseBytes(acc) ^ 0x35be7a40;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[n - 1 - i];
      int x = h ^ (acc * v ^ bucket - h);
      int y = x + (acc - v - (x >> (acc & 31)));
      // Runs once with prev = 0.
      for (int u = 1; u > 0; --u) {
        int prev = u - 1;
        if (Integer.rotateLeft(acc, bucket & 31) <= y) y += Integer.rotateRight(bucket, seed & 31);
        else bucket += ((bucket | prev) ^ bucket & 0x35e) - Integer.rotateRight(acc, prev & 31);
      }
      int twice = bucket + bucket;
      h = y ^ y - twice;
      bucket = twice + ((seed | h) ^ h & 0x2ac);
      // Clearing the sign bit keeps the remainder non-negative. For example, -1 becomes
      // 2147483647, which gives slot 10.
      int slot = ((Integer.rotateLeft(bucket, 15) ^ acc ^ h) & 0x7FFFFFFF) % 13;
      List<Integer> lst = out.get(slot);
      if (lst == null) {
        lst = new ArrayList<>();
        out.put(slot, lst);
      }
      // Stores v ^ h rather than v, so the lists hold mixed values, not the original inputs.
      lst.add(v ^ h);
    }
    return out;
  }

  /**
   * Like buildLongList, it clamps limit to 0..64 entries and also seeds h from limit. Each entry
   * packs re in the low word.
   */
  public List<Long> generateLongs(int limit) {
    int h = seed ^ limit;
    int re = 901676262;
    int im = Integer.bitCount(h) ^ 0x35be7ce6;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, limit));
    for (int i = 0; i < n; i++) {
      int x = re - ((re ^ re) + re * i);
      int y = x + (x - h) ^ (Integer.bitCount(im) ^ im);
      re = y - y * y;
      im -= Integer.rotateLeft(re, h & 31);
      for (int t = 1; t > 0; --t) {
        if (Integer.rotateLeft(re, seed & 31) > re) h += (h + im) * 997 - (Integer.reverseBytes(h) ^ re);
        else h += h;
      }
      out.add(((long) (Integer.rotateLeft(re, 25) - im ^ h) << 32) ^ (re & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Splits the first 64 characters into tokens, but walks them last to first and appends in that
   * order. Joining the tokens therefore gives the capped prefix reversed.
   */
  public String[] splitTokens(String text) {
    int current = seed;
    int imul = 901675877;
    int h = Integer.bitCount(current) ^ 0x35be7b65;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(n - 1 - i);
      for (int k = 0; k < 3; k++) {
        int sum = h + current;
        h = sum * 729 ^ sum * 43;
        imul += imul - current;
      }
      current += h + current + imul * h;
      for (int t = 1; t > 0; --t) {
        if (((h | seed) ^ h & 0x96) == h) current += Integer.rotateRight(h, seed & 31);
        else current -= (seed | current) ^ current & 0x2cf;
      }
      int rot = Integer.rotateRight(current, current & 31);
      int r = rot + (rot - rot);
      imul = r - h + seed * r;
      cur.append(ch);
      // Closes the current token after this character whenever the low bit of the mixed value is
      // 0. A token can therefore be a single character.
      if ((1 & (Integer.rotateLeft(imul, 4) - h ^ current)) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the trailing partial token. Empty or null text returns an empty array.
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Unlike the other matrix hashes, it visits columns left to right, so reversing a row changes
   * the result.
   */
  public long foldIntMatrix(int[][] matrix) {
    int acc = seed;
    int imul = 901676340;
    int h4 = Integer.reverse(acc) ^ 0x35be7d34;
    int rr = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rr; i++) {
      int[] row = matrix[i];
      if (row == null) continue;
      int cc = Math.min(row.length, 16);
      for (int j = 0; j < cc; j++) {
        int v = matrix[i][j];
        int x = acc ^ imul - seed;
        imul += Integer.highestOneBit(v) ^ imul;
        // Two passes with prev = 1, then 0. Each pass either raises h4 or squares imul, depending
        // on a signed comparison with h4.
        for (int t = 2; t > 0; --t) {
          int prev = t - 1;
          if ((x ^ prev) > h4) h4 += ((imul | x) ^ imul & 0x32b) - (h4 ^ imul);
          else imul = imul * imul + ((x | x) ^ x & 0x29c);
        }
        int y = h4 + (imul + x);
        if (y >>> (x & 31) < imul) {
          imul ^= (imul + seed) * 803;
          h4 = y - (seed + imul);
        } else {
          h4 = imul ^ v;
        }
        acc = (x & 0x199 ^ (x | x)) - (h4 + imul);
      }
    }
    return ((long) (Integer.rotateLeft(imul, 31) ^ acc ^ h4) << 32) ^ (imul & 0xFFFFFFFFL);
  }

  /**
   * Reads characters front to back, unlike most string mixers here, and returns one character in
   * 32..95 per input character over the first 64.
   */
  public String mixChars(String s) {
    int acc = seed;
    int imul = 901676071;
    int h4 = Integer.reverse(acc) ^ 0x35be7c27;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      if (((imul | imul) ^ imul & 0x29f) == h4) {
        h4 = Integer.reverseBytes(acc) ^ acc;
        imul ^= h4 + ch;
      } else {
        acc += seed + acc ^ Integer.rotateRight(imul, imul & 31);
      }
      int x = (acc ^ ((seed | h4) ^ h4 & 0x256)) + (h4 + ch);
      acc = x + ((x ^ ch) - ((ch | h4) ^ h4 & 0x13));
      sb.append((char) (((Integer.rotateLeft(imul, 23) + h4 ^ acc) & 63) + 32));
    }
    return sb.toString();
  }

  /**
   * Returns limit clamped to 0..64 entries. Each entry depends on z, which is seeded from limit,
   * and on lane, which counts down to 0.
   */
  public List<Long> generateHashes(int limit) {
    int z = seed ^ limit;
    int u = 901676087;
    int v = Integer.bitCount(z) ^ 0x35be7c37;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, limit));
    for (int j = 0; j < n; j++) {
      int lane = n - 1 - j;
      int x = u - ((Integer.highestOneBit(u) ^ v) + (Integer.reverse(lane) ^ u));
      int y = (z + z) * 767 + (v ^ Integer.highestOneBit(seed));
      for (int t = 0; t < 4; t++) {
        x += x + y ^ z * y;
      }
      u = x - (x - seed - z * z);
      v = y + (z >> (y & 31)) - ((u | lane) ^ u & 0x384);
      out.add(((long) (Integer.rotateLeft(u, 26) ^ z ^ v) << 32) ^ (u & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * The first loop maps each of up to 32 inputs to a mixed value. The second loop reorders those
   * mixed values, not the original array.
   */
  public int[] sortInts(int[] array, boolean ascending) {
    int acc = seed;
    int imul = 901675955;
    int h = Integer.reverse(acc) ^ 0x35be7bb3;
    int kk = array == null ? 0 : Math.min(array.length, 32);
    int[] out = new int[kk];
    for (int i = 0; i < kk; i++) {
      int v = array[i];
      h ^= (imul + imul) * 555;
      acc = (Integer.bitCount(acc) ^ acc) + (acc ^ v);
      if (((imul | h) ^ imul & 0x1b9) == acc) {
        imul += acc >> (imul & 31) ^ (imul + acc) * 789;
        h -= (acc | acc) ^ acc & 0x378;
      } else {
        acc -= acc + v ^ seed + acc;
      }
      imul += Integer.rotateRight(h, v & 31) - (acc ^ imul);
      out[i] = Integer.rotateLeft(imul, 20) ^ acc ^ h;
    }
    // Insertion sort over at most 32 entries, so at most 496 comparisons. The strict comparison
    // never moves equal values past each other, which keeps ties in their original order.
    for (int i = 1; i < kk; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (ascending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        --j;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Walks at most 16 by 16 cells right to left per row. Each cell feeds re, im and imul, and imul
   * becomes the low word of the result.
   */
  public long digestIntMatrix(int[][] matrix) {
    int re = seed;
    int imul = 901676254;
    int im = Integer.reverseBytes(re) ^ 0x35be7cde;
    int rr = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rr; i++) {
      int[] row = matrix[i];
      if (row == null) continue;
      int cc = Math.min(row.length, 16);
      for (int j = 0; j < cc; j++) {
        int v = matrix[i][cc - 1 - j];
        // result unused
        Integer.rotateRight(imul, imul & 31);
        for (int t = 0; t < 2; ++t) {}
        int shift = v & 31;
        re = imul >> shift;
        im += Integer.lowestOneBit(im) ^ re ^ (imul ^ v);
        int x = (imul >>> (seed & 31)) + (imul ^ Integer.lowestOneBit(seed));
        // The subtraction binds before the mask, so this is (re - seed) & 3. Values 2 and 3 both
        // update re.
        int sel = re - seed & 3;
        if (sel == 0) im = (v + re) * 781 ^ im;
        else if (sel == 1) im >>= shift;
        else re = (im + re) * 767 ^ re;
        imul = (re >> (seed & 31)) + (im + im) * 651 ^ x;
      }
    }
    return ((long) (Integer.rotateLeft(imul, 16) + im ^ re) << 32) ^ (imul & 0xFFFFFFFFL);
  }

  /**
   * Fixed-step mixer of one int with seed. The branch on e + seed >= a is a signed comparison
   * after wrapping arithmetic.
   */
  public int mixValue(int a) {
    int b = seed ^ a;
    int c = Integer.reverseBytes(b) ^ 0x35be7d97;
    int d = (c + a) * 459;
    int e = b + (d + (b + seed));
    int f = 901676439 + (e >> (a & 31));
    int sum = f + e;
    int f2 = sum * 415;
    int g;
    if (e + seed >= a) {
      g = f - (seed + f + sum);
      e -= (f2 >> (e & 31)) - (Integer.lowestOneBit(g) ^ g);
    } else {
      g = f + (sum * 787 + (seed + f) * 895);
    }
    int out = f2 + (Integer.lowestOneBit(e) ^ g);
    return Integer.rotateLeft(g, 26) - out ^ e;
  }

  /**
   * Copies each entry under a new key: the prefix, the key text, and a hex suffix from the running
   * state. Null input gives an empty map, and a null prefix acts as an empty one.
   */
  public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
    int a = seed;
    int c = 0x35be7a74 ^ Integer.reverse(a);
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key or value into the text "null", so null entries are kept
      // rather than dropped.
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      int d = a * a;
      int e2 = c + ((d ^ a) + (d + seed));
      int sel = (d + seed) * 465 & 3;
      if (sel == 0) a = d * d;
      else if (sel == 1) e2 = (e2 & 0x3b3 ^ (e2 | e2)) + (d << (e2 & 31));
      else if (sel == 2) e2 -= d >> (seed & 31);
      else a -= seed * e2;
      c = e2 ^ e2 - a;
      // If two entries produce the same new key, the later put replaces the earlier value. The
      // state advances in the input map's iteration order, so that order affects every suffix.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(kh + a ^ d, 27) - c ^ a),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Splits the first 64 characters in forward order. A token ends after any character where the
   * two low bits of the mixed value are 0.
   */
  public String[] splitWords(String s) {
    int acc = seed;
    int b = 901675756;
    int c = Integer.reverse(acc) ^ 0x35be7aec;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int x = (c ^ (c ^ b) + (c ^ ch)) - Integer.rotateLeft(b, ch & 31);
      b ^= (acc + x) * 333 ^ x * acc;
      for (int t = 0; t < 2; ++t) {
        x -= Integer.rotateRight(acc, x & 31);
        b = b + t - seed * x;
      }
      c = x ^ (Integer.bitCount(acc) ^ b);
      cur.append(ch);
      if (((Integer.rotateLeft(b, 24) + c ^ acc) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Each output byte comes from two fixed inner loops over acc, b and c. The input byte enters
   * only through the rotate amount v & 31.
   */
  public byte[] mixBytesKeyed(byte[] values, int seedSalt) {
    int acc = seedSalt ^ seed;
    int b = 0x35be7aec ^ Integer.bitCount(acc);
    int kk = values == null ? 0 : Math.min(values.length, 32);
    byte[] out = new byte[kk];
    for (int i = 0; i < kk; i++) {
      byte v = values[i];
      int c = (b + acc) * 859 + (b - acc);
      acc ^= c + c - Integer.rotateRight(acc, v & 31);
      for (int t = 0; t < 4; t++) {
        c += (seed | acc) ^ acc & 0x2a9;
        acc ^= (b + b) * 623;
      }
      for (int t = 3; t > 0; --t) {
        int prev = t - 1;
        b += ((seed | b) ^ b & 0x23a) - acc * b;
        c = c - b + (c - prev);
      }
      out[i] = (byte) (Integer.rotateLeft(c - ((seed ^ b) - (b ^ c)), 7) + b ^ acc);
    }
    return out;
  }

  /**
   * Walks the first 64 characters in reverse and returns one character in 32..95 for each.
   */
  public String digestString(String s) {
    int acc = seed;
    int imul = 901675806;
    int h4 = Integer.bitCount(acc) ^ 0x35be7b1e;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int x = imul ^ (acc ^ ch);
      imul = Integer.rotateLeft(acc, seed & 31)
          - (x - (((x | ch) ^ x & 0x34d) - (x >>> (h4 & 31))) ^ Integer.highestOneBit(acc));
      if (((ch | imul) ^ imul & 0x3c7) < acc) acc = h4 << (imul & 31) ^ (h4 ^ h4);
      else acc += (h4 | acc) ^ h4 & 0x2c;
      out.append((char) (((Integer.rotateLeft(imul, 17) ^ acc ^ h4) & 63) + 32));
    }
    return out.toString();
  }

  /**
   * First passes idx through a new IntMixer's mixInt4, then mixes that value with seed. The
   * four-pass loop is decided by a signed comparison, which can flip from pass to pass.
   */
  public int computeIndexHash(int idx) {
    int[] terms = new int[3];
    int v = new IntMixer().mixInt4(idx);
    int h = seed ^ v;
    int g = 0x35be7bd2 ^ Integer.bitCount(h);
    int x = g ^ Integer.rotateRight(h, seed & 31) + (h ^ g);
    int y = h * v;
    int p = x - ((h ^ h) - y);
    int q = h - (p * p ^ y);
    terms[0] = q - seed;
    terms[1] = v + q;
    terms[2] = q * q;
    for (int i = 0; i < 3; i++) {
      // result unused
      Integer.highestOneBit(terms[i]);
    }
    int r = p * q;
    for (int t = 4; t > 0; --t) {
      if (r + r > p) q -= p + q;
      else r += Integer.rotateRight(r, r & 31);
    }
    return Integer.rotateLeft(r, 5) ^ (q ^ (p ^ r ^ p - q)) ^ p;
  }

  /**
   * Each entry is a running total: every step subtracts a new packed long, so out[i] includes all
   * earlier steps. out[0] is the negation of the first step, and the total wraps on overflow.
   */
  public long[] mixIntsToLongs(int[] values) {
    int acc = seed;
    int imul = 901675946;
    int h4 = Integer.bitCount(acc) ^ 0x35be7baa;
    int kk = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[kk];
    long sum = 0;
    for (int i = 0; i < kk; i++) {
      int v = values[i];
      acc -= (acc + acc) * 273;
      int shift = imul & 31;
      switch (Integer.rotateLeft(acc, shift) & 3) {
        case 0:
          h4 += (seed | imul) ^ imul & 0xad ^ h4 - v;
          break;
        case 1:
          acc += (acc + imul) * 293;
          break;
        case 2:
          imul += imul >> shift;
          break;
        default:
          imul ^= Integer.rotateLeft(acc, shift) - (h4 >> (v & 31));
          break;
      }
      h4 += acc + h4 - (v ^ acc);
      imul += ((h4 | acc) ^ h4 & 0x2c6) + (Integer.reverseBytes(imul) ^ acc);
      sum -= ((long) (Integer.rotateLeft(imul, 23) + h4 ^ acc) << 32) ^ (imul & 0xFFFFFFFFL);
      out[i] = sum;
    }
    return out;
  }

  /**
   * Spreads the first 64 characters over 12 counters. Each character adds 1 to 4 to one counter,
   * so a 10-character string totals between 10 and 40, and an empty string gives twelve zeros.
   */
  public int[] bucketCounts(String s) {
    int acc = seed;
    int imul = 901676142;
    int h4 = Integer.bitCount(acc) ^ 0x35be7c6e;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] out = new int[12];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int shifted = acc << (imul & 31);
      if (shifted * shifted == h4) {
        int x = shifted ^ h4 - h4;
        shifted = x + (h4 ^ acc ^ (x ^ h4));
      } else {
        h4 -= acc << (shifted & 31) ^ (h4 ^ h4);
      }
      int y = h4 ^ h4 - h4 - (acc - ch);
      imul = shifted + (Integer.bitCount(ch) ^ y ^ (shifted ^ shifted));
      acc -= (acc ^ imul) - ((acc | acc) ^ acc & 0x1b8);
      for (int t = 2; t > 0; --t) {
        acc += (seed + imul) * 335 + Integer.rotateLeft(imul, imul & 31);
        imul -= y * imul + ((seed | y) ^ y & 0x323);
      }
      h4 = y + (imul * acc ^ imul >> (seed & 31));
      // As in groupByBucket, masking the sign bit keeps idx in 0..11.
      int idx = ((Integer.rotateLeft(imul, 26) ^ acc ^ h4) & 0x7fffffff) % 12;
      out[idx] += (h4 & 3) + 1;
    }
    return out;
  }

  /**
   * Reads the capped payload in reverse and cuts a chunk after any character where the two low
   * mixed bits are 0. The chunks are appended in reverse order too.
   */
  public List<String> splitChunks(String payload) {
    int current = seed;
    int imul = 0x35be7aa3 ^ Integer.reverse(current);
    if (payload == null) payload = "";
    int n = Math.min(payload.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = payload.charAt(n - 1 - i);
      int x = imul * ch;
      int y;
      if (x * x <= ch) {
        x = imul << (ch & 31);
        int bits = Integer.bitCount(x) ^ imul;
        y = current & 0x3b7 ^ (seed | current) ^ bits;
      } else {
        y = current ^ (Integer.lowestOneBit(x) ^ x);
      }
      current = y ^ seed * y;
      cur.append(ch);
      if (((Integer.rotateLeft(x, 29) ^ current ^ imul) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Same reverse walk as splitChunks, but it cuts only when the three low bits are 0, and it
   * returns the list directly instead of an array.
   */
  public List<String> splitSegments(String input) {
    int acc = seed;
    int q = 901676354;
    int h = Integer.reverseBytes(acc) ^ 0x35be7d42;
    if (input == null) input = "";
    int n = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = input.charAt(n - 1 - i);
      int z = (q + h) * 449;
      q = z - (acc >>> (z & 31));
      if (((q | acc) ^ q & 0xe) > q) {
        q -= Integer.rotateLeft(acc, seed & 31);
        h -= Integer.rotateLeft(acc, h & 31);
      } else {
        acc += Integer.bitCount(ch) ^ h;
      }
      acc = Integer.rotateRight(acc, seed & 31) - (acc & 0x2b0 ^ (acc | ch));
      cur.append(ch);
      if (((Integer.rotateLeft(q, 21) ^ acc ^ h) & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Builds new keys like prefixKeys: the prefix, the key text, and a hex suffix. Here the suffix
   * depends on the key's hashCode through h, so keys with the same text get the same suffix only
   * if the state before them matches.
   */
  public Map<String, String> hashKeys(Map<String, String> input, String prefix) {
    int acc = seed;
    // result unused
    Integer.bitCount(acc);
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    if (prefix == null) prefix = "";
    int h = 901675888;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      int v = (acc + h) * 273;
      int h2 = h - (((acc | acc) ^ acc & 0x136) - (h ^ kh));
      int h3 = h2 + (kh * h2 ^ h2 << (h2 & 31));
      h = h3 ^ h3 - h3;
      for (int t = 3; t > 0; --t) {
        if ((acc + v) * 247 <= h) acc = (seed + h) * 881;
        else h += Integer.bitCount(acc) ^ acc;
      }
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 22) - v ^ acc), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Rescales each of up to 32 doubles by a factor from 1 to 128 over |c| + 1. Zero and NaN are
   * handled as in mixDoubles.
   */
  public double[] scaleDoubles(double[] data) {
    int a = seed;
    int b = 901675822;
    int c = Integer.bitCount(a) ^ 0x35be7b2e;
    int n = data == null ? 0 : Math.min(data.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      double x = data[i];
      int lo = (int) Double.doubleToLongBits(x);
      a += (c | b) ^ b & 0xd2 ^ (Integer.reverseBytes(lo) ^ a);
      int m = (a | a) ^ a & 0x2ac;
      b += m ^ lo;
      for (int t = 2; t > 0; --t) {
        int prev = t - 1;
        int rot = b & 31;
        a = (b >>> rot) - Integer.rotateLeft(b, rot);
        m -= (b + prev) * 381;
      }
      int merged = m | b;
      // The mask gives a selector from 0 to 3, and each value picks a different update for a, b or
      // m.
      switch ((m & 0x1f7 ^ merged) & 3) {
        case 0:
          a = b * b;
          break;
        case 1:
          m = b & 0x385 ^ merged;
          break;
        case 2:
          b -= m + a;
          break;
        case 3:
          a += Integer.rotateRight(a, m & 31) ^ b + m;
          break;
        default:
          a = ((a | m) ^ a & 0x2ab) - (a + lo) * 895;
          break;
      }
      int shift = a & 31;
      c = m ^ (m << shift) + (b >> shift);
      out[i] = x * (((Integer.rotateLeft(b, 13) - c ^ a) & 127) + 1.0) / (Math.abs((double) c) + 1.0);
    }
    return out;
  }

  /**
   * The seed parameter hides the field. this.seed is the instance field, and the parameter enters
   * only through z.
   */
  public int hashStringWithSeed(String input, int seed) {
    int z = seed ^ this.seed;
    int u = 901676494;
    int q = Integer.reverseBytes(z) ^ 0x35be7dce;
    if (input == null) input = "";
    int n = Math.min(input.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = input.charAt(i);
      // w and x are rebuilt from u and q on each character. The character affects only the rotate
      // distance in the step whose result is not kept, so the returned hash depends on the capped
      // length, not on which characters appear.
      int w = u + u + (u - q);
      int x = (q ^ Integer.rotateRight(q, this.seed & 31) + (w + q))
          - (this.seed * w + (w ^ Integer.highestOneBit(z)));
      for (int t = 2; t > 0; --t) {
        int m = ((x | z) ^ x & 0x11b) - (z ^ x);
        u = m - (Integer.lowestOneBit(m) ^ m);
      }
      int y = (x + this.seed) * 385;
      // result unused
      Integer.rotateRight(z, ch & 31);
      for (int t = 0; t < 2; t++) {
        y += (z >>> (u & 31)) - u * z;
      }
      q = (this.seed + z) * 521 ^ y;
    }
    return Integer.rotateLeft(u, 14) - q ^ z;
  }

  /**
   * Returns the last index among the first 32 whose mixed value equals needle, or -1 if none
   * match. It compares mixed values, not haystack[i] itself, and needle also seeds acc.
   */
  public int findIndex(int[] haystack, int needle) {
    int acc = seed ^ needle;
    int b = 901676169;
    int h = Integer.reverseBytes(acc) ^ 0x35be7c89;
    int kk = haystack == null ? 0 : Math.min(haystack.length, 32);
    int out = -1;
    for (int i = 0; i < kk; i++) {
      int v = haystack[i];
      if (seed + b != h) acc += b - b;
      else h -= b * acc;
      int m = h - h ^ ((acc | acc) ^ acc & 0x2fb);
      acc += v ^ m;
      for (int t = 2; t > 0; --t) {
        int prev = t - 1;
        h -= Integer.rotateRight(m, seed & 31);
        acc -= m * prev ^ (h + acc) * 701;
      }
      b = m * h - (h - seed);
      if ((Integer.rotateLeft(b, 17) ^ acc ^ h) == needle) out = i;
    }
    return out;
  }

  public long combinePair(int a, int b) {
    int acc = a ^ b ^ seed; // mix inputs
    int c = 901676175;
    int h = Integer.bitCount(acc) ^ 0x35be7c8f;
    int x = acc ^ h ^ Integer.rotateLeft(h, acc & 31);
    int d = h - (h - x);
    for (int i = 3; i > 0; --i) {
      int shifted = x >>> (x & 31);
      c += shifted ^ (d + seed) * 747;
      d -= c + seed ^ x + x;
    }
    int m1 = c ^ c ^ c - seed;
    int m2 = (d + d) * 977 + c * d;

    // greatest common divisor of both adjusted magnitudes
    long gcd = Math.abs((long) a) + (m1 & 0xff) + 1L;
    long b2 = Math.abs((long) b) + (m2 & 0xff) + 1L;
    while (b2 != 0) {
      long tmp = gcd % b2;
      gcd = b2;
      b2 = tmp;
    }

    // The int expression is sign-extended to long before the XOR with gcd. A negative mix
    // therefore sets all of the high 32 bits.
    return gcd ^ (m1 ^ Integer.rotateLeft(m2, 25) + d);
  }

  /**
   * Uses the same factor-over-divisor rescaling as scaleDoubles, with c as the divisor state. The
   * three terms each fold part of lo or b into a.
   */
  public double[] weightDoubles(double[] data) {
    int a = seed;
    int b = 901675730;
    int c = Integer.reverseBytes(a) ^ 0x35be7ad2;
    int n = data == null ? 0 : Math.min(data.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      double x = data[i];
      int lo = (int) Double.doubleToLongBits(x);
      b = b << (lo & 31) ^ b * a;
      int diff = a - b;
      int sel = (seed ^ b) & 3;
      if (sel != 0) {
        if (sel != 1 && sel != 2) {
          // result unused
          Integer.rotateRight(diff, c & 31);
        }
      } else {
        b += c - diff;
      }
      int[] terms = new int[3];
      c ^= ((c | c) ^ c & 0x82) + (c + seed) * 679;
      a = ((b | c) ^ b & 0x2db) - (seed + b);
      terms[0] = c - lo;
      int merged = lo | b;
      terms[1] = b & 0x125 ^ merged;
      terms[2] = merged ^ b & 0x3a5;
      for (int t = 0; t < 3; t++) {
        a += (terms[t] ^ c) - (a ^ b);
      }
      out[i] = x * (((Integer.rotateLeft(b, 5) - c ^ a) & 127) + 1.0) / (Math.abs((double) c) + 1.0);
    }
    return out;
  }

  /**
   * Counts entries of the first 32 strings under the key trimmed text plus a one- or two-digit hex
   * suffix from 0 to 1f. A null string counts as empty text.
   */
  public Map<String, Integer> countTrimmedStrings(String[] values) {
    final int base = 901675614;
    int acc = seed;
    int h = Integer.bitCount(acc) ^ base;
    int kk = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < kk; i++) {
      String s = values[i];
      // hashCode feeds the state, so equal strings still advance acc and h. Two equal trimmed
      // strings share a key only when their suffixes match.
      int v = s == null ? 0 : s.hashCode();
      int[] q = {base - seed, Integer.rotateRight(base, 30), (base | acc) ^ 0x58};
      for (int t = 0; t < 3; t++) {
        h += h - q[t];
      }
      int g = h + (h * h ^ ((h | acc) ^ h & 0x108));
      acc = Integer.rotateLeft(acc - (Integer.rotateLeft(acc, g & 31) - (Integer.lowestOneBit(v) ^ acc)) + base,
          seed & 31);
      h = g + (base + seed - (acc - seed));
      String raw = values[i];
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(base, 5) + h ^ acc) & 31);
      // A missing key starts at 1 and a repeated key adds 1 to its count. LinkedHashMap keeps the
      // keys in first-seen order.
      Integer prev = out.get(key);
      int count = 1;
      if (prev != null) {
        count = 1 + prev;
      }
      out.put(key, count);
    }
    return out;
  }

  /**
   * Folds up to 32 longs, last to first, halving each one with XOR as hashLongs does. k1 is packed
   * into the low word.
   */
  public long hashLongArray(long[] values) {
    int h = seed;
    int k1 = 901676097;
    int h2 = Integer.reverse(h) ^ 0x35be7c41;

    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[n - 1 - i];
      int lo = (int) (v ^ (v >>> 32));
      int x = h - (((seed | k1) ^ k1 & 0x70) + (Integer.reverseBytes(lo) ^ h2));
      h = x ^ (Integer.highestOneBit(lo) ^ x ^ h2 * k1);
      for (int t = 1; t > 0; --t) {
        int prev = t - 1;
        if (((h2 | prev) ^ h2 & 0xa7) > k1) h -= seed * k1;
        else k1 ^= k1 - seed;
      }
      int y = h2 + h2 * h;
      // Three passes, each of which either changes k1 or grows y. The comparison is against h,
      // which stays fixed inside the loop while y changes.
      for (int t = 3; t > 0; --t) {
        if (y - y > h) k1 ^= y << (lo & 31);
        else y += Integer.reverseBytes(h) ^ h;
      }
      int z = y + seed * y;
      h2 = z ^ z >>> (z & 31);
    }

    return ((long) (Integer.rotateLeft(k1, 14) + h2 ^ h) << 32) ^ (k1 & 0xFFFFFFFFL);
  }
}
