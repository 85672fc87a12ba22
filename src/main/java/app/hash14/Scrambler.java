/*
 * Deterministic, seeded scrambling of ints, longs, doubles, strings and arrays into hashes,
 * groupings, tallies, pieces and encoded text. Each method seeds a few local int state words from
 * the instance field seed, sometimes folded with an argument, plus a per-method constant. It
 * advances that state once per element and derives each output from the state. The methods share
 * no state with one another except seed, which none of them writes, so a call's result depends
 * only on its arguments and the current seed. Arrays are capped at 32 elements, strings at 64
 * characters and requested lengths at 64; null inputs act as empty.
 */
package app.hash14;

import app.hash7.ScrambleHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Seeded scrambling routines over ints, longs, doubles and strings. */
public final class Scrambler {
  public final long salt = 985010217L;
  /**
   * Read by every method, often several times inside loops, so assigning it changes every later
   * result; a write from another thread during a call can change results partway through that
   * call.
   */
  public int seed = 504444;

  /**
   * The output has min(in.length, 32) bytes, each drawn from the running state after mixing in the
   * matching input byte; a null input gives an empty array.
   */
  public byte[] mixBytes(byte[] in, int rounds) {
    // rounds only perturbs the starting state; it does not set how many passes run.
    int s = seed ^ rounds;
    int t = Integer.bitCount(s) ^ 0x3ab6115e;
    int u = 0x3ab6115e;
    int w = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[w];
    for (int i = 0; i < w; i++) {
      int x = in[i];
      int v = t ^ Integer.reverseBytes(s);
      int y = v - x + (v + s) * 205;
      // The rotation distance comes from the low five bits of the current state, so it changes
      // with every byte.
      int r = Integer.rotateRight(y, s & 31);
      t = r - (u ^ seed) + u + (y + y) * 665;
      // Because int addition wraps, this test can pass for large positive values too; when it
      // does, u ^ u cancels and u becomes the lowest set bit of the sign-extended input byte.
      if (seed + t < 1) u = Integer.lowestOneBit(x) ^ u ^ u;
      // A zero input byte makes s zero, so the next byte's rotation distance is zero.
      s = t * x;
      // Addition binds tighter than XOR, so this is (rotl(u,19) + t) ^ s; the cast keeps only its
      // low eight bits.
      out[i] = (byte) (Integer.rotateLeft(u, 19) + t ^ s);
    }
    return out;
  }

  /**
   * Walks the first min(length, 32) elements from last to first and files a scrambled copy of each
   * under a key from 0 to 4. TreeMap returns keys in ascending order, and each list keeps
   * processing order, which is the reverse of array order.
   */
  public Map<Integer, List<Integer>> groupIntsBy5(int[] data) {
    int s = seed;
    int t = Integer.reverseBytes(s);
    int u = 0x3ab61272 ^ t;
    int w = 0x3ab61272;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int[] k = new int[3];
      int x = data[n - 1 - i];
      t = u ^ (w * w ^ w - s);
      u = t - (((t | w) ^ t & 0x1ab) - (Integer.lowestOneBit(s) ^ s));
      int p = s + (Integer.lowestOneBit(w) ^ w);
      k[0] = Integer.reverseBytes(x) ^ u;
      k[1] = u + w;
      k[2] = (p + x) * 245;
      for (int j = 0; j < 3; j++) w ^= p - w + ((k[j] | p) ^ p & 0x29f);
      s = p - (u * x - (w - x));
      // Neither s nor w changes inside this loop and both branches overwrite u, so the same branch
      // runs every pass and only the j = 2 pass decides u.
      for (int j = 0; j < 3; j++) if (((s | w) ^ s & 0x1ae) > s) u = (seed + s) * 331; else u = (s + s) * 635 - (w ^ j);
      // Clearing the sign bit keeps the remainder non-negative, so the key is 0..4 and never
      // negative.
      int r = (Integer.rotateLeft(w, 13) + u ^ s) & 0x7fffffff;
      r = r % 5;
      List<Integer> list = map.get(r);
      if (list == null) { list = new ArrayList<>(); map.put(r, list); }
      // The list stores x ^ u, not the element itself; equal elements still get separate entries.
      list.add(x ^ u);
    }
    return map;
  }

  /**
   * Reads the first min(length, 64) characters from last to first and spreads weights over three
   * counters. Each character adds 1 to 4, so the counters sum to between n and 4n, and an empty or
   * null text gives all zeros.
   */
  public int[] tallyChars(String text) {
    int s = seed;
    int t = Integer.reverseBytes(s);
    int u = t ^ 0x3ab611cf;
    int w = 0x3ab611cf;
    String str = (text == null) ? "" : text;
    int n = Math.min(str.length(), 64);
    int[] tally = new int[3];
    for (int i = 0; i < n; i++) {
      char c = str.charAt(n - 1 - i);
      int p = s - w - (u + w) * 479;
      int q = u - w * u;
      // p ^ p is zero, so s simply becomes p.
      s = p + (p ^ p);
      // The two passes chain: the second shift distance comes from the result of the first.
      for (int j = 0; j < 2; j++) s = q >>> (s & 31);
      int r;
      int k = 2;
      // The do-while runs twice with unchanged inputs, so r ends up as s rotated by the low five
      // bits of seed.
      do r = Integer.rotateRight(s, seed & 31);
      while (--k > 0);
      u = q ^ ((r | q) ^ r & 0x36f);
      w = r ^ s ^ (c + u) * 337;
      int idx = (Integer.rotateLeft(w, 6) + u ^ s) & 0x7fffffff;
      // For example, when u ends in binary 10, (2) + 1 adds 3 to the chosen counter.
      tally[idx % 3] += (u & 3) + 1;
    }
    return tally;
  }

  /**
   * Cuts the first min(length, 64) characters, in order, into consecutive non-empty pieces whose
   * concatenation equals that prefix. A piece closes after a character when bits 0 and 2 of the
   * mixed word are both zero.
   */
  public String[] splitChunks(String raw) {
    int s = seed;
    int t = Integer.bitCount(s) ^ 0x3ab61176;
    int u = 0x3ab61176;
    String text = (raw == null) ? "" : raw;
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    char c;
    for (int i = 0; i < n; i++) {
      int[] stage = new int[4];
      c = text.charAt(i);
      stage[0] = s * s;
      stage[1] = Integer.lowestOneBit(c) ^ s;
      stage[2] = (s + u) * 643;
      stage[3] = u ^ s;
      // The four stage values only choose shift distances, through their low five bits.
      for (int j = 0; j < 4; j++) s -= (t >> (stage[j] & 31)) + (u ^ t);
      int p = u * s ^ Integer.rotateLeft(u, s & 31);
      int q = p ^ (Integer.lowestOneBit(t) ^ p);
      s ^= (s + q) * 255;
      u = q ^ t * q + (s ^ q);
      // XOR with itself zeroes t, so from the second character on every step sees t = 0.
      t ^= t;
      cur.append(c);
      if (((Integer.rotateLeft(u, 19) ^ s ^ t) & 5) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the trailing piece, so text never ends up dropped; empty input gives an empty array.
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Returns the gcd of two adjusted operands, XORed with mixed state. Widening to long before
   * Math.abs keeps Integer.MIN_VALUE positive. Adding the low state byte plus 1 makes both
   * operands at least 1, so the Euclid loop always ends.
   */
  public long gcdMixLong(int x, int y) {
    int s = x ^ y ^ seed;
    int t = Integer.bitCount(s) ^ 0x3ab61102;
    int u = 0x3ab61102;
    // Runs three times and folds x, seed and t into s and u; the long counter has no other effect.
    for (long i = 0; i < 3; i++) { s ^= (s + x) * 697 + s * u; u = u ^ (seed + s) ^ ((t | seed) ^ t & 0x1e0); }
    int p = Integer.rotateRight(t, t & 31);
    p += t >>> (u & 31);
    int q = t - seed ^ p;
    int r = t ^ (Integer.rotateLeft(t, s & 31) + (s - t));
    long a = Math.abs((long) x) + (s & 0xff);
    a += 1L;
    long b = Math.abs((long) y) + (q & 0xff) + 1L;
    // Euclid's algorithm: for a = 12, b = 18, the pairs go (18,12), (12,6), (6,0), which leaves a
    // = 6.
    while (b != 0L) {
      long tmp = a;
      a = b;
      b = tmp % b;
    }
    // The int expression is sign-extended to long before the XOR, so a negative value sets all
    // upper 32 bits of the result.
    return a ^ (s ^ (Integer.rotateLeft(q, 11) - r));
  }

  /**
   * Replaces each of the first min(length, 32) elements with a state-derived value, then sorts
   * those derived values. The result therefore holds scrambled numbers in order, not the input
   * sorted.
   */
  public int[] sortInts(int[] data, boolean descending) {
    int s = seed;
    int t = Integer.reverse(s) ^ 0x3ab612c0;
    int u = 0x3ab612c0;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    int[] arr = new int[n];
    for (int i = 0; i < n; i++) {
      int x = data[i];
      for (int j = 0; j < 4; j++) { s += s * t - (t + x) * 17; u ^= (s | u) ^ s & 0x2b; }
      int p = s - (s * t + (u + t) * 823);
      t += t - t;
      // & binds tighter than ^ and +, so each masked pair reads as a ^ (a & mask), which clears
      // just the mask bits of a.
      s = p ^ ((t | x) ^ t & 0x3db) + ((p | p) ^ p & 0x35c);
      u = (u ^ ((t | t) ^ t & 0xe5)) - (s + t - (x + s) * 441);
      arr[i] = Integer.rotateLeft(u, 21) ^ s ^ t;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      // k tracks the best index so far. The comparisons are strict, so among equal values the
      // earliest keeps its place.
      int k = i;
      for (int j = i + 1; j < n; j++) {
        // descending selects the larger value, otherwise the smaller; each outer pass swaps it
        // into position i, taking O(n²) steps for n ≤ 32.
        boolean before = descending ? arr[j] > arr[k] : arr[j] < arr[k];
        if (before) k = j;
      }
      int tmp = arr[i]; arr[i] = arr[k]; arr[k] = tmp;
    }
    return arr;
  }

  /**
   * Produces one printable character for each of the first min(length, 64) input characters, read
   * last to first, so output and capped input have the same length.
   */
  public String encodeText(String in) {
    int s = seed;
    int t = Integer.bitCount(s) ^ 0x3ab613ce;
    int u = 0x3ab613ce;
    String str = (in == null) ? "" : in;
    int n = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    char c;
    for (int i = 0; i < n; i++) {
      int[] plan = new int[4];
      c = str.charAt(n - 1 - i);
      int sh = c & 31;
      // Subtraction and addition bind before XOR, and u - u cancels, so the right operand of the
      // XOR is just s << sh.
      int p = (t + s) * 91 - Integer.rotateLeft(s, sh) ^ u - u + (s << sh);
      t = p + ((p | p) ^ p & 0x25b ^ (s + u) * 565);
      plan[0] = (u | u) ^ u & 0x29c;
      plan[1] = t - u;
      plan[2] = Integer.rotateRight(s, seed & 31);
      plan[3] = t << (u & 31);
      for (int j = 0; j < 4; j++) s ^= (t + s) * 369 ^ (plan[j] ^ s);
      s -= t ^ u;
      int q = Integer.highestOneBit(u) ^ t;
      u = (q + q) * 719 - (Integer.bitCount(t) ^ t);
      // Masking to six bits and adding 32 keeps every output character between code 32 (space) and
      // code 95.
      sb.append((char) (((Integer.rotateLeft(u, 20) ^ s ^ t) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Splits the first min(length, 64) characters in order into non-empty consecutive pieces,
   * closing a piece whenever bit 1 of the mixed word is zero.
   */
  public String[] splitSegments(String raw) {
    int s = seed;
    int t = 0x3ab612bb ^ Integer.reverseBytes(s);
    String text = (raw == null) ? "" : raw;
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    char c;
    for (int i = 0; i < n; i++) {
      c = text.charAt(i);
      // u is rebuilt from t and s for each character rather than carried over.
      int u = t + s;
      int p = (t >>> (c & 31)) + (s + seed);
      s ^= p * seed - (seed ^ p);
      for (int j = 2; j >= 0; j--) {
        // This is a signed comparison, so any negative s ^ j takes the else branch.
        if ((s ^ j) > 29) s ^= (u | c) ^ u & 0xb1;
        else s += p - j;
      }
      t = p ^ s + c - ((u | c) ^ u & 0xb);
      Integer.rotateRight(s, s & 31);
      for (int j = 0; j < 4; j++) u -= seed ^ s;
      cur.append(c);
      // Addition binds before XOR, so the tested word is (rotl(u,6) + t) ^ s.
      if (((Integer.rotateLeft(u, 6) + t ^ s) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Returns min(max(n, 0), 64) longs; a negative n gives an empty list, yet the raw n still seeds
   * the state.
   */
  public List<Long> buildLongSequence(int n) {
    int s = seed ^ n;
    int t = Integer.reverse(s) ^ 0x3ab61077;
    int u = 0x3ab61077;
    int clamped = Math.max(0, n);
    List<Long> out = new ArrayList<>();
    int lim = Math.min(64, clamped);
    for (int i = 0; i < lim; i++) {
      int k = t - s * seed;
      s = (s | u) ^ u & 0x152 ^ u - u;
      t = k - ((k | k) ^ k & 0x366);
      // Picks two bits of u, counting the shift position down from lim - 1, so m is 0..3, and the
      // final else covers both 2 and 3.
      int m = u >> (lim - 1 - i & 31) & 3;
      if (m == 0) u += ((t + s) * 237);
      else if (m == 1) s = ((t | t) ^ t & 0x32f) - (s + u);
      else u = u - (((t | seed) ^ t & 0x234) + (seed + t));
      long high = (long) (Integer.rotateLeft(u, 28) ^ s ^ t) << 32;
      // Masking u with 0xffffffffL stops sign extension from overwriting the high half; for u =
      // -1, the low word is 0xffffffff and the high half is untouched.
      out.add(high ^ (u & 0xffffffffL));
    }
    return out;
  }

  /**
   * Folds up to 32 longs into one long whose high half comes from the mixed state and whose low
   * half is u.
   */
  public long foldLongs(long[] data) {
    int s = seed;
    int t = Integer.bitCount(s) ^ 0x3ab612fc;
    int u = 0x3ab612fc;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    for (int i = 0; i < n; i++) {
      long v = data[i];
      // Folds each long's halves together: for v = 0x0000000100000002 the cast keeps 2 ^ 1 = 3, to
      // which t is added.
      int x = (int) (v ^ v >>> 32) + t;
      s = s - (x * 951 + (u + t)) + (seed * u - (Integer.bitCount(u) ^ t));
      u = u + (u + seed) * 167;
      // sw is 0..3; values 2 and 3 both take the final branch.
      int sw = t * seed & 3;
      if (sw == 0) s = s ^ (t ^ seed) - x;
      else if (sw == 1) s = s - (s + u);
      else u = u + s ^ t + s;
    }
    int h = Integer.rotateLeft(u, 1) - t;
    h ^= s;
    long hi = ((long) h) << 32;
    long lo = (u & 0xffffffffL);
    return hi ^ lo;
  }

  /**
   * Like gcdMixLong but with a single conditional mixing step instead of a loop; both gcd operands
   * are again at least 1.
   */
  public long gcdMix(int x, int y) {
    int s = x ^ y ^ seed;
    int t = Integer.bitCount(s) ^ 0x3ab613b8;
    int u = 0x3ab613b8;
    int d = s * 0x3ab613b8;
    int r = t + (t ^ t) ^ 0xb8000000;
    // >> is an arithmetic shift, so the test compares d with a sign-preserving right shift of
    // itself.
    if (d >> (d & 31) <= d) { r = (r | d) ^ d & 0x250; d ^= d + r - (d ^ r); }
    else u = 0x3ab613b8 ^ (r + x) * 453 + (seed ^ d);
    int p = (r - (r << (u & 31))) * u;
    long a = Math.abs((long) x) + (d & 0xff);
    a = a + 1;
    long b = Math.abs((long) y) + (u & 0xff);
    b = b + 1;
    while (b != 0) {
      long tmp = a;
      a = b;
      b = tmp % b;
    }
    return a ^ (d ^ (Integer.rotateLeft(u, 26) - p));
  }

  /**
   * Hashes the first min(length, 64) characters in order, starting from seedArg ^ seed; for empty
   * or null text the result depends only on that starting state.
   */
  public int hashStringWithSeed(String text, int seedArg) {
    int s = seedArg ^ seed;
    int t = Integer.reverse(s) ^ 0x3ab613a4;
    int u = 0x3ab613a4;
    String str = (text == null) ? "" : text;
    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      u += ((seed | t) ^ t & 0x1d3) + s * u;
      // Each of the three passes multiplies s with wraparound and moves u by u - t.
      for (int j = 0; j < 3; j++) { s = (s + t) * 757; u = u - (t - u); }
      t = (t ^ Integer.rotateLeft(u, t & 31)) - (c * u ^ ((seed | u) ^ u & 0x2e));
    }
    return Integer.rotateLeft(u, 28) ^ s ^ t;
  }

  /**
   * Returns the last index, not the first, among the first min(length, 32) elements whose derived
   * check equals target, because a later match overwrites found. The comparison uses mixed state,
   * not values[i] itself, and the result is -1 for null input or no match.
   */
  public int findFirstIndex(int[] values, int target) {
    int s = seed ^ target;
    int t = Integer.reverse(s) ^ 0x3ab611c1;
    int u = 0x3ab611c1;
    if (values == null) return -1;
    int n = Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int k = s - (s >> (v & 31) ^ (seed ^ u));
      s = k + (t * v - k * u);
      u += Integer.rotateLeft(u, s & 31) + (v ^ u);
      t = t ^ ((s | seed) ^ s & 0x116 ^ s * seed) ^ ((seed | s) ^ s & 0x162);
      // Addition binds before XOR, so check is (rotl(u,11) - t) ^ s.
      int check = Integer.rotateLeft(u, 11) - t ^ s;
      if (check == target) found = i;
    }
    return found;
  }

  /**
   * Returns the last of the first min(length, 32) indices whose derived word equals target, or -1
   * for null input or no match; the element only enters through t.
   */
  public int findLastIndex(int[] values, int target) {
    int s = seed ^ target;
    int t = Integer.bitCount(s) ^ 0x3ab61390;
    int u = 0x3ab61390;
    if (values == null) return -1;
    int n = Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int k = t + (u * s + (u - u));
      // Three passes; the else branch runs only when s is zero, since only then is s + k equal to
      // k.
      for (int j = 0; j < 3; j++) {
        int d = s + k;
        if (d != k) k += s * k;
        else k ^= d - ((u | s) ^ u & 0x114);
      }
      int m = k + ((Integer.highestOneBit(seed) ^ u) - (k >>> (u & 31)));
      int q = u ^ (Integer.bitCount(m) ^ u ^ u << (s & 31));
      t = m & 0x1a3 ^ (v | m);
      u = q - (t ^ s);
      if ((Integer.rotateLeft(u, 23) ^ s ^ t) == target) idx = i;
    }
    return idx;
  }

  /**
   * Scans up to 32 elements in order and files v ^ t for each under a key from 0 to 15, with keys
   * in ascending TreeMap order.
   */
  public Map<Integer, List<Integer>> groupIntsBy16(int[] data) {
    int s = seed;
    int t = Integer.reverse(s) ^ 0x3ab610d2;
    int u = 0x3ab610d2;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = data[i];
      // The do-while runs for j = 3, 2, 1, so lowestOneBit(j) supplies 1, 2 and 1.
      int j = 3;
      do {
        u = (u & 0x17f ^ (seed | u)) + (s >> (t & 31));
        t = Integer.lowestOneBit(j) ^ u;
      } while (--j > 0);
      int k = u + ((s | u) ^ s & 0x30b) - (Integer.rotateLeft(t, v & 31) ^ t * v);
      u = k - ((k ^ v) + ((k | t) ^ k & 0x33b));
      int r = (Integer.rotateLeft(u, 5) - t ^ s) & 0x7fffffff;
      r = r % 16;
      List<Integer> list = map.get(r);
      if (list == null) { list = new ArrayList<>(); map.put(r, list); }
      list.add(v ^ t);
    }
    return map;
  }

  /**
   * Emits one printable character (codes 32 to 95) for each of the first min(length, 64)
   * characters, read from last to first.
   */
  public String mixText(String raw) {
    int s = seed;
    int t = Integer.bitCount(s) ^ 0x3ab612f9;
    int u = 0x3ab612f9;
    String str = (raw == null) ? "" : raw;
    int n = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    char c;
    for (int i = 0; i < n; i++) {
      c = str.charAt(n - 1 - i);
      int k = s ^ (Integer.highestOneBit(c) ^ u);
      // Subtraction binds before &, so m is (u - c) & 3, always 0..3.
      int m = u - c & 3;
      if (m == 0) k = k - (Integer.highestOneBit(c) ^ u);
      else if (m == 1) u = u ^ (t >> (u & 31) ^ k >> (c & 31));
      else if (m == 2) t = t ^ (u ^ u ^ t >> (u & 31));
      else if (m == 3) u = u + (k ^ t);
      else k = k - (seed + k) * 355;
      // t * u wraps on overflow, so the sign of the product, not its true size, drives this test.
      if (t * u > c) k = k + Integer.rotateRight(k, c & 31);
      int sh = k << (seed & 31);
      t = Integer.rotateRight(k, sh & 31) - (sh + k);
      s = k - ((Integer.bitCount(k) ^ k) + (t + k));
      u = (Integer.highestOneBit(u) ^ t) + (c + t) * 389;
      sb.append((char) (((Integer.rotateLeft(u, 31) + t ^ s) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Pure combination of a, b and seed with no loops over data.
   */
  public int mixPair(int a, int b) {
    int s = b ^ a ^ seed;
    int t = Integer.bitCount(s) ^ 0x3ab610c8;
    int u = 0x3ab610c8 - (Integer.rotateLeft(s, s & 31) ^ t * s);
    int v = s + (u * a - u * u);
    for (int i = 0; i < 2; i++) u ^= (Integer.reverseBytes(u) ^ v) - Integer.rotateRight(t, seed & 31);
    // Addition and subtraction bind before XOR, and a + t - (t - a + u) reduces to 2a - u, so the
    // result is (2a - u) ^ (rotl(u,8) + t).
    return a + t - (t - a + u) ^ Integer.rotateLeft(u, 8) + t;
  }

  /**
   * Like hashStringWithSeed but reads characters last to first and picks one of four updates from
   * two bits of the state per character.
   */
  public int hashStringMixed(String raw, int seedArg) {
    int s = seedArg ^ seed;
    int t = Integer.reverse(s) ^ 0x3ab613ea;
    int u = 0x3ab613ea;
    String str = (raw == null) ? "" : raw;
    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      int c = str.charAt(n - 1 - i);
      s = (s - (t ^ c ^ s - seed) + t) * 319 + seed * u;
      u += t * c;
      int m = (Integer.highestOneBit(u) ^ s) & 3;
      if (m == 0) t ^= u * u + (s + u);
      else if (m == 1) s = c + s + (s << (t & 31));
      else if (m == 2) s ^= s - t ^ seed * s;
      else if (m == 3) u ^= c * u + (Integer.bitCount(seed) ^ u);
      else s ^= t - u;
    }
    return Integer.rotateLeft(u, 18) ^ s ^ t;
  }

  /**
   * Does not reorder the input: each output character (codes 32 to 95) is derived from one input
   * character, read last to first, so output length equals min(length, 64).
   */
  public String shuffleText(String raw) {
    int s = seed;
    int t = Integer.reverse(s) ^ 0x3ab6137b;
    int u = 0x3ab6137b;
    String str = (raw == null) ? "" : raw;
    int n = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    char c;
    for (int i = 0; i < n; i++) {
      c = str.charAt(n - 1 - i);
      u = (u + (u - c) ^ (t ^ s)) - (Integer.rotateRight(t, s & 31) - (Integer.bitCount(seed) ^ s));
      t = t + Integer.rotateLeft(u, u & 31);
      s -= (c + t) * 301 ^ (s + c) * 389;
      // The do-while runs three times, for j = 3, 2, 1.
      int j = 3;
      do {
        if (Integer.rotateRight(t, j & 31) <= t) t = t ^ (s - u - Integer.rotateRight(u, seed & 31));
        else t = t + Integer.rotateLeft(t, s & 31);
      } while (--j > 0);
      sb.append((char) (((Integer.rotateLeft(u, 5) + t ^ s) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * bitCount(u) is fixed here because u is still its starting constant, so only s decides the
   * branch.
   */
  public int combineInts(int a, int b) {
    int s = b ^ a ^ seed;
    int t = Integer.bitCount(s) ^ 0x3ab61284;
    int u = 0x3ab61284;
    if ((Integer.bitCount(u) ^ s) >= 24) {
      s = (t + t) * 827 - (s - ((Integer.reverse(s) ^ t) - ((s | s) ^ s & 0x205))) * 0x3ab61284;
    } else u = 0x3ab61284 ^ 0x3ab61284 * a;
    int l = s ^ (seed ^ u) + (s + s) * 799;
    Integer.rotateRight(l, t & 31);
    // l does not change inside the loop, so t gains the same rotated value four times, modulo
    // 2^32.
    for (int j = 0; j < 4; j++) t += Integer.rotateRight(l, l & 31);
    int p = u - ((t + l) * 391 + (u - a)) - ((l ^ l) + (seed + t) * 511);
    int q = Integer.rotateRight(t, a & 31) + (t - p) ^ l;
    return q ^ Integer.rotateLeft(p, 14) ^ (q * t ^ (t ^ p));
  }

  /**
   * Scrambles one int through a single conditional step; the result still varies with seed.
   */
  public int scrambleInt(int a) {
    int s = seed ^ a;
    int t = Integer.reverseBytes(s) ^ 0x3ab61403;
    int u = 0x3ab61403;
    int v = Integer.rotateLeft(u, u & 31) ^ s >>> (seed & 31);
    u = v + (Integer.reverseBytes(t) ^ v);
    int k = t - ((s | t) ^ s & 0x2ff);
    int p = s - (s ^ u ^ (Integer.lowestOneBit(k) ^ k));
    int q = (p | k) ^ k & 0x1dc ^ Integer.rotateLeft(k, p & 31);
    int r;
    if ((Integer.lowestOneBit(q) ^ q) >= 7) {
      r = q - (k - u);
      u += u * r ^ (k + k) * 573;
    } else r = q - (q - a);
    int w = k - Integer.rotateLeft(k, u & 31);
    return Integer.rotateLeft(u, 22) ^ r ^ w;
  }

  /**
   * Walks up to 32 elements from last to first into keys 0..6, storing v ^ t with the t computed
   * in the same iteration.
   */
  public Map<Integer, List<Integer>> groupIntsBy7(int[] data) {
    int s = seed;
    int t = Integer.reverse(s) ^ 0x3ab6132b;
    int u = 0x3ab6132b;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = data[n - 1 - i];
      int k = t - seed - (t ^ Integer.lowestOneBit(s));
      for (int j = 0; j < 4; j++) {
        u -= s << (u & 31) ^ ((u | s) ^ u & 0x340);
        s -= (u | s) ^ u & 0xd5;
      }
      int p = s - ((s + v) * 341 + (s - s));
      u = seed + p ^ p + v;
      s = p - (u ^ u);
      t = (k + v) * 589 ^ k;
      int r = (Integer.rotateLeft(u, 14) + t ^ s) & 0x7fffffff;
      r = r % 7;
      List<Integer> list = map.get(r);
      if (list == null) { list = new ArrayList<>(); map.put(r, list); }
      list.add(v ^ t);
    }
    return map;
  }

  /**
   * Three conditional passes, then a fold into one int.
   */
  public int rehashInt(int a) {
    int s = seed ^ a;
    int t = Integer.reverse(s) ^ 0x3ab6112e;
    int u = 0x3ab6112e + (s * a + (0x3ab6112e + a) * 9);
    for (int j = 0; j < 3; j++) {
      // & binds before ^, so the left side is s with bits 0x225 cleared; it is >= s only when none
      // of those bits is set, and then u drops by t * a because s ^ s cancels.
      if (((s | s) ^ s & 0x225) >= s) u -= s ^ s ^ t * a;
      else s += (s | t) ^ s & 0x334;
    }
    int k = s - (Integer.lowestOneBit(t) ^ u ^ (Integer.bitCount(seed) ^ t)) + (a ^ t);
    return Integer.rotateLeft(u, 4) ^ k ^ t;
  }

  /**
   * The first mix comes from a fresh ScrambleHasher for each call, and seed is applied after it.
   */
  public int transformInt(int a) {
    ScrambleHasher h = new ScrambleHasher();
    int s = h.mixInt(a) ^ seed;
    int t = Integer.reverse(s) ^ 0x3ab610e6;
    int u = 0x3ab610e6;
    Integer.lowestOneBit(0x3ab610e6);
    for (int j = 0; j < 3; j++) u += s - t - (s >> (t & 31));
    int m = u + (s - t + (t + t));
    if ((Integer.reverse(t) ^ t) <= m) t = (m + s) * 851 ^ Integer.rotateLeft(s, m & 31);
    else m = m + (t << (s & 31));
    int v = s ^ m * s;
    return v ^ Integer.rotateLeft(m - (Integer.rotateRight(m, t & 31) + ((v | v) ^ v & 0x3d8)), 24) ^ t;
  }

  /**
   * Scales each of up to 32 doubles by a factor from 1 to 128 over |w| + 1, so the divisor is at
   * least 1. NaN and infinite inputs carry through into the result.
   */
  public double[] scaleDoubles(double[] data) {
    int s = seed;
    int w = Integer.bitCount(s) ^ 0x3ab6102e;
    int t = 0x3ab6102e;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the double's bit pattern.
      int longBits = (int) Double.doubleToLongBits(data[i]);
      int u = w ^ (Integer.highestOneBit(s) ^ s);
      // pick is 0..3, so the final else is reached only through value 3's own branch, never for
      // any other value.
      int pick = (Integer.reverse(s) ^ s) & 3;
      if (pick == 0) u = s + longBits ^ s - s;
      else if (pick == 1) t -= seed;
      else if (pick == 2) s -= Integer.rotateRight(u, seed & 31);
      else if (pick == 3) u = (t + t) * 557;
      else t = t + ((seed | u) ^ u & 0x342);
      for (int j = 0; j < 4; j++) {
        u = u - seed + (s >> (t & 31)) + (t << (s & 31));
      }
      s = (u + u) * 339 - (t >> (u & 31));
      w = u + (u * u + (t - longBits));
      double denom = Math.abs((double) w) + 1.0;
      out[i] = data[i] * (((Integer.rotateLeft(t, 14) - w ^ s) & 0x7f) + 1.0) / denom;
    }
    return out;
  }

  /**
   * Same contract as splitChunks but returns a List, closing a piece whenever bit 1 of the mixed
   * word is zero.
   */
  public List<String> splitToList(String raw) {
    int s = seed;
    int t = Integer.bitCount(s) ^ 0x3ab61078;
    int u = 0x3ab61078;
    String str = (raw == null) ? "" : raw;
    int n = Math.min(str.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    char c;
    for (int i = 0; i < n; i++) {
      c = str.charAt(i);
      int k = t ^ (t - t ^ u << (u & 31));
      t = k + (k + s);
      u += Integer.highestOneBit(t) ^ s ^ (seed + s) * 873;
      if (u + s == t) s ^= s ^ s ^ (t + s) * 347;
      else t += (Integer.reverseBytes(u) ^ t) + (seed + u) * 609;
      sb.append(c);
      if (((Integer.rotateLeft(u, 17) - t ^ s) & 2) == 0) {
        list.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) list.add(sb.toString());
    return list;
  }

  /**
   * Maps each of the first min(length, 64) characters, in order, to one character with a code from
   * 32 to 95.
   */
  public String foldText(String raw) {
    int s = seed;
    int u = Integer.reverse(s) ^ 0x3ab61318;
    int t = 0x3ab61318;
    String str = (raw == null) ? "" : raw;
    int n = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    char c;
    for (int i = 0; i < n; i++) {
      c = str.charAt(i);
      t = t + (t << (s & 31));
      int j = 4;
      do {
        // On the last pass j is 1, so t * j == t always holds; for larger j it needs t * (j - 1)
        // to wrap to zero, for example when t is 0.
        if (t * j == t) u = ((s | t) ^ s & 0x3e) - Integer.rotateLeft(t, u & 31);
        else s += (u << (s & 31)) - (s + s);
      } while (--j > 0);
      int k = s + (u + seed ^ (u + t) * 713);
      int m = c ^ u;
      int pick = m & 3;
      if (pick == 0) u = u + (seed + t) * 773 + Integer.rotateLeft(u, t & 31);
      else if (pick == 1) t = k ^ u;
      else if (pick == 2) u = u ^ ((seed + k) * 269 + k * k);
      else if (pick == 3) k = k + m;
      else k = k - ((seed + k) * 395);
      s = k - Integer.rotateLeft(k, u & 31);
      // u becomes 0, so the appended character depends only on t and s, and the next character
      // starts with u = 0.
      u = u - u;
      sb.append((char) (((Integer.rotateLeft(t, 12) - u ^ s) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Spreads the first min(length, 64) characters over 13 buckets, each character adding 1 to 4 to
   * one bucket.
   */
  public int[] histogramChars(String text) {
    int s = seed;
    int t = Integer.reverseBytes(s) ^ 0x3ab61189;
    int u = 0x3ab61189;
    String str = (text == null) ? "" : text;
    int n = Math.min(str.length(), 64);
    int[] hist = new int[13];
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int k = u + ((seed | u) ^ u & 0x39b ^ (t + t) * 765);
      int p = s + (Integer.lowestOneBit(c) ^ s);
      // The test is signed, so a negative rotation takes the second arm.
      for (int j = 0; j < 2; j++) k = Integer.rotateRight(k, seed & 31) >= 20 ? (t | p) ^ t & 0x2cd ^ p >> (t & 31) : k - ((t + k) * 275);
      u = k - (k - k);
      s = (u + t) * 913;
      t = (t >> (u & 31)) + (u ^ u);
      int mix = (Integer.rotateLeft(u, 17) ^ s ^ t) & 0x7fffffff;
      // The sign bit is masked off first, so the bucket is 0..12.
      hist[mix % 13] += (t & 3) + 1;
    }
    return hist;
  }

  /**
   * Reads characters last to first and emits one character with a code from 32 to 95 for each.
   */
  public String rotateText(String raw) {
    int s = seed;
    int t = Integer.reverse(s) ^ 0x3ab613b5;
    int u = 0x3ab613b5;
    String str = (raw == null) ? "" : raw;
    int n = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    char c;
    for (int i = 0; i < n; i++) {
      c = str.charAt(n - 1 - i);
      // The break follows the body, so this runs four times, for j = 3, 2, 1, 0.
      for (int j = 3;; j--) {
        if ((t ^ j) != u) u -= s * c;
        else s -= u << (s & 31);
        if (j <= 0) break;
      }
      int k;
      if (s - seed > t) k = s + (u + s - ((t | c) ^ t & 0x26f)) ^ Integer.reverseBytes(u) ^ ((seed | t) ^ t & 0x251);
      else k = s ^ ((seed | s) ^ s & 0x3bd);
      int p = (k + ((t + t) * 93 - (k + c) * 713) + seed) * 617 ^ u - u;
      s = p + (p + c) * 885;
      int q = u - (c * t ^ (u + c) * 879);
      u = q ^ q ^ (t + s) * 375;
      sb.append((char) (((Integer.rotateLeft(u, 18) ^ s ^ t) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Works like scaleDoubles but divides by |t| + 1, again at least 1, with t drawn from the state.
   */
  public double[] weighDoubles(double[] data) {
    int s = seed;
    int t = Integer.reverse(s) ^ 0x3ab61330;
    int u = 0x3ab61330;
    double[] out = new double[(data == null) ? 0 : Math.min(data.length, 32)];
    int n = out.length;
    for (int i = 0; i < n; i++) {
      int k = (int) Double.doubleToLongBits(data[i]);
      int p = s - ((Integer.reverseBytes(seed) ^ u) - (t + t));
      int q = p - (p - t - (seed ^ t));
      int d = u + u;
      Integer.highestOneBit(k);
      // Four XORs with the same d cancel in pairs, so t leaves this loop unchanged.
      for (int j = 0; j < 4; j++) t = t ^ d;
      int pick = Integer.rotateLeft(q, u & 31) & 3;
      if (pick == 0) t += q ^ t;
      else if (pick == 1) u += (q | q) ^ q & 0x311;
      else u ^= ((q | q) ^ q & 0x3b5) + (u - k);
      s = q ^ Integer.rotateRight(q, k & 31);
      out[i] = data[i] * (((Integer.rotateLeft(u, 12) - t ^ s) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
    }
    return out;
  }

  /**
   * Returns min(max(len, 0), 64) longs, each packing a mixed word in its high half and u in its
   * low half.
   */
  public List<Long> buildLongSeries(int len) {
    int s = len ^ seed;
    int t = Integer.reverse(s) ^ 0x3ab610ad;
    int u = 0x3ab610ad;
    List<Long> out = new ArrayList<>();
    int m = Math.max(0, len);
    int k = Math.min(64, m);
    for (int i = 0; i < k; i++) {
      int sh = i & 31;
      int q = s + (s >>> sh);
      u ^= u - i + ((q | u) ^ q & 0x207);
      int p;
      if ((q ^ seed) >= i) {
        // z is always zero, so p is simply i on this branch.
        int z = t ^ t;
        p = z ^ i ^ (Integer.reverseBytes(z) ^ z);
      } else p = t - u;
      s = seed + u - (u >>> sh) - (Integer.bitCount(u) ^ u);
      t = p ^ s >>> (u & 31);
      long pair = (long) (Integer.rotateLeft(u, 8) ^ s ^ t) << 32 ^ (u & 0xffffffffL);
      out.add(pair);
    }
    return out;
  }

  /**
   * Reads characters last to first and appends them in that order, so each piece is reversed text
   * and the pieces join into the reversed 64-character prefix. A piece closes when bit 2 of the
   * mixed word is zero.
   */
  public String[] splitTokens(String raw) {
    int s = seed;
    int t = Integer.bitCount(s) ^ 0x3ab6110b;
    int u = 0x3ab6110b;
    String str = (raw == null) ? "" : raw;
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    char c;
    for (int i = 0; i < n; i++) {
      c = str.charAt(n - 1 - i);
      int q = t + ((s | c) ^ s & 0x91);
      int p = q ^ (Integer.rotateLeft(u, s & 31) ^ (u ^ q));
      // Runs three times, for j = 2, 1, 0.
      for (int j = 2;; j--) {
        if (Integer.rotateRight(u, s & 31) != 11) s += p + p ^ s - s;
        else u = u - s * p;
        if (j <= 0) break;
      }
      t = p + u * c;
      u = u ^ (t >> (c & 31));
      sb.append(c);
      if (((Integer.rotateLeft(u, 16) ^ s ^ t) & 4) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Counts up to 32 strings under keys made of the trimmed string, or "" for null, plus a
   * state-dependent hex suffix from 0 to 1f. LinkedHashMap keeps first-seen order. Equal strings
   * can fall under different keys, and different strings can merge: "a" with suffix 10 and "a1"
   * with suffix 0 both become "a10".
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int s = seed;
    int t = Integer.reverseBytes(s) ^ 0x3ab6106f;
    int u = 0x3ab6106f;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String key0 = arr[i];
      // The hash of the untrimmed string affects the state only on the branch that updates s.
      int base = (key0 == null) ? 0 : key0.hashCode();
      for (int j = 2;; j--) {
        if (s + j < t) t = t ^ ((t | s) ^ t & 0x14a);
        else u = (t + t) * 787;
        if (j <= 0) break;
      }
      int rot = Integer.rotateLeft(u, seed & 31);
      int k = t ^ rot - ((u | seed) ^ u & 0x250);
      if (k >> (seed & 31) > u) {
        u ^= Integer.rotateLeft(s, u & 31);
        s += s - base;
      } else {
        k = k ^ Integer.lowestOneBit(seed) ^ s + s;
      }
      int p = k << (k & 31);
      s += p + (k >> (seed & 31));
      t = k ^ ((k | seed) ^ k & 0x2a8) + (s + s);
      // The five-bit mask limits the suffix to one or two hex digits.
      int r = (Integer.rotateLeft(u, 29) - t ^ s) & 0x1f;
      String key = ((arr[i] == null) ? "" : arr[i].trim()) + Integer.toHexString(r);
      Integer cur = map.get(key);
      if (cur == null) cur = 0;
      map.put(key, cur + 1);
    }
    return map;
  }
}
