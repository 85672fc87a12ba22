/*
 * Deterministic mixing over ints, strings, double, byte and int arrays, int matrices and string
 * maps, all keyed by the public seed field. Each method stands alone: it starts local accumulators
 * from seed and fixed constants, walks a capped prefix of its input (32 elements, 64 chars or
 * 16x16 cells), updates those accumulators with wrapping int arithmetic, and derives each output
 * from their current values. No method writes seed or any other field, so while seed is unchanged
 * a given argument yields the same result; computeIndexMix also depends on HashMixer3.foldInt.
 * Null arrays, strings and maps give an empty or default result rather than an exception.
 */
package hashing16;

import app.hash100.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic seed-based mixing over ints, strings, arrays and maps.
 */
public final class MixHasher3 {
  /**
   * Read by every method at call time and assigned by none, so changing it changes every later
   * result while leaving earlier results as they were.
   */
  public int seed = 439047;
  /**
   * Final and fixed by the constructor; none of the methods here reads it.
   */
  public final long stamp;

  /**
   * Only stamp is set here; seed keeps its initializer value until a caller assigns it.
   */
  public MixHasher3() {
    stamp = 716445040L;
  }

  /**
   * Two phases: the first loop runs for round 1 then 0, the second for round 3, 2 and 1. In
   * expressions such as (key | h) ^ key & 423, & binds tighter than ^, so it means (key | h) ^
   * (key & 423); keep that precedence in mind when editing any expression in this class. All
   * arithmetic wraps on overflow.
   */
  public int finalizeInt(int v) {
    int key = Integer.reverse(seed ^ v) ^ 0x2ab415b8;
    int h = (716445112 + v) * 391;
    for (int round = 1; round >= 0; round--) {
      h = (h ^ (Integer.bitCount(v) ^ h ^ ((key | h) ^ key & 423))) + (key + round) * 345;
    }
    int mask = Integer.reverseBytes(seed) ^ h ^ 0x2ab415b8;
    for (int round = 3; round > 0; round--) {
      // The test compares after wrapping subtraction, so it is not the same as mask >= 0: with h =
      // Integer.MIN_VALUE and mask = 1, h - mask wraps to Integer.MAX_VALUE, which is greater than
      // h, so the else branch runs.
      if (h - mask <= h) {
        h ^= (seed ^ key) + (h ^ key);
      } else {
        h = seed * key - (mask + round);
      }
    }
    // key ^ key is zero, so the rotated term is mask - (bitCount(h) ^ mask); + binds before ^, so
    // the result is (rotated + key) ^ h.
    return Integer.rotateLeft(mask - (Integer.bitCount(h) ^ mask) ^ (key ^ key), 29) + key ^ h;
  }

  public int scrambleInt(int v) {
    int mixed = seed ^ v;
    int h = 716445887;
    // reverseBytes swaps the four bytes of mixed before the constant and seed are folded in; the *
    // binds before the final +.
    int t = ((Integer.reverseBytes(mixed) ^ 0x2ab418bf) + seed) * 559 + (mixed + v);
    Integer.reverseBytes(716445887);
    int u = t - (Integer.bitCount(seed) ^ 0x2ab418bf);
    int w = u * 716445887;
    Integer.rotateRight(u, w & 31);
    for (int i = 0; i < 3; i++) {
      // Each pass assigns the same value, so after the loop h is lowestOneBit(w) ^ u, where
      // lowestOneBit keeps only w's lowest set bit, or gives 0 when w is 0.
      h = Integer.lowestOneBit(w) ^ u;
    }
    return w ^ (Integer.rotateLeft(h, 8) ^ u);
  }

  /**
   * Mixes an int with the seed.
   */
  public int mixInt(int v) {
    int a = v ^ seed;
    int b = Integer.reverseBytes(a) ^ 0x2ab415f2;
    // a - a cancels, so c starts as 716445170 minus b rotated right by b's own low five bits.
    int c = 716445170 + (a - a - Integer.rotateRight(b, b & 31));
    // >> is arithmetic, so a negative c fills from the left with ones; the & 31 keeps the shift
    // count in 0..31.
    int d = a + (c >> (seed & 31));
    for (int i = 0; i < 3; i++) {
      c ^= (seed | b) ^ (b & 320);
      // b is rebuilt from c and d on each of the three passes, so the value XORed into c on the
      // next pass changes too.
      b ^= Integer.rotateLeft(c, c & 31) + (Integer.reverseBytes(d) ^ c);
    }
    int e = b - (((d >> (d & 31)) + c * c) ^ 0);
    // f is d * (1 + v) with wraparound, tying the result directly to the input as well as to the
    // mixed state.
    int f = d + d * v;
    int g = Integer.rotateLeft(c - ((v + e) * 193 + (c - f)), 30) + e;
    return g ^ f;
  }

  /**
   * Returns min(length, 32) outputs, or an empty array for null. Each output is the input times an
   * integer from 1 to 128 divided by |b| + 1, so |out[i]| never exceeds 128 * |values[i]|; zero
   * keeps its sign, NaN stays NaN and infinities stay infinite with the same sign. b is converted
   * to double before Math.abs, so Integer.MIN_VALUE yields 2147483648.0 rather than a negative
   * value.
   */
  public double[] transformDoubles(double[] values) {
    int b = Integer.bitCount(seed) ^ 0x2ab417ac;
    int c = 716445612;
    double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];
    for (int i = 0; i < out.length; i++) {
      // Casting the long to int keeps only the low 32 bits of the IEEE 754 bit pattern, so values
      // that differ only in sign, exponent or top mantissa bits share t0; 1.0 and 2.0 both give t0
      // = 0.
      int t0 = (int) Double.doubleToLongBits(values[i]);
      int d = ((b | t0) ^ b & 0x3c1) + seed * c;
      int e = d - ((b | d) ^ b & 0x2fc);
      for (int lap = 0; lap < 4; lap++) {
        // b ^= b ^ e leaves b equal to e.
        b ^= b ^ e;
        e += (e | c) ^ e & 0x2fe;
      }
      int f = e - (b ^ c);
      // * binds before &, so the selector is (c * b) & 3, a value from 0 to 3.
      switch (c * b & 3) {
        case 0: f ^= (b >> (t0 & 31)) - ((t0 | f) ^ f & 0xa); break;
        case 1: c -= (seed | c) ^ c & 0x1dd; break;
        case 2: b = Integer.reverse(c) ^ c; break;
        case 3: b -= c; break;
        default: b ^= t0 + c + Integer.rotateRight(c, b & 31); break;
      }
      out[i] = values[i] * (((Integer.rotateLeft(c, 11) + b ^ f) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  /**
   * Folds up to 16x16 ints, each row read backwards, into a long.
   */
  public long hashMatrix(int[][] arr) {
    int a = seed;
    int b = 716445307;
    int c = Integer.reverse(a) ^ 0x2ab4167b;
    // At most 16 rows of at most 16 cells are read; a null row is skipped without touching the
    // state.
    int o = (arr == null) ? 0 : Math.min(arr.length, 16);
    for (int x = 0; x < o; x++) {
      int[] inp = arr[x];
      if (inp == null) {
        continue;
      }
      int len = Math.min(inp.length, 16);
      for (int i = 0; i < len; i++) {
        int t = inp[len - 1 - i];
        // (a | a) is a, so m = a ^ (a ^ (a & 0x31b)), which is a & 0x31b: m keeps only those bits
        // of a.
        int m = a ^ ((a | a) ^ a & 0x31b);
        int d;
        // The product wraps, so the comparison is not simply c >= 0.
        if ((c + c) * 953 >= c) {
          b = Integer.rotateRight(m, t & 31) ^ ((m | m) ^ m & 0x28c);
          d = c ^ b * c;
        } else {
          d = c - (Integer.reverse(t) ^ b ^ ((m | m) ^ m & 0xa4));
        }
        // d ^ d is zero, so a becomes m - (m + t), which is -t with wraparound; a cell of 7 leaves
        // a = -7 for the next cell.
        a = m - (m + t ^ (d ^ d));
        // + binds before ^, so c = d ^ (t + d).
        c = d ^ t + d;
      }
    }
    long h = Integer.rotateLeft(b, 12) ^ a ^ c;
    // h is sign-extended to long, but the shift by 32 drops those extension bits, so the high word
    // holds h and the low word holds b read unsigned through the mask.
    return (h << 32) ^ (b & 0xFFFFFFFFL);
  }

  /**
   * Same length cap and the same output bounds as transformDoubles; a, b and c carry over between
   * elements, so each output also depends on all earlier elements.
   */
  public double[] mixDoubles(double[] values) {
    int a = seed;
    int b = 716445178;
    int c = Integer.reverseBytes(a) ^ 0x2ab415fa;
    double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];
    for (int i = 0; i < out.length; i++) {
      int t0 = (int) Double.doubleToLongBits(values[i]);
      int d = a ^ b + t0;
      switch (b - b & 3) {
        case 0: c = c * c - c * b; break;
        case 1: b += Integer.rotateLeft(c, c & 31); break;
        case 2: b = c >>> (t0 & 31); b += c + d; break;
        default: d = c - t0 + (c + c); break;
      }
      // << binds before ^, so the last term is d ^ (c << (t0 & 31)), inside reverseBytes(seed) ^
      // ... and subtracted from b.
      int e = b - (Integer.reverseBytes(seed) ^ d ^ c << (t0 & 31));
      int g = (c + t0) * 421 - (d ^ seed);
      b = e - ((Integer.reverse(t0) ^ g) - c * c);
      a = c - seed ^ g;
      out[i] = values[i] * (((Integer.rotateLeft(b, 20) + c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
    }
    return out;
  }

  /**
   * Mixes the folded index with the seed.
   */
  public int computeIndexMix(int idx) {
    // A fresh HashMixer3 is built on every call, and the result depends on what its foldInt
    // returns for idx.
    HashMixer3 m = new HashMixer3();
    int folded = m.foldInt(idx);
    int r = folded ^ seed;
    int h = Integer.bitCount(r) ^ 0x2ab416ee;
    int l = 716445422;
    for (int i = 0; i < 2; i++) {
      // r does not change inside the loop, so both passes use the same shift; when r & 31 is 0,
      // rotateLeft returns h unchanged and h ^= h makes h zero, where it stays.
      int sh = r & 31;
      h ^= Integer.rotateLeft(h, sh);
      // >>> binds before ^, so l gains (l >>> sh) ^ (l * l).
      l += l >>> sh ^ l * l;
    }
    // r - r cancels, so s is -2r with wraparound; r = 3 gives s = -6.
    int s = r - r - (r + r);
    int a = l + (s - h);
    return Integer.rotateLeft(a, 19) - (h - (a - h)) ^ s;
  }

  /**
   * Maps each of up to 64 chars to a printable char, mixed with the seed.
   */
  public String mixString(String s) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x2ab41590;
    int c = 716445072;
    // Null is read as the empty string, so the result is "" and its length is always min(length,
    // 64).
    String inp = (s == null) ? "" : s;
    int m = Math.min(inp.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < m; i++) {
      char ch = inp.charAt(i);
      // x is b with the bits of 0x46 cleared; the branch compares it to the char's code.
      int x = ((b | b) ^ b & 0x46);
      if (x != ch) {
        Integer.rotateRight(b, seed & 31);
        a -= b >> (ch & 31);
      } else {
        b = c * c - (a >> (b & 31));
      }
      for (int k = 0; k < 3; k++) {
        // Three passes fold the same char into a, and b absorbs each new a doubled.
        a = (a + ch) * 69;
        b ^= a + a;
      }
      c = b - ch + (a + b) * 339;
      int d = a ^ (ch ^ b);
      b = (d + b) * 765 - (c - b);
      a = d + c * b;
      // & 63 gives 0..63 and + 32 shifts it to 32..95, the ASCII range from space to underscore.
      sb.append((char) (((Integer.rotateLeft(c, 13) ^ a ^ b) & 63) + 32));
    }
    return sb.toString();
  }

  /**
   * Hashes up to 64 chars of the text with the salt and seed.
   */
  public int hashCharsWithSeed(String text, int salt) {
    // XORing salt with seed gives each salt a different starting state for the same text.
    int a = salt ^ seed;
    int b = Integer.reverse(a) ^ 0x2ab41929;
    int c = 716445993;
    String s = (text == null) ? "" : text;
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int d;
      // c - seed wraps, so this is not the same test as seed > 0.
      if (c - seed < c) {
        d = (c << (a & 31)) + (seed + c);
        c ^= a - ch + Integer.rotateLeft(c, c & 31);
      } else {
        d = b ^ (Integer.reverse(b) ^ a ^ a >>> (a & 31));
      }
      // & binds tighter than ^, so f = a - ((d | ch) ^ (d & 0x30d)).
      int f = a - ((d | ch) ^ d & 0x30d);
      b = d - seed * c + (Integer.lowestOneBit(ch) ^ c);
      // f appears on both sides of the XOR and cancels, so t = reverse(ch) ^ (f >>> (f & 31)).
      int t = f ^ (Integer.reverse(ch) ^ f ^ f >>> (f & 31));
      for (int j = 0; j < 4; j++) {
        b += (seed | b) ^ b & 0x20f;
      }
      // t ^ t is zero, so a simply becomes t.
      a = t - (t ^ t);
    }
    // For null or empty text the loop does not run and the result comes from the starting a, b and
    // c alone.
    return Integer.rotateLeft(c, 24) ^ a ^ b;
  }

  /**
   * Splits up to 64 chars into segments, cutting where the mixed state has bits 0 and 2 clear.
   */
  public String[] splitSegments(String s) {
    int a = seed;
    int b = 716445965;
    int c = Integer.reverse(a) ^ 0x2ab4190d;
    String inp = (s == null) ? "" : s;
    // Null is read as "", which gives an empty array.
    int l = Math.min(inp.length(), 64);
    List<String> segs = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < l; i++) {
      char ch = inp.charAt(i);
      int t = c - a * a;
      int d = a - Integer.rotateRight(t, t & 31);
      int o = t - (t >>> (seed & 31));
      switch ((Integer.reverseBytes(b) ^ b) & 3) {
        case 0: d += Integer.rotateLeft(o, b & 31); break;
        case 1: b ^= Integer.rotateLeft(d, o & 31) + ((o | o) ^ o & 0x348); break;
        case 2: d -= Integer.rotateRight(o, o & 31); break;
        case 3: o -= (o + b) * 411; break;
        default: d ^= (d | o) ^ d & 0x16f ^ o - b; break;
      }
      for (int j = 0; j < 2; j++) {
        o ^= d - o - o * o;
        d *= o;
      }
      // highestOneBit(b) ^ b clears b's top set bit; b = 0 gives 0.
      c = Integer.highestOneBit(b) ^ b;
      a = b + b - Integer.rotateRight(c, d & 31);
      // The char is appended before the cut test, so a cut always falls after the current char,
      // every segment is non-empty, and the segments joined in order give back the first 64 chars.
      cur.append(ch);
      if (((Integer.rotateLeft(b, 24) - c ^ a) & 5) == 0) {
        segs.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // The trailing segment is added only when it holds chars, so no empty string is ever returned.
    if (cur.length() > 0) {
      segs.add(cur.toString());
    }
    return segs.toArray(new String[segs.size()]);
  }

  /**
   * Computes the gcd of two seed-offset magnitudes and folds it with the mixed state.
   */
  public long gcdMix(int a, int b) {
    int t = a ^ b ^ seed;
    int r = 716445985;
    int k = Integer.bitCount(t) ^ 0x2ab41921;
    // + and - bind before ^, so u = k ^ ((k + t) - (716445985 << (seed & 31))).
    int u = k ^ k + t - (716445985 << (seed & 31));
    int v = t + (seed * t + (u ^ t));
    for (int i = 0; i < 2; i++) {
      // r * u wraps, so the else branch needs the wrapped product to equal exactly 15.
      if (r * u != 15) {
        r -= Integer.reverse(seed) ^ r ^ r >>> (u & 31);
      } else {
        // (u | u) is u, so u becomes (u & 0x272) ^ u, which clears those bits of u.
        u = u & 0x272 ^ (u | u);
      }
    }
    int w = r + (seed + r);
    // Working in long makes Math.abs(Integer.MIN_VALUE) equal 2147483648 instead of staying
    // negative, and adding (v & 0xff) + 1 keeps x and y at least 1, so the first remainder never
    // divides by zero.
    long x = Math.abs((long) a) + (v & 0xff) + 1L;
    long y = Math.abs((long) b) + (w & 0xff) + 1L;
    // Euclid's algorithm
    while (y != 0L) {
      // Both operands are positive, so remainders are non-negative; with x = 12 and y = 18 the
      // pairs run (18, 12), (12, 6), (6, 0) and the loop leaves x = 6.
      long rem = x % y;
      x = y;
      y = rem;
    }
    // The int expression is sign-extended to long before the XOR, so when it is negative all upper
    // 32 bits of the gcd are flipped.
    return x ^ (v ^ Integer.rotateLeft(w, 6) ^ u);
  }

  /**
   * Copies entries under keys made of prefix, key and a mixed hex suffix.
   */
  public Map<String, String> prefixEntries(Map<String, String> data, String prefix) {
    int a = seed;
    int b = 716445267;
    int c = Integer.bitCount(a) ^ 0x2ab41653;
    Map<String, String> out = new LinkedHashMap<>();
    // A new empty map is returned for null data; a null prefix is read as "".
    if (data == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> en : data.entrySet()) {
      // String.valueOf turns a null key or value into the text "null".
      String k = String.valueOf(en.getKey());
      String v = String.valueOf(en.getValue());
      int t0 = k.hashCode();
      int t1 = 1;
      // Post-decrement makes the body run exactly once: the test sees 1, the body sees t1 = 0, and
      // the next test sees 0.
      while ((t1--) > 0) {
        if ((seed + b) * 137 >= t1) {
          a += b + b ^ Integer.rotateRight(b, c & 31);
        } else {
          c += a - a - Integer.rotateRight(c, b & 31);
        }
      }
      // >> binds before &, so the selector is (a >> (a & 31)) & 3.
      switch (a >> (a & 31) & 3) {
        case 0: c -= b * b + (a << (seed & 31)); break;
        case 1: c += Integer.rotateRight(b, b & 31) - (c ^ b); break;
        case 2: a = a + a ^ (c ^ t0); break;
        case 3: c += c - seed; break;
        default: a -= Integer.rotateLeft(c, b & 31) - (a + t0); break;
      }
      c += Integer.highestOneBit(seed) ^ c ^ seed + b;
      int t = Integer.rotateRight(a, b & 31);
      b = t ^ (Integer.lowestOneBit(t) ^ a);
      a = (a >>> (a & 31)) + (b << (t0 & 31));
      // toHexString reads the int as unsigned and gives 1 to 8 lowercase digits with no leading
      // zeros; prefix "p", key "k" and suffix "1a2b" give "pk1a2b".
      String ks = prefix + k + Integer.toHexString(Integer.rotateLeft(b, 9) + c ^ a);
      // Output follows data's iteration order; two entries that produce the same key leave only
      // the later value.
      out.put(ks, v);
    }
    return out;
  }

  /**
   * Tally keys trimmed with suffix code from a mixed path.
   */
  public Map<String, Integer> countTrimmedKeys(String[] arr) {
    int a = seed;
    int b = 716445601;
    int c = Integer.bitCount(a) ^ 0x2ab417a1;
    int[] t = new int[3];
    // At most 32 strings are read; a null array gives an empty map.
    int o = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < o; i++) {
      String s = arr[i];
      // A null string hashes as 0 and contributes "" as the base of its key.
      int h = (s == null) ? 0 : s.hashCode();
      c = (c + c) * 337;
      a = ((a | c) ^ c & 0x113 ^ ((h | c) ^ c & 0x36c)) - (seed + b) * 737;
      t[0] = c + b;
      t[1] = a >> (a & 31);
      t[2] = c * c;
      for (int j = 0; j < 3; j++) {
        // c ^ c is zero, so each pass lowers b by a shifted right (unsigned) by one of the three t
        // values.
        b -= (a >>> (t[j] & 31)) - (c ^ c);
      }
      // & 31 limits the suffix to "0".."1f", and it is joined with no separator, so "a" with
      // suffix "1f" and "a1" with suffix "f" both give "a1f" and are counted together.
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(b, 10) ^ a ^ c) & 31);
      // A key's first occurrence stores 1; the LinkedHashMap keeps keys in first-seen order.
      int cnt = counts.getOrDefault(key, 0) + 1;
      counts.put(key, cnt);
    }
    return counts;
  }

  /**
   * Counts trimmed strings tagged with a mixed hex suffix.
   */
  public Map<String, Integer> countHashKeys(String[] strs) {
    int a = seed;
    int b = 716445359;
    int c = Integer.reverseBytes(a) ^ 0x2ab416af;
    int n = (strs == null) ? 0 : Math.min(strs.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = strs[i];
      int h = (s == null) ? 0 : s.hashCode();
      // The rotation amount is a & 31 and the selector is the low two bits of the rotated b.
      switch (Integer.rotateLeft(b, a & 31) & 3) {
        case 0: b += b - a + (b << (c & 31)); break;
        case 1: b -= a >> (seed & 31); break;
        case 2: c ^= a - seed; break;
        case 3: b -= (b + c) * 37 + (Integer.highestOneBit(b) ^ c); break;
        default: b ^= (seed | b) ^ b & 0x365; break;
      }
      // h * a wraps, and (b | b) ^ b & 7 is b with its low three bits cleared.
      int d = c + h * a + (((b | b) ^ b & 7) - (Integer.reverseBytes(seed) ^ a));
      c = (d ^ Integer.lowestOneBit(seed)) + (d + seed);
      a ^= (Integer.lowestOneBit(b) ^ a) + (b - c);
      b += c + c;
      // The suffix depends on the running state, so the same string at different positions may get
      // different suffixes and be counted under separate keys.
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(b, 9) - c ^ a) & 31);
      int cnt = counts.getOrDefault(key, 0) + 1;
      counts.put(key, cnt);
    }
    return counts;
  }

  /**
   * Counts trimmed strings, each tagged with a hex suffix mixed from its position only.
   */
  public Map<String, Integer> countMixedKeys(String[] arr) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x2ab41800;
    int c = 716445696;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      if (s != null) {
        s.hashCode();
      }
      // Nothing in the state update reads s, so for a given seed the i-th suffix is identical for
      // every input array.
      int d = a + (Integer.lowestOneBit(c) ^ a);
      int e = b + (Integer.rotateRight(c, c & 31) ^ ((c | c) ^ c & 0x39c));
      for (int round = 3; round > 0; round--) {
        c ^= Integer.reverse(seed) ^ e;
        // * and >>> bind before ^, so d ^= (c * d) ^ (c >>> round), with round taking 3, 2 and 1.
        d ^= c * d ^ c >>> (round & 31);
      }
      a = d - ((seed + d) * 131 - e * d) ^ Integer.rotateLeft(c, e & 31) + (Integer.lowestOneBit(seed) ^ c);
      b = e ^ seed + a + ((a | a) ^ a & 0xad);
      Integer.rotateLeft(c, a & 31);
      for (int j = 0; j < 3; j++) {
        b += Integer.reverseBytes(c) ^ b;
      }
      // The suffix is again limited to "0".."1f".
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 24) + b ^ a) & 31);
      int cnt = out.getOrDefault(key, 0) + 1;
      out.put(key, cnt);
    }
    return out;
  }

  /**
   * Mixes up to 32 ints with the seed, one output per input.
   */
  public int[] mixInts(int[] arr) {
    int a = seed;
    int b = 716445220;
    int c = Integer.reverseBytes(a) ^ 0x2ab41624;
    int o = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[o];
    for (int i = 0; i < o; i++) {
      // b absorbs every input in turn, so out[i] depends on arr[0] through arr[i] and changing one
      // element changes all later outputs.
      b = (b + arr[i]) * 421;
      c -= Integer.lowestOneBit(b) ^ a ^ Integer.rotateRight(a, a & 31);
      a = (Integer.reverseBytes(seed) ^ b) - (a + seed) * 177;
      for (int j = 3; j > 0; j--) {
        // Three passes, j = 3, 2, 1, feed c back into a and a back into c.
        int t = a ^ Integer.reverseBytes(c);
        a = t + b * seed;
        c ^= (a + j) * 207;
      }
      // * binds before &, so the selector is (b * a) & 3.
      switch (b * a & 3) {
        case 0: b -= Integer.rotateRight(c, c & 31); break;
        case 1: a = (a | b) ^ a & 0x33a; break;
        case 2: b += c - b ^ ((c | seed) ^ c & 0x14a); break;
        case 3: b = (b ^ seed) - (a + c) * 691 ^ b; break;
        default: a = Integer.reverse(seed) ^ c ^ a; break;
      }
      // One output per input, in input order, with the same length as the capped input.
      out[i] = Integer.rotateLeft(b, 5) ^ a ^ c;
    }
    return out;
  }

  /**
   * Maps each of up to 64 chars to a printable char in the range 32..95.
   */
  public String mixChars(String s) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x2ab4160a;
    int c = 716445194;
    String inp = (s == null) ? "" : s;
    int l = Math.min(inp.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < l; i++) {
      char ch = inp.charAt(i);
      // lowestOneBit(ch) is 0 for '\0' and otherwise the char's lowest set bit; selectors 2 and 3
      // both take the default branch.
      switch ((Integer.lowestOneBit(ch) ^ c) & 3) {
        case 0: b -= Integer.rotateLeft(b, b & 31); break;
        case 1: a -= (a + c) * 497; break;
        default: c = c * b + (Integer.highestOneBit(b) ^ c); break;
      }
      // A new scratch array is made for each char; it holds three values derived from a, b, c and
      // ch.
      int[] t = new int[3];
      c += ((b | c) ^ b & 0x48) + (c >> (c & 31));
      a += a + c + Integer.rotateRight(c, c & 31);
      b *= a;
      t[0] = seed * a;
      t[1] = b + c;
      t[2] = (ch | b) ^ b & 0x148;
      for (int m = 0; m < 3; m++) {
        // a - a cancels, so each pass does c ^= -(t[m] ^ a).
        c ^= a - a - (t[m] ^ a);
      }
      out.append((char) (((Integer.rotateLeft(c, 17) + b ^ a) & 63) + 32));
    }
    return out.toString();
  }

  /**
   * Copies entries under keys made of prefix, key and a mixed hex suffix.
   */
  public Map<String, String> hashEntries(Map<String, String> pairs, String pre) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x2ab41690;
    int c = 716445328;
    Map<String, String> out = new LinkedHashMap<>();
    if (pairs == null) {
      return out;
    }
    // Null pairs give an empty map and a null prefix is read as "".
    String q = (pre == null) ? "" : pre;
    for (Map.Entry<String, String> e : pairs.entrySet()) {
      String s = String.valueOf(e.getKey());
      String v = String.valueOf(e.getValue());
      // The state updates read only a, b and c, never s or v, so each suffix depends on the
      // entry's position and seed, not on the key text.
      for (int j = 0; j < 3; j++) {
        a += a - c;
        c += a * a;
      }
      // a - a cancels, so b decreases by a + c.
      b += a - a - (a + c);
      a -= c * a;
      int t = (b | a) ^ b & 0x335 ^ b * b;
      // t ^ t is zero, so c = t - (a << (a & 31)).
      c = t - (a << (a & 31) ^ (t ^ t));
      // If two entries produce the same key, the later value replaces the earlier one.
      out.put(q + s + Integer.toHexString(Integer.rotateLeft(c, 26) + b ^ a), v);
    }
    return out;
  }

  /**
   * Returns the last index whose mixed state matches target, or -1.
   */
  public int searchHashIndex(int[] values, int target) {
    // target is folded into the starting state, so the same values can match for one target and
    // not another.
    int a = seed ^ target;
    int b = 716445961;
    int c = Integer.reverseBytes(a) ^ 0x2ab41909;
    // Only the first 32 values are read, so an index of 32 or more is never returned.
    int o = (values == null) ? 0 : Math.min(values.length, 32);
    int bestIdx = -1;
    for (int i = 0; i < o; i++) {
      int v = values[i];
      int t;
      if ((c + b) * 79 <= 10) {
        int p = b + b * seed;
        t = p ^ ((p | p) ^ p & 0x28f) - (c - seed);
      } else {
        t = b + ((Integer.bitCount(seed) ^ a) + Integer.rotateLeft(a, v & 31));
      }
      int u = seed * c;
      int sh = a & 31;
      int g = c + (u - Integer.rotateRight(c, sh)) - (Integer.rotateRight(a, t & 31) + (a + a) * 51);
      int h = g ^ (Integer.lowestOneBit(a) ^ a) - (g + a) * 699;
      b = t + (h - seed);
      c = h - (b << sh);
      // + binds before ^, so the test is ((rotateLeft(b, 29) + c) ^ a) == target; each match
      // overwrites bestIdx, so the last match wins and -1 remains when none match.
      if ((Integer.rotateLeft(b, 29) + c ^ a) == target) {
        bestIdx = i;
      }
    }
    return bestIdx;
  }

  /**
   * Returns the last index whose mixed state matches target, or -1.
   */
  public int indexOfMatch(int[] values, int target) {
    int a = target ^ seed;
    int b = Integer.bitCount(a) ^ 0x2ab4173e;
    int c = 716445502;
    int o = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < o; i++) {
      int v = values[i];
      switch (b * b & 3) {
        case 0: b -= (seed + a) * 519; break;
        case 1: a += Integer.rotateLeft(c, c & 31) - ((a | a) ^ a & 0x1b); break;
        case 2: a ^= b >> (v & 31); break;
        default: c -= (c >> (b & 31)) + Integer.rotateLeft(b, c & 31); break;
      }
      // >>> binds before ^, so a becomes a ^ (c >>> (a & 31)) ^ (reverseBytes(v) ^ b).
      a = a ^ c >>> (a & 31) ^ (Integer.reverseBytes(v) ^ b);
      b += c - a - (v + c);
      // A later match overwrites found, so the highest matching index within the first 32 is
      // returned.
      if ((Integer.rotateLeft(c, 21) ^ a ^ b) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Returns the last index whose mixed state matches target, or -1.
   */
  public int lastMatchIndex(int[] input, int target) {
    int code = target ^ seed;
    int a = Integer.reverseBytes(code) ^ 0x2ab416d3;
    int b = 716445395;
    int outIdx = -1;
    int m = (input == null) ? 0 : Math.min(input.length, 32);
    for (int i = 0; i < m; i++) {
      int x = input[i];
      // reverse(x) moves x's top bits to the bottom, so the branch depends on x's two highest bits
      // XORed with a's low bits.
      switch ((Integer.reverse(x) ^ a) & 3) {
        case 0: b -= b * x - b * code; break;
        case 1: a += code >> (seed & 31); break;
        case 2: b -= b << (x & 31); break;
        default: b = Integer.rotateRight(code, x & 31); break;
      }
      int d = a + ((b ^ code) - b * x);
      // rotateRight returns d unchanged when x & 31 is 0 or when d is 0 or -1, and only then does
      // the else branch square code.
      if (Integer.rotateRight(d, x & 31) != d) {
        b ^= (b + b) * 683 - ((code | code) ^ code & 0x220);
        d ^= code * x + Integer.rotateRight(d, b & 31);
      } else {
        // Squaring wraps silently.
        code *= code;
      }
      a = d >> (d & 31) ^ b - code;
      int e = Integer.bitCount(code) ^ a;
      code ^= b * seed ^ e;
      Integer.highestOneBit(x);
      b = Integer.highestOneBit(x) ^ a;
      // Each match overwrites outIdx, so the last one within the first 32 values wins.
      if ((Integer.rotateLeft(b, 19) ^ code ^ a) == target) {
        outIdx = i;
      }
    }
    return outIdx;
  }

  /**
   * Unlike hashCharsWithSeed, this mix reads each char's highest and lowest set bits and its low
   * five bits as shift counts; null is read as "" and only the first 64 chars count.
   */
  public int hashStringWithSeed(String s, int salt) {
    int a = salt ^ seed;
    int b = Integer.reverseBytes(a) ^ 0x2ab4167a;
    int c = 716445306;
    String inp = (s == null) ? "" : s;
    int l = Math.min(inp.length(), 64);
    for (int i = 0; i < l; i++) {
      char ch = inp.charAt(i);
      int t = b ^ c;
      for (int j = 0; j < 4; j++) {
        a ^= a + c - (c ^ t);
      }
      // highestOneBit(ch) is 0 only for '\0', so the XOR changes a, and the first branch runs, for
      // every char except '\0'.
      if ((Integer.highestOneBit(ch) ^ a) != a) {
        // * and << bind before ^, so t gains (seed * a) ^ (t << (ch & 31)).
        t += seed * a ^ t << (ch & 31);
      } else {
        a += Integer.reverseBytes(a) ^ t;
      }
      int u = (t | a) ^ t & 0x280;
      c = u ^ (a * t ^ u << (u & 31));
      int d = (t >>> (a & 31)) - (t & 0x3b7 ^ (t | ch));
      // d ^ d is zero, so b becomes lowestOneBit(ch): 'a' (97) gives 1 and 'b' (98) gives 2.
      b = Integer.lowestOneBit(ch) ^ d ^ d;
    }
    return Integer.rotateLeft(c, 21) ^ a ^ b;
  }

  /**
   * seed32 sets both the starting state and the count, clamped to 0..64: zero or negative gives an
   * empty list, 5 gives five longs and 100 gives 64.
   */
  public List<Long> buildLongSequence(int seed32) {
    int s = seed32 ^ seed;
    int a = Integer.bitCount(s) ^ 0x2ab4189b;
    int c = 716445851;
    List<Long> out = new ArrayList<>();
    int m = Math.min(64, Math.max(0, seed32));
    for (int i = 0; i < m; i++) {
      int d = (c >> (c & 31)) - ((a + (Integer.rotateRight(a, seed & 31) ^ (a + seed) * 837) + s) * 403 ^ s);
      // s - s is zero, so a is 0 here and the next line reduces to c = d ^ s; only the switch's
      // default branch can make a non-zero for the next element.
      a = s - s;
      c = d ^ (a * d ^ s >>> (a & 31));
      // With a = 0, the selector is just c & 3.
      switch ((a ^ c) & 3) {
        case 0: s += Integer.highestOneBit(c) ^ c; break;
        case 1: c ^= (a | s) ^ a & 0x25c; break;
        default: a = Integer.rotateRight(c, seed & 31) - c * c; break;
      }
      long h = Integer.rotateLeft(c, 30) + a ^ s;
      // As elsewhere, the high word holds h and the low word holds c read unsigned.
      long packed = (h << 32) ^ (c & 0xffffffffL);
      out.add(packed);
    }
    return out;
  }

  /**
   * The count is seed32 clamped to 0..64, so a negative argument gives an empty list.
   */
  public List<Long> buildMixedLongs(int seed32) {
    int s = seed32 ^ seed;
    int a = Integer.bitCount(s) ^ 0x2ab415b3;
    int c = 716445107;
    List<Long> out = new ArrayList<>();
    int m = Math.min(64, Math.max(0, seed32));
    for (int i = 0; i < m; i++) {
      int t0 = a * a;
      switch ((t0 ^ t0) & 3) {
        case 1: c = Integer.rotateLeft(s, i & 31) + (t0 - s); break;
        case 2: s += (Integer.lowestOneBit(i) ^ s) + (c ^ c); break;
        case 3: c = Integer.reverse(t0) ^ s; break;
        default: break;
      }
      a = (c ^ seed) + ((s | i) ^ s & 3);
      // & binds before ^, so (a & 0xa3 ^ a) is a with those bits cleared; the condition then picks
      // which value is XORed into s.
      s ^= (a & 0xa3 ^ a) <= a ? (s | s) ^ s & 0xea ^ c >> (c & 31) : seed ^ a;
      long h = Integer.rotateLeft(c, 6) ^ s ^ a;
      // High word h, low word c unsigned.
      long packed = (h << 32) ^ (c & 0xffffffffL);
      out.add(packed);
    }
    return out;
  }

  /**
   * The count follows the same 0..64 clamp of seed32.
   */
  public List<Long> buildChainedLongs(int seed32) {
    int s = seed32 ^ seed;
    int a = Integer.bitCount(s) ^ 0x2ab415e6;
    int c = 716445158;
    List<Long> out = new ArrayList<>();
    int m = Math.min(64, Math.max(0, seed32));
    for (int i = 0; i < m; i++) {
      // highestOneBit(0) is 0, so for i = 0 temp is a - a = 0; later elements subtract a XOR i's
      // top bit from a.
      int temp = a - (Integer.highestOneBit(i) ^ a);
      for (int j = 0; j < 3; j++) {
        // The product wraps, so the first branch runs unless (c + c) * 423 wraps to exactly c.
        if (((c + c) * 423) != c) {
          s += ((c | s) ^ c & 0xd9) + (temp ^ i);
        } else {
          s -= (s ^ c) + (temp >>> (c & 31));
        }
      }
      // This branch needs c + i to equal s exactly after the three passes above.
      if (c + i == s) {
        s -= (c | i) ^ c & 0x39b;
        c += (temp >> (c & 31)) + (s ^ temp);
      } else {
        s ^= s + c;
      }
      c -= Integer.rotateRight(s, temp & 31);
      // i reaches 63, so i & 31 wraps the shift: i = 33 shifts by 1.
      int d = (s + s) * 645 - (c - s + (s << (i & 31)));
      a = d - (((d | s) ^ d & 0xfe) - (c >> (seed & 31)));
      long h = Integer.rotateLeft(c, 24) ^ s ^ a;
      long packed = (h << 32) ^ (c & 0xffffffffL);
      out.add(packed);
    }
    return out;
  }

  /**
   * The count is seed32 clamped to 0..64.
   */
  public List<Long> buildRollingLongs(int seed32) {
    int s = seed32 ^ seed;
    int a = Integer.bitCount(s) ^ 0x2ab41910;
    int c = 716445968;
    List<Long> out = new ArrayList<>();
    int m = Math.min(64, Math.max(0, seed32));
    for (int i = 0; i < m; i++) {
      // k runs down from m - 1 to 0, so the first element uses the largest k; sh = k & 31 gives 8
      // for k = 40.
      int k = m - 1 - i;
      int t = c >>> (seed & 31);
      int sh = k & 31;
      int t2 = (a ^ t - Integer.rotateRight(a, sh) ^ ((c | c) ^ c & 0x354)) * c;
      c ^= Integer.rotateLeft(t2, s & 31) ^ c << sh;
      s += (c | s) ^ c & 0x39c;
      for (int j = 0; j < 4; j++) {
        t2 = t2 + (t2 >>> (seed & 31) ^ c + seed) ^ Integer.reverse(c) ^ ((s | c) ^ s & 0x10b);
      }
      // The first branch needs s + k, computed with wraparound, to be 12 or less.
      if (s + k <= 12) {
        a = c << (c & 31) ^ s + c;
        s -= Integer.rotateLeft(s, s & 31) + ((a | a) ^ a & 0x2d2);
      } else {
        a = t2 ^ c - k;
      }
      long h = Integer.rotateLeft(c, 25) ^ s ^ a;
      long packed = (h << 32) ^ (c & 0xffffffffL);
      out.add(packed);
    }
    return out;
  }

  /**
   * out[i] is the negated running sum of the packed longs of elements 0..i, computed in wrapping
   * long arithmetic; null gives an empty array and only 32 elements are read.
   */
  public long[] cumulativeLongs(int[] in) {
    int a = seed;
    int b = 716445242;
    int c = Integer.reverse(a) ^ 0x2ab4163a;
    long total = 0L;
    int o = (in == null) ? 0 : Math.min(in.length, 32);
    long[] out = new long[o];
    for (int i = 0; i < o; i++) {
      int x = in[i];
      // b -= b + b negates b: 716445242 becomes -716445242.
      b -= b + b;
      int sh = a & 31;
      int t = c - (Integer.rotateLeft(c, x & 31) ^ b >> sh);
      c = t ^ a * t + (a ^ t);
      for (int j = 3; j > 0; j--) {
        // c * j wraps; on the last pass j = 1 makes c * 1 > c false, so that pass always takes the
        // else branch.
        if (c * j > c) {
          b += b << sh;
        } else {
          b ^= b >> (c & 31);
        }
      }
      long h = Integer.rotateLeft(b, 28) + c ^ a;
      // Subtracting each packed value keeps the total negated; it wraps silently on overflow.
      total -= (h << 32) ^ (b & 0xffffffffL);
      out[i] = total;
    }
    return out;
  }

  /**
   * Counts trimmed strings tagged with a mixed hex suffix.
   */
  public Map<String, Integer> countKeys(String[] arr) {
    int a = seed;
    int b = 716445293;
    int c = Integer.bitCount(a) ^ 0x2ab4166d;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int h = (s == null) ? 0 : s.hashCode();
      for (int j = 0; j < 4; j++) {
        // ^ chains left to right here: a gains highestOneBit(seed) ^ c ^ (b ^ a).
        a += Integer.highestOneBit(seed) ^ c ^ (b ^ a);
        c -= b * c;
      }
      for (int j = 0; j < 3; j++) {
        c += seed ^ a;
      }
      // - binds before ^, so d = b ^ (b - seed).
      int d = b ^ b - seed;
      c ^= a + d + h * d;
      int e = a + (((c | a) ^ c & 0x281) + Integer.rotateLeft(c, a & 31));
      a = Integer.rotateLeft(e, e & 31) - (e ^ d);
      b = d + (d - d - Integer.rotateLeft(a, a & 31));
      // The suffix is limited to "0".."1f" and appended without a separator, as in the other
      // counting methods.
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(b, 2) - c ^ a) & 31);
      int cnt = counts.getOrDefault(key, 0) + 1;
      counts.put(key, cnt);
    }
    return counts;
  }

  /**
   * Same length cap and output bounds as transformDoubles: |out[i]| is at most 128 times
   * |values[i]|.
   */
  public double[] scaleDoubles(double[] values) {
    int a = seed;
    int b = 716445582;
    int c = Integer.reverseBytes(a) ^ 0x2ab4178e;
    double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];
    for (int i = 0; i < out.length; i++) {
      int t0 = (int) Double.doubleToLongBits(values[i]);
      int d = Integer.bitCount(a) ^ c;
      for (int step = 3; step >= 0; step--) {
        // step runs 3 down to 0, four passes; b - d wraps before the comparison.
        if (b - d <= step) {
          d += b >> (d & 31);
        } else {
          c ^= (Integer.highestOneBit(d) ^ d) - (b + c);
        }
      }
      int e = c - ((Integer.highestOneBit(d) ^ d) - seed * d);
      for (int j = 0; j < 3; j++) {
        if ((Integer.reverseBytes(seed) ^ d) < d) {
          e += (Integer.lowestOneBit(e) ^ b) + (b + t0);
        } else {
          d += Integer.rotateRight(e, seed & 31);
        }
      }
      // The two b terms cancel, leaving b = highestOneBit(seed); with seed 439047 that is 262144,
      // and from the second element on b keeps that value.
      b ^= Integer.highestOneBit(seed) ^ b;
      c = (e >> (t0 & 31)) - (e + d);
      a = d ^ Integer.reverseBytes(t0) ^ d - t0;
      out[i] = values[i] * (((Integer.rotateLeft(b, 31) ^ a ^ c) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
    }
    return out;
  }

  /**
   * Groups up to 32 mixed ints into 15 buckets keyed by a mixed slot.
   */
  public Map<Integer, List<Integer>> bucketInts(int[] values) {
    int a = seed;
    int b = 716445549;
    int c = Integer.bitCount(a) ^ 0x2ab4176d;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // reverse(a) ^ c is subtracted from a once per element before the slot is computed.
      a -= Integer.reverse(a) ^ c;
      for (int j = 0; j < 2; j++) {
        // The two passes add 4b to c in total.
        c += b + b;
      }
      int d = b - ((Integer.reverse(v) ^ c) + (c + c));
      int e = d - (((c | c) ^ c & 0x3c4) + (c - seed));
      b = e + (e - seed);
      // Masking with 0x7fffffff clears the sign, so % 15 gives 0..14; a masked value of 47 lands
      // in slot 2.
      int slot = ((Integer.rotateLeft(b, 15) ^ a ^ c) & 0x7fffffff) % 15;
      // Only slots that receive a value appear, in first-use order.
      List<Integer> list = buckets.get(slot);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(slot, list);
      }
      // The stored value is v ^ c, not v itself, and c changes with every element.
      list.add(v ^ c);
    }
    return buckets;
  }

  /**
   * Spreads up to 64 chars over 6 mixed counters.
   */
  public int[] charHistogram(String s) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x2ab41584;
    String inp = (s == null) ? "" : s;
    int n = Math.min(inp.length(), 64);
    int[] counts = new int[6];
    for (int i = 0; i < n; i++) {
      char ch = inp.charAt(i);
      int d = a + (b + seed);
      // The char enters only through its bit count and through (0x2ab41584 | ch) ^ 0x100.
      b = 716445060 - d + (Integer.bitCount(ch) ^ d ^ ((0x2ab41584 | ch) ^ 0x100));
      int e = d - (b + 716445060 ^ 0x98f279b8);
      for (int j = 0; j < 3; j++) {
        // Each pass assigns the same value, so e ends as (lowestOneBit(b) ^ 0x2ab41584) + seed *
        // 716445060.
        e = (Integer.lowestOneBit(b) ^ 0x2ab41584) + seed * 716445060;
      }
      a = e ^ 716445060 * b;
      for (int j = 0; j < 2; j++) {
        a ^= b >> (seed & 31);
      }
      // The index is 0..5 and each char adds (b & 3) + 1, from 1 to 4, so the counters together
      // total between n and 4n; "ab" adds 2 to 8.
      counts[((Integer.rotateLeft(716445060, 21) - b ^ a) & 0x7fffffff) % 6] += (b & 3) + 1;
    }
    return counts;
  }

  /**
   * Same length cap and output bounds as transformDoubles; a, b and c carry from one element to
   * the next.
   */
  public double[] weightDoubles(double[] values) {
    int a = seed;
    int b = 716445472;
    int c = Integer.bitCount(a) ^ 0x2ab41720;
    double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];
    for (int i = 0; i < out.length; i++) {
      int t0 = (int) Double.doubleToLongBits(values[i]);
      for (int j = 0; j < 4; j++) {
        // Four passes feed b into a and a back into b with wraparound.
        a += a * b;
        b = b * a ^ a + b;
      }
      int d = (a ^ c + a - (b >> (b & 31))) - b + (b - t0);
      a = d + (d - c ^ (d + d) * 543);
      // >>> binds before &, so the selector is (a >>> (a & 31)) & 3.
      switch (a >>> (a & 31) & 3) {
        case 0: b += Integer.reverseBytes(seed) ^ a; break;
        case 1: a ^= Integer.rotateRight(a, c & 31); break;
        case 2: a = (a ^ seed) - (Integer.reverse(seed) ^ b); break;
        default: c += b ^ b; break;
      }
      out[i] = values[i] * (((Integer.rotateLeft(b, 12) - c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
    }
    return out;
  }

  /**
   * Mixes up to 32 ints and insertion-sorts the results.
   */
  public int[] insertionSortMixed(int[] values, boolean descending) {
    int b = 716445884;
    int c = Integer.bitCount(seed) ^ 0x2ab418bc;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int d = b + b;
      int e = c + (c ^ v ^ c + v);
      // The first branch needs the wrapped product to equal b exactly.
      if ((d + b) * 541 == b) {
        int t = b ^ Integer.rotateRight(d, d & 31);
        b = t ^ t + t;
      } else {
        e -= e ^ d;
      }
      int f = e + (e + e) * 969;
      b += f * f;
      c = f - (b + d);
      for (int round = 2; round > 0; round--) {
        // d ^ d is zero, so the test is c != 0; the first branch runs unless c is 0.
        if ((d ^ d) != c) {
          b ^= c + c ^ Integer.rotateLeft(d, v & 31);
        } else {
          c ^= c * round ^ d + d;
        }
      }
      out[i] = Integer.rotateLeft(b, 24) ^ d ^ c;
    }
    // Insertion sort on the mixed values: for [3, 1, 2] ascending, key 1 shifts 3 right to give
    // [1, 3, 2], then key 2 shifts 3 right to give [1, 2, 3].
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j;
      // The strict comparison stops shifting at an equal value; descending swaps the test so
      // larger values move to the front.
      for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Groups up to 32 mixed ints into 6 buckets keyed by a mixed slot.
   */
  public Map<Integer, List<Integer>> groupInts(int[] values) {
    int a = seed;
    int b = 716445917;
    int c = Integer.reverse(a) ^ 0x2ab418dd;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // d is recomputed inside the loop below, so this value does not reach e.
      int d = c + Integer.rotateRight(a, a & 31) + (seed + a) * 757;
      int sh = v & 31;
      Integer.rotateLeft(a, sh);
      for (int j = 0; j < 3; j++) {
        // Each pass assigns the same value, so d ends as rotateLeft(b, b & 31) + (a with the bits
        // of 0x3a9 cleared).
        d = Integer.rotateLeft(b, b & 31) + ((a | a) ^ a & 0x3a9);
      }
      int e = Integer.rotateLeft(d, sh) + (a ^ Integer.lowestOneBit(d));
      c = d + ((Integer.reverse(e) ^ b) + b * b);
      a = e - ((b | b) ^ b & 0x2a6 ^ e + b);
      for (int round = 3; round > 0; round--) {
        // bitCount gives 0..32, so a negative c always passes this test.
        if ((Integer.bitCount(a) ^ c) < 2) {
          c ^= Integer.highestOneBit(v) ^ b;
        } else {
          b += Integer.lowestOneBit(seed) ^ c ^ a - round;
        }
      }
      // The masked value is non-negative, so % 6 yields slots 0..5.
      int slot = ((Integer.rotateLeft(b, 29) + c ^ a) & 0x7fffffff) % 6;
      List<Integer> list = groups.get(slot);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(slot, list);
      }
      // Values are stored XORed with c, the mixed state after this element.
      list.add(v ^ c);
    }
    return groups;
  }

  public byte[] mixBytes(byte[] data, int salt) {
    int a = salt ^ seed;
    int b = 716445703;
    int c = Integer.reverse(a) ^ 0x2ab41807;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      int[] t = new int[3];
      // byte is signed, so 0x80..0xFF arrive as -128..-1 and are sign-extended; bitCount((byte)
      // 0xFF) counts all 32 bits of -1.
      byte x = data[i];
      int d = Integer.bitCount(a) ^ c;
      c -= (c ^ x) - (b ^ d);
      a = d - x ^ c - x;
      b += Integer.rotateRight(a, b & 31);
      t[0] = (a | a) ^ a & 0x18f;
      t[1] = Integer.bitCount(x) ^ b;
      // t[2] is zero and lowestOneBit(0) is 0, so on that pass the b terms cancel and c is XORed
      // with reverse(seed) alone.
      t[2] = c - c;
      for (int j = 0; j < 3; j++) {
        c ^= Integer.reverse(seed) ^ b ^ (Integer.lowestOneBit(t[j]) ^ b);
      }
      // The cast keeps only the low 8 bits of the int.
      out[i] = (byte) (Integer.rotateLeft(b, 2) - c ^ a);
    }
    return out;
  }

  /**
   * Mixes up to 32 ints and selection-sorts the results.
   */
  public int[] selectionSortMixed(int[] values, boolean descending) {
    int a = seed;
    int b = 716445769;
    int c = Integer.bitCount(a) ^ 0x2ab41849;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int d = c ^ a ^ (seed ^ a);
      c = d - (a + a - (b + d)) ^ (Integer.bitCount(a) ^ a);
      // >>> binds before the comparison; a negative v gives a shift of v & 31, from 0 to 31.
      if (a >>> (v & 31) != v) {
        a = c - seed;
        c = a >> (c & 31) ^ b >> (b & 31);
      } else {
        b = Integer.rotateLeft(a, a & 31) + seed * c;
      }
      out[i] = Integer.rotateLeft(b, 26) ^ a ^ c;
    }
    // Selection sort: for [4, 2, 9] ascending, the first pass picks 2 and swaps it to give [2, 4,
    // 9], and the later passes leave it as is; a swap with itself leaves the array unchanged.
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        // The strict comparison keeps the earliest of equal extremes as best.
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int t = out[i];
      out[i] = out[best];
      out[best] = t;
    }
    return out;
  }

  /**
   * Counts trimmed strings tagged with a mixed hex suffix.
   */
  public Map<String, Integer> countSaltedKeys(String[] arr) {
    int a = seed;
    int b = 0x2ab415ff ^ Integer.reverseBytes(a);
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int h = (s == null) ? 0 : s.hashCode();
      int[] t = new int[3];
      // a * h wraps; d feeds the shift for t[0] and the mask for t[2].
      int d = a * h;
      a ^= (b + seed) * 7;
      t[0] = a >>> (d & 31);
      t[1] = b >>> (seed & 31);
      t[2] = (d | b) ^ b & 0x3cf;
      for (int j = 0; j < 3; j++) {
        // & binds before ^, so each pass adds (t[j] | a) ^ (a & 0x22d) ^ ((a | b) ^ (a & 0x3c7)).
        a += (t[j] | a) ^ a & 0x22d ^ ((a | b) ^ a & 0x3c7);
      }
      // The suffix is limited to "0".."1f" and mixes in h, so it depends on the string's hash as
      // well as the position.
      String key = (s == null ? "" : s.trim())
          + Integer.toHexString((Integer.rotateLeft((b + a) * 947 + h * a, 14) - b ^ a) & 31);
      int cnt = counts.getOrDefault(key, 0) + 1;
      counts.put(key, cnt);
    }
    return counts;
  }

  /**
   * Copies entries under keys made of prefix, key and a mixed hex suffix.
   */
  public Map<String, String> suffixEntries(Map<String, String> data, String prefix) {
    int a = seed;
    int b = 716445865;
    int c = Integer.bitCount(a) ^ 0x2ab418a9;
    Map<String, String> out = new LinkedHashMap<>();
    if (data == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> en : data.entrySet()) {
      String k = String.valueOf(en.getKey());
      int h = k.hashCode();
      for (int step = 2; step >= 0; step--) {
        // a - a cancels, so d is just b.
        int d = b + (a - a);
        // << binds before ^, so b gains rotateLeft(d, a & 31) ^ (c << step).
        b = d + (Integer.rotateLeft(d, a & 31) ^ c << (step & 31));
      }
      for (int j = 0; j < 3; j++) {
        if ((Integer.lowestOneBit(seed) ^ a) >= c) {
          c += a * b;
        } else {
          c -= c - seed + (seed + a);
        }
      }
      // The key's hash enters only here, through reverse(h) ^ c, so it shapes only this entry's
      // suffix.
      b = b - (Integer.reverse(h) ^ c) ^ a >> (c & 31) ^ (c + a) * 483 + (c + c) * 119;
      // A null value becomes "null", and a key collision keeps the later value.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(b, 13) - c ^ a), String.valueOf(en.getValue()));
    }
    return out;
  }

  /**
   * Copies entries under keys made of prefix, key and a mixed hex suffix.
   */
  public Map<String, String> tagEntries(Map<String, String> data, String prefix) {
    int a = seed;
    int b = 0x2ab4182d ^ Integer.reverse(a);
    Map<String, String> out = new LinkedHashMap<>();
    if (data == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> en : data.entrySet()) {
      String k = String.valueOf(en.getKey());
      // Nothing here reads k, so each suffix depends only on the entry's position and seed.
      int d = b + a - ((a | seed) ^ a & 0x196);
      if (d * seed > a) {
        a -= (a ^ seed) - (a >> (b & 31));
      } else {
        a += d - a;
      }
      // a ^ a is zero, so b = -((seed + a) * 617) with wraparound.
      b = (a ^ a) - (seed + a) * 617;
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(d, 19) + b ^ a), String.valueOf(en.getValue()));
    }
    return out;
  }

  /**
   * Mixes up to 32 ints and selection-sorts the results.
   */
  public int[] selectionSortScrambled(int[] values, boolean descending) {
    int a = seed;
    int b = 716445068;
    int c = Integer.reverse(a) ^ 0x2ab4158c;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      for (int j = 0; j < 3; j++) {
        // a ^ a is zero, so the test is a <= 0, choosing between the input-based term and
        // rotateLeft(b, j).
        c ^= (a ^ a) >= a ? (c + v) * 961 ^ c + c : Integer.rotateLeft(b, j & 31);
      }
      if (a + v != c) {
        // b ^ b cancels, so b becomes seed.
        b = seed ^ b ^ b;
      } else {
        c ^= b * c;
      }
      // >> is arithmetic, so a negative b fills from the left with ones.
      a = b >> (v & 31);
      c ^= c * c - (b ^ a);
      out[i] = Integer.rotateLeft(b, 16) ^ a ^ c;
    }
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int t = out[i];
      out[i] = out[best];
      out[best] = t;
    }
    return out;
  }

  /**
   * Each output depends on its own input and on the state left by all earlier inputs; a null array
   * gives an empty result and only 32 values are read.
   */
  public int[] scrambleInts(int[] values) {
    int a = seed;
    int b = 716445304;
    int c = Integer.bitCount(a) ^ 0x2ab41678;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      for (int j = 0; j < 2; j++) {
        b ^= Integer.highestOneBit(a);
      }
      int d = c - (Integer.reverse(a) ^ c ^ (seed ^ b));
      int sh = a & 31;
      int e;
      // The shift wraps, so the comparison is on the wrapped value of a << sh.
      if (a << sh <= d) {
        e = b + (b >> sh);
      } else {
        e = ((b | a) ^ b & 0xcf) - (b - a);
      }
      // d * v wraps and v's low five bits set the rotation.
      int f = Integer.rotateLeft(e, v & 31) + d * v;
      a = f ^ ((d | f) ^ d & 0x1ba) + (f >> (e & 31));
      b = e ^ (v + d) * 913;
      c = d ^ d - a;
      out[i] = Integer.rotateLeft(b, 10) ^ a ^ c;
    }
    return out;
  }

  /**
   * Folds up to 16x16 ints into a long.
   */
  public long foldMatrix(int[][] arr) {
    int a = seed;
    int b = 716445251;
    int c = Integer.reverse(a) ^ 0x2ab41643;
    int rows = (arr == null) ? 0 : Math.min(arr.length, 16);
    for (int x = 0; x < rows; x++) {
      int[] row = arr[x];
      if (row == null) {
        continue;
      }
      int len = Math.min(row.length, 16);
      for (int i = 0; i < len; i++) {
        int t = row[i];
        // Cells are read in row order, unlike hashMatrix and foldMatrixReversed.
        int d = Integer.rotateLeft(a, b & 31) ^ b;
        for (int j = 0; j < 2; j++) {
          if (a * seed <= c) {
            c = (Integer.reverseBytes(d) ^ a) + seed * a;
          } else {
            c ^= seed * a + c * a;
          }
        }
        int e = Integer.lowestOneBit(seed) ^ c;
        int f = a + (c ^ seed ^ e);
        // f - f cancels, so c = d * f + rotateLeft(f, t & 31).
        c = f - f + d * f + Integer.rotateLeft(f, t & 31);
        a = f - (Integer.rotateLeft(f, c & 31) ^ c + c);
        b = c - seed + d;
      }
    }
    // High word h, low word b unsigned.
    long h = Integer.rotateLeft(b, 11) + c ^ a;
    return (h << 32) ^ (b & 0xFFFFFFFFL);
  }

  /**
   * Hashes the salt and seed once per char of up to 64 chars; the char values are not used.
   */
  public int hashLengthWithSeed(String text, int salt) {
    int a = salt ^ seed;
    int b = 716445584;
    int c = Integer.reverseBytes(a) ^ 0x2ab41790;
    String s = (text == null) ? "" : text;
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      int d = a - ((b + c) * 777 - (Integer.bitCount(seed) ^ c));
      // c ^ c is zero, so the test is c >= 0.
      if ((c ^ c) <= c) {
        c = (b >> (d & 31)) - (Integer.bitCount(seed) ^ b);
      } else {
        b += c - c;
      }
      // The d terms cancel, so e equals b.
      int e = d - (d - b);
      a = e + (c * seed + (seed ^ c));
    }
    // An empty or null text returns the mix of the starting a, b and c.
    return Integer.rotateLeft(b, 5) + c ^ a;
  }

  /**
   * Folds up to 16x16 ints, each row read backwards, into a long.
   */
  public long foldMatrixReversed(int[][] arr) {
    int a = seed;
    int b = 716446003;
    int c = Integer.reverse(a) ^ 0x2ab41933;
    int rows = (arr == null) ? 0 : Math.min(arr.length, 16);
    for (int x = 0; x < rows; x++) {
      int[] row = arr[x];
      if (row == null) {
        continue;
      }
      int len = Math.min(row.length, 16);
      for (int i = 0; i < len; i++) {
        int t = row[len - 1 - i];
        // b is updated from a and c before each cell's value is used.
        b -= (b ^ a) - (c + a);
        int d = a - t * c;
        a = d - (seed * d + (d + c));
        Integer.rotateRight(c, b & 31);
        for (int j = 0; j < 2; j++) {
          // The two b terms cancel, so each pass does a ^= bitCount(a) ^ bitCount(c).
          a ^= Integer.bitCount(a) ^ b ^ (Integer.bitCount(c) ^ b);
        }
      }
    }
    // High word h, low word b unsigned.
    long h = Integer.rotateLeft(b, 19) ^ a ^ c;
    return (h << 32) ^ (b & 0xFFFFFFFFL);
  }

  /**
   * Groups up to 32 mixed ints into 6 buckets keyed by a mixed slot.
   */
  public Map<Integer, List<Integer>> partitionInts(int[] values) {
    int a = seed;
    int b = 716445443;
    int c = Integer.reverseBytes(a) ^ 0x2ab41703;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> parts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      a -= (seed | b) ^ b & 0x18;
      int d = c ^ Integer.rotateRight(b, c & 31);
      // d - d is zero, so c = d - (a + v) * 613.
      c = d - ((a + v) * 613 ^ d - d);
      int e = b - ((seed | a) ^ a & 0x16);
      b = e ^ (a + a) * 29 + (c - e);
      // The masked value is non-negative, so % 6 gives 0..5.
      int slot = ((Integer.rotateLeft(b, 20) - c ^ a) & 0x7fffffff) % 6;
      List<Integer> list = parts.get(slot);
      if (list == null) {
        list = new ArrayList<>();
        parts.put(slot, list);
      }
      // The stored value is v ^ c, with c taken after this element.
      list.add(v ^ c);
    }
    return parts;
  }

  /**
   * Only x ^ y enters the mix, so the result is symmetric and unchanged when both arguments are
   * XORed with the same value: (3, 5), (5, 3) and (6, 0) all give the same int.
   */
  public int combineInts(int x, int y) {
    int a = x ^ y ^ seed;
    int b = Integer.reverse(a) ^ 0x2ab4160d;
    for (int i = 0; i < 2; i++) {
      b ^= a;
    }
    // * binds before -, and & before ^, so c = 716445197 - ((a + b) * 475 + ((seed | a) ^ (a &
    // 0x118))).
    int c = 716445197 - ((a + b) * 475 + ((seed | a) ^ a & 0x118));
    int d = b + (Integer.reverseBytes(a) ^ a);
    // * and - bind before ^, so the result is (c * c) ^ (rotateLeft(c, 15) - (d - (((a + c) * 459)
    // ^ (d * c)))).
    return c * c ^ Integer.rotateLeft(c, 15) - (d - ((a + c) * 459 ^ d * c));
  }
}
