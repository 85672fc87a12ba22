/*
 * Deterministic seeded mixing routines that turn ints, doubles, bytes, strings, int matrices and
 * string maps into scrambled values, sorted arrays, buckets, histograms, string pieces, counts and
 * packed longs. Each routine starts its working variables from the seed field and fixed constants
 * and keeps them in locals, so a result depends only on the arguments and on seed at call time,
 * and one call does not affect another. Inputs are capped at 32 array elements, 64 characters or
 * 16 by 16 matrix cells, and null arrays, strings and maps are treated as empty. Only seededMix
 * uses another project class, MixHasher3.
 */
package app.hash108;

import hashing18.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}. Inputs are
 * truncated to fixed maximum lengths before they are mixed.
 */
public final class HashMixer9 {
  public final long salt = 981148471L;
  /**
   * Read by the methods at the start of each call and never assigned by them, so changing it
   * between calls changes every later result while earlier results stay as they were.
   */
  public int seed = 226091;

  /**
   * Scrambles up to the first 32 values of in, then sorts the scrambled values; null gives an
   * empty array. Each output comes from state, x and y carried over from all earlier elements, so
   * reordering the input changes later values, not just their positions.
   */
  public int[] mixAndSortInts(int[] in, boolean descending) {
    int state = seed;
    int x = 981149144;
    int y = Integer.reverseBytes(state) ^ 0x3a7b25d8;
    int n = (in == null)?0:Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i=0;i<n;i++){
      int v = in[i];
      state -= state ^ y;
      // Runs its body once, with r equal to 0.
      for (int r=0;r>=0;r--){
        int d;
        // bitCount(seed) is 0..32, so the left side is x with its low bits changed, compared as a
        // signed int against y.
        if ((Integer.bitCount(seed) ^ x) >= y) {
          x = (x + v) * 951;
          d = Integer.bitCount(v) ^ y;
        } else {
          d = (state >>> (state & 0x1f)) - (x + r) * 573;
        }
        x -= d;
      }
      // Arithmetic right shift copies the sign bit, so a negative y stays negative here.
      int sh = y >> (y & 0x1f);
      // Shift binds tighter than ^, so this is sh ^ (state << n) with n taken from the low 5 bits
      // of sh.
      x = sh ^ state << (sh & 0x1f);
      switch ((y ^ y) & 3) {
        case 0: state ^= Integer.rotateLeft(y, x & 0x1f) + (state << (v & 0x1f)); break;
        case 1: y += state - v; break;
        case 2: state -= x >>> (seed & 0x1f); break;
        default: state += (state + x) * 483;
      }
      out[i] = Integer.rotateLeft(x, 23) ^ state ^ y;
    }
    // simple insertion sort (deterministic)
    for (int i=1;i<out.length;i++){
      int key = out[i];
      int j = i-1;
      // The strict comparison never moves a value past an equal one, so the sort is stable;
      // descending flips the test. Ascending example with out = [5, 2, 4]: key 2 shifts 5 right to
      // give [2, 5, 4], then key 4 shifts 5 again to give [2, 4, 5].
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)){
        out[j+1] = out[j];
        j--;
      }
      // j + 1 is the gap left by the shifting; it is 0 when key is smaller than every value before
      // it.
      out[j+1] = key;
    }
    return out;
  }

  /**
   * Returns each of the first 32 values of in multiplied and divided by seed-dependent factors;
   * the output length is min(in.length, 32), or 0 for null.
   */
  public double[] mixDoubles(double[] in) {
    int state = seed;
    int x = 981149028;
    int y = Integer.bitCount(state) ^ 0x3a7b2564;
    double[] out = new double[(in == null)?0:Math.min(in.length, 32)];
    for (int i=0;i<out.length;i++){
      // Keeps only the low 32 bits of the IEEE 754 pattern, which are low mantissa bits; for
      // example 1.0 is 0x3FF0000000000000 and gives bits = 0.
      int bits = (int)Double.doubleToLongBits(in[i]);
      int t = y * seed + (seed + state) * 565 + state + (Integer.bitCount(x) ^ x);
      int u;
      // The shift count is bits & 0x1f, 0..31, and the shift keeps the sign of state.
      if (state >> (bits & 0x1f) >= t) {
        int w = Integer.lowestOneBit(t) ^ t;
        x ^= w + (t ^ seed);
        // & binds tighter than ^, so this adds (x | seed) ^ (x & 0x10b) to t.
        u = t + ((x | seed) ^ x & 0x10b);
      } else {
        u = t ^ (seed + t) * 281 - (Integer.reverse(state) ^ t);
      }
      x = (u ^ u) + Integer.rotateRight(state, x & 0x1f);
      y = u + (state >> (seed & 0x1f));
      for (int r=0;r<4;r++){
        if ((x + state) * 459 > state) {
          x ^= Integer.rotateRight(state, state & 0x1f);
        } else {
          x += Integer.bitCount(seed) ^ state;
        }
      }
      // The multiplier is a 7-bit value plus 1, so 1..128, and the divisor is |y| + 1, at least 1.
      // y is widened to double before abs, so Integer.MIN_VALUE gives 2147483649. Zero, NaN and
      // infinite inputs stay zero, NaN and infinite with their sign. Example: a 7-bit value of 0
      // and y = 1 give in[i] * 1 / 2.
      out[i] = in[i] * (((Integer.rotateLeft(x, 18) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Produces min(in.length, 32) bytes from x, y and kk, which start from constants and k ^ seed
   * and are updated once per byte; null gives an empty array.
   */
  public byte[] mixBytes(byte[] in, int k) {
    int kk = k ^ seed;
    int x = 981149417;
    int y = Integer.reverseBytes(kk) ^ 0x3a7b26e9;
    byte[] out = new byte[(in == null)?0:Math.min(in.length, 32)];
    for (int i=0;i<out.length;i++){
      byte v = in[i];
      // Reads as ((y | x) ^ (y & 0x2da)) < y, a signed comparison.
      if (((y | x) ^ y & 0x2da) < y) {
        x ^= y ^ kk ^ (Integer.bitCount(seed) ^ y);
        kk -= (x + y) * 61;
      } else {
        // Arithmetic shift by 0..31, so a negative x gives a negative kk.
        kk = x >> (kk & 0x1f);
      }
      int t = y - ((x ^ x) + (x ^ y));
      x -= seed * x - t * x;
      y = t ^ t * t - (kk >>> (x & 0x1f));
      // + binds tighter than ^, so (rotated x + y) ^ kk is formed first; the cast to byte keeps
      // only its low 8 bits.
      out[i] = (byte)(Integer.rotateLeft(x, 14) + y ^ kk);
    }
    return out;
  }

  /**
   * Groups up to 32 inputs into buckets 0..15. Each list holds v ^ y for the y of that step, not
   * the input itself, in input order. TreeMap returns the buckets in ascending order and holds
   * only buckets that received a value.
   */
  public Map<Integer, List<Integer>> bucketIntsByHash(int[] in) {
    int state = seed;
    int x = 981148773;
    int y = Integer.reverseBytes(state) ^ 0x3a7b2465;
    Map<Integer, List<Integer>> map = new TreeMap<>();
    int n = (in == null)?0:Math.min(in.length, 32);
    for (int i=0;i<n;i++){
      int v = in[i];
      // & binds tighter than ^, so the last term is (state | seed) ^ (state & 0x391).
      y += x ^ y ^ ((state | seed) ^ state & 0x391);
      int t = x ^ (Integer.lowestOneBit(seed) ^ y ^ x * v);
      x = t - ((t | v) ^ t & 0x1d5 ^ Integer.rotateLeft(state, state & 0x1f));
      // The low two bits of state ^ v pick the update; values 2 and 3 both fall to the default
      // case.
      switch ((state ^ v) & 3) {
        case 0: x += (Integer.reverseBytes(v) ^ x) + (state + y) * 851; break;
        case 1: x ^= y + x; break;
        default: state = (y >> (y & 0x1f)) + (y - v);
      }
      // Clearing the sign bit before % keeps the bucket in 0..15 for negative mixes; for example
      // -1 becomes 2147483647, and 2147483647 % 16 is 15.
      int b = ((Integer.rotateLeft(x, 1) + y ^ state) & 0x7fffffff) % 16;
      List<Integer> list = map.get(b);
      // A bucket's list is created the first time a value lands there, so empty buckets never
      // appear as keys.
      if (list == null){ list = new ArrayList<>(); map.put(b, list); }
      list.add(v ^ y);
    }
    return map;
  }

  /**
   * Folds up to 16 rows by 16 columns of mat into one long, row by row and left to right. Extra
   * rows and columns are ignored; a null or empty matrix returns a value built from the starting
   * state alone.
   */
  public long hashIntMatrix(int[][] mat) {
    int state = seed;
    int x = 981148979;
    int y = Integer.reverseBytes(state) ^ 0x3a7b2533;
    int rows = (mat == null)?0:Math.min(mat.length, 16);
    for (int r=0;r<rows;r++){
      // A null row is skipped without touching state, so it gives the same result as an empty row.
      if (mat[r]==null) continue;
      int cols = Math.min(mat[r].length, 16);
      for (int c=0;c<cols;c++){
        int v = mat[r][c];
        state = seed + state;
        int t = x - ((y | x) ^ y & 0x172);
        // Runs once.
        for (int k=0;k<1;k++){
          int u = ((t | state) ^ t & 0xcc) + (Integer.reverseBytes(seed) ^ state) ^ t;
          t = Integer.rotateRight(u, seed & 0x1f) ^ u - seed ^ u;
        }
        for (int k=0;k<3;k++){
          // Reads as ((seed | y) ^ (y & 0x2f8)) >= state, a signed comparison.
          if (((seed | y) ^ y & 0x2f8) >= state) {
            t += (Integer.reverseBytes(v) ^ t) - t * t;
          } else {
            t -= (y | y) ^ y & 0x6e ^ t * y;
          }
        }
        x = t ^ (Integer.lowestOneBit(v) ^ y ^ (Integer.reverseBytes(v) ^ y));
      }
    }
    // Shift binds before &, and & before ^, so this is (hi << 32) ^ (x & 0xffffffffL). Masking x
    // as a long keeps its sign out of the upper half; for example hi = 1 and x = -1 give
    // 0x00000001FFFFFFFF.
    return (long) (Integer.rotateLeft(x, 23) + y ^ state) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Returns one character for each of the first 64 positions of s, each in the printable range
   * 32..95; null is treated as empty and gives an empty string.
   */
  public String scrambleReverse(String s) {
    int state = seed;
    int x = 981149084;
    int y = Integer.reverseBytes(state) ^ 0x3a7b259c;
    StringBuilder sb = new StringBuilder();
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i=0;i<n;i++){
      s.charAt(n-1-i);
      x -= y * x;
      // >>> binds tighter than ^, so this is state ^ (y >>> n), plus x - y.
      int t = (state ^ y >>> (state & 0x1f)) + (x - y);
      state = t ^ y * t - Integer.rotateRight(t, seed & 0x1f);
      // small mixing loop
      for (int r=0;r<3;r++){
        state ^= (x + y) * 115;
        x -= (state | r) ^ state & 0x171;
      }
      // & 0x3f gives 0..63 and + 32 moves that to ' ' through '_'; for example 0 becomes a space
      // and 63 becomes '_'.
      sb.append((char) (((Integer.rotateLeft(x, 21) ^ state ^ y) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Returns 16 counters; each of the first 64 character positions adds 1 to 4 to one slot, so the
   * counters sum to between n and 4n, and an empty or null string leaves all at 0.
   */
  public int[] histogram16(String s) {
    int state = seed;
    int x = Integer.bitCount(state) ^ 0x3a7b2499;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] h = new int[16];
    for (int i=0;i<n;i++){
      s.charAt(n-1-i);
      for (int r=0;r<3;r++){
        if (x - x > 981148825) {
          state ^= -456605998 + state * x;
        } else {
          state -= (state | x) ^ state & 0x146;
        }
      }
      state += 0x3a7b2499 ^ x;
      for (int r=0;r<3;r++){
        int t = state + (seed + 981148825 + (x + x) * 423);
        state = t + (Integer.bitCount(t) ^ t ^ Integer.rotateRight(981148825, 25));
      }
      int u = x + (x * state + (x - 981148825));
      x = u - (state - 981148825 - ((u | u) ^ u & 4));
      // The slot is a sign-cleared mix modulo 16, so 0..15, and the weight is (x & 3) + 1, so
      // 1..4; for example x ending in binary 10 adds 3.
      h[((Integer.rotateLeft(981148825, 14) + x ^ state) & 0x7fffffff) % 16] += (x & 3) + 1;
    }
    return h;
  }

  /**
   * Walks the first 32 inputs from last to first and sorts them into buckets 0..7, so for in = [a,
   * b, c] c is handled first and appears first in its list. Lists hold v ^ y, and TreeMap returns
   * buckets in ascending order.
   */
  public Map<Integer, List<Integer>> bucketIntsBy8(int[] in) {
    int state = seed;
    int x = 981148876;
    int y = Integer.reverse(state) ^ 0x3a7b24cc;
    Map<Integer, List<Integer>> map = new TreeMap<>();
    int n = (in == null)?0:Math.min(in.length, 32);
    for (int i=0;i<n;i++){
      int v = in[n-1-i];
      // A new array each element; its three values all come from the state just computed.
      int[] parts = new int[3];
      state = y << (state & 0x1f);
      parts[0] = (state | y) ^ state & 0x2ea;
      parts[1] = state >>> (seed & 0x1f);
      parts[2] = Integer.reverseBytes(seed) ^ state;
      for (int r=0;r<3;r++){
        int p = parts[r];
        y -= (p + state) * 269 ^ y + p;
      }
      for (int r=0;r<1;r++){
        // With wraparound, state - seed differs from state exactly when seed is nonzero, so the
        // first branch runs for any nonzero seed and the second for seed 0.
        if (state - seed != state) {
          state ^= (x >>> (v & 0x1f)) + Integer.rotateRight(y, x & 0x1f);
        } else {
          state = Integer.rotateRight(y, x & 0x1f);
        }
      }
      int t = y + (x ^ Integer.reverse(state));
      int u = (t ^ state) - Integer.rotateLeft(t, seed & 0x1f);
      y = t - (t - v - (seed ^ u));
      x = u ^ y >>> (y & 0x1f);
      // Sign bit cleared before % 8, so the bucket is 0..7.
      int b = ((Integer.rotateLeft(x, 20) ^ state ^ y) & 0x7fffffff) % 8;
      List<Integer> lst = map.get(b);
      if (lst == null){ lst = new ArrayList<>(); map.put(b, lst); }
      lst.add(v ^ y);
    }
    return map;
  }

  /**
   * Combines MixHasher3.mixIntAlt(x) with seed through fixed steps; a new MixHasher3 is made on
   * each call.
   */
  public int seededMix(int x) {
    MixHasher3 m = new MixHasher3();
    int[] buf = new int[3];
    int h = m.mixIntAlt(x);
    int key = seed ^ h;
    int bits = Integer.bitCount(key) ^ 0x3a7b2694;
    // & binds tighter than ^, so the inner part is (seed | key) ^ (key & 0x269).
    int mixed = key ^ ((0x3a7b2694 | h) ^ 4 ^ ((seed | key) ^ key & 0x269));
    int acc = bits >>> (h & 0x1f) ^ bits;
    int twice = mixed + mixed;
    buf[0] = acc - twice;
    buf[1] = acc + mixed;
    buf[2] = twice - mixed;
    // Each of the three buffer entries is subtracted from twice and added, together with a
    // rotation of twice, into acc.
    for (int i=0;i<buf.length;i++){
      acc += twice - buf[i] + Integer.rotateRight(twice, twice & 0x1f);
    }
    int t = mixed - (acc - mixed);
    return acc ^ (t ^ Integer.rotateLeft(t ^ t, 13));
  }

  /**
   * Mixes one int with seed through fixed shifts, rotations and two rounds; equal v and seed
   * always give the same result.
   */
  public int mixInt(int v) {
    int key = seed ^ v;
    int rb = Integer.reverseBytes(key) ^ 0x3a7b24d7;
    int c = 981148887 + ((rb << (rb & 0x1f)) + (Integer.reverse(key) ^ 0x3a7b24d7));
    int d = rb - (key >>> (key & 0x1f));
    // With wraparound this equals -v; for example v = 5 gives e = -5, and Integer.MIN_VALUE maps
    // to itself.
    int e = key - (key + v);
    int b = c - ((d | c) ^ d & 0x35c ^ ((e | e) ^ e & 0xb7));
    for (int i=0;i<2;i++){
      // Shift counts come from the low 5 bits of d and v, so each is 0..31.
      b = b - (b << (d & 0x1f) ^ e << (v & 0x1f)) - ((Integer.reverseBytes(seed) ^ d) + e * e);
    }
    int rot = Integer.rotateRight(e, seed & 0x1f);
    return e ^ Integer.rotateLeft(e ^ b ^ (b & 0x396 ^ (b | b)), 23) + rot;
  }

  /**
   * Mixes a, b and seed into one int; a and b enter only through a ^ b, so swapping them gives the
   * same result.
   */
  public int mixPairA(int a, int b) {
    int key = a ^ b ^ seed;
    int rb = 0x3a7b2370 ^ Integer.reverseBytes(key);
    // & binds tighter than ^, so this is (key & 0x1d) ^ key.
    int low = key & 0x1d ^ (key | key);
    int z = rb + (seed ^ rb);
    int acc = -762851072;
    for (int i=0;i<2;i++){
      acc ^= seed;
      z = Integer.rotateRight(low, seed & 0x1f) ^ acc * seed;
    }
    int t = z ^ (seed + low) * 855;
    return low ^ Integer.rotateLeft(acc, 18) + t;
  }

  /**
   * Mixes one int with seed into one int through byte reversal, bit counts and rotations.
   */
  public int mixOneA(int v) {
    int k = seed ^ v;
    int rb = 0x3a7b23cf ^ Integer.reverseBytes(k);
    int zero = rb ^ rb;
    int bits = Integer.bitCount(k) ^ zero;
    int sh = zero & 0x1f;
    int c = k - (bits ^ Integer.rotateRight(rb, sh));
    Integer.bitCount(rb);
    for (int i=0;i<3;i++){
      c ^= Integer.rotateRight(zero, sh);
    }
    int t = c ^ (rb << (seed & 0x1f)) - (c + v) * 23;
    return Integer.rotateLeft(Integer.bitCount(v) ^ rb, 30) - rb ^ (t ^ zero * t);
  }

  /**
   * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix from the mix;
   * null entries count as the empty string. LinkedHashMap keeps keys in first-seen order, and a
   * repeated key raises its count without moving.
   */
  public Map<String, Integer> countStrings(String[] in) {
    int state = seed;
    int x = 981148551;
    int y = Integer.reverse(state) ^ 0x3a7b2387;
    Map<String, Integer> map = new LinkedHashMap<>();
    int n = (in == null)?0:Math.min(in.length, 32);
    for (int i=0;i<n;i++){
      String s = in[i];
      if (s != null) s.hashCode();
      state ^= y + y - (state ^ x);
      int t = y - (state * seed + (y >> (seed & 0x1f)));
      for (int r=0;r<3;r++){
        // state ^ state is 0, so this compares 0 with 10.
        if ((state ^ state) == 10) {
          x = (state + t) * 117 ^ (Integer.highestOneBit(seed) ^ t);
        } else {
          state -= (t ^ state) - t * x;
        }
      }
      int count = 1;
      // Runs its body once, with r equal to 0.
      for (int r=0;r>=0;r--){
        state = Integer.bitCount(x) ^ x ^ (x + r) * 897;
      }
      y = t + (t ^ t);
      // The suffix comes from a 5-bit value, so toHexString gives "0" to "f" or "10" to "1f"; for
      // example " ab " with value 26 becomes "ab1a". Different strings can build the same key and
      // then share one count.
      String key = (in[i]==null?"":in[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 19) ^ state ^ y) & 0x1f);
      Integer cur = map.get(key);
      // count stays 1 for a new key and becomes one more than the stored count for a repeat.
      if (cur != null) count = 1 + cur.intValue();
      map.put(key, count);
    }
    return map;
  }

  /**
   * Sorts up to 32 inputs into buckets 0..8; each list holds mixed ^ v in input order, and TreeMap
   * returns the buckets in ascending order.
   */
  public Map<Integer, List<Integer>> bucketIntsBy9(int[] in) {
    int state = seed;
    Integer.bitCount(state);
    int n = (in == null)?0:Math.min(in.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    int x = 981148765;
    for (int i=0;i<n;i++){
      int v = in[i];
      int sh = state >> (seed & 0x1f);
      int rev = Integer.reverse(x) ^ state;
      x = sh + sh + (Integer.lowestOneBit(x) ^ state ^ rev ^ sh);
      for (int t=0;t<2;t++){
        int p;
        int q;
        // Compares with wraparound: true when state is in -2^30..-1 or is 2^30 or more, false
        // otherwise, since doubling those large positive values overflows to negative.
        if (state + state < state) {
          p = sh >>> (x & 0x1f);
          q = Integer.lowestOneBit(seed) ^ state;
        } else {
          p = x * state;
          q = x * x;
        }
        x -= p - q;
      }
      int mixed = x >>> (seed & 0x1f) ^ sh - sh;
      // Sign bit cleared before % 9, so the bucket is 0..8.
      int bucket = ((Integer.rotateLeft(x, 6) - mixed ^ state) & 0x7fffffff) % 9;
      List<Integer> lst = map.get(bucket);
      if (lst == null){ lst = new ArrayList<>(); map.put(bucket, lst); }
      lst.add(mixed ^ v);
    }
    return map;
  }

  /**
   * Scales each of the first 32 values of in like mixDoubles, with its own mixing; the output
   * length is min(in.length, 32), or 0 for null.
   */
  public double[] scaleDoubles(double[] in) {
    int state = seed;
    int x = 981149081;
    int y = Integer.bitCount(state) ^ 0x3a7b2599;
    int n = (in == null)?0:Math.min(in.length, 32);
    double[] out = new double[n];
    for (int i=0;i<n;i++){
      int bits = (int)Double.doubleToLongBits(in[i]);
      int t;
      // y ^ y is 0, so the first branch runs when y is negative.
      if ((y ^ y) > y) {
        t = y ^ (x + y) * 965;
        x -= x + t;
      } else {
        t = y - (y * x + (state + y));
      }
      int u = state ^ Integer.lowestOneBit(t);
      y = t + (Integer.bitCount(t) ^ x);
      // Subtraction binds tighter than >> and >> tighter than ^, so the right side is (x - x) ^ (y
      // >> n).
      x -= x - x ^ y >> (bits & 0x1f);
      int rot = y & 0x1f;
      for (int r=0;r<3;r++){
        x ^= Integer.lowestOneBit(y);
      }
      state = u + (bits + u ^ Integer.rotateLeft(u, rot));
      // Multiplier 1..128 and divisor |y| + 1, at least 1, as in mixDoubles.
      out[i] = in[i] * (((Integer.rotateLeft(x, 1) ^ state ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix; the mix uses
   * hashCode of the untrimmed string, or 0 for null, so " a" and "a" feed different values but may
   * still share a key.
   */
  public Map<String, Integer> countStringHashes(String[] in) {
    int state = seed;
    int x = 981148608;
    int y = Integer.bitCount(state) ^ 0x3a7b23c0;
    Map<String, Integer> map = new LinkedHashMap<>();
    int n = (in == null)?0:Math.min(in.length, 32);
    for (int i=0;i<n;i++){
      String s = in[i];
      int h = (s==null)?0:s.hashCode();
      int t = y ^ x + state - Integer.rotateLeft(y, state & 0x1f);
      int count = 1;
      // >>> binds tighter than &, so the low two bits of t >>> n pick one of four updates.
      switch (t >>> (x & 0x1f) & 3) {
        case 0: x = x * h + (t - h); break;
        case 1: state = (t >>> (seed & 0x1f)) - Integer.rotateLeft(state, t & 0x1f); break;
        case 2: t += x << (h & 0x1f); break;
        default: state ^= x * x + ((state | t) ^ state & 0x28b);
      }
      int[] parts = new int[3];
      int zero = t ^ t;
      // zero is 0, so y is the negation of h ^ (h * 229), with wraparound.
      y = zero - (zero ^ h ^ (zero + h) * 229);
      state += (state ^ seed) - Integer.rotateLeft(state, seed & 0x1f);
      parts[0] = (y | y) ^ y & 0x2f4;
      parts[1] = h ^ state;
      parts[2] = y >> (y & 0x1f);
      for (int r=0;r<3;r++){
        x -= y - parts[r];
      }
      // Suffix "0" to "1f" from a 5-bit value, as in countStrings; equal keys share one count.
      String key = ((in[i]==null)?"":in[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 20) - y ^ state) & 0x1f);
      Integer c = map.get(key);
      if (c != null) count = 1 + c.intValue();
      map.put(key, count);
    }
    return map;
  }

  /**
   * Reads the first 64 characters from last to first and emits one character in 32..95 for each,
   * so each output character comes from its input character and those handled before it; null
   * gives an empty string.
   */
  public String scrambleText(String s) {
    int state = seed;
    int x = 981148798;
    int y = Integer.reverse(state) ^ 0x3a7b247e;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i=0;i<n;i++){
      char c = s.charAt(n-1-i);
      int t = state + ((state ^ x) + (state ^ c));
      // >> binds tighter than ^, so this is y ^ c ^ (x >> n).
      y = y ^ c ^ x >> (t & 0x1f);
      int u;
      // highestOneBit of a char is 0 or a single power of two up to 0x8000, XORed with t and
      // compared with 5.
      if ((Integer.highestOneBit(c) ^ t) != 5) {
        t = (seed | y) ^ y & 0x334;
        u = x - (Integer.highestOneBit(y) ^ y);
      } else {
        u = x + y ^ (t + y) * 541;
      }
      state = t - (y << (t & 0x1f));
      x = u + (u * u - (u - seed));
      // & 0x3f then + 32 keeps the character in ' ' through '_'.
      sb.append((char) (((Integer.rotateLeft(x, 15) + y ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Cuts the first 64 characters, read from last to first, into pieces, so the pieces joined in
   * order give those characters reversed; for example "abc" yields pieces that join to "cba". Null
   * or empty input gives an empty list, and no piece is empty.
   */
  public List<String> splitSegments(String s) {
    int state = seed;
    int x = 981148864;
    int y = Integer.reverse(state) ^ 0x3a7b24c0;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i=0;i<n;i++){
      char c = s.charAt(n-1-i);
      // Shift counts take the low 5 bits of seed; the character enters through (y + c) * 935.
      y -= (y << (seed & 0x1f)) - (y + c) * 935;
      int t = state ^ x;
      int sh = c & 0x1f;
      int u = (y ^ t) - ((seed | y) ^ y & 0x58) - (y >>> sh);
      state = u + (Integer.bitCount(c) ^ t ^ y - u);
      int w;
      if ((y ^ y) < y) {
        state <<= sh;
        w = t ^ (t ^ state ^ Integer.rotateLeft(state, seed & 0x1f));
      } else {
        w = Integer.rotateLeft(state, t & 0x1f) - state * y;
      }
      x = w ^ ((state | c) ^ state & 0x3b3);
      cur.append(c);
      // A piece ends after c when bits 0 and 2 of the mixed value are both zero; c stays in the
      // closed piece, and cur is cleared for the next one.
      if (((Integer.rotateLeft(x, 31) - y ^ state) & 5) == 0){ out.add(cur.toString()); cur.setLength(0); }
    }
    // Adds the characters after the last cut, if any.
    if (cur.length()>0) out.add(cur.toString());
    return out;
  }

  /**
   * Takes the GCD of two positive longs built from |a| and |b| plus small mixed offsets, then XORs
   * in mixed bits.
   */
  public long gcdMixLong(int a, int b) {
    int key = a ^ b ^ seed;
    int c = Integer.bitCount(key) ^ 0x3a7b2642;
    int x = key ^ c;
    int y = (x ^ c ^ -1323063036 + (0x3a7b2642 ^ a)) + (c - c);
    for (int i=0;i<3;i++){
      y += x - a;
      c ^= Integer.rotateRight(c, y & 0x1f);
    }
    // Euclid GCD on positive values
    long u = Math.abs((long)a) + (x & 0xff) + 1L;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648, and adding
    // (y & 0xff) + 1 makes v at least 1 like u, so the loop starts with a nonzero divisor; the
    // largest value, 2147483648 + 256, fits easily.
    long v = Math.abs((long)b) + (y & 0xff) + 1L;
    // Euclid's steps: for u = 12 and v = 18, 12 % 18 gives u = 18, v = 12; then 18 % 12 gives u =
    // 12, v = 6; then 12 % 6 gives u = 6, v = 0, so u ends as 6.
    while (v != 0) { long t = u % v; u = v; v = t; }
    // The int on the right is sign-extended when XORed with the long, so a negative mix also flips
    // the upper 32 bits of the GCD.
    return u ^ (x ^ Integer.rotateLeft(y, 3) - c);
  }

  /**
   * Hashes the first 64 characters from last to first under a per-call seed; the parameter seed
   * shadows the field, which is read as this.seed. Passing the field's own value starts a at 0,
   * and null is treated as empty, returning a value from the start constants alone.
   */
  public int hashStringSeeded(String s, int seed) {
    int a = seed ^ this.seed;
    int x = 981149350;
    int b = Integer.bitCount(a) ^ 0x3a7b26a6;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i=0;i<n;i++){
      char c = s.charAt(n - 1 - i);
      int t = a + (x + c);
      // x - t cancels the t just added, so u is x plus the rotation of b, with wraparound.
      int u = t + (x - t) + Integer.rotateRight(b, x & 0x1f);
      // Four rounds; the character only sets the shift of b inside each round.
      for (int r=0;r<4;r++){
        int w = x - (b >> (c & 0x1f));
        x = (w >> (w & 0x1f)) + (u ^ w);
      }
      // Exact equality with 25, so the first branch runs only for that sum.
      if (b + u == 25) {
        b = b - ((c | u) ^ u & 0x29b) - (x - u);
      } else {
        x ^= Integer.rotateRight(b, this.seed & 0x1f) - (u + x);
      }
      a = u ^ ((b | x) ^ b & 0x3c6 ^ (this.seed + x) * 463);
    }
    return Integer.rotateLeft(x, 18) + b ^ a;
  }

  /**
   * Folds up to 16 by 16 cells into one long like hashIntMatrix, but reads each row from right to
   * left; null rows are skipped.
   */
  public long hashIntMatrixB(int[][] mat) {
    int state = seed;
    int x = 981149177;
    int y = Integer.reverse(state) ^ 0x3a7b25f9;
    int rows = (mat == null)?0:Math.min(mat.length, 16);
    for (int r=0;r<rows;r++){
      if (mat[r] == null) continue;
      int cols = Math.min(mat[r].length, 16);
      for (int c=0;c<cols;c++){
        int v = mat[r][cols-1-c];
        int t = y ^ x - seed;
        state ^= x >>> (t & 0x1f) ^ Integer.rotateLeft(state, state & 0x1f);
        // & binds tighter than ^, so x drops by (v | state) ^ (state & 0x15f).
        x -= (v | state) ^ state & 0x15f;
        int u = t ^ ((state + t) * 975 ^ Integer.rotateLeft(t, state & 0x1f));
        for (int k=0;k<4;k++){
          int w = (x + x) * 37;
          u = w ^ Integer.reverseBytes(w);
        }
        // Exact inequality with 26 under wraparound multiplication, so the second branch runs only
        // when x * seed is exactly 26.
        if (x * seed != 26) {
          y = (u + seed) * 119 + (u ^ u);
          x = (y >>> (x & 0x1f)) - ((seed | state) ^ state & 0xe3) ^ x;
        } else {
          y = u - (Integer.bitCount(seed) ^ state);
        }
      }
    }
    // Same packing as hashIntMatrix: upper word from the rotated mix, lower word the unsigned x.
    return (long) (Integer.rotateLeft(x, 1) + y ^ state) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Counts up to 32 trimmed strings under keys with a hex suffix from the mix, like countStrings,
   * with null counted as the empty string and first-seen key order kept.
   */
  public Map<String, Integer> countStringsTrimmed(String[] in) {
    int state = seed;
    int x = 981148631;
    int y = Integer.reverse(state) ^ 0x3a7b23d7;
    Map<String,Integer> map = new LinkedHashMap<>();
    int n = (in == null)?0:Math.min(in.length, 32);
    for (int i=0;i<n;i++){
      String s = in[i];
      if (s != null) s.hashCode();
      Integer.rotateLeft(state, state & 0x1f);
      Integer.reverseBytes(x);
      for (int r=0;r<2;r++){
        x = state - state ^ state - seed;
      }
      int count = 1;
      // * binds tighter than &, so the low two bits of (x + seed) * 879 pick the update.
      switch ((x + seed) * 879 & 3){
        case 0: y ^= x + y; break;
        case 1: x += y >>> (seed & 0x1f) ^ x + y; break;
        case 2: x ^= state + state - (Integer.bitCount(x) ^ state); break;
        default: x ^= Integer.reverseBytes(y) ^ x;
      }
      int t = x ^ (state ^ y) + (x - x);
      x = t - (t + seed);
      y = (Integer.reverseBytes(y) ^ state) + (y << (seed & 0x1f));
      // Suffix "0" to "1f"; strings that trim to the same text and get the same suffix share one
      // count.
      String k = (s==null?"":s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 10) ^ state ^ y) & 0x1f);
      Integer c = map.get(k);
      if (c != null) count = 1 + c.intValue();
      map.put(k, count);
    }
    return map;
  }

  /**
   * Mixes x, y and seed into one int; both meet through key, and x is also used alone in the final
   * step.
   */
  public int mixPairB(int x, int y) {
    int key = y ^ x ^ seed;
    int rev = 0x3a7b26de ^ Integer.reverse(key);
    int m = key ^ rev * key;
    int f = -851341734;
    Integer.lowestOneBit(-851341734);
    for (int i=0;i<4;i++){
      f ^= 0x68000000;
    }
    int t = rev ^ (seed ^ f ^ Integer.rotateLeft(rev, 26));
    return Integer.rotateLeft(f + (x ^ m), 15) + (t + m) * 539 ^ m;
  }

  /**
   * Folds up to 16 by 16 cells into one long, rows top to bottom and cells left to right; null
   * rows are skipped.
   */
  public long hashIntMatrixC(int[][] mat) {
    int state = seed;
    int x = 981149465;
    int y = Integer.reverse(state) ^ 0x3a7b2719;
    int rows = (mat == null)?0:Math.min(mat.length, 16);
    for (int i=0;i<rows;i++){
      if (mat[i]==null) continue;
      int lim = Math.min(mat[i].length, 16);
      for (int j=0;j<lim;j++){
        int v = mat[i][j];
        x = state ^ v ^ state - seed ^ Integer.bitCount(y);
        int t = state + (x + x);
        // Shift binds tighter than -=, so y drops by t shifted left by the low 5 bits of v.
        y -= t << (v & 0x1f);
        state = t + (Integer.rotateLeft(x, x & 0x1f) ^ x >>> (seed & 0x1f));
        // Three rounds with k = 3, 2, 1; & binds tighter than ^ inside.
        for (int k=3;k>0;k--){
          x = x - (y - x) + ((y | k) ^ y & 0x82);
        }
      }
    }
    // Packs the rotated mix into the upper word and the unsigned x into the lower word.
    return (long) (Integer.rotateLeft(x, 23) ^ state ^ y) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Returns 4 counters filled from the first 64 characters in reading order; each character adds 1
   * to 4 to one slot.
   */
  public int[] histogram4(String s) {
    int state = seed;
    int x = 981148621;
    int y = Integer.reverseBytes(state) ^ 0x3a7b23cd;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] h = new int[4];
    for (int i=0;i<n;i++){
      char ch = s.charAt(i);
      int t = x + (seed + state);
      int u = y ^ Integer.rotateLeft(state, ch & 0x1f);
      int w = u ^ Integer.lowestOneBit(u) ^ (ch ^ t);
      x = t - (state + w) * 323;
      for (int r=0;r<4;r++){
        // A signed comparison, so the first branch depends on the sign pattern of w ^ state, not
        // on magnitude alone.
        if ((w ^ state) < w) {
          state = w - w;
        } else {
          w ^= w - seed ^ (w + w) * 761;
        }
      }
      y = w - (state * state - ((state | w) ^ state & 0x279));
      // Sign bit cleared before % 4 gives slot 0..3, and (y & 3) + 1 adds 1..4.
      h[((Integer.rotateLeft(x, 25) + y ^ state) & 0x7fffffff) % 4] += (y & 3) + 1;
    }
    return h;
  }

  /**
   * Cuts the reversed first 64 characters into nonempty pieces, like splitSegments, but with its
   * own mixing and cut test.
   */
  public List<String> splitChunksB(String s) {
    int state = seed;
    int x = 981149339;
    int y = Integer.reverse(state) ^ 0x3a7b269b;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i=0;i<n;i++){
      // A new array each character, filled from the current x, y, state and c.
      int[] tmp = new int[4];
      char c = s.charAt(n-1-i);
      tmp[0] = x ^ c;
      tmp[1] = x >> (seed & 0x1f);
      tmp[2] = y + state;
      tmp[3] = Integer.bitCount(state) ^ x;
      for (int t: tmp) x ^= Integer.reverseBytes(t) ^ x;
      int k = y + (x >> (c & 0x1f));
      state ^= state - k ^ Integer.rotateLeft(state, seed & 0x1f);
      x += k * c - ((seed | state) ^ state & 0x112);
      y = (k ^ k + k) + (x ^ c);
      cur.append(c);
      // A piece ends after c when bits 1 and 2 of the mixed value are both zero.
      if (((Integer.rotateLeft(x, 20) ^ state ^ y) & 6) == 0){
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length()>0) out.add(cur.toString());
    return out;
  }

  /**
   * Mixes up to 32 inputs and returns the results sorted ascending, or descending when the flag is
   * set; null gives an empty array.
   */
  public int[] sortMixedInts(int[] in, boolean descending) {
    int state = seed;
    Integer.reverse(state);
    int n = (in == null)?0:Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i=0;i<n;i++){
      int v = in[i];
      int k = state ^ v;
      int b = state >>> (state & 0x1f);
      // Shift binds tighter than &, so the low two bits of b << n pick the update.
      switch (b << (v & 0x1f) & 3){
        case 0: state -= (seed + b) * 447 + (k ^ k); break;
        case 1: b += (b + k) * 211; break;
        case 2: b ^= b ^ state ^ Integer.rotateRight(b, b & 0x1f); break;
        default: b -= seed * b + k;
      }
      // Array initializer with three values, each folded into b once below.
      int[] parts = {Integer.rotateRight(k, seed & 0x1f), state ^ b, v * b};
      for (int r=0;r<3;r++){
        b += k - parts[r];
      }
      out[i] = Integer.rotateLeft(b >> (b & 0x1f), 19) + (b - (b + state)) ^ state;
    }
    // selection sort
    for (int i=0;i<n;i++){
      // Selection sort: each pass finds the smallest remaining value, or the largest when
      // descending, and swaps it to position i. Ascending example [3, 1, 2]: pass 0 moves 1 to the
      // front giving [1, 3, 2], and pass 1 moves 2 forward giving [1, 2, 3].
      int best = i;
      for (int j=i+1;j<n;j++){
        if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
      }
      // When best is still i the swap leaves the array unchanged.
      int t = out[i]; out[i] = out[best]; out[best] = t;
    }
    return out;
  }

  /**
   * Cuts the reversed first 64 characters into nonempty pieces; unlike the other splitters it
   * keeps no state variable, only x and y.
   */
  public List<String> splitChunksC(String s) {
    int x = 981149459;
    int y = Integer.reverseBytes(seed) ^ 0x3a7b2713;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i=0;i<n;i++){
      char c = s.charAt(n-1-i);
      int t = x + seed;
      int u = y ^ (t ^ t ^ ((x | c) ^ x & 0x1f8));
      x *= seed;
      for (int r=0;r<2;r++){
        // Signed comparison after wraparound multiplication, so a large u can still give a product
        // of 5 or less.
        if (u * seed <= 5) {
          x += t * c - (t >>> (t & 0x1f));
        } else {
          x = (seed + u) * 587;
        }
      }
      if (t - t >= u) {
        y = u + (u ^ u);
        t ^= x ^ x;
      } else {
        y = u + (u - u);
      }
      int w = t ^ t * y;
      cur.append(c);
      // A piece ends after c when bit 1 of the mixed value is zero.
      if (((Integer.rotateLeft(x, 3) - y ^ w) & 2) == 0){
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length()>0) out.add(cur.toString());
    return out;
  }

  /**
   * Produces seedVal longs, clamped to 0..64, from seed ^ seedVal alone; for example -3 gives an
   * empty list and 100 gives 64 values.
   */
  public List<Long> mixLongs(int seedVal) {
    int a = seed ^ seedVal;
    int x = 981149022;
    int b = Integer.bitCount(a) ^ 0x3a7b255e;
    List<Long> out = new ArrayList<>();
    int cnt = Math.min(64, Math.max(0, seedVal));
    for (int i=0;i<cnt;i++){
      // rem counts down from cnt - 1 to 0, so the last element uses rem = 0.
      int rem = cnt - 1 - i;
      int t = b + (a ^ b);
      int u = a - (Integer.rotateRight(a, seed & 0x1f) ^ t + x);
      a = u - (u + x) * 175;
      if ((Integer.lowestOneBit(seed) ^ t) > 0) {
        x += t - rem;
      } else {
        x ^= a - a;
      }
      int w = (t | t) ^ t & 0x227;
      b = t ^ w + (a ^ seed);
      // - binds tighter than &, so the low two bits of b - a pick the update.
      switch (b - a & 3){
        case 0: x = Integer.bitCount(rem) ^ a; break;
        case 1: x += x - seed; break;
        case 2: b = (x << (x & 0x1f)) + ((a | seed) ^ a & 0x3dd); break;
        default: a -= Integer.rotateLeft(b, x & 0x1f) + a * b;
      }
      // Packs the rotated mix into the upper word and the unsigned x into the lower word.
      long packed = (long) (Integer.rotateLeft(x, 29) + b ^ a) << 32 ^ x & 0xffffffffL;
      out.add(packed);
    }
    return out;
  }

  /**
   * Folds up to 16 by 16 cells into one long, reading each row from right to left; null rows are
   * skipped.
   */
  public long hashIntMatrixD(int[][] mat) {
    int state = seed;
    int x = 981148838;
    int y = Integer.reverse(state) ^ 0x3a7b24a6;
    int rows = (mat == null)?0:Math.min(mat.length, 16);
    for (int i=0;i<rows;i++){
      if (mat[i] == null) continue;
      int cols = Math.min(mat[i].length, 16);
      for (int j=0;j<cols;j++){
        int v = mat[i][cols-1-j];
        int t = state + (state >>> (seed & 0x1f));
        state = t ^ y * x - Integer.rotateLeft(t, x & 0x1f);
        y = (y ^ y) - (x - x);
        x = Integer.highestOneBit(state) ^ y;
        // Two rounds; each sets y from x ^ seed and then adds to x.
        for (int k=0;k<2;k++){
          y = x ^ seed;
          x += seed + y ^ x + y;
        }
      }
    }
    // Packs the rotated mix minus y, XORed with state, into the upper word and the unsigned x into
    // the lower word.
    return (long) (Integer.rotateLeft(x, 15) - y ^ state) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Hashes the first 64 characters in reading order under a per-call seed; the parameter shadows
   * the field, which is read as this.seed, and null is treated as empty.
   */
  public int hashStringSeededB(String s, int seed) {
    int a = seed ^ this.seed;
    int x = 981149348;
    int b = Integer.reverseBytes(a) ^ 0x3a7b26a4;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i=0;i<n;i++){
      char c = s.charAt(i);
      int sh = c & 0x1f;
      int t = x + ((x + a) * 775 - (b >> sh));
      // >>> binds tighter than ^, so this is a ^ (this.seed * a ^ (a >>> n)).
      int u = a ^ (this.seed * a ^ a >>> (a & 0x1f));
      Integer.rotateLeft(t, sh);
      int w = b + u;
      for (int r=0;r<3;r++){
        t ^= w * 545 + (u + t);
      }
      // Each character enters b through (b + c) * 329 and t * c, with wraparound.
      b ^= (b + c) * 329 - t * c;
      int rot = b & 0x1f;
      x = Integer.rotateLeft(u, rot);
      a = u ^ x * x ^ Integer.rotateLeft(x, rot);
    }
    return Integer.rotateLeft(x, 14) ^ a ^ b;
  }

  /**
   * Takes the GCD of two positive longs built from |a| and |b| plus mixed offsets of 1..256, then
   * XORs in mixed bits.
   */
  public long gcdMixLongB(int a, int b) {
    int x = a ^ b ^ seed;
    int y = Integer.reverseBytes(x) ^ 0x3a7b2366;
    for (int i=0;i<4;i++){
      // The product is fixed for a given seed, so over the four rounds the test can only switch
      // from false to true as i grows.
      if ((981148518 + seed) * 643 <= i) {
        y ^= Integer.rotateRight(x, a & 0x1f) ^ ((0x3a7b2366 | a) ^ 0x20);
      } else {
        x ^= x << (seed & 0x1f);
      }
    }
    int p = Integer.bitCount(y) ^ y;
    int sh = x & 0x1f;
    int q = 981148518 + (p - (y << sh));
    switch ((x + x) * 527 & 3){
      case 0: y -= y ^ y; break;
      case 1: y += (y | x) ^ y & 0xe0 ^ Integer.rotateLeft(x, y & 0x1f); break;
      case 2: x += Integer.highestOneBit(x) ^ y ^ ((y | x) ^ y & 0x26); break;
      default: y += (Integer.bitCount(y) ^ x) - Integer.rotateRight(y, seed & 0x1f);
    }
    int m = x ^ (Integer.reverse(x) ^ q);
    int w = y - (Integer.bitCount(q) ^ y);
    int k = m - (w - m);
    int hi = Integer.highestOneBit(seed) ^ k;
    // Both operands are at least 1, and widening before Math.abs keeps Integer.MIN_VALUE positive.
    long u = Math.abs((long)a) + (k & 0xff) + 1L;
    long v = Math.abs((long)b) + (hi & 0xff) + 1L;
    while (v != 0){
      long t = u % v; u = v; v = t;
    }
    // The int mix is sign-extended when XORed into the GCD.
    return u ^ (k ^ Integer.rotateLeft(hi, 19) ^ w);
  }

  /**
   * Mixes x, y and seed into one int; x and y enter only through x ^ y, so swapping them gives the
   * same result.
   */
  public int mixPairC(int x, int y) {
    int[] parts = new int[4];
    int k = x ^ y ^ seed;
    int acc = 981148584;
    int r = Integer.reverse(k) ^ 0x3a7b23a8;
    int u = (k + 981148584 ^ (981148584 + r) * 833) - (r - 981148584);
    int v = r + (r + r + (Integer.reverse(seed) ^ u));
    // & binds tighter than ^, so this is (u | 0x3a7b23a8) ^ (u & 0x20d).
    parts[0] = (u | 0x3a7b23a8) ^ u & 0x20d;
    parts[1] = Integer.highestOneBit(v) ^ v;
    parts[2] = Integer.reverseBytes(v) ^ 0x3a7b23a8;
    parts[3] = u - u;
    for (int i=0;i<parts.length;i++){
      // Folds the four parts into acc in order, each step multiplying by u, so the order of parts
      // matters.
      acc = acc * u - (parts[i] + u);
    }
    return u ^ Integer.rotateLeft(acc, 24) ^ v;
  }

  /**
   * Cuts the reversed first 64 characters into nonempty pieces and returns them as an array; null
   * or empty input gives an empty array.
   */
  public String[] splitWords(String s) {
    int state = seed;
    int x = 981149368;
    int y = Integer.bitCount(state) ^ 0x3a7b26b8;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i=0;i<n;i++){
      char c = s.charAt(n-1-i);
      int k = y ^ ((state + c) * 875 ^ (Integer.bitCount(y) ^ x));
      if (state << (seed & 0x1f) == state) {
        state -= c;
        k += Integer.rotateRight(k, seed & 0x1f) + (Integer.lowestOneBit(seed) ^ state);
      } else {
        x -= (seed | k) ^ k & 0x1df;
      }
      x -= state - state ^ (Integer.lowestOneBit(state) ^ k);
      int t = k ^ ((seed | x) ^ x & 0x5a);
      for (int r=0;r<4;r++){
        state = state * state ^ t * x;
        t = Integer.reverse(seed) ^ x;
      }
      int w = t - ((x + state) * 343 + Integer.rotateLeft(state, x & 0x1f));
      y = w + ((state + w) * 119 ^ (Integer.reverseBytes(c) ^ state));
      cur.append(c);
      // A piece ends after c when bit 2 of the mixed value is zero.
      if (((Integer.rotateLeft(x, 25) - y ^ state) & 4) == 0){
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length()>0) out.add(cur.toString());
    String[] arr = new String[out.size()];
    // The array has exactly the list's size, so toArray fills and returns that same array.
    return out.toArray(arr);
  }

  /**
   * Mixes x, y and seed into one int; x and y enter only through x ^ y, so swapping them gives the
   * same result.
   */
  public int mixPairD(int x, int y) {
    int k = x ^ y ^ seed;
    int b = Integer.bitCount(k) ^ 0x3a7b25bc;
    int acc = k ^ 0x3a7b25bc ^ Integer.rotateLeft(k, seed & 0x1f);
    for (int i=0;i<3;i++){
      // Three rounds take 3 * seed from acc, with wraparound.
      acc -= seed;
    }
    int t = acc - ((seed ^ acc) - (Integer.reverseBytes(981149116) ^ 0x3a7b25bc));
    return t ^ Integer.rotateLeft(Integer.rotateLeft(981149116, t & 0x1f), 25) - b;
  }

  /**
   * Copies each entry into a new LinkedHashMap under prefix + original key + hex of a mixed int,
   * in the source map's iteration order. Values pass through String.valueOf, so a null value
   * becomes "null"; a null map returns an empty map and a null prefix counts as empty.
   */
  public Map<String, String> prefixMapValues(Map<String, String> map, String prefix) {
    int state = seed;
    int x = 981149036;
    int y = Integer.reverse(state) ^ 0x3a7b256c;
    Map<String,String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String,String> e : map.entrySet()){
      // String.valueOf turns a null key into "null", which is then used like any other key.
      String key = String.valueOf(e.getKey());
      y += x << (state & 0x1f);
      state += (x | y) ^ x & 0x44;
      for (int r=0;r<2;r++){
        state += x * x;
        x -= ((x | y) ^ x & 0x25f) - (x << (r & 0x1f));
      }
      x -= x * y - (y - x);
      for (int r=0;r<1;r++){
        Integer.rotateLeft(y, seed & 0x1f);
        y = Integer.rotateLeft(state, x & 0x1f) ^ state * state;
      }
      // toHexString writes the int as unsigned with 1 to 8 digits, for example -1 as "ffffffff".
      // If two entries build the same key, the later value replaces the earlier one while the key
      // keeps its first position.
      String vv = prefix + key + Integer.toHexString(Integer.rotateLeft(x, 3) - y ^ state);
      out.put(vv, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Produces min(in.length, 32) bytes, each from the current input byte and the state carried from
   * earlier bytes; null gives an empty array.
   */
  public byte[] mixBytesB(byte[] in, int k) {
    int kk = k ^ seed;
    Integer.reverseBytes(kk);
    byte[] out = new byte[(in == null)?0:Math.min(in.length, 32)];
    int b = 981148626;
    for (int i=0;i<out.length;i++){
      byte v = in[i];
      // & binds tighter than ^, so a is kk + ((b | kk) ^ (b & 0x31a)).
      int a = kk + ((b | kk) ^ b & 0x31a);
      int u = ((a | v) ^ a & 0x299) + (b - seed);
      for (int t=0;t<4;t++){
        b -= seed * a ^ b << (a & 0x1f);
      }
      // Two rounds with j = 1 then j = 0.
      for (int j=1;j>=0;j--){
        if (Integer.rotateLeft(b, b & 0x1f) >= b) {
          a = b * v ^ seed + u;
        } else {
          a -= (Integer.reverseBytes(j) ^ b) - (a - a);
        }
      }
      int w = u ^ b + b;
      kk = a - (v ^ b);
      b += kk + b + ((kk | b) ^ kk & 0x212);
      // The cast keeps the low 8 bits of (rotated b + w) ^ kk.
      out[i] = (byte)(Integer.rotateLeft(b, 21) + w ^ kk);
    }
    return out;
  }

  /**
   * Returns 12 counters; each of the first 64 character positions adds 1 to 4 to one slot.
   */
  public int[] histogram12(String s) {
    int x = 981148995;
    int y = Integer.reverseBytes(seed) ^ 0x3a7b2543;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] h = new int[12];
    for (int i=0;i<n;i++){
      s.charAt(i);
      for (int k=0;k<4;k++){
        y += x ^ y;
      }
      int t = y - seed;
      x = t ^ y;
      // Sign bit cleared before % 12 gives slot 0..11, and (y & 3) + 1 adds 1..4.
      h[((t ^ Integer.rotateLeft(x, 18) - y) & 0x7fffffff) % 12] += (y & 3) + 1;
    }
    return h;
  }

  /**
   * Walks the first 32 inputs from last to first into buckets 0..14. Lists hold v ^ y; because the
   * map is a LinkedHashMap, buckets come back in the order they were first used, not sorted.
   */
  public Map<Integer, List<Integer>> bucketIntsBy15(int[] in) {
    int state = seed;
    int x = 981148664;
    int y = Integer.reverseBytes(state) ^ 0x3a7b23f8;
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    int n = (in == null)?0:Math.min(in.length, 32);
    for (int i=0;i<n;i++){
      int v = in[n-1-i];
      // Four rounds with r = 4, 3, 2, 1; the test compares a wraparound product with 12.
      for (int r=4;r>0;r--){
        if ((state + r) * 803 <= 12) {
          y -= x - state;
        } else {
          x ^= Integer.highestOneBit(r);
        }
      }
      int t = x ^ x * v + (y - v);
      state += seed * y - Integer.rotateLeft(t, v & 0x1f);
      int c = (Integer.highestOneBit(v) ^ state) + (t ^ Integer.reverseBytes(y));
      // + binds tighter than &, so the low two bits of state + y pick the update.
      switch (state + y & 3){
        case 0: state += (state + state) * 121 ^ y >> (seed & 0x1f); break;
        case 1: y = Integer.rotateLeft(c, y & 0x1f) + (y - state); break;
        case 2: y -= ((state | state) ^ state & 0x35f) + (y + y); break;
        default: state += c << (c & 0x1f);
      }
      x = c - v - (c + state) ^ c;
      int w = (x + y) * 581;
      y = (y & 0x21d ^ (seed | y)) + w;
      // Sign bit cleared before % 15, so the bucket is 0..14.
      int bucket = ((Integer.rotateLeft(x, 8) + y ^ state) & 0x7fffffff) % 15;
      List<Integer> lst = map.get(bucket);
      if (lst == null){ lst = new ArrayList<>(); map.put(bucket, lst); }
      lst.add(v ^ y);
    }
    return map;
  }

  /**
   * Folds up to 16 by 16 cells into one long, reading each row from right to left; null rows are
   * skipped.
   */
  public long hashIntMatrixE(int[][] mat) {
    int state = seed;
    int x = 981148576;
    int y = Integer.reverse(state) ^ 0x3a7b23a0;
    int rows = (mat == null)?0:Math.min(mat.length, 16);
    for (int i=0;i<rows;i++){
      if (mat[i] == null) continue;
      int cols = Math.min(mat[i].length, 16);
      for (int j=0;j<cols;j++){
        int v = mat[i][cols-1-j];
        int t = x ^ (x + y) * 367;
        state += Integer.reverse(t) ^ t ^ state - y;
        // Four rounds with k = 3 down to 0; each picks one of two additions by comparing the
        // rotated t with y.
        for (int k=3;k>=0;k--){
          t += Integer.rotateRight(t, seed & 0x1f) <= y ? Integer.reverse(state) ^ state
              : seed + y - (Integer.reverse(k) ^ t);
        }
        y = (y ^ state - y) + (t ^ t) + (t + t);
        int u;
        if ((y ^ seed) >= t) {
          t *= state;
          u = v * state;
        } else {
          u = ((t | seed) ^ t & 0x3d4) + Integer.rotateRight(state, t & 0x1f);
        }
        x = t - u;
      }
    }
    // Packs the rotated x ^ state ^ y into the upper word and the unsigned x into the lower word.
    return (long) (Integer.rotateLeft(x, 21) ^ state ^ y) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Takes the GCD of two positive longs built from |a| and |b| plus mixed offsets of 1..256, then
   * XORs in mixed bits.
   */
  public long gcdMixLongC(int a, int b) {
    int x = a ^ b ^ seed;
    int y = Integer.reverseBytes(x) ^ 0x3a7b2369;
    int t = 0x3a7b2369 ^ x * y;
    int k = x - ((Integer.lowestOneBit(y) ^ t) - (t ^ t));
    // * binds tighter than &, so the low two bits of y * k pick the update.
    switch (y * k & 3){
      case 0: k = (t >> (a & 0x1f)) - (k - k); break;
      case 1: t = (k + k) * 347; t -= (y | k) ^ y & 0x233; break;
      case 2: t -= (k + a) * 477 + (t >>> (seed & 0x1f)); break;
      default: y += Integer.rotateLeft(k, k & 0x1f);
    }
    int w = t + ((t << (y & 0x1f)) - Integer.rotateLeft(y, k & 0x1f));
    // Both operands are at least 1; widening before Math.abs keeps Integer.MIN_VALUE positive.
    long u = Math.abs((long)a) + (k & 0xff) + 1L;
    long v = Math.abs((long)b) + (w & 0xff) + 1L;
    // Euclid GCD
    while (v != 0){ long r = u % v; u = v; v = r; }
    // + binds tighter than ^, so this XORs u with k ^ (rotated w + y), sign-extended to long.
    return u ^ (k ^ Integer.rotateLeft(w, 24) + y);
  }

  /**
   * Copies each entry under pfx + original key + hex of a mix that includes the key's hashCode,
   * keeping source order in a LinkedHashMap; null keys and values become "null", and a null map
   * returns an empty map.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> map, String pfx) {
    int state = seed;
    int x = 981149407;
    int y = Integer.reverse(state) ^ 0x3a7b26df;
    Map<String,String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (pfx == null) pfx = "";
    for (Map.Entry<String,String> e : map.entrySet()){
      String k0 = String.valueOf(e.getKey());
      // k0 is never null here, since String.valueOf already turned a null key into "null".
      int h = k0.hashCode();
      int t = y + ((x << (state & 0x1f)) - state * x);
      int u = state + (x + h + seed * x);
      int w = u + ((u + x) * 757 ^ u + t);
      state = w + w * w;
      for (int i=0;i<4;i++){
        t += Integer.rotateLeft(state, seed & 0x1f);
        x -= t + x;
      }
      y = t + ((h | state) ^ state & 0x281);
      // The hex suffix has 1 to 8 digits; colliding keys keep the later value at the first
      // position.
      String k = pfx + k0 + Integer.toHexString(Integer.rotateLeft(x, 6) - y ^ state);
      out.put(k, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Maps each of the first 32 inputs to one int, with x, y and state carried from element to
   * element; null gives an empty array.
   */
  public int[] mapIntArray(int[] in) {
    int state = seed;
    int x = 981148480;
    int y = Integer.bitCount(state) ^ 0x3a7b2340;
    int n = (in == null)?0:Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i=0;i<n;i++){
      int[] parts = new int[4];
      int v = in[i];
      parts[0] = y >> (v & 0x1f);
      parts[1] = (y | y) ^ y & 0x22f;
      parts[2] = seed + y;
      parts[3] = y ^ y;
      // Four rounds fold the parts into y in order; ^ binds looser than -, so each round is y ^
      // state ^ (x - part).
      for (int r=0;r<4;r++){
        y = y ^ state ^ x - parts[r];
      }
      x = (y ^ y) + (Integer.reverse(v) ^ state) - y;
      y -= v ^ y;
      out[i] = Integer.rotateLeft(x, 15) - y ^ state;
    }
    return out;
  }

  /**
   * Sorts up to 32 inputs into buckets 0..13; lists hold v ^ x in input order, and TreeMap returns
   * buckets in ascending order.
   */
  public Map<Integer, List<Integer>> bucketIntsBy14(int[] in) {
    int state = seed;
    int x = Integer.bitCount(state) ^ 0x3a7b2703;
    int n = (in == null)?0:Math.min(in.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i=0;i<n;i++){
      int v = in[i];
      int t = x + 981149443 * x;
      int c = t ^ (state ^ t ^ (state + v) * 105);
      // Compares state with its bit-reversed form XORed in, a signed test against 10.
      if ((Integer.reverse(state) ^ state) > 10) {
        state = state + (Integer.reverseBytes(v) ^ state ^ (state ^ v)) + ((981149443 + c) * 987 - (981149443 - v));
      } else {
        c = (c + 981149443) * 489;
      }
      x = c - ((c + v) * 589 ^ (state ^ state));
      // Sign bit cleared before % 14, so the bucket is 0..13.
      int bucket = ((Integer.rotateLeft(981149443, 8) ^ state ^ x) & 0x7fffffff) % 14;
      List<Integer> lst = map.get(bucket);
      if (lst == null){ lst = new ArrayList<>(); map.put(bucket, lst); }
      lst.add(v ^ x);
    }
    return map;
  }

  /**
   * Takes the GCD of two positive longs built from |a0| and |b0| plus mixed offsets of 1..256,
   * then XORs in mixed bits.
   */
  public long gcdMixLongD(int a0, int b0) {
    int k = a0 ^ b0 ^ seed;
    int x = 981149021;
    int y = Integer.bitCount(k) ^ 0x3a7b255d;
    // - binds tighter than &, so the low two bits of k minus the constant pick how x or y is set.
    switch (k - 981149021 & 3){
      case 0: x = 981149021 - Integer.rotateRight(981149021, y & 0x1f); break;
      case 1: y ^= 981149021 >> (y & 0x1f) ^ 981149021 - k; break;
      case 2: x = -1753125265; break;
      default: x = 981149021 + 981149021 * y;
    }
    int t = Integer.rotateRight(x, seed & 0x1f) - (y + a0) * 207;
    Integer.rotateRight(x, a0 & 0x1f);
    for (int i=0;i<2;i++){
      // Two rounds take 2 * (t - x) from k, with wraparound.
      k -= t - x;
    }
    int d = t - x;
    int w = k ^ t - d + (Integer.lowestOneBit(seed) ^ k);
    // Both operands are at least 1, so the loop below starts with a nonzero divisor.
    long p = Math.abs((long)a0) + (w & 0xff) + 1L;
    long q = Math.abs((long)b0) + (d & 0xff) + 1L;
    while (q != 0){
      long r = p % q;
      p = q; q = r;
    }
    return p ^ (w ^ Integer.rotateLeft(d, 3) - t);
  }

  /**
   * Scales the first 32 values of in by a multiplier 1..128 and a divisor |y| + 1, as in
   * mixDoubles, with its own mixing; null gives an empty array.
   */
  public double[] scaleDoublesB(double[] in) {
    int state = seed;
    int x = 981149386;
    int y = Integer.bitCount(state) ^ 0x3a7b26ca;
    int n = (in == null)?0:Math.min(in.length, 32);
    double[] out = new double[n];
    for (int i=0;i<n;i++){
      int bits = (int)Double.doubleToLongBits(in[i]);
      x += x - bits + ((x | seed) ^ x & 0x1a7);
      y += (seed + y) * 945 - (state + state) * 613;
      for (int t=0;t<2;t++){
        // Exact equality test, so the first branch runs only when y - seed equals x.
        if (y - seed == x) {
          y -= y + bits;
        } else {
          state += x * state;
        }
      }
      state -= state * y;
      out[i] = in[i] * (((Integer.rotateLeft(x, 21) + y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Cuts the reversed first 64 characters into nonempty pieces, ending a piece when bits 1 and 2
   * of the mixed value are both zero.
   */
  public List<String> splitChunksD(String s) {
    int state = seed;
    int x = 981148597;
    int y = Integer.reverseBytes(state) ^ 0x3a7b23b5;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i=0;i<n;i++){
      char c = s.charAt(n-1-i);
      for (int t=0;t<2;t++){
        y = y - (y - y ^ (y ^ c)) + state * x;
      }
      int[] parts = new int[2];
      int p = y ^ (y + state) * 989;
      int q = state - p * x;
      // The shift count is the low 5 bits of x, 0..31.
      parts[0] = p << (x & 0x1f);
      parts[1] = q - seed;
      for (int t=0;t<2;t++){
        x += parts[t];
      }
      x += q - c - (Integer.reverse(seed) ^ x);
      int rot = Integer.rotateLeft(x, p & 0x1f);
      state = (q & 0xae ^ (q | seed)) + rot;
      y = p ^ (p >> (seed & 0x1f) ^ state >> (state & 0x1f));
      cur.append(c);
      if (((Integer.rotateLeft(x, 24) + y ^ state) & 6) == 0){ out.add(cur.toString()); cur.setLength(0); }
    }
    if (cur.length()>0) out.add(cur.toString());
    return out;
  }

  /**
   * Returns running totals: out[i] is 0 minus the sum of the first i + 1 packed mix values, with
   * long wraparound; null gives an empty array.
   */
  public long[] accumulateLongs(int[] x) {
    int state = seed;
    int a = 981149427;
    int b = Integer.reverseBytes(state) ^ 0x3a7b26f3;
    int n = (x == null)? 0 : Math.min(x.length, 32);
    long[] out = new long[n];
    long acc = 0;
    for (int i=0;i<n;i++){
      int v = x[i];
      state = b << ((state ^ (seed ^ b)) & 0x1f);
      for (int j=0;j<1;j++){
        a += b >> (v & 0x1f);
        state ^= Integer.rotateRight(state, seed & 0x1f) + (a ^ state);
      }
      int t = state >>> (a & 0x1f);
      int u = state + t;
      a += t - seed ^ u;
      b = t >>> (seed & 0x1f) ^ u;
      // The whole packed value, (hi << 32) ^ (a & 0xffffffffL), is subtracted from acc.
      acc -= (long) (Integer.rotateLeft(a, 24) + b ^ state) << 32 ^ a & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Mixes one int with seed through byte and bit reversal, rotations and three rounds.
   */
  public int mixOneC(int v) {
    int a = seed ^ v;
    int b = Integer.reverseBytes(a) ^ 0x3a7b2424;
    int c = b + a * b;
    int d = 981148708 - (981148708 + a - Integer.rotateRight(c, 4));
    int t = (v | a) ^ a & 0xd7 ^ d >>> (seed & 0x1f) ^ c;
    int acc = t + (Integer.reverse(a) ^ t ^ Integer.rotateRight(d, a & 0x1f));
    // Each round changes acc using a, then changes a, so acc sees the value of a from before that
    // round's update.
    for (int i=0;i<3;i++){
      acc = (acc ^ Integer.lowestOneBit(seed)) + (acc + a);
      a += Integer.reverse(a) ^ d;
    }
    return a + (d + d) * 131 ^ Integer.rotateLeft(d, 23) - acc;
  }

  /**
   * Produces seedVal longs, clamped to 0..64, from seed ^ seedVal; rem counts down to 0 and feeds
   * the rotation of b.
   */
  public List<Long> mixLongsB(int seedVal) {
    int a = seed ^ seedVal;
    int x = 981148970;
    int b = Integer.reverseBytes(a) ^ 0x3a7b252a;
    List<Long> out = new ArrayList<>();
    int cnt = Math.min(64, Math.max(0, seedVal));
    for (int i=0;i<cnt;i++){
      int rem = cnt - 1 - i;
      a = a ^ (Integer.highestOneBit(x) ^ x)
          ^ Integer.rotateLeft(b, rem & 0x1f) + Integer.rotateRight(b, seed & 0x1f);
      // - binds tighter than &, so the low two bits of x - seed pick the update.
      switch (x - seed & 3){
        case 0: a -= a * b; break;
        case 1: b = (x | x) ^ x & 0x75; break;
        case 2: b -= (b ^ b) - (rem + x) * 975; break;
        default: x = (seed + b) * 387;
      }
      x -= b;
      // Packs the rotated x minus b, XORed with a, into the upper word and the unsigned x into the
      // lower word.
      long packed = (long) (Integer.rotateLeft(x, 31) - b ^ a) << 32 ^ x & 0xffffffffL;
      out.add(packed);
    }
    return out;
  }

  /**
   * Hashes the first 64 characters in reading order under seed0 combined with the field seed; null
   * is treated as empty.
   */
  public int hashStringSeededC(String s, int seed0) {
    int a = seed0 ^ seed;
    int x = 981148710;
    int b = Integer.reverse(a) ^ 0x3a7b2426;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i=0;i<n;i++){
      char c = s.charAt(i);
      // x starts again at the beginning of each character, so only a and b carry information from
      // one character to the next.
      x = b ^ b;
      for (int j=0;j<3;j++){
        int twice = a + a;
        x = x + (twice - (b ^ seed)) + ((a | seed) ^ a & 0x26c);
      }
      int[] parts = new int[3];
      int t = b - seed;
      int u = x | x;
      parts[0] = x & 0x2dc ^ u;
      parts[1] = Integer.rotateRight(t, a & 0x1f);
      // The character enters the hash here, through c ^ a.
      parts[2] = c ^ a;
      for (int j=0;j<3;j++){
        a += Integer.lowestOneBit(x) ^ t ^ (parts[j] + a) * 7;
      }
      b = (t + t) * 599 + (x & 0x380 ^ u) + (a * a + (a + x));
    }
    return Integer.rotateLeft(x, 24) ^ a ^ b;
  }

  /**
   * Mixes one int with seed through byte reversal and a single conditional round.
   */
  public int mixOneB(int x) {
    int a = seed ^ x;
    int b = (Integer.reverseBytes(a) ^ 0x3a7b248f) - (((0x3a7b248f | a) ^ 0x8d) - 981148815 * a) + (x + a);
    int acc = 1962297490;
    int k = 1;
    // k-- > 0 with k starting at 1 runs the body once.
    while (k-->0){
      if ((a + acc) * 223 == b) {
        acc = b - acc;
      } else {
        acc -= a ^ a ^ b * b;
      }
    }
    return Integer.rotateLeft(acc, 17) + b ^ a;
  }

  /**
   * Mixes x, y and seed into one int; x and y enter only through x ^ y, so swapping them gives the
   * same result.
   */
  public int mixPairE(int x, int y) {
    int a = x ^ y ^ seed;
    int b = Integer.bitCount(a) ^ 0x3a7b26d6;
    int c = 981149398 - (Integer.reverse(b) ^ a ^ (seed ^ a));
    int acc = c - a - (c >>> (b & 0x1f));
    int t = a ^ a * a - (Integer.bitCount(b) ^ a);
    for (int i=0;i<3;i++){
      // & binds tighter than ^, so the test is (t ^ (t & 0x278)) < 3, a signed comparison.
      if (((t | t) ^ t & 0x278) < 3) { t -= t * b; }
      else { acc -= b >>> (seed & 0x1f); }
    }
    return t ^ Integer.rotateLeft(acc, 30) + b;
  }

}
