/*
 * Scrambles ints, longs, doubles, bytes, strings, string arrays and string maps into deterministic
 * outputs driven by the public seed field, which every method reads and none writes. Each method
 * starts from its own fixed constants and runs a small set of int locals (usually acc, t0 and t1)
 * over the input one element at a time, with wrapping 32-bit arithmetic. It derives each output
 * from that state, so an output can depend on earlier elements as well as the current one. Nothing
 * but seed persists between calls, so no call order is needed. mixViaTransform also depends on
 * Scrambler.mixIntAlt.
 */
package app.hash111;

import app.hash122.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic scrambling routines keyed by {@code seed}. Array inputs are capped at 32
 * elements and string inputs at 64 characters.
 */
public final class HashMixer6 {

  /**
   * Shared key that every method mixes in. It is public and mutable, so assigning it between calls
   * changes all later outputs.
   */
  public int seed = 587765;
  public final long baseKey;

  public HashMixer6() {
    baseKey = 861122325L;
  }

  /**
   * Produces min(64, max(0, n)) longs from seed and n alone; a negative n yields an empty list.
   * Each long packs a mixed int in its upper half and t0 as an unsigned value in its lower half.
   * back counts down from limit - 1 to 0 and is added into t1, so each position gets a different
   * step.
   */
  public List<Long> mixLongs(int n) {
    int t0 = 861122614;
    int t1 = Integer.reverseBytes(seed ^ n) ^ 0x3353b036;

    List<Long> out = new ArrayList<>();
    // Clamp: n = -5 gives limit 0 and n = 100 gives limit 64.
    int limit = Math.min(64, Math.max(0, n));

    for (int idx = 0; idx < limit; idx++) {
      int back = limit - 1 - idx;
      int u = t1 * t0 ^ t1 + t1;
      int v = u + (seed ^ u);

      int k = 3;
      // Runs three rounds. Because the decrement happens in the test, k is 2, 1, 0 inside the
      // body.
      while (k-- > 0) {
        if ((Integer.reverse(seed) ^ t1) != k) {
          t0 += (v + v) * 511 - (t0 + t1) * 149;
        } else {
          t1 -= (v | v) ^ v & 0xb7;
        }
      }

      t1 = (t1 + t0) * 195 + (back + v);
      t0 = (t1 ^ v) - (t0 & 0x3d ^ (t0 | v));

      // Casting to long before the shift keeps the upper int intact. Since << and & bind tighter
      // than ^, this is (hi << 32) ^ (t0 & 0xffffffffL). Masking t0 stops sign extension from
      // flipping the upper 32 bits when t0 is negative.
      out.add((long) (Integer.rotateLeft(t0, 20) + t1 ^ v) << 32 ^ t0 & 0xffffffffL);
    }

    return out;
  }

  /**
   * Returns one mixed int per element of the first 32 entries, in order; null gives an empty
   * array. t0, t1 and acc carry across elements, so out[i] depends on a[0..i] and not on a[i]
   * alone.
   */
  public int[] mixInts(int[] a) {
    int acc = seed;
    int t0 = 861123317;
    int t1 = Integer.reverse(acc) ^ 0x3353b2f5;

    int len = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[len];

    for (int idx = 0; idx < len; idx++) {
      int x = a[idx];

      t1 -= (acc | t1) ^ acc & 0x2a3;
      int u = t0 * t0 - (Integer.lowestOneBit(acc) ^ t0);

      // Multiplication binds before &, so sw is the low two bits of (t0 + x) * 227, always 0 to 3.
      // Each value updates a different part of the state.
      int sw = (t0 + x) * 227 & 3;
      if (sw == 0) {
        t1 -= Integer.reverse(x) ^ u;
      } else if (sw == 1) {
        u ^= t0 + u;
      } else if (sw == 2) {
        t0 -= Integer.reverseBytes(t1) ^ t1 ^ seed + t0;
      } else {
        t1 ^= x * u;
      }

      // sh is in 0..31, so the rotate and the shift both get a defined distance. The >> keeps the
      // sign of t0.
      int sh = t0 & 0x1f;
      acc = (Integer.rotateLeft(u, sh) ^ u) - (t0 >> sh);
      t0 ^= t1 >>> (t1 & 0x1f) ^ ((t1 | t0) ^ t1 & 0x3d7);

      out[idx] = Integer.rotateLeft(t0, 11) ^ acc ^ t1;
    }

    return out;
  }

  /**
   * Splits the first 64 chars, read from last to first, into consecutive pieces. A piece closes
   * after the current char whenever bits 0 and 2 of the mix are both zero. The remainder becomes a
   * final piece, so joining the pieces gives the capped prefix reversed. Null or empty input gives
   * an empty array.
   */
  public String[] chunkString(String s) {
    int acc = seed;
    int t0 = 861123284;
    int t1 = Integer.reverseBytes(acc) ^ 0x3353b2d4;

    String safe = (s == null) ? "" : s;
    int n = Math.min(safe.length(), 64);

    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int idx = 0; idx < n; idx++) {
      // For "abc", n = 3 and the chars are visited as c, b, a.
      char c = safe.charAt(n - 1 - idx);

      t1 ^= t0 * t0 - Integer.rotateRight(t0, seed & 0x1f);
      int u = t0 + t1 + (t0 + t0) * 937;

      int h;
      if ((u ^ u) > 3) {
        h = Integer.rotateLeft(t1, seed & 0x1f) ^ (Integer.bitCount(seed) ^ acc);
        acc -= acc * h + Integer.rotateRight(t1, c & 0x1f);
      } else {
        h = u ^ t1;
      }

      acc ^= Integer.rotateLeft(acc, h & 0x1f) + seed * acc;
      t0 = acc - ((Integer.reverse(c) ^ h) + (h & 0x35e ^ (h | acc))) - (Integer.reverse(acc) ^ acc);

      cur.append(c);

      // Mask 5 tests only bits 0 and 2. cur is replaced rather than cleared, so the string already
      // added to parts is left as it is.
      if (((Integer.rotateLeft(t0, 22) + t1 ^ acc) & 5) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // Without this step, the chars after the last split would be dropped.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Scans the first 32 elements and returns the index of the last one whose mixed value equals
   * target. It returns -1 when none match or the array is null. The state starts from seed ^
   * target and each element steers it, so a match depends on the whole prefix, not on a[idx]
   * alone.
   */
  public int lastIndexOfHash(int[] a, int target) {
    int t0 = seed ^ target;
    int t1 = 0x3353b14a ^ Integer.bitCount(t0);

    int len = (a == null) ? 0 : Math.min(a.length, 32);
    int bestIdx = -1;

    for (int idx = 0; idx < len; idx++) {
      int m = a[idx];

      int u = (t0 + t0) * 351 + t0 * t1;
      int v;
      // The element enters only through this signed comparison. The branch taken decides whether
      // t1 also advances.
      if (Integer.rotateRight(t1, u & 0x1f) >= m) {
        v = u * t0 - (Integer.highestOneBit(t0) ^ t0);
        t1 += (seed + t0) * 475;
      } else {
        v = u + (seed * t0 ^ t1 * seed);
      }

      // k starts at 2 and the test pre-decrements, so the body runs twice, with k = 2 and then k =
      // 1.
      int k = 2;
      do {
        if (((v | k) ^ v & 0x136) != t0) {
          t0 += (seed ^ v) + (v - v);
        } else {
          v ^= (seed + v) * 623 + (t1 + t0);
        }
      } while (--k > 0);

      int w = t0 * v + v * seed;
      int z = t1 + (Integer.bitCount(t0) ^ w ^ w + t0);
      t1 = z - (seed + z ^ w >> (t0 & 0x1f));

      // A later match overwrites bestIdx, so the last matching index wins. The loop never exits
      // early.
      if ((Integer.rotateLeft(w, 24) - t1 ^ t0) == target) bestIdx = idx;
    }

    return bestIdx;
  }

  /**
   * Scales each of the first 32 doubles by a positive factor: a multiplier of 1..128 over a
   * divisor of |t1| + 1, which is at least 1. Signs are kept and zero stays zero. NaN and
   * infinities pass through as NaN or infinity under IEEE arithmetic.
   */
  public double[] mixDoubles(double[] a) {
    int acc = seed;
    int t0 = 861123073;
    int t1 = Integer.reverseBytes(acc) ^ 0x3353b201;

    int len = (a == null) ? 0 : Math.min(a.length, 32);
    double[] out = new double[len];

    for (int idx = 0; idx < len; idx++) {
      // Only the low 32 bits of the IEEE bit pattern enter the mix. Values such as 1.0 and 2.0,
      // whose low 32 bits are zero, feed the same lo.
      int lo = (int) Double.doubleToLongBits(a[idx]);

      int u = t0 - (t1 + t0 ^ (Integer.reverse(seed) ^ t0));
      int v = (u + 1) * 705;
      int w = v + ((u << (seed & 0x1f)) + v * acc);

      t0 = u - (((w | acc) ^ w & 0xbb) - (acc >> (w & 0x1f))) + Integer.rotateRight(acc, seed & 0x1f);
      acc = (seed | t0) ^ t0 & 0x1db;
      t1 = (acc >>> (lo & 0x1f)) - (w ^ Integer.highestOneBit(lo));

      // Example: masked bits 5 and t1 = -3 give a factor of 6 / 4, so 2.0 becomes 3.0. Casting t1
      // to double before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE). A very
      // large input can overflow to infinity when the factor exceeds 1.
      out[idx] = a[idx] * (((Integer.rotateLeft(t0, 17) - t1 ^ acc) & 0x7f) + 1.0) / (Math.abs((double) t1) + 1.0);
    }

    return out;
  }

  /**
   * Counts the first 32 strings under keys made of the trimmed string plus a hex suffix from the
   * mix. Equal strings can therefore land under different keys, and different strings under one
   * key. Null entries hash as 0 and use an empty base. The LinkedHashMap keeps keys in the order
   * they first appear.
   */
  public Map<String, Integer> countKeys(String[] arr) {
    int acc = seed;
    int t0 = 861123097;
    int t1 = Integer.reverseBytes(acc) ^ 0x3353b219;

    int len = (arr == null) ? 0 : Math.min(arr.length, 32);

    Map<String, Integer> out = new LinkedHashMap<>();

    for (int idx = 0; idx < len; idx++) {
      String item = arr[idx];
      int h = (item == null) ? 0 : item.hashCode();

      int u = (Integer.reverseBytes(h) ^ acc) + (t1 ^ seed);
      int v = u >>> (u & 0x1f) ^ t0;

      int k = 1;
      while (k-- > 0) {
        if (v - v < 17) {
          v -= (acc + h) * 441;
        } else {
          acc += Integer.reverseBytes(k) ^ acc;
        }
      }

      t1 = acc >> (seed & 0x1f) ^ u * h;
      for (int r = 0; r < 3; r++) {
        v = v + acc ^ acc >>> (t1 & 0x1f);
      }

      t0 = v - ((seed | v) ^ v & 0x1ff);

      String base = (item == null) ? "" : item.trim();
      // The suffix value is 0..31, so toHexString gives one or two lowercase digits; for example,
      // 26 gives "1a". Because the suffix length varies, base "a1" with suffix 15 and base "a"
      // with suffix 31 both produce "a1f".
      String key = base + Integer.toHexString((Integer.rotateLeft(t0, 17) - t1 ^ acc) & 0x1f);

      Integer c = out.get(key);
      // A missing key starts at 1; otherwise its count goes up by one. The counts therefore sum to
      // the number of elements processed.
      out.put(key, (c == null) ? 1 : (c + 1));
    }

    return out;
  }

  /**
   * Mixes two ints with seed. t0 starts from x ^ y, but x is used again in w and in the first
   * branch, so swapping x and y generally changes the result.
   */
  public int mixPair(int x, int y) {
    int t0 = y ^ x ^ seed;
    int t1 = Integer.reverseBytes(t0) ^ 0x3353b126;

    int k = 4;
    // Four rounds, with k = 3, 2, 1, 0 inside the body.
    while (k-- > 0) {
      int step = (t1 << (seed & 0x1f)) + (t0 + t0) * 501;
      t1 = step - ((Integer.highestOneBit(t0) ^ t0) + (Integer.lowestOneBit(step) ^ t0));
    }

    int u = 0x3353b126 ^ seed;
    int v = 861122854 - ((u + t0) * 707 + Integer.rotateLeft(861122854, seed & 0x1f));
    int w = t0 * x - t0 * t0;

    // Signed comparison. The first branch runs when highestOneBit(seed) ^ v is 10 or less, which
    // includes every negative result.
    if ((Integer.highestOneBit(seed) ^ v) <= 10) {
      w -= u * u ^ Integer.rotateLeft(v, w & 0x1f);
      u += Integer.rotateRight(v, x & 0x1f) ^ (w ^ u);
    } else {
      v -= v * v ^ ((v | u) ^ v & 0x291);
    }

    int z = u + ((w + w) * 59 - Integer.rotateRight(v, u & 0x1f));
    return Integer.rotateLeft(v, 9) ^ w ^ z;
  }

  /**
   * Returns the last index among the first 32 whose mix equals target, or -1. Each element feeds
   * both a rotation distance (m & 0x1f) and the product m * t1, so every bit of m can affect later
   * state.
   */
  public int lastIndexOfMix(int[] a, int target) {
    int t0 = seed ^ target;
    int t2 = 861122335;
    int t1 = Integer.reverseBytes(t0) ^ 0x3353af1f;

    int len = (a == null) ? 0 : Math.min(a.length, 32);
    int found = -1;

    for (int idx = 0; idx < len; idx++) {
      int m = a[idx];

      t0 -= t0 * t1;
      t1 = t1 ^ t2 ^ Integer.rotateLeft(t0, m & 0x1f);

      int u;
      // The else branch runs only when t0 equals 2 * t2 modulo 2^32.
      if (t0 - t2 != t2) {
        t1 ^= (t2 ^ seed) + Integer.rotateRight(t1, seed & 0x1f);
        u = seed ^ t2;
      } else {
        u = t1 * t2 ^ t0 - t1;
      }

      int v = t2 + u;
      // Three rounds. t1 is updated after v, so each subtraction from v uses the previous round's
      // t1.
      for (int r = 0; r < 3; r++) {
        v -= Integer.bitCount(seed) ^ t1;
        t1 += (t0 + t1) * 269;
      }

      t2 = v + m * t1;

      if ((Integer.rotateLeft(t2, 7) ^ t0 ^ t1) == target) found = idx;
    }

    return found;
  }

  /**
   * Scales each of the first 32 doubles by a factor between 1/(|t1|+1) and 128/(|t1|+1). The
   * values never feed the state, so the factors depend only on seed and position.
   */
  public double[] foldDoubles(double[] a) {
    int acc = seed;
    int t0 = 861122659;
    int t1 = Integer.reverse(acc) ^ 0x3353b063;

    int len = (a == null) ? 0 : Math.min(a.length, 32);
    double[] out = new double[len];

    for (int idx = 0; idx < len; idx++) {
      Double.doubleToLongBits(a[idx]);

      int u = t0 ^ t0 + t1;
      t0 = u - ((u | seed) ^ u & 0xaa);
      t1 ^= acc ^ t0;

      // & binds before ^, so this is (t1 | seed) ^ (t1 & 0x1ae). Its low two bits then choose the
      // update.
      int sw = ((t1 | seed) ^ t1 & 0x1ae) & 3;
      if (sw == 0) {
        t0 += t0 - t1 + (acc >>> (t1 & 0x1f));
      } else if (sw == 1) {
        t0 ^= (t0 >> (t0 & 0x1f)) - (acc ^ Integer.reverseBytes(acc));
      } else if (sw == 2) {
        Integer.rotateLeft(t1, seed & 0x1f);
      } else {
        t1 = ((t1 | seed) ^ t1 & 0x12d) + (t1 ^ t0);
      }

      acc = t1 * t0 ^ t0 >>> (t1 & 0x1f);

      out[idx] = a[idx] * (((Integer.rotateLeft(t0, 22) ^ acc ^ t1) & 0x7f) + 1.0) / (Math.abs((double) t1) + 1.0);
    }

    return out;
  }

  /**
   * Mixes one int with seed in two passes. Each pass either resets hash from t0 and x or adjusts
   * t0, depending on a signed comparison of rotated t1 with the current hash.
   */
  public int mixInt(int x) {
    int t0 = 861123185;
    int t1 = Integer.reverse(seed ^ x) ^ 0x3353b271;

    int hash = 861123185 * t1 + Integer.rotateLeft(t1, 17);

    for (int k = 0; k < 2; k++) {
      if (Integer.rotateRight(t1, t1 & 0x1f) > hash) {
        hash = (t0 + x) * 789;
      } else {
        t0 -= (t1 >> (t0 & 0x1f)) - t1 * k;
      }
    }

    // + binds tighter than ^, so the result is hash ^ (rotated term + t1 term).
    return hash ^ Integer.rotateLeft((seed | hash) ^ hash & 0x23d ^ (t0 & 0x86 ^ (t0 | hash)), 26)
        + (t1 + t1 ^ ((t1 | t0) ^ t0 & 0x262));
  }

  /**
   * Computes t0 = seed ^ x. Four rounds then either fold t0 * x into h or advance t1 from h,
   * chosen by a signed comparison. The result rotates h plus a t1 term and XORs in t0 and t1.
   */
  public int finalizeInt(int x) {
    int t0 = seed ^ x;
    int t1 = 0x3353afbe ^ Integer.bitCount(t0);
    int h = 544 - (Integer.highestOneBit(t0) ^ t1 ^ 544 * t0);

    int k = 4;
    // The do-while runs four times with k = 4, 3, 2, 1, so the rotate distance in the else branch
    // is never 0.
    do {
      if ((Integer.highestOneBit(t0) ^ t1) <= t0) {
        h ^= t0 * x;
      } else {
        t1 += (t1 + h) * 225 ^ Integer.rotateLeft(h, k & 0x1f);
      }
    } while (--k > 0);

    return Integer.rotateLeft(h + ((t1 | t1) ^ t1 & 0x3ab), 12) ^ t0 ^ t1;
  }

  /**
   * Builds a 7-bin histogram over the first 64 chars, read from last to first. Each char adds a
   * weight of 1 to 4 to one bin chosen by the mix, so the bins sum to between n and 4n. Empty or
   * null input gives all zeros.
   */
  public int[] bucketCounts7(String s) {
    int acc = seed;
    int t0 = 861123194;
    int t1 = Integer.reverseBytes(acc) ^ 0x3353b27a;

    String safe = (s == null) ? "" : s;
    int n = Math.min(safe.length(), 64);

    int[] agg = new int[7];

    for (int idx = 0; idx < n; idx++) {
      char c = safe.charAt(n - 1 - idx);

      // Three rounds mix c into t1 and shift acc left by t1's low five bits.
      for (int r = 0; r < 3; r++) {
        t1 = (t1 ^ c) + (seed + t0);
        acc -= acc << (t1 & 0x1f);
      }

      t0 -= Integer.rotateRight(t0, seed & 0x1f);

      int k = 2;
      while (k-- > 0) {
        int u = acc - (t1 >> (c & 0x1f));
        acc = u + ((t1 ^ t0) - Integer.rotateRight(u, u & 0x1f));
      }

      t1 += Integer.highestOneBit(seed) ^ acc;
      acc ^= (seed + t0) * 139;

      // Clearing the sign bit before % 7 keeps the index in 0..6. For example, a masked value of
      // 20 selects bin 6, and t1 & 3 = 2 adds 3.
      agg[((Integer.rotateLeft(t0, 2) + t1 ^ acc) & 0x7fffffff) % 7] += (t1 & 3) + 1;
    }

    return agg;
  }

  /**
   * Uses the same histogram scheme with 11 bins over the first 64 chars, read from last to first.
   * Here c also scales t0 and sets the rotation that rebuilds acc.
   */
  public int[] bucketCounts11(String s) {
    int acc = seed;
    int t0 = 861122369;
    int t1 = Integer.reverse(acc) ^ 0x3353af41;

    String safe = (s == null) ? "" : s;
    int n = Math.min(safe.length(), 64);

    int[] agg = new int[11];

    for (int idx = 0; idx < n; idx++) {
      char c = safe.charAt(n - 1 - idx);

      t1 -= t1 ^ c ^ t1 - seed;
      if (t1 - t1 == 31) {
        acc = (Integer.reverse(acc) ^ t0) - (seed ^ t1) + (((t1 | t0) ^ t1 & 0x103) + t0 * c);
      } else {
        t1 -= Integer.rotateLeft(acc, t1 & 0x1f);
      }

      int u = t0 - t0 * c;
      int v = acc + (u - seed + (Integer.lowestOneBit(acc) ^ acc));
      t0 = u + (v * t1 + ((t1 | v) ^ t1 & 0x2a3));

      // Four rounds. Each round either folds c's bit count into t1 or multiplies t0 by v.
      int k = 4;
      do {
        if (((t1 | v) ^ t1 & 0xe2) < 24) {
          t1 ^= Integer.bitCount(c);
        } else {
          t0 *= v;
        }
      } while (--k > 0);

      acc = v - Integer.rotateLeft(v, c & 0x1f);

      // The index stays in 0..10 because the sign bit is cleared before % 11.
      agg[((Integer.rotateLeft(t0, 7) ^ acc ^ t1) & 0x7fffffff) % 11] += (t1 & 3) + 1;
    }

    return agg;
  }

  /**
   * Folds the first 64 chars, read from last to first, into an int that starts from x ^ seed. t0,
   * t1 and t2 carry across chars. The result rotates t1 by 16 and XORs in t0 and t2. An empty or
   * null string returns a value from x and seed alone.
   */
  public int mixStringSeed(String s, int x) {
    int t0 = x ^ seed;
    int t1 = 861122857;
    int t2 = Integer.reverse(t0) ^ 0x3353b129;

    String safe = (s == null) ? "" : s;
    int n = Math.min(safe.length(), 64);

    for (int idx = 0; idx < n; idx++) {
      char ch = safe.charAt(n - 1 - idx);

      int sq = t1 * t1;

      // Two passes. The second pass uses the t0 produced by the first, through highestOneBit(t0).
      for (int r = 0; r < 2; r++) {
        t0 = Integer.rotateLeft(t2, t2 & 0x1f) - (Integer.highestOneBit(t0) ^ sq);
      }

      // With r = 0 and then 1, lowestOneBit(r) is 0 and then 1. The test therefore compares sq,
      // and then sq ^ 1, against sq as signed ints.
      for (int r = 0; r < 2; r++) {
        if ((Integer.lowestOneBit(r) ^ sq) >= sq) {
          t2 = Integer.rotateLeft(sq, t2 & 0x1f) ^ (t2 ^ ch);
        } else {
          t2 -= t2 + t2;
        }
      }

      t1 = sq - (t2 * seed - ((sq | ch) ^ sq & 0x312));
      t0 += seed ^ t2 ^ t0 >>> (t2 & 0x1f);
      t2 = ch + t1 - (Integer.bitCount(t2) ^ t1);
    }

    return Integer.rotateLeft(t1, 16) ^ t0 ^ t2;
  }

  /**
   * Passes x through Scrambler.mixIntAlt first, then mixes that result f with seed. A new
   * Scrambler is created on each call.
   */
  public int mixViaTransform(int x) {
    Scrambler s = new Scrambler();
    int f = s.mixIntAlt(x);

    int t0 = seed ^ f;
    int t1 = Integer.bitCount(t0) ^ 0x3353b23d;
    int t2 = (t1 << (f & 0x1f)) + Integer.rotateLeft(861123133, 29);

    if ((t0 + t2) * 353 < t2) {
      int u = t2 - (t2 + t1) * 611;
      t2 = u - ((t1 + u) * 795 + u * f);
    } else {
      t1 -= t0 - f;
    }

    return Integer.rotateLeft(t2 ^ t1 * seed - (seed + t0), 31) - t1 ^ t0 - ((f | t1) ^ t1 & 0x352);
  }

  /**
   * Counts the first 32 strings under trimmed-string-plus-hex-suffix keys, as countKeys does. Here
   * the suffix comes from a state that never reads the strings, so it depends only on seed and
   * position.
   */
  public Map<String, Integer> countKeysSalted(String[] arr) {
    int acc = seed;
    int t0 = 861122658;
    int t1 = Integer.reverse(acc) ^ 0x3353b062;

    int len = (arr == null) ? 0 : Math.min(arr.length, 32);

    Map<String, Integer> out = new LinkedHashMap<>();

    for (int idx = 0; idx < len; idx++) {
      String item = arr[idx];
      if (item != null) {
        item.hashCode();
      }

      t1 ^= Integer.rotateRight(t0, t0 & 0x1f);
      t0 = t0 - (t0 + t1 + t1 * t0) ^ Integer.rotateLeft(acc, acc & 0x1f) + (t1 + t1);

      for (int r = 0; r < 4; r++) {
        if (seed + acc != t1) {
          acc = t0 + acc - (acc ^ t0);
        } else {
          t0 += t1 ^ acc;
        }
      }

      int k = 4;
      while (k-- > 0) {
        // The ternary chooses the amount subtracted each round. With k = 3, 2, 1, 0, t1 drops by
        // (t1 + t1) * 371 when acc - k < k, and otherwise by acc - seed.
        t1 -= acc - k < k ? (t1 + t1) * 371 : acc - seed;
      }

      acc += t1 >>> (acc & 0x1f);

      String base = (item == null) ? "" : item.trim();
      // Null items share the base "" with empty and all-whitespace strings, so they can be counted
      // under the same key.
      String key = base + Integer.toHexString((Integer.rotateLeft(t0, 2) ^ acc ^ t1) & 0x1f);

      Integer c = out.get(key);
      out.put(key, (c == null) ? 1 : (c + 1));
    }

    return out;
  }

  /**
   * Returns running values: out[i] is the negated wrapping sum of the packed longs for elements
   * 0..i. Each packed long holds a mixed int in the high half and t0, unsigned, in the low half.
   */
  public long[] prefixLongs(int[] a) {
    int t0 = 861122375;
    int t1 = Integer.bitCount(seed) ^ 0x3353af47;

    int len = (a == null) ? 0 : Math.min(a.length, 32);
    long[] out = new long[len];

    long pref = 0L;

    for (int idx = 0; idx < len; idx++) {
      int x = a[idx];

      int v = t1 ^ x;
      int c = x & 0x1f;
      // >> binds before &, so sw is bits c and c + 1 of v after a signed shift, always 0..3.
      int sw = v >> c & 3;

      if (sw == 0) {
        v += (Integer.bitCount(seed) ^ v) - (t0 + v);
      } else if (sw == 1) {
        t0 -= (seed | t0) ^ t0 & 0x3bc;
      } else if (sw == 2) {
        t0 = v - seed;
      } else if (sw == 3) {
        t1 += Integer.rotateLeft(v, t0 & 0x1f) + Integer.rotateRight(v, c);
      } else {
        v += t1 ^ t1 ^ seed * t1;
      }

      t1 ^= t0 + x + (t0 - x);
      // Because of -=, out[0] is the negation of the first packed value.
      pref -= (long) (Integer.rotateLeft(t0, 27) ^ v ^ t1) << 32 ^ t0 & 0xffffffffL;
      out[idx] = pref;
    }

    return out;
  }

  /**
   * Counts the first 32 strings under trimmed-string-plus-hex keys. The suffix mixes each string's
   * hashCode into t0, while acc stays equal to seed throughout.
   */
  public Map<String, Integer> countKeysPlain(String[] arr) {
    int acc = seed;
    Integer.bitCount(acc);

    int len = (arr == null) ? 0 : Math.min(arr.length, 32);

    Map<String, Integer> out = new LinkedHashMap<>();
    int t0 = 861123171;

    for (int idx = 0; idx < len; idx++) {
      String item = arr[idx];
      int h = (item == null) ? 0 : item.hashCode();

      int u = t0 + (t0 >>> (h & 0x1f));
      t0 = u + ((u << (seed & 0x1f)) - (Integer.reverse(acc) ^ u));

      // Two operands built from acc and h, each folded into t0 by the loop below.
      int[] m = {acc * h, acc ^ h};
      for (int r = 0; r < 2; r++) {
        t0 ^= ((t0 | t0) ^ t0 & 0x1d) - ((m[r] | acc) ^ acc & 0x1df);
      }

      int v = Integer.reverseBytes(h) ^ t0;

      String base = (item == null) ? "" : item.trim();
      // - binds before ^, so this is acc ^ (rotateLeft(t0, 20) - v). The & 0x1f then keeps the
      // value in 0..31.
      String key = base + Integer.toHexString((acc ^ Integer.rotateLeft(t0, 20) - v) & 0x1f);

      Integer c = out.get(key);
      out.put(key, (c == null) ? 1 : (c + 1));
    }

    return out;
  }

  /**
   * Copies every entry of the input map, with no 32-entry cap, into a new insertion-ordered map
   * under prefix + key + hex mix, and stringifies the values. Null keys and values become "null"
   * through String.valueOf, so k.hashCode never sees null, and a null prefix acts as empty.
   * Entries are visited in the input map's iteration order, and the carried state makes the
   * suffixes depend on that order.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
    int acc = seed;
    int t0 = 861122978;
    int t1 = Integer.bitCount(acc) ^ 0x3353b1a2;

    Map<String, String> out = new LinkedHashMap<>();
    // A null map returns a new empty map rather than null.
    if (in == null) return out;

    String pre = (prefix == null) ? "" : prefix;

    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();

      int u = acc + ((Integer.bitCount(h) ^ t0) - (seed + t0));
      acc = u + (u * u + (u + u));

      // Two rounds, with r = 1 and then 0 inside the body.
      int r = 2;
      while (r-- > 0) {
        if (Integer.rotateRight(t0, r & 0x1f) > r) {
          acc += (t1 | h) ^ t1 & 0x1a;
        } else {
          t0 -= t0 * t1 ^ seed + t0;
        }
      }

      t0 = (t1 + acc) * 9;

      // toHexString of a negative int gives eight digits. When two entries produce the same output
      // key, the later value replaces the earlier one.
      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(t0, 8) ^ acc ^ t1), String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Maps each of the first 32 ints to a mixed int. t0 and acc carry between elements.
   */
  public int[] mixIntArray(int[] a) {
    int acc = seed;
    int t0 = Integer.reverse(acc) ^ 0x3353b1dc;

    int len = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[len];

    for (int idx = 0; idx < len; idx++) {
      int x = a[idx];

      int u = acc - ((Integer.reverse(acc) ^ 0x3353b1dc) - (t0 - x));

      // Four rounds. Each round multiplies t0 by a constant, so u folds in a different shifted t0
      // each time.
      int k = 4;
      do {
        u ^= 861123036 * x ^ t0 << (t0 & 0x1f);
        t0 -= 861123036 * t0;
      } while (--k > 0);

      t0 += (u ^ 0x3353b1dc) - (Integer.reverseBytes(t0) ^ t0);
      acc = u + (t0 - u ^ (t0 ^ u));

      // - binds before ^, so the result is (rotated constant - t0) ^ acc.
      out[idx] = Integer.rotateLeft(861123036, 24) - t0 ^ acc;
    }

    return out;
  }

  /**
   * Combines two ints with seed. b enters only through the initial XOR, while a also enters
   * through reverseBytes(a), so the arguments are not interchangeable.
   */
  public int combineInts(int a, int b) {
    int t0 = b ^ a ^ seed;
    int t1 = Integer.reverseBytes(t0) ^ 0x3353af65;
    int t2 = 861122405 - (Integer.reverse(861122405) ^ 0x3353af65);

    // Two passes, with k = 2 and then 1.
    int k = 2;
    do {
      int u = t2 ^ (Integer.reverseBytes(a) ^ t0) - (t1 + t1) * 471;
      t2 = u + (t1 >>> (u & 0x1f));
    } while (--k > 0);

    int v = t1 - Integer.rotateLeft(t0, seed & 0x1f);
    // Three rounds of t0 -= t0 ^ v, each using the t0 left by the previous round.
    for (int r = 0; r < 3; r++) {
      t0 -= t0 ^ v;
    }

    int w = v - (v * t0 ^ v - seed);
    return Integer.rotateLeft(t2, 24) ^ t0 ^ w + (t2 + w);
  }

  /**
   * Returns a running XOR: out[i] is the XOR of the packed longs for elements 0..i. Each packed
   * long holds a mixed int in the high half and t0, unsigned, in the low half.
   */
  public long[] accumulateLongs(int[] a) {
    int acc = seed;
    int t0 = 861122459;
    int t1 = Integer.reverseBytes(acc) ^ 0x3353af9b;

    int len = (a == null) ? 0 : Math.min(a.length, 32);
    long[] out = new long[len];

    long sum = 0L;

    for (int idx = 0; idx < len; idx++) {
      int x = a[idx];

      t1 = t1 - ((t1 + seed) * 587 + (t0 << (seed & 0x1f))) + acc * x;

      // t1 + t1 wraps, so the branch depends on a signed comparison of 2 * t1 modulo 2^32 with x.
      if (t1 + t1 >= x) {
        t1 += seed + t0;
        acc ^= acc - acc ^ Integer.rotateLeft(t1, acc & 0x1f);
      } else {
        t0 = (Integer.reverse(seed) ^ acc) - (t0 - acc);
      }

      acc = (seed ^ t0) - (acc + x) * 641;
      // With XOR accumulation, equal packed values at two positions cancel each other in sum.
      sum ^= (long) (Integer.rotateLeft(t0, 26) + t1 ^ acc) << 32 ^ t0 & 0xffffffffL;
      out[idx] = sum;
    }

    return out;
  }

  /**
   * Follows the shape of prefixMapKeys with a different mix. Every entry, uncapped, goes to a new
   * LinkedHashMap under p + key + hex suffix. Nulls become "null", and a later duplicate output
   * key overwrites the earlier one.
   */
  public Map<String, String> prefixHashedMap(Map<String, String> m, String p) {
    int acc = seed;
    int t0 = 861122589;
    int t1 = Integer.bitCount(acc) ^ 0x3353b01d;

    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;

    String pre = (p == null) ? "" : p;

    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();

      int u = t1 - ((t0 + h) * 179 ^ (t0 ^ t1));
      int v = t0 ^ acc * acc + (u >> (seed & 0x1f));
      t1 = u + ((Integer.lowestOneBit(v) ^ u) + (v + acc));

      // >> binds before >=, so this compares acc, shifted right by its own low five bits, with v.
      if (acc >> (acc & 0x1f) >= v) {
        t0 = v ^ t1 * seed + (acc + h);
        t1 -= (Integer.reverse(seed) ^ t0) + (h ^ t1);
      } else {
        t0 = v - (v ^ t1 ^ ((seed | acc) ^ acc & 0x116));
      }

      acc -= (Integer.reverse(acc) ^ t0) + (seed ^ t1);

      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(t0, 30) ^ acc ^ t1), String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Splits the first 64 chars, in order, into pieces. A piece ends after a char when the low three
   * bits of the mix are zero. Joining the pieces gives the capped prefix unchanged, and empty or
   * null input gives an empty array.
   */
  public String[] splitChunks(String s) {
    int acc = seed;
    int t0 = 861122633;
    int t1 = Integer.reverseBytes(acc) ^ 0x3353b049;

    String safe = (s == null) ? "" : s;
    int n = Math.min(safe.length(), 64);

    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int idx = 0; idx < n; idx++) {
      char ch = safe.charAt(idx);

      int u = t1 ^ t1;
      int v = t1 - (u + u);
      t1 = v - (t0 + v - Integer.rotateRight(acc, acc & 0x1f));

      // Four rounds, each folding the char ch into t0 together with acc.
      for (int r = 0; r < 4; r++) {
        t0 -= t0 * t0 + (acc + ch);
        acc ^= t1 - t1;
      }

      t0 = Integer.rotateLeft(t0, t0 & 0x1f) ^ (seed ^ t1);

      cur.append(ch);

      if (((Integer.rotateLeft(t0, 4) ^ acc ^ t1) & 7) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Returns a running sum: out[i] is the 64-bit wrapping sum of the packed longs for elements
   * 0..i.
   */
  public long[] accumulateLongsAlt(int[] a) {
    int acc = seed;
    int t0 = 861122359;
    int t1 = Integer.reverseBytes(acc) ^ 0x3353af37;

    int len = (a == null) ? 0 : Math.min(a.length, 32);
    long[] out = new long[len];

    long sum = 0L;

    for (int idx = 0; idx < len; idx++) {
      int x = a[idx];

      int u = acc - (t0 + t0) * 809;
      int v = t0 << (x & 0x1f);
      int sh = t1 & 0x1f;
      // The three + terms are added first and then XORed with the rotated t1, because + binds
      // tighter than ^.
      acc = u + (u - seed) + (v >>> sh) ^ Integer.rotateRight(t1, seed & 0x1f);

      // + binds before &, so sw is the low two bits of t1 + seed.
      int sw = t1 + seed & 3;
      if (sw == 0) {
        v = Integer.rotateRight(v, sh) - ((v | acc) ^ acc & 0x15c);
      } else if (sw == 1) {
        v = (acc | acc) ^ acc & 0x1f4;
        v ^= (x + t1) * 671;
      } else if (sw == 2) {
        acc ^= acc - seed + seed * v;
      } else {
        v ^= x + t1 + (Integer.lowestOneBit(seed) ^ v);
      }

      t1 += t1 - v;
      t0 = v - ((v << (t1 & 0x1f)) - (seed ^ v));

      sum += (long) (Integer.rotateLeft(t0, 21) + t1 ^ acc) << 32 ^ t0 & 0xffffffffL;
      out[idx] = sum;
    }

    return out;
  }

  /**
   * Groups the first 32 ints into buckets 0..5 of a TreeMap, visiting from the last element to the
   * first. Each list stores m ^ t1 rather than m, in visiting order. Only buckets that receive an
   * element appear, and keys iterate in ascending order.
   */
  public Map<Integer, List<Integer>> groupIntsByBucket6(int[] a) {
    int acc = seed;
    int t0 = 861123260;
    int t1 = Integer.reverseBytes(acc) ^ 0x3353b2bc;

    int len = (a == null) ? 0 : Math.min(a.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();

    for (int idx = 0; idx < len; idx++) {
      // For a = {1, 2, 3}, the visit order is 3, 2, 1.
      int m = a[len - 1 - idx];

      int u = t1 - Integer.rotateLeft(t0, acc & 0x1f);
      int v = t0 + (acc ^ t0);
      int w = acc - ((acc | m) ^ acc & 0x250);
      int p = u + ((v ^ v) - (v + u));

      int q;
      if ((Integer.highestOneBit(w) ^ w) < w) {
        q = w + ((p | w) ^ p & 0x2e ^ w >> (w & 0x1f));
        p -= v * p;
      } else {
        q = w - (p ^ m);
      }

      t1 = p + (q - seed);
      acc = q ^ ((t1 | m) ^ t1 & 0x320 ^ ((q | m) ^ q & 0x3c9));
      t0 = v - ((v + t1) * 929 + (Integer.lowestOneBit(acc) ^ v));

      // Clearing the sign bit before % 6 keeps the bucket in 0..5.
      int bucket = ((Integer.rotateLeft(t0, 27) + t1 ^ acc) & 0x7fffffff) % 6;

      List<Integer> lst = out.get(bucket);
      if (lst == null) {
        lst = new ArrayList<>();
        out.put(bucket, lst);
      }

      // The stored value is m masked with the t1 computed for this element.
      lst.add(m ^ t1);
    }

    return out;
  }

  /**
   * Splits the first 64 chars, in order, into pieces. A piece closes when bits 1 and 2 of the mix
   * are both zero.
   */
  public String[] splitWords(String s) {
    int acc = seed;
    int t0 = 861122886;
    int t1 = Integer.reverse(acc) ^ 0x3353b146;

    String safe = (s == null) ? "" : s;
    int n = Math.min(safe.length(), 64);

    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int idx = 0; idx < n; idx++) {
      char ch = safe.charAt(idx);

      int k = 3;
      // Three rounds, with k = 2, 1, 0 inside the body.
      while (k-- > 0) {
        t1 = (t1 - t1 ^ t0) + (acc + acc) * 541;
      }

      int u = t0 + t0 ^ ((t1 | t1) ^ t1 & 0x116);
      int v = u - (Integer.rotateRight(acc, u & 0x1f) - (seed + t1) * 103);
      int w = acc + (t1 - t1);
      t0 = (Integer.highestOneBit(v) ^ w) - (Integer.highestOneBit(w) ^ t1);
      acc = w ^ (t1 ^ w);

      cur.append(ch);

      if (((Integer.rotateLeft(t0, 29) - t1 ^ acc) & 6) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Returns the index of the last element among the first 32 whose mix equals target, because
   * later matches overwrite found. It returns -1 when none match. Each element m enters t0
   * directly at the end of its step.
   */
  public int indexOfSeeded(int[] a, int target) {
    int t0 = seed ^ target;
    int t1 = Integer.reverse(t0) ^ 0x3353b1e7;

    int len = (a == null) ? 0 : Math.min(a.length, 32);
    int found = -1;

    for (int idx = 0; idx < len; idx++) {
      int m = a[idx];

      // The test depends only on seed, so every element takes the same branch within one call.
      if ((Integer.reverseBytes(seed) ^ 0x3353b1e7) > 21) {
        int u = t0 - (861123047 + seed - (t0 << (t0 & 0x1f)));
        t0 = u + (u + t1 - Integer.rotateLeft(861123047, seed & 0x1f));
      } else {
        t1 ^= Integer.lowestOneBit(t0) ^ t0;
      }

      int v = (t0 ^ seed * t0) + (Integer.lowestOneBit(t1) ^ 0x3353b1e7);
      t1 ^= t1 - 861123047 + (Integer.lowestOneBit(seed) ^ 0x3353b1e7);
      t0 = v ^ (m ^ 0x3353b1e7 ^ seed + 861123047);

      if ((Integer.rotateLeft(861123047, 23) ^ t0 ^ t1) == target) found = idx;
    }

    return found;
  }

  /**
   * Mixes one int with seed through a four-entry table built from intermediate values. x sets
   * rotation and shift distances as well as entering the arithmetic.
   */
  public int mixLoop(int x) {
    int t0 = seed ^ x;
    Integer.bitCount(t0);

    int k = 2;
    int h;
    do {
      h = Integer.rotateLeft(861122601, seed & 0x1f) - (861122601 << (t0 & 0x1f));
    } while (--k > 0);

    int[] arr = new int[4];
    int u = h - x ^ h;
    int v = u - ((u + 861122601) * 633 ^ ((t0 | u) ^ t0 & 0x281));
    int w = Integer.rotateRight(v, x & 0x1f) - (861122601 + v) ^ t0;

    arr[0] = 861122601 - seed;
    arr[1] = (w | v) ^ w & 0x2dc;
    arr[2] = w << (w & 0x1f);
    arr[3] = (w + v) * 657;

    // Four rounds subtract each table entry, combined with w and scaled by 963.
    for (int r = 0; r < 4; r++) {
      v -= (arr[r] + w) * 963;
    }

    return w ^ Integer.rotateLeft(861122601, 26) ^ v;
  }

  /**
   * Maps each of the first 32 bytes to one output byte from a mix that starts at x ^ seed. The
   * state carries between bytes.
   */
  public byte[] mixBytes(byte[] b, int x) {
    int t0 = x ^ seed;
    int t1 = 861122460;
    int t2 = Integer.reverse(t0) ^ 0x3353af9c;

    int len = (b == null) ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[len];

    for (int idx = 0; idx < len; idx++) {
      byte v = b[idx];

      // v is sign-extended when promoted to int, so byte 0xFF enters as -1.
      int u = t1 + t1 + (t0 - v);
      int sh = t1 & 0x1f;

      // The rotate happens before &, so sw is the low two bits of t2 rotated right by t1 & 0x1f.
      int sw = Integer.rotateRight(t2, sh) & 3;
      if (sw == 0) {
        t2 = Integer.rotateLeft(u, seed & 0x1f) ^ (v + t1) * 423;
      } else if (sw == 1) {
        t1 += u + t2;
      } else if (sw == 2) {
        t1 = (t1 >>> (seed & 0x1f)) + Integer.rotateRight(t1, sh);
      } else {
        u ^= t1 - v;
      }

      int w = u - (t1 - u - (t1 >>> (t2 & 0x1f)));
      for (int r = 0; r < 4; r++) {
        w = t2 & 0x328 ^ (t2 | w);
      }

      t2 -= (t2 | w) ^ t2 & 0xc0;
      t0 = Integer.rotateLeft(t1, t2 & 0x1f) + w;

      // The cast keeps only the low eight bits of the mixed int.
      out[idx] = (byte) (Integer.rotateLeft(t1, 17) + t2 ^ t0);
    }

    return out;
  }

  /**
   * Mixes one int with seed. Four rounds advance v and p, then two folds of q follow. The result
   * combines q, a rotated v and w.
   */
  public int mixOnce(int x) {
    int t0 = seed ^ x;
    int t1 = 0x3353b052 ^ Integer.bitCount(t0);

    int u = t1 >> (t1 & 0x1f) ^ t0 + t0;
    int v = u ^ u >> (t0 & 0x1f);
    int w = t1 - (Integer.reverse(x) ^ v);
    int p = t0 + (seed * v - (v - x));

    int k = 4;
    // Four rounds, with k = 3, 2, 1, 0 inside the body; p picks up k each round.
    while (k-- > 0) {
      v += p ^ Integer.bitCount(w);
      p = v + k - (w - w);
    }

    int q = Integer.rotateRight(v, x & 0x1f) ^ p;
    Integer.reverse(v);
    for (int r = 0; r < 2; r++) {
      q ^= (q | q) ^ q & 0x5a;
    }

    // + binds before ^, so the result is q ^ (rotateLeft(v, 8) + w).
    return q ^ Integer.rotateLeft(v, 8) + w;
  }

  /**
   * Combines two ints with seed. a also enters acc directly, so swapping a and b changes the
   * result.
   */
  public int combinePair(int a, int b) {
    int t0 = b ^ a ^ seed;
    int t1 = Integer.bitCount(t0) ^ 0x3353b0e8;

    int u = t1 - (t1 + seed - ((t1 | seed) ^ t1 & 0x1f7));
    int acc = ((a | t0) ^ t0 & 0x124) + (seed + 861122792) * 143 ^ 0x3353b0e8;

    int k = 2;
    while (k-- > 0) {
      // >>= is an arithmetic shift, so a negative t0 stays negative. The distance is acc's low
      // five bits.
      t0 >>= acc & 0x1f;
      int v = Integer.highestOneBit(u) ^ u;
      acc = Integer.rotateRight(acc, t0 & 0x1f) + v;
    }

    int w = u - (u - u + (Integer.bitCount(seed) ^ u));
    return Integer.rotateLeft(acc, 12) + w ^ t0;
  }

  /**
   * Scales each of the first 32 doubles by a positive factor (1..128 over |t1| + 1), so signs are
   * kept and zero stays zero. The low 32 bits of each double's bit pattern feed the state.
   */
  public double[] skewDoubles(double[] a) {
    int acc = seed;
    int t0 = 861123054;
    int t1 = Integer.reverseBytes(acc) ^ 0x3353b1ee;

    int len = (a == null) ? 0 : Math.min(a.length, 32);
    double[] out = new double[len];

    for (int idx = 0; idx < len; idx++) {
      int lo = (int) Double.doubleToLongBits(a[idx]);

      int u = acc - ((t1 ^ t0) - ((acc | t1) ^ acc & 0x2a2));
      acc = u ^ (Integer.rotateRight(t0, seed & 0x1f) ^ u + t0);
      int v = t1 - (lo + t0 ^ acc * t1);

      // acc - seed wraps. When it exceeds 1, acc is reset to seed; otherwise t0 is cleared to
      // zero.
      if (acc - seed > 1) {
        acc -= acc - seed;
      } else {
        t0 ^= t0;
      }

      t1 = (v << (t0 & 0x1f)) + (Integer.highestOneBit(seed) ^ t0);

      out[idx] = a[idx] * (((Integer.rotateLeft(t0, 21) - t1 ^ acc) & 0x7f) + 1.0) / (Math.abs((double) t1) + 1.0);
    }

    return out;
  }

  /**
   * Splits the first 64 chars, in order, into pieces. A piece ends when the low three bits of the
   * mix are zero, and each char feeds t0 and t1 along the way.
   */
  public String[] splitTokens(String s) {
    int acc = seed;
    int t0 = 861122728;
    int t1 = Integer.reverse(acc) ^ 0x3353b0a8;

    String safe = (s == null) ? "" : s;
    int n = Math.min(safe.length(), 64);

    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int idx = 0; idx < n; idx++) {
      char c = safe.charAt(idx);

      acc ^= ((t1 | t1) ^ t1 & 0x139) - Integer.rotateLeft(acc, seed & 0x1f);
      int u = t1 + (acc ^ acc ^ ((t0 | acc) ^ t0 & 0xc6));

      // & binds before ^, so the left side is (acc | acc) ^ (acc & 0x3e1), compared as a signed
      // int with u.
      if (((acc | acc) ^ acc & 0x3e1) > u) {
        t0 += (acc >> (acc & 0x1f) ^ t0 * c) * acc;
      } else {
        t0 ^= acc + c - (u + acc);
      }

      int rot = Integer.rotateLeft(acc, t0 & 0x1f);
      t1 = (rot & 0x27b ^ (rot | c)) + (acc - rot);

      cur.append(c);

      if (((Integer.rotateLeft(t0, 13) - t1 ^ acc) & 7) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Splits the first 64 chars, read from last to first, and returns a mutable ArrayList rather
   * than an array. Joining the pieces gives the capped prefix reversed.
   */
  public List<String> splitList(String s) {
    int acc = seed;
    int t0 = 861122383;
    int t1 = Integer.reverseBytes(acc) ^ 0x3353af4f;

    String safe = (s == null) ? "" : s;
    int n = Math.min(safe.length(), 64);

    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int idx = 0; idx < n; idx++) {
      char c = safe.charAt(n - 1 - idx);

      int dbl = acc + acc;
      int u = t0 - (t1 >>> (t0 & 0x1f)) - dbl;
      t0 = u + (t1 + u);

      int sw = dbl & 3;
      if (sw == 0) {
        t1 = Integer.rotateRight(acc, t1 & 0x1f) - Integer.rotateLeft(acc, acc & 0x1f);
      } else if (sw == 1) {
        t0 ^= Integer.rotateRight(t1, t0 & 0x1f) + (t1 + c) * 265;
      } else if (sw == 2) {
        int v = t1 ^ t0;
        acc = v + v;
      } else if (sw == 3) {
        t0 += Integer.rotateLeft(acc, c & 0x1f);
      } else {
        t0 -= Integer.lowestOneBit(seed) ^ t1;
      }

      if ((Integer.reverse(t1) ^ t0) < t0) {
        int v = t1 + (t0 + acc + t1 * acc);
        t1 = v ^ (Integer.lowestOneBit(c) ^ v ^ ((v | v) ^ v & 0x313));
      } else {
        t0 ^= Integer.bitCount(seed) ^ acc ^ (t1 ^ acc);
      }

      int w = t1 ^ t0 + t1;
      t1 = w & 0x335 ^ (w | c);

      cur.append(c);

      // Only bit 0 of the mix decides a split.
      if (((Integer.rotateLeft(t0, 1) - t1 ^ acc) & 1) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  /**
   * Builds a 14-bin histogram over the first 64 chars, in order, adding 1 to 4 to one bin per
   * char. Empty or null input gives all zeros.
   */
  public int[] bucketCounts14(String s) {
    int acc = seed;
    int t0 = 861122607;
    int t1 = Integer.reverse(acc) ^ 0x3353b02f;

    String safe = (s == null) ? "" : s;
    int n = Math.min(safe.length(), 64);

    int[] agg = new int[14];

    for (int idx = 0; idx < n; idx++) {
      char c = safe.charAt(idx);

      if (acc + t0 == c) {
        t1 += t0 * t1 - ((seed | t0) ^ t0 & 0x17b);
        acc -= acc ^ c;
      } else {
        t0 = acc + t1;
      }

      acc -= Integer.bitCount(t1) ^ t1 ^ seed + t1;
      int u = t0 ^ ((c | acc) ^ acc & 0x305);
      t0 = u - (Integer.lowestOneBit(acc) ^ u);
      t1 ^= (t0 + t0) * 315;

      // The low two bits select the update; values 2 and 3 share the last branch.
      int sw = ((acc | acc) ^ acc & 0x204) & 3;
      if (sw == 0) {
        t1 = (acc ^ acc) - (seed ^ acc);
      } else if (sw == 1) {
        acc = Integer.rotateLeft(acc, t0 & 0x1f);
      } else {
        t0 = t0 - seed - (t0 ^ seed);
      }

      // The index stays in 0..13 because the sign bit is cleared first.
      agg[((Integer.rotateLeft(t0, 20) + t1 ^ acc) & 0x7fffffff) % 14] += (t1 & 3) + 1;
    }

    return agg;
  }

  /**
   * Folds the first 64 chars, read from last to first, into an int that starts from seedIn ^ seed.
   * The result is (rotateLeft(t1, 5) - t2) ^ t0.
   */
  public int mixStringWithSeed(String s, int seedIn) {
    int t0 = seedIn ^ seed;
    int t1 = 861123046;
    int t2 = Integer.reverseBytes(t0) ^ 0x3353b1e6;

    String safe = (s == null) ? "" : s;
    int n = Math.min(safe.length(), 64);

    for (int idx = 0; idx < n; idx++) {
      char ch = safe.charAt(n - 1 - idx);

      int u = t1 + (((t1 | seed) ^ t1 & 0x3cf) - (t1 ^ seed));
      t2 = (Integer.reverse(seed) ^ u) + t0 * u;

      // - binds before &, so sw is the low two bits of t0 - seed.
      int sw = t0 - seed & 3;
      if (sw == 0) {
        Integer.lowestOneBit(t0);
      } else if (sw == 1) {
        u += Integer.rotateRight(u, ch & 0x1f);
      } else if (sw == 2) {
        t2 += t0 ^ t0;
      } else {
        Integer.highestOneBit(ch);
      }

      t0 = t2 - seed;
      t1 = u ^ ((t2 | t0) ^ t2 & 0x3d2) - Integer.rotateRight(t2, t2 & 0x1f);
    }

    return Integer.rotateLeft(t1, 5) - t2 ^ t0;
  }

  /**
   * Folds the first 64 chars, in order, into an int that starts from x ^ seed. The result rotates
   * t1 by 30 and XORs in t0 and t2.
   */
  public int foldString(String s, int x) {
    int t0 = x ^ seed;
    int t1 = 861122494;
    int t2 = Integer.reverseBytes(t0) ^ 0x3353afbe;

    String safe = (s == null) ? "" : s;
    int n = Math.min(safe.length(), 64);

    for (int idx = 0; idx < n; idx++) {
      char ch = safe.charAt(idx);

      int u = t1 ^ ((seed | t2) ^ t2 & 0xcc);
      int rot = Integer.rotateRight(t0, t0 & 0x1f);
      t1 = u - (rot + (u << (seed & 0x1f)));
      t2 += t2 * t1 - (Integer.bitCount(seed) ^ t2);

      // ch + t2 equals t2 only when ch is 0, so the else branch runs only for a NUL char.
      if (ch + t2 != t2) {
        t0 += t0 - t0;
        t2 ^= (t1 | t0) ^ t1 & 0x35c;
      } else {
        t0 += (Integer.reverseBytes(t2) ^ t0) + ((t0 | t1) ^ t0 & 0x41);
      }
    }

    return Integer.rotateLeft(t1, 30) ^ t0 ^ t2;
  }

  /**
   * Mixes one int with seed through a four-entry table of squares, shifts and scaled constants,
   * applied to t0 over four rounds.
   */
  public int mixQuad(int x) {
    int[] arr = new int[4];
    int t0 = seed ^ x;
    int t1 = Integer.reverse(t0) ^ 0x3353b106;
    int u = t1 + (t0 * seed + (t1 - 861122822));

    arr[0] = t0 * t0;
    arr[1] = (seed + 861122822) * 517;
    int sh = u & 0x1f;
    // sh comes from u, and the same distance later shifts the constant in the return expression.
    arr[2] = t0 << sh;
    arr[3] = 861122822 >>> (t0 & 0x1f);

    for (int r = 0; r < 4; r++) {
      t0 -= (arr[r] + t0) * 635 + 13455044;
    }

    int v = 861122822 - (seed + t0) * 131;
    return x * t0 ^ (t0 ^ Integer.rotateLeft(v + (u + (861122822 << sh) - v + (t0 + v) * 331), 13));
  }

  /**
   * Mixes the first 32 ints into a new array and then sorts that array, so the output holds sorted
   * mixed values, not the inputs. When descending is false, the order is ascending.
   */
  public int[] sortScrambled(int[] a, boolean descending) {
    int acc = seed;
    int t0 = 861122519;
    int t1 = Integer.reverse(acc) ^ 0x3353afd7;

    int len = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[len];

    for (int idx = 0; idx < len; idx++) {
      int x = a[idx];

      int u = t1 ^ acc * x - t0 * seed;
      int v;
      if ((u ^ t0) > t0) {
        u ^= (t0 + x) * 835 - (t0 ^ x);
        v = Integer.reverseBytes(u) ^ t0;
      } else {
        v = ((t0 | x) ^ t0 & 0x120) + ((seed | acc) ^ acc & 0x39a);
      }

      acc += v;
      t1 = u + (t0 - x ^ (u + acc) * 19);
      int w = t0 ^ Integer.lowestOneBit(acc) ^ t1 * t1;

      int k = 1;
      while (k-- > 0) {
        if (acc + t1 > t1) {
          acc ^= x;
        } else {
          acc -= (t1 | w) ^ t1 & 0x174 ^ ((w | w) ^ w & 0x3bb);
        }
      }

      int p = w * w + (w ^ Integer.bitCount(w));
      int sh = p & 0x1f;
      t0 = (t1 >>> sh ^ Integer.rotateRight(t1, sh)) + p;

      out[idx] = Integer.rotateLeft(t0, 2) - t1 ^ acc;
    }

    // selection sort, largest first when descending
    for (int i = 0; i < len; i++) {
      // Each pass swaps the extreme value of out[i..len-1] into position i. For 32 elements this
      // takes 496 comparisons.
      int best = i;
      for (int j = i + 1; j < len; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }

    return out;
  }

  /**
   * Splits the first 64 chars, in order, into a mutable list. A piece ends when the low three bits
   * of the mix are zero.
   */
  public List<String> splitSegments(String s) {
    int acc = seed;
    int t0 = 861122789;
    int t1 = Integer.reverseBytes(acc) ^ 0x3353b0e5;

    String safe = (s == null) ? "" : s;
    int n = Math.min(safe.length(), 64);

    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int idx = 0; idx < n; idx++) {
      char c = safe.charAt(idx);

      for (int r = 0; r < 3; r++) {
        acc = t0 * t0;
      }

      int u = acc ^ t0 * acc;
      t0 -= t1 - t1 - (t1 ^ u);
      acc = u + (u - t1 + (t0 ^ c));

      cur.append(c);

      if (((Integer.rotateLeft(t0, 17) + t1 ^ acc) & 7) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  /**
   * Counts the first 32 strings under trimmed-string-plus-hex keys. A string reaches the state
   * only through the bit count of its hashCode, so hashes with equal popcount affect the state in
   * the same way.
   */
  public Map<String, Integer> countKeysRotated(String[] arr) {
    int acc = seed;
    int t0 = 861122580;
    int t1 = Integer.reverse(acc) ^ 0x3353b014;

    int len = (arr == null) ? 0 : Math.min(arr.length, 32);

    Map<String, Integer> out = new LinkedHashMap<>();

    for (int idx = 0; idx < len; idx++) {
      String item = arr[idx];
      int h = (item == null) ? 0 : item.hashCode();

      int u = t1 ^ t0 << (t1 & 0x1f);
      acc -= acc + acc - Integer.rotateRight(u, seed & 0x1f);
      t1 = u - (u + acc);
      t0 += acc + t1 - (Integer.bitCount(h) ^ acc);

      // Two rounds. Each round overwrites acc from t0 and t1, choosing the formula by a signed
      // comparison of rotated t1 with r.
      for (int r = 0; r < 2; r++) {
        if (Integer.rotateRight(t1, acc & 0x1f) < r) {
          acc = ((t1 | t0) ^ t1 & 0x3c3) - (t0 + t0) * 171;
        } else {
          acc = Integer.rotateLeft(t1, seed & 0x1f) + (t0 + t1) * 481;
        }
      }

      String base = (item == null) ? "" : item.trim();
      String key = base + Integer.toHexString((Integer.rotateLeft(t0, 12) ^ acc ^ t1) & 0x1f);

      Integer c = out.get(key);
      out.put(key, (c == null) ? 1 : (c + 1));
    }

    return out;
  }

  /**
   * Computes the greatest common divisor of two positive longs derived from |x| and |y| plus small
   * offsets, then XORs it with a mixed int. Widening to long before Math.abs keeps
   * Integer.MIN_VALUE positive. Adding 1 plus a byte from the mix makes both operands at least 1,
   * so the loop never divides by zero.
   */
  public long gcdMix(int x, int y) {
    int t0 = x ^ y ^ seed;
    int t1 = 861122900;
    int t2 = Integer.reverseBytes(t0) ^ 0x3353b154;

    // - binds before &, so sw is the low two bits of t2 - seed.
    int sw = t2 - seed & 3;
    if (sw == 0) {
      t1 = 861122900 - t0 ^ (t2 ^ t2);
    } else if (sw == 1) {
      t2 -= 861122900 - x;
    } else if (sw == 2) {
      t0 ^= (t2 ^ t0) + (t0 ^ x);
    } else {
      t2 += (Integer.bitCount(t2) ^ 0x3353b154) - Integer.rotateRight(t2, x & 0x1f);
    }

    int u = t0 - (t2 - x - Integer.rotateLeft(t1, t0 & 0x1f));
    int v = t2 + (t1 - seed - seed * t2);
    int w = t1 ^ u - u;

    // Example: x = 11 with u & 0xff = 0 gives left = 12, and y = 17 with w & 0xff = 0 gives right
    // = 18.
    long left = Math.abs((long) x) + (u & 0xff) + 1L;
    long right = Math.abs((long) y) + (w & 0xff) + 1L;

    // Euclid's algorithm
    while (right != 0L) {
      // Continuing the example: 12 % 18 = 12, then 18 % 12 = 6, then 12 % 6 = 0, which leaves left
      // = 6.
      long rem = left % right;
      left = right;
      right = rem;
    }

    // The int expression is sign-extended to long before the XOR, so a negative mix sets the upper
    // 32 bits.
    return left ^ (u ^ Integer.rotateLeft(w, 6) + v);
  }

  /**
   * Splits the first 64 chars, read from last to first, into an array; joining the pieces gives
   * the capped prefix reversed. The chars never enter the state, so where splits fall depends only
   * on seed and position.
   */
  public String[] splitReversed(String s) {
    int t0 = 861122422;
    int t1 = Integer.bitCount(seed) ^ 0x3353af76;

    String safe = (s == null) ? "" : s;
    int n = Math.min(safe.length(), 64);

    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int idx = 0; idx < n; idx++) {
      char c = safe.charAt(n - 1 - idx);

      int u = t0 + t1 + t1 * t0;
      t1 += Integer.rotateLeft(t1, seed & 0x1f);
      int v = u ^ ((u | seed) ^ u & 0x33e);
      int w = t0 - ((seed | t0) ^ t0 & 0xb);

      int k = 3;
      // Three rounds, with k = 2, 1, 0. The branch compares rotated t1 with k as signed ints.
      while (k-- > 0) {
        if (Integer.rotateRight(t1, k & 0x1f) < k) {
          w ^= (Integer.reverse(v) ^ v) + (t1 + v) * 997;
        } else {
          t1 += v * k;
        }
      }

      t0 = w ^ v - seed;

      cur.append(c);

      if (((Integer.rotateLeft(t0, 16) ^ (v + t0) * 807 ^ t1) & 7) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Folds the first 32 longs into one long, packing a mixed int in the upper half and t0,
   * unsigned, in the lower half. A null or empty array returns a value from seed alone.
   */
  public long foldLongs(long[] values) {
    int acc = seed;
    int t0 = 861122353;
    int t1 = Integer.reverseBytes(acc) ^ 0x3353af31;

    int len = (values == null) ? 0 : Math.min(values.length, 32);

    for (int idx = 0; idx < len; idx++) {
      long l = values[idx];
      // Folds the two halves of each long into one int, the same folding Long.hashCode uses.
      int h = (int) (l ^ l >>> 32);

      // << binds before &, so sw is the low two bits of t0 shifted left by acc & 0x1f. Any shift
      // of at least 2 makes sw 0, and values 2 and 3 share the last branch.
      int sw = t0 << (acc & 0x1f) & 3;
      if (sw == 0) {
        acc -= h * t1 - Integer.rotateLeft(acc, t0 & 0x1f);
      } else if (sw == 1) {
        acc ^= (h + t1) * 853 + (t0 + t0) * 207;
      } else {
        t0 += acc - h - (t0 + t1) * 655;
      }

      t0 ^= Integer.highestOneBit(t1) ^ t1;
      int u = acc ^ t1 - acc + Integer.rotateLeft(acc, t0 & 0x1f);
      acc = u - (u * t1 ^ (Integer.lowestOneBit(t1) ^ t1));
    }

    return (long) (Integer.rotateLeft(t0, 16) - t1 ^ acc) << 32 ^ t0 & 0xffffffffL;
  }

  /**
   * Builds a 5-bin histogram over the first 64 chars, read from last to first. Each char adds 1 to
   * 4 to one bin.
   */
  public int[] bucketCounts5(String s) {
    int acc = seed;
    int t0 = 861122551;
    int t1 = Integer.reverseBytes(acc) ^ 0x3353aff7;

    String safe = (s == null) ? "" : s;
    int n = Math.min(safe.length(), 64);

    int[] agg = new int[5];

    for (int idx = 0; idx < n; idx++) {
      char c = safe.charAt(n - 1 - idx);

      int k = 2;
      // Two rounds; the char sets the rotation distance applied to t1.
      while (k-- > 0) {
        t0 = t0 + (Integer.rotateLeft(t1, c & 0x1f) - (t0 >>> (t1 & 0x1f))) ^ t1 + t1;
      }

      int u = acc - (Integer.reverseBytes(t1) ^ t0);
      t1 = t1 - Integer.rotateRight(t1, c & 0x1f) ^ ((u | u) ^ u & 0x38);
      int v = u ^ Integer.rotateRight(t1, u & 0x1f);

      if ((t0 + v) * 241 != t0) {
        t0 = v - t1;
      } else {
        v -= t1 << (t1 & 0x1f);
      }

      acc = (v + t1) * 17;

      // The index stays in 0..4 because the sign bit is cleared before % 5.
      agg[((Integer.rotateLeft(t0, 15) + t1 ^ acc) & 0x7fffffff) % 5] += (t1 & 3) + 1;
    }

    return agg;
  }

  /**
   * Works like gcdMix: it takes the gcd of |a| and |b|, each widened to long and raised by 1 plus
   * a mixed byte, then XORs it with a mixed int. Both operands are at least 1, so % never sees
   * zero.
   */
  public long gcdMixLong(int a, int b) {
    int t0 = a ^ b ^ seed;
    int t1 = 861122986;
    int t2 = Integer.bitCount(t0) ^ 0x3353b1aa;
    int u = t2 - 861122986 - (t0 - t2);

    int v;
    if (t2 - seed <= u) {
      t1 = 861122986 + ((Integer.bitCount(a) ^ u) + Integer.rotateLeft(t2, a & 0x1f));
      v = ((t2 | u) ^ t2 & 0x22e) - (t1 - seed) ^ t2;
    } else {
      v = u * 861122986 - (861122986 >>> (a & 0x1f));
    }

    int w = (u + a) * 431;
    int d = t1 - v;
    int p = d ^ w >>> (seed & 0x1f) ^ w;
    int q = (p ^ seed) - (v + seed) + (t1 - a);

    // - binds before &, so sw is 0..3, taken from t1 - p.
    int sw = t1 - p & 3;
    if (sw == 0) {
      q = t1 ^ Integer.reverseBytes(t1);
    } else if (sw == 1) {
      p += Integer.bitCount(a) ^ t1;
    } else if (sw == 2) {
      p = p + t1 ^ (q ^ q);
    } else if (sw == 3) {
      p ^= t1 + q;
    } else {
      t1 ^= ((q | a) ^ q & 0x7c) + t1 * t1;
    }

    // Example: a = 0 with p & 0xff = 3 gives left = 4, and b = 5 with t1 & 0xff = 2 gives right =
    // 8. Then 4 % 8 = 4 and 8 % 4 = 0, which leaves 4.
    long left = Math.abs((long) a) + (p & 0xff) + 1L;
    long right = Math.abs((long) b) + (t1 & 0xff) + 1L;

    // Euclid's algorithm
    while (right != 0L) {
      long rem = left % right;
      left = right;
      right = rem;
    }

    // The result is left ^ ((rotateLeft(t1, 9) - q) ^ p), with the int sign-extended to long.
    return left ^ (Integer.rotateLeft(t1, 9) - q ^ p);
  }

  /**
   * Scales each of the first 32 doubles by a factor of 1..128 over |t1| + 1. The values never feed
   * the state, so the factors depend only on seed and position.
   */
  public double[] shiftDoubles(double[] a) {
    int acc = seed;
    int t0 = 861122640;
    int t1 = Integer.reverseBytes(acc) ^ 0x3353b050;

    int n = (a == null) ? 0 : Math.min(a.length, 32);
    double[] out = new double[n];

    for (int idx = 0; idx < n; idx++) {
      Double.doubleToLongBits(a[idx]);

      int sh = t1 & 0x1f;
      acc = Integer.rotateLeft(acc, sh) - (t0 + t1);
      t1 += (t1 >> sh) + (Integer.reverseBytes(t0) ^ acc);

      int k = 4;
      do {
        if (acc - acc != t1) {
          t0 = acc ^ acc ^ (seed + acc) * 361;
        } else {
          t0 += Integer.rotateLeft(t0, seed & 0x1f);
        }
      } while (--k > 0);

      t0 += (t1 | t0) ^ t1 & 0x46 ^ (t1 ^ t0);

      // The low two bits of t0 ^ acc select the update; values 2 and 3 share the last branch.
      int sw = (t0 ^ acc) & 3;
      if (sw == 0) {
        t0 ^= Integer.rotateRight(t1, seed & 0x1f) - t1 * acc;
      } else if (sw == 1) {
        t0 ^= t1 - t0 ^ Integer.rotateLeft(t1, seed & 0x1f);
      } else {
        acc ^= seed * acc;
      }

      out[idx] = a[idx] * (((Integer.rotateLeft(t0, 4) - t1 ^ acc) & 0x7f) + 1.0) / (Math.abs((double) t1) + 1.0);
    }

    return out;
  }

  /**
   * Mixes the first 32 ints into a new array, with each output also depending on state from
   * earlier elements, then sorts it in place. dir set gives descending order; dir clear gives
   * ascending.
   */
  public int[] sortMixed(int[] a, boolean dir) {
    int acc = seed;
    int t0 = 861122809;
    int t1 = Integer.reverseBytes(acc) ^ 0x3353b0f9;

    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];

    for (int idx = 0; idx < n; idx++) {
      int x = a[idx];
      Integer.reverse(x);
      Integer.bitCount(x);

      for (int r = 0; r < 3; r++) {
        t1 ^= Integer.lowestOneBit(acc) ^ t0;
      }

      int k = 2;
      do {
        t0 ^= t1 ^ acc;
        acc -= (t0 ^ acc) - (seed + t0) * 631;
      } while (--k > 0);

      int sh = t0 & 0x1f;
      int u = Integer.rotateRight(t1, sh) - (x + t1);
      acc = t1 * u ^ (u ^ seed);
      t1 -= t1 >>> sh;

      out[idx] = Integer.rotateLeft(t0, 19) + t1 ^ acc;
    }

    // selection sort, largest first when dir is set
    int i = 0;
    // When best is still i, the swap exchanges out[i] with itself and leaves the array unchanged.
    while (i < n) {
      int best = i;
      int j = i + 1;
      while (j < n) {
        if (dir ? out[j] > out[best] : out[j] < out[best]) best = j;
        j++;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
      i++;
    }

    return out;
  }

  /**
   * Returns the last index among the first 32 whose step produces target, or -1. The state is
   * driven by seed and target, and a later match replaces an earlier one.
   */
  public int lastIndexOfSeed(int[] a, int target) {
    int t0 = seed ^ target;
    int t1 = 861122445;
    int t2 = Integer.reverse(t0) ^ 0x3353af8d;

    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int found = -1;

    for (int idx = 0; idx < n; idx++) {
      int m = a[idx];

      int sh = t1 & 0x1f;
      int u = t2 ^ (t0 >> sh) + ((t1 | t2) ^ t1 & 0x210);
      int v = t1 - (u + t1 + Integer.rotateLeft(t1, sh));
      t1 = v - ((v >> (seed & 0x1f)) - (v + u)) + (u - u);
      t2 = u - t0 * u;
      Integer.reverse(t0);

      for (int r = 0; r < 2; r++) {
        t1 += t2 - t0 - (Integer.bitCount(t1) ^ t2);
      }

      if ((Integer.rotateLeft(t1, 11) + t2 ^ t0) == target) found = idx;
    }

    return found;
  }

  /**
   * Mixes one int with seed in a single pass. The one-round loop adjusts w from t1 and a rotated
   * v. The result rotates a v-based term by 21 and XORs in w and t1.
   */
  public int mixTail(int x) {
    int t0 = seed ^ x;
    int t1 = Integer.reverseBytes(t0) ^ 0x3353b0aa;

    int u = 861122730 - t0 * x;
    int sh = t1 & 0x1f;
    int v = u + ((t0 >> sh) + (u << (u & 0x1f)));
    int w = t0 ^ x;

    int k = 1;
    while (k-- > 0) {
      w = w - ((Integer.reverse(t1) ^ t1) + (t1 + t1) * 891) - Integer.rotateRight(v, sh);
    }

    return Integer.rotateLeft(v ^ ((v | t1) ^ v & 0x2d5) - x * t1, 21) ^ w ^ t1;
  }

  /**
   * Groups the first 32 ints, in array order, into buckets 0..9 of a sorted TreeMap. Each list
   * stores m ^ t1 for that step's t1, and only buckets that receive an element exist.
   */
  public Map<Integer, List<Integer>> groupIntsByBucket10(int[] a) {
    int acc = seed;
    int t0 = 861123084;
    int t1 = Integer.reverseBytes(acc) ^ 0x3353b20c;

    int n = (a == null) ? 0 : Math.min(a.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();

    for (int idx = 0; idx < n; idx++) {
      int m = a[idx];

      // >>> binds before <, so acc is shifted as unsigned and then compared with t0 as a signed
      // int.
      if (acc >>> (t0 & 0x1f) < t0) {
        t1 = t1 + (Integer.reverseBytes(t1) ^ t0) - (Integer.reverse(t0) ^ acc);
      } else {
        acc ^= Integer.highestOneBit(seed) ^ t1;
      }

      int sh = t1 & 0x1f;
      int u = ((t0 ^ (t1 + t0) * 141 + Integer.rotateLeft(t1, sh)) << sh) + (acc ^ m);
      acc += Integer.bitCount(t1) ^ u;
      t0 = u ^ (acc ^ u ^ (acc ^ m));

      // Clearing the sign bit before % 10 keeps the bucket in 0..9.
      int bucket = ((Integer.rotateLeft(t0, 13) - t1 ^ acc) & 0x7fffffff) % 10;
      List<Integer> lst = out.get(bucket);
      if (lst == null) {
        lst = new ArrayList<>();
        out.put(bucket, lst);
      }
      lst.add(m ^ t1);
    }

    return out;
  }
}
