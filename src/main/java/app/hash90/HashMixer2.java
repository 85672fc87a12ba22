package app.hash90;

import hashing17.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every method is a deterministic function of its arguments and the current value of seed. Since
 * seed is read on each call, changing it changes every later output, including map keys, split
 * points and bucket indexes. Inputs are capped at 64 characters, 32 elements or 16 by 16 cells,
 * and null input is handled as empty. All int arithmetic relies on silent two's-complement
 * wraparound. Precedence matters in the mixing expressions: arithmetic binds before shifts, shifts
 * before &, & before ^, and ^ before |. So "a - b ^ c & m" means "(a - b) ^ (c & m)", and adding
 * parentheses for readability would change results.
 */
public final class HashMixer2 {
  /** Seed value used for hashing. */
  public int seed = 527221;

  /** Fixed key value set on construction. */
  public final long baseKey;

  public HashMixer2() {
    baseKey = 392357045L;
  }

  /**
   * Computes 12 bucket counts from up to 64 characters of the input string, read from the end.
   *
   * @param s the input string (may be null)
   * @return an array of 12 bucket counters
   */
  public int[] stringBuckets(String s) {
    int h = seed;
    int rev = Integer.reverse(h);
    int x = 392357736;
    int y = rev ^ 0x1762e768;
    if (s == null)
      s = "";
    int lim = Math.min(s.length(), 64);
    int[] out = new int[12];

    for (int i = 0; i < lim; i++) {
      // Only the first 64 characters count, walked from index lim - 1 down to 0. For a
      // 100-character string, indexes 64 to 99 are never read.
      int c = s.charAt(lim - 1 - i);

      for (int step = 0; step < 3; step++) {
        if ((h + seed) * 539 <= y) {
          x -= x << (seed & 31);
        } else {
          y ^= Integer.rotateLeft(x, y & 31);
        }
      }

      int t = x + ((h | c) ^ h & 0x29 ^ h * y);
      h += y + t + (h >> (c & 31));
      int u = t + (h - seed - t * y);

      // sel is always 0 to 3, so values 2 and 3 both take the default branch.
      int sel = (u + c) * 237 & 3;
      switch (sel) {
        case 0:
          u -= y - c;
          break;
        case 1:
          h ^= y;
          break;
        default:
          y += Integer.reverseBytes(c) ^ u;
          break;
      }

      x = u ^ seed * u;

      // non-negative index map
      int bucket = ((Integer.rotateLeft(x, 1) - y ^ h) & 0x7fffffff) % 12;
      // Each character adds (y & 3) + 1, which is 1 to 4. The counts therefore sum to between lim
      // and 4 * lim, at most 256. Null or empty input gives twelve zeros.
      out[bucket] += (y & 3) + 1;
    }

    return out;
  }

  /**
   * Folds up to 32 longs, read from the end, into a single long result.
   *
   * @param data array of 64-bit integers to fold
   * @return folded hash result
   */
  public long foldLongs(long[] data) {
    int h = seed;
    int bc = Integer.bitCount(h);
    int x = 392357927;
    int y = bc ^ 0x1762e827;
    int lim = (data == null) ? 0 : Math.min(data.length, 32);
    for (int i = 0; i < lim; i++) {
      // Reads data[lim - 1] down to data[0], so only the first 32 elements are used, the last of
      // them first.
      long v = data[lim - 1 - i];
      // Reduces the 64-bit value to 32 bits by xoring its halves, the same reduction Long.hashCode
      // uses. For example, 0x0000000100000001 reduces to 0.
      int hv = (int) (v ^ v >>> 32);
      int w = x | y;
      int p = h - (x & 0x34d ^ w);
      int q = p - (y * p ^ (w ^ y & 0x2c2));
      x = (seed | q) ^ q & 0x28c;
      h = (x + x) * 161 ^ x << (hv & 31);
      y = (y ^ hv * y) + x * h;
    }
    // The high word is the final mix and the low word is x itself. Masking with 0xffffffffL stops
    // x from sign-extending into the high word: x = -1 gives a low word of 0xffffffff and leaves
    // the high word untouched. Null or empty input skips the loop and returns a value that depends
    // only on seed.
    return (long) (Integer.rotateLeft(x, 24) - y ^ h) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Derives a mixed value for each of up to 32 input elements and returns those values sorted.
   *
   * @param input the input array (may be null)
   * @param reverse if true, sort in descending order; if false, ascending order
   * @return sorted array of derived values
   */
  public int[] sortInts(int[] input, boolean reverse) {
    int h = seed;
    int bc = Integer.bitCount(h);
    int x = 392357229;
    int y = bc ^ 0x1762e56d;
    int limit = (input == null) ? 0 : Math.min(input.length, 32);
    // The result holds one derived value per input position, at most 32, not the input values
    // themselves. Null gives an empty array.
    int[] buf = new int[limit];
    for (int i = 0; i < limit; i++) {
      int value = input[i];
      int p;
      if (h * seed >= 16) {
        p = x + (x >>> (y & 31) ^ ((h | x) ^ h & 0x82));
        h += y + y;
      } else {
        p = (x + y) * 189;
      }
      int q = y - (y + seed - (p + h));
      int shift = h & 31;
      switch (h >>> shift & 3) {
        case 0:
          h += Integer.rotateRight(h, shift) + (Integer.bitCount(value) ^ p);
          break;
        case 1:
          h += h - p - (seed + p) * 83;
          break;
        case 2:
          q = Integer.rotateRight(p, q & 31) - q * p;
          break;
        default:
          q += h << (p & 31) ^ (seed ^ q);
          break;
      }
      x = p - Integer.rotateLeft(p, seed & 31);
      int rot = Integer.rotateLeft(q, h & 31);
      y = rot - (x * h ^ h >> (rot & 31));
      buf[i] = Integer.rotateLeft(x, 16) ^ h ^ y;
    }

    // Simple selection sort
    for (int i = 0; i < buf.length - 1; i++) {
      // Selection sort over at most 32 values, so at most 496 comparisons. Each pass moves the
      // smallest remaining value to position i, or the largest when reverse is set. Because the
      // comparison is strict, ties keep the earliest index.
      int minIdx = i;
      for (int j = i + 1; j < buf.length; j++) {
        boolean better = (reverse) ? buf[j] > buf[minIdx] : buf[j] < buf[minIdx];
        if (better)
          minIdx = j; // minIdx tracks "best" based on requested order
      }
      int tmp = buf[i];
      buf[i] = buf[minIdx];
      buf[minIdx] = tmp;
    }
    return buf;
  }

  /**
   * Generates a list of n 64-bit longs deterministically from seed.
   *
   * @param n number of longs to generate (max 64)
   * @return list of generated longs
   */
  public List<Long> longSequence(int n) {
    // y starts from the raw n, not the clamped count. So n = 64 and n = 100 both give 64 elements,
    // but with different values.
    int y = seed ^ n;
    Integer.reverseBytes(y);
    List<Long> out = new ArrayList<>();
    // Negative n gives an empty list, and n above 64 is capped at 64.
    int count = Math.min(64, Math.max(0, n));
    int x = 392357864;
    for (int i = 0; i < count; i++) {
      // idx runs from count - 1 down to 0 and only enters the high word of each element.
      int idx = count - 1 - i;
      int sq = y * y;
      x -= sq * sq;
      // After the four rounds, x has dropped by 4 * seed (with wraparound) and y equals that x ^
      // 3. Earlier y values are overwritten.
      for (int t = 0; t < 4; t++) {
        x -= seed;
        y = x ^ t;
      }
      // Same packing as foldLongs: the mix goes in the high word and x, masked against sign
      // extension, in the low word.
      out.add((long) ((idx + sq) * 469 ^ sq ^ (Integer.rotateLeft(x, 19) ^ y)) << 32
          ^ x & 0xffffffffL);
    }
    return out;
  }

  /**
   * Scales up to 32 doubles by deterministic factors derived from a hash of their bits.
   *
   * @param arr array of double values to scale
   * @return scaled values
   */
  public double[] scaleDoubles(double[] arr) {
    int h = seed;
    int rev = Integer.reverse(h);
    int x = 392357860;
    int y = rev ^ 0x1762e7e4;
    int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      // The cast keeps only the low 32 bits of the IEEE 754 pattern. Doubles whose low 32 bits are
      // zero, such as 1.0 and 2.0, therefore feed the same bits value.
      int bits = (int) Double.doubleToLongBits(arr[i]);
      for (int k = 0; k < 2; k++) {
        x -= Integer.rotateLeft(h, y & 31) - ((seed | x) ^ x & 0x3a3);
        y ^= Integer.rotateRight(x, h & 31) - (x + y);
      }
      int p = h - ((x + y) * 183 + (bits ^ y));
      x ^= Integer.reverseBytes(x) ^ x ^ p - seed;
      h = p - (((p | x) ^ p & 0xd6) - y * y);
      // The multiplier is 1 to 128 and the divisor is at least 1, so |out[i]| is at most 128 *
      // |arr[i]| and the sign is kept. Zero, NaN and infinities come out as zero, NaN and
      // infinities. Casting y to double before Math.abs matters: as an int,
      // Math.abs(Integer.MIN_VALUE) stays negative, while the double path gives a divisor of
      // 2147483649.0.
      out[i] = arr[i] * (((Integer.rotateLeft(x, 11) ^ h ^ y) & 0x7f) + 1.0)
          / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Takes map entries and returns a new map whose keys are the prefix, the key and a hex hash tag.
   *
   * @param src source map of key-value pairs
   * @param prefix prefix to prepend to the keys
   * @return new map with transformed keys
   */
  public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
    // h, x and y carry over from one entry to the next. The tag for a key therefore depends on its
    // position in src's iteration order, and the same contents in a different order give different
    // tags.
    int h = seed;
    int rb = Integer.reverseBytes(h);
    int x = 392357338;
    int y = rb ^ 0x1762e5da;
    // The result keeps src's iteration order, and null src gives an empty map.
    Map<String, String> res = new LinkedHashMap<>();
    if (src == null)
      return res;
    String pfx = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : src.entrySet()) {
      int[] pool = new int[4];
      // A null key becomes the text "null" here, just as a null value does below. A null-keyed
      // entry and a "null"-keyed entry thus share the same base text.
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();

      h ^= h - kh ^ h << (seed & 31);
      pool[0] = Integer.rotateRight(x, seed & 31);
      pool[1] = Integer.reverse(seed) ^ y;
      int t = y + kh;
      pool[2] = t * 293;
      pool[3] = x ^ h;
      for (int i = 0; i < pool.length; i++) {
        x += pool[i];
      }
      int hi = Integer.highestOneBit(x) ^ h;
      y ^= h * y + t * 373;
      // (y | y) ^ y & 0xa3 equals y & ~0xa3. For example, y = 0xff gives 0x5c.
      x = hi ^ ((y | y) ^ y & 0xa3) + seed * h;

      int branch = x * h & 3;
      switch (branch) {
        case 0:
          x += y << (x & 31) ^ y * x;
          break;
        case 1:
          y = h - x;
          break;
        case 2:
          y -= (kh + h) * 545;
          break;
        default:
          h += y * x;
          break;
      }

      // toHexString reads the value as unsigned and drops leading zeros, so the tag is 1 to 8
      // characters. For example, 10 gives "a" and -1 gives "ffffffff".
      String suffix = Integer.toHexString(Integer.rotateLeft(x, 25) + y ^ h);
      // Nothing separates the key from the tag, so two entries can produce the same result key.
      // The later value then replaces the earlier one, and the key keeps its first insertion
      // position in the LinkedHashMap.
      res.put(pfx + k + suffix, String.valueOf(e.getValue()));
    }
    return res;
  }

  /**
   * Hashes up to 64 characters of a string with a given seed value into an integer.
   *
   * @param s the string to hash (may be null)
   * @param seedVal initial seed value
   * @return resulting hash as int
   */
  public int hashStringWith(String s, int seedVal) {
    int y = seedVal ^ seed;
    int bc = Integer.bitCount(y);
    int x = 392357130;
    int z = bc ^ 0x1762e50a;
    if (s == null)
      s = "";
    int lim = Math.min(s.length(), 64);
    // Reads the first 64 characters forwards. A null or empty string returns a value that depends
    // only on seedVal ^ seed.
    for (int i = 0; i < lim; i++) {
      int c = s.charAt(i);
      int t = z - (y >>> (seed & 31));
      z = t - (x ^ t ^ ((c | y) ^ y & 0xb5));
      x = ((y | seed) ^ y & 0x248) - (z << (y & 31));
      int u = y - seed - z * z;
      y = u + (u << (x & 31));
      for (int k = 0; k < 3; k++) {
        y -= (z | y) ^ z & 0x2cd;
      }
    }
    return Integer.rotateLeft(x, 24) + z ^ y;
  }

  /**
   * Splits up to 64 characters of the input into chunks based on a hash condition.
   *
   * @param input the input string to split (may be null)
   * @return array of string chunks
   */
  public String[] splitChunks(String input) {
    int h = seed;
    Integer.bitCount(h);
    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int x = 392358003;
    for (int i = 0; i < n; i++) {
      int c = s.charAt(i);
      int t = h >> (x & 31) ^ (h ^ c);
      for (int r = 2; r >= 0; r--) {
        if (Integer.rotateRight(h, seed & 31) < r) {
          x += Integer.reverseBytes(t) ^ x;
        } else {
          t -= x - r;
        }
      }

      int[] pool = new int[4];
      h ^= seed * t ^ (Integer.reverseBytes(t) ^ t);
      pool[0] = (seed | h) ^ h & 0x28e;
      pool[1] = (t + c) * 143;
      pool[2] = t ^ c;
      pool[3] = Integer.reverse(x) ^ x;
      for (int j = 0; j < pool.length; j++) {
        h += Integer.highestOneBit(h) ^ h ^ t >> (pool[j] & 31);
      }
      // (char) c restores the exact UTF-16 unit, so joining the chunks gives back the first 64
      // characters. A surrogate pair can still be split across two chunks.
      cur.append((char) c);
      // A chunk closes when the two low bits of the mix are zero.
      if (((Integer.rotateLeft(x, 16) + t ^ h) & 3) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // Chunks are never empty: one is emitted only right after a character is appended, and the
    // tail only if it is non-empty. Null or empty input gives a zero-length array.
    if (cur.length() > 0)
      parts.add(cur.toString());
    return parts.toArray(new String[0]);
  }

  /**
   * Rekeys map entries by appending a hex hash tag to each prefixed key.
   *
   * @param original original map to rekey
   * @param prefix prefix to prepend to new keys
   * @return new map with hashed keys
   */
  public Map<String, String> rekeyMap(Map<String, String> original, String prefix) {
    int h = seed;
    int rb = Integer.reverseBytes(h);
    int x = 392357541;
    int y = rb ^ 0x1762e6a5;
    Map<String, String> out = new LinkedHashMap<>();
    if (original == null)
      return out;
    String pf = (prefix == null) ? "" : prefix;
    // As in prefixKeys, state carries across entries, so a key's tag depends on its position.
    // Result keys can coincide, in which case the later value wins.
    for (Map.Entry<String, String> en : original.entrySet()) {
      String key = String.valueOf(en.getKey());
      x -= Integer.reverse(key.hashCode()) ^ x ^ (Integer.reverse(h) ^ x);
      for (int j = 0; j < 4; j++) {
        y += h - x ^ (Integer.highestOneBit(seed) ^ y);
      }
      // y ^ y is 0, so t = h + seed + (bitCount(x) ^ x).
      int t = h + seed - (y ^ y) + (Integer.bitCount(x) ^ x);
      h = t ^ Integer.rotateRight(t, seed & 31) - Integer.rotateRight(x, x & 31);
      String suffix = Integer.toHexString(Integer.rotateLeft(x, 14) - y ^ h);
      out.put(pf + key + suffix, String.valueOf(en.getValue()));
    }
    return out;
  }

  /**
   * Splits up to 64 characters of the input into pieces based on a different hash condition.
   *
   * @param input the input string to split (may be null)
   * @return array of pieces
   */
  public String[] splitWords(String input) {
    int h = seed;
    int x = 0x1762e7de ^ Integer.reverseBytes(h);
    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int ch = s.charAt(i);
      int p = h ^ Integer.rotateRight(h, seed & 31) - Integer.rotateLeft(x, seed & 31);
      int q = p << (x & 31) ^ ((seed | p) ^ p & 0x3cd);
      if ((p + ch) * 779 > q) {
        int t = q + (q + ch);
        // t - t is 0, so q becomes 2 * q + ch.
        q = t + (t - t);
      } else {
        p ^= x ^ q;
      }
      x = (Integer.lowestOneBit(p) ^ p) + ((p | ch) ^ p & 0x263);
      switch (p + p & 3) {
        case 0:
          x = Integer.rotateRight(x, x & 31) + (x & 0x9e ^ (x | ch));
          break;
        case 1:
          q -= q - p ^ x + q;
          break;
        case 2:
          x = x * p ^ (p + ch) * 659;
          break;
        default:
          p ^= (x + ch) * 771 + (q ^ x);
          break;
      }
      h = p - q * ch;
      sb.append((char) ch);
      // Same chunking rules as splitChunks: pieces are non-empty and join back to the first 64
      // characters in order.
      if (((Integer.rotateLeft(q, 2) - x ^ h) & 3) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0)
      out.add(sb.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Counts up to 32 strings, keyed by the trimmed string plus a hex tag derived from a hash.
   *
   * @param arr array of strings to count (may be null)
   * @return map of tagged strings to their counts
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int h = seed;
    int bc = Integer.bitCount(h);
    int x = 392357232;
    int y = bc ^ 0x1762e570;
    int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < lim; i++) {
      String s = arr[i];
      // A null element hashes as 0 and counts under the same base text as the empty or
      // all-whitespace string.
      int sh = (s == null) ? 0 : s.hashCode();

      int p = x + (y >>> (h & 31));
      for (int k = 0; k < 2; k++) {
        y -= p ^ h;
      }

      int q = p ^ h - sh - (Integer.reverseBytes(seed) ^ p);
      x = q + ((y << (seed & 31)) - Integer.rotateLeft(h, seed & 31));
      y = h - (y + (x ^ h ^ x << (y & 31))) + Integer.rotateLeft(h, x & 31);

      // The tag is (mix & 31) in hex, "0" to "1f", appended without a separator. State advances
      // per element, so equal strings at different positions may get different tags and separate
      // counts. The counts always add up to lim.
      String key = (s == null ? "" : s.trim())
          + Integer.toHexString((Integer.rotateLeft(x, 11) - y ^ h) & 31);
      Integer prev = out.get(key);
      out.put(key, prev == null ? 1 : 1 + prev);
    }
    return out;
  }

  /**
   * A simple integer mixing function producing a deterministic output from input.
   *
   * @param n input integer
   * @return mixed output integer
   */
  public int mixInt(int n) {
    int y = seed ^ n;
    int z = Integer.reverseBytes(y) ^ 0x1762e725;
    int w = 392357669 - (z - n ^ (z ^ y));
    if (y + w <= 8) {
      int sh = z & 31;
      w -= Integer.rotateLeft(z, sh) + Integer.rotateLeft(w, sh);
    } else {
      // (y | y) ^ y & 0x2a7 equals y & ~0x2a7.
      y ^= Integer.rotateLeft(y, z & 31) + ((y | y) ^ y & 0x2a7);
    }

    int v;
    if (Integer.rotateRight(w, w & 31) >= w) {
      v = (seed ^ z) + (z >>> (n & 31));
      y += (v << (y & 31)) + (n + y) * 89;
    } else {
      v = seed + z - (n ^ z) + z;
    }

    int rot = v & 31;
    // w ^ w is 0, so p = y + rotateLeft(v, rot).
    int p = y + (Integer.rotateLeft(v, rot) + (w ^ w));
    int q = v + (Integer.rotateLeft(p, rot) + ((v | w) ^ v & 0x3ac));
    int r = q - (q + q) * 233;
    return Integer.rotateLeft(r + r, 16) - r ^ p;
  }

  /**
   * Mixes an input after first passing it through {@link Hasher#foldInt(int)}.
   *
   * @param value integer input
   * @return mixed integer
   */
  public int mixWithOther(int value) {
    int[] pool = new int[3];
    // value reaches the mix only through folded, so inputs that Hasher.foldInt maps to the same
    // int give the same result.
    Hasher hasher = new Hasher();
    int folded = hasher.foldInt(value);
    int y = seed ^ folded;
    int rb = Integer.reverseBytes(y);
    int x = 392357768;
    int z = rb ^ 0x1762e788;
    int d = (y + y) * 417;
    int e = d ^ (Integer.bitCount(folded) ^ d) + rb;
    int f = 392357768 + folded;
    pool[0] = f;
    int g = z - (f - (z + e) * 903);
    pool[1] = (folded | 0x1762e788) ^ 8;
    pool[2] = e - 392357768;
    for (int k = 0; k < 3; k++) {
      x ^= pool[k] + g;
    }
    return Integer.rotateLeft(x, 7) + g ^ e;
  }

  /**
   * Produces a cumulative xor array of longs, one per input element (up to 32), from an internal
   * mixing state.
   *
   * @param ints input integer array
   * @return cumulative long array
   */
  public long[] cumulativeLongs(int[] ints) {
    int h = seed;
    int rb = Integer.reverseBytes(h);
    int x = 392357867;
    int y = rb ^ 0x1762e7eb;
    int n = (ints == null) ? 0 : Math.min(ints.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = ints[i];
      int p = h + (x - seed);
      int sh = p & 31;
      int q = y - ((y >> sh) - (x - y));
      x = (x + q) * 595 + (p >>> (x & 31));
      // Each pass overwrites q, so only the last pass (r = 0) counts and q ends equal to x.
      for (int r = 2; r >= 0; r--) {
        q = Integer.rotateLeft(x, r & 31);
      }
      h = p << sh;
      y = q ^ Integer.rotateRight(q, x & 31);
      // acc is a running xor. out[0] is element 0's packed value, and out[i] ^ out[i - 1] gives
      // back element i's packed value.
      acc ^= (long) (Integer.rotateLeft(x, 28) - y ^ h) << 32 ^ x & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Folds up to 32 longs into a single long result, with parameters different from foldLongs.
   *
   * @param arr input long array
   * @return folded long result
   */
  public long foldLongArray(long[] arr) {
    int h = seed;
    int rb = Integer.reverseBytes(h);
    int x = 392357146;
    int y = rb ^ 0x1762e51a;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < len; i++) {
      long v = arr[i];
      int hv = (int) (v ^ v >>> 32);
      // The loop runs once with r = 0. Integer.reverse(0) is 0, so the last term reduces to (x ^
      // h) + x.
      for (int r = 0; r < 1; r++) {
        y = (h >>> (seed & 31)) - (Integer.highestOneBit(hv) ^ x)
            - ((x ^ h) + (Integer.reverse(r) ^ x));
      }
      int sh = hv & 31;
      int rr = Integer.rotateRight(h, sh);
      int bc = Integer.bitCount(y) ^ h;
      x = Integer.rotateLeft(y, sh) ^ bc ^ rr;
      y -= (y + y) * 857;
    }
    return (long) (Integer.rotateLeft(x, 4) - y ^ h) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Counts up to 32 strings, keyed by the trimmed string plus a short hex tag derived from a hash.
   */
  public Map<String, Integer> countTrimmed(String[] arr) {
    int h = seed;
    int rb = Integer.reverseBytes(h);
    int x = 392357714;
    int y = rb ^ 0x1762e752;
    int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();

    for (int i = 0; i < lim; i++) {
      String s = arr[i];
      int sh = (s == null) ? 0 : s.hashCode();

      int p = x ^ (y ^ sh);
      for (int k = 2; k > 0; k--) {
        if ((h ^ h) > 30) {
          y ^= seed + p ^ p - y;
        } else {
          p -= Integer.rotateLeft(y, k & 31) ^ (p + y) * 845;
        }
      }
      int q = seed * y;
      h = Integer.rotateRight(h, sh & 31) ^ q;
      x = p + (p * p + (h - sh)) + ((y << (h & 31)) + (Integer.bitCount(y) ^ y));
      // Trimming happens after hashing. So " a" and "a" feed different hashes but share the base
      // text "a".
      s = (s == null) ? "" : s.trim();
      // Same tag rules as countStrings: 0 to 1f in hex, position-dependent, and appended without a
      // separator.
      String key = s + Integer.toHexString((Integer.rotateLeft(x, 1) + y ^ h) & 31);
      Integer prev = m.get(key);
      m.put(key, (prev == null) ? 1 : prev + 1);
    }
    return m;
  }

  /**
   * Mixes up to 32 longs, read from the end, into a 64-bit long.
   *
   * @param arr input long array
   * @return mixed long
   */
  public long mixLongs(long[] arr) {
    int h = seed;
    int rev = Integer.reverse(h);
    int x = 392357452;
    int y = rev ^ 0x1762e64c;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      // Reads arr[n - 1] down to arr[0]; elements past index 31 are ignored.
      long v = arr[n - 1 - i];
      y -= Integer.rotateLeft(y, x & 31) + (y + h);
      // v enters the state only as a shift distance: the low 5 bits of its 32-bit fold.
      int p = h ^ y >>> ((int) (v ^ v >>> 32) & 31);
      for (int j = 0; j < 4; j++) {
        int sum = y + p;
        if (sum >= x) {
          y ^= ((p | x) ^ p & 0x22) + sum * 957;
        } else {
          x -= Integer.rotateRight(y, x & 31) - (p + j);
        }
      }
      h = p - seed * x;
    }
    return (long) (Integer.rotateLeft(x, 19) - y ^ h) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Produces a deterministic mixed integer from the input.
   *
   * @param value input integer
   * @return mixed integer
   */
  public int hashInt(int value) {
    int y = seed ^ value;
    int rb = Integer.reverseBytes(y);
    int z = rb ^ 0x1762e609;
    int p = (rb - (392357385 + z) * 659 ^ z) + ((seed | y) ^ y & 0x162);
    int q = p + (Integer.bitCount(y) ^ p);
    int r = 392357385 + Integer.rotateRight(392357385, q & 31);
    int t = Integer.reverseBytes(q) ^ q;
    // q ^ (q ^ seed) is just seed, so u starts equal to seed.
    int u = q ^ (q ^ seed);

    if (r + u > value) {
      int w = r + (r - u + (r << (u & 31)));
      r = w - (t - value ^ w * value);
    } else {
      u += u * t ^ ((seed | r) ^ r & 0x3b0);
    }

    return Integer.rotateLeft(r, 23) ^ t ^ u;
  }

  /**
   * Hashes up to 64 characters of a string combined with a key; returns a deterministic int.
   *
   * @param s input string (may be null)
   * @param key external key to combine
   * @return resulting int
   */
  public int hashStringSeed(String s, int key) {
    int y = key ^ seed;
    int rb = Integer.reverseBytes(y);
    int x = 392357428;
    int z = rb ^ 0x1762e634;
    String ds = (s == null) ? "" : s;
    int len = Math.min(ds.length(), 64);
    for (int i = 0; i < len; i++) {
      int ch = ds.charAt(i);

      switch (x - x & 3) {
        case 0:
          z = x + ch ^ (ch ^ x);
          break;
        case 1:
          y -= ch * x ^ x - seed;
          break;
        case 2:
          z += x - z + (y - z);
          break;
        case 3:
          y ^= Integer.rotateLeft(x, z & 31);
          break;
        default:
          y = y * seed ^ z * seed;
          break;
      }
      // x ^ x is 0, so w = (y & 0x354) ^ (y | z).
      int w = y & 0x354 ^ (y | z) ^ (x ^ x);
      int p = x + z - (w + z) * 767;
      x = p ^ Integer.rotateRight(p, z & 31);
      y = w + (w ^ z ^ (Integer.bitCount(seed) ^ z));
    }

    return Integer.rotateLeft(x, 17) + z ^ y;
  }

  /**
   * Produces a cumulative (subtracting) array of packed longs, one per input element (up to 32).
   *
   * @param in array of integer values
   * @return cumulative long array
   */
  public long[] prefixLongs(int[] in) {
    int h = seed;
    int bc = Integer.bitCount(h);
    int x = 392357136;
    int y = bc ^ 0x1762e510;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = in[i];
      int rr = Integer.rotateRight(y, seed & 31);
      int sh = y & 31;
      x = rr - (x >> sh);
      y = Integer.rotateLeft(x, v & 31) - Integer.rotateLeft(h, sh);
      int p = h + ((h + v) * 809 - (Integer.lowestOneBit(y) ^ h));
      h = p ^ y * x + (x - p);
      Integer.reverseBytes(v);

      for (int k = 0; k < 3; k++) {
        h ^= (seed + h) * 641;
      }

      for (int k = 3; k > 0; k--) {
        if (h + k >= y) {
          x += y + x + (y ^ v);
        } else {
          h -= x >>> (y & 31) ^ (x & 0x2dc ^ (x | x));
        }
      }

      // acc subtracts each packed value with long wraparound. So out[i - 1] - out[i] gives back
      // element i's packed value modulo 2^64, and out[0] is its negation.
      acc -= x & 0xffffffffL ^ (long) (Integer.rotateLeft(x, 14) ^ h ^ y) << 32;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Groups up to 32 values, read from the end, into 14 hash buckets; each bucket lists mixed
   * values.
   *
   * @param arr input array of ints
   * @return sorted map from bucket index to the values placed there
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
    int h = seed;
    int x = 0x1762e67d ^ Integer.bitCount(h);
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> m = new TreeMap<>();

    for (int i = 0; i < n; i++) {
      // Reads from the end, so each bucket's list holds values in reverse input order.
      int v = arr[n - 1 - i];
      int p = Integer.reverse(x) ^ h ^ x * h;
      x -= (x ^ seed) - (p << (seed & 31));

      int sel = Integer.rotateLeft(h, p & 31) & 3;
      switch (sel) {
        case 0:
          p = x >> (v & 31);
          break;
        case 1:
          x ^= Integer.lowestOneBit(p) ^ h;
          break;
        case 2:
          x -= x * x;
          break;
        default:
          // h - h is 0, so h becomes 2 * h - seed.
          h += h - h + (h - seed);
          break;
      }
      // Clearing the sign bit before % 14 keeps bucket in 0 to 13; a plain % on a negative int
      // would give a negative key.
      int bucket =
          ((Integer.rotateLeft(p + (((seed | h) ^ h & 0x2d4) - (x - v)), 22) - x ^ h) & 0x7fffffff)
              % 14;
      // Lists hold v ^ x, not v. Only buckets that received a value appear, and the TreeMap
      // returns them in ascending index order.
      m.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ x);
    }
    return m;
  }

  /**
   * Converts ints to packed longs and returns their cumulative xor.
   *
   * @param nums array of integer input
   * @return cumulative long array
   */
  public long[] intsToLongs(int[] nums) {
    int h = seed;
    int rev = Integer.reverse(h);
    int x = 392357941;
    int y = rev ^ 0x1762e835;
    int lim = (nums == null) ? 0 : Math.min(nums.length, 32);
    long[] arr = new long[lim];
    long acc = 0;

    for (int i = 0; i < lim; i++) {
      int v = nums[i];
      if ((y - y & 3) == 0)
        h = x + v;
      int mix = Integer.rotateRight(h, v & 31);
      if ((Integer.bitCount(h) ^ mix) == 1)
        mix -= Integer.rotateLeft(mix, mix & 31);
      else
        h += h - h;
      x = Integer.rotateRight(h, seed & 31);
      y = mix ^ x - v;
      // Running xor as in cumulativeLongs, so adjacent outputs xor back to one element's packed
      // value.
      acc ^= (long) (Integer.rotateLeft(x, 3) + y ^ h) << 32 ^ x & 0xffffffffL;

      arr[i] = acc;
    }

    return arr;
  }

  /**
   * Splits up to 64 characters, read from the end, into blocks.
   *
   * @param in input string (may be null)
   * @return array of block strings
   */
  public String[] splitBlocks(String in) {
    int h = seed;
    int rev = Integer.reverse(h);
    int x = 392357857;
    int y = rev ^ 0x1762e7e1;
    String st = (in == null) ? "" : in;
    int lim = Math.min(st.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < lim; i++) {
      // Characters are taken from index lim - 1 down to 0, so each block and the block order are
      // reversed relative to the input. Joining the blocks gives the first 64 characters
      // backwards.
      int ch = st.charAt(lim - 1 - i);

      for (int r = 2; r >= 0; r--) {
        // y - y is 0, so this tests whether x is negative.
        if (y - y > x) {
          h ^= h - seed;
        } else {
          y -= (x ^ r) + ((h | r) ^ h & 0x26f);
        }
      }
      int p = y ^ (x ^ y) + (h + ch) * 305;
      int q = p - ch - (Integer.bitCount(x) ^ p);
      x -= q ^ p;
      // p ^ p is 0, so y = p ^ (q - p).
      y = p ^ q - p - (p ^ p);
      h = q + (Integer.lowestOneBit(seed) ^ q);
      cur.append((char) ch);
      // A block ends when the three low bits of the mix are zero.
      if ((7 & (Integer.rotateLeft(x, 7) - y ^ h)) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0)
      parts.add(cur.toString());
    return parts.toArray(new String[0]);
  }

  /**
   * Folds a 2D int matrix (up to 16x16) into a single long; only the shape drives the mixing.
   *
   * @param m 2D int array (may be null)
   * @return folded long
   */
  public long foldMatrix(int[][] m) {
    int h = seed;
    int rev = Integer.reverse(h);
    int x = 392357091;
    int y = rev ^ 0x1762e4e3;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          // Reads each row's first 16 entries backwards. Null rows are skipped, and rows past
          // index 15 are ignored.
          int v = m[r][cols - 1 - c];
          int[] t = new int[2];
          int p = y + (Integer.rotateRight(y, seed & 31) - Integer.rotateRight(x, y & 31));
          x = h - h;
          t[0] = (x + p) * 597;
          t[1] = p * p;
          for (int k = 0; k < 2; k++) {
            h = (Integer.bitCount(seed) ^ p) + Integer.rotateRight(p, t[k] & 31);
          }
          y = (seed | h) ^ h & 0x8e;
        }
      }
    }
    return (long) (Integer.rotateLeft(x, 20) ^ h ^ y) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Scales up to 32 doubles by deterministic factors derived from a hash of their bits.
   *
   * @param arr input double array
   * @return mapped double array
   */
  public double[] mapDoubles(double[] arr) {
    int h = seed;
    int rev = Integer.reverse(h);
    int x = 392357673;
    int y = rev ^ 0x1762e729;
    int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[lim];
    for (int i = 0; i < lim; i++) {
      // As in scaleDoubles, only the low 32 bits of the double's pattern are used.
      int bits = (int) Double.doubleToLongBits(arr[i]);
      x ^= seed * h + (x - y);
      int p = x | h;
      int q = y ^ (x & 0x195 ^ p);
      if (h + h < q) {
        q ^= Integer.rotateRight(h, x & 31) ^ x * h;
        h = Integer.rotateRight(x, seed & 31) + (x << (q & 31));
      } else {
        h = q * q - (h & 0x18d ^ p);
      }
      Integer.bitCount(q);
      y = h << (bits & 31);
      Integer.lowestOneBit(h);
      Integer.highestOneBit(h);
      for (int t = 0; t < 4; t++) {
        x -= Integer.rotateRight(x, seed & 31) - (Integer.reverse(h) ^ h);
      }

      // Same bounds as scaleDoubles: the multiplier is 1 to 128, the divisor at least 1, and the
      // sign is kept.
      out[i] = arr[i] * (((Integer.rotateLeft(x, 10) ^ h ^ y) & 0x7f) + 1.0)
          / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Splits up to 64 characters into segments whose boundaries match a hash condition.
   *
   * @param s input string (may be null)
   * @return array of segment strings
   */
  public String[] splitSegments(String s) {
    int h = seed;
    int rb = Integer.reverseBytes(h);
    int x = 392357706;
    int y = rb ^ 0x1762e74a;
    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int ch = str.charAt(i);
      int p = y - (h - seed);
      int q = p ^ p >>> (ch & 31);
      x = (h + q) * 161 ^ (x + q) * 121;
      int r;
      int k = 4;
      // The body runs exactly four times, with k at 4, 3, 2 and 1 before --k reaches 0.
      do {
        x += q - seed + ((x | q) ^ x & 0x37f);
        r = Integer.highestOneBit(seed) ^ q ^ (x + x) * 601;
      } while (--k > 0);
      h = r + q;
      y = q + (Integer.reverse(q) ^ q);

      b.append((char) ch);
      // A segment ends when bit 2 (mask 4) of the mix is clear.
      if ((4 & (Integer.rotateLeft(x, 18) ^ h ^ y)) == 0) {
        out.add(b.toString());
        b = new StringBuilder();
      }
    }
    if (b.length() > 0)
      out.add(b.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Builds cumulative values by subtracting a packed long per input element (up to 32).
   *
   * @param arr input int array
   * @return array of cumulative long values
   */
  public long[] accumulateLongs(int[] arr) {
    int h = seed;
    int bc = Integer.bitCount(h);
    int x = 392357979;
    int y = bc ^ 0x1762e85b;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long cum = 0;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      x ^= (Integer.bitCount(seed) ^ y) - (y + x) * 981;
      h += v + x ^ x * x;
      int p = Integer.rotateLeft(x, y & 31) + (h >> (seed & 31));
      Integer.highestOneBit(x);
      for (int t = 0; t < 4; t++) {
        p ^= h * h;
      }
      y = p * seed ^ ((x | seed) ^ x & 0xb0);
      // Running subtraction as in prefixLongs, so out[i - 1] - out[i] gives back element i's
      // packed value.
      cum -= (long) (Integer.rotateLeft(x, 22) - y ^ h) << 32 ^ x & 0xffffffffL;
      out[i] = cum;
    }
    return out;
  }

  /**
   * Seed-based integer mixing.
   *
   * @param in integer to be mixed
   * @return mixed integer
   */
  public int mixSeed(int in) {
    int y = seed ^ in;
    int rb = Integer.reverseBytes(y);
    int p = (rb ^ 0x1762e65a) + (rb - (y + 392357466) * 143);
    int q = y - ((p + p) * 383 - (p - 392357466));
    // p - p is 0, and the additive terms bind first, so the last operand is q + q + (p << (q &
    // 31)).
    int r = p - p ^ Integer.rotateLeft(392357466, seed & 31) ^ 0x1762e65a ^ q + q + (p << (q & 31));
    int w = in + r ^ r;
    for (int k = 0; k < 2; k++) {
      int t = p + (w - seed);
      p = t + (Integer.highestOneBit(t) ^ w);
    }
    int u = q ^ Integer.rotateRight(w, w & 31);
    return Integer.rotateLeft(w, 14) + (u + 1 ^ p) ^ u;
  }

  /**
   * Finds the index inside the array (up to 32 elements) where a computed hash equals a given
   * target. Returns the last such index or -1.
   *
   * @param arr input integer array
   * @param target target hash to find
   * @return index if found, otherwise -1
   */
  public int indexOfHash(int[] arr, int target) {
    // target seeds the state as well as being the value compared against.
    int y = seed ^ target;
    int bc = Integer.bitCount(y);
    int x = 392357187;
    int z = bc ^ 0x1762e543;
    int lim = (arr == null) ? 0 : Math.min(arr.length, 32);

    int found = -1;
    for (int i = 0; i < lim; i++) {
      int v = arr[i];
      int p = z + x;
      for (int k = 3; k > 0; k--) {
        if (p >> (x & 31) > y) {
          p ^= p - v ^ p >>> (v & 31);
        } else {
          y += x - y;
        }
      }
      x += (y + y) * 861;
      z = p ^ x + p;
      y -= Integer.lowestOneBit(v) ^ y ^ x >> (x & 31);

      // There is no break: every element up to index 31 is mixed and the last matching index wins.
      // Null, empty or unmatched input returns -1.
      if ((Integer.rotateLeft(x, 22) ^ y ^ z) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Folds up to 32 longs into a single long via rotations and mixing; a different path than
   * foldLongs.
   *
   * @param arr input long array
   * @return folded long result
   */
  public long foldLongsAlt(long[] arr) {
    int h = seed;
    int bc = Integer.bitCount(h);
    int x = 392357761;
    int y = bc ^ 0x1762e781;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[i];
      int hv = (int) (v ^ v >>> 32);
      for (int k = 2; k > 0; k--) {
        if (y - h < 30) {
          y += (seed ^ x) - (h ^ h);
        } else {
          x = x - y ^ y + x;
        }
      }
      x += y - seed;
      int rot = Integer.rotateLeft(h, seed & 31);
      int p = h ^ rot + (y + seed) * 633;
      h = p + (p >> (x & 31) ^ (x + p) * 845) - ((x | x) ^ x & 0x2e4);
      int q = x ^ h;
      if (q >= hv) {
        h = (hv ^ y) - (h - q + seed) * 423;
      } else {
        y -= ((x | y) ^ x & 0x69) - (y + x) * 619;
      }
    }
    return (long) (Integer.rotateLeft(x, 18) ^ h ^ y) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Splits up to 64 characters, read from the end, into pieces and returns them as a list.
   *
   * @param s input string
   * @return list of split strings
   */
  public List<String> splitToList(String s) {
    int h = seed;
    int rb = Integer.reverseBytes(h);
    int x = 392357655;
    int y = rb ^ 0x1762e717;
    if (s == null)
      s = "";
    int n = Math.min(s.length(), 64);
    List<String> lst = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Reads from index n - 1 down to 0, so pieces and their order are reversed relative to the
      // input. The returned list is a new ArrayList the caller can modify.
      int ch = s.charAt(n - 1 - i);
      h += (seed ^ h) + x * y;
      int p = x ^ Integer.rotateLeft(h, x & 31);
      x = p + (p + y) * 413;
      for (int k = 2; k > 0; k--) {
        if (((h | x) ^ h & 0xe1) != 5) {
          h -= Integer.rotateRight(y, x & 31);
        } else {
          h ^= Integer.reverse(y);
        }
      }
      y += (seed + y) * 223;

      cur.append((char) ch);
      // A piece ends when bits 0 and 2 of the mix (mask 5) are both clear.
      if (((Integer.rotateLeft(x, 28) - y ^ h) & 5) == 0) {
        lst.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0)
      lst.add(cur.toString());
    return lst;
  }

  /**
   * Scales up to 32 doubles by deterministic factors derived from a hash of their bits.
   *
   * @param in input double array
   * @return scaled double array
   */
  public double[] weighDoubles(double[] in) {
    int h = seed;
    int rev = Integer.reverse(h);
    int x = 392357156;
    int y = rev ^ 0x1762e524;
    int lim = (in == null) ? 0 : Math.min(in.length, 32);
    double[] res = new double[lim];
    for (int i = 0; i < lim; i++) {
      int bits = (int) Double.doubleToLongBits(in[i]);
      x += (x >>> (x & 31)) + (y + seed) * 325;
      if ((h ^ y) < bits) {
        h = (x | bits) ^ x & 0x3dd ^ x + x;
        y += Integer.rotateRight(h, h & 31);
      } else {
        y = seed * h;
      }
      int p = ((x | h) ^ x & 0x1d9) - (h + y) * 379;
      // p ^ p cancels, so h becomes bitCount(y), always 0 to 32.
      h = p ^ p ^ Integer.bitCount(y);
      // Same bounds as scaleDoubles: the multiplier is 1 to 128 and the divisor at least 1.
      res[i] = in[i] * (((Integer.rotateLeft(x, 29) + y ^ h) & 0x7f) + 1.0)
          / (Math.abs((double) y) + 1.0);
    }
    return res;
  }

  /**
   * Mixes input bits with several rounds.
   *
   * @param value input integer
   * @return mixed integer
   */
  public int mixBits(int value) {
    int y = seed ^ value;
    int z = Integer.reverse(y) ^ 0x1762e659;
    for (int k = 4; k > 0; k--) {
      int sh = y & 31;
      z += (392357465 << sh) + 392357465 * y;
      y -= Integer.rotateLeft(392357465, z & 31) + Integer.rotateLeft(y, sh);
    }
    int p = 0x1762e659 ^ (z ^ y);

    if (z << (z & 31) != 1) {
      p -= y << (seed & 31);
      z -= p >>> (seed & 31);
    } else {
      int sh = value & 31;
      y ^= Integer.rotateRight(p, sh) - (y << sh);
    }

    int q = y + (Integer.lowestOneBit(seed) ^ p);
    int r = p + (q - q ^ seed * q);
    return q ^ Integer.rotateLeft(r, 8) + (value * r ^ (q + value) * 377 ^ z);
  }

  /**
   * Splits up to 64 characters into tokens using another hash condition.
   *
   * @param text input string
   * @return array of tokens
   */
  public String[] splitTokens(String text) {
    int h = seed;
    int rev = Integer.reverse(h);
    int x = 392357385;
    int y = rev ^ 0x1762e609;
    String s = (text == null) ? "" : text;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int ch = s.charAt(i);

      int p = (y + ch) * 355 - ((seed ^ y) + x * x) * y;
      Integer.bitCount(h);
      for (int j = 0; j < 4; j++) {
        p = (h | y) ^ h & 0xd1 ^ h - y;
      }

      x = p - (y * y + (y + y) * 995);
      for (int k = 3; k > 0; k--) {
        if ((x ^ h) != 1) {
          h -= (seed | x) ^ x & 0x147 ^ y * seed;
        } else {
          y += Integer.reverse(y) ^ h;
        }
      }
      cur.append((char) ch);
      // A token ends when bits 0 and 2 of the mix (mask 5) are both clear.
      if (((Integer.rotateLeft(x, 13) - y ^ h) & 5) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0)
      out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Generates up to 64 longs with a different internal combination pattern than longSequence.
   *
   * @param n number of longs
   * @return list of longs
   */
  public List<Long> longList(int n) {
    // As in longSequence, y starts from the raw n while len is clamped to 0 to 64.
    int y = seed ^ n;
    int bc = Integer.bitCount(y);
    int x = 392357470;
    int z = bc ^ 0x1762e65e;
    List<Long> out = new ArrayList<>();
    int len = Math.min(64, Math.max(0, n));
    for (int i = 0; i < len; i++) {
      int k = len - 1 - i;
      y -= seed ^ x;
      int sh = z & 31;
      z += Integer.rotateLeft(y, sh) + (x << sh);
      int p = y + k + (x ^ Integer.highestOneBit(seed));
      int q;
      if (((z | y) ^ z & 0x120) == p) {
        z = (p | k) ^ p & 0x1a8;
        q = z + z;
      } else {
        // z - z is 0, so q is 0 on this path.
        q = z - z;
      }
      int r = p + q;

      int branch = ((z | z) ^ z & 0x64) & 3;
      switch (branch) {
        case 0:
          y ^= Integer.lowestOneBit(z);
          break;
        case 1:
          y = (k + r) * 541;
          break;
        case 2:
          z -= (k + r) * 859;
          break;
        case 3:
          r += z + y;
          break;
        default:
          z ^= r >> (y & 31);
          break;
      }
      x = r - Integer.rotateLeft(z, seed & 31);
      out.add((long) (Integer.rotateLeft(x, 27) ^ y ^ z) << 32 ^ x & 0xffffffffL);
    }
    return out;
  }

  /**
   * Folds a 2D int matrix (up to 16x16, each row read from the end) into a single long.
   *
   * @param m input 2D array (may be null)
   * @return folded long
   */
  public long foldNested(int[][] m) {
    int h = seed;
    int bc = Integer.bitCount(h);
    int x = 392357327;
    int y = bc ^ 0x1762e5cf;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          // Reads each row's first 16 entries backwards; null rows are skipped.
          int v = m[r][cols - 1 - c];
          int p = x + y;
          h = y << (y & 31) ^ p + p;
          x = Integer.highestOneBit(v) ^ h;
          y = x << (seed & 31);
          for (int t = 0; t < 3; t++) {
            if (((y | y) ^ y & 0x243) == t) {
              y += y << (v & 31) ^ y + h;
            } else {
              h -= h * y ^ (y + h) * 189;
            }
          }
          for (int u = 3; u > 0; u--) {
            if ((h + y) * 463 >= h) {
              y = h * x;
            } else {
              x ^= Integer.reverseBytes(y) ^ y ^ seed * h;
            }
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(x, 22) ^ h ^ y) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Hashes up to 64 characters of a string combined with an external seed.
   *
   * @param text input string
   * @param seedParam external seed
   * @return resulting int
   */
  public int hashStringRound(String text, int seedParam) {
    int y = seedParam ^ seed;
    int rb = Integer.reverseBytes(y);
    int x = 392357462;
    int z = rb ^ 0x1762e656;
    if (text == null)
      text = "";
    int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      int ch = text.charAt(i);
      int p = x ^ (z << (y & 31) ^ (y ^ z));
      for (int k = 2; k >= 0; k--) {
        if (z * k == 9) {
          y -= (y ^ p) - (Integer.reverseBytes(z) ^ z);
        } else {
          // y ^ y is 0, so z = y - seed.
          z = y - seed - (y ^ y);
        }
      }
      int rr = Integer.rotateRight(y, y & 31);
      x = p ^ (p + seed) * 531 + (p - seed);
      y = rr - (((ch | z) ^ z & 0x171) - (x - rr));
    }
    return Integer.rotateLeft(x, 28) + z ^ y;
  }

  /**
   * Re-keys a map by appending a hex hash of each key to the prefixed key.
   *
   * @param map input map
   * @param prefix prefix to prepend
   * @return new map with hashed keys
   */
  public Map<String, String> rekeyHashed(Map<String, String> map, String prefix) {
    int h = seed;
    int x = 0x1762e592 ^ Integer.reverse(h);
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null)
      return out;
    String pre = (prefix == null) ? "" : prefix;
    // x carries over between entries, so a key's hex tag depends on its position in the map's
    // iteration order.
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      int p = h - h ^ (h ^ h);
      for (int j = 0; j < 4; j++) {
        p ^= ((x | x) ^ x & 0x34f) - (x << (x & 31));
      }
      x -= (x << (h & 31)) + Integer.rotateRight(x, seed & 31);
      String hex = Integer.toHexString(Integer.rotateLeft(p
          - ((kh + p) * 911 ^ (Integer.highestOneBit(kh) ^ p)), 9) - x ^ h);
      out.put(pre + k + hex, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Mixes a pair of ints, then runs a Euclidean gcd on values derived from them and folds the
   * result into a long.
   *
   * @param x first integer parameter
   * @param y second integer parameter
   * @return resulting long
   */
  public long gcdHash(int x, int y) {
    int p = x ^ y ^ seed;
    int rev = Integer.reverse(p);
    int q = 392357113;
    int w = rev ^ 0x1762e4f9 ^ (392357113 >>> (seed & 31)) + p * 392357113 ^ ((p | x) ^ p & 0xad);
    for (int k = 4; k > 0; k--) {
      if (p - q != k) {
        p += w * p;
      } else {
        q = q + k ^ p * k;
      }
    }
    int sq = q * q;
    for (int k = 0; k < 3; k++) {
      if ((sq ^ k) == k) {
        p = w - p;
      } else {
        p = (p + sq) * 325;
      }
    }

    // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding (p &
    // 0xff) + 1 makes both operands at least 1, so the first % never divides by zero.
    long left = Math.abs((long) x) + (p & 0xff) + 1L;
    long right = Math.abs((long) y) + (sq & 0xff) + 1L;
    // Euclid's algorithm: when right reaches 0, prev holds the gcd, and the first step swaps the
    // pair if left < right. For 12 and 18: (12,18), (18,12), (12,6), (6,0), then 6 is returned
    // mixed with the hash.
    while (true) {
      long prev = left;
      left = right;
      if (left == 0L) {
        // The int mix is sign-extended to long before the xor, so a negative mix flips all 32 high
        // bits of the gcd.
        return prev ^ (p ^ Integer.rotateLeft(sq, 7) + w);
      }
      right = prev % left;
    }
  }

  /**
   * Folds a matrix (up to 16x16, each row read from the end) in a grid-like manner into a long.
   *
   * @param m input 2D int array
   * @return folded long
   */
  public long foldGrid(int[][] m) {
    int h = seed;
    int bc = Integer.bitCount(h);
    int x = 392357183;
    int y = bc ^ 0x1762e53f;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int v = m[r][cols - 1 - c];
          // x - x is 0, so this tests v <= 0.
          if (x - x >= v) {
            h -= Integer.rotateRight(x, h & 31);
            y = y & 0x1e0 ^ (y | h);
          } else {
            y += Integer.rotateLeft(h, seed & 31);
          }
          int p = x - (Integer.highestOneBit(h) ^ h);
          for (int s = 4; s > 0; s--) {
            int q = y ^ (p + y) * 909;
            y = q * seed ^ h >> (seed & 31);
          }
          int t = h ^ y;
          // t ^ t cancels, so x becomes p.
          x = p ^ t ^ t;
          h = x - v - v * y + h;
        }
      }
    }
    return (long) (Integer.rotateLeft(x, 24) - y ^ h) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Combines two ints into a single integer.
   *
   * @param x first integer
   * @param y second integer
   * @return combined int
   */
  public int combinePair(int x, int y) {
    int p = y ^ x ^ seed;
    int q = Integer.bitCount(p) ^ 0x1762e671;
    int r = p ^ (p + q) * 5 - Integer.rotateRight(q, p & 31);
    int w = 392357489 - ((seed ^ q) - (r + 392357489) * 353);
    int u = q ^ Integer.rotateRight(r, r & 31) + ((r | r) ^ r & 0x19a);
    int z;
    if ((u + x) * 785 < x) {
      // r ^ r is 0, so z = r - ((seed | r) ^ r & 0xb5).
      z = r - ((r ^ r) + ((seed | r) ^ r & 0xb5));
      w = (w ^ w) + (Integer.lowestOneBit(x) ^ w);
    } else {
      z = r - (seed ^ u ^ (u ^ r));
    }
    int f = (z + u) * 911;
    // z ^ (Integer.highestOneBit(seed) ^ z) reduces to highestOneBit(seed).
    return f ^ ((w | seed) ^ w & 0x235) ^ u
        ^ (z ^ (Integer.highestOneBit(seed) ^ z) ^ Integer.rotateLeft(w, 22));
  }

  /**
   * Splits up to 64 characters into runs, where a run ends when a parity condition is met.
   *
   * @param s input string
   * @return array of run strings
   */
  public String[] splitRuns(String s) {
    int h = seed;
    int rb = Integer.reverseBytes(h);
    int x = 392357302;
    int y = rb ^ 0x1762e5b6;
    String string = (s == null) ? "" : s;
    int n = Math.min(string.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int ch = string.charAt(i);

      for (int k = 3; k > 0; k--) {
        x -= (y | ch) ^ y & 0x373;
        y += (Integer.highestOneBit(x) ^ h) - (y + x);
      }
      int p = x + ((Integer.reverseBytes(ch) ^ h) - (seed ^ h));
      y = Integer.rotateRight(h, p & 31) ^ (h ^ ch);
      x = p + (Integer.bitCount(p) ^ y);

      sb.append((char) ch);
      // A run ends when bit 0 of the mix is zero.
      if (((Integer.rotateLeft(x, 3) ^ h ^ y) & 1) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0)
      out.add(sb.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Mixes a pair of ints, then runs a Euclidean gcd on values derived from them and folds the
   * result into a long.
   *
   * @param x first integer
   * @param y second integer
   * @return long hash for the pair
   */
  public long pairHash(int x, int y) {
    int p = x ^ y ^ seed;
    int q = Integer.reverse(p) ^ 0x1762e856;
    int r = p ^ (Integer.highestOneBit(x) ^ 0x1762e856);
    int w = 0x1762e856 ^ r;
    int u;
    if ((Integer.reverse(x) ^ r) != 31) {
      int t = q ^ q * q + Integer.rotateLeft(q, w & 31);
      int sh = t & 31;
      u = t ^ (r >> sh) - (w << sh);
    } else {
      u = q + q + (q << (w & 31));
    }
    int z = u - (r * w ^ w + x);
    int f = (w + z) * 237 ^ (z + x) * 303;

    // Same operand rules as gcdHash: both start at least 1, so the % loop cannot divide by zero.
    long left = Math.abs((long) x) + (r & 0xff) + 1L;
    long right = Math.abs((long) y) + (f & 0xff) + 1L;
    while (true) {
      long prev = left;
      left = right;
      if (left == 0L) {
        // The int mix is sign-extended before the xor, as in gcdHash.
        return prev ^ (r ^ Integer.rotateLeft(f, 18) ^ z);
      }
      right = prev % left;
    }
  }

  /**
   * Encodes up to 64 characters, read from the end, into printable characters in the range 32 to
   * 95.
   *
   * @param s input string (may be null)
   * @return encoded string
   */
  public String encodeString(String s) {
    int h = seed;
    int x = Integer.reverseBytes(h) ^ 0x1762e5da;
    if (s == null)
      s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Reads backwards, so output position i encodes input index n - 1 - i. Output length equals
      // min(length, 64).
      int ch = s.charAt(n - 1 - i);
      for (int j = 0; j < 3; j++) {
        int rot;
        int shifted;
        if ((h + 392357338) * 145 < j) {
          rot = Integer.rotateLeft(h, 26);
          shifted = x >>> (ch & 31);
        } else {
          rot = (x | 0x1762e5da) ^ x & 0xe1;
          shifted = Integer.rotateRight(392357338, x & 31);
        }
        x += rot ^ shifted;
      }
      for (int k = 2; k > 0; k--) {
        h -= Integer.lowestOneBit(h) ^ x;
        x -= Integer.rotateLeft(h, seed & 31) - (Integer.reverseBytes(seed) ^ h);
      }
      h = h + (ch + h) - (x ^ seed);
      int p = (h >> (x & 31)) - (Integer.reverse(seed) ^ 0x1762e5da);
      x = p + ((392357338 + seed) * 661 + seed * p);

      // (mix & 0x3f) + 32 is always 32 to 95, giving one printable ASCII character per input
      // UTF-16 unit. For example, 0x3f gives 95, '_'.
      out.append((char) (((Integer.rotateLeft(392357338, 4) + x ^ h) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Builds a running cumulative xor of packed longs, one per input element (up to 32).
   *
   * @param arr input int array
   * @return cumulative long array
   */
  public long[] runningLongs(int[] arr) {
    int h = seed;
    int rb = Integer.reverseBytes(h);
    int x = 392357693;
    int y = rb ^ 0x1762e73d;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] res = new long[n];
    long cum = 0;
    for (int i = 0; i < n; i++) {
      int v = arr[i];

      // h ^ h is 0, so this tests v >= 0.
      if ((h ^ h) <= v) {
        h = Integer.rotateLeft(x, h & 31) + (Integer.reverse(h) ^ y) - (y + y);
      } else {
        x += Integer.rotateLeft(h, h & 31) ^ h + x;
      }
      int sh = h & 31;
      // Addition binds before >>, so the whole sum x + (y - v) is shifted right arithmetically by
      // sh.
      x = (x + (y - v) >> sh) + ((seed | h) ^ h & 0x3a7);
      y = y * y + Integer.rotateRight(x, v & 31);
      switch ((Integer.highestOneBit(v) ^ h) & 3) {
        case 0:
          y = ((h | h) ^ h & 0x188) - (seed + x) * 655;
          break;
        case 1:
          y ^= y >>> sh;
          break;
        case 2:
          x += (Integer.reverse(h) ^ h) + (h - seed);
          break;
        case 3:
          x ^= Integer.highestOneBit(y) ^ y ^ ((y | x) ^ y & 0x11a);
          break;
        default:
          y += v * h - Integer.rotateRight(y, sh);
          break;
      }
      // Running xor as in cumulativeLongs.
      cum ^= (long) (Integer.rotateLeft(x, 13) + y ^ h) << 32 ^ x & 0xffffffffL;
      res[i] = cum;
    }
    return res;
  }

  /**
   * Mixes a pair of ints into a single integer.
   *
   * @param x first integer
   * @param y second integer
   * @return combined integer
   */
  public int pairMix(int x, int y) {
    int p = x ^ y ^ seed;
    int q = Integer.reverseBytes(p) ^ 0x1762e732;
    int r = 392357682 + Integer.rotateLeft(p, p & 31);
    int w = p >>> (q & 31) ^ ((p | q) ^ p & 0x213);
    int u = (r ^ w) + (r - w);
    int z;
    if ((w + u) * 497 > w) {
      z = u - (Integer.bitCount(seed) ^ u);
    } else {
      // u ^ (w ^ u) is just w.
      z = u ^ (w ^ u);
    }
    return z + Integer.rotateRight(z, w & 31) ^ Integer.rotateLeft(r, 4) - w;
  }

  /**
   * Splits up to 64 characters into groups based on an accumulated hash.
   *
   * @param s input string
   * @return array of group strings
   */
  public String[] splitGroups(String s) {
    int h = seed;
    int bc = Integer.bitCount(h);
    int x = 392357230;
    int y = bc ^ 0x1762e56e;
    if (s == null)
      s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int ch = s.charAt(i);
      // y - (y - x - 0) + h simplifies to x + h.
      y = y - (y - x - (y - y)) + h;
      int p = (h ^ seed) - h * x;
      h = p * p ^ p;
      // y ^ y is 0, so x decreases by seed * y.
      x -= (y ^ y) + seed * y;

      for (int t = 2; t > 0; t--) {
        if (Integer.rotateRight(x, y & 31) != 31) {
          x = h * h - (y << (seed & 31));
        } else {
          y += y - x + (h << (h & 31));
        }
      }

      int[] ops = new int[4];
      ops[0] = x >>> (seed & 31);
      ops[1] = Integer.rotateRight(x, seed & 31);
      ops[2] = x + ch;
      ops[3] = Integer.reverse(h) ^ x;
      for (int k = 0; k < ops.length; k++) {
        y -= ((ops[k] | y) ^ y & 0x23b) + ((x | x) ^ x & 0x246);
      }

      buf.append((char) ch);
      if (((Integer.rotateLeft(x, 24) - y ^ h) & 3) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0)
      out.add(buf.toString());
    return out.toArray(new String[0]);
  }
}
