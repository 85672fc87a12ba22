/*
 * Mixes ints, int pairs, strings, byte, int and double arrays, 2-D int grids and string maps into
 * derived values, with every method starting its local state from the seed field and, in several
 * methods, an extra key argument. No method assigns seed, so calls share no changing state and may
 * run in any order; the same input gives the same result until a caller writes seed, and mixIntJ
 * also depends on Hasher. The array, string, map and grid routines walk their input once, capped
 * at 32 elements, 64 characters or 16 by 16 cells. Each step updates the locals a, b and c and
 * then emits one output per element or one final value.
 */
package hashing13;

import app.hash70.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, strings, arrays and maps, all keyed by {@link #seed}.
 */
public final class MixDigest {

  /**
   * Key read by every method. None of them assigns it, so changing it between calls changes all
   * later outputs for the same inputs; it is public and non-final, so any holder of the instance
   * can change it.
   */
  public int seed;
  public final long salt;

  /**
   * Sets seed and salt to constants, so two new instances give the same results until seed is
   * reassigned.
   */
  public MixDigest() {
    seed = 299845;
    salt = 647016463L;
  }

  /**
   * Returns one long per element, at most 32. Entry i holds the running sum of the packed values
   * computed for elements 0..i, so each entry depends on every earlier element and on the state
   * carried in a, b and c.
   */
  public long[] foldToLongsA(int[] ints) {
    int a = seed;
    int reverse = Integer.reverse(a);
    int b = 647017148;
    int c = reverse ^ 0x2690b2bc;
    int n = 0;
    // A null input gives n = 0 and an empty array. Elements past index 31 are ignored, so a
    // 40-element input yields 32 longs.
    if (ints != null) { n = Math.min(ints.length, 32); }
    long[] ans = new long[n];
    long acc = 0;
    int i = 0;
    while (i < n) {
      int v = ints[i];
      if (Integer.rotateLeft(b, seed & 0x1f) > b) {
        a += b - b;
      } else {
        b += c ^ c;
      }
      c -= v + a;
      Integer.rotateLeft(c, a & 0x1f);
      Integer.rotateRight(c, c & 0x1f);
      a = b ^ c;
      // Shift binds tighter than & and & binds tighter than ^, so this is ((long) X << 32) ^ (b &
      // 0xffffffffL), where X is rotateLeft(b, 21) - c, XORed with a. X fills the high 32 bits and
      // b fills the low 32, masked so its sign does not spread. For X = 1 and b = -1 the packed
      // value is 0x00000001FFFFFFFF. The sum wraps silently on long overflow.
      acc += (long) (Integer.rotateLeft(b, 21) - c ^ a) << 32 ^ b & 0xffffffffL;
      // Stores the prefix total, so packed values 5 then 7 give the array {5, 12}.
      ans[i] = acc;
      i++;
    }
    return ans;
  }

  /**
   * Mixes x, y and seed into h, g and k, then returns the gcd of two positive longs built from |x|
   * and |y|, XORed with a final mix of h, g and k. The arguments are not interchangeable, because
   * x also enters c, e and p on its own.
   */
  public long gcdMixB(int x, int y) {
    int mix = x ^ y ^ seed;
    int bitCount = Integer.bitCount(mix);
    int b = 647016995;
    int c = (bitCount ^ 0x2690b223) + mix * x;
    int rounds = 3;
    while (rounds-- > 0) {
      b ^= mix + b ^ mix + mix;
      c ^= b + c;
    }
    int d = mix + (c << (b & 0x1f));
    int shift = c & 0x1f;
    int e = b - x ^ Integer.rotateLeft(b, shift);
    int f = d - (d + e) * 913;
    int a = seed;
    int g = e ^ (e * a ^ ((f | c) ^ f & 0x39c));
    int h = f - ((Integer.reverseBytes(a) ^ c) + ((c | g) ^ c & 0x19d));
    int k = c ^ c >> shift;
    // Euclid's algorithm on both inputs, shifted away from zero
    long p = Math.abs((long) x) + (h & 0xff) + 1L;
    long q = Math.abs((long) y) + (g & 0xff) + 1L;
    // Both operands start at 1 or more, and the absolute value is taken on a long, so
    // Integer.MIN_VALUE becomes 2147483648 rather than staying negative. The loop therefore ends
    // with q = 0 and p holding the gcd. For example, p = 13 and q = 24 pass through (24,13),
    // (13,11), (11,2), (2,1) and (1,0), leaving p = 1.
    while (q != 0L) {
      long r = p % q;
      p = q;
      q = r;
    }
    // The int on the right is sign-extended to long, so when that mix is negative all high 32 bits
    // of the gcd are flipped.
    return p ^ (h ^ Integer.rotateLeft(g, 2) ^ k);
  }

  /**
   * Copies the map into a LinkedHashMap in the input's iteration order, renaming each key to
   * prefix + key + a hex suffix from the running mix. Keys and values pass through String.valueOf,
   * so a null becomes the text null. The mix carries from entry to entry, so a key's suffix
   * depends on the entries before it. If two renamed keys coincide, put keeps the later value and
   * the result has fewer entries.
   */
  public Map<String, String> prefixedHexKeysC(Map<String, String> map, String prefix) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x2690b126;

    Map<String, String> ans = new LinkedHashMap<>();
    // A null map gives an empty map, and a null prefix is treated as empty.
    if (map == null) return ans;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      for (int j = 0; j < 2; j++) {
        a -= ((a | 0x2690b126) ^ a & 0x35d) >= 647016742 ? b - seed : b * 647016742 ^ a - 647016742;
      }
      int shift = kh & 0x1f;
      b += Integer.rotateLeft(647016742, shift) - (seed + b) * 21;
      int t = b - b ^ b << shift;
      a = t ^ (Integer.highestOneBit(t) ^ b) - seed * b ^ b + 647016742 - (647016742 >>> shift);
      // toHexString prints the value as unsigned without leading zeros, so the suffix is 1 to 8
      // lowercase hex digits; for example, 255 gives ff and -1 gives ffffffff.
      ans.put(prefix + k + Integer.toHexString(Integer.rotateLeft(647016742, 29) ^ a ^ b), String.valueOf(e.getValue()));
    }
    return ans;
  }

  /**
   * Maps each of the first 32 elements to a mixed int, with a, b and c carried across elements,
   * then sorts those mixed values. The result therefore holds derived numbers in order, not the
   * input values; null gives an empty array.
   */
  public int[] sortIntsD(int[] arr, boolean descending) {
    int a = seed;
    int reverseBytes = Integer.reverseBytes(a);
    int b = 647017149;
    int c = reverseBytes ^ 0x2690b2bd;

    int n = 0;
    if (arr != null) { n = Math.min(arr.length, 32); }
    int[] ans = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      for (int j = 0; j < 3; j++) {
        c -= ((a | v) ^ a & 0x344) + (seed + c);
        a -= (b | c) ^ b & 0x321;
      }
      int t = a + (b + c);
      Integer.rotateRight(t, c & 0x1f);
      for (int j = 0; j < 3; j++) {
        t += (seed + b) * 963;
      }
      b = c + v;
      a = t - c * v + (c - c);
      ans[i] = Integer.rotateLeft(b, 31) - c ^ a;
    }
    // Insertion sort: each key moves left past strictly greater entries, or strictly smaller ones
    // when descending, so equal values keep their relative order. For example, {5, 2, 9} becomes
    // {2, 5, 9} ascending or {9, 5, 2} descending. The 32-element cap bounds the quadratic cost.
    for (int i=1;i<n;i++){ int key = ans[i]; int j=i-1; while(j>=0 && (descending ? ans[j] < key : ans[j] > key)){ ans[j+1]=ans[j]; j--; } ans[j+1]=key; }
    return ans;
  }

  /**
   * Same shape as foldToLongsA with a different start state and update. It returns the running sum
   * of packed longs, one per element up to 32, and an empty array for null.
   */
  public long[] foldToLongsE(int[] ints) {
    int a = seed;
    int reverse = Integer.reverse(a);
    int b = 647017300;
    int c = reverse ^ 0x2690b354;

    int n = 0;
    if (ints != null) { n = Math.min(ints.length, 32); }
    long[] ans = new long[n];
    long acc = 0;
    for (int i = 0; i < n; i++) {
      int v = ints[i];
      // b * b wraps on overflow, so the product can fall below b; for b = 65536 it wraps to 0, and
      // the extra term is added to a.
      if (b * b < b) {
        a += (c >> (v & 0x1f)) + (b ^ Integer.highestOneBit(c));
      }
      for (int j = 0; j < 4; j++) {
        c += Integer.reverse(v) ^ a;
      }
      b = (c + c) * 557 ^ Integer.rotateRight(a, v & 0x1f);
      int t = c + ((b | b) ^ b & 0xb8);
      c = t - (b + t);
      acc += (long) (Integer.rotateLeft(b, 5) ^ a ^ c) << 32 ^ b & 0xffffffffL;
      ans[i] = acc;
    }
    return ans;
  }

  /**
   * Splits the first 64 characters, read from last to first, into consecutive blocks whose cut
   * points come from the running mix. Joining the blocks gives that reversed text, so "abc" always
   * joins to "cba". Every block holds at least one character, and null or empty input gives an
   * empty list.
   */
  public List<String> chunkStringF(String s) {
    int a = seed;
    int bitCount = Integer.bitCount(a);
    int b = 647017171;
    int c = bitCount ^ 0x2690b2d3;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> blocks = new ArrayList<>();

    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // n - 1 - i walks from the last kept character down to index 0.
      char ch = s.charAt(n - 1 - i);
      for (int j = 0; j < 4; j++) {
        b -= c;
        a += Integer.rotateLeft(c, c & 0x1f) + Integer.rotateRight(b, a & 0x1f);
      }
      for (int j = 0; j < 4; j++) {
        c -= ((c | c) ^ c & 0x284) - (b ^ ch);
        a = (a ^ seed) - (Integer.bitCount(b) ^ c);
      }
      c ^= Integer.rotateLeft(b, c & 0x1f) - (b << (a & 0x1f));
      Integer.rotateLeft(c, c & 0x1f);
      int t = c ^ c;
      b = t + t * t;

      cur.append(ch);
      // Two bits of the mix (mask 6) decide whether to cut after the current character. The
      // character is appended first, so a cut never produces an empty block.
      if (((Integer.rotateLeft(b, 18) - c ^ a) & 6) == 0) {
        blocks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Adds the unfinished tail, which is skipped when the last character already closed a block.
    if (cur.length() > 0) blocks.add(cur.toString());
    return blocks;
  }

  /**
   * Mixes each of the first 32 ints into one output int, carrying b and c across elements so each
   * output depends on earlier inputs. a is reset to seed for every element; null gives an empty
   * array.
   */
  public int[] mixIntsG(int[] x) {
    int reverseBytes = Integer.reverseBytes(seed);
    int b = 647017184;
    int c = reverseBytes ^ 0x2690b2e0;

    int n = 0;
    if (x != null) { n = Math.min(x.length, 32); }
    int[] ans = new int[n];
    for (int i = 0; i < n; i++) {
      int v = x[i];
      int t = c ^ v;
      b ^= t * c;
      int a = seed;
      int rounds = 3;
      // Shift binds tighter than &, so the selector is two bits of c after an unsigned shift by
      // the low 5 bits of seed, and it lies in 0..3.
      switch (c >>> (a & 0x1f) & 3) {
        case 0:
          c -= Integer.reverseBytes(b) ^ c;
          break;
        case 1:
          c ^= c - c;
          break;
        case 2:
          c -= Integer.rotateRight(t, v & 0x1f) - Integer.rotateLeft(b, b & 0x1f);
          break;
        case 3:
          b ^= ((t | a) ^ t & 0x1b8) - b * t;
          break;
        default:
          t += (b + c) * 699;
          break;
      }
      do {
        if (Integer.rotateRight(t, b & 0x1f) > 4) {
          b = t + t;
        } else {
          b = t >> (seed & 0x1f);
        }
      } while (--rounds > 0);
      c += t * c + (seed + t);
      ans[i] = Integer.rotateLeft(b, 28) + c ^ t;
    }
    return ans;
  }

  /**
   * Like foldToLongsA, but it combines packed values with XOR instead of addition, so each entry
   * is the XOR of all packed values so far. Packed values 5 then 7 give {5, 2}.
   */
  public long[] foldToLongsH(int[] ints) {
    int a = seed;
    int reverseBytes = Integer.reverseBytes(a);
    int b = 647016720;
    int c = reverseBytes ^ 0x2690b110;

    int n = 0;
    if (ints != null) { n = Math.min(ints.length, 32); }
    long[] ans = new long[n];
    long acc = 0;
    for (int i = 0; i < n; i++) {
      int v = ints[i];
      // shift is read from b before b is reassigned below, so the shift of c in that reassignment
      // uses the previous b.
      int shift = b & 0x1f;
      for (int j = 0; j < 3; j++) {
        c ^= seed ^ c ^ a << (a & 0x1f);
      }
      a = (c ^ c) + v * b;
      c = b - b - ((b | a) ^ b & 0x1b0);
      b = (c >> shift) - (b ^ seed);
      acc ^= (long) (Integer.rotateLeft(b, 29) ^ a ^ c) << 32 ^ b & 0xffffffffL;
      ans[i] = acc;
    }
    return ans;
  }

  /**
   * Returns the running sum of packed longs, one per element up to 32, with a four-way branch per
   * element chosen from an intermediate sum.
   */
  public long[] foldToLongsI(int[] ints) {
    int a = seed;
    int reverse = Integer.reverse(a);
    int b = 647016614;
    int c = reverse ^ 0x2690b0a6;

    int n = 0;
    if (ints != null) { n = Math.min(ints.length, 32); }
    long[] ans = new long[n];
    long acc = 0;
    for (int i = 0; i < n; i++) {
      int v = ints[i];
      a -= (b | c) ^ b & 0x3df ^ Integer.rotateRight(b, seed & 0x1f);
      int t = (seed + b) * 685;
      int shift = v & 0x1f;
      int d = c - (t ^ Integer.rotateRight(b, shift));
      b -= d >> shift;
      int sum = b + d;
      // sum * 191 may wrap, and & 3 keeps the two low bits, so the selector is 0..3 and the value
      // 3 goes to default. For example, sum = 1 gives 191 & 3 = 3.
      switch (sum * 191 & 3) {
        case 0:
          a ^= sum + (Integer.highestOneBit(seed) ^ d);
          break;
        case 1:
          b ^= v + a + (Integer.reverseBytes(seed) ^ a);
          break;
        case 2:
          d += (a + a) * 335;
          break;
        default:
          a ^= a + a - (Integer.lowestOneBit(d) ^ d);
          break;
      }
      c = d + (a - b);
      acc += (long) (Integer.rotateLeft(b, 7) ^ a ^ c) << 32 ^ b & 0xffffffffL;
      ans[i] = acc;
    }
    return ans;
  }

  /**
   * Passes i through a new Hasher's mixInt first, then mixes that result with seed over fixed
   * rounds, so the output depends on Hasher as well as on seed.
   */
  public int mixIntJ(int i) {
    int h = new Hasher().mixInt(i);
    int mix = seed ^ h;
    int b = Integer.reverse(mix) ^ 0x2690b03c;
    int shift = h & 0x1f;
    Integer.rotateLeft(647016508, shift);
    for (int j = 0; j < 2; j++) {
      b *= mix;
    }
    int d = mix - (h + 647016508 + Integer.rotateLeft(mix, shift));
    int round = 4;
    // Makes four passes with round = 4, 3, 2 and 1, and round itself enters the mix through (d |
    // round).
    do {
      b = b + (647016508 + b + Integer.rotateLeft(d, 28))
          + ((d | round) ^ d & 0x3bd ^ Integer.rotateLeft(647016508, 28));
    } while (--round > 0);
    int a = seed;
    int e = d - ((d >>> (d & 0x1f)) + (d ^ a));
    return Integer.rotateLeft(b >>> shift ^ 0x2690b03c, 21) + b ^ e - (e ^ a);
  }

  /**
   * Renames keys as prefixedHexKeysC does, in input order, with a suffix from a different running
   * mix that reads each key's hashCode. A null map gives an empty map, a null prefix counts as
   * empty, and colliding renamed keys keep the later value.
   */
  public Map<String, String> prefixedHexKeysK(Map<String, String> map, String prefix) {
    int a = seed;
    int reverse = Integer.reverse(a);
    int b = 647017095;
    int c = reverse ^ 0x2690b287;

    Map<String, String> ans = new LinkedHashMap<>();
    if (map == null) return ans;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      a += Integer.highestOneBit(seed) ^ a ^ ((a | a) ^ a & 0x2f0);
      int t = c + (b + b) * 827;
      for (int j = 0; j < 4; j++) {
        int shift = a & 0x1f;
        if (Integer.rotateLeft(t, shift) == j) {
          t = b >>> shift ^ b + kh;
        } else {
          b ^= seed ^ b;
        }
      }
      int u = b ^ b;
      int w = u ^ b + b - (Integer.reverseBytes(u) ^ u);
      c = w + (w - a);
      int[] steps = new int[2];
      steps[0] = (a + seed) * 9;
      steps[1] = (seed + b) * 473;
      // Applies the two per-entry multipliers in steps, in order, to c.
      for (int j = 0; j < 2; j++) {
        c -= b * b - steps[j] * b;
      }
      ans.put(prefix + k + Integer.toHexString(Integer.rotateLeft(b, 17) + c ^ a), String.valueOf(e.getValue()));
    }
    return ans;
  }

  /**
   * Produces one mixed int per element, up to 32, with b carried across elements, then sorts the
   * mixed values with the same stable insertion sort as sortIntsD.
   */
  public int[] sortIntsL(int[] arr, boolean descending) {
    int b = Integer.reverse(seed) ^ 0x2690b340;

    int n = 0;
    if (arr != null) { n = Math.min(arr.length, 32); }
    int[] ans = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      Integer.reverseBytes(seed);
      int c = Integer.bitCount(seed) ^ b;
      int d = b + ((Integer.highestOneBit(seed) ^ 0x2690b340) - (647017280 - v));
      for (int j = 0; j < 4; j++) {
        int t = 647017280 + d;
        d ^= t ^ t;
      }
      b = d - (seed + c) * 613;
      ans[i] = Integer.rotateLeft(647017280, 4) + b ^ c;
    }
    for (int i=1;i<n;i++){ int key = ans[i]; int j=i-1; while(j>=0 && (descending ? ans[j] < key : ans[j] > key)){ ans[j+1]=ans[j]; j--; } ans[j+1]=key; }
    return ans;
  }

  /**
   * Mixes d with seed into one int; a branch and a round loop choose updates from intermediate
   * values.
   */
  public int mixIntM(int d) {
    int m = seed ^ d;
    int c = (Integer.reverseBytes(m) ^ 0x2690b3e8) - (647017448 + m);
    int e = (m + c) * 297 + 647017448 * c;
    int f;
    // e * 51 wraps, but because 51 is odd the product is zero only when e is zero, so the
    // else-branch runs only for e = 0.
    if (e * 51 != 0) {
      f = c ^ ((e | d) ^ e & 0xa3) + (Integer.lowestOneBit(e) ^ m);
    } else {
      f = c + ((m | c) ^ m & 0x151);
    }
    int g = e + ((d | m) ^ m & 0x174 ^ (f ^ d));
    int rounds = 4;
    do {
      int a = seed;
      // g and a stay fixed during the loop, so every pass takes the same branch; the then-branch
      // subtracts seed from m four times in total.
      if (g - a <= 11) {
        m -= a;
      } else {
        f = f & 0x188 ^ (f | m);
      }
    } while (--rounds > 0);
    return Integer.rotateLeft(g, 10) - f ^ m;
  }

  /**
   * Hashes the first 64 characters in order into one int, with t XORed into the start state, so
   * the same string gives different hashes for different t. Null is hashed as the empty string,
   * which returns a value built only from seed, t and the constants.
   */
  public int hashStringN(String s, int t) {
    int a = t ^ seed;
    int reverseBytes = Integer.reverseBytes(a);
    int b = 647016809;
    int c = reverseBytes ^ 0x2690b169;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int d = a ^ b - b + (b + ch);
      int e = d - (d - d) ^ c >>> (b & 0x1f);
      c = (Integer.reverseBytes(c) ^ e) + Integer.rotateRight(b, e & 0x1f);
      switch (e - e & 3) {
        case 0:
          c += e * b ^ (Integer.reverseBytes(ch) ^ b);
          break;
        case 1:
          b -= (c + c) * 665;
          break;
        case 2:
          c = c & 0xd0 ^ (c | e);
          break;
        case 3:
          b = (b + seed) * 367;
          break;
        default:
          c += e + c ^ (seed ^ e);
          break;
      }
      b += b + c;
      a = e + (ch + c);
    }
    return Integer.rotateLeft(b, 19) ^ a ^ c;
  }

  /**
   * Encodes the first 64 characters of A, read from last to first, into a string of the same
   * length. Each output character comes from six bits of the running mix.
   */
  public String reverseHexB(String A) {
    int a = seed;
    int reverse = Integer.reverse(a);
    int b = 647017161;
    int c = reverse ^ 0x2690b2c9;

    if (A == null) A = "";
    int n = Math.min(A.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i=0;i<n;i++){
      char ch = A.charAt(n-1-i);
      b ^= c * c;
      int t = (c ^ Integer.rotateRight(c, b & 0x1f)) - (b - ch - (seed + b));
      c = t - ((a + t) * 869 - (a + b) * 141);
      a = (a >>> (ch & 0x1f)) - Integer.rotateRight(a, c & 0x1f);
      // Masking with 0x3f keeps six bits (0..63), and adding 32 moves them to the range ' '
      // through '_'; for example, 0 gives a space and 33 gives 'A'.
      out.append((char) (((Integer.rotateLeft(b, 8) + c ^ a) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Scales each of the first 32 doubles by a factor from the running mix, with a and b carried
   * across elements; null gives an empty array.
   */
  public double[] scaleDoublesC(double[] arr) {
    int a = seed;
    int b = 0x2690b057 ^ Integer.reverseBytes(a);

    int n = 0;
    if (arr != null) { n = Math.min(arr.length, 32); }
    double[] ans = new double[n];
    for (int i=0;i<n;i++){
      Double.doubleToLongBits(arr[i]);
      if ((Integer.rotateRight(b, b & 0x1f) & 3) == 0) {
        b -= a >>> (seed & 0x1f);
      }
      int rounds = 4;
      int current;
      do {
        current = seed;
      } while (--rounds > 0);
      int t = current + b;
      b = Integer.rotateRight(a, b & 0x1f) ^ ((t | t) ^ t & 0x317);
      // The numerator factor is 1..128 and the divisor |b| + 1 is at least 1, so each result keeps
      // the input's sign and is at most 128 times its magnitude. Zero stays zero, NaN stays NaN
      // and infinities stay infinite. Math.abs is applied to the double, so b = Integer.MIN_VALUE
      // gives a divisor of 2147483649.
      ans[i] = arr[i] * (((Integer.rotateLeft(t, 8) + b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
    }
    return ans;
  }

  /**
   * Mixes each of the first 32 ints into one int, with b and c carried across elements and d
   * recomputed from them.
   */
  public int[] mixIntsD(int[] arr) {
    int reverseBytes = Integer.reverseBytes(seed);
    int b = 647017356;
    int c = reverseBytes ^ 0x2690b38c;

    int n = 0;
    if (arr != null) { n = Math.min(arr.length, 32); }
    int[] ans = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int d = (c + b) * 197;
      c += d - d;
      b += d * c ^ (Integer.lowestOneBit(seed) ^ b);
      // Four passes compare b - d, which may wrap, with 27. Only d changes in the then-branch, so
      // later passes can switch branch.
      for (int j = 0; j < 4; j++) {
        if (b - d < 27) {
          d += Integer.reverse(seed) ^ b;
        } else {
          c = (c + b) * 39 + (seed ^ b);
        }
      }
      for (int j = 0; j < 2; j++) {
        int t = (c + v) * 909;
        d = t ^ t * t;
      }
      ans[i] = Integer.rotateLeft(b, 30) + c ^ d;
    }
    return ans;
  }

  /**
   * Splits the first 64 characters, in their original order, into non-empty consecutive blocks
   * that join back to that prefix. A cut follows a character whenever bits 0 and 2 of the mix
   * (mask 5) are both zero.
   */
  public List<String> chunkStringE(String s) {
    int a = seed;
    int reverseBytes = Integer.reverseBytes(a);
    int b = 647017337;
    int c = reverseBytes ^ 0x2690b379;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> blocks = new ArrayList<>();

    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int d = a - (((b | seed) ^ b & 0x129) + (seed + b));
      if (c > 15) {
        b -= c - ch;
      } else {
        d += d + d;
      }
      int t = d - Integer.rotateRight(d, d & 0x1f);
      for (int j = 0; j < 3; j++) {
        b += c >> (seed & 0x1f);
      }
      b -= ((t | t) ^ t & 0x264) + (c ^ b);
      a = t + ((t + ch) * 239 + ((b | ch) ^ b & 0x2b6));
      cur.append(ch);
      if (((Integer.rotateLeft(b, 27) + c ^ a) & 5) == 0) {
        blocks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) blocks.add(cur.toString());
    return blocks;
  }

  /**
   * Mixes each of the first 32 ints into one int, with b and c carried across elements.
   */
  public int[] mixIntsZ(int[] arr) {
    int reverse = Integer.reverse(seed);
    int b = 647016712;
    int c = reverse ^ 0x2690b108;

    int n = 0;
    if (arr != null) { n = Math.min(arr.length, 32); }
    int[] ans = new int[n];
    for (int i = 0; i < n; i++) {
      int[] shifts = new int[3];
      int v = arr[i];
      int d = b * seed ^ (c + v) * 259;
      int e = Integer.bitCount(c) ^ c ^ d + v;
      int f = d - (c - d);
      c -= (f + e) * 473 ^ c - v;
      b = e + ((f + f) * 411 + (c - f));
      shifts[0] = c + f;
      shifts[1] = c >> (v & 0x1f);
      shifts[2] = c * b;
      // Each of the three rotations of c uses the low 5 bits of one shifts entry, and all entries
      // are computed after c's update above.
      for (int j = 0; j < 3; j++) {
        f += Integer.rotateLeft(c, shifts[j] & 0x1f);
      }
      ans[i] = f ^ Integer.rotateLeft(b, 7) + c;
    }
    return ans;
  }

  /**
   * The seed parameter shadows the field: it is XORed with this.seed into a, and every later use
   * of the field in the body is written as this.seed. Returns one byte per input byte, at most 32;
   * null gives an empty array.
   */
  public byte[] mixBytesX(byte[] x, int seed) {
    int a = seed ^ this.seed;
    int reverse = Integer.reverse(a);
    int b = 647016547;
    int c = reverse ^ 0x2690b063;

    int n = 0;
    if (x != null) { n = Math.min(x.length, 32); }
    byte[] ans = new byte[n];
    for (int i = 0; i < n; i++) {
      // v is signed, so bytes 0x80..0xFF enter the arithmetic as -128..-1.
      byte v = x[i];
      c += c + c + (Integer.bitCount(b) ^ a);
      a ^= a - v;
      if (((a | b) ^ a & 0x35e) > 11) {
        c ^= (b + this.seed) * 631;
        a ^= a << (this.seed & 0x1f) ^ (Integer.reverse(b) ^ c);
      } else {
        b ^= Integer.bitCount(this.seed);
      }
      int t = (b + c) * 757 ^ b * v;
      b = t + (t - this.seed + (Integer.highestOneBit(v) ^ c));
      for (int j = 0; j < 2; j++) {
        b = b ^ v ^ ((c | a) ^ c & 0x1e4) - (c + c);
      }
      // The cast keeps only the low 8 bits of the mix.
      ans[i] = (byte) (Integer.rotateLeft(b, 21) + c ^ a);
    }
    return ans;
  }

  /**
   * Returns the running negated sum, one entry per element up to 32. Each packed long is
   * subtracted from the accumulator, so packed values 5 then 7 give {-5, -12}.
   */
  public long[] foldToLongsF(int[] ints) {
    int a = seed;
    int reverse = Integer.reverse(a);
    int b = 647016765;
    int c = reverse ^ 0x2690b13d;

    int n = 0;
    if (ints != null) { n = Math.min(ints.length, 32); }
    long[] ans = new long[n];
    long acc = 0;
    for (int i = 0; i < n; i++) {
      int v = ints[i];
      int zero = b - b;
      c += a - zero + v;
      int t = (seed + c) * 595;
      int d = t ^ zero - (Integer.bitCount(c) ^ t);
      int e;
      if (((b | b) ^ b & 0x28c) >= 14) {
        c = Integer.rotateRight(b, v & 0x1f) ^ seed + d;
        e = d - (c - v);
      } else {
        e = d ^ (Integer.highestOneBit(d) ^ d);
      }
      int f = b - (Integer.reverseBytes(seed) ^ e);
      a = e - (f ^ v ^ (e ^ f));
      b = c >> (a & 0x1f);
      acc -= (long) (Integer.rotateLeft(b, 31) - c ^ a) << 32 ^ b & 0xffffffffL;
      ans[i] = acc;
    }
    return ans;
  }

  /**
   * Mixes q with seed into one int and chooses between two final formulas with a comparison that
   * overflow can change.
   */
  public int mixIntG(int q) {
    int h = seed ^ q;
    int g = Integer.bitCount(h) ^ 0x2690b3da ^ 647017434 + q;
    int f = h - (g ^ q);
    int d = f + (Integer.rotateLeft(f, seed & 0x1f) + g * f);
    int a = seed;
    int e = 0x2690b3da ^ d * a;
    int k;
    // Because the sum wraps, this is not simply e >= 0. For example, e = 1 with q =
    // Integer.MAX_VALUE wraps to Integer.MIN_VALUE and takes the else branch.
    if (e + q >= q) {
      d ^= Integer.reverse(q);
      k = ((q | e) ^ e & 0xb0) - (d + d) ^ e;
    } else {
      k = (g >> (a & 0x1f)) + (e + g) * 527;
    }
    return Integer.rotateLeft(k, 13) + g ^ d;
  }

  /**
   * Folds a grid into one packed long. It reads up to 16 rows, each right to left over up to 16 of
   * its columns, skipping null rows and allowing ragged rows. A null or empty grid returns the
   * packing of the starting state.
   */
  public long foldGridH(int[][] grid2D) {
    int a = seed;
    int reverse = Integer.reverse(a);
    int b = 647016862;
    int c = reverse ^ 0x2690b19e;

    int rows = (grid2D == null ? 0 : Math.min(grid2D.length, 16));
    for (int r=0;r<rows;r++){
      int[] row = grid2D[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int q=0;q<cols;q++){
          // cols - 1 - q walks from the last kept column back to index 0, so a row longer than 16
          // has only its first 16 entries read, in reverse.
          int val = grid2D[r][(cols-1-q)];
          int d;
          // (a ^ a) is 0, so the then-branch runs for positive cells.
          if ((a ^ a) < val) {
            d = b + (a + c) * 879;
            a ^= ((val | d) ^ d & 0x203) - d * d;
          } else {
            d = b - Integer.rotateRight(c, seed & 0x1f);
          }
          int e = c - ((Integer.lowestOneBit(a) ^ d) + (a + a) * 737);
          a += Integer.rotateRight(a, d & 0x1f) ^ ((seed | d) ^ d & 0x14);
          c = e + ((e << (e & 0x1f)) - ((a | e) ^ a & 0x273)) ^ (d >>> (a & 0x1f) ^ d * a);
          b = d ^ (Integer.reverse(a) ^ c);
        }
      }
    }

    // The high 32 bits come from the final mix and the low 32 from b, as in the array folds.
    return (long) (Integer.rotateLeft(b, 9) + c ^ a) << 32 ^ b & 0xffffffffL;
  }

  /**
   * Generates min(64, max(0, seed)) packed longs for the counter v = 0, 1, and so on. The
   * parameter seed both keys the start state (XORed with this.seed) and sets the count, so seed =
   * 3 gives three entries and any negative seed gives an empty list.
   */
  public List<Long> longListI(int seed) {
    int a = this.seed ^ seed;
    int reverseBytes = Integer.reverseBytes(a);
    int b = 647017302;
    int c = reverseBytes ^ 0x2690b356;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max( 0, seed));
    for (int v=0; v<n; v++) {
      int d = b ^ b >>> (a & 0x1f);
      for (int j = 0; j < 3; j++) {
        c += d ^ c ^ Integer.rotateRight(d, c & 0x1f);
        d ^= Integer.rotateRight(d, this.seed & 0x1f);
      }
      int[] r = {d >>> (v & 0x1f), (c + v) * 395, c >> (c & 0x1f), this.seed ^ d};
      for (int j = 0; j < 4; j++) {
        int t = r[j];
        c = a - t ^ a - t;
      }
      c += (Integer.bitCount(v) ^ d) + (a - v);
      b = d - (c + v);
      out.add((long) (Integer.rotateLeft(b, 4) ^ a ^ c) << 32 ^ b & 0xffffffffL);
    }
    return out;
  }

  /**
   * Splits the first 64 characters of s1, read from last to first, into non-empty blocks that join
   * to that reversed text. Bit 1 of the mix (mask 2) decides each cut.
   */
  public List<String> chunkStringJ(String s1) {
    int a = seed;
    int reverseBytes = Integer.reverseBytes(a);
    int b = 647017384;
    int c = reverseBytes ^ 0x2690b3a8;

    if (s1 == null) s1 = "";
    int n = Math.min(s1.length(), 64);
    List<String> blocks = new ArrayList<>();

    StringBuilder cur = new StringBuilder();
    for (int u=0;u<n;u++){
      char ch = s1.charAt(n-1-u);
      int d = b - (Integer.bitCount(b) ^ b);
      int e = d ^ d - c - (Integer.bitCount(ch) ^ d);
      int f = Integer.reverse(e) ^ c;
      int g = e - (f ^ e >>> (seed & 0x1f));
      // Addition binds tighter than &, so the selector is (seed + c) & 3 in 0..3, and both 2 and 3
      // go to default.
      switch (seed + c & 3) {
        case 0:
          g += Integer.lowestOneBit(g) ^ c;
          break;
        case 1:
          c -= c * a + (a << (g & 0x1f));
          break;
        default:
          g ^= (Integer.reverseBytes(a) ^ a) + g * c;
          break;
      }
      b = g - ((c ^ a) - (a + a));
      cur.append(ch);
      if (((Integer.rotateLeft(b, 1) + c ^ a) & 2) == 0) {
        blocks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) blocks.add(cur.toString());
    return blocks;
  }

  /**
   * a1 and b1 enter only through mix = a1 ^ b1 ^ seed, so the result depends only on their XOR.
   * Swapping them, or passing (3, 5) instead of (6, 0), gives the same int.
   */
  public int pairMixIntK(int a1, int b1) {
    int mix = a1 ^ b1 ^ this.seed;
    int b = Integer.reverse(mix) ^ 0x2690b3d2;
    int c = Integer.bitCount(mix) ^ b;
    int a = seed;

    int x = b - (c ^ b * a);
    int y = mix - ((mix | a) ^ mix & 0x13a);
    for (int i = 0; i < 3; i++) {
      if (x - seed >= 647017426) {
        y = (y + 647017426) * 361;
      } else {
        x ^= 647017426 - x ^ (x ^ y);
      }
    }

    return y ^ Integer.rotateLeft(647017426, 1) ^ x + (0x6bb1d476 ^ x);
  }

  /**
   * Splits the first 64 characters, read from last to first, into non-empty blocks that join to
   * that reversed text. Mask 6 on the mix decides each cut.
   */
  public List<String> chunkStringO(String s) {
    int a = seed;
    int reverse = Integer.reverse(a);
    int b = 647017065;
    int c = reverse ^ 0x2690b269;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> blocks = new ArrayList<>();

    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      for (int j = 0; j < 4; j++) {
        a ^= Integer.reverse(c) ^ b ^ b >> (seed & 0x1f);
        b = (b ^ Integer.bitCount(a)) + c * j;
      }
      int d = a ^ (a + ch) * 133 + (b + a);
      int shift = ch & 0x1f;
      int e = d ^ Integer.rotateLeft(d, shift);
      int turn = c & 0x1f;
      for (int j = 0; j < 3; j++) {
        e = Integer.rotateRight(e, turn);
      }
      a = e + (e >> shift ^ b << (b & 0x1f));
      b += ((c | ch) ^ c & 0x20a) - (Integer.lowestOneBit(ch) ^ b);
      cur.append(ch);
      if (((Integer.rotateLeft(b, 13) - c ^ a) & 6) == 0) {
        blocks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) blocks.add(cur.toString());
    return blocks;
  }

  /**
   * Same structure as gcdMixB with a different mix. It returns the gcd of |x| + (h & 0xff) + 1 and
   * |y| + (g & 0xff) + 1, XORed with a sign-extended int built from h, g and f.
   */
  public long gcdMixP(int x, int y) {
    int mix = x ^ y ^ seed;
    int c = Integer.reverseBytes(mix) ^ 0x2690b335;
    int shift = mix & 0x1f;
    int d = Integer.rotateRight(647017269, shift) + seed * c;
    Integer.rotateRight(c, shift);
    int e;
    // c - c is 0, so the then-branch runs exactly when x is positive.
    if (c - c < x) {
      Integer.rotateLeft(d, x & 0x1f);
      e = d + d;
    } else {
      e = seed + d;
    }
    int f = e ^ c;
    int g = d - (d + f);
    int h = f ^ x;
    // Euclid's algorithm on both inputs, shifted away from zero
    long p = Math.abs((long) x) + (h & 0xff) + 1L;
    long q = Math.abs((long) y) + (g & 0xff) + 1L;
    while (q != 0L) {
      long r = p % q;
      p = q;
      q = r;
    }
    return p ^ (h ^ Integer.rotateLeft(g, 19) - f);
  }

  /**
   * Spreads the first 64 characters over four counters. Each character picks a bucket from the mix
   * and adds a weight of 1 to 4, so the counts sum to between n and 4n; null or empty input gives
   * {0, 0, 0, 0}.
   */
  public int[] bucketCountsQ(String s) {
    int a = seed;
    int bitCount = Integer.bitCount(a);
    int b = 647016514;
    int c = bitCount ^ 0x2690b042;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] counts = new int[4];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int d = c + ((Integer.reverseBytes(ch) ^ a) + c * ch);
      if (d << (d & 0x1f) > a) {
        int t = b >>> (a & 0x1f);
        c = t ^ (b + t) * 701;
      } else {
        c = d - Integer.rotateRight(b, a & 0x1f);
      }
      int e = a ^ c;
      switch (a * a & 3) {
        case 0:
          a -= (Integer.reverseBytes(seed) ^ c) + (ch + c) * 987;
          break;
        case 1:
          c += (e | e) ^ e & 0x1a1;
          break;
        case 2:
          a ^= seed * c;
          break;
        case 3:
          e = Integer.rotateRight(a, c & 0x1f);
          break;
        default:
          c ^= ch + c + (e + c) * 971;
          break;
      }
      int f = a ^ ((e | c) ^ e & 0x2dc) - (e + a) * 471;
      b = e + (e + e) * 611;
      a = f - (Integer.reverseBytes(c) ^ f);
      // Clearing the sign bit keeps the dividend non-negative, because % on a negative int gives a
      // negative result. For example, -1 becomes 0x7fffffff, which lands in bucket 3. The
      // increment (c & 3) + 1 lies in 1..4.
      counts[((Integer.rotateLeft(b, 22) - c ^ a) & 0x7fffffff) % 4] += (c & 3) + 1;
    }
    return counts;
  }

  /**
   * Same Euclid step as gcdMixB with a different mix: two conditional rounds update d or b, then h
   * and g set the offsets added to |x| and |y|.
   */
  public long gcdMixR(int x, int y) {
    int mix = x ^ y ^ seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int b = 647017253;
    int c = reverseBytes ^ 0x2690b325;
    int d = mix ^ (mix ^ c ^ Integer.rotateLeft(647017253, seed & 0x1f));
    int e = c - ((seed | 0x2690b325) ^ 0x225 ^ ((d | x) ^ d & 0x1a7));
    int round = 2;
    do {
      if (Integer.rotateRight(e, b & 0x1f) > 25) {
        d = b - d ^ Integer.rotateRight(d, e & 0x1f);
      } else {
        b = (e ^ round) - (Integer.highestOneBit(e) ^ e);
      }
    } while (--round > 0);
    int f = d ^ (e ^ x) - Integer.rotateRight(d, x & 0x1f);
    int a = seed;
    int g = b ^ f + a;
    int h = f + (Integer.rotateRight(f, a & 0x1f) ^ f >>> (e & 0x1f));
    // Euclid's algorithm on both inputs, shifted away from zero
    long p = Math.abs((long) x) + (h & 0xff) + 1L;
    long q = Math.abs((long) y) + (g & 0xff) + 1L;
    while (q != 0L) {
      long r = p % q;
      p = q;
      q = r;
    }
    return p ^ (h ^ Integer.rotateLeft(g, 28) ^ e);
  }

  /**
   * Renames keys as prefixedHexKeysC does, with a suffix from another running mix that folds in
   * each key's hashCode. Order follows the input, and colliding renamed keys keep the later value.
   */
  public Map<String, String> prefixedHexKeysS(Map<String, String> map, String prefix) {
    int a = seed;
    int bitCount = Integer.bitCount(a);
    int b = 647016628;
    int c = bitCount ^ 0x2690b0b4;

    Map<String, String> ans = new LinkedHashMap<>();
    if (map == null) return ans;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      int d = a ^ (Integer.lowestOneBit(c) ^ a ^ b << (b & 0x1f));
      c = Integer.highestOneBit(d) ^ d;
      b = (c | seed) ^ c & 0x3cd;
      int f = d << (d & 0x1f) ^ ((seed | b) ^ b & 0x38f);
      for (int j = 0; j < 4; j++) {
        b += Integer.lowestOneBit(b) ^ c ^ (Integer.reverse(seed) ^ f);
      }
      // Multiplication binds tighter than &, so the selector is (f * seed) & 3, and both 2 and 3
      // go to default.
      switch (f * seed & 3) {
        case 0:
          f += f >> (seed & 0x1f);
          break;
        case 1:
          c += f - seed ^ (Integer.bitCount(f) ^ b);
          break;
        default:
          c += f;
          break;
      }
      a = f ^ (c ^ kh) - seed * b;
      ans.put(prefix + k + Integer.toHexString(Integer.rotateLeft(b, 29) + c ^ a), String.valueOf(e.getValue()));
    }
    return ans;
  }

  /**
   * Uses the same kind of block splitting as chunkStringE, reading the first 64 characters in
   * order, but returns an array. The blocks join back to that prefix and none is empty.
   */
  public String[] chunkStringT(String s) {
    int a = seed;
    int reverseBytes = Integer.reverseBytes(a);
    int b = 647017164;
    int c = reverseBytes ^ 0x2690b2cc;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> blocks = new ArrayList<>();

    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int d = c + (b >> (a & 0x1f));
      int e = a + (a + b ^ a - b);
      c = d ^ (b + b ^ (d + e) * 443);
      switch (b >> (b & 0x1f) & 3) {
        case 0:
          e = (e + e) * 727 ^ c + e;
          break;
        case 1: {
          int t = c + c;
          c = t ^ t;
          break;
        }
        default:
          e -= Integer.reverse(e) ^ c ^ b - ch;
          break;
      }
      b += b + e;
      a = e + ((e + ch) * 343 ^ ((b | b) ^ b & 0x34c));
      cur.append(ch);
      if (((Integer.rotateLeft(b, 12) + c ^ a) & 6) == 0) {
        blocks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) blocks.add(cur.toString());
    // A presized array lets toArray store the blocks in it; empty input gives a zero-length array.
    return blocks.toArray(new String[blocks.size()]);
  }

  /**
   * Produces one mixed int per element, up to 32, carrying a, b and c across elements, then sorts
   * those values with the stable insertion sort.
   */
  public int[] sortIntsU(int[] arr, boolean descending) {
    int a = seed;
    int bitCount = Integer.bitCount(a);
    int b = 647016615;
    int c = bitCount ^ 0x2690b0a7;

    int n = 0;
    if (arr != null) { n = Math.min(arr.length, 32); }
    int[] ans = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      a -= (c >>> (a & 0x1f)) - (c + a) * 381;
      int d = c ^ (Integer.lowestOneBit(c) ^ a ^ (Integer.reverse(c) ^ a));
      int rounds = 1;
      // rounds starts at 1, so the body runs once and sees rounds = 0 inside it.
      while (rounds-- > 0) {
        if (a >> (d & 0x1f) > 1) {
          d -= b - seed;
        } else {
          b += (a + rounds) * 737 ^ (Integer.reverseBytes(a) ^ d);
        }
      }
      c = b ^ a;
      ans[i] = Integer.rotateLeft(b, 14) + c ^ a;
    }
    for (int i=1;i<n;i++){ int key = ans[i]; int j=i-1; while(j>=0 && (descending ? ans[j] < key : ans[j] > key)){ ans[j+1]=ans[j]; j--; } ans[j+1]=key; }
    return ans;
  }

  /**
   * Returns one int per position for the first 32 elements, with a and b carried from position to
   * position.
   */
  public int[] mixIntsV(int[] arr) {
    int a = seed;
    Integer.bitCount(a);

    int n = 0;
    if (arr != null) { n = Math.min(arr.length, 32); }
    int[] ans = new int[n];
    int b = 647016666;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      b += (Integer.highestOneBit(a) ^ b) - (Integer.bitCount(b) ^ a);
      Integer.rotateLeft(b, v & 0x1f);
      Integer.lowestOneBit(seed);
      for (int j = 0; j < 3; j++) {}
      int current = seed;
      int t = b + b - (b << (current & 0x1f));
      a -= current + t;
      ans[i] = t ^ (Integer.rotateLeft(b, 25) ^ a);
    }
    return ans;
  }

  /**
   * Splits the first 64 characters, read from last to first, into non-empty blocks that join to
   * that reversed text. Bit 1 of the final mix decides each cut.
   */
  public List<String> chunkStringW(String s) {
    int a = seed;
    int bitCount = Integer.bitCount(a);
    int b = 647016477;
    int c = bitCount ^ 0x2690b01d;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> blocks = new ArrayList<>();

    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int d = c - (seed + a ^ a * ch);
      c = d - (Integer.rotateLeft(b, a & 0x1f) ^ d - b);
      a += (a + a) * 825;
      for (int j = 0; j < 1; j++) {
        b += b * c;
        c = c & 0x3a2 ^ (c | b) ^ seed * b;
      }
      b += Integer.rotateRight(a, c & 0x1f) + ((c | c) ^ c & 0x39b);
      cur.append(ch);
      if (((Integer.rotateLeft(b, 21) ^ a ^ c) & 2) == 0) {
        blocks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) blocks.add(cur.toString());
    return blocks;
  }

  /**
   * Mixes x with seed into one int through four conditional rounds and then a switch on masked
   * bits of b.
   */
  public int mixIntY(int x) {
    int m = seed ^ x;
    int b = Integer.bitCount(m) ^ 0x2690b316;
    int c = m ^ ((b | m) ^ b & 0x1e);
    int d = 0x2690b316 ^ seed + 647017238;
    for (int j = 0; j < 4; j++) {
      int a = seed;
      if (b >>> (a & 0x1f) >= d) {
        d += c >>> (a & 0x1f) ^ b >>> (d & 0x1f);
      } else {
        c = (c + b) * 657;
      }
    }
    switch (((b | b) ^ b & 0x1ba) & 3) {
      case 0:
        c += Integer.lowestOneBit(b) ^ b;
        break;
      case 1:
        b -= d - x;
        break;
      case 2:
        c -= d - seed;
        break;
      default:
        d += seed ^ d;
        break;
    }
    int e = d + (x + b);
    return Integer.rotateLeft(e + ((e >>> (b & 0x1f)) - ((e | c) ^ e & 0x3b6)), 9) ^ c ^ b;
  }

  /**
   * Returns the running negated sum of packed longs, one per element up to 32. Here d fills the
   * low 32 bits and the mix of d, a and b fills the high 32.
   */
  public long[] accumulateLongsA(int[] ints) {
    int a = seed;
    int b = 0x2690b185 ^ Integer.bitCount(a);

    int n = 0;
    if (ints != null) { n = Math.min(ints.length, 32); }
    long[] ans = new long[n];
    long acc = 0;
    for (int i = 0; i < n; i++) {
      int v = ints[i];
      a += seed ^ a;
      int d = a - v + (v + b);
      for (int j = 0; j < 2; j++) {
        if (Integer.rotateLeft(b, b & 0x1f) < a) {
          d += d + d;
        } else {
          b ^= (b + a) * 911;
        }
      }
      b -= (d ^ a) - Integer.rotateLeft(a, b & 0x1f);
      // & binds tighter than ^ and shift binds tighter than both, so this is (d & 0xffffffffL) ^
      // ((long) X << 32). Each entry is the previous one minus this packing.
      acc -= d & 0xffffffffL ^ (long) (Integer.rotateLeft(d, 16) ^ a ^ b) << 32;
      ans[i] = acc;
    }
    return ans;
  }

  /**
   * Encodes the first 64 characters, read from last to first, into as many printable characters in
   * 32..95; null gives an empty string.
   */
  public String encodeStringL(String s) {
    int a = seed;
    int bitCount = Integer.bitCount(a);
    int b = 647017184;
    int c = bitCount ^ 0x2690b2e0;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      a += Integer.rotateRight(c, s.charAt(n - 1 - i) & 0x1f);
      int rounds = 3;
      int current;
      // Makes three passes; current ends equal to seed, which is then added to c.
      do {
        a ^= Integer.bitCount(seed) ^ b;
        current = seed;
        b += a - current + (a + current) * 743;
      } while (--rounds > 0);
      c += current;
      b = b + a + ((a | c) ^ a & 0x4c);
      out.append((char) (((Integer.rotateLeft(b, 3) + c ^ a) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Folds up to 16 by 16 cells into one packed long, reading rows top to bottom and each row left
   * to right. Null rows are skipped, rows may differ in length, and a null grid returns the
   * packing of the starting state.
   */
  public long foldGridM(int[][] grid) {
    int a = seed;
    int bitCount = Integer.bitCount(a);
    int b = 647016992;
    int c = bitCount ^ 0x2690b220;

    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int q = 0; q < cols; q++) {
          int val = grid[r][q];
          int d = b + (b * c ^ (seed + a) * 809);
          int rounds = 1;
          while (rounds-- > 0) {
            if (((a | rounds) ^ a & 0x2f2) <= d) {
              a -= Integer.rotateLeft(a, a & 0x1f) - (c + val);
            } else {
              d ^= Integer.rotateLeft(a, d & 0x1f);
            }
          }
          a -= d >>> (val & 0x1f);
          b = d - a * c;
        }
      }
    }
    return (long) (Integer.rotateLeft(b, 14) - c ^ a) << 32 ^ b & 0xffffffffL;
  }

  /**
   * Hashes the first 64 characters in order, with t XORed into the start state; null counts as
   * empty.
   */
  public int digestStringN(String s, int t) {
    int a = t ^ seed;
    int reverse = Integer.reverse(a);
    int b = 647016610;
    int c = reverse ^ 0x2690b0a2;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int d = (a + seed) * 55 ^ b + c;
      int e = d ^ d - b;
      b += Integer.highestOneBit(e) ^ b ^ (e + e) * 293;
      a = Integer.rotateLeft(c, c & 0x1f) + e * b;
      for (int j = 0; j < 2; j++) {
        if ((b + c) * 237 < 2) {
          c = a - ch;
        } else {
          a ^= (b + b) * 87;
        }
      }
    }
    return Integer.rotateLeft(b, 6) - c ^ a;
  }

  /**
   * Generates min(64, max(0, count)) packed longs. count both bounds the list and is XORed with
   * seed into the start state, so count = 2 and count = 3 can give different values at the
   * positions they share.
   */
  public List<Long> longListO(int count) {
    int a = seed ^ count;
    int reverseBytes = Integer.reverseBytes(a);
    int b = 647016771;
    int c = reverseBytes ^ 0x2690b143;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int v = 0; v < n; v++) {
      Integer.highestOneBit(a);
      Integer.reverse(c);
      for (int j = 0; j < 4; j++) {
        a ^= (a ^ c) + Integer.rotateRight(c, a & 0x1f);
      }
      int d = (Integer.reverseBytes(v) ^ c) - ((b + (b - a - (c << (a & 0x1f))) | c) ^ c & 0x35e);
      for (int j = 0; j < 4; j++) {
        a ^= Integer.highestOneBit(a) ^ c;
        d ^= c;
      }
      b = (a >>> (d & 0x1f)) - (Integer.reverse(d) ^ c) ^ d;
      out.add((long) (Integer.rotateLeft(b, 5) + c ^ a) << 32 ^ b & 0xffffffffL);
    }
    return out;
  }

  /**
   * Works like bucketCountsQ but with eight counters, reading the first 64 characters from last to
   * first. Each character adds 1 to 4 to one counter, so the counts sum to between n and 4n.
   */
  public int[] bucketCountsP(String s) {
    int a = seed;
    int b = 0x2690b345 ^ Integer.bitCount(a);

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] counts = new int[8];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int current = seed;
      int d = a - ch;
      int e = (a ^ current) + d;
      int f = a ^ d + a * b;
      if ((e + current) * 471 < 2) {
        b ^= (b + b) * 125 - (f + current) * 11;
      } else {
        f -= b + current;
      }
      a = f - (((e | ch) ^ e & 0x112) - (f + b) * 777);
      switch (((a | current) ^ a & 0x3ba) & 3) {
        case 0:
          a ^= b * a - (b + ch) * 675;
          break;
        case 1:
          a += Integer.rotateRight(a, e & 0x1f);
          break;
        case 2:
          e += a - current;
          break;
        case 3: {
          int t = Integer.reverseBytes(b) ^ a;
          a = Integer.rotateRight(b, a & 0x1f) ^ t;
          break;
        }
        default:
          b = a - e + (current + e) * 767;
          break;
      }
      b ^= Integer.rotateLeft(e, b & 0x1f) + ((ch | e) ^ e & 0x159);
      // The sign bit is cleared before % 8, so the index stays in 0..7. The weight uses b after
      // its update on the line above.
      counts[((Integer.rotateLeft(e, 23) + b ^ a) & 0x7fffffff) % 8] += (b & 3) + 1;
    }
    return counts;
  }

  /**
   * Encodes the first 64 characters in order into as many characters in 32..95, one per input
   * character.
   */
  public String encodeStringQ(String s) {
    int a = seed;
    int bitCount = Integer.bitCount(a);
    int b = 647016739;
    int c = bitCount ^ 0x2690b123;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      b = (b & 0x140 ^ (b | c)) + ((a | b) ^ a & 0x2fa);
      for (int j = 0; j < 2; j++) {
        if ((Integer.bitCount(b) ^ a) != c) {
          c = (c << (a & 0x1f)) + (c + b);
        } else {
          a ^= a * a - (c + j) * 855;
        }
      }
      a -= c - seed;
      c -= c >> (ch & 0x1f);
      out.append((char) (((Integer.rotateLeft(b, 26) - c ^ a) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Sorts the first 32 ints into buckets 0..7 chosen by the running mix. Each stored value is v ^
   * c with the updated c, not v itself. The TreeMap iterates buckets in ascending order and holds
   * only buckets that received a value, so null or empty input gives an empty map.
   */
  public Map<Integer, List<Integer>> groupIntsR(int[] arr) {
    int a = seed;
    int reverseBytes = Integer.reverseBytes(a);
    int b = 647016669;
    int c = reverseBytes ^ 0x2690b0dd;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int d = c - ((c + c) * 975 ^ (c ^ v));
      a ^= d * v ^ ((d | v) ^ d & 0x39b);
      c = d ^ (Integer.highestOneBit(v) ^ b);
      b -= a + b - (c + b);
      for (int j = 0; j < 2; j++) {
        int t = b - (seed + c);
        b = t + t;
      }
      int bucket = ((Integer.rotateLeft(b, 12) ^ a ^ c) & 0x7fffffff) % 8;
      // Creates a bucket's list on first use; later values in the same bucket are appended in
      // input order.
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      list.add(v ^ c);
    }
    return groups;
  }

  /**
   * Counts words by a derived key: the trimmed word (an empty string for null) followed by one or
   * two hex digits from the mix. Repeated keys increase the count, and the LinkedHashMap keeps
   * first-seen order. Only the first 32 words are read.
   */
  public Map<String, Integer> countKeysS(String[] words) {
    int a = seed;
    int reverseBytes = Integer.reverseBytes(a);
    int b = 647016825;
    int c = reverseBytes ^ 0x2690b179;

    int n = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String word = words[i];
      int wh;
      if (word == null) {
        wh = 0;
      } else {
        wh = word.hashCode();
      }
      int d = Integer.rotateRight(a, seed & 0x1f) - (a + b) * 975;
      int e = b + d;
      c ^= d << (b & 0x1f) ^ e * 213;
      int f = e * 555;
      if (Integer.rotateRight(c, f & 0x1f) != 29) {
        int g = (f + wh) * 201;
        b = g + ((wh | g) ^ g & 0x124);
      } else {
        c += c - wh + (b >>> (c & 0x1f));
      }
      a = f + (c - b);
      // The masked value is 0..31, so the suffix is one or two hex digits; for example, 26 gives
      // 1a and the word ab becomes ab1a. Words that trim alike can still get different suffixes,
      // because the mix moves on with each word.
      String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(b, 31) + c ^ a) & 0x1f);
      Integer count = counts.get(key);
      // A key seen for the first time starts at 1; otherwise the stored count goes up by one.
      int next = 1;
      if (count != null) {
        next = 1 + count.intValue();
      }
      counts.put(key, next);
    }
    return counts;
  }

  /**
   * Turns the first 32 bytes into as many bytes, with key XORed with seed into the start state.
   * Bytes are sign-extended in the arithmetic, and each output keeps the low 8 bits of the mix.
   */
  public byte[] mixBytesT(byte[] x, int key) {
    int a = key ^ seed;
    int reverse = Integer.reverse(a);
    int b = 647017174;
    int c = reverse ^ 0x2690b2d6;

    int n = 0;
    if (x != null) { n = Math.min(x.length, 32); }
    byte[] ans = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = x[i];
      for (int j = 0; j < 1; j++) {
        a += a << (seed & 0x1f);
        c += Integer.rotateLeft(a, seed & 0x1f) ^ b + c;
      }
      int d = b + ((c ^ seed) - (Integer.bitCount(seed) ^ c)) + (c + c);
      b = d - Integer.rotateRight(d, seed & 0x1f);
      a = ((c | v) ^ c & 0x88) + (b >> (v & 0x1f));
      ans[i] = (byte) (Integer.rotateLeft(b, 14) + c ^ a);
    }
    return ans;
  }

  /**
   * Encodes the first 64 characters in order into as many characters in 32..95.
   */
  public String encodeStringU(String s) {
    int a = seed;
    int reverseBytes = Integer.reverseBytes(a);
    int b = 647016503;
    int c = reverseBytes ^ 0x2690b037;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int d = a ^ ((a | c) ^ a & 0x166);
      c ^= Integer.rotateLeft(b, seed & 0x1f);
      for (int j = 0; j < 1; j++) {
        if (b >> (c & 0x1f) != c) {
          b ^= d + ch;
        } else {
          d ^= (seed ^ c) - (Integer.lowestOneBit(c) ^ d);
        }
      }
      a = d - ((b ^ b) + d * c);
      out.append((char) (((Integer.rotateLeft(b, 11) + c ^ a) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Returns the running negated sum of packed longs, one per element up to 32. A switch on
   * (reverseBytes(seed) ^ e) & 3 picks the update, and 2 and 3 share the default.
   */
  public long[] foldToLongsV(int[] ints) {
    int a = seed;
    int bitCount = Integer.bitCount(a);
    int b = 647017203;
    int c = bitCount ^ 0x2690b2f3;

    int n = 0;
    if (ints != null) { n = Math.min(ints.length, 32); }
    long[] ans = new long[n];
    long acc = 0;
    for (int i = 0; i < n; i++) {
      int v = ints[i];
      a += (b + b) * 511;
      for (int j = 0; j < 4; j++) {
        b += a * b;
        a ^= ((b | a) ^ b & 0x297) - (c - a);
      }
      c = a - v - (Integer.reverse(v) ^ a);
      int d = b + ((a | a) ^ a & 0x360);
      int e = d ^ (d ^ a) - (a + a) * 955;
      switch ((Integer.reverseBytes(seed) ^ e) & 3) {
        case 0:
          a = (e + a) * 313 - (a << (e & 0x1f));
          break;
        case 1:
          e ^= e + e;
          break;
        default:
          c += e * c;
          break;
      }
      b = e ^ (e + c) * 47 + (a + a) * 491;
      acc -= (long) (Integer.rotateLeft(b, 31) + c ^ a) << 32 ^ b & 0xffffffffL;
      ans[i] = acc;
    }
    return ans;
  }

  /**
   * Mixes x with seed into one int. The branch depends on whether x * m wraps to m, which holds
   * for example when x = 1 or when m = 0.
   */
  public int mixIntW(int x) {
    int m = seed ^ x;
    int b = Integer.bitCount(m) ^ 0x2690b3b1;
    if (x * m != m) {
      m = m + b - (seed + b) * 133 - ((b | 0x2690b3b1) ^ b & 0x359);
    } else {
      b = 647017393 * seed;
    }
    int c = b ^ m ^ 647017393 * b;
    int d = (b ^ m << (m & 0x1f)) - Integer.rotateRight(c, c & 0x1f);
    return Integer.rotateLeft(c, 9) - (d + (d ^ c)) ^ (m ^ c);
  }

  /**
   * Produces one mixed int per element, up to 32, carrying a, b and c across elements, then orders
   * those values with the stable insertion sort.
   */
  public int[] sortIntsX(int[] arr, boolean descending) {
    int a = seed;
    int bitCount = Integer.bitCount(a);
    int b = 647017042;
    int c = bitCount ^ 0x2690b252;

    int n = 0;
    if (arr != null) { n = Math.min(arr.length, 32); }
    int[] ans = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      c -= c ^ c ^ ((a | seed) ^ a & 0x28);
      a ^= Integer.reverse(seed) ^ b;
      int d;
      if (c >>> (c & 0x1f) > 3) {
        c += (b ^ b) - (a ^ b);
        d = b >> (b & 0x1f) ^ ((seed | a) ^ a & 0xc4);
      } else {
        d = c >> (seed & 0x1f);
      }
      int e = b - d + (c + v) * 483;
      for (int j = 0; j < 4; j++) {
        c -= Integer.bitCount(a) ^ a;
        a += Integer.reverse(e) ^ e;
      }
      b = (e ^ seed) + (a >> (v & 0x1f));
      ans[i] = Integer.rotateLeft(b, 31) - c ^ a;
    }
    for (int i=1;i<n;i++){ int key = ans[i]; int j=i-1; while(j>=0 && (descending ? ans[j] < key : ans[j] > key)){ ans[j+1]=ans[j]; j--; } ans[j+1]=key; }
    return ans;
  }

  /**
   * Folds up to 16 by 16 cells, with each row read right to left, into one packed long; null rows
   * are skipped.
   */
  public long foldGridY(int[][] grid) {
    int a = seed;
    int reverseBytes = Integer.reverseBytes(a);
    int b = 647017028;
    int c = reverseBytes ^ 0x2690b244;

    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int q = 0; q < cols; q++) {
          int val = grid[r][cols - 1 - q];
          // b - (b - val) equals val under wrapping arithmetic, so d is the cell value.
          int d = b - (b - val);
          a ^= val + a ^ c * d;
          for (int j = 0; j < 2; j++) {
            if (Integer.rotateRight(a, c & 0x1f) <= a) {
              c -= (a | d) ^ a & 0x5e;
            } else {
              c += (d >>> (a & 0x1f)) - (Integer.highestOneBit(a) ^ a);
            }
          }
          b = Integer.rotateLeft(a, d & 0x1f);
        }
      }
    }
    return (long) (Integer.rotateLeft(b, 11) + c ^ a) << 32 ^ b & 0xffffffffL;
  }

  /**
   * Hashes the first 64 characters, read from last to first, with t XORed into the start state;
   * null counts as empty.
   */
  public int hashStringZ(String s, int t) {
    int a = t ^ seed;
    int reverseBytes = Integer.reverseBytes(a);
    int b = 647017132;
    int c = reverseBytes ^ 0x2690b2ac;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int d = Integer.reverse(b) ^ c;
      // d & 3 lies in 0..3, so one of the four cases runs for each character.
      switch (d & 3) {
        case 0:
          c ^= (seed + b) * 649;
          break;
        case 1:
          b *= b;
          break;
        case 2:
          c ^= Integer.rotateRight(a, c & 0x1f) - (Integer.reverseBytes(c) ^ a);
          break;
        case 3:
          a -= Integer.bitCount(c) ^ b;
          break;
        default:
          c += c * b - Integer.rotateLeft(b, ch & 0x1f);
          break;
      }
      for (int j = 0; j < 3; j++) {
        if ((b ^ b) >= 26) {
          b -= seed ^ c;
        } else {
          a ^= seed + c;
        }
      }
      int current = seed;
      a = (a ^ ((a | current) ^ a & 0x13b)) + current ^ c - ch;
      c = current ^ a ^ c;
    }
    return Integer.rotateLeft(b, 21) - c ^ a;
  }

}
