/*
 * Turns ints, longs, doubles, bytes, strings, string maps and int matrices into mixed hashes,
 * scaled values, bucket maps, weighted bin counts, printable codes and string splits. Each method
 * builds its local working words from the public state field and a per-method constant. It reads
 * state but never assigns it, so a call leaves nothing behind for the next one. Arrays are cut to
 * 32 elements, strings to 64 characters and matrices to 16 by 16, and null arrays, maps and
 * strings are handled as empty. All int arithmetic wraps silently on overflow.
 */
package app.hash133;

import app.hash31.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher7 {
  /**
   * Public and mutable. Every method reads it, often once per element, but no method writes it, so
   * a caller who changes it between calls changes every later output.
   */
  public int state = 0x0006DCA2;

  public final long salt;

  /**
   * Only salt is assigned here, and state keeps its field initializer value.
   */
  public MixHasher7() {
    salt = 381287208L;
  }

  /**
   * Returns one long per element, at most 32, and an empty array for null or empty input. The step
   * words are summed into acc, so out[i] depends on values[0..i], and changing one element changes
   * that slot and every later one.
   */
  public long[] toLongHashes(int[] values) {
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[count];
    long acc = 0L;
    int k = this.state;
    int mask = Integer.bitCount(k) ^ 0x16B9FDEA;
    int t = 381287914;
    for (int i = 0; i < count; i++) {
      int v = values[i];
      int x = k - (k ^ v ^ (Integer.reverse(this.state) ^ t));
      int st = this.state;
      k = x - (x ^ st);
      int shift = k & 31;
      mask += (k >>> (v & 31)) + (k >> shift);
      t -= mask - t - (v + mask) * 439;
      if (t + st == 17) {
        // Because & binds tighter than ^, (mask | t) ^ mask & 0x271 parses as (mask | t) ^ (mask &
        // 0x271); the same precedence holds for every mask expression in this class.
        k = (mask | t) ^ mask & 0x271;
        mask -= (t + mask) * 43;
      } else {
        t += t - st ^ t >>> shift;
      }
      int h = Integer.rotateLeft(t, 19) ^ k ^ mask;
      // The step word has h in bits 32..63 and t in bits 0..31. The 0xFFFFFFFFL mask stops a
      // negative t from sign-extending over h, and the += wraps on overflow.
      acc += ((long) h << 32) ^ (t & 0xFFFFFFFFL);
      out[i] = acc;
    }
    return out;
  }

  /**
   * Maps one int to one int from x and state alone, with all arithmetic wrapping, so every input
   * has a defined result.
   */
  public int mixInt(int x) {
    x ^= this.state;
    int y = Integer.reverse(x) ^ 0x16B9FD24;
    int z = 381287716 + (y * x + (y + 381287716));
    int w = y & 0xD5 ^ (y | y);
    for (int i = 0; i < 2; i++) {
      // The first pass (i = 0) tests whether w is 0, and the second pass (i = 1) tests whether w
      // is 2.
      if (w - i == i) {
        w ^= this.state ^ x;
      } else {
        w -= (z >>> (x & 31)) + (x - x);
      }
    }
    int p = w ^ (z + x) * 347 - (w - w);
    int q = x - (p ^ z);
    int r = p - Integer.rotateLeft(q, z & 31);
    return q ^ Integer.rotateLeft(z, 30) ^ r;
  }

  /**
   * Scales each of up to 32 values by noise / (|s| + 1). Noise lies in 1..128 and the divisor is
   * at least 1, so an output's magnitude is at most 128 times its input. 0.0 stays zero, and NaN
   * or infinite inputs stay NaN or infinite.
   */
  public double[] scaleDoubles(double[] values) {
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[count];
    int u = this.state;
    int s = Integer.reverse(u) ^ 0x16B9FBA9;
    int q = 381287337;
    for (int i = 0; i < count; i++) {
      // Only the low 32 bits of the IEEE bit pattern enter the mix, so doubles that differ only in
      // their upper 32 bits (sign, exponent and high mantissa bits) give the same z.
      int z = (int) Double.doubleToLongBits(values[i]);
      int m = s + Integer.rotateLeft(s, z & 31);
      int st = this.state;
      if (((m | st) ^ m & 0x278) != u) {
        u -= (m | u) ^ m & 0x9D;
        q ^= st;
      } else {
        m = (m + z) * 11;
      }
      s = m + (((z | u) ^ u & 0x30D) - (m - q));
      q -= u * s - (q + q) * 205;

      switch (s + q & 3) {
        case 0:
          Integer.rotateLeft(q, st & 31);
          break;
        case 1:
          break;
        default:
          Integer.reverseBytes(st);
      }
      u = (s + s) * 995;
      double noise = ((Integer.rotateLeft(q, 11) - s ^ u) & 127) + 1.0;
      // Worked example: values[i] = 2.0, noise = 5 and s = -3 give 2.0 * 5 / (3 + 1) = 2.5.
      out[i] = values[i] * noise / (Math.abs((double) s) + 1.0);
    }
    return out;
  }

  /**
   * Copies each entry into a LinkedHashMap under prefix + key + a hex tag from the running mix,
   * and keeps the input's iteration order. A null map gives an empty map and a null prefix acts as
   * empty. Null keys or values become the text "null" through String.valueOf. If two new keys
   * coincide, the later value replaces the earlier one and the key keeps its first position.
   */
  public Map<String,String> prefixEntryKeys(Map<String,String> in, String prefix) {
    int k = this.state;
    int s = Integer.reverseBytes(k) ^ 0x16B9FE6D;
    int t = 381288045;
    Map<String,String> out = new LinkedHashMap<>();
    if (in == null) {
      return out;
    }

    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String,String> e : in.entrySet()) {
      String key = String.valueOf(e.getKey());
      int kh = key.hashCode();
      t -= Integer.rotateRight(s, k & 31);
      int m;
      if ((t ^ kh) == 22) {
        int shift = t & 31;
        m = k ^ k + t + Integer.rotateRight(k, shift);
        s ^= t << shift ^ (m ^ m);
      }
      else {
        m = k - k ^ t - kh;
      }
      int n = m + ((m << (s & 31)) + (m + m) * 553);
      s ^= (n ^ n) + (Integer.highestOneBit(s) ^ s);
      k = n - (s - t) ^ Integer.rotateRight(s, t & 31);
      // toHexString reads the int as unsigned, so the tag is 1 to 8 lowercase hex digits with no
      // sign. Prefix "p_", key "id" and a tag value of 255 give "p_idff".
      String nk = prefix + key + Integer.toHexString(Integer.rotateLeft(t, 9) + s ^ k);
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * out[i] is the XOR of the step words for elements 0..i, with at most 32 elements. Because XOR
   * is used, two equal step words cancel each other in acc.
   */
  public long[] chainIntsToLongs(int[] values) {
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[count];
    long acc = 0L;
    int k = this.state;
    int s = Integer.reverseBytes(k) ^ 0x16B9FC3B;
    int t = 381287483;
    for (int i = 0; i < count; i++) {
      int x = values[i];
      k = (k + s) * 363 ^ Integer.rotateLeft(t, t & 31);
      int st = this.state;
      if ((t ^ st) <= t) {
        t -= ((k | st) ^ k & 0x147) + (st + k);
        // The element enters the mix only as its set-bit count, so 3 and 5 both contribute 2 here.
        s -= ((s | k) ^ s & 0x3A) - (Integer.bitCount(x) ^ t);
      }
      else {
        t -= Integer.rotateLeft(k, st & 31);
      }
      s += (s >>> (k & 31)) + (k + s) * 819;
      int h = Integer.rotateLeft(t, 17) - s ^ k;
      // The mask keeps t from sign-extending into the high half, so the step word is h in bits
      // 32..63 and t in bits 0..31 before it is XORed into acc.
      acc ^= ((long) h << 32) ^ (t & 0xFFFFFFFFL);
      out[i] = acc;
    }
    return out;
  }

  public int combineTwoInts(int a, int b) {
    int c = b ^ a ^ this.state;
    int d = Integer.reverse(c) ^ 0x16B9FBBE;
    int st = this.state;
    int e = d - (((d | st) ^ d & 0x6D) + (c >> (c & 31)));
    int f = 0x16B9FBBE ^ (Integer.reverse(st) ^ e);
    for (int i = 0; i < 4; i++) {
      e -= c * e + Integer.rotateRight(e, this.state & 31);
      c = Integer.highestOneBit(c) ^ e;
    }
    int shift = e & 31;
    int g;
    // The rotation returns f unchanged when shift is 0, or when f looks the same under that
    // rotation, as 0 and -1 do for any distance.
    if (Integer.rotateLeft(f, shift) == f) {
      g = c << (f & 31);
      c -= c + e ^ Integer.rotateRight(c, g & 31);
    } else {
      g = f ^ (e >> shift ^ e - c);
    }
    int h = c - ((e | e) ^ e & 0x14C);
    // Everything before this line depends on a and b only through a ^ b ^ state. So two pairs with
    // equal a ^ b still differ through the (a + e) term.
    return Integer.rotateLeft((a + e) * 927 ^ ((g | g) ^ g & 0x12D) + (g + c), 29) + e ^ h;
  }

  /**
   * Folds up to 32 longs into one long, reading from the last kept element back to the first. With
   * 40 inputs, elements 31 down to 0 are used and elements 32..39 are ignored.
   */
  public long foldLongs(long[] values) {
    int count = values == null ? 0 : Math.min(values.length, 32);
    int k = this.state;
    int s = Integer.reverseBytes(k) ^ 0x16B9FB40;
    int q = 381287232;
    for (int i = 0; i < count; i++) {
      long v = values[count - 1 - i];
      // XORs the two halves of the long: 0x0000000100000002L gives z = 3.
      int z = (int) (v ^ (v >>> 32));
      for (int t = 0; t < 3; t++) {
        int st = this.state;
        if ((k ^ st) != 27) {
          q ^= k - k - (q >>> (st & 31));
        }
        else {
          q = s - t + (st ^ k);
        }
      }
      int m = s ^ ((q | q) ^ q & 0x210 ^ Integer.rotateRight(k, s & 31));
      s = m - (((q | z) ^ q & 0x1BF) - z * m);
      q -= s + s + (s - s);
    }
    int hi = Integer.rotateLeft(q, 21) + s ^ k;
    // The high half is hi and the low half is q read as unsigned, so a negative q does not spill
    // into hi's bits.
    return ((long) hi << 32) ^ (q & 0xFFFFFFFFL);
  }

  /**
   * Hashes at most the first 64 characters, read from the last one back to the first. A null
   * string is hashed as the empty string.
   */
  public int hashStringWithSeed(String s, int seed) {
    int h = seed ^ this.state;
    int g = Integer.reverse(h) ^ 0x16B9FC49;
    String ss = (s == null) ? "" : s;
    int count = Math.min(ss.length(), 64);
    for (int i = 0; i < count; i++) {
      // For a 70-character string, index 63 is read first and index 0 last, and indices 64..69 are
      // never read.
      char c = ss.charAt(count - 1 - i);
      for (int j = 0; j < 3; j++) {
        // Each pass replaces h with a fixed constant rotated by h's own low five bits, so each
        // pass's distance comes from the previous pass's result.
        h = Integer.rotateRight(381287497, h & 31);
      }
      int m = g ^ Integer.rotateLeft(g, h & 31);
      // The character is used only for its low five bits, as a shift distance. 'A' (65) and 'a'
      // (97) both give 1.
      int shift = c & 31;
      g = m + (m >>> shift ^ this.state + 381287497);
      int mul = ((0x16B9FC49 | h) ^ 0x41) + (h >>> shift) - 381287497;
      h = mul - (((g | 0x16B9FC49) ^ g & 0x3AB) + (mul - g));
    }
    return Integer.rotateLeft(381287497, 3) ^ h ^ g;
  }

  /**
   * Puts up to 32 values into buckets 0..3 chosen by the running mix, not by the value's own
   * remainder. Each bucket stores x ^ s, not x. The TreeMap returns buckets in ascending key
   * order, and only buckets that received a value appear.
   */
  public Map<Integer,List<Integer>> bucketByModFour(int[] values) {
    int k = this.state;
    int s = Integer.reverseBytes(k) ^ 0x16B9FDF7;
    int t = 381287927;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer,List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < count; i++) {
      int x = values[i];
      int m = t ^ (Integer.lowestOneBit(t) ^ s) - (s ^ k);
      k ^= (k + x) * 777 + Integer.rotateRight(k, m & 31);
      t = (m + (Integer.bitCount(s) ^ m) + s) * 541 ^ ((s | x) ^ s & 0x27E);
      for (int j = 0; j < 2; j++) {
        if (k * k != t) {
          t -= k ^ t;
        }
        else {
          s = (t << (this.state & 31)) + s * k;
        }
      }

      for (int j = 0; j < 2; j++) {
        t = k - k + s * s;
      }
      // Clearing the sign bit before % 4 keeps the key in 0..3. Without it a negative word would
      // give a negative remainder, as -7 % 4 is -3.
      int bucket = ((Integer.rotateLeft(t, 17) - s ^ k) & 0x7FFFFFFF) % 4;
      List<Integer> lst = buckets.get(bucket);
      if (lst == null) {
        lst = new ArrayList<>();
        buckets.put(bucket, lst);
      }
      lst.add(x ^ s);
    }
    return buckets;
  }

  /**
   * The prefix and the hex tag go on the key, as in the other key-rewriting methods. Values are
   * only converted with String.valueOf, so a null value becomes "null".
   */
  public Map<String,String> prefixEntryValues(Map<String,String> in, String prefix) {
    int k = this.state;
    int s = Integer.reverseBytes(k) ^ 0x16B9FE3C;
    int t = 381287996;
    Map<String,String> out = new LinkedHashMap<>();
    if (in == null) {
      return out;
    }

    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String,String> e : in.entrySet()) {
      String key = String.valueOf(e.getKey());
      int kh = key.hashCode();
      // lowestOneBit(t) is 0 or a single set bit, so the left side differs from s in at most one
      // bit before the signed comparison.
      if ((Integer.lowestOneBit(t) ^ s) <= s) {
        s ^= this.state + t;
        t ^= t - k + (s + s) * 203;
      }
      else {
        s = t - kh + (Integer.reverse(this.state) ^ t);
      }
      int m = k + s;
      int n = m ^ (s * t ^ (this.state + m) * 415);
      k = n ^ Integer.rotateLeft(s, t & 31) + n * t;
      String nk = prefix + key + Integer.toHexString(Integer.rotateLeft(t, 12) ^ k ^ s);
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Hashes up to 64 characters in forward order. A character enters only as the shift c & 31, on
   * the branch that updates u.
   */
  public int hashStringChars(String s, int seed) {
    int u = seed ^ this.state;
    int p = Integer.bitCount(u) ^ 0x16B9FE2B;
    int q = 381287979;
    String ss = (s == null) ? "" : s;
    int count = Math.min(ss.length(), 64);
    for (int i = 0; i < count; i++) {
      char c = ss.charAt(i);
      int m = q - (p ^ u ^ p * p);
      int shift = m & 31;
      // shift is m's low five bits, so both shifts use distances 0..31. A distance of 0 leaves m
      // and p unchanged.
      p = (m << shift) + (p >>> shift);
      q = m - (m - m);
      for (int j = 0; j < 3; j++) {
        if (Integer.rotateRight(u, u & 31) < p) {
          u ^= p + p + (u >> (c & 31));
        } else {
          q += (u | p) ^ u & 0x39B;
        }
      }
    }
    return Integer.rotateLeft(q, 4) ^ u ^ p;
  }

  public int mixIntPair(int x, int y) {
    int h = y ^ x ^ this.state;
    int g = Integer.reverseBytes(h) ^ 0x16B9FC55;
    int p = 381287509 - ((g + 381287509) * 817 ^ (g ^ h));
    int rot = Integer.rotateRight(p, g & 31);
    int q;
    // (rot | rot) ^ rot & 0x1FC parses as rot ^ (rot & 0x1FC), which is rot with bits 2..8
    // cleared. That value is then compared with x itself.
    if (((rot | rot) ^ rot & 0x1FC) != x) {
      q = rot * p;
      p += h * q;
    } else {
      q = rot ^ (Integer.highestOneBit(p) ^ p) + (p ^ p);
    }
    // The tail parses as (rotated + q) ^ (h - (h - q)), and h - (h - q) wraps back to q, so the
    // last step XORs with q.
    return Integer.rotateLeft(p + (p >> (this.state & 31) ^ ((q | h) ^ q & 0xE8)), 12) + q ^ h - (h - q);
  }

  /**
   * Returns 11 weighted counters for up to 64 characters. Each character adds (t & 3) + 1, which
   * is 1..4, to one bin picked by the mix, so n characters give a total between n and 4n. A null
   * or empty string gives all zeros.
   */
  public int[] charBinCounts(String s) {
    int k = this.state;
    int t = Integer.reverse(k) ^ 0x16B9FCB5;
    int y = 381287605;
    String ss = (s == null) ? "" : s;
    int count = Math.min(ss.length(), 64);
    int bins = 11;
    int[] counts = new int[bins];
    for (int i = 0; i < count; i++) {
      char c = ss.charAt(i);
      for (int j = 0; j < 2; j++) {
        y ^= Integer.reverse(y) ^ t;
        k ^= Integer.rotateLeft(k, k & 31) - Integer.rotateRight(y, y & 31);
      }
      int st = this.state;
      y += t + st;
      int m = t ^ k - st;
      t = m + (k - c ^ m + y);
      // Clearing the sign bit keeps idx in 0..10, so the array index is always valid.
      int idx = ((Integer.rotateLeft(y, 19) ^ k ^ t) & 0x7FFFFFFF) % bins;
      counts[idx] += (t & 3) + 1;
    }
    return counts;
  }

  /**
   * Like scaleDoubles, noise lies in 1..128 and the divisor |s| + 1 is at least 1, so an output's
   * magnitude is at most 128 times its input.
   */
  public double[] scaleDoublesByState(double[] values) {
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[count];
    int u = this.state;
    int s = Integer.bitCount(u) ^ 0x16B9FD99;
    int q = 381287833;
    for (int i = 0; i < count; i++) {
      int z = (int) Double.doubleToLongBits(values[i]);
      int m;
      // This branch runs only when q >>> (q & 31) equals the low 32 bits of the value's IEEE bit
      // pattern.
      if (q >>> (q & 31) == z) {
        int w = s & 0x18 ^ (this.state | s);
        q ^= Integer.lowestOneBit(u) ^ q ^ w;
        m = (q ^ z) + (q >> (this.state & 31));
      }
      else {
        m = s - (this.state + q) * 963;
      }
      u = Integer.bitCount(this.state) ^ q;
      q = u * u;
      s = m ^ (m ^ q);
      double noise = ((Integer.rotateLeft(q, 18) + s ^ u) & 127) + 1.0;
      out[i] = values[i] * noise / (Math.abs((double) s) + 1.0);
    }
    return out;
  }

  /**
   * Gives one character per input character, up to 64. Each character is 32 plus a 6-bit value, so
   * it lies in 32..95 (space through '_'). For example, low mix bits of 33 give code 65, 'A'.
   */
  public String encodeCharsToPrintable(String s) {
    int u = this.state;
    int v = Integer.reverse(u) ^ 0x16B9FDD1;
    int w = 381287889;
    String ss = (s == null) ? "" : s;
    int n = Math.min(ss.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = ss.charAt(i);
      for (int j = 0; j < 4; j++) {
        w = u - w - (u >>> (u & 31));
        u >>= (w & 31);
      }
      Integer.rotateLeft(v, this.state & 31);
      int x = v >>> (c & 31);
      int y = w ^ w ^ (Integer.reverseBytes(x) ^ x);
      u = x - (x + w + ((w | y) ^ w & 0x156));
      v = y + (y * y ^ (Integer.bitCount(this.state) ^ w));
      int lo = 32; // space
      int code = lo + ((Integer.rotateLeft(w, 19) ^ u ^ v) & 63);
      sb.append((char) code);
    }
    return sb.toString();
  }

  /**
   * Cuts up to 64 characters, in forward order, into pieces. Each character is appended to the
   * current piece, and the piece closes when bit 2 of the flag word is clear. Joined together, the
   * pieces give back the capped input, and no piece is empty. A null or empty string returns an
   * empty array.
   */
  public String[] splitOnBitFlags(String s) {
    int h = this.state;
    int j = Integer.bitCount(h) ^ 0x16B9FE97;
    int m = 381288087;
    String ss = (s == null) ? "" : s;
    int n = Math.min(ss.length(), 64);

    java.util.List<String> parts = new java.util.ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = ss.charAt(i);
      int x = m + h * c;
      h += Integer.rotateRight(h, c & 31) + (x ^ x);
      int y = h ^ j;
      for (int t = 3; t >= 0; t--) {
        if (Integer.rotateLeft(h, y & 31) <= t) {
          y += (h | j) ^ h & 0x19C ^ (this.state ^ j);
        }
        else {
          h += j + j;
        }
      }
      int shift = h & 31;
      int z = y ^ y << shift;
      Integer.rotateRight(z, shift);
      Integer.reverse(h);
      for (int k = 0; k < 4; k++) {
        j += h - z - Integer.rotateLeft(j, j & 31);
      }
      m = (this.state + h) * 249;
      cur.append(c);
      int flag = (Integer.rotateLeft(m, 10) ^ h ^ j) & 4;
      if (flag == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // Flushes the characters after the last cut. The length check keeps out an empty piece when
    // the last character already closed one.
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Hashes up to 64 characters in forward order. The character enters only as the rotation
   * distance c & 31 used to build v.
   */
  public int hashStringMixed(String s, int seed) {
    int u = seed ^ this.state;
    int v = Integer.reverseBytes(u) ^ 0x16B9FB67;
    int w = 381287271;
    String ss = (s == null) ? "" : s;
    int n = Math.min(ss.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = ss.charAt(i);
      int x = this.state + u;
      for (int j = 0; j < 3; j++) {
        // w ^ w is 0, so u restarts at 0 here. Its earlier value reaches y only through x, which
        // was taken just before.
        u = w ^ w;
      }
      int y = u ^ (u + x) * 63 + (this.state ^ u);
      u = y ^ Integer.rotateLeft(w, y & 31) - w * x;
      v = x + Integer.rotateLeft(x, c & 31);
      w ^= (w + u) * 241;
      for (int k = 0; k < 4; k++) {
        if ((w + v) * 57 >= 17) {
          u += w;
        }
        else {
          u += Integer.rotateRight(u, (this.state & 31));
        }
      }
    }
    return Integer.rotateLeft(w, 28) ^ u ^ v;
  }

  public int mixIntSix(int x) {
    int a = this.state ^ x;
    int rev = Integer.reverse(a);
    int b = rev ^ 0x16B9FE6F;
    // The selector uses only state and a constant, so for a fixed state every x takes the same
    // case.
    switch (this.state + 381288047 & 3) {
      case 0:
        a -= 381288047 + x;
        break;
      case 1:
        b += rev;
        break;
      case 2:
        b = 381288047 - x;
        break;
      default:
        Integer.highestOneBit(381288047);
    }

    int p = (a | b) ^ a & 0x290;
    int q = a ^ a - a;
    // The body runs exactly once, with i = 0, so lowestOneBit(i) is 0 in the else branch.
    for (int i = 0; i <= 0; i += 1) {
      if (((q | b) ^ q & 0x381) <= p) {
        q ^= b - p;
      }
      else {
        p -= Integer.lowestOneBit(i) ^ q;
      }
    }
    return Integer.rotateLeft(p, 3) - b ^ q;
  }

  /**
   * Returns the mixed hash words built from arr, sorted. It returns neither arr's values nor their
   * positions. All hashes are computed in one pass first, because each one depends on a, b and c
   * as left by the earlier elements.
   */
  public int[] sortIntsOrder(int[] arr, boolean asc) {
    int a = this.state;
    int b = 0x16B9FDB8 ^ Integer.reverseBytes(a);
    int c = 381287864;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] idx = new int[n];
    for (int i = 0; i < n; i++) {
      int y = arr[i];
      if (b << 1 >= b) {
        c = a - this.state;
      }
      else b += c;
      int shift = y & 31;
      a += c >> shift;
      c = (c ^ Integer.rotateRight(b, shift)) - Integer.rotateRight(b, this.state & 31);
      b += y + c ^ a * c;
      int h = Integer.rotateLeft(c, 21) - b;
      h ^= a;
      idx[i] = h;
    }
    // selection sort: largest first when asc is true, smallest first otherwise
    for (int i = 0; i < n; i++) {
      int k = i;
      for (int j = i + 1; j < n; j++) {
        // n elements take n(n - 1) / 2 comparisons, which is at most 496 under the 32-element cap.
        if (asc ? idx[j] > idx[k] : idx[j] < idx[k]) k = j;
      }
      int v = idx[i];
      idx[i] = idx[k];
      idx[k] = v;
    }
    return idx;
  }
  /**
   * Splits up to 64 characters read from the end, so each piece holds characters in reverse order.
   * Joining the pieces gives the reversed prefix; "abc" can come back as ["cb", "a"]. A piece
   * closes when bits 0 and 2 of the flag word are both clear.
   */
  public String[] splitByBitPattern(String s) {
    int u = this.state;
    int v = Integer.bitCount(u);
    v ^= 0x16B9FD3B;
    int w = 381287739;
    String ss = (s == null) ? "" : s;
    int n = Math.min(ss.length(), 64);

    java.util.List<String> out = new java.util.ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = ss.charAt(n - 1 - i);
      switch ((Integer.lowestOneBit(this.state) ^ v) & 3) {
        case 0:
          v += (this.state | v) ^ v & 0x143;
          break;
        case 1:
          w += u - c;
          break;
        case 2:
          u >>>= (this.state & 31);
          break;
        case 3:
          u ^= (w + u) * 463;
          break;
        default:
          w -= w * w;
      }
      int[] parts = new int[4];
      int x = u ^ Integer.rotateRight(u, w & 31);
      int y = v >> (v & 31);
      u = x + (((x | c) ^ x & 0xD8) - y);
      parts[0] = (v | w) ^ v & 0x23C;
      parts[1] = u >> (this.state & 31);
      parts[2] = (w + c) * 229;
      parts[3] = u & 0x2FA ^ (u | u);

      for (int t = 0; t < 4; t++) {
        // Only the low five bits of each part are used, as a shift distance.
        w -= (u << (parts[t] & 31)) + y;
      }
      v ^= Integer.bitCount(u);
      cur.append(c);
      int flag = (Integer.rotateLeft(w, 4) ^ u ^ v) & 5;
      if (flag == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Counts items under their trimmed text plus a hex tag from the running mix. The tag depends on
   * position, so the same text can be counted under different keys, while " a " and "a" share a
   * key only when their tags match. LinkedHashMap keeps the order in which keys were first seen.
   */
  public Map<String,Integer> countTrimmedHashes(String[] items) {
    int a = this.state;
    int b = Integer.reverse(a) ^ 0x16B9FE07;
    int n = items == null ? 0 : Math.min(items.length, 32);
    Map<String,Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      // A null item contributes hash 0 to the mix and the empty string to the key.
      int h = items[i] == null ? 0 : items[i].hashCode();
      a = (a ^ ((this.state | b) ^ b & 0x1AD)) - Integer.rotateLeft(b, h & 31);
      b += (b ^ a) + (this.state ^ a);
      for (int j = 0; j < 3; j++) {
        a = ((a ^ this.state + b) + 381287943) * 353;
      }
      // & 31 bounds the tag to 0..31, so toHexString gives "0" to "1f". The item "  x " with tag
      // 26 yields the key "x1a".
      String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(381287943, 16) + b ^ a) & 31);
      Integer prev = out.get(key);
      // The first occurrence of a key stores 1, and each repeat stores the previous count plus
      // one.
      int inc = (prev == null) ? 1 : (prev.intValue() + 1);
      out.put(key, inc);
    }
    return out;
  }

  /**
   * Gives one character per input character, up to 64, each 32 plus a 6-bit value.
   */
  public String encodeStringChars(String s) {
    int a = this.state;
    int b = Integer.reverse(a) ^ 0x16B9FB33;
    int c = 381287219;
    String ss = (s == null) ? "" : s;
    int n = Math.min(ss.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = ss.charAt(i);
      int x = a ^ (a >> (a & 31)) + ((b | c) ^ b & 0x3A2);
      int st = this.state;
      int t = c + (c * b - (x << (st & 31)));
      a = x - (x >>> (t & 31));
      b ^= (t + b) * 789;
      int shift = ch & 31;
      // Parses as (t >> shift) & 3, so the case comes from two bits of t, and the character's low
      // five bits choose which two.
      switch (t >> shift & 3) {
        case 0:
          a = Integer.rotateLeft(b, st & 31) - (Integer.reverseBytes(ch) ^ t);
          break;
        case 1:
          b += Integer.reverseBytes(a) ^ a;
          break;
        case 2:
          a = Integer.rotateRight(t, b & 31) ^ b + t;
          break;
        default:
          int y = Integer.highestOneBit(t) ^ t;
          // The two t terms cancel, leaving t = reverseBytes(ch) ^ y, where y is t with its
          // highest set bit cleared.
          t ^= Integer.reverseBytes(ch) ^ t ^ y;
      }

      c = Integer.rotateRight(a, t & 31);
      Integer.reverseBytes(c);
      Integer.rotateRight(c, shift);
      for (int k = 0; k < 3; k++) {
        a += b * c + (c + c) * 227;
      }

      char out = (char) (((Integer.rotateLeft(c, 11) + b ^ a) & 63) + 32); // printable range
      sb.append(out);
    }

    return sb.toString();
  }

  /**
   * Gives one byte per input byte, up to 32. Each output is the low eight bits of a mixed int kept
   * by the (byte) cast. key is brought in once, through key ^ state.
   */
  public byte[] xorMixBytes(byte[] in, int key) {
    int s = key ^ this.state;
    int p = Integer.bitCount(s) ^ 0x16B9FBF2;
    int c = 381287410;
    int n = in == null ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte b = in[i];

      if (((c | p) ^ c & 0x9E) > s) {
        int x = c - (c * c - Integer.rotateRight(s, s & 31));
        c = x + ((s | x) ^ s & 0x3BF);
      }
      else {
        p ^= this.state * p;
      }
      int y = s + s * p + b + p * c;
      p += (y >>> (this.state & 31)) - ((y | c) ^ y & 0x25C);
      s = Integer.rotateRight(y, p & 31);
      for (int t = 3; t >= 0; t--) {
        // When state & 31 is 0, s >>> 0 equals s, so the test fails and the else branch runs.
        if (s >>> (this.state & 31) < s) {
          p -= s ^ b;
        } else {
          // t counts 3, 2, 1, 0, so p is shifted left by those amounts on the passes that reach
          // this branch.
          p <<= t & 31;
        }
      }

      byte ob = (byte) (Integer.rotateLeft(c, 30) - p ^ s);
      out[i] = ob;
    }

    return out;
  }

  /**
   * Splits up to 64 characters read from the end, so the pieces are in reverse order. A piece
   * closes when the low three bits of the flag word are all clear, and a null or empty string
   * gives an empty list.
   */
  public List<String> splitByTokenFlags(String s) {
    int u = this.state;
    int v = Integer.reverseBytes(u) ^ 0x16B9FB49;
    int w = 381287241;
    String ss = (s == null) ? "" : s;
    int n = Math.min(ss.length(), 64);

    java.util.List<String> out = new java.util.ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = ss.charAt(n - 1 - i);
      v ^= w + v;
      w -= this.state * w - (Integer.lowestOneBit(u) ^ u);

      switch ((u + u) * 679 & 3) {
        case 0: {
          // v - v is 0, so this case sets v to 0.
          int q = v - v;
          v = q ^ q;
          break;
        }
        case 1:
          w = (u + v) * 933;
          break;
        default:
          w += u - u;
      }

      u += w + u;
      cur.append(c);
      int flag = (Integer.rotateLeft(w, 18) + v ^ u) & 7;
      if (flag == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Puts up to 32 values into keys 0..15 chosen by the running mix, and stores y ^ v rather than
   * y. The LinkedHashMap lists keys in the order each first appears.
   */
  public Map<Integer,List<Integer>> bucketByModSixteen(int[] arr) {
    int u = this.state;
    int v = Integer.bitCount(u) ^ 0x16B9FD9E;
    int w = 381287838;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer,List<Integer>> map = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      int y = arr[i];
      int st = this.state;
      u = u - (w * st + (u ^ u)) - ((v ^ y) + (w - st));
      for (int j = 0; j < 2; j++) {
        v -= Integer.reverse(this.state) ^ u;
      }
      int m = w + (this.state * v + Integer.rotateRight(v, v & 31));
      w = m * v ^ ((u | m) ^ u & 0x2B8);

      // The left side is v with bits 0x25C cleared and is compared as a signed int. The sign bit
      // is not in the mask, so any negative v takes the else branch.
      if (((v | v) ^ v & 0x25C) >= 16) {
        int x = u + ((w | v) ^ w & 0x1FB);
        u = x ^ (x + v) * 91;
      }
      else {
        v -= (u + u) * 979;
      }

      int modn = ((Integer.rotateLeft(w, 14) + v ^ u) & 0x7FFFFFFF) % 16;

      List<Integer> lst = map.get(modn);
      if (lst == null) {
        lst = new ArrayList<>();
        map.put(modn, lst);
      }
      lst.add(y ^ v);
    }
    return map;
  }

  /**
   * Maps each of up to 32 ints to one int. q and r carry over between elements, so out[i] depends
   * on arr[0..i].
   */
  public int[] mixIntArray(int[] arr) {
    int q = Integer.reverseBytes(this.state) ^ 0x16B9FDE6;
    int r = 381287910;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int t = arr[i];
      int a = r - t;
      int b = q + a;
      int c = r - (b * 319 ^ (q ^ r));
      int d = q ^ b * 599 - ((this.state | q) ^ q & 0x207);
      // j runs 2 then 1.
      for (int j = 2; j > 0; j--) {
        if ((c ^ j) <= j) {
          a ^= (c + a) * 867 + (c >> (t & 31));
        }
        else {
          d = d * c - Integer.rotateRight(a, d & 31);
        }
      }
      q = d ^ (Integer.bitCount(this.state) ^ c);
      r = c ^ Integer.lowestOneBit(q) ^ q - t;

      for (int j = 0; j < 3; j++) {
        // q does not change inside this loop, so every pass gives r the same value, while a keeps
        // changing.
        r = Integer.reverse(q) ^ q;
        a ^= (a | a) ^ a & 0x19F ^ Integer.rotateLeft(r, r & 31);
      }

      int h = Integer.rotateLeft(r, 21) + q;
      h ^= a;
      out[i] = h;
    }

    return out;
  }

  /**
   * Puts up to 32 values into keys 0..6 chosen by the mix, and stores v ^ b1. The LinkedHashMap
   * keeps first-appearance order.
   */
  public Map<Integer,List<Integer>> bucketByModSeven(int[] arr) {
    int modn = 7;
    int a1 = this.state;
    int b1 = Integer.bitCount(a1) ^ 0x16B9FB9C;
    int c1 = 381287324;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer,List<Integer>> buckets = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int m = a1 - ((a1 + c1) * 843 - (c1 >> (this.state & 31)));
      for (int j = 0; j < 4; j++) {
        b1 += (Integer.bitCount(c1) ^ m) + (b1 + c1) * 829;
        m += Integer.reverseBytes(this.state) ^ m;
      }
      int[] parts = {b1 - m, (b1 + v) * 339, Integer.reverseBytes(this.state) ^ m};
      for (int j = 0; j < 3; j++) {
        int part = parts[j];
      }
      // b1 ^ b1 is 0, so c1 restarts at 0, and the next line makes a1 equal to m + m.
      c1 = b1 ^ b1;
      a1 = m + (c1 ^ m);
      b1 = b1 + (Integer.bitCount(v) ^ b1) ^ c1 ^ (c1 + c1) * 87;

      int idx = ((Integer.rotateLeft(c1, 13) + b1 ^ a1) & 0x7FFFFFFF) % modn;

      List<Integer> bin = buckets.get(idx);
      if (bin == null) {
        bin = new ArrayList<>();
        buckets.put(idx, bin);
      }
      bin.add(v ^ b1);
    }

    return buckets;
  }

  /**
   * Gives one byte per input byte, up to 32. Each byte is the low eight bits of outByte.
   */
  public byte[] mixBytesWithSeed(byte[] data, int seed) {
    int a = seed ^ this.state;
    int c = Integer.reverseBytes(a) ^ 0x16B9FF0D;
    int b = 381288205;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte x = data[i];

      for (int j = 0; j < 2; j++) {
        c -= b >>> (c & 31);
      }

      int m = b ^ (b << (b & 31)) + b * c;
      a += Integer.highestOneBit(c) ^ a;
      int p = m ^ this.state * m;
      int q = c * a;
      b = p + q;

      switch (Integer.rotateRight(b, b & 31) & 3) {
        case 0:
          c += b - a - (c ^ b);
          break;
        case 1:
          c -= Integer.lowestOneBit(b) ^ c ^ q;
          break;
        case 2:
          c += b * b;
          break;
        default:
          a = (c | x) ^ c & 0x46;
      }

      c -= Integer.lowestOneBit(a) ^ c;

      int outByte = Integer.rotateLeft(b, 21) + c ^ a;
      out[i] = (byte) outByte;
    }

    return out;
  }

  public byte[] mixBytesAlt(byte[] data, int seed) {
    int key = seed ^ this.state;
    int acc = 0x16B9FD2C ^ Integer.reverseBytes(key);

    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte b = data[i];

      int h = Integer.highestOneBit(acc) ^ key;
      int round = 0;
      // round starts at 0 and is 1 after the first pass, so the loop body runs exactly once.
      while (round <= 0) {
        // The assignment binds loosest, so key is reduced by whichever term the (acc ^ key) < 14
        // test selects.
        key -= (acc ^ key) < 14 ? (h >> (acc & 31)) - ((key | acc) ^ key & 0xB0) : (h | acc) ^ h & 0x7B;
        round += 1;
      }

      Integer.reverse(this.state);

      for (int j = 0; j < 3; j++) {
        acc += (h ^ key) - (h - key);
      }

      // b is sign-extended to int before b * h, so the byte 0xFF multiplies as -1, not as 255.
      key = (acc << (h & 31) ^ b * h) + (this.state ^ acc);

      int code = Integer.rotateLeft(h, 9);
      code -= acc;
      out[i] = (byte) (code ^ key);
    }

    return out;
  }

  /**
   * Checks up to 32 positions without stopping and overwrites found on each hit. It returns the
   * last matching index, or -1.
   */
  public int findLastMatchIndex(int[] arr, int target) {
    int key = state ^ target;
    int acc = Integer.bitCount(key);
    acc ^= 0x16B9FD0A;
    int q = 381287690;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int found = -1;

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      for (int j = 0; j < 4; j++) {
        // On j = 0 the test holds when acc >= 0, and on j = 1 it always holds. So acc is reset to
        // state ^ key on at least one pass.
        if (acc * j <= acc) {
          acc = state ^ key;
        } else {
          acc ^= (key ^ key) + (Integer.reverseBytes(acc) ^ key);
        }
      }

      acc -= q * q + (q & 0x109 ^ (q | q));
      q = Integer.highestOneBit(state) ^ acc;
      key ^= acc << (key & 31);

      if ((Integer.rotateLeft(q, 8) ^ key ^ acc) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Returns nine weighted bins for up to 64 positions. Each position adds (m & 3) + 1, which is
   * 1..4, to one bin.
   */
  public int[] charBinCountsNine(String s) {
    int k = this.state;
    int m = Integer.reverse(k) ^ 0x16B9FCD4;
    int t = 381287636;

    String ss = (s == null) ? "" : s;
    int n = Math.min(ss.length(), 64);

    int bins = 9;
    int[] counts = new int[bins];

    for (int i = 0; i < n; i++) {
      ss.charAt(n - 1 - i);

      if (Integer.rotateLeft(m, m & 31) != 19) {
        int st = this.state;
        m += t + st;
        t = m - t - (st + k) * 925;
      }
      else {
        m += Integer.rotateLeft(k, this.state & 31) ^ (Integer.highestOneBit(k) ^ k);
      }

      int x = t ^ (Integer.bitCount(this.state) ^ t);
      int y = x ^ m + x;

      for (int j = 0; j < 4; j++) {
        m += Integer.rotateRight(m, m & 31) - (m + k) * 193;
      }

      t = y - (y << (y & 31));

      int idx = ((Integer.rotateLeft(t, 27) + m ^ k) & 0x7FFFFFFF) % bins;
      counts[idx] += (m & 3) + 1;
    }
    return counts;
  }

  public int[] charBinCountsFifteen(String s) {
    int a = this.state;
    int u = Integer.bitCount(a) ^ 0x16B9FD62;
    int r = 381287778;

    String ss = (s == null) ? "" : s;
    int n = Math.min(ss.length(), 64);

    int bins = 15;
    int[] counts = new int[bins];

    for (int i = 0; i < n; i++) {
      char c = ss.charAt(n - 1 - i);

      int x = u - ((u | a) ^ u & 8);

      for (int k = 0; k < 3; k++) {
        // a - (a + c) is -c, so each pass leaves a equal to -c.
        a -= a + c;
        // bitCount(k) is 0, 1 and 1 for k = 0, 1 and 2.
        r -= x - x + (Integer.bitCount(k) ^ x);
      }
      u = x + (x * r + (Integer.highestOneBit(this.state) ^ a)) ^ (a + a) * 497;

      // Clearing the sign bit keeps idx in 0..14.
      int idx = ((Integer.rotateLeft(r, 21) + u ^ a) & 0x7FFFFFFF) % bins;
      counts[idx] += (u & 3) + 1;
    }
    return counts;
  }

  public int mixIntTriple(int x, int y) {
    int h = y ^ x ^ this.state;
    int a = Integer.reverseBytes(h) ^ 0x16B9FB6A;
    int t = 381287274;
    int z = h - Integer.rotateRight(h, h & 31);

    if (381287274 - x == z) {
      Integer.reverse(this.state);
      a = Integer.rotateLeft(381287274, 10);
    } else {
      t = z - this.state;
    }
    int p = t - x ^ t;
    int q = z - ((z ^ a) + (Integer.reverse(a) ^ p));

    return Integer.rotateLeft(p, 21) - a ^ q;
  }

  public int mixIntQuad(int x, int y) {
    int h = y ^ x ^ this.state;
    int m = Integer.reverse(h) ^ 0x16B9FD14;

    for (int cyc = 0; cyc < 3; cyc++) {
      h ^= m - this.state;
      m ^= m + h;
    }

    for (int k = 0; k < 4; k++) {
      // m and state do not change in this loop, so every pass assigns h the same value.
      h = (381287700 >>> (m & 31)) + 78671160 ^ 381287700 >>> (this.state & 31);
    }

    int d = m + m;
    int p = 381287700 + h ^ d * 153;
    // x enters here a second time, through its set-bit count, besides its part in h = x ^ y ^
    // state.
    int q = (m + p) * 367 + (Integer.bitCount(x) ^ h);
    int r = q - ((Integer.highestOneBit(q) ^ p) + d * 115);
    int w = p + (r + r);
    int out = r >> (w & 31) ^ r ^ Integer.rotateLeft(w, 8) - m;

    return out;
  }

  /**
   * Reads up to 64 characters from the end. Cut points come from bit 2 of the flag word, not from
   * space characters, and pieces hold their characters in reverse order.
   */
  public String[] splitOnSpaceFlags(String s) {
    int r = this.state;
    int t = 0x16B9FBBE ^ Integer.reverseBytes(r);
    int c = 381287358;
    String ss = (s == null) ? "" : s;
    int n = Math.min(ss.length(), 64);

    java.util.List<String> out = new java.util.ArrayList<>();

    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = ss.charAt(n - 1 - i);

      int x = t - (Integer.reverse(this.state) ^ c) ^ Integer.reverseBytes(r);
      int st = this.state;
      int y = x - (r + st);
      if ((r ^ y) <= 25) {
        r = r ^ ch ^ (y + y) * 759;
        c += Integer.bitCount(st) ^ r ^ (y + c) * 63;
      } else {
        r ^= (Integer.reverseBytes(r) ^ y) + (y + y) * 563;
      }

      t = y - (this.state + c) * 37;

      cur.append(ch);

      int flag = (Integer.rotateLeft(c, 11) ^ r ^ t) & 0x4;
      if (flag == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0)
      out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  public int[] mixIntsWithState(int[] arr) {
    int a1 = state;
    int b1 = Integer.reverse(a1) ^ 0x16B9FB93;
    int c1 = 381287315;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] b0 = new int[n];

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      // a1 < 0x1 means a1 is 0 or negative.
      if (a1 < 0x1) {
        c1 -= (c1 << (a1 & 31)) - ((this.state | a1) ^ a1 & 0x82);
      } else {
        a1 += a1 + c1;
      }

      b1 -= b1 * b1 - Integer.rotateRight(a1, c1 & 31);
      int m = a1 + ((c1 + c1) * 537 ^ c1 + b1);
      // The element enters only as its lowest set bit: 0 for v = 0 and 4 for v = 12.
      c1 = c1 ^ b1 ^ (Integer.lowestOneBit(v) ^ m);
      a1 = m - (c1 * b1 ^ m + b1);
      b0[i] = Integer.rotateLeft(c1, 9) + b1 ^ a1;
    }

    return b0;
  }

  public int mixIntFive(int x) {
    int h = this.state ^ x;
    int a = Integer.bitCount(h) ^ 0x16B9FC0B;
    int b = 381287435;
    int m = h * this.state - 186175;
    int r;
    // The left side is m with bits 0x36A cleared, and it is compared with x.
    if (((m | m) ^ m & 0x36A) != x) {
      b = 381287435 - (m >> (a & 31) ^ m - a);
      r = m * a;
    } else {
      r = m + Integer.rotateRight(a, x & 31);
    }
    int p = a - (x + r ^ Integer.rotateLeft(r, x & 31));

    return Integer.rotateLeft(Integer.rotateLeft(b, this.state & 31) - (r >> (this.state & 31)) ^ b, 15) + p ^ r;
  }

  public long gcdLikeLong(int x, int y) {
    int h = x ^ y ^ this.state;
    int a = 0x16B9FC66 ^ Integer.bitCount(h);
    int p = this.state * h;
    int b = p ^ p - h;
    for (int j = 0; j < 3; j++) {
      int st = this.state;
      b = (a + st) * 497;
      a = st + b ^ h + j;
    }
    // b - b is 0, so c is 0 and b0 below is |y| + 1.
    int c = b - b;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1
    // makes both operands at least 1. With x = 4, h & 0xFF = 2 and y = 20, Euclid runs on 7 and
    // 21: (21, 7) and then (7, 0), giving 7.
    long a0 = Math.abs((long) x) + (h & 0xFF) + 1L;
    long b0 = Math.abs((long) y) + (c & 0xFF) + 1L;
    // Euclid's algorithm
    while (b0 != 0) {
      long t = b0;
      b0 = a0 % b0;
      a0 = t;
    }
    // Parses as h ^ (rotateLeft(c, 1) + a). The int is sign-extended to long before the XOR, so a
    // negative value sets all 32 high bits.
    return a0 ^ (h ^ Integer.rotateLeft(c, 1) + a);
  }

  public int mixWithHelper(int x) {
    // A fresh IntMixer2 is built on every call, so nothing from earlier calls reaches hashInt
    // through this instance.
    int m = new IntMixer2().hashInt(x);
    int h = this.state ^ m;
    int b = Integer.bitCount(h) ^ 0x16B9FCFF;
    int a = 381287679;
    // i runs 3, 2, 1, 0, so h >>> i shifts by those amounts, and b is recomputed from the current
    // h on each pass.
    for (int i = 3; i >= 0; i -= 1) {
      b = this.state ^ h;
      h += (Integer.bitCount(b) ^ h) + (h >>> (i & 31));
    }

    int[] parts = new int[4];
    int q = b ^ (h + h) * 755;
    parts[0] = Integer.rotateRight(381287679, q & 31);
    parts[1] = h * h;
    parts[2] = h - q;
    parts[3] = 381287679 * m;
    for (int i = 0; i < 4; i++) {
      a += a ^ h ^ parts[i] * a;
    }

    int r = a ^ this.state + q;
    return Integer.reverseBytes(m) ^ r ^ q ^ (h ^ Integer.rotateLeft(r, 30));
  }

  public int findFirstMatchIndex(int[] arr, int target) {
    int a1 = this.state ^ target;
    int b1 = Integer.reverseBytes(a1);
    b1 ^= 0x16B9FC53;
    int c1 = 381287507;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int found = -1;

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      int m;
      if ((c1 ^ c1) != 3) {
        m = (b1 ^ c1) + (this.state + c1);
        a1 += a1 * m - ((c1 | v) ^ c1 & 0x16D);
      } else {
        m = b1 + ((this.state + b1) * 213 + ((a1 | v) ^ a1 & 0x15F));
      }

      a1 -= m - c1;

      int w = m + ((c1 + m) * 133 + ((this.state | m) ^ m & 0x345));
      for (int k = 0; k < 3; k++) {
        // a1 - a1 is 0, so a1 becomes w rotated by the old a1's low five bits.
        a1 = Integer.rotateLeft(w, a1 & 31) + (a1 - a1);
        w = (w + a1) * 661;
      }
      b1 = w + (this.state + c1);
      c1 -= a1 - v;

      // The loop stops at the first match, so this returns the smallest matching index among the
      // first 32 elements, or -1.
      if ((Integer.rotateLeft(c1, 3) ^ a1 ^ b1) == target) {
        found = i;
        break;
      }
    }
    return found;
  }

  /**
   * Builds keys the same way as countTrimmedHashes: the trimmed item plus a tag "0" to "1f" from
   * the running mix. It counts repeats in a LinkedHashMap, and a null item maps to the empty
   * string.
   */
  public Map<String,Integer> countTrimmedHashesAlt(String[] items) {
    int a = this.state;
    int v = Integer.bitCount(a) ^ 0x16B9FBCA;
    int c = 381287370;
    int n = items == null ? 0 : Math.min(items.length, 32);
    Map<String,Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int h = items[i] == null ? 0 : items[i].hashCode();
      int[] parts = new int[3];
      c += c - c;
      int x = a ^ Integer.rotateRight(c, this.state & 31) - Integer.rotateLeft(c, a & 31);
      a = x - (Integer.rotateLeft(c, x & 31) - (c - x));
      parts[0] = (a + c) * 907;
      parts[1] = c * c;
      parts[2] = v ^ c;
      for (int t = 0; t < 3; t++) {
        a -= Integer.reverse(parts[t]) ^ a;
      }

      // Masking with 3 keeps sel in 0..3.
      int sel = ((c | a) ^ c & 0x251) & 0x3;
      switch (sel) {
        case 0:
          v = Integer.rotateRight(c, a & 31);
          break;
        case 1:
          c -= this.state * c;
          break;
        case 2:
          a -= ((c | c) ^ c & 0x272) - h * v;
          break;
        default:
          a ^= (c + a) * 989 ^ ((this.state | c) ^ c & 0x18B);
      }
      v -= a * v;

      String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(c, 21) - v ^ a) & 31);
      Integer prev = out.get(key);
      int inc = (prev == null) ? 1 : (prev.intValue() + 1);
      out.put(key, inc);
    }
    return out;
  }

  /**
   * Returns min(64, max(0, x)) longs: x = -5 gives an empty list, x = 10 gives 10 and x = 100
   * gives 64. Each long has h1 in the high half and b, read as unsigned, in the low half.
   */
  public List<Long> buildLongSequence(int x) {
    int h = this.state ^ x;
    int a = Integer.reverse(h) ^ 0x16B9FC8C;
    int b = 381287564;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, x));
    for (int i = 0; i < n; i++) {
      b -= (h + a) * 939;
      int st = this.state;
      a = a * i - (b >>> (st & 31));
      if ((b ^ i) != 2) {
        b = b - ((b ^ b) - (h - st)) ^ ((a | h) ^ a & 0x34A);
      } else {
        a += (st | b) ^ b & 0x29;
      }
      h += (a + i) * 685;
      int h1 = Integer.rotateLeft(b, 18) ^ h ^ a;
      long v = ((long) h1 << 32) ^ (b & 0xFFFFFFFFL);
      out.add(v);
    }
    return out;
  }
  /**
   * Splits up to 64 characters in forward order. A piece closes when bit 1 of the flag word is
   * clear, and a null or empty string gives an empty list.
   */
  public List<String> splitByFlagsAlt(String s) {
    int a = this.state;
    int b = 0x16B9FE81 ^ Integer.reverse(a);
    String ss = (s == null) ? "" : s;
    int n = Math.min(ss.length(), 64);

    java.util.List<String> out = new java.util.ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = ss.charAt(i);
      int m = this.state + a ^ a + a;
      int x = a - (b ^ Integer.bitCount(b));
      a = x - (x ^ m);
      b = a + a;
      if (((b | a) ^ b & 0x55) == b) {
        b ^= m - b - (a >> (this.state & 31));
        m -= m * b + Integer.rotateRight(a, a & 31);
      }
      else {
        a ^= a << (a & 31);
      }
      int sel = a * m & 3;
      // sel 0 gives a - m, and sel 1 gives m + (b ^ c). sel 2 or 3 give m + ((state + b) * 459 ^ m
      // * c).
      int mul = sel != 0 ? m + (sel != 1 ? (this.state + b) * 459 ^ m * c : b ^ c) : a - m;
      int flag = (Integer.rotateLeft(mul, 24) ^ a ^ b) & 2;
      cur.append(c);
      if (flag == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Rewrites keys as pfx + key + hex tag, keeps the input order, and converts values with
   * String.valueOf. A null map gives an empty map.
   */
  public Map<String,String> prefixMapKeysMixed(Map<String,String> in, String pfx) {
    int k = this.state;
    int m = Integer.bitCount(k) ^ 0x16B9FB78;
    int t = 381287288;
    Map<String,String> out = new LinkedHashMap<>();

    if (in == null) {
      return out;
    }

    if (pfx == null) pfx = "";
    for (Map.Entry<String,String> e : in.entrySet()) {
      String key = String.valueOf(e.getKey());
      int kh = key.hashCode();
      int p = t - (t + kh) * 221;
      // Parses as (m + kh) & 3, which is 0..3.
      switch (m + kh & 3) {
        case 0:
          k -= kh ^ k;
          break;
        case 1:
          p >>>= this.state & 31;
          break;
        case 2:
          m *= kh;
          break;
        case 3:
          p = (k | kh) ^ k & 0xFC;
          break;
        default:
          m += (k + k) * 863;
      }

      m -= (m + p) * 129 + (p ^ Integer.reverseBytes(m));
      // t is rebuilt from k alone, replacing its earlier value.
      t = k >>> (this.state & 31);
      String nk = pfx + key + Integer.toHexString(Integer.rotateLeft(t, 4) ^ k ^ m);
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }
  /**
   * Folds up to 16 rows of up to 16 entries each, in row-major order, into one long. Null rows are
   * skipped, and rows of different lengths work because each row's own length is read.
   */
  public long digestIntMatrix(int[][] mat) {
    int a1 = this.state;
    int c1 = 381287569;
    int b1 = Integer.bitCount(a1) ^ 0x16B9FC91;
    int n = mat == null ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < n; i++) {
      int rows = mat[i] == null ? 0 : Math.min(mat[i].length, 16);
      for (int j = 0; j < rows; j++) {
        int v = mat[i][j];
        b1 = b1 - (a1 * v - ((b1 | c1) ^ b1 & 0x3A8)) - (a1 + a1);
        for (int k = 0; k < 3; k++) {
          b1 -= (a1 | a1) ^ a1 & 0xE6;
          // c1 + c1 * c1 is c1 * (c1 + 1), a product of consecutive ints, so c1 is even after the
          // first pass and stays even.
          c1 += c1 * c1;
        }
        a1 -= b1 + a1;
        for (int k = 3; k >= 0; k -= 1) {
          a1 += c1 >>> (v & 31);
          b1 -= ((b1 | k) ^ b1 & 0x324) - Integer.rotateRight(b1, a1 & 31);
        }
      }
    }
    int h = Integer.rotateLeft(c1, 7) + b1;
    h ^= a1;
    return ((long) h << 32) ^ (c1 & 0xFFFFFFFFL);
  }

  /**
   * out[i] is the wrapping sum of the step words for elements 0..i, with at most 32 elements.
   */
  public long[] cumulativeLongs(int[] arr) {
    int a1 = this.state;
    int b1 = Integer.bitCount(a1) ^ 0x16B9FD5E;
    int c1 = 381287774;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];

    long acc = 0L;

    for (int i = 0; i < n; i++) {
      int v = arr[i];
      for (int k = 1; k > 0; k -= 1) {
        int x = (b1 ^ v) - (b1 ^ b1);
        // Parses as x ^ x ^ (x - c1), which is x - c1. The enclosing loop runs once.
        b1 = x ^ x ^ x - c1;
      }

      int m = c1 - (c1 - v - (Integer.bitCount(b1) ^ a1));

      for (int k = 3; k > 0; k -= 1) {
        // The test holds whenever m is 0 or b1 is 1.
        if (m * b1 == m) {
          m = Integer.rotateRight(a1, a1 & 31);
        }
        else {
          a1 += a1 + m + (this.state + b1);
        }
      }
      c1 = (this.state | a1) ^ a1 & 0x2DA;
      b1 -= a1 + v - (b1 - v);
      int h = Integer.rotateLeft(c1, 8) + b1 ^ a1;

      acc += (((long) h << 32) ^ (c1 & 0xFFFFFFFFL));
      out[i] = acc;
    }

    return out;
  }


}
