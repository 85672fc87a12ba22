/*
 * Scrambles ints, longs, strings, byte arrays, int matrices and string maps into repeatable
 * outputs using fixed chains of add, XOR, shift, rotate and multiply steps. Each method starts its
 * running values from the public field state, sometimes combined with its arguments and a
 * per-method constant. No method writes state, so the same arguments and the same state always
 * give the same result, and changing state changes the result. Most methods treat a null argument
 * as empty and read at most 32 array elements, 64 characters or a 16 by 16 matrix. Results come
 * back as hashes, transformed arrays, string pieces, buckets of values or sorted arrays.
 */
package app.hash59;

import app.hash140.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic scrambling helpers over ints, longs, strings, byte arrays and maps. */
public final class HashMixer4 {
  /**
   * Seed read by every method and written by none. Because it is public and not final, callers can
   * change it between calls, and that changes every later output.
   */
  public int state = 577188;
  public final long salt;

  public HashMixer4() {
    salt = 77603885L;
  }

  /**
   * Spreads the first 64 characters over 13 bins. Each character adds a weight of 1 to 4 to one
   * bin, so the bins sum to between n and 4n. The character only feeds in through the else branch
   * at the end of each step. The x, y and z values carry over from one character to the next, so a
   * character's bin depends on everything before it.
   */
  public int[] bucketStringChars(String input) {
    int x = state;
    int reverseBytes = Integer.reverseBytes(x);
    int z = 77603993;
    int y = reverseBytes ^ 0x4a02499;
    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    int[] bins = new int[13];
    // A null input becomes the empty string, which leaves all 13 bins at zero. The returned array
    // always has length 13.
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int rounds = 4;
      int shift;
      int cur;
      // The counter is decremented before the test, so the body runs exactly 4 times (rounds goes
      // 4, 3, 2, 1).
      do {
        shift = y & 0x1f;
        int rotated = Integer.rotateRight(y, shift);
        cur = state;
        x += rotated ^ (z ^ cur);
        z ^= (y | z) ^ y & 0x390 ^ ((x | x) ^ x & 0x235);
      } while (--rounds > 0);
      // x ^ x is always 0, so t is just y minus x shifted arithmetically by shift.
      int t = y - ((x >> shift) + (x ^ x));
      z -= t + cur + (x - cur);
      int u = t + (x + t) * 775;
      // Java binds & tighter than ^, so the test compares ((z | cur) ^ (z & 0x23)) with x.
      if (((z | cur) ^ z & 0x23) == x) {
        z = u >> (z & 0x1f);
        y = z + x + (z ^ cur);
      } else {
        // Because + binds tighter than ^, this is u ^ (c + z + 0), and z ^ z is 0.
        y = u ^ c + z + (z ^ z);
      }
      x += (x | z) ^ x & 0x32b;
      // Masking with 0x7fffffff clears the sign bit, so % 13 gives an index from 0 to 12. The
      // weight (y & 3) + 1 runs from 1 to 4. For example, y ending in binary 10 adds 3.
      bins[((Integer.rotateLeft(z, 21) ^ x ^ y) & 0x7fffffff) % 13] += (y & 3) + 1;
    }
    return bins;
  }

  /**
   * Hashes one int with state. It runs four conditional rounds on y, with z changing only in the
   * rare case where (z + m) * 805 equals y, and then settles z from state and y.
   */
  public int mixInt(int v) {
    int x = v ^ state;
    int y = Integer.reverse(x) ^ 0x4a0276d;
    int z = 77604717 + (Integer.rotateLeft(77604717, x & 0x1f) ^ 77604717 - x);
    int m = x ^ Integer.reverseBytes(x);
    for (int i = 0; i < 4; i++) {
      // Multiplication wraps modulo 2^32, so the equality can hold for values far from y's
      // magnitude.
      if ((z + m) * 805 != y) y ^= state * m - (y >>> (z & 0x1f));
      else z *= m;
    }
    // The new z depends only on state and the current y, so the z values built earlier reach the
    // result only through their effect on y in the loop above.
    for (int i = 0; i < 2; i++) z = (state | y) ^ y & 0x3d5;
    // Precedence makes this m ^ rotl(z, 7) ^ (y - (y ^ m)).
    return m ^ Integer.rotateLeft(z, 7) ^ y - (y ^ m);
  }

  /**
   * Returns the index of the last of the first 32 positions whose derived value equals target, or
   * -1. pos is overwritten on every hit, so later matches replace earlier ones.
   */
  public int indexOfMatch(int[] arr, int target) {
    int reverse = Integer.reverse(state ^ target);
    int z = 77604366;
    int y = reverse ^ 0x4a0260e;
    // A null or empty array gives n = 0, so the loop is skipped and -1 comes back.
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int pos = -1;
    for (int i = 0; i < n; i++) {
      int a = arr[i];
      int rounds = 4;
      do {
        Integer.bitCount(state);
        Integer.lowestOneBit(z);
      } while (--rounds > 0);
      Integer.rotateRight(z, state & 0x1f);
      int p = z * y;
      z += (state | y) ^ y & 0x13e ^ (z + p) * 63;
      // Parsed as p ^ (rotl(z, 7) + y), because + binds tighter than ^.
      if ((p ^ Integer.rotateLeft(z, 7) + y) == target) pos = i;
    }
    return pos;
  }

  /**
   * Groups the first 32 elements, visited from last to first, into buckets keyed 0 to 8. Each
   * bucket stores v ^ y rather than v. Because the map is a TreeMap, keys iterate in ascending
   * order, and only keys that received a value are present.
   */
  public Map<Integer, List<Integer>> groupByHash9(int[] arr) {
    int x = state;
    int bitCount = Integer.bitCount(x);
    int z = 77604034;
    int y = bitCount ^ 0x4a024c2;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      // With an array of 40 elements, n is 32 and this reads indices 31 down to 0. Elements from
      // index 32 on are never read.
      int v = arr[n - 1 - i];
      int p = y * z;
      for (int k = 0; k < 3; k++) p ^= (z | z) ^ z & 0x44;
      z -= (x | z) ^ x & 0x1a5;
      int q = p + ((x ^ v) - (Integer.reverse(x) ^ x));
      y = q - (q * v + Integer.rotateLeft(z, state & 0x1f));
      x = (x ^ Integer.reverseBytes(state)) + ((y | z) ^ y & 0x8d);
      for (int k = 0; k < 2; k++) {
        int w = x + (z ^ x);
        x = w ^ y << (w & 0x1f);
      }
      // The sign bit is cleared before % 9, so the key always lies in 0 to 8.
      int key = ((Integer.rotateLeft(z, 8) - y ^ x) & 0x7fffffff) % 9;
      // Within a bucket, values appear in the order processed, which is the reverse of the array
      // order.
      buckets.computeIfAbsent(key, __ -> new ArrayList<>()).add(v ^ y);
    }
    return buckets;
  }

  /**
   * Maps each of the first 32 elements through a chain that carries z and y from one element to
   * the next, then sorts the mapped values. The output length equals min(length, 32), and the
   * returned values are the mapped ones, not the inputs.
   */
  public int[] sortMixed(int[] arr, boolean desc) {
    int reverse = Integer.reverse(state);
    int z = 77604057;
    int y = reverse ^ 0x4a024d9;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int p = z * v - (Integer.reverseBytes(state) ^ z);
      z = (z ^ (y + z) * 487) - (y + p) * 559;
      y = z + v;
      int q = y + y;
      // This is a signed comparison, so an overflowed negative q takes this branch.
      if (q <= z) {
        z = state * y;
        p = (p ^ z) + q * 583;
      } else {
        y += y >> (z & 0x1f);
      }
      int r = p - (((y | p) ^ y & 0x11e) - (v + p) * 525);
      // Parsed as (rotl(z, 2) + y) ^ r.
      out[i] = Integer.rotateLeft(z, 2) + y ^ r;
    }
    // selection sort, descending when desc is set
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        // The comparison is strict, so best only moves to a strictly smaller (or larger) value.
        // When best stays at i, the swap below writes the same value back.
        boolean swap = desc ? out[j] > out[best] : out[j] < out[best];
        if (swap) best = j;
      }
      int t = out[i]; out[i] = out[best]; out[best] = t;
    }
    return out;
  }

  /**
   * Produces one byte per input byte for the first 32 bytes. x, y and z carry over between bytes,
   * so each output byte depends on all earlier input bytes.
   */
  public byte[] mixBytes(byte[] data, int seed) {
    int x = seed ^ state;
    int reverse = Integer.reverse(x);
    int z = 77604714;
    int y = reverse ^ 0x4a0276a;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      // Multiplication runs before &, so the selector is ((z + state) * 901) & 3, which is in 0 to
      // 3.
      switch ((z + state) * 901 & 3) {
        // Here b is a signed byte widened to int, so 0x80 enters as -128. The expression is x +=
        // ((x + x) * 559) ^ (x + b).
        case 0: x += (x + x) * 559 ^ x + b; break;
        case 1: Integer.reverseBytes(state); break;
        case 2: Integer.rotateRight(x, b & 0x1f); break;
        case 3: y -= z & 0x254 ^ (z | z); break;
      }
      int p = y + ((x + state) * 955 + b * y);
      z = Integer.bitCount(state) ^ x;
      y = x - p ^ (p + state) * 263 ^ (z ^ z) - ((z | x) ^ z & 0x245);
      if (z - x >= y) {
        z += x >> (z & 0x1f);
        y = x >>> (z & 0x1f);
      } else {
        x -= (state ^ z) + (x + x);
      }
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(z, 18) ^ x ^ y);
    }
    return out;
  }

  /**
   * Returns up to 32 ints built from running x, y and z that carry over from one position to the
   * next. The output length equals min(length, 32), and a null array gives an empty array.
   */
  public int[] mixIntArray(int[] arr) {
    int x = state;
    int reverse = Integer.reverse(x);
    int z = 77604586;
    int y = reverse ^ 0x4a026ea;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // Both rotation amounts are fixed before x is rotated. Each amount is masked to 0 to 31.
      int[] shifts = {(z + x) * 387, y >> (state & 0x1f)};
      for (int k = 0; k < 2; k++) x = Integer.rotateLeft(x, shifts[k] & 0x1f);
      y = x + z;
      // Parsed as z ^ (x >>> (y & 0x1f)).
      int p = z ^ x >>> (y & 0x1f);
      z = p ^ x * y + ((state | p) ^ p & 0xaa);
      x = (y + z) * 937 ^ Integer.rotateLeft(y, z & 0x1f);
      out[i] = Integer.rotateLeft(z, 13) ^ x ^ y;
    }
    return out;
  }

  /**
   * Cuts the first 64 characters into consecutive pieces, in their original order, so joining the
   * list gives back that prefix. A cut happens after a character when bits 1 and 2 of a mixed
   * value are both zero. Every piece holds at least one character. An empty or null input gives an
   * empty list.
   */
  public List<String> splitChunks(String input) {
    int x = state;
    int bitCount = Integer.bitCount(x);
    int z = 77604280;
    int y = bitCount ^ 0x4a025b8;
    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int sq = y * y;
      int p = x ^ sq;
      int q;
      // The first branch runs only when p exceeds state by exactly 6.
      if (p - state == 6) {
        int t = z - (z - p ^ p + z);
        q = t + (Integer.rotateRight(p, state & 0x1f) ^ (y + t) * 957);
      } else {
        q = z - (p - y ^ (y + c) * 169);
      }
      Integer.rotateRight(q, c & 0x1f);
      z = Integer.rotateRight(p, p & 0x1f) - (Integer.highestOneBit(state) ^ y);
      x = z - y + (p ^ p);
      for (int k = 0; k < 2; k++) {
        z += (state + x) * 721 ^ sq;
        x ^= Integer.lowestOneBit(x);
      }
      cur.append(c);
      if (((Integer.rotateLeft(z, 24) + y ^ x) & 6) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Keeps any trailing characters that were not followed by a cut.
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks;
  }

  /**
   * Runs Euclid's algorithm on two positive longs derived from |a| and |b|, then XORs the gcd with
   * a mixed int.
   */
  public long euclidGcdMix(int a, int b) {
    int x = a ^ b ^ state;
    int reverse = Integer.reverse(x);
    int z = 77604560;
    int y = reverse ^ 0x4a026d0;
    int m = y - ((y + 77604560) * 291 ^ 0x9404da0);
    for (int i = 0; i < 4; i++) {
      z = z + ((z | z) ^ z & 0x3e3) ^ (x * m ^ Integer.rotateLeft(m, state & 0x1f));
    }
    int p = z + (Integer.reverseBytes(a) ^ m ^ (Integer.reverse(a) ^ m));
    int q = p - ((x + x) * 459 + (x - p));
    int w = m - ((m ^ state) + (x >>> (x & 0x1f)));
    int u = x ^ (state + q) * 757 + (Integer.lowestOneBit(w) ^ x);
    // Precedence gives ((w | w) ^ (w & 0x296)) & 3 as the selector.
    switch (((w | w) ^ w & 0x296) & 3) {
      case 0: w -= (q << (q & 0x1f)) - (Integer.highestOneBit(w) ^ q); break;
      case 1: q -= w ^ a; break;
      case 2: q += q - u - (state + w) * 879; break;
      case 3: q ^= Integer.highestOneBit(w) ^ u ^ w >> (a & 0x1f); break;
      default: u = (u << (w & 0x1f)) + q * a; break;
    }
    // Widening to long before abs makes Integer.MIN_VALUE become 2147483648 instead of staying
    // negative. The + 1 keeps both g and h at 1 or more. Example: with a = 12, b = 18 and low
    // bytes 0, g = 13 and h = 19, and the loop ends with gcd 1.
    long g = Math.abs((long) a) + (u & 0xff) + 1L;
    long h = Math.abs((long) b) + (q & 0xff) + 1L;
    // Each pass replaces (g, h) with (h, g mod h). When h reaches 0, g holds the gcd.
    while (h != 0) { long t = g % h; g = h; h = t; }
    // The int expression u ^ (rotl(q, 21) + w) is sign-extended to long before the XOR with g.
    return g ^ (u ^ Integer.rotateLeft(q, 21) + w);
  }

  /**
   * Builds up to 32 ints from running x, y and z in the same shape as mixIntArray but with
   * different steps.
   */
  public int[] mixIntArrayAlt(int[] arr) {
    int x = state;
    int reverseBytes = Integer.reverseBytes(x);
    int z = 77604242;
    int y = reverseBytes ^ 0x4a02592;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      for (int j = 0; j < 2; j++) {
        x ^= Integer.rotateLeft(z, y & 0x1f) + (x - x);
        y = Integer.highestOneBit(z) ^ x;
      }
      z = (z + x) * 477 ^ Integer.rotateRight(x, state & 0x1f);
      // >> is an arithmetic shift, so a negative y keeps its sign bits here.
      x = z - x + (y >> (state & 0x1f));
      y = y + (Integer.lowestOneBit(z) ^ z) - ((x + z) * 359 + ((z | x) ^ z & 0x33b));
      out[i] = Integer.rotateLeft(z, 18) ^ x ^ y;
    }
    return out;
  }

  /**
   * Mixes one int with state in a fixed sequence of steps, with no loop or branch.
   */
  public int mixSingle(int v) {
    int a = state ^ v;
    int b = Integer.reverse(a) ^ 0x4a027fb;
    int c = 77604859 - (Integer.rotateLeft(b, a & 0x1f) + ((a | a) ^ a & 0x2a6));
    int d = a ^ Integer.rotateRight(b, state & 0x1f);
    int e = d + (Integer.reverseBytes(v) ^ d);
    // Parsed as (rotl(c, 25) + (b + (b + d))) ^ e.
    return Integer.rotateLeft(c, 25) + (b + (b + d)) ^ e;
  }

  /**
   * Copies a map into a new LinkedHashMap that keeps the source's iteration order. Each key
   * becomes prefix + key + hex of a mixed value, and each value goes through String.valueOf. A
   * null map gives an empty map and a null prefix acts as empty.
   */
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int x = state;
    int bitCount = Integer.bitCount(x);
    int z = 77603917;
    int y = bitCount ^ 0x4a0244d;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String pre = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> en : map.entrySet()) {
      // String.valueOf turns a null key into "null", so hashCode is never called on null.
      String k = String.valueOf(en.getKey());
      int h = k.hashCode();
      int p = y + (y + state - (z ^ x));
      // sel is 0 to 3. A value of 1 subtracts p * x, 2 or 3 subtract 2x, and 0 changes z instead
      // of p.
      int sel = (x + state) * 859 & 3;
      if (sel != 0) {
        p -= sel != 1 ? x + x : p * x;
      } else {
        z -= Integer.lowestOneBit(state) ^ x ^ p - x;
      }
      y = p - h * p;
      x ^= Integer.lowestOneBit(z) ^ z ^ (z + z) * 195;
      int key = Integer.rotateLeft(z, 18) ^ x ^ y;
      // Integer.toHexString prints the unsigned value without leading zeros, so -1 becomes
      // "ffffffff". If two entries produce the same new key, put keeps the later value.
      out.put(pre + k + Integer.toHexString(key), String.valueOf(en.getValue()));
    }
    return out;
  }

  /**
   * Returns the last of the first 32 indices whose mixed value equals target, or -1. Running a and
   * c carry over between elements, so a position's value depends on the elements before it.
   */
  public int findMatchIndex(int[] arr, int target) {
    int a = state ^ target;
    Integer.reverseBytes(a);
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    int c = 77604404;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int p = (a | c) ^ a & 0x1d4;
      a ^= ((a | v) ^ a & 0x17) + ((state | c) ^ c & 0x29b);
      for (int k = 0; k < 1; k++) {
        p = (a + v) * 979;
        c = (a << (c & 0x1f)) - (state ^ p);
      }
      c += Integer.rotateRight(c, a & 0x1f);
      int w = a | c;
      // & binds tighter than ^, so this is p + (((a & 9) ^ w) - (w ^ (a & 0x35))).
      int q = p + ((a & 9 ^ w) - (w ^ a & 0x35));
      for (int k = 0; k < 2; k++) {
        if ((c + a) * 673 > a) c += ((a | q) ^ a & 0x210) + (a + v) * 71;
        else a = Integer.rotateLeft(q, k & 0x1f);
      }
      // Parsed as (rotl(c, 17) - q) ^ a.
      int res = Integer.rotateLeft(c, 17) - q ^ a;
      if (res == target) idx = i;
    }
    return idx;
  }

  /**
   * Hashes the first 64 characters, visited from index n - 1 down to 0. Characters beyond position
   * 64 never contribute.
   */
  public int hashStringReverse(String input, int seed) {
    int x = seed ^ state;
    int bitCount = Integer.bitCount(x);
    int z = 77604677;
    int y = bitCount ^ 0x4a02745;
    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      // The first form is used unless (y + state) * 507 wraps to exactly 0.
      int p = ((y + state) * 507 != 0)
          ? (state * z - (x + c) * 721)
          : (Integer.rotateRight(z, 0) ^ (Integer.reverseBytes(y) ^ z));
      int q = z + (z - c + (Integer.highestOneBit(z) ^ x));
      int r = p - (x + p) * 193;
      int w = (Integer.bitCount(r) ^ r) + (state + x) * 249 ^ q;
      z = (Integer.bitCount(c) ^ w) - w * x ^ w;
      y = r - ((state + r) * 639 + ((c | r) ^ r & 0xa));
    }
    return Integer.rotateLeft(z, 31) + y ^ x;
  }

  /**
   * Hashes at most 16 rows and 16 columns per row. Null rows are skipped, and each row is walked
   * from its last kept column back to the first.
   */
  public long hashIntMatrix(int[][] m) {
    int x = state;
    int reverseBytes = Integer.reverseBytes(x);
    int z = 77604138;
    int y = reverseBytes ^ 0x4a0252a;
    int r = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < r; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int c = Math.min(row.length, 16);
      for (int j = 0; j < c; j++) {
        int v = m[i][c - 1 - j];
        y += y * y;
        Integer.highestOneBit(y);
        for (int k = 0; k < 4; k++) z = x >> (x & 0x1f);
        int p = z ^ (Integer.reverseBytes(x) ^ z) + ((z | z) ^ z & 0xb3);
        z = p + (Integer.rotateRight(x, x & 0x1f) + x * p);
        x += z * y ^ Integer.rotateRight(x, state & 0x1f);
      }
    }
    // The high 32 bits come from (rotl(z, 27) + y) ^ x and the low 32 from z. The mask
    // zero-extends z so it cannot disturb the high half.
    return ((long) (Integer.rotateLeft(z, 27) + y ^ x) << 32) ^ (z & 0xFFFFFFFFL);
  }

  /**
   * Folds a and b with a ^ b ^ state, so swapping the arguments changes the result only through
   * the case 1 shift by a.
   */
  public int mixPair(int a, int b) {
    int x = b ^ a ^ state;
    int y = Integer.bitCount(x) ^ 0x4a02482;
    int z = x + (Integer.reverseBytes(state) ^ x);
    int p = y ^ (y >> (z & 0x1f)) + (77603970 + state) * 789;
    int c = p - (Integer.lowestOneBit(state) ^ p ^ p - p);
    int d = 0x4a02482 ^ Integer.rotateLeft(z, state & 0x1f);
    // The selector is masked to 0 to 3, so exactly one of the four cases runs.
    switch ((Integer.lowestOneBit(d) ^ z) & 3) {
      case 0: c ^= Integer.reverse(z) ^ z; break;
      case 1: z = (z << (a & 0x1f)) - (c - z); break;
      case 2: c ^= c << (state & 0x1f); break;
      case 3: {
        int t = Integer.bitCount(z) ^ c;
        c = Integer.rotateLeft(z, state & 0x1f) ^ t;
        break;
      }
    }
    // Four rounds. The rotation amount is masked to 0 to 31.
    for (int i = 0; i < 4; i++) c = c + (Integer.rotateLeft(c, z & 0x1f) ^ ((d | c) ^ d & 0x273)) + z * d;
    return Integer.rotateLeft(d, 29) + c ^ z;
  }

  /**
   * Splits the first 64 characters into pieces, reading backwards. Each piece is reversed text,
   * and the pieces start from the end of the input. Joining the array gives the reverse of the
   * 64-character prefix. A cut follows a character when the low bit of a mixed value is zero.
   */
  public String[] splitToArray(String s0) {
    int x = state;
    Integer.reverseBytes(x);
    String s = (s0 == null) ? "" : s0;
    int n = Math.min(s.length(), 64);
    List<String> tmp = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int z = 77604400;
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      x = x + z + Integer.rotateRight(x, x & 0x1f);
      int y = Integer.lowestOneBit(state) ^ x;
      for (int j = 0; j < 4; j++) {
        // y * y wraps on overflow, so a large y can yield a negative product and take the first
        // branch.
        if (y * y < 28) z -= Integer.rotateLeft(x, z & 0x1f) - (z - z);
        else z += y ^ x;
      }
      int q = (y ^ (x >>> (c & 0x1f)) - (z + z)) + (x + z - (z - state));
      cur.append(c);
      if (((Integer.rotateLeft(z, 29) + q ^ x) & 1) == 0) { tmp.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) tmp.add(cur.toString());
    return tmp.toArray(new String[0]);
  }

  /**
   * Hashes up to 32 longs into one long with the same packing as hashIntMatrix.
   */
  public long hashLongs(long[] arr) {
    int x = state;
    int reverse = Integer.reverse(x);
    int z = 77604478;
    int y = reverse ^ 0x4a0267e;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[i];
      int dbl = y + y;
      z ^= y >> (z & 0x1f);
      // (int) (v ^ v >>> 32) XORs the high and low halves of v. The whole line is ((folded * dbl)
      // ^ (z + y)) ^ dbl.
      x = (int) (v ^ v >>> 32) * dbl ^ z + y ^ dbl;
      y = y * x - (x >>> (z & 0x1f)) ^ y;
      // Two passes, with j equal to 2 and then 1.
      for (int j = 2; j > 0; j--) {
        if (y + x != j) z -= Integer.rotateRight(y, y & 0x1f) ^ Integer.rotateRight(z, x & 0x1f);
        else x ^= y >> (x & 0x1f);
      }
    }
    return ((long) (Integer.rotateLeft(z, 21) + y ^ x) << 32) ^ (z & 0xFFFFFFFFL);
  }

  /**
   * Produces one byte per input byte for the first 32 bytes from running x, y and z seeded by seed
   * ^ state.
   */
  public byte[] scrambleBytes(byte[] data, int seed) {
    int x = seed ^ state;
    int reverseBytes = Integer.reverseBytes(x);
    int z = 77604289;
    int y = reverseBytes ^ 0x4a025c1;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      y -= (x + y) * 823 ^ (Integer.bitCount(x) ^ z);
      int p = z ^ y >>> (z & 0x1f);
      // Three rotations by the same amount equal one rotation by 3 * (state & 0x1f) mod 32.
      for (int j = 0; j < 3; j++) { x = Integer.rotateLeft(x, state & 0x1f); }
      for (int j = 0; j < 3; j++) {
        // (x ^ p) == x holds exactly when p is 0.
        if ((x ^ p) == x) p = Integer.rotateRight(y, y & 0x1f);
        else x = x - y ^ (p ^ y);
      }
      z = p - (state + p + (p ^ x));
      out[i] = (byte) (Integer.rotateLeft(z, 28) ^ x ^ y);
    }
    return out;
  }

  /**
   * Generates min(64, max(0, count)) longs, so a negative count gives an empty list. The count is
   * mixed into the seed, so counts 3 and 4 produce different leading values.
   */
  public List<Long> generateLongs(int count) {
    int x = state ^ count;
    int bitCount = Integer.bitCount(x);
    int z = 77603933;
    int y = bitCount ^ 0x4a0245d;
    List<Long> res = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      for (int j = 0; j < 2; j++) {
        int dbl = z + z;
        x += dbl + (y >>> (state & 0x1f));
        z += (state + z) * 779 - (Integer.lowestOneBit(z) ^ x);
      }
      int shift = i & 0x1f;
      // For i = 0, shift is 0 and t = z - (z - 0) = 0. The next line then XORs x with 0, leaving
      // it unchanged on the first step.
      int t = z - ((z << shift) - z * i);
      x ^= Integer.rotateLeft(t, shift) ^ x * i;
      for (int k = 0; k < 3; k++) {
        if ((Integer.reverseBytes(x) ^ x) != t) t = Integer.rotateRight(t, shift) ^ x >>> (state & 0x1f);
        else x += x ^ k;
      }
      int q = y + (x - x ^ y * y);
      z = q + q;
      y = q + ((z ^ x) - state * z);
      long v = (long) (Integer.rotateLeft(z, 22) - y ^ x);
      // Shifting v left by 32 discards its sign-extended upper half, so the high word is the mixed
      // int and the low word is z.
      res.add((v << 32) ^ (z & 0xFFFFFFFFL));
    }
    return res;
  }

  /**
   * Generates min(64, max(0, count)) longs seeded from state ^ count, packed like generateLongs
   * but with a different round.
   */
  public List<Long> generateLongsAlt(int count) {
    int x = state ^ count;
    int reverse = Integer.reverse(x);
    int z = 77604868;
    int y = reverse ^ 0x4a02804;
    List<Long> res = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int[] tmpA = new int[]{ Integer.reverse(state) ^ z, Integer.lowestOneBit(state) ^ y };
      // Each pass overwrites y, so y ends as tmpA[1] + z.
      for (int t = 0; t < 2; t++) y = tmpA[t] + z;
      z = (z & 0x3a3 ^ (z | state)) - Integer.rotateRight(y, state & 0x1f);
      for (int k = 0; k < 2; k++) {
        y ^= (y + i) * 857;
        int zero = x ^ x;
        x ^= zero + (z ^ state);
      }
      int p = y ^ y * x;
      y = p - state * p;
      long v = (long) (Integer.rotateLeft(z, 29) + y ^ x);
      res.add((v << 32) ^ (z & 0xFFFFFFFFL));
    }
    return res;
  }

  /**
   * Generates up to 64 longs while j counts down from n - 1 to 0. Only y carries over from one
   * long to the next.
   */
  public List<Long> generateLongsThird(int count) {
    int y = Integer.reverse(state ^ count) ^ 0x4a0269a;
    List<Long> res = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int j = n - 1 - i;
      Integer.lowestOneBit(state);
      int k = 3;
      int p;
      int q;
      // The body runs three times with k = 3, 2 and 1, so the final q uses y + 1.
      do {
        p = y + j;
        q = (Integer.lowestOneBit(p) ^ p) + (y + k) * 479;
      } while (--k > 0);
      int w = Integer.bitCount(state) ^ q;
      int u = y ^ Integer.reverseBytes(q) ^ w;
      // Four passes, r = 3 down to 0. Integer.highestOneBit(0) is 0.
      for (int r = 3; r >= 0; r--) {
        int sum = u + q;
        if (sum * 673 >= 16) u -= (u | p) ^ u & 0x2be;
        else p += sum ^ (Integer.highestOneBit(r) ^ p);
      }
      y = u - (u + p) * 909;
      int lo = (j + y) * 725 ^ (q ^ q) ^ p;
      long v = (long) (Integer.rotateLeft(lo, 12) + y ^ q);
      res.add((v << 32) ^ (lo & 0xFFFFFFFFL));
    }
    return res;
  }

  /**
   * Hashes up to 32 longs, each folded to an int as its high half XOR its low half, and packs z, y
   * and x into one long.
   */
  public long hashLongArray(long[] arr) {
    int x = state;
    int bitCount = Integer.bitCount(x);
    int z = 77604652;
    int y = bitCount ^ 0x4a0272c;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[i];
      int lo = (int) (v ^ v >>> 32);
      switch ((x + x) & 3) {
        case 0: Integer.rotateRight(y, lo & 0x1f); break;
        case 1: z = (y + y) * 463; break;
        case 2: z = (y + x) * 551 - (x >> (z & 0x1f)) ^ z; break;
      }
      y = Integer.rotateLeft(z, (x ^ lo) + ((z | z) ^ z & 0x3b5) & 0x1f) ^ z - state;
      int p = (y << (y & 0x1f)) + (x + z) * 377;
      // The square wraps modulo 2^32.
      x = p * p;
    }
    return ((long) (Integer.rotateLeft(z, 25) - y ^ x) << 32) ^ (z & 0xFFFFFFFFL);
  }

  /**
   * Splits the first 64 characters into pieces, read from the end. A cut happens when bits 1 and 2
   * of a mixed value are zero, and each piece holds its characters in reversed order.
   */
  public List<String> splitWords(String s0) {
    int x = state;
    int reverseBytes = Integer.reverseBytes(x);
    int z = 77604461;
    int y = reverseBytes ^ 0x4a0266d;
    String s = (s0 == null) ? "" : s0;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      y = (y + state) * 671 ^ z >>> (y & 0x1f);
      switch (((z + x) * 503) & 3) {
        case 0: x ^= Integer.bitCount(x) ^ y; break;
        case 1: y ^= (state + z) * 807; break;
        default: x += Integer.rotateRight(z, z & 0x1f) ^ y - z; break;
      }
      int p = z - (x - c + ((z | y) ^ z & 0x227));
      z = p + (((state | x) ^ x & 0x23c) - (p >>> (x & 0x1f)));
      x = (x & 0xe0 ^ (x | z)) - y * z;
      cur.append(c);
      if (((Integer.rotateLeft(z, 24) + y ^ x) & 6) == 0) {
        out.add(cur.toString()); cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Returns one character per input character for the first 64, reading backwards. The output
   * length therefore equals min(length, 64).
   */
  public String scrambleString(String s0) {
    int x = state;
    int reverseBytes = Integer.reverseBytes(x);
    int z = 77604447;
    int y = reverseBytes ^ 0x4a0265f;
    String s = (s0 == null) ? "" : s0;
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int p = z - (y - x ^ Integer.rotateRight(z, c & 0x1f));
      int q = y - (x >>> (x & 0x1f));
      int dbl = x + x;
      switch (dbl & 3) {
        case 0: p ^= q - c ^ Integer.rotateLeft(p, p & 0x1f); break;
        case 1: p += dbl * 527 ^ x - x; break;
        default: x ^= p - p ^ x + p; break;
      }
      y = q ^ (p * state ^ p + q);
      x = x - (x >>> (y & 0x1f)) - (Integer.lowestOneBit(state) ^ y);
      // Integer.reverseBytes on a char moves its two bytes into the top half of the int.
      int w = p + ((Integer.reverseBytes(c) ^ x) - (c + y));
      z = w ^ (y * w ^ y * x);
      // Six low bits plus 32 give a code from 32 to 95, which runs from space to underscore in
      // ASCII.
      char outc = (char) (((Integer.rotateLeft(z, 6) + y ^ x) & 0x3f) + 32);
      sb.append(outc);
    }
    return sb.toString();
  }

  /**
   * Maps each of the first 32 elements through running a, b and c, then sorts the mapped values.
   */
  public int[] sortMixedInts(int[] arr, boolean desc) {
    int a = state;
    int bitCount = Integer.bitCount(a);
    int c = 77604699;
    int b = bitCount ^ 0x4a0275b;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // lowestOneBit keeps only the lowest set bit: 12 gives 4 and 0 gives 0.
      int t = Integer.lowestOneBit(v) ^ b;
      int sh = b & 0x1f;
      int p = a ^ t - Integer.rotateLeft(b, sh);
      if ((c + 1) * 381 != c) c -= ((p | v) ^ p & 0x161) - (Integer.reverseBytes(b) ^ p);
      else p ^= Integer.rotateLeft(p, state & 0x1f) + (p >> sh);
      for (int j = 0; j < 2; j++) p = (p ^ b) + c * b;
      a = p - (p + v) * 121;
      c ^= (a | a) ^ a & 0x3ae ^ Integer.rotateRight(a, c & 0x1f);
      b = a + v;
      out[i] = Integer.rotateLeft(c, 20) + b ^ a;
    }
    // selection sort, descending when desc is set
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        boolean swap = desc ? out[j] > out[best] : out[j] < out[best];
        if (swap) best = j;
      }
      int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
    }
    return out;
  }

  /**
   * Splits the first 64 characters, read backwards, cutting when bits 0 and 2 of a mixed value are
   * both zero.
   */
  public List<String> splitTokens(String s0) {
    int bitCount = Integer.bitCount(state);
    int z = 77604132;
    int y = bitCount ^ 0x4a02524;
    String s = (s0 == null) ? "" : s0;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int sh = c & 0x1f;
      // The rotation amount comes from the character, so different characters steer z differently.
      int a = Integer.rotateRight(z, sh) - (z >>> (z & 0x1f));
      for (int j = 0; j < 2; j++) {
        if (Integer.rotateRight(z, y & 0x1f) > 7) y ^= (Integer.reverseBytes(z) ^ a) - (z ^ y);
        else z = a + y;
      }
      int q = y - ((y >>> sh) - (y << (z + (y - z) & 0x1f)));
      z = (a + q) * 207;
      y = q + (a * z - ((state | q) ^ q & 0x3ba));
      cur.append(c);
      if (((Integer.rotateLeft(z, 18) ^ a ^ y) & 5) == 0) {
        out.add(cur.toString()); cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Produces one byte per input byte for the first 32 bytes, seeded by seed ^ state.
   */
  public byte[] mixBytesStream(byte[] data, int seed) {
    int x = seed ^ state;
    int reverse = Integer.reverse(x);
    int z = 77604598;
    int y = reverse ^ 0x4a026f6;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      // The byte is sign-extended, but & 0x1f keeps the shift in 0 to 31. The line parses as x =
      // (x + (z >> s)) ^ ((((z | y) ^ (z & 0x231))) - (y - z)).
      x = x + (z >> (b & 0x1f)) ^ ((z | y) ^ z & 0x231) - (y - z);
      z += y >>> (z & 0x1f);
      if (z << (y & 0x1f) != x) {
        x += (y ^ state) - (Integer.reverse(state) ^ z);
        y ^= (Integer.lowestOneBit(y) ^ x) + (b + z) * 669;
      } else {
        z += y * y + (z - b);
      }
      // Two passes add 2 * (state + z) * 847, wrapping.
      for (int j = 0; j < 2; j++) y += (state + z) * 847;
      out[i] = (byte) (Integer.rotateLeft(z, 19) ^ x ^ y);
    }
    return out;
  }

  /**
   * Hashes up to 16 by 16 cells, skipping null rows and reading each row right to left.
   */
  public long hashIntMatrixAlt(int[][] m) {
    int x = state;
    int bitCount = Integer.bitCount(x);
    int z = 77604376;
    int y = bitCount ^ 0x4a02618;
    int r = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < r; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int c = Math.min(row.length, 16);
      for (int j = 0; j < c; j++) {
        int v = m[i][c - 1 - j];
        int p = y ^ (z ^ Integer.highestOneBit(z));
        int q = Integer.bitCount(x) ^ p ^ x + v;
        x += Integer.reverseBytes(v) ^ p ^ (x + x) * 931;
        // Parsed as (p << (q & 0x1f)) & 3. Any shift of 2 or more clears both low bits and selects
        // case 0.
        switch (p << (q & 0x1f) & 3) {
          case 0: p ^= (q >> (x & 0x1f)) - ((state | x) ^ x & 0x31d); break;
          case 1: q = (state + x) * 97; break;
          case 2: x += p + x; break;
          default: x += state ^ x; break;
        }
        // Runs once. q - (q - x) + (x - p) reduces to 2x - p with wrapping.
        for (int k = 0; k < 1; k++) q = q - (q - x) + (x - p);
        z = q - ((x << (v & 0x1f)) - state * q);
        y = p ^ Integer.rotateLeft(z, z & 0x1f);
      }
    }
    return ((long) (Integer.rotateLeft(z, 4) + y ^ x) << 32) ^ (z & 0xFFFFFFFFL);
  }

  /**
   * Maps each of the first 32 elements through running a, b and c and then sorts the mapped
   * values.
   */
  public int[] sortMixedAlt(int[] arr, boolean desc) {
    int a = state;
    int bitCount = Integer.bitCount(a);
    int c = 77604257;
    int b = bitCount ^ 0x4a025a1;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int p = a + (c + b - (a + v));
      int q = b + (c + v);
      int t = q - (p - q);
      a = p + (state * t + (t ^ v));
      switch ((Integer.bitCount(t) ^ c) & 3) {
        case 0: a += (a << (v & 0x1f)) + (a ^ a); break;
        case 1: c += v * t; break;
        case 2: c += Integer.rotateLeft(c, v & 0x1f) ^ a - a; break;
        case 3: t ^= Integer.lowestOneBit(state) ^ t; break;
        default:
          t = c | c;
          t ^= c & 0x2c1;
          break;
      }
      for (int j = 0; j < 4; j++) {
        t = ((state | c) ^ c & 0x34) + (Integer.highestOneBit(c) ^ a);
        c = Integer.rotateLeft(a, state & 0x1f);
      }
      // t - (t + t) equals -t with wrapping, so Integer.MIN_VALUE stays unchanged.
      b = t - (t + t);
      out[i] = Integer.rotateLeft(c, 28) ^ a ^ b;
    }
    // selection sort, descending when desc is set
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        boolean swap = desc ? out[j] > out[best] : out[j] < out[best];
        if (swap) best = j;
      }
      int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
    }
    return out;
  }

  /**
   * Spreads the first 64 characters, read backwards, over 11 bins with weights 1 to 4. The bins
   * therefore sum to between n and 4n.
   */
  public int[] countCharBuckets11(String s0) {
    int x = state;
    int reverseBytes = Integer.reverseBytes(x);
    int z = 77604215;
    int y = reverseBytes ^ 0x4a02577;
    String s = (s0 == null) ? "" : s0;
    int n = Math.min(s.length(), 64);
    int[] bins = new int[11];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      z = z + c - (y + x) * 355;
      y -= c ^ z;
      x = Integer.reverseBytes(x) ^ z;
      for (int k = 0; k < 1; k++)
        if (((state | y) ^ y & 0x33a) <= 25) y -= z + y;
        else y = z + x;
      // Clearing the sign bit keeps the index in 0 to 10.
      int idx = ((Integer.rotateLeft(z, 19) ^ x ^ y) & 0x7fffffff) % 11;
      bins[idx] += (y & 3) + 1;
    }
    return bins;
  }

  /**
   * Groups the first 32 elements in array order into TreeMap buckets 0 to 12 that hold v ^ y.
   */
  public Map<Integer, List<Integer>> groupByHash13(int[] arr) {
    int x = state;
    int bitCount = Integer.bitCount(x);
    int z = 77604523;
    int y = bitCount ^ 0x4a026ab;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      y += Integer.rotateRight(z, y & 0x1f);
      int p = ((x | x) ^ x & 0x69) - Integer.rotateLeft(y, z & 0x1f);
      int q = x ^ Integer.rotateLeft(y, p & 0x1f);
      x = q ^ (y + q) * 609;
      // Three rounds of y -= state + y + y * p, all wrapping.
      for (int k = 0; k < 3; k++) y -= state + y + y * p;
      z = (p + v) * 327 + (Integer.reverse(x) ^ y);
      if ((z ^ y) >= 8) z += y ^ y;
      else x = Integer.highestOneBit(state) ^ z ^ (y ^ state);
      int bkey = ((Integer.rotateLeft(z, 12) ^ x ^ y) & 0x7fffffff) % 13;
      buckets.computeIfAbsent(bkey, __ -> new ArrayList<>()).add(v ^ y);
    }
    return buckets;
  }

  /**
   * Produces up to 32 output bytes from x and y alone. The z of the other methods appears here as
   * the literal in its expressions.
   */
  public byte[] mixBytesConst(byte[] data, int seed) {
    int x = seed ^ state;
    int y = Integer.reverse(x) ^ 0x4a02523;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int p = x ^ (Integer.reverseBytes(77604131) ^ 0x4a02523) + (y ^ x);
      int q = y + 77604131;
      int w = p ^ ((y | 0x4a02523) ^ y & 0x14a) + q * 993;
      x = w ^ (state * w ^ (Integer.bitCount(y) ^ w)) ^ q * 375;
      y += state ^ x;
      // Parsed as (rotl(constant, 20) - y) ^ x, truncated to its low byte.
      out[i] = (byte) (Integer.rotateLeft(77604131, 20) - y ^ x);
    }
    return out;
  }

  /**
   * Groups the first 32 elements, visited from last to first, into buckets 0 to 11. Because the
   * map is a LinkedHashMap, keys appear in the order they were first produced, not sorted.
   */
  public Map<Integer, List<Integer>> groupByHash12Linked(int[] arr) {
    int x = state;
    int bitCount = Integer.bitCount(x);
    int z = 77604841;
    int y = bitCount ^ 0x4a027e9;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = arr[n - 1 - i];
      int p = y + ((state | z) ^ z & 0x17f);
      int sh = x & 0x1f;
      for (int k = 0; k < 3; k++) z -= p << sh ^ z - state;
      int q = z ^ Integer.rotateLeft(x, z & 0x1f) + (Integer.bitCount(state) ^ x);
      int w = p + ((x + state) * 455 + (Integer.highestOneBit(state) ^ x));
      // w ^ w is 0, so t equals w.
      int t = w - (w ^ w);
      int left;
      int right;
      // x - x is 0, so this branch is taken when v is zero or negative.
      if (x - x >= v) {
        q -= (Integer.bitCount(q) ^ t) - Integer.rotateLeft(t, v & 0x1f);
        left = q | v;
        right = q & 0x175;
      } else {
        left = Integer.rotateLeft(q, v & 0x1f);
        right = q ^ v;
      }
      z = q + (left ^ right);
      y = t - (z >> (z & 0x1f) ^ ((x | t) ^ x & 0x32e));
      int bkey = ((Integer.rotateLeft(z, 30) + y ^ x) & 0x7fffffff) % 12;
      buckets.computeIfAbsent(bkey, __ -> new ArrayList<>()).add(v ^ y);
    }
    return buckets;
  }

  /**
   * Mixes two ints with state. Apart from the z ^ a term and the shift by a, a and b enter only
   * through a ^ b.
   */
  public int mixPairAlt(int a, int b) {
    int x = b ^ a ^ state;
    int reverseBytes = Integer.reverseBytes(x);
    int y = reverseBytes ^ 0x4a02740;
    int z = x + (77604672 >>> (x & 0x1f) ^ ((0x4a02740 | y) ^ 0x40));
    int w = 77604672 + reverseBytes;
    int p = y ^ z - state + (z ^ a);
    int rst = p - (p ^ z);
    // A shift of 0 leaves rst equal to itself, which fails the test and takes the else branch.
    if (rst << (a & 0x1f) < rst) {
      rst = (rst >> (state & 0x1f)) + (Integer.rotateLeft(w, state & 0x1f) ^ w * w);
    } else {
      w -= z >> (z & 0x1f) ^ z - state;
    }
    return state * w ^ z ^ Integer.rotateLeft(w, 10) ^ rst;
  }

  /**
   * Runs one mixing step per character for the first 64 characters, starting from seed ^ state.
   */
  public int hashStringWithSeed(String s0, int seed) {
    int x = seed ^ state;
    int reverseBytes = Integer.reverseBytes(x);
    int z = 77603935;
    int y = reverseBytes ^ 0x4a0245f;
    String s = (s0 == null) ? "" : s0;
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      z ^= y - x + x * y;
      int rotated = Integer.rotateLeft(x, y & 0x1f);
      y ^= rotated + (z + state);
      switch (((y | y) ^ y & 0x75) & 3) {
        case 0: y ^= Integer.rotateLeft(x, x & 0x1f) ^ Integer.rotateRight(y, state & 0x1f); break;
        case 1: y ^= x * z ^ z * y; break;
        case 2: z = (z + state) * 949 ^ y >> (y & 0x1f); break;
        default: y ^= Integer.rotateRight(z, y & 0x1f); break;
      }
      int sh = z & 0x1f;
      Integer.rotateRight(y, sh);
      // z ^ z is 0, so each pass subtracts (z | y) ^ (z & 0x264).
      for (int k = 0; k < 3; k++) x -= z ^ z ^ ((z | y) ^ z & 0x264);
      // Parsed as x += (z << sh) ^ (y + z).
      x += z << sh ^ y + z;
    }
    return Integer.rotateLeft(z, 25) + y ^ x;
  }

  /**
   * Builds its starting value from a fresh IntMixer2 each call, then mixes that value with state.
   */
  public int mixWithHelper(int seed) {
    int base = new IntMixer2().mixSeed(seed);
    int x = state ^ base;
    int y = Integer.bitCount(x) ^ 0x4a0271f;
    int rotated = Integer.rotateLeft(x, base & 0x1f);
    int z = ((rotated ^ (y ^ state) ^ x ^ y) + (Integer.reverse(state) ^ 0x4a0271f) + y) * 297;
    int w = y + (77604639 + y) * 465;
    // Parsed as w = (w ^ (w + w)) ^ constant, two passes.
    for (int i = 0; i < 2; i++) w = w ^ w + w ^ 0x9404e3e;
    return z ^ Integer.rotateLeft(77604639, 12) + w;
  }

  /**
   * Splits the first 64 characters, read backwards, cutting whenever the low bit of a mixed value
   * is zero.
   */
  public List<String> splitAtParity(String s0) {
    int x = state;
    Integer.reverseBytes(x);
    String s = (s0 == null) ? "" : s0;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int z = 77604870;
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      // Integer.lowestOneBit(state) is XORed twice and cancels, so y = lowestOneBit(x) ^ z ^ x.
      int y = Integer.lowestOneBit(x) ^ z ^ (Integer.lowestOneBit(state) ^ x) ^ Integer.lowestOneBit(state);
      Integer.rotateRight(x, state & 0x1f);
      x = y + z;
      z ^= ((z | x) ^ z & 0xca) - (Integer.reverseBytes(0) ^ x);
      cur.append(c);
      if (((Integer.rotateLeft(z, 8) - y ^ x) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Hashes up to 16 by 16 cells, skipping null rows and walking each row right to left, and packs
   * z, y and x into one long.
   */
  public long hashNestedInts(int[][] m) {
    int x = state;
    int reverse = Integer.reverse(x);
    int z = 77604757;
    int y = reverse ^ 0x4a02795;
    int r = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < r; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int c = Math.min(row.length, 16);
      for (int j = 0; j < c; j++) {
        int v = m[i][c - 1 - j];
        int p = y ^ ((x + z) * 721 ^ y - y);
        z = Integer.rotateRight(z, v & 0x1f);
        for (int k = 0; k < 4; k++) {
          z += p * state;
          p = ((p | x) ^ x & 0x21e) + (z << (z & 0x1f));
        }
        y = ((z | v) ^ z & 0x103) - (z ^ state);
        // Each pass shifts x by z's low five bits, then subtracts z rotated by the same amount.
        for (int k = 0; k < 2; k++) { int s2 = z & 0x1f; x ^= z >>> s2; z -= Integer.rotateRight(z, s2); }
        int q = x ^ (Integer.reverseBytes(y) ^ x) + ((v | x) ^ x & 0x2f1);
        x = q + (q - state - (y - q));
      }
    }
    return ((long) (Integer.rotateLeft(z, 15) + y ^ x) << 32) ^ (z & 0xFFFFFFFFL);
  }

  /**
   * Mixes seed with state over three rounds and then a straight-line finish.
   */
  public int mixSeedInt(int seed) {
    int x = state ^ seed;
    int reverseBytes = Integer.reverseBytes(x);
    int y = reverseBytes ^ 0x4a0243c;
    for (int i = 0; i < 3; i++) {
      // Parsed as x = (x - (...)) ^ reverseBytes, with reverseBytes fixed from the initial x.
      x = x - ((Integer.reverse(seed) ^ 0x4a0243c) + (77603900 + x)) ^ reverseBytes;
    }
    // x ^ x is 0, so z is seed * y with wrapping.
    int z = seed * y ^ (x ^ x);
    int w = y + (Integer.rotateLeft(z, z & 0x1f) - (0x4a0243c ^ z));
    int t = (state + w) * 633;
    return z ^ Integer.rotateLeft(t, 14) ^ w + (z * t + (t + t));
  }

}
