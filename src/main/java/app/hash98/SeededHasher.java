/*
 * Folds the mutable seed field, an optional caller key and a capped input (string, int or byte
 * array, doubles, map, matrix) into ints, longs, arrays or printable strings through per-element
 * rounds of xor, rotate, shift and multiply. Each method keeps its running state in locals that
 * start from seed and fixed literals, and builds its output from that state. Only the constructor
 * writes seed, so repeated calls with the same seed and input (and, for maps, the same iteration
 * order) give the same result. Reassigning seed changes every later result. hashViaHelper
 * delegates a first mixing step to HashMixer6.mixSingle.
 */
package app.hash98;

import app.hash21.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic seeded mixing functions. Inputs are capped (strings at 64 chars,
 * arrays at 32 or 16 elements, counts at 64) before they are processed.
 */
public final class SeededHasher {
  /**
   * Every method reads this value when it starts. It is public and not final, so any assignment
   * shifts all later outputs. With the default 11486, seed & 0x1f is 30, which is the shift or
   * rotation amount wherever that mask is applied.
   */
  public int seed;
  public final long salt;

  /**
   * Both fields get literal values, so two instances built this way behave identically until seed
   * is reassigned.
   */
  public SeededHasher() {
    seed = 11486;
    salt = 533525477L;
  }

  /**
   * Characters are taken from index len - 1 down to 0, so at most the first 64 are consumed, in
   * reverse order. A character enters the state only through the shift amount c & 0x1f, so
   * characters with equal low five bits act alike at that step. A null or empty string skips the
   * loop and returns (rotateLeft(h, 29) - m) ^ x from the initial values, because - binds tighter
   * than ^.
   */
  public int hashString(String s, int seedOverride) {
    int x = seedOverride ^ seed;
    int bits = Integer.bitCount(x);
    int h = 533526422;
    int m = bits ^ 0x1fccf796;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      h = Integer.rotateRight(h, seed & 0x1f) - Integer.rotateRight(h, m & 0x1f);
      // x is overwritten on each character, so earlier x values survive only through what was
      // folded into m.
      x = h >>> (c & 0x1f);
      Integer.rotateLeft(h, x & 0x1f);
      for (int j = 0; j < 4; j++) {
        int zero = m ^ m;
        x += zero - zero;
      }
      m += h * x ^ (h ^ h);
      // The do-while body runs twice, with k = 2 and then k = 1. The comparison is signed, so any
      // negative reverseBytes(x) ^ x takes the first branch.
      int k = 2;
      do {
        if ((Integer.reverseBytes(x) ^ x) <= k) {
          m -= x * x ^ (seed ^ h);
        } else {
          x ^= (Integer.highestOneBit(h) ^ m) + Integer.rotateRight(m, x & 0x1f);
        }
      } while (--k > 0);
    }
    return Integer.rotateLeft(h, 29) - m ^ x;
  }

  /**
   * a enters through m * a and (a + o) * 17 as well as through the symmetric t = b ^ a ^ seed, so
   * swapping the arguments can change the result.
   */
  public int mixPair(int a, int b) {
    int t = b ^ a ^ seed;
    int m = Integer.bitCount(t) ^ 0x1fccf682;
    int o = t + (m * a + (t >>> 2));
    int zero = o - o;
    int mixed = m ^ (o << (o & 0x1f)) + zero;
    // + binds tighter than ^, so c is the constant xored with (seed + 533526146) and depends only
    // on seed.
    int c = 0x1fccf682 ^ seed + 533526146;
    int check = o + ((a + o) * 17 ^ zero);
    // Four rounds feed mixed into check, with the shift amount taken from mixed's low five bits.
    for (int i = 0; i < 4; i++) {
      check ^= (check >>> (mixed & 0x1f)) + (mixed ^ check);
    }
    return Integer.rotateLeft(c, 7) ^ check ^ mixed + (c - mixed);
  }

  /**
   * Produces min(64, max(0, count)) values, so a negative count gives an empty list and 100 gives
   * 64. count also seeds x through seed ^ count, so the list for 3 need not be a prefix of the
   * list for 4.
   */
  public List<Long> generateLongs(int count) {
    int x = seed ^ count;
    int reversed = Integer.reverse(x);
    int h = 533525943;
    int m = reversed ^ 0x1fccf5b7;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      int t = x - (seed * m - (Integer.reverse(h) ^ x));
      // & binds tighter than ^, so (t | m) ^ t & 0x2ae parses as (t | m) ^ (t & 0x2ae). The same
      // pattern recurs throughout the class.
      int u = t + ((t | m) ^ t & 0x2ae);
      int v = h + ((h | u) ^ h & 0x239);
      if (((u | seed) ^ u & 0x17b) == v) {
        x = u ^ Integer.rotateRight(m, v & 0x1f);
      } else {
        x = Integer.reverseBytes(seed) ^ m;
      }
      h = v ^ Integer.reverseBytes(seed);
      // The high half holds rotateLeft(h, 22) ^ x ^ m. h is masked before the xor so that a
      // negative h does not sign-extend into the high half. For h = -1, the masked value is
      // 0x00000000FFFFFFFF rather than all ones.
      out.add(((long) (Integer.rotateLeft(h, 22) ^ x ^ m) << 32) ^ (h & 0xffffffffL));
    }
    return out;
  }

  /**
   * Four rounds run with round = 3, 2, 1, 0. Each round subtracts a derived d from acc, and the
   * branch is picked by a signed, overflowing product of r.
   */
  public int scrambleInt(int x) {
    int t = x ^ seed;
    int r = Integer.reverseBytes(t) ^ 0x1fccf44d;
    int acc = t ^ r - 533525581;
    for (int round = 3; round >= 0; round--) {
      int d;
      if ((r + r) * 641 <= 20) {
        // seed cancels out, so d reduces to 0x1fccf44d ^ r.
        d = seed ^ 0x1fccf44d ^ (r ^ seed);
      } else {
        acc = acc & 0x159 ^ (acc | r);
        // reverse(round) moves the counter into the top bits: round 3 gives 0xC0000000, 2 gives
        // 0x40000000, 1 gives 0x80000000, and 0 gives 0.
        d = Integer.reverse(round) ^ r;
      }
      acc -= d;
    }
    int u = r - (Integer.reverseBytes(seed) ^ r ^ Integer.rotateRight(r, 13));
    return acc ^ Integer.rotateLeft((seed | u) ^ u & 0x2c4, 6) - u;
  }

  /**
   * Reads the first 64 characters from last to first. Each character runs three inner rounds that
   * add lowestOneBit(round), which is 2, 1 and 0 in turn, before x and h are updated and m is
   * re-mixed.
   */
  public int digestString(String in, int k) {
    int x = k ^ seed;
    int swapped = Integer.reverseBytes(x);
    int h = 533525589;
    int m = swapped ^ 0x1fccf455;
    if (in == null) {
      in = "";
    }
    int len = Math.min(in.length(), 64);
    for (int idx = 0; idx < len; idx++) {
      char c = in.charAt(len - 1 - idx);
      for (int round = 2; round >= 0; round--) {
        int t = m + (x ^ c);
        m = t + (Integer.lowestOneBit(round) ^ x ^ ((seed | t) ^ t & 0xae));
      }
      x ^= h * seed;
      // Signed test. In the else branch x ^ x is zero, so h keeps its value.
      if (h + m >= 3) {
        h -= x << (seed & 0x1f);
        x += x ^ seed;
      } else {
        h -= x ^ x;
      }
      int u = m - (((h | c) ^ h & 0x161) - (c ^ x));
      m = u ^ ((h | x) ^ h & 0x42) - ((u | x) ^ u & 0x267);
    }
    return Integer.rotateLeft(h, 6) - m ^ x;
  }

  /**
   * Output length is min(length, 32), and a null array gives an empty one. Each byte picks one of
   * four update paths.
   */
  public byte[] scrambleBytes(byte[] mem, int key) {
    int x = key ^ seed;
    int bits = Integer.bitCount(x);
    int h = 533525881;
    int m = bits ^ 0x1fccf579;
    int len = (mem == null) ? 0 : Math.min(mem.length, 32);
    byte[] out = new byte[len];
    for (int idx = 0; idx < len; idx++) {
      int[] parts = new int[4];
      byte db = mem[idx];
      int t = h - (x * x - (h ^ x));
      parts[0] = x ^ t;
      parts[1] = x - db;
      parts[2] = t - m;
      parts[3] = seed * m;
      for (int j = 0; j < 4; j++) {
        Integer.bitCount(parts[j]);
      }
      h = Integer.rotateRight(m, seed & 0x1f);
      int v = m ^ db ^ m * seed;
      // db is a signed byte, so it widens with sign extension. Any db that is a multiple of 4,
      // such as (byte) 0x80 = -128, makes the product's low two bits zero and selects section 0.
      int section = m * db & 3;
      if (section == 0) {
        h += (h >>> (seed & 0x1f)) + (h >> (db & 0x1f));
      } else if (section == 1) {
        m -= ((m | m) ^ m & 0x124) + v * v;
      } else if (section == 2) {
        h = Integer.reverse(db) ^ m;
        h += Integer.rotateRight(m, v & 0x1f);
      } else {
        m -= Integer.bitCount(m) ^ v;
      }
      x = v + (m - db ^ v + db);
      // The cast keeps only the low 8 bits of the mixed int.
      out[idx] = (byte) (Integer.rotateLeft(h, 13) - m ^ x);
    }
    return out;
  }

  /**
   * Derives two positive long operands from a, b and the mixed state, takes their gcd with
   * Euclid's algorithm, and xors the gcd with mixed words.
   */
  public long euclidHash(int a, int b) {
    int key = a ^ b ^ seed;
    int h = Integer.reverseBytes(key) ^ 0x1fccf45d;
    int m = 533525597 - (h ^ key);
    int mix = key ^ (h << (seed & 0x1f)) - h * m;
    int shift = a & 0x1f;
    if (m << shift < m) {
      mix -= mix + m + seed * m;
      Integer.rotateLeft(mix, shift);
      Integer.bitCount(h);
    } else {
      m -= (h >> (mix & 0x1f)) - (Integer.reverse(mix) ^ mix);
    }
    int rounds = 3;
    int t;
    do {
      t = mix - m - (mix >>> (seed & 0x1f));
    } while (--rounds > 0);
    int u = m - (t - mix + (seed + t) * 11);
    // Widening before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of a negative
    // value. Adding 1 keeps both operands at least 1, so the loop starts with y non-zero. Example
    // with masked bytes of 0: a = 4 and b = 6 give x = 5 and y = 7, which reduce through 7,5 / 5,2
    // / 2,1 / 1,0 to a gcd of 1.
    long x = Math.abs((long) a) + (mix & 0xff) + 1L;
    long y = Math.abs((long) b) + (u & 0xff) + 1L;
    // Euclid's algorithm on the derived operands
    while (y != 0L) {
      long r = x % y;
      x = y;
      y = r;
    }
    // The int mix is widened with sign extension, so a negative mixed word flips all 32 high bits
    // of the gcd.
    return x ^ (mix ^ Integer.rotateLeft(u, 29) ^ t);
  }

  /**
   * Same gcd scheme as euclidHash, but the operand offsets come from t and h after three
   * conditional rounds.
   */
  public long remainderHash(int a, int b) {
    int key = a ^ b ^ seed;
    int swapped = Integer.reverseBytes(key);
    int h = 533526432;
    int m = swapped ^ 0x1fccf7a0;
    for (int round = 2; round >= 0; round--) {
      if (key + round == 4) {
        key += m >>> (a & 0x1f);
      } else {
        // m - m is zero, so this subtracts rotateRight(m, m & 0x1f) from h.
        h -= Integer.rotateRight(m, m & 0x1f) ^ m - m;
      }
    }
    int mix = (h | seed) ^ h & 0x27a ^ m + ((h + m) * 259 + h * seed);
    int t = ((m >>> (m & 0x1f)) + (key + h) * 57 + mix) * 25;
    long x = Math.abs((long) a) + (t & 0xff) + 1L;
    long y = Math.abs((long) b) + (h & 0xff) + 1L;
    // Euclid's algorithm on the derived operands
    while (y != 0L) {
      long r = x % y;
      x = y;
      y = r;
    }
    // + binds tighter than ^, so the gcd is xored with t ^ (rotateLeft(h, 20) + mix).
    return x ^ (t ^ Integer.rotateLeft(h, 20) + mix);
  }

  public long euclidMix(int a, int b) {
    int key = a ^ b ^ seed;
    int h = Integer.reverse(key) ^ 0x1fccf44f;
    int m = 0x1fccf44f ^ (key + a) * 353;
    for (int i = 0; i < 2; i++) {
      // lowestOneBit(key) ^ h equals h only when lowestOneBit(key) is 0, that is when key == 0,
      // i.e. a ^ b == seed. key is unchanged inside the loop, so both passes take the same branch.
      // On the else path m ends as (h | 1) ^ (h & 0xb5) from the second pass.
      if ((Integer.lowestOneBit(key) ^ h) == h) {
        h ^= key >> (a & 0x1f) ^ key - seed;
      } else {
        m = (h | i) ^ h & 0xb5;
      }
    }
    int x = key + Integer.rotateRight(key, h & 0x1f);
    int y = m + seed;
    int z = x - seed ^ (h + a) * 465;
    // As in euclidHash, both operands are at least 1, so the gcd loop terminates.
    long p = Math.abs((long) a) + (z & 0xff) + 1L;
    long q = Math.abs((long) b) + (y & 0xff) + 1L;
    // Euclid's algorithm on the derived operands
    while (q != 0L) {
      long r = p % q;
      p = q;
      q = r;
    }
    return p ^ (z ^ Integer.rotateLeft(y, 28) ^ h);
  }

  /**
   * Reads characters front to back and emits one output character per input character, up to 64.
   * Each output is the low six bits of a mix plus 32, so it lies between ' ' (32) and '_' (95).
   */
  public String toPrintableString(String s) {
    int m = seed;
    int bits = Integer.bitCount(m);
    int v = 533526383;
    int w = bits ^ 0x1fccf76f;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      int t = m + Integer.rotateLeft(w, v & 0x1f);
      int rot = Integer.rotateLeft(t, t & 0x1f);
      w -= rot - ((v | seed) ^ v & 0x347);
      int u = t + (v * seed ^ ((w | c) ^ w & 0x247));
      v = u + u + u * u;
      for (int j = 0; j < 2; j++) {
        v -= v * u ^ Integer.rotateLeft(w, w & 0x1f);
      }
      int k = 2;
      do {
        // (u | u) ^ (u & 0x2ae) equals u with the 0x2ae bits cleared. u does not change inside the
        // do-while, so both passes take the same branch.
        if (((u | u) ^ u & 0x2ae) > 23) {
          w ^= v - u;
        } else {
          w = Integer.bitCount(v) ^ u;
        }
      } while (--k > 0);
      m = Integer.rotateRight(v, c & 0x1f) ^ w - c;
      sb.append((char) (((Integer.rotateLeft(v, 15) - w ^ m) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Each element's low five bits set the rotation amount shift, and its value also reaches x or m
   * depending on the section. Output length is min(length, 32).
   */
  public int[] scrambleInts(int[] a) {
    int x = seed;
    int bits = Integer.bitCount(x);
    int h = 533526210;
    int m = bits ^ 0x1fccf6c2;
    int len = (a == null) ? 0 : Math.min(a.length, 32);
    int[] r = new int[len];
    for (int i = 0; i < len; i++) {
      int v = a[i];
      int shift = v & 0x1f;
      int t = h + (Integer.rotateLeft(x, shift) - (m - h));
      int section = x + x & 3;
      if (section == 0) {
        t += m * x;
      } else if (section == 1) {
        t = x ^ m;
      } else if (section == 2) {
        x = m * v;
      } else {
        x = m + t;
      }
      int u = t ^ Integer.rotateLeft(t, shift);
      x += (u >>> (u & 0x1f)) - (seed ^ u);
      h = u - (m + x) * 991;
      // The two m terms cancel, so the new m is highestOneBit(v) ^ ((h | m) ^ (h & 0xc7)), using
      // the old m. For v = 12 the first term is 8.
      m ^= Integer.highestOneBit(v) ^ m ^ ((h | m) ^ h & 0xc7);
      r[i] = Integer.rotateLeft(h, 14) ^ x ^ m;
    }
    return r;
  }

  /**
   * The list holds min(64, max(0, len)) values. In each step, four inner rounds fold x into w, and
   * w becomes m.
   */
  public List<Long> generateLongList(int len) {
    int x = seed ^ len;
    int bits = Integer.bitCount(x);
    int h = 533526079;
    int m = bits ^ 0x1fccf63f;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, len));
    for (int i = 0; i < limit; i++) {
      int w = m + (x * m + m * i);
      for (int j = 0; j < 4; j++) {
        w -= w ^ x;
        x ^= seed * w ^ w - h;
      }
      Integer.reverse(i);
      m = w - w * i;
      x = seed * h ^ m + m;
      int shift = i & 0x1f;
      // Shifting left by shift clears the low shift bits. The section can therefore be non-zero
      // only when shift is 0 or 1, which happens at i = 0, 1, 32 and 33; all other indexes use
      // section 0.
      int section = h << shift & 3;
      if (section == 0) {
        x -= Integer.rotateRight(x, m & 0x1f) + ((seed | x) ^ x & 0xcf);
      } else if (section == 1) {
        h -= h >>> shift ^ (h ^ i);
      } else if (section == 2) {
        h += m ^ h;
      } else {
        m -= ((x | x) ^ x & 0x29d) + (m >>> (x & 0x1f));
      }
      out.add(((long) (Integer.rotateLeft(h, 21) + m ^ x) << 32) ^ (h & 0xffffffffL));
    }
    return out;
  }

  /**
   * Output length is min(length, 32). Each byte goes through three conditional rounds on x before
   * being combined with h.
   */
  public byte[] scrambleBytesAlt(byte[] mem, int key) {
    int x = key ^ seed;
    Integer.reverse(x);
    int len = (mem == null) ? 0 : Math.min(mem.length, 32);
    byte[] res = new byte[len];
    int h = 533526286;
    for (int idx = 0; idx < len; idx++) {
      byte db = mem[idx];
      // The two h terms cancel, so h becomes reverseBytes(h); for example 0x11223344 becomes
      // 0x44332211.
      h ^= Integer.reverseBytes(h) ^ h;
      if (x - x >= 1) {
        x -= (x + db) * 63;
      } else {
        h = x << (seed & 0x1f);
      }
      int t = (Integer.bitCount(db) ^ h) - h * h;
      for (int j = 0; j < 3; j++) {
        if (x - t == j) {
          x += x - seed;
        } else {
          x = (seed + t) * 425 + x * x;
        }
      }
      int u = (seed | x) ^ x & 0x25d;
      res[idx] = (byte) (x ^ Integer.rotateLeft(h, 22) - u);
    }
    return res;
  }

  /**
   * Each element is subtracted from h and the difference is shifted and recombined. Output length
   * is min(length, 32).
   */
  public int[] scrambleIntsAlt(int[] a) {
    int s = seed;
    int bits = Integer.bitCount(s);
    int h = 533526185;
    int m = bits ^ 0x1fccf6a9;
    int len = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = a[i];
      int t = m ^ (h >>> (m & 0x1f)) - (m - m);
      int d = h - v;
      int shifted = d << (seed & 0x1f);
      int shift = s & 0x1f;
      h = d + (shifted + (t >>> shift));
      m = (h >>> shift) - (t + t) * 473;
      Integer.lowestOneBit(h);
      for (int j = 0; j < 2; j++) {
        // h - h is zero, so each pass computes h += m * h, which multiplies h by (m + 1) modulo
        // 2^32. After two passes h has been multiplied by (m + 1)^2.
        h += m * h ^ h - h;
      }
      out[i] = Integer.rotateLeft(h, 6) - m ^ s;
    }
    return out;
  }

  /**
   * Walks the first 64 characters in reverse. The section is taken from the rotated running state,
   * and each output character is a six-bit value plus 32.
   */
  public String encodePrintable(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h = 533525857;
    int m = reversed ^ 0x1fccf561;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      // (state | state) ^ (state & 0x57) equals state with the 0x57 bits cleared. That value is
      // subtracted from h.
      h -= (state | state) ^ state & 0x57;
      int shift = state & 0x1f;
      int section = Integer.rotateRight(state, shift) & 3;
      if (section == 0) {
        m -= Integer.lowestOneBit(h) ^ m ^ Integer.rotateLeft(h, seed & 0x1f);
      } else if (section == 1) {
        h += (h + m) * 513 - (h - c);
      } else if (section == 2) {
        m -= ((state | h) ^ h & 0x1bd) + (seed + m) * 973;
      } else if (section != 3) {
        m -= Integer.rotateLeft(m, shift);
      }
      int t = m >> (m & 0x1f) ^ h - m;
      int rot = Integer.rotateLeft(t, seed & 0x1f);
      state = Integer.reverseBytes(t) ^ h ^ rot;
      sb.append((char) (((Integer.rotateLeft(h, 28) ^ state ^ m) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Single-int mixer. t is seeded from seed ^ x and re-derived over four rounds; the result is
   * combined with u and the lowest set bit of u.
   */
  public int mixInt(int x) {
    int t = seed ^ x;
    int v = Integer.bitCount(t) ^ 0x1fccf4dc;
    int w = v + (v + v ^ ((t | v) ^ t & 0x311));
    int u = w + (t * 533525724 - (w - w));
    for (int i = 0; i < 4; i++) {
      int k = t - (Integer.bitCount(x) ^ u ^ seed + u);
      // reverse(i) moves the round index into the top bits: 0, 0x80000000, 0x40000000 and
      // 0xC0000000 for i = 0 to 3.
      t = k - (Integer.reverse(i) ^ k);
    }
    int d = t - (t << (seed & 0x1f));
    return Integer.rotateLeft(533525724 - (Integer.lowestOneBit(u) ^ d), 18) + u ^ d;
  }

  /**
   * Output length is min(length, 32). The running values state, h and m carry over from element to
   * element, so each output depends on all earlier elements.
   */
  public int[] transformInts(int[] arr) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h = 533525955;
    int m = reversed ^ 0x1fccf5c3;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = h ^ (state ^ h) - (state ^ v);
      Integer.rotateLeft(m, t & 0x1f);
      // seed, m and state do not change inside this loop, so t loses three times the same amount,
      // (seed ^ m) + rotateRight(state, state & 0x1f).
      for (int j = 0; j < 3; j++) {
        t -= (seed ^ m) + Integer.rotateRight(state, state & 0x1f);
      }
      h = t + (state >>> (t & 0x1f));
      int u = state ^ v * state - (m >>> (seed & 0x1f));
      m -= h + u;
      state = (u & 0x184 ^ (u | h)) + Integer.rotateRight(h, h & 0x1f);
      out[i] = Integer.rotateLeft(h, 19) + m ^ state;
    }
    return out;
  }

  /**
   * Reverse walk over up to 64 characters. A signed comparison decides whether m or x is updated
   * before both are folded into h.
   */
  public int hashStringWithSeed(String s, int override) {
    int x = override ^ seed;
    int bits = Integer.bitCount(x);
    int h = 533526379;
    int m = bits ^ 0x1fccf76b;
    if (s == null) s = "";
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      if (h - x > m) {
        m -= (m ^ h) - m * m;
      } else {
        x -= (m + x) * 53;
      }
      int t = x - Integer.rotateLeft(x, m & 0x1f) + Integer.rotateLeft(h, c & 0x1f);
      x = (t + seed) * 619 + (h + t);
      // Sets m to 2m - h.
      m += m - h;
      h -= m + x;
    }
    return Integer.rotateLeft(h, 2) - m ^ x;
  }

  /**
   * Returns one entry per element, up to 32. out[i] is the xor of the packed words for elements 0
   * through i, so out[i] ^ out[i - 1] recovers element i's word.
   */
  public long[] accumulateLongs(int[] arr) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h = 533525863;
    int m = bits ^ 0x1fccf567;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      // Precedence groups this as m ^ ((state + state) * 937 - (arr[i] ^ m)) ^ (reverse(h) ^ h).
      m = m ^ (state + state) * 937 - (arr[i] ^ m) ^ (Integer.reverse(h) ^ h);
      state -= Integer.rotateLeft(state, h & 0x1f) - ((state | m) ^ state & 0x364);
      for (int j = 0; j < 2; j++) {
        h ^= Integer.bitCount(state);
      }
      acc ^= ((long) (Integer.rotateLeft(h, 30) - m ^ state) << 32) ^ (h & 0xffffffffL);
      out[i] = acc;
    }
    return out;
  }

  /**
   * Appends each of the first 64 characters in order and closes a chunk whenever the low three
   * bits of the mix are zero. Any remainder becomes the last chunk. The chunks therefore
   * concatenate back to the capped input, and a null or empty string yields an empty list.
   */
  public List<String> chunkByHash(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h = 533526450;
    int m = bits ^ 0x1fccf7b2;
    if (s == null) s = "";
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      // Runs once with round = 0. In the else branch the rotation by 0 is the identity, so m
      // becomes m ^ h.
      for (int round = 0; round >= 0; round--) {
        if (((h | state) ^ h & 0xe5) >= 27) {
          state += (h + c) * 345 ^ (h + state) * 737;
        } else {
          int innerShift = round & 0x1f;
          int rot = Integer.rotateLeft(h, innerShift);
          m = Integer.rotateLeft(m, innerShift) ^ rot;
        }
      }
      state -= m >> (state & 0x1f);
      int u = m ^ state + state;
      int v = h + (Integer.reverseBytes(state) ^ h);
      int shift = u & 0x1f;
      Integer.rotateLeft(state, shift);
      Integer.rotateLeft(state, seed & 0x1f);
      for (int j = 0; j < 3; j++) {
        v += Integer.rotateLeft(v, shift) ^ ((state | v) ^ state & 0x364);
      }
      m = u ^ Integer.rotateLeft(v, v & 0x1f);
      h = v ^ (v ^ v ^ m * state);
      sb.append(c);
      if (((Integer.rotateLeft(h, 24) ^ state ^ m) & 7) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Reads up to 16 rows and up to 16 columns per row, skipping null rows, so jagged arrays are
   * accepted. Each row is read from its last kept column back to its first. The final h, m and
   * state are packed into a long.
   */
  public long hashMatrix(int[][] a) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int h = 533525613;
    int m = swapped ^ 0x1fccf46d;
    int rows = (a == null) ? 0 : Math.min(a.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = a[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int v = a[i][cols - 1 - j];
          int shift = m & 0x1f;
          int t = h - (h >> shift);
          int u = state - (m + t - (state >> shift));
          m -= t ^ m;
          int doubled = m | m;
          // The two copies of doubled cancel, and (m & 0x132) ^ (m & 0xd9) equals m & 0x1eb. So
          // state becomes u - (m & 0x1eb).
          state = u - (doubled ^ m & 0x132 ^ (m & 0xd9 ^ doubled));
          Integer.rotateRight(state, v & 0x1f);
          Integer.rotateLeft(m, t & 0x1f);
          for (int k = 0; k < 3; k++) {
            m = (m + state) * 855 ^ (state + t) * 403;
          }
          if (seed * t != 14) {
            int w = t + (m ^ state);
            t = w + (m - m ^ w * w);
          } else {
            state ^= (v | t) ^ t & 0x2f6 ^ Integer.rotateLeft(m, state & 0x1f);
          }
          // t - t is zero, so h simply takes t.
          h = t ^ t - t;
        }
      }
    }
    return ((long) (Integer.rotateLeft(h, 17) - m ^ state) << 32) ^ (h & 0xffffffffL);
  }

  /**
   * Takes a flat int array of up to 32 elements. res[i] is the running difference of the packed
   * words for elements 0 through i.
   */
  public long[] hashMatrixAlt(int[] a) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int h = 533526211;
    int m = swapped ^ 0x1fccf6c3;
    int len = (a == null) ? 0 : Math.min(a.length, 32);
    long[] res = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int v = a[i];
      int section = (Integer.reverse(state) ^ state) & 3;
      if (section == 0) {
        state ^= Integer.rotateRight(state, seed & 0x1f);
      } else if (section == 1) {
        state -= (state | v) ^ state & 0x32b;
      } else if (section == 2) {
        m ^= h + state;
      } else {
        int d;
        if (section != 3) {
          int t = Integer.lowestOneBit(v) ^ state;
          d = h ^ seed ^ t;
        } else {
          d = state + state;
        }
        state += d;
      }
      int rot = Integer.rotateRight(state, m & 0x1f);
      m -= m ^ seed;
      state += rot - seed;
      h = rot ^ rot >> (seed & 0x1f);
      int shift = m & 0x1f;
      for (int j = 0; j < 3; j++) {
        // Subtracts state << shift from state three times in sequence, each time using the updated
        // state.
        state -= state << shift;
      }
      acc -= ((long) (Integer.rotateLeft(h, 9) - m ^ state) << 32) ^ (h & 0xffffffffL);
      res[i] = acc;
    }
    return res;
  }

  /**
   * Returns the last index among the first 32 elements whose derived value equals key, because
   * later matches overwrite best. A null, empty or unmatched array gives -1.
   */
  public int findIndex(int[] arr, int key) {
    int x = seed ^ key;
    int swapped = Integer.reverseBytes(x);
    int h = 533525795;
    int m = swapped ^ 0x1fccf523;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int best = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      for (int round = 3; round >= 0; round--) {
        // Each of the four rounds subtracts one of two rotations of m, or x ^ round, chosen by a
        // signed comparison against the round number.
        h -= Integer.rotateLeft(m, x & 0x1f) > round ? Integer.rotateLeft(m, v & 0x1f) : x ^ round;
      }
      int t = x ^ (m * h ^ ((x | v) ^ x & 0x23a));
      int k = 3;
      do {
        int shift = t & 0x1f;
        t = (t >>> shift) + (m >> shift) - h * h;
      } while (--k > 0);
      int u = t + (h + t) * 649;
      x = u - u ^ (v ^ m);
      int w = m + x * x;
      m = w ^ Integer.rotateLeft(w, h & 0x1f);
      if ((Integer.rotateLeft(h, 8) + m ^ x) == key) {
        best = i;
      }
    }
    return best;
  }

  /**
   * Reverse walk over up to 64 characters. Each character enters only through the shift amount c &
   * 0x1f.
   */
  public int hashStringFolded(String str, int kx) {
    int x = kx ^ seed;
    int m = Integer.reverse(x) ^ 0x1fccf416;
    if (str == null) str = "";
    int len = Math.min(str.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = str.charAt(len - 1 - i);
      for (int round = 0; round < 1; round++) {
        // 973 is odd and so invertible modulo 2^32, which means exactly one value of x + m makes
        // the product equal 14.
        if ((x + m) * 973 == 14) {
          m = (x >>> 22) - (m << 22);
        }
      }
      int t = ((m | m) ^ m & 0x36b) + (m >>> (m & 0x1f)) ^ m + x - (x + x) * 807;
      x = t - ((seed + t) * 759 + (m >> (c & 0x1f)));
    }
    // The rotated literal is a constant, so the result varies only through x ^ m.
    return Integer.rotateLeft(533525526, 27) ^ x ^ m;
  }

  /**
   * Visits the first 64 characters from last to first and appends them in that order. The tokens
   * therefore concatenate to the reversed capped string; for "abc", the tokens join to "cba".
   */
  public String[] splitStringsByHash(String s) {
    int state = seed;
    int h = 0x1fccf432 ^ Integer.bitCount(state);
    if (s == null) s = "";
    int len = Math.min(s.length(), 64);
    List<String> tokens = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      state ^= state - h - ((state | c) ^ state & 0x2e8);
      h ^= h - c;
      int rot = Integer.rotateLeft(state, seed & 0x1f);
      int t = rot ^ rot + state;
      for (int j = 0; j < 4; j++) {
        state ^= Integer.highestOneBit(state) ^ t;
        t += seed;
      }
      cur.append(c);
      // A token closes when the low three bits of the mix are zero. Any leftover characters form
      // the final token.
      if (((Integer.rotateLeft(t, 16) ^ state ^ h) & 7) == 0) {
        tokens.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) tokens.add(cur.toString());
    return tokens.toArray(new String[tokens.size()]);
  }

  /**
   * Creates a new HashMixer6 on each call and mixes its single-value output with seed.
   */
  public int hashViaHelper(int v) {
    int b = new HashMixer6().mixSingle(v);
    int x = seed ^ b;
    int m = Integer.reverse(x) ^ 0x1fccf641;
    int t;
    if ((Integer.reverse(x) ^ m) > 22) {
      int w = 0x1fccf641 | b;
      t = (m + (w ^ 0x40 ^ m * x)) * 533526081 + (w ^ 0x41);
    } else {
      t = m ^ m - seed;
    }
    int u = 533526081 - t * x;
    // z is u ^ u, which is zero. So y equals u, k equals x with the 0x3b8 bits cleared, and the
    // final ^ z has no effect.
    int z = u ^ u;
    int y = u - (Integer.rotateRight(z, seed & 0x1f) ^ z * x);
    int k = x & 0x3b8 ^ (x | z);
    return Integer.rotateLeft(y + (seed * k + Integer.rotateLeft(y, b & 0x1f)), 26) ^ k ^ z;
  }

  /**
   * One entry per element, up to 32. xs[i] is the running xor of the packed words for elements 0
   * through i.
   */
  public long[] accumulateLongsAlt(int[] arr) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h = 533526232;
    int m = reversed ^ 0x1fccf6d8;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] xs = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      int k = 2;
      do {
        // The two m terms cancel, leaving reverseBytes(m). reverseBytes undoes itself, so the two
        // passes return m to its value before the loop.
        m ^= Integer.reverseBytes(m) ^ m;
        state -= (state >>> (k & 0x1f)) - (h + state);
      } while (--k > 0);
      // This reduces to m + 2v. For example, m = 3 and v = 5 give 13.
      int t = h - (h - v) + (m + v);
      int u = t * t - (state - seed);
      h = t + (u >> (seed & 0x1f));
      m = u ^ u - v;
      int section = state + v & 3;
      if (section == 0) {
        m ^= Integer.highestOneBit(h) ^ state ^ seed * h;
      } else if (section == 1) {
        state = (h | v) ^ h & 0x25;
      } else if (section == 2) {
        h -= v ^ state ^ state * h;
      } else {
        state = (state + seed) * 7;
      }
      acc ^= ((long) (Integer.rotateLeft(h, 9) ^ state ^ m) << 32) ^ (h & 0xffffffffL);
      xs[i] = acc;
    }
    return xs;
  }

  /**
   * Returns entries in src's iteration order, because the result is a LinkedHashMap. A null src
   * gives an empty map, and null keys or values become "null". Each output key is prefix + key +
   * an unsigned hex mix of one to eight digits. If two entries produce the same output key, the
   * later put replaces the earlier value.
   */
  public Map<String, String> rehashMapKeys(Map<String, String> src, String prefix) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int h = 533525584;
    int m = swapped ^ 0x1fccf450;
    Map<String, String> out = new LinkedHashMap<>();
    if (src == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : src.entrySet()) {
      String k = String.valueOf(e.getKey());
      // The state depends on String.hashCode and on every earlier entry, so reordering src changes
      // the suffixes.
      int kh = k.hashCode();
      int t = m - ((state | kh) ^ state & 0x287);
      int shift = h & 0x1f;
      m = t ^ t * kh + (h >> shift) ^ (Integer.lowestOneBit(h) ^ h);
      int section = ((seed | m) ^ m & 0x22a) & 3;
      if (section == 0) {
        m += Integer.rotateLeft(state, shift) - ((h | m) ^ h & 0x25a);
      } else if (section == 1) {
        h ^= state * kh - (state ^ m);
      } else if (section == 2) {
        state -= (Integer.highestOneBit(m) ^ state) - Integer.rotateRight(state, state & 0x1f);
      } else {
        state ^= (m | state) ^ m & 0xc3;
      }
      state += (kh | h) ^ h & 0x282;
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 19) ^ state ^ m),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Output length is min(length, 32). Each value is multiplied by a factor from 1 to 128 and
   * divided by |m| + 1, which is at least 1. So 0.0 stays zero and NaN or infinity propagate.
   * Example: d = 2.0, factor 5 and m = -3 give 2 * 5 / 4 = 2.5.
   */
  public double[] scaleDoubles(double[] d) {
    int bits = Integer.bitCount(seed);
    int h = 533525922;
    int m = bits ^ 0x1fccf5a2;
    int n = (d == null) ? 0 : Math.min(d.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Keeps only the low 32 bits of the raw double bits. For values such as 2.0 or 0.5, whose
      // low mantissa bits are zero, hash is 0.
      int hash = (int) Double.doubleToLongBits(d[i]);
      m += Integer.rotateRight(h, seed & 0x1f);
      int t = (m >>> (hash & 0x1f)) + ((m | hash) ^ m & 0x3b0);
      int u = h - (t + m) * 763;
      int w = t ^ ((t | m) ^ t & 0x36f ^ u >> (u & 0x1f));
      h = u + (Integer.lowestOneBit(w) ^ w ^ (Integer.lowestOneBit(u) ^ u));
      int k;
      if (h - seed < h) {
        k = m * w - (w << (h & 0x1f)) ^ w;
        m = (h | seed) ^ h & 0x1a6;
      } else {
        k = (w - hash ^ m * seed) + w;
      }
      int section = m * seed & 3;
      if (section == 0) {
        k ^= m - seed;
      } else if (section == 1) {
        m = h >>> (seed & 0x1f) ^ (k + k) * 173;
      } else {
        k = h * seed;
      }
      // m is cast to double before Math.abs, so m = Integer.MIN_VALUE gives 2147483648.0 instead
      // of a negative divisor.
      out[i] = d[i] * (((k ^ Integer.rotateLeft(h, 11) + m) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
    }
    return out;
  }

  /**
   * Same traversal as hashMatrix: up to 16 rows, null rows skipped, at most 16 columns each read
   * right to left. Each cell runs four rounds that add to state.
   */
  public long hashMatrixLong(int[][] a) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h = 533525865;
    int m = reversed ^ 0x1fccf569;
    int rows = (a == null) ? 0 : Math.min(a.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = a[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int v = a[i][cols - 1 - j];
          int t = m + (m - h);
          state += state * t;
          for (int k = 0; k < 4; k++) {
            int d;
            if (h >> (t & 0x1f) >= t) {
              d = (seed ^ h) + h * t;
            } else {
              state += h;
              d = h << (seed & 0x1f);
            }
            state += d;
          }
          h ^= Integer.highestOneBit(t) ^ h ^ ((h | v) ^ h & 0x1aa);
          m = h * v;
        }
      }
    }
    return ((long) (Integer.rotateLeft(h, 8) - m ^ state) << 32) ^ (h & 0xffffffffL);
  }

  /**
   * Reverse walk over up to 64 characters, emitting six-bit values plus 32.
   */
  public String encodeStringPrintable(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h = 533526257;
    int m = bits ^ 0x1fccf6f1;
    if (s == null) s = "";
    int len = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      int k = 3;
      do {
        // (m ^ state) == m holds only when state is 0. The do-while body runs three times, for k =
        // 3, 2 and 1.
        if ((m ^ state) == m) {
          state -= Integer.rotateRight(state, m & 0x1f);
        } else {
          state = state >> (state & 0x1f) ^ state * h;
        }
      } while (--k > 0);
      int t = h ^ (m + h) * 469;
      h = (Integer.reverse(c) ^ t) - (t ^ state);
      m -= (m | h) ^ m & 0xf3;
      state = state * h + Integer.rotateLeft(m, m & 0x1f);
      out.append((char) (((Integer.rotateLeft(h, 31) ^ state ^ m) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Straight-line mixer. x's low five bits set both the rotation of r and the left shift of e.
   */
  public int mixIntTwo(int x) {
    int t = seed ^ x;
    int r = Integer.reverseBytes(t) ^ 0x1fccf622;
    int shift = x & 0x1f;
    int e = Integer.rotateRight(r, shift) ^ 0x1fccf622;
    if ((t - seed & 3) == 2) {
      Integer.rotateRight(t, shift);
    }
    int g = (x + e) * 685;
    int h;
    if (((t | e) ^ t & 0x19f) == e) {
      h = t + Integer.rotateRight(t, seed & 0x1f);
    } else {
      h = t + t;
    }
    // Groups as h ^ (((g | h) ^ (g & 0x8e)) + (e << shift)) ^ (rotateLeft(e, 20) + g).
    return h ^ ((g | h) ^ g & 0x8e) + (e << shift) ^ Integer.rotateLeft(e, 20) + g;
  }

  /**
   * Output length is min(length, 32). Each element enters only through the conditional update of
   * h.
   */
  public int[] transformIntsAlt(int[] arr) {
    int state = seed;
    Integer.bitCount(state);
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] res = new int[n];
    int h = 533526360;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = ((h | seed) ^ h & 0x351) + (seed ^ h);
      state += Integer.rotateRight(t, h & 0x1f);
      h ^= t * t ^ ((t | state) ^ t & 0x346);
      int u = t + ((state + seed) * 843 + (seed + state));
      for (int round = 0; round < 1; round++) {
        if (u - h <= h) {
          h -= (h + h) * 233 ^ (u ^ v);
        } else {
          u -= h + state;
        }
      }
      res[i] = Integer.rotateLeft(h, 28) + (u + state * state) ^ state;
    }
    return res;
  }

  /**
   * Reverse walk over up to 64 characters. Three conditional rounds update z or h, and each output
   * is a six-bit value plus 32.
   */
  public String encodeStringAlt(String s) {
    int state = seed;
    int h = Integer.reverseBytes(state) ^ 0x1fccf63f;
    if (s == null) s = "";
    int len = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      int z = state + (seed ^ h ^ state - 533526079);
      int k = 3;
      do {
        if (z - h <= z) {
          z -= z - z + Integer.rotateLeft(533526079, h & 0x1f);
        } else {
          h -= (Integer.reverse(k) ^ z) - (z << (k & 0x1f));
        }
      } while (--k > 0);
      int t = h - ((533526079 << (h & 0x1f)) + (Integer.bitCount(533526079) ^ 0x1fccf63f));
      state = z ^ (Integer.lowestOneBit(z) ^ 0x1fccf63f);
      int u = t + Integer.rotateRight(t, c & 0x1f);
      h = ((0x1fccf63f | u) ^ 0x21e) - ((u | state) ^ state & 0x296);
      out.append((char) (((Integer.rotateLeft(533526079, 10) - h ^ state) & 0x3f) + 32));
    }
    return out.toString();
  }

  public int mixIntThree(int x) {
    int t = seed ^ x;
    int b1 = (Integer.reverse(t) ^ 0x1fccf626) + ((t | t) ^ t & 0x226 ^ ((t | x) ^ t & 0x394));
    // b1 ^ b1 is zero, so k equals 533526054 + rotateRight(533526054, 6), a constant that does not
    // depend on x.
    int k = 533526054 - ((b1 ^ b1) - Integer.rotateRight(533526054, 6));
    int m;
    if (t + b1 > k) {
      m = b1 * t;
    } else {
      m = b1 ^ t;
    }
    int h = k - (Integer.reverse(x) ^ k ^ (t ^ m));
    // Left-associative xor makes h ^ h ^ (h - seed) equal h - seed, so w is m + h - seed.
    int w = m + (h ^ h ^ h - seed);
    return Integer.rotateLeft(h, 5) ^ t ^ w;
  }

  /**
   * Reverse walk over up to 64 characters. A piece closes when bits 0 and 2 of the mix are both
   * zero, and leftover characters form the last piece.
   */
  public String[] splitStringsAlt(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h = 533526102;
    int m = bits ^ 0x1fccf656;
    if (s == null) s = "";
    int len = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      // (h ^ ch) != h holds exactly when ch is not zero, so only NUL characters take the else
      // branch.
      if ((h ^ ch) != h) {
        state = (h + ch) * 953 - (h ^ m);
        h = state * m;
      } else {
        m = h << (h & 0x1f);
      }
      int t = state ^ state + ch + Integer.rotateRight(m, h & 0x1f);
      h ^= (seed + m) * 609;
      Integer.reverse(ch);
      Integer.highestOneBit(m);
      for (int j = 0; j < 2; j++) {
        h += (h | t) ^ h & 0x2ce;
      }
      state = t + ((m ^ t) + m * m);
      buf.append(ch);
      if (((Integer.rotateLeft(h, 2) ^ state ^ m) & 5) == 0) {
        parts.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) parts.add(buf.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * The list holds min(64, max(0, n)) values. x is seeded from seed ^ n, and each step xors half
   * of m into x before deriving h and m.
   */
  public List<Long> generateLongsAlt(int n) {
    int x = seed ^ n;
    int bits = Integer.bitCount(x);
    int h = 533525727;
    int m = bits ^ 0x1fccf4df;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, n));
    for (int i = 0; i < limit; i++) {
      int t = h ^ (seed * x ^ x + h);
      x ^= m >>> 1;
      int shift = x & 0x1f;
      int u = m - ((x + m) * 759 + Integer.rotateLeft(m, shift));
      h = t ^ (Integer.reverse(x) ^ t ^ (u ^ x));
      m = u + Integer.rotateLeft(u, shift);
      out.add(((long) (Integer.rotateLeft(h, 28) + m ^ x) << 32) ^ (h & 0xffffffffL));
    }
    return out;
  }
}
