/*
 * A set of independent int mixers built on the public, mutable seed field. They turn tokens, maps,
 * arrays, matrices, strings and lengths into counted keys, buckets, split points, histograms,
 * rescaled doubles, sorted hash arrays and packed 64-bit hashes. Each method keeps its rolling
 * state (h1, h2, h3 and so on) in locals, so calls don't affect one another; seed is the only
 * shared state, and it is read at call time, so reassigning it changes every later result. Null
 * inputs are treated as empty, and work is capped at 32 elements, 64 characters or 16 by 16 matrix
 * cells. mixWithHasher first runs its argument through a new SeededHasher.
 */
package hashing19;

import app.hash8.SeededHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class SeedHasher {

  /**
   * Read by every method, often as seed & 31 for a shift or rotate distance, where only its low
   * five bits matter.
   */
  public int seed = 847112;

  public final long baseValue = 52008140L;

  /**
   * Counts tokens under a key made of the trimmed token plus a hex suffix taken from a rolling
   * hash. The hash state carries over from token to token, so the same token at two positions can
   * get different suffixes and be counted apart. Distinct tokens can also merge: "a" with suffix
   * "11" and "a1" with suffix "1" both give the key "a11". The LinkedHashMap returns keys in
   * first-seen order.
   */
  public Map<String, Integer> countHashedTokens(String[] tokens) {
    int h1 = seed;
    int h2 = 52008649;
    int h3 = 0x31996c9 ^ Integer.reverseBytes(h1);
    // A null array gives an empty map, and tokens after the 32nd are never read.
    int n = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    int i = 0;
    while (i < n) {
      String t = tokens[i];
      // A null token adds 0 to the hash and "" to the key, so it counts under a key that is a bare
      // suffix.
      int a = t == null ? 0 : t.hashCode();
      h1 -= (h2 - seed);
      h2 = (h2 ^ (h1 + h1) * 657);
      h3 = (h3 ^ (h1 * a - (h3 << (seed & 31))));
      for (int k = 0; k < 2; k++) {
        h1 += (Integer.bitCount(a) ^ h2);
        h2 ^= (h3 ^ k);
      }
      int code = (Integer.rotateLeft(h2, 21) - h3) ^ h1;
      // code & 0x1F lies in 0..31, so the suffix is one or two hex digits. For example, low bits
      // 11010 give 26, which is "1a".
      String key = (t == null ? "" : t.trim()) + Integer.toHexString(code & 0x1F);
      Integer c = out.get(key);
      out.put(key, c == null ? 1 : c + 1);
      i++;
    }
    return out;
  }

  /**
   * A pure function of x and seed: no loops over data and no state kept between calls.
   */
  public int scrambleInt(int x) {
    int mixed = seed ^ x;
    int rev = Integer.reverse(mixed);
    int h = rev - Integer.rotateRight(rev, seed & 31);
    int acc = h + (seed + h + (Integer.highestOneBit(mixed) ^ 0x319988b));
    int state = (seed | mixed) ^ (mixed & 0x1ca) ^ ((acc | acc) ^ (acc & 0x3cd));
    // The do-while body runs twice, with k = 2 and then k = 1. The next --k gives 0 and ends the
    // loop.
    int k = 2;
    do {
      if (acc - mixed >= k) state -= ((acc + x) * 523);
      else mixed += (mixed + mixed) ^ (acc >> (acc & 31));
    } while (--k > 0);
    int barrier = acc - ((state | acc) ^ (state & 0x33b));
    int tail;
    // The test compares with wraparound and picks whether state is shifted again before tail is
    // built. Both branches then feed the same final rotate and XOR.
    if (barrier >>> (mixed & 31) != state) {
      state -= mixed << (barrier & 31);
      tail = mixed - ((x + mixed) * 267 ^ (barrier ^ barrier));
    } else {
      tail = mixed ^ (seed + mixed + (state + state) * 211);
    }
    return (Integer.rotateLeft(state, 23) - barrier) ^ tail;
  }

  /**
   * Builds a new map whose keys are prefix + original key + a hex tag from a rolling hash, with
   * the values copied across. The hash carries over between entries, so each tag depends on the
   * input map's iteration order. If two rebuilt keys are equal, the later entry replaces the
   * earlier one. Null keys and null values become the text "null" through String.valueOf. A null
   * map gives an empty result, and a null prefix counts as "".
   */
  public Map<String, String> rekeyEntries(Map<String, String> in, String needlePrefix) {
    int h1 = seed;
    int h2 = 52008714;
    int h3 = 0x319970a ^ Integer.reverseBytes(h1);
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (in == null) return out;
    String prefix = needlePrefix == null ? "" : needlePrefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      int i = 3;
      do {
        // The do-while runs three times (i = 3, 2, 1). It stirs h2 and h3 only from the previous
        // state, before this entry's key hash is mixed in.
        h3 ^= (Integer.rotateLeft(h1, seed & 31) ^ ((h2 | h2) ^ (h2 & 0x269)));
        h2 += Integer.rotateRight(h3, h2 & 31);
      } while (--i > 0);
      h3 ^= (h2 - seed - (h3 + kh));
      int pos = h1 - (h3 >>> (h1 & 31));
      // The selector is 0..3: 0 and 1 have their own cases, and 2 and 3 both fall to default.
      switch (3 & ((h3 | seed) ^ (h3 & 0x12b))) {
        case 0:
          // With wraparound arithmetic h3 - (h3 - kh) equals kh, so this case sets h3 to the key's
          // hashCode.
          h3 = h3 - (h3 - kh);
          break;
        case 1:
          h3 = h3 ^ pos ^ seed * pos;
          break;
        default:
          pos -= h2 * h2;
          break;
      }
      h1 = pos - Integer.rotateLeft(h2, h3 & 31);
      int tag = (Integer.rotateLeft(h2, 12) + h3) ^ h1;
      // toHexString prints the tag unsigned, in one to eight digits; a tag of -1 prints
      // "ffffffff".
      String rk = prefix + k + Integer.toHexString(tag);
      out.put(rk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * a and b are not interchangeable. c is symmetric in them, but a also enters h and sets the
   * shift distance in m.
   */
  public int combineInts(int a, int b) {
    int c = (b ^ a) ^ seed;
    int r = Integer.bitCount(c);
    r = (r ^ 0x31997f2);
    c = c * c;
    int h = 52008946 + ((r | a) ^ (r & 0x21b));
    int g = r - ((r + c) * 775);
    int m = c - ((g << (c & 31)) + (g >> (a & 31)));
    int f = h * g + (h ^ m) ^ g;
    // The sum wraps on overflow, so this test is not the same as m > 0 when m + f overflows.
    if (m + f > f) {
      m = m ^ (Integer.rotateLeft(f, seed & 31) ^ (h * m));
      f = (f & 0x3e4) ^ (seed | f);
    } else h = h + ((seed | m) ^ (m & 0x2e7)) + (h - f);
    return m ^ (Integer.rotateLeft(h, 9) + f);
  }

  /**
   * Returns one int per input element (at most 32), in input order. Each output depends on its
   * element and, through h2 and h3, on the elements before it. h1 is never reassigned here, so it
   * stays equal to seed.
   */
  public int[] transformArray(int[] in) {
    int h1 = seed;
    int h2 = 52008357;
    int h3 = 0x31995a5 ^ Integer.reverse(h1);
    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    for (int j = 0; j < n; j++) {
      int x = in[j];
      h3 = ((h3 ^ Integer.highestOneBit(h1)) - h1 * x) - ((Integer.bitCount(h1) ^ h2) + (Integer.reverseBytes(h1) ^ h1));
      Integer.reverseBytes(h2);
      int i = 0;
      while (i < 3) {
        h3 = h3 - (seed ^ h1);
        i++;
      }
      // A signed comparison after a wrapping multiply picks the branch.
      if ((h2 + x) * 497 >= h2) {
        // With wraparound, this sets h2 to h1, and the next line sets h3 to -h1. Taking this
        // branch therefore resets the carried state to values fixed by seed.
        h2 = (h2 - (h2 - h1));
        h3 -= h3 + h1;
      } else {
        h2 = (h2 - (h2 + seed) * 859);
      }
      h2 ^= (h1 + h2) * 183;
      out[j] = (Integer.rotateLeft(h2, 8) - h3) ^ h1;
    }
    return out;
  }

  /**
   * Splits the first min(length, 64) characters into chunks, walking them backwards from index n -
   * 1 to 0, so each chunk holds reversed text. A chunk closes after a character whenever two bits
   * of the hash are zero. Joining the parts gives the reversed prefix: for "abc", a cut after b
   * gives ["cb", "a"]. No part is empty, and a null or empty string gives an empty list.
   */
  public List<String> splitChunks(String s) {
    int h1 = seed, h2 = 52008797, h3 = 0x319975d ^ Integer.bitCount(h1);
    String src = s == null ? "" : s;
    int n = Math.min(src.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int j = 0; j < n; j++) {
      char ch = src.charAt(n - 1 - j);
      int t = h2 - (((h3 | ch) ^ (h3 & 0x124)) - h2 * h2);
      int u = h1 ^ (h1 - ch);
      Integer.highestOneBit(seed);
      for (int k = 0; k < 2; k++) {
        u -= (seed + u) * 123 ^ ((h3 | seed) ^ (h3 & 0x16b));
      }
      int mix = u ^ ((u + ch) * 721 - (t + h3));
      h2 = t + (Integer.reverseBytes(mix) ^ t ^ (mix - mix));
      h1 = mix ^ (h2 ^ ch);
      cur.append(ch);
      // Each character is appended before the test, so a closed chunk always holds at least one
      // character.
      if (((Integer.rotateLeft(h2, 2) - h3 ^ h1) & 3) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  /**
   * Never compares arr[i] with target directly. At each position it derives a value from the
   * running state, which is seeded with target and mixes in every element up to i, and it checks
   * that value against target. Returns -1 when no position matches, which includes null and empty
   * arrays; elements after the 32nd are never read.
   */
  public int indexOfValue(int[] arr, int target) {
    int h1 = seed ^ target, k = 52008398, h2 = 0x31995ce ^ Integer.reverseBytes(h1);
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int best = -1;
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      h1 ^= Integer.rotateRight(k, seed & 31);
      h2 += (k - h1) ^ (h1 + h2) * 841;
      k = (x + h2) * 825 - (h1 + h1) * 445;
      for (int j = 0; j < 3; j++) {
        h2 += (h1 << (h1 & 31)) ^ ((k | seed) ^ (k & 0x151));
        k -= h1 ^ seed ^ (h1 + h2);
      }
      // The four passes fold seed into h2 and k again before the match test.
      for (int j = 0; j < 4; j++) {
        h2 ^= seed;
        k += (seed + k) * 403;
      }
      // the last matching position wins
      if ((Integer.rotateLeft(k, 15) - h2 ^ h1) == target) {
        best = i;
      }
    }
    return best;
  }

  /**
   * Puts derived values into buckets 0..6, keyed in ascending order by the TreeMap; only buckets
   * that get a value are present. The list stores v ^ h2, not v, and h2 keeps changing, so equal
   * inputs at different positions usually store different numbers.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int h1 = seed, k = 52008194, h2 = 0x3199502 ^ Integer.reverse(h1);
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
    for (int j = 0; j < n; j++) {
      int v = values[j];
      int h = h2 ^ (h2 + h1) * 779;
      int i = 4;
      // The while (i-- > 0) form runs the body four times, with i equal to 3, 2, 1 and 0 inside
      // it.
      while (i-- > 0) {
        if (h - i >= 10) k ^= ((k + v) * 501);
        else h1 -= (((seed | h) ^ (h & 0x288)) - h * h);
      }
      h1 += (h + k) * 579 ^ (k * h1);
      h2 = h ^ ((k + k) * 665);
      int x = Integer.rotateLeft(k, 5) ^ h1 ^ h2;
      // Clearing the sign bit makes the remainder non-negative. For x = -1 the masked value is
      // 2147483647, and 2147483647 % 7 is 1.
      int b = (x & Integer.MAX_VALUE) % 7;
      List<Integer> bucket = out.get(b);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        out.put(b, bucket);
      }
      bucket.add(v ^ h2);
    }
    return out;
  }

  /**
   * Same grouping idea as groupByBucket, but it reads the first n values from last to first and
   * uses 16 buckets, so this state and these keys differ.
   */
  public Map<Integer, List<Integer>> groupByBucketReversed(int[] values) {
    int h1 = seed, k = 52008783, h2 = 0x319974f ^ Integer.reverse(h1);
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
    for (int j = 0; j < n; j++) {
      int v = values[n - 1 - j];
      // h1 ^ h1 is 0, so h starts each element equal to k.
      int h = k - (h1 ^ h1);
      int i = 3;
      while (i > 0) {
        if (((h2 | h1) ^ (h2 & 0x26e)) < h) h1 += (h1 >>> (h1 & 31)) ^ (h2 >> (h & 31));
        else h2 += h1 << (i & 31);
        i--;
      }
      h1 -= ((h2 | h1) ^ (h2 & 0x220)) + (h1 - h);
      h2 += ((h1 | h2) ^ (h1 & 0x126)) ^ (h1 - h);
      switch (seed * h2 & 3) {
        case 0: h = h + (h + h2) * 645; break;
        case 1: h2 += (h + h2) * 323 ^ (h2 + v) * 889; break;
        case 2: h = h1 * h2 - Integer.rotateLeft(h1, h2 & 31); break;
        default: h2 += (h2 - v) ^ (h1 + v) * 37; break;
      }
      k = h + (h - v);
      int x = ((Integer.rotateLeft(k, 26) - h2) ^ h1);
      // Because 16 is a power of two, (x & Integer.MAX_VALUE) % 16 is the same as x & 15.
      int b = (x & Integer.MAX_VALUE) % 16;
      List<Integer> bucket = out.get(b);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        out.put(b, bucket);
      }
      bucket.add(v ^ h2);
    }
    return out;
  }

  /**
   * Histogram with 16 bins over the first min(length, 64) characters, read from last to first.
   * Each character adds (h3 & 3) + 1, which is 1..4, to one bin, so the bins sum to between n and
   * 4n. A null or empty string gives 16 zeros.
   */
  public int[] histogramChars(String s) {
    int h1 = seed, h2 = 52008239, h3 = 0x319952f ^ Integer.reverseBytes(h1);
    String src = s == null ? "" : s;
    int n = Math.min(src.length(), 64);
    int buckets = 16;
    int[] hist = new int[buckets];
    for (int j = 0; j < n; j++) {
      char ch = src.charAt(n - 1 - j);
      // bitCount of a char is 0..16, and the XOR with h2 is then compared signed with h2 to decide
      // whether h3 takes in the character.
      if ((Integer.bitCount(ch) ^ h2) > h2) {
        h3 -= ((h1 & 0x3cd) ^ (seed | h1)) + (h3 + ch);
      }
      h1 = h3 * h3;
      switch ((h2 + h3) * 409 & 3) {
        case 0:
          h1 -= (h2 ^ h3) - seed * h1;
          break;
        case 1:
          h3 = Integer.rotateLeft(h2, h1 & 31);
          break;
        default:
          h1 ^= (h2 >>> (ch & 31)) - (h2 + h1) * 379;
          break;
      }
      int t = h2 ^ (h2 >> (seed & 31));
      h3 *= h1;
      h2 = t ^ ((t >>> (t & 31)) ^ (t + h1) * 601);
      int idx = ((Integer.rotateLeft(h2, 4) - h3 ^ h1) & Integer.MAX_VALUE) % buckets;
      hist[idx] += (h3 & 3) + 1;
    }
    return hist;
  }

  /**
   * Buckets 0..9, read from last to first. The LinkedHashMap keeps keys in first-seen order, not
   * sorted as in the TreeMap methods. Each list stores v ^ h3.
   */
  public Map<Integer, List<Integer>> groupByModTen(int[] values) {
    int h1 = seed, h2 = 52008781, h3 = 0x319974d ^ Integer.reverseBytes(h1);
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
    for (int j = 0; j < n; j++) {
      int v = values[n - 1 - j];
      int i = 2;
      while (i > 0) {
        h1 += h2 + h2;
        // h2 - h2 is 0, so only the reversed h3 and h1 change h2.
        h2 ^= (h2 - h2) ^ (Integer.reverse(h3) ^ h1);
        i--;
      }
      int t = h3 - Integer.rotateLeft(h2, h3 & 31);
      int u = t + (Integer.rotateRight(t, seed & 31) + t * h2);
      if (seed + u < h2) {
        h3 = u ^ Integer.rotateRight(h1, v & 31) - (Integer.lowestOneBit(seed) ^ h2);
        h1 = h1 ^ ((h1 ^ v) + ((h1 | v) ^ (h1 & 0x1a8)));
      } else {
        h3 = u ^ (u >>> (v & 31));
      }
      // With wraparound this sets h1 to h3.
      h1 = h1 - (h1 - h3);
      int x = Integer.rotateLeft(h2, 17) ^ h1 ^ h3;
      int b = (x & Integer.MAX_VALUE) % 10;
      List<Integer> bucket = out.get(b);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        out.put(b, bucket);
      }
      bucket.add(v ^ h3);
    }
    return out;
  }

  /**
   * Reads at most 16 rows and, in each, at most 16 cells from right to left, skipping null rows. A
   * null matrix returns a value that depends only on seed.
   */
  public long hashMatrix(int[][] m) {
    int h1 = seed, h2 = 52008269, h3 = 0x319954d ^ Integer.reverseBytes(h1);
    int n = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < n; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int w = Math.min(row.length, 16);
      for (int j = 0; j < w; j++) {
        int v = row[w - 1 - j];
        int t = h2 + Integer.rotateRight(h2, v & 31);
        switch ((h3 + h3) & 3) {
          case 0:
            t = t ^ Integer.lowestOneBit(v);
            break;
          case 1:
            t += t + h3;
            break;
          case 2:
            // no op
            break;
          default:
            h3 = seed ^ t ^ h3;
            break;
        }
        h1 = t + h3;
        h2 = t ^ (seed ^ h3);
      }
    }
    // upper comes from an int and is sign-extended, but the shift by 32 pushes the extended bits
    // out, leaving the mixed int in the high half. Masking h2 with 0xFFFFFFFFL stops its sign from
    // reaching the high half, so the low half is exactly h2.
    long upper = (Integer.rotateLeft(h2, 28) - h3) ^ h1;
    return (upper << 32) ^ (h2 & 0xFFFFFFFFL);
  }

  /**
   * Returns one double per input (at most 32). Each is multiplied by a factor from 1 to 128 and
   * divided by |h3| + 1, which is at least 1. Both are positive, so the sign is kept: zero stays
   * zero, NaN stays NaN, and infinities stay infinite.
   */
  public double[] scaleDoubles(double[] in) {
    int h1 = seed, h2 = 52008897, h3 = 0x31997c1 ^ Integer.reverse(h1);
    int n = in == null ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];
    for (int j = 0; j < n; j++) {
      // Casting the long to int keeps only the low 32 bits of the double's bit pattern, so the
      // high (sign and exponent) bits never reach the hash.
      int a = (int) Double.doubleToLongBits(in[j]);
      h2 -= Integer.highestOneBit(h1) ^ h1;
      int t = h3 ^ (h2 << (h2 & 31));
      for (int i = 0; i < 3; i++) {
        t ^= (h1 + h2) * 161;
        h1 ^= h2 - i;
      }
      int u = (t ^ h2) + Integer.rotateRight(h2, h1 & 31);
      // The loop runs once, with m already 0 in the body, so h2 * m adds 0.
      int m = 1;
      while (m-- > 0) {
        h2 += h2 - t;
        u += h2 * m ^ (h2 + t);
      }
      h3 = t - ((u | a) ^ (u & 0x3b2));
      h1 = Integer.reverse(u) ^ u ^ (a + u) ^ u;
      double val = in[j] * ((((Integer.rotateLeft(h2, 14) - h3) ^ h1) & 0x7F) + 1.0);
      // h3 is widened before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0 instead of
      // staying negative; the divisor is therefore always at least 1.
      val = val / (Math.abs((double) h3) + 1.0);
      out[j] = val;
    }
    return out;
  }

  /**
   * Walks the matrix the same way and packs the result the same way as hashMatrix, but with
   * different mixing steps.
   */
  public long hashMatrixMix(int[][] m) {
    int h1 = seed, h2 = 52008384, h3 = 0x31995c0 ^ Integer.reverse(h1);
    int n = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < n; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int w = Math.min(row.length, 16);
      for (int j = 0; j < w; j++) {
        int v = row[w - 1 - j];
        int t = h2 ^ v ^ (h3 >>> (h3 & 31)) - ((h1 & 0x295) ^ (seed | h1));
        // t - t is 0, so h1 here depends only on v and h3.
        h1 = t - t - (v + h3) * 305;
        // This update of h2 reads no input. Data reaches h2 only through the XOR with h3 * k
        // below, and that XOR adds nothing on the first pass, where k is 0.
        h2 = h2 - (h2 + h2) * 705;
        Integer.bitCount(h1);
        for (int r = 0; r < 3; r++) {
          h3 -= h3 * h3 - (h3 >>> (h2 & 31));
        }
        int k = 0;
        while (k < 4) {
          h3 ^= h2 + h2 - Integer.rotateLeft(h2, h2 & 31);
          h2 ^= h3 * k;
          k++;
        }
      }
    }
    long upper = (Integer.rotateLeft(h2, 13) + h3) ^ h1;
    return (upper << 32) ^ (h2 & 0xFFFFFFFFL);
  }

  /**
   * seedRot is XORed with seed to form the start state, so equal strings give different hashes
   * under different seedRot values. It reads the first min(length, 64) characters from last to
   * first.
   */
  public int hashString(String s, int seedRot) {
    int h1 = seedRot ^ seed, h2 = 52009060, h3 = 0x3199864 ^ Integer.reverseBytes(h1);
    String src = s == null ? "" : s;
    int n = Math.min(src.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = src.charAt(n - 1 - i);
      // ^ binds more loosely than -, and h2 - h2 is 0, so h2 becomes lowestOneBit(h2) ^ h3.
      h2 = Integer.lowestOneBit(h2) ^ h3 ^ h2 - h2;
      switch ((h1 ^ seed) & 3) {
        case 0:
          h1 ^= h1 - h3;
          break;
        case 1:
          h2 -= h3 - seed;
          break;
        case 2:
          break;
        case 3:
          h2 -= h1 >>> (c & 31);
          break;
        default:
          h1 = (h1 & 0x113) ^ (h1 | h1);
          break;
      }
      h3 = h2 * h2;
      h1 += Integer.rotateRight(h1, h2 & 31) + (h1 + h1) * 881;
    }
    return (Integer.rotateLeft(h2, 31) ^ h1) ^ h3;
  }

  /**
   * Each pref[j] is the XOR of the 64-bit hashes of elements 0..j, starting from acc = 0. So
   * pref[0] is the first hash, and pref[j] ^ pref[j - 1] gives element j's own hash. Output length
   * matches the capped input.
   */
  public long[] prefixHashes(int[] in) {
    int h1 = seed, h2 = 52008613, h3 = 0x31996a5 ^ Integer.reverseBytes(h1);
    int n = in == null ? 0 : Math.min(in.length, 32);
    long[] pref = new long[n];
    long acc = 0L;
    for (int j = 0; j < n; j++) {
      int v = in[j];
      int t = h3 + ((seed ^ h2) - (Integer.highestOneBit(v) ^ h1));
      int i = 1;
      // The loop body runs exactly once.
      while (i-- > 0) {
        if (h2 - h1 > h1) h2 += t;
        else t += (Integer.rotateRight(h1, h1 & 31) - Integer.rotateRight(t, h2 & 31));
      }
      if ((h2 ^ seed) <= 31) t = t - (h2 + v + h2 * v) - ((seed | h2) ^ (h2 & 0x37c));
      else h1 += (h1 - seed) ^ Integer.rotateRight(h2, h1 & 31);
      h1 ^= (h1 ^ t) + (h1 >>> (h2 & 31));
      int u = h2 - (Integer.rotateLeft(t, seed & 31) + (seed + h2) * 847);
      h2 = u ^ (Integer.reverse(v) ^ u);
      h3 = t ^ Integer.rotateRight(h1, seed & 31);
      int hi = Integer.rotateLeft(h2, 9) ^ h1 ^ h3;
      acc ^= ((long) hi << 32) ^ (h2 & 0xFFFFFFFFL);
      pref[j] = acc;
    }
    return pref;
  }

  /**
   * Scrambles v with a SeededHasher created for this call, then mixes the result with this
   * object's seed.
   */
  public int mixWithHasher(int v) {
    int x = new SeededHasher().scrambleInt(v);
    int h1 = x ^ seed;
    int h2 = Integer.reverseBytes(h1) ^ 0x3199517;
    // h2 ^ h2 is 0, so h3 is h1 - 52008215 * h1.
    int h3 = h1 - (52008215 * h1 ^ (h2 ^ h2));
    int high = Integer.highestOneBit(seed) ^ 0x3199517;
    int h4 = h2 + (high + 52008215 * seed);
    int h5 = 52008215 - seed * h3;
    int k = 3;
    while (k > 0) {
      h5 += (h3 + h5) * 931 + h4 * h5;
      h3 -= seed * h5 + h5 * h4;
      k--;
    }
    int result;
    if ((h4 ^ h3) < 9) {
      h4 = seed ^ h3;
      result = h3 + ((h5 >>> (h5 & 31)) - (h4 >>> (h3 & 31)));
    } else {
      result = h3 - (Integer.reverseBytes(seed) ^ h3);
    }
    int tail = h4 ^ (h5 + h4);
    return result ^ (Integer.rotateLeft(h5, 29) - tail);
  }

  /**
   * Runs Euclid's algorithm on |a| and |b| after adding 1..256 to each, taken from low and spread.
   * Both operands are therefore at least 1, the loop ends, and ga is at least 1. For example, a =
   * 12, b = 18, low & 0xFF = 0 and spread & 0xFF = 5 give gcd(13, 24) = 1. The int mask is widened
   * with sign extension before the final XOR, so a negative mask sets all 32 high bits.
   */
  public long gcdLong(int a, int b) {
    int h1 = a ^ b ^ seed;
    int h2 = Integer.reverseBytes(h1) ^ 0x319973f;
    int i = 0;
    while (i < 4) {
      int t = h1 + (h2 + seed);
      h1 = t ^ (Integer.reverseBytes(seed) ^ 0x319973f) + Integer.rotateRight(t, i & 31);
      i++;
    }
    int shift = a & 31;
    int mixed = h2 ^ (52008767 << shift) + (h1 ^ h1);
    int spread = 0x319973f ^ (mixed + 52008767) * 873;
    int low = h1 ^ Integer.rotateRight(spread, shift);
    int doubled = mixed ^ (mixed + mixed);
    int h3 = doubled - ((spread | low) ^ (spread & 0xb4) ^ (seed + doubled));
    // Widening to long before abs keeps -2147483648 from staying negative; it becomes 2147483648.
    long ua = Math.abs((long) a);
    long ub = Math.abs((long) b);
    ua = ua + (low & 0xFF) + 1L;
    ub = ub + (spread & 0xFF) + 1L;
    long ga = ua;
    long gb = ub;
    while (gb != 0L) {
      long tmp = ga % gb;
      ga = gb;
      gb = tmp;
    }
    return ga ^ (low ^ Integer.rotateLeft(spread, 10) ^ h3);
  }

  public int combineTwo(int a, int b) {
    int c = (b ^ a) ^ seed;
    int h1 = (Integer.reverse(c) ^ 0x31997f4) + (Integer.reverse(a) ^ 0x31997f4);
    h1 = h1 + (Integer.rotateLeft(52008948, h1 & 31) ^ (h1 | c) ^ (h1 & 0x27e));
    int h2 = 52008948 - (c ^ seed);
    int sum = h2 + a;
    h1 ^= sum * 595;
    switch (((h1 | seed) ^ (h1 & 0x27a)) & 3) {
      case 0: c -= (a + c) * 303 ^ Integer.rotateLeft(c, c & 31); break;
      case 1: h1 -= (Integer.reverse(a) ^ c) + seed * c; break;
      case 2: h1 = (h1 + a) ^ sum * 265; break;
      case 3: c -= (Integer.reverseBytes(a) ^ h2) + ((h1 | c) ^ (h1 & 0x2f7)); break;
      default: c ^= h2 ^ seed; break;
    }
    int h3 = (Integer.rotateRight(h2, seed & 31) + (h1 + h2)) ^ h1;
    int i = 3;
    while (i > 0) {
      // The loop runs three times, and each time one of c or h3 changes, depending on h3 ^ h2.
      if ((h3 ^ h2) != 16) c ^= (h2 + h2) * 547;
      else h3 += h2 + i;
      i--;
    }
    return c ^ (Integer.rotateLeft(h2, 3) + h3);
  }

  /**
   * Splits like splitChunks, reading the first min(length, 64) characters from last to first, but
   * cuts whenever bit 0 of the hash is zero. Returns the parts as an array with no empty element.
   */
  public String[] splitToArray(String s) {
    int h1 = seed, h2 = 0x319977c ^ Integer.reverseBytes(h1);
    String src = s == null ? "" : s;
    int n = Math.min(src.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = src.charAt(n - 1 - i);
      // The character's low five bits set the shift distance applied to h1.
      int t = h1 << (c & 31);
      switch ((Integer.reverse(t) ^ h2) & 3) {
        case 0: h1 ^= t - seed ^ (h1 + seed) * 395; break;
        case 1: h1 += h1 * t; break;
        case 2: h1 -= (t + h1) * 971; break;
        case 3: h1 -= Integer.rotateLeft(t, h2 & 31); break;
        default: t += h1 - h1 + (t >>> (h1 & 31)); break;
      }
      h2 = (h2 + t) * 943;
      cur.append(c);
      int m = ((Integer.rotateLeft(t, 1) + h2) ^ h1) & 1;
      if (m == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    String[] out = new String[parts.size()];
    out = parts.toArray(out);
    return out;
  }

  /**
   * Histogram with 10 bins over the first min(length, 64) characters in forward order. Each
   * character adds 1..4 to one bin.
   */
  public int[] charHistogram(String s) {
    int h1 = seed, h2 = 52008599, h3 = 0x3199697 ^ Integer.reverseBytes(h1);
    String src = s == null ? "" : s;
    int n = Math.min(src.length(), 64);
    int buckets = 10;
    int[] hist = new int[buckets];
    for (int i = 0; i < n; i++) {
      // Holds four values derived from the current character, which the inner loop folds into h2
      // one at a time.
      int[] temp = new int[4];
      char c = src.charAt(i);
      int sum = h3 + c;
      int t = h1 - sum * 255;
      int rot = Integer.rotateLeft(t, h3 & 31);
      h2 -= Integer.rotateLeft(h3, t & 31) ^ rot ^ c;
      int diff = h2 - c;
      temp[0] = c * h2;
      temp[1] = h3 + h2;
      temp[2] = h2 * diff;
      temp[3] = sum * 59;
      int j = 0;
      while (j < 4) {
        h2 ^= ((diff | temp[j]) ^ (diff & 0x8d)) - ((temp[j] | h2) ^ (h2 & 0x99));
        j++;
      }
      h1 = (h2 + h3) * 773 - (diff ^ seed);
      int idx = ((Integer.rotateLeft(h2, 6) + h3 ^ h1) & Integer.MAX_VALUE) % buckets;
      hist[idx] += (h3 & 3) + 1;
    }
    return hist;
  }

  /**
   * A pure function of v and seed.
   */
  public int mixSingle(int v) {
    int a = v;
    int h1 = seed ^ a;
    int h2 = Integer.reverseBytes(h1) ^ 0x31994de;
    int h3 = 0x31994de ^ 52008158 * a;
    h1 = h1 + (h2 + h3 + (Integer.lowestOneBit(1) ^ h2));
    Integer.bitCount(h3);
    int i = 0;
    while (i < 4) {
      // Four rounds of h1 ^= h1 * h1 spread high-bit changes down through the product.
      h1 ^= h1 * h1;
      i++;
    }
    h2 = h2 - (Integer.rotateRight(h1, h3 & 31) + h1 * a);
    h3 = h3 - (((h1 | h3) ^ (h1 & 0xad)) - (h3 ^ h3));
    int d = h2 - (h3 - h1);
    int e = h3 + (Integer.bitCount(h3) ^ d ^ Integer.rotateRight(h3, h1 & 31));
    return Integer.rotateLeft(e, 25) ^ (h1 - (e >>> (a & 31))) ^ d;
  }

  /**
   * Splits the first min(length, 64) characters, read from last to first, and closes a chunk
   * whenever the low three bits of the hash are zero.
   */
  public List<String> splitByHash(String s) {
    int h1 = seed, h2 = 52008814, h3 = 0x319976e ^ Integer.reverse(h1);
    String src = s == null ? "" : s;
    int n = Math.min(src.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int j = 0; j < n; j++) {
      char c = src.charAt(n - 1 - j);
      if ((h2 ^ seed) < h1) {
        h3 += (h2 * h1) + (h2 - h1);
        h2 += seed + h2;
      } else {
        h1 ^= (Integer.highestOneBit(h1) ^ h3) + (seed + h1) * 867;
      }
      // h2 appears twice in the XOR and cancels, so t is lowestOneBit(seed).
      int t = h2 ^ (Integer.lowestOneBit(seed) ^ h2);
      h2 = t - (Integer.rotateLeft(h1, h3 & 31) + (t + h3) * 959);
      h3 -= (h2 | h1) ^ (h2 & 0x198) ^ (h1 ^ h3);
      // h2 ^ h2 is 0, so h1 is left unchanged here.
      h1 -= h2 ^ h2;
      cur.append(c);
      int m = (Integer.rotateLeft(h2, 7) + h3 ^ h1) & 7;
      if (m == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  /**
   * Returns one character per input character, for the first min(length, 64) in forward order.
   * Each output is (hash & 0x3f) + 0x20, in the range 0x20..0x5F, from space to underscore.
   */
  public String encodeChars(String s) {
    int h1 = seed, h2 = 52008412, h3 = 0x31995dc ^ Integer.bitCount(h1);
    String src = s == null ? "" : s;
    int n = Math.min(src.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int k = 0; k < n; k++) {
      char ch = src.charAt(k);
      int t = h2 - (h1 >> (seed & 31));
      int sh = h3 & 31;
      int u = t ^ (t << sh) - ((t | t) ^ (t & 0x82));
      int w = h1 + ((h1 << sh) + (h3 - ch));
      h2 = u - ((w >> sh) - (w + u) * 509);
      int z = w * ch - (w << (seed & 31));
      // The sum wraps, so this is true only when adding h2 to h3 does not overflow downward.
      if (h3 + h2 >= h3) {
        h3 ^= (h2 - ch) + (Integer.reverseBytes(z) ^ h2);
        h1 = (seed * h2) ^ (Integer.bitCount(h3) ^ z);
      } else {
        h1 = z - (Integer.reverseBytes(h3) ^ z ^ (seed * h3));
      }
      h3 = ((h3 & 0x1f6) ^ (h3 | h3)) + (Integer.reverse(ch) ^ h1);
      char o = (char) ((((Integer.rotateLeft(h2, 21) + h3) ^ h1) & 0x3f) + 0x20);
      out.append(o);
    }
    return out.toString();
  }

  /**
   * A pure function of v and seed, with no loop. v & 31 and h & 31 pick shift distances for the
   * constant.
   */
  public int finalizeHash(int v) {
    int h = seed ^ v;
    Integer.bitCount(h);
    int mixed = Integer.lowestOneBit(52008597) ^ 0x3199695 ^ h ^ Integer.rotateLeft(52008597, seed & 31);
    int left = (mixed - ((52008597 << (v & 31)) + ((seed | mixed) ^ (mixed & 0xd1))));
    int right = (0x3199695 ^ (52008597 << (h & 31)));
    int rev = Integer.reverse(h) ^ left;
    int diff = (((Integer.highestOneBit(right) ^ right) - (Integer.highestOneBit(rev) ^ right)));
    return (Integer.rotateLeft(right, 16) - left) ^ diff;
  }

  /**
   * Produces printable output in 0x20..0x5F, one character per input character for the first 64,
   * in forward order. Each character is folded into h2 by XOR and multiply before the output is
   * taken.
   */
  public String transformString(String s) {
    int h1 = seed, h2 = Integer.reverse(h1) ^ 0x3199790;
    String src = s == null ? "" : s;
    int n = Math.min(src.length(), 64);
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      h2 = (h2 ^ src.charAt(i)) * 52008597;
      int base = 52008848;
      int t = base + h2 - ((h1 ^ (Integer.reverseBytes(h2) ^ h1) + (seed + h1)) - base);
      h1 = ((Integer.rotateRight(t, 16) >= base) ? (seed + t) ^ t : (t - (Integer.highestOneBit(base) ^ 0x3199790))) + h2 * base;
      int out = (((Integer.rotateLeft(base, 10) + h2) ^ h1) & 0x3f) + 0x20;
      buf.append((char) out);
    }
    return buf.toString();
  }

  public int mixPairAlt(int x, int y) {
    int a = x, b = y;
    int h1 = a ^ b ^ seed;
    int h2 = Integer.reverse(h1) ^ 0x3199756;
    int h3 = (seed | h2) ^ (h2 & 0x6c);
    int k = 1;
    // Runs once, with k equal to 0 in the body.
    while (k-- > 0) {
      if (h2 + k < h3) h3 += Integer.rotateLeft(h3, h1 & 31);
      else h1 -= (Integer.bitCount(h1) ^ h3);
    }
    int t;
    // In this branch h1 is reset to 0 (h2 - h2), so later steps see h1 = 0.
    if (h1 + h2 != a) {
      int d = h3 - seed;
      h1 = h2 - h2;
      t = d ^ h1;
    } else {
      t = h3 - (Integer.rotateRight(h2, a & 31) ^ h1 * h2);
    }
    int u = t + ((h1 >>> (h1 & 31)) - (t + h2) * 91);
    int w = h2 ^ (h1 + u);
    int z = w - w * h1;
    int f = z - seed * z;
    return Integer.rotateLeft(u, 20) ^ h1 ^ f;
  }

  /**
   * Has the same output rules as scaleDoubles: a factor of 1..128 divided by |h3| + 1, with the
   * sign of each input kept. Only the low 32 bits of each double's bit pattern enter the hash.
   */
  public double[] normalizeDoubles(double[] in) {
    int h1 = seed, h2 = 52008671, h3 = 0x31996df ^ Integer.reverseBytes(h1);
    int n = in == null ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];
    for (int j = 0; j < n; j++) {
      int bits = (int) Double.doubleToLongBits(in[j]);
      for (int i = 0; i < 3; i++) {
        // The product wraps, so this signed comparison depends on overflow rather than only on the
        // size of h2.
        if (h2 * h2 <= h2) h3 -= (h3 + h1);
        else h3 ^= (Integer.reverseBytes(i));
      }
      int t = h2 - (h2 ^ h3);
      h1 = Integer.rotateLeft(h1, (t ^ (t + h3) * 397 - (Integer.reverseBytes(t) ^ h3)) & 31);
      int u = (h3 + bits) * 15;
      int w;
      if ((Integer.bitCount(seed) ^ h1) <= h3) {
        h1 += h3 - h1;
        u = h1 ^ h1;
        w = bits ^ h3;
      } else {
        w = (u + h3) * 365;
      }
      h2 = u ^ w;
      double val = in[j] * ((((Integer.rotateLeft(h2, 12) ^ h1) ^ h3) & 0x7F) + 1.0);
      val = val / (Math.abs((double) h3) + 1.0);
      out[j] = val;
    }
    return out;
  }

  /**
   * Returns min(64, max(0, len)) packed longs, so a negative len gives an empty list. len also
   * enters the start state, so the list for 5 need not be a prefix of the list for 6. idx counts
   * down from n - 1 to 0.
   */
  public List<Long> longSequence(int len) {
    int h1 = seed ^ len, h2 = 52008653, h3 = 0x31996cd ^ Integer.reverseBytes(h1);
    List<Long> out = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, len));
    for (int i = 0; i < n; i++) {
      int idx = (n - 1 - i);
      int t = (h3 ^ (h1 ^ h1) + (seed + h2) * 63) + (h1 + idx) * 481;
      if ((t + h2) * 277 != 17) h3 = Integer.bitCount(h1) ^ h1;
      else h3 = t - (Integer.reverseBytes(h2) ^ h2);
      h2 = h2 - h3 + ((idx | h3) ^ (h3 & 0x108));
      h1 -= h3 + h2;
      int code = ((Integer.rotateLeft(h2, 14) ^ h1) ^ h3);
      // The high 32 bits hold code and the low 32 bits hold h2, masked so h2's sign does not
      // spread into the high half.
      long val = (((long) code << 32) ^ (h2 & 0xFFFFFFFFL));
      out.add(val);
    }
    return out;
  }

  /**
   * Runs the same Euclid loop as gcdLong, on operands raised by 1..256 so neither is zero, but
   * derives those offsets and the final mask in a different way.
   */
  public long gcdWithArray(int a, int b) {
    int h1 = a ^ b ^ seed;
    int h2 = Integer.reverseBytes(h1) ^ 0x3199631;
    int h3 = 52008497;
    int i = 4;
    while (i-- > 0) {
      h3 -= Integer.rotateRight(h2, h2 & 31);
      h1 += h3 - h2 + ((h2 | i) ^ (h2 & 0x347));
    }
    int shifted = h3 >>> (a & 31);
    int[] pref = new int[3];
    pref[0] = shifted * a;
    pref[1] = shifted ^ a;
    pref[2] = Integer.reverseBytes(h1) ^ h3;
    int idx = 0;
    while (idx < 3) {
      h3 = (h3 << (pref[idx] & 31)) ^ (h3 ^ shifted);
      idx++;
    }
    int sum = h1 + shifted;
    // sum - sum is 0, so rev is shifted ^ reverse(shifted).
    int rev = shifted ^ Integer.reverse(shifted) ^ sum - sum;
    int tail = h3 - ((Integer.reverse(rev) ^ h3) + (rev - sum));
    long ua = Math.abs((long) a);
    long ub = Math.abs((long) b);
    ua = ua + (sum & 0xFF) + 1L;
    ub = ub + (tail & 0xFF) + 1L;
    long ga = ua;
    long gb = ub;
    while (gb != 0L) {
      long t = ga % gb;
      ga = gb;
      gb = t;
    }
    // + binds tighter than ^, so the rotated tail is added to rev before the XOR with sum. The int
    // result is sign-extended before the XOR with ga.
    return ga ^ (sum ^ Integer.rotateLeft(tail, 13) + rev);
  }

  /**
   * Reads at most 32 longs from last to first. Each is folded to 32 bits by v ^ (v >>> 32), the
   * same folding Long.hashCode uses, and that also sets the rotate distance.
   */
  public long hashLongs(long[] in) {
    int h1 = seed, h2 = 52008239, h3 = 0x319952f ^ Integer.bitCount(h1);
    int n = in == null ? 0 : Math.min(in.length, 32);
    for (int i = 0; i < n; i++) {
      long v = in[n - 1 - i];
      int sh = h2 & 31;
      int t = h3 + ((h1 + h3) * 227 ^ (h2 >> sh));
      int u = t ^ (t * h2 + (h2 + h2) * 375);
      int rot = Integer.rotateLeft(u, sh);
      int w = u + (rot ^ (h1 + seed) * 199);
      h2 ^= (w << (seed & 31));
      // The folded value picks the rotate distance and is also XORed in, so both halves of v
      // change h2.
      h2 = Integer.rotateLeft(h2, (int) (v ^ (v >>> 32)) & 31) ^ (int) (v ^ (v >>> 32));
      int z = w + h2;
      int k = 0;
      while (k < 4) { h1 = (h1 * seed ^ z); k++; }
      h3 = w - (Integer.rotateRight(h2, seed & 31) + (w - h2));
    }
    return (((long) ((Integer.rotateLeft(h2, 12) - h3 ^ h1)) << 32) ^ (h2 & 0xFFFFFFFFL));
  }

  /**
   * Has the same length rule as longSequence, clamped to 0..64 and starting from seed ^ len. It
   * uses its own mixing and puts h3 in the low half of each packed value.
   */
  public List<Long> longSequenceAlt(int len) {
    int h1 = seed ^ len;
    int h2 = Integer.reverse(h1) ^ 0x3199505;
    int h3 = 52008197;
    List<Long> out = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, len));
    for (int i = 0; i < n; i++) {
      int t = h3 - (h2 * seed - (h2 - h3)) ^ (Integer.reverse(seed) ^ h2);
      int sh = t & 31;
      int code = Integer.rotateRight(h2, sh) & 3;
      switch (code) {
        case 0: h1 += h2 + h1; break;
        case 1: h1 ^= Integer.rotateRight(h1, sh); break;
        case 2: h1 += h2 + t ^ h1 + h2; break;
        default: h2 ^= h1 << (h2 & 31); break;
      }
      h1 += h1 + h2 + t * h1;
      int k = 0;
      while (k < 3) { h1 ^= seed * h2; k++; }
      h2 += h1 - h1 + (h1 + seed);
      h3 = t + (h2 - seed - (Integer.lowestOneBit(h1) ^ h1));
      long val = (((long) ((Integer.rotateLeft(h3, 29) - h2 ^ h1)) << 32) ^ (h3 & 0xFFFFFFFFL));
      out.add(val);
    }
    return out;
  }

  /**
   * Does not sort the input values. It first builds one derived int per element (at most 32) from
   * the element and the running state, then sorts those ints with selection sort. descending
   * chooses the order, and a null array gives an empty result.
   */
  public int[] selectionSort(int[] in, boolean descending) {
    int h1 = seed, h2 = 52008326, h3 = 0x3199586 ^ Integer.bitCount(h1);
    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] arr = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];
      int t = h3 + ((h2 << (seed & 31)) + ((h1 | h2) ^ (h2 & 0x40)));
      h1 = (t ^ h2) - ((h2 | t) ^ (h2 & 0x3b4));
      int u = t ^ (t + t);
      for (int k = 0; k < 2; k++) {
        if (h2 * k > h1) h2 += seed + u;
        else h2 = h1 + k - h2 * h1;
      }
      h3 = u - ((h1 + v) * 97 - v * h1);
      arr[i] = (Integer.rotateLeft(h2, 5) + h3 ^ h1);
    }
    // selection sort core
    int a = 0;
    while (a < n) {
      int t = a, b = a + 1;
      while (b < n) {
        // The strict comparison keeps the first extreme value found. When t stays equal to a, the
        // swap below exchanges a slot with itself.
        if ((descending ? arr[b] > arr[t] : arr[b] < arr[t])) t = b;
        b++;
      }
      int tmp = arr[a]; arr[a] = arr[t]; arr[t] = tmp;
      a++;
    }
    return arr;
  }

  public int mixTwo(int a, int b) {
    int x = a, y = b;
    int h1 = x ^ y ^ seed;
    int h3 = 52008736;
    int h2 = Integer.reverseBytes(h1) ^ 0x3199720;
    int h4 = h1 + h2 * 52008736;
    int h5 = h2 ^ (h4 + 52008736);
    int i = 3;
    // >>> binds tighter than &, so the selector is (52008736 >>> (h4 & 31)) & 3.
    switch (52008736 >>> (h4 & 31) & 3) {
      case 0:
        h3 = 52008736 - ((Integer.bitCount(x) ^ h4) + (x + h5) * 465);
        break;
      case 1:
        h5 += (h4 | 0x3199720) ^ (h4 & 0x265) ^ (h4 ^ 0x3199720);
        break;
      default:
        h4 = 1217958720;
        break;
    }
    // + binds tighter than <<, so the whole sum is shifted left by h5 & 31.
    int h6 = h3 + ((h3 + h5) * 863 + (seed ^ h3)) << (h5 & 31);
    while (i > 0) {
      if ((Integer.reverse(i) ^ h5) < i) h4 -= Integer.rotateRight(h4, h4 & 31) - ((h5 | h6) ^ (h5 & 0x314));
      else h5 -= (Integer.highestOneBit(h4) ^ h5) + Integer.rotateLeft(h5, seed & 31);
      i--;
    }
    // + binds tighter than ^: rotateLeft's argument is h6 ^ ((h4 >> ...) + rotateLeft(h6, ...)),
    // and the result is (rotated + h5) ^ h4.
    return Integer.rotateLeft(h6 ^ (h4 >> (h4 & 31)) + Integer.rotateLeft(h6, seed & 31), 30) + h5 ^ h4;
  }

  /**
   * Histogram with 7 bins over the first min(length, 64) characters in forward order. Each
   * character adds 1..4 to one bin, so the bins sum to between n and 4n.
   */
  public int[] charHistogramMod7(String s) {
    int h1 = seed, h2 = 52009061, h3 = 0x3199865 ^ Integer.reverseBytes(h1);
    String src = s == null ? "" : s;
    int n = Math.min(src.length(), 64);
    int buckets = 7;
    int[] hist = new int[buckets];
    for (int i = 0; i < n; i++) {
      char c = src.charAt(i);
      int t = h2 ^ h3;
      h1 += (h3 | t) ^ (h3 & 0x100);
      Integer.highestOneBit(h3);
      int k = 2;
      while (k > 0) {
        h1 ^= Integer.rotateLeft(t, h1 & 31);
        k--;
      }
      k = 4;
      while (k > 0) {
        // Runs four times. Each pass changes t unless h1 + h3 equals t, in which case h3 is reset
        // from t and k.
        if (h1 + h3 != t) t = t ^ Integer.bitCount(h3) ^ (seed + h1);
        else h3 = (t + k) * 931;
        k--;
      }
      h2 = h1 * c - ((t & 0x113) ^ (c | t));
      int x = (Integer.rotateLeft(h2, 30) ^ h1 ^ h3);
      int idx = (x & Integer.MAX_VALUE) % buckets;
      hist[idx] += (h3 & 3) + 1;
    }
    return hist;
  }
}
