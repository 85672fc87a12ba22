/*
 * Turns arrays, strings, maps and grids into scrambled or hashed results by running a small
 * per-call integer state through shifts, rotations, wrapping multiplies and mode switches. Each
 * method builds its state from the seed field and a fixed constant. Most methods read only a
 * capped prefix of their input: 32 elements, 64 characters, 64 generated values or a 16 by 16
 * grid. They update the state once per element and take each output from the state at that step or
 * at the end. No method calls another, and none assigns seed, so a result depends only on seed and
 * the arguments; remixInt also depends on IntMixer.
 */
package app.hash107;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Seeded scrambling routines over arrays, strings and maps. */
public final class ScrambleHasher {
  public final long salt = 967556268L;
  /**
   * Public and mutable. Every method reads it, often several times per step, so assigning a new
   * value changes all later outputs.
   */
  public int seed = 594963;

  /** scramble an array of byte values */
  public byte[] scrambleBytes(byte[] in, int rounds) {
    // The rounds argument reaches the output only through this starting value of b. A null input
    // gives an empty array, and an input longer than 32 bytes is cut to its first 32.
    int b = Integer.reverseBytes(rounds ^ seed) ^ 0x39abbdba;
    int c = 967556538;
    byte[] out = new byte[in == null ? 0 : Math.min(in.length, 32)];
    for (int i = 0; i < out.length; i++) {
      byte t = in[i];
      int left = Integer.rotateLeft(c, seed & 0x1f);
      int shift = c & 0x1f;
      int right = Integer.rotateRight(b, shift);
      // + binds tighter than ^, so this is b ^ (right + (left ^ seed)), not (b ^ right) + (left ^
      // seed).
      int mixed = b ^ right + (left ^ seed);
      // t is a signed byte, but & 0x1f keeps only its low five bits, so a byte of -1 gives a shift
      // of 31.
      int tShift = t & 0x1f;
      int d = left - (c >>> tShift);
      int e = mixed + (mixed >> shift ^ d * c);
      // & binds before ^, so the mode is ((d | e) ^ (d & 0x77)) & 3. That value is 0 to 3 and
      // selects one of the numbered cases.
      int mode = ((d | e) ^ d & 0x77) & 3;
      switch (mode) {
        case 0:
          d ^= (c + c) * 239 + c * e;
          break;
        case 1:
          e -= (c | seed) ^ c & 0x290;
          break;
        case 2:
          c -= t * c ^ Integer.rotateRight(d, tShift);
          break;
        case 3:
          c += c;
          break;
        default:
          e = e + d ^ e - t;
          break;
      }
      // b and c carry into the next byte, so each output byte depends on every earlier input byte
      // as well as the current one.
      b = e ^ e - seed + (c + c);
      // The byte cast keeps only the low 8 bits of (rotateLeft(c, 16) - b) ^ d.
      out[i] = (byte) (Integer.rotateLeft(c, 16) - b ^ d);
    }
    return out;
  }

  /**
   * Mixes one int with seed in a fixed number of steps. x enters only through seed ^ x and through
   * the final shift distance x & 0x1f, so x and x + 32 share that shift but start from different
   * states.
   */
  public int mixInt(int x) {
    int a = seed ^ x;
    int b = 967556652;
    int c = Integer.reverseBytes(a) ^ 0x39abbe2c;
    int d = a + (a ^ c);
    for (int k = 2; k > 0; k--) {
      // The product wraps at 32 bits, and the equality test is made on that wrapped value.
      if ((b + d) * 793 == c) {
        b = (c >> (b & 0x1f)) + (d >> (c & 0x1f));
      } else {
        b = Integer.rotateRight(c, k & 0x1f);
      }
    }
    for (int k = 2; k >= 0; k--) {
      if ((d ^ d) != k) {
        c ^= c * c;
      } else {
        d += c ^ c;
      }
    }
    int e = (d ^ (Integer.rotateRight(c, c & 0x1f) ^ c * c)) - b * c;
    // Precedence groups this as ((e >> s) - c * e) ^ e ^ rotateLeft(b, 11) ^ c, with s = x & 0x1f.
    // The >> keeps the sign of e.
    return (e >> (x & 0x1f)) - c * e ^ e ^ Integer.rotateLeft(b, 11) ^ c;
  }

  /** split text into chunks using custom rules */
  public String[] splitChunks(String text) {
    // Splits the first 64 characters of text into pieces while walking them from last to first, so
    // each piece holds its characters reversed; a single piece for "abc" would be "cba". Null or
    // empty text gives an empty array.
    int a = seed;
    int b = 967556439;
    int c = Integer.bitCount(a) ^ 0x39abbd57;
    String src = text == null ? "" : text;
    int len = Math.min(src.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = src.charAt(len - 1 - i);
      int t = b + ((Integer.reverseBytes(c) ^ a) - b * c);
      c -= a ^ a;
      // After & 3 the code is 0 to 3, so one numbered case always runs; case 3 leaves a as it is.
      int code = ((c | t) ^ c & 0x17) & 3;
      switch (code) {
        case 0:
          a = Integer.rotateRight(a, a & 0x1f);
          break;
        case 1:
          a ^= (t ^ ch) - (a >> (t & 0x1f));
          break;
        case 2:
          a *= t;
          break;
        case 3:
          break;
        default:
          a ^= (t - ch) - (t + a);
          break;
      }
      b = Integer.rotateLeft(c, c & 0x1f);
      buf.append(ch);
      // The boundary test comes after the append, so no emitted piece is empty. A cut happens only
      // when bits 1 and 2 (mask 6) of the mixed value are both zero.
      boolean boundary = ((Integer.rotateLeft(b, 31) - c ^ a) & 6) == 0;
      if (boundary) {
        parts.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    // Flushes the characters gathered since the last cut; without this the tail would be lost.
    if (buf.length() > 0) {
      parts.add(buf.toString());
    }
    // Joined in order, the pieces give the capped prefix reversed.
    return parts.toArray(new String[parts.size()]);
  }

  /** scale an array of double values */
  public double[] scaleDoubles(double[] arr) {
    // Returns a new array of at most 32 values. Each value is the input multiplied by a factor
    // from 1 to 128 and divided by |c| + 1, where c is the state after that element.
    int a = seed;
    int b = 967557254;
    int c = Integer.bitCount(a) ^ 0x39abc086;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Casting the long bit pattern to int keeps only its low 32 bits. For doubles such as 1.0 or
      // 2.0, whose low word is zero, raw is 0.
      int raw = (int) Double.doubleToLongBits(arr[i]);
      int t = c + ((a | a) ^ a & 0x389 ^ Integer.rotateLeft(b, b & 0x1f));
      a += seed;
      for (int k = 2; k >= 0; k--) {
        if (a >> (b & 0x1f) >= k) {
          b += Integer.rotateRight(a, a & 0x1f) + (b + t);
        } else {
          a -= ((b | a) ^ b & 0x32d) - (seed + t) * 887;
        }
      }
      c = t + ((b >> (seed & 0x1f)) + (t + a) * 527) + (b - seed + (Integer.reverse(raw) ^ a));
      // The masked term plus 1.0 lies in 1..128, and |c| + 1.0 is at least 1, so the divisor is
      // never zero. For example, 2.0 with a masked value of 3 and c = -7 gives 2.0 * 4 / 8 = 1.0.
      // NaN and infinities follow IEEE rules, and zero stays zero.
      out[i] = arr[i] * (((Integer.rotateLeft(b, 27) ^ a ^ c) & 0x7f) + 1.0)
          / (Math.abs((double) c) + 1.0);
    }
    return out;
  }

  /**
   * Looks at the first 32 entries at most and returns the last index whose derived value equals
   * needle. It returns -1 when there is no match or haystack is null. The state carries between
   * entries, so a match at i also depends on the entries before it.
   */
  public int indexOfMatch(int[] haystack, int needle) {
    int n = seed ^ needle;
    int b = 967557076;
    int c = Integer.bitCount(n) ^ 0x39abbfd4;
    int m = haystack == null ? 0 : Math.min(haystack.length, 32);
    int idx = -1;
    for (int i = 0; i < m; i++) {
      int h = haystack[i];
      int t = b ^ (Integer.bitCount(c) ^ n) - (c - n);
      // Precedence gives n += (c - seed) ^ (n << (c & 0x1f)), because - binds before << and <<
      // binds before ^.
      n += c - seed ^ n << (c & 0x1f);
      // Rotating c and masking with 3 sends values 0 to 2 to their cases and 3 to default.
      int mode = Integer.rotateLeft(c, n & 0x1f) & 3;
      switch (mode) {
        case 0:
          c -= (seed ^ t) - (n - n);
          break;
        case 1:
          n += h ^ n ^ t + c;
          break;
        case 2:
          n -= n - t + (c ^ n);
          break;
        default:
          n += (c + t) * 571;
          break;
      }
      for (int j = 0; j < 3; j++) {
        t += (n | c) ^ n & 0x63;
        n += Integer.highestOneBit(seed) ^ n;
      }
      c += n + c;
      b = t - (n << (c & 0x1f));
      boolean match = (Integer.rotateLeft(b, 2) - c ^ n) == needle;
      if (match) {
        // The loop does not stop at a match, so a later match overwrites an earlier one and the
        // last matching index wins.
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Returns the last index among the first 32 where the hash equals needle, or -1. None of the
   * state updates reads h, so the value each position needs depends only on seed and needle. Entry
   * i matches exactly when h equals needle ^ rotateLeft(b, 4) ^ n ^ c at that step.
   */
  public int indexOfHash(int[] haystack, int needle) {
    int n = seed ^ needle;
    int b = 967557219;
    int c = Integer.bitCount(n) ^ 0x39abc063;
    int m = haystack == null ? 0 : Math.min(haystack.length, 32);
    int idx = -1;
    for (int i = 0; i < m; i++) {
      int h = haystack[i];
      int r = Integer.rotateLeft(b, c & 0x1f);
      for (int j = 0; j < 2; j++) {
        n = Integer.highestOneBit(c) ^ r;
        c ^= n - j - (c >>> (c & 0x1f));
      }
      b = r * c;
      for (int j = 0; j < 4; j++) {
        int t = c + Integer.rotateLeft(c, c & 0x1f);
        c = t - (n ^ t);
      }
      n -= (n + n) * 825 + (c + c);
      int hash = Integer.rotateLeft(b, 4) ^ n ^ c ^ h;
      boolean match = hash == needle;
      if (match) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Folds up to 32 longs into one long, reading them from last to first. Null or empty input
   * returns the value built from the starting state alone.
   */
  public long foldLongs(long[] arr) {
    int a = seed;
    int b = 967556876;
    int c = Integer.bitCount(a) ^ 0x39abbf0c;
    int count = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < count; i++) {
      // Reading arr[count - 1 - i] means only the first 32 elements count, visited from index
      // count - 1 down to 0.
      long v = arr[count - 1 - i];
      // v ^ v >>> 32 xors the high word into the low word before the int cast, so both halves
      // affect t. For example, 0x0000000100000002L folds to 3.
      int t = (b ^ (Integer.highestOneBit(b) ^ c) - (c + b)) * c ^ (int) (v ^ v >>> 32);
      Integer.reverseBytes(c);
      for (int j = 0; j < 2; j++) {
        a -= (c + t) * 863;
      }
      int u = (Integer.reverse(a) ^ c) - (c + t);
      b = t - (t * t - (u ^ t));
      a = u - Integer.rotateLeft(u, seed & 0x1f);
    }
    // The high 32 bits hold (rotateLeft(b, 5) + c) ^ a and the low 32 bits hold b. The mask b &
    // 0xffffffffL zero-extends b; without it a negative b would sign-extend and flip every high
    // bit.
    return (long) (Integer.rotateLeft(b, 5) + c ^ a) << 32 ^ b & 0xffffffffL;
  }

  /**
   * Splits the first 64 characters in reading order into a mutable list of non-empty pieces that
   * join back to that prefix. Null or empty text gives an empty list.
   */
  public List<String> splitTokens(String text) {
    int a = seed;
    int b = 967557028;
    int c = Integer.reverse(a) ^ 0x39abbfa4;
    String src = text == null ? "" : text;
    int len = Math.min(src.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = src.charAt(i);
      int t = c - (Integer.reverseBytes(a) ^ c);
      // Precedence gives b + (a ^ b ^ (b - ch)), because - binds before ^.
      int u = b + (a ^ b ^ b - ch);
      int w = u + (a - seed - (seed + u) * 849);
      for (int j = 0; j < 3; j++) {
        w ^= a * t;
        a -= w << (seed & 0x1f);
      }
      b = w + (Integer.rotateRight(a, seed & 0x1f) + Integer.rotateRight(a, seed & 0x1f));
      c = t + t * ch;
      buf.append(ch);
      // Only bit 1 of (rotateLeft(b, 5) + c) ^ a decides the cut.
      boolean boundary = ((Integer.rotateLeft(b, 5) + c ^ a) & 2) == 0;
      if (boundary) {
        parts.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) {
      parts.add(buf.toString());
    }
    return parts;
  }

  /**
   * Gives one printable character per input character, for the first 64 only and in reverse:
   * output char 0 comes from the last char of the capped prefix. The output length is min(length,
   * 64).
   */
  public String scrambleString(String input) {
    int a = seed;
    int b = 967557166;
    int c = Integer.reverseBytes(a) ^ 0x39abc02e;
    String s = input == null ? "" : input;
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      int t = b + c * a;
      // >>> binds before &, so the mode is (a >>> (ch & 0x1f)) & 3. For ch = 'A' (65) the shift is
      // 1.
      int mode = a >>> (ch & 0x1f) & 3;
      switch (mode) {
        case 0:
          t -= (t | a) ^ t & 0x275;
          break;
        case 1:
          t ^= (a | a) ^ a & 0x2a2;
          break;
        case 2:
          c -= Integer.reverse(ch) ^ t;
          break;
        default:
          t = (Integer.reverse(c) ^ c) + (seed + c) * 911;
          break;
      }
      int u = (ch + t) * 515;
      c -= u ^ c - seed;
      b = t & 0x21c ^ (t | seed);
      // Masking with 0x3f and adding 32 keeps codes in 32..95, space to underscore; a masked value
      // of 33 gives 'A'.
      sb.append((char) (((Integer.rotateLeft(b, 30) ^ a ^ c) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Combines x and y into one long: a switch-selected state update, then a gcd of two offsets
   * built from |x| and |y|, mixed with the state. x is also used on its own, so swapping the
   * arguments changes the result.
   */
  public long mixPair(int x, int y) {
    int m = x ^ y ^ seed;
    int b = 967556369;
    int c = Integer.reverseBytes(m) ^ 0x39abbd11;
    int d = m + (c + x);
    int e = d + (Integer.highestOneBit(x) ^ d);
    // ((e | x) ^ (e & 0x1af)) & 3 is 0 to 3, so one numbered case runs.
    int mode = ((e | x) ^ e & 0x1af) & 3;
    switch (mode) {
      case 0:
        b = 0x39abbd11 ^ c + e;
        break;
      case 1:
        c = (c ^ e) - (c + e) * 121;
        break;
      case 2:
        c -= e ^ c ^ ((0x39abbd11 | x) ^ 0x11);
        break;
      case 3:
        b = 967556369 - (c << 17);
        break;
      default:
        e -= (Integer.reverse(e) ^ c) - (967556369 >>> (x & 0x1f));
        break;
    }
    int f = b - (c + c);
    int g0 = c ^ Integer.rotateLeft(f, seed & 0x1f);
    int shift = f & 0x1f;
    // g0 >>> shift fills with zeros, while e >> shift keeps the sign of e.
    int h = (g0 >>> shift) - (e >> shift);
    int r;
    if ((h ^ h) != f) {
      r = f ^ h - e;
      // e changes here after r has been computed, and this new e feeds both left and the return
      // value below.
      e ^= (h + e) * 125 ^ seed + e;
    } else {
      r = f - (h >>> (e & 0x1f));
    }
    // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 rather than a
    // negative number. Adding (e & 0xff) + 1 keeps left and right at least 1, so the first
    // remainder never divides by zero.
    long left = Math.abs((long) x) + (e & 0xff) + 1L;
    long right = Math.abs((long) y) + (r & 0xff) + 1L;
    // greatest common divisor of the two offsets
    long g = right;
    // Euclid's loop: with left 12 and right 18, g goes 18, 12, 6, 0 and left ends at 6.
    while (g != 0) {
      long t = left % g;
      left = g;
      g = t;
    }
    // This is left ^ (e ^ (rotateLeft(r, 6) - h)). The int is sign-extended to long first, so a
    // negative value flips all high bits of the gcd.
    return left ^ (e ^ Integer.rotateLeft(r, 6) - h);
  }

  /**
   * Returns the last index among the first 32 where the hash equals target, or -1. The state never
   * reads v, so a value matches only when it equals target ^ ((rotateLeft(b, 16) + c) ^ n) for its
   * position.
   */
  public int indexOfMixed(int[] values, int target) {
    int n = seed ^ target;
    int b = 967556513;
    int c = Integer.bitCount(n) ^ 0x39abbda1;
    int m = values == null ? 0 : Math.min(values.length, 32);
    int best = -1;
    for (int i = 0; i < m; i++) {
      int v = values[i];
      for (int k = 2; k > 0; k--) {
        if (b >>> (c & 0x1f) != 16) {
          b += b * b ^ ((b | c) ^ b & 0x39b);
        } else {
          b = b & 0x25b ^ (b | k);
        }
      }
      int t = n + b * n;
      int sq = b * b;
      c = sq ^ (b + t ^ (sq ^ b));
      b -= Integer.reverse(t) ^ c;
      n = t - (c - c);
      Integer.bitCount(c);
      for (int k = 0; k < 3; k++) {
        c += Integer.reverse(n) ^ c ^ b - n;
      }
      int hash = Integer.rotateLeft(b, 16) + c ^ n ^ v;
      boolean match = hash == target;
      if (match) {
        best = i;
      }
    }
    return best;
  }

  /**
   * Builds running totals: out[i] is the sum, wrapping as long, of one 64-bit step value for each
   * element up to i. Each step's high word is rotateLeft(b, 9) ^ a ^ c and its low word is b,
   * zero-extended.
   */
  public long[] cumulativeLongs(int[] arr) {
    int a = seed;
    int b = 967556750;
    int c = Integer.bitCount(a) ^ 0x39abbe8e;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[len];
    long total = 0L;
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      for (int k = 0; k < 2; k++) {
        // Integer.lowestOneBit(v) keeps only the lowest set bit of v, and gives 0 when v is 0; for
        // example, 12 gives 4.
        b -= (b + b) * 839 ^ (Integer.lowestOneBit(v) ^ b);
        a -= Integer.bitCount(c) ^ b;
      }
      c += c >> (c & 0x1f);
      a += Integer.reverse(seed) ^ b ^ c >> (b & 0x1f);
      int t = b - (a * c - (seed + a) * 935);
      b = t ^ (Integer.reverseBytes(v) ^ c ^ (t + t) * 349);
      total += (long) (Integer.rotateLeft(b, 9) ^ a ^ c) << 32 ^ b & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Maps up to the first 32 ints to as many ints. Each output comes from state carried over from
   * earlier elements, so reordering the input changes the values and not just their order.
   */
  public int[] mixInts(int[] items) {
    int a = seed;
    int b = 967557220;
    int c = Integer.reverse(a) ^ 0x39abc064;
    int len = items == null ? 0 : Math.min(items.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = items[i];
      int t = v + b;
      int u = (a ^ v) + t;
      // The mode is (c >> (c & 0x1f)) & 3, and cases 2 and 3 share one update.
      int mode = c >> (c & 0x1f) & 3;
      switch (mode) {
        case 0:
          b ^= t * 875 ^ (seed ^ b);
          break;
        case 1:
          b = Integer.rotateRight(b, b & 0x1f) ^ ((c | b) ^ c & 0x267);
          break;
        case 2:
        case 3:
          c ^= u ^ u;
          break;
        default:
          c += b + b;
          break;
      }
      // Unsigned shift by b's own low five bits; when those bits are zero, b is unchanged.
      b >>>= b & 0x1f;
      a = u + Integer.rotateRight(c, seed & 0x1f) - ((b ^ b) - Integer.rotateRight(c, seed & 0x1f));
      out[i] = Integer.rotateLeft(b, 5) - c ^ a;
    }
    return out;
  }

  /**
   * Copies src into a new insertion-ordered map, turning each value into a string. Each key
   * becomes prefix + original key + a hex suffix from the state. Null src gives an empty map and a
   * null prefix acts as empty, while a null key or value becomes "null" through String.valueOf.
   * The state carries across entries, so suffixes follow src's iteration order; if two built keys
   * match, the later value replaces the earlier one.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
    int a = seed;
    int b = 967556989;
    int c = Integer.reverse(a) ^ 0x39abbf7d;
    Map<String, String> out = new LinkedHashMap<>();
    if (src == null) return out;
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : src.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      b += Integer.rotateLeft(b, c & 0x1f);
      int t = c ^ c * c + (c + b) * 385;
      for (int j = 0; j < 4; j++) {
        if (t - b <= a) {
          b ^= ((seed | t) ^ t & 0x399) + Integer.rotateLeft(a, b & 0x1f);
        } else {
          a -= a - b + t * t;
        }
      }
      c = t ^ (a >> (t & 0x1f)) - (h ^ a) ^ (Integer.reverse(b) ^ b);
      // toHexString prints the int unsigned with no leading zeros: -1 gives "ffffffff" and 255
      // gives "ff". So the suffix can be 1 to 8 characters long.
      String hash = p + k + Integer.toHexString(Integer.rotateLeft(b, 25) ^ a ^ c);
      out.put(hash, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns the last matching index among the first 32 entries, or -1. Here each entry h steers
   * both the state, through t and c = b * h, and the value being compared.
   */
  public int indexOfSeeded(int[] haystack, int needle) {
    int n = seed ^ needle;
    int b = 967556338;
    int c = Integer.reverse(n) ^ 0x39abbcf2;
    int m = haystack == null ? 0 : Math.min(haystack.length, 32);
    int idx = -1;
    for (int i = 0; i < m; i++) {
      int h = haystack[i];
      int t;
      // n + h == h holds exactly when n is zero, because int addition wraps the same way on both
      // sides.
      if (n + h == h) {
        c ^= Integer.highestOneBit(seed) ^ n;
        t = n >>> (c & 0x1f);
      } else {
        t = b + h + Integer.rotateRight(b, c & 0x1f);
      }
      int d = b - t;
      int shift = d & 0x1f;
      b = d - (Integer.rotateLeft(c, shift) - Integer.rotateRight(d, shift));
      int sum = c + b;
      n ^= (seed ^ b) - Integer.rotateLeft(b, (sum ^ sum * 83) & 0x1f);
      c = b * h;
      boolean match = (Integer.rotateLeft(b, 16) ^ n ^ c) == needle;
      if (match) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Produces min(max(count, 0), 64) longs: a negative count gives an empty list and 100 gives 64.
   * count also enters the starting state through seed ^ count, so different counts start from
   * different states.
   */
  public List<Long> longSequence(int count) {
    int a = seed ^ count;
    int b = 967556951;
    int c = Integer.reverse(a) ^ 0x39abbf57;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      // loopIdx counts from n - 1 down to 0 and feeds the updates and the rotation distance.
      int loopIdx = n - 1 - i;
      b ^= a * loopIdx ^ (a ^ seed);
      int vector = c + ((c << (c & 0x1f)) + (b << (a & 0x1f)));
      // - binds before &, so the mode is (b - loopIdx) & 3, and values 2 and 3 both fall to
      // default.
      int mode = b - loopIdx & 3;
      switch (mode) {
        case 0:
          b += Integer.rotateLeft(vector, b & 0x1f);
          break;
        case 1:
          vector = (vector | b) ^ b & 0x3c8;
          break;
        default:
          b += (a >>> (b & 0x1f)) - Integer.rotateRight(a, seed & 0x1f);
          break;
      }
      int shift = loopIdx & 0x1f;
      c = vector + Integer.rotateLeft(a, shift);
      a ^= a * c - Integer.rotateLeft(a, shift);
      // The high word is (rotateLeft(b, 24) + c) ^ a and the low word is b, zero-extended.
      out.add((long) (Integer.rotateLeft(b, 24) + c ^ a) << 32 ^ b & 0xffffffffL);
    }
    return out;
  }

  /**
   * Emits one character in the range 32..95 for each of the first 64 input characters, walking
   * them from last to first.
   */
  public String hashString(String input) {
    int a = seed;
    int b = 967556883;
    int c = Integer.reverseBytes(a) ^ 0x39abbf13;
    String s = input == null ? "" : input;
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      c ^= b + seed;
      a = a + (b >>> (ch & 0x1f)) - (c << (seed & 0x1f));
      int t = c >> (c & 0x1f);
      for (int j = 0; j < 2; j++) {
        if (seed + c <= t) {
          a = Integer.highestOneBit(a) ^ c ^ (t + ch) * 161;
        } else {
          c -= a - a;
        }
      }
      b = t - (a - t ^ (Integer.bitCount(c) ^ a));
      int v = (Integer.rotateLeft(b, 28) + c ^ a) & 0x3f;
      sb.append((char) (32 + v));
    }
    return sb.toString();
  }

  /**
   * Splits the first 64 characters in reading order into non-empty pieces that join back to that
   * prefix. A cut happens wherever bit 2 of the mixed value is zero.
   */
  public String[] splitRuns(String text) {
    int a = seed;
    int b = 967556593;
    int c = Integer.reverse(a) ^ 0x39abbdf1;
    String src = text == null ? "" : text;
    int len = Math.min(src.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = src.charAt(i);
      // The case is chosen by (b - seed) & 3, and values 2 and 3 share default.
      int mode = b - seed & 3;
      switch (mode) {
        case 0:
          a -= b - ch ^ (a + b) * 461;
          break;
        case 1:
          b ^= Integer.rotateRight(a, c & 0x1f) ^ c >> (seed & 0x1f);
          break;
        default:
          b -= c ^ c ^ (Integer.reverseBytes(a) ^ b);
          break;
      }
      int t = (a + b) * 865 - (b + c) * 115;
      int u = c + (c + c) * 139;
      int w = a + (t + u);
      int r = w - ch ^ t;
      c = u - (w & 0x33a ^ (w | seed));
      a = r ^ seed;
      b = r - (Integer.rotateLeft(a, seed & 0x1f) ^ a - a);
      buf.append(ch);
      boolean boundary = ((Integer.rotateLeft(b, 13) + c ^ a) & 4) == 0;
      if (boundary) {
        parts.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) {
      parts.add(buf.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Gives a reverse-order printable digest of up to 64 characters. ch enters the state only in the
   * else branch, through c = (a ^ ch) - t.
   */
  public String digestString(String in) {
    int a = seed;
    int b = 967556297;
    int c = Integer.reverse(a) ^ 0x39abbcc9;
    String s = in == null ? "" : in;
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      int t = b + c;
      // b + c may wrap, and the comparison is signed, so which branch runs depends on overflow.
      if (t <= c) {
        c -= a * c - (c >> (c & 0x1f));
        a = Integer.rotateRight(c, seed & 0x1f) - (seed ^ c);
      } else {
        c = (a ^ ch) - t;
      }
      int u = a ^ b;
      int shift = c & 0x1f;
      int rotated = Integer.rotateLeft(u, shift);
      a = u + (Integer.rotateRight(b, shift) ^ rotated);
      b -= Integer.reverseBytes(b) ^ a;
      int v = (Integer.rotateLeft(b, 10) + c ^ a) & 0x3f;
      sb.append((char) (32 + v));
    }
    return sb.toString();
  }

  /**
   * Counts strings under keys made of the trimmed string plus a hex tag from "0" to "1f", keeping
   * first-seen order. A null element counts under the tag alone. Equal strings at different
   * positions can get different tags, and different strings can end up with the same key.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int a = seed;
    int b = 967556664;
    int c = Integer.bitCount(a) ^ 0x39abbe38;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int h = s == null ? 0 : s.hashCode();
      int t = c - (c + b + ((a | b) ^ a & 0x257));
      b = (a >>> (h & 0x1f)) - ((b ^ t - b) + h);
      for (int j = 0; j < 3; j++) {
        a ^= h;
        t >>= b & 0x1f;
      }
      c = t + (a << (b & 0x1f));
      a -= seed ^ b;
      String base = arr[i] == null ? "" : arr[i].trim();
      // The masked value is 0..31, so the tag is "0" to "1f"; for example, 26 turns "x" into the
      // key "x1a".
      String key = base + Integer.toHexString((Integer.rotateLeft(b, 17) + c ^ a) & 0x1f);
      Integer prev = out.get(key);
      // A first occurrence stores 1 and each later one adds 1. put replaces the count without
      // moving the key in the order.
      int next = prev == null ? 1 : (prev + 1);
      out.put(key, next);
    }
    return out;
  }

  /**
   * Works like a running total but subtracts each step, so out[i] is the negated wrapped sum of
   * the step values for elements 0..i.
   */
  public long[] accumulateLongs(int[] arr) {
    int a = seed;
    int b = 967556818;
    int c = Integer.reverseBytes(a) ^ 0x39abbed2;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      a = a + ((a | c) ^ a & 0x31) - Integer.rotateLeft(c, c & 0x1f) ^ v;
      // A signed comparison that decides whether a and c change or only b.
      if ((Integer.reverseBytes(b) ^ b) <= b) {
        int t = c + b;
        a = t * 533 - (c >>> (a & 0x1f));
        c += a * c ^ t * 783;
      } else {
        b ^= (seed + a) * 263;
      }
      c -= Integer.bitCount(seed) ^ b;
      total -= (long) (Integer.rotateLeft(b, 12) + c ^ a) << 32 ^ b & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Scales up to 32 doubles by a factor of 1..128 divided by |c| + 1. Only the low 32 bits of each
   * value's bit pattern feed the state.
   */
  public double[] mixDoubles(double[] in) {
    int a = seed;
    int b = 967556512;
    int c = Integer.reverse(a) ^ 0x39abbda0;
    int n = in == null ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int raw = (int) Double.doubleToLongBits(in[i]);
      b ^= a - raw - (c + a) * 891;
      if (a >>> (a & 0x1f) < b) {
        a ^= c + b + (raw + b);
      } else {
        b ^= c;
      }
      int t = a ^ (a << (b & 0x1f) ^ Integer.rotateRight(c, c & 0x1f));
      a = t ^ t - t;
      out[i] = in[i] * (((Integer.rotateLeft(b, 12) + c ^ a) & 0x7f) + 1.0)
          / (Math.abs((double) c) + 1.0);
    }
    return out;
  }

  /**
   * Counts trimmed strings under a hex tag from 0 to 1f. The state updates never read the strings,
   * so the tag at each position depends only on seed and the position.
   */
  public Map<String, Integer> countHashedStrings(String[] arr) {
    int a = seed;
    int b = 967556592;
    int c = Integer.reverseBytes(a) ^ 0x39abbdf0;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      if (s != null) {
        s.hashCode();
      }
      for (int j = 0; j < 2; j++) {
        b -= Integer.highestOneBit(seed) ^ c ^ Integer.rotateRight(a, seed & 0x1f);
        a += Integer.rotateRight(c, b & 0x1f) + (a ^ j);
      }
      c = c - (b - b ^ ((a | c) ^ a & 0x15e)) + seed * a;
      a ^= ((c | c) ^ c & 0x165) + ((b | c) ^ b & 0x15c);
      switch ((c + b) * 605 & 3) {
        case 0:
          b = a + a;
          break;
        case 1:
          b += c - a;
          break;
        default:
          a ^= (a + a) * 499;
          break;
      }
      String base = arr[i] == null ? "" : arr[i].trim();
      String key = base + Integer.toHexString((Integer.rotateLeft(b, 10) + c ^ a) & 0x1f);
      Integer prev = out.get(key);
      int next = prev == null ? 1 : (prev + 1);
      out.put(key, next);
    }
    return out;
  }

  /**
   * Tallies up to 64 characters, last first, into 13 buckets. Each character adds (c & 3) + 1,
   * from 1 to 4, so the total lies between len and 4 * len.
   */
  public int[] histogram(String s) {
    int a = seed;
    int b = 967556582;
    int c = Integer.reverseBytes(a) ^ 0x39abbde6;
    String src = s == null ? "" : s;
    int len = Math.min(src.length(), 64);
    int[] out = new int[13];
    for (int i = 0; i < len; i++) {
      char ch = src.charAt(len - 1 - i);
      for (int j = 0; j < 4; j++) {
        if ((c ^ j) != c) {
          c += c + b ^ seed * c;
        } else {
          a += ((c | c) ^ c & 0xb2) + (seed ^ c);
        }
      }
      int t = b + (a + b);
      switch (t * c & 3) {
        case 0:
          t += a + t - Integer.rotateRight(a, seed & 0x1f);
          break;
        case 1:
          t ^= t - ch ^ c >>> (c & 0x1f);
          break;
        case 2:
          a -= (ch | t) ^ t & 0x2e3 ^ (t + t) * 275;
          break;
        default:
          t = c ^ c;
          t ^= Integer.lowestOneBit(c) ^ a;
          break;
      }
      int u = a ^ Integer.reverseBytes(t);
      b = t ^ u + c * seed;
      a = c - seed;
      // Clearing the sign bit makes % 13 give 0..12; a mixed value of -1 becomes 2147483647 and
      // lands in bucket 10.
      int bucket = ((Integer.rotateLeft(b, 3) + c ^ a) & Integer.MAX_VALUE) % 13;
      out[bucket] += (c & 3) + 1;
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 where (rotateLeft(b, 15) - c) ^ n ^ v equals key, or
   * -1. The state never reads v, so the value each position needs depends only on seed and key.
   */
  public int indexOfSearch(int[] arr, int key) {
    int n = seed ^ key;
    int b = 967557029;
    int c = Integer.reverse(n) ^ 0x39abbfa5;
    int cnt = arr == null ? 0 : Math.min(arr.length, 32);
    int pos = -1;
    for (int i = 0; i < cnt; i++) {
      int v = arr[i];
      int t = c + (b - seed - (n + b) * 357);
      c = t ^ n * b - (n + t) * 969;
      // ((n | n) ^ (n & 0x39a)) & 3 gives 0..3, so one numbered case runs.
      int offset = ((n | n) ^ n & 0x39a) & 3;
      switch (offset) {
        case 0:
          b -= c ^ b ^ n - c;
          break;
        case 1:
          n ^= (seed ^ b) - (c ^ n);
          break;
        case 2:
          c = Integer.reverse(c) ^ b;
          break;
        case 3:
          b -= ((b | b) ^ b & 0x51) - (seed ^ n);
          break;
        default:
          n -= n - n;
          break;
      }
      n ^= Integer.reverseBytes(seed) ^ c;
      if ((Integer.rotateLeft(b, 15) - c ^ n ^ v) == key) {
        pos = i;
      }
    }
    return pos;
  }

  /**
   * Rewrites keys the same way as the other map methods, with its own state update. Each key
   * becomes pre + key + hex of (rotateLeft(b, 12) - c) ^ a, and each value becomes its string
   * form. A null m gives an empty map.
   */
  public Map<String, String> keyHashMap(Map<String, String> m, String pre) {
    int a = seed;
    int b = 967557099;
    int c = Integer.reverseBytes(a) ^ 0x39abbfeb;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    String p = pre == null ? "" : pre;
    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int t = a + (a - b);
      int u = b ^ (Integer.reverseBytes(t) ^ c);
      a = t + ((c + t) * 659 - (t - t));
      // This local shift distance of 0..31 hides the salt field inside this method.
      int salt = c & 0x1f;
      int w = u - (u >> salt ^ u - seed);
      int mode = ((w | c) ^ w & 0x347) & 3;
      switch (mode) {
        case 0:
          a += (a + a) * 573 - Integer.rotateLeft(a, h & 0x1f);
          break;
        case 1:
          a -= c + w + (c >> salt);
          break;
        default:
          c -= w - w - (Integer.highestOneBit(c) ^ c);
          break;
      }
      b = w - (h + a - (c - c));
      String hash = p + k + Integer.toHexString(Integer.rotateLeft(b, 12) - c ^ a);
      out.put(hash, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Counts strings under the trimmed text plus a 0..1f hex tag. Each element's hashCode steers the
   * state; a null element counts as hash 0 with an empty base.
   */
  public Map<String, Integer> countKeys(String[] arr) {
    int b = 967556745;
    int c = Integer.reverseBytes(seed) ^ 0x39abbe89;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int h = s == null ? 0 : s.hashCode();
      // Local shift distance of 0..31; it hides the salt field in this method.
      int salt = c & 0x1f;
      int r = Integer.rotateLeft(b, salt) + (seed ^ b);
      int t = b + ((c | b) ^ c & 0x2ba);
      int u = c ^ t;
      int w = r - ((r ^ h) - u);
      b = t ^ (Integer.rotateRight(t, salt) ^ u);
      int mode = ((b | h) ^ b & 0x3a) & 3;
      switch (mode) {
        case 0:
          b -= (b + c) * 649 ^ c - c;
          break;
        case 1:
          c += Integer.reverseBytes(b) ^ c ^ c - b;
          break;
        case 2:
          w += (b | b) ^ b & 0x1ff;
          break;
        default:
          w ^= Integer.reverse(b) ^ b;
          break;
      }
      int z = c >>> (h & 0x1f) ^ w;
      String base = arr[i] == null ? "" : arr[i].trim();
      String key = base + Integer.toHexString((z ^ Integer.rotateLeft(b, 20) - c) & 0x1f);
      Integer prev = out.get(key);
      int next = prev == null ? 1 : (prev + 1);
      out.put(key, next);
    }
    return out;
  }

  /**
   * Splits the first 64 characters in order into non-empty pieces, cutting where bit 1 of the
   * mixed value is zero.
   */
  public List<String> splitBySpan(String s) {
    int a = seed;
    int b = 967556695;
    int c = Integer.bitCount(a) ^ 0x39abbe57;
    String src = s == null ? "" : s;
    int len = Math.min(src.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = src.charAt(i);
      // The product wraps before the comparison with 13.
      if ((b + a) * 335 == 13) {
        c = Integer.highestOneBit(ch) ^ b ^ Integer.rotateRight(a, seed & 0x1f)
            ^ (a >> (a & 0x1f)) - ((a | ch) ^ a & 0x15f);
      } else {
        a ^= ((a | ch) ^ a & 0x1b7) - ((c | a) ^ c & 0x17b);
      }
      int t = a + (c * c - Integer.rotateRight(a, b & 0x1f));
      a = t + t * c;
      b -= (c | b) ^ c & 0x1e1;
      buf.append(ch);
      boolean boundary = ((Integer.rotateLeft(b, 27) ^ a ^ c) & 2) == 0;
      if (boundary) {
        parts.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) {
      parts.add(buf.toString());
    }
    return parts;
  }

  /**
   * Groups up to 32 values, visited last first, into a TreeMap keyed 0..3, so iteration runs in
   * ascending bucket order. Each list holds v ^ c rather than v, and a bucket no value reaches has
   * no entry.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
    int a = seed;
    int b = 967556735;
    int c = Integer.reverseBytes(a) ^ 0x39abbe7f;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = arr[n - 1 - i];
      int t = a + (a >> (a & 0x1f) ^ b << (b & 0x1f));
      int u = b ^ Integer.rotateLeft(c, seed & 0x1f);
      Integer.rotateLeft(t, seed & 0x1f);
      Integer.rotateRight(c, c & 0x1f);
      for (int j = 0; j < 4; j++) {
        c -= u + t + Integer.rotateRight(c, c & 0x1f);
      }
      int w = Integer.reverse(c) ^ u;
      b = (t ^ Integer.bitCount(v)) + (u >> (w & 0x1f)) ^ u;
      for (int k = 3; k > 0; k--) {
        c = b ^ b;
        b ^= c - k;
      }
      a = c >> (v & 0x1f) ^ b - b;
      // Clearing the sign bit makes % 4 give 0..3; -1 lands in bucket 3.
      int bucket = (Integer.rotateLeft(b, 22) ^ a ^ c) & Integer.MAX_VALUE;
      bucket %= 4;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        out.put(bucket, list);
      }
      // Stores v ^ c, where c is the state after this element; getting v back needs that same c.
      list.add(v ^ c);
    }
    return out;
  }

  /**
   * Derives one value per input element from the carried state, then sorts those derived values,
   * not the inputs. asc false gives descending order.
   */
  public int[] sortInts(int[] arr, boolean asc) {
    int a = seed;
    int b = 967556933;
    int c = Integer.reverse(a) ^ 0x39abbf45;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = a + (a * v + (b + v));
      b ^= Integer.rotateRight(c, seed & 0x1f);
      for (int j = 0; j < 2; j++) {
        int w = b | b;
        if ((b & 0x313 ^ w) != j) {
          c -= t + v;
        } else {
          b = b & 0x88 ^ w;
        }
      }
      a = t - (c - b);
      Integer.highestOneBit(c);
      for (int j = 0; j < 4; j++) {
        b += b - seed;
      }
      c += b >> (b & 0x1f);
      out[i] = Integer.rotateLeft(b, 6) + c ^ a;
    }
    // insertion sort; asc == true puts smaller values first
    for (int i = 1; i < n; i++) {
      int v = out[i];
      int j;
      // Strict comparisons keep equal values in their relative order. [3, 1, 2] becomes [1, 2, 3]
      // with asc true and [3, 2, 1] with asc false.
      for (j = i - 1; j >= 0 && (asc ? out[j] > v : out[j] < v); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = v;
    }
    return out;
  }

  /**
   * Maps up to 32 bytes to as many bytes, with the state seeded from n ^ seed. v is a signed byte,
   * so arithmetic on it sees -128..127.
   */
  public byte[] mixBytes(byte[] in, int n) {
    int a = n ^ seed;
    int b = 967556601;
    int c = Integer.bitCount(a) ^ 0x39abbdf9;
    byte[] out = new byte[in == null ? 0 : Math.min(in.length, 32)];
    for (int i = 0; i < out.length; i++) {
      byte v = in[i];
      int shift = v & 0x1f;
      b ^= b >> shift;
      a = b + v - a * b;
      int t = c - (seed + c) * 191;
      for (int j = 0; j < 2; j++) {
        int u = t + (Integer.bitCount(seed) ^ t);
        t = u ^ ((a | u) ^ a & 0x58) - (a >> (seed & 0x1f));
      }
      // Rotating a right by the byte's low five bits and masking with 3 picks the case.
      switch (Integer.rotateRight(a, shift) & 3) {
        case 0:
          a += (seed + t) * 219 ^ t >>> (t & 0x1f);
          break;
        case 1:
          t = b ^ seed;
          break;
        case 2:
          a -= (b + a) * 475;
          break;
        default:
          t -= b * b + (t + a);
          break;
      }
      int w = t ^ (b + b) * 421;
      c = w ^ (v + a) * 231 + a * w;
      // The byte cast keeps the low 8 bits of (rotateLeft(b, 3) - c) ^ a.
      out[i] = (byte) (Integer.rotateLeft(b, 3) - c ^ a);
    }
    return out;
  }

  /**
   * Groups up to 32 values in reading order into buckets 0..7. The buckets follow the order in
   * which a value first reaches each one, and each list stores v ^ b.
   */
  public Map<Integer, List<Integer>> bucketInts(int[] arr) {
    int a = seed;
    int b = 0x39abbfcf ^ Integer.reverse(a);
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int sq = a * a;
      a ^= (sq + v) * 261;
      int t = b ^ Integer.rotateRight(a, sq & 0x1f);
      for (int k = 1; k >= 0; k--) {
        if (((seed | a) ^ a & 0x8a) >= k) {
          sq *= t;
        } else {
          t -= sq * sq - ((t | sq) ^ t & 0x12b);
        }
      }
      int[] steps = new int[3];
      int w = t * a;
      b = w + (Integer.lowestOneBit(seed) ^ sq ^ (a ^ w));
      steps[0] = b ^ a;
      steps[1] = a - a;
      steps[2] = b * sq;
      for (int j = 0; j < 3; j++) {
        // Each pass rotates a by sq & 0x1f and shifts sq by that step's low five bits.
        sq += Integer.rotateRight(a, sq & 0x1f) - (sq >>> (steps[j] & 0x1f));
      }
      int bucket = (Integer.rotateLeft(sq, 29) + b ^ a) & Integer.MAX_VALUE;
      // Clearing the sign bit keeps this at 0..7; -1 lands in bucket 7.
      bucket %= 8;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        out.put(bucket, list);
      }
      list.add(v ^ b);
    }
    return out;
  }

  /**
   * Counts trimmed strings under a 0..1f hex tag. Each string's hashCode enters through t, and a
   * null string counts as hash 0.
   */
  public Map<String, Integer> countDigests(String[] arr) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x39abbea8;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      // Precedence gives b ^ (b - hash), because - binds before ^.
      int t = b ^ b - (s == null ? 0 : s.hashCode());
      int u = (t >> (a & 0x1f)) - t * a;
      a -= (u ^ 0x39abbea8) - (u + 967556776);
      for (int k = 3; k > 0; k--) {
        a = a + (a - u) + (967556776 - seed + (0x39abbea8 ^ k));
      }
      b = (967556776 + u) * 673 + u;
      String base = arr[i] == null ? "" : arr[i].trim();
      String key = base + Integer.toHexString((Integer.rotateLeft(967556776, 24) ^ a ^ b) & 0x1f);
      Integer prev = out.get(key);
      int next = prev == null ? 1 : (prev + 1);
      out.put(key, next);
    }
    return out;
  }

  /**
   * Only the keys are rewritten; each value is just converted with String.valueOf. A key becomes
   * pre + key + hex of (rotateLeft(b, 26) - c) ^ a.
   */
  public Map<String, String> hashMapValues(Map<String, String> m, String pre) {
    int a = seed;
    int b = 967556980;
    int c = Integer.bitCount(a) ^ 0x39abbf74;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    String p = pre == null ? "" : pre;
    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      b -= Integer.rotateLeft(c, a & 0x1f) + Integer.rotateLeft(c, seed & 0x1f);
      int t = c + (a ^ c) + ((a | b) ^ a & 0x368 ^ (Integer.reverse(a) ^ b));
      // a is reset to h ^ b here, so earlier entries reach it only through b and c.
      a = a - a + (h ^ b);
      c = t * seed;
      for (int j = 0; j < 2; j++) {
        a += (b << (c & 0x1f)) - (b + a) * 107;
      }
      String outKey = p + k + Integer.toHexString(Integer.rotateLeft(b, 26) - c ^ a);
      out.put(outKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Counts trimmed strings under a 0..1f hex tag. The state updates never read the strings, so the
   * tag depends only on seed and the position.
   */
  public Map<String, Integer> countHexKeys(String[] arr) {
    int a = seed;
    int b = 967557246;
    int c = Integer.bitCount(a) ^ 0x39abc07e;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      if (s != null) {
        s.hashCode();
      }
      c += (a | seed) ^ a & 0x9b;
      b = Integer.rotateRight(c, seed & 0x1f) + (b - c) + ((c ^ c) + c * c);
      for (int j = 0; j < 3; j++) {
        b ^= b * a - Integer.rotateLeft(b, c & 0x1f);
        c ^= seed * c;
      }
      Integer.rotateLeft(b, c & 0x1f);
      Integer.highestOneBit(seed);
      for (int j = 0; j < 4; j++) {
        a -= (seed ^ b) + (a + b);
      }
      String key = (arr[i] == null ? "" : arr[i].trim())
          + Integer.toHexString((Integer.rotateLeft(b, 31) + c ^ a) & 0x1f);
      Integer prev = out.get(key);
      int next = prev == null ? 1 : (prev + 1);
      out.put(key, next);
    }
    return out;
  }

  /**
   * Splits the first 64 characters in order into non-empty pieces, cutting where bit 2 of the
   * mixed value is zero.
   */
  public String[] splitSegments(String s) {
    int a = seed;
    int b = 967556355;
    int c = Integer.bitCount(a) ^ 0x39abbd03;
    String src = s == null ? "" : s;
    int len = Math.min(src.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = src.charAt(i);
      int k = 4;
      int shift;
      // The do-while body runs exactly four times, with k at 4, 3, 2 and 1. shift keeps its last
      // value for use in t below.
      do {
        shift = c & 0x1f;
        if (b >> shift <= 12) {
          a = a >>> (b & 0x1f) ^ c - a;
        } else {
          b += Integer.highestOneBit(a) ^ a;
        }
      } while (--k > 0);
      int t = b + ((Integer.reverse(a) ^ c) - (c >> shift));
      Integer.rotateLeft(c, seed & 0x1f);
      Integer.rotateRight(a, seed & 0x1f);
      for (int j = 0; j < 3; j++) {
        t += t + c ^ seed + t;
      }
      a = c ^ ch;
      c -= (t + c) * 745 ^ c * ch;
      b = t + c * t;
      buf.append(ch);
      boolean boundary = ((Integer.rotateLeft(b, 8) - c ^ a) & 4) == 0;
      if (boundary) {
        parts.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) {
      parts.add(buf.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Maps up to 32 bytes to bytes with the state seeded from k ^ seed. The output is not xored with
   * the input, so v reaches each byte only through the state updates.
   */
  public byte[] encodeBytes(byte[] in, int k) {
    int a = k ^ seed;
    int b = 967556306;
    int c = Integer.reverse(a) ^ 0x39abbcd2;
    byte[] out = new byte[in == null ? 0 : Math.min(in.length, 32)];
    for (int i = 0; i < out.length; i++) {
      byte v = in[i];
      c += a * a + ((b | b) ^ b & 0x7c);
      int t = b ^ Integer.rotateLeft(b, seed & 0x1f);
      for (int j = 0; j < 3; j++) {
        c ^= c * t + ((t | v) ^ t & 0xe5);
        a += Integer.rotateRight(a, a & 0x1f);
      }
      b = t - (a * c ^ a >>> (a & 0x1f));
      for (int j = 0; j < 3; j++) {
        // highestOneBit(j) is 0, 1 and 2 for j = 0, 1 and 2.
        if ((Integer.highestOneBit(j) ^ a) <= a) {
          c += (a + v) * 617 + (c ^ a);
        } else {
          a = c ^ j;
        }
      }
      a ^= b >>> (a & 0x1f);
      out[i] = (byte) (Integer.rotateLeft(b, 16) ^ a ^ c);
    }
    return out;
  }

  /**
   * Folds up to 32 longs, last first, into one long. Each element's two halves are xored together
   * to form the folded value.
   */
  public long foldLongArray(long[] arr) {
    int a = seed;
    int b = 967557218;
    int c = Integer.reverseBytes(a) ^ 0x39abc062;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[n - 1 - i];
      int folded = (int) (v ^ v >>> 32);
      // The folded value picks the rotation distance, so the same state rotates differently for
      // different inputs.
      c = Integer.rotateLeft(c + (b * b - ((c | c) ^ c & 0x33a)), folded & 0x1f);
      int shift = c & 0x1f;
      int right = Integer.rotateRight(a, shift);
      int t = Integer.rotateLeft(c, b & 0x1f) ^ right;
      a ^= t ^ c;
      b = t ^ a + a;
      switch (b - a & 3) {
        case 0:
          b = Integer.rotateRight(c, seed & 0x1f) - (a >> shift);
          break;
        case 1:
          a = Integer.rotateRight(b, b & 0x1f) ^ seed * b;
          break;
        case 2:
          a = b * c + (c - folded);
          break;
        default:
          b = Integer.rotateLeft(a, b & 0x1f) - (b + folded) * 505;
          break;
      }
    }
    // The high word is rotateLeft(b, 30) ^ a ^ c and the low word is b, zero-extended.
    return (long) (Integer.rotateLeft(b, 30) ^ a ^ c) << 32 ^ b & 0xffffffffL;
  }

  /**
   * Counts trimmed strings under a 0..1f hex tag. The hashCode of each string steers t, and a null
   * string counts as 0.
   */
  public Map<String, Integer> countMixedKeys(String[] arr) {
    int a = seed;
    int b = 967556904;
    int c = Integer.reverse(a) ^ 0x39abbf28;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int h = s == null ? 0 : s.hashCode();
      int t = b - Integer.rotateLeft(b, a & 0x1f) + (h + a) * 471;
      for (int j = 0; j < 4; j++) {
        // c + a == c holds exactly when a is zero.
        if (c + a == c) {
          a = (a + t) * 635;
        } else {
          t += (Integer.highestOneBit(t) ^ c) - (a - seed);
        }
      }
      int u = c ^ t;
      c ^= u - u;
      Integer.rotateLeft(c, a & 0x1f);
      for (int j = 0; j < 3; j++) {
        t += a * t + (t >> (seed & 0x1f));
      }
      b = t + (c ^ a);
      String base = arr[i] == null ? "" : arr[i].trim();
      String key = base + Integer.toHexString((Integer.rotateLeft(b, 3) ^ a ^ c) & 0x1f);
      Integer prev = out.get(key);
      int next = prev == null ? 1 : (prev + 1);
      out.put(key, next);
    }
    return out;
  }

  /**
   * Encodes in forward order: output char i comes from input char i. The output is min(length, 64)
   * characters long, each in the range 32..95.
   */
  public String encodeString(String input) {
    int a = seed;
    int b = 967556700;
    int c = Integer.reverseBytes(a) ^ 0x39abbe5c;
    String s = input == null ? "" : input;
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      for (int j = 0; j < 3; j++) {
        if (b * a > b) {
          b = (Integer.reverse(seed) ^ a) - (a >>> (c & 0x1f));
        } else {
          c -= b * b + (b ^ c);
        }
      }
      // highestOneBit(ch) keeps the top set bit; for 'a' (97) it is 64.
      b -= Integer.highestOneBit(ch) ^ a;
      int t = c ^ (Integer.reverse(seed) ^ a);
      c = Integer.rotateRight(b, t & 0x1f) ^ t + a;
      for (int j = 0; j < 3; j++) {
        c ^= (a + c) * 171 ^ b * b;
        b += Integer.reverse(a) ^ c ^ (Integer.reverseBytes(seed) ^ a);
      }
      a = a - ((c << (ch & 0x1f)) + Integer.rotateRight(b, a & 0x1f)) + seed * c;
      int v = (Integer.rotateLeft(b, 16) - c ^ a) & 0x3f;
      sb.append((char) (32 + v));
    }
    return sb.toString();
  }

  /**
   * Folds up to 32 longs, last first, into one long. The inner do-while runs three times per
   * element.
   */
  public long digestLongs(long[] arr) {
    int a = seed;
    int b = 967556676;
    int c = Integer.bitCount(a) ^ 0x39abbe44;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[n - 1 - i];
      int folded = (int) (v ^ v >>> 32);
      int rounds = 3;
      for (int j = 0; j < 3; j++) {
        b = b - ((b + seed) * 621 + (seed ^ b)) - Integer.rotateRight(c, a & 0x1f);
      }
      int t = c ^ (Integer.reverseBytes(seed) ^ c);
      c = b - t - (t ^ Integer.lowestOneBit(a));
      int u = a + (folded + a + (b + a));
      b = seed * c ^ b;
      do {
        // highestOneBit(rounds) is 2, 2 and 1 for rounds = 3, 2 and 1.
        if ((Integer.highestOneBit(rounds) ^ b) == u) {
          int right = Integer.rotateRight(c, c & 0x1f);
          u = u >>> (seed & 0x1f) ^ right;
        } else {
          b = (seed ^ b) - (b ^ u);
        }
      } while (--rounds > 0);
      a = u ^ u * c;
    }
    return (long) (Integer.rotateLeft(b, 31) + c ^ a) << 32 ^ b & 0xffffffffL;
  }

  /**
   * Passes value through IntMixer.mix on a new instance, then mixes the result with seed through
   * one switch.
   */
  public int remixInt(int value) {
    int mixed = new IntMixer().mix(value);
    int a = seed ^ mixed;
    Integer.bitCount(a);
    int sq = a * a;
    int t = Integer.rotateRight(sq, sq & 0x1f) ^ Integer.rotateRight(a, seed & 0x1f);
    int u = a - ((sq + t) * 409 ^ a + mixed);
    int sum = t + u;
    // (sum * 965) & 3 gives cases 0 and 1 their own updates, while 2 and 3 share default.
    switch (sum * 965 & 3) {
      case 0:
        u -= Integer.highestOneBit(seed) ^ t ^ sum * 207;
        break;
      case 1:
        sq += sq - mixed;
        break;
      default:
        t ^= (seed | t) ^ t & 0x2ec;
        break;
    }
    // Precedence gives reverse(t) ^ t ^ u ^ (rotateLeft(t, 1) - sq).
    return Integer.reverse(t) ^ t ^ u ^ Integer.rotateLeft(t, 1) - sq;
  }

  /**
   * Running totals that subtract each step. The step's high word is (rotateLeft(b, 14) - c) ^ a
   * and its low word is b, zero-extended.
   */
  public long[] runningLongs(int[] arr) {
    int a = seed;
    int b = 967556332;
    int c = Integer.reverse(a) ^ 0x39abbcec;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = b - b;
      int u = c + t ^ v;
      Integer.rotateRight(a, a & 0x1f);
      for (int k = 0; k < 2; k++) {
        a = t;
      }
      int w = b + (u + u) * 857;
      int x = a + w;
      c = x * 995 + (a - seed);
      int y = w + (x + (w ^ w));
      b = y + ((y + a) * 457 ^ seed * y);
      total -= b & 0xffffffffL ^ (long) (Integer.rotateLeft(b, 14) - c ^ a) << 32;
      out[i] = total;
    }
    return out;
  }

  /**
   * Produces min(max(count, 0), 64) longs. count enters the starting state through seed ^ count,
   * and the bit count of the descending loopIdx feeds each step.
   */
  public List<Long> longSeries(int count) {
    int a = seed ^ count;
    int b = 967557252;
    int c = Integer.reverse(a) ^ 0x39abc084;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int loopIdx = n - 1 - i;
      int t = a - (seed ^ a ^ (c ^ c));
      for (int k = 2; k >= 0; k--) {
        if (b + c >= b) {
          b += (t >> (t & 0x1f)) - (Integer.reverseBytes(b) ^ b);
        } else {
          b = (b ^ b) + (b + k);
        }
      }
      int u = (seed + b) * 601;
      a = t ^ t >> (b & 0x1f);
      int w = u + ((Integer.bitCount(loopIdx) ^ a) - (a - seed));
      for (int j = 0; j < 3; j++) {
        w = (w ^ Integer.rotateRight(b, w & 0x1f) - (a + w)) + b * j;
      }
      c = w - w * b;
      out.add((long) (Integer.rotateLeft(b, 7) ^ a ^ c) << 32 ^ b & 0xffffffffL);
    }
    return out;
  }

  /**
   * Groups up to 32 values in reading order into buckets 0..2, ordered by when each bucket first
   * gets a value. Each list stores v ^ c.
   */
  public Map<Integer, List<Integer>> groupInts(int[] arr) {
    int a = seed;
    int b = 967556612;
    int c = Integer.reverse(a) ^ 0x39abbe04;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      for (int j = 0; j < 3; j++) {
        b += a ^ a;
        c += Integer.reverseBytes(a) ^ b;
      }
      a += (b + b) * 569;
      int t = Integer.reverseBytes(c) ^ b;
      b = b * a + seed * b;
      c = t ^ (a >> (t & 0x1f) ^ (a ^ v));
      int bucket = (Integer.rotateLeft(b, 11) + c ^ a) & Integer.MAX_VALUE;
      // After the sign bit is cleared, % 3 gives 0..2; -1 becomes 2147483647 and lands in bucket
      // 1.
      bucket %= 3;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        out.put(bucket, list);
      }
      list.add(v ^ c);
    }
    return out;
  }

  /**
   * Scrambles one int with seed through three conditional steps.
   */
  public int scrambleInt(int x) {
    int a = seed ^ x;
    int b = Integer.reverseBytes(a) ^ 0x39abbef3;
    // The fixed constant is rotated right by a & 0x1f.
    int c = (a << (b & 0x1f)) - Integer.rotateRight(967556851, a & 0x1f);
    for (int k = 3; k > 0; k--) {
      if (c * b > k) {
        b -= b * b ^ (seed ^ c);
      } else {
        c = (seed | a) ^ a & 0x2e8;
      }
    }
    // This is a ^ (rotateLeft(...) + (((b | a) ^ (b & 0x77)) + (a + a) * 851)), because + binds
    // tighter than ^.
    return a ^ Integer.rotateLeft(c - (x * b - (seed ^ b)), 19) + (((b | a) ^ b & 0x77) + (a + a) * 851);
  }

  /**
   * Scales up to 32 doubles. The state never reads the values, so each position's factor, 1..128
   * divided by |c| + 1, depends only on seed and the position.
   */
  public double[] weightDoubles(double[] arr) {
    int a = seed;
    int b = 967556434;
    int c = Integer.reverseBytes(a) ^ 0x39abbd52;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(arr[i]);
      int t = a - ((b | a) ^ b & 0x1f3);
      a = t ^ (b * t ^ c - t);
      int right = Integer.rotateRight(a, a & 0x1f);
      c -= ((a | c) ^ a & 0x308) - right * right;
      b = (right ^ a + seed) + Integer.rotateRight(a, seed & 0x1f);
      out[i] = arr[i] * (((Integer.rotateLeft(b, 25) ^ a ^ c) & 0x7f) + 1.0)
          / (Math.abs((double) c) + 1.0);
    }
    return out;
  }

  /**
   * Rewrites keys as pre + key + hex of rotateLeft(b, 17) ^ a ^ c, with values turned into
   * strings. A null m gives an empty map.
   */
  public Map<String, String> tagMapKeys(Map<String, String> m, String pre) {
    int a = seed;
    int b = 967557111;
    int c = Integer.reverseBytes(a) ^ 0x39abbff7;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    String p = pre == null ? "" : pre;
    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int left = Integer.rotateLeft(b, seed & 0x1f);
      int t = a + h;
      int u = c ^ left - t;
      int shift = b & 0x1f;
      int w = a + (t ^ Integer.rotateLeft(u, shift));
      c = u + (((b | h) ^ b & 0x93) - (w + w) * 105);
      // The product wraps before the signed comparison.
      if (b * w > b) {
        w -= Integer.rotateLeft(c, shift);
        c ^= Integer.rotateRight(b, h & 0x1f);
      } else {
        b -= (c | c) ^ c & 0x287 ^ w - seed;
      }
      switch (((w | c) ^ w & 0x175) & 3) {
        case 0:
          a = c * b;
          break;
        case 1:
          a = w ^ (b ^ w) + (w >> (h & 0x1f));
          break;
        default:
          a = w + (b ^ b);
          break;
      }
      String hash = p + k + Integer.toHexString(Integer.rotateLeft(b, 17) ^ a ^ c);
      out.put(hash, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Groups up to 32 values in reading order into buckets 0..3, ordered by first arrival. Each list
   * stores v ^ b.
   */
  public Map<Integer, List<Integer>> groupByHash(int[] arr) {
    int a = seed;
    int b = 0x39abbcb9 ^ Integer.reverseBytes(a);
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = Integer.lowestOneBit(v) ^ b;
      for (int j = 0; j < 2; j++) {
        a ^= (seed + t) * 233 - (a ^ a);
        b -= b * b;
      }
      int u = ((b | b) ^ b & 0xb5) + (a + a) * 275;
      int w = u - (u - seed - ((b | v) ^ b & 0x3d8));
      a += (a << (a & 0x1f)) - (w + w) * 373;
      int bucket = (Integer.rotateLeft(w, 5) ^ a ^ b) & Integer.MAX_VALUE;
      bucket %= 4;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        out.put(bucket, list);
      }
      list.add(v ^ b);
    }
    return out;
  }

  /**
   * Hashes one int with seed, with a single branch and no loop.
   */
  public int hashInt(int x) {
    int m = seed ^ x;
    int c = Integer.reverse(m) ^ 0x39abbd89;
    int t = m ^ (m + x) * 453 - m * seed;
    int u = 967556489 - (t - x);
    // (c ^ seed) != c holds exactly when seed is non-zero.
    if ((c ^ seed) != c) {
      c = Integer.bitCount(seed) ^ u ^ ((x | u) ^ u & 0x30d);
    } else {
      t += Integer.rotateLeft(t, t & 0x1f);
    }
    int w = (Integer.highestOneBit(t) ^ t) + (u + t) * 679 ^ c;
    return t ^ Integer.rotateLeft(u, 13) + w;
  }

  /**
   * Reduces up to 32 longs, in reading order, to one long. Each element's folded halves enter
   * through a and the switch.
   */
  public long reduceLongs(long[] arr) {
    int a = seed;
    int b = 967557207;
    int c = Integer.reverse(a) ^ 0x39abc057;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[i];
      int folded = (int) (v ^ v >>> 32);
      int t = a + ((seed | c) ^ c & 0x30f);
      int shift = b & 0x1f;
      int left = Integer.rotateLeft(b, shift);
      int w = t - (left ^ t >>> (seed & 0x1f));
      c += (b | w) ^ b & 0x20a;
      a = w ^ ((c | c) ^ c & 0x27d) + (w ^ folded);
      // (b ^ c) & 3 is 0..3, so one numbered case runs.
      switch ((b ^ c) & 3) {
        case 0:
          a += (b >> (folded & 0x1f)) - (Integer.reverse(a) ^ a);
          break;
        case 1:
          a ^= c - seed - (c + a) * 853;
          break;
        case 2:
          b += (c >> (a & 0x1f)) - Integer.rotateLeft(a, shift);
          break;
        case 3:
          c -= Integer.highestOneBit(a) ^ a;
          break;
        default:
          a ^= (b | a) ^ b & 0x256;
          break;
      }
      // The product wraps before it is compared with 9.
      if ((c + seed) * 143 < 9) {
        b -= c + seed - ((seed | b) ^ b & 0x30b);
      } else {
        b ^= c - a;
      }
    }
    return (long) (Integer.rotateLeft(b, 19) - c ^ a) << 32 ^ b & 0xffffffffL;
  }

  /**
   * Rewrites keys as pre + key + hex from a and b, with values stringified. The branch depends on
   * how b compares with its own rotation.
   */
  public Map<String, String> stampMapKeys(Map<String, String> m, String pre) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x39abc02f;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    String p = pre == null ? "" : pre;
    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int t;
      // Signed comparison of b with b rotated left by 15.
      if (Integer.rotateLeft(b, 15) <= b) {
        a += ((a | 0x39abc02f) ^ a & 0x192) - (h + a) * 23;
        t = Integer.rotateRight(b, b & 0x1f) - (seed ^ 0x39abc02f);
      } else {
        t = Integer.highestOneBit(h);
      }
      int u = b ^ t;
      int w = a - u * u;
      int z = w - (w + w) * 175;
      b = u - ((Integer.lowestOneBit(u) ^ 0x39abc02f) - Integer.rotateLeft(z, u & 0x1f));
      a = z + (seed + 967557167) * 489;
      String hash = p + k + Integer.toHexString(Integer.rotateLeft(967557167, 29) ^ a ^ b);
      out.put(hash, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Folds a grid row by row and left to right, reading at most 16 rows and 16 columns per row.
   * Null rows are skipped and shorter rows use only what they have. A null or empty grid returns
   * the value from the starting state.
   */
  public long foldGrid(int[][] grid) {
    int a = seed;
    int b = 967556723;
    int c = Integer.bitCount(a) ^ 0x39abbe73;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int col = 0; col < cols; col++) {
          int v = grid[r][col];
          int shift = a & 0x1f;
          Integer.bitCount(v);
          for (int j = 0; j < 4; j++) {
            c += a;
          }
          // The case is chosen by (a - seed) & 3.
          switch (a - seed & 3) {
            case 0:
              c ^= c + c;
              break;
            case 1:
              c -= (c | a) ^ c & 0x1b6;
              break;
            case 2:
              a -= Integer.rotateLeft(b, shift);
              break;
            default:
              b ^= (b + a) * 865;
              break;
          }
          int t = a - (b ^ a);
          a = t - (Integer.highestOneBit(v) ^ t) - Integer.rotateLeft(b, v & 0x1f);
        }
      }
    }
    return (long) (Integer.rotateLeft(b, 14) + c ^ a) << 32 ^ b & 0xffffffffL;
  }

  /**
   * Scales up to 32 doubles by a factor of 1..128 divided by |c| + 1. The low 32 bits of each bit
   * pattern steer c and b.
   */
  public double[] rescaleDoubles(double[] arr) {
    int a = seed;
    int b = 967556731;
    int c = Integer.bitCount(a) ^ 0x39abbe7b;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int raw = (int) Double.doubleToLongBits(arr[i]);
      c ^= a << (raw & 0x1f);
      int t = b ^ (seed + a) * 147;
      for (int j = 0; j < 3; j++) {
        if ((t + seed) * 307 <= a) {
          c ^= seed + a ^ t * t;
        } else {
          c = c + t ^ (a ^ a);
        }
      }
      b = Integer.rotateLeft(t, seed & 0x1f) - ((raw | a) ^ a & 0x23c);
      a -= b * b + (Integer.bitCount(c) ^ a);
      out[i] = arr[i] * (((Integer.rotateLeft(b, 31) ^ a ^ c) & 0x7f) + 1.0)
          / (Math.abs((double) c) + 1.0);
    }
    return out;
  }

  /**
   * Walks the grid like the left-to-right fold except that each row's capped columns are read
   * right to left. A row of 20 values is read from index 15 down to 0.
   */
  public long foldGridReversed(int[][] grid) {
    int a = seed;
    int b = 967557058;
    int c = Integer.reverse(a) ^ 0x39abbfc2;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int col = 0; col < cols; col++) {
          int v = grid[r][cols - 1 - col];
          switch (a + c & 3) {
            case 0:
              b -= (b + b) * 813 - ((b | c) ^ b & 0xf9);
              break;
            case 1:
              c ^= a * b ^ b >>> (b & 0x1f);
              break;
            default:
              b -= seed + a + ((c | v) ^ c & 0x354);
              break;
          }
          c = c ^ b >>> (seed & 0x1f) ^ ((seed | a) ^ a & 0x280);
          b = (b ^ (a + v) * 153) * v;
          a ^= Integer.reverseBytes(a) ^ a;
          for (int j = 0; j < 4; j++) {
            a -= c * b;
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(b, 17) - c ^ a) << 32 ^ b & 0xffffffffL;
  }

  /**
   * Hashes up to 64 characters of text, last first, into one int, starting from key ^ seed. Null
   * text hashes like empty text.
   */
  public int hashText(String text, int key) {
    int a = key ^ seed;
    int b = 967557102;
    int c = Integer.reverse(a) ^ 0x39abbfee;
    String src = text == null ? "" : text;
    int len = Math.min(src.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = src.charAt(len - 1 - i);
      // >>> fills with zeros, and the shift distance comes from the character's low five bits.
      int t = a + (b >>> (ch & 0x1f));
      int u = t ^ t * t - c * b;
      c = Integer.rotateRight(b, c & 0x1f);
      b ^= (u ^ u) + (u + b) * 341;
      int w = (ch + b) * 683;
      a = w + w ^ w;
    }
    return Integer.rotateLeft(b, 11) - c ^ a;
  }
}
