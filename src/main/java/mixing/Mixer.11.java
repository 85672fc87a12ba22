/*
 * Computes deterministic, seed-dependent mixes of ints, strings, doubles, arrays and string maps.
 * Each method starts its own local registers (mostly h1, h2, h3) from the public seed and fixed
 * constants. It folds the input into them one element at a time, then derives the result from the
 * final or running register values. The only shared state is seed, which every method reads and
 * none writes, so changing it changes every later result. Inputs are capped (arrays at 32
 * elements, strings at 64 chars, matrix sides at 16, generated lists at 64), and null inputs are
 * treated as empty.
 */
package mixing;

import app.hash19.Hasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Hash Mixing Chamber. */
public final class Mixer {
  public final long key = 42_020_534L;
  /**
   * Mutable with no guard, so a caller that changes it between calls gets different outputs for
   * the same input.
   */
  public int seed = 132027;
  /**
   * The returned array has min(a.length, 32) entries, or zero for a null array, and holds mixed
   * values rather than the input values. Registers carry from one element to the next, so each
   * out[i] also depends on every earlier element. The second loop then orders the mixed values.
   */
  public int[] sortInts(int[] a, boolean descending) {
    int h1 = seed,h2 = 42021135,h3 = Integer.bitCount(h1) ^ 0x281310f;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int[] steps = new int[4];
      int x = a[i];
      int m1 = Integer.rotateRight(h3, h1 & 0x1f) + (Integer.highestOneBit(h3) ^ h3);
      steps[0] = h3 * m1; steps[1] = h3 - x; steps[2] = Integer.rotateLeft(m1, seed & 0x1f); steps[3] = (h2 | m1) ^ h2 & 0x3c1;
      for (int r = 0; r < 4; r++) m1 = Integer.rotateLeft(h3, steps[r] & 0x1f);
      int m2 = h3 - (m1 - m1 - (Integer.reverseBytes(h3) ^ m1)) + (h2 - m1), m3;
      // This branch is the one place x can enter m3; otherwise m3 is only m1 arithmetically
      // shifted by the low five bits of h2.
      if (h2 - m2 == m1) { h2 ^= h2 >> (h2 & 0x1f); m3 = m1 - x ^ Integer.rotateLeft(h2, m2 & 0x1f); } else m3 = m1 >> (h2 & 0x1f);
      h1 = m1 ^ m3;
      h3 = h1 - m2 - (h1 - h1);
      out[i] = Integer.rotateLeft(h2, 15) - h3 ^ h1;
    }
    // Selection sort: for each position i, scan the rest for the smallest value (largest when
    // descending) and swap it into i. Example ascending on [5,1,3]: i=0 picks 1, giving [1,5,3];
    // i=1 picks 3, giving [1,3,5]. With n at most 32, the quadratic scan stays small.
    for (int i = 0; i < n; i++) {
      int best = i,r = i + 1;
      // The strict comparison keeps the earliest of equal candidates as best.
      while (r < n) { boolean c = descending ? out[r] > out[best] : out[r] < out[best]; if (c) best = r; r++; }
      int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
    }
    return out;
  }
  /**
   * Visits at most 16 rows and 16 columns per row and skips null rows. A null or empty matrix
   * returns the hash of the starting registers alone.
   */
  public long hashMatrix(int[][] m) {
    int h1 = seed,h2 = 42020728,h3 = Integer.bitCount(h1) ^ 0x2812f78,rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      if (m[i] == null) continue;
      int cols = Math.min(m[i].length, 16);
      for (int j = 0; j < cols; j++) {
        // The low two bits of h1 ^ h3 choose the update: 0 and 1 have their own branch, while 2
        // and 3 share the last one.
        int v = m[i][j],opt = (h1 ^ h3) & 3;
        if (opt == 0) h3 += (h3 + h2) * 613 ^ ((h3 | h3) ^ h3 & 0x69);
        else if (opt == 1) h2 += seed ^ h2;
        else h1 += h2 + v - (h1 + v) * 323;
        int m1 = h2 - (h2 ^ h2 ^ (seed ^ h2));
        int m2 = h1 + (h3 - v);
        for (int r = 0; r < 2; r++) {
          // Depends on whether XOR with seed's lowest set bit changes m2, which means whether m2
          // has that bit clear.
          if ((Integer.lowestOneBit(seed) ^ m2) != m2) { int m3 = m1 + h3; m2 -= m3 * 355 - m3; } else m1 ^= m2 + m2;
        }
        h1 = ((m2 ^ (h3 ^ v)) + v) * 457 + ((m1 | m1) ^ m1 & 0x4d);
        h2 = m1 ^ ((v | h3) ^ h3 & 0x58);
      }
    }
    // Shift binds before XOR, so the mixed int fills the upper 32 bits. The lower 32 bits are h2
    // masked as unsigned, which stops a negative h2 from sign-extending over the upper half.
    return (long) (Integer.rotateLeft(h2, 12) + h3 ^ h1) << 32 ^ h2 & 0xffffffffL;
  }
  /**
   * Each output is the input times a factor in 1..128 divided by |h3| + 1. Zero stays zero
   * (keeping its sign), and NaN or infinities pass through.
   */
  public double[] scaleDoubles(double[] a) {
    int h1 = seed,h2 = 42020886,h3 = Integer.reverse(h1) ^ 0x2813016,n = a == null ? 0 : Math.min(a.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the IEEE pattern are kept, and only their low five bits are used,
      // as a shift at the m2 step.
      int bits = (int) Double.doubleToLongBits(a[i]);
      for (int r = 0; r < 4; r++) {
        if ((Integer.reverse(h3) ^ h2) == h2) h2 *= h1; else h1 -= Integer.rotateLeft(h3, h1 & 0x1f) - h3 * h2;
      }
      int m1 = h2 ^ ((seed | h1) ^ h1 & 0x144);
      // An unsigned shift clears the sign bit unless the shift count is zero, so h3 can still be
      // negative; the divisor therefore takes Math.abs.
      h3 >>>= h1 & 0x1f;
      int sh = h3 & 0x1f;
      int m2 = m1 ^ Integer.rotateLeft(m1, sh) + (h1 << (bits & 0x1f));
      h2 = m2 + (m2 >>> sh);
      // The mask plus 1.0 gives a factor of 1 to 128, and the divisor is at least 1, so no
      // division by zero occurs. Example: a mask result of 5 with h3 = 9 maps 2.0 to 2.0 * 6 / 10
      // = 1.2.
      out[i] = a[i] * (((Integer.rotateLeft(h2, 25) ^ h1 ^ h3) & 0x7f) + 1.0) / (Math.abs((double) h3) + 1.0);
    }
    return out;
  }
  /**
   * Returns min(a.length, 32) running values, or an empty array for null input.
   */
  public long[] cumulativeHashes(int[] a) {
    int h1 = seed,h2 = 42021106,h3 = Integer.reverse(h1) ^ 0x28130f2; int n = a == null ? 0 : Math.min(a.length, 32); long acc = 0;
    long[] out = new long[n];
    for (int i = 0; i < n; i++) {
      int x = a[i];
      int m1 = h2 - (seed + h3 + (Integer.reverse(h3) ^ h1));
      int m2 = m1 + ((h1 + m1) * 277 - Integer.rotateRight(h1, m1 & 0x1f));
      h1 ^= (m2 + h1) * 423;
      h3 = m2 - h1 ^ h1 >>> (h1 & 0x1f);
      h2 = m2 + (Integer.bitCount(h1) ^ h1);
      // acc is a running XOR of each step's packed long (upper half mixed, lower half h2
      // unsigned). out[0] holds the first step's value, and each later entry XORs in one more
      // step.
      acc ^= (long) (Integer.rotateLeft(h2, 27) + h3 ^ h1) << 32 ^ h2 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }
  /**
   * The inputs first meet only through the XOR in h1, but ma is also the rotation amount in the
   * loop, so swapping the arguments can change the result.
   */
  public int mixPair(int ma, int mb) {
    int h1 = mb ^ ma ^ seed,h3 = Integer.reverseBytes(h1) ^ 0x281305d;
    // Addition binds before XOR, so h2 is the constant XOR (987562441 + rotation), which depends
    // on seed alone.
    int h2 = 0x281305d ^ 987562441 + Integer.rotateRight(42020957, seed & 0x1f);
    int m1;
    // Signed comparison, so any rotation whose top bit is set counts as not greater than 11.
    if (Integer.rotateRight(h2, h1 & 0x1f) > 11) { m1 = h1 - (Integer.lowestOneBit(h1) ^ h1); h3 -= (m1 >>> (seed & 0x1f)) + (h2 ^ h2); }
    else m1 = h1 + (Integer.rotateRight(h1, h3 & 0x1f) + (h3 - h3));
    int m2 = h2 ^ ((h2 | m1) ^ h2 & 0x22d) + (Integer.highestOneBit(h3) ^ h2);
    int m3 = m2 + (seed ^ m2);
    for (int r = 0; r < 2; r++) {
      m3 ^= Integer.rotateRight(m1, ma & 0x1f);
      h3 += Integer.highestOneBit(seed) ^ m3 ^ ((m3 | h3) ^ m3 & 0x79);
    }
    int mixed = Integer.rotateLeft(m3, 17) ^ m1 ^ h3;
    return mixed;
  }
  public int mixInt(int x) {
    int[] steps = new int[2];
    int h1 = x ^ seed,h2 = Integer.reverseBytes(h1) ^ 0x2812f37;
    int h3 = ((h2 | 0x2812f37) ^ h2 & 0x3ca) + (h2 - h1);
    int m1 = 42020663 - (seed ^ h3 ^ (Integer.lowestOneBit(h3) ^ h2));
    int m2 = (seed + h3) * 569 ^ m1 - h2 ^ m1;
    // steps[1] is always zero, so the second round adds only m2 before the XOR.
    steps[0] = h3 * h2; steps[1] = h3 - h3;
    // The rotation amount is read from h3 before the subtraction updates it within the same
    // statement.
    for (int r = 0; r < steps.length; r++) h3 -= steps[r] + m2 ^ Integer.rotateLeft(m2, h3 & 0x1f);
    return Integer.rotateLeft((m2 ^ (h3 ^ seed) - Integer.rotateLeft(m2, seed & 0x1f)) - Integer.rotateRight(h3, seed & 0x1f), 17)
        ^ h3 - ((h3 | h2) ^ h3 & 0x377) ^ h2;
  }
  /**
   * Returns a new insertion-ordered map that keeps mp's iteration order. Each key becomes pre +
   * key + a hex suffix from the running registers, so results depend on iteration order. A null
   * key or value becomes the string "null", a null prefix counts as empty, and a later entry whose
   * new key collides overwrites the earlier one.
   */
  public Map<String, String> hashKeys(Map<String, String> mp, String pre) {
    int h1 = seed,h2 = 42020617,h3 = Integer.reverse(h1) ^ 0x2812f09;
    Map<String, String> out = new LinkedHashMap<>(); if (mp == null) return out; if (pre == null) pre = "";
    for (Map.Entry<String, String> e : mp.entrySet()) {
      String name = String.valueOf(e.getKey());
      int h = name.hashCode();
      // h2 - h2 is zero, so h1 is updated only when the name's hashCode is non-negative.
      if (h2 - h2 <= h) h1 = h1 - Integer.rotateLeft(h3, seed & 0x1f) ^ Integer.rotateRight(h3, h3 & 0x1f);
      int m = Integer.rotateRight(h1, seed & 0x1f) ^ (h3 * seed ^ h1 * h3);
      h2 = m - (h + m - (h1 ^ m));
      out.put(pre + name + Integer.toHexString(Integer.rotateLeft(h2, 19) - h3 ^ h1), String.valueOf(e.getValue()));
    }
    return out;
  }
  public int mixValue(int x) {
    int h1 = seed ^ x,h2 = 42021180,h3 = Integer.bitCount(h1) ^ 0x281313c;
    for (int r = 0; r < 4; r++) {
      // The test compares h2 - h3 with 19 on every round, and either branch can change the value
      // that the next round tests.
      if (h2 - h3 != 19) h2 = (h3 + h3) * 105; else h1 += h1 * h2 ^ h1 * h1;
    }
    int r = 3, m1;
    do { m1 = (h1 ^ x) + (h3 + h3) ^ h1 + h3; } while (--r > 0);
    // The arithmetic shift of h1 uses only the low five bits of x.
    int m2 = (h3 ^ (h3 + m1) * 783) - (h1 >> (x & 0x1f) ^ ((seed | m1) ^ m1 & 0x3bd));
    int m3 = Integer.reverse(m1) ^ h1;
    return Integer.rotateLeft(m3, 9) + (m2 + (h1 - m3 + m2 * m2)) ^ h1;
  }
  /**
   * Same shape as scaleDoubles: each value is multiplied by a factor in 1..128 and divided by |h2|
   * + 1, which is at least 1. The registers carry from element to element, so the factor for each
   * position depends on that position and the seed.
   */
  public double[] transformDoubles(double[] a) {
    int h1 = seed,h2 = Integer.bitCount(h1) ^ 0x2812ed6;
    int n = a == null ? 0 : Math.min(a.length, 32); double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(a[i]);
      h1 += seed * h1;
      for (int r = 2; r > 0; r--) {
        // The loop runs twice (r = 2, then 1), and r enters the else branch as a small XOR term.
        if (((h1 | h2) ^ h1 & 0x21a) == 42020566) h1 -= seed ^ 0x2812ed6; else h2 ^= h2 + 42020566 - (h1 ^ r);
      }
      int m = h2 - h1 * seed;
      h2 = m - ((Integer.reverse(seed) ^ h1) - ((0x2812ed6 | m) ^ 6));
      double val = a[i] * (((Integer.rotateLeft(42020566, 30) ^ h1 ^ h2) & 0x7f) + 1.0);
      out[i] =  val / (Math.abs((double) h2) + 1.0);
    }
    return out;
  }
  /**
   * A null string hashes like the empty string, and only the first 64 chars are read. salt enters
   * h1 through a XOR with seed, so different salts start from different states.
   */
  public int hashString(String x, int salt) {
    int h1 = salt ^ seed,h2 = 42020677,h3 = Integer.reverseBytes(h1) ^ 0x2812f45;
    if (x == null) x = "";
    int len = Math.min(x.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = x.charAt(i);
      // The low two bits of h1 + ch choose the update. Cases 0 and 3 leave the registers unchanged
      // before the common mixing below.
      switch ((h1 + ch) & 3) {
        case 0: break;
        case 1: h2 += Integer.rotateRight(h1, h2 & 0x1f); break;
        case 2: h1 += seed ^ h2; break;
        case 3: break;
        default: Integer.lowestOneBit(seed);
      }
      int m1 = ch * h2 + (h2 + h2);
      h1 += h2 * m1;
      h3 = m1 ^ Integer.bitCount(h1);
      int m2 = h2 - (Integer.lowestOneBit(h3) ^ h2);
      h2 = m2 + (h3 - m2 - (h3 + h3) * 403);
      Integer.highestOneBit(h2);
      // Three rounds of squaring-and-add on h2 per char, using the h3 just derived from this char.
      for (int r = 0; r < 3; r++) h2 += h3 * h3 + (h3 + h2) * 17;
    }
    return Integer.rotateLeft(h2, 23) + h3 ^ h1;
  }
  /**
   * Like hashKeys, this rebuilds the map with suffixed keys in mp's iteration order, but the
   * branch depends on each key's hashCode. Null entries become "null", and a collision keeps the
   * later value.
   */
  public Map<String, String> hashMapKeys(Map<String, String> mp, String pre) {
    int h1 = seed,h2 = 42021205,h3 = Integer.reverseBytes(h1) ^ 0x2813155;
    Map<String, String> out = new LinkedHashMap<>(); if (mp == null) return out; if (pre == null) pre = "";
    for (Map.Entry<String, String> e : mp.entrySet()) {
      String name = String.valueOf(e.getKey());
      int h = name.hashCode();
      // The low two bits of the reversed hashCode XOR h2 choose one of three updates; values 2 and
      // 3 share the default branch.
      switch ((Integer.reverse(h) ^ h2) & 3) {
        case 0: h2 = h2 + h1 - h2 * h1; break;
        case 1: h1 = ((seed | h1) ^ h1 & 0x148) - (Integer.highestOneBit(h1) ^ h3); break;
        case 2: h2 += Integer.rotateRight(h2, h1 & 0x1f); break;
        default: h3 -= Integer.rotateLeft(h3, h2 & 0x1f) - h1 * h3;
      }
      int m1 = h3 + (h2 - h);
      int m2 = h2 ^ h1 - m1;
      h3 = m1 - (((h1 | m1) ^ h1 & 0x3cc) + (Integer.reverse(seed) ^ h1));
      h2 = m2 - h3 * h3;
      h1 += seed * h3 ^ (h2 + h3) * 909;
      out.put(pre + name + Integer.toHexString(Integer.rotateLeft(h2, 26) ^ h1 ^ h3), String.valueOf(e.getValue()));
    }
    return out;
  }
  /**
   * Counts occurrences under a name made of the trimmed string plus a hex suffix from 0 to 1f.
   * Because the suffix comes from running state, equal inputs can land under different names. A
   * null element counts as an empty string, and the map keeps the order in which each name first
   * appears.
   */
  public Map<String, Integer> countStrings(String[] xs) {
    int h1 = seed,h2 = 42021089,h3 = Integer.bitCount(h1) ^ 0x28130e1;
    int n = xs == null ? 0 : Math.min(xs.length, 32); Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String x = xs[i]; int h = x == null ? 0 : x.hashCode();
      for (int r = 2; r >= 0; r--) {
        h1 += (h3 << (h3 & 0x1f)) - (h3 + h2);
        h2 -= Integer.rotateLeft(h2, r & 0x1f);
      }
      if ((h2 ^ h3) > h) { h2 ^= h1 - seed + h1 * h3; h1 ^= Integer.reverseBytes(h3) ^ h3; }
      else h3 *= h1;
      int m1 = h1 ^ h2 - h3;
      int m2 = h3 >> (seed & 0x1f);
      h2 = m2 - (m2 + m2) * 371;
      h3 = (h3 + m1) * 25 + Integer.rotateRight(m1, h & 0x1f);
      h1 = m1 ^ seed + h3;
      // Example: " a " with a masked suffix value of 0x1b becomes the name "a1b"; a value of 3
      // gives "a3".
      String name = (x == null ? "" : x.trim()) + Integer.toHexString((Integer.rotateLeft(h2, 31) + h3 ^ h1) & 0x1f);
      // A new name starts at 1, and a repeat adds 1 to its stored count.
      Integer prev = m.get(name); int cnt = (prev == null) ? 1 : prev + 1;
      m.put(name, Integer.valueOf(cnt));
    }
    return m;
  }
  /**
   * Spreads at most 64 chars over 14 buckets. Each char adds 1 to 4 to one bucket, so the total
   * lies between len and 4 * len, and a null or empty string returns all zeros.
   */
  public int[] charHistogram(String x) {
    int h1 = seed,h2 = 42021148,h3 = Integer.reverseBytes(h1) ^ 0x281311c;
    if (x == null) x = "";
    int len = Math.min(x.length(), 64);
    int nb = 14; int[] buckets = new int[nb];
    for (int i = 0; i < len; i++) {
      char ch = x.charAt(i);
      h2 = ((h2 ^ (h1 ^ seed)) + ch) * 209 - (h1 - h1);
      h1 += h3 ^ Integer.bitCount(seed);
      h3 = Integer.rotateRight(h2, h1 & 0x1f);
      for (int r = 0; r < 2; r++) {
        h2 ^= h1 - h2 - h1 * h1;
        h1 = seed * h2 - (h1 - h1);
      }
      // Masking off the sign bit keeps the remainder in 0..13. The weight (h3 & 3) + 1 is 1 to 4.
      int idx = ((Integer.rotateLeft(h2, 10) + h3 ^ h1) & 0x7fffffff) % nb; buckets[idx] += (h3 & 3) + 1;
    }
    return buckets;
  }
  /**
   * Walks the first min(a.length, 32) elements from last to first. Each one goes into bucket
   * 0..12, and the list stores x ^ h3 rather than x itself. Buckets appear in the order first
   * used, and each list keeps that reversed visiting order.
   */
  public Map<Integer, List<Integer>> groupByModulo(int[] a) {
    int h1 = seed,h2 = 42021286,h3 = Integer.bitCount(h1) ^ 0x28131a6,n = a == null ? 0 : Math.min(a.length, 32); Map<Integer, List<Integer>> b = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int x = a[n - 1 - i];
      h1 += (h1 | x) ^ h1 & 0x3ab;
      for (int r = 3; r >= 0; r--) { h3 ^= h2 * h1 ^ h3 >> (h3 & 0x1f); h2 ^= (h2 + r) * 255; }
      int rot;
      if ((h3 + x) * 127 >= h3) { rot = Integer.rotateLeft(h3, h1 & 0x1f); h1 -= (seed | h1) ^ h1 & 0x2cb ^ (h1 + h3) * 347; }
      else rot = h2 ^ (seed + h1) * 255;
      h3 = h3 + (h1 << (seed & 0x1f)) - (seed + rot);
      h2 = rot ^ h1 - h1 - (h1 ^ h1);
      // The sign bit is cleared before % 13, so the key is never negative.
      int idx = ((Integer.rotateLeft(h2, 12) + h3 ^ h1) & 0x7fffffff) % 13;
      // A bucket's list is created on the first value that maps to it.
      List<Integer> list = b.get(idx); if (list == null) { list = new ArrayList<>(); b.put(idx, list); }
      list.add(Integer.valueOf(x ^ h3));
    }
    return b;
  }
  /**
   * Runs Euclid's algorithm on |a| and |b| after each is raised by 1 plus a mixed byte (0..255),
   * then XORs the gcd with a mixed int.
   */
  public long gcdHash(int a, int b) {
    int h1 = a ^ b ^ seed;
    int m1 = (Integer.reverseBytes(h1) ^ 0x2812f6b) - (seed + 42020715 + (42020715 + h1));
    int m2 = m1 ^ m1 * 42020715;
    int m3 = 42020715 + (m2 * a - (h1 ^ m2));
    int m4;
    if (((h1 | a) ^ h1 & 0x7a) > 31) { m4 = h1 + h1 * h1; m3 += m3 - m2; } else m4 = h1 - (((m3 | a) ^ m3 & 0x202) + (m3 + h1));
    // The cast to long comes before Math.abs, so Integer.MIN_VALUE does not overflow. The + 1
    // makes both operands at least 1, so the loop ends with x as the gcd.
    long x = Math.abs((long) a) + (m4 & 0xff) + 1L,y = Math.abs((long) b) + (m3 & 0xff) + 1L;
    // Example: raised values x = 16 and y = 24 step through (24,16), then (16,8), then (8,0),
    // leaving x = 8.
    while (y != 0) { long z = x % y; x = y; y = z; }
    // The int mx is sign-extended when XORed into the long, so a negative mx flips the upper 32
    // bits of the gcd.
    int mx = m4 ^ Integer.rotateLeft(m3, 22) + m2; long out = x ^ mx;
    return out;
  }
  public int mixSingle(int x) {
    int[] keys = new int[3];
    int h1 = x ^ seed,h2 = Integer.bitCount(h1) ^ 0x2812f30;
    keys[0] = Integer.rotateRight(h1, seed & 0x1f);
    int m = seed + h1;
    int r = 3;
    keys[1] = m * 3;
    keys[2] = (h2 + h2) * 653;
    for (int i = 0; i < keys.length; i++) h1 -= Integer.bitCount(keys[i]) ^ 0x2812f30;
    int h3 = seed + h2 + (h2 - 42020656);
    // The do-while runs three times (r = 3, 2, 1). Its test depends only on seed, so every round
    // takes the same branch.
    do {
      if (((0x2812f30 | seed) ^ 0x10) != 42020656) h1 -= (seed | h3) ^ h3 & 0x126; else h3 -= h1 ^ 0x2812f30;
    } while (--r > 0);
    int m2 = 42020656 - h3;
    return m2 ^ Integer.rotateLeft(42020656, 31) ^ h3 - (m2 + m2);
  }
  /**
   * Works like countStrings, but its suffix uses a different set of registers, and h1 is never
   * used.
   */
  public Map<String, Integer> countHashedStrings(String[] xs) {
    int h2 = 42021222,h3 = Integer.bitCount(seed) ^ 0x2813166;
    int n = xs == null ? 0 : Math.min(xs.length, 32); Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String x = xs[i]; int h = x == null ? 0 : x.hashCode();
      // Both XOR pairs and the difference cancel, so m1 starts as h2 * h2.
      int m1 = h2 ^ h2 ^ h2 - h2 ^ h2 * h2;
      for (int r = 2; r >= 0; r--) {
        m1 += h3 * h3;
        h2 = m1 + r ^ m1 * r;
      }
      int m2 = m1 - (h3 << (h & 0x1f) ^ Integer.rotateRight(h3, h2 & 0x1f));
      // Addition binds before &, so this selects on the low two bits of h3 + seed.
      switch (3 & h3 + seed) {
        case 0: m2 += (h2 + h2) * 795; break;
        case 1: break;
        case 2: h3 += m2 - seed + (seed + h3) * 847; break;
        default: h3 -= m2 - m2;
      }
      h2 = ((m2 | h3) ^ m2 & 0x25a) - (h3 + h3);
      String name = (x == null ? "" : x.trim()) + Integer.toHexString((Integer.rotateLeft(h2, 27) + h3 ^ m2) & 0x1f);
      Integer prev = m.get(name); int cnt = (prev == null) ? 1 : (prev + 1);
      m.put(name, Integer.valueOf(cnt));
    }
    return m;
  }
  /**
   * Another name-count variant: trimmed string plus a 0..1f hex suffix. A null element counts as
   * empty, and names keep the order of first appearance.
   */
  public Map<String, Integer> countTokens(String[] xs) {
    int h1 = seed,h2 = 42021236,h3 = Integer.reverseBytes(h1) ^ 0x2813174;
    int n = xs == null ? 0 : Math.min(xs.length, 32); Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String x = xs[i]; int h = x == null ? 0 : x.hashCode();
      int v = h1 + ((h2 | h2) ^ h2 & 0xbc);
      h2 -= (h3 + h2) * 623 ^ (Integer.bitCount(h3) ^ h2);
      h3 += v + v - (h2 + h3);
      int m1 = v - h + (v - h3);
      if (h3 * h2 == 30) { h1 = m1 - (((h2 | m1) ^ h2 & 0x2c2) - (Integer.bitCount(h2) ^ h3)); h2 += Integer.bitCount(h) ^ h1; }
      else h1 = m1 ^ (m1 >> (h & 0x1f)) - (m1 << (h3 & 0x1f));
      // The low two bits of h2 * seed give 0..3, so each value has its own case.
      switch (h2 * seed & 3) {
        case 0: h3 += seed + h1 ^ ((h1 | h3) ^ h1 & 0x396); break;
        case 1: h1 += ((seed | h3) ^ h3 & 0x184) + (h2 ^ h1); break;
        case 2: h3 += Integer.highestOneBit(h2) ^ h2; break;
        case 3: h1 *= h; break;
        default: h2 += ((seed | h1) ^ h1 & 0x27) - (h3 - h3);
      }
      String name = (x == null ? "" : x.trim()) + Integer.toHexString((Integer.rotateLeft(h2, 24) ^ h1 ^ h3) & 0x1f);
      Integer prev = m.get(name); int cnt = (prev == null) ? 1 : (prev + 1);
      m.put(name, Integer.valueOf(cnt));
    }
    return m;
  }
  /**
   * A fresh Hasher3 supplies base, which then drives both the starting registers and the rotation
   * amount sh.
   */
  public int mixWithHelper(int x) {
    int base = new Hasher3().mixValue(x);
    int h1 = seed ^ base,h2 = Integer.reverse(h1) ^ 0x2812f0f;
    Integer.lowestOneBit(42020623);
    int sh = base & 0x1f;
    for (int i = 0; i < 3; i++) {
      h1 ^= h2 >>> (h1 & 0x1f) ^ (Integer.highestOneBit(h1) ^ 0x2812f0f);
    }
    for (int r = 2; r >= 0; r--) {
      // For each r from 2 down to 0, h1 is reset from h2 when h2 is at least the constant minus r;
      // otherwise h2 absorbs h1.
      if (42020623 - r <= h2) h1 = h2 + 42020623;
      else h2 -= h1 + h2 ^ (Integer.highestOneBit(h1) ^ 0x2812f0f);
    }
    int m = 42020623 - (h2 * 42020623 + (h2 >> (seed & 0x1f)))
        ^ (Integer.rotateRight(h1, sh) ^ ((h2 | h2) ^ h2 & 0x34d));
    return Integer.rotateLeft(m, 4) ^ h1 ^ h2 - ((base | h1) ^ h1 & 0x248 ^ (m + m) * 531);
  }
  /**
   * Cuts the first 64 chars into consecutive pieces, ending a piece after any char where bit 2 of
   * the mixed value is clear. Joining the pieces gives back that prefix, no piece is empty, and a
   * null or empty string yields an empty list.
   */
  public List<String> splitChunks(String x) {
    int h1 = seed,h2 = 42020911,h3 = Integer.reverseBytes(h1) ^ 0x281302f;
    if (x == null) x = "";
    int len = Math.min(x.length(), 64); List<String> chunks = new ArrayList<>(); StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = x.charAt(i);
      int m1 = h3 * h1;
      if (m1 == 30) h1 -= h1 * h2 - (h1 + m1) * 797;
      else m1 = h3 - ((seed | h3) ^ h3 & 0x1d ^ ((h1 | ch) ^ h1 & 0x2f4));
      int m2 = m1 - (h1 ^ m1 ^ ((m1 | h1) ^ m1 & 0x252));
      h2 += h1 * seed - ((m2 | seed) ^ m2 & 0x2e6);
      h3 = Integer.reverse(seed) ^ h1 ^ m2;
      for (int j = 0; j < 4; j++) {
        int m3 = h2 ^ Integer.lowestOneBit(h2);
        h2 = m3 + m3 + h1 * h3;
      }
      cur.append(ch);
      if (((Integer.rotateLeft(h2, 16) ^ h1 ^ h3) & 4) == 0) { chunks.add(cur.toString()); cur = new StringBuilder(); }
    }
    // Keeps the trailing chars that followed the last cut.
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks;
  }
  /**
   * q acts as the salt, and a null string hashes like the empty one. Only the first 64 chars are
   * read.
   */
  public int hashWithSeed(String x, int q) {
    int h1 = q ^ seed,h2 = 42020785,h3 = Integer.reverseBytes(h1) ^ 0x2812fb1;
    if (x == null) x = "";
    int len = Math.min(x.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = x.charAt(i);
      // The XOR with h3 cancels, so m1 equals the current h1.
      int m1 = h3 ^ (h3 ^ h1);
      h1 += h2 ^ ch ^ ((h2 | seed) ^ h2 & 0x145);
      int m2 = m1 ^ (h1 ^ seed);
      int m3 = h2 - (h2 * ch - (ch ^ h1));
      for (int r = 2; r >= 0; r--) {
        // The test multiplies with int overflow, so it can pick either branch for the same m2
        // depending on how the product wraps.
        if ((m2 + h1) * 321 < m2) h1 -= (Integer.reverse(m2) ^ h1) - ((m2 | m3) ^ m2 & 0x2a5);
        else m3 ^= ((m3 | h1) ^ m3 & 0x91) + ((m2 | r) ^ m2 & 0x166);
      }
      h3 = m2 + (h1 + h1 + (m3 + m2) * 215);
      if (Integer.rotateRight(h3, h1 & 0x1f) != m3) { int m4 = Integer.reverse(m3) ^ h3; int m5 = h1 + h3; h2 = m4 - m5; h3 -= m5 * 949; }
      else h2 = m3 + ((m3 | h3) ^ m3 & 0x7d);
    }
    int keyed = Integer.rotateLeft(h2, 19);
    keyed = keyed + h3;
    int out = keyed ^ h1;
    return out;
  }
  /**
   * Emits min(n, 64) longs, or none when n is zero or negative. n also seeds h1, so a larger n
   * gives a different sequence, not an extension of a shorter one.
   */
  public List<Long> generateLongs(int n) {
    int h1 = seed ^ n,h2 = 42020662,h3 = Integer.reverse(h1) ^ 0x2812f36;
    List<Long> list = new ArrayList<>(); int count = Math.min(64, Math.max(0, n));
    for (int i = 0; i < count; i++) {
      h2 += h1 * h3;
      for (int r = 0; r < 1; r++) {
        h3 = h2 >>> (h3 & 0x1f);
        // The loop body runs once with r = 0, and reverseBytes(0) is 0.
        h2 -= (Integer.reverseBytes(r) ^ h3) - (Integer.bitCount(seed) ^ h2);
      }
      int step = h1 + (((h1 | i) ^ h1 & 0x348) + ((h2 | h2) ^ h2 & 0x1c4));
      if (((step | h2) ^ step & 0xfb) != 5) { int m = step ^ (h3 >>> (h2 & 0x1f)) - (h2 + h2) * 931; step = m + ((h2 + i) * 563 ^ m << (m & 0x1f)); }
      else h3 += (h2 << (h2 & 0x1f)) + Integer.rotateLeft(h3, seed & 0x1f);
      int mixed = step ^ ((h3 | h3) ^ h3 & 0x3e5 ^ Integer.rotateLeft(step, seed & 0x1f));
      h1 = mixed + (h2 + h2 ^ (mixed ^ h3));
      // Packs the values as the other long outputs do: a mixed int in the upper half and h2 as
      // unsigned in the lower half.
      long l = (long) (Integer.rotateLeft(h2, 17) - h3 ^ h1) << 32 ^ h2 & 0xffffffffL;
      list.add(l);
    }
    return list;
  }
  /**
   * Returns running XORs of packed per-element longs, as cumulativeHashes does. Here each element
   * x feeds m2 and h3, so the input values change the results.
   */
  public long[] cumulativeLongs(int[] a) {
    int h1 = seed,h2 = 42020998,h3 = Integer.reverseBytes(h1) ^ 0x2813086; int n = a == null ? 0 : Math.min(a.length, 32); long acc = 0;
    long[] out = new long[n];
    for (int i = 0; i < n; i++) {
      int x = a[i];
      for (int r = 0; r < 2; r++) h3 ^= (seed + h3) * 35 ^ h3 - seed;
      int m1 = h1 + (h2 << (h1 & 0x1f));
      int m2 = h2 - ((h2 ^ x) + (h3 + h3) * 353);
      h3 -= Integer.bitCount(x) ^ m1;
      h1 = ((m1 - (Integer.highestOneBit(m2) ^ m2) | h3) ^ h3 & 0x47) - (m2 - m2);
      // The low two bits of h1 * seed choose how h2 is rebuilt: 0 and 1 have their own cases,
      // while 2 and 3 share the default.
      switch (h1 * seed & 3) {
        case 0: h2 = (h3 >>> (seed & 0x1f)) - (h3 - h3); break;
        case 1: h2 = m2 + (h1 + m2 - ((h1 | m2) ^ h1 & 0x26d)); break;
        default: h2 = (Integer.highestOneBit(h3) ^ h3) + (m2 ^ seed); break;
      }
      acc ^= (long) (Integer.rotateLeft(h2, 14) + h3 ^ h1) << 32 ^ h2 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }
  /**
   * Reads the first 64 chars from last to first, so each piece holds chars in reverse order and
   * the list starts from the end of that prefix. Example: "abc" cut after every char gives ["c",
   * "b", "a"]. Joining the pieces gives the reversed prefix.
   */
  public List<String> splitWords(String x) {
    int h1 = seed,h2 = 42020787,h3 = Integer.reverseBytes(h1) ^ 0x2812fb3;
    if (x == null) x = "";
    int len = Math.min(x.length(), 64); List<String> words = new ArrayList<>(); StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = x.charAt(len - 1 - i);
      int m = h2 - ((h1 + h2) * 837 + ((h1 | ch) ^ h1 & 0x289));
      switch (Integer.rotateLeft(m, seed & 0x1f) & 3) {
        case 0: h1 = (h1 >>> (m & 0x1f)) - (Integer.highestOneBit(ch) ^ m); break;
        case 1: h3 += m << (h3 & 0x1f); break;
        case 2: h3 ^= h1 - h3 ^ (Integer.lowestOneBit(m) ^ m); break;
        default: h3 ^= h1 ^ h1; break;
      }
      h2 = m + ((h1 | seed) ^ h1 & 0x23f);
      if (((seed | h1) ^ h1 & 0x223) <= 1) h2 -= h2; else h3 -= h1 ^ h1;
      h1 -= h2 - h3 - h3 * h3;
      cur.append(ch);
      // A piece ends after any char whose mixed value has both low bits clear, so no piece is
      // empty.
      if (((Integer.rotateLeft(h2, 7) ^ h1 ^ h3) & 3) == 0) { words.add(cur.toString()); cur = new StringBuilder(); }
    }
    // Adds the remaining chars, which come from the start of the string.
    if (cur.length() > 0) words.add(cur.toString());
    return words;
  }
}
