/*
 * Provides independent, deterministic mixers over ints, longs, doubles, bytes, strings, arrays,
 * matrices and string maps. Each one copies the public seed into local int state, updates that
 * state per input element with rotations, shifts, multiplications and xors, and derives its output
 * from the state. No method calls another method of this class and none assigns seed. Results
 * therefore depend only on seed, the arguments and, in mixWithHelper, Hasher.mixInt, so
 * reassigning seed changes every later result. Inputs are bounded before the loops: first 32 array
 * elements, first 64 characters, 16 by 16 matrices, counts clamped to 0..64, with null treated as
 * empty. Several hashes pack two 32-bit values into one long.
 */
package app.hash103;

import app.hash27.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Mixed string utilities with parity partitions, key usage, and map outputs. */
public final class Mixer2 {
  /**
   * Starting state for every method. It is public and mutable, so a caller that assigns it changes
   * all later outputs, while no method here ever writes it.
   */
  public int seed;
  public final long baseKey;

  /**
   * Fixed starting values mean two new instances return identical results for identical inputs
   * until someone changes seed.
   */
  public Mixer2() {
    seed = 395838;
    baseKey = 915990203L;
  }

  /** Sorts mixed ints for up to 32 items. */
  public int[] mixSortInts(int[] values, boolean desc) {
    int h = seed;
    int q = 915990445;
    int k = Integer.bitCount(h) ^ 0x3698e7ad;
    // Null gives an empty result and longer arrays are cut to their first 32 values, which bounds
    // the quadratic sort below.
    int m = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[m];
    for (int i = 0; i < m; i++) {
      int x = values[i];
      int t = q - Integer.rotateRight(k, seed & 31);
      k ^= Integer.rotateLeft(h, seed & 31) + (Integer.reverseBytes(h) ^ k);
      q = Integer.rotateLeft(k, (t ^ h << (seed & 31)) & 31);
      h += (Integer.highestOneBit(k) ^ k) - (q + h);
      // The input value x is read only in this branch, so it influences the mixed output only on
      // rounds where q * k exceeds h.
      if (q * k > h) {
        q ^= (x + k) * 591;
      } else {
        k -= (k | q) ^ k & 0xac;
      }
      // The sorted array holds these mixed values, not the caller's inputs.
      out[i] = Integer.rotateLeft(q, 12) + k ^ h;
    }
    // Insertion sort; desc flips the comparison. Example ascending on [5, -2, 9]: at i=1 the key
    // -2 shifts 5 right, giving [-2, 5, 9], and at i=2 the key 9 stays put. Descending would give
    // [9, 5, -2].
    for (int i = 1; i < m; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && ((desc) ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /** Splits the reversed string into variable chunks. */
  public List<String> splitChunks(String s) {
    int h = seed;
    int q = 915991068;
    int z = Integer.reverse(h) ^ 0x3698ea1c;
    s = (s == null) ? "" : s;
    // Only the first 64 characters are kept, and the loop reads them from the end, so "abc" is
    // processed as c, b, a.
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int x = h - (Integer.reverseBytes(z) ^ q);
      switch (x * q & 3) {
        case 0:
          q += (q | ch) ^ q & 0x223;
          break;
        case 1:
          q = z * ch - q * ch;
          break;
        default:
          x += seed + z ^ q >>> (x & 31);
      }
      q ^= z << (q & 31);
      for (int k = 0; k < 2; k++) {
        x ^= (seed + x) * 43 - (x + q) * 73;
      }
      z += Integer.rotateLeft(x, z & 31);
      h = x ^ Integer.rotateLeft(x, z & 31);
      // The character is appended before the boundary test, so every emitted chunk is non-empty
      // and the chunks concatenate back to the reversed prefix.
      cur.append(ch);
      // The two low bits of the mixed value decide a cut; one of their four patterns ends the
      // chunk.
      if (((Integer.rotateLeft(q, 13) - z ^ h) & 3) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    // Flushes the tail that followed the last cut. An empty input adds nothing here and returns an
    // empty list.
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /** Mixes bytes with a provided key. */
  public byte[] mixBytes(byte[] data, int k) {
    int h = k ^ seed;
    int q = 915990668;
    int l = Integer.bitCount(h) ^ 0x3698e88c;
    // The output length equals the processed input length, at most 32 bytes.
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      // The byte is sign-extended, so 0xF0 arrives as -16; both h and l take it from here.
      int b = data[i];
      h -= h >> (b & 31);
      if ((q ^ q) >= q) {
        h += Integer.rotateRight(h, h & 31);
        l -= (h + q) * 871;
      } else {
        q ^= q + q;
      }
      int t = q - (h ^ q);
      q = t - (t << (l & 31));
      int u = (h + q) * 475 - (Integer.reverseBytes(seed) ^ q);
      l = u + (b ^ h ^ h - u);
      // The cast keeps only the low 8 bits of the mixed int, for example 0x1234 becomes 0x34.
      out[i] = (byte) (Integer.rotateLeft(q, 28) - l ^ h);
    }
    return out;
  }

  /** Splits the reversed string into chunks at mixed boundaries. */
  public String[] splitToArray(String s) {
    int h = seed;
    int x = 0x3698e989 ^ Integer.reverse(h);
    s = (s == null) ? "" : s;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // As in splitChunks, the first 64 characters are walked from last to first.
      char ch = s.charAt(n - 1 - i);
      int sh = x & 31;
      int y = x >>> sh;
      int w = y ^ ((h | y) ^ h & 0x373);
      int v = h + (x >> sh != h ? x << (h & 31) ^ h + x : Integer.rotateLeft(x, h & 31) ^ x);
      x = (x + v) * 837;
      h = v + (((x | x) ^ x & 0xde) - (v >> (ch & 31)));
      cur.append(ch);
      // Cuts after the current character when the two low bits of the mixed value are zero, so no
      // chunk is empty.
      if (((Integer.rotateLeft(w, 23) + x ^ h) & 3) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    // The chunks are copied into a new array sized to the list.
    return out.toArray(new String[out.size()]);
  }

  /** Hashes 2D matrix into packed long. */
  public long hashMatrix(int[][] m) {
    int h = seed;
    int z = 915991099;
    int x = Integer.reverseBytes(h) ^ 0x3698ea3b;
    // Null matrix gives zero rows. Null rows are skipped, and each row is cut to 16 columns
    // independently, so ragged matrices are accepted.
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      if (m[i] == null)
        continue;
      int cols = Math.min(m[i].length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][j];
        if (x + seed >= z) {
          x += (h + h) * 343 - seed * x;
        } else {
          x -= h >>> 1;
        }
        int t = z + (x * x ^ ((h | h) ^ h & 0x2d8));
        int u = t - h ^ Integer.rotateLeft(h, x & 31);
        h -= h * x;
        z = u ^ u * h;
        for (int k = 0; k < 3; k++) {
          x -= Integer.rotateRight(h, x & 31) - h * z;
        }
      }
    }
    // The upper 32 bits carry the first int and the lower 32 bits carry z. The 0xffffffffL mask
    // stops a negative z from sign-extending over the upper half. Example: upper 1 and z = -1 give
    // 0x00000001FFFFFFFF.
    return (long) (Integer.rotateLeft(z, 19) ^ h ^ x) << 32 ^ z & 0xffffffffL;
  }

  /** Streams seeded long values. */
  public List<Long> generateLongs(int n) {
    // The requested count is folded into the initial state, so n changes both the list length and
    // every value, not just how many are produced.
    int k = seed ^ n;
    Integer.reverseBytes(k);
    List<Long> out = new ArrayList<>();
    // Clamped to 0..64: n = -5 yields an empty list and n = 100 yields 64 values.
    int count = Math.min(64, Math.max(0, n));
    int m = 915990381;
    for (int i = 0; i < count; i++) {
      int t = (m << (k & 31)) + Integer.rotateLeft(m, seed & 31);
      int u = k ^ (m ^ k);
      k = u ^ (Integer.reverseBytes(u) ^ m ^ Integer.rotateLeft(m, u & 31));
      int v = m - Integer.rotateRight(m, k & 31);
      Integer.lowestOneBit(v);
      for (int p = 0; p < 4; p++) {
        t *= seed;
      }
      for (int p = 0; p < 3; p++) {
        v = (v ^ k - t) + (t + t) * 411;
      }
      m = v - Integer.rotateRight(k, i & 31);
      // Each element packs the mixed int into the upper half and m, masked to unsigned, into the
      // lower half.
      out.add((long) (k ^ Integer.rotateLeft(m, 23) + t) << 32 ^ m & 0xffffffffL);
    }
    return out;
  }

  /** Derives longs from seed sequence. */
  public List<Long> generateLongSequence(int n) {
    int m = seed ^ n;
    int k = 915990350;
    int l = Integer.reverseBytes(m) ^ 0x3698e74e;
    List<Long> out = new ArrayList<>();
    // Same clamp as generateLongs, so negative n returns an empty list.
    int total = Math.min(64, Math.max(0, n));
    for (int i = 0; i < total; i++) {
      // idx counts down from total-1 to 0 and enters both t and the final update of m, so position
      // affects every element.
      int idx = total - 1 - i;
      int t = l - (m + idx) * 353;
      for (int p = 0; p < 2; p++) {
        int u = m ^ t - seed;
        m = u - (t + u);
      }
      for (int p = 0; p < 3; p++) {
        k = m - k + (m + m);
        t += k * t;
      }
      k += t - seed + ((k | k) ^ k & 0x21d);
      l = t ^ idx + k;
      m = (m ^ (t >>> (seed & 31)) + m * idx) + ((l ^ l) + (Integer.lowestOneBit(seed) ^ k));
      // Packs the mixed value above the masked k, as in hashMatrix.
      out.add((long) (Integer.rotateLeft(k, 23) + l ^ m) << 32 ^ k & 0xffffffffL);
    }
    return out;
  }

  /** Hashes a string with a key; only its length affects the result. */
  public int hashStringWithSeed(String s, int withKey) {
    int h = withKey ^ seed;
    int q = 915990256;
    int l = Integer.bitCount(h) ^ 0x3698e6f0;
    s = (s == null) ? "" : s;
    // Only the first 64 characters are walked; the loop count is the only link between s and the
    // hash.
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      l += (h | l) ^ h & 0x194;
      // The low two bits of l choose one of four updates. The masked value is always 0..3, so the
      // default arm is never reached.
      switch ((Integer.lowestOneBit(l) ^ l) & 3) {
        case 0:
          q += q * h + (Integer.reverseBytes(q) ^ q);
          break;
        case 1:
          h -= Integer.rotateLeft(l, h & 31);
          break;
        case 2:
          h += l ^ q;
          break;
        case 3:
          h ^= (h | l) ^ h & 0x192 ^ ((seed | h) ^ h & 0xe4);
          break;
        default:
          q ^= q + q - (Integer.highestOneBit(q) ^ h);
      }
      q = q + (q - l) - (l >> (h & 31));
      if ((Integer.bitCount(q) ^ h) >= l) {
        l -= h - h;
      } else {
        q -= seed * h + Integer.rotateLeft(h, l & 31);
      }
    }
    // Folds q, l and h into one int; the additions wrap on overflow.
    return Integer.rotateLeft(q, 3) + l ^ h;
  }

  /** Computes euclid-like hash with key-derived mixing. */
  public long euclidHash(int a, int b) {
    // The start state is the xor of a, b and seed, so it is the same for (a, b) and (b, a). Later
    // steps read a alone, so swapping arguments can change the result.
    int h = a ^ b ^ seed;
    int l = Integer.reverseBytes(h) ^ 0x3698e815;
    int p = 915990549;
    int q = 2;
    while (q-- > 0) {
      if ((l ^ q) >= h) {
        p -= l - seed + h * h;
      } else {
        h -= h - l - (h + q);
      }
    }
    int w = (l + a) * 61;
    int x = h ^ ((h | a) ^ h & 0x17e);
    int y = p - (w ^ a ^ (Integer.highestOneBit(p) ^ p));
    int z = y - ((y + w) * 15 - ((x | x) ^ x & 0x135));
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2^31. Adding a low byte
    // plus 1 makes both operands at least 1, so the loop below never divides by zero.
    long u = Math.abs((long) a) + (x & 0xff) + 1L;
    long v = Math.abs((long) b) + (z & 0xff) + 1L;
    // Euclid's algorithm leaves the greatest common divisor in u. Example: u=8, v=12 goes 8%12=8
    // to (12, 8), 12%8=4 to (8, 4), then 8%4=0 to (4, 0), giving 4.
    while (v != 0) {
      long t = u % v;
      u = v;
      v = t;
    }
    // The int mix is sign-extended to long before the xor, so a negative mix flips the upper 32
    // bits of the gcd.
    return u ^ (x ^ Integer.rotateLeft(z, 8) + w);
  }

  /** Mixes bytes using key and seed. */
  public byte[] mixBytesWithKey(byte[] data, int key) {
    int h = Integer.reverseBytes(key ^ seed) ^ 0x3698e823;
    int s = 915990563;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      int b = data[i];
      int lh = (h | h) ^ h & 0x267 ^ Integer.rotateRight(s, h & 31);
      // Both entries are computed from h before the loop below changes h, so each round shifts by
      // a value fixed at the start of this byte.
      int[] w = { Integer.rotateRight(h, b & 31), h * b };
      for (int k = 0; k < 2; k++) {
        h -= (s ^ s) - (h >>> (w[k] & 31));
      }
      for (int k = 0; k < 1; k++) {
        if (lh + lh > lh) {
          lh += (Integer.reverse(h) ^ h) - (lh - lh);
        } else {
          h += Integer.rotateLeft(s, lh & 31) + ((lh | h) ^ lh & 0x3ad);
        }
      }
      // s is rebuilt from the current byte's bit count and h, so each byte restarts s from the
      // running h.
      s = Integer.bitCount(b) ^ h;
      int folded = s - b;
      // As in mixBytes, only the low 8 bits of the mixed int survive the cast.
      out[i] = (byte) (Integer.rotateLeft(s, 17) + h ^ lh - (h * s - lh * lh) - (folded + folded));
    }
    return out;
  }

  /** Expands longs deterministically from count. */
  public List<Long> expandLongs(int count) {
    int x = seed ^ count;
    int q = 915991147;
    int z = Integer.reverse(x) ^ 0x3698ea6b;
    List<Long> out = new ArrayList<>();
    // Clamped to 0..64, and count also seeds x, as in generateLongs.
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      // idx counts down, so the first element rotates x by n-1 and the last by 0.
      int idx = n - 1 - i;
      for (int k = 0; k < 1; k++) {
        x = x + (x + q) ^ z + k;
      }
      for (int k = 0; k < 3; k++) {
        z = Integer.rotateLeft(q, x & 31) ^ x - q;
      }
      int t = q + (z >> (seed & 31));
      z -= (z ^ t) + (seed + z);
      int u = Integer.rotateRight(x, idx & 31) ^ (t ^ z);
      q = t - (z - u + (Integer.reverseBytes(t) ^ z));
      x = u - (z + u);
      // Upper half holds the mixed value and lower half holds q as unsigned 32 bits.
      out.add((long) (Integer.rotateLeft(q, 2) - z ^ x) << 32 ^ q & 0xffffffffL);
    }
    return out;
  }

  /** Hashes an array of longs, scanning it backwards. */
  public long hashLongArray(long[] arr) {
    int h = seed;
    int q = 915990363;
    int l = Integer.bitCount(h) ^ 0x3698e75b;
    // At most 32 elements are read, and they are read from last to first, so reversing the array
    // generally changes the hash.
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[n - 1 - i];
      // Folds 64 bits into 32 by xoring the halves. Example: 0x0000000100000002 gives 1 ^ 2 = 3 in
      // the low word.
      int lo = (int) (v ^ (v >>> 32));
      int t = h + (l ^ h ^ ((q | lo) ^ q & 0x19d));
      int u = ((q | t) ^ t & 0x36a) - (l + seed);
      l += (t >>> (seed & 31)) - (l + lo);
      q = u ^ t * u;
      h = t ^ (lo ^ t) + (l << (l & 31));
    }
    // Packed as in hashMatrix: mixed value on top, q masked below.
    return (long) (Integer.rotateLeft(q, 11) ^ h ^ l) << 32 ^ q & 0xffffffffL;
  }

  /** Partitions string by parity mix. */
  public String[] splitByParity(String s) {
    int h = seed;
    int q = 915990241;
    int l = Integer.reverseBytes(h) ^ 0x3698e6e1;
    s = (s == null) ? "" : s;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int u = l + (q >>> (seed & 31) ^ (Integer.reverse(q) ^ h));
      // Compares a rotation of the state against the character code itself, so the branch taken
      // depends directly on each character.
      if (Integer.rotateRight(u, h & 31) <= ch) {
        int w = u + Integer.rotateLeft(h, u & 31);
        u = w + (w + h);
      } else {
        h += seed + h - (u - ch);
      }
      int t = u - (h + u - (q + ch) * 951);
      q = Integer.rotateRight(h, q & 31);
      l = (t ^ Integer.lowestOneBit(h)) - (h ^ h);

      sb.append(ch);

      // Only the lowest bit decides a cut, so on each character the boundary condition depends on
      // a single bit.
      boolean boundary = ((Integer.rotateLeft(q, 19) - l ^ h) & 1) == 0;
      if (boundary) {
        out.add(sb.toString());
        sb.setLength(0);
      }
    }
    // Adds the trailing characters after the last cut; an empty or null input gives an empty
    // array.
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /** Splits a string at mixed bit boundaries. */
  public List<String> splitByMask(String s) {
    int h = seed;
    int q = 915990372;
    int l = Integer.bitCount(h) ^ 0x3698e764;
    s = (s == null) ? "" : s;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      // Both shift sources are computed from h and l before the loop starts changing l.
      int[] shifts = { (h + l) * 69, l - seed };
      for (int k = 0; k < 2; k++) {
        l ^= (shifts[k] + l) * 309;
      }
      int t = q * l ^ Integer.rotateLeft(q, l & 31);
      int u = h ^ Integer.rotateLeft(l, t & 31) - t * t;
      int w = t + (u - ch ^ ((l | t) ^ l & 0x341));
      q = w - (w - seed ^ Integer.rotateRight(u, w & 31));
      h = u - (seed ^ q);
      sb.append(ch);
      // Tests only bit 2 (value 4) of the mixed value; the chunk closes when that bit is clear.
      boolean boundary = ((Integer.rotateLeft(q, 19) + l ^ h) & 4) == 0;
      if (boundary) {
        out.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out;
  }

  /** Scales doubles deterministically. */
  public double[] scaleDoubles(double[] arr) {
    int h = seed;
    int q = 915990732;
    int l = Integer.reverseBytes(h) ^ 0x3698e8cc;
    // The output array has the same length as the processed input, at most 32.
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      long bits = Double.doubleToLongBits(arr[i]);
      // Takes the low 32 bits of the IEEE 754 encoding. For 1.0 they are all zero, so only the
      // state, not the value's bits, drives that element's shift amounts.
      int s = (int) bits;
      for (int k = 0; k < 2; k++) {
        if (q - l < h) {
          h = (q | l) ^ q & 0x272;
        } else {
          h = l + l - (l - k);
        }
      }
      int t = l - ((q | q) ^ q & 0xb ^ l + h);
      int u = t - (t * q + (t >>> (s & 31)));
      q += u - s;

      // The masked selector is always 0..3, so one of the four numbered cases always runs.
      switch ((q ^ seed) & 3) {
        case 0:
          u -= (h + h) * 309;
          break;
        case 1:
          h ^= q ^ h;
          break;
        case 2:
          u = Integer.rotateRight(q, u & 31);
          u -= h >>> (q & 31);
          break;
        case 3:
          h += Integer.rotateLeft(u, seed & 31);
          break;
        default:
          q = h - q;
      }
      l = u + (Integer.highestOneBit(s) ^ q);
      // The multiplier is 1..128 and the divisor is at least 1. Example: masked value 127 with l =
      // -3 turns 2.0 into 2.0 * 128 / 4 = 64.0. NaN and infinities keep their kind and zero stays
      // zero.
      out[i] = arr[i] * (((Integer.rotateLeft(q, 30) + l ^ h) & 0x7f) + 1.0) / (Math.abs((double) l) + 1.0);
    }
    return out;
  }

  /**
   * Mixes one int with seed through a single branch and returns a rotated combination. The result
   * depends only on x and seed.
   */
  public int mixInt(int x) {
    int h = seed ^ x;
    int l = Integer.bitCount(h) ^ 0x3698e71d;
    int t = 0x3698e71d ^ (l ^ l) - ((seed | 0x3698e71d) ^ 0x110);
    int q = t - t * x;
    int u = h - (h ^ h);
    for (int i = 0; i < 1; i++) {
      if ((u + q) * 531 <= q) {
        q += l - l;
      } else {
        l ^= Integer.reverseBytes(l) ^ l;
      }
    }
    int w = l ^ q - x;
    // Rotation and shift distances are masked to 0..31, matching how Java itself reduces them.
    return Integer.rotateLeft(q + (Integer.rotateRight(u, x & 31) ^ q >>> (w & 31)), 12) + w ^ u;
  }

  /** Mixes two ints into one. */
  public int mixTwoInts(int a, int b) {
    // The xor start is symmetric in a and b, but a alone supplies the rotation distance and the
    // final subtraction, so argument order matters.
    int h = b ^ a ^ seed;
    int t = 915991040;
    int l = Integer.reverseBytes(h) ^ 0x3698ea00;
    // Compares the fixed starting t with the mixed start state h, choosing between rotating l into
    // h and adjusting l alone.
    if (t > h) {
      int u = seed ^ h;
      int sh = a & 31;
      t = t - (u ^ Integer.rotateRight(h, sh));
      h ^= Integer.rotateRight(l, sh) + Integer.rotateLeft(l, h & 31);
    } else {
      l -= (h + t) * 791 ^ 0x3698ea00;
    }
    int u = h + (Integer.reverseBytes(t) ^ h);
    int w = t ^ u - l + (seed + t) * 423;
    return u ^ Integer.rotateLeft(w, 2) - (a + l - l * w);
  }

  /** Mixes long array by 32-bit folding. */
  public long mixLongArray(long[] arr) {
    int h = seed;
    int q = 915990879;
    int l = Integer.reverseBytes(h) ^ 0x3698e95f;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[n - 1 - i];
      // Same 64-to-32 fold as hashLongArray, with elements read from last to first.
      int lo = (int) (v ^ (v >>> 32));
      int p = q * l;
      h = (q + l) * 387 + p - p;
      int t = seed ^ l ^ q;
      // The threshold test on t - lo picks one of two formulas for q, so each folded element
      // affects the branch taken.
      q = t - lo >= 15 ? t + ((t | h) ^ t & 0xc3) : t - ((Integer.bitCount(lo) ^ t) + (t - l));
      // Four rounds reuse the same lo. After the loop, l equals seed ^ h for the final h.
      for (int k = 0; k < 4; k++) {
        h += q + q - (h + lo) * 887;
        l = seed ^ h;
      }
    }
    // Packs the mixed int above q masked to unsigned.
    return (long) (Integer.rotateLeft(q, 2) + l ^ h) << 32 ^ q & 0xffffffffL;
  }

  /** Encodes byte array with key. */
  public byte[] mixBytesKeyed(byte[] data, int k) {
    int h = k ^ seed;
    int q = 915990260;
    int l = Integer.reverseBytes(h) ^ 0x3698e6f4;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      int b = data[i];
      // Only when the two low bits of this combination are zero is l perturbed before the byte is
      // mixed in.
      if ((((h | (h ^ l) + (q + seed)) ^ h & 0x239) & 3) == 0) {
        l -= l >> (l & 31) ^ ((l | l) ^ l & 0x395);
      }
      int t = (h ^ l) - (seed + h);
      int u = Integer.highestOneBit(l) ^ h;
      int w = b + l;
      int z = t - (u - w * 361);
      q = z - (w * 789 + (z + z) * 403);
      // The cast keeps the low byte; q carries each byte forward into the next round.
      out[i] = (byte) (Integer.rotateLeft(q, 11) + l ^ h);
    }
    return out;
  }

  /** Prefixes each key and appends a mixed hex suffix. */
  public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
    int h = seed;
    int q = 915990727;
    int l = Integer.reverseBytes(h) ^ 0x3698e8c7;
    // A LinkedHashMap keeps output entries in the iteration order of the input map.
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null)
      return out;
    // A null map returns an empty map, and a null prefix is treated as empty.
    prefix = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf turns a null key into the text "null"; the value is converted the same way
      // below.
      String k0 = String.valueOf(e.getKey());
      int d = q + q;
      // The state is advanced without reading the key or value, so the suffix sequence depends
      // only on seed and entry position.
      h = h - (q >>> (h & 31)) + (d * 615 - (l ^ q));
      for (int i = 0; i < 4; i++) {
        int t = h + (Integer.rotateLeft(h, q & 31) - (l - seed));
        h = t ^ t - l;
      }
      q ^= d * 565 ^ ((q | l) ^ q & 0x27b);
      // Output key is prefix, original key, then the lowercase hex of the mixed int. An equal
      // output key replaces the earlier entry.
      out.put(prefix + k0 +
          Integer.toHexString(Integer.rotateLeft(q, 27) - l ^ h),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Mixes one int with seed, taking one of two setup paths depending on how x compares with a
   * fixed threshold.
   */
  public int mixSingle(int x) {
    int l = Integer.reverse(seed ^ x) ^ 0x3698e9f2;
    int q = 915991026;
    int h;
    // Inputs above the threshold build q and h from a left shift of l by the low five bits of x;
    // all others use the xor form below.
    if (x > 2052379016) {
      q = 0x3698e9f2 ^ (Integer.rotateLeft(l, 4) ^ (seed ^ 0x6d31d3e4));
      h = 1831982052 + (l << (x & 31));
    } else {
      h = 0x6d31d3e4 ^ x ^ (Integer.highestOneBit(l) ^ 0x3698e9f2);
    }
    for (int i = 0; i < 3; i++) {
      // h ^ h ^ x equals x, so after the first round h holds x itself, and q accumulates three
      // rounds against it.
      h ^= h ^ x;
      q -= (l + l) * 463 - (h - seed);
    }
    int t = ((h | h) ^ h & 0xc7) - (h >> (h & 31));
    int u = q - (t + l);
    int w = l + (u << (l & 31));
    return t ^ Integer.rotateLeft(u - ((w | u) ^ w & 9), 15) ^ w;
  }

  /** Hashes long array by xor of halves. */
  public long hashLongsAlt(long[] arr) {
    int h = seed;
    int q = 915991073;
    int l = Integer.bitCount(h) ^ 0x3698ea21;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long w = arr[i];
      // Folds each long by xoring its halves; elements are read in order.
      int v = (int) (w ^ (w >>> 32));
      Integer.rotateLeft(q, l & 31);
      q = h >> (h & 31);
      // The two low bits of l * h choose the update; selectors 2 and 3 both double q.
      switch (l * h & 3) {
        case 0:
          h ^= seed ^ l ^ (h + h) * 547;
          break;
        case 1:
          q = (l + v) * 823 + ((seed | h) ^ h & 0x36f);
          break;
        default:
          q += q;
      }
      h += q * l;
      l ^= (q | l) ^ q & 0x41;
      // Both entries are taken from l and q before the loop below rewrites q.
      int[] t = { Integer.rotateLeft(l, v & 31), q >>> (q & 31) };
      for (int k = 0; k < 2; k++) {
        q = seed * l - (q + t[k]);
      }
    }
    // Packed as in hashMatrix, with q's unsigned bits in the low half.
    return (long) (Integer.rotateLeft(q, 27) ^ h ^ l) << 32 ^ q & 0xffffffffL;
  }

  /** Hashes string to int from seed. */
  public int hashString(String s, int h0) {
    // h0 and seed combine by xor into the start state; the character loop then mixes each reversed
    // character into q.
    int h = h0 ^ seed;
    int q = 915991041;
    int l = Integer.bitCount(h) ^ 0x3698ea01;
    s = (s == null) ? "" : s;
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      // Walks the first 64 characters from last to first.
      char ch = s.charAt(n - 1 - i);
      int t = q ^ (Integer.rotateRight(q, h & 31) ^ h >>> (ch & 31));
      h ^= (h | l) ^ h & 0x26d ^ seed + l;
      int u = t + (Integer.reverseBytes(l) ^ t);
      q = u + ((ch | h) ^ h & 0x1e4 ^ ((u | u) ^ u & 0xb3));
      int j = 2;
      // Runs exactly twice, with j taking the values 1 then 0 inside the body.
      while (j-- > 0) {
        h -= (h + h) * 345;
        l += Integer.reverseBytes(h) ^ h ^ h + j;
      }
      l -= q - h + (l + q) * 637;
    }
    return Integer.rotateLeft(q, 7) - l ^ h;
  }

  /** Encodes string to printable ASCII. */
  public String encodeChars(String s) {
    int k = seed;
    int h = 0x3698e763 ^ Integer.reverseBytes(k);
    s = (s == null) ? "" : s;
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      // t is computed only from seed and k, and k never changes here, so t is the same for every
      // character.
      int t = seed + k ^ k << (seed & 31);
      for (int p = 2; p > 0; p--) {
        h = h + (h >> (t & 31)) ^ (seed + k) * 417 - (Integer.lowestOneBit(p) ^ k);
      }
      h ^= Integer.rotateLeft(h, ch & 31) ^ h * k;
      // Masking to six bits and adding 32 maps each character to the range 32..95: 0 gives a space
      // and 63 gives an underscore. The output length equals the input length, capped at 64.
      sb.append((char) (((Integer.rotateLeft(t, 10) - h ^ k) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /** Mixes ints into a running xor of packed longs. */
  public long[] toLongArray(int[] arr) {
    int h = seed;
    int q = 915990713;
    int l = Integer.reverseBytes(h) ^ 0x3698e8b9;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    // acc accumulates the xor of every packed value so far, so out[i] ^ out[i-1] recovers the i-th
    // packed value. With packed p0 and p1, out is [p0, p0 ^ p1].
    long acc = 0;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = h + (h + l);
      int u = q ^ ((l | t) ^ l & 0x113) + Integer.rotateLeft(l, seed & 31);
      for (int j = 0; j < 2; j++) {
        t -= (t | u) ^ t & 0x35f;
        l ^= t + t + (l - u);
      }
      for (int j = 0; j < 3; j++) {
        if (Integer.rotateLeft(t, u & 31) != u) {
          t += Integer.rotateRight(t, seed & 31);
        } else {
          l += (t + t) * 613 + (u & 0x21e ^ (u | l));
        }
      }
      h = t ^ Integer.lowestOneBit(seed);
      // v, the input element, enters only here through q, which then feeds the next element's
      // state and this element's packed value.
      q = u - ((u | v) ^ u & 0x282);
      acc ^= (long) (Integer.rotateLeft(q, 11) + l ^ h) << 32 ^ q & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /** Maps keys to hashed variants. */
  public Map<String, String> prefixMapKeysHashed(Map<String, String> in, String prefix) {
    int h = seed;
    int q = 915990785;
    int l = Integer.reverseBytes(h) ^ 0x3698e901;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null)
      return out;
    prefix = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String key = String.valueOf(e.getKey());
      // The key's hashCode is mixed into t and l, so unlike prefixMapKeys the suffix depends on
      // key text as well as position.
      int kh = key.hashCode();
      int t = h - (q * l ^ q + kh);
      for (int i = 0; i < 4; i++) {
        q ^= Integer.rotateRight(t, l & 31);
      }
      int u = l ^ (Integer.reverseBytes(l) ^ l);
      q ^= (t + q) * 891 - (Integer.reverseBytes(t) ^ q);
      l = u ^ (kh * q ^ t * u);
      h = t - ((l + t) * 721 + (q - l));
      // Key format is prefix, key, hex suffix; a colliding output key overwrites the earlier
      // entry.
      out.put(
          prefix + key + Integer.toHexString(Integer.rotateLeft(q, 31) - l ^ h),
          String.valueOf(
              e.getValue()));
    }
    return out;
  }

  /** Generates a small histogram array (size 13) by hash buckets. */
  public int[] histogram(String s) {
    int h = seed;
    int q = 915990207;
    int l = Integer.reverse(h) ^ 0x3698e6bf;
    s = (s == null) ? "" : s;
    int n = Math.min(s.length(), 64);
    // Thirteen buckets; a null or empty string returns all zeros.
    int[] hist = new int[13];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = h + (Integer.rotateRight(q, seed & 31) ^ h + q);
      for (int k = 0; k < 2; k++) {
        q -= l * ch;
        t += q << (seed & 31);
      }
      int u = t ^ q * seed;
      h = u - (Integer.rotateRight(l, seed & 31) - Integer.rotateLeft(u, ch & 31));
      l = (l ^ Integer.reverse(l) ^ (h ^ h)) + Integer.rotateLeft(h, seed & 31);
      // The sign-bit mask keeps the index non-negative before % 13. Example: -1 masks to
      // 2147483647, and 2147483647 % 13 = 10, whereas -1 % 13 would be -1 and out of bounds. Each
      // character adds a weight of 1..4.
      hist[((Integer.rotateLeft(q, 15) ^ h ^ l) & 0x7fffffff) % 13] += (l & 3) + 1;
    }
    return hist;
  }

  /** Splits the reversed string into segments at mixed bit boundaries. */
  public List<String> splitAtBits(String s) {
    int h = seed;
    int q = 915990923;
    int l = Integer.reverse(h) ^ 0x3698e98b;
    s = (s == null) ? "" : s;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Characters are taken from the end of the 64-character prefix toward its start.
      char ch = s.charAt(n - 1 - i);
      for (int k = 0; k < 4; k++) {
        int t = l - (h - seed);
        l = t + (q - t - seed * h);
      }
      l ^= q >>> (l & 31);
      int r = h - (h - h);
      h = r + ((r | l) ^ r & 0x39);
      for (int k = 2; k > 0; k--) {
        if (l << (h & 31) != k) {
          l += (h ^ ch) - (seed + h) * 45;
        } else {
          q += Integer.highestOneBit(h) ^ q ^ (Integer.reverse(l) ^ l);
        }
      }
      q -= q ^ h;
      cur.append(ch);
      // Bit 1 (value 2) of the mixed value decides the cut; the chunk closes when it is clear.
      boolean boundary = ((Integer.rotateLeft(q, 4) - l ^ h) & 2) == 0;
      if (boundary) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    // Adds the leftover characters, so the segments concatenate to the reversed prefix.
    if (cur.length() > 0)
      out.add(cur.toString());
    return out;
  }

  /** Counts trimmed strings tagged with a mixed suffix. */
  public Map<String, Integer> countStrings(String[] arr) {
    int h = seed;
    int q = 915990758;
    int l = Integer.bitCount(h) ^ 0x3698e8e6;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      // A null element uses hash code 0 and appears in the key as an empty string.
      int code = (s == null) ? 0 : s.hashCode();
      for (int j = 4; j > 0; j--) {
        h -= h ^ code;
        q ^= h + l ^ Integer.rotateRight(h, j & 31);
      }
      int t = (q ^ ((q | code) ^ q & 0x153) - (q ^ l)) + (seed ^ l);
      l += t >> (t & 31);
      q = t + ((h + t) * 673 - code * t);
      for (int j = 0; j < 3; j++) {
        h += Integer.reverseBytes(seed) ^ h;
        q ^= (q + j) * 147 - Integer.rotateLeft(l, seed & 31);
      }
      // The suffix is the hex of a 5-bit value, so it is "0" to "1f". The running state makes the
      // same trimmed text get different suffixes at different positions.
      String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(q, 3) ^ h ^ l) & 0x1f);
      Integer prev = m.get(key);
      // An identical key increments its count. First appearances set the map order.
      m.put(key, (prev == null) ? 1 : (prev + 1));
    }
    return m;
  }

  /** Mixes ints and selection-sorts them. */
  public int[] sortWithMix(int[] arr, boolean desc) {
    int l = Integer.reverseBytes(seed) ^ 0x3698e6d8;
    int q = 915990232;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    // Capped at 32 values; the outputs are mixed values derived from the inputs, not the inputs
    // themselves.
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = q ^ q;
      int c = t + (Integer.bitCount(v) ^ q ^ ((t | l) ^ t & 0x23a));
      q += Integer.rotateLeft(q, c & 31) ^ (c ^ c);
      for (int k = 0; k < 2; k++) {
        int w = l ^ l * q;
        l = w - (w >>> (w & 31));
      }
      out[i] = Integer.rotateLeft(q, 4) - l ^ c;
    }
    // Selection sort: each pass finds the smallest (or largest when desc) remaining value and
    // swaps it into place, at most 32 by 32 comparisons.
    for (int i = 0; i < n; i++) {
      int m = i;
      for (int j = i + 1; j < n; j++) {
        if (desc) {
          if (out[j] > out[m])
            m = j;
        } else {
          if (out[j] < out[m])
            m = j;
        }
      }
      int t = out[i];
      out[i] = out[m];
      out[m] = t;
    }
    return out;
  }

  /** Calls Hasher mixInt and mixes with local math. */
  public int mixWithHelper(int x) {
    // A new Hasher is created per call, and its mixInt result is the base that every following
    // step mixes with seed.
    int base = new Hasher().mixInt(x);
    int h = seed ^ base;
    int q = 915991122;
    int l = Integer.bitCount(h) ^ 0x3698ea52 ^ (q >> (seed & 31) ^ Integer.rotateRight(h, h & 31))
        ^ Integer.reverseBytes(seed);
    // The two low bits choose one update, so exactly one of the four arms runs.
    switch ((Integer.reverse(q) ^ l) & 3) {
      case 0:
        h ^= Integer.rotateLeft(l, base & 31) + (base + q);
        break;
      case 1:
        l += base + l;
        break;
      case 2: {
        int d = h + h;
        l = d - d * 927;
        break;
      }
      default:
        q = q + (Integer.reverseBytes(q) ^ h);
    }
    // Four rounds with i from 3 down to 0; the test compares a masked mix of q and l with the
    // round number.
    for (int i = 3; i >= 0; i--) {
      if (((q | l) ^ q & 0x7b) == i) {
        q += (seed ^ q) - (l + h);
      } else {
        l ^= (Integer.highestOneBit(seed) ^ l) + (Integer.highestOneBit(q) ^ h);
      }
    }
    int t = h + h ^ h;
    return t ^ Integer.rotateLeft((Integer.reverse(t) ^ t) - (q & 0x101 ^ (q | l)), 7) - l;
  }

  /** Finds the last index whose mixed value equals the key; returns -1 otherwise. */
  public int indexOfMatch(int[] arr, int k) {
    int h = seed ^ k;
    int l = 915990975;
    int q = Integer.reverseBytes(h) ^ 0x3698e9bf;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    // Stays -1 unless a match is found. The loop does not stop on a match, so a later match
    // overwrites an earlier one.
    int idx = -1;
    for (int i = 0; i < n; i++) {
      // The array element enters the state here, and h, seeded from k, carries earlier elements
      // forward.
      int t = q - ((h + h) * 241 + (l - arr[i]));
      int u = l ^ h - seed;
      l = u - (t * t ^ h - u);
      for (int j = 0; j < 2; j++) {
        if (t - j >= 9) {
          l += h - h;
        } else {
          t = ((h | l) ^ h & 0x2a3) + (h - t);
        }
      }
      q = t + t;
      h += h * l ^ h >>> (seed & 31);
      // Compares the mixed value with k itself, the same key that seeded h.
      if ((Integer.rotateLeft(l, 12) + q ^ h) == k) {
        idx = i;
      }
    }
    return idx;
  }

  /** Finds last index where mixed equals key; returns -1 otherwise. */
  public int lastIndexOfMatch(int[] arr, int k) {
    int h = seed ^ k;
    int q = 915990275;
    int l = Integer.reverse(h) ^ 0x3698e703;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    // Same last-match rule as indexOfMatch: -1 for null, empty or no match.
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = q - ((q + h) * 741 - (q - l));
      h ^= Integer.reverseBytes(seed) ^ l ^ (Integer.reverseBytes(l) ^ t);
      if (t - h <= 19) {
        t = Integer.rotateLeft(l, h & 31);
        l -= t * t;
      } else {
        h = l - h;
      }
      q = t ^ h - v ^ h - seed;
      l ^= q + q;
      // The key both seeds h and is the comparison target, so changing k changes every mixed value
      // as well as what counts as a match.
      if ((Integer.rotateLeft(q, 31) ^ h ^ l) == k) {
        idx = i;
      }
    }
    return idx;
  }

  /** Simple hash over an int. */
  public int mixHash(int x) {
    int h = seed ^ x;
    int l = Integer.reverse(h) ^ 0x3698e888;
    int q = 915990664;
    Integer.highestOneBit(l);
    // q is updated from h and l three times before x is mixed in through t.
    for (int i = 0; i < 3; i++) {
      q = q * seed + ((h | l) ^ h & 0x20f);
    }
    int t = (x | h) ^ h & 0x350 ^ h >> (l & 31) ^ l;
    int u = q * h - h * t;
    for (int i = 0; i < 3; i++) {
      h = (h ^ h - h) - (t * t - (seed ^ t));
    }
    int w = h + (u ^ t ^ (Integer.bitCount(u) ^ t));
    // The result combines t, w and a 16-bit rotation of w * w ^ u; all arithmetic wraps.
    return t - (seed ^ w) ^ (w ^ Integer.rotateLeft(w * w ^ u, 16));
  }

  /** Encodes a string to printable ASCII. */
  public String encodeString(String s) {
    int h = seed;
    Integer.bitCount(h);
    s = (s == null) ? "" : s;
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    int q = 915990268;

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      // t uses q from the previous character, so each output character depends on every earlier
      // one.
      int t = q * seed ^ h + h;
      q = h ^ ch;
      int l = t + q * q;
      for (int j = 0; j < 2; j++) {
        if ((Integer.lowestOneBit(q) ^ l) < q) {
          q ^= l >> (l & 31);
        } else {
          l ^= q - q - Integer.rotateLeft(q, q & 31);
        }
      }
      for (int j = 0; j < 2; j++) {
        h += q >> (q & 31);
      }
      // Like encodeChars, masking to six bits plus 32 keeps every output character in 32..95.
      sb.append((char) (((h ^ Integer.rotateLeft(q, 23) + (l + ((q + ch) * 473 - (h - ch)))) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /** Counts string occurrences while mixing signature. */
  public Map<String, Integer> countTrimmed(String[] arr) {
    int h = seed;
    int q = 915990538;
    int l = Integer.bitCount(h) ^ 0x3698e80a;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      // Null elements hash to 0 and appear as an empty string in the key.
      int code = (s == null) ? 0 : s.hashCode();
      for (int j = 2; j > 0; j--) {
        if (Integer.rotateLeft(l, j & 31) > j) {
          l ^= (q + q) * 581 - Integer.rotateRight(h, q & 31);
        } else {
          h ^= (h | j) ^ h & 0x4c;
        }
      }
      // The masked selector is 0..3; selectors 2 and 3 leave the state unchanged.
      switch ((Integer.lowestOneBit(h) ^ l) & 3) {
        case 0:
          h = (h + q) * 637 - (l ^ Integer.lowestOneBit(code));
          break;
        case 1:
          q += Integer.rotateRight(l, l & 31);
          break;
        case 2:
          Integer.highestOneBit(code);
          break;
        default:
          break;
      }
      l = (Integer.rotateRight(q, code & 31) ^ q + code + (code + h)) - (q - q - h * h);

      // Suffix is a 0..1f hex tag from the running state, so equal trimmed strings can still be
      // counted under different keys.
      String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(q, 20) - l ^ h) & 0x1f);
      Integer prev = m.get(key);
      m.put(key, (prev == null) ? 1 : (prev + 1));
    }
    return m;
  }

  /** Splits the reversed string at the parity of a mixed value. */
  public List<String> splitChunksAlt(String s) {
    int h = seed;
    int q = 915990228;
    int l = Integer.bitCount(h) ^ 0x3698e6d4;
    s = (s == null) ? "" : s;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Reads the 64-character prefix backwards, like splitChunks.
      char ch = s.charAt(n - 1 - i);
      int t = h - (q >> (l & 31));
      int u;
      if ((q + q) * 897 > ch) {
        l += q + ch ^ (Integer.lowestOneBit(q) ^ l);
        t = Integer.lowestOneBit(ch) ^ q;
        u = (l | q) ^ l & 0xea;
      } else {
        u = l - ch - (l ^ t);
      }
      int vv = t ^ u;
      l ^= vv ^ vv;
      h = vv - ch;
      for (int j = 2; j >= 0; j--) {
        if ((l + l) * 283 >= h) {
          h += (l << (ch & 31)) + (Integer.lowestOneBit(h) ^ h);
        } else {
          q += (Integer.bitCount(j) ^ q) - (l ^ j);
        }
      }
      sb.append(ch);
      // The cut depends on the lowest bit of the mixed value after the character is appended.
      boolean boundary = ((Integer.rotateLeft(q, 15) ^ h ^ l) & 1) == 0;
      if (boundary) {
        out.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0)
      out.add(sb.toString());
    return out;
  }

  /** Hashes a reversed string with a key. */
  public int hashStringKeyed(String s, int key) {
    int h = key ^ seed;
    int l = 915990463;
    int q = Integer.reverseBytes(h) ^ 0x3698e7bf;
    s = (s == null) ? "" : s;
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      // Reverse walk, so "ab" and "ba" start their rounds differently.
      char ch = s.charAt(n - 1 - i);
      int t = h - (q - h - (l >> (h & 31)));
      q -= Integer.highestOneBit(t) ^ t ^ ((t | ch) ^ t & 0x34e);
      if (l << (t & 31) == 20) {
        l += l >>> (seed & 31);
        q -= t - q + t * t;
      } else {
        t = q * ch;
      }
      l ^= t - ch - (q >>> (t & 31));
      h = t - (q ^ t);
    }
    // Empty or null input returns the mixed start state, since the loop never runs.
    return Integer.rotateLeft(l, 13) ^ h ^ q;
  }

  /** Folds a long array into a packed long. */
  public long hashLongsKeyed(long[] arr) {
    int h = seed;
    int q = 915991087;
    int l = Integer.reverse(h) ^ 0x3698ea2f;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[i];
      // Each long is folded by xoring its halves into lo before mixing.
      int lo = (int) (v ^ (v >>> 32));
      int t = q - (l - q);
      h ^= l >>> (h & 31) ^ (seed ^ t);
      for (int j = 4; j > 0; j--) {
        l = t - h;
        h ^= h ^ j;
      }
      // The second entry is zero, so its lowest-one-bit is zero and the second round mixes only l
      // with h.
      int[] w = { lo + t, l - l };
      for (int j = 0; j < 2; j++) {
        l ^= l * l ^ (Integer.lowestOneBit(w[j]) ^ h);
      }
      // q carries this element into the next round's t.
      q = t - (h - h + Integer.rotateRight(h, h & 31));
    }
    return (long) (Integer.rotateLeft(q, 30) ^ h ^ l) << 32 ^ q & 0xffffffffL;
  }

  /** Finds the last index whose mixed value equals the key; returns -1 otherwise. */
  public int indexOfMatchAlt(int[] arr, int k) {
    int h = seed ^ k;
    int q = 915991028;
    int l = Integer.bitCount(h) ^ 0x3698e9f4;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    // Keeps the last matching index; -1 when nothing matches.
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = q - (((seed | q) ^ q & 0x26a) + (l + l));
      int u = t ^ l + t;
      for (int j = 0; j < 4; j++) {
        l += (h >> (h & 31)) + (u - l);
        u ^= Integer.rotateLeft(l, u & 31);
      }
      for (int j = 0; j < 3; j++) {
        u ^= (u | h) ^ u & 0x1b8;
        h ^= l;
      }
      h = (l >> (seed & 31)) - ((seed | l) ^ l & 0x388);
      l += u * h;
      // The element enters only here, byte-reversed, and q then decides the match.
      q = (Integer.reverseBytes(v) ^ l) + (h + l) * 491;
      if ((Integer.rotateLeft(q, 21) ^ h ^ l) == k) {
        idx = i;
      }
    }
    return idx;
  }

  /** Mixes a single int with rotations. */
  public int mixIntAlt(int x) {
    int h = seed ^ x;
    int l = Integer.reverse(h) ^ 0x3698e934;
    int r = Integer.rotateRight(h, 20);
    int sh = x & 31;
    // The fixed base is adjusted by a rotation of h and a rotation of the base by x's low five
    // bits.
    int q = 915990836 - (r - Integer.rotateRight(915990836, sh));
    int t = q + (q - x - (Integer.lowestOneBit(q) ^ q));
    // Four rounds fold l with the round index; l is not read afterwards by the return.
    for (int i = 0; i < 4; i++) {
      l = l + (Integer.rotateLeft(l, l & 31) ^ (h ^ x)) + (t * h + (h + i));
    }
    int u = t - seed - (h << sh);
    int w = h ^ u - u;
    return w ^ Integer.rotateLeft(t - (((w | t) ^ w & 0x358) - ((w | w) ^ w & 0x362)), 25) - u;
  }

  /** Computes a euclid-like hash of two ints. */
  public long euclidHashAlt(int a, int b) {
    int h = a ^ b ^ seed;
    int q = 915990255;
    int l = Integer.reverse(h) ^ 0x3698e6ef;
    int t = h - (h - seed);
    int u = t - (l + t - (t - seed));
    for (int c = 2; c > 0; c--) {
      if ((u + c) * 637 >= q) {
        l = (q | u) ^ q & 0x37b;
      } else {
        q ^= (u + l) * 947;
      }
    }
    int w = q - (((l | q) ^ l & 0x243) - (l - u));
    // Both operands are at least 1, and widening to long avoids overflow on Integer.MIN_VALUE, so
    // the gcd loop terminates with a positive result.
    long x = Math.abs((long) a) + (u & 0xff) + 1L;
    long y = Math.abs((long) b) + (w & 0xff) + 1L;
    while (y != 0) {
      long r = x % y;
      x = y;
      y = r;
    }
    // The int mix is sign-extended before the xor, as in euclidHash.
    return x ^ (u ^ Integer.rotateLeft(w, 30) + l);
  }

  /** Mixes a single int with shifts. */
  public int mixSingleAlt(int x) {
    int h = seed ^ x;
    int l = (Integer.reverseBytes(h) ^ 0x3698e8e2) - (Integer.highestOneBit(h) ^ 0x3698e8e2 ^ h - 915990754);
    // Arithmetic right shift of the positive constant by l's low five bits, giving a value between
    // 0 and that constant.
    int q = 915990754 >> (l & 31);
    int t = l + (h + h) * 297;
    int u;
    if ((q ^ seed) <= h) {
      u = h + (h - t + Integer.rotateRight(h, q & 31));
      q -= t - t;
    } else {
      u = h ^ (t << (t & 31)) - (t - seed);
    }
    int w = u - x * q;
    int z = Integer.rotateLeft(q, w & 31) ^ w;
    return z ^ Integer.rotateLeft(q, 4) + ((q + q) * 867 ^ (z ^ z));
  }

  /** Counts trimmed strings tagged with a mixed suffix. */
  public Map<String, Integer> countStringsAlt(String[] arr) {
    int h = seed;
    int q = 915991122;
    int l = Integer.reverseBytes(h) ^ 0x3698ea52;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      // Null elements contribute hash code 0 and an empty trimmed string.
      int code = (s == null) ? 0 : s.hashCode();
      h ^= q ^ q;
      int t = q ^ ((l | code) ^ l & 0x6e);
      int u = t ^ (t ^ t) - (t + l) * 975;
      int w = l - ((Integer.reverse(u) ^ u) - Integer.rotateRight(h, code & 31));
      l = w + (((h | w) ^ h & 0x3b9) + Integer.rotateRight(w, u & 31));
      if (u + u < l) {
        h ^= u ^ l;
        q = (h + h) * 123;
      } else {
        q = u - ((seed ^ h) + (u ^ u));
      }
      // Two rounds multiply h by q, so a zero q clears h.
      for (int j = 2; j > 0; j--) {
        h *= q;
        q += Integer.rotateLeft(l, j & 31) - (Integer.lowestOneBit(j) ^ l);
      }
      // The key is the trimmed text plus a 0..1f hex tag; equal keys share a count.
      String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(q, 4) ^ h ^ l) & 0x1f);
      Integer prev = m.get(key);
      m.put(key, (prev == null) ? 1 : (prev + 1));
    }
    return m;
  }

  /** Scales doubles deterministically. */
  public double[] scaleDoublesAlt(double[] arr) {
    int h = seed;
    int q = 915990639;
    int l = Integer.bitCount(h) ^ 0x3698e86f;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low five bits of the double's raw encoding are used, as a rotation distance.
      int t = q + Integer.rotateLeft(l, (int) Double.doubleToLongBits(arr[i]) & 31);
      l += h - l + (t ^ l);
      for (int k = 0; k < 2; k++) {
        if (Integer.rotateRight(t, l & 31) <= 4) {
          l = t + h + ((h | h) ^ h & 0x2f3);
        } else {
          l ^= h;
        }
      }
      h -= l * t ^ l + l;
      q = t ^ l - t;
      // Same scaling rule as scaleDoubles: a factor of 1..128 over a divisor of at least 1.
      out[i] = arr[i] * (((Integer.rotateLeft(q, 21) + l ^ h) & 0x7f) + 1.0) / (Math.abs((double) l) + 1.0);
    }
    return out;
  }

  /** Groups mixed ints into 13 buckets, scanning the array backwards. */
  public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
    int h = seed;
    int q = 915990278;
    int l = Integer.reverse(h) ^ 0x3698e706;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      // Elements are read from last to first, so the lists and bucket order follow that reversed
      // order.
      int v = arr[n - 1 - i];
      int t = l - (l + v) * 451;
      int u = t + (Integer.reverse(seed) ^ t ^ Integer.rotateLeft(h, v & 31));
      int w = u ^ u * u + (u + u) * 663;
      if (Integer.rotateLeft(w ^ ((q | w) ^ q & 0x1ac), q & 31) <= h) {
        q += q;
      }
      l = h - v;
      // The sign-bit mask keeps the bucket in 0..12, as in histogram.
      int bucket = ((Integer.rotateLeft(q, 20) + l ^ h) & 0x7fffffff) % 13;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        out.put(bucket, list);
      }
      // The stored value is v ^ l, where l = h - v, not the original element.
      list.add(v ^ l);
    }
    return out;
  }

  /** Hashes a 2D matrix into a packed long, scanning each row backwards. */
  public long hashMatrixAlt(int[][] m) {
    int h = seed;
    int z = 915990351;
    int x = Integer.bitCount(h) ^ 0x3698e74f;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      if (m[i] == null)
        continue;
      int cols = Math.min(m[i].length, 16);
      for (int j = 0; j < cols; j++) {
        // Each row is read right to left, and rows are visited top to bottom.
        int v = m[i][cols - 1 - j];
        int t;
        if (z >> (x & 31) == z) {
          t = z ^ (h >> (seed & 31) ^ ((x | v) ^ x & 0x34e));
        } else {
          t = z + (seed * h ^ x - z);
        }
        int u = h - ((h + v) * 413 ^ (Integer.bitCount(x) ^ t));
        int w = u + ((t | u) ^ u & 0xae ^ v * u);
        h = w - (w - seed - ((w | seed) ^ w & 0x1b6));
        int d = x - seed;
        z = d - (x + d);
      }
    }
    // Packed with the mixed value above z masked to unsigned.
    return (long) (Integer.rotateLeft(z, 4) - x ^ h) << 32 ^ z & 0xffffffffL;
  }

  /** Splits a string at mixed bit boundaries. */
  public String[] splitMasked(String s) {
    int h = seed;
    int q = 915990481;
    int l = Integer.reverseBytes(h) ^ 0x3698e7d1;
    s = (s == null) ? "" : s;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = h + ch;
      // The two low bits of t * 585 pick the update; selectors 2 and 3 share the default.
      switch (t * 585 & 3) {
        case 0:
          q += seed + l;
          break;
        case 1:
          l -= q * ch;
          break;
        default:
          q ^= l * ch + (h - ch);
      }
      int u = h - ((h >>> (l & 31)) + t * 653);
      h = u + (Integer.reverse(u) ^ u);
      l += h + l + q * q;
      sb.append(ch);
      // Bit 1 of the mixed value decides each cut, after the character is appended.
      boolean boundary = ((Integer.rotateLeft(q, 2) ^ h ^ l) & 2) == 0;
      if (boundary) {
        out.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0)
      out.add(sb.toString());
    // Returns the chunks as a new array; a null or empty input gives a zero-length array.
    return out.toArray(new String[out.size()]);
  }
}
