/*
 * Provides a family of deterministic integer mixers that turn ints, pairs, int and byte arrays,
 * strings, 2D arrays and string maps into hashes, bucket counts, sorted mixed values, text chunks
 * or suffixed keys. Every method builds its own local state (usually h, h2, h3) from the public
 * seed field plus fixed constants, updates that state once per input element with shifts,
 * rotations, multiplies and XORs, and emits one value per element or one folded value at the end.
 * No method assigns seed or any other field, so calls do not affect each other and may run in any
 * order, while reassigning seed changes every later result. Most inputs are capped (64 characters,
 * 32 elements, 16x16 cells, 64 list entries) and null inputs are treated as empty; seededMix is
 * the one method that calls into MixHasher2.
 */
package app.hash123;

import hashing12.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher5 {

  /**
   * Read by every method as the starting point of its mixing state; results are repeatable for a
   * fixed seed and change for all methods once it is reassigned.
   */
  public int seed = 509318;
  public final long magic;

  public MixHasher5() {
    this.magic = 328146968L;
  }

  // ---------------------------------------------------------------------
  // 1) Histogram of chars -> 14 buckets (first 64 chars)
  // ---------------------------------------------------------------------
  public int[] histogramChars(String text) {
    // The state pair h, h2 starts from seed alone, so the same seed and text always produce the
    // same histogram.
    int h = seed;
    int h2 = Integer.reverse(h) ^ 0x138f21a2;
    if (text == null) text = "";
    // Only the first 64 characters count; null became the empty string above, giving n = 0 and
    // fourteen zero buckets.
    int n = Math.min(text.length(), 64);
    int[] out = new int[14];
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      int t = h2 + (Integer.rotateRight(h, 2) - (h << 2));
      int u = h + ((seed | 0x138f21a2) ^ 0x100);
      int v = t + (Integer.bitCount(t) ^ u ^ 0x138f20a1);
      int w = u + ((328147362 + v) * 451 + u * u);
      // Integer.lowestOneBit(c) keeps only the lowest set bit of the character: 'A' (0x41)
      // contributes 1, '@' (0x40) contributes 64, and a zero char contributes 0.
      h2 = v - (Integer.lowestOneBit(c) ^ w);
      // The test uses w after wrapping int arithmetic; the branch taken decides whether h is
      // rebuilt from h2 and the character or from w and h2 rotated by seed's low five bits.
      if ((328147362 + w) * 237 >= 328147362) {
        h = (h2 | c) ^ h2 & 0x96;
        h2 ^= 0x138f21a2;
      } else {
        h = w ^ Integer.rotateRight(h2, seed & 0x1f);
      }
      // Clearing the sign bit with 0x7fffffff keeps the remainder in 0..13; a plain % of a
      // negative int would give a negative index and throw. Each character adds (h2 & 3) + 1, i.e.
      // 1 to 4, so 10 characters put a total of 10 to 40 into the buckets.
      out[((Integer.rotateLeft(328147362, 7) ^ h ^ h2) & 0x7fffffff) % 14] += (h2 & 3) + 1;
    }
    return out;
  }

  // ---------------------------------------------------------------------
  // 2) Pair mixer (a,b) -> long, folded with the gcd of both inputs
  // ---------------------------------------------------------------------
  public long mixPair(int a, int b) {
    // u starts from a ^ b ^ seed; a is also folded in on its own in the loop and in w.
    int u = a ^ b ^ seed;
    int v = Integer.reverseBytes(u) ^ 0x138f2104;
    // Two passes, each rebuilding u from a constant shifted by the previous u's low five bits,
    // XORed with v and a.
    for (int j = 0; j < 2; j++) {
      u = (328147204 >> (u & 0x1f) ^ (v ^ a)) - (seed + 328147204);
    }
    int h = seed;
    int w = 328147204 - (((v | u) ^ v & 0x2b8) + (0x138f2104 ^ a)) + u * h;
    int p = v * u;
    int q = p - ((p << (h & 0x1f)) + p * p);
    // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
    // overflowing; adding 1 to 256 from the mixed low byte makes both operands positive, so B is
    // at least 1 and the gcd loop runs at least once.
    long A = Math.abs((long) a) + (u & 0xff) + 1L;
    long B = Math.abs((long) b) + (w & 0xff) + 1L;
    long tmp;
    // Euclid's algorithm leaves the gcd of the two adjusted values in A. For A = 12, B = 18 the
    // pairs go (18, 12), (12, 6), (6, 0), leaving A = 6; the gcd is at least 1 because both
    // operands are positive.
    while (B != 0) {
      tmp = A;
      A = B;
      B = tmp % B;
    }
    // The gcd is below 2^32 and is XORed with an int that Java sign-extends to long, so the upper
    // 32 bits of the result are all zeros or all ones depending on that int's sign; subtraction
    // binds before XOR, giving u ^ (rotateLeft(w, 29) - q).
    return A ^ (u ^ Integer.rotateLeft(w, 29) - q);
  }

  // ---------------------------------------------------------------------
  // 3) Cumulative hashes (prefix mixes, XOR accumulator)
  // ---------------------------------------------------------------------
  public long[] cumulativeHashes(int[] in) {
    // h, h2 and h3 carry over from element to element, so each output depends on every earlier
    // element as well as the current one.
    int h = seed;
    int h2 = 328147486;
    int h3 = Integer.reverseBytes(h) ^ 0x138f221e;
    // A null array gives n = 0 and an empty result; longer arrays are cut to their first 32
    // elements.
    int n = in == null ? 0 : Math.min(in.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int x = in[i];
      // Three rounds fold x into h through h2 * x; h2 changes each round, so the same x is
      // multiplied by a different factor each time.
      for (int j = 0; j < 3; j++) {
        h ^= h2 * x - (h - h);
        h2 ^= (seed ^ h2) + ((h2 | j) ^ h2 & 0x1b);
      }
      // k is the element's low five bits, 0..31, used below as both a rotate and an unsigned shift
      // distance; x = 35 gives k = 3.
      int k = x & 0x1f;
      int t = h + (Integer.rotateRight(h2, k) + (h3 - h));
      h3 += t - h3 + Integer.rotateRight(h2, h2 & 0x1f);
      h = t + (h3 + h2 - (h3 >>> k));
      // Each step's 64-bit word carries the mixed int in its upper 32 bits and h2 in its lower 32;
      // masking h2 with 0xffffffffL stops sign extension from flipping the upper half. XORing into
      // acc makes out[i] the XOR of words 0..i: words 5 then 3 give out = [5, 6].
      acc ^= ((long) (Integer.rotateLeft(h2, 2) - h3 ^ h) << 32) ^ (h2 & 0xffffffffL);
      out[i] = acc;
    }
    return out;
  }

  // ---------------------------------------------------------------------
  // 4) Rolling hashes (additive accumulator)
  // ---------------------------------------------------------------------
  public long[] rollingHashes(int[] in) {
    int h = seed;
    int h2 = 328147463;
    int h3 = Integer.bitCount(h) ^ 0x138f2207;
    int n = in == null ? 0 : Math.min(in.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int x = in[i];
      int t = (h2 | h) ^ h & 0xb1;
      // t ^ h3 differs from t exactly when h3 is nonzero; that case remixes t and h, the other
      // sets h3 to h + t.
      if ((t ^ h3) != t) {
        int p = t + h;
        // p * 715 - p * 351 equals p * 364 in wrapping int arithmetic, and q * 97 + q * 229 below
        // equals q * 326.
        t -= p * 715 - p * 351;
        int q = h + t;
        h = q * 97 + q * 229;
      } else {
        h3 = h + t;
      }
      int u = t - (h - h3);
      // Two rounds fold u into h3 by squaring, then scale u, so h3 depends on its previous value
      // and on this step's u.
      for (int j = 0; j < 2; j++) {
        h3 += u * u;
        u -= (u + u) * 397;
      }
      int k = h & 0x1f;
      int w = h3 - Integer.rotateRight(u, k);
      h2 = Integer.bitCount(seed) ^ w;
      h3 = w - (Integer.rotateLeft(h2, seed & 0x1f) - Integer.rotateRight(h, k));
      // Unlike the XOR accumulator, acc adds each word with long overflow wrapping, so words 5
      // then 3 give out = [5, 8]; the upper 32 bits of a word hold the mixed int and the lower 32
      // hold h2.
      acc += ((long) (Integer.rotateLeft(h2, 24) + h3 ^ h) << 32) ^ (h2 & 0xffffffffL);
      out[i] = acc;
    }
    return out;
  }

  // ---------------------------------------------------------------------
  // 5) Char-based bucketing (reverse input, 9 buckets, 64 max)
  // ---------------------------------------------------------------------
  public int[] charBuckets(String text) {
    int h = seed;
    int h2 = 0x138f20c6 ^ Integer.reverse(h);
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    int[] out = new int[9];
    for (int i = 0; i < n; i++) {
      // Characters are visited from the last of the first n back to the first: for "abc", i = 0
      // reads 'c' and i = 2 reads 'a'. A string longer than 64 is cut before this reversal.
      char c = text.charAt(n - 1 - i);
      int x = (h + h2) * 349;
      // x was built from the old h2 above, but the three rounds below see the h2 updated here.
      h2 = h2 >>> (seed & 0x1f) ^ h2 - seed;
      for (int j = 0; j < 3; j++) {
        x = (x - ((h | h2) ^ h & 0x35b)) * h;
      }
      // Only the character's low five bits are used, as the shift and rotate distance k, so
      // characters 32 apart such as 'A' and 'a' give the same k.
      int k = c & 0x1f;
      // Masking off the sign bit keeps the index in 0..8; each character adds 1 to 4 to one of the
      // nine buckets.
      out[((Integer.rotateLeft(Integer.rotateLeft(h, k) - ((x ^ (h - x ^ h2 << k)) + h2), 25) ^ h ^ h2)
          & 0x7fffffff) % 9] += (h2 & 3) + 1;
    }
    return out;
  }

  // ---------------------------------------------------------------------
  // 6) Mixed values, sorted by insertion sort (descending if flag is set)
  // ---------------------------------------------------------------------
  public int[] sortWithDirection(int[] in, boolean descending) {
    int h = seed;
    int h2 = 328147863;
    int h3 = Integer.bitCount(h) ^ 0x138f2397;
    // At most 32 elements are mixed and sorted; a null array yields an empty array.
    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] a = new int[n];
    for (int i = 0; i < n; i++) {
      int x = in[i];
      // k comes from h3 before this element's branch may change h3 and serves as the arithmetic
      // shift of h3 in t.
      int k = h3 & 0x1f;
      for (int j = 0; j < 3; j++) {
        h2 = seed * h ^ ((h3 | h) ^ h3 & 0x9e);
      }
      int t = h + (seed * h + (h3 >> k));
      // Precedence makes the test (h2 | x) ^ (h2 & 0x127); only when it equals exactly 5 is t
      // remixed with a rotation by x's low bits, otherwise h3 absorbs the element's bit count.
      if (((h2 | x) ^ h2 & 0x127) == 5) {
        int u = t - (t * t + Integer.rotateRight(h2, x & 0x1f));
        int r = u & 0x1f;
        t = Integer.rotateLeft(u, r) - (h2 >> r);
      } else {
        h3 += (h3 ^ h3) + (Integer.bitCount(x) ^ h3);
      }
      h = t + ((h2 | t) ^ h2 & 0x288);
      h2 = (h2 + h3) * 585 - Integer.rotateLeft(h3, h & 0x1f);
      // a[i] is the mixed value for element i, not the element itself, so the array returned holds
      // mixed values in sorted order.
      a[i] = Integer.rotateLeft(h2, 29) - h3 ^ h;
    }
    // Insertion sort: each a[i] is lifted out and larger (ascending) or smaller (descending)
    // predecessors shift right one slot. Comparisons are strict, so equal values keep their
    // relative order. Ascending on [3, 1, 2]: i = 1 gives [1, 3, 2], i = 2 gives [1, 2, 3]. Cost
    // is quadratic, bounded by the 32-element cap.
    for (int i = 1; i < n; i++) {
      int v = a[i];
      int j = i - 1;
      while (j >= 0 && (descending ? (a[j] < v) : (a[j] > v))) {
        a[j + 1] = a[j];
        j--;
      }
      // j + 1 is the slot just after the last predecessor that stays before v, or 0 when v moves
      // to the front.
      a[j + 1] = v;
    }
    return a;
  }

  // ---------------------------------------------------------------------
  // 7) Mixed values, sorted by insertion sort (variant)
  // ---------------------------------------------------------------------
  public int[] sortWithMixing(int[] in, boolean descending) {
    int h = seed;
    int h2 = 328147665;
    int h3 = Integer.reverseBytes(h) ^ 0x138f22d1;
    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] a = new int[n];
    for (int i = 0; i < n; i++) {
      int x = in[i];
      int t = h3 + h;
      int u = h2 + ((h >> (seed & 0x1f)) + (h2 + h2));
      h -= (u + u) * 739 - (u >>> (u & 0x1f));
      // Precedence makes this (t - x) & 3, a selector 0..3: 0 rotates u by x's low five bits, 1
      // XORs t with a shifted h, and 2 or 3 subtract a shifted u from t.
      int sel = t - x & 3;
      if (sel != 0) {
        if (sel != 1) {
          t -= u >>> (x & 0x1f);
        } else {
          t ^= h >> (x & 0x1f);
        }
      } else {
        u = Integer.rotateLeft(u, x & 0x1f);
      }
      h2 = u + (t & 0x125 ^ (t | t));
      h3 = (h + h2) * 191;
      // Three rounds feed h3 into h2 and rotate h by h2's low five bits, so the final value
      // reflects whichever branch ran above.
      for (int j = 0; j < 3; j++) {
        h2 ^= (h3 | h3) ^ h3 & 0x2be;
        h = Integer.rotateRight(h, h2 & 0x1f) - (h >>> (j & 0x1f));
      }
      a[i] = Integer.rotateLeft(h2, 2) - h3 ^ h;
    }
    // The same stable insertion sort as in sortWithDirection, applied to this method's mixed
    // values.
    for (int i = 1; i < n; i++) {
      int v = a[i];
      int j = i - 1;
      while (j >= 0 && (descending ? (a[j] < v) : (a[j] > v))) {
        a[j + 1] = a[j];
        j--;
      }
      a[j + 1] = v;
    }
    return a;
  }

  // ---------------------------------------------------------------------
  // 8) Cumulative hashes with a subtracting accumulator
  // ---------------------------------------------------------------------
  public long[] negativeHashes(int[] in) {
    int h = seed;
    int h2 = 328146990;
    int h3 = Integer.bitCount(h) ^ 0x138f202e;
    int n = in == null ? 0 : Math.min(in.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int x = in[i];
      // h is remixed once per element before x is read, using seed reversed bit by bit and h3.
      h ^= ((h | h3) ^ h & 0x84) - (Integer.reverse(seed) ^ h3);
      // Counts j = 3, 2, 1; each round either remixes h, when the rotated h is at least h2 as
      // signed ints, or adds the reversed j XOR h to h3.
      for (int j = 3; j > 0; j--) {
        if (Integer.rotateLeft(h, seed & 0x1f) >= h2) {
          h ^= h3 * h3 ^ (h + h2) * 509;
        } else {
          h3 += Integer.reverse(j) ^ h;
        }
      }
      // x enters through Integer.reverse, so its low bits land in the high positions of t.
      int t = h3 + (Integer.reverse(x) ^ h) - (((h2 | h) ^ h2 & 0x88) + (h2 ^ h));
      int k = h2 & 0x1f;
      // sel is two bits, 0..3: 0 rebuilds h2 from h and x, 1 folds x into t, and 2 or 3 update h.
      int sel = 3 & Integer.rotateLeft(h2, k);
      if (sel != 0) {
        if (sel != 1) {
          h -= (t | h) ^ t & 0x6f ^ h2 >> (t & 0x1f);
        } else {
          t ^= Integer.rotateRight(t, k) ^ (t ^ x);
        }
      } else {
        h2 = (h + x) * 783;
      }
      h3 = t - x * h;
      // acc subtracts each word, so words 5 then 3 give out = [-5, -8], with long wrapping on
      // overflow; the upper half of a word is the rotated h2 mixed with h and h3, the lower half
      // is h2.
      acc -= ((long) (Integer.rotateLeft(h2, 16) ^ h ^ h3) << 32) ^ (h2 & 0xffffffffL);
      out[i] = acc;
    }
    return out;
  }

  // ---------------------------------------------------------------------
  // 9) Chunk splitter A (splits where the running hash hits a condition)
  // ---------------------------------------------------------------------
  public String[] splitChunksA(String s) {
    // Copies the first 64 characters into consecutive chunks, closing a chunk after any character
    // where the mixed state passes the test below; joined in order, the chunks give back exactly
    // those characters.
    int h = seed;
    int h2 = 328147649;
    int h3 = Integer.bitCount(h) ^ 0x138f22c1;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int p = h2 * h3;
      int t = h ^ p - (h3 + h);
      // lowestOneBit of a char is 0 or a single power of two, so only characters whose lowest set
      // bit is 1 or 2 change the selector's low two bits: 'a' (0x61) gives 1, 'b' (0x62) gives 2,
      // 'd' (0x64) gives 4, which leaves them as in h2.
      switch ((Integer.lowestOneBit(c) ^ h2) & 3) {
      case 0:
        t ^= p ^ Integer.rotateLeft(h2, h3 & 0x1f);
        break;
      case 1:
        h2 -= Integer.reverse(seed) ^ h2 ^ (h2 ^ h3);
        break;
      case 2:
        h2 += t ^ h3 ^ ((t | t) ^ t & 0x306);
        break;
      case 3:
        h2 -= h2 * h2 - (h2 >> (h2 & 0x1f));
        break;
      default:
        h2 += ((t | c) ^ t & 0x3f) + (h3 ^ h2);
      }
      int u = t * h2 + ((h3 ^ (t ^ h2 ^ (Integer.highestOneBit(h3) ^ t))) >>> (h2 & 0x1f));
      h2 ^= (u ^ seed) + Integer.rotateLeft(u, seed & 0x1f);
      h3 = u - seed + (u ^ Integer.lowestOneBit(u));
      // Compares a signed int with the char's value 0..65535, so any negative left side takes the
      // first branch.
      if ((Integer.highestOneBit(seed) ^ t) < c) {
        int v = Integer.lowestOneBit(h3) ^ h3;
        h3 ^= v ^ ((t | seed) ^ t & 0x3a);
        h = t ^ Integer.rotateRight(h3, seed & 0x1f);
      } else {
        h = t - (((seed | t) ^ t & 0xe5) - (Integer.bitCount(h2) ^ t));
      }
      sb.append(c);
      // The chunk closes when the low three bits of the mixed value are all zero; the character
      // was appended first, so no chunk is ever empty.
      if (((Integer.rotateLeft(h2, 2) + h3 ^ h) & 7) == 0) {
        chunks.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Characters after the last split form a final chunk, and nothing is added if the last
    // character already closed one; a null or empty string returns an empty array.
    if (sb.length() > 0) chunks.add(sb.toString());
    return chunks.toArray(new String[0]);
  }

  // ---------------------------------------------------------------------
  // 10) Chunk splitter B (reverse input)
  // ---------------------------------------------------------------------
  public String[] splitChunksB(String s) {
    int h = seed;
    int h2 = 0x138f23b1 ^ Integer.reverseBytes(h);
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // A fresh three-slot array per character holds the rotate amounts for the first loop below;
      // only each slot's low five bits are used there.
      int[] t = new int[3];
      // Characters are read from index n - 1 down to 0, so the chunks joined in order spell the
      // first 64 characters reversed; for "abc" they join to "cba".
      char c = s.charAt(n - 1 - i);
      int p = (h >> (h2 & 0x1f)) + h * h;
      int q = h2 >>> (seed & 0x1f);
      int k = p & 0x1f;
      h2 = q ^ Integer.rotateLeft(h, k);
      // The character enters here, added to h and multiplied by 735, and reaches h2 and h through
      // v.
      int u = p + (Integer.rotateLeft(h, k) + (h + c) * 735);
      int v = u ^ (h >> (h2 & 0x1f)) + Integer.rotateRight(u, u & 0x1f);
      t[0] = h2 - seed;
      t[1] = (h | v) ^ h & 0x338;
      t[2] = h2 * v;
      for (int j = 0; j < 3; j++) {
        h2 += Integer.rotateRight(h2, t[j] & 0x1f) - (v ^ h2);
      }
      for (int j = 0; j < 3; j++) {
        v = (v | h) ^ h & 0x4e ^ v * h;
        h ^= (v | h2) ^ v & 0x150 ^ h2 + h;
      }
      sb.append(c);
      // Mask 6 tests two bits, so a chunk closes only when bits 1 and 2 of the mixed value are
      // both zero.
      if (((Integer.rotateLeft(v, 19) - h2 ^ h) & 6) == 0) {
        chunks.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) chunks.add(sb.toString());
    return chunks.toArray(new String[0]);
  }

  // ---------------------------------------------------------------------
  // 11) Chunk splitter C
  // ---------------------------------------------------------------------
  public String[] splitChunksC(String s) {
    int h = seed;
    int h2 = 328147105;
    int h3 = Integer.bitCount(h) ^ 0x138f20a1;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int u = h2 - (h3 + h2);
      // h3 absorbs h and seed before the inner rounds.
      h3 += (seed + h) * 139 - (u + h3);
      for (int j = 0; j < 3; j++) {
        // h * u >= u is a signed comparison after a wrapping multiply; the first branch feeds the
        // character into h3, the second mixes u with h * h3.
        if (h * u >= u) {
          h3 ^= u + c;
        } else {
          u ^= h * h3;
        }
      }
      int v = h + (Integer.rotateRight(u, u & 0x1f) ^ ((seed | u) ^ u & 0x1bc));
      int k = h3 & 0x1f;
      // rotateLeft(h3, k) & 3 gives 0..3, and each case updates one of h3, v or u from the
      // character, seed or each other.
      switch (Integer.rotateLeft(h3, k) & 3) {
      case 0:
        h3 -= h3 * c - (v ^ h3);
        break;
      case 1:
        v -= h3 * seed + (seed + u) * 241;
        break;
      case 2:
        h3 = (h3 + v) * 889;
        break;
      case 3:
        u ^= (h3 >>> (c & 0x1f)) + (v - seed);
        break;
      default:
        v -= h3 * v + (v >>> k);
      }
      // Only the character's low five bits act as the unsigned shift distance of u.
      h2 = (u >>> (c & 0x1f)) - (u ^ h3);
      h = v - v;
      sb.append(c);
      // As in splitter B, a chunk closes when bits 1 and 2 of the mixed value are both zero.
      if (((Integer.rotateLeft(h2, 26) - h3 ^ h) & 6) == 0) {
        chunks.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) chunks.add(sb.toString());
    return chunks.toArray(new String[0]);
  }

  // ---------------------------------------------------------------------
  // 12) Group by bucket -> Map<bucket (0..4), list of mixed ints>
  // ---------------------------------------------------------------------
  public Map<Integer, List<Integer>> groupByBucket5(int[] in) {
    int h = seed;
    int h2 = 328147454;
    int h3 = Integer.reverse(h) ^ 0x138f21fe;
    int n = in == null ? 0 : Math.min(in.length, 32);
    // TreeMap keeps the bucket keys in ascending order; only buckets that received an element
    // appear.
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int x = in[i];
      int t = h2 + (h3 + seed);
      // (h ^ t) < 16 is a signed test, so any negative value also takes the first branch.
      if ((h ^ t) < 16) {
        h = h + h * x - (h3 << (t & 0x1f));
      } else {
        h3 ^= h3 - x + (h - h3);
      }
      int u = t ^ t - seed + (h3 + t) * 993;
      h2 = u + (u * u + (seed + u) * 353);
      int v = h - (Integer.rotateLeft(h3, h2 & 0x1f) + h2 * h);
      h = v - (((h3 | seed) ^ h3 & 0x12c) - (h3 >>> (seed & 0x1f)));
      // Clearing the sign bit keeps the remainder in 0..4.
      int bucket = ((Integer.rotateLeft(h2, 7) + h3 ^ h) & 0x7fffffff) % 5;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      // The stored value is the element XORed with the current h3, not the element itself; each
      // list keeps input order.
      list.add(x ^ h3);
    }
    return map;
  }

  // ---------------------------------------------------------------------
  // 13) Hash of a 2D input (up to 16x16, columns read in reverse)
  // ---------------------------------------------------------------------
  public long hashMatrixFirst(int[][] m) {
    int h = seed;
    int h2 = 328147643;
    int h3 = Integer.reverseBytes(h) ^ 0x138f22bb;
    // Up to 16 rows are visited; a null matrix gives n = 0 and the result comes from the initial
    // state alone.
    int n = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < n; i++) {
      int[] row = m[i];
      // Null rows are skipped and leave the state untouched, but still count toward the 16-row
      // limit.
      if (row == null) continue;
      int len = Math.min(row.length, 16);
      for (int j = 0; j < len; j++) {
        int t = m[i][len - 1 - j];
        Integer.highestOneBit(h2);
        Integer.highestOneBit(h3);
        h2 = h3 * seed;
        // The branch compares h - seed with 24; one side updates h2 and h from masks of h and h3,
        // the other adds a mask of h and h2 to h3.
        if (h - seed != 24) {
          h2 -= ((h | seed) ^ h & 0x1fb) - (h >> (seed & 0x1f));
          h += h2 ^ h3;
        } else {
          h3 += (h | h2) ^ h & 0x1e0;
        }
        // Compares h2 rotated by h's low five bits with h2 itself as signed ints, choosing between
        // resetting h2 from h and XORing twice h3 into h.
        if (Integer.rotateRight(h2, h & 0x1f) >= h2) {
          h2 = h >>> (seed & 0x1f);
        } else {
          h ^= h3 + h3;
        }
        h += (h3 | h3) ^ h3 & 0x1c7;
      }
    }
    // The long holds the final mixed int in its upper 32 bits and h2, masked against sign
    // extension, in the lower 32: an upper int of 1 and h2 = -1 give 0x00000001ffffffffL.
    return ((long) (Integer.rotateLeft(h2, 27) - h3 ^ h) << 32) ^ (h2 & 0xffffffffL);
  }

  // ---------------------------------------------------------------------
  // 14) Chunk splitter D
  // ---------------------------------------------------------------------
  public String[] splitChunksD(String s) {
    int h = seed;
    int h2 = 328147191;
    int h3 = Integer.reverse(h) ^ 0x138f20f7;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      // The character enters as h2 - (h - c) and spreads into u, h2 and h3 through the masks and
      // rounds below.
      int t = h2 - (h - c);
      int u = ((h3 | t) ^ h3 & 0x291) + (t + h3);
      h2 = (u | u) ^ u & 0x1a3;
      for (int j = 0; j < 2; j++) {
        h3 += Integer.highestOneBit(seed) ^ h2;
        // XORing h with an expression that starts with h cancels the old h, so after each round h
        // is j ^ ((h2 + j) * 859) and depends only on h2 and j.
        h ^= h ^ j ^ (h2 + j) * 859;
      }
      h3 ^= (seed | h) ^ h & 0x3a0 ^ Integer.rotateRight(h, h2 & 0x1f);
      for (int j = 0; j < 2; j++) {
        // (h ^ h3) != h holds exactly when h3 is nonzero; h3 does not change inside this loop, so
        // both rounds take the same branch.
        if ((h ^ h3) != h) {
          h -= Integer.rotateRight(h3, c & 0x1f);
        } else {
          h2 ^= h3 ^ h3;
        }
      }
      sb.append(c);
      // Mask 4 tests a single bit, so a chunk closes whenever bit 2 of the mixed value is zero.
      if (((Integer.rotateLeft(h2, 26) ^ h ^ h3) & 4) == 0) {
        chunks.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) chunks.add(sb.toString());
    return chunks.toArray(new String[0]);
  }

  // ---------------------------------------------------------------------
  // 15) Hash of a 2D input, variant (up to 16x16, columns read in reverse)
  // ---------------------------------------------------------------------
  public long hashMatrixRows(int[][] m) {
    int h = seed;
    int h2 = 328147801;
    int h3 = Integer.reverseBytes(h) ^ 0x138f2359;
    int n = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < n; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int len = Math.min(row.length, 16);
      for (int j = 0; j < len; j++) {
        // Each row is read from its last kept column back to the first: for a row of 20 values,
        // len = 16 and j = 0 reads index 15, so indexes 16 to 19 are never read.
        int t = m[i][len - 1 - j];
        // If h2 - seed is at most h3 as signed ints, u folds in the cell value t; otherwise u is
        // built from seed, h2 and a rotated h.
        int u = h2 - seed <= h3 ? (h3 ^ h3 - h + (h + t)) + (Integer.lowestOneBit(t) ^ h2)
            : seed + h2 - Integer.rotateRight(h, h2 & 0x1f);
        // The cell value also enters h here, in addition to the first branch above.
        h ^= h - t + Integer.rotateLeft(h, seed & 0x1f);
        int r = Integer.rotateLeft(h, seed & 0x1f);
        int k = h2 & 0x1f;
        h3 = u - (r + Integer.rotateLeft(h2, k));
        h2 = h2 >>> k ^ (Integer.reverse(h3) ^ h3);
        for (int q = 0; q < 2; q++) {
          // seed + h2 <= 7 is a signed test re-evaluated in each round, since the first branch
          // changes h2.
          if (seed + h2 <= 7) {
            h2 -= Integer.rotateRight(h3, h3 & 0x1f) ^ (h3 + t) * 67;
          } else {
            h3 ^= h3 - h3 - (h2 >>> (h3 & 0x1f));
          }
        }
      }
    }
    // Packs the final mixed int into the upper 32 bits and h2 into the lower 32, as in the other
    // matrix hashes but with a 16-bit rotation.
    return ((long) (Integer.rotateLeft(h2, 16) ^ h ^ h3) << 32) ^ (h2 & 0xffffffffL);
  }

  // ---------------------------------------------------------------------
  // 16) gcdMix (pair gcd + mixing)
  // ---------------------------------------------------------------------
  public long gcdMix(int a, int b) {
    int u = a ^ b ^ seed;
    int w = 328147632;
    int v = Integer.reverse(u) ^ 0x138f22b0;
    // Three rounds either update w from a rotated v or rebuild v from its highest set bit and u,
    // chosen by a signed comparison of u ^ w with u.
    for (int i = 0; i < 3; i++) {
      if ((u ^ w) >= u) {
        w ^= Integer.rotateRight(v, w & 0x1f);
      } else {
        v = Integer.highestOneBit(v) ^ u;
      }
    }
    int h = seed;
    int t = v + w + w * h;
    switch (3 & (t ^ t)) {
    case 0:
      u += (t ^ w) - (t >> (u & 0x1f));
      break;
    case 1:
      w ^= u ^ h;
      break;
    case 2:
      t += Integer.rotateLeft(w, t & 0x1f);
      break;
    default:
      w -= t - t;
    }
    // highestOneBit(w) ^ w clears w's top set bit before the XOR with t: w = 0b1011 gives 0b0011.
    int p = t ^ (Integer.highestOneBit(w) ^ w);
    int q = w + (Integer.rotateRight(u, a & 0x1f) ^ (u ^ a));
    int r = (u ^ (Integer.bitCount(u) ^ p)) + (p + q) * 329;
    // As in mixPair, absolute values plus 1 to 256 keep both operands positive, so Euclid's loop
    // ends with a gcd of at least 1; here the offsets come from r and q.
    long A = Math.abs((long) a) + (r & 0xff) + 1L;
    long B = Math.abs((long) b) + (q & 0xff) + 1L;
    long tmp;
    while (B != 0) {
      tmp = A;
      A = B;
      B = tmp % B;
    }
    // The gcd is XORed with a sign-extended int, so the upper 32 bits end up all zeros or all
    // ones.
    return A ^ (r ^ Integer.rotateLeft(q, 17) ^ p);
  }

  // ---------------------------------------------------------------------
  // 17) lastMatchIndex (last index whose mixed value equals target, else -1)
  // ---------------------------------------------------------------------
  public int lastMatchIndex(int[] in, int target) {
    // target is folded into the starting state, so each mixed value depends on target as well as
    // on seed and the elements.
    int h = seed ^ target;
    int h2 = 328147756;
    int h3 = Integer.reverseBytes(h) ^ 0x138f232c;
    int n = in == null ? 0 : Math.min(in.length, 32);
    // -1 is returned when no element matches, including for a null or empty array.
    int result = -1;
    for (int i = 0; i < n; i++) {
      int x = in[i];
      int t = h - (Integer.reverseBytes(h3) ^ h2);
      h2 = h2 ^ Integer.bitCount(seed) ^ ((h2 | t) ^ h2 & 0x200);
      int u = h2 - h2 + (t + seed);
      int d = h2 + h2;
      int v = h3 - x - (h2 + u) * 147 ^ d * 93;
      h = d * 19 ^ (u + seed) * 739;
      // Two bits of the rotated h2 pick one of four updates; cases 0 and 2 change v, which feeds
      // h3 and the comparison below.
      switch (Integer.rotateLeft(h2, h & 0x1f) & 3) {
      case 0:
        v = h2 + x;
        break;
      case 1:
        h += Integer.rotateLeft(h, x & 0x1f);
        break;
      case 2:
        v = (v + h2) * 481;
        break;
      case 3:
        h -= h2 * h2 + ((h2 | h) ^ h2 & 0x147);
        break;
      default:
        h2 = (h2 + v) * 341;
      }
      h3 = v - (v ^ h2);
      // Every match overwrites result, so after the loop it holds the largest matching index among
      // the first 32 elements: matches at 2 and 7 return 7.
      if ((Integer.rotateLeft(h2, 8) - h3 ^ h) == target) {
        result = i;
      }
    }
    return result;
  }

  // ---------------------------------------------------------------------
  // 18) Prefix keys hashed: prefix + key + hex(mix) -> value
  // ---------------------------------------------------------------------
  public Map<String, String> prefixKeysHashed(Map<String, String> map, String prefix) {
    int h = seed;
    int h2 = 328147335;
    int h3 = Integer.reverse(h) ^ 0x138f2187;
    // LinkedHashMap keeps output entries in the order the input map's entries are iterated.
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : map.entrySet()) {
      // String.valueOf turns a null key into "null", and the value is handled the same way below,
      // so null entries are stored as that text.
      String key = String.valueOf(e.getKey());
      int kh = key.hashCode();
      // Precedence makes the rotate distance (h3 + ((h3 + kh) * 387 + seed * h2)) & 0x1f, so the
      // key's hashCode decides how far h2 is rotated.
      h3 = Integer.rotateLeft(h2, h3 + ((h3 + kh) * 387 + seed * h2) & 0x1f);
      for (int j = 0; j < 3; j++) {
        h3 = (Integer.reverseBytes(h3) ^ h) + Integer.rotateRight(h2, j & 0x1f);
      }
      h2 = h + h3;
      // A signed test after wrapping arithmetic; the first branch rotates h2 into h and squares
      // h3, the second masks the key's hashCode into h.
      if ((h + seed) * 761 > 3) {
        h += Integer.rotateLeft(h2, seed & 0x1f);
        h3 ^= h3 * h3;
      } else {
        h ^= (h | kh) ^ h & 0x252;
      }
      // The new key is prefix, original key, then an unsigned lowercase hex suffix of 1 to 8
      // digits: prefix "p_", key "id" and mixed value 255 give "p_idff". State carries across
      // entries, so a suffix depends on the entries before it; if two entries produce the same new
      // key, the later value replaces the earlier in its original position.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h2, 27) - h3 ^ h), String.valueOf(e.getValue()));
    }
    return out;
  }

  // ---------------------------------------------------------------------
  // 19) Mix to int array (map ints -> transformed ints)
  // ---------------------------------------------------------------------
  public int[] mixIntArray(int[] in) {
    int h = seed;
    int h2 = 328147765;
    int h3 = Integer.reverseBytes(h) ^ 0x138f2335;
    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = in[i];
      // lowestOneBit(h3) is zero only when h3 is zero, so the first branch runs exactly when h3 ==
      // 0 and otherwise h3 absorbs h2 and h.
      if ((Integer.lowestOneBit(h3) ^ h2) == h2) {
        h2 += h3 ^ h2;
        h = h + h ^ h3 >>> (h2 & 0x1f);
      } else {
        h3 += (Integer.reverseBytes(h2) ^ h2) + (h >>> (seed & 0x1f));
      }
      // x enters here as a rotate distance of h, so only its low five bits matter at this point;
      // its full value enters h3 further down.
      int t = h + ((seed + h) * 449 + Integer.rotateLeft(h, x & 0x1f));
      h = t ^ t - t;
      int u = h3 - (seed + h) * 635;
      // Counts j = 2, 1, 0, so v is shifted left by 2, then 1, then 0 bits in the three rounds.
      for (int j = 2; j >= 0; j--) {
        int v = h ^ Integer.rotateRight(h, h2 & 0x1f);
        h = v ^ ((seed | u) ^ u & 0x396) + (v << (j & 0x1f));
      }
      h3 = u ^ (seed + h2) * 23 + (x + u);
      // Each output depends on the current element and, through h, h2 and h3, on all earlier ones.
      out[i] = Integer.rotateLeft(h2, 4) - h3 ^ h;
    }
    return out;
  }

  // ---------------------------------------------------------------------
  // 20) Scramble ints (simpler transforms)
  // ---------------------------------------------------------------------
  public int[] scrambleInts(int[] in) {
    int h = seed;
    Integer.reverse(h);
    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = in[i];
      // h moves on by a fixed constant at each element and may be rewritten in the loop below, so
      // state carries from one element to the next.
      h += 328147436;
      int t = Integer.highestOneBit(seed) ^ h;
      for (int j = 0; j < 3; j++) {
        // Each of three rounds either shifts t left by x's low five bits or rebuilds h from t
        // squared, chosen by a signed comparison of h ^ seed with h.
        if ((h ^ seed) >= h) {
          t <<= x & 0x1f;
        } else {
          h = t * t ^ (Integer.reverseBytes(seed) ^ t);
        }
      }
      // x reaches the output only through the shift amount x & 0x1f, so elements that agree in
      // their low five bits, such as 3 and 35, give the same output from the same state.
      out[i] = Integer.rotateLeft(328147437, 14) - t ^ h;
    }
    return out;
  }

  // ---------------------------------------------------------------------
  // 21) Hash of a 2D input, third variant (up to 16x16, columns in reverse)
  // ---------------------------------------------------------------------
  public long hashMatrixCols(int[][] m) {
    int h = seed;
    int h2 = 328147962;
    int h3 = Integer.bitCount(h) ^ 0x138f23fa;
    int n = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < n; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int len = Math.min(row.length, 16);
      for (int j = 0; j < len; j++) {
        // Rows are read from the last kept column back to the first, as in hashMatrixRows.
        int t = m[i][len - 1 - j];
        int u = (h2 ^ h2) - (Integer.lowestOneBit(seed) ^ h2);
        int v;
        // A signed test after a wrapping multiply; the first branch mixes the cell value into u
        // and v, the second builds v from h3 and u.
        if ((u + h2) * 705 > 17) {
          u -= Integer.rotateLeft(h2, t & 0x1f);
          v = h2 + (u - t);
        } else {
          v = (h3 + u) * 311;
        }
        // v rotated by its own low five bits, masked to two bits, picks a case; the default
        // rotates h3 by the cell's low five bits.
        switch (Integer.rotateLeft(v, v & 0x1f) & 3) {
        case 0:
          u = (u ^ v) + (Integer.lowestOneBit(h3) ^ h3);
          break;
        case 1:
          v ^= (seed ^ u) - (h3 + v);
          break;
        case 2:
          u ^= (seed + u) * 47;
          break;
        default:
          h3 -= Integer.rotateLeft(h3, t & 0x1f);
        }
        int k = h3 & 0x1f;
        h = u + Integer.rotateRight(u, k);
        // Precedence makes this v ^ (v + v), v XOR twice v.
        h2 = v ^ v + v;
        // The cell value t is folded in again here, added to h and multiplied by 203.
        h3 = h3 + ((h + h) * 261 - (h >>> k)) ^ (t + h) * 203 - (h - h);
      }
    }
    return ((long) (Integer.rotateLeft(h2, 15) + h3 ^ h) << 32) ^ (h2 & 0xffffffffL);
  }

  // ---------------------------------------------------------------------
  // 22) mixInt (int)
  // ---------------------------------------------------------------------
  public int mixInt(int x) {
    // x enters three ways: XORed with seed, as a shift distance through its low five bits, and
    // through the multiply by 905.
    int h0 = seed ^ x;
    int h2 = Integer.reverse(h0) ^ 0x138f226a ^ h0 >> (x & 0x1f);
    int h3 = h0 - (328147562 + x) * 905;
    // h2 and x stay fixed inside this loop, so each of the three rounds differs only through the
    // previous h3.
    for (int i = 0; i < 3; i++) {
      int t = h3 - (h2 - x);
      h3 = t ^ ((t | 0x138f226a) ^ t & 0x79);
    }
    int u = h3 + (Integer.reverse(seed) ^ 0x138f226a ^ h2 * h2);
    // Subtraction binds before XOR, so the result is (rotated constant - h2) ^ u.
    return Integer.rotateLeft(328147562, 13) - h2 ^ u;
  }

  // ---------------------------------------------------------------------
  // 23) Hash grid (2D, up to 16x16) -> long
  // ---------------------------------------------------------------------
  public long hashGrid(int[][] grid) {
    int h = seed;
    int h2 = 328147889;
    int h3 = Integer.bitCount(h) ^ 0x138f23b1;
    int n = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < n; i++) {
      int[] row = grid[i];
      if (row == null) continue;
      int len = Math.min(row.length, 16);
      for (int j = 0; j < len; j++) {
        // Unlike the other matrix hashes, cells are read left to right from index 0.
        int x = grid[i][j];
        int t = (h2 + h2) * 83;
        Integer.rotateLeft(t, t & 0x1f);
        for (int k = 0; k < 2; k++) {}
        int u = h2 ^ Integer.lowestOneBit(h2) ^ (h3 ^ h3);
        // Precedence makes this u ^ (u - seed).
        h2 = u ^ u - seed;
        // The cell value x enters only here, as (x | u) ^ (u & 0x1ef).
        h = h3 * h3 + ((h3 + h3) * 435 - ((x | u) ^ u & 0x1ef));
      }
    }
    // Packs the mixed int into the upper 32 bits and h2 into the lower 32.
    return ((long) (Integer.rotateLeft(h2, 16) - h3 ^ h) << 32) ^ (h2 & 0xffffffffL);
  }

  // ---------------------------------------------------------------------
  // 24) listHashesUpTo (one long hash per step, at most 64)
  // ---------------------------------------------------------------------
  public List<Long> listHashesUpTo(int limit) {
    // The raw limit, not the clamped one, seeds h, so limits 64 and 100 both return 64 hashes but
    // from different starting states.
    int h = seed ^ limit;
    int h2 = 328147335;
    int h3 = Integer.reverseBytes(h) ^ 0x138f2187;
    List<Long> out = new ArrayList<>();
    // Clamps to 0..64: -5 gives an empty list, 10 gives 10 entries, 100 gives 64.
    int lim = Math.min(64, Math.max(0, limit));
    for (int i = 0; i < lim; i++) {
      // Four rounds remix h from itself, seed and h3; the next four, counting j down from 4, remix
      // h3 with h2 and highestOneBit(j), which is 4, 2, 2, 1.
      for (int j = 0; j < 4; j++) {
        int t = h ^ (seed ^ h3) - h3 * h;
        h = t - (t >> (h3 & 0x1f));
      }
      for (int j = 4; j > 0; j--) {
        int u = h3 + (((h | h) ^ h & 0x13a) - Integer.rotateLeft(h2, seed & 0x1f));
        h3 = u ^ (Integer.rotateLeft(h2, u & 0x1f) ^ (Integer.highestOneBit(j) ^ u));
      }
      h = (h + h3) * 727 + (seed ^ h2);
      h2 -= Integer.rotateLeft(h3, h & 0x1f);
      h3 ^= seed + h;
      // Each entry is a separate 64-bit value, the rotated mix in the upper half and h2 in the
      // lower half; entries are not accumulated.
      out.add(((long) (Integer.rotateLeft(h2, 18) + h3 ^ h) << 32) ^ (h2 & 0xffffffffL));
    }
    return out;
  }

  // ---------------------------------------------------------------------
  // 25) Chunk splitter E
  // ---------------------------------------------------------------------
  public String[] splitChunksE(String s) {
    int h = seed;
    int h2 = 328147525;
    int h3 = Integer.reverse(h) ^ 0x138f2245;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = h2 + ((h | seed) ^ h & 0x218);
      // Subtraction and addition bind before XOR: this is t ^ ((t - c) ^ (h3 + t)), so the
      // character enters only through t - c.
      h2 = t ^ (t - c ^ h3 + t);
      // h3 += h - h3 sets h3 to h.
      h3 += h - h3;
      switch ((h + h) * 737 & 3) {
      case 0:
        h2 -= h * h;
        break;
      case 1:
        h2 ^= (h2 + h2) * 311 + seed * h;
        break;
      case 2:
        h3 = h3 - h2 ^ (h3 ^ h);
        break;
      default:
        h ^= h2 * seed + (seed + h3) * 745;
      }
      sb.append(c);
      // Mask 1 tests only the lowest bit, so a chunk closes whenever the mixed value is even.
      if (((Integer.rotateLeft(h2, 13) - h3 ^ h) & 1) == 0) {
        chunks.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) chunks.add(sb.toString());
    return chunks.toArray(new String[0]);
  }

  // ---------------------------------------------------------------------
  // 26) mixBytes -> byte[] from byte array + int salt (at most 32 bytes)
  // ---------------------------------------------------------------------
  public byte[] mixBytes(byte[] in, int salt) {
    int h2 = 328147445;
    // salt and seed together set the starting h3, so the salt changes the starting state for the
    // whole array.
    int h3 = Integer.reverse(salt ^ seed) ^ 0x138f21f5;
    int n = in == null ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte bb = in[i];
      // Integer.reverse(bb) works on the sign-extended byte, so a negative byte such as -1 sets
      // all 32 bits before reversal.
      int t = (Integer.reverse(h2) ^ h3) - (h2 << (seed & 0x1f)) + (Integer.reverse(bb) ^ h3);
      for (int j = 0; j < 2; j++) {
        int u = t ^ h3;
        // u >= t is a signed comparison; when it holds h3 drops u.
        if (u >= t) {
          h3 -= u;
        } else {
          h2 += t - t;
        }
      }
      int v = t - Integer.rotateLeft(h2, bb & 0x1f);
      h2 -= bb + h3 + Integer.rotateLeft(h2, h3 & 0x1f);
      // Only the low eight bits of the int expression survive the cast to byte; the output length
      // equals the input length up to 32.
      out[i] = (byte) ((v + h2) * 833 - ((h3 | v) ^ h3 & 0x129) ^ v ^ Integer.rotateLeft(h2, 25) - h3);
    }
    return out;
  }

  // ---------------------------------------------------------------------
  // 27) Prefix keys hashed, variant B
  // ---------------------------------------------------------------------
  public Map<String, String> prefixKeysHashedB(Map<String, String> map, String prefix) {
    int h = seed;
    int h2 = 328147486;
    int h3 = Integer.reverseBytes(h) ^ 0x138f221e;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      // Before each entry h3 grows by itself shifted right, unsigned, by seed's low five bits.
      h3 += h3 >>> (seed & 0x1f);
      switch ((h3 + h3) * 735 & 3) {
      case 0:
        h3 = Integer.rotateRight(h3, seed & 0x1f) - (h2 ^ h2);
        break;
      case 1:
        break;
      case 2:
        h3 += h + h;
        break;
      case 3:
        break;
      default:
        h3 ^= h2 + seed ^ (h ^ seed);
      }
      h ^= h3 + h;
      h2 = h ^ h3;
      // State carries across entries, so an entry's suffix depends on how many entries came before
      // it; the hex suffix is unsigned and lowercase without leading zeros.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h2, 8) + h3 ^ h), String.valueOf(e.getValue()));
    }
    return out;
  }

  // ---------------------------------------------------------------------
  // 28) Chunk splitter F
  // ---------------------------------------------------------------------
  public String[] splitChunksF(String s) {
    int h = seed;
    Integer.reverseBytes(h);
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    int h2 = 328146996;
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = Integer.lowestOneBit(h2) ^ h;
      int k = h & 0x1f;
      int u;
      // Compares h2 shifted right arithmetically by h's low five bits with t, as signed ints.
      if (h2 >> k <= t) {
        u = (h | h) ^ h & 0x43;
        h2 += (Integer.highestOneBit(h2) ^ h2) - (u >> (c & 0x1f));
      } else {
        u = (t << k) + (h << k);
      }
      for (int j = 0; j < 3; j++) {
        if ((Integer.lowestOneBit(h2) ^ u) != h) {
          h -= Integer.rotateLeft(u, u & 0x1f);
        } else {
          u ^= h2 * h + ((u | h) ^ u & 0x90);
        }
      }
      // Integer.reverse(c) moves the character's 16 bits into the upper half of the int, so the
      // character affects the high bits of v.
      int v = (Integer.reverse(c) ^ h) + Integer.rotateLeft(u, seed & 0x1f);
      int w = v - ((v | h2) ^ v & 0x1ec ^ ((v | h) ^ v & 0xa0));
      h2 -= (h2 + w) * 799 - (w - seed);
      sb.append(c);
      // Mask 5 tests bits 0 and 2; a chunk closes when both are zero.
      if (((Integer.rotateLeft(h2, 19) + w ^ h) & 5) == 0) {
        chunks.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) chunks.add(sb.toString());
    return chunks.toArray(new String[0]);
  }

  // ---------------------------------------------------------------------
  // 29) Combine two ints
  // ---------------------------------------------------------------------
  public int combineTwo(int a, int b) {
    int h2 = b ^ a ^ seed;
    Integer.bitCount(h2);
    int h = seed;
    int h3 = 328147717;
    int t = (h + 328147717) * 147;
    int k = h2 & 0x1f;
    // rotateLeft(h2, k) & 3 gives 0..3: 0 rebuilds h3 from a and t, 1 rebuilds t from a, and 2 or
    // 3 take the default XOR into h2.
    switch (Integer.rotateLeft(h2, k) & 3) {
    case 0:
      h3 = 328147717 + (t - a + ((seed | h2) ^ h2 & 0x1c9));
      break;
    case 1:
      t = 328147717 * a - Integer.rotateLeft(t, k);
      break;
    default:
      h2 ^= 0xe5fafeb2 ^ t * h2;
    }
    int u = t ^ ((h2 | h3) ^ h2 & 0x10c) + (Integer.highestOneBit(h3) ^ h2);
    int v = h3 + (a + h2 - (Integer.lowestOneBit(u) ^ u));
    // Precedence makes the result (rotateLeft(v, 27) + (u + (u ^ v))) ^ h2.
    return Integer.rotateLeft(v, 27) + (u + (u ^ v)) ^ h2;
  }

  // ---------------------------------------------------------------------
  // 30) countTrimmedStrings (trimmed string + hex suffix -> count)
  // ---------------------------------------------------------------------
  public Map<String, Integer> countTrimmedStrings(String[] arr) {
    int h = seed;
    int h2 = 328147790;
    int h3 = Integer.bitCount(h) ^ 0x138f234e;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String st = arr[i];
      // A null element hashes as 0 and its key uses the empty string.
      int hh = (st == null) ? 0 : st.hashCode();
      int t = h - h * h2;
      h = (t ^ t >>> (h3 & 0x1f)) - ((seed ^ h3) + h2 * hh);
      h2 += h2 - h - (h2 + h) * 193;
      for (int j = 0; j < 2; j++) {
        if (h3 << (seed & 0x1f) < h2) {
          h = h3 + h2;
        } else {
          h2 += (h | h) ^ h & 0x1a4 ^ h * h2;
        }
      }
      h3 = Integer.lowestOneBit(seed) ^ h2 ^ (hh + h) * 929;
      // The suffix is the masked value 0..31 in lowercase hex, "0" to "1f", appended to the
      // trimmed string: "  ab " with a masked value of 26 gives the key "ab1a".
      String key = ((st == null) ? "" : st.trim()) + Integer.toHexString((Integer.rotateLeft(h2, 22) ^ h ^ h3) & 0x1f);
      Integer prev = map.get(key);
      // A new key starts at 1 and repeats add one; LinkedHashMap keeps keys in first-seen order.
      map.put(key, prev == null ? 1 : prev + 1);
    }
    return map;
  }

  // ---------------------------------------------------------------------
  // 31) seededMix (int) seeded from MixHasher2
  // ---------------------------------------------------------------------
  public int seededMix(int x) {
    // A new MixHasher2 is created on each call, and its mixInt result becomes base; base XOR seed,
    // bit-reversed, starts h.
    int base = new MixHasher2().mixInt(x);
    int h = Integer.reverse(seed ^ base);
    int h2 = 328147166;
    // The arithmetic shift by base's low five bits keeps h3's sign.
    int h3 = (h ^ 0x138f20de) >> (base & 0x1f);
    int r = Integer.rotateLeft(h3, h3 & 0x1f);
    for (int j = 0; j < 3; j++) {
      // Each of three rounds compares h2 - seed with h3; unless they are equal, h3 is multiplied
      // by h2.
      if (h2 - seed == h3) {
        h2 = (h2 + r) * 89;
      } else {
        h3 *= h2;
      }
    }
    return h3 ^ Integer.rotateLeft(h2, 4) - r;
  }

  // ---------------------------------------------------------------------
  // 32) findLastIndexMatch (like lastMatchIndex, different mixing)
  // ---------------------------------------------------------------------
  public int findLastIndexMatch(int[] in, int target) {
    int h = seed ^ target;
    int h2 = 328147080;
    int h3 = Integer.reverse(h) ^ 0x138f2088;
    int n = in == null ? 0 : Math.min(in.length, 32);
    int result = -1;
    for (int i = 0; i < n; i++) {
      int x = in[i];
      int t = (Integer.lowestOneBit(h3) ^ h3) + (h3 + h2) * 335;
      h3 = Integer.rotateLeft(h, seed & 0x1f) ^ t;
      int u = h * h + (h2 & 0xf9 ^ (seed | h2));
      for (int j = 0; j < 4; j++) {
        if (h3 + u < h3) {
          u -= h + x;
        } else {
          h -= Integer.lowestOneBit(seed) ^ h3;
        }
      }
      int v = h - (x + h);
      for (int j = 0; j < 2; j++) {
        int w = h3 * v;
        h2 = w - (v ^ seed);
        h3 += v - h2;
      }
      h = Integer.lowestOneBit(seed) ^ h3;
      if ((Integer.rotateLeft(h2, 22) - h3 ^ h) == target) result = i;
    }
    return result;
  }

  // ---------------------------------------------------------------------
  // 33) hashToAsciiString (one printable char per input char, max 64)
  // ---------------------------------------------------------------------
  public String hashToAsciiString(String s) {
    int h = seed;
    int h2 = 328147619;
    int h3 = Integer.reverseBytes(h) ^ 0x138f22a3;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      int t = ((h3 | h2) ^ h2 & 0x17) + (h - h2);
      h3 = t - (h2 * h - Integer.rotateRight(t, t & 0x1f));
      int u = (Integer.lowestOneBit(h) ^ h3) + (Integer.lowestOneBit(h3) ^ h3 ^ h3 - seed);
      for (int j = 2; j > 0; j--) {
        h3 ^= h3 * u;
        u ^= h3 + j;
      }
      h2 = u - ((h ^ h3) - ((h | u) ^ h & 0x2f6));
      // The low six bits plus 32 give a code from 32 to 95, so each output character is printable
      // ASCII from space to underscore; output length is min(length, 64).
      out.append((char) (((Integer.rotateLeft(h2, 3) - h3 ^ h) & 0x3f) + 32));
    }
    return out.toString();
  }

  // ---------------------------------------------------------------------
  // 34) Prefix keys hashed, variant C
  // ---------------------------------------------------------------------
  public Map<String, String> prefixKeysHashedC(Map<String, String> map, String prefix) {
    int h = seed;
    int h2 = 328147504;
    int h3 = Integer.reverseBytes(h) ^ 0x138f2230;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int kh = key.hashCode();
      // Four rounds stir h and h2 with h3 before the key is used; h3 keeps its starting value
      // throughout this method.
      for (int j = 0; j < 4; j++) {
        h = ((h | h3) ^ h3 & 0x89) + (h2 - h3);
        h2 = h2 * h - ((h2 | h3) ^ h3 & 0x30);
      }
      // The key's hashCode enters here and in h below; String.hashCode is fixed by the platform,
      // so suffixes repeat for the same seed, keys and order.
      h2 += (h + kh) * 553;
      // Precedence groups this as ((h | h2) ^ (h2 & 0x1f7)) ^ (h3 * h3) ^ (h2 - seed - kh * h2).
      h = (h | h2) ^ h2 & 0x1f7 ^ h3 * h3 ^ h2 - seed - kh * h2;
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h2, 21) - h3 ^ h), String.valueOf(e.getValue()));
    }
    return out;
  }

  // ---------------------------------------------------------------------
  // 35) Cumulative hashes, variant B (subtracting accumulator)
  // ---------------------------------------------------------------------
  public long[] cumulativeHashesB(int[] in) {
    int h2 = 328147171;
    int h3 = Integer.bitCount(seed) ^ 0x138f20e3;
    int n = in == null ? 0 : Math.min(in.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int x = in[i];
      // h2 is rotated by h3's low five bits, then both h2 and h3 are rebuilt from that rotation.
      int r = Integer.rotateRight(h2, h3 & 0x1f);
      h2 = r + h3;
      h3 += r * seed + (h2 ^ h2);
      int t;
      int k = 4;
      // The do-while runs exactly four times, k going 4, 3, 2, 1, and leaves t from the last pass
      // for u below.
      do {
        t = h3 - h2;
        h2 -= t - h3 + h3 * h3;
      } while (--k > 0);
      // x first enters here, bit-reversed, and again as a shift distance in the loop below.
      int u = t - (Integer.reverse(x) ^ h2);
      for (int j = 0; j < 2; j++) {
        h2 ^= (h2 >> (x & 0x1f)) - u * u;
        u ^= seed * h2 ^ h2 * u;
      }
      // A subtracting accumulator as in negativeHashes: out[i] is minus the wrapping sum of words
      // 0..i.
      acc -= ((long) (Integer.rotateLeft(h2, 6) ^ u ^ h3) << 32) ^ (h2 & 0xffffffffL);
      out[i] = acc;
    }
    return out;
  }

  // ---------------------------------------------------------------------
  // 36) Prefix keys hashed, variant D
  // ---------------------------------------------------------------------
  public Map<String, String> prefixKeysHashedD(Map<String, String> map, String prefix) {
    int h = seed;
    int h2 = 328147688;
    int h3 = Integer.bitCount(h) ^ 0x138f22e8;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int kh = key.hashCode();
      // Addition and multiplication bind before XOR: t = h2 - ((h + h3) ^ ((h2 + h) * 729)).
      int t = h2 - (h + h3 ^ (h2 + h) * 729);
      for (int j = 0; j < 2; j++) {
        h3 -= h * seed;
        h ^= t + h3;
      }
      int k = h & 0x1f;
      h3 += t << k ^ h >>> (t & 0x1f);
      // kh enters u here and w below, so the key's hashCode affects the suffix twice.
      int u = t ^ h3 - kh - h * h;
      int v = u - (h3 + u) * 269;
      int w = v ^ h3 - seed - (kh + v);
      // Only when the bit-reversed w XOR h equals exactly 29 does the first form of h2 and h
      // apply.
      if ((Integer.reverse(w) ^ h) == 29) {
        h2 = w + (w >>> k);
        h -= h3 >> (h2 & 0x1f);
      } else {
        h2 = w + (w - seed - (Integer.reverseBytes(h) ^ h3));
      }
      // Same key layout as prefixKeysHashed: prefix, key, unsigned lowercase hex of the mixed
      // value.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h2, 30) + h3 ^ h), String.valueOf(e.getValue()));
    }
    return out;
  }

  // -------------------------------------------------------------------------------
  // 37) Chunk splitter H
  // -------------------------------------------------------------------------------
  public String[] splitChunksH(String s) {
    int h = seed;
    int h2 = 328147603;
    int h3 = Integer.reverse(h) ^ 0x138f2293;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t;
      // A signed test after a wrapping multiply; the first branch folds the character into t and
      // h3, the second shifts h2 left by the character's low five bits.
      if ((h2 + h3) * 557 < h3) {
        t = h2 + (h3 ^ c);
        h3 += t + h - ((t | c) ^ t & 0x118);
      } else {
        t = h2 ^ (h2 << (c & 0x1f)) - ((h | c) ^ h & 0x59);
      }
      int u = t - (h3 + seed) * 585;
      // The rotate distance is (h - (h << (h3 & 0x1f))) & 0x1f, computed from the old h before h
      // is replaced.
      h = (Integer.bitCount(seed) ^ u) + Integer.rotateRight(h3, h - (h << (h3 & 0x1f)) & 0x1f);
      h3 -= Integer.highestOneBit(u) ^ h3 ^ (u ^ h3);
      h2 = Integer.rotateLeft(u, h & 0x1f);
      for (int j = 0; j < 2; j++) {
        if ((h2 + seed) * 773 <= h) {
          h += Integer.rotateRight(h3, seed & 0x1f) - (h2 >> (c & 0x1f));
        } else {
          h2 ^= h3 - h2;
        }
      }
      sb.append(c);
      // Mask 2 tests bit 1; rotating h2 left by 31 equals rotating it right by 1.
      if ((2 & (Integer.rotateLeft(h2, 31) ^ h ^ h3)) == 0) {
        chunks.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) chunks.add(sb.toString());
    return chunks.toArray(new String[0]);
  }

  // -------------------------------------------------------------------------------
  // 38) mapIntsMixed
  // -------------------------------------------------------------------------------
  public int[] mapIntsMixed(int[] in) {
    int h = seed;
    int h2 = 328147166;
    int h3 = Integer.reverse(h) ^ 0x138f20de;
    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = in[i];
      h2 ^= (h ^ h2) + (h2 + seed);
      h += h2 >> (seed & 0x1f);
      // (h3 ^ h3) is zero, so the test is h != 0; h does not change in this loop, so all three
      // rounds take the same branch.
      for (int j = 0; j < 3; j++) {
        if ((h3 ^ h3) != h) {
          h2 *= h;
        } else {
          h3 -= (seed + h2) * 877 + h3 * h2;
        }
      }
      h3 += Integer.rotateLeft(h3, h & 0x1f) - ((h | h3) ^ h & 0x287);
      // Precedence makes this (rotateLeft(h2, 11) + h3) ^ h.
      out[i] = Integer.rotateLeft(h2, 11) + h3 ^ h;
    }
    return out;
  }

  // -------------------------------------------------------------------------------
  // 39) charBucketsB (14 buckets, first 64 chars; only the length matters)
  // -------------------------------------------------------------------------------
  public int[] charBucketsB(String text) {
    int h = seed;
    int h2 = 328147335;
    int h3 = Integer.reverseBytes(h) ^ 0x138f2187;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    int[] out = new int[14];
    for (int i = 0; i < n; i++) {
      text.charAt(i);
      int t = h2 ^ h2 + h;
      for (int j = 0; j < 1; j++) {
        if ((Integer.reverseBytes(j) ^ h3) >= t) {
          t = Integer.rotateRight(h, seed & 0x1f) ^ h3 << (seed & 0x1f);
        } else {
          h3 ^= (h + j) * 537;
        }
      }
      int u = h - (h3 - seed - (t + seed));
      h3 -= t + h3;
      h2 = t + ((h3 + h3) * 9 - (h3 >>> (seed & 0x1f)));
      h = u + Integer.rotateLeft(h3, u & 0x1f);
      // Clearing the sign bit keeps the index in 0..13; each step adds (h3 & 3) + 1, so n
      // characters add n to 4n in total.
      out[((Integer.rotateLeft(h2, 19) - h3 ^ h) & 0x7fffffff) % 14] += (h3 & 3) + 1;
    }
    return out;
  }

  // -------------------------------------------------------------------------------
  // 40) groupByBucket9 (buckets 0..8)
  // -------------------------------------------------------------------------------
  public Map<Integer, List<Integer>> groupByBucket9(int[] in) {
    int h = seed;
    int h2 = 328147834;
    int h3 = Integer.reverse(h) ^ 0x138f237a;
    int n = in == null ? 0 : Math.min(in.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int x = in[i];
      // Counts j = 2, 1; each round compares (h3 | j) ^ (h3 & 0x2f6) with h3.
      for (int j = 2; j > 0; j--) {
        if (((h3 | j) ^ h3 & 0x2f6) != h3) {
          h3 = (h2 ^ h2) + (h3 ^ Integer.lowestOneBit(seed));
        } else {
          h3 = h << (h3 & 0x1f);
        }
      }
      h += h << (h & 0x1f);
      h3 = h3 - seed - (h - seed);
      h2 = Integer.highestOneBit(h2) ^ h;
      // Clearing the sign bit keeps the remainder in 0..8; TreeMap lists buckets in ascending
      // order, and only buckets that received an element appear.
      int bucket = ((Integer.rotateLeft(h2, 7) - h3 ^ h) & 0x7fffffff) % 9;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      // Stores the element XORed with the current h3; each list keeps input order.
      list.add(x ^ h3);
    }
    return map;
  }

  // -------------------------------------------------------------------------------
  // 41) foldLongs (each long folded to an int, whole array -> long)
  // -------------------------------------------------------------------------------
  public long foldLongs(long[] in) {
    int h = seed;
    int h2 = 328147183;
    int h3 = Integer.reverseBytes(h) ^ 0x138f20ef;
    int n = in == null ? 0 : Math.min(in.length, 32);
    for (int i = 0; i < n; i++) {
      long value = in[i];
      // Folds the long into an int by XORing its halves: 0x0000000100000002L gives 1 ^ 2 = 3.
      int t = (int) (value ^ value >>> 32);
      Integer.rotateRight(h, h2 & 0x1f);
      Integer.highestOneBit(t);
      for (int j = 0; j < 4; j++) {
        h2 += (Integer.reverse(seed) ^ h3) - (Integer.reverseBytes(h3) ^ h3);
      }
      // t is used only as the rotate distance of h3, so just its low five bits affect the state.
      int u = h2 + Integer.rotateLeft(h3, t & 0x1f);
      h -= Integer.rotateRight(h3, seed & 0x1f) + ((h3 | h3) ^ h3 & 0x29);
      h2 = u - (h >> (u & 0x1f));
    }
    // Packs the mixed int into the upper 32 bits and h2 into the lower 32.
    return ((long) (Integer.rotateLeft(h2, 12) + h3 ^ h) << 32) ^ (h2 & 0xffffffffL);
  }

  // -------------------------------------------------------------------------------
  // 42) mixInt B
  // -------------------------------------------------------------------------------
  public int mixIntB(int x) {
    int h2 = seed ^ x;
    int h3 = (Integer.bitCount(h2) ^ 0x138f211e) + (h2 + h2);
    int h = 328147230 + h2 * 328147230;
    int d = h2 - h;
    int t;
    // The branch compares the bit-reversed h3 XOR h3 with x itself; the first path multiplies u
    // and remixes h, the other shifts d by its own low five bits.
    if ((Integer.reverse(h3) ^ h3) != x) {
      int u = d + h;
      // u * 859 + u * 27 equals u * 886 in wrapping int arithmetic.
      t = u * 859 + u * 27;
      h = ((h3 | h3) ^ h3 & 0x1ff) - (h - seed);
    } else {
      t = (d << (d & 0x1f)) + d;
    }
    int v = t - ((Integer.bitCount(x) ^ t) - (h3 >>> (seed & 0x1f)));
    // Precedence makes this rotateLeft(h, 9) ^ v ^ (h3 - (h3 ^ v ^ (v * h3))).
    return Integer.rotateLeft(h, 9) ^ v ^ h3 - (h3 ^ v ^ v * h3);
  }

  // -------------------------------------------------------------------------------
  // 43) cumulativeHashesC (XOR accumulator)
  // -------------------------------------------------------------------------------
  public long[] cumulativeHashesC(int[] in) {
    int h = seed;
    int h2 = 328147191;
    int h3 = Integer.bitCount(h) ^ 0x138f20f7;
    int n = in == null ? 0 : Math.min(in.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int x = in[i];
      for (int j = 0; j < 3; j++) {
        // h3 -= h3 - seed leaves h3 equal to seed in each round.
        h3 -= h3 - seed;
        h2 += (h2 ^ j) - (h3 ^ h);
      }
      h2 = h2 + (h + h2) * 643 ^ Integer.rotateRight(h3, h & 0x1f) + (h + h);
      h3 -= (seed | h2) ^ h2 & 0xb5;
      // XOR accumulator: out[i] is the XOR of the words from steps 0..i.
      acc ^= ((long) (Integer.rotateLeft(h2, 13) - h3 ^ h) << 32) ^ (h2 & 0xffffffffL);
      out[i] = acc;
    }
    return out;
  }

  // -------------------------------------------------------------------------------
  // 44) listHashesB
  // -------------------------------------------------------------------------------
  public List<Long> listHashesB(int limit) {
    int h = seed ^ limit;
    int h2 = 328147437;
    int h3 = Integer.bitCount(h) ^ 0x138f21ed;
    List<Long> out = new ArrayList<>();
    int lim = Math.min(64, Math.max(0, limit));
    for (int i = 0; i < lim; i++) {
      // t counts down from lim - 1 to 0 and serves as a rotate distance and as a value subtracted
      // into h3 and u.
      int t = lim - 1 - i;
      switch (Integer.rotateRight(h, t & 0x1f) & 3) {
      case 0:
        h3 -= Integer.reverseBytes(h3) ^ h2;
        break;
      case 1:
        h += h3 << (h3 & 0x1f);
        break;
      case 2:
        h2 = (Integer.reverseBytes(h3) ^ h) + (h2 ^ h);
        break;
      default:
        h3 += h - t;
      }
      int u = h3 + (h3 - t);
      int v = h - (h ^ h);
      int w = v & 0x323 ^ (v | v) ^ h2 - h2;
      h3 = u + (w >> (w & 0x1f) ^ seed + u);
      h = w - ((w | w) ^ w & 0x1f6);
      // Each entry is a separate 64-bit value, the mixed int in the upper half and h2 in the lower
      // half.
      out.add(((long) (Integer.rotateLeft(h2, 25) - h3 ^ h) << 32) ^ (h2 & 0xffffffffL));
    }
    return out;
  }

  // -------------------------------------------------------------------------------
  // 45) mixBytes B
  // -------------------------------------------------------------------------------
  public byte[] mixBytesB(byte[] in, int salt) {
    int h2 = salt ^ seed;
    int h3 = Integer.bitCount(h2) ^ 0x138f201b;
    int n = in == null ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte bb = in[i];
      // Precedence makes the fallback (h2 & 0x158) ^ h2, which is h2 with the bits of 0x158
      // cleared.
      h3 ^= (Integer.bitCount(h3) ^ h3) == 328146971 ? 328146953 : h2 & 0x158 ^ h2;
      int t = h2 - (-1129724278 - ((h3 | h2) ^ h3 & 0x380)) ^ (Integer.lowestOneBit(seed) ^ h3);
      // The byte enters only here, sign-extended and XORed with a constant, then subtracted as
      // part of h3 - seed - (...).
      h2 = t ^ (h3 ^ t) - (Integer.bitCount(h3) ^ t) ^ h3 - seed - (bb ^ 0x138f201b);
      // The cast keeps only the low eight bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(328146971, 3) ^ h2 ^ h3);
    }
    return out;
  }

  // -------------------------------------------------------------------------------
  // 46) gcdMix B
  // -------------------------------------------------------------------------------
  public long gcdMixB(int x, int y) {
    int r = x ^ y ^ seed;
    int t = Integer.bitCount(r) ^ 0x138f2092;
    int h = 328147090 - (((0x138f2092 | r) ^ 0x90) + (Integer.bitCount(seed) ^ 0x138f2092));
    int u = t - (r << (r & 0x1f));
    int v = u + ((r + u) * 565 ^ (Integer.highestOneBit(r) ^ h));
    // Counts j = 2, 1, 0; each round adds r + x + (r + r) * 45, i.e. 91r + x, to h and subtracts h
    // * r + (v ^ j) from v.
    for (int j = 2; j >= 0; j--) {
      h += r + x + (r + r) * 45;
      v -= h * r + (v ^ j);
    }
    // As in mixPair, absolute values plus 1 to 256 keep both operands positive, so the gcd is at
    // least 1; the offsets come from r and h.
    long A = Math.abs((long) x) + (r & 0xff) + 1L;
    long B = Math.abs((long) y) + (h & 0xff) + 1L;
    long tmp;
    while (B != 0) {
      tmp = A;
      A = B;
      B = tmp % B;
    }
    // Subtraction binds before XOR: A ^ (r ^ (rotateLeft(h, 11) - v)), with the int sign-extended
    // to long.
    return A ^ (r ^ Integer.rotateLeft(h, 11) - v);
  }

  // -------------------------------------------------------------------------------
  // 47) listHashesC
  // -------------------------------------------------------------------------------
  public List<Long> listHashesC(int limit) {
    int h = seed ^ limit;
    int h2 = 0x138f236d ^ Integer.reverse(h);
    List<Long> out = new ArrayList<>();
    int lim = Math.min(64, Math.max(0, limit));
    for (int i = 0; i < lim; i++) {
      // h3 is rebuilt from h2, h and i at the start of each step, so it carries nothing across
      // steps except through h and h2.
      int h3 = (h2 + i) * 133 - h * h2;
      for (int j = 0; j < 2; j++) {
        if (h2 - h >= h2) {
          h -= (h + h) * 963;
        } else {
          h3 += h + h3 + ((h | h2) ^ h & 0x41);
        }
      }
      int t = (h3 ^ h3) + (h >>> (h3 & 0x1f));
      int u;
      // A signed comparison with 8; the first branch shifts h and h3 left by h's low five bits and
      // builds u from h and i.
      if (Integer.rotateLeft(h3, t & 0x1f) > 8) {
        int k = h & 0x1f;
        h = h << k ^ h3 << k;
        u = t + (h - t + (h + i));
      } else {
        u = seed * h3;
      }
      h2 = u - (h - u);
      // h ^= h * i leaves h unchanged at i = 0, since h * 0 is 0.
      h ^= h * i;
      // Here the lower half of each entry is h3, not h2.
      out.add(((long) (Integer.rotateLeft(h3, 25) ^ h ^ h2) << 32) ^ (h3 & 0xffffffffL));
    }
    return out;
  }

  // -------------------------------------------------------------------------------
  // 48) mapIntsScrambled
  // -------------------------------------------------------------------------------
  public int[] mapIntsScrambled(int[] in) {
    int h = seed;
    Integer.reverse(h);
    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    int h2 = 328147496;
    for (int i = 0; i < n; i++) {
      int x = in[i];
      int p = h2 * seed;
      int t = (h2 >>> (h & 0x1f)) + ((p | seed) ^ p & 0x1d4);
      h = t ^ h2 - t + t * p;
      int u;
      // Precedence makes the selector (h2 >>> (h & 0x1f)) & 3, giving case 0, case 1, or the
      // shared default for 2 and 3.
      switch (h2 >>> (h & 0x1f) & 3) {
      case 0:
        u = p + ((h | p) ^ h & 0xc);
        break;
      case 1:
        u = (h2 + h) * 39 + ((seed | p) ^ p & 0x23b);
        break;
      default:
        u = p + ((Integer.reverseBytes(p) ^ h) + (h2 - seed));
      }
      for (int j = 0; j < 2; j++) {
        u -= h2 - h;
        h2 -= (h + u) * 535;
      }
      h2 -= h2 - h2;
      // Precedence makes this (rotateLeft(h2, 4) - u) ^ h.
      out[i] = Integer.rotateLeft(h2, 4) - u ^ h;
    }
    return out;
  }
}
