/*
 * Provides seeded integer mixing routines that turn strings, numbers, arrays, byte arrays and maps
 * into hashes, derived keys, buckets or scaled values. Every method reads the public mutable seed
 * field at call time, and none of them writes a field, so changing seed between calls changes
 * later results. Inputs are bounded before any work: strings to 64 characters, arrays to 32
 * elements, matrices to 16 by 16, and requested counts clamped to 0..64, with null treated as
 * empty. Many methods pack two 32-bit words into a long, with the high word shifted left by 32 and
 * the low word masked to avoid sign extension.
 */
package app.hash69;

import app.hash50.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Hasher {
  public final long salt;
  /**
   * Public and mutable; each method folds its current value into the starting state, so
   * reassigning it between calls changes all later outputs.
   */
  public int seed = 666353;

  public Hasher() {
    salt = 284528205L;
  }

  public int mixString(String s, int extra) {
    int h = extra ^ seed;
    int bitCount = Integer.bitCount(h);
    int t = 284529044;
    int acc = bitCount ^ 0x10f59194;
    // Only the first 64 characters are mixed, read from index len-1 down to 0; a null string
    // behaves like an empty one, and the result then comes from seed and extra alone.
    int len = (s == null) ? 0 : Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      t ^= s.charAt(len - 1 - i);
      acc = (acc + (Integer.lowestOneBit(acc) ^ acc) + t) * 277;
      for (int k = 0; k < 2; k++) {
        acc -= h ^ acc;
        t += Integer.rotateLeft(t, seed & 31) - acc * h;
      }
      int[] tmp = new int[]{
          seed * acc,
          h >> (h & 31),
          t + acc
      };
      // h is overwritten on each pass, so only the last one counts: h ends as acc rotated by the
      // low five bits of t + acc.
      for (int x : tmp) {
        h = Integer.rotateLeft(acc, x & 31);
      }
      t += (h + h) * 143;
    }
    // Addition binds tighter than XOR, so this is (rotl(t, 15) + acc) ^ h.
    return Integer.rotateLeft(t, 15) + acc ^ h;
  }

  public Map<String, Integer> countStrings(String[] items) {
    int x = seed;
    int reverse = Integer.reverse(x);
    int y = 284529192;
    int z = reverse ^ 0x10f59228;
    // Only the first 32 items are counted; a null item mixes as hash 0 and uses the empty string
    // as its base.
    int n = (items == null) ? 0 : Math.min(items.length, 32);
    Map<String, Integer> m = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String item = items[i];
      int key = (item == null) ? 0 : item.hashCode();
      int w = x - (seed + y) * 627;
      int[] tmp = new int[]{
          y * w,
          (z + y) * 679,
          Integer.reverseBytes(key) ^ y,
          (w | z) ^ w & 0x371
      };
      for (int a : tmp) {
        y ^= z << (a & 31) ^ y + z;
      }
      z += y * w - ((key | y) ^ y & 0x4b);
      x = w - (z + w) * 383;
      String base = item == null ? "" : item.trim();
      // The key is the trimmed item plus a hex suffix from 0 to 1f taken from the low five bits.
      // One item can therefore land under up to 32 keys, and items that trim equal can share a
      // key; for example "ab " with suffix value 26 gives "ab1a".
      String k2 = base + Integer.toHexString((Integer.rotateLeft(y, 12) ^ x ^ z) & 31);
      // A repeated key increments its count, and LinkedHashMap keeps keys in first-seen order.
      Integer prev = m.get(k2);
      m.put(k2, (prev == null) ? 1 : prev + 1);
    }
    return m;
  }

  public int findMatchIndex(int[] values, int target) {
    int a = seed ^ target;
    int reverseBytes = Integer.reverseBytes(a);
    int b2 = 284528532;
    int b = reverseBytes ^ 0x10f58f94;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    // Stays -1 unless some mac equals target; later matches overwrite earlier ones, so the last
    // matching index among the first 32 values is returned.
    int best = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int loop = 2;
      // Runs twice, with loop equal to 2 and then 1.
      do {
        if (b << (loop & 31) >= loop) {
          b ^= Integer.reverse(seed) ^ b2 ^ seed * a;
        } else {
          a -= b * loop + (a + b) * 511;
        }
      } while (--loop > 0);
      a += (b2 - ((b2 >> (seed & 31)) + (a + b2))) * v;
      Integer.bitCount(a);
      b2 = (seed ^ b) + (b + b);
      // By precedence this is (rotl(b2, 27) - b) ^ a, compared exactly with target.
      int mac = Integer.rotateLeft(b2, 27) - b ^ a;
      if (mac == target) best = i;
    }
    return best;
  }

  public List<Long> generateLongs(int howMany) {
    int s = seed ^ howMany;
    int bitCount = Integer.bitCount(s);
    int t = 284528309;
    int q = bitCount ^ 0x10f58eb5;
    List<Long> out = new ArrayList<Long>();
    // A negative count gives an empty list, and counts above 64 are cut to 64.
    int lim = Math.min(64, Math.max(0, howMany));
    for (int i = 0; i < lim; i++) {
      for (int k = 0; k < 2; k++) {
        q = q * q - (Integer.highestOneBit(t) ^ s);
        s += ((t | s) ^ t & 0x30) - (seed + s);
      }
      int r = q - (t - s);
      int ui = (i & 31);
      s += s >>> ui;
      int mixed = r - (s >>> ui ^ (r + r) * 801);
      q = mixed ^ mixed >>> (t & 31);
      t = s + s;
      // The high word is (rotl(t, 2) + q) ^ s and the low word is t. The mask matters because a
      // plain long cast of a negative int sets all upper bits; for t = -1 the low part must be
      // 0x00000000FFFFFFFF, not -1L, or it would invert the high word.
      out.add((long) (Integer.rotateLeft(t, 2) + q ^ s) << 32 ^ t & 0xFFFFFFFFL);
    }
    return out;
  }

  public int mixInt(int v) {
    int h = seed ^ v;
    int bitCount = Integer.bitCount(h);
    int t = 284528225;
    int s = bitCount ^ 0x10f58e61;
    for (int i = 0; i < 4; i++) {
      if (seed + t == h) {
        s -= h + t + Integer.rotateLeft(t, t & 31);
      } else {
        t += t;
      }
    }
    int g = h + (v + h ^ (Integer.reverseBytes(seed) ^ h));
    int p = s + (t >>> (seed & 31));
    int i = 0;
    // With i starting at 0, the check --i > 0 fails the first time, so this body runs exactly
    // once.
    do {
      if (Integer.rotateLeft(p, i & 31) != t) {
        t -= Integer.bitCount(seed) ^ p;
      } else {
        p += t + g + (p - seed);
      }
    } while (--i > 0);
    // t ^ t is zero, so the subtraction leaves g >>> (g & 31) as it is before the XOR with t.
    return Integer.rotateLeft((g >>> (g & 31)) - (t ^ t) ^ t, 25) - p ^ g;
  }

  public long hashLongs(long[] values) {
    int a = seed;
    int a2 = Integer.bitCount(a) ^ 0x10f58e60;
    int b = 284528224;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      // Folds each long to 32 bits by XORing its halves; for example 0x0000000100000002L folds to
      // 3.
      int lanes = (int) (v ^ (v >>> 32));
      int t;
      if ((b + seed) * 281 > a) {
        b -= (seed | a) ^ a & 0x20f;
        t = (a << (a & 31)) + a * b;
      } else {
        t = a - (a2 >> (seed & 31));
      }
      a = t - (b + a2) * 737;
      a2 = (a2 ^ (Integer.bitCount(a) ^ b)) + ((lanes | a) ^ a & 0x361);
    }
    // Packs (rotl(b, 11) + a2) ^ a as the high word and b as the low word; null or empty input
    // still returns a value derived from seed.
    return (long) (Integer.rotateLeft(b, 11) + a2 ^ a) << 32 ^ b & 0xFFFFFFFFL;
  }

  public long[] prefixHashes(int[] xs) {
    int x = seed;
    int reverse = Integer.reverse(x);
    int y = 284528468;
    int z = reverse ^ 0x10f58f54;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    long[] out = new long[n];
    // out[i] is the XOR of the words produced for elements 0 through i, while x, y and z carry
    // each element's effect into later words.
    long acc = 0;

    for (int i = 0; i < n; i++) {
      int v = xs[i];
      x ^= z << (seed & 31) ^ ((z | z) ^ z & 0x2a9);
      int w = y + v * x;
      // z is rebuilt from x before each shift, so after two passes z is twice the once-shifted x
      // and x has been shifted twice.
      for (int k = 0; k < 2; k++) {
        z = x + x;
        x >>>= w & 31;
      }
      y = w & 0x136 ^ (w | w);
      acc ^= (long) (Integer.rotateLeft(y, 17) + z ^ x) << 32 ^ y & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  public int scramble(int v) {
    int a = seed ^ v;
    int b = Integer.bitCount(a) ^ 0x10f58f57;
    int c = 284528471 + ((a + b) * 915 + a * b);
    int d = b - (b - c - (Integer.reverseBytes(v) ^ b));
    int e = (v | d) ^ d & 0x225;
    int i = 0;
    // Three rounds: each rotates c right by the low five bits of e, then folds the new e back into
    // c.
    while (i < 3) {
      e = Integer.rotateRight(c, e & 31);
      c = c + seed - ((e | e) ^ e & 0x2a);
      i++;
    }
    int f = d - ((seed | c) ^ c & 0x119) - Integer.rotateLeft(e, e & 31);
    return e ^ Integer.rotateLeft(c, 22) ^ f;
  }

  public int remix(int v) {
    // The input is first passed through a MixHasher2 created for this call, and only then combined
    // with seed.
    int scrambled = new MixHasher2().scrambleInt(v);
    int a = seed ^ scrambled;
    int c = 0x10f5912a ^ Integer.bitCount(a) ^ Integer.lowestOneBit(a);
    int b = -1196262594 + (Integer.reverse(-1196262594) ^ c);
    int d = c - (Integer.reverseBytes(b) ^ a);
    int k = 4;
    // Four passes, with k equal to 4, 3, 2 and 1.
    do {
      if (Integer.rotateRight(b, k & 31) >= k) {
        a += a - a;
      } else {
        d -= d - a - (d - seed);
      }
    } while (--k > 0);
    if ((scrambled ^ b) > a) {
      b ^= b + a;
      d += a ^ b;
    } else {
      a = a ^ b ^ ((b | b) ^ b & 0x13a);
    }
    int e = d + (a - b);
    return Integer.rotateLeft(b, 31) + e ^ a;
  }

  public long foldLongs(long[] vs) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x10f590b9;
    int n = (vs == null) ? 0 : Math.min(vs.length, 32);
    for (int i = 0; i < n; i++) {
      // Visits the first 32 elements in reverse, from index n-1 down to 0.
      long vv = vs[n - 1 - i];
      int mixed = (int) (vv ^ (vv >>> 32));
      b = ((b ^ ((mixed | b) ^ b & 0x34e ^ 0xc49d6052)) + a) * 389 ^ a - 284528825 ^ a >>> (a & 31);
      if ((284528825 + a) * 771 < 284528825) {
        a += 8;
        a -= a * b;
      } else {
        a ^= Integer.bitCount(b) ^ a;
      }
    }
    // The low word is the constant 284528825 masked, so only the high word carries the state from
    // a and b.
    return (long) (Integer.rotateLeft(284528825, 12) - b ^ a) << 32 ^ 284528825 & 0xFFFFFFFFL;
  }

  public int digestInt(int v) {
    int a = seed ^ v;
    Integer.reverse(a);
    int b = 284529088 - ((a | v) ^ a & 0x13f);
    int c = (a | b) ^ a & 0x274;
    int d = (b + v) * 431;
    Integer.reverseBytes(c);
    // seed and a do not change inside the loop, so the same quantity is subtracted four times.
    for (int i = 0; i < 4; i++)
      d -= Integer.reverse(seed) ^ a;
    int k = 1;
    // With k = 1, the test k-- > 0 lets the body run exactly once.
    while (k-- > 0) {
      d += d - v - (c + v);
      int sum = a + c;
      c ^= sum ^ sum * 421;
    }
    int e = a - ((c | a) ^ c & 0x273);
    return Integer.rotateLeft(e >> (v & 31) ^ ((d | e) ^ e & 0xea), 28) - c ^ e;
  }

  public int mixPair(int a, int b) {
    int c = b ^ a ^ seed;
    int bitCount = Integer.bitCount(c);
    int d = 284528284;
    int g = bitCount ^ 0x10f58e9c;
    int h = c + (((g | 0x10f58e9c) ^ g & 0x171) - (Integer.reverseBytes(a) ^ 0x10f58e9c));
    int e = g - Integer.rotateRight(g, g & 31);
    int f = (a + h) * 399 ^ (Integer.reverse(seed) ^ h) ^ h;
    // Three rounds in which d and f each use the other's latest value, so the order of the two
    // updates matters.
    for (int k = 0; k < 3; k++) {
      d -= Integer.rotateRight(e, e & 31) ^ (f ^ e);
      f -= ((seed | d) ^ d & 0xf6) - Integer.rotateLeft(d, f & 31);
    }
    int r = e - ((Integer.highestOneBit(d) ^ d) + (seed + f) * 149);
    return f ^ Integer.rotateLeft(d, 9) ^ r;
  }

  public int mixWithSeed(int a, int b) {
    int c = b ^ a ^ seed;
    int bits = Integer.bitCount(c) ^ 0x10f590a0;
    int d = bits + bits;
    int e;
    // Doubling any nonzero int changes it, so d equals bits only when bits is zero; the else
    // branch needs bits == 0.
    if (d != bits) {
      e = bits + d * 777;
      c = (c + e) * 139;
    } else {
      e = ((c | a) ^ c & 0x11d) + (Integer.highestOneBit(seed) ^ 0x10f590a0);
    }
    int g = c ^ (Integer.highestOneBit(seed) ^ 0x10f590a0 ^ e + a);
    // g ^ g is evaluated once when the array is built, so that element is 0 and its pass only XORs
    // g with the top set bit of seed, which is 0 when seed is 0.
    int numbers[] = {569057600, g ^ g, Integer.rotateLeft(284528800, seed & 31), g + 284528800};
    for (int n : numbers) {
      g = (g ^ Integer.highestOneBit(seed)) + n * e;
    }
    int h = g ^ 0x10f590a0;
    return h ^ Integer.rotateLeft(284528800 - (Integer.rotateRight(h, seed & 31) - (284528800 >> (seed & 31))), 29)
        - (a + 284528800 ^ (h + seed) * 989 ^ e - ((e | 0x10f590a0) ^ e & 0x328));
  }

  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int a = seed;
    int reverseBytes = Integer.reverseBytes(a);
    int b = 284528798;
    int c = reverseBytes ^ 0x10f5909e;
    Map<String, String> out = new LinkedHashMap<String, String>();
    // A null map gives an empty map, and a null prefix is treated as empty.
    if (map == null) return out;
    String P = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      // String.valueOf turns null keys and values into the text "null".
      String k = String.valueOf(e.getKey());
      String v = String.valueOf(e.getValue());
      for (int i = 0; i < 4; i++) {
        c = c ^ Integer.rotateLeft(c, c & 31) + Integer.rotateLeft(b, a & 31) ^ Integer.lowestOneBit(seed);
      }
      int d = b + Integer.rotateRight(b, b & 31);
      int f = d ^ (Integer.reverse(d) ^ a) - c * a;
      c -= f + a + (a + c) * 491;
      b = f + (a >>> (a & 31));
      // toHexString writes the int as unsigned lowercase hex, one to eight digits with no leading
      // zeros.
      String hex = Integer.toHexString(Integer.rotateLeft(b, 3) - c ^ a);
      String nk = P + k + hex;
      // If two entries produce the same new key, the later value replaces the earlier one, and the
      // key stays where it first appeared.
      out.put(nk, v);
    }
    return out;
  }

  public long[] accumulateHashes(int[] vs) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x10f58f1c;
    int t = 284528412;
    int n = (vs == null) ? 0 : Math.min(vs.length, 32);
    long[] out = new long[n];
    // acc subtracts each packed word and wraps on overflow; out[i] holds the running total after
    // element i.
    long acc = 0;

    for (int i = 0; i < n; i++) {
      int v = vs[i];
      int u = a + ((a + a) * 143 ^ t - v);
      int w;
      // t * t can overflow and turn negative; here that only changes which branch is chosen.
      if (t * t < u)
        w = (t ^ (b + u) * 819) - (seed + u + Integer.rotateLeft(u, b & 31));
      else
        w = t + ((b | u) ^ b & 0x2f0);
      int p = w - (Integer.reverseBytes(b) ^ w);
      int q = u + (Integer.reverse(v) ^ p);
      a = q + seed * q;
      t = p ^ a >>> (a & 31);
      acc -= (long) (Integer.rotateLeft(t, 18) ^ a ^ b) << 32 ^ t & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  public double[] hashDoubles(double[] vs) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x10f58fa0;
    int g = 284528544;
    int n = (vs == null) ? 0 : Math.min(vs.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      long bits = Double.doubleToLongBits(vs[i]);
      // Only the low 32 bits of the IEEE bit pattern feed the state, so the sign, the exponent and
      // the upper mantissa bits are ignored.
      int x = (int) bits;
      b = g * b - (b >> (x & 31)) - (g + x);
      int p = (b ^ b) - seed * b;

      if ((a >>> (a & 31)) != p) b = Integer.bitCount(b) ^ b ^ ((seed | a) ^ a & 0x357);
      else p -= p ^ b ^ (Integer.highestOneBit(x) ^ a);

      g = p ^ ((seed | a) ^ a & 0x1c);
      // Scales the input by (k + 1) / (|b| + 1), with k in 0..127. The divisor is at least 1 and
      // the factor is always positive, so zero, NaN and infinite inputs keep their form. For
      // example, k = 3 and b = -7 give vs[i] * 4 / 8 = vs[i] / 2.
      out[i] = vs[i] * (((Integer.rotateLeft(g, 30) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  public long[] chainHashes(int[] vs) {
    int a = seed;
    Integer.bitCount(a);
    int n = (vs == null) ? 0 : Math.min(vs.length, 32);
    long[] out = new long[n];
    int t = 284528222;
    long acc = 0;

    for (int i = 0; i < n; i++) {
      int v = vs[i];
      int sum = a + t;
      int u = sum * 213 - ((t | t) ^ t & 0x1d1) ^ (a ^ seed);
      int prod = a * t;
      int w = u ^ (u + seed ^ prod);
      // sum & 3 is always 0 to 3, which selects one of the four numbered cases.
      switch (sum & 3) {
        case 0:
          t += Integer.bitCount(v) ^ w;
          break;
        case 1:
          a += w ^ w ^ ((w | t) ^ w & 0x36);
          break;
        case 2:
          w = prod + prod;
          break;
        case 3:
          w = (seed + a) * 821 ^ (a ^ a);
          break;
        default:
          w += t + t;
          break;
      }
      int j = 3;
      // Runs three times, with j equal to 3, 2 and 1.
      do {
        int mixed = a ^ (w << (v & 31) ^ t >>> (seed & 31));
        a = mixed ^ ((mixed | t) ^ mixed & 0x70) - (seed ^ t);
      } while (--j > 0);

      int r = w + (v * w + (w << (seed & 31)));
      acc -= (long) (Integer.rotateLeft(t, 29) ^ a ^ r) << 32 ^ t & 0xFFFFFFFFL;

      out[i] = acc;
    }
    return out;
  }

  public long hashMatrix(int[][] mat) {
    int a = seed;
    int b = Integer.reverse(a);
    b = (b ^ 0x10f590f9);
    int g = 284528889;
    // At most 16 rows are read; null rows are skipped without touching the state.
    int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = mat[r];
      if (row == null) continue;
      // Each row is capped at 16 columns on its own, so rows may have different lengths.
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        // Reads each row right to left; a longer row uses only indices 15 down to 0.
        int cc = mat[r][cols - 1 - c];
        int[] tmp = new int[]{
            b >> (b & 31),
            a + g
        };
        // g is overwritten on each pass, so it ends from t = a + old g: reverseBytes(a + old g) ^
        // b, plus a - (a + old g), which is minus old g.
        for (int t : tmp) {
          g = (Integer.reverseBytes(t) ^ b) + (a - t);
        }

        b ^= seed + b ^ g * b;
        a -= Integer.reverseBytes(a) ^ a;
        g = g & 0x3b1 ^ (cc | g);
      }
    }
    return (long) (Integer.rotateLeft(g, 10) + b ^ a) << 32 ^ g & 0xFFFFFFFFL;
  }

  public int[] bucketCounts(String s) {
    int a = seed;
    int h = 0x10f591c1 ^ Integer.bitCount(a);
    int len = (s == null) ? 0 : Math.min(s.length(), 64);
    // Sixteen counters; each character adds 1 to 4 to exactly one of them, so the total lies
    // between len and 4 * len.
    int[] cnt = new int[16];
    for (int i = 0; i < len; i++) {
      // Characters are read last to first, within the first 64.
      char c = s.charAt(len - 1 - i);
      int d = h - c;
      int t = h ^ (h + c) * 709;
      for (int j = 0; j < 3; j++) {
        if (a << (seed & 31) < a) {
          a -= t;
        } else {
          a ^= (t + j) * 77 + (a + d) * 51;
        }
      }
      int p;
      if ((t + seed) * 299 != t) {
        d ^= t - c;
        p = t * seed;
      } else {
        p = a * t - (a >>> (t & 31));
      }
      h = t + p;
      a ^= (d << (h & 31)) - (Integer.reverse(seed) ^ h);
      // Clearing the sign bit keeps the value non-negative, so the index falls in 0..15.
      int idx = ((Integer.rotateLeft(d, 19) + h ^ a) & 0x7fffffff) % 16;
      cnt[idx] += (h & 3) + 1;
    }
    return cnt;
  }

  public java.util.List<Long> expandLongs(int howMany) {
    int x = seed ^ howMany;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 284528995;
    int z = reverseBytes ^ 0x10f59163;
    java.util.List<Long> out = new java.util.ArrayList<Long>();
    // Same clamp as generateLongs: negative counts give an empty list, and at most 64 longs are
    // produced.
    int lim = Math.min(64, Math.max(0, howMany));
    for (int i = 0; i < lim; i++) {
      int w = z - (((x | x) ^ x & 0xe) + (y - x));
      z = w + (((y | i) ^ y & 0x33c) + (w - seed));
      y -= (y + i) * 805;
      // Four passes; seed and y stay fixed inside them, so only x changes.
      for (int k = 0; k < 4; k++) {
        if ((z + y) * 577 != x) {
          x -= seed ^ y;
        } else {
          x ^= seed + x ^ (x + seed) * 867;
        }
      }
      out.add((long) (Integer.rotateLeft(y, 26) - z ^ x) << 32 ^ y & 0xFFFFFFFFL);
    }
    return out;
  }

  public int[] transformInts(int[] v) {
    int a = seed;
    int x = Integer.bitCount(a) ^ 0x10f59107;
    int y = 284528903;
    int n = (v == null) ? 0 : Math.min(v.length, 32);
    int[] out = new int[n];

    // Produces one output per input element, in order, for up to 32 elements.
    for (int i = 0; i < n; i++) {
      int t = v[i];
      int rounds = 3;

      // The low two bits pick the update; values 2 and 3 both go to the default.
      switch ((Integer.lowestOneBit(a) ^ y) & 3) {
        case 0:
          a -= Integer.rotateRight(x, x & 31) - (Integer.highestOneBit(t) ^ x);
          break;
        case 1:
          x = Integer.rotateRight(a, seed & 31);
          break;
        default:
          a = y - t;
          break;
      }
      // Three rounds, with rounds equal to 3, 2 and 1.
      do {
        if ((x + a) * 455 == y)
          y ^= (Integer.highestOneBit(x) ^ a) - (a + y) * 241;
        else
          a -= x * y;
      } while (--rounds > 0);
      int p = a * t ^ a - t;
      int q = a - (x - x + Integer.rotateLeft(a, p & 31));
      a = q + (q + x);
      y = p + (p + a);
      out[i] = Integer.rotateLeft(y, 5) ^ a ^ x;
    }
    return out;
  }

  //Map<bucket, [values]>
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x10f58e60;
    int g = 284528224;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    // TreeMap keeps buckets in ascending order, and only buckets that receive a value appear.
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int c = g + (b + g);
      int d = a - ((a ^ b) + ((c | seed) ^ c & 0x19a));
      int e = d + (d - c);
      b = b + ((d | b) ^ d & 0x2e0) + (e + v);
      if ((b ^ v) <= 15) {
        int mixed = b + ((c << (seed & 31)) - (Integer.bitCount(c) ^ b));
        b = mixed >>> (seed & 31) ^ mixed - seed;
      } else {
        c -= b * c + (e >> (v & 31));
      }
      a = e ^ c * v - (b + c);
      g = c ^ ((a | b) ^ a & 0x92 ^ (c ^ c));
      // Clearing the sign bit before the modulo keeps bucket in 0..9.
      int bucket = ((Integer.rotateLeft(g, 31) ^ a ^ b) & 0x7fffffff) % 10;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        out.put(bucket, list);
      }
      // Stores v XOR b rather than v, in the order the values are seen.
      list.add(v ^ b);
    }
    return out;
  }

  // asc/desc off insertion sort
  public int[] insertionSort(int[] arr, boolean desc) {
    int a = seed;
    int c = Integer.reverse(a) ^ 0x10f59145;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] b = new int[n];
    for (int i = 0; i < n; i++) {
      int t = arr[i];
      Integer.highestOneBit(284528965);
      int j = 0;
      while (j < 4) {
        a = a - c ^ (seed ^ a);
        j++;
      }
      c = (a << (seed & 31)) - ((c ^ 0x10f59145) - (a << (a & 31)) + a) * 179;
      a ^= (c >>> (seed & 31)) - (Integer.highestOneBit(c) ^ 0x10f59145);
      // Each slot takes a value from a and c, which advance once per element.
      b[i] = Integer.rotateLeft(284528965, 9) ^ a ^ c;
    }
    // Insertion sort over the generated values. The strict comparison stops at equal values, so
    // ties keep their order; for example, ascending {5, 2, 5} becomes {2, 5, 5}.
    for (int i = 1; i < n; i++) {
      int key = b[i];
      int j = i - 1;
      while (j >= 0 && (desc ? (b[j] < key) : (b[j] > key))) {
        b[j + 1] = b[j];
        j--;
      }
      b[j + 1] = key;
    }
    return b;
  }

  public Map<String, String> rekeyMap(Map<String, String> m, String prefix) {
    int a = seed;
    int bitCount = Integer.bitCount(a);
    int b = 284528625;
    int c = bitCount ^ 0x10f58ff1;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (m == null) return out;
    String P = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      String v = String.valueOf(e.getValue());
      int d = c - (Integer.highestOneBit(a) ^ b);
      int f = (d ^ b - b + ((d | a) ^ d & 0x294)) - (a + seed) * 619;
      // The test uses only seed and b, and it decides whether b or a changes for this entry.
      if ((Integer.reverseBytes(seed) ^ b) == 0) {
        b ^= a >>> (a & 31);
      } else {
        a -= (b | b) ^ b & 0x9f;
      }
      c = f + ((b + seed) * 901 - seed * f);
      String hex = Integer.toHexString(Integer.rotateLeft(b, 17) ^ a ^ c);
      // As in prefixKeys, the suffix is one to eight hex digits, and colliding new keys keep the
      // later value.
      String nk = P + k + hex;
      out.put(nk, v);
    }
    return out;
  }

  public double[] transformDoubles(double[] vs) {
    int a = seed;
    int reverseBytes = Integer.reverseBytes(a);
    int b = 284528846;
    int m = reverseBytes ^ 0x10f590ce;
    int n = (vs == null) ? 0 : Math.min(vs.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      long bits = Double.doubleToLongBits(vs[i]);
      // Only the low 32 bits of the double's bit pattern feed the mixing.
      int v = (int) bits;
      int p = m ^ (Integer.rotateRight(a, seed & 31) ^ m >> (seed & 31));
      int q = b + v;
      int x = p ^ q * 601;
      // The low two bits of the shifted b pick the case; value 3 falls to the default.
      switch (b >> (x & 31) & 3) {
        case 0:
          a ^= v * b ^ x + x;
          break;
        case 1:
          b ^= a - a;
          break;
        case 2:
          x ^= (x >>> (a & 31)) - q;
          break;
        default:
          a = b - v + (b + b) * 37;
      }
      // Four rounds, with j equal to 4, 3, 2 and 1.
      for (int j = 4; j > 0; j--) {
        int z = x ^ (b << (a & 31)) - (a ^ b);
        x = z + (b * b + (z ^ a));
      }
      a += a - x;
      int y = ((x | b) ^ x & 0x1d6) - x * a;
      m = y - ((Integer.lowestOneBit(b) ^ a) - Integer.rotateLeft(y, y & 31));
      // Scales by (k + 1) / (|m| + 1), with k in 0..127; the divisor is at least 1, so the sign of
      // the input is kept.
      out[i] = vs[i] * (((Integer.rotateLeft(b, 6) + m ^ a) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
    }
    return out;
  }

  public String[] splitChunks(String s) {
    int a = seed;
    int reverse = Integer.reverse(a);
    int g = 284528406;
    int b = reverse ^ 0x10f58f16;
    int m = (s == null) ? 0 : Math.min(s.length(), 64);
    java.util.List<String> parts = new java.util.ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    // Reads the first 64 characters in forward order.
    for (int i = 0; i < m; i++) {
      int c = (int) s.charAt(i);
      int t = 3;
      do {
        if (seed + b <= t) b -= Integer.rotateLeft(a, c & 31) - (a - c);
        else b += Integer.reverseBytes(a) ^ a;
      } while (--t > 0);
      int p = (Integer.lowestOneBit(a) ^ a) - (b + c) * 947;
      int q = a ^ Integer.rotateRight(p, p & 31);

      int u = 4;
      while (u > 0) {
        u--;
        q -= ((p | g) ^ p & 0xe9) + (g ^ q);
        g = q + q ^ ((p | u) ^ p & 0x16);
      }
      int r = q * c;
      a = (seed ^ r) - (r >> (g & 31));
      b = p - ((Integer.highestOneBit(c) ^ g) + (p + c));
      // Each character is appended before the split test, so no chunk is ever empty.
      sb.append((char) c);
      int h = (Integer.rotateLeft(g, 27) ^ a ^ b) & 0x7fffffff;
      // A chunk closes after this character whenever bit 1 of h is clear, and joining the parts
      // gives back the first min(len, 64) characters. For example, "abc" with a clear bit after
      // 'a' only gives {"a", "bc"}.
      if ((h & 2) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Keeps trailing characters that no split closed; null or empty input returns an empty array.
    if (sb.length() > 0) parts.add(sb.toString());
    return parts.toArray(new String[parts.size()]);
  }

  public Map<String, Integer> countWithSuffix(String[] items) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x10f591a7;
    int n = (items == null) ? 0 : Math.min(items.length, 32);
    Map<String, Integer> m = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String s = items[i];
      int c = (s == null) ? 0 : s.hashCode();
      int d = b - Integer.rotateLeft(a, a & 31);
      a += d + a + d * a;
      if (Integer.rotateLeft(a, seed & 31) > c) {
        a -= a * 284529063 - (a - seed);
      }
      b = Integer.rotateRight(a, c & 31);
      String base = (s == null) ? "" : s.trim();
      // The suffix is one hex string from 0 to 1f, from the low five bits, added to the trimmed
      // item.
      String k = base + Integer.toHexString((Integer.rotateLeft(284529063, 5) + b ^ a) & 31);
      // A repeated key increments its count, and keys stay in first-seen order.
      Integer prev = m.get(k);
      m.put(k, (prev == null) ? 1 : prev + 1);
    }
    return m;
  }

  public double[] mapDoubles(double[] vs) {
    int a = seed;
    int reverseBytes = Integer.reverseBytes(a);
    int b = 284528998;
    int m = reverseBytes ^ 0x10f59166;
    int n = (vs == null) ? 0 : Math.min(vs.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      long bits = Double.doubleToLongBits(vs[i]);
      int x = (int) bits;
      a ^= Integer.highestOneBit(a) ^ b;
      if ((m & 0x2d9 ^ m) > 0) a = (b + x) * 231 - (a - m);
      else b = 0 - (b ^ m);
      Integer.rotateLeft(a, m & 31);
      // Multiplies b by a four times, so b gains a factor of a to the fourth power, with int
      // wraparound.
      for (int j = 0; j < 4; j++) b *= a;
      m = (m - (((b | m) ^ b & 0x13c) + (a >> (a & 31))) << (x & 31)) - (a ^ b);
      // Scales by (k + 1) / (|m| + 1), with k in 0..127, so the divisor never reaches zero.
      out[i] = vs[i] * (((Integer.rotateLeft(b, 11) + m ^ a) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
    }
    return out;
  }

  public Map<Integer, java.util.List<Integer>> bucketByModulo(int[] vs) {
    int a = seed;
    int reverse = Integer.reverse(a);
    int b = 284528246;
    int c = reverse ^ 0x10f58e76;
    int n = (vs == null) ? 0 : Math.min(vs.length, 32);
    // LinkedHashMap keeps buckets in the order they first receive a value.
    Map<Integer, java.util.List<Integer>> out = new LinkedHashMap<Integer, java.util.List<Integer>>();
    for (int i = 0; i < n; i++) {
      // Values are visited from index n-1 down to 0.
      int v = vs[n - 1 - i];
      for (int u = 0; u < 4; u++) {
        c = c - (b * c - (a ^ a)) - (a >> (b & 31));
      }
      int d = a + ((seed | a) ^ a & 0x348 ^ (a + a) * 63);
      int e = d ^ ((d | v) ^ d & 0xe2) ^ (Integer.bitCount(c) ^ b) + Integer.rotateRight(c, seed & 31);
      b = b + c ^ (b + v) * 237;
      if (e - seed >= 1) {
        a = e - Integer.rotateRight(e, seed & 31);
      } else {
        a = e - b;
      }
      int H = (Integer.rotateLeft(b, 18) + c ^ a) & 0x7fffffff;
      // H has its sign bit cleared, so bucket is 0, 1 or 2.
      int bucket = H % 3;
      java.util.List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new java.util.ArrayList<Integer>();
        out.put(bucket, list);
      }
      // Stores v XOR c rather than v.
      list.add(v ^ c);
    }
    return out;
  }

  public byte[] mixBytes(byte[] bs, int sh) {
    int a = sh ^ seed;
    int reverse = Integer.reverse(a);
    int b = 284528248;
    int c = reverse ^ 0x10f58e78;
    int n = (bs == null) ? 0 : Math.min(bs.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      // The byte is sign-extended, so 0xFF arrives as -1.
      int v = bs[i];
      c -= (Integer.bitCount(seed) ^ c) - (c >>> (seed & 31));
      int d;
      if (c - v <= a) {
        d = a - b - (a + b);
        c -= d ^ b;
      } else {
        d = a >>> (b & 31) ^ a;
      }
      int U = 4;
      // Four rounds, with U equal to 4, 3, 2 and 1.
      do {
        int e = c + (c * b - (b + b));
        c = e + (Integer.rotateLeft(d, seed & 31) - (e << (d & 31)));
      } while (--U > 0);
      int shift = c & 31;
      a = v * d + Integer.rotateRight(d, shift);
      b += (c << shift) - (c + a) * 929;
      // The cast keeps only the low eight bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(b, 3) - c ^ a);
    }
    return out;
  }

  public byte[] scrambleBytes(byte[] bs, int sh) {
    int a = sh ^ seed;
    int reverse = Integer.reverse(a);
    int b = 284528315;
    int c = reverse ^ 0x10f58ebb;
    int n = (bs == null) ? 0 : Math.min(bs.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      int v = bs[i];
      int j = 4;
      // Four rounds, with j equal to 4, 3, 2 and 1.
      do {
        if ((c + a) * 147 <= a) {
          b -= Integer.bitCount(v) ^ b;
        } else {
          c = (c + b) * 125;
        }
      } while (--j > 0);
      int d = b + (seed + c);
      int rot = a & 31;
      int e = d ^ Integer.rotateLeft(a, rot);
      // a is fixed for the whole call, so every byte takes the same case, and rot stays the same
      // too.
      switch (a * a & 3) {
        case 0:
          e -= Integer.highestOneBit(a) ^ c;
          break;
        case 1:
          e = e ^ e ^ e + a;
          break;
        case 2:
          e += (c ^ seed) - Integer.rotateRight(c, seed & 31);
          break;
        case 3:
          c = ((a | e) ^ a & 0x95) + Integer.rotateLeft(e, rot);
          break;
        default:
          c -= Integer.reverse(v) ^ c ^ (seed + e) * 741;
          break;
      }
      b = e + (((seed | a) ^ a & 0x101) + (a << (c & 31)));
      out[i] = (byte) (Integer.rotateLeft(b, 25) - c ^ a);
    }
    return out;
  }

  public int[] selectionSort(int[] arr, boolean desc) {
    int a = seed;
    int c = Integer.bitCount(a) ^ 0x10f591e1;
    int b = 284529121;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      a = (a ^ b * seed) + seed;
      b ^= b >> (b & 31) ^ (c ^ a);
      int z = 0;
      while (z < 4) {
        if ((b ^ a) > c)
          b += Integer.bitCount(c) ^ c ^ (a ^ a);
        else
          a = a & 0xD2 ^ (a | c) ^ a + c;
        z++;
      }
      // Values come only from the running state a, b and c, which advances once per element.
      out[i] = Integer.rotateLeft(b, 6) + c ^ a;
    }
    // Selection sort: each pass finds the smallest remaining value, or the largest when desc, and
    // swaps it into position i. Strict comparison picks the first of equal values, but swaps can
    // still reorder ties. When m equals i, the swap leaves the array unchanged.
    int i=0;
    while(i<n){
    	int m=i,x=i+1;
    	for(;x<n;x++){
    		boolean cond = desc ? (out[x] > out[m]) : (out[x] < out[m]);
    		if(cond) m=x;
    	}
    	int tmp=out[i]; out[i]=out[m]; out[m]=tmp;
    	i++;
    }
    return out;
  }

  public int[] sortInts(int[] arr, boolean desc) {
    int a = seed;
    int c = Integer.bitCount(a) ^ 0x10f591ab;
    int b = 284529067;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int d = Integer.rotateLeft(c, seed & 31) - a * b;
      b = b + b ^ b;
      int t = 3;
      while (t > 0) {
        t--;
        if ((b ^ d) == t)
          d = (c | c) ^ c & 0x19f ^ (Integer.highestOneBit(b) ^ c);
        else
          b += (d ^ c) - (c + d);
      }
      a = (seed ^ c) - (d + c) ^ d;
      c = ((c | b) ^ c & 0x195) + (c ^ Integer.bitCount(c));
      int u = 2;
      // Runs twice, with u equal to 1 and then 0 inside the body.
      while (u-- > 0) {
        if ((c - seed) != a)
          c ^= c - seed;
        else
          b += c - b;
      }
      out[i] = Integer.rotateLeft(b, 28) ^ a ^ c;
    }
    // Same selection sort as in selectionSort; with n at most 32 it makes at most 496 comparisons.
    int i=0;
    while(i<n){
    	int m=i,x=i+1;
    	for(;x<n;x++){
    		boolean cond = desc ? (out[x] > out[m]) : (out[x] < out[m]);
    		if(cond) m=x;
    	}
    	int tmp=out[i]; out[i]=out[m]; out[m]=tmp;
    	i++;
    }
    return out;
  }

}
