/*
 * Deterministic mixing routines that turn arrays, strings, maps and int pairs into hashes,
 * histograms, grouped maps, sorted values, chunked strings and printable scrambles. Each method
 * copies the public seed, and sometimes its own arguments, into local int state (mostly a, b and
 * c). It steps that state once per element with wrapping 32-bit arithmetic and derives its result
 * from it. No method writes seed or salt, so calls do not affect one another, but assigning seed
 * changes every later result. Arrays are capped at 32 elements, strings at 64 characters and grids
 * at 16 rows of 16 cells; maps are not capped.
 */
package app.hash13;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash108.HashMixer3;

/**
 * Deterministic mixing helpers over bounded inputs; every result depends on {@link #seed}.
 */
public final class HashMixer10 {
  /**
   * Every method reads this when it starts, so changing it between calls changes later results;
   * nothing in this class assigns it.
   */
  public int seed = 562050;
  public final long salt;

  public HashMixer10() {
    salt = 988096660L;
  }

  /**
   * Scales each of the first 32 values by a factor from 1 to 128 divided by |c| + 1, where c
   * evolves from the seed and the bit patterns of earlier and current values; a null array yields
   * an empty result.
   */
  public double[] mixDoubles(double[] arr) {
    int a = seed;
    int b = 988097210;
    int c = Integer.reverse(a) ^ 0x3ae52aba;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the IEEE bit pattern, so doubles that differ only
      // in their high word feed the same bits; 1.0 and 2.0 both have a low word of 0.
      int bits = (int) Double.doubleToLongBits(arr[i]);
      int t = b - ((b + b) * 857 - (Integer.reverse(seed) ^ b));
      b = t - (t * t ^ c * bits);
      c = (Integer.bitCount(bits) ^ b) + (c + bits) - (a - bits);
      a += a + b;
      if (seed * b == a) {
        b = (b ^ (b ^ b)) + (c * a + (a + a) * 421);
      } else {
        a ^= c - bits;
      }
      // Seven mask bits give a multiplier of 1 to 128. Converting c to double before Math.abs
      // keeps the denominator positive even for Integer.MIN_VALUE (2147483648 + 1). The
      // denominator is at least 1, so NaN stays NaN, infinities stay infinite and zero stays zero.
      out[i] = arr[i] * (((Integer.rotateLeft(b, 13) + c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
    }
    return out;
  }

  /**
   * Splits the first 64 characters into pieces taken in reverse order, so joining the returned
   * pieces gives that prefix reversed; for "abc" they join to "cba". Cut positions follow the
   * seed-driven state, and an empty or null string gives an empty array.
   */
  public String[] chunkString(String s) {
    int a = seed;
    int b = 988096914;
    int c = Integer.reverse(a) ^ 0x3ae52992;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>(); StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int t = a - (Integer.rotateLeft(b, a & 0x1f) - (Integer.reverse(b) ^ a));
      b ^= c << (t & 0x1f);
      c -= (b + t) * 519;
      for (int k = 0; k < 3; k++) {
        t -= t + c;
        b ^= ((seed | t) ^ t & 0x3e0) + (b >>> (c & 0x1f));
      }
      a = t + (Integer.reverse(b) ^ b) - (b - b);
      cur.append(ch);
      // A piece closes after the current character whenever the low three bits of the mix are
      // zero, so no piece is ever empty.
      if (((Integer.rotateLeft(b, 16) ^ a ^ c) & 7) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
    }
    // Flushes the characters appended since the last cut; without it the tail of the reversed text
    // would be dropped.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Buckets the first 32 values under keys 0 to 6 chosen by the evolving mix; the LinkedHashMap
   * keeps keys in the order each bucket was first created, and each bucket keeps input order.
   */
  public Map<Integer, List<Integer>> groupIntsMod7(int[] arr) {
    int a = seed;
    int b = 988096761;
    int c = Integer.bitCount(a) ^ 0x3ae528f9;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int t = a + (c + b) + (b >> (x & 0x1f));
      c += (t | x) ^ t & 0x14b ^ Integer.rotateLeft(t, seed & 0x1f);
      // The body runs exactly once with k equal to 0: the test reads k as 1, then decrements it,
      // and the next test reads 0.
      for (int k = 1; k-- > 0; ) {
        if ((t ^ seed) > c) { b -= Integer.rotateRight(c, seed & 0x1f) + (b + b) * 121; }
        else { t += (t >>> (k & 0x1f)) + (t - k); }
      }
      int u = (b + t) * 823 < c ? (t ^ b) : (t + c);
      a = u - (b ^ u ^ u >>> (b & 0x1f));
      b -= a << (seed & 0x1f) ^ (c + c) * 861;
      // Clearing the sign bit before % 7 keeps the key in 0..6; a negative mix would otherwise
      // give a negative remainder, since -3 % 7 is -3 in Java.
      int key = ((Integer.rotateLeft(b, 30) - c ^ a) & 0x7fffffff) % 7;
      // Stores x ^ c using this step's c, not x itself; computeIfAbsent creates each list on first
      // use.
      map.computeIfAbsent(key, _k -> new ArrayList<>()).add(x ^ c);
    }
    return map;
  }

  /**
   * Same bucketing as the mod-7 grouping, but it walks the first 32 values from last to first and
   * yields keys 0 to 10. The TreeMap iterates keys in ascending order, whatever the order in which
   * they first appeared.
   */
  public Map<Integer, List<Integer>> groupIntsMod11(int[] arr) {
    int a = seed;
    int b = 988097009;
    int c = Integer.reverseBytes(a) ^ 0x3ae529f1;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int x = arr[n - 1 - i];
      // Three rounds fold seed and b into a before the current value is used anywhere.
      for (int k = 0; k < 3; k++) { a = (a + seed) * 691 ^ (b ^ seed); }
      int t = c + Integer.rotateRight(a, c & 0x1f);
      a -= a + t ^ Integer.rotateLeft(a, t & 0x1f);
      int shift = b & 0x1f;
      c = t + (t + b - Integer.rotateRight(t, shift));
      b += b - x ^ Integer.rotateLeft(c, shift);
      // Two bits of a ^ b pick one of four updates; the value 3 falls to default.
      switch ((a ^ b) & 3) {
        case 0: c -= Integer.rotateRight(a, c & 0x1f);
          break;
        case 1: a -= b + a - (c + b);
          break;
        case 2: a = a - x ^ seed * a;
          break;
        default: b -= Integer.rotateLeft(b, seed & 0x1f);
      }
      int key = ((Integer.rotateLeft(b, 24) + c ^ a) & 0x7fffffff) % 11;
      map.computeIfAbsent(key, _k -> new ArrayList<>()).add(x ^ c);
    }
    return map;
  }

  /**
   * Mixes two ints and seed into one int. x and y first enter only as x ^ y, but x is used again
   * as a shift amount and in the else branch, so swapping the arguments can change the result.
   */
  public int combinePair(int x, int y) {
    int t = y ^ x ^ seed;
    int u = Integer.reverseBytes(t) ^ 0x3ae528fc;
    int shift = t & 0x1f;
    // The else path runs only when u, shifted right by the low five bits of t, equals the
    // constant; it then replaces t with that constant minus x.
    if (u >>> shift != 988096764) {
      int m = u + (988096764 << (seed & 0x1f) ^ 0x3ae528bc);
      u = (m & 0x374 ^ (m | m)) - Integer.rotateRight(t, shift);
    } else {
      t = 988096764 - x;
    }
    int v = t + u;
    Integer.reverseBytes(seed);
    for (int k = 0; k < 3; k++) { t ^= Integer.lowestOneBit(u) ^ v; }
    int w = u - (v + u - (t - t));
    int z = w << (x & 0x1f) ^ (seed + t) * 3 ^ v;
    return Integer.rotateLeft(z, 30) + (w - (z - z)) ^ t;
  }

  /**
   * Hashes up to 16 rows of up to 16 cells each, reading every row from its right end; null rows
   * are skipped and rows may differ in length. The long result packs a final mix in the high word
   * and b in the low word.
   */
  public long hashJagged(int[][] grid) {
    int a = seed;
    int b = 988097508;
    int c = Integer.reverseBytes(a) ^ 0x3ae52be4;
    int r = grid == null ? 0 : Math.min(grid.length, 16);
    for (int ri = 0; ri < r; ri++) {
      int[] row = grid[ri]; if (row == null) { continue; }
      int cc = Math.min(row.length, 16);
      for (int ci = 0; ci < cc; ci++) {
        // Index cc - 1 - ci walks the capped row backwards; for a 20-cell row it reads cells 15
        // down to 0 and ignores 16 to 19.
        int x = grid[ri][cc - 1 - ci];
        int t = b + (Integer.highestOneBit(x) ^ c);
        a += Integer.reverse(seed) ^ a;
        b = t - t + (a + a) + t;
        int u = c + (Integer.reverseBytes(b) ^ a ^ (x ^ b));
        for (int k = 4; k > 0; k--) {
          if (Integer.rotateRight(b, b & 0x1f) < a) { u ^= (b + u) * 131; }
          else { a -= u >>> (seed & 0x1f); }
        }
        for (int k = 1; k-- > 0; ) { u -= ((u | u) ^ u & 0x37c) - (a ^ b); a = (u | k) ^ u & 0x58; }
        c = u + ((b | b) ^ b & 0x169);
      }
    }
    // Shift binds tighter than & and & tighter than ^, so this is (mix << 32) ^ (b & 0xffffffffL);
    // masking b matters because b = -1 would otherwise sign-extend and flip every high bit.
    return (long) (Integer.rotateLeft(b, 13) - c ^ a) << 32 ^ b & 0xffffffffL;
  }

  /**
   * Buckets the first 32 values under keys 0 to 9 in first-seen order, storing x ^ b. The input
   * values never enter a or b, so the key sequence depends only on seed and position.
   */
  public Map<Integer, List<Integer>> groupIntsMod10(int[] arr) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x3ae52c74;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      Integer.reverseBytes(988097652);
      // a is set to the same rotation of a constant on every pass, so it enters each step with a
      // value fixed by seed alone.
      for (int k = 0; k < 4; k++) { a = Integer.rotateLeft(988097652, seed & 0x1f); }
      // a ^ (0x3ae52c74 ^ a) cancels to 0x3ae52c74, so t is that constant plus b ^ seed.
      int t = (a ^ (0x3ae52c74 ^ a)) + (b ^ seed);
      a = t & 0x99 ^ (seed | t);
      b -= Integer.highestOneBit(988097652) ^ a;
      int key = ((Integer.rotateLeft(988097652, 8) + b ^ a) & 0x7fffffff) % 10;
      map.computeIfAbsent(key, _k -> new ArrayList<>()).add(x ^ b);
    }
    return map;
  }

  /**
   * Maps each of the first 32 ints through state carried in b and c, so a change to one element
   * can alter its own output and every later one.
   */
  public int[] transformInts(int[] arr) {
    int b = 988096819;
    int c = Integer.bitCount(seed) ^ 0x3ae52933;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int t = seed + b;
      int u = c + (Integer.rotateLeft(c, x & 0x1f) - b * c);
      c = u - ((b + seed) * 599 + t * t);
      int v = t - (c - b);
      int w = c + x;
      // w & 3 is always 0 to 3, so one of the four numbered cases runs each step.
      switch (w & 3) {
        case 0: b -= Integer.highestOneBit(x) ^ c; break;
        case 1: v ^= seed * b - v * c; break;
        case 2: c -= w * 549; break;
        case 3: c += v ^ c; break;
        default: c = Integer.rotateLeft(b, v & 0x1f);
      }
      // x ^ v ^ v equals x, so z is the current input value.
      int z = x ^ v ^ v;
      if ((Integer.reverseBytes(c) ^ c) != c) { b += c - seed; }
      else { c ^= z - 1 ^ c - 1; }
      // Addition binds tighter than ^, so this is z ^ (rotateLeft(b, 22) + c).
      out[i] = z ^ Integer.rotateLeft(b, 22) + c;
    }
    return out;
  }

  /**
   * Spreads one weight per step, for up to 64 characters, over six bins. Each step adds 1 to 4 to
   * a single bin, so the bins sum to between n and 4n: 10 to 40 for a 10-character string.
   */
  public int[] hashHistogram6(String s) {
    int a = seed;
    int b = 988097225;
    int c = Integer.reverse(a) ^ 0x3ae52ac9;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] hist = new int[6];
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      int t = b ^ (Integer.reverse(b) ^ c ^ a - a);
      for (int k = 1; k-- > 0; ) {
        if (c >>> (c & 0x1f) != a) { a += a << (t & 0x1f); }
        else { a -= c - k ^ t >>> (t & 0x1f); }
      }
      int u = t - (Integer.highestOneBit(a) ^ t ^ (c ^ t));
      int v = c ^ (Integer.lowestOneBit(seed) ^ u ^ a + seed);
      b = u + (u + a ^ a * v);
      c = (v + a) * 299;
      // The weight (c & 3) + 1 is 1 to 4 (c = 6 adds 3), and the sign mask keeps the bin index in
      // 0..5.
      hist[((Integer.rotateLeft(b, 7) ^ a ^ c) & 0x7fffffff) % 6] += (c & 3) + 1;
    }
    return hist;
  }

  /**
   * Mixes two ints and seed into one int with no loop. Bits 13 and 14 of c (shift binds before &)
   * pick the update, and the values 2 and 3 share the default.
   */
  public int mixTwo(int x, int y) {
    int t = y ^ x ^ seed;
    int b = 988097165;
    int c = Integer.reverse(t) ^ 0x3ae52a8d;
    int u = t + (t + t) * 287;
    switch (c >> 13 & 3) {
      case 0: u ^= 988097165 * u - (u + x); break;
      case 1: u ^= (u | u) ^ u & 0x33a; break;
      // The default case rewrites b instead of u, so it changes w later rather than v.
      default: b = 988097165 - (988097165 * u - (seed + 988097165));
    }
    int v = x + u;
    int w = b + (v + ((c | seed) ^ c & 0x10d));
    int z = w + ((u | w) ^ u & 0x161);
    int q = c - ((z | seed) ^ z & 0xc0);
    int r = q - (Integer.lowestOneBit(u) ^ q);
    return Integer.rotateLeft(z, 6) ^ u ^ r;
  }

  /**
   * Four-bin histogram that reads the first 64 characters from last to first. Each character feeds
   * t and c, so both the characters and their order affect which bins grow.
   */
  public int[] hashHistogram4(String s) {
    int a = seed;
    int b = 988097317;
    int c = Integer.reverseBytes(a) ^ 0x3ae52b25;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] hist = new int[4];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int t = c - (c + ch - (a ^ Integer.reverse(seed)));
      int u = t + b;
      int v = b - u * b;
      int w = t - (v + v) * 545;
      a = u + (w - seed + (w - u));
      b = (w ^ seed) - ((seed | a) ^ a & 0x29f);
      c = w + ch + ((ch | b) ^ b & 0x108);
      // The masked index is 0 to 3 and the weight is 1 to 4, as in the six-bin version.
      hist[((Integer.rotateLeft(b, 5) + c ^ a) & 0x7fffffff) % 4] += (c & 3) + 1;
    }
    return hist;
  }

  /**
   * Returns one long per input (first 32), each the XOR of all packed step values so far. Step i
   * can be recovered as out[i] ^ out[i - 1], and out[0] is the first step value itself.
   */
  public long[] runningHashes(int[] arr) {
    int a = seed;
    int b = 988096970;
    int c = Integer.reverseBytes(a) ^ 0x3ae529ca;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int t = Integer.rotateLeft(a, x & 0x1f) + Integer.rotateLeft(c, a & 0x1f);
      b -= b + t;
      a = (c >>> (t & 0x1f)) - (t ^ b);
      int r = Integer.rotateLeft(a, (c ^ (seed + b) * 195) & 0x1f);
      c = r ^ (x * b ^ (seed ^ r));
      // Each step value has the mix in the high word and b, read as unsigned, in the low word.
      acc ^= (long) (Integer.rotateLeft(b, 1) ^ a ^ c) << 32 ^ b & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Hashes a grid like hashJagged, with at most 16 rows, at most 16 cells per row read right to
   * left and null rows skipped. It uses its own per-cell mix and packs the result with b in the
   * low word.
   */
  public long hashMatrix(int[][] mat) {
    int a = seed;
    int b = 988097285;
    int c = Integer.reverseBytes(a) ^ 0x3ae52b05;
    int r = mat == null ? 0 : Math.min(mat.length, 16);
    for (int ri = 0; ri < r; ri++) {
      int[] row = mat[ri]; if (row == null) { continue; }
      int cc = Math.min(row.length, 16);
      for (int ci = 0; ci < cc; ci++) {
        int v = mat[ri][cc - 1 - ci];
        int t = a ^ v;
        // bitCount is at most 32, so the XOR changes only the low six bits of t and keeps its
        // sign; any negative t therefore takes the else branch.
        if ((Integer.bitCount(t) ^ t) >= 25) {
          int u = t - (Integer.rotateLeft(c, b & 0x1f) ^ Integer.rotateRight(t, c & 0x1f));
          t = u - (v + u - (c ^ b));
        } else {
          b ^= c - t + (seed ^ c);
        }
        a = t + (t - seed);
        b += Integer.reverseBytes(seed) ^ c ^ (b ^ a);
        // Each round recomputes a from c and seed, then advances c by reverseBytes(b) ^ b, so the
        // final a uses the c left by the first round.
        for (int k = 0; k < 2; k++) {
          a = ((c | seed) ^ c & 0x14a) - ((seed | c) ^ c & 0x2f0);
          c += Integer.reverseBytes(b) ^ b;
        }
        c ^= a - a;
      }
    }
    return (long) (Integer.rotateLeft(b, 1) - c ^ a) << 32 ^ b & 0xffffffffL;
  }

  /**
   * Produces min(count, 64) packed longs, or none when count is zero or negative. Because the
   * state starts from seed ^ count, the list for one count is not guaranteed to be a prefix of the
   * list for a larger count.
   */
  public List<Long> generateLongs(int count) {
    int a = seed ^ count;
    int b = 988097395;
    int c = Integer.reverseBytes(a) ^ 0x3ae52b73;
    List<Long> out = new ArrayList<>(); int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int u = b - (a + b ^ b * i);
      c -= Integer.rotateRight(c, seed & 0x1f) ^ Integer.rotateLeft(a, u & 0x1f);
      b = u ^ (a ^ a);
      int v = a ^ (b + a) * 809;
      for (int k = 0; k < 3; k++) {
        if (Integer.rotateRight(c, k & 0x1f) == c) { c -= v - b; }
        else { c = Integer.lowestOneBit(b) ^ v; }
      }
      // Only the low five bits of each entry are used below, as rotation distances.
      int[] shifts = new int[4];
      int shift = i & 0x1f;
      a = v + (Integer.rotateRight(b, shift) - ((v | i) ^ v & 0x257));
      shifts[0] = Integer.lowestOneBit(seed) ^ b;
      shifts[1] = seed * b;
      shifts[2] = b >> shift;
      shifts[3] = Integer.rotateLeft(b, shift);
      for (int k = 0; k < 4; k++) { a = b * c - Integer.rotateRight(c, shifts[k] & 0x1f); }
      // Packs the final mix in the high 32 bits and b, read as unsigned, in the low 32 bits.
      long val = (long) (Integer.rotateLeft(b, 30) - c ^ a) << 32 ^ b & 0xffffffffL;
      out.add(val);
    }
    return out;
  }

  /**
   * Eleven-bin histogram over the first 64 characters in order, using the same weight scheme as
   * the other histograms.
   */
  public int[] hashHistogram11(String s) {
    int a = seed;
    int b = 988096782;
    int c = Integer.bitCount(a) ^ 0x3ae5290e;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] hist = new int[11];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = b ^ ((c | a) ^ c & 0x2d6 ^ Integer.rotateRight(c, b & 0x1f));
      int u = t + t;
      int[] xs = new int[3];
      int v = a - ((seed | a) ^ a & 0x33f);
      xs[0] = Integer.highestOneBit(v) ^ c;
      xs[1] = v * c;
      xs[2] = seed * c;
      for (int k = 0; k < xs.length; k++) { c += (xs[k] + c) * 647 - (Integer.highestOneBit(seed) ^ u); }
      b = u - ((seed | c) ^ c & 0x24a);
      // A character reaches the state only as its lowest set bit: 'a' (97) and 'c' (99) both give
      // 1, while 'b' (98) gives 2.
      a = Integer.lowestOneBit(ch) ^ b;
      // The masked index is 0 to 10 and the weight (c & 3) + 1 is 1 to 4.
      hist[((Integer.rotateLeft(b, 8) ^ a ^ c) & 0x7fffffff) % 11] += (c & 3) + 1;
    }
    return hist;
  }

  /**
   * Maps the first 32 inputs to mixed ints and returns those, not the inputs, sorted ascending, or
   * descending when the flag is true.
   */
  public int[] sortInts(int[] arr, boolean descending) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x3ae52b61;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int t = b ^ (a + x) * 223;
      a = a * x ^ t;
      b = 0x3ae52b61 ^ t;
      for (int k = 0; k < 2; k++) {
        int u = b - (b + x ^ 988097377 >> (seed & 0x1f));
        b = u ^ ((u | a) ^ u & 0xba);
      }
      // Addition binds tighter than ^, so this is (rotation + b) ^ a.
      out[i] = Integer.rotateLeft(988097377, 8) + b ^ a;
    }
    // insertion sort
    for (int i = 1; i < n; i++) {
      int key = out[i]; int j = i - 1;
      // The strict comparison stops at equal keys, so equal values keep their order. For ascending
      // [5, 3, 8], key 3 shifts 5 right to give [3, 5, 8], and key 8 then moves nothing.
      while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) { out[j + 1] = out[j]; j--; }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Mixes one int with seed using only local state; there is no per-element loop over input.
   */
  public int mixInt(int v) {
    int a = seed ^ v;
    int b = Integer.reverseBytes(a) ^ 0x3ae528c2;
    int t = 988096706 - (b << (a & 0x1f));
    int shift = t & 0x1f;
    int c = t ^ (Integer.rotateLeft(a, shift) ^ t << shift);
    for (int i = 3; i > 0; i--) {
      b = ((a | v) ^ a & 7) + a * v + (Integer.rotateLeft(a, c & 0x1f) - (seed + c));
    }
    // Parses as (rotateLeft(c, 7) - b) ^ (a - (a ^ b)).
    return Integer.rotateLeft(c, 7) - b ^ a - (a ^ b);
  }

  /**
   * Starts from v ^ seed and runs one mixing step per character, up to 64 steps, then combines a,
   * b and c into the result.
   */
  public int foldStringInt(String s, int v) {
    int a = v ^ seed;
    int b = 988097044;
    int c = Integer.bitCount(a) ^ 0x3ae52a14;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      int t = Integer.bitCount(b + ((b + b) * 381 + (b + a) * 717)) ^ a;
      Integer.highestOneBit(a);
      Integer.highestOneBit(t);
      for (int k = 0; k < 4; k++) { a += (a << (a & 0x1f)) - (c ^ t); }
      b = a * c;
      for (int k = 0; k < 3; k++) {
        int sq = b * b;
        // sq is b squared with int wraparound, so it can be negative; the test is a signed
        // comparison with k.
        if (sq > k) { a += b - c - (b + b) * 45; }
        else { b ^= (c ^ c) + sq; }
      }
      c += (b + c) * 847 ^ (Integer.reverse(a) ^ b);
    }
    return Integer.rotateLeft(b, 28) ^ a ^ c;
  }

  /**
   * Copies the map into a new LinkedHashMap in the input's iteration order, renaming each key to
   * prefix + key + a hex suffix. The suffix depends on the hash codes of the keys seen so far, so
   * the same entries in another order get other suffixes.
   */
  public Map<String, String> prefixKeysPlain(Map<String, String> in, String prefix) {
    int a = seed;
    int b = 988096930;
    int c = Integer.reverseBytes(a) ^ 0x3ae529a2;
    Map<String, String> out = new LinkedHashMap<>(); if (in == null) { return out; }
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf makes a null key the text "null", so hashCode below always has a string to
      // work on.
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int t = b - ((Integer.lowestOneBit(c) ^ b) + (b + a) * 109);
      int u = a >>> (h & 0x1f);
      c -= seed ^ u;
      b = t + (u + u + (c - h));
      a = u + b - u * u;
      // toHexString prints the int as unsigned hex of 1 to 8 digits; -1 becomes "ffffffff".
      String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(b, 10) - c ^ a);
      // If two entries produce the same new key, put keeps the later value; values are stored in
      // string form, with null becoming "null".
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Like runningHashes, but each packed step value is subtracted from the total, so out[i - 1] -
   * out[i] gives step i and out[0] is the negated first step.
   */
  public long[] subtractiveHashes(int[] arr) {
    int a = seed;
    int b = 988096780;
    int c = Integer.reverse(a) ^ 0x3ae5290c;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      // c ^ c is 0, so t starts every element at zero and its value here comes from b alone.
      int t = c ^ c;
      Integer.reverse(a);
      for (int k = 0; k < 4; k++) { t += ((b | t) ^ b & 0x3ce) - t * t; }
      int u = t + (Integer.rotateRight(t, b & 0x1f) + (Integer.reverse(b) ^ t));
      int v = b + u * a;
      for (int k = 4; k > 0; k--) {
        int w = v - a;
        int z = v ^ w + v * seed;
        v = z - ((a + k) * 965 ^ seed * z);
      }
      c = Integer.rotateLeft(u, u & 0x1f) - Integer.rotateRight(a, v & 0x1f);
      b = v + (Integer.bitCount(x) ^ c ^ ((a | a) ^ a & 0x1a3));
      // The compound assignment subtracts the whole packed value, whose high word is the mix and
      // low word is b unsigned.
      acc -= (long) (Integer.rotateLeft(b, 21) - c ^ a) << 32 ^ b & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Maps each of the first 32 ints to an int; b and c carry state forward, so earlier values also
   * shape later outputs.
   */
  public int[] scrambleInts(int[] arr) {
    int a = seed;
    int b = 988097198;
    int c = Integer.reverseBytes(a) ^ 0x3ae52aae;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int t = b + b;
      a = a - (a + a) * 691 + t * 381;
      // Signed test on the wrapped square of c, which picks whether c or b is updated.
      if (c * c >= c) { c = c - (t + (b - b)) + (a + b ^ Integer.rotateRight(a, seed & 0x1f)); }
      else { b ^= Integer.bitCount(a) ^ a; }
      b = b + (Integer.reverse(x) ^ b) ^ a >>> (x & 0x1f);
      out[i] = Integer.rotateLeft(b, 20) + c ^ a;
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 whose mixed value equals target, or -1. The loop
   * continues after a hit, so a later hit replaces it, and arr[i] == target alone does not make i
   * match.
   */
  public int locateMatch(int[] arr, int target) {
    int a = seed ^ target;
    int b = 988096688;
    int c = Integer.reverseBytes(a) ^ 0x3ae528b0;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int match = -1;
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      Integer.reverseBytes(c);
      // Three identical additions, so c grows by 3 * (b + b) * 531 with wraparound.
      for (int k = 0; k < 3; k++) { c += (b + b) * 531; }
      for (int k = 3; k-- > 0; ) {
        if (c >>> (k & 0x1f) < b) { b -= seed * c ^ (Integer.reverseBytes(b) ^ b); }
        else { c -= c ^ b; }
      }
      int t = a ^ (Integer.lowestOneBit(c) ^ c);
      // t ^ (reverse(x) ^ t) cancels t, so a becomes Integer.reverse(x), the bits of the current
      // value in reverse order.
      a = t ^ (Integer.reverse(x) ^ t);
      int u = b - (seed ^ a) + ((Integer.reverse(c) ^ c) - (a - seed));
      b = u - u * c;
      if ((Integer.rotateLeft(b, 10) + c ^ a) == target) { match = i; }
    }
    return match;
  }

  /**
   * Counts the first 32 strings after tagging each. The key is the trimmed string, with null as
   * empty, followed by a hex tag of 0 to 1f from the mix; keys keep first-seen order.
   */
  public Map<String, Integer> countTaggedStrings(String[] arr) {
    int a = seed;
    int b = 988097147;
    int c = Integer.bitCount(a) ^ 0x3ae52a7b;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      // A null element contributes hash 0 and an empty base string.
      int h = s == null ? 0 : s.hashCode();
      a -= b ^ c;
      for (int k = 0; k < 3; k++) {
        c = ((a | seed) ^ a & 0x252) - (c << (h & 0x1f));
        a ^= (seed | a) ^ a & 0x31f;
      }
      b = (a + a) * 375;
      int shift = b & 0x1f;
      Integer.rotateLeft(c, shift);
      for (int k = 0; k < 4; k++) { c -= (c + c) * 415 + (a >>> shift); }
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(b, 14) ^ a ^ c) & 0x1f);
      Integer count = map.get(key);
      int total = 1;
      // A new key starts at 1, and a repeated key adds one to its stored count.
      if (count != null) { total = 1 + count; }
      map.put(key, total);
    }
    return map;
  }

  /**
   * Derives one mixed int per input (first 32) and returns them selection-sorted ascending, or
   * descending when the flag is set.
   */
  public int[] selectionSortInts(int[] arr, boolean descending) {
    int a = seed;
    int b = 988097166;
    int c = Integer.bitCount(a) ^ 0x3ae52a8e;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int t = (a ^ b - a - (a + seed)) - (c + c ^ seed * c);
      Integer.bitCount(b);
      for (int k = 0; k < 2; k++) { c ^= c + t; }
      int shift = b & 0x1f;
      int u = t + Integer.rotateLeft(t, shift);
      a = u + (((u | c) ^ u & 0x17c) - (c >>> shift));
      for (int k = 3; k > 0; k--) {
        int v = b * c;
        c = Integer.rotateLeft(c, x & 0x1f) + v;
        b += (Integer.reverseBytes(b) ^ a) + (c - k);
      }
      out[i] = Integer.rotateLeft(b, 7) - c ^ a;
    }
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        // The strict comparison keeps the first of equal candidates, but swaps can still reorder
        // equal values. For ascending [2a, 2b, 1], the first swap gives [1, 2b, 2a].
        if (descending ? out[j] > out[best] : out[j] < out[best]) { best = j; }
      }
      int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
    }
    return out;
  }

  /**
   * Starts from v ^ seed and mixes up to 64 characters into an int. The character enters c only
   * when c & 3 is 0 or 1 after c = u * w; otherwise that step does not read it.
   */
  public int hashStringChars(String s, int v) {
    int a = v ^ seed;
    int b = 988097256;
    int c = Integer.reverse(a) ^ 0x3ae52ae8;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = b ^ Integer.rotateRight(b, b & 0x1f);
      int u = t ^ ((a + a) * 663 ^ Integer.rotateRight(t, seed & 0x1f));
      int w = c - (c + c + (a - a));
      for (int k = 0; k < 2; k++) {
        // (a + w) * 623 wraps, so the signed test against 14 can go either way for large operands.
        if ((a + w) * 623 < 14) { a -= Integer.highestOneBit(w) ^ a ^ a + a; }
        else { a = u * w + (w - seed); }
      }
      c = u * w;
      switch (c & 3) {
        case 0: c = w + ((Integer.bitCount(a) ^ a) + ch * a); break;
        case 1: c = w + ((a >> (u & 0x1f)) + (a - ch)); break;
        default: break;
      }
      b = u ^ (a >> (u & 0x1f)) + seed * u;
    }
    return Integer.rotateLeft(b, 9) ^ a ^ c;
  }

  /**
   * Groups the first 32 values, read from last to first, under keys 0 to 5 in an ascending
   * TreeMap, storing x ^ c.
   */
  public Map<Integer, List<Integer>> groupIntsMod6(int[] arr) {
    int a = seed;
    int b = 988096925;
    int c = Integer.bitCount(a) ^ 0x3ae5299d;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int x = arr[n - 1 - i];
      int t = a + (b * a - (a ^ b));
      int u = b ^ ((c | x) ^ c & 0x38a);
      // Without wraparound this holds exactly when x is non-negative; wraparound flips it, since t
      // = Integer.MAX_VALUE with x = 1 gives Integer.MIN_VALUE and the else branch.
      if (t + x >= t) {
        c += Integer.rotateLeft(c, x & 0x1f) ^ Integer.rotateLeft(u, seed & 0x1f);
        u -= t - t - Integer.rotateLeft(u, u & 0x1f);
      } else {
        t = t * u + ((t | x) ^ t & 0x109);
      }
      switch (((u | t) ^ u & 0x2c4) & 3) {
        case 0: a = t - (u + t) * 889; break;
        case 1: a = t - (c - seed ^ u >>> (u & 0x1f)); break;
        default: a = t + (t - x - (c << (seed & 0x1f)));
      }
      b = u - (u + c);
      int key = ((Integer.rotateLeft(b, 21) ^ a ^ c) & 0x7fffffff) % 6;
      map.computeIfAbsent(key, _k -> new ArrayList<>()).add(x ^ c);
    }
    return map;
  }

  /**
   * Same contract as locateMatch with a different mix: it returns the last matching index among
   * the first 32, or -1.
   */
  public int findMatchIndex(int[] arr, int target) {
    int a = seed ^ target;
    int b = 988097268;
    int c = Integer.bitCount(a) ^ 0x3ae52af4;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int match = -1;
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      // c - (c - a) equals a, so c starts each step as a copy of a.
      c -= c - a;
      if ((Integer.highestOneBit(x) ^ b) != a) { b += a ^ seed; a = c * c - seed * c; }
      else { c ^= c * c; }
      int[] xs = new int[3];
      xs[0] = (c | seed) ^ c & 0x3dd;
      xs[1] = b + x;
      xs[2] = Integer.rotateLeft(b, seed & 0x1f);
      for (int k = 0; k < 3; k++) { a -= (b + c) * 157 + (xs[k] ^ b); }
      Integer.highestOneBit(seed);
      b = a ^ x ^ (c + seed) * 391;
      a += (seed + c) * 627 + Integer.rotateRight(b, b & 0x1f);
      if ((Integer.rotateLeft(b, 5) + c ^ a) == target) { match = i; }
    }
    return match;
  }

  /**
   * Emits one character per input character (first 64), so the output length is min(length, 64).
   */
  public String scrambleString(String s) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x3ae52a26;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      b -= seed + a;
      int c = (a + b) * 479 + Integer.rotateRight(b, a & 0x1f);
      switch ((c + c) * 169 & 3) {
        case 0: b = Integer.lowestOneBit(seed) ^ b ^ (ch + c) * 237 ^ b; break;
        case 1: c -= seed; break;
        default: b = c + 988097062;
      }
      a = ((b | c) ^ b & 0x75) + b * b + c;
      // Six mask bits plus 32 give code points 32 (space) to 95 (underscore); a masked 33 becomes
      // 65, 'A'.
      sb.append((char) (((Integer.rotateLeft(988097062, 8) + b ^ a) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Returns gcd(|x| + low byte of z + 1, |y| + low byte of w + 1), XORed with a mix of z, w and v.
   */
  public long gcdMix(int x, int y) {
    int t = x ^ y ^ seed;
    int b = 988097210;
    int c = Integer.reverseBytes(t) ^ 0x3ae52aba;
    int u = t - (seed + c);
    for (int i = 4; i-- > 0; ) { b += Integer.rotateLeft(c, u & 0x1f) - (c + x); u += (seed + c) * 169; }
    int v = c + ((u | b) ^ u & 0x29a);
    Integer.rotateLeft(u, x & 0x1f);
    int w = b - (v + x) * 607;
    Integer.lowestOneBit(w);
    int z = (w ^ v) + (seed ^ v);
    // Working in long keeps Math.abs of Integer.MIN_VALUE at 2147483648, and the + 1 keeps both
    // operands at least 1, so the Euclid loop never divides by zero.
    long A = Math.abs((long) x) + (z & 0xff) + 1L;
    long B = Math.abs((long) y) + (w & 0xff) + 1L;
    // Euclid's algorithm: A = 12, B = 18 steps through (18, 12), (12, 6) and (6, 0), leaving A =
    // 6.
    while (B != 0L) { long r = A % B; A = B; B = r; }
    // The int expression is sign-extended to long before the XOR, so a negative mix flips all 32
    // high bits of the gcd.
    return A ^ (z ^ Integer.rotateLeft(w, 22) ^ v);
  }

  /**
   * Renames keys like prefixKeysPlain, but the suffix state never reads the key. Suffixes
   * therefore depend only on seed and each entry's position in iteration order.
   */
  public Map<String, String> prefixKeysHashed(Map<String, String> in, String prefix) {
    int a = seed;
    int b = 988097174;
    int c = Integer.reverse(a) ^ 0x3ae52a96;
    Map<String, String> out = new LinkedHashMap<>(); if (in == null) { return out; }
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      for (int i = 0; i < 2; i++) {
        if (Integer.rotateLeft(c, seed & 0x1f) != a) { a -= b - c + (seed ^ c); }
        else { c -= (a ^ b) - c * c; }
      }
      for (int i = 4; i-- > 0; ) { if (a >> (b & 0x1f) > i) { a -= a + c; } else { b = seed + a; } }
      a ^= (a + a) * 269;
      b = Integer.rotateRight(a, a & 0x1f);
      c += (a ^ b) + (Integer.lowestOneBit(seed) ^ b);
      String pre = prefix + k + Integer.toHexString(Integer.rotateLeft(b, 17) - c ^ a);
      out.put(pre, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Starts from v ^ seed and runs one mixing step per character, up to 64, before combining a, b
   * and c.
   */
  public int hashStringMix(String s, int v) {
    int a = v ^ seed;
    int b = 988096810;
    int c = Integer.bitCount(a) ^ 0x3ae5292a;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      int t = b ^ (Integer.bitCount(a) ^ a ^ b << (a & 0x1f));
      int u = t - ((t >> (seed & 0x1f)) - Integer.rotateLeft(t, t & 0x1f));
      a ^= c ^ u;
      for (int j = 4; j-- > 0; ) {
        int w;
        // A signed comparison of u shifted left against u chooses whether a is reset from u and c
        // or keeps accumulating w.
        if (u << (seed & 0x1f) >= u) { a = Integer.bitCount(u) ^ c; w = (u + c) * 185; }
        else { w = c - seed ^ (u ^ u); }
        a += w;
      }
      b = u - (Integer.rotateRight(a, seed & 0x1f) ^ u + a) - seed * a;
    }
    return Integer.rotateLeft(b, 21) - c ^ a;
  }

  /**
   * Folds each of the first 32 longs to an int, mixes it in, and returns a packed long with b in
   * the low word.
   */
  public long hashLongs(long[] arr) {
    int a = seed;
    int b = 988097088;
    int c = Integer.bitCount(a) ^ 0x3ae52a40;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long L = arr[i];
      // Folding XORs the two halves: L = 0x0000000100000002 gives 1 ^ 2 = 3.
      int lo = (int) (L ^ L >>> 32);
      c -= b ^ b;
      b ^= c * c + (a - c);
      int t = a - b;
      int u = t ^ (Integer.reverse(c) ^ t);
      for (int k = 0; k < 3; k++) {
        c ^= b * lo;
        b += (b + b) * 697 + (b - seed);
      }
      a = u + (seed + c);
    }
    return (long) (Integer.rotateLeft(b, 5) ^ a ^ c) << 32 ^ b & 0xffffffffL;
  }

  /**
   * A third key-renaming variant, in which each key's hashCode feeds both the switch updates and
   * the later branches.
   */
  public Map<String, String> prefixKeysMixed(Map<String, String> in, String prefix) {
    int a = seed;
    int b = 988096766;
    int c = Integer.bitCount(a) ^ 0x3ae528fe;
    Map<String, String> out = new LinkedHashMap<>(); if (in == null) { return out; }
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      // Two masked bits are always 0 to 3, so a numbered case runs each time.
      switch ((Integer.lowestOneBit(a) ^ c) & 3) {
        case 0: c += a * h + (b ^ b); break;
        case 1: c ^= c >> (c & 0x1f); break;
        case 2: a -= a - b; break;
        case 3: a = c >> (seed & 0x1f); a ^= b * b; break;
        default: a ^= c >> (a & 0x1f) ^ b + h;
      }
      a -= a + h - Integer.rotateRight(a, seed & 0x1f);
      b -= c - b;
      c += (b + h) * 873;
      // Signed comparison; the branch taken decides whether b and a or only c change before the
      // suffix is formed.
      if ((b ^ h) > b) {
        b -= (Integer.reverseBytes(seed) ^ b) - ((h | b) ^ b & 0x56);
        a = (a + c) * 411 - a * b;
      } else {
        c ^= b << (c & 0x1f);
      }
      String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(b, 5) + c ^ a);
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns one byte per input byte (first 32), the low eight bits of the final mix; the state
   * starts from key ^ seed.
   */
  public byte[] scrambleBytes(byte[] arr, int key) {
    int a = key ^ seed;
    int b = 988096929;
    int c = Integer.reverseBytes(a) ^ 0x3ae529a1;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      // Java bytes are signed, -128 to 127, and are sign-extended when they enter int arithmetic.
      byte x = arr[i];
      c = (c + c) * 327;
      b -= Integer.rotateRight(a, a & 0x1f) + (Integer.reverseBytes(seed) ^ c);
      if ((a + x) * 597 != c) {
        int t = a ^ (a ^ c) - ((a | b) ^ a & 0x347);
        a = t - ((b + x) * 563 ^ (Integer.highestOneBit(c) ^ t));
      } else {
        c -= (c << (seed & 0x1f)) + ((seed | c) ^ c & 0x375);
      }
      for (int k = 4; k-- > 0; ) {
        if ((b + seed) * 879 > 1) { b ^= Integer.rotateRight(a, seed & 0x1f) - b * x; }
        else { a -= Integer.rotateRight(c, k & 0x1f) + (Integer.highestOneBit(b) ^ b); }
      }
      a += a ^ a;
      // The cast keeps the low eight bits, so a mix of 0x1ff becomes (byte) -1.
      out[i] = (byte) (Integer.rotateLeft(b, 18) + c ^ a);
    }
    return out;
  }

  /**
   * XOR running hashes like runningHashes, with state carried only in b and c.
   */
  public long[] hashIntsToLongs(int[] arr) {
    int b = 988096832;
    int c = Integer.bitCount(seed) ^ 0x3ae52940;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n]; long acc = 0L;
    for (int i = 0; i < n; i++) {
      int t = arr[i] + c;
      int u = t * 225;
      for (int k = 4; k > 0; k--) {
        u *= seed;
        b ^= (u ^ u) - (Integer.highestOneBit(k) ^ u);
      }
      int v = c + t;
      c = (v - (b + v) * 779 ^ Integer.highestOneBit(b)) + ((u | u) ^ u & 0x275);
      acc ^= (long) (Integer.rotateLeft(b, 30) + c ^ u) << 32 ^ b & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  public int mixSingle(int v) {
    int a = seed ^ v;
    int b = 988097392;
    int c = (Integer.bitCount(a) ^ 0x3ae52b70) + (seed + 988097392) * 323;
    int t;
    // (a | a) ^ (a & 0x339) is a with the 0x339 bits cleared, so any negative a keeps its sign bit
    // and takes the first branch.
    if (((a | a) ^ a & 0x339) <= 12) {
      t = Integer.rotateLeft(a, c & 0x1f) ^ (a ^ 0x3ae52b70);
      b = 0x3ae52b70 ^ a * 988097392 - (988097392 + v) * 425;
    } else {
      t = c ^ a >>> 16;
    }
    int u = t + (b >>> (seed & 0x1f));
    int w = u ^ a ^ u - v;
    int z = (a | w) ^ a & 0x393 ^ Integer.rotateLeft(w, seed & 0x1f) ^ b;
    return w ^ (a - (z << (seed & 0x1f)) ^ Integer.rotateLeft(z, 22));
  }

  /**
   * List-returning version of chunkString: it reverses the first 64 characters, and the characters
   * also feed the state through the else branch.
   */
  public List<String> chunkStringList(String s) {
    int a = seed;
    int b = 988097140;
    int c = Integer.reverseBytes(a) ^ 0x3ae52a74;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>(); StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      a ^= a * b;
      if ((Integer.highestOneBit(a) ^ c) < a) {
        int u = c - ((Integer.reverse(b) ^ b) - b * a);
        c = u ^ (b >>> (u & 0x1f) ^ (Integer.highestOneBit(a) ^ b));
      } else {
        a = (a + ch) * 681;
      }
      int t = c ^ (seed ^ a ^ (Integer.reverseBytes(c) ^ c));
      c = t + (t ^ t);
      for (int k = 0; k < 2; k++) { b ^= Integer.highestOneBit(b) ^ c; }
      cur.append(ch);
      // Mask 6 tests bits 1 and 2, so a cut happens only when both are zero, and bit 0 has no
      // effect.
      if (((Integer.rotateLeft(b, 31) + c ^ a) & 6) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  /**
   * Grid hash that reads each row left to right, unlike hashJagged and hashMatrix, with the same
   * 16-by-16 cap and skipping of null rows.
   */
  public long hashJaggedPlain(int[][] grid) {
    int a = seed;
    int b = 988097001;
    int c = Integer.reverseBytes(a) ^ 0x3ae529e9;
    int r = grid == null ? 0 : Math.min(grid.length, 16);
    for (int ri = 0; ri < r; ri++) {
      int[] row = grid[ri]; if (row == null) { continue; }
      int cc = Math.min(row.length, 16);
      for (int ci = 0; ci < cc; ci++) {
        int v = grid[ri][ci];
        int t = c ^ (a ^ c) + (c + a) * 727;
        // The masked value is 0 to 3, so a numbered case always runs.
        switch ((Integer.bitCount(a) ^ a) & 3) {
          case 0: b ^= b * t; break;
          case 1: t = a ^ v; break;
          case 2: t ^= (seed + t) * 983 ^ (t ^ v); break;
          case 3: b = t - seed; break;
          default: b += Integer.reverse(a) ^ b;
        }
        for (int k = 0; k < 2; k++) { t = t - ((t + seed) * 677 - (b ^ v)) ^ (seed + b) * 471; }
        a -= (b + v) * 313;
        c = t - Integer.rotateLeft(a, seed & 0x1f);
        b = c * v;
      }
    }
    return (long) (Integer.rotateLeft(b, 12) + c ^ a) << 32 ^ b & 0xffffffffL;
  }

  /**
   * Takes the gcd of adjusted magnitudes as gcdMix does, with the added bytes taken from u and v
   * after a single four-way switch.
   */
  public long gcdWithMix(int x, int y) {
    int b = 988097186;
    int c = Integer.reverse(x ^ y ^ seed) ^ 0x3ae52aa2;
    int t = 988097186 >>> (c & 0x1f);
    int u = t - (c + x - (t ^ x));
    switch (u + c & 3) {
      case 0: b = 247024296; break;
      case 1: u -= Integer.rotateLeft(988097186, x & 0x1f) - seed * 988097186; break;
      case 2: c = Integer.lowestOneBit(seed) ^ 0x3ae52aa2; break;
      default: c = Integer.rotateLeft(u, x & 0x1f) - (u + x) * 853;
    }
    int v = b - (u - c);
    int w = c - ((c | u) ^ c & 0x226 ^ Integer.rotateLeft(u, u & 0x1f));
    long A = Math.abs((long) x) + (u & 0xff) + 1L;
    long B = Math.abs((long) y) + (v & 0xff) + 1L;
    while (B != 0L) { long r = A % B; A = B; B = r; }
    return A ^ (u ^ Integer.rotateLeft(v, 25) - w);
  }

  /**
   * Passes v through mixSingleInt on a new HashMixer3 each call, then mixes that result with seed,
   * so the output also depends on that method.
   */
  public int mixWithMixer(int v) {
    int base = new HashMixer3().mixSingleInt(v);
    int a = seed ^ base;
    int b = Integer.reverse(a) ^ 0x3ae52b2e;
    int c = 988097326 - (b + 988097326);
    switch (((c | c) ^ c & 0x38b) & 3) {
      case 0: a -= (b >>> (base & 0x1f)) - (a - c); break;
      case 1: b -= (c | base) ^ c & 0x3a ^ (Integer.reverse(base) ^ b); break;
      case 2: a ^= (seed + c) * 663 ^ ((c | b) ^ c & 0x78); break;
      case 3: a ^= c + a + (a >>> (a & 0x1f)); break;
      default: c = b - base ^ b - b;
    }
    int t = b ^ b ^ (seed + a) * 377;
    int u = c - (a - a - (Integer.bitCount(a) ^ a));
    int w = (t + t) * 713 ^ (a ^ base);
    int z = a + (base * a ^ a - u);
    return Integer.rotateLeft(Integer.rotateRight(u, seed & 0x1f), 14) + w ^ z + (u + z + (w + u) * 787);
  }

  /**
   * Reverses the first 64 characters and maps each one to a code point from 32 to 95, so output
   * position i comes from input position n - 1 - i.
   */
  public String scrambleText(String s) {
    int a = seed;
    int b = 988097061;
    int c = Integer.reverse(a) ^ 0x3ae52a25;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int t = b - (b ^ a ^ Integer.rotateRight(c, c & 0x1f));
      a = a + ch ^ a - seed;
      b = t - ((t + t) * 361 + (c & 0x1c9 ^ (c | ch)));
      for (int k = 0; k < 4; k++) { b ^= Integer.rotateLeft(b, b & 0x1f); }
      int u = b << (b & 0x1f);
      c = u + (Integer.rotateLeft(b, ch & 0x1f) + u * b);
      sb.append((char) (((Integer.rotateLeft(b, 31) ^ a ^ c) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Mixes two ints with seed into one int. x enters again only on the first branch of the later
   * if, so the result is not guaranteed to be symmetric in x and y.
   */
  public int combineMix(int x, int y) {
    int a = y ^ x ^ seed;
    int c = Integer.bitCount(a) ^ 0x3ae529a1;
    switch (((c | c) ^ c & 0x2cc) & 3) {
      case 0: a ^= a >> 1; break;
      case 1: a -= Integer.rotateRight(988096929, a & 0x1f); break;
      case 2: c += (seed + 988096929) * 421 - (c >>> (c & 0x1f)); break;
      default: c += seed ^ c;
    }
    int t = a ^ ((c | 0x3ae529a1) ^ c & 0x38d) + c * a;
    int u = t - (seed + 988096929 + (t + c));
    int v = 0x3ae529a1 ^ (988096929 + u) * 953;
    int w = u + ((Integer.reverse(v) ^ c) + (v + v));
    if (Integer.rotateRight(v, w & 0x1f) < v) {
      int r = w - (Integer.rotateRight(v, c & 0x1f) + (v - x));
      w = r ^ seed + r;
    } else {
      v -= w - c;
    }
    int z = c - (v + c) * 581;
    return Integer.rotateLeft(v, 9) - z ^ w;
  }

  /**
   * Scales values as mixDoubles does, by a factor of 1 to 128 over |c| + 1. The state never reads
   * the values, so each factor depends only on seed and position.
   */
  public double[] scaleDoubles(double[] arr) {
    int a = seed;
    int b = 988097175;
    int c = Integer.reverse(a) ^ 0x3ae52a97;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      double dv = arr[i];
      Double.doubleToLongBits(dv);
      int t = c - (c + a ^ b >>> (c & 0x1f));
      int u = b - ((Integer.reverseBytes(a) ^ t) + ((a | t) ^ a & 0x1af));
      c = t - a * u;
      a ^= u - c ^ u - a;
      int w = (seed | a) ^ a & 0x12e;
      int z = a + c;
      b = u + (w ^ z * 475);
      Integer.rotateRight(b, b & 0x1f);
      for (int k = 0; k < 3; k++) { b += z; }
      double denom = Math.abs((double) c) + 1.0;
      double factor = (Integer.rotateLeft(b, 27) ^ a ^ c) & 0x7f;
      out[i] = dv * (factor + 1.0) / denom;
    }
    return out;
  }

  /**
   * Cuts the first 64 characters, kept in order, into pieces wherever bit 1 of the mix is zero;
   * joining the pieces restores that prefix.
   */
  public List<String> chunkWords(String s) {
    int a = seed;
    Integer.reverse(a);
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>(); StringBuilder cur = new StringBuilder();
    int b = 988097452;
    for (int i = 0; i < n; i++) {
      int[] xs = new int[4];
      char ch = s.charAt(i);
      int t = b & 0xf1 ^ (b | a) ^ (a ^ seed);
      b = (t + t) * 639 - t * ch;
      xs[0] = (a + t) * 297;
      xs[1] = b >>> (seed & 0x1f);
      xs[2] = a - t;
      xs[3] = a ^ ch;
      for (int k = 0; k < 4; k++) { b += b ^ b ^ a << (xs[k] & 0x1f); }
      a += a ^ a ^ a << (a & 0x1f);
      cur.append(ch);
      // Addition binds before ^, so the test is (a ^ (rotateLeft(b, 13) + t)) & 2.
      if (((a ^ Integer.rotateLeft(b, 13) + t) & 2) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  /**
   * XOR running hashes like runningHashes, using another step function.
   */
  public long[] accumulateHashes(int[] arr) {
    int a = seed;
    int b = 988097087;
    int c = Integer.reverseBytes(a) ^ 0x3ae52a3f;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n]; long acc = 0L;
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int t = a + (c - b);
      // (c ^ seed) & 3 is always 0 to 3, so a numbered case runs unless the value is 3, which
      // takes default.
      switch ((c ^ seed) & 3) {
        case 0: c += c * b ^ b >> (c & 0x1f); break;
        case 1: t -= b >>> (t & 0x1f) ^ t - t; break;
        case 2: c ^= Integer.rotateLeft(b, seed & 0x1f) - (t ^ c); break;
        default: c = (b + t) * 995 - (c + b);
      }
      int u = t - ((x + t) * 457 - (seed ^ t));
      a = u + (u + u);
      b = (b & 0x6b ^ (b | c)) - (a + c ^ (c ^ a));
      acc ^= (long) (Integer.rotateLeft(b, 9) ^ a ^ c) << 32 ^ b & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Maps the first 64 characters, in order, to code points 32 to 95. The character enters the mix
   * only on the branch taken when reverseBytes(c) ^ c equals 1.
   */
  public String scrambleTextAlt(String s) {
    int a = seed;
    int b = 988097602;
    int c = Integer.reverse(a) ^ 0x3ae52c42;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = b - c ^ (c + a) * 609;
      int u = t ^ (t ^ t ^ c - a);
      // The body runs exactly once, with k equal to 1.
      for (int k = 1; k > 0; k--) {
        int r = Integer.rotateLeft(u, a & 0x1f);
        u = r + (r - r - (r - c));
      }
      int w;
      if ((Integer.reverseBytes(c) ^ c) == 1) {
        w = u - (Integer.rotateLeft(a, ch & 0x1f) ^ ((u | c) ^ u & 0x2a0));
      } else {
        w = Integer.rotateRight(u, 1) ^ a + 1;
      }
      b = w + w;
      char out = (char) (((Integer.rotateLeft(b, 22) + c ^ a) & 0x3f) + 32);
      sb.append(out);
    }
    return sb.toString();
  }

  /**
   * Maps the first 64 characters, in order, to code points 32 to 95; each character feeds u and
   * sets the rotation distance applied to b.
   */
  public String scrambleTextBase(String s) {
    int a = seed;
    int b = 988097520;
    int c = Integer.reverse(a) ^ 0x3ae52bf0;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = a + (a >> (b & 0x1f) ^ a - seed);
      int u = t - (c - ch + (t ^ ch));
      // Keeps the low five bits of the character as a rotation distance: 'A' (65) gives 1.
      int shift = ch & 0x1f;
      c -= (b | u) ^ b & 0xd6 ^ Integer.rotateRight(b, shift);
      b ^= c >> (c & 0x1f);
      for (int k = 1; k-- > 0; ) {
        if (Integer.rotateLeft(u, u & 0x1f) == u) { b ^= b * ch; }
        else { c += u + u + (c >> (k & 0x1f)); }
      }
      a = u - Integer.rotateRight(b, shift);
      sb.append((char) (((Integer.rotateLeft(b, 25) - c ^ a) & 0x3f) + 32));
    }
    return sb.toString();
  }
}
