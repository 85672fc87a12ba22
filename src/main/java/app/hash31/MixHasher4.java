/*
 * Provides deterministic bit-mixing routines that turn matrices, arrays, strings, maps and
 * integers into mixed values. The outputs take the form of hashes, bucket groupings, labelled
 * counts, text chunks, running totals and scaled numbers. Each method builds its own local state
 * from the seed field and fixed constants. The array and string methods update that state once per
 * element with rotates, shifts, XORs and wrapping arithmetic, and derive each output from the
 * current state. No state is kept in the instance between calls, so apart from the SeededHasher
 * step in mixViaHelper, results depend only on the arguments and seed. Null arrays, strings and
 * maps are treated as empty, and inputs are capped at 16 per matrix dimension, 32 elements or 64
 * characters.
 */
package app.hash31;

import app.hash98.SeededHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher4 {
  /**
   * Starting value for the local state of every method. It is public and mutable, so changing it
   * changes every later result. With this default, seed & 31 is 17, which many methods use as a
   * shift or rotate distance.
   */
  public int seed = 456593;
  public final long salt = 747096234L;

  /**
   * Hashes at most the top-left 16 by 16 corner of the matrix into one long. Null rows are skipped
   * without touching the state. A null or empty matrix returns the packed initial state.
   */
  public long hashMatrix(int[][] g) {
    int h = seed;
    int v = Integer.reverseBytes(h) ^ 0x2c87ca99;
    int acc = 747096729;
    int n = g == null ? 0 : Math.min(g.length, 16);
    for (int i = 0; i < n; i++) {
      int[] row = g[i];
      if (row != null) {
        int m = Math.min(row.length, 16);
        for (int j = 0; j < m; j++) {
          // Reads each row from its last capped column backward. With m = 3 the order is g[i][2],
          // g[i][1], g[i][0]. For a 20-column row only columns 15 down to 0 are read.
          int x = g[i][m - 1 - j];
          int shifted = v << (h & 31);
          int diff = acc - (acc + v + shifted);
          int mixed = diff ^ (v ^ diff);
          // highestOneBit(v) ^ v clears the top set bit of v, so a negative v gives a non-negative
          // left side. The signed comparison with the element picks one of two acc updates.
          if ((Integer.highestOneBit(v) ^ v) >= x) {
            acc = (mixed >>> (x & 31)) - (shifted & 0x255 ^ (seed | shifted));
          } else {
            acc = Integer.rotateRight(mixed, x & 31) - (mixed + v) * 3;
          }
          // h feeds the next shift distance h & 31, so each element changes how the following one
          // is mixed.
          h = v ^ acc ^ Integer.rotateRight(v, seed & 31);
        }
      }
    }
    // The int in parentheses becomes the high half after the cast and shift, and acc & 0xffffffffL
    // zero-extends acc into the low half. & binds tighter than ^, and the shifted value has zero
    // low bits, so the XOR acts as an OR. For example, acc = -1 contributes 0x00000000ffffffff,
    // not a sign-extended all-ones long.
    return (long) (Integer.rotateLeft(acc, 6) - v ^ h) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Counts labels made from each trimmed string plus a hex suffix in 0..1f taken from the running
   * state. Equal trimmed strings share a count only when their suffixes also match. Null entries
   * use hash 0 and an empty base, only the first 32 entries are read, and the map keeps
   * first-insertion order.
   */
  public Map<String,Integer> countStringHashes(String[] arr) {
    int h = seed;
    int v = Integer.bitCount(h) ^ 0x2c87ca6a;
    int acc = 747096682;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String,Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s0 = arr[i];
      int y = (s0 == null ? 0 : s0.hashCode());
      int t = v + ((Integer.bitCount(seed) ^ v) + (v ^ acc));
      // The shift happens before & 3. With the default seed the shift is 17, so the low two bits
      // are zero and case 0 is taken; other seeds can reach the remaining cases.
      switch (acc << (seed & 31) & 3) {
        case 0:
          h ^= (seed | h) ^ h & 0x237;
          break;
        case 1:
          t ^= t * t ^ (acc + y) * 921;
          break;
        case 2:
          acc -= t ^ y;
          break;
        default:
          acc = acc >>> (acc & 31) ^ (Integer.bitCount(seed) ^ h);
          break;
      }
      int p = t * y;
      v = p - (p << (seed & 31));
      h ^= acc + v + (h >>> (y & 31));
      String k0 = arr[i];
      // & 31 limits the suffix to 0..31, so toHexString yields "0" to "1f". For example, a trimmed
      // "ab" with suffix value 26 becomes the key "ab1a".
      String key = ((k0 == null ? "" : k0.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 18) - v ^ h) & 31));
      Integer prev = map.get(key);
      // A new key starts at 1 and an existing key is incremented. Putting an existing key again
      // keeps its first position in the LinkedHashMap.
      int c = (prev == null ? 1 : prev + 1);
      map.put(key, c);
    }
    return map;
  }

  /**
   * Maps each of the first 32 ints to one mixed int at the same index, and the state carries
   * forward, so each output also depends on earlier elements. An element enters only through r = x
   * & 31 as a rotate distance, so 3 and 35 change the state identically.
   */
  public int[] mixInts(int[] arr) {
    int h = seed;
    int v = Integer.reverseBytes(h) ^ 0x2c87cc5d;
    int acc = 747097181;
    final int n = (arr == null ? 0 : Math.min(arr.length, 32));
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int[] t = new int[4];
      int x = arr[i];
      // h - h is zero, so this is v = v - acc * v with wrapping multiplication.
      v += h - h - acc * v;
      int w = seed ^ h;
      int r = x & 31;
      acc = v + v ^ (w ^ Integer.rotateRight(v, r));
      t[0] = v - acc;
      t[1] = (seed + v) * 713;
      t[2] = Integer.lowestOneBit(v) ^ acc;
      t[3] = Integer.rotateLeft(acc, r);
      // Folds the four derived words into h in index order. Each round uses the previous h, so
      // reordering t changes the result.
      for (int k = 0; k < 4; k++) {
        h = t[k] * acc - (h ^ v);
      }
      // - binds tighter than ^, so the output is (rotateLeft(acc, 20) - v) ^ h.
      out[i] = Integer.rotateLeft(acc, 20) - v ^ h;
    }
    return out;
  }

  /**
   * Multiplies each of the first 32 values by (k + 1) / (|v| + 1), where k is 0..127 and v comes
   * from the mixing state for that position. The factor is positive, so signs are kept and NaN or
   * infinite inputs stay NaN or infinite.
   */
  public double[] scaleDoubles(double[] d) {
    int h = seed;
    int v = Integer.reverse(h) ^ 0x2c87ca09;
    int acc = 747096585;
    final int n = (d == null ? 0 : Math.min(d.length, 32));
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(d[i]);
      int t = h - (Integer.reverseBytes(v) ^ h ^ h * h);
      int r = v & 31;
      h = t >> r;
      v ^= Integer.rotateRight(acc, r);
      // Runs four times with k = 3, 2, 1, 0, because the post-decrement tests the old value.
      for (int k = 4; k-- > 0; ) {
        if ((v ^ acc) >= h) h += seed + v;
        else acc += Integer.rotateLeft(acc, h & 31) + (acc + k);
      }
      for (int k = 0; k < 2; k++) {
        h ^= (Integer.reverse(acc) ^ h) - (acc + acc);
        acc -= v - v;
      }
      // The cast to double happens before Math.abs, so v = Integer.MIN_VALUE gives 2147483648.0
      // and the divisor is always at least 1. Example: k = 9 and v = -3 scale 2.0 to 2.0 * 10 / 4
      // = 5.0.
      out[i] = d[i] * (((Integer.rotateLeft(acc, 30) - v ^ h) & 0x7f) + 1.0) / (Math.abs((double) v) + 1.0);
    }
    return out;
  }

  /**
   * Emits running totals: out[i] is the sum of the packed longs for elements 0..i. Long addition
   * wraps silently on overflow. Elements enter through the switch cases, so each total can depend
   * on every element up to that point.
   */
  public long[] cumulativeLongs(int[] arr) {
    int h = seed;
    int v = Integer.bitCount(h) ^ 0x2c87c9af;
    int acc = 747096495;
    final int n = (arr == null ? 0 : Math.min(arr.length, 32));
    long[] out = new long[n];
    long cum = 0L;
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      // & binds tighter than ^, so the selector is ((v | h) ^ (v & 0x314)) & 3. Values 2 and 3
      // both go to default.
      switch (((v | h) ^ v & 0x314) & 3) {
        case 0:
          v ^= Integer.reverseBytes(x) ^ v;
          break;
        case 1:
          acc += (v << (acc & 31)) - (v - x);
          break;
        default:
          h ^= ((v | x) ^ v & 0x1db) - x * h;
          break;
      }
      int t = v - Integer.rotateLeft(v, v & 31);
      acc = (acc & 0x18a ^ (acc | h)) + (seed + t);
      Integer.lowestOneBit(t);
      for (int k = 0; k < 2; k++) {
        t ^= (t | acc) ^ t & 0x377 ^ (Integer.lowestOneBit(h) ^ h);
      }
      v = t - ((h | acc) ^ acc & 0x390);
      h = (Integer.bitCount(seed) ^ v) + (acc << (seed & 31));
      // Packs rotateLeft(acc, 24) ^ h ^ v as the high half and acc as the low half, then adds the
      // result into cum.
      cum += (long) (Integer.rotateLeft(acc, 24) ^ h ^ v) << 32 ^ acc & 0xffffffffL;
      out[i] = cum;
    }
    return out;
  }

  /**
   * Uses the same running-total layout as cumulativeLongs, but with its own update rules. Null or
   * empty input gives an empty array, and at most 32 totals are produced.
   */
  public long[] longsFromInts(int[] arr) {
    int h = seed;
    int v = Integer.bitCount(h) ^ 0x2c87cb51;
    int acc = 747096913;
    final int n = (arr == null ? 0 : Math.min(arr.length, 32));
    long[] out = new long[n];
    long cum = 0L;
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      for (int k = 2; k > 0; k--) {
        // k takes 2 then 1. (acc | acc) is acc, and & binds first, so the left side is acc with
        // the bits of 0x317 cleared.
        if (((acc | acc) ^ acc & 0x317) != k) {
          h ^= v ^ acc;
        } else {
          int loc = acc ^ h;
          acc += loc + loc;
        }
      }
      int[] t = new int[3];
      h += h - v;
      t[0] = (acc + v) * 285;
      t[1] = Integer.highestOneBit(acc) ^ h;
      t[2] = v * v;
      // Each round subtracts t[k] * h from v, so all three words enter v in order.
      for (int k = 0; k < 3; k++) {
        v += (Integer.bitCount(acc) ^ acc) - t[k] * h;
      }
      v ^= (h + seed) * 17;
      acc ^= seed;
      cum += (long) (Integer.rotateLeft(acc, 17) - v ^ h) << 32 ^ acc & 0xffffffffL;
      out[i] = cum;
    }
    return out;
  }

  /**
   * Maps up to 32 bytes to the same number of output bytes. The key enters only through the
   * starting h = key ^ seed, so different keys start from different states.
   */
  public byte[] mixBytes(byte[] arr, int key) {
    int h = key ^ seed;
    int v = Integer.reverseBytes(h) ^ 0x2c87c8db;
    int acc = 747096283;
    final int n = (arr == null ? 0 : Math.min(arr.length, 32));
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = arr[i];
      int t = v ^ v >>> (h & 31);
      int z = (t ^ Integer.reverseBytes(t)) + b * acc;
      for (int k = 0; k < 2; k++) {
        z = h * acc;
      }
      h += ((acc | seed) ^ acc & 0x36f) + (h ^ h);
      v = z ^ (acc + acc) * 587 + Integer.rotateRight(z, seed & 31);
      acc += acc - seed ^ (Integer.lowestOneBit(v) ^ acc);
      // The cast to byte keeps the low eight bits; a mix of 0x1ff becomes (byte) 0xff, which is
      // -1.
      out[i] = (byte) (Integer.rotateLeft(acc, 29) - v ^ h);
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 whose mixed value equals target, or -1 when none
   * does or arr is null or empty. target also seeds h, so the per-index values differ for each
   * target.
   */
  public int indexOfMix(int[] arr, int target) {
    int h = seed ^ target;
    int v = Integer.reverseBytes(h) ^ 0x2c87cb21;
    int acc = 747096865;
    final int n = (arr == null ? 0 : Math.min(arr.length, 32));
    int best = -1;
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int t = h + (Integer.reverseBytes(acc) ^ h);
      // acc ^ acc is zero, so a nonzero element takes the first branch and a zero element takes
      // the second.
      if ((acc ^ acc) != x) {
        int u = t - ((t + t) * 983 + (acc + x));
        t = u + (u - u ^ (v ^ acc));
      } else {
        acc += (acc ^ v) - (seed + t);
      }
      // The unsigned shift by t & 31 is applied before & 3. Cases 2 and 3 both reach default.
      switch (t >>> (t & 31) & 3) {
        case 0:
          acc ^= t + t;
          break;
        case 1:
          acc = (Integer.lowestOneBit(x) ^ t) - (t - t);
          break;
        default:
          t += t - t;
          break;
      }
      h = t - (x + acc + (t + acc));
      v = v - v + (seed + v) * 745;
      // A match only records i and the scan continues, so with matches at 2 and 7 the result is 7.
      if ((Integer.rotateLeft(acc, 29) ^ h ^ v) == target) best = i;
    }
    return best;
  }

  /**
   * Sorts the first 32 elements into at most six buckets keyed 0..5. Each bucket stores element
   * XOR acc rather than the element itself. Buckets appear in order of first use, and each list
   * keeps input order.
   */
  public Map<Integer,List<Integer>> groupByBucket(int[] arr) {
    int h = seed;
    int acc = 0x2c87c9fc ^ Integer.reverse(h);
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer,List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int v = Integer.reverse(seed) ^ acc ^ acc - acc;
      acc += (h | h) ^ h & 0x34d;
      // h changes only in case 2, so after the other cases the next element sees the same
      // selector.
      switch ((Integer.bitCount(seed) ^ h) & 3) {
        case 0:
          acc ^= v + x ^ v + acc;
          break;
        case 1:
          v += acc ^ x;
          break;
        case 2:
          h = (acc << (seed & 31)) + (h + v) * 85;
          break;
        default:
          v ^= (acc + x) * 835;
          break;
      }
      // Clearing the sign bit keeps the remainder in 0..5 instead of possibly negative; a masked
      // value of 20 lands in bucket 20 % 6 = 2.
      int b = ((Integer.rotateLeft(v + ((v | acc) ^ v & 0x311 ^ seed + h), 14) + acc ^ h) & 0x7fffffff) % 6;
      List<Integer> bucket = map.get(b);
      if (bucket == null) {
        bucket = new ArrayList<>();
        map.put(b, bucket);
      }
      // The stored value uses acc after this element's update.
      bucket.add(x ^ acc);
    }
    return map;
  }

  /**
   * Emits running totals of packed longs. Each element enters through m | x in acc and through the
   * products m * x and x * acc in h.
   */
  public long[] pairLongs(int[] arr) {
    int h = seed;
    int v = Integer.reverseBytes(h) ^ 0x2c87ca04;
    int acc = 747096580;
    final int n = (arr == null ? 0 : Math.min(arr.length, 32));
    long[] out = new long[n];
    long cum = 0L;
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int[] t = new int[]{acc - seed, Integer.reverseBytes(h) ^ h};
      for (int k = 0; k < 2; k++) {
        int item = t[k];
      }
      int m = h & 0x297 ^ (h | v);
      acc = (v >> (m & 31)) + ((m | x) ^ m & 0x295) ^ ((seed | m) ^ m & 0x177);
      h = m + (m * x - x * acc);
      cum += (long) (Integer.rotateLeft(acc, 29) + v ^ h) << 32 ^ acc & 0xffffffffL;
      out[i] = cum;
    }
    return out;
  }

  /**
   * Splits the first 64 characters, read from last to first, into pieces. A piece ends after a
   * character whenever the mixed value has its low three bits clear. Because characters are
   * appended in reverse, joining the pieces gives the reversed capped prefix. Null or empty input
   * yields an empty list.
   */
  public List<String> chunkString(String s) {
    int h = seed;
    int v = Integer.bitCount(h) ^ 0x2c87cc0f;
    int acc = 747097103;
    if (s == null) s = "";
    final int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // For "abc" the visiting order is c, b, a; for a 100-character string only indexes 63 down
      // to 0 are read.
      char c = s.charAt(n - 1 - i);
      int p = acc + (Integer.reverse(h) ^ acc);
      int q = h ^ seed + v + (p + v);
      acc = (v ^ c) - (p ^ v);
      int t;
      // lowestOneBit(0) is 0, so this is a signed comparison of v with acc.
      if ((Integer.lowestOneBit(0) ^ v) <= acc) {
        t = acc * c;
      } else {
        t = q + ((q >> (q & 31)) - (acc >> (acc & 31)));
      }
      for (int k = 2; k > 0; k--) {
        if ((v ^ t) > k) {
          v = ((v | v) ^ v & 0x298) + Integer.rotateRight(acc, v & 31);
        } else {
          t += Integer.reverseBytes(acc) ^ v;
        }
      }
      h = t - ((v | t) ^ v & 0x1eb);
      sb.append(c);
      // The test runs after the append, so every piece holds at least one character and the cut
      // falls after it.
      if (((Integer.rotateLeft(acc, 13) ^ h ^ v) & 7) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Adds the trailing unfinished piece; the length check keeps an empty piece out of the list.
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Combines a, b and seed in a fixed number of steps. a also enters alone through y and a * z, so
   * swapping the arguments can change the result.
   */
  public int mixPair(int a, int b) {
    int x = Integer.reverse(b ^ a ^ seed) ^ 0x2c87cc4b;
    int y = 747097163 - a;
    int z = 747097163 - Integer.rotateRight(x, x & 31);
    int w = x + (a * z ^ (Integer.reverse(seed) ^ z));
    int v = (Integer.bitCount(w) ^ z) - (y & 0x357 ^ (seed | y));
    for (int i = 0; i < 2; i++) {
      w ^= (z | v) ^ z & 0x138;
      v ^= (w | w) ^ w & 0x3d9;
    }
    // + binds tighter than ^, so this returns v ^ (rotateLeft(z, 3) + w).
    return v ^ Integer.rotateLeft(z, 3) + w;
  }

  /**
   * Spreads the first 64 characters over 16 counters. Each character adds a weight of 1 to 4, from
   * v & 3, to the counter the state picks, so the counters sum to between n and 4n. A 10-character
   * string gives a total from 10 to 40, and null or empty input gives 16 zeros.
   */
  public int[] histogramChars(String s) {
    int h = seed;
    int v = Integer.bitCount(h) ^ 0x2c87c958;
    int acc = 747096408;
    if (s == null) s = "";
    final int n = Math.min(s.length(), 64);
    int[] buckets = new int[16];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = h ^ Integer.rotateLeft(h, v & 31);
      for (int k = 0; k < 4; k++) {
        acc = v ^ v;
        t = Integer.rotateLeft(t, t & 31) - ((v | acc) ^ v & 0x256);
      }
      v += t - v ^ ((t | seed) ^ t & 0x1b7);
      int y;
      if (v << (seed & 31) >= t) {
        int u = t - (acc >>> (t & 31) ^ t * v);
        y = u - (u + seed) * 641;
      } else {
        y = t ^ t - seed + (c ^ acc);
      }
      int w = (acc ^ acc) - (y + v) * 47;
      acc ^= v;
      h = (v | seed) ^ v & 0xa ^ w;
      // Masking the sign bit before % 16 keeps the index in 0..15.
      buckets[((Integer.rotateLeft(acc, 5) - v ^ h) & 0x7fffffff) % 16] += (v & 3) + 1;
    }
    return buckets;
  }

  /**
   * Counts trimmed labels with a 0..1f hex suffix, like countStringHashes, with its own state.
   * Each string's hashCode enters through t = acc ^ y and through the shift distance y & 31.
   */
  public Map<String,Integer> countTrimmedLabels(String[] arr) {
    int h = seed;
    int acc = 0x2c87cbcf ^ Integer.reverse(h);
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String,Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s0 = arr[i];
      int y = (s0 == null ? 0 : s0.hashCode());
      int t = acc ^ y;
      int w = (t ^ acc - seed) + (h ^ h);
      int r = acc & 31;
      Integer.rotateLeft(acc, seed & 31);
      for (int k = 0; k < 3; k++) {
        h ^= (seed ^ h) - (w ^ w);
      }
      for (int k = 0; k < 4; k++) {
        // In each of four rounds, a rotated w of at least 10 replaces h outright; otherwise h
        // absorbs w. The rotate distance r is taken from acc before the loops.
        if (Integer.rotateLeft(w, r) >= 10) h = w << (y & 31) ^ (acc + w) * 305;
        else h += w ^ h;
      }
      String k0 = arr[i];
      String key = ((k0 == null ? "" : k0.trim()) + Integer.toHexString((Integer.rotateLeft(w - ((w ^ w) - (h - h)), 10) - acc ^ h) & 31));
      Integer prev = map.get(key);
      int c = (prev == null ? 1 : prev + 1);
      map.put(key, c);
    }
    return map;
  }

  /**
   * Mixes a, b and seed, then runs Euclid's algorithm on two operands built from |a| and |b|, each
   * plus a low byte of the mix plus 1. It returns the gcd XOR further mixed bits. Working in long
   * means Math.abs(Integer.MIN_VALUE) gives 2147483648. Both operands start at 1 or more, so the
   * loop ends with a positive gcd.
   */
  public long mixGcd(int a, int b) {
    int x = a ^ b ^ seed;
    int base = Integer.bitCount(x) ^ 0x2c87c944;
    int y = (Integer.bitCount(a) ^ base) + (base + base) * 169;
    int r = x & 31;
    int rotated = Integer.rotateLeft(x, r);
    int w = 0x2c87c944 ^ rotated + x * seed;
    switch (((y | y) ^ y & 0x5e) & 3) {
      case 0: x += w << (seed & 31); break;
      case 1: x = Integer.rotateLeft(x, r) + ((y | x) ^ y & 0x198); break;
      case 2: y += Integer.rotateRight(x, a & 31); break;
      default: w += (x >> (a & 31)) - (seed + y) * 767; break;
    }
    int p = x - (Integer.rotateLeft(w, y & 31) ^ (y ^ y));
    int q = p - y - (w << (a & 31));
    for (int i = 0; i < 3; i++) {
      y = (y - (y - seed - (p - seed)) + p) * 287;
    }
    // p & 0xff adds 0..255, and the + 1 makes first at least 1 even when a is 0.
    long first = Math.abs((long) a) + (p & 0xff) + 1L;
    long second = Math.abs((long) b) + (q & 0xff) + 1L;
    // Euclid's remainder loop
    while (true) {
      // Trace with first = 12 and second = 18: the pairs become (18, 12), then (12, 6), then (6,
      // 0). On the next pass first is 0 and prev = 6, the gcd, is returned.
      long prev = first;
      first = second;
      if (first == 0L) {
        // - binds before ^, so the gcd is XORed with p ^ (rotateLeft(q, 6) - y).
        return prev ^ (p ^ Integer.rotateLeft(q, 6) - y);
      }
      second = prev % first;
    }
  }

  /**
   * Spreads weights of 1 to 4, one per character among the first 64, over three counters, so the
   * counters sum to between n and 4n.
   */
  public int[] charBuckets3(String s) {
    int h = seed;
    int v = Integer.reverseBytes(h) ^ 0x2c87caae;
    int acc = 747096750;
    if (s == null) s = "";
    final int n = Math.min(s.length(), 64);
    int[] buckets = new int[3];
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      h ^= acc ^ h ^ v * v;
      for (int k = 0; k < 2; k++) {
        // The test uses the wrapped difference acc - v, so its sign can flip when the subtraction
        // overflows.
        if (acc - v >= k) acc += h * v - (h - v); else v = (v + v) * 635;
      }
      acc = Integer.reverseBytes(v) ^ h;
      for (int k = 0; k < 2; k++) { v -= v ^ v; }
      // Clearing the sign bit keeps the index in 0..2.
      buckets[((Integer.rotateLeft(acc, 26) + v ^ h) & 0x7fffffff) % 3] += (v & 3) + 1;
    }
    return buckets;
  }

  /**
   * Returns one int from a, b and seed. a also enters the switch selector alone, so argument order
   * matters.
   */
  public int mixPairInt(int a, int b) {
    int x = b ^ a ^ seed;
    int v = Integer.reverseBytes(x) ^ 0x2c87cc0a;
    int rotated = Integer.rotateLeft(x, seed & 31);
    int y = 747097098 + (rotated - 747097098 * seed);
    int z = y ^ 1;
    int w = v >>> (y & 31) ^ (v ^ seed);
    switch (((a | v) ^ v & 0x242) & 3) {
      case 0: w = z ^ seed; break;
      case 1: z -= Integer.rotateRight(v, w & 31) + (w - v); break;
      case 2: v ^= v - v; break;
      default: z ^= v + v; break;
    }
    int u = seed * v - z * v ^ z;
    // Parsed as u ^ (rotateLeft(w, 4) - (((u + w) - u * u) ^ v)).
    return u ^ Integer.rotateLeft(w, 4) - (u + w - u * u ^ v);
  }

  /**
   * Maps each of the first 32 ints to one output. An element enters only through v at the start of
   * its round, and acc carries into the next round.
   */
  public int[] mixIntsRound(int[] arr) {
    int h = seed;
    int acc = Integer.reverseBytes(h) ^ 0x2c87c8de;
    final int n = (arr == null ? 0 : Math.min(arr.length, 32));
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = acc - (((h | 0x2c87c8de) ^ h & 0x32) + (acc - arr[i]));
      for (int k = 0; k < 1; k++) {
        h = -1038682276;
      }
      acc = v ^ 0x5b742114;
      for (int k = 4; k > 0; k--) {
        // Four rounds with k = 4..1. The wrapped sum h + 747096286, compared with k, picks between
        // a multiply-add on acc and a rotate by k.
        if (h + 747096286 >= k) acc += (Integer.reverseBytes(h) ^ 0x2c87c8de) + seed * acc;
        else acc = Integer.rotateRight(acc, k & 31);
      }
      h -= acc ^ acc ^ (Integer.highestOneBit(h) ^ h);
      // The first term is a fixed rotation of a constant, so the output varies only through h and
      // acc.
      out[i] = Integer.rotateLeft(747096286, 20) ^ h ^ acc;
    }
    return out;
  }

  /**
   * Counts trimmed labels with a 0..1f hex suffix. Each string's hashCode y drives the switch
   * updates and the branch at the end of each round.
   */
  public Map<String,Integer> countHashedLabels(String[] arr) {
    int h = seed;
    int v = Integer.reverse(h) ^ 0x2c87cae1;
    int acc = 747096801;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String,Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s0 = arr[i];
      int y = (s0 == null ? 0 : s0.hashCode());
      acc += v - h ^ h << (acc & 31);
      switch (acc - v & 3) {
        case 0:
          h ^= h ^ y; break;
        case 1:
          v -= (v | y) ^ v & 0x1b0; break;
        case 2:
          v += Integer.reverse(y) ^ h ^ (Integer.reverseBytes(seed) ^ acc); break;
        default:
          acc ^= (v + v) * 987; break;
      }
      int t = v ^ (h * v ^ (v + y) * 53);
      v = t - (((h | t) ^ h & 0x291) - (acc + t) * 601);
      int u = v + y;
      h -= h * acc - u;
      // (v + acc) * 449 wraps to an int before the signed comparison with y, so the branch follows
      // 32-bit values, not true magnitudes.
      if ((v + acc) * 449 < y) {
        h += (acc + h) * 993;
        acc = (acc << (acc & 31)) + (acc + h);
      } else {
        v ^= (Integer.reverseBytes(seed) ^ v) - u * 375;
      }
      String k0 = arr[i];
      String key = ((k0 == null ? "" : k0.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 22) + v ^ h) & 31));
      Integer prev = map.get(key);
      int c = (prev == null ? 1 : prev + 1);
      map.put(key, c);
    }
    return map;
  }

  /**
   * Splits the first 64 characters, in order, into pieces and returns them as an array; joining
   * the pieces gives back that prefix. Null or empty input gives a zero-length array.
   */
  public String[] splitChunks(String s) {
    int h = seed;
    int v = Integer.reverse(h) ^ 0x2c87ca5c;
    int acc = 747096668;
    if (s == null) s = "";
    final int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = h - (v >> (h & 31));
      for (int k = 0; k < 3; k++) {
        if (t + v >= 6) {
          t = t - c ^ v + v;
        } else {
          int u = v + k;
          t ^= u + u;
        }
      }
      acc += (acc | v) ^ acc & 0x4e;
      h = t - v * acc - (v >> (v & 31));
      sb.append(c);
      // & 5 tests bits 0 and 2 together. A mixed value of 8 ends a piece, while 4 or 1 does not.
      if (((Integer.rotateLeft(acc, 22) - v ^ h) & 5) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    // toArray fills the supplied array, which has exactly out.size() slots, and returns it.
    return out.toArray(new String[out.size()]);
  }

  /**
   * Splits the first 64 characters, in order, cutting after a character when the low three bits of
   * the mixed value are clear. Only h and x carry between characters, and each character enters
   * through h | c.
   */
  public String[] splitOnMask(String s) {
    int h = seed;
    int x = 0x2c87ca70 ^ Integer.reverse(h);
    if (s == null) s = "";
    final int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = (h | c) ^ h & 0x261;
      int u = x ^ (x >>> (seed & 31)) - (h ^ x);
      for (int k = 0; k < 2; k++) {
        h = seed ^ t;
        t ^= Integer.reverse(u);
      }
      int z = Integer.rotateLeft(u, seed & 31);
      x = u - (z + (h ^ seed));
      sb.append(c);
      // Shifts bind tighter than ^, so the rotated value is ((t + x) * 713) ^ (h >> (seed & 31)).
      // Then - binds before the last ^.
      if (((Integer.rotateLeft((t + x) * 713 ^ h >> (seed & 31), 18) - x ^ h) & 7) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Replaces each of the first 32 elements with a mixed value and sorts those values ascending, or
   * descending when asked. The result is a new array, and arr itself is not written.
   */
  public int[] sortInts(int[] arr, boolean descending) {
    int h = seed;
    int x = 0x2c87ca36 ^ Integer.bitCount(h);
    final int n = (arr == null ? 0 : Math.min(arr.length, 32));
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int a = arr[i];
      int t = h | x;
      int w = h & 0x288 ^ t;
      switch ((t ^ x & 0x20f) & 3) {
        // Case 0 is the only branch that uses the element a directly.
        case 0: w += w - a; break;
        case 1: h -= w - seed ^ h * x; break;
        case 2: w = x ^ h; break;
        case 3: w += Integer.rotateLeft(w, x & 31) ^ (h ^ w); break;
        default: w = x ^ Integer.reverseBytes(x); break;
      }
      x -= x ^ x;
      int y = h ^ w * x;
      for (int k = 0; k < 3; k++) {
        y = seed * w - (w << (x & 31));
        x -= (x | w) ^ x & 0x26a;
      }
      int z = y + ((y + y) * 51 ^ (w ^ w));
      h = z + (w + z) * 499;
      out[i] = Integer.rotateLeft(w, 1) ^ h ^ x;
    }
    // insertion sort of the mixed values
    for (int i = 1; i < n; i++) {
      // Elements before i are already in order. key moves left past every element that must follow
      // it.
      int key = out[i];
      int j = i - 1;
      // Strict comparisons keep equal values in their original order. Ascending trace on {3, 1,
      // 2}: key 1 shifts 3 right, giving {1, 3, 2}; key 2 shifts 3 right and stops at 1, giving
      // {1, 2, 3}.
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      // j + 1 is the slot just after the last element that stays before key, or 0 if there is
      // none.
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Returns one int from a, b and seed. a also sets a rotate distance and appears in p = x * a and
   * the final comparison, so argument order matters.
   */
  public int mixTwo(int a, int b) {
    int x = b ^ a ^ seed;
    int reversed = Integer.reverseBytes(x);
    int y = 747096900;
    int v = (reversed ^ 0x2c87cb44 ^ ((0x2c87cb44 | x) ^ 0x340)) + (x ^ x ^ Integer.rotateRight(x, a & 31));
    for (int i = 0; i < 2; i++) {
      x ^= v * v;
      y ^= x + i;
    }
    int p = x * a;
    int q = x + p;
    // The ternary compares the wrapped q * 637 with a. The chosen value is rotated left by 26, p
    // is subtracted, and the difference is XORed with x.
    return Integer.rotateLeft(q * 637 <= a ? seed ^ p ^ y - q * 251 : y - Integer.rotateRight(p, seed & 31), 26) - p ^ x;
  }

  /**
   * Builds one output character per input character, visiting the first 64 characters from last to
   * first, so the output length is min(length, 64). The input character steers the state but is
   * never copied to the output.
   */
  public String scrambleString(String s) {
    int h = seed;
    int v = Integer.reverse(h) ^ 0x2c87caad;
    int acc = 747096749;
    if (s == null) s = "";
    final int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int[] t = {seed * v, h * h};
      for (int k = 0; k < 2; k++) { h += (Integer.lowestOneBit(t[k]) ^ acc) + (acc - acc); }
      switch (Integer.rotateRight(v, h & 31) & 3) {
        case 0: h = (v + c) * 473; break;
        case 1: v = Integer.rotateRight(acc, c & 31) - (Integer.highestOneBit(seed) ^ h); break;
        case 2: v ^= Integer.reverse(v) ^ v; break;
        default: h ^= acc - v + (v + c) * 417; break;
      }
      int u = acc + v * acc;
      v = (c * h + u) * 817;
      acc = u ^ u - u;
      // & 0x3f keeps 0..63 and + 32 moves it into 32..95, from space to underscore; a value of 33
      // gives 'A'.
      char d = (char) (((Integer.rotateLeft(acc, 30) ^ h ^ v) & 0x3f) + 32);
      sb.append(d);
    }
    return sb.toString();
  }

  /**
   * Returns one int from x and seed in fixed steps. x also sets the final rotate distance x & 31.
   */
  public int mixSingle(int x) {
    int t = seed ^ x;
    int bits = Integer.bitCount(t);
    int h = 747097170;
    int acc = bits ^ 0x2c87cc52;
    int p = acc + (t * acc + bits);
    int q = t ^ (t + 747097170) * 889;
    int r = p - (p ^ q);
    int u = q + (((q | 0x2c87cc52) ^ q & 0x258) - (seed + r) * 281);
    for (int i = 0; i < 4; i++) {
      // h starts from a constant and is changed only through r, so the four rounds depend on x
      // only through r.
      h += Integer.rotateRight(h, r & 31);
    }
    // Parsed as rotateLeft(r, x & 31) ^ u ^ (rotateLeft(h, 28) - r).
    return Integer.rotateLeft(r, x & 31) ^ u ^ Integer.rotateLeft(h, 28) - r;
  }

  /**
   * Reads the first 64 characters in order and emits one character in 32..95 for each. The branch
   * compares h + h, which can wrap negative, with the character code.
   */
  public String scrambleText(String s) {
    int h = seed;
    Integer.reverseBytes(h);
    if (s == null) s = "";
    final int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    int acc = 747096553;
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = acc + h;
      int y = t * 613;
      int z;
      // When taken, h is rotated by its own low five bits, and both z and t are rebuilt from the
      // new h.
      if (h + h > c) {
        h = Integer.rotateRight(h, h & 31);
        z = c | h;
        t = h & 0x370;
      } else {
        z = (seed | acc) ^ acc & 0x3e5;
      }
      int p = acc - (z ^ t);
      int diff = y - y;
      acc = p ^ diff + p;
      h += ((acc | diff) ^ acc & 0xa5) + (h + acc);
      char d = (char) (((Integer.rotateLeft(acc, 2) ^ h ^ diff) & 0x3f) + 32);
      sb.append(d);
    }
    return sb.toString();
  }

  /**
   * Emits running totals with one packed long added per element; the sum wraps on overflow.
   */
  public long[] mixLongsRound(int[] arr) {
    int h = seed;
    int v = Integer.reverseBytes(h) ^ 0x2c87c90c;
    int acc = 747096332;
    final int n = (arr == null ? 0 : Math.min(arr.length, 32));
    long[] out = new long[n];
    long cum = 0L;
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int t = v ^ (acc ^ acc);
      acc = ((h | t) ^ h & 0x154) - (acc - (h + acc) * 153 ^ Integer.reverse(t));
      h -= h ^ h;
      for (int k = 0; k < 1; k++) {
        t += Integer.highestOneBit(seed) ^ acc;
        acc ^= (acc >>> (t & 31)) + (acc + h) * 903;
      }
      Integer.rotateRight(t, h & 31);
      for (int k = 0; k < 2; k++) {
        acc -= Integer.lowestOneBit(h) ^ acc ^ (Integer.reverseBytes(h) ^ h);
      }
      v = t ^ (Integer.bitCount(h) ^ t);
      cum += (long) (Integer.rotateLeft(acc, 2) - v ^ h) << 32 ^ acc & 0xffffffffL;
      out[i] = cum;
    }
    return out;
  }

  /**
   * Emits running totals of packed longs. Each element enters only as the unsigned shift distance
   * x & 31, so elements that agree in their low five bits, like 1 and 33, give the same totals.
   */
  public long[] mixLongsAlt(int[] arr) {
    int h = seed;
    int v = Integer.reverse(h) ^ 0x2c87cc0e;
    int acc = 747097102;
    final int n = (arr == null ? 0 : Math.min(arr.length, 32));
    long[] out = new long[n];
    long cum = 0L;
    for (int i = 0; i < n; i++) {
      int[] t = new int[4];
      int x = arr[i];
      int t0 = h + acc * h;
      v = (v + (t0 - v ^ Integer.rotateLeft(acc, v & 31)) >>> (x & 31)) + (Integer.reverseBytes(t0) ^ t0);
      h = t0 + (v + acc);
      t[0] = h + h;
      t[1] = v ^ h;
      t[2] = (seed + v) * 399;
      t[3] = Integer.bitCount(acc) ^ acc;
      for (int k = 0; k < 4; k++) {
        int loc = (t[k] + v) * 657;
        acc = acc + seed ^ loc;
      }
      cum += (long) (Integer.rotateLeft(acc, 1) ^ h ^ v) << 32 ^ acc & 0xffffffffL;
      out[i] = cum;
    }
    return out;
  }

  /**
   * Produces min(64, max(0, length)) packed longs from length and seed: a length of 100 gives 64
   * values, and a negative length gives an empty list. length also sets the start state z = seed ^
   * length.
   */
  public List<Long> buildLongList(int length) {
    int z = seed ^ length;
    int reversed = Integer.reverse(z);
    int acc = 747096975;
    int v = reversed ^ 0x2c87cb8f;
    List<Long> out = new ArrayList<>();
    int size = Math.min(64, Math.max(0, length));
    for (int i = 0; i < size; i++) {
      int h = size - 1 - i;
      v += (acc >> (seed & 31)) + (v + z) * 953;
      int y = z ^ (z + acc) * 347;
      for (int k = 2; k > 0; k--) {
        // k is 2 then 1. Comparing y ^ k with 5 picks between growing acc and reshaping y.
        if ((y ^ k) != 5) acc += (Integer.reverse(y) ^ y) + Integer.rotateLeft(acc, y & 31);
        else y ^= v ^ y ^ ((y | y) ^ y & 0x30b);
      }
      Integer.reverseBytes(h);
      for (int k = 0; k < 3; k++) {
        acc = Integer.rotateLeft(acc, acc & 31) - (v << (seed & 31));
      }
      z = y + ((acc | acc) ^ acc & 0x89 ^ acc >> (seed & 31));
      out.add((long) (Integer.rotateLeft(acc, 27) ^ z ^ v) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }

  /**
   * Groups the first 32 elements, read from last to first, into buckets 0..11. Each stored value
   * is the element XOR the v of its step. The TreeMap returns buckets in ascending key order, and
   * each list keeps visiting order.
   */
  public Map<Integer,List<Integer>> groupSorted(int[] arr) {
    int h = seed;
    int v = Integer.reverse(h) ^ 0x2c87cba0;
    int acc = 747096992;
    final int n = (arr == null ? 0 : Math.min(arr.length, 32));
    Map<Integer,List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int x = arr[n - 1 - i];
      int y = v ^ h << (v & 31);
      switch (y - y & 3) {
        case 0: acc -= acc >>> (acc & 31) ^ seed * h; break;
        case 1: h += (seed + y) * 779; break;
        default: acc = Integer.rotateLeft(h, y & 31); break;
      }
      int rotated = Integer.rotateLeft(y, seed & 31);
      h ^= (h | seed) ^ h & 0x1d3;
      v = rotated - (rotated - h ^ (rotated ^ rotated));
      acc ^= (seed + h) * 703;
      // Clearing the sign bit keeps % 12 in 0..11.
      int bucket = ((Integer.rotateLeft(acc, 2) + v ^ h) & 0x7fffffff) % 12;
      List<Integer> bins = map.get(bucket);
      if (bins == null) {
        bins = new ArrayList<>();
        map.put(bucket, bins);
      }
      bins.add(x ^ v);
    }
    return map;
  }

  /**
   * Copies each entry, in the input map's iteration order, into a new insertion-ordered map. The
   * new key is prefix + key + the mixed state in hex, and the value is turned into a string.
   * String.valueOf turns a null key or value into "null". When two entries give the same new key,
   * the later value replaces the earlier one. A null map gives an empty map, and a null prefix
   * counts as empty.
   */
  public Map<String,String> prefixMap(Map<String,String> in, String prefix) {
    int h = seed;
    int v = Integer.reverseBytes(h) ^ 0x2c87cbd1;
    int acc = 747097041;
    Map<String,String> out = new LinkedHashMap<>();
    if (in == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String,String> e : in.entrySet()) {
      String key = String.valueOf(e.getKey());
      int kh = key.hashCode();
      // Only the lowest set bit of the key hash enters here; the full hash enters later through v
      // = (kh + acc) * 921.
      int t = (v ^ v >>> (h & 31)) - ((Integer.lowestOneBit(kh) ^ h) + (Integer.lowestOneBit(h) ^ h));
      switch (t - seed & 3) {
        case 0:
          h -= h * h;
          break;
        case 1:
          h = acc * seed;
          break;
        default:
          acc += (acc + seed) * 431 - (h + acc);
          break;
      }
      int y = t & 0x26a ^ (t | h);
      acc += (h + y) * 89 + (y + seed) * 673;
      v = (kh + acc) * 921;
      for (int k = 0; k < 3; k++) {
        acc ^= ((h | seed) ^ h & 0x193) - Integer.rotateRight(h, seed & 31);
      }
      // The hex part is not masked, so it runs from "0" to "ffffffff"; a state value of -1 appends
      // "ffffffff".
      String norm = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 3) - v ^ h);
      out.put(norm, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Maps up to 32 bytes to as many bytes under a key. Each byte enters through acc = idx + b *
   * idx, so an output byte depends on its own byte and on all the state before it.
   */
  public byte[] mixBytesKeyed(byte[] arr, int key) {
    int h = key ^ seed;
    int v = Integer.bitCount(h) ^ 0x2c87ca8f;
    int acc = 747096719;
    final int n = (arr == null ? 0 : Math.min(arr.length, 32));
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = arr[i];
      Integer.lowestOneBit(v);
      Integer.rotateRight(v, h & 31);
      Integer.reverse(b);
      for (int k = 0; k < 3; k++) {
        h -= ((v | acc) ^ v & 0x2fc) - (h >> (seed & 31));
      }
      int idx = acc ^ (Integer.highestOneBit(v) ^ v ^ Integer.rotateLeft(h, v & 31));
      // Three rounds fold idx into h. v ^= lowestOneBit(v) clears v's lowest set bit each round,
      // and a zero v stays zero.
      for (int t = 0; t < 3; t++) {
        h = (h ^ idx) + (idx + idx) * 441;
        v ^= Integer.lowestOneBit(v);
      }
      v ^= h * v;
      acc = idx + b * idx;
      h ^= (h + acc) * 103;
      out[i] = (byte) (Integer.rotateLeft(acc, 20) ^ h ^ v);
    }
    return out;
  }

  /**
   * Splits the first 64 characters, in order, cutting after a character when bit 1 of the mixed
   * value is clear. Leftover text forms the last piece.
   */
  public List<String> chunkText(String s) {
    int h = seed;
    int v = Integer.bitCount(h) ^ 0x2c87ca3d;
    int acc = 747096637;
    if (s == null) s = "";
    final int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      v += (Integer.highestOneBit(h) ^ acc) - (Integer.bitCount(h) ^ h);
      // acc - (acc + acc) is -acc with wrapping, so acc flips sign each step, and
      // Integer.MIN_VALUE stays as it is.
      acc -= acc + acc;
      h += v >>> (acc & 31);
      // & binds before ^ and acc | acc is acc, so the test is acc with the bits of 0x7c cleared,
      // compared signed with 8.
      if (((acc | acc) ^ acc & 0x7c) > 8) {
        int t = acc - seed;
        v ^= acc + acc + (acc - h);
        h = t;
      } else {
        acc ^= (h >>> (c & 31)) + (v ^ acc);
      }
      sb.append(c);
      if (((Integer.rotateLeft(acc, 26) - v ^ h) & 2) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Emits running totals of packed longs. Each element enters through z0 and through the switch
   * and branch updates.
   */
  public long[] longsFromIntsAlt(int[] arr) {
    int h = seed;
    int v = Integer.bitCount(h) ^ 0x2c87c975;
    int acc = 747096437;
    final int n = (arr == null ? 0 : Math.min(arr.length, 32));
    long[] out = new long[n];
    long cum = 0L;
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      acc -= Integer.rotateLeft(v, seed & 31) + (h + v) * 243;
      int z0 = h + (acc + acc ^ (v + x) * 447);
      // + binds before &, so the case is the low two bits of v + z0.
      switch (v + z0 & 3) {
        case 0:
          z0 += z0 << (seed & 31) ^ (acc + seed) * 731; break;
        case 1:
          v -= acc + x; break;
        case 2:
          z0 = Integer.rotateLeft(acc, z0 & 31) ^ (Integer.lowestOneBit(seed) ^ acc); break;
        case 3:
          v += z0 + x; break;
        default:
          v = acc ^ z0; break;
      }
      // Only when the shifted z0 equals acc does the else branch run, and there acc keeps its
      // value while v changes.
      if (z0 >>> (acc & 31) != acc) {
        acc += ((x | acc) ^ acc & 0x2bb) - (Integer.reverse(z0) ^ acc);
        z0 += v - seed;
      } else {
        v ^= z0 + z0;
      }
      h = z0 - z0 * v;
      cum += (long) (Integer.rotateLeft(acc, 18) ^ h ^ v) << 32 ^ acc & 0xffffffffL;
      out[i] = cum;
    }
    return out;
  }

  /**
   * Feeds x through mixIntThree of a fresh SeededHasher, then mixes the returned y with seed.
   * After that call x is not used, so the result depends on x only through y.
   */
  public int mixViaHelper(int x) {
    SeededHasher sh = new SeededHasher();
    int y = sh.mixIntThree(x);
    int h = seed ^ y;
    int reversed = Integer.reverseBytes(h);
    int acc = 747096384;
    int v = reversed ^ 0x2c87c940;
    int r = y & 31;
    int p = v + ((v >>> r) + ((0x2c87c940 | y) ^ 0x100));
    // h >>> (seed & 31) is non-negative when the shift is nonzero. Its signed comparison with h
    // chooses between rotating p and rebuilding acc.
    if (h >>> (seed & 31) < h) {
      p -= Integer.rotateLeft(p, r);
    } else {
      acc = 747096384 + (y * h + Integer.rotateRight(747096384, r));
    }
    int q = acc - (p - seed);
    int shift = h & 31;
    int w = p - (h - h - (h >>> shift));
    int u = w | q;
    if ((w & 0xe ^ u) <= h) {
      q = Integer.rotateRight(h, shift);
    } else {
      w ^= u ^ w & 4;
    }
    // Parsed as (rotateLeft(q, 8) - w) ^ h.
    return Integer.rotateLeft(q, 8) - w ^ h;
  }

  /**
   * Counts trimmed labels with a 0..1f hex suffix. The suffix comes from h and acc, which advance
   * once per element.
   */
  public Map<String,Integer> countPrefixedLabels(String[] arr) {
    int h = seed;
    int acc = Integer.reverseBytes(h) ^ 0x2c87cb08;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String,Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s0 = arr[i];
      if (s0 != null) {
        s0.hashCode();
      }
      acc ^= (Integer.highestOneBit(seed) ^ h) - (747096840 + h) * 925;
      int t = h + (acc * acc - (seed + 747096840));
      h = t - (((acc | t) ^ acc & 0x16e) + (747096840 + t));
      // k runs 1 then 0, so the second round subtracts no multiple of the constant.
      for (int k = 2; k-- > 0; ) {
        h ^= Integer.bitCount(h) ^ acc ^ (Integer.lowestOneBit(seed) ^ acc);
        acc += ((0x2c87cb08 | h) ^ 0x108) - 747096840 * k;
      }
      String k0 = arr[i];
      String key = ((k0 == null ? "" : k0.trim()) + Integer.toHexString((Integer.rotateLeft(747096840, 6) ^ h ^ acc) & 31));
      Integer prev = map.get(key);
      int c = (prev == null ? 1 : prev + 1);
      map.put(key, c);
    }
    return map;
  }

  /**
   * Groups the first 32 elements into buckets 0..12, which the TreeMap keeps in ascending key
   * order. Each list holds element XOR v in input order.
   */
  public Map<Integer,List<Integer>> groupModulo13(int[] arr) {
    int h = seed;
    int v = Integer.reverseBytes(h) ^ 0x2c87ca64;
    int acc = 747096676;
    final int n = (arr == null ? 0 : Math.min(arr.length, 32));
    Map<Integer,List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      v -= (h | x) ^ h & 0xfa;
      for (int k = 0; k < 2; k++) {
        if ((Integer.lowestOneBit(v) ^ h) == v) {
          acc += acc ^ acc;
        } else {
          acc ^= acc * h;
        }
      }
      acc -= (acc | v) ^ acc & 0x9e;
      h ^= (h >>> (seed & 31)) + (Integer.bitCount(x) ^ acc);
      // Masking before % 13 keeps the bucket in 0..12; a masked value of 27 goes to bucket 1.
      int bucket = ((Integer.rotateLeft(acc, 20) - v ^ h) & 0x7fffffff) % 13;
      List<Integer> bins = map.get(bucket);
      if (bins == null) {
        bins = new ArrayList<>();
        map.put(bucket, bins);
      }
      bins.add(x ^ v);
    }
    return map;
  }

  /**
   * Returns one int from x and seed. In four rounds, with i = 3..0, comparing a rotated h with h
   * chooses which term is subtracted from acc.
   */
  public int mixFinal(int x) {
    int h = seed ^ x;
    int reversed = Integer.reverseBytes(h);
    int acc = 747097019;
    int v = reversed ^ 0x2c87cbbb;
    int b = v ^ (v - x ^ (Integer.bitCount(seed) ^ 0x2c87cbbb));
    for (int i = 4; i-- > 0; ) {
      acc -= Integer.rotateRight(h, acc & 31) <= h ? (b + acc) * 517 + (Integer.bitCount(b) ^ acc)
          : acc ^ i ^ acc >> (i & 31);
    }
    int y = acc - (b - x);
    // Parsed as (rotateLeft((h - y) ^ y, 17) - b) ^ h.
    return Integer.rotateLeft(h - y ^ y, 17) - b ^ h;
  }

  /**
   * Scales each of the first 32 values by (k + 1) / (|y| + 1), with k in 0..127 taken from h, acc
   * and y. The double cast before Math.abs keeps the divisor at least 1.
   */
  public double[] scaleDoublesAlt(double[] d) {
    int h = seed;
    Integer.reverseBytes(h);
    final int n = (d == null ? 0 : Math.min(d.length, 32));
    double[] out = new double[n];
    int acc = 747096403;
    for (int idx = 0; idx < n; idx++) {
      Double.doubleToLongBits(d[idx]);
      h ^= h - h;
      int k = 4;
      int vv;
      // The body comes before the test, so it runs four times, with --k reaching 0 after the
      // fourth pass. vv keeps its last value for the steps below.
      do {
        vv = h - seed;
        h ^= vv - acc - Integer.rotateRight(vv, seed & 31);
      } while (--k > 0);
      for (int j = 0; j < 2; j++) {
        int y0 = vv - (vv ^ h);
        vv = y0 + ((Integer.reverseBytes(y0) ^ acc) + (acc + j));
      }
      acc += (vv | seed) ^ vv & 0x230;
      int y = ((seed + h) * 799 ^ h >>> (seed & 31) ^ vv + h) - Integer.rotateRight(h, h & 31);
      out[idx] = d[idx] * (((Integer.rotateLeft(acc, 2) + y ^ h) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Scales each of the first 32 values by (k + 1) / (|v| + 1), with k in 0..127. Because v is cast
   * to double before Math.abs, the divisor is at least 1.
   */
  public double[] scaleDoublesClamp(double[] d) {
    int h = seed;
    int v = Integer.bitCount(h) ^ 0x2c87cbf3;
    int acc = 747097075;
    final int n = (d == null ? 0 : Math.min(d.length, 32));
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(d[i]);
      v -= Integer.reverseBytes(seed) ^ v;
      h -= seed ^ v;
      for (int k = 0; k < 2; k++) {
        acc = acc - acc ^ h >>> (k & 31);
      }
      int t = (acc ^ ((h | h) ^ h & 0x1c)) + (Integer.reverseBytes(h) ^ h);
      acc = t + (t * v ^ h * t);
      for (int k = 0; k < 3; k++) {
        // Each of three rounds either rotates acc into h or adds seed + h to v. The choice
        // compares h, with the bits of 0x36 cleared, against 6.
        if (((h | h) ^ h & 0x36) > 6) {
          int c0 = Integer.bitCount(v) ^ v;
          h = Integer.rotateRight(acc, h & 31) ^ c0;
        } else {
          v += seed + h;
        }
      }
      out[i] = d[i] * (((Integer.rotateLeft(acc, 16) + v ^ h) & 0x7f) + 1.0) / (Math.abs((double) v) + 1.0);
    }
    return out;
  }

  /**
   * Spreads weights of 1 to 4, one per character among the first 64, over three counters.
   */
  public int[] histogramMod3(String s) {
    int h = seed;
    int v = Integer.reverse(h) ^ 0x2c87ca97;
    int acc = 747096727;
    if (s == null) s = "";
    final int n = Math.min(s.length(), 64);
    int[] buckets = new int[3];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = acc - Integer.rotateLeft(acc, acc & 31);
      for (int k = 0; k < 2; k++) {
        // h * t wraps, and the second branch runs when the product equals h, for example when h is
        // 0 or t is 1.
        if (h * t != h) v ^= h + c; else h += (t + t) * 773;
      }
      int u = t ^ v - v + (v - h);
      h -= h + c ^ (u ^ v);
      acc = u + (Integer.reverse(c) ^ h ^ (seed ^ h));
      v -= v + acc ^ ((v | h) ^ v & 0x130);
      // Clearing the sign bit keeps the index in 0..2.
      buckets[((Integer.rotateLeft(acc, 27) ^ h ^ v) & 0x7fffffff) % 3] += (v & 3) + 1;
    }
    return buckets;
  }

  /**
   * Produces min(64, max(0, length)) packed longs from length and seed. z, v and acc carry from
   * one element to the next.
   */
  public List<Long> buildLongListAlt(int length) {
    int z = seed ^ length;
    int reversed = Integer.reverseBytes(z);
    int acc = 747096840;
    int v = reversed ^ 0x2c87cb08;
    List<Long> out = new ArrayList<>();
    int size = Math.min(64, Math.max(0, length));
    for (int i = 0; i < size; i++) {
      int h = v + (z ^ acc);
      // Four rounds with k = 3..0; in the last round z = acc * 0, so z leaves the loop as 0.
      for (int k = 4; k-- > 0; ) {
        acc = (acc + h) * 653 + (Integer.lowestOneBit(z) ^ acc);
        z = acc * k;
      }
      v = h >> (acc & 31);
      z ^= (acc - (z + acc)) * z;
      for (int k = 0; k < 3; k++) {
        acc = v - z;
        v = z ^ acc;
      }
      out.add((long) (Integer.rotateLeft(acc, 16) + v ^ z) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }

  /**
   * Folds the first 32 longs, read from last to first, into one packed long. A null or empty array
   * returns the packed initial state.
   */
  public long foldLongs(long[] arr) {
    int h = seed;
    int v = Integer.bitCount(h) ^ 0x2c87cc42;
    int acc = 747097154;
    final int n = (arr == null ? 0 : Math.min(arr.length, 32));
    for (int i = 0; i < n; i++) {
      long a = arr[n - 1 - i];
      // XORs the high and low 32-bit halves, and the int cast keeps the low word;
      // 0x0000000100000002 folds to 3.
      int m = (int) (a ^ a >>> 32);
      int t = v + h + (Integer.reverse(seed) ^ h);
      acc -= t - m;
      // The wrapped difference h - t is compared with the folded element m to decide whether m is
      // XORed into h.
      if (h - t <= m) {
        t += (acc | t) ^ acc & 0x2c0;
        h ^= m;
      } else {
        h -= (acc | t) ^ acc & 0x32e;
      }
      v = t - (m + t);
    }
    return (long) (Integer.rotateLeft(acc, 3) ^ h ^ v) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Follows the same contract as prefixMap: iteration order is kept, nulls become "null", a null
   * prefix counts as empty, and colliding new keys keep the later value. A different mix feeds the
   * unmasked hex suffix.
   */
  public Map<String,String> prefixMapAlt(Map<String,String> in, String prefix) {
    int h = seed;
    int v = Integer.bitCount(h) ^ 0x2c87c9fd;
    int acc = 747096573;
    Map<String,String> out = new LinkedHashMap<>();
    if (in == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String,String> e : in.entrySet()) {
      String key = String.valueOf(e.getKey());
      int kh = key.hashCode();
      h -= Integer.rotateLeft(h, seed & 31);
      for (int k = 0; k < 3; k++) {
        if (v << (k & 31) > v) {
          h ^= v - h + (v ^ v);
        } else {
          v ^= Integer.rotateLeft(acc, seed & 31) ^ v >> (seed & 31);
        }
      }
      // Four words built from acc, v, h and the key hash are folded into v in index order.
      int[] cz = new int[]{acc * v, acc >> (kh & 31), h ^ kh, v + v};
      for (int j = 0; j < 4; j++) {
        v ^= Integer.rotateRight(h, seed & 31) + (cz[j] + h);
      }
      int t = Integer.rotateRight(acc, acc & 31) + (v - v);
      acc -= seed * h + Integer.rotateRight(h, t & 31);
      int u = t + (Integer.bitCount(kh) ^ acc);
      v = u - (h - acc - (u >>> (h & 31)));
      String norm = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 22) ^ h ^ v);
      out.put(norm, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Scales each of the first 32 values by (k + 1) / (|acc| + 1), with k in 0..127. acc = 0 gives a
   * divisor of 1 and the full factor k + 1.
   */
  public double[] scaleDoublesRound(double[] d) {
    int h = seed;
    int acc = Integer.reverseBytes(h) ^ 0x2c87cb6d;
    final int n = (d == null ? 0 : Math.min(d.length, 32));
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(d[i]);
      int v = h ^ Integer.rotateRight(acc, 13) ^ (0x2c86af53 ^ acc);
      acc -= (747096941 >>> (acc & 31)) - (v + seed) * 955;
      h = (v + ((v | seed) ^ v & 0x10c ^ (Integer.bitCount(747096941) ^ acc))) * acc ^ ((0x2c87cb6d | acc) ^ 0x16d);
      // The loop body runs once, with k = 0.
      for (int k = 1; k-- > 0; ) {
        if (h + 747096941 != k) acc += (h | h) ^ h & 0x1a4; else h = 747096941 * k;
      }
      out[i] = d[i] * (((Integer.rotateLeft(747096941, 30) + acc ^ h) & 0x7f) + 1.0)
          / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Spreads weights of 1 to 4, one per character among the first 64, over 15 counters.
   */
  public int[] histogramMod15(String s) {
    int h = seed;
    int v = Integer.reverseBytes(h) ^ 0x2c87c926;
    int acc = 747096358;
    if (s == null) s = "";
    final int n = Math.min(s.length(), 64);
    int[] buckets = new int[15];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int a = h + (h + h);
      int u = v ^ acc - a;
      acc += acc >>> (u & 31);
      h = a + (a + c);
      int w;
      // >> binds before &, so with the default seed the case is bits 17 and 18 of h.
      switch (h >> (seed & 31) & 3) {
        case 0: w = u + ((h ^ acc) + h * c); break;
        case 1: w = u - (acc - u); break;
        case 2: w = u + (h + u); break;
        default: {
          int merged = acc | acc;
          w = u - (merged ^ acc & 0x2b3 ^ (acc & 0x253 ^ merged));
          break;
        }
      }
      v = w - (((w | h) ^ w & 0x36e) - (w ^ c));
      // Four rounds with k = 3..0. The else branch runs only when reverseBytes(seed) ^ acc equals
      // k.
      for (int k = 4; k-- > 0; ) {
        if ((Integer.reverseBytes(seed) ^ acc) != k) {
          v = (v + c) * 405 - (v - c);
        } else {
          acc += seed + acc ^ h << (acc & 31);
        }
      }
      // Clearing the sign bit keeps the index in 0..14.
      buckets[((Integer.rotateLeft(acc, 31) - v ^ h) & 0x7fffffff) % 15] += (v & 3) + 1;
    }
    return buckets;
  }

  /**
   * Mixes x, y and seed, then runs Euclid's algorithm on |x| and |y| in long, each offset by a low
   * byte of the mix plus 1. It returns the gcd XOR further state, following the scheme of mixGcd.
   */
  public long gcdMixLong(int x, int y) {
    int z = x ^ y ^ seed;
    int s = Integer.reverse(z) ^ 0x2c87ca90;
    int acc = (s - (747096720 + x + (Integer.bitCount(s) ^ 0x2c87ca90))) * z - ((seed | 0x2c87ca90) ^ 0x90);
    for (int k = 0; k < 4; k++) {
      int g = z + ((Integer.lowestOneBit(acc) ^ z) + (z + x) * 699);
      z = g - ((0x2c87ca90 | g) ^ 0x280);
    }
    int offset = 1494193440 + seed;
    int g = offset + (((z | offset) ^ z & 0x139) + (z - seed));
    for (int k = 4; k > 0; k--) {
      // This branch runs only when the wrapped (z + k) * 689 equals g exactly; otherwise z is
      // adjusted from g and k.
      if ((z + k) * 689 == g) {
        g = (z | acc) ^ z & 0x292 ^ z << (g & 31) ^ g;
      } else {
        z -= (g | k) ^ g & 0x224 ^ Integer.rotateLeft(g, g & 31);
      }
    }
    int p = z ^ (acc ^ z);
    // Both operands start at 1 or more and are computed in long, so abs cannot overflow and the
    // gcd is positive.
    long first = Math.abs((long) x) + (p & 0xff) + 1L;
    long second = Math.abs((long) y) + (g & 0xff) + 1L;
    // Euclid's remainder loop
    while (true) {
      long prev = first;
      first = second;
      if (first == 0L) {
        // The gcd in prev is XORed with p ^ rotateLeft(g, 5) ^ acc.
        return prev ^ (p ^ Integer.rotateLeft(g, 5) ^ acc);
      }
      second = prev % first;
    }
  }

  /**
   * Spreads weights of 1 to 4 over 13 counters, visiting the first 64 characters from last to
   * first.
   */
  public int[] histogramMod13(String s) {
    int h = seed;
    int v = Integer.bitCount(h) ^ 0x2c87cacf;
    int acc = 747096783;
    if (s == null) s = "";
    final int n = Math.min(s.length(), 64);
    int[] buckets = new int[13];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      v += acc;
      // 899 leaves remainder 3 mod 4, so the case is 3 * (h + v) mod 4. Low bits 01 give case 3
      // (default), 10 give 2, and 11 give 1.
      switch ((h + v) * 899 & 3) {
        case 0: v = Integer.rotateLeft(v, seed & 31) + (v ^ acc); break;
        case 1: v = acc - h ^ acc - acc; break;
        case 2: acc += seed * acc; break;
        default: h += acc << (c & 31); break;
      }
      h += (acc ^ acc) + (v - seed);
      acc ^= h;
      buckets[((Integer.rotateLeft(acc, 28) ^ h ^ v) & 0x7fffffff) % 13] += (v & 3) + 1;
    }
    return buckets;
  }

  /**
   * Counts trimmed labels with a 0..1f hex suffix. The state advances once per element through the
   * switch and the four-round loop.
   */
  public Map<String,Integer> countLabelsMixed(String[] arr) {
    int h = seed;
    int v = Integer.reverse(h) ^ 0x2c87cc49;
    int acc = 747097161;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String,Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s0 = arr[i];
      if (s0 != null) {
        s0.hashCode();
      }
      int x = h - v;
      int y = x - (h - seed);
      int sum = acc + v;
      switch (sum & 3) {
        case 0:
          acc += acc ^ acc;
          break;
        case 1:
          y += sum; break;
        case 2:
          v ^= acc - seed - ((acc | v) ^ acc & 0x2a); break;
        case 3:
          acc += Integer.bitCount(seed) ^ y; break;
        default:
          v += y >> (y & 31); break;
      }
      h = acc - seed - (v >>> (acc & 31)) + y;
      acc -= h - acc;
      for (int k = 4; k-- > 0; ) {
        // & binds before ^, so the test is ((acc | k) ^ (acc & 0x215)) >= acc, compared signed.
        if (((acc | k) ^ acc & 0x215) >= acc) {
          v += Integer.reverseBytes(acc) ^ acc;
        } else {
          v = v - seed - (acc - k);
        }
      }
      String k0 = arr[i];
      String key = ((k0 == null ? "" : k0.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 2) + v ^ h) & 31));
      Integer prev = map.get(key);
      int c = (prev == null ? 1 : prev + 1);
      map.put(key, c);
    }
    return map;
  }

  /**
   * Produces min(64, max(0, length)) packed longs. The index i enters t, acc and the branch test,
   * so each position mixes differently.
   */
  public List<Long> buildLongListTwo(int length) {
    int t = seed ^ length;
    int bits = Integer.bitCount(t);
    int acc = 747096964;
    int m = bits ^ 0x2c87cb84;
    List<Long> out = new ArrayList<>();
    int size = Math.min(64, Math.max(0, length));
    for (int i = 0; i < size; i++) {
      int h = (m + t) * 267 - ((m | acc) ^ acc & 0x344);
      for (int k0 = 0; k0 < 4; k0++) {
        t = t + (acc * i - (acc - h)) + (Integer.reverseBytes(acc) ^ h);
      }
      int u = acc + Integer.rotateLeft(h, h & 31);
      m = h + (h - seed);
      acc = u ^ u * m + (t - i);
      // The else branch runs only when m - seed equals the index i.
      if (m - seed != i) {
        t = (t ^ Integer.highestOneBit(seed)) + (Integer.reverse(seed) ^ m);
      } else {
        acc = Integer.reverse(acc) ^ m ^ acc;
      }
      out.add((long) (Integer.rotateLeft(acc, 27) - m ^ t) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }

  /**
   * Produces min(64, max(0, length)) packed longs. t, m and acc carry between elements, and the
   * rotate distance r = acc & 31 is taken afresh for each element.
   */
  public List<Long> buildLongListThree(int length) {
    int t = seed ^ length;
    int reversed = Integer.reverse(t);
    int acc = 747097142;
    int m = reversed ^ 0x2c87cc36;
    List<Long> out = new ArrayList<>();
    int size = Math.min(64, Math.max(0, length));
    for (int i = 0; i < size; i++) {
      acc ^= t + t ^ (seed + t) * 85;
      int r = acc & 31;
      int u = m + (m + t + Integer.rotateLeft(m, r));
      t -= acc + acc ^ Integer.rotateLeft(u, r);
      m = u + ((acc ^ u) - (u - acc)) ^ t >> (seed & 31);
      out.add((long) (Integer.rotateLeft(acc, 16) ^ t ^ m) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }

  /**
   * Scales like scaleDoubles, but feeds the low 32 bits of each value's IEEE bit pattern into the
   * state, so input values steer later factors. 1.0 has a zero low word and enters as x = 0.
   */
  public double[] scaleDoublesSquare(double[] d) {
    int h = seed;
    int v = Integer.reverse(h) ^ 0x2c87c98a;
    int acc = 747096458;
    final int n = (d == null ? 0 : Math.min(d.length, 32));
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The int cast keeps only the low 32 bits of the 64-bit pattern.
      int x = (int) Double.doubleToLongBits(d[i]);
      int t = acc - (acc + x) * 585;
      for (int k = 0; k < 2; k++) {
        v -= h - t;
      }
      int y = h ^ Integer.reverse(h);
      acc = t + (v ^ v);
      v = y + acc;
      h = y - (y * acc + x * y);
      out[i] = d[i] * (((Integer.rotateLeft(acc, 28) ^ h ^ v) & 0x7f) + 1.0) / (Math.abs((double) v) + 1.0);
    }
    return out;
  }

  /**
   * Uses a and b only through x = a ^ b ^ seed, so swapping the arguments gives the same result.
   */
  public int mixIntPair(int a, int b) {
    int x = a ^ b ^ seed;
    int y = Integer.reverse(x) ^ 0x2c87c9d4;
    for (int i = 0; i < 2; i++) {
      // The shift wraps, so t = x * (1 + 2^20) modulo 2^32.
      int t = x + (x << 20);
      x = t + ((t + y) * 57 + y * i);
    }
    int r = y & 31;
    int v = x - Integer.rotateLeft(y, r);
    return v + (v >> r ^ (0x2c87c9d4 ^ seed)) ^ Integer.rotateLeft(747096532 + ((0x2c87c9d4 | seed) ^ 0x194), 5) - y;
  }

  /**
   * Returns the last index among the first 32 whose mixed value equals target, or -1 when none
   * does. target also seeds h.
   */
  public int findIndexMix(int[] arr, int target) {
    int h = seed ^ target;
    int reversed = Integer.reverse(h);
    int acc = 747096966;
    int v = reversed ^ 0x2c87cb86;
    final int n = (arr == null ? 0 : Math.min(arr.length, 32));
    int best = -1;
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int y = h + (v * seed + (acc + h) * 747);
      int diff = y - v;
      int r = x & 31;
      int w;
      // Shifting diff left by r can change its sign as bits move out, and any result below 1 takes
      // the first branch.
      if (diff << r < 1) {
        diff += (y ^ diff) - (seed ^ v);
        w = v + (v + v - (diff + y) * 955);
      } else {
        int u = v + y;
        w = v ^ (u ^ u * 879);
      }
      int rotated = Integer.rotateLeft(y, r);
      h = (y ^ Integer.highestOneBit(w)) + rotated;
      v = w - (seed + w);
      acc = diff - (diff >>> (h & 31));
      if ((Integer.rotateLeft(acc, 27) + v ^ h) == target) best = i;
    }
    return best;
  }
}
