/*
 * A set of independent routines that scramble ints, longs, doubles, bytes, strings, maps and
 * matrices into mixed integer values, each driven by the public field seed and its own starting
 * constant. Most routines carry running state (s/t/y or x/y/z) from element to element, so each
 * output depends on every earlier input and on its position. They treat null input as empty and
 * cap it at 32 elements, 64 characters or 16 by 16 cells. The pair methods mix two ints, run
 * Euclid's gcd on two derived positive longs, then XOR the gcd with leftover state. No method
 * writes seed, so for a given seed the same arguments always give the same result (hashSeeded also
 * depends on HashMixer).
 */
package app.hash27;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import hashing12.HashMixer;

public final class MixHasher {
  /**
   * Read at the start of every method and re-read inside many loops through local copies such as
   * sd, so changing it changes all later results.
   */
  public int seed = 665786;
  public final long baseKey;

  public MixHasher() {
    baseKey = 591609170L;
  }

  /**
   * Returns running totals: out[i] is the wrapping sum of the 64-bit words produced for elements
   * 0..i, so out[i] - out[i-1] recovers element i's own word.
   */
  public long[] prefixHashes(int[] a) {
    int s = seed;
    int t = 0x23433da0;
    int y = Integer.reverse(s) ^ 0x23433da0;
    // Elements past index 31 are ignored, and null gives a zero-length array.
    int m = (a == null) ? 0 : Math.min(a.length, 32);
    long[] out = new long[m];
    long acc = 0L;
    for (int i = 0; i < m; i++) {
      int v = a[i];
      int p = s - ((y + v) * 437 + (t - s));
      int sd = seed;
      t ^= (t + sd) * 15;
      int q = p ^ (((y | sd) ^ (y & 0x51)) + p * t);
      // sel is in 0..3; values 2 and 3 both take the final branch.
      int sel = (y * q) & 3;
      if (sel == 0) {
        t ^= Integer.rotateLeft(y, y & 31);
      } else if (sel == 1) {
        t += q * t;
      } else {
        q += sd ^ y;
      }
      s = q - (((v | t) ^ (t & 0x1f3)) ^ (Integer.highestOneBit(v) ^ t));
      y += seed * t;
      // The high half is the shifted mixed int and the low half is t zero-extended by the mask;
      // without the mask a negative t would sign-extend and overwrite the high half, e.g. t = -1
      // would give all ones instead of 0x00000000FFFFFFFF.
      acc += ((long) ((Integer.rotateLeft(t, 1) - y) ^ s) << 32) ^ (t & 0xffffffffL);
      out[i] = acc;
    }
    return out;
  }

  /**
   * Mixes a, b and seed, then returns gcd(|a| + 1 + low byte of w, |b| + 1 + low byte of z) XORed
   * with a mix of w, z and the rotated y.
   */
  public long pairGcdHash(int a, int b) {
    int x = a ^ b ^ seed;
    int y = Integer.reverse(x) ^ 0x23434111;
    int w = x + (Integer.rotateLeft(x, x & 31) + (591610129 - x));
    int z = (seed | w) ^ (w & 0x254);
    // The do-while with --k runs the body four times.
    int k = 4;
    do {
      z -= seed ^ y;
      y -= (z | w) ^ (z & 0x358);
    } while (--k > 0);
    int rot = Integer.rotateRight(y, z & 31);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the +1
    // keeps both operands at least 1, so the loop ends and p is never zero; e.g. a=6, b=9 with
    // zero low bytes gives gcd(7, 10) = 1.
    long p = Math.abs((long) a) + (w & 0xff) + 1L;
    long q = Math.abs((long) b) + (z & 0xff) + 1L;
    // gcd of the two adjusted magnitudes
    while (q != 0) {
      long r = p % q;
      p = q;
      q = r;
    }
    // The int on the right is sign-extended to long before the XOR, so a negative mix flips the
    // gcd's high 32 bits.
    return p ^ (w ^ (Integer.rotateLeft(z, 30) - rot));
  }

  /**
   * Walks the array from the last kept element back to the first and returns one 64-bit word
   * packed as in prefixHashes.
   */
  public long hashLongs(long[] a) {
    int s = seed;
    int t = 0x2343404d;
    int y = Integer.bitCount(s) ^ 0x2343404d;
    int m = (a == null) ? 0 : Math.min(a.length, 32);
    for (int i = 0; i < m; i++) {
      long x = a[m - 1 - i];
      // Folds each long to an int by XORing its halves, e.g. 0x0000000100000002L gives v = 3.
      int v = (int) (x ^ (x >>> 32));
      t = Integer.rotateLeft(y, s & 31) ^ t;
      int p = s - (y + s) * 391;
      int q = (y << (v & 31)) + (seed + t);
      s = p ^ (((p | t) ^ (p & 0xf6)) - p * v) ^ ((t | q) ^ (t & 0x354));
      if ((t ^ q) >= s) {
        int r = s + t;
        y = r - ((t + v) ^ (v * r));
      } else {
        y = q ^ (Integer.highestOneBit(q) ^ t);
      }
      // Three passes; each either folds y with t or updates s, depending on the sign comparison of
      // s * y against y.
      int k = 3;
      do {
        if (s * y > y) {
          y ^= y * t;
        } else {
          s ^= t + s - s * s;
        }
      } while (--k > 0);
    }
    return ((long) (Integer.rotateLeft(t, 6) ^ s ^ y) << 32) ^ (t & 0xffffffffL);
  }

  /**
   * Scales each input by (low seven bits of a mix + 1) / (|y| + 1), so each output keeps its
   * input's sign, zero stays zero and NaN stays NaN.
   */
  public double[] hashDoubles(double[] a) {
    int s = seed;
    int t = 0x23433fd7;
    int y = Integer.reverse(s) ^ 0x23433fd7;
    int m = (a == null) ? 0 : Math.min(a.length, 32);
    double[] out = new double[m];
    for (int i = 0; i < m; i++) {
      // Only the low 32 bits of the IEEE-754 pattern reach the state, so doubles whose low
      // mantissa bits are all zero share v = 0.
      int v = (int) Double.doubleToLongBits(a[i]);
      int rot = Integer.rotateLeft(y, t & 31);
      int sd = seed;
      int p = s - (rot - (t - sd));
      y = y * p - sd * t;
      s = p ^ ((y ^ v) + (p - t));
      int q = (s >> (s & 31)) - (t ^ Integer.lowestOneBit(v));
      // Two passes; after the loop last holds seed, which sets the rotation for t.
      int k = 2;
      int last;
      do {
        last = seed;
        if (s - last != 19) {
          s += q * s;
        } else {
          q ^= y * s;
        }
      } while (--k > 0);
      t = Integer.rotateLeft(s, last & 31) ^ q;
      // The multiplier is 1..128 and the divisor is at least 1, so there is no division by zero;
      // converting y to double before Math.abs keeps Integer.MIN_VALUE positive.
      out[i] = a[i] * (((Integer.rotateLeft(t, 6) ^ s ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Hashes each element with running state, then sorts the hashed values, so positions in the
   * result do not map back to input positions.
   */
  public int[] mixSortInts(int[] a, boolean desc) {
    int s = seed;
    int t = 0x23433f70;
    int y = Integer.reverse(s) ^ 0x23433f70;
    int m = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[m];
    for (int i = 0; i < m; i++) {
      int p = s - (((a[i] | y) ^ (y & 0x9b)) ^ (t ^ y));
      int k = 1;
      // Runs once; inside the body k is already 0, so t += t + k just doubles t.
      while (k-- > 0) {
        p = (p ^ Integer.lowestOneBit(t)) + (y ^ p);
        t += t + k;
      }
      t ^= Integer.rotateRight(y, t & 31) ^ Integer.rotateRight(y, p & 31);
      // p | p is p and p ^ (p & 0x12b) is p with those bits cleared, so s ends as p & 0x12b,
      // always in 0..0x12b; e.g. p = 0xFFFF gives s = 0x12b.
      s = p - ((p | p) ^ (p & 0x12b));
      out[i] = Integer.rotateLeft(t, 31) ^ s ^ y;
    }
    // selection sort, largest first when desc is set
    for (int i = 0; i < m; i++) {
      int best = i;
      for (int j = i + 1; j < m; j++) {
        // Strict comparison keeps the earliest of equal values as best; m is at most 32, so the
        // quadratic scan stays small.
        if (desc ? out[j] > out[best] : out[j] < out[best]) best = j;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Produces one output byte per input byte (up to 32); h and seed pick the starting state.
   */
  public byte[] hashBytes(byte[] b, int h) {
    // blend hash into seed
    int x = h ^ seed;
    int t = 0x23433feb;
    int y = Integer.reverseBytes(x) ^ 0x23433feb;
    int m = (b == null) ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[m];
    for (int i = 0; i < m; i++) {
      // Each input byte reaches the state only here, as a rotation distance of its low five bits,
      // so bytes 0x01 and 0x21 at the same position give the same output.
      int p = Integer.rotateLeft(t, b[i] & 31) ^ Integer.rotateRight(y, x & 31);
      x += (seed + p) * 383;
      int q = p ^ (Integer.reverse(p) ^ x);
      y -= (q ^ y) - Integer.rotateLeft(q, y & 31);
      int r = q - y * y - ((x | y) ^ (x & 0x3db));
      t = Integer.rotateLeft(r, r & 31) ^ Integer.rotateRight(x, x & 31);
      // The cast keeps only the low eight bits of the mix.
      out[i] = (byte) ((Integer.rotateLeft(t, 6) + y) ^ x);
    }
    return out;
  }

  /**
   * Produces min(n, 64) longs, none for n <= 0; each step's x feeds the next, so the list is one
   * chained stream.
   */
  public List<Long> hashSequence(int n) {
    int x = seed ^ n;
    Integer.reverse(x);
    List<Long> trace = new ArrayList<>();
    int steps = Math.min(64, Math.max(0, n));
    for (int i = 0; i < steps; i++) {
      // rem counts down from steps - 1 to 0 and takes part in the branch test and the shift below.
      int rem = steps - 1 - i;
      int y = x ^ 0x23433e7d;
      int rot = Integer.rotateRight(591609469, 29);
      int sh = y & 31;
      int p;
      int q;
      // Takes the first branch only when rotating the constant by the low five bits of y gives
      // exactly rem.
      if (Integer.rotateLeft(591609469, sh) == rem) {
        int sd = seed;
        p = ((rot + 591609469) * 429) ^ (y * sd);
        q = (sd + y) ^ (591609469 + sd);
      } else {
        p = seed ^ y;
        q = y >>> (rem & 31);
      }
      int z = q ^ p;
      // Four rotation distances; each pass folds z with a rotation of itself plus the constant.
      int[] opComb = new int[] {z * y, y - z, y >>> sh, (seed | 0x23433e7d) ^ 0x79};
      for (int op : opComb) {
        z ^= Integer.rotateRight(z, op & 31) ^ (591609469 + z);
      }
      x = (y + seed) * 789;
      // The low 32 bits of each entry are the same zero-extended constant on every step; only the
      // high half carries z and x.
      trace.add((591609469 & 0xffffffffL) ^ ((long) (z ^ (Integer.rotateLeft(591609469, 9) ^ x)) << 32));
    }
    return trace;
  }

  /**
   * Reads at most 64 characters from the start (null as empty) and returns an int; an empty string
   * returns the start state mixed with h and seed.
   */
  public int hashString(String s, int h) {
    int x = h ^ seed;
    int t = 0x23433e20;
    int y = Integer.bitCount(x) ^ 0x23433e20;
    String src = s == null ? "" : s;
    int len = Math.min(src.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = src.charAt(i);
      int p = t - ((x - y) ^ (Integer.lowestOneBit(x) ^ y));
      x += (x + x) * 845;
      t = p - ((x >> (p & 31)) - (y + p));
      // Integer.reverse moves the char's 16 bits into the high half of the int before it is folded
      // into y.
      y ^= Integer.reverse(c) ^ t;
      // Four rounds per character; the branch depends on t's bits and j.
      for (int j = 0; j < 4; j++) {
        if (((t | j) ^ (t & 0x279)) != j) {
          t ^= seed ^ x;
        } else {
          t += (t * y) ^ (x >> (y & 31));
        }
      }
    }
    return (Integer.rotateLeft(t, 26) + y) ^ x;
  }

  /**
   * Hashes then sorts with the same selection sort as mixSortInts, but using a different start
   * constant and mixing steps.
   */
  public int[] mixSortIntsOrdered(int[] a, boolean desc) {
    int s = seed;
    int t = 0x2343401d;
    int y = Integer.bitCount(s) ^ 0x2343401d;
    int m = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[m];
    for (int i = 0; i < m; i++) {
      int v = a[i];
      int p = y + t;
      if (p * 541 != t) {
        y = p * 899;
      } else {
        t -= y * y;
      }
      int q = y ^ (t * y + (seed + s) * 41);
      int sh = q & 31;
      t += Integer.rotateLeft(q, sh);
      s = (s ^ ((v | s) ^ (s & 0x2df))) - (t >> sh);
      // q ^ (s ^ q) cancels q, so y simply becomes s.
      y = q ^ (s ^ q);
      int k = 2;
      while (k-- > 0) {
        // s -= s - seed sets s to seed, so the s from the line above survives only through y, and
        // each of the two passes adds bitCount(seed) ^ t to y (y ^ y is 0).
        s -= s - seed;
        y += (y ^ y) + (Integer.bitCount(s) ^ t);
      }
      out[i] = Integer.rotateLeft(t, 12) ^ s ^ y;
    }
    // selection sort, largest first when desc is set
    for (int i = 0; i < m; i++) {
      int best = i;
      for (int j = i + 1; j < m; j++) {
        if (desc ? out[j] > out[best] : out[j] < out[best]) best = j;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Single-shot mix of n and seed with no loops; x | x is x, so z uses x directly.
   */
  public int hashInt(int n) {
    int x = seed ^ n;
    int y = Integer.reverseBytes(x) ^ 0x23434091;
    int z = 591610001 - ((x & 0x140) ^ (x | x) ^ Integer.rotateRight(y, 17));
    int w = y * seed;
    int p = ((Integer.reverse(w) ^ z ^ (w - seed)) + z) * 91 + n * z;
    return (Integer.rotateLeft(((p | z) ^ (p & 0x1ab)) ^ z, 30) - p) ^ w;
  }

  /**
   * Reads the array forward, unlike hashLongs, and packs t, s and y into one long the same way.
   */
  public long hashLongArray(long[] a) {
    int s = seed;
    int t = 0x23434064;
    int y = Integer.reverseBytes(s) ^ 0x23434064;
    int m = (a == null) ? 0 : Math.min(a.length, 32);
    for (int i = 0; i < m; i++) {
      long x = a[i];
      int v = (int) (x ^ (x >>> 32));
      t ^= ((y + v) * 435) ^ (y >>> (t & 31));
      int p = (seed + s) * 539;
      int q = y ^ Integer.highestOneBit(t) ^ p;
      int sd = seed;
      int r = ((s & 0xde) ^ (s | s)) - (t << (sd & 31)) - (sd + t - Integer.rotateRight(t, t & 31));
      // q ^ q is 0, so y becomes q minus t shifted right (unsigned) by v's low five bits.
      y = q + ((q ^ q) - (t >>> (v & 31)));
      s = r + (r ^ r);
    }
    return ((long) (Integer.rotateLeft(t, 13) ^ s ^ y) << 32) ^ (t & 0xffffffffL);
  }

  /**
   * Copies entries into a new insertion-ordered map under keys prefix + key + hex tag; the tag
   * depends on the key's hashCode and on every earlier entry, so the same key at another position
   * gets another tag.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
    int s = seed;
    int t = 0x23433e70;
    int y = Integer.reverse(s) ^ 0x23433e70;
    Map<String, String> out = new LinkedHashMap<>();
    // Null input gives an empty map and a null prefix is treated as empty.
    if (in == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf turns a null key or value into the text "null".
      String key = String.valueOf(e.getKey());
      int kh = key.hashCode();
      int sd = seed;
      int p;
      if (((s | sd) ^ (s & 0x181)) <= y) {
        s = (s & 0xf3) ^ (s | t) ^ ((y | kh) ^ (y & 0x52));
        p = t ^ ((t - sd) ^ (y - t));
      } else {
        p = t + kh + (y + kh);
      }
      // s ^ s is 0, so q = p ^ (p - y).
      int q = p ^ (s ^ s ^ (p - y));
      int r = y - ((y * q) ^ (q + q) * 589);
      t = q - (r - kh);
      int w = r ^ ((kh + t) * 299 + (t - r));
      y = w ^ (Integer.lowestOneBit(w) ^ s);
      // Integer.toHexString writes the tag unsigned with no leading zeros, 1 to 8 digits; if two
      // generated keys coincide, the later put replaces the earlier value.
      out.put(prefix + key + Integer.toHexString((Integer.rotateLeft(t, 20) - y) ^ s),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns the index of the last element whose mixed value equals target, since each match
   * overwrites idx, or -1 when none match or arr is null or empty.
   */
  public int indexOfHash(int[] arr, int target) {
    int x = seed ^ target;
    int t = 0x23433eeb;
    int y = Integer.reverseBytes(x) ^ 0x23433eeb;
    int m = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < m; i++) {
      int v = arr[i];
      for (int k = 0; k < 4; k++) {
        t -= t * x;
        y -= ((t | t) ^ (t & 0x213)) ^ (y * t);
      }
      // x ^ x is 0, so p is t minus y shifted left by v's low five bits.
      int p = (t - (y << (v & 31))) ^ (x ^ x);
      // y ^ y cancels, leaving y & 0x33b.
      y ^= (y | y) ^ (y & 0x33b);
      for (int k = 0; k < 4; k++) {
        p += x * x;
      }
      t = p ^ (y ^ y);
      if (((Integer.rotateLeft(t, 8) - y) ^ x) == target) idx = i;
    }
    return idx;
  }

  /**
   * Visits at most 16 rows and 16 columns per row, each row right to left, and packs t, s and y
   * into one long.
   */
  public long hashMatrix(int[][] m) {
    int s = seed;
    int t = 0x23434082;
    int y = Integer.bitCount(s) ^ 0x23434082;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      // Null rows are skipped and add no steps.
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][cols - 1 - j];
        int sd = seed;
        int p = s - ((s << (t & 31)) + (y + y)) - (y ^ sd);
        int q = Integer.reverse(sd) ^ y;
        y ^= Integer.rotateRight(p, p & 31);
        s = y * q;
        t = q - Integer.rotateRight(y, s & 31);
      }
    }
    return ((long) (Integer.rotateLeft(t, 2) ^ s ^ y) << 32) ^ (t & 0xffffffffL);
  }

  /**
   * Reads up to the first 64 characters back to front, so concatenating the chunks gives those
   * characters reversed; e.g. "abc" with a cut after every character gives ["c", "b", "a"].
   */
  public List<String> splitHashChunks(String s) {
    int x = seed;
    int z = 0x2343405c;
    int y = Integer.bitCount(x) ^ 0x2343405c;
    String src = s == null ? "" : s;
    int n = Math.min(src.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = src.charAt(n - 1 - i);
      x += Integer.rotateRight(z, ch & 31);
      int k = 2;
      // Two rounds per character.
      do {
        y ^= (y << (seed & 31)) ^ (Integer.reverse(z) ^ z);
        z += Integer.rotateRight(x, z & 31);
      } while (--k > 0);
      int p = y - ((x + x) * 99 + ((seed | x) ^ (x & 0x39)));
      y = Integer.rotateLeft(x, p & 31) - (p - x);
      z += y >>> (x & 31);
      cur.append(ch);
      // split on low bit of running state
      int cut = ((Integer.rotateLeft(z, 25) - y) ^ x) & 1;
      if (cut == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Keeps the final partial chunk; a null or empty string gives an empty list.
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks;
  }

  /**
   * Builds prefix + key + hex tag keys like prefixMapKeys, but key and value never enter the
   * mixing, so each tag depends only on seed and the entry's position.
   */
  public Map<String, String> hashMapKeys(Map<String, String> m, String prefix) {
    int s = seed;
    int t = 0x23434077;
    int y = Integer.reverseBytes(s) ^ 0x23434077;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      String key = String.valueOf(e.getKey());
      int p = s + (y << (t & 31));
      s = (y ^ p) - p * t;
      for (int k = 0; k < 3; k++) {
        t = t + s * y - seed * y;
      }
      int q = y ^ (t - s);
      y = q ^ ((q - t) + (s - t));
      t += y + s + (s ^ t);
      Integer.lowestOneBit(y);
      for (int k = 0; k < 3; k++) {
        y ^= t + s - t * t;
      }
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(t, 26) ^ s ^ y),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Mixes a, b and seed, picks one of four adjustments, then XORs the gcd of the two adjusted
   * magnitudes with u, c and z.
   */
  public long pairEuclidHash(int a, int b) {
    int z = Integer.bitCount(a ^ b ^ seed) ^ 0x23433f15;
    int x = 0x23433f15 ^ a;
    int w = (591609621 * x + x * a) ^ (Integer.rotateRight(x, a & 31) ^ (x << (x & 31)));
    int u = x ^ ((x - w) - (w ^ x));
    // The mask gives 0..3, so default handles 3.
    switch ((w ^ u) & 3) {
      case 0:
        u ^= w + z;
        break;
      case 1: {
        int rot = Integer.rotateRight(w, u & 31);
        w = Integer.reverseBytes(w) ^ z ^ rot;
        break;
      }
      case 2:
        w += Integer.lowestOneBit(u) ^ w ^ (u + u);
        break;
      default:
        z += (u - z) ^ (z + a);
    }
    int c = w ^ (w + w) * 335;
    // Same widening and +1 as pairGcdHash, so both operands are positive and the gcd is at least
    // 1.
    long p = Math.abs((long) a) + (u & 0xff) + 1L;
    long q = Math.abs((long) b) + (c & 0xff) + 1L;
    // gcd of the two adjusted magnitudes
    while (q != 0) {
      long r = p % q;
      p = q;
      q = r;
    }
    return p ^ (u ^ (Integer.rotateLeft(c, 30) - z));
  }

  /**
   * Reads at most 64 characters from the start; ch enters the mix both as a number and in the
   * branch test.
   */
  public int hashStringSeeded(String s, int h) {
    int x = h ^ seed;
    int t = 0x234340b0;
    int y = Integer.bitCount(x) ^ 0x234340b0;
    String src = s == null ? "" : s;
    int n = Math.min(src.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = src.charAt(i);
      int p = x - ((x + t) * 787 - seed * x) - ((y + ch) * 655 + (Integer.lowestOneBit(y) ^ y));
      int rot = Integer.rotateLeft(p, t & 31);
      int sd = seed;
      int q = t ^ (rot + (y + sd));
      // Chooses between reworking q and p or recomputing y, by comparing bitCount(seed) ^ p with
      // the char's code.
      if ((Integer.bitCount(sd) ^ p) > ch) {
        q ^= Integer.rotateRight(p, q & 31) ^ (q - ch);
        p -= (Integer.lowestOneBit(ch) ^ q) + ((q | q) ^ (q & 0x3bb));
      } else {
        y = ((seed | p) ^ (p & 0x1d9)) - (q + p) * 599;
      }
      x = p + Integer.rotateRight(q, seed & 31);
      t = q + Integer.rotateLeft(q, y & 31);
    }
    return (Integer.rotateLeft(t, 9) - y) ^ x;
  }

  /**
   * Returns one mixed int per input element (up to 32), with s, t and y carried across elements.
   */
  public int[] mixInts(int[] a) {
    int s = seed;
    int t = 0x23433ff2;
    int y = Integer.reverse(s) ^ 0x23433ff2;
    int arrLen = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[arrLen];
    for (int i = 0; i < arrLen; i++) {
      int v = a[i];
      // Picks one of four updates from t's highest set bit XOR s; the mask limits it to 0..3.
      switch ((Integer.highestOneBit(t) ^ s) & 3) {
        case 0:
          y += (y + y) * 733 + (s + y) * 685;
          break;
        case 1:
          s = Integer.highestOneBit(s) ^ y;
          break;
        case 2:
          y += y * y + (Integer.bitCount(s) ^ y);
          break;
        default:
          y -= t ^ s;
      }
      int p = y ^ (s + y) * 931;
      t += (s + s) * 269 ^ (Integer.bitCount(p) ^ t);
      int q = p + (Integer.reverse(t) ^ t);
      int k = 4;
      // Four rounds, each updating t or shifting s depending on a signed comparison with s.
      while (k-- > 0) {
        if (((t | q) ^ (t & 0xb0)) >= s) {
          t = (t + seed) * 635 + Integer.rotateRight(q, s & 31);
        } else {
          s ^= s << (t & 31);
        }
      }
      y = q - (s * s - seed * q);
      s ^= (Integer.bitCount(y) ^ y) + (t ^ t);
      out[i] = (Integer.rotateLeft(t, 5) + y) ^ s;
    }
    return out;
  }

  /**
   * Mixes a, b and seed through four rounds, then XORs the gcd of the adjusted magnitudes with z,
   * rotated d and y.
   */
  public long pairMixHash(int a, int b) {
    int x = a ^ b ^ seed;
    int t = 0x23433f12;
    int y = Integer.bitCount(x) ^ 0x23433f12;
    int u = Integer.bitCount(591609618) ^ y;
    int sd = seed;
    int w = x ^ (u ^ 591609618 * sd) ^ (y << (sd & 31));
    int k = 4;
    do {
      w += Integer.lowestOneBit(a) ^ y;
      t += y >>> (w & 31);
    } while (--k > 0);
    int c = w + (w + t) * 231;
    int d = t ^ ((y - c) - (y ^ t));
    // Simplifies to seed + rotateLeft(c, d & 31), since c cancels.
    int z = c - (c - seed - Integer.rotateLeft(c, d & 31));
    long p = Math.abs((long) a) + (z & 0xff) + 1L;
    long q = Math.abs((long) b) + (d & 0xff) + 1L;
    // gcd of the two adjusted magnitudes
    while (q != 0) {
      long r = p % q;
      p = q;
      q = r;
    }
    return p ^ (z ^ Integer.rotateLeft(d, 1) ^ y);
  }

  /**
   * Same running-total scheme as prefixHashes: out[i] is the wrapping sum of per-element words, so
   * consecutive differences give each element's own word.
   */
  public long[] cumulativeLongs(int[] a) {
    int s = seed;
    int t = 0x23433ec3;
    int y = Integer.bitCount(s) ^ 0x23433ec3;
    int L = (a == null) ? 0 : Math.min(a.length, 32);
    long[] out = new long[L];
    long acc = 0L;
    for (int i = 0; i < L; i++) {
      int v = a[i];
      int p = t - (Integer.rotateRight(t, s & 31) + Integer.rotateRight(s, y & 31));
      s = Integer.rotateRight(y, seed & 31);
      int k = 2;
      do {
        if (p + p > y) {
          s = p * s - ((s & 0x257) ^ (s | v));
        } else {
          y ^= y + y;
        }
      } while (--k > 0);
      t = p + (Integer.highestOneBit(v) ^ y ^ (Integer.lowestOneBit(s) ^ y));
      acc += ((long) ((Integer.rotateLeft(t, 24) - y) ^ s) << 32) ^ (t & 0xffffffffL);
      out[i] = acc;
    }
    return out;
  }

  /**
   * Returns one scrambled int per element (up to 32); the switch on (s - v) & 3 lets v choose
   * among four updates.
   */
  public int[] scrambleInts(int[] a) {
    int s = seed;
    int t = 0x23433f14;
    int y = Integer.bitCount(s) ^ 0x23433f14;
    int L = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[L];
    for (int i = 0; i < L; i++) {
      int v = a[i];
      int k = 4;
      while (k-- > 0) {
        s = s - ((y | t) ^ (y & 0xd3)) + (Integer.lowestOneBit(k) ^ t ^ (t + k));
      }
      // y - y is 0, so t gains its byte-reversed value XOR y.
      t += y - y + (Integer.reverseBytes(t) ^ y);
      y -= s >> (t & 31);
      switch ((s - v) & 3) {
        case 0:
          y ^= (Integer.reverse(v) ^ y) + (Integer.bitCount(t) ^ s);
          break;
        case 1:
          y += y;
          break;
        case 2:
          s ^= ((y | t) ^ (y & 0x236)) + (t + s);
          break;
        default:
          s ^= (t ^ v) + (t << (v & 31));
      }
      s += (Integer.reverse(seed) ^ t) - (t >> (y & 31));
      out[i] = (Integer.rotateLeft(t, 6) - y) ^ s;
    }
    return out;
  }

  /**
   * Passes n through a new HashMixer's mixSingle first, then mixes that result with seed.
   */
  public int hashSeeded(int n) {
    int h = new HashMixer().mixSingle(n);
    int x = seed ^ h;
    int t = 0x23433de5;
    int y = Integer.reverse(x) ^ 0x23433de5;
    int p = y + y * y;
    int q = p - ((p | 0x23433de5) ^ (p & 0x32c));
    int k = 1;
    // Runs once with k already 0, so the condition tests whether (seed + x) * 451 is positive.
    while (k-- > 0) {
      q -= (seed + x) * 451 > k
          ? x * q + (Integer.highestOneBit(h) ^ x)
          : (x + q) ^ (x * 591609317);
    }
    // Four operands from q, h and seed; each pass subtracts a mix of the operand and q from t.
    int[] ops = new int[4];
    ops[0] = q ^ h;
    int sh = h & 31;
    ops[1] = q >>> sh;
    int sd = seed;
    ops[2] = 591609317 >> (sd & 31);
    ops[3] = Integer.reverseBytes(sd) ^ 0x23433de5;
    for (int op : ops) {
      t -= (Integer.reverse(op) ^ q) + Integer.rotateLeft(q, op & 31);
    }
    int r = Integer.rotateRight(q, sh) ^ (x + h);
    int w = r + (r - seed);
    return w ^ Integer.rotateLeft((t >> sh) + (w + q), 3) ^ q;
  }

  /**
   * Single-shot mix where n's low five bits set both the shift of the constant and the shift of w.
   */
  public int hashRound(int n) {
    int x = Integer.reverse(seed ^ n) ^ 0x23433d88;
    int sh = n & 31;
    int s = x + (591609224 << sh);
    int y = s ^ 0x23433d88;
    int w = 591609224 + (Integer.lowestOneBit(seed) ^ y);
    int z = y - (y >>> (y & 31));
    int k = 3;
    // Three passes; s grows by w >>> sh unless rotating s by z's low bits equals z.
    while (k-- > 0) {
      if (Integer.rotateLeft(s, z & 31) != z) {
        s += w >>> sh;
      } else {
        z += z;
      }
    }
    int r = Integer.reverseBytes(s) ^ z;
    return z ^ (Integer.rotateLeft(w, 26) - r);
  }

  /**
   * Produces min(k, 64) longs, none for k <= 0; state carries over, so each entry continues from
   * the previous one.
   */
  public List<Long> hashSequenceLongs(int k) {
    int x = seed ^ k;
    int t = 0x23434004;
    int y = Integer.reverseBytes(x) ^ 0x23434004;
    List<Long> out = new ArrayList<>();
    int steps = Math.min(64, Math.max(0, k));
    for (int i = 0; i < steps; i++) {
      for (int j = 0; j < 4; j++) {
        // For j = 0 the shift leaves t unchanged, so the else branch runs; for j >= 1 the test
        // holds only when t is positive, because a negative t shifted unsigned becomes larger.
        if (t >>> (j & 31) < t) {
          y ^= x >>> (t & 31);
        } else {
          y -= (y - t) - (Integer.bitCount(j) ^ x);
        }
      }
      t += t >> (y & 31);
      x ^= (Integer.bitCount(seed) ^ x) - (x + t);
      y += Integer.bitCount(y) ^ x;
      Integer.rotateRight(t, seed & 31);
      for (int j = 0; j < 2; j++) {
        t ^= ((x | t) ^ (x & 0x3d)) ^ (x ^ y);
      }
      long r = ((long) ((Integer.rotateLeft(t, 6) - y) ^ x) << 32) ^ (t & 0xffffffffL);
      out.add(r);
    }
    return out;
  }

  /**
   * Like indexOfHash, returns the last matching index or -1.
   */
  public int indexOfMix(int[] arr, int target) {
    int x = seed ^ target;
    int t = 0x23433d86;
    int y = Integer.reverseBytes(x) ^ 0x23433d86;
    int m = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < m; i++) {
      int v = arr[i];
      int sq = t * t;
      int p = x + sq;
      int q = (p + p) * 685;
      t = sq + t * q;
      int r = t + y;
      x = q - r * 763;
      // The masked value is always 0..3, one case each.
      switch (((x | y) ^ (x & 0x3e5)) & 3) {
        case 0:
          t = y >> (v & 31);
          break;
        case 1:
          y += Integer.reverse(t) ^ t;
          break;
        case 2:
          x += seed ^ y;
          break;
        case 3:
          x ^= t - y;
          break;
        default:
          t ^= r * 207 - t * y;
      }
      int k = 1;
      while (k-- > 0) {
        t = ((t | x) ^ (x & 0x9b)) ^ (t * v);
        y ^= (seed + y) * 955 - (y + y) * 183;
      }
      int res = (Integer.rotateLeft(t, 18) + y) ^ x;
      if (res == target) idx = i;
    }
    return idx;
  }

  /**
   * Same reversed chunking as splitHashChunks with other mixing steps, returned as an array.
   */
  public String[] splitStringChunks(String s) {
    int x = seed;
    int z = 0x23433daa;
    int y = Integer.bitCount(x) ^ 0x23433daa;
    String src = s == null ? "" : s;
    int L = Math.min(src.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < L; i++) {
      char ch = src.charAt(L - 1 - i);
      int p = x + ((y | y) ^ (y & 0x3b9)) - (((z | ch) ^ (z & 0x66)) - (y ^ ch));
      int k = 2;
      while (k-- > 0) {
        p -= (y + y) * 715;
        y ^= (p >> (k & 31)) - (y + k);
      }
      x = p - ((Integer.lowestOneBit(y) ^ p) + (p ^ z));
      z = (Integer.reverse(x) ^ x) - (z + z) * 553;
      // x ^ x is 0, so y is unchanged here.
      y += x ^ x;
      cur.append(ch);

      if ((((Integer.rotateLeft(z, 8) - y) ^ x) & 1) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks.toArray(new String[0]);
  }

  /**
   * Mixes a, b and seed through three rounds and a four-way switch, then XORs the gcd of the
   * adjusted magnitudes with c, rotated z and m.
   */
  public long pairStepHash(int a, int b) {
    int x = a ^ b ^ seed;
    int y = Integer.reverseBytes(x) ^ 0x23433e6d;
    int u = y ^ ((Integer.reverse(a) ^ y) + (591609453 + y) * 475);
    int sh = a & 31;
    int w = x ^ ((u * 591609453) ^ Integer.rotateRight(u, sh));
    int m = Integer.rotateLeft(w, sh);
    int k = 3;
    do {
      int sd = seed;
      // The test depends only on seed, so every round takes the same branch.
      if ((591609453 + sd) * 449 <= 29) {
        m = (m ^ w) - Integer.rotateRight(w, 13);
      } else {
        // Simplifies to m = seed * (1 - m).
        m -= (m - sd) + sd * m;
      }
    } while (--k > 0);
    int z = 0x23433e6d ^ ((seed ^ w) - (591609453 >>> sh));
    switch (3 & (w >>> (z & 31))) {
      case 0:
        m ^= Integer.rotateRight(z, sh);
        break;
      case 1:
        m += (z + z) * 875;
        break;
      case 2:
        z -= ((m | z) ^ (m & 0x2cb)) + (w + m);
        break;
      default:
        m -= (w + a) * 263 + Integer.rotateLeft(m, w & 31);
    }
    int c = w - ((w | z) ^ (w & 0x36));
    long p = Math.abs((long) a) + (c & 0xff) + 1L;
    long q = Math.abs((long) b) + (z & 0xff) + 1L;
    // gcd of the two adjusted magnitudes
    while (q != 0) {
      long r = p % q;
      p = q;
      q = r;
    }
    return p ^ (c ^ (Integer.rotateLeft(z, 27) + m));
  }

  /**
   * Hashes each element with x carried forward, then sorts the hashed values by insertion.
   */
  public int[] insertionSortInts(int[] a, boolean desc) {
    int x = Integer.reverseBytes(seed) ^ 0x23434019;
    int L = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[L];
    for (int i = 0; i < L; i++) {
      int v = a[i];
      int p = 591609881 * x;
      int k = 4;
      do {
        int hb = Integer.highestOneBit(x) ^ p;
        x = (x ^ Integer.reverseBytes(v)) + hb;
      } while (--k > 0);
      int q = p - ((Integer.bitCount(v) ^ 0x23434019) - x * v);
      x = (x + (v ^ q ^ (591609881 - seed))) * 591609881;
      out[i] = (Integer.rotateLeft(591609881, 14) + x) ^ q;
    }
    // stable insertion sort, largest first when desc is set
    for (int i = 1; i < L; i++) {
      int key = out[i], j = i - 1;
      // Strict comparisons stop shifting at an equal value, keeping equal values in hashed order.
      while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Mixes a, b and seed, then XORs the gcd of the adjusted magnitudes with x and a mix of z and u.
   */
  public long pairLoopHash(int a, int b) {
    int x = a ^ b ^ seed;
    int y = Integer.reverse(x) ^ 0x23433fe8;
    int u = 591609832 + a - ((y & 0x55) ^ (y | 0x23433fe8));
    int w = 591609832 - (591609832 * x + (x + u) * 939);
    Integer.rotateRight(x, x & 31);
    for (int t = 0; t < 3; t++) {
      // Three passes of u = (u - seed) ^ u ^ x.
      u = (u - seed) ^ (u ^ x);
    }
    int z = ((x + w) * 411 + ((u | x) ^ (u & 0x218))) ^ w;
    long p = Math.abs((long) a) + (x & 0xff) + 1L;
    long q = Math.abs((long) b) + (z & 0xff) + 1L;
    // gcd of the two adjusted magnitudes
    while (q != 0) {
      long r = p % q;
      p = q;
      q = r;
    }
    return p ^ (x ^ (Integer.rotateLeft(z, 6) + u));
  }

  /**
   * Same scaling rule as hashDoubles: each output keeps its input's sign, with multiplier 1..128
   * and divisor |y| + 1.
   */
  public double[] scrambleDoubles(double[] a) {
    int s = seed;
    int t = 0x23434034;
    int y = Integer.reverse(s) ^ 0x23434034;
    int m = (a == null) ? 0 : Math.min(a.length, 32);
    double[] out = new double[m];
    for (int i = 0; i < m; i++) {
      int v = (int) Double.doubleToLongBits(a[i]);
      int p = t ^ (Integer.lowestOneBit(t) ^ s);
      // Sets the pass count for the do-while below; the while loop before it uses k.
      int rounds = 2;
      int k = 2;
      while (k-- > 0) {
        if (Integer.rotateRight(y, y & 31) != k) {
          p -= y + y;
        } else {
          y += (y | p) ^ (y & 0xb3);
        }
      }
      int q = y - ((y * y) ^ (y + y));
      int sd = seed;
      int r = q + (p + sd - (q - sd));
      do {
        if (s + p <= 28) {
          s ^= r + r + (s + r) * 415;
        } else {
          p -= p << (r & 31);
        }
      } while (--rounds > 0);
      t = (p | r) ^ (r & 0x159);
      y = r - ((r >> (v & 31)) - (t + r));
      out[i] = a[i] * (((Integer.rotateLeft(t, 20) ^ s ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Hashes with a byte-reversed seed start, then sorts ascending, or descending when desc is set,
   * using the same selection sort.
   */
  public int[] mixSortIntsReversed(int[] a, boolean desc) {
    int s = seed;
    int t = 0x2343405e;
    int y = Integer.reverseBytes(s) ^ 0x2343405e;
    int L = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[L];
    for (int i = 0; i < L; i++) {
      int v = a[i];
      if (((t | v) ^ (t & 0x94)) != y) {
        s = ((t | t) ^ (t & 0x371)) - (Integer.reverseBytes(seed) ^ y);
        y ^= ((t | y) ^ (t & 0x1ee)) - (t + v);
      } else {
        t = (t >>> (seed & 31)) - (y + v) * 349;
      }
      int p = s ^ (s * s);
      s = p ^ (v + t + ((t | p) ^ (t & 0x64)));
      t -= (t + t) * 9 + (t - s);
      out[i] = (Integer.rotateLeft(t, 28) + y) ^ s;
    }
    // selection sort, largest first when desc is set
    for (int i = 0; i < L; i++) {
      int best = i;
      for (int j = i + 1; j < L; j++) {
        if (desc ? out[j] > out[best] : out[j] < out[best]) best = j;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }
}
