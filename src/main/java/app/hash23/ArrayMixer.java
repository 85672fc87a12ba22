/*
 * Deterministic integer mixing turns ints, longs, doubles, bytes, strings and small 2D int arrays
 * into hashes, rescaled arrays, suffixed map keys, string splits, counters and numbered buckets.
 * Each method copies the public seed into local state and combines it with fixed constants and its
 * inputs. No method assigns seed or baseKey, so an output depends only on the arguments and the
 * seed value at call time, and calls may come in any order. Null inputs are treated as empty.
 * Reads are capped at 32 elements, 64 characters or 16 by 16 cells. Only scrambleHashed reaches
 * outside the class, through MixHasher.
 */
package app.hash23;

import app.hash60.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds no state besides the two fields, and every method builds fresh locals on each call.
 */
public final class ArrayMixer {
  /**
   * Starting state for every method. Because it is public and mutable, assigning a new value
   * changes every later result. No method writes to it.
   */
  public int seed = 107638;
  public final long baseKey;

  public ArrayMixer() {
    baseKey = 370988714L;
  }

  /**
   * Returns a running prefix: each out[i] is the XOR of every per-element 64-bit word up to i.
   * This means out[i] ^ out[i - 1] isolates the word added at step i. A null array gives an empty
   * result.
   */
  public long[] hashInts(int[] xs) {
    int s = seed, mask = Integer.reverse(s) ^ 0x161cd996;
    // Only the first 32 elements are read, so a 40-element array yields 32 outputs.
    int n = xs == null ? 0 : Math.min(xs.length, 32), st = 370989462;
    long[] out = new long[n];
    long acc = 0;
    for (int i = 0; i < n; i++) {
      int t = st - (Integer.highestOneBit(xs[i]) ^ s);
      // Under 32-bit wraparound t cancels out, since t - (s + t) is -s, so st becomes the negation
      // of s.
      st = t - (s + t);
      // The loop runs once with r = 0, so the st * r term adds nothing.
      for (int r = 0; r < 1; r++) {
        int u = s - (st + s) * 221;
        s = u - ((seed + u) * 5 - st * r);
      }
      mask = (s >> (seed & 31)) - (mask ^ s);
      int lh = Integer.rotateLeft(st, 12) - mask ^ s;
      // The rotated word goes into the high half and st into the low half. Masking st with
      // 0xffffffffL stops sign extension from overwriting the high half when st is negative.
      acc ^= ((long) lh << 32) ^ (st & 0xffffffffL);
      out[i] = acc;
    }
    return out;
  }

  /**
   * Builds a LinkedHashMap in the iteration order of m. Each new key is prefix + key + a hex
   * suffix, and each value is the stringified original. String.valueOf turns a null key or value
   * into "null". A null map gives an empty map, and a null prefix is read as "". If two entries
   * produce the same new key, the later one overwrites the earlier one.
   */
  public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
    int s = seed, x = Integer.bitCount(s) ^ 370989571;
    int y = 370989571;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (m == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      // Subtracting x from itself gives 0, so this XOR leaves x unchanged.
      x ^= (x - x);
      int t = y + ((x | s) ^ x & 20);
      int d = t - x;
      if (d == s) {
        x = (x >> (s & 31)) + d;
        t -= s;
      } else {
        s ^= s * t;
      }
      // x ^ ((x | x) ^ (x & 777)) reduces to x & 777, so all three rounds leave x masked with 777.
      for (int i = 0; i < 3; i++) x = (x ^ ((x | x) ^ (x & 777)));
      // The key's hashCode enters the state here, so the suffix depends on the key text as well as
      // on earlier entries.
      y = t - (s + s - (h + t));
      int lh = Integer.rotateLeft(y, 25) ^ s ^ x;
      out.put(prefix + k + Integer.toHexString(lh), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Walks at most 16 rows and 16 columns. Null rows are skipped and each row is read from its last
   * column to its first. Returns lh in the high 32 bits and y in the low 32 bits. A null or empty
   * matrix still returns a value built from the seed-derived start state.
   */
  public long hashMatrix(int[][] a) {
    int s = seed, x = 0x161cd808 ^ Integer.reverseBytes(s), y = 370989064;
    int h = a == null ? 0 : Math.min(a.length, 16);
    for (int i = 0; i < h; i++) {
      int[] row = a[i];
      if (row == null) continue;
      int w = Math.min(row.length, 16);
      for (int j = 0; j < w; j++) {
        // Indexing from w - 1 - j reverses each row. For a row of length 3, j = 0, 1, 2 reads
        // columns 2, 1, 0.
        int v = a[i][w - 1 - j];
        int t = x ^ (Integer.reverseBytes(s) ^ y) + (Integer.reverse(seed) ^ x);
        if ((s ^ t) >= 1) {
          s ^= ((t | t) ^ (t & 893)) ^ (327 * (seed + s));
          t -= v;
        } else {
          y -= 599 * (y + s) - seed * t;
        }
        // Runs three times with r = 2, 1, 0. The doubling d * r therefore contributes 4d, then 2d,
        // then nothing.
        for (int r = 2; r >= 0; r--) {
          int d = s + s;
          s = d + (d * r - (Integer.highestOneBit(d) ^ y));
        }
        // Only the low five bits of the cell value pick the rotation, so cell values 3 and 35
        // rotate t by the same amount.
        x = t - Integer.rotateLeft(t, v & 31);
        y = (t + s) * 979 + (x << (seed & 31));
      }
    }
    int lh = Integer.rotateLeft(y, 26) - x ^ s;
    return ((long) lh << 32) ^ (y & 0xffffffffL);
  }

  /**
   * Counts words under keys formed as trimmed word + hex(state & 0x1F). The suffix runs from "0"
   * to "1f", so one word may be spread over several keys as the state moves on. A null word counts
   * under "" plus its suffix. The map keeps first-seen order, and its counts add up to the number
   * of words read, at most 32.
   */
  public Map<String, Integer> countStrings(String[] words) {
    int s = seed, x = 370989182;
    int y = Integer.reverse(s) ^ x;
    int n = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> m = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String w = words[i];
      int h = w == null ? 0 : w.hashCode();
      int d = 153 * (s + x) - (Integer.reverseBytes(seed) ^ x);
      y -= d;
      int t = s + Integer.rotateLeft(s, y & 31);
      int u = y + t;
      x += u * 673;
      // This compares the mixed value with the word's hashCode, which is 0 for a null word. Only
      // the branch taken differs; the key built below still uses the word itself.
      if (u != h) {
        s = 975 * (t + seed);
        y -= x >> (seed & 31);
      } else {
        s = y - seed + ((x | y) ^ x & 848);
      }
      // Trim is applied only to the key text, so "a " and "a" share a base but may still get
      // different suffixes.
      String key = (words[i] == null ? "" : words[i].trim()) + Integer.toHexString(0x1F & (Integer.rotateLeft(x, 16) ^ s ^ y));
      Integer cur = m.get(key);
      m.put(key, cur == null ? 1 : cur + 1);
    }
    return m;
  }

  /**
   * Returns the index of the last element whose derived lh equals target, because each later match
   * overwrites idx. Returns -1 when nothing matches or the array is null or empty. The target is
   * XORed into the start state, so the same array can give different lh values for different
   * targets.
   */
  public int indexOfHash(int[] a, int target) {
    int s = seed ^ target;
    int x = Integer.reverseBytes(s) ^ 370989696;
    int y = 370989696;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = a[i];
      // s ^ s is 0, so this is x ^ -(2x * 689).
      int t = x ^ (s ^ s) - (x + x) * 689;
      x = t - (Integer.rotateRight(t, y & 31) - (Integer.lowestOneBit(s) ^ t));
      if (s + v < v) {
        Integer.highestOneBit(seed);
        Integer.rotateLeft(x, v & 31);
      } else {
        // s - s is 0, so x becomes s rotated right by the low five bits of v.
        x = s - s + Integer.rotateRight(s, v & 31);
      }
      y = (x + x);
      int lh = Integer.rotateLeft(y, 16) ^ s ^ x;
      if (lh == target) idx = i;
    }
    return idx;
  }

  /**
   * Returns the GCD of two positive offsets, XORed with a mixed int. pa is |a| plus a byte taken
   * from u plus 1, and pb is |b| plus a byte taken from w plus 1, so both are at least 1 and the
   * loop ends.
   */
  public long mixPair(int a, int b) {
    int x = a ^ b ^ seed;
    int mask = Integer.reverseBytes(x) ^ 0x161cd819;
    int y = x > 29 ? x ^ (Integer.highestOneBit(a) ^ x ^ seed * 370989081) : x - (x + mask) * 493;
    int t = Integer.rotateLeft(mask, y & 31) + (y + seed);
    int u = t - (t >>> 25 ^ (370989081 + a) * 145);
    Integer.rotateRight(u, a & 31);
    for (int i = 0; i < 2; i++) u += u + mask ^ ((mask | mask) ^ (mask & 159));
    int w = (u + mask) * 165 + (u ^ 0x161cd819) ^ 0x161cd819;
    // Widening to long before Math.abs lets Integer.MIN_VALUE become 2147483648 instead of staying
    // negative.
    long ap = (long) a, bp = (long) b;
    long pa = Math.abs(ap) + (u & 0xff) + 1, pb = Math.abs(bp) + (w & 0xff) + 1;
    // Euclid's algorithm on the two offsets
    while (pb != 0) {
      // Worked case: pa = 16, pb = 24 gives (24, 16), then (16, 8), then (8, 0), so the result is
      // 8.
      long r = pa % pb;
      pa = pb;
      pb = r;
    }
    int lh = Integer.rotateLeft(w, 25) - mask ^ u;
    // lh is sign-extended to long before the XOR, so a negative lh flips all 32 high bits of the
    // GCD.
    return pa ^ lh;
  }

  /**
   * Picks one of four adjustments using b, the low two bits of lowestOneBit(x) ^ p. For x = 0,
   * lowestOneBit is 0, so b is just p & 3.
   */
  public int scramble(int x) {
    int y = seed ^ x, z = Integer.bitCount(y) ^ 0x161cd710;
    int q = 370988816 - (Integer.reverse(370988816) ^ y);
    int p = q + (q >> (x & 31) ^ (q + y) * 797);
    int b = (Integer.lowestOneBit(x) ^ p) & 3;
    if (b == 0) {
      p = (p + x) * 557;
    } else if (b == 1) {
      z = p * x;
    } else if (b == 2) {
      p ^= Integer.reverse(z);
    } else {
      p -= Integer.rotateRight(y, y & 31);
    }
    int t = x * p ^ y;
    // + binds tighter than ^, so this is (t - (t + z + (z >>> (p & 31)))) ^ (rotateLeft(p, 14) +
    // z).
    return t - (t + z + (z >>> (p & 31))) ^ Integer.rotateLeft(p, 14) + z;
  }

  /**
   * Each output is a[i] * c / (|y| + 1), where c = 1 + (lh & 127) lies between 1 and 128. Only the
   * low 32 bits of each double's bit pattern enter the state. Zero stays zero, NaN stays NaN, and
   * infinities keep their sign.
   */
  public double[] scaleDoubles(double[] a) {
    int s = seed, x = 370989473;
    int y = x ^ Integer.reverse(s);
    int n = a == null ? 0 : Math.min(a.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The array is new on every element, so no k values carry over from one element to the next.
      int[] k = new int[3];
      long bits = Double.doubleToLongBits(a[i]);
      int lo = (int) bits;
      x ^= lo + x + 941 * (seed + x);
      s = s - (905 * (y + s)) + ((Integer.bitCount(x) ^ y)) + ((x | y) ^ (x & 251));
      y += y - x ^ (seed ^ s);
      k[0] = Integer.bitCount(lo) ^ y;
      k[1] = Integer.lowestOneBit(seed) ^ x;
      k[2] = (y | x) ^ y & 585;
      // All three k entries are folded into y before lh is taken.
      for (int j = 0; j < 3; j++) y += 209 * (y + s) + (k[j] * x);
      int lh = Integer.rotateLeft(x, 13) ^ s ^ y;
      double c = (1.0 + (lh & 127));
      // The denominator is at least 1 because the absolute value is taken in double, which also
      // avoids the int overflow of Math.abs(Integer.MIN_VALUE). Example: a[i] = 2.0, lh & 127 = 3
      // and y = -9 give 2.0 * 4 / 10 = 0.8.
      out[i] = a[i] * c / (Math.abs((double) y) + 1);
    }
    return out;
  }

  /**
   * Spreads up to 32 values over bucket keys 0 to 3 in a TreeMap, so keys iterate in ascending
   * order and only non-empty buckets appear. Each stored entry is v ^ y, not v itself, so the raw
   * values cannot be read back without the matching y.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] a) {
    int s = seed, x = 370989649;
    int y = Integer.bitCount(s) ^ x;
    int n = a == null ? 0 : Math.min(a.length, 32);
    Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = a[i];
      x = (x & 325) ^ (seed | x) ^ Integer.rotateRight(s, seed & 31);
      // Precedence makes this s ^ ((s * s) - (x << (x & 31))).
      int t = s ^ s * s - (x << (x & 31));
      y = (y & 417) ^ (y | v);
      int sel = Integer.rotateRight(x, v & 31) & 3;
      if (sel == 0) t ^= x ^ y;
      else if (sel == 1) x += (y | y) ^ (y & 164);
      else if (sel == 2) x ^= (x + x) * 545 + (t ^ t);
      else y += (t | x) ^ t & 0x1b5;
      int r = 4;
      // The post-decrement runs the body four times, for r = 3, 2, 1, 0.
      while (r-- > 0) {
        if (((seed | x) ^ (x & 139)) < 24) y ^= Integer.reverse(v) ^ y;
        else y += (y ^ Integer.highestOneBit(y)) ^ (Integer.bitCount(t) ^ x);
      }
      s = t - ((t ^ x) + (x + v));
      int lh = Integer.rotateLeft(x, 11) + y ^ s;
      // Clearing the sign bit keeps the remainder between 0 and 3. Without it, a negative lh would
      // give a negative key.
      int b = (lh & 0x7fffffff) % 4;
      List<Integer> bucket = m.get(b);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        m.put(b, bucket);
      }
      bucket.add(v ^ y);
    }
    return m;
  }

  /**
   * m0 starts as a constant, so the branch chosen here depends only on seed. Values 2 and 3 both
   * take the last branch.
   */
  public int mixTwo(int a, int b) {
    int x = a ^ b ^ seed, m0 = 370989214, y = (Integer.reverse(x) ^ m0) + (x + a) * 17;
    int sel = (m0 >> (seed & 31)) & 3;
    if (sel == 0) x ^= (x - m0);
    else if (sel == 1) x += (x ^ a);
    else m0 = m0 - 787 * (y + y);
    // Each of the four rounds feeds y + x back in, so y depends on the branch result above.
    for (int i = 0; i < 4; i++) y -= ((seed | m0) ^ (m0 & 37)) ^ (y + x);
    int t = m0 - (Integer.rotateRight(x, a & 31) - (m0 ^ m0));
    return Integer.rotateLeft(t - seed * t, 1) ^ x ^ y;
  }

  /**
   * Reads the first 64 characters from last to first and appends each one to the current chunk. A
   * chunk closes when bit 2 of the mixed value is clear. Each chunk is non-empty, and joining the
   * chunks gives the capped prefix reversed: "abc" comes back as pieces of "cba". Null or empty
   * input gives an empty list.
   */
  public List<String> splitChunks(String s) {
    int fsl = seed, l = 370989667, h = Integer.reverseBytes(fsl) ^ l;
    if (s == null) s = "";
    int LIMIT = 64, n = Math.min(s.length(), LIMIT);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      h ^= Integer.rotateLeft(fsl, l & 31) ^ (Integer.rotateRight(l, seed & 31));
      int mask = seed | l;
      fsl = fsl ^ Integer.reverse((int) c) ^ ((mask ^ (l & 927)));
      for (int j = 0; j < 4; j++) fsl = 155 * (fsl + seed) + h * seed;
      int k = 1;
      // The loop body runs once, with k = 0.
      while (k-- > 0) {
        if ((Integer.reverseBytes(k) ^ h) < fsl) l = (h ^ (int) c) + h * fsl;
        else fsl -= ((fsl | fsl) ^ (fsl & 89));
      }
      l = (l + h) * 597 + (h - fsl - (fsl + fsl) * 885);
      // Precedence gives ((rotateLeft(l, 2) + h) ^ fsl) & 4, so only one bit decides the cut.
      boolean cut = ((Integer.rotateLeft(l, 2) + h ^ fsl) & 4) == 0;
      cur.append(c);
      if (cut) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Whatever remains after the last cut becomes the final chunk, so no character is lost.
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * sel is taken from k shifted left by its own low five bits, and selects one of four adjustments
   * to k, l or x.
   */
  public int combine(int a, int b) {
    int x = a ^ b ^ seed, k = Integer.reverse(x) ^ 0x161cd739, l = 370988857;
    int sel = ((k << (k & 31))) & 3;
    if (sel == 0) k ^= Integer.lowestOneBit(seed) ^ 0x161cd739;
    else if (sel == 1) l = 370988857 + (a * 370988857 + (Integer.lowestOneBit(seed) ^ k));
    else if (sel == 2) l = (k ^ x) + (k << (x & 31));
    else x -= x + 370988857 - (Integer.reverse(370988857) ^ x);
    int rot = Integer.rotateRight(l, x & 31);
    int sum = x + k;
    int t = rot ^ sum;
    int u = t - ((seed ^ t) - sum * 653);
    // Precedence makes this (rotateLeft(u, 29) + (k + (sum ^ (k + u)))) ^ x.
    return Integer.rotateLeft(u, 29) + (k + (sum ^ k + u)) ^ x;
  }

  /**
   * Splits the first 64 characters in their original order. A token ends after a character when
   * bits 0 and 2 of the mixed value are both clear. Joining the tokens gives the capped prefix
   * back. A null string gives an empty array.
   */
  public String[] splitWords(String s) {
    int seedLocal = seed, acc = 370989464, h = Integer.bitCount(seedLocal) ^ 0x161cd998;
    if (s == null) s = "";
    int N = 64, n = Math.min(s.length(), N);
    List<String> tokens = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      // Each character first runs four self-dependent rotations of h, each by h's own low five
      // bits.
      for (int j = 0; j < 4; j++) { h = Integer.rotateRight(h, h & 31); acc -= seed ^ seedLocal; }
      int t = acc - (Integer.highestOneBit(h) ^ acc);
      int u = h ^ seedLocal - t;
      int rot;
      if (seed + u <= 20) {
        seedLocal ^= (seedLocal >>> (c & 31)) - (seedLocal ^ c);
        rot = Integer.rotateRight(seedLocal, seedLocal & 31);
      } else {
        rot = t << (u & 31) ^ seedLocal * u;
      }
      h = u + rot;
      acc = t * seedLocal;
      cur.append(c);
      if (((Integer.rotateLeft(acc, 1) + h ^ seedLocal) & 5) == 0) {
        tokens.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // The tail after the last cut is kept as the final token.
    if (cur.length() > 0) tokens.add(cur.toString());
    return tokens.toArray(new String[tokens.size()]);
  }

  /**
   * Returns one int per input slot, up to 32. Each output comes from x, y and s as they stand
   * after that slot's rounds.
   */
  public int[] mixInts(int[] a) {
    int s = seed, x = 370989132, y = Integer.reverse(s) ^ x, n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = a[i];
      for (int j = 0; j < 3; j++) {
        // Precedence makes the test ((y | s) ^ (y & 516)) != s.
        if (((y | s) ^ y & 516) != s) x += (seed | y) ^ y & 236;
        else s ^= x >>> (x & 31) ^ y - x;
      }
      for (int j = 0; j < 4; j++) y += x * x - (x + x) * 895;
      s ^= Integer.lowestOneBit(seed) ^ y;
      y = y + ((x + s) * 737 - ((x | y) ^ x & 20)) - ((s | s) ^ s & 300);
      // Evaluated as (rotateLeft(x, 24) - y) ^ s.
      out[i] = Integer.rotateLeft(x, 24) - y ^ s;
    }
    return out;
  }

  /**
   * The key k is XORed with seed, so the same bytes give different outputs for different keys.
   * Each output byte keeps only the low 8 bits of lh.
   */
  public byte[] mixBytes(byte[] a, int k) {
    int x = k ^ seed;
    int y = 0x161cd76f ^ Integer.reverseBytes(x);
    int n = a == null ? 0 : Math.min(a.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = a[i];
      // b is a signed byte between -128 and 127, and it is sign-extended before x * b.
      int t = (Integer.bitCount(y) ^ x) + x * b;
      // t - t + y is y, so t does not affect u.
      int u = (t - t + y) * 179 - (x + b) - Integer.rotateLeft(y, seed & 31);
      if (((y | x) ^ (y & 471)) == u) {
        u = y ^ x ^ x + y;
        x += (x + x) * 983;
      } else {
        // The shift uses b & 31, so byte -1 shifts by 31 and byte 32 shifts by 0.
        x ^= (u << (b & 31)) + (u + y) * 215;
      }
      for (int j = 0; j < 3; j++) u ^= x * x;
      int lh = (Integer.rotateLeft(u, 14) - y ^ x);
      out[i] = (byte) lh;
    }
    return out;
  }

  /**
   * Follows the same plan as mixPair: mix the inputs, take the GCD of two positive offsets built
   * from |a|, |b| and low bytes of z and u, then XOR it with a sign-extended int.
   */
  public long pairHash(int a, int b) {
    int x = a ^ b ^ seed, y = Integer.reverse(x) ^ 0x161cda5e;
    int z = x + (seed + x) * 257;
    int w = y ^ z + a + Integer.rotateRight(y, 30);
    int r = 2;
    // The do-while runs twice, for r = 2 and then r = 1.
    do { z = z * z - (w - r); } while (--r > 0);
    int t;
    if (z * 370989662 >= w) {
      w += Integer.lowestOneBit(a) ^ w;
      t = z << (w & 31);
    } else {
      t = (0x161cda5e | a) ^ 0x161cda1a;
    }
    int u = 370989662 - t ^ (w + a) * 281 + (Integer.reverseBytes(z) ^ w);
    long ap = (long) a, bp = (long) b;
    // Both offsets are at least 1, which keeps the modulo below from dividing by zero on its first
    // step.
    long pa = Math.abs(ap) + (z & 0xff) + 1, pb = Math.abs(bp) + (u & 0xff) + 1;
    // Euclid's algorithm on the two offsets
    while (pb != 0) {
      long q = pa % pb;
      pa = pb;
      pb = q;
    }
    int lh = z ^ Integer.rotateLeft(u, 10) - w;
    return pa ^ lh;
  }

  /**
   * Uses one byte-by-byte mixing round per input with the key XORed into x. The running state m
   * links each output byte to all earlier ones.
   */
  public byte[] mixBytesWith(byte[] a, int k) {
    int x = k ^ seed, n = a == null ? 0 : Math.min(a.length, 32), m = 370989273;
    int y = Integer.bitCount(x) ^ 0x161cd8d9;
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = a[i];
      // (m | m) ^ (m & 381) is m with the bits of 381 cleared.
      int t = m + (y + b - ((m | m) ^ (m & 381)));
      int j = 4;
      while (j-- > 0) {
        int u = t - (((t | b) ^ (t & 913)) + (x + x) * 99);
        // u ^ (bitCount(x) ^ u) reduces to bitCount(x), so t becomes a value between 0 and 32.
        t = u ^ (Integer.bitCount(x) ^ u);
      }
      if (((x | t) ^ (x & 315)) == t) {
        m = t + 535 * (x + x);
        x += (y | y) ^ (y & 795);
      } else {
        m = t + (seed + t);
      }
      // y ^ y is 0, so d is x ^ -(2y).
      int d = x ^ (y ^ y) - (y + y);
      x = d - (y - seed + (b + m)) + 423 * (seed + m);
      int lh = Integer.rotateLeft(m, 8) ^ x ^ y;
      out[i] = (byte) lh;
    }
    return out;
  }

  /**
   * Folds three derived values from tmp into z, then takes one of two branches on a rotation of v.
   */
  public int mixPairAlt(int a, int b) {
    int[] tmp = new int[3];
    int x = a ^ b ^ seed, y = Integer.bitCount(x) ^ 0x161cd732;
    int z = 370988850 + (y * y);
    int s = z & 31;
    int t = y ^ ((y | y) ^ (y & 522)) + Integer.rotateRight(x, s);
    tmp[0] = x + t;
    tmp[1] = x >>> s;
    tmp[2] = Integer.highestOneBit(a) ^ z;
    // Each fold reverses a tmp entry and adds seed + z, so the order of tmp[0..2] matters.
    for (int k = 0; k < 3; k++) z ^= (Integer.reverse(tmp[k]) ^ z) + (seed + z);
    int u = z - (z + z);
    int v = t + u * seed;
    int sh = x & 31;
    int w = u ^ ((seed | u) ^ (u & 320) ^ u >>> sh);
    int r;
    if (Integer.rotateLeft(v, v & 31) >= 8) {
      r = w - ((a + w) * 537 + Integer.rotateRight(x, seed & 31));
      x ^= x ^ r ^ ((v | r) ^ (v & 278));
    } else {
      r = (w >> sh) - (seed ^ v);
    }
    return Integer.rotateLeft(r, 29) ^ x ^ v;
  }

  /**
   * Like indexOfHash, returns the last index whose mixed value equals target, or -1. Each step
   * feeds the value and the previous state forward, so a match at index i depends on every earlier
   * element too.
   */
  public int findHashIndex(int[] values, int target) {
    int x = seed ^ target;
    int y = 370989595;
    int z = Integer.bitCount(x) ^ 0x161cda1b;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // Precedence makes this (z + ((y * v) ^ (x ^ z))) ^ (x << (y & 31)).
      int t = z + (y * v ^ (x ^ z)) ^ x << (y & 31);
      int sh = x & 31;
      int u = y - ((t << sh) + (x >>> sh));
      x ^= (Integer.reverseBytes(t) ^ x) + t * seed;
      z = x + x ^ u * x;
      Integer.rotateRight(z, v & 31);
      y = x * x;
      if ((Integer.rotateLeft(y, 27) ^ x ^ z) == target) idx = i;
    }
    return idx;
  }

  /**
   * Reads up to 32 longs from last to first and folds each one to 32 bits. Returns lh in the high
   * half and x in the low half.
   */
  public long hashLongs(long[] values) {
    int s = seed, x = 370989075;
    int y = Integer.reverse(s) ^ 0x161cd813;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long l = values[n - 1 - i];
      // XORing the high half into the low half lets both halves count. Example:
      // 0x0000000100000002L folds to 2 ^ 1 = 3.
      int lo = (int) (l ^ l >>> 32);
      Integer.reverse(x);
      s = (x + y) * 593 + (x ^ lo);
      int t = s ^ x;
      y += t;
      // - binds tighter than &, so this is (y - seed) & 3.
      int sel = y - seed & 3;
      if (sel == 0) y -= t;
      else if (sel == 1) x += y << (lo & 31) ^ (seed ^ s);
      else if (sel == 2) s += (Integer.reverse(x) ^ y) - (s ^ s);
      else x = (y | s) ^ y & 0x19c ^ y * y;
      Integer.rotateLeft(y, lo & 31);
      for (int j = 0; j < 4; j++) y ^= ((x | y) ^ x & 0x31c) - Integer.rotateLeft(s, s & 31);
      x ^= s - lo ^ x + y;
    }
    int lh = Integer.rotateLeft(x, 23) + y ^ s;
    return ((long) lh << 32) ^ (x & 0xffffffffL);
  }

  /**
   * Hashes the first 64 characters in order. key is XORed with seed, so one text can give several
   * independent hashes. A null or empty text returns a value from the start state alone.
   */
  public int hashString(String text, int key) {
    int x = key ^ seed, y = 370989492;
    int z = Integer.reverse(x) ^ 0x161cd9b4;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      int t = x + (z - y);
      int u = t & 0x1d ^ (t | c);
      // rotateLeft(z, 0) is z, so x is z rotated right by seed's low five bits, XORed with z.
      x = Integer.rotateRight(z, seed & 31) ^ Integer.rotateLeft(z, 0);
      if ((x ^ 1) < z) x -= z >>> (u & 31);
      else u ^= x - ((u | z) ^ u & 0xf1);
      z += (x | u) ^ x & 0x375 ^ (seed ^ z);
      y = u - (z * z ^ z >> (u & 31));
    }
    return Integer.rotateLeft(y, 28) ^ x ^ z;
  }

  /**
   * Same output formula as scaleDoubles: each value is multiplied by 1 to 128 and divided by |y| +
   * 1. The state comes from the low 32 bits of each double.
   */
  public double[] rescaleDoubles(double[] values) {
    int s = seed, x = 370989267;
    int y = Integer.reverseBytes(s) ^ 0x161cd8d3;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int lo = (int) Double.doubleToLongBits(values[i]);
      int r = 4;
      // Runs four times. y becomes s + seed on the first pass and keeps that value, while x is
      // mixed with lo on each pass.
      do {
        x -= x - y ^ x + lo;
        y = s + seed;
      } while (--r > 0);
      int t = s - (seed ^ y ^ ((lo | x) ^ x & 0x41));
      int sh = y & 31;
      s = t - (y << sh ^ Integer.rotateLeft(x, t & 31));
      x += s * x ^ (Integer.reverseBytes(y) ^ y);
      // sel values 2 and 3 both take the last branch.
      int sel = x * s & 3;
      if (sel == 0) y += (seed + s) * 139;
      else if (sel == 1) y -= (x + y) * 335 + Integer.rotateLeft(s, sh);
      else x = (s + y) * 549;
      int lh = Integer.rotateLeft(x, 31) ^ s ^ y;
      out[i] = values[i] * ((lh & 127) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Counts trimmed words under a hex suffix between 0 and 1f. The state that picks the suffix runs
   * through different mixing rules from countStrings, so the two methods can split the same words
   * differently.
   */
  public Map<String, Integer> tallyStrings(String[] words) {
    int s = seed, x = 370989507;
    int y = Integer.reverse(s) ^ 0x161cd9c3;
    int n = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> m = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String w = words[i];
      int h = w == null ? 0 : w.hashCode();
      s -= x - seed - ((x | h) ^ x & 0x94);
      int sel = (x ^ x) & 3;
      if (sel == 0) y += x * seed;
      else if (sel == 1) x ^= (s | seed) ^ s & 0xef;
      else x -= y + seed + (y >>> (y & 31));
      int t = y - (s + h);
      int u = t + ((x + x) * 895 - ((t | h) ^ t & 0x365));
      x += u + s;
      y = u ^ ((s | u) ^ s & 0x1e6) + (x << (h & 31));
      // The product s * seed can overflow, so the comparison with h follows wrapped values.
      if (s * seed >= h) {
        x = Integer.rotateRight(s, seed & 31) + (seed + s);
        y += y + s + (y ^ x);
      } else {
        s = s * y ^ seed * x;
      }
      String key = (words[i] == null ? "" : words[i].trim()) + Integer.toHexString(0x1F & (Integer.rotateLeft(x, 31) - y ^ s));
      Integer cur = m.get(key);
      m.put(key, cur == null ? 1 : cur + 1);
    }
    return m;
  }

  /**
   * Hashes the first 64 characters read from last to first, starting from key ^ seed. The same
   * text read forwards by hashString gives an unrelated result.
   */
  public int hashStringReversed(String text, int key) {
    int x = key ^ seed, y = 370989212;
    int z = Integer.reverseBytes(x) ^ 0x161cd89c;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      y -= x + c + (y - seed);
      z += x ^ z;
      int t = x ^ (z * c ^ (Integer.reverse(z) ^ y));
      x = t ^ y + seed - Integer.rotateLeft(y, seed & 31);
      int r = 3;
      // Three rounds, for r = 3, 2, 1. Each round either mixes y into z or feeds z into x.
      do {
        if (Integer.rotateRight(y, r & 31) != r) z ^= ((y | y) ^ y & 0x132) + (y >>> (c & 31));
        else x += y * x + Integer.rotateRight(z, seed & 31);
      } while (--r > 0);
    }
    return Integer.rotateLeft(y, 23) ^ x ^ z;
  }

  /**
   * Reads up to 32 values from last to first into bucket keys 0 to 14 in a sorted TreeMap. As in
   * the other bucketers, each entry is stored XORed with the current y.
   */
  public Map<Integer, List<Integer>> bucketMod15(int[] values) {
    int s = seed, x = 370988843;
    int y = Integer.reverse(s) ^ 0x161cd72b;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = values[n - 1 - i];
      int t = x ^ s + x + (s ^ x);
      int r = 3;
      do {
        y += Integer.rotateLeft(t, seed & 31) + ((y | t) ^ y & 0x2d4);
        Integer.rotateLeft(y, t & 31);
      } while (--r > 0);
      s = y ^ t;
      y -= s >> (s & 31);
      x = t + ((y | s) ^ y & 0xc0);
      // The sign bit is masked before % 15, so keys stay between 0 and 14.
      int b = ((Integer.rotateLeft(x, 1) + y ^ s) & 0x7fffffff) % 15;
      List<Integer> bucket = m.get(b);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        m.put(b, bucket);
      }
      bucket.add(v ^ y);
    }
    return m;
  }

  /**
   * Produces one character per input character, reading the first 64 from last to first. Each
   * output character is between code 32 and 95, from space to underscore.
   */
  public String mixChars(String text) {
    int s = seed, x = 370988937;
    int y = Integer.reverseBytes(s) ^ 0x161cd789;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      int t = x ^ (s >>> (x & 31) ^ ((seed | y) ^ y & 0x4d));
      int r = 2;
      do {
        y = s >> (y & 31);
        t += (t + r) * 293 + ((y | t) ^ y & 0x2ea);
      } while (--r > 0);
      x = t + (((y | s) ^ y & 0x5b) - ((seed | y) ^ y & 0xde));
      int u = y + (x >>> (c & 31) ^ Integer.rotateLeft(x, x & 31));
      // This sets s to highestOneBit(seed). With the default seed 107638, s becomes 65536.
      s ^= Integer.highestOneBit(seed) ^ s;
      y = u + (Integer.bitCount(seed) ^ x);
      int lh = (Integer.rotateLeft(x, 3) - y ^ s) & 63;
      // lh is masked to 0..63, and adding 32 moves it into the printable range.
      sb.append((char) (lh + 32));
    }
    return sb.toString();
  }

  /**
   * Produces one output byte per input byte, up to 32. The byte value only sets the shift amount
   * for z, through b & 31.
   */
  public byte[] mixBytesRotating(byte[] data, int key) {
    int x = key ^ seed, y = 370989298;
    int z = Integer.reverse(x) ^ 0x161cd8f2;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      for (int j = 0; j < 4; j++) {
        x += (y | y) ^ y & 0x7d;
        y -= Integer.rotateLeft(y, j & 31);
      }
      int sh = b & 31;
      // Precedence shifts the whole difference: (z - ...) >>> sh.
      z = (z - ((x | x) ^ x & 0x87) >>> sh) - Integer.rotateLeft(x, sh) + Integer.rotateLeft(x, x & 31);
      // The cast keeps the low 8 bits of (rotateLeft(y, 1) + z) ^ x.
      out[i] = (byte) (Integer.rotateLeft(y, 1) + z ^ x);
    }
    return out;
  }

  /**
   * Scales each value by (lh & 127) + 1 and divides it by |y| + 1. The mixing state advances the
   * same way for every element, whatever the element's value.
   */
  public double[] weightDoubles(double[] values) {
    int s = seed, x = 370989035;
    int y = Integer.bitCount(s) ^ 0x161cd7eb;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(values[i]);
      x += (y | x) ^ y & 0x1ad;
      int t = y ^ y >>> (y & 31);
      int r = 3;
      // Three rounds, for r = 3, 2, 1. Each round either folds t into x or rotates t by seed's low
      // five bits.
      do {
        if ((t ^ seed) < r) x = x * t + (s + s) * 21;
        else t = Integer.rotateLeft(t, seed & 31);
      } while (--r > 0);
      for (int j = 0; j < 3; j++) {
        x ^= Integer.lowestOneBit(t);
        t = x + s;
      }
      y = t ^ (t >>> (seed & 31) ^ t >> (s & 31));
      int lh = Integer.rotateLeft(x, 20) + y ^ s;
      out[i] = values[i] * ((lh & 127) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * The branch compares a mixed value with the low 32 bits of the double. Whether y absorbs lo
   * therefore depends on the value's bit pattern.
   */
  public double[] adjustDoubles(double[] values) {
    int s = seed, x = 370989253;
    int y = Integer.reverse(s) ^ 0x161cd8c5;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int lo = (int) Double.doubleToLongBits(values[i]);
      int t;
      if ((Integer.reverseBytes(y) ^ x) < lo) {
        y ^= x + lo - x * s;
        t = Integer.lowestOneBit(lo) ^ y;
      } else {
        t = y >> (seed & 31);
      }
      int u = ((s | t) ^ s & 0x61) + ((Integer.lowestOneBit(y) ^ s) << (t & 31));
      y = u - ((u | t) ^ u & 0x324);
      x = t - ((y + y) * 7 + (s - s));
      int lh = Integer.rotateLeft(x, 21) - y ^ s;
      out[i] = values[i] * ((lh & 127) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Unlike the TreeMap bucketers, this uses a LinkedHashMap, so keys 0 to 12 appear in the order
   * each bucket was first filled.
   */
  public Map<Integer, List<Integer>> bucketMod13(int[] values) {
    int s = seed, x = 370989666;
    int y = Integer.reverse(s) ^ 0x161cda62;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int sel = (Integer.reverseBytes(s) ^ s) & 3;
      if (sel == 0) {
        s = x - y;
        s -= x - seed;
      } else if (sel == 1) {
        s -= Integer.rotateRight(y, v & 31);
      } else if (sel == 2) {
        s += (y | x) ^ y & 0x20e;
      } else {
        s ^= ((y | seed) ^ y & 0x122) - (seed + x) * 103;
      }
      int t = x - (s + seed);
      y = Integer.rotateLeft(t, (y ^ (t >>> (seed & 31)) + y * s) & 31) - (Integer.highestOneBit(s) ^ s);
      x = t - ((s | s) ^ s & 0x3d3);
      // Clearing the sign bit keeps the key between 0 and 12.
      int b = ((Integer.rotateLeft(x, 19) ^ s ^ y) & 0x7fffffff) % 13;
      List<Integer> bucket = m.get(b);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        m.put(b, bucket);
      }
      bucket.add(v ^ y);
    }
    return m;
  }

  /**
   * Scales each value by its own lh and |y| the same way as the other double methods. The low bits
   * of the double choose the shift used when sel is 3.
   */
  public double[] shiftDoubles(double[] values) {
    int s = seed, x = 370989040;
    int y = Integer.reverse(s) ^ 0x161cd7f0;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int lo = (int) Double.doubleToLongBits(values[i]);
      for (int r = 0; r < 3; r++) x = y * s;
      // Multiplying by 529 and masking with 3 keeps the two low bits of (y + x) * 529, which picks
      // one of four updates.
      int sel = (y + x) * 529 & 3;
      if (sel == 0) y += Integer.rotateLeft(s, y & 31);
      else if (sel == 1) y = Integer.rotateRight(s, y & 31);
      else if (sel == 2) x = y - x;
      else s -= x << (lo & 31);
      int t = y - seed * x;
      y = t ^ (s << (x & 31)) - (x ^ t);
      s = Integer.rotateRight(s, s & 31);
      int lh = Integer.rotateLeft(x, 30) ^ s ^ y;
      out[i] = values[i] * ((lh & 127) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Returns a string as long as the input capped at 64. Every character is between 32 and 95 and
   * is produced only from the evolving state.
   */
  public String maskChars(String text) {
    int s = seed, x = 370989056;
    int y = Integer.reverse(s) ^ 0x161cd800;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      text.charAt(i);
      s -= (x + y) * 253 + (seed ^ y);
      for (int j = 0; j < 3; j++) {
        y += Integer.reverse(y) ^ y;
        x = x + x + (s << (x & 31));
      }
      int t = x ^ s - x;
      x = t - (y * t ^ Integer.rotateLeft(t, y & 31));
      int lh = (Integer.rotateLeft(x, 4) + y ^ s) & 63;
      sb.append((char) (lh + 32));
    }
    return sb.toString();
  }

  /**
   * Scales values as the other double methods do, with lo taking part in the branch test and in
   * the three-round s update.
   */
  public double[] tweakDoubles(double[] values) {
    int s = seed, x = 370989127;
    int y = Integer.reverse(s) ^ 0x161cd847;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int lo = (int) Double.doubleToLongBits(values[i]);
      int t = x + ((y << (y & 31)) - ((s | y) ^ s & 0x51));
      int u;
      if (t - y > lo) {
        u = t - (t - seed);
        s -= (u | lo) ^ u & 0xf5 ^ (u + s) * 147;
      } else {
        u = Integer.rotateRight(s, lo & 31);
      }
      // XORing s with itself sets s to 0 before x and y are rebuilt.
      s ^= s;
      x = u + (s + seed + s * y);
      y ^= s - seed;
      for (int r = 0; r < 3; r++) {
        if (x * s >= x) s ^= s + lo;
        else s -= x >>> (y & 31);
      }
      int lh = Integer.rotateLeft(x, 5) + y ^ s;
      out[i] = values[i] * ((lh & 127) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Splits the first 64 characters in order. A token closes when bits 1 and 2 of the mixed value
   * are both clear. Joining the tokens gives the capped prefix back.
   */
  public String[] splitTokens(String text) {
    int s = seed, x = 370989605;
    int y = Integer.reverse(s) ^ 0x161cda25;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    List<String> tokens = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      int t = x ^ x - seed;
      y ^= s * c;
      int u = s - s - (t + c) * 19;
      // The branch depends on the character's highest set bit, so for example 'a' (97) and 'b'
      // (98) share a selector input of 64.
      int sel = (Integer.highestOneBit(c) ^ s) & 3;
      if (sel == 0) u = (y | c) ^ y & 0x210 ^ (Integer.lowestOneBit(c) ^ y);
      else if (sel == 1) u ^= (s + c) * 533;
      else if (sel == 2) u += (y >>> (c & 31)) - (s + y);
      else y += (u | c) ^ u & 0x348 ^ u + u;
      s = u + y ^ (u ^ u);
      x = seed + s + u;
      cur.append(c);
      if (((Integer.rotateLeft(x, 21) - y ^ s) & 6) == 0) {
        tokens.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) tokens.add(cur.toString());
    return tokens.toArray(new String[tokens.size()]);
  }

  /**
   * Starts from MixHasher's mixScalar result on a new instance each call, then mixes that with
   * seed through one of two branches.
   */
  public int scrambleHashed(int value) {
    int h = new MixHasher().mixScalar(value);
    int x = seed ^ h;
    Integer.bitCount(x);
    int y = Integer.lowestOneBit(x) ^ 0x161cd954;
    int sh = y & 31;
    int t;
    // The arithmetic shift keeps x's sign, so a negative x stays negative and is compared with h
    // as signed.
    if (x >> sh >= h) {
      t = Integer.rotateLeft(y, h & 31) + (370989396 >> sh) ^ y;
      x += ((seed | 0x161cd954) ^ 0x114) + (x ^ t);
    } else {
      t = (seed ^ y) + (370989396 + y) ^ y;
    }
    int z = Integer.bitCount(x) ^ 0x161cd954;
    return t ^ (z ^ Integer.rotateLeft(370989396 - ((seed | z) ^ z & 0x287), 19));
  }

  /**
   * Returns t XORed with a value built from w, which is doubled and offset four times.
   */
  public int mixPairShort(int a, int b) {
    int x = a ^ b ^ seed;
    int y = Integer.bitCount(x) ^ 0x161cd96f;
    int z = y - (Integer.lowestOneBit(y) ^ y);
    int w = z ^ x + z + z * 370989423;
    int t = a + 370989423 ^ w + a ^ (x ^ (Integer.highestOneBit(370989423) ^ 0x161cd96f));
    Integer.rotateRight(t, t & 31);
    // Each round sets w to 2w + 370989423 with wraparound.
    for (int i = 0; i < 4; i++) w += w + 370989423;
    // Precedence makes this t ^ (rotateLeft(370989423, 3) + w).
    return t ^ Integer.rotateLeft(370989423, 3) + w;
  }

  /**
   * Unlike hashMatrix, this reads rows left to right and keeps x in the low half of the result. It
   * uses the same 16 by 16 cap and the same skip for null rows.
   */
  public long hashRows(int[][] a) {
    int s = seed, x = 370988993, y = Integer.reverse(s) ^ 0x161cd7c1, n = a == null ? 0 : Math.min(a.length, 16);
    for (int i = 0; i < n; i++) {
      int[] row = a[i];
      if (row == null) continue;
      int w = Math.min(row.length, 16);
      for (int j = 0; j < w; j++) {
        int v = a[i][j];
        y += x ^ x ^ y * v;
        // The else branch runs only when reverse(s) ^ y is exactly 25.
        if ((Integer.reverse(s) ^ y) != 25) x = v + s - ((y | s) ^ y & 0x349 ^ (Integer.highestOneBit(s) ^ s));
        else s += seed;
        x = x ^ Integer.rotateLeft(y, s & 31) ^ (Integer.rotateRight(y, y & 31) ^ (seed + s) * 597);
      }
    }
    int lh = Integer.rotateLeft(x, 28) + y ^ s;
    return ((long) lh << 32) ^ (x & 0xffffffffL);
  }

  /**
   * Reads up to 32 values from last to first into bucket keys 0 to 11 in a sorted TreeMap, storing
   * each value XORed with the current y.
   */
  public Map<Integer, List<Integer>> bucketMod12(int[] a) {
    int s = seed, x = 370989297;
    int y = Integer.reverse(s) ^ 0x161cd8f1;
    int n = a == null ? 0 : Math.min(a.length, 32);
    Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = a[n - 1 - i];
      int t = y ^ (Integer.reverse(x) ^ x ^ y * x);
      int u = t + (seed ^ t);
      int rot = Integer.rotateRight(u, u & 31);
      y = u + (rot + (s ^ seed));
      int w = x - ((s + s) * 115 + (seed + y));
      if (Integer.rotateLeft(w, y & 31) != y) {
        s = s & 0x31a ^ (seed | s);
        w ^= (s + y) * 617;
      } else {
        s += (w + w) * 873 - (s - w);
      }
      // The loop runs once. It adjusts w differently when adding s wraps w below its old value.
      for (int r = 1; r-- > 0; ) {
        if (w + s < w) {
          w -= Integer.lowestOneBit(y) ^ s;
        } else {
          w = w ^ w ^ (seed ^ s);
        }
      }
      x = w ^ (w >> (w & 31)) - (s - w);
      // The sign bit is masked before % 12, so the key lies between 0 and 11.
      int h = ((Integer.rotateLeft(x, 28) - y ^ s) & 0x7fffffff) % 12;
      List<Integer> bucket = m.get(h);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        m.put(h, bucket);
      }
      bucket.add(v ^ y);
    }
    return m;
  }

  /**
   * Returns 12 weighted counters for the first 64 characters, read from last to first. Each
   * character adds a weight of (y & 3) + 1, between 1 and 4, to one slot. The total therefore lies
   * between n and 4n. A null string gives 12 zeros.
   */
  public int[] toCharIndexes(String s) {
    int x = 370989125, y = Integer.reverseBytes(seed) ^ 0x161cd845, n = s == null ? 0 : Math.min(s.length(), 64);
    int[] cnt = new int[12];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int k = Integer.bitCount(x) ^ y ^ y - seed;
      int t = x ^ (Integer.reverseBytes(k) ^ x);
      int z = 0;
      // The loop body runs once. It resets t from y and c and lowers k.
      while (z++ < 1) {
        t = y + c ^ y - y;
        k -= ((y | y) ^ (y & 811)) + (k >>> (y & 31));
      }
      x = t + y * c;
      Integer.bitCount(x);
      Integer.bitCount(c);
      for (int r = 0; r < 4; r++) k ^= Integer.bitCount(y) ^ x ^ y - x;
      // The sign bit is masked before % 12, so idx always indexes cnt.
      int idx = ((Integer.lowestOneBit(c) ^ x ^ (k ^ c) ^ k ^ Integer.rotateLeft(x, 13) ^ y) & 0x7fffffff) % 12;
      cnt[idx] += (y & 3) + 1;
    }
    return cnt;
  }

  /**
   * Output characters run from 32 to 95, one for each of the first 64 input characters, read from
   * last to first. The switch selector ((x + seed) * 719) & 3 sends the values 2 and 3 to default.
   */
  public String mixCharsAlt(String text) {
    int s = seed, x = 370989415, y = Integer.reverse(s) ^ 0x161cd967;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      switch (((x + seed) * 719) & 3) {
        case 0:
          y -= Integer.rotateRight(x, c & 31) - (y - x);
          break;
        case 1:
          y += seed * s;
          break;
        default:
          x = ((y | x) ^ (y & 663)) - ((x & 401) ^ (x | s));
          break;
      }
      y = y + (Integer.highestOneBit(s) ^ s) - (x + x) * 623;
      s += y << (c & 31) ^ x + y;
      int lh = (Integer.rotateLeft(x, 14) + y ^ s) & 63;
      sb.append((char) (lh + 32));
    }
    return sb.toString();
  }

  /**
   * Returns min(count, 64) longs, and a negative count gives an empty list. Each long has
   * rotateLeft(y, 11) ^ x ^ z in its high half and y in its low half. count is XORed into the
   * start state, so asking for 3 values does not give the first 3 of a request for 5.
   */
  public List<Long> listMixedLongs(int count) {
    int x = seed ^ count, y = 370988794, z = Integer.reverseBytes(x) ^ 0x161cd6fa;
    List<Long> out = new ArrayList<Long>();
    int max = 64, n = Math.min(max, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int t = (x + z) * 459 ^ y + y;
      // n - 1 - i makes each element depend on how many elements are left, which adds to the count
      // dependence.
      int u = t ^ (n - 1 - i + y) * 325 + (seed + t) * 513;
      for (int j = 0; j < 4; j++) {
        if ((seed + z) * 753 != y) y -= (z >>> (z & 31)) - (u ^ y);
        else z -= z * j;
      }
      x = (z | y) ^ (z & 361) ^ (y << (seed & 31) ^ (Integer.highestOneBit(y) ^ z));
      int r = 1;
      while (r-- > 0) {
        if (Integer.rotateLeft(y, x & 31) > z) y = y ^ (x | x) ^ (x & 77);
        else z = z >> (r & 31) ^ (x ^ r);
      }
      z = Integer.reverseBytes(x) ^ y;
      // Masking y with 0xffffffffL stops a negative y from sign-extending into the high half.
      long l = (((long) (Integer.rotateLeft(y, 11) ^ x ^ z)) << 32) ^ (y & 0xffffffffL);
      out.add(l);
    }
    return out;
  }

  /**
   * The loop runs for i = 1 and then i = 0, so x is reassigned twice from w.
   */
  public int mixPairTail(int a, int b) {
    int x = a ^ b ^ seed;
    int mask = Integer.reverse(x) ^ 0x161cd93d;
    int t = 0x161cd93d ^ (mask ^ a);
    int u = t + (t >> (a & 31));
    int v = u - (u << (x & 31));
    int w = mask - (Integer.highestOneBit(v) ^ mask);
    int y = v + x * v;
    for (int i = 1; i >= 0; i--) {
      if (x * i < y) x = Integer.rotateLeft(w, x & 31) - (w - seed);
      else x = w + i;
    }
    return Integer.rotateLeft(y, 26) ^ x ^ w;
  }

  /**
   * Mixes each byte with a key XORed with seed. The running f and z link each output byte to all
   * earlier ones.
   */
  public byte[] mixBytesTail(byte[] a, int k) {
    int x = k ^ seed, f = 370988768, z = Integer.reverseBytes(x) ^ 0x161cd6e0, n = a == null ? 0 : Math.min(a.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = a[i];
      z -= (seed ^ f) + (x + f);
      int diff = x ^ x;
      // Each round reduces to z += f + z, doubling z and adding f twice in all.
      for (int j = 0; j < 2; j++) z += f - z + (z + z);
      int bo;
      if (diff == 2) {
        f += x + x;
        bo = x + (f ^ z ^ ((f | x) ^ f & 45));
      } else {
        bo = x - (x - b - (seed + f));
      }
      int u = f + (f << (seed & 31));
      f = u ^ (b ^ z) + (u >>> (z & 31));
      // Precedence makes this bo ^ (f - f), which is bo.
      x = bo ^ f - f;
      int lh = Integer.rotateLeft(f, 31) + z ^ x;
      out[i] = (byte) lh;
    }
    return out;
  }

  /**
   * Reads at most 16 rows and 16 columns, with each row right to left like hashMatrix, and skips
   * null rows. Returns lh in the high half and x in the low half.
   */
  public long hashMatrixAlt(int[][] a) {
    int s = seed, x = 370989709, y = Integer.bitCount(s) ^ 0x161cda8d, n = a == null ? 0 : Math.min(a.length, 16);
    for (int i = 0; i < n; i++) {
      int[] row = a[i];
      if (row == null) continue;
      int w = Math.min(row.length, 16);
      for (int j = 0; j < w; j++) {
        int v = a[i][w - 1 - j];
        int t = x - ((s ^ s) + ((y | s) ^ y & 0x288));
        int u = (seed + y) * 839;
        int sh = y & 31;
        int p = t - (u - Integer.rotateLeft(t, sh));
        // The unsigned shift of a negative s gives a non-negative value, so this test is true for
        // every negative s whenever sh is at least 1.
        if (s >>> sh < s) {
          int q = p + (s + y);
          p = q - ((y ^ y) + ((q | y) ^ q & 0x343));
        } else {
          s = s - seed + (y + seed) * 115;
        }
        y -= s - v;
        x = p - (Integer.lowestOneBit(p) ^ p);
        s -= (y | 1) ^ y & 0xbf;
      }
    }
    int lh = Integer.rotateLeft(x, 15) ^ s ^ y;
    return ((long) lh << 32) ^ (x & 0xffffffffL);
  }
}
