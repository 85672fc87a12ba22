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

  public int seed;
  public final long mixKey;

  public Mixer() {
    this.seed = 767731;
    this.mixKey = 197266843L;
  }

  /**
   * Returns min(64, max(0, n)) values, so a zero or negative n yields an empty list. Each entry
   * packs two 32-bit halves.
   */
  public List<Long> mixLongs(int n) {
    int x = seed ^ n;
    Integer.reverse(x);

    List<Long> out = new ArrayList<Long>();
    int limit = Math.min(64, Math.max(0, n));
    int acc = 197267124;

    for (int i = 0; i < limit; i++) {
      // All arithmetic here wraps on int overflow, and the outputs depend on that wrapping.
      // Widening to long or using Math.addExact would change every result.
      int a = (acc >>> (x & 0x1f)) + (acc ^ x);
      x += x * i + (a + a) * 783;
      int t = ((a | i) ^ a & 0x24b) - (acc << (i & 0x1f));

      // The do-while body runs exactly twice.
      int round = 2;
      do {
        if ((t + a) * 943 >= x) {
          x ^= t * a;
        } else {
          x = Integer.rotateRight(a, seed & 0x1f);
        }
      } while (--round > 0);

      acc = (x ^ i) + (t + ((Integer.lowestOneBit(x) ^ a) - (a - seed)));
      // Shift and & bind tighter than ^, so this is (high << 32) ^ (acc & 0xFFFFFFFFL). The mask
      // stops sign extension: acc = -1 contributes 0x00000000FFFFFFFF rather than all 64 bits set.
      long mixed = (long) (a ^ (Integer.rotateLeft(acc, 30) ^ x)) << 32 ^ acc & 0xFFFFFFFFL;
      out.add(Long.valueOf(mixed));
    }

    return out;
  }

  /**
   * Null hashes like the empty string. Only the first 64 chars count, so strings that agree on
   * them collide. Those chars are consumed last to first.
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

      int a = key + (Integer.reverseBytes(h) ^ h);
      int b = a + (t - a);
      // + binds tighter than ^, so h gains c ^ h ^ (seed + t).
      h += c ^ h ^ seed + t;
      key = b ^ (b ^ b ^ (Integer.bitCount(h) ^ b));

      for (int j = 0; j < 3; j++) {
        h -= (h >>> (h & 0x1f)) + t * key;
      }
      t -= seed + t - Integer.rotateLeft(h, h & 0x1f);
    }

    // Parsed as (rotateLeft(t, 7) + h) ^ key. For an empty string the loop is skipped, and the
    // result depends only on salt and seed.
    return Integer.rotateLeft(t, 7) + h ^ key;
  }

  /**
   * Scans at most the first 32 elements and returns the last index whose derived value equals key,
   * or -1. The test compares mixed state, not arr[i] itself. The state at i depends on every
   * earlier element, so changing one element can move later matches.
   */
  public int findIndex(int[] arr, int key) {
    int k = seed ^ key;
    int rev = Integer.reverse(k);
    int t = 197267173;
    int h = rev ^ 0xbc20ee5;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));

    int foundIdx = -1;

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      // Parsed as h ^ (h - v).
      int a = h ^ h - v;
      int b;
      if (t - a > 25) {
        a += (k | v) ^ k & 0x22f;
        b = a - t + a * k;
      } else {
        b = a << (a & 0x1f);
      }

      k ^= b;
      int c = a - (Integer.highestOneBit(t) ^ k ^ (Integer.highestOneBit(t) ^ k));

      int rr = k >> (seed & 0x1f) ^ Integer.rotateLeft(k, seed & 0x1f);
      h = (t >>> (seed & 0x1f)) + (c ^ v) - rr * seed;
      t = rr - ((seed | rr) ^ rr & 0x1c4 ^ h * rr);

      // There is no break, so a later match overwrites an earlier one.
      if ((Integer.rotateLeft(t, 20) ^ k ^ h) == key) {
        foundIdx = i;
      }
    }

    return foundIdx;
  }

  /**
   * Same contract as findIndex with a different mix: the last matching index among the first 32
   * elements, else -1.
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
        t -= h ^ Integer.highestOneBit(v);
        h = seed ^ k;
      }

      // Parsed as (rotateLeft(t, 31) - h) ^ k.
      if ((Integer.rotateLeft(t, 31) - h ^ k) == key) {
        idx = i;
      }
    }

    return idx;
  }

  /**
   * Returns a new array of derived values, not the inputs. It is sorted descending when dir is
   * true and ascending otherwise. Null or empty input gives an empty array, and at most 32 entries
   * are produced.
   */
  public int[] sortInts(int[] arr, boolean dir) {
    int k = seed;
    int rev = Integer.reverse(k);
    int u = 197266888;
    int t = rev ^ 0xbc20dc8;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = arr[i];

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
      // When best equals pass, the swap is a no-op. The quadratic comparison count is bounded by
      // the 32-element cap.
      int tmp = out[pass];
      out[pass] = out[best];
      out[best] = tmp;
    }

    return out;
  }

  /**
   * Nine counters. Each of the first 64 chars, read last to first, adds 1 to 4 to one counter, so
   * the total lies between L and 4L. Null or empty input gives all zeros.
   */
  public int[] bucketCounts(String s) {
    int k = seed;
    int bits = Integer.bitCount(k);
    int u = 197267507;
    int t = bits ^ 0xbc21033;

    String sane = (s == null ? "" : s);
    int L = Math.min(sane.length(), 64);

    int[] buckets = new int[9];

    for (int i = 0; i < L; i++) {
      char c = sane.charAt(L - 1 - i);

      t = t + (k + u) * 29 ^ (seed ^ k);
      Integer.rotateLeft(u, k - (Integer.rotateLeft(u, c & 0x1f) ^ t - k) & 0x1f);
      k = seed + u ^ t + u;

      int j = 3;
      do {
        t = t & 0x85 ^ (t | t);
        u += k ^ j ^ ((t | u) ^ t & 0x48);
      } while (--j > 0);

      // Clearing the sign bit keeps the remainder in 0..8. Java's % keeps the dividend's sign, so
      // -7 % 9 would be -7 and index out of bounds.
      int bi = ((Integer.rotateLeft(u, 28) - t ^ k) & 0x7FFFFFFF);
      int idx = bi % 9;
      // The weight (t & 3) + 1 is always 1 to 4.
      buckets[idx] = buckets[idx] + ((t & 3) + 1);
    }

    return buckets;
  }

  /**
   * One output per input element, up to 32. Each output depends on its element and, through k, u
   * and t, on all earlier ones.
   */
  public int[] scrambleInts(int[] arr) {
    int k = seed;
    int rb = Integer.reverseBytes(k);
    int u = 197267185;
    int t = rb ^ 0xbc20ef1;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      int y = (Integer.reverse(t) ^ k) & 3;
      if (y == 0) {
        k ^= Integer.rotateLeft(t, k & 0x1f);
      } else if (y == 1) {
        u -= (k | v) ^ k & 0x388;
      } else if (y == 2) {
        k = u ^ u;
        k ^= (t | t) ^ t & 0x15e;
      } else if (y == 3) {
        t = t - v ^ Integer.rotateRight(k, v & 0x1f);
      } else {
        u += t * t;
      }

      int a = k ^ u + k;
      u -= (Integer.lowestOneBit(v) ^ u) - (t - v);

      k = a + (seed + u) * 103;
      out[i] = Integer.rotateLeft(u, 19) + t ^ k;
    }

    return out;
  }

  public int[] transformInts(int[] arr) {
    int k = Integer.reverse(seed) ^ 0xbc210af;

    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      int a = (Integer.rotateRight(197267631, seed & 0x1f) ^ 197267631 >>> (v & 0x1f)) - (seed + 197267631) * 657;
      int b = k - (k - v + (a - v));

      for (int j = 3; j > 0; j--) {
        b -= a >> (seed & 0x1f);
        a ^= 197267631 * (j - 1) + (a >>> 15);
      }

      k = b ^ (Integer.rotateRight(197267631, seed & 0x1f) ^ a + 197267631);
      out[i] = Integer.rotateLeft(197267631, 1) - k ^ a;
    }

    return out;
  }

  /**
   * Keys are buckets 0..14, iterated in ascending order because of TreeMap. Only buckets that
   * received an element appear. Stored values are v ^ u, not the inputs, and each list keeps input
   * order.
   */
  public Map<Integer, List<Integer>> groupByMod15(int[] arr) {
    int k = seed;
    int rb = Integer.reverseBytes(k);
    int t = 197267302;
    int u = rb ^ 0xbc20f66;

    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();

    for (int i = 0; i < n; i++) {
      int v = arr[i];
      if ((k + k) * 155 > 10) {
        t = u << (k & 0x1f);
      } else {
        u ^= (t + t) * 241 ^ ((t | u) ^ t & 0x65);
      }

      int a = k - (t + t);
      int b = a + (a - u);

      // When y is 1, b keeps the value computed above.
      int y = (seed ^ t) & 3;
      if (y == 0) {
        b -= t - t;
      } else if (y != 1) {
        b = Integer.reverseBytes(t) ^ u;
      }

      u = (t | b) ^ t & 0x2ac;
      k = b - (t ^ t);
      t -= u - u - (u - k);

      // The sign bit is cleared so % 15 stays in 0..14.
      int bucket = ((Integer.rotateLeft(t, 8) ^ k ^ u) & 0x7FFFFFFF) % 15;

      List<Integer> list = groups.get(Integer.valueOf(bucket));
      if (list == null) {
        list = new ArrayList<Integer>();
        groups.put(Integer.valueOf(bucket), list);
      }
      list.add(Integer.valueOf(v ^ u));
    }

    return groups;
  }

  /**
   * Consumes up to 32 elements, last to first. Null or empty input returns a value built only from
   * the seed.
   */
  public long foldLongs(long[] longs) {
    int k = seed;
    int rev = Integer.reverse(k);
    int t = 197266899;
    int u = rev ^ 0xbc20dd3;

    int n = (longs == null ? 0 : Math.min(longs.length, 32));

    for (int i = 0; i < n; i++) {
      long v = longs[(n - 1) - i];
      // Folds the two halves together: v = 0x0000000100000002L gives 1 ^ 2 = 3. Longs with equal
      // folded values feed the same int.
      int folded = (int) (v ^ v >>> 32);

      int a = t - (seed + k);
      for (int j = 2; j > 0; j--) {
        u -= Integer.rotateLeft(a, folded & 0x1f) + (u + folded) * 789;
        a ^= (k ^ (j - 1)) + k * u;
      }

      int m = k + k * a;
      int s = m - (seed * m ^ Integer.rotateLeft(u, a & 0x1f));

      for (int j = 0; j < 3; j++) {
        if (a - s > u) {
          a += seed;
        } else {
          u += Integer.rotateRight(a, s & 0x1f);
        }
      }

      t = a ^ Integer.reverseBytes(a) ^ u - u;
      k = (t >>> (s & 0x1f)) + ((t | t) ^ t & 0x225) + s;
    }

    // The upper half is (rotateLeft(t, 4) + u) ^ k. The lower half is t, masked to avoid sign
    // extension.
    return (long) (Integer.rotateLeft(t, 4) + u ^ k) << 32 ^ t & 0xFFFFFFFFL;
  }

  /**
   * Reads up to 16 rows and up to 16 columns per row. Null rows are skipped, ragged rows use their
   * own length, and each row is read right to left.
   */
  public long digest2d(int[][] grid) {
    int k = seed;
    int bits = Integer.bitCount(k);
    int t = 197267097;
    int u = bits ^ 0xbc20e99;

    int n = (grid == null ? 0 : Math.min(grid.length, 16));

    for (int i = 0; i < n; i++) {
      int[] row = grid[i];
      if (row == null) {
        continue;
      }
      int m = Math.min(row.length, 16);
      for (int j = 0; j < m; j++) {
        // grid[i] is the same array as row.
        int v = grid[i][(m - 1) - j];

        u = u + ((u + v) * 561 - (u + u) * 19);

        int q = (Integer.rotateLeft(u, (v & 31)) == t)
            ? (t - ((t * u) - (t >>> (v & 31))))
            : (Integer.rotateRight(u, (u & 31)) - ((Integer.bitCount(Integer.rotateRight(u, (u & 31))) ^ k) - ((u | k) ^ (u & 141))));

        int w = q ^ Integer.rotateLeft(u, seed & 0x1f) - (k - u);
        k -= w * u;
        int z = w - ((w | w) ^ w & 0x59 ^ (u ^ v));
        t = z ^ u + z + k * v;

        for (int r = 0; r < 4; r++) {
          if (k - seed > 20) {
            u -= ((u | u) ^ u & 0x1ba) - (u ^ v);
          } else {
            k -= k - t;
          }
        }
      }
    }

    return (long) (Integer.rotateLeft(t, 17) ^ k ^ u) << 32 ^ t & 0xFFFFFFFFL;
  }

  /**
   * Chars are read from the end of the 64-char prefix, so each chunk holds reversed text.
   * Concatenating the chunks gives that prefix reversed. A chunk closes when the mixed value has
   * bits 0 and 2 clear. No chunk is empty, and null or empty input yields an empty array.
   */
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
      char c = sane.charAt((L - 1) - i);

      int a = t - ((t + t) * 61 - (t + u));
      k ^= u << (a & 0x1f);
      u += ((seed | a) ^ a & 0x2a) + (a << (k & 0x1f));

      for (int p = 0; p < 2; p++) {
        k += k * k + (seed + k) * 997;
      }

      int m = a ^ a + k - Integer.rotateLeft(k, seed & 0x1f);

      for (int r = 0; r < 4; r++) {
        if (k - k < m) {
          k -= k ^ u;
        } else {
          m += (m | m) ^ m & 0x259 ^ k - m;
        }
      }

      t = (m + c) * 487 - (u >> (c & 0x1f));
      cur.append((char) c);

      if (((Integer.rotateLeft(u, 25) - t ^ k) & 5) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // Keeps the trailing partial chunk.
    if (cur.length() > 0) {
      chunks.add(cur.toString());
    }

    return chunks.toArray(new String[chunks.size()]);
  }

  public int mixInt(int n) {
    int a = new BitMixer().scrambleIntPair(n);

    int bits = Integer.bitCount(seed ^ a);
    int t = 197267152;
    int h = bits ^ 0xbc20ed0;
    int k = seed;

    int b = h ^ ((h | a) ^ h & 0x2bd) + (197267152 + h);
    int c = (0xbc20ed0 | a) ^ 0x290;

    // Parsed as (b + b) & 3.
    int sel = b + b & 3;
    if (sel == 0) {
      t = 197267152 + (((0xbc20ed0 | c) ^ 0xd0) - b * a);
    } else if (sel == 1) {
      c = 0x17841da0 ^ (Integer.reverse(197267152) ^ c);
    } else if (sel == 2) {
      b = c - k ^ c >> (c & 0x1f);
    } else if (sel == 3) {
      t = 197267152 - (c + c);
    } else {
      t = 0xbc20ed0 ^ (k + 197267152) * 201 + (c >>> 16);
    }

    int d = t + (Integer.highestOneBit(c) ^ t);
    int out;
    // c - c is zero, so this branch runs exactly when c is negative.
    if (c - c > c) {
      int e = b + ((Integer.reverse(a) ^ c) + (d ^ d));
      out = e ^ ((e | e) ^ e & 0xd9) - (a ^ c);
    } else {
      out = c * d ^ b;
    }

    return out ^ (Integer.rotateLeft(d, 10) ^ c);
  }

  /**
   * LinkedHashMap keeps buckets in the order they are first hit. The input is read last to first,
   * so that order follows the reversed array. Stored values are v ^ t.
   */
  public Map<Integer, List<Integer>> groupByMod5(int[] arr) {
    int k = seed;
    int rb = Integer.reverseBytes(k);
    int u = 197267757;
    int t = rb ^ 0xbc2112d;

    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();

    for (int i = 0; i < n; i++) {
      int v = arr[(n - 1) - i];

      for (int j = 2; j > 0; j--) {
        if ((Integer.reverseBytes(t) ^ k) > t) {
          t ^= Integer.reverse(v) ^ u;
        } else {
          t = (Integer.highestOneBit(k) ^ u) - (t & 0x321 ^ (t | (j - 1)));
        }
      }

      int c = (seed + u) * 801;

      for (int s = 2; s > 0; s--) {
        if (((u | t) ^ u & 0x37a) > c) {
          t += seed * t;
        } else {
          c += t * s;
        }
      }

      k = c ^ ((c + c) * 299 ^ ((t | v) ^ t & 0x382));
      u += (u + v) * 705 + (t + k) * 857;

      int bsel = (Integer.rotateLeft(u, 22) ^ k ^ t) & 0x7FFFFFFF;
      // bsel is non-negative, so bucket is 0..4.
      int bucket = bsel % 5;

      List<Integer> list = groups.get(Integer.valueOf(bucket));
      if (list == null) {
        list = new ArrayList<Integer>();
        groups.put(Integer.valueOf(bucket), list);
      }
      list.add(Integer.valueOf(v ^ t));
    }

    return groups;
  }

  /**
   * Fifteen counters, weighted as in bucketCounts: each char of the reversed 64-char prefix adds 1
   * to 4.
   */
  public int[] countBuckets15(String s) {
    int k = seed;
    int rb = Integer.reverseBytes(k);
    int u = 197267120;
    int t = rb ^ 0xbc20eb0;

    String sane = (s == null ? "" : s);
    int L = Math.min(sane.length(), 64);
    int[] buckets = new int[15];

    for (int i = 0; i < L; i++) {
      char c = sane.charAt((L - 1) - i);

      int a = u - (u * c - Integer.rotateLeft(t, c & 0x1f)) + (seed ^ k);
      u = a - ((Integer.reverseBytes(c) ^ k) - (a - t));

      if ((k + k) * 207 <= u) {
        int b = k + (Integer.reverse(t) ^ u);
        k = (b + b) * 931 - (t ^ u);
      } else {
        u ^= Integer.reverseBytes(t);
      }

      int bi = ((Integer.rotateLeft(u, 20) - t ^ k) & 0x7FFFFFFF);
      int idx = bi % 15;
      buckets[idx] = buckets[idx] + ((t & 3) + 1);
    }

    return buckets;
  }

  /**
   * The derived values are sorted in place by insertion sort, descending when dir is true and
   * ascending otherwise.
   */
  public int[] insertionSort(int[] arr, boolean dir) {
    int k = seed;
    int rev = Integer.reverse(k);
    int u = 197266948;
    int t = rev ^ 0xbc20e04;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    int[] out = new int[n];

    for (int idx = 0; idx < n; ) {
      int v = arr[idx];

      int a = k + (u + seed);
      int b = a << (u & 0x1f);
      int c = b + a * b;

      k = (a + ((a | a) ^ a & 0x30e) ^ t - 1) - (seed + c) * 939;
      u = (c + v) * 267 ^ (Integer.reverseBytes(k) ^ c) ^ t;

      out[idx] = Integer.rotateLeft(u, 20) ^ k ^ u;

      idx = idx + 1;
      t = u;
    }

    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0) {
        // The strict comparison stops at equal values, so equal entries are never moved past each
        // other.
        boolean shouldShift = dir ? (out[j] < key) : (out[j] > key);
        if (!shouldShift) {
          break;
        }
        out[j + 1] = out[j];
        j = j - 1;
      }
      out[j + 1] = key;
    }

    return out;
  }

  /**
   * Consumes up to 32 longs, last to first, each folded to an int as in foldLongs.
   */
  public long digestLongs(long[] longs) {
    int k = seed;
    int rb = Integer.reverseBytes(k);
    int t = 197266995;
    int u = rb ^ 0xbc20e33;

    int n = (longs == null ? 0 : Math.min(longs.length, 32));

    for (int i = 0; i < n; i++) {
      long v = longs[(n - 1) - i];
      int folded = (int) (v ^ v >>> 32);

      t = t - ((k ^ k) - ((seed | k) ^ (k & 978)));
      int a = k ^ (Integer.lowestOneBit(u) ^ u);
      k = a - (a * seed);

      int sel = ((u + seed) & 3);
      if (sel == 0) {
        k = k ^ (((u | u) ^ (u & 181)));
      } else if (sel == 1) {
        u = u - ((folded ^ t) - ((seed | t) ^ (t & 636)));
      } else if (sel == 2) {
        u = u + ((k << ((t) & 31)) ^ t + t);
      } else {
        t = t + ((Integer.lowestOneBit(u) ^ u) + (folded + k) * 893);
      }
    }

    return (long) (Integer.rotateLeft(t, 20) + u ^ k) << 32 ^ t & 0xFFFFFFFFL;
  }

  /**
   * Each key is the trimmed string plus a lowercase hex suffix from 0 to 1f taken from the running
   * state. The same string can therefore land under different keys at different positions. Keys
   * keep first-seen order, and null entries hash as 0 and use "" before the suffix.
   */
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

      int sel = k - seed & 3;
      if (sel == 0) {
        k ^= t * u - Integer.rotateLeft(k, t & 0x1f);
      } else if (sel == 1) {
        t += (t >> (sh & 0x1f)) + (k ^ k);
      } else {
        k -= Integer.rotateRight(k, t & 0x1f) - (Integer.lowestOneBit(u) ^ u);
      }

      // The mix above used the untrimmed hashCode; only the key is trimmed.
      String keyS = (arr[i] == null ? "" : arr[i].trim());
      int q = (Integer.rotateLeft(t, 7) - u ^ k) & 31;
      // The suffix has one or two digits, so distinct inputs can merge. "a" with q = 31 and "a1"
      // with q = 15 both give "a1f".
      String key = keyS + Integer.toHexString(q);

      Integer prev = counts.get(key);
      int next = (prev == null ? 0 : prev.intValue()) + 1;
      counts.put(key, Integer.valueOf(next));
    }

    return counts;
  }

  /**
   * Returns the last index among the first 32 whose derived value equals key, or -1.
   */
  public int findMatch(int[] arr, int key) {
    int k = seed ^ key;
    int rev = Integer.reverse(k);
    int t = 197267343;
    int h = rev ^ 0xbc20f8f;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));

    int found = -1;

    for (int i = 0; i < n; i++) {
      // A fresh noise array is made per element, and all four slots are written before use.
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

      if ((Integer.rotateLeft(t, 3) + h ^ k) == key) {
        found = i;
      }
    }

    return found;
  }

  /**
   * Same traversal rules as digest2d: up to 16 by 16, null rows skipped, rows read right to left.
   */
  public long digest2dLong(int[][] grid) {
    int k = seed;
    int bits = Integer.bitCount(k);
    int t = 197267624;
    int u = bits ^ 0xbc210a8;

    int n = (grid == null ? 0 : Math.min(grid.length, 16));

    for (int i = 0; i < n; i++) {
      int[] row = grid[i];
      if (row == null) {
        continue;
      }
      int m = Math.min(row.length, 16);
      for (int j = 0; j < m; j++) {
        int v = grid[i][(m - 1) - j];

        int a = u - ((t | t) ^ t & 0x2f9);
        int sh = k & 0x1f;
        int b = a + ((k ^ a) + (t << sh));
        if (Integer.rotateRight(k, seed & 0x1f) <= t) {
          int c = k & 0xc6 ^ (k | k) ^ Integer.rotateRight(t, sh);
          k = c & 0x1df ^ (seed | c);
        } else {
          t ^= ((b | t) ^ b & 0x394) - (t >>> (v & 0x1f));
        }
        u = b ^ t >>> (seed & 0x1f);
        t = (Integer.highestOneBit(u) ^ u) - (t & 0x30b ^ (t | u));
      }
    }

    return (long) (Integer.rotateLeft(t, 28) + u ^ k) << 32 ^ t & 0xFFFFFFFFL;
  }

  /**
   * Same contract as findIndex: the last matching index among the first 32 elements, else -1.
   */
  public int searchInts(int[] arr, int key) {
    int k = seed ^ key;
    int rb = Integer.reverseBytes(k);
    int t = 197267626;
    int h = rb ^ 0xbc210aa;
    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    int found = -1;

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      int a;
      if (t << (k & 0x1f) > 15) {
        a = (t | t) ^ t & 0x203;
        h -= (t << (v & 0x1f)) + (h - t);
      } else {
        a = k ^ k << (t & 0x1f);
      }

      h = h ^ (h * a ^ (Integer.reverseBytes(seed) ^ h)) ^ Integer.highestOneBit(v);
      Integer.rotateLeft(t, t & 0x1f);
      k = a ^ Integer.rotateLeft(a, h & 0x1f);
      t = Integer.lowestOneBit(v) ^ h;

      if ((Integer.rotateLeft(t, 1) ^ k ^ h) == key) {
        found = i;
      }
    }

    return found;
  }

  /**
   * The result depends only on seed and ctx.
   */
  public int mintKey(int ctx) {
    int k = seed ^ ctx;
    int t = Integer.reverse(k) ^ 0xbc20de3;
    int a = k - (197266915 - t);
    int b = (t + ctx) * 325 + 221925279;
    int sh = b & 0x1f;
    int c = t ^ (b >>> sh) - (a >> (a & 0x1f));
    if (c - a >= c) {
      b += (Integer.reverseBytes(ctx) ^ b) + (a >>> sh);
    } else {
      c += seed ^ a;
    }
    int[] parts = {(c | a) ^ c & 0x3e2, (c + a) * 325, c << (ctx & 0x1f)};
    for (int j = 0; j < 3; j++) {
      c = parts[j] + b;
    }
    return Integer.rotateLeft(b, 11) + c ^ a;
  }

  /**
   * Unlike splitChunks this reads forward, so concatenating the returned segments reproduces the
   * first 64 chars. A segment closes when the low three bits of the mix are zero.
   */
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
      char c = sane.charAt(i);
      int sh = c & 0x1f;

      u ^= u + c ^ Integer.rotateRight(t, sh);
      k ^= Integer.reverse(c) ^ t;
      int a = t ^ u - k + (t ^ k);
      t = a ^ (Integer.rotateLeft(k, sh) ^ (a ^ u));

      for (int r = 4; r > 0; r--) {
        if ((Integer.lowestOneBit(r - 1) ^ t) == 21) {
          u ^= t * u + t * t;
        } else {
          u += (k + k) * 347 - (t >>> (seed & 0x1f));
        }
      }

      cur.append((char) c);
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

  /**
   * One output byte per input byte, up to 32. The cast keeps the low 8 bits of the mixed int, and
   * null gives an empty array.
   */
  public byte[] scrambleBytes(byte[] bytes, int key) {
    int k = key ^ seed;
    int rev = Integer.reverse(k);
    int t = 197267183;
    int h = rev ^ 0xbc20eef;

    int n = (bytes == null ? 0 : Math.min(bytes.length, 32));
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      // v is sign-extended wherever it is used as an int, so bytes 0x80..0xFF enter as negative
      // values.
      byte v = bytes[i];

      int a = t ^ seed ^ (Integer.reverse(seed) ^ k);
      int sh = a & 0x1f;
      Integer.rotateRight(h, sh);
      Integer.rotateRight(a, h & 0x1f);
      int b = Integer.highestOneBit(k) ^ a ^ Integer.rotateRight(k, v & 0x1f);
      t = a ^ (Integer.rotateLeft(a, sh) ^ a << sh);
      int c = b ^ b - t;
      int o = t | c;
      k ^= (t & 0x59 ^ o) + (c ^ t);

      int sel = (o ^ c & 0x254) & 3;
      if (sel == 0) {
        c = (Integer.lowestOneBit(seed) ^ k) - (c ^ v);
      } else if (sel == 1) {
        t += Integer.rotateLeft(t, k & 0x1f) + ((v | c) ^ c & 0x110);
      } else if (sel == 2) {
        k += c ^ k;
      } else {
        c ^= t + k;
      }

      h = c - (c >> (c & 0x1f));
      out[i] = (byte) (Integer.rotateLeft(t, 2) - h ^ k);
    }

    return out;
  }

  /**
   * Nine counters as in bucketCounts, but chars are read first to last.
   */
  public int[] bucketCountsForward(String s) {
    int k = seed;
    int bits = Integer.bitCount(k);
    int u = 197267532;
    int t = bits ^ 0xbc2104c;

    String sane = (s == null ? "" : s);
    int L = Math.min(sane.length(), 64);
    int[] buckets = new int[9];

    for (int i = 0; i < L; i++) {
      char c = sane.charAt(i);

      int a = u + ((t | seed) ^ t & 0x390);
      k ^= a + k;

      int sel = a - t & 3;
      if (sel == 0) {
        k -= Integer.rotateRight(k, seed & 0x1f);
      } else if (sel == 1) {
        t ^= a >>> (t & 0x1f);
      } else {
        a += Integer.lowestOneBit(a) ^ k ^ t * a;
      }

      u = a ^ (a ^ c) + (Integer.reverse(c) ^ t);

      int idx = ((Integer.rotateLeft(u, 29) ^ k ^ t) & 0x7FFFFFFF) % 9;
      buckets[idx] = buckets[idx] + ((t & 3) + 1);
    }

    return buckets;
  }

  /**
   * Eleven counters. Chars are read last to first, each adding 1 to 4.
   */
  public int[] bucketCounts11(String s) {
    int k = seed;
    int bits = Integer.bitCount(k);
    int u = 197267162;
    int t = bits ^ 0xbc20eda;

    String sane = (s == null ? "" : s);
    int L = Math.min(sane.length(), 64);
    int[] buckets = new int[11];

    for (int i = 0; i < L; i++) {
      char c = sane.charAt(L - 1 - i);

      k += k + t ^ t * k;
      int a = t + (Integer.rotateRight(u, seed & 0x1f) ^ u + c);
      if (k * k <= a) {
        u += a - u ^ ((u | u) ^ u & 0x1b4);
      } else {
        a += u * k - (k - a);
      }

      int sel = a + k & 3;
      if (sel == 0) {
        a = (k | u) ^ k & 0x109;
      } else if (sel == 1) {
        u ^= c + k + (seed + u);
      } else if (sel == 2) {
        a += k << (c & 0x1f);
      } else {
        u ^= c ^ a;
      }

      u = Integer.rotateLeft(k, (u ^ ((u | u) ^ u & 0x393)) & 0x1f);
      t = a + seed * a;

      int idx = ((Integer.rotateLeft(u, 26) - t ^ k) & 0x7FFFFFFF) % 11;
      buckets[idx] = buckets[idx] + ((t & 3) + 1);
    }

    return buckets;
  }

  /**
   * Each output is values[i] times a factor of 1 to 128, divided by |t| + 1. That ratio is always
   * positive, so the sign is kept, zeros stay zero, and NaN and infinities pass through.
   */
  public double[] scaleDoubles(double[] values) {
    int k = seed;
    int bits = Integer.bitCount(k);
    int u = 197267745;
    int t = bits ^ 0xbc21121;

    int n = (values == null ? 0 : Math.min(values.length, 32));
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the raw bit pattern feed the mix. Values differing only in the
      // upper bits feed the same v; for example, 1.0 and 2.0 both give v = 0.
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

      // Math.abs is applied to the double, not the int, so t = Integer.MIN_VALUE gives a divisor
      // of 2147483649.0 rather than a negative one.
      out[i] = values[i] * (((Integer.rotateLeft(u, 28) + t ^ k) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
    }

    return out;
  }

  /**
   * Same caps and null-row rule as digest2d, but each row is read left to right.
   */
  public long digest2dForward(int[][] grid) {
    int k = seed;
    int bits = Integer.bitCount(k);
    int u = 197266969;
    int t = bits ^ 0xbc20e19;

    int n = (grid == null ? 0 : Math.min(grid.length, 16));

    for (int i = 0; i < n; i++) {
      int[] row = grid[i];
      if (row == null) {
        continue;
      }
      int m = Math.min(row.length, 16);
      for (int j = 0; j < m; j++) {
        int v = grid[i][j];

        t ^= u - (Integer.lowestOneBit(k) ^ t) ^ Integer.lowestOneBit(t);
        for (int r = 0; r < 2; r++) {
          u = (k + seed) * 401 + (t << (seed & 0x1f));
          k += seed * k - (k - t);
        }
        k = k ^ Integer.bitCount(k) ^ k + k;
      }
    }

    return (long) (Integer.rotateLeft(u, 23) ^ k ^ t) << 32 ^ u & 0xFFFFFFFFL;
  }

  /**
   * Reversed like splitChunks. A chunk closes when bit 2 of the mix is clear.
   */
  public List<String> splitChunksAlt(String s) {
    int k = seed;
    int t = Integer.bitCount(k) ^ 0xbc20df1;

    String sane = (s == null ? "" : s);
    int L = Math.min(sane.length(), 64);

    List<String> chunks = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < L; i++) {
      char c = sane.charAt(L - 1 - i);

      int a = k - t - (k - k) + (Integer.bitCount(seed) ^ 0xbc20df1);
      int sh = a & 0x1f;
      for (int r = 0; r < 2; r++) {
        if (197266929 >> sh > a) {
          k = k - 197266929 ^ (Integer.lowestOneBit(seed) ^ 0xbc20df1);
        } else {
          k = (197266929 + a) * 215 + (seed ^ 0xbc20df1);
        }
      }

      int b = a + ((k >>> sh) + ((a | c) ^ a & 0x181));

      int sel = Integer.rotateLeft(k, c & 0x1f) & 3;
      if (sel == 0) {
        k -= b - c;
      } else if (sel == 1) {
        b -= seed + b;
      } else if (sel == 2) {
        k -= c;
        k ^= Integer.rotateRight(b, 17);
      } else {
        k ^= (b + b) * 117;
      }

      k -= 394533344;
      t = b + ((Integer.lowestOneBit(b) ^ k) - (197266929 + c));

      cur.append((char) c);
      if (((Integer.rotateLeft(197266929, 7) - t ^ k) & 4) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      chunks.add(cur.toString());
    }

    return chunks;
  }

  public int[] scrambleIntsAlt(int[] arr) {
    int k = seed;
    int rb = Integer.reverseBytes(k);
    int u = 197267188;
    int t = rb ^ 0xbc20ef4;

    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      int a = u + ((k >> (t & 0x1f)) + Integer.rotateLeft(k, k & 0x1f));
      int r;
      if ((a + k) * 373 == a) {
        int sh = v & 0x1f;
        r = Integer.rotateLeft(k, sh);
        a ^= Integer.rotateLeft(a, sh);
      } else {
        r = t - (a - t ^ (Integer.reverse(seed) ^ t));
      }

      int b = k - Integer.rotateRight(r, seed & 0x1f);
      u = a + (b << (seed & 0x1f));
      t = r + seed + (r + seed) * 377;
      k = b - (u >> (seed & 0x1f) ^ u >> (b & 0x1f));
      out[i] = Integer.rotateLeft(u, 12) ^ k ^ t;
    }

    return out;
  }

  /**
   * a is also mixed on its own below, so swapping the arguments can change the result.
   */
  public int mixPair(int a, int b) {
    int x = b ^ a ^ seed;
    int rev = Integer.reverse(x);
    int acc = 197267684;
    int y = rev ^ 0xbc210e4;
    int z = x ^ Integer.rotateRight(y, x & 0x1f) - Integer.rotateRight(x, seed & 0x1f);
    for (int i = 0; i < 3; i++) {
      acc += Integer.rotateRight(acc, y & 0x1f);
    }
    int w = Integer.bitCount(seed) ^ z ^ (z + a) * 205;
    int sh = a & 0x1f;
    int m = z ^ (w >>> sh) - Integer.rotateRight(y, seed & 0x1f);
    int p = y - (m - y - (y - 1)) ^ Integer.rotateLeft(w, sh);
    return Integer.rotateLeft(w + (a ^ p ^ Integer.rotateRight(w, w & 0x1f)), 22) - p ^ m;
  }

  /**
   * out[i] is the XOR of the packed per-step values for steps 0..i, with acc starting at 0.
   */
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
          q ^= Integer.highestOneBit(q) ^ q;
        }
      }

      u = q - (Integer.reverse(k) ^ k ^ q * k);
      acc ^= (long) (Integer.rotateLeft(t, 4) - u ^ k) << 32 ^ t & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * out[i] is zero minus the sum of the packed values through step i, wrapping on long overflow.
   */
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
      acc -= (long) (q ^ Integer.rotateLeft(t, 31) + u) << 32 ^ t & 0xFFFFFFFFL;

      out[i] = acc;
    }

    return out;
  }

  public int[] sortIntsAlt(int[] arr, boolean dir) {
    int k = seed;
    int bits = Integer.bitCount(k);
    int u = 197267074;
    int t = bits ^ 0xbc20e82;

    int n = (arr == null ? 0 : Math.min(arr.length, 32));
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      int a = k + Integer.rotateRight(t, t & 0x1f);
      int b = a - ((u ^ t) + (a + t));
      int c = u - b;
      int d = b - (((c | c) ^ c & 0x122) - Integer.rotateLeft(t, b & 0x1f));

      for (int j = 1; j > 0; j--) {
        t += (t + d) * 909 + (seed + c) * 401;
        c ^= t * d + (d - (j - 1));
      }

      if (((c | v) ^ c & 0xe1) >= d) {
        k = d + (t + v - (seed ^ t));
        c = t - k;
      } else {
        k = d ^ t * v;
      }

      u = c + ((v | c) ^ c & 0x1f1);
      out[i] = Integer.rotateLeft(u, 12) ^ k ^ t;
    }

    for (int i = 0; i < n; i++) {
      int best = i, j = i + 1;
      while (j < n) {
        boolean better = dir ? (out[j] > out[best]) : (out[j] < out[best]);
        if (better) {
          best = j;
        }
        j++;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }

    return out;
  }

  public int mixHash(int x) {
    int s = seed ^ x;
    int r = Integer.reverseBytes(s);
    int a = s + (Integer.rotateRight(s, x & 0x1f) + 197266893 * x) - r;

    int b = 197266893 + Integer.rotateLeft(197266893, a & 0x1f);
    int c = a ^ (Integer.bitCount(x) ^ b);
    int d = c + 1 - (seed ^ b) ^ (r ^ 0xbc20dcd) + ((a | a) ^ a & 0x355);

    for (int i = 1; i > 0; i--) {
      if (d - b > i - 1) {
        d -= d * x;
      } else {
        d = b >>> (seed & 0x1f);
      }
    }
    return Integer.rotateRight(c, c & 0x1f) ^ b - c ^ c ^ Integer.rotateLeft(b, 30) ^ d;
  }

  /**
   * Mixes a and b, then returns the gcd of their adjusted magnitudes XORed with further mix bits.
   */
  public long gcdMix(int a, int b) {
    int x = a ^ b ^ seed;
    int y = Integer.bitCount(x) ^ 0xbc2117b;
    int p = 197267835 - ((197267835 << (x & 0x1f)) + (197267835 >> (y & 0x1f))) ^ (seed ^ y);
    int q = y + p;
    for (int i = 0; i < 4; i++) {
      x = ((x | y) ^ y & 0x1d1) + x * x;
    }
    int r = y - (q ^ y * a);

    // Widening to long before abs turns a = Integer.MIN_VALUE into 2147483648 instead of leaving
    // it negative. Adding 0..255 and then 1 makes both operands at least 1, so the loop never
    // divides by zero.
    long m = Math.abs((long) a) + (x & 0xff) + 1L;
    long n = Math.abs((long) b) + (p & 0xff) + 1L;

    // Euclid's algorithm on the two adjusted magnitudes
    while (n != 0L) {
      // Example: m = 12, n = 18 steps through (18, 12), (12, 6) and (6, 0), leaving 6.
      long rem = m % n;
      m = n;
      n = rem;
    }

    // The int on the right is sign-extended to long, so a negative mix value flips all upper 32
    // bits of the gcd.
    return m ^ (x ^ Integer.rotateLeft(p, 24) - r);
  }
}
