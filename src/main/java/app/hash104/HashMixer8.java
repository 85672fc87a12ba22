/*
 * Deterministic mixing routines over strings, ints, longs, byte, double and int arrays, token
 * arrays and string maps. Each method folds its input through local int registers that start from
 * the seed field and fixed constants. No method calls another in this class, and seed is read but
 * never written here, so for a fixed seed each method gives the same output for the same input;
 * scrambleInt also depends on what HashMixer13 returns. Input is capped at 64 chars for strings,
 * 32 entries for arrays and token lists, and 64 generated values, and a null input is treated as
 * empty. The mixed bits become printable chars, hex key suffixes, histogram buckets, sort keys,
 * gcd operands or packed longs.
 */
package app.hash104;

import app.hash13.HashMixer13;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mixer of hash-like routines.
 */
public final class HashMixer8 {
  /**
   * Mixing seed, read by every method at call time. It is public and mutable, so assigning it
   * changes all later results for the same inputs.
   */
  public int seed;
  public final long baseKey;

  /**
   * Every instance starts with the same seed, so two fresh instances begin from identical state.
   */
  public HashMixer8() {
    this.seed = 683875;
    this.baseKey = 885382894L;
  }

  /**
   * Emits one output char for each of the first 64 input chars, and a null or empty string gives
   * "". Each output depends on the current char and, through state and mm, on all earlier chars.
   */
  public String mixString(String s) {
    int state = seed;
    int mm = Integer.bitCount(state) ^ 0x34c5e0de;
    if (s == null) {
      s = "";
    }
    // Longer input is truncated, so two strings that share their first 64 chars give the same
    // result.
    int L = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < L; i++) {
      char c = s.charAt(i);
      // The input char enters only here, through state ^ c. The rest is carried state and
      // constants.
      int hh = (state ^ c) + (Integer.rotateLeft(state, 30) - (state + 885383390) * 335);
      for (int r = 0; r < 3; r++) {
        hh ^= (885383390 + mm) * 609 ^ hh * 885383390;
      }
      // mm is carried across iterations along with state, so it keeps earlier chars in play.
      mm -= (mm ^ 0x34c5e0de) + (mm ^ hh);
      state = hh ^ (Integer.reverse(hh) ^ hh);
      // & 63 keeps 0..63, and the +32 below maps that to char codes 32..95. For example, val 0
      // gives ' ', 33 gives 'A' and 63 gives '_'.
      int val = (Integer.rotateLeft(885383390, 31) ^ state ^ mm) & 63;
      char out = (char) (val + 32);
      sb.append(out);
    }
    return sb.toString();
  }

  /**
   * x, y and seed meet only through a = x ^ y ^ seed, so swapping x and y gives the same result
   * and only x ^ y matters.
   */
  public int mixPair(int x, int y) {
    int a = x ^ y ^ seed;
    int b = Integer.reverseBytes(a) ^ 0x34c5e289;
    int c = (885383817 >>> (a & 31)) + (b ^ a);
    int s = seed;
    // In Java & binds tighter than ^, so (c | a) ^ c & 0x3ad means (c | a) ^ (c & 0x3ad). The same
    // reading holds for the similar masked terms throughout the class.
    int d = (a ^ ((c | a) ^ c & 0x3ad)) - (c + s);
    // Minus binds tighter than ^, so this is b ^ (rotateRight(d, ...) - rotateLeft(c, ...)).
    int e = b ^ Integer.rotateRight(d, s & 31) - Integer.rotateLeft(c, seed & 31);
    int g;
    // c * c is a wrapping int product, so the test is on the overflowed value and either branch
    // can run for large c.
    if (c * c > c) {
      c -= (e ^ d) - (Integer.bitCount(e) ^ d);
      g = d ^ Integer.rotateLeft(e, c & 31) + (Integer.highestOneBit(seed) ^ c);
    } else {
      g = Integer.rotateLeft(c, c & 31);
    }
    int f = Integer.rotateRight(e, c & 31);
    // Rotation counts are masked with & 31, which matches the 0..31 range that Java uses for int
    // rotations.
    return g ^ Integer.rotateLeft(c, 1) + f;
  }

  /**
   * Has the same shape as mixString: one char in 32..95 per input char, at most 64 chars, with
   * null treated as "".
   */
  public String hashChars(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int k = 885383546;
    int h = reversed ^ 0x34c5e17a;
    if (s == null) {
      s = "";
    }
    int L = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < L; i++) {
      char c = s.charAt(i);
      int r = c & 31;
      int z;
      // The shift count r comes from the input char's low five bits, so chars that differ only
      // above bit 4 shift state by the same amount.
      if ((state << r) > c) {
        z = (state + h) * 143 >>> (seed & 31);
      } else {
        z = state - ((state + state) * 653 ^ (Integer.highestOneBit(seed) ^ state));
      }
      h = ((z | k) ^ z & 0x26f) + (h + c) * 735;
      for (int u = 0; u < 4; u++) {
        k += h >>> r;
        // This expands to h = z + (reverseBytes(z) ^ h), so each of the four passes rebuilds h
        // from z and the previous h.
        h -= h - z - (Integer.reverseBytes(z) ^ h);
      }
      k -= z - h;
      int w = (z ^ z - k) + c ^ h - h;
      state = h * h - (w + w) * 767;
      // The index is limited to 0..63 and shifted by 32, as in mixString.
      int idx = (Integer.rotateLeft(k, 5) + h ^ state) & 63;
      char out = (char) (idx + 32);
      sb.append(out);
    }
    return sb.toString();
  }

  /**
   * The caller's s enters only through a = s ^ seed. For example, passing s equal to seed starts a
   * at 0.
   */
  public int hashWithSeed(String str, int s) {
    int a = s ^ this.seed;
    int reversed = Integer.reverseBytes(a);
    int b = 885383198;
    int c = reversed ^ 0x34c5e01e;
    if (str == null)
      str = "";
    // Only the first 64 chars count. For an empty string the loop is skipped and the result comes
    // from the initial a, b and c alone.
    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = str.charAt(i);
      for (int k = 2; k >= 0; k--) {
        // The product may wrap, so the comparison with a is on the overflowed value.
        if ((this.seed + a) * 509 >= a) {
          b ^= c ^ a;
        } else {
          a -= ((a | k) ^ a & 0x108) - (a ^ a);
        }
      }
      int d = b ^ Integer.rotateLeft(c, this.seed & 31);
      for (int j = 0; j < 3; j++) {
        if ((a >> (j & 31)) >= 6) {
          c -= d + d + (d << (a & 31));
        } else {
          d -= a ^ c;
        }
      }
      c = Integer.rotateLeft(c, a & 31);
      // The char enters only here, as (ch | a) ^ (a & 0x3a). The other updates in the loop work on
      // carried registers.
      b = d - a - ((ch | a) ^ a & 0x3a);
    }
    return Integer.rotateLeft(b, 15) ^ a ^ c;
  }

  /**
   * The list length is count clamped to 0..64: -5 gives an empty list, 10 gives 10 entries and 200
   * gives 64. The unclamped count still enters the starting XOR with seed.
   */
  public List<Long> generateLongs(int count) {
    int s = this.seed ^ count;
    int reversed = Integer.reverse(s);
    int p = 885383532;
    int v = reversed ^ 0x34c5e16c;
    List<Long> out = new ArrayList<Long>();
    // Math.max runs before Math.min, so a negative count becomes 0 before the upper cap is
    // applied.
    int L = Math.min(64, Math.max(0, count));
    for (int i = 0; i < L; i++) {
      for (int r = 0; r < 3; r++) {
        if ((v >> (r & 31)) > p) {
          v = this.seed * p - Integer.rotateLeft(v, v & 31);
        } else {
          p = s * v + (v + v);
        }
      }
      int q = s + (p << (s & 31));
      int mix;
      switch ((v ^ v) & 3) {
      case 0:
        v -= ((q | v) ^ q & 0x103) - (q - p);
        break;
      case 1:
        p += v ^ i;
        break;
      case 2:
        mix = Integer.rotateLeft(v, this.seed & 31) ^ v - this.seed;
        p -= mix;
        break;
      case 3:
        mix = q - this.seed;
        p -= mix;
        break;
      default:
        v += (p + p) * 517;
      }
      s = q - (q ^ p);
      p ^= this.seed * p ^ v - i;
      // Masking with 0xFFFFFFFFL stops sign extension. For example, p = -1 gives low = 0xFFFFFFFF
      // and not all 64 bits set.
      long low = p & 0xFFFFFFFFL;
      int high = Integer.rotateLeft(p, 24) + v ^ s;
      // high fills the upper 32 bits and low the lower 32, so the low word of each entry equals
      // p's bits.
      long val = (((long) high) << 32) ^ low;
      out.add(val);
    }
    return out;
  }

  /**
   * Folds up to 32 longs into one long; a null or empty array gives a value built from the initial
   * registers only. Each long is reduced to an int by Long.hashCode, its upper and lower halves
   * XORed, so longs with equal hash codes contribute identically.
   */
  public long foldLongs(long[] arr) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int k = 885383124;
    int h = reversed ^ 0x34c5dfd4;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[i];
      int x = Long.hashCode(v);
      for (int r = 0; r < 2; r++) {
        // The comparison is signed, so a negative mix always takes the second branch.
        if (((state | h) ^ state & 0xab) > k) {
          k -= k + state + ((k | h) ^ k & 0x2a4);
        } else {
          h -= h * state - (state + k);
        }
      }
      state -= (k + x) * 109;
      h -= (k + state) * 69 - Integer.rotateLeft(state, k & 31);
      k += (Integer.bitCount(x) ^ h) + (state + state);
    }
    int high = Integer.rotateLeft(k, 18) - h ^ state;
    // The upper word comes from high and the lower word is k, masked so that a negative k does not
    // spill into the upper half.
    return ((long) high << 32) ^ (k & 0xFFFFFFFFL);
  }

  /**
   * As in mixPair, x and y meet only through x ^ y ^ seed, so the result is symmetric in x and y.
   */
  public int combineInts(int x, int y) {
    int a = x ^ y ^ this.seed;
    int reversed = Integer.reverseBytes(a);
    int k = 885383248;
    int b = reversed ^ 0x34c5e050;
    if ((b ^ b) == a) {
      k = b - b;
      b += (a + a) * 417;
    } else {
      a ^= a * 885383248;
    }
    int c = b ^ (k ^ k) - ((k | b) ^ k & 0x12);
    int t = a + (Integer.lowestOneBit(a) ^ k);
    int u = k + seed * t;
    // Each of the four rounds either XORs or adds into t, depending on whether shifting t left by
    // u & 31 bits lowers its signed value.
    for (int r = 0; r < 4; r++) {
      if (t << (u & 31) < t) {
        t ^= Integer.reverseBytes(c) ^ u;
      } else {
        t += seed + u + (u + u) * 763;
      }
    }
    // Minus binds tighter than ^, so the final term is rotateLeft(...) - c.
    return t ^ Integer.rotateLeft(u - seed * u, 6) - c;
  }

  /**
   * Splits the first 64 chars into consecutive chunks whose concatenation equals that prefix.
   * Where the chunks break comes from the mixed state, not from the text, and a null or empty
   * string gives a zero-length array.
   */
  public String[] splitChunks(String str) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int k = 885383414;
    int h = reversed ^ 0x34c5e0f6;
    if (str == null)
      str = "";
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int hb = Integer.highestOneBit(seed) ^ state;
      int m = state + (Integer.rotateRight(h, k & 31) ^ hb);
      Integer.rotateLeft(m, seed & 31);
      k = h - h ^ ((seed | m) ^ m & 0x254);
      h += m - h;
      for (int r = 0; r < 4; r++) {
        if (((k | h) ^ k & 0x2eb) <= k) {
          k = h ^ c;
        } else {
          h += m + k - (m >> (seed & 31));
        }
      }
      state = m - (k >>> (c & 31));
      switch (((k | state) ^ k & 0xce) & 3) {
      case 0:
        state -= seed ^ h ^ (h ^ h);
        break;
      case 1:
        h -= (Integer.lowestOneBit(c) ^ h) + (state + k) * 519;
        break;
      default:
        k += h << (state & 31) ^ ((k | c) ^ k & 0xc0);
      }
      cur.append(c);
      // 6 is binary 110, so a chunk closes after the current char when bits 1 and 2 of the mix are
      // both zero; bit 0 is ignored.
      if ((6 & (Integer.rotateLeft(k, 6) ^ state ^ h)) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Chars not closed by a boundary become the last chunk. A chunk is added only after a char has
    // been appended, so no chunk is ever empty.
    if (cur.length() > 0)
      out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * The inputs reach the result only through reverse(y ^ x ^ seed), so computeMix(x, y) equals
   * computeMix(y, x).
   */
  public int computeMix(int x, int y) {
    int reversed = Integer.reverse(y ^ x ^ seed);
    int k = 885383372;
    int a = reversed ^ 0x34c5e0cc;
    int b = a >>> 12;
    // (0x34c5e0cc | b) ^ 0xcc is evaluated first, then added to 2a, and then a is added once more.
    int c = a + (a + a + ((0x34c5e0cc | b) ^ 0xcc));
    int t = c + c;
    Integer.highestOneBit(x);
    for (int i = 0; i < 4; i++) {
      k ^= t - b * c;
    }
    int e = Integer.reverseBytes(b) ^ b ^ Integer.rotateLeft(c, c & 31);
    return b ^ Integer.rotateLeft(k * b ^ k, 31) - e;
  }

  /**
   * Counts the first 32 tokens under derived keys: the trimmed token plus a hex suffix from the
   * running mix. A LinkedHashMap keeps keys in first-seen order, and a null token contributes an
   * empty prefix and hash 0.
   */
  public Map<String, Integer> countTokens(String[] tokens) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int k = 885383012;
    int h = reversed ^ 0x34c5df64;
    int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String t = tokens[i];
      int x = (t == null) ? 0 : t.hashCode();
      int p = h + ((state << (k & 31)) + (h ^ k));
      int q = state - (state ^ x);
      state = q - (q + k) * 563;
      k -= p >>> (state & 31);
      int w = p - (state >>> (p & 31) ^ (Integer.bitCount(seed) ^ k));
      h = w ^ x * w - (w - k);
      // & 31 keeps 0..31, so the suffix runs from "0" to "1f"; for example, 26 gives "1a". The
      // suffix follows the running state, so a repeated token can land under different keys, and
      // different tokens can collide: "a" with suffix "10" and "a1" with suffix "0" both give
      // "a10".
      String key = Integer.toHexString((Integer.rotateLeft(k, 10) ^ state ^ h) & 31);
      // Only the key text is trimmed. The hash x above uses the untrimmed token, so " a" and "a"
      // share a prefix but mix differently.
      String prefix = (tokens[i] == null) ? "" : tokens[i].trim();
      key = prefix + key;
      Integer c = counts.get(key);
      // A key seen for the first time gets 1, and each later hit adds 1.
      counts.put(key, (c == null) ? 1 : c + 1);
    }
    return counts;
  }

  /**
   * Returns min(length, 32) bytes, one per input byte, and a null array gives an empty result. The
   * call seed s enters only through z = s ^ seed.
   */
  public byte[] transformBytes(byte[] data, int s) {
    int z = s ^ seed;
    int reversed = Integer.reverseBytes(z);
    int k = 885383553;
    int h = reversed ^ 0x34c5e181;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int p = h + (k << (k & 31) ^ Integer.rotateRight(z, seed & 31));
      int q = k + (Integer.reverse(seed) ^ z ^ k - z);
      int t = q ^ q >>> (q & 31);
      // reverseBytes(z) ^ t is compared as a signed int against p, so sign bits decide many cases.
      if ((Integer.reverseBytes(z) ^ t) >= p) {
        h = p - (p >>> (b & 31));
        t -= Integer.rotateLeft(t, seed & 31);
      } else {
        h = p + (((p | t) ^ p & 0x110) + (b + z) * 323);
      }
      // rotateLeft(z, z & 31) & 3 takes the low two bits: 0 or 1 pick a case, and 2 or 3 fall to
      // the default.
      switch (Integer.rotateLeft(z, z & 31) & 3) {
      case 0:
        z -= Integer.highestOneBit(h) ^ z ^ (t - t);
        break;
      case 1:
        z -= (t | t) ^ t & 0xcc;
        break;
      default:
        h ^= Integer.reverse(t) ^ t;
      }
      k = (t + h) * 441;
      z += Integer.rotateRight(h, h & 31);
      // The narrowing cast keeps only the low 8 bits of the int mix.
      out[i] = (byte) (Integer.rotateLeft(k, 24) - h ^ z);
    }
    return out;
  }

  /**
   * Starts from the value that HashMixer13's mixIntTwo returns for x, with a fresh HashMixer13
   * built on each call, and then mixes that value with seed.
   */
  public int scrambleInt(int x) {
    int m = new HashMixer13().mixIntTwo(x);
    int a = seed ^ m;
    int bits = Integer.bitCount(a);
    int t = 885383512;
    // bits is at most 32, so b starts as a small number XORed with the constant, minus a fixed
    // offset.
    int b = (bits ^ 0x34c5e158) - 885383512;
    for (int i = 0; i < 2; i++) {
      t -= b >>> (m & 31) ^ (b + m) * 271;
      b ^= (a | b) ^ a & 0x1d7 ^ (Integer.lowestOneBit(seed) ^ b);
    }
    // These four derived values are used below only as shift counts, through & 31.
    int[] arr = new int[] { Integer.highestOneBit(t) ^ t, t + a, b ^ t, Integer.lowestOneBit(a) ^ a };
    for (int i = 0; i < 4; i++) {
      // Each step shifts b left by 0..31 bits, which drops its high bits, and then adds seed ^ t.
      b = (b << (arr[i] & 31)) + (seed ^ t);
    }
    int c = (a ^ Integer.rotateRight(b, a & 31) + (b - b)) - (b * b - ((m | t) ^ t & 0x1a));
    return Integer.rotateLeft(t, 11) + b ^ c;
  }

  /**
   * Same input and output shape as transformBytes: up to 32 output bytes, an empty array for null,
   * and s entering as s ^ seed.
   */
  public byte[] encodeBytes(byte[] data, int s) {
    int z = s ^ this.seed;
    int reversed = Integer.reverseBytes(z);
    int k = 885383367;
    int h = reversed ^ 0x34c5e0c7;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int t = k ^ (seed + k) * 125;
      z = (z ^ k << (z & 31)) + ((t ^ t) + ((t | t) ^ t & 0x2dc));
      int r = t & 31;
      // Shift binds tighter than &, so this is (h >> r) & 3: 0 and 1 pick their cases, and 2 or 3
      // go to the default.
      switch (h >> r & 3) {
      case 0:
        t += z * h;
        break;
      case 1:
        z ^= (h << (b & 31)) - z * z;
        break;
      default:
        t ^= z - t + Integer.rotateLeft(z, r);
      }
      int w = h ^ (Integer.highestOneBit(z) ^ z);
      // (t + t) * 441 wraps, so the comparison with w is on the overflowed product.
      if ((t + t) * 441 > w) {
        h = (w ^ (w ^ b ^ t * seed)) + (Integer.lowestOneBit(seed) ^ z);
      } else {
        h = w ^ (seed + w) * 829;
      }
      k = t - (t - b ^ (Integer.bitCount(t) ^ h));
      // Only the low 8 bits of the mix are stored for each input byte.
      out[i] = (byte) (Integer.rotateLeft(k, 31) ^ z ^ h);
    }
    return out;
  }

  /**
   * Uses the same trimmed-token-plus-hex-suffix counting as countTokens. Here h starts from the
   * bit count of seed, and the running mix is different.
   */
  public Map<String, Integer> countTokensSalted(String[] tokens) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int k = 885383279;
    int h = bits ^ 0x34c5e06f;
    int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String t = tokens[i];
      int x = (t == null) ? 0 : t.hashCode();
      int p = k ^ state - x;
      int q = h ^ ((seed | p) ^ p & 0x92 ^ h + p);
      k = p ^ (p ^ p) - (Integer.reverseBytes(q) ^ p);
      int sd = seed;
      // (k * sd) & 3 selects a case by the low two bits of the wrapping product.
      switch (k * sd & 3) {
      case 0:
        q ^= Integer.lowestOneBit(state) ^ q;
        break;
      case 1:
        k -= state * x;
        break;
      case 2:
        k ^= Integer.rotateLeft(q, sd & 31) + k * x;
        break;
      case 3:
        q = state | state;
        q ^= state & 0x3bf;
        break;
      default:
        q ^= Integer.rotateLeft(q, state & 31) + k * q;
      }
      h = q - (seed + q ^ state >>> (x & 31));
      state += ((x | state) ^ state & 0x2f4) + k * k;
      // Minus binds first, so the suffix is ((rotateLeft(k, 10) - h) ^ state) & 31, which gives
      // "0" to "1f".
      String key = Integer.toHexString((Integer.rotateLeft(k, 10) - h ^ state) & 31);
      String prefix = (tokens[i] == null) ? "" : tokens[i].trim();
      key = prefix + key;
      Integer c = counts.get(key);
      counts.put(key, (c == null) ? 1 : c + 1);
    }
    return counts;
  }

  /**
   * z depends on x only through x ^ y, but x also enters directly through x * a and x & 31, so
   * swapping x and y can change the result.
   */
  public int mixTwo(int x, int y) {
    int z = y ^ x ^ this.seed;
    int reversed = Integer.reverse(z);
    int k = 885382932;
    int a = (reversed ^ 0x34c5df14) - (z ^ z);
    int b = z - (z * z ^ 885382932 * z);
    // a + 885382932 can wrap, so this branch also depends on overflow.
    if (a + 885382932 >= 14) {
      int t = 885382932 - (x * a + (Integer.bitCount(a) ^ 0x34c5df14));
      k = t ^ (t ^ a);
    } else {
      b -= Integer.rotateRight(885382932, x & 31);
    }
    int c = (Integer.lowestOneBit(b) ^ k) - (a + a) * 209;
    int d = c + c - (b + c);
    int e = d + (d ^ c);
    int f = (e + c) * 119 ^ Integer.rotateRight(c, e & 31);
    return Integer.rotateLeft(c, 25) + ((d | c) ^ d & 0x72) ^ f;
  }

  public int mixSingle(int x) {
    // b = seed ^ m, with m = seed ^ x, works out to x because seed cancels.
    int m = seed ^ x;
    Integer.reverse(m);
    int b = seed ^ m;
    // low is x with its lowest set bit cleared. For example, x = 12 (binary 1100) gives 8, and x =
    // 0 gives 0.
    int low = Integer.lowestOneBit(x) ^ b;
    int k = 885383627;
    // The first branch runs only when x with its lowest set bit cleared equals seed ^ x.
    if (low == m) {
      b += ((b | b) ^ b & 0x1fc) - Integer.rotateLeft(885383627, b & 31);
      m -= b >> (m & 31);
    } else {
      k = 885383627 - (b >> 11);
    }
    int c = k - ((k + seed) * 453 + (b << (k & 31)));
    int d = b ^ (c >>> (seed & 31)) - ((b | seed) ^ b & 0x1ed);
    int e = d + (x * m ^ Integer.rotateLeft(d, seed & 31));
    return Integer.rotateLeft(c, 3) + e ^ m;
  }

  /**
   * z ^ (z ^ seed) cancels to seed, so c is seed. x reaches the result through h, which is built
   * from z, and again at u - x.
   */
  public int mixWithTable(int x, int y) {
    int z = y ^ x ^ seed;
    int reversed = Integer.reverseBytes(z);
    int k = 885383193;
    int h = reversed ^ 0x34c5e019;
    int c = z ^ (z ^ seed);
    int r = h + ((c + 885383193) * 821 + h * h);
    int u = r - seed * r;
    int w = u - x ^ c;
    for (int i = 0; i < 2; i++) {
      // k roughly doubles each round, so it gets wrapping growth plus seed and the reversed-seed
      // XOR with w.
      k += k + seed - (Integer.reverse(seed) ^ w);
      w ^= k ^ u;
    }
    return w ^ Integer.rotateLeft(k, 29) ^ u;
  }

  /**
   * The count is clamped to 0..64 entries as in generateLongs, with the raw count folded into b.
   */
  public List<Long> generateSequence(int count) {
    int b = seed ^ count;
    int reversed = Integer.reverseBytes(b);
    int p = 885382931;
    int c = reversed ^ 0x34c5df13;
    List<Long> res = new ArrayList<>();
    int L = Math.min(64, Math.max(0, count));
    for (int i = 0; i < L; i++) {
      for (int j = 4; j > 0; j--) {
        // p + (b - p) equals b under wrapping arithmetic, so after the last pass (j = 1) p is b +
        // b. For example, b = 5 leaves p = 10.
        int tmp = p + (b - p);
        p = tmp + (tmp + (j - 1));
      }
      int d = c ^ ((c | p) ^ c & 0x7e);
      p -= b * p - (d + d) * 569;
      // d >> (d & 31) is an arithmetic shift, so a negative d stays negative.
      c = (d >> (d & 31)) + (d + i) * 871;
      int highBits = Integer.rotateLeft(p, 7) + c ^ b;
      long high = ((long) highBits) << 32;
      long low = p & 0xFFFFFFFFL;
      res.add(high ^ low);
    }
    return res;
  }

  public int mixValue(int x) {
    // Here a depends on x only through the popcount of seed ^ x (0..32). x enters again in the
    // shift below and in case 1.
    int a = Integer.bitCount(this.seed ^ x) ^ 0x34c5defd;
    int b = a >>> (this.seed & 31);
    int c = a * a - (b << (x & 31));
    // The constant is negative, so highestOneBit returns Integer.MIN_VALUE, which is only the sign
    // bit.
    int d = b ^ (Integer.highestOneBit(-1890051852) ^ c ^ (b ^ b));
    int s = this.seed;
    // e is d - d, which is zero, so f is -1890051852 - seed.
    int e = d - d;
    int f = -1890051852 - s + e;
    switch ((f ^ s) & 3) {
    case 0:
      c = (c << (c & 31)) - (s + d);
      break;
    case 1:
      d += ((d | d) ^ d & 0x168) - (f - x);
      break;
    case 2:
      c = e ^ ((d | s) ^ d & 0xe8);
      break;
    default:
      c ^= Integer.rotateRight(d, f & 31);
    }
    int tmp = c * f;
    int result;
    // c * f wraps, so the branch compares the overflowed product with f.
    if (tmp != f) {
      d -= tmp;
      result = f * d ^ c;
    } else {
      result = c - (Integer.rotateLeft(d, this.seed & 31) - (c - this.seed));
    }
    // The + is evaluated before ^, so the result is d ^ (rotateLeft(f, 7) + result).
    return d ^ Integer.rotateLeft(f, 7) + result;
  }

  /**
   * Computes the gcd of two positive longs built from |x| and |y| plus the low bytes of the mixed
   * f and k, then XORs it with a further mix.
   */
  public long hashPair(int x, int y) {
    int z = x ^ y ^ seed;
    int reversed = Integer.reverseBytes(z);
    int k = 885383789;
    int a = reversed ^ 0x34c5e26d;
    int b = a - ((Integer.reverseBytes(z) ^ z) + (a - seed));
    int c = z ^ (885383789 >> (b & 31)) - b * b;
    int d = c + ((Integer.reverseBytes(c) ^ 0x34c5e26d)
        + Integer.rotateRight(885383789, b + (((b | b) ^ b & 0xd9) - (c + c)) & 31));
    int r = x & 31;
    int e = Integer.rotateLeft(885383789, r) - Integer.rotateRight(d, 13);
    if ((e + 885383789) * 461 == 885383789) {
      k = ((d | x) ^ d & 0x372) - Integer.rotateLeft(e, d & 31);
    } else {
      e -= (Integer.highestOneBit(seed) ^ e) + Integer.rotateLeft(d, r);
    }
    int f = d + (d + e + (seed + e) * 651);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1 and
    // a non-negative byte keeps a1 and b1 at least 1, so the loop never divides by zero and ends
    // with a result of at least 1.
    long a1 = Math.abs((long) x) + (f & 0xFFL) + 1;
    long b1 = Math.abs((long) y) + (k & 0xFFL) + 1;
    long result = a1;
    // Euclid's algorithm
    while (b1 != 0) {
      // Each pass turns (result, b1) into (b1, result % b1). For example, (10, 6) goes to (6, 4),
      // then (4, 2), then (2, 0), leaving 2.
      long tmp = result;
      result = b1;
      b1 = tmp % result;
    }
    // This parses as f ^ (rotateLeft(k, 23) - e). It is computed as an int and widened, so a
    // negative value sets all upper 32 bits of h.
    long h = f ^ Integer.rotateLeft(k, 23) - e;
    return result ^ h;
  }

  /**
   * Returns min(length, 32) derived values, not the inputs themselves, sorted in a new array; arr
   * itself is left unchanged.
   */
  public int[] sortInts(int[] arr, boolean descending) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int k = 885383013;
    int h = reversed ^ 0x34c5df65;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] a = new int[n];
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int p = state ^ (seed ^ k);
      for (int j = 0; j < 1; j++) {
        if (k >>> (h & 31) >= h) {
          h -= seed ^ k;
        } else {
          p -= p + h;
        }
      }
      int q = p - seed + (Integer.reverse(k) ^ p);
      int r;
      // The >>> makes this an unsigned shift, but the comparison with q is signed.
      if (p >>> (h & 31) <= q) {
        h -= seed * h;
        r = p + ((q ^ x) + (p - x));
      } else {
        r = p ^ (p ^ h);
      }
      k = q - (h >> (q & 31));
      state = r ^ h * r + ((r | k) ^ r & 0x2c0);
      // Each sort key depends on all earlier elements through k, h and state.
      a[i] = Integer.rotateLeft(k, 8) + h ^ state;
    }
    // Selection sort: each position takes the smallest remaining value, or the largest when
    // descending. The strict comparison keeps the earliest of equal values, and 32 elements need
    // at most 496 comparisons. For example, ascending [5, 2, 9] picks index 1 at i = 0 and gives
    // [2, 5, 9].
    for (int i = 0; i < n; i++) {
      int idx = i;
      for (int j = i + 1; j < n; j++) {
        boolean swap = descending ? a[j] > a[idx] : a[j] < a[idx];
        if (swap)
          idx = j;
      }
      int t = a[i];
      a[i] = a[idx];
      a[idx] = t;
    }
    return a;
  }

  /**
   * Builds a new map whose keys are prefix + key + a hex mix. String.valueOf turns a null key or
   * value into "null". A null map gives an empty map, and a null prefix is treated as "".
   */
  public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int k = 885383412;
    int h = reversed ^ 0x34c5e0f4;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (in == null)
      return out;
    if (prefix == null)
      prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      String key = String.valueOf(e.getKey());
      int x = key.hashCode();
      for (int i = 0; i < 4; i++) {
        // The comparison is signed, so the rotated k is compared with h including its sign.
        if (Integer.rotateLeft(k, seed & 31) < h) {
          k -= h - k - (state ^ x);
        } else {
          h = (k | k) ^ k & 0x241;
        }
      }
      int t = state + h;
      k = (state | state) ^ state & 0xf9 ^ t;
      h -= t;
      for (int i = 0; i < 2; i++) {
        k += Integer.rotateLeft(state, h & 31);
      }
      // toHexString of an unmasked int gives 1 to 8 lowercase digits, and negatives appear in
      // two's complement; for example, -1 gives "ffffffff".
      String mapped = prefix + key + Integer.toHexString(Integer.rotateLeft(k, 18) + h ^ state);
      // Two input keys can produce the same mapped key. The later value then overwrites the
      // earlier one, and the key keeps the position where it was first inserted.
      out.put(mapped, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Scans the first 32 elements and returns the index of the last one whose mix equals target, or
   * -1 when none does or arr is null.
   */
  public int findIndex(int[] arr, int target) {
    int h = seed ^ target;
    int k = 0x34c5df82 ^ Integer.bitCount(h);
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int[] t = new int[4];
      int v = arr[i];
      int w = Integer.rotateRight(k, v & 31) + ((h | k) ^ h & 0x361);
      t[0] = h * w;
      t[1] = Integer.rotateRight(h, w & 31);
      t[2] = w * w;
      t[3] = Integer.lowestOneBit(v) ^ w;
      for (int j = 0; j < 4; j++)
        w = t[j] + k;
      int p = h ^ ((k | k) ^ k & 0x37);
      h = p + p * p;
      // target is compared with the mixed value, not with arr[i], and each later match overwrites
      // idx.
      if ((Integer.rotateLeft(w - (v + k), 6) + k ^ h) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Has the same contract as prefixKeys (prefix, original key and hex suffix; values as strings;
   * null handling) but a different mix, so the suffixes differ.
   */
  public Map<String, String> prefixKeysHashed(Map<String, String> in, String prefix) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int k = 885383231;
    int h = bits ^ 0x34c5e03f;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (in == null)
      return out;
    if (prefix == null)
      prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      String key = String.valueOf(e.getKey());
      int x = key.hashCode();
      int p = ((state ^ (h + state) * 783 - (state - state)) + x) * 323;
      int q = p - x - k * this.seed;
      int r = x & 31;
      for (int i = 0; i < 4; i++) {
        q += (h + q) * 663 ^ (q ^ p);
      }
      int w = q ^ q + x + ((q | x) ^ q & 0x10f);
      int m;
      // w * h wraps, so this equality is on the overflowed product.
      if (w * h == p) {
        h ^= h >> r;
        m = h * p + (p + p);
      } else {
        m = Integer.reverseBytes(x) ^ h ^ (Integer.reverse(p) ^ p);
      }
      state = p ^ m;
      k = Integer.rotateLeft(state, state & 31) + (state - this.seed) ^ w;
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 6) ^ state ^ h), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Spreads the first 64 chars over 3 buckets, reading them from last to first. Each char adds
   * 1..4, so the bucket total lies between L and 4L; 10 chars give a total of 10 to 40, and an
   * empty string gives {0, 0, 0}.
   */
  public int[] histogramChars(String s) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int k = 885383185;
    int h = reversed ^ 0x34c5e011;
    if (s == null) {
      s = "";
    }
    int L = Math.min(s.length(), 64);
    int[] hist = new int[3];
    for (int i = 0; i < L; i++) {
      // Only the char's low five bits are used, here as a rotation and shift count.
      int r = s.charAt(L - 1 - i) & 31;
      int v = state - (Integer.rotateLeft(h, r) ^ (Integer.reverse(this.seed) ^ h));
      Integer.bitCount(v);
      for (int t = 0; t < 3; t++) {
        k = Integer.rotateRight(h, h & 31);
      }
      k ^= (v | h) ^ v & 0xa9;
      for (int t = 2; t >= 0; t--) {
        v += v >> r;
        h += Integer.highestOneBit(t) ^ h ^ v * v;
      }
      int w = v - (h ^ k);
      int sd = this.seed;
      h += k * sd - h * sd;
      state = w + sd * k;
      int idx = Integer.rotateLeft(k, 13) - h ^ state;
      // Clearing the sign bit makes the index non-negative before %. For example, -1 becomes
      // 2147483647, which % 3 gives 1.
      int bucket = (idx & 0x7FFFFFFF) % hist.length;
      // (h & 3) + 1 is always 1..4.
      hist[bucket] = hist[bucket] + (h & 3) + 1;
    }
    return hist;
  }

  public long mixLongPair(int x, int y) {
    int h = x ^ y ^ seed;
    int k = Integer.reverse(h) ^ 0x34c5e062;
    int s = seed;
    // >>> binds tighter than &, so (h >>> (s & 31)) & 3 picks one of four cases.
    switch (h >>> (s & 31) & 3) {
    case 0:
      k += Integer.rotateRight(885383266, 2);
      break;
    case 1:
      h += s + 885383266;
      break;
    case 2:
      k += 885383266 + k;
      break;
    case 3:
      k += h - 885383266;
      break;
    default:
      k = (h + x) * 781;
    }
    int i = 0;
    while (i < 3) {
      h -= Integer.rotateRight(885383266, seed & 31) ^ 885383266 + k;
      // A fixed step is added in each of the three passes, with wrapping.
      k += 497379636;
      i++;
    }
    int m = 0x34c5e062 ^ (k * h ^ (0x34c5e062 | k));
    int p = h ^ (h + m) * 805 - ((m | h) ^ m & 0x325);
    int q = m + (Integer.rotateLeft(k, x & 31) + Integer.rotateRight(k, p & 31));
    // As in hashPair, both gcd operands are at least 1, so the loop always ends.
    long a1 = Math.abs((long) x) + (p & 0xFFL) + 1;
    long b1 = Math.abs((long) y) + (q & 0xFFL) + 1;
    long result = a1;
    // Euclid's algorithm
    while (b1 != 0) {
      long tmp = result;
      result = b1;
      b1 = tmp % result;
    }
    // The gcd is XORed with p ^ (rotateLeft(q, 29) - k), widened with sign extension.
    return result ^ (p ^ Integer.rotateLeft(q, 29) - k);
  }

  /**
   * Uses the same counting scheme as countTokens. The per-token hash also drives a data-dependent
   * rotation of state by x & 31.
   */
  public Map<String, Integer> countTrimmedTokens(String[] tokens) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int k = 885383637;
    int h = reversed ^ 0x34c5e1d5;
    int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String t = tokens[i];
      int x = (t == null) ? 0 : t.hashCode();
      h = h - (state + state) * 157 + (Integer.reverse(x) ^ k);
      int p = (state >> (k & 31)) + ((this.seed | h) ^ h & 0x3d3);
      int r = x & 31;
      state = Integer.rotateRight(state, r) ^ (state ^ h);
      // Only the low two bits matter: 0, 1 and 2 pick their cases, and 3 goes to the default.
      switch ((Integer.reverseBytes(p) ^ state) & 3) {
      case 0:
        p -= state - h;
        break;
      case 1:
        h += p ^ h;
        break;
      case 2:
        state += (p | h) ^ p & 3;
        break;
      default:
        h = state * x + Integer.rotateLeft(h, r);
      }
      k = p ^ (x + h) * 31;
      String key = Integer.toHexString((Integer.rotateLeft(k, 18) - h ^ state) & 31);
      String prefix = (tokens[i] == null) ? "" : tokens[i].trim();
      key = prefix + key;
      Integer c = counts.get(key);
      counts.put(key, (c == null) ? 1 : c + 1);
    }
    return counts;
  }

  /**
   * Spreads the first 64 chars over 4 buckets, last to first, adding (k & 3) + 1, which is 1..4,
   * each time. A null or empty string gives all zeros.
   */
  public int[] bucketChars(String s) {
    int state = this.seed;
    int k = 0x34c5e06b ^ Integer.reverseBytes(state);
    if (s == null) {
      s = "";
    }
    int L = Math.min(s.length(), 64);
    int[] hist = new int[4];
    for (int i = 0; i < L; i++) {
      char c = s.charAt(L - 1 - i);
      state -= (state | c) ^ state & 0x16b;
      for (int r = 0; r < 4; r++) {
        k = k - k + (k - state);
      }
      int t = (k ^ c) * state;
      k ^= t - c + (Integer.reverse(this.seed) ^ t);
      for (int j = 0; j < 2; j++) {
        if (((this.seed | t) ^ t & 0x365) < 9) {
          k -= (t | k) ^ t & 0x15;
        } else {
          t -= Integer.reverse(state) ^ t;
        }
      }
      int idx = Integer.rotateLeft(t, 4) - k ^ state;
      // For example, idx -1 masks to 2147483647, which % 4 gives 3.
      int bucket = (idx & 0x7FFFFFFF) % hist.length;
      hist[bucket] = hist[bucket] + (k & 3) + 1;
    }
    return hist;
  }

  /**
   * Scales each of the first 32 values by numer / denom, with numer in 1..128 and denom at least
   * 1. A new array is returned, NaN stays NaN, and for example v = 2.0, numer = 5, h = -9 gives
   * 2.0 * 5 / 10 = 1.0.
   */
  public double[] scaleDoubles(double[] vals) {
    int state = seed;
    int h = Integer.reverse(state) ^ 0x34c5e1c7;
    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(vals[i]);
      int t = h + (Integer.rotateRight(885383623, state & 31) ^ Integer.rotateLeft(h, seed & 31));
      h = t + ((state + t) * 373 ^ (Integer.reverseBytes(state) ^ t));
      for (int j = 0; j < 1; j++) {
        if (state + state <= 6) {
          state += Integer.highestOneBit(seed) ^ state;
        } else {
          h += 885383623 - seed;
        }
      }
      state -= h + state ^ Integer.rotateRight(state, seed & 31);
      // The cast to double comes before Math.abs, so h = Integer.MIN_VALUE gives 2147483648.0 and
      // not a negative value.
      double denom = 1.0 + Math.abs((double) h);
      // & 127 limits the mixed term to 0..127, so numer lies in 1..128.
      double numer = 1.0 + ((Integer.rotateLeft(885383623, 1) - h ^ state) & 127);
      out[i] = vals[i] * numer / denom;
    }
    return out;
  }

  /**
   * Walks the first 64 chars from index n - 1 back to 0, so the same chars in a different order
   * usually give a different result. s enters only as s ^ seed.
   */
  public int hashReversedWithSeed(String str, int s) {
    int a = s ^ seed;
    int reversed = Integer.reverse(a);
    int b = 885383878;
    int c = reversed ^ 0x34c5e2c6;
    if (str == null)
      str = "";
    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = str.charAt(n - 1 - i);
      int p = a + (c >> (a & 31)) - (Integer.bitCount(ch) ^ c);
      int q = p << (c & 31);
      a = p + b * b;
      for (int j = 0; j < 4; j++) {
        if (Integer.rotateRight(b, a & 31) <= q) {
          b += a - b;
        } else {
          b ^= Integer.reverse(j) ^ b;
        }
      }
      c = q - (q * a ^ (Integer.highestOneBit(ch) ^ q));
      // Comparing a ^ b with a is signed, so it depends on the sign bits of both values.
      if ((a ^ b) >= a) {
        b = (c + a) * 59;
        c = Integer.rotateLeft(c, ch & 31) ^ ((c | a) ^ c & 0x6d);
      } else {
        a -= a + c - (ch + b);
      }
    }
    return Integer.rotateLeft(b, 7) - c ^ a;
  }

  /**
   * Same contract as sortInts: derived values, not the inputs, sorted by selection sort in a new
   * array of at most 32 entries.
   */
  public int[] sortMixedInts(int[] arr, boolean descending) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int k = 885383887;
    int h = reversed ^ 0x34c5e2cf;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] a = new int[n];
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      state = h >> (state & 31);
      // The addition binds before ^, so k ^= (reverse(state) ^ state) + ((state + h) * 441).
      k ^= (Integer.reverse(state) ^ state) + (state + h) * 441;
      for (int j = 0; j < 2; j++) {
        int t = state + (h - x);
        state = t - (t >> (j & 31));
      }
      h = (state + state) * 41;
      a[i] = Integer.rotateLeft(k, 27) + h ^ state;
    }
    // Same selection sort as sortInts; ties keep the earliest index.
    for (int i = 0; i < n; i++) {
      int idx = i;
      for (int j = i + 1; j < n; j++) {
        boolean swap = descending ? a[j] > a[idx] : a[j] < a[idx];
        if (swap)
          idx = j;
      }
      int t = a[i];
      a[i] = a[idx];
      a[idx] = t;
    }
    return a;
  }

  /**
   * a ^ a is zero, so b is the constant plus reversed plus x plus a, and x enters twice, through m
   * and directly.
   */
  public int mixIntAlt(int x) {
    int m = this.seed ^ x;
    int reversed = Integer.reverseBytes(m);
    int a = reversed ^ 0x34c5e190;
    int b = 885383568 + (reversed - (a ^ a)) + (x + a);
    int c = a - Integer.rotateRight(m, a & 31);
    int d;
    if ((c ^ c) != b) {
      m -= c - seed ^ ((c | seed) ^ c & 0x392);
      d = (b + c) * 131;
    } else {
      d = b ^ b;
    }
    return Integer.rotateLeft(d, 3) ^ m ^ c;
  }

  /**
   * Returns one mixed int per input for the first 32 entries, and an empty array for null. Each
   * output depends on the inputs before it through state, k and h.
   */
  public int[] transformInts(int[] arr) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int k = 885383630;
    int h = reversed ^ 0x34c5e1ce;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      Integer.rotateLeft(state, state & 31);
      for (int j = 0; j < 3; j++) {
        k = Integer.highestOneBit(state) ^ h;
      }
      int t = k ^ Integer.rotateRight(h, x & 31);
      int sd = this.seed;
      // The low two bits pick case 0 or 1, and 2 or 3 fall to the default.
      switch (3 & ((state | sd) ^ state & 0x148)) {
      case 0:
        state = (Integer.reverse(sd) ^ h) - Integer.rotateLeft(state, t & 31);
        break;
      case 1:
        state = (state ^ Integer.lowestOneBit(h)) + (t + h) * 791;
        break;
      default:
        t ^= sd + t;
      }
      k = t ^ h - x - (t - state);
      state -= Integer.reverseBytes(h) ^ state;
      out[i] = Integer.rotateLeft(k, 6) + h ^ state;
    }
    return out;
  }

  /**
   * The count is clamped to 0..64 entries, and each long packs mixed high bits over p's low 32
   * bits.
   */
  public List<Long> generateMixedLongs(int count) {
    int a = this.seed ^ count;
    int reversed = Integer.reverseBytes(a);
    int p = 885383586;
    int c = reversed ^ 0x34c5e1a2;
    List<Long> res = new ArrayList<>();
    int L = Math.min(64, Math.max(0, count));
    for (int i = 0; i < L; i++) {
      int[] t = new int[3];
      int d = c - (c + c) * 875;
      a = p - d - (a ^ i);
      t[0] = a ^ p;
      t[1] = p ^ i;
      t[2] = Integer.rotateRight(p, d & 31);
      for (int j = 0; j < 3; j++) {
        p ^= t[j] ^ d;
      }
      c = d - ((p + a) * 971 + (d + d) * 449);
      p = (Integer.bitCount(c) ^ c) + (a + c) * 741;
      for (int j = 0; j < 2; j++) {
        // rotateRight(c, c & 31) is compared as a signed int with p.
        if (Integer.rotateRight(c, c & 31) < p) {
          p += c * this.seed - Integer.rotateLeft(c, this.seed & 31);
        } else {
          c -= this.seed * p;
        }
      }
      int highBits = Integer.rotateLeft(p, 23) + c ^ a;
      long high = ((long) highBits) << 32;
      long low = p & 0xFFFFFFFFL;
      res.add(high ^ low);
    }
    return res;
  }

  /**
   * Folds the first 32 longs into one long, with each value reduced through Long.hashCode and
   * state updated before x is used.
   */
  public long foldLongsAlt(long[] arr) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int k = 885383023;
    int h = reversed ^ 0x34c5df6f;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[i];
      int x = Long.hashCode(v);
      // state is squared in wrapping arithmetic, so large states overflow freely.
      state -= state * state + (state >>> (state & 31));
      int t = k - ((k | k) ^ k & 0x3bf);
      int m;
      switch ((Integer.reverse(t) ^ state) & 3) {
      case 0:
        m = state + t + (h ^ t);
        break;
      case 1:
        m = state + state + (state ^ x);
        break;
      default:
        m = state + x;
      }
      k = (t ^ m) + (state << (x & 31));
    }
    int high = Integer.rotateLeft(k, 1) ^ state ^ h;
    // The upper word comes from high, and the lower word is k masked to avoid sign extension.
    return ((long) high << 32) ^ (k & 0xFFFFFFFFL);
  }

  /**
   * Uses the same trimmed-token-plus-suffix counting as countTokens, with the mix chosen by
   * whether p is zero.
   */
  public Map<String, Integer> countTokensMixed(String[] tokens) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int k = 885383498;
    int h = reversed ^ 0x34c5e14a;
    int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String t = tokens[i];
      int x = (t == null) ? 0 : t.hashCode();
      int p = k + (((k | h) ^ k & 0x1e3) - (k - state));
      // p ^ x differs from x exactly when p is not zero, so the second branch runs only for p ==
      // 0.
      if ((p ^ x) != x) {
        h -= (seed | state) ^ state & 0x19b;
        state += x ^ h;
      } else {
        p -= ((state | h) ^ state & 0x62) + (p ^ p);
      }
      k = p ^ Integer.rotateLeft(h, state & 31);
      h -= (h | h) ^ h & 0x300;
      switch ((k + h) * 131 & 3) {
      case 0:
        k -= k - seed + k * h;
        break;
      case 1:
        h -= seed * state;
        break;
      default:
        k -= (Integer.bitCount(state) ^ k) - ((seed | k) ^ k & 0x39c);
      }
      String key = Integer.toHexString((Integer.rotateLeft(k, 8) - h ^ state) & 31);
      String prefix = (tokens[i] == null) ? "" : tokens[i].trim();
      key = prefix + key;
      Integer c = counts.get(key);
      counts.put(key, (c == null) ? 1 : c + 1);
    }
    return counts;
  }

  /**
   * Computes the gcd of |x| + 1 plus the low byte of res and |y| + 1 plus the low byte of d, then
   * XORs it with a mix of res, d and h.
   */
  public long hashLongMix(int x, int y) {
    int[] t = new int[3];
    int z = x ^ y ^ seed;
    int a = Integer.reverseBytes(z) ^ 0x34c5dfdd;
    int b = 885383133 + ((a >>> (x & 31)) + ((a | a) ^ a & 0x350));
    int h = a - a * b + (b + z) * 741;
    t[0] = h >>> (b & 31);
    t[1] = Integer.rotateLeft(h, h & 31);
    t[2] = b - x;
    // Three rotations of h, each by an amount taken from t[i] & 31.
    for (int i = 0; i < 3; i++)
      h ^= Integer.rotateLeft(h, t[i] & 31);
    int d = b + seed * b;
    int res = z ^ Integer.reverse(h);
    long a1 = Math.abs((long) x) + (res & 0xFFL) + 1;
    long b1 = Math.abs((long) y) + (d & 0xFFL) + 1;
    long result = a1;
    // Euclid's algorithm
    while (b1 != 0) {
      long tmp = result;
      result = b1;
      b1 = tmp % result;
    }
    return result ^ (res ^ Integer.rotateLeft(d, 25) - h);
  }

  /**
   * Groups the first 32 inputs into buckets 0..9, keyed in order of first use; empty buckets get
   * no entry. Each list holds x ^ h for the current h, not x itself.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int k = 885383646;
    int h = reversed ^ 0x34c5e1de;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      k ^= this.seed * k ^ (h ^ k);
      int t = (state - (h - x + (k + k)) ^ h) - (Integer.lowestOneBit(k) ^ h);
      int j = 1;
      // j starts at 1, so the loop body runs exactly once.
      while (j > 0) {
        if ((Integer.highestOneBit(t) ^ h) >= t) {
          t += (Integer.reverseBytes(this.seed) ^ t) + (this.seed ^ t);
        } else {
          h += k * k;
        }
        j--;
      }
      state = t - h * h;
      // The sign bit is cleared before % 10, so the bucket is 0..9; for example, a masked value of
      // 123 lands in bucket 3.
      int bucket = ((Integer.rotateLeft(k, 29) - h ^ state) & 0x7FFFFFFF) % 10;
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        groups.put(bucket, list);
      }
      list.add(x ^ h);
    }
    return groups;
  }

  /**
   * Folds the first 32 longs in reverse, from arr[n - 1] down to arr[0].
   */
  public long foldLongsReverse(long[] arr) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int k = 885383764;
    int h = reversed ^ 0x34c5e254;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[n - 1 - i];
      int p = h * state;
      k = p ^ h - state - (p ^ h);
      int x = Long.hashCode(v);
      int t = h ^ state - x;
      Integer.rotateRight(t, seed & 31);
      for (int j = 0; j < 4; j++) {
        // Each pass sets state to 2 * state + seed, with wrapping. For example, state 1 and seed 1
        // go through 3, 7, 15 and 31.
        state += this.seed + state;
      }
      h = t - (k - this.seed + Integer.rotateLeft(t, t & 31));
    }
    int high = Integer.rotateLeft(k, 15) ^ state ^ h;
    return (((long) high) << 32) ^ (k & 0xFFFFFFFFL);
  }

  /**
   * Returns the index of the last of the first 32 elements whose mix equals target, or -1.
   */
  public int findMatch(int[] arr, int target) {
    int reversed = Integer.reverseBytes(seed ^ target);
    int h = 885383564;
    int k = reversed ^ 0x34c5e18c;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int t = h + Integer.rotateRight(h, seed & 31);
      h = t + (t + t) * 145;
      int m = ((h | k) ^ h & 0x12d) + x * h;
      k -= k << (k & 31);
      for (int j = 0; j < 3; j++) {
        Integer.bitCount(k);
        k = (m | h) ^ m & 0x118;
      }
      for (int j = 0; j < 2; j++)
        m ^= (h + m) * 743;
      // The + binds before ^, so this compares (rotateLeft(h, 12) + k) ^ m with target.
      if ((Integer.rotateLeft(h, 12) + k ^ m) == target)
        idx = i;
    }
    return idx;
  }

  public int computeMixedValue(int x, int y) {
    int z = y ^ x ^ seed;
    int h = Integer.reverse(z) ^ 0x34c5e15b;
    Integer.lowestOneBit(z);
    // h - h is zero, so c is 0 and a starts as -((seed | 0x34c5e15b) ^ 3).
    int c = h - h;
    int a = c - ((seed | 0x34c5e15b) ^ 3);
    // The loop runs exactly once, with i = 1.
    for (int i = 1; i > 0; i--) {
      if (a << (h & 31) > h) {
        a ^= Integer.rotateLeft(h, a & 31) - ((h | x) ^ h & 0x31e);
      } else {
        a = c;
      }
    }
    // a - (a + h) wraps to -h, so the result is (rotateLeft(885383515, 11) + h) ^ -h.
    return Integer.rotateLeft(885383515, 11) + h ^ a - (a + h);
  }

  /**
   * Same output rule as scaleDoubles: each of the first 32 values is multiplied by a factor in
   * 1..128 and divided by 1 + |h|.
   */
  public double[] normalizeDoubles(double[] vals) {
    int bits = Integer.bitCount(seed);
    int k = 885383738;
    int h = bits ^ 0x34c5e23a;
    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      double v = vals[i];
      Double.doubleToLongBits(v);
      int t = k ^ h;
      // t >> (t & 31) is an arithmetic shift, compared as a signed int with h.
      if (t >> (t & 31) <= h) {
        k = (k - (t - t + (h - seed))) * h;
      } else {
        k += seed ^ k;
      }
      int p = (t + k) * 659 - (Integer.reverseBytes(t) ^ t);
      int q = p ^ (t >>> (p & 31)) - (p ^ t);
      h = q - (t ^ q);
      double denom = 1.0 + Math.abs((double) h);
      double numer = 1.0 + ((t ^ Integer.rotateLeft(k, 26) + h) & 127);
      out[i] = v * numer / denom;
    }
    return out;
  }

  /**
   * Computes the gcd of |x| + 1 plus the low byte of c and |y| + 1 plus the low byte of d, then
   * XORs it with a mix of c, d and h.
   */
  public long hashLongPairAlt(int x, int y) {
    int z = x ^ y ^ seed;
    int a = Integer.reverseBytes(z) ^ 0x34c5df82;
    int b = a - ((z + 885383042) * 575 + (a << (a & 31)));
    int c = z - (885383042 * b - (0x34c5df82 ^ z));
    int h = b - ((c | c) ^ c & 0x358 ^ (seed ^ 0x34c5df82));
    int d = 885383042 + Integer.rotateRight(c, h & 31);
    // d ^ d is zero, so the first branch runs when h >= 0. Otherwise d is cleared to zero.
    if ((d ^ d) <= h) {
      h = seed * h - (h + d) * 403;
    } else {
      d ^= d;
    }
    long a1 = Math.abs((long) x) + (c & 0xFFL) + 1;
    // When d has been cleared, b1 is just |y| + 1.
    long b1 = Math.abs((long) y) + (d & 0xFFL) + 1;
    long result = a1;
    // Euclid's algorithm
    while (b1 != 0) {
      long tmp = result;
      result = b1;
      b1 = tmp % result;
    }
    return result ^ (c ^ Integer.rotateLeft(d, 7) - h);
  }

}
