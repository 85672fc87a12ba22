/*
 * Provides seeded mixing helpers that turn ints, longs, doubles, strings, string maps and token
 * arrays into hashes, index searches, chunk splits, buckets and scaled copies. Each method copies
 * the public seed into local state, updates that state once per element, and builds its result
 * from the state. Arrays are read up to 32 elements and strings up to 64 characters, and null
 * inputs count as empty. No method writes seed or baseKey, so one call does not change another's
 * result. Output depends only on the arguments and on the current seed value.
 */
package app.hash74;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash88.ArrayHasher;

/**
 * Seeded integer, string and collection mixing helpers.
 */
public final class IntHasher {
  /**
   * Public and mutable. Every method reads it when called, so a caller that changes it changes
   * every later result.
   */
  public int seed;

  /**
   * Set once in the constructor and never reassigned.
   */
  public final long baseKey;

  /**
   * Both fields get fixed constants, so any two new instances give identical results for identical
   * arguments.
   */
  public IntHasher() {
    this.seed = 349819;
    this.baseKey = 316692515L;
  }

  /**
   * Returns the index of the last element whose derived check value equals key, because best is
   * overwritten on each match. Returns -1 when there is no match or values is null or empty. The
   * state h and w carries over from one element to the next, so a match at index i depends on
   * every earlier element.
   */
  public int lastMatchingIndex(int[] values, int key) {
    int h = seed ^ key;
    int w = 0x12E05AF0 ^ Integer.bitCount(h);
    // For a 40-element array, cap is 32 and elements 32 to 39 are never read. For null, cap is 0,
    // so the loop is skipped and -1 is returned.
    final int cap = values == null ? 0 : Math.min(values.length, 32);
    int best = -1;
    for (int i = 0; i < cap; i++) {
      int v = values[i];
      Integer.rotateRight(w, seed & 31);
      int m = (h + w) * 375;
      int r = m ^ (m + v + (m - h));
      int rot = Integer.rotateLeft(r, h & 31);
      int shift = w & 31;
      int t = r - (rot + (w >>> shift));
      // Picks two bits of h at a position set by the low five bits of v. For example, v = 35 gives
      // v & 31 = 3, so the selector is bits 3 and 4 of h.
      switch ((h >>> (v & 31)) & 3) {
        case 0: w -= (h | w) ^ (h & 0x1EE) ^ (h >> shift); break;
        case 1: h -= v + t; break;
        case 2: t ^= v + w + (w - h); break;
        default: t += Integer.bitCount(t) ^ w; break;
      }
      // Addition binds tighter than xor, so the comparison is ((rotateLeft(t, 30) + w) ^ h) ==
      // key.
      if ((Integer.rotateLeft(t, 30) + w ^ h) == key) {
        best = i;
      }
    }
    return best;
  }


  /**
   * Folds up to the first 32 longs into one 64-bit hash, visiting them from last to first. A null
   * or empty array returns a value derived from the seed alone.
   */
  public long hashLongs(long[] values) {
    int r = seed;
    int lo = 316692658;
    int h = Integer.reverseBytes(r) ^ 0x12E058B2;
    final int cap = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < cap; i++) {
      // With cap = 32, this reads indices 31 down to 0. Swapping two elements usually changes the
      // hash because the state is chained.
      long v = values[cap - 1 - i];
      // Reduces the 64-bit value to 32 bits by xoring its high and low halves.
      int k = (int) (v ^ (v >>> 32));
      h = (r | k) ^ (r & 0x3B9) ^ h;
      r = (r + (h - k)) ^ ((lo - k) - (k ^ lo));
      // Three rounds. Each round either adjusts lo or resets r, depending on a signed comparison
      // of lo ^ h with r.
      for (int j = 0; j < 3; j++) {
        int d = lo ^ h;
        if (d < r) {
          lo += (Integer.bitCount(seed) ^ h) - d;
        } else {
          r = h + lo;
        }
      }
    }
    // The high word is (rotateLeft(lo, 30) + h) ^ r and the low word is lo. Masking with
    // 0xFFFFFFFFL stops a negative lo from sign-extending over the high word.
    return ((long) ((Integer.rotateLeft(lo, 30) + h) ^ r) << 32) ^ (lo & 0xFFFFFFFFL);
  }

  /**
   * Returns a new array of length min(length, 32) in which each input is multiplied by a factor
   * between 1/(|h|+1) and 128/(|h|+1). Null gives an empty array.
   */
  public double[] scaleDoubles(double[] values) {
    int r = seed;
    int lo = 316693487;
    int h = Integer.reverse(r) ^ 0x12E05BEF;
    final int cap = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[cap];
    for (int i = 0; i < cap; i++) {
      // Keeps only the low 32 bits of the IEEE 754 bit pattern, so the sign and exponent bits do
      // not feed the mix.
      int bits = (int) Double.doubleToLongBits(values[i]);
      int mix = lo - ((r | h) ^ (r & 0x306) ^ (Integer.lowestOneBit(lo) ^ r));
      int w = r ^ ((r ^ h) - (r - seed));
      lo = mix ^ (w + mix - h * bits);
      for (int k = 0; k < 2; k++) {
        if (w + h <= h) {
          w = Integer.reverse(seed) ^ h;
        } else {
          w ^= lo << (w & 31);
        }
      }
      r = w - (h ^ seed);
      Integer.reverseBytes(seed);
      for (int j = 0; j < 3; j++) {
        h += seed * h ^ (r + lo);
      }
      h ^= bits * h + (seed + lo);
      // The masked term is 0 to 127, so the numerator is 1.0 to 128.0. The divisor is at least 1.0
      // because h is converted to double before Math.abs, so even Integer.MIN_VALUE gives
      // 2147483648.0. Zero stays zero and NaN stays NaN.
      out[i] = values[i] * (((Integer.rotateLeft(lo, 5) + h ^ r) & 0x7F) + 1.0) / (Math.abs((double) h) + 1.0);
    }
    return out;
  }

  /**
   * Uses the same contract as lastMatchingIndex: the last matching index wins, and -1 means no
   * match or no input.
   */
  public int lastMixedIndex(int[] values, int key) {
    int lo = 316692603;
    int h = Integer.reverseBytes(seed ^ key) ^ 0x12E0587B;
    final int cap = values == null ? 0 : Math.min(values.length, 32);
    int best = -1;
    for (int i = 0; i < cap; i++) {
      int v = values[i];
      int d = h - seed;
      int hi = d ^ ((h >> (d & 31)) ^ (lo + v));
      int sum = (h ^ hi) + (lo >>> (lo & 31));
      lo += lo << (sum & 31);
      h = sum - hi;
      for (int k = 0; k < 2; k++) {
        h -= Integer.rotateLeft(h, lo & 31) + lo * v;
        lo = (lo & 0x25D) ^ (seed | lo);
      }
      int t;
      // This is a signed comparison, so a negative h sends most elements into the first branch.
      if ((lo ^ seed) > h) {
        h = ((h | hi) ^ (hi & 0x20F)) - (hi + seed);
        t = h >> (h & 31);
      } else {
        t = (Integer.reverseBytes(lo) ^ lo) + hi;
      }
      // Because of precedence, this compares t ^ (rotateLeft(lo, 31) - h) with key.
      if ((t ^ (Integer.rotateLeft(lo, 31) - h)) == key) {
        best = i;
      }
    }
    return best;
  }

  /**
   * Splits the first 64 characters, read from last to first, into pieces. The pieces therefore
   * hold reversed text: "abc" is processed as c, b, a, and the concatenated pieces give "cba".
   * Each character is appended before the close test, so every piece is non-empty. Empty or null
   * input gives an empty array.
   */
  public String[] splitChunks(String s) {
    int r = seed;
    int t = 316693450;
    int h = Integer.reverse(r) ^ 0x12E05BCA;
    String str = s == null ? "" : s;
    final int cap = Math.min(str.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < cap; i++) {
      // Characters past index 63 are never read, whatever the string length.
      char ch = str.charAt(cap - 1 - i);
      int w = (t + r) * 643 + (r - h);
      t = (t * t - ((t | w) ^ (t & 0x3AE))) ^ t;
      for (int k = 0; k < 3; k++) {
        int u = t ^ (w * t ^ (Integer.reverseBytes(t) ^ w));
        t = u ^ (u * u ^ (Integer.lowestOneBit(seed) ^ h));
      }
      h = Integer.rotateRight(w, w & 31) - (w + ch);
      r = w - ((h | ch) ^ (h & 0xAE));
      cur = cur.append(ch);
      // The mask keeps only bit 2, so closeFlag is 0 or 4. The expression is evaluated as
      // ((rotateLeft(t, 10) + h) ^ r) & 4.
      int closeFlag = (Integer.rotateLeft(t, 10) + h ^ r) & 4;
      if (closeFlag == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Keeps the unfinished piece so that no character is lost when the last test did not close it.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Returns the GCD of two seeded offsets of |a| and |b|, xored with mixing state.
   */
  public long gcdMix(int a, int b) {
    int mixed = a ^ b ^ seed;
    int t = 316693157;
    int w = Integer.reverseBytes(mixed) ^ 0x12E05AA5;
    for (int i = 0; i < 4; i++) {
      t -= mixed >> (mixed & 31);
    }
    int u = w + (t + mixed);

    int hh = mixed - (u + mixed) * 941;
    // This is a signed comparison against the raw argument a, so its outcome depends on a's sign
    // as well as the mixed value.
    if (Integer.rotateLeft(u, hh & 31) < a) {
      t <<= a & 31;
      u += u + hh;
    } else {
      hh = hh - (Integer.highestOneBit(seed) ^ hh);
    }
    int k = hh ^ ((seed | u) ^ (u & 0x48) ^ (hh - a));
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. Adding a
    // low byte of 0 to 255 plus 1 keeps both operands at least 1, so the modulo never divides by
    // zero. For example, a = b = 0 with low bytes 3 and 5 gives 4 and 6, whose GCD is 2.
    long xx = Math.abs((long) a) + (k & 0xff) + 1L;
    long yy = Math.abs((long) b) + (t & 0xff) + 1L;
    // Euclid's algorithm on the two derived values
    while (yy != 0) {
      long tmp = xx % yy;
      xx = yy; yy = tmp;
    }
    // The int expression is sign-extended when xored with the long GCD, so a negative mix sets all
    // of the upper 32 bits.
    return xx ^ (k ^ Integer.rotateLeft(t, 17) ^ u);
  }

  /**
   * Works like hashLongs, reading the first 32 longs from last to first, but uses a different
   * chain of state updates and a different final rotation.
   */
  public long hashLongsWide(long[] values) {
    int sum = seed;
    int other = 316692739;
    int counter = Integer.bitCount(sum) ^ 0x12E05903;
    final int cap = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < cap; i++) {
      long v = values[cap - 1 - i];
      int k = (int) (v ^ (v >>> 32));
      int d = Integer.bitCount(k) ^ other;
      counter += d - (sum - seed);
      // The multiplication wraps on overflow. The else branch runs only when the wrapped product
      // equals sum exactly.
      if ((counter + sum) * 201 != sum) {
        int m = counter + (k + other) * 909;
        counter = m ^ (Integer.rotateLeft(sum, m & 31) + Integer.rotateRight(other, seed & 31));
      } else {
        sum -= sum ^ seed;
      }
      other += (sum + other) ^ (Integer.reverse(counter) ^ other);
      for (int j = 0; j < 3; j++) {
        sum = other - other;
        counter ^= seed + sum + (Integer.reverse(counter) ^ other);
      }
    }
    // The high word is (rotateLeft(other, 3) - counter) ^ sum and the low word is other, masked so
    // that it does not sign-extend.
    return ((long) ((Integer.rotateLeft(other, 3) - counter) ^ sum) << 32) ^ (other & 0xFFFFFFFFL);
  }

  /**
   * Uses the same splitting contract as splitChunks: the reversed first 64 characters, non-empty
   * pieces, and an empty array for empty input. A piece closes when bit 1 of the mix is zero.
   */
  public String[] splitHashed(String s) {
    int c = seed;
    int t = 316692826;
    int count = Integer.reverseBytes(c) ^ 0x12E0595A;
    String str = s == null ? "" : s;
    final int cap = Math.min(str.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < cap; i++) {
      char ch = str.charAt(cap - 1 - i);
      // Compares the rotated state with the character's UTF-16 code, so the first branch runs only
      // on an exact numeric match.
      if (Integer.rotateLeft(t, seed & 31) == ch) {
        int m = count ^ (t - ch);
        count = m + (Integer.rotateLeft(m, ch & 31) + Integer.rotateRight(c, t & 31));
      } else {
        count -= seed + count;
      }
      int d = count - c;
      c -= (d + c) * 63;
      // Runs with k = 3, 2, 1. Each round's signed test d + c >= k picks between scaling count and
      // adjusting it.
      for (int k = 3; k > 0; k--) {
        if (d + c >= k) {
          count = (count + d) * 519;
        } else {
          count += ((d | k) ^ (d & 0x32F)) - (seed ^ c);
        }
      }
      t = (d ^ ch) + (c ^ c);
      cur = cur.append(ch);
      // The mask keeps bit 1 only, so idx is 0 or 2.
      int idx = (Integer.rotateLeft(t, 24) ^ c ^ count) & 2;
      if (idx == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Returns the GCD of |a| and |b|, each offset by a low byte of the mix plus 1, xored with the
   * mix values x, y and r.
   */
  public long gcdHash(int a, int b) {
    int v = a ^ b ^ seed;
    int t = 316692638;
    int c = Integer.reverseBytes(v) ^ 0x12E0589E;
    int k = v - (Integer.rotateRight(v, 30) + (c >> (v & 31)));
    for (int i = 0; i < 4; i++) {
      t = seed ^ k;
      c *= k;
    }
    int y = (c << (t & 31)) ^ ((t + k) * 821);
    int z = k - (((k + k) * 229) ^ (c >> (seed & 31)));
    int x = z + (z * y + (y - y));
    int r = y - x - (c ^ x);
    // Because of the long widening and the +1, both operands are at least 1, which keeps the
    // Euclid loop free of division by zero.
    long xx = Math.abs((long) a) + (x & 0xff) + 1L;
    long yy = Math.abs((long) b) + (y & 0xff) + 1L;
    // Euclid's algorithm on the two derived values
    while (yy != 0) {
      long tmp = xx % yy;
      xx = yy; yy = tmp;
    }
    return xx ^ (x ^ Integer.rotateLeft(y, 12) ^ r);
  }

  /**
   * Hashes the first 64 characters from last to first into an int, using salt and seed as the
   * starting value. Strings that share their first 64 characters hash equally, and null hashes
   * like the empty string.
   */
  public int hashString(String s, int salt) {
    int acc = salt ^ seed;
    int h = 316693338;
    int w = Integer.reverse(acc) ^ 0x12E05B5A;
    final String str = s == null ? "" : s;
    final int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = str.charAt(n - 1 - i);
      int d = acc - (w >>> (seed & 31));
      acc = d + h * d;
      h ^= (seed + w) * 817;
      int shift = h & 31;
      w -= (acc >>> shift) + h * w;
      // The selector is the low two bits of ch + h, so which update runs changes with both the
      // character and the running state.
      switch ((ch + h) & 3) {
        case 0: w -= acc >> (w & 31); break;
        case 1: h -= acc ^ h; break;
        case 2: acc = ((acc + w) * 867) ^ (w + w); break;
        case 3: acc += Integer.rotateLeft(w, w & 31) - acc * h; break;
        default: w ^= Integer.rotateLeft(w, shift) + (Integer.lowestOneBit(h) ^ h); break;
      }
    }
    // Precedence makes this rotateLeft(h, 21) ^ acc ^ w, because all three are joined by xor.
    return Integer.rotateLeft(h, 21) ^ acc ^ w;
  }

  /**
   * Folds up to 32 longs, last to first, into a 64-bit hash. Each element's value enters only
   * through the update of r at the end of its iteration.
   */
  public long hashLongsAlt(long[] values) {
    int r = seed;
    int lo = 316692778;
    int h = Integer.bitCount(r) ^ 0x12E0592A;
    final int cap = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < cap; i++) {
      long v = values[cap - 1 - i];
      int rot = Integer.rotateRight(h, h & 31);
      // Four rounds that compare a rotated r with h (signed) and update either h or r.
      for (int k = 0; k < 4; k++) {
        int shift = rot & 31;
        if (Integer.rotateLeft(r, shift) >= h) {
          h += h >> (h & 31);
        } else {
          r ^= rot >>> shift;
        }
      }
      int u = h ^ h * r;
      lo = rot - Integer.rotateLeft(rot, u & 31);
      h = u + (((lo | u) ^ (lo & 0x3C2)) + (Integer.lowestOneBit(seed) ^ lo));
      r -= Integer.rotateRight(h, seed & 31) ^ (int) (v ^ (v >>> 32));
    }
    // Packs the result as in hashLongs, but the high word uses rotateLeft(lo, 20).
    return ((long) ((Integer.rotateLeft(lo, 20) + h) ^ r) << 32) ^ (lo & 0xFFFFFFFFL);
  }

  /**
   * Another GCD variant. Branches and a two-bit switch derive y and sh, which offset |a| and |b|
   * before Euclid's algorithm.
   */
  public long gcdHashAlt(int a, int b) {
    int mixed = a ^ b ^ seed;
    int h = Integer.reverseBytes(mixed) ^ 0x12E05C01;

    int s;
    // A signed comparison between mixed and its byte-reversed form decides whether a feeds into s
    // and h here.
    if ((mixed ^ 0x12E05C01) < h) {
      s = mixed + (0x12E05C01 ^ a);
      h -= 316693505 * a + (h + s);
    } else {
      s = (mixed >>> (h & 31)) + (h + h);
    }

    int y = s ^ (316693505 + s + 316693505 * s);
    int hv = (Integer.lowestOneBit(y) ^ y) + ((y | a) ^ (y & 0x1BF));
    // Selects one of four updates to y from two bits of h, at a position given by the low five
    // bits of y.
    switch ((h >>> (y & 31)) & 3) {
      case 0: y += ((seed + h) * 717) ^ (h >> (h & 31)); break;
      case 1: y ^= (h ^ y) - (y - hv); break;
      case 2: y ^= y * h ^ Integer.rotateLeft(h, a & 31); break;
      case 3: y -= h >>> (h & 31); break;
      default: hv -= seed; break;
    }

    int x = hv ^ (y - seed) ^ (Integer.rotateLeft(h, y & 31) + (h + y) * 57);
    int sh = x ^ (Integer.reverse(x) ^ y);

    // Both operands are at least 1, for the same reason as in gcdMix.
    long xx = Math.abs((long) a) + (y & 0xff) + 1L;
    long yy = Math.abs((long) b) + (sh & 0xff) + 1L;
    // Euclid's algorithm on the two derived values
    while (yy != 0) {
      long tmp = xx % yy;
      xx = yy; yy = tmp;
    }
    return xx ^ (y ^ Integer.rotateLeft(sh, 19) ^ h);
  }

  /**
   * Copies the map into a new LinkedHashMap in source iteration order. Each key becomes prefix +
   * key + hex suffix, and each value becomes String.valueOf(value), so a null key or value becomes
   * "null". State carries across entries, so a key's suffix depends on the entries before it. A
   * null map gives an empty map.
   */
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int r = seed;
    int t = 316693293;
    int h = Integer.bitCount(r) ^ 0x12E05B2D;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (map == null) return out;
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      int z;
      // Equality with 3 is rarely true, so most entries take the else branch.
      if (r + seed == 3) {
        z = t + (seed * t + (r ^ t));
        r += ((r + r) * 391) ^ Integer.rotateLeft(z, r & 31);
      } else {
        z = t + (h - h);
      }
      int shift = kh & 31;
      r = (z >> shift) - (r ^ h);
      Integer.rotateRight(z, z & 31);
      Integer.rotateRight(r, shift);
      for (int t2 = 0; t2 < 4; t2++) {
        z += (z ^ r) + (Integer.highestOneBit(z) ^ h);
      }
      Integer.highestOneBit(z);
      t = (r << (r & 31)) + (Integer.lowestOneBit(seed) ^ r);
      // Integer.toHexString gives 1 to 8 lowercase unsigned digits with no leading zeros. For
      // example, prefix "p", key "a" and suffix value 31 give "pa1f". Because suffix lengths vary,
      // two entries can produce the same new key, and the later put then replaces the earlier one.
      String nk = p + k + Integer.toHexString(Integer.rotateLeft(t, 6) ^ r ^ h);
      String val = String.valueOf(e.getValue());
      out.put(nk, val);
    }
    return out;
  }

  /**
   * Uses the same search contract: it returns the last index whose check equals key, or -1.
   */
  public int lastMatchingIndexAlt(int[] values, int key) {
    int hash = key ^ seed;
    int t = 316692851;
    int x = Integer.reverseBytes(hash) ^ 0x12E05973;
    final int cap = values == null ? 0 : Math.min(values.length, 32);
    int best = -1;
    for (int i = 0; i < cap; i++) {
      int v = values[i];
      // Four rounds per element mix v into x and step t by a value that stays fixed during the
      // rounds.
      for (int k = 0; k < 4; k++) {
        x -= (t + v) * 635;
        t += Integer.lowestOneBit(seed) ^ hash;
      }
      hash ^= ((hash | t) ^ (hash & 0xA8)) + (hash - x);
      x -= Integer.rotateRight(x, t & 31) + hash * hash;
      t -= (x + hash) * 447;
      // This is evaluated as ((rotateLeft(t, 28) - x) ^ hash) == key.
      if ((Integer.rotateLeft(t, 28) - x ^ hash) == key) {
        best = i;
      }
    }
    return best;
  }

  /**
   * Mixes one int with the seed through two derived values a and b. A branch picks which of x, a
   * or b is updated before the final combine.
   */
  public int mixInt(int value) {
    int x = seed ^ value;
    int r = 0x12E05B42 ^ Integer.reverseBytes(x);
    int a = x * r ^ Integer.rotateRight(x, 2);
    int b = r ^ (x - value);
    // The test is against the exact value 14, so the else branch runs only for a narrow set of a
    // and seed values.
    if (((a | seed) ^ (a & 0x2ED)) != 14) {
      x ^= (x ^ x) - (Integer.reverseBytes(b) ^ x);
      a ^= x >> (a & 31);
    } else {
      b ^= Integer.lowestOneBit(seed);
    }
    // This is evaluated as (rotateLeft(..., 27) + b) ^ x.
    return Integer.rotateLeft(a ^ ((b ^ a) - (value + a) * 735), 27) + b ^ x;
  }

  /**
   * Counts the first 32 tokens under keys formed from the trimmed token text plus a hex tag from 0
   * to 1f. Null tokens use "" as their text. Because mask, t and b evolve per position, equal
   * tokens at different positions may get different tags and be counted under separate keys. Keys
   * keep their first-seen order.
   */
  public Map<String, Integer> countTokens(String[] tokens) {
    int t = 316693471;
    int mask = Integer.reverse(seed) ^ 0x12E05BDF;
    final int n = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> m = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String tok = tokens[i];
      int h = tok == null ? 0 : tok.hashCode();
      int d = (mask + mask) * 841;
      int b = d - ((h + mask) * 679 - Integer.rotateLeft(mask, d & 31));
      for (int k = 4; k > 0; k--) {
        t = t - (mask - seed) - ((Integer.reverseBytes(k) ^ b) + (b >>> (seed & 31)));
      }
      for (int j = 0; j < 2; j++) {
        if ((Integer.lowestOneBit(j) ^ t) >= mask) {
          mask -= (t >>> (seed & 31)) ^ Integer.rotateLeft(b, t & 31);
        } else {
          b -= ((t + j) * 663) ^ Integer.rotateRight(b, seed & 31);
        }
      }
      t = t * b - (t + seed);
      String keyBase = tokens[i];
      // The tag is 0 to 31 in lowercase hex, one or two digits. For example, token " x " with tag
      // 26 gives key "x1a".
      String keyT = (keyBase == null ? "" : keyBase.trim()) + Integer.toHexString((Integer.rotateLeft(t, 6) ^ b ^ mask) & 0x1F);
      Integer prev = m.get(keyT);
      // The first occurrence stores 1, and each repeat stores the previous count plus 1.
      Integer next = prev == null ? Integer.valueOf(1) : Integer.valueOf(prev + 1);
      m.put(keyT, next);
    }
    return m;
  }

  /**
   * Returns min(64, max(0, n)) longs, so a negative n gives an empty list and n above 64 gives 64.
   * The seed and n set the starting state, and each value is packed from the state after its step.
   */
  public List<Long> longSequence(int n) {
    int s = 316692800;
    int w = Integer.bitCount(seed ^ n) ^ 0x12E05940;
    List<Long> out = new ArrayList<Long>();
    int cap = Math.min(64, Math.max(0, n));
    for (int i = 0; i < cap; i++) {
      int x = s - ((w >> (w & 31)) ^ (Integer.reverse(s) ^ s));
      for (int j = 0; j < 2; j++) {
        x = w - x;
      }
      int rot = Integer.rotateLeft(x, seed & 31);
      s = x ^ (w - w);
      // The high word is rot ^ (rotateLeft(s, 3) + w) and the low word is s, masked so that it
      // does not sign-extend.
      long val = ((long) (rot ^ (Integer.rotateLeft(s, 3) + w)) << 32) ^ (s & 0xFFFFFFFFL);
      out.add(val);
    }
    return out;
  }

  /**
   * Passes the value through a new ArrayHasher's mixBits, combines the result with the seed, and
   * derives c, d and e for the final xor.
   */
  public int mixWithMixer(int value) {
    ArrayHasher ah = new ArrayHasher();
    int s = ah.mixBits(value);
    int t = seed ^ s;
    Integer.bitCount(t);
    int c = 316692977;
    int w = (t ^ 0x12E059F1) - (316692977 + t) * 943;
    int x = t + (0x12E059F1 ^ w);
    int y = x + ((x + w) ^ Integer.rotateRight(316692977, x & 31));
    int d = y + (316692977 - seed);
    int z;
    // A signed comparison chooses how z is built. The first branch also sets c from s.
    if (w + w > d) {
      z = w ^ Integer.bitCount(316692977) ^ (seed + 316692977) * 401;
      c = 316692977 - (316692977 - s);
    } else {
      z = w + (w * 316692977 + s * 316692977);
    }
    int e = z + (Integer.reverseBytes(c) ^ d);
    return Integer.rotateLeft(c, 27) ^ d ^ e;
  }

  /**
   * Uses the same output contract as scaleDoubles: a new array of length min(length, 32), each
   * element multiplied by 1 to 128 over |t| + 1. The factor comes from a different state chain.
   */
  public double[] scaleDoublesAlt(double[] values) {
    int s = seed;
    int t = 0x12E05A8A ^ Integer.reverseBytes(s);
    final int cap = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[cap];
    for (int i = 0; i < cap; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      int k = (s ^ s) + (s >> (seed & 31));
      int m = s ^ (k - seed);
      for (int i2 = 0; i2 < 2; i2++) {
        // Two rounds that compare t - seed with m (signed) and either xor in m*m or subtract a
        // masked mix.
        if (t - seed > m) {
          t ^= m * m;
        } else {
          t -= (t | m) ^ (t & 0x288);
        }
      }
      t ^= ((k + k) * 509) ^ (m + bits);
      int u = bits + t - Integer.rotateRight(m, t & 31);
      s = u - (k * k + (u >>> (seed & 31)));
      // The divisor is at least 1.0 because t is widened to double before Math.abs.
      out[i] = values[i] * (((Integer.rotateLeft(k, 24) + t ^ s) & 0x7F) + 1.0) / (Math.abs((double) t) + 1.0);
    }
    return out;
  }

  /**
   * Uses the same output contract as prefixKeys. salt, t and tweak are chained across entries, so
   * iteration order affects every suffix, and colliding new keys keep only the last value.
   */
  public Map<String, String> prefixKeysHashed(Map<String, String> map, String prefix) {
    int salt = seed;
    int t = 316692855;
    int tweak = Integer.reverseBytes(salt) ^ 0x12E05977;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (map == null) return out;
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String k = String.valueOf(entry.getKey());
      int kh = k.hashCode();
      int aorb = (tweak ^ salt) + (salt ^ kh);
      // Rotates by the low five bits of tweak and compares the result with the key's hash code
      // (signed). The two branches update different state.
      if (Integer.rotateRight(aorb, tweak & 31) <= kh) {
        int z = aorb ^ aorb;
        aorb = ((Integer.lowestOneBit(tweak) ^ z) - (z - seed)) ^ z;
      } else {
        tweak = aorb + kh;
      }
      int u = tweak - Integer.rotateLeft(tweak, t & 31);
      int b = aorb - ((aorb << (seed & 31)) - ((t | t) ^ (t & 0x1FD)));
      tweak = (Integer.reverseBytes(b) ^ u) - (Integer.highestOneBit(t) ^ t);
      int v = t + (kh + tweak);
      salt = (Integer.lowestOneBit(v) ^ b ^ (v << (tweak & 31))) + b;
      t = v - (salt ^ v ^ (v + tweak) * 385);
      // The suffix is Integer.toHexString(((rotateLeft(t, 1) - tweak) ^ salt)), per Java
      // precedence.
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(t, 1) - tweak ^ salt), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Splits the reversed first 64 characters into a list of non-empty pieces. A piece closes when
   * the low three bits of the mix are zero, so pieces tend to be longer than in the bit-test
   * splitters.
   */
  public List<String> splitChunksList(String s) {
    int seedLocal = seed;
    Integer.reverse(seedLocal);
    String str = s == null ? "" : s;
    final int cap = Math.min(str.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    int t = 316693418;
    for (int i = 0; i < cap; i++) {
      char ch = str.charAt(cap - 1 - i);
      int d = seedLocal + seedLocal;
      seedLocal += t ^ seedLocal;
      int w = d - t * seedLocal;
      int v = t ^ (((t | t) ^ (t & 0x86)) - (Integer.highestOneBit(ch) ^ t));
      int shift = ch & 31;
      int x = w + v - Integer.rotateRight(w, shift);
      t = v ^ (Integer.rotateLeft(v, shift) - ((x & 0xA8) ^ (x | x)));
      int last;
      int k = 3;
      // The loop runs three times (k goes 3, 2, 1). last keeps seed + t from before the third
      // update of t.
      do {
        last = seed + t;
        t += ((seedLocal | seedLocal) ^ (seedLocal & 0x363)) + (seedLocal + t);
      } while (--k > 0);
      cur = cur.append(ch);
      // This is evaluated as ((rotateLeft(t, 30) - last) ^ seedLocal) & 7, which is zero in
      // roughly one case in eight.
      if (((Integer.rotateLeft(t, 30) - last ^ seedLocal) & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Maps the first 64 characters, in forward order, to printable ASCII characters from space to
   * underscore. The output length is min(length, 64), and each output character depends on all
   * earlier characters through acc and mask.
   */
  public String mixString(String s) {
    int mask = seed;
    int acc = 0x12E05957 ^ Integer.bitCount(mask);
    String str = s == null ? "" : s;
    final int n = Math.min(str.length(), 64);
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = str.charAt(i);
      int t = acc ^ Integer.rotateLeft(mask, seed & 31);
      acc = (t + ch) * 87 + (t + seed) * 417;
      int u = (mask + t) * 897 - (((acc | ch) ^ (acc & 0x2D2)) - (mask ^ ch));
      // Compares the bit-reversed seed, xored with u, against mask (signed) to pick how mask and u
      // are updated.
      if ((Integer.reverse(seed) ^ u) > mask) {
        mask -= u ^ ch;
        u -= ch * mask - (mask - mask);
      } else {
        mask ^= Integer.reverse(seed) ^ mask;
      }
      int code = (Integer.rotateLeft(u, 10) ^ mask ^ acc) & 63;
      // code is 0 to 63, so ascii is 32 to 95. For example, code 33 gives 65, which is 'A'.
      int ascii = 32 + code;
      b.append((char) ascii);
    }
    return b.toString();
  }

  /**
   * Groups the first 32 values into buckets keyed 0 to 4, in order of first use. Each stored entry
   * is v ^ delta rather than v, and delta changes with the state, so entries are not the raw
   * inputs.
   */
  public java.util.Map<Integer, java.util.List<Integer>> bucketByHash(int[] values) {
    int s = seed;
    Integer.reverse(s);

    final int n = values == null ? 0 : Math.min(values.length, 32);
    java.util.Map<Integer, java.util.List<Integer>> buckets = new java.util.LinkedHashMap<Integer, java.util.List<Integer>>();

    int t = 316693444;
    for (int i = 0; i < n; i++) {
      int v = values[i];

      int delta = (seed | t) ^ (t & 0x84);
      switch ((Integer.reverseBytes(t) ^ delta) & 3) {
        case 0: s += Integer.rotateLeft(s, seed & 31) ^ (t + seed) * 197; break;
        case 1: s += (Integer.reverseBytes(seed) ^ t) + (seed ^ s); break;
        // Handles selector values 2 and 3, the only branch where the element's value changes t
        // directly.
        default: t = t * v + s * v; break;
      }
      t ^= (t ^ delta) - (delta + t) * 685;
      // Clearing the sign bit makes the dividend non-negative, so % 5 gives 0 to 4. For example, a
      // masked value of 17 gives bucket 2.
      int index = ((Integer.rotateLeft(t, 8) ^ s ^ delta) & 0x7FFFFFFF) % 5;
      java.util.List<Integer> lst = buckets.get(index);
      if (lst == null) {
        lst = new java.util.ArrayList<Integer>();
        buckets.put(index, lst);
      }
      lst.add(v ^ delta);
    }
    return buckets;
  }

  /**
   * Returns a new array of min(length, 32) ints. Each output mixes the element's value with the
   * state h, b and t, which carry over from earlier elements.
   */
  public int[] mixArray(int[] values) {
    int h = seed;
    int t = 316693479;
    int b = Integer.reverse(h) ^ 0x12E05BE7;
    final int cap = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[cap];
    for (int i = 0; i < cap; i++) {
      int v = values[i];
      h += (b << (b & 31)) ^ (t ^ b);
      int u = t ^ ((seed * b) ^ (h << (t & 31)));
      // Four rounds rotate b into h and subtract a shifted b from itself.
      for (int s = 0; s < 4; s++) {
        h ^= Integer.rotateLeft(b, h & 31);
        b -= b << (seed & 31);
      }
      int w = u ^ (u - h);
      t = Integer.rotateLeft(w, w & 31) + (seed + b) * 225 + v;
      // This is evaluated as (rotateLeft(t, 1) - b) ^ h.
      out[i] = Integer.rotateLeft(t, 1) - b ^ h;
    }
    return out;
  }

  /**
   * Uses the same search contract: it returns the last index whose check value equals key, or -1
   * for none or null.
   */
  public int lastMatchingIndexR(int[] values, int key) {
    int r = seed ^ key;
    int y = 316692927;
    int t = Integer.reverseBytes(r) ^ 0x12E059BF;
    final int cap = values == null ? 0 : Math.min(values.length, 32);
    int best = -1;
    for (int i = 0; i < cap; i++) {
      int v = values[i];
      t = t ^ ((t - t) ^ (seed + t)) ^ (r + y);
      r ^= (v | t) ^ (t & 0xD6);
      for (int k = 0; k < 2; k++) {
        int d = y - ((Integer.lowestOneBit(seed) ^ t) + (r ^ t));
        y = d + (((d | r) ^ (d & 0x3AA)) + ((seed | t) ^ (t & 0x1DD)));
      }
      // This is evaluated as ((rotateLeft(y, 17) - t) ^ r) == key.
      if ((Integer.rotateLeft(y, 17) - t ^ r) == key) {
        best = i;
      }
    }
    return best;
  }

  /**
   * Groups the first 32 values, visited from last to first, into buckets 0 to 11 in order of first
   * use. c is set once per call, so every stored entry is v ^ c, and xoring any stored entry with
   * the same c gives back the input.
   */
  public java.util.Map<Integer, java.util.List<Integer>> bucketReverse(int[] values) {
    int s = seed;
    int c = 0x12E05B8D ^ Integer.bitCount(s);

    final int n = values == null ? 0 : Math.min(values.length, 32);
    java.util.Map<Integer, java.util.List<Integer>> buckets = new java.util.LinkedHashMap<Integer, java.util.List<Integer>>();

    for (int i = 0; i < n; i++) {
      int v = values[n - 1 - i];
      int r = c >>> (seed & 31);
      for (int j = 0; j < 3; j++) {
        s -= r ^ s;
        r -= (s + r) ^ Integer.rotateLeft(c, j & 31);
      }

      int x = r ^ ((c + seed) - (Integer.lowestOneBit(seed) ^ s));
      int yv = s ^ (s - v);
      s = yv ^ ((c ^ yv) - Integer.rotateLeft(c, yv & 31));

      int bucket = (Integer.rotateLeft(x, 6) - c ^ s);
      // Clearing the sign bit keeps the remainder in 0 to 11.
      int index = (bucket & 0x7FFFFFFF) % 12;

      java.util.List<Integer> target = buckets.get(index);
      if (target == null) {
        target = new java.util.ArrayList<Integer>();
        buckets.put(index, target);
      }
      target.add(v ^ c);
    }
    return buckets;
  }

  /**
   * Uses the same splitting contract as splitChunks: the reversed first 64 characters and
   * non-empty pieces. A piece closes when bit 2 of rotateLeft(t, 13) ^ m ^ x is zero.
   */
  public String[] splitChunksAlt(String s) {
    int m = seed;
    int t = 316692921;
    int x = Integer.bitCount(m) ^ 0x12E059B9;
    String str = s == null ? "" : s;
    final int cap = Math.min(str.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < cap; i++) {
      char ch = str.charAt(cap - 1 - i);
      t += (t - x) - (t - ch);
      int v = ((x - (seed + t) * 701) - ((m - ch) - (t - m))) ^ Integer.highestOneBit(ch);
      int shift = t & 31;
      m ^= ((m + v) * 487) ^ (v >> shift);
      switch ((t - t) & 3) {
        case 0: t -= (Integer.highestOneBit(ch) ^ v) + (v >>> (m & 31)); break;
        case 1: t += t ^ v; break;
        default: v += (v ^ v) - (v >>> shift); break;
      }
      x = v ^ ((Integer.lowestOneBit(ch) ^ m) - Integer.rotateRight(m, t & 31));
      cur = cur.append(ch);
      int mix = Integer.rotateLeft(t, 13) ^ m ^ x;
      if ((mix & 4) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      String tail = cur.toString();
      parts.add(tail);
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Buckets the first 32 values under keys 0 to 3 in a TreeMap, so the keys iterate in ascending
   * order. Each stored entry is v ^ t2, using the t2 just computed for that element.
   */
  public java.util.Map<Integer, java.util.List<Integer>> bucketSorted(int[] values) {
    int acc = seed;
    int t = 316693377;
    int t2 = Integer.reverseBytes(acc) ^ 0x12E05B81;

    final int n = values == null ? 0 : Math.min(values.length, 32);
    java.util.Map<Integer, java.util.List<Integer>> out = new java.util.TreeMap<Integer, java.util.List<Integer>>();

    for (int i = 0; i < n; i++) {
      int[] shifts = new int[2];
      int v = values[i];

      int d = acc - ((Integer.lowestOneBit(t2) ^ acc) + Integer.rotateLeft(acc, v & 31));
      int t3 = (Integer.rotateLeft(t, t & 31) + t) * 255;
      int y = Integer.rotateRight(d, d & 31) + (d + t);
      int z = y - (Integer.bitCount(y) ^ t);
      shifts[0] = Integer.reverse(v) ^ z;
      shifts[1] = (t | z) ^ (t & 0x32F);
      for (int j = 0; j < 2; j++) {
        t = (z << (shifts[j] & 31)) + Integer.rotateRight(z, z & 31);
      }
      t2 = t3 + (z >> (t & 31));
      acc = (seed + t2) * 735 + (z + t2) * 793;

      int hash = Integer.rotateLeft(t, 23) ^ acc ^ t2;
      // Clearing the sign bit keeps the index in 0 to 3.
      int idx = (hash & 0x7FFFFFFF) % 4;

      java.util.List<Integer> bucket = out.get(idx);
      if (bucket == null) {
        bucket = new java.util.ArrayList<Integer>();
        out.put(idx, bucket);
      }
      bucket.add(v ^ t2);
    }
    return out;
  }

  /**
   * Returns a new array of min(length, 32) mixed ints. Unlike mixArray, the element's value enters
   * through t after two rounds that update h and u.
   */
  public int[] mixArrayAlt(int[] values) {
    int h = seed;
    int t = 316693480;
    int u = Integer.bitCount(h) ^ 0x12E05BE8;
    final int cap = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[cap];

    for (int i = 0; i < cap; i++) {
      int v = values[i];
      // Runs with k = 2 then k = 1. Each round subtracts from h and u.
      for (int k = 2; k > 0; k--) {
        h -= (t + t) * 897 + (u >>> (t & 31));
        u -= u - k + (t + u) * 819;
      }
      int w = u - u * u;
      t ^= Integer.rotateLeft(t, h & 31) + v;
      u = (w + w) ^ (seed * t);
      h ^= ((h | h) ^ (h & 0x3CA)) - t * h;
      out[i] = Integer.rotateLeft(t, 1) - u ^ h;
    }
    return out;
  }

  /**
   * Hashes the first 64 characters in forward order. It returns (rotateLeft(m, 16) - t) ^ acc, and
   * null is treated as "".
   */
  public int hashStringInt(String s, int salt) {
    int acc = salt ^ seed;
    int m = 316692639;
    int t = Integer.reverse(acc) ^ 0x12E0589F;
    String str = s == null ? "" : s;
    final int n = Math.min(str.length(), 64);

    for (int i = 0; i < n; i++) {
      char ch = str.charAt(i);
      int[] parts = new int[2];
      acc = Integer.rotateRight(t, acc & 31) + (acc ^ Integer.highestOneBit(m));
      parts[0] = Integer.rotateRight(acc, seed & 31);
      parts[1] = t ^ acc;
      // Xors acc with t minus each of the two derived parts in turn.
      for (int j = 0; j < 2; j++) {
        acc ^= t - parts[j];
      }
      int d = t - m;
      m = (d ^ ch) + d;
      t = Integer.rotateRight(t, ch & 31);
    }
    return Integer.rotateLeft(m, 16) - t ^ acc;
  }

  /**
   * Another GCD variant. Three rounds mix v and y, then s and d offset |b| and |a|, and g enters
   * only the final xor.
   */
  public long gcdHashWide(int a, int b) {
    int v = a ^ b ^ seed;
    int y = 316693254;
    int h = Integer.reverseBytes(v) ^ 0x12E05B06;

    for (int k = 0; k < 3; k++) {
      y = (y + v) * 391 + (y + y) * 85;
      v = Integer.rotateLeft(v, seed & 31) ^ (h >>> (seed & 31));
    }

    int s = v - ((y | a) ^ (y & 0x2FA));
    int g = h - (v + h) * 355 + (y + s) * 775;
    int d = s - a;

    // Both operands are at least 1 (the widened absolute value plus a byte plus 1), so the modulo
    // loop cannot divide by zero.
    long w = Math.abs((long) a) + (s & 255) + 1L;
    long z = Math.abs((long) b) + (d & 255) + 1L;

    // Euclid's algorithm on the two derived values
    while (z != 0) {
      long tmp = w % z;
      w = z; z = tmp;
    }
    // Since + binds tighter than ^, this is w ^ (s ^ (rotateLeft(d, 11) + g)). The int part is
    // sign-extended to long.
    return w ^ (s ^ Integer.rotateLeft(d, 11) + g);
  }

  /**
   * Returns a new array of min(length, 32) ints. A two-bit branch taken from h selects how x is
   * formed before the state updates.
   */
  public int[] mixArrayWide(int[] values) {
    int h = seed;
    int t = 316692956;
    int k = Integer.reverse(h) ^ 0x12E059DC;
    final int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];
      int s = t + (k ^ v);
      int z = s ^ s;
      // branch is 0 to 3. Values 2 and 3 share the k-based path, 1 uses h ^ k, and 0 takes the
      // masked-mix path.
      int branch = ((h | h) ^ (h & 0x3AA)) & 3;
      int x;
      if (branch != 0) {
        int left;
        int right;
        if (branch != 1) {
          left = k + z;
          right = k >>> (seed & 31);
        } else {
          left = z >> (k & 31);
          right = h ^ k;
        }
        x = z - (left + right);
      } else {
        x = z ^ (((z | k) ^ (z & 0x215)) + ((z | z) ^ (z & 0x323)));
      }
      int y = x + ((v | x) ^ (x & 0x26E));
      t = ((y | h) ^ (h & 0x299)) + Integer.rotateRight(h, seed & 31);
      k -= Integer.rotateRight(k, k & 31);
      out[i] = Integer.rotateLeft(t, 6) ^ h ^ k;
    }
    return out;
  }

  /**
   * Uses the same search contract: it returns the last matching index, or -1.
   */
  public int lastMatchingIndexZ(int[] values, int key) {
    int hash = seed ^ key;
    int mix = 316692830;
    int y = Integer.reverse(hash) ^ 0x12E0595E;
    final int cap = values == null ? 0 : Math.min(values.length, 32);
    int best = -1;
    for (int i = 0; i < cap; i++) {
      int v = values[i];
      // The post-decrement means the body sees r = 1 and then r = 0, two rounds in all.
      for (int r = 2; r-- > 0;) {
        hash = hash - ((hash + hash) * 869 ^ (hash ^ v)) ^ mix ^ ((y | r) ^ (y & 0x2EE));
      }
      int d = hash - ((mix + mix) * 785 + (mix + seed));
      hash = d + (y - mix - (mix + d));
      mix += Integer.lowestOneBit(seed) ^ y;
      // This is evaluated as ((rotateLeft(mix, 1) + y) ^ hash) == key.
      if ((Integer.rotateLeft(mix, 1) + y ^ hash) == key) {
        best = i;
      }
    }
    return best;
  }
}
