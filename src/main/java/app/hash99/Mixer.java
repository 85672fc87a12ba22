/*
 * Turns ints, int pairs, strings, byte arrays, int and long arrays, 2D int arrays and string maps
 * into derived ints, longs, bytes, strings, sorted arrays, histograms and groupings by running
 * seed-dependent rounds of shifts, rotations, XOR, addition and multiplication. Each method builds
 * its own local state (mostly named h, t, st, w and u) from literals, its arguments and the public
 * seed field, and carries that state from one element to the next. No method here assigns seed or
 * key, so calls are independent of one another and need no order; mixWithTable also relies on
 * another class. Inputs are capped at 32 array elements, 64 characters, 64 generated values or 16
 * by 16 matrix cells, and null arrays, strings and maps are treated as empty. Many methods pack
 * two ints into a long, one in the upper 32 bits and the other zero-extended into the lower 32
 * bits.
 */
package app.hash99;

import app.hash51.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bit-heavy mixing of ints, strings, bytes and arrays with constants and XOR rotations.
 */
public final class Mixer {
  /**
   * Public and non-final, so any caller can change it, and every method reads it at call time; its
   * low five bits (seed & 31) serve as a shift or rotate distance in many methods, so values
   * differing by 32 give the same distance there.
   */
  public int seed = 586516;
  /**
   * Assigned once by the constructor; the local variable named key inside combine shadows it and
   * does not touch this field.
   */
  public final long key;

  public Mixer() {
    key = 453295401L;
  }

  /**
   * scale doubles using hash-based multipliers.
   *
   * @param values input doubles
   * @return scaled values
   */
  public double[] scaleDoubles(double[] values) {
    // h carries over between elements, so each scaled output depends on all earlier inputs as well
    // as its own.
    int h = 453296276 ^ Integer.bitCount(seed);
    // A null array yields an empty result, and only the first 32 values are scaled.
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the IEEE bit pattern enter the mix, through the (int) casts below.
      long bits = Double.doubleToLongBits(values[i]);
      for (int k = 0; k < 2; k++) {
        // Both passes subtract the same amount because bits does not change inside the loop, so h
        // drops by twice that value, wrapping on overflow.
        h -= -847358576 - (453296276 + (int) bits) * 647;
      }
      int t = h ^ 453296276;
      // With seed & 31 equal to 0 the shift is a no-op and h simply has t XORed in.
      h ^= t >>> (seed & 31);
      for (int k = 0; k < 3; k++) {
        if ((h + seed) <= t) t ^= Integer.rotateRight(453296276, h & 31);
        else t += (seed ^ t);
      }
      t += ((Integer.bitCount(h) ^ t) - (h + (int) bits));
      // Masking to seven bits and adding 1 keeps the multiplier between 1 and 128.
      double scale = ((t ^ Integer.rotateLeft(453296276, 23) ^ h) & 0x7F) + 1.0;
      // The double conversion happens before Math.abs, so h = Integer.MIN_VALUE gives 2^31 rather
      // than a negative number, and the divisor is always at least 1. Example: value 2.0, scale
      // 64, h = 3 gives 2.0 * 64 / 4 = 32.0. NaN and infinite inputs pass through scaled by a
      // positive finite factor.
      out[i] = values[i] * scale / (Math.abs((double) h) + 1.0);
    }
    return out;
  }

  /**
   * mix two ints with layered rotations.
   *
   * @param x first int
   * @param y second int
   * @return mixed int
   */
  public int mixPair(int x, int y) {
    // All of x, y and seed feed the starting state, so swapping x and y changes only the later
    // steps that use x alone.
    int h = y ^ x ^ seed;
    int r = Integer.reverseBytes(h) ^ 0x1b04c016;
    // Shift binds tighter than XOR and subtraction tighter than both, so this reads r - ((r >> 22)
    // ^ (453296150 - x)).
    int u = r - (r >> 22 ^ 453296150 - x);
    int t = h ^ 453296150 + x;
    int w = u ^ (453296150 >>> (t & 31)) + (Integer.reverseBytes(u) ^ u);
    int k = 0x1b04c016 ^ 453296150 * t;
    // The low two bits of the expression pick one of four updates; value 3 lands in default.
    switch (((w | x) ^ w & 0x362) & 3) {
      case 0:
        w -= Integer.rotateRight(k, w & 31) + (k - seed);
        break;
      case 1:
        t = (t ^ w) + Integer.rotateRight(w, seed & 31);
        break;
      case 2:
        t -= (Integer.lowestOneBit(w) ^ k) + (x + w);
        break;
      default:
        k = ((t | t) ^ t & 0xF5) - (t - k);
        break;
    }
    Integer.rotateRight(w, w & 31);
    for (int i = 0; i < 4; i++) t = seed ^ w;
    // Subtraction binds tighter than XOR, so the result is (rotateLeft(k, 19) - w) ^ t.
    return Integer.rotateLeft(k, 19) - w ^ t;
  }

  /**
   * find the last index whose mixed state matches {@code target}, or -1.
   *
   * @param values candidate values
   * @param target target value
   * @return match index or -1
   */
  public int findMatchIndex(int[] values, int target) {
    // The running state is seeded from target, so the same values array matches different indices
    // for different targets.
    int h = seed ^ target;
    int t = Integer.reverse(h) ^ 0x1b04bd95;

    // Null or empty values leave the loop unrun and the method returns -1.
    int n = values == null ? 0 : Math.min(values.length, 32);
    int out = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];

      // Addition and multiplication bind before XOR, so this is h ^ ((t + seed) ^ ((453295509 + t)
      // * 299)).
      int u = h ^ (t + seed ^ (453295509 + t) * 299);
      int w = t + ((u | 0x1b04bd95) ^ u & 0x148 ^ t * v);
      int s = u - (Integer.rotateRight(453295509, seed & 31) ^ seed + u);
      t = w ^ (u >>> (seed & 31) ^ w * 453295509) ^ Integer.rotateLeft(453295509, 21);

      // Cases 2 and 3 share the default branch, so three distinct updates of h are possible.
      switch ((v + s) * 505 & 3) {
        case 0:
          h = s - (Integer.rotateRight(s, t & 31) + (s ^ 0x1b04bd95));
          break;
        case 1:
          h = s + (s - seed);
          break;
        default:  // 2, 3
          h = s - (seed + t) * 549;
          break;
      }

      // A later match overwrites out, so the last matching index wins. Example: if indices 2 and 5
      // both match, 5 is returned.
      if ((Integer.rotateLeft(453295509, 11) - t ^ h) == target) out = i;
    }

    return out;
  }

  /**
   * mixed sort supporting both order directions.
   *
   * @param values input ints
   * @param desc sort decreasing if true
   * @return sorted mixed ints
   */
  public int[] mixSortInts(int[] values, boolean desc) {
    // Works on a local copy of seed so the field keeps its value.
    int st = seed;
    int h = 453296108;
    int t = Integer.reverseBytes(st) ^ 0x1b04bfec;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int u = t + (Integer.rotateRight(st, h & 31) + (t + t));
      // The low two bits select one update; case 1 changes st and leaves u, and the remaining
      // cases reset u to zero.
      switch (((h | v) ^ h & 0x383) & 3) {
        case 0:
          u += h - u ^ Integer.rotateLeft(u, u & 31);
          break;
        case 1:
          st ^= h - v;
          break;
        default:
          u ^= u;
      }
      int sh = st & 31;
      int w = h - (h >> sh);
      st ^= Integer.rotateRight(st, sh);
      h = w + ((Integer.reverse(v) ^ u) + (u + u) * 781);
      // This branch runs only when st shifted left by seed & 31 equals the current input exactly.
      if (st << (seed & 31) == v) {
        h ^= ((st | u) ^ st & 0x138) + (st ^ st);
        t = u ^ u >>> (v & 31);
      } else {
        t = u - (u - v);
      }
      // Each slot gets a mixed value, not the input; the sort below orders these mixed values.
      out[i] = Integer.rotateLeft(h, 19) - t ^ st;
    }

    // selection sort
    for (int i = 0; i < n; i++) {
      // Selection sort, quadratic but bounded by n of at most 32; m tracks the smallest (or
      // largest when desc) value in the unsorted tail.
      int m = i;
      for (int j = i + 1; j < n; j++) {
        // Strict comparison keeps the first extreme found among equal values. Example ascending:
        // {5, -1, 3} becomes {-1, 5, 3} after pass 0 and {-1, 3, 5} after pass 1.
        if (desc ? out[j] > out[m] : out[j] < out[m]) m = j;
      }
      // Swapping when m equals i leaves the array unchanged.
      int tmp = out[i]; out[i] = out[m]; out[m] = tmp;
    }
    return out;
  }

  /**
   * mix arbitrary bytes into bytes.
   *
   * @param data input bytes
   * @param salt salt value
   * @return mixed bytes
   */
  public byte[] mixBytes(byte[] data, int salt) {
    // Both seed and salt feed the start, so the same data with a different salt gives different
    // bytes.
    int h = seed ^ salt;
    Integer.reverseBytes(h);
    int t = 453296055;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      // The byte is sign-extended before XOR: byte -1 becomes int -1 and flips all 32 bits of h,
      // while byte 1 flips only bit 0.
      h ^= data[i];
      // Shift binds looser than subtraction in the parentheses shown, so this is (h * t) - (t >>
      // (t & 31)).
      int u = h * t - (t >> (t & 31));
      t += ((h | u) ^ h & 0x10E) - (t - h);
      for (int k = 0; k < 3; k++) {
        // Three rounds each choose by comparing u with its own rotation; because u never changes
        // in the loop, all three take the same branch.
        if (Integer.rotateRight(u, seed & 31) <= u) {
          h -= h * t;
        } else {
          t += ((u | k) ^ u & 0x3D9) + (seed ^ t);
        }
      }
      // The cast keeps only the low 8 bits of h ^ (rotateLeft(t, 12) - u).
      out[i] = (byte) (h ^ Integer.rotateLeft(t, 12) - u);
    }
    return out;
  }

  /**
   * split the reversed text into chunks at hash-dependent points.
   *
   * @param text input text
   * @return chunks
   */
  public List<String> splitChunks(String text) {
    int st = seed;
    int h = 453295406;
    int t = Integer.reverse(st) ^ 0x1b04bd2e;

    // Null text becomes empty, giving an empty list.
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      // Characters are read from index n - 1 down to 0, so chunks hold the first 64 characters in
      // reverse order. Example: "abc" uncut yields ["cba"].
      char c = s.charAt(n - 1 - i);
      int u = st - (t >>> (st & 31));
      for (int k = 0; k < 4; k++) {
        // Since (u | u) is u, each pass sets u to u & 0x133, keeping only those mask bits.
        u ^= (u | u) ^ u & 0x133;
        h ^= (h + u) * 779;
      }
      st = u ^ t + h;
      h -= Integer.rotateLeft(st, h & 31);

      cur.append(c);
      // The current character is appended before the test, so a cut closes a chunk that includes
      // it and no chunk is ever empty.
      if (((Integer.rotateLeft(h, 12) + t ^ st) & 7) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Any trailing characters form the last chunk; joining all chunks gives back the reversed
    // prefix.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  /**
   * generate a list of mixed longs.
   *
   * @param count requested count
   * @return generated values
   */
  public List<Long> generateLongs(int count) {
    // Mixing count into h means a request for 5 values does not simply return the first 5 of a
    // request for 10.
    int h = seed ^ count;
    int w = 453295529;
    int t = Integer.reverseBytes(h) ^ 0x1b04bda9;
    List<Long> out = new ArrayList<>();
    // Negative counts give an empty list and counts above 64 are clamped to 64.
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int u = w ^ (Integer.bitCount(t) ^ h) + (t - t);
      for (int k = 0; k < 3; k++) {
        // Multiplication binds first, so this adds ((seed + t) * 241) ^ (t * t).
        t += (seed + t) * 241 ^ t * t;
        u -= h ^ t;
      }
      t += u + u;
      Integer.bitCount(seed);
      h ^= t - seed;
      // (h | h) is h, so w becomes h with the bits of 0x8B cleared.
      w = (h | h) ^ h & 0x8B;
      // The low half is masked to zero-extend w; without the mask, w = -1 would become -1L and
      // overwrite every upper bit on XOR. The upper half's sign extension is discarded by the
      // 32-bit shift.
      out.add(((long) (Integer.rotateLeft(w, 10) + t ^ h) << 32) ^ ((long) w & 4294967295L));
    }
    return out;
  }

  /**
   * accumulate negated mixed longs.
   *
   * @param values input ints
   * @return negative accumulator as longs
   */
  public long[] accumulateLongs(int[] values) {
    int st = seed;
    int h = 453295598;
    int t = Integer.reverseBytes(st) ^ 0x1b04bdee;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    // Running total starting at zero; it wraps on long overflow.
    long cursor3 = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      t ^= h - seed ^ h - seed;
      int u = h - (t + st) * 133;
      h = u + Integer.rotateRight(u, v & 31);
      // The branch compares signed sums, so it depends on overflow of h + seed.
      if (h + seed > t) {
        t = st >>> (st & 31);
        h -= (h + t) * 365;
      } else {
        st ^= st << (h & 31);
      }
      st -= Integer.highestOneBit(seed) ^ t;
      // Each packed long is subtracted, so out[i] is the negated sum of the first i + 1 packed
      // values. Example: packed 5 then 7 give {-5, -12}.
      cursor3 -= ((long) (Integer.rotateLeft(h, 2) + t ^ st) << 32) ^ ((long) h & 0xFFFFFFFFL);
      out[i] = cursor3;
    }
    return out;
  }

  /**
   * mix each int with shifts and rotations.
   *
   * @param values input ints
   * @return mixed ints
   */
  public int[] mixInts(int[] values) {
    // Local copy of seed; the field is not modified.
    int st = seed;
    int h = 453295534;
    int t = Integer.bitCount(st) ^ 0x1b04bdae;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      for (int k = 0; k < 2; ++k) {
        // With v & 31 equal to 0 (v = 0 or 32, for example) this sets h to h - h = 0.
        h -= h << (v & 31);
        t -= (st << (seed & 31)) + (st + t);
      }
      st -= (Integer.bitCount(seed) ^ t) - t * h;
      // The subtraction inside is masked with & 31 before the shift, because additive operators
      // bind tighter than &.
      t = (st << (t - (st - h + (t - seed)) & 31)) + (Integer.bitCount(v) ^ st);
      h += (st ^ seed) - (t - seed);
      for (int i2 = 0; i2 < 3; i2++) {
        // Each of the three rounds either adds a rotation of t to h (on an exact match) or
        // rescrambles st using the round index.
        if (((st | t) ^ st & 0x386) == h) h += Integer.rotateLeft(t, v & 31);
        else st = (st + t) * 477 ^ t + i2;
      }
      // Subtraction binds before XOR: (rotateLeft(h, 12) - t) ^ st.
      out[i] = Integer.rotateLeft(h, 12) - t ^ st;
    }
    return out;
  }

  /**
   * split the reversed text into tokens at hash-dependent points.
   *
   * @param text input text
   * @return tokens
   */
  public String[] splitTokens(String text) {
    int st = seed;
    int h = 453295756;
    int t = Integer.bitCount(st) ^ 0x1b04be8c;

    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Reads the first 64 characters in reverse order, like splitChunks, but with its own state
      // and cut rule.
      char c = s.charAt(n - 1 - i);
      int u = h * t + (t >> (st & 31));
      int w = st ^ ((h | c) ^ h & 0x250) + (h + st) * 927;
      st = w ^ (u * u ^ Integer.rotateLeft(w, w & 31));
      t = u + Integer.rotateLeft(st, u & 31);
      h ^= t * st;
      Integer.rotateLeft(h, seed & 31);
      // Four passes of t -= st * t with st fixed inside the loop.
      for (int j = 0; j < 4; j++) t -= st * t;
      cur.append(c);
      // Mask 5 tests bits 0 and 2; a token ends after this character only when both are zero.
      if (((Integer.rotateLeft(h, 31) ^ st ^ t) & 5) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    // The list is copied into a correctly sized array; empty or null text gives a zero-length
    // array.
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * mix ints and sort them by an insertion algorithm.
   *
   * @param data input ints
   * @param desc sort decreasing if true
   * @return sorted mixed ints
   */
  public int[] sortInsertion(int[] data, boolean desc) {
    int st = seed;
    int h = 453296071;
    int t = Integer.reverse(st) ^ 0x1b04bfc7;

    int n = data == null ? 0 : Math.min(data.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      // Only the set-bit count of each element enters the mix, so inputs {1} and {2} (one set bit
      // each) produce the same output.
      int u = t ^ (Integer.bitCount(data[i]) ^ st);
      h -= st + h + (u ^ st);
      if (Integer.rotateRight(u, u & 31) != st) {
        Integer.rotateRight(st, h & 31);
      } else {
        st -= seed ^ h ^ st - st;
      }
      t = st >>> (st & 31);
      // The loop body runs once, with left equal to 1, so the test below is w > 0.
      for (int left = 1; left > 0; left--) {
        int w = t ^ st;
        if (w > left - 1) t -= h * st + (st + st) * 287;
        else st ^= w;
      }
      out[i] = Integer.rotateLeft(h, 12) ^ st ^ t;
    }

    // Insertion sort: elements greater than v (smaller when desc) shift right one slot. Strict
    // comparison keeps equal values in their original order. Example ascending: {3, 1, 2} becomes
    // {1, 3, 2}, then {1, 2, 3}.
    for (int i = 1; i < n; i++) {
      int v = out[i], j = i - 1;
      while (j >= 0 && (desc ? out[j] < v : out[j] > v)) { out[j + 1] = out[j]; j--; }
      out[j + 1] = v;
    }
    return out;
  }

  /**
   * GCD-like mix over two ints.
   *
   * @param x first int
   * @param y second int
   * @return mixed long
   */
  public long gcdMix(int x, int y) {
    // Only the number of set bits in x ^ y ^ seed starts the state, so many pairs share the same
    // h.
    int h = Integer.bitCount(x ^ y ^ seed) ^ 0x1b04bfd7;
    int t = 453296087 * h;
    int u = h ^ 453296087 + x;
    int r;
    // The signed comparison picks between two ways of deriving r.
    if (((seed | u) ^ u & 0x24A) <= 453296087) {
      t -= Integer.rotateRight(t, x & 31);
      r = Integer.rotateRight(t, t & 31);
    } else {
      r = u ^ 0x1b04bfd7 ^ Integer.rotateRight(u, t & 31);
    }
    int w = Integer.reverseBytes(x) ^ r ^ t;
    int k = (r + w) * 533 + (Integer.reverseBytes(seed) ^ r);

    // Widening to long before Math.abs makes Integer.MIN_VALUE give 2^31, and adding the low byte
    // of w plus 1 keeps a at least 1.
    long a = Math.abs((long) x) + (w & 0xFF) + 1;
    long b = Math.abs((long) y) + (r & 0xFF) + 1;
    // Euclid's algorithm leaves gcd(a, b) in a. Example: a = 12, b = 18 steps through (18, 12),
    // (12, 6), (6, 0) and ends with 6.
    while (b != 0) {
      long tmp = a % b;
      a = b;
      b = tmp;
    }

    // The int expression is sign-extended to long before XOR with the gcd.
    return a ^ (Integer.rotateLeft(r, 26) ^ w ^ k);
  }

  /**
   * mix bytes with a rolling hash.
   *
   * @param data bytes to mix
   * @param salt salt value
   * @return mixed bytes
   */
  public byte[] mixBytesWith(byte[] data, int salt) {
    int h = 453296319;
    // Salt and seed are combined, bit-reversed and XORed with a literal to start t.
    int t = Integer.reverse(salt ^ seed) ^ 0x1b04c0bf;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      // lowestOneBit(t) ^ t is t with its lowest set bit cleared, so t becomes just that lowest
      // bit. Example: t = 12 (binary 1100) gives 12 - 8 = 4; t = 0 stays 0.
      t -= Integer.lowestOneBit(t) ^ t;
      int u = seed * h;
      // Four rounds counting j down from 3; the first branch runs only when h + t equals the round
      // number.
      for (int j = 3; j >= 0; j--) {
        int p;
        int q;
        if (h + t == j) {
          p = Integer.lowestOneBit(t) ^ h;
          q = Integer.rotateRight(h, t & 31);
        } else {
          p = u | h;
          q = u & 0x8A;
        }
        h += p ^ q;
      }
      int w = h - (u ^ h);
      h = w + (w ^ u);
      // The input byte affects this output only through the rotation distance b & 31, its low five
      // bits.
      int z = Integer.rotateLeft(t, h & 31) - Integer.rotateLeft(u, b & 31);
      // The cast keeps the low 8 bits.
      out[i] = (byte) (Integer.rotateLeft(h, 16) ^ z ^ t);
    }
    return out;
  }

  /**
   * derive bytes from a xor chain; the input bytes only set the length.
   *
   * @param data bytes to transform
   * @param salt salt value
   * @return transformed bytes
   */
  public byte[] transformBytes(byte[] data, int salt) {
    // The salt enters only through this starting state.
    int h = salt ^ seed;
    int t = 453295675;
    int u = Integer.reverseBytes(h) ^ 0x1b04be3b;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      // Subtraction binds before XOR: u ^ ((reverse(t) ^ t) - (t - u)).
      int w = u ^ (Integer.reverse(t) ^ t) - (t - u);
      t ^= w - h;
      int r = Integer.rotateRight(t, w & 31);
      u = r + ((h | r) ^ h & 0x35D);
      // The test is false when rotating t by u & 31 leaves it unchanged, for example when u & 31
      // is 0 or t is 0 or -1.
      if (Integer.rotateLeft(t, u & 31) != t)
        h = h + (t + h) * 705 ^ Integer.rotateRight(t, t & 31);
      else
        t = (u | u) ^ u & 0xD6;
      // Only the low 8 bits of (rotateLeft(t, 5) - u) ^ h are kept.
      out[i] = (byte) (Integer.rotateLeft(t, 5) - u ^ h);
    }
    return out;
  }

  /**
   * generate a list of mixed longs.
   *
   * @param count requested count
   * @return generated values
   */
  public List<Long> generateLongList(int count) {
    int h = seed ^ count;
    int t = 0x1b04c091 ^ Integer.reverse(h);
    List<Long> out = new ArrayList<>();
    // Negative counts give an empty list; counts above 64 are clamped.
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      // Unsigned shift by the loop index (mod 32) gives a different starting u for each element.
      int u = t >>> (i & 31);
      for (int j = 0; j < 4; ++j) {
        // Each pass sets t to 2t + seed, wrapping on overflow.
        t += seed + t;
        // (t ^ t) is zero, so u becomes reverse(u) ^ t.
        u = (Integer.reverse(u) ^ t) - (t ^ t);
      }
      h += seed * u ^ (Integer.lowestOneBit(u) ^ t);
      int w = u - (t * seed - (u + t) * 989);
      // Subtraction binds before &, so the low two bits of h - w pick the case.
      switch (h - w & 3) {
        case 0:
          t = Integer.rotateRight(t, seed & 31) ^ (Integer.bitCount(seed) ^ h);
          break;
        case 1:
          h = Integer.rotateLeft(w, seed & 31) - (h + w) * 799;
          break;
        case 2:
          // The loop index i enters here, so case 2 changes more with later elements.
          t -= t * i - (w << (w & 31));
          break;
        default:
          t = h * seed ^ Integer.rotateLeft(w, seed & 31);
          break;
      }

      // Upper half from (rotateLeft(w, 28) + t) ^ h, lower half w zero-extended.
      out.add(((long) (Integer.rotateLeft(w, 28) + t ^ h) << 32) ^ ((long) w & 4294967295L));
    }
    return out;
  }

  /**
   * mix an int with bit tricks.
   *
   * @param value input int
   * @return mixed int
   */
  public int mixInt(int value) {
    int h = seed ^ value;
    int t = Integer.reverseBytes(h) ^ 0x1b04bd50;
    // The shift amount h & 31 and the rotation distance seed & 31 both depend on the seed.
    int r = Integer.rotateRight(453295440 - (t << (h & 31) ^ 453295440 * h), seed & 31);
    int u = t ^ h * value ^ Integer.bitCount(seed);
    // Signed comparison between the rotated h and the raw input picks which of r or u is reworked.
    if (Integer.rotateLeft(h, u & 31) >= value) {
      u -= (r + r) * 667 + u * value;
      h ^= value * r;
    } else {
      // Operators group as ((u | u) ^ (u & 0xCC)) ^ (r << (r & 31)), so r becomes u with bits of
      // 0xCC cleared, XOR a self-shift of r.
      r = (u | u) ^ u & 0xCC ^ r << (r & 31);
    }
    // The result XORs three independent pieces, so a change in any of r, h or u shows in the
    // output.
    return Integer.rotateLeft(r, 19) ^ h ^ u;
  }

  /**
   * split the reversed text into segments at hash-dependent points.
   *
   * @param text input text
   * @return segments
   */
  public List<String> splitSegments(String text) {
    int st = seed;
    int h = 453295465;
    int t = Integer.reverseBytes(st) ^ 0x1b04bd69;

    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Reads the first 64 characters from last to first.
      char c = s.charAt(n - 1 - i);
      // h becomes 2h - seed and st becomes 2st - c, both wrapping on overflow.
      h += h - seed;
      st += st - c;
      int u;
      // Signed check, so any h whose sum with seed is at most 1, including negatives, takes this
      // branch.
      if (h + seed <= 1) {
        u = t + (h + c) * 181;
      } else {
        u = t ^ h + 1 - (t ^ seed);
      }

      // The low two bits of the rotated st pick the update; case 1 leaves h and st as they are.
      switch (Integer.rotateLeft(st, seed & 31) & 3) {
      case 0:
        h = u ^ st ^ st + u;
        break;
      case 1:
        break;
      case 2:
        st ^= u & 0x23C ^ (seed | u);
        break;
      case 3:
        st ^= h;
        break;
      default:
        h = u + st - (seed ^ st);
        break;
      }
      t = h - c - ((h | st) ^ h & 0x3A2);
      cur.append(c);
      // Mask 5 tests bits 0 and 2 of the mix, and a segment closes after this character when both
      // are zero.
      if (((Integer.rotateLeft(h, 3) - t ^ st) & 5) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Leftover characters form the final segment, so no characters are dropped.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  /**
   * mix an int with byte reversals and shifts.
   *
   * @param value input int
   * @return mixed int
   */
  public int mixReverse(int value) {
    int h = seed ^ value;
    int t = 0x1b04c0ba ^ Integer.reverseBytes(h);
    // Operators group as (reverseBytes(value) ^ t ^ (t << (value & 31))) - ((t + t) * 285).
    int u = (Integer.reverseBytes(value) ^ t ^ t << (value & 31)) - (t + t) * 285;
    int sh = t & 31;
    int w = u - (h >> sh);
    for (int i = 0; i < 2; i++) {
      // (h - h) is zero, so each pass XORs h with its arithmetic right shift by sh.
      h ^= (h >> sh) - (h - h);
      w += t * h;
    }
    Integer.reverse(t);
    int sh2 = w & 31;
    Integer.rotateRight(w, sh2);
    // w and sh2 stay fixed, so this subtracts three times (w >> sh2) from t.
    for (int i = 0; i < 3; i++) t -= w >> sh2;
    // The rotation, h and t are XORed together as the result.
    return Integer.rotateLeft(w, 30) ^ h ^ t;
  }

  /**
   * accumulate negated mixed longs.
   *
   * @param values input ints
   * @return negative accumulator as longs
   */
  public long[] accumulateNegLongs(int[] values) {
    int st = seed;
    int h = 453296102;
    int t = Integer.reverseBytes(st) ^ 0x1b04bfe6;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long cursor4 = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // The input's low five bits set the unsigned shift used in the next steps.
      int sh = v & 31;
      int u = h ^ st * t + (t >>> sh);
      st -= (t ^ v) + (st + u) * 855;
      for (int j = 0; j < 3; j++) {
        // Three rounds, each rotating w by its own low five bits.
        int w = t - ((t >>> sh) - (st ^ Integer.reverseBytes(u)));
        t = Integer.rotateRight(w, w & 31);
      }
      int k = u ^ (u + st) * 565;
      h = t - (k + ((t ^ k) - ((k | k) ^ k & 0x164)));
      // Signed test of the wrapped product: v = 1 or v = 0 with non-negative st takes the first
      // branch.
      if (st * v <= st) h = (st << (st & 31)) - (h - (t ^ h) + st);
      else t -= (Integer.highestOneBit(v) ^ t) - h * st;
      // Packed value is subtracted, so each out[i] is the negated running total, wrapping on
      // overflow.
      cursor4 -= ((long) (Integer.rotateLeft(h, 27) - t ^ st) << 32) ^ ((long) h & 4294967295L);
      out[i] = cursor4;
    }
    return out;
  }

  /**
   * rewrite map keys with a prefix and a hash-dependent suffix.
   *
   * @param src source map
   * @param tag key prefix
   * @return rekeyed map
   */
  public Map<String, String> rekeyMap(Map<String, String> src, String tag) {
    int st = seed;
    int h = 453295710;
    int t = Integer.bitCount(st) ^ 0x1b04be5e;
    // LinkedHashMap keeps the rekeyed entries in the iteration order of src.
    Map<String, String> out = new LinkedHashMap<>();
    // A null source yields an empty map; a null tag becomes an empty prefix.
    if (src == null) return out;
    String label = tag == null ? "" : tag;
    for (Map.Entry<String, String> e : src.entrySet()) {
      // String.valueOf turns a null key into the text "null", which is then hashed and used like
      // any other key.
      String k = String.valueOf(e.getKey());
      int s = k.hashCode();
      // State st, t and h carries from entry to entry, so each suffix depends on the order in
      // which src yields its entries.
      int u = (t ^ ((st | s) ^ st & 0x1AE) - ((seed | t) ^ t & 0x12C)) - (st + st);
      for (int j = 2; j >= 0; j--) {
        if ((h + st) * 807 < u) h ^= u - st + ((seed | u) ^ u & 0x99);
        else h -= Integer.rotateLeft(h, j & 31) - ((h | j) ^ h & 0x250);
      }
      // The key's hash code also picks the rotation distance for the state updates.
      int r = s & 31;
      t = u - Integer.rotateLeft(st, r);
      st -= (s ^ h) + Integer.rotateLeft(h, r);
      // The new key is tag, old key, then the mixed int in unsigned hex without leading zeros.
      // Example: tag "p", key "a", mixed 255 gives "paff". Two entries that yield the same string
      // collide and the later put wins. Values pass through String.valueOf, so null becomes
      // "null".
      out.put(label + k + Integer.toHexString(Integer.rotateLeft(h, 29) + t ^ st), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * generate a sequence of longs.
   *
   * @param count requested count
   * @return generated values
   */
  public List<Long> sequenceLongs(int count) {
    int h = seed ^ count;
    int w = 453295996;
    int t = Integer.reverse(h) ^ 0x1b04bf7c;

    List<Long> out = new ArrayList<>();
    // Negative counts give an empty list; counts above 64 are clamped.
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      // rev counts down from n - 1 to 0 and steers the low-bit mixing below.
      int rev = n - 1 - i;
      int u = h ^ (h * w ^ (Integer.reverseBytes(h) ^ h));
      t -= w + u + Integer.rotateLeft(u, seed & 31);
      int rl = Integer.rotateLeft(w, w & 31);
      // lowestOneBit(0) is 0, so the last element gets no contribution from rev.
      h = u ^ Integer.lowestOneBit(rev) ^ rl;
      if (t - w <= h) {
        h += Integer.highestOneBit(seed) ^ h;
        w -= h >>> (h & 31);
      } else {
        // This sets t to -(rev + (t >> (rev & 31))), wrapping on overflow.
        t -= t + rev + (t >> (rev & 31));
      }
      for (int j = 0; j < 2; ++j) {
        h += h + t;
        w -= Integer.rotateRight(t, w & 31) - (w >>> (seed & 31));
      }
      // Upper half from (rotateLeft(w, 9) - t) ^ h, lower half w zero-extended.
      out.add(((long) (Integer.rotateLeft(w, 9) - t ^ h) << 32) ^ ((long) w & 4294967295L));
    }
    return out;
  }

  /**
   * generate a list of mixed longs.
   *
   * @param count requested count
   * @return generated values
   */
  public List<Long> listLongs(int count) {
    int h = seed ^ count;
    int t = 0x1b04bec5 ^ Integer.reverseBytes(h);

    List<Long> out = new ArrayList<>();
    // Negative counts give an empty list; counts above 64 are clamped.
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int ipart = t & 31;
      // (t - t) is zero and >>> binds tighter than ^, so xpart is h >>> ipart.
      int xpart = t - t ^ h >>> ipart;
      int ypart = Integer.rotateLeft(xpart, xpart & 31) + (t + i) * 443;
      h ^= Integer.rotateRight(t, ipart);
      ypart ^= Integer.rotateLeft(ypart, ypart & 31);
      // Signed comparison of the bit-reversed ypart XOR t against ypart picks the branch.
      if ((Integer.reverse(ypart) ^ t) >= ypart) {
        ypart -= (h | ypart) ^ h & 0x297;
        t = ypart + ypart;
      } else {
        t += (Integer.lowestOneBit(ypart) ^ ypart) + (h + h);
      }
      // Addition binds before &, so the low two bits of h + ypart pick the case.
      int opart = h + ypart & 3;
      switch (opart) {
        case 0:
          ypart ^= seed + h + (h + i) * 23;
          break;
        case 1:
          t += Integer.rotateRight(t, i & 31);
          break;
        case 2:
          h += ypart + i;
          break;
        default:
          t -= (Integer.highestOneBit(seed) ^ h) - (ypart + t) * 347;
          break;
      }
      // Upper half from (rotateLeft(ypart, 12) + t) ^ h, lower half ypart zero-extended.
      out.add(((long) (Integer.rotateLeft(ypart, 12) + t ^ h) << 32) ^ ((long) ypart & 4294967295L));
    }
    return out;
  }

  /**
   * hash a string using mixed lanes.
   *
   * @param text input text
   * @return string of printable characters
   */
  public String hashString(String text) {
    int st = seed;
    int h = 453296204;
    int t = Integer.reverseBytes(st) ^ 0x1b04c04c;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Unlike the split methods, characters are read in forward order.
      char c = s.charAt(i);
      int u = t - c;
      // Signed test, so any negative rotation also takes this branch.
      if (Integer.rotateRight(st, c & 0x1f) < 9) {
        h += c + st + Integer.rotateLeft(u, h & 31);
        t = u ^ (u << (h & 31)) - ((u | h) ^ u & 0xD7);
      } else {
        t = u - ((h | st) ^ h & 0xBC);
      }
      int w = st - (h + t - ((st | st) ^ st & 0x1D3));
      st = w - (((seed | h) ^ h & 0x368) + (h + w) * 149);
      h += Integer.rotateRight(st, st & 31) - (st + h);
      // Six masked bits plus 32 give a character from space (32) to underscore (95); one output
      // character per input character, at most 64. Example: masked value 33 gives 65, 'A'.
      out.append((char) (((Integer.rotateLeft(h, 23) ^ st ^ t) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * split by rotating bits and cutting on mask.
   *
   * @param text input text
   * @return segments
   */
  public String[] splitRuns(String text) {
    int st = seed;
    int h = 453295547;
    int t = Integer.reverse(st) ^ 0x1b04bdbb;

    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Characters are taken in forward order, so runs hold the text as written.
      char c = s.charAt(i);
      int u = t - (h + st ^ (Integer.reverse(h) ^ st)) - ((st >> (st & 31)) + (h + h));
      t = u - (Integer.rotateLeft(u, h & 31) ^ st + st);
      for (int k = 0; k < 4; k++) {
        // Four passes of t -= seed ^ t, wrapping on overflow.
        t -= seed ^ t;
        h ^= st ^ st;
      }
      Integer.rotateLeft(st, t & 31);
      for (int j = 0; j < 3; j++) h += t ^ t;
      cur.append(c);
      // The low three bits of the mix must all be zero to close a run after this character.
      if (((Integer.rotateLeft(h, 20) ^ st ^ t) & 7) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * compute a tiny histogram from a string.
   *
   * @param text input text
   * @return histogram
   */
  public int[] histogram15(String text) {
    int st = seed;
    int h = 453295420;
    int t = Integer.bitCount(st) ^ 0x1b04bd3c;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    // Fixed 15 buckets regardless of text length; empty text returns all zeros.
    int[] buckets = new int[15];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int u = st * h;
      int w = u >>> (t & 31) ^ Integer.rotateRight(h, u & 31);
      st = w ^ ((w + h) * 487 ^ t * t);
      for (int j = 0; j < 4; j++) {
        // Four rounds; the branch is re-tested each time because h or t may change.
        if ((seed + t) * 175 < st) h -= Integer.rotateRight(st, c & 31);
        else t = (t ^ Integer.bitCount(t)) + (Integer.bitCount(seed) ^ st);
      }
      // Clearing the sign bit keeps the remainder in 0 to 14. Example: a mix of -1 becomes
      // 2147483647, and 2147483647 % 15 is 7.
      int b = ((Integer.rotateLeft(h, 22) ^ st ^ t) & 0x7FFFFFFF) % 15;
      // Each character adds 1 to 4, so the bucket total lies between n and 4n.
      buckets[b] += (t & 3) + 1;
    }
    return buckets;
  }

  /**
   * hash a string with a seed.
   *
   * @param text input text
   * @param seeded seed value
   * @return hash int
   */
  public int hashStringSeeded(String text, int seeded) {
    // Both the seeded argument and the field feed h; empty text returns the mix of these starting
    // values alone.
    int h = seeded ^ seed;
    int w = 453295725;
    int t = Integer.reverseBytes(h) ^ 0x1b04be6d;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      // Operators group as (w << (h & 31)) ^ (h - seed).
      t ^= w << (h & 31) ^ h - seed;
      // The char widens to int before reverseBytes, so its bytes land in the top 16 bits. Example:
      // 'A' (0x41) becomes 0x41000000.
      int u = w ^ (Integer.reverseBytes(c) ^ w ^ t - c) ^ (t + h) * 783;
      for (int j = 2; j >= 0; j--) {
        // d is recomputed each round from the current u and h, and compared with the descending
        // round number.
        int d = u - h;
        if (d == j) u = (Integer.reverse(t) ^ h) - (t - u);
        else h -= d;
      }
      w = u + (u - seed) ^ t;
    }
    return Integer.rotateLeft(w, 23) ^ h ^ t;
  }

  /**
   * mix two ints into a long.
   *
   * @param x first int
   * @param y second int
   * @return mixed long
   */
  public long pairHash(int x, int y) {
    int h = x ^ y ^ seed;
    // The starting t combines the bit-reversed h, the lowest set bit of x and the seed's bit
    // count.
    int t = (Integer.reverse(h) ^ 0x1b04bf8e)
        + ((Integer.lowestOneBit(x) ^ h) + (Integer.bitCount(seed) ^ 0x1b04bf8e));
    int u = h - (t ^ x);
    int w = t - (Integer.reverseBytes(x) ^ 0x1b04bf8e);
    for (int i = 0; i < 3; i++) {
      // Three rounds; each adds to u while w ^ seed is at least 2, otherwise XORs w with the
      // seed's bit count.
      if ((w ^ seed) >= 2) u += 453296014 + u ^ ((0x1b04bf8e | x) ^ 2);
      else w ^= Integer.bitCount(seed);
    }

    // a is at least 1, and b is always |y| + 143, so Euclid's loop below runs at least once.
    long a = Math.abs((long) x) + (u & 0xFF) + 1;
    long b = Math.abs((long) y) + 142 + 1;
    while (b != 0) {
      long tmp = a % b;
      a = b;
      b = tmp;
    }
    // The gcd is XORed with a sign-extended int mix of u and w.
    return a ^ (u ^ Integer.rotateLeft(453296014, 7) - w);
  }

  /**
   * scramble bytes with xor/add chunk rotations.
   *
   * @param data bytes to scramble
   * @param salt salt value
   * @return scrambled bytes
   */
  public byte[] scrambleBytes(byte[] data, int salt) {
    int h = salt ^ seed;
    int w = 453295546;
    int t = Integer.reverse(h) ^ 0x1b04bdba;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int u = h - (seed + h) * 89;
      // The sign-extended input byte is subtracted into t, which carries to later bytes.
      t += u - b;
      h = u + (w + w + w * w);
      w ^= h + w;
      // w and t do not change inside the loop, so both passes compute the same value, leaving h =
      // (w + t) * -270.
      for (int j = 0; j < 2; j++) {
        int z = w + t;
        h = z - z * 271;
      }
      // Only the low 8 bits of (rotateLeft(w, 10) + t) ^ h are kept.
      out[i] = (byte) (Integer.rotateLeft(w, 10) + t ^ h);
    }
    return out;
  }

  /**
   * hash a string with a seed.
   *
   * @param text input text
   * @param seeded seed value
   * @return hash int
   */
  public int hashSeeded(String text, int seeded) {
    int h = seeded ^ seed;
    int w = 453295644;
    int t = Integer.reverseBytes(h) ^ 0x1b04be1c;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      // The character's low five bits pick the rotation of h.
      int r = Integer.rotateRight(h, c & 31);
      int sh = h & 31;
      // The whole sum is masked with & 31 to form the shift distance.
      int u = h << (w + (r ^ Integer.rotateLeft(t, sh)) & 31);
      for (int k = 0; k < 3; k++) {
        // h, c and sh stay fixed in the loop, so u gains three times (reverse(c) ^ h) - (h << sh).
        u = u + (Integer.reverse(c) ^ h) - (h << sh);
      }
      int z = u * t + (t >>> (t & 31));
      // Signed comparison with 13; negative rotations also take the first branch.
      if (Integer.rotateLeft(h, seed & 31) < 13) {
        w = z - (seed ^ t) + t;
      } else {
        w = z + ((t | z) ^ t & 0x127);
      }
      t -= (w ^ w) - (w + t) * 507;
    }
    // Empty text returns this mix of the starting h, w and t.
    return Integer.rotateLeft(w, 16) ^ h ^ t;
  }

  /**
   * mix a single int using rotations and shifts.
   *
   * @param x input int
   * @return mixed int
   */
  public int mixSingle(int x) {
    int h = seed ^ x;
    int w = 453296024;
    int t = Integer.bitCount(h) ^ 0x1b04bf98;
    int u = t ^ t + x;
    // Subtracts u shifted into the top byte, so only the lowest eight bits of u affect the upper
    // part of z.
    int z = u - (u << 24);
    for (int k = 3; k > 0; k--) {
      int rl = Integer.rotateLeft(h, x & 31);
      // Three rounds with arithmetic right shifts of 3, 2 and 1 after rotating by x & 31.
      h = rl + (rl >> (k & 31));
    }
    // Subtracting z * z - (h - z) ties q to both z and the rotated h.
    int q = z - (z * z - (h - z));
    for (int i = 0; i < 2; i++) {
      w ^= q ^ q;
      h -= Integer.reverseBytes(w) ^ w ^ Integer.rotateLeft(q, q & 31);
    }
    return Integer.rotateLeft(w, 10) ^ h ^ q;
  }

  /**
   * generate a list of mixed longs.
   *
   * @param count requested count
   * @return generated values
   */
  public List<Long> listHashes(int count) {
    int h = seed ^ count;
    int w = 453295458;
    int t = Integer.reverse(h) ^ 0x1b04bd62;
    List<Long> out = new ArrayList<>();
    // Negative counts give an empty list; counts above 64 are clamped.
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      // Operators group as (w & 0x338) ^ (w | i) ^ (seed ^ h), so the loop index enters each step.
      w = w & 0x338 ^ (w | i) ^ (seed ^ h);
      int u = h + (t << (t & 31) ^ Integer.rotateLeft(w, h & 31));
      t ^= seed + t;
      for (int j = 0; j < 4; j++) {
        // The first branch runs only when rotating t leaves it unchanged, for example when u & 31
        // is 0.
        if (Integer.rotateLeft(t, u & 31) == t) t += (t + i) * 79 - (seed + w);
        else u -= (u | u) ^ u & 0x88;
      }
      h = u ^ seed * w;
      for (int k = 2; k > 0; k--) {
        // Two passes, with k equal to 2 then 1 setting the arithmetic shift of t.
        w = w + (w - i + (h >>> (seed & 31))) + (t >> (k & 31));
      }
      // Upper half from (rotateLeft(w, 12) - t) ^ h, lower half w zero-extended.
      out.add(((long) (Integer.rotateLeft(w, 12) - t ^ h) << 32) ^ ((long) w & 4294967295L));
    }
    return out;
  }

  /**
   * hash a pair and return a long remainder mix.
   *
   * @param x first int
   * @param y second int
   * @return mixed long
   */
  public long pairRemainder(int x, int y) {
    int h = x ^ y ^ seed;
    int t = 0x1b04bf08 ^ Integer.reverseBytes(h);
    int u = h + ((h >> (h & 31)) + (h - t));

    for (int i = 0; i < 3; ++i) {
      // The two t terms cancel, so t becomes reverse(x) ^ rotateRight(t, x & 31).
      t ^= Integer.reverse(x) ^ t ^ Integer.rotateRight(t, x & 31);
      // Each round subtracts twice the new t times 383 from u.
      u -= (t + t) * 383;
    }
    int w = t ^ seed * t;
    int k = (u + x) * 803;
    int z = u + ((k | w) ^ k & 0x1B4);
    int q = z - ((w + z) * 319 - (w ^ x));

    // Both operands are at least 1, so Euclid's loop ends with their gcd in a.
    long a = Math.abs((long) x) + (q & 0xFF) + 1;
    long b = Math.abs((long) y) + (k & 0xFF) + 1;
    while (b != 0) {
      long tmp = a % b;
      a = b;
      b = tmp;
    }

    // The gcd is XORed with the sign-extended int mix of q, k and w.
    return a ^ (q ^ Integer.rotateLeft(k, 4) ^ w);
  }

  /**
   * combine two ints through a small mixer.
   *
   * @param x first int
   * @param y second int
   * @return combined int
   */
  public int combine(int x, int y) {
    int h = y ^ x ^ seed;
    Integer.bitCount(h);
    int t = (h | seed) ^ h & 0x163;
    // Local key shadows the field of the same name; the field is neither read nor changed here.
    int key = 453296187;
    // The low two bits of (h + seed) * 211 pick one of four tweaks; value 3 lands in default.
    switch ((h + seed) * 211 & 3) {
      case 0:
        t += (453296187 + t) * 909;
        break;
      case 1:
        key = 0x1b04c03b ^ (Integer.bitCount(x) ^ t) - (Integer.highestOneBit(h) ^ t);
        break;
      case 2:
        t -= (t | x) ^ t & 0xBA;
        break;
      default:
        h ^= seed ^ t;
        break;
    }
    int u = ((t | h) ^ t & 0x2C0) + (key - x ^ Integer.rotateRight(key, seed & 31));
    // The else branch runs only when h - seed exactly equals key.
    if (h - seed != key) {
      int w = u - ((x + h) * 231 ^ Integer.rotateRight(u, u & 31));
      u = w + (key * h ^ h * w);
    } else {
      key += Integer.reverse(u) ^ key;
    }
    // Addition binds before XOR: (rotateLeft(key, 10) + u) ^ h.
    return Integer.rotateLeft(key, 10) + u ^ h;
  }

  /**
   * mix an int using xor/add rounds.
   *
   * @param x input int
   * @return mixed int
   */
  public int mixWord(int x) {
    int h = seed ^ x;
    int r = Integer.reverse(h);
    int w = 453296102;
    int t = r ^ 0x1b04bfe6 ^ (h << (h & 31) ^ ((h | seed) ^ h & 0xAC));
    int u = t - (t * t ^ seed * h);
    // The shift binds looser than addition, so the whole sum h + (453296102 + x) * 71 is
    // arithmetically shifted by x & 31.
    int z = 453296102 * x + (h + (453296102 + x) * 71 >> (x & 31));
    Integer.bitCount(453296102);
    Integer.bitCount(453296102);
    // Three passes of w -= z ^ w with z fixed.
    for (int i = 0; i < 3; i++) w -= z ^ w;
    // Subtraction binds before XOR: (rotateLeft(w, 6) - u) ^ z.
    return Integer.rotateLeft(w, 6) - u ^ z;
  }

  /**
   * running sums of mixed values encoded as longs.
   *
   * @param values input ints
   * @return running sums as longs
   */
  public long[] prefixSums(int[] values) {
    int st = seed;
    int h = 453295417;
    int t = Integer.reverseBytes(st) ^ 0x1B04BD39;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    // Running total; it wraps on long overflow.
    long cursor2 = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // Operators group as ((t | h) ^ (t & 0x339)) != 2, which picks a heavy or light update of
      // st.
      if (((t | h) ^ t & 0x339) != 2) {
        int u = st + (st - t + t * t);
        st = u + (u * h ^ Integer.rotateLeft(u, t & 31));
      } else {
        st += t;
      }
      h ^= h * t;
      int w = t + (h << (seed & 31));
      t = w ^ w + h - Integer.rotateLeft(h, v & 31);
      // out[i] is the sum of the first i + 1 packed values. Example: packed 5 then 7 give {5, 12}.
      cursor2 += ((long) (Integer.rotateLeft(h, 12) - t ^ st) << 32) ^ ((long) h & 0xFFFFFFFFL);
      out[i] = cursor2;
    }
    return out;
  }

  /**
   * hash a 2D matrix into a long.
   *
   * @param matrix input matrix
   * @return mixed long
   */
  public long hashMatrix(int[][] matrix) {
    int st = seed;
    int h = 453295854;
    int t = Integer.reverse(st) ^ 0x1b04beee;
    // A null matrix gives zero rows, and the result then comes only from the starting state.
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      // Null rows are skipped without changing state.
      if (row == null) continue;
      // Each row is capped on its own, so rows of different lengths are handled, up to 16 by 16
      // cells.
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = matrix[i][j];
        int u = st ^ Integer.rotateLeft(h, seed & 31);
        st = u >>> (seed & 31);
        int w = t ^ (seed ^ h ^ t * v);
        // Four rounds each reduce st by seed * w and rotate w by st's low five bits.
        for (int k = 0; k < 4; k++) {
          st -= seed * w;
          int z = Integer.highestOneBit(st) ^ st;
          w = Integer.rotateLeft(w, st & 31) ^ z;
        }
        t = w + st ^ w * w;
        // Signed comparison of h ^ seed with the cell value picks which of h, st or t is reworked.
        if ((h ^ seed) >= v) {
          h ^= (h | seed) ^ h & 0x1EF ^ (h ^ h);
          st -= st * h;
        } else {
          t -= Integer.reverseBytes(seed) ^ st;
        }
      }
    }
    // Upper half from (rotateLeft(h, 17) + t) ^ st, lower half h zero-extended.
    return ((long) (Integer.rotateLeft(h, 17) + t ^ st) << 32) ^ ((long) h & 4294967295L);
  }

  /**
   * sort with a mixed hash keying function.
   *
   * @param values input ints
   * @param desc sort decreasing if true
   * @return sorted ints
   */
  public int[] sortMixed(int[] values, boolean desc) {
    int st = seed;
    int h = 453296084;
    int t = Integer.reverse(st) ^ 0x1b04bfd4;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      for (int j = 0; j < 3; j++) {
        // Three rounds; the first branch runs only when the rotated h equals the round index.
        if (Integer.rotateLeft(h, seed & 31) == j) {
          st ^= (h | st) ^ h & 0x371 ^ (Integer.lowestOneBit(t) ^ st);
        } else {
          h = Integer.rotateLeft(t, h & 31) + (h >>> (seed & 31));
        }
      }
      // The two st terms cancel, so st becomes the bit-reversed input.
      st ^= Integer.reverse(v) ^ st;
      int u = h - ((h >> (t & 31)) + (st - seed));
      int w = u + (st * u + t * st);
      h = w * t + (w + st);
      // Slots hold mixed values, which the selection sort below orders.
      out[i] = Integer.rotateLeft(h, 25) ^ st ^ t;
    }

    // selection sort
    for (int i = 0; i < n; i++) {
      int m = i;
      for (int j = i + 1; j < n; j++) {
        if (desc ? out[j] > out[m] : out[j] < out[m]) m = j;
      }
      int tmp = out[i]; out[i] = out[m]; out[m] = tmp;
    }
    return out;
  }

  /**
   * mix two ints through a small three-slot table.
   *
   * @param x first int
   * @param y second int
   * @return mixed int
   */
  public int mixTriple(int x, int y) {
    // A three-slot table built fresh on each call; it only feeds the u adjustment below.
    int[] c = new int[3];
    int h = x ^ y ^ seed;
    int t = Integer.reverseBytes(h) ^ 0x1b04bd9e;
    int u = 453295518 - ((t + h) * 419 ^ t - 453295518);
    int w = t ^ (h - t ^ u + t);
    int sh = h & 31;
    // sh comes from h, so both the shift here and the rotations later depend on all three inputs.
    c[0] = w << sh;
    c[1] = u + h;
    c[2] = w + u;
    // Subtracts h - c[i] for each slot, that is 3h minus the sum of the slots.
    for (int i = 0; i < 3; i++) u -= h - c[i];
    for (int i = 0; i < 3; i++) {
      // Three rounds chosen by signed comparison of the byte-reversed w XOR w against h.
      if ((Integer.reverseBytes(w) ^ w) >= h) w -= seed + h + (w >> sh);
      else u -= seed ^ h ^ Integer.rotateRight(u, sh);
    }
    // Subtraction binds before XOR, so the result is h ^ (rotateLeft(seed * w, 23) - (w ^ ((w | h)
    // ^ (w & 0xE8)))).
    return h ^ Integer.rotateLeft(seed * w, 23) - (w ^ ((w | h) ^ w & 0xE8));
  }

  /**
   * find the last index whose mixed state matches {@code target}, or -1;
   * the values themselves do not enter the mix.
   *
   * @param values candidate values
   * @param target target value
   * @return match index or -1
   */
  public int findMatchIndexOf(int[] values, int target) {
    int h = seed ^ target;
    int w = 453296199;
    int t = Integer.reverseBytes(h) ^ 0x1b04c047;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int out = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int u = h ^ (Integer.highestOneBit(seed) ^ t) - (Integer.reverse(seed) ^ h);
      // w ^ w ^ (w + t) is w + t, so w becomes -t.
      w -= w ^ w ^ w + t;
      int z = u - (((seed | u) ^ u & 0x2B0) - w * w);
      for (int k = 0; k < 3; k++) {
        // Three rounds; each shrinks z by (t + seed) * 659 and sets t to -seed.
        z -= (t + seed) * 659;
        t -= t + seed;
      }
      t += (z + w) * 725;
      h = z - (Integer.lowestOneBit(seed) ^ t);
      // Later matches overwrite out, so the last matching index is returned, or -1 when none
      // match.
      if ((Integer.rotateLeft(w, 22) - t ^ h) == target) out = i;
    }
    return out;
  }

  /**
   * cumulative sums of mixed values as longs.
   *
   * @param values input ints
   * @return cumulative longs
   */
  public long[] cumulativeSums(int[] values) {
    int st = seed;
    int h = 453295406;
    int t = Integer.reverseBytes(st) ^ 0x1b04bd2e;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    // Running total; it wraps on long overflow.
    long cursor4 = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      h = h + ((st >>> (st & 31)) - t * h) + (t + v) * 837;
      Integer.reverseBytes(v);
      for (int j = 0; j < 3; ++j) {
        // Three passes XOR st with its unsigned shift by h & 31.
        st ^= st >>> (h & 31);
      }
      int u = t + ((Integer.highestOneBit(t) ^ h) + (t + t));
      // Four rounds; u's own low five bits set each rotation of h.
      for (int j = 0; j < 4; ++j) {
        u -= Integer.rotateRight(h, u & 31);
        st -= (u + u) * 221;
      }
      t = u ^ Integer.rotateRight(st, seed & 31) - (v ^ u);

      // out[i] is the wrapped sum of the first i + 1 packed values.
      cursor4 += ((long) (Integer.rotateLeft(h, 8) - t ^ st) << 32) ^ ((long) h & 4294967295L);
      out[i] = cursor4;
    }
    return out;
  }

  /**
   * find the last index whose mixed state matches {@code target}, or -1.
   *
   * @param values candidate values
   * @param target target value
   * @return match slot or -1
   */
  public int findMatchSlot(int[] values, int target) {
    int h = seed ^ target;
    int w = 453295782;
    int t = Integer.reverse(h) ^ 0x1b04bea6;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int out = -1;
    for (int i = 0; i < n; i++) {
      // A fresh four-slot table per element, built from the current state and the value.
      int[] c = new int[4];
      int v = values[i];
      c[0] = w << (t & 31);
      c[1] = h - v;
      c[2] = w + t;
      c[3] = Integer.rotateLeft(t, seed & 31);
      for (int j = 0; j < 4; j++) {
        // Each slot updates w in order, so later slots act on a w already changed by earlier ones.
        w ^= c[j] + w;
      }
      int u = w + (Integer.lowestOneBit(seed) ^ h);
      int z = v + h;
      w = u + z;
      t += z + ((w | w) ^ w & 0x55);
      // Later matches overwrite out, so the last matching index is returned.
      if ((Integer.rotateLeft(w, 20) + t ^ h) == target) out = i;
    }
    return out;
  }

  /**
   * mixed string produced by character rounds.
   *
   * @param text input text
   * @return mixed string
   */
  public String mixString(String text) {
    int st = seed;
    int h = 453295658;
    int t = Integer.bitCount(st) ^ 0x1b04be2a;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Reads the first 64 characters in reverse order.
      char c = s.charAt(n - 1 - i);
      h ^= (st + c) * 495;
      for (int j = 0; j < 2; j++) {
        st += (Integer.highestOneBit(st) ^ h) + (Integer.reverse(seed) ^ st);
      }
      int u = t - (((st | st) ^ st & 0xC0) - (h - st));
      int w = u ^ Integer.rotateLeft(u, seed & 31);
      // Signed comparison; negative values of st ^ w take the else branch.
      if ((st ^ w) >= 19) {
        h = c * st - (w >>> (h + ((w ^ w) + Integer.rotateLeft(w, c & 31)) & 31));
      } else {
        st ^= h - seed;
      }
      t = w - (h ^ st ^ (st ^ w));
      // Each output character lies between space (32) and underscore (95); output length matches
      // the reversed prefix.
      out.append((char) (((Integer.rotateLeft(h, 10) + t ^ st) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * GCD-based mix of two ints.
   *
   * @param x first int
   * @param y second int
   * @return mixed long
   */
  public long pairMod(int x, int y) {
    int[] c = new int[3];
    int h = x ^ y ^ seed;
    Integer.reverse(h);
    int t = 453295615;
    int f = Integer.rotateRight(453295615, h & 31);
    int u = h - Integer.rotateRight(453295615, seed & 31);
    c[0] = Integer.reverseBytes(f) ^ u;
    c[1] = (u + u) * 155;
    c[2] = 0x1b04bdff ^ u;
    // Three rounds fold each slot into t together with u.
    for (int i = 0; i < 3; i++) t += (c[i] | u) ^ u & 0x145 ^ (t + u) * 391;
    int w = f + Integer.rotateRight(f, u & 31);
    int z = t ^ (t + x ^ seed * t);
    int q = w ^ Integer.highestOneBit(u);
    // Operands start at 1 or more, so Euclid's loop ends with their gcd in a.
    long a = Math.abs((long) x) + (u & 0xFF) + 1;
    long b = Math.abs((long) y) + (z & 0xFF) + 1;
    while (b != 0) {
      long tmp = a % b;
      a = b;
      b = tmp;
    }
    // The gcd is XORed with the sign-extended int mix of u, z and q.
    return a ^ (u ^ Integer.rotateLeft(z, 17) ^ q);
  }

  /**
   * mix a long array into a single long; only the number of values affects the result.
   *
   * @param values input longs
   * @return mixed long
   */
  public long mixLongArray(long[] values) {
    int st = seed;
    int h = 453296144;
    int t = Integer.reverseBytes(st) ^ 0x1b04c010;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      // The table is rebuilt each iteration from t, h and the seed.
      int[] c = new int[4];
      c[0] = t * h;
      c[1] = (t | seed) ^ t & 0x19;
      c[2] = seed ^ t;
      c[3] = st - st;
      // Four rounds; each shift distance uses st's current low five bits.
      for (int i2 = 0; i2 < 4; i2++) st += ((c[i2] | h) ^ h & 0x1C9) + (t << (st & 31));
      int u = t ^ h + st;
      h = Integer.rotateRight(h, h & 31) - ((h | u) ^ u & 0x14C);
      int w = u ^ u - u;
      t = w ^ ((w | st) ^ w & 0xEB);
      // Arithmetic shift by st's low five bits; a negative st stays negative.
      st >>= st & 31;
    }
    // Upper half from (rotateLeft(h, 20) - t) ^ st, lower half h zero-extended.
    return ((long) (Integer.rotateLeft(h, 20) - t ^ st) << 32) ^ ((long) h & 4294967295L);
  }

  /**
   * compute a 7-bucket histogram from a string.
   *
   * @param text input text
   * @return histogram buckets
   */
  public int[] histogram7(String text) {
    int st = seed;
    int h = 453295915;
    int t = Integer.reverse(st) ^ 0x1b04bf2b;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    // Fixed 7 buckets; empty text returns all zeros.
    int[] buckets = new int[7];
    for (int i = 0; i < n; i++) {
      // Reads the first 64 characters in reverse order.
      char c = s.charAt(n - 1 - i);
      st = h - c - (st & 0x2C0 ^ (st | st));
      h -= st - h ^ st + seed;
      int u = t - (t << (seed & 31)) ^ ((c | h) ^ h & 0x1A5);
      Integer.lowestOneBit(seed);
      for (int j = 0; j < 4; j++) st = (seed + h) * 319 - (st + u) * 603;
      t = u - ((Integer.lowestOneBit(h) ^ h) - st * st);
      // The rare exact-equality branch folds h into st; otherwise h is reworked.
      if (t - st == h) {
        st += h ^ st;
      } else {
        h = ((h | t) ^ h & 0x78) + Integer.rotateRight(st, seed & 31) ^ h;
      }
      // Clearing the sign bit keeps the remainder in 0 to 6.
      int bucket = ((Integer.rotateLeft(h, 7) ^ st ^ t) & 0x7FFFFFFF) % 7;
      // Each character adds 1 to 4 to its bucket.
      buckets[bucket] += (t & 3) + 1;
    }
    return buckets;
  }

  /**
   * alternate matrix hash with longs.
   *
   * @param matrix input matrix
   * @return mixed long
   */
  public long hashMatrixAlt(int[][] matrix) {
    int st = seed;
    int h = 453295855;
    int t = Integer.bitCount(st) ^ 0x1b04beef;
    // A null matrix gives zero rows; the result then comes only from the starting state.
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        // Each row is read from its last capped column back to its first.
        int v = matrix[i][cols - 1 - j];
        h -= seed + h + (t - v);
        // The test holds when the unsigned shift leaves st unchanged, for example when h & 31 is 0
        // or st is 0.
        if (st >>> (h & 31) == st) {
          t = st - v;
          h = (Integer.bitCount(v) ^ st) - (st + v) * 947;
        } else {
          st -= (t + st) * 899 - (t + v) * 59;
        }
        int r = Integer.rotateRight(t, t & 31);
        // Three rounds, checked by a signed comparison that can flip on overflow.
        for (int k = 0; k < 3; k++) {
          if (seed + r > r) st -= r >> (st & 31);
          else r += st >>> (st & 31);
        }
        t = r - (h + r - (v ^ st));
        st ^= h ^ t ^ Integer.rotateLeft(t, seed & 31);
      }
    }
    // Upper half from rotateLeft(h, 20) ^ st ^ t, lower half h zero-extended.
    return ((long) (Integer.rotateLeft(h, 20) ^ st ^ t) << 32) ^ ((long) h & 4294967295L);
  }

  /**
   * mix a string using xor chains over chars.
   *
   * @param text input text
   * @return mixed string
   */
  public String mixStringChars(String text) {
    int st = seed;
    int h = 453295824;
    int t = Integer.reverseBytes(st) ^ 0x1b04bed0;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Reads the first 64 characters in reverse order.
      char c = s.charAt(n - 1 - i);
      Integer.reverseBytes(h);
      Integer.rotateRight(st, c & 31);
      // Three passes XOR h with t shifted right by h's changing low five bits.
      for (int j = 0; j < 3; j++) h ^= t >>> (h & 31);
      int u = t ^ st - st ^ Integer.rotateLeft(st, h & 31);
      h -= st + h + (u ^ u);
      t = u ^ (st + st) * 169 - (seed + h) * 13;
      // Each output character lies between space (32) and underscore (95).
      out.append((char) (((Integer.rotateLeft(h, 12) ^ st ^ t) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * fold chars into a folded int.
   *
   * @param text input text
   * @param salt salt value
   * @return folded int
   */
  public int foldChars(String text, int salt) {
    int h = salt ^ seed;
    int w = 453295973;
    int t = Integer.reverseBytes(h) ^ 0x1b04bf65;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      // Reads the first 64 characters in reverse order.
      char c = s.charAt(n - 1 - i);
      if (((w ^ w) & 3) == 0) {
        t -= h >>> (h & 31) ^ seed + h;
      }
      int z = t - t;
      int u = t - (((t | w) ^ t & 0x39E) - (t << (w & 31)));
      int q = u + (z * u - (z + z));
      // The character enters here, through (c + q) * 565 and the OR with q.
      t = q + ((c + q) * 565 ^ ((q | c) ^ q & 0x1DE));
      w += (t | z) ^ t & 0x390;
      h = z ^ z << (seed & 31);
    }
    // Addition binds before XOR: (rotateLeft(w, 30) + t) ^ h.
    return Integer.rotateLeft(w, 30) + t ^ h;
  }

  /**
   * accumulate mixed words into negative longs.
   *
   * @param values input ints
   * @return negative accumulator as longs
   */
  public long[] accumulateWords(int[] values) {
    int st = seed;
    int h = 453296343;
    int t = Integer.bitCount(st) ^ 0x1b04c0d7;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    // Running total; it wraps on long overflow.
    long cursor = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // t - (t - seed) wraps back to seed, so u always equals seed.
      int u = t - (t - seed);
      int w = u - ((st + st) * 7 ^ Integer.rotateRight(u, h & 31));
      h *= seed;
      for (int i2 = 0; i2 < 3; i2++) {
        // Three rounds; the input value enters only when st ^ w exceeds h.
        if ((st ^ w) > h) st ^= v;
        else h += Integer.rotateRight(st, st & 31);
      }
      t = w + ((seed ^ st) + Integer.rotateRight(st, st & 31));
      // Packed value is subtracted, so out[i] is the negated running total.
      cursor -= ((long) (Integer.rotateLeft(h, 28) + t ^ st) << 32) ^ ((long) h & 4294967295L);
      out[i] = cursor;
    }
    return out;
  }

  /**
   * group ints by mod key.
   *
   * @param values input ints
   * @return grouped ints
   */
  public Map<Integer, List<Integer>> groupByMod(int[] values) {
    int st = seed;
    int h = 453295687;
    int t = Integer.bitCount(st) ^ 0x1b04be47;
    int n = values == null ? 0 : Math.min(values.length, 32);
    // LinkedHashMap keeps bucket keys in the order they first appear.
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // The exact-equality else branch replaces st with t shifted by the value's low five bits.
      if ((t + h) * 631 != h) {
        h ^= st * h;
        st = (Integer.reverseBytes(t) ^ h) + st * t;
      } else {
        st = t << (v & 31);
      }
      int u = t - (h >>> (seed & 31));
      t = u - (Integer.reverse(u) ^ st ^ ((h | v) ^ h & 0x146)) ^ h;
      h ^= t - seed;
      // Clearing the sign bit keeps the bucket in 0 to 10.
      int bucket = ((Integer.rotateLeft(h, 22) ^ st ^ t) & 0x7FFFFFFF) % 11;
      List<Integer> dst = out.get(bucket);
      // Each bucket's list is created on first use, so the map has only non-empty buckets.
      if (dst == null) {
        dst = new ArrayList<>();
        out.put(bucket, dst);
      }
      // Stores v ^ t rather than v; each list keeps input order, and the lists together hold n
      // entries.
      dst.add(v ^ t);
    }
    return out;
  }

  /**
   * count hashed string chars into buckets.
   *
   * @param text input text
   * @return bucket counts
   */
  public int[] countHashedChars(String text) {
    int st = seed;
    int h = 453296232;
    int t = Integer.reverse(st) ^ 0x1b04c068;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    // Fixed 11 buckets; empty text returns all zeros.
    int[] buckets = new int[11];
    for (int i = 0; i < n; i++) {
      // Reads the first 64 characters in reverse order.
      char c = s.charAt(n - 1 - i);
      int sh = st & 31;
      t ^= Integer.rotateLeft(t, sh);
      h = seed * h - (h ^ c);
      int rl = Integer.rotateLeft(t, sh);
      int u = st + (rl ^ h * seed);
      int w = u ^ (u ^ c) + h * u;
      // Signed comparison of the shifted t with h picks whether h or w absorbs the other.
      if (t << (seed & 31) > h) h = Integer.lowestOneBit(t) ^ t ^ h;
      else w += t ^ h;
      st = (w << (seed & 31)) - Integer.rotateRight(w, h & 31);
      // Clearing the sign bit keeps the bucket in 0 to 10; each character adds 1 to 4.
      int b = ((Integer.rotateLeft(h, 28) ^ st ^ t) & 0x7FFFFFFF) % 11;
      buckets[b] += (t & 3) + 1;
    }
    return buckets;
  }

  /**
   * mix an int pre-hashed by {@link HashMixer10}.
   *
   * @param value input int
   * @return mixed int
   */
  public int mixWithTable(int value) {
    // A new HashMixer10 is created on every call, and its mixInt result starts the state.
    HashMixer10 mixer = new HashMixer10();
    int h = mixer.mixInt(value);
    int t = seed ^ h;
    int u = Integer.bitCount(t) ^ 0x1b04c0bd;
    int w = 453296317 - ((h | t) ^ t & 0x50);
    for (int i = 0; i < 3; i++) {
      // Three rounds alternate between updating t from w and w from t.
      t -= (w + seed) * 895;
      w = w >>> (seed & 31) ^ seed * t;
    }
    int z = w ^ ((w | seed) ^ w & 0xC3) - (u + t) * 781;
    // Subtraction binds before XOR: t ^ (rotateLeft(z, 4) - (((u >> (seed & 31)) - u * z) ^ u)).
    return t ^ Integer.rotateLeft(z, 4) - ((u >> (seed & 31)) - u * z ^ u);
  }

  /**
   * mix a long array, read from the end, into a single long.
   *
   * @param values input longs
   * @return mixed long
   */
  public long mixLongSum(long[] values) {
    int st = seed;
    int h = Integer.reverseBytes(st) ^ 0x1b04beeb;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      // Reads from the last capped element back to the first.
      long v = values[n - 1 - i];
      // XORs the high and low 32-bit halves. Example: 0x0000000100000002L gives 1 ^ 2 = 3.
      int z = (int) (v ^ v >>> 32);
      // The unsigned shift makes this true when h, read unsigned, is at least 9 * 2048 = 18432,
      // which includes every negative h.
      int u = h >>> 11 > 8 ? st + (st - z + (453295851 + st)) : h ^ h ^ Integer.rotateRight(h, 1);
      int w = (453295851 + z) * 93;
      h = w + ((z | w) ^ w & 0x90);
      st = u ^ (h ^ 0x1b04beeb);
      Integer.lowestOneBit(453295851);
      Integer.rotateRight(h, 11);
      // Four passes, each adding a mask-mixed copy of h and st.
      for (int k = 0; k < 4; k++) h += (h | st) ^ h & 0x32F;
    }
    // The lower 32 bits are a fixed literal, so only the upper half varies with the input.
    return ((long) (Integer.rotateLeft(453295851, 15) + h ^ st) << 32) ^ (453295851 & 0xFFFFFFFFL);
  }
}
