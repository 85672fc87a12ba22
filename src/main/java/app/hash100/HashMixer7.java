/*
 * Deterministic integer mixing routines that turn ints, doubles, bytes, strings, int arrays, 2D
 * int grids and string maps into scrambled arrays, hashes, packed longs, buckets, histograms,
 * chunk lists or keyed maps. Each method builds its own local state words from the public seed and
 * a fixed constant. It walks its input in order, or in reverse in some methods, and advances that
 * state once per element. So each output depends on every earlier element as well as the current
 * one. Inputs are capped: arrays at 32 elements, strings at 64 characters, grids at 16 by 16 and
 * sequences at 64 steps, and a null input is treated as empty. The only state shared between
 * methods is the seed field, which the methods here read but do not assign, so changing it between
 * calls changes every later result.
 */
package app.hash100;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash100.HashMixer10;

/**
 * Deterministic mixing routines for ints, strings, arrays and maps, all driven by a shared seed.
 */
public final class HashMixer7 {
  /**
   * A public constant long; the methods here do not read it.
   */
  public final long salt = 501190480L;
  /**
   * Mutable and public, and read afresh at each use, so any caller that assigns it changes the
   * outputs of every method.
   */
  public int seed = 562291;

  /**
   * Returns one mixed int per input element, for at most 32 elements; null gives an empty array.
   * State h, k and m carries from one element to the next, so the same value at two positions
   * usually maps to two different outputs.
   */
  public int[] scrambleInts(int[] xs) {
    int h = this.seed;
    int bits = Integer.bitCount(h);
    int k = 501191462;
    int m = bits ^ 0x1ddf9326;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = xs[i];
      int t = h - (Integer.lowestOneBit(h) ^ m);
      int d;
      // Masking with 3 keeps the selector in 0 to 3, so one of the four numbered cases runs on
      // each pass.
      switch (k * k & 3) {
        case 0:
          d = t - v;
          t -= d;
          break;
        case 1:
          d = t * m;
          t -= d;
          break;
        case 2:
          m = t - t - (k >> (k & 0x1f));
          break;
        case 3:
          m += (t ^ m) - (m + m);
          break;
        default:
          k ^= ((this.seed | k) ^ k & 0x2d0) + Integer.rotateLeft(t, k & 0x1f);
      }
      m ^= Integer.lowestOneBit(t);
      int u = (m | v) ^ m & 0x210;
      int seedNow = this.seed;
      h = u - (u ^ m ^ ((k | seedNow) ^ k & 0x39b));
      // In 32-bit arithmetic, k + k equals k only when k is zero, so the first branch runs only
      // for a zero k.
      if (k + k == k) {
        int w = k ^ k * k + (k ^ h);
        k = w + (m ^ w);
      } else {
        k = k >> (h & 0x1f) ^ seedNow + h;
      }
      out[i] = Integer.rotateLeft(k, 23) ^ h ^ m;
    }
    return out;
  }

  /**
   * Scales each input double by a positive factor taken from the mixing state. The factor's
   * numerator is in 1 to 128 and its denominator is at least 1, so signs are kept, zeros stay
   * zero, and NaN and infinities pass through unchanged. For example, a masked value of 0x7f with
   * m equal to 3 gives a factor of 128 / 4 = 32.
   */
  public double[] scrambleDoubles(double[] ds) {
    int h = this.seed;
    int rev = Integer.reverseBytes(h);
    int k = 501190822;
    int m = rev ^ 0x1ddf90a6;
    int n = ds == null ? 0 : Math.min(ds.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the IEEE bit pattern, so doubles that differ only
      // in their upper bits feed the same b.
      int b = (int) Double.doubleToLongBits(ds[i]);
      int t = m ^ h - this.seed + (m + k) * 455;
      for (int j = 2; j > 0; j--) {
        if (h * t <= t) {
          t += h ^ h;
        } else {
          t ^= Integer.rotateRight(k, j & 0x1f) ^ Integer.rotateLeft(h, h & 0x1f);
        }
      }
      int u = h + ((h + b) * 849 + (Integer.bitCount(k) ^ t));
      m = t ^ u + u;
      switch (Integer.rotateRight(u, k & 0x1f) & 3) {
        case 0:
          m ^= (u | m) ^ u & 0x303;
          break;
        case 1:
          u ^= u * m ^ (Integer.lowestOneBit(m) ^ k);
          break;
        case 2: {
          int shift = u & 0x1f;
          k -= Integer.rotateRight(u, shift) - (k >>> shift);
          break;
        }
        case 3:
          k ^= m * b + (u >>> (b & 0x1f));
          break;
        default:
          m += u - k;
      }
      int w = u + (k - m);
      h = w ^ ((this.seed | w) ^ w & 0x365) - Integer.rotateRight(w, m & 0x1f);
      // The cast to double comes before Math.abs, so an m of Integer.MIN_VALUE becomes
      // 2147483648.0 instead of staying negative as an int abs would.
      out[i] = ds[i] * (((Integer.rotateLeft(k, 25) + m ^ h) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
    }
    return out;
  }

  /**
   * Both arguments enter h through a ^ b, but a also sets the shift amount in k, so swapping a and
   * b can change the result.
   */
  public int mixPairA(int a, int b) {
    int h = Integer.reverse(b ^ a ^ this.seed) ^ 0x1ddf90c0;
    int m = h - 501190848;
    // The loop body runs exactly once, with j equal to 1.
    for (int j = 1; j > 0; j--) {
      int t = m ^ (Integer.lowestOneBit(501190848) ^ 0x1ddf90c0);
      m = t ^ ((t | 0x1ddf90c0) ^ t & 0x2d0);
    }
    int k = 501190848 + (m >>> (a & 0x1f) ^ ((h | 0x1ddf90c0) ^ h & 0x26e));
    return Integer.rotateLeft(k + (k + h) * 771, 25) ^ m ^ h;
  }

  /**
   * Combines seed2 with the instance seed in m, then runs one round of mixing per character
   * position, up to 64 positions. A null string counts as empty, which returns a value built from
   * the starting state alone.
   */
  public int hashStringSeeded(String s, int seed2) {
    int m = seed2 ^ this.seed;
    int bits = Integer.bitCount(m);
    int k = 501190719;
    int t = bits ^ 0x1ddf903f;
    s = s == null ? "" : s;
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      s.charAt(n - 1 - i);
      int seedNow = this.seed;
      int u = k ^ (t - seedNow ^ (k ^ seedNow));
      Integer.rotateRight(u, seedNow & 0x1f);
      for (int j = 0; j < 4; j++) {
        u -= this.seed * u ^ Integer.rotateLeft(t, u & 0x1f);
      }
      t = (u + u) * 47 + ((this.seed | m) ^ m & 0xa0);
      k = u - (m - t - (Integer.lowestOneBit(u) ^ m));
    }
    return Integer.rotateLeft(k, 7) + t ^ m;
  }

  /**
   * Single-value mixer; a selector from (m + k) & 3 chooses which of four adjustments runs before
   * the final fold of rot, m and k.
   */
  public int mixInt(int x) {
    int h = this.seed ^ x;
    int r = Integer.reverse(h) ^ 0x1ddf905a;
    int t = 0x1ddf905a ^ (0x1ddf905a ^ x) - Integer.rotateLeft(501190746, 26);
    int u = r ^ t - t + h * r;
    int m = u >>> (this.seed & 0x1f);
    int rot = Integer.rotateLeft(m, x & 0x1f);
    int p = rot * m;
    int k = u ^ p - p;
    int d;
    switch (m + k & 3) {
      case 0:
        d = m ^ k;
        k -= d;
        break;
      case 1:
        d = p ^ Integer.rotateLeft(rot, rot & 0x1f);
        k -= d;
        break;
      case 2:
        m ^= k << (rot & 0x1f) ^ (this.seed ^ m);
        break;
      case 3:
        rot += Integer.bitCount(rot) ^ k;
        break;
      default:
        k += Integer.rotateLeft(m, k & 0x1f);
    }
    return rot ^ Integer.rotateLeft(m, 6) ^ k;
  }

  /**
   * Copies entries into a new LinkedHashMap in the input's iteration order, renaming each key to
   * prefix + key + a hex suffix. The suffix comes from state that carries across entries, so the
   * same key at a different position gets a different suffix. A null map returns an empty map, and
   * a null prefix becomes the empty string.
   */
  public Map<String, String> prefixMapKeysA(Map<String, String> in, String p) {
    int h = this.seed;
    int rev = Integer.reverseBytes(h);
    int k = 501190808;
    int m = rev ^ 0x1ddf9098;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    p = p == null ? "" : p;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String key = String.valueOf(e.getKey());
      int t;
      if (m >>> (m & 0x1f) <= key.hashCode()) {
        int u = h - (h - m);
        t = u - (u - this.seed);
      } else {
        t = h + (Integer.reverseBytes(h) ^ m ^ ((this.seed | h) ^ h & 0x34a));
      }
      int z = m ^ m;
      int seedNow = this.seed;
      m -= z - (m << (seedNow & 0x1f));
      k -= seedNow + t - (m << (k & 0x1f));
      h = t + ((m >> (k & 0x1f)) - t * t);
      String outKey = p + key + Integer.toHexString(Integer.rotateLeft(k, 7) + m ^ h);
      // If two entries produce the same output key, for example key "a" with suffix "1f" and key
      // "a1" with suffix "f", the later put replaces the earlier one.
      out.put(outKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Splits the first min(length, 64) characters into consecutive chunks that concatenate back to
   * that prefix. A chunk closes after a character whenever the low 3 bits of the mixed state are
   * zero. A null or empty string gives an empty array.
   */
  public String[] chunkForward(String s) {
    int h = this.seed;
    int rev = Integer.reverseBytes(h);
    int k = 501190734;
    int m = rev ^ 0x1ddf904e;
    s = s == null ? "" : s;
    int n = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int seedNow = this.seed;
      int t = m >>> (seedNow & 0x1f);
      int u = k ^ t * seedNow + Integer.rotateRight(t, seedNow & 0x1f);
      int w = t + (u + h) * 425;
      int x = w ^ Integer.rotateRight(w, this.seed & 0x1f);
      int y = x * c ^ x - this.seed;
      for (int j = 3; j > 0; j--) {
        u = (this.seed + y) * 471;
      }
      k = u + (y - c);
      m = y ^ k - c - (h + k);
      cur.append(c);
      if (((Integer.rotateLeft(k, 21) + m ^ h) & 7) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the trailing characters that did not end on a cut. Without this step, "abc" cut only
    // after "b" would lose "c" instead of giving ["ab", "c"].
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Visits the elements last to first and files v ^ m, not v itself, under a bucket key in 0 to 4.
   * The TreeMap returns buckets in ascending key order, and only buckets that received an element
   * are present.
   */
  public Map<Integer, List<Integer>> bucketByModFive(int[] xs) {
    int bits = Integer.bitCount(this.seed);
    int k = 501191226;
    int m = bits ^ 0x1ddf923a;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = xs[n - 1 - i];
      int t = Integer.lowestOneBit(this.seed) ^ m;
      k ^= k - v;
      m += t ^ k ^ t + m;
      int j = 2;
      int seedNow;
      do {
        seedNow = this.seed;
        int u = m * seedNow + (k + v) * 485;
        k += u - seedNow + (u & 0x2c2 ^ (u | j));
      } while (--j > 0);

      int d = m - v;
      // Masking with 3 gives 0 to 3. Value 0 takes the last formula, 1 the middle one, and both 2
      // and 3 take the first.
      int branch = d * v & 3;
      int mixed = branch != 0
        ? branch != 1
          ? d + (m + v ^ (Integer.reverseBytes(k) ^ k))
          : Integer.rotateRight(k, seedNow & 0x1f) - (d + k) * 329
        : d ^ (k >>> (k & 0x1f) ^ m * k);

      // Clearing the sign bit before % keeps the bucket non-negative, because Java's % on a
      // negative left side gives a negative result, for example -7 % 5 is -2.
      int bucket = ((mixed ^ Integer.rotateLeft(k, 11) + m) & 0x7fffffff) % 5;
      List<Integer> list = buckets.get(bucket);
      if (list == null) { list = new ArrayList<>(); buckets.put(bucket, list); }
      list.add(v ^ m);
    }
    return buckets;
  }

  /**
   * Starts from the bit-reversed seed mix and advances k, t and m once per character position, up
   * to 64. The final value folds the rotated k with t and m.
   */
  public int hashStringFold(String s, int seed2) {
    int m = seed2 ^ this.seed;
    int rev = Integer.reverse(m);
    int k = 501191116;
    int t = rev ^ 0x1ddf91cc;
    s = s == null ? "" : s;
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      t = Integer.rotateLeft(t, k & 0x1f) - ((k | m) ^ k & 0x34a);
      k -= (this.seed + k) * 537 - (k - t);
      Integer.rotateRight(t, t & 0x1f);
      for (int j = 0; j < 4; j++) {
        t = this.seed + m;
      }
      for (int j = 4; j > 0; j--) {
        if (t >> (k & 0x1f) != k) {
          k += this.seed * m;
        } else {
          k ^= Integer.reverse(m) ^ k;
        }
      }
      m ^= (t + k) * 815;
    }
    return Integer.rotateLeft(k, 24) - t ^ m;
  }

  /**
   * Folds up to 16 rows of up to 16 columns each into one long. Null rows are skipped, and ragged
   * rows use their own lengths.
   */
  public long digestMatrixA(int[][] grid) {
    int h = this.seed;
    int rev = Integer.reverseBytes(h);
    int k = 501191370;
    int m = rev ^ 0x1ddf92ca;
    int n = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < n; i++) {
      int[] row = grid[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = grid[i][j];
        h ^= (k << (this.seed & 0x1f)) - (k - m);
        for (int r = 3; r >= 0; r--) {
          h = Integer.rotateRight(k, (k ^ k) + (Integer.bitCount(v) ^ m) & 0x1f) + (k + r);
        }
        Integer.highestOneBit(v);
        int shift = h & 0x1f;
        k = (h + h) * 99 + Integer.rotateLeft(m, shift);
        // Selector values 2 and 3 both fall to the default branch.
        switch (h >> shift & 3) {
          case 0: {
            int seedNow = this.seed;
            k -= ((m | seedNow) ^ m & 0xb8) - (seedNow + h);
            break;
          }
          case 1:
            k ^= (v | m) ^ m & 0x7a ^ (m + m) * 845;
            break;
          default:
            m += v + m;
        }
      }
    }
    // The shift binds tighter than ^ and & binds tighter than ^, so the high 32 bits are the
    // folded word and the low 32 are k read unsigned. For example, a folded word of 1 with k equal
    // to -1 gives 0x1FFFFFFFF.
    return (long) (Integer.rotateLeft(k, 28) - m ^ h) << 32 ^ k & 0xffffffffL;
  }

  /**
   * Builds a new HashMixer10 on every call and uses its mixInt result as a second seed, combined
   * with this instance's seed.
   */
  public int mixWithHelper(int x) {
    HashMixer10 hm = new HashMixer10();
    int seed3 = hm.mixInt(x);
    int h = this.seed ^ seed3;
    int bits = Integer.bitCount(h);
    int k = 501191299;
    int m = bits ^ 0x1ddf9283;
    // Depending on this comparison, either h is remixed or k is replaced by a fixed value, so the
    // two paths feed different state into the final formula.
    if (501191299 >> (seed3 & 0x1f) <= m) {
      int t = h ^ m * h;
      h = t - (Integer.highestOneBit(seed3) ^ t);
    } else {
      k = 1503573897;
    }
    int t = ((m | m) ^ m & 0x5a) + m * h ^ k;
    Integer.bitCount(t);
    int u = Integer.rotateLeft(h, this.seed & 0x1f) + (this.seed + h) * 327;
    return Integer.rotateLeft(t - ((Integer.highestOneBit(h) ^ h) - this.seed * t), 22) - u ^ h;
  }

  /**
   * Counts up to 32 strings under keys made from the trimmed string plus a hex suffix of 1 or 2
   * characters, taken from the low 5 bits of the state. A null element counts as the empty string,
   * and keys keep the order of their first appearance.
   */
  public Map<String, Integer> countTrimmedKeysA(String[] arr) {
    int h = this.seed;
    int rev = Integer.reverseBytes(h);
    int k = 501190522;
    int m = rev ^ 0x1ddf8f7a;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String v = arr[i];
      int w = v == null ? 0 : v.hashCode();
      for (int j = 1; j > 0; j--) {
        int t = m ^ ((this.seed | h) ^ h & 0x21b);
        m = t - (h ^ t);
      }
      int u = k - (Integer.reverse(m) ^ m);
      int z = u + (w + u ^ (Integer.bitCount(u) ^ m));
      k = z ^ (z ^ h);
      for (int j = 0; j < 4; j++) {
        if (((h | h) ^ h & 0x119) <= m) {
          m += ((k | m) ^ k & 0x31f) - m * m;
        } else {
          m ^= (m >> (k & 0x1f)) + (this.seed ^ k);
        }
      }
      // Because the suffix varies in length, different inputs can share a key, for example "a"
      // with suffix "1f" and "a1" with suffix "f".
      String trimmed = (v == null ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(k, 24) ^ h ^ m) & 0x1f);
      Integer c = counts.get(trimmed);
      // A missing key starts at 1; each repeat adds one.
      counts.put(trimmed, c == null ? 1 : c + 1);
    }
    return counts;
  }

  /**
   * Reads the first min(length, 64) characters from last to first, so each chunk holds characters
   * in reversed order. For "abc" the chunks concatenate to "cba". A cut happens when the low 2
   * bits of the mix are zero.
   */
  public String[] chunkReversed(String s) {
    int h = this.seed;
    int rev = Integer.reverse(h);
    int k = 501190762;
    int m = rev ^ 0x1ddf906a;
    s = s == null ? "" : s;
    int n = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = m - (Integer.rotateRight(h, c & 0x1f) + m * k);
      int seedNow = this.seed;
      k = k + ((k | seedNow) ^ k & 0x105) ^ t - seedNow - (t + c);
      for (int j = 4; j > 0; j--) {
        h ^= k + c ^ Integer.rotateLeft(t, t & 0x1f);
        k = Integer.rotateLeft(k, j & 0x1f) - (t + j) * 73;
      }
      h += Integer.bitCount(h) ^ h;
      m = (t ^ t) - (h - c);
      cur.append(c);
      if (((Integer.rotateLeft(k, 24) ^ h ^ m) & 3) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Returns up to 64 packed longs, with steps clamped to 0..64, so zero or negative steps give an
   * empty list. Each long has the folded word in its high half and k in its low half.
   */
  public List<Long> longSequenceA(int steps) {
    int m = this.seed ^ steps;
    int rev = Integer.reverseBytes(m);
    int k = 501191107;
    int t = rev ^ 0x1ddf91c3;
    List<Long> out = new ArrayList<>();
    for (int i = 0, n = Math.min(64, Math.max(0, steps)); i < n; i++) {
      t -= (m >>> (m & 0x1f)) - (k + m) * 689;
      m ^= t ^ i ^ (t + t) * 303;
      for (int j = 1; j > 0; j--) {
        if (Integer.rotateLeft(m, m & 0x1f) < k) {
          t -= t + t;
        } else {
          int seedNow = this.seed;
          m += m + seedNow - (seedNow ^ m);
        }
      }
      k = m ^ m;
      out.add((long) (Integer.rotateLeft(k, 4) + t ^ m) << 32 ^ k & 0xffffffffL);
    }
    return out;
  }

  /**
   * Buckets each value as v ^ w under a key in 0 to 6. The LinkedHashMap orders buckets by first
   * use, not numerically.
   */
  public Map<Integer, List<Integer>> bucketByModSeven(int[] xs) {
    int h = this.seed;
    Integer.reverse(h);
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    int m = 501190576;
    for (int i = 0; i < n; i++) {
      int v = xs[i];
      int j = 4;
      int t;
      int u;
      do {
        t = m + v;
        u = h - this.seed ^ t;
        h = Integer.rotateLeft(u, m & 0x1f);
      } while (--j > 0);
      int w = t * 73 + (m - u);
      int z = h - (h ^ m);
      if (((w | m) ^ w & 0x91) < z) {
        w ^= Integer.rotateRight(w, z & 0x1f) - (z << (v & 0x1f));
        z ^= m - v ^ w * m;
      } else {
        m += (m | m) ^ m & 0x5c;
      }
      int y = (z + z) * 641;
      h = Integer.rotateRight(w, m & 0x1f) + y;
      int bucket = ((Integer.rotateLeft(m, 26) - w ^ h) & 0x7fffffff) % 7;
      List<Integer> list = buckets.get(bucket);
      if (list == null) { list = new ArrayList<>(); buckets.put(bucket, list); }
      list.add(v ^ w);
    }
    return buckets;
  }

  /**
   * Counts strings under trimmed-string + hex-suffix keys, like the trimmed counters, with its own
   * mixing steps. k, m and h carry across elements.
   */
  public Map<String, Integer> countHashedStrings(String[] arr) {
    int h = this.seed;
    int rev = Integer.reverseBytes(h);
    int k = 501190606;
    int m = rev ^ 0x1ddf8fce;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String v = arr[i];
      int w = v == null ? 0 : v.hashCode();
      int t = h ^ (m * m ^ (k ^ k));
      k = (k + w) * 45;
      m += (t << (m & 0x1f)) - (k ^ w);
      h = Integer.bitCount(t + m * w) ^ k ^ k + k;
      int shift = h & 0x1f;
      // Holds only when h is unchanged by rotating it right by its own low 5 bits, which is the
      // case, for example, when h is 0 or -1.
      if (Integer.rotateRight(h, shift) == h) {
        k -= Integer.highestOneBit(h) ^ m;
        m += (m << shift) - (w + k) * 17;
      } else {
        h -= Integer.rotateLeft(k, shift);
      }
      String key = (v == null ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(k, 2) + m ^ h) & 0x1f);
      Integer c = counts.get(key);
      counts.put(key, c == null ? 1 : c + 1);
    }
    return counts;
  }

  /**
   * Returns one mixed byte per input byte, for at most 32 bytes. Java bytes are signed, so an
   * input of 0x80 enters the arithmetic as -128.
   */
  public byte[] mixBytes(byte[] bs, int seed3) {
    int m = seed3 ^ this.seed;
    int bits = Integer.bitCount(m);
    int k = 501190887;
    int t = bits ^ 0x1ddf90e7;
    int n = bs == null ? 0 : Math.min(bs.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = bs[i];
      for (int j = 0; j < 2; j++) {
        m ^= t - t ^ (Integer.lowestOneBit(k) ^ t);
        t = (m + m) * 457;
      }
      int shift = m & 0x1f;
      k = k - (k << shift) - (m >>> shift ^ t * b);
      m = m - ((b | k) ^ k & 0x32d) - k;
      t = Integer.rotateLeft(t, t & 0x1f) + (t - k);
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(k, 8) ^ m ^ t);
    }
    return out;
  }

  /**
   * Produces one output per element, up to 32, from state h, k and m that carries across elements.
   */
  public int[] mixIntArray(int[] arr) {
    int h = this.seed;
    int rev = Integer.reverseBytes(h);
    int k = 501190645;
    int m = rev ^ 0x1ddf8ff5;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = h ^ (k ^ k);
      m -= this.seed * t;
      for (int j = 4; j > 0; j--) {
        m += (k | m) ^ k & 0x35;
        k += (t ^ j) - (Integer.bitCount(j) ^ m);
      }
      h = k - t ^ m >>> (k & 0x1f);
      out[i] = Integer.rotateLeft(k, 15) ^ h ^ m;
    }
    return out;
  }

  /**
   * Each step subtracts a packed long from acc and stores the running total, so out[i] holds the
   * sum of all subtractions up to and including step i. Overflow wraps silently.
   */
  public long[] longSequenceFromInts(int[] xs) {
    int h = this.seed;
    int k = Integer.bitCount(h) ^ 0x1ddf90d3;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = xs[i];
      int t = h + (h + 501190867);
      for (int j = 1; j > 0; j--) {
        t = 501190739;
      }
      int u = 501190865 + k * k;
      k = u - (u - u);
      h = t >>> (this.seed & 0x1f);
      acc -= (long) (Integer.rotateLeft(501190867, 14) - k ^ h) << 32 ^ 501190867 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Spreads up to 64 character positions over 11 bins. Each position adds a weight of (m & 3) + 1,
   * between 1 and 4, so the bin total lies between n and 4n.
   */
  public int[] histogramModEleven(String s) {
    int h = this.seed;
    int bits = Integer.bitCount(h);
    int k = 501190785;
    int m = bits ^ 0x1ddf9081;
    s = s == null ? "" : s;
    int n = Math.min(s.length(), 64);
    int[] hist = new int[11];
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      int seedNow = this.seed;
      int t = k + (h + seedNow);
      k = ((t - h * t | m) ^ m & 0x82) + seedNow * h;
      for (int j = 0; j < 2; j++) {
        h = (h | k) ^ k & 0x16e ^ m * m;
      }
      h += (m | m) ^ m & 0x47;
      // Clearing the sign bit keeps the index in 0 to 10.
      hist[((Integer.rotateLeft(k, 13) - m ^ h) & 0x7fffffff) % 11] += (m & 3) + 1;
    }
    return hist;
  }

  /**
   * Folds the three entries of parts into k in index order, then combines k with t, h and a.
   */
  public int mixPairB(int a, int b) {
    int[] parts = new int[3];
    parts[0] = 0;
    int h = b ^ a ^ this.seed;
    Integer.reverse(h);
    int t = (h + a) * 733;
    int seedNow = this.seed;
    parts[1] = t ^ seedNow;
    int k = 501191090;
    parts[2] = Integer.rotateLeft(501191090, seedNow & 0x1f);
    for (int i = 0; i < 3; i++) {
      k ^= (parts[i] | t) ^ t & 0x248;
    }
    int u = t ^ (this.seed ^ h);
    int w = k + (u - u);
    int z = w - h * w;
    return (a | z) ^ z & 0x250 ^ Integer.rotateLeft(z, 19) + u;
  }

  /**
   * idx counts down from n - 1 to 0 while the output is appended front to back, and steps is
   * clamped to 0..64.
   */
  public List<Long> longSequenceB(int steps) {
    int m = this.seed ^ steps;
    int rev = Integer.reverse(m);
    int k = 501190844;
    int t = rev ^ 0x1ddf90bc;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, steps));
    for (int i = 0; i < n; i++) {
      int idx = n - 1 - i;
      int u = m + k;
      for (int j = 0; j < 4; j++) {
        t -= (k + u) * 541;
      }
      k = this.seed ^ u;
      int w = u ^ (k + t) * 109;
      t -= k ^ idx;
      int z = w ^ ((idx | w) ^ w & 0x37d);
      m = z + k * z;
      out.add((long) (Integer.rotateLeft(k, 9) - t ^ m) << 32 ^ k & 0xffffffffL);
    }
    return out;
  }

  /**
   * Like the eleven-bin histogram, but with 12 bins. Each position adds 1 to 4 to one bin.
   */
  public int[] histogramModTwelve(String s) {
    int h = this.seed;
    int rev = Integer.reverse(h);
    int k = 501191436;
    int m = rev ^ 0x1ddf930c;
    s = s == null ? "" : s;
    int n = Math.min(s.length(), 64);
    int[] hist = new int[12];
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      for (int j = 0; j < 3; j++) {
        int seedNow = this.seed;
        if ((m + seedNow) * 69 >= h) {
          h = (k | seedNow) ^ k & 0x1bd;
        } else {
          h += h * k + ((k | m) ^ k & 0x9f);
        }
      }
      int shift = h & 0x1f;
      // This is an arithmetic shift, so a negative k stays negative.
      k >>= shift;
      int t = m + (h << shift);
      int u = t + t;
      m = u * 119 + u * 575;
      for (int j = 0; j < 2; j++) {
        k ^= (h | m) ^ h & 0x323;
      }
      hist[((Integer.rotateLeft(k, 15) ^ h ^ m) & 0x7fffffff) % 12] += (m & 3) + 1;
    }
    return hist;
  }

  /**
   * Same contract as prefixMapKeysA: insertion-ordered copy, null map gives an empty map, null
   * prefix gives the empty string, and colliding output keys keep the last value. It differs only
   * in how the per-entry hex suffix is mixed from the key's hashCode and the carried state.
   */
  public Map<String, String> prefixMapKeysB(Map<String, String> input, String prefix) {
    int h = this.seed;
    int rev = Integer.reverse(h);
    int k = 501190876;
    int m = rev ^ 0x1ddf90dc;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    prefix = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hk = key.hashCode();
      int t = Integer.highestOneBit(m) ^ h;
      int seedNow = this.seed;
      int u = m + (t - ((k | seedNow) ^ k & 0x108));
      k -= k ^ seedNow;
      m = (u + h) * 799;
      h = h + ((hk | k) ^ k & 0x33a) + (k << (m & 0x1f));
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 19) ^ h ^ m), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Renames keys as prefixIn + key + hex suffix. k carries from one entry to the next, so each
   * suffix depends on the keys before it. A null map returns an empty map.
   */
  public Map<String, String> prefixMapKeysC(Map<String, String> inputA, String prefixIn) {
    Integer.reverse(this.seed);
    Map<String, String> res = new LinkedHashMap<>();
    if (inputA == null) return res;
    prefixIn = prefixIn == null ? "" : prefixIn;
    int k = 501190764;
    for (Map.Entry<String, String> ei : inputA.entrySet()) {
      String key = String.valueOf(ei.getKey());
      int hk = key.hashCode();
      int m = k * hk;
      int t = k - m + (Integer.bitCount(this.seed) ^ m);
      if (t * hk <= m) {
        m += (k + hk) * 69;
        t += ((k | hk) ^ k & 0x15b) - (Integer.reverse(hk) ^ t);
      } else {
        k -= (k + t) * 137;
      }
      // Runs once, with r equal to 0.
      for (int r = 0; r >= 0; r--) {
        if ((t + r) * 27 != k) {
          t += k >>> (t & 0x1f);
        } else {
          k ^= m + m + (k - t);
        }
      }
      int seedNow = this.seed;
      k = (m + seedNow) * 167;
      int hv = Integer.lowestOneBit(seedNow) ^ t ^ t ^ Integer.rotateLeft(k, 13) + m;
      res.put(prefixIn + key + Integer.toHexString(hv), String.valueOf(ei.getValue()));
    }
    return res;
  }

  /**
   * Another trimmed-string counter. Keys are the trimmed string plus a 1- or 2-character hex
   * suffix, and null elements count as "".
   */
  public Map<String, Integer> countTrimmedKeysB(String[] arrA) {
    int h = this.seed;
    int rev = Integer.reverseBytes(h);
    int k = 501190711;
    int m = rev ^ 0x1ddf9037;
    int n = arrA == null ? 0 : Math.min(arrA.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arrA[i];
      int w = s == null ? 0 : s.hashCode();
      for (int j = 0; j < 2; j++) {
        m ^= Integer.highestOneBit(k) ^ h;
      }
      m += Integer.lowestOneBit(h) ^ m;
      int t;
      if (h - k > h) {
        k ^= (k | m) ^ k & 0x3c5;
        t = (k + m) * 753;
      } else {
        t = h - (k + m - w * m);
      }
      k += m - this.seed - t * m;
      h = t + (Integer.bitCount(t) ^ k);
      String rk = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(k, 30) - m ^ h) & 0x1f);
      Integer c = counts.get(rk);
      counts.put(rk, c == null ? 1 : c + 1);
    }
    return counts;
  }

  /**
   * Digests up to 16 rows of up to 16 columns, skipping null rows. It reads each row from its last
   * column to its first and packs the result as in digestMatrixA: the folded word in the high half
   * and k in the low half.
   */
  public long digestMatrixB(int[][] gridA) {
    int h = this.seed;
    int bits = Integer.bitCount(h);
    int k = 501191465;
    int m = bits ^ 0x1ddf9329;
    int n = gridA == null ? 0 : Math.min(gridA.length, 16);
    for (int i = 0; i < n; i++) {
      int[] rowA = gridA[i];
      if (rowA == null) continue;
      int cols = Math.min(rowA.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = gridA[i][cols - 1 - j];
        m += (this.seed + k) * 405 + (k + v);
        k = (k ^ ((m | h) ^ m & 0x78) - (Integer.highestOneBit(v) ^ m)) + (Integer.bitCount(m) ^ m);
        for (int r = 0; r >= 0; r--) {
          m ^= k * v + (m - m);
          h -= (m ^ r) - (Integer.reverseBytes(r) ^ h);
        }
        int seedNow = this.seed;
        h ^= (h + seedNow) * 43;
        switch ((h + seedNow) * 529 & 3) {
          case 0:
            m += m * v + (v ^ h);
            break;
          case 1:
            m = k - h;
            break;
          case 2:
            k = h ^ seedNow;
            break;
          case 3:
            h ^= Integer.bitCount(seedNow);
            break;
          default:
            h = ((m | v) ^ m & 0x29c) + (h + v);
        }
      }
    }
    return (long) (Integer.rotateLeft(k, 31) + m ^ h) << 32 ^ k & 0xffffffffL;
  }

  /**
   * The loop runs twice, with r equal to 1 and then 0. Each pass either remixes m with a or adds
   * to w, based on a comparison against r.
   */
  public int mixPairC(int a, int b) {
    int h = b ^ a ^ this.seed;
    int t = 0x1ddf9192 ^ Integer.reverseBytes(h);
    int k = t - (Integer.rotateLeft(h, 18) ^ t - h);
    int u = this.seed + h - (h ^ k);
    int m = (k | u) ^ k & 0x170;
    int w = u ^ (Integer.rotateRight(u, k & 0x1f) ^ (Integer.highestOneBit(this.seed) ^ u));
    for (int r = 1; r >= 0; r--) {
      if ((Integer.highestOneBit(this.seed) ^ m) <= r) {
        m ^= m - a ^ (this.seed + m) * 51;
      } else {
        int seedNow = this.seed;
        w += (w >> (seedNow & 0x1f)) + ((seedNow | m) ^ m & 0x105);
      }
    }
    switch (m * k & 3) {
      case 0:
        w += m ^ m ^ k + m;
        break;
      case 1:
        w -= a * m;
        break;
      case 2:
        k = (k + m) * 297;
        break;
      default:
        m = w - k;
    }
    return Integer.rotateLeft(w, 29) - k ^ m;
  }

  /**
   * Runs four inner rounds per character position, up to 64 positions, and returns the rotated k
   * plus t, folded with m.
   */
  public int hashStringRounds(String s, int seed2) {
    int m = seed2 ^ this.seed;
    int bits = Integer.bitCount(m);
    int k = 501190513;
    int t = bits ^ 0x1ddf8f71;
    s = s == null ? "" : s;
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      for (int j = 4; j > 0; j--) {
        int u = k - (Integer.highestOneBit(m) ^ m ^ (t ^ t));
        k = Integer.rotateLeft(u, this.seed & 0x1f) - Integer.rotateLeft(t, u & 0x1f);
      }
      int w = m ^ k - k;
      m = w ^ (w ^ w);
      int z = (t + t) * 753 + Integer.rotateRight(t, t & 0x1f);
      t = k * z + z;
    }
    return Integer.rotateLeft(k, 3) + t ^ m;
  }

  /**
   * Offsets the magnitudes of p and q by low mixing bits and by 1, takes the gcd of the results
   * with Euclid's algorithm, and XORs that with a final mix.
   */
  public long euclidMix(int p, int q) {
    int h = p ^ q ^ this.seed;
    int k = Integer.reverseBytes(h) ^ 0x1ddf913f;
    // k >> 31 is 0 or -1, so sel is 0 for a non-negative k and 3 for a negative k. A negative k
    // therefore takes the inner branch at 837.
    int sel = k >> 31 & 3;
    int t;

    if (sel != 0) {
      if (sel != 1) {
        t = (Integer.highestOneBit(this.seed) ^ k) + ((h | k) ^ h & 0x1de);
        k += t;
      }
    } else {
      t = (501190975 << (this.seed & 0x1f)) - -1540723327;
      k += t;
    }

    int u = h - h * h;
    Integer.rotateRight(u, this.seed & 0x1f);
    int w = k - k;

    // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648. The added 1 keeps
    // both a and b at least 1, so the first remainder never divides by zero. For example, p = 4, q
    // = 8 with offsets 1 and 0 gives a = 6, b = 9, and the loop passes through (9, 6), (6, 3) and
    // (3, 0), ending with a = 3.
    long a = Math.abs((long) p) + (u & 0xff) + 1L;
    long b = Math.abs((long) q) + (w & 0xff) + 1L;

    // Euclid's algorithm: a ends as gcd of the two offset magnitudes
    while (b != 0) {
      long rem = a % b;
      a = b;
      b = rem;
    }

    // The int expression is sign-extended to long before the XOR, so a negative value flips all
    // the high 32 bits of the gcd.
    return a ^ (u ^ Integer.rotateLeft(w, 7) - k);
  }

  /**
   * Buckets values as v ^ m under a key in 0 to 14, in first-use order.
   */
  public Map<Integer, List<Integer>> bucketByModFifteen(int[] xs) {
    int h = this.seed;
    int bits = Integer.bitCount(h);
    int k = 501191058;
    int m = bits ^ 0x1ddf9192;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = xs[i];
      int t = k & 0xa ^ (k | k);
      // Runs four passes, with r going from 3 down to 0.
      for (int r = 3; r >= 0; r--) {
        if (h + t != m) {
          t ^= m * m;
        } else {
          h -= ((t | r) ^ t & 0x275) + (this.seed + m) * 669;
        }
      }
      for (int j = 2; j > 0; j--) {
        if (((m | t) ^ m & 0x3f) < t) {
          t += h * h;
        } else {
          m ^= Integer.reverseBytes(m) ^ h ^ Integer.rotateRight(h, h & 0x1f);
        }
      }
      k = t + (t + t) * 331 - (m - v - (h + m));
      int bucket = ((Integer.rotateLeft(k, 31) + m ^ h) & 0x7fffffff) % 15;
      List<Integer> list = buckets.get(bucket);
      if (list == null) { list = new ArrayList<>(); buckets.put(bucket, list); }
      list.add(v ^ m);
    }
    return buckets;
  }

  /**
   * Five-bin histogram. Each character position adds a weight of 1 to 4, and the bin index is
   * masked non-negative before % 5.
   */
  public int[] histogramModFive(String s) {
    int h = this.seed;
    int rev = Integer.reverseBytes(h);
    int k = 501190672;
    int m = rev ^ 0x1ddf9010;
    s = s == null ? "" : s;
    int n = Math.min(s.length(), 64);
    int[] hist = new int[5];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      m -= (k ^ h) - (m + h) * 307;
      int seedNow = this.seed;
      int t = k - (m + seedNow + (k ^ c));
      if (m != 0) {
        m -= t + c;
      } else {
        t -= t * seedNow;
      }
      k = t + Integer.rotateLeft(h, seedNow & 0x1f);
      h += ((this.seed | k) ^ k & 0x347) + (k + k);
      // Values 2 and 3 of bw both take the last branch.
      int bw = k + c & 3;
      if (bw == 0) {
        k = (k | m) ^ m & 0x266;
      } else if (bw == 1) {
        m ^= (k << (c & 0x1f)) - (h + h);
      } else {
        int u = h + m;
        k += u ^ u * 521;
      }
      hist[((Integer.rotateLeft(k, 8) - m ^ h) & 0x7fffffff) % 5] += (m & 3) + 1;
    }
    return hist;
  }

  /**
   * Counts up to 32 trimmed strings with a hex suffix from the low 5 bits of the mix. A null
   * element counts as "", and the key's first appearance sets its order.
   */
  public Map<String, Integer> countTrimmedKeysC(String[] arrB) {
    int h = this.seed;
    int rev = Integer.reverseBytes(h);
    int k = 501190876;
    int m = rev ^ 0x1ddf90dc;
    int n = arrB == null ? 0 : Math.min(arrB.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arrB[i];
      int w = s == null ? 0 : s.hashCode();
      int t = m ^ ((m | w) ^ m & 0x94);
      h = Integer.bitCount(h) ^ t;
      int u = k - (this.seed * t - (k + t));
      for (int j = 3; j > 0; j--) {
        t -= h + this.seed;
        h = t + u;
      }
      if ((t + u) * 339 > w) {
        k = u - (u + w ^ h << (t & 0x1f));
        int rot = Integer.rotateLeft(h, h & 0x1f);
        t = (t ^ Integer.reverse(h)) + rot;
      } else {
        int seedNow = this.seed;
        k = u ^ (t + seedNow) * 121 - (seedNow ^ t);
      }
      m = t + Integer.rotateLeft(k, w & 0x1f);
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(k, 25) - m ^ h) & 0x1f);
      Integer c = counts.get(key);
      counts.put(key, c == null ? 1 : c + 1);
    }
    return counts;
  }

  /**
   * Folds a, b and the seed, then applies two rounds each of subtraction and comparison, and
   * finally mixes in a through its low bits and its 5-bit rotation amount.
   */
  public int mixPairD(int a, int b) {
    int h = b ^ a ^ this.seed;
    int bits = Integer.bitCount(h);
    int k = 501191238;
    int m = bits ^ 0x1ddf9246;
    for (int j = 0; j < 2; j++) {
      h -= this.seed + m;
    }
    for (int j = 0; j < 2; j++) {
      if (k - j > h) {
        k = h >>> (h & 0x1f);
      } else {
        k ^= Integer.rotateRight(h, j & 0x1f);
      }
    }
    int t = h ^ (Integer.lowestOneBit(k) ^ k) + (m - k);
    int seedNow = this.seed;
    int u = (t + seedNow) * 517 + ((m | a) ^ m & 0x1a4);
    int z = (t - (m ^ seedNow) + u) * 155;
    int y = (Integer.bitCount(u) ^ z) + Integer.rotateLeft(u, a & 0x1f);
    return Integer.rotateLeft(u, 20) + z ^ y;
  }

  /**
   * Returns the last index i, among the first 32 elements, whose mixed value equals target, or -1
   * if none does. The scan never stops early, so a later match replaces an earlier one. Null or
   * empty input gives -1.
   */
  public int indexOfMatch(int[] xs, int target) {
    // target seeds m, so the values being compared depend on the target itself.
    int m = this.seed ^ target;
    int bits = Integer.bitCount(m);
    int k = 501191412;
    int t = bits ^ 0x1ddf92f4;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    // last index whose mixed value equals target, or -1
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = xs[i];
      for (int j = 0; j < 3; j++) {
        t -= ((k | t) ^ k & 0x2fb) - (m >>> (this.seed & 0x1f));
      }
      k = Integer.rotateRight(t, t & 0x1f) + ((v | t) ^ t & 0xd9);
      int u = t + ((m | m) ^ m & 0x34f);
      m ^= k << (m & 0x1f);
      t = u + (this.seed + u - (u - k));
      if ((Integer.rotateLeft(k, 22) + t ^ m) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Adds one packed long per element to acc and stores each running total. The high half comes
   * from the rotated k folded with h and m, and the low half is k read unsigned. Sums wrap on
   * overflow.
   */
  public long[] runningLongSums(int[] xs) {
    int h = this.seed;
    int bits = Integer.bitCount(h);
    int k = 501190902;
    int m = bits ^ 0x1ddf90f6;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = xs[i];
      int seedNow = this.seed;
      int t = (k + seedNow) * 697;
      Integer.lowestOneBit(seedNow);
      for (int j = 0; j < 3; j++) {
        t ^= t ^ h;
      }
      int seedAgain = this.seed;
      int u = m + ((t | seedAgain) ^ t & 0x196);
      m = u ^ ((h | u) ^ h & 0x348) + (u - seedAgain);
      k = t ^ ((v | t) ^ t & 0x20d) + (h + m) * 993;
      h -= Integer.rotateRight(h, seedAgain & 0x1f);
      acc += (long) (Integer.rotateLeft(k, 27) ^ h ^ m) << 32 ^ k & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Chunks the first min(length, 64) characters read in reverse and returns a mutable ArrayList. A
   * cut happens when bits 0 and 2 of the mix are both zero, that is, when the value & 5 is zero.
   */
  public List<String> chunkReversedList(String s) {
    int h = this.seed;
    int bits = Integer.bitCount(h);
    int k = 501190750;
    int m = bits ^ 0x1ddf905e;
    s = s == null ? "" : s;
    int n = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      m = m - Integer.rotateRight(h, c & 0x1f) + (k + k);
      k -= h * k;
      for (int j = 0; j < 4; j++) {
        m += Integer.rotateLeft(m, this.seed & 0x1f) - k * k;
        k *= h;
      }
      cur.append(c);
      if (((Integer.rotateLeft(k, 22) ^ h ^ m) & 5) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Keeps the trailing chunk that did not end on a cut.
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks;
  }
}
