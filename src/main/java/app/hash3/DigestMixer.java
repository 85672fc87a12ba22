/*
 * Maps ints, strings, arrays, a jagged matrix and string maps to scrambled values, counts, splits
 * and sequences. Each method keeps its own local registers, usually h, p and q, starts them from
 * the public seed and fixed constants, and then steps them once per input element. No method
 * writes seed, so the seed value at call time fixes every result; mixSingle also depends on
 * IntMixer.foldIntAlt. Inputs are capped before any loop: 64 characters for strings, 32 elements
 * for arrays, 16 by 16 for the matrix. A null input is treated as empty.
 */
package app.hash3;

import app.hash119.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Collection of scramblers and folders driven by a mutable seed. */
public final class DigestMixer {
  /**
   * Read by every method and open to writes from outside, so changing it between two calls changes
   * the outputs of the same arguments.
   */
  public int seed = 746133;
  public final long baseKey;

  public DigestMixer() {
    baseKey = 531118419L;
  }

  /** Mixes two ints with the seed. */
  public int mixInts(int a, int b) {
    // The result is not symmetric in a and b: x is, but the selector, the case 3 value and a
    // rotation also read a on its own. Java precedence gives v = x ^ ((u * 973) - (t << (x &
    // 31))).
    int x = b ^ a ^ seed;
    int bits = Integer.bitCount(x);
    int y = 531118665;
    int t = bits ^ 0x1fa83a49;
    int u = t + 531118665;
    int v = x ^ u * 973 - (t << (x & 0x1f));
    int w = v - ((v | t) ^ v & 0x179);
    // Addition binds tighter than &, so sel is (531118665 + a) & 3, in the range 0..3. For
    // example, a = 0 gives 531118665 & 3 = 1, so case 1 sets y to -818698167.
    int sel = 531118665 + a & 3;
    switch (sel) {
      case 0:
        t -= u * 111 + (w - w);
        break;
      case 1:
        y = -818698167;
        break;
      case 2:
        y = 531118665 - Integer.rotateRight(531118665, t & 0x1f);
        break;
      case 3:
        y = w ^ a;
        break;
      default:
        int s = seed;
        y = 531118665 - (531118665 + s + (s ^ w));
    }
    // Runs exactly once.
    for (int k = 1; k > 0; k--) {
      // The test t - y < t is evaluated with int wraparound, so it is not the same as y > 0. With
      // t = Integer.MIN_VALUE and y = 1, t - y wraps to Integer.MAX_VALUE and the test is false.
      if (t - y < t) {
        y = Integer.rotateLeft(y, seed & 0x1f) + Integer.rotateRight(t, a & 0x1f);
      } else {
        w *= t;
      }
    }
    int z = w - (Integer.rotateRight(t, y & 0x1f) ^ y >>> (t & 0x1f));
    // Parsed as (rotateLeft(y, 17) + t) ^ z.
    return Integer.rotateLeft(y, 17) + t ^ z;
  }

  /** Scrambles a string, read backwards, into printable characters. */
  public String scrambleString(String s) {
    // Reads at most the first 64 characters, from index n - 1 down to 0. For a longer string the
    // walk starts at index 63, not at the real end, and later characters are ignored. Output
    // length equals n, and null or "" gives "".
    int h = seed;
    int p = 0x1fa83996 ^ Integer.reverse(h);
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      // Only the low five bits of the character set the rotation distance, so characters that
      // differ by a multiple of 32 rotate alike here.
      int sh = c & 0x1f;
      h += Integer.rotateLeft(p, sh);
      int rr = Integer.rotateRight(h, sh);
      int s0 = seed;
      p ^= rr - ((h | s0) ^ h & 0xb2);
      int sh2 = p & 0x1f;
      int ch = c + h;
      int v = (h >> sh2) + ch;
      switch (v + v & 3) {
        case 0:
          p = h - h - (p << sh2);
          break;
        case 1:
          h -= ch * 623;
          break;
        case 2:
          h -= p ^ h;
          break;
        case 3:
          h = p * p;
          break;
        default:
          v = h - s0;
      }
      // Masking to six bits and adding 32 keeps each output character in the range 32..95, from
      // space to underscore.
      sb.append((char) (((Integer.rotateLeft(v, 1) ^ h ^ p) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /** Single-int scrambler */
  public int mixSingle(int a) {
    // A new IntMixer is built on each call. The folded value feeds x here and is subtracted again
    // when d is formed.
    int folded = new IntMixer().foldIntAlt(a);
    int x = seed ^ folded;
    Integer.bitCount(x);
    // Since x | x is x and & binds tighter than ^, this reduces to y = x & 0x7b, a value in
    // 0..123.
    int y = x ^ ((x | x) ^ x & 0x7b);
    int t = 531118698;
    Integer.rotateLeft(531118698, 10);
    int sel = Integer.rotateLeft(y, 10) & 3;
    if (sel != 0) {
      if (sel != 1) {
        t = 531637368;
      }
    } else {
      y ^= (0x1fa83a6a | y) ^ 0x40;
    }
    int d = y - folded;
    int e = t + Integer.rotateLeft(d, t & 0x1f);
    for (int k = 0; k < 4; k++) {
      d = Integer.rotateRight(y, y & 0x1f);
    }
    // Parsed as y ^ (rotateLeft(e, 28) + d).
    return y ^ Integer.rotateLeft(e, 28) + d;
  }

  /** Counts the characters of a string into twelve weighted buckets. */
  public int[] bucketCounts(String s) {
    // Returns a fresh array of twelve counters. Each of the first 64 characters adds a weight of 1
    // to 4 to one counter, so the counters sum to between n and 4n, and all counters are zero for
    // null or "".
    int h = seed;
    int rev = Integer.reverse(h);
    int p = 531118595;
    int q = rev ^ 0x1fa83a03;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] cnt = new int[12];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = p ^ ((q | c) ^ q & 0x1ec);
      int r = 3;
      // The do-while runs three times (r = 3, 2, 1), and h does not change inside it.
      do {
        q += Integer.rotateLeft(q, t & 0x1f) - (h ^ c);
        t += h * h;
      } while (--r > 0);
      q -= h >>> (q & 0x1f);
      p = (t + t) * 965 ^ q - seed;
      h = h ^ (p ^ c) ^ (c ^ q) - (q ^ p);
      // Clearing the sign bit makes the remainder non-negative, so the index stays in 0..11. The
      // weight (q & 3) + 1 falls in 1..4.
      cnt[((Integer.rotateLeft(p, 4) ^ h ^ q) & 0x7fffffff) % 12] += (q & 3) + 1;
    }
    return cnt;
  }

  /** Pair fold with gcd */
  public long pairGcdMix(int a, int b) {
    // The gcd step below runs on the absolute inputs plus scrambled offsets. The scrambling values
    // rr, k and v are then XORed onto the gcd.
    int x = a ^ b ^ seed;
    int t = Integer.bitCount(x) ^ 0x1fa839b5;
    int u = 531118517 - (t >>> (t & 0x1f));
    int v = t + (((x | u) ^ x & 0xa4) + ((x | x) ^ x & 0x83));
    int rr = Integer.rotateRight(x, u & 0x1f);
    int w = Integer.reverse(v) ^ v;
    int z = rr * a;
    int k = u + (w - z);
    // Parsed as (rr * k) & 3, which picks one of three adjustments: 0 changes rr by a rotation, 1
    // changes v, and 2 or 3 change rr by a masked term.
    int sel = rr * k & 3;
    if (sel != 0) {
      if (sel != 1) {
        rr += ((k | rr) ^ k & 0x32c) - z;
      } else {
        v += (rr + a) * 149;
      }
    } else {
      rr -= Integer.rotateLeft(k, k & 0x1f) + (rr >> (rr & 0x1f));
    }
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive. Each offset is 1..256, so
    // an and bn are at least 1 and the first remainder never divides by zero. For example, a = b =
    // 0 gives an = (rr & 0xff) + 1.
    long an = Math.abs((long) a) + (rr & 0xff) + 1L;
    long bn = Math.abs((long) b) + (k & 0xff) + 1L;
    // Euclid's algorithm, where an ends as the gcd. For example, (12, 8) becomes (8, 4), then (4,
    // 0), giving 4.
    while (bn != 0L) {
      long gcd = an % bn;
      an = bn;
      bn = gcd;
    }
    // The int XOR term is sign-extended when it meets the long, so a negative term sets all upper
    // 32 bits of the result.
    return an ^ (rr ^ Integer.rotateLeft(k, 25) ^ v);
  }

  /** Splits a string into chunks at scrambled boundaries. */
  public String[] splitChunks(String s) {
    // Splits the first 64 characters into chunks in their original order. Each character is
    // appended before the boundary test, so every chunk is non-empty, and joining the chunks gives
    // back s.substring(0, n). Null or "" yields an empty array.
    int h = seed;
    int bits = Integer.bitCount(h);
    int p = 531118495;
    int q = bits ^ 0x1fa8399f;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      q ^= (q + c) * 89;
      int t = p ^ Integer.rotateLeft(q, h & 0x1f);
      int sel = (Integer.reverseBytes(t) ^ q) & 3;
      if (sel != 0) {
        int m;
        if (sel != 1) {
          // Since t | t equals t, this sets q to t before m is XORed in.
          q = t | t;
          m = t & 0x2d2;
        } else {
          m = seed ^ q;
        }
        q ^= m;
      } else {
        t += Integer.reverse(c) ^ q;
      }
      h += (Integer.highestOneBit(q) ^ t) - h * c;
      p = t ^ seed;
      cur.append(c);
      // A chunk closes after the current character when the low three bits of the mix are zero.
      if (((Integer.rotateLeft(p, 13) ^ h ^ q) & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Keeps the trailing, unterminated chunk. It is skipped only when the last character already
    // closed a chunk.
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /** scrambleBytes */
  public byte[] scrambleBytes(byte[] data, int salt) {
    // The salt enters only here, XORed with the seed into h. Output has one byte per input byte,
    // at most 32, and null gives an empty array without any element being read.
    int h = salt ^ seed;
    int rev = Integer.reverse(h);
    int p = 531118486;
    int q = rev ^ 0x1fa83996;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      // The byte is sign-extended, so values 0x80..0xFF act as -128..-1 in this product.
      h -= h * b + Integer.rotateLeft(p, seed & 0x1f);
      int t = q + (p + q - (Integer.reverse(h) ^ h));
      p = t - b ^ Integer.rotateRight(h, seed & 0x1f);
      q = t + (((b | h) ^ h & 0x3e0) - (Integer.reverseBytes(p) ^ p));
      int sel = (Integer.reverse(h) ^ p) & 3;
      if (sel != 0) {
        if (sel != 1) {
          q -= (Integer.lowestOneBit(p) ^ h) - (Integer.reverseBytes(q) ^ h);
        } else {
          h += Integer.reverse(h) ^ q;
        }
      } else {
        q ^= p << (p & 0x1f);
      }
      // Parsed as (rotateLeft(p, 9) + q) ^ h, narrowed to its low eight bits.
      out[i] = (byte) (Integer.rotateLeft(p, 9) + q ^ h);
    }
    return out;
  }

  /** scrambleInts */
  public int[] scrambleInts(int[] data) {
    // Produces one int for each of the first 32 inputs. The registers h, p and q carry across
    // elements, so each output depends on all earlier inputs.
    int h = seed;
    int rev = Integer.reverse(h);
    int p = 531118593;
    int q = rev ^ 0x1fa83a01;
    int n = data == null ? 0 : Math.min(data.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = data[i];
      int t = p + (p ^ q);
      int s0 = seed;
      int u = h + (h ^ s0 ^ (h + q) * 997);
      // The branch is chosen on the wrapped sum t + q equal to 9. Otherwise q is replaced, because
      // q - q is 0 and the line reduces to q = rotateLeft(t, seed & 31).
      if (t + q == 9) {
        u += q;
        t -= (u + q) * 945 - (Integer.reverseBytes(x) ^ q);
      } else {
        q = q - q ^ Integer.rotateLeft(t, s0 & 0x1f);
      }
      int sel = ((q | u) ^ q & 0x1ae) & 3;
      if (sel != 0) {
        // Here sel is 1, 2 or 3. Value 1 subtracts the shifted-q term, and values 2 and 3 subtract
        // the masked (u | x) term.
        u -= sel != 1 ? (u | x) ^ u & 0x102 : (q >> (t & 0x1f)) + (u + u);
      } else {
        t -= Integer.rotateRight(t, x & 0x1f);
      }
      int sh = q & 0x1f;
      h = u + Integer.rotateLeft(q, sh);
      p = (q >> sh) - (t & 0x49 ^ (x | t));
      q = Integer.rotateRight(p, seed & 0x1f);
      // Parsed as (rotateLeft(p, 31) - q) ^ h.
      out[i] = Integer.rotateLeft(p, 31) - q ^ h;
    }
    return out;
  }

  /** rotateInts */
  public int[] rotateInts(int[] data) {
    // Reads each input only through its low five bits, so two arrays whose elements agree modulo
    // 32 give identical outputs. State in h and p carries from element to element.
    int h = seed;
    int p = 0x1fa83b10 ^ Integer.reverseBytes(h);
    int n = data == null ? 0 : Math.min(data.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int sh = data[i] & 0x1f;
      int rr = Integer.rotateRight(p, sh);
      int sel = h + rr & 3;
      if (sel != 0) {
        if (sel != 1) {
          rr -= (Integer.highestOneBit(seed) ^ p) - seed * p;
        } else {
          p += h + p;
        }
      } else {
        // Taken when (h + rr) & 3 is 0. Value 1 doubles p and adds h, and values 2 and 3 adjust
        // rr.
        h -= Integer.rotateLeft(rr, p & 0x1f) - (rr + p) * 767;
      }
      // The loop runs twice (r = 2, then 1). The else branch sets p to -rr, because p - (p + rr) =
      // -rr.
      int r = 2;
      do {
        if (p * rr == r) {
          rr ^= seed + h + (p >>> sh);
        } else {
          p -= p + rr;
        }
      } while (--r > 0);
      // The >>> shift fills with zeros, so the added term is non-negative whatever the sign of h.
      p ^= (seed + p) * 555 + (h >>> (h & 0x1f));
      out[i] = Integer.rotateLeft(rr, 7) + p ^ h;
    }
    return out;
  }

  /** encodeText (low 6 bits) */
  public String encodeText(String s) {
    // h and p move independently of the text, and each character enters only through q, before one
    // output character in 32..95 is produced. Null or "" gives "", and the input is capped at 64
    // characters.
    int h = seed;
    int rev = Integer.reverse(h);
    int p = 531118552;
    int q = rev ^ 0x1fa839d8;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = h + (((h | h) ^ h & 0x366) + (h + p) * 179);
      int u = t + ((t | p) ^ t & 0x2dc);
      h = u + (Integer.lowestOneBit(p) ^ u);
      // Runs three times, comparing p - h > p under wraparound rather than h < 0.
      for (int r = 3; r > 0; r--) {
        if (p - h > p) {
          p -= p * q;
        } else {
          q = (q ^ q) - (Integer.lowestOneBit(h) ^ h);
        }
      }
      Integer.rotateRight(h, p & 0x1f);
      for (int r = 0; r < 3; r++) {
        // Each pass multiplies p by (1 + h), so after three passes p is p * (1 + h)^3 modulo 2^32.
        p += p * h;
      }
      q ^= q - c - (q >>> (c & 0x1f));
      sb.append((char) (((Integer.rotateLeft(p, 9) - q ^ h) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /** Tokens */
  public String[] splitTokens(String s) {
    // Splits like splitChunks, with its own mixing and a boundary whenever bits 1 and 2 of the mix
    // are both zero. Joining the tokens gives the first n characters back.
    int h = seed;
    int bits = Integer.bitCount(h);
    int p = 531118644;
    int q = bits ^ 0x1fa83a34;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int s0 = seed;
      q -= (s0 + p) * 621 ^ (h ^ s0);
      int t;
      // The product (p + c) * 733 can wrap, so the branch does not grow with c.
      if ((p + c) * 733 < q) {
        q ^= Integer.rotateLeft(h, p & 0x1f) - (p - q);
        t = p - ((h | h) ^ h & 0x196);
      } else {
        t = q + h;
      }
      // Runs exactly once, with left = 0.
      for (int left = 0; left >= 0; left--) {
        if ((h + left) * 607 > t) {
          t = ((t | h) ^ h & 0x198) - seed * q;
        } else {
          q += Integer.bitCount(t) ^ t;
        }
      }
      h = Integer.rotateLeft(t, seed & 0x1f) - h * q;
      int v = seed ^ h ^ h >> (c & 0x1f);
      p = v + (q + q - v * v);
      cur.append(c);
      if (((Integer.rotateLeft(p, 1) + q ^ h) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /** foldLongs */
  public long foldLongs(long[] data) {
    // Reads the first 32 elements in order and returns p in the low half and (rotateLeft(p, 4) -
    // q) ^ h in the high half.
    int h = seed;
    int bits = Integer.bitCount(h);
    int p = 531118611;
    int q = bits ^ 0x1fa83a13;
    int n = data == null ? 0 : Math.min(data.length, 32);
    for (int i = 0; i < n; i++) {
      long v = data[i];
      // Folds the long to an int by XORing its high and low halves.
      int x = (int) (v ^ v >>> 32);
      for (int r = 1; r > 0; r--) {
        int t = (seed + h) * 201;
        p = t - (q >> (h & 0x1f) ^ Integer.rotateLeft(h, t & 0x1f));
      }
      h += (h + h) * 899;
      q = Integer.reverseBytes(q) ^ p;
      p ^= (q | q) ^ q & 0x68;
      Integer.rotateRight(p, x & 0x1f);
      for (int r = 0; r < 3; r++) {
        q = q & 0xf5 ^ (q | p);
      }
    }
    // Both << and & bind tighter than ^. Masking p to its unsigned 32 bits stops sign extension
    // from disturbing the high half.
    return (long) (Integer.rotateLeft(p, 4) - q ^ h) << 32 ^ p & 0xffffffffL;
  }

  /** foldLongsReverse */
  public long foldLongsReverse(long[] data) {
    // Walks the first n elements from index n - 1 down to 0, so reordering the input changes the
    // result.
    int h = seed;
    int p = Integer.reverse(h) ^ 0x1fa83c6a;
    int n = data == null ? 0 : Math.min(data.length, 32);
    for (int i = 0; i < n; i++) {
      long v = data[n - 1 - i];
      int x = (int) (v ^ v >>> 32);
      if (Integer.rotateRight(p, p & 0x1f) != 531119210) {
        p -= h - 531119210;
      } else {
        h -= 531119210 + p;
      }
      int s0 = seed;
      // The >>> binds tighter than ^, so this is x ^ (531119210 >>> (seed & 31)).
      p ^= x ^ 531119210 >>> (s0 & 0x1f);
      int t = Integer.rotateRight(p, p & 0x1f) - (531119210 - (h - (531119210 - s0 ^ (p + s0) * 727)));
      h = Integer.rotateRight(t, seed & 0x1f) + (t ^ p) ^ t;
    }
    return (long) (Integer.rotateLeft(531119210, 11) + p ^ h) << 32 ^ p & 0xffffffffL;
  }

  /** Scrambles ints into a copy and sorts it. */
  public int[] sortInts(int[] data, boolean asc) {
    // Scrambles the first 32 inputs into a new array and sorts those scrambled values, not the
    // inputs. The argument array is not modified.
    int h = seed;
    int rev = Integer.reverse(h);
    int p = 531119310;
    int q = rev ^ 0x1fa83cce;
    int n = data == null ? 0 : Math.min(data.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = data[i];
      if ((Integer.lowestOneBit(seed) ^ h) < x) {
        h = (h ^ p * q) * q;
      } else {
        p -= (Integer.reverseBytes(p) ^ h) + (h + h) * 485;
      }
      int t = h - h * x;
      int s0 = seed;
      h = t - (q + s0) * 617;
      q += h - x ^ ((s0 | q) ^ q & 0x3c1);
      out[i] = Integer.rotateLeft(p, 29) ^ h ^ q;
    }
    // insertion sort
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      // The strict comparison stops at equal values, so asc gives non-decreasing order and !asc
      // gives non-increasing order. The quadratic cost is bounded by n ≤ 32.
      while (j >= 0 && (asc ? out[j] > key : out[j] < key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /** mixBytes */
  public byte[] mixBytes(byte[] data, int salt) {
    // Follows the same shape as scrambleBytes: the salt is XORed with the seed, there is one
    // output byte per input byte up to 32, and null gives an empty array.
    int h = salt ^ seed;
    int rev = Integer.reverse(h);
    int p = 531119290;
    int q = rev ^ 0x1fa83cba;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte c = data[i];
      // The square p * p wraps and can be negative, so this branch is not ordered by the magnitude
      // of p.
      if (p * p < h) {
        h += q + h;
        q ^= p * h + (p + h);
      } else {
        p -= Integer.rotateLeft(h, seed & 0x1f);
      }
      int t = p + (c + h);
      int u = q ^ (Integer.reverseBytes(seed) ^ q) - Integer.rotateRight(t, q & 0x1f);
      q = u ^ (u + t) * 873;
      p = t + (t - h - ((q | h) ^ q & 0x1a4));
      // The low eight bits of (rotateLeft(p, 24) - q) ^ h become the output byte.
      out[i] = (byte) (Integer.rotateLeft(p, 24) - q ^ h);
    }
    return out;
  }

  /** Copies a map, prefixing each key and appending a hex hash. */
  public Map<String, String> hashKeys(Map<String, String> in, String prefix) {
    // Returns a new LinkedHashMap in the input's iteration order. The state h, p and q carries
    // across entries, so a key's hex suffix depends on the entries before it and on the iteration
    // order of the input.
    int h = seed;
    int bits = Integer.bitCount(h);
    int p = 531118710;
    int q = bits ^ 0x1fa83a76;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map yields an empty map, and a null prefix is treated as "".
    if (in == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf turns a null key or value into "null".
      String k = String.valueOf(e.getKey());
      int x = k.hashCode();
      int t = (h ^ q) - (h + p) * 395;
      p = (seed | t) ^ t & 0x1c0 ^ p;
      int u = q << (t & 0x1f) ^ (t + p) * 229;
      int v = Integer.rotateRight(u, x & 0x1f) ^ t - p;
      for (int r = 1; r > 0; r--) {
        p -= (Integer.reverseBytes(p) ^ u) + ((p | v) ^ p & 0x14c);
        v += (v ^ v) - (Integer.highestOneBit(p) ^ p);
      }
      q = u + (Integer.reverse(v) ^ p ^ ((p | p) ^ p & 0xca));
      int s0 = seed;
      h = (q >> (s0 & 0x1f)) + (p << (s0 & 0x1f));
      // The suffix is unsigned hex of 1 to 8 digits with no padding. If two entries produce the
      // same new key, the later put replaces the earlier value.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(p, 12) - q ^ h), String.valueOf(e.getValue()));
    }
    return out;
  }

  /** checksumLongs */
  public long checksumLongs(long[] data) {
    // Reads the first 32 elements from last to first and packs p into the low half.
    int h = seed;
    int bits = Integer.bitCount(h);
    int p = 531119084;
    int q = bits ^ 0x1fa83bec;
    int n = data == null ? 0 : Math.min(data.length, 32);
    for (int i = 0; i < n; i++) {
      long v = data[n - 1 - i];
      int x = (int) (v ^ v >>> 32);
      // Runs four times, with left going 3..0. When left is 0 the product is 0, so the q branch is
      // taken.
      for (int left = 3; left >= 0; left--) {
        if (h * left > 10) {
          h ^= (h | p) ^ h & 0x2f7;
        } else {
          q ^= seed * q + (h ^ p);
        }
      }
      int t = p - (seed + p);
      int u = h - (t - q);
      int w = u - (u >> (t & 0x1f));
      int r = 2;
      do {
        w ^= Integer.rotateRight(t, w & 0x1f);
        // Since w ^ w is 0, this multiplies t by (1 + r). With r = 2 and then r = 1, t ends as six
        // times its value before the loop.
        t += w ^ w ^ t * r;
      } while (--r > 0);
      p = (x + w) * 863 - t * q;
      h = w - (q >> (q & 0x1f));
    }
    return (long) (Integer.rotateLeft(p, 25) ^ h ^ q) << 32 ^ p & 0xffffffffL;
  }

  /** Hashes a string with a salt. */
  public int hashText(String s, int salt) {
    // The salt joins the seed in h, and the input is capped at 64 characters.
    int h = salt ^ seed;
    int bits = Integer.bitCount(h);
    int p = 531118945;
    int q = bits ^ 0x1fa83b61;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int[] m = {p ^ p, p ^ q, h + h, q - p};
      for (int r = 0; r < 4; r++) {
        // m[2] was taken from h before the loop, and p is XORed in four times, so its
        // contributions cancel. The net change is h ^= (p ^ q) ^ (2 * h) ^ (q - p).
        h ^= m[r] ^ p;
      }
      int t = p - (h - c ^ (p + c) * 709);
      // Each pass overwrites h, so only the last pass (left = 0) counts: h becomes q with the bits
      // of 0x162 cleared. t already captured the earlier h.
      for (int left = 2; left >= 0; left--) {
        h = (q | left) ^ q & 0x162;
      }
      q ^= c * h;
      p = t ^ (seed * q ^ h + h);
    }
    return Integer.rotateLeft(p, 4) + q ^ h;
  }

  /** bucketByModulo returns Map from bin->list */
  public Map<Integer, List<Integer>> bucketByModulo(int[] data) {
    // Returns a TreeMap keyed by bin 0..14 in ascending order. A bin appears only when some
    // element lands in it, and each list stores x ^ q, not x, in input order.
    int h = seed;
    int rev = Integer.reverse(h);
    int p = 531119362;
    int q = rev ^ 0x1fa83d02;
    int n = data == null ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> m = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int x = data[i];
      int r = 2;
      do {
        if ((p ^ p) > 21) {
          q ^= Integer.rotateRight(h, h & 0x1f);
        } else {
          p += q;
        }
      } while (--r > 0);
      for (int k = 0; k < 2; k++) {
        q ^= (h ^ q) + (seed ^ p);
        // This sets h to -k, so after the loop h is -1. The q update in each pass reads the h left
        // by the pass before.
        h -= h + k;
      }
      int s0 = seed;
      int t = h - ((q ^ x) - (p >>> (s0 & 0x1f)));
      int u = t & 0x10b ^ (t | s0) ^ p;
      h = u - s0 ^ u >> (q & 0x1f);
      q ^= (Integer.reverseBytes(u) ^ u) - ((q | u) ^ q & 0x2cc);
      p = u * u ^ (Integer.reverse(seed) ^ h);
      // Clearing the sign bit keeps the remainder, and so the bin, in 0..14.
      int bin = ((Integer.rotateLeft(p, 17) - q ^ h) & 0x7fffffff) % 15;
      List<Integer> list = m.get(bin);
      if (list == null) {
        list = new ArrayList<>();
        m.put(bin, list);
      }
      list.add(x ^ q);
    }
    return m;
  }

  /** generateSequence seed-based */
  public List<Long> generateSequence(int n) {
    // n is XORed into the starting state, so sequences for different n are not prefixes of one
    // another. The count is clamped to 0..64, and a negative n gives an empty list.
    int h = seed ^ n;
    int rev = Integer.reverse(h);
    int p = 531119342;
    int q = rev ^ 0x1fa83cee;
    List<Long> out = new ArrayList<>();
    int N = Math.min(64, Math.max(0, n));
    for (int i = 0; i < N; i++) {
      int t = h + (Integer.rotateRight(p, seed & 0x1f) - (Integer.reverseBytes(p) ^ p));
      if (q - p > p) {
        q -= Integer.rotateLeft(t, p & 0x1f);
        // Since p cancels, p becomes lowestOneBit(i). For example, i = 12 gives 4 and i = 0 gives
        // 0.
        p ^= Integer.lowestOneBit(i) ^ p;
      } else {
        t ^= Integer.rotateRight(t, t & 0x1f);
      }
      h = t + (q ^ q ^ ((p | i) ^ p & 0x388));
      p = p + (seed ^ h) - (q ^ h);
      // The high half is rotateLeft(p, 25) ^ h ^ q and the low half is p, kept unsigned.
      out.add((long) (Integer.rotateLeft(p, 25) ^ h ^ q) << 32 ^ p & 0xffffffffL);
    }
    return out;
  }

  /** mixInt */
  public int mixInt(int a) {
    // Before the two-pass loop, the branch on (0x1fa83a0f ^ x) >= 24 picks how t is formed and
    // whether q is remixed.
    int x = seed ^ a;
    int q = Integer.reverse(x) ^ 0x1fa83a0f;
    int t;
    if ((0x1fa83a0f ^ x) >= 24) {
      q += (531118607 + q) * 61 ^ (x + 531118607) * 499;
      t = 0x1fa83a0f ^ a;
    } else {
      t = 531118607 + (x ^ a);
    }
    int u = t + (Integer.highestOneBit(a) ^ x);
    int s0 = seed;
    int v = x ^ (x << (s0 & 0x1f)) - (q - x);
    int w = (s0 | q) ^ q & 0x25b ^ q;
    // Two passes, rotating w by 0 and then by 1.
    for (int k = 0; k < 2; k++) {
      v = (v + ((u >>> (v & 0x1f)) - (w ^ u)) ^ u) + Integer.rotateRight(w, k & 0x1f);
    }
    return w ^ (v ^ Integer.rotateLeft(u, 15));
  }

  /** long[] expand */
  public long[] expandToLongs(int[] data) {
    // Each out[i] is the XOR of all packed words up to position i, so out[i] ^ out[i - 1] recovers
    // word i.
    int bits = Integer.bitCount(seed);
    int p = 531118621;
    int q = bits ^ 0x1fa83a1d;
    int n = data == null ? 0 : Math.min(data.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int x = data[i];
      int t = p + q;
      int u = t * 803;
      int sel = t * 557 & 3;
      if (sel != 0) {
        if (sel != 1) {
          Integer.lowestOneBit(seed);
        } else {
          Integer.bitCount(seed);
        }
      } else {
        u ^= Integer.rotateRight(u, seed & 0x1f) ^ (Integer.bitCount(seed) ^ u);
      }
      p = u * u ^ ((q | q) ^ q & 0x75);
      for (int r = 0; r < 3; r++) {
        // Each pass reduces to u = u & 0x33, so after the loop u keeps only those bits.
        u ^= (u | u) ^ u & 0x33;
      }
      int v = u + q * q;
      int w = Integer.rotateLeft(v, x & 0x1f) ^ v;
      q ^= (p + w) * 107 ^ seed + w;
      acc ^= (long) (w ^ Integer.rotateLeft(p, 31) ^ q) << 32 ^ p & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /** prefixHashKeys (alt) */
  public Map<String, String> prefixHashKeys(Map<String, String> in, String prefix) {
    // Rewrites keys like hashKeys but with its own mixing. h and p carry across entries, so
    // suffixes depend on entry order, and a null map yields an empty map.
    int h = seed;
    int p = 0x1fa83cea ^ Integer.reverse(h);
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int x = k.hashCode();
      Integer.rotateLeft(p, h & 0x1f);
      for (int r = 0; r < 4; r++) {
        // The shift h << r uses r = 0..3. The subtraction includes p >> (x & 31), which brings in
        // the key's hashCode.
        h += (h << (r & 0x1f)) - ((p + p) * 175 + (p >> (x & 0x1f)) + r);
      }
      Integer.rotateRight(p, seed & 0x1f);
      int t = (h | h) ^ h & 0x22f;
      p -= ((p | h) ^ p & 0xfa) + (x + t) * 259;
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(t, 20) - p ^ h), String.valueOf(e.getValue()));
    }
    return out;
  }

  /** pair Euclid fold */
  public long pairGcdFold(int a, int b) {
    // Follows the pattern of pairGcdMix: offsets of 1..256 from w and t keep both operands at
    // least 1 before Euclid's algorithm.
    int x = a ^ b ^ seed;
    int q = Integer.reverse(x) ^ 0x1fa83bcb;
    int sh = q & 0x1f;
    int t = 0x1fa83bcb ^ (531119051 + x) * 35 + (q >>> sh);
    int u = x ^ Integer.rotateLeft(q, x & 0x1f);
    int v = u + Integer.rotateLeft(u, sh);
    for (int r = 0; r < 2; r++) {
      v ^= t + q - (t ^ q);
    }
    int w = (Integer.bitCount(v) ^ t) + Integer.rotateRight(t, v & 0x1f);
    int z = q + (t >>> (w & 0x1f) ^ Integer.rotateLeft(q, seed & 0x1f));
    long an = Math.abs((long) a) + (w & 0xff) + 1L;
    long bn = Math.abs((long) b) + (t & 0xff) + 1L;
    while (bn != 0L) {
      long rem = an % bn;
      an = bn;
      bn = rem;
    }
    // The int term is sign-extended when XORed with the long gcd.
    return an ^ (Integer.rotateLeft(t, 10) + z ^ w);
  }

  /** string seed influence */
  public int mixStringSeed(String s, int salt) {
    // The salt goes into h. reverseBytes, not reverse, forms q, and the input is capped at 64
    // characters.
    int h = salt ^ seed;
    int rb = Integer.reverseBytes(h);
    int p = 531119020;
    int q = rb ^ 0x1fa83bac;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = h * q;
      int s0 = seed;
      p ^= ((h | s0) ^ h & 0x113) + t;
      // t & 3 is in 0..3, so one of the four numbered cases runs for each character.
      switch (t & 3) {
        case 0:
          p ^= p + q;
          break;
        case 1:
          q -= s0 * q;
          break;
        case 2:
          q ^= Integer.rotateLeft(p, s0 & 0x1f) - ((q | q) ^ q & 0x3dc);
          break;
        case 3:
          h += (Integer.lowestOneBit(s0) ^ p) + seed * h;
          break;
        default:
          h = p * c ^ (q + c) * 789;
      }
      h ^= Integer.rotateRight(h, 0x1f & seed) + (q << (q & 0x1f));
      // Runs exactly once, with left = 0.
      for (int left = 0; left >= 0; left--) {
        h ^= q * q;
        q ^= p + left;
      }
      q -= (c + p) * 93 - (p + h);
    }
    return Integer.rotateLeft(p, 31) - q ^ h;
  }

  /** Splits a string into words at scrambled boundaries. */
  public List<String> splitWords(String s) {
    // Splits like splitChunks but returns a mutable ArrayList. A word closes when the low three
    // bits of the mix are zero, and joining the words gives the first n characters.
    int h = seed;
    int rev = Integer.reverse(h);
    int p = 531118727;
    int q = rev ^ 0x1fa83a87;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = p + p * h;
      int s0 = seed;
      // The selector is computed from q and the seed before t is used, so it does not depend on
      // the current character.
      switch (((q | s0) ^ q & 0x27e) & 3) {
        case 0:
          t = q << (t & 0x1f);
          break;
        case 1:
          t ^= ((t | h) ^ t & 0x309) - ((t | t) ^ t & 0x372);
          break;
        case 2:
          q -= (q + h) * 453;
          break;
        case 3:
          q = t + h + (q >>> (t & 0x1f));
          break;
        default:
          q = t << (t & 0x1f);
      }
      h += t << (q & 0x1f) ^ h - s0;
      p = t * s0;
      cur.append(c);
      if (((Integer.rotateLeft(p, 23) ^ h ^ q) & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /** double scale mix */
  public double[] scaleDoubles(double[] data) {
    // Returns a new array of at most 32 scaled values. Each output is data[i] times a factor in
    // 1..128, divided by |q| + 1, which is at least 1.
    int h = seed;
    int rev = Integer.reverse(h);
    int p = 531118475;
    int q = rev ^ 0x1fa8398b;
    int n = data == null ? 0 : Math.min(data.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the double's bit pattern, so inputs that differ
      // only in their high bits feed the same x.
      int x = (int) Double.doubleToLongBits(data[i]);
      // Four passes, with left = 3..0. h is reassigned from q each pass.
      for (int left = 3; left >= 0; left--) {
        q ^= h << (q & 0x1f) ^ ((p | p) ^ p & 0x181);
        h = q - left;
      }
      p -= p * h ^ h + h;
      int t = q + ((q ^ x) - (Integer.highestOneBit(seed) ^ q));
      int sel = h * x & 3;
      if (sel != 0) {
        if (sel != 1) {
          t ^= Integer.reverse(x) ^ h ^ (seed ^ p);
        } else {
          p ^= x + t ^ (Integer.reverseBytes(h) ^ h);
        }
      } else {
        p -= seed + t;
      }
      q = t + h ^ Integer.rotateLeft(h, t & 0x1f);
      // Converting q to double before Math.abs keeps Integer.MIN_VALUE positive. Because the
      // factor and divisor are both positive, signs, zeros, infinities and NaN pass through
      // unchanged in kind.
      out[i] = data[i] * (((Integer.rotateLeft(p, 15) ^ h ^ q) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
    }
    return out;
  }

  /** hash string alternative mix */
  public int hashStringAlt(String s, int salt) {
    // Uses the same salt and seed start as mixStringSeed, with its own per-character steps.
    int h = salt ^ seed;
    int rb = Integer.reverseBytes(h);
    int p = 531119010;
    int q = rb ^ 0x1fa83ba2;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      // XORs h with a rotation of itself by the character's low five bits. Only when
      // rotateRight(p, seed & 31) equals h does it use q ^ highestOneBit(p) instead.
      h ^= Integer.rotateRight(p, seed & 0x1f) != h ? Integer.rotateLeft(h, c & 0x1f)
          : q ^ Integer.highestOneBit(p);
      int t = (Integer.highestOneBit(c) ^ h) + p * c;
      int u = t ^ ((p | c) ^ p & 0x11e) + (c + t) * 33;
      int s0 = seed;
      p += h + s0;
      q = (u ^ Integer.rotateRight(h, s0 & 0x1f)) - (Integer.lowestOneBit(h) ^ p);
    }
    return Integer.rotateLeft(p, 18) + q ^ h;
  }

  /** Copies a map, tagging each key and appending a hex hash. */
  public Map<String, String> hashMapKeys(Map<String, String> in, String tag) {
    // A null map yields an empty map, and a null tag becomes "". Only p and h carry across
    // entries, so suffixes depend on entry order.
    int h = seed;
    Integer.bitCount(h);
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    if (tag == null) tag = "";
    int p = 531119116;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int x = k.hashCode();
      int t = seed * p;
      int sh = x & 0x1f;
      int u = t + Integer.rotateLeft(p, sh);
      int r = 2;
      // Two passes (r = 2, then 1), each folding a shifted copy of p and v into u.
      do {
        int v = u - (p >> (h & 0x1f));
        u = v + (h - p + (v >> (v & 0x1f)));
      } while (--r > 0);
      int s0 = seed;
      p = p - s0 ^ u >>> sh;
      int w = h ^ (Integer.reverse(s0) ^ h) + u * h;
      if ((u ^ x) == w) {
        p += p - p;
        w -= p - w;
      } else {
        u ^= Integer.reverseBytes(x) ^ p ^ Integer.rotateRight(u, u & 0x1f);
      }
      h = w + (Integer.rotateRight(u, w & 0x1f) - (p ^ w));
      // The hex suffix is unsigned and unpadded, and a colliding new key replaces the earlier
      // value.
      out.put(tag + k + Integer.toHexString(Integer.rotateLeft(p, 7) + u ^ h), String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Scrambles a single int with the seed. */
  public int scrambleInt(int a) {
    // The branch on the wrapped product (seed + x) * 929 chooses between two formulas for t. The q
    // remix also brings in the byte-reversed a.
    int x = seed ^ a;
    int q = Integer.reverse(x) ^ 0x1fa83d12;
    int t;
    if ((seed + x) * 929 < 531119378) {
      t = 531119378 + (q >>> (q & 0x1f) ^ (Integer.lowestOneBit(531119378) ^ 0x1fa83d12));
      q ^= Integer.reverseBytes(a) ^ q ^ t >> (seed & 0x1f);
    } else {
      t = (531119378 + q) * 689;
    }
    int u = x + x * t;
    int v = (q | u) ^ q & 0xc7 ^ q;
    int w = u + (u + t) * 177;
    return w ^ (w ^ v) ^ Integer.rotateLeft(t, 11) + v;
  }

  /** Expands ints into a running, subtractive long accumulator. */
  public long[] accumulateLongs(int[] data) {
    // Builds a running total where each step subtracts a packed 64-bit word. Subtraction wraps
    // modulo 2^64, and out[i] is the total after element i.
    int h = seed;
    int bits = Integer.bitCount(h);
    int p = 531118703;
    int q = bits ^ 0x1fa83a6f;
    int n = data == null ? 0 : Math.min(data.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int x = data[i];
      int t = h ^ ((q | h) ^ q & 0x201);
      p -= p + t - (x + q) * 725;
      for (int r = 0; r < 4; r++) {
        t = Integer.rotateLeft(p, p & 0x1f) ^ ((q | p) ^ q & 0x270);
      }
      Integer.highestOneBit(t);
      int k = 3;
      // Three passes, with k = 3, 2, 1. Since q - q is 0, p is unchanged, and h ends as (q + 1) *
      // 69.
      do {
        p -= q - q;
        h = (q + k) * 69;
      } while (--k > 0);
      q = q - ((h + p) * 839 - Integer.rotateRight(p, h & 0x1f)) + (seed + h) * 571;
      // Parsed as acc -= (p & 0xffffffffL) ^ ((long) mix << 32).
      acc -= p & 0xffffffffL ^ (long) (Integer.rotateLeft(p, 23) ^ h ^ q) << 32;
      out[i] = acc;
    }
    return out;
  }

  /** Counts trimmed strings, each tagged with a hex suffix. */
  public Map<String, Integer> countTaggedStrings(String[] values) {
    // Counts the first 32 values under keys formed as the trimmed string plus a hex suffix from 0
    // to 1f. The same string at different positions can get different suffixes, and so separate
    // counts.
    int h = seed;
    int bits = Integer.bitCount(h);
    int p = 531119078;
    int q = bits ^ 0x1fa83be6;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = values[i];
      int hc;
      // A null value contributes hashCode 0 here and "" to the key.
      if (s == null) {
        hc = 0;
      } else {
        hc = s.hashCode();
      }
      if ((q + h) * 39 <= q) {
        h += p - h;
        p ^= (p + q) * 581 ^ (Integer.reverseBytes(p) ^ p);
      } else {
        q -= Integer.reverse(q) ^ p;
      }
      int s0 = seed;
      int t = q - (q + s0) * 475;
      int u = p & 0x3db ^ (s0 | p) ^ (Integer.reverse(hc) ^ t);
      int v = u - (Integer.reverse(u) ^ h);
      p = v - (v + hc) * 343;
      q = t - ((p << (hc & 0x1f)) - (h ^ h));
      int r = 2;
      do {
        int w = q ^ (seed ^ q);
        q = w + (p + w - (w + r));
      } while (--r > 0);
      String raw = values[i];
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(p, 2) + q ^ h) & 0x1f);
      // The first occurrence stores 1 and each repeat adds 1. LinkedHashMap keeps keys in order of
      // first appearance.
      Integer prev = counts.get(key);
      int count = 1;
      if (prev != null) {
        count = 1 + prev.intValue();
      }
      counts.put(key, count);
    }
    return counts;
  }

  /** Derives a sequence of longs from the seed and a count. */
  public List<Long> deriveSequence(int n) {
    // n both clamps the count to 0..64 and is XORed into h, so each n has its own sequence.
    int h = seed ^ n;
    int rev = Integer.reverse(h);
    int p = 531119366;
    int q = rev ^ 0x1fa83d06;
    List<Long> out = new ArrayList<>();
    int N = Math.min(64, Math.max(0, n));
    for (int i = 0; i < N; i++) {
      int t = h + (((h | h) ^ h & 0x1fe) + (h + q));
      for (int r = 0; r < 4; r++) {
        int u = t - (q ^ t);
        t = u * q + (u - q);
      }
      int v = p + ((q | t) ^ q & 0x1e7) + ((t + q) * 63 - (q ^ q));
      // h is set to zero, so from here on t is the only place the earlier h mattered.
      h = t ^ t;
      int sh = v & 0x1f;
      p = v - ((q >>> sh) + Integer.rotateLeft(h, sh));
      out.add((long) (Integer.rotateLeft(p, 5) + q ^ h) << 32 ^ p & 0xffffffffL);
    }
    return out;
  }

  /** Folds a jagged int matrix, each row read backwards, into a long. */
  public long foldMatrix(int[][] rows) {
    // Up to 16 rows are read in order, and up to 16 leading elements of each row are read from
    // last to first. Null rows are skipped, while empty rows simply add nothing.
    int h = seed;
    int bits = Integer.bitCount(h);
    int p = 531118673;
    int q = bits ^ 0x1fa83a51;
    int n = rows == null ? 0 : Math.min(rows.length, 16);
    for (int i = 0; i < n; i++) {
      int[] row = rows[i];
      if (row != null) {
        int m = Math.min(row.length, 16);
        for (int j = 0; j < m; j++) {
          int v = rows[i][m - 1 - j];
          q = q - (q * q ^ (h ^ v)) ^ h >> (h & 0x1f);
          Integer.rotateRight(h, seed & 0x1f);
          Integer.reverseBytes(seed);
          for (int r = 0; r < 4; r++) {
            h ^= p - seed;
          }
          int t = Integer.highestOneBit(v) ^ p;
          p ^= h ^ Integer.reverseBytes(h) ^ t;
          // The rotation uses the current element's low five bits, which ties h to v.
          h = Integer.rotateLeft(p, v & 0x1f);
        }
      }
    }
    return (long) (Integer.rotateLeft(p, 28) - q ^ h) << 32 ^ p & 0xffffffffL;
  }

  /** Splits a string, read backwards, into chunks at scrambled boundaries. */
  public String[] splitReversed(String s) {
    // Reads the first 64 characters from index n - 1 down to 0, so the chunks hold reversed text.
    // Joining them gives the reverse of s.substring(0, n).
    int h = seed;
    int bits = Integer.bitCount(h);
    int p = 531118974;
    int q = bits ^ 0x1fa83b7e;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      // Two passes. The rotation comparison with 2 decides whether q is multiplied in or h takes
      // p's lowest bit.
      for (int r = 2; r > 0; r--) {
        if (Integer.rotateRight(q, p & 0x1f) != 2) {
          q -= q * c;
        } else {
          h ^= Integer.lowestOneBit(p) ^ h;
        }
      }
      for (int r = 0; r < 3; r++) {
        int s0 = seed;
        if (((p | s0) ^ p & 0xcd) > 24) {
          p = p ^ Integer.reverseBytes(c) ^ h >> (s0 & 0x1f);
        } else {
          p -= q * r;
        }
      }
      int s0 = seed;
      p = q - s0 + (q + c) * 941 ^ (q + h) * 101 - (p + s0);
      h -= (h | p) ^ h & 0x191;
      cur.append(c);
      // Only bit 1 of the mix is tested, so a chunk closes when that single bit is zero.
      if (((Integer.rotateLeft(p, 13) + q ^ h) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }
}
