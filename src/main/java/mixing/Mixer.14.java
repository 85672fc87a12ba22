/*
 * Deterministic seed-keyed mixers that fold ints, longs, doubles, strings, arrays and maps into
 * hashes, encoded strings, chunk lists, bucket maps and keyed counts. Each public method starts
 * its own local state from seed and a fixed constant, reads a capped prefix of its input (32 or 64
 * elements, some walked from last to first) and builds its result from that running state. No
 * method writes a field, so calls need no order and do not affect one another. The mutable seed is
 * the only field any method reads, so changing it changes every later result; mixWithHelper first
 * passes n through MixHasher3.
 */
package mixing;

import app.hash112.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic bit-mixing routines keyed by {@link #seed}; inputs are capped in length. */
public final class Mixer {
  /**
   * Read by every method and assigned by none; because it is public and non-final, changing it
   * between calls changes every later output for the same arguments.
   */
  public int seed = 154542;
  public final long salt;

  public Mixer() {
    salt = 220682974L;
  }

  /**
   * Combines a and b into a long by taking the greatest common divisor of two positive values
   * built from |a|, |b| and low bytes of a seed-keyed mix, then XORing further mix words onto it.
   */
  public long mixPair(int a, int b) {
    int s0 = a ^ b ^ seed;
    int s1 = Integer.reverseBytes(s0) ^ 0x0D275DD4;
    int s2 = 220683732;
    for (int i = 0; i < 2; i++) {
      s2 += s2 ^ s0;
    }
    int s3 = s1 - ((s0 + s2) * 33 + (s0 ^ a));
    int s4 = s0 ^ ((s0 | a) ^ s0 & 0xCB);
    int s5 = (s2 + s4) * 499;
    // Only the low five bits are kept, so rotate and unsigned-shift distances stay in 0..31; for
    // example a=37 gives 5.
    int shift = a & 0x1F;
    int s6 = s5 + (Integer.rotateLeft(s5, shift) - (Integer.lowestOneBit(s3) ^ s4));
    int s7 = s3 ^ (s4 >>> shift ^ s3 * a);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and adding a
    // low byte plus 1 makes u and v at least 1, so the first u % v never divides by zero.
    long u = Math.abs((long) a) + (s4 & 0xFF) + 1L;
    long v = Math.abs((long) b) + (s6 & 0xFF) + 1L;
    // Example trace with u=12, v=18: the pairs go (18,12), (12,6), (6,0), leaving u=6.
    while (v != 0) {
      long tmp = v;          // Euclidean GCD of u and v
      v = u % v;
      u = tmp;
    }
    // The int mix is sign-extended to long before the XOR, so a negative mix flips all upper 32
    // bits of the GCD.
    return u ^ (s4 ^ Integer.rotateLeft(s6, 5) ^ s7);
  }

  /**
   * Builds a histogram of the first 64 characters over 15 buckets. Each character adds a weight of
   * 1 to 4, taken from acc, to the bucket chosen by the running state, so for L characters the
   * counts sum to between L and 4L.
   */
  public int[] bucketCounts(String s) {
    int y = seed;
    int x = 220683746;
    int acc = Integer.reverse(y) ^ 0x0D275DE2;
    // A null string is treated as empty, and an empty string returns 15 zeros.
    s = (s == null) ? "" : s;
    int maxLen = 64;
    int L = Math.min(s.length(), maxLen);
    int B = 15;
    int[] counts = new int[B];
    for (int i = 0; i < L; i++) {
      char ch = s.charAt(i);
      acc ^= x - ch ^ x >>> (x & 0x1F);
      int t = x + (x - y);
      for (int k = 0; k < 4; k++) {
        int m = y + seed * acc;
        y = m ^ (Integer.reverseBytes(acc) ^ t) + (m - seed);
      }
      x = t ^ (Integer.lowestOneBit(seed) ^ t ^ acc + y);
      // Clearing the sign bit keeps idx non-negative, so idx % B falls in 0..14; for example
      // idx=47 selects bucket 2.
      int idx = (Integer.rotateLeft(x, 22) ^ y ^ acc) & 0x7FFFFFFF;
      counts[idx % B] += (acc & 3) + 1;
    }
    return counts;
  }

  /**
   * Produces min(max(n,0),64) longs, and n also seeds the state: n=-5 gives an empty list and
   * n=100 gives 64 values.
   */
  public List<Long> sequence(int n) {
    int s0 = seed ^ n;
    int s1 = 220683370;
    int s2 = Integer.reverse(s0) ^ 0x0D275C6A;
    List<Long> outList = new ArrayList<>();
    int iter = Math.min(64, Math.max(0, n));
    for (int i = 0; i < iter; i++) {
      s2 = (s2 + (s0 << (s0 & 0x1F) ^ s2 + i) + i) * 491 ^ seed + s0;
      for (int k = 1; k >= 0; k--) {
        s1 *= s0;
        s2 ^= s1 << (k & 0x1F);
      }
      for (int k = 0; k < 2; k++) {
        s0 = (s0 ^ ((s1 | seed) ^ s1 & 0x48) + s1 * s1) - (s1 - s1 - (seed + s1));
      }
      s1 += (seed ^ s0) + (s0 + s0) * 211;
      // Shift binds tighter than XOR, so the high word holds the mix and the low word equals s1
      // read as unsigned.
      long packed = (long) (Integer.rotateLeft(s1, 5) + s2 ^ s0) << 32 ^ s1 & 0xFFFFFFFFL;
      outList.add(packed);
    }
    return outList;
  }

  /**
   * Cuts the first 64 characters into chunks while reading them from last to first, so each chunk
   * holds reversed text and joining the chunks gives that prefix reversed.
   */
  public List<String> splitChunks(String s) {
    int s1 = seed;
    int s0 = 220683737;
    int s3 = Integer.reverse(s1) ^ 0x0D275DD9;
    s = (s == null) ? "" : s;
    int maxChars = 64;
    int len = Math.min(s.length(), maxChars);
    List<String> chunks = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      int t = s3 ^ Integer.rotateRight(s0, seed & 0x1F);
      int u = t - seed;
      s3 = t + Integer.rotateLeft(s1, seed & 0x1F);
      s0 = u - ((u ^ s3) + (s1 + c));
      for (int h = 1; h >= 0; h--) {
        if (s3 + h <= 30) {
          s1 -= s0 + s0 - (s3 << (s1 & 0x1F));
        } else {
          s3 -= (seed + s1) * 983;
        }
      }
      chunk.append(c);
      int boundaryVal = Integer.rotateLeft(s0, 27) - s3 ^ s1;
      // A chunk ends whenever bits 0 and 2 of the boundary value are both clear, so chunk lengths
      // depend on seed and on every character read so far.
      if ((boundaryVal & 5) == 0) {
        chunks.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }
    // Flushes the partly built chunk. Empty or null input yields an empty list and never an empty
    // chunk.
    if (chunk.length() > 0) chunks.add(chunk.toString());
    return chunks;
  }

  /**
   * Hashes up to the first 32 values, from last to first, into buckets 0..7. It stores v ^ s0
   * rather than v itself, and the LinkedHashMap holds only buckets that received a value, in the
   * order each was first used.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] data) {
    int acc = seed;
    int s1 = 220683478;
    int s0 = Integer.reverse(acc) ^ 0x0D275CD6;
    int maxIndex = 32;
    int n = (data == null) ? 0 : Math.min(data.length, maxIndex);
    final int numBuckets = 8;
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = data[n - 1 - i];
      int t = acc ^ (s1 ^ v ^ s1 << (s0 & 0x1F));
      s1 ^= (s0 | v) ^ s0 & 0xAC;
      int u = t ^ Integer.rotateRight(s1, v & 0x1F) - (s1 - seed);
      for (int j = 0; j < 3; j++) {
        int sh = s1 & 0x1F;
        // The signed shift of a negative s1 moves it toward -1, so which branch runs depends on
        // both the sign and the shift distance.
        if (s1 >> sh <= s1)
          s1 += s0 >>> sh;
        else
          s0 = s1 * s1 ^ u * j;
      }
      acc = u ^ (s0 + s0) * 305 - Integer.rotateRight(s0, u & 0x1F);
      s0 ^= s0 - v;
      // Masking the sign bit keeps h non-negative, so h % numBuckets is always in 0..7.
      int h = (Integer.rotateLeft(s1, 20) + s0 ^ acc) & 0x7FFFFFFF;

      int bucket = h % numBuckets;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(v ^ s0);
    }
    return buckets;
  }

  /**
   * Returns the index of the last element, among the first 32, at which the running check equals
   * target, or -1 if there is none. The check depends on every earlier element, so this is not a
   * plain search for the value target. Null or empty input gives -1.
   */
  public int findIndex(int[] arr, int target) {
    int s0 = seed ^ target;
    int s2 = 220683903;
    int s1 = Integer.bitCount(s0) ^ 0x0D275E7F;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      int t = s0 + (s2 - v);
      s0 = t + s1 * seed;
      s1 -= Integer.rotateLeft(s0, seed & 0x1F) + (s1 + s2) * 903;
      for (int k = 0; k < 4; k++) {
        s1 -= Integer.lowestOneBit(seed) ^ s0 ^ Integer.rotateLeft(s2, seed & 0x1F);
        s0 -= s2 - s1 - Integer.rotateRight(s1, seed & 0x1F);
      }
      s2 = Integer.rotateLeft(s2, s2 & 0x1F) ^ (s1 ^ s0);
      int check = Integer.rotateLeft(s2, 3) ^ s0 ^ s1;
      if (check == target) found = i;
    }
    return found;
  }

  /**
   * Replaces each of the first 32 inputs with a chained mixed value and returns those values
   * sorted; the original numbers do not appear in the output.
   */
  public int[] sortInts(int[] arr, boolean descending) {
    int s1 = seed;
    Integer.reverse(s1);
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    int s2 = 220683461;
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      int h = (s2 | v) ^ s2 & 0x000000E2 ^ (seed + s2) * 247;
      s1 -= (h ^ s2) + (h ^ s1);
      int s0 = h - (s2 * v + (s1 >> (v & 0x1F)));
      int r = (s0 * 433 < 0) ? Integer.rotateRight(s2, s2 & 0x1F) : s2 + (s1 * 25 - (s2 & 0x70 ^ s2));
      s2 = r ^ s1 + r;
      int finalVal = Integer.rotateLeft(s2, 22) ^ s1 ^ s0;
      out[i] = finalVal;
    }
    // Insertion sort, quadratic but bounded by 32 elements. The strict comparisons stop at equal
    // keys, so duplicates keep their relative order in both directions.
    for (int i = 1; i < len; i++) {
      int key = out[i];
      int j = i - 1;
      if (descending) {
        while (j >= 0 && out[j] < key) {
          out[j + 1] = out[j];
          j--;
        }
      } else {
        while (j >= 0 && out[j] > key) {
          out[j + 1] = out[j];
          j--;
        }
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Follows the same GCD-then-XOR scheme as mixPair but with its own mixing, so the two methods
   * give different results for the same a and b.
   */
  public long mixPairAlt(int a, int b) {
    int s0 = a ^ b ^ seed;
    int s2 = 220683863;
    int s1 = Integer.reverse(s0) ^ 0x0D275E57;
    for (int i = 0; i < 4; i++) {
      // In wrapping int arithmetic s1 + seed equals s1 exactly when seed is 0, so the first branch
      // runs on every pass unless seed is 0.
      if (s1 + seed != s1) {
        s0 += Integer.rotateRight(220683863, a & 0x1F) + (s0 + s0);
      } else {
        s1 ^= seed + 220683863;
      }
    }
    int p = s0 + 220683863;
    int q = s1 + p;
    int w = (s0 - ((Integer.reverseBytes(a) ^ s0) - p) ^ q * 220683863)
        - (((q | q) ^ q & 0x393) - Integer.rotateLeft(220683863, 23));
    for (int i = 1; i >= 0; i--) {
      // When i is 0 this test always holds. When i is 1 it holds only if w + 1 overflows, that is
      // when w is Integer.MAX_VALUE, so the i=1 pass normally takes the else branch.
      if (w + i <= w) {
        int sh = a & 0x1F;
        s2 += Integer.rotateLeft(w, sh) ^ Integer.rotateLeft(q, sh);
      } else {
        s2 ^= q + q;
      }
    }
    long u = Math.abs((long) a) + (w & 0xFF) + 1L;
    long v = Math.abs((long) b) + (s2 & 0xFF) + 1L;
    while (v != 0) {
      long tmp = v;          // Euclidean GCD of u and v
      v = u % v;
      u = tmp;
    }
    // Addition binds tighter than XOR, so q is added to the rotated s2 before either is XORed with
    // w and the GCD.
    return u ^ (w ^ Integer.rotateLeft(s2, 3) + q);
  }

  /**
   * Builds a new MixHasher3 on every call and mixes its mixSingle(n) result with seed, so the
   * output depends on both.
   */
  public int mixWithHelper(int n) {
    MixHasher3 inner = new MixHasher3();
    int y = inner.mixSingle(n);
    int s0 = seed ^ y;
    int s2 = 220683239;
    int s1 = Integer.reverse(s0) ^ 0x0D275BE7;
    for (int i = 0; i < 2; i++) {
      int t = s1 * s0;
      s2 = t + ((t + s0) * 235 + (s0 + s0) * 417);
    }
    int r = (Integer.reverse(seed) ^ s1) - Integer.rotateRight(s1, s2 & 0x1F);
    int m = s0 + y * s0;
    return Integer.rotateLeft(((seed | m) ^ m & 0x266) - (s1 - m) ^ r, 4) ^ m ^ s1;
  }

  /**
   * Folds up to the first 32 longs, reading them from last to first, and packs the final state
   * with s1 as the low word.
   */
  public long digestLongs(long[] vals) {
    int acc = seed;
    int s1 = 220682998;
    int s0 = Integer.reverse(acc) ^ 0x0D275AF6;
    int maxLen = 32;
    int n = (vals == null) ? 0 : Math.min(vals.length, maxLen);
    for (int i = 0; i < n; i++) {
      long w = vals[n - 1 - i];
      // Folds a long to an int by XORing its high and low halves; for example 0x0000000100000002
      // becomes 3.
      int lo = (int) (w ^ (w >>> 32));
      int[] parts = new int[2];
      int t = s1 - acc * s1;
      parts[0] = Integer.highestOneBit(s0) ^ t;
      parts[1] = t ^ t;
      for (int k = 0; k < 2; k++) {
        t -= Integer.highestOneBit(parts[k]) ^ t ^ (s0 + t) * 809;
      }
      s1 = t - s0 * s0;
      acc = (acc ^ s0) + lo * acc;
    }
    long packed = (long) (Integer.rotateLeft(s1, 30) - s0 ^ acc) << 32 ^ s1 & 0xFFFFFFFFL;
    return packed;
  }

  /**
   * Copies entries into insertion order, appending a hex digest of the running state to prefix
   * plus key. State carries from entry to entry, so the output keys depend on the input map's
   * iteration order. A null map gives an empty map and a null prefix counts as empty.
   */
  public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
    int acc = seed;
    int s1 = 220683565;
    int s0 = Integer.reverseBytes(acc) ^ 0x0D275D2D;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    prefix = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf turns a null key into "null", so hashCode is never called on null; values
      // are converted the same way at the put.
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      int t = s1 - Integer.rotateLeft(s0, s1 & 0x1F);
      int u = acc - (Integer.rotateLeft(acc, s0 & 0x1F) ^ acc << (seed & 0x1F)) + (s0 - hash);
      for (int j = 0; j < 2; j++) {
        s0 *= seed;
      }
      s1 = t - (t ^ s0);
      acc = u ^ (seed ^ s0);

      String newKey = prefix + key + Integer.toHexString(
          Integer.rotateLeft(s1, 9) + s0 ^ acc);
      // If a built key matches an earlier one, for example "a"+"1f" and "a1"+"f", the later entry
      // replaces the earlier one.
      out.put(newKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Folds up to the first 32 longs in array order and packs the result with lo1 as the low word.
   */
  public long foldLongs(long[] vals) {
    int s0 = seed;
    int lo1 = 220683466;
    int s1 = Integer.bitCount(s0) ^ 0x0D275CCA;
    int maxLen = 32;
    int n = (vals == null) ? 0 : Math.min(vals.length, maxLen);
    for (int i = 0; i < n; i++) {
      long w = vals[i];
      int lo = (int) (w ^ (w >>> 32));
      Integer.rotateRight(s1, s1 & 0x1F);
      s1 = Integer.rotateLeft(s0, lo & 0x1F);
      int carry = s0 + ((s0 | s1) ^ s0 & 0x1D7);
      lo1 ^= lo;
      for (int p = 2; p >= 0; p--) {
        int cmp = (lo1 | seed) ^ lo1 & 0x2E3;
        // The branch chosen on each of the three passes depends on seed and on every value read so
        // far, because lo1 accumulates each lo by XOR.
        if (cmp >= lo1) {
          carry ^= ((seed | s1) ^ s1 & 0x139) + s1 * lo1;
        } else {
          lo1 -= p;
        }
      }
      s0 = carry - ((lo + lo1) * 205 ^ s1 << (lo1 & 0x1F));
    }
    return (long) (Integer.rotateLeft(lo1, 13) - s1 ^ s0) << 32 ^ lo1 & 0xFFFFFFFFL;
  }

  /**
   * Folds up to the first 32 longs from last to first, with s2 supplying the low word of the
   * packed result.
   */
  public long mixLongs(long[] vals) {
    int s0 = seed;
    int s2 = 220683275;
    int s1 = Integer.bitCount(s0) ^ 0x0D275C0B;
    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    for (int i = 0; i < n; i++) {
      long lv = vals[n - 1 - i];
      int lo = (int) (lv ^ (lv >>> 32));
      int t = Integer.rotateLeft(s2, s2 & 0x1F);
      for (int r = 2; r > 0; r--) {
        s2 = Integer.rotateLeft(s2, s0 & 0x1F) + (s2 + s0);
      }
      for (int k = 0; k < 4; k++) {
        if (s2 + t != k) {
          s0 += s2 ^ s0;
        } else {
          t ^= s2 + k;
        }
      }
      s0 += (t | s0) ^ t & 0x2BA;
      s1 = t - (s0 * t - (t - lo));
    }
    return (long) (Integer.rotateLeft(s2, 7) + s1 ^ s0) << 32 ^ s2 & 0xFFFFFFFFL;
  }

  /**
   * Emits one character per input character, covering the first 64 characters in reverse order.
   * Each output is (mix & 63) + 32, so it falls in the printable range from space (32) to '_'
   * (95).
   */
  public String encodeString(String s) {
    int s0 = seed;
    int s2 = 220683393;
    int s1 = Integer.reverse(s0) ^ 0x0D275C81;
    s = (s == null) ? "" : s;
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = s1 ^ (s2 ^ s2);
      s0 = t + c - (s0 >>> (seed & 0x1F));
      // Masking with 3 limits the switch value to 0..3, so one of the four numbered cases handles
      // it.
      switch (Integer.rotateLeft(s2, s2 & 0x1F) & 3) {
        case 0:
          s0 = Integer.highestOneBit(seed) ^ s2 ^ (seed ^ s0) ^ s0;
          break;
        case 1:
          t ^= (t ^ s2) - (Integer.highestOneBit(s2) ^ t);
          break;
        case 2:
          t -= (s0 >>> (c & 0x1F)) + (s0 + t);
          break;
        case 3:
          s0 = Integer.rotateRight(s2, seed & 0x1F) - s0 * s0;
          break;
        default:
          s2 = s0 - s0 + Integer.rotateRight(t, c & 0x1F);
      }
      int u = (s2 ^ Integer.reverseBytes(c)) - (t - t);
      s1 = t + (Integer.rotateLeft(s0, s0 & 0x1F) ^ s0 * s0);
      s2 = u - Integer.rotateLeft(u, u & 0x1F);
      sb.append((char) (((Integer.rotateLeft(s2, 5) ^ s0 ^ s1) & 63) + 32));
    }
    return sb.toString();
  }

  /**
   * Maps each of the first 32 ints to a new int in order. x and y carry from element to element,
   * so each output depends on every earlier input as well as its own.
   */
  public int[] transformInts(int[] input) {
    int x = seed;
    int y = Integer.reverseBytes(x) ^ 0x0D275AE1;
    int N = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[N];
    for (int i = 0; i < N; i++) {
      int v = input[i];
      for (int r = 4; r > 0; r--) {
        x += (0x0D275AE1 ^ y) > 20 ? Integer.highestOneBit(220682977) ^ 0x0D275AE1 : seed + x + (x - x);
      }
      x -= 220682977 * x;
      int t = y + Integer.rotateLeft(x, v & 0x1F);
      int u = t ^ (Integer.rotateRight(t, x & 0x1F) ^ 220682977 - x);
      y = u ^ ((x | x) ^ x & 0xAD ^ ((0x0D275AE1 | u) ^ 0x281));
      out[i] = Integer.rotateLeft(220682977, 10) - y ^ x;
    }
    return out;
  }

  /**
   * Splits the first 64 characters, read in order, into tokens that keep every character, so
   * joining the tokens rebuilds that prefix. A token ends whenever bits 1 and 2 of the boundary
   * value are both clear.
   */
  public String[] splitTokens(String s) {
    int s0 = seed;
    int s2 = 220683674;
    int s1 = Integer.bitCount(s0) ^ 0x0D275D9A;
    s = (s == null) ? "" : s;
    int maxChars = 64;
    int n = Math.min(s.length(), maxChars);
    List<String> out = new ArrayList<>();
    StringBuilder tok = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      if ((s0 - 1) == s1) {
        s2 += (s1 | s2) ^ s1 & 0x26C;
      } else {
        s1 += s1 + s2 - (Integer.bitCount(s2) ^ s1);
      }
      switch ((s0 ^ c) & 3) {
        case 0:
          break;
        case 1:
          s2 = Integer.rotateRight(s2, s0 & 0x1F);
          break;
        case 2:
          s2 = (s2 & 0xC6 ^ (s2 | c)) + (s2 ^ c);
          break;
        case 3:
          s1 = s0 >> (s1 & 0x1F);
          break;
        default:
          s2 ^= (s2 + s1) * 133;
      }
      // bitCount returns 0..32, so s0 comes from a small count XORed with s1 rather than from a
      // full 32-bit mix.
      s0 = Integer.bitCount(s2 - (s2 - c ^ ((seed | s1) ^ s1 & 0xDA))) ^ s1;
      s2 = s1 ^ s0;
      tok.append(c);
      int boundary = Integer.rotateLeft(s2, 25) ^ s0 ^ s1;
      if ((boundary & 6) == 0) {
        out.add(tok.toString());
        tok = new StringBuilder();
      }
    }
    if (tok.length() > 0) out.add(tok.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Counts up to the first 32 items under keys made of the trimmed token plus one hex digit from 0
   * to 1f taken from the running state. Equal tokens can therefore be counted under different
   * keys, and a null token counts as an empty string with hash 0.
   */
  public Map<String, Integer> countTokens(String[] items) {
    int s0 = seed;
    int s2 = 220683056;
    int s1 = Integer.reverse(s0) ^ 0x0D275B30;
    int n = (items == null) ? 0 : Math.min(items.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String token = items[i];
      int h = token == null ? 0 : token.hashCode();
      s1 -= (seed | s1) ^ s1 & 0x198 ^ s1 + h;
      int t = s0 >> (s2 & 0x1F);
      Integer.reverse(h);
      Integer.rotateLeft(t, seed & 0x1F);
      for (int k = 0; k < 4; k++) {
        s1 -= s0 * t;
      }
      int sh = t & 0x1F;
      int u = t + ((s1 >>> sh) + Integer.rotateLeft(s0, sh));
      s2 = u ^ ((u | s0) ^ u & 0x1C2) - (h + s1) * 79;
      s0 -= s2 + s1 - Integer.rotateRight(s1, seed & 0x1F);
      String key = (token == null ? "" : token.trim()) + Integer.toHexString(
          (Integer.rotateLeft(s2, 7) + s1 ^ s0) & 0x1F);
      Integer prev = freq.get(key);
      // A key seen for the first time starts at 1; each later match adds one.
      freq.put(key, prev == null ? 1 : prev + 1);
    }
    return freq;
  }

  /**
   * Encodes the first 64 characters in reverse order, one output character each in the range
   * 32..95, using its own mixing chain.
   */
  public String encodeText(String s) {
    int s0 = seed;
    int s2 = 220683662;
    int s1 = Integer.reverse(s0) ^ 0x0D275D8E;
    s = (s == null) ? "" : s;
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = (s0 ^ Integer.rotateLeft(s1, s2 & 0x1F)) - (s1 >>> (s1 & 0x1F));
      s1 ^= Integer.highestOneBit(seed);
      int u = s2 ^ t >> (seed & 0x1F);
      s0 = t + (seed + u + (Integer.highestOneBit(c) ^ s1));
      // The branch depends on the character's code, so runs of low and high characters move the
      // state along different paths.
      if ((Integer.highestOneBit(s1) ^ u) <= c) {
        s1 *= seed;
        s0 -= (u + u) * 371 + Integer.rotateRight(s0, u & 0x1F);
      } else {
        u += (s0 + s1) * 857 - (u ^ s0);
      }
      int w = u - ((c | u) ^ u & 0xDF);
      s2 = w + ((s1 | w) ^ s1 & 0x1F1);
      sb.append((char) (((Integer.rotateLeft(s2, 21) + s1 ^ s0) & 63) + 32));
    }
    return sb.toString();
  }

  /**
   * Multiplies each of the first 32 values by a factor with numerator 1..128 and denominator
   * |s1|+1, which is at least 1. The factor is therefore positive and at most 128, so signs,
   * zeros, infinities and NaN pass through unchanged.
   */
  public double[] scaleDoubles(double[] v) {
    int s0 = seed;
    int s2 = 220683816;
    int s1 = Integer.reverseBytes(s0) ^ 0x0D275E28;
    int m = (v == null) ? 0 : Math.min(v.length, 32);
    double[] out = new double[m];
    for (int i = 0; i < m; i++) {
      // Only the low 32 bits of the raw IEEE-754 pattern feed the state, so values that differ
      // only in their high bits share d.
      long b = Double.doubleToLongBits(v[i]);
      int d = (int) b;
      int t = s0 ^ (s1 * s1 ^ (s2 ^ s1));
      s1 = Integer.rotateRight(s1, s2 & 0x1F) + (t >>> (t & 0x1F));
      s0 = t + (s2 >>> (d & 0x1F) ^ (s2 ^ s2));
      int u = s2 + d * s2;
      for (int k = 0; k < 3; k++) {
        s1 ^= seed + s1 + (Integer.lowestOneBit(s1) ^ u);
        u = (u + s0) * 819;
      }
      s2 = u - (Integer.lowestOneBit(u) ^ s1);
      out[i] = v[i] * (((Integer.rotateLeft(s2, 10) ^ s0 ^ s1) & 127) + 1.0) / (Math.abs((double) s1) + 1.0);
    }
    return out;
  }

  /**
   * Uses the same counting scheme as countTokens, trimmed item plus a hex suffix from 0 to 1f,
   * with a different state update; a null item counts as an empty string with hash 0.
   */
  public Map<String, Integer> countKeys(String[] items) {
    int s0 = seed;
    int s2 = 220683839;
    int s1 = Integer.reverse(s0) ^ 0x0D275E3F;
    int n = (items == null) ? 0 : Math.min(items.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String k = items[i];
      int hk = k == null ? 0 : k.hashCode();
      for (int j = 3; j > 0; j--) {
        int t = s2 - (Integer.reverseBytes(hk) ^ s1 ^ (s2 + s1) * 217);
        s2 = (t & 0x22A ^ (t | s1)) - (Integer.reverse(s1) ^ s0);
      }
      // The product wraps, so the test compares overflowed values rather than the true product and
      // can switch sign for large hashes.
      if (s2 * hk < s2) {
        s2 += s1 * hk;
        s1 ^= Integer.rotateLeft(s0, s0 & 0x1F);
      } else {
        s1 = s1 + s1 - (Integer.reverseBytes(seed) ^ s0);
      }
      int u = s0 + ((s0 | s0) ^ s0 & 0x298);
      s0 = u ^ (s1 + u) * 359;
      int w = s2 - ((s2 + s1) * 573 - (s2 - hk));
      s2 = w + (w - s1);
      int kkey = (Integer.rotateLeft(s2, 15) ^ s0 ^ s1) & 0x1F;
      String key = (k == null ? "" : k.trim()) + Integer.toHexString(kkey);
      Integer prev = freq.get(key);
      freq.put(key, prev == null ? 1 : prev + 1);
    }
    return freq;
  }

  /**
   * Encodes the first 64 characters in reverse order, mapping each to 32 plus six bits of state,
   * which gives characters from space to '_'.
   */
  public String encodeChars(String s) {
    int s0 = seed;
    int s2 = 220683270;
    int s1 = Integer.reverse(s0) ^ 0x0D275C06;
    s = (s == null) ? "" : s;
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = s0 ^ s2 << (seed & 0x1F);
      for (int k = 4; k > 0; k--) {
        Integer.highestOneBit(t);
        t ^= s1 - s1;
      }
      Integer.highestOneBit(t);
      for (int k = 0; k < 4; k++) {
        // Each pass multiplies s1 by 1 - t in wrapping arithmetic, so four passes scale s1 by (1 -
        // t) to the fourth power.
        s1 -= t * s1;
      }
      int u = s1 + c;
      int w = u * 17 + (t + t);
      s2 = (t >> (w & 0x1F)) - (Integer.reverse(c) ^ w);
      s0 = (t ^ Integer.reverse(s2)) + u * 265;
      int outVal = (Integer.rotateLeft(s2, 2) - s1 ^ s0) & 63;
      out.append((char) (32 + outVal));
    }
    return out.toString();
  }

  /**
   * Mixes a, b and seed into one int with a single three-way branch on the low two bits of a mix
   * word: 0 and 1 have their own cases, and 2 and 3 share the default.
   */
  public int combine(int a, int b) {
    int s0 = a ^ b ^ seed;
    int s1 = 220683244;
    int s2 = (Integer.reverseBytes(s0) ^ 0x0D275BEC) - (220683244 - a ^ s0 * seed);
    switch (((s0 | s2) ^ s0 & 0x20D) & 3) {
      case 0:
        s1 = 220683244 + (s0 + s0) * 665;
        break;
      case 1:
        s2 += seed + s0 - 220683244 * s2;
        break;
      default:
        s2 = 220683244 * a + (220683244 - seed);
    }
    int m = (s2 - (s0 - a)) * s1;
    // The rotation moves the low three bits of s1 to the top of the word before the final XOR with
    // s0 and m.
    return Integer.rotateLeft(s1, 29) ^ s0 ^ m;
  }
}
