/*
 * Provides deterministic, seed-keyed mixing functions. They turn ints, longs, doubles, bytes,
 * strings, arrays, int matrices and string maps into mixed ints, packed long digests, re-encoded
 * arrays, token splits, hash buckets and tallies. Each method copies the public seed field and
 * fixed constants into local variables, walks its input once, and carries that local state from
 * one element to the next. No method writes seed or any other field, so calls can come in any
 * order and, apart from the call into Mixer3, repeat with identical results while seed is
 * unchanged. Inputs are capped at 32 array elements, 64 characters, 16 by 16 matrix cells or 64
 * generated values, and null inputs behave as empty.
 */
package app.hash72;

import app.hash26.Mixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Mixer {
  /** Core configuration. */
  public int seed = 0xDDDF;
  /**
   * Set once by the constructor. The methods that take a salt argument prefix keys with that
   * parameter, which shadows this field inside them.
   */
  public final long salt;

  public Mixer() {
    salt = 13532307L;
  }

  /** Mixing primitive. Two inputs only. */
  public int mixPair(int a, int b) {
    int v = b ^ a ^ seed;
    int bits = Integer.bitCount(v);
    int y = 13532689;
    int x = bits ^ 0xCE7E11;
    int z = (v ^ v) + v * v;

    // Three fixed rounds feed x into y. The shift amount a & 31 is always in 0..31, so no shift
    // count wraps unexpectedly.
    for (int i = 0; i < 3; i++) {
      x += (x >>> (a & 31)) - (z ^ z);
      y -= Integer.rotateLeft(x, x & 31) - x * x;
    }

    int w = x - ((y ^ z) - (y >>> (a & 31)));
    int u = z - (Integer.reverseBytes(w) ^ w);
    int sum = w + y;
    // Masking with 3 keeps two low bits, so pick is 0..3 and selects one of four adjustments. For
    // example, sum = 1 gives 817 & 3 = 1, which takes case 1.
    int pick = sum * 817 & 3;
    switch (pick) {
      case 0 -> w ^= Integer.bitCount(w);
      case 1 -> y = sum;
      case 2 -> u -= w - w;
      default -> w -= sum;
    }

    int r = Integer.lowestOneBit(u) ^ y ^ u;
    // Addition binds tighter than XOR, so this computes r ^ ((r * r) ^ (y - w)) ^ (rotateLeft(y,
    // 21) + w).
    return r ^ (r * r ^ y - w) ^ Integer.rotateLeft(y, 21) + w;
  }

  /** Mixing primitive. One input only. */
  public int mixSingle(int x) {
    int y = seed ^ x;
    int bits = Integer.bitCount(y);
    int w = 13532391;
    int base = bits ^ 0xCE7CE7;
    int z = base + ((base + y) * 701 + Integer.rotateLeft(y, y & 31));
    // The special path runs only when the wrapped sum z is exactly zero. It rewrites y and
    // recomputes w; otherwise w keeps its starting constant.
    if (z == 0) {
      y -= Integer.rotateLeft(y, 7);
      w = 13532391 + ((Integer.bitCount(13532391) ^ 0xCE7CE7) + (13532391 + y) * 241);
    }

    // Parsed as (y - x) ^ z ^ (y - (...)) ^ rotateLeft(w, 5), because subtraction binds tighter
    // than XOR.
    return y - x ^ z ^ (y - ((w + y) * 825 - (Integer.reverseBytes(seed) ^ w)) ^ Integer.rotateLeft(w, 5));
  }

  /** Scramble a byte array with the provided key. */
  public byte[] scrambleBytes(byte[] buf, int k) {
    int mix = k ^ seed;
    int bits = Integer.bitCount(mix);
    int y = 13533123;
    int x = bits ^ 0xCE7FC3;
    // Bytes past index 31 are ignored, and a null buffer gives an empty array instead of an
    // exception.
    int len = buf == null ? 0 : Math.min(buf.length, 32);
    byte[] out = new byte[len];

    for (int i = 0; i < len; i++) {
      int t = mix + (x - buf[i] + (x + y) * 215);
      for (int j = 0; j < 4; j++) {
        // Four rounds compare against the same threshold. Whether y shrinks or t is rewritten
        // depends on the input byte folded into t, and that choice is how the data reaches the
        // state.
        if ((Integer.highestOneBit(seed) ^ y) <= t) {
          y -= Integer.lowestOneBit(x) ^ x;
        } else {
          t = Integer.highestOneBit(t) ^ y ^ ((y | y) ^ y & 0x255);
        }
      }
      mix = (y + y) * 489;
      x += seed + x + (x ^ x);
      // The cast keeps only the low 8 bits of (rotateLeft(y, 2) + x) ^ mix.
      out[i] = (byte) (Integer.rotateLeft(y, 2) + x ^ mix);
    }

    return out;
  }

  /** Fold a single int into 32 bits. */
  public int foldInt(int value) {
    int v = seed ^ value;
    int acc = Integer.reverseBytes(v) ^ 0xCE7D4F;
    // Under two's-complement wraparound, v - (v - C) equals C for any v, so t starts at the
    // constant whatever value is passed.
    int t = v - (v - 13532495);
    for (int i = 0; i < 3; i++) {
      int z = acc ^ acc >>> (seed & 31);
      acc = z + ((z | z) ^ z & 0x356);
    }

    // Addition binds tighter than XOR, so the two XOR-masked terms are added first and the sum is
    // then XORed with the same mask.
    int ret = (Integer.reverseBytes(value) ^ 0xCE7D4F) + (Integer.reverseBytes(acc) ^ t) ^ 0xCE7D4F;
    int mixed = t ^ (Integer.rotateRight(acc, ret & 31) ^ (t + t) * 343);

    // Computed as (rotateLeft(ret, 18) + acc) ^ mixed.
    return Integer.rotateLeft(ret, 18) + acc ^ mixed;
  }

  /** Hash a string into bucket counts. */
  public int[] hashStringBuckets(String s) {
    int h = seed;
    int v = Integer.reverseBytes(h) ^ 0xCE7E01;
    int len = s == null ? 0 : Math.min(s.length(), 64);
    int[] buckets = new int[5];

    for (int i = 0; i < len; i++) {
      // Reads the first 64 characters from last to first. For "abc" the order is c, b, a; for a
      // 100-character string it is index 63 down to 0.
      char c = s.charAt(len - 1 - i);
      int x = h ^ ((v | c) ^ v & 0x20 ^ (v ^ c));
      int y = v ^ 13532673 >>> (seed & 31);
      for (int j = 0; j < 2; j++) {
        x -= Integer.rotateLeft(13532673, 1) + (x >> (x & 31));
      }
      int z = y - (13532673 >> (seed & 31));
      h = x + (13532673 >>> (x & 31));
      int sh = h & 31;
      v = Integer.rotateRight(z, sh);
      // The comparison against the rotated constant decides whether h is rebuilt from the
      // character and v, or whether v is remixed instead.
      if (Integer.rotateLeft(13532673, 1) >= h) {
        h = (c + v) * 9 - Integer.rotateRight(v << sh, v & 31);
      } else {
        v ^= Integer.reverse(seed) ^ v ^ ((seed | h) ^ h & 0x257);
      }
      // Clearing the sign bit before % 5 keeps the index in 0..4 even when the mix is negative.
      // The increment (v & 3) + 1 is 1..4.
      buckets[((Integer.rotateLeft(13532673, 13) ^ h ^ v) & 0x7FFFFFFF) % 5] += (v & 3) + 1;
    }

    return buckets;
  }

  /** Derive long values from key. */
  public List<Long> deriveLongs(int k) {
    int v = seed ^ k;
    int bits = Integer.bitCount(v);
    int t = 13532865;
    int acc = bits ^ 0xCE7EC1;
    List<Long> out = new ArrayList<>();

    // The count is clamped to 0..64. For example, k = -3 gives an empty list, k = 10 gives ten
    // values and k = 1000 gives 64.
    int n = Math.min(64, Math.max(0, k));
    for (int i = 0; i < n; i++) {
      acc = acc * v - (t + i) * 895;
      for (int j = 0; j < 3; j++) {
        t -= (acc | t) ^ acc & 0x36A;
        v ^= (v | j) ^ v & 0x334 ^ acc * j;
      }
      int w = v ^ t >>> (acc & 31);
      t -= (w + i) * 11;
      v = w + seed * w;
      // Shift binds tighter than XOR, and & binds tighter than ^. So the first mix is
      // sign-extended and moved into the high 32 bits, and t, masked to stay unsigned, fills the
      // low 32 bits. For example, a high part of 1 and t = -1 give 0x00000001FFFFFFFF.
      out.add((long) (Integer.rotateLeft(t, 19) + acc ^ v) << 32 ^ t & 0xFFFFFFFFL);
    }

    return out;
  }

  /** Mix an int array into a new array. */
  public int[] mixIntArray(int[] data) {
    int bits = Integer.bitCount(seed);
    int t = 13533253;
    int u = bits ^ 0xCE8045;
    int len = data == null ? 0 : Math.min(data.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int d = data[i];
      int acc = seed + t;
      int v = acc ^ (acc >> (t & 31)) - Integer.rotateLeft(u, u & 31);
      u ^= (v | d) ^ v & 4;
      for (int j = 0; j < 4; j++) {
        u = u - (t >> (v & 31)) - (Integer.reverse(j) ^ v);
      }
      // With wraparound, t - (d + t) equals -d, so the next element starts from the negation of
      // the current input. For example, d = 5 leaves t = -5.
      t -= d + t;
      out[i] = Integer.rotateLeft(t, 23) + u ^ v;
    }

    return out;
  }

  /** Bucket integers by hash into fourteen groups. */
  public Map<Integer, List<Integer>> bucketIntsByHash(int[] in) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int c = 13532953;
    int b = bits ^ 0xCE7F19;
    int len = in == null ? 0 : Math.min(in.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();

    for (int i = 0; i < len; i++) {
      int d = in[len - 1 - i];
      int e = c ^ (c + d ^ b - d);
      int f = h - (b + h);
      int sh = d & 31;
      // The shift count d & 31 comes from the value itself. Comparing b shifted by it against d
      // picks which of two ways h and b are updated.
      if (b << sh >= d) {
        b += Integer.rotateRight(f, sh) + b * f;
        h = f ^ ((b + b) * 747 ^ b * b);
      } else {
        h = f + ((f + e) * 371 + (b >>> sh));
      }
      int g = e ^ (Integer.lowestOneBit(d) ^ b);
      b -= (b | d) ^ b & 0x27;
      c = g ^ ((h | g) ^ h & 0x284);
      // Masking the sign bit keeps the remainder in 0..13.
      int idx = ((Integer.rotateLeft(c, 26) ^ h ^ b) & 0x7FFFFFFF) % 14;
      List<Integer> bucket = map.get(idx);
      if (bucket == null) {
        bucket = new ArrayList<>();
        map.put(idx, bucket);
      }
      bucket.add(d ^ b);
    }

    return map;
  }

  /** Derive a second batch of long values. */
  public List<Long> deriveLongSeries(int key) {
    int v = seed ^ key;
    int x = Integer.bitCount(v) ^ 0xCE7E7F;
    List<Long> out = new ArrayList<>();

    int n = Math.min(64, Math.max(0, key));
    for (int i = 0; i < n; i++) {
      int y = x - Integer.rotateLeft(v, x & 31);
      v -= y - v;
      int z = y - v * y;
      // The branch depends on whether XOR with seed makes v no smaller, which splits on the sign
      // and high bits that seed flips.
      if ((v ^ seed) >= v) {
        int w = z + (z - z);
        x = w ^ (v ^ w) + v * i;
      } else {
        x = z ^ ((v | i) ^ v & 0xB6) - (seed + v);
      }
      // The low 32 bits are the fixed constant on every element, so only the high word,
      // (rotateLeft(C, 22) + x) ^ v, varies between entries.
      out.add((long) (Integer.rotateLeft(13532799, 22) + x ^ v) << 32 ^ 13532799 & 0xFFFFFFFFL);
    }

    return out;
  }

  /** Copy a map, suffixing each key with a hash. */
  public Map<String, String> hashMapKeys(Map<String, String> map, String salt) {
    int acc = seed;
    int seedLocal = 13532993;
    int tmp = Integer.reverseBytes(acc) ^ 0xCE7F41;
    Map<String, String> out = new LinkedHashMap<>();

    if (map == null) {
      return out;
    }

    String local = salt == null ? "" : salt;

    // tmp, acc and seedLocal carry over between entries, so an entry's suffix depends on the
    // entries iterated before it as well as its own hashCode.
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();

      tmp += (Integer.bitCount(seedLocal) ^ acc) - ((seed | acc) ^ acc & 0x326);
      int x = seedLocal ^ Integer.rotateLeft(tmp, hash & 31);
      acc -= x + seed;
      int y = x + (tmp - seed + (acc - acc));

      // Compares tmp with a masked recombination of itself and y. This chooses whether tmp absorbs
      // the key's hash or acc is rotated.
      if (((tmp | y) ^ tmp & 0xDC) != tmp) {
        tmp = (tmp ^ acc - hash) - (hash ^ y);
      } else {
        acc ^= Integer.rotateLeft(tmp, seed & 31);
      }

      Integer.rotateLeft(y, acc & 31);
      for (int j = 0; j < 4; j++) {
        acc += y - y - (acc + y) * 31;
      }
      seedLocal = y ^ (y + tmp) * 719 + ((tmp | acc) ^ tmp & 0x67);

      // toHexString omits leading zeros, so the suffix is 1 to 8 hex digits. If two entries
      // produce the same output key, the later put replaces the earlier value.
      String outKey = local + key + Integer.toHexString(Integer.rotateLeft(seedLocal, 15) + tmp ^ acc);
      out.put(outKey, String.valueOf(e.getValue()));
    }

    return out;
  }

  /** Hash a string with a caller supplied seed. */
  public int hashStringSeeded(String s, int localSeed) {
    int x = localSeed ^ seed;
    int bits = Integer.bitCount(x);
    int y = 13532793;
    int t = bits ^ 0xCE7E79;
    int len = s == null ? 0 : Math.min(s.length(), 64);

    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      int p = y - x * x;
      int q = p - (Integer.bitCount(t) ^ p ^ (Integer.lowestOneBit(x) ^ t));
      int r = Integer.rotateLeft(x, t & 31) - (t ^ t);
      t = r + ((Integer.reverse(x) ^ r) + r * x);
      y = q + (((q | x) ^ q & 0x12B) + (Integer.reverseBytes(x) ^ q));
      // Each character enters the state by multiplying y and XORing into x, so repeated or
      // reordered characters change the result.
      x ^= y * ch;

      switch ((y ^ y) & 3) {
        case 0 -> x ^= ((x | ch) ^ x & 0x2A0) + (t >>> (ch & 31));
        case 1 -> x = (y + t) * 951;
        case 2 -> x -= (Integer.reverse(ch) ^ t) - Integer.rotateRight(t, t & 31);
        default -> t += (ch + t) * 985;
      }
    }

    // Subtraction binds tighter than XOR: (rotateLeft(y, 26) - t) ^ x.
    return Integer.rotateLeft(y, 26) - t ^ x;
  }

  /** Locate the last index where a mix yields the provided key. */
  public int findMatchIndex(int[] data, int key) {
    int x = seed ^ key;
    int rev = Integer.reverseBytes(x);
    int z = 13532438;
    int y = rev ^ 0xCE7D16;
    int len = data == null ? 0 : Math.min(data.length, 32);
    int hit = -1;

    for (int i = 0; i < len; i++) {
      int d = data[i];
      // The case is chosen from two low bits of x rotated by seed. x changes every step, so
      // successive elements can take different branches.
      switch (Integer.rotateLeft(x, seed & 31) & 3) {
        case 0 -> y ^= z << (y & 31);
        case 1 -> {
          int sh = Integer.rotateRight(z, y & 31) + ((seed | x) ^ x & 0x27F);
          x ^= sh;
        }
        case 2 -> {
          int sh = (z + x) * 325 ^ y >>> (z & 31);
          x ^= sh;
        }
        default -> x += (Integer.reverse(d) ^ x) + (seed + x) * 687;
      }

      int m = x ^ (z ^ seed) + (seed + y) * 441;
      int n = y - ((z ^ y) - Integer.rotateLeft(y, z & 31));
      z = z * m ^ n - z;
      x = m - (z >> (m & 31));
      y = n + (x + x);

      // The match test compares against the raw key, while the state started from seed ^ key.
      if ((Integer.rotateLeft(z, 11) + y ^ x) == key) {
        hit = i;
      }
    }

    return hit;
  }

  /** Group integers into three buckets by a secondary hash. */
  public Map<Integer, List<Integer>> groupIntsMod3(int[] in) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int c = 13532970;
    int b = bits ^ 0xCE7F2A;
    int len = in == null ? 0 : Math.min(in.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();

    for (int i = 0; i < len; i++) {
      int d = in[len - 1 - i];
      int sh = d & 31;
      int e = h ^ c * c + Integer.rotateRight(b, sh);
      int f = (b ^ b - c + (e >>> (b & 31))) - (c - seed);
      b = f ^ e - f;
      h = e - (e >> sh);

      switch (b * b & 3) {
        case 0 -> b += b ^ b;
        case 1 -> h -= ((b | c) ^ b & 0xC) + ((b | h) ^ b & 0x2B4);
        case 2 -> c ^= seed + c ^ b << (b & 31);
        case 3 -> h ^= Integer.rotateLeft(c, sh) ^ ((h | b) ^ h & 0x110);
        default -> h ^= (b << sh) + Integer.rotateLeft(b, seed & 31);
      }

      // Masking the sign bit keeps % 3 in 0..2.
      int bucket = ((Integer.rotateLeft(c, 5) ^ h ^ b) & 0x7FFFFFFF) % 3;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      list.add(d ^ b);
    }

    return map;
  }

  /** Scramble an int array and return a new array. */
  public int[] scrambleInts(int[] data) {
    int rev = Integer.reverse(seed);
    int z = 13532748;
    int y = rev ^ 0xCE7E4C;
    int len = data == null ? 0 : Math.min(data.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int d = data[i];
      int acc = (z + seed) * 873;

      // Chooses between updating y and z from acc, or only z shifted by the input's low bits.
      if (z - y < y) {
        y ^= acc >> (seed & 31);
        z = z << (z & 31) ^ (acc ^ z);
      } else {
        z ^= acc >>> (d & 31);
      }

      for (int j = 0; j < 3; j++) {
        // Three rounds either grow z or refold acc, depending on a rotation of z compared with the
        // round number 0, 1 or 2.
        if (Integer.rotateLeft(z, acc & 31) <= j) {
          z += ((y | y) ^ y & 0x1D8) + (seed + acc);
        } else {
          acc = (z + acc) * 429 + (acc + y);
        }
      }

      int w = Integer.rotateRight(z, seed & 31) + (acc + y);
      y -= (Integer.reverse(z) ^ y) + (z >>> (d & 31));
      out[i] = Integer.rotateLeft(z, 6) ^ w ^ y;
    }

    return out;
  }

  /** Hash matrix content, reading each row backwards. */
  public long hashIntMatrix(int[][] matrix) {
    int h = seed;
    int rev = Integer.reverse(h);
    int c = 13533192;
    int b = rev ^ 0xCE8008;
    int len = matrix == null ? 0 : Math.min(matrix.length, 16);

    for (int i = 0; i < len; i++) {
      int[] row = matrix[i];
      int rowLen = row == null ? 0 : Math.min(row.length, 16);
      for (int j = 0; j < rowLen; j++) {
        int v = matrix[i][rowLen - 1 - j];
        int mix = c + v;
        for (int k = 0; k < 1; k++) {
          // With k fixed at 0, the condition compares b * 43 against c to choose between rotating
          // b by the value and a masked fold of c.
          c += (b + k) * 43 != c ? Integer.rotateLeft(b, v & 31) : (c | k) ^ c & 0xE1;
        }
        for (int k = 0; k < 2; k++) {
          b += c * c + (Integer.highestOneBit(b) ^ c);
        }
        int g = c ^ ((b | seed) ^ b & 0x4F);
        h = seed + mix + mix;
        c = g + (Integer.bitCount(g) ^ g);
      }
    }

    // The high word is (rotateLeft(c, 11) - b) ^ h and the low word is c, masked so its sign does
    // not spill into the high bits.
    return (long) (Integer.rotateLeft(c, 11) - b ^ h) << 32 ^ c & 0xFFFFFFFFL;
  }

  /** Scale doubles by hash-derived factors. */
  public double[] scaleDoubles(double[] in) {
    int h = seed;
    int rev = Integer.reverseBytes(h);
    int x = 13532399;
    int y = rev ^ 0xCE7CEF;
    int len = in == null ? 0 : Math.min(in.length, 32);
    double[] out = new double[len];

    for (int i = 0; i < len; i++) {
      Double.doubleToLongBits(in[i]);
      int sum = x + y;
      int m = (h + x) * 757 - sum * 429 + sum * 589;

      for (int j = 0; j < 1; j++) {
        int t = (Integer.lowestOneBit(x) ^ y) - (x ^ Integer.reverseBytes(x));
        x = Integer.rotateLeft(t, j & 31) ^ t;
      }

      h = m + (m + y - (m ^ m));
      // The numerator (mask & 0x7F) + 1 is 1..128 and the denominator |y| + 1 is at least 1. With
      // mask 0 and y = 0 the value passes unchanged. NaN stays NaN and zero stays zero.
      out[i] = in[i] * (((Integer.rotateLeft(x, 26) ^ h ^ y) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
    }

    return out;
  }

  /** Encode a string into printable ASCII. */
  public String encodeString(String s) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int z = 13533035;
    int y = bits ^ 0xCE7F6B;
    int len = s == null ? 0 : Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      z ^= h - h ^ z << (y & 31);
      h = c + z;
      // Each round overwrites y, so after the loop y equals h - 3.
      for (int j = 0; j < 4; j++) {
        y = h - j;
      }
      y ^= Integer.bitCount(z) ^ h;

      // Two rounds, j = 1 then j = 0. A rotation of h compared with h itself picks a masked XOR or
      // a square-based update.
      for (int j = 1; j >= 0; j--) {
        if (Integer.rotateLeft(h, h & 31) >= h) {
          h ^= (y | h) ^ y & 0xAB;
        } else {
          h += h * h ^ h * j;
        }
      }

      out.append((char) (((Integer.rotateLeft(z, 15) + y ^ h) & 0x3F) + 32));
    }

    return out.toString();
  }

  /** Split a string into tokens at hash-chosen points. */
  public String[] splitTokens(String s) {
    int h = seed;
    int rev = Integer.reverse(h);
    int y = 13532519;
    int x = rev ^ 0xCE7D67;
    int len = s == null ? 0 : Math.min(s.length(), 64);
    StringBuilder outBuilder = new StringBuilder();
    List<String> buffer = new ArrayList<>();

    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      int z = x + (y >>> (c & 31));
      for (int j = 0; j < 4; j++) {
        h ^= (y | seed) ^ y & 0xCF;
        y ^= h - seed;
      }
      x = z + (z + c);
      for (int j = 0; j < 1; j++) {
        y += h >> (h & 31);
        x ^= seed ^ x ^ (h + y) * 845;
      }
      int w = (x + x) * 373 ^ (Integer.bitCount(x) ^ x);
      y ^= (Integer.bitCount(seed) ^ w) + ((y | x) ^ y & 0x1DC);
      h = w ^ (w + y) * 361;
      outBuilder.append(c);

      if (((Integer.rotateLeft(y, 9) ^ h ^ x) & 5) == 0) {
        buffer.add(outBuilder.toString());
        outBuilder = new StringBuilder();
      }
    }

    // Flushes the trailing characters that no cut point closed. A null or empty string leaves the
    // list empty and returns an empty array.
    if (outBuilder.length() > 0) {
      buffer.add(outBuilder.toString());
    }

    return buffer.toArray(new String[buffer.size()]);
  }

  /** Compute a signature via gcd. */
  public long gcdMix(int a, int b) {
    int x = a ^ b ^ seed;
    int k = Integer.reverseBytes(x) ^ 0xCE7D99;
    int y = (13532569 + a) * 629 + (13532569 + x);
    int sh = a & 31;
    int z = x ^ y ^ (x + a) * 273 ^ k << sh;

    for (int i = 0; i < 4; i++) {
      y -= seed ^ z;
    }

    int u = y >>> (seed & 31);
    int w = u + ((u >> sh) + (z + u) * 173);
    int r = z - (Integer.rotateLeft(z, y & 31) <= w ? seed + z - (z + w)
        : Integer.rotateLeft(y, z & 31) + ((w | y) ^ w & 0x17));

    // Absolute values are taken in long, so Integer.MIN_VALUE gives 2147483648 instead of staying
    // negative. Adding 1 plus a masked 0..255 keeps both operands at least 1, so the loop never
    // divides by zero.
    long aa = Math.abs((long) a) + (r & 0xFF) + 1L;
    long bb = Math.abs((long) b) + (y & 0xFF) + 1L;
    // Euclid's loop: for example, (12, 8) becomes (8, 4), then (4, 0), leaving aa = 4.
    while (bb != 0) {
      long t = bb;
      bb = aa % bb;
      aa = t;
    }

    return aa ^ (r ^ Integer.rotateLeft(y, 4) - w);
  }

  /** Split a string into words with a custom rule. */
  public String[] splitWords(String s) {
    int h = seed;
    Integer.reverse(h);
    int len = s == null ? 0 : Math.min(s.length(), 64);
    StringBuilder outBuilder = new StringBuilder();
    List<String> buffer = new ArrayList<>();

    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      int diff = h - 13532964;
      Integer.rotateLeft(diff, diff & 31);
      int shift = Integer.rotateLeft(h, 4);
      // Rotating by 0 leaves h unchanged, so the else path runs only when h equals the constant
      // exactly.
      if (Integer.rotateRight(h, 0) != 13532964) {
        h -= Integer.rotateRight(h, shift & 31);
      } else {
        h ^= Integer.rotateLeft(h, 0);
      }

      outBuilder.append(c);

      // A cut is made when bits 0 and 2 of the mix are both zero.
      if (((Integer.rotateLeft(13532964, 6) - shift ^ h) & 5) == 0) {
        buffer.add(outBuilder.toString());
        outBuilder = new StringBuilder();
      }
    }

    if (outBuilder.length() > 0) {
      buffer.add(outBuilder.toString());
    }

    return buffer.toArray(new String[buffer.size()]);
  }

  /** Scramble a string using seeded mixing. */
  public String scrambleString(String s) {
    int h = seed;
    int rev = Integer.reverseBytes(h);
    int y = 13533295;
    int x = rev ^ 0xCE806F;
    int len = s == null ? 0 : Math.min(s.length(), 64);
    StringBuilder outBuilder = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      int z = x + (x ^ c);
      for (int j = 3; j > 0; j--) {
        // Three rounds, j = 3 down to 1, either shrink h by y * h or XOR the round number into z.
        if (Integer.rotateLeft(y, y & 31) > h) {
          h -= y * h;
        } else {
          z ^= j;
        }
      }

      x = z ^ seed + z + Integer.rotateRight(h, c & 31);
      h = y + c;
      Integer.bitCount(seed);
      for (int j = 0; j < 3; j++) {
        y ^= (y >> (h & 31)) + (seed + y);
      }
      y -= (Integer.reverseBytes(seed) ^ y) + (x >>> (seed & 31));

      // (rotateLeft(y, 12) - x) ^ h, with six bits kept and offset by 32, as in encodeString.
      outBuilder.append((char) (((Integer.rotateLeft(y, 12) - x ^ h) & 0x3F) + 32));
    }

    return outBuilder.toString();
  }

  /** Copy a map, suffixing each key with a seed-derived hash. */
  public Map<String, String> hashMapValues(Map<String, String> map, String salt) {
    int h = seed;
    int x = 0xCE8002 ^ Integer.bitCount(h);
    Map<String, String> out = new LinkedHashMap<>();

    if (map == null) {
      return out;
    }

    String local = salt == null ? "" : salt;

    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());

      int y = Integer.rotateLeft(h, seed & 31) - ((x | x) ^ x & 0x37D ^ (Integer.lowestOneBit(x) ^ x))
          ^ h + h;
      for (int j = 0; j < 2; j++) {
        y += h;
        x ^= Integer.highestOneBit(seed) ^ h;
      }
      x ^= (x + h) * 595 ^ y + x;
      h -= y ^ h ^ (Integer.bitCount(x) ^ y);

      // Iteration follows the source map. Keys that collide after the suffix overwrite earlier
      // entries in the LinkedHashMap.
      String outKey = local + key + Integer.toHexString(Integer.rotateLeft(y, 12) - x ^ h);
      out.put(outKey, String.valueOf(e.getValue()));
    }

    return out;
  }

  /** Derive a long list from the seed and key. */
  public List<Long> deriveLongList(int key) {
    int v = seed ^ key;
    int rev = Integer.reverse(v);
    int acc = 13532418;
    int t = rev ^ 0xCE7D02;
    List<Long> out = new ArrayList<>();

    int n = Math.min(64, Math.max(0, key));
    for (int i = 0; i < n; i++) {
      int m = acc + (v + i - (t >>> (seed & 31)));
      int w = m - (Integer.rotateLeft(m, seed & 31) ^ t * m);
      t -= t << (w & 31) ^ (Integer.lowestOneBit(v) ^ t);
      int sh = t & 31;
      // v >>> sh & 3 is (v >>> sh) & 3, giving 0..3. Values 2 and 3 both take the default, which
      // replaces v instead of w.
      switch (v >>> sh & 3) {
        case 0 -> w += ((t | w) ^ t & 0x8E) + (w >>> sh);
        case 1 -> w = (w + v) * 457;
        default -> v = Integer.rotateRight(t, seed & 31);
      }
      acc = w ^ ((v | w) ^ v & 0x32E) + (v - t);
      // Packs (rotateLeft(acc, 23) + t) ^ v into the high word and acc, unsigned, into the low
      // word.
      out.add((long) (Integer.rotateLeft(acc, 23) + t ^ v) << 32 ^ acc & 0xFFFFFFFFL);
    }

    return out;
  }

  /** Fold a matrix into a single long value. */
  public long foldIntMatrix(int[][] matrix) {
    int h = seed;
    int rev = Integer.reverse(h);
    int z = 13532942;
    int y = rev ^ 0xCE7F0E;
    int len = matrix == null ? 0 : Math.min(matrix.length, 16);

    for (int i = 0; i < len; i++) {
      int[] row = matrix[i];
      int rowLen = row == null ? 0 : Math.min(row.length, 16);
      for (int j = 0; j < rowLen; j++) {
        int d = matrix[i][rowLen - 1 - j];
        int x = (seed + h) * 505 + Integer.rotateLeft(z, d & 31);
        int w = h ^ (Integer.bitCount(seed) ^ h ^ (Integer.highestOneBit(z) ^ z));
        // pick is 0..3 from the low bits of highestOneBit(seed) ^ x, selecting one of four
        // adjustments to w or x.
        int pick = (Integer.highestOneBit(seed) ^ x) & 3;
        switch (pick) {
          case 0 -> w ^= z ^ w;
          case 1 -> x += x - x - (x - d);
          case 2 -> x ^= x - x;
          default -> x += pick != 3 ? (seed | x) ^ x & 0x189 : x - d;
        }
        int u = w - ((z | w) ^ z & 0x167);
        z -= u - z;
        h = u ^ (Integer.rotateRight(x, z & 31) ^ ((z | z) ^ z & 0x24));
        y = (h ^ z) - (h + h) * 309;
      }
    }

    // The high word is (rotateLeft(z, 19) - y) ^ h and the low word is z.
    return (long) (Integer.rotateLeft(z, 19) - y ^ h) << 32 ^ z & 0xFFFFFFFFL;
  }

  /** Reduce a value into a deterministic number. */
  public int reduceInt(int key) {
    int v = seed ^ key;
    int x = Integer.reverseBytes(v) ^ 0xCE7DA8;

    for (int i = 3; i > 0; i--) {
      // The constant times x wraps in int arithmetic, so this test depends on the product's sign
      // and low bits rather than on x's size.
      if (13532584 * x < i) {
        x -= (13532584 + v) * 11 - (13532584 << (seed & 31));
      } else {
        v -= x + v - (13532584 << (i & 31));
      }
    }

    int u = x - (((seed | x) ^ x & 0x1C4) + (Integer.reverse(13532584 - key) ^ x));
    int p = v * key;
    int q = (v ^ p) - (Integer.reverseBytes(key) ^ v);

    return Integer.rotateLeft(p, 17) + u ^ q;
  }

  /** Locate the last index where a mix yields the provided key. */
  public int findLastMatchIndex(int[] data, int key) {
    int x = seed ^ key;
    int rev = Integer.reverseBytes(x);
    int z = 13532921;
    int y = rev ^ 0xCE7EF9;
    int len = data == null ? 0 : Math.min(data.length, 32);
    int hit = -1;

    for (int i = 0; i < len; i++) {
      int d = data[i];
      z -= y ^ y ^ (Integer.lowestOneBit(x) ^ y);
      int sh = Integer.rotateLeft(x, seed & 31) + (x >>> (x & 31));
      int w = z + z;
      x = w - (sh + sh ^ w * z);
      // The first branch runs when x is positive; zero or negative x rebuilds x from z and the
      // input's highest bit.
      if ((x ^ x) < x) {
        sh += (sh | d) ^ sh & 0x291 ^ z * d;
        z ^= Integer.rotateLeft(x, z & 31);
      } else {
        x = z - z ^ (Integer.highestOneBit(d) ^ z);
      }

      y = sh - (d ^ x);

      if ((Integer.rotateLeft(z, 7) ^ x ^ y) == key) {
        hit = i;
      }
    }

    return hit;
  }

  /** Mix a byte array with the provided key. */
  public byte[] mixBytes(byte[] in, int key) {
    int v = key ^ seed;
    int rev = Integer.reverseBytes(v);
    int y = 13533192;
    int x = rev ^ 0xCE8008;
    int len = in == null ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[len];

    for (int i = 0; i < len; i++) {
      byte d = in[i];
      int shift = y & 31;
      int t = v ^ Integer.rotateLeft(x, shift) + (Integer.reverseBytes(v) ^ v);
      v = Integer.rotateLeft(x, shift) - (t & 0x27E ^ (t | t));

      // Subtracting seed before & 3 picks one of four updates. The value d is sign-extended from
      // byte, but d & 31 stays in 0..31.
      switch (v - seed & 3) {
        case 0 -> y = (x >> (v & 31)) - Integer.rotateLeft(v, seed & 31);
        case 1 -> x += (x >>> (d & 31)) + (seed + v) * 771;
        case 2 -> x = (y + y) * 311 ^ ((y | y) ^ y & 0x14D);
        default -> y += (v << (d & 31)) - ((x | x) ^ x & 0x26F);
      }

      y -= (y + v) * 513 - ((v | x) ^ v & 0xB1);
      // Only the low 8 bits of rotateLeft(y, 25) ^ v ^ x survive the cast.
      out[i] = (byte) (Integer.rotateLeft(y, 25) ^ v ^ x);
    }

    return out;
  }

  /** Transform up to 32 bytes with the provided key. */
  public byte[] rotateBytes(byte[] in, int key) {
    int v = key ^ seed;
    int bits = Integer.bitCount(v);
    int y = 13532494;
    int x = bits ^ 0xCE7D4E;
    int len = in == null ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte d = in[i];
      int m = x ^ (Integer.reverse(y) ^ x);
      int n = y - (m - y ^ Integer.rotateLeft(m, d & 31));
      int p = m + (Integer.reverse(d) ^ v);
      y = n + (n - v);
      int shift = Integer.rotateRight(p, y & 31);
      // & binds tighter than ^, so this tests (d | v) ^ (v & 0x2F5) against 3. The test chooses a
      // heavier update of x and y or a plain shift-derived x.
      if (((d | v) ^ v & 0x2F5) == 3) {
        x = shift ^ (y ^ y) - (Integer.reverse(seed) ^ shift);
        y ^= (x + y) * 399 + y * y;
      } else {
        x = shift + (shift - v);
      }

      out[i] = (byte) (Integer.rotateLeft(y, 23) - x ^ v);
    }
    return out;
  }

  /** Mix a scalar value. */
  public int mixScalar(int value) {
    int v = Integer.reverseBytes(seed ^ value) ^ 0xCE7E45;
    int tmp = v ^ v;
    int acc = 13532741 + value ^ tmp;
    int w = (13532741 + acc) * 269 - (v + v) ^ acc;
    Integer.lowestOneBit(tmp);
    Integer.rotateRight(tmp, value & 31);
    for (int i = 0; i < 4; i++) {
      tmp -= tmp ^ tmp;
    }

    return Integer.rotateLeft(tmp << (tmp & 31) ^ tmp, 6) ^ w ^ v;
  }

  /** Count string frequency using hash deltas. */
  public Map<String, Integer> tallyStringKeys(String[] values) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int x = 13532559;
    int y = bits ^ 0xCE7D8F;
    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < len; i++) {
      String val = values[i];
      // The hash comes from the untrimmed string, so " a" and "a" steer the state differently even
      // though both keys start with "a".
      int hash = val == null ? 0 : val.hashCode();
      int t = x ^ (h ^ x) - (h + h);
      y = Integer.rotateLeft(y, hash & 31) - (y >> (y & 31));
      x = y ^ y ^ (t ^ Integer.bitCount(hash));

      for (int j = 0; j < 4; j++) {
        if (h - y > h) {
          h -= (Integer.bitCount(seed) ^ y) - (y ^ hash);
        } else {
          x -= seed * h + (h + h) * 795;
        }
      }

      for (int j = 0; j < 4; j++) {
        y ^= y - x - Integer.rotateLeft(x, x & 31);
      }

      // Masking with 0x1F keeps the tag in 0..31, which toHexString writes as one or two digits.
      String key = (values[i] == null ? "" : values[i].trim())
          + Integer.toHexString((Integer.rotateLeft(x, 5) - y ^ h) & 0x1F);
      Integer count = out.get(key);
      // The LinkedHashMap keeps keys in first-seen order, and a repeated key has its count
      // incremented.
      out.put(key, count == null ? 1 : count + 1);
    }

    return out;
  }

  /** Count trimmed strings using hash diffusion. */
  public Map<String, Integer> tallyTrimmedKeys(String[] values) {
    int h = seed;
    int x = 0xCE7E83 ^ Integer.reverseBytes(h);
    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < len; i++) {
      String val = values[i];
      int hash = val == null ? 0 : val.hashCode();
      int t = seed * x;
      int w = t + (t - hash);
      Integer.highestOneBit(x);
      for (int j = 0; j < 2; j++) {
        x = seed * w;
      }
      for (int j = 0; j < 2; j++) {
        // Compares a rotation of h with x to choose between resetting w from x and the hash or
        // folding h into x.
        if (Integer.rotateLeft(h, h & 31) != x) {
          w = x + hash;
        } else {
          x -= (h ^ x) + x * h;
        }
      }

      x ^= h + hash;
      h ^= (hash + x) * 941;

      // Trimmed text plus a one- or two-digit hex tag. Null entries contribute an empty prefix.
      String key =
          (values[i] == null ? "" : values[i].trim())
              + Integer.toHexString((Integer.rotateLeft(w, 8) - x ^ h) & 0x1F);
      Integer count = out.get(key);
      out.put(key, count == null ? 1 : count + 1);
    }

    return out;
  }

  /** Derive values from an int array and sort them by insertion. */
  public int[] sortInts(int[] values, boolean descending) {
    int h = seed;
    int rev = Integer.reverseBytes(h);
    int x = 13532568;
    int y = rev ^ 0xCE7D98;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int d = values[i];
      int m = h - ((seed + h) * 231 ^ (h + y) * 641);
      x -= Integer.reverseBytes(x) ^ x;
      int n = m ^ (y ^ x);
      h = n - (n + y);
      // h + h is even, so & 3 gives only 0 or 2; any other case needs a different expression.
      switch (h + h & 3) {
        case 0 -> h -= y + h;
        case 1 -> x += (h ^ h) - ((y | x) ^ y & 0xDF);
        case 2 -> h += Integer.rotateRight(y, seed & 31) ^ (d ^ x);
        default -> y ^= (x | x) ^ x & 0x1B ^ (Integer.lowestOneBit(seed) ^ y);
      }
      out[i] = Integer.rotateLeft(x, 13) + y ^ h;
    }

    for (int i = 1; i < len; i++) {
      int key = out[i];
      int j = i - 1;
      // For ascending order, larger entries shift right. For example, [3, 1, 2] becomes [1, 3, 2]
      // and then [1, 2, 3]. For descending order, smaller entries shift right instead.
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }

    return out;
  }

  /** Scale and transform an array of doubles. */
  public double[] scaleDoubleArray(double[] values) {
    int h = seed;
    int rev = Integer.reverseBytes(h);
    int x = 13532365;
    int y = rev ^ 0xCE7CCD;
    int len = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];

    for (int i = 0; i < len; i++) {
      // The cast keeps only the low word of the bit pattern. For 1.0, whose bits are
      // 0x3FF0000000000000, this is 0, so doubles differing only in their high bits feed the same
      // number.
      int low = (int) Double.doubleToLongBits(values[i]);
      int t = x - (h - seed);
      x = t ^ (low + y ^ t + y);
      h ^= y ^ Integer.reverseBytes(seed);
      y = (seed + h) * 843;
      for (int j = 0; j < 3; j++) {
        x += h << (y & 31) ^ x - h;
        y = y & 0x36 ^ (y | j) ^ h - x;
      }
      out[i] = values[i] * (((Integer.rotateLeft(x, 21) + y ^ h) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
    }

    return out;
  }

  /** Count trimmed strings suffixed with a hex digest. */
  public Map<String, Integer> tallyHexKeys(String[] values) {
    int h = seed;
    int rev = Integer.reverseBytes(h);
    int y = 13533280;
    int x = rev ^ 0xCE8060;
    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < len; i++) {
      String val = values[i];
      int hash = val == null ? 0 : val.hashCode();
      x = y + seed - Integer.rotateRight(x, seed & 31);
      // The rotation of h by y's low bits picks one of four updates. Only case 1 reads the string
      // hash directly; the hash also sets the rotation at the next step.
      switch (Integer.rotateLeft(h, y & 31) & 3) {
        case 0 -> y += h - y + (x << (seed & 31));
        case 1 -> y -= (y | hash) ^ y & 0x152;
        case 2 -> x = ((y | y) ^ y & 0x338) - x * y ^ x;
        default -> x = (Integer.bitCount(h) ^ y) - (x + h);
      }
      int sh = hash & 31;
      y = Integer.rotateLeft(x, sh) - (y >> sh);
      int r = Integer.rotateLeft(h, x & 31);
      h = r - (Integer.reverseBytes(r) ^ r);

      String key = (values[i] == null ? "" : values[i].trim())
          + Integer.toHexString((Integer.rotateLeft(y, 3) + x ^ h) & 0x1F);
      Integer count = out.get(key);
      out.put(key, count == null ? 1 : count + 1);
    }

    return out;
  }

  /** Compress a long array into a single long digest. */
  public long foldLongs(long[] values) {
    int h = seed;
    int x = Integer.reverseBytes(h) ^ 0xCE7CCE;
    int len = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < len; i++) {
      long d = values[len - 1 - i];
      int folded = (int) (d ^ d >>> 32);
      // The shifted h is compared with the constant, so the branch depends on h's low 18 bits and
      // their sign after shifting.
      if (h << 14 <= 13532366) {
        int t = h & 0x3DF ^ (h | x) ^ ((seed | x) ^ x & 0x340);
        h = t ^ (x >> (t & 31) ^ 13532366 * folded);
      } else {
        x -= (0xCE7CCE ^ folded) + ((h | h) ^ h & 0x20);
      }
      int z = x ^ x;
      int p = x - (z + (0xCE7CCE ^ seed));
      int q = h ^ (folded ^ p) + (p - seed);
      x = p + ((q >> (p & 31)) - (13532366 + p) * 113);
      h = q ^ Integer.rotateRight(13532366, 14) + (Integer.bitCount(seed) ^ x);
    }
    // The low word is always the constant, so only the high 32 bits, rotateLeft(C, 24) ^ h ^ x,
    // vary with the input.
    return (long) (Integer.rotateLeft(13532366, 24) ^ h ^ x) << 32 ^ 13532366 & 0xFFFFFFFFL;
  }

  /** Mix a value with shifts and rotations. */
  public int shiftMix(int value) {
    int x = seed ^ value;
    int temp = Integer.reverse(x) ^ 0xCE8052;
    if ((Integer.reverse(seed) ^ temp) != 13533266) {
      temp = x * x ^ 13533266 << (x & 31);
    } else {
      x = temp << 18;
    }
    int mixed = temp + x ^ (0xCE8052 ^ Integer.highestOneBit(x));
    int shifted = x >> (value & 31);
    // Parsed as x ^ (mixed ^ seed) ^ (rotateLeft((shifted + shifted) * 273, 2) + shifted).
    return x ^ (mixed ^ seed) ^ Integer.rotateLeft((shifted + shifted) * 273, 2) + shifted;
  }

  /** Encode a string into transformed printable characters. */
  public String encodeText(String s) {
    int h = seed;
    int rev = Integer.reverse(h);
    int y = 13532468;
    int z = rev ^ 0xCE7D34;
    int len = s == null ? 0 : Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      int t;
      if ((y ^ z) > 8) {
        t = y ^ seed ^ (y ^ y);
      } else {
        t = y - (seed ^ z);
      }
      int x = h + (h * h - Integer.rotateRight(h, z & 31));
      int w = x + (t * t - (z - x));
      // Three rounds, r = 2 down to 0. When z shifted by t is below 13, z is rotated into itself;
      // otherwise w absorbs seed * t.
      for (int r = 2; r >= 0; r--) {
        if (z >> (t & 31) < 13) {
          z ^= Integer.rotateLeft(z, z & 31);
        } else {
          w ^= seed * t - Integer.rotateLeft(w, r & 31);
        }
      }
      y = t - (w + t) * 219;
      z = z * w ^ (seed ^ z);
      h = w - (w - ch - ((y | z) ^ y & 0x216));
      out.append((char) (((Integer.rotateLeft(y, 1) + z ^ h) & 0x3F) + 32));
    }
    return out.toString();
  }

  /** Fold an int array into an array of running long digests. */
  public long[] hashToLongs(int[] values) {
    int h = seed;
    int rev = Integer.reverseBytes(h);
    int t = 13532816;
    int x = rev ^ 0xCE7E90;
    int len = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int d = values[i];
      for (int j = 0; j < 4; j++) {
        // The branch needs lowestOneBit(x) ^ t to equal h exactly; otherwise t is remixed with x.
        if ((Integer.lowestOneBit(x) ^ t) == h) {
          x ^= Integer.lowestOneBit(x) ^ t ^ (x + t) * 119;
        } else {
          t ^= t * x - Integer.rotateRight(t, seed & 31);
        }
      }
      t ^= t * x;
      Integer.lowestOneBit(x);
      Integer.rotateLeft(x, x & 31);
      int v = Integer.rotateRight(t, seed & 31) - Integer.rotateRight(t, t & 31);
      for (int j = 0; j < 2; j++) {
        x -= (v << (x & 31)) - (t - t);
        v += t + t + v * x;
      }
      h = v - ((t ^ d) - (t >>> (v & 31)));
      // Each packed word has high bits rotateLeft(t, 31) ^ h ^ x and low bits t, unsigned, before
      // it is XORed into the running value.
      acc ^= (long) (Integer.rotateLeft(t, 31) ^ h ^ x) << 32 ^ t & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /** Find the last match index using a transformed equality check. */
  public int locateMatch(int[] values, int target) {
    int key = seed ^ target;
    int rev = Integer.reverseBytes(key);
    int y = 13532537;
    int x = rev ^ 0xCE7D79;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < len; i++) {
      int d = values[i];
      for (int j = 3; j > 0; j--) {
        // Three rounds, j = 3 down to 1. While y + y is at least j, x absorbs key ^ d; otherwise y
        // is remixed.
        if (y + y >= j) {
          x -= key ^ d;
        } else {
          y ^= y + j + (x + j) * 233;
        }
      }
      x += Integer.rotateRight(x, x & 31);
      key = (key | x) ^ x & 0xAC;
      for (int j = 2; j >= 0; j--) {
        if ((seed ^ y) < j) {
          key ^= Integer.reverseBytes(x) ^ y ^ y - x;
        } else {
          key -= (y + y) * 473 + (key >>> (key & 31));
        }
      }
      y -= key - y - (x + key) * 795;
      if ((Integer.rotateLeft(y, 13) - x ^ key) == target) {
        found = i;
      }
    }
    return found;
  }

  /** Fold a matrix into a single long digest. */
  public long chainIntMatrix(int[][] values) {
    int h = seed;
    int rev = Integer.reverseBytes(h);
    int t = 13533057;
    int x = rev ^ 0xCE7F81;
    int rows = values == null ? 0 : Math.min(values.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = values[i];
      int cols = row == null ? 0 : Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int d = values[i][j];
        int mix = x + (x + x - (Integer.highestOneBit(h) ^ x));
        int w = mix ^ mix << (seed & 31);
        for (int k = 0; k < 1; k++) {
          // With k = 0, t * 0 >= 0 holds, so this loop always takes the branch that folds the
          // value's highest set bit into h.
          if (t * k >= k) {
            h += (Integer.highestOneBit(d) ^ t) - ((h | h) ^ h & 0x14A);
          } else {
            h -= h - t;
          }
        }
        x = w + (t ^ h);
        t = ((h | h) ^ h & 0x3A0) + (h - d) ^ Integer.highestOneBit(x) ^ (h ^ x);
      }
    }
    return (long) (Integer.rotateLeft(t, 16) + x ^ h) << 32 ^ t & 0xFFFFFFFFL;
  }

  /** Fold a matrix into a single long digest with a different round schedule. */
  public long chainIntMatrixAlt(int[][] values) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int t = 13532860;
    int x = bits ^ 0xCE7EBC;
    int rows = values == null ? 0 : Math.min(values.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = values[i];
      int cols = row == null ? 0 : Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int d = values[i][j];
        t -= t >>> (t & 31);
        int sh = x & 31;
        int m = Integer.lowestOneBit(t) ^ x;
        // & binds tighter than ^, so the value enters as (d | m) ^ (m & 0x25D) before the
        // subtraction and the final XOR with m.
        int mix = ((d | m) ^ m & 0x25D) - (m ^ x) ^ m;
        for (int k = 0; k < 4; k++) {
          t -= (mix << sh) - (t + t) * 657;
        }
        h = mix - (Integer.reverse(seed) ^ mix);
        for (int k = 0; k < 4; k++) {
          h ^= Integer.reverseBytes(h) ^ x;
          t -= (seed + h) * 219;
        }
      }
    }
    return (long) (Integer.rotateLeft(t, 24) - x ^ h) << 32 ^ t & 0xFFFFFFFFL;
  }

  /** Copy a map, suffixing each key with a hash mixed from the key's hash code. */
  public Map<String, String> hashMapEntries(Map<String, String> map, String salt) {
    int h = seed;
    int rev = Integer.reverseBytes(h);
    int y = 13532574;
    int x = rev ^ 0xCE7D9E;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    String local = salt == null ? "" : salt;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String keyStr = String.valueOf(e.getKey());
      int hash = keyStr.hashCode();
      int m = y ^ (Integer.highestOneBit(x) ^ x) + h * y;
      h += x * h;
      int sh = hash & 31;
      x ^= m << sh;
      // (x + m) & 3 is 0..3, so one of the four numbered cases runs.
      switch (x + m & 3) {
        case 0 -> x ^= m - seed;
        case 1 -> x ^= Integer.highestOneBit(seed) ^ m;
        case 2 -> x = h << (x & 31);
        case 3 -> x -= ((seed | m) ^ m & 0x2B4) - (x >> sh);
        default -> m += (m >>> (h & 31)) - (m ^ h);
      }
      y = m + (m - m ^ Integer.rotateLeft(x, h & 31));
      // The output key is salt + key + hex of rotateLeft(y, 5) ^ h ^ x. Equal output keys
      // overwrite earlier entries.
      out.put(local + keyStr + Integer.toHexString(Integer.rotateLeft(y, 5) ^ h ^ x), String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Mix a scalar with correlation from a helper mixer. */
  public int mixWithHelper(int value) {
    int v = new Mixer3().mixSeed(value) ^ seed;
    int x = Integer.bitCount(v) ^ 0xCE7F62;
    for (int i = 0; i < 3; i++) {
      v = seed + x;
    }
    int y = x + (x + v);
    int z = y - (y - v);
    // z equals v after wraparound, because y - (y - v) cancels y.
    int w = z + (((seed | 0xCE7F62) ^ 0x242) + Integer.rotateLeft(13533026, z & 31));
    return v ^ Integer.rotateLeft(13533026, 2) ^ Integer.rotateLeft(13533026, 16) ^ w;
  }

  /** Fold a long array into a single long digest. */
  public long foldLongArray(long[] values) {
    int h = seed;
    int x = Integer.reverseBytes(h) ^ 0xCE7E20;
    int len = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < len; i++) {
      long d = values[i];
      int folded = (int) (d ^ d >>> 32);
      int v = x - (((h | h) ^ h & 0x1E5) + (seed ^ 0xCE7E20));
      int sh = folded & 31;
      int w = h - (v * folded ^ Integer.rotateLeft(v, sh));
      for (int j = 0; j < 2; j++) {
        v += v - v + (Integer.reverseBytes(seed) ^ 0xCE7E20);
      }
      int t = v ^ w + folded - (Integer.highestOneBit(w) ^ w);
      for (int j = 0; j < 3; j++) {
        // Three rounds, j = 0..2. The branch runs only when t shifted right by j is below j, which
        // requires j > 0.
        if (t >>> (j & 31) < j) {
          t += (13532704 + folded) * 571;
        } else {
          t ^= t + 13532704;
        }
      }
      x = Integer.rotateRight(t, 0) ^ 13532704 >>> sh;
      h = w - ((w ^ w) + (w << (seed & 31)));
    }
    return (long) (Integer.rotateLeft(13532704, 24) + x ^ h) << 32 ^ 13532704 & 0xFFFFFFFFL;
  }

  /** Scale doubles by factors derived from their bit patterns. */
  public double[] scaleDoubleValues(double[] values) {
    int h = seed;
    int x = Integer.reverseBytes(h) ^ 0xCE7D04;
    int len = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      int low = (int) Double.doubleToLongBits(values[i]);
      h = Integer.rotateRight(13532420, low & 31) - ((h ^ (x ^ x)) + low);
      int y = x - (Integer.bitCount(seed) ^ x);
      int mixed = y + ((0xCE7D04 ^ h) - (Integer.bitCount(h) ^ y));
      x = mixed + (mixed >>> (h & 31));
      out[i] = values[i] * (((Integer.rotateLeft(13532420, 11) - x ^ h) & 0x7F) + 1.0)
          / (Math.abs((double) x) + 1.0);
    }
    return out;
  }

  /** Remix an int array using fixed constants. */
  public int[] remixInts(int[] values) {
    int h = seed;
    int x = Integer.reverseBytes(h) ^ 0xCE7CFF;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int d = values[i];
      Integer.lowestOneBit(h);
      Integer.reverse(13532415);
      h = (d + 13532415) * 945;
      x ^= (13532415 + x) * 971 ^ 0x676C0601;
      // Three rounds, r = 2 down to 0, each folding seed, h and x into h.
      for (int r = 2; r >= 0; r--) {
        int t = (seed ^ h) + (x + h) * 333 ^ h;
        h = (Integer.rotateRight(13532415, r & 31) ^ (0xCE7CFF ^ r)) + t;
      }
      out[i] = Integer.rotateLeft(13532415, 5) - x ^ h;
    }
    return out;
  }

  /** Encode up to 32 bytes with a mixed key. */
  public byte[] encodeBytes(byte[] data, int key) {
    int v = key ^ seed;
    int rev = Integer.reverseBytes(v);
    int z = 13532812;
    int x = rev ^ 0xCE7E8C;
    int len = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte d = data[i];
      if (v * seed >= v) {
        v = Integer.bitCount(seed) ^ z;
      } else {
        x = v;
      }
      // Parsed as z ^ (v + d), so the sign-extended byte is added before the XOR.
      int m = z ^ v + d;
      int n = x + (d + m) * 409;
      x = n + (m ^ seed);
      z = m - (seed ^ m);
      out[i] = (byte) (Integer.rotateLeft(z, 28) - x ^ v);
    }
    return out;
  }

  /** Reduce a long array into a long digest. */
  public long chainLongs(long[] values) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int y = 13532473;
    int x = bits ^ 0xCE7D39;
    int len = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < len; i++) {
      long d = values[len - 1 - i];
      for (int j = 0; j < 2; j++) {
        if ((x ^ h) > 20) {
          h -= h - x;
        } else {
          x -= Integer.bitCount(j) ^ y;
        }
      }
      int t = Integer.reverseBytes(seed) ^ x;
      x ^= t + ((x | seed) ^ x & 0x20A);
      y -= (h + h) * 421 - (seed + y) * 259;
      for (int j = 0; j < 3; j++) {
        int sh = x & 31;
        // Each of three rounds either sets h to a rotation of y or grows x, depending on y shifted
        // right by x's low five bits.
        if (y >> sh >= 21) {
          h = Integer.rotateRight(y, sh);
        } else {
          x += x + x - (x - seed);
        }
      }
      h ^= (h + y) * 513;
    }
    return (long) (Integer.rotateLeft(y, 20) ^ h ^ x) << 32 ^ y & 0xFFFFFFFFL;
  }

  /** Split a string and return it as a list. */
  public List<String> splitToList(String s) {
    int h = seed;
    int rev = Integer.reverse(h);
    int y = 13532619;
    int x = rev ^ 0xCE7DCB;
    int len = s == null ? 0 : Math.min(s.length(), 64);
    StringBuilder outBuilder = new StringBuilder();
    List<String> out = new ArrayList<>();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      y ^= Integer.rotateLeft(x, y & 31);
      // The character enters the state only here, through t, which then feeds h and the shift
      // counts.
      int t = x + ch - (x ^ Integer.lowestOneBit(x));
      h -= Integer.reverseBytes(t) ^ y;
      for (int j = 0; j < 3; j++) {
        h -= y + y ^ y >>> (t & 31);
        t ^= h ^ h;
      }
      Integer.lowestOneBit(seed);
      x = y >>> (h & 31);
      outBuilder.append(ch);
      if (((Integer.rotateLeft(y, 7) - x ^ h) & 2) == 0) {
        out.add(outBuilder.toString());
        outBuilder = new StringBuilder();
      }
    }
    if (outBuilder.length() > 0) {
      out.add(outBuilder.toString());
    }
    return out;
  }
}
