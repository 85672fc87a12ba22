/*
 * Provides deterministic, non-cryptographic scrambling of strings, int, long, double and byte
 * arrays, and string maps, turning each input into split pieces, counters, sorted or grouped mixed
 * values, running totals, rekeyed maps or single hashes. Most methods follow one pattern: they
 * seed local working ints from the seed field and fixed constants, walk at most 64 characters or
 * 32 array elements (16 by 16 for a matrix, every entry for a map), update that state once per
 * item, and read each result from a rotate, add and XOR of the state. No method writes a field, so
 * a result depends only on the arguments and the current seed, and calls can come in any order.
 */
package app.hash10;

import app.hash17.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer mixing utility. Not cryptographic.
 */
public final class IntMixer {
  /**
   * Public and writable, and read again inside many loops, so changing it changes every later
   * result; a change made by another thread during a call can mix old and new values within one
   * result.
   */
  public int seed = 866226;
  public final long baseKey;

  /**
   * This is the only constructor, so every new instance starts with the same seed and baseKey, and
   * two fresh instances return identical results for identical inputs.
   */
  public IntMixer() {
    baseKey = 840256586L;
  }

  /**
   * Cuts the first 64 characters into consecutive pieces. Each character goes into the current
   * piece, and the piece is closed whenever the low three bits of the check value are all zero.
   * Joining the returned pieces in order gives back the 64-character prefix. Null and empty input
   * both return an empty list.
   */
  public List<String> splitByHash(String value) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x32154def;
    int c = 840257007;

    String s = value == null ? "" : value;
    // Characters past index 63 never reach the loop, so a 100-character input yields pieces that
    // cover only characters 0 to 63.
    int limit = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder current = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      int ch = s.charAt(i);
      // Subtraction binds tighter than XOR, so c is XORed with the whole difference and not with
      // the rotated value alone.
      int mix = c ^ Integer.rotateRight(b, seed & 0x1f) - (Integer.reverseBytes(ch) ^ c);

      // Runs twice (t = 1, then 0); flow is recomputed from the a left by the first pass, so the
      // second pass builds on the first.
      for (int t = 1; t >= 0; t--) {
        int flow = (a + b) * 937;
        a = (Integer.reverse(mix) ^ flow) - (flow - t);
      }

      int step;
      // The product seed * b wraps on int overflow, so the branch taken can flip sign-wise for
      // large values rather than following ordinary multiplication.
      if (seed * b > a) {
        b -= (b | mix) ^ b & 0x1fb;
        step = b - ch + (a >>> (ch & 0x1f));
      } else {
        step = b << (mix & 0x1f);
      }
      a ^= step;
      c = mix ^ a - mix - (mix >> (a & 0x1f)) ^ a;

      // The cast back to char loses nothing, because ch came from charAt.
      current.append((char) ch);

      // Parses as ((rotateLeft(c, 1) - b) ^ a) & 7, so the piece closes only when bits 0 to 2 of
      // that value are clear.
      if (((Integer.rotateLeft(c, 1) - b ^ a) & 7) == 0) {
        out.add(current.toString());
        current = new StringBuilder();
      }
    }
    // Flushes the tail, so no character is dropped; the check above resets the builder only after
    // appending, which means a returned piece is never empty.
    if (current.length() > 0) {
      out.add(current.toString());
    }
    return out;
  }

  /**
   * Returns one scaled copy of each of the first 32 values; null returns an empty array, and the
   * input array is not modified.
   */
  public double[] scaleByHash(double[] values) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x32154f80;
    int c = 840257408;

    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      double v = values[i];
      // The cast keeps only the low 32 bits of the IEEE bit pattern. For 1.0 (pattern
      // 0x3FF0000000000000) the low half is zero, so bits is 0 and the high half, which carries
      // the sign and exponent, has no effect here.
      int bits = (int) Double.doubleToLongBits(v);

      c -= Integer.rotateRight(a, c & 0x1f) ^ b >> (bits & 0x1f);

      // The body runs exactly once, for t = 1.
      for (int t = 1; t > 0; t--) {
        a = (c | b) ^ c & 0x3b6;
        b -= c - b + (c ^ b);
      }

      int shifted = b + (b << (b & 0x1f));
      if (c >>> (shifted & 0x1f) > 23) {
        a ^= (Integer.lowestOneBit(a) ^ shifted) - (c - seed);
        b = shifted + (Integer.highestOneBit(shifted) ^ a);
      } else {
        b = shifted - (c ^ bits);
      }

      int mix = a + (bits + c) * 109;
      a = mix + (seed * mix + (mix >> (mix & 0x1f)));

      // The multiplier is k + 1 with k in 0..127, so 1 to 128, and the divisor |b| + 1 is at least
      // 1, so the result keeps the sign of v, 0.0 stays 0.0 and NaN stays NaN. Taking abs of the
      // double avoids int overflow: b = Integer.MIN_VALUE gives 2147483648.0 and not a negative
      // value.
      out[i] = v * (((Integer.rotateLeft(c, 30) + b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  /**
   * Works like splitByHash but reads the 64-character prefix from its last character backwards, so
   * the pieces spell that prefix reversed: for "abc", joining the pieces gives "cba". The result
   * is returned as an array.
   */
  public String[] splitReversed(String value) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x32154d33;
    int c = 840256819;

    String s = value == null ? "" : value;
    int limit = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder current = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      int ch = s.charAt(limit - 1 - i);

      int mix = b + (c * a - (a + b) * 639);
      c = (a | mix) ^ a & 0x47;

      for (int t = 0; t < 3; t++) {
        c ^= ((a | a) ^ a & 0x3cc) - Integer.rotateRight(c, c & 0x1f);
        mix ^= a ^ a;
      }
      int step = mix - (a + mix) * 955;
      a -= c * c - (step + c);
      b = step + ((Integer.highestOneBit(seed) ^ c) - (a << (a & 0x1f)));

      current.append((char) ch);

      // Mask 5 tests bits 0 and 2 only, so a piece closes when both are clear, whatever bit 1
      // holds.
      if (((Integer.rotateLeft(c, 6) - b ^ a) & 5) == 0) {
        out.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) {
      out.add(current.toString());
    }
    return out.toArray(new String[0]);
  }

  /**
   * Outputs are mixed values derived from the inputs, not the inputs themselves; only their order
   * is sorted. The output length is the input length capped at 32, and null gives an empty array.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x32154ffb;
    int c = 840257531;

    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];
      int shift = a & 0x1f;
      int mix = c ^ a >>> shift;
      b -= (v | mix) ^ mix & 0x161;
      int sum = b + mix;

      // sum & 3 is always 0 to 3, so the default arm handles both 2 and 3.
      switch (sum & 3) {
        case 0 -> b ^= Integer.rotateLeft(a, shift);
        case 1 -> a -= (a | a) ^ a & 0x1e7 ^ (Integer.reverseBytes(mix) ^ b);
        default -> a = sum + (mix - a);
      }

      c = mix ^ seed + b;
      for (int t = 0; t < 3; t++) {
        b -= (a | b) ^ a & 0x3c5;
      }
      // Parses as (rotateLeft(c, 24) + b) ^ a.
      out[i] = Integer.rotateLeft(c, 24) + b ^ a;
    }

    // Selection sort of the mixed values.
    for (int i = 0; i < n; i++) {
      // Selection sort: each pass finds the smallest (or largest) remaining value and swaps it
      // into place, at most 32 * 31 / 2 = 496 comparisons. Swapping when best equals i is
      // harmless.
      int best = i;
      for (int j = i + 1; j < n; j++) {
        // Strict comparison keeps the first of equal values as best, so ties cause no extra swaps.
        boolean better = descending ? out[j] > out[best] : out[j] < out[best];
        if (better) best = j;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }

    return out;
  }

  /**
   * Mixes each of the first 32 values and returns them sorted with the same selection sort as
   * sortInts, ascending or descending by the flag.
   */
  public int[] sortMixed(int[] values, boolean descending) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x32154d83;
    int c = 840256899;

    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];
      a -= a;
      int shift = a & 0x1f;

      for (int t = 0; t < 3; t++) {
        c ^= Integer.rotateRight(c, c & 0x1f) - ((b | b) ^ b & 0x207);
      }
      c ^= seed ^ b;
      int mix = b + ((b | v) ^ b & 0x1ae ^ Integer.rotateRight(c, c & 0x1f));
      // The low five bits of the input pick the rotation, so inputs differing only in those bits
      // rotate mix by different amounts.
      b = mix + (Integer.rotateLeft(mix, v & 0x1f) - (c << shift));
      out[i] = Integer.rotateLeft(c, 22) ^ a ^ b;
    }

    // Selection sort of the mixed values.
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        boolean better = descending ? out[j] > out[best] : out[j] < out[best];
        if (better) best = j;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }

    return out;
  }

  /**
   * Counts inputs by a derived key: the trimmed string (empty for null) followed by a tag of 0 to
   * 31 in lowercase hex. LinkedHashMap keeps keys in the order each was first produced.
   */
  public Map<String, Integer> countEntries(String[] values) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x32154d4b;
    int c = 840256843;

    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String s = values[i];
      // Null entries hash to 0 and are counted under the empty-string prefix rather than failing.
      int h = (s == null ? 0 : s.hashCode());
      for (int t = 0; t < 4; t++) {
        int diff = b - (c >>> (c & 0x1f));
        b = diff - ((c >>> (a & 0x1f)) - (diff - c));
      }
      // Shift has lower precedence than subtraction, so the whole difference is shifted left by
      // the low five bits of h.
      int flow = c - (c + h - (c + a) * 923) << (h & 0x1f);
      b ^= flow + flow;
      c = flow + (((seed | flow) ^ flow & 0x1cb) + ((flow | b) ^ flow & 0x3b2));

      // The tag has one or two hex digits, so distinct inputs can share a key and add to one
      // count: "a1" with tag 0xf and "a" with tag 0x1f both give "a1f".
      String base = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 22) + b ^ a) & 0x1f);
      Integer prev = out.get(base);
      int nextCount = (prev == null ? 0 : prev) + 1;
      out.put(base, nextCount);
    }
    return out;
  }

  /**
   * The parameter seed shadows the field; the field is reached as this.seed, and both are combined
   * into the starting state. Characters are consumed from the last of the 64-character prefix to
   * the first, so "ab" and "ba" are processed in different orders.
   */
  public int hashString(String value, int seed) {
    int a = seed ^ this.seed;
    int b = Integer.bitCount(a) ^ 0x32154e3f;
    int c = 840257087;

    String s = value == null ? "" : value;
    int limit = Math.min(s.length(), 64);

    for (int i = 0; i < limit; i++) {
      int ch = s.charAt(limit - 1 - i);
      int x = c - (a + ch);
      int y = Integer.rotateLeft(b, b & 0x1f) + b * a;
      b = y + (this.seed + y);

      for (int t = 4; t > 0; t--) {
        // The inner loop runs four times (t = 4 down to 1) and re-tests a + x each time, since the
        // first arm changes x.
        if (a + x >= t) {
          x += a * a ^ Integer.rotateLeft(a, ch & 0x1f);
        } else {
          b -= b - x ^ (b ^ t);
        }
      }
      c = (x + this.seed) * 467 + (ch + b) * 399;
    }
    // For null or empty input the loop does not run and the result comes from the starting state
    // alone, which still depends on both seeds.
    return Integer.rotateLeft(c, 5) - b ^ a;
  }

  /**
   * Returns running totals: out[i] holds the sum, with negative sign, of the terms for elements 0
   * to i, so the last entry is the total over all processed elements.
   */
  public long[] accumulateLongs(int[] values) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x32154e1d;

    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long cumNeg = 0L;

    for (int i = 0; i < n; i++) {
      int v = values[i];

      // The low five bits of v choose how far the constant is rotated, which is how the input
      // enters the state first.
      int flow = (a + a) * 403 ^ Integer.rotateLeft(840257053, v & 0x1f);
      a = flow + (flow + flow) * 333;
      b = (b - flow ^ (0x32154e1d ^ flow)) + (a >> (seed & 0x1f));

      // The body runs exactly once.
      for (int t = 1; t > 0; t--) {
        int mix = a - (b + v ^ (b ^ seed));
        a = mix + ((mix ^ seed) + (840257053 + b) * 593);
      }

      // The & binds tighter than ^, so each term is the mixed int shifted into the high half XOR
      // the constant masked to its low 32 bits. The long subtraction wraps silently on overflow.
      cumNeg -= (long) (Integer.rotateLeft(840257053, 31) ^ a ^ b) << 32 ^ 840257053 & 0xffffffffL;
      out[i] = cumNeg;
    }
    return out;
  }

  /**
   * Returns one mixed int per input element, in input order, without sorting.
   */
  public int[] mixInts(int[] values) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x32154f17;
    int c = 840257303;

    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];
      int x = c + (a << (a & 0x1f));
      int y = a - a;
      // The shift happens before the mask, so the switch value is the low two bits of b shifted
      // left by its own low five bits.
      switch (b << (b & 0x1f) & 3) {
        case 0 -> b ^= b + y - y * v;
        case 1 -> y = (x + v) * 449 - (y + x) * 27;
        case 2 -> x += Integer.rotateRight(x, x & 0x1f) ^ x - seed;
        case 3 -> x -= b + v;
        default -> y -= y * v ^ ((b | b) ^ b & 0xb8);
      }
      c = x + (y ^ b ^ x + y);
      int z = y ^ (v + y ^ (c ^ y));

      for (int t = 3; t > 0; t--) {
        // z + z equals z only when z is 0 in two's complement, so the else branch runs only for z
        // == 0.
        if (z + z != z) {
          b = ((z | z) ^ z & 0x39e) - Integer.rotateLeft(z, z & 0x1f);
        } else {
          c -= (seed + c) * 481 ^ c + t;
        }
      }
      a = z ^ (seed + b) * 755;

      out[i] = Integer.rotateLeft(c, 14) - b ^ a;
    }
    return out;
  }

  /**
   * The length is clamped to 0..64, so a negative length returns an empty list. Because length is
   * also XORed into the starting state, sequences for different lengths differ from the first
   * element on and are not prefixes of each other.
   */
  public List<Long> longSequence(int length) {
    int a = seed ^ length;
    int b = Integer.bitCount(a) ^ 0x32154fff;
    int c = 840257535;

    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, length));

    for (int i = 0; i < n; i++) {
      int x = c + (Integer.rotateLeft(b, a & 0x1f) + (Integer.lowestOneBit(a) ^ a));
      int y = b - ((a >> (i & 0x1f)) + ((b | x) ^ b & 0x2e0));
      b = y + (y - a);
      c = x + (x + x) * 849;
      Integer.reverse(i);
      Integer.rotateLeft(a, c & 0x1f);
      for (int t = 0; t < 4; t++) {
        b += b - c ^ b + b;
      }

      // The mixed int fills the high half, and c masked with 0xffffffffL fills the low half
      // without sign-extending into it.
      out.add((long) (Integer.rotateLeft(c, 26) + b ^ a) << 32 ^ c & 0xffffffffL);
    }
    return out;
  }

  /**
   * Mixes each of the first 32 values and returns the index of the last whose mixed value equals
   * key, or -1 when none does or values is null. The key also enters the starting state, so each
   * key produces a different mixing sequence.
   */
  public int indexOfMatch(int[] values, int key) {
    int a = this.seed ^ key;
    int b = Integer.bitCount(a) ^ 0x32154e83;
    int c = 840257155;

    int n = values == null ? 0 : Math.min(values.length, 32);
    int match = -1;

    for (int i = 0; i < n; i++) {
      int v = values[i];

      for (int t = 4; t > 0; t--) {
        if (c - this.seed > 15) {
          a = (a + v) * 447 + (a + c);
        } else {
          c ^= (a ^ b) + (Integer.lowestOneBit(this.seed) ^ b);
        }
      }

      int flow = b - (c + b - b * a);
      int mix = a - (c - c);

      if (c << (this.seed & 0x1f) < c) {
        flow = flow + (c ^ flow) - (mix + mix ^ c * mix);
      } else {
        mix += mix - mix + flow * flow;
      }

      int step = mix ^ (c + mix) * 439;
      b = flow & 0x229 ^ (flow | flow);
      a = step + (v + step) * 763;

      if ((Integer.rotateLeft(c, 14) + b ^ a) == key) {
        // Later matches overwrite earlier ones, which is why the result is the last matching index
        // and not the first.
        match = i;
      }
    }
    return match;
  }

  /**
   * The seed parameter shadows the field and is combined with it; output element i is the low
   * eight bits of the final mix for element i.
   */
  public byte[] mixBytes(byte[] values, int seed) {
    int a = seed ^ this.seed;
    int b = Integer.bitCount(a) ^ 0x32154e51;
    int c = 840257105;

    int n = values == null ? 0 : Math.min(values.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte v = values[i];
      c = c - (a >> (c & 0x1f)) - (Integer.reverse(this.seed) ^ a);
      a ^= a - c;

      // The body runs exactly once.
      for (int t = 1; t > 0; t--) {
        if (a - this.seed < 27) {
          a = (b | b) ^ b & 0x377;
        } else {
          c ^= a >>> (this.seed & 0x1f);
        }
      }

      // The byte cast keeps only the low eight bits of (rotateLeft(c, 19) + b) ^ a.
      out[i] = (byte) (Integer.rotateLeft(c, 19) + b ^ a);
    }
    return out;
  }

  /**
   * Maps one int to one int in constant time; the product b * a wraps on overflow, so which branch
   * runs depends on the wrapped value.
   */
  public int mixInt(int value) {
    int a = seed ^ value;
    int b = Integer.reverse(a) ^ 0x32154cee;
    int c = 840256750;

    if (b * a >= b) {
      c = 840256750 - (840256750 + b);
      a = (seed + c) * 231;
    } else {
      b = ((b | a) ^ a & 0x307) + ((0x32154cee | a) ^ 0x46);
    }

    // Runs twice, comparing against t = 1 and then t = 0.
    for (int t = 1; t >= 0; t--) {
      if (((a | a) ^ a & 0x28d) != t) {
        c -= b ^ c;
      } else {
        c ^= (Integer.bitCount(a) ^ c) - (c - seed);
      }
    }

    int x = a - (a * value ^ (a ^ value));
    int y = b ^ (x ^ b);
    return x ^ Integer.rotateLeft(c + (b + value + (a + c) * 69), 30) + (value ^ y ^ y);
  }

  /**
   * Same splitting contract as splitReversed, returned as a list: pieces cover the 64-character
   * prefix read backwards, and a piece closes when bits 1 and 2 of the check value are both clear.
   */
  public List<String> splitByBits(String value) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x32154d9e;
    int c = 840256926;

    String s = value == null ? "" : value;
    int limit = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder current = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      int ch = s.charAt(limit - 1 - i);
      int x = (c << (a & 0x1f)) + (a ^ c);
      c = x * b ^ c;
      b = c - b - Integer.rotateRight(b, c & 0x1f);
      a = (c + c) * 373 + (x - c);
      for (int t = 1; t > 0; t--) {
        c ^= a * ch + (c ^ ch);
        b += seed + a ^ b - b;
      }

      current.append((char) ch);

      if (((Integer.rotateLeft(c, 10) + b ^ a) & 6) == 0) {
        out.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) {
      out.add(current.toString());
    }
    return out;
  }

  /**
   * Combines x, y and the seed into a long built on the greatest common divisor of two adjusted
   * magnitudes.
   */
  public long gcdMix(int x, int y) {
    int a = x ^ y ^ seed;
    int b = Integer.reverseBytes(a) ^ 0x32154d35;
    int c = 840256821 + a - ((b | a) ^ b & 0x1a7);
    int d = a - (c >>> (x & 0x1f)) - (c - b ^ ((b | b) ^ b & 0x22));
    int e = c & 0x1e9 ^ (c | d) ^ (b ^ d);

    switch (d << (seed & 0x1f) & 3) {
      case 0 -> e -= (e + d) * 107 + d * d;
      case 1 -> b -= d - d + (e + e);
      case 2 -> d += e - seed;
      case 3 -> e = (e + b) * 935;
      default -> e ^= e - b;
    }

    // Abs on long means x = Integer.MIN_VALUE gives 2147483648, not a negative number. Adding d &
    // 0xff (0..255) and 1 keeps p at least 1; for x = -6 and d & 0xff = 3, p is 10.
    long p = Math.abs((long) x) + (d & 0xff) + 1L;
    long q = Math.abs((long) y) + (e & 0xff) + 1L;
    // Euclid's algorithm on the two adjusted magnitudes.
    while (true) {
      // Each pass shifts (p, q) to (q, p % q). Trace p = 10, q = 4: p becomes 4, q 2; then p 2, q
      // 0; then p becomes 0 and prev holds 2, the gcd. The loop always ends because the remainder
      // strictly shrinks.
      long prev = p;
      p = q;
      if (p == 0L) {
        // The int expression is sign-extended to long before the XOR, so a negative value sets all
        // 32 high bits of the result.
        return prev ^ (d ^ Integer.rotateLeft(e, 22) - b);
      }
      q = prev % p;
    }
  }

  /**
   * Another string hash with a shadowed seed parameter; it reads the 64-character prefix from last
   * character to first and returns rotateLeft(c, 13) - b, XOR a.
   */
  public int hashWithSeed(String value, int seed) {
    int a = seed ^ this.seed;
    int b = Integer.bitCount(a) ^ 0x32154eee;
    int c = 840257262;

    String s = value == null ? "" : value;
    int limit = Math.min(s.length(), 64);

    for (int i = 0; i < limit; i++) {
      int ch = s.charAt(limit - 1 - i);
      int shift = ch & 0x1f;
      int x = Integer.rotateLeft(a, shift) + (a >> shift);
      int flow = Integer.rotateLeft(x, b & 0x1f) - ((b | ch) ^ b & 0x342) ^ b;
      // Runs twice; t shifts c by 0 and then 1 before the comparison.
      for (int t = 0; t < 2; t++) {
        if (c >> (t & 0x1f) > c) {
          flow ^= flow + c;
        } else {
          flow -= Integer.rotateLeft(c, x & 0x1f) ^ c - t;
        }
      }
      if ((flow + flow) * 137 == c) {
        flow ^= x - ch + ((c | flow) ^ c & 0x2da);
        c += ch + x;
      } else {
        c = ch * flow + c * flow;
      }
      int y = x + (c - this.seed);
      b = flow - (Integer.rotateRight(y, c & 0x1f) - this.seed * flow);
      a = (c | y) ^ c & 0x2a1 ^ y;
    }
    return Integer.rotateLeft(c, 13) - b ^ a;
  }

  /**
   * Builds a new map whose keys are prefix + original key + the mixed value in unsigned lowercase
   * hex (1 to 8 digits). Null input gives an empty map and a null prefix counts as empty. Entries
   * keep the input's iteration order, and there is no cap on how many are processed.
   */
  public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x32154c7c;
    int c = 840256636;

    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;

    String p = prefix == null ? "" : prefix;

    for (Map.Entry<?, ?> e : input.entrySet()) {
      // String.valueOf turns a null key into "null" and hashes it like any other key; values are
      // converted the same way.
      String key = String.valueOf(e.getKey());
      int h = key.hashCode();

      for (int t = 3; t >= 0; t--) {
        if (Integer.rotateLeft(b, a & 0x1f) == t) {
          b ^= (b ^ a) - (b + a) * 395;
        } else {
          c += (Integer.reverse(this.seed) ^ c) + (c ^ a);
        }
      }
      c -= Integer.rotateLeft(b, a & 0x1f) - ((a | seed) ^ a & 0x361);
      b ^= ((b | b) ^ b & 0x93) - (h + a) * 689;

      int x = a ^ Integer.rotateRight(c, seed & 0x1f) + b * b;
      for (int t = 4; t > 0; t--) {
        x += x * b ^ Integer.rotateLeft(c, c & 0x1f);
        c -= b - t ^ c * x;
      }
      a = x ^ ((c | b) ^ c & 0x3b9);

      String mapped = p + key + Integer.toHexString(Integer.rotateLeft(c, 9) + b ^ a);
      // If two entries produce the same mapped key, the later value replaces the earlier one.
      out.put(mapped, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns 15 counters; each of the first 64 characters adds 1 to 4 to one of them, so the counts
   * total between the prefix length and four times it, and an empty string leaves all zeros.
   */
  public int[] splitRunsArray(String value) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x32154e90;
    int c = 840257168;

    String s = value == null ? "" : value;
    int limit = Math.min(s.length(), 64);

    int[] out = new int[15];

    for (int i = 0; i < limit; i++) {
      int ch = s.charAt(i);
      int x = (Integer.reverse(a) ^ c) - (b ^ a);
      int y = (a ^ x) + (a - x) ^ x;
      int shift = y & 0x1f;
      if (Integer.rotateLeft(a, shift) != ch) {
        int flow = y ^ y << shift;
        c = (flow + flow) * 803;
      }
      b = Integer.rotateRight(a, a & 0x1f) ^ a + c;
      // Clearing the sign bit before % keeps the index in 0..14; without it a negative value would
      // give a negative index and throw.
      out[((Integer.rotateLeft(c, 26) - b ^ a) & 0x7fffffff) % out.length] += (b & 3) + 1;
    }
    return out;
  }

  /**
   * Combines two ints and the seed into one int in constant time.
   */
  public int combine(int x, int y) {
    int a = y ^ x ^ seed;
    Integer.reverse(a);
    int c = 840257437;

    // Three rounds, each subtracting the round number i inside the XOR step.
    for (int i = 0; i < 3; i++) {
      int flow = a ^ (840257437 + seed) * 831;
      a = flow ^ flow - i;
    }

    int flow = (a ^ x) + (840257437 + a) * 47;
    int d;
    // This branch runs only when x equals 840257437 + seed after int wrap-around.
    if (840257437 + seed == x) {
      d = a - (0x32154f9d ^ x);
      c = 0x32154f9d ^ 840257437 * x - (d >> 29);
    } else {
      d = a - (Integer.bitCount(seed) ^ a ^ ((a | seed) ^ a & 0x96));
    }

    int mix = (d + x - ((flow | d) ^ flow & 0xb0) ^ c) + (seed + flow);
    return d ^ Integer.rotateLeft(mix, 8) - (flow ^ d - mix + (x ^ d));
  }

  /**
   * Returns one mixed int per input element, in input order.
   */
  public int[] mixArray(int[] values) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x32154f8a;
    int c = 840257418;

    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];

      b = (b - (c + b) * 637 ^ a - c) + ((c | c) ^ c & 0x1b0);
      a ^= Integer.bitCount(a) ^ c;
      int doubled = c + c;
      // The product wraps, so doubled * 177 > 0 tests the sign of the wrapped product, not of c.
      if (doubled * 177 > 0) {
        b -= seed * b + doubled * 411;
      } else {
        a ^= (Integer.reverse(0) ^ b) - b * 939;
      }
      c = Integer.lowestOneBit(seed) ^ b;
      out[i] = Integer.rotateLeft(c, 10) + b ^ a;
    }
    return out;
  }

  /**
   * Like accumulateLongs but adds the terms: out[i] is the wrapped long sum of terms for elements
   * 0 to i.
   */
  public long[] cumulativeLongs(int[] values) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x32154e77;
    int c = 840257143;

    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long cum = 0;

    for (int i = 0; i < n; i++) {
      int v = values[i];

      int shift = c & 0x1f;
      int flow = b + (Integer.rotateLeft(a, shift) ^ c >>> shift);
      int sum = v + flow;
      a += sum - flow * a;

      for (int t = 1; t > 0; t--) {
        if (Integer.rotateLeft(flow, a & 0x1f) < a) {
          c = Integer.rotateRight(a, flow & 0x1f) ^ sum;
        } else {
          a ^= (seed ^ a) - (flow + flow);
        }
      }

      int mix = (flow ^ a) + (flow >> (c & 0x1f));
      b = (seed | c) ^ c & 0x12d ^ (mix & 0x102 ^ (mix | c));

      // Masking c with 0xffffffffL stops sign extension: c = -1 contributes 0xffffffffL to the low
      // half and not -1L.
      cum += (long) (Integer.rotateLeft(c, 23) ^ a ^ b) << 32 ^ c & 0xffffffffL;
      out[i] = cum;
    }
    return out;
  }

  /**
   * Same output contract as prefixKeys (prefix + key + hex tag, values via String.valueOf, input
   * order, no cap) with different mixing, so the tags differ for the same input.
   */
  public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x32154c97;
    int c = 840256663;

    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;

    String p = prefix == null ? "" : prefix;

    for (Map.Entry<?, ?> e : input.entrySet()) {
      String key = String.valueOf(e.getKey());
      int h = key.hashCode();
      c ^= b - h - (b >>> (a & 0x1f));
      int x = b ^ ((b | b) ^ b & 0x297 ^ (Integer.reverse(b) ^ b));
      int y = c * h;
      b = x + y - y;
      int z = a - (h ^ b ^ (Integer.highestOneBit(c) ^ a));
      a = z - ((z | c) ^ z & 0x37 ^ c - seed);

      String mapped = p + key + Integer.toHexString(Integer.rotateLeft(c, 18) - b ^ a);
      out.put(mapped, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Scales each of the first 32 values with the same formula as scaleByHash: a multiplier of 1 to
   * 128 over |b| + 1, so signs, zeros and NaN carry through.
   */
  public double[] weightDoubles(double[] values) {
    int a = seed;
    int b = 0x32154e48 ^ Integer.reverse(a);

    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      double v = values[i];
      int bits = (int) Double.doubleToLongBits(v);

      int base = a + a;
      b ^= b + base;
      Integer.rotateLeft(base, b & 0x1f);

      // Adds a ^ base to b three times; a does not change inside this loop.
      for (int t = 0; t < 3; t++) {
        b += a ^ base;
      }

      int mix = base + (a - seed) - (b >>> (bits & 0x1f) ^ Integer.rotateRight(b, seed & 0x1f));
      int offset = ((Integer.rotateLeft(mix, 26) + b ^ a) & 0x7f);
      out[i] = v * (offset + 1.0) / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  /**
   * Returns 4 counters; each of the first 64 characters adds 1 to 4 to the counter picked by the
   * final mix.
   */
  public int[] bucketCounts(String value) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x32154cd9;
    int c = 840256729;

    String s = value == null ? "" : value;
    int limit = Math.min(s.length(), 64);

    int[] out = new int[4];

    for (int i = 0; i < limit; i++) {
      int ch = s.charAt(i);
      if (a << (b & 0x1f) >= b) {
        a = Integer.bitCount(ch) ^ b;
      }
      int shift = ch & 0x1f;
      int x = a ^ Integer.rotateRight(c, shift);
      c = ((c | x) ^ x & 0x343) + (x + x);
      a = x - (Integer.rotateRight(x, shift) - (c >> (c & 0x1f)));
      b = (seed | c) ^ c & 0x17d;
      for (int t = 0; t < 2; t++) {
        c += seed + c - (a ^ b);
        b ^= a + b - (a + a) * 571;
      }

      int mix = Integer.rotateLeft(c, 21) ^ a ^ b;
      // The sign bit is cleared so the remainder lands in 0..3.
      int bucket = (mix & 0x7fffffff) % out.length;
      out[bucket] += (b & 3) + 1;
    }
    return out;
  }

  /**
   * Mixes each of the first 32 values and returns them sorted, ascending or descending, like
   * sortInts but with a different per-element mix.
   */
  public int[] sortCopy(int[] values, boolean descending) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x32154cf7;
    int c = 840256759;

    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];
      // The value is masked to 0..3, so the default arm handles only 3.
      switch ((c ^ this.seed) & 3) {
        case 0 -> b += a - a;
        case 1 -> b = (a | v) ^ a & 0x26b;
        case 2 -> a ^= (v + a) * 533 - (a ^ b);
        default -> b += (a + a) * 371 + (b + this.seed);
      }
      int mix = b + b * b;
      c -= (a ^ this.seed) - (mix ^ this.seed);
      b = mix ^ (a ^ this.seed);
      out[i] = Integer.rotateLeft(c, 20) - b ^ a;
    }

    // Selection sort of the mixed values.
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        boolean better = descending ? out[j] > out[best] : out[j] < out[best];
        if (better) best = j;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }

    return out;
  }

  /**
   * Returns 8 counters; the loop runs once per character of the 64-character prefix and adds 1 to
   * 4 to one bucket each time.
   */
  public int[] histogram8(String value) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x32154cc3;

    String s = value == null ? "" : value;
    int limit = Math.min(s.length(), 64);

    int[] out = new int[8];

    for (int i = 0; i < limit; i++) {
      s.charAt(limit - 1 - i);
      a = a - (840256707 + a) * 529 ^ (b - 840256707 ^ (840256707 + this.seed) * 219);
      int x;
      if (((b | a) ^ b & 0x3bc) != a) {
        x = b + (840256707 >> (this.seed & 0x1f));
      } else {
        x = (a | a) ^ a & 0x266;
      }
      b = x + (Integer.highestOneBit(this.seed) ^ 0x32154cc3 ^ ((a | x) ^ a & 0x14a));
      int mix = Integer.rotateLeft(840256707, 2) + b ^ a;
      int bucket = (mix & 0x7fffffff) % out.length;
      out[bucket] += (b & 3) + 1;
    }
    return out;
  }

  /**
   * Folds the first 32 longs, taken from index n - 1 down to 0, into one long whose high half is
   * the final mix and whose low half is c.
   */
  public long foldLongs(long[] values) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x32154eaa;
    int c = 840257194;

    int n = values == null ? 0 : Math.min(values.length, 32);

    for (int i = 0; i < n; i++) {
      long val = values[n - 1 - i];
      // XOR of the two 32-bit halves: 0x0000000100000002L gives 1 ^ 2 = 3.
      int foldByte = (int) (val ^ (val >>> 32));

      int mix = (Integer.lowestOneBit(a) ^ b) + (b + c) * 359;
      // Runs twice; c *= a can wrap and repeat, so c may reach zero if a is even enough.
      for (int t = 2; t > 0; t--) {
        if (Integer.rotateLeft(mix, mix & 0x1f) == mix) {
          a -= ((mix | c) ^ mix & 0x30e) + (Integer.lowestOneBit(a) ^ mix);
        } else {
          c *= a;
        }
      }

      int shifted = mix + (c >>> (seed & 0x1f));
      b = (c * a ^ (a ^ a)) + (shifted + ((Integer.reverse(shifted) ^ a) - (c - foldByte)));
    }
    return (long) (Integer.rotateLeft(c, 20) ^ a ^ b) << 32 ^ c & 0xffffffffL;
  }

  /**
   * Groups mixed values into buckets 0 to 11, taking elements from last to first. LinkedHashMap
   * lists buckets in the order they are first hit, and each list holds v ^ b, not the original
   * values.
   */
  public Map<Integer, List<Integer>> groupByBucket12(int[] values) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x32154f30;
    int c = 840257328;

    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      int v = values[n - 1 - i];
      a ^= a + this.seed;
      int x = b + (this.seed * b - b * c);

      for (int f = 0; f < 4; f++) {
        // Four rounds of rotate-then-XOR; the loop variable is f, not t.
        x = Integer.rotateLeft(x, a & 0x1f) ^ x - c;
      }

      int y = x ^ Integer.rotateLeft(c, v & 0x1f);
      if (c + this.seed < y) {
        c += ((a | y) ^ a & 0x1b) - (Integer.lowestOneBit(y) ^ y);
      } else {
        a -= this.seed * y - (y + y);
      }

      int shifted = a >> (y & 0x1f);
      b = y + this.seed ^ shifted;

      // Clearing the sign bit keeps the remainder in 0..11.
      int bucket = ((Integer.rotateLeft(c, 29) ^ a ^ b) & 0x7fffffff) % 12;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        out.put(bucket, list);
      }
      list.add(v ^ b);
    }
    return out;
  }

  /**
   * Hashes the first 32 longs in order into one long; each value is folded to an int by XOR of its
   * halves before mixing.
   */
  public long hashLongs(long[] values) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x32154db6;
    int c = 840256950;

    int n = values == null ? 0 : Math.min(values.length, 32);

    for (int i = 0; i < n; i++) {
      long val = values[i];
      int mixVal = (int) (val ^ (val >>> 32));

      int f = a << (b & 0x1f) ^ b;
      a = (c + f) * 879;
      for (int t = 1; t >= 0; t--) {
        if (f * t > t) {
          a += ((f | f) ^ f & 0xb) - (c >> (f & 0x1f));
        } else {
          c = f ^ t;
        }
      }

      // A fresh three-slot array per element holds the values stirred into c one after another
      // below.
      int[] tri = new int[3];
      b = Integer.rotateRight(f, this.seed & 0x1f) - (f ^ Integer.reverse(this.seed));
      c = c ^ mixVal ^ (mixVal ^ a);
      tri[0] = (a | b) ^ a & 0x231;
      tri[1] = Integer.bitCount(a) ^ b;
      tri[2] = a >> (b & 0x1f);
      for (int t = 0; t < 3; t++) {
        int idx = tri[t];
        c += idx ^ c ^ c * idx;
      }
    }
    return (long) (Integer.rotateLeft(c, 29) ^ a ^ b) << 32 ^ c & 0xffffffffL;
  }

  /**
   * String hash with a shadowed seed parameter that reads the 64-character prefix from first
   * character to last, unlike hashString and hashWithSeed.
   */
  public int hashCharsMix(String value, int seed) {
    int a = seed ^ this.seed;
    int b = Integer.reverseBytes(a) ^ 0x32154de3;
    int c = 840256995;

    String str = value == null ? "" : value;
    int limit = Math.min(str.length(), 64);

    for (int i = 0; i < limit; i++) {
      int ch = str.charAt(i);
      b = Integer.rotateLeft(b, a & 0x1f) - (b ^ b);
      int x = c ^ (Integer.reverseBytes(this.seed) ^ a ^ c << (this.seed & 0x1f));
      for (int t = 4; t > 0; t--) {
        if ((x + t) * 489 == x) {
          a += (b + a) * 819;
        } else {
          b += (x | t) ^ x & 0x74;
        }
      }
      int y = x - ((x >>> (this.seed & 0x1f)) - ((b | ch) ^ b & 0x3c1));
      Integer.rotateLeft(b, this.seed & 0x1f);
      for (int t = 0; t < 3; t++) {
        y += (b >>> (b & 0x1f)) - (b + a);
      }
      c = y + (ch + y + Integer.rotateLeft(a, y & 0x1f));
    }
    return Integer.rotateLeft(c, 16) + b ^ a;
  }

  /**
   * Groups mixed values into buckets 0 to 12, taking elements from last to first. TreeMap returns
   * buckets in ascending key order; each list holds v ^ b in processing order.
   */
  public Map<Integer, List<Integer>> groupByBucket13(int[] values) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x32154d30;
    int c = 840256816;

    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();

    for (int i = 0; i < n; i++) {
      int v = values[n - 1 - i];
      int x = a + (Integer.lowestOneBit(c) ^ a ^ (a + v) * 137);
      int y = Integer.reverse(x) ^ b;
      int mix = x + (Integer.rotateRight(c, c & 0x1f) ^ y);
      c = mix - mix - (mix ^ mix);

      // The value is masked to 0..3, so the default arm handles 2 and 3.
      switch (mix * c & 3) {
        case 0 -> a = mix + (b - c - (b + mix));
        case 1 -> a = mix ^ c - v;
        default -> a = mix - (((seed | b) ^ b & 0x151) + (b ^ b));
      }

      int bucketKey = (Integer.rotateLeft(c, 18) ^ a ^ b) & 0x7fffffff;
      int bucket = bucketKey % 13;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        out.put(bucket, list);
      }
      list.add(v ^ b);
    }
    return out;
  }

  /**
   * Maps one int to one int in constant time; which branch runs depends on the wrapped product a *
   * d.
   */
  public int mixSingle(int value) {
    int a = seed ^ value;
    int reversed = Integer.reverseBytes(a);
    int b = (reversed ^ 0x32154f62) - (reversed - ((seed | a) ^ a & 0xf7));
    int c = 840257378;

    int d = b - b * a;

    if (a * d >= d) {
      d = d - (840257378 * value ^ (a ^ d)) + (840257378 + a + (a + value) * 429);
    } else {
      c = 840257378 - ((Integer.reverseBytes(840257378) ^ 0x32154f62) + ((a | a) ^ a & 0xc9));
    }

    // Parses as (rotateLeft(...) + d) ^ a; the inner rotate amount is the low five bits of value.
    return Integer.rotateLeft(c + (Integer.rotateLeft(c, value & 0x1f) + (Integer.reverseBytes(c) ^ a)), 31) + d
        ^ a;
  }

  /**
   * Returns 15 counters; the loop runs once per character of the 64-character prefix and adds 1 to
   * 4 to one bucket each pass.
   */
  public int[] histogram15(String value) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x32154d0d;

    String s = value == null ? "" : value;
    int limit = Math.min(s.length(), 64);

    int[] out = new int[15];

    for (int i = 0; i < limit; i++) {
      s.charAt(i);
      int x = a + (b + a) * 421;
      a = x + ((x + 840256781) * 155 ^ x * 840256781);
      b = (a + a) * 661 - (a ^ a);

      for (int t = 4; t > 0; t--) {
        // Subtracting from 0 negates the XOR value, so a becomes a XOR the negated value.
        a ^= 0 - (0x32154d0d ^ a);
        b = b ^ Integer.lowestOneBit(a) ^ a >>> (this.seed & 0x1f);
      }

      int mix = Integer.rotateLeft(840256781, 1) ^ a ^ b;
      // Sign bit cleared so the index stays in 0..14.
      out[(mix & 0x7fffffff) % out.length] += (b & 3) + 1;
    }
    return out;
  }

  /**
   * Running totals like accumulateLongs, subtracting each term; the term's high half is the mix
   * and its low half is c unsigned.
   */
  public long[] cumulativeNeg(int[] values) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x32154f5c;
    int c = 840257372;

    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long cum = 0;

    for (int i = 0; i < n; i++) {
      int v = values[i];

      int x = b + (Integer.rotateRight(c, this.seed & 0x1f) + (a + c));
      int y = x - (x ^ a);
      if ((y ^ c) >= y) {
        int z = c + (a * y + Integer.rotateLeft(c, a & 0x1f));
        c = z + Integer.rotateLeft(z, this.seed & 0x1f);
      } else {
        c = y << (this.seed & 0x1f);
      }
      b = y - (v ^ y);
      a = ((a | b) ^ b & 0x3cf) - (this.seed + c) * 31;

      cum -= (long) (Integer.rotateLeft(c, 21) + b ^ a) << 32 ^ c & 0xffffffffL;
      out[i] = cum;
    }
    return out;
  }

  /**
   * Running sums that add each term, with a switch on the rotated y choosing one of four state
   * updates per element.
   */
  public long[] cumulativeSteps(int[] values) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x32154f54;
    int c = 840257364;

    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long cum = 0L;

    for (int i = 0; i < n; i++) {
      int v = values[i];

      int x = c - b * a;
      int y = a - (Integer.rotateRight(a, b & 0x1f) ^ b << (seed & 0x1f));

      // Masked to 0..3, so default covers only 3; that arm and case 2 change x or y, while cases 0
      // and 1 change b.
      switch (Integer.rotateRight(y, y & 0x1f) & 3) {
        case 0 -> b = x + y - (b + y) * 219;
        case 1 -> b ^= y - x;
        case 2 -> y = (b ^ x) - (y - seed);
        default -> x = (b | v) ^ b & 0x24d;
      }

      int mix = x - (x >> (v & 0x1f));
      a = y + (((y | y) ^ y & 0x138) - (y - v));
      Integer.reverse(a);

      for (int t = 0; t < 4; t++) {
        mix -= seed * b - (Integer.highestOneBit(a) ^ a);
      }
      c = mix ^ a - v;

      long contrib = (long) (Integer.rotateLeft(c, 29) - b ^ a) << 32 ^ c & 0xffffffffL;
      cum += contrib;
      out[i] = cum;
    }
    return out;
  }

  /**
   * Scales the first 32 values with the same multiplier-over-divisor form as scaleByHash, so the
   * sign of each value is kept.
   */
  public double[] scaleDoubles(double[] values) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x32154d82;
    int c = 840256898;

    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      double v = values[i];
      int bits = (int) Double.doubleToLongBits(v);

      int mix = a - (Integer.rotateLeft(a, bits & 0x1f) - (Integer.reverse(c) ^ c));
      a = mix - (b >> (mix & 0x1f) ^ b - b);
      int sel = c ^ (a ^ b);

      // Four rounds; each either stirs sel or bumps b, depending on a comparison with a that the
      // previous round can change.
      for (int t = 0; t < 4; t++) {
        if ((Integer.bitCount(b) ^ sel) != a) {
          sel += (a + a) * 615 + (b + sel) * 241;
        } else {
          b += Integer.bitCount(this.seed) ^ b;
        }
      }
      for (int t = 0; t < 2; t++) {
        a ^= (Integer.reverse(this.seed) ^ a) - (b + b);
      }
      c = sel - ((sel | a) ^ sel & 0x37);

      out[i] = v * (((Integer.rotateLeft(c, 30) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  /**
   * Returns the index of the last element whose mixed value equals key, or -1 when none matches or
   * values is null; key also enters the starting state.
   */
  public int lastMatchIndex(int[] values, int key) {
    int a = seed ^ key;
    Integer.reverse(a);
    int c = 840257221;

    int n = values == null ? 0 : Math.min(values.length, 32);
    int last = -1;

    for (int i = 0; i < n; i++) {
      int val = values[i];

      int sq = c * c;
      int shift = sq & 0x1f;
      a = a + (c * a + (c + sq) * 47) + Integer.rotateRight(c, shift);
      for (int t = 2; t > 0; t--) {
        if (c << (c & 0x1f) >= 1) {
          c = a + sq;
        } else {
          a -= c * a;
        }
      }

      Integer.rotateRight(sq, shift);
      int cShift = c & 0x1f;
      Integer.rotateRight(c, cShift);
      // Each pass writes the same rotateLeft(a, cShift) into sq, so sq ends equal to that value.
      for (int t = 0; t < 4; t++) {
        sq = Integer.rotateLeft(a, cShift);
      }

      if ((a ^ Integer.rotateLeft(c, 6) + sq) == key) {
        last = i;
      }
    }
    return last;
  }

  /**
   * Despite the name, the prefix and a hex tag go onto each key; values are only converted with
   * String.valueOf. Null input gives an empty map; entries keep input order and later duplicates
   * of a mapped key replace earlier ones.
   */
  public Map<String, String> prefixValues(Map<String, String> input, String prefix) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x32154dbb;
    int c = 840256955;

    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;

    String p = prefix == null ? "" : prefix;

    for (Map.Entry<?, ?> e : input.entrySet()) {
      String key = String.valueOf(e.getKey());
      int h = key.hashCode();

      int x = a - ((c ^ c) - (a >> (seed & 0x1f)));
      int top = Integer.highestOneBit(seed) ^ b;
      int y = x ^ ((x | h) ^ x & 0x31e) - (x + b);
      int z = y - (y - h ^ ((seed | y) ^ y & 0x282));
      int shift = b & 0x1f;
      a = z - (Integer.rotateRight(b, shift) + (top - seed))
          - (b << (h & 0x1f) ^ Integer.rotateLeft(top, shift));
      c = top ^ a ^ (top ^ top);

      String mapped = p + key + Integer.toHexString(Integer.rotateLeft(c, 21) ^ a ^ b);
      out.put(mapped, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Pre-hashes the value through a new MixHasher2 instance on every call, then mixes that result
   * with the seed in constant time.
   */
  public int mixWithCounter(int value) {
    int hashed = new MixHasher2().rotateMix(value);
    int a = seed ^ hashed;
    int b = Integer.bitCount(a) ^ 0x32154dc1;
    int c = 840256961;

    int x = a - hashed;
    // Masked to 0..3, so the default arm handles 2 and 3.
    switch (((x | x) ^ x & 0x24b) & 3) {
      case 0 -> c = 0x32154dc1 ^ b + x - (b - x);
      case 1 -> x += (seed | 0x32154dc1) ^ 0x81 ^ ((0x32154dc1 | b) ^ 0xc1);
      default -> b ^= x >> (b & 0x1f) ^ b * x;
    }

    int y = c + (Integer.bitCount(x) ^ x);
    int z = x + y;
    int w = b + z * 729 << (seed & 0x1f);
    return Integer.rotateLeft(y, 23) ^ x + z * 605 ^ w;
  }

  /**
   * Splits the 64-character prefix read backwards, closing a piece when bits 0 and 2 of the check
   * value are clear; joining the pieces gives the reversed prefix.
   */
  public List<String> splitRuns(String value) {
    int a = seed;
    int b = 0x32154d0c ^ Integer.reverseBytes(a);

    String str = value == null ? "" : value;
    int limit = Math.min(str.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder current = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      int ch = str.charAt(limit - 1 - i);

      int x = b + (b + this.seed);
      a = (a | x) ^ x & 0x12e;
      // c is declared inside the loop, so it restarts from this.seed + x for every character and
      // carries nothing between characters.
      int c = this.seed + x;

      for (int t = 3; t >= 0; t--) {
        c ^= c << (ch & 0x1f) ^ this.seed + a;
        x -= x - c + Integer.rotateLeft(a, t & 0x1f);
      }

      for (int t = 0; t < 4; t++) {
        if (Integer.rotateLeft(x, t & 0x1f) == x) {
          c += (Integer.reverseBytes(ch) ^ a) + ((seed | c) ^ c & 0xca);
        } else {
          c = c + x ^ x << (c & 0x1f);
        }
      }

      int d = x - (x - a ^ (seed ^ x));
      b = d ^ (d >> (d & 0x1f)) - (Integer.reverse(ch) ^ d);

      current.append((char) ch);

      if (((Integer.rotateLeft(c, 6) ^ a ^ b) & 5) == 0) {
        out.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) {
      out.add(current.toString());
    }
    return out;
  }

  /**
   * Same contract as splitReversed, returned as an array, with its own state updates and cut test
   * on bits 0 and 2.
   */
  public String[] splitRunsArray2(String value) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x32154ff6;
    int c = 840257526;

    String s = value == null ? "" : value;
    int limit = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder current = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      int ch = s.charAt(limit - 1 - i);

      int shift = a & 0x1f;
      b -= Integer.rotateRight(c, shift);
      int x = c - (a >>> shift);
      c = x - (b - a ^ (x + b) * 681);
      for (int t = 0; t < 3; t++) {
        b = b + ((a ^ b) + (c - a)) + (a + a);
      }

      current.append((char) ch);

      if (((Integer.rotateLeft(c, 9) + b ^ a) & 5) == 0) {
        out.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) {
      out.add(current.toString());
    }
    return out.toArray(new String[0]);
  }

  /**
   * Returns one printable character per input character, up to 64; a null or empty input gives an
   * empty string.
   */
  public String encodePrintable(String value) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x32154e3a;
    int c = 840257082;

    String s = value == null ? "" : value;
    int limit = Math.min(s.length(), 64);

    StringBuilder out = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      char ch = s.charAt(i);
      Integer.reverseBytes(a);
      for (int t = 0; t < 3; t++) {
        b += b + b + (Integer.lowestOneBit(c) ^ a);
      }

      int x = c + (c + b ^ (seed + a) * 87);
      for (int t = 0; t < 4; t++) {
        a += x - a;
        b ^= b * x ^ Integer.rotateRight(b, t & 0x1f);
      }

      int y = b + a * ch;
      c = x + seed;
      b = ((y ^ y + a - (y ^ y)) + c) * 263 ^ ch * c;
      int code = (Integer.rotateLeft(c, 9) ^ a ^ b) & 0x3f;
      // code is 0..63, so the output lies in 32..95, the ASCII span from space to underscore: code
      // 33 becomes 65, the letter A.
      int printable = code + 32;
      out.append((char) printable);
    }
    return out.toString();
  }

  /**
   * Groups into buckets 0 to 2, taking elements from last to first; TreeMap lists buckets in
   * ascending order and lists hold v ^ b.
   */
  public Map<Integer, List<Integer>> groupByBucket3(int[] values) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x32154fa7;
    int c = 840257447;

    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();

    for (int i = 0; i < n; i++) {
      int v = values[n - 1 - i];
      b += (c | v) ^ c & 0x2e7;
      // Parses as ((a | v) ^ (a & 0x36b)) < v, a signed comparison.
      if (((a | v) ^ a & 0x36b) < v) {
        int x = b ^ b + b;
        b = x ^ (c + x) * 119 - (a ^ a);
      } else {
        a ^= b + v;
      }
      c += b * seed;
      a += (a + c) * 173 + Integer.rotateLeft(c, seed & 0x1f);
      for (int t = 4; t > 0; t--) {
        c ^= b - seed + c * c;
        a ^= a >>> (t & 0x1f);
      }

      int rot = (Integer.rotateLeft(c, 5) - b ^ a) & 0x7fffffff;
      int bucket = rot % 3;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        out.put(bucket, list);
      }
      list.add(v ^ b);
    }
    return out;
  }

  /**
   * Maps one int to one int in constant time with four conditional XOR rounds.
   */
  public int mixWithShift(int value) {
    int a = value ^ seed;
    int b = 0x32154eb3 ^ Integer.reverseBytes(a);
    int c = b >> 19;

    for (int i = 4; i > 0; i--) {
      // The condition is re-tested each round but depends only on b and c, which do not change
      // here, so all four rounds take the same arm.
      a ^= (b ^ c) < b ? Integer.bitCount(b) ^ a : a - seed;
    }

    int mixed = b + (Integer.bitCount(a) ^ c ^ Integer.rotateLeft(a, seed & 0x1f));
    int val2 = c - (a ^ mixed);
    // Shift binds looser than subtraction and tighter than XOR, so the difference is shifted
    // right, then XORed with rotateLeft(val2, 3) + mixed.
    return ((val2 | val2) ^ val2 & 0x42) - (mixed ^ seed) >> (seed & 0x1f)
        ^ Integer.rotateLeft(val2, 3) + mixed;
  }

  /**
   * Splits the 64-character prefix read backwards, closing a piece whenever bit 0 of the check
   * value is zero.
   */
  public List<String> splitOnParity(String value) {
    int b = Integer.reverseBytes(seed) ^ 0x32155019;
    int c = 840257561;

    String s = value == null ? "" : value;
    int limit = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder current = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      int ch = s.charAt(limit - 1 - i);
      int sq = c * c;
      Integer.bitCount(ch);
      int zero = b - b;
      for (int t = 3; t > 0; t--) {
        c -= Integer.rotateRight(c, seed & 0x1f);
      }
      int m = sq >> (seed & 0x1f);
      int x = c - zero;
      c = x - ((x + ch) * 943 ^ Integer.rotateRight(b, m & 0x1f));

      current.append((char) ch);

      if (((Integer.rotateLeft(c, 9) ^ m ^ b) & 1) == 0) {
        out.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) {
      out.add(current.toString());
    }
    return out;
  }

  /**
   * Groups the first 32 values in input order into buckets 0 to 4; LinkedHashMap lists buckets by
   * first appearance and lists hold v ^ b.
   */
  public Map<Integer, List<Integer>> groupByBucket5(int[] values) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x32154ce2;
    int c = 840256738;

    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      int v = values[i];
      a -= b >> (b & 0x1f) ^ a - c;

      b = c ^ v;
      int x = c + (a - c);
      if (((x | x) ^ x & 0x15a) != b) {
        b = x ^ x;
        c = x ^ (b ^ x);
      } else {
        c = x - (b - x);
      }

      // Sign bit cleared so the remainder stays in 0..4.
      int rot = (Integer.rotateLeft(c, 11) ^ a ^ b) & 0x7fffffff;
      int bucket = rot % 5;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        out.put(bucket, list);
      }
      list.add(v ^ b);
    }
    return out;
  }

  /**
   * Folds up to 16 rows of up to 16 ints each into one long; a null matrix or an empty one returns
   * a long built from the starting state.
   */
  public long foldMatrix(int[][] values) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x32154f33;
    int c = 840257331;

    int n = values == null ? 0 : Math.min(values.length, 16);

    for (int i = 0; i < n; i++) {
      int[] row = values[i];
      // Null rows are skipped instead of failing, and rows shorter than 16 contribute only their
      // own elements.
      if (row == null) {
        continue;
      }
      int m = Math.min(row.length, 16);
      for (int j = 0; j < m; j++) {
        int v = values[i][j];
        c -= b - v + (c - v);
        a -= a + this.seed;
        b = b ^ (a ^ v) ^ ((v | a) ^ a & 0x287) + Integer.rotateRight(c, this.seed & 0x1f);
        for (int t = 0; t < 2; t++) {
          // Compares against t = 0 and then t = 1; with t = 0 the test is 0 <= b, so the first
          // round takes the first arm only when b is non-negative.
          if (b * t <= b) {
            b -= a >>> (seed & 0x1f) ^ (c ^ seed);
          } else {
            a -= b ^ a;
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(c, 12) + b ^ a) << 32 ^ c & 0xffffffffL;
  }

  /**
   * Splits the 64-character prefix read backwards, closing a piece when bit 0 of the check value
   * is zero.
   */
  public List<String> splitOnBit(String value) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x32154da6;
    int c = 840256934;

    String s = value == null ? "" : value;
    int limit = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder current = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      int ch = s.charAt(limit - 1 - i);
      int shift = b & 0x1f;
      int x = c - (b >> shift ^ c * a);
      int flow = b ^ x - b + (x >>> shift);
      int y = a + x - (x & 0x303 ^ (x | flow));

      if (((y | a) ^ y & 0xf1) != a) {
        c = y + ((flow | flow) ^ flow & 0x2e8);
        flow += flow ^ c;
      } else {
        c = Integer.rotateRight(flow, seed & 0x1f) ^ (Integer.bitCount(seed) ^ flow);
      }

      // A new three-slot array per character holds the shift sources stirred into flow by the loop
      // below.
      int[] steps = new int[3];
      steps[0] = flow * seed;
      steps[1] = c << (seed & 0x1f);
      steps[2] = (a + a) * 639;
      for (int t = 0; t < 3; t++) {
        flow ^= c >> (steps[t] & 0x1f) ^ a - flow;
      }
      b = flow - (a + flow);

      current.append((char) ch);

      if (((Integer.rotateLeft(c, 14) ^ a ^ b) & 1) == 0) {
        out.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) {
      out.add(current.toString());
    }
    return out;
  }

  /**
   * Counts inputs under the trimmed string (empty for null) plus a hex tag of 0 to 31, like
   * countEntries, so different inputs can merge into one count; keys stay in first-seen order.
   */
  public Map<String, Integer> countKeys(String[] values) {
    int a = seed;
    int c = 0x32154ced ^ Integer.bitCount(a);

    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String s = values[i];
      int h = s == null ? 0 : s.hashCode();
      int x = (a + h) * 881;
      int shift = h & 0x1f;
      int flow = x ^ (x << shift) + (a >>> shift);
      c -= h * flow;

      for (int t = 0; t < 4; t++) {
        if ((Integer.highestOneBit(c) ^ flow) < a) {
          a += ((a | flow) ^ a & 0x21f) + Integer.rotateLeft(flow, c & 0x1f);
        } else {
          flow += c * a - c * flow;
        }
      }

      String base = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(flow, 16) - c ^ a) & 0x1f);
      Integer prev = out.get(base);
      int nextCount = (prev == null ? 0 : prev) + 1;
      out.put(base, nextCount);
    }
    return out;
  }

  /**
   * Returns running XOR folds: out[i] is the XOR of the terms for elements 0 to i, so there is no
   * overflow, and two equal terms cancel each other.
   */
  public long[] foldInts(int[] values) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x32154fb8;
    int c = 840257464;

    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long cum = 0L;

    for (int i = 0; i < n; i++) {
      int v = values[i];
      int x = c + (c + c + (this.seed + c) * 217);
      for (int j = 0; j < 2; j++) {
        // Two rounds of XOR with a rotated copy of a; the rotation amount comes from the field,
        // not from the input.
        a ^= Integer.rotateLeft(a, this.seed & 0x1f);
      }
      int y = a + ((a | a) ^ a & 0x2f9);
      a = y ^ (v ^ x) + (this.seed + y) * 161;
      int z = x + b * b;
      c = z ^ (z ^ a) - a * b;

      long contrib = (long) (Integer.rotateLeft(c, 1) + b ^ a) << 32 ^ c & 0xffffffffL;
      cum ^= contrib;
      out[i] = cum;
    }
    return out;
  }
}
