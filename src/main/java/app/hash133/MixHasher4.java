/*
 * Turns strings, int, long, byte and double arrays, int matrices and string maps into seeded
 * hash-like results: single ints or packed longs, per-element arrays, bucket maps, sorted arrays,
 * chunk lists and maps with suffixed keys. Each method starts from the public seed, copies it into
 * local state variables, and folds its input through them one element at a time. An element's
 * result therefore depends on every element processed before it. No method writes seed, so apart
 * from mixInt's call into HashMixer14 the methods share no state, and calls can come in any order.
 * Inputs are capped at 64 chars, 32 elements or 16 by 16 cells, and null arrays, strings and maps
 * are treated as empty.
 */
package app.hash133;

import app.hash141.HashMixer14;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher4 {
  /**
   * Starting value for the mixing state of every method. It is public and mutable, so assigning a
   * new value changes all later results; no method here assigns it.
   */
  public int seed = 893879;
  public final long salt = 461951166L;

  /**
   * Spreads up to the first 64 characters of s over 11 bins. Each character advances the a, b, c
   * state, picks a bin idx from it and adds a weight of 1 to 4, so the bins always sum to between
   * n and 4n, where n is the number of characters read. A null or empty string returns 11 zeros.
   */
  public int[] histogram(String s) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x1b88d411;
    int c = 461952017;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] bins = new int[11];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int mix = b + c * a;
      int step = c ^ c + ch - (Integer.lowestOneBit(ch) ^ a);
      b = mix + (step >> (mix & 0x1f));
      // Three inner rounds run with r = 2, 1, 0. In the else branch the r = 0 round subtracts b *
      // 0, so only the first two rounds can change a there.
      for (int r = 2; r >= 0; r--) {
        if ((step + b) * 491 <= a) {
          a = Integer.rotateRight(b, a & 0x1f) + (b >>> (seed & 0x1f));
        } else {
          a -= b * r;
        }
      }
      c = step - (b ^ step);
      int folded;
      if (seed + a <= ch) {
        c += a << (ch & 0x1f);
        folded = c ^ ch;
      } else {
        folded = a ^ a * a;
      }
      a = folded ^ Integer.rotateRight(c, ch & 0x1f);
      // Masking with Integer.MAX_VALUE clears the sign bit, so the remainder is in 0..10; without
      // the mask a value of -7 would give index -7. With the mask, -7 becomes 2147483641, and
      // 2147483641 % 11 = 6.
      int idx = ((Integer.rotateLeft(c, 12) - b ^ a) & Integer.MAX_VALUE) % 11;
      // The weight is the low two bits of b plus one: b = 6 gives 6 & 3 = 2, so the bin grows by
      // 3.
      bins[idx] += (b & 3) + 1;
    }
    return bins;
  }

  /**
   * Produces one long for each of the first 32 entries of data, each the running total acc after
   * that element, so out[i] carries the effect of data[0..i]. acc starts at 0 and wraps on
   * overflow like any long arithmetic. Null or empty data gives an empty array.
   */
  public long[] runningChecksums(int[] data) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x1b88d162;
    int c = 461951330;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int x = data[i];
      int d = a - (b ^ a ^ x);
      int e = d ^ (d + d ^ (Integer.reverse(d) ^ c));
      for (int t = 0; t < 2; t++) {
        c = b - b ^ (seed ^ b);
      }
      for (int t = 0; t < 4; t++) {
        e -= ((e | seed) ^ e & 0x10b) + (c + e);
        b = c - seed + (c << (t & 0x1f));
      }
      int f = b ^ Integer.rotateLeft(b, seed & 0x1f) - (b ^ b);
      a = e - ((c + c) * 413 + (e >>> (f & 0x1f)));
      b = (f & 0x10f ^ (f | a)) + (c + a);
      // The right side is a packed long: the mixed int shifted into the high 32 bits, XORed with c
      // masked to its unsigned low 32 bits. Since << binds tighter than & and & tighter than ^,
      // this reads as ((long) x << 32) ^ (c & 0xffffffffL). The mask matters: c = -1 would
      // otherwise sign-extend to all ones and flip every high bit, while masked it is
      // 0x00000000FFFFFFFF.
      acc -= (long) (Integer.rotateLeft(c, 28) + b ^ a) << 32 ^ c & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Reduces the first 32 longs to one packed long. Each long is first collapsed to an int, then
   * one of four update paths, chosen from c and a, changes the state. Null or empty data returns
   * the packing of the starting state.
   */
  public long foldLongs(long[] data) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x1b88d197;
    int c = 461951383;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    for (int i = 0; i < n; i++) {
      long y = data[i];
      // Folds the high half into the low half so both halves affect lo; y = 0x0000000100000002
      // gives 1 ^ 2 = 3.
      int lo = (int) (y ^ y >>> 32);
      int d = b ^ ((b | b) ^ b & 0x31e) + (c + a);
      // The & 3 keeps sel in 0..3, one value per numbered case below.
      int sel = (Integer.reverseBytes(c) ^ a) & 3;
      switch (sel) {
        case 0:
          d -= Integer.rotateLeft(c, a & 0x1f) + (Integer.reverse(lo) ^ a);
          break;
        case 1:
          c += Integer.reverse(lo) ^ a;
          break;
        case 2:
          a += d * c;
          break;
        case 3:
          c *= c;
          break;
        default:
          c *= d;
      }
      b = d ^ d ^ (Integer.reverse(a) ^ c);
      c = c * b + Integer.rotateLeft(b, b & 0x1f);
      for (int t = 0; t < 2; t++) {
        int e;
        if (c - a > a) {
          e = (a | a) ^ a & 0x1fd;
        } else {
          a = b * c;
          e = seed + c;
        }
        a += e;
      }
    }
    // The high 32 bits hold (rotateLeft(c, 7) - b) ^ a and the low 32 bits hold c as an unsigned
    // value; the other fold methods end with the same packing.
    return (long) (Integer.rotateLeft(c, 7) - b ^ a) << 32 ^ c & 0xffffffffL;
  }

  /**
   * Assigns each of the first 32 values to one of four buckets, 0..3, chosen by the mixed state.
   * It stores x ^ b rather than x, with b as updated for that element. The TreeMap returns bucket
   * keys in ascending order. Only buckets that received a value appear, and null or empty data
   * gives an empty map.
   */
  public Map<Integer, List<Integer>> bucketIntsTree(int[] data) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x1b88d19f;
    int c = 461951391;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int x = data[i];
      // Two rounds, each choosing between adding b ^ x and subtracting c ^ a by comparing c ^ b
      // with a as signed ints.
      for (int t = 0; t < 2; t++) {
        if ((c ^ b) >= a) {
          b += b ^ x;
        } else {
          b -= c ^ a;
        }
      }
      int d = (b ^ Integer.rotateRight(c, c & 0x1f) + ((b | b) ^ b & 0x371)) - (c + x) * 145;
      b = d - (Integer.rotateLeft(c, x & 0x1f) + (Integer.lowestOneBit(c) ^ d));
      int e = c - (c - seed - ((a | a) ^ a & 0x8a));
      c = e + (Integer.rotateRight(b, a & 0x1f) - (Integer.reverseBytes(a) ^ e));
      int idx = ((Integer.rotateLeft(c, 15) ^ a ^ b) & Integer.MAX_VALUE) % 4;
      // A bucket's list is created on its first use, and values within a list keep input order.
      List<Integer> list = out.get(Integer.valueOf(idx));
      if (list == null) {
        list = new ArrayList<>();
        out.put(Integer.valueOf(idx), list);
      }
      list.add(Integer.valueOf(x ^ b));
    }
    return out;
  }

  /**
   * Folds up to 32 longs from last to first. With 40 elements it reads indices 31 down to 0, not
   * the last 32. Each long is collapsed to lo, and three inner rounds with r = 3, 2, 1 update c
   * and a before the next element.
   */
  public long foldLongsReversed(long[] data) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x1b88d239;
    int c = 461951545;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    for (int i = 0; i < n; i++) {
      long y = data[n - 1 - i];
      int lo = (int) (y ^ y >>> 32);
      int d = c ^ Integer.rotateRight(c, lo & 0x1f) + (c + b);
      int e = b + lo;
      int f = a + (e * 303 - e * 781);
      c = d + ((seed ^ b) - ((b | b) ^ b & 0x34a));
      a = f + (f ^ f);
      for (int r = 3; r > 0; r--) {
        c ^= b - lo;
        a -= a * r - (b + a) * 137;
      }
    }
    return (long) (Integer.rotateLeft(c, 14) - b ^ a) << 32 ^ c & 0xffffffffL;
  }

  public int mixInt(int value) {
    // value passes through HashMixer14.mixIntA first, with a fresh instance created on every
    // call.
    int r1 = new HashMixer14().mixIntA(value);
    // From here on the mixed value r1 replaces value, and r1 is used again in the default branch
    // below.
    int a = seed ^ r1;
    int c = 461951445;
    int b = (Integer.reverseBytes(a) ^ 0x1b88d1d5) - (a >>> (seed & 0x1f));
    int d = a - (923902890 + (a ^ a));
    int step = d + d;
    // Four rounds subtract step four times, so c ends as 461951445 - 4 * step with int wraparound.
    for (int i = 0; i < 4; i++) {
      c -= step;
    }
    int shift = b & 0x1f;
    int e = c + (b - d + Integer.rotateRight(b, shift));
    // The case uses the low two bits of b rotated left by d's low five bits. Case 0 changes e,
    // case 1 replaces b, and any other value replaces d with e + r1, so each path alters a
    // different term of the return.
    switch (Integer.rotateLeft(b, d & 0x1f) & 3) {
      case 0:
        e = b & 0x2f4 ^ (b | e);
        break;
      case 1:
        b = Integer.rotateRight(d, shift);
        break;
      default:
        d = e + r1;
    }
    return Integer.rotateLeft(e, 13) + b ^ d;
  }

  /**
   * Maps each of the first 32 ints to one output int. a, b and c carry over between elements, so
   * each output depends on the elements before it as well as its own.
   */
  public int[] mixArray(int[] data) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x1b88d2b7;
    int c = 461951671;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = data[i];
      int d = a - ((b | b) ^ b & 0x1a ^ b + b);
      c -= (d + x) * 395;
      int e = d ^ (c + d ^ d * b);
      for (int t = 0; t < 3; t++) {
        int f = c + b;
        c = f - (f ^ b ^ (f + f) * 711);
      }
      // b is rotated by the input's low five bits, so x feeds b here as well as c above.
      b += Integer.rotateRight(b, x & 0x1f);
      a = e ^ e - e;
      for (int t = 0; t < 4; t++) {
        a -= a ^ a;
        c ^= c + a ^ a >>> (b & 0x1f);
      }
      out[i] = Integer.rotateLeft(c, 8) ^ a ^ b;
    }
    return out;
  }

  /**
   * Returns a new map in the input map's iteration order. Each key is w + key + a hex suffix from
   * the mixed state, and each value is the input value as a string. The state carries across
   * entries, so an entry's suffix depends on the entries before it. A null map yields an empty
   * map, and a null w adds no prefix.
   */
  public Map<String, String> prefixKeysWithSeed(Map<String, String> map, String w) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x1b88d30d;
    int c = 461951757;
    Map<String, String> res = new LinkedHashMap<>();
    if (map == null) return res;
    String pre = (w == null) ? "" : w;
    for (Map.Entry<String, String> e : map.entrySet()) {
      // String.valueOf turns a null key into "null", so null keys are hashed and suffixed like any
      // other key.
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      a ^= b ^ c;
      int d = ((a | kh) ^ a & 0x386) - kh * c ^ b + a + Integer.rotateLeft(b, kh & 0x1f);
      // Four rounds update c, each comparing f * 541, with wraparound, against a.
      for (int t = 0; t < 4; t++) {
        int f = d + c;
        if (f * 541 <= a) {
          c ^= f;
        } else {
          c -= c + a;
        }
      }
      b = d - (a - c + (c >> (d & 0x1f)));
      for (int t = 0; t < 3; t++) {
        b -= a + b;
      }
      // Integer.toHexString prints the bits as unsigned lowercase hex without leading zeros, so
      // the suffix has 1 to 8 characters; -1 gives ffffffff.
      String h = Integer.toHexString(Integer.rotateLeft(c, 18) ^ a ^ b);
      // If two entries produce the same composite key, put keeps the later value at the earlier
      // position.
      res.put(pre + k + h, String.valueOf(e.getValue()));
    }
    return res;
  }

  /**
   * Emits one character per input character for the first 64 characters, reading them from last to
   * first, so the result is as long as the capped input.
   */
  public String scrambleString(String w) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x1b88d389;
    int c = 461951881;
    if (w == null) w = "";
    int n = Math.min(w.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // n - 1 - i walks the capped prefix backwards; for a 70-char string it starts at index 63,
      // not 69.
      char ch = w.charAt(n - 1 - i);
      int v = c ^ (c ^ c);
      for (int t = 0; t < 4; t++) {
        if (v << (v & 0x1f) == 21) {
          v += a - v;
        } else {
          v -= a ^ b;
        }
      }
      int shift = b & 0x1f;
      a = a ^ Integer.lowestOneBit(seed) ^ v >>> shift ^ ch;
      int z = v ^ v;
      for (int t = 0; t < 2; t++) {
        a ^= (seed + b) * 711;
      }
      c = z + (z + a) - Integer.rotateLeft(a, shift);
      // The & 0x3f mask keeps code in 0..63; adding 32 below gives 32 (space) for code 0 and 95
      // (underscore) for code 63.
      int code = (Integer.rotateLeft(c, 6) - b ^ a) & 0x3f;
      sb.append((char) (code + 32));
    }
    return sb.toString();
  }

  /**
   * Folds up to 32 longs from last to first, as foldLongsReversed does. An element whose lo equals
   * a * a takes a different update for b, and sel then picks one of four further updates.
   */
  public long foldLongsAlt(long[] data) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x1b88d2fa;
    int c = 461951738;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    for (int i = 0; i < n; i++) {
      long y = data[n - 1 - i];
      int lo = (int) (y ^ y >>> 32);
      if (a * a == lo) {
        int d = b ^ c + b;
        b = d ^ (c + d ^ (d + d) * 763);
      } else {
        a = seed * a - (Integer.bitCount(a) ^ b);
      }
      // c -= c + lo leaves c as -lo under int wraparound, so the previous c does not survive this
      // step.
      c -= c + lo;
      a = Integer.rotateLeft(a, lo & 0x1f) - (b - seed);
      // * binds before &, so sel is (c * lo) & 3, a value in 0..3.
      int sel = c * lo & 3;
      switch (sel) {
        case 0:
          b += b ^ seed;
          break;
        case 1:
          c += b ^ seed;
          break;
        case 2:
          a -= ((b | a) ^ b & 0x2e8) + (a + a) * 173;
          break;
        case 3:
          c -= a ^ seed;
          break;
        default:
          b -= (Integer.lowestOneBit(a) ^ a) + (lo + c);
      }
      b ^= (b + b) * 379 + (a - b);
    }
    return (long) (Integer.rotateLeft(c, 17) - b ^ a) << 32 ^ c & 0xffffffffL;
  }

  /**
   * Mixes value with seed in a fixed number of steps, with no loop over any input. The low five
   * bits of value set both the rotation of the constant in r and the final rotation of e.
   */
  public int mixScalar(int value) {
    int b = Integer.bitCount(seed ^ value) ^ 0x1b88d3fd;
    int shift = value & 0x1f;
    int r = Integer.rotateLeft(461951997, shift);
    int m = seed * 461951997;
    int d = 0x1b88d3fd ^ m;
    int e = Integer.rotateRight(((Integer.lowestOneBit(1) ^ b) != b
        ? b - ((d >>> (r & 0x1f)) - Integer.rotateLeft(r, d & 0x1f))
        : 0x1b88d3fc ^ m ^ (d + r) * 443) - (r - seed), shift);
    // The loop body runs once and adjusts e one of two ways, depending on whether d + e equals r.
    for (int t = 0; t < 1; t++) {
      if (d + e == r) {
        e ^= (d + value) * 233;
      } else {
        e += (seed | d) ^ d & 0xa7;
      }
    }
    return Integer.rotateLeft(d, 3) + e ^ r;
  }

  /**
   * Produces one int for each of the first 32 entries. a, b and c carry over, so each output also
   * depends on all earlier elements.
   */
  public int[] transformInts(int[] data) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x1b88d11f;
    int c = 461951263;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = data[i];
      int d = c + (b ^ c);
      // Three rounds rewrite b from d and itself before the element x is used.
      for (int t = 0; t < 3; t++) {
        int e = (d ^ d) - b * d;
        b = e - (seed + e ^ e * e);
      }
      int f = a + (((b | b) ^ b & 0x2c4) + ((a | b) ^ a & 0xef));
      int g = b - (f * x - f * b);
      a = f + d * g;
      // The branch compares a ^ x with x as signed ints, so the sign bits of both x and a shape
      // which path runs.
      if ((a ^ x) >= x) {
        a -= Integer.rotateLeft(g, g & 0x1f);
        c = Integer.rotateRight(g, d & 0x1f) ^ a << (x & 0x1f);
      } else {
        c = d - (a - g);
      }
      b = g + (g - a + (g + g));
      // Subtraction binds before ^, so this is (rotateLeft(c, 14) - b) ^ a.
      out[i] = Integer.rotateLeft(c, 14) - b ^ a;
    }
    return out;
  }

  /**
   * Works like transformInts, but a four-way update chosen from the state runs before x is folded
   * in, followed by four rounds, r = 3..0, that update c.
   */
  public int[] transformIntsAlt(int[] data) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x1b88d19b;
    int c = 461951387;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = data[i];
      // - binds before &, so the selector is (b - a) & 3.
      switch (b - a & 3) {
        case 0:
          b ^= seed * b + Integer.rotateRight(a, a & 0x1f);
          break;
        case 1:
          a = Integer.bitCount(a) ^ c;
          break;
        case 2:
          c -= c * a ^ Integer.rotateLeft(c, x & 0x1f);
          break;
        default:
          b ^= (b ^ x) + (seed + a);
      }
      int d = b ^ Integer.rotateRight(c, x & 0x1f);
      for (int r = 3; r >= 0; r--) {
        if (Integer.rotateRight(a, a & 0x1f) > d) {
          c ^= a * c;
        } else {
          c = ((seed | a) ^ a & 0x169) - (c ^ r);
        }
      }
      b = d + (a + a ^ ((d | c) ^ d & 0x44));
      // + binds before ^, so a becomes (a + x) ^ reverse(x) ^ b, and x enters a both as is and
      // bit-reversed.
      a = a + x ^ (Integer.reverse(x) ^ b);
      out[i] = Integer.rotateLeft(c, 4) + b ^ a;
    }
    return out;
  }

  /**
   * Builds the same output shape as prefixKeysWithSeed with a different mix for the suffix; b and
   * c carry across entries.
   */
  public Map<String, String> prefixKeysWithSalt(Map<String, String> map, String w) {
    int c = 461951806;
    int b = Integer.reverse(seed) ^ 0x1b88d33e;
    Map<String, String> res = new LinkedHashMap<>();
    if (map == null) return res;
    String pre = (w == null) ? "" : w;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      // Runs once; b becomes the lowest set bit of a difference, XORed with c.
      for (int t = 0; t < 1; t++) {
        b = Integer.lowestOneBit(b - seed - Integer.rotateRight(b, kh & 0x1f)) ^ c;
      }
      int d = (c + c) * 807;
      int f;
      int r = 2;
      // The do-while runs twice: r starts at 2, the first check lowers it to 1 and continues, and
      // the second lowers it to 0 and stops.
      do {
        f = seed * d;
        c -= f - f;
      } while (--r > 0);
      int g = d + (kh ^ d ^ Integer.rotateRight(f, d & 0x1f));
      b = (seed + f) * 903 - (g & 0x32 ^ (g | c));
      int h = Integer.rotateLeft(c, 7) ^ f - (b ^ f) ^ b;
      String sfx = Integer.toHexString(h);
      res.put(pre + k + sfx, String.valueOf(e.getValue()));
    }
    return res;
  }

  /**
   * Multiplies each of the first 32 doubles by a factor from 1 to 128 and divides by |b| + 1,
   * where b comes from the mixed state. The state takes in the low 32 bits of each double's bit
   * pattern.
   */
  public double[] scaleDoubles(double[] arr) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x1b88d0e9;
    int c = 461951209;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Casting the long bit pattern to int keeps its low 32 bits; for 1.0, whose pattern is
      // 0x3FF0000000000000, that is 0.
      int iv = (int) Double.doubleToLongBits(arr[i]);
      int d = (a << (seed & 0x1f)) + (a >>> (a & 0x1f));
      Integer.rotateRight(d, seed & 0x1f);
      for (int t = 0; t < 2; t++) {
        d >>= b & 0x1f;
      }
      a = d + (b + c - (c - iv));
      switch ((b + a) * 871 & 3) {
        case 0:
          a = (b | c) ^ b & 0x30;
          break;
        case 1:
          c -= seed + a ^ a >> (b & 0x1f);
          break;
        case 2:
          b = (c | a) ^ c & 0x37f ^ c + iv;
          break;
        default:
          c -= c - seed - b * a;
      }
      int e = c ^ (b + a ^ Integer.rotateLeft(c, a & 0x1f));
      c = e - (iv * e ^ ((e | b) ^ e & 0x253));
      b -= ((c | b) ^ c & 0x2af) + (c << (c & 0x1f));
      // The mask keeps 0..127, so factor runs from 1.0 to 128.0.
      double factor = ((Integer.rotateLeft(c, 14) - b ^ a) & 0x7f) + 1.0;
      // b is converted to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0 rather
      // than staying negative. den is therefore at least 1.0, and the division never divides by
      // zero.
      double den = Math.abs((double) b) + 1.0;
      // Example: arr[i] = 8.0 with factor 1.0 and b = 3 gives 8.0 * 1.0 / 4.0 = 2.0. NaN and
      // infinite inputs follow IEEE arithmetic.
      out[i] = arr[i] * factor / den;
    }
    return out;
  }

  /**
   * Returns m packed longs, where m is n clamped to 0..64; no input besides n and seed is used. n
   * = -5 gives an empty list, and n = 100 gives 64 values. n is also XORed into the starting state
   * a.
   */
  public List<Long> generateLongs(int n) {
    int a = seed ^ n;
    int b = Integer.bitCount(a) ^ 0x1b88d46a;
    int c = 461952106;
    List<Long> out = new ArrayList<>();
    int m = Math.min(64, Math.max(0, n));
    for (int i = 0; i < m; i++) {
      a += b * b ^ (a ^ b);
      int d = c + ((b + c) * 527 - (c - seed));
      int v = (a + a) * 745;
      c = d ^ (Integer.reverse(v) ^ v);
      // The v terms cancel under int wraparound, so t equals m - 1 - i, the number of values still
      // to generate: for m = 3 it takes the values 2, 1, 0.
      int t = v - (v - (m - 1 - i));
      int f;
      if (a >> (c & 0x1f) <= t) {
        a -= a << (seed & 0x1f);
        f = (Integer.reverse(a) ^ t) - ((seed | c) ^ c & 0x19c);
      } else {
        f = Integer.rotateLeft(a, seed & 0x1f);
      }
      b = t - f;
      out.add(Long.valueOf((long) (Integer.rotateLeft(c, 15) + b ^ a) << 32 ^ c & 0xffffffffL));
    }
    return out;
  }

  /**
   * Maps each of the first 32 ints to one mixed int at the same position, without reordering.
   * State carried in a, b and c makes each output depend on earlier elements.
   */
  public int[] permuteInts(int[] arr) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x1b88d3f5;
    int c = 461951989;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int d = b + (Integer.lowestOneBit(b) ^ c ^ b - c);
      int e = a + (Integer.rotateRight(d, x & 0x1f) ^ Integer.rotateRight(a, seed & 0x1f));
      a = e - (c + seed ^ e * d);
      b = d ^ (seed ^ c ^ d - a);
      // Four rounds compare rotated b against t = 0..3; the first branch overwrites a from b and
      // x, and the second lowers c.
      for (int t = 0; t < 4; t++) {
        if (Integer.rotateLeft(b, seed & 0x1f) > t) {
          a = (b | x) ^ b & 0x2b4;
        } else {
          c -= (seed + b) * 671;
        }
      }
      out[i] = Integer.rotateLeft(c, 27) - b ^ a;
    }
    return out;
  }

  /**
   * Cuts the first 64 characters, taken in reverse order, into consecutive chunks. A chunk closes
   * after a character whenever bits 0 and 2 of the mixed value are both clear. Joining the chunks
   * gives the reversed prefix, no chunk is empty, and an empty or null string gives an empty list.
   */
  public List<String> splitChunks(String w) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x1b88d441;
    if (w == null) w = "";
    int n = Math.min(w.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = w.charAt(n - 1 - i);
      a ^= (a << (seed & 0x1f)) + Integer.rotateRight(461952065, seed & 0x1f);
      // b + a <= b holds when adding a does not raise b as a signed int, such as when a is zero or
      // negative or the sum wraps; a is then reset to a fixed value.
      if (b + a <= b) {
        a = Integer.reverseBytes(0) ^ 0x1b88d441;
      }
      Integer.lowestOneBit(seed);
      b = a + a;
      sb = sb.append(ch);
      // The & 5 mask tests bits 0 and 2, and the chunk is emitted only when both are clear.
      if (((Integer.rotateLeft(461952065, 26) - b ^ a) & 5) == 0) {
        chunks.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Flushes the trailing characters that did not end on a cut.
    if (sb.length() > 0) chunks.add(sb.toString());
    return chunks;
  }

  /**
   * Builds the same output shape as prefixKeysWithSeed. Here the key's hashCode enters through f =
   * kh + c, and a, b and c carry across entries.
   */
  public Map<String, String> prefixKeysWithHash(Map<String, String> map, String w) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x1b88d1eb;
    int c = 461951467;
    Map<String, String> res = new LinkedHashMap<>();
    if (map == null) return res;
    String pre = (w == null) ? "" : w;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      int d = a ^ a + c;
      // Four rounds; in each round where (seed + b) * 803 is not below c, c is rescaled to (c + b)
      // * 609.
      for (int t = 0; t < 4; t++) {
        if ((seed + b) * 803 < c) {
          d -= b - b;
        } else {
          c = (c + b) * 609;
        }
      }
      int f = kh + c;
      b = b ^ f * 255 ^ f * 41;
      a = d ^ (d >>> (d & 0x1f) ^ c - b);
      int h = Integer.rotateLeft(c, 21) ^ a ^ b;
      String sfx = Integer.toHexString(h);
      res.put(pre + k + sfx, String.valueOf(e.getValue()));
    }
    return res;
  }

  /**
   * Combines two ints into one in a fixed sequence of steps. i also enters c through i * a, so i
   * and j are not treated symmetrically.
   */
  public int combinePair(int i, int j) {
    int a = j ^ i ^ seed;
    int b = Integer.reverse(a) ^ 0x1b88d1b7;
    int d = b ^ a - a + b * b;
    int c = 461951415 - ((d >> 23) + i * a);
    int e = a + c ^ d + ((seed + d) * 349 - (c ^ c));
    int f = a - ((c + e) * 15 + (Integer.highestOneBit(e) ^ c));
    // By precedence, the left operand of ^ is f - (c * e - ((f | c) ^ (f & 0x346))) and the right
    // operand is rotateLeft(c, 16) + e.
    return f - (c * e - ((f | c) ^ f & 0x346)) ^ Integer.rotateLeft(c, 16) + e;
  }

  /**
   * Buckets the first 32 values, read from last to first, under keys 0..5. The LinkedHashMap lists
   * bucket keys in the order they were first hit.
   */
  public Map<Integer, List<Integer>> bucketIntsLinked(int[] values) {
    int a = seed;
    int b = 0x1b88d128 ^ Integer.bitCount(a);
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int x = values[n - 1 - i];
      int d = a + a + (Integer.bitCount(x) ^ b);
      for (int t = 0; t < 2; t++) {
        a -= a + b;
        d += a + a - (b + d);
      }
      // Clearing the sign bit makes h non-negative, so h % 6 is 0..5.
      int h = (Integer.rotateLeft(d + (Integer.highestOneBit(a) ^ a), 30) ^ a ^ b) & Integer.MAX_VALUE;
      int idx = h % 6;
      List<Integer> list = out.get(Integer.valueOf(idx));
      if (list == null) {
        list = new ArrayList<>();
        out.put(Integer.valueOf(idx), list);
      }
      // b is never reassigned after initialization, so every stored value is x XORed with the same
      // b, and XORing a stored value with that b again gives x back.
      list.add(Integer.valueOf(x ^ b));
    }
    return out;
  }

  /**
   * Mixes each of the first 32 ints into out, then sorts those mixed values, not the inputs,
   * ascending or descending.
   */
  public int[] sortInts(int[] arr, boolean descending) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x1b88d1f0;
    int c = 461951472;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int val = arr[i];
      int d = b ^ c + val + (b << (c & 0x1f));
      a = a + (b + c) * 335 - ((c | c) ^ c & 0x378) - (d >> (seed & 0x1f));
      if (c >>> (seed & 0x1f) >= d) {
        Integer.reverse(seed);
        c = seed + d;
      } else {
        c -= (d ^ d) + Integer.rotateLeft(c, a & 0x1f);
      }
      b = d - ((c >>> (seed & 0x1f)) + (Integer.reverseBytes(seed) ^ c));
      // >>> binds before &, so the case is (b >>> (val & 0x1f)) & 3, a value in 0..3.
      switch (b >>> (val & 0x1f) & 3) {
        case 0:
          a += c;
          break;
        case 1: {
          int shift = c & 0x1f;
          b ^= a << shift ^ Integer.rotateLeft(c, shift);
          break;
        }
        case 2:
          b -= c + b ^ c + a;
          break;
        case 3:
          b += c + b;
          break;
        default:
          b -= seed ^ c;
      }
      out[i] = Integer.rotateLeft(c, 19) + b ^ a;
    }
    // selection sort; largest first when descending is set
    for (int i = 0; i < n; i++) {
      // Each pass finds the smallest value in out[i..n-1], or the largest when descending, and
      // swaps it to position i. Ascending, [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3].
      int idx = i;
      for (int j = i + 1; j < n; j++) {
        // The comparison is strict, so on a tie idx stays at the earlier position.
        if (descending ? (out[j] > out[idx]) : (out[j] < out[idx])) idx = j;
      }
      int tmp = out[i];
      out[i] = out[idx];
      out[idx] = tmp;
    }
    return out;
  }

  /**
   * Splits the first 64 characters, in original order, into tokens, cutting after a character
   * whenever the low bit of the mixed value is 0. Joining the tokens gives the prefix back, and no
   * token is empty.
   */
  public String[] splitTokens(String w) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x1b88d364;
    int c = 461951844;
    if (w == null) w = "";
    int n = Math.min(w.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = w.charAt(i);
      int d = c ^ (b + ch ^ Integer.rotateRight(b, b & 0x1f));
      int shift = ch & 0x1f;
      c = d ^ Integer.rotateRight(d, shift);
      int e = b + (Integer.lowestOneBit(b) ^ a);
      for (int t = 0; t < 2; t++) {
        a += e - seed;
        e += Integer.reverseBytes(a) ^ e;
      }
      b = e & 0x46 ^ (e | a) ^ (Integer.bitCount(e) ^ c);
      for (int t = 0; t < 2; t++) {
        int f = a + (Integer.rotateRight(a, shift) - (c >>> (c & 0x1f)));
        a = f ^ (seed ^ f);
      }
      sb = sb.append(ch);
      int h = (Integer.rotateLeft(c, 2) ^ a ^ b) & 1;
      if (h == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    // toArray fills the pre-sized array; a null or empty w yields a zero-length array.
    return out.<String>toArray(new String[out.size()]);
  }

  /**
   * Hashes the first 64 characters of w, read from last to first, into one int. seedXtra is XORed
   * with seed to form the starting a, so seedXtra changes the starting state.
   */
  public int hashStringWithSeed(String w, int seedXtra) {
    int a = seedXtra ^ seed;
    int b = Integer.reverse(a) ^ 0x1b88d16f;
    int c = 461951343;
    if (w == null) w = "";
    int n = Math.min(w.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = w.charAt(n - 1 - i);
      // Two rounds run with t = 1, 0; b absorbs (a + ch) * 943 in each round where a - t is at
      // most 8, compared as signed ints.
      for (int t = 1; t >= 0; t--) {
        if (a - t <= 8) {
          b ^= (a + ch) * 943;
        }
      }
      c = a ^ ch;
      // << binds before &, so the case is (c << (seed & 0x1f)) & 3. When seed & 0x1f is 2 or more,
      // the two low bits are zero and case 0 runs.
      switch (c << (seed & 0x1f) & 3) {
        case 0:
          c = (Integer.bitCount(ch) ^ a) ^ c;
          break;
        case 1:
          a += b << (b & 0x1f) ^ (b + b) * 197;
          break;
        default:
          c = (((a | b) ^ a & 0x1d0) - c * c) ^ c;
      }
      a -= b - seed;
    }
    return Integer.rotateLeft(c, 19) - b ^ a;
  }

  /**
   * Mixes value with seed into one int in a fixed number of steps; value enters through a = seed ^
   * value and through shift counts.
   */
  public int mixScalarAlt(int value) {
    int a = seed ^ value;
    int b = Integer.reverse(a) ^ 0x1b88d195;
    int c = 461951381;
    switch (Integer.rotateLeft(461951381, 21) & 3) {
      case 0:
        c = 0x1b88d195 ^ (461951381 >> (value & 0x1f) ^ 461951381 - b);
        break;
      case 1:
        c += (461951381 >>> (value & 0x1f)) + (Integer.reverseBytes(seed) ^ 0x1b88d195);
        break;
      case 2:
        c = (0x1b88d195 ^ Integer.reverseBytes(461951381)) + (seed + 461951381);
        break;
      case 3:
        a = b * seed;
        break;
      default:
        c = (a + a) * 911;
        c += value * a;
    }
    int d = b + (b << (seed & 0x1f));
    int e = (Integer.reverse(a) ^ d) - a * a ^ d;
    // Parsed as (a - ((a >>> (c & 0x1f)) + (c - c))) ^ (rotateLeft(c, 6) - e).
    return a - ((a >>> (c & 0x1f)) + (c - c)) ^ Integer.rotateLeft(c, 6) - e;
  }

  /**
   * Scans the first 32 elements, mixing each into the state, and records i whenever the mixed
   * value equals key. idx is overwritten on each match, so the last match wins, and -1 means no
   * match or a null or empty arr. key also seeds a, so it shapes the values it is compared with.
   */
  public int findIndex(int[] arr, int key) {
    int a = seed ^ key;
    int b = Integer.reverse(a) ^ 0x1b88d218;
    int c = 461951512;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int val = arr[i];
      // Four rounds update a and c. Each round recomputes a from c, val and b, so a's previous
      // value enters only through c.
      for (int t = 0; t < 4; t++) {
        a = c + val ^ (b + c) * 961;
        c -= (a >>> (b & 0x1f)) + (a + b);
      }
      int d = c + (a + c);
      int e = a - (b ^ a);
      int f;
      if (Integer.rotateLeft(d, seed & 0x1f) < e) {
        f = d - ((b ^ e) + (b + d) * 31);
        e += Integer.lowestOneBit(e) ^ e ^ seed * b;
      } else {
        f = d - (d ^ e);
      }
      a = e + (b - f - (b + b));
      c = f - seed - Integer.rotateLeft(b, seed & 0x1f);
      if ((Integer.rotateLeft(c, 2) + b ^ a) == key) idx = i;
    }
    return idx;
  }

  /**
   * Works like findIndex with a different mix: key seeds a, each element updates the state, and
   * idx is overwritten on every match. The result is the last matching index, or -1.
   */
  public int findFirstOrLast(int[] arr, int key) {
    int a = seed ^ key;
    int b = Integer.bitCount(a) ^ 0x1b88d3c6;
    int c = 461951942;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int val = arr[i];
      int d = c ^ c * val + (c - b);
      int t = d + a - Integer.rotateLeft(a, a & 0x1f);
      c = d - ((b << (seed & 0x1f)) - (t + d));
      int rot = Integer.rotateLeft(t, b & 0x1f);
      b = b * seed + rot;
      // The loop variable x counts rounds 0..2 and is used only as the shift applied to c.
      for (int x = 0; x < 3; x++) {
        if (c << (x & 0x1f) >= t) {
          c = ((b | val) ^ b & 0x1e3) - (c + val);
        } else {
          c = c + seed - ((seed | t) ^ t & 0x125);
        }
      }
      a = t - val;
      if ((Integer.rotateLeft(c, 23) + b ^ a) == key) idx = i;
    }
    return idx;
  }

  /**
   * Counts the first 32 keys by a derived key: the trimmed string plus a hex suffix from 0 to 1f
   * taken from the mixed state. A null entry hashes as 0 and is counted under an empty string plus
   * its suffix. Counts start at 1 and grow when the same derived key recurs.
   */
  public Map<String, Integer> countStrings(String[] keys) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x1b88d1b9;
    int c = 461951417;
    int n = (keys == null) ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = keys[i];
      int h = (s == null) ? 0 : s.hashCode();
      for (int t = 0; t < 3; t++) {
        if (c * c != c) {
          b ^= b - seed + (c << (h & 0x1f));
        } else {
          b -= seed * c;
        }
      }
      int u = a ^ ((seed | b) ^ b & 0x3dc) - Integer.rotateLeft(b, a & 0x1f);
      for (int t = 0; t < 2; t++) {
        if (u << (c & 0x1f) < c) {
          b += u ^ c;
        } else {
          b *= u;
        }
      }
      c ^= b + h - Integer.rotateRight(b, b & 0x1f);
      int v = u ^ (c ^ c) + b * u;
      a = (v & 0x355 ^ (h | v)) + (c + b);
      String r = keys[i];
      String res = (r == null) ? "" : r.trim();
      // The mask keeps 0..31, so the suffix is one or two hex digits: " a " with value 26 becomes
      // "a1a".
      String k = res + Integer.toHexString((Integer.rotateLeft(c, 29) - b ^ a) & 0x1f);
      Integer cur = map.get(k);
      // A first sighting stores 1 and a later one stores the old count plus 1; the key keeps its
      // original position in the LinkedHashMap.
      int inc = (cur == null) ? 1 : (1 + cur.intValue());
      map.put(k, Integer.valueOf(inc));
    }
    return map;
  }

  /**
   * Maps each of the first 32 bytes to one output byte, carrying state across elements. seedXtra
   * is XORed with seed to form the starting a.
   */
  public byte[] transformBytes(byte[] data, int seedXtra) {
    int a = seedXtra ^ seed;
    int b = Integer.reverse(a) ^ 0x1b88d149;
    int c = 461951305;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = data[i];
      int d = b - c - (c >>> (a & 0x1f));
      Integer.bitCount(seed);
      for (int t = 0; t < 3; t++) {
        c += c - d + ((c | c) ^ c & 6);
      }
      b -= (c + c) * 513 - (seed ^ d);
      // v is sign-extended to int before reverseBytes, which moves its low byte to the top: byte
      // 0x01 becomes 0x01000000, and byte -1 stays -1.
      int e = d + (Integer.reverseBytes(v) ^ c);
      for (int t = 0; t < 2; t++) {
        c = b >>> (c & 0x1f);
        b ^= (seed ^ e) + (e ^ c);
      }
      a = ((seed | e) ^ e & 0x1a7) + b * c;
      // The cast keeps only the low 8 bits of the mixed int, so 0x1FF becomes (byte) -1.
      out[i] = (byte) (Integer.rotateLeft(c, 25) - b ^ a);
    }
    return out;
  }

  /**
   * Computes the gcd of two positive longs derived from |a| and |b| and XORs it with an int mix of
   * the state. t and f feed both the gcd operands and the mix.
   */
  public long gcdMix(int a, int b) {
    int x = a ^ b ^ seed;
    int y = Integer.reverse(x) ^ 0x1b88d130;
    int z = 461951280;
    int t = x + (461951232 - (x << 16));
    int d;
    if ((t + seed) * 381 > 461951280) {
      z = 0x1b88d130 ^ t - seed - y * y;
      d = t - y;
    } else {
      d = y * seed ^ y * seed;
    }
    int e = y - d;
    int f = z + (t * seed - (e ^ seed)) - ((e + t) * 215 + (seed + e) * 405);
    int g = e + (e - f + (e ^ a));
    // a is widened to long before Math.abs, so Integer.MIN_VALUE gives 2147483648 instead of a
    // negative value. Adding (t & 0xff) + 1 makes x0 at least 1, and y0 likewise below, so the
    // loop's % never divides by zero.
    long x0 = Math.abs((long) a) + (t & 0xff) + 1L;
    long y0 = Math.abs((long) b) + (f & 0xff) + 1L;
    // Euclid's algorithm: x0 = 12, y0 = 18 steps through (18, 12), (12, 6), (6, 0) and leaves the
    // gcd 6 in x0.
    while (y0 != 0L) {
      long tmp = x0 % y0;
      x0 = y0;
      y0 = tmp;
    }
    int mix = t ^ Integer.rotateLeft(f, 4) + g;
    // mix is sign-extended to long before the XOR, so a negative mix sets all of the upper 32
    // bits.
    return x0 ^ mix;
  }

  /**
   * Mixes each of the first 32 ints into out, then insertion-sorts the mixed values ascending or
   * descending.
   */
  public int[] insertionSortInts(int[] arr, boolean descending) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x1b88d31f;
    int c = 461951775;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int val = arr[i];
      b += (b ^ b) + (b - val);
      Integer.rotateLeft(a - (Integer.highestOneBit(val) ^ b ^ b * a), c & 0x1f);
      a = b + c + (b << (val & 0x1f));
      for (int t = 1; t >= 0; t--) {
        if (((b | t) ^ b & 0x20d) > a) {
          c += a - a;
        } else {
          a -= seed + b;
        }
      }
      out[i] = Integer.rotateLeft(c, 25) ^ a ^ b;
    }
    // insertion sort; largest first when descending is set
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      // Shifts larger elements, or smaller ones when descending, one slot right until key's place
      // is found. The strict comparison stops at equal values, so ties keep their order.
      // Ascending, [3, 1, 2] becomes [1, 3, 2] after inserting 1 and [1, 2, 3] after inserting 2.
      while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Builds the same output shape as prefixKeysWithSeed. c is rebuilt for each entry from the
   * carried a and b, and one of three updates, chosen from the key's lowest set bit and b, changes
   * a or c.
   */
  public Map<String, String> prefixKeysWithMix(Map<String, String> map, String w) {
    int a = seed;
    int b = 0x1b88d20c ^ Integer.reverseBytes(a);
    Map<String, String> res = new LinkedHashMap<>();
    if (map == null) return res;
    String pre = (w == null) ? "" : w;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      int c = Integer.reverse(b) ^ a;
      // Only the values 0 and 1 have their own case; 2 and 3 take the default.
      switch ((Integer.lowestOneBit(kh) ^ b) & 3) {
        case 0:
          a = (c + c) * 847;
          break;
        case 1:
          c = Integer.rotateRight(c, kh & 0x1f);
          break;
        default:
          a += c ^ a;
      }
      b += Integer.highestOneBit(c) ^ a;
      int h = Integer.rotateLeft(c, 9) + b ^ a;
      String sfx = Integer.toHexString(h);
      res.put(pre + k + sfx, String.valueOf(e.getValue()));
    }
    return res;
  }

  /**
   * Folds a matrix row by row into one packed long, using at most 16 rows and 16 columns per row.
   * Null rows are skipped, and rows may differ in length. State carries across rows, so row order
   * affects the result.
   */
  public long foldMatrix(int[][] matrix) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x1b88d372;
    int c = 461951858;
    int n = (matrix == null) ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < n; i++) {
      int[] row = matrix[i];
      if (row != null) {
        int m = Math.min(row.length, 16);
        for (int j = 0; j < m; j++) {
          int v = matrix[i][j];
          int d = c - c * v;
          int e = b ^ d + a;
          // << binds before &, so the selector is (a << (e & 0x1f)) & 3.
          switch (a << (e & 0x1f) & 3) {
            case 0:
              d ^= (a + a) * 291 + (Integer.bitCount(d) ^ e);
              break;
            case 1:
              e = (a + a) * 651;
              break;
            default:
              d = (d ^ e) + (e >>> (v & 0x1f));
          }
          b = e - (d + d);
          a -= a * b;
          c = d + (b + a - (d << (seed & 0x1f)));
          for (int t = 0; t < 4; t++) {
            c -= (b | c) ^ b & 0x3bc;
            a -= Integer.rotateRight(c, b & 0x1f) + (c - a);
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(c, 17) - b ^ a) << 32 ^ c & 0xffffffffL;
  }

  /**
   * Hashes the first 64 characters of w, in order, into one int, with seedX XORed with seed to
   * form the starting a. Each character acts only through the rotation of e by ch & 0x1f.
   * Characters with the same low five bits, such as 'a' (97) and 'A' (65), therefore have the same
   * effect.
   */
  public int hashStringMix(String w, int seedX) {
    int a = seedX ^ seed;
    int b = Integer.reverse(a) ^ 0x1b88d3a1;
    int c = 461951905;
    if (w == null) w = "";
    int n = Math.min(w.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = w.charAt(i);
      int d = c ^ ((b | a) ^ b & 0x1c6);
      int e = d + d * b;
      b -= b >> (seed & 0x1f);
      e = Integer.rotateRight(e, ch & 0x1f);
      for (int t = 0; t < 4; t++) {
        b -= (a + e) * 247 - ((a | e) ^ a & 0x263);
      }
      c = e + ((Integer.reverse(a) ^ b) + Integer.rotateRight(a, e & 0x1f));
    }
    return Integer.rotateLeft(c, 15) + b ^ a;
  }

  /**
   * Folds up to 32 longs, from last to first, into a packed long. Each lo enters c bit-reversed,
   * and four rounds then fold c into b.
   */
  public long foldLongsBitwise(long[] data) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x1b88d453;
    int c = 461952083;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    for (int i = 0; i < n; i++) {
      long y = data[n - 1 - i];
      int lo = (int) (y ^ y >>> 32);
      int d = b + (c ^ c);
      b = d - (d >>> (d & 0x1f));
      for (int t = 0; t < 1; t++) {
        // With wraparound, a - c >= a is decided on the wrapped difference and can differ from c
        // <= 0 when a - c overflows.
        if (a - c >= a) {
          c -= a - b - (a >> (seed & 0x1f));
        } else {
          b = c - b ^ Integer.rotateRight(b, a & 0x1f);
        }
      }
      c += b * b;
      c ^= Integer.reverse(lo);
      int shift = c & 0x1f;
      for (int t = 0; t < 4; t++) {
        b ^= Integer.rotateRight(a, shift) - (b + c) * 935;
      }
      a -= Integer.rotateLeft(b, b & 0x1f);
    }
    return (long) (Integer.rotateLeft(c, 13) + b ^ a) << 32 ^ c & 0xffffffffL;
  }

  /**
   * Buckets the first 32 values under keys 0..9, in first-hit order, storing v ^ b with b as
   * updated for that element.
   */
  public Map<Integer, List<Integer>> bucketIntsByTen(int[] data) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x1b88d404;
    int c = 461952004;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = data[i];
      for (int t = 0; t < 4; t++) {
        a = (a + seed) * 275 ^ c << (c & 0x1f);
      }
      int d = c + (c << (b & 0x1f));
      int e = b - (Integer.highestOneBit(b) ^ b);
      int shift = a & 0x1f;
      int f = e ^ Integer.rotateLeft(e, shift);
      c = d ^ (Integer.rotateLeft(d, seed & 0x1f) ^ Integer.rotateRight(a, d & 0x1f));
      // The shifted f is compared with v as signed ints; the first branch also mixes v into c.
      if (f << (f & 0x1f) < v) {
        b = f + (a + f) * 867;
        c ^= a + v + (c + b) * 681;
      } else {
        b = f - (f ^ a);
      }
      a += Integer.rotateRight(a, shift);
      int h = (Integer.rotateLeft(c, 14) + b ^ a) & Integer.MAX_VALUE;
      int idx = h % 10;
      List<Integer> list = out.get(Integer.valueOf(idx));
      if (list == null) {
        list = new ArrayList<>();
        out.put(Integer.valueOf(idx), list);
      }
      list.add(Integer.valueOf(v ^ b));
    }
    return out;
  }

  /**
   * Works like scrambleString but reads the first 64 characters in order. Each output character is
   * again a 6-bit code plus 32, ranging from space to underscore.
   */
  public String scrambleStringAlt(String w) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x1b88d1fa;
    int c = 461951482;
    if (w == null) w = "";
    int n = Math.min(w.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = w.charAt(i);
      a -= b * ch;
      b -= Integer.lowestOneBit(a) ^ c;
      int d = c ^ (a >>> (c & 0x1f)) - (Integer.reverse(a) ^ a);
      switch (d - seed & 3) {
        case 0:
          c = d ^ (((seed | b) ^ b & 0x1cb) - (d - a));
          break;
        case 1:
          c = d - a * a;
          break;
        default:
          c = d ^ a >>> (a & 0x1f);
      }
      // Four rounds run with r = 4..1, and the bit count of r (1, 2, 1, 1) enters each update.
      for (int r = 4; r > 0; r--) {
        b = b + ((Integer.lowestOneBit(ch) ^ c) + Integer.rotateRight(b, c & 0x1f))
            - ((c + a) * 427 - (Integer.bitCount(r) ^ a));
      }
      int code = (Integer.rotateLeft(c, 2) + b ^ a) & 0x3f;
      sb.append((char) (code + 32));
    }
    return sb.toString();
  }
}
