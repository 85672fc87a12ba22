/*
 * Mixes ints, longs, doubles, bytes, strings, int grids and string maps with a seeded integer
 * scramble, then uses the mixed values to sort, search, split, bucket, count and relabel. Every
 * method follows one pattern. It loads a few int registers from the seed field, and sometimes from
 * a caller value. It then walks a capped prefix of the input, folding each element into those
 * registers, and reads its result off them. The seed field is the only state shared across calls
 * and everything else is local, so calls need no particular order, but writing seed changes every
 * later result. Null inputs act as empty, inputs are only read, and every array, list or map
 * returned is newly built.
 */
package app.hash8;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.hash133.HashMixer7;

/**
 * Seeded mixing routines that hash, scramble, split and reorder ints, strings, arrays and maps.
 * Inputs are capped (32 array elements, 64 characters, 16x16 grids).
 */
public final class MixHasher2 {
  /**
   * Public and writable. Every method reads it when it starts and many read it again inside their
   * loops, so changing it alters all later results. No method here assigns it. With this initial
   * value, seed & 31, which many methods use as a rotate or shift distance, is 22 (857974 = 26811
   * * 32 + 22).
   */
  public int seed = 857974;
  public final long salt;

  public MixHasher2() {
    salt = 695072910L;
  }

  /**
   * Returns the mixed values of the first 32 elements in sorted order, not the elements
   * themselves; null or empty input gives a zero-length array. Registers y and z carry over from
   * one element to the next, so each mixed value depends on everything before it, and the same
   * number at a different position can mix differently.
   */
  public int[] sortIntsMixed(int[] a, boolean descending) {
    int x = seed;
    int bitCount = Integer.bitCount(x);
    int y = 695073114;
    int z = bitCount ^ 0x296df95a;
    // Caps the work: a 50-element array contributes only a[0] to a[31], and null gives n = 0, so
    // both loops are skipped.
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] r = new int[n];
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int t = z ^ (Integer.reverseBytes(z) ^ z) - (Integer.highestOneBit(x) ^ x);
      if ((seed ^ y) > 31) {
        y = y - (x >>> (x & 31) ^ (t + y) * 39) >> (t & 31);
      } else {
        t = (Integer.reverse(t) ^ y) - (t ^ Integer.reverseBytes(v));
      }
      z = t * y;
      y = y - ((z ^ z) + (Integer.reverseBytes(seed) ^ z)) ^ (Integer.reverseBytes(v) ^ z);
      r[i] = Integer.rotateLeft(y, 17) ^ x ^ z;
    }
    // insertion sort
    for (int i = 1; i < n; i++) {
      // Insertion sort in place on r: the key moves left past every entry that must follow it. The
      // comparisons are strict, so equal values never pass each other. Example, ascending with r =
      // [5, 2, 9]: key 2 shifts 5 right, giving [2, 5, 9], and key 9 stops at once. With at most
      // 32 entries, the quadratic cost stays small.
      int key = r[i];
      int j = i - 1;
      while (j >= 0 && (descending ? r[j] < key : r[j] > key)) {
        r[j + 1] = r[j]; j--;
      }
      r[j + 1] = key;
    }
    return r;
  }

  /**
   * Same contract as sortIntsMixed: up to 32 mixed values, sorted by the descending flag, with the
   * caller's array untouched. Here x is rebuilt from u after each element, so the mix of element i
   * sets the starting point for element i + 1 through x and y.
   */
  public int[] mixAndSortInts(int[] a, boolean descending) {
    int x = seed;
    int y = Integer.reverseBytes(x) ^ 0x296df9f1;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] r = new int[n];
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int t = x + (Integer.rotateLeft(695073265, x & 31) + (Integer.highestOneBit(x) ^ x));
      int u = t ^ ((t | t) ^ t & 0x103);
      for (int k = 0; k < 3; k++) {
        if (((u | y) ^ u & 0x33F) >= u) { y = (u + u) * 67; }
        else { u = Integer.rotateRight(695073265, u & 31) - (seed ^ y); }
      }
      // The element value v first enters the state here, through y. Everything earlier in the
      // iteration depends only on carried registers and seed.
      y = y + (Integer.rotateRight(695073265, seed & 31) - (u + u)) ^ v;
      x = u ^ seed + 695073265;
      r[i] = Integer.rotateLeft(695073265, 5) + y ^ x;
    }
    for (int i = 1; i < n; i++) {
      int key = r[i];
      int j = i - 1;
      while (j >= 0 && (descending ? r[j] < key : r[j] > key)) { r[j + 1] = r[j]; j--; }
      r[j + 1] = key;
    }
    return r;
  }

  /**
   * Straight-line mix with no loops or carried state, so the same v and seed always give the same
   * int. v enters only once, through t = v ^ seed, and every later value is built from t and u.
   * Rotation distances come from seed & 31 and u & 31, so they always lie in 0..31.
   */
  public int mixInt(int v) {
    int t = v ^ seed;
    int u = Integer.bitCount(t) ^ 0x296dfb75;
    int w = t - ((Integer.lowestOneBit(t) ^ u) + Integer.rotateLeft(u, seed & 31));
    int m = w ^ ((w | 0x296dfb75) ^ w & 0x1AF);
    int p = u - (Integer.rotateLeft(695073653, u & 31) + (m + u) * 521);
    int q = 695073653 + (p + seed) + ((m & 0x222 ^ (m | seed)) - (p + seed));
    int s = Integer.rotateRight(q, seed & 31) + (p >> (p & 31));
    return s ^ Integer.rotateLeft(q - (s + p), 29) ^ p;
  }

  /**
   * Produces one output char per input char, up to 64, reading the input from its last char
   * backward, so the first output char comes from the last input char. Each char is (h & 63) + 32,
   * which lies in 32..95 (space through underscore). For example, h & 63 = 33 gives 65, 'A'. Null
   * input yields an empty string.
   */
  public String scrambleText(String s) {
    int x = seed;
    int bitCount = Integer.bitCount(x);
    int y = 695073688;
    int z = bitCount ^ 0x296dfb98;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      for (int k = 0; k < 4; k++) {
        int t = x ^ (Integer.highestOneBit(seed) ^ y) + (x + x);
        x = t + (t + y);
      }
      // The char enters the state only here, through z. The next step's x picks it up through
      // Integer.bitCount(z).
      z -= ch * z;
      y ^= x ^ y;
      x ^= Integer.bitCount(z) ^ x;
      // printable output: 64 characters starting at ' '
      sb.append((char) (((Integer.rotateLeft(y, 1) ^ x ^ z) & 63) + 32));
    }
    return sb.toString();
  }

  /**
   * Hashes at most 16 rows by 16 columns into one long. Null rows are skipped and leave the state
   * unchanged, and rows may differ in length. Each row is read from its last counted column back
   * to its first. A null grid gives rows = 0, so the result then depends only on seed.
   */
  public long hashGrid(int[][] g) {
    int x = seed;
    int y = Integer.reverse(x) ^ 0x296df968;
    int rows = g == null ? 0 : Math.min(g.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = g[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int v = g[i][cols - 1 - j];
          int z = x - Integer.rotateLeft(x, x & 31);
          for (int k = 0; k < 3; k++) {
            y = 695073128 - seed - (y >>> (seed & 31));
            z += ((0x296df968 | seed) ^ 0x68) + ((seed | 0x296df968) ^ 0x28);
          }
          int[] steps = {-1517585856, 695073128 << (z & 31)};
          for (int k = 0; k < 2; k++) {
            y -= steps[k] + y;
          }
          // The cell value v enters the state here, after y has been stirred. The new x is what
          // the next cell starts from.
          x = (z - (y + 695073128 + (y << (y & 31))) + v) * 743 + (y >>> (seed & 31));
        }
      }
    }
    // Precedence makes this ((long) high << 32) ^ (695073128 & 0xFFFFFFFFL), because both << and &
    // bind tighter than ^. The high 32 bits therefore come from y and x, and the low 32 bits from
    // the masked constant.
    return (long) (Integer.rotateLeft(695073128, 5) + y ^ x) << 32 ^ 695073128 & 0xFFFFFFFFL;
  }

  /**
   * Apart from two rounds of x ^= x + w, this is straight-line. v enters only through x = v ^
   * seed, and nothing carries over between calls.
   */
  public int foldInt(int v) {
    int x = v ^ seed;
    int y = Integer.bitCount(x) ^ 0x296dfc3e;
    int z = 0x296dfc3e ^ Integer.rotateRight(695073854, x & 31);
    int w = z ^ (seed + z) * 321;
    for (int i = 0; i < 2; i++) {
      x ^= x + w;
    }
    return x ^ Integer.rotateLeft(w - (y + w) + (x + x) * 301, 1) ^ (y ^ x);
  }

  /**
   * Hashes up to 32 longs into one long. Each element is first folded to an int h, and a four-way
   * switch on the current state picks how the registers are updated, so different elements can
   * take different update paths.
   */
  public long hashLongs(long[] arr) {
    int x = seed;
    int bitCount = Integer.bitCount(x);
    int y = 695073767;
    int z = bitCount ^ 0x296dfbe7;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      // Folds 64 bits into 32: the int cast keeps the low half XOR the high half. For v =
      // 0x0000000100000002 that gives 2 ^ 1 = 3.
      long v = arr[i]; int h = (int) (v ^ v >>> 32);
      z = (x | y) ^ x & 0x3b;
      if (seed * x > h) { x += x >> (h & 31); y += (x ^ y) + z * x; } else { z ^= Integer.reverse(z) ^ y; }
      // & 3 takes the low two bits, so the selector is 0..3 even when the product is negative. For
      // -5 (0xFFFFFFFB) it is 3, which lands in default.
      switch ((y + z) * 669 & 3) {
        case 0: z ^= z * seed + (seed + z); break;
        case 1: y += y * z; break;
        case 2: x ^= y ^ h ^ Integer.rotateLeft(z, y & 31); break;
        default: x = (seed ^ z) - (x + h) * 363; break;
      }
      y = (y ^ z) + x * x;
      int w = (h + z) * 269;
      x = (x + ((z ^ x) - (y + h) * 49)) * seed + w;
    }
    // y & 0xFFFFFFFFL zero-extends y before the XOR: for y = -1 it gives 0x00000000FFFFFFFF, so
    // only the low half is set. Without the mask, the widened -1 would also flip every bit of the
    // high half.
    return (long) (Integer.rotateLeft(y, 21) ^ x ^ z) << 32 ^ y & 0xFFFFFFFFL;
  }

  /**
   * a and b enter x through a symmetric XOR, but a is used again on its own (Integer.reverse(a)
   * and z - a), so swapping the arguments can change the result. The four parts are folded into t
   * once each, in order.
   */
  public int mixPair(int a, int b) {
    int[] parts = new int[4];
    int x = b ^ a ^ seed;
    int y = Integer.reverseBytes(x) ^ 0x296dfa8d;
    int z = (x ^ y) - (x ^ x);
    int w = (z + 695073421) * 931 ^ y ^ (Integer.reverse(a) ^ z);
    int t = z + (z - a);
    parts[0] = t - 695073421;
    parts[1] = seed + w;
    parts[2] = t ^ 0x296dfa8d;
    parts[3] = 695073421 - w;
    for (int k = 0; k < 4; k++) {
      t += (parts[k] | 0x296dfa8d) ^ 0xd;
    }
    return Integer.rotateLeft(695073421, 31) + w ^ t;
  }

  /**
   * Cuts the first 64 chars into consecutive pieces. Each char is appended to the current piece,
   * and the piece closes when the mixed state is even. Joining the list gives back the 64-char
   * prefix exactly, no piece is empty, and null or "" gives an empty list.
   */
  public List<String> splitChunks(String s) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 695073069;
    int z = reverseBytes ^ 0x296df92d;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> r = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = z - x * z;
      for (int k = 0; k < 2; k++) {
        y ^= seed * x <= t ? (x | t) ^ x & 0x9d : ((y | y) ^ y & 0x2e3) - (Integer.bitCount(y) ^ x);
      }
      x -= Integer.reverse(t) ^ y ^ y >>> (t & 31);
      int u = y - seed - (t - c);
      z = u * x + ((x | x) ^ x & 0x21a) + u;
      sb.append(c);
      // The low bit of the mixed value decides the cut: when it is 0, the piece ends after this
      // char. For "abc", cuts after a and after c give ["a", "bc"].
      if (((Integer.rotateLeft(y, 4) + z ^ x) & 1) == 0) {
        r.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Keeps the tail that followed the last cut; without this step, the chars after the final cut
    // would be lost.
    if (sb.length() > 0) r.add(sb.toString());
    return r;
  }

  /**
   * Hashes the first 64 chars with the caller key seedX folded into seed, so the same text under
   * different seedX values starts from a different x. Chars are read in order, and each one
   * reaches x through both z ^ c and the y/c term.
   */
  public int hashText(String s, int seedX) {
    int x = seedX ^ seed;
    int bitCount = Integer.bitCount(x);
    int y = 695073566;
    int z = bitCount ^ 0x296dfb1e;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      for (int k = 0; k < 4; k++) {
        int t = x + Integer.rotateLeft(z, seed & 31);
        x = t ^ Integer.rotateRight(t, seed & 31) - z * y;
      }
      int low = Integer.lowestOneBit(seed) ^ z;
      y = y ^ Integer.reverse(z) ^ low;
      int u = x ^ (Integer.highestOneBit(x) ^ x);
      x = u - u + (z ^ c) - (((y | c) ^ y & 0x237) + (y - c));
    }
    return Integer.rotateLeft(y, 20) - z ^ x;
  }

  /**
   * Same walk as hashGrid: up to 16 by 16, null rows skipped, each row read right to left. A
   * branch on x - y < x decides whether v goes into y and x or only x is shifted, and v always
   * reaches z.
   */
  public long hashGridWide(int[][] g) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 695073036;
    int z = reverseBytes ^ 0x296df90c;
    int rows = g == null ? 0 : Math.min(g.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = g[i];
      if (row != null) {
        int m = Math.min(row.length, 16);
        for (int j = 0; j < m; j++) {
          int v = g[i][m - 1 - j];
          int t = y + x;
          int u = Integer.rotateLeft(x, t & 31) + (z ^ t * 721) * seed;
          y = t + (u + t) * 233;
          for (int k = 0; k < 3; k++) {
            y = u - x;
          }
          if (x - y < x) {
            y = x ^ v ^ y - v;
            x -= (seed + x) * 727 - (y - y);
          } else {
            x ^= u >> (u & 31);
          }
          z = u - (v + x - Integer.rotateLeft(x, y & 31));
        }
      }
    }
    return (long) (Integer.rotateLeft(y, 25) + z ^ x) << 32 ^ y & 0xFFFFFFFFL;
  }

  /**
   * Same contract as the insertion-sort variants (up to 32 mixed values, caller's array
   * untouched), but ordered by selection sort. A switch on a mix of seed and y chooses which
   * register the element updates; only cases 1 and 2 read v.
   */
  public int[] selectionSortInts(int[] a, boolean descending) {
    int x = seed;
    int y = 0x296df99c ^ Integer.bitCount(x);
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] r = new int[n];
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int shift = x & 31;
      int rotated = Integer.rotateLeft(x, shift);
      int t = (rotated ^ x) + (rotated ^ Integer.highestOneBit(y));
      switch ((Integer.highestOneBit(seed) ^ y) & 3) {
        case 0: t += y * t + Integer.rotateLeft(x, shift); break;
        case 1: x = (x + v) * 459; break;
        case 2: y -= Integer.rotateLeft(x, v & 31); break;
        case 3: y -= t * y; break;
        default: y ^= v * t; break;
      }
      r[i] = Integer.rotateLeft(t + x, 7) + y ^ x;
    }
    // Selection sort: for each i, scans r[i+1..n-1] for the smallest entry (the largest when
    // descending) and swaps it into slot i. If slot i already holds it, m stays i and the swap
    // changes nothing. Example, ascending on [3, 1, 2]: pass 0 gives [1, 3, 2] and pass 1 gives
    // [1, 2, 3].
    for (int i = 0; i < n; i++) {
      int m = i;
      int j = i + 1;
      for (; j < n; j++) {
        boolean better = descending ? (r[j] > r[m]) : (r[j] < r[m]);
        if (better) m = j;
      }
      int tmp = r[i];
      r[i] = r[m];
      r[m] = tmp;
    }
    return r;
  }

  /**
   * Returns the last position i whose mixed state equals v, or -1 when nothing matches or the
   * array is null or empty. The test is on state built from v and every element up to a[i], not on
   * a[i] alone. An element equal to v need not match, and changing earlier elements can change the
   * answer.
   */
  public int findMatchIndex(int[] a, int v) {
    int x = seed ^ v;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 695072917;
    int z = reverseBytes ^ 0x296df895;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int[] parts = new int[3];
      int t = a[i];
      x += (x << (seed & 31)) - (x << (x & 31));
      z -= z + x ^ x - t;
      parts[0] = Integer.rotateRight(z, x & 31);
      parts[1] = Integer.reverse(seed) ^ x;
      parts[2] = y - t;
      for (int k = 0; k < 3; k++) {
        x ^= x + y - Integer.rotateLeft(y, parts[k] & 31);
      }
      y += (y ^ t) - (x << (t & 31));
      int k = 2;
      do {
        z -= (z | t) ^ z & 0x324 ^ z - y;
        x -= z ^ k;
      } while (--k > 0);
      // There is no break, so a later match overwrites idx and the last match wins.
      if ((Integer.rotateLeft(y, 22) + z ^ x) == v) idx = i;
    }
    return idx;
  }

  /**
   * Builds a fresh HashMixer7 on every call and combines its mixValue(v) result with seed.
   * Everything after that is fixed arithmetic on that value and seed.
   */
  public int mixIntAlt(int v) {
    int x = new HashMixer7().mixValue(v) ^ seed;
    int y = Integer.reverse(x) ^ 0x296df9df;
    int rotated = Integer.rotateLeft(695073247, 31);
    int z = x ^ (Integer.lowestOneBit(y) ^ x);
    int w = (y & 0x35B ^ (y | seed)) + Integer.rotateRight(rotated, seed & 31);
    int p = z - (w ^ w);
    int q = rotated - (w >> (31 & seed));
    for (int k = 0; k < 1; k++) {
      if ((Integer.highestOneBit(q) ^ q) <= w) {
        q -= ((p | w) ^ p & 0x35F) - (Integer.reverseBytes(q) ^ q);
      } else {
        w ^= w + w;
      }
    }
    for (int k = 0; k < 3; k++) {
      if (((p | k) ^ p & 0x33C) == w) {
        p -= (q << (q & 31)) - seed * w;
      } else {
        w ^= (w | k) ^ w & 0x382;
      }
    }
    return p ^ Integer.rotateLeft(q, 8) ^ w;
  }

  /**
   * Up to 32 mixed values, sorted by the descending flag. A comparison of Integer.bitCount(v) ^ y
   * against x picks whether x is rebuilt from z and y or y is shifted right by z & 31.
   */
  public int[] sortIntsByMix(int[] a, boolean descending) {
    int x = seed;
    int bitCount = Integer.bitCount(x);
    int y = 695073373;
    int z = bitCount ^ 0x296dfa5d;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] r = new int[n];
    for (int i = 0; i < n; i++) {
      int v = a[i];
      y = y - ((z | v) ^ z & 0x2af) ^ ((z | x) ^ z & 0x1f0) - (x ^ v);
      if ((Integer.bitCount(v) ^ y) > x) {
        x = z ^ z ^ z * y;
      } else {
        y ^= y >> (z & 31);
      }
      z ^= (seed + z) * 663;
      r[i] = Integer.rotateLeft(y, 16) - z ^ x;
    }
    for (int i = 1; i < n; i++) {
      int key = r[i];
      int j = i - 1;
      while (j >= 0 && (descending ? r[j] < key : r[j] > key)) { r[j + 1] = r[j]; j--; }
      r[j + 1] = key;
    }
    return r;
  }

  /**
   * Last-match search with the same rule as findMatchIndex: returns the last i whose state, seeded
   * with v and fed a[0..i], equals v, or -1. The element t enters only in the final y update,
   * after the inner rounds.
   */
  public int findMixIndex(int[] a, int v) {
    int x = seed ^ v;
    int bitCount = Integer.bitCount(x);
    int y = 695073273;
    int z = bitCount ^ 0x296df9f9;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int index = -1;
    for (int i = 0; i < n; i++) {
      int t = a[i];
      int u = z ^ (x ^ y);
      z = u - (Integer.rotateLeft(u, u & 31) ^ x + y);
      x = (Integer.highestOneBit(x) ^ y) - ((y | y) ^ y & 0x5A);
      for (int k = 3; k >= 0; k--) {
        if ((z + y) * 387 >= z) {
          y = Integer.rotateRight(z, seed & 31) - Integer.rotateLeft(z, y & 31);
        } else {
          z -= Integer.rotateLeft(x, k & 31) + (Integer.lowestOneBit(x) ^ x);
        }
      }
      y = (y ^ y - z - (z - z)) - (t + z) * 145;
      if ((Integer.rotateLeft(y, 15) ^ x ^ z) == v) index = i;
    }
    return index;
  }

  /**
   * Last-match search again. The element reaches the state only through Integer.lowestOneBit(t),
   * so elements with the same lowest set bit feed in alike; 12 and 20 both give 4. Switch values 2
   * and 3 both go to default.
   */
  public int findFoldIndex(int[] a, int v) {
    int x = seed ^ v;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 695073015;
    int z = reverseBytes ^ 0x296df8f7;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int index = -1;
    for (int i = 0; i < n; i++) {
      int t = a[i];
      int rotated = Integer.rotateLeft(z, seed & 31);
      switch (rotated & 3) {
        case 0: x = y >> (x & 31) ^ y - seed; break;
        case 1: y ^= seed * z - (z + z); break;
        default: y -= (x + x) * 969 ^ (Integer.bitCount(seed) ^ y); break;
      }
      y += z >>> (x & 31);
      int w = x + (y << (seed & 31));
      for (int k = 0; k < 3; k++) {
        int u = y + (Integer.rotateLeft(z, w & 31) + (Integer.lowestOneBit(t) ^ z));
        y = u + (z >>> (u & 31));
      }
      z ^= (z + z) * 213;
      x = w ^ ((seed | w) ^ w & 0x100 ^ (y ^ z));
      if ((Integer.rotateLeft(y, 26) + z ^ x) == v) index = i;
    }
    return index;
  }

  /**
   * Same splitting contract as splitChunks: the first 64 chars, a cut when the mixed value is
   * even, the tail kept, and non-empty pieces that join back to the prefix. It returns an array
   * instead of a list. The char also steers the mix, through the shift c & 31 and through the XOR
   * into u.
   */
  public String[] splitGroups(String s) {
    int x = seed;
    int y = Integer.reverse(x) ^ 0x296dfbb5;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = x ^ 695073717 - y;
      x = t - (((t | t) ^ t & 0x6f) - (695073717 << (c & 31)));
      int u = y ^ (x ^ c) - Integer.rotateRight(x, 21);
      y = u + ((695073717 << (u & 31)) + (u >> (seed & 31)));
      for (int k = 0; k < 1; k++) {
        if ((Integer.bitCount(seed) ^ x) <= 29) {
          x ^= Integer.bitCount(y) ^ x ^ x >> (y & 31);
        } else {
          x -= 1390147434 + (Integer.bitCount(seed) ^ y);
        }
      }
      sb.append(c);
      if (((Integer.rotateLeft(695073717, 19) - y ^ x) & 1) == 0) {
        list.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) list.add(sb.toString());
    return list.toArray(new String[list.size()]);
  }

  /**
   * Up to 32 mixed values, sorted by the descending flag. v enters only on the else branch, as the
   * rotate distance v & 31 applied to y, so only its low five bits matter; 3 and 35 have the same
   * effect.
   */
  public int[] sortIntsDerived(int[] a, boolean descending) {
    int x = seed;
    int bitCount = Integer.bitCount(x);
    int y = 695073835;
    int z = bitCount ^ 0x296dfc2b;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] r = new int[n];
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int t = z - (y - y + ((x | z) ^ x & 0x146));
      int u = t ^ (t + t) * 755;
      if ((u ^ u) < y) {
        int w = u ^ (y >> (x & 31) ^ (Integer.lowestOneBit(seed) ^ x));
        u = w ^ ((seed | w) ^ w & 0xDF);
      } else {
        x ^= Integer.rotateLeft(y, v & 31);
      }
      y -= Integer.rotateLeft(y, x & 31);
      z = u + (seed ^ x ^ u - x) ^ x;
      r[i] = Integer.rotateLeft(y, 24) ^ x ^ z;
    }
    for (int i = 1; i < n; i++) {
      int key = r[i]; int j = i - 1;
      while (j >= 0 && (descending ? r[j] < key : r[j] > key)) { r[j + 1] = r[j]; j--; }
      r[j + 1] = key;
    }
    return r;
  }

  /**
   * Spreads up to 32 values over at most ten buckets keyed 0..9. Bucket choice reads only x, y and
   * t, none of which depend on v, so the bucket sequence is fixed by seed and position, and v
   * affects only what is stored. Masking the sign bit before % 10 keeps the key non-negative: a
   * mixed value of -7 becomes 2147483641 and lands in bucket 1.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] a) {
    int x = seed;
    int y = 0x296df9c0 ^ Integer.reverseBytes(x);
    int n = a == null ? 0 : Math.min(a.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int t = Integer.bitCount(x) ^ y;
      for (int k = 0; k < 4; k++) {
        x ^= Integer.rotateRight(x, x & 31) - (seed + t);
      }
      // one of ten buckets
      int bucket = ((Integer.rotateLeft(t ^ (Integer.reverse(x) ^ t), 9) ^ x ^ y) & 0x7FFFFFFF) % 10;
      List<Integer> list = map.get(bucket);
      // Creates each bucket's list on first use. The LinkedHashMap keeps buckets in first-seen
      // order and omits buckets that got nothing, so a null or empty array returns an empty map.
      if (list == null) { list = new ArrayList<>(); map.put(bucket, list); }
      // Stores v ^ y, where y is fixed for the whole call, so XORing a stored value with that same
      // y recovers the original element.
      list.add(v ^ y);
    }
    return map;
  }

  /**
   * Splits like splitChunks, but a piece closes only when the low two bits of the mixed value are
   * both 0, a stricter test than the single-bit checks of the other splitters. Joining the list
   * still gives back the first 64 chars, and null gives an empty list.
   */
  public List<String> splitByMarks(String s) {
    int x = seed;
    int bitCount = Integer.bitCount(x);
    int y = 695073590;
    int z = bitCount ^ 0x296dfb36;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      y = (seed ^ z) + (x & 0x365 ^ (x | y) ^ y);
      int t = z ^ z;
      for (int k = 2; k >= 0; k--) {
        int u = z - (z - t - (seed ^ y));
        z = u & 0x383 ^ (u | k) ^ (y + k) * 733;
      }
      int shift = y & 31;
      if (Integer.rotateRight(t, shift) > z) {
        x = t ^ Integer.rotateRight(y, shift) - (y - t);
        z += seed * y;
      } else {
        x = t - z * y;
      }
      sb.append(c);
      if (((Integer.rotateLeft(y, 20) + z ^ x) & 3) == 0) {
        list.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) list.add(sb.toString());
    return list;
  }

  /**
   * Despite the name, the order follows the descending flag as in the other sorts, so false yields
   * ascending. It produces up to 32 mixed values and then selection-sorts them. The branch on (x ^
   * v) <= v decides whether x changes before y is rebuilt.
   */
  public int[] sortIntsDesc(int[] a, boolean descending) {
    int x = seed;
    int bitCount = Integer.bitCount(x);
    int y = 695072945;
    int z = bitCount ^ 0x296df8b1;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] r = new int[n];
    for (int i = 0; i < n; i++) {
      int v = a[i];
      for (int k = 2; k >= 0; k--) {
        if ((Integer.highestOneBit(seed) ^ y) > 2) {
          z = y - z ^ ((x | v) ^ x & 0x38b);
        } else {
          z -= Integer.rotateRight(y, k & 31) - ((z | x) ^ z & 0xD0);
        }
      }
      int t = (y + x) * 601 ^ (x + v) * 443;
      int u = z ^ z * t + (x - t) ^ x - v;
      if ((x ^ v) <= v) {
        x ^= Integer.bitCount(seed) ^ t ^ t + x;
        y = t >> (t & 31);
      } else {
        y = t + (t - seed + (u - u));
      }
      int w = Integer.bitCount(u) ^ y;
      z = u ^ Integer.reverse(u) ^ w;
      r[i] = Integer.rotateLeft(y, 3) + z ^ x;
    }
    // Same selection sort as selectionSortInts. Ties cause no visible reordering, because equal
    // ints are indistinguishable.
    for (int i = 0; i < n; i++) {
      int m = i;
      for (int j = i + 1; j < n; j++) {
        boolean better = descending ? r[j] > r[m] : r[j] < r[m];
        if (better) m = j;
      }
      int tmp = r[i]; r[i] = r[m]; r[m] = tmp;
    }
    return r;
  }

  /**
   * Copies each entry, in the input map's iteration order, into a new LinkedHashMap under the key
   * prefix + original key + a hex tag taken from the mixed state. A null map returns an empty map,
   * a null prefix counts as "", and null keys or values become "null" via String.valueOf. The tag
   * depends on entry position and seed, not on the key text. If two built keys match, the later
   * put replaces the earlier value.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
    int x = seed;
    int bitCount = Integer.bitCount(x);
    int y = 695073146;
    int z = bitCount ^ 0x296df97a;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      String key = String.valueOf(e.getKey());
      int t = y - Integer.rotateLeft(x, z & 31);
      y = t ^ Integer.rotateRight(t, x & 31);
      x += y >>> (y & 31);
      for (int k = 0; k < 4; k++) {
        if (((z | x) ^ z & 0x2D9) < k) z -= (x + z) * 867; else y = z - y;
      }
      int d = 3;
      do {
        x += y << (x & 31) ^ y * z;
        z ^= ((y | d) ^ y & 0x208) + (z ^ x);
      } while (--d > 0);
      // Integer.toHexString prints the int as unsigned lowercase hex without padding: 255 gives
      // "ff" and -1 gives "ffffffff", so tags run from 1 to 8 digits.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(y, 12) - z ^ x), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Hashes the first 64 chars under the caller value v folded into seed. Each char enters z, then
   * u through (c + z) * 353, and y is rebuilt from u on every step, so each char affects all later
   * rounds.
   */
  public int hashStringWith(String s, int v) {
    int x = v ^ seed;
    int reverse = Integer.reverse(x);
    int y = 695073849;
    int z = reverse ^ 0x296dfc39;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = y + seed * y;
      for (int k = 0; k < 4; k++) {
        if (Integer.rotateLeft(z, x & 31) > x) {
          z += Integer.rotateLeft(x, z & 31);
        } else {
          x -= (seed | z) ^ z & 0xA0;
        }
      }
      z += (x | c) ^ x & 0x332;
      int u = t ^ (c + z) * 353;
      for (int k = 0; k < 2; k++) {
        z -= u + z ^ z >> (seed & 31);
      }
      y = u - (x - seed ^ (z + z) * 913);
    }
    return Integer.rotateLeft(y, 28) + z ^ x;
  }

  /**
   * Builds a list of min(64, max(0, v)) longs: v = -5 gives an empty list, v = 3 gives three
   * longs, and v = 100 is capped at 64. v also seeds x, so both the count and the values follow
   * from v and seed.
   */
  public List<Long> longsFromInt(int v) {
    int x = seed ^ v;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 695073806;
    int z = reverseBytes ^ 0x296dfc0e;
    List<Long> list = new ArrayList<>();
    int n = Math.min(64, Math.max(0, v));
    for (int i = 0; i < n; i++) {
      // Counts positions from the end: for n = 3 the loop sees back = 2, 1, 0, and that number
      // sets the rotation of y.
      int back = n - 1 - i;
      z += seed + x - Integer.rotateLeft(y, back & 31);
      int t = x ^ (back ^ x);
      for (int k = 0; k < 2; k++) {
        if ((Integer.lowestOneBit(y) ^ z) != z) { z ^= t * y; } else { y ^= t << (z & 31); }
      }
      x = z - t + (Integer.lowestOneBit(seed) ^ y);
      // Each long packs a mix of y, z and x into the high half and y, zero-extended, into the low
      // half.
      list.add((long) (Integer.rotateLeft(y, 4) + z ^ x) << 32 ^ y & 0xFFFFFFFFL);
    }
    return list;
  }

  /**
   * Same length rule and packing as longsFromInt. Each step folds seed's highest set bit and z
   * into t and adds t to x. Four rounds then either adjust z or multiply x by itself.
   */
  public List<Long> longsFromIntAlt(int v) {
    int x = seed ^ v;
    int reverse = Integer.reverse(x);
    int y = 695073271;
    int z = reverse ^ 0x296df9f7;
    List<Long> list = new ArrayList<>();
    int n = Math.min(64, Math.max(0, v));
    for (int i = 0; i < n; i++) {
      int t = y ^ (Integer.highestOneBit(seed) ^ y ^ (y ^ z));
      x += t;
      for (int k = 0; k < 4; k++) {
        if ((t + t) * 951 == x) {
          z += t ^ t;
        } else {
          x ^= x * x ^ (t ^ t);
        }
      }
      y = t + ((seed | z) ^ z & 0x169 ^ t + z);
      list.add((long) (Integer.rotateLeft(y, 20) ^ x ^ z) << 32 ^ y & 0xFFFFFFFFL);
    }
    return list;
  }

  /**
   * Splits the first 64 chars into pieces like splitChunks and returns them as an array. Each char
   * feeds four rounds through Integer.highestOneBit(c) and then z = t ^ c, so the cut after a char
   * depends on it and on all earlier chars.
   */
  public String[] splitBreaks(String s) {
    int x = seed;
    int reverse = Integer.reverse(x);
    int y = 695073304;
    int z = reverse ^ 0x296dfa18;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      for (int k = 0; k < 4; k++) {
        z -= (z ^ y) - (Integer.highestOneBit(c) ^ z);
        y ^= (x >>> (k & 31)) + Integer.rotateLeft(x, z & 31);
      }
      int t = z ^ (z ^ c);
      y ^= seed;
      x = ((y | y) ^ y & 0x240) - (t >> (x & 31));
      z = t ^ c;
      sb.append(c);
      if (((Integer.rotateLeft(y, 5) - z ^ x) & 1) == 0) {
        list.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) list.add(sb.toString());
    return list.toArray(new String[list.size()]);
  }

  /**
   * Works like prefixMapKeys: insertion order is kept, a null map gives an empty map, a null
   * prefix becomes "", and a null key or value becomes "null". Here the key's String.hashCode
   * steers the mix through the distance hash & 31, so different keys can get different tags.
   * String.hashCode is fixed by the platform, so the same seed and entries give the same tags on
   * every run.
   */
  public Map<String, String> prefixMapKeysByHash(Map<String, String> m, String prefix) {
    int reverse = Integer.reverse(seed);
    int y = 695073688;
    int z = reverse ^ 0x296dfb98;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      int shift = hash & 31;
      int t = ((z | z) ^ z & 0x2b0) + Integer.rotateRight(y, shift);
      switch ((t ^ t) & 3) {
        case 0: z += seed ^ z; break;
        case 1: z -= z >> shift; break;
        case 2: z ^= z * t - (t + t) * 481; break;
        default: t -= hash * z - (t >> (y & 31)); break;
      }
      int u = y - Integer.rotateRight(t, shift);
      y = u + (t ^ u);
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(y, 7) ^ t ^ z), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Grid hash with the usual limits: up to 16 rows and 16 columns, null rows skipped, each row
   * read right to left. The cell value enters twice, through x ^ v and as the rotate distance v &
   * 31 on z.
   */
  public long hashGridLong(int[][] g) {
    int x = seed;
    int reverse = Integer.reverse(x);
    int y = 695073200;
    int z = reverse ^ 0x296df9b0;
    int rows = g == null ? 0 : Math.min(g.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = g[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int v = g[i][cols - 1 - j];
          int t = Integer.rotateLeft(y, y & 31) + (x ^ v);
          for (int k = 0; k < 2; k++) {
            x += x - x ^ ((t | x) ^ t & 0x190);
            t -= k;
          }
          y = t - ((z >>> (t & 31)) - Integer.rotateRight(x, seed & 31));
          int u = Integer.reverse(y) ^ y;
          int w = x + (Integer.rotateLeft(z, v & 31) ^ u);
          x = w - (Integer.highestOneBit(seed) ^ w ^ ((z | z) ^ z & 0xEE));
        }
      }
    }
    return (long) (Integer.rotateLeft(y, 12) - z ^ x) << 32 ^ y & 0xFFFFFFFFL;
  }

  /**
   * Runs Euclid's algorithm on adjusted operands and XORs a mix into the gcd. Each operand becomes
   * |a| + (mix & 0xFF) + 1, computed in long, so Math.abs of Integer.MIN_VALUE is 2147483648
   * rather than negative. Both operands therefore lie between 1 and 2147483904, and the loop
   * always ends.
   */
  public long gcdLong(int a, int b) {
    int x = a ^ b ^ seed;
    int y = Integer.bitCount(x) ^ 0x296dfacd;
    int z = 0x296dfacd ^ y * 695073485 + ((x | seed) ^ x & 0x39d);
    int t = x - (x + z) * 17;
    int u = t + (t - y - (z + seed));
    switch ((u ^ a) & 3) {
      case 0: u += z + u; break;
      case 1: y -= (y | u) ^ y & 0x6c; break;
      case 2: z ^= u - z; break;
      case 3: y ^= (z ^ seed) - (z >> (a & 31)); break;
      default: z = y - y; break;
    }
    long left = Math.abs((long) a) + (u & 0xFF) + 1L;
    long right = Math.abs((long) b) + (z & 0xFF) + 1L;
    // Euclid's algorithm
    while (true) {
      long prev = left;
      left = right;
      // After the shift, left holds the previous remainder, and when it is 0, prev is the gcd.
      // Example with left 12 and right 8: the remainders are 4 and then 0, so 4 is returned after
      // mixing.
      if (left == 0L) {
        // The int mix is widened to long with sign extension before the XOR, so a negative mix
        // also flips all 32 upper bits of the gcd.
        return prev ^ (u ^ Integer.rotateLeft(z, 6) ^ y);
      }
      right = prev % left;
    }
  }

  /**
   * Same length rule as longsFromInt: v <= 0 gives an empty list, and at most 64 longs come back.
   * The loop index i feeds the mix directly (y + i, the rotate by i & 31, and z = y ^ i), so
   * position is part of every value.
   */
  public List<Long> longsMix(int v) {
    int x = seed ^ v;
    int reverse = Integer.reverse(x);
    int y = 695073360;
    int z = reverse ^ 0x296dfa50;
    List<Long> list = new ArrayList<>();
    int n = Math.min(64, Math.max(0, v));
    for (int i = 0; i < n; i++) {
      for (int k = 0; k < 3; k++) {
        z += (y << (x & 31)) - (seed + x) * 49;
      }
      x -= Integer.bitCount(seed) ^ z ^ (y + i) * 193;
      int t = y - seed - Integer.rotateRight(x, i & 31);
      for (int k = 0; k < 3; k++) {
        if (Integer.rotateRight(z, x & 31) != z) {
          z -= x - x;
        } else {
          z += Integer.rotateLeft(t, k & 31) - (t + x) * 549;
        }
      }
      y = t + (z - t ^ (Integer.highestOneBit(t) ^ x));
      z = y ^ i;
      list.add((long) (Integer.rotateLeft(y, 5) + z ^ x) << 32 ^ y & 0xFFFFFFFFL);
    }
    return list;
  }

  /**
   * Runs up to 64 rounds, one per char position, under the caller value v mixed with seed. A null
   * text counts as empty, and the result then comes from the starting registers alone.
   */
  public int foldText(String s, int v) {
    int x = v ^ seed;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 695073059;
    int z = reverseBytes ^ 0x296df923;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int i = 0;
    while (i < n) {
      s.charAt(i);
      int t = x + (seed + z);
      for (int k = 0; k < 4; k++) {
        y += Integer.rotateRight(z, t & 31) ^ (y ^ z);
      }
      i++;
      z = t * y + t * seed;
      x = y >> (seed & 31);
    }
    return Integer.rotateLeft(y, 8) - z ^ x;
  }

  /**
   * Same output shape as prefixMapKeys. y carries a running mix across entries and x is rebuilt
   * from it each time. The key's hashCode enters only through its lowest set bit, so keys whose
   * hash codes share that bit shape w alike.
   */
  public Map<String, String> prefixMapKeysMixed(Map<String, String> m, String prefix) {
    int x = seed;
    Integer.reverse(x);
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    if (prefix == null) prefix = "";
    int y = 695073564;
    for (Map.Entry<String, String> e : m.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      int t = x + (y + x);
      int u = seed ^ t;
      int rotated = Integer.rotateLeft(u, u & 31);
      int shift = y & 31;
      y = y + (rotated >> shift ^ rotated << shift) >>> (seed & 31);
      x = t - ((t ^ rotated) - (Integer.lowestOneBit(1) ^ t));
      int w = rotated + ((x ^ rotated) - (Integer.lowestOneBit(hash) ^ rotated));
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(y, 29) ^ x ^ w), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Grid hash with the same limits and reading order as hashGrid. For each cell, two rounds choose
   * between scaling z and folding t into it, depending on x * x >= x.
   */
  public long hashGridSimple(int[][] g) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 695073250;
    int z = reverseBytes ^ 0x296df9e2;
    int rows = g == null ? 0 : Math.min(g.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = g[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int v = g[i][cols - 1 - j];
          int t = y - (z - z - (z >>> (seed & 31)));
          for (int k = 1; k >= 0; k--) {
            if (x * x >= x) {
              z += (z + z) * 323;
            } else {
              z -= Integer.highestOneBit(t) ^ t ^ ((z | k) ^ z & 0x28d);
            }
          }
          y = z ^ z;
        }
      }
    }
    return (long) (Integer.rotateLeft(y, 9) - z ^ x) << 32 ^ y & 0xFFFFFFFFL;
  }

  /**
   * Returns up to 32 mixed values in input order, one per element and not sorted; null gives an
   * empty array. Each v enters both y and z, so later outputs depend on earlier elements.
   */
  public int[] mixArray(int[] a) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 695073255;
    int z = reverseBytes ^ 0x296df9e7;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] r = new int[n];
    for (int i = 0; i < n; i++) {
      int v = a[i];
      Integer.rotateLeft(x, x & 31);
      Integer.rotateLeft(y, y & 31);
      for (int k = 0; k < 3; k++) {
        x -= x + y;
      }
      y = y + x * v - ((Integer.reverse(v) ^ z) + seed * z);
      z += v + z ^ z >>> (z & 31);
      r[i] = Integer.rotateLeft(y, 25) + z ^ x;
    }
    return r;
  }

  /**
   * Hashes up to 64 chars from last to first under v ^ seed. A char changes the path only when x -
   * seed equals its code, which selects the longer w computation; otherwise w is built from u and
   * x alone.
   */
  public int foldTextAlt(String s, int v) {
    int x = v ^ seed;
    int bitCount = Integer.bitCount(x);
    int y = 695073184;
    int z = bitCount ^ 0x296df9a0;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = (y >> (z & 31)) + (x << (x & 31));
      x += t + t;
      int u = t - (y - t);
      int w;
      if (x - seed == c) {
        int p = y + u;
        int q = u - (p * 561 - p * 779);
        w = q + (Integer.lowestOneBit(x) ^ y ^ ((x | q) ^ x & 0x213));
      } else {
        w = u ^ (seed + x) * 761;
      }
      for (int k = 0; k < 1; k++) {
        if ((x ^ w) != k) {
          y = (seed + x) * 11 ^ (w + x) * 161;
        } else {
          x ^= x + x;
        }
      }
      y -= y;
      z = (w | x) ^ x & 0x1EC;
    }
    return Integer.rotateLeft(y, 9) ^ x ^ z;
  }

  /**
   * Hashes up to 64 chars from last to first under v ^ seed. The char enters t, and through it u,
   * then the x update. The test z + c > 24 picks how p is built before y is rebuilt from p.
   */
  public int hashTextReversed(String s, int v) {
    int x = v ^ seed;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 695073771;
    int z = reverseBytes ^ 0x296dfbeb;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = y + (x + c);
      int u = t ^ t >>> (x & 31);
      for (int k = 3; k >= 0; k--) {
        if (z << (seed & 31) <= k) {
          x ^= seed + u;
        } else {
          x += x + u + seed * z;
        }
      }
      int w = x + ((Integer.reverse(u) ^ z) - (x + x) * 613);
      x = w ^ u - w - (w + c);
      int p;
      if (z + c > 24) {
        p = (u | z) ^ z & 0xE7;
        z -= (seed | x) ^ x & 0x37A;
      } else {
        p = u + ((c + x) * 581 ^ Integer.rotateRight(u, seed & 31));
      }
      y = p + (((z | p) ^ z & 0x73) + (x >>> (p & 31)));
    }
    return Integer.rotateLeft(y, 25) ^ x ^ z;
  }

  /**
   * Counts into 14 slots. For each of up to 64 chars, the slot chosen by the mixed state gains (z
   * & 3) + 1, which is 1 to 4. The totals therefore sum to between n and 4n; "hello" gives a sum
   * from 5 to 20, and null or "" gives 14 zeros.
   */
  public int[] intCounts(String s) {
    int x = seed;
    int bitCount = Integer.bitCount(x);
    int y = 695073525;
    int z = bitCount ^ 0x296dfaf5;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] counts = new int[14];
    for (int i = 0; i < n; i++) {
      y ^= y >>> (s.charAt(i) & 31);
      int t = x - ((seed + x) * 491 + x * z);
      for (int k = 0; k < 3; k++) {
        y ^= (t >> (t & 31)) + (z - seed);
        t = y ^ y;
      }
      x = (t ^ Integer.lowestOneBit(z)) - Integer.rotateLeft(z, seed & 31);
      counts[((Integer.rotateLeft(y, 28) + z ^ x) & 0x7FFFFFFF) % 14] += (z & 3) + 1;
    }
    return counts;
  }

  /**
   * Same scheme as gcdLong: Euclid on |a| + (h & 0xFF) + 1 and |b| + (q & 0xFF) + 1, both computed
   * in long and both at least 1. The gcd is then XORed with a mix of h, q and u.
   */
  public long gcdMix(int a, int b) {
    int x = a ^ b ^ seed;
    int y = Integer.reverse(x) ^ 0x296dfa84;
    int z = 0x296dfa84 ^ (y + 695073412) * 367;
    int t;
    if (((y | x) ^ y & 0x23F) > y) {
      y ^= y * x ^ seed + z;
      t = x + (x + a) * 315;
    } else {
      t = x ^ z - a;
    }
    int u = y & 0x213 ^ (y | a) ^ z + a;
    for (int k = 2; k >= 0; k--) {
      int w = t ^ t * z;
      t = w ^ (w ^ k) + (seed + z) * 725;
    }
    int p = t ^ seed * u;
    int q = z ^ (p + z) * 929;
    int h = p ^ p * p + Integer.rotateLeft(q, q & 31);
    long left = Math.abs((long) a) + (h & 0xFF) + 1L;
    long right = Math.abs((long) b) + (q & 0xFF) + 1L;
    // Euclid's algorithm
    while (true) {
      long prev = left;
      left = right;
      if (left == 0L) {
        // Minus binds tighter than ^, so this is h ^ (rotateLeft(q, 16) - u), and the int is
        // sign-extended before it meets the long gcd.
        return prev ^ (h ^ Integer.rotateLeft(q, 16) - u);
      }
      right = prev % left;
    }
  }

  /**
   * Mixes up to 32 bytes under v ^ seed, giving one output byte per input byte. A byte enters only
   * through Integer.bitCount(b) on its sign-extended int, so at the same position after the same
   * earlier bytes, 3 and 5 give the same output, and byte -1 counts 32 bits. The final cast keeps
   * the low 8 bits, so 0x1FF becomes -1.
   */
  public byte[] mixBytes(byte[] data, int v) {
    int x = v ^ seed;
    int bitCount = Integer.bitCount(x);
    int y = 695072948;
    int z = bitCount ^ 0x296df8b4;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] r = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int t = z + seed * z;
      x ^= Integer.rotateRight(y, y & 31) ^ x - x;
      int u = y ^ (Integer.bitCount(b) ^ x);
      for (int k = 0; k < 1; k++) {
        if ((t ^ t) < 29) {
          t += (Integer.bitCount(u) ^ x) + ((seed | x) ^ x & 0x81);
        } else {
          x ^= u * u ^ t - seed;
        }
      }
      y = u + (seed + t ^ x - seed);
      z = t ^ (Integer.bitCount(y) ^ x) + ((t | t) ^ t & 0x22);
      r[i] = (byte) (Integer.rotateLeft(y, 6) + z ^ x);
    }
    return r;
  }

  /**
   * Returns up to 32 mixed values in input order. The element enters only through
   * Integer.highestOneBit(v), so 5 and 6 (both 4) feed in alike, and every negative v gives the
   * sign bit.
   */
  public int[] mixArrayAlt(int[] a) {
    int x = seed;
    int y = 0x296df8ec ^ Integer.reverse(x);
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] r = new int[n];
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int rotated = Integer.rotateLeft(y, x & 31);
      int mixed = Integer.rotateLeft(rotated, rotated & 31);
      for (int k = 2; k >= 0; k--) {
        mixed = mixed - (rotated - seed ^ mixed * seed) ^ Integer.highestOneBit(seed)
            ^ rotated * k;
      }
      y += (Integer.highestOneBit(v) ^ mixed) + (rotated ^ mixed);
      x = mixed - y;
      r[i] = Integer.rotateLeft(rotated, 14) + y ^ x;
    }
    return r;
  }

  /**
   * Last-match search like findMatchIndex: returns the last i whose state, seeded with v ^ seed
   * and fed a[0..i], equals v, or -1 otherwise. A switch on the low two bits of a u mix chooses
   * how x or t is rebuilt before z and y are updated.
   */
  public int findIndexV(int[] a, int v) {
    int x = seed ^ v;
    int bitCount = Integer.bitCount(x);
    int y = 695073890;
    int z = bitCount ^ 0x296dfc62;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int index = -1;
    for (int i = 0; i < n; i++) {
      int t = y - (a[i] + z);
      int u = z ^ ((x | t) ^ x & 0x280) + (t ^ t);
      Integer.reverse(u);
      for (int k = 0; k < 4; k++) {
        t ^= x >>> (u & 31);
      }
      int w = u | u;
      switch ((u & 0x4C ^ w) & 3) {
        case 0: x = t + t; break;
        case 1: x -= ((x | t) ^ x & 0x31E) + ((seed | t) ^ t & 0x327); break;
        case 2: x = u & 0x48 ^ w; break;
        default: t += (t + t) * 583 - (seed ^ t); break;
      }
      z = u ^ (u << (seed & 31) ^ (t + seed) * 849);
      y = t + (Integer.bitCount(x) ^ z ^ (seed + z) * 159);
      if ((Integer.rotateLeft(y, 29) - z ^ x) == v) index = i;
    }
    return index;
  }

  /**
   * Scales up to 32 doubles. Each result is a[i] times an integer factor from 1 to 128 ((mix &
   * 0x7F) + 1), divided by |z| + 1, where z is the running state. NaN and infinities carry through
   * the arithmetic as IEEE 754 defines.
   */
  public double[] scaleDoubles(double[] a) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 695073067;
    int z = reverseBytes ^ 0x296df92b;
    int n = a == null ? 0 : Math.min(a.length, 32);
    double[] r = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the double's bit pattern feed the mix: 1.0 is 0x3FF0000000000000,
      // so its bits here are 0, the same as for 0.0.
      int bits = (int) Double.doubleToLongBits(a[i]);
      int t;
      if ((x ^ x) <= x) {
        t = x - (((bits | x) ^ x & 0x193) + (y + ((x ^ z) + (Integer.bitCount(y) ^ z))) * z);
      } else {
        t = x ^ y + seed;
      }
      z ^= (t | seed) ^ t & 0x27D;
      x = t ^ seed + t;
      y = z - z;
      // Casting z to double before Math.abs avoids the int case where Math.abs(Integer.MIN_VALUE)
      // stays negative, so the divisor is always at least 1.
      r[i] = a[i] * (((Integer.rotateLeft(y, 16) ^ x ^ z) & 0x7F) + 1.0) / (Math.abs((double) z) + 1.0);
    }
    return r;
  }

  /**
   * Hashes up to 64 chars in order under vx ^ seed. Each char is added into z, and y is rebuilt
   * from u, z and x, so the char reaches y in the same step.
   */
  public int hashTextAlt(String s, int vx) {
    int x = vx ^ seed;
    int reverse = Integer.reverse(x);
    int y = 695073502;
    int z = reverse ^ 0x296dfade;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = y ^ x;
      int u = t - t * z;
      Integer.highestOneBit(seed);
      for (int k = 0; k < 3; k++) {
        u ^= (z + x) * 907 ^ x - z;
      }
      z += c + x - Integer.rotateRight(x, u & 31);
      y = u + ((Integer.reverseBytes(z) ^ z) + (seed + x));
    }
    return Integer.rotateLeft(y, 18) ^ x ^ z;
  }

  /**
   * Like scrambleText, this gives one printable char (32..95) per input char, up to 64, but it
   * reads the input front to back. The char steers the branch through u << (u & 31) > c and enters
   * z through Integer.reverse(c).
   */
  public String scrambleTextAlt(String s) {
    int x = seed;
    int bitCount = Integer.bitCount(x);
    int y = 695073572;
    int z = bitCount ^ 0x296dfb24;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = x ^ (Integer.reverseBytes(z) ^ z) - (seed ^ z);
      int u = y ^ t >> (z & 31);
      z -= Integer.reverse(c) ^ u;
      int w;
      if (u << (u & 31) > c) {
        t = u >>> (seed & 31);
        w = (Integer.bitCount(u) ^ t) + (t ^ u);
      } else {
        w = ((t | u) ^ t & 0x21A) - z * u;
      }
      x = t + w;
      y = u ^ u;
      // printable output: 64 characters starting at ' '
      sb.append((char) (((Integer.rotateLeft(y, 12) - z ^ x) & 63) + 32));
    }
    return sb.toString();
  }

  /**
   * Last-match search: returns the last i whose state equals v, or -1 if none does. The state is
   * seeded from v ^ seed, and each a[i] reaches y only as the shift distance t & 31, so 1 and 33
   * act alike.
   */
  public int findIndexZ(int[] a, int v) {
    int x = seed ^ v;
    int y = Integer.reverseBytes(x) ^ 0x296dfaad;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int t = a[i];
      Integer.rotateLeft(y, seed & 31);
      for (int k = 0; k < 4; k++) {
        y -= x >> 13;
      }
      x += Integer.reverse(y) ^ x;
      y = y + (Integer.rotateRight(x, 13) - (y << (t & 31))) - (x ^ x);
      if ((Integer.rotateLeft(695073453, 18) + y ^ x) == v) idx = i;
    }
    return idx;
  }
}
