/*
 * Provides independent, deterministic mixing functions that turn strings, int and long arrays,
 * byte arrays, matrices, doubles, int pairs and string maps into hashes, digest strings, scrambled
 * arrays, bucketed maps, histograms and chunk lists. Each method builds its own local state words
 * (a, b, c and sometimes more) from the public seed field and a per-method constant. It updates
 * that state once per input element with shifts, rotations, wrapping multiplications and signed
 * branches, and derives each output from the current state. Nothing carries over between calls
 * except seed, so results depend only on the arguments and the seed at call time, and calls may
 * come in any order. Inputs are capped, usually at 64 characters or 32 elements, and null inputs
 * behave as empty.
 */
package app.hash2;

import app.hash108.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Custom hashing and mixing transforms */
public final class MixHasher3 {
  /**
   * Every method mixes this value into its starting state, and many read it again inside their
   * loops, so assigning a new value changes the results of all later calls. Where it sets a shift
   * or rotation distance, only its low five bits (seed & 31) matter.
   */
  public int seed = 864064;
  public final long salt = 9998677L;

  /** returns a printable digest of the first 64 chars of a string */
  public String digestString(String s) {
    int a = seed;
    int b = 9998842;
    int c = Integer.reverse(a) ^ 9998842;
    if (s == null) s = "";
    // Only the first 64 characters count: a 100-character string gives the same 64-character
    // digest as its own 64-character prefix, and a null or empty string gives an empty string.
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      // Two rounds per character. The test uses wrapped int arithmetic, so sum * 727 can overflow
      // to a negative value and take the first branch even when b + c is large.
      for (int k = 0; k < 2; k++) {
        int sum = b + c;
        if (sum * 727 <= c) c += sum ^ (c ^ ch);
        else c = b + k - (b >>> (a & 31));
      }
      // Java binds + and - before shifts, shifts before &, & before ^ and ^ before |, so (c |
      // seed) ^ c & 847 means (c | seed) ^ (c & 847); the same grouping applies to the similar
      // mixes throughout.
      int t = a * ch - ((c | seed) ^ c & 847);
      a -= t * t ^ ((a | t) ^ a & 943);
      b = t - ((a >>> (t & 31)) + Integer.rotateLeft(t, seed & 31));
      // The low two bits of c ^ seed choose the update, so choice is always 0 to 3.
      int choice = (c ^ seed) & 3;
      switch (choice) {
        case 0:
          b ^= (ch | a) ^ a & 891;
          break;
        case 1:
          // c - c cancels, so this XORs c with -(2 * c).
          c ^= c - c - (c + c);
          break;
        case 2:
          b += (b + a) * 871;
          break;
        case 3:
          c ^= b * b;
          break;
        default:
          a -= (b | c) ^ b & 429 ^ (seed + c) * 307;
      }
      // Masking with 63 keeps six bits, and adding 32 places each output character between 32
      // (space) and 95 (underscore). A mix of 200 gives 200 & 63 = 8, then 40, which is '('.
      int mapped = ((Integer.rotateLeft(b, 19) + c ^ a) & 63) + 32;
      sb.append((char) mapped);
    }
    return sb.toString();
  }

  /** returns a long digest of an array of longs, read from the end */
  public long digestLongs(long[] arr) {
    int a = seed;
    int b = 9998768;
    int c = Integer.reverse(a) ^ 9998768;
    // A null array counts as empty, and only indexes 0 to 31 are read, so a 40-element array
    // hashes as if elements 32 to 39 were absent.
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      // The window is walked backwards: for n = 3 the order is arr[2], arr[1], arr[0].
      long v = arr[n - 1 - i];
      // Folds 64 bits to 32 by XORing the halves: 0x0000000100000002L gives 2 ^ 1 = 3.
      int lo = (int) (v ^ (v >>> 32));
      for (int k = 2; k > 0; k--) {
        if (((b | seed) ^ b & 556) > b) {
          b ^= (a | b) ^ a & 570 ^ (Integer.reverse(lo) ^ a);
        } else {
          c = Integer.rotateLeft(c, (k - 1) & 31) ^ seed + b;
        }
      }
      int t = b + ((a << (b & 31)) + (c + c));
      a = a * seed + (c - lo);
      b = (c ^ t - a) + a - (a - a) ^ t;
      for (int k = 0; k < 2; k++) {
        if (((a | seed) ^ a & 711) < b) {
          b = (b | a) ^ a & 153 ^ a >>> (lo & 31);
        } else {
          b = b * b + (a >>> (seed & 31));
        }
      }
      // b - b is zero, so each later element's rounds begin with c at zero, and a non-empty array
      // reaches the return with c equal to zero.
      c = b - b;
    }
    // High word is (rotateLeft(b, 26) + c) ^ a shifted up 32 bits. Low word is b masked to 32
    // bits, so sign extension of b cannot disturb the high word.
    return (long) (Integer.rotateLeft(b, 26) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
  }

  /** returns a 32-bit hash of a string with an int seed */
  public int mixStringWithSeed(String s, int seed2) {
    // XORing seed2 with seed means the same seed2 hashes differently under another instance seed.
    int a = seed2 ^ seed;
    int b = 9998938;
    int c = Integer.reverseBytes(a) ^ 9998938;
    if (s == null) s = "";
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      // All four entries are computed from a and c before the loop below changes a, and c is not
      // touched by that loop.
      int[] ms = new int[] {c * c, a * ch, Integer.rotateRight(a, seed & 31), Integer.highestOneBit(ch) ^ c};
      for (int m : ms) {
        // Each entry updates a in turn, so the result depends on the order of ms.
        a = (a & 595 ^ (m | a)) + (c + m) * 899;
      }
      int t = c - ((seed | b) ^ b & 423) - ((b << (a & 31)) + (b ^ a));
      // Three rounds with k = 3, 2, 1. A signed comparison decides whether t is perturbed or k is
      // folded into a.
      for (int k = 3; k > 0; k--) {
        if ((Integer.reverse(t) ^ a) < b) {
          t ^= b ^ a ^ b >>> (b & 31);
        } else {
          a = a + k ^ b + k;
        }
      }
      c = t ^ ((t | seed) ^ t & 414) + (seed + a);
      b += a + c;
    }
    return Integer.rotateLeft(b, 21) - c ^ a;
  }

  /** returns a 64-bit value mixed from an int pair and their gcd */
  public long mixIntPairToLong(int p, int q) {
    // p and q enter this line symmetrically, but later steps use p alone (the shift distance, d
    // and x), so swapping the arguments generally changes the result.
    int a = p ^ q ^ seed;
    int b = Integer.reverse(a) ^ 9999654;
    for (int i = 4; i > 0; i--) {
      // Groups as a + ((a - b) ^ (9999654 >>> (p & 31))) - (lowestOneBit(i) ^ b). For i = 4, 3, 2,
      // 1, lowestOneBit gives 4, 1, 2, 1.
      a = a + (a - b ^ 9999654 >>> (p & 31)) - (Integer.lowestOneBit(i) ^ b);
    }
    int c = a ^ (a - seed ^ 156244);
    // b - (b + p) equals -p even with wraparound, so d depends only on p.
    int d = b - (b + p);
    for (int i = 3; i > 0; i--) {
      int r = Integer.rotateRight(d, c & 31) ^ d * p;
      c = Integer.rotateRight(r, 6) - (r >>> 6);
    }
    int e = c + ((9999654 | c) ^ 290);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The added
    // terms make both operands at least 1, so the gcd is at least 1 and the loop never divides by
    // zero.
    long x = Math.abs((long) p) + (e & 255) + 1;
    // The q side always adds 39, so y runs from 39 to 2147483687.
    long y = Math.abs((long) q) + (38) + 1;
    // Euclid's algorithm replaces (x, y) by (y, x % y) until y is zero, leaving the gcd in x. For
    // x = 12, y = 18 the pairs go (18, 12), (12, 6), (6, 0), giving 6.
    while (y != 0) {
      long t = x % y;
      x = y;
      y = t;
    }
    long res = x;
    // The int on the right, e ^ (rotateLeft(...) + d), is sign-extended before the XOR, so a
    // negative mix flips all upper 32 bits of the gcd.
    return res ^ (e ^ Integer.rotateLeft(9999654, 12) + d);
  }

  /** returns a checksum of a string, read from the end, seeded with an int */
  public int foldString(String s, int seed2) {
    int a = seed2 ^ seed;
    int b = 9999047;
    int c = Integer.bitCount(a) ^ 9999047;
    if (s == null) s = "";
    // The first 64 characters are read from the last back, so "abc" is visited as c, b, a.
    // Characters after index 63 are ignored.
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      // (c | c) is just c, so the test compares c ^ (c & 826) with a.
      if (((c | c) ^ c & 826) >= a) {
        b = b + (c * b ^ (Integer.reverseBytes(c) ^ b)) + (c - seed ^ c * a);
      } else {
        c ^= b ^ c;
      }
      int t = c + ((Integer.lowestOneBit(seed) ^ a) + ((seed | c) ^ c & 167));
      int u = a + ((t | t) ^ t & 996);
      int w = ch + b;
      for (int k = 0; k < 3; k++) {
        t += t * u - (t + b);
      }
      a = Integer.rotateRight(b, seed & 31);
      // t cancels here, so c becomes -(b + w), that is -(2 * b + ch) with wraparound.
      c = t - (t + b + w);
    }
    return Integer.rotateLeft(b, 14) - c ^ a;
  }

  /** returns a long fold over an array of longs, read from the end */
  public long foldLongs(long[] arr) {
    int a = seed;
    int b = 9998897;
    int c = Integer.reverse(a) ^ 9998897;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[n - 1 - i];
      int lo = (int) (v ^ (v >>> 32));
      // The rotation distance comes from c before the update.
      c += Integer.rotateLeft(b, c & 31) + (c - a);
      int t = a + b * seed;
      b = (t | seed) ^ t & 43;
      int u = t - ((Integer.highestOneBit(c) ^ b) + (t + b) * 341);
      Integer.highestOneBit(b);
      for (int k = 0; k < 2; k++) {
        b ^= ((seed | c) ^ c & 628) + Integer.rotateLeft(c, u & 31);
      }
      // Groups as u ^ ((u >> (lo & 31)) + (c - lo)). >> is arithmetic, so a negative u shifts in
      // ones.
      a = u ^ (u >> (lo & 31)) + (c - lo);
      // c * seed wraps, so this test is not a plain sign check on seed.
      if (c * seed < c) {
        int w = b ^ Integer.rotateRight(b, a & 31) - c * c;
        b = w ^ ((c + w) * 791 ^ w << (c & 31));
      } else {
        a = (b | seed) ^ b & 384;
      }
    }
    return (long) (Integer.rotateLeft(b, 27) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
  }

  /** counts trimmed strings keyed with a hash-derived suffix */
  public Map<String, Integer> countStrings(String[] items) {
    int a = seed;
    int b = 9999258;
    int c = Integer.reverseBytes(a) ^ 9999258;
    // Only the first 32 entries count. Null entries still advance the state and are counted under
    // an empty base.
    int n = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> map = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String it = items[i];
      if (it != null) {
        it.hashCode();
      }
      int t = a + ((c & 905 ^ (seed | c)) - (Integer.lowestOneBit(a) ^ b));
      int r = Integer.rotateLeft(t, b & 31);
      c = r + ((t ^ r) - (r >>> (seed & 31)));
      a = ((b | seed) ^ b & 173) - (c ^ seed);
      switch (c + b & 3) {
        case 0:
          c += (c | c) ^ c & 100;
          break;
        case 1:
          c = Integer.reverse(seed) ^ b;
          c += b ^ b;
          break;
        case 2:
          b -= b + b - ((seed | a) ^ a & 123);
          break;
        default:
          b -= (b + b) * 961;
          break;
      }
      String keyBase = items[i];
      // Items are trimmed, so " a" and "a" share the base "a", though their suffixes may differ.
      String base = (keyBase == null ? "" : keyBase.trim());
      // The suffix is a hex number from 0 to 1f, one or two digits. It follows the evolving state,
      // so equal strings at different positions can land under different keys.
      String shard = Integer.toHexString((Integer.rotateLeft(b, 23) ^ a ^ c) & 31);
      // Concatenation can merge distinct pairs: base "a" with suffix "11" and base "a1" with
      // suffix "1" both give "a11".
      String key = base + shard;
      Integer count = map.get(key);
      // An absent key starts at 1 and a repeat increments. The LinkedHashMap keeps keys in
      // first-seen order.
      int nc = (count == null ? 1 : count.intValue() + 1);
      map.put(key, nc);
    }
    return map;
  }

  /** returns a 64-bit value mixed from an int pair and their gcd */
  public long mixIntPairLong(int p, int q) {
    int a = p ^ q ^ seed;
    int b = 9998731;
    int c = Integer.bitCount(a) ^ 9998731;
    for (int i = 4; i > 0; i--) {
      // Four rounds pick between two updates of b by a signed comparison; a and c stay fixed
      // inside this loop.
      if ((Integer.lowestOneBit(a) ^ b) <= a) {
        b += c >> (b & 31) ^ a << (seed & 31);
      } else {
        // b - (b - seed - X) cancels b, leaving seed + ((a | (i - 1)) ^ (a & 249)).
        b -= b - seed - ((a | (i - 1)) ^ a & 249);
      }
    }
    int d = a - ((Integer.lowestOneBit(seed) ^ b) + (c >> (seed & 31)));
    for (int i = 2; i > 0; i--) {
      // (b ^ d) != d holds exactly when b is nonzero.
      if ((b ^ d) != d) {
        c += (b + d) * 629 + (d + c) * 457;
      } else {
        c ^= b - seed + d * c;
      }
    }
    int e = c + (d - seed);
    int f = seed + e + (e - b);
    // Each operand gets an offset of 1 to 256, from the low byte of f here and of b below, so both
    // stay at least 1 for the gcd loop.
    long x = Math.abs((long) p) + (f & 255) + 1;
    long y = Math.abs((long) q) + (b & 255) + 1;
    while (y != 0) {
      long t = x % y;
      x = y;
      y = t;
    }
    long res = x;
    // The int mix is sign-extended to long before it is XORed with the gcd.
    return res ^ (Integer.rotateLeft(b, 26) ^ f ^ e);
  }

  /** returns a copy of the map with prefixed, hash-suffixed keys */
  public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
    int a = seed;
    int b = 9999591;
    int c = Integer.bitCount(a) ^ 9999591;
    Map<String, String> out = new LinkedHashMap<String, String>();
    // A null map gives a new empty map, and a null prefix acts as empty.
    if (map == null) return out;
    String pre = (prefix == null ? "" : prefix);
    for (Map.Entry<String, String> e : map.entrySet()) {
      // String.valueOf turns a null key into the text "null"; values are converted the same way at
      // the put.
      String key = String.valueOf(e.getKey());
      int h = key.hashCode();
      c -= ((c | a) ^ c & 767) - (a >>> (b & 31));
      int t = b - (seed + b);
      b = t + (((a | c) ^ a & 925) + t * c);
      // Three rounds. While c >> (c & 31) differs from 11, each round subtracts the key's
      // hashCode, so b loses 3 * h in total.
      for (int r = 3; r > 0; r--) {
        if (c >> (c & 31) != 11) {
          b -= h;
        } else {
          a = (c + c) * 315 - Integer.rotateRight(b, seed & 31);
        }
      }
      // The suffix is the unpadded hex of a full int, 1 to 8 digits. If two generated keys
      // coincide, the later value replaces the earlier one but keeps its position in the
      // LinkedHashMap.
      out.put(pre + key + Integer.toHexString(Integer.rotateLeft(b, 30) ^ a ^ c), String.valueOf(e.getValue()));
    }
    return out;
  }

  /** returns a digest of up to 16x16 cells of a 2D matrix */
  public long digestMatrix(int[][] m) {
    int a = seed;
    int b = 9999050;
    int c = Integer.bitCount(a) ^ 9999050;
    // At most 16 rows are read. A null matrix returns the packed starting state.
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      // A null row is skipped without touching a, b or c.
      if (m[i] == null) {
        continue;
      }
      // Rows may differ in length. Each contributes at most 16 cells, read from column cols - 1
      // down to 0.
      int cols = Math.min(m[i].length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][cols - 1 - j];
        // Groups as (b * a) & 3. Values 2 and 3 both take the default branch.
        switch (b * a & 3) {
          case 0:
            a ^= (v + a) * 671;
            break;
          case 1:
            c -= seed ^ c;
            break;
          default:
            c += a >> (v & 31) ^ ((a | c) ^ a & 709);
            break;
        }
        a += ((b | seed) ^ b & 729) + (seed ^ a);
        b = b - (c ^ b ^ b * c) + (a - c);
      }
    }
    return (long) (Integer.rotateLeft(b, 20) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
  }

  /** returns cumulative hash values for each prefix */
  public long[] cumulativeHashes(int[] v) {
    int a = seed;
    int b = 9999396;
    int c = Integer.bitCount(a) ^ 9999396;
    int n = v == null ? 0 : Math.min(v.length, 32);
    // One output per element read, up to 32. Null or empty input gives an empty array.
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int cur = v[i];
      c ^= c << (a & 31);
      switch ((a + c) & 3) {
        case 0:
          c ^= (a + b) * 767 + (c ^ cur);
          break;
        case 1:
          c ^= seed ^ a;
          break;
        default:
          b -= a << (cur & 31);
          break;
      }
      int t;
      if ((c ^ a) < cur) {
        b -= b - c ^ seed + c;
        t = a ^ (b ^ a) - c * c;
      } else {
        t = a - (c * cur + (b - b));
      }
      b += (cur + t) * 573;
      a = t - (b - b ^ (c + t) * 741);
      // acc holds the XOR of every step's packed value, so out[i] is the XOR of the step values
      // for elements 0 to i, and out[i] ^ out[i - 1] recovers step i.
      acc ^= (long) (Integer.rotateLeft(b, 31) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /** returns a map with key prefix and hash suffix */
  public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
    int a = seed;
    int b = 9998920;
    int c = Integer.bitCount(a) ^ 9998920;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (map == null) return out;
    String pre = (prefix == null ? "" : prefix);
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      // Only the low five bits of the key's hashCode are used, as a rotation distance.
      int shift = key.hashCode() & 31;
      b = (b ^ a + b + Integer.rotateRight(b, shift)) - (seed + c) * 209;
      // a and b do not change inside this loop, so c ends as b ^ a however many rounds run.
      for (int r = 0; r < 3; r++) {
        c = b ^ a;
      }
      a ^= (b + a) * 195;
      c ^= Integer.rotateLeft(a, shift);
      out.put(pre + key + Integer.toHexString(Integer.rotateLeft(b, 21) - c ^ a), String.valueOf(e.getValue()));
    }
    return out;
  }

  /** returns a 32-bit hash of an int pair */
  public int mixIntPair(int p, int q) {
    int a = q ^ p ^ seed;
    int b = 9999547;
    int c = Integer.reverseBytes(a) ^ 9999547;
    // Three rounds with m = 2, 1, 0. The test b * a < b depends on wrapped multiplication.
    for (int i = 3; i > 0; i--) {
      int m = i - 1;
      if (b * a < b) {
        c = (Integer.reverse(seed) ^ b) - (seed + a) * 231;
      } else {
        b += Integer.bitCount(m) ^ a ^ ((a | m) ^ a & 42);
      }
    }
    // Groups as a + ((a - p) ^ ((c + b) * 101)).
    int d = a + (a - p ^ (c + b) * 101);
    return Integer.rotateLeft(b, 6) - ((c ^ ((b | seed) ^ b & 380)) - (seed + d) * 275) ^ d;
  }

  /** returns a scrambled byte array of up to 32 bytes */
  public byte[] scrambleBytes(byte[] arr, int seed2) {
    int a = seed2 ^ seed;
    int b = 9999299;
    int c = Integer.bitCount(a) ^ 9999299;
    // One output byte per input byte, up to 32. A null array gives an empty array.
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      // v is signed, so bytes above 0x7f enter v * t as negatives, while v & 31 still gives 0 to
      // 31 (a byte of -1 gives 31).
      byte v = arr[i];
      int t = a + seed;
      int u = c - (b * t ^ b >> (seed & 31));
      int z = Integer.rotateRight(u, seed & 31);
      switch (z & 3) {
        case 0:
          u ^= t - seed + (u >>> (v & 31));
          break;
        case 1:
          b ^= Integer.rotateRight(b, seed & 31) - (t >> (t & 31));
          break;
        case 2:
          b += t - t - (u << (t & 31));
          break;
        default:
          b -= v * t - ((t | b) ^ t & 145);
      }
      int w = t ^ u * b - (t ^ b);
      c = (seed | w) ^ w & 58 ^ (Integer.highestOneBit(w) ^ w);
      int k = 3;
      // Three passes with k = 3, 2, 1. Each new w depends on the previous w only through the shift
      // distance built from x.
      do {
        int x = w ^ Integer.highestOneBit(seed);
        w = (b >>> (x - (b << (seed & 31)) & 31)) + (b ^ k);
      } while (--k > 0);
      a = w + ((seed | w) ^ w & 794);
      // The cast keeps the low eight bits of the mix.
      out[i] = (byte) (Integer.rotateLeft(b, 16) ^ a ^ c);
    }
    return out;
  }

  /** returns a non-linear 32-bit mix */
  public int mixInt(int x) {
    int a = seed ^ x;
    int b = Integer.reverse(a) ^ 9998744;
    int r;
    // A signed comparison chooses between rotating a by x's low five bits and a fixed-constant
    // mix.
    if ((Integer.highestOneBit(b) ^ a) <= x) {
      int shift = x & 31;
      r = Integer.rotateLeft(a, shift);
      Integer.rotateRight(b, shift);
      Integer.rotateRight(a, shift);
    } else {
      r = 9998744 + (a ^ 9998744);
    }
    int c = a + x;
    switch ((c + x) & 3) {
      case 0:
        c -= Integer.rotateRight(r, seed & 31);
        break;
      case 1:
        r += Integer.rotateLeft(a, x & 31);
        break;
      case 2:
        a = (a + a) * 159;
        break;
      case 3:
        c -= c;
        break;
      default:
        {
          int d = seed + c;
          a = Integer.reverseBytes(a) ^ c ^ d;
        }
    }
    // Groups as c ^ r ^ (a >>> (a & 31)).
    int e = c ^ r ^ a >>> (a & 31);
    // Groups as ((a | r) ^ (r & 68)) ^ (rotateLeft(r, 16) - e).
    return (a | r) ^ r & 68 ^ Integer.rotateLeft(r, 16) - e;
  }

  /** returns a mapped int array */
  public int[] mapInts(int[] arr) {
    int a = seed;
    int b = 9998957;
    int c = Integer.reverse(a) ^ 9998957;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = a + (a + v) * 591;
      int u = t ^ t >> (v & 31);
      // b - (seed + b) is -seed, so b holds -seed at this point for every element.
      b -= seed + b;
      a = u ^ b + u - u * u;
      for (int k = 0; k < 3; k++) {
        c ^= Integer.rotateRight(a, b & 31);
        a = (b >> (k & 31)) - Integer.rotateLeft(a, c & 31);
      }
      // c - c is zero, so c becomes just rotateLeft(b, a & 31).
      c = c - c ^ Integer.rotateLeft(b, a & 31);
      for (int k = 0; k < 2; k++) {
        c ^= Integer.highestOneBit(c) ^ a;
      }
      out[i] = Integer.rotateLeft(b, 17) + c ^ a;
    }
    return out;
  }

  /** returns a map with keys dependent on hash suffixes */
  public Map<String, String> rekeyMapWithHash(Map<String, String> map, String prefix) {
    int a = seed;
    int b = 9998913;
    int c = Integer.bitCount(a) ^ 9998913;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (map == null) return out;
    String pre = (prefix == null ? "" : prefix);
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int h = key.hashCode();
      // (b + c) & 3 selects one of four updates; case 2 already mixes in the key's hash.
      switch ((b + c) & 3) {
        case 0:
          c += Integer.rotateLeft(a, a & 31) + ((seed | c) ^ c & 453);
          break;
        case 1:
          a ^= (c + c) * 95 + (a + b) * 815;
          break;
        case 2:
          b -= (Integer.reverse(c) ^ a) + ((b | h) ^ b & 708);
          break;
        case 3:
          c -= b - b;
          break;
        default:
          b = a >>> (c & 31);
          break;
      }
      // c and then a absorb h, so each suffix depends on the key text as well as on all earlier
      // entries.
      c = (c - ((c + h) * 563 - (Integer.lowestOneBit(b) ^ b)) ^ Integer.lowestOneBit(h))
          + Integer.rotateLeft(a, h & 31);
      a = (a ^ (Integer.lowestOneBit(h) ^ a) + (seed + b) * 77) + b * c;
      b += b - h + (h + b) * 839;
      out.put(pre + key + Integer.toHexString(Integer.rotateLeft(b, 17) ^ a ^ c), String.valueOf(e.getValue()));
    }
    return out;
  }

  /** returns an int array mixed with squares and rotations */
  public int[] squareInts(int[] arr) {
    int a = seed;
    int b = Integer.reverse(a) ^ 9998847;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      // Groups as a ^ ((a >>> 31) + rotateRight(9998847, arr[i] & 31)). The element enters only
      // here, as a rotation distance, so elements that agree in their low five bits give the same
      // output for the same state.
      int t = a ^ (a >>> 31) + Integer.rotateRight(9998847, arr[i] & 31);
      int k = 4;
      do {
        // b >>> 31 is 1 when b is negative and 0 otherwise. Four passes with k = 4, 3, 2, 1 add
        // that bit and XOR shifted copies of b into t.
        b += b >>> 31;
        t ^= b << (k & 31);
      } while (--k > 0);
      a = t ^ (b >>> (t & 31)) - t * t;
      // b << 31 keeps only b's lowest bit, moved into the sign position.
      int u = b - (((9998847 | a) ^ 422) + (b << 31));
      b = ((u | a) ^ u & 236) - (a - u);
      out[i] = Integer.rotateLeft(9998847, 7) + b ^ a;
    }
    return out;
  }

  /** returns a 32-bit hash of an int pair */
  public int mixSeeded(int p, int q) {
    int a = q ^ p ^ seed;
    int b = 9999664;
    int c = Integer.reverseBytes(a) ^ 9999664;
    // The shift is taken from c before the switch may change c.
    int shift = c & 31;
    switch (Integer.rotateLeft(c, shift) & 3) {
      case 0:
        b = Integer.rotateRight(9999664, p & 31);
        break;
      case 1:
        c += (9999664 + c) * 739 - ((a | c) ^ a & 673);
        break;
      case 2:
        a = Integer.rotateRight(a, shift) + 9999664 * a;
        break;
      default:
        b = 9999664 - ((a | 9999664) ^ a & 925);
        break;
    }
    int d = b - ((b << (a & 31)) + (seed + b));
    // Three XORs of c leave d ^ c, since two of them cancel. a ^ a is zero, so each pass sets a to
    // (c + c) * 185.
    for (int i = 0; i < 3; i++) {
      d ^= c;
      a = (c + c) * 185 - (a ^ a);
    }
    int e = d + a - (c >> (c & 31)) ^ a;
    return e - (d + c - (Integer.reverse(e) ^ c)) ^ Integer.rotateLeft(d, 23) + c;
  }

  /** XOR-like mix driven by seed bit ops */
  public int dalbeTia(int p, int q) {
    int a = q ^ p ^ seed;
    int b = 9998690 ^ Integer.bitCount(a);
    int shift = p & 31;
    // b ^ b is zero, so c is a rotated right by p's low five bits.
    int c = (b ^ b) + Integer.rotateRight(a, shift);
    int t = b + b;
    int d = (Integer.lowestOneBit(t) ^ c) - (b ^ Integer.highestOneBit(c));
    // Groups as (d >>> shift) ^ (d - t).
    int e = d >>> shift ^ d - t;
    // Three rounds with m = 2, 1, 0 compare d shifted left by m with c as signed ints.
    for (int i = 3; i > 0; i--) {
      int m = i - 1;
      if (d << (m & 31) > c) {
        d ^= c;
      } else {
        d ^= (e + m) * 91;
      }
    }
    return Integer.rotateLeft(e, 27) + d ^ c;
  }

  /** mixes chars of a string with an int seed */
  public int seededStringHash(String s, int seed2) {
    int a = seed2 ^ seed;
    int b = 9999448;
    int c = Integer.reverse(a) ^ 9999448;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      // Groups as c - (((a | seed) ^ (a & 505)) ^ ((a + b) * 523)).
      int t = c - ((a | seed) ^ a & 505 ^ (a + b) * 523);
      a -= a * a ^ (t ^ a);
      // b ^ b cancels, so c takes t's value.
      c = b ^ b ^ t;
      // b - (b - seed) equals seed, so u starts as seed for every character.
      int u = b - (b - seed);
      int k = 3;
      do {
        a += u << (seed & 31);
        u ^= (c | a) ^ c & 400;
      } while (--k > 0);
      for (int j = 0; j < 4; j++) {
        a += seed ^ a;
      }
      b = c + seed;
    }
    return Integer.rotateLeft(b, 17) ^ a ^ c;
  }

  /** returns doubles scaled by hash-derived factors */
  public double[] scaleDoubles(double[] arr) {
    int a = seed;
    int b = 9998940;
    int c = Integer.reverse(a) ^ 9998940;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      double v = arr[i];
      // Casting the raw IEEE bits to int keeps only their low 32 bits.
      int t = a - ((int) Double.doubleToLongBits(v) + c);
      int u = c + c;
      if (u * 427 == t) {
        b = b + seed + u;
      }
      int w = Integer.reverseBytes(c) ^ c;
      int shift = c & 31;
      int x = w ^ Integer.rotateLeft(b, shift);
      for (int k = 4; k > 0; k--) {
        b = b + Integer.rotateLeft(x, shift) - (c ^ c ^ x >>> ((k - 1) & 31));
      }
      int y = b + (x - c);
      a = x + Integer.rotateLeft(y, seed & 31);
      b = y & 67 ^ (y | c) ^ seed + c;
      // The factor lies between 1 and 128 and the divisor |c| + 1 is at least 1, so signs are
      // kept, zero stays zero, NaN stays NaN, and large values may overflow to infinity. A mix of
      // 5 with c = -3 turns 2.0 into 2.0 * 6 / 4 = 3.0.
      out[i] = v * (((Integer.rotateLeft(b, 30) ^ a ^ c) & 127) + 1.0) / (Math.abs((double) c) + 1.0);
    }
    return out;
  }

  /** splits a string into chunks using hash-based delimiters */
  public List<String> splitChunks(String s) {
    int a = seed;
    int b = 9999500;
    int c = Integer.bitCount(a) ^ 9999500;
    if (s == null) s = "";
    // Only the first 64 characters are split, and the chunks joined in order reproduce that
    // prefix.
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      // Groups as ((a + b) * 147) & 3.
      switch ((a + b) * 147 & 3) {
        case 0:
          b += b - seed + c * c;
          break;
        case 1:
          a ^= c + ch + (seed + a) * 265;
          break;
        case 2:
          c = Integer.rotateLeft(a, a & 31);
          break;
        case 3:
          a ^= Integer.reverse(a) ^ c ^ seed * c;
          break;
        default:
          b = Integer.lowestOneBit(c) ^ a;
      }
      int t = c ^ (Integer.bitCount(ch) ^ c) - (seed + a);
      int u = b + (Integer.rotateRight(t, b & 31) + (b + t));
      c = (t + seed) * 415;
      int k = 2;
      do {
        a -= u * a + (seed + c) * 979;
        u ^= k;
      } while (--k > 0);
      // c ^ c is zero, so b returns to 0 after every character.
      b = c ^ c;
      sb.append(ch);
      // With b at zero, the test reads bit 1 of (-c) ^ a. When that bit is clear the current
      // character ends a chunk, so "abc" could come back as ["ab", "c"].
      if (((Integer.rotateLeft(b, 2) - c ^ a) & 2) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // A trailing partial chunk is kept. Chunks are never empty, and empty input gives an empty
    // list.
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /** returns a remapped map with int-mixed keys */
  public Map<String, String> prefixMapKeysAlt(Map<String, String> map, String prefix) {
    int a = seed;
    int b = 9999054;
    int c = Integer.reverse(a) ^ 9999054;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (map == null) return out;
    String pre = (prefix == null ? "" : prefix);
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int h = key.hashCode();
      int r = 3;
      do {
        // b - b is zero, so this branch runs only while a is negative.
        if (b - b > a) {
          c += (a | h) ^ a & 334 ^ (seed ^ c);
        } else {
          c >>>= c & 31;
        }
      } while (--r > 0);
      int t = b - (b - seed + (b >>> (c & 31)));
      b = t + ((c | t) ^ c & 846 ^ (t + a) * 111);
      // The test holds whenever b is negative, because an arithmetic shift moves it toward -1; for
      // non-negative b it holds only when b is 0 or a & 31 is 0.
      if (b >> (a & 31) >= b) {
        c ^= (a + b) * 707;
        a += b - seed - ((c | c) ^ c & 423);
      } else {
        c = c & 675 ^ (c | a) ^ c >>> (seed & 31);
      }
      // Groups as a ^= (a | c) ^ (a & 31).
      a ^= (a | c) ^ a & 31;
      out.put(pre + key + Integer.toHexString(Integer.rotateLeft(b, 2) + c ^ a), String.valueOf(e.getValue()));
    }
    return out;
  }

  /** returns a simple hash-based mix of an int array */
  public int[] mixArray(int[] arr) {
    int a = seed;
    int b = 9999106 ^ Integer.bitCount(a);
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = a ^ b;
      int shift = v & 31;
      // ms is built from b before the loop below changes it, so all three entries reflect the
      // state at the start of the element.
      int[] ms = new int[] {
        Integer.rotateLeft(b, seed & 31),
        Integer.rotateLeft(b, shift),
        b * a
      };
      for (int j = 0; j < 3; j++) {
        b -= Integer.reverseBytes(ms[j]) ^ b;
      }
      int u = a + ((b >> (a & 31)) - b * seed);
      int w = u - (u ^ t ^ u + b);
      b += w * w - ((seed | t) ^ t & 261);
      if (b + b >= t) {
        t -= t >>> shift;
        // w ^ w is zero, so a becomes b shifted left by its own low five bits.
        a = (b << (b & 31)) + (w ^ w);
      } else {
        a = w + (Integer.rotateRight(w, w & 31) + (v + t));
      }
      out[i] = Integer.rotateLeft(t, 19) + b ^ a;
    }
    return out;
  }

  /** groups ints by hashed bucket id */
  public Map<Integer, List<Integer>> bucketIntsByHash(int[] arr) {
    int a = seed;
    int b = 9999050;
    int c = Integer.reverse(a) ^ 9999050;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    // The LinkedHashMap lists bucket keys in the order they are first hit.
    Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      // Elements are read from index n - 1 down to 0.
      int v = arr[n - 1 - i];
      int t = b - (b + c - a * a);
      for (int k = 0; k < 1; k++) {
        if (Integer.rotateLeft(t, c & 31) != t) {
          c -= Integer.highestOneBit(t) ^ c ^ (seed + t) * 753;
        } else {
          a -= a ^ c;
        }
      }
      b = t - (c + v) * 263;
      c += (c + c) * 147;
      // Clearing the sign bit keeps % 16 in 0 to 15; a negative mix would otherwise give a
      // negative bucket.
      int bucket = ((Integer.rotateLeft(b, 27) ^ a ^ c) & 2147483647) % 16;
      List<Integer> bag = map.get(bucket);
      if (bag == null) {
        bag = new ArrayList<Integer>();
        map.put(bucket, bag);
      }
      // Buckets hold v ^ c, the element XORed with that step's c, not the raw element.
      bag.add(v ^ c);
    }
    return map;
  }

  /** returns a hash-based 9-bin histogram of a string */
  public int[] histogramString(String s) {
    int a = seed;
    int b = 9999310;
    int c = Integer.reverse(a) ^ 9999310;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] bins = new int[9];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int t = a - (Integer.rotateLeft(b, a & 31) - (b >> (b & 31)));
      int u = c + seed * c;
      a = t >>> (u & 31);
      for (int k = 0; k < 4; k++) {
        a ^= b * a ^ ((u | u) ^ u & 768);
      }
      for (int k = 3; k > 0; k--) {
        if (a + seed <= u) {
          a -= Integer.rotateLeft(b, seed & 31) - (Integer.lowestOneBit(ch) ^ b);
        } else {
          b += a >>> (seed & 31);
        }
      }
      c = u ^ Integer.rotateLeft(u, ch & 31);
      // The index is 0 to 8 after clearing the sign bit. Each character adds 1 to 4 (c's low two
      // bits plus one), so the bins sum to between n and 4n.
      bins[((Integer.rotateLeft(b, 7) ^ a ^ c) & 2147483647) % 9] += (c & 3) + 1;
    }
    return bins;
  }

  /** returns a printable digest string, one char per input char */
  public String digestToString(String s) {
    int a = seed;
    int b = 9998753;
    int c = Integer.bitCount(a) ^ 9998753;
    if (s == null) s = "";
    // One output character per input character up to 64, each between 32 and 95 as in
    // digestString.
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      s.charAt(n - 1 - i);
      int t = b - (a << (seed & 31));
      c ^= ((seed | c) ^ c & 465) - Integer.rotateRight(c, a & 31);
      a -= Integer.rotateRight(t, seed & 31);
      int u = (t & 421 ^ (seed | t)) + (c >>> (a & 31));
      for (int k = 0; k < 4; k++) {
        // u ^ u is zero, so each of the four passes XORs a * u into c and then adds a >>> (seed &
        // 31) to a.
        c ^= a * u + (u ^ u);
        a += a >>> (seed & 31);
      }
      b = Integer.rotateLeft(a, a & 31);
      int ch = ((Integer.rotateLeft(b, 30) + c ^ a) & 63) + 32;
      sb.append((char) ch);
    }
    return sb.toString();
  }

  /** groups ints in a tree map by bucket id */
  public Map<Integer, List<Integer>> bucketIntsTree(int[] arr) {
    int a = seed;
    int b = 9999346;
    int c = Integer.reverse(a) ^ 9999346;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    // A TreeMap keeps bucket keys 0 to 14 in ascending order.
    Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = arr[n - 1 - i];
      int t = c - ((b >> (b & 31)) - ((b | c) ^ b & 357));
      for (int j = 0; j < 4; j++) {
        if (t + b <= a) {
          b += (t ^ t) + ((b | t) ^ b & 290);
        } else {
          t ^= (a + t) * 813;
        }
      }
      // b is replaced by 2 * t, so the loop's changes to b reach later steps only through t.
      b = t + t;
      a ^= (a | seed) ^ a & 307;
      int u = t ^ a - t;
      c = u ^ ((seed | b) ^ b & 538 ^ u - seed);
      for (int k = 4; k > 0; k--) {
        c = c ^ (b << (seed & 31)) - (a - seed) ^ a * a;
      }
      int bucket = ((Integer.rotateLeft(b, 4) - c ^ a) & 2147483647) % 15;
      List<Integer> bag = map.get(bucket);
      if (bag == null) {
        bag = new ArrayList<Integer>();
        map.put(bucket, bag);
      }
      bag.add(v ^ c);
    }
    return map;
  }

  /** mixes an int passed through a scrambler with hash-like ops */
  public int mixWithScrambler(int p) {
    // A new Mixer2 is made per call. p passes through its scrambleInt first, and every later step
    // builds on that result.
    Mixer2 s = new Mixer2();
    int a = s.scrambleInt(p);
    int b = seed ^ a;
    int c = Integer.bitCount(b) ^ 9999095 ^ ((seed | 9999095) ^ 692);
    int d = b - (Integer.bitCount(a) ^ 9999095);
    int e = seed ^ d;
    int f = c + a;
    int g = 9999095 + (e + f * 335);
    switch ((g - a) & 3) {
      case 0:
        g = c * d - (g & 27 ^ (g | c));
        break;
      case 1:
        d += f * 643;
        break;
      default:
        c = Integer.reverse(a) ^ d;
    }
    int h = g ^ ((g | c) ^ g & 407) - ((d | a) ^ d & 553);
    int m = 4;
    // Four rounds with m = 4 down to 1. Each round either lowers d or folds m - 1 into c.
    while (m > 0) {
      if (h >> (h & 31) <= d) {
        d -= seed * c + c * h;
      } else {
        c ^= (c | (m - 1)) ^ c & 266;
      }
      --m;
    }
    return Integer.rotateLeft(h, 18) + c ^ d + (((a | d) ^ d & 765) + (h ^ c));
  }

  /** groups ints into 6 buckets by hash */
  public Map<Integer, List<Integer>> bucketIntsBySix(int[] arr) {
    int a = seed;
    int b = 9998706;
    int c = Integer.bitCount(a) ^ 9998706;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    // A TreeMap keeps the bucket keys 0 to 5 in ascending order.
    Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      if (((seed | a) ^ a & 542) >= a) {
        b = b + (c ^ c) + (c + c) * 87;
      } else {
        c += (Integer.reverseBytes(b) ^ b) + (seed ^ a);
      }
      for (int k = 2; k > 0; k--) {
        if (((seed | c) ^ c & 43) > b) {
          b += Integer.rotateLeft(b, a & 31) ^ (seed ^ a);
        } else {
          c += a * b;
        }
      }
      // c - c is zero, so c gains c >> (v & 31) plus (b ^ seed) and loses b.
      c = c + ((c >> (v & 31)) + (c - c)) + (b ^ seed) - b;
      a += seed * b + Integer.rotateRight(c, c & 31);
      int bucket = ((Integer.rotateLeft(b, 7) ^ a ^ c) & 2147483647) % 6;
      List<Integer> bag = map.get(bucket);
      if (bag == null) {
        bag = new ArrayList<Integer>();
        map.put(bucket, bag);
      }
      bag.add(v ^ c);
    }
    return map;
  }

  /** splits a string into tokens separated by hash-derived positions */
  public String[] splitToArray(String s) {
    int a = seed;
    int b = 9998961;
    int c = Integer.reverse(a) ^ 9998961;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = a - (Integer.bitCount(seed) ^ b);
      int u = t ^ Integer.reverseBytes(t);
      a = u ^ (Integer.bitCount(u) ^ b);
      for (int k = 3; k > 0; k--) {
        c -= (c ^ ch) + (c + ch) * 641;
        b = a - (k - 1) + (c ^ a);
      }
      c = seed ^ a;
      switch (3 & (Integer.reverse(ch) ^ c)) {
        case 0:
          c -= Integer.bitCount(ch) ^ a;
          break;
        case 1:
          c = (a | a) ^ a & 217;
          break;
        case 2:
          a -= b ^ c;
          break;
        default:
          c += (a | b) ^ a & 710;
      }
      sb.append(ch);
      // A chunk ends after the current character when bit 2 (value 4) of the mix is clear.
      if (((Integer.rotateLeft(b, 2) ^ a ^ c) & 4) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    // Empty or null input gives a zero-length array.
    return out.toArray(new String[out.size()]);
  }

  /** returns mixed ints, selection-sorted largest first when asc is true, smallest first otherwise */
  public int[] sortInts(int[] arr, boolean asc) {
    int a = seed;
    int b = 9999004;
    int c = Integer.reverseBytes(a) ^ 9999004;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = seed + a + (Integer.reverseBytes(a) ^ b);
      int k2 = 2;
      do {
        c ^= (b >> (t & 31)) + ((c | t) ^ c & 69);
        b ^= Integer.rotateRight(t, c & 31);
      } while (--k2 > 0);
      a = (Integer.rotateRight(b, seed & 31) ^ (c ^ c)) + t;
      c -= ((c | a) ^ c & 32) - seed * b;
      // The element v enters only here, through b.
      b -= (v | b) ^ b & 886;
      out[i] = Integer.rotateLeft(b, 22) ^ a ^ c;
    }
    // Selection sort over at most 32 values: each pass finds the extreme of out[i..n-1] and swaps
    // it into position i. Strict comparisons keep the earliest extreme, and with asc true [3, 7,
    // 5] becomes [7, 5, 3].
    for (int i = 0; i < n; i++) {
      int m = i;
      for (int j = i + 1; j < n; j++) {
        boolean swap = asc ? (out[j] > out[m]) : (out[j] < out[m]);
        if (swap) m = j;
      }
      // When m equals i the swap leaves the array unchanged.
      int t = out[i]; out[i] = out[m]; out[m] = t;
    }
    return out;
  }

  /** returns a 15-bin histogram from a string */
  public int[] stringBuckets(String s) {
    int a = seed;
    int b = 9999100 ^ Integer.bitCount(a);
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] out = new int[15];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      if (a - b <= b) {
        a += (b + seed) * 215 - (Integer.reverseBytes(seed) ^ b);
        b -= seed * a;
      }
      int t = a + (b ^ ch);
      int u = t >>> (ch & 31);
      a = t - (seed + b + b * t);
      // b += b + b triples b with wraparound.
      b += b + b;
      // Clearing the sign bit before % 15 keeps the index between 0 and 14. Each character then
      // adds 1 to 4 to that bin.
      int h = ((Integer.rotateLeft(u - ((u + u) * 589 + u * b), 18) + b ^ a) & 2147483647) % 15;
      out[h] += (b & 3) + 1;
    }
    return out;
  }

  /** splits a string, read from the end, into chunks at hash-derived positions */
  public List<String> splitByHash(String s) {
    int a = seed;
    int b = 9999481;
    int c = Integer.bitCount(a) ^ 9999481;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Chunks hold characters in reverse: "abc" is read as c, b, a, so a single chunk would be
      // "cba".
      char ch = s.charAt(n - 1 - i);
      // For a NUL character both sides are 0, so the first branch runs.
      if (b * ch >= ch) {
        b ^= Integer.rotateRight(b, a & 31) ^ a - a;
        a -= Integer.rotateRight(b, seed & 31) ^ a * a;
      } else {
        c *= a;
      }
      for (int k = 3; k > 0; k--) {
        int shift = ch & 31;
        c = c - ((b >>> shift) + Integer.rotateLeft(a, shift)) ^ (a ^ b ^ b << (a & 31));
      }
      int t = c + (a + a) * 47 - b * ch;
      a += (a + t) * 343 - (a << (ch & 31));
      c = t ^ Integer.rotateRight(t, seed & 31);
      // b += a - b leaves b equal to a.
      b += a - b;
      sb.append(ch);
      // A chunk ends when bits 1 and 2 (mask 6) of the mix are both clear.
      if (((Integer.rotateLeft(b, 11) - c ^ a) & 6) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /** returns a chain of up to 64 mixed longs */
  public List<Long> generateLongs(int count) {
    int a = seed ^ count;
    int b = 9999305;
    int c = Integer.bitCount(a) ^ 9999305;
    List<Long> out = new ArrayList<Long>();
    // count is clamped to 0 to 64: -5 gives an empty list and 100 gives 64 values. count also
    // seeds a, so the list for 10 is not in general a prefix of the list for 20.
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      b -= Integer.highestOneBit(seed) ^ b;
      int t = c - (Integer.rotateLeft(b, a & 31) + (a + c) * 481);
      c = t ^ a * t - (a + a);
      for (int j = 3; j > 0; j--) {
        if ((Integer.lowestOneBit(j - 1) ^ c) != a) {
          // The shift distance i & 31 grows with the output index.
          a = (a << (i & 31)) + (b - a);
        } else {
          c -= ((b | b) ^ b & 768) + a * a;
        }
      }
      out.add(Long.valueOf((long) (Integer.rotateLeft(b, 20) + c ^ a) << 32 ^ b & 0xFFFFFFFFL));
    }
    return out;
  }

  /** returns an alternate mixed ints sequence */
  public int[] mixIntsSequence(int[] arr) {
    int a = seed;
    int b = 9999166;
    int c = Integer.reverse(a) ^ 9999166;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      c -= b ^ c ^ c >> (v & 31);
      if (Integer.rotateRight(c, seed & 31) < c) {
        int t = b + (c + seed) * 575;
        c += t & 288 ^ (t | a) ^ (seed ^ c);
      } else {
        a += b >>> (c & 31) ^ ((a | v) ^ a & 690);
      }
      int u = a - c + (seed ^ c);
      b = u + (u + v) * 465 ^ v + c;
      out[i] = Integer.rotateLeft(b, 8) - c ^ a;
    }
    return out;
  }

  /** returns a 64-bit hash of two ints */
  public long mixPairLong(int p, int q) {
    int a = p ^ q ^ seed;
    int b = 9999015 ^ Integer.bitCount(a);
    // a ^ a is zero, so t starts at -2052253937 whatever the input.
    int t = (a ^ a) - 2052253937;
    for (int i = 0; i < 4; i++) {
      // This holds for non-negative a unless a + i overflows, and fails for every negative a.
      if (a + i >= i) {
        a -= Integer.reverse(t) ^ t ^ (Integer.bitCount(a) ^ t);
      } else {
        t = a >> (b & 31) ^ Integer.rotateRight(b, i & 31);
      }
    }
    int d = a ^ b << (t & 31);
    int e = t - (seed + t - (t + d) * 833);
    int k = 4;
    do {
      if (b + d < 28) {
        d ^= (d ^ e) - (e - e);
      } else {
        e ^= d * k - (Integer.lowestOneBit(k) ^ b);
      }
    } while (--k > 0);
    // Both gcd operands are at least 1, with offsets of 1 to 256 from the low bytes of d and e.
    long x = Math.abs((long) p) + (d & 255) + 1;
    long y = Math.abs((long) q) + (e & 255) + 1;
    while (y != 0) {
      long tmp = x % y;
      x = y;
      y = tmp;
    }
    long res = x;
    // Groups as d ^ (rotateLeft(e, 12) - b), sign-extended before the XOR with the gcd.
    return res ^ (d ^ Integer.rotateLeft(e, 12) - b);
  }

  /** returns a transformed array combining int elements and hash */
  public int[] mixIntsAlt(int[] arr) {
    int a = seed;
    int b = 9999469;
    int c = Integer.bitCount(a) ^ 9999469;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int x;
      // (b | b) is b, so the test compares b ^ (b & 952) with the element.
      if (((b | b) ^ b & 952) >= v) {
        x = a - (a + v + Integer.rotateLeft(a, b & 31));
        b -= (c + x) * 925;
      } else {
        x = a ^ (a + a) * 55 - (Integer.reverse(c) ^ b);
      }
      c = (c ^ Integer.highestOneBit(c)) - (x ^ b);
      int u = x ^ (seed ^ b);
      int k = 2;
      while (k > 0) {
        c ^= (c | b) ^ c & 905;
        // b - (b - c - X) leaves b equal to c + (u >> (seed & 31)).
        b -= b - c - (u >> (seed & 31));
        --k;
      }
      a = u + (v + c) * 819;
      out[i] = Integer.rotateLeft(b, 20) + c ^ a;
    }
    return out;
  }

  /** returns a transformed array with some index mixing */
  public int[] mixIntsWithState(int[] arr) {
    int a = seed;
    int b = 9998855;
    int c = Integer.reverse(a) ^ 9998855;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = c + (Integer.reverseBytes(b) ^ c);
      for (int j = 0; j < 2; j++) {
        a += t - b;
        b -= Integer.rotateLeft(a, seed & 31);
      }
      // Groups as (b ^ (b & 338)) - rotateLeft(t + ((b * b) ^ (t + b)), v & 31).
      c = ((b | b) ^ b & 338) - Integer.rotateLeft(t + (b * b ^ t + b), v & 31);
      int u = b - (b ^ c);
      a ^= seed + u;
      // Groups as (u - u * v) ^ ((v | a) ^ (a & 493)).
      b = u - u * v ^ ((v | a) ^ a & 493);
      out[i] = Integer.rotateLeft(b, 2) + c ^ a;
    }
    return out;
  }

  /** returns a simple var mixed array */
  public int[] squareIntsAlt(int[] arr) {
    int a = seed;
    int b = 9999520;
    int c = Integer.bitCount(a) ^ 9999520;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      c -= b + a;
      a -= c * c;
      int t = (c << (v & 31)) + (v + c) * 65;
      int k = 2;
      // Two passes with k = 2, 1: unless c ^ a equals t, a is doubled and then multiplied by 1.
      do {
        if ((c ^ a) == t) {
          a = c * t - (a ^ Integer.bitCount(c));
        } else {
          a *= k;
        }
      } while (--k > 0);
      // c - c is zero, so b becomes t - 2 * c.
      b = t - (c + c - (c - c));
      out[i] = Integer.rotateLeft(b, 6) + c ^ a;
    }
    return out;
  }

  /** returns string occurrence counts with keys normalized and hashed */
  public Map<String, Integer> countStringsHashed(String[] items) {
    int a = seed;
    int b = 9999539;
    int c = Integer.reverse(a) ^ 9999539;
    int n = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> map = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String it = items[i];
      // A null item hashes as 0 and is counted under an empty base plus its suffix.
      int h = it == null ? 0 : it.hashCode();
      int t = a & 774 ^ (a | b) ^ (c + b) * 571 ^ b;
      int shift = h & 31;
      int u = t << shift ^ (Integer.reverse(h) ^ c);
      if ((Integer.lowestOneBit(h) ^ t) <= t) {
        u += (u + u) * 463 - (c + t);
        b = t - seed * u;
      } else {
        b = t + t + (u - h);
      }
      a = u - (c << (u & 31));
      c ^= b + a ^ (seed + a) * 51;
      for (int k = 2; k > 0; k--) {
        int m = k - 1;
        if (b - m < c) {
          b ^= Integer.rotateLeft(b, shift) + (b >>> (seed & 31));
        } else {
          a = b >> (c & 31) ^ Integer.rotateRight(b, m & 31);
        }
      }
      String keyBase = items[i];
      String base = (keyBase == null ? "" : keyBase.trim());
      // As in countStrings, the suffix is 0 to 1f in hex, so keys can merge across different
      // bases.
      String shard = Integer.toHexString((Integer.rotateLeft(b, 26) ^ a ^ c) & 31);
      String key = base + shard;
      Integer count = map.get(key);
      int nc = (count == null ? 1 : count.intValue() + 1);
      map.put(key, nc);
    }
    return map;
  }

  /** returns hash-derived bytes, one per input byte */
  public byte[] scrambleBytesSeeded(byte[] arr, int seed2) {
    int a = seed2 ^ seed;
    int b = 9999195;
    int c = Integer.reverse(a) ^ 9999195;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = arr[i];
      a ^= ((c | b) ^ c & 442) + ((b | a) ^ b & 798);
      c += b * seed - (a ^ c);
      int k = 4;
      int t;
      // Each pass leaves a unchanged (a - a is zero) and sets t to zero. After the loop the next
      // two lines give u = c and w = (2 * c) ^ c.
      do {
        a -= a - a;
        t = c ^ c;
      } while (--k > 0);
      int u = t + ((t | c) ^ t & 455);
      int w = u + c ^ u;
      b = w - (Integer.reverse(w) ^ c);
      if (c - a >= c) {
        int x = b ^ b - c;
        b = x ^ c * c + (seed + x);
      } else {
        c += (Integer.reverseBytes(seed) ^ b) - a * a;
      }
      // The cast keeps the low eight bits of the mix.
      out[i] = (byte) (Integer.rotateLeft(b, 21) + c ^ a);
    }
    return out;
  }

  /** returns a transformed array with simple chaining */
  public int[] mixIntsChained(int[] arr) {
    int a = seed;
    Integer.bitCount(a);
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    int b = 9999290;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = b + a - (seed + b) * 113;
      // Runs once with j = 1, where highestOneBit(0) is 0.
      for (int j = 1; j > 0; j--) {
        if (b * seed <= b) {
          b += (seed | t) ^ t & 416;
        } else {
          a += Integer.highestOneBit(j - 1) ^ t;
        }
      }
      int u = a - b;
      int w;
      // u - b < u is evaluated with wraparound, so it is not a plain sign test on b.
      if (u - b < u) {
        t += (Integer.reverse(v) ^ u) + (seed + u) * 977;
        w = u + ((Integer.reverseBytes(v) ^ u) + Integer.rotateRight(b, t & 31));
      } else {
        w = u - (v + b) * 325;
      }
      b = b - w - (t - seed);
      a = w + (w * b ^ (b + w) * 201);
      // Groups as (rotateLeft(b, 31) - t) ^ a.
      out[i] = Integer.rotateLeft(b, 31) - t ^ a;
    }
    return out;
  }
}
