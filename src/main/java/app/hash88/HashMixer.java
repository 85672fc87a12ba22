/*
 * Turns ints, strings, byte and int arrays, int matrices and string maps into deterministic hash
 * values, bucket counts, sorted mixed arrays or rekeyed maps. Each method runs its own arithmetic
 * mixing chain, started from the public state field and a method-specific constant. Every method
 * caps its input at 32 array elements, 64 characters, or 16 rows by 16 columns, and treats null as
 * empty, so the work per call is bounded. No method here writes state, so equal arguments and
 * equal state give equal output; mixInt also depends on HashMixer9. The methods that return int
 * arrays mix each element first and then order the mixed values, and the map methods build a new
 * LinkedHashMap in the input's iteration order.
 */
package app.hash88;

import app.hash139.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Pure hashing + small transforms.
 */
public final class HashMixer {

  /**
   * Read by every method as the starting point of its mixing chain. Because it is public and
   * mutable, changing it between calls changes every later result, and nothing in this class
   * resets it.
   */
  public int state = 29418;
  public final long seed;

  /**
   * Only seed is assigned here; state keeps its initializer value until some caller assigns it.
   */
  public HashMixer() {
    seed = 997108142L;
  }

  /**
   * Walks at most the first 64 characters and updates h, a and b once per character. The low two
   * bits of state * a choose how the character enters: for 2 or 3 it is mixed into h, for 1 it
   * replaces b as c + a, and for 0 it is not used in that step. A null string is handled like an
   * empty one: the loop is skipped and the result comes only from the starting a, h and b.
   */
  public int mixString(String s, int salt) {
    int h = salt ^ state;
    int rev = Integer.reverseBytes(h);
    int a = 997109137;
    int b = rev ^ 0x3B6E_AD91;

    if (s == null) {
      s = "";
    }
    // Characters past the 64th never affect the hash, so two strings that share their first 64
    // characters hash to the same value.
    int n = Math.min(s.length(), 64);

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);

      int t = h * b;
      int u = a ^ t;
      int w = (u >> (b & 31)) - t;
      int v = u - w * w;
      h = w - (Integer.rotateLeft(b, w & 31) ^ w - v);

      if ((Integer.reverse(v) ^ h) < b) {
        h += (b ^ v) - Integer.rotateLeft(v, v & 31);
        b += b * b;
      }

      a = Integer.rotateLeft(h, state & 31);
      // Multiplication binds tighter than &, so this is (state * a) & 3, a value from 0 to 3. For
      // example, a product of 14 gives 2.
      int mod = state * a & 3;

      if (mod != 0) {
        if (mod != 1) {
          h = a - h + (c + a) * 45 ^ h;
        } else {
          b = c + a;
        }
      } else {
        h += Integer.bitCount(a) ^ b;
      }
    }

    return Integer.rotateLeft(a, 24) ^ h ^ b;
  }

  /**
   * Builds one mixed value per input element, at most 32, from a chain of key, p and v. Each
   * out[i] therefore depends on element i and on every earlier element. A selection sort then
   * orders the mixed values.
   */
  public int[] selectSortInts(int[] in, boolean asc) {
    int key = state;
    int rev = Integer.reverse(key);
    int p = 997108706;
    int v = rev ^ 0x3B6E_ABE2;

    // A null array gives len 0 and an empty result, and longer arrays are cut to their first 32
    // elements.
    int len = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int x = in[i];
      int s = state;
      int m = v ^ (v >>> (s & 31) ^ key + v);
      int mix = p ^ (p >>> (m & 31) ^ key >>> (x & 31));
      int or = mix | mix;
      v = m ^ (s ^ key ^ (mix & 0x20F ^ or));
      int mod = mix ^ (x + key ^ (mix & 0x2D ^ or));
      p = mod + (key > mod
          ? Integer.rotateRight(key, mod & 31) ^ (Integer.reverse(key) ^ key)
          : (v ^ v) - key);
      out[i] = Integer.rotateLeft(p, 6) ^ key ^ v;
    }

    // Each pass of the selection sort finds the extreme value of the unsorted tail and swaps it
    // into position i. With asc true the comparison keeps the larger value, so the array ends
    // largest-first: mixed values [3, 1, 2] become [3, 2, 1], and with asc false they become [1,
    // 2, 3]. For 32 elements this takes 496 comparisons.
    int i = 0;
    while (i < len) {
      int best = i;
      for (int j = i + 1; j < len; j++) {
        if (asc ? out[j] > out[best] : out[j] < out[best]) best = j;
      }
      // The swap also runs when best equals i, which leaves the array as it was.
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
      i++;
    }
    return out;
  }

  /**
   * Produces one byte per input position, at most 32. Each byte is the low eight bits of a value
   * that a, b and t accumulate round by round, starting from salt and state.
   */
  public byte[] mixBytes(byte[] in, int salt) {
    int a = salt ^ state;
    int bits = Integer.bitCount(a);
    int t = 997108337;
    int b = bits ^ 0x3B6E_AA71;

    int n = in == null ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte x = in[i];
      Integer.rotateRight(a, t & 31);
      // The subtracted expression does not read b, so the two passes subtract the same amount
      // twice.
      for (int k = 0; k < 2; k++) {
        b -= ((t | a) ^ t & 0x180) - (Integer.bitCount(state) ^ a);
      }
      int m = t ^ b << (a & 31);
      int u = a - ((state ^ a) + Integer.rotateRight(b, m & 31));
      a = (u ^ b) + (u << (state & 31));
      t = (m >>> (b & 31)) + (Integer.bitCount(m) ^ m);
      b -= Integer.reverseBytes(t) ^ b;
      // The (byte) cast keeps only the low eight bits, giving -128..127. The + is applied before
      // the ^.
      out[i] = (byte) (Integer.rotateLeft(t, 17) + b ^ a);
    }
    return out;
  }

  /**
   * Mixes x, y and state into b, c, d and e. It then takes the greatest common divisor of two
   * positive numbers built from |x| and |y| and XORs it with a mix of those intermediates.
   */
  public long pairHashLong(int x, int y) {
    int a = x ^ y ^ state;
    int b = 0x3B6E_ABA7 ^ Integer.bitCount(a);
    int c = a ^ b;
    int d = a - (b ^ x);
    int n = 4;
    // With n starting at 4, the body runs four times with n equal to 3, 2, 1 and 0, and the branch
    // compares against that decremented value.
    while (n-- > 0) {
      if ((d + b) * 801 <= n) {
        b = (b | c) ^ c & 0x1BF;
      } else {
        d ^= c >>> (b & 31);
      }
    }
    int e = d + (b ^ c);
    // Widening to long before Math.abs avoids the Integer.MIN_VALUE case, whose int absolute value
    // stays negative. Adding a byte value (0..255) plus 1 makes u at least 1, so the remainder
    // loop never divides by zero.
    long u = Math.abs((long) x) + (e & 0xFF) + 1L;
    long v = Math.abs((long) y) + (c & 0xFF) + 1L;

    // Euclid's algorithm: for u = 12 and v = 18, (g, h) goes (12, 18), (18, 12), (12, 6), (6, 0),
    // leaving g = 6.
    long g = u;
    long h = v;
    while (h != 0) {
      long r = g % h;
      g = h;
      h = r;
    }

    // The int on the right is sign-extended to long before the XOR, so a negative value sets all
    // 32 high bits of the result.
    return g ^ (e ^ Integer.rotateLeft(c, 7) - b);
  }

  /**
   * Keeps one running long h and stores a snapshot of it per element. Each out[i] therefore
   * depends on every element up to i, and a shorter input yields a prefix of the longer input's
   * result.
   */
  public long[] hashIntsToLongs(int[] in) {
    int key = state;
    int bits = Integer.bitCount(key);
    int p = 997108894;
    int q = bits ^ 0x3B6E_AC9E;
    long h = 0;

    int n = in == null ? 0 : Math.min(in.length, 32);
    long[] out = new long[n];

    for (int i = 0; i < n; i++) {
      int x = in[i];
      int t = key ^ (p ^ key) - (q >>> (key & 31));
      for (int k = 0; k < 3; k++) {
        t ^= t - p ^ t + p;
      }

      // This comparison against the element x is where the input steers the chain: it decides
      // which of two updates p receives.
      if ((Integer.lowestOneBit(q) ^ t) >= x) {
        p = (p + t) * 293;
        q -= (p | p) ^ p & 0x3B5;
      } else {
        p ^= (t + t) * 989;
      }

      int u = t - ((q ^ t) - (state + t) * 793);
      key = u ^ p + u;

      // Precedence is <<, then &, then ^, then -=. The 32-bit mix fills the high half, p taken as
      // unsigned fills the low half, and their XOR is subtracted from h.
      h -= (long) (Integer.rotateLeft(p, 1) - q ^ key) << 32 ^ p & 0xFFFF_FFFFL;

      out[i] = h;
    }
    return out;
  }

  /**
   * Generates one mixed value per element from a chain of v, k and s, then orders the values with
   * an insertion sort.
   */
  public int[] insertSortInts(int[] in, boolean asc) {
    int v = state;
    int rev = Integer.reverse(v);
    int s = 997109138;
    int k = rev ^ 0x3B6E_AD92;

    int len = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int x = in[i];

      k += v * k - (Integer.reverseBytes(state) ^ s);
      // The two low bits select exactly one of the four branches. Only the mod 2 branch reads the
      // element x, so that is the single place the input reaches this chain.
      int mod = (Integer.reverse(k) ^ k) & 3;
      if (mod == 0) {
        s -= v + v;
      } else if (mod == 1) {
        v -= k;
      } else if (mod == 2) {
        v -= Integer.rotateRight(k, x & 31);
      } else {
        v -= (v | k) ^ v & 0x2FC ^ k * v;
      }

      s -= v + v + Integer.rotateLeft(s, state & 31);

      // A fresh four-element array per element holds the values whose low five bits the loop below
      // uses, in order, as shift distances for k.
      int[] parts = new int[4];
      parts[0] = v * k;
      int sh = k & 31;
      parts[1] = Integer.rotateRight(v, sh);
      parts[2] = Integer.rotateLeft(v, sh);
      parts[3] = (k + v) * 851;

      int i2 = 0;
      while (i2 < 4) {
        int r = Integer.rotateRight(v, k & 31);
        k = (k >> (parts[i2] & 31)) + r;
        i2++;
      }

      v -= ((k | k) ^ k & 0x272) + (v + k) * 481;

      out[i] = Integer.rotateLeft(s, 26) ^ v ^ k;
    }

    // The insertion sort keeps equal values in their original order. With asc true an element
    // moves left past smaller ones, so the array ends largest-first: [1, 3, 2] becomes [3, 2, 1].
    // The worst case for 32 elements is 496 shifts.
    for (int i = 1; i < len; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (asc ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Visits at most 16 rows and 16 columns per row in row-major order, skips null rows, and folds
   * each cell into h and m.
   */
  public long hashMatrix(int[][] matrix) {
    int m = state;
    int h = Integer.reverseBytes(m) ^ 0x3B6E_AD71;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    int i = 0;
    while (i < rows) {
      int[] row = matrix[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        int j = 0;
        while (j < cols) {
          int v = row[j];
          // m ^ m is always 0, so t is the constant plus the cell value, wrapping on overflow.
          int t = 997109105 + v - (m ^ m);
          int k = 4;
          // The body runs exactly four times (k = 4, 3, 2, 1). Its condition reads only t, which
          // does not change inside, so the same branch runs every time.
          do {
            if (t + 997109105 > 30) {
              h ^= t;
            } else {
              h += 997109105 - state;
            }
          } while (--k > 0);
          int u = h + v ^ t * v ^ t;
          m = (u ^ (h - v ^ state + u)) + (h ^ h);

          j++;
        }
      }
      i++;
    }
    // By precedence this is (X << 32) ^ (constant & 0xFFFF_FFFFL): the mix of h and m fills the
    // high half, and the constant fills the low half.
    return (long) (Integer.rotateLeft(997109105, 15) + h ^ m) << 32
        ^ 997109105 & 0xFFFF_FFFFL;
  }

  public int scrambleInt(int x) {
    int a = state ^ x;
    int m = Integer.reverse(a) ^ 0x3B6E_AC06;
    // The low five bits of x serve as a rotate distance (0..31) for b here and for f in the final
    // rounds, so x acts both as a value and as a shift.
    int sh = x & 31;
    int b = 0x3B6E_AC06 ^ Integer.rotateRight(a, sh) + (state + m) * 255;
    int c = a ^ (a * a ^ ((b | m) ^ b & 0x2E6));
    Integer.reverse(b);
    // These four rounds read only state and b, so x reaches them only through b's starting value.
    for (int i = 0; i < 4; i++) {
      b ^= (state | b) ^ b & 0x1E6;
    }
    int r = Integer.rotateRight(c, m & 31);
    int d = c + state ^ r;
    int e = m + (x * b ^ (Integer.reverse(b) ^ m));
    int f = d * b;

    // The loop runs three rounds with n equal to 2, 1 and 0 inside; in the last round f >>> 0 is f
    // itself.
    int n = 3;
    while (n-- > 0) {
      f = Integer.rotateRight(b, sh) - Integer.rotateLeft(b, e & 31);
      e -= (f >>> (n & 31)) - (Integer.reverseBytes(e) ^ e);
    }
    return Integer.rotateLeft(b, 4) - e ^ f;
  }

  /**
   * Produces up to 32 bytes from a chain of k, s and t started from key and state. The input byte
   * enters only in the branch that adds x + r to s.
   */
  public byte[] scrambleBytes(byte[] in, int key) {
    int k = key ^ state;
    int rb = Integer.reverseBytes(k);
    int s = 997108680;
    int t = rb ^ 0x3B6E_ABC8;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte x = in[i];

      int r = k ^ Integer.rotateRight(s, t & 31) - (Integer.reverse(s) ^ k);
      for (int j = 0; j < 2; j++) {
        r = s - state;
        t -= Integer.rotateLeft(s, j & 31) ^ (t + t) * 467;
      }
      t ^= (r | t) ^ r & 0xFC;
      if ((s + s) * 653 <= r) {
        t += Integer.lowestOneBit(state) ^ r;
        s += x + r;
      } else {
        r -= r ^ r ^ (Integer.lowestOneBit(s) ^ t);
      }
      k = r * s;
      // This is an arithmetic shift: a distance of 31 leaves 0 for a non-negative s and -1 for a
      // negative s.
      s >>= t & 31;

      out[i] = (byte) (Integer.rotateLeft(s, 27) + t ^ k);
    }
    return out;
  }

  public int[] sortIntsWithMix(int[] in, boolean asc) {
    int key = state;
    int bits = Integer.bitCount(key);
    int t = 997108821;
    int b = bits ^ 0x3B6E_AC55;

    // A null input gives a zero-length array, and the loop is bounded by out.length, so in is
    // never read when it is null.
    int[] out = (in == null) ? new int[0] : new int[Math.min(in.length, 32)];

    for (int i = 0; i < out.length; i++) {
      int x = in[i];

      int p = t ^ (b - key ^ t >>> (b & 31));
      int q = key ^ (b - p ^ ((b | key) ^ b & 0x347));

      // The low two bits of b * x choose the case. Values 0 and 1 have their own cases and 2 and 3
      // fall to default; for example, b = 5 and x = 3 give 15 & 3 = 3.
      switch (b * x & 3) {
        case 0:
          q = Integer.rotateRight(b, x & 31) - Integer.rotateLeft(p, state & 31);
          break;

        case 1:
          p = q << (x & 31);
          break;

        default:
          b ^= b * p;
      }

      int sh = x & 31;
      key = q ^ Integer.rotateRight(b, sh);
      Integer.rotateLeft(b, sh);
      for (int j = 0; j < 2; j++) {
        key ^= (Integer.bitCount(p) ^ key) - (state ^ p);
      }

      t = p + (Integer.rotateRight(key, state & 31) ^ ((state | b) ^ b & 0x3E1));
      b -= b * key ^ b + key;

      out[i] = Integer.rotateLeft(t, 19) - b ^ key;
    }

    // The same selection sort as selectSortInts: asc true puts the largest value first.
    for (int i = 0; i < out.length; i++) {
      int min = i;
      for (int j = i + 1; j < out.length; j++) {
        if (asc ? out[j] > out[min] : out[j] < out[min]) min = j;
      }
      int tmp = out[i];
      out[i] = out[min];
      out[min] = tmp;
    }

    return out;
  }

  /**
   * XORs a per-element 64-bit value into the running m and stores m after each step. out[i] is
   * thus the XOR of the contributions of elements 0 to i, and earlier outputs do not depend on
   * later elements.
   */
  public long[] hashToLongArray(int[] in) {
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    long[] out = new long[n];

    int a = state;
    int rev = Integer.reverse(a);
    int e = 997108860;
    int t = rev ^ 0x3B6E_AC7C;

    long m = 0;

    for (int i = 0; i < n; i++) {
      int[] parts = new int[3];
      int r = in[i];

      int f = t ^ (e + a ^ a - a);
      a += (e >> (r & 31)) + (a ^ e);
      int g = f ^ (Integer.rotateLeft(a, state & 31) ^ a >>> (state & 31));
      int sh = a & 31;
      parts[0] = Integer.rotateLeft(g, sh);
      parts[1] = Integer.rotateLeft(a, sh);
      parts[2] = g >> (state & 31);
      int j = 0;
      while (j < 3) {
        // lowestOneBit returns the value of the lowest set bit, for example 4 for 12, or 0 for 0.
        g -= Integer.lowestOneBit(parts[j]) ^ a;
        j++;
      }
      e ^= r + g;
      t = g ^ (a << (state & 31) ^ e * a);
      // The mix of e, t and a fills the high half and e as unsigned fills the low half; the pair
      // is XORed into the running m.
      m ^= (long) (Integer.rotateLeft(e, 15) + t ^ a) << 32 ^ e & 0xFFFF_FFFFL;
      out[i] = m;
    }

    return out;
  }

  public int[] insertionSortWithSeed(int[] in, boolean asc) {
    int z = state;
    int rb = Integer.reverseBytes(z);
    int m = 997108544;
    int t = rb ^ 0x3B6E_AB40;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int row = in[i];

      // t - t is 0, so p starts equal to m.
      int p = m - (t - t);
      int q = p - ((t >> (p & 31)) + (z + p));
      int r = q - (q ^ q ^ t + z);

      for (int g = 0; g < 4; g++) {
        if ((Integer.reverseBytes(t) ^ r) <= g) {
          t = (z + t) * 837 - t * r;
        } else {
          z += z >> (t & 31);
        }
      }

      // The element row enters the chain only here, through m, which seeds the next element's p.
      m = r ^ r + z - (row + z) * 973;

      out[i] = Integer.rotateLeft(m, 7) + t ^ z;
    }

    // The same insertion sort as insertSortInts, so asc true yields largest-first order.
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (asc ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Walks the entries in the map's iteration order. Each new key is prefix, then the key text,
   * then the hex of a per-entry mix whose chain carries across entries, so a key's suffix depends
   * on its position and on the keys before it. Generated keys that coincide overwrite one another,
   * with the later entry winning, so the result can be smaller than the input.
   */
  public Map<String, String> hashMapKeys(Map<String, String> in, String prefix) {
    int a = state;
    int rb = Integer.reverseBytes(a);
    int h = 997108489;
    int b = rb ^ 0x3B6E_AB09;

    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf turns a null key into the text "null", so hashCode is never called on null;
      // values are converted the same way when stored.
      String k = String.valueOf(e.getKey());

      int hash = k.hashCode();
      int s = state;
      int x = h + (h + b ^ a - s);
      int y = b ^ (x ^ s);
      h = x + (x * y ^ Integer.rotateRight(y, 1));
      b = (y + h) * 903 + (Integer.lowestOneBit(hash) ^ a);
      int sq = a * a;
      int c;
      // a * a wraps on overflow, so this branch also runs for some large a. For example, 46341 *
      // 46341 exceeds Integer.MAX_VALUE and wraps to -2147479015.
      if (sq < 9) {
        int d = a ^ Integer.rotateRight(b, b & 31) + ((a | b) ^ a & 0x344);
        c = d + (d ^ d);
      } else {
        c = a - ((h ^ b) - sq);
      }
      a = c + b;

      // Integer.toHexString writes the int as unsigned hex without leading zeros, 1 to 8
      // characters; -1 gives "ffffffff".
      String key = prefix + k + Integer.toHexString(Integer.rotateLeft(h, 25) + b ^ a);

      out.put(key, String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Uses the same GCD-and-XOR structure as pairHashLong, with different offsets added to |x| and
   * |y|.
   */
  public long pairHashLongAlt(int x, int y) {
    int a = x ^ y ^ state;

    int v = Integer.reverseBytes(a) ^ 0x3B6E_AC04;
    int t = v ^ (997108740 * a ^ v * a);

    int i = 4;
    do {
      int w = 997108740 + a - (t ^ a);
      t = a * w + w;
    } while (--i > 0);

    // The shift binds tighter than ^, so the constant is XORed with a shifted left by 4.
    int k = 0x3B6E_AC04 ^ a << 4;
    int d = a - (t >> (k & 31));

    long ua = Math.abs((long) x) + (d & 0xFF) + 1L;
    long ub = Math.abs((long) y) + (k & 0xFF) + 1L;

    long g = ua;
    long h = ub;
    while (h != 0) {
      long r = g % h;
      g = h;
      h = r;
    }

    return g ^ (d ^ Integer.rotateLeft(k, 5) + t);
  }

  /**
   * Reads up to 64 characters from last to first, and each one adds a weight of 1 to 4 to one of
   * four buckets. The counts therefore sum to between p and 4p, and an empty or null string gives
   * four zeros.
   */
  public int[] bucketCounts(String s) {
    int t = state;
    int rev = Integer.reverse(t);
    int w = 997108812;
    int k = rev ^ 0x3B6E_AC4C;
    if (s == null) {
      s = "";
    }
    int p = Math.min(s.length(), 64);
    int[] counts = new int[4];
    for (int u = 0; u < p; u++) {
      char c = s.charAt(p - 1 - u);
      for (int i = 0; i < 2; i++) {
        if (Integer.rotateLeft(w, k & 31) != w) {
          t = Integer.bitCount(c) ^ k;
        } else {
          k += t;
        }
      }
      int z = (w - (k - k - (k - w))) * t;
      if (t * k >= z) {
        int base = state;
        t = (z + z) * 11 ^ z + base;
        k -= (t ^ z) - (Integer.lowestOneBit(base) ^ t);
      } else {
        k += k + k;
      }
      w = z - (c + t ^ t >>> (k & 31));
      // Clearing the sign bit keeps the index in 0..3. Java's % takes the sign of the dividend, so
      // a negative value would give -3..-1 and fail on the array access.
      int b = ((Integer.rotateLeft(w, 23) - k ^ t) & 0x7FFF_FFFF) % 4;
      // The weight is the low two bits of k plus one; k & 3 = 2 adds 3.
      counts[b] += (k & 3) + 1;
    }
    return counts;
  }

  public long pairHashMod(int x, int y) {
    int mod = 997108605;
    int h = x ^ y ^ state;
    int b = Integer.reverseBytes(h) ^ 0x3B6E_AB7D;

    int n = 4;
    int base;
    int z;
    do {
      int t = Integer.highestOneBit(h) ^ b;
      base = state;
      b += t - (mod - base);
      // b ^ b is always 0, so z is 0 whenever it is read.
      z = b ^ b;
      h ^= mod >>> (n & 31) ^ z;
    } while (--n > 0);

    // base and z are declared before the do-while because its body always runs at least once, and
    // their last values are needed here.
    int a = ((b | b) ^ b & 0x293) + ((b << (base & 31)) - (h + h) + x);
    int c = a - ((a >> (h & 31)) + z);
    for (int i = 0; i < 2; i++) {
      int w = Integer.lowestOneBit(h) ^ b;
      c = w - (Integer.rotateLeft(w, b & 31) + (h + i) * 575);
    }

    // The same positive-operand GCD as pairHashLong; both operands are at least 1.
    long u = Math.abs((long) x) + (h & 0xFF) + 1L;
    long v = Math.abs((long) y) + (c & 0xFF) + 1L;
    long g = u;
    long p = v;

    while (p != 0) {
      long r = g % p;
      g = p;
      p = r;
    }

    return g ^ (h ^ Integer.rotateLeft(c, 5) + b);
  }

  public List<Long> hashList(int n) {
    int a = state ^ n;
    int rev = Integer.reverse(a);
    int s = 997108531;
    int t = rev ^ 0x3B6E_AB33;
    List<Long> out = new ArrayList<>();
    // Negative n gives an empty list, 10 gives ten entries, and anything above 64 is capped at 64.
    // n also seeds a above.
    int len = Math.min(64, Math.max(0, n));
    int i = 0;
    while (i < len) {
      int w = 1;
      // w starts at 1, so the body runs once, with w equal to 0 inside.
      while (w-- > 0) {
        if ((a + t) * 631 < w) {
          t -= (state | a) ^ a & 0x3AE;
        } else {
          a ^= a >>> (w & 31);
        }
      }
      int f = (Integer.highestOneBit(t) ^ a) - (t - a);
      s += f >> (s & 31);
      int base = state;
      a = Integer.rotateRight(s, base & 31) ^ s >>> (t & 31) ^ f * s + (s ^ base);
      for (int j = 0; j < 3; j++) {
        if ((Integer.reverse(t) ^ a) == a) {
          s -= Integer.reverse(t) ^ t;
        } else {
          s -= j;
        }
      }
      // The mix of s, a and t fills the high half, s as unsigned fills the low half, and the long
      // is boxed into the list.
      out.add((long) (Integer.rotateLeft(s, 30) ^ a ^ t) << 32 ^ s & 0xFFFF_FFFFL);
      i++;
    }
    return out;
  }

  public int mixStringSeeded(String s, int seed) {

    int phase = seed ^ state;
    int bits = Integer.bitCount(phase);
    int key = 997108184;
    int acc = bits ^ 0x3B6E_A9D8;

    int i = 0;
    String safe = (s == null) ? "" : s;
    int max = Math.min(safe.length(), 64);

    while (i < max) {
      char c = safe.charAt(i);

      // The two low bits of key + acc select one of four updates, so exactly one numbered case
      // runs per character.
      switch ((key + acc) & 3) {
        case 0:
          key = key + Integer.rotateRight(phase, phase & 31);
          break;

        case 1:
          acc = acc ^ (phase >> (phase & 31));
          break;

        case 2:
          phase = phase + (Integer.rotateLeft(phase, state & 31) + (acc ^ key));
          break;

        case 3:
          phase = phase ^
              ((key >> (c & 31)) ^ (Integer.reverse(phase) ^ phase));
          break;

        default:
          key = (key | phase) ^ (phase & 0b0001_0101_0110);
      }

      phase = phase ^ (((acc + key) * 303) ^ (Integer.reverse(key) ^ key));

      int sh = acc & 31;
      int t = key - Integer.rotateLeft(acc, sh);
      for (int j = 0; j < 2; j++) {
        t = phase - t;
      }

      // Apart from the shift distance in case 3, this is where the character reaches the chain,
      // through c * phase.
      key = t - (c * phase ^ Integer.rotateRight(t, sh));

      i = i + 1;
    }

    return Integer.rotateLeft(key, 10) + acc ^ phase;
  }

  /**
   * Spreads up to 64 characters over 16 buckets, adding a weight of 1 to 4 per character; a null
   * or empty string gives all zeros.
   */
  public int[] bucketSixteen(String s) {
    int a = state;
    int bits = Integer.bitCount(a);
    int h = 997108530;
    int k = bits ^ 0x3B6E_AB32;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] counts = new int[16];
    for (int i = 0; i < n; i++) {
      // The shift distance is the character's low five bits; 'A' (65) gives 1.
      k ^= (a >>> (s.charAt(i) & 31)) - k * a;
      int t = a - ((k | a) ^ k & 0x275);
      int j = 2;
      do {
        if (h + j == h) {
          t = h >> (t & 31);
        } else {
          h = t >> (t & 31);
        }
      } while (--j > 0);
      a = t & 0x1A2 ^ (t | k);
      int rounds = 3;
      while (rounds-- > 0) {
        h += ((state | k) ^ k & 0x391) + (h + a) * 455;
        a = Integer.rotateRight(h, a & 31);
      }
      // Clearing the sign bit before % 16 keeps the index in 0..15.
      counts[((Integer.rotateLeft(h, 3) ^ a ^ k) & 0x7FFF_FFFF) % 16] += (k & 3) + 1;
    }
    return counts;
  }

  public long hashMatrixReverse(int[][] matrix) {
    int m = state;
    int rb = Integer.reverseBytes(m);
    int h = 997108256;
    int b = rb ^ 0x3B6E_AA20;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          // Each row is read from its last column back to its first, within the 16-column cap.
          int v = row[cols - 1 - j];
          h -= b - b;
          Integer.bitCount(v);
          for (int r = 0; r < 3; r++) {
            h = Integer.lowestOneBit(b) ^ b;
          }
          m = Integer.highestOneBit(state) ^ h;
        }
      }
    }
    // The mix of h, m and b fills the high half and h as unsigned fills the low half.
    return (long) (Integer.rotateLeft(h, 27) ^ m ^ b) << 32 ^ h & 0xFFFF_FFFFL;
  }

  /**
   * Works like hashMapKeys: entries are visited in iteration order, and each key becomes prefix,
   * original text and a hex suffix from a chain carried across entries. Generated keys that
   * coincide keep the later value.
   */
  public Map<String, String> rekeyMap(Map<String, String> in, String prefix) {
    int a = state;
    int bits = Integer.bitCount(a);
    int h = 997108653;
    int b = bits ^ 0x3B6E_ABAD;

    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hash = k.hashCode();
      int x = h + Integer.rotateRight(h, state & 31);
      h = x ^ hash + x + (x ^ a);
      int r = 2;
      while (r-- > 0) {
        int s = state;
        // Compares the wrapped product a * s, so an overflow to a negative value selects the
        // second branch.
        if (a * s > 18) {
          h ^= Integer.rotateLeft(a, b & 31);
        } else {
          h -= s + a - ((a | h) ^ a & 0x46);
        }
      }
      int y = b + (a - state);
      for (int j = 0; j < 2; j++) {
        y = a >> (y & 31) ^ (Integer.lowestOneBit(a) ^ a);
      }
      b = y ^ a - a + (y + a);

      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 3) + b ^ a),
          String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Counts occurrences of derived keys, each made from the trimmed string plus the hex of a 5-bit
   * value taken from a chain carried across elements. Equal strings are counted together only when
   * their suffixes also match. A null element contributes hash 0 and an empty base.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int a = state;
    int rb = Integer.reverseBytes(a);
    int k = 997108305;
    int z = rb ^ 0x3B6E_AA51;
    int s = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    int i = 0;
    while (i < s) {
      String str = arr[i];
      int hv = (str == null ? 0 : str.hashCode());
      int sh = hv & 31;
      int p = z ^ (Integer.rotateLeft(k, sh) ^ ((state | k) ^ k & 0x36C));
      int q = k + hv;
      int r = p - ((p | p) ^ p & 0x3D8 ^ q * 475);
      int w = r + Integer.rotateRight(r, sh);
      z = w - (a >> (w & 31));

      // Because q = k + hv and int addition wraps one-to-one, q differs from hv exactly when k is
      // nonzero.
      if (q != hv) {
        int st = state;
        z = z + (z + a) ^ (k >>> (st & 31)) + (a - st);
      } else {
        k ^= hv * a;
      }

      int n = 3;
      do {
        int t = a + (z + k) * 469;
        a = t - ((Integer.reverse(t) ^ k) - (z ^ z));
      } while (--n > 0);

      String raw = arr[i];
      String base = raw == null ? "" : raw.trim();
      // Masking with 0x1F gives 0..31, so the suffix is "0" to "1f"; " ab " with 26 becomes
      // "ab1a".
      String keyStr = base
          + Integer.toHexString((Integer.rotateLeft(k, 13) + z ^ a) & 0x1F);

      // A new key starts at 1 and a repeated key adds 1. LinkedHashMap keeps keys in the order
      // they first appeared.
      Integer prev = out.get(keyStr);
      int count = 1;
      if (prev != null) {
        count = 1 + prev.intValue();
      }
      out.put(keyStr, count);

      i = i + 1;
    }

    return out;
  }

  public Map<String, String> hashMapEntries(Map<String, String> map, String suf) {
    int a = state;
    int bits = Integer.bitCount(a);
    int key = 997108459;
    int k = bits ^ 0x3B6E_AAEB;

    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    if (suf == null) {
      suf = "";
    }

    for (Map.Entry<String, String> entry : map.entrySet()) {
      String ek = String.valueOf(entry.getKey());
      int eh = ek.hashCode();
      int term = state;
      // & binds before ^, so k & 0x1C2 is XORed with (k | term) before the final & 3. Cases 1 and
      // 2 leave key and k unchanged for this entry.
      switch (((k | term) ^ k & 0x1C2) & 3) {
        case 0:
          key += a * a ^ k >>> (k & 31);
          break;
        case 1:
        case 2:
          break;
        case 3:
          k += key - eh;
          break;
        default:
          key += term + a - (a + eh) * 399;
      }
      int rot = Integer.rotateLeft(key, key & 31);
      int p = key - (state + k - Integer.rotateRight(rot, rot & 31));
      a = (rot + state) * 773;
      int q = p ^ p - p + ((k | p) ^ k & 0x1B8);
      int r = k + ((q >>> (k & 31)) + (a ^ k));
      key = q ^ (a + r) * 619;
      k = r - (r - a + (r << (key & 31)));

      // suf is placed before the key text, and the hex of the mix follows it.
      out.put(
          suf + ek + Integer.toHexString(Integer.rotateLeft(key, 6) - k ^ a),
          String.valueOf(entry.getValue()));
    }

    return out;
  }

  public int mixPair(int x, int y) {
    int a = y ^ x ^ state;
    int k = (Integer.reverseBytes(a) ^ 0x3B6E_AB3B) - Integer.rotateLeft(a, 27);
    int b = 997108539 - (a ^ k);
    int c = b ^ k * b;
    int d = c - (((a | k) ^ a & 0x384) + (Integer.lowestOneBit(c) ^ k));

    // t starts at 1, so the body runs once.
    int t = 1;
    while (t-- > 0) {
      k -= (d ^ Integer.reverseBytes(a)) - (Integer.reverseBytes(x) ^ k);
      d = a + a;
    }

    return Integer.rotateLeft(d, 22) - k ^ a;
  }

  public int mixInt(int x) {

    // x is replaced by the result of a fresh HashMixer9's mixOne, and everything below uses that
    // value.
    x = new HashMixer9().mixOne(x);

    int b = state ^ x;
    int k = Integer.reverseBytes(b) ^ 0x3B6E_AB08;
    int base = state;
    int a = k * base - k * 997108488;
    int c = (Integer.highestOneBit(base) ^ a) + b;
    int d = b + (Integer.reverseBytes(b) ^ b);

    for (int t = 0; t < 3; t++) {
      c ^= a ^ d;
    }

    // Compares wrapped values, so it is not simply a test for negative x. With a = 0 and x =
    // Integer.MIN_VALUE, 0 - x wraps to MIN_VALUE, the test is false, and the else branch runs.
    if (a - x > a) {
      int f = d - Integer.rotateRight(d, x & 31);
      d = f ^ ((c | f) ^ c & 0x1F5);
    } else {
      c -= d >> (x & 31);
    }

    int e = a - (Integer.highestOneBit(d) ^ d);
    return Integer.rotateLeft(c, 7) + e ^ d;
  }

  /**
   * Mixes each element into a chain of v, k and z; the element enters through a rotate distance
   * and through its bit count. The values are then insertion-sorted like the other sort methods.
   */
  public int[] insertSortIntsKey(int[] in, boolean asc) {
    int z = state;
    int rb = Integer.reverseBytes(z);
    int v = 997108374;
    int k = rb ^ 0x3B6E_AA96;
    int s = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[s];
    for (int i = 0; i < s; i++) {
      int x = in[i];
      k = (v + k) * 101 - Integer.rotateRight(k, x & 31);
      int y = v - ((z ^ v) + Integer.rotateRight(v, z & 31));
      for (int j = 0; j < 4; j++) {
        // In each of the four rounds z is shifted and reduced, except when y ^ k equals the round
        // number, in which case y changes instead.
        if ((y ^ k) != j) {
          z -= (z >> (k & 31)) + (k + k) * 141;
        } else {
          int base = state;
          y -= k - base ^ (k ^ base);
        }
      }
      v = y + ((Integer.reverse(k) ^ z) + (z ^ z))
          ^ (Integer.bitCount(x) ^ z) - (state + z) * 361;
      out[i] = Integer.rotateLeft(v, 17) - k ^ z;
    }
    // The same insertion sort: asc true gives largest-first order.
    int i = 1;
    while (i < s) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (asc ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
      i++;
    }

    return out;
  }

  /**
   * Produces up to 32 bytes from a chain of z, a and k started from seed and state. A switch on
   * two bits of a rotation of t selects one of three adjustments, and value 3 changes nothing.
   */
  public byte[] mixBytesChain(byte[] in, int seed) {
    int z = seed ^ state;
    int bits = Integer.bitCount(z);
    int a = 997108698;
    int k = bits ^ 0x3B6E_ABDA;
    int j = 0;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];

    while (j < n) {
      byte x = in[j];

      int r = z ^ ((a | z) ^ a & 0x386) + (z + k);
      int t = k - ((r >> (k & 31)) - Integer.rotateLeft(a, r & 31));
      z = r ^ r - state + (a - r);

      switch (Integer.rotateRight(t, a & 31) & 3) {
        case 0:
          z ^= (a << (z & 31)) + (a - t);
          break;
        case 1:
          t += a + z - Integer.rotateLeft(t, state & 31);
          break;
        case 2:
          z -= Integer.rotateRight(t, state & 31);
          break;
        default:
          break;
      }

      // The byte is sign-extended to int here, so -1 becomes 0xFFFFFFFF in z | x.
      k = t + ((z | x) ^ z & 0x1F4);
      a = state * z;

      out[j] = (byte) (Integer.rotateLeft(a, 1) - k ^ z);

      j = j + 1;
    }

    return out;
  }

  /** Only the length of the input affects the result. */
  public int[] mixIntsInPlace(int[] input) {
    int gap = state;
    int phase = 0x3B6E_AD86 ^ Integer.bitCount(gap);
    int scale;
    if (input == null) {
      scale = 0;
    } else {
      scale = Math.min(input.length, 32);
    }

    // A new array is returned; input is only read and never written, and a null input gives an
    // empty result.
    int[] output = new int[scale];
    int writeIndex = 0;

    while (writeIndex < scale) {
      int value = input[writeIndex];
      int otherVal = Integer.bitCount(state) ^ gap;

      if (Integer.rotateLeft(gap, gap & 31) != 1) {
        gap += (state ^ otherVal) - ((otherVal | gap) ^ otherVal & 0x2CD);
      } else {
        phase += gap * phase + state * phase;
      }

      int step = otherVal - (Integer.reverseBytes(phase) ^ gap);
      int mixed = step ^ step >>> (phase & 31);
      gap -= (gap + mixed) * 389 + (phase + phase);

      output[writeIndex] = Integer.rotateLeft(mixed, 5) + phase ^ gap;
      writeIndex = writeIndex + 1;
    }

    return output;
  }

  /**
   * Reads up to 32 elements from last to first and puts each element XOR h into one of three lists
   * keyed 0 to 2. Lists are created on first use, so a missing key means no element landed there.
   * Map order follows first use.
   */
  public Map<Integer, List<Integer>> groupByHash(int[] arr) {
    int z = state;
    int bits = Integer.bitCount(z);
    int k = 997108449;
    int h = bits ^ 0x3B6E_AAE1;
    int w = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> g = new LinkedHashMap<>();
    for (int i = 0; i < w; i++) {
      int x = arr[w - 1 - i];
      int t = h + (Integer.rotateLeft(z, k & 31) + Integer.rotateRight(h, state & 31));
      z ^= (z + z) * 873;
      for (int j = 0; j < 4; j++) {
        t ^= t - z;
        int sh = z & 31;
        z += (z >>> sh) + Integer.rotateRight(z, sh);
      }
      int base = state;
      k += z * base;
      // The shift binds tighter than &. When k & 31 is 2 or more, the shifted value's low two bits
      // are 0 and case 0 runs; for example, k = 6 gives 384 & 3 = 0, while k = 1 gives 2, which
      // selects case 2.
      switch (k << (k & 31) & 3) {
        case 0:
          t += k ^ base;
          break;
        case 1:
          t ^= z + base;
          break;
        case 2:
          z = (t >>> (base & 31)) + (z + t);
          break;
        default:
          k = (t + z) * 705;
      }
      int u = t + z;
      h = t - (Integer.bitCount(base) ^ k ^ u);
      // Clearing the sign bit keeps the remainder, and so the key, in 0..2.
      int idx = ((Integer.rotateLeft(k, 19) ^ z ^ h) & 0x7FFF_FFFF) % 3;
      List<Integer> bucket = g.get(idx);
      if (bucket == null) {
        bucket = new ArrayList<>();
        g.put(idx, bucket);
      }
      bucket.add(x ^ h);
    }
    return g;
  }

  public int mixIntPair(int a, int b) {
    int key = b ^ a ^ state;
    int value = Integer.reverseBytes(key) ^ 0x3B6E_AD70;
    int d = key - (Integer.lowestOneBit(997109104) ^ 0x3B6E_AD70
        ^ (Integer.bitCount(a) ^ value));
    int base = 997109104 + state;
    int m = d ^ value * value;

    // Two rounds, each feeding the same m and base into value.
    for (int t = 0; t < 2; t++) {
      value ^= Integer.rotateLeft(m, state & 31) - value * base;
    }

    return m ^ (Integer.reverseBytes(value) ^ value) + (Integer.lowestOneBit(a) ^ m)
        ^ Integer.rotateLeft(base, 11) + value;
  }

  /**
   * Reads up to 64 characters from last to first and adds a weight of 1 to 4 to one of six buckets
   * per character.
   */
  public int[] bucketSix(String s) {
    int a = state;
    int rev = Integer.reverse(a);
    int h = 997108173;
    int k = rev ^ 0x3B6E_A9CD;
    if (s == null) {
      s = "";
    }
    int z = Math.min(s.length(), 64);
    int[] out = new int[6];
    for (int i = 0; i < z; i++) {
      char c = s.charAt(z - 1 - i);

      int base = state;
      int t = h + (k + base - (h + a));

      switch (Integer.rotateRight(a, base & 31) & 3) {
        case 0:
          a = Integer.reverseBytes(t) ^ k;
          break;
        case 1:
          k += (t + a) * 273;
          break;
        case 2:
          a += Integer.rotateRight(k, state & 31);
          break;
        case 3:
          a ^= a - k;
          break;
        default:
          a ^= Integer.reverse(state) ^ k;
      }

      h = t + k * k;
      int f = a + h;
      int g = k - (h >> (a & 31) ^ f);
      // Since f = a + h, f differs from a exactly when h is nonzero; only that branch mixes the
      // character into k.
      if (f != a) {
        k = g + c * a;
        h += (state + h) * 703;
      } else {
        k = g - (Integer.highestOneBit(h) ^ h);
      }

      // Clearing the sign bit keeps the index in 0..5.
      int idx = ((Integer.rotateLeft(h, 12) + k ^ a) & 0x7FFF_FFFF) % 6;
      out[idx] = out[idx] + ((k & 3) + 1);
    }
    return out;
  }

  public int scrambleIntChain(int n) {
    int x = state ^ n;
    int rev = Integer.reverse(x);
    int m = 997108986;
    int k = rev ^ 0x3B6E_ACFA;

    int t = 3;
    // Three rounds (t = 3, 2, 1) mix n and m into x and m.
    do {
      int d = k ^ m;
      x ^= ((m | n) ^ m & 0x285) - d;
      m -= d - ((m | x) ^ m & 0x2B5);
    } while (--t > 0);

    int p = k + (k >> (k & 31));
    int q = m + Integer.rotateRight(x, m & 31);

    // The low two bits of x rotated by n's low five bits select one of four adjustments to x, p or
    // q.
    switch (Integer.rotateRight(x, n & 31) & 3) {
      case 0:
        x += (q | x) ^ q & 0x13C;
        break;
      case 1:
        q ^= Integer.bitCount(x);
        break;

      case 2:
        q += x;
        q ^= (p | x) ^ p & 0xB4;
        break;

      case 3:
        x -= (q ^ x) - (x >> (x & 31));
        break;

      default:
        p ^= n + q ^ (state + x) * 489;
    }

    int r = (q | x) ^ q & 0x18E;
    int base = state;
    int s = r - (p - base);

    // s << (s & 31) shifts s by its own low five bits.
    return Integer.rotateLeft(s, 31) - (p + (s << (s & 31) ^ x * base)) * base ^ x;
  }

  public int[] insertSortIntsMixed(int[] in, boolean asc) {
    int key = state;
    int rb = Integer.reverseBytes(key);
    int p = 997108683;
    int q = rb ^ 0x3B6E_ABCB;
    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = in[i];
      int f = ((p | key) ^ p & 0x325) - (p & 0x112 ^ (state | p));
      int g = key - f ^ f;
      int r = 1;
      // r starts at 1, so the body runs once with r equal to 0, making (q | r) equal to q.
      while (r-- > 0) {
        key = key ^ key - x + key * g ^ ((q | r) ^ q & 0x2F) - g * q;
      }
      int h = g ^ (Integer.reverse(g) ^ g);
      p = h ^ (key >> (x & 31)) + (Integer.lowestOneBit(state) ^ h);
      key = key ^ p ^ ((q | p) ^ q & 0x361);
      out[i] = Integer.rotateLeft(p, 10) - q ^ key;
    }
    // The same insertion sort: asc true gives largest-first order.
    for (int i = 1; i < n; i++) {
      int cur = out[i];
      int j = i - 1;
      while (j >= 0 && (asc ? out[j] < cur : out[j] > cur)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = cur;
    }
    return out;
  }

  public int foldInt(int x) {
    int a = state ^ x;
    int b = Integer.reverseBytes(a) ^ 0x3B6E_AD81;
    int c = b - a ^ 0x3B6E_AD81;
    int d = b - state;
    int e = d + (d + b);
    int f;
    // e & 0x139 is evaluated first and then XORed with (e | 1); the outcome picks one of two
    // formulas for f.
    if (((e | 1) ^ e & 0x139) != e) {
      f = c - (((e | c) ^ e & 0x37A) - (Integer.lowestOneBit(b) ^ c));
    } else {
      f = c + c * e;
    }
    int g = e + (f + f - (state ^ e));
    int h = g + (f - g + (Integer.bitCount(b) ^ g));
    // The low two bits pick one of four adjustments to f or h before the final combination.
    switch ((Integer.bitCount(f) ^ h) & 3) {
      case 0:
        f += (h >> (x & 31)) + (state + f) * 799;
        break;
      case 1:
        f += f - f;
        break;
      case 2:
        f = Integer.rotateLeft(f, state & 31);
        break;
      case 3:
        h += (b | h) ^ b & 0x194;
        break;
      default:
        h ^= (Integer.reverse(b) ^ b) + (x + f);
    }
    return Integer.rotateLeft(f, 21) - b ^ h;
  }

  /**
   * Folds up to 32 longs into h, acc and mix and returns a long built from them; null or empty
   * input returns a value made from the starting state alone.
   */
  public long hashLongs(long[] arr) {
    int acc = state;
    int rb = Integer.reverseBytes(acc);
    int h = 997108971;
    int mix = rb ^ 0x3B6E_ACEB;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long x = arr[i];
      // XORing the high half into the low half folds 64 bits into 32: 0x1_0000_0002 gives 3.
      int ylo = (int) (x ^ x >>> 32);

      int idx = 3;
      // Three rounds; acc - acc is 0, so each round subtracts 2 * mix from acc before mix absorbs
      // h + acc.
      do {
        acc -= mix + mix - (acc - acc);
        mix += h + acc;
      } while (--idx > 0);

      int t = mix - ylo;
      int s = state;
      h += (mix ^ s) + t;
      acc = t + (h - t);
      int u = (h + s) * 953 + ((ylo | acc) ^ acc & 0x305);
      mix = u - ((u | s) ^ u & 0x1F1);
    }

    // The mix of h, acc and mix fills the high half, and h as unsigned fills the low half.
    return (long) (Integer.rotateLeft(h, 26) ^ acc ^ mix) << 32 ^ h & 0xFFFF_FFFFL;
  }
}
