/*
 * Deterministic bit-mixing routines that turn strings, int, long, double and byte arrays, string
 * maps and int matrices into chunks, counts, sorted values, buckets, bytes or packed longs. Each
 * method copies the seed field into local state, walks a bounded part of its input (64 characters
 * or steps, 32 elements, 16 by 16 cells), updates that state per item with rotations, shifts,
 * wrapping multiplies and data-dependent branches, and derives each output from it. No method
 * writes seed or any other field, so calls share nothing but the current seed. All int arithmetic
 * wraps modulo 2^32 and never throws on overflow.
 */
package app.hash49;

import hashing16.BitMixer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher4 {

  /**
   * Final, so the value the constructor sets stays fixed for the life of the instance.
   */
  public final long baseKey;
  /**
   * Starting state for every method; it is public and mutable, so changing it between calls
   * changes all later outputs.
   */
  public int seed = 560586;

  public MixHasher4() {
    this.baseKey = 473381496L;
  }

  /**
   * Takes at most the first 64 characters of s, with null treated as empty, and cuts them into
   * consecutive chunks; joining the parts in order reproduces that prefix, and empty input gives
   * an empty list.
   */
  public List<String> splitMixedForward(String s) {
    int h = seed;
    int L = Integer.reverseBytes(h) ^ 0x1c373d14;
    int s1 = 473382164;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = L + (s1 * L + (seed + s1));
      int sh = s1 & 31;
      int u = t + ((s1 << sh) + (t >> sh)) - ((h ^ c) - ((h | s1) ^ (h & 0x037E)));
      int m = u - ((s1 + u) * 537 + Integer.rotateRight(s1, c & 31));
      switch ((s1 ^ c) & 3) {
        case 0:
          h += (m - s1) ^ (h - seed);
          break;
        case 1:
          m ^= seed ^ s1 ^ (m - m);
          break;
        case 2:
          m = h >> (seed & 31);
          break;
        case 3:
          h ^= m ^ s1;
          break;
        default:
          s1 -= Integer.rotateLeft(m, sh) ^ ((h | h) ^ (h & 0x148));
          break;
      }
      s1 -= s1 ^ h;
      // h - h is zero, so the test holds whenever h is nonzero and L takes the mixed value; when h
      // is 0, s1 - s1 makes L zero.
      L = (h - h != h) ? (m + ((h << (seed & 31)) - (m + h))) : (s1 - s1);
      // The character is appended before the split test, so every chunk has at least one character
      // and no empty strings are produced.
      b.append(c);
      // a chunk ends whenever the mixed state hits this bit pattern
      if (((Integer.rotateLeft(s1, 8) + L ^ h) & 7) == 0) {
        parts.add(b.toString());
        b = new StringBuilder();
      }
    }
    // Characters after the last split point form the final chunk; it is missing only when the last
    // character itself closed a chunk.
    if (b.length() > 0) parts.add(b.toString());
    return parts;
  }

  /**
   * Builds one mixed value per element from the first 32 entries and insertion-sorts those values,
   * not the inputs; arr is only read, and null gives an empty array.
   */
  public int[] sortIntsInsertion(int[] arr, boolean asc) {
    int h = seed;
    int L = Integer.reverse(h) ^ 0x1c373d4c;
    int s1 = 473382220;
    int N = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[N];
    for (int i = 0; i < N; i++) {
      int v = arr[i];
      for (int k = 0; k < 2; k++) {
        if ((s1 ^ h) != 13) s1 ^= (h >> (L & 31)) + (Integer.lowestOneBit(seed) ^ L);
        else s1 += seed + s1;
      }
      int t = s1 - ((v + L) * 621 ^ Integer.rotateRight(h, v & 31));
      int m = t - ((t | h) ^ (t & 0x03BD));
      for (int k = 0; k < 4; k++) {
        if ((m ^ L) < h) L = Integer.rotateLeft(h, m & 31);
        else m += L + k;
      }
      h += (seed + m) * 317;
      s1 = m + (h << (h & 31));
      // + binds tighter than ^, so this is (rotateLeft(s1, 30) + L) ^ h; the other output
      // expressions of this shape parse the same way.
      out[i] = Integer.rotateLeft(s1, 30) + L ^ h;
    }
    for (int i = 1; i < N; i++) {
      int key = out[i];
      int j = i - 1;
      // With asc true, smaller earlier values shift right, so the result is non-increasing: [3, 1,
      // 2] becomes [3, 2, 1], because key 1 stays and key 2 moves 1 right and stops at 3. asc
      // false gives non-decreasing order, and the strict comparison keeps equal values in place,
      // so the sort is stable.
      while (j >= 0 && (asc ? (out[j] < key) : (out[j] > key))) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Keeps the first 64 characters but walks them from last to first, so each chunk holds its
   * characters in reverse order: with no split, "abc" yields ["cba"], and joining the parts gives
   * the reversed prefix.
   */
  public List<String> splitMixedBackward(String s) {
    int h = seed;
    int L = Integer.reverse(h) ^ 0x1c373b84;
    int s1 = 473381764;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = s1 + ((h >>> (s1 & 31)) + Integer.rotateRight(h, L & 31));
      // Each character updates either L or h here, never both.
      if ((Integer.reverse(h) ^ L) <= L) L = (L ^ ((L + L) * 843 ^ Integer.rotateLeft(L, t & 31))) - seed * t;
      else h = (t + L) * 833;
      int m = L - t;
      Integer.lowestOneBit(seed);
      for (int k = 0; k < 4; k++) {
        // (L | L) is L and L ^ (L & 0x0341) is L with those bits cleared, so each pass subtracts
        // that masked L minus a term that grows with the current m.
        m -= ((L | L) ^ (L & 0x0341)) - (seed + m) * 197;
      }
      s1 = m ^ (h ^ h ^ (seed + m) * 715);
      b.append(c);
      // Only bit 2 of the mixed word is tested, so a chunk closes whenever that one bit is clear.
      if (((Integer.rotateLeft(s1, 9) - L ^ h) & 4) == 0) {
        parts.add(b.toString());
        b = new StringBuilder();
      }
    }
    if (b.length() > 0) parts.add(b.toString());
    return parts;
  }

  /**
   * Multiplies each of the first 32 values by an integer factor from 1 to 128 and divides by |L| +
   * 1, which is at least 1. Both are positive, so signs are kept, zero stays zero, and NaN or
   * infinite inputs stay NaN or infinite.
   */
  public double[] scaleDoubles(double[] x) {
    int h = seed;
    int L = Integer.reverse(h) ^ 0x1c373ba8;
    int s = 473381800;
    int N = (x == null) ? 0 : Math.min(x.length, 32);
    double[] out = new double[N];
    for (int i = 0; i < N; i++) {
      long b = Double.doubleToLongBits(x[i]);
      // The cast keeps only the low 32 bits of the IEEE bit pattern, so the sign and exponent bits
      // do not enter v.
      int v = (int) b;
      int sh = v & 31;
      if ((h >>> sh) == s) {
        h = seed * L;
        s ^= Integer.rotateLeft(s, h & 31) ^ (h - seed);
      } else L += (s >> sh) + (L ^ h);
      L += Integer.rotateLeft(h, seed & 31) ^ (s - v);
      Integer.rotateLeft(s, sh);
      h = Integer.bitCount(v) ^ s;
      switch ((Integer.highestOneBit(seed) ^ s) & 3) {
        case 0:
          s -= s ^ h;
          break;
        case 1:
          s ^= (seed | h) ^ (h & 0x03D4);
          break;
        case 2:
          L -= (v + s) * 459 ^ ((L | v) ^ (L & 0x02B9));
          break;
        case 3:
          h += s ^ L;
          break;
        default:
          h = Integer.reverseBytes(L) ^ s;
          break;
      }
      // The mask keeps 7 bits, so the factor runs from 1.0 to 128.0; for example, a masked value
      // of 0x05 scales x[i] by 6.0.
      double num = x[i] * (((Integer.rotateLeft(s, 23) ^ h ^ L) & 0x7F) + 1.0);
      // L is widened to double before Math.abs, so even Integer.MIN_VALUE gives 2147483648.0, and
      // den ranges from 1 to 2^31 + 1.
      double den = Math.abs((double) L) + 1.0;
      out[i] = num / den;
    }
    return out;
  }

  /**
   * Backward splitter over the first 64 characters whose test looks only at bit 0, closing a chunk
   * whenever the mixed word is even.
   */
  public List<String> splitMixedParity(String s) {
    int h = seed;
    int L = Integer.reverseBytes(h) ^ 0x1c373da2;
    int s1 = 473382306;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int rs = c & 31;
      s1 ^= Integer.rotateLeft(h, rs) + (L >>> (seed & 31));
      for (int k = 3; k > 0; k--) {
        // k is 3, 2, 1, so L ^ k changes only L's two lowest bits and the comparison depends on
        // those bits alone.
        if ((L ^ k) <= L) L -= L * c + h * c;
        else L ^= Integer.rotateLeft(s1, s1 & 31);
      }
      h ^= (L & 0xD2 ^ (L | h)) - (h << rs);
      // L is rebuilt from s1 and the character only, so the L from the inner loop reaches later
      // steps only through h above.
      L = (s1 + c) * 383;
      b.append(c);
      if (((Integer.rotateLeft(s1, 22) + L ^ h) & 1) == 0) {
        parts.add(b.toString());
        b = new StringBuilder();
      }
    }
    if (b.length() > 0) parts.add(b.toString());
    return parts;
  }

  /**
   * Counts the first 32 keys, each stored as its trimmed text (null counted as "") plus a
   * lowercase hex suffix from 0 to 1f. The suffix comes from running state, so equal inputs may
   * land under different keys; the LinkedHashMap keeps first-appearance order.
   */
  public Map<String, Integer> countTrimmedHashKeys(String[] keys) {
    int h = seed;
    int L = Integer.reverseBytes(h) ^ 0x1c373c06;
    int s1 = 473381894;
    int N = (keys == null) ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> m = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < N; i++) {
      int hc = (keys[i] == null) ? 0 : keys[i].hashCode();
      int t = h - ((h >>> (h & 31)) ^ (h + s1) * 795);
      switch (Integer.rotateLeft(s1, seed & 31) & 3) {
        case 0:
          s1 -= (L | s1) ^ (L & 0x01B5);
          break;
        case 1:
          L ^= L << (t & 31);
          break;
        default:
          s1 += t ^ hc;
          break;
      }
      int r;
      // L ^ L is zero, so this branch runs when t is zero or negative.
      if ((L ^ L) >= t) {
        s1 += s1 - seed - (s1 - L);
        r = ((seed | L) ^ (L & 0x0033)) - (t >>> (L & 31));
      } else r = Integer.rotateLeft(s1, seed & 31);
      s1 = (s1 ^ r) + (t - hc);
      h = t ^ Integer.bitCount(hc);
      // Masking with 31 bounds the suffix value to 0..31, so toHexString yields one or two digits.
      String k = (keys[i] == null ? "" : keys[i].trim())
          + Integer.toHexString((Integer.rotateLeft(s1, 14) ^ h ^ L) & 31);
      Integer cVal = m.get(k);
      // A missing entry counts as 0, so a key's first appearance stores 1.
      m.put(k, (cVal == null ? 0 : cVal) + 1);
    }
    return m;
  }

  /**
   * Maps each of the first 32 values to one int; h and L carry from element to element, so each
   * output depends on every earlier value, and reordering the input changes later outputs.
   */
  public int[] mixInts(int[] arr) {
    int h = seed;
    int L = 0x1c373d66 ^ Integer.reverseBytes(h);
    int N = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[N];
    for (int i = 0; i < N; i++) {
      int v = arr[i];
      int t = (L + v) * 225 + (h + h);
      int s1 = (t << (t & 31)) + Integer.rotateLeft(h, v & 31);
      for (int k = 0; k < 4; k++) {
        h ^= (L + h) * 657 + (s1 - v);
        L = Integer.rotateRight(h, seed & 31) + s1 * h;
      }
      int r;
      // The branch asks whether h shifted by L's low five bits equals L; both paths derive r from
      // s1 and the current L and h.
      if ((h << (L & 31)) != L) {
        r = s1 - (L ^ h);
        h -= L ^ L;
      } else r = s1 ^ (Integer.lowestOneBit(v) ^ L);
      out[i] = Integer.rotateLeft(r, 31) ^ h ^ L;
    }
    return out;
  }

  /**
   * Hashes one int in a fixed number of steps; x enters only through mixed and lx.
   */
  public int mixInt(int x) {
    int[] buf = new int[3];
    int mixed = seed ^ x;
    int s = Integer.bitCount(mixed) ^ 0x1c373b2a;
    int lx = (x + 473381674) ^ (mixed ^ (Integer.highestOneBit(mixed) ^ s) ^ 473381674 * x);
    int R = 473381674 + (seed + s) * 357;
    buf[0] = lx ^ s;
    buf[1] = Integer.rotateRight(R, s & 31);
    buf[2] = (seed | s) ^ (s & 0x372);
    for (int i = 0; i < buf.length; i++) {
      int y = buf[i];
      // lx + y - (lx - y) equals 2 * y modulo 2^32, so lx cancels and the loop lowers s by twice
      // the sum of the three buffer entries.
      s -= lx + y - (lx - y);
    }
    return lx ^ (Integer.rotateLeft(R, 3) - s);
  }

  /**
   * Copies the entries of m in its iteration order, renaming each key to prefix + key + hex
   * suffix; a null map gives an empty map, and a null prefix acts as empty.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
    int h = seed;
    Integer.bitCount(h);
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (m == null) return out;
    if (prefix == null) prefix = "";
    int L = 473382076;
    for (Map.Entry<String, String> e : m.entrySet()) {
      // String.valueOf turns a null key into the text "null", which is then hashed like any other
      // key; values get the same conversion below.
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      int p = ((h | kh) ^ (h & 0x033F)) + (h - kh);
      // h ^ h is zero, so q is p - L.
      int q = (h ^ h) + (p - L);
      for (int i = 0; i < 2; i++) {
        if ((Integer.highestOneBit(p) ^ q) <= p) L ^= q + q;
        else L += p + p - (p >> (L & 31));
      }
      L ^= p + q;
      h = q - (((kh + L) * 499) ^ (Integer.bitCount(L) ^ q));
      int r = p - (L + L - (Integer.bitCount(h) ^ h));
      // toHexString prints the int as unsigned, giving 1 to 8 lowercase digits; if two entries
      // build the same new key, put keeps the later value.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(L, 10) - r ^ h), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Produces min(64, max(0, n)) longs, so zero or negative n gives an empty list. n also seeds R
   * through seed ^ n, so n = 64 and n = 100 both yield 64 values, but different ones.
   */
  public List<Long> generateLongsForward(int n) {
    int R = seed ^ n;
    int hh = Integer.reverse(R) ^ 0x1c373dea;
    int L = 473382378;
    List<Long> out = new ArrayList<Long>();
    int steps = Math.min(64, Math.max(0, n));
    for (int i = 0; i < steps; i++) {
      L = R + R - (L + hh) * 703;
      int t = R + (Integer.reverseBytes(R) ^ R ^ (R >> (R & 31)));
      int u = hh ^ t;
      if (u >= L) {
        int w = L ^ ((L | t) ^ (L & 0x0166) ^ (Integer.reverseBytes(L) ^ hh));
        L = w - (u ^ (hh + w));
      } else t = ((t & 0x01DE) ^ (t | hh)) + t * hh;
      R = t ^ ((seed + t) ^ (Integer.reverse(i) ^ hh));
      // hh ^ (hh ^ L) equals L, so this sets hh to L.
      hh ^= (hh ^ L);
      for (int k = 4; k > 0; k--) {
        // k runs 4 down to 1, so R + k <= R holds only when the addition wraps past
        // Integer.MAX_VALUE; otherwise R grows by R * hh.
        if (R + k <= R) L = hh - seed + (Integer.highestOneBit(hh) ^ hh);
        else R += R * hh;
      }
      // The int is sign-extended to long, but the shift by 32 pushes those bits out, and masking L
      // with 0xFFFFFFFFL keeps its sign out of the upper half, so the result has the mixed int on
      // top and L below.
      out.add((((long) (Integer.rotateLeft(L, 28) - hh ^ R) << 32) ^ (L & 0xFFFFFFFFL)));
    }
    return out;
  }

  /**
   * Backward splitter over the first 64 characters that closes a chunk when the two lowest bits of
   * the mixed word are clear.
   */
  public List<String> splitMixedReverseRotate(String s) {
    int h = seed;
    int L = 0x1c373afa ^ Integer.reverse(h);
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      // h stays equal to seed for the whole call and s1 restarts at 0 per character, so L after
      // the inner loop is the same every time; the split test therefore depends only on c and
      // seed, and a given character always makes the same decision.
      int s1 = L - L;
      for (int k = 0; k < 3; k++) {
        int t = s1 + h;
        // The last pass, k = 2, decides L: h * 867 when h * 539 exceeds 2, otherwise h rotated
        // right by 2.
        if (t * 539 > k) L = t * 867;
        else L = Integer.rotateRight(h, k & 31);
      }
      int r = Integer.rotateLeft(h, c & 31) - ((h | c) ^ (h & 0x00B5));
      b.append(c);
      if (((Integer.rotateLeft(r, 20) ^ h ^ L) & 3) == 0) {
        parts.add(b.toString());
        b = new StringBuilder();
      }
    }
    if (b.length() > 0) parts.add(b.toString());
    return parts;
  }

  /**
   * Folds the first 32 longs, last one first, into a 64-bit result; a null or empty array skips
   * the loop and returns a value fixed by seed alone.
   */
  public long hashLongs(long[] arr) {
    int h = seed;
    int L = Integer.reverseBytes(h) ^ 0x1c373ce3;
    int s1 = 473382115;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v64 = arr[n - 1 - i];
      // XOR of the high and low halves folds each long to 32 bits; for example,
      // 0x0000000100000001L gives v = 0.
      int v = (int) (v64 ^ (v64 >>> 32));
      int sh = h & 31;
      L += Integer.rotateLeft(h, sh);
      Integer.rotateRight(L, seed & 31);
      int t = seed ^ L;
      s1 = Integer.rotateLeft(L, sh) ^ t;
      // * binds before &, so the low two bits of the product pick the branch; values 2 and 3 both
      // take the default.
      switch ((L + v) * 319 & 3) {
        case 0:
          h += (h >> (s1 & 31)) + (L >> (v & 31));
          break;
        case 1:
          h ^= (L >> (s1 & 31)) + (L + h);
          break;
        default:
          s1 = h - h - (Integer.reverseBytes(s1) ^ h) ^ s1;
          break;
      }
    }
    // The high word is (rotateLeft(s1, 25) - L) ^ h, and the low word is s1 masked so its sign
    // does not spread into the upper half.
    return (((long) (Integer.rotateLeft(s1, 25) - L ^ h) << 32) ^ (s1 & 0xFFFFFFFFL));
  }

  /**
   * Renames keys to prefix + key + hex suffix, like prefixMapKeys, but with different mixing in
   * which h and L carry across entries in m's iteration order.
   */
  public Map<String, String> prefixMapKeysHashed(Map<String, String> m, String prefix) {
    int h = seed;
    int L = 0x1c373b9c ^ Integer.bitCount(h);
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (m == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      h ^= (h + h) * 693;
      int p = (seed ^ h) + (L + kh);
      int q = p + ((p | kh) ^ (p & 0x02EC));
      L = Integer.rotateRight(L, h & 31) + Integer.rotateLeft(L, kh & 31);
      for (int i = 3; i > 0; i--) {
        // L - (L + kh) is -kh, so every pass leaves L at -kh and h drops by kh * kh each time, by
        // 3 * kh * kh modulo 2^32 in all.
        L -= L + kh;
        h -= L * L;
      }
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(q, 31) + L ^ h), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 whose mixed candidate equals x, or -1 when none
   * matches or arr is null; arr[i] reaches the comparison only through the mixing.
   */
  public int indexOfMixed(int[] arr, int x) {
    int R = x ^ seed;
    int L = Integer.reverseBytes(R) ^ 0x1c373d27;
    int hh = 473382183;
    int N = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < N; i++) {
      int v = arr[i];
      int t = L ^ hh;
      L = t + (hh + t) * 517;
      R = (R ^ (R - v) + ((v | R) ^ (R & 0xC2))) - (((seed | L) ^ (L & 0x018C)) + (L - L));
      // hh - (hh + R - s) leaves s - R, so each pass sets hh to its own unsigned shift minus R.
      for (int k = 0; k < 2; k++) hh -= hh + R - (hh >>> (hh & 31));
      int u = L + hh;
      hh -= u * 357 ^ u * 491;
      int cand = (Integer.rotateLeft(hh, 26) + L ^ R);
      // Later matches overwrite idx, so the last matching position wins.
      if (cand == x) idx = i;
    }
    return idx;
  }

  /**
   * Forward splitter over the first 64 characters that tests bit 2 of the mixed word.
   */
  public List<String> splitMixedRotate(String s) {
    int h = seed;
    int L = Integer.reverse(h) ^ 0x1c373b30;
    int s1 = 473381680;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      h ^= Integer.rotateRight(L, s1 & 31) - (s1 + seed) * 481;
      L = L + (((L | seed) ^ (L & 0x038E)) - (h >>> (h & 31))) + ((h | c) ^ (h & 0x02C2) ^ (h + seed));
      switch ((L ^ s1) & 3) {
        case 0:
          L += s1 - L + (h + L) * 231;
          break;
        case 1:
          h += (s1 >> (L & 31)) ^ ((h | seed) ^ (h & 0x020A));
          break;
        case 2:
          h -= s1 ^ Integer.reverseBytes(s1);
          break;
        case 3:
          L += ((s1 + c) * 967) ^ Integer.rotateRight(s1, c & 31);
          break;
        default:
          h = Integer.lowestOneBit(h) ^ s1;
          break;
      }
      int t = L + h;
      // t ^ t is zero, so s1 is 0 from the second character on, and the split test reduces to bit
      // 2 of (-L) ^ h.
      s1 = t ^ t;
      b.append(c);
      if (((Integer.rotateLeft(s1, 5) - L ^ h) & 4) == 0) {
        parts.add(b.toString());
        b = new StringBuilder();
      }
    }
    if (b.length() > 0) parts.add(b.toString());
    return parts;
  }

  /**
   * Counts trimmed keys with a 0..1f hex suffix; no string content enters acc, h or t, so the
   * suffix sequence is the same for any array of the same length and seed.
   */
  public Map<String, Integer> countTrimmedKeys(String[] keys) {
    int h = seed;
    Integer.reverseBytes(h);
    int N = (keys == null) ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> m = new LinkedHashMap<String, Integer>();
    int acc = 473382172;
    for (int i = 0; i < N; i++) {
      if (keys[i] != null) keys[i].hashCode();
      int t = h ^ acc;
      for (int k = 3; k > 0; k--) {
        // Parsed as acc -= (acc + acc) ^ rotateLeft(t, acc & 31), because + binds before ^.
        acc -= acc + acc ^ Integer.rotateLeft(t, acc & 31);
        h -= acc * k ^ t - seed;
      }
      String key = (keys[i] == null ? "" : keys[i].trim())
          + Integer.toHexString((t ^ (Integer.rotateLeft(acc, 27) ^ h)) & 31);
      Integer cVal = m.get(key);
      m.put(key, (cVal == null ? 0 : cVal) + 1);
    }
    return m;
  }

  /**
   * Returns min(length, 32) bytes, empty for null input; the byte cast keeps only the low 8 bits
   * of each mixed int y.
   */
  public byte[] scrambleBytes(byte[] data, int salt) {
    int R = salt ^ seed;
    int hh = Integer.bitCount(R) ^ 0x1c373dd6;
    int L = 473382358;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      int x = data[i] & 0xFF;
      // The loop runs once with k = 1, so the rotate is by 0 and leaves L unchanged.
      for (int k = 1; k > 0; k--) {
        if ((L * L) == R) L -= R + R + (seed * R);
        else L += Integer.rotateRight(L, (k - 1) & 31) - (hh + hh) * 895;
      }
      int rot = hh ^ Integer.rotateRight(R, L & 31);
      // rot ^ rot is zero, so t equals rot.
      int t = rot - (rot ^ rot);
      hh = t - Integer.rotateLeft(R, t & 31);
      int y = Integer.rotateLeft(L, 17) - hh ^ R;
      out[i] = (byte) y;
    }
    return out;
  }

  public int hashIntA(int x) {
    int R = seed ^ x;
    int hh = Integer.reverseBytes(R) ^ 0x1c373d88;
    // Shifting by hh's low five bits drops up to 31 of the constant's high bits.
    int L = (473382280 << (hh & 31));
    int s1B = (0x1c373d88 | x) ^ 0x1c373d00;
    int m;
    if (Integer.rotateLeft(s1B, x & 31) > L) {
      L -= (s1B << (L & 31)) - Integer.rotateLeft(L, seed & 31);
      m = s1B + (seed + s1B);
    } else {
      m = seed * hh;
    }
    int tmp = (m ^ Integer.rotateLeft(m, seed & 31)) * hh;
    // - binds before ^, so tmp - tmp is 0 and p equals L.
    int p = tmp - tmp ^ L;
    // Parsed as hh ^ (hh - seed).
    int q = hh ^ hh - seed;
    int r = p ^ q;
    return Integer.rotateLeft(r - ((p << (r & 31)) - (x + r)), 6) - q ^ p;
  }

  /**
   * Selection sort over mixed values: with asc true, each pass moves the largest remaining value
   * to position i, so [2, 5, 1] becomes [5, 2, 1]; asc false gives non-decreasing order.
   */
  public int[] sortIntsSelection(int[] arr, boolean asc) {
    int h = seed;
    int hh = Integer.bitCount(h) ^ 0x1c373a7d;
    int L = 473381501;
    int N = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[N];
    for (int i = 0; i < N; i++) {
      int v = arr[i];
      int t = L + L * hh;
      switch ((Integer.highestOneBit(hh) ^ hh) & 3) {
        case 1:
          h -= h * v;
          break;
        case 0:
          h ^= (hh + hh) * 13 + h * hh;
          break;
        default:
          t ^= hh * h;
          break;
      }
      int[] mBuf = new int[3];
      mBuf[0] = hh * t;
      mBuf[1] = (v + hh);
      mBuf[2] = (t | hh) ^ (t & 0x00C5);
      for (int k = 0; k < mBuf.length; k++) {
        int mi = mBuf[k];
        // Each pass recomputes hh from mi, h and seed alone, so the value leaving the loop comes
        // from mBuf[2].
        hh = (Integer.bitCount(mi) ^ h) - (h - seed);
      }
      // t ^ t is zero, so L becomes t.
      L = t + (t ^ t);
      int u = (hh + h) * 25;
      // u is shifted right arithmetically by its own low five bits, 0 to 31, so it keeps its sign.
      hh = u >> (u & 31);
      h += hh + hh ^ hh - seed;
      out[i] = Integer.rotateLeft(L, 29) - hh ^ h;
    }
    for (int i = 0; i < N; i++) {
      int bestIdx = i;
      for (int j = i + 1; j < N; j++) {
        if (asc ? out[j] > out[bestIdx] : out[j] < out[bestIdx]) bestIdx = j;
      }
      int t = out[i];
      out[i] = out[bestIdx];
      // A swap can carry an equal value past another, so this ordering is not stable; when bestIdx
      // is i the swap changes nothing.
      out[bestIdx] = t;
    }
    return out;
  }

  public byte[] scrambleBytesReverse(byte[] data, int salt) {
    int R = salt ^ seed;
    int hh = Integer.reverseBytes(R) ^ 0x1c373bee;
    int L = 473381870;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      // The byte is read signed, so 0x80 to 0xFF arrive as -128 to -1 and feed the shifts and
      // highestOneBit as negative ints.
      int x = data[i];
      int p = hh * L;
      int q = R - (L + p);
      int w = p ^ (L ^ q);
      int t = q ^ (Integer.rotateRight(q, seed & 31) + (q >>> (q & 31)));
      switch (Integer.rotateRight(L, t & 31) & 3) {
        case 1:
          // L ^ L cancels, so L becomes x's highest one bit: 0 for x = 0, 64 for x = 100, and
          // Integer.MIN_VALUE for any negative byte.
          L ^= Integer.highestOneBit(x) ^ L;
          break;
        case 2:
          L = (w ^ t) + (Integer.reverse(L) ^ t);
          break;
        case 3:
          L += t >> (x & 31);
          break;
        default:
          w += t + t;
          break;
      }
      R = t - (x * L ^ (seed + t) * 267);
      hh = w - (Integer.bitCount(L) ^ R);
      int y = Integer.rotateLeft(L, 29) + hh ^ R;
      out[i] = (byte) y;
    }
    return out;
  }

  public Map<String, Integer> countTrimmedHexKeys(String[] keys) {
    int h = seed;
    int L = 0x1C373C7E ^ Integer.reverse(h);
    int N = (keys == null) ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> m = new LinkedHashMap<String, Integer>();
    int s = 473382014;
    for (int i = 0; i < N; i++) {
      int kh = (keys[i] == null) ? 0 : keys[i].hashCode();
      Integer.reverseBytes(h);
      for (int t = 0; t < 2; t++) {
        int tmp = (seed + L) * 31;
        // The second pass rotates by the h from the first, so the two passes can give different
        // results.
        h = Integer.rotateRight(s, h & 31) + tmp;
      }
      L = (h >>> (L & 31)) ^ (h * kh);
      s = L + h;
      for (int j = 3; j > 0; j--) {
        Integer.rotateLeft(s, L & 31);
        // h | h is h, and h ^ (h & 0x01C2) clears those bits, so every pass sets s to h with mask
        // 0x01C2 removed.
        s = (h | h) ^ (h & 0x01C2);
      }
      h ^= kh + h - ((s | h) ^ (s & 0x01AC));
      String key = (keys[i] == null ? "" : keys[i].trim())
          + Integer.toHexString((Integer.rotateLeft(s, 8) ^ h ^ L) & 31);
      Integer cVal = m.get(key);
      m.put(key, (cVal == null ? 0 : cVal) + 1);
    }
    return m;
  }

  public Map<String, Integer> countHexSuffixedKeys(String[] keys) {
    int h = seed;
    int L = 0x1C373BB2 ^ Integer.reverseBytes(h);
    int N = (keys == null) ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> m = new LinkedHashMap<String, Integer>();
    int s = 473381810;
    for (int i = 0; i < N; i++) {
      int kh = (keys[i] == null) ? 0 : keys[i].hashCode();
      int rs = L & 31;
      h = h + (L + s) * 503 + (L >>> rs);
      for (int j = 2; j > 0; j--) {
        // s - (s - kh) is kh, so the true branch sets s to the key's hash.
        if ((Integer.reverseBytes(seed) ^ s) >= L) s -= s - kh;
        else s ^= s << rs;
      }
      for (int t = 0; t < 3; t++) {
        L += Integer.rotateRight(L, seed & 31);
        h -= L * L;
      }
      int u = L ^ (L * L + L * seed);
      L = u - (((s | u) ^ (s & 0x0203)) + (s - s))
          ^ ((h | h) ^ (h & 0x0069) ^ (seed + s) * 167);
      String key = (keys[i] == null ? "" : keys[i].trim())
          + Integer.toHexString((Integer.rotateLeft(s, 17) ^ h ^ L) & 31);
      Integer cVal = m.get(key);
      m.put(key, (cVal == null ? 0 : cVal) + 1);
    }
    return m;
  }

  /**
   * Folds up to 32 elements, last first, and packs (rotateLeft(L, 21) + s) ^ h above L.
   */
  public long hashLongsAlt(long[] arr) {
    int h = seed;
    int s = Integer.bitCount(h) ^ 0x1c373b20;
    int L = 473381664;
    int N = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < N; i++) {
      long v64 = arr[N - 1 - i];
      // h ^ h is zero, so t is seed + s.
      int t = (h ^ h) + (seed + s);
      for (int k = 0; k < 4; k++) {
        if ((Integer.reverse(h) ^ s) >= h) s += (h + s) * 247 ^ ((h | s) ^ (h & 0x0307));
        else s -= t ^ t;
      }
      L = t ^ Integer.bitCount(h);
      for (int k = 3; k >= 0; k--) {
        if ((s ^ k) > s) s ^= h ^ h;
        else h = (L + k) * 793;
      }
      h += h - h ^ ((h | s) ^ (h & 0x0376));
    }
    return (((long) (Integer.rotateLeft(L, 21) + s ^ h) << 32) ^ (L & 0xFFFFFFFFL));
  }

  public int[] sortIntsSelectionAlt(int[] arr, boolean asc) {
    int h = seed;
    int s = 0x1c373cdd ^ Integer.reverse(h);
    int N = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[N];
    for (int i = 0; i < N; i++) {
      int v = arr[i];
      Integer.reverse(seed);
      for (int k = 0; k < 2; k++) {
        // h ^ h is zero, so s is 0 before each h update and output.
        s = h ^ h;
      }
      // With s at 0 the rotate, OR and mask terms drop out, leaving h ^ ((seed ^ h) - (h >>> (h &
      // 31))), since - binds before ^.
      h = ((h ^ (seed ^ h) - (h >>> (h & 31))) + Integer.rotateRight(s, 29) | s) ^ (s & 0x2A2);
      out[i] = Integer.rotateLeft(473382109, 15) - s ^ h;
    }
    for (int i = 0; i < N; i++) {
      int bestIdx = i;
      for (int j = i + 1; j < N; j++) {
        if (asc ? (out[j] > out[bestIdx]) : (out[j] < out[bestIdx])) bestIdx = j;
      }
      int t = out[i];
      out[i] = out[bestIdx];
      out[bestIdx] = t;
    }
    return out;
  }

  /**
   * Groups mixed values from the first 32 entries into at most six buckets keyed 0 to 5; bucket
   * order follows first use.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
    int h = seed;
    int hh = Integer.bitCount(h) ^ 0x1c373d51;
    int s = 473382225;
    int N = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < N; i++) {
      // Elements are read last to first, so each bucket lists its values in reverse input order.
      int ord = arr[N - 1 - i];
      s += (s ^ hh) + (hh >>> (h & 31));
      int p = h + ((h + ord) * 741 ^ (s + h));
      int q = p ^ ((p + hh) * 533 + (Integer.highestOneBit(p) ^ s));
      int r = q + q;
      h = r ^ (r * r + (seed + s));
      for (int k = 4; k > 0; k--) {
        if ((s >> (k & 31)) >= s) s -= (hh << (seed & 31)) ^ (s + h);
        else h -= Integer.rotateRight(h, h & 31) ^ ((h | hh) ^ (h & 0x020F));
      }
      // Masking with 0x7FFFFFFF clears the sign bit before %, which in Java keeps the dividend's
      // sign; a mixed value of -1 masks to 2147483647 and lands in bucket 1.
      int key = (((Integer.rotateLeft(s, 17) + hh ^ h) & 0x7FFFFFFF) % 6);
      List<Integer> listVal = m.get(key);
      if (listVal == null) {
        listVal = new ArrayList<Integer>();
        m.put(key, listVal);
      }
      // The stored value is ord ^ hh, not the input itself.
      listVal.add(ord ^ hh);
    }
    return m;
  }

  public byte[] scrambleBytesRotate(byte[] data, int salt) {
    int R = salt ^ seed;
    int hh = Integer.reverseBytes(R) ^ 0x1c373d4f;
    int L = 473382223;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      // data[i] enters signed, so high bytes contribute negative values.
      int t = hh ^ ((hh + R) * 513 - (data[i] ^ L));
      L += t + R;
      for (int j = 0; j < 2; j++) {
        L ^= (Integer.lowestOneBit(seed) ^ L) + Integer.rotateLeft(t, R & 31);
      }
      int u = t - ((R | t) ^ (R & 0x011D));
      hh = u - (seed + u);
      int y = (Integer.rotateLeft(L, 30) ^ R) ^ hh;
      out[i] = (byte) y;
    }
    return out;
  }

  public List<Long> generateLongsRotating(int n) {
    int R = seed ^ n;
    int hh = Integer.reverse(R) ^ 0x1c373dc9;
    int L = 473382345;
    List<Long> out = new ArrayList<Long>();
    int steps = Math.min(64, Math.max(0, n));
    for (int i = 0; i < steps; i++) {
      int t = hh - (L * L + (L - seed));
      for (int k = 3; k > 0; k--) {
        if (((R | L) ^ (R & 0x0341)) <= 16) t += Integer.rotateLeft(t, L & 31);
        else R -= L ^ k;
      }
      hh = t + (t ^ R);
      // L - (L + i - X), with X = reverse(seed) ^ L, simplifies to X - i, so the step index is
      // subtracted from that mix.
      L -= L + i - (Integer.reverse(seed) ^ L);
      // Packs (rotateLeft(L, 19) - hh) ^ R above L masked to 32 bits, the same layout as the
      // forward generator.
      out.add(((((long) (Integer.rotateLeft(L, 19) - hh ^ R)) << 32) ^ (L & 0xFFFFFFFFL)));
    }
    return out;
  }

  public int hashIntB(int x) {
    int R = seed ^ x;
    int hh = Integer.reverseBytes(R) ^ 0x1c373d07;
    int L = R + 473382151;
    L *= 851;
    int m = 0x1c373d07 ^ (hh ^ x) ^ (L * L);
    for (int i = 2; i > 0; i--) {
      // Both comparisons are signed on wrapped sums, and the two passes may take different
      // branches as hh and L change.
      if (hh + m > L) hh = m * x ^ (L + m) * 809;
      else L += Integer.reverse(hh) ^ hh;
    }
    return Integer.rotateLeft(m, 28) ^ L ^ hh;
  }

  public int hashIntC(int x) {
    int R = seed ^ x;
    int hh = Integer.bitCount(R) ^ 0x1c373c35;
    int s = 473381941;
    int L = R - (R + hh);
    for (int j = 0; j < 3; j++) {
      // Parsed as ((reverse(L) ^ 0x1c373c35) + rotateLeft(hh, 21)) ^ (4 - seed); hh is fixed
      // during the loop, so the passes differ only through L.
      L = (Integer.reverse(L) ^ 0x1c373c35) + Integer.rotateLeft(hh, 21) ^ 4 - seed;
    }
    int m = L ^ (Integer.lowestOneBit(seed) ^ hh) + (0x15 ^ (0x1c373c35 | L));
    // The branch comes from the low two bits of (473381941 + hh) * 269, which depends on x only
    // through hh.
    switch ((473381941 + hh) * 269 & 3) {
      case 0:
        hh -= Integer.lowestOneBit(seed) ^ hh;
        break;
      case 1:
        s = 0x1c373c35 ^ ((0x1c373c35 | m) ^ 0x14) + (x + hh);
        break;
      default:
        hh -= x * 473381941;
        break;
    }
    int r = m + (seed + hh) - (Integer.bitCount(s) ^ hh);
    return Integer.rotateLeft(s, 26) + hh ^ r;
  }

  public int hashIntD(int x) {
    // x enters only through this scramble call on a freshly created BitMixer; the rest mixes its
    // result with seed.
    int s = new BitMixer().scramble(x);
    int R = s ^ seed;
    int hh = Integer.reverse(R) ^ 0x1c373c40;
    int L = R * hh;
    int sh = s & 31;
    // Shifts bind before ^, so this is ((hh * hh) ^ (hh >> sh) ^ L) + L.
    int s1 = (hh * hh ^ hh >> sh ^ L) + L;
    int s2 = hh + (hh << sh ^ R - s1);
    switch ((R + s1) * 19 & 3) {
      case 0:
        R ^= R >> sh ^ ((s2 | s1) ^ (s2 & 0x0057));
        break;
      case 1:
        s2 ^= s1 + s2 - (R >>> (s1 & 31));
        break;
      default:
        R -= s1 ^ s2;
        break;
    }
    return Integer.rotateLeft(R * R, 10) - s2 ^ R;
  }

  public byte[] scrambleBytesAlt(byte[] data, int salt) {
    int R = salt ^ seed;
    int hh = Integer.bitCount(R) ^ 0x1c373abf;
    int L = 473381567;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      int x = data[i] & 0xFF;

      int j = 1;
      // The loop body runs once, with j - 1 equal to 0 inside it.
      while (j > 0) {
        if (Integer.rotateRight(R, R & 31) > hh) hh ^= (L * L) - (L ^ R);
        else hh += (L + (j - 1)) * 855 + (seed + R);
        j--;
      }

      hh += ((hh | R) ^ (hh & 0x03D3)) - (Integer.lowestOneBit(hh) ^ R);
      L -= Integer.rotateLeft(hh, seed & 31) ^ (Integer.bitCount(L) ^ L);
      // R += L + R doubles R and adds L.
      R += L + R;
      int y = (Integer.rotateLeft(L, 23) ^ R) ^ hh;
      out[i] = (byte) y;
    }
    return out;
  }

  /**
   * Yields min(64, max(0, n)) longs like the other generators, but feeds the index counting down,
   * j from steps - 1 to 0, into the mixing.
   */
  public List<Long> generateLongsReversed(int n) {
    int R = seed ^ n;
    int hh = Integer.reverseBytes(R) ^ 0x1C373D30;
    int L = 473382192;
    List<Long> out = new ArrayList<Long>();
    int steps = Math.min(64, Math.max(0, n));
    for (int i = 0; i < steps; i++) {
      int j = steps - 1 - i;

      int t = (Integer.reverse(j) ^ hh) + (L - j);

      for (int k = 0; k < 3; k++) {
        R ^= (hh ^ seed) - (t >> (seed & 31));
        // Parsed as hh += (hh - R) ^ (t >> k), since shifts bind after - but before ^.
        hh += hh - R ^ t >> (k & 31);
      }

      int u = R ^ (j + R) * 263;
      // u - u is zero, leaving rotateRight(u, seed & 31) ^ t.
      L = u - u ^ Integer.rotateRight(u, seed & 31) ^ t;
      R = u ^ (seed + hh);
      // hi is the int widened with sign extension; the shift by 32 below pushes those upper bits
      // out.
      long hi = Integer.rotateLeft(L, 8) + hh ^ R;
      out.add((((hi) << 32)) ^ (L & 0xFFFFFFFFL));
    }
    return out;
  }

  public byte[] scrambleBytesShift(byte[] data, int salt) {
    int R = salt ^ seed;
    int hh = Integer.reverseBytes(R) ^ 0x1c373ca6;
    int L = 473382054;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      // The byte is read signed, so x & 31 and (x + hh) see negative values for bytes 0x80 and
      // above.
      int x = data[i];
      int t = R - (L + x);
      int sh = x & 31;
      hh ^= L << sh;
      int u = L - (t << (t & 31));
      L = u ^ u * hh;
      R = t ^ (hh + L) * 83;
      for (int k = 0; k < 2; k++) {
        L ^= (R + L) * 661;
      }
      switch ((Integer.highestOneBit(seed) ^ R) & 3) {
        case 0:
          hh ^= ((R | L) ^ (R & 0x01D4)) - (R << (seed & 31));
          break;
        case 1:
          L ^= L << (R & 31);
          break;
        case 2:
          L -= (R << sh) + (x + hh) * 949;
          break;
        default:
          R += (L >> sh) + (L - R);
          break;
      }
      int y = Integer.rotateLeft(L, 23) - hh ^ R;
      out[i] = (byte) y;
    }
    return out;
  }

  /**
   * Mixes up to 16 rows and 16 cells per row, row by row; null rows are skipped, rows may differ
   * in length, and a null or empty matrix returns a value fixed by seed.
   */
  public long hashMatrix(int[][] rows) {
    int h = seed;
    int L = Integer.reverse(h) ^ 0x1c373e13;
    int N = (rows == null) ? 0 : Math.min(rows.length, 16);
    for (int i = 0; i < N; i++) {
      int[] row = rows[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          // mBuf is rebuilt for each cell, and the loop below XORs each of its entries, scaled,
          // into q.
          int[] mBuf = new int[4];
          int v = rows[i][j];
          int t = Integer.bitCount(L) ^ 0x1c373e13;
          int sh = L & 31;
          int p = t + (h >>> sh);
          int q = (473382419 << sh) + ((p | v) ^ (p & 0x0163)) - p * v;
          mBuf[0] = Integer.reverse(v) ^ 0x1c373e13;
          mBuf[1] = q >> 19;
          mBuf[2] = p ^ 0x1c373e13;
          mBuf[3] = q * p;
          for (int k = 0; k < mBuf.length; k++) {
            q ^= mBuf[k] * 473382419 ^ (473382419 + p) * 91;
          }
          L = Integer.rotateRight(473382419, p & 31) ^ q;
          // h is rebuilt from L alone, so each cell carries only L and h into the next.
          h = 0x1c373e13 ^ L;
        }
      }
    }
    // The high word is (rotateLeft(473382419, 1) - L) ^ h, so the last cell's L and h decide it.
    return (((long) (Integer.rotateLeft(473382419, 1) - L ^ h) << 32) ^ (473382419 & 0xFFFFFFFFL));
  }

}
