package app.hash98;

import app.hash83.BitMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing transforms over ints, longs, doubles, bytes and strings,
 * all driven by a fixed seed. Inputs are capped (32 elements, 16x16 grids, 64 chars).
 */
public final class Mixer {

  /**
   * Every method reads this public, mutable field, so reassigning it changes every result from
   * then on; the constructor fixes its starting value.
   */
  public int seed;

  public Mixer() {
    this.seed = 767731;
  }

  /**
   * Treats null as empty and mixes at most the first 64 characters, visiting them last to first;
   * for an empty string the result comes only from the seed, salt and starting constants.
   */
  public int hashString(String s, int salt) {
    int key = salt ^ seed;
    int bits = Integer.bitCount(key);
    int t = 197266922;
    int h = bits ^ 0xbc20dea;

    String sane = (s == null ? "" : s);
    int L = Math.min(sane.length(), 64);

    for (int i = 0; i < L; i++) {
      char c = sane.charAt(L - 1 - i);

      // Because wrapping arithmetic cancels the a terms, b always equals t, and the key update
      // below reduces to Integer.bitCount(h), so after each character key lies in 0..32.
      int a = key + (Integer.reverseBytes(h) ^ h);
      int b = a + (t - a);
      // Addition binds tighter than XOR, so this adds c ^ h ^ (seed + t) to h.
      h += c ^ h ^ seed + t;
      key = b ^ (b ^ b ^ (Integer.bitCount(h) ^ b));

      for (int j = 0; j < 3; j++) {
        h -= (h >>> (h & 0x1f)) + t * key;
      }
      t -= seed + t - Integer.rotateLeft(h, h & 0x1f);
    }

    return Integer.rotateLeft(t, 7) + h ^ key;
  }

  /**
   * Returns the last position among the first 32 elements whose derived value equals key, because
   * later matches overwrite idx; it returns -1 for null, empty or no match.
   */
  public int locateIndex(int[] arr, int key) {
    int k = seed ^ key;
    int rev = Integer.reverse(k);
    int t = 197267478;
    int h = rev ^ 0xbc21016;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));

    int idx = -1;

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      k += h >>> (t & 0x1f);
      int a = h >> (h & 0x1f) ^ t;
      t = a ^ a >> (k & 0x1f);

      int b = (t + t) * 639;
      h = (b & 0x138 ^ (b | seed)) + seed * t;

      for (int j = 0; j < 3; j++) {
        // The element enters the state only through its highest set bit, and after the first pass
        // h is fixed at seed ^ k.
        t -= h ^ Integer.highestOneBit(v);
        h = seed ^ k;
      }

      // Parsed as ((rotateLeft(t, 31) - h) ^ k) == key.
      if ((Integer.rotateLeft(t, 31) - h ^ k) == key) {
        idx = i;
      }
    }

    return idx;
  }

  public int[] sortInts(int[] arr, boolean dir) {
    int k = seed;
    int rev = Integer.reverse(k);
    int u = 197266888;
    int t = rev ^ 0xbc20dc8;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      // Each out[i] is taken from the running mixer state after i + 1 steps, so the outputs depend
      // on how many elements came before.
      int a = (u + t) * 641;
      k -= t * a;
      u = a + (a - seed);

      for (int j = 0; j < 2; j++) {
        if (k + k >= u) {
          u += Integer.rotateRight(t, k & 0x1f);
        } else {
          t -= (u >> (seed & 0x1f)) - k * u;
        }
      }

      out[i] = Integer.rotateLeft(u, 17) + t ^ k;
    }

    // selection sort
    for (int pass = 0; pass < n; pass++) {
      int best = pass;
      int idx = pass + 1;
      while (idx < n) {
        boolean better = dir ? (out[idx] > out[best]) : (out[idx] < out[best]);
        if (better) {
          best = idx;
        }
        idx++;
      }
      int tmp = out[pass];
      out[pass] = out[best];
      out[best] = tmp;
    }

    return out;
  }

  public int[] bucketCounts(String s) {
    int k = seed;
    int bits = Integer.bitCount(k);
    int u = 197267507;
    int t = bits ^ 0xbc21033;

    String sane = (s == null ? "" : s);
    int L = Math.min(sane.length(), 64);

    // Nine buckets receive one increment per character of 1 to 4, so the total over all buckets
    // lies between L and 4L; an empty string yields nine zeros.
    int[] buckets = new int[9];

    for (int i = 0; i < L; i++) {
      char c = sane.charAt(L - 1 - i);

      t = t + (k + u) * 29 ^ (seed ^ k);
      // The shift amount parses as (k - (rotateLeft(u, c & 0x1f) ^ (t - k))) & 0x1f.
      u = Integer.rotateLeft(u, k - (Integer.rotateLeft(u, c & 0x1f) ^ t - k) & 0x1f) ^ c;
      k = seed + u ^ t + u;

      int j = 3;
      do {
        // This equals t & ~0x85, clearing those bits; for example t = 0xFF becomes 0x7A. The
        // do-while runs for j = 3, 2, 1.
        t = t & 0x85 ^ (t | t);
        u += k ^ j ^ ((t | u) ^ t & 0x48);
      } while (--j > 0);

      // Masking off the sign bit keeps bi non-negative, so bi % 9 is always a valid bucket index.
      int bi = ((Integer.rotateLeft(u, 28) - t ^ k) & 0x7FFFFFFF);
      int idx = bi % 9;
      buckets[idx] = buckets[idx] + ((t & 3) + 1);
    }

    return buckets;
  }

  public int[] transformInts(int[] arr) {
    int k = Integer.reverse(seed) ^ 0xbc210af;

    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      int a = (Integer.rotateRight(197267631, seed & 0x1f) ^ 197267631 >>> (v & 0x1f)) - (seed + 197267631) * 657;
      // This reduces to 2 * v - a, so the incoming k cancels and each output depends only on its
      // element and the seed.
      int b = k - (k - v + (a - v));

      for (int j = 3; j > 0; j--) {
        b -= a >> (seed & 0x1f);
        // On the last pass j is 1, so the product term is zero and only a >>> 15 is mixed in.
        a ^= 197267631 * (j - 1) + (a >>> 15);
      }

      k = b ^ (Integer.rotateRight(197267631, seed & 0x1f) ^ a + 197267631);
      out[i] = Integer.rotateLeft(197267631, 1) - k ^ a;
    }

    return out;
  }

  public String[] splitChunks(String s) {
    int k = seed;
    int rb = Integer.reverseBytes(k);
    int u = 197267681;
    int t = rb ^ 0xbc210e1;

    String sane = (s == null ? "" : s);
    int L = Math.min(sane.length(), 64);

    List<String> chunks = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < L; i++) {
      // Characters are read last to first, so the chunks hold reversed text and joining them gives
      // the first 64 characters reversed.
      char c = sane.charAt((L - 1) - i);

      int a = t - ((t + t) * 61 - (t + u));
      k ^= u << (a & 0x1f);
      u += ((seed | a) ^ a & 0x2a) + (a << (k & 0x1f));

      for (int p = 0; p < 2; p++) {
        k += k * k + (seed + k) * 997;
      }

      int m = a ^ a + k - Integer.rotateLeft(k, seed & 0x1f);

      for (int r = 0; r < 4; r++) {
        // k - k is zero, so this branch is taken exactly when m is positive.
        if (k - k < m) {
          k -= k ^ u;
        } else {
          m += (m | m) ^ m & 0x259 ^ k - m;
        }
      }

      t = (m + c) * 487 - (u >> (c & 0x1f));
      cur.append(c);

      // A chunk closes whenever bits 0 and 2 of the mixed value are both clear; any leftover text
      // becomes the final chunk, and an empty input gives an empty array.
      if (((Integer.rotateLeft(u, 25) - t ^ k) & 5) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      chunks.add(cur.toString());
    }

    return chunks.toArray(new String[chunks.size()]);
  }

  public Map<String, Integer> countStrings(String[] arr) {
    int k = seed;
    int rb = Integer.reverseBytes(k);
    int t = 197267379;
    int u = rb ^ 0xbc20fb3;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));

    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int sh = (s == null ? 0 : s.hashCode());

      int a = k ^ Integer.rotateRight(t, u & 0x1f) - (u - k);
      int b = u + ((Integer.reverse(sh) ^ t) + (u + a));
      int c = a ^ t * b;

      u = b ^ ((t | t) ^ t & 0x3d4) + (t ^ c);
      k = c ^ t - c + ((u | sh) ^ u & 0x33a);

      // Parsed as (k - seed) & 3; values 2 and 3 both take the last branch.
      int sel = k - seed & 3;
      if (sel == 0) {
        k ^= t * u - Integer.rotateLeft(k, t & 0x1f);
      } else if (sel == 1) {
        t += (t >> (sh & 0x1f)) + (k ^ k);
      } else {
        k -= Integer.rotateRight(k, t & 0x1f) - (Integer.lowestOneBit(u) ^ u);
      }

      // Keys are the trimmed string plus a hex suffix in 0..31, so one string can be counted under
      // several keys and distinct strings can share one: "a" with q = 26 and "a1" with q = 10 both
      // give "a1a". Insertion order of first appearance is kept.
      String keyS = (arr[i] == null ? "" : arr[i].trim());
      int q = (Integer.rotateLeft(t, 7) - u ^ k) & 31;
      String key = keyS + Integer.toHexString(q);

      Integer prev = counts.get(key);
      int next = (prev == null ? 0 : prev.intValue()) + 1;
      counts.put(key, Integer.valueOf(next));
    }

    return counts;
  }

  public int findMatch(int[] arr, int key) {
    int k = seed ^ key;
    int rev = Integer.reverse(k);
    int t = 197267343;
    int h = rev ^ 0xbc20f8f;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));

    int found = -1;

    for (int i = 0; i < n; i++) {
      // Four per-element values, allocated fresh for each element, drive the two inner rounds.
      int[] noise = new int[4];
      int v = arr[i];

      int a = h - (k ^ t);
      noise[0] = t << (a & 0x1f);
      noise[1] = a + seed;
      noise[2] = (t | t) ^ t & 0x296;
      noise[3] = (k | v) ^ k & 0x26d;
      for (int j = 0; j < noise.length; j++) {
        k -= (seed + k) * 803 - (k >>> (noise[j] & 0x1f));
      }

      int r = Integer.rotateLeft(t, t & 0x1f);

      for (int j = 0; j < noise.length; j++) {
        int o = k | t;
        if ((k & 0x21 ^ o) < k) {
          t += o ^ k & 0x1c8 ^ (Integer.highestOneBit(k) ^ r);
        } else {
          r -= (r | k) ^ r & 0x1c9;
        }
      }

      int b = r + ((v + t) * 865 - Integer.rotateLeft(t, k & 0x1f));
      h = b + (t ^ b);

      // As in locateIndex, the last matching position wins and -1 means none matched.
      if ((Integer.rotateLeft(t, 3) + h ^ k) == key) {
        found = i;
      }
    }

    return found;
  }

  public List<String> splitSegments(String s) {
    int k = seed;
    int bits = Integer.bitCount(k);
    int u = 197267235;
    int t = bits ^ 0xbc20f23;

    String sane = (s == null ? "" : s);
    int L = Math.min(sane.length(), 64);

    List<String> chunks = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < L; i++) {
      // Unlike splitChunks, characters are read forward, so joining the returned list reproduces
      // the first 64 characters in order.
      char c = sane.charAt(i);
      int sh = c & 0x1f;

      u ^= u + c ^ Integer.rotateRight(t, sh);
      k ^= Integer.reverse(c) ^ t;
      int a = t ^ u - k + (t ^ k);
      t = a ^ (Integer.rotateLeft(k, sh) ^ (a ^ u));

      for (int r = 4; r > 0; r--) {
        // For r = 4, 3, 2, 1 the lowest-one-bit term is 1, 2, 1, 0.
        if ((Integer.lowestOneBit(r - 1) ^ t) == 21) {
          u ^= t * u + t * t;
        } else {
          u += (k + k) * 347 - (t >>> (seed & 0x1f));
        }
      }

      cur.append(c);
      if (((Integer.rotateLeft(u, 12) ^ k ^ t) & 7) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      chunks.add(cur.toString());
    }

    return chunks;
  }

  public double[] scaleDoubles(double[] values) {
    int k = seed;
    int bits = Integer.bitCount(k);
    int u = 197267745;
    int t = bits ^ 0xbc21121;

    int n = (values == null ? 0 : Math.min(values.length, 32));
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the double's bit pattern.
      int v = (int) Double.doubleToLongBits(values[i]);

      int r = Integer.rotateLeft(t, k & 0x1f);
      k += r ^ ((k | seed) ^ k & 0x12f);
      u ^= t - seed ^ ((seed | t) ^ t & 0x209);
      t -= (v + u) * 463 ^ u * k;

      for (int j = 0; j < 3; j++) {
        int sh = t & 0x1f;
        if (u >> sh == 13) {
          t -= u * u;
        } else {
          t ^= Integer.rotateLeft(t, sh);
        }
      }

      // The multiplier lies in 1..128 and the divisor is at least 1; casting t to double before
      // Math.abs keeps the divisor positive even for Integer.MIN_VALUE. For example 2.0 with mask
      // value 3 and t = -7 gives 2.0 * 4 / 8 = 1.0. NaN, infinities and zeros keep their kind.
      out[i] = values[i] * (((Integer.rotateLeft(u, 28) + t ^ k) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
    }

    return out;
  }

  public long[] cumulativeLongs(int[] arr) {
    int k = seed;
    int rb = Integer.reverseBytes(k);
    int t = 197267214;
    int u = rb ^ 0xbc20f0e;

    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    long[] out = new long[n];
    long acc = 0L;

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      // With wrapping arithmetic this simplifies to p = k.
      int p = u - (u + k - (k + k));
      for (int j = 0; j < 2; j++) {
        t += t >> (k & 0x1f) ^ k - t;
      }

      int q = p + (t + t) * 991;
      k -= Integer.rotateRight(q, k & 0x1f) ^ t - seed;
      t ^= (t | q) ^ t & 0x264;

      for (int j = 0; j < 3; j++) {
        if (t << (seed & 0x1f) <= t) {
          q += Integer.lowestOneBit(seed) ^ k ^ q << (k & 0x1f);
        } else {
          // XOR with q twice leaves q equal to its highest set bit.
          q ^= Integer.highestOneBit(q) ^ q;
        }
      }

      u = q - (Integer.reverse(k) ^ k ^ q * k);
      // The upper word comes from the mixed int and the lower word is t zero-extended; each out[i]
      // is the XOR of every contribution so far.
      acc ^= (long) (Integer.rotateLeft(t, 4) - u ^ k) << 32 ^ t & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  public long[] accumulateLongs(int[] arr) {
    int rb = Integer.reverseBytes(seed);
    int t = 197267823;
    int u = rb ^ 0xbc2116f;

    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    long[] out = new long[n];

    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = arr[i];

      int r = Integer.rotateLeft(t, u + t + ((t | t) ^ t & 0x12e) & 0x1f);
      int sq = u * u;
      for (int p = 0; p < 4; p++) {
        u ^= (seed | u) ^ u & 0x354;
        r ^= u + p;
      }

      int q = sq - (seed ^ sq);
      t = r - ((u | q) ^ u & 0x17b);
      // Same packing as in cumulativeLongs, but subtracted, so out[i] is a running difference that
      // wraps on long overflow.
      acc -= (long) (q ^ Integer.rotateLeft(t, 31) + u) << 32 ^ t & 0xFFFFFFFFL;

      out[i] = acc;
    }

    return out;
  }

  public long gcdMix(int a, int b) {
    int x = a ^ b ^ seed;
    int y = Integer.bitCount(x) ^ 0xbc2117b;
    // Parsed as (197267835 - (...)) ^ (seed ^ y).
    int p = 197267835 - ((197267835 << (x & 0x1f)) + (197267835 >> (y & 0x1f))) ^ (seed ^ y);
    int q = y + p;
    for (int i = 0; i < 4; i++) {
      x = ((x | y) ^ y & 0x1d1) + x * x;
    }
    int r = y - (q ^ y * a);

    // Widening to long before Math.abs avoids overflow on Integer.MIN_VALUE, and the added 1 keeps
    // both operands at least 1, so Euclid never divides by zero.
    long m = Math.abs((long) a) + (x & 0xff) + 1L;
    long n = Math.abs((long) b) + (p & 0xff) + 1L;

    // Euclid's algorithm on the two adjusted magnitudes
    while (n != 0L) {
      // For m = 12 and n = 18 the pairs go (18, 12), (12, 6), (6, 0), leaving m = 6, the greatest
      // common divisor.
      long rem = m % n;
      m = n;
      n = rem;
    }

    // Subtraction binds first, so m is XORed with x ^ (rotateLeft(p, 24) - r), sign-extended to
    // long.
    return m ^ (x ^ Integer.rotateLeft(p, 24) - r);
  }
}
