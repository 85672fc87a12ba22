/*
 * Provides a family of deterministic mixing routines that turn ints, longs, strings, arrays and
 * matrices into scrambled ints, longs, byte arrays, strings, histograms, groupings and split
 * pieces. Every method starts from the public mutable field state together with its own fixed
 * constants, so changing state changes the output of every method. No method writes to state, so
 * calls can run in any order, and the same arguments with the same state give the same result.
 * Array inputs are capped at 32 elements, strings at 64 characters and matrices at 16 rows by 16
 * columns, and null inputs are handled as empty. The array and string routines carry the locals a,
 * b and c from one element to the next, so equal inputs at different positions generally produce
 * different outputs.
 */
package app.hash58;

import app.hash22.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher3 {

  /** Seed mixed into every computation. */
  public int state = 376987;
  public final long salt = 156457820L;

  /** Returns the last index whose mixed value equals the key, or -1. */
  public int indexOfHash(int[] arr, int key) {
    // Seeding a with the key means the same array can match at different positions for different
    // keys.
    int a = state ^ key;
    int b = Integer.reverseBytes(a);
    int c = 156457877;
    b ^= 0x09535b95;
    int m = (arr == null) ? 0 : Math.min(arr.length, 32);
    int hit = -1;
    for (int i = 0; i < m; i++) {
      int v = arr[i];
      int d = b ^ Integer.rotateRight(c, c & 31);
      a ^= (a >>> (state & 31)) - (c + a) * 715;
      int s = v & 31;
      Integer.rotateRight(d, s);
      for (int t = 0; t < 3; t++) {
        d ^= Integer.rotateRight(a, state & 31) + Integer.rotateLeft(d, a & 31);
      }
      b = (state + a) * 713 - (c << s) + ((v | c) ^ c & 0x1d8);
      c ^= b << (a & 31);
      // Precedence reads this as ((rotateLeft(c, 14) + b) ^ a), because addition binds tighter
      // than xor.
      if ((Integer.rotateLeft(c, 14) + b ^ a) == key) {
        hit = i;
      }
    }
    return hit;
  }

  /**
   * Pure function of x and state; int arithmetic wraps silently on overflow, so every int input is
   * accepted.
   */
  public int mixInt(int x) {
    int a = state ^ x;
    int b = Integer.reverseBytes(a);
    int c = 156458701;
    b ^= 0x09535ecd;
    // The else branch runs only when b equals a, that is, when reverseBytes(a) xor the constant
    // gives back a.
    if (b - a != 0) {
      int r = Integer.reverseBytes(x) ^ 0x09535ecd;
      c = Integer.rotateLeft(156458701, b & 31) ^ r;
    } else {
      b = (b >>> (b & 31)) + b * a;
    }
    int d = c ^ (b >>> (a & 31)) + (c + a) * 81;
    int e = a - ((x + d) * 431 ^ d - state);
    int f = Integer.rotateLeft(b, state & 31) ^ d;
    int g = e + (Integer.reverse(e) ^ b ^ state * e);
    if (Integer.rotateRight(b, b & 31) != 24) {
      int h = (g ^ b) + (f ^ Integer.reverse(g));
      f = h - (g ^ h);
    } else {
      g = f >>> (f & 31);
    }
    // Parsed as ((rotateLeft(f, 26) - b) ^ g), because subtraction binds tighter than xor.
    return Integer.rotateLeft(f, 26) - b ^ g;
  }

  /** Spreads the characters, last first, over nine weighted bins. */
  public int[] charHistogram(String s) {
    int a = state;
    int b = Integer.reverse(a);
    int c = 156458523;
    b ^= 0x09535e1b;
    if (s == null) { s = ""; }
    int n = Math.min(s.length(), 64);
    int[] bins = new int[9];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      b += state ^ b ^ Integer.rotateLeft(b, a & 31);
      a -= b - a - (a ^ b);
      int d = c + (c ^ state);
      if ((d >>> (state & 31)) == b) {
        b = (b ^ (Integer.bitCount(ch) ^ b)) + (a + d);
      } else {
        d ^= ((a | ch) ^ a & 0x130) - (Integer.reverseBytes(d) ^ a);
      }
      c = d + ((Integer.bitCount(a) ^ d) - (b - ch));
      // Masking with 0x7fffffff clears the sign bit before % 9, so the bin is 0 to 8 even when the
      // mixed value is negative. Each character adds a weight of (b & 3) + 1, between 1 and 4, so
      // the bins sum to between n and 4n.
      bins[((Integer.rotateLeft(c, 4) + b ^ a) & 0x7fffffff) % 9] += (b & 3) + 1;
    }
    return bins;
  }

  /**
   * Mixes up to 16 rows with up to 16 columns each. A null row is skipped without changing the
   * locals, and a null grid returns the hash of the initial locals.
   */
  public long hashMatrix(int[][] grid) {
    int a = state;
    int b = Integer.reverse(a);
    int c = 156458167;
    b ^= 0x09535cb7;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row == null) { continue; }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        // Indexes from cols - 1 downward, so each row is consumed right to left within its
        // 16-column prefix.
        int v = grid[i][cols - 1 - j];
        int d = c + (a + v + Integer.rotateLeft(a, a & 31));
        for (int t = 2; t > 0; t--) {
          if (d + a == a) {
            a ^= (b + d) * 363;
          } else {
            d = (d & 0x153 ^ (d | b)) - a * b;
          }
        }
        b = b - (d - b) ^ (d ^ d ^ (a ^ d));
        c = d - (b + d) * 897;
        for (int t = 4; t > 0; t--) {
          int m = b + a;
          c += c + v - m * 505;
          b = b & 0x2d9 ^ (state | b) ^ m * 923;
        }
      }
    }
    // hi is an int sign-extended to long; shifting it by 32 fills only the upper half, so after
    // the xor the low 32 bits of the result are exactly c.
    long hi = Integer.rotateLeft(c, 21) + b ^ a;
    long lo = c & 0xffffffffL;
    return (hi << 32) ^ lo;
  }

  /** Counts trimmed strings, each tagged with a mixed hex suffix. */
  public Map<String, Integer> countStrings(String[] items) {
    int a = state;
    int b = Integer.bitCount(a);
    int c = 156457874;
    b ^= 0x09535b92;
    int n = (items == null) ? 0 : Math.min(items.length, 32);
    // LinkedHashMap keeps keys in the order they were first seen.
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String w = items[i];
      int h = (w == null) ? 0 : w.hashCode();
      int m = b + (a * a ^ (c + h) * 465);
      a -= a - c ^ (Integer.highestOneBit(state) ^ a);
      if (a * h >= m) {
        b = m + ((a >>> (c & 31)) - c * m);
        c -= Integer.rotateRight(b, h & 31) - (b + c) * 21;
      } else {
        b = m - (m - m + (a >>> (state & 31)));
      }
      c -= (b ^ h) - (h ^ c);
      // The suffix is the hex form of a 5-bit value, so it runs from 0 to 1f. Because it comes
      // from the running state, the same word at two positions can land under different keys; a
      // key that repeats adds one to its count.
      String key = ((items[i] == null) ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(c, 20) - b ^ a) & 31);
      Integer prev = out.get(key);
      out.put(key, (prev == null ? 0 : prev) + 1);
    }
    return out;
  }

  /** Splits the reversed string into chunks at mixed boundaries. */
  public String[] splitChunks(String s) {
    int a = state;
    int b = Integer.bitCount(a);
    int c = 156458257;
    b ^= 0x09535d11;
    if (s == null) { s = ""; }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int k = Integer.reverseBytes(c) ^ b;
      int m = a & 31;
      int p = b ^ k + (b << m);
      c -= p + p;
      switch ((c + c) & 3) {
        case 0: a = c - p; break;
        case 1: a ^= Integer.rotateRight(c, m) + ((c | ch) ^ c & 0x1a5); break;
        default: c ^= (a ^ ch) - (c ^ ch); break;
      }
      b = p + (Integer.bitCount(c) ^ a);
      int[] ops = {Integer.rotateRight(c, a & 31), a >>> (ch & 31), a + c, c + ch};
      for (int t = 0; t < 4; t++) {
        a -= c - b + Integer.rotateLeft(b, ops[t] & 31);
      }
      cur.append(ch);
      // A boundary is taken when the low three bits of the mixed value are zero. The check runs
      // after the character is appended, so no piece is empty.
      if (((Integer.rotateLeft(c, 12) ^ a ^ b) & 7) == 0) { out.add(cur.toString()); cur.setLength(0); }
    }
    // Flushes the characters after the last boundary; an empty input yields a zero-length array.
    if (cur.length() > 0) { out.add(cur.toString()); }
    return out.toArray(new String[0]);
  }

  /** Splits the reversed string into blocks at mixed boundaries. */
  public String[] splitBlocks(String s) {
    int a = state;
    int b = Integer.reverseBytes(a);
    int c = 156458088;
    b ^= 0x09535c68;
    if (s == null) { s = ""; }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      // Four rounds with t from 3 down to 0; t feeds into c directly, so the round order affects
      // the result.
      for (int t = 3; t >= 0; t--) {
        a = c - a;
        c = b + t - (c & 0x1ed ^ (c | b));
      }
      c -= Integer.lowestOneBit(b) ^ a;
      int d = a + ((c + state) * 655 - state * b);
      a = d ^ (d + ch) * 109 + (c + c) * 723;
      cur.append(ch);
      // Tests only bits 0 and 2 (mask 5); precedence reads it as (((rotateLeft(c, 19) - b) ^ a) &
      // 5).
      if (((Integer.rotateLeft(c, 19) - b ^ a) & 5) == 0) { out.add(cur.toString()); cur.setLength(0); }
    }
    if (cur.length() > 0) { out.add(cur.toString()); }
    return out.toArray(new String[0]);
  }

  /**
   * Pure function of x and state, with wrapping int arithmetic.
   */
  public int scrambleInt(int x) {
    int a = x ^ state;
    int b = Integer.bitCount(a);
    int c = 156458579;
    b ^= 0x09535e53;
    Integer.rotateLeft(a, a & 31);
    for (int i = 0; i < 3; i++) {
      c ^= (b ^ b) + a * a;
    }
    // a & 0x1f0 binds before the xor, so this is b - ((a | a) ^ (a & 0x1f0)).
    int d = b - ((a | a) ^ a & 0x1f0);
    for (int i = 0; i < 4; i++) {
      if ((c + a) * 291 <= d) {
        a -= a - state;
      } else {
        a ^= c + c;
      }
    }
    int e = d ^ Integer.rotateLeft(d, a & 31);
    int f = e ^ (Integer.reverseBytes(state) ^ e ^ (Integer.reverse(a) ^ a));
    // Parsed as a ^ (rotateLeft(c, 3) - f).
    return a ^ Integer.rotateLeft(c, 3) - f;
  }

  /**
   * Pure function of p, q and state; p is used again later as a shift distance and as an additive
   * term, so swapping p and q changes the result even though the first line treats them
   * symmetrically.
   */
  public int mixPair(int p, int q) {
    int a = q ^ p ^ state;
    int b = Integer.reverse(a) ^ 0x09535be6;
    int c = a + 156457958;
    int d = 156457958 + (c - c);
    // The body runs exactly once, with left equal to 1.
    for (int left = 1; left > 0; left--) {
      if ((b ^ b) > b) {
        a += b - a;
      } else {
        d -= (Integer.reverse(b) ^ d) - (d ^ (left - 1));
      }
    }
    int e = (a | d) ^ a & 0x2cc;
    int f = a - (a - p - (Integer.highestOneBit(state) ^ d));
    int g = f - ((e << (p & 31)) + ((f | f) ^ f & 0x39f));
    for (int t = 3; t > 0; t--) {
      d -= d - p ^ (e ^ g);
      g += (Integer.lowestOneBit(e) ^ e) + (e - t);
    }
    // Shift binds tighter than xor: (e << (state & 31)) ^ e.
    int h = e << (state & 31) ^ e;
    // Parsed as g ^ (rotateLeft(d, 17) - h).
    return g ^ Integer.rotateLeft(d, 17) - h;
  }

  /** Groups the values, last first, into eight sorted slots. */
  public Map<Integer, List<Integer>> groupByHash(int[] arr) {
    int a = state;
    int b = Integer.reverseBytes(a);
    int c = 156458181;
    b ^= 0x09535cc5;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    // TreeMap iterates slots in ascending key order from 0 to 7, and only slots that received a
    // value appear.
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      // Values are taken from the last of the first 32 elements back to the first.
      int v = arr[n - 1 - i];
      switch (((b | c) ^ b & 0x171) & 3) {
        case 0: b ^= Integer.lowestOneBit(v) ^ c; break;
        case 1: c ^= a + b; break;
        default: b ^= (Integer.highestOneBit(v) ^ c) + Integer.rotateLeft(b, c & 31); break;
      }
      for (int t = 3; t > 0; t--) {
        if ((b + a) * 593 >= b) { b -= Integer.rotateLeft(b, b & 31) + (c + c); }
        else { a ^= b - a - (b + c) * 387; }
      }
      a ^= b * v;
      b -= (state | a) ^ a & 0x20b;
      c = c - v + (a - v);
      // Clearing the sign bit before % 8 keeps the slot between 0 and 7.
      int slot = ((Integer.rotateLeft(c, 25) + b ^ a) & 0x7fffffff) % 8;
      List<Integer> lst = out.get(slot);
      if (lst == null) { lst = new ArrayList<Integer>(); out.put(slot, lst); }
      // Stores v xor the current b rather than v itself. Within a slot, entries keep their
      // processing order.
      lst.add(v ^ b);
    }
    return out;
  }

  /**
   * Mixes p, q and state into f, d and a, takes a gcd of offset absolute values of p and q, and
   * xors that gcd with the remaining mix.
   */
  public long combineLongs(int p, int q) {
    int a = Integer.bitCount(p ^ q ^ state) ^ 0x09535e84;
    int b = a * a - Integer.rotateRight(156458628, 4);
    int c = (156458628 + state) * 779 ^ ((0x09535e84 | b) ^ 0x200);
    int d = b + c - (c >>> (state & 31));
    int e = Integer.reverseBytes(d) ^ b ^ b;
    for (int i = 0; i < 3; i++) {
      e -= Integer.rotateLeft(d, d & 31) ^ (Integer.highestOneBit(d) ^ e);
      d = d & 0x18e ^ (d | e) ^ Integer.rotateRight(d, state & 31);
    }
    for (int t = 2; t > 0; t--) {
      e += a - d;
      a += Integer.lowestOneBit(d) ^ d ^ (e + d) * 221;
    }
    int f = e ^ (Integer.rotateRight(e, state & 31) ^ d - a);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding (f &
    // 255) + 1 makes g at least 1, and likewise h below.
    long g = Math.abs((long) p) + (f & 255) + 1L;
    long h = Math.abs((long) q) + (d & 255) + 1L;
    // Euclid: g ends as the greatest common divisor
    while (h != 0) { long r = g % h; g = h; h = r; }
    // The int expression is sign-extended to long before the xor, so a negative mix sets all of
    // the upper 32 bits of the result.
    return g ^ (f ^ Integer.rotateLeft(d, 30) - a);
  }

  /**
   * Follows the same pattern as combineLongs: an int mix, then a gcd of offset absolute values,
   * then an xor of the two.
   */
  public long mixLongPair(int p, int q) {
    int a = p ^ q ^ state;
    int b = 156458629;
    int c = Integer.bitCount(a) ^ 0x09535e85;
    int d = c ^ (Integer.highestOneBit(p) ^ c);
    for (int i = 3; i > 0; i--) {
      int e = b - a * p;
      b = e - (d >>> (i & 31) ^ a - e);
    }
    int s = d & 31;
    int f = a ^ Integer.rotateLeft(b, s);
    int g = f ^ (Integer.rotateRight(f, s) ^ (b ^ b));
    // Multiplying by 107 and masking with 3 picks one of the cases 0 to 3 from the current b and
    // p.
    switch ((b + p) * 107 & 3) {
      case 0: b += (b ^ p) + Integer.rotateRight(d, g & 31); break;
      case 1: b += d * p; break;
      case 2: b = d * g; break;
      case 3: b ^= (b | b) ^ b & 9 ^ ((state | g) ^ g & 0x227); break;
      default: d -= g - b; break;
    }
    int mix = g + (b + p) * 783;
    // x and y both start at least 1, so the loop below ends with a positive gcd.
    long x = Math.abs((long) p) + (mix & 255) + 1L;
    long y = Math.abs((long) q) + (b & 255) + 1L;
    // Euclid: x ends as the greatest common divisor
    while (y != 0) { long r = x % y; x = y; y = r; }
    return x ^ (mix ^ Integer.rotateLeft(b, 27) ^ d);
  }

  /**
   * Pure function of x and state.
   */
  public int scrambleSingle(int x) {
    int a = x ^ state;
    int b = Integer.bitCount(a);
    int c = 156458760;
    b ^= 0x09535f08;
    for (int i = 2; i > 0; i--) {
      if ((c ^ b) <= b) { c += Integer.rotateLeft(a, state & 31) - b * c; }
      else { b = (b >>> (c & 31)) - (c ^ c); }
    }
    for (int t = 0; t < 4; t++) {
      if ((Integer.reverseBytes(t) ^ a) > c) { a = Integer.rotateLeft(c, c & 31); }
      else { c -= a ^ c; }
    }
    int d = a ^ a + c + Integer.rotateLeft(a, a & 31);
    int e = d + (d + b) * 39;
    int f = e - (Integer.rotateRight(e, e & 31) + ((e | e) ^ e & 4));
    // Parsed as c ^ (b << (f & 31)).
    int g = c ^ b << (f & 31);
    return f ^ Integer.rotateRight(f, g & 31) ^ Integer.rotateLeft(g, 25) ^ b;
  }

  /**
   * Output length is min(payload.length, 32), and zero for null. Each output byte depends on key,
   * state, its own input byte and every earlier byte, through the carried a, b and c.
   */
  public byte[] encryptBytes(byte[] payload, int key) {
    int a = key ^ state;
    int b = Integer.bitCount(a);
    int c = 156458086;
    b ^= 0x09535c66;
    int n = (payload == null) ? 0 : Math.min(payload.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte bv = payload[i];
      int d = a - (b ^ c ^ a << (state & 31));
      for (int t = 3; t > 0; t--) {
        // Evaluated as (state + d) > t, because addition binds tighter than comparison. The low
        // five bits of bv give the rotation distance, including for negative bytes.
        d += state + d > t ? (c + c) * 877 + Integer.rotateLeft(c, bv & 31)
            : Integer.rotateLeft(b, b & 31) - ((c | d) ^ c & 0x264);
      }
      a = d + ((c >>> (d & 31)) - (d >> (state & 31)));
      b ^= c - state;
      int e = c + (a * bv - bv * b);
      c = e ^ (Integer.lowestOneBit(e) ^ e) + (e << (state & 31));
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(c, 14) - b ^ a);
    }
    return out;
  }

  /** Counts trimmed strings, each tagged with a mixed hex suffix. */
  public Map<String, Integer> countHashedStrings(String[] words) {
    int a = Integer.reverseBytes(state);
    int b = 156458727;
    a ^= 0x09535ee7;
    int n = (words == null) ? 0 : Math.min(words.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String w = words[i];
      int h = (w == null) ? 0 : w.hashCode();
      Integer.bitCount(a);
      int m = a + h;
      int r = Integer.rotateRight(b, b & 31);
      int d = r - (a ^ r) - a * m;
      a = (m + h) * 411;
      b = d + Integer.rotateLeft(a, h & 31);
      // The suffix is (m ^ rotateLeft(b, 31) ^ a) & 31 in hex, 0 through 1f. As in countStrings,
      // repeats of one word can be split across keys.
      String key = ((words[i] == null) ? "" : words[i].trim()) + Integer.toHexString(31 & (m ^ Integer.rotateLeft(b, 31) ^ a));
      Integer prev = out.get(key);
      out.put(key, (prev == null ? 0 : prev) + 1);
    }
    return out;
  }

  /** Splits the reversed string into tokens at mixed boundaries. */
  public String[] splitTokens(String s) {
    int a = state;
    int b = Integer.reverse(a);
    int c = 156458460;
    b ^= 0x09535ddc;
    if (s == null) { s = ""; }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int m = a + Integer.rotateLeft(b, c & 31);
      b = m + state;
      switch ((m - m) & 3) {
        case 0: c += (state | c) ^ c & 0x1f8; break;
        case 1: m = Integer.reverse(ch) ^ c; break;
        case 2: m -= (m | b) ^ m & 0x308; break;
        default: m ^= (c + m) * 777; break;
      }
      a = m ^ (Integer.lowestOneBit(ch) ^ m ^ c * m);
      cur.append(ch);
      // Tests bits 0 and 2 (mask 5) of the mixed value.
      if (((Integer.rotateLeft(c, 31) ^ a ^ b) & 5) == 0) { out.add(cur.toString()); cur.setLength(0); }
    }
    if (cur.length() > 0) { out.add(cur.toString()); }
    return out.toArray(new String[0]);
  }

  /**
   * Folds up to 32 longs, read from last to first, into the three int locals, then packs them into
   * one long.
   */
  public long hashLongs(long[] values) {
    int a = state;
    int b = Integer.bitCount(a);
    int c = 156457850;
    b ^= 0x09535b7a;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[n - 1 - i];
      int d = b - (c + c);
      // (int) (v ^ (v >>> 32)) folds the high and low words of the long into one int, the same
      // fold Long.hashCode uses; it is added here and again to c on the next line.
      int e = c - ((a ^ state) - ((a | a) ^ a & 0x93)) + (int) (v ^ (v >>> 32));
      c = e + ((state | e) ^ e & 0x317 ^ (Integer.bitCount(e) ^ e)) + (int) (v ^ (v >>> 32));
      for (int t = 0; t < 4; t++) {
        d -= a - state;
      }
      if ((Integer.bitCount(c) ^ a) < d) {
        b = (state + a) * 211;
      } else {
        b = d + ((state | c) ^ c & 0x354 ^ a - c);
      }
    }
    // Same packing as hashMatrix: the low 32 bits of the result are c.
    long hi = Integer.rotateLeft(c, 17) + b ^ a;
    long lo = c & 0xffffffffL;
    return (hi << 32) ^ lo;
  }

  /**
   * Creates a new MixHasher4 on every call and passes x through its mixBits first, so the result
   * depends on that class as well as on state.
   */
  public int hashViaHelper(int x) {
    MixHasher4 helper = new MixHasher4();
    int m1 = helper.mixBits(x);
    int a = state ^ m1;
    int b = Integer.reverseBytes(a) ^ 0x09535e97;
    int c = 0x09535e97 ^ (156458647 - a);
    for (int i = 3; i > 0; i--) {
      if (b + a <= b) {
        b ^= (b << (b & 31)) - ((c | a) ^ c & 0x218);
      } else {
        c ^= b >>> (state & 31) ^ (a ^ state);
      }
    }
    for (int t = 3; t > 0; t--) {
      if (Integer.rotateRight(a, state & 31) == c) {
        c ^= state * a;
      } else {
        c -= c + b - Integer.rotateLeft(a, c & 31);
      }
    }
    int d = c ^ (Integer.reverse(a) ^ a);
    // m1 enters a second time here. Precedence reads this as (rotateLeft(d - ((b - m1) ^ (d << (b
    // & 31))), 8) - b) ^ a.
    return Integer.rotateLeft(d - (b - m1 ^ d << (b & 31)), 8) - b ^ a;
  }

  /**
   * Pure function of x and state; the later steps depend on x only through a and the final (x | c)
   * term.
   */
  public int foldInt(int x) {
    int a = state ^ x;
    int b = 0x09535cf3 ^ Integer.reverse(a);
    Integer.lowestOneBit(x);
    Integer.reverse(x);
    for (int i = 0; i < 4; i++) {
      a += Integer.bitCount(-2036012132) ^ b;
    }
    int s = a & 31;
    int c = b + (-2036012132 >>> s ^ (Integer.highestOneBit(-2036012132) ^ b));
    int d;
    if (((a | a) ^ a & 0x235) != 26) {
      int e = 222943032 + a;
      d = e ^ ((c | e) ^ c & 0xb6) + (c + e);
    } else {
      d = (-2036012132 + state) * 669;
    }
    // & binds before ^, and + and - bind before ^, so four terms are xored together: (x | c), (c &
    // 0x5a), (a + c) and (rotateLeft(...) - c).
    return (x | c) ^ c & 0x5a ^ a + c
        ^ Integer.rotateLeft(Integer.rotateLeft(a, s) - (d ^ Integer.reverse(state)), 8) - c;
  }

  /** Splits the reversed string into segments at mixed boundaries. */
  public String[] splitSegments(String s) {
    int a = state;
    int b = Integer.bitCount(a);
    int c = 156458246;
    b ^= 0x09535d06;
    if (s == null) { s = ""; }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int d = c - (b * b - (b ^ ch));
      for (int t = 4; t > 0; t--) {
        if (b * b == t) {
          b ^= (state | d) ^ d & 0xca;
        } else {
          d -= state * a + ((b | t) ^ b & 0x112);
        }
      }
      int e = a ^ ((a | ch) ^ a & 0x2d4 ^ d << (ch & 31));
      // Both operands are taken before the loop, so the loop's updates to e do not change them.
      int[] ops = {b - d, Integer.rotateLeft(e, state & 31)};
      for (int t = 0; t < 2; t++) {
        e += Integer.rotateLeft(b, e & 31) + (ops[t] + e) * 653;
      }
      a = e ^ b - e + (e << (e & 31));
      c = Integer.rotateLeft(a, state & 31) - ((d - (a + state - ((d | a) ^ d & 0x3c5)) | b) ^ b & 0x397);
      cur.append(ch);
      // Boundary when the low two bits of the mixed value are zero.
      if (((Integer.rotateLeft(c, 29) - b ^ a) & 3) == 0) { out.add(cur.toString()); cur.setLength(0); }
    }
    if (cur.length() > 0) { out.add(cur.toString()); }
    return out.toArray(new String[0]);
  }

  /**
   * Pure function of p, q and state.
   */
  public int combineInts(int p, int q) {
    int a = q ^ p ^ state;
    int b = Integer.reverseBytes(a) ^ 0x09535e4f;
    int c = 156458575 - ((b | b) ^ b & 0x1ae ^ (a ^ b));
    // (b - state) & 3 gives 0 to 3, selecting one of four updates.
    switch ((b - state) & 3) {
      case 0: a ^= Integer.bitCount(state) ^ b ^ (Integer.lowestOneBit(a) ^ b); break;
      case 1: c += ((c | p) ^ c & 0x1e2) + (a + c) * 597; break;
      case 2: b ^= Integer.rotateRight(c, c & 31); break;
      default: a -= a * c; break;
    }
    int inc = b + Integer.rotateRight(b, a & 31);
    // Four rounds with i from 3 down to 0. The branch compares against i, so the threshold drops
    // each round.
    for (int i = 3; i >= 0; i--) {
      // & binds before ^: ((a | c) ^ (a & 0x1d6)) >= i.
      if (((a | c) ^ a & 0x1d6) >= i) {
        c += c >> (p & 31) ^ state * inc;
      } else {
        a *= inc;
      }
    }
    int d = (c + a) * 305 ^ a;
    int r = Integer.rotateLeft(d, c & 31);
    return d ^ Integer.rotateLeft(c, 29) + r;
  }

  /** Maps the reversed string to printable characters from space upward. */
  public String encodeChars(String s) {
    int a = state;
    int b = Integer.reverseBytes(a);
    int c = 156458090;
    b ^= 0x09535c6a;
    if (s == null) { s = ""; }
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      a += c + (Integer.rotateRight(c, c & 31) ^ (a + ch) * 297) - ch;
      int sh = ch & 31;
      b += b >>> sh;
      int r = Integer.rotateLeft(a, sh);
      for (int t = 2; t > 0; t--) {
        int e = a + ((Integer.lowestOneBit(r) ^ b) - Integer.rotateLeft(r, r & 31));
        a = e - e * b;
      }
      if (Integer.rotateRight(a, state & 31) <= 18) {
        b = b ^ (Integer.highestOneBit(state) ^ r) ^ (Integer.lowestOneBit(r) ^ a);
      } else {
        a ^= a ^ r;
      }
      c = r - ((a ^ r) - ((b | a) ^ b & 0x23b));
      // Keeping six bits gives 0 to 63, and adding 32 maps that to the characters from space (32)
      // to underscore (95).
      out.append((char) (((Integer.rotateLeft(c, 25) - b ^ a) & 0x3f) + 32));
    }
    return out.toString();
  }

  /** Mixes each value, then insertion-sorts the results. */
  public int[] mixAndSort(int[] arr, boolean descending) {
    int a = state;
    int b = Integer.bitCount(a);
    int c = 156458464;
    b ^= 0x09535de0;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int d = Integer.rotateRight(b, b & 31) ^ b >> (v & 31);
      int e = c ^ ((a | d) ^ a & 0x388) + (c + state) * 211;
      b = d ^ v;
      c = e + e * state;
      a ^= (a + c) * 265 ^ a - c;
      int f = a + a;
      // The branch compares the doubled a with the raw input value, so large inputs tend toward
      // the first branch.
      if (f <= v) {
        c ^= b ^ b ^ (c ^ state);
        a += (b + c) * 923 + (a - b);
      } else {
        b = f ^ state * a;
      }
      out[i] = Integer.rotateLeft(c, 30) - b ^ a;
    }
    // Insertion sort over out. For [3, 1, 2] ascending, 1 moves before 3, then 2 slides between
    // them, giving [1, 2, 3].
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j;
      // The comparison is strict, so equal values never move past each other; descending only
      // flips the test.
      for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = key;
    }
    return out;
  }

  /** Splits the string, front to back, into pieces at mixed boundaries. */
  public List<String> splitForward(String s) {
    int a = state;
    int b = Integer.reverseBytes(a);
    int c = 156458291;
    b ^= 0x09535d33;
    if (s == null) { s = ""; }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int d = (a ^ c * c) - ((c ^ c) - Integer.rotateRight(b, b & 31));
      c += (Integer.reverseBytes(c) ^ b) + (d ^ Integer.reverse(ch));
      a = state ^ b;
      if (Integer.rotateLeft(b, ch & 31) == b) {
        int e = Integer.lowestOneBit(state) ^ b;
        c ^= e - b * state;
        b ^= (Integer.lowestOneBit(state) ^ c) + (c ^ c);
      } else {
        b -= (Integer.highestOneBit(b) ^ a) + (state ^ b);
      }
      cur.append(ch);
      // Tests bits 0 and 2 (mask 5) after the character has been appended.
      if (((Integer.rotateLeft(c, 16) + b ^ a) & 5) == 0) { out.add(cur.toString()); cur.setLength(0); }
    }
    if (cur.length() > 0) { out.add(cur.toString()); }
    return out;
  }

  /**
   * Pure function of x and state.
   */
  public int mixValue(int x) {
    int a = state ^ x;
    int b = Integer.reverseBytes(a);
    int c = 156458327;
    b ^= 0x09535d57;
    // Runs once, with i equal to 1.
    for (int i = 1; i > 0; i--) {
      if (((a | b) ^ a & 0x1c8) >= a) {
        int inc = (b >> (b & 31)) - (a >>> (c & 31));
        c += inc;
      } else {
        int mix = b >> ((i - 1) & 31);
        c ^= mix;
      }
    }
    int r = c ^ (b + a) * 473;
    int d = a - (r - x + (b + state));
    // Precedence reads this as (rotateLeft(((b ^ state) + (d + r) * 595) ^ r, 6) + b) ^ d.
    return Integer.rotateLeft((b ^ state) + (d + r) * 595 ^ r, 6) + b ^ d;
  }

  /**
   * Output length is min(arr.length, 32); each output depends on its value and on the state
   * carried from earlier elements.
   */
  public int[] mixInts(int[] arr) {
    int a = state;
    int b = Integer.bitCount(a);
    int c = 156458600;
    b ^= 0x09535e68;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // Parsed as (c << (v & 31)) & 3, so the low five bits of the input choose the shift before
      // the case is picked.
      switch (c << (v & 31) & 3) {
        case 0: a -= b - v + b * v; break;
        case 1: c = Integer.bitCount(b) ^ b; c += a - b; break;
        case 2: c += Integer.rotateRight(a, state & 31) + (c - c); break;
        default: c += c - v + Integer.rotateRight(b, b & 31); break;
      }
      // The four operands are computed once, before the loop, so the loop's updates to c do not
      // feed back into them.
      int[] ops = {(v | a) ^ a & 0x103, (state | b) ^ b & 0x1fc, c - a, Integer.reverseBytes(a) ^ c};
      for (int t = 0; t < 4; t++) {
        c -= (ops[t] + c) * 601 - Integer.rotateRight(b, a & 31);
      }
      int d = (c ^ a) + (Integer.bitCount(a) ^ a);
      a -= c ^ c;
      b = d ^ (c + a) * 793;
      out[i] = Integer.rotateLeft(c, 27) ^ a ^ b;
    }
    return out;
  }

  /**
   * Output length is min(arr.length, 32), with a and c carried from element to element.
   */
  public int[] scrambleInts(int[] arr) {
    int a = state;
    int c = 0x09535c01 ^ Integer.bitCount(a);
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int d = c >>> (a & 31);
      if (d * c > a) {
        d ^= d - v;
      } else {
        a ^= c;
      }
      int e = c ^ (v ^ c);
      int t = 2;
      int s;
      // The do-while runs twice, with t at 2 and then 1. s keeps its last-round value for the
      // rotation after the loop.
      do {
        s = e & 31;
        int f = a ^ (a << (d & 31)) - Integer.rotateLeft(a, s);
        a = f - (f - e ^ (e + e) * 251);
      } while (--t > 0);
      c = e - Integer.rotateRight(d, s);
      out[i] = Integer.rotateLeft(d + c * a, 16) + c ^ a;
    }
    return out;
  }

  /** Splits the reversed string into pieces at mixed boundaries. */
  public String[] splitPieces(String s) {
    int a = state;
    int b = Integer.reverseBytes(a);
    int c = 156458689;
    b ^= 0x09535ec1;
    if (s == null) { s = ""; }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int d;
      // The else branch runs only when b * b equals c, after wrapping.
      if (b * b != c) {
        int g = c + (b >> (ch & 31));
        d = g - (Integer.rotateLeft(b, g & 31) ^ ((g | ch) ^ g & 0x158));
      } else {
        d = c ^ Integer.rotateLeft(b, b & 31);
      }
      int e = b - (d + b);
      int sh = ch & 31;
      c = e >>> sh ^ e - a;
      a -= e + a;
      int f = e - c * e;
      for (int t = 0; t < 2; t++) {
        if (((f | c) ^ f & 0x26) != a) {
          a -= (state + f) * 103 - Integer.rotateRight(f, sh);
        } else {
          a = state ^ c;
        }
      }
      b = f ^ a >>> (f & 31);
      cur.append(ch);
      // Only bit 2 is tested (mask 4).
      if (((Integer.rotateLeft(c, 5) ^ a ^ b) & 4) == 0) { out.add(cur.toString()); cur.setLength(0); }
    }
    if (cur.length() > 0) { out.add(cur.toString()); }
    return out.toArray(new String[0]);
  }

  /**
   * Mixes p, q and state, takes a gcd of offset absolute values, and xors the two.
   */
  public long gcdHash(int p, int q) {
    int a = p ^ q ^ state;
    int b = Integer.reverse(a) ^ 0x09535ba5;
    int c = 0x09535ba5 ^ Integer.rotateLeft(a, 5) - ((a | 0x09535ba5) ^ a & 0xd5);
    int d = (a + c) * 303;
    int e = b ^ (d << (d & 31)) + Integer.rotateRight(d, p & 31);
    // (d ^ c) & 3 picks one of the cases 0 to 3.
    switch ((d ^ c) & 3) {
      case 0: e ^= state + e; break;
      case 1: d ^= (state | c) ^ c & 0x83; break;
      case 2: c = c + d + Integer.rotateLeft(e, c & 31); break;
      case 3: e ^= e * c ^ Integer.rotateRight(c, state & 31); break;
      default: d ^= d + e; break;
    }
    int f = e ^ (e * d ^ d + p);
    int g;
    if (((d | d) ^ d & 0x389) != c) {
      g = state + c;
      c = Integer.rotateLeft(d, c & 31);
    } else {
      g = f - c * d;
    }
    // x and y start at least 1. Their offsets come from d and from c as it stands now, after the
    // branch above may have rotated it.
    long x = Math.abs((long) p) + (d & 255) + 1L;
    long y = Math.abs((long) q) + (c & 255) + 1L;
    // Euclid: x ends as the greatest common divisor
    while (y != 0) { long r = x % y; x = y; y = r; }
    return x ^ (d ^ Integer.rotateLeft(c, 8) - g);
  }

  /**
   * Same gcd-then-xor pattern as gcdHash, with its own mixing.
   */
  public long gcdMix(int p, int q) {
    int a = p ^ q ^ state;
    int b = Integer.reverseBytes(a) ^ 0x09535bdc;
    int c = 156457948;
    int d = a * 156457948 ^ (state + 156457948) * 131;
    // Three rounds with t from 2 down to 0.
    for (int t = 2; t >= 0; t--) {
      if ((Integer.reverse(d) ^ b) > t) {
        b -= (Integer.reverseBytes(state) ^ d) - (state + b);
      } else {
        c = (d + d) * 33 + (b + b);
      }
    }
    int e = (b ^ Integer.lowestOneBit(p)) + (d + p);
    int f = d - (c << (p & 31)) + (c << (c & 31));
    // x and y start at least 1, so the loop returns a positive gcd.
    long x = Math.abs((long) p) + (f & 255) + 1L;
    long y = Math.abs((long) q) + (c & 255) + 1L;
    // Euclid: x ends as the greatest common divisor
    while (y != 0) { long r = x % y; x = y; y = r; }
    return x ^ (f ^ Integer.rotateLeft(c, 23) + e);
  }

  /** Splits the string, front to back, into parts at mixed boundaries. */
  public String[] splitParts(String s) {
    int b = Integer.bitCount(state);
    int c = 156458291;
    b ^= 0x09535d33;
    if (s == null) { s = ""; }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int d = (Integer.highestOneBit(ch) ^ c) + (state + c);
      for (int t = 2; t > 0; t--) {
        if (b * d == 28) {
          b ^= (d >>> (c & 31)) - ((d | c) ^ d & 0x34d);
        } else {
          c = state * b - (b + d);
        }
      }
      int e = d - (d + ch) * 183;
      cur.append(ch);
      // Precedence reads the mix as rotateLeft(c, 25) ^ (e + (...)) ^ b, and & 2 tests bit 1 of
      // it.
      if (((Integer.rotateLeft(c, 25) ^ e + (((c | e) ^ c & 0x101) - (c ^ c)) ^ b) & 2) == 0) { out.add(cur.toString()); cur.setLength(0); }
    }
    if (cur.length() > 0) { out.add(cur.toString()); }
    return out.toArray(new String[0]);
  }

  /**
   * Pure function of p, q and state, with no loops or branches.
   */
  public int mixPairInt(int p, int q) {
    int a = q ^ p ^ state;
    int b = 0x09535f1e ^ Integer.reverse(a);
    // Parsed as a ^ (rotateRight(...) - 156458754) ^ (rotateLeft(b, 30) + ((p | b) ^ (b &
    // 0x1c3))).
    int c = a ^ Integer.rotateRight(b, b & 31) - 156458754
          ^ Integer.rotateLeft(b, 30) + ((p | b) ^ b & 0x1c3);
    int r = Integer.rotateLeft(c, state & 31);
    int d = c - (r << (state & 31));
    int e = r + (d ^ r);
    int f = e - d;
    return f ^ ((b | f) ^ b & 0x37d) - (b >> (f & 31)) ^ Integer.rotateLeft(e, 3) - b;
  }

  /** Spreads the characters, last first, over fourteen weighted bins. */
  public int[] charBins(String s) {
    int a = state;
    int b = Integer.reverseBytes(a);
    int c = 156458206;
    b ^= 0x09535cde;
    if (s == null) { s = ""; }
    int n = Math.min(s.length(), 64);
    int[] bins = new int[14];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      a -= b * ch + Integer.rotateLeft(b, b & 31);
      b += Integer.rotateLeft(b, c & 31);
      c = a + ch;
      for (int t = 0; t < 2; t++) {
        b -= c >> (state & 31);
      }
      // Clearing the sign bit keeps the bin between 0 and 13, and each character adds a weight of
      // 1 to 4.
      bins[((Integer.rotateLeft(c, 17) - b ^ a) & 0x7fffffff) % 14] += (b & 3) + 1;
    }
    return bins;
  }

  /** Maps the string, front to back, to printable characters from space upward. */
  public String encodeForward(String s) {
    int a = state;
    int b = Integer.reverseBytes(a);
    int c = 156458460;
    b ^= 0x09535ddc;
    if (s == null) { s = ""; }
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      // The mask leaves 0 to 3, so one of the four cases runs; case 2 leaves the locals as they
      // are.
      switch (((b | b) ^ b & 0x317) & 3) {
        case 0: c -= c >> (a & 31); break;
        case 1: c += a ^ b; break;
        case 2: break;
        case 3: b -= a >> (b & 31); break;
        default: c ^= (a + b) * 703 - ((a | c) ^ c & 0xf1); break;
      }
      int d = b * ch;
      b += ch;
      a = d - ((d << (c & 31)) - (b << (b & 31)));
      // Uses the same mapping as encodeChars, onto characters 32 to 95.
      out.append((char) (((Integer.rotateLeft(c, 19) - b ^ a) & 0x3f) + 32));
    }
    return out.toString();
  }

  /** Groups the values, last first, into ten sorted slots. */
  public Map<Integer, List<Integer>> bucketize(int[] items) {
    int a = state;
    int b = Integer.reverseBytes(a);
    int c = 156458225;
    b ^= 0x09535cf1;
    int n = (items == null) ? 0 : Math.min(items.length, 32);
    // TreeMap lists slots 0 to 9 in ascending order; each entry stores v xor b.
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = items[n - 1 - i];
      c ^= a << (c & 31);
      b = b - b ^ Integer.rotateLeft(a, c & 31);
      int s = v & 31;
      int d = a ^ (Integer.rotateLeft(a, s) ^ b << (a & 31));
      // This branch runs only when the shifted c equals b exactly.
      if ((c >>> (state & 31)) == b) {
        d -= d - c;
        c += c + state + (c - state);
      } else {
        b += (c | c) ^ c & 0x10f;
      }
      switch (Integer.rotateLeft(c, s) & 3) {
        case 0: b += (b ^ v) - (Integer.lowestOneBit(d) ^ b); break;
        case 1: b -= d ^ d; break;
        case 2: b -= b ^ d; break;
        default: c ^= Integer.rotateRight(b, b & 31) + (Integer.highestOneBit(v) ^ c); break;
      }
      int e = d + (d << (b & 31));
      a = e ^ (Integer.lowestOneBit(v) ^ e);
      // Clearing the sign bit before % 10 keeps the slot between 0 and 9.
      int slot = ((Integer.rotateLeft(c, 11) - b ^ a) & 0x7fffffff) % 10;
      List<Integer> lst = out.get(slot);
      if (lst == null) { lst = new ArrayList<Integer>(); out.put(slot, lst); }
      lst.add(v ^ b);
    }
    return out;
  }

  /**
   * Mixes up to 16 by 16 entries, skipping null rows and reading each row right to left.
   */
  public long hashMatrixLong(int[][] m) {
    int a = state;
    int b = Integer.reverse(a);
    int c = 156458225;
    b ^= 0x09535cf1;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) { continue; }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][cols - 1 - j];
        a = (state + c) * 563;
        c += (a + v) * 265 + (b - v);
        for (int t = 4; t > 0; t--) {
          // The comparison selects which term b adds, in each of the four rounds.
          b += Integer.rotateRight(b, a & 31) <= c ? (c ^ c) - (b - b) : (b + c) * 279;
        }
        b = c + v + ((state | c) ^ c & 0x128) ^ b;
        for (int t = 4; t > 0; t--) {
          a -= (b + v) * 455;
          c = Integer.rotateRight(a, c & 31) ^ (b - b);
        }
      }
    }
    // hi is sign-extended and moved to the upper half, so the low 32 bits of the result are c.
    long hi = Integer.rotateLeft(c, 18) ^ a ^ b;
    long lo = c & 0xffffffffL;
    return (hi << 32) ^ lo;
  }

  /** Groups the values, last first, into thirteen slots in insertion order. */
  public Map<Integer, List<Integer>> groupIntsLinked(int[] arr) {
    int a = state;
    int b = Integer.bitCount(a);
    int c = 156457930;
    b ^= 0x09535bca;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    // LinkedHashMap keeps slots in the order they were first filled, not in numeric order as
    // groupByHash and bucketize do.
    Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = arr[n - 1 - i];
      int m = a ^ c + a;
      for (int t = 1; t >= 0; t--) {
        if (b - t > m) {
          m = b - c;
        } else {
          c = c * state ^ (Integer.reverse(t) ^ m);
        }
      }
      Integer.lowestOneBit(b);
      for (int t = 0; t < 2; t++) {
        c += c - b ^ (Integer.reverse(m) ^ b);
      }
      c += ((state | b) ^ b & 0x3b7) - Integer.rotateLeft(c, b & 31);
      a = m - (b >>> (state & 31) ^ (b ^ m));
      b = b - a - (b + state) * 499;
      int slot = ((Integer.rotateLeft(c, 27) - b ^ a) & 0x7fffffff) % 13;
      List<Integer> lst = out.get(slot);
      if (lst == null) { lst = new ArrayList<Integer>(); out.put(slot, lst); }
      lst.add(v ^ b);
    }
    return out;
  }

  /**
   * Pure function of x and state.
   */
  public int mixSingle(int x) {
    int a = state ^ x;
    Integer.reverseBytes(a);
    int pivot = 156458135;
    int c = pivot * a + Integer.rotateRight(pivot, state & 31);
    // Four rounds; c and pivot stay fixed inside the loop, so only a evolves.
    for (int k = 4; k > 0; k--) {
      int d = a + (c + pivot) * 467;
      a = d + (Integer.rotateLeft(d, 23) ^ 18);
    }
    int e = a + (Integer.rotateLeft(c, 23) - (Integer.highestOneBit(pivot) ^ 0x09535c97));
    int f = Integer.lowestOneBit(pivot) ^ e;
    int g = f ^ x;
    int h;
    int k;
    // Parsed as (e << (state & 31)) >= g.
    if (e << (state & 31) >= g) {
      f += f + f;
      h = (state | e) ^ e & 0x30a;
      k = e * x;
    } else {
      h = state | g;
      k = g & 0x19b;
    }
    int r = g + (h ^ k);
    // Precedence reads this as rotateLeft(r, 20) ^ (e + (x + f + (r - f))) ^ f.
    return Integer.rotateLeft(r, 20) ^ e + (x + f + (r - f)) ^ f;
  }

  /** Mixes the state per element, then selection-sorts the results. */
  public int[] mixAndSelectSort(int[] arr, boolean descending) {
    int a = state;
    int c = 0x09535cef ^ Integer.reverse(a);
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int d = ((a | c) ^ a & 0x363) - (c + a);
      for (int t = 2; t >= 0; t--) {
        c += a * c;
        d ^= c * d + ((a | t) ^ a & 0xe);
      }
      int e = c + (d ^ a);
      c = e ^ e - a;
      a += a - state ^ Integer.rotateLeft(a, d & 31);
      out[i] = Integer.rotateLeft(d, 12) ^ a ^ c;
    }
    // Selection sort: each pass finds the smallest remaining value (or the largest when
    // descending) and swaps it into position i. For [5, 2, 4] ascending the passes give [2, 5, 4]
    // and then [2, 4, 5].
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        // The comparison is strict, so among equal values the first one found stays as best.
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

}
