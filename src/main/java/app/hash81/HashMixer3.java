/*
 * Deterministically scrambles ints, strings, byte, int, long and double arrays, 2D int grids and
 * string maps into mixed ints, longs, printable strings, chunk lists, bucket counts and renamed
 * maps. Each method builds its starting state from the public seed field and fixed constants. It
 * then threads a few local int registers through per-element rounds, so equal seeds and inputs
 * always give equal outputs. Methods keep no state between calls beyond reading seed, so they can
 * be called in any order. Inputs are capped at 32 array elements, 64 characters or 16 by 16 grid
 * cells, and null references are handled as empty rather than rejected.
 */
package app.hash81;

import app.hash11.SeededHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over ints, strings, arrays and maps, all driven by {@link #seed}.
 */
public final class HashMixer3 {
  /**
   * Every method reads this as the root of its mixing state. It is public and mutable, so
   * reassigning it changes the result of every later call, and two instances agree only while
   * their seeds are equal.
   */
  public int seed = 457321;
  public final long salt;

  public HashMixer3() {
    salt = 274958986L;
  }

  /**
   * Combines two ints into one. The seed-xored pair is byte-reversed and given one conditional
   * round, then three rounds that either rebuild w from r and q or multiply r into itself. Java
   * precedence matters throughout: & binds before ^, and + binds before ^.
   */
  public int mixInts(int a, int b) {
    int v = b ^ a ^ seed;
    int reversed = Integer.reverseBytes(v);
    int u = 274959774;
    int w = reversed ^ 0x10638d9e;
    // Runs exactly once, with t = 1. The branch decides whether w absorbs a shift of itself by the
    // low five bits of a, or u takes a multiplicative step.
    for (int t = 1; t > 0; t--) {
      if (u - w < w) {
        w = w << (a & 0x1f) ^ (Integer.reverseBytes(v) ^ u);
      } else {
        u = (seed ^ u) - (u + w) * 907;
      }
    }
    // Parsed as v ^ ((v | w) ^ (v & 0x307)), because & binds tighter than ^.
    int q = v ^ ((v | w) ^ v & 0x307);
    // Parsed as u ^ (seed + w), because addition binds tighter than XOR.
    int r = u ^ seed + w;
    for (int t = 0; t < 3; t++) {
      // Compares the rotated w with the round counter 0, 1 or 2. The first branch runs only when
      // the rotation lands exactly on that small value; otherwise r is multiplied into itself.
      if (Integer.rotateLeft(w, w & 0x1f) == t) {
        w = r + q;
      } else {
        r ^= r * q;
      }
    }
    int s = (a + w) * 467 + (w + r) * 911 ^ w;
    // Reads as q ^ (rotateLeft(r, 2) + (s ^ (s - r))). All overflow wraps silently by Java int
    // rules.
    return q ^ Integer.rotateLeft(r, 2) + (s ^ s - r);
  }

  /**
   * Scrambles one int. seed ^ x is bit-reversed and folded with the byte-reversed seed into z. Two
   * low bits of a mix of z then pick one of four adjustments, and the resulting r and u feed the
   * final rotate.
   */
  public int scrambleInt(int x) {
    int y = seed ^ x;
    int reversed = Integer.reverse(y);
    int u = 274959572;
    int w = reversed ^ 0x10638cd4;
    int z = y + (((w | w) ^ w & 0x2d8) + (Integer.reverseBytes(seed) ^ 0x10638cd4));
    int p = z * 274959572;
    int o = z | z;
    int r = w + ((z & 0x1e9 ^ o) + p);
    // sel is masked to 0..3. For example, if (o ^ (z & 0x26a)) ends in binary 10, sel is 2 and
    // only u changes while r is kept.
    int sel = (o ^ z & 0x26a) & 3;
    switch (sel) {
      case 0:
        r ^= Integer.rotateRight(274959572, seed & 0x1f) ^ (Integer.reverseBytes(seed) ^ r);
        break;
      case 1:
        r += Integer.rotateLeft(r, seed & 0x1f) + p;
        break;
      case 2:
        u = 274959572 + (x + r);
        break;
      default:
        r += (seed + z) * 55 + (x + z) * 937;
        break;
    }
    // r << (r & 0x1f) uses only the low five bits of r as the count, so the shift stays within
    // 0..31.
    int q = u - (r << (r & 0x1f));
    return Integer.rotateLeft(q - (z ^ q), 9) - r ^ z;
  }

  /**
   * Produces one output byte per input byte for at most the first 32 bytes; a null array gives an
   * empty result. The key k starts as mask ^ seed and evolves with u and t per byte, so each
   * output byte depends on every earlier input byte as well as its own.
   */
  public byte[] scrambleBytes(byte[] data, int mask) {
    int k = mask ^ seed;
    int bits = Integer.bitCount(k);
    int u = 274959203;
    int t = bits ^ 0x10638b63;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      // data[i] is a signed byte, so stored values 128..255 enter the multiplication as -128..-1.
      int h = u + ((t << (u & 0x1f)) + data[i] * u);
      for (int r = 0; r < 4; r++) {
        // rotateRight(t, 0) always equals t, so round r = 0 always takes the first branch. Later
        // rounds take it only when t is unchanged by rotating r bits, as 0 and -1 are.
        if (Integer.rotateRight(t, r & 0x1f) == t) {
          t -= k ^ t ^ k + h;
        } else {
          h += h + t;
        }
      }
      int d = k - (h << (h & 0x1f));
      u = h ^ (t + t ^ t * d);
      k = d ^ (t >>> (seed & 0x1f)) - (d ^ d);
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(u, 3) + t ^ k);
    }
    return out;
  }

  /**
   * Folds one int. Four derived values in arr each contribute their lowest set bit to acc over
   * four doubling rounds. Two bits of a scaled acc then choose one final tweak to z or acc.
   */
  public int foldInt(int x) {
    int[] arr = new int[4];
    int y = seed ^ x;
    int z = (Integer.bitCount(y) ^ 0x10638b00) + (274959104 - x);
    int sum = y + x;
    int w = (0x10638b00 ^ sum * 139 + (274959104 - seed)) + y * seed;
    int rot = Integer.rotateLeft(w, seed & 0x1f);
    int shift = y & 0x1f;
    int acc = w + (rot ^ z >>> shift);
    arr[0] = sum * 269;
    arr[1] = Integer.rotateLeft(z, shift);
    arr[2] = y << (seed & 0x1f);
    int last = arr[3] = z * y;
    for (int s = 0; s < 4; s++) {
      // acc += acc + ... doubles acc before adding, which pushes earlier contributions toward the
      // high bits. lowestOneBit(0) is 0, so a zero slot contributes z + z.
      acc += acc + z + (Integer.lowestOneBit(arr[s]) ^ z);
    }
    // (y + acc) * 207 & 3 keeps two bits, selecting 0..3. Cases 0 to 2 are explicit and the
    // default handles 3.
    int r = (y + acc) * 207 & 3;
    switch (r) {
      case 0:
        z += last + ((acc | y) ^ acc & 0x3b3);
        break;
      case 1:
        acc -= (x + acc) * 197;
        break;
      case 2:
        z ^= Integer.reverse(z) ^ y;
        break;
      default:
        acc += z - x - (acc ^ y);
        break;
    }
    return Integer.rotateLeft(acc, 1) ^ y ^ z;
  }

  /**
   * Maps a string to a printable digest with one character per input character, capped at 64 and
   * read from last to first; null is handled like an empty string and yields an empty result. Each
   * output char is (bits & 0x3f) + 32, so it lies between ' ' (32) and '_' (95). For example, low
   * six bits of 0x3f give 63 + 32 = 95.
   */
  public String hashString(String s) {
    int v = seed;
    int reversed = Integer.reverse(v);
    int acc = 274959858;
    int w = reversed ^ 0x10638df2;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Index n - 1 - i walks backwards: with s = "abc", i = 0 reads 'c' and i = 2 reads 'a'. For
      // longer strings, processing starts at index 63 and characters from index 64 on are never
      // read.
      char c = s.charAt(n - 1 - i);
      int t = acc + ((w | w) ^ w & 0x167);
      w -= (v >> (t & 0x1f)) + (t >>> (w & 0x1f));
      Integer.rotateLeft(t, v & 0x1f);
      v = t - c;
      int p;
      int q;
      int r;
      // Parsed as ((w | t) ^ (w & 0x162)) < w. The branch decides whether p, q and r come from the
      // freshly updated w or from t and a bit count of w.
      if (((w | t) ^ w & 0x162) < w) {
        w += (t + v) * 209 ^ w + v;
        p = v >> (w & 0x1f);
        q = w | v;
        r = w & 0x15a;
      } else {
        p = t ^ Integer.bitCount(w);
        q = v | w;
        r = v & 0x302;
      }
      // acc carries this character's result into the next iteration, so each output char depends
      // on all characters processed before it.
      acc = p - (q ^ r);
      sb.append((char) (((Integer.rotateLeft(acc, 22) ^ v ^ w) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Returns the last index among the first 32 elements whose derived value equals target. It
   * returns -1 when nothing matches or data is null or empty. A later match overwrites matchIndex,
   * so the scan never stops early.
   */
  public int indexOfMatch(int[] data, int target) {
    int k = seed ^ target;
    int reversed = Integer.reverse(k);
    int u = 274959691;
    int w = reversed ^ 0x10638d4b;
    int n = data == null ? 0 : Math.min(data.length, 32);
    int matchIndex = -1;
    for (int i = 0; i < n; i++) {
      int val = data[i];
      int shift = u & 0x1f;
      k -= (k >>> shift) + (u - u);
      int mod = k + k & 3;
      switch (mod) {
        case 0:
          w ^= (seed | w) ^ w & 0x1de;
          break;
        case 1:
          u ^= k - k - (u + val) * 221;
          break;
        default:
          w ^= (k << shift) - (Integer.highestOneBit(w) ^ w);
          break;
      }
      u -= w + u;
      w = ((val | k) ^ k & 0x7c) - (w >>> (u & 0x1f));
      // The test uses state built from all earlier elements, so the same value at a different
      // position can give a different outcome.
      if ((Integer.rotateLeft(u, 7) - w ^ k) == target) {
        matchIndex = i;
      }
    }
    return matchIndex;
  }

  /**
   * Starts from the result of scrambleInt(x) on a freshly created SeededHasher. It xors that with
   * seed, then mixes byte-reversed and bit-reversed forms into q, w and p.
   */
  public int mixWithIndex(int x) {
    int hashed = new SeededHasher().scrambleInt(x);
    int cur = seed ^ hashed;
    int w = Integer.reverseBytes(cur) ^ 0x10638e4d;
    int u = 0x10638e4d ^ cur - 274959949 + Integer.rotateRight(274959949, w & 0x1f);
    int r = cur - ((seed | w) ^ w & 0x2ff);
    Integer.rotateLeft(u, r & 0x1f);
    Integer.reverse(hashed);
    int q = ((r | 1) ^ r & 0x244) + (r ^ Integer.reverse(w));
    int p = q + w;
    // Runs once with t = 1, so p * (t - 1) is 0 and the first branch runs only when w is 0.
    for (int t = 1; t > 0; t--) {
      if (p * (t - 1) == w) {
        w ^= Integer.rotateRight(q, seed & 0x1f);
      } else {
        p ^= w ^ w ^ (seed ^ w);
      }
    }
    return Integer.rotateLeft(q, 4) + w ^ p;
  }

  /**
   * Scales each of the first 32 doubles by (m + 1) / (|y| + 1), where m is seven mixed bits
   * (0..127) and y is the evolving state. The factor is always positive, so signs are kept, zero
   * stays zero and NaN stays NaN. Example: arr[i] = 10.0 with m = 3 and y = -4 gives 10 * 4 / 5 =
   * 8.0.
   */
  public double[] scaleDoubles(double[] arr) {
    int v = seed;
    int reversed = Integer.reverseBytes(v);
    int q = 274959263;
    int y = reversed ^ 0x10638b9f;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Uses only the low 32 bits of the IEEE bit pattern. Values whose low mantissa bits are all
      // zero, such as 1.0 and 2.0, both give h = 0.
      int h = (int) Double.doubleToLongBits(arr[i]);
      for (int t = 0; t < 3; t++) {
        if (((y | v) ^ y & 0x2e5) != y) {
          q += (Integer.reverseBytes(y) ^ y) + ((y | h) ^ y & 0x3ae);
        } else {
          q -= Integer.bitCount(q) ^ q;
        }
      }
      int u = q - (Integer.lowestOneBit(v) ^ q);
      y = (Integer.lowestOneBit(seed) ^ u) - (y ^ v);
      Integer.rotateRight(v, v & 0x1f);
      for (int s = 0; s < 4; s++) {
        y -= ((y | u) ^ y & 0x31d) - seed * y;
      }
      q = u - (seed + y) * 385;
      // Casting y to double before Math.abs keeps Integer.MIN_VALUE positive, so the divisor is
      // always at least 1.
      out[i] = arr[i] * (((Integer.rotateLeft(q, 24) + y ^ v) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Maps each of the first 32 ints to a mixed int. v, q and w carry over between elements, so each
   * output depends on all earlier inputs as well as its own.
   */
  public int[] mixIntArray(int[] arr) {
    int v = seed;
    int bits = Integer.bitCount(v);
    int q = 274959561;
    int w = bits ^ 0x10638cc9;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int h = arr[i];
      // v += v + q doubles v and then adds q on each element.
      v += v + q;
      int p = q + h + (q + w) * 299;
      int sel = (w + seed) * 393 & 3;
      switch (sel) {
        case 0:
          p += v - w;
          break;
        case 1:
          p = v + h ^ (v ^ w);
          break;
        case 2:
          w += (seed + p) * 993 ^ (Integer.bitCount(w) ^ w);
          break;
        case 3:
          p ^= v + p + (w + p) * 935;
          break;
        default:
          v += p >>> (w & 0x1f) ^ (w ^ v);
          break;
      }
      int r = w ^ ((p | p) ^ p & 0x176);
      // Adds an extra round when p - v, compared as a wrapped signed int, is at most h.
      if (p - v <= h) {
        v -= ((seed | v) ^ v & 0x3a7) + (v + p) * 215;
        r = (r + v) * 585 + Integer.rotateRight(v, p & 0x1f);
      }
      w = r + (Integer.rotateLeft(r, r & 0x1f) ^ (r ^ v));
      q = Integer.rotateRight(v, v & 0x1f);
      out[i] = Integer.rotateLeft(q, 6) - w ^ v;
    }
    return out;
  }

  /**
   * Splits the first 64 characters into consecutive pieces, cutting after any character where bit
   * 2 of the mixed value is clear. Concatenating the pieces gives back s truncated to 64
   * characters. Null or empty input yields a zero-length array, and no piece is ever empty.
   */
  public String[] splitOnMask(String s) {
    int v = seed;
    int reversed = Integer.reverse(v);
    int u = 274959846;
    int x = reversed ^ 0x10638de6;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = x ^ x;
      int z = v ^ t - (x + seed);
      int p = z ^ z + x;
      u = (u ^ ((u | u) ^ u & 0x2ae)) - t ^ seed;
      int q = p - (Integer.reverse(c) ^ p);
      v = (q >>> (c & 0x1f)) + (u ^ q);
      sb.append(c);
      // Example: for s = "abcd" with cuts after 'b' and 'd', parts becomes ["ab", "cd"], and the
      // flush below adds nothing.
      if (((Integer.rotateLeft(u, 6) + x ^ v) & 4) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Flushes the remainder when the last character did not trigger a cut.
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Builds min(64, max(0, length)) longs, so a negative length gives an empty list and anything
   * above 64 gives 64 entries. length also enters the state through seed ^ length.
   */
  public List<Long> longSequence(int length) {
    int v = seed ^ length;
    Integer.bitCount(v);
    List<Long> res = new ArrayList<>();
    int n = Math.min(64, Math.max(0, length));
    int u = 274959263;
    for (int i = 0; i < n; i++) {
      int shift = i & 0x1f;
      int r = Integer.rotateLeft(v, shift);
      for (int t = 4; t > 0; t--) {
        r = v - v - (v ^ v) - (v + (t - 1));
      }
      // v * r & 3 is (v * r) & 3, a selector in 0..3, with the default covering 3.
      int mod = v * r & 3;
      switch (mod) {
        case 0:
          u += Integer.rotateRight(u, r & 0x1f) + (seed ^ v);
          break;
        case 1:
          u ^= (u | r) ^ u & 0x33;
          break;
        case 2:
          v -= ((u | r) ^ u & 0x2de) + (u + r) * 965;
          break;
        default:
          r -= v ^ u;
          break;
      }
      int tmp = r ^ (Integer.reverse(v) ^ v);
      int p = v + (tmp >> shift);
      v = (p ^ tmp) - (p - seed);
      // Packs the mixed int into bits 63..32 and u into bits 31..0; << binds before ^ and & before
      // ^. The mask stops u's sign from spilling into the high half: u = -1 contributes
      // 0x00000000FFFFFFFF, not all ones.
      res.add(Long.valueOf((long) (Integer.rotateLeft(u, 25) ^ v ^ tmp) << 32 ^ u & 0xffffffffL));
    }
    return res;
  }

  /**
   * Follows the same shape as scaleDoubles. Each of the first 32 doubles is multiplied by a
   * positive factor ((seven mixed bits) + 1) / (|y| + 1), so signs, zero and NaN are preserved.
   */
  public double[] rotateDoubles(double[] arr) {
    int v = seed;
    int reversed = Integer.reverseBytes(v);
    int q = 274959949;
    int y = reversed ^ 0x10638e4d;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int h = (int) Double.doubleToLongBits(arr[i]);
      int p = y ^ (Integer.rotateRight(v, q & 0x1f) ^ v - v);
      // Three rounds that each recompute q. Which formula applies depends on whether v + seed, as
      // a wrapped int, is below q.
      for (int t = 3; t > 0; t--) {
        if (v + seed < q) {
          q = (q ^ Integer.highestOneBit(seed)) - Integer.rotateRight(p, p & 0x1f);
        } else {
          q = v << (seed & 0x1f);
        }
      }
      for (int k = 1; k > 0; k--) {
        if ((Integer.bitCount(v) ^ v) >= 29) {
          v -= q + v + Integer.rotateRight(q, v & 0x1f);
        }
      }
      int shift = v & 0x1f;
      int w = Integer.rotateLeft(q, shift) ^ Integer.rotateLeft(q, seed & 0x1f);
      // h, the low 32 bits of the double, sets the rotation applied to q, which ties the factor to
      // the input value's bit pattern.
      q ^= Integer.rotateRight(q, h & 0x1f);
      y = (Integer.rotateLeft(v, shift) ^ h * v) + w;
      out[i] = arr[i] * (((Integer.rotateLeft(q, 10) ^ v ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Digests up to 16 rows by 16 columns in row-major order. Null rows are skipped and ragged rows
   * are fine. A null grid leaves v and w at their seed-derived starting values.
   */
  public long digest2dInts(int[][] grid) {
    int v = seed;
    int w = Integer.bitCount(v) ^ 0x10638e1f;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] rowArr = grid[i];
      if (rowArr != null) {
        int cols = Math.min(rowArr.length, 16);
        for (int j = 0; j < cols; j++) {
          // Byte-reversing the cell before xoring with w lets its low byte affect the high bits of
          // the state.
          int t = Integer.reverseBytes(grid[i][j]) ^ w;
          for (int s = 0; s < 3; s++) {
            w += (seed | t) ^ t & 0x29b ^ w << (w & 0x1f);
          }
          int p = t - ((seed | 0x10638e1f) ^ 0x21d ^ t * t);
          v = p + (274959903 >>> (p & 0x1f));
          for (int s = 0; s < 3; s++) {
            if (450914241 != v) {
              v += (w + v) * 993;
            } else {
              w -= w >> (seed & 0x1f);
            }
          }
        }
      }
    }
    // The high half mixes v and w. The low half is the fixed constant masked to 32 bits, so it
    // does not vary with the grid or seed.
    return (long) (Integer.rotateLeft(274959903, 2) ^ v ^ w) << 32 ^ 274959903 & 0xffffffffL;
  }

  /**
   * Mixes a, b and seed into q and r. It then computes gcd(|a| + (r & 0xff) + 1, |b| + 7) with
   * Euclid's algorithm and XORs the gcd into the mixed value.
   */
  public long remainderMix(int a, int b) {
    int mix = a ^ b ^ seed;
    int w = Integer.reverse(mix) ^ 0x10638d06;
    int u = w - ((w + w) * 965 + (mix + 274959622) * 343);
    int d = mix - (seed + 274959622);
    for (int k = 1; k > 0; k--) {
      if ((d ^ (k - 1)) >= u) {
        d -= (seed | u) ^ u & 0xed;
      } else {
        d += 0x10638d06 ^ u;
      }
    }
    int p = d + 274959622;
    int q = u - ((d | 0x10638d06) ^ d & 0x1d3) - (d * a ^ p);
    int r = (d ^ (q >> 6 ^ p)) - (274959622 - seed - Integer.rotateLeft(274959622, q & 0x1f));
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The +1 terms
    // make both operands at least 1, so the loop always ends with a positive gcd.
    long aa = Math.abs((long) a) + (r & 0xff) + 1L;
    long bb = Math.abs((long) b) + 6 + 1L;
    long t;
    // Example: a = 12 with r & 0xff = 3 and b = 4 give aa = 16 and bb = 11. The remainders 5, 1
    // and 0 leave aa = 1.
    while (bb != 0) {
      t = aa % bb;
      aa = bb;
      bb = t;
    }
    long gcd = aa;
    // The parenthesised int is sign-extended to long. The gcd is below 2^32, so bits 63..32 of the
    // result are all zeros or all ones.
    return gcd ^ (r ^ Integer.rotateLeft(274959622, 6) ^ q);
  }

  /**
   * Like splitOnMask, but it reads the first 64 characters from last to first and cuts when bit 1
   * of the mixed value is clear. Example: s = "abc" visits 'c', 'b', 'a', so a single cut after
   * 'b' yields ["cb", "a"].
   */
  public String[] splitReversed(String s) {
    int v = seed;
    int bits = Integer.bitCount(v);
    int u = 274959453;
    int q = bits ^ 0x10638c5d;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      v -= (q + v) * 349;
      int p = q - Integer.rotateRight(v, u & 0x1f) + (v + u) * 639;
      int d = p - Integer.rotateLeft(p, 0);
      int e = d ^ (u + d ^ (Integer.reverseBytes(seed) ^ u));
      u ^= Integer.reverseBytes(u) ^ v;
      q = e ^ (v ^ u);
      sb.append(c);
      if (((Integer.rotateLeft(u, 29) - q ^ v) & 2) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Copies the map into a new LinkedHashMap in the input's iteration order. Each key becomes
   * prefix + key + a hex tag from state that evolves per entry. String.valueOf turns a null key or
   * null value into "null". A null map gives an empty map, and a null prefix counts as empty. If
   * two renamed keys coincide, put keeps the later entry's value.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> inMap, String prefix) {
    int v = seed;
    int bits = Integer.bitCount(v);
    int u = 274959031;
    int x = bits ^ 0x10638ab7;
    Map<String, String> out = new LinkedHashMap<>();
    if (inMap == null) {
      return out;
    }
    String pref = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : inMap.entrySet()) {
      String k = String.valueOf(e.getKey());
      // The key's hashCode drives u, so equal key text at the same position gives the same tag.
      int h = k.hashCode();
      x ^= (x >>> (v & 0x1f)) + (Integer.lowestOneBit(u) ^ x);
      u ^= (u + h) * 271;
      int p = v ^ (u ^ u ^ Integer.rotateLeft(u, h & 0x1f));
      v = p ^ u - u - (p << (p & 0x1f));
      for (int r = 0; r < 3; r++) {
        if ((Integer.lowestOneBit(seed) ^ x) != 1) {
          x ^= v * h;
        } else {
          x -= x + r - (v ^ v);
        }
      }
      String newKey = pref + k + Integer.toHexString(Integer.rotateLeft(u, 29) - x ^ v);
      out.put(newKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Mixes one int. Two rounds either perturb v0, when v1 + v1 hits a fixed value, or fold the
   * round number into v1.
   */
  public int mixSingle(int x) {
    int v0 = seed ^ x;
    int v1 = Integer.bitCount(v0) ^ 0x10638af8;
    for (int s = 0; s < 2; s++) {
      if (v1 + v1 == 274959096) {
        v0 ^= (0x10638af8 | x) ^ 0x240;
      } else {
        v1 += 0x10638af8 ^ v0 ^ (274959096 + s) * 73;
      }
    }
    int r = v0 + (Integer.rotateLeft(v1, seed & 0x1f) ^ ((v0 | v1) ^ v0 & 0x24e));
    // Parsed as (r - seed) ^ r ^ rotateLeft(274959096 + v1, 7) ^ v1.
    return r - seed ^ r ^ Integer.rotateLeft(274959096 + v1, 7) ^ v1;
  }

  /**
   * Chunks the first 64 characters in forward order into a list. It cuts after a character when
   * bits 1 and 2 of the mixed value are both clear, meaning its low three bits are 000 or 001. The
   * joined chunks reproduce the truncated input, and null input gives an empty list.
   */
  public List<String> chunkStrings(String s) {
    int x = seed;
    int v = Integer.bitCount(x) ^ 0x10638e2e;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      for (int t = 0; t < 3; t++) {
        x = (274959918 + v) * 861;
        v -= (v ^ t) + (v << (x & 0x1f));
      }
      x = (x + (v ^ x) + v) * 205 - (274959918 + c);
      v += (v ^ c) - (v - 274959918);
      sb.append(c);
      if (((Integer.rotateLeft(274959918, 23) + v ^ x) & 6) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out;
  }

  /**
   * Returns running totals. acc starts at 0 and one packed long is subtracted per element, so
   * out[i] is minus the sum of the first i + 1 packed values, wrapping on long overflow.
   */
  public long[] cumulativeLongs(int[] arr) {
    int v = seed;
    Integer.bitCount(v);
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int h = arr[i];
      for (int t = 0; t < 4; t++) {
      }
      int p = (seed + v) * 995 - 549918428 ^ Integer.reverse(274959214);
      int u = p + (Integer.highestOneBit(h) ^ p);
      for (int s = 0; s < 3; s++) {
        u -= v - 274959214;
      }
      // The low 32 bits of each packed value are the fixed constant, so only the high half varies
      // with v and u.
      acc -= (long) (Integer.rotateLeft(274959214, 12) ^ v ^ u) << 32 ^ 274959214 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Mixes a, b and seed into u and v. It then XORs gcd(|a| + (u & 0xff) + 1, |b| + 151), found by
   * Euclid's loop, into the mixed int.
   */
  public long pairMixLong(int a, int b) {
    int mix = a ^ b ^ seed;
    int w = 0x10638c52 ^ Integer.reverse(mix);
    int rot = Integer.rotateLeft(w, mix & 0x1f);
    int u = mix - (rot ^ (mix ^ seed));
    int p = w + (w >> (w & 0x1f));
    int v = p ^ (Integer.rotateLeft(u, seed & 0x1f) ^ p * a) ^ 616126084 + Integer.rotateLeft(u, 22);
    for (int k = 1; k > 0; k--) {
      // Runs once with k = 1, so the test is v * 823 != 0.
      if ((v + (k - 1)) * 823 != (k - 1)) {
        v ^= 616126102 + v;
      } else {
        u += (v | (k - 1)) ^ v & 0x344 ^ (Integer.highestOneBit(seed) ^ u);
      }
    }
    long aa = Math.abs((long) a) + (u & 0xff) + 1L;
    long bb = Math.abs((long) b) + 150 + 1L;
    while (bb != 0) {
      long t = aa % bb;
      aa = bb;
      bb = t;
    }
    long gcd = aa;
    return gcd ^ (u ^ Integer.rotateLeft(616126102, 3) - v);
  }

  /**
   * Picks u from one of two formulas using a masked comparison on the bit-reversed mix, then
   * combines u, w and seed. rotateLeft(u, 31) is the same as rotating right by one.
   */
  public int pairMixInt(int x, int y) {
    int mix = x ^ y ^ seed;
    int w = Integer.reverse(mix) ^ 0x10638c92;
    int u;
    if (((w | 0x10638c92) ^ w & 0x32c) != w) {
      u = Integer.highestOneBit(274959506) ^ w;
    } else {
      u = 274959506 + (Integer.rotateLeft(274959506, w & 0x1f) - (mix + 274959506));
    }
    Integer.highestOneBit(u);
    Integer.reverse(w);
    int r = Integer.lowestOneBit(w) ^ w ^ (seed + u) * 193;
    return Integer.rotateLeft(u, 31) ^ r ^ w;
  }

  /**
   * Mixes a pair. The branch on (u ^ v) > v, a signed comparison, decides whether r is built from
   * a square of u or is simply y + y.
   */
  public int pairFold(int a, int b) {
    int mix = b ^ a ^ seed;
    int x = Integer.reverseBytes(mix) ^ 0x10638cf1;
    int p = 274959601 + (Integer.rotateLeft(x, x & 0x1f) - (274959601 + a));
    int shift = a & 0x1f;
    int u = p ^ Integer.rotateLeft(x, shift);
    int y = x + Integer.rotateLeft(x, shift);
    int v = mix ^ mix * seed;
    int r;
    if ((u ^ v) > v) {
      r = u - (u * u - (v >>> (seed & 0x1f)));
      y ^= r - r + v * y;
    } else {
      r = y + y;
    }
    return Integer.rotateLeft(r, 4) + y ^ v;
  }

  /**
   * Spreads the first 64 characters over 12 buckets, adding a weight of (u & 3) + 1, that is 1..4,
   * per character. The counts therefore sum to between n and 4n, and null or empty input gives all
   * zeros.
   */
  public int[] bucketCounts(String s) {
    int x = seed;
    int u = Integer.reverse(x) ^ 0x10638d3c;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] counts = new int[12];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int p = (x + u) * 627;
      int q = p + ((c + 274959676) * 915 - (p - p));
      x = q + ((q | q) ^ q & 0x2a9 ^ q << (q & 0x1f));
      u = u + (p - u) + (x - 274959676 ^ x + x);
      // & 0x7fffffff clears the sign bit so % 12 is never negative and the index stays in 0..11.
      // For example, 2147483647 % 12 = 7.
      int res = ((Integer.rotateLeft(274959676, 25) - u ^ x) & 0x7fffffff) % 12;
      counts[res] += (u & 3) + 1;
    }
    return counts;
  }

  /**
   * Digests the first 32 longs into one packed long, with u in the low half. A null or empty array
   * returns a value derived only from seed.
   */
  public long digestLongs(long[] arr) {
    int v = seed;
    int bits = Integer.bitCount(v);
    int u = 274959584;
    int x = bits ^ 0x10638ce0;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long val = arr[i];
      // Folds 64 bits to 32 by xoring the halves. For val = 0x0000000100000002L, h = 2 ^ 1 = 3.
      int h = (int) (val ^ val >>> 32);
      x -= x - u - (Integer.bitCount(seed) ^ x);
      v += (Integer.highestOneBit(seed) ^ u) - (v >> (x & 0x1f));
      u = v >>> (u & 0x1f);
      for (int t = 0; t < 3; t++) {
        // The rotated value is compared as a signed int, so every negative rotation takes the else
        // branch.
        if (Integer.rotateLeft(v, x & 0x1f) >= 16) {
          u ^= (v | h) ^ v & 0xce;
        } else {
          x += (x | x) ^ x & 0x95;
        }
      }
    }
    return (long) (Integer.rotateLeft(u, 13) + x ^ v) << 32 ^ u & 0xffffffffL;
  }

  /**
   * Splits the first 64 characters in forward order. It cuts after a character when bits 1 and 2
   * of the mixed value are both clear. Pieces are non-empty, and concatenating them gives the
   * truncated input.
   */
  public String[] splitForward(String s) {
    int v = seed;
    int u = 0x10638ab3 ^ Integer.reverse(v);
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int p = Integer.lowestOneBit(c) ^ u;
      for (int t = 0; t < 3; t++) {
        int q = u + v;
        p += u * u ^ q;
        v += (seed + v) * 37 - q;
      }
      int shift = p & 0x1f;
      v ^= u + c - Integer.rotateRight(p, shift);
      // (v + v) * 733 is even, and & 3 keeps its low two bits.
      int sel = (v + v) * 733 & 3;
      switch (sel) {
        case 0:
          p -= (p << shift) + seed * p;
          break;
        case 1:
          p -= (v ^ c) + (Integer.highestOneBit(u) ^ p);
          break;
        case 2:
          p = (Integer.bitCount(p) ^ v) + (u + v) * 933;
          break;
        default:
          v = u + v;
          break;
      }
      u = v << (c & 0x1f);
      int r = p + (v - v);
      sb.append(c);
      if (((Integer.rotateLeft(r, 11) - u ^ v) & 6) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Walks the first 32 elements from last to first. Each element goes into one of 12 buckets, and
   * h ^ w is stored rather than the raw value. Bucket keys appear in the order first hit, only
   * buckets that were hit appear, and each list keeps visit order. Example: for arr = {5, 9}, 9 is
   * processed first.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
    int v = seed;
    int reversed = Integer.reverse(v);
    int u = 274959251;
    int w = reversed ^ 0x10638b93;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int h = arr[n - 1 - i];
      int p = w ^ Integer.rotateLeft(v, seed & 0x1f);
      for (int t = 2; t > 0; t--) {
        if ((u + v) * 173 != p) {
          u -= p ^ v ^ seed * v;
        } else {
          u ^= Integer.lowestOneBit(seed);
        }
      }
      int q = (v ^ u * h) + (u >> (seed & 0x1f));
      v = q - seed * q;
      w = p + (u * u ^ p * u);
      for (int r = 0; r < 4; r++) {
        if (Integer.rotateRight(v, v & 0x1f) <= w) {
          w ^= v - v + (seed + v);
        } else {
          v += (Integer.highestOneBit(u) ^ v) - Integer.rotateRight(v, r & 0x1f);
        }
      }
      // The sign-bit mask keeps % 12 non-negative, so bucket keys are always 0..11.
      int bucket = ((Integer.rotateLeft(u, 29) + w ^ v) & 0x7fffffff) % 12;
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      list.add(Integer.valueOf(h ^ w));
    }
    return groups;
  }

  /**
   * Mixes a pair into r and w. It then XORs gcd(|a| + (r & 0xff) + 1, |b| + 248), computed with
   * Euclid's loop on positive longs, into the mixed int.
   */
  public long pairRemainder(int a, int b) {
    int mix = a ^ b ^ seed;
    int w = Integer.reverseBytes(mix) ^ 0x10638af7;
    int u = mix + seed ^ w * 274959095;
    Integer.rotateRight(274959095, u & 0x1f);
    Integer.reverseBytes(u);
    for (int s = 0; s < 2; s++) {
      w -= (seed + u) * 151;
    }
    int r = u - (u - w ^ u - seed) + 274959095 * a;
    long aa = Math.abs((long) a) + (r & 0xff) + 1L;
    long bb = Math.abs((long) b) + 247 + 1L;
    while (bb != 0) {
      long t = aa % bb;
      aa = bb;
      bb = t;
    }
    long gcd = aa;
    return gcd ^ (r ^ Integer.rotateLeft(274959095, 25) ^ w);
  }

  /**
   * Like prefixMapKeys, it builds a new LinkedHashMap whose keys are prefix + key + a hex tag,
   * while values are copied through String.valueOf. A null map returns an empty map.
   */
  public Map<String, String> prefixMapValues(Map<String, String> inMap, String prefix) {
    int x = seed;
    int reversed = Integer.reverseBytes(x);
    int u = 274959145;
    int v = reversed ^ 0x10638b29;
    Map<String, String> out = new LinkedHashMap<>();
    if (inMap == null) {
      return out;
    }
    String pref = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : inMap.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int tmp = x ^ Integer.rotateLeft(v, x & 0x1f) + (v - v);
      int[] factors = {v + u, seed * v, v >>> (v & 0x1f)};
      for (int t = 0; t < 3; t++) {
        // tmp is multiplied by each of the three factors in turn, so a zero factor makes tmp zero
        // for this entry.
        tmp *= factors[t];
      }
      int q = tmp * v ^ tmp - h;
      for (int t = 0; t < 2; t++) {
        u ^= (q ^ seed) < v ? Integer.rotateLeft(v, seed & 0x1f) - (v + u) * 291 : seed + v;
      }
      x = (u >> (seed & 0x1f)) + (v + seed);
      String newKey = pref + k + Integer.toHexString(Integer.rotateLeft(u, 25) + v ^ x);
      out.put(newKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Produces one output byte for each of the first 32 input bytes from state seeded by mask ^
   * seed. A null array gives an empty array.
   */
  public byte[] mixBytes(byte[] arr, int mask) {
    int v = mask ^ seed;
    int reversed = Integer.reverse(v);
    int q = 274959291;
    int y = reversed ^ 0x10638bbb;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = arr[i];
      int p = y + (q - v);
      for (int t = 4; t > 0; t--) {
        int d = v ^ q + v;
        v = d ^ (d ^ p);
      }
      q += seed ^ q;
      // Parsed as (v + p) & 3. Cases 0 and 1 are explicit, and the default covers 2 and 3.
      int sel = v + p & 3;
      int val;
      switch (sel) {
        case 0:
          val = p + ((v << (q & 0x1f)) + v * q);
          break;
        case 1:
          val = p - (v >> (q & 0x1f));
          break;
        default:
          val = (p + q) * 795;
          break;
      }
      v -= Integer.reverse(val) ^ q ^ Integer.rotateRight(q, seed & 0x1f);
      int r = val - (val + seed + seed * v);
      y = r ^ r + v;
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(q, 8) + y ^ v);
    }
    return out;
  }

  /**
   * Folds the first 64 characters, read from last to first, together with x into one int. For null
   * or empty s, the result depends only on x and seed.
   */
  public int foldStringReversed(String s, int x) {
    int v = x ^ seed;
    int bits = Integer.bitCount(v);
    int u = 274959773;
    int y = bits ^ 0x10638d9d;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int p = u - (u >>> (u & 0x1f));
      int q;
      // Parsed as ((p | v) ^ (p & 0x241)) >= p, a signed comparison.
      if (((p | v) ^ p & 0x241) >= p) {
        v ^= (v + y) * 449 + (y << (c & 0x1f));
        y ^= y;
        q = Integer.highestOneBit(seed) ^ v;
      } else {
        q = Integer.rotateLeft(v, seed & 0x1f) ^ v + v;
      }
      int r = y - q;
      int z = v ^ v;
      v += Integer.highestOneBit(seed) ^ z;
      y = r - seed - r * v;
      u = z - (z ^ y);
      for (int t = 3; t > 0; t--) {
        v ^= (u + u) * 679;
        u ^= Integer.lowestOneBit(v) ^ y ^ ((v | y) ^ v & 0x40);
      }
    }
    return Integer.rotateLeft(u, 15) + y ^ v;
  }

  /**
   * Scales each of the first 32 doubles by ((seven mixed bits) + 1) / (|y| + 1). The factor is
   * positive, so signs, zero and NaN carry through.
   */
  public double[] weightDoubles(double[] arr) {
    int v = seed;
    int reversed = Integer.reverseBytes(v);
    int q = 274959490;
    int y = reversed ^ 0x10638c82;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int h = (int) Double.doubleToLongBits(arr[i]);
      // Integer.bitCount(0) is 0, so the test is q >= v.
      int p = ((Integer.bitCount(0) ^ q) >= v ? q ^ ((v + v) * 283 ^ (Integer.reverseBytes(seed) ^ y))
          : q + (q & 0x3de ^ q)) - (y + h);
      for (int t = 4; t > 0; t--) {
        v ^= (y + y) * 141;
        p -= p + seed;
      }
      int r = p ^ Integer.rotateLeft(y, seed & 0x1f) + ((p | p) ^ p & 0x316);
      y ^= y - y;
      q = r - ((Integer.reverseBytes(h) ^ y) + (v ^ v));
      out[i] = arr[i] * (((Integer.rotateLeft(q, 12) + y ^ v) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Folds the first 64 characters, read in forward order, together with x into one int. A four-way
   * switch decides which register absorbs each step.
   */
  public int mixStringInt(String s, int x) {
    int v = x ^ seed;
    int reversed = Integer.reverseBytes(v);
    int u = 274959297;
    int y = reversed ^ 0x10638bc1;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int p = Integer.lowestOneBit(v) ^ y;
      int shift = y & 0x1f;
      v ^= p - (v << shift);
      u += v - y + (y ^ v);
      // Parsed as (v << shift) & 3, a selector in 0..3 handled by cases 0 to 2 and the default.
      int sh = v << shift & 3;
      switch (sh) {
        case 0:
          u ^= (v | y) ^ v & 0x2a5;
          break;
        case 1:
          y = Integer.bitCount(v) ^ u;
          y ^= (u | u) ^ u & 0x252;
          break;
        case 2:
          y ^= Integer.bitCount(seed) ^ y ^ u << (seed & 0x1f);
          break;
        default:
          v = Integer.rotateLeft(v, v & 0x1f) ^ ((u | c) ^ u & 0x134);
          break;
      }
      y ^= ((c | v) ^ v & 0x1c6) - u * u;
    }
    return Integer.rotateLeft(u, 26) + y ^ v;
  }

  /**
   * Mixes a, b and seed, then XORs in gcd(|a| + (y & 0xff) + 1, |b| + (u & 0xff) + 1). Both gcd
   * operands are at least 1, so Euclid's loop terminates.
   */
  public long moduloMix(int a, int b) {
    int v = a ^ b ^ seed;
    int w = 0x10638e65 ^ Integer.reverseBytes(v);
    int shift;
    int p;
    int s = 2;
    // The do-while body runs twice: s goes 2 to 1, which loops again, then 1 to 0, which stops.
    do {
      shift = a & 0x1f;
      p = Integer.rotateLeft(v, shift) - Integer.rotateRight(v, seed & 0x1f);
      w ^= (w + v) * 973 + (w + w);
    } while (--s > 0);
    int q = p - (p ^ w);
    int r = w + (q * w - ((v | w) ^ v & 0x202));
    int y = v + (((q | r) ^ q & 0x193) - ((r | r) ^ r & 0x57));
    int z = r ^ (Integer.bitCount(q) ^ y ^ Integer.rotateRight(q, r & 0x1f));
    int u = q - (y + y);
    for (int k = 4; k > 0; k--) {
      if ((z ^ (k - 1)) != y) {
        z -= u + u + (y >> shift);
      } else {
        y = z - z;
      }
    }
    long aa = Math.abs((long) a) + (y & 0xff) + 1L;
    long bb = Math.abs((long) b) + (u & 0xff) + 1L;
    long t;
    while (bb != 0) {
      t = aa % bb;
      aa = bb;
      bb = t;
    }
    long gcd = aa;
    return gcd ^ (y ^ Integer.rotateLeft(u, 30) - z);
  }

  /**
   * Maps each of the first 32 ints to a mixed int, with u and x carrying state between elements.
   */
  public int[] mixIntsShifted(int[] arr) {
    int reversed = Integer.reverseBytes(seed);
    int u = 274959146;
    int x = reversed ^ 0x10638b2a;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int h = arr[i];
      int p = x + u;
      int q = u - (x * x + (h + x));
      int v = p - (p >>> (p & 0x1f));
      u = q ^ (Integer.lowestOneBit(x) ^ q ^ (x ^ v));
      Integer.reverse(x);
      for (int t = 0; t < 2; t++) {
        x ^= x;
      }
      for (int s = 1; s > 0; s--) {
        if (x - u >= 6) {
          u ^= Integer.rotateRight(v, x & 0x1f);
        } else {
          v = x ^ Integer.reverse(x);
        }
      }
      out[i] = Integer.rotateLeft(u, 7) ^ v + (u - x) ^ x;
    }
    return out;
  }

  /**
   * Builds a LinkedHashMap in input order whose keys are prefix + key + a hex tag. The tag comes
   * from state that evolves with the entry position only, not with the key text. Values pass
   * through String.valueOf. A null map returns an empty map.
   */
  public Map<String, String> tagMapEntries(Map<String, String> inMap, String prefix) {
    int v = seed;
    int x = Integer.reverseBytes(v) ^ 0x10638cc5;
    int u = 274959557;
    Map<String, String> out = new LinkedHashMap<>();
    if (inMap == null) {
      return out;
    }
    String pref = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : inMap.entrySet()) {
      String k = String.valueOf(e.getKey());
      int p = u ^ v * u ^ (x + x) * 53;
      for (int s = 0; s < 4; s++) {
        v ^= (v | v) ^ v & 0x6f;
      }
      u = (p ^ v * v + Integer.rotateRight(v, p & 0x1f)) + (Integer.rotateRight(x, x & 0x1f) + seed * x);
      String newKey = pref + k + Integer.toHexString(Integer.rotateLeft(u, 29) ^ v ^ x);
      out.put(newKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Mixes each of the first 32 ints, then sorts the mixed values. Output positions therefore no
   * longer correspond to input positions.
   */
  public int[] orderInts(int[] arr, boolean descending) {
    int v = seed;
    int w = Integer.reverse(v) ^ 0x10638b15;
    int u = 274959125;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int h = arr[i];
      for (int t = 0; t < 2; t++) {
        if (w - w < u) {
          v -= (v | h) ^ v & 0x29e ^ v >>> (seed & 0x1f);
        } else {
          u -= v + w;
        }
      }
      v -= Integer.rotateRight(u, w & 0x1f) + Integer.rotateLeft(u, h & 0x1f);
      int tmp = (v | w) ^ v & 0x1c6;
      if (tmp == 6) {
        w -= w ^ v;
      } else {
        v -= h + v;
      }
      u = seed + w + Integer.rotateRight(w, v & 0x1f);
      out[i] = Integer.rotateLeft(u, 23) - w ^ v;
    }
    // insertion sort, largest first when descending
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      // Strict comparisons leave equal values in place, so the sort is stable. Example: [3, 1, 2]
      // becomes [1, 2, 3] ascending and [3, 2, 1] descending.
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Counts the first 32 strings under keys made of the trimmed text (null becomes "") plus a hex
   * suffix from "0" to "1f". The suffix depends on running state, so equal strings at different
   * positions may be counted under different keys.
   */
  public Map<String, Integer> countStringsSized(String[] arr) {
    int x = seed;
    int y = Integer.reverseBytes(x) ^ 0x10638af8;
    int w = 274959096;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String val = arr[i];
      int l = val == null ? 0 : val.hashCode();
      int p = x + (((y | x) ^ x & 0x1d7) + (x + x));
      Integer.bitCount(l);
      y = p - p;
      int q;
      if (w * y > 12) {
        y += l ^ y;
        q = p ^ ((w | p) ^ w & 0x228);
      } else {
        q = p + (y + w) * 541;
      }
      w ^= q + q;
      x = q + (y >> (y & 0x1f));
      String raw = arr[i];
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString(0x1f & (Integer.rotateLeft(w, 31) ^ x ^ y));
      Integer c = out.get(key);
      // The first occurrence stores 1, and later hits on the same key increment it.
      out.put(key, c == null ? 1 : c + 1);
    }
    return out;
  }

  public int mixTriple(int a, int b) {
    Integer.bitCount(a ^ b ^ seed);
    int t0 = 274959151 * seed;
    int u = Integer.rotateRight(274959151, seed & 0x1f) + t0;
    int v = 0x10638b2f ^ t0 << (u & 0x1f);
    int w = t0 & 0x3b9 ^ (t0 | t0) ^ (Integer.reverse(seed) ^ v);
    // (seed ^ u) & 3 selects 0..3. Cases 0 and 1 are explicit, and 2 and 3 share the default.
    int sel = (seed ^ u) & 3;
    switch (sel) {
      case 0:
        w ^= v * u;
        break;
      case 1:
        w += Integer.rotateLeft(w, v & 0x1f) ^ (Integer.reverse(v) ^ v);
        break;
      default:
        v += (v | u) ^ v & 0x59 ^ u + u;
        break;
    }
    int q = w + v;
    int d = w + (q ^ w + seed);
    return u ^ Integer.rotateLeft(v ^ Integer.reverseBytes(d) ^ u >>> (seed & 0x1f), 28) + d;
  }

  /**
   * Mixes a pair. Four rounds, counting r down from 4 to 1, either subtract seed + v from w or
   * rebuild v from y and w.
   */
  public int mixQuad(int a, int b) {
    int mix = b ^ a ^ seed;
    int bits = Integer.bitCount(mix);
    int v = 274959937;
    int w = bits ^ 0x10638e41;
    int y = mix << (seed & 0x1f) ^ (seed + 274959937) * 5;
    for (int r = 4; r > 0; r--) {
      if (((v | (r - 1)) ^ v & 0x2f5) != w) {
        w -= seed + v;
      } else {
        v = (y + w) * 595 ^ Integer.rotateRight(y, w & 0x1f);
      }
    }
    if (y - y > y) {
      w ^= v + w;
    } else {
      Integer.reverseBytes(y);
    }
    int p = y + a;
    int q = p * 393;
    // Parsed as rotateLeft(rotateLeft(w, a & 0x1f) - p * 357 ^ q, 7) ^ y ^ w, where the inner term
    // is (rotate - p * 357) ^ q.
    return Integer.rotateLeft(Integer.rotateLeft(w, a & 0x1f) - p * 357 ^ q, 7) ^ y ^ w;
  }

  /**
   * Counts the first 32 strings under keys made of the trimmed text plus a two-hex-digit-or-less
   * suffix in 0..0x1f. The hashCode of each string steers the evolving state.
   */
  public Map<String, Integer> countStringsBucket(String[] arr) {
    int v = seed;
    int y = Integer.reverse(v) ^ 0x10638bb9;
    int u = 274959289;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String val = arr[i];
      int l = val == null ? 0 : val.hashCode();
      int p = y + l;
      int q = u + (y * v - p * 883);
      switch ((Integer.lowestOneBit(l) ^ q) & 3) {
        case 0:
          y += y << (y & 0x1f);
          break;
        case 1:
          y ^= p + (v + l) * 813;
          break;
        default:
          v -= q << (seed & 0x1f);
          break;
      }
      v = q - v;
      int r = q ^ seed * y + (y + v);
      for (int t = 2; t > 0; t--) {
        y = (y ^ y + l) - (r - r);
      }
      u = r + (seed * v - (Integer.reverseBytes(v) ^ r));
      String raw = arr[i];
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(u, 12) ^ v ^ y) & 0x1f);
      Integer c = out.get(key);
      out.put(key, c == null ? 1 : c + 1);
    }
    return out;
  }

  /**
   * Folds the first 64 characters in forward order with x. Each character's low five bits set the
   * shift that picks the switch case.
   */
  public int foldString(String s, int x) {
    int v = x ^ seed;
    int y = Integer.reverse(v) ^ 0x10638ba4;
    int u = 274959268;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int sh = c & 0x1f;
      // Example: c = 'A' (65) gives sh = 1, so sel is bits 1..2 of u.
      int sel = u >>> sh & 3;
      switch (sel) {
        case 0:
          u += Integer.rotateRight(y, sh);
          break;
        case 1:
          break;
        case 2:
          u = Integer.rotateRight(v, y & 0x1f);
          break;
        case 3:
          Integer.rotateLeft(u, seed & 0x1f);
          break;
        default:
          y -= v + seed;
          break;
      }
      v = u + y + (y + c);
      y ^= (v ^ seed) - (c + v) * 817;
      u = Integer.rotateRight(y, seed & 0x1f) ^ (Integer.highestOneBit(v) ^ v);
      if (v >> (u & 0x1f) == u) {
        v -= v - y ^ ((u | v) ^ u & 0x217);
        y += y - seed;
      } else {
        u += v * y - (y + y);
      }
    }
    return Integer.rotateLeft(u, 21) - y ^ v;
  }

  /**
   * Produces one output byte for each of the first 32 input bytes from state seeded by mask ^
   * seed. A null array gives an empty result.
   */
  public byte[] foldBytes(byte[] arr, int mask) {
    int v = mask ^ seed;
    int reversed = Integer.reverse(v);
    int u = 274959184;
    int y = reversed ^ 0x10638b50;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = arr[i];
      for (int t = 4; t > 0; t--) {
        if (Integer.rotateLeft(v, v & 0x1f) < 5) {
          y = seed ^ v;
        } else {
          u = u - u - Integer.rotateRight(v, y & 0x1f);
        }
      }
      int z = v - v;
      int p = u - ((Integer.highestOneBit(y) ^ y) + z);
      y ^= ((p | v) ^ p & 0x17a) - (v & 0x34e ^ (v | v));
      int q = y ^ z;
      u = q ^ q ^ p;
      Integer.reverseBytes(u);
      Integer.highestOneBit(seed);
      for (int t = 0; t < 2; t++) {
        u += z - seed ^ y - seed;
      }
      out[i] = (byte) (Integer.rotateLeft(u, 14) - y ^ z);
      v = z;
    }
    return out;
  }

  /**
   * Accumulates one packed long per element by subtraction, so out[i] holds the running total
   * after i + 1 steps with long wrap-around. The low half of each packed value is u.
   */
  public long[] runningLongs(int[] arr) {
    int v = seed;
    int bits = Integer.bitCount(v);
    int u = 274959309;
    int w = bits ^ 0x10638bcd;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int h = arr[i];
      w ^= Integer.highestOneBit(u) ^ v ^ v >> (seed & 0x1f);
      int p = v - ((v + h) * 27 ^ u * v);
      for (int t = 0; t < 2; t++) {
        if ((Integer.highestOneBit(p) ^ w) < p) {
          w ^= (u | p) ^ u & 0xa8;
        } else {
          u += Integer.rotateLeft(p, seed & 0x1f);
        }
      }
      // (w + seed) * 263 & 3 selects one of four updates. The choice depends only on w, not
      // directly on h.
      int sel = (w + seed) * 263 & 3;
      switch (sel) {
        case 0:
          p -= h + u ^ Integer.rotateLeft(w, h & 0x1f);
          break;
        case 1:
          w ^= (w >>> (w & 0x1f)) - (w + u);
          break;
        case 2:
          u += (seed + w) * 697 + (u ^ w);
          break;
        default:
          w += u + w ^ Integer.rotateLeft(w, w & 0x1f);
          break;
      }
      v = p + (Integer.lowestOneBit(p) ^ u);
      u ^= Integer.rotateRight(u, u & 0x1f);
      // << binds before ^ and & before ^, so the mixed int fills bits 63..32 and the masked u
      // fills bits 31..0.
      acc -= (long) (Integer.rotateLeft(u, 6) + w ^ v) << 32 ^ u & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Produces one output byte for each of the first 32 input bytes. Each byte feeds u, q and d,
   * which update y and v for the next byte.
   */
  public byte[] xorBytes(byte[] arr, int mask) {
    int v = mask ^ seed;
    int y = 0x10638c56 ^ Integer.reverse(v);
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = arr[i];
      // b is a signed byte, so input values 128..255 enter as -128..-1.
      int u = (y ^ b) - (v ^ y);
      int q = (v ^ u) - (u + seed);
      int shift = u & 0x1f;
      int r = y + (q >>> shift);
      int d = (q + b) * 785;
      int dShift = d & 0x1f;
      y = Integer.rotateRight(r ^ d + seed - (r >>> dShift), seed & 0x1f) ^ (Integer.lowestOneBit(b) ^ d);
      v = d - ((d + u) * 777 + (y >>> dShift));
      Integer.rotateLeft(y, shift);
      for (int t = 0; t < 2; t++) {
        v += Integer.lowestOneBit(v) ^ v;
      }
      out[i] = (byte) (Integer.rotateLeft(u, 29) ^ v ^ y);
    }
    return out;
  }

  /**
   * Spreads the first 64 characters over 12 buckets with a weight of (v & 3) + 1 per character.
   * The result always has length 12, and null input gives all zeros.
   */
  public int[] bucketString(String s) {
    int bits = Integer.bitCount(seed);
    int w = 274959401;
    int v = bits ^ 0x10638c29;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] out = new int[12];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int p = v + seed;
      int q = p ^ (w >>> (seed & 0x1f)) + (p + w);
      int r = w * q + (v >>> (seed & 0x1f));
      int d;
      if ((seed + q) * 481 < 31) {
        int shift = v & 0x1f;
        q += q >> shift ^ r - c;
        d = c + r ^ Integer.rotateRight(v, shift);
      } else {
        d = q >> (c & 0x1f);
      }
      int e = r - d;
      w = e - ((q + v) * 971 + (q - e));
      Integer.rotateRight(v, w & 0x1f);
      for (int t = 0; t < 3; t++) {
        q ^= (Integer.highestOneBit(w) ^ v) - (v ^ w);
      }
      // The sign-bit mask keeps the modulo in 0..11.
      out[((Integer.rotateLeft(w, 20) - v ^ q) & 0x7fffffff) % 12] += (v & 3) + 1;
    }
    return out;
  }

  /**
   * Chunks the first 64 characters, read from last to first, cutting when bits 1 and 2 of the
   * mixed value are both clear. The chunks join to the reversed, truncated input.
   */
  public List<String> chunkWords(String s) {
    int v = seed;
    int y = Integer.reverseBytes(v) ^ 0x10638bd2;
    int u = 274959314;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      // Both shift amounts are captured before the loop, so round two uses the original u >> v
      // value even though y has changed.
      int[] shifts = new int[] {
          Integer.rotateRight(y, u & 0x1f),
          u >> (v & 0x1f)
      };
      for (int k = 0; k < 2; k++) {
        y -= Integer.rotateLeft(u, shifts[k] & 0x1f) ^ u >> (y & 0x1f);
      }
      u = y * seed;
      int selector = (y + (seed ^ y)) * u & 3;
      // Selector values 2 and 3 replace u with a rotation of v; values 0 and 1 keep u as y * seed.
      if (selector != 0 && selector != 1) {
        u = Integer.rotateRight(v, u & 0x1f);
      }
      y = u - c;
      v -= (seed + u) * 815 - (Integer.reverseBytes(u) ^ v);
      sb.append(c);
      if (((Integer.rotateLeft(u, 10) ^ v ^ y) & 6) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out;
  }

  /**
   * Combines one packed long per element by XOR, so out[i] is the XOR of the first i + 1 packed
   * values, starting from 0.
   */
  public long[] prefixSumsLong(int[] arr) {
    int v = seed;
    int w = Integer.bitCount(v) ^ 0x10638b36;
    int y = 274959158;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int h = arr[i];
      if (((w | y) ^ w & 0x2e1) >= h) {
        w += v - seed ^ y * y;
        y = (y | v) ^ v & 0x10b ^ ((seed | w) ^ w & 0x381);
      } else {
        v ^= (Integer.reverse(w) ^ w) + (v >>> (v & 0x1f));
      }
      int shift = w & 0x1f;
      // An arithmetic shift by 0..31 keeps y's sign, so a negative y never becomes positive here.
      y >>= shift;
      int p = Integer.lowestOneBit(y) ^ v;
      v = Integer.reverse(v) ^ w ^ p;
      int q;
      int r;
      // w * h & 3 selects 0..3, with case 3 building r without q.
      switch (w * h & 3) {
        case 0:
          w = v >>> (y & 0x1f);
          q = Integer.reverseBytes(y) ^ y;
          r = w ^ q;
          break;
        case 1:
          q = y * v;
          r = w ^ q;
          break;
        case 2:
          q = v + y;
          r = w ^ q;
          break;
        case 3:
          r = w - (((y | w) ^ y & 0x21b) - Integer.rotateLeft(v, shift));
          break;
        default:
          q = Integer.bitCount(h) ^ v ^ (v + y) * 115;
          r = w ^ q;
          break;
      }
      w = r - ((seed + y) * 25 - (y - r));
      acc ^= (long) (Integer.rotateLeft(y, 12) ^ v ^ w) << 32 ^ y & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Digests up to 16 by 16 cells in row-major order, skipping null rows, into one packed long with
   * u in the low half.
   */
  public long digest2dLong(int[][] grid) {
    int v = seed;
    int y = Integer.reverseBytes(v) ^ 0x10638dfe;
    int u = 274959870;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int cell = grid[i][j];
          int tmp = (v | v) ^ v & 0x250;
          u = tmp ^ (tmp + y) * 995;
          for (int k = 4; k > 0; k--) {
            y = y - ((v ^ y) + (y >>> (y & 0x1f))) - (u - u);
          }
          for (int k = 4; k > 0; k--) {
            // cell enters only as a shift count on u, so only its low five bits affect this round.
            y -= (u >> (cell & 0x1f)) + y * y;
            u -= Integer.rotateLeft(v, u & 0x1f);
          }
          v = (v + u) * 685;
        }
      }
    }
    return (long) (Integer.rotateLeft(u, 26) ^ v ^ y) << 32 ^ u & 0xffffffffL;
  }

  /**
   * Mixes each of the first 32 ints, then insertion-sorts the mixed values ascending, or
   * descending when descending is true. The sort is stable and takes at most 496 comparisons for
   * 32 items.
   */
  public int[] mixAndSortInts(int[] arr, boolean descending) {
    int v = seed;
    int bits = Integer.bitCount(v);
    int u = 274959172;
    int w = bits ^ 0x10638b44;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int h = arr[i];
      int p = w - (Integer.rotateRight(u, w & 0x1f) - ((u | u) ^ u & 0x2e));
      int q;
      if (u - h == 27) {
        u = Integer.highestOneBit(h) ^ v ^ (Integer.lowestOneBit(p) ^ v);
        q = p - Integer.rotateRight(v, h & 0x1f);
      } else {
        q = p + ((v | v) ^ v & 0x3e1);
      }
      int r = q + (v - h - (u + q));
      w = r ^ (u >>> (r & 0x1f)) - (Integer.highestOneBit(seed) ^ u);
      out[i] = Integer.rotateLeft(u, 25) - w ^ v;
    }
    // insertion sort, largest first when descending
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Mixes a pair. w takes two rounds of constant rotations keyed by its own low bits, then u, p
   * and q combine into the result.
   */
  public int mixPair(int a, int b) {
    int mix = b ^ a ^ seed;
    int w = Integer.reverseBytes(mix) ^ 0x10638c58;
    for (int t = 0; t < 2; t++) {
      w += Integer.rotateRight(274959448, w & 0x1f);
    }
    int u = mix - (a + w) + (w ^ w) - seed;
    int p = w + u;
    int q = w - ((w >>> (w & 0x1f)) + (Integer.highestOneBit(w) ^ p));
    return Integer.rotateLeft(p, 25) + q ^ u;
  }

  /**
   * Digests the first 32 longs, visiting them from last to first, so the same elements in reverse
   * order generally digest differently. Each long is folded to 32 bits by xoring its halves.
   */
  public long digestLongsReverse(long[] arr) {
    int v = seed;
    int y = Integer.reverseBytes(v) ^ 0x10638b9f;
    int u = 274959263;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long val = arr[n - 1 - i];
      int h = (int) (val ^ (val >>> 32));
      int x = v - ((u | u) ^ u & 0x38f);
      int sq = u * u;
      int shift = h & 0x1f;
      u = sq + (x - sq - Integer.rotateLeft(sq, shift));
      y += x * h;
      // Runs once with t = 1, so highestOneBit(t - 1) is highestOneBit(0), which is 0.
      for (int t = 1; t > 0; t--) {
        u += (x >>> shift) + (Integer.reverse(y) ^ u);
        x -= Integer.highestOneBit(t - 1) ^ u ^ u >>> (x & 0x1f);
      }
      switch ((Integer.bitCount(h) ^ y) & 3) {
        case 0:
          y += y + u;
          break;
        case 1:
          y ^= Integer.bitCount(y) ^ u;
          break;
        case 2:
          x += seed * y;
          break;
        case 3:
          u += (u | x) ^ u & 0x2b3;
          break;
        default:
          x = (seed | u) ^ u & 0x239;
          break;
      }
      v = x ^ (x - x ^ (seed + x) * 61);
    }
    return (long) (Integer.rotateLeft(u, 31) + y ^ v) << 32 ^ u & 0xffffffffL;
  }

  /**
   * Produces one printable character in ' '..'_' (32..95) per input character, for up to 64
   * characters in forward order. Null input yields an empty string.
   */
  public String hashStringLinear(String s) {
    int v = seed;
    int y = Integer.reverseBytes(v) ^ 0x10638bd4;
    int u = 274959316;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      for (int t = 4; t > 0; t--) {
        int p = u + ((v | u) ^ v & 0x112);
        u = p ^ ((p | y) ^ p & 0x26f);
      }
      v = (v + u * v | u) ^ u & 0x1df;
      u -= Integer.rotateLeft(u, u & 0x1f) + (c + u);
      sb.append((char) (((Integer.rotateLeft(u, 20) - y ^ v) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Counts the first 32 strings under trimmed-text keys with a suffix in 0..0x1f. Null entries
   * count under "" plus their suffix.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int v = seed;
    int x = Integer.reverseBytes(v) ^ 0x10638d18;
    int u = 274959640;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String val = arr[i];
      int l = val == null ? 0 : val.hashCode();
      v ^= x - l;
      int p = v + x;
      u = u - (x >>> (x & 0x1f) ^ u * v) ^ p * 839;
      x ^= p;
      // The selector is masked to 0..3, so cases 0 to 3 cover every value.
      int sSel = (Integer.reverseBytes(seed) ^ v) & 3;
      switch (sSel) {
        case 0: v ^= (Integer.bitCount(seed) ^ u) - ((seed | x) ^ x & 0xae); break;
        case 1: x -= u - v + Integer.rotateLeft(x, seed & 0x1f); break;
        case 2: u ^= x - v - (Integer.highestOneBit(seed) ^ u); break;
        case 3: x = u * u; break;
        default: x ^= Integer.lowestOneBit(l); break;
      }
      for (int k = 0; k < 4; k++) {
        u += u << (x & 0x1f) ^ ((u | x) ^ u & 0x3a1);
      }
      String raw = arr[i];
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(u, 6) + x ^ v) & 0x1f);
      Integer c = out.get(key);
      out.put(key, c == null ? 1 : c + 1);
    }
    return out;
  }

  /**
   * Digests up to 16 by 16 cells in row-major order, skipping null rows, into a packed long. Each
   * cell is xored into u before the switch chooses an update.
   */
  public long digest2dMix(int[][] grid) {
    int v = seed;
    int x = Integer.reverse(v) ^ 0x10638be0;
    int u = 274959328;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int cell = grid[i][j];
          int p = u ^ ((v | x) ^ v & 0x373) - (x - v);
          int w = v - (p + p) * 639;
          u = w ^ cell;
          switch ((u + w) * 17 & 3) {
            case 0:
              u -= w >> (cell & 0x1f) ^ ((w | x) ^ w & 0x275);
              break;
            case 1:
              u = (x + w) * 935;
              u -= Integer.rotateLeft(x, w & 0x1f);
              break;
            case 2:
              w += u * u;
              break;
            default:
              x += w >> (cell & 0x1f);
              break;
          }
          int q = w - (u - seed);
          v = q ^ (Integer.lowestOneBit(x) ^ q ^ ((seed | u) ^ u & 0x2ad));
        }
      }
    }
    return (long) (Integer.rotateLeft(u, 13) ^ v ^ x) << 32 ^ u & 0xffffffffL;
  }

  /**
   * Counts the first 32 strings under trimmed-text keys plus a hex suffix in 0..0x1f. The suffix
   * comes from state advanced once per position.
   */
  public Map<String, Integer> countTrimmed(String[] arr) {
    int v = seed;
    int x = Integer.bitCount(v) ^ 0x10638d67;
    int u = 274959719;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String val = arr[i];
      if (val != null) {
        val.hashCode();
      }
      int p = v ^ seed * v + ((v | x) ^ v & 0x37);
      x -= (u >> (u & 0x1f)) - (p + x);
      for (int s = 0; s < 3; s++) {
        p += x - u - (Integer.reverse(seed) ^ p);
      }
      int tmp = Integer.rotateLeft(p, p & 0x1f);
      u -= tmp + tmp ^ (x ^ u);
      v = tmp ^ seed + x;
      String raw = arr[i];
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(u, 26) ^ v ^ x) & 0x1f);
      Integer c = out.get(key);
      out.put(key, c == null ? 1 : c + 1);
    }
    return out;
  }

  /**
   * Chunks the first 64 characters, read from last to first, cutting after a character when bits 1
   * and 2 of the mixed value are both clear. Null or empty input gives an empty list.
   */
  public List<String> chunkWordsMask(String s) {
    int v = seed;
    int y = Integer.bitCount(v) ^ 0x10638cc2;
    int u = 274959554;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = y ^ ((v | u) ^ v & 0x37c);
      int q = t - ((t >> (t & 0x1f)) - (u ^ v));
      for (int k = 0; k < 4; k++) {
        q = u << (q & 0x1f);
        v ^= u ^ q;
      }
      int r = q + ((v | v) ^ v & 0xa1);
      int d = u + u * v;
      // r * d == d holds when d is 0 or r is 1, modulo 2^32 wrap, which picks how y is rebuilt.
      if (r * d == d) {
        int e = r ^ (Integer.highestOneBit(d) ^ v);
        y = e - (Integer.reverse(e) ^ v);
      } else {
        y = r + (r - v ^ v >> (seed & 0x1f));
      }
      u = d << (d & 0x1f) ^ (Integer.bitCount(y) ^ v);
      sb.append(c);
      if (((Integer.rotateLeft(u, 26) ^ v ^ y) & 6) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out;
  }
}
