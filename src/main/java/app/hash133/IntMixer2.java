/*
 * Derives hashes, scrambled arrays, strings, bucket maps and chunk lists from ints, doubles,
 * bytes, strings, maps and int grids by folding each element into a few local int state words.
 * Each method starts its state from the seed field plus fixed constants and carries that state
 * from one element to the next. No method writes object state, so calls may come in any order, and
 * the results change when seed or the input changes. Work is bounded: inputs are capped at 32
 * array elements, 16 by 16 grid cells, or 64 characters or steps. Null arrays, strings and maps
 * are treated as empty, and all int arithmetic wraps on overflow.
 */
package app.hash133;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class IntMixer2 {
  /**
   * Starting point for every method's state. Setting it between calls changes the outputs for the
   * same input, and none of the methods writes it.
   */
  public int seed = 969636;
  public final long baseKey;

  public IntMixer2() {
    baseKey = 968150121L;
  }

  /**
   * Returns scaled copies of up to the first 32 values. Each value is multiplied by an integer
   * from 1 to 128 and divided by abs(h) + 1, which is at least 1, so no result exceeds 128 times
   * its input in magnitude. Both factors are positive, so signs, zeros, infinities and NaN carry
   * over. Only the low 32 bits of each IEEE bit pattern feed the state.
   */
  public double[] mixDoubles(double[] input) {
    int st = seed;
    int h = Integer.bitCount(st) ^ 0x39b4cf13;
    int n0 = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[n0];
    for (int i = 0; i < n0; i++) {
      int lob = (int) Double.doubleToLongBits(input[i]);
      int[] parts = new int[2];
      int first = parts[0] = st * 968150803;
      parts[1] = (h + st) * 25;
      for (int j = 0; j < 2; j++) {
        // Each pass overwrites h, so after the loop h is built only from parts[1] and first.
        h = Integer.bitCount(parts[j]) ^ 0x39b4cf13 ^ first;
      }
      h ^= h - h - (Integer.reverse(968150803) ^ st);
      st = (st ^ (st ^ st ^ (st + lob) * 15)) - ((0x39b4cf13 ^ seed) - seed * 968150803) - lob * 968150803;
      // The mask 0x7f keeps seven bits, so the multiplier runs from 1 to 128. For example, masked
      // bits of 0 with h = 0 leave the value unchanged.
      out[i] = input[i] * (((Integer.rotateLeft(968150803, 28) ^ st ^ h) & 0x7f) + 1.0)
          / (Math.abs((double) h) + 1.0);
    }
    return out;
  }

  /**
   * Hashes up to 64 characters of s, with k xored into the starting state. A null string is hashed
   * like the empty string, which returns the starting words combined with no character rounds.
   */
  public int hashString(String s, int k) {
    int v = k ^ seed;
    int p = 968150735;
    int acc = Integer.reverse(v) ^ 0x39b4cecf;
    if (s == null) s = "";
    int nLen = Math.min(s.length(), 64);
    for (int i = 0; i < nLen; i++) {
      // nLen - 1 - i walks backwards inside the capped prefix, so a 100-character string
      // contributes characters 63 down to 0.
      char ch = s.charAt(nLen - 1 - i);
      int rounds = 4;
      // Runs four rounds. p ends as v shifted right arithmetically by v's low five bits, so a
      // negative v leaves p negative.
      while (rounds-- > 0) {
        acc = acc ^ p ^ (p ^ seed);
        p = v >> (v & 31);
      }
      int q = ((acc | v) ^ acc & 0x130) + (p + seed) * 673;
      acc ^= q + acc + (v + acc);
      int s1 = q & 31;
      v -= (q << s1) + (q - acc);
      p = (Integer.bitCount(seed) ^ q) - Integer.rotateLeft(q, s1);
      int chBits = ch & 31;
      // >>> binds before &, so pick is bits chBits and chBits + 1 of acc, a value from 0 to 3 that
      // chooses one of the four updates.
      int pick = acc >>> chBits & 3;
      switch (pick) {
        case 0 -> v -= seed * p;
        case 1 -> acc ^= Integer.rotateRight(p, chBits);
        case 2 -> acc ^= v << (acc & 31);
        default -> acc -= ((ch | v) ^ v & 0x6b) - (v + acc);
      }
    }
    return Integer.rotateLeft(p, 5) ^ v ^ acc;
  }

  /**
   * Hashes a grid row by row, left to right, over at most 16 rows and 16 columns. Null rows are
   * skipped, and shorter rows simply contribute fewer cells.
   */
  public long hashIntGrid(int[][] grid) {
    int st = seed;
    int h = 968150786;
    int acc = Integer.reverse(st) ^ 0x39b4cf02;
    int n0 = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < n0; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int n1 = Math.min(row.length, 16);
      for (int c = 0; c < n1; c++) {
        int x = grid[r][c];
        int pick = Integer.rotateLeft(acc, st & 31) & 3;
        switch (pick) {
          case 0 -> h += st;
          case 1 -> st = (seed + h) * 767 - (st + x) * 275;
          case 2 -> st += st + acc;
          // & binds before ^ and + before ^, so this subtracts st ^ (st & 0x35) ^ (h + h).
          default -> h -= (st | st) ^ st & 0x35 ^ h + h;
        }
        acc -= Integer.rotateLeft(acc, x & 31);
        int t1 = h + (Integer.lowestOneBit(h) ^ acc) + acc * st;
        int t2 = t1 + ((Integer.lowestOneBit(seed) ^ acc) - ((acc | t1) ^ acc & 0x3c3));
        h = t2 - (t2 - acc - ((st | st) ^ st & 0x83));
      }
    }
    // The low word is h. The high word is (rotateLeft(h, 11) - acc) ^ st, because - binds before
    // ^, and the long cast happens before the shift.
    return ((long) (Integer.rotateLeft(h, 11) - acc ^ st) << 32) ^ (h & 0xffffffffL);
  }

  /**
   * Uses the same bounds, null-row skip and packing as hashIntGrid, but reads each row right to
   * left and runs a different per-cell round.
   */
  public long hashIntGridReversed(int[][] grid) {
    int st = seed;
    int h = 968151034;
    int acc = Integer.reverseBytes(st) ^ 0x39b4cffa;
    int n0 = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < n0; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int n1 = Math.min(row.length, 16);
      for (int c = 0; c < n1; c++) {
        // The reversal stays inside the capped prefix, so a row of 20 ints is read from column 15
        // down to column 0.
        int x = grid[r][n1 - 1 - c];
        int t1 = (seed + st) * 357;
        int t2 = t1 + (st >>> (t1 & 31));
        int t3 = ((t2 | st) ^ t2 & 0xf6) + h;
        int i1 = 2;
        // Runs exactly twice, as i1 goes from 2 to 1 to 0.
        do {
          if (((st | t2) ^ st & 0xf0) < st) st ^= Integer.highestOneBit(x) ^ st;
          else t2 ^= t3 - t2 + (Integer.reverse(t3) ^ st);
        } while (--i1 > 0);
        h = (seed | t3) ^ t3 & 0x2d9 ^ t3;
        acc = t2 - h;
      }
    }
    return ((long) (Integer.rotateLeft(h, 12) ^ st ^ acc) << 32) ^ (h & 0xffffffffL);
  }

  /**
   * Returns up to 32 derived values, not the inputs themselves. Each element is first mixed into
   * chained state to give arr[i], and then the array is ordered in place.
   */
  public int[] sortInts(int[] input, boolean descending) {
    int st = seed;
    int h1 = 968150620;
    int h2 = Integer.bitCount(st) ^ 0x39b4ce5c;
    int n0 = input == null ? 0 : Math.min(input.length, 32);
    int[] arr = new int[n0];
    for (int i = 0; i < n0; i++) {
      // Only the element's low five bits enter, here as the arithmetic shift applied to h2.
      int v1 = h2 - (h2 >> (input[i] & 31)) - (seed + st) * 875;
      int v2 = h1 + (((st | h1) ^ st & 0x284) + (h1 >>> (v1 & 31)));
      h2 = v1 - (Integer.bitCount(v1) ^ v2);
      h1 = v2 - st * h2;
      for (int j = 0; j < 2; j++) {
        h1 += seed;
      }
      arr[i] = Integer.rotateLeft(h1, 1) - h2 ^ st;
    }
    // selection sort
    for (int i = 0; i < n0; i++) {
      int best = i;
      for (int j = i + 1; j < n0; j++) {
        // The strict comparison keeps the earliest of equal values as best, and the swap is
        // skipped when best is already i. With 32 elements the sort makes at most 496 comparisons.
        boolean better = descending ? (arr[j] > arr[best]) : (arr[j] < arr[best]);
        if (better) best = j;
      }
      if (best != i) {
        int tmp = arr[i];
        arr[i] = arr[best];
        arr[best] = tmp;
      }
    }
    return arr;
  }

  /**
   * Hashes a grid with three state words. For each cell it runs four h1 and h3 rounds, a rotation
   * keyed by the cell's low five bits and one conditional h2 update, then packs h2 into the low
   * word.
   */
  public long hashGridWide(int[][] grid) {
    int h1 = seed;
    int h2 = 968150918;
    int h3 = Integer.bitCount(h1) ^ 0x39b4cf86;
    int n0 = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < n0; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int n1 = Math.min(row.length, 16);
      for (int c = 0; c < n1; c++) {
        int x = grid[r][c];
        for (int i = 0; i < 4; i++) {
          h1 += (h2 + x) * 853;
          // h1 ^ h1 is zero, so each round subtracts reverse(h3) ^ h1 from h3.
          h3 -= (h1 ^ h1) + (Integer.reverse(h3) ^ h1);
        }
        h1 ^= Integer.rotateLeft(h1, x & 31) ^ h2 * h1;
        int rr = 1;
        while (rr-- > 0) {
          if ((h1 ^ h3) > h1) h2 = h2 + seed - (h1 - h1);
          else h2 ^= h1 * h3;
        }
        h2 -= seed + h1;
        h3 = h1 + h1;
      }
    }
    return ((long) (Integer.rotateLeft(h2, 25) - h3 ^ h1) << 32) ^ (h2 & 0xffffffffL);
  }

  /**
   * Returns up to 32 running values. out[i] is the accumulator after one packed long has been
   * subtracted for each element 0 through i.
   */
  public long[] mixToLongs(int[] input) {
    int st = seed;
    int a = Integer.reverseBytes(st) ^ 0x39b4d023;
    int n0 = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[n0];
    long acc = 0L;
    for (int i = 0; i < n0; i++) {
      int x = input[i];
      st ^= st - 968151075 + a * x;
      int b = a ^ (Integer.bitCount(x) ^ st) - Integer.rotateLeft(968151075, seed & 31);
      int rounds = 3;
      do {
        st += ((st | 0x39b4d023) ^ st & 0x72) - 968151075 * x;
        b = ((st | st) ^ st & 0x255) - Integer.rotateLeft(b, st & 31);
      } while (--rounds > 0);
      int c = b + (((0x39b4d023 | st) ^ 1) - ((seed | b) ^ b & 0x136));
      // c - (c + st) cancels c, so a becomes -st under wraparound.
      a = c - (c + st);
      // The low 32 bits of each subtracted long are the constant itself, because the shifted high
      // part holds zeros there.
      acc -= ((long) (Integer.rotateLeft(968151075, 14) + a ^ st) << 32) ^ (968151075 & 0xffffffffL);
      out[i] = acc;
    }
    return out;
  }

  /**
   * Hashes a grid, reading each row right to left within its first 16 columns. Each cell drives a
   * three-pass loop and then a three-pass conditional.
   */
  public long hashPairs(int[][] grid) {
    int p1 = seed;
    int p2 = 968150742;
    int p3 = Integer.reverse(p1) ^ 0x39b4ced6;
    int n0 = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < n0; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int n1 = Math.min(row.length, 16);
      for (int c = 0; c < n1; c++) {
        int x = grid[r][n1 - 1 - c];
        int q = p3 + p2;
        p3 = (q ^ q) + (q + q) * 457;
        int t = p2 ^ p3 * q;
        p1 = ((q + p3) * 137 ^ (Integer.bitCount(q) ^ p3)) + q;
        p2 = t + ((t | t) ^ t & 0x269);
        int ii = 3;
        // ii takes the values 3, 2 and 1, and the else branch adds it into p2.
        do {
          if (((p3 | p3) ^ p3 & 0x2bb) == 2) p3 -= (p3 + p2) * 201;
          else p2 += p2 + ii;
        } while (--ii > 0);
        for (int j = 0; j < 3; j++) {
          if ((p3 & 0x2e8 ^ (p3 | seed)) != p1) {
            // The cell reaches the state only here, through its low five bits as the shift amount.
            p3 ^= p1 << (x & 31) ^ seed * p1;
          } else {
            p2 -= ((p3 | j) ^ p3 & 0x310) + ((p3 | p2) ^ p3 & 0x292);
          }
        }
      }
    }
    return ((long) (Integer.rotateLeft(p2, 19) ^ p1 ^ p3) << 32) ^ (p2 & 0xffffffffL);
  }

  /**
   * Returns up to 32 running xors. out[0] is the first packed value, and out[i] ^ out[i - 1]
   * recovers element i's own packed value.
   */
  public long[] toLongs(int[] input) {
    int st = seed;
    int p0 = 968150456;
    int p1 = Integer.bitCount(st) ^ 0x39b4cdb8;
    int n0 = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[n0];
    long acc = 0L;
    for (int i = 0; i < n0; i++) {
      int x = input[i];
      int xBits = x & 31;
      int t;
      // The rotation is keyed by x's low five bits. When the result equals 18, the else branch
      // runs and p0 is left unchanged.
      if (Integer.rotateRight(p1, xBits) != 18) {
        t = p1 + ((seed ^ p0) - ((p0 | x) ^ p0 & 0x39b));
        p0 += (t | p0) ^ t & 0xcb;
      } else {
        t = p1 ^ st - p1;
      }
      int u = st + (Integer.lowestOneBit(t) ^ t ^ (t + t) * 83);
      int lim = 3;
      // Runs three passes with lim at 3, 2 and 1. lim scales t in the test and is or-ed into the
      // else update.
      do {
        if (t * lim >= u) p0 -= t - p0 - (t ^ p0);
        else t -= (p0 | lim) ^ p0 & 0x2b8;
      } while (--lim > 0);
      int topBits = p0 & 31;
      p1 = t - (t >> topBits);
      int w = u - ((u >> xBits) - Integer.rotateLeft(p0, topBits));
      st = w - (x + w + (w - p1));
      p0 += seed * p0;
      acc ^= ((long) (Integer.rotateLeft(p0, 12) - p1 ^ st) << 32) ^ (p0 & 0xffffffffL);
      out[i] = acc;
    }
    return out;
  }

  /**
   * Mixes one int with seed through a four-way switch and a seed-dependent branch. The same v and
   * seed always give the same result.
   */
  public int scramble(int v) {
    int n = seed ^ v;
    int pivot = Integer.reverse(n) ^ 0x39b4cf8d;
    int q = 968150925 + (n ^ n);
    int t4 = pivot + (n + v);
    int st = seed;
    // + binds before &, so the flag is the low two bits of t4 + st, a value from 0 to 3.
    int deviationFlag = t4 + st & 3;
    switch (deviationFlag) {
      case 0 -> t4 ^= st + t4;
      case 1 -> t4 -= n ^ q ^ t4 << (n & 31);
      case 2 -> n -= (v | q) ^ q & 0x38;
      case 3 -> t4 = (Integer.lowestOneBit(q) ^ q) + (t4 ^ t4);
      default -> t4 ^= (n + q) * 159 - (Integer.reverseBytes(n) ^ t4);
    }
    int t6;
    // q is fixed for every v because n ^ n is zero. For a given seed, the same side of this branch
    // is taken for every input.
    if ((seed ^ q) != 23) {
      int mask = n & 31;
      t6 = n + ((n << mask) + Integer.rotateRight(q, mask));
      t4 = t6 - t6 ^ (Integer.reverse(t6) ^ t6);
    } else {
      t6 = n ^ (n ^ t4) - (Integer.lowestOneBit(t4) ^ t4);
    }
    int t7 = (t4 | q) ^ t4 & 0x2a9;
    // The result is ((t6 + q) * 927) ^ (rotateLeft(q, 20) - t7).
    return (t6 + q) * 927 ^ Integer.rotateLeft(q, 20) - t7;
  }

  /**
   * Returns up to the first 32 bytes, each replaced by the low eight bits of a state that key and
   * seed start.
   */
  public byte[] mixBytes(byte[] b, int key) {
    int k = key ^ seed;
    int p = 968150356;
    int q = Integer.reverseBytes(k) ^ 0x39b4cd54;
    int n0 = b == null ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[n0];
    for (int i = 0; i < n0; i++) {
      byte cur = b[i];
      for (int j = 0; j < 4; j++) {
        if ((k ^ j) == q) {
          p -= (p + q) * 995 - (p - k);
        } else {
          p ^= k >>> (k & 31);
        }
      }
      int st = seed;
      int t = k + (k + st);
      int u = p ^ (p + t) * 57;
      // The selector keeps two bits, and values 2 and 3 both go to the default case.
      switch (((q | t) ^ q & 0x10c) & 3) {
        case 0 -> k = t - (Integer.bitCount(q) ^ u);
        case 1 -> k = t + (Integer.bitCount(st) ^ t);
        // The input byte enters only here and is sign-extended, so a byte of -1 sets k to -q.
        default -> k = cur * q;
      }
      q ^= u ^ seed;
      p = u - (((seed | u) ^ u & 0x22c) + u * u);
      out[i] = (byte) (Integer.rotateLeft(p, 7) - q ^ k);
    }
    return out;
  }

  /**
   * Produces min(64, max(0, steps)) longs, so a negative steps gives an empty list and 100 gives
   * 64. steps is also xored into the start state, so 64 and 100 give the same length from
   * different states.
   */
  public List<Long> expandToLongs(int steps) {
    int a = seed ^ steps;
    int p = 968150747;
    int acc = Integer.reverse(a) ^ 0x39b4cedb;
    List<Long> out = new ArrayList<>();
    int lim = Math.min(64, Math.max(0, steps));
    for (int i = 0; i < lim; i++) {
      // This groups as (lim - 1 - i | acc) ^ (acc & 0x169). The first term counts down to 0 on the
      // last pass.
      p ^= (lim - 1 - i | acc) ^ acc & 0x169;
      a -= ((acc | acc) ^ acc & 0x67) - (p + acc) * 327;
      acc ^= a + p - (a + a);
      Integer.lowestOneBit(seed);
      Integer.lowestOneBit(p);
      for (int j = 0; j < 2; j++) {
        p = p & 0x2e2 ^ (p | acc);
      }
      // The high word is (rotateLeft(p, 1) - acc) ^ a and the low word is p.
      out.add(Long.valueOf(((long) (Integer.rotateLeft(p, 1) - acc ^ a) << 32) ^ (p & 0xffffffffL)));
    }
    return out;
  }

  /**
   * Only a ^ b reaches the state, so argument order does not matter. Any pairs with the same xor,
   * such as (5, 3) and (6, 0), return the same value.
   */
  public int combine(int a, int b) {
    int x = a ^ b ^ seed;
    int r = Integer.reverseBytes(x) ^ 0x39b4cfcd;
    int acc = r - (x ^ r) - (x + x);
    for (int i = 0; i < 2; i++) {
      x = x ^ (968150989 - i);
    }
    return x ^ Integer.rotateLeft(968150989 - (x * 968150989 - x * acc), 14) ^ acc;
  }

  /**
   * Copies each entry into a new insertion-ordered map, renaming each key to prefix, then the key,
   * then a hex suffix. The suffix comes from state chained across entries, so it depends on the
   * entry's place in m's iteration order. Null keys and values become the text null.
   */
  public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
    int st = seed;
    int p = 968150185;
    int acc = Integer.reverseBytes(st) ^ 0x39b4cca9;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int t = acc ^ st * st;
      int rr = 3;
      while (rr-- > 0) {
        st += (t << (st & 31)) - (seed ^ t);
        p = ((t | rr) ^ t & 0x15a) - (Integer.highestOneBit(rr) ^ t);
      }
      int u = st ^ (t + t ^ (Integer.lowestOneBit(h) ^ t));
      st = u - ((h | u) ^ u & 0x240) ^ (t - t ^ (Integer.reverseBytes(seed) ^ p));
      acc = t - st * t;
      // toHexString writes the suffix unsigned and without leading zeros.
      String newK = prefix + k + Integer.toHexString(Integer.rotateLeft(p, 29) - acc ^ st);
      // If two renamed keys coincide, put keeps the later value at the earlier key's position.
      out.put(newK, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Produces min(64, max(0, n)) longs from a state that n and seed start.
   */
  public List<Long> generateLongs(int n) {
    int s = seed ^ n;
    int x2 = 968150757;
    int x1 = Integer.reverseBytes(s) ^ 0x39b4cee5;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, n));
    for (int i = 0; i < limit; i++) {
      int k = limit - 1 - i;
      // Under wraparound, s * s == s holds only when s is 0 or 1.
      if (s * s == s) {
        x1 -= ((s ^ s - s) + seed) * 605;
      }
      int a = x2 ^ x1;
      int b = x2 - (seed + x2 - Integer.rotateLeft(a, x2 & 31));
      int q = b ^ ((x1 | x1) ^ x1 & 0x1ec) - b * a;
      x2 = q ^ q * q;
      s = a ^ k + a - (seed + x2);
      // The high word is (rotateLeft(x2, 10) - x1) ^ s and the low word is x2.
      long v = ((long) (Integer.rotateLeft(x2, 10) - x1 ^ s) << 32) ^ (x2 & 0xffffffffL);
      out.add(v);
    }
    return out;
  }

  /**
   * Runs Euclid's algorithm on abs(a) and abs(b), each raised by one plus a mixed byte, then xors
   * the divisor with another mix. Both operands are at least 1, so the loop ends.
   */
  public long gcd(int a, int b) {
    int[] parts = new int[3];
    int mix = a ^ b ^ seed;
    int rev = Integer.reverseBytes(mix);
    int acc = rev ^ 0x39b4d02a;
    parts[0] = Integer.reverse(mix) ^ mix;
    parts[1] = 817551220;
    parts[2] = acc + 968151082;
    for (int i = 0; i < 3; i++) {
      mix += parts[i] ^ mix;
    }
    switch (mix * 968151082 & 3) {
      case 0 -> Integer.rotateRight(968151082, a & 31);
      case 1 -> acc ^= (0x39b4d02a | mix) ^ 8;
      default -> mix ^= rev;
    }
    int acc2 = acc + (acc + a) * 805;
    int acc3 = seed + acc2;
    int rot = Integer.rotateLeft(acc2, a & 31);
    int acc4 = acc3 ^ (acc3 >> (rot & 31)) - (acc3 ^ a);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, since 2147483648 fits in
    // a long.
    long A = Math.abs((long) a) + (mix & 0xff) + 1L;
    long B = Math.abs((long) b) + (acc4 & 0xff) + 1L;
    long r;
    // For example, A = 12 and B = 18 step to (18, 12), then (12, 6), then (6, 0), leaving A at 6.
    while (B != 0) {
      r = A % B;
      A = B;
      B = r;
    }
    // The right-hand int is sign-extended when xored with the long, so a negative value sets all
    // 32 upper bits.
    return A ^ (mix ^ Integer.rotateLeft(acc4, 8) - rot);
  }

  /**
   * Maps up to 64 characters, taken last to first, to the same number of characters. Every output
   * code lies from 32 to 95.
   */
  public String scrambleString(String s) {
    int acc = seed;
    int shift = 968150268;
    int mix = Integer.reverse(acc) ^ 0x39b4ccfc;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      acc ^= (shift | ch) ^ shift & 0x318 ^ (seed ^ acc);
      mix = (mix + ch) * 881;
      int t = shift - acc * shift;
      int rr = 1;
      while (rr-- > 0) {
        // >> binds before >, so the test compares mix, shifted by its own low five bits, against
        // 4.
        if (mix >> (mix & 31) > 4) {
          acc = t << (acc & 31) ^ acc - ch;
        } else {
          int u = (seed + mix) * 251;
          t = t ^ Integer.reverse(mix) ^ u;
        }
      }
      int chBits = ch & 31;
      shift = t - Integer.rotateRight(acc, chBits);
      int rounds = 2;
      do {
        if ((mix + acc) * 921 != 24) {
          mix = mix * acc ^ Integer.rotateLeft(acc, chBits);
        } else {
          shift ^= acc - rounds;
        }
      } while (--rounds > 0);
      // Six masked bits plus 32 give a printable ASCII code from 32 to 95.
      char out = (char) (((Integer.rotateLeft(shift, 13) - mix ^ acc) & 63) + 32);
      sb.append(out);
    }
    return sb.toString();
  }

  /**
   * Scales like mixDoubles: each value is multiplied by an integer from 1 to 128 and divided by
   * abs(shift) + 1.
   */
  public double[] scaleDoubles(double[] in) {
    int acc = seed;
    int p = 968150348;
    int shift = Integer.reverseBytes(acc) ^ 0x39b4cd4c;
    int n = in == null ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int lo = (int) Double.doubleToLongBits(in[i]);
      int t = Integer.reverse(shift) ^ p ^ acc + p;
      if ((t + t) * 567 < acc) {
        acc = (acc ^ p) - (seed ^ p);
      } else {
        p += t - acc;
      }
      shift = p - lo;
      p -= (acc | shift) ^ acc & 0x3b4 ^ Integer.rotateRight(shift, p & 31);
      out[i] = in[i] * (((Integer.rotateLeft(p, 12) - shift ^ acc) & 0x7f) + 1.0) / (Math.abs((double) shift) + 1.0);
    }
    return out;
  }

  /**
   * Returns up to 32 ints, each mixing a[i] with state carried over from the earlier elements.
   */
  public int[] mixInts(int[] a) {
    int st = seed;
    int shift = 968151112;
    int acc = Integer.reverse(st) ^ 0x39b4d048;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = a[i];
      int t = shift + ((shift ^ st) - acc * x) ^ x;
      // t - t is zero, so this branch runs when t is zero or negative.
      if (t - t >= t) {
        t = t ^ (st >> (t & 31) ^ (t + st) * 67) ^ Integer.rotateRight(st, st & 31);
      } else {
        acc = (st + st) * 917 - (acc ^ Integer.reverse(acc));
      }
      st = (seed + acc) * 563 ^ t << (x & 31);
      shift = t + (t - acc);
      out[i] = Integer.rotateLeft(shift, 6) ^ st ^ acc;
    }
    return out;
  }

  /**
   * Builds a string of min(length, 64) characters, one per position, each with a code from 32 to
   * 95.
   */
  public String scrambleChars(String s) {
    int acc = seed;
    int shift = Integer.reverseBytes(acc) ^ 0x39b4cd4b;
    if (s == null) s = "";
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      s.charAt(i);
      int v = acc + (shift + acc) * 741;
      int b = shift - (shift ^ 0x39b4cd4b);
      int c = b ^ (b + b ^ b + v);
      int d = v ^ ((seed + 968150347) * 119 ^ (Integer.bitCount(c) ^ c));
      shift = c ^ ((seed | c) ^ c & 0x2a5 ^ Integer.rotateRight(968150347, 11));
      acc = 968150347 - seed ^ d * d + (d ^ 0x39b4cd4b);
      char out = (char) (((Integer.rotateLeft(968150347, 23) + shift ^ acc) & 63) + 32);
      sb.append(out);
    }
    return sb.toString();
  }

  /**
   * Mixes one int with seed through one conditional step and four rounds.
   */
  public int mixInt(int x) {
    int acc = x ^ seed;
    int shift = Integer.reverse(acc) ^ 0x39b4ccad;
    int sh = acc & 31;
    int r = 968150189 + Integer.rotateRight(968150189, sh);
    int st = seed;
    // r - r is zero, so u is acc + st.
    int u = acc + st + (r - r);
    int w = shift + st;
    int rr = 1;
    while (rr-- > 0) {
      if ((seed + w) * 323 != 15) {
        w += Integer.rotateRight(u, sh);
      } else {
        w = u ^ rr;
      }
    }
    int rounds = 4;
    do {
      int t = (seed | u) ^ u & 0x318;
      u = t + (t ^ w);
    } while (--rounds > 0);
    // The result is acc ^ (rotateLeft(u, 14) - w).
    return acc ^ Integer.rotateLeft(u, 14) - w;
  }

  /**
   * Splits up to the first 64 characters, in order, into consecutive chunks. Joining the chunks
   * gives back the capped prefix, and no chunk is empty.
   */
  public List<String> chunkString(String s) {
    int acc = seed;
    int p = 968150868;
    int shift = Integer.bitCount(acc) ^ 0x39b4cf54;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int[] parts = new int[4];
      char ch = s.charAt(i);
      parts[0] = seed * acc;
      parts[1] = (acc | ch) ^ acc & 0x17c;
      int accBits = acc & 31;
      parts[2] = shift >> accBits;
      parts[3] = p - ch;
      // Each pass overwrites shift, so shift ends as p shifted by parts[3]'s low five bits.
      for (int j = 0; j < 4; j++) {
        shift = p >> (parts[j] & 31);
      }
      p = (shift << accBits) - (shift + acc);
      int state0 = acc - ((shift + ch) * 813 ^ ((p | seed) ^ p & 0x38d));
      int s1 = state0 >> (seed & 31);
      shift = s1 ^ state0 + s1;
      if (state0 - shift < state0) {
        p ^= state0 ^ ch;
        state0 += Integer.highestOneBit(shift) ^ p;
      } else {
        shift += shift * shift + Integer.rotateLeft(state0, shift & 31);
      }
      acc = state0 + ((state0 >>> (ch & 31)) + (shift << (shift & 31)));
      sb.append(ch);
      // Mask 5 keeps bits 0 and 2, and the chunk closes only when both are zero.
      int header = (Integer.rotateLeft(p, 19) - shift ^ acc) & 5;
      if (header == 0) {
        out.add(sb.toString());
        sb.setLength(0);
      }
    }
    // Adds the final partial chunk so that trailing characters are kept.
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Splits the prefix the same way as chunkString, but closes a token after any character whose
   * mix has bit 1 clear.
   */
  public List<String> splitTokens(String s) {
    int st = seed;
    int p = 968150721;
    int shift = Integer.reverse(st) ^ 0x39b4cec1;
    if (s == null) s = "";
    int len = Math.min(s.length(), 64);
    StringBuilder buf = new StringBuilder();
    List<String> out = new ArrayList<>();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      int t = st + (st + shift);
      int u;
      // Under wraparound this is not the same as shift >= 0. For example, p = Integer.MIN_VALUE
      // with shift = 1 overflows to the maximum int and fails the test.
      if (p - shift <= p) {
        t -= seed * t + (shift ^ t);
        u = shift - ((Integer.reverse(ch) ^ p) - (Integer.lowestOneBit(t) ^ p));
      } else {
        u = seed + t;
      }
      int v = (u >> (p & 31)) + p * ch;
      int w = p ^ t * t;
      p = w - (Integer.rotateRight(v, ch & 31) - w * ch);
      shift = v + ((t + p) * 703 + ((v | t) ^ v & 0x65));
      int y = t ^ Integer.rotateLeft(shift, seed & 31);
      st = y - (y >> (y & 31));
      buf.append(ch);
      if (((Integer.rotateLeft(p, 1) ^ st ^ shift) & 2) == 0) {
        out.add(buf.toString());
        buf.setLength(0);
      }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out;
  }

  /**
   * Groups up to 32 elements, read last to first, into buckets 0 to 11 kept in first-seen order.
   * Each bucket stores x ^ shift rather than x.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] a) {
    int acc = seed;
    int p = 968150304;
    int shift = Integer.bitCount(acc) ^ 0x39b4cd20;
    int n = a == null ? 0 : Math.min(a.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int x = a[(n - 1) - i];
      if ((p + acc) * 235 < 24) {
        shift ^= shift - x ^ (p + shift) * 59;
        Integer.rotateRight(shift, p & 31);
      } else {
        Integer.bitCount(x);
      }
      int t = shift * seed;
      int u = acc & 0x38c ^ (acc | t);
      int v = t + (t >> (shift & 31));
      int pick = (v ^ v) & 3;
      if (pick == 0) {
        u = v << (v & 31);
      } else if (pick != 1 && pick != 2) {
        shift ^= v ^ x;
      }
      p = (u | x) ^ u & 0x33c;
      acc = u - (u >> (seed & 31));
      // Clearing the sign bit keeps the remainder from 0 to 11.
      int bucketIdx = ((Integer.rotateLeft(p, 31) + shift ^ acc) & Integer.MAX_VALUE) % 12;
      List<Integer> bucket = map.get(bucketIdx);
      if (bucket == null) {
        bucket = new ArrayList<>();
        map.put(bucketIdx, bucket);
      }
      bucket.add(x ^ shift);
    }
    return map;
  }

  /**
   * Passes x through HashMixer7.mixScalar on a fresh instance, then mixes the result with seed.
   */
  public int mixViaHelper(int x) {
    int h = new app.hash27.HashMixer7().mixScalar(x);
    int acc = seed ^ h;
    int shift = Integer.reverse(acc) ^ 0x39b4ccd6;
    int mask = 0x39b4ccd6 ^ Integer.rotateLeft(968150230, shift & 31);
    int t = acc - Integer.rotateLeft(mask, h & 31);
    int st = seed;
    // - binds before ^, so v is (shift - the chosen sum) ^ ((t >> (t & 31)) - 2 * mask).
    int v = shift - (((t | st) ^ t & 0x17a) != mask ? (shift ^ mask) + (mask ^ t) : t + mask)
        ^ (t >> (t & 31)) - (mask + mask);
    int algoRound = Integer.rotateRight(t, st & 31) & 3;
    if (algoRound != 0) {
      v ^= algoRound != 1 ? (seed | mask) ^ mask & 0x3d9 : mask - mask;
    } else {
      mask = ((seed | t) ^ t & 0x12d) - (t >>> (v & 31));
    }
    return Integer.rotateLeft(mask, 19) + v ^ t;
  }

  /**
   * Each of up to 64 characters adds 1 to 4 to one of five bins, so the bins sum to between n and
   * 4n. For example, two characters give a total from 2 to 8.
   */
  public int[] countBuckets(String s) {
    int acc = seed;
    int shift = 968151031;
    int mix = Integer.reverseBytes(acc) ^ 0x39b4cff7;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] counts = new int[5];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      switch (shift * seed & 3) {
        case 0 -> shift = Integer.rotateLeft(acc, shift & 31);
        case 1 -> mix = Integer.reverse(mix) ^ acc ^ ((shift | ch) ^ shift & 0x24b);
        default -> shift <<= seed & 31;
      }
      shift -= seed ^ mix;
      int t = mix ^ ((acc | shift) ^ acc & 0x26f);
      int rounds = 2;
      do {
        if (t - shift > acc) {
          acc -= (t << (shift & 31)) + (t + acc);
        } else {
          t = (seed + shift) * 653;
        }
      } while (--rounds > 0);
      acc -= ch + acc + (t << (t & 31));
      mix = Integer.lowestOneBit(seed) ^ shift;
      // The sign bit is cleared before % 5, so the index runs from 0 to 4.
      counts[((Integer.rotateLeft(shift, 25) ^ acc ^ mix) & Integer.MAX_VALUE) % 5] += (mix & 3) + 1;
    }
    return counts;
  }

  /**
   * Returns up to 32 ints. a[i] enters through its highest one bit and through the xor in the
   * loop.
   */
  public int[] chainInts(int[] a) {
    int acc = seed;
    int shift = 968150150;
    int mix = Integer.reverseBytes(acc) ^ 0x39b4cc86;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = a[i];
      acc -= (shift ^ ((seed | acc) ^ acc & 0x35e ^ acc - shift) ^ Integer.reverse(mix))
          + (Integer.highestOneBit(x) ^ mix);
      shift = Integer.rotateLeft(acc, seed & 31) - ((seed + mix) * 271 ^ (Integer.highestOneBit(mix) ^ mix));
      for (int j = 0; j < 3; j++) {
        if ((mix ^ seed) > mix) acc -= acc ^ x;
        else mix += shift - seed - (acc - mix);
      }
      out[i] = Integer.rotateLeft(shift, 4) ^ acc ^ mix;
    }
    return out;
  }

  /**
   * Returns the last index whose computed value equals target, or -1. The scan does not stop at
   * the first match, and target also starts the state.
   */
  public int indexOfMatch(int[] a, int target) {
    int acc = seed ^ target;
    int p = 968150714;
    int shift = Integer.reverse(acc) ^ 0x39b4ceba;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int res = -1;
    for (int i = 0; i < n; i++) {
      int x = a[i];
      int t = shift + ((acc + acc) * 893 - (Integer.bitCount(seed) ^ acc));
      int u = p ^ acc * t;
      acc += (u + acc) * 203;
      shift = t + (u + u);
      // This groups as ((u + ...) | shift) ^ (shift & 0x2a0).
      p = (u + (Integer.rotateRight(u, x & 31) - Integer.rotateLeft(acc, u & 31)) | shift) ^ shift & 0x2a0;
      int hv = Integer.rotateLeft(p, 27) + shift ^ acc;
      if (hv == target) { res = i; }
    }
    return res;
  }

  /**
   * Groups up to 32 elements into buckets 0 to 8 in a TreeMap, so the keys iterate in ascending
   * order. Each element is stored xored with that step's acc.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] a) {
    int p = 968150397;
    int acc = Integer.bitCount(seed) ^ 0x39b4cd7d;
    int n = a == null ? 0 : Math.min(a.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int x = a[i];
      int shift = acc ^ acc + acc;
      p -= Integer.reverseBytes(seed) ^ p ^ p - shift;
      for (int j = 0; j < 2; j++) {
        Integer.reverse(x);
        Integer.rotateRight(shift, j & 31);
      }
      int t = (p + shift) * 91;
      acc = shift >> (shift & 31) ^ Integer.rotateRight(t, t & 31);
      int bucket = ((t ^ Integer.rotateLeft(p, 16) - acc) & Integer.MAX_VALUE) % 9;
      List<Integer> list = map.get(bucket);
      if (list == null) { list = new ArrayList<>(); map.put(bucket, list); }
      list.add(x ^ acc);
    }
    return map;
  }

  public int[] blendInts(int[] a) {
    int st = seed;
    int shift = 968150192;
    int acc = Integer.reverse(st) ^ 0x39b4ccb0;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = a[i];
      int t = (acc & 0x62 ^ (acc | x)) - (st >> (seed & 31));
      acc = t ^ (shift + x) * 455 - (shift + t) * 179;
      shift = Integer.rotateLeft(st, shift & 31) + Integer.rotateLeft(acc, acc & 31) ^ ((seed | acc) ^ acc & 0x5b);
      for (int j = 0; j < 4; j++) {
        // shift * shift wraps and can turn negative, so a large shift can also pass this test.
        if (shift * shift < 12) shift ^= (shift | x) ^ shift & 0x259;
        else acc += (st | st) ^ st & 0x126;
      }
      out[i] = Integer.rotateLeft(shift, 5) ^ st ^ acc;
    }
    return out;
  }

  /**
   * Folds up to 32 longs, read last to first. The result's low word is shift.
   */
  public long foldLongs(long[] a) {
    int acc = seed;
    int shift = 968150425;
    int mix = Integer.reverse(acc) ^ 0x39b4cd99;
    int n = a == null ? 0 : Math.min(a.length, 32);
    for (int i = 0; i < n; i++) {
      long x = a[(n - 1) - i];
      // >>> binds before ^, so the halves are xored. For example, 0x0000000100000002 folds to 3.
      int folded = (int) (x ^ x >>> 32);
      int r = 1;
      while (r-- > 0) {
        acc ^= (shift + shift) * 163;
        shift += Integer.rotateLeft(shift, mix & 31) - (mix ^ shift);
      }
      int t = mix - (shift + folded);
      mix = t + (Integer.highestOneBit(folded) ^ shift ^ t >> (seed & 31));
      shift = acc + shift - shift * acc;
    }
    return ((long) (Integer.rotateLeft(shift, 26) - mix ^ acc) << 32) ^ (shift & 0xffffffffL);
  }

  /**
   * Each of up to 64 positions adds 1 to 4 to one of nine bins.
   */
  public int[] countHistogram(String s) {
    int acc = seed;
    int shift = 968150212;
    int mix = Integer.bitCount(acc) ^ 0x39b4ccc4;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] hist = new int[9];
    for (int i = 0; i < n; i++) {
      s.charAt((n - 1) - i);
      Integer.bitCount(mix);
      Integer.rotateRight(shift, acc - (mix + acc) & 31);
      acc = shift ^ shift;
      mix -= Integer.lowestOneBit(seed) ^ shift;
      for (int j = 0; j < 2; j++) {
        shift = shift - (Integer.reverse(mix) ^ mix) - (seed ^ mix);
      }
      // The sign bit is cleared, so thought % 9 runs from 0 to 8.
      int thought = (Integer.rotateLeft(shift, 7) - mix ^ acc) & Integer.MAX_VALUE;
      hist[thought % 9] += 1 + (mix & 3);
    }
    return hist;
  }

  /**
   * Returns the last matching index among the first 32 elements, or -1 if none matches.
   */
  public int findIndex(int[] a, int target) {
    int mind = seed ^ target;
    int p = 968150650;
    int state = Integer.reverse(mind) ^ 0x39b4ce7a;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = a[i];
      mind ^= (mind + mind) * 11 + (Integer.reverse(p) ^ state);
      state += p & 0x158 ^ (p | state);
      int zero = state ^ state;
      int tt = 4;
      int u = zero;
      do {
        // zero is state ^ state, so u starts at 0 and runs four rounds.
        u = u + Integer.rotateLeft(u, state & 31) ^ ((seed | state) ^ state & 0x334) + zero;
      } while (--tt > 0);
      p = (state * state ^ (u + state) * 559) - (state + mind) * 597;
      int hv = Integer.rotateLeft(p, 28) + state ^ mind;
      if (hv == target) idx = i;
    }
    return idx;
  }
}
