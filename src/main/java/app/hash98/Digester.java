/*
 * Derives repeatable hashes, scrambled arrays, counted key maps, chunked strings and printable
 * encodings from strings, int, long, double and byte arrays, string maps and int pairs. Each
 * method runs its own chain of rotations, bit counts and multiplications. Every method starts its
 * mixing state from the seed field and keeps that state in locals, and no method writes a field,
 * so for a given seed and input a call returns the same result whatever was called before. Arrays
 * are capped at 32 elements, strings at 64 characters and matrices at 16 by 16, and null arrays,
 * strings and maps are treated as empty. Several long results pack a mixed int into the high 32
 * bits and the unsigned bits of h into the low 32.
 */
package app.hash98;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash43.HashMixer10;

/**
 * {@link Digester}: deterministic mixing and hashing routines over size-capped inputs.
 */
public final class Digester {
  /**
   * Fixed at construction to 636600113L and never reassigned, since it is final.
   */
  public final long salt;
  /**
   * Starting state for every method. It is public and not final, so assigning it changes all later
   * results; the no-arg constructor sets 442467, so fresh instances agree with each other.
   */
  public int seed;

  public Digester() {
    this.seed = 442467;
    this.salt = 636600113L;
  }

  /**
   * Counts occurrences of keys built from each of the first 32 items: the trimmed text plus a hex
   * suffix taken from the running state. The state carries over between items, so the same string
   * at two positions can get different suffixes and be counted under separate keys, while equal
   * keys add to one entry. A null item contributes hash 0 and no text. The LinkedHashMap keeps
   * first-insertion order.
   */
  public Map<String, Integer> countHexKeys(String[] items) {
    int x = seed;
    int reversed = Integer.reverseBytes(x);
    int h = 636600831;
    int k = reversed ^ 0x25f1c1ff;
    // Only the first 32 items are read: 40 items give len 32, and null gives 0 and an empty map.
    int len = (items == null) ? 0 : Math.min(items.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < len; i++) {
      String t = items[i];
      int hash = (t == null) ? 0 : t.hashCode();
      int s = Integer.rotateLeft(k, hash & 0x1f) - (x ^ k);
      int g = h - Integer.rotateLeft(k, h & 0x1f);
      int rep = 4;
      do {
        if ((s + rep) * 697 == rep) {
          s ^= (k | s) ^ k & 0x1a5;
        } else {
          s = (Integer.bitCount(g) ^ k) - Integer.rotateLeft(k, seed & 0x1f);
        }
      } while (--rep > 0);
      int live = seed;
      h = g - ((g + k) * 787 - k * live);
      if (((s | hash) ^ s & 0x288) > hash) {
        int m = s + (k + hash - (h - k));
        s = m + (m - live);
      } else {
        h -= Integer.rotateRight(s, h & 0x1f) - ((seed | h) ^ h & 0x74);
      }
      x = (h + hash) * 437 + (hash + s) ^ s;
      String raw = items[i];
      // Masking with 0x1f keeps the suffix value in 0..31, so toHexString adds one or two digits;
      // a value of 26 becomes "1a", turning item " abc " into key "abc1a".
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 17) - k ^ x) & 0x1f);
      // getOrDefault starts an unseen key at 0, so its first occurrence stores 1 and a repeat
      // stores 2.
      out.put(key, out.getOrDefault(key, 0) + 1);
    }
    return out;
  }

  /**
   * Folds the first 32 longs, visited last to first, into one long. Each element's 32-bit halves
   * are XORed together and XORed into k, which then feeds x and h for the next element.
   */
  public long mixLongs(long[] xs) {
    int x = seed;
    int reversed = Integer.reverseBytes(x);
    int h = 636600649;
    int k = reversed ^ 0x25f1c149;
    int len = (xs == null) ? 0 : Math.min(xs.length, 32);

    for (int i = 0; i < len; i++) {
      // Reverse index: for len 3 the visit order is xs[2], xs[1], xs[0].
      long v = xs[(len - 1) - i];
      // Upper half XOR lower half, with the cast keeping the low 32 bits, so 0x0000000100000002L
      // folds to 3.
      int folded = (int) (v ^ v >>> 32);
      int s = x + (x - k);
      int g = h ^ Integer.rotateLeft(k, seed & 0x1f) - (k ^ k) ^ (seed ^ s);

      int rep = 3;
      while (rep-- > 0) {
        if (((g | rep) ^ g & 0xfc) > k) {
          s = g - k;
        } else {
          g += k ^ rep;
        }
      }

      k ^= folded;
      int mixer = (s + k) * 231;
      x = s + (mixer + s ^ k * mixer);
      h = mixer + ((x + x) * 313 ^ (seed ^ x));
    }

    // The mixed int is shifted into the high word, and h is masked with 0xffffffffL before the XOR
    // so that a negative h does not sign-extend into the high word. An empty or null array returns
    // the packing of the initial h, x and k.
    return (long) (Integer.rotateLeft(h, 22) ^ x ^ k) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Cuts the first 64 characters into chunks while walking them from last to first. Each chunk
   * therefore holds characters in reverse, and joining the chunks gives the reversed 64-character
   * prefix. A chunk closes after the current character when bit 1 of the mixed state is clear.
   */
  public String[] splitChunks(String input) {
    int x = seed;
    int h = Integer.bitCount(x) ^ 0x25f1c1f1;
    String s = (input == null) ? "" : input;

    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < len; i++) {
      // Characters at index 64 and beyond are never read; for "abc" the visit order is 'c', 'b',
      // 'a'.
      char c = s.charAt((len - 1) - i);
      int g = h + (seed + h ^ h - c);
      int shift = x & 0x1f;
      Integer.reverseBytes(636600817);
      for (int r = 0; r < 4; r++) {
        g = (g ^ 0x25f1c1f1) + (Integer.lowestOneBit(seed) ^ x);
      }
      int m = g ^ (x << (seed & 0x1f)) + (x + x);
      h = m ^ (m >>> shift ^ m << shift);
      // Advances x by a fixed step per character, wrapping on int overflow.
      x += 1689208033;

      // The character is appended before the boundary test, and a new builder is only flushed
      // after an append, so no chunk is empty.
      sb.append(c);
      if (((Integer.rotateLeft(636600817, 26) ^ x ^ h) & 2) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    // Adds the trailing chunk that met no boundary; empty or null input yields an empty array.
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Produces min(64, max(0, n)) packed longs. n is also XORed into the starting x, so it shapes
   * the values as well as the count.
   */
  public List<Long> generateLongSequence(int n) {
    int x = seed ^ n;
    int k = 0x25f1c21b ^ Integer.reverseBytes(x);
    List<Long> out = new ArrayList<>();
    // Clamps the count: n = -5 gives 0 entries, n = 10 gives 10, and n = 100 gives 64.
    int m = Math.min(64, Math.max(0, n));

    for (int i = 0; i < m; i++) {
      x += k + i;
      int g = k * x ^ (seed ^ x);

      int rep = 1;
      while (rep-- > 0) {
        if ((k ^ g) <= x) k ^= g + x;
        else x = g + g;
      }

      int a = g ^ (Integer.reverse(k) ^ g);
      int b = a - (a + x ^ seed * k);
      // Each entry packs a mixed int in the high word and the unsigned bits of b in the low word.
      out.add((long) (Integer.rotateLeft(b, 23) - k ^ x) << 32 ^ b & 0xffffffffL);
    }

    return out;
  }

  /**
   * Reads the first 64 characters front to back, so concatenating the returned chunks reproduces
   * that prefix exactly. A chunk ends when bits 1 and 2 of the mixed state are both clear.
   */
  public String[] splitHashed(String s) {
    int a = seed;
    int h = Integer.bitCount(a) ^ 0x25f1c07a;
    String t = (s == null) ? "" : s;

    int n = Math.min(t.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder b = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = t.charAt(i);

      int g = a - (((seed | a) ^ a & 0xe4) + h * c);
      h = (h ^ Integer.highestOneBit(636600442)) + (g << (c & 0x1f));
      int live = seed;

      int v;
      // The low two bits pick the branch: 0 and 1 have their own cases, and both 2 and 3 fall to
      // default.
      switch (h << (live & 0x1f) & 3) {
        case 0:
          v = g >> (live & 0x1f);
          break;
        case 1:
          v = g - h * c;
          break;
        default:
          v = g + (h - h);
          break;
      }

      int rep = 4;
      while (rep-- > 0) {
        int p;
        int q;
        if (v - rep != 4) {
          p = h * 636600442;
          q = v - h;
        } else {
          p = 0x25f1c07a ^ h;
          q = (h | v) ^ h & 0x22c;
        }
        h -= p + q;
      }

      a = v + (h + v) * 293 + (seed * h ^ (h ^ c));
      b.append(c);

      // Mask 6 tests bits 1 and 2, and both must be zero to close the chunk; for example, 4 or 2
      // keeps it open, while 8 closes it.
      if (((Integer.rotateLeft(636600442, 8) + h ^ a) & 6) == 0) {
        out.add(b.toString());
        b = new StringBuilder();
      }
    }

    if (b.length() > 0) out.add(b.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Distributes the first 64 characters, read last to first, over 10 buckets, adding a weight of 1
   * to 4 per character. The bucket totals therefore sum to between n and 4n, and empty input
   * returns ten zeros.
   */
  public int[] bucketCounts(String input) {
    int x = seed;
    int reversed = Integer.reverse(x);
    int h = 636600763;
    int k = reversed ^ 0x25f1c1bb;
    String s = (input == null) ? "" : input;

    int n = Math.min(s.length(), 64);
    int[] buckets = new int[10];

    for (int i = 0; i < n; i++) {
      int[] parts = new int[2];
      char ch = s.charAt((n - 1) - i);
      Integer.bitCount(x);
      Integer.rotateLeft(h, seed & 0x1f);
      int g = x + (Integer.bitCount(k) ^ k);
      h = Integer.rotateRight(k, k & 0x1f);
      x = g - ((k + k) * 587 - Integer.rotateLeft(k, ch & 0x1f));
      parts[0] = x * k;
      parts[1] = k * h;
      for (int r = 0; r < 2; r++) {
        x ^= parts[r] + h;
      }
      // Clearing the sign bit with 0x7fffffff keeps the remainder in 0..9, since % on a negative
      // int would give a negative index. The weight (k & 3) + 1 is 1 when k ends in binary 00 and
      // 4 when it ends in 11.
      buckets[((Integer.rotateLeft(h, 9) + k ^ x) & 0x7fffffff) % 10] += (k & 3) + 1;
    }

    return buckets;
  }

  /**
   * Uses the same key-and-count scheme as countHexKeys with a different mixing chain. Here k is
   * seeded from seed's bit count rather than its reversed bytes, and the suffix uses a 20-bit
   * rotation.
   */
  public Map<String, Integer> countHexKeysAlt(String[] items) {
    int x = seed;
    int bits = Integer.bitCount(x);
    int h = 636601076;
    int k = bits ^ 0x25f1c2f4;
    int len = (items == null) ? 0 : Math.min(items.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < len; i++) {
      String t = items[i];
      int hash = (t == null) ? 0 : t.hashCode();

      int v = h ^ Integer.lowestOneBit(k);
      int g;
      if (Integer.rotateLeft(v, x & 0x1f) > 18) {
        g = v - v;
        x += Integer.reverse(x) ^ k ^ x >>> (g & 0x1f);
      } else {
        g = v + (Integer.lowestOneBit(seed) ^ v);
      }
      x -= k >>> (x & 0x1f) ^ k * k;
      h = g - ((hash | k) ^ k & 0x23e);

      String raw = items[i];
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 20) - k ^ x) & 0x1f);
      out.put(key, out.getOrDefault(key, 0) + 1);
    }
    return out;
  }

  /**
   * Iterates the first 32 positions last to first, updating h, k and x through a branch on x's bit
   * count and two rounds of mixing. It then packs the final state the same way as mixLongs.
   */
  public long foldLongs(long[] xs) {
    int x = seed;
    int reversed = Integer.reverseBytes(x);
    int h = 636600666;
    int k = reversed ^ 0x25f1c15a;
    int len = (xs == null) ? 0 : Math.min(xs.length, 32);

    for (int i = 0; i < len; i++) {
      long v = xs[(len - 1) - i];

      if ((Integer.bitCount(x) ^ h) != h) {
        int rot = Integer.rotateLeft(x, k & 0x1f) ^ (Integer.reverseBytes(seed) ^ k);
        h = rot ^ (x >>> (x & 0x1f)) + (k + rot);
      } else {
        k += (Integer.reverseBytes(k) ^ h) - ((x | k) ^ x & 0x306);
      }

      int g = x + (k >>> (k & 0x1f) ^ (Integer.highestOneBit(k) ^ k));
      for (int r = 0; r < 2; r++) {
        if (((k | g) ^ k & 0x93) != h) {
          h += Integer.rotateLeft(g, seed & 0x1f);
        } else {
          g -= Integer.rotateRight(h, r & 0x1f) ^ Integer.rotateRight(h, seed & 0x1f);
        }
      }

      int low = Integer.lowestOneBit(seed) ^ g;
      int live = seed;
      k = low ^ ((g | live) ^ g & 0x386);
      x = g + (k - live);
    }

    // The high word is rotateLeft(h, 9) ^ x ^ k, and the low word is h's unsigned 32 bits.
    return (long) (Integer.rotateLeft(h, 9) ^ x ^ k) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Returns running sums: out[i] is the wrapping long total of the packed values for elements
   * 0..i, so packed values 5 and 7 would give [5, 12]. The state also carries across elements, so
   * each entry depends on all earlier inputs.
   */
  public long[] cumulativeLongs(int[] xs) {
    int x = seed;
    int bits = Integer.bitCount(x);
    int h = 636600275;
    int k = bits ^ 0x25f1bfd3;
    int len = (xs == null) ? 0 : Math.min(xs.length, 32);
    long[] out = new long[len];

    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int v = xs[i];

      for (int r = 0; r < 3; r++) {
        k += k * x;
      }
      x += Integer.reverse(k) ^ h;
      int g = k - Integer.rotateLeft(x, v & 0x1f);
      k = g - ((Integer.bitCount(seed) ^ g) - h * h);

      int d = 4;
      while (d-- > 0) {
        if (Integer.rotateRight(x, x & 0x1f) != d) {
          h ^= x * v;
        } else {
          x += k - k;
        }
      }

      // Long addition wraps on overflow rather than throwing.
      acc += (long) (Integer.rotateLeft(h, 11) - k ^ x) << 32 ^ h & 0xffffffffL;
      out[i] = acc;
    }

    return out;
  }

  /**
   * Maps the first 32 ints to an index-aligned array. Each output depends on its own input and,
   * through h, k and x carried forward, on every earlier input.
   */
  public int[] transformInts(int[] xs) {
    int x = seed;
    int reversed = Integer.reverse(x);
    int h = 636600704;
    int k = reversed ^ 0x25f1c180;
    int len = (xs == null) ? 0 : Math.min(xs.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int v = xs[i];
      int shift = h & 0x1f;

      int g;
      if (Integer.rotateLeft(h, shift) <= k) {
        k -= k - v ^ (Integer.reverse(k) ^ k);
        g = x - ((h >>> shift) + ((k | v) ^ k & 0x3db));
      } else {
        g = x + (h + k) * 947;
      }

      int[] parts = new int[2];
      int m = g - (Integer.rotateLeft(k, v & 0x1f) + (g - g));
      parts[0] = h & 0x266 ^ (h | k);
      parts[1] = k * m;
      for (int r = 0; r < 2; r++) {
        int part = parts[r];
      }

      h = m ^ Integer.bitCount(v);
      k = (v + m) * 559;
      x = m - h;
      out[i] = Integer.rotateLeft(h, 27) - k ^ x;
    }

    return out;
  }

  /**
   * Produces one int per position for the first 32 elements, computed from h, k and x, which carry
   * over from position to position.
   */
  public int[] scrambleInts(int[] xs) {
    int x = seed;
    int reversed = Integer.reverseBytes(x);
    int h = 636600266;
    int k = reversed ^ 0x25f1bfca;
    int len = (xs == null) ? 0 : Math.min(xs.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int v = xs[i];

      int n = 3;
      do {
        if (seed + h != h) {
          x -= x >>> (x & 0x1f);
        } else {
          h ^= k * x ^ h - h;
        }
      } while (--n > 0);

      Integer.rotateLeft(h, v & 0x1f);
      for (int r = 0; r < 2; r++) {
        h = k - k;
      }
      x = Integer.rotateRight(k, (x ^ h - seed) & 0x1f) + ((k | k) ^ k & 0x278);
      h += k * h;

      out[i] = Integer.rotateLeft(h, 19) ^ x ^ k;
    }

    return out;
  }

  /**
   * Multiplies each of the first 32 doubles by a factor of (7-bit state value + 1) / (|h| + 1).
   * The numerator lies in 1..128 and the divisor is at least 1, so the factor never exceeds 128
   * and no division by zero occurs.
   */
  public double[] scaleDoubles(double[] xs) {
    int x = seed;
    int h = Integer.reverse(x) ^ 0x25f1c16f;
    int len = (xs == null) ? 0 : Math.min(xs.length, 32);
    double[] out = new double[len];

    for (int i = 0; i < len; i++) {
      int[] parts = new int[2];
      // The cast binds before the multiply, so only the low 32 bits of the double's bit pattern
      // reach the state.
      x -= (int) Double.doubleToLongBits(xs[i]) * 636600687 ^ 636600687 >>> (h & 0x1f);
      int shift = x & 0x1f;
      parts[0] = (h + (h >> shift ^ x + 636600687) + x) * 847;
      parts[1] = -246780110;
      for (int r = 0; r < 2; r++) {
        int part = parts[r];
      }

      int g = 636600687 - seed ^ Integer.rotateLeft(x, shift) ^ (x >> 15) - (636600687 << (seed & 0x1f));
      int c = 3;
      do {
        g = Integer.rotateLeft(g, shift) - g * 636600687;
      } while (--c > 0);

      h = g + (x ^ g);
      // Math.abs is applied after widening to double, so h = Integer.MIN_VALUE gives 2147483648.0
      // rather than a negative. With a masked value of 3 and h = -1, the factor is 4 / 2, which
      // turns 2.0 into 4.0. A NaN input stays NaN.
      out[i] = xs[i] * (((Integer.rotateLeft(636600687, 7) + h ^ x) & 0x7f) + 1.0)
          / (Math.abs((double) h) + 1.0);
    }

    return out;
  }

  /**
   * Copies every entry into a new insertion-ordered map, renaming each key to prefix + key + a hex
   * suffix from state carried across entries. The iteration order of kv decides the suffixes, so
   * the same contents in another order can give different keys. Entries are not capped.
   */
  public Map<String, String> prefixKeys(Map<String, String> kv, String prefix) {
    int x = seed;
    int h = Integer.reverse(x) ^ 0x25f1c1d5;
    Map<String, String> out = new LinkedHashMap<>();

    if (kv == null) return out;
    String p = (prefix == null) ? "" : prefix;

    for (Map.Entry<String, String> e : kv.entrySet()) {
      // A null key or value becomes the text "null" through String.valueOf.
      String k = String.valueOf(e.getKey());
      int s = k.hashCode();

      int b = h + (636600789 + h);
      int t = 4;
      do {
        int shift = b & 0x1f;
        if (636600789 >>> shift >= x) b ^= (b >> shift) + (b - s);
        else b += b ^ x;
      } while (--t > 0);

      x = x - (b * b + (0x25f1c1d5 ^ b)) + 636600789;
      h = (b + b) * 771;

      // The suffix is the full 32-bit hex text of 1 to 8 digits, not masked to 5 bits as in the
      // counting methods.
      String outKey = p + k + Integer.toHexString(Integer.rotateLeft(636600789, 31) - h ^ x);
      // If two entries produce the same output key, put keeps the later value.
      out.put(outKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Depends only on first ^ second ^ seed. Swapping the arguments therefore gives the same result,
   * and mixPair(1, 2) equals mixPair(0, 3), since both pairs XOR to 3.
   */
  public int mixPair(int first, int second) {
    int n = first ^ second ^ seed;
    int bits = Integer.bitCount(n);
    int h = 636600314;
    int k = bits ^ 0x25f1bffa;
    int g = k ^ (n << 26) + (k ^ k);

    int rep = 1;
    while (rep-- > 0) {
      int m = h ^ (g + g) * 245;
      h = m - ((m + m) * 185 ^ g + rep);
    }

    return n ^ Integer.rotateLeft(h - ((h | h) ^ h & 0x154 ^ n << (seed & 0x1f)), 29) + (g ^ n);
  }

  /**
   * Running differences: acc starts at 0 and each packed value is subtracted, so out[i] is the
   * negated wrapping sum of values 0..i. Packed values 5 and 7 would give [-5, -12].
   */
  public long[] accumulateLongs(int[] xs) {
    int x = seed;
    int bits = Integer.bitCount(x);
    int h = 636600461;
    int k = bits ^ 0x25f1c08d;
    int len = (xs == null) ? 0 : Math.min(xs.length, 32);
    long[] out = new long[len];

    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int v = xs[i];

      for (int r = 0; r < 2; r++) {
        if (k + h < 29) {
          k = (x + h) * 623;
        } else {
          x -= (seed + k) * 477;
        }
      }
      k += h + v;

      int rep = 3;
      do {
        k += Integer.rotateLeft(k, h & 0x1f) >= h ? h - seed + (x + h) : h - x;
      } while (--rep > 0);

      int g = h + ((h + k) * 957 - (v ^ x));
      int mix = g + g ^ (Integer.reverse(g) ^ g);
      h = mix - (Integer.reverse(k) ^ mix);

      acc -= (long) (Integer.rotateLeft(h, 11) - k ^ x) << 32 ^ h & 0xffffffffL;
      out[i] = acc;
    }

    return out;
  }

  /**
   * Takes the gcd of two longs derived from |first| and |second|, then XORs it with mixed state.
   * Each operand gets a mixed byte plus 1 added, so both are at least 1 and the loop starts with B
   * nonzero.
   */
  public long gcdMix(int first, int second) {
    int n = first ^ second ^ seed;
    int bits = Integer.bitCount(n);
    int h = 636600960;
    int k = bits ^ 0x25f1c280;

    if (((k | k) ^ k & 0x174) <= n) {
      h = Integer.rotateLeft(k, first & 0x1f);
      k ^= k + first - Integer.rotateRight(h, k & 0x1f);
    } else {
      n ^= 636600960 + first;
    }

    int x = seed;
    int g = k - k * x ^ (Integer.rotateLeft(h, x & 0x1f) ^ n * first);
    int m = n - ((g ^ h) - g * h);
    int q = g ^ (g - seed ^ g << (h & 0x1f));

    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, at 2147483648.
    long A = Math.abs((long) first) + (m & 0xff) + 1L;
    long B = Math.abs((long) second) + (h & 0xff) + 1L;
    // Euclid's algorithm: A ends up as the gcd
    while (B != 0L) {
      // For A = 12 and B = 18, the pairs go (18, 12), (12, 6), (6, 0), leaving A = 6.
      long tmp = A % B;
      A = B;
      B = tmp;
    }

    // The int on the right is sign-extended to long, so a negative mix flips all upper 32 bits of
    // the gcd.
    return A ^ (m ^ Integer.rotateLeft(h, 29) + q);
  }

  /**
   * A third variant of the counting scheme, with its own chain. Keys are the trimmed item text
   * plus a 0..31 hex suffix taken from a 3-bit rotation of h.
   */
  public Map<String, Integer> countTrimmedKeys(String[] items) {
    int x = seed;
    int reversed = Integer.reverse(x);
    int h = 636600878;
    int k = reversed ^ 0x25f1c22e;
    int len = (items == null) ? 0 : Math.min(items.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < len; i++) {
      String t = items[i];
      int hash = (t == null) ? 0 : t.hashCode();

      if (k - hash <= h) {
        int v = k + (h >> (h & 0x1f));
        k = v - (Integer.rotateRight(h, seed & 0x1f) ^ (x ^ v));
      } else {
        k = x - x;
      }

      int shifted = h << (h & 0x1f);
      h = shifted ^ Integer.rotateLeft(shifted, shifted & 0x1f) - (Integer.highestOneBit(k) ^ x);
      x -= (hash + h) * 785;

      String raw = items[i];
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 3) + k ^ x) & 0x1f);
      out.put(key, out.getOrDefault(key, 0) + 1);
    }
    return out;
  }

  /**
   * Folds up to 16 rows of up to 16 columns each into one packed long, reading each row right to
   * left. Rows may differ in length, and null rows are skipped without touching the state.
   */
  public long foldMatrix(int[][] m) {
    int x = seed;
    int bits = Integer.bitCount(x);
    int h = 636600495;
    int k = bits ^ 0x25f1c0af;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);

    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);

      for (int j = 0; j < cols; j++) {
        int[] a = new int[4];
        // cols is taken per row, so a 3-element row is read at indexes 2, 1, 0.
        int v = m[i][(cols - 1) - j];
        int g = h ^ (k + h) * 431 + (x - v);
        a[0] = k - seed;
        a[1] = Integer.highestOneBit(v) ^ k;
        a[2] = k ^ g;
        a[3] = Integer.rotateLeft(g, x & 0x1f);

        for (int q = 0; q < 4; q++) {
          x = (g + k) * 903 + (Integer.bitCount(a[q]) ^ k);
        }

        int t = k ^ Integer.reverseBytes(x);
        x -= x - seed ^ (Integer.lowestOneBit(v) ^ g);
        if (x + t > 0) {
          k = t + (x + x);
        } else {
          k = t ^ x - t - (g + g) * 893;
        }
        h = g - ((x | g) ^ x & 0x21c);
      }
    }

    return (long) (Integer.rotateLeft(h, 4) + k ^ x) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Emits one printable character per input character for the first 64, reading from the end.
   * Output character i therefore comes from input character n-1-i, and the output length is
   * min(length, 64).
   */
  public String encodeReversed(String input) {
    int x = seed;
    int bits = Integer.bitCount(x);
    int h = 636600490;
    int k = bits ^ 0x25f1c0aa;
    String s = (input == null) ? "" : input;

    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt((n - 1) - i);

      int g = x - h * x;
      int m = k - (h >> (g & 0x1f));
      int rep = 3;
      do {
        int live = seed;
        g ^= m * live ^ (m + live) * 925;
        m ^= h + h - ((live | h) ^ h & 0x23d);
      } while (--rep > 0);

      int rotated = Integer.rotateLeft(g, ch & 0x1f);
      int live = seed;
      h -= rotated ^ g + live;
      k = h ^ h;
      x = g - (g * g + (live ^ h));

      // The 6-bit mask plus 32 keeps each code in 32..95, from space to underscore; a masked value
      // of 33 becomes 'A'.
      out.append((char) (((Integer.rotateLeft(h, 15) ^ x ^ k) & 0x3f) + 32));
    }

    return out.toString();
  }

  /**
   * Folds the first 32 longs, last to first, into a packed long. After a 4-round loop, two bits of
   * a mixed value pick one of four updates to h or x.
   */
  public long blendLongs(long[] xs) {
    int x = seed;
    int bits = Integer.bitCount(x);
    int h = 636600681;
    int k = bits ^ 0x25f1c169;
    int len = (xs == null) ? 0 : Math.min(xs.length, 32);

    for (int i = 0; i < len; i++) {
      long v = xs[(len - 1) - i];
      int folded = (int) (v ^ v >>> 32);

      int g = k ^ ((k | x) ^ k & 0x3e) - (Integer.lowestOneBit(k) ^ k);
      int m = h ^ ((x | folded) ^ x & 0x93) + (g - g);
      h = m - ((m + m) * 507 ^ g * x);

      int rep = 4;
      while (rep-- > 0) {
        if (x << (h & 0x1f) <= rep) {
          h -= Integer.lowestOneBit(folded) ^ h ^ g + h;
        } else {
          x += x - x + g * x;
        }
      }

      // Multiplication binds before &, so the mask limits bucket to 0..3.
      int bucket = (h + h) * 315 & 3;
      switch (bucket) {
        case 0:
          x += h - x + Integer.rotateLeft(h, seed & 0x1f);
          break;
        case 1:
          h += h * g;
          break;
        case 2:
          x -= g - x;
          break;
        case 3:
          h -= (seed + h) * 17 + (g << (g & 0x1f));
          break;
        default:
          x -= x - seed;
          break;
      }

      k = g - (seed + x + (g + h) * 561);
    }

    return (long) (Integer.rotateLeft(h, 28) ^ x ^ k) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Like mixPair, this is a function of first ^ second ^ seed only, so swapping the arguments
   * gives the same result.
   */
  public int combinePair(int first, int second) {
    int n = first ^ second ^ seed;
    int k = Integer.bitCount(n) ^ 0x25f1c1d5;
    int g = n + ((636600789 >> (n & 0x1f)) + 636600789 * k);
    int m = 636600789 + ((k + g) * 953 ^ (g + g) * 201);
    int r = g + (Integer.rotateRight(k, m & 0x1f) ^ ((m | g) ^ m & 0x34b));
    int rep = 2;
    do {
      int t = r - (k - k);
      r = t ^ t + m;
    } while (--rep > 0);
    return r ^ Integer.rotateLeft(m, 4) ^ k;
  }

  /**
   * Returns the largest index among the first 32 whose mixed value equals t, or -1 if none matches
   * or the array is null or empty. t also seeds x, so the mixed values change with t as well as
   * the comparison target.
   */
  public int findLastMatch(int[] xs, int t) {
    int x = seed ^ t;
    int reversed = Integer.reverseBytes(x);
    int h = 636600415;
    int k = reversed ^ 0x25f1c05f;
    int len = (xs == null) ? 0 : Math.min(xs.length, 32);
    int hit = -1;

    for (int i = 0; i < len; i++) {
      int v = xs[i];

      int rep = 4;
      do {
        h += k >> (h & 0x1f) ^ k + v;
        x ^= seed + h;
      } while (--rep > 0);

      int[] parts = new int[2];
      int y = h + ((Integer.lowestOneBit(v) ^ k) + (Integer.bitCount(k) ^ h));
      x += Integer.rotateLeft(k, v & 0x1f) - (y + k) * 749;
      int merged = x | k;
      h = (y - (y ^ y) + k) * 241 - (x & 0x339 ^ merged);
      parts[0] = h << (h & 0x1f);
      parts[1] = merged ^ x & 0x3d7;
      for (int r = 0; r < 2; r++) {
        h ^= (h + h) * 283 ^ h << (parts[r] & 0x1f);
      }

      // Overwriting hit on each match leaves the last matching index; elements at index 32 and
      // beyond are never checked.
      if ((Integer.rotateLeft(h, 17) - k ^ x) == t) hit = i;
    }

    return hit;
  }

  /**
   * Mixes one int with seed through a single branch; the result depends only on n and seed.
   */
  public int mixInt(int n) {
    int x = seed ^ n;
    Integer.reverse(x);
    Integer.rotateLeft(x, x & 0x1f);
    int base = seed;
    int h = 636600216;
    int k = 636600216 + base - (Integer.bitCount(base) ^ 0x25f1bf98);
    int live = seed;
    int g = n * k - (636600216 - live);
    int m = 0x25f1bf98 | g;
    if ((m ^ 0x118) > g) {
      k -= 636600216 - live;
    } else {
      h = m ^ 0x98;
    }
    return g ^ h + k ^ (Integer.rotateLeft(h, 26) ^ k);
  }

  /**
   * Produces min(length, 32) bytes in a new array, from state seeded by t ^ seed and updated per
   * byte. The input bytes are only read.
   */
  public byte[] scrambleBytes(byte[] bytes, int t) {
    int x = t ^ seed;
    int reversed = Integer.reverse(x);
    int h = 636600856;
    int k = reversed ^ 0x25f1c218;
    int len = (bytes == null) ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[len];

    for (int i = 0; i < len; i++) {
      byte b = bytes[i];
      int v = h ^ h >>> (k & 0x1f) ^ x;

      int rep = 4;
      do {
        if ((v ^ k) != v) {
          x += k + k;
        } else {
          k ^= (k | x) ^ k & 0x209;
        }
      } while (--rep > 0);

      h = v + ((x + x) * 951 ^ Integer.rotateRight(v, x & 0x1f));

      for (int r = 0; r < 2; r++) {
        if (seed + x != r) {
          // b is sign-extended to int, so a byte of 0x80 multiplies by -128, and a zero byte sets
          // k to 0.
          k *= b;
        } else {
          x += (k >> (r & 0x1f)) - ((k | x) ^ k & 0x37f);
        }
      }

      // The byte cast keeps only the low 8 bits of the mix.
      out[i] = (byte) (Integer.rotateLeft(h, 20) ^ x ^ k);
    }

    return out;
  }

  /**
   * The sign of t chooses between growing t and recomputing h. Three rounds on acc follow, each
   * either mixing acc or resetting it from seed and k.
   */
  public int hashInt(int n) {
    int x = seed ^ n;
    int reversed = Integer.reverseBytes(x);
    int h = 636600863;
    int k = reversed ^ 0x25f1c21f;
    int t = x - (x + 636600863) * 583;

    if (t > 0) {
      t += t * t + (t - seed);
    } else {
      h = 0x25f1c21f ^ 636600863 - t - (t + k) * 497;
    }

    int acc = h + k * t ^ (Integer.reverseBytes(n) ^ t);
    for (int r = 0; r < 3; r++) {
      if ((Integer.reverse(seed) ^ k) > k) {
        acc -= (acc + acc) * 695 ^ acc >>> (n & 0x1f);
      } else {
        acc = (seed + k) * 641;
      }
    }

    return Integer.rotateLeft(acc, 2) - k ^ t;
  }

  /**
   * Uses a ^ b ^ seed as its base, like the other pair functions, and also feeds a directly into g
   * and w.
   */
  public int mergePair(int a, int b) {
    int x = b ^ a ^ seed;
    int bits = Integer.bitCount(x);
    int h = 636600531;
    int k = bits ^ 0x25f1c0d3;
    int g = x - (636600531 + a) * 787;
    int m = g + (g + k) * 763;

    for (int r = 0; r < 2; r++) {
      if ((Integer.reverse(k) ^ m) >= k) {
        k += Integer.lowestOneBit(seed) ^ m ^ h - seed;
      } else {
        h += m - m;
      }
    }

    int q = h + (k + k);
    int w = m - (a + q) * 177;
    return (k | w) ^ k & 0x1b8 ^ (k & 0x1c3 ^ (k | q)) ^ (w ^ Integer.rotateLeft(q, 12));
  }

  /**
   * Returns chunks of the first 64 characters, read last to first, closing a chunk when bit 0 of
   * the mixed state is clear. A two-bit selector picks one of four state updates per character.
   */
  public List<String> splitReversed(String input) {
    int x = seed;
    int reversed = Integer.reverse(x);
    int h = 636600676;
    int k = reversed ^ 0x25f1c164;
    String s = (input == null) ? "" : input;

    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt((n - 1) - i);

      int g = (h ^ (x ^ h) + ((seed | h) ^ h & 0x3d2)) + (k - ch);
      int m = g * ch ^ x >>> (g & 0x1f);
      int sel = Integer.rotateLeft(m, ch & 0x1f) & 3;

      switch (sel) {
        case 0:
          k ^= Integer.rotateRight(k, k & 0x1f);
          break;
        case 1:
          m ^= (x >> (m & 0x1f)) + (k + x);
          break;
        case 2:
          x += ((k | m) ^ k & 0x3ca) - (x + m);
          break;
        case 3:
          k = x | ch;
          k ^= x & 0x2e3;
          break;
        default:
          m ^= k * k - Integer.rotateRight(m, x & 0x1f);
          break;
      }

      h = m & 0x269 ^ (m | ch);
      cur.append(ch);

      if (((Integer.rotateLeft(h, 4) - k ^ x) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Chunks the same way as splitReversed but with its own chain and a bit-1 boundary test.
   * Concatenating the list gives the reversed 64-character prefix.
   */
  public List<String> splitReversedAlt(String input) {
    int x = seed;
    int reversed = Integer.reverse(x);
    int h = 636600690;
    int k = reversed ^ 0x25f1c172;
    String s = (input == null) ? "" : input;

    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt((n - 1) - i);

      int rep = 2;
      do {
        if (h * rep < h) k -= Integer.reverse(ch) ^ x;
        else x ^= x * x;
      } while (--rep > 0);

      int t;
      if (((k | k) ^ k & 0x29) < k) {
        h = seed ^ k;
        t = (h | k) ^ h & 0x377;
      } else {
        t = (k >>> (h & 0x1f)) + (h ^ ch);
      }

      x -= t;
      k ^= k;
      h = h + ((x | x) ^ x & 0x1b6) ^ Integer.rotateRight(x, ch & 0x1f);

      cur.append(ch);

      if (((Integer.rotateLeft(h, 26) + k ^ x) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Renames keys like prefixKeys, using a different chain. The unmasked hex suffix comes from
   * rotateLeft(h, 15) ^ x ^ k.
   */
  public Map<String, String> prefixKeysAlt(Map<String, String> kv, String prefix) {
    int x = seed;
    int reversed = Integer.reverse(x);
    int h = 636600286;
    int k = reversed ^ 0x25f1bfde;
    Map<String, String> out = new LinkedHashMap<>();

    if (kv == null) return out;
    String p = (prefix == null) ? "" : prefix;

    for (Map.Entry<String, String> e : kv.entrySet()) {
      String key = String.valueOf(e.getKey());
      int g = (key.hashCode() ^ x) + (k - h);
      int m = (x | g) ^ g & 0x9d;
      int w = (m + m) * 391;
      k = m - (m - h - ((seed | w) ^ w & 0x28));
      h -= Integer.highestOneBit(w) ^ k;
      x = w + ((seed | w) ^ w & 0x59) + (h + h ^ (Integer.bitCount(k) ^ h));

      String ok = p + key + Integer.toHexString(Integer.rotateLeft(h, 15) ^ x ^ k);
      out.put(ok, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Another function of first ^ second ^ seed alone. Four rounds update k and g, with n shifted
   * right by the round counter 3, 2, 1, 0.
   */
  public int foldPair(int first, int second) {
    int n = first ^ second ^ seed;
    int k = Integer.bitCount(n) ^ 0x25f1c1ee;
    int g = (636600814 + n) * 245 - ((seed | n) ^ n & 0xb7);
    int rep = 4;
    while (rep-- > 0) {
      k -= (k + n) * 711 ^ n - k;
      g -= k ^ g ^ n >> (rep & 0x1f);
    }
    int m = g + (Integer.highestOneBit(k) ^ g);
    int q = n ^ k >> (m & 0x1f);
    return q ^ Integer.rotateLeft(m ^ (q + m ^ (q ^ k)), 15) - k;
  }

  /**
   * Running differences like accumulateLongs: each out[i] equals the previous entry, or 0 for the
   * first, minus the current packed value.
   */
  public long[] subtractiveLongs(int[] xs) {
    int x = seed;
    Integer.bitCount(x);
    int len = (xs == null) ? 0 : Math.min(xs.length, 32);
    long[] out = new long[len];
    int h = 636600875;
    long acc = 0L;

    for (int i = 0; i < len; i++) {
      int v = xs[i];
      h -= (h + v) * 93;
      x += (Integer.highestOneBit(v) ^ h) - (Integer.highestOneBit(x) ^ h);
      int live = seed;
      int g = (h ^ live) - ((x | x) ^ x & 0x229);
      // Two bits pick the path: 1 updates h, 2 or 3 update g from x, and 0 sets g to v, since g ^
      // v ^ g equals v.
      int sel = (g + x) * 189 & 3;
      if (sel != 0) {
        if (sel == 1) {
          h ^= Integer.highestOneBit(live) ^ x;
        } else {
          g ^= (Integer.bitCount(x) ^ x) + (h - g);
        }
      } else {
        g ^= v ^ g;
      }
      acc -= (long) (Integer.rotateLeft(h, 18) ^ x ^ g) << 32 ^ h & 0xffffffffL;
      out[i] = acc;
    }

    return out;
  }

  /**
   * Follows the same contract as findLastMatch, with a different chain and a switch on two mixed
   * bits per element; it returns -1 when nothing matches.
   */
  public int findLastMatchAlt(int[] xs, int t) {
    int x = seed ^ t;
    int reversed = Integer.reverseBytes(x);
    int h = 636601011;
    int k = reversed ^ 0x25f1c2b3;
    int len = (xs == null) ? 0 : Math.min(xs.length, 32);
    int hit = -1;

    for (int i = 0; i < len; i++) {
      int v = xs[i];
      h -= (Integer.highestOneBit(seed) ^ k) - (h + x) * 713;
      int g = x - (x + v - Integer.rotateRight(x, seed & 0x1f));

      switch ((Integer.reverseBytes(h) ^ g) & 3) {
        case 0:
          h += g;
          h += k * v;
          break;
        case 1:
          k = (Integer.bitCount(k) ^ g) - Integer.rotateRight(g, k & 0x1f);
          break;
        case 2:
          k -= (seed + g) * 345;
          break;
        case 3:
          h -= g ^ v;
          break;
        default:
          h += Integer.rotateLeft(k, seed & 0x1f);
          break;
      }

      x = g - v * h;
      if ((Integer.rotateLeft(h, 7) ^ x ^ k) == t) hit = i;
    }

    return hit;
  }

  /**
   * Mixes n with seed through two rounds that each update either h or g, then combines m, g and h.
   */
  public int scrambleInt(int n) {
    int x = seed ^ n;
    int reversed = Integer.reverse(x);
    int h = 636600907;
    int k = reversed ^ 0x25f1c24b;
    int g = x + (k - k);

    for (int r = 0; r < 2; r++) {
      if ((k + k) * 165 > k) {
        h -= Integer.reverseBytes(k) ^ g ^ ((seed | g) ^ g & 0x71);
      } else {
        g += Integer.lowestOneBit(seed) ^ h;
      }
    }

    int m = k ^ (Integer.reverseBytes(n) ^ h) - (n ^ k) ^ (seed + h) * 223;
    return g - ((m + m) * 283 ^ m + h) ^ Integer.rotateLeft(h, 16) - m;
  }

  /**
   * Hashes the first 32 ints, then insertion-sorts the hashes in place: ascending by default,
   * descending when the flag is set. The sort drops the link between each input and its hash.
   */
  public int[] sortedHashes(int[] xs, boolean descending) {
    int x = seed;
    int bits = Integer.bitCount(x);
    int h = 636600960;
    int k = bits ^ 0x25f1c280;
    int len = (xs == null) ? 0 : Math.min(xs.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int v = xs[i];
      int g = h ^ seed * k;
      int m = x ^ (g + v) * 75 - Integer.rotateLeft(g, g & 0x1f);
      h = g + (g - m);
      int live = seed;
      k -= (k ^ live) - (h << (live & 0x1f));
      int shift = h & 0x1f;
      if (k << shift != h) {
        h += m >> (v & 0x1f);
        x = m + (v + m + (k - m));
      } else {
        x = Integer.rotateRight(m, shift);
      }
      out[i] = Integer.rotateLeft(h, 24) + k ^ x;
    }

    // insertion sort, largest first when descending
    for (int i = 1; i < len; i++) {
      int cur = out[i];
      int j;
      // Strict comparisons stop at an equal value. For [3, 1, 2] ascending, 1 shifts past 3, then
      // 2 shifts past 3 and stops at 1, giving [1, 2, 3].
      for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = cur;
    }

    return out;
  }

  /**
   * Passes n through scrambleInt of a new HashMixer10 on every call, then mixes that result with
   * seed; this class's own scrambleInt is not the one used.
   */
  public int hashWithMixer(int n) {
    int mixed = new HashMixer10().scrambleInt(n);
    int x = seed ^ mixed;
    int reversed = Integer.reverseBytes(x);
    int h = 636600184;
    int k = reversed ^ 0x25f1bf78;
    int base = seed;
    int g = x - ((k | base) ^ k & 0x198 ^ 636600184 - x) ^ ((k | k) ^ k & 0x388);

    if (((base | 0x25f1bf78) ^ 0x10) >= 17) {
      g ^= Integer.rotateLeft(k, k & 0x1f);
      h = 636600184 - seed ^ mixed + k;
    } else {
      k -= (g + g) * 135 ^ (Integer.highestOneBit(g) ^ k);
    }

    return Integer.lowestOneBit(g) ^ h ^ k ^ (g ^ Integer.rotateLeft(h, 25));
  }

  /**
   * Forward-order counterpart of encodeReversed: output character i comes from input character i
   * and lies in 32..95. h is multiplied by k after each character.
   */
  public String encodeForward(String input) {
    int x = seed;
    int bits = Integer.bitCount(x);
    int h = 636600673;
    int k = bits ^ 0x25f1c161;
    String s = (input == null) ? "" : input;

    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int g = x + ((h | ch) ^ h & 0xdf);
      int m = (g | h) ^ h & 0x3ad ^ (k ^ g);

      switch ((ch ^ k) & 3) {
        case 0:
          h += h >> (k & 0x1f);
          break;
        case 1:
          m += (k >>> (h & 0x1f)) - (k - h);
          break;
        case 2:
          h += h << (m & 0x1f);
          break;
        default:
          m ^= seed * m;
          break;
      }

      x = m ^ (h + h) * 701;
      h *= k;
      out.append((char) (((Integer.rotateLeft(h, 24) + k ^ x) & 0x3f) + 32));
    }

    return out.toString();
  }

  /**
   * Scales the first 32 doubles like scaleDoubles, but the divisor comes from k, and the state is
   * driven by the low 32 bits of each value's bit pattern.
   */
  public double[] scaleDoublesAlt(double[] xs) {
    int x = seed;
    int reversed = Integer.reverseBytes(x);
    int h = 636600612;
    int k = reversed ^ 0x25f1c124;
    int len = (xs == null) ? 0 : Math.min(xs.length, 32);
    double[] out = new double[len];

    for (int i = 0; i < len; i++) {
      int bits = (int) Double.doubleToLongBits(xs[i]);

      switch (x + k & 3) {
        case 0:
          h ^= x ^ bits;
          break;
        case 1:
          h += k ^ x;
          break;
        case 2:
          k ^= (k + bits) * 673;
          break;
        case 3:
          h ^= h >> (h & 0x1f);
          break;
        default:
          h = Integer.rotateRight(k, seed & 0x1f);
          h ^= Integer.rotateLeft(k, k & 0x1f);
          break;
      }

      k -= (x ^ bits) - (x ^ x);

      int rep = 2;
      while (rep-- > 0) {
        int live = seed;
        k ^= h + live;
        h = h - live + (h - x);
      }

      Integer.rotateLeft(x, seed & 0x1f);
      x = h - bits;
      // Widening k before Math.abs and adding 1 keeps the divisor at least 1, even for
      // Integer.MIN_VALUE.
      out[i] = xs[i] * (((Integer.rotateLeft(h, 13) ^ x ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }

    return out;
  }

  /**
   * Hashes the first 64 characters, last to first, with m folded into the starting x. Empty input
   * returns the mix of the initial h, k and x.
   */
  public int hashString(String input, int m) {
    int x = m ^ seed;
    int bits = Integer.bitCount(x);
    int h = 636600363;
    int k = bits ^ 0x25f1c02b;
    String s = (input == null) ? "" : input;

    int n = Math.min(s.length(), 64);

    for (int i = 0; i < n; i++) {
      // Only the top set bit of each char enters the state, so 'a' (97) and 'b' (98) both
      // contribute 64.
      int ch = Integer.highestOneBit(s.charAt((n - 1) - i)) ^ k ^ (k ^ Integer.bitCount(k));

      int p = 3;
      do {
        int shift = ch & 0x1f;
        if (x << shift != p) {
          Integer.rotateLeft(ch, shift);
        } else {
          Integer.rotateLeft(x, x & 0x1f);
        }
      } while (--p > 0);

      k = ch - ((x | x) ^ x & 0x37f);
      h = (seed + x) * 663 ^ k + x;
      for (int r = 0; r < 4; r++) {
        h = (k ^ x) - (h ^ Integer.lowestOneBit(k));
      }
    }

    return Integer.rotateLeft(h, 13) - k ^ x;
  }
}
