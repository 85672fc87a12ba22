/*
 * Deterministic, seed-keyed transforms that turn ints, longs, doubles, byte arrays, strings, token
 * arrays and int matrices into mixed ints, packed longs, scaled arrays, chunk lists, bucket counts
 * and keyed frequency maps. Every method keeps its mixing state in locals started from the public
 * seed field and fixed constants, so calls share no state and can run in any order; only a change
 * to seed between calls changes results. Inputs are truncated to 32 elements, 64 characters or 16
 * by 16 cells, and null inputs behave as empty. A few methods end with a selection sort or with
 * Euclid's algorithm over derived magnitudes.
 */
package app.hash115;

import hashing.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Deterministic mixing routines keyed by {@link #seed}; inputs are capped at fixed lengths. */
public final class Mixer {
  /**
   * Read by every method at call time and written by none of them, so only outside code changes
   * it; equal seeds give equal results for equal inputs.
   */
  public int seed    = 0x0008_8D81;
  public final long salt = 0x22D6_EA6FL;

  /**
   * Maps each of the first 32 values to one int; x carries state from element to element, so an
   * output can depend on earlier elements and not only on its own value. A null array gives an
   * empty array.
   */
  public int[] scrambleInts(int[] values) {
    int reverse = Integer.reverse(seed);
    int x = 584510875;
    int y = reverse ^ 0x22D6_ED9B;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = (Integer.lowestOneBit(y) ^ x) - Integer.rotateRight(x, seed & 31);
      int a = x - (Integer.bitCount(x) ^ y);
      // The body runs exactly once, with r = 0, so the test is y > t; v enters the state only
      // through the first arm.
      for (int r = 0; r >= 0; r--) {
        int d;
        if (y - r > t) {
          a = Integer.rotateLeft(t, v & 31);
          d = t << (t & 31);
        } else {
          d = y << (seed & 31);
        }
        a -= d;
      }
      // By Java precedence this is a ^ ((((t | y) ^ (t & 0xF7)) - rotateRight(a, t & 31))), since
      // & binds tighter than ^ and - tighter than both.
      x = a ^ ((t | y) ^ t & 0xF7) - Integer.rotateRight(a, t & 31);
      // Parsed as (rotateLeft(x, 24) - y) ^ t.
      out[i] = Integer.rotateLeft(x, 24) - y ^ t;
    }
    return out;
  }

  /**
   * Scales each of the first 32 doubles by a positive factor drawn from the mixed state, so signs
   * are kept, zero stays zero and infinities stay infinite under IEEE arithmetic.
   */
  public double[] scrambleDoubles(double[] values) {
    int a = seed;
    int reverseBytes = Integer.reverseBytes(a);
    int b = 584510514;
    int c = reverseBytes ^ 0x22D6_EC32;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // The long-to-int cast keeps only the low 32 bits of the IEEE bit pattern, so values
      // differing only in their high bits feed the state identically.
      int bits = (int) Double.doubleToLongBits(values[i]);
      // (b ^ a) == a holds exactly when b is zero.
      if ((b ^ a) == a) {
        b = a ^ c ^ (bits + a) * 185;
        int shift = c & 31;
        // Shift binds tighter than ^, so this subtracts rotateRight(c, shift) ^ (a >> shift).
        a -= Integer.rotateRight(c, shift) ^ a >> shift;
      } else {
        c += b - seed + Integer.rotateRight(a, c & 31);
      }
      c ^= (a | seed) ^ a & 0xDF;
      a >>= seed & 31;
      b += c + b - (seed + a) * 547;
      // Masking with 0x7F gives 0 to 127, so s lies in 1.0 to 128.0; a masked value of 5 gives s =
      // 6.0.
      double s = (((Integer.rotateLeft(b, 6) - c) ^ a) & 0x7F) + 1.0;
      // Widening c to double before Math.abs avoids the int case where abs(Integer.MIN_VALUE)
      // stays negative, and the +1.0 keeps the divisor at least 1 when c is 0.
      out[i] = values[i] * s / (Math.abs((double) c) + 1.0);
    }
    return out;
  }

  /**
   * Hashes up to the first 64 chars of input under the combined key seedIn ^ seed; null hashes
   * like the empty string, whose result depends only on the two seeds and the start constants.
   */
  public int hashSeeded(String input, int seedIn) {
    int s = seedIn ^ seed;
    int mix = 584510775;
    int acc = Integer.reverseBytes(s) ^ 0x22D6_ED37;
    String data = (input == null) ? "" : input;
    int max = Math.min(data.length(), 64);
    for (int i = 0; i < max; i++) {
      char ch = data.charAt(i);
      int v = (s ^ mix) + mix * ch;
      // Parsed as (v * ch - (seed + acc)) ^ v.
      int w = v * ch - (seed + acc) ^ v;
      int k = 2;
      // Runs twice, with k = 2 and then k = 1.
      do {
        // w ^ w is zero, so this arm runs only when w is negative.
        if ((w ^ w) > w) {
          acc ^= Integer.reverse(w) ^ w;
        } else {
          mix -= (mix + k) * 175;
        }
      } while (--k > 0);
      s = w - (Integer.bitCount(acc) ^ acc);
      // acc is rebuilt from mix and ch here, so the arm's change to acc survives only through the
      // s computed just before.
      acc = mix * mix + ch * mix;
    }
    return Integer.rotateLeft(mix, 13) ^ s ^ acc;
  }

  /**
   * Builds an insertion-ordered frequency map over the first 32 tokens. Each key is the trimmed
   * token, empty for null, followed by a hex suffix from state that advances with every token's
   * hashCode, so equal tokens at different positions can land under different keys.
   */
  public Map<String, Integer> countKeys(String[] tokens) {
    int seedVal = this.seed;
    int acc = 0x22D6_EC54 ^ Integer.bitCount(seedVal);
    int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String tok = tokens[i];
      int h = (tok == null) ? 0 : tok.hashCode();
      int x = (seedVal + this.seed) * 119;
      // seedVal starts as a copy of seed and drifts with each token, while this.seed stays fixed
      // and keeps feeding x and the rotation distance.
      seedVal += (h ^ x) - Integer.rotateRight(acc, this.seed & 31);
      acc += (Integer.lowestOneBit(seedVal) ^ acc) - (x + x) * 727;
      // Four passes; each either subtracts acc from x or rotates and multiplies x, depending on 2
      // * seedVal against x.
      for (int k = 0; k < 4; k++) {
        if (seedVal + seedVal <= x) {
          x -= acc;
        } else {
          x = x * seedVal ^ Integer.rotateRight(x, x & 31) ^ x;
        }
      }
      // The & 31 keeps the suffix in 0 to 31, so toHexString yields "0" to "1f"; token " id " with
      // a masked value of 26 becomes key "id1a".
      String key = (tokens[i] == null ? "" : tokens[i].trim())
          + Integer.toHexString((Integer.rotateLeft(x, 25) ^ seedVal ^ acc) & 31);
      // A first occurrence stores 1; each later identical key adds 1.
      Integer curr = m.get(key);
      m.put(key, (curr == null ? 1 : curr + 1));
    }
    return m;
  }

  /**
   * Folds the first 32 longs, last element first, into one long whose low 32 bits are the final x
   * and whose high 32 bits mix x, hot and acc; acc stays equal to seed throughout.
   */
  public long foldLongs(long[] longs) {
    int acc = seed;
    int x = 584510632;
    int hot = Integer.bitCount(acc) ^ 0x22D6_ECA8;
    int n = (longs == null) ? 0 : Math.min(longs.length, 32);
    for (int i = 0; i < n; i++) {
      // Index n - 1 - i walks backward; for n = 3 the order is longs[2], longs[1], longs[0].
      long v = longs[n - 1 - i];
      // XOR of the high and low halves, masked to a rotation distance of 0 to 31.
      int m = (int) (v ^ v >>> 32) & 31;
      int t = Integer.rotateLeft(acc, m) ^ (seed + acc ^ acc - x);
      int u = t ^ ((acc | acc) ^ acc & 0x1D8) - (x ^ t);
      int w;
      if (Integer.rotateLeft(u, m) > u) {
        x = (seed + u) * 105;
        w = u + u ^ u;
      } else {
        w = x * u + u;
      }
      hot = w - ((w << (acc & 31)) - x * w);
    }
    // Casting to long before the shift places the int's 32 bits in the high word with a zero low
    // word, ready for lo to be xored in.
    long hi = (long) (Integer.rotateLeft(x, 16) - hot ^ acc) << 32;
    // The mask stops sign extension: x = -1 gives 0xFFFFFFFFL here rather than -1L, so the high
    // word is not disturbed.
    long lo = x & 0xFFFF_FFFFL;
    return hi ^ lo;
  }

  /**
   * Same scaling shape as scrambleDoubles with a different recurrence; the state advances without
   * the values, so the factor for index i depends only on seed and i.
   */
  public double[] scaleDoubles(double[] values) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x22D6_EB57;
    int c = 584510295;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(values[i]);
      int t = c + ((a | b) ^ b & 0x42);
      int u = b >> (t & 31);
      int k = 2;
      // Runs twice, with k = 2 and then k = 1.
      do {
        u += b * t;
        // Parsed as b -= (b | k) ^ (b & 0x16B) ^ (t + b).
        b -= (b | k) ^ b & 0x16B ^ t + b;
      } while (--k > 0);
      c = b * seed;
      int w;
      // The unsigned shift makes the left side non-negative, so any negative b takes the first arm
      // unless the shift is zero.
      if (b >>> (seed & 31) > b) {
        c ^= u + seed + (seed ^ u);
        // u - (u - c) equals c under wrapping int arithmetic.
        w = u - (u - c);
      } else {
        w = u ^ (u + b) * 583 + (u - c);
      }
      // c - c is zero, so a becomes w.
      a = w + (c - c);
      double s = (((Integer.rotateLeft(c, 8) + b) ^ a) & 0x7F) + 1.0;
      // Factor s lies in 1.0 to 128.0 and the divisor |b| + 1 is at least 1.
      out[i] = values[i] * s / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  /**
   * Emits one char per input char over the first 64, walking from the end back to the start, so
   * the result is as long as the truncated input.
   */
  public String mixString(String in) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x22D6_ED6D;
    int c = 584510829;
    String s = (in == null) ? "" : in;
    int limit = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      // Reads from the end: "ABC" is processed as C, B, A.
      char ch = s.charAt(limit - 1 - i);
      int t = c - (b + seed) * 89;
      c = t + ((t ^ b) + (a + seed));
      b ^= Integer.rotateLeft(b, seed & 31) - (b + c);
      int op = (b + b) & 3;
      switch (op) {
        case 0: b += a - b + (c ^ a); break;
        case 1: c += (ch + c) * 383; break;
        case 2: c ^= b >>> (ch & 31); break;
        default: c -= c >>> (a & 31) ^ a + b; break;
      }
      // Multiplying by an odd constant keeps a's dependence on b after a wraps.
      a = (a + b) * 947;
      // The & 63 gives 0 to 63, and adding 32 maps it to the ASCII range from space to underscore.
      int char2 = (Integer.rotateLeft(c, 7) ^ a ^ b) & 63;
      sb.append((char) (char2 + 32));
    }
    return sb.toString();
  }

  /**
   * Spreads weight over 7 buckets, one step per char over the first 64; each step adds 1 to 4, so
   * the counts sum to between m and 4 * m, and an empty or null input gives all zeros.
   */
  public int[] bucketCounts7(String input) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x22D6_EB30;
    String s = (input == null) ? "" : input;
    int m = Math.min(s.length(), 64);
    int[] cnt = new int[7];
    for (int i = 0; i < m; i++) {
      s.charAt(i);
      int shift = b & 31;
      int t = a - (Integer.rotateRight(584510256, shift) - (584510256 - a));
      b += Integer.rotateLeft(t, shift);
      a = t ^ (584510256 >>> (t & 31)) - (b << 16);
      // Three passes, each changing either b or a.
      for (int k = 3; k > 0; k--) {
        if (b >>> (a & 31) >= 584510256) {
          b ^= (a | 0x22D6_EB30) ^ a & 0x3D8;
        } else {
          a -= seed + 584510256;
        }
      }
      // Clearing the sign bit keeps the remainder in 0 to 6; a mixed value of -1 becomes
      // 2147483647, and 2147483647 % 7 is 1.
      int bucket = ((Integer.rotateLeft(584510256, 28) + b ^ a) & 0x7FFF_FFFF) % 7;
      // Weight (b & 3) + 1 is 1 to 4.
      cnt[bucket] += (b & 3) + 1;
    }
    return cnt;
  }

  /**
   * Produces one byte per input byte over the first 32, keyed by newSeed ^ seed; each byte feeds z
   * and then x, so later outputs depend on earlier bytes.
   */
  public byte[] xorBytes(byte[] bytes, int newSeed) {
    int x = newSeed ^ seed;
    int y = Integer.reverse(x) ^ 0x22D6_EB29;
    int z = 584510249;
    int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte b = bytes[i];
      int t;
      // For a positive seed this holds only when x + seed overflows past Integer.MAX_VALUE.
      if (x + seed < x) {
        z = z ^ Integer.highestOneBit(z) ^ (y ^ b);
        t = Integer.rotateLeft(x, seed & 31) ^ x >> (z & 31);
      } else {
        // (x & 0x276) ^ x equals x with the bits of 0x276 cleared.
        x = x & 0x276 ^ (x | x);
        t = seed ^ z;
      }
      x += t;
      y += (z >> (seed & 31)) - (x >> (x & 31));
      int w = x ^ b;
      z = w + ((y ^ w) - (w + seed));
      // The low two bits of y + x choose one of four updates to y or z.
      int opx = (y + x) & 3;
      switch (opx) {
        case 0: z -= y - b ^ x - seed; break;
        case 1: y ^= (b | z) ^ z & 0x39E; break;
        case 2: y -= x >>> (b & 31) ^ z >> (y & 31); break;
        default: z += y << (y & 31); break;
      }
      // Parsed as (rotateLeft(z, 3) + y) ^ x; the byte cast keeps the low 8 bits.
      out[i] = (byte) (Integer.rotateLeft(z, 3) + y ^ x);
    }
    return out;
  }

  /**
   * Same key shape as countKeys, but the state advances without the token's hashCode, so the hex
   * suffix at position i depends only on seed and i; getOrDefault starts a new key at 0 before the
   * increment.
   */
  public Map<String, Integer> countKeysSalted(String[] tokens) {
    int s = seed;
    int c = 584510656;
    int b = Integer.bitCount(s) ^ 0x22D6_ECC0;
    int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String token = tokens[i];
      if (token != null) {
        token.hashCode();
      }
      int k = 4;
      // Runs four times, with k = 4 down to 1.
      do {
        if ((b ^ s) >= c) {
          // s ^ s is zero, so this leaves b unchanged.
          b -= s ^ s;
        } else {
          c += Integer.highestOneBit(k) ^ c ^ b * k;
        }
      } while (--k > 0);
      for (int j = 0; j < 3; j++) {
        // (c ^ c) == c holds only when c is zero.
        if ((c ^ c) == c) {
          b = seed * c;
        } else {
          s += (Integer.lowestOneBit(s) ^ b) - (s - j);
        }
      }
      b ^= s * b;
      s = (seed + b) * 775;
      c ^= s >>> (s & 31);
      int idx = Integer.rotateLeft(c, 15) ^ s ^ b;
      String key = (tokens[i] == null ? "" : tokens[i].trim())
          + Integer.toHexString(idx & 31);
      freq.put(key, freq.getOrDefault(key, 0) + 1);
    }
    return freq;
  }

  /**
   * Cuts the first 64 chars, read last to first, into chunks; a chunk closes after a char when the
   * low two bits of a state mix are zero, and any tail is added at the end. Joined in order, the
   * chunks give the truncated input reversed, and no chunk is empty.
   */
  public List<String> splitChunks(String s) {
    int k = seed;
    int r = Integer.reverse(k);
    int m = 584510077;
    int x = r ^ 0x22D6_EA7D;
    String text = (s == null) ? "" : s;
    int total = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder line = new StringBuilder();

    for (int i = 0; i < total; i++) {
      char ch = text.charAt(total - 1 - i);
      int y = x ^ (m ^ x ^ Integer.rotateRight(x, x & 31));
      int t = 4;
      // Four passes, t = 4 down to 1, each changing y or k.
      do {
        if ((Integer.bitCount(k) ^ k) > t) {
          // y - y is zero, so only the shifted k is subtracted.
          y -= (k >>> (seed & 31)) + (y - y);
        } else {
          k ^= (k | t) ^ k & 0x34E;
        }
      } while (--t > 0);
      int secret = k >> (k & 31);
      x = y ^ Integer.rotateLeft(k, secret & 31);
      m = Integer.rotateRight(secret + ((x >>> (x & 31)) + ((k | seed) ^ k & 0x2C9)), seed & 31);
      line = line.append(ch);
      // Parsed as ((rotateLeft(m, 30) + x) ^ k) & 3.
      if (((Integer.rotateLeft(m, 30) + x ^ k) & 3) == 0) {
        out.add(line.toString());
        line = new StringBuilder();
      }
    }
    // The tail is added only when nonempty, so empty or null input gives an empty list.
    if (line.length() > 0) out.add(line.toString());
    return out;
  }

  /**
   * Five-bucket variant reading the first 64 chars from the end; each char enters k, so bucket
   * choices depend on content and order.
   */
  public int[] bucketCounts5(String input) {
    int k = seed;
    int b = Integer.reverse(k) ^ 0x22D6_EC48;
    String s = (input == null) ? "" : input;
    int m = Math.min(s.length(), 64);
    int[] cnt = new int[5];
    for (int i = 0; i < m; i++) {
      char ch = s.charAt(m - 1 - i);
      int t = k - (Integer.lowestOneBit(k) ^ 0x22D6_EC48);
      int u = 2;
      // Runs twice; each pass recomputes b from the previous b and t.
      do {
        int w = b ^ t + 584510536;
        b = w - (w ^ t);
      } while (--u > 0);
      k = ch + 584510536 - (t ^ b) - (b + b) * 949;
      // Clearing the sign bit before % 5 keeps the bucket in 0 to 4.
      int bucket = ((Integer.rotateLeft(584510536, 2) - b ^ k) & 0x7FFF_FFFF) % 5;
      cnt[bucket] += (b & 3) + 1;
    }
    return cnt;
  }

  /**
   * Scales the first 32 doubles by (w + 1) / (|g| + 1), with s carrying state across elements and
   * the low 32 bits of each value entering it.
   */
  public double[] weighDoubles(double[] raw) {
    int s = seed;
    Integer.reverse(s);
    int n = (raw == null) ? 0 : Math.min(raw.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(raw[i]);
      int a = 584510834 + s;
      s -= 584510496;
      int[] terms = new int[3];
      // All three terms depend only on seed and constants, so they are the same for every element.
      terms[0] = 584510834 >>> (seed & 31);
      terms[1] = seed ^ 0x22D6_ED72;
      terms[2] = Integer.lowestOneBit(584510834) ^ 0x22D6_ED72;
      // Adds a - terms[j] for each j, so s grows by 3 * a minus the sum of the terms, with
      // wrapping.
      for (int j = 0; j < 3; j++) {
        s += a - terms[j];
      }
      int t;
      if (a >> (seed & 31) != 584510834) {
        s += a * bits;
        t = s * s;
      } else {
        t = s - bits ^ a;
      }
      // Parsed as t ^ (s >>> 18).
      int g = t ^ s >>> 18;
      // The & 127 gives 0 to 127, so the factor w + 1.0 lies in 1.0 to 128.0.
      double w = (Integer.rotateLeft(584510834, 31) ^ s ^ g) & 127;
      out[i] = raw[i] * (w + 1.0) / (Math.abs((double) g) + 1.0);
    }
    return out;
  }

  /**
   * Sixteen-bucket variant over the first 64 chars, read from the end; each step adds 1 to 4 to
   * one bucket.
   */
  public int[] bucketCounts16(String input) {
    int s = seed;
    int j = 584510378;
    int k = Integer.bitCount(s) ^ 0x22D6_EBAA;
    String t = (input == null) ? "" : input;
    int m = Math.min(t.length(), 64);
    int[] cnt = new int[16];
    for (int i = 0; i < m; i++) {
      t.charAt(m - 1 - i);
      int v = s ^ ((j | k) ^ j & 0x1B6);
      s = v ^ seed + v - v * j;
      int w = (k + k) * 811 + (j ^ Integer.lowestOneBit(s));
      int z = Integer.rotateLeft(w, s & 31) ^ w;
      j = z - (s ^ z);
      // Four rounds, each updating j and then k; r enters k's update.
      for (int r = 0; r < 4; r++) {
        j ^= seed * k - (s - j);
        k -= ((k | j) ^ k & 0x332) - (s + r) * 493;
      }
      // With the sign bit cleared, % 16 equals the low four bits, giving 0 to 15.
      int bucket = ((Integer.rotateLeft(j, 14) ^ s ^ k) & 0x7FFF_FFFF) % 16;
      cnt[bucket] += (k & 3) + 1;
    }
    return cnt;
  }

  /**
   * Steps once per element of the first 32 and packs the final j, k and s into a long whose low 32
   * bits are j; s stays equal to seed.
   */
  public long mixLongsSum(long[] arr) {
    int s = seed;
    int j = 584510645;
    int k = Integer.bitCount(s) ^ 0x22D6_ECB5;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[i];
      int t = k - ((k >>> (k & 31)) - ((k | s) ^ k & 0x2A0));
      k = t ^ (Integer.lowestOneBit(t) ^ s);
      j = (seed + s) * 541;
      // Four passes, r = 3 down to 0; each either folds k into j or rebuilds j from k and s.
      for (int r = 3; r >= 0; r--) {
        if ((j ^ r) < r) {
          j += (j + k) * 217 ^ (j ^ k);
        } else {
          j = (k >>> (s & 31)) - (Integer.bitCount(s) ^ k);
        }
      }
    }
    long hi = (long) (Integer.rotateLeft(j, 29) + k ^ s) << 32;
    long lo = j & 0xFFFF_FFFFL;
    return hi ^ lo;
  }

  /**
   * Mixes each of the first 32 values into a new int, with s, k and j carrying state, then sorts
   * the mixed values, so output order no longer follows input positions.
   */
  public int[] sortInts(int[] arr, boolean descending) {
    int s = seed;
    int k = Integer.reverseBytes(s) ^ 0x22D6_EC87;
    int j = 584510599;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = k - ((s | k) ^ s & 0x51 ^ s - v);
      int u = t ^ Integer.rotateLeft(t, seed & 31) + (s - j);
      k = u + (Integer.reverseBytes(seed) ^ s ^ s * seed);
      s ^= k + k - (Integer.reverse(v) ^ j);
      // Four rounds that fold s ^ v into j and j back into k.
      for (int r = 0; r < 4; r++) {
        j ^= s ^ v;
        k -= (k + j) * 329;
      }
      int r = 2;
      // Runs twice, with r = 2 and then r = 1.
      do {
        j ^= (seed + k) * 851;
        k -= (k >>> (r & 31)) - (s + r) * 963;
      } while (--r > 0);
      out[i] = Integer.rotateLeft(j, 11) - k ^ s;
    }

    // selection sort: descending picks the largest remaining value first
    for (int i = 0; i < n; i++) {
      // best holds the index of the extreme value so far; strict comparisons keep the earliest of
      // equal values. Ascending on {3, 1, 2}: i = 0 picks index 1 giving {1, 3, 2}, then i = 1
      // picks index 2 giving {1, 2, 3}.
      int best = i;
      for (int jIdx = i + 1; jIdx < n; jIdx++) {
        if (descending ? (out[jIdx] > out[best]) : (out[jIdx] < out[best])) best = jIdx;
      }
      if (best != i) {
        int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
      }
    }
    return out;
  }

  /**
   * Forward-order chunk splitter over the first 64 chars; a chunk closes when bits 0 and 2 of a
   * state mix are both zero, and the chunks joined in order give the truncated input.
   */
  public List<String> splitChunksSeeded(String s) {
    int k = seed;
    int m = Integer.reverse(k) ^ 0x22D6_EA91;
    int acc = 584510097;
    String p = (s == null) ? "" : s;
    int n = Math.min(p.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < n; i++) {
      int[] arr = new int[4];
      char c = p.charAt(i);
      int z = acc - seed - Integer.rotateRight(acc, m & 31);
      arr[0] = (acc + acc) * 789;
      arr[1] = k - seed;
      arr[2] = z ^ c;
      arr[3] = Integer.rotateLeft(z, seed & 31);
      // Four rounds adding k - arr[j] + seed * acc into acc.
      for (int j = 0; j < 4; j++) {
        acc += (k - arr[j]) + (seed * acc);
      }
      // Three passes; the test uses only seed and k, and neither changes inside the loop, so every
      // pass takes the same arm.
      for (int t = 3; t > 0; t--) {
        if ((seed + k) * 887 > k) {
          acc -= Integer.rotateLeft(k, acc & 31);
        } else {
          z -= (k | k) ^ k & 0x22B;
        }
      }
      m = z - ((Integer.bitCount(k) ^ acc) - (z + z));
      // Widening c to int puts its bits in the low 16, so reverseBytes moves them to the top: 'A'
      // (0x41) becomes 0x41000000.
      k = k - Integer.rotateRight(m, c & 31) + (Integer.reverseBytes(c) ^ acc);
      acc += Integer.rotateRight(k, acc & 31);
      buf = buf.append(c);
      // Parsed as ((rotateLeft(acc, 17) + m) ^ k) & 5.
      if (((Integer.rotateLeft(acc, 17) + m ^ k) & 5) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out;
  }

  /**
   * Mixes one int under seed through three shift-and-multiply rounds, then folds x and t into the
   * result.
   */
  public int foldInt(int v) {
    int x = seed ^ v;
    int y = Integer.bitCount(x) ^ 0x22D6_EDF1;
    int k = 3;
    do {
      // Parsed as (x >> (seed & 31)) ^ (584510961 * seed).
      x = x >> (seed & 31) ^ 584510961 * seed;
      y -= Integer.rotateLeft(x, x & 31);
    } while (--k > 0);
    int t = 584510961 - (x * x - (y ^ Integer.reverseBytes(584510961)));
    int u = (x + t) * 47 - Integer.rotateLeft(t, v & 31);
    // Parsed as (u >> (t & 31)) ^ x ^ (rotateLeft(t, 16) - u).
    return u >> (t & 31) ^ x ^ Integer.rotateLeft(t, 16) - u;
  }

  /**
   * One output byte per input byte over the first 32, keyed by key ^ seed; x carries state across
   * bytes.
   */
  public byte[] mixBytes(byte[] bytes, int key) {
    int x = key ^ seed;
    int z = 584510863;
    int y = Integer.reverseBytes(x) ^ 0x22D6_ED8F;
    int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = bytes[i];
      // Parsed as ((y - b) & 3) == 0, so x takes the extra update for about one byte in four.
      if ((y - b & 3) == 0) {
        x += x << (z & 31) ^ (Integer.bitCount(x) ^ y);
      }
      int t = y - (x * x ^ x - b);
      // t ^ t is zero, so z is zero in every round.
      z = t ^ t;
      y = z ^ x;
      Integer.rotateLeft(y, x & 31);
      Integer.lowestOneBit(z);
      for (int j = 0; j < 2; j++) {
        // y ^= y ^ z sets y to z, so y is zero after the loop.
        y ^= y ^ z;
      }
      x += ((y | x) ^ y & 0x13D) + (y - x);
      // Parsed as (rotateLeft(z, 28) + y) ^ x before the byte cast.
      out[i] = (byte) (Integer.rotateLeft(z, 28) + y ^ x);
    }
    return out;
  }

  /**
   * Maps the first 32 ints to mixed ints, with x carrying state across elements.
   */
  public int[] mixInts(int[] values) {
    int s = seed;
    int x = 0x22D6_ED0A ^ Integer.bitCount(s);
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int k = 4;
      int t;
      // Four passes; t is recomputed from v and the current x each time, so only the last pass's t
      // is kept.
      do {
        t = Integer.reverse(v) ^ x;
        x += (x + k) * 37 ^ (x ^ s);
      } while (--k > 0);
      // x ^ x and s ^ s are both zero, so u is zero.
      int u = x ^ x ^ (s ^ s);
      // t ^ t cancels, so w equals v.
      int w = v ^ t ^ t;
      x = (u ^ t << (u & 31)) + (seed + w) * 819;
      out[i] = Integer.rotateLeft(w, 26) + x ^ s;
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 whose mixed value equals target, or -1 when none
   * match or values is null.
   */
  public int findMatchIndex(int[] values, int target) {
    int x = seed ^ target;
    int y = 584510443;
    int z = Integer.reverse(x) ^ 0x22D6_EBEB;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = x - (y - z);
      int k = 3;
      // Three passes, k = 3 down to 1, updating t or z.
      do {
        if ((z ^ t) >= k) {
          t = (seed ^ t) + (t + z);
        } else {
          z ^= t - k - (t + z) * 297;
        }
      } while (--k > 0);
      int u = t ^ v + y + (Integer.reverse(y) ^ t);
      y ^= y - u;
      x = u + (Integer.rotateLeft(z, y & 31) ^ Integer.rotateLeft(z, seed & 31));
      if ((Integer.rotateLeft(y, 6) ^ x ^ z) == target) {
        // Later matches overwrite found, so the highest matching index wins.
        found = i;
      }
    }
    return found;
  }

  /**
   * Folds the first 32 longs in order into one long whose low 32 bits are the final x.
   */
  public long reduceLongs(long[] arr) {
    int s = seed;
    int x = 584510831;
    int y = Integer.reverseBytes(s) ^ 0x22D6_ED6F;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[i];
      // Folds halves: 0x0000000100000002L gives 1 ^ 2 = 3.
      int folded = (int) (v ^ v >>> 32);
      int t = x & 0xCC ^ (seed | x);
      // Three passes, r = 2 down to 0; r enters y through reverseBytes.
      for (int r = 2; r >= 0; r--) {
        t ^= (t + folded) * 895 ^ y >>> (s & 31);
        y -= (Integer.lowestOneBit(y) ^ s) - (Integer.reverseBytes(r) ^ s);
      }
      // t - t is zero, so s becomes (y >> (seed & 31)) + y.
      s = (y >> (seed & 31)) + (t - t) + y;
      x = t ^ folded * t;
    }
    long hi = (long) (Integer.rotateLeft(x, 16) ^ s ^ y) << 32;
    long lo = x & 0xFFFF_FFFFL;
    return hi ^ lo;
  }

  /**
   * Mixes one int under seed, then the low two bits of reverseBytes(seed) ^ t pick which of t, c
   * or b gets an extra update before the fold.
   */
  public int mixIntWide(int v) {
    int a = v ^ seed;
    int c = 584510698;
    int b = Integer.bitCount(a) ^ 0x22D6_ECEA;
    int s = a + (b + a);
    int t = s + Integer.rotateRight(584510698, s & 31);
    int sel = (Integer.reverseBytes(seed) ^ t) & 3;
    switch (sel) {
      case 0: t ^= seed * b; break;
      case 1: c = (584510698 + v) * 239; break;
      case 2: t = t + v ^ Integer.rotateRight(b, b & 31); break;
      default: b += Integer.rotateRight(b, 10) - (b + 584510698); break;
    }
    int u = c ^ (Integer.reverse(b) ^ b);
    // Parsed as ((v + b) * 759) ^ ((t & 0xAE) ^ (seed | t)) ^ (rotateLeft(u, 28) - b).
    return (v + b) * 759 ^ (t & 0xAE ^ (seed | t)) ^ Integer.rotateLeft(u, 28) - b;
  }

  /**
   * Hashes a string under seedIn ^ seed over the first 64 positions, updating a, b and c once per
   * position.
   */
  public int hashSeededWide(String s, int seedIn) {
    int a = seedIn ^ seed;
    int c = 584510164;
    int b = Integer.reverseBytes(a) ^ 0x22D6_EAD4;
    String text = (s == null) ? "" : s;
    int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      text.charAt(i);
      Integer.rotateLeft(b, seed & 31);
      for (int j = 0; j < 2; j++) {
        // (c | c) ^ (c & 0x257) equals c with the bits of 0x257 cleared.
        b = b * a + ((c | c) ^ c & 0x257);
      }
      b ^= (c ^ b) + b * a;
      int t = c ^ (Integer.reverse(a) ^ a);
      // Parsed as a += ((seed + t) * 879) ^ (b >> (t & 31)).
      a += (seed + t) * 879 ^ b >> (t & 31);
      c = t ^ a + a;
    }
    return Integer.rotateLeft(c, 14) - b ^ a;
  }

  /**
   * Runs Euclid's algorithm on |p| and |q|, each raised by 1 to 256 from mixed state, and xors
   * that gcd with a mix word, so the result is generally not the gcd of p and q.
   */
  public long gcd(int p, int q) {
    int s = p ^ q ^ seed;
    int y = 584510633;
    int x = Integer.bitCount(s) ^ 0x22D6_ECA9;
    int t = s + (x + p) * 235;
    int z;
    if (((t | t) ^ t & 0x3A3) == p) {
      x -= ((x | t) ^ x & 0x39A) - (x - 584510633);
      z = t - (584510633 + x) * 581;
    } else {
      z = t + (584510633 + t - ((x | p) ^ x & 0x68));
    }
    // Three passes; i also sets the rotation distance of x for that pass.
    for (int i = 0; i < 3; i++) {
      if (Integer.rotateRight(x, i & 31) >= y) {
        y += y + p + (x + p);
      } else {
        x ^= (y + z) * 523 - (y - x);
      }
    }
    int k = ((x ^ z >>> (p & 31)) + z * seed) * z - (z - seed);
    int w = y + ((Integer.reverse(z) ^ z) - (seed + z));
    // Widening to long before abs turns Integer.MIN_VALUE into 2147483648, and adding (z & 255) +
    // 1 keeps m at least 1.
    long m = Math.abs((long) p) + (z & 255) + 1L;
    long n = Math.abs((long) q) + (w & 255) + 1L;
    // Euclid's algorithm on the two derived magnitudes
    while (true) {
      // Trace with m = 12, n = 18: the pairs go to (18, 12), (12, 6), (6, 0), and the loop returns
      // g = 6 xored with the mix word.
      long g = m;
      m = n;
      if (m == 0L) {
        // The int mix word is sign-extended to long, so a negative value also flips the high 32
        // bits of g.
        return g ^ (z ^ Integer.rotateLeft(w, 25) - k);
      }
      n = g % m;
    }
  }

  /**
   * Folds the first 32 longs, last element first, into one long whose low 32 bits are the final c.
   */
  public long accumulateLongs(long[] arr) {
    int a = seed;
    int c = 584510761;
    int b = Integer.bitCount(a) ^ 0x22D6_ED29;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[n - 1 - i];
      int m = (int) (v ^ (v >>> 32));
      // Runs once, with j = 0.
      for (int j = 0; j >= 0; j--) {
        if (c + c >= b) {
          c ^= ((a | m) ^ a & 0x2DD) + c * b;
        } else {
          a ^= (a | j) ^ a & 0x105;
        }
      }
      // a is reset from seed + b each step, discarding any change made in the loop above.
      a = seed + b;
      // c ^ c is zero, so d = c - (b - m).
      int d = c + ((c ^ c) - (b - m));
      int e = d ^ (Integer.reverse(d) ^ b);
      c = e - (seed ^ e);
    }
    long hi = (long) (Integer.rotateLeft(c, 8) - b ^ a) << 32;
    long lo = c & 0xFFFF_FFFFL;
    return hi ^ lo;
  }

  /**
   * Mixes one int under seed through a two-pass and a three-pass loop, then folds t, e and f.
   */
  public int mixIntSimple(int v) {
    int a = seed ^ v;
    int b = Integer.reverse(a) ^ 0x22D6_ED41;
    int t = 584510785 - ((584510785 + a) * 81 - (584510785 - seed));
    int i = 2;
    do {
      t -= b + b;
      // a += a * a gives a * (a + 1), with wrapping.
      a += a * a;
    } while (--i > 0);
    int d = a ^ (Integer.reverse(t) ^ b);
    int e = b ^ seed * d;
    int f = d + (Integer.lowestOneBit(v) ^ t) - ((e >> (e & 31)) + (Integer.bitCount(e) ^ e));
    for (int k = 3; k > 0; k--) {
      e += (e + t) * 105 ^ Integer.rotateLeft(t, f & 31);
      f ^= (Integer.lowestOneBit(f) ^ e) + (seed + t) * 153;
    }
    return Integer.rotateLeft(t, 7) - e ^ f;
  }

  /**
   * Combines two ints with seed; a value picked from s chooses one update of s or c before the
   * fold.
   */
  public int mixPair(int a, int b) {
    int s = b ^ a ^ seed;
    int c = Integer.reverseBytes(s) ^ 0x22D6_ECC0;
    // Parsed as (s << (s & 31)) & 3.
    int k = s << (s & 31) & 3;
    switch (k) {
      case 0: s -= a; break;
      case 1: c += c * c; break;
      case 2: c += (c << (a & 31)) + (c << (seed & 31)); break;
      default: c = Integer.rotateRight(c, seed & 31); break;
    }
    int e = (584510656 << (a & 31)) - (Integer.reverseBytes(584510656) ^ s);
    int x = c - (e - c);
    // Parsed as (rotateLeft(e, 14) + x) ^ (s + (x ^ e)).
    return Integer.rotateLeft(e, 14) + x ^ s + (x ^ e);
  }

  /**
   * Frequency map like countKeys, where each token's hashCode h enters t and a; keys are the
   * trimmed token plus a hex suffix of 0 to 1f.
   */
  public Map<String, Integer> countKeysHashed(String[] arr) {
    int a = seed;
    int c = 584510126;
    int b = Integer.reverse(a) ^ 0x22D6_EAAE;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int h = (s == null) ? 0 : s.hashCode();
      // a - a is zero, so a is unchanged.
      a ^= a - a;
      // Three rounds updating b from a and b, then c from b.
      for (int j = 0; j < 3; j++) {
        b += seed + a + b * a;
        c += Integer.rotateRight(b, a & 31);
      }
      int t = b - h + Integer.rotateLeft(c, c & 31);
      b = t + (c + c ^ (Integer.reverse(c) ^ t));
      for (int j = 2; j > 0; j--) {
        if ((Integer.lowestOneBit(seed) ^ c) <= b) {
          a = Integer.rotateRight(c, b & 31) - (Integer.lowestOneBit(h) ^ b);
        } else {
          // c ^ c is zero, so c is unchanged.
          c += c ^ c;
        }
      }
      String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(c, 10) - b ^ a) & 31);
      Integer pc = m.get(key);
      m.put(key, (pc == null) ? 1 : pc + 1);
    }
    return m;
  }

  /**
   * Walks up to 16 rows, skipping null rows, and up to 16 columns per row from right to left; the
   * low 32 bits of the result come from the constant.
   */
  public long foldMatrix(int[][] mat) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x22D6_EB84;
    int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = mat[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        // For a 20-element row only the first 16 columns are read, at indices 15 down to 0.
        int v = mat[i][cols - 1 - j];
        int t = b ^ (Integer.reverseBytes(seed) ^ 0x22D6EB84);
        // The xors cancel down to t ^ (reverseBytes(seed) ^ 0x22D6EB84), which equals the previous
        // b.
        a = a ^ (t ^ a) ^ (Integer.reverseBytes(seed) ^ 0x22D6EB84);
        b = t - (a + seed + seed * t);
        for (int k = 2; k > 0; k--) {
          b ^= (b | a) ^ b & 0x2AA;
          // a -= a - 584510340 sets a to 584510340.
          a -= a - 584510340;
        }
      }
    }
    // & binds tighter than ^, so the low word is the constant masked to 32 bits and only the high
    // word depends on a and b.
    return ((long) (Integer.rotateLeft(584510340, 29) + b ^ a) << 32) ^ 584510340 & 0xFFFF_FFFFL;
  }

  /**
   * Mixes two ints with seed; f * p & 3 picks one of four updates to f or g, then a shift test
   * picks how i is derived.
   */
  public int mixPairAlt(int p, int q) {
    int a = q ^ p ^ seed;
    int b = Integer.reverse(a) ^ 0x22D6_EDED;
    int d = a & 0x3D2 ^ (a | seed);
    int dShift = d & 31;
    int e = b + ((584510957 >> dShift) - (b ^ p));
    int f = 0x22D6_EDED ^ (seed ^ e ^ d - p);
    int pShift = p & 31;
    int g = e + ((f << pShift) + Integer.rotateLeft(e, e & 31));
    switch (f * p & 3) {
      case 0: f -= (seed | d) ^ d & 0x169; break;
      case 1: f += (g | d) ^ g & 0x2C3; break;
      case 2: g ^= (g ^ f) + Integer.rotateLeft(f, seed & 31); break;
      default:
        f = Integer.lowestOneBit(d) ^ d;
        f -= (seed | g) ^ g & 0x145;
        break;
    }
    int i;
    if (g >> dShift > g) {
      i = f - ((Integer.reverseBytes(seed) ^ d) + Integer.rotateRight(d, pShift));
      g -= (p + i) * 873;
    } else {
      i = f - d * g;
    }
    int h = ((d | g) ^ d & 0x38) + Integer.rotateRight(g, pShift) ^ g;
    // Parsed as d ^ (rotateLeft(i, 5) - h).
    return d ^ Integer.rotateLeft(i, 5) - h;
  }

  /**
   * Forward chunk splitter over the first 64 chars; a chunk closes when the low three bits of a
   * state mix are zero, and the chunks joined give the truncated input.
   */
  public List<String> splitByBits(String s) {
    int b = Integer.reverseBytes(seed) ^ 0x22D6_EC6A;
    int a = 584510570;
    String text = (s == null) ? "" : s;
    int c = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < c; i++) {
      char ch = text.charAt(i);
      int d = b + ch;
      int e = (a ^ d) - (seed ^ d);
      int f;
      // (e ^ e) == e holds only when e is zero.
      if ((e ^ e) == e) {
        e = e - a ^ a * a;
        f = Integer.reverse(a) ^ e;
      } else {
        f = (a + ch) * 917 ^ d * a;
      }
      int g = d - f;
      int shift = e & 31;
      a -= g >>> shift;
      b = e + (e << shift);
      sb = sb.append(ch);
      // Parsed as (g ^ (rotateLeft(a, 26) - b)) & 7.
      if (((g ^ Integer.rotateLeft(a, 26) - b) & 7) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Chunk splitter reading the first 64 chars from the end; a chunk closes when bit 2 of a state
   * mix is clear, and the chunks joined give the truncated input reversed.
   */
  public List<String> splitByRun(String s) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x22D6_ECED;
    int c = 584510701;
    String text = (s == null) ? "" : s;
    int t = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < t; i++) {
      char ch = text.charAt(t - 1 - i);
      int d = b + (Integer.reverse(ch) ^ c ^ a >>> (seed & 31)) - (Integer.bitCount(ch) ^ c);
      // Three passes, each updating c from d, seed and a.
      for (int j = 3; j > 0; j--) {
        if ((d + c) * 141 == 14) {
          c += (d ^ c) + ((seed | a) ^ a & 0x1D2);
        } else {
          // Parsed as (c + seed) ^ (d >>> (a & 31)).
          c = c + seed ^ d >>> (a & 31);
        }
      }
      b = d + Integer.rotateRight(c, c & 31);
      a = (c + c) * 645;
      c = b * ch;
      sb = sb.append(ch);
      if (((Integer.rotateLeft(c, 24) + b ^ a) & 4) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Chunk splitter reading from the end; a chunk closes when bit 0 of a state mix is clear.
   */
  public List<String> splitByMask(String s) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x22D6_ED08;
    int x = 584510728;
    String text = (s == null) ? "" : s;
    int c = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < c; i++) {
      char ch = text.charAt(c - 1 - i);
      int d = (x >>> (a & 31)) - (x - seed);
      int q = d + ((Integer.reverse(seed) ^ d) + Integer.rotateLeft(d, b & 31));
      for (int j = 0; j < 3; j++) {
        if (Integer.rotateLeft(x, q & 31) >= q) {
          b += b + x ^ b >>> (b & 31);
        } else {
          b = b & 0x1DD ^ (b | q) ^ ((x | j) ^ x & 0x2E0);
        }
      }
      // Runs once, with k = 1.
      for (int k = 1; k > 0; k--) {
        x ^= (b | q) ^ b & 0x133;
        // q - q is zero, so q grows by (seed | x) ^ (x & 0x206).
        q += q - q + ((seed | x) ^ x & 0x206);
      }
      x ^= q * x + (b << (x & 31));
      a = q + ((x | q) ^ x & 0x2A);
      // a ^ a is zero, so b is unchanged.
      b -= a ^ a;
      sb = sb.append(ch);
      if (((Integer.rotateLeft(x, 8) - b ^ a) & 1) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Generates up to 64 packed longs keyed by seed ^ n0; total clamps n0 to 0 to 64, so -5 gives an
   * empty list and 100 gives 64 entries.
   */
  public List<Long> longListSeeded(int n0) {
    int a = seed ^ n0;
    int c = 584510690;
    int b = Integer.bitCount(a) ^ 0x22D6_ECE2;
    List<Long> out = new ArrayList<>();
    int total = Math.min(64, Math.max(0, n0));
    for (int i = 0; i < total; i++) {
      // k counts down from total - 1 to 0 and sets the shift of b.
      int k = total - 1 - i;
      int j = 4;
      do {
        if ((b ^ c) == j) {
          c += seed + c;
        } else {
          b ^= a + j - Integer.rotateRight(b, seed & 31);
        }
      } while (--j > 0);
      int r = a ^ b >>> (k & 31);
      int u = b - ((seed + c) * 279 + (r + r) * 5) ^ (r ^ c);
      a = r + (c - k);
      int w = u + c;
      b = w * 599 + w * 941;
      // The high word mixes c, b and a; the low word is c masked to 32 bits.
      out.add(Long.valueOf((long) (Integer.rotateLeft(c, 1) + b ^ a) << 32 ^ c & 0xFFFF_FFFFL));
    }
    return out;
  }

  /**
   * Mixes each of the first 32 values, with a, b and c carrying state, then selection-sorts the
   * mixed outputs in the chosen direction.
   */
  public int[] sortIntsAlt(int[] arr, boolean descending) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x22D6_ECD5;
    int c = 584510677;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      b ^= (c + c) * 593;
      int t = a - (a - v ^ (Integer.lowestOneBit(seed) ^ a));
      a = t + (seed + b ^ Integer.rotateRight(b, t & 31));
      int u = c + (c - seed);
      // Xoring the same value an even number of times cancels, so a is unchanged.
      for (int j = 0; j < 4; j++) a ^= seed ^ u;
      for (int j = 0; j < 4; j++) {
        u -= Integer.reverse(a) ^ u ^ (u + u) * 731;
        a -= a ^ b ^ a << (u & 31);
      }
      c = (u ^ b) + (b + a) * 291;
      out[i] = Integer.rotateLeft(c, 23) - b ^ a;
    }
    // selection sort: descending picks the largest remaining value first
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
      }
      if (best != i) { int t = out[i]; out[i] = out[best]; out[best] = t; }
    }
    return out;
  }

  /**
   * Forward chunk splitter over the first 64 chars that returns an array; a chunk closes when the
   * low three bits of a state mix are zero.
   */
  public String[] splitTokens(String s) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x22D6_EBBD;
    int c = 584510397;
    String text = (s == null) ? "" : s;
    int n = Math.min(text.length(), 64);
    List<String> tok = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      int t = c - (b << (seed & 31)) + Integer.rotateLeft(b, seed & 31);
      b = b - (Integer.rotateRight(a, b & 31) ^ b * a)
          + ((a | ch) ^ a & 0x26D ^ (Integer.highestOneBit(a) ^ t));
      int j = 2;
      do {
        // With j at 2 or 1, t - j >= t holds only when the subtraction wraps, that is when t is
        // within j of Integer.MIN_VALUE.
        if (t - j >= t) {
          t ^= (b | b) ^ b & 0x153;
        } else {
          a -= Integer.rotateLeft(a, seed & 31);
        }
      } while (--j > 0);
      c = t ^ (Integer.reverse(t) ^ a) - Integer.rotateLeft(t, a & 31);
      sb = sb.append(ch);
      if (((Integer.rotateLeft(c, 31) - b ^ a) & 7) == 0) { tok.add(sb.toString()); sb = new StringBuilder(); }
    }
    if (sb.length() > 0) tok.add(sb.toString());
    // Null or empty input yields a zero-length array.
    return tok.toArray(new String[tok.size()]);
  }

  /**
   * Up to 64 packed longs keyed by seed ^ n0, with the same clamping as longListSeeded; the low
   * word of each is c.
   */
  public List<Long> longListA(int n0) {
    int a = seed ^ n0;
    int b = Integer.reverseBytes(a) ^ 0x22D6_ECEC;
    int c = 584510700;
    List<Long> out = new ArrayList<>();
    int total = Math.min(64, Math.max(0, n0));
    for (int i = 0; i < total; i++) {
      int j = 4;
      // Four passes, each rebuilding c from its own shifted value, seed and a.
      do {
        int t = c + (c >> (c & 31));
        c = t - (t + seed + (t + a) * 451);
      } while (--j > 0);
      a -= b + b;
      int u = b ^ ((b | c) ^ b & 0x212 ^ c << (seed & 31));
      b = u + ((u >> (u & 31)) + (a + a) * 269);
      out.add(Long.valueOf((long) (Integer.rotateLeft(c, 18) + b ^ a) << 32 ^ c & 0xFFFF_FFFFL));
    }
    return out;
  }

  /**
   * Up to 64 packed longs keyed by seed ^ n0, with n0 clamped to 0 to 64; the low word of each is
   * the constant.
   */
  public List<Long> longListB(int n0) {
    int b = Integer.reverse(seed ^ n0) ^ 0x22D6_ECFD;
    List<Long> out = new ArrayList<>();
    int total = Math.min(64, Math.max(0, n0));
    for (int i = 0; i < total; i++) {
      int c = ((seed | b) ^ b & 0x30C) - (b >>> (b & 31));
      for (int j = 0; j < 2; j++) {
        int add;
        int sub;
        // The test uses only seed and constants, so every iteration takes the same arm.
        if (((0x22D6_ECFD | seed) ^ 0x4D) != 21) {
          add = b >> (seed & 31);
          sub = 584510717 >> (c & 31);
        } else {
          add = c ^ j;
          sub = Integer.reverse(j) ^ 0x22D6_ECFD;
        }
        c += add - sub;
      }
      b += Integer.rotateLeft(c, seed & 31) + (Integer.reverseBytes(seed) ^ c);
      // Four passes, each xoring a multiple of b into c or rebuilding b from c.
      for (int j = 4; j > 0; j--) {
        if (b >> (b & 31) >= c) {
          c ^= 584510717 * b;
        } else {
          b = c - b ^ (b ^ c);
        }
      }
      out.add(Long.valueOf((long) (c ^ (Integer.rotateLeft(b, 29) ^ (seed + c) * 759)
                   ^ Integer.rotateLeft(584510717, 1) + b) << 32
              ^ 584510717 & 0xFFFF_FFFFL));
    }
    return out;
  }

  /**
   * Runs Euclid's algorithm on |a| and |b|, each raised by 1 to 256 from mixed state, and xors the
   * gcd with a mix word built from u, z and v.
   */
  public long mixLongPair(int a, int b) {
    int x = a ^ b ^ seed;
    int z = 584510326;
    int y = Integer.bitCount(x) ^ 0x22D6_EB76;
    // Runs once, with i = 0.
    for (int i = 0; i >= 0; i--) {
      if (z >>> (y & 31) < y) {
        z ^= Integer.rotateLeft(y, x & 31);
      } else {
        x = x * z - (Integer.highestOneBit(i) ^ z);
      }
    }
    // Two rounds of z -= (z >> (seed & 31)) - z * z.
    for (int i = 0; i < 2; i++) z -= (z >> (seed & 31)) - z * z;
    int t = (x - ((seed + x) * 545 + (x - x))) * z - (y >>> (a & 31));
    int u = t + (Integer.reverseBytes(t) ^ z);
    int v = u ^ a;
    // Widening before abs handles Integer.MIN_VALUE, and the + 1 keeps both magnitudes at least 1,
    // so the first modulus is never by zero.
    long m = Math.abs((long) a) + (u & 0xFF) + 1L;
    long n = Math.abs((long) b) + (z & 0xFF) + 1L;
    // Euclid's algorithm on the two derived magnitudes
    while (true) {
      long g = m;
      m = n;
      if (m == 0L) {
        return g ^ (u ^ Integer.rotateLeft(z, 10) ^ v);
      }
      n = g % m;
    }
  }

  /**
   * Up to 64 packed longs keyed by seed ^ n0, with k counting down from total - 1; the low word of
   * each is c.
   */
  public List<Long> longListC(int n0) {
    int a = seed ^ n0;
    Integer.reverse(a);
    List<Long> out = new ArrayList<>();
    int total = Math.min(64, Math.max(0, n0));
    int c = 584510572;
    for (int i = 0; i < total; i++) {
      int k = total - 1 - i;
      int b = a + a;
      int d;
      // highestOneBit(0) is 0, so on the final iteration the left side is just a.
      if ((Integer.highestOneBit(k) ^ a) >= b) {
        d = (b << (b & 31)) - Integer.rotateRight(b, c & 31);
        b ^= (b + k) * 605 ^ ((d | c) ^ d & 0x266);
      } else {
        d = a ^ (b * 461 ^ (b ^ k));
      }
      int e = b ^ c * d + (c >>> (seed & 31));
      int f = d - (d * d - (d + d));
      Integer.highestOneBit(e);
      a = f - (Integer.reverse(f) ^ e);
      c = (k ^ a) + (e << (seed & 31));
      out.add(Long.valueOf((long) (a ^ Integer.rotateLeft(c, 30) - e) << 32 ^ c & 0xFFFF_FFFFL));
    }
    return out;
  }

  /**
   * One byte per input byte over the first 32, keyed by k0 ^ seed, with a, b and c carrying state.
   */
  public byte[] mixBytesAlt(byte[] bytes, int k0) {
    int a = k0 ^ seed;
    int b = Integer.reverse(a) ^ 0x22D6_ED48;
    int c = 584510792;
    int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = bytes[i];
      int t = a + seed ^ (b + c) * 303;
      // t - t is zero, so u = c + (t >>> (b & 31)).
      int u = c + ((t >>> (b & 31)) - (t - t));
      Integer.highestOneBit(seed);
      // Four rounds folding t and u into b.
      for (int j = 0; j < 4; j++) {
        b ^= (t >> (u & 31)) + (u + t);
      }
      int w = u + v;
      if (w * 383 == v) {
        u ^= b ^ u;
        b -= b - seed;
      } else {
        t = w * 561;
      }
      // u ^ (u ^ b) equals b.
      c = u ^ (u ^ b);
      a = t - (t + c) * 577;
      out[i] = (byte) (Integer.rotateLeft(c, 2) - b ^ a);
    }
    return out;
  }

  /**
   * Hashes the first 64 chars under k0 ^ seed; each char both picks the arm and sets a shift.
   */
  public int hashWithInt(String s, int k0) {
    int a = k0 ^ seed;
    int b = Integer.bitCount(a) ^ 0x22D6_EB25;
    int c = 584510245;
    String text = (s == null) ? "" : s;
    int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      c -= Integer.rotateLeft(b, seed & 31) + (a ^ c);
      int d;
      // The left side is a with the bits of 0x28E cleared, compared with the char's code.
      if (((a | a) ^ a & 0x28E) >= ch) {
        a ^= b;
        d = a >>> (ch & 31);
      } else {
        d = ((seed | b) ^ b & 0x2A9) + (c + b);
      }
      a = a + d + (Integer.bitCount(seed) ^ b) ^ (seed ^ b);
    }
    return Integer.rotateLeft(c, 1) - b ^ a;
  }

  /**
   * Emits one char per input char over the first 64, read from the end, each in the ASCII range
   * from space to underscore.
   */
  public String scrambleString(String s) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x22D6_EBCE;
    int c = 584510414;
    String text = (s == null) ? "" : s;
    int n = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(n - 1 - i);
      int t = c ^ Integer.rotateRight(b, a & 31) + (c ^ c);
      int u = a ^ (a ^ seed ^ (b + a) * 527);
      int w = b + ((seed + b) * 353 - (t ^ b));
      int shift = ch & 31;
      if (Integer.rotateLeft(w, shift) >= ch) {
        b = u >> shift;
      } else {
        b = w + ((w ^ u) + (Integer.reverse(u) ^ w));
      }
      c = t ^ (u >>> (seed & 31) ^ Integer.rotateRight(u, u & 31));
      // u - u is zero, so a restarts at zero for each char.
      a = u - u;
      for (int j = 0; j < 4; j++) {
        // For j = 0 this always holds; for j of 1 to 3 it holds only when c - j wraps below
        // Integer.MIN_VALUE.
        if (c - j >= c) {
          c = (c >>> (a & 31)) + (c + b);
        } else {
          a -= (c + j) * 903;
        }
      }
      // The & 63 then + 32 gives codes 32 to 95.
      sb.append((char) (((Integer.rotateLeft(c, 14) - b ^ a) & 63) + 32));
    }
    return sb.toString();
  }

  /**
   * Combines two ints with seed; a rarely met equality picks between updating t and x or replacing
   * c, then three passes settle z.
   */
  public int combineInts(int p, int q) {
    int x = q ^ p ^ seed;
    int c = 584511035;
    int b = Integer.reverseBytes(x) ^ 0x22D6_EE3B;
    int t = b ^ (x + b) * 139;
    if ((t + seed) * 193 == x) {
      t += (584511035 + seed) * 341 + (584511035 - seed);
      x = 584511035 * t - (x >> (p & 31));
    } else {
      c = 0x22D6_EE3B ^ Integer.rotateLeft(584511035, x & 31) - (x - p);
    }
    int shift = c & 31;
    int u = t - (Integer.rotateLeft(x, shift) + (t >>> (p & 31)));
    int w = p * x ^ u + c ^ x;
    int z = u << (seed & 31);
    // Three passes: z rotates while z - w > 2, otherwise it is reset to c + j.
    for (int j = 0; j < 3; j++) {
      if (z - w > 2) {
        z = Integer.rotateRight(z, shift);
      } else {
        z = c + j;
      }
    }
    // Parsed as w ^ (rotateLeft(c, 20) - z).
    return w ^ Integer.rotateLeft(c, 20) - z;
  }

  /**
   * Maps the first 32 ints to mixed ints, with a, b and c carrying state.
   */
  public int[] transformInts(int[] values) {
    int a = seed;
    int c = 584510484;
    int b = Integer.reverse(a) ^ 0x22D6_EC14;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = b + ((seed ^ b) - (Integer.reverseBytes(b) ^ c));
      c += (a | c) ^ a & 0x209;
      int w = c + v;
      a -= w ^ w * 361;
      for (int k = 3; k > 0; k--) {
        a ^= Integer.rotateLeft(t, v & 31);
        // c ^ c is zero, so each pass does c ^= 2 * c.
        c ^= c + c + (c ^ c);
      }
      // a * a wraps on overflow, so the test uses the 32-bit product.
      if (a * a >= 8) {
        b = t + (Integer.bitCount(v) ^ a ^ a >> (c & 31));
      } else {
        b = t - (a - 1);
      }
      out[i] = Integer.rotateLeft(c, 29) ^ a ^ b;
    }
    return out;
  }

  /**
   * Builds a new HashMixer6 on each call, mixes its mixInt result with seed, and runs four passes
   * that double or scale c before the fold.
   */
  public int chainMix(int input) {
    int mixed = new HashMixer6().mixInt(input);
    int c = 584510346;
    int b = Integer.reverseBytes(seed ^ mixed) ^ 0x22D6_EB8A;
    int d = b & 0x2B4 ^ (b | seed);
    int e = Integer.rotateLeft(584510346, seed & 31) ^ Integer.rotateRight(d, mixed & 31);
    for (int j = 0; j < 4; j++) {
      if ((e ^ d) < e) {
        c += c;
      } else {
        c += (seed + c) * 107;
      }
    }
    return Integer.rotateLeft(c - (mixed * d + Integer.rotateLeft(d, e & 31)), 1) + e ^ d;
  }

  /**
   * Forward chunk splitter over the first 64 chars; a chunk closes when bit 2 of a state mix is
   * clear.
   */
  public List<String> splitByShift(String s) {
    int a = seed;
    Integer.bitCount(a);
    String text = (s == null) ? "" : s;
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    int c = 584510217;
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      int t = c + a;
      int u = c - (c * c ^ Integer.rotateLeft(a, t & 31));
      // Both passes set t to u + u, so the result is the same as one pass.
      for (int j = 0; j < 2; j++) {
        t = u + u;
      }
      int w = u - (a ^ u) ^ (Integer.rotateLeft(t, a & 31) ^ (a + ch) * 261);
      c = w - (((seed | w) ^ w & 0x1F9) - (Integer.bitCount(w) ^ t));
      sb = sb.append(ch);
      if (((Integer.rotateLeft(c, 22) - t ^ a) & 4) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Mixes one int under seed through three passes on c, then folds t, u and w with a final rotate.
   */
  public int rotateMix(int v) {
    int a = seed ^ v;
    int c = 584510206;
    int b = Integer.reverseBytes(a) ^ 0x22D6_EAFE;
    for (int j = 0; j < 3; j++) {
      c ^= (b >> (b & 31)) + (a >>> (seed & 31));
    }
    Integer.reverseBytes(b + (a << (v & 31)));
    int t = a + c;
    int u = t * 903;
    // u ^ u is zero, so w = c ^ -(t * 347).
    int w = c ^ (u ^ u) - t * 347;
    return Integer.rotateLeft(w ^ (a >> (u & 31)) + (u + w), 26) + u ^ a;
  }

  /**
   * Maps the first 32 ints to mixed ints; b and c start as in transformInts, but the per-element
   * recurrence differs.
   */
  public int[] encodeInts(int[] values) {
    int a = seed;
    int c = 584510484;
    int b = Integer.reverse(a) ^ 0x22D6_EC14;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // (a | a) ^ (a & 0x1D4) is a with the bits of 0x1D4 cleared.
      int t = Integer.rotateRight(a, v & 31) ^ ((a | a) ^ a & 0x1D4);
      c ^= t - b;
      a = t ^ b * t + (c - t);
      b += (b | c) ^ b & 0x1E9;
      if (((v | c) ^ c & 0x7E) <= b) {
        b += seed * a - (Integer.reverse(a) ^ b);
        a = Integer.lowestOneBit(a) ^ b;
      } else {
        c ^= (a + c) * 339 ^ Integer.rotateRight(b, b & 31);
      }
      out[i] = Integer.rotateLeft(c, 4) + b ^ a;
    }
    return out;
  }

  /**
   * Walks up to 16 non-null rows and 16 columns, right to left within a row, letting each cell
   * feed c; the result's low 32 bits are the final c.
   */
  public long reduceMatrix(int[][] mat) {
    int a = seed;
    int c = 584510205;
    int b = Integer.reverse(a) ^ 0x22D6_EAFD;
    int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = mat[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = mat[i][cols - 1 - j];
        int t = a - (b >>> (c & 31)) - (b >>> (b & 31));
        b ^= c * c;
        a = t - ((b | c) ^ b & 0x1E1);
        int u = c - (b + a);
        // The left shift of a by its own low bits decides whether the cell enters c through the
        // multiply or through a rotation.
        if (a << (a & 31) > 25) {
          c = u - ((v + u) * 943 - Integer.rotateLeft(u, seed & 31));
          a += a << (b & 31);
        } else {
          c = u ^ (Integer.rotateRight(u, v & 31) ^ a * a);
        }
      }
    }
    long hi = (long) (Integer.rotateLeft(c, 30) - b ^ a) << 32;
    long lo = c & 0xFFFF_FFFFL;
    return hi ^ lo;
  }
}
