/*
 * Deterministic bit-mixing routines that turn ints, strings, byte arrays, double arrays, int
 * arrays and int matrices into scrambled values, bucket counts, groupings or text pieces, all
 * driven by the shared seed field. Each method builds local state from seed, fixed constants and
 * sometimes a key argument, then walks a capped prefix of its input and updates that state once
 * per element. Caps are 32 elements, 64 chars or a 16 by 16 matrix, and a null input is treated as
 * empty. No method writes seed or any other field, so a result depends only on the arguments and
 * on the seed value during the call. The text splitters append each char before they test for a
 * cut, so their pieces, joined in order, spell the capped prefix (reversed for the backward
 * readers). rotateMix hands its first step to HashMixer5.mixSingle.
 */
package app.hash101;

import app.hash72.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer7 {

  /**
   * Assigned once in the constructor and final afterwards. Inside transformBytes and
   * scrambleBytes, a parameter with the same name shadows this field.
   */
  public final long salt;

  /**
   * Public and mutable, and read repeatedly inside each method rather than copied once. Changing
   * it between calls changes every output, and a write from another thread during a call can leave
   * that call mixing two seed values.
   */
  public int seed = 748097;

  public HashMixer7() {
    salt = 741825905L;
  }

  /**
   * Takes a from HashMixer5.mixSingle(v) and folds it with seed into b. It then runs three rounds
   * that rebuild d from the popcount of a and a seed-scaled term of b, and finishes by combining d
   * with the last rotation amount.
   */
  public int rotateMix(int v) {
    // A new HashMixer5 is created on every call; no instance is kept in a field.
    HashMixer5 inner = new HashMixer5();
    int a = inner.mixSingle(v);
    int b = seed ^ a;
    int d = Integer.reverseBytes(b) ^ 0x2C375F81;
    int shift = 0;
    for (int i = 0; i < 3; i++) {
      int f = d - (Integer.bitCount(a) ^ d);
      // b does not change inside the loop, so every round uses the same shift; the value is kept
      // for the rotation after the loop.
      shift = b & 31;
      // Subtraction binds tighter than XOR, so this computes f ^ (rotateLeft(...) - b * seed).
      d = f ^ Integer.rotateLeft(741826433, shift) - b * seed;
    }
    int g = Integer.lowestOneBit(seed) ^ b ^ 0x2C375F81 ^ Integer.rotateLeft(d, shift);
    // By Java precedence this is (rotateLeft(g, 31) + d) ^ (b - ((d | g) ^ (d & 0x307))).
    return Integer.rotateLeft(g, 31) + d ^ b - ((d | g) ^ d & 0x307);
  }

  /**
   * Splits the first 64 chars, at most, into consecutive pieces, closing a piece after a char
   * whenever the low three bits of g are zero. The per-char state b and c is updated from seed and
   * from the char itself on the else branch.
   */
  public String[] tokenize(String text) {
    int a = Integer.reverseBytes(seed);
    int b = a ^ 0x2C375F10;
    int c = 741826320;
    if (text == null) text = "";
    int len = text.length();
    // Chars past index 63 are dropped, so the tokens joined equal text.substring(0, min(64,
    // length)), and an empty or null text yields an empty array.
    if (len > 64) len = 64;
    List<String> tokens = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = text.charAt(i);
      int d = b - b*seed;
      b = (seed ^ ((d | seed) ^ d & 0x39E) + (d & 0x346 ^ (d | seed))) + (c + c) * 185;
      // When this test holds, c keeps its value and b is rebuilt from a rotation of c; otherwise c
      // absorbs the current char.
      if (((c | c) ^ c & 0x1BC) > seed) {
        int r = Integer.rotateLeft(c, seed & 31);
        b = r ^ r + r;
      } else {
        c ^= (b | ch) ^ (b & 0x37E);
      }
      cur.append(ch);
      int e = Integer.rotateLeft(c, 26);
      int f = e + b;
      int g = f ^ seed;
      if ((g & 7) == 0) {
        tokens.add(cur.toString());
        cur.setLength(0);
      }
    }
    // Flushes the trailing piece if it did not end on a cut. No empty token is ever added, because
    // a cut always follows an append.
    if (cur.length() > 0) tokens.add(cur.toString());
    return tokens.toArray(new String[tokens.size()]);
  }

  /**
   * Returns a new array of min(length, 32) bytes. Each byte is the low eight bits of a value mixed
   * from the running state a, c and d, which starts from seed and the salt argument.
   */
  public byte[] transformBytes(byte[] data, int salt) {
    int a = seed ^ salt;
    int b = Integer.reverseBytes(a);
    int c = 741826652;
    int d = b ^ 0x2C37605C;
    // A null array gives an empty result. The loop bound comes from out, so data[i] stays in range
    // when data is longer than 32.
    byte[] out = data == null ? new byte[0] : new byte[Math.min(data.length, 32)];
    for (int i = 0; i < out.length; i++) {
      byte v = data[i];
      int e = Integer.reverse(c) ^ a;
      // op is 0 to 3, and both 2 and 3 take the default branch.
      int op = (e & 3);
      switch (op) {
        // d ^ a ^ d cancels to a, so this case sets d equal to a.
        case 0: d ^= a ^ d; break;
        case 1: a -= c * d + (a ^ c); break;
        default: a += d + c; break;
      }
      c ^= d + c + (a ^ a);
      // Parses as (a - ((c - d) ^ (a - d))) ^ (d >> (c & 31)), because shift binds tighter than
      // XOR.
      a = a - (c - d ^ a - d) ^ d >> (c & 31);
      out[i] = (byte) (Integer.rotateLeft(c, 20) + d ^ a);
    }
    return out;
  }

  /**
   * Scatters each of up to 64 chars into one of 14 buckets and adds a weight of 1 to 4 taken from
   * the low two bits of b. The sum of all counts therefore lies between the char count and four
   * times that count.
   */
  public int[] charHistogram(String text) {
    int a = Integer.reverseBytes(seed);
    int b = a ^ 0x2C375F55;
    int c = 741826389;
    if (text == null) text = "";
    int len = text.length();
    if (len > 64) len = 64;
    int[] counts = new int[14];
    for (int i = 0; i < len; i++) {
      char ch = text.charAt(i);
      int d = Integer.reverse(b) ^ b;
      int e = ((c & 0x3A4) ^ (c | ch)) + (((b + d) * 73) ^ ((b | d) ^ (b & 0x291)));
      // Three rounds feed e and b into each other, so b carries state from one char to the next.
      for (int j = 0; j < 3; j++) {
        e -= (e + d + (b * seed));
        b = seed + b - ((b + e) * 855);
      }
      int f = d + b;
      c = d + (f ^ f * 451);
      int h = e - ((ch + e) * 789 + (Integer.highestOneBit(e) ^ b));
      // The mask clears the sign bit so that % 14 gives an index from 0 to 13. For example, a
      // mixed value of -1 becomes 2147483647, and 2147483647 % 14 = 1.
      counts[((h ^ Integer.rotateLeft(c, 28) - b) & 0x7FFFFFFF) % 14] += (b & 3) + 1;
    }
    return counts;
  }

  /**
   * Chunks the first 64 chars, at most, reading them from last to first. Each chunk holds its
   * chars in reverse order, and all chunks joined spell the capped prefix reversed.
   */
  public List<String> chunkText(String text) {
    int a = Integer.reverse(seed);
    int b = a ^ 0x2C375E62;
    int c = 741826146;
    if (text == null) text = "";
    int len = text.length();
    if (len > 64) len = 64;
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // For len 3 this reads indices 2, 1 and 0 in that order.
      char ch = text.charAt(len - 1 - i);
      int d = c + b ^ b - b;
      int e = b ^ seed ^ ((d | ch) ^ (d & 0x125));
      c = d ^ e >> (seed & 31);
      b ^= (b >>> (seed & 31)) + (b >> (c & 31));
      int f = e + Integer.rotateLeft(c, ch & 31);
      for (int j = 0; j < 3; j++) {
        // The product can overflow. The test compares it with the round index j, and on a match it
        // updates c instead of b.
        if ((f + b) * 247 != j) {
          b -= (c | f) ^ (c & 0xE1);
        } else {
          c = (c + b) * 49 + ((f | b) ^ (f & 0x13D));
        }
      }
      cur.append(ch);
      int z = Integer.rotateLeft(c, 19) - b;
      // A cut happens when the two low bits of z ^ f are both zero.
      if (((z ^ f) & 3) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Produces min(64, max(0, n)) longs, so zero or negative n gives an empty list. n also enters
   * the state through seed ^ n, so different n values give different sequences, not just different
   * lengths.
   */
  public List<Long> generateLongs(int n) {
    int a = seed ^ n;
    int b = Integer.reverse(a) ^ 0x2C375DDE;
    int c = 741826014;
    List<Long> list = new ArrayList<Long>();
    int max = Math.min(64, Math.max(0, n));
    for (int i = 0; i < max; i++) {
      // j runs from max - 1 down to 0 and drives the rotation amount k and the popcount term.
      int j = max - 1 - i;
      int shift = c & 31;
      int e = b ^ Integer.rotateRight(a, shift) + (b + j);
      int f = c + c;
      int g = e - f * 243;
      int k = j & 31;
      if (Integer.rotateLeft(c, k) > a - (g << k)) {
        c = Integer.reverseBytes(g) ^ c;
        g += c;
      } else {
        c -= Integer.rotateLeft(c, shift) ^ f;
      }
      a = Integer.bitCount(j) ^ c;
      b = g - (seed ^ c ^ Integer.rotateRight(a, k));
      // The high 32 bits come from (rotateLeft(c, 5) - b) ^ a. The mask keeps c in the low half
      // without sign extension, which would otherwise flip the high half through the XOR.
      long res = (long) (Integer.rotateLeft(c, 5) - b ^ a) << 32 ^ (c & 0xFFFFFFFFL);
      list.add(res);
    }
    return list;
  }

  /**
   * Mixes one int by deriving a, b, c and d from v and seed, running two rounds that update f and
   * a, and returning rotateLeft(f, 26) ^ a ^ c.
   */
  public int mixInt(int v) {
    int a = v ^ seed;
    int b = Integer.reverseBytes(a) ^ 0x2C375E08;
    int c = b - (b ^ b);
    int d = 0x2C375E08 ^ a - a;
    int f = (d ^ (d ^ v) - c * d) + ((seed | a) ^ (a & 0xE5));

    for (int i = 0; i < 2; i++) {
      f ^= f - a ^ ((c | v) ^ (c & 0x320));
      // The left shift amount comes from a's own low five bits, so it varies between 0 and 31.
      a = a * c + (a << (a & 31));
    }
    return Integer.rotateLeft(f, 26) ^ a ^ c;
  }

  /**
   * Returns min(length, 32) bytes. Each input byte v enters a at the end of its step, so earlier
   * bytes affect every later output byte through a, b and c.
   */
  public byte[] scrambleBytes(byte[] blob, int salt) {
    int a = seed ^ salt;
    int b = Integer.reverseBytes(a) ^ 0x2C37608F;
    int c = 741826703;
    byte[] res = blob == null ? new byte[0] : new byte[Math.min(blob.length, 32)];
    for (int i = 0; i < res.length; i++) {
      byte v = blob[i];
      int d = b ^ (c - c);
      int e = (d + seed) * 811;
      // The product (d + seed) * 811 may overflow; the signed comparison with a picks which of a
      // or c is updated.
      if (e < a) {
        a += (d >>> (c & 31)) + (c << (d & 31));
        a ^= ((d | d) ^ (d & 0x1DC));
      } else {
        c = c + d + a + (Integer.reverseBytes(c) ^ d);
      }
      c += seed;
      for (int j = 0; j < 2; j++) {
        a = Integer.rotateLeft(a, d & 31);
        c += c ^ seed;
      }
      b = d ^ (c + c);
      a -= (b - c) - ((v | b) ^ (b & 0x53));
      // Only the low eight bits of the mixed value survive the cast.
      res[i] = (byte)(Integer.rotateLeft(c, 8) + b ^ a);
    }
    return res;
  }

  /**
   * Counts up to 32 words under keys built from the trimmed word plus Integer.toHexString of a
   * 5-bit value, which gives a suffix from "0" to "1f". LinkedHashMap keeps keys in
   * first-insertion order. The suffix depends on running state, so repeats of one word can land
   * under different keys.
   */
  public Map<String, Integer> countOccurrences(String[] words) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x2C375D92;
    int c = 741825938;
    int n = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String w = words[i];
      int len = w == null ? 0 : w.hashCode();
      int d = c ^ b;
      c = d + Integer.rotateRight(b, d & 31);
      for (int j = 0; j < 3; j++) {
        a ^= c ^ c ^ c >> (seed & 31);
      }
      b -= b * b;
      // Keys can collide across words. For example, "a" with suffix "11" and "a1" with suffix "1"
      // both give "a11". A null word contributes the empty string before the suffix.
      String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(c, 21) - b ^ a) & 31);
      Integer prev = counts.get(key);
      counts.put(key, prev == null ? 1 : prev + 1);
    }
    return counts;
  }

  /**
   * Multiplies each of up to 32 doubles by (k + 1) / w, where k is 0 to 127 and w = |d| + 1 is at
   * least 1. Each output keeps the sign of its input, NaN and infinities pass through, and |out|
   * is at most 128 times |in|.
   */
  public double[] weightDoubles(double[] values) {
    int a = seed;
    int b = Integer.bitCount(a);
    int c = 741826808;
    int d = b ^ 0x2C3760F8;
    int m = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[m];
    for (int i = 0; i < m; i++) {
      long bits = Double.doubleToLongBits(values[i]);
      // e holds only the low 32 bits of the IEEE bit pattern.
      int e = (int) bits;
      for (int j = 0; j < 4; j++) {
        a = (c >>> (d & 31)) >= c ? d + c : (a - Integer.rotateLeft(a, d & 31));
      }
      int[] k = new int[4];
      int f = c - (d << (e & 31));
      k[0] = a >> (a & 31);
      k[1] = Integer.rotateLeft(f, a & 31);
      k[2] = a * a;
      k[3] = seed + d;
      for (int j = 0; j < 4; j++) {
        f = Integer.rotateRight(a, k[j] & 31);
      }
      d ^= a ^ f;
      c = f ^ (seed ^ a);
      // Casting d to double before Math.abs avoids the int case where Math.abs(Integer.MIN_VALUE)
      // stays negative.
      double w = (Math.abs((double) d) + 1.0);
      out[i] = values[i] * ((((Integer.rotateLeft(c, 7) + d) ^ a) & 127) + 1.0) / w;
    }
    return out;
  }

  /**
   * Maps each of up to 32 ints to a mixed int. The state a, b and c carries over between elements,
   * so equal inputs at different positions usually give different outputs.
   */
  public int[] mixArray(int[] arr) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x2C376016;
    int c = 741826582;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      b += (a + x) * 995 + ((b | b) ^ (b & 0x12F));
      c ^= a * a;
      a -= a - b;
      // The two low bits of b * x select one of four updates, and 3 takes the default branch.
      switch ((b * x) & 3) {
        case 0: c -= Integer.lowestOneBit(x) ^ b; break;
        case 1: a += (seed + b) * 415 ^ a - seed; break;
        case 2: c *= a; c ^= b * a; break;
        default: c ^= (x + a) * 567;
      }
      out[i] = Integer.rotateLeft(c, 7) ^ a ^ b;
    }
    return out;
  }

  /**
   * Splits the first 64 chars, at most, in forward order, closing a piece after each char for
   * which bit 2 of z is clear.
   */
  public String[] segmentText(String text) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x2C375F2F;
    int c = 741826351;
    if (text == null) text = "";
    int len = text.length();
    if (len > 64) len = 64;
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = text.charAt(i);
      int d;
      switch ((c - c) & 3) {
        case 0: d = Integer.reverse(b) ^ a; c += d; break;
        case 1: b -= c - b; break;
        default: d = (b >>> (ch & 31)) + (c + ch) * 979; c += d;
      }
      int sq = a * a;
      b += (b | c) ^ (b & 0x10E) ^ seed * c;
      a = a - (sq + ((a | seed) ^ (a & 0xBB))) - c;
      cur.append(ch);
      int z = Integer.rotateLeft(c, 21) + b ^ a;
      if ((z & 4) == 0) {
        parts.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Splits the first 64 chars, at most, reading from last to first, so pieces hold reversed text.
   * A cut happens when bit 2 of z is clear.
   */
  public String[] segmentByHash(String text) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x2C3760C0;
    int c = 741826752;
    if (text == null) text = "";
    int len = text.length();
    if (len > 64) len = 64;
    List<String> segs = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = text.charAt(len - 1 - i);
      a += seed + c;
      for (int j = 0; j < 4; j++) {
        if (((b | a) ^ (a & 0x36B)) != 2) {
          a ^= Integer.rotateLeft(b, a & 31);
        } else {
          c += (seed | a) ^ (a & 0x1CC);
        }
      }
      int h = c + (c + ch);
      // b ^ b is zero, so this branch is taken when a is non-negative, and on that branch h is
      // reset to zero.
      if ((b ^ b) <= a) {
        b = (b + a) * 477;
        h ^= h;
      } else {
        b ^= (a ^ ch) + (a + ch) * 861;
      }
      c = h + (Integer.reverseBytes(ch) ^ b);
      cur.append(ch);
      int z = Integer.rotateLeft(c, 30) + b ^ a;
      if ((z & 4) == 0) {
        segs.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) segs.add(cur.toString());
    return segs.toArray(new String[segs.size()]);
  }

  /**
   * Same scaling rule as weightDoubles. The factor (k + 1) / (|b| + 1) is positive, so signs are
   * kept and magnitudes grow by at most 128 times.
   */
  public double[] scaleDoubles(double[] xs) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x2C3760F0;
    int c = 741826800;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      long bits = Double.doubleToLongBits(xs[i]);
      // The XOR cancels b and leaves Integer.highestOneBit(b). For example, b = 0b1011 gives d =
      // 0b1000.
      int d = b ^ (Integer.highestOneBit(b) ^ b);
      int e = a ^ Integer.lowestOneBit(d);
      int f = e * seed ^ ((0x2C3760F0 | d) ^ 0x10);
      b = d - f * seed;
      a = f + (b * c + Integer.rotateLeft(c, seed & 31));
      double w = (Math.abs((double) b) + 1.0);
      out[i] = xs[i] * (((Integer.rotateLeft(c, 22) + b ^ a) & 127) + 1.0) / w;
    }
    return out;
  }

  /**
   * Each out[i] is the running XOR of the 64-bit words of elements 0 to i. XOR-ing out[i] with
   * out[i-1] therefore recovers element i's word alone.
   */
  public long[] expandToLongs(int[] in) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x2C376028;
    int c = 741826600;
    int n = in == null ? 0 : Math.min(in.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int x = in[i];
      int d = b - ((seed | b) ^ (b & 0x81));
      switch ((d + x) & 3) {
        case 0: c ^= a - d; break;
        case 1: a += (d | d) ^ (d & 0x253) ^ (c ^ x); break;
        default: c += a - d ^ (c + d) * 195;
      }
      c = (c ^ (Integer.bitCount(d) ^ c) - (a ^ c)) + (x ^ a);
      int e = d + (a >>> (a & 31) ^ a + d);
      for (int j = 0; j < 2; j++) {
        a += (c | c) ^ (c & 0x354);
      }
      b = e - (seed ^ e);
      // The high half is (rotateLeft(c, 23) + b) ^ a. The low half is c masked to avoid sign
      // extension.
      acc ^= (long) (Integer.rotateLeft(c, 23) + b ^ a) << 32 ^ (c & 0xFFFFFFFFL);
      out[i] = acc;
    }
    return out;
  }

  /**
   * Maps up to 32 ints to mixed ints, with each input's low five bits setting shift amounts for d
   * and b.
   */
  public int[] shiftInts(int[] in) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x2C375F48;
    int c = 741826376;
    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = in[i];
      int d = (b << (x & 31)) - (a << (a & 31));
      int e = Integer.rotateRight(d, d & 31) - (a + a);
      c -= Integer.rotateLeft(c, a & 31) ^ (c + c) * 685;
      // The overflowing product decides whether a squares itself or c absorbs its byte-reversed
      // value.
      if ((c + a) * 743 != c) {
        a ^= (a * a);
        e ^= (c + a) * 801;
      } else {
        c += Integer.reverseBytes(c) ^ e;
      }
      b = e - (a >> (x & 31));
      a -= (x ^ c) + (seed + b) * 691;
      out[i] = Integer.rotateLeft(c, 30) + b ^ a;
    }
    return out;
  }

  /**
   * Mixes up to 32 inputs into new values, then sorts those mixed values, not the inputs. The sort
   * is ascending, or descending when the flag is true.
   */
  public int[] insertionSort(int[] in, boolean descending) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x2C3760D7;
    int c = 741826775;
    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] a2 = new int[n];
    for (int i = 0; i < n; i++) {
      int x = in[i];
      b = (b ^ (b + a) * 539) + ((a + c) * 491 + ((seed | c) ^ (c & 0x9B)));
      for (int j = 0; j < 2; j++) {
        c -= seed + b;
      }
      for (int j = 0; j < 3; j++) {
        int s = b & 31;
        // b << s can overflow to any sign, so this branch depends on the full shifted value, not
        // just on b's magnitude.
        if (b << s <= 1) {
          b = b + x ^ b * a;
        } else {
          b -= Integer.rotateLeft(a, s);
        }
      }
      c -= b >>> (b & 31);
      a2[i] = Integer.rotateLeft(c, 17) + b ^ a;
    }
    // insertion sort of the mixed values
    for (int i = 1; i < a2.length; i++) {
      int key = a2[i];
      int j = i - 1;
      // Strict comparisons stop the shift at equal values, so equal elements keep their order.
      // Ascending [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3].
      while (j >= 0 && (descending ? a2[j] < key : a2[j] > key)) {
        a2[j + 1] = a2[j];
        j--;
      }
      a2[j + 1] = key;
    }
    return a2;
  }

  /**
   * Splits the first 64 chars, at most, reading from last to first, closing a phrase when bit 1 of
   * z is clear.
   */
  public List<String> splitPhrases(String text) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x2C37614F;
    int c = 741826895;
    if (text == null) text = "";
    int len = text.length();
    if (len > 64) len = 64;
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = text.charAt(len - 1 - i);
      int d = a - (Integer.reverseBytes(seed) ^ c);
      d ^= d + c;
      // The branch is chosen by two bits of d taken at a shift set by the current char.
      switch ((d >>> (ch & 31)) & 3) {
        case 0: d ^= b * d; break;
        case 1: c -= (seed | b) ^ (b & 0xB0); break;
        default: d ^= Integer.rotateRight(d, c & 31) ^ (d ^ c);
      }
      // The loop body runs once, with j = 0.
      for (int j = 0; j < 1; j++) {
        if ((b + j) * 55 == c) {
          d ^= c;
        } else {
          c = c ^ j ^ d - seed;
        }
      }
      a = d ^ (b + ch) * 273 - (d * ch);
      // Clears the highest set bit of a. For example, 0b1101 becomes 0b0101, and for a negative a
      // only the sign bit is cleared.
      b = Integer.highestOneBit(a) ^ a;
      cur.append(ch);
      int z = Integer.rotateLeft(c, 22) ^ a ^ b;
      if ((z & 2) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Reads up to 64 chars from last to first and adds a weight of 1 to 4 to one of 9 buckets per
   * char.
   */
  public int[] wordHistogram(String text) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x2C376130;
    int c = 741826864;
    if (text == null) text = "";
    int len = text.length();
    if (len > 64) len = 64;
    int[] counts = new int[9];
    for (int i = 0; i < len; i++) {
      char ch = text.charAt(len - 1 - i);
      int d = a ^ (c ^ c) + (c + a);
      // j takes 1 and then 0, so c and d each get two updates per char.
      for (int j = 1; j >= 0; j--) {
        c += (b | b) ^ (b & 727);
        d += b - b + (c + j) * 933;
      }
      if (d >>> (ch & 31) > b) {
        d ^= ch + d;
        b += (c + d) * 937;
      } else {
        c = c ^ Integer.lowestOneBit(ch) ^ (ch ^ d);
      }
      int s = d & 31;
      b ^= c >> s;
      a = d ^ Integer.rotateLeft(c, s) + (d + b) * 739;
      int z = Integer.rotateLeft(c, 26) + b ^ a;
      // The sign bit is masked before % 9, which keeps the index between 0 and 8.
      counts[(z & 0x7FFFFFFF) % 9] += (b & 3) + 1;
    }
    return counts;
  }

  /**
   * Folds up to 16 rows of up to 16 cells into a 64-bit value and skips null rows. A null or empty
   * matrix returns the hash of the initial seed-derived state.
   */
  public long hashMatrix(int[][] m) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x2C375DE6;
    int c = 741826022;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][j];
        int[] aux = new int[3];
        int d = c - (((c + b) * 303) - (c - a));
        int e = (a | d) ^ (d & 0x3B0) ^ (b * seed);
        c = d + ((e + e) * 783 - ((b | e) ^ (b & 0x3A1)));
        int f = c + b;
        aux[0] = f * 959;
        aux[1] = b ^ b;
        aux[2] = (seed + e) * 485;
        for (int k = 0; k < 3; k++) {
          e += b + aux[k] - Integer.rotateRight(e, b & 31);
        }
        a = (c << (e & 31)) + (f * 899);
        switch (f & 3) {
          case 0: c += Integer.rotateLeft(b, seed & 31); break;
          case 1: b = seed ^ a; break;
          case 2: c ^= b - b - (b + a); break;
          case 3: a -= (seed * b) + (a + c); break;
          default: a ^= ((a + a) * 683) ^ ((c | c) ^ (c & 0x38A));
        }
      }
    }
    // The high half comes from (rotateLeft(c, 29) + b) ^ a, and the low half is c without sign
    // extension.
    int finalv = Integer.rotateLeft(c, 29) + b ^ a;
    return ((long) finalv << 32) ^ (c & 0xFFFFFFFFL);
  }

  /**
   * Returns min(64, max(0, n)) longs, with n mixed into the starting state through seed ^ n.
   */
  public List<Long> generateHashes(int n) {
    int a = seed ^ n;
    int b = Integer.bitCount(a);
    int c = 741826775;
    int d = b ^ 0x2C3760D7;
    List<Long> hashes = new ArrayList<Long>();
    int loops = Math.min(64, Math.max(0, n));
    for (int i = 0; i < loops; i++) {
      int e = c + (d >> (a & 31) ^ a - seed);
      // The shift amount is ((a + d) * 415) & 31, so its range is 0 to 31.
      a = e * e + (d << ((a + d) * 415 & 31));
      if (d + e < 2) {
        c = e + (d >> (seed & 31) ^ seed * a);
        a += c - d ^ c >>> (c & 31);
      } else {
        c = e - (d ^ e);
      }
      long h = (long) (Integer.rotateLeft(c, 28) ^ a ^ d) << 32 ^ (c & 0xFFFFFFFFL);
      hashes.add(h);
    }
    return hashes;
  }

  /**
   * Mixes one int through a single branch on two bits of e - a, then three rounds that update c or
   * e depending on a signed comparison of g ^ e with g.
   */
  public int finalizeHash(int v) {
    int a = v ^ seed;
    int b = Integer.reverseBytes(a) ^ 0x2C375DB2;
    // The constants sum to 1927588558, which fits in an int, so c is 1927588558 + rotateRight(a,
    // 18) with wraparound.
    int c = 741825970 - (-1185762588 - Integer.rotateRight(a, 18));
    int e = ((b + a) * 891 ^ c - c) + ((Integer.reverseBytes(c) ^ a) + Integer.rotateLeft(c, a & 31));
    int f = ((e - a) & 3);
    switch (f) {
      case 0: a = e + c; break;
      case 1: a ^= a * e ^ e * c; break;
      default: c += seed ^ c;
    }
    int d = e * c;
    int g = a + (Integer.highestOneBit(v) ^ e ^ d);

    for (int i = 0; i < 3; i++) {
      if ((g ^ e) < g) {
        c -= e - e - seed * g;
      } else {
        e = (e ^ Integer.lowestOneBit(c)) + (seed + g) * 831;
      }
    }
    return Integer.rotateLeft(c, 15) + e ^ g;
  }

  /**
   * Runs one round per position of the capped text, at most 64, updating c and d from a and seed.
   * The key enters through a = key ^ seed.
   */
  public int foldString(String text, int key) {
    int a = key ^ seed;
    int b = Integer.bitCount(a);
    int c = 741826211;
    int d = b ^ 0x2C375EA3;
    if (text == null) text = "";
    int len = text.length();
    if (len > 64) len = 64;
    for (int i = 0; i < len; i++) {
      int e = (c + seed) * 267 + Integer.rotateRight(a, seed & 31);
      c += a - a;
      d = c ^ c ^ e;
      for (int j = 0; j < 2; j++) {
        // The ternary picks a seed-scaled step when c * seed, with overflow, is below 5; otherwise
        // it adds a * j, which is zero on the first round.
        d += c * seed < 5 ? (seed + d) * 235 : a * j;
      }
    }
    return Integer.rotateLeft(c, 19) - d ^ a;
  }

  /**
   * Mixes one int through a fixed chain of derived values from a to k, with no loops depending on
   * the input other than the two-step fold of parts.
   */
  public int scrambleInt(int v) {
    int[] parts = new int[2];
    int a = v ^ seed;
    // XOR binds tighter than OR, so this is ((bitCount(a) ^ K) | K) ^ 0x298, with K the constant
    // shown.
    int b = (Integer.bitCount(a) ^ 0x2C375EDA | 0x2C375EDA) ^ 0x298;
    parts[0] = a * b;
    parts[1] = seed ^ b;
    for (int i = 0; i < 2; i++) {
      // After both rounds a equals its start plus 34627836 minus parts[0] and parts[1], with
      // wraparound.
      a += 17313918 - parts[i];
    }
    int c = a - Integer.rotateRight(a, a & 31);
    int d = c ^ (b >> (seed & 31)) - (Integer.lowestOneBit(741826266) ^ c);
    int e = d + (((b | d) ^ (b & 0x3DB)) + Integer.rotateLeft(741826266, seed & 31));
    int f = 741826266 + (Integer.rotateLeft(b, e & 31) ^ 741826266 - seed);
    int g = Integer.highestOneBit(b) ^ e;
    int h = f ^ g - f * seed;
    int k = b - (seed + h + (Integer.highestOneBit(h) ^ h));
    // Parses as e ^ (rotateLeft(h, 1) - k).
    return e ^ Integer.rotateLeft(h, 1) - k;
  }

  /**
   * Maps up to 32 ints to mixed ints. The input x only sets the right-shift amount that builds the
   * next a.
   */
  public int[] transformInts(int[] in) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x2C37607B;
    int c = 741826683;
    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = in[i];
      // c ^ Integer.lowestOneBit(c) clears the lowest set bit of c; for example, 0b1100 becomes
      // 0b1000.
      int d = a >> (b & 31) ^ (c ^ Integer.lowestOneBit(c));
      int e = (d + b) * 295;
      int f = Integer.rotateLeft(d, seed & 31) + e * b;
      for (int j = 0; j < 2; j++) {
        b -= f * b ^ f * e;
        f -= Integer.rotateLeft(f, seed & 31);
      }
      c = e - ((seed | b) ^ (b & 0x32D));
      a = f - ((f >> (x & 31)) + ((f | f) ^ (f & 0x254)));
      out[i] = Integer.rotateLeft(c, 14) ^ a ^ b;
    }
    return out;
  }

  /**
   * Same sign-preserving scale by (k + 1) / (|b| + 1) as the other double methods, with k between
   * 0 and 127.
   */
  public double[] adjustDoubles(double[] values) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x2C3760EB;
    int c = 741826795;
    int m = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[m];
    for (int i = 0; i < m; i++) {
      int e = (int) Double.doubleToLongBits(values[i]);
      for (int j = 2; j > 0; j--) {
        if ((b ^ c) > 14) {
          a = b - e;
        } else {
          // The XOR cancels c, leaving Integer.lowestOneBit(j): 2 on the first round and 1 on the
          // second.
          c ^= Integer.lowestOneBit(j) ^ c;
        }
      }
      int f = c - (a + a + (c ^ a));
      a += (f + b) * 847;
      c = f - ((b + a) * 309 ^ a - b);
      double w = (Math.abs((double) b) + 1.0);
      out[i] = values[i] * (((Integer.rotateLeft(c, 5) + b ^ a) & 127) + 1.0) / w;
    }
    return out;
  }

  /**
   * Returns min(length, 32) bytes. Each byte mixes the input byte v into f, which then drives a
   * and c for later positions.
   */
  public byte[] encodeBytes(byte[] data, int key) {
    int a = key ^ seed;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    int c = 741826083;
    for (int i = 0; i < n; i++) {
      byte v = data[i];
      int d = a ^ c;
      int e = d ^ d * d;
      int f = e - (v + e) * 53;
      for (int j = 0; j < 3; j++) {
        a = seed ^ f;
      }
      c += (f + f) * 47;
      // Sets a to 2a + c, with wraparound.
      a += a + c;
      out[i] = (byte) (Integer.rotateLeft(c, 18) - f ^ a);
    }
    return out;
  }

  /**
   * Adds a weight of 1 to 4 per char, for up to 64 chars, to one of 8 buckets.
   */
  public int[] charBuckets(String text) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x2C375EDC;
    int c = 741826268;
    if (text == null) text = "";
    int len = text.length();
    if (len > 64) len = 64;
    int[] counts = new int[8];
    for (int i = 0; i < len; i++) {
      char ch = text.charAt(i);
      int d = b >> (a & 31);
      int e;
      if (b >>> (seed & 31) >= c) {
        e = c + (Integer.reverseBytes(seed) ^ d);
        b = Integer.rotateLeft(d, seed & 31) ^ b;
      } else {
        e = Integer.rotateRight(b, c & 31);
      }
      a = (e ^ e) + e * e;
      c = e ^ (Integer.rotateLeft(e, b & 31) ^ Integer.rotateRight(e, ch & 31)) ^ ch + a - (b - a);
      counts[((Integer.rotateLeft(c, 8) + b ^ a) & 0x7FFFFFFF) % 8] += (b & 3) + 1;
    }
    return counts;
  }

  /**
   * Groups up to 32 ints under keys 0 to 2 in ascending TreeMap order. Input is read from last to
   * first, so each list holds values in reverse input order. Stored values are x ^ b, not x
   * itself.
   */
  public Map<Integer, List<Integer>> groupInts(int[] in) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x2C375F73;
    int c = 741826419;
    int n = in == null ? 0 : Math.min(in.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int x = in[n - 1 - i];
      int d = a ^ ((b | x) ^ (b & 0x23B)) + (c - b);
      for (int j = 0; j < 3; j++) {
        d -= (d >> (seed & 31)) - ((b | b) ^ (b & 0x1B7));
      }
      int e = d - ((seed ^ c) + (c - x));
      switch ((Integer.highestOneBit(x) ^ c) & 3) {
        case 0: b -= b * b; break;
        case 1: e = (e ^ Integer.lowestOneBit(seed)) + (c + x); break;
        case 2: b = e - c; break;
        default: c ^= e ^ e ^ Integer.rotateLeft(e, c & 31);
      }
      a = ((c | b) ^ (c & 0x26E)) - ((e & 0x191) ^ (e | e));
      // Masking the sign bit before % 3 keeps the key between 0 and 2.
      int key = ((Integer.rotateLeft(c, 9) ^ a ^ b) & 0x7FFFFFFF) % 3;
      List<Integer> list = groups.get(key);
      if (list == null) {
        list = new ArrayList<Integer>();
        groups.put(key, list);
      }
      list.add(x ^ b);
    }
    return groups;
  }

  /**
   * Splits the first 64 chars, at most, in forward order, cutting when the two low bits of z are
   * zero.
   */
  public String[] splitText(String text) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x2C375E6B;
    int c = 741826155;
    if (text == null) text = "";
    int len = text.length();
    if (len > 64) len = 64;
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = text.charAt(i);
      // A signed comparison of the bit-reversed c against c picks whether a or c is updated first.
      if ((Integer.reverse(c) ^ a) <= c) {
        a += seed + a;
      } else {
        c = (c + b) * 485;
      }
      a += b - b;
      for (int j = 0; j < 4; j++) {
        if (a * c < j) {
          c ^= a << (a & 31);
        } else {
          b ^= b - seed;
        }
      }
      int d = b + ((a >> (b & 31)) + (a ^ ch));
      b = d - d * a;
      cur.append(ch);
      int z = Integer.rotateLeft(c, 12) ^ a ^ b;
      if ((z & 3) == 0) {
        parts.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Returns min(length, 32) bytes. v drives both the rotation of b into c and the switch selector.
   */
  public byte[] mangleBytes(byte[] data, int key) {
    int b = Integer.reverse(key ^ seed) ^ 0x2C375EF6;
    int c = 741826294;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = data[i];
      // b ^ seed ^ b cancels to seed, so every step starts with b equal to seed.
      b ^= seed ^ b;
      int r = Integer.rotateLeft(c, seed & 31);
      c += Integer.rotateRight(b, v & 31);
      for (int j = 0; j < 1; j++) {
        int d = c + ((c | v) ^ (c & 0x43));
        c = (d & 0x31D) ^ (d | d);
      }
      // (r - v) & 3 is 0 to 3, so one of the four numbered cases runs.
      switch ((r - v) & 3) {
        case 0: c ^= b - r; break;
        case 1: b ^= Integer.lowestOneBit(r); break;
        case 2: b += (r + c) * 679; break;
        case 3: c += (r + b) * 173; break;
        default: b -= r - b;
      }
      out[i] = (byte) (Integer.rotateLeft(c, 9) ^ r ^ b);
    }
    return out;
  }

  /**
   * Buckets up to 32 ints under keys 0 to 10 in ascending TreeMap order. Input is kept in forward
   * order, and each stored value is x ^ b.
   */
  public Map<Integer, List<Integer>> bucketInts(int[] in) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x2C376040;
    int c = 741826624;
    int n = in == null ? 0 : Math.min(in.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int x = in[i];
      int d = a ^ c + c - c * x;
      b ^= b << (c & 31);
      a = d + ((b >> (d & 31)) + (b + x));
      c ^= Integer.reverseBytes(x) ^ b;
      for (int j = 0; j < 1; j++) {
        if ((Integer.bitCount(seed) ^ b) <= 3) {
          b ^= (a >> (c & 31)) + Integer.rotateLeft(a, b & 31);
        } else {
          b += (a + a) * 325;
        }
      }
      // Parses as (rotateLeft(c, 19) - b) ^ a, and the sign bit is masked before % 11.
      int key = ((Integer.rotateLeft(c, 19) - b ^ a) & 0x7FFFFFFF) % 11;
      List<Integer> list = buckets.get(key);
      if (list == null) {
        list = new ArrayList<Integer>();
        buckets.put(key, list);
      }
      list.add(x ^ b);
    }
    return buckets;
  }

  /**
   * Scales each of up to 32 doubles by a positive factor (k + 1) / (|b| + 1), with k between 0 and
   * 127, so signs are kept.
   */
  public double[] rescaleDoubles(double[] values) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x2C375F7C;
    int c = 741826428;
    int m = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[m];
    for (int i = 0; i < m; i++) {
      // Only the low 32 bits of the double's bit pattern feed the state.
      int e = (int) Double.doubleToLongBits(values[i]);
      int d = a ^ a + c - (b + c) * 421;
      a = d + (((b & 0xEE) ^ b) - (d + d));
      int f = b ^ c ^ (a ^ e);
      int g = f + ((f + f) * 581 - (a << (c & 31)));
      c -= Integer.rotateRight(c, g & 31);
      b = g - ((Integer.reverseBytes(e) ^ a) + (e + g) * 579);
      double w = (Math.abs((double) b) + 1.0);
      out[i] = values[i] * (((Integer.rotateLeft(c, 5) ^ a ^ b) & 127) + 1.0) / w;
    }
    return out;
  }

  /**
   * out[i] is the XOR of the 64-bit words of elements 0 to i, so consecutive outputs differ by
   * exactly element i's word.
   */
  public long[] accumulateLongs(int[] in) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x2C376126;
    int c = 741826854;
    int n = in == null ? 0 : Math.min(in.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int x = in[i];
      // Shift binds tighter than XOR, so this is b ^ (a << (x & 31)).
      int d = b ^ a << (x & 31);
      a += (d << (a & 31)) + (x + d);
      int e = c + (Integer.reverseBytes(d) ^ d);
      c = e + (((e | a) ^ (e & 0x17C)) - (e >>> (a & 31)));
      b = d - ((c + d) * 513 ^ (Integer.bitCount(a) ^ d));
      acc ^= (long) (Integer.rotateLeft(c, 9) - b ^ a) << 32 ^ (c & 0xFFFFFFFFL);
      out[i] = acc;
    }
    return out;
  }

}
