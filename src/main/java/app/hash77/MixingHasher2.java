/*
 * Derives deterministic ints, byte and int arrays, scaled doubles, printable strings, string
 * pieces, rewritten maps and packed longs from the arguments, the public seed field and fixed
 * constants. Each method stands alone: it starts a few local int registers from seed and
 * constants, steps them with wrapping arithmetic, shifts, rotations and low-bit branch selectors,
 * and builds its output from them. No method writes a field, so a result depends only on the
 * arguments and on the seed value at the time of the call. Inputs are capped before any loop runs:
 * 32 array elements, 64 characters, 16 matrix rows and columns, 64 list entries. Null arrays,
 * strings and maps are handled as empty. The only outside call is scrambleInt's use of
 * HashMixer5.mixSeed.
 */
package app.hash77;

import app.hash143.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixingHasher2 {
  /**
   * Every method reads this field and none assigns it, so changing it between calls changes the
   * results for identical arguments.
   */
  public int seed = 810394;
  public final long baseKey;

  public MixingHasher2() {
    baseKey = 783200710L;
  }

  /**
   * The low two bits of v - g pick one of three updates to g or w, and the final value combines g,
   * v and z.
   */
  public int mixInt(int value) {
    int x = this.seed ^ value;
    int h = Integer.bitCount(x) ^ 0x2eaeb2ff;
    int s = this.seed;
    int g = 0x2eaeb2ff ^ ((0x2eaeb2ff | x) ^ 0x3e ^ h << (s & 0x1f));
    int w = x + ((x >>> (x & 0x1f)) + (g << (h & 0x1f)));
    int v = h - ((w ^ h) + ((h | h) ^ h & 0x1f8));
    // Subtraction binds tighter than &, so sel is (v - g) & 3 in 0..3; values 2 and 3 share the
    // first inner branch.
    int sel = v - g & 3;
    if (sel != 0) {
      if (sel != 1) {
        g ^= (g | w) ^ g & 0x339;
      } else {
        w += value * w ^ (v + s) * 929;
      }
    } else {
      // Both XOR terms cancel, so this branch sets g to zero.
      g = (g ^ g) - (v ^ v);
    }
    int z = w + ((w | s) ^ w & 0x3d9);
    return Integer.rotateLeft(g, 20) - v ^ z;
  }
  /**
   * Returns at most 32 bytes, one per leading input position; a null input gives an empty array.
   * The registers s, y and mm start from k ^ seed and advance once per position.
   */
  public byte[] mixBytes(byte[] b, int k) {
    int s = k ^ this.seed;
    int reversed = Integer.reverse(s);
    int y = 783201100;
    int mm = reversed ^ 0x2eaeb34c;
    int n = b == null ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte current = b[i];
      int sq = y * y;
      int t = (s & 0x188 ^ (s | mm)) + sq * sq;
      for (int r = 1; r >= 0; r--) {
        int u = t ^ (mm ^ t);
        t = u + ((u ^ u) - (u ^ r));
      }
      int state = this.seed;
      mm -= t + state - (t + mm) * 629;
      y = sq + mm ^ sq >> (state & 0x1f);
      if (Integer.rotateLeft(y, state & 0x1f) <= mm) {
        s = t ^ Integer.rotateRight(y, t & 0x1f);
        y += y - this.seed;
      } else {
        s = (this.seed | y) ^ y & 0x253;
      }
      // The cast keeps only the low eight bits of (rotateLeft(y, 25) - mm) ^ s.
      out[i] = (byte) (Integer.rotateLeft(y, 25) - mm ^ s);
    }
    return out;
  }
  /**
   * Same layout as mixBytes, but t starts from k ^ seed and each input byte supplies a shift
   * amount that feeds the next m.
   */
  public byte[] transformBytes(byte[] b, int k) {
    int t = k ^ this.seed;
    int bits = Integer.bitCount(t);
    int y = 783201204;
    int m = bits ^ 0x2eaeb3b4;
    int n = b == null ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte x = b[i];
      int z0 = m - y;
      // Only the low five bits are used, so 0x05 and 0x25 contribute the same shift.
      int shift = x & 0x1f;
      for (int r = 0; r < 3; r++) {
        z0 += (z0 | y) ^ z0 & 0x262;
      }
      int rot = z0 & 0x1f;
      t = Integer.rotateRight(t, rot);
      for (int r = 1; r >= 0; r--) {
        if (((t | r) ^ t & 0x34a) == y) {
          y -= y >> rot;
        } else {
          t ^= (Integer.lowestOneBit(y) ^ z0) - ((t | y) ^ t & 0x3a6);
        }
      }
      m = (z0 ^ (z0 ^ y)) + Integer.rotateRight(y, shift) - (((this.seed | y) ^ y & 0x106) + (t + y));
      out[i] = (byte) (Integer.rotateLeft(y, 27) - m ^ t);
    }
    return out;
  }
  /**
   * Generates one int per element (at most 32) from a running state that absorbs each element's
   * lowest set bit. It then sorts those generated values, not the inputs, ascending or, with desc,
   * descending.
   */
  public int[] sortInts(int[] a, boolean desc) {
    int k = this.seed;
    int bits = Integer.bitCount(k);
    int v = 783201024;
    int m = bits ^ 0x2eaeb300;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int t = a[i];
      int w = m - k;
      int sum = this.seed + v;
      // lowestOneBit keeps only the lowest set bit, so 12 and 4 both contribute 4, and 0
      // contributes 0.
      v -= Integer.lowestOneBit(t) ^ k ^ sum;
      int q = w - (this.seed + k + Integer.rotateRight(v, w & 0x1f));
      for (int r = 0; r < 4; r++) {
        q ^= q * q;
      }
      k ^= v * q + (v << (k & 0x1f));
      m = q - (v + v + (Integer.bitCount(this.seed) ^ q));
      out[i] = Integer.rotateLeft(v, 5) ^ k ^ m;
    }
    // insertion sort
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      // The strict test stops at equal values, so they keep their order. For [3, 1, 2] ascending,
      // 1 moves ahead of 3 giving [1, 3, 2], then 2 moves ahead of 3 giving [1, 2, 3].
      while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }
  /**
   * Passes x through HashMixer5.mixSeed and XORs the result with seed. It then picks an update by
   * two low bits and folds c, v, f and g into the result.
   */
  public int scrambleInt(int x) {
    HashMixer5 h5 = new HashMixer5();
    int mixed = h5.mixSeed(x);
    int y = this.seed ^ mixed;
    int bits = Integer.bitCount(y);
    int v = 783200884;
    int c = bits ^ 0x2eaeb274;
    // sel is in 0..3. Values 0 and 1 rebuild v from a fresh k; 2 and 3 subtract a product-derived
    // d from y and leave v at its starting constant.
    int sel = (Integer.reverseBytes(783200884) ^ y) & 3;
    int k;
    if (sel != 0) {
      if (sel != 1) {
        int d;
        if (sel != 2) {
          if (sel != 3) {
            y += Integer.highestOneBit(mixed) ^ y;
          } else {
            d = 783200884 * y + ((0x2eaeb274 | y) ^ 0x70);
            y -= d;
          }
        } else {
          d = (y + c) * 379 - (Integer.bitCount(y) ^ c);
          y -= d;
        }
      } else {
        k = (y | 0x2eaeb274) ^ y & 0x35e ^ (Integer.highestOneBit(this.seed) ^ y);
        v = 783200884 - k;
      }
    } else {
      k = (c << (this.seed & 0x1f)) - y * y;
      v = 783200884 - k;
    }
    int f = c >> (mixed & 0x1f) ^ ((y - c + c) * 635 ^ v);
    int g = c - ((v ^ f) + (v - v));
    // Addition binds tighter than XOR, so the result is f ^ (rotateLeft(...) + g).
    return f ^ Integer.rotateLeft(v - (Integer.highestOneBit(f) ^ v), 28) + g;
  }
  /**
   * Mixes x with seed in a four-pass fold; each pass compares y against a bit-reversed mask to
   * choose whether folded or y advances.
   */
  public int foldInt(int x) {
    int y = this.seed ^ x;
    int m = Integer.reverse(y) ^ 0x2eaeb217;
    int folded = 783200791 - ((m | m) ^ m & 0x161);
    int i = 4;
    // The do-while runs with i = 4, 3, 2, 1: four passes in all.
    do {
      if ((y ^ i) <= m) {
        folded = (folded + this.seed) * 327;
      } else {
        y -= folded - folded - Integer.rotateRight(y, m & 0x1f);
      }
    } while (--i > 0);
    int w = folded + (Integer.lowestOneBit(x) ^ folded);
    return y ^ Integer.rotateLeft(w, 27) + (m * w - (w >> (y & 0x1f)) ^ m);
  }
  /**
   * Counts trimmed strings under keys that carry a hex suffix taken from the running state at that
   * position. The LinkedHashMap keeps keys in first-insertion order. Null elements count as "".
   */
  public Map<String, Integer> countStrings(String[] a) {
    int k = this.seed;
    int reversed = Integer.reverse(k);
    int v = 783201111;
    int mask = reversed ^ 0x2eaeb357;
    int n = a == null ? 0 : Math.min(a.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int idx = 0; idx < n; idx++) {
      String s = a[idx];
      Integer.rotateLeft(k, (s == null ? 0 : s.hashCode()) & 0x1f);
      for (int r = 0; r < 3; r++) {
        k = k + mask + ((k | mask) ^ k & 0x3d);
      }
      int d = k - (v + mask);
      int base = this.seed;
      v = (d ^ d) - (v >>> (base & 0x1f));
      k = (mask | base) ^ mask & 0x31a;
      for (int guard = 0; guard < 2; guard++) {
        if ((v + v) * 713 > guard) {
          mask <<= mask & 0x1f;
        } else {
          mask ^= Integer.rotateLeft(k, mask & 0x1f);
        }
      }
      String raw = a[idx] == null ? "" : a[idx].trim();
      int nv = 1;
      // The masked value is 0..31, so the suffix is "0" to "f" or "10" to "1f". A trimmed "ab"
      // with value 17 becomes "ab11". "a" with 17 and "a1" with 1 both give "a11" and are counted
      // together.
      String keyOut = raw + Integer.toHexString((Integer.rotateLeft(v, 1) - mask ^ k) & 0x1f);
      Integer prev = m.get(keyOut);
      if (prev != null) {
        // A key seen before goes up by one; a new key starts at 1.
        nv = 1 + prev.intValue();
      }
      m.put(keyOut, nv);
    }
    return m;
  }
  /**
   * Yields up to 32 bytes. Each input byte enters the registers once through d and e; four
   * shift-and-rotate rounds then stir v and mask.
   */
  public byte[] hashBytes(byte[] b, int k) {
    int s = k ^ this.seed;
    int bits = Integer.bitCount(s);
    int v = 783201190;
    int mask = bits ^ 0x2eaeb3a6;
    int n = b == null ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte x = b[i];
      s = (s | v) ^ v & 0x135;
      for (int q = 0; q < 2; q++) {
        if (Integer.rotateLeft(v, this.seed & 0x1f) >= mask) v ^= (Integer.bitCount(v) ^ v) - (mask - v);
        else s -= v - mask;
      }
      int d = v - (v - mask);
      // The byte is sign-extended when added, so 0x80..0xFF enter as -128..-1.
      int e = d ^ ((x + d) * 847 ^ s << (mask & 0x1f));
      v = e - (mask + e) * 857;
      int z = 4;
      while (z > 0) {
        v ^= s >> (s & 0x1f);
        mask += Integer.rotateRight(mask, this.seed & 0x1f);
        z--;
      }
      out[i] = (byte) (Integer.rotateLeft(v, 21) ^ s ^ mask);
    }
    return out;
  }
  /**
   * Builds two positive longs from a, b and mixed state, takes their greatest common divisor with
   * Euclid's algorithm, and XORs an int mix into it.
   */
  public long gcdLong(int a, int b) {
    int k = a ^ b ^ this.seed;
    int m = Integer.reverse(k) ^ 0x2eaeb4e0;
    Integer.rotateRight(k, m & 0x1f);
    for (int r = 0; r < 3; r++) {
      m ^= (this.seed + m) * 333;
    }
    int w = 783201504 + (m - a - m * m);
    // Rotating w by k's low five bits and masking with 3 selects one of four adjustments.
    int t = Integer.rotateLeft(w, k & 0x1f) & 3;
    if (t != 0) {
      if (t != 1) {
        if (t != 2) {
          w ^= Integer.rotateRight(w, this.seed & 0x1f) ^ this.seed + m;
        } else {
          m -= w + k;
        }
      } else {
        w -= Integer.lowestOneBit(k) ^ w;
      }
    } else {
      k += k - k;
    }
    int kk = m - ((m + m) * 27 + (k ^ a));
    int u = w - ((m + w) * 743 ^ (k + a) * 943) - ((k | a) ^ k & 0x79);
    // Math.abs works on the widened long, so a = Integer.MIN_VALUE gives 2147483648. Adding the
    // masked byte and 1 keeps A at least 1.
    long A = Math.abs((long) a) + (k & 0xff) + 1L;
    long B = Math.abs((long) b) + (u & 0xff) + 1L;
    // Euclid's algorithm
    while (B != 0) {
      // Each step replaces (A, B) with (B, A % B). For 12 and 8 this gives (8, 4), then (4, 0),
      // leaving A = 4. Because B starts at least 1, A ends positive.
      long t2 = A % B;
      A = B;
      B = t2;
    }
    // The int XOR term is sign-extended, so a negative term flips all upper 32 bits of the gcd.
    return A ^ (k ^ Integer.rotateLeft(u, 7) ^ kk);
  }
  /**
   * Emits one int per element (up to 32). Each element's low five bits set a rotation that feeds
   * m, and k is churned four times per element through byte reversal and self-rotation.
   */
  public int[] mixInts(int[] a) {
    int k = this.seed;
    int reversed = Integer.reverse(k);
    int v = 783201197;
    int m = reversed ^ 0x2eaeb3ad;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = a[i];
      v += k >>> (k & 0x1f);
      int q = m - this.seed;
      Integer.rotateLeft(k, v & 0x1f);
      for (int z = 0; z < 4; z++) {
        int rot = Integer.rotateRight(k, k & 0x1f);
        k = (Integer.reverseBytes(k) ^ q) + rot;
      }
      m = q - Integer.rotateRight(k, x & 0x1f);
      k ^= (Integer.reverse(v) ^ m) + (v + k);
      out[i] = Integer.rotateLeft(v, 12) - m ^ k;
    }
    return out;
  }
  /**
   * The list length is n clamped to 0..64: -5 gives an empty list and 100 gives 64 entries. n also
   * enters m through seed ^ n.
   */
  public List<Long> longList(int n) {
    int m = this.seed ^ n;
    int reversed = Integer.reverse(m);
    int t = 783201124;
    int k = reversed ^ 0x2eaeb364;
    List<Long> list = new ArrayList<>();
    int count = Math.min(64, Math.max(0, n));
    for (int i = 0; i < count; i++) {
      m -= (m + t) * 693;
      int r = k - (k + m) * 689;
      int step = 3;
      do {
        if ((Integer.bitCount(m) ^ t) != t) {
          t += this.seed + m + (Integer.reverse(m) ^ t);
        } else {
          m -= m + step - (t - m);
        }
      } while (--step > 0);
      int d = r - t;
      k = d + (this.seed + d) * 11;
      // & binds tighter than ^, so the entry is (X << 32) ^ (t & 0xffffffffL). The high half is
      // rotateLeft(t, 9) ^ m ^ k and the low half is t; the mask keeps t's sign bit out of the
      // high half.
      list.add(Long.valueOf((long) (Integer.rotateLeft(t, 9) ^ m ^ k) << 32 ^ t & 0xffffffffL));
    }
    return list;
  }
  /**
   * Folds up to 16 rows by 16 columns into one long, skipping null rows and reading each row's
   * capped prefix from last to first.
   */
  public long hashMatrix(int[][] m) {
    int k = this.seed;
    int swapped = Integer.reverseBytes(k);
    int mm = 783201086;
    int t = swapped ^ 0x2eaeb33e;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      if (m[r] == null) continue;
      int cols = Math.min(m[r].length, 16);
      for (int c = 0; c < cols; c++) {
        // A row of 20 entries is read from index 15 down to 0.
        int zz = m[r][cols - 1 - c];
        int i = 4;
        do {
          t += Integer.lowestOneBit(zz) ^ mm;
          k += t + k;
        } while (--i > 0);
        // (t | t) is t and & binds before ^, so sel ends up as t & 3.
        int sel = ((t | t) ^ t & 4) & 3;
        if (sel != 0) {
          if (sel != 1) {
            k = Integer.bitCount(t) ^ mm;
          } else {
            mm ^= (k + zz) * 819;
          }
        } else {
          k ^= t + k;
        }
        int d = (Integer.highestOneBit(zz) ^ k) - (mm + mm);
        k += (t | zz) ^ t & 0x3d7 ^ (k + d) * 137;
        int e = (k >> (k & 0x1f)) + (t - d) ^ d;
        mm = e - ((this.seed | e) ^ e & 0xfe);
      }
    }
    return (long) (Integer.rotateLeft(mm, 7) - t ^ k) << 32 ^ mm & 0xffffffffL;
  }
  /**
   * Walks the first 64 characters in reverse and cuts a piece whenever the low two bits of the mix
   * are zero. Joined together, the pieces give the reversed prefix; a null or empty string gives
   * an empty list.
   */
  public List<String> chunkString(String s) {
    int k = this.seed;
    int reversed = Integer.reverse(k);
    int v = 783201314;
    int m = reversed ^ 0x2eaeb422;
    if (s == null) s = "";
    int count = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < count; i++) {
      char c = s.charAt(count - 1 - i);
      int t = k - Integer.rotateRight(k, this.seed & 0x1f);
      for (int q = 0; q < 4; q++) {
        if (t << (q & 0x1f) != q) {
          v += m ^ m;
        } else {
          t += ((v | v) ^ v & 0x289) - (m - t);
        }
      }
      k = m - t;
      for (int q = 0; q < 2; q++) {
        m += (v | k) ^ v & 0x209;
      }
      // The character's low five bits become a shift amount here, so the cut points depend on the
      // text.
      m -= (m >> (this.seed & 0x1f)) - (v >>> (c & 0x1f));
      buf.append(c);
      if (((Integer.rotateLeft(v, 11) - m ^ k) & 3) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    // Characters left after the last cut form the final piece.
    if (buf.length() > 0) out.add(buf.toString());
    return out;
  }
  /**
   * Generates up to 32 ints from seed and position, then orders them with selection sort.
   */
  public int[] selectionSortInts(int[] a, boolean desc) {
    int k = this.seed;
    int reversed = Integer.reverse(k);
    int v = 783201516;
    int m = reversed ^ 0x2eaeb4ec;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int t = a[i];
      Integer.reverse(this.seed);
      for (int r = 0; r < 3; r++) {
        v += (k ^ v) + (k >>> (k & 0x1f));
      }
      int w = v + (Integer.rotateLeft(k, v & 0x1f) - (v - v));
      int u = w + ((w ^ k) + (Integer.lowestOneBit(w) ^ w));
      v = u ^ m + u;
      k += m - this.seed;
      out[i] = Integer.rotateLeft(v, 16) - m ^ k;
    }
    int i = 0;
    while (i < n) {
      int idx = i;
      int j = i + 1;
      while (j < n) {
        // Each pass finds the extreme value after i and swaps it into i. For [3, 1, 2] ascending:
        // pass 0 gives [1, 3, 2], pass 1 gives [1, 2, 3]. When idx equals i, the swap leaves the
        // array unchanged.
        if (desc ? (out[j] > out[idx]) : (out[j] < out[idx])) idx = j;
        j++;
      }
      int tmp = out[i];
      out[i] = out[idx];
      out[idx] = tmp;
      i++;
    }
    return out;
  }
  /**
   * Follows the same scheme as gcdLong: mixes x, y and seed, takes the gcd of |x| and |y| offset
   * by the low bytes of k and z, and XORs further state into the result.
   */
  public long gcdMixed(int x, int y) {
    int k = x ^ y ^ this.seed;
    int mixed = Integer.reverse(k) ^ 0x2eaeb289;
    int t0 = 783200905 - (this.seed + mixed);
    int t = t0 ^ t0 + k;
    for (int r = 3; r >= 0; r--) {
      int p = mixed * k;
      t = t - (p - p) - (Integer.rotateRight(mixed, this.seed & 0x1f) ^ k >>> (r & 0x1f));
    }
    int u = t ^ x ^ ((k | x) ^ k & 0x138 ^ k - x);
    int z = u ^ (Integer.rotateLeft(mixed, mixed & 0x1f) ^ u << (x & 0x1f));
    int g = 3;
    do {
      // Three passes; a scaled k compared with mixed decides whether mixed or k advances.
      if ((k + k) * 377 == mixed) {
        mixed += ((z | z) ^ z & 0x1a2) + Integer.rotateRight(z, z & 0x1f);
      } else {
        k += (z ^ k) + z * z;
      }
    } while (--g > 0);
    long A = Math.abs((long) x) + (k & 0xff) + 1L;
    long B = Math.abs((long) y) + (z & 0xff) + 1L;
    while (B != 0) {
      long rem = A % B;
      A = B;
      B = rem;
    }
    return A ^ (k ^ Integer.rotateLeft(z, 20) ^ mixed);
  }
  /**
   * Walks up to 16 by 16 entries row by row. k and t are rebuilt from v and seed at every cell, so
   * only v carries state between cells.
   */
  public long mixMatrix(int[][] m) {
    int k = this.seed;
    int swapped = Integer.reverseBytes(k);
    int v = 783201442;
    int t = swapped ^ 0x2eaeb4a2;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      if (m[r] == null) continue;
      int cols = Math.min(m[r].length, 16);
      for (int c = 0; c < cols; c++) {
        int x1 = m[r][c];
        int base = this.seed;
        int sum = v + base;
        k = (v ^ base) - ((sum | x1) ^ sum & 0xa5);
        t = (Integer.reverseBytes(base) ^ v) - sum * sum;
        if (k * x1 != 3) {
          v = (v ^ v >>> (v & 0x1f)) - (t << (x1 & 0x1f) ^ (Integer.reverse(this.seed) ^ t));
        } else {
          t = v * k ^ t;
        }
      }
    }
    // A null or empty matrix returns the packing of the starting registers.
    return (long) (Integer.rotateLeft(v, 4) - t ^ k) << 32 ^ v & 0xffffffffL;
  }
  /**
   * Returns running totals: each packed value is subtracted from a long accumulator, which is then
   * stored. For packed p0 and p1 the output is [-p0, -p0 - p1], wrapping on overflow.
   */
  public long[] cumulativeLongs(int[] a) {
    int k = this.seed;
    int reversed = Integer.reverse(k);
    int x = 783201189;
    int m = reversed ^ 0x2eaeb3a5;
    int n = a == null ? 0 : Math.min(a.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int d;
      if (x + k <= m) {
        k = k - x ^ m ^ x;
        d = x * v;
      } else {
        d = k >> (x & 0x1f);
      }
      int e = k + d;
      int w = e - ((e + v) * 423 ^ Integer.rotateRight(e, v & 0x1f));
      m = x + w ^ (x + v) * 853;
      for (int r = 0; r < 3; r++) {
        x += x - this.seed;
        w += (Integer.reverse(r) ^ w) + ((w | x) ^ w & 0x77);
      }
      k = w + (v * x ^ (Integer.reverse(x) ^ x));
      // High half from (rotateLeft(x, 30) + m) ^ k, low half from x unsigned.
      acc -= (long) (Integer.rotateLeft(x, 30) + m ^ k) << 32 ^ x & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }
  /**
   * Generates up to 32 ints from seed and each input value, then selection-sorts them as
   * selectionSortInts does.
   */
  public int[] sortValues(int[] a, boolean desc) {
    int k = this.seed;
    int bits = Integer.bitCount(k);
    int t = 783200814;
    int m = bits ^ 0x2eaeb22e;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int inc = a[i];
      m ^= m * inc ^ Integer.rotateRight(k, inc & 0x1f);
      k += (m | t) ^ m & 0x38b ^ t + inc;
      // Shift binds before &, so v is in 0..3. 0 XORs a byte-reversed m into k, 2 and 3 add a
      // shifted m, and 1 leaves k as it is.
      int v = m >> (k & 0x1f) & 3;
      if (v != 0) {
        if (v != 1) {
          k += m >>> (this.seed & 0x1f);
        }
      } else {
        k ^= t ^ Integer.reverseBytes(m);
      }
      int z = k - k;
      int w = z + (inc + z);
      // z is zero and w - w cancels, so t becomes inc ^ (seed * k).
      t = w ^ w - w + this.seed * k;
      out[i] = Integer.rotateLeft(t, 26) - m ^ k;
    }
    int i = 0;
    while (i < n) {
      int idx = i;
      int j = i + 1;
      while (j < n) {
        if (desc ? (out[j] > out[idx]) : (out[j] < out[idx])) idx = j;
        j++;
      }
      int tmp = out[i];
      out[i] = out[idx];
      out[idx] = tmp;
      i++;
    }
    return out;
  }
  /**
   * Encodes the first 64 characters one for one into characters from space to underscore; each
   * character's code enters t.
   */
  public String encodeText(String s) {
    int k = this.seed;
    int swapped = Integer.reverseBytes(k);
    int v = 783201116;
    int t = swapped ^ 0x2eaeb35c;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      t = t + v * c - (k + c);
      k = (Integer.reverseBytes(t) ^ v) - (v + v);
      int w = v + ((c + t) * 327 - (Integer.highestOneBit(k) ^ k));
      int m = w >>> (t & 0x1f) & 3;
      if (m != 0) {
        if (m != 1) {
          k = Integer.rotateLeft(k, k & 0x1f);
        } else {
          k += t;
        }
      } else {
        w = w ^ k ^ t + k;
      }
      v = w ^ t + t - (this.seed + k);
      // Masking with 0x3f gives 0..63, and adding 32 lands in 32..95, so 0 maps to ' ' and 63 to
      // '_'.
      sb.append((char) (((Integer.rotateLeft(v, 11) + t ^ k) & 0x3f) + 32));
    }
    return sb.toString();
  }
  /**
   * Returns min(length, 64) characters in 32..95, stepped from registers seeded by seed.
   */
  public String encodeChars(String s) {
    int k = this.seed;
    int reversed = Integer.reverse(k);
    int v = 783201011;
    int mix = reversed ^ 0x2eaeb2f3;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      s.charAt(n - 1 - i);
      int off = k - (v >>> (this.seed & 0x1f)) & 0x1f;
      int w = mix ^ (v >>> off ^ mix * mix);
      mix = w + ((w >> off) - Integer.rotateRight(w, w & 0x1f));
      k = Integer.rotateLeft(mix, mix & 0x1f) ^ mix + v;
      for (int z = 0; z < 3; z++) {
        if (k - v >= 5) {
          v ^= (mix + mix) * 683;
        } else {
          v += mix - k;
        }
      }
      sb.append((char) (((Integer.rotateLeft(v, 3) - mix ^ k) & 0x3f) + 32));
    }
    return sb.toString();
  }
  /**
   * Copies m into a new insertion-ordered map whose keys are prefix, key and a hex suffix from
   * running state. A null m gives an empty map, and a null prefix becomes "".
   */
  public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
    int k = this.seed;
    int swapped = Integer.reverseBytes(k);
    int v = 783201118;
    int t = swapped ^ 0x2eaeb35e;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      // A null key becomes "null" and is then hashed and suffixed like any other key.
      String key = String.valueOf(e.getKey());
      int kh = key.hashCode();
      int w = (v ^ this.seed * v) + (Integer.bitCount(k) ^ t);
      k += t - kh - (w >>> (w & 0x1f));
      int p;
      if ((k + w) * 905 >= k) {
        t -= (Integer.reverseBytes(this.seed) ^ t) + this.seed * t;
        p = k >> (t & 0x1f);
      } else {
        p = ((t | t) ^ t & 0x33e) - (w ^ t);
      }
      v = w ^ p;
      // toHexString prints the int unsigned, so a negative gives eight digits. If two entries
      // produce the same output key, the later put wins.
      String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(v, 6) - t ^ k);
      out.put(outKey, String.valueOf(e.getValue()));
    }
    return out;
  }
  /**
   * A two-bit selector from x's bit count and q picks one of three updates. A signed test on (q +
   * m) * 623 then chooses how out is formed.
   */
  public int mixIndex(int value) {
    int x = this.seed ^ value;
    int m = Integer.reverse(x) ^ 0x2eaeb438;
    int q = 783201336 - this.seed * 783201336 - (x - x);
    int sel = (Integer.bitCount(x) ^ q) & 3;
    if (sel != 0) {
      if (sel != 1) {
        int k = this.seed;
        q ^= (k | q) ^ q & 0xe0 ^ x >> (k & 0x1f);
      } else {
        x = m - value;
      }
    } else {
      x += Integer.lowestOneBit(this.seed) ^ q;
    }
    int w = x ^ (q << (m & 0x1f) ^ (Integer.lowestOneBit(q) ^ m));
    int out;
    if ((q + m) * 623 > m) {
      int alt = w ^ m - this.seed;
      out = alt ^ (Integer.reverse(q) ^ q) - (Integer.bitCount(q) ^ alt);
    } else {
      out = w + (Integer.rotateRight(w, w & 0x1f) ^ Integer.rotateRight(w, this.seed & 0x1f));
    }
    return Integer.rotateLeft((value + m) * 977, 16) + m ^ out;
  }
  /**
   * Scales each of the first 32 doubles by a factor of 1..128 and divides by |left| + 1. The
   * registers absorb the low 32 bits of each value's IEEE 754 bit pattern.
   */
  public double[] scaleDoubles(double[] a) {
    int k = this.seed;
    int reversed = Integer.reverse(k);
    int t = 783201313;
    int left = reversed ^ 0x2eaeb421;
    int L = a == null ? 0 : Math.min(a.length, 32);
    double[] out = new double[L];
    for (int i = 0; i < L; i++) {
      // The cast keeps the low 32 bits; for 1.0 and 2.0 they are zero.
      int bits = (int) Double.doubleToLongBits(a[i]);
      int w = t ^ t * t + (k + left);
      k ^= Integer.rotateLeft(k, this.seed & 0x1f) ^ w - k;
      int u = left + ((this.seed | left) ^ left & 0x103 ^ w * left);
      t = w + Integer.rotateRight(k, bits & 0x1f);
      for (int r = 0; r < 4; r++) {
        int base = this.seed;
        if (u >> (base & 0x1f) >= t) {
          t = (u | bits) ^ u & 0x1c6;
        } else {
          u ^= Integer.rotateLeft(t, base & 0x1f) ^ k * k;
        }
      }
      if ((t + k) * 777 > bits) {
        int sum = u + bits;
        left = sum - ((sum | sum) ^ sum & 0x35);
      } else {
        left = t >>> (k & 0x1f);
      }
      // The divisor is at least 1. For a[i] = 2.0, masked value 3 and left = -1, the result is 2.0
      // * 4 / 2 = 4.0. NaN and infinities propagate.
      out[i] = a[i] * (((Integer.rotateLeft(t, 20) ^ k ^ left) & 0x7f) + 1.0) / (Math.abs((double) left) + 1.0);
    }
    return out;
  }
  /**
   * Produces one character in 32..95 for each of the first 64 characters, through three
   * selector-driven updates per position.
   */
  public String encodeWords(String s) {
    int k = this.seed;
    int reversed = Integer.reverse(k);
    int v = 783201543;
    int m = reversed ^ 0x2eaeb507;
    if (s == null) s = "";
    int L = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < L; i++) {
      s.charAt(i);
      int q = 3;
      do {
        if (k - m != v) {
          m += this.seed + m + (m << (m & 0x1f));
        } else {
          m = (m & 0xd5 ^ (m | v)) - (v + v);
        }
      } while (--q > 0);
      int w = v + ((m | m) ^ m & 0x3e5 ^ ((m | k) ^ m & 0xbb));
      v = w - ((w ^ w) + (k - w));
      int sel = 3 & (m + m) * 147;
      if (sel != 0) {
        if (sel != 1) {
          m += Integer.rotateRight(k, v & 0x1f) - (this.seed + m);
        } else {
          v += k * v;
        }
      } else {
        k -= (v + k) * 981 + (v - k);
      }
      m -= k + m + (v + v) * 985;
      sb.append((char) (((Integer.rotateLeft(v, 21) + m ^ k) & 0x3f) + 32));
    }
    return sb.toString();
  }
  /**
   * Follows prefixKeys, except that the key's hashCode sets a rotation of h and the suffix is
   * rotateLeft(v, 21) ^ k ^ t.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
    int k = this.seed;
    int swapped = Integer.reverseBytes(k);
    int v = 783201159;
    int t = swapped ^ 0x2eaeb387;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      String key = String.valueOf(e.getKey());
      int kh = key.hashCode();
      for (int j = 3; j >= 0; j--) {
        int sum = v + k;
        v = sum ^ sum >> (j & 0x1f);
      }
      int rot = Integer.rotateRight(k, this.seed & 0x1f);
      int h = v ^ rot + v;
      v = h + (((rot | h) ^ rot & 0x25d) - Integer.rotateRight(h, kh & 0x1f));
      int mixed = t ^ (Integer.lowestOneBit(t) ^ t) + (v + rot);
      t = mixed + ((this.seed ^ rot) + Integer.rotateRight(rot, mixed & 0x1f));
      if ((Integer.highestOneBit(t) ^ v) == t) {
        t += (v + v) * 99;
        k = Integer.lowestOneBit(rot) ^ v;
      } else {
        k = ((this.seed | rot) ^ rot & 0x372) - (rot + kh) * 603;
      }
      String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(v, 21) ^ k ^ t);
      out.put(outKey, String.valueOf(e.getValue()));
    }
    return out;
  }
  /**
   * Hashes the first 64 characters from last to first. k enters through m and through the bit
   * count that starts w; an empty string returns the value of the starting registers.
   */
  public int hashString(String s, int k) {
    int m = k ^ this.seed;
    int bits = Integer.bitCount(m);
    int t = 783201385;
    int w = bits ^ 0x2eaeb469;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int d = w - t;
      int u;
      if (t * t > t) {
        m ^= this.seed + d;
        u = (c ^ t) - (Integer.lowestOneBit(d) ^ d);
      } else {
        u = t >>> (t & 0x1f);
      }
      t += (d ^ u) - this.seed;
      w = (t + t) * 121;
    }
    return Integer.rotateLeft(t, 8) + w ^ m;
  }
  /**
   * Counts strings as countStrings does, but each string's hashCode drives the state, so a suffix
   * depends on the string and on those before it. A null element hashes as 0 and is keyed as ""
   * plus its suffix.
   */
  public Map<String, Integer> countHashes(String[] a) {
    int k = this.seed;
    int swapped = Integer.reverseBytes(k);
    int v = 783200964;
    int t = swapped ^ 0x2eaeb2c4;
    int n = a == null ? 0 : Math.min(a.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = a[i];
      int h = s == null ? 0 : s.hashCode();
      int w = v ^ (t + h ^ (Integer.highestOneBit(h) ^ v));
      t = t ^ (Integer.bitCount(h) ^ w) ^ k + w + (this.seed + w) * 213;
      int u = w + (k >>> (h & 0x1f) ^ t * k);
      for (int q = 0; q < 4; q++) {
        int shift = t & 0x1f;
        if (Integer.rotateRight(t, shift) > t) {
          t -= Integer.rotateLeft(t, shift) ^ k - u;
        } else {
          u = u & 0xed ^ (u | t) ^ t << shift;
        }
      }
      v = u + ((u + k) * 303 ^ (Integer.reverseBytes(u) ^ u));
      String raw = a[i] == null ? "" : a[i].trim();
      String keyOut = raw + Integer.toHexString((Integer.rotateLeft(v, 28) + t ^ k) & 0x1f);
      Integer prev = m.get(keyOut);
      int nv = 1;
      if (prev != null) {
        nv = 1 + prev.intValue();
      }
      m.put(keyOut, nv);
    }
    return m;
  }
  /**
   * Keeps an XOR accumulator, so out[i] ^ out[i - 1] recovers position i's packed value and out[0]
   * is the first packed value itself.
   */
  public long[] cumulativeXor(int[] a) {
    int k = this.seed;
    int bits = Integer.bitCount(k);
    int v = 783200875;
    int t = bits ^ 0x2eaeb26b;
    int n = a == null ? 0 : Math.min(a.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int x = a[i];
      int base = this.seed;
      int s = t + (t + base);
      int d = k - base * k;
      k = d ^ v * d;
      t = s - Integer.rotateLeft(s, s & 0x1f);
      v -= (Integer.lowestOneBit(x) ^ t) - (t - k);
      // Both passes assign the same value, (k + k) * 385.
      for (int r = 0; r < 2; r++) {
        t = (k + k) * 385;
      }
      acc ^= (long) (Integer.rotateLeft(v, 29) + t ^ k) << 32 ^ v & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }
  public int reduceInt(int k) {
    int t = this.seed ^ k;
    int z = Integer.bitCount(t);
    int m = 783201008;
    int y = (z ^ 0x2eaeb2f0) - (this.seed + t + (Integer.bitCount(k) ^ t));
    int sel = ((y | 0x2eaeb2f0) ^ y & 0x2c5) & 3;
    if (sel != 0 && sel != 1 && sel != 2) {
      if (sel != 3) {
        m = 783201008 - (y * 783201008 - (y - t));
      } else {
        Integer.lowestOneBit(this.seed);
      }
    }
    // Subtraction and addition bind before XOR, so the result is (A - B) ^ rotateLeft(y, m & 31) ^
    // (rotateLeft(...) - y).
    return ((k | y) ^ y & 0xf4) - (Integer.reverse(m) ^ y) ^ Integer.rotateLeft(y, m & 0x1f)
        ^ Integer.rotateLeft(m + ((m ^ y) + m * y), 11) - y;
  }
  /**
   * Yields up to 32 bytes. Each input byte enters both d and the next m, so an output byte depends
   * on earlier bytes as well as the current one.
   */
  public byte[] shuffleBytes(byte[] b, int k) {
    int s = k ^ this.seed;
    int bits = Integer.bitCount(s);
    int v = 783201152;
    int m = bits ^ 0x2eaeb380;
    int n = b == null ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte x = b[i];
      int base = this.seed;
      int d = v + (s * s - (s - base)) - m * x - ((m | s) ^ m & 0x340);
      v = d + (d ^ base);
      int w = Integer.rotateLeft(m, s & 0x1f) + (v - m);
      s += v >>> (this.seed & 0x1f);
      m = (v + v ^ (x ^ v)) + w;
      out[i] = (byte) (Integer.rotateLeft(v, 13) + m ^ s);
    }
    return out;
  }
  /**
   * Spreads the first 64 characters, last to first, over six buckets, adding 1 to 4 per character.
   * The total lies between n and 4n; an empty string gives six zeros.
   */
  public int[] histogram(String s) {
    int k = this.seed;
    int swapped = Integer.reverseBytes(k);
    int v = 783201177;
    int t = swapped ^ 0x2eaeb399;
    if (s == null) s = "";
    final int B = 6;
    int n = Math.min(s.length(), 64);
    int[] counts = new int[B];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int w = k + t * k;
      int z = w + (w ^ c);
      int base = this.seed;
      v = v - (t * c + (z + base) * 717) - ((t + c) * 85 + (z ^ c));
      if (t + t != z) {
        int u = z + (base + v);
        k = u * c - (u ^ c);
      } else {
        k = z ^ (Integer.lowestOneBit(c) ^ t) + (t ^ z);
      }
      if ((t + v) * 699 >= t) {
        v -= k - this.seed - (Integer.highestOneBit(t) ^ v);
      } else {
        t ^= ((v | t) ^ v & 0x161) + (this.seed + k) * 527;
      }
      // Clearing the sign bit keeps the index in 0..5. The weight (t & 3) + 1 is 1..4; t ending in
      // binary 10 adds 3.
      counts[((Integer.rotateLeft(v, 18) ^ k ^ t) & 0x7fffffff) % B] += (t & 3) + 1;
    }
    return counts;
  }
  /**
   * Encodes the first 64 characters into 32..95. Each code is compared with a rotation of v and
   * feeds the selector updates.
   */
  public String encodeSymbols(String s) {
    int k = this.seed;
    int reversed = Integer.reverse(k);
    int v = 783200778;
    int m = reversed ^ 0x2eaeb20a;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int w = (v + v) * 35 ^ (k ^ c);
      m ^= m - w;
      v = w ^ (k ^ k ^ w * w);
      int d;
      if (Integer.rotateLeft(v, k & 0x1f) < c) {
        k ^= (m | c) ^ m & 0x376;
        d = (m + k) * 623;
      } else {
        d = (k ^ m) + (k + k) * 443;
      }
      k += d;
      int r = ((k | v) ^ k & 0x145) & 3;
      if (r != 0) {
        if (r != 1) {
          m = v - c - (m ^ c);
        } else {
          v -= (m + k) * 753;
        }
      } else {
        int hi = Integer.highestOneBit(k) ^ k;
        m += Integer.rotateLeft(m, c & 0x1f) ^ hi;
      }
      sb.append((char) (((Integer.rotateLeft(v, 17) - m ^ k) & 0x3f) + 32));
    }
    return sb.toString();
  }
  /**
   * Emits one int per element (up to 32) from k, v and m, which are stepped once per position.
   */
  public int[] transformInts(int[] a) {
    int k = this.seed;
    int reversed = Integer.reverse(k);
    int v = 783201107;
    int m = reversed ^ 0x2eaeb353;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int input = a[i];
      int z = 1;
      // Runs exactly once, with z equal to 0 inside the body.
      while (z > 0) {
        z--;
        if (Integer.rotateRight(m, z & 0x1f) >= m) {
          k += k * v;
        } else {
          v ^= k * m - this.seed * k;
        }
      }
      int d = k - (k + m) * 519;
      k = d - (Integer.reverse(d) ^ d);
      m = Integer.rotateLeft(v, m & 0x1f) + (m ^ v);
      out[i] = Integer.rotateLeft(v, 6) ^ k ^ m;
    }
    return out;
  }
  /**
   * Works like chunkString over the reversed prefix, but cuts when bits 0 and 2 of the mix are
   * both zero.
   */
  public List<String> splitWords(String s) {
    int k = this.seed;
    int reversed = Integer.reverse(k);
    int v = 783201120;
    int q = reversed ^ 0x2eaeb360;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int w = k + Integer.rotateRight(q, c & 0x1f);
      Integer.rotateLeft(w, v & 0x1f);
      Integer.reverse(v);
      for (int m = 0; m < 4; m++) {
        v += (q >> (v & 0x1f)) - (v >>> (this.seed & 0x1f));
      }
      int base = this.seed;
      v -= (w + base) * 275 + q * c;
      int u = w - (q + base) * 715 ^ base * q;
      k = Integer.rotateRight(u, q & 0x1f) + (v ^ u);
      sb.append(c);
      if (((Integer.rotateLeft(v, 30) ^ k ^ q) & 5) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }
  /**
   * Folds up to 16 by 16 entries row by row, skipping null rows. The selector (k - w) & 3 picks
   * how t or k moves at each cell.
   */
  public long hashMatrixLong(int[][] m) {
    int k = this.seed;
    int bits = Integer.bitCount(k);
    int v = 783200944;
    int t = bits ^ 0x2eaeb2b0;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      if (m[r] == null) continue;
      int cols = Math.min(m[r].length, 16);
      for (int c = 0; c < cols; c++) {
        int rc = m[r][c];
        int base = this.seed;
        int w = v - v * base;
        int b = k - w & 3;
        if (b != 0) {
          if (b == 1) {
            w -= k - t;
          } else if (b == 2) {
            k += ((t | base) ^ t & 0x1e6) - (Integer.lowestOneBit(k) ^ t);
          } else if (b != 3) {
            t -= (base ^ t) + Integer.rotateRight(k, rc & 0x1f);
          } else {
            int d = k + t + Integer.rotateRight(k, w & 0x1f);
            t -= d;
          }
        } else {
          int d = (k + t) * 571;
          t -= d;
        }
        v = w + k + (Integer.highestOneBit(k) ^ k);
        int e = k ^ k * k;
        k = e - ((v << (e & 0x1f)) - this.seed * e);
      }
    }
    return (long) (Integer.rotateLeft(v, 11) + t ^ k) << 32 ^ v & 0xffffffffL;
  }
  /**
   * Splits the first 64 characters in order, cutting after a character when bit 1 of the mix is
   * zero. The pieces rejoin to that prefix.
   */
  public List<String> splitTokens(String s) {
    int k = this.seed;
    int swapped = Integer.reverseBytes(k);
    int v = 783201706;
    int m = swapped ^ 0x2eaeb5aa;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int q = 2;
      do {
        v += k * k;
        k ^= k - m;
      } while (--q > 0);
      int w = k + (k - v);
      v += v + c;
      k = w - (Integer.reverse(v) ^ w ^ v * m);
      sb.append(c);
      if (((Integer.rotateLeft(v, 9) + m ^ k) & 2) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }
  /**
   * The list length is m clamped to 0..64. idx counts down from count - 1 to 0 and supplies
   * rotation amounts.
   */
  public List<Long> longSequence(int m) {
    int x = this.seed ^ m;
    int bits = Integer.bitCount(x);
    int t = 783201058;
    int k = bits ^ 0x2eaeb322;
    List<Long> list = new ArrayList<>();
    int count = Math.min(64, Math.max(0, m));
    for (int i = 0; i < count; i++) {
      int idx = count - 1 - i;
      int d = x - this.seed;
      int t1 = k ^ Integer.lowestOneBit(x) ^ d;
      t ^= Integer.rotateRight(t1, idx & 0x1f);
      k = t1 ^ this.seed + t1;
      int t2 = ((idx | x) ^ x & 0xcb) - ((x | t) ^ t & 0x58);
      for (int z = 3; z >= 0; z--) {
        // The ternary binds loosest: k shifted by t's bits is compared with t2, and k gains either
        // bitCount(k) ^ t2 or k + t + a masked term.
        k += k >> (t & 0x1f) < t2 ? Integer.bitCount(k) ^ t2 : k + t + ((t | z) ^ t & 0x2bf);
      }
      x = t2 - (this.seed * t2 - (t2 + t) * 569);
      list.add(Long.valueOf((long) (Integer.rotateLeft(t, 25) ^ x ^ k) << 32 ^ t & 0xffffffffL));
    }
    return list;
  }
  /**
   * Splits the first 64 characters in order, cutting when bits 1 and 2 of the mix are both zero.
   */
  public List<String> chunkTokens(String s) {
    int k = this.seed;
    int swapped = Integer.reverseBytes(k);
    int v = 783200994;
    int t = swapped ^ 0x2eaeb2e2;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int base = this.seed;
      int sel = v * base & 3;
      if (sel != 0) {
        if (sel != 1) {
          // sel 2 XORs in base * k + (v ^ t), and sel 3 XORs in k * t.
          t ^= sel != 2 ? k * t : base * k + (v ^ t);
        } else {
          t = k - c;
        }
      } else {
        t -= base + v;
      }
      int w = k - Integer.rotateLeft(k, v & 0x1f);
      for (int q = 2; q >= 0; q--) {
        t = t + (((v | t) ^ v & 0x27e) - (w ^ t)) - ((w >>> (q & 0x1f)) + (v + q) * 911);
      }
      v += t ^ t;
      k = Integer.reverseBytes(this.seed) ^ v;
      sb.append(c);
      if (((Integer.rotateLeft(v, 14) + t ^ k) & 6) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }
  /**
   * Has the same shape as scaleDoubles, with the divisor |t| + 1.
   */
  public double[] weightDoubles(double[] a) {
    int k = this.seed;
    int reversed = Integer.reverse(k);
    int v = 783201270;
    int t = reversed ^ 0x2eaeb3f6;
    int n = a == null ? 0 : Math.min(a.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int mix = (int) Double.doubleToLongBits(a[i]);
      v = t - t - Integer.rotateRight(v, mix & 0x1f);
      t -= ((t | k) ^ t & 0x1c9) + (v ^ k);
      if ((t + t) * 849 < t) {
        int w = k - (this.seed ^ v ^ k - k);
        k = w ^ w * t - w * mix;
      } else {
        v = (t | t) ^ t & 0x2f4 ^ t - v ^ v;
      }
      k -= (Integer.reverseBytes(t) ^ k) + (t - mix);
      // t is widened to double before Math.abs, so Integer.MIN_VALUE gives a divisor of
      // 2147483649.0.
      out[i] = a[i] * (((Integer.rotateLeft(v, 12) - t ^ k) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
    }
    return out;
  }
  /**
   * Mixes a, b and seed into t and u, then XORs the gcd of |a| + (t & 0xff) + 1 and |b| + 45 with
   * them.
   */
  public long gcdWide(int a, int b) {
    int x = a ^ b ^ this.seed;
    int m = Integer.reverse(x) ^ 0x2eaeb52c;
    int t = x - (783201580 + x + m * a) - (Integer.rotateLeft(783201580, a & 0x1f) + (m - this.seed));
    for (int r = 0; r < 3; r++) {
      Integer.rotateRight(783201580, t & 0x1f);
      int k = this.seed;
      t = Integer.rotateRight(m, k & 0x1f) ^ (783201580 + k) * 363;
    }
    int u = m ^ (Integer.lowestOneBit(a) ^ t);
    long A = Math.abs((long) a) + (t & 0xff) + 1L;
    // B is 45 when b is 0, so the loop starts with a positive divisor.
    long B = Math.abs((long) b) + 44 + 1L;
    while (B != 0) {
      long rem = A % B;
      A = B;
      B = rem;
    }
    return A ^ (t ^ Integer.rotateLeft(783201580, 20) + u);
  }
  /**
   * Follows cumulativeLongs: each packed value is subtracted from a long accumulator, which is
   * stored per position.
   */
  public long[] accumulateLongs(int[] a) {
    int bits = Integer.bitCount(this.seed);
    int t = 783201293;
    int m = bits ^ 0x2eaeb40d;
    int n = a == null ? 0 : Math.min(a.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int k = this.seed;
      int s = t ^ t + k;
      int w = m + s;
      if ((w + s) * 395 >= 7) {
        Integer.reverseBytes(s);
        m ^= w - this.seed + Integer.rotateLeft(m, w & 0x1f);
      } else {
        m += k * m;
      }
      int z = 3;
      int rot;
      // rot is fixed by w, so m is XORed with itself shifted left by the same amount three times;
      // rot is still used after the loop.
      do {
        rot = w & 0x1f;
        m ^= m << rot;
      } while (--z > 0);
      t = (w >> rot) + ((Integer.highestOneBit(m) ^ w) - (w ^ w));
      acc -= (long) (Integer.rotateLeft(t, 24) ^ w ^ m) << 32 ^ t & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }
  /**
   * Hashes the first 64 characters from last to first, with k XORed into seed.
   */
  public int hashText(String s, int k) {
    int x = k ^ this.seed;
    int reversed = Integer.reverse(x);
    int t = 783201625;
    int m = reversed ^ 0x2eaeb559;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int u;
      // The char widens to int before reverseBytes, which puts its code in the top two bytes.
      if ((Integer.reverseBytes(c) ^ x) == 21) {
        u = m + ((t + c) * 819 + (m << (c & 0x1f)));
        x -= t - t - Integer.rotateRight(t, t & 0x1f);
      } else {
        u = m + ((t << (c & 0x1f)) - (x >> (m & 0x1f)));
      }
      // Two passes; for v = 0 the test holds exactly when u <= 0.
      for (int v = 0; v < 2; v++) {
        if (u + v <= v) {
          x = u ^ t ^ (u ^ u);
        } else {
          int r = u & 0x1f;
          int rot = Integer.rotateRight(x, r);
          u += Integer.rotateRight(t, r) ^ rot;
        }
      }
      int d = u - u * c;
      int w = t ^ (t + t) * 641 + ((c | x) ^ x & 0x135);
      t = w - w;
      Integer.rotateRight(d, t & 0x1f);
      Integer.rotateLeft(d, d & 0x1f);
      m = this.seed * x;
    }
    return Integer.rotateLeft(t, 16) + m ^ x;
  }
  /**
   * A signed comparison of a masked w against a constant decides whether uu and w absorb k or kk
   * is rebuilt from uu.
   */
  public int mixSeed(int k) {
    int reversed = Integer.reverse(this.seed ^ k);
    int kk = 783201538;
    int mm = reversed ^ 0x2eaeb502;
    int uu = mm + mm * mm;
    int w = 783201538 * k;
    int s = this.seed;
    if (((w | s) ^ w & 0xe2) < 783201538) {
      uu -= uu * k ^ ((w | uu) ^ w & 0x277);
      w += uu * k;
    } else {
      kk = 783201538 - (uu - s);
    }
    // kk - kk cancels, so the rotated value is kk - (k + kk) * 241; the result is that rotation
    // minus uu, XORed with w.
    return Integer.rotateLeft(kk + (kk - kk - (k + kk) * 241), 14) - uu ^ w;
  }
}
