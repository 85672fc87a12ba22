/*
 * Computes deterministic, seed-keyed mixes of ints, longs, doubles, bytes, strings, arrays and
 * maps. Each method starts from fixed constants combined with the seed field and walks its input
 * while updating a few int state variables (mostly m, h and k). It then derives its result from
 * those variables: a single int or packed long, a per-element array, a bucket histogram, a string
 * split, or a relabelled or counted map. String inputs are cut to their first 64 characters,
 * arrays to 32 elements and sequence lengths to 0..64, and a null string, array or map is treated
 * as empty. Methods keep no state between calls apart from the seed field, so they can be called
 * in any order.
 */
package app.hash54;

import app.hash99.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded mixing functions over strings, arrays and maps. Inputs are capped at
 * 64 characters or 32 elements before mixing.
 */
public final class KeyedHasher {
  /**
   * Mutable key read by every method, often several times per call, so reassigning it changes all
   * later results; none of the methods here assign it.
   */
  public int seed = 666984;
  /**
   * The byte-mixing methods take an int parameter also named salt, which shadows this field inside
   * their bodies.
   */
  public final long salt = 104437508L;

  /**
   * Renames each key to prefix + key + a hex suffix and keeps each value as a string. m stays
   * equal to seed, so h becomes seed plus the previous k, and k becomes seed - keyHash -
   * seed*seed; each suffix therefore depends on the current key's hashCode and the previous one's.
   * Output follows the input's iteration order, and the map is not size-capped. If two renamed
   * keys collide, the later entry's value replaces the earlier one.
   */
  public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
    int m = seed;
    int swapped = Integer.reverseBytes(m);
    int h = 104437889;
    int k = swapped ^ 0x6399881;
    Map<String, String> out = new LinkedHashMap<String, String>();
    // A null map yields an empty result, and on the next line a null prefix acts as no prefix.
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : map.entrySet()) {
      int[] mixes = new int[3];
      String key = String.valueOf(e.getKey());
      int hk = key.hashCode();
      mixes[0] = h ^ k;
      mixes[1] = h - hk;
      mixes[2] = k ^ m;
      int rounds = 0;
      for (int j = 0; j < 3; j++) {
        int unused = mixes[j];
      }
      for (; rounds < 4; rounds++) {}
      h = seed + m - (m - k);
      k = m - hk - m * m;
      // Subtraction binds tighter than ^, so this is (rotateLeft(h, 29) - k) ^ m; toHexString
      // prints it unsigned without leading zeros, giving 1 to 8 lowercase hex digits.
      String nk = prefix + key + Integer.toHexString(Integer.rotateLeft(h, 29) - k ^ m);
      String nv = String.valueOf(e.getValue());
      out.put(nk, nv);
    }
    return out;
  }

  /**
   * Cuts the first 64 characters into consecutive pieces. Each character is appended to the
   * current piece, and the low bit of the updated mix then decides whether that piece closes.
   * Joining the returned pieces gives back exactly the first min(length, 64) characters. No piece
   * is empty, and a null or empty input gives an empty array.
   */
  public String[] splitChunks(String s) {
    int m = seed;
    int swapped = Integer.reverseBytes(m);
    int h = 104438500;
    int k = swapped ^ 0x6399ae4;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = m + ((m << (m & 0x1f)) - m * m);
      k += h - k + t * t;
      Integer.reverseBytes(t);
      m = k + h - h * k;
      int cur = seed;
      int u = h - (m ^ cur);
      int w = u + u * u;
      h = w ^ (cur ^ w);
      sb.append(c);
      if (((Integer.rotateLeft(h, 6) - k ^ m) & 1) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Flushes the trailing piece that did not end on a cut; the length check keeps an empty piece
    // out when the last character closed one.
    if (sb.length() > 0) parts.add(sb.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Counts labels built from the first 32 tokens. A label is the trimmed token (empty for null)
   * followed by one or two hex digits from a 5-bit mix, so one token text can fall under up to 32
   * labels. The counts sum to the number of tokens read, and the LinkedHashMap lists labels in
   * order of first appearance.
   */
  public Map<String, Integer> countTokens(String[] tokens) {
    int m = seed;
    int rev = Integer.reverse(m);
    int h = 104437866;
    int k = rev ^ 0x639986a;
    int n = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String t = tokens[i];
      // A null token contributes hash 0 instead of failing.
      int th = t == null ? 0 : t.hashCode();
      int cur = seed;
      h ^= (h + cur) * 525 - (h ^ m);
      m = (m - (Integer.reverseBytes(cur) ^ h)) * h;
      // Two passes each recompute m from the token hash and add h to k, so k grows by 2*h per
      // token.
      for (int j = 0; j < 2; j++) {
        m = (h ^ k) - (k ^ th);
        k += h;
      }
      // & 0x1f limits the suffix value to 0..31, printed as "0" through "1f"; for example " a "
      // and "a" share a count only when their digits match.
      String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(h, 21) - k ^ m) & 0x1f);
      Integer c = freq.get(key);
      freq.put(key, c == null ? 1 : c + 1);
    }
    return freq;
  }

  /**
   * Builds a 3-slot histogram over the first 64 characters, read from last to first. Each
   * character adds (k & 3) + 1 to one slot, so it adds 1 to 4, and the three totals sum to between
   * n and 4n.
   */
  public int[] bucketCounts3(String s) {
    int m = seed;
    int bits = Integer.bitCount(m);
    int h = 104437592;
    int k = bits ^ 0x6399758;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] b = new int[3];
    for (int i = 0; i < n; i++) {
      // charAt(n - 1 - i) walks the capped prefix backwards: for "abc" the order is c, b, a.
      char c = s.charAt(n - 1 - i);
      int t = k + ((Integer.highestOneBit(seed) ^ h) + (Integer.reverseBytes(k) ^ m));
      for (int j = 0; j < 2; j++) {
        int u = h + m;
        // With j = 0 the shift is 0, so u + u doubles u; with j = 1 it becomes u + 2u, and u is
        // recomputed as h + m before each pass.
        h = u + (u << (j & 0x1f));
      }
      k = t + (h ^ t ^ m >> (c & 0x1f)) ^ (Integer.lowestOneBit(seed) ^ m);
      for (int j = 2; j > 0; j--) {
        k -= (seed + h) * 707 ^ k - c;
        h -= Integer.bitCount(h) ^ h ^ (Integer.reverseBytes(h) ^ m);
      }
      h ^= Integer.rotateRight(m, k & 0x1f);
      // Clearing the sign bit before % 3 keeps the index in 0..2, because a negative int would
      // give a negative remainder; the other histograms use the same step.
      b[((Integer.rotateLeft(h, 7) + k ^ m) & 0x7fffffff) % 3] += (k & 3) + 1;
    }
    return b;
  }

  /**
   * Folds up to 32 longs into one long. Each value is reduced to 32 bits as v ^ (v >>> 32), the
   * same folding Long.hashCode uses, and mixed into h. A null or empty array returns the packed
   * starting state.
   */
  public long hashLongs(long[] vals) {
    int m = seed;
    int rev = Integer.reverse(m);
    int h = 104437693;
    int k = rev ^ 0x63997bd;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    for (int i = 0; i < n; i++) {
      long v = vals[i];
      int cur = seed;
      m ^= m >> (cur & 0x1f);
      // Additive operators bind tighter than ^, so the folded value is XORed onto the whole sum h
      // + ((h ^ cur) + cur * k).
      int t = h + ((h ^ cur) + cur * k) ^ (int) (v ^ v >>> 32);
      h = t + (m - k ^ Integer.rotateRight(t, k & 0x1f));
      for (int j = 0; j < 3; j++) {
        h ^= k * m;
      }
    }
    // Packs two halves: the shift moves the mixed int into the high 32 bits, and h & 0xffffffffL
    // zero-extends h into the low 32 bits, so the XOR only joins them. For example, high 1 and h =
    // -1 give 0x00000001FFFFFFFF.
    return (long) (Integer.rotateLeft(h, 10) - k ^ m) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Builds a 12-slot histogram in reading order. A selector taken from h rotated by the character
   * picks one of three updates, and selector values 2 and 3 share the last branch.
   */
  public int[] bucketCounts12(String s) {
    int m = seed;
    int bits = Integer.bitCount(m);
    int h = 104438103;
    int k = bits ^ 0x6399957;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] b = new int[12];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      m ^= (k | k) ^ k & 0x364 ^ m - m;
      int t = h + (m + k);
      k = k * m - Integer.rotateLeft(m, seed & 0x1f);
      h = Integer.rotateRight(m, t & 0x1f);
      int sel = Integer.rotateRight(h, c & 0x1f) & 3;
      if (sel == 0) {
        k = (k + k) * 495 - (k & 0x1b0 ^ (c | k));
      } else {
        if (sel == 1) {
          h += m - h;
        } else {
          k ^= Integer.rotateLeft(k, k & 0x1f) + (m + k) * 941;
        }
      }
      // Same sign-clear and modulo as the other histograms, here giving 0..11; the weight is again
      // 1 to 4.
      b[((Integer.rotateLeft(h, 5) + k ^ m) & 0x7fffffff) % 12] += (k & 3) + 1;
    }
    return b;
  }

  /**
   * Builds an 8-slot histogram; the branch selector depends only on seed and m, while k is rebuilt
   * from the character each step as (c + m) * 425.
   */
  public int[] bucketCounts8(String s) {
    int m = seed;
    int bits = Integer.bitCount(m);
    int h = 104438356;
    int k = bits ^ 0x6399a54;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] b = new int[8];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int cur = seed;
      int t = h ^ h * cur + (h ^ c);
      int sel = ((cur | m) ^ m & 0x2a4) & 3;
      if (sel == 0) {
        t += Integer.rotateLeft(m, k & 0x1f) + Integer.rotateLeft(t, c & 0x1f);
      } else {
        if (sel == 1) {
          t -= Integer.rotateLeft(m, m & 0x1f);
        } else {
          m ^= Integer.rotateLeft(t, k & 0x1f) - (t - m);
        }
      }
      h = t + (m - m);
      k = (c + m) * 425;
      // On a non-negative value % 8 keeps only the low three bits, so the slot is 0..7.
      b[((Integer.rotateLeft(h, 29) + k ^ m) & 0x7fffffff) % 8] += (k & 3) + 1;
    }
    return b;
  }

  /**
   * Mixes one int with seed in a fixed number of steps: a two-bit selector b adds a disturbance to
   * one of p, q or r, three rounds follow, and the result combines all three.
   */
  public int mixInt(int x) {
    int t = seed ^ x;
    int k = 0x6399783 ^ Integer.bitCount(t);
    int r = t - x;
    int p = ((k ^ k * t) + seed) * 901 ^ (r + x) * 493;
    int sh = r & 0x1f;
    int q = t - ((t + x) * 967 ^ (t ^ x)) + (p >>> sh);
    int sum = r + q;
    // b is the low two bits of sum * 149, so exactly one of the four branches runs.
    int b = sum * 149 & 3;
    if (b == 0) {
      p -= sum;
    } else {
      if (b == 1) {
        p ^= Integer.lowestOneBit(x) ^ q ^ q << (x & 0x1f);
      } else {
        if (b == 2) {
          q += r << (p & 0x1f);
        } else {
          r = Integer.rotateLeft(p, sh);
        }
      }
    }
    // i runs 3, 2, 1, so d is 2, 1, 0; with d = 0 the test (r ^ 0) < 0 holds exactly when r is
    // negative.
    for (int i = 3; i > 0; i--) {
      int d = i - 1;
      if ((r ^ d) < d) {
        r >>>= x & 0x1f;
      } else {
        q -= p - d - (seed ^ r);
      }
    }
    // rotateLeft(r, 10) - p is computed first and then XORed with q.
    return Integer.rotateLeft(r, 10) - p ^ q;
  }

  /**
   * Derives one mixed int for each of the first 32 inputs and returns those derived values sorted,
   * not the inputs; descending chooses the order, and null gives an empty array.
   */
  public int[] insertionSortInts(int[] in, boolean descending) {
    int m = seed;
    int h = 0x6399962 ^ Integer.reverseBytes(m);
    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] a = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];
      int cur = seed;
      int t = h ^ cur ^ m * m;
      h = h + (cur + m + t * t) - ((t | m) ^ t & 0xcf);
      for (int j = 0; j < 2; j++) {
        int r5 = j & 0x1f;
        if (Integer.rotateRight(t, r5) <= h) {
          t += h - m;
        } else {
          m = h >> r5;
        }
      }
      int top = Integer.highestOneBit(m) ^ h;
      m ^= Integer.rotateRight(m, v & 0x1f) ^ top;
      a[i] = Integer.rotateLeft(t, 12) - h ^ m;
    }
    // Insertion sort: each key shifts larger predecessors (smaller ones when descending) one slot
    // right. The strict comparison stops at equal values, so ties keep their derived order.
    // Ascending [5, 2, 7]: key 2 moves 5 right, giving [2, 5, 7], and key 7 moves nothing.
    for (int i = 1; i < n; i++) {
      int key = a[i], j = i - 1;
      while (j >= 0 && (descending ? a[j] < key : a[j] > key)) {
        a[j + 1] = a[j];
        j--;
      }
      a[j + 1] = key;
    }
    return a;
  }

  /**
   * Folds up to 32 longs into one long; each value's folded 32 bits set how far m is shifted
   * unsigned when h is recomputed.
   */
  public long hashLongArray(long[] vals) {
    int m = seed;
    int rev = Integer.reverse(m);
    int h = 104438318;
    int k = rev ^ 0x6399a2e;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    for (int i = 0; i < n; i++) {
      long v = vals[i];
      int hi = (int) (v ^ v >>> 32);
      int low = Integer.lowestOneBit(k) ^ k;
      int cur = seed;
      int t = low + (m + cur) * 459;
      int u = m ^ m - t;
      if ((k ^ k) > 4) {
        k += t + t + Integer.rotateLeft(k, t & 0x1f);
        t = u * k + (k - seed);
      } else {
        u = t - k ^ cur * t;
      }
      int rot = Integer.rotateRight(t, seed & 0x1f);
      m = u * seed ^ rot;
      h = t - (m >>> (hi & 0x1f));
    }
    // Same high/low packing as hashLongs, with the rotate-plus-k mix in the high half and h in the
    // low half.
    return (long) (Integer.rotateLeft(h, 25) + k ^ m) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Returns each of the first 32 values multiplied by a factor from 1 to 128 and divided by |k| +
   * 1. Zero stays zero, and NaN or infinity stay NaN or infinity under IEEE arithmetic. A very
   * large input can overflow to infinity in the multiplication before the division.
   */
  public double[] scaleDoubles(double[] vals) {
    int m = seed;
    int swapped = Integer.reverseBytes(m);
    int h = 104438177;
    int k = swapped ^ 0x63999a1;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the IEEE bit pattern; their low five bits later
      // serve as a rotation amount.
      int b = (int) Double.doubleToLongBits(vals[i]);
      for (int j = 0; j < 3; j++) {
        if ((Integer.reverseBytes(seed) ^ m) == k) {
          k = Integer.lowestOneBit(seed) ^ h;
        } else {
          m += (k ^ k) + (h - h);
        }
      }
      int rot = Integer.rotateLeft(k, k & 0x1f);
      int sh = b & 0x1f;
      int t = m - (rot ^ Integer.rotateLeft(m, sh));
      int u = h ^ h + k;
      int cur = seed;
      if ((t + cur) * 279 == k) {
        u ^= t + cur;
        m = t - ((u | cur) ^ u & 0x160);
      } else {
        m = k >> sh;
      }
      h = u + k + (m ^ k);
      // Math.abs runs on the double, so k = Integer.MIN_VALUE gives 2147483648 rather than a
      // negative value, and the divisor is at least 1. Example: a masked value of 63 with k = 3
      // scales 2.0 to 2.0 * 64 / 4 = 32.0.
      out[i] = vals[i] * (((Integer.rotateLeft(h, 30) - k ^ m) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  /**
   * Walks the first 32 values, evolving x, h and k from each one, and records i whenever the mixed
   * state equals target; -1 means no match. target also seeds x, so the same array can match at
   * different places for different targets.
   */
  public int indexOfHash(int[] values, int target) {
    int x = seed ^ target;
    int swapped = Integer.reverseBytes(x);
    int h = 104438271;
    int k = swapped ^ 0x63999ff;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int best = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = h + (x + k);
      for (int j = 0; j < 2; j++) {
        if (k - t > x) {
          t ^= x + v + (t + x);
        } else {
          x += t * x + Integer.rotateLeft(x, t & 0x1f);
        }
      }
      int u = v + k;
      x += k + t - u * 49;
      h = t ^ u * 985;
      k += x + h + (k + x) * 485;
      // There is no break, so a later match overwrites an earlier one and the last matching index
      // is returned.
      if ((Integer.rotateLeft(h, 15) ^ x ^ k) == target) best = i;
    }
    return best;
  }

  /**
   * a and b enter only through a ^ b ^ seed, so swapping them gives the same result, and
   * combineInts(a, b) equals combineInts(a ^ b, 0).
   */
  public int combineInts(int a, int b) {
    int x = a ^ b ^ seed;
    int k = Integer.reverseBytes(x) ^ 0x6399854;
    int t = x + 104437844;
    int u = t * 621 == 104437844 ? x - Integer.rotateLeft(k, k & 0x1f) : k - 104437844 + t * 107;
    int cur = seed;
    int v = 0x6399854 ^ (k >> (cur & 0x1f)) - (u + k);
    int w = v + v - (v + cur) * 893;
    for (int i = 1; i > 0; i--) {
      if ((seed ^ w) == i - 1) Integer.highestOneBit(w);
    }
    int y = k + (Integer.reverseBytes(k) ^ k);
    // Multiplication binds first, then the three terms are XORed: ((y + y) * 69) ^ rotateLeft(w,
    // 21) ^ y.
    return (y + y) * 69 ^ Integer.rotateLeft(w, 21) ^ y;
  }

  /**
   * Splits like splitChunks but returns a List, closing a piece when bits 1 and 2 of the mix are
   * both clear (& 6). Characters stay in reading order, and no piece is empty.
   */
  public List<String> splitTokens(String s) {
    int m = seed;
    int rev = Integer.reverse(m);
    int h = 104437577;
    int k = rev ^ 0x6399749;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = m >> (k & 0x1f);
      Integer.rotateRight(t, t & 0x1f);
      k = Integer.lowestOneBit(c) ^ t;
      h -= t ^ t;
      m = t + (h - k - (k - k));
      // sel takes one of the values 0..3, and each value selects its own update.
      int sel = Integer.rotateRight(k, m & 0x1f) & 3;
      if (sel == 0) {
        h = (seed + k) * 745;
      } else if (sel == 1) {
        int u = h + k;
        k ^= u * 263 ^ u * 867;
      } else if (sel == 2) {
        h -= Integer.reverseBytes(h) ^ m;
      } else {
        m += (m + m) * 383;
      }
      sb.append(c);
      if (((Integer.rotateLeft(h, 31) + k ^ m) & 6) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts;
  }

  /**
   * Splits the capped prefix read from its end, so the joined pieces spell the first min(length,
   * 64) characters reversed; "abcd" could come back as ["dc", "ba"]. A piece closes when bit 1 of
   * the mix is clear.
   */
  public List<String> splitByMask(String s) {
    int m = seed;
    int bits = Integer.bitCount(m);
    int h = 104437674;
    int k = bits ^ 0x63997aa;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      for (int j = 1; j > 0; j--) {
        h = h ^ (Integer.reverse(k) ^ m) ^ (m ^ (j - 1));
      }
      int cur = seed;
      int t = h - (m & 0x2dd ^ (m | m) ^ ((m | cur) ^ m & 0x46));
      int u = t - ((t | t) ^ t & 0x23f);
      m = ((k | cur) ^ k & 0xd5) + u * u;
      k += Integer.lowestOneBit(m) ^ u;
      h = u + (Integer.rotateRight(k, seed & 0x1f) - (u ^ m));
      sb.append(c);
      if (((Integer.rotateLeft(h, 5) - k ^ m) & 2) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts;
  }

  /**
   * Builds a 13-slot histogram in reading order. Three shift values taken from h feed three
   * successive updates of h, and then a threshold on k + t chooses between moving h and t or
   * moving k.
   */
  public int[] bucketCounts13(String s) {
    int m = seed;
    int bits = Integer.bitCount(m);
    int h = 104438224;
    int k = bits ^ 0x63999d0;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] b = new int[13];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      // The shift values come from the old h and are used in order; each is masked to 0..31 in the
      // loop before being used as a shift count.
      int[] shifts = new int[3];
      int cur = seed;
      int t = m - (h - c) - ((h | cur) ^ h & 0x1f0);
      int sh = k & 0x1f;
      shifts[0] = h >>> sh;
      shifts[1] = h << (cur & 0x1f);
      shifts[2] = Integer.rotateLeft(h, sh);
      for (int j = 0; j < 3; j++) {
        h += ((h | h) ^ h & 0x39f) + (h >>> (shifts[j] & 0x1f));
      }
      // k + t may wrap on overflow, and the comparison uses the wrapped int.
      if (k + t > 14) {
        h -= (seed + t) * 915;
        t += Integer.reverse(c) ^ k;
      } else {
        k -= Integer.lowestOneBit(c) ^ h ^ h + c;
      }
      h += (h + c) * 991;
      m = t + ((seed ^ k) - Integer.rotateLeft(t, t & 0x1f));
      k -= m - c ^ m - seed;
      b[((Integer.rotateLeft(h, 31) + k ^ m) & 0x7fffffff) % 13] += (k & 3) + 1;
    }
    return b;
  }

  /**
   * Puts each of the first 32 values into one of five buckets and stores v ^ k under it, not v.
   * The TreeMap lists bucket keys in ascending order within 0..4, only buckets that receive a
   * value appear, and each list keeps input order.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int m = seed;
    int bits = Integer.bitCount(m);
    int h = 104437931;
    int k = bits ^ 0x63998ab;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int sel = (h ^ h) & 3;
      if (sel == 0) {
        k = m - seed - (k + h) * 519;
      } else {
        if (sel == 1) {
          h ^= Integer.reverseBytes(h);
        } else {
          k -= k * m;
        }
      }
      m -= Integer.rotateRight(m, m & 0x1f);
      int t = k ^ m + k - (Integer.lowestOneBit(seed) ^ m);
      if ((Integer.reverseBytes(1) ^ t) == h) {
        t = h - m;
      } else {
        h ^= m ^ h;
      }
      k = t ^ Integer.rotateLeft(t, m & 0x1f) + (h ^ m);
      h = (seed + k) * 41;
      // % 5 on the sign-cleared value gives 0..4.
      int bucket = ((Integer.rotateLeft(h, 9) ^ m ^ k) & 0x7fffffff) % 5;
      List<Integer> lst = map.get(bucket);
      // A bucket's list is created on first use, so later values for that bucket append to the
      // same list.
      if (lst == null) {
        lst = new ArrayList<Integer>();
        map.put(bucket, lst);
      }
      lst.add(v ^ k);
    }
    return map;
  }

  /**
   * Splits the capped prefix read backwards, as splitByMask does. h is shifted right unsigned by
   * each character's low five bits. Because the rotated term m - m is zero, a piece closes when
   * the low bit of h ^ m is clear.
   */
  public List<String> splitReversed(String s) {
    int m = seed;
    int h = 0x6399a82 ^ Integer.reverseBytes(m);
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      h >>>= c & 0x1f;
      int t = Integer.rotateLeft(h, seed & 0x1f) + (h - h) ^ (Integer.reverseBytes(h) ^ h);
      m = (m ^ m + m) - (h - 1);
      for (int j = 3; j > 0; j--) {
        t += (Integer.lowestOneBit(seed) ^ h) - (h ^ m);
        h += t - m;
      }
      sb.append(c);
      if (((Integer.rotateLeft(m - m, 27) + h ^ m) & 1) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts;
  }

  /**
   * Mixes a and b with seed; besides the XOR, a enters t, v and the bitCount branch directly, so
   * the two arguments play different roles.
   */
  public int mixPair(int a, int b) {
    int x = b ^ a ^ seed;
    int k = Integer.reverse(x) ^ 0x6399a3a;
    int t;
    if (k - x != 21) {
      x += Integer.rotateRight(104438330, x & 0x1f) ^ ((k | 0x6399a3a) ^ k & 0x16);
      t = k ^ a;
    } else {
      t = Integer.rotateRight(x, x & 0x1f);
    }
    int u = k + t;
    int cur = seed;
    int v = 104438330 + 104438330 * cur - ((cur ^ x) + (u - a));
    int rot = Integer.rotateRight(x, v & 0x1f);
    // rot is a rotation of x, so x + rot == x holds only when x is 0, and only then does the first
    // branch run.
    if (x + rot == x) {
      x = v ^ Integer.bitCount(a);
    } else {
      int w = seed ^ rot;
      v = Integer.rotateRight(rot, x & 0x1f) ^ w;
    }
    return Integer.rotateLeft(v, 24) + rot ^ x;
  }

  /**
   * Produces one running long for each of the first 32 positions. Each step packs a high and low
   * int as hashLongs does and subtracts it from ph. So out[i] equals out[i-1] minus step i's
   * packed value, with ph starting at 0 and wrapping on overflow.
   */
  public long[] prefixHashes(int[] values) {
    int m = seed;
    int swapped = Integer.reverseBytes(m);
    int h = 104438013;
    int k = swapped ^ 0x63998fd;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long ph = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      k = Integer.rotateRight(k, seed & 0x1f);
      int t = m + (k + h) * 197;
      int cur = seed;
      m = t ^ (t ^ cur) + (t - cur);
      for (int j = 1; j > 0; j--) {
        m = seed + k;
        k ^= Integer.lowestOneBit(k);
      }
      int u = seed * h;
      h = Integer.rotateLeft(h, h & 0x1f) + u;
      // -= applies to the whole packed value, which is ((long) mix << 32) ^ (h & 0xffffffffL).
      ph -= (long) (Integer.rotateLeft(h, 17) - k ^ m) << 32 ^ h & 0xffffffffL;
      out[i] = ph;
    }
    return out;
  }

  /**
   * Returns packed longs; the count is len clamped to 0..64, so a negative len gives an empty list
   * and 100 gives 64 entries. Values depend on seed, len and the step index i, which enters
   * through bitCount(i) and h + i.
   */
  public List<Long> hashSequence(int len) {
    int x = seed ^ len;
    int swapped = Integer.reverseBytes(x);
    int h = 104438247;
    int k = swapped ^ 0x63999e7;
    List<Long> out = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, len));
    for (int i = 0; i < n; i++) {
      Integer.reverseBytes(x);
      for (int j = 0; j < 3; j++) {
        h ^= x ^ k;
      }
      int t = Integer.reverse(seed) ^ h;
      int u = k - (k + i - (Integer.bitCount(i) ^ h));
      x = t - ((u >> (seed & 0x1f)) + Integer.rotateRight(t, u & 0x1f));
      for (int j = 0; j < 4; j++) {
        int cur = seed;
        h -= h ^ cur;
        x -= Integer.rotateLeft(x, cur & 0x1f);
      }
      k = u ^ (Integer.reverse(u) ^ x) + (h + i);
      h ^= (h | x) ^ h & 0xbb;
      out.add(Long.valueOf((long) (Integer.rotateLeft(h, 22) - k ^ x) << 32 ^ h & 0xffffffffL));
    }
    return out;
  }

  public int[] selectionSortInts(int[] in, boolean desc) {
    int m = seed;
    int bits = Integer.bitCount(m);
    int h = 104437519;
    int k = bits ^ 0x639970f;
    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] a = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];
      m += v;
      int t = k ^ k - k;
      int cur = seed;
      int sh = v & 0x1f;
      h -= m + cur + (m << sh);
      int u = t + ((Integer.bitCount(cur) ^ m) + (t << (m & 0x1f)));
      k = u + (((v | m) ^ m & 0x2e8) + (seed + u) * 593);
      for (int j = 4; j > 0; j--) {
        int now = seed;
        if (m >> (now & 0x1f) <= k) {
          k += Integer.rotateLeft(m, sh) - ((k | k) ^ k & 0x3d7);
        } else {
          h -= Integer.rotateRight(h, now & 0x1f);
        }
      }
      a[i] = Integer.rotateLeft(h, 7) - k ^ m;
    }
    for (int i = 0; i < n; i++) {
      int idx = i;
      for (int j = i + 1; j < n; j++) {
        if (desc ? a[j] > a[idx] : a[j] < a[idx]) idx = j;
      }
      int t = a[i];
      a[i] = a[idx];
      a[idx] = t;
    }
    return a;
  }

  public byte[] mixBytes(byte[] data, int salt) {
    int x = salt ^ seed;
    int swapped = Integer.reverseBytes(x);
    int h = 104438402;
    int k = swapped ^ 0x6399a82;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int[] mixes = new int[]{h - b, x * x, h + k, Integer.rotateLeft(h, h & 0x1f)};
      for (int q : mixes) {
        h = (h + q) * 237;
      }
      int t = k - (x ^ x);
      int u = t ^ (t ^ h);
      int w = x ^ ((h + x) * 935 ^ ((h | x) ^ h & 0x2ea));
      int y;
      if ((h + h) * 745 >= h) {
        int z = u - (seed + w);
        y = z - (Integer.rotateLeft(z, b & 0x1f) - (b ^ z));
      } else {
        y = u - w + (u + u) * 205;
      }
      int shifted = y << (w & 0x1f);
      int cur = seed;
      x = shifted ^ (h ^ cur);
      k = y - (cur + y);
      out[i] = (byte) (Integer.rotateLeft(h, 22) - k ^ x);
    }
    return out;
  }

  /**
   * Same output shape as hashSequence; rev counts down from n - 1 to 0 and is mixed into k and h.
   */
  public List<Long> hashSequenceB(int len) {
    int x = seed ^ len;
    int swapped = Integer.reverseBytes(x);
    int h = 104438422;
    int k = swapped ^ 0x6399a96;
    List<Long> out = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, len));
    for (int i = 0; i < n; i++) {
      int rev = n - 1 - i;
      int j = 4;
      int cur;
      // The body runs for j = 4, 3, 2, 1. cur is declared outside so it can be read afterwards,
      // and the do-while guarantees it is assigned at least once, as Java's definite-assignment
      // rule requires.
      do {
        cur = seed;
        if ((k + cur) * 943 != x) {
          k -= x - rev;
        } else {
          k ^= x - j;
        }
      } while (--j > 0);
      int t = x + cur;
      h ^= t - rev ^ ((k | h) ^ k & 0x1a8);
      x = Integer.lowestOneBit(t) ^ h ^ h << (cur & 0x1f);
      out.add(Long.valueOf((long) (Integer.rotateLeft(h, 22) - k ^ x) << 32 ^ h & 0xffffffffL));
    }
    return out;
  }

  /**
   * Same clamped length and packing as hashSequence, with the low two bits of k * rev selecting
   * the branch update at each step.
   */
  public List<Long> hashSequenceC(int len) {
    int x = seed ^ len;
    int swapped = Integer.reverseBytes(x);
    int h = 104438348;
    int k = swapped ^ 0x6399a4c;
    List<Long> out = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, len));
    for (int i = 0; i < n; i++) {
      int rev = n - 1 - i;
      x += Integer.lowestOneBit(x) ^ x;
      k += (h >> (k & 0x1f)) + x * h;
      h ^= x + rev;
      Integer.rotateLeft(x, k & 0x1f);
      for (int j = 0; j < 3; j++) {
        h -= Integer.lowestOneBit(seed) ^ h;
      }
      int c4 = k * rev;
      // On the final step rev is 0, so c4 and sel are 0, and k ^= reverse(x) ^ k sets k to
      // reverse(x).
      int sel = c4 & 3;
      if (sel == 0) {
        k ^= Integer.reverse(x) ^ k;
      } else {
        if (sel == 1) {
          h ^= rev ^ h;
        } else {
          if (sel == 2) {
            h += (Integer.reverse(seed) ^ h) + (rev + k);
          } else {
            if (sel == 3) {
              h -= Integer.bitCount(rev) ^ x;
            } else {
              k ^= seed * h - c4;
            }
          }
        }
      }
      out.add(Long.valueOf((long) (Integer.rotateLeft(h, 12) - k ^ x) << 32 ^ h & 0xffffffffL));
    }
    return out;
  }

  /**
   * Produces one int for each of the first 32 inputs; v affects only the rotation in the b == 1
   * branch, while h and m carry state from element to element.
   */
  public int[] mixInts(int[] in) {
    int m = seed;
    int h = Integer.bitCount(m) ^ 0x6399735;
    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] a = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];
      for (int j = 0; j < 3; j++) {
        m -= (0x6399735 | m) ^ 0x134;
        h *= 104437557;
      }
      int t = seed + h + (104437557 - m) - (h + h);
      h += h ^ t;
      m = t + h * 104437557;
      // << binds tighter than &, so b is the low two bits of the shifted constant.
      int b = 104437557 << (m & 0x1f) & 3;
      if (b == 0) {
        h += 104437557;
      } else {
        if (b == 1) {
          m = Integer.rotateLeft(104437557, v & 0x1f) ^ m;
        } else {
          h = (h + m) * 89 - (Integer.reverseBytes(104437557) ^ m) ^ h;
        }
      }
      a[i] = Integer.rotateLeft(104437557, 31) ^ m ^ h;
    }
    return a;
  }

  /**
   * Returns a string of the same capped length, one character per step. Each character is the
   * mix's low six bits plus 32, so it lies between ' ' (32) and '_' (95).
   */
  public String mixString(String s) {
    int m = seed;
    int rev = Integer.reverse(m);
    int h = 104438120;
    int k = rev ^ 0x6399968;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      s.charAt(n - 1 - i);
      int t = h - (k << (k & 0x1f) ^ seed + k);
      for (int j = 2; j > 0; j--) {
        // The shifted t is compared as a signed int, so a shift that sets the top bit makes it
        // negative and sends the step to the else branch.
        if (t << (m & 0x1f) > 18) {
          k -= (m | m) ^ m & 0x22;
        } else {
          m = m * t ^ ((seed | k) ^ k & 0x130);
        }
      }
      k = (t + t) * 701;
      h = t - k * m;
      sb.append((char) (((Integer.rotateLeft(h, 23) ^ m ^ k) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Same clamped length as hashSequence. x stays seed ^ len for the whole run, and the step index
   * enters only as the rotation i & 0x1f, which repeats every 32 steps.
   */
  public List<Long> hashSequenceD(int len) {
    int x = seed ^ len;
    Integer.reverse(x);
    List<Long> out = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, len));
    int h = 104438279;
    for (int i = 0; i < n; i++) {
      int cur = seed;
      int t = h - cur ^ h * cur;
      h = h - Integer.rotateLeft(x, i & 0x1f) - (t + t - t * x);
      for (int j = 0; j < 3; j++) {
        h -= (t ^ t) + (x << (t & 0x1f));
        t += h + h ^ ((h | t) ^ h & 0x208);
      }
      // Precedence makes the high half x ^ (rotateLeft(h, 3) + t).
      out.add(Long.valueOf((long) (x ^ Integer.rotateLeft(h, 3) + t) << 32 ^ h & 0xffffffffL));
    }
    return out;
  }

  /**
   * Hashes up to 64 characters under a caller key: seed2 enters only through seed2 ^ seed at the
   * start, while seed is also read inside the loop. A null or empty string returns a value built
   * from the start state alone.
   */
  public int hashStringSeed(String s, int seed2) {
    int x = seed2 ^ seed;
    int swapped = Integer.reverseBytes(x);
    int h = 104437989;
    int k = swapped ^ 0x63998e5;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = x - (x + c) * 719;
      // b combines the character's bit count with k, and values 2 and 3 both rebuild h from its
      // bit reversal.
      int b = (Integer.bitCount(c) ^ k) & 3;
      if (b == 0) {
        t ^= k * t;
      } else {
        if (b == 1) {
          t += (Integer.lowestOneBit(h) ^ t) + (seed ^ h);
        } else {
          h = Integer.reverse(h) ^ k;
        }
      }
      x = (t ^ Integer.reverse(h)) - (k + c);
      h += k * k + (k - c);
      int u = k - (Integer.bitCount(h) ^ x);
      // The test uses a wrapped product, so overflow can change which operand is XORed into k.
      k = u ^ ((h + x) * 407 > 15 ? h + h : (seed | x) ^ x & 0x367 ^ h + u);
    }
    return Integer.rotateLeft(h, 6) - k ^ x;
  }

  /**
   * Splits in reading order, closing a piece after any character for which the low bit of the mix
   * is 0.
   */
  public List<String> splitOnParity(String s) {
    int m = seed;
    int bits = Integer.bitCount(m);
    int h = 104438143;
    int k = bits ^ 0x639997f;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      h ^= Integer.highestOneBit(m);
      k ^= (m + m) * 39 - (k ^ k);
      m = m & 0x176 ^ (m | k);
      // Under 32-bit wrap, k * k == k holds only for k = 0 or k = 1: k and k - 1 share no factor
      // of 2, so one of them must be a multiple of 2^32.
      if (k * k == k) {
        h += k;
        m -= h - seed;
      } else {
        k += (seed + k) * 307 ^ ((k | k) ^ k & 0x23c);
      }
      sb.append(c);
      if (((Integer.rotateLeft(h, 10) + k ^ m) & 1) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts;
  }

  /**
   * Mixes v and seed. In each of three rounds a threshold on h picks the update, and the bitCount
   * branch replaces h outright, dropping what earlier rounds put into it.
   */
  public int mixSeed(int v) {
    int x = seed ^ v;
    int h = Integer.reverse(x) ^ 0x6399a07;
    for (int i = 3; i > 0; i--) {
      if (1527580614 < h) {
        h = Integer.bitCount(h) ^ x;
      } else {
        h ^= Integer.rotateLeft(h, 7) + (0x6399a07 ^ x);
      }
    }
    int a = x + (seed + h);
    int b = h - v - h * h ^ h;
    int c = b + (Integer.highestOneBit(b) ^ b);
    // + binds before ^, so the result is a ^ (rotateLeft(constant, 8) + c).
    return a ^ Integer.rotateLeft(104438279, 8) + c;
  }

  /**
   * Builds a 6-slot histogram. sel, taken from the character's lowest set bit and m, picks one of
   * four updates, and the last two share the step h -= left ^ right.
   */
  public int[] bucketCountsRot(String s) {
    int m = seed;
    int swapped = Integer.reverseBytes(m);
    int h = 104438083;
    int k = swapped ^ 0x6399943;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] b = new int[6];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      h ^= Integer.rotateLeft(h, c & 0x1f) + (k + h) * 579;
      int t = Integer.reverseBytes(h) ^ h;
      // lowestOneBit(c) is 0 for the NUL character and a single power of two otherwise.
      int sel = (Integer.lowestOneBit(c) ^ m) & 3;
      if (sel == 0) {
        t += m ^ h ^ t - seed;
      } else {
        if (sel == 1) {
          t = Integer.lowestOneBit(t) ^ m ^ m >>> (h & 0x1f);
        } else {
          int left;
          int right;
          if (sel == 2) {
            left = t | h;
            right = t & 0x213;
          } else {
            left = seed * m;
            right = Integer.rotateLeft(m, t & 0x1f);
          }
          h -= left ^ right;
        }
      }
      for (int j = 0; j < 2; j++) {
        h = h - c ^ h - h;
        m += t;
      }
      k = t - (t >>> (m & 0x1f));
      m = (h + h) * 689 ^ k + h;
      b[((Integer.rotateLeft(h, 10) - k ^ m) & 0x7fffffff) % 6] += (k & 3) + 1;
    }
    return b;
  }

  /**
   * Feeds v through HashMixer4.mixInt on a new instance each call and mixes that result with seed.
   * hash is reused in r, s and the lowestOneBit term, so any change in that mixer's output changes
   * the result here.
   */
  public int mixValue(int v) {
    int hash = new HashMixer4().mixInt(v);
    int x = seed ^ hash;
    int rev = Integer.reverse(x);
    int h = 104437758;
    int k = rev ^ 0x63997fe;
    for (int i = 0; i < 2; i++) {
      if (Integer.rotateRight(k, k & 0x1f) != h) {
        h = h * k + (k - h);
      } else {
        h ^= ((x | x) ^ x & 0x37a) + ((h | x) ^ h & 0x2f2);
      }
    }
    int r = h - (h + hash) * 291;
    int s = k + ((x + hash) * 697 + (Integer.lowestOneBit(hash) ^ x));
    int cur = seed;
    int w = (r | cur) ^ r & 0x2c3;
    int y = r - (s + r + (cur + r));
    for (int i = 0; i < 3; i++) {
      y -= s ^ y;
    }
    return Integer.rotateLeft(y, 8) + s ^ w;
  }

  /**
   * Same contract as indexOfHash with a different mix: returns the last index among the first 32
   * values whose mixed state equals target, or -1.
   */
  public int indexOfMatch(int[] values, int target) {
    int x = seed ^ target;
    int bits = Integer.bitCount(x);
    int h = 104438408;
    int k = bits ^ 0x6399a88;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int cur = seed;
      int t = h + cur + Integer.rotateLeft(x, cur & 0x1f);
      x = (h ^ v) + (Integer.reverse(k) ^ k) ^ t;
      k += x * k;
      for (int j = 0; j < 2; j++) {
        if (Integer.rotateLeft(k, seed & 0x1f) == x) {
          k += k ^ k;
        } else {
          k -= Integer.lowestOneBit(k) ^ x ^ h - seed;
        }
      }
      h += Integer.reverseBytes(h) ^ k;
      if ((Integer.rotateLeft(h, 31) + k ^ x) == target) idx = i;
    }
    return idx;
  }

  public int mixPairInt(int a, int b) {
    int x = b ^ a ^ seed;
    int k = Integer.reverseBytes(x) ^ 0x6399a27;
    int t = k - x * k;
    int u = x + ((seed + t) * 201 - 701435407);
    int w = u + (u >>> (t & 0x1f));
    int y = w - (Integer.highestOneBit(w) ^ w);
    int rot;
    // The comparison is signed, so any negative reverse(y) ^ y also takes the first branch, where
    // a sets the rotation.
    if ((Integer.reverse(y) ^ y) < 24) {
      t ^= (y | y) ^ y & 0x1d1;
      rot = Integer.rotateLeft(t, a & 0x1f);
    } else {
      rot = (seed + y) * 639;
    }
    int z = t - rot;
    return Integer.rotateLeft(104438311, 21) ^ y ^ z;
  }

  /**
   * Derives offsets u and w from p, q and seed, runs Euclid's algorithm on |p| and |q| each raised
   * by 1..256, and XORs the resulting gcd with a mix of u, w and k.
   */
  public long gcdMixA(int p, int q) {
    int x = p ^ q ^ seed;
    int k = Integer.reverse(x) ^ 0x6399a58;
    int t = 104438360 + (104438360 + p) * 137;
    for (int i = 0; i < 3; i++) {
      int sh = x & 0x1f;
      k += Integer.rotateRight(x, sh) - Integer.rotateRight(k, sh);
    }
    int u = x + (Integer.lowestOneBit(k) ^ k);
    int w = t + (t + p);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the + 1
    // makes both operands at least 1, so B starts nonzero and the loop ends with A at least 1.
    long A = Math.abs((long) p) + (u & 0xff) + 1L;
    long B = Math.abs((long) q) + (w & 0xff) + 1L;
    // Euclid's algorithm on the offset magnitudes
    while (B != 0) {
      long tmp = B;
      // Trace with A = 12, B = 18: the first pass swaps them (12 % 18 = 12), then 18 % 12 = 6,
      // then 12 % 6 = 0, leaving A = 6.
      B = A % B;
      A = tmp;
    }
    // The int mix is promoted to long with sign extension, so a negative mix flips all high 32
    // bits of A.
    return A ^ (u ^ Integer.rotateLeft(w, 20) ^ k);
  }

  /**
   * Same gcd-and-XOR pattern as gcdMixA, with offsets u and w taken from a different mix.
   */
  public long gcdMixB(int p, int q) {
    int x = p ^ q ^ seed;
    int rev = Integer.reverse(x);
    int h = 104437615;
    int k = rev ^ 0x639976f;
    int t = x + x * k ^ (k + k) * 67;
    if ((k ^ k) < t) {
      h = 104437615 - (Integer.rotateRight(104437615, 15) ^ 104437615 - k);
    } else {
      t = Integer.rotateLeft(104437615, k & 0x1f) - ((k | k) ^ k & 0x22c);
    }
    int u = t ^ (Integer.lowestOneBit(k) ^ t);
    int w = h ^ k - k;
    long A = Math.abs((long) p) + (u & 0xff) + 1L;
    long B = Math.abs((long) q) + (w & 0xff) + 1L;
    while (B != 0) {
      long tmp = B;
      B = A % B;
      A = tmp;
    }
    // The mix is u ^ (rotateLeft(w, 27) + k), sign-extended to long before the XOR with A.
    return A ^ (u ^ Integer.rotateLeft(w, 27) + k);
  }

  /**
   * Same labelling and counting as countTokens: trimmed string plus a "0".."1f" suffix, labels in
   * first-appearance order, and counts summing to the number of strings read.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int m = seed;
    int rev = Integer.reverse(m);
    int h = 104438128;
    int k = rev ^ 0x6399970;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String t = arr[i];
      int th = t == null ? 0 : t.hashCode();
      // This parses as (k - h) & 3, giving a selector of 0..3.
      int sel = k - h & 3;
      if (sel == 0) {
        Integer.bitCount(th);
        Integer.rotateRight(k, h & 0x1f);
      } else {
        if (sel == 1) {
          m -= h ^ Integer.bitCount(h);
        } else {
          if (sel == 2) {
            k = (h ^ th) + (h + m) * 593;
          } else {
            if (sel == 3) {
              Integer.highestOneBit(h);
            } else {
              m += h + m ^ h * m;
            }
          }
        }
      }
      int u = m + m + (Integer.reverse(m) ^ m);
      int cur = seed;
      int w = u - ((k ^ cur) - (k ^ th));
      h = (th + w) * 233 - (w ^ cur);
      k += (m | m) ^ m & 0x1c9 ^ (Integer.lowestOneBit(k) ^ h);
      String lab = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(h, 30) ^ m ^ k) & 0x1f);
      Integer c = freq.get(lab);
      freq.put(lab, c == null ? 1 : c + 1);
    }
    return freq;
  }

  /**
   * Builds a 6-slot histogram whose slot and weight come from m and h, which evolve from seed once
   * per position of the capped prefix.
   */
  public int[] bucketCountsSix(String s) {
    int m = seed;
    int h = Integer.reverseBytes(m) ^ 0x6399959;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] b = new int[6];
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      int t = m + (m - h);
      m = t + (Integer.rotateRight(t, h & 0x1f) - (h & 0x59 ^ (seed | h)));
      h = m * m;
      for (int j = 2; j > 0; j--) {
        m -= Integer.bitCount(h) ^ 0x6399959;
        h ^= 104438105 - j;
      }
      // The weight is (h & 3) + 1, so each position adds 1 to 4.
      b[((Integer.rotateLeft(104438105, 18) ^ m ^ h) & 0x7fffffff) % 6] += (h & 3) + 1;
    }
    return b;
  }

  /**
   * Emits one byte per input byte of the first 32. The four values in mixes are multiplied by h
   * and subtracted from x in order, and each output byte comes from the resulting mix.
   */
  public byte[] mixBytesB(byte[] data, int salt) {
    int x = salt ^ seed;
    int swapped = Integer.reverseBytes(x);
    int h = 104437741;
    int k = swapped ^ 0x63997ed;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      h ^= x - seed + (h ^ x);
      int[] mixes = new int[]{Integer.bitCount(h) ^ k, k - h, h - x, h - b};
      for (int q : mixes) {
        x -= q * h;
      }
      x ^= h - seed;
      k += ((b | x) ^ x & 0x2ee) - (h - k);
      // The cast keeps the low 8 bits, so the byte reads as -128..127.
      out[i] = (byte) (Integer.rotateLeft(h, 27) + k ^ x);
    }
    return out;
  }

  /**
   * Folds the first 32 longs in reverse order, vals[n-1] down to vals[0]. m is reset to 0 at the
   * start of each step, so only h and k carry state between values.
   */
  public long hashLongsB(long[] vals) {
    int m = seed;
    int bits = Integer.bitCount(m);
    int h = 104438129;
    int k = bits ^ 0x6399971;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    for (int i = 0; i < n; i++) {
      long v = vals[n - 1 - i];
      int hi = (int) (v ^ v >>> 32);
      m -= m;
      k = (k | m) ^ m & 0x65 ^ (h ^ m);
      // After the reset highestOneBit(m) is 0, so unless m is already nonzero this is k & 3.
      int sel = (Integer.highestOneBit(m) ^ k) & 3;
      if (sel == 0) {
        m ^= m;
      } else {
        if (sel == 1) {
          k = k - seed ^ m - m;
        } else {
          if (sel == 2) {
            m ^= Integer.rotateLeft(h, hi & 0x1f);
          } else {
            h *= k;
          }
        }
      }
      h ^= Integer.reverseBytes(seed) ^ m ^ Integer.rotateRight(h, h & 0x1f);
    }
    return (long) (Integer.rotateLeft(h, 1) ^ m ^ k) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Produces one int for each of the first 32 inputs; sel from k ^ v chooses whether k, h or t is
   * disturbed before t and k are remixed.
   */
  public int[] mixInts2(int[] in) {
    int rev = Integer.reverse(seed);
    int h = 104437975;
    int k = rev ^ 0x63998d7;
    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];
      Integer.rotateLeft(h, h & 0x1f);
      int t = h - v;
      int sel = (k ^ v) & 3;
      if (sel == 0) {
        k ^= Integer.rotateRight(k, k & 0x1f);
      } else {
        if (sel == 1) {
          k -= Integer.rotateLeft(h, v & 0x1f);
        } else {
          if (sel == 2) {
            h = (k + k) * 969;
          } else {
            t ^= Integer.rotateLeft(h, seed & 0x1f);
          }
        }
      }
      Integer.bitCount(seed);
      for (int j = 0; j < 2; j++) {
        int u = (seed | k) ^ k & 0x23e;
        t = t ^ Integer.bitCount(h) ^ u;
      }
      // Arithmetic >> keeps the sign, so a negative t shifted right stays negative.
      k -= t >> (seed & 0x1f);
      out[i] = Integer.rotateLeft(h, 18) + k ^ t;
    }
    return out;
  }

  /**
   * Produces one character per input character in reversed order, each between 32 and 95 like
   * mixString.
   */
  public String mixChars(String s) {
    int m = seed;
    int h = 0x6399adc ^ Integer.bitCount(m);
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int j = 2;
      int b;
      do {
        int cur = seed;
        b = m - cur - (m >> (cur & 0x1f));
        int t = b + h;
        m ^= t * 643 ^ t * 979;
      } while (--j > 0);
      int a = h ^ Integer.rotateLeft(m, c & 0x1f);
      h = a ^ (Integer.bitCount(seed) ^ a);
      for (int r = 2; r > 0; r--) {
        if (Integer.rotateRight(m, b & 0x1f) < 30) {
          m ^= (seed + h) * 705;
        } else {
          h ^= h ^ h;
        }
      }
      sb.append((char) (((Integer.rotateLeft(b - (Integer.reverse(b) ^ h), 1) + h ^ m) & 0x3f) + 32));
    }
    return sb.toString();
  }

  public int[] bucketCountsTen(String s) {
    int m = seed;
    int rev = Integer.reverse(m);
    int h = 104438344;
    int k = rev ^ 0x6399a48;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] b = new int[10];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      for (int j = 0; j < 2; j++) {
        h += (seed | m) ^ m & 0x2a2;
      }
      k += h * k;
      if (m * c > h) {
        int t = (m | k) ^ m & 0x214;
        // reverseBytes works on the char's int value, moving its low byte into the top byte.
        h = t - (Integer.reverseBytes(c) ^ t);
      } else {
        k ^= seed + h - k * m;
      }
      int u = m - (c + m);
      m = u ^ (seed + u ^ k - h);
      b[((Integer.rotateLeft(h, 17) + k ^ m) & 0x7fffffff) % 10] += (k & 3) + 1;
    }
    return b;
  }

  /**
   * Renames keys like hashMapKeys, with h updated as h - (hk ^ h), so each suffix depends on the
   * key's hash and on the state left by earlier keys. A later colliding key overwrites an earlier
   * one.
   */
  public Map<String, String> hashMapKeysB(Map<String, String> map, String prefix) {
    int m = seed;
    int bits = Integer.bitCount(m);
    int h = 104438064;
    int k = bits ^ 0x6399930;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hk = key.hashCode();
      int t = m + (m - seed + (Integer.lowestOneBit(m) ^ k));
      int u = t - (k >> (k & 0x1f) ^ (Integer.reverse(hk) ^ t));
      for (int j = 0; j < 2; j++) {
        // Two rounds of u += 2u * 737, with wrap-around kept as part of the mix.
        u += (u + u) * 737;
      }
      h -= hk ^ h;
      m = (u + h) * 43 ^ (Integer.lowestOneBit(seed) ^ k);
      String nk = prefix + key + Integer.toHexString(Integer.rotateLeft(h, 11) ^ m ^ k);
      String nv = String.valueOf(e.getValue());
      out.put(nk, nv);
    }
    return out;
  }

  /**
   * Returns as many bytes as data's capped length, each being the low 8 bits of the mix after that
   * step.
   */
  public byte[] mixBytesC(byte[] data, int salt) {
    int x = salt ^ seed;
    int bits = Integer.bitCount(x);
    int h = 104437998;
    int k = bits ^ 0x63998ee;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int t = x - x * h;
      h = h ^ Integer.rotateLeft(t, h & 0x1f) ^ (Integer.bitCount(k) ^ k) + (Integer.lowestOneBit(k) ^ t);
      for (int j = 0; j < 2; j++) {
        k -= (seed ^ h) - Integer.rotateRight(h, h & 0x1f);
      }
      x = t ^ h;
      k -= k >>> (k & 0x1f);
      out[i] = (byte) (Integer.rotateLeft(h, 1) - k ^ x);
    }
    return out;
  }

  /**
   * Produces reversed-order printable output like mixChars; sel is the low two bits of m * m.
   */
  public String mixChars2(String s) {
    int m = seed;
    int bits = Integer.bitCount(m);
    int h = 104437653;
    int k = bits ^ 0x6399795;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int sel = m * m & 3;
      if (sel == 0) {
        k = Integer.rotateLeft(h, h & 0x1f);
      } else {
        if (sel == 1) {
          m ^= k * m - (k - seed);
        } else {
          if (sel == 2) {
            k ^= m >> (k & 0x1f);
          } else {
            if (sel == 3) {
              h = Integer.rotateRight(k, k & 0x1f);
            } else {
              h += (seed | k) ^ k & 0x1a0;
            }
          }
        }
      }
      int[] mixes = new int[3];
      int sh = k & 0x1f;
      h = h << (h & 0x1f) ^ k >> sh;
      int t = m ^ m << sh;
      m = t ^ t * k;
      mixes[0] = k + h;
      mixes[1] = (seed | m) ^ m & 0x2eb;
      // reverse moves the char's 16 bits into the top half of the int.
      mixes[2] = Integer.reverse(c) ^ m;
      for (int j = 0; j < 3; j++) {
        k ^= seed + k - (m - mixes[j]);
      }
      sb.append((char) (((Integer.rotateLeft(h, 22) ^ m ^ k) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Same gcd-and-XOR pattern with offsets y and u. Since t - t is 0, the loop test is 0 <= t, so
   * t's sign picks the branch.
   */
  public long gcdMixC(int p, int q) {
    int x = p ^ q ^ seed;
    int k = (Integer.reverseBytes(x) ^ 0x63997cf) - (x - seed);
    int t = x + k;
    int u = 104437711 - (t + k);
    for (int j = 0; j < 4; j++) {
      if (t - t <= t) {
        u ^= Integer.rotateRight(t, seed & 0x1f) + ((u | k) ^ u & 0x1c0);
      } else {
        t -= (u + t) * 593 + (u + k);
      }
    }
    int cur = seed;
    int w = (k >>> (p & 0x1f)) - (u ^ cur);
    int y = t - ((w + cur) * 363 - (Integer.highestOneBit(cur) ^ w));
    for (int i6 = 0; i6 < 2; i6++) {
      if (u + w < i6) {
        y ^= w >> (seed & 0x1f);
      } else {
        y += y - u;
      }
    }
    long A = Math.abs((long) p) + (y & 0xff) + 1L;
    long B = Math.abs((long) q) + (u & 0xff) + 1L;
    while (B != 0) {
      long t2 = B;
      B = A % B;
      A = t2;
    }
    return A ^ (y ^ Integer.rotateLeft(u, 28) ^ w);
  }

  /**
   * Same contract as scaleDoubles: each of the first 32 values is multiplied by 1..128 and divided
   * by |k| + 1, with Math.abs taken on the double.
   */
  public double[] scaleDoublesB(double[] vals) {
    int m = seed;
    int rev = Integer.reverse(m);
    int h = 104438089;
    int k = rev ^ 0x6399949;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int b = (int) Double.doubleToLongBits(vals[i]);
      Integer.rotateRight(k, seed & 0x1f);
      for (int j = 0; j < 3; j++) {
        k -= k * k ^ seed * k;
      }
      int t = k + (h - seed - Integer.rotateRight(k, b & 0x1f));
      int u = t - (Integer.rotateRight(t, m & 0x1f) ^ ((t | b) ^ t & 0x9c));
      m = seed + h;
      h ^= (b | u) ^ u & 0x375 ^ (h + h) * 523;
      k = u + (m >> (u & 0x1f));
      out[i] = vals[i] * (((Integer.rotateLeft(h, 19) + k ^ m) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  public List<String> splitOnMask(String s) {
    int m = seed;
    int h = Integer.bitCount(m) ^ 0x6399904;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int sh = h & 0x1f;
      if (m >>> sh == h) {
        m ^= (m ^ 0x6399904) + (m + m);
      } else {
        h -= m - m - (h << sh);
      }
      h ^= h ^ h;
      m = (m + 104438020) * 727 - (104438020 - c + (h >>> 4));
      sb.append(c);
      if (((Integer.rotateLeft(104438020, 5) - h ^ m) & 2) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts;
  }

  public int mixIntB(int x) {
    int t = seed ^ x;
    int k = Integer.reverse(t) ^ 0x639989c;
    int u = k ^ t - x + Integer.rotateRight(t, k & 0x1f);
    int w;
    if ((104437916 + u) * 841 <= 104437916) {
      w = u + ((0x639989c | u) ^ 0x8c);
      t -= 104437916 + t + x * t;
    } else {
      w = u - ((Integer.reverseBytes(x) ^ 0x639989c) - ((seed | t) ^ t & 0x325));
    }
    int y = Integer.reverse(t) ^ w;
    for (int i = 4; i > 0; i--) {
      int r = w >>> (t & 0x1f);
      t = r ^ (Integer.reverse(w) ^ r);
    }
    // The result is rotateLeft(y, 4) ^ t ^ (w + (w << (y & 0x1f))), because + binds before ^.
    return Integer.rotateLeft(y, 4) ^ t ^ w + (w << (y & 0x1f));
  }

  /**
   * Produces one int for each of the first 32 values; two rounds branch on a wrapped product
   * against t, and then the value x enters through h * x and m.
   */
  public int[] mixIntsB(int[] values) {
    int m = seed;
    int bits = Integer.bitCount(m);
    int h = 104437822;
    int k = bits ^ 0x639983e;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = values[i];
      int t = k + (k + m);
      for (int j = 2; j > 0; j--) {
        if ((m + h) * 103 > t) {
          m ^= (Integer.lowestOneBit(h) ^ h) - Integer.rotateRight(h, t & 0x1f);
        } else {
          h = h + h ^ t - j;
        }
      }
      int u = t + h * x;
      h ^= h << (u & 0x1f);
      m -= x + h ^ m >> (m & 0x1f);
      k = u + (((h | u) ^ h & 0x2c0) - Integer.rotateLeft(m, m & 0x1f));
      int cur = seed;
      if (m >>> (cur & 0x1f) != 18) {
        h -= (cur + m) * 237 - (k >>> (h & 0x1f));
        m = (m | k) ^ k & 0x9d;
      } else {
        k ^= h + m;
      }
      out[i] = Integer.rotateLeft(h, 17) ^ m ^ k;
    }
    return out;
  }

  /**
   * Splits in reading order, closing a piece only when the low three bits of the mix are all zero
   * (& 7).
   */
  public List<String> splitOnMaskB(String s) {
    int m = seed;
    int swapped = Integer.reverseBytes(m);
    int h = 104437917;
    int k = swapped ^ 0x639989d;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = m + (k + h + (h + m) * 223);
      k += Integer.bitCount(h) ^ k;
      h -= k + h + (h + t);
      int sh = c & 0x1f;
      // The rotation of k by the character's low five bits picks which of t or k is disturbed.
      int m3 = Integer.rotateLeft(k, sh) & 3;
      if (m3 == 0) {
        k ^= t + c;
      } else {
        if (m3 == 1) {
          int cur = seed;
          t ^= (k + cur) * 747 - (h << (cur & 0x1f));
        } else {
          if (m3 == 2) {
            k -= (Integer.reverseBytes(h) ^ t) + (h ^ t);
          } else {
            t ^= Integer.rotateLeft(k, sh);
          }
        }
      }
      m = t + (h - t ^ t << (t & 0x1f));
      sb.append(c);
      if (((Integer.rotateLeft(h, 8) ^ m ^ k) & 7) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts;
  }

  /**
   * salt enters only through Integer.bitCount(salt ^ seed), a value in 0..32, and the output has
   * data's capped length.
   */
  public byte[] mixBytesD(byte[] data, int salt) {
    int bits = Integer.bitCount(salt ^ seed);
    int h = 104438315;
    int k = bits ^ 0x6399a2b;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int t = Integer.rotateRight(h, seed & 0x1f) ^ (k ^ k);
      k += (seed | h) ^ h & 0x1a1 ^ k - t;
      for (int j = 2; j > 0; j--) {
        if (Integer.rotateRight(k, seed & 0x1f) <= t) {
          h += (seed + t) * 37 ^ (k + t) * 987;
        } else {
          t ^= seed + k;
        }
      }
      // Additive operators bind before ^, and the (byte) cast keeps the low 8 bits.
      out[i] = (byte) (t ^ (Integer.lowestOneBit(seed) ^ k) + (Integer.reverseBytes(t) ^ t)
          ^ Integer.rotateLeft(h, 14) - k);
    }
    return out;
  }

  /**
   * Same gcd-and-XOR pattern, with offsets z and w and t folded into the final mix.
   */
  public long gcdMixD(int p, int q) {
    int x = p ^ q ^ seed;
    int rev = Integer.reverse(x);
    int h = 104438201;
    int k = rev ^ 0x63999b9;
    for (int i5 = 0; i5 < 2; i5++) {
      // The condition picks between x * h and a term built from h, i5 and seed before XOR-ing into
      // h.
      h ^= (k + k) * 39 <= k ? x * h : h - i5 ^ ((seed | k) ^ k & 0x150);
    }
    int t = k - (Integer.highestOneBit(k) ^ x);
    int u = x - (x ^ p ^ h - h);
    int w;
    if ((h + 1) * 137 >= u) {
      w = h ^ (u << (u & 0x1f)) + (u ^ t);
    } else {
      w = h - Integer.rotateRight(t, seed & 0x1f);
    }
    int z = u ^ (u + p ^ ((seed | w) ^ w & 0x33));
    long A = Math.abs((long) p) + (z & 0xff) + 1L;
    long B = Math.abs((long) q) + (w & 0xff) + 1L;
    while (B != 0) {
      long tt = B;
      B = A % B;
      A = tt;
    }
    // The mix is z ^ (rotateLeft(w, 4) - t), sign-extended before the XOR with the gcd.
    return A ^ (z ^ Integer.rotateLeft(w, 4) - t);
  }

}
