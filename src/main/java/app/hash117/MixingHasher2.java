/*
 * Deterministic integer mixing routines that turn ints, arrays, strings, maps and matrices into
 * hash values, hex-suffixed keys, buckets, weighted histograms, sorted mixed arrays or string
 * pieces. Every method starts its local x, y and h registers from the public mutable state field
 * and reads state throughout, but none of them assigns it, so outputs shift whenever a caller
 * changes state and the methods can be called in any order. Null arrays, strings and maps are
 * treated as empty. Array and string inputs are cut to fixed prefixes of 32 elements, 16 by 16
 * cells or 64 chars before mixing.
 */
package app.hash117;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import hashing19.ScrambleHasher;

/**
 * Assorted integer mixing routines that hash arrays, strings and maps,
 * seeded from the mutable {@code state} field.
 */
public final class MixingHasher2 {
  /**
   * Seed read by every routine; it is public and non-final, so reassigning it changes the results
   * of all later calls on this instance.
   */
  public int state = 520737;
  public final long key;

  /**
   * Fixes key at construction; state keeps its field initializer.
   */
  public MixingHasher2() {
    key = 250815102L;
  }

  /**
   * Builds a new insertion-ordered map whose keys are prefix + original key + a hex suffix, with
   * values passed through String.valueOf. x, y and h carry across entries, so each suffix depends
   * on every earlier entry in the input's iteration order, and reordering the input changes the
   * suffixes. A null key or value becomes the text "null", and if two built keys coincide the
   * later entry overwrites the earlier one.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
    int x = state;
    int y = Integer.bitCount(x) ^ 0xef324d4;
    int h = 250815700;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    String pfx = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> en : input.entrySet()) {
      String k = String.valueOf(en.getKey());
      int hash = k.hashCode();
      // The key's hashCode only enters later, through x in the three-round loop; this step and the
      // two below mix the registers left over from the previous entry.
      y = y + (x * y - (Integer.bitCount(state) ^ y)) - ((state | h) ^ h & 0x216);
      int u = h ^ x >>> (x & 31);
      for (int j = 0; j < 2; j++) {
        y -= u + u ^ y - state;
      }
      int w = (u ^ u) - (y ^ x);
      h = w ^ (y >>> (w & 31) ^ y + x);
      for (int j = 0; j < 3; j++) {
        int r = y & 31;
        x += x - hash ^ Integer.rotateRight(h, r);
        y ^= (h >> r) + (y + x) * 433;
      }
      // Integer.toHexString prints the unsigned value in lowercase without leading zeros, so the
      // suffix is 1 to 8 chars; for example 255 gives "ff" and -1 gives "ffffffff".
      out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(h, 26) - y ^ x), String.valueOf(en.getValue()));
    }
    return out;
  }

  /**
   * Groups the first 32 values into buckets 0 to 6, with keys in first-seen order because of the
   * LinkedHashMap. Each stored entry is v XOR the current y, not the input value. Buckets that
   * receive nothing are absent, not mapped to empty lists.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] data) {
    int x = state;
    int y = Integer.reverse(x) ^ 0xef32536;
    int h = 250815798;
    int n = data == null ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = data[i];
      x += Integer.bitCount(h) ^ y;
      int p = Integer.rotateRight(x, h & 31) > x ? h - (y - y) : state ^ x ^ x + state;
      y += p * p;
      int q = p - ((x ^ state) + ((x | state) ^ x & 0x1a5));
      // Shift binds tighter than &, so the selector is (q >> shift) & 3, which is 0 to 3; the
      // default branch is the value 3.
      switch (q >> (state & 31) & 3) {
        case 0: h = q - (((y | v) ^ y & 0xb4) + ((y | y) ^ y & 0x26a)); break;
        case 1: h = q ^ q + q; break;
        case 2: h = q - (x - x); break;
        default: h = q - (x + q) * 67; break;
      }
      // Masking with 0x7fffffff clears the sign bit so % 7 cannot go negative; for example a mixed
      // value of -1 masks to 2147483647, and 2147483647 % 7 is 1.
      int bucket = ((Integer.rotateLeft(h, 9) + y ^ x) & 0x7fffffff) % 7;
      List<Integer> list = buckets.get(bucket);
      if (list == null) { list = new ArrayList<>(); buckets.put(bucket, list); }
      list.add(v ^ y);
    }
    return buckets;
  }

  /**
   * Maps one int to another using only x and state; nothing carries over between calls.
   */
  public int mixInt(int x) {
    int y = state ^ x;
    int h = Integer.bitCount(y) ^ 0xef325a2;
    int g = 250815906 + (h - state ^ (y ^ state));
    int r = g & 31;
    int w = y + (Integer.rotateRight(g, r) ^ ((g | x) ^ g & 0x2e5));
    for (int i = 0; i < 4; i++) {
      // g - g is zero, so the pass with i = 0 takes the else branch and passes 1 to 3 add h * x.
      if (g - g < i) {
        w += h * x + (h - h);
      } else {
        w -= (h | g) ^ h & 0x16c;
      }
    }
    // Addition binds tighter than &, so the selector is (w + w) & 3.
    switch (w + w & 3) {
      case 0: w = Integer.rotateRight(g, r); break;
      case 1: h -= w - h + g * g; break;
      case 2: w -= h + h - w * w; break;
      default: g ^= h + x + Integer.rotateLeft(h, w & 31); break;
    }
    int z = h + g * h;
    // Because - binds tighter than ^, the result is ((x*z ^ z) - (w*w + (reverse(state) ^ w))) ^
    // (w ^ rotateLeft(g, 7)).
    return (x * z ^ z) - (w * w + (Integer.reverse(state) ^ w)) ^ (w ^ Integer.rotateLeft(g, 7));
  }

  /**
   * Folds at most 16 rows by 16 columns into a long, in row-major order. A null row is skipped
   * without touching the registers, and each row is read only up to its own length, so ragged
   * matrices are handled.
   */
  public long hashIntMatrix(int[][] matrix) {
    int x = state;
    int y = Integer.bitCount(x) ^ 0xef32626;
    int h = 250816038;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = matrix[i][j];
        int p = h - (Integer.rotateRight(y, state & 31) - ((state | h) ^ h & 0x3a2));
        for (int t = 1; t > 0; t--) {
          if ((y ^ x) > y) {
            x ^= (y + v) * 495 - (Integer.reverseBytes(x) ^ p);
          } else {
            y -= Integer.bitCount(p) ^ x;
          }
        }
        int q = p + (y ^ y);
        h = q + (Integer.rotateLeft(x, state & 31) ^ ((q | v) ^ q & 0x273));
        int diff = x - (state + y);
        int m = v & 31;
        // The rotated diff masked with 3 is 0 to 3, so one of the four numbered cases runs; the
        // rotation amount comes from the cell value.
        switch (Integer.rotateRight(diff, m) & 3) {
          case 0: h -= (h | y) ^ h & 0x11d; break;
          case 1: y = ((diff | y) ^ diff & 0x31f) + (y ^ h); break;
          case 2: diff = y >>> (y & 31); break;
          case 3: diff = h * v; break;
          default: h ^= Integer.bitCount(diff) ^ diff; break;
        }
        // m is the cell's low five bits, so the cell steers both the rotation above and this
        // unsigned shift.
        x = diff + (diff >>> m);
      }
    }
    // Packs two 32-bit words. The high word is rotateLeft(h, 13) ^ x ^ y, and the low word is h
    // zero-extended by & 0xFFFFFFFFL so its sign cannot spill into the high half; h = -1
    // contributes exactly 0x00000000FFFFFFFF. The other long-returning hashes use this same layout
    // with different rotations.
    return ((long) (Integer.rotateLeft(h, 13) ^ x ^ y) << 32) ^ (h & 0xFFFFFFFFL);
  }

  /**
   * Same contract as prefixMapKeys: a new ordered map, prefix + key + hex suffix, and nulls become
   * "null". The difference is a single mixing round per entry with a suffix of rotateLeft(h, 26) ^
   * x ^ y; the registers still chain across entries.
   */
  public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
    int x = state;
    int y = Integer.reverse(x) ^ 0xef32339;
    int h = 250815289;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    String pfx = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> en : input.entrySet()) {
      String k = String.valueOf(en.getKey());
      int hash = k.hashCode();
      int p = h + (x - y ^ x - x);
      y ^= (p | p) ^ p & 0x263;
      h = p + x + (x ^ hash);
      x -= Integer.rotateLeft(y, hash & 31);
      for (int i = 1; i > 0; i--) {
        // The t loop runs exactly once; which branch runs depends on comparing a masked y against
        // h.
        if (((y | state) ^ y & 0x3a3) < h) {
          y = (h + h) * 621;
        } else {
          h ^= (y >> (state & 31)) - Integer.rotateLeft(h, h & 31);
        }
      }
      out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(h, 26) ^ x ^ y), String.valueOf(en.getValue()));
    }
    return out;
  }

  /**
   * Derives one mixed value per input element (first 32) and returns those values sorted, not the
   * inputs themselves; descending reverses the order.
   */
  public int[] sortInts(int[] data, boolean descending) {
    int x = state;
    int y = Integer.bitCount(x) ^ 0xef32574;
    int n = data == null ? 0 : Math.min(data.length, 32);
    int[] arr = new int[n];
    for (int i = 0; i < n; i++) {
      int v = data[i];
      for (int t = 4; t > 0; t--) {
        x ^= x * y;
        y -= y - state;
      }
      int p = x - (x ^ state);
      y ^= v + p - state * y;
      Integer.reverseBytes(250815860);
      Integer.reverse(250815860);
      for (int k = 0; k < 3; k++) {
        p += Integer.rotateRight(y, 20);
      }
      x = p ^ y + state - (250815860 - state);
      // Minus binds tighter than ^, so the element is (rotateLeft(const, 2) - y) ^ x.
      arr[i] = Integer.rotateLeft(250815860, 2) - y ^ x;
    }
    // insertion sort
    for (int i = 1; i < n; i++) {
      int v = arr[i];
      int j = i - 1;
      // Shifts each element that is greater (ascending) or smaller (descending) one slot right
      // until v fits. Equal values stop the shift, so ties keep their order. For [3, 1, 2]
      // ascending, v = 1 moves 3 right to give [1, 3, 2], then v = 2 moves 3 to give [1, 2, 3].
      for (; j >= 0 && (descending ? arr[j] < v : arr[j] > v); j--) arr[j + 1] = arr[j];
      arr[j + 1] = v;
    }
    return arr;
  }

  /**
   * Returns one mixed int per input element (first 32). x absorbs each v and feeds the next
   * element's p, so an output can depend on every earlier input as well as its own.
   */
  public int[] mixIntArray(int[] data) {
    int x = state;
    int y = Integer.reverseBytes(x) ^ 0xef32388;
    int h = 250815368;
    int n = data == null ? 0 : Math.min(data.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = data[i];
      int p = (x + x) * 185;
      int q = p + (y ^ p ^ y - h);
      for (int t = 1; t > 0; t--) {
        int r = t - 1;
        h = (h ^ Integer.bitCount(state)) + (y + h);
        y -= h - r + (y - r);
      }
      x = q ^ Integer.rotateLeft(h, v & 31);
      // Rotation binds as a call and + before ^, so the value is (rotateLeft(h, 29) + y) ^ x.
      out[i] = Integer.rotateLeft(h, 29) + y ^ x;
    }
    return out;
  }

  /**
   * Sorts the first 64 chars into 15 bins. Each char adds a weight of 1 to 4 ((hv & 3) + 1) to its
   * bin, so the counts are weighted and their total lies between n and 4n; "abc" adds between 3
   * and 12 in all.
   */
  public int[] charHistogram(String s) {
    int x = state;
    Integer.reverse(x);
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    int[] counts = new int[15];
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int p = (state + 250815172) * 165 + (250815172 << (x & 31));
      int q = x ^ (p ^ x ^ (250815172 + x) * 207);
      for (int t = 0; t < 4; t++) {
        p -= p * p > t ? q + p + (Integer.reverse(p) ^ p) : p + p;
      }
      // The char enters only through the rotation amount c & 31, so chars with equal low five bits
      // affect x the same way.
      x = q + (Integer.rotateRight(250815172, c & 31) + state * p);
      int hv = p - p ^ p;
      counts[((Integer.rotateLeft(250815172, 18) - hv ^ x) & 0x7fffffff) % 15] += (hv & 3) + 1;
    }
    return counts;
  }

  /**
   * Walks the same capped, row-major, null-row-skipping traversal as hashIntMatrix, with three
   * conditional steps per cell and the output packed with rotation 22.
   */
  public long hashIntMatrixWide(int[][] m) {
    int x = state;
    int y = Integer.reverse(x) ^ 0xef324d5;
    int h = 250815701;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][j];
        for (int t = 3; t > 0; t--) {
          // t runs 3, 2, 1, so the threshold x + t - 1 falls by one each pass while y or h is
          // updated.
          if (x + (t - 1) >= y) {
            y -= Integer.highestOneBit(v) ^ x;
          } else {
            h -= x ^ h;
          }
        }
        int p = (y + h) * 923 + (Integer.reverseBytes(y) ^ y);
        int q = y - (((y | v) ^ y & 0x105) - (state + p) * 875);
        x = p ^ Integer.rotateLeft(q, p & 31) + (v + p) * 563;
        y = q + (q - x + (Integer.reverseBytes(x) ^ x));
      }
    }
    return ((long) (Integer.rotateLeft(h, 22) ^ x ^ y) << 32) ^ (h & 0xFFFFFFFFL);
  }

  /**
   * Single-value mixer: builds g from byte-reversed input, branches once, and squares r once.
   */
  public int mixIntLoop(int x) {
    int y = state ^ x;
    int rb = Integer.reverseBytes(y);
    int h = 250815273;
    int g = rb ^ 0xef32329;
    // Parsed as (g + constant) & 3; case 3 falls to default and leaves y and g unchanged.
    switch (g + 250815273 & 3) {
      case 0: y ^= Integer.rotateRight(250815273, state & 31); break;
      case 1: g ^= y + g; break;
      case 2: g += rb; break;
      default: break;
    }
    int p = Integer.reverseBytes(x) ^ y ^ y;
    int q = p + (Integer.rotateRight(g, p & 31) - ((g | p) ^ g & 0x247));
    int r = Integer.rotateLeft(q, q & 31);
    // Runs once with t = 1, so the shift is 0 and h becomes g.
    for (int t = 1; t > 0; t--) {
      r = r * r + h * g;
      h = g >> ((t - 1) & 31);
    }
    // + binds tighter than ^, so the result is r ^ (rotateLeft(h, 17) + g).
    return r ^ Integer.rotateLeft(h, 17) + g;
  }

  /**
   * Reads the first 32 longs from last to first and folds each to 32 bits by XORing its halves;
   * 0x0000000100000002L gives 0x100000003, whose int cast is 3.
   */
  public long hashLongArray(long[] arr) {
    int x = state;
    int y = Integer.reverse(x) ^ 0xef3242b;
    int h = 250815531;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long vl = arr[n - 1 - i];
      int vi = (int) (vl ^ (vl >>> 32));
      int p = y << ((x ^ x >> (state & 31)) & 31);
      int r = vi & 31;
      int t = p ^ Integer.rotateLeft(y, r);
      // The first branch runs only when (h + vi) * 903, after wrapping, equals y exactly;
      // otherwise x is reset from t and h.
      if ((h + vi) * 903 == y) {
        y ^= (state + y) * 117 ^ (Integer.reverse(vi) ^ t);
        x = t - (t + state + (state + y) * 169);
      } else {
        x = t - (t - h);
      }
      y -= Integer.rotateLeft(h, r);
      // h - h cancels, so h becomes state plus the masked mix of vi and x.
      h -= h - state - ((vi | x) ^ x & 0x367);
    }
    return ((long) (Integer.rotateLeft(h, 30) + y ^ x) << 32) ^ (h & 0xFFFFFFFFL);
  }

  /**
   * Like bucketByHash but with buckets 0 to 3 in a TreeMap, so keys iterate in ascending numeric
   * order whatever order they first appear in; entries are still v ^ y.
   */
  public Map<Integer, List<Integer>> bucketByHashSorted(int[] arr) {
    int x = state;
    int y = Integer.bitCount(x) ^ 0xef3252a;
    int h = 250815786;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      for (int t = 3; t > 0; t--) {
        x ^= y + x ^ Integer.rotateLeft(h, v & 31);
        y += state + x;
      }
      y += (x | state) ^ x & 0x114;
      x += h * state - y * x;
      h -= (state + y) * 473 ^ (y + x) * 725;
      // The sign bit is cleared before % 4 so the bucket is never negative.
      int bucket = ((Integer.rotateLeft(h, 17) + y ^ x) & 0x7fffffff) % 4;
      List<Integer> list = map.get(bucket);
      if (list == null) { list = new ArrayList<>(); map.put(bucket, list); }
      list.add(v ^ y);
    }
    return map;
  }

  /**
   * Returns running totals: out[i] is the wrapping long sum of the per-element 64-bit terms for
   * elements 0 to i, so the output matches the capped input length and empty input gives an empty
   * array.
   */
  public long[] prefixSums(int[] arr) {
    int x = state;
    int y = 0xef323b7 ^ Integer.reverseBytes(x);
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long acc = 0;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      Integer.lowestOneBit(state);
      for (int j = 0; j < 3; j++) {
        Integer.lowestOneBit(state);
      }
      int p = Integer.highestOneBit(y) ^ x ^ state + y;
      // The selector is 3 & (x * v); 0 and 1 have their own cases, while 2 and 3 both double y.
      switch (3 & x * v) {
        case 0: x -= (y + p) * 191; break;
        case 1: y ^= Integer.rotateRight(y, x & 31); break;
        default: y += y; break;
      }
      int q = (p ^ (Integer.lowestOneBit(state) ^ y)) - ((y + y) * 59 - (v + x) * 435);
      // Shift binds tighter than & and & tighter than ^, so the term is (q & 0xFFFFFFFFL) ^
      // ((long) ((rotateLeft(q, 28) - y) ^ x) << 32): q unsigned in the low word, the mix in the
      // high word.
      acc += q & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(q, 28) - y ^ x) << 32;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Single-value mixer with four y rounds and two g/p rounds.
   */
  public int mixIntRounds(int x) {
    int y = state ^ x;
    int h = 250815360;
    int g = Integer.reverse(y) ^ 0xef32380;
    // g is not changed inside this loop, so every pass sets h to the same g * g; only the first
    // pass uses the starting h.
    for (int i = 0; i < 4; i++) {
      y ^= h + state ^ y - state;
      h = g * g;
    }
    int p = h + (g - x + (y >>> (x & 31)));
    int q = y ^ p - x;
    for (int i = 2; i > 0; i--) {
      g = g + g ^ (state ^ g);
      p ^= Integer.rotateLeft(q, g & 31);
    }
    int r = q ^ state + g - ((g | p) ^ g & 0xf0);
    int w = g - ((x ^ p) + (Integer.highestOneBit(p) ^ r));
    return Integer.rotateLeft(p, 23) ^ r ^ w;
  }

  /**
   * Buckets the first 32 values into 0 to 2, reading them from last to first; because of the
   * LinkedHashMap, keys follow first appearance in that reversed pass.
   */
  public Map<Integer, List<Integer>> bucketByHashReversed(int[] arr) {
    int x = state;
    int y = 0xef3259c ^ Integer.reverseBytes(x);
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = arr[n - 1 - i];
      int p = Integer.lowestOneBit(y) ^ x;
      for (int j = 2; j > 0; j--) {
        // j runs 2 then 1, so the threshold is 1 on the first pass and 0 on the second.
        if (p - state < j - 1) {
          x ^= (Integer.reverseBytes(y) ^ p) + (y + v);
        } else {
          y ^= y << (p & 31);
        }
      }
      int q = p ^ (p + p) * 99;
      y -= (state + y) * 821 ^ y - x;
      // Clears the sign bit, then % 3 maps the folded value into buckets 0 to 2.
      int bucket = ((Integer.rotateLeft(q - (x + q + (q + q) * 967), 2) - y ^ x) & 0x7fffffff) % 3;
      List<Integer> list = map.get(bucket);
      if (list == null) { list = new ArrayList<>(); map.put(bucket, list); }
      list.add(v ^ y);
    }
    return map;
  }

  /**
   * Nine-bin weighted histogram over the first 64 chars; each char adds (y & 3) + 1 to one bin.
   */
  public int[] charHistogramNine(String s) {
    int y = Integer.bitCount(state) ^ 0xef325cb;
    int h = 250815947;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    int[] counts = new int[9];
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int p;
      int t = 3;
      // The do-while body runs three times (t goes 3, 2, 1), and p keeps the value from the last
      // pass.
      do {
        p = y - h + (y >>> (state & 31));
        y = Integer.reverseBytes(state) ^ h;
      } while (--t > 0);
      int q = p ^ h + state - h * h;
      // h - (h + c) equals -c after wrapping, so r carries the char into h.
      int r = h - (h + c);
      h = r + ((Integer.lowestOneBit(state) ^ r) - ((c | r) ^ r & 0x2f4));
      counts[((Integer.rotateLeft(h, 23) + y ^ q) & 0x7fffffff) % 9] += (y & 3) + 1;
    }
    return counts;
  }

  /**
   * Fifteen-bin weighted histogram over the first 64 chars in forward order. The char enters p
   * through (constant + c) * 9 and steers the rotation that produces y.
   */
  public int[] charHistogramFifteen(String s) {
    int x = state;
    int y = Integer.reverseBytes(x) ^ 0xef32627;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    int[] counts = new int[15];
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int p = y + ((250816039 + c) * 9 + ((y | state) ^ y & 0x25c));
      x = x - (x * state + (y >>> 7)) ^ ((0xef32627 | p) ^ 0x226) ^ (state ^ p);
      y = Integer.rotateLeft(p, c & 31);
      for (int t = 0; t < 3; t++) x = 250816039 + y;
      // The bin index depends only on the new y and x; its weight (y & 3) + 1 is 1 to 4.
      counts[((Integer.rotateLeft(250816039, 7) - y ^ x) & 0x7fffffff) % 15] += (y & 3) + 1;
    }
    return counts;
  }

  /**
   * Emits one printable char per input char, walking the first 64 chars from the last one to the
   * first, so output length is min(length, 64) and null or empty input gives "".
   */
  public String hashToText(String s) {
    int x = state;
    int y = Integer.reverseBytes(x) ^ 0xef3252d;
    int h = 250815789;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(n - 1 - i);
      y = y + (x - state) ^ h * state;
      // Parsed as (x + h) & 3; case 2 sets y to c, because y - (y - c) is c.
      switch (x + h & 3) {
        case 0: y ^= h >>> (state & 31); break;
        case 1: x += x * y; break;
        case 2: y -= y - c; break;
        default: y ^= (y | x) ^ y & 0x134; break;
      }
      int p = x + ((c | y) ^ y & 0xc5);
      for (int j = 3; j > 0; j--) {
        if (h + y != 10) {
          h = ((y | h) ^ y & 0x297) + (h - y);
        } else {
          y += Integer.rotateRight(y, p & 31) ^ p + y;
        }
      }
      x = p - (Integer.rotateLeft(h, state & 31) - ((state | h) ^ h & 0x2a0));
      h += y - x;
      // (value & 63) + 32 lands in 32 to 95, the ASCII run from space to underscore; a folded
      // value of 65 gives 65 & 63 = 1, so '!'.
      b.append((char) (((Integer.rotateLeft(h, 16) + y ^ x) & 63) + 32));
    }
    return b.toString();
  }

  /**
   * One mixed int per input element (first 32), chained through x, y and h; out[k] is
   * (rotateLeft(h, 26) + y) ^ x.
   */
  public int[] mixIntArrayCopy(int[] arr) {
    int x = state;
    int y = Integer.bitCount(x) ^ 0xef32381;
    int h = 250815361;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int k = 0; k < n; k++) {
      int v = arr[k];
      h = h - (h + y + (h + v) * 349) ^ (Integer.lowestOneBit(y) ^ x) + (x >>> (v & 31));
      x = x ^ h + h + (Integer.bitCount(h) ^ y) ^ ((v | y) ^ y & 0x38a);
      y += y * x;
      out[k] = Integer.rotateLeft(h, 26) + y ^ x;
    }
    return out;
  }

  /**
   * Scales each of the first 32 doubles by a mixed factor and divides by |y| + 1. NaN stays NaN,
   * zero stays zero, and infinities keep their sign because the multiplier and divisor are
   * positive.
   */
  public double[] scaleDoubles(double[] arr) {
    int x = state;
    int y = Integer.reverse(x) ^ 0xef32319;
    int h = 250815257;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps the low 32 bits of the bit pattern; only bits & 31 is used below, through y
      // >>> (bits & 31).
      int bits = (int) (Double.doubleToLongBits(arr[i]));
      int p = x ^ (y << (state & 31)) - (y + y);
      int q;
      if (((h | h) ^ h & 0x3c0) <= y) {
        q = h ^ ((y + h) * 523 ^ p << (h & 31));
        y ^= p - p - (Integer.highestOneBit(q) ^ y);
      } else {
        q = h ^ y << (h & 31);
      }
      int r = q - Integer.rotateLeft(q, state & 31);
      h = r ^ (r << (p & 31)) + (y >>> (bits & 31));
      for (int t = 1; t > 0; t--) {
        h += h - p ^ Integer.rotateRight(y, h & 31);
        p += (p | (t - 1)) ^ p & 0x19a;
      }
      x = p - h - ((y | y) ^ y & 0x13);
      // The multiplier (mixed & 127) + 1.0 is between 1 and 128. Casting y to double before
      // Math.abs keeps Integer.MIN_VALUE positive (2147483648.0), so the divisor is always at
      // least 1.
      out[i] = arr[i] * (((Integer.rotateLeft(h, 15) + y ^ x) & 127) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Hashes the first 64 chars of s from last to first, starting x from seed ^ state so different
   * seeds give different starting points for the same text.
   */
  public int hashStringSeeded(String s, int seed) {
    int x = seed ^ state;
    int y = Integer.bitCount(x) ^ 0xef323c3;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = str.charAt(n - 1 - i);
      int p = y * 250815427 - ((0xef323c3 | c) ^ 0xc1);
      Integer.rotateLeft(x, p & 31);
      for (int t = 0; t < 3; t++) {
        int r = x & 31;
        p ^= Integer.rotateLeft(p, r) ^ x >>> r;
      }
      // The char enters here through (c | x) ^ x & 0x87, where & binds tighter than ^.
      int q = p - x ^ ((c | x) ^ x & 0x87);
      int w = q ^ (Integer.reverseBytes(250815427) ^ q) - (Integer.lowestOneBit(q) ^ q);
      y = p ^ (p ^ p);
      x = w ^ w + 250815427 - (w >>> (state & 31));
    }
    return Integer.rotateLeft(250815427, 12) - y ^ x;
  }

  /**
   * Third variant of the prefixed-key map: same contract as prefixMapKeys, with a four-way switch
   * chosen from rotated y and a suffix of (rotateLeft(h, 8) - y) ^ x.
   */
  public Map<String, String> mixMapKeys(Map<String, String> input, String prefix) {
    int x = state;
    int y = Integer.bitCount(x) ^ 0xef32473;
    int h = 250815603;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    String pfx = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> en : input.entrySet()) {
      String k = String.valueOf(en.getKey());
      int hash = k.hashCode();
      int p = x ^ ((x | x) ^ x & 0x2d0);
      x = p - (state ^ p ^ ((y | hash) ^ y & 0x3a0));
      h ^= y + hash;
      int r = y & 31;
      // Rotating y by its own low five bits and masking with 3 yields 0 to 3, so one of the
      // numbered cases runs.
      switch (Integer.rotateRight(y, r) & 3) {
        case 0: h ^= hash * y ^ (Integer.bitCount(x) ^ y); break;
        case 1: x -= Integer.rotateLeft(h, r) ^ y >>> (state & 31); break;
        case 2: x += (h ^ h) + (x - hash); break;
        case 3: h ^= y ^ x; break;
        default: h ^= (x | x) ^ x & 0x2c4 ^ x * h; break;
      }
      out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(h, 8) - y ^ x), String.valueOf(en.getValue()));
    }
    return out;
  }

  /**
   * Splits the first 64 chars, read from last to first, into consecutive pieces. The current piece
   * is cut after a char whenever the mixed value has bits 0 and 2 both clear (& 5 == 0). Joined,
   * the pieces give the reversed prefix, none is empty, and empty input gives an empty array.
   */
  public String[] splitByHash(String s) {
    int x = state;
    int y = Integer.reverseBytes(x) ^ 0xef323d5;
    int h = 250815445;
    String str = s == null ? "" : s;
    StringBuilder sb = new StringBuilder();
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(n - 1 - i);
      Integer.rotateRight(y, (x ^ ((h | c) ^ h & 0x2a5)) & 31);
      x = state * h - (Integer.bitCount(c) ^ h);
      h -= x * y;
      y -= (x + x) * 503 ^ (x ^ x);
      // (x + h) * 407 & 3 is ((x + h) * 407) & 3, so the case follows the low bits of x + h.
      switch ((x + h) * 407 & 3) {
        case 0: h ^= y + c; break;
        case 1: y = x * x; break;
        case 2: x += x ^ c; break;
        default: x ^= h - y; break;
      }
      sb.append(c);
      if (((Integer.rotateLeft(h, 24) ^ x ^ y) & 5) == 0) { out.add(sb.toString()); sb.setLength(0); }
    }
    // Flushes the trailing chars that no cut closed.
    if (sb.length() > 0) out.add(sb.toString());
    int idx = 0; String[] arr = new String[out.size()];
    for (String v : out) arr[idx++] = v;
    return arr;
  }

  /**
   * Returns s longs, where s is steps clamped to 0 to 64; a negative steps gives an empty list.
   * The unclamped steps still seeds x, so steps 64 and 100 give lists of the same length from
   * different starting registers.
   */
  public List<Long> hashSequence(int steps) {
    int x = state ^ steps;
    int y = Integer.reverse(x) ^ 0xef32638;
    int h = 250816056;
    int s = Math.min(64, Math.max(0, steps));
    List<Long> out = new ArrayList<>();
    for (int i = 0; i < s; i++) {
      int p = y * state ^ state + x;
      for (int j = 0; j < 3; j++) {
        x = x * x ^ (x + h) * 865;
      }
      y = p ^ p - state;
      for (int j = 0; j < 2; j++) {
        x += (y + y) * 957;
        y += (y + h) * 251 - (Integer.reverseBytes(j) ^ x);
      }
      h ^= Integer.bitCount(state) ^ x;
      x = Integer.bitCount(x) ^ y;
      // Packed like the other long hashes: (rotateLeft(h, 4) + y) ^ x high, h unsigned low.
      out.add(((long) (Integer.rotateLeft(h, 4) + y ^ x) << 32) ^ (h & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Same length rule as hashSequence (steps clamped to 0 to 64, seeded with the raw steps), with
   * the loop index i mixed into x and the output packed with rotation 26.
   */
  public List<Long> hashSequenceAlt(int steps) {
    int x = state ^ steps;
    int y = Integer.reverse(x) ^ 0xef32410;
    int h = 250815504;
    int s = Math.min(64, Math.max(0, steps));
    List<Long> out = new ArrayList<>();
    for (int i = 0; i < s; i++) {
      int[] d = new int[2];
      int p = y - (h - h);
      int q = x + (h ^ p);
      // (h + h) * 997 wraps, so h - 2 * 997 * h works modulo 2^32.
      h -= (h + h) * 997;
      x = q + (((h | i) ^ h & 0x7e) + (p << (q & 31)));
      d[0] = p ^ x;
      d[1] = h + h;
      for (int k = 0; k < 2; k++) {
        h = Integer.rotateLeft(x, d[k] & 31);
      }
      y = ((p | h) ^ p & 0x2bb) - (p ^ Integer.lowestOneBit(h));
      out.add(((long) (Integer.rotateLeft(h, 26) ^ x ^ y) << 32) ^ (h & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Like splitByHash over the reversed first 64 chars, but it cuts when the low two bits of the
   * folded value are zero and returns a List instead of an array.
   */
  public List<String> splitStringByHash(String s) {
    int x = state;
    int y = Integer.reverseBytes(x) ^ 0xef3239d;
    int h = 250815389;
    String str = s == null ? "" : s;
    StringBuilder cur = new StringBuilder();
    List<String> out = new ArrayList<>();
    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = str.charAt(n - 1 - i);
      int p = x ^ ((h | y) ^ h & 0x1be) + (h - state);
      h -= (p | state) ^ p & 0x1c0;
      y += y - state;
      for (int k = 0; k < 3; k++) {
        // The three passes usually add h - state to p; the else branch runs only when (p + y) *
        // 881 wraps to exactly h.
        if ((p + y) * 881 != h) {
          p += h - state;
        } else {
          h ^= (y + y) * 73 ^ (state + y) * 683;
        }
      }
      x = p + (y * p - y * ch);
      cur.append(ch);
      if (((Integer.rotateLeft(h, 1) - y ^ x) & 3) == 0) { out.add(cur.toString()); cur.setLength(0); }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Buckets the first 32 values into 0 to 5 in first-seen order; each entry is v ^ y.
   */
  public Map<Integer, List<Integer>> bucketByHashLinked(int[] data) {
    int x = state;
    int y = Integer.reverseBytes(x) ^ 0xef32351;
    int h = 250815313;
    int n = data == null ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = data[i];
      x = x ^ Integer.reverse(y) ^ y + h;
      for (int t = 4; t > 0; t--) {
        // Comparison is signed, so any negative reverse(state) ^ x also takes the first branch.
        if ((Integer.reverse(state) ^ x) <= 23) {
          x += (state + h) * 37 - (Integer.bitCount(v) ^ x);
        } else {
          h = (h & 0x13c ^ (h | h)) + (state + y);
        }
      }
      y += h + y;
      int p = h - (y + v) * 133;
      h = p ^ Integer.lowestOneBit(p);
      int bucket = ((Integer.rotateLeft(h, 27) + y ^ x) & 0x7fffffff) % 6;
      List<Integer> list = out.get(bucket);
      if (list == null) { list = new ArrayList<>(); out.put(bucket, list); }
      list.add(v ^ y);
    }
    return out;
  }

  /**
   * Mixes the first 32 values, then orders the mixed values with selection sort.
   */
  public int[] sortIntsSelect(int[] data, boolean descending) {
    int x = state;
    int y = Integer.reverseBytes(x) ^ 0xef32590;
    int h = 250815888;
    int n = data == null ? 0 : Math.min(data.length, 32);
    int[] arr = new int[n];
    for (int i = 0; i < n; i++) {
      int v = data[i];
      h += Integer.lowestOneBit(v) ^ h;
      y += (Integer.highestOneBit(y) ^ h) - (y + h);
      x ^= y + x ^ (Integer.highestOneBit(v) ^ h);
      switch (Integer.rotateLeft(x, state & 31) & 3) {
        case 0: x ^= (state + y) * 143; break;
        case 1: h ^= (x | y) ^ x & 0x2f5; break;
        case 2: x -= (state ^ y) + (x + y) * 833; break;
        case 3: x |= h; x ^= h & 0x3aa; break;
        default: x = h << (y & 31); x ^= Integer.lowestOneBit(v) ^ h; break;
      }
      arr[i] = Integer.rotateLeft(h, 12) - y ^ x;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      int sel = i;
      for (int j = i + 1; j < n; j++) {
        // Strict comparisons keep the first extreme found among equal values; swapping when sel
        // equals i leaves the array unchanged.
        if (descending) { if (arr[j] > arr[sel]) sel = j; } else { if (arr[j] < arr[sel]) sel = j; }
      }
      int tmp = arr[i]; arr[i] = arr[sel]; arr[sel] = tmp;
    }
    return arr;
  }

  /**
   * Splits the reversed first-64-char prefix, cutting when (rotateLeft(h, 10) ^ x ^ y) & 3 is
   * zero, and returns an array; the pieces join back to the reversed prefix.
   */
  public String[] splitStringMixed(String s) {
    int x = state;
    int y = Integer.bitCount(x) ^ 0xef322a0;
    int h = 250815136;
    String str = s == null ? "" : s;
    StringBuilder sb = new StringBuilder();
    int n = Math.min(str.length(), 64);
    List<String> list = new ArrayList<>();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(n - 1 - i);
      int z = x ^ ((x | state) ^ x & 0x2dd) + (x ^ y);
      h = h - (h * state - x * y) + ((state | z) ^ z & 0x174 ^ (Integer.lowestOneBit(c) ^ y));
      y ^= (h | h) ^ h & 0x1a3;
      // (y + c) * 295 & 3 is 0 to 3, so one of the four numbered cases runs.
      switch ((y + c) * 295 & 3) {
        case 0: z += (state ^ h) + ((y | c) ^ y & 0x28); break;
        case 1: z ^= h ^ y ^ Integer.rotateRight(z, c & 31); break;
        case 2: h += h - y; break;
        case 3: h += (h >> (h & 31)) - ((state | h) ^ h & 0x97); break;
        default: h = h + h - (h + c) * 939; break;
      }
      x = z ^ Integer.reverse(c);
      sb.append(c);
      if (((Integer.rotateLeft(h, 10) ^ x ^ y) & 3) == 0) {
        list.add(sb.toString()); sb.setLength(0);
      }
    }
    if (sb.length() > 0) list.add(sb.toString());
    return list.toArray(new String[list.size()]);
  }

  /**
   * out[i] is the XOR of the 64-bit terms for elements 0 to i, so element i's own term is out[i] ^
   * out[i - 1] (out[0] for the first).
   */
  public long[] hashIntArrayToLongs(int[] data) {
    int x = state;
    int y = Integer.reverse(x) ^ 0xef32328;
    int h = 250815272;
    int n = data == null ? 0 : Math.min(data.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = data[i];
      int p = y ^ Integer.reverseBytes(y);
      int r = x & 31;
      y = (p ^ h >> r) - ((h ^ h) - Integer.rotateLeft(x, r));
      x = x - ((x | x) ^ x & 0x203) ^ (h ^ v) - (y + h);
      for (int t = 4; t > 0; t--) {
        // t runs 4 down to 1, and each pass adds to h or subtracts from y depending on x - t >= y.
        if (x - t >= y) { h += (state | y) ^ y & 0x184; } else { y -= ((x | x) ^ x & 0x1ca) + ((h | t) ^ h & 0x198); }
      }
      h ^= Integer.highestOneBit(h);
      // Parsed as (h + state) & 3; the default branch is the value 3.
      switch (h + state & 3) {
        case 0: h ^= Integer.rotateRight(x, v & 31); break;
        case 1: h ^= Integer.highestOneBit(state) ^ y ^ h + y; break;
        case 2: y = y - x + (Integer.lowestOneBit(x) ^ h); break;
        default: h ^= y << (v & 31); break;
      }
      acc ^= ((long) (Integer.rotateLeft(h, 27) + y ^ x) << 32) ^ (h & 0xFFFFFFFFL);
      out[i] = acc;
    }
    return out;
  }

  /**
   * Single-value mixer. The do-while below runs three times, and a three-element array then feeds
   * three subtraction rounds on hh.
   */
  public int mixIntTwo(int x) {
    int y = state ^ x;
    int h = Integer.reverseBytes(y) ^ 0xef32586;
    int g = y - (((y | y) ^ y & 0x2c6) + (Integer.bitCount(y) ^ h));
    int t = 3;
    do {
      if (-370933212 != h) {
        h -= Integer.reverseBytes(250815878) ^ 0xef32586;
      } else {
        g = h - h + (g + 250815878) * 615;
      }
    } while (--t > 0);
    int[] a = new int[3];
    int p = h + (250815878 * h - Integer.rotateLeft(h, 6));
    int hh = p + (Integer.lowestOneBit(p) ^ p);
    int hv = g ^ 250815878 * g - Integer.rotateRight(g, x & 31);
    a[0] = hv * hh; a[1] = 250815878 >>> (hv & 31); a[2] = (hh + hv) * 503;
    for (int i = 0; i < 3; i++) {
      // Shift binds tighter than ^, and + tighter than ^, so each round subtracts (constant << (hh
      // & 31)) ^ (a[i] + hh).
      hh -= 250815878 << (hh & 31) ^ a[i] + hh;
    }
    int w = state ^ hh ^ hh;
    return hv ^ Integer.rotateLeft(250815878, 6) - w;
  }

  /**
   * Mixes the pair, then folds in the greatest common divisor of |a| + (g & 0xff) + 1 and |b| + (h
   * & 0xff) + 1.
   */
  public long hashIntPair(int a, int b) {
    int x = a ^ b ^ state;
    int y = Integer.bitCount(x) ^ 0xef32507;
    int p = 250815751 - (state * x - Integer.rotateLeft(x, a & 31));
    int q = p + (p * state ^ x << (y & 31));
    int h = q ^ (q + x) * 403 + state * q;
    int g = x - ((y + a) * 823 ^ y * h);
    for (int i = 2; i > 0; i--) {
      h -= h - state;
      g ^= g + (i - 1);
    }
    for (int i = 0; i < 3; i++) {
      int w = y ^ (Integer.bitCount(state) ^ y ^ (Integer.lowestOneBit(h) ^ g));
      y = w + (Integer.reverseBytes(h) ^ w ^ (Integer.reverseBytes(w) ^ g));
    }
    // Widening to long before Math.abs keeps a = Integer.MIN_VALUE positive (2147483648). Adding a
    // byte plus 1 makes both operands at least 1, so the divisor is at least 1.
    long aa = Math.abs((long) a) + (g & 0xff) + 1L, bb = Math.abs((long) b) + (h & 0xff) + 1L;
    // greatest common divisor
    while (bb != 0) { long tmp = aa % bb; aa = bb; bb = tmp; }
    // The int mix is sign-extended to long before the XOR, so a negative mix sets every high bit
    // of the result.
    return aa ^ (g ^ Integer.rotateLeft(h, 19) ^ y);
  }

  /**
   * Runs one mixing round per element of the first 32 and packs the registers with rotation 19.
   */
  public long hashLongArrayMix(long[] arr) {
    int x = state;
    int y = Integer.reverseBytes(x) ^ 0xef323dd;
    int h = 250815453;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[n - 1 - i];
      int p = x ^ (Integer.reverseBytes(h) ^ x ^ y + x);
      int r1 = Integer.rotateLeft(y, state & 31);
      int r2 = Integer.rotateLeft(p, state & 31);
      int s = y & 31;
      x = p ^ (r2 ^ Integer.rotateLeft(r1, s));
      h = r1 ^ (y - x ^ y << s);
      // x += x * y is x * (1 + y) modulo 2^32, applied three times; x = 2 and y = 3 give 8, 32,
      // then 128.
      for (int t = 0; t < 3; t++) {
        x += x * y;
      }
    }
    return ((long) (Integer.rotateLeft(h, 19) + y ^ x) << 32) ^ (h & 0xFFFFFFFFL);
  }

  /**
   * Wrapping long running sum of per-element 64-bit terms, so each out[i] covers elements 0 to i.
   */
  public long[] prefixHashLongs(int[] data) {
    int x = state;
    int y = Integer.bitCount(x) ^ 0xef32426;
    int h = 250815526;
    int n = data == null ? 0 : Math.min(data.length, 32);
    long[] out = new long[n];
    long acc = 0;
    for (int i = 0; i < n; i++) {
      int v = data[i];
      int p = h ^ Integer.reverseBytes(v);
      int q = x + y;
      int r = p ^ q;
      for (int t = 0; t < 2; t++) {
        int w = Integer.lowestOneBit(state) ^ x;
        r = r ^ Integer.bitCount(state) ^ w ^ q;
      }
      int[] d = new int[2];
      int s = v & 31;
      d[0] = x >>> s;
      d[1] = state * x;
      for (int t = 0; t < 2; t++) {
        // r - r is zero, and + binds before ^, so each pass XORs nothing extra and adds only the y
        // rotation to x.
        x += Integer.rotateLeft(y, d[t] & 31) ^ r - r;
      }
      y ^= r * y - (r >>> (x & 31));
      int w = x << s;
      h = (w + w) * 645 ^ x * x;
      acc += ((long) (Integer.rotateLeft(h, 18) - y ^ x) << 32) ^ (h & 0xFFFFFFFFL);
      out[i] = acc;
    }
    return out;
  }

  /**
   * Fourteen-bin weighted histogram over the first 64 chars read from last to first; each char
   * adds (y & 3) + 1.
   */
  public int[] charHistogramFourteen(String s) {
    int y = Integer.bitCount(state) ^ 0xef32299;
    int h = 250815129;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    int[] counts = new int[14];
    for (int i = 0; i < n; i++) {
      y = (y ^ ((h | y) ^ h & 0x3b7)) + str.charAt(n - 1 - i) * h;
      int r = h & 31;
      Integer.rotateLeft(y, r);
      Integer.rotateRight(y, r);
      // y * h & 3 picks a branch; 0 and 1 update h, while 2 and 3 both adjust y.
      int sel = y * h & 3;
      if (sel == 0) { h = (state + y) * 291 - (h + y) * 313; }
      else if (sel == 1) { h ^= (y + y) * 607; }
      else { y -= (state | y) ^ y & 0x321; }
      int t1 = 4;
      int hv;
      do { hv = y + h ^ (h ^ h); } while (--t1 > 0);
      counts[((Integer.rotateLeft(h, 17) + y ^ hv) & 0x7fffffff) % 14] += (y & 3) + 1;
    }
    return counts;
  }

  /**
   * Returns the index of the last of the first 32 elements whose mixed value equals val, or -1
   * when none match or data is null. val also seeds x, so the mixed values depend on the target.
   */
  public int indexOfHash(int[] data, int val) {
    int x = state ^ val, y = Integer.reverse(x) ^ 0xef3238e, h = 250815374;
    int n = data == null ? 0 : Math.min(data.length, 32);
    int res = -1;
    for (int i = 0; i < n; i++) {
      int v = data[i];
      x += (h + state) * 679 ^ ((y | h) ^ y & 0x3d4);
      int r = Integer.rotateRight(h, state & 31);
      int p = y - ((r >> (y & 31)) - (r - r));
      for (int t = 1; t > 0; t--) {
        if (r * p == p) { x -= r ^ p; } else { p -= state + r; }
      }
      for (int t = 0; t < 3; t++) {
        p += r + r;
      }
      y = p - (v * x ^ ((p | v) ^ p & 0x1e1));
      int q = r ^ y;
      h = r - (q - q);
      // res is overwritten on each match, so a later match replaces an earlier one.
      if ((Integer.rotateLeft(h, 14) + y ^ x) == val) res = i;
    }
    return res;
  }

  /**
   * Reads the first 32 longs in forward order, folding each to 32 bits by XORing its halves.
   */
  public long hashLongArrayRounds(long[] arr) {
    int x = state;
    int y = Integer.bitCount(x) ^ 0xef32613;
    int h = 250816019;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[i];
      int vi = (int) (v ^ (v >>> 32));
      // Rotating x by x & 31 returns x whenever that amount is 0, so any x divisible by 32 (for
      // example 64) takes the first branch.
      if (Integer.rotateLeft(x, x & 31) == x) {
        x = h - x ^ (Integer.bitCount(x) ^ y) ^ Integer.rotateRight(h, state & 31) - (y + state) * 803;
      } else {
        h += (y + vi) * 605;
      }
      y = (x >> (vi & 31)) - (x - h);
      switch ((x + y) * 397 & 3) {
        case 0: y += h >> (y & 31) ^ h - state; break;
        case 1: y += y + y + ((state | y) ^ y & 0xb5); break;
        case 2: break;
        default: Integer.reverse(h); break;
      }
      int p = Integer.bitCount(vi) ^ h;
      x = p - ((vi + p) * 275 + (h + y) * 881);
    }
    return ((long) (Integer.rotateLeft(h, 27) ^ x ^ y) << 32) ^ (h & 0xFFFFFFFFL);
  }

  /**
   * Mixes the first 32 values through a four-way switch and two q rounds, then orders the results
   * with selection sort.
   */
  public int[] sortIntsMixed(int[] data, boolean descending) {
    int x = state, y = Integer.bitCount(x) ^ 0xef32366, h = 250815334;
    int n = data == null ? 0 : Math.min(data.length, 32);
    int[] arr = new int[n];
    for (int i = 0; i < n; i++) {
      int v = data[i];
      int p = h - ((state | x) ^ x & 0x3ca);
      int q = x ^ (Integer.lowestOneBit(y) ^ p);
      switch ((y ^ p) & 3) {
        case 0: q = (state | p) ^ p & 0x11d ^ y >> (y & 31); break;
        case 1: y = (q + p) * 877; break;
        case 2: q = Integer.reverseBytes(p) ^ p; break;
        default: p ^= (p + y) * 61 ^ y - state; break;
      }
      for (int j = 2; j > 0; j--) {
        // & binds tighter than ^, so the test is ((q | j) ^ (q & 0x3d9)) < 30, compared as signed
        // ints.
        if (((q | j) ^ q & 0x3d9) < 30) {
          q = Integer.rotateRight(q, state & 31);
        } else {
          y += p - p;
        }
      }
      h = p - (Integer.rotateRight(q, v & 31) ^ ((y | v) ^ y & 0xbf));
      x = q + y * h;
      arr[i] = Integer.rotateLeft(h, 19) - y ^ x;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      int sel = i;
      for (int j = i + 1; j < n; j++) {
        if (descending) { if (arr[j] > arr[sel]) sel = j; } else { if (arr[j] < arr[sel]) sel = j; }
      }
      int tmp = arr[i]; arr[i] = arr[sel]; arr[sel] = tmp;
    }
    return arr;
  }

  /**
   * Combines a and b into one int: three h/y rounds after a single branch whose test compares a
   * masked x with q.
   */
  public int combineIntPair(int a, int b) {
    int x = b ^ a ^ state;
    int y = Integer.reverseBytes(x) ^ 0xef32616;
    int p = 250816022 + (y + state) * 619;
    int q = (p >> (p & 31)) - (p & 0x3c4 ^ (p | a)) - (Integer.reverseBytes(y) ^ y ^ state + y);
    if (((x | x) ^ x & 0x381) == q) {
      y ^= q * y;
    } else {
      x -= (a ^ y) - ((y | q) ^ y & 0x105);
    }
    int h = y + x;
    for (int i = 0; i < 3; i++) {
      h -= (h + x) * 323;
      y ^= (Integer.highestOneBit(state) ^ h) - (state ^ h);
    }
    return Integer.rotateLeft(h, 19) - y ^ x;
  }

  /**
   * Passes x through a fresh ScrambleHasher's mixInt and then works only from that result and
   * state, so the output follows whatever that method returns for x.
   */
  public int mixIntWithHelper(int x) {
    int scrambled = new ScrambleHasher().mixInt(x);
    int y = state ^ scrambled;
    int h = Integer.reverse(y) ^ 0xef3254a;
    int r = h & 31;
    int p = y ^ h - h - (y >> r);
    int q = Integer.rotateRight(250815818, p & 31);
    int w = h - (Integer.rotateLeft(h, r) ^ (h ^ p));
    int z;
    // The unsigned shift keeps the left side non-negative, so the first branch needs the shifted p
    // to be 0 to 26.
    if (p >>> (w & 31) < 27) {
      z = w - (w << (state & 31));
      p -= (state + p) * 663 - (scrambled + q);
    } else {
      z = w ^ (state + w) * 77 + (Integer.bitCount(q) ^ w);
    }
    return Integer.rotateLeft(q, 10) - z ^ p;
  }

  /**
   * Emits one char in 32 to 95 per input char, reading the first 64 chars in forward order; the
   * output length equals that prefix's length.
   */
  public String mixString(String s) {
    int x = state;
    int y = Integer.bitCount(x) ^ 0xef32540;
    int h = 250815808;
    String str = s == null ? "" : s;
    StringBuilder b = new StringBuilder();
    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      x -= (state | x) ^ x & 0x38f;
      int p = h ^ (Integer.rotateRight(y, y & 31) ^ h + y);
      // Parsed as (p >>> shift) & 3; values 2 and 3 both take the last branch, which mixes in the
      // char.
      int sel = p >>> (state & 31) & 3;
      if (sel == 0) { y -= Integer.rotateRight(p, x & 31) + (y + p); }
      else if (sel == 1) { p -= Integer.bitCount(p) ^ p; }
      else { y ^= c + p; }
      h = p + ((x | y) ^ x & 0x279);
      b.append((char) (((Integer.rotateLeft(h, 4) + y ^ x) & 63) + 32));
    }
    return b.toString();
  }

  /**
   * Same length rule as hashSequence (0 to 64 entries, seeded with the raw steps), mixing the
   * index i into x and packing with rotation 9.
   */
  public List<Long> hashSequenceWide(int steps) {
    int x = state ^ steps, y = Integer.reverseBytes(x) ^ 0xef323c4, h = 250815428;
    int s = Math.min(64, Math.max(0, steps));
    List<Long> out = new ArrayList<>();
    for (int i = 0; i < s; i++) {
      int p = h + (Integer.rotateLeft(x, i & 31) ^ state * x);
      for (int j = 0; j < 2; j++) {
        if (x >>> (p & 31) <= j) {
          y -= (x + i) * 681;
        } else {
          y += (p ^ p) - (y + y) * 569;
        }
      }
      int q = x & 0x29f ^ (x | i);
      // q ^ (q ^ i) is i, so x becomes q - i.
      x = q - (q ^ i);
      h = p + ((x | y) ^ x & 0x1ed);
      long v = ((long) (Integer.rotateLeft(h, 9) ^ x ^ y) << 32) ^ (h & 0xFFFFFFFFL);
      out.add(v);
    }
    return out;
  }

  /**
   * Buckets the first 32 values into 0 to 2 in first-seen order; each entry is v ^ y.
   */
  public Map<Integer, List<Integer>> bucketByHashMod3(int[] data) {
    int x = state;
    int y = Integer.reverseBytes(x) ^ 0xef32639;
    int h = 250816057;
    int n = data == null ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = data[i];
      int p = x - ((y << (x & 31)) + (x + y) * 187);
      int q = (h ^ y) < p ? p - (Integer.rotateLeft(h, y & 31) ^ Integer.rotateLeft(h, v & 31))
          : p ^ ((h | 1) ^ h & 0x1fc);
      // Simplifies to h = reverse(y), since XOR with h twice cancels.
      h ^= Integer.reverse(y) ^ h;
      x = q ^ v;
      int r = y - (h * y - (x - h));
      y = r ^ (Integer.lowestOneBit(r) ^ r);
      for (int t = 2; t > 0; t--) {
        Integer.rotateLeft(x, state & 31);
        x = h - state;
      }
      int bucket = ((Integer.rotateLeft(h, 19) - y ^ x) & 0x7fffffff) % 3;
      List<Integer> list = map.get(bucket);
      if (list == null) { list = new ArrayList<>(); map.put(bucket, list); }
      list.add(v ^ y);
    }
    return map;
  }

  /**
   * Like indexOfHash: returns the last index of the first 32 whose folded value equals val, or -1.
   */
  public int indexOfHashValue(int[] data, int val) {
    int x = state ^ val, y = 0xef32490 ^ Integer.reverse(x);
    int n = data == null ? 0 : Math.min(data.length, 32);
    int res = -1;
    for (int i = 0; i < n; i++) {
      int v = data[i];
      int p = x + y;
      y ^= p * 981 - ((p | v) ^ p & 0x24d);
      int q = p - ((Integer.bitCount(state) ^ p) - v * x);
      for (int t = 0; t < 4; t++) {
        // Each pass is y - 1014 * y, that is y * -1013 modulo 2^32; after four passes y is the
        // input y times (-1013)^4, wrapped.
        y -= (y + y) * 507;
      }
      if ((Integer.rotateLeft(q, 15) - y ^ x) == val) res = i;
    }
    return res;
  }

  /**
   * One mixed int per input element (first 32). An element's value enters only through its low
   * five bits (v & 31), so inputs that agree there steer the rotation the same way.
   */
  public int[] mixIntArrayRounds(int[] data) {
    int x = state;
    int y = Integer.bitCount(x) ^ 0xef3246a;
    int n = data == null ? 0 : Math.min(data.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = data[i];
      int p = y + (Integer.rotateLeft(y, 10) - (0xa ^ (0xef3246a | x)));
      // Compares p with one fixed int; on a mismatch p is rotated left by one instead of adjusting
      // x.
      if (-1100350492 == p) {
        x ^= (0xef3246a | p) ^ 0x28;
      } else {
        p = Integer.rotateLeft(p, 1);
      }
      int q = p + x + (p >> (x & 31));
      y = p - ((p ^ state) - ((state | p) ^ p & 0x287));
      int r = v & 31;
      x = Integer.rotateLeft(250815594, r) + (q - (250815594 >>> r ^ (q ^ 0xef3246a)));
      out[i] = Integer.rotateLeft(250815594, 28) ^ x ^ y;
    }
    return out;
  }

  /**
   * Third capped, row-major matrix hash; null rows are skipped and the output is packed with
   * rotation 17 using subtraction.
   */
  public long hashIntMatrixMix(int[][] m) {
    int x = state;
    int y = Integer.reverseBytes(x) ^ 0xef32636;
    int h = 250816054;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][j];
        int p = (Integer.highestOneBit(y) ^ y) + (state ^ x);
        int q = y + (((p | x) ^ p & 0x231) + (p >>> (p & 31)));
        // q - (q ^ v) carries the cell value into r and then into p, w, y and h.
        int r = q - (q ^ v);
        for (int t = 0; t < 2; t++) {
          p += p + r;
        }
        x ^= Integer.reverseBytes(x) ^ p;
        int w = p + (r + r);
        y = r ^ w - r - (r << (x & 31));
        h = w - ((Integer.bitCount(v) ^ w) - (x >>> (w & 31)));
      }
    }
    return ((long) (Integer.rotateLeft(h, 17) - y ^ x) << 32) ^ (h & 0xFFFFFFFFL);
  }

  /**
   * Mixes a pair of ints through a three-pass do-while on h and x, then a branch whose first arm
   * runs only when r + h equals 4.
   */
  public int mixIntPairRounds(int a, int b) {
    int x = b ^ a ^ state, y = Integer.reverse(x) ^ 0xef32296;
    int p = y - (y * 250815126 - ((0xef32296 | x) ^ x & 0x1e5));
    int h = state * x;
    int q = p - (h >>> (p & 31) ^ ((p | p) ^ p & 0x23f));
    int t = 3;
    do {
      h = (x + h) * 737 - (q << (h & 31));
      x ^= q ^ h;
    } while (--t > 0);
    int r = x ^ q + q + (h ^ h);
    if (r + h == 4) {
      q -= r << (r & 31);
      h += (Integer.bitCount(a) ^ q) + ((q | q) ^ q & 0x356);
    } else {
      r -= Integer.reverse(r) ^ q;
    }
    return Integer.rotateLeft(h, 1) ^ r ^ q;
  }
}
