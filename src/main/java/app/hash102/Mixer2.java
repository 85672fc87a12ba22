/*
 * Provides a family of self-contained, deterministic mixing routines that turn ints, int and long
 * arrays, grids, strings, byte arrays, doubles and string maps into hashed ints, packed longs,
 * byte arrays, printable strings, sorted arrays, bucket maps and renamed-key maps. Each method
 * derives its starting state from the public seed field, works only in local variables and never
 * writes seed, so a result depends only on the arguments and the current seed. Inputs are bounded:
 * arrays to 32 elements, grids to 16 by 16, strings to 64 characters and counts to 64, with null
 * treated as empty. The methods do not call one another; only mixViaHelper reaches outside, to
 * IntHash.
 */
package app.hash102;

import app.hash127.IntHash;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds one mutable seed shared by all methods; no method keeps state between calls beyond it.
 */
public final class Mixer2 {
  /**
   * Read by every method at the start and often inside loops, so assigning a new value changes
   * every later result of every method.
   */
  public int seed = 68122;
  public final long stamp = 523064142L;

  /**
   * Folds a matrix into one long by running two int states, s and acc, over each value in turn; a
   * null matrix or only null rows leaves the starting states and still yields a digest.
   */
  public long digestRows(int[][] m) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 523064172;
    int s = bits ^ 0x1f2d536c;
    // At most 16 rows are read, so in a 20-row matrix rows 16 to 19 never affect the digest.
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        // Each row is read backward from its last capped column: for a row of length 20, cols is
        // 16 and j = 0 reads index 15, so indices 16 to 19 are ignored.
        int v = m[i][cols - 1 - j];
        // state is never reassigned, so it stays equal to seed all through; by Java precedence the
        // masked term is (state | acc) ^ (state & 0x2f2).
        s = s + (seed + state) - ((state | acc) ^ state & 0x2f2) + v;
        acc -= s + state;
        int k = 2;
        // With k starting at 2 and the test --k > 0, the body runs exactly twice, on k = 2 and k =
        // 1.
        do {
          // The product s * acc wraps on overflow, so the branch taken follows the wrapped 32-bit
          // value, not the true product.
          if (s * acc > k) acc += Integer.rotateRight(s, s & 31);
          else acc ^= acc << (seed & 31);
        } while (--k > 0);
      }
    }
    // Subtraction binds before XOR, so the high word is (rotateLeft(acc, 17) - s) ^ state; the
    // mask zero-extends acc, so a negative acc cannot set bits in the high half.
    return ((long) (Integer.rotateLeft(acc, 17) - s ^ state) << 32) ^ (acc & 0xffff_ffffL);
  }

  /**
   * Returns the position of the last element, among the first 32, whose mixed value equals key, or
   * -1 when none matches or xs is null or empty.
   */
  public int indexOfMatch(int[] xs, int key) {
    int t = seed ^ key;
    int bits = Integer.bitCount(t);
    int u = 523064854;
    int b = bits ^ 0x1f2d5616;

    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    int best = -1;
    for (int i = 0; i < n; i++) {
      int x = xs[i];
      // highestOneBit(b) ^ b clears the top set bit of b; for b = 0b1101 it gives 0b0101.
      int v = u ^ (Integer.highestOneBit(b) ^ b);
      int op = (Integer.highestOneBit(b) ^ b) & 3;
      switch (op) {
        case 0:
          v ^= b * b - (b ^ v);
          break;
        case 1:
          // XOR with itself sets v to 0.
          v ^= v;
          break;
        case 2:
          v += ((t | b) ^ t & 0x14f) - Integer.rotateLeft(b, b & 31);
          break;
        case 3:
          v += b ^ v;
          break;
        default:
          t = b ^ x;
          break;
      }
      // (b | b) is b, so the masked term is b ^ (b & 0x135), which equals b with the 0x135 bits
      // cleared.
      b += t ^ v ^ ((b | b) ^ b & 0x135);
      u = v + (v + b - (v >>> (v & 31)));
      t = (Integer.highestOneBit(u) ^ b) + (x + b ^ Integer.rotateRight(b, u & 31));
      // best is overwritten on every hit, so if positions 3 and 7 both match, 7 is returned.
      if ((Integer.rotateLeft(u, 17) + b ^ t) == key) best = i;
    }
    return best;
  }

  /**
   * Maps key and seed to one int with no input array; equal key and seed always give the same
   * result.
   */
  public int scramble(int key) {
    int x = Integer.reverse(key ^ seed) ^ 0x1f2d54ca;
    int y = 523064522 - key;
    int z = 523064522 - seed * x;
    int w = z - (Integer.rotateLeft(x, z & 31) - Integer.rotateLeft(z, seed & 31));

    for (int i = 4; i > 0; i--) {
      y += y >> (y & 31);
      // The subtracted mask term is x with the 0x98 bits cleared; as i runs 4, 3, 2, 1, bitCount(i
      // - 1) gives 2, 1, 1, 0.
      x -= ((x | x) ^ x & 0x98) + (Integer.bitCount(i - 1) ^ w);
    }
    // Subtraction binds before XOR, so this is y ^ (rotateLeft(w, 28) - x).
    return y ^ Integer.rotateLeft(w, 28) - x;
  }

  /**
   * Emits min(64, max(0, seedLong)) packed longs, so 0 or a negative argument gives an empty list
   * and 100 gives 64; the same argument also seeds a.
   */
  public List<Long> expandLongs(int seedLong) {
    int a = seed ^ seedLong;
    int b = Integer.reverseBytes(a);
    int v = 523064909;
    int u = b ^ 0x1f2d564d;

    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, seedLong));
    for (int p = 0; p < n; p++) {
      // Subtraction binds before XOR, so u - u is evaluated first and w equals v.
      int w = v ^ u - u;
      a = (a + u) * 319;
      u ^= w - w ^ ((a | u) ^ a & 0x16f);
      v = w ^ (w + w ^ (u ^ w));
      for (int i = 0; i < 3; i++) {
        // Each pass sets u to 2u - a, so three passes give 8u - 7a with wrapping.
        u += u - a;
      }
      // The high word packs rotateLeft(v, 17) ^ a ^ u; the low word is v zero-extended.
      out.add(((long) (Integer.rotateLeft(v, 17) ^ a ^ u) << 32) ^ (v & 0xffff_ffffL));
    }
    return out;
  }

  /**
   * Produces one character per input character, up to 64, so output length equals
   * min(text.length(), 64) and null input yields an empty string.
   */
  public String mixText(String text) {
    int k = seed;
    int h = Integer.reverse(k) ^ 0x1f2d5675;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int b = k - (k - text.charAt(i)) >>> 21;
      Integer.lowestOneBit(h);
      Integer.highestOneBit(523064949);
      for (int j = 0; j < 2; j++) {
        b ^= Integer.rotateLeft(b, seed & 31) + seed * b;
      }
      h -= (b + b) * 239;
      k = 523064949 * h;
      // Masking with 63 and adding 32 keeps every output character between 32 (space) and 95
      // (underscore).
      sb.append((char) (((Integer.rotateLeft(523064949, 26) - h ^ k) & 63) + 32));
    }
    return sb.toString();
  }

  /**
   * a is XOR-symmetric in x and y, and so are b, c, m, t and the branch choice; only the default
   * branch reads x alone, so swapping the arguments can change the result only through that
   * branch.
   */
  public int combinePair(int x, int y) {
    int a = y ^ x ^ seed;
    int b = Integer.reverseBytes(a) ^ 0x1f2d537f;
    int k = seed;
    int c = 523064191 + (a >>> (k & 31));
    // By precedence this is (b | c) ^ (c & 0xe3).
    int m = (b | c) ^ c & 0xe3;
    // Shift binds before XOR, so t is a ^ (m << (k & 31)).
    int t = a ^ m << (k & 31);
    switch ((m ^ k) & 3) {
      case 0:
        m ^= t << (c & 31);
        break;
      case 1:
        m += Integer.lowestOneBit(k) ^ c;
        break;
      case 2:
        m = (t + c) * 249;
        break;
      default:
        t -= Integer.rotateRight(c, x & 31);
        break;
    }
    Integer.highestOneBit(t);
    for (int i = 0; i < 4; i++) {
      t ^= (m | c) ^ m & 0x1c9;
    }
    // Grouped as (rotateLeft(c, 28) - m) ^ (t - ((t - m) ^ (c - t))).
    return Integer.rotateLeft(c, 28) - m ^ t - (t - m ^ c - t);
  }

  /**
   * Folds up to 32 longs, last capped element first, into states s, h and u, then packs them into
   * one long; null or empty input returns the packing of the starting states.
   */
  public long digestLongs(long[] btr) {
    int s = seed;
    int rev = Integer.reverseBytes(s);
    int u = 523065118;
    int h = rev ^ 0x1f2d571e;
    int n = (btr == null) ? 0 : Math.min(btr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = btr[n - 1 - i];
      // Folds the long to 32 bits by XORing its halves; v = 0x0000000100000002 gives lo = 3.
      int lo = (int) (v ^ (v >>> 32));
      int w = s + lo;
      int[] tmp = new int[]{w * 905, w};
      for (int t : tmp) {
        // Rotates s twice, first by (w * 905) & 31 and then by w & 31.
        s = Integer.rotateRight(s, t & 31);
      }
      // The shift is arithmetic, so a negative s subtracts a negative value and raises h.
      h -= s >> (lo & 31);
      s -= (Integer.bitCount(s) ^ s) - (lo ^ h);
      for (int k = 0; k < 2; k++) {
        // The product wraps on overflow before the comparison with h.
        if ((s + seed) * 641 > h) s -= (seed | u) ^ u & 0x3c7;
        else h = (s | seed) ^ s & 0x31e;
      }
      // XORing u into itself cancels, so u becomes reverseBytes(h).
      u ^= Integer.reverseBytes(h) ^ u;
    }
    return ((long) (Integer.rotateLeft(u, 17) - h ^ s) << 32) ^ (u & 0xffff_ffffL);
  }

  /**
   * Mixes one int with seed through a branch and a three-pass loop; only bit patterns are
   * combined, with no input range limit.
   */
  public int mixInt(int input) {
    int a = seed ^ input;
    int bits = Integer.bitCount(a);
    int y = 523064634;
    int b = bits ^ 0x1f2d553a;
    int s = b - ((Integer.reverseBytes(input) ^ b) + (a + 523064634));
    // Squares are 0 or 1 mod 4 even after wrapping, since 2^32 is a multiple of 4, so an even a
    // takes case 0 and an odd a takes case 1.
    switch (a * a & 3) {
      case 0:
        y = Integer.rotateLeft(s, 26);
        break;
      case 1:
        y = 523064634 + (523064634 >>> (input & 31));
        break;
      case 2:
        s ^= s - s ^ Integer.rotateLeft(a, seed & 31);
        break;
      default:
        a = 516133156;
    }
    int w = y + s;
    int v = a + ((y + input) * 417 ^ w) - (Integer.bitCount(s) ^ s ^ w);
    for (int i = 3; i > 0; i--) {
      // s, v and input do not change inside the loop, so all three passes take the same branch.
      if ((s >>> (v & 31)) != 25) y ^= (v << (input & 31)) - (s + s) * 535;
      else y -= seed * v;
    }
    return Integer.rotateLeft(y, 16) + s ^ v;
  }

  /**
   * Returns one long per input (up to 32), each the running XOR of all words so far, so out[i]
   * equals out[i-1] ^ word_i.
   */
  public long[] mixToLongs(int[] inputs) {
    int s = seed;
    Integer.reverseBytes(s);
    int n = (inputs == null) ? 0 : Math.min(inputs.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = inputs[i];
      s += Integer.highestOneBit(s) ^ 0x1f2d561c;
      int k = seed;
      int m = 523064860 * k;
      // By precedence the selector is ((s | 0x1f2d561c) ^ (s & 0x305)) & 3.
      switch (((s | 0x1f2d561c) ^ s & 0x305) & 3) {
        case 0:
          s += (s + 523064860) * 965;
          break;
        case 1:
          s += (s + s) * 727;
          break;
        case 2:
          s += Integer.rotateLeft(523064860, k & 31);
          break;
        case 3:
          // The element value v is read only in this branch; the other branches change s alone.
          m = Integer.rotateRight(m, s & 31) + (s - v);
          break;
        default:
          s += 523064860 - m - Integer.rotateLeft(523064860, s & 31);
          break;
      }
      // m - (m + s) equals -s in wrapping arithmetic.
      int d = m - (m + s);
      // The low word XORed in is the same constant each step, so the low 32 bits of out[i]
      // alternate between that constant (odd i + 1) and 0 (even i + 1).
      acc ^= ((long) (Integer.rotateLeft(523064860, 5) - d ^ s) << 32) ^ (523064860 & 0xffff_ffffL);
      out[i] = acc;
    }
    return out;
  }

  /**
   * Mixes one int with seed into p, m and t and combines them; no loops, so the cost is constant.
   */
  public int mixOne(int input) {
    int a = seed ^ input;
    int b = Integer.reverseBytes(a) ^ 0x1f2d5625;
    int sel = ((b | b) ^ b & 0x123) & 3;
    switch (sel) {
      case 0:
        break;
      case 1:
        b ^= 523064869 - seed + (Integer.reverseBytes(523064869) ^ 0x1f2d5625);
        break;
      default:
        b ^= a * 523064869 - (a >> (input & 31));
    }
    int p = a - Integer.rotateLeft(523064869, a & 31);
    int m = 523064869 + ((p + p) * 909 - Integer.rotateLeft(b, seed & 31));
    // b + seed * b equals b * (seed + 1) with wrapping.
    int t = b + seed * b;
    return Integer.rotateLeft(m, 16) ^ p ^ t;
  }

  /**
   * Derives mixing words from x, y and seed, takes the gcd of two positive longs built from |x|
   * and |y|, and XORs that gcd with a mix word.
   */
  public long gcdMix(int x, int y) {
    int a = x ^ y ^ seed;
    int b = Integer.bitCount(a) ^ 0x1f2d53f1;
    // c depends only on seed, not on x or y.
    int c = (523064305 >> (seed & 31)) + 1569192915;
    int d = b - Integer.rotateLeft(c, x & 31);
    Integer.lowestOneBit(d);
    int sh = c & 31;
    Integer.rotateRight(a, sh);
    Integer.lowestOneBit(d);

    for (int i = 0; i < 3; i++) {
      // a stays fixed inside the loop, so the three XORs of the same value net to a single XOR.
      d ^= a + a + ((a | a) ^ a & 0x33);
    }

    int e = d + a * c;
    int r = a ^ (e >> sh) - c * e;

    // Widening to long before abs keeps x = Integer.MIN_VALUE from overflowing; adding 1 keeps p
    // at least 1, so x = 0 still gives a nonzero operand.
    long p = Math.abs((long) x) + 1L + (r & 0xff);
    long q = Math.abs((long) y) + 1L + (c & 0xff);
    // Euclid's algorithm
    while (q != 0) {
      long tmp = p % q;
      p = q;
      q = tmp;
    }
    // The int mix is sign-extended to long before the XOR, so a negative mix sets all upper 32
    // bits of the result.
    return p ^ (r ^ Integer.rotateLeft(c, 8) + e);
  }

  /**
   * Scales each value (up to 32) by a factor from 1 to 128 divided by |c| + 1, both positive, so
   * signs, zeros, NaN and infinities pass through unchanged in kind.
   */
  public double[] scaleDoubles(double[] vals) {
    int s = seed;
    int rev = Integer.reverseBytes(s);
    int b = 523064394;
    int c = rev ^ 0x1f2d544a;
    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the IEEE 754 pattern are used; values whose low mantissa word is
      // zero, such as 1.0 or 0.5, give bits = 0.
      int bits = (int) Double.doubleToLongBits(vals[i]);
      // Shift binds before XOR, and s ^ lowestOneBit(s) clears the lowest set bit of s.
      s = s ^ Integer.lowestOneBit(s) ^ b << (bits & 31);
      c -= bits ^ b;
      for (int j = 0; j < 3; j++) {
        // Grouped as (c + c) ^ (s + s); s then grows by 0, 1 and 2 across the passes.
        c = c + c ^ s + s;
        s += j;
      }
      int t = 2;
      while (t > 0) {
        t--;
        // t is decremented before use, so the passes see t = 1 then t = 0; with t = 0 the product
        // is 0, so the second pass always takes the second option.
        b -= b * t > 27 ? Integer.highestOneBit(b) ^ s : b * b + ((seed | c) ^ c & 0x254);
      }
      b *= c;
      // Converting c to double before abs keeps Integer.MIN_VALUE from staying negative, so the
      // divisor is at least 1.
      out[i] = vals[i] * (((Integer.rotateLeft(b, 18) + c ^ s) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
    }
    return out;
  }

  /**
   * Follows the same scaling scheme as scaleDoubles, with a different state update driven by the
   * low 32 bits of each value.
   */
  public double[] transformDoubles(double[] vals) {
    int s = seed;
    int rev = Integer.reverseBytes(s);
    int b = 523064305;
    int c = rev ^ 0x1f2d53f1;

    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(vals[i]);
      // Unsigned shift binds before XOR, so m is (s >>> (b & 31)) ^ (b ^ seed).
      int m = s >>> (b & 31) ^ (b ^ seed);
      // b ^ b is 0, so this subtracts b << (seed & 31) from c.
      c -= (b << (seed & 31)) - (b ^ b);
      int k = 2;
      do {
        m = (m + bits) * 981 ^ Integer.rotateLeft(b, b & 31);
        // Simplifies to b = m - c - b in wrapping arithmetic.
        b += m - b - (c + b);
      } while (--k > 0);
      b += m >> (b & 31);
      s = m + b * b;
      out[i] = vals[i] * (((Integer.rotateLeft(b, 9) - c ^ s) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
    }
    return out;
  }

  /**
   * Spreads up to 64 characters, read last to first, over 15 bins, adding 1 to 4 per character, so
   * the bin total lies between n and 4n; "abc" yields a total from 3 to 12.
   */
  public int[] bucketCounts(String text) {
    int s = seed;
    Integer.reverseBytes(s);
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    int[] acc = new int[15];
    int h = 523064593;
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(n - 1 - i);
      h += s;
      int r = Integer.rotateLeft(s, s & 31);
      // Addition binds before the mask, so the selector is (h + seed) & 3.
      switch (h + seed & 3) {
        case 0:
          h += seed * r - (r + s);
          break;
        case 1:
          s += r * r;
          break;
        case 2:
          h += Integer.rotateRight(h, h & 31) - (r - h);
          break;
        default:
          // Only this branch reads ch; it leaves s = lowestOneBit(ch) ^ (h - s).
          s ^= Integer.lowestOneBit(ch) ^ s ^ h - s;
          break;
      }
      // Clearing the sign bit keeps the remainder in 0 to 14, so the index is always valid.
      acc[((Integer.rotateLeft(h, 22) - r ^ s) & 0x7fff_ffff) % 15] += (r & 3) + 1;
    }
    return acc;
  }

  /**
   * Walks up to 64 characters from last to first and cuts the running piece after a character when
   * a state test passes, so joining the pieces gives the capped text reversed and no piece is
   * empty.
   */
  public String[] splitText(String text) {
    int k = seed;
    int rev = Integer.reverseBytes(k);
    int p = 523064873;
    int q = rev ^ 0x1f2d5629;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(n - 1 - i);
      int t = p - Integer.rotateLeft(k, ch & 31);
      p = t + (t >>> (q & 31));
      q -= (q + ch) * 21;
      if ((Integer.reverseBytes(k) ^ q) < k) {
        p -= k >>> (seed & 31) ^ p * seed;
      } else {
        k ^= Integer.rotateLeft(p, 1) ^ Integer.rotateRight(k, p & 31);
      }
      cur.append(ch);
      // Cuts when bits 0 and 2 of the mixed value are both clear.
      if (((Integer.rotateLeft(p, 22) - q ^ k) & 5) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Keeps the unfinished piece; null or empty text returns an empty array.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[0]);
  }

  /**
   * Combines x, y and seed through a three-pass loop and a chain of derived words into one int.
   */
  public int pairMix(int x, int y) {
    int a = y ^ x ^ seed;
    int bits = Integer.bitCount(a);
    int e = 523064195;
    int b = bits ^ 0x1f2d5383;
    int f = 3;
    while (f > 0) {
      f--;
      // a never changes in the loop, but b does in the else branch, so later passes can switch
      // branches.
      if ((Integer.reverse(a) ^ a) >= b) {
        e ^= (b >>> (seed & 31)) - (e + b);
      } else {
        // f is decremented before this, so successive else passes add 2, 1 and 0.
        b += f;
      }
    }
    int c = a ^ ((a | e) ^ a & 0x3bb) - (Integer.bitCount(x) ^ e);
    int g = e + (b + e);
    // b - b is 0, so d equals c + (reverse(g) ^ c).
    int d = c - (b - b - (Integer.reverse(g) ^ c));
    int h = g + x * g;
    int l = b + ((seed + d) * 997 - ((h | b) ^ h & 0x307));
    return Integer.rotateLeft(h, 24) + l ^ d;
  }

  /**
   * Mixes each input (up to 32) into a new int and returns those mixed values, not the inputs,
   * sorted ascending or descending.
   */
  public int[] sortInts(int[] in, boolean descending) {
    int s = seed;
    int bits = Integer.bitCount(s);
    int c = 523064568;
    int b = bits ^ 0x1f2d54f8;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int x = in[i];
      b ^= b * x - c * b;
      int z;
      if ((Integer.reverseBytes(seed) ^ c) <= c) {
        int r = c & 31;
        s ^= Integer.rotateLeft(c, r) - (s - c);
        z = c - ((c >> r) + (b ^ c));
      } else {
        z = c ^ c >> (x & 31);
      }
      c = z + (((x | z) ^ z & 0x78) - (s + b));
      // Overwrites s from c, so the value set inside the if branch lasts only until here.
      s = c << (seed & 31);
      out[i] = Integer.rotateLeft(c, 1) + b ^ s;
    }

    // insertion sort
    for (int i = 1; i < n; i++) {
      int cur = out[i];
      int k = i - 1;
      while (k >= 0) {
        // Strict comparisons stop the shift at an equal element, so ties keep their order and
        // already-ordered input costs one comparison per element.
        boolean need = descending ? (out[k] < cur) : (out[k] > cur);
        if (!need) break;
        out[k + 1] = out[k];
        k--;
      }
      out[k + 1] = cur;
    }
    return out;
  }

  /**
   * Groups up to 32 inputs, read last to first, into up to 16 lists keyed 0 to 15; the TreeMap
   * returns keys ascending, and each list holds its values in reverse input order.
   */
  public Map<Integer, List<Integer>> buildBuckets(int[] in) {
    int s = seed;
    int h = Integer.reverse(s) ^ 0x1f2d572f;

    int bucketsCount = 16;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();

    for (int i = 0; i < n; i++) {
      int x = in[n - 1 - i];
      int m = s ^ s - h;
      // Subtraction binds before the mask, so the rotate distance is (m - (m >>> (m & 31))) & 31.
      int y = h * 523065135 - Integer.rotateRight(h, m - (m >>> (m & 31)) & 31);
      s = y + x - Integer.rotateLeft(y, h & 31);
      for (int k = 0; k < 4; k++) {
        s += Integer.rotateLeft(s, seed & 31) ^ ((s | 0x1f2d572f) ^ s & 0x10b);
        h -= (s << (h & 31)) + (523065135 + h) * 813;
      }

      int b = ((Integer.rotateLeft(523065135, 8) + h ^ s) & 0x7fff_ffff) % bucketsCount;

      List<Integer> lst = buckets.get(b);
      if (lst == null) {
        lst = new ArrayList<>();
        buckets.put(b, lst);
      }
      // Stores x ^ h using h after mixing, so the original input is not kept directly.
      lst.add(x ^ h);
    }
    return buckets;
  }

  /**
   * Emits min(64, max(0, count)) packed longs; count also seeds v, so equal counts with the same
   * seed give identical lists.
   */
  public List<Long> sequenceLongs(int count) {
    int v = seed ^ count;
    int rev = Integer.reverse(v);
    int t = 523065074;
    int w = rev ^ 0x1f2d56f2;

    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int d = t ^ (seed + v) * 885;
      v -= Integer.reverse(w) ^ w;
      for (int k = 0; k < 2; k++) {
        d -= ((seed | d) ^ d & 0x352) - w * d;
        // Each pass doubles w and multiplies by 229, with wrapping.
        w = (w + w) * 229;
      }

      int e;
      if ((Integer.highestOneBit(w) ^ d) > v) {
        // Shift binds before XOR, so the subtracted term is highestOneBit(seed) ^ d ^ (w << (i &
        // 31)).
        e = d - (Integer.highestOneBit(seed) ^ d ^ w << (i & 31));
        w -= v - w;
      } else {
        e = d + (w - seed);
      }

      t = e + ((w | i) ^ w & 0x25e);
      // The high word packs (rotateLeft(t, 16) - w) ^ v; the low word is t zero-extended.
      out.add(((long) (Integer.rotateLeft(t, 16) - w ^ v) << 32) ^ (t & 0xffff_ffffL));
    }
    return out;
  }

  /**
   * Emits min(64, max(0, count)) packed longs from states a, c and g, with count also seeding a.
   */
  public List<Long> mixSequence(int count) {
    int a = seed ^ count;
    int b = Integer.bitCount(a);
    int g = 523064270;
    int c = b ^ 0x1f2d53ce;

    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int d = g - ((g << (g & 31)) + (Integer.reverseBytes(g) ^ g));
      int e = a ^ ((seed | a) ^ a & 0x2c2 ^ c - a);
      g = d + Integer.rotateRight(d, d & 31);
      a = e ^ Integer.rotateLeft(c, g & 31);
      int k = 2;
      while (k > 0) {
        k--;
        // k is decremented first, so the else branch subtracts (c + 1) * 887 and then c * 887.
        if ((a + c) * 201 >= g) a += (a + g) * 193;
        else a -= (c + k) * 887;
      }
      // Wraps (seed + g) * 539 and takes the low two bits to pick one of four updates.
      switch ((seed + g) * 539 & 3) {
        case 0:
          g = Integer.highestOneBit(a) ^ a;
          break;
        case 1:
          c += (g + c) * 13 + ((c | i) ^ c & 0x145);
          break;
        case 2:
          g -= Integer.reverse(g) ^ c;
          break;
        default:
          // Grouped as a -= (c + a) ^ (c * g).
          a -= c + a ^ c * g;
          break;
      }

      out.add(((long) (Integer.rotateLeft(g, 19) + c ^ a) << 32) ^ (g & 0xffff_ffffL));
    }
    return out;
  }

  /**
   * Mixes each byte (up to 32) with key and seed into one output byte; bytes are signed, so (byte)
   * 0xFF enters the arithmetic as -1.
   */
  public byte[] mixBytes(byte[] in, int key) {
    int a = key ^ seed;
    int rev = Integer.reverseBytes(a);
    int f = 523064231;
    int b = rev ^ 0x1f2d53a7;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte v = in[i];
      f = (f + seed) * 133 ^ (b ^ v);
      int d = b - (a + f) * 115;

      for (int k = 3; k > 0; k--) {
        // Each pass sets a to 2a + v, so three passes give 8a + 7v.
        a += a + v;
        f = Integer.rotateLeft(f, f & 31);
      }
      for (int k = 0; k < 3; k++) {
        f += (d >> (d & 31)) + (d ^ f);
        // The shift is arithmetic, so a negative a stays negative and tends toward -1.
        a >>= f & 31;
      }
      b = d ^ d + a;

      // The cast keeps only the low 8 bits of (rotateLeft(f, 18) + b) ^ a.
      out[i] = (byte) (Integer.rotateLeft(f, 18) + b ^ a);
    }
    return out;
  }

  /**
   * Mixes each input (up to 32) into an int and returns the mixed values sorted by the same stable
   * insertion sort as sortInts.
   */
  public int[] sortMixed(int[] in, boolean descending) {
    int s = seed;
    int bits = Integer.bitCount(s);
    int c = 523064332;
    int b = bits ^ 0x1f2d540c;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int x = in[i];
      // s - s is 0, so the first pass adds only b ^ s to b.
      int[] tmp = {s - s, (s | c) ^ s & 0x2ad};
      for (int t : tmp) {
        b += t * s + (b ^ s);
      }
      b += s & 0x3b8 ^ (s | b);
      s = b * c + b * b;
      int k = 3;
      while (k > 0) {
        k--;
        // c is rebuilt from s on each pass and then feeds s, so the three passes chain.
        c = Integer.rotateRight(s, x & 31);
        s += (c | k) ^ c & 0x162;
      }
      c = c ^ x ^ b * c;
      out[i] = Integer.rotateLeft(c, 14) ^ s ^ b;
    }

    // insertion sort
    for (int i = 1; i < n; i++) {
      int cur = out[i];
      int k = i - 1;
      while (k >= 0) {
        boolean need = descending ? (out[k] < cur) : (out[k] > cur);
        if (!need) break;
        out[k + 1] = out[k];
        k--;
      }
      out[k + 1] = cur;
    }
    return out;
  }

  /**
   * Returns one long per input (up to 32), each the running sum of per-element words, wrapping on
   * long overflow.
   */
  public long[] foldLongs(int[] in) {
    int s = seed;
    int h = Integer.bitCount(s) ^ 0x1f2d56e7;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    long[] out = new long[n];
    long acc = 0L;

    for (int i = 0; i < n; i++) {
      int[] tmp = new int[4];
      int x = in[i];
      int y = h + h + (h >>> (s & 31));
      int z = y * y + (seed + 523065063) ^ y;
      int c = s ^ ((0x1f2d56e7 | s) ^ 0xc3);
      int w = c - (Integer.highestOneBit(c) ^ c);
      tmp[0] = z * x;
      tmp[1] = (seed | 0x1f2d56e7) ^ 0x281;
      tmp[2] = z + w;
      tmp[3] = (z + 523065063) * 917;
      for (int t : tmp) {
        // w cancels itself, leaving w = 0x1f2d56e7 ^ (t + w) for each of the four tmp values in
        // order.
        w ^= 0x1f2d56e7 ^ w ^ t + w;
      }
      s = w ^ (z >>> 7 ^ x + 523065063);
      h = z - (Integer.lowestOneBit(seed) ^ z);
      // The same low-word constant is added at every step, so carries from it reach the high word.
      acc += ((long) (Integer.rotateLeft(523065063, 5) + h ^ s) << 32) ^ (523065063 & 0xffff_ffffL);
      out[i] = acc;
    }
    return out;
  }

  /**
   * a is XOR-symmetric in x and y, but the selector and cases 1 and 3 read x alone, so swapping
   * the arguments can change the result.
   */
  public int combineInts(int x, int y) {
    int a = y ^ x ^ seed;
    int rev = Integer.reverseBytes(a);
    int c = 523064430;
    int k = seed;
    // Grouped as rev ^ 0x1f2d546e ^ (1854168900 - (523064430 + k)).
    int b = rev ^ 0x1f2d546e ^ 1854168900 - (523064430 + k);
    int d = b + (Integer.reverseBytes(k) ^ b);
    int sh = a & 31;
    int f = (d ^ a) - (d >> sh);
    switch (f + x & 3) {
      case 0:
        c = 0x1f2d546e ^ (seed + f) * 449;
        break;
      case 1:
        f += x | 0x1f2d546e;
        break;
      case 2:
        c = (523064430 + seed) * 115;
        break;
      default:
        f ^= Integer.rotateRight(f, sh) - (x + 523064430);
        break;
    }
    return Integer.rotateLeft(c, 13) + f ^ a;
  }

  /**
   * Returns one long per input (up to 32), each the running difference of per-element words,
   * wrapping on overflow.
   */
  public long[] accumulateLongs(int[] in) {
    int s = seed;
    int rev = Integer.reverseBytes(s);
    int p = 523064989;
    int q = rev ^ 0x1f2d569d;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    long[] out = new long[n];
    long acc = 0L;

    for (int i = 0; i < n; i++) {
      int x = in[i];
      p = p - (seed ^ q) - ((s | x) ^ s & 0x15b);
      for (int j = 0; j < 2; j++) {
        // Compares a wrapped sum, so overflow of s + p can flip the test.
        if (s + p <= s) {
          p -= (q | q) ^ q & 0x1b9 ^ p + p;
        } else {
          q = s << (s & 31);
        }
      }
      // Grouped as q += reverseBytes(x) ^ s ^ (seed + p).
      q += Integer.reverseBytes(x) ^ s ^ seed + p;
      Integer.rotateRight(s, s & 31);
      for (int j = 0; j < 4; j++) {
        p -= Integer.reverse(seed) ^ s ^ (p + seed) * 561;
      }

      acc -= ((long) (Integer.rotateLeft(p, 5) ^ s ^ q) << 32) ^ (p & 0xffff_ffffL);
      out[i] = acc;
    }
    return out;
  }

  /**
   * Reduces x, y and seed to one int from a bit count and shifted and rotated copies of c.
   */
  public int crossMix(int x, int y) {
    int a = x ^ y ^ seed;
    int c = 0x1f2d5411 ^ Integer.reverseBytes(a);
    int d = c << (seed & 31);
    Integer.rotateRight(d, d & 31);
    Integer.reverse(seed);

    for (int k = 0; k < 4; k++) {
      a ^= (c + d) * 897;
    }
    // Grouped as bitCount(a + seed + c) ^ d ^ (rotateLeft(d, 9) + c); the bit count lies in 0 to
    // 32.
    return Integer.bitCount(a + (seed + c)) ^ d ^ Integer.rotateLeft(d, 9) + c;
  }

  /**
   * Visits the grid in the same capped, row-by-row, right-to-left order as digestRows, updating p,
   * q and s, and packs them into one long.
   */
  public long digestGrid(int[][] g) {
    int s = seed;
    int rev = Integer.reverseBytes(s);
    int p = 523064185;
    int q = rev ^ 0x1f2d5379;

    int lo = (g == null) ? 0 : Math.min(g.length, 16);
    for (int i = 0; i < lo; i++) {
      int[] row = g[i];
      if (row == null) continue;
      int hi = Math.min(row.length, 16);
      for (int j = 0; j < hi; j++) {
        int v = g[i][hi - 1 - j];
        int t = p + ((q | q) ^ q & 0x24f);
        int k = 2;
        // The last pass runs with k = 0, so the loop leaves t equal to q.
        while (k > 0) {
          k--;
          t = q - k;
        }
        // Sets p to 2t + seed with wrapping.
        p = t + (seed + t);
        int u = s ^ Integer.rotateLeft(q, v & 31);
        s = u - (q + q + (u + q) * 491);
      }
    }

    // Plus binds before XOR, so the high word is (rotateLeft(p, 3) + q) ^ s.
    long hi64 = ((long) (Integer.rotateLeft(p, 3) + q ^ s)) << 32;
    long lo64 = (long) p & 0xffff_ffffL;
    return hi64 ^ lo64;
  }

  /**
   * Scales each value (up to 32) like scaleDoubles, but p, q and s never read the values, so the
   * factor at each position depends only on seed and the position.
   */
  public double[] scaleSeries(double[] series) {
    int s = seed;
    int bits = Integer.bitCount(s);
    int p = 523064504;
    int q = bits ^ 0x1f2d54b8;

    int n = (series == null) ? 0 : Math.min(series.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(series[i]);
      // Grouped as q -= (q * q) ^ (p >>> (q & 31)).
      q -= q * q ^ p >>> (q & 31);
      int k = seed;
      int e = p ^ (Integer.rotateRight(q, k & 31) ^ q - k);
      p = e + (seed + e);
      for (int t = 2; t > 0; t--) {
        p = (p | q) ^ q & 0x25c ^ (s & 0x339 ^ (s | p));
        s = ((q | p) ^ q & 0x197) + (p + q) * 9;
      }
      out[i] = series[i] * (((Integer.rotateLeft(p, 22) ^ s ^ q) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
    }
    return out;
  }

  /**
   * Splits up to 64 characters, read last to first, into non-empty reversed pieces as splitText
   * does, cutting when bit 1 of the state test is clear, and returns a list.
   */
  public List<String> splitWords(String text) {
    int s = seed;
    int rev = Integer.reverse(s);
    int h = 523064738;
    int c = rev ^ 0x1f2d55a2;

    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      int[] tmp = new int[4];
      char ch = text.charAt(n - 1 - i);
      int x = h ^ h - ch;
      int y = c ^ (Integer.highestOneBit(s) ^ s);
      tmp[0] = Integer.reverse(seed) ^ s;
      tmp[1] = Integer.lowestOneBit(ch) ^ y;
      // y ^ y is 0, so this tmp entry contributes only x - seed.
      tmp[2] = y ^ y;
      tmp[3] = (x + ch) * 239;
      for (int t : tmp) {
        // Runs once per tmp entry in index order, so the four subtractions chain through s.
        s -= x - seed + t * x;
      }
      int z = y + (y >>> (ch & 31));
      int d = x - ((s + z) * 515 + (x ^ s));
      int e = z ^ seed * s;
      c = e - (Integer.rotateLeft(s, e & 31) ^ ((d | ch) ^ d & 0x22c));
      h = d - seed * d;
      cur.append(ch);
      if (((Integer.rotateLeft(h, 4) - c ^ s) & 2) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  /**
   * Mixes each signed byte (up to 32) with key and seed, carrying states a, b and c from byte to
   * byte.
   */
  public byte[] scrambleBytes(byte[] in, int key) {
    int a = key ^ seed;
    int bits = Integer.bitCount(a);
    int c = 523064383;
    int b = bits ^ 0x1f2d543f;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte v = in[i];
      int q;
      // v is signed, so bytes 0x80 to 0xFF compare as negative.
      if ((Integer.lowestOneBit(b) ^ c) < v) {
        c += (c + b) * 443;
        q = b + ((Integer.reverse(a) ^ a) - (c >> (v & 31)));
      } else {
        q = Integer.rotateLeft(c, seed & 31);
      }
      int t = q ^ Integer.rotateLeft(q, a & 31);
      int x = a ^ (Integer.reverse(v) ^ a ^ t - c);
      c -= (x | x) ^ x & 0x326;
      a = x ^ x - v - (Integer.reverse(v) ^ c);
      b = t - (t ^ a);

      for (int j = 3; j > 0; j--) {
        if ((seed + a) * 965 > b) {
          // Equals a with the 0x77 bits cleared.
          a = a & 0x77 ^ (a | a);
        } else {
          b -= (b + a) * 853 + ((c | a) ^ c & 0x15d);
        }
      }

      // The cast keeps the low 8 bits of rotateLeft(c, 6) ^ a ^ b.
      out[i] = (byte) (Integer.rotateLeft(c, 6) ^ a ^ b);
    }
    return out;
  }

  /**
   * Scales each value (up to 32) like scaleDoubles, driving p, q and s with the low 32 bits of
   * each value's IEEE pattern.
   */
  public double[] shiftDoubles(double[] series) {
    int s = seed;
    int bits = Integer.bitCount(s);
    int p = 523064974;
    int q = bits ^ 0x1f2d568e;

    int n = (series == null) ? 0 : Math.min(series.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int vBits = (int) Double.doubleToLongBits(series[i]);
      s = (s ^ q * s) + p * p;
      int u;
      if (((p | q) ^ p & 0xcf) == vBits) {
        int t = p - (s + vBits - (seed ^ p));
        u = t - (q - t - Integer.rotateLeft(s, s & 31));
      } else {
        u = p ^ s << (q & 31);
      }

      int j = 4;
      while (j > 0) {
        // j is decremented first, so the shift in the update uses 3, 2, 1 and 0.
        j--;
        s = Integer.rotateLeft(q, q & 31);
        q += Integer.rotateRight(u, u & 31) + (u << (j & 31));
      }

      // Sets q to q ^ (q + vBits).
      q ^= q + vBits;
      p = (Integer.highestOneBit(vBits) ^ q) - q * s;
      out[i] = series[i] * (((Integer.rotateLeft(p, 1) - q ^ s) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
    }
    return out;
  }

  /**
   * Mixes each signed byte (up to 32) with key and seed into one output byte, carrying a, c and d
   * between bytes.
   */
  public byte[] rotateBytes(byte[] in, int key) {
    int a = key ^ seed;
    int rev = Integer.reverseBytes(a);
    int c = 523065114;
    int d = rev ^ 0x1f2d571a;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte v = in[i];
      for (int t = 0; t < 3; t++) {
        int u = c - a;
        // Compares c - a with the pass number 0, 1 or 2; every other pass copies u into d.
        if (u == t) {
          c -= (Integer.highestOneBit(v) ^ d) - (Integer.reverseBytes(seed) ^ c);
        } else {
          d = u;
        }
      }

      int k = seed;
      int m = d ^ ((a | k) ^ a & 0x17c ^ (a + k) * 965);
      a ^= (m ^ k) - (m ^ m);
      // Wrapping the product and masking picks one of four updates.
      switch (m * k & 3) {
        case 0:
          a = a * v - ((v | m) ^ m & 0x1a4);
          break;
        case 1:
          a ^= m * a + (m >> (k & 31));
          break;
        case 2:
          m -= c + a + k * c;
          break;
        case 3:
          c += Integer.rotateRight(a, a & 31);
          break;
        default:
          c ^= (c + c) * 97;
          break;
      }
      d = m ^ (Integer.lowestOneBit(c) ^ c);

      // The cast keeps the low 8 bits of rotateLeft(c, 27) ^ a ^ d.
      out[i] = (byte) (Integer.rotateLeft(c, 27) ^ a ^ d);
    }
    return out;
  }

  /**
   * Builds a, f and g from x, y and seed, takes the gcd of two positive longs from |x| and |y|,
   * and XORs it with a mix of a, f and g.
   */
  public long gcdPair(int x, int y) {
    int a = x ^ y ^ seed;
    int b = Integer.bitCount(a) ^ 0x1f2d5528;
    int e = (0x1f2d5528 ^ a << (x & 31)) - (seed ^ b);

    for (int i = 0; i < 3; i++) {
      a ^= Integer.rotateRight(e, b & 31);
      // Toggles seed in and out of b, so across the three passes b alternates between two values.
      b ^= seed;
    }

    int k = seed;
    int f = e + (b >> (k & 31) ^ ((e | k) ^ e & 0x129));
    int g = b ^ Integer.rotateRight(a, k & 31);
    switch (seed + g & 3) {
      case 0:
        a = a & 0x1db ^ (a | f);
        break;
      case 1:
        g += g ^ a;
        break;
      case 2:
        a -= g ^ g;
        break;
      default:
        f ^= g;
        break;
    }

    // The long conversion keeps Integer.MIN_VALUE positive after abs, and adding 1 keeps each
    // operand at least 1.
    long xx = Math.abs((long) x) + 1L + (a & 0xff);
    long yy = Math.abs((long) y) + 1L + (f & 0xff);
    // Euclid's algorithm
    while (yy != 0L) {
      long tmp = xx % yy;
      xx = yy;
      yy = tmp;
    }
    // The int mix is sign-extended before the XOR, so a negative mix sets the upper 32 bits.
    return xx ^ (a ^ Integer.rotateLeft(f, 12) ^ g);
  }

  /**
   * Spreads up to 64 characters, read last to first, over 6 bins, adding 1 to 4 each, so the bin
   * total lies between n and 4n.
   */
  public int[] hashCounts(String text) {
    int s = seed;
    int rev = Integer.reverseBytes(s);
    int p = 523064525;
    int q = rev ^ 0x1f2d54cd;

    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    int[] bins = new int[6];

    for (int i = 0; i < n; i++) {
      char ch = text.charAt(n - 1 - i);
      for (int j = 0; j < 2; j++) {
        // Two passes add 2 * (p - seed) to s.
        s += p - seed;
      }
      int m = q + (seed * q ^ (Integer.reverseBytes(q) ^ s));
      p -= m ^ s;
      q = m + (p << (ch & 31));
      // Clearing the sign bit keeps the remainder in 0 to 5.
      int h = ((Integer.rotateLeft(p, 24) ^ s ^ q) & 0x7fff_ffff) % 6;
      bins[h] += (q & 3) + 1;
    }
    return bins;
  }

  /**
   * Folds up to 32 longs, last capped element first, into p, q and s, each folded to 32 bits, and
   * packs the states into one long.
   */
  public long foldLongArray(long[] in) {
    int s = seed;
    int rev = Integer.reverse(s);
    int p = 523064218;
    int q = rev ^ 0x1f2d539a;

    int n = (in == null) ? 0 : Math.min(in.length, 32);

    for (int i = 0; i < n; i++) {
      long t = in[n - 1 - i];
      int v = (int) (t ^ (t >>> 32));
      int d = q ^ Integer.rotateLeft(q, p & 31) + (q - v);
      p += s * p ^ p + s;
      int k = seed;
      int e = k ^ p ^ p * k;
      // A rotation leaves d unchanged when p & 31 is 0 or when d is 0 or -1, so those cases take
      // the else branch.
      if (Integer.rotateRight(d, p & 31) != d) {
        d -= e ^ Integer.reverse(d);
        s = ((seed | d) ^ d & 0x5f) + (p ^ p);
      } else {
        s = e ^ Integer.reverseBytes(e);
      }
      int z = d - (s - v - (Integer.lowestOneBit(p) ^ p));
      int x = 4;
      do {
        // With an arithmetic shift, a negative s passes this test for any shift, as -8 >> 1 = -4
        // is not below -8; a positive s passes only when z & 31 is 0.
        if (s >> (z & 31) >= s) {
          s ^= z ^ s ^ Integer.rotateLeft(z, seed & 31);
        } else {
          p = z - seed;
        }
      } while (--x > 0);
      q = s - p + (Integer.highestOneBit(p) ^ p) ^ z;
    }
    return ((long) (Integer.rotateLeft(p, 4) ^ s ^ q) << 32) ^ (p & 0xffff_ffffL);
  }

  /**
   * Emits one int per input position (up to 32) from states s and b.
   */
  public int[] mixArray(int[] in) {
    int s = seed;
    int b = Integer.bitCount(s) ^ 0x1f2d53c4;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int x = in[i];
      int y = 4;
      while (y > 0) {
        int t = Integer.reverseBytes(b) ^ 0x1f2d53c4;
        s = t - ((t + t) * 337 ^ t * b);
        y--;
      }
      int k = seed;
      s = s ^ ((b | b) ^ b & 0x3e3) ^ b * k - (b + k);
      // b is set from k alone, so from the second position on b enters each step with the same
      // value.
      b = 523064260 - k;
      out[i] = Integer.rotateLeft(523064260, 7) - b ^ s;
    }
    return out;
  }

  /**
   * Mixes each signed byte (up to 32) with key and seed through a branch and packs the low 8 bits
   * of the result.
   */
  public byte[] xorBytes(byte[] in, int key) {
    int a = key ^ seed;
    int bits = Integer.bitCount(a);
    int d = 523064961;
    int c = bits ^ 0x1f2d5681;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte v = in[i];
      // Grouped as (d - ((d << (seed & 31)) + (bitCount(d) ^ d))) ^ (seed * c).
      int m = d - ((d << (seed & 31)) + (Integer.bitCount(d) ^ d)) ^ seed * c;
      int t;
      if ((Integer.highestOneBit(a) ^ a) < m) {
        c = seed + m;
        t = m - (v * m ^ (c + m) * 127);
      } else {
        t = m + (Integer.bitCount(v) ^ a);
      }
      d = t - seed * c;

      out[i] = (byte) (Integer.rotateLeft(d, 1) ^ a ^ c);
    }
    return out;
  }

  /**
   * Mixes x, y and seed into e, f and g, takes the gcd of two positive longs from |x| and |y|, and
   * XORs it with a mix word.
   */
  public long gcdSeed(int x, int y) {
    int a = x ^ y ^ seed;
    int b = Integer.reverse(a);
    int c = 523064320;
    int d = b ^ 0x1f2d5400;

    int e = a * d;
    // The bound 1 makes this body run once.
    for (int i = 0; i < 1; i++) {
      int t = c ^ e - c + Integer.rotateLeft(d, c & 31);
      c = t - (t * d ^ (Integer.reverse(t) ^ d));
    }
    for (int i = 0; i < 3; i++) {
      // e changes in the else branch, so later passes can switch branches.
      if ((seed ^ e) < 2) {
        c += (d + x) * 201 + (c + x);
      } else {
        e ^= e - i + (Integer.bitCount(i) ^ e);
      }
    }

    int f = c ^ c + e;
    int g = e + (e * x - (e + e) * 655);

    long xx = Math.abs((long) x) + 1L + (g & 0xff);
    long yy = Math.abs((long) y) + 1L + (f & 0xff);
    // Euclid's algorithm
    while (yy != 0L) {
      long tmp = xx % yy;
      xx = yy;
      yy = tmp;
    }
    // Plus binds before XOR, so the mix is g ^ (rotateLeft(f, 9) + d), sign-extended before the
    // XOR with the gcd.
    return xx ^ (g ^ Integer.rotateLeft(f, 9) + d);
  }

  /**
   * Groups up to 32 inputs into lists keyed 0 to 13; the LinkedHashMap keeps keys in first-use
   * order and each list in input order.
   */
  public Map<Integer, List<Integer>> groupLinked(int[] in) {
    int s = seed;
    int bits = Integer.bitCount(s);
    int p = 523064698;
    int q = bits ^ 0x1f2d557a;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      int x = in[i];
      int m = s ^ (p + x) * 711;
      s = m ^ m * m - (seed ^ m);
      int t = p - (Integer.reverseBytes(p) ^ s);
      int k = 2;
      do {
        // Runs twice, since k goes 2 to 1 to 0.
        s = q - (s + (q + x) * 805);
      } while (--k > 0);
      p = t >>> (s & 31);

      int bucket = (Integer.rotateLeft(p, 17) - q ^ s) & 0x7fff_ffff;
      // Holds the bucket index 0 to 13, not a size.
      int bsize = bucket % 14;
      List<Integer> lst = buckets.get(bsize);
      if (lst == null) {
        lst = new ArrayList<>();
        buckets.put(bsize, lst);
      }
      // q is never reassigned, so each stored value is x ^ (bitCount(seed) ^ 0x1f2d557a) and
      // XORing that value back recovers x.
      lst.add(x ^ q);
    }
    return buckets;
  }

  /**
   * Emits one mixed int per input position (up to 32) from states p, q and s carried between
   * positions.
   */
  public int[] mixInts(int[] in) {
    int s = seed;
    int rev = Integer.reverseBytes(s);
    int p = 523064922;
    int q = rev ^ 0x1f2d565a;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = in[i];
      int d = p - (Integer.highestOneBit(p) ^ s);
      int e = s + d ^ (Integer.lowestOneBit(q) ^ q);
      int f = seed + d;
      int sh = q & 31;
      p = f - Integer.rotateRight(d, sh);
      int c = Integer.rotateRight(p, sh) + e * q;
      // c - c is 0, so s becomes q * p.
      s = q * p - (c - c);
      for (int j = 4; j > 0; j--) {
        q ^= p - seed;
        // Grouped as rotateRight(p, s & 31) ^ (p >>> (p & 31)).
        p = Integer.rotateRight(p, s & 31) ^ p >>> (p & 31);
      }
      out[i] = Integer.rotateLeft(p, 22) - q ^ s;
    }
    return out;
  }

  /**
   * Runs one round per character position, up to 64, and combines a, b and c into one int; null
   * text is treated as empty.
   */
  public int hashText(String text, int key) {
    int a = key ^ seed;
    int rev = Integer.reverse(a);
    int b = 523064854;
    int c = rev ^ 0x1f2d5616;

    if (text == null) text = "";
    int n = Math.min(text.length(), 64);

    for (int i = 0; i < n; i++) {
      text.charAt(n - 1 - i);
      int d = c - ((a | a) ^ a & 0xd3);
      a ^= Integer.bitCount(b) ^ d;
      c = d + (a ^ d);
      b -= (seed + a) * 293;

      // A rotation leaves b unchanged when c & 31 is 0 or when b is 0 or -1.
      if (Integer.rotateRight(b, c & 31) == b) {
        a = a + (c - a ^ (c + a) * 119) - (Integer.rotateLeft(b, seed & 31) + ((b | b) ^ b & 0x132));
      } else {
        c -= seed ^ b;
      }
    }

    return Integer.rotateLeft(b, 27) - c ^ a;
  }

  /**
   * Mixes one int with seed through a guarded branch and a three-step fold over h.
   */
  public int mixValue(int value) {
    int a = seed ^ value;
    int b = Integer.reverseBytes(a);
    int g = 523064977;
    int c = (a >>> (seed & 31)) + (b ^ 0x1f2d5691 ^ Integer.lowestOneBit(a));
    if (((a | c) ^ a & 0x33f) == 523064977) {
      g = (0x1f2d5691 ^ a) + (seed ^ c);
    } else {
      c -= c - seed ^ (Integer.reverse(a) ^ a);
    }

    int[] h = new int[3];
    int sh = g & 31;
    h[0] = c >> sh;
    h[1] = Integer.reverse(seed) ^ c;
    h[2] = g >>> sh;

    for (int i = 0; i < 3; i++) {
      // lowestOneBit(a) ^ a clears the lowest set bit of a before adding a - h[i].
      a += (Integer.lowestOneBit(a) ^ a) + (a - h[i]);
    }

    int d = c - seed;
    int e = Integer.rotateLeft(d, sh) ^ d;

    // Grouped as (rotateLeft(g + (value ^ g ^ (g - a)), 2) + e) ^ a.
    return Integer.rotateLeft(g + (value ^ g ^ g - a), 2) + e ^ a;
  }

  /**
   * Copies entries in the input's iteration order into a new LinkedHashMap, renaming each key to
   * prefix + key + a hex suffix; null map gives an empty map, null prefix is treated as empty.
   */
  public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
    int a = seed;
    int b = Integer.reverse(a);
    int c = 523065085;
    int d = b ^ 0x1f2d56fd;

    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> en : in.entrySet()) {
      // String.valueOf turns a null key or value into "null".
      String key = String.valueOf(en.getKey());
      int kh = key.hashCode();

      for (int i = 3; i > 0; i--) {
        // a, c and d persist across entries, so each suffix depends on every earlier entry and
        // reordering the input changes the keys.
        a += Integer.rotateRight(d, c & 31);
        c -= d - a + Integer.rotateLeft(d, seed & 31);
      }

      int sh = kh & 31;
      Integer.rotateRight(a, sh);
      Integer.rotateLeft(a, a & 31);
      for (int i = 0; i < 3; i++) {
        // Subtraction binds before XOR, so a - a is 0 and the step subtracts seed + c.
        a -= a - a ^ seed + c;
      }
      d ^= (kh + a) * 679;
      int e = Integer.lowestOneBit(c) ^ d;
      a = a * d - (e >>> sh);
      c = e - (d - a + a * e);

      // toHexString gives lowercase digits without leading zeros, up to 8 for negatives; if two
      // generated keys coincide, the later put replaces the earlier.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(c, 21) - d ^ a), String.valueOf(en.getValue()));
    }
    return out;
  }

  /**
   * Emits one printable character per input character, in forward order and up to 64, from states
   * p, q and s.
   */
  public String mixString(String text) {
    int s = seed;
    int bits = Integer.bitCount(s);
    int p = 523064727;
    int q = bits ^ 0x1f2d5597;

    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);

      int r;
      // Apart from overflow this holds when q is 0 or negative.
      if (q + ch <= ch) {
        int rb = Integer.reverseBytes(q) ^ s;
        s ^= p + seed ^ rb;
        r = Integer.rotateLeft(q, s & 31);
      } else {
        r = (s << (ch & 31)) - (q >> (q & 31));
      }

      int t = r + q;
      int u = Integer.rotateRight(s, seed & 31) ^ t;
      s = u + (u + u ^ Integer.rotateLeft(r, r & 31));
      q += (r | ch) ^ r & 0x165;
      int w = r ^ r >> (ch & 31);
      p = w ^ ((ch | q) ^ q & 0x260) + (seed ^ w);

      for (int j = 0; j < 2; j++) {
        if (Integer.rotateRight(s, s & 31) != s) {
          s -= q >>> (q & 31) ^ Integer.rotateRight(s, p & 31);
        } else {
          s += s * q;
        }
      }

      // Masking with 63 and adding 32 keeps each output character between 32 and 95.
      char out = (char) (((Integer.rotateLeft(p, 9) + q ^ s) & 63) + 32);
      sb.append(out);
    }

    return sb.toString();
  }

  /**
   * Mixes one int with seed through a branch on a wrapped product; no loops.
   */
  public int mixSingle(int x) {
    int a = Integer.reverseBytes(seed ^ x) ^ 0x1f2d53e0;
    int b = ((a | a) ^ a & 0x152) + a * x;
    int r = Integer.rotateRight(b, seed & 31);
    int s = r + (((r | a) ^ r & 0x10e) + Integer.rotateRight(b, x & 31));
    int t = a << (a & 31) ^ a;
    int y;
    if (b * t > t) {
      y = (t + s) * 587 ^ s;
      b ^= Integer.reverseBytes(y);
    } else {
      y = s - (Integer.rotateRight(t, s & 31) - (b + s) * 689);
    }
    // Grouped as y ^ (rotateLeft(b, 15) - t).
    return y ^ Integer.rotateLeft(b, 15) - t;
  }

  /**
   * Emits one mixed int per input position (up to 32), carrying p, q and s between positions.
   */
  public int[] mixSequenceInts(int[] in) {
    int s = seed;
    int b = Integer.reverse(s);
    int p = 523065079;
    int q = b ^ 0x1f2d56f7;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = in[i];
      // Leaves s = -(p + (q >> (p & 31))) in wrapping arithmetic.
      s -= s + p + (q >> (p & 31));
      // Grouped as (q + p + (p + v)) ^ p.
      p = q + p + (p + v) ^ p;
      q = p + s;
      int k = seed;
      int sel = ((p | k) ^ p & 0xf4) & 3;
      switch (sel) {
        case 0:
          p ^= (k + q) * 377;
          break;
        case 1:
          q ^= v;
          q ^= (s | p) ^ (s & 0x1ef);
          break;
        case 2:
          q ^= ((p | s) ^ p & 0x37f) ^ (s >>> (q & 31));
          break;
        case 3:
          s ^= v ^ q;
          break;
        default:
          s -= (p | q) ^ p & 0x2d1;
          break;
      }

      out[i] = Integer.rotateLeft(p, 15) - q ^ s;
    }

    return out;
  }

  /**
   * Scales each value (up to 32) like scaleDoubles, with rotations keyed by the low 5 bits of each
   * value's IEEE pattern.
   */
  public double[] normalizeDoubles(double[] series) {
    int s = seed;
    int b = Integer.reverse(s);
    int p = 523064516;
    int q = b ^ 0x1f2d54c4;

    int n = (series == null) ? 0 : Math.min(series.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(series[i]);

      int sh;
      int t = 2;
      do {
        int r = bits & 31;
        int u = s >> r;
        s = Integer.rotateRight(s, r) + u;
        sh = s & 31;
        p -= Integer.rotateRight(s, sh) ^ Integer.rotateRight(s, p & 31);
      } while (--t > 0);

      int k = seed;
      int d = q ^ (s ^ k);
      // s ^ s is 0, so p becomes (k | s) ^ (s & 0x30b).
      p = (k | s) ^ s & 0x30b ^ (s ^ s);
      q = Integer.rotateLeft(p, d & 31) - (d + seed);

      for (int j = 2; j > 0; j--) {
        int e = q - (Integer.rotateLeft(s, sh) - (q - seed));
        q = e + Integer.rotateRight(e, e & 31);
      }

      out[i] = series[i] * (((Integer.rotateLeft(p, 8) + q ^ s) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
    }
    return out;
  }

  /**
   * Hashes value with a new IntHash instance, XORs in seed, and derives the result from d through
   * fixed multiply and rotate steps.
   */
  public int mixViaHelper(int value) {
    int a = new IntHash().hash(value) ^ seed;
    int d = (Integer.reverseBytes(a) ^ 0x1f2d553d) - ((0x1f2d553d | a) ^ 0x28);

    int n = 1;
    while (n > 0) {
      n--;
      a -= (a ^ 0x1f2d553d) >= 523064637
          ? seed + 523064637 + (Integer.highestOneBit(a) ^ a)
          : a ^ n ^ ((seed | 0x1f2d553d) ^ 0x21);
    }

    int t = (d ^ 0x1f2d553d) + (523064637 + d) * 121;
    int out = d ^ (seed + t) * 927;
    return t ^ Integer.rotateLeft((523064637 + (t ^ 0x1f2d553d) + out) * 991, 7) - out;
  }

  /**
   * Groups up to 32 inputs into lists keyed 0 to 6; the TreeMap returns keys ascending and each
   * list holds t ^ h in input order.
   */
  public Map<Integer, List<Integer>> groupByModulo(int[] inputs) {
    int s = seed;
    int h = Integer.bitCount(s) ^ 0x1f2d5719;

    int n = (inputs == null) ? 0 : Math.min(inputs.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();

    for (int i = 0; i < n; i++) {
      int t = inputs[i];
      int k = seed;
      h += s ^ k ^ h * t;
      int d = s + ((h >>> (k & 31)) + (k + s));
      for (int j = 0; j < 3; j++) {
        h ^= (Integer.reverse(seed) ^ d) + (d ^ h);
        d ^= 523065113 + j - (h + h);
      }
      s = d ^ 0x1f2d5511;

      int bucket = (Integer.rotateLeft(523065113, 30) + h ^ s) & 0x7fff_ffff;
      // The earlier mask keeps bucket non-negative, so the remainder lies in 0 to 6.
      bucket = bucket % 7;

      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(t ^ h);
    }
    return buckets;
  }

  /**
   * Emits one mixed int per input position (up to 32), carrying p, q and s between positions.
   */
  public int[] accumulateInts(int[] inputs) {
    int s = seed;
    int bits = Integer.bitCount(s);
    int p = 523064490;
    int q = bits ^ 0x1f2d54aa;

    int n = (inputs == null) ? 0 : Math.min(inputs.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int value = inputs[i];
      int d = p ^ (Integer.rotateRight(q, q & 31) ^ (Integer.lowestOneBit(seed) ^ q));
      int e = d - (s >> (d & 31));
      s += q - e + s * s;
      int f = e - (q - seed ^ ((s | e) ^ s & 0x34f));
      // Simplifies to p = (f >> (f & 31)) - s.
      p = f + ((f >> (f & 31)) - (s + f));
      int t = 3;
      while (t > 0) {
        // q - q is 0, so g equals p and each pass sets p to 2p + q + rotateRight(s, s & 31).
        int g = p + (q - q);
        p = g + (q + g + Integer.rotateRight(s, s & 31));
        t--;
      }
      out[i] = Integer.rotateLeft(p, 19) - q ^ s;
    }
    return out;
  }

  /**
   * Emits one character, 32 to 95, per input character, processed last to first, so the output
   * length is min(text.length(), 64).
   */
  public String mixChars(String text) {
    int a = seed;
    int b = 0x1f2d56a1 ^ Integer.reverseBytes(a);
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = text.charAt(n - 1 - i);

      int d = a * b;
      int e = b - (b - d + Integer.rotateRight(a, b & 31));

      switch (Integer.rotateLeft(e, e & 31) & 3) {
        case 0:
          e = (d | d) ^ d & 0xd7 ^ a << (d & 31);
          break;
        case 1:
          // e - e is 0, so this branch zeroes d.
          d = e - e;
          break;
        case 2:
          a = Integer.rotateLeft(d, a & 31) ^ (a ^ a);
          break;
        case 3:
          e += ((seed | d) ^ d & 0x375) - (d - d);
          break;
        default:
          a -= (d + d) * 93;
          break;
      }

      int f = d - e;
      b = e ^ Integer.lowestOneBit(d) ^ f;
      a += seed * a;
      for (int j = 0; j < 4; j++) {
        // ch enters only through these rotation distances, ch & 31.
        d += Integer.rotateRight(d, ch & 31);
        a ^= ((b | b) ^ b & 0x2a4) - (d << (a & 31));
      }

      int index = (Integer.rotateLeft(d, 11) ^ a ^ b) & 63;
      sb.append((char) (32 + index));
    }
    return sb.toString();
  }

  /**
   * Renames keys like prefixKeys: output keeps input order, null map gives an empty map, null
   * prefix is treated as empty and null keys or values become "null".
   */
  public Map<String, String> tagKeys(Map<String, String> in, String prefix) {
    int a = seed;
    Integer.reverse(a);

    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    if (prefix == null) prefix = "";

    int c = 523064366;
    for (Map.Entry<String, String> en : in.entrySet()) {
      String key = String.valueOf(en.getKey());
      int kh = key.hashCode();
      int d = Integer.rotateLeft(c, c & 31) + (c & 0x366 ^ (seed | c));
      for (int i = 3; i > 0; i--) {
        d = (d + a) * 465;
        a += (d | d) ^ d & 0x3be;
      }
      // z is 0, so e equals d and the test is 0 <= d: d = 5 gives a = -5 and d = -5 also gives a =
      // -5.
      int z = d - d;
      int e = a + (d - a - z * a);
      if (d - e <= e) {
        a = z - d;
      } else {
        a = e - z * d;
      }
      // a and c carry into the next entry, so every suffix depends on the entries before it.
      c = d + ((d + a) * 519 - (kh + d) * 719);

      out.put(prefix + key + Integer.toHexString(a ^ Integer.rotateLeft(c, 22) - z), String.valueOf(en.getValue()));
    }
    return out;
  }

  /**
   * Folds x, y and seed through a four-pass loop and a shift chain into one int.
   */
  public int foldPair(int x, int y) {
    int a = y ^ x ^ seed;
    int b = Integer.bitCount(a) ^ 0x1f2d53f3;
    int c = 0x1f2d53f3 ^ Integer.reverseBytes(b);
    for (int i = 0; i < 4; i++) {
      // The product wraps, so a large sum can test as small or negative.
      if ((b + a) * 289 <= 28) {
        a -= (c + x) * 621;
      } else {
        c -= seed + c ^ ((a | seed) ^ a & 0x131);
      }
    }
    int d = (a + a) * 201;
    int e = b + (d << (b & 31));
    int k = 3;
    do {
      // Arithmetic shift; the do-while runs three times with k = 3, 2, 1.
      e >>= d & 31;
      d ^= ((d | k) ^ d & 0x15d) - (Integer.lowestOneBit(k) ^ a);
    } while (--k > 0);
    // a cancels itself, so f equals reverseBytes(d).
    int f = a ^ (Integer.reverseBytes(d) ^ a);
    return Integer.rotateLeft(d, 25) - e ^ f;
  }
}
