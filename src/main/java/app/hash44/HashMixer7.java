/*
 * Provides deterministic scrambling routines keyed by the mutable seed field: integer mixers, byte
 * and double array transforms, string digests and splitters, tally maps, key-renaming maps and
 * gcd-based combiners. Each method keeps its mixing state (usually work, h and s) in locals that
 * start from seed and a fixed constant, then updates that state once per input element. Results
 * therefore depend only on the arguments and on seed at call time, and calls need no particular
 * order. Inputs are capped (strings at 64 characters, arrays at 32 entries, matrices at 16 by 16,
 * sequences at 64 values), and null inputs act as empty ones. One method first routes its input
 * through Hasher.mixValue.
 */
package app.hash44;

import app.hash50.Hasher;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The only per-instance data is the two fields, and no method writes either, so one instance gives
 * repeatable results for as long as seed is left alone.
 */
public final class HashMixer7 {
  public final long salt = 161134300L;
  /**
   * Every method reads this as its key. It is public and non-final, so assigning it changes every
   * later result.
   */
  public int seed = 349090;

  public List<String> splitTokens(final String input) {
    int work = seed;
    int h = Integer.bitCount(work) ^ 0x99ab87f;
    int s = 161134719;
    String text = input == null ? "" : input;
    // A 100-character input is read only at indices 0 to 63, and a null input yields an empty
    // list.
    int len = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    int i = 0;
    while (i < len) {
      char c = text.charAt(i);
      for (int k = 3; k >= 0; k--) {
        if ((h ^ k) >= work) { s ^= ((s | h) ^ s & 0x34b) - h * h; } else { h -= (work + work) * 71 ^ (s + s) * 157; }
      }
      int t;
      if ((s + s) * 881 >= c) {
        h += Integer.reverseBytes(h) ^ h;
        t = work + h;
      } else {
        t = ((h | h) ^ h & 0x190) + Integer.rotateRight(s, work & 31);
      }
      int state = s + t;
      // Only the character's low five bits set the shift, so 'a' (97) and 'A' (65) both shift by
      // 1.
      int shift = c & 31;
      h = h << shift ^ Integer.rotateRight(state, shift);
      s = state - h * state;
      // The character is appended before the boundary test, so no token is ever empty. A token
      // closes when bits 1 and 2 of the mixed value (mask 6) are both zero.
      buf.append(c);
      if (((Integer.rotateLeft(s, 25) - h ^ work) & 6) == 0) { out.add(buf.toString()); buf.setLength(0); }
      ++i;
    }
    // Flushing the open tail means that concatenating the tokens reproduces the read prefix
    // exactly.
    if (buf.length() > 0) out.add(buf.toString());
    return out;
  }

  public int mixPair(final int left, final int right) {
    // XOR makes the first mix ignore the order of left and right. Later, left alone re-enters
    // through Integer.highestOneBit(left), so the two arguments do not play the same role.
    int x = right ^ left ^ seed;
    int s = 161134699;
    int h = Integer.reverse(x) ^ 0x99ab86b;
    for (int i = 0; i < 2; i++) {
      s ^= (h ^ seed) - (x << (s & 31));
      x -= s + seed - (Integer.reverseBytes(seed) ^ h);
    }
    // Subtraction binds tighter than XOR, so h - x is formed first and then XORed with the
    // rotation and with x.
    int a = x ^ (Integer.rotateRight(x, s & 31) ^ h - x);
    for (int i = 0; i < 4; i++) {
      h = h - (seed + a - (Integer.bitCount(a) ^ s)) + (Integer.reverse(seed) ^ a);
    }
    int f = Integer.highestOneBit(left) ^ h ^ (h ^ a) ^ s;
    return Integer.rotateLeft(f, 21) ^ a ^ (h ^ ((f | h) ^ f & 0x75) - (a ^ a));
  }

  public long foldMatrix(final int[][] m) {
    int work = seed;
    int h = Integer.reverse(work) ^ 0x99ab8c5;
    int s = 161134789;
    // A null matrix gives zero rows and the fold of the initial state. Null rows are skipped
    // without touching the state.
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][j];
        int t = work ^ Integer.rotateLeft(s, seed & 31);
        work = t + (t - s - Integer.rotateRight(s, t & 31));
        s += (s ^ s) - Integer.rotateRight(h, work & 31);
        h -= s ^ seed;
        // The low two bits of h * v pick one of four updates. A value v of 0 always takes case 0,
        // because the product is 0.
        switch ((h * v) & 3) {
          case 0: work = Integer.bitCount(seed) ^ h; break;
          case 1: s -= (v + h) * 173 - Integer.rotateRight(s, s & 31); break;
          case 2: s ^= (h + h) * 629; break;
          default: s = Integer.highestOneBit(v) ^ h;
        }
      }
    }
    // The int result is sign-extended by the cast, but shifting by 32 discards those bits. Masking
    // s to 32 unsigned bits stops a negative s from flipping the high half: s = -1 contributes
    // 0xFFFFFFFF, not all ones.
    long foldHi = (long) (Integer.rotateLeft(s, 2) + h ^ work);
    return (foldHi << 32) ^ (s & 0xFFFFFFFFL);
  }

  public int scrambleInt(final int x) {
    int a = seed ^ x;
    int base = 0x99ab85e ^ Integer.bitCount(a);
    int t = base ^ x ^ base >>> (a & 31);
    int b = base + ((Integer.highestOneBit(seed) ^ t) + (t + base));
    int u = t ^ b * seed + t * b;
    int v = u ^ b - u;
    // The shift comes from x's low five bits. Because >> keeps the sign, a shift of 31 makes v >>
    // shift either 0 or -1, so the selector is then 0 or 3.
    int shift = x & 31;
    switch ((v >> shift) & 3) {
      case 0: b -= (b << (b & 31)) + (v ^ a); break;
      case 1: b ^= b >> shift; break;
      case 2: a -= (Integer.reverseBytes(seed) ^ v) - (v ^ a); break;
      default: a += a - seed;
    }
    // This evaluates as (rotateLeft(v, 23) - b) ^ a, since subtraction binds tighter than XOR.
    return Integer.rotateLeft(v, 23) - b ^ a;
  }

  public String asciiDigest(final String s) {
    int work = seed;
    int h = Integer.reverseBytes(work) ^ 0x99ab81b;
    int state = 161134619;
    String text = s == null ? "" : s;
    int len = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      text.charAt(i);
      int twN = 2;
      // Two rounds churn state and h. State is overwritten from work just below, so these rounds
      // carry forward only through h.
      for (int t = 0; t < twN; t++) {
        state -= ((seed | state) ^ state & 0x3bc) + (h - state);
        h += (state | state) ^ state & 0x2c7;
      }
      state = work >>> (work & 31);
      int spin = work ^ work * h;
      work = spin ^ spin << (state & 31);
      // Masking with 63 and adding 32 keeps every output character between space (32) and
      // underscore (95). For example, a mixed value whose low six bits are 33 yields 65, 'A'. The
      // output length equals the number of characters read.
      sb.append((char) (((Integer.rotateLeft(state, 17) + h ^ work) & 63) + 32));
    }
    return sb.toString();
  }

  public Map<String,Integer> countOccurrences(final String[] arr) {
    int work = seed;
    int h = Integer.reverseBytes(work) ^ 0x99ab8c3;
    int s = 161134787;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String,Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String v = arr[i];
      // Null and the empty string both hash to 0 and both key as "", so at the same position they
      // drive the state identically.
      int vh = (v == null ? 0 : v.hashCode());
      int t = work + (s - h);
      if (((s | t) ^ s & 0x33d) > vh) {
        int m = h ^ (Integer.bitCount(vh) ^ s ^ t * s);
        h = m + ((m >>> (t & 31)) - (m << (m & 31)));
      } else {
        s += ((seed | h) ^ h & 0xe5) + (Integer.reverseBytes(t) ^ s);
      }
      int u = t - ((t | h) ^ t & 0x28);
      for (int k = 0; k < 2; k++) {
        u ^= h ^ h;
        h ^= h - s + (Integer.highestOneBit(k) ^ h);
      }
      work = (s + u) * 415;
      s = Integer.rotateRight(h, seed & 31);
      // The key is the trimmed entry plus the suffix value 0 to 31 in hex ("0" to "1f"). Keys can
      // coincide: "a1" with suffix 1 and "a" with suffix 0x11 both become "a11" and share one
      // count.
      String base = arr[i] == null ? "" : arr[i].trim();
      String key = base + Integer.toHexString((Integer.rotateLeft(s, 21) - h ^ work) & 31);
      // A key starts at 1 on first sight and gains 1 per repeat. LinkedHashMap keeps keys in
      // first-insertion order.
      Integer prev = map.get(key);
      int val = (prev == null) ? 1 : prev + 1;
      map.put(key, val);
    }
    return map;
  }

  public List<String> splitReversed(final String input) {
    int work = seed;
    int h = Integer.reverseBytes(work) ^ 0x99ab993;
    int s = 161134995;
    String text = input == null ? "" : input;
    int len = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    int i = 0;
    while (i < len) {
      // Walks the capped prefix backwards, so a 100-character input is read from index 63 down to
      // 0, not its last 64 characters.
      char c = text.charAt(len - 1 - i);
      int t = work - (work * work ^ Integer.rotateRight(s, seed & 31));
      int u = t ^ ((t | c) ^ t & 0x15) ^ Integer.lowestOneBit(c) ^ Integer.rotateRight(s, h & 31);
      s ^= Integer.rotateRight(u, s & 31) - ((u | u) ^ u & 0x23f);
      work = u ^ u * s;
      for (int k = 0, lim = 2; k < lim; k++) {
        h = h - ((h | seed) ^ h & 0x1ae) - seed;
      }
      buf.append(c);
      // A token closes when the lowest bit of the mixed value is zero. Tokens hold characters in
      // reverse order, so joining them gives the reversed prefix.
      if (((Integer.rotateLeft(s, 23) - h ^ work) & 1) == 0) { out.add(buf.toString()); buf.setLength(0); }
      ++i;
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out;
  }

  public Map<String,String> rekeyMap(final Map<String,String> src, final String prefix) {
    int work = seed;
    int h = Integer.reverse(work) ^ 0x99ab784;
    int s = 161134468;
    Map<String,String> out = new LinkedHashMap<>();
    // A null source returns an empty map, and a null prefix acts as empty.
    if (src == null) return out;
    String p = (prefix == null ? "" : prefix);
    // Entries are visited in the source's iteration order, and the state carries from one entry to
    // the next, so reordering the source changes every following suffix.
    for (Map.Entry<String,String> e : src.entrySet()) {
      // String.valueOf turns a null key into "null", so kh is always defined.
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      int shift = h & 31;
      int t = s - Integer.rotateLeft(s, shift);
      h ^= h - kh - (t >> shift);
      int u = (t + work) * 159 ^ h << (kh & 31);
      for (int i = 0; i < 2; i++) { work -= h * u; h += Integer.bitCount(h) ^ work; }
      s = u - (work - u ^ work * u);

      for (int i = 0; i < 3; i++) {
        if (((s | h) ^ s & 0x1b) < s) { h += work - seed; } else { h = (h ^ s) - (work ^ s); }
      }

      // The suffix is the full mixed int in unsigned hex, one to eight digits: -1 gives "ffffffff"
      // and 26 gives "1a". If two entries produce the same newKey, the later put replaces the
      // earlier value.
      String newKey = p + k + Integer.toHexString(Integer.rotateLeft(s, 18) - h ^ work);
      // A null value is stored as the string "null".
      String val = String.valueOf(e.getValue());
      out.put(newKey, val);
    }
    return out;
  }

  public long euclidMix(final int a, final int b) {
    int h = a ^ b ^ seed;
    int t = (Integer.reverse(h) ^ 0x99ab7d7) - (h - a);
    int rot = Integer.rotateLeft(t, t & 31);
    // With wrapping arithmetic the constant cancels, so s starts equal to seed.
    int s = 161134551 - (161134551 - seed);
    for (int i = 0; i < 4; i++) { if (rot * rot != i) s *= t; else s ^= rot ^ s; }
    int m = s + s * rot;
    // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 rather than leaving
    // it negative. Adding 1 plus a low byte (0 to 255) makes both operands at least 1.
    long x = Math.abs((long) a) + (rot & 0xff) + 1L;
    long y = Math.abs((long) b) + (m & 0xff) + 1L;
    // Euclid's algorithm on the two adjusted operands
    while (true) {
      // Each pass turns (x, y) into (y, x mod y), and when the new x is 0, prev holds the gcd. For
      // example, (12, 8) becomes (8, 4), then (4, 0), returning 4. If x starts below y, the first
      // pass only swaps them.
      long prev = x;
      x = y;
      if (x == 0L) {
        // The int term is rot ^ (rotateLeft(m, 27) + t), because + binds tighter than ^. It is
        // sign-extended to long before being XORed with the gcd.
        return prev ^ (rot ^ Integer.rotateLeft(m, 27) + t);
      }
      y = prev % x;
    }
  }

  public Map<String,Integer> tallyStrings(final String[] arr) {
    int work = seed;
    int h = Integer.reverseBytes(work) ^ 0x99ab8a3;
    int s = 161134755;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String,Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String v = arr[i]; int vh = (v == null ? 0 : v.hashCode());

      int t = s + (Integer.reverseBytes(work) ^ s);
      h -= Integer.lowestOneBit(work) ^ h ^ t * t;
      Integer.rotateRight(t, t & 31);
      for (int kk = 0; kk < 2; kk++) {
        work = h * t;
      }
      int u = work ^ seed * t;
      // The entry's hash enters through s and work, so equal strings at different positions
      // usually get different suffixes as the state advances.
      s = t - (u + vh);
      work = u - (vh + h);

      // The suffix is the mixed value masked to 0 to 31, written in hex.
      String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(s, 18) ^ work ^ h) & 31);
      Integer prev = map.get(key);
      int val = (prev == null) ? 1 : prev + 1;
      map.put(key, val);
    }
    return map;
  }

  public Map<String,Integer> tallyHashes(final String[] arr) {
    int work = seed;
    int h = Integer.reverse(work) ^ 0x99ab7d0;
    int s = 161134544;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String,Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String v = arr[i]; int vh = (v == null ? 0 : v.hashCode());

      s ^= h - s;
      for (int t = 0; t < 2; t++) { work ^= s * work; h ^= h * h ^ (work ^ work); }
      // The low five bits of vh choose how far work is shifted left, so strings whose hashes share
      // those bits shift work alike.
      int u = h ^ (h >>> (h & 31) ^ work << (vh & 31));
      h = u ^ (vh ^ u) + (s ^ u);

      String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(s, 26) - h ^ work) & 31);
      Integer prev = map.get(key);
      int val = (prev == null) ? 1 : prev + 1;
      map.put(key, val);
    }
    return map;
  }

  public List<String> splitChunks(final String input) {
    int work = seed;
    int h = Integer.bitCount(work) ^ 0x99ab968;
    int s = 161134952;
    String text = input == null ? "" : input;
    int len = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    int i = 0;
    while (i < len) {
      char c = text.charAt(len - 1 - i);
      int e2 = s - ((h ^ work) - work * c);
      int e1 = work ^ e2;
      h ^= (e2 ^ e2) + e1;
      // The low two bits of work * h choose how h, e1 or e2 is adjusted. Case 1 also shifts by the
      // character's low five bits.
      switch ((work * h) & 3) {
        case 0: h += work; break;
        case 1: {
          int shift = c & 31;
          e1 = Integer.rotateRight(work, shift) ^ e2 >> shift;
          e2 += e1;
          break;
        }
        case 2: e2 += e1; break;
        case 3: h ^= seed * e2 ^ (h + c) * 439; break;
        default: e2 -= e2 + e2;
      }
      work ^= h + work + (work - work);
      s = Integer.rotateLeft(e2, e2 & 31);
      buf.append(c);
      // A token closes when bit 2 (mask 4) of the mixed value is clear.
      if (((Integer.rotateLeft(s, 27) - h ^ work) & 4) == 0) { out.add(buf.toString()); buf.setLength(0); }
      ++i;
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out;
  }

  public long gcdFold(final int a, final int b) {
    int h = a ^ b ^ seed;
    int s = 161135192;
    int t = (Integer.bitCount(h) ^ 0x99aba58) - ((h >>> (a & 31)) - (h + h) * 899);
    int u = h - (t - 161135192) ^ Integer.reverseBytes(161135192);
    // Cases 0 and 1 replace s, while the other selector values triple u (u += u + u) and leave s
    // at its constant.
    switch ((t + a) & 3) {
      case 0: s = 161135192 + (t - a - ((u | 0x99aba58) ^ u & 0x1ec)); break;
      case 1: s = 161135192 - ((u + t) * 711 - -377225664); break;
      default: u += u + u;
    }
    int m = s - ((u + seed) * 753 + (seed + t) * 479);
    // Both operands are at least 1, and MIN_VALUE widens safely to 2147483648, so the Euclid loop
    // below always ends with a positive gcd.
    long p = Math.abs((long) a) + (u & 0xff) + 1L;
    long q = Math.abs((long) b) + (m & 0xff) + 1L;
    // Euclid's algorithm on the two adjusted operands
    while (true) {
      long prev = p;
      p = q;
      if (p == 0L) {
        // The gcd is XORed with u ^ (rotateLeft(m, 11) + t), which is sign-extended from int.
        return prev ^ (u ^ Integer.rotateLeft(m, 11) + t);
      }
      q = prev % p;
    }
  }

  public byte[] scrambleBytes(final byte[] b, final int key) {
    int h = key ^ seed;
    int t = Integer.bitCount(h) ^ 0x99ab921;
    int s = 161134881;
    // The output length always equals the number of bytes processed, and null input gives an empty
    // array.
    int n = (b == null) ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[n]; int i = 0;
    while (i < n) {
      byte v = b[i];
      int mk = h + Integer.rotateRight(h, s & 31);
      int u = s + ((mk | t) ^ mk & 0x388);
      int w = u ^ mk;
      h = mk - (w - w);
      int m = u + (h + v - t * t);
      // A negative byte such as -1 gives shift 31, and m >> 31 is then 0 or -1, so only cases 0
      // and 3 can follow.
      int shift = v & 31;
      int spread = m >> shift;
      switch (spread & 3) {
        case 0: h += Integer.lowestOneBit(v) ^ m; break;
        case 1: t += spread - (h - h); break;
        case 2: m ^= ((h | h) ^ h & 0x31c) + m * t; break;
        case 3: t += m - seed + (t + t) * 373; break;
        default: t ^= Integer.rotateRight(h, seed & 31) + (seed + m) * 935;
      }
      s = m - (h - v + (m << shift));
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(s, 28) ^ h ^ t);
      ++i;
    }
    return out;
  }

  public int[] histogramChars(final String s0) {
    int work = seed;
    int h = Integer.reverse(work) ^ 0x99abaa8;
    int s = 161135272;
    String text = s0 == null ? "" : s0;
    int len = Math.min(text.length(), 64);
    // There are fifteen buckets. Each character adds 1 to 4 to one bucket, so the bucket total
    // lies between len and 4 * len.
    int[] hist = new int[15];
    for (int i = 0; i < len; i++) {
      char c = text.charAt(i);
      int t = h ^ h + work + (work ^ work);
      s ^= s - work - t * work;
      if (s - seed >= 12) { t ^= work ^ Integer.bitCount(t); s = seed * s ^ s; }
      // A fresh parts array is built for each character. All three entries are subtracted into
      // work below, so they feed the bucket index.
      int[] parts = new int[3];
      work = Integer.rotateLeft(t, c & 31) + (Integer.lowestOneBit(seed) ^ t);
      h = t + (((t | c) ^ t & 0xcc) - work * seed);
      parts[0] = seed + work;
      parts[1] = h * s;
      parts[2] = c ^ h;
      for (int k = 0; k < 3; k++) work -= parts[k] ^ s ^ (Integer.lowestOneBit(work) ^ work);
      // Clearing the sign bit before the modulo keeps idx in 0 to 14. Java's % keeps the sign of
      // the left operand, so -7 % 15 would be -7.
      int idx = ((Integer.rotateLeft(s, 17) - h ^ work) & 0x7fffffff) % 15;
      hist[idx] += (h & 3) + 1;
    }
    return hist;
  }

  public long[] prefixSums(final int[] x) {
    int work = seed;
    int h = Integer.reverseBytes(work) ^ 0x99ab7ec;
    int s = 161134572;
    int n = (x == null) ? 0 : Math.min(x.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = x[i];
      s -= (work + seed) * 213 - Integer.rotateRight(s, seed & 31);
      int a = (h >>> (v & 31)) + (s >> (seed & 31));
      int m = a ^ a - work;
      for (int k = 0; k < 3; k++) work -= work ^ s;
      work -= (Integer.lowestOneBit(work) ^ work) + ((work | m) ^ work & 0x182);
      h = (m + work) * 743 - work * work;

      long low = (long) s & 0xffffffffL;
      // The high half is the mixed int shifted up and the low half is s as unsigned, so XOR joins
      // them without overlap.
      long mixed = ((long) (Integer.rotateLeft(s, 4) - h ^ work) << 32) ^ low;
      // acc is a running sum whose long addition wraps silently on overflow. out[i] holds the sum
      // of the first i + 1 mixed values.
      acc += mixed;

      out[i] = acc;
    }
    return out;
  }

  public Map<String,Integer> tallyWords(final String[] arr) {
    int work = seed;
    int h = Integer.reverse(work) ^ 0x99abaa4;
    int s = 161135268;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String,Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String v = arr[i];
      int vh = (v == null ? 0 : v.hashCode());
      int t = s + h;
      int e0 = t * 57 ^ t * 689;
      work -= (vh + work) * 575;
      for (int kk = 0; kk < 4; kk++) e0 -= (e0 | h) ^ e0 & 0x2a;
      int lim = 4;
      // The loop runs four times, with lim at 4, 3, 2 and 1. When work shifted by h's low bits is
      // at most lim, e0 - e0 adds zero; otherwise h gains highestOneBit(work) ^ h.
      do {
        h += work << (h & 31) <= lim ? e0 - e0 : Integer.highestOneBit(work) ^ h;
      } while (--lim > 0);
      s = e0 - Integer.rotateRight(h, e0 & 31);

      String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(s, 7) + h ^ work) & 31);
      Integer prev = map.get(key);
      int val = (prev == null) ? 1 : prev + 1;
      map.put(key, val);
    }
    return map;
  }

  public Map<String,Integer> tallyFrequencies(final String[] arr) {
    int work = seed;
    int h = 0x99aba58 ^ Integer.bitCount(work);
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String,Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String v = arr[i];
      int vh = (v == null ? 0 : v.hashCode());
      // h accumulates work ^ vh for every entry, so each suffix depends on all earlier entries.
      h += work ^ vh;
      int t = (seed + h) * 171 + (h ^ work) ^ ((h | work) ^ h & 0x30a);
      int u;
      // The signed comparison of reversed t against t chooses whether work is also updated before
      // u is formed.
      if ((Integer.reverse(t) ^ h) > t) {
        work ^= ((work | work) ^ work & 0x150) - (work >>> (vh & 31));
        u = t - (seed ^ work ^ ((work | h) ^ work & 0x2ff));
      } else {
        u = t + ((h ^ t) + (h + t) * 385);
      }

      String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(u, 11) - h ^ work) & 31);
      Integer prev = map.get(key);
      int val = (prev == null) ? 1 : prev + 1;
      map.put(key, val);
    }
    return map;
  }

  public long foldRows(final int[][] m) {
    int work = seed;
    int h = Integer.reverseBytes(work) ^ 0x99ab70d;
    int s = 161134349;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        // Reads each row right to left within its first 16 columns, so a 20-column row is read at
        // indices 15 down to 0.
        int v = m[i][cols - 1 - j];
        int t = s - (s * v - (s - work));
        for (int k = 0; k < 4; k++) {
          int u = ((h | v) ^ h & 0x12d) + (work + h) * 201;
          work = u - (u + t) * 339;
        }
        s = (work >> (t & 31)) + t;
        for (int k = 0; k < 3; k++) {
          work ^= v;
          h = (s + work) * 139 ^ (Integer.highestOneBit(s) ^ s);
        }
        h ^= s ^ s;
        // XOR with work twice cancels, so work leaves each element equal to highestOneBit(seed),
        // which is 262144 for the initial seed 349090.
        work ^= Integer.highestOneBit(seed) ^ work;
      }
    }
    long hi = (long) (Integer.rotateLeft(s, 15) + h ^ work);
    // As in the other folds, the high half comes from the mixed int and the low half from s,
    // masked so its sign cannot reach the high half.
    return (hi << 32) ^ (s & 0xFFFFFFFFL);
  }

  public int combineInts(final int a, final int b) {
    int rb = Integer.reverseBytes(b ^ a ^ seed);
    int s = 161135258;
    int t = 161135258 - a;

    int e0 = a + 161135258 ^ (rb ^ 0x99aba9a);
    int cmp = 0x99aba9a ^ e0;
    int e1;
    // A signed comparison of cmp with t (the constant minus a) selects one of the two ways e1 is
    // derived.
    if (cmp <= t) {
      s = 161135258 * t + (Integer.reverseBytes(seed) ^ e0);
      e1 = e0 ^ (s >>> (s & 31)) + (Integer.reverse(e0) ^ t);
    } else {
      e1 = e0 - (cmp - Integer.rotateRight(t, 26));
    }

    // The loop runs once with i = 0, so t << (i & 31) is t itself.
    for (int i = 0; i < 1; i++) {
      s -= s ^ e1;
      t = (t + seed) * 329 + (t << (i & 31));
    }
    // This evaluates as t ^ (rotateLeft(s, 9) + e1).
    return t ^ Integer.rotateLeft(s, 9) + e1;
  }

  public String[] splitStrings(final String input) {
    int work = seed;
    int h = Integer.reverseBytes(work) ^ 0x99ab77b;
    String text = input == null ? "" : input;
    int len = Math.min(text.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    int i = 0;
    while (i < len) {
      char c = text.charAt(len - 1 - i);

      // work is 0 after each pass and h becomes h ^ R ^ h, which is R =
      // Integer.reverse(161134459). So both values are the same at the start of every character's
      // mixing, whatever came before.
      for (int k = 0, lim = 4; k < lim; k++) {
        work = h - h;
        h = h ^ Integer.reverse(161134459) ^ (h ^ work);
      }

      int e1 = work + ((h | c) ^ h & 0x210);
      int e2 = h - (e1 - h);
      work = (e1 ^ (e1 ^ 0x99ab77b)) + (e2 - e2 ^ (Integer.highestOneBit(e2) ^ e2));
      h = e2 - ((work + e2) * 657 + (e2 + c));

      buf.append(c);
      // A token closes when bit 0 of the mixed value is zero.
      boolean atBoundary = ((Integer.rotateLeft(161134459, 25) ^ work ^ h) & 1) == 0;
      if (atBoundary) { list.add(buf.toString()); buf.setLength(0); }
      i++;
    }
    if (buf.length() > 0) list.add(buf.toString());
    // An empty input gives a zero-length array.
    return list.toArray(new String[0]);
  }

  public long[] cumulativeLongs(final int[] x) {
    int work = seed;
    int h = Integer.bitCount(work) ^ 0x99ab80c;
    int s = 161134604;
    int n = (x == null) ? 0 : Math.min(x.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = x[i];
      int w = work ^ v;
      // This compares signed ints, so the branch also turns on whether v flips work's sign bit.
      if (w >= work) {
        int shift = h & 31;
        s = work >> shift ^ work << shift;
        h -= w + (work - h);
      } else {
        work += h >> (work & 31) ^ Integer.rotateLeft(h, seed & 31);
      }

      for (int m2 = 2; m2 > 0; m2--) {
        h = (h ^ (h << (seed & 31)) + Integer.rotateLeft(s, v & 31)) + (s + m2);
      }

      s = s + ((seed + work) * 775 ^ Integer.rotateLeft(work, work & 31)) ^ ((seed | h) ^ h & 0x3d9 ^ h * v);
      h ^= h - v ^ h * s;
      work = work - (h + v) ^ (Integer.reverse(v) ^ s);
      // Shift binds tighter than &, and & tighter than ^, so this is acc ^= (hi << 32) ^ (s &
      // mask). out[i] is the running XOR of all mixed values so far.
      acc ^= (long) (Integer.rotateLeft(s, 17) + h ^ work) << 32 ^ s & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  public Map<String,Integer> countLabels(final String[] arr) {
    int work = seed;
    int h = Integer.reverse(work) ^ 0x99aba01;
    int s = 161135105;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String,Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String v = arr[i];
      int vh = (v == null ? 0 : v.hashCode());

      int e0 = h ^ ((h | s) ^ h & 0x1b2);
      s -= e0 + seed - (e0 ^ work);
      // The two work terms cancel even with overflow, so e1 is just vh.
      int e1 = work - (work - vh);
      int e2 = s * e1;
      h = e1 - vh - e2 - (s >> (s & 31));
      // Two bits of bitCount(seed) ^ s choose how work is rebuilt from e1, e2 and h.
      switch ((Integer.bitCount(seed) ^ s) & 3) {
        case 0: work = e1 - ((Integer.reverse(e1) ^ h) - (h << (h & 31))); break;
        case 1: work = e1 + (e2 + (e1 >> (vh & 31))); break;
        default: work = e1 + Integer.rotateLeft(h, h & 31);
      }

      String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(s, 9) ^ work ^ h) & 31);
      Integer prev = map.get(key);
      int val = (prev == null) ? 1 : prev + 1;
      map.put(key, val);
    }
    return map;
  }

  public byte[] mixBytes(final byte[] b, final int key) {
    int h = key ^ seed;
    int t = Integer.reverse(h) ^ 0x99ab93c;
    int s = 161134908;
    int n = (b == null) ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[n]; int i = 0;
    while (i < n) {
      byte v = b[i];
      int shift = h & 31;
      int rot = Integer.rotateLeft(s, shift);
      s = rot ^ t * seed;
      // t is shifted right by h's low five bits with its sign kept, and a shift of 0 leaves it
      // unchanged.
      t >>= shift;
      int z2 = s * v;
      h = z2 ^ ((z2 | seed) ^ z2 & 0x355) - (t - seed);
      // This holds for example when v is 0, since z2 is then s * 0.
      if (z2 == v) {
        s = h + h - (h << (h & 31));
      } else {
        h += (t + s) * 743 - v * h;
      }
      // Only the low 8 bits of the mixed int are kept in the output byte.
      out[i] = (byte) (Integer.rotateLeft(s, 31) + t ^ h);
      ++i;
    }
    return out;
  }

  public byte[] hashBytes(final byte[] b, final int key) {
    int h = key ^ seed;
    int t = Integer.bitCount(h) ^ 0x99ab91b;
    int s = 161134875;
    int n = (b == null) ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = b[i];

      int e2 = t ^ (h << (t & 31)) + Integer.rotateLeft(t, s & 31);
      t = e2 + (Integer.rotateLeft(e2, e2 & 31) - (s + e2));
      int m = s - t * h;
      Integer.rotateLeft(m, v & 31);

      // Each pass computes t - (t - h + 0), so after the loop t equals h.
      for (int c = 0; c < 3; c++) t -= t - h + (m ^ m);

      s = m ^ (t << (m & 31)) + v * m;
      // The cast keeps the low 8 bits of (rotateLeft(s, 18) + t) ^ h.
      out[i] = (byte) (Integer.rotateLeft(s, 18) + t ^ h);
    }
    return out;
  }

  public double[] scaleDoubles(final double[] x) {
    int work = seed;
    int h = Integer.reverse(work) ^ 0x99ab821;
    int s = 161134625;
    int n = (x == null) ? 0 : Math.min(x.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the IEEE-754 encoding enter the mix, so 1.0 and 2.0, whose low
      // words are both 0, feed the same bits.
      int bits = (int) Double.doubleToLongBits(x[i]);
      for (int k = 0; k < 3; k++) { work -= s + bits + (work + s) * 419; s += Integer.rotateLeft(s, seed & 31); }
      int shift = bits & 31;
      int a = s ^ (Integer.rotateRight(h, shift) ^ (s ^ work));
      int e2;
      if (Integer.rotateLeft(h, shift) > bits) {
        work -= (work + work) * 223 ^ a - h;
        e2 = h + a;
      } else {
        e2 = a * work ^ (a ^ h);
      }
      int m1 = a + e2;
      work += (work + m1) * 991 + m1 * work;
      s = m1 - ((m1 + work) * 81 ^ Integer.rotateLeft(work, shift));
      // The multiplier is 1 to 128 and the divisor |h| + 1 is at least 1. The result therefore
      // keeps x's sign, zero stays zero, and NaN and infinity pass through. For example, x = 2.0
      // with factor 3 and h = -5 gives 2 * 3 / 6 = 1.0.
      out[i] = x[i] * (((Integer.rotateLeft(s, 25) + h ^ work) & 127) + 1.0) / (Math.abs((double) h) + 1.0);
    }
    return out;
  }

  public int mixScalar(final int p) {
    int t = Integer.reverse(seed ^ p) ^ 0x99ab9eb;
    // p enters both bit-reversed and plain, and t already carries seed ^ p.
    int mix = (Integer.reverse(p) ^ t) + (t + 161135083) * 929;
    int e3 = t - (mix - p);
    switch ((Integer.reverseBytes(161135083) ^ 0x99ab9eb) & 3) {
      case 0: mix ^= (e3 >>> 11) - (e3 + 161135083); break;
      case 1: e3 -= Integer.rotateLeft(e3, p & 31); break;
      case 2: mix += p + e3 ^ 0x133573d6; break;
      default: e3 += (seed + 161135083) * 737;
    }
    // This evaluates as (rotateLeft(constant, 9) - e3) ^ mix.
    return Integer.rotateLeft(161135083, 9) - e3 ^ mix;
  }

  public Map<String,Integer> tallyKeys(final String[] arr) {
    int work = seed;
    int h = Integer.reverseBytes(work) ^ 0x99ab793;
    int s = 161134483;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String,Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String v = arr[i];
      int vh = (v == null ? 0 : v.hashCode());
      int rot = Integer.rotateRight(work, s & 31);
      Integer.rotateLeft(rot, vh & 31);
      Integer.bitCount(rot);
      // rot and seed are fixed inside this loop, so h is reduced by the same amount four times.
      for (int k = 0; k < 4; k++) h -= (seed | rot) ^ rot & 0x39f;
      s = rot + h * work;
      work = Integer.lowestOneBit(work) ^ h ^ (s ^ h);

      String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(s, 25) ^ work ^ h) & 31);
      Integer prev = map.get(key);
      int val = (prev == null) ? 1 : prev + 1;
      map.put(key, val);
    }
    return map;
  }

  public int findMatchIndex(final int[] values, final int target) {
    int h = seed ^ target;
    int s = Integer.reverse(h) ^ 0x99ab8b7;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    // -1 means no match. It is also returned for a null or empty array.
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // Two bits of the rotated h decide the step: 0 toggles h's bit at seed's highest one bit, 1
      // adds a constant to s, and 2 or 3 adds a rotation of s.
      int pick = Integer.rotateRight(h, seed & 31) & 3;
      if (pick != 0) {
        s += pick != 1 ? Integer.rotateLeft(s, seed & 31) : 161134775 + s;
      } else {
        h ^= Integer.highestOneBit(seed);
      }
      h = h + ((Integer.bitCount(s) ^ s) - (v ^ s)) ^ (161134775 + s) * 713;
      s -= (0x99ab8b7 ^ h) + (Integer.bitCount(s) ^ s);
      // Scanning continues after a match, so the last match wins: matches at indices 2 and 5
      // return 5.
      if ((Integer.rotateLeft(161134775, 14) + s ^ h) == target) found = i;
    }
    return found;
  }

  public double[] weightDoubles(final double[] x) {
    int work = seed;
    int h = Integer.bitCount(work) ^ 0x99ab7ca;
    int s = 161134538;
    int n = (x == null) ? 0 : Math.min(x.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(x[i]);
      h = h + work + Integer.rotateRight(s, s & 31);
      work += s - s + (h + h);
      int t = s & 0x30e ^ (s | work) ^ (Integer.lowestOneBit(1) ^ h);
      // The loop runs once, setting t to 0 and work to h shifted left by its own low five bits.
      for (int k = 0; k < 1; k++) {
        t = work - work;
        work = h << (h & 31);
      }
      s = t - ((seed + t) * 685 - (h << (bits & 31))) ^ bits + h + (Integer.highestOneBit(h) ^ h);
      // This scales x exactly as in scaleDoubles: a factor from 1 to 128 over |h| + 1.
      out[i] = x[i] * (((Integer.rotateLeft(s, 3) + h ^ work) & 127) + 1.0) / (Math.abs((double) h) + 1.0);
    }
    return out;
  }

  public long gcdMix(final int a, final int b) {
    int h = a ^ b ^ seed;
    int t = Integer.reverseBytes(h) ^ 0x99aba3c;
    // XOR binds loosest, so u is the constant XORed with (t - t) - (h - t), which is t - h.
    int u = 0x99aba3c ^ t - t - (h - t);
    int m = t ^ u * t;
    Integer.bitCount(a);
    for (int i = 0; i < 3; i++) m -= (Integer.bitCount(u) ^ m) - (seed ^ u);
    int r = h - (u + h) * 621;
    // x gets r's low byte and y gets u's, and the added 1 keeps both at least 1 before the Euclid
    // loop.
    long x = Math.abs((long) a) + (r & 0xff) + 1L;
    long y = Math.abs((long) b) + (u & 0xff) + 1L;
    // Euclid's algorithm on the two adjusted operands
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        // The gcd is XORed with r ^ (rotateLeft(u, 13) + m).
        return prev ^ (r ^ Integer.rotateLeft(u, 13) + m);
      }
      y = prev % x;
    }
  }

  public Map<String,String> prefixKeys(final Map<String,String> src, final String prefix) {
    int work = seed;
    int h = Integer.bitCount(work) ^ 0x99ab703;
    int s = 161134339;
    Map<String,String> out = new LinkedHashMap<>();
    if (src == null) return out;
    String p = (prefix == null ? "" : prefix);
    Iterator<Map.Entry<String,String>> it = src.entrySet().iterator();
    while (it.hasNext()) {
      // parts is rebuilt for each entry, and all three values are folded into h by the loop below.
      int[] parts = new int[3];
      Map.Entry<String,String> e = it.next();
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      int shift = kh & 31;
      h ^= (s ^ h) - Integer.rotateRight(h, shift);
      parts[0] = (kh | s) ^ s & 0x159;
      parts[1] = Integer.rotateRight(h, shift);
      parts[2] = seed ^ work;
      for (int j = 0; j < 3; j++) h += s - seed + ((parts[j] | work) ^ work & 0x1ef);
      s += h ^ s;
      int t = work ^ (s ^ h) - (work ^ h);
      work = t ^ (Integer.highestOneBit(s) ^ t);
      // The loop runs once with r = 0, so step is 0. In the else branch this makes s ^= h ^ s,
      // leaving s equal to h.
      for (int r = 0; r < 1; r++) {
        if ((h + h) * 321 == work) {
          int rot = Integer.rotateLeft(s, h & 31);
          h = Integer.rotateLeft(h, shift) + rot;
        } else {
          int step = r & 31;
          int rot = Integer.rotateRight(s, step);
          s ^= Integer.rotateRight(h, step) ^ rot;
        }
      }
      // The key is the prefix, then the key text ("null" if null), then the mixed int in one to
      // eight hex digits; a colliding key keeps the last value. A null value is stored as "null".
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(s, 3) + h ^ work), String.valueOf(e.getValue()));
    }
    return out;
  }

  public Map<String,Integer> tallyTokens(final String[] arr) {
    int work = seed;
    int h = Integer.bitCount(work) ^ 0x99aba93;
    int s = 161135251;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String,Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String v = arr[i];
      int vh = (v == null ? 0 : v.hashCode());
      // steps is captured before the loop, so its second entry uses s and h as they stood on
      // entry, not after the first pass.
      int[] steps = {work + work, (s + h) * 197};
      for (int k = 0; k < 2; k++) work += (Integer.highestOneBit(work) ^ work) + steps[k] * h;
      work ^= (work >>> (vh & 31)) + (Integer.highestOneBit(vh) ^ s);
      // h is reset to s squared for each entry, so its previous value reaches the key only through
      // work and s.
      h = s * s;
      int lim = 2;
      do {
        if ((Integer.bitCount(lim) ^ h) > s) {
          work ^= h;
        } else {
          s -= h ^ s ^ ((s | h) ^ s & 0x38);
        }
      } while (--lim > 0);

      String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(s, 14) - h ^ work) & 31);
      Integer prev = map.get(key);
      int val = (prev == null) ? 1 : prev + 1;
      map.put(key, val);
    }
    return map;
  }

  public int foldInt(final int x) {
    int a = seed ^ x;
    int r = Integer.reverseBytes(a) ^ 0x99aba05;
    int t = a ^ 161135109 * r;
    int q = (t | r) ^ t & 0x51;
    int u = t + (x + t);
    for (int k = 2; k > 0; k--) {
      // u ^ (u ^ r) cancels u, so w is r. Each pass then sets u to (r + seed) ^ ((q | k) ^ q &
      // 0x1ab), and the last pass (k = 1) decides it.
      int w = u ^ (u ^ r);
      u = w + seed ^ ((q | k) ^ q & 0x1ab);
    }
    // q and a seed-dependent rotation of u are summed, rotated by 29, added to r and finally XORed
    // with u.
    return Integer.rotateLeft(q + Integer.rotateLeft(u, seed & 31), 29) + r ^ u;
  }

  public List<Long> sequenceLongs(final int count) {
    int h = seed ^ count;
    int s = 161135103;
    int t = Integer.reverse(h) ^ 0x99ab9ff;
    List<Long> out = new ArrayList<>();
    // count is clamped to 0 through 64: -5 gives an empty list and 100 gives 64 values. The seed ^
    // count above still uses the unclamped count.
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int back = n - 1 - i;
      int e;
      if (h * t >= s) {
        s = s + seed ^ s + t;
        e = h - ((h << (s & 31)) - (h + h));
      } else {
        e = h + Integer.rotateLeft(t, s & 31);
      }
      t -= (t | t) ^ t & 0x2f0;
      s += seed + s;
      int u = e ^ Integer.rotateLeft(s, t & 31);
      for (int k = 0; k < 1; k++) {
        if (s * u >= s) {
          u ^= s - seed ^ (u + t) * 77;
        } else {
          s += Integer.bitCount(k) ^ u ^ s + u;
        }
      }
      int w = back * t;
      h = u ^ (w ^ w);
      // Each value packs the mixed int in its high half and s as unsigned in its low half.
      out.add((long) (Integer.rotateLeft(s, 22) + t ^ h) << 32 ^ s & 0xffffffffL);
    }
    return out;
  }

  public int rehashInt(final int x) {
    // A fresh Hasher is made per call, and its mixValue result, not x, drives everything below, so
    // the output depends on Hasher as well as seed.
    int y = new Hasher().mixValue(x);
    int h = seed ^ y;
    int s = 161134352;
    int t = Integer.bitCount(h) ^ 0x99ab710;
    int shift = y & 31;
    int u = t + (Integer.rotateRight(161134352, shift) + t * y);
    int w = h - (u - y);
    for (int k = 1; k >= 0; k--) {
      if ((s ^ w) >= k) {
        u -= Integer.lowestOneBit(u) ^ w;
      } else {
        s -= (s | u) ^ s & 0x1bb;
      }
    }
    int m = s ^ (s >>> shift) + ((u | w) ^ u & 0x186);
    // The low two bits of m - y choose whether w is rebuilt or u is adjusted.
    switch ((m - y) & 3) {
      case 0: w = m & 0x5f ^ (seed | m); break;
      case 1: u -= w + u + (m ^ w); break;
      default: u = m + u - ((u | u) ^ u & 0x97);
    }
    // Shifts bind looser than + and -, so the tail is w - ((u - seed ^ w) >> (seed & 31)), with u
    // - seed formed before that XOR.
    return Integer.rotateLeft(u * seed, 19) - u ^ w - (u - seed ^ w >> (seed & 31));
  }

  public String reverseDigest(final String input) {
    int work = seed;
    int h = Integer.reverse(work) ^ 0x99ab729;
    int s = 161134377;
    String text = input == null ? "" : input;
    int len = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // Characters are read backwards within the capped prefix, so the digest's first character
      // comes from index len - 1.
      char c = text.charAt(len - 1 - i);
      int t = h ^ h - c;
      for (int k = 0; k < 4; k++) {
        int u = s + ((s + c) * 23 - (Integer.highestOneBit(c) ^ s));
        s = u - ((t >> (k & 31)) + (t + u));
      }
      // + binds tighter than <<, so (t + ((s | c) ^ s & 0x179)) is shifted by work's low five bits
      // before being subtracted from c + s.
      h = c + s - (t + ((s | c) ^ s & 0x179) << (work & 31));
      // Each output character falls between 32 and 95, as in asciiDigest.
      sb.append((char) (((Integer.rotateLeft(s, 28) - h ^ work) & 63) + 32));
    }
    return sb.toString();
  }

  public String[] splitBackwards(final String input) {
    int work = seed;
    int h = Integer.bitCount(work) ^ 0x99ab782;
    int s = 161134466;
    String text = input == null ? "" : input;
    int len = Math.min(text.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < len; i++) {
      int[] parts = new int[4];
      char c = text.charAt(len - 1 - i);
      // The four parts come from s, the current character, work, and h + s, and each is added into
      // h in turn below.
      parts[0] = (s + s) * 807;
      parts[1] = s << (c & 31);
      parts[2] = (work | work) ^ work & 0x1f1;
      parts[3] = (h + s) * 695;
      for (int k = 0; k < 4; k++) {
        int p = parts[k];
        h = h + p - ((p | s) ^ s & 0x11d);
      }
      int t = work ^ s * h;
      s = (t | c) ^ t & 0x34f;
      work = Integer.rotateLeft(s, t & 31);
      h ^= work * c ^ Integer.rotateLeft(work, seed & 31);
      buf.append(c);
      // A token closes when bit 0 of the mixed value is zero, and characters are collected in
      // reverse order.
      if (((Integer.rotateLeft(s, 19) + h ^ work) & 1) == 0) { list.add(buf.toString()); buf.setLength(0); }
    }
    if (buf.length() > 0) list.add(buf.toString());
    return list.toArray(new String[0]);
  }

  public long foldLongs(final long[] values) {
    int work = seed;
    int h = Integer.bitCount(work) ^ 0x99ab7ac;
    int s = 161134508;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      // Values are read from the last capped index back to 0, so with 40 values that is indices 31
      // down to 0.
      long v = values[n - 1 - i];
      // The 64-bit value folds to 32 bits by XOR of its halves, so 0x0000000100000002 gives 3.
      int folded = (int) (v ^ v >>> 32);
      int t = work ^ h - s;
      int u = (seed + t) * 485 - (t - s) ^ t;
      int lim = 4;
      do {
        if (h + lim < 16) {
          h += seed ^ h;
        } else {
          s -= Integer.rotateLeft(u, lim & 31) - Integer.rotateLeft(s, seed & 31);
        }
      } while (--lim > 0);
      Integer.rotateLeft(s, u & 31);
      // Only the element's folded low five bits decide how far h is shifted to form s.
      s = h << (folded & 31);
      work = h * h + (u + s) ^ u;
    }
    long hi = (long) (Integer.rotateLeft(s, 22) ^ work ^ h);
    // The high half comes from the mixed int and the low half from s as unsigned.
    return (hi << 32) ^ (s & 0xFFFFFFFFL);
  }

  public long foldColumns(final int[][] m) {
    int work = seed;
    int h = Integer.bitCount(work) ^ 0x99ab792;
    int s = 161134482;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        // Each row is read right to left within its first 16 columns.
        int v = m[i][cols - 1 - j];
        int shift = v & 31;
        for (int k = 0; k < 2; k++) {
          h -= h * s - (work >>> shift);
          s += h - s - (work & 0x317 ^ (work | h));
        }
        int t = s - ((s | v) ^ s & 0x30b ^ (h ^ work));
        h += ((seed | h) ^ h & 0x117) + (work - h);
        work += work;
        for (int k = 0; k < 3; k++) {
          work = work ^ (t * h ^ (Integer.lowestOneBit(t) ^ t)) ^ ((h | t) ^ h & 0x113);
        }
        // The value's low five bits set both the plain shift and the rotation of t.
        s = (t << shift) + Integer.rotateLeft(t, shift);
      }
    }
    long hi = (long) (Integer.rotateLeft(s, 31) + h ^ work);
    // As in foldMatrix, masking s keeps a negative low half from altering the high 32 bits.
    return (hi << 32) ^ (s & 0xFFFFFFFFL);
  }

  public String printableDigest(final String input) {
    int work = seed;
    int h = Integer.reverseBytes(work) ^ 0x99ab8b0;
    int s = 161134768;
    String text = input == null ? "" : input;
    int len = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      text.charAt(i);
      Integer.highestOneBit(work);
      Integer.rotateRight(work, work & 31);
      // The low two bits of h + seed choose whether s is rebuilt, h is reduced, or s gains h.
      switch ((h + seed) & 3) {
        case 0: s = h * h + Integer.rotateRight(h, seed & 31); break;
        case 1: h -= seed + s ^ h << (seed & 31); break;
        default: s += h;
      }
      s ^= h - seed;
      h ^= s - seed - s * s;
      work = Integer.rotateRight(s, seed & 31);
      // Each output character lies between 32 and 95.
      sb.append((char) (((Integer.rotateLeft(s, 26) + h ^ work) & 63) + 32));
    }
    return sb.toString();
  }

  public Map<String,String> renameKeys(final Map<String,String> src, final String prefix) {
    int work = seed;
    Integer.bitCount(work);
    Map<String,String> out = new LinkedHashMap<>();
    if (src == null) return out;
    String p = (prefix == null ? "" : prefix);
    int s = 161135281;
    for (Map.Entry<String,String> e : src.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      int t = Integer.reverseBytes(s) ^ work;
      work += work + s;
      // The branch compares a rotation of s with 24. Any negative rotation also passes, so the
      // first branch covers roughly half of all states.
      if (Integer.rotateRight(s, kh & 31) < 24) {
        int m = work * work - (s + t);
        s = m - (work * m + (Integer.reverseBytes(t) ^ work));
      } else {
        t = t - t ^ work - seed;
      }
      int u = s + work * seed;
      // The low two bits of (t + t) * 165 select the update to u. That product is even, so bit 0
      // is clear and only cases 0 and 2 can be chosen.
      switch (((t + t) * 165) & 3) {
        case 0: u -= t + work - (Integer.lowestOneBit(work) ^ work); break;
        case 1: Integer.rotateRight(t, seed & 31); break;
        case 2: u += work ^ work; break;
        default: u ^= work - t - (t & 0x222 ^ (t | u));
      }
      s = u + ((work + u) * 581 ^ seed + work);
      // This evaluates as (rotateLeft(s, 30) + s * s) ^ work, written as one to eight hex digits
      // after the prefix and key.
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(s, 30) + s * s ^ work), String.valueOf(e.getValue()));
    }
    return out;
  }

  public int[] bucketChars(final String input) {
    int work = seed;
    Integer.reverseBytes(work);
    String text = input == null ? "" : input;
    int len = Math.min(text.length(), 64);
    // There are seven buckets, and each character adds 1 to 4 to one of them.
    int[] hist = new int[7];
    int s = 161134912;
    for (int i = 0; i < len; i++) {
      text.charAt(len - 1 - i);
      int rot = Integer.rotateRight(work, work & 31);
      int t = rot ^ rot * rot;
      if ((Integer.lowestOneBit(s) ^ s) != 7) {
        work += s + t;
      } else {
        t = (work | work) ^ work & 0x342;
      }
      s ^= work << (seed & 31);
      // Clearing the sign bit keeps the bucket index in 0 to 6 despite Java's signed modulo.
      hist[((Integer.rotateLeft(s, 11) ^ work ^ t) & 0x7fffffff) % 7] += (t & 3) + 1;
    }
    return hist;
  }

  public Map<String,Integer> tallyNames(final String[] arr) {
    int work = seed;
    int h = Integer.bitCount(work) ^ 0x99ab7ab;
    int s = 161134507;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String,Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String v = arr[i];
      int vh = (v == null ? 0 : v.hashCode());
      int t = h ^ work + work ^ work * work;
      for (int k = 0; k < 3; k++) {
        // Each of the three passes resets s to t shifted by s's previous low five bits, so the
        // final s depends on that chain.
        s = t >> (s & 31);
        work -= seed ^ work;
      }
      h = t - (Integer.rotateLeft(s, seed & 31) ^ s + seed);
      for (int k = 0; k < 4; k++) {
        // seed + work differs from work whenever seed is nonzero, even with wraparound. The first
        // arm therefore runs unless seed is 0.
        h += seed + work != work ? Integer.rotateRight(work, h & 31) ^ work * vh : (s + h) * 597;
      }
      s += Integer.bitCount(s) ^ s;

      String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(s, 2) ^ work ^ h) & 31);
      Integer prev = map.get(key);
      int val = (prev == null) ? 1 : prev + 1;
      map.put(key, val);
    }
    return map;
  }

  public Map<String,Integer> tallyEntries(final String[] arr) {
    int work = seed;
    int h = Integer.reverse(work) ^ 0x99ab930;
    int s = 161134896;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String,Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String v = arr[i];
      int vh = (v == null ? 0 : v.hashCode());
      // A signed comparison of reversed seed XOR h against work chooses whether h or s is updated
      // first.
      if ((Integer.reverse(seed) ^ h) > work) {
        h = s - (h - work * work);
      } else {
        s ^= Integer.reverse(work) ^ h ^ h << (s & 31);
      }
      h += Integer.rotateRight(h, work & 31);
      s ^= work & 0x350 ^ (vh | work) ^ s + h;
      // work is rebuilt from seed and s alone, dropping its previous value.
      work = (seed | s) ^ s & 0xf6;

      // The suffix mixes s, work and h, is masked to 0 to 31 and written in hex after the trimmed
      // entry.
      String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(s, 6) ^ work ^ h) & 31);
      Integer prev = map.get(key);
      int val = (prev == null) ? 1 : prev + 1;
      map.put(key, val);
    }
    return map;
  }
}
