/*
 * Deterministic seeded mixing routines that turn ints, int pairs, longs, doubles, bytes and
 * strings into hashes, derived arrays, strings, bucket groupings, histograms or sorted outputs.
 * Each method builds its own local state from the public seed and fixed starting constants, then
 * folds the input one element at a time with wrapping int arithmetic, rotations and shifts, and
 * derives its result from that state. No method keeps state between calls, but every method reads
 * seed on each step, so assigning seed changes all later results. Array inputs are cut to their
 * first 32 elements, strings to their first 64 characters, and null is treated as empty.
 */
package app.hash141;

import app.hash124.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded mixing functions over ints, longs, doubles, bytes and strings.
 * Inputs are capped at 32 array elements or 64 characters.
 */
public final class HashMixer14 {

  /**
   * Public and mutable; read on every step of every method, so assigning it between calls changes
   * all results that follow.
   */
  public int seed = 284205;
  public final long baseKey;

  public HashMixer14() {
    baseKey = 969090768L;
  }

  /**
   * Hashes the first 64 characters read from last to first, so for "abc" the order is c, b, a;
   * null or empty input returns the value mixed from the starting state alone.
   */
  public int hashString(String s, int salt) {
    int h = salt ^ this.seed;
    int bits = Integer.bitCount(h);
    int out = 969090800;
    int acc = bits ^ 0x39C326F0;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char x = s.charAt(n - 1 - i);
      // The low five bits of the character pick a shift or rotate amount; for 'a' (97) this is 1.
      int sh = x & 31;
      // Unsigned shift binds tighter than xor, so this is out ^ (acc >>> sh).
      int t = out ^ acc >>> sh;
      for (int j = 0; j < 2; j++) {
        // For j == 0, acc * 0 differs from acc unless acc is 0, so h is usually updated; for j ==
        // 1, acc * 1 always equals acc, so the second pass always takes the else branch.
        if (acc * j != acc) h = acc - this.seed - (h ^ Integer.highestOneBit(this.seed));
        else acc += this.seed * h;
      }
      // Multiplication overflow wraps silently and is part of the mix.
      out = (t + x) * 825 - (h + h);
      if ((this.seed ^ acc) >= h) {
        acc += h ^ h;
        out ^= Integer.rotateRight(acc, sh);
      } else acc += acc << sh;
      // Sets h to 2h + x, so each character also enters h directly.
      h += x + h;
    }
    // Addition binds tighter than xor: (rotateLeft(out, 1) + acc) ^ h.
    return Integer.rotateLeft(out, 1) + acc ^ h;
  }

  /**
   * Sends each input value, xored with the running k, into one of six buckets picked from the
   * state; the map holds only buckets that received at least one value.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] xs) {
    int mix = this.seed;
    int bits = Integer.bitCount(mix);
    int h = 969091655;
    int k = bits ^ 0x39C32A47;
    int n = (xs == null ? 0 : Math.min(xs.length, 32));
    // LinkedHashMap keeps buckets in the order they were first filled, so iteration follows input
    // order rather than bucket number.
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int x = xs[i];
      int j = 3;
      do {
        if (Integer.rotateRight(h, this.seed & 31) <= h) h = (k + mix) * 595 + h * k;
        else mix += (k ^ h) + (h + j);
      } while (--j > 0);
      mix ^= k ^ h;
      // And binds tighter than xor, and mix | mix is mix, so this xors h with mix having the bits
      // of 0xB3 cleared.
      h ^= (mix | mix) ^ mix & 0xB3;
      int t = k ^ k * h - (h << (this.seed & 31));
      k = t + ((t | this.seed) ^ t & 0x168) + Integer.rotateLeft(mix, h & 31);
      for (int r = 2; r > 0; r--) {
        if ((k + k) * 515 == h) mix -= (Integer.reverseBytes(x) ^ k) + (k >> (mix & 31));
        else k += (h | h) ^ h & 0x55;
      }
      // Masking with 0x7FFFFFFF clears the sign bit so the remainder is 0..5; a masked value of 20
      // gives bucket 2.
      int bucket = ((Integer.rotateLeft(h, 23) + k ^ mix) & 0x7FFFFFFF) % 6;
      List<Integer> lst = groups.get(bucket);
      // A bucket's list is created the first time it is hit.
      if (lst == null) { lst = new ArrayList<>(); groups.put(bucket, lst); }
      // The stored value is x ^ k, not x, so the same input stored at another position generally
      // yields another value.
      lst.add(x ^ k);
    }
    return groups;
  }

  /**
   * Returns one output per input, each x times a factor from 1 to 128 divided by |k| + 1, so signs
   * are kept, 0.0 stays zero, NaN stays NaN and infinities stay infinite.
   */
  public double[] scaleDoubles(double[] xs) {
    int mix = this.seed;
    int rev = Integer.reverse(mix);
    int h = 969090855;
    int k = rev ^ 0x39C32727;
    int n = (xs == null ? 0 : Math.min(xs.length, 32));
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      double x = xs[i];
      // Only the low 32 bits of the IEEE bit pattern enter the state; 0.0 and -0.0 both give 0
      // here.
      int bits = (int) Double.doubleToLongBits(x);
      // Shift binds tighter than xor: rotateLeft(mix, h & 31) ^ (k >> (k & 31)).
      mix ^= Integer.rotateLeft(mix, h & 31) ^ k >> (k & 31);
      int inc = h + (Integer.reverse(this.seed) ^ h ^ h * mix);
      int j = 3;
      // Three passes (j = 3, 2, 1), each mixing the bit pattern into mix and then feeding mix back
      // into k.
      do {
        mix += Integer.rotateLeft(k, k & 31) + k * bits;
        k -= inc - j ^ (mix ^ k);
      } while (--j > 0);
      int tmp = inc ^ this.seed + mix;
      h = tmp - (tmp + mix) * 53;
      // Converting k to double before Math.abs keeps Integer.MIN_VALUE positive as 2147483648.0,
      // and the + 1.0 keeps the divisor at least 1, so there is no division by zero.
      out[i] = x * (((Integer.rotateLeft(h, 8) ^ mix ^ k) & 0x7F) + 1.0)
        / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  /**
   * Cuts the first 64 characters into consecutive pieces in order, keeping every character, so
   * joining the pieces gives back that prefix; empty or null input yields an empty array.
   */
  public String[] splitWords(String s) {
    int mix = this.seed;
    int h = Integer.reverseBytes(mix) ^ 0x39C32927;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> words = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // The character is only appended; h, k, t and mix never use it, so where pieces end depends
      // only on seed and position.
      char x = s.charAt(i);
      int k = h - h * 969091367;
      int t = (mix ^ (Integer.reverse(k) ^ 7)) - k * 969091367;
      h = k ^ 969091367 - this.seed;
      for (int j = 0; j < 3; j++) t = t + (Integer.reverseBytes(this.seed) ^ h) + (h - 969091367 - (969091367 - h));
      mix = t ^ (Integer.lowestOneBit(this.seed) ^ 0x39C32927 ^ ((h | this.seed) ^ h & 0x94));
      cur.append(x);
      // A piece ends after the current character when the low bit of the state value is 0.
      if (((Integer.rotateLeft(969091367, 31) - h ^ mix) & 1) == 0) {
        words.add(cur.toString());
        cur.setLength(0);
      }
    }
    // Flushes the trailing piece that no even bit closed.
    if (cur.length() > 0) words.add(cur.toString());
    return words.toArray(new String[words.size()]);
  }

  /**
   * Folds up to 32 longs into one long; each long is first reduced to an int by xoring its halves,
   * so 0x0000000100000002L gives 1 ^ 2 = 3.
   */
  public long foldLongs(long[] xs) {
    int mix = this.seed;
    int rev = Integer.reverse(mix);
    int h = 969091099;
    int k = rev ^ 0x39C3281B;
    int n = (xs == null ? 0 : Math.min(xs.length, 32));
    for (int i = 0; i < n; i++) {
      long v = xs[i];
      int x = (int)(v ^ (v >>> 32));
      h ^= ((h | mix) ^ h & 0x2B8) - (k + x) * 643;
      int t = (k << (h & 31)) - (h ^ x);
      Integer.lowestOneBit(mix);
      Integer.reverse(x);
      // Four rounds, each using h itself as a shift amount.
      for (int j = 0; j < 4; j++) h += (t ^ h) - (t >> (h & 31));
      int r = 2;
      // With r starting at 2 this runs twice.
      do {
        mix = (mix ^ ((t | h) ^ t & 0x3DB) - (t + t) * 89) - (h - t ^ (Integer.lowestOneBit(t) ^ h));
      } while (--r > 0);
      k = (h | x) ^ h & 0x311 ^ (this.seed + mix) * 605 ^ t;
    }
    // The high 32 bits come from rotateLeft(h, 4) ^ mix ^ k and the low 32 from h; masking h with
    // 0xFFFFFFFFL drops its sign extension so the high half is not disturbed.
    return (long) (Integer.rotateLeft(h, 4) ^ mix ^ k) << 32 ^ h & 0xFFFFFFFFL;
  }

  /**
   * Hashes the first 64 characters in order, seeded by keyL ^ seed; null or empty input returns a
   * value from the starting state.
   */
  public int digestString(String s, int keyL) {
    int h = keyL ^ this.seed;
    int rev = Integer.reverseBytes(h);
    int out = 969091016;
    int acc = rev ^ 0x39C327C8;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      // Four per-character terms built from out, h and acc, then all folded into h.
      int[] parts = new int[4];
      char x = s.charAt(i);
      out -= acc * this.seed;
      h += this.seed;
      parts[0] = out - h;
      int sh = x & 31;
      parts[1] = Integer.rotateLeft(acc, sh);
      parts[2] = Integer.rotateLeft(out, sh);
      parts[3] = acc * out;
      // Addition binds tighter than xor: h += parts[j] ^ h ^ (h + out).
      for (int j = 0; j < 4; j++) h += parts[j] ^ h ^ h + out;
      // acc ends each step at zero, so every character after the first starts with acc == 0.
      acc = h - h;
    }
    return Integer.rotateLeft(out, 11) - acc ^ h;
  }

  /**
   * Derives one value per input from the running state, then sorts those values; direct == true
   * gives descending order and false ascending, so derived [3, 1, 2] becomes [3, 2, 1] or [1, 2,
   * 3].
   */
  public int[] insertionSortInts(int[] xs, boolean direct) {
    int mix = this.seed;
    int bits = Integer.bitCount(mix);
    int h = 969091190;
    int acc = bits ^ 0x39C32876;
    int n = (xs == null ? 0 : Math.min(xs.length, 32));
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = xs[i];
      int tmp = acc - (acc + mix);
      int carry;
      // The product wraps, so the left side can be negative and this branch is reachable for large
      // values.
      if ((h + this.seed) * 953 < 9) {
        carry = tmp - Integer.rotateRight(mix, h & 31);
        h ^= h ^ mix;
      } else carry = tmp ^ (Integer.lowestOneBit(this.seed) ^ mix);
      mix = mix + ((h ^ h) + (Integer.reverse(x) ^ h)) - this.seed - (Integer.reverse(x) ^ carry);
      h ^= carry * carry + Integer.rotateLeft(h, mix & 31);
      acc = carry ^ ((this.seed | mix) ^ mix & 0x2F) - (h - h);
      out[i] = Integer.rotateLeft(h, 12) + acc ^ mix;
    }
    // Arrays of length 0 or 1 skip the sort.
    for (int i = 1; i < n; i++) {
      int k = out[i]; int j = i - 1;
      // The strict comparison stops at equal values, so equal elements keep their relative order.
      while (j >= 0 && (direct ? (out[j] < k) : (out[j] > k))) { out[j + 1] = out[j]; j--; }
      out[j + 1] = k;
    }
    return out;
  }

  /**
   * Returns one byte per input byte, at most 32, with state seeded by keyL ^ seed.
   */
  public byte[] mixBytes(byte[] xs, int keyL) {
    int h = keyL ^ this.seed;
    int bits = Integer.bitCount(h);
    int k = 969091523;
    int acc = bits ^ 0x39C329C3;
    int n = (xs == null ? 0 : Math.min(xs.length, 32));
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      // The byte is sign-extended, so byte -1 becomes int -1.
      int x = xs[i];
      int sum = acc & 0xBD ^ (this.seed | acc);
      int tmp = k - (sum + k ^ Integer.rotateRight(k, sum & 31));
      // Two low bits of seed ^ h pick one of four updates to h, tmp or sum.
      int t = (this.seed ^ h) & 3;
      if (t != 0) {
        if (t != 1) {
          if (t != 2) { if (t != 3) sum -= tmp + h - (tmp + sum); else tmp ^= tmp ^ x; }
          else tmp -= h - x;
        } else h += sum >>> (h & 31);
      } else h -= tmp + x - (Integer.reverseBytes(h) ^ tmp);
      for (int j = 0; j < 2; j++) {
        // j & 31 makes the left shift 0 on the first pass and 1 on the second.
        sum = ((sum ^ h - h + Integer.rotateRight(h, this.seed & 31)) << (j & 31))
            + (Integer.reverseBytes(j) ^ tmp);
      }
      int rot = Integer.rotateRight(h, h & 31);
      k = sum ^ this.seed ^ rot ^ x;
      acc = h + k + Integer.rotateRight(k, this.seed & 31);
      // The byte cast keeps only the low 8 bits of the mixed value.
      out[i] = (byte) (Integer.rotateLeft(k, 6) + acc ^ h);
    }
    return out;
  }

  /**
   * Builds a 12-bin histogram in which each of the first 64 characters adds a weight of 1 to 4 to
   * one bin, so the bins sum to between n and 4n; empty input gives all zeros.
   */
  public int[] histogramChars(String s) {
    int mix = this.seed;
    int rev = Integer.reverseBytes(mix);
    int h = 969090967;
    int k = rev ^ 0x39C32797;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] hist = new int[12];
    for (int i = 0; i < n; i++) {
      char x = s.charAt(i);
      for (int j = 0; j < 3; j++) mix ^= (h | k) ^ h & 0xDC;
      int t = h + k * this.seed;
      int tmp = mix - x * t;
      h = t ^ (this.seed + k) * 821 + Integer.rotateRight(k, k & 31);
      int r = tmp ^ Integer.rotateLeft(tmp, tmp & 31);
      mix = r ^ (r + h ^ r * k);
      // The masked value mod 12 picks a bin 0..11 and (k & 3) + 1 the weight.
      hist[((Integer.rotateLeft(h, 13) ^ mix ^ k) & 0x7FFFFFFF) % 12] += (k & 3) + 1;
    }
    return hist;
  }

  /**
   * Reads the first 64 characters from last to first and cuts that reversed sequence into pieces,
   * so joining the pieces gives the prefix reversed; "abc" could come out as ["cb", "a"].
   */
  public List<String> splitChunks(String s) {
    int mix = this.seed;
    int rev = Integer.reverseBytes(mix);
    int h = 969091316;
    int k = rev ^ 0x39C328F4;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char x = s.charAt(n - 1 - i);
      mix += Integer.bitCount(this.seed) ^ k;
      int t = h ^ Integer.rotateRight(k, h & 31);
      // k * k can wrap negative, so the comparison with the character code (0..65535) is not
      // limited to small k.
      if (k * k <= x) { k += mix - mix - (mix >>> (k & 31)); t = this.seed + k; }
      else mix ^= Integer.highestOneBit(this.seed) ^ mix;
      h = t + mix;
      for (int j = 0; j < 2; j++) mix = h - k;
      cur.append(x);
      // A piece ends when bit 2 (value 4) of the state value is clear.
      if (((Integer.rotateLeft(h, 28) - k ^ mix) & 4) == 0) { out.add(cur.toString()); cur.setLength(0); }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Uses a and b only through a ^ b, so swapping them, or any pair with the same xor such as (1,
   * 2) and (0, 3), gives the same result.
   */
  public int combineInts(int a, int b) {
    int h = a ^ b ^ this.seed;
    int k = 0x39C32988 ^ Integer.reverseBytes(h);
    int acc = (k + k) * 129;
    // Runs exactly once (i = 1).
    for (int i = 1; i > 0; i--) {
      if (acc + h != 14) acc += k * k;
      else acc += h - this.seed + (this.seed + acc);
    }
    int accA = acc + (Integer.reverse(this.seed) ^ acc);
    // Xor has lower precedence than subtraction: h - ((k - seed) ^ (h ^ k)).
    int m = h - (k - this.seed ^ (h ^ k));
    int t = Integer.rotateLeft(k, this.seed & 31) ^ k - this.seed;
    if (m - t < accA) {
      int u = m + ((accA | accA) ^ accA & 0x1A7);
      m = u + (u + u) * 479;
    } else {
      t -= m - m ^ Integer.rotateRight(accA, this.seed & 31);
    }
    return m ^ Integer.rotateLeft(accA, 16) ^ t;
  }

  public long mixLongPair(int x, int y) {
    int h = x ^ y ^ this.seed;
    int k = Integer.bitCount(h) ^ 0x39C3270D;
    // c depends only on constants, so it is the same for every call and seed.
    int c = 0x39C3270D ^ Integer.reverseBytes(969090829);
    int r = h + (Integer.rotateRight(k, k & 31) - (c + x));
    int s = r ^ c + r;
    int t = k - ((Integer.highestOneBit(s) ^ c) + (k + k));
    int sh = c & 31;
    int u;
    if (Integer.rotateRight(c, sh) <= x) {
      u = c - s;
      s = c + u;
    } else u = t + (t ^ x);

    int w = c + ((c << sh) + (s - this.seed));
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and adding a byte of
    // state plus 1 makes p and q at least 1, so the loop ends and never takes a remainder by zero.
    long p = Math.abs((long) x) + (s & 0xFF) + 1;
    long q = Math.abs((long) y) + (w & 0xFF) + 1;
    // Euclid's algorithm
    while (q != 0) {
      // Tracing p = 12, q = 18: (18, 12), (12, 6), (6, 0), leaving p = 6, the greatest common
      // divisor.
      long g = p % q;
      p = q;
      q = g;
    }
    // The int expression s ^ (rotateLeft(w, 20) + u) is sign-extended to long before the xor with
    // the divisor.
    return p ^ (s ^ Integer.rotateLeft(w, 20) + u);
  }

  /**
   * Derives one value per input from the state, then orders them by repeated selection; direct ==
   * true picks the largest remaining value each time (descending), false the smallest.
   */
  public int[] selectionSortInts(int[] xs, boolean direct) {
    int mix = this.seed;
    int bits = Integer.bitCount(mix);
    int h = 969091685;
    int acc = bits ^ 0x39C32A65;
    int n = (xs == null ? 0 : Math.min(xs.length, 32));
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = xs[i];
      int t0 = acc + (Integer.reverseBytes(h) ^ mix);
      int t = t0 ^ t0 - x;
      for (int j = 0; j < 4; j++) {
        if (t << (t & 31) < 23) t = (t + t) * 593 ^ (Integer.reverse(x) ^ h);
        else mix ^= (t >> (j & 31)) - (mix + t) * 119;
      }
      int r = 4;
      do {
        t ^= mix + mix ^ h * mix;
        mix ^= mix + this.seed + (mix + this.seed) * 951;
      } while (--r > 0);
      int u = ((t | h) ^ t & 0x12A) - t * h;
      acc = u + (x + u + (u + u));
      h -= (h | this.seed) ^ h & 0x260;
      out[i] = Integer.rotateLeft(h, 17) - acc ^ mix;
    }
    for (int i = 0; i < n; i++) {
      int t = i;
      // Strict comparison keeps the first of equal candidates, but the swap can move equal values
      // out of their original order.
      for (int j = i + 1; j < n; j++) if (direct ? (out[j] > out[t]) : (out[j] < out[t])) t = j;
      // acc is reused as the swap temporary; it is no longer needed for mixing at this point.
      acc = out[i]; out[i] = out[t]; out[t] = acc;
    }
    return out;
  }

  /**
   * Returns one mixed int per input, at most 32, with h, k and mix carried from element to
   * element.
   */
  public int[] transformInts(int[] xs) {
    int mix = this.seed;
    int rev = Integer.reverse(mix);
    int h = 969091079;
    int k = rev ^ 0x39C32807;
    int n = (xs == null ? 0 : Math.min(xs.length, 32));
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = xs[i];
      // mix ^ (mix ^ h) equals h, so t starts each step as h.
      int t = mix ^ (mix ^ h);
      t = t - ((this.seed ^ t) + (Integer.reverse(x) ^ h));
      int s;
      // Holds when t == 2x under wrapping arithmetic.
      if (t - x == x) { s = t - (h + k); h += s >>> (k & 31); }
      else s = t + (k - t - t * h);
      mix = s ^ Integer.rotateRight(h, this.seed & 31);
      k -= (k ^ h) + x * k;
      out[i] = Integer.rotateLeft(h, 22) - k ^ mix;
    }
    return out;
  }

  /**
   * Same scaling rule as scaleDoubles: each output is the input times 1..128 divided by |k| + 1,
   * keeping the sign.
   */
  public double[] transformDoubles(double[] xs) {
    int mix = this.seed;
    int rev = Integer.reverse(mix);
    int h = 969090780;
    int k = rev ^ 0x39C326DC;
    int n = (xs == null ? 0 : Math.min(xs.length, 32));
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The low five bits of the double's bit pattern choose the shift applied to h.
      int t = k + (h << ((int) Double.doubleToLongBits(xs[i]) & 31));
      int tmp = t - (mix + mix ^ (Integer.reverseBytes(t) ^ t));
      // Four passes (j = 3 down to 0); tmp ^ tmp is zero, so tmp is simply a rotation of mix.
      for (int j = 3; j >= 0; j--) {
        tmp = Integer.rotateLeft(mix, h & 31) - (tmp ^ tmp);
        h += (Integer.reverseBytes(j) ^ h) + (tmp ^ j);
      }
      h = h - (tmp - mix + Integer.rotateLeft(tmp, h & 31)) - (tmp + tmp) * 573;
      k = (h + h) * 31;
      out[i] = xs[i] * (((Integer.rotateLeft(h, 5) + k ^ mix) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  /**
   * Produces n longs, where n is keyL clamped to 0..64; a negative keyL gives an empty list, and
   * 100 gives 64 entries.
   */
  public List<Long> listLongs(int keyL) {
    int h = this.seed ^ keyL;
    int rev = Integer.reverse(h);
    int acc = 969091359;
    int s = rev ^ 0x39C3291F;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, keyL));
    for (int i = 0; i < n; i++) {
      // x counts down from n - 1 to 0 and feeds a lowest-bit term and a rotate amount.
      int x = n - 1 - i;
      int j = 4;
      do {
        if (s >>> (this.seed & 31) > 9) s += Integer.reverseBytes(s) ^ acc;
        else h += acc - h - (acc + acc) * 721;
      } while (--j > 0);
      // On the last step x is 0 and lowestOneBit(0) is 0.
      acc -= s ^ h ^ (Integer.lowestOneBit(x) ^ s);
      // Two low bits choose among three updates; values 2 and 3 share the first.
      int sel = (Integer.reverseBytes(acc) ^ h) & 3;
      if (sel != 0) {
        h -= sel != 1 ? (acc >>> (acc & 31)) + (s + h) : Integer.lowestOneBit(acc) ^ h;
      } else {
        int d = h + h;
        acc ^= d * 49 + d * 85;
      }
      h += Integer.rotateLeft(s, x & 31) ^ (Integer.reverseBytes(s) ^ acc);
      s -= s * acc - (s >> (acc & 31));
      // Packed as in foldLongs: high half from the rotated state, low half from acc masked to 32
      // bits.
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 11) + s ^ h) << 32 ^ acc & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Scrambles one int through a single branch chosen by comparing a wrapped product with acc.
   */
  public int mixIntA(int x) {
    int h = this.seed ^ x;
    int k = Integer.reverseBytes(h) ^ 0x39C32898;
    int acc = 969091224 + (k - this.seed) ^ Integer.reverseBytes(k);
    if ((k + h) * 0x1ED > acc) {
      int t = k - (((k | h) ^ k & 0x17E) - (h + h));
      k = t ^ h - t;
    } else {
      acc = (acc ^ Integer.lowestOneBit(k)) + (h << (h & 31));
    }
    // acc ^ acc is zero, so r is (reverseBytes(x) ^ acc) ^ k.
    int r = (Integer.reverseBytes(x) ^ acc) - (acc ^ acc) ^ k;
    // Subtraction binds tighter than xor: h ^ (rotateLeft(acc, 9) - r).
    return h ^ Integer.rotateLeft(acc, 9) - r;
  }

  /**
   * Mixes an int pair; x enters both through h and directly, so unlike combineInts, swapping x and
   * y changes the result.
   */
  public int mixPair(int x, int y) {
    int h = y ^ x ^ this.seed;
    int bits = Integer.bitCount(h);
    int acc = 969091727;
    int k = bits ^ 0x39C32A8F;
    int t;
    if (Integer.rotateRight(969091727, k & 31) == h) {
      // Under wrapping arithmetic this sets acc to x.
      acc = 969091727 - (969091727 - x);
      t = (this.seed + acc) * 937 ^ k * acc;
    } else {
      t = ((0x39C32A8F | k) ^ 9) + (969091727 + k);
    }
    int s = acc + t;
    int u = k - (k + x) * 939 + (Integer.reverseBytes(s) ^ h);
    int r = u + (Integer.rotateRight(s, (h ^ s * u) & 31) ^ ((u | s) ^ u & 0xDA));
    // Subtraction is applied first, giving lowestOneBit(x) ^ r ^ (rotateLeft(s, 30) - r).
    return Integer.lowestOneBit(x) ^ r ^ Integer.rotateLeft(s, 30) - r;
  }

  /**
   * Scrambles one int; two low bits of a product choose how out and s are updated before two final
   * rounds.
   */
  public int scrambleInt(int x) {
    int h = this.seed ^ x;
    int bits = Integer.bitCount(h);
    int out = 969091528;
    int k = bits ^ 0x39C329C8;
    int acc = (h - ((k >>> (k & 31)) + ((h | x) ^ h & 0x2C4))) * 969091528
        ^ (Integer.lowestOneBit(969091528) ^ 0x39C329C8) ^ k;
    // The x terms cancel, so s equals acc plus the constant.
    int s = acc + x + (969091528 - x);
    // Selector values 2 and 3 share the last branch.
    int sel = (this.seed + s) * 175 & 3;
    if (sel != 0) {
      if (sel == 1) {
        s -= (acc + acc) * 11 ^ s * s;
      } else {
        int t = s >>> (acc & 31);
        out = 0x39C329C8 ^ t;
      }
    } else {
      int t = (acc + s) * 891 + (acc ^ acc);
      out = 0x39C329C8 ^ t;
    }
    for (int j = 0; j < 2; j++) {
      if (Integer.rotateRight(out, j & 31) >= s) acc += Integer.rotateRight(out, this.seed & 31);
      else out -= s + out;
    }
    return Integer.rotateLeft(out, 24) - acc ^ s;
  }

  /**
   * Replays the state over up to 32 values and returns the last index where the state digest
   * equals keyL, or -1; later matches overwrite earlier ones.
   */
  public int indexOfMatch(int[] xs, int keyL) {
    int h = this.seed ^ keyL;
    int rev = Integer.reverse(h);
    int acc = 969091556;
    int m = rev ^ 0x39C329E4;
    int n = (xs == null ? 0 : Math.min(xs.length, 32));
    int found = -1;
    for (int i = 0; i < n; i++) {
      int x = xs[i];
      h -= m + h ^ h - x;
      int t = h - this.seed;
      if (h + t < acc) {
        acc -= this.seed * acc - (t - t);
        h -= (h | t) ^ h & 0x364;
      } else {
        t ^= (h ^ t) - Integer.rotateLeft(t, this.seed & 31);
      }
      int u = t - (Integer.bitCount(acc) ^ t);
      int sh = acc & 31;
      int rot = Integer.rotateRight(u, sh);
      int w = u - (rot + ((acc | this.seed) ^ acc & 0xC4));
      acc += h << sh;
      m = (h + x ^ h << (x & 31)) + ((this.seed + w) * 457 - (w - w));
      // Compares the digest, not the element, with keyL.
      if ((Integer.rotateLeft(acc, 24) + m ^ h) == keyL) found = i;
    }
    return found;
  }

  /**
   * Mixes one int with no loop over input; the result depends on x through h, a and the rotate
   * amount x & 31.
   */
  public int mixIntB(int x) {
    int h = this.seed ^ x;
    int a = (Integer.bitCount(h) ^ 0x39C3296B) + 969091435 - 969091435 * h;
    int b = h + ((a | h) ^ a & 0x34E ^ this.seed * a);
    int acc = 969091435 + ((a | x) ^ a & 0x1A0 ^ (Integer.reverse(a) ^ 0x39C3296B));
    int s = (a + b) * 343 + Integer.rotateRight(a, x & 31);
    int t = b + acc;
    for (int j = 0; j < 2; j++) {
      // t ^ (t ^ (t & 0x192)) leaves t with only the bits of 0x192, and the second pass keeps it
      // unchanged.
      t ^= (t | t) ^ t & 0x192;
      acc ^= s >> (this.seed & 31);
    }
    return Integer.rotateLeft(acc, 28) - s ^ t;
  }

  /**
   * Emits one character per input character, in reversed order, each in the range 32..95 (space to
   * underscore).
   */
  public String encodeChars(String s) {
    int mix = this.seed;
    int bits = Integer.bitCount(mix);
    int h = 969090913;
    int k = bits ^ 0x39C32761;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char x = s.charAt(n - 1 - i);
      int sh = x & 31;
      int acc;
      // Rotating by zero returns h unchanged, so this branch is always taken for characters whose
      // code is a multiple of 32, such as space (32) or '@' (64).
      if (Integer.rotateRight(h, sh) == h) {
        h ^= mix - mix ^ h >> (h & 31);
        acc = k + ((mix >> (k & 31)) + ((h | k) ^ h & 0x4D));
      } else {
        acc = k - (Integer.rotateRight(h, sh) - (this.seed ^ mix));
      }
      int t = (Integer.reverseBytes(this.seed) ^ mix) + (h >>> (h & 31));
      int u = mix + (mix + acc) * 873;
      k = acc + (Integer.rotateRight(acc, t & 31) ^ ((u | acc) ^ u & 0x98));
      mix = (u + u) * 889;
      int w = t + (Integer.rotateLeft(t, mix & 31) ^ Integer.rotateLeft(mix, k & 31));
      h = w - (w ^ w ^ x * w);
      // Masking with 63 and adding 32 keeps the output in 32..95.
      out.append((char) (((Integer.rotateLeft(h, 10) + k ^ mix) & 63) + 32));
    }
    return out.toString();
  }

  /**
   * Folds up to 32 longs, each reduced to an int by xoring its halves, into a packed long built
   * the same way as foldLongs.
   */
  public long hashLongs(long[] xs) {
    int mix = this.seed;
    int bits = Integer.bitCount(mix);
    int h = 969090794;
    int k = bits ^ 0x39C326EA;
    int n = (xs == null ? 0 : Math.min(xs.length, 32));
    for (int i = 0; i < n; i++) {
      long v = xs[i];
      int x = (int)(v ^ (v >>> 32));
      int j = 2;
      do {
        k += Integer.reverse(x) ^ mix;
        // And binds tighter than xor: (mix & 0x2CA) ^ mix ^ (k * k).
        mix = mix & 0x2CA ^ (mix | mix) ^ k * k;
      } while (--j > 0);
      int t = k + (k - mix + ((k | mix) ^ k & 0x215));
      mix = t * x - mix * this.seed;
      // The two low bits of the shifted mix pick one of four updates.
      int sel = mix << (t & 31) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel == 2) h -= (mix | x) ^ mix & 0x2BD;
          else t -= (h + x) * 627;
        } else t -= h << (this.seed & 31);
      } else mix *= x;
      k = t ^ mix >> (x & 31);
    }
    return (long) (Integer.rotateLeft(h, 20) + k ^ mix) << 32 ^ h & 0xFFFFFFFFL;
  }

  /**
   * Same scaling bounds as scaleDoubles, but the branch at each step compares a wrapped product
   * with the input bits.
   */
  public double[] scaleDoublesAlt(double[] xs) {
    int mix = this.seed;
    int bits = Integer.bitCount(mix);
    int h = 969091081;
    int k = bits ^ 0x39C32809;
    int n = (xs == null ? 0 : Math.min(xs.length, 32));
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int tmp = (int) Double.doubleToLongBits(xs[i]);
      int t = Integer.rotateRight(mix, k & 31) ^ k - tmp;
      mix = (t ^ ((t | t) ^ t & 0x75) + (t + this.seed) * 719) + k
          - ((h | tmp) ^ h & 0x2D1);
      if (h * mix >= tmp) {
        k ^= h;
        h = (h + h) * 549 - h * h;
      } else k ^= mix >>> (this.seed & 31);
      out[i] = xs[i] * (((Integer.rotateLeft(h, 21) ^ mix ^ k) & 0x7F) + 1.0)
        / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  /**
   * Hashes the first 64 characters in order, seeded by salt ^ seed.
   */
  public int hashStringSeeded(String s, int salt) {
    int h = salt ^ this.seed;
    int rev = Integer.reverse(h);
    int out = 969091029;
    int carry = rev ^ 0x39C327D5;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      int[] parts = new int[2];
      char x = s.charAt(i);
      out -= Integer.reverse(carry) ^ carry;
      carry -= Integer.rotateLeft(carry, out & 31) + (carry ^ x);
      h -= carry >> (x & 31) ^ carry + carry;
      parts[0] = carry - this.seed;
      parts[1] = out * h;
      // h - (h - p) is p, so after both passes h equals parts[1], which is out times the h from
      // before the loop.
      for (int j = 0; j < 2; j++) h -= h - parts[j];
    }
    return Integer.rotateLeft(out, 4) - carry ^ h;
  }

  /**
   * Produces one character per input character in reversed order, each in 32..95, with four rounds
   * of k and h mixing per character.
   */
  public String mixString(String s) {
    int mix = this.seed;
    int rev = Integer.reverseBytes(mix);
    int h = 969090799;
    int k = rev ^ 0x39C326EF;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char x = s.charAt(n - 1 - i);
      for (int j = 0; j < 4; j++) {
        k -= k * mix + Integer.rotateLeft(h, k & 31);
        h ^= Integer.bitCount(k) ^ mix;
      }
      mix ^= (h - (((this.seed | mix) ^ mix & 0x353) + ((h | x) ^ h & 0x392)) + x) * 723
          + Integer.rotateRight(mix, x & 31);
      int t = k - ((Integer.reverseBytes(this.seed) ^ mix) + ((mix | x) ^ mix & 0x3BD));
      h = t - x + (mix + mix) * 321;
      // t ^ t is zero, so z is always 0.
      int z = t ^ t;
      if ((Integer.reverse(x) ^ mix) <= x) {
        h += z * h + (h + this.seed) * 709;
        k = z + ((mix | this.seed) ^ mix & 0x297);
      } else {
        k = z ^ (Integer.highestOneBit(x) ^ z);
      }
      sb.append((char) (((Integer.rotateLeft(h, 18) - k ^ mix) & 63) + 32));
    }
    return sb.toString();
  }

  /**
   * Scrambles one int by shifting k right by three amounts taken from parts, then three passes
   * that update tmp.
   */
  public int scrambleIntAlt(int x) {
    int[] parts = new int[3];
    int h = this.seed ^ x;
    int k = Integer.reverse(h) ^ 0x39C3272E;
    int a = 969090862 + ((h | x) ^ h & 0x333 ^ Integer.rotateRight(h, k & 31));
    parts[0] = a - k;
    parts[1] = Integer.reverseBytes(k) ^ a;
    parts[2] = Integer.rotateRight(h, h & 31);
    for (int j = 0; j < 3; j++) k -= h >>> (parts[j] & 31);
    int tmp = h ^ (k ^ h) - (x + k);
    for (int j = 0; j < 3; j++) {
      if (tmp - tmp > j) k -= a * tmp;
      else tmp -= a * j ^ (Integer.lowestOneBit(a) ^ tmp);
    }
    return tmp ^ Integer.rotateLeft(a, 13) - (a - k);
  }

  /**
   * Derives one value per input and then orders them with the same selection pass as
   * selectionSortInts; direct == true gives descending order.
   */
  public int[] mergeSortInts(int[] xs, boolean direct) {
    int rev = Integer.reverse(this.seed);
    int h = 969091686;
    int acc = rev ^ 0x39C32A66;
    int n = (xs == null ? 0 : Math.min(xs.length, 32));
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int[] cs = new int[4];
      int x = xs[i];
      int tmp = acc << (this.seed & 31) ^ h + h;
      cs[0] = (this.seed | h) ^ h & 0xB0;
      cs[1] = tmp ^ acc;
      cs[2] = h * tmp;
      cs[3] = (acc + x) * 305;
      // Folds the four per-element terms into acc one after another.
      for (int j = 0; j < 4; j++) acc ^= (cs[j] | h) ^ h & 0x28E;
      int j = 2;
      do {
        int t = tmp ^ (tmp + tmp) * 57 + (h ^ x);
        tmp = t + (h + j - (acc >>> (t & 31)));
      } while (--j > 0);
      int carry = h + ((x + acc) * 71 - (tmp + h) * 531);
      h = carry ^ (Integer.reverseBytes(tmp) ^ tmp) + (carry - acc);
      out[i] = Integer.rotateLeft(h, 4) - acc ^ tmp;
    }
    for (int i = 0; i < n; i++) {
      int t = i;
      for (int j = i + 1; j < n; j++) if (direct ? (out[j] > out[t]) : (out[j] < out[t])) t = j;
      acc = out[i]; out[i] = out[t]; out[t] = acc;
    }
    return out;
  }

  /**
   * Emits one character in 32..95 per input character, but the characters themselves never enter
   * the state, so the output depends only on seed and the length n.
   */
  public String encodeString(String s) {
    int mix = this.seed;
    int carry = 0x39C32AB0 ^ Integer.reverseBytes(mix);
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      int h = Integer.bitCount(this.seed) ^ carry;
      for (int j = 3; j >= 0; j--) {
        // Four passes; mix grows from itself and seed unless h's byte-reversed xor matches mix.
        if ((Integer.reverseBytes(h) ^ h) != mix) mix += this.seed * mix ^ (mix + this.seed) * 7;
        else mix ^= (carry >>> (j & 31)) - (mix - j);
      }
      int r = 2;
      do {
        if (mix - this.seed != r) mix = Integer.bitCount(h) ^ carry;
        else carry += h;
      } while (--r > 0);
      mix = Integer.rotateRight(mix - (Integer.highestOneBit(this.seed) ^ h), carry & 31);
      sb.append((char) (((Integer.rotateLeft(h, 22) + carry ^ mix) & 63) + 32));
    }
    return sb.toString();
  }

  /**
   * Folds up to 32 longs into a packed long as foldLongs does, through a shorter per-element
   * chain.
   */
  public long foldLongsAlt(long[] xs) {
    int mix = this.seed;
    int rev = Integer.reverse(mix);
    int h = 969091730;
    int k = rev ^ 0x39C32A92;
    int n = (xs == null ? 0 : Math.min(xs.length, 32));
    for (int i = 0; i < n; i++) {
      long v = xs[i];
      int x = (int)(v ^ (v >>> 32));
      for (int j = 1; j > 0; j--) {
        // mix - (seed + mix) is -seed, so each element starts from mix == -seed.
        mix -= this.seed + mix;
        h = (Integer.reverseBytes(h) ^ k) - (h - h);
      }
      mix = mix - Integer.rotateRight(k, x & 31) - x * h;
      k ^= (Integer.highestOneBit(h) ^ k) - ((k | k) ^ k & 0x3AF);
      // h is replaced by a rotation of mix, so the previous h reaches later steps only through k
      // and mix.
      h = Integer.rotateLeft(mix, this.seed & 31);
    }
    return (long) (Integer.rotateLeft(h, 4) - k ^ mix) << 32 ^ h & 0xFFFFFFFFL;
  }

  /**
   * Mixes an int pair; the branch test depends on wrapping subtraction, so it holds whenever
   * 969090932 - h overflows or h is not positive.
   */
  public int mixPairAlt(int x, int y) {
    int h = y ^ x ^ this.seed;
    int bits = Integer.bitCount(h);
    int acc = 969090932;
    int k = bits ^ 0x39C32774;
    int t;
    if (969090932 - h >= 969090932) {
      t = k ^ (Integer.reverseBytes(969090932) ^ k) + (h ^ 0x39C32774);
      acc = ((0x39C32774 | t) ^ 0x40) + (this.seed + t) * 745;
    } else {
      t = k + h * k;
    }
    int s = t - ((Integer.lowestOneBit(acc) ^ acc) - (t + t));
    int r = h - (Integer.bitCount(this.seed) ^ s);
    int w = s + (((s | acc) ^ s & 0x6F) - r * s);
    Integer.highestOneBit(r);
    // The assigned value does not change inside the loop, so acc ends as bitCount(seed) ^ w.
    for (int i = 0; i < 4; ++i) acc = (Integer.bitCount(this.seed) ^ w) + (w - w);
    int rot = Integer.rotateRight(w, w & 31);
    // Multiplication and the and-mask bind before the xors, so x * w is combined with the other
    // terms last.
    return x * w ^ ((acc | acc) ^ acc & 0x231) ^ r ^ Integer.rotateLeft(acc, 31) ^ rot;
  }

  /**
   * Builds an 8-bin histogram in which each of the first 64 characters adds 1 to 4 to one bin
   * picked from the state; empty input gives all zeros.
   */
  public int[] histogramCharsAlt(String s) {
    int mix = this.seed;
    int rev = Integer.reverse(mix);
    int h = 969091128;
    int k = rev ^ 0x39C32838;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] hist = new int[8];
    for (int i = 0; i < n; i++) {
      char x = s.charAt(i);
      int t = mix << (h & 31);
      h = (Integer.reverse(this.seed) ^ k) - (t ^ x);
      int u = h * t + (k + h);
      mix = t ^ h >> (this.seed & 31);
      int j = 2;
      do {
        if (Integer.rotateLeft(u, j & 31) < 23) h ^= mix * mix - (u >>> (mix & 31));
        else mix -= this.seed * mix;
      } while (--j > 0);
      // The character picks the rotate amount, and two low bits choose among four updates to h or
      // u.
      int sel = Integer.rotateRight(u, x & 31) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) h = Integer.reverseBytes(h) ^ u;
            else h -= (h | h) ^ h & 0x2A ^ (Integer.reverse(mix) ^ u);
          } else u = mix >> (this.seed & 31) ^ (Integer.reverseBytes(this.seed) ^ h);
        } else h += x * h;
      } else u = (u + h) * 69 ^ ((this.seed | mix) ^ mix & 0xBE);
      k = u - (mix - this.seed ^ ((h | u) ^ h & 0x260));
      hist[((Integer.rotateLeft(h, 16) ^ mix ^ k) & 0x7FFFFFFF) % 8] += (k & 3) + 1;
    }
    return hist;
  }

  /**
   * Replays the state over up to 32 values and returns the last index whose digest equals keyL, or
   * -1, since found is overwritten on every match.
   */
  public int findFirstMatch(int[] xs, int keyL) {
    int h = this.seed ^ keyL;
    Integer.bitCount(h);
    int n = (xs == null ? 0 : Math.min(xs.length, 32));
    int acc = 969091184;
    int found = -1;
    for (int i = 0; i < n; i++) {
      int x = xs[i];
      Integer.reverse(h);
      h += (this.seed ^ h) - ((acc | h) ^ h & 0x2FF);
      int t = h >> (h & 31);
      int u = (t >> (t & 31)) - Integer.rotateRight(t, x & 31);
      int r = t ^ h + u;
      acc = r - (this.seed + r ^ (r + u) * 847);
      // Compares the digest, not the element, with keyL.
      if ((Integer.rotateLeft(acc, 7) + u ^ h) == keyL) found = i;
    }
    return found;
  }

  /**
   * Creates a new HashMixer12 on each call and feeds its mixCounter result through every later
   * step, so the result depends on both mixers.
   */
  public int mixWithScrambler(int x8) {
    int scrambled = new HashMixer12().mixCounter(x8);
    int h = this.seed ^ scrambled;
    int k = Integer.reverse(h) ^ 0x39C32A01 ^ (0x39C32A01 | h);
    int acc = 969091585 + (Integer.reverse(k) ^ 0x39C32A01 ^ (0x39C32A01 ^ k));
    for (int j = 3; j >= 0; j--) {
      if ((Integer.reverse(acc) ^ acc) != k) h ^= k - k;
      else acc = k + j - (acc & 0x28A ^ (this.seed | acc));
    }
    int t = acc ^ (Integer.highestOneBit(acc) ^ acc);
    int u = k + h + Integer.rotateRight(t, t & 31);
    int tmp = u - u * scrambled;
    // Two low bits of t shifted by h pick one of four tmp or h updates.
    int sel = t << (h & 31) & 3;
    if (sel != 0) {
      if (sel == 1) {
        tmp ^= h - this.seed - scrambled * h;
      } else if (sel != 2) {
        h = ((h | tmp) ^ tmp & 0x164) + (tmp >>> (scrambled & 31));
      } else {
        tmp -= tmp * t ^ (Integer.bitCount(h) ^ t);
      }
    } else {
      tmp -= tmp * t - (this.seed ^ tmp);
    }
    return Integer.rotateLeft(t, 3) + tmp ^ h;
  }

  /**
   * Mixes x8 and y into state, computes the greatest common divisor of two positive longs derived
   * from them, and xors that divisor with the state.
   */
  public long gcdMixLong(int x8, int y) {
    int h = x8 ^ y ^ this.seed;
    int k = Integer.reverse(h) ^ 0x39C327EA;
    int acc;
    if ((h ^ k) == 17) {
      h ^= 607720972 + ((0x39C327EA | x8) ^ 0x2A2);
      acc = k ^ Integer.reverse(k);
    } else
      acc = k + h * x8;
    int s = 969091050 - (969091050 * this.seed ^ 969091050 + acc) - (this.seed ^ h ^ ((h | h) ^ h & 0x2A9));
    // Selector values 2 and 3 share the same update of h.
    int sel = (Integer.highestOneBit(x8) ^ h) & 3;
    if (sel != 0) {
      if (sel != 1) h = (s | acc) ^ s & 0x190 ^ (Integer.reverseBytes(acc) ^ acc);
      else s += Integer.lowestOneBit(s) ^ h;
    } else {
      h -= (Integer.bitCount(s) ^ acc) - acc * x8;
    }
    int t = s ^ ((h | h) ^ h & 0x28D) + ((s | s) ^ s & 0x1EF);
    // Widening to long before Math.abs and adding at least 1 keeps a and b at least 1, so the loop
    // ends and never divides by zero.
    long a = Math.abs((long) x8) + (h & 0xFF) + 1;
    long b = Math.abs((long) y) + (t & 0xFF) + 1;
    while (b != 0) {
      long c = a % b;
      a = b;
      b = c;
    }
    // The divisor left in a is xored with the sign-extended int from h, t and acc.
    return a ^ (h ^ Integer.rotateLeft(t, 30) ^ acc);
  }

  /**
   * Same idea as gcdMixLong, with three rounds that shift t left by 0, 1 and 2 before the divisor
   * is taken.
   */
  public long gcdMixLongAlt(int x8, int y) {
    int h = x8 ^ y ^ this.seed;
    int k = Integer.bitCount(h) ^ 0x39C329CC;
    Integer.rotateLeft(969091532, k & 31);
    Integer.rotateLeft(h, x8 & 31);
    int acc = (k + x8) * 473;
    for (int j = 0; j < 3; j++) {
      int t = k - h + (h ^ Integer.bitCount(acc));
      h = (t << (j & 31)) + (this.seed ^ k) ^ t;
    }
    // Both operands are at least 1, so the Euclid loop terminates; for 8 and 12 it leaves g1 = 4.
    long g1 = Math.abs((long) x8) + (h & 0xFF) + 1;
    long g2 = Math.abs((long) y) + (acc & 0xFF) + 1;
    while (g2 != 0) {
      long t = g1;
      g1 = g2;
      g2 = t % g2;
    }
    return g1 ^ (h ^ Integer.rotateLeft(acc, 17) + k);
  }
}
