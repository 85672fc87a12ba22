/*
 * Deterministic integer mixing over ints, longs, bytes, doubles, strings, token arrays, int
 * matrices and string maps, producing mixed values, bucket counts, token splits, sorted arrays,
 * grouped maps or index lookups. Every method starts from the instance field seed plus its own
 * literals, evolves local state element by element, and reads no other instance field, so results
 * depend only on the arguments and seed, except mixViaSplit, which also depends on HashMixer10.
 * Inputs are bounded before any loop: arrays to 32 elements, strings to 64 chars, matrices to 16
 * by 16, generated lists to 0..64 entries, and null arrays, strings and maps act as empty. State
 * carries from one element to the next, so each output can depend on the elements before it and
 * reordering input can change results.
 */
package app.hash20;

import hashing16.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, string and array mixing routines driven by a mutable seed.
 */
public final class MixHasher2 {

  /**
   * Set once in the constructor to a fixed literal; mixBytes takes a parameter of the same name
   * that shadows it.
   */
  public final long salt;
  /**
   * Shared input of every method: each reads it, most copy it into a local named seed that then
   * evolves, and no method here assigns it, so changing it between calls changes all later
   * results.
   */
  public int seed = 330620;

  public MixHasher2() {
    this.salt = 657382665L;
  }

  // Folds up to 32 longs into a single 64-bit value.
  public long foldLongs(long[] values) {
    int seed = this.seed;
    // State starts from the seed's population count, so with a null or empty array the loop is
    // skipped and only this x and seed reach the return.
    int x = Integer.bitCount(seed) ^ 0x272ee0b8;

    // Null counts as empty, and only indices 0..31 are read, so two arrays sharing their first 32
    // elements fold to the same value.
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      int m = x ^ (seed + 657383608) * 547;
      int t = (m ^ Integer.rotateRight(m, this.seed & 0x1f)) - (this.seed + seed) * 187;
      int k = 0;
      while (k < 2) {
        Integer.reverseBytes(657383608);
        k++;
        t = 0;
      }
      // (int) (v ^ v >>> 32) folds the long's two halves together before it enters the state: v =
      // 0x0000000500000003 gives 5 ^ 3 = 6. The shift distance is masked to 0..31.
      x = (seed << (t & 0x1f)) - Integer.rotateLeft(seed, 24) ^ (x + (int) (v ^ v >>> 32));
    }
    // Packs the result as ((long) high << 32) ^ (literal & 0xffffffffL): the cast before the shift
    // puts the mixed int in the upper half, and the mask keeps the low half free of sign
    // extension.
    return (long) (Integer.rotateLeft(657383608, 17) + x ^ seed) << 32 ^ 657383608 & 0xffffffffL;
  }

  // Mixes each element of up to 32 ints.
  public int[] mixInts(int[] values) {
    int seed = this.seed;
    int rev = Integer.reverse(seed);
    int x = 657383595;
    // y starts from the bit-reversed seed, so the seed's high bits land in the low bits that y &
    // 0x1f later uses as a shift distance.
    int y = rev ^ 0x272ee0ab;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    // Output length equals the capped input length; null or empty input returns an empty array,
    // not null.
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];
      // A fresh three-slot tap array per element; each tap is read once by the loop below and
      // folded into x together with the running seed.
      int[] taps = new int[3];
      // seed, x and y carry across iterations, so out[i] reflects earlier elements as well as
      // values[i].
      seed += x + y;
      x += (x + x) * 741;
      taps[0] = seed >>> (y & 0x1f);
      taps[1] = seed - x;
      taps[2] = Integer.reverseBytes(this.seed) ^ x;
      for (int k = 0; k < 3; k++) {
        int t = taps[k];
        x -= ((x | t) ^ x & 0x245) - t * seed;
      }
      // Here only v's count of set bits enters y; v itself also selects the branch below.
      y ^= Integer.bitCount(v);

      // (seed - v) & 3 is always 0..3, so each element takes one numbered case; seed - v = 10
      // picks case 2.
      switch ((seed - v) & 3) {
        case 0: seed -= ((v | y) ^ y & 0x28a) - (seed - this.seed); break;
        case 1: y ^= (v ^ x) - ((seed | y) ^ seed & 0x296); break;
        case 2: seed ^= (seed + seed) * 163 ^ (x + y) * 961; break;
        case 3: y ^= (y + seed) * 943; break;
        default: y += (Integer.reverse(this.seed) ^ seed) + (seed + seed); break;
      }

      // Precedence makes this (rotateLeft(x, 8) + y) ^ seed.
      out[i] = Integer.rotateLeft(x, 8) + y ^ seed;
    }
    return out;
  }

  // Scrambles each element of up to 32 ints.
  public int[] scrambleInts(int[] values) {
    int seed = this.seed;
    int rev = Integer.reverse(seed);
    int x = 657382930;
    int y = rev ^ 0x272ede12;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];

      for (int k = 0; k < 3; k++) {
        // Three rounds; seed does not change inside this loop, so only x or y moves, and y moving
        // in the else branch can flip the next round's signed comparison.
        if (Integer.rotateRight(seed, y & 0x1f) > seed) {
          x += x - y;
        } else {
          int base = this.seed;
          y += x - base + (Integer.reverseBytes(base) ^ seed);
        }
      }

      // v enters a both as a shift distance (v & 0x1f) and, through a, into b, c and d below.
      int a = (seed >>> (v & 0x1f)) - (x + seed) * 29;
      int b = y * v - (a - seed);
      int c = Integer.highestOneBit(b) ^ a;
      int d = b + v;
      y += c + d * 69;

      // d & 3 picks the update; case 3 alters b instead of y, and b then feeds seed.
      switch (d & 3) {
        case 0: y -= d * 21; break;
        case 1: y = (b | y) ^ b & 0x29b ^ a - v; break;
        case 2: y = ((this.seed | y) ^ y & 0x21a) - ((v | a) ^ a & 0xd5) ^ y; break;
        case 3: b += Integer.rotateRight(b, b & 0x1f) + ((b | a) ^ b & 0x1c4); break;
        default: y += a ^ b; break;
      }

      // seed, x and y written here carry into the next element's rounds.
      seed = b - (y ^ y);
      x = a - ((a + y) * 849 + (y << (seed & 0x1f)));
      // Output is (rotateLeft(x, 12) + y) ^ seed, taken after the state update so it already
      // reflects v.
      out[i] = Integer.rotateLeft(x, 12) + y ^ seed;
    }
    return out;
  }

  // Counts the first 64 chars into 5 buckets.
  public int[] bucketChars(String s) {
    int seed = this.seed;
    Integer.reverseBytes(seed);

    String text = (s == null) ? "" : s;
    // Only the first 64 chars are counted; null counts as an empty string and yields five zeros.
    int n = Math.min(text.length(), 64);

    int[] b = new int[5];
    int x = 657383339;
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      int m = Integer.bitCount(this.seed) ^ seed;
      x ^= (Integer.reverseBytes(c) ^ m) + seed * m;
      int t = m + (c * m ^ x * m);
      int u = seed + seed ^ this.seed + t;
      int r = 2;
      // The do-while runs its body twice, for r = 2 and r = 1.
      do {
        int zero = t - t;
        x = x - (u >> (x & 0x1f)) ^ Integer.highestOneBit(this.seed) ^ zero;
      } while (--r > 0);
      // seed is rewritten per char, so the bucket each char lands in depends on the chars before
      // it.
      seed = u ^ (this.seed + u) * 419;
      // The sign bit is cleared before % 5 so the index is 0..4 even for a negative mix: -7
      // becomes 2147483641, and 2147483641 % 5 = 1. Each char adds 1 to 4 from t & 3, so the
      // bucket total lies between n and 4n.
      b[((Integer.rotateLeft(x, 27) + t ^ seed) & 0x7fffffff) % 5] += (t & 3) + 1;
    }
    return b;
  }

  /**
   * Mixes up to 32 values into a running state started from seed ^ target and returns the index of
   * the last element whose derived value equals target, or -1 for no match, null or empty input;
   * found keeps being overwritten, so a later match replaces an earlier one.
   */
  public int indexOfMatch(int[] values, int target) {
    int x = this.seed ^ target;
    int rb = Integer.reverseBytes(x);
    int y = 657383111;
    int z = rb ^ 0x272edec7;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;

    for (int i = 0; i < n; i++) {
      int v = values[i];
      // Precedence: z ^ ((x ^ v) - z * z), since subtraction binds tighter than xor.
      int m = z ^ (x ^ v) - z * z;

      // The rotation by y & 0x1f, then & 3, picks the branch; value 3 goes to default.
      switch (Integer.rotateRight(m, y & 0x1f) & 3) {
        case 0: x += (m ^ x) + (m + v); break;
        case 1: y = m - y; break;
        case 2: y ^= y + m ^ (Integer.reverseBytes(x) ^ m); break;
        default: y = (y + m) * 105; break;
      }

      x += x;
      z = m - v * x;

      // The test is ((rotateLeft(y, 28) - z) ^ x) == target, on state already updated by v.
      if ((Integer.rotateLeft(y, 28) - z ^ x) == target) found = i;
    }
    return found;
  }

  // Combines two ints into one.
  public int combine2(int a, int b) {
    // a and b first meet through xor, which is symmetric, but a enters again alone on the first
    // tail branch, so swapping the arguments can change the result.
    int x = b ^ a ^ this.seed;
    int y = 0x272ede01 ^ Integer.bitCount(x);
    int seed = this.seed;
    // & binds tighter than ^, so (y | seed) ^ y & 0x17d means (y | seed) ^ (y & 0x17d); the same
    // pattern recurs throughout the class.
    int m0 = (y + x) * 907 - (y - seed);
    int m1 = m0 + (x + m0 - ((y | seed) ^ y & 0x17d));
    int m2 = y ^ x + m1;
    int m3 = x - (m2 + m2 + (m1 >> (seed & 0x1f)));

    int k = 4;
    do {
      // Four rounds, k = 4 down to 1; the comparison is signed, so any negative this.seed ^ m1
      // takes the squaring branch.
      if ((this.seed ^ m1) <= k) {
        m1 ^= m1 * m1;
      } else {
        m1 += ((m1 | k) ^ m1 & 0xf3) + m3 * m1;
      }
    } while (--k > 0);

    int tail;
    // The sum is signed and may wrap: m1 = 20, m2 = 11 gives 31 and takes the first branch, while
    // 20 and 10 give 30 and take the second.
    if (m1 + m2 > 30) {
      m2 = m3 ^ m3 ^ (m1 ^ a);
      tail = m3 + (Integer.rotateRight(m2, m3 & 0x1f) - a * m2);
    } else {
      tail = m3 + (Integer.reverse(m1) ^ m1);
    }

    // Precedence: rotateLeft(m1 + ((m1 * m1) ^ (m1 + m2)), 4) ^ tail ^ m2.
    return Integer.rotateLeft(m1 + (m1 * m1 ^ m1 + m2), 4) ^ tail ^ m2;
  }

  // Splits the first 64 chars into tokens.
  public String[] tokenize(String s) {
    int seed = this.seed;
    int rb = Integer.reverseBytes(seed);
    int x = 657382842;
    int y = rb ^ 0x272eddba;

    String text = (s == null) ? "" : s;
    // Only the first 64 chars are split; null acts as an empty string.
    int n = Math.min(text.length(), 64);

    // toks collects finished tokens; cur holds chars since the last cut.
    List<String> toks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);

      int a = seed + (seed + y) * 393;
      int base = this.seed;
      int b = x + ((y + base) * 981 - (y - base));
      int k = 2;
      do {
        // Two rounds; the first branch fires only when the wrapped product b * y equals the round
        // counter exactly.
        if (b * y == k) {
          int or = y | b;
          y = (y & 0xb ^ or) + (y & 0x3b5 ^ or);
        } else {
          b = y * a;
        }
      } while (--k > 0);
      y = b * a;
      x = b + (this.seed + b);

      int u = a + x;
      for (int r = 0; r < 4; r++) {
        y = Integer.rotateLeft(y, x & 0x1f) + u * 875;
      }

      seed = Integer.reverseBytes(a) ^ x;
      // Every char is appended before the cut test, so no char is dropped and no token is empty;
      // joining the tokens gives back the first 64 chars.
      cur.append(c);

      // Cuts when bit 0 of (rotateLeft(x, 27) - y) ^ seed is clear, closing the token that ends
      // with c.
      if (((Integer.rotateLeft(x, 27) - y ^ seed) & 1) == 0) {
        toks.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // Flushes the trailing partial token; null or empty input yields a zero-length array.
    if (cur.length() > 0) toks.add(cur.toString());
    return toks.toArray(new String[0]);
  }

  // Mixes each element of up to 32 ints.
  public int[] mixArray(int[] values) {
    int seed = this.seed;
    int rb = Integer.reverseBytes(seed);
    int x = 657382819;
    int y = rb ^ 0x272edda3;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];

      int k = 4;
      do {
        // Each of four rounds picks one of two updates from a signed comparison of a wrapped
        // product, so large seeds can turn the left side negative.
        seed -= (y + seed) * 559 >= k ? (x + seed) * 507 + Integer.rotateRight(seed, x & 0x1f) : x * x ^ seed - y;
      } while (--k > 0);

      // x * seed & 3 picks the branch; only case 3 writes x, so x keeps its starting literal until
      // a case 3 occurs.
      switch (x * seed & 3) {
        case 0: seed = (y ^ x) - (seed << (y & 0x1f)); break;
        case 1: seed ^= (seed + seed) * 359 + (Integer.reverse(x) ^ seed); break;
        case 2: seed ^= (v ^ y) + y * y; break;
        case 3: x ^= Integer.bitCount(x) ^ seed; break;
        default: seed += seed - y - (this.seed + x) * 567; break;
      }

      y += this.seed + seed;
      int t = seed - (seed + y) * 125;
      // Precedence: t ^ (((t | x) ^ (t & 0x7a)) - (x ^ (x & 0x2a1))).
      seed = t ^ ((t | x) ^ t & 0x7a) - ((x | x) ^ x & 0x2a1);

      // Output is (rotateLeft(x, 6) - y) ^ seed.
      out[i] = Integer.rotateLeft(x, 6) - y ^ seed;
    }
    return out;
  }

  /**
   * Same contract as indexOfMatch with its own state and literals: the last matching index among
   * the first 32 values, or -1.
   */
  public int findIndex(int[] values, int target) {
    int x = this.seed ^ target;
    int rb = Integer.reverseBytes(x);
    int y = 657383610;
    int z = rb ^ 0x272ee0ba;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int idx = -1;

    for (int i = 0; i < n; i++) {
      int v = values[i];
      int m = y - (y + y) * 733;
      // v enters the state only through this value, in the z update and in case 1.
      int or = v | x;
      z = z - (z - x + ((z | z) ^ z & 0x1e4)) + (x & 0x1f1 ^ or);

      switch ((m - x) & 3) {
        case 0: m -= (x + x) * 125; break;
        case 1: z ^= or ^ x & 0x26e; break;
        case 2: z -= m + z; break;
        default: m += m >> (this.seed & 0x1f); break;
      }

      y = m ^ m * m - (z + m);
      x ^= (x ^ y) - (this.seed + x);

      // The test is (rotateLeft(y, 1) ^ x ^ z) == target, checked after the state absorbs v.
      if ((Integer.rotateLeft(y, 1) ^ x ^ z) == target) idx = i;
    }

    return idx;
  }

  // Splits the first 64 chars into chunks.
  public java.util.List<String> chunkString(String s) {
    int seed = this.seed;
    int rb = Integer.reverseBytes(seed);
    int x = 657383128;
    int y = rb ^ 0x272eded8;

    String text = (s == null) ? "" : s;
    // Only the first 64 chars are chunked; null acts as an empty string.
    int n = Math.min(text.length(), 64);

    java.util.List<String> out = new java.util.ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);

      for (int k = 0; k < 4; k++) {
        // Four rounds; the else branch runs only when x sits exactly 23 above this.seed.
        if (x - this.seed != 23) {
          x = Integer.rotateRight(seed, y & 0x1f) - ((x | seed) ^ seed & 0x29c);
        } else {
          y += Integer.rotateRight(y, y & 0x1f);
        }
      }

      int t = y ^ (x >> (seed & 0x1f)) + (seed + y) * 577;
      // The char's low five bits set the unsigned shift, so 'A' (65) and 'a' (97) both shift x by
      // 1.
      x += x >>> (c & 0x1f);
      y = t + this.seed * x;

      cur.append(c);

      // & 5 tests bits 0 and 2, so a cut needs both clear.
      if (((Integer.rotateLeft(x, 11) + y ^ seed) & 5) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // Flushes the remaining chars; every input char ends up in exactly one chunk.
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  // Mixes up to 32 ints, then insertion-sorts them.
  public int[] sortMixedInts(int[] values, boolean descending) {
    int seed = this.seed;
    int bc = Integer.bitCount(seed);
    int x = 657383438;
    int y = bc ^ 0x272ee00e;
    int n = (values == null) ? 0 : Math.min(values.length, 32);

    int[] a = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];

      int base = this.seed;
      x = (seed ^ seed) + (x ^ base);
      // A signed comparison of the wrapped product seed * y decides whether seed or y moves for
      // this element.
      if (seed * y <= 11) {
        seed -= Integer.rotateRight(x, x & 0x1f) - (y - v);
      } else {
        y -= (base + y) * 953 + Integer.rotateRight(y, 1);
      }

      // Four taps read in order by the loop below; r[1] and r[3] shift y by amounts taken from y
      // and from v.
      int[] r = new int[4];
      seed = (seed ^ ((x | seed) ^ x & 0x3a0)) + (y >> (x & 0x1f));
      y ^= (y + y) * 737 - (x + y) * 433;
      r[0] = seed ^ seed;
      r[1] = y >>> (y & 0x1f);
      r[2] = seed >> (seed & 0x1f);
      r[3] = y >> (v & 0x1f);
      for (int k = 0; k < 4; k++) {
        x -= (Integer.reverseBytes(r[k]) ^ x) + Integer.rotateRight(y, r[k] & 0x1f);
      }

      // All values are mixed before sorting begins, so sorting never feeds back into the mix.
      a[i] = Integer.rotateLeft(x, 29) - y ^ seed;
    }

    // insertion sort
    for (int i = 1; i < n; i++) {
      // Insertion sort on signed ints, fine at n up to 32; strict comparisons leave equal values
      // in place, and descending flips only the comparison. Ascending, [3, -1, 2] becomes [-1, 2,
      // 3].
      int key = a[i], j = i - 1;
      while (j >= 0 && (descending ? a[j] < key : a[j] > key)) {
        a[j + 1] = a[j];
        j--;
      }
      a[j + 1] = key;
    }
    return a;
  }

  // Mixes up to 32 ints, then insertion-sorts them.
  public int[] sortMixedIntsAlt(int[] values, boolean descending) {
    int seed = this.seed;
    int rb = Integer.reverseBytes(seed);
    int x = 657382675;
    int y = rb ^ 0x272edd13;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] res = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];

      // The branch depends on whether the wrapped (y + seed) * 765 equals y.
      if ((y + seed) * 765 != y) {
        x ^= (Integer.lowestOneBit(this.seed) ^ y) + (x ^ v);
        seed ^= Integer.reverse(y) ^ y;
      } else {
        y -= x - y - x * x;
      }

      int d = y - seed;
      int t = y * y - (seed - (d - d) ^ Integer.highestOneBit(this.seed));

      // (t + x) & 3 picks the update; case 3 moves y instead of x.
      switch ((t + x) & 3) {
        case 0: x += t ^ x; break;
        case 1: x += (this.seed | x) ^ x & 0x131; break;
        case 2: x -= y ^ y; break;
        case 3: y += (this.seed + x) * 529; break;
        default: x = (x << (y & 0x1f)) - (t + y) ^ x; break;
      }

      y += t ^ t;
      // v enters seed through v * y as well as x above, and seed carries to the next element.
      seed = t - (v * y + (t ^ y));
      // Output is (rotateLeft(x, 21) + y) ^ seed.
      res[i] = Integer.rotateLeft(x, 21) + y ^ seed;
    }

    // insertion sort
    for (int i = 1; i < n; i++) {
      // Same insertion sort as sortMixedInts; with n of 0 or 1 the loop does not run.
      int k = res[i], j = i - 1;
      while (j >= 0 && (descending ? res[j] < k : res[j] > k)) {
        res[j + 1] = res[j];
        j--;
      }
      res[j + 1] = k;
    }
    return res;
  }

  // Euclid's gcd of the offset inputs, xored with a mixed value.
  public long gcdPair(int a, int b) {
    int x = a ^ b ^ this.seed;
    int y = Integer.reverseBytes(x) ^ 0x272edf96;
    int m = (657383318 + y) * 275;
    int d = y - (((y | x) ^ y & 0x240) + (this.seed ^ x));

    int k = 4;
    do {
      // Four rounds; x ends as a wrapped polynomial in this.seed and m.
      x = (x + this.seed + m) * 911;
    } while (--k > 0);

    int e = x ^ ((x | d) ^ x & 0x6d);
    int f;
    // Both branches set f; only the first also rotates m by f's low five bits.
    if (m - a != d) {
      f = d ^ ((m | m) ^ m & 0x27a);
      m ^= Integer.rotateLeft(m, f & 0x1f) ^ (f ^ f);
    } else {
      f = d + (Integer.rotateRight(m, a & 0x1f) + e * d);
    }

    // Operands are made positive in long arithmetic: casting before Math.abs keeps
    // Integer.MIN_VALUE at 2147483648 instead of overflowing, and the +1 plus a 0..255 offset
    // keeps each operand between 1 and 2147483904.
    long m0 = Math.abs((long) a) + (e & 0xff) + 1L;
    long n  = Math.abs((long) b) + (m & 0xff) + 1L;

    // Euclid by remainders: starting with m0 = 12 and n = 18, (m0, n) goes (18, 12), (12, 6), (6,
    // 0), and the next pass returns 6. Since n starts at 1 or more the first pass never returns,
    // and the remainder shrinks each step.
    while (true) {
      long t = m0;
      m0 = n;
      // Returns gcd ^ (e ^ (rotateLeft(m, 28) + f)); the int part is sign-extended to long, so a
      // negative mix flips the upper 32 bits of the gcd.
      if (m0 == 0L) return t ^ (e ^ Integer.rotateLeft(m, 28) + f);
      n = t % m0;
    }
  }

  // Combines two ints into one.
  public int mixPair(int a, int b) {
    // b enters only through x; a also enters alone in two switch branches, so argument order can
    // matter.
    int x = b ^ a ^ this.seed;
    int y = Integer.bitCount(x) ^ 0x272ede22;
    int seed = this.seed;
    int m = x - (x ^ seed);

    // The case depends only on seed, so for a given seed every call takes the same branch; values
    // 2 and 3 both go to default.
    switch ((657382946 + seed) * 601 & 3) {
      case 0: y ^= (a + y) * 231 ^ (seed + m) * 201; break;
      case 1: m *= a; break;
      default: y = ((a | 0x272ede22) ^ 0x200) - Integer.rotateRight(m, 2); break;
    }

    int d = m - (y - y + (y - 657382946));
    int z = (d ^ d) - 252248956;

    for (int k = 0; k < 2; k++) {
      // Two rounds; z's own low five bits set y's shift each round.
      z ^= (y << (z & 0x1f)) + (this.seed ^ 0x272ede22);
    }

    // Precedence: z ^ (rotateLeft(657382946, 31) - y).
    return z ^ Integer.rotateLeft(657382946, 31) - y;
  }

  // Splits the first 64 chars where a mixed value has its low 3 bits clear.
  public java.util.List<String> splitOnMask(String s) {
    int seed = this.seed;
    int rev = Integer.reverse(seed);
    int x = 657383025;
    int y = rev ^ 0x272ede71;

    String text = (s == null) ? "" : s;
    // Only the first 64 chars are split; null acts as an empty string.
    int n = Math.min(text.length(), 64);

    java.util.List<String> out = new java.util.ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);

      int k = 3;
      // Three rounds, k = 3, 2, 1, each choosing from a signed comparison of y + y with x.
      do {
        if (y + y < x) x -= Integer.rotateLeft(x, y & 0x1f);
        else x += (this.seed + seed) * 541;
      } while (--k > 0);

      int m1 = seed + y;
      int p;
      int q;
      // A signed comparison on the wrapped m1 * 123 chooses how p and q are formed; only the else
      // branch feeds the char c into the state, through q.
      if (m1 * 123 >= x) {
        seed -= m1 * 813;
        p = y - this.seed;
        q = x * y;
      } else {
        p = x + y;
        q = y ^ c;
      }
      int t = x - (p ^ q);
      // Precedence: (y & 0x213) ^ (this.seed | y).
      int mask = y & 0x213 ^ (this.seed | y);
      x = t ^ (mask & 0x385 ^ (mask | t));

      Integer.rotateRight(seed, c & 0x1f);
      y = x - x;
      cur.append(c);

      // Cuts when the low three bits of (rotateLeft(x, 29) - y) ^ seed are all zero.
      if (((Integer.rotateLeft(x, 29) - y ^ seed) & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // Flushes the remaining chars so none are lost.
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  // Mixes up to 32 bytes.
  public byte[] mixBytes(byte[] arr, int salt) {
    // Uses the salt parameter, which shadows the field of the same name.
    int x = salt ^ this.seed;
    int bc = Integer.bitCount(x);
    int y = 657383586;
    int z = bc ^ 0x272ee0a2;

    // Null counts as empty; only the first 32 bytes are mixed.
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    byte[] res = new byte[n];

    for (int i = 0; i < n; i++) {
      byte b = arr[i];

      int m = y ^ (this.seed + y) * 43;

      // Four rounds; m is overwritten each round, so its incoming value only sets the first
      // rotation of z.
      for (int k = 0; k < 4; k++) {
        m = Integer.rotateLeft(z, m & 0x1f) ^ ((x | z) ^ x & 0x2d8);
        z -= (x | m) ^ x & 0x186;
      }

      // b is sign-extended to int here, so byte 0xff enters as -1, all ones; precedence gives (m &
      // 0x5a) ^ (m | x) ^ b.
      y = m & 0x5a ^ (m | x) ^ b;
      x += z * y;
      z -= Integer.bitCount(this.seed) ^ z ^ (y ^ z);

      // The narrowing cast keeps only the low 8 bits of (rotateLeft(y, 26) - z) ^ x.
      res[i] = (byte) (Integer.rotateLeft(y, 26) - z ^ x);
    }
    return res;
  }

  // Scrambles a single key.
  public int scrambleKey(int key) {
    int x = this.seed ^ key;
    int bc = Integer.bitCount(x);
    int y = 657383447;
    int z = bc ^ 0x272ee017;
    int seed = this.seed;

    // Precedence: (x + seed) ^ (z - seed).
    int m = x + seed ^ z - seed;
    // OR-ing with the literal forces its set bits, so only key bits outside them change w here;
    // key also reaches m through x.
    int w = z + (0x272ee017 | key);

    // The case is chosen from m, which depends on key, so different keys can take different
    // branches.
    switch ((657383447 + m) * 277 & 3) {
      case 0: w ^= Integer.rotateRight(m, 23); break;
      case 1: w ^= (w | w) ^ w & 0x2f9; break;
      case 2: m ^= w - seed; break;
      case 3: y = 657383447 - (657383447 + key + key * w); break;
      default: y = 657383447 - Integer.rotateLeft(657383447, 23); break;
    }

    // Result is (rotateLeft(y * w - (y - this.seed), 13) + w) ^ m.
    return Integer.rotateLeft(y * w - (y - this.seed), 13) + w ^ m;
  }

  // Splits the first 64 chars, read back to front, into tokens.
  public String[] tokenizeReversed(String s) {
    int seed = this.seed;
    int rev = Integer.reverse(seed);
    int x = 657383164;
    int y = rev ^ 0x272edefc;

    String text = (s == null) ? "" : s;
    int n = Math.min(text.length(), 64);

    java.util.List<String> toks = new java.util.ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      // Reads the capped prefix back to front: for "abc" the chars arrive as c, b, a, and each
      // token holds them in that reversed order.
      char c = text.charAt(n - 1 - i);

      int a = y + (Integer.highestOneBit(this.seed) ^ seed);
      int b = seed ^ Integer.bitCount(a) ^ (a ^ a);

      x -= b ^ c;
      Integer.rotateLeft(x, c & 0x1f);

      for (int k = 0; k < 2; k++) {
        x -= Integer.rotateRight(x, a & 0x1f);
      }

      int m = a ^ (Integer.reverse(c) ^ b) - (b >>> (x & 0x1f));

      // The branch depends on whether the wrapped (x + m) * 583 equals m.
      if ((x + m) * 583 != m) {
        b += m - c ^ m >>> (m & 0x1f);
        y = m + (m - m);
      } else {
        y = b - m;
      }

      seed = b ^ (y >> (b & 0x1f)) + (Integer.reverse(c) ^ y);
      cur.append(c);

      // Cuts on bit 0 of (rotateLeft(x, 30) - y) ^ seed.
      if (((Integer.rotateLeft(x, 30) - y ^ seed) & 1) == 0) {
        toks.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // Flushes the trailing partial token; null or empty input yields a zero-length array.
    if (cur.length() > 0) toks.add(cur.toString());
    return toks.toArray(new String[0]);
  }

  // Combines two ints into one.
  public int combineHash(int a, int b) {
    int x = b ^ a ^ this.seed;
    int rb = Integer.reverseBytes(x);
    int y = 657383096;
    int z = rb ^ 0x272edeb8;

    int m = x + (z + a - (z - 657383096));
    int w = m ^ Integer.bitCount(m);

    // Both literals have their low two bits clear, so the case is just a & 3; a = 6 picks case 2.
    switch (((0x272edeb8 | a) ^ 0x288) & 3) {
      case 0: y = 657383096 + (657383096 >> (z & 0x1f)); break;
      case 1: w ^= 657383096 * w + (z - z); break;
      case 2: w ^= (w | a) ^ w & 0x39f; break;
      default: w += ((z | z) ^ z & 0x282) + (w + 657383096) * 983; break;
    }

    // Precedence: (y - z) ^ (y + w).
    int t = y - z ^ y + w;
    int k = 4;
    // Four rounds folding t with w and y; the signed value of u also feeds highestOneBit.
    do {
      int u = ((t | w) ^ w & 0x1fe) - ((this.seed | y) ^ y & 0x2c6);
      t = u * y ^ (Integer.highestOneBit(u) ^ w);
    } while (--k > 0);

    // Since w is xored in twice, this evaluates to a ^ (rotateLeft(y - (y + y), 8) + t).
    return a ^ w ^ w ^ Integer.rotateLeft(y - (y + y), 8) + t;
  }

  // Generates up to 64 longs.
  public java.util.List<Long> generateLongs(int size) {
    // size seeds x, so calls with different sizes start from different states.
    int x = this.seed ^ size;
    int bc = Integer.bitCount(x);
    int y = 657383008;
    int z = bc ^ 0x272ede60;

    java.util.List<Long> res = new java.util.ArrayList<>();
    // Clamped to 0..64: negative sizes give an empty list, and sizes above 64 give 64 entries.
    int limit = Math.min(64, Math.max(0, size));

    for (int i = 0; i < limit; i++) {
      x ^= (x >>> (this.seed & 0x1f)) - z * x;
      for (int k = 0; k < 2; k++) {
        // The loop index sets the shift through i & 0x1f, so step 33 shifts like step 1.
        y -= (y >> (i & 0x1f)) - (this.seed + y);
        int sh = z & 0x1f;
        z ^= (y << sh) + Integer.rotateRight(z, sh);
      }

      int seed = this.seed;
      y = y - (((x | seed) ^ x & 0x219) - (y - i)) + ((z >>> (seed & 0x1f)) - (x - x));

      // Precedence: (x >>> (x & 0x1f)) & 3; values 2 and 3 both go to default.
      switch (x >>> (x & 0x1f) & 3) {
        case 0: z -= ((z | seed) ^ z & 0x137) - (x - seed); break;
        case 1: y -= (seed | x) ^ x & 0x3c7; break;
        default: x -= (y + i) * 625; break;
      }

      // High half (rotateLeft(y, 18) + z) ^ x, low half y's unsigned bits; the mask stops a
      // negative y from filling the high half with ones.
      res.add(Long.valueOf((long) (Integer.rotateLeft(y, 18) + z ^ x) << 32 ^ y & 0xffffffffL));
    }
    return res;
  }

  // Combines two ints into one.
  public int hashPair(int a, int b) {
    int x = b ^ a ^ this.seed;
    int rb = Integer.reverseBytes(x);
    int y = 657383342;
    int z = rb ^ 0x272edfae;

    int m = z ^ (z + 657383342) * 31;
    // sh, x's low five bits, is reused for the shift and rotations below.
    int sh = x & 0x1f;
    // Precedence: m ^ ((m >> sh) - rotateLeft(x, sh)).
    int w = m ^ (m >> sh) - Integer.rotateLeft(x, sh);

    for (int k = 0; k < 3; k++) {
      // Three rounds, each comparing a rotation of w with 20 as signed ints.
      if (Integer.rotateRight(w, sh) <= 20) {
        y += (w | x) ^ w & 0x334;
      } else {
        y -= x - y + (Integer.lowestOneBit(k) ^ w);
      }
    }

    // Two passes, r = 1 then r = 0; the first branch needs the rotated w to equal y exactly.
    for (int r = 1; r >= 0; r--) {
      if (Integer.rotateLeft(w, y & 0x1f) == y) {
        x += this.seed ^ w ^ (Integer.highestOneBit(x) ^ w);
      } else {
        w += w * r;
      }
    }

    int u = x ^ y;
    int v = w + (u + u);
    int t = x ^ (Integer.rotateLeft(v, x & 0x1f) ^ ((x | v) ^ x & 0x5b));
    // Result is rotateLeft(y, 11) ^ ((y ^ t) + (a ^ t)) ^ v; a enters again here, so argument
    // order can change the result.
    return Integer.rotateLeft(y, 11) ^ (y ^ t) + (a ^ t) ^ v;
  }

  // Counts the first 64 chars into 3 buckets.
  public int[] bucketCountsMod3(String s) {
    int seed = this.seed;
    int x = Integer.reverse(seed) ^ 0x272edd33;

    String text = (s == null) ? "" : s;
    // Only the first 64 chars are counted, read back to front below; null gives three zeros.
    int n = Math.min(text.length(), 64);

    int[] b = new int[3];
    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      int m = x ^ 0x272edc21 ^ c;

      for (int k = 1; k > 0; k--) {
        seed ^= Integer.reverse(657382707) ^ m ^ Integer.rotateLeft(m, 19);
        m += seed + 657382707 - (m - seed);
      }

      seed += this.seed + seed;
      x = m + (seed + m - ((m | m) ^ m & 0x5c));

      // The sign bit is cleared before % 3, keeping the index in 0..2; each char adds 1 to 4 from
      // x & 3.
      b[((Integer.rotateLeft(657382707, 1) ^ seed ^ x) & 0x7fffffff) % 3] += (x & 3) + 1;
    }
    return b;
  }

  // Mixes a single key.
  public int mixKey(int key) {
    int x = this.seed ^ key;
    int rev = Integer.reverse(x);
    int y = 657383106;
    int z = rev ^ 0x272edec2;

    // Four rounds; the comparison is signed, so a negative left side takes the else branch.
    for (int k = 0; k < 4; k++) {
      if (((y | k) ^ y & 0x2b6) > k) x ^= z >> (this.seed & 0x1f);
      else y -= (Integer.highestOneBit(y) ^ z) - (x ^ y);
    }

    int seed = this.seed;
    int m = x - (Integer.rotateRight(x, seed & 0x1f) ^ ((x | seed) ^ x & 0x3dc));
    // rotAmt, key's low five bits, sets both the rotation of y here and the left shift of t below.
    int rotAmt = key & 0x1f;
    int rot = Integer.rotateLeft(y, rotAmt);
    int base = this.seed;
    int w = z + (rot + m * base);
    int t = m ^ base;

    int r = 2;
    // Two rounds, r = 2 then 1; the first branch needs t * r to equal y exactly.
    do {
      if (t * r == y) t ^= (t | key) ^ t & 0x19;
      else w -= (t + r) * 83;
    } while (--r > 0);

    // Precedence: (t << rotAmt) ^ (w >> (this.seed & 0x1f)); the right shift is arithmetic and
    // copies w's sign bit.
    int u = t << rotAmt ^ w >> (this.seed & 0x1f);
    // Result is (u - (y ^ u)) ^ (rotateLeft(y, 16) + w).
    return u - (y ^ u) ^ Integer.rotateLeft(y, 16) + w;
  }

  // Hashes the key with HashMixer10, then remixes the result.
  public int mixViaSplit(int key) {
    // A new HashMixer10 is built per call, and its mixInt result h1 is the only way key reaches
    // the output.
    int h1 = new HashMixer10().mixInt(key);
    int x = this.seed ^ h1;
    // Precedence: (bitCount(x) ^ literal) + ((x * x) ^ (x << (this.seed & 0x1f))).
    int m = (Integer.bitCount(x) ^ 0x272edf43) + (x * x ^ x << (this.seed & 0x1f));
    int t = 657383235 - (Integer.highestOneBit(m) ^ m);
    Integer.rotateLeft(x, this.seed & 0x1f);
    // Result is ((h1 + m) * 167) ^ rotateLeft(t, 23) ^ m.
    return (h1 + m) * 167 ^ Integer.rotateLeft(t, 23) ^ m;
  }

  // Counts the first 64 chars, read back to front, into 16 slots.
  public int[] hashCharsToSlots(String s) {
    int seed = this.seed;
    int rb = Integer.reverseBytes(seed);
    int x = 657383149;
    int y = rb ^ 0x272edeed;

    String text = (s == null) ? "" : s;
    int n = Math.min(text.length(), 64);

    int[] slots = new int[16];
    for (int i = 0; i < n; i++) {
      // Reads the first 64 chars back to front.
      char c = text.charAt(n - 1 - i);
      x += (Integer.lowestOneBit(seed) ^ x) + this.seed * x;

      int k = 3;
      do {
        int base = this.seed;
        // Compares y - base with 16 as signed ints, three times per char.
        if (y - base < 16) seed += x ^ x;
        else y ^= base * x ^ x - y;
      } while (--k > 0);

      // The char's low five bits set the left shift of y.
      int t = y << (c & 0x1f);
      for (int r = 0; r < 4; r++) {
        t ^= (Integer.lowestOneBit(this.seed) ^ t) + (x + t);
      }

      y = t * seed;
      // Clearing the sign bit before % 16 gives 0..15, the same as the low four bits; each char
      // adds 1 to 4 from y & 3.
      slots[((Integer.rotateLeft(x, 28) ^ seed ^ y) & 0x7fffffff) % 16] += (y & 3) + 1;
    }
    return slots;
  }

  /**
   * Scales each of up to 32 doubles by a positive factor from a running integer mix: the numerator
   * is 1..128 and the divisor at least 1, so signs, zeros, NaN and infinities carry through.
   */
  public double[] mixDoubles(double[] arr) {
    int seed = this.seed;
    int rb = Integer.reverseBytes(seed);
    int x = 657382870;
    int y = rb ^ 0x272eddd6;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the IEEE 754 bit pattern are kept, so 1.0 and 2.0, whose low 32
      // bits are all zero, both give v = 0.
      int v = (int) Double.doubleToLongBits(arr[i]);

      x -= (seed ^ y) + (this.seed + seed);
      // The rotation amount is (y + ((bitCount(seed) ^ y) - (x + seed) * 455)) & 0x1f, since +
      // binds tighter than &.
      int rot = Integer.rotateRight(x, y + ((Integer.bitCount(seed) ^ y) - (x + seed) * 455) & 0x1f);
      int k = 3;
      do {
        // Two rounds, k = 3 then 2, updating seed and rot from each other.
        seed ^= ((seed | x) ^ seed & 0xd4) + (rot + x);
        rot ^= rot - x;
      } while (--k > 0);

      // seed ^ (seed & 0xe5), that is seed with the bits of 0xe5 cleared.
      y = (seed | seed) ^ seed & 0xe5;
      for (int r = 0; r < 2; r++) {}
      // v enters only here, through its lowest set bit, which is 0 when v is 0.
      seed = Integer.lowestOneBit(v) ^ y ^ (Integer.lowestOneBit(y) ^ y);

      // Multiplication happens before division, so values near Double.MAX_VALUE can become
      // infinite. Example: 2.0 with a masked value of 3 and y = -9 gives 2.0 * 4 / 10 = 0.8.
      out[i] = arr[i] * (((Integer.rotateLeft(x, 24) + y ^ seed) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Same scaling contract as mixDoubles with its own mix; v, the low 32 bits of each double's bit
   * pattern, enters through x.
   */
  public double[] mixDoublesScaled(double[] arr) {
    int seed = this.seed;
    int rb = Integer.reverseBytes(seed);
    int x = 657383235;
    int y = rb ^ 0x272edf43;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int v = (int) Double.doubleToLongBits(arr[i]);

      int base = this.seed;
      int m = y + (y * base - (x + x) * 585);
      x -= v ^ m;
      y = m ^ ((m | seed) ^ m & 0x167) + base * m;

      // x * seed & 3 picks the update; values 2 and 3 both go to default.
      switch (x * seed & 3) {
        case 0: x ^= (seed + y) * 851; break;
        case 1: seed ^= Integer.rotateLeft(seed, x & 0x1f); break;
        default: seed += (Integer.bitCount(seed) ^ seed) - (seed >>> (this.seed & 0x1f)); break;
      }

      // Factor is ((rotateLeft(x, 31) ^ seed ^ y) & 0x7f) + 1 over |y| + 1; the cast to double
      // avoids the int overflow of Math.abs at Integer.MIN_VALUE.
      out[i] = arr[i] * (((Integer.rotateLeft(x, 31) ^ seed ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  // Groups up to 32 ints, read back to front, into 8 buckets.
  public Map<Integer, java.util.List<Integer>> groupByBucket8(int[] arr) {
    int seed = this.seed;
    int bc = Integer.bitCount(seed);
    int x = 657383093;
    int y = bc ^ 0x272edeb5;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    // LinkedHashMap keeps buckets in the order first hit; only buckets that received a value
    // appear.
    Map<Integer, java.util.List<Integer>> map = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      // Reads the first 32 values back to front.
      int v = arr[n - 1 - i];

      int m = x - ((y | seed) ^ y & 0x177 ^ (y + v) * 655);

      // Four rounds: y becomes seed squared, then seed grows from y * seed.
      for (int k = 0; k < 4; k++) {
        y = seed * seed;
        seed += y * seed + (seed >>> (this.seed & 0x1f));
      }

      for (int k = 0; k < 3; k++) {
        if (seed - y != y) {
          y -= (y << (this.seed & 0x1f)) - (Integer.lowestOneBit(seed) ^ seed);
        } else {
          seed = (this.seed ^ m) - (m - y);
        }
      }

      int rot = Integer.rotateRight(y, seed & 0x1f);
      int t = m ^ Integer.reverseBytes(m) ^ rot;
      y -= seed ^ v;
      x = t ^ (t ^ y ^ y - y);

      // Key in 0..7 after clearing the sign bit.
      int key = ((Integer.rotateLeft(x, 7) ^ seed ^ y) & 0x7fffffff) % 8;
      java.util.List<Integer> list = map.get(key);
      if (list == null) {
        list = new java.util.ArrayList<>();
        map.put(key, list);
      }
      // Stores v ^ y, not v; since y depends on earlier elements, equal inputs at different
      // positions can land in different buckets with different stored values.
      list.add(v ^ y);
    }

    return map;
  }

  // Groups up to 32 ints into 12 sorted buckets.
  public Map<Integer, java.util.List<Integer>> groupIntoBuckets12(int[] nums) {
    int seed = this.seed;
    int rev = Integer.reverse(seed);
    int x = 657382882;
    int y = rev ^ 0x272edde2;

    int n = (nums == null) ? 0 : Math.min(nums.length, 32);
    // TreeMap orders bucket keys ascending; each list keeps input order.
    Map<Integer, java.util.List<Integer>> map = new TreeMap<>();

    for (int i = 0; i < n; i++) {
      int v = nums[i];

      // v enters y through a product and as a shift distance, v & 0x1f.
      y -= x * v - (seed << (v & 0x1f));

      int m0 = x ^ y;
      int k = 3;
      do {
        // Three rounds, k = 3..1; the else branch needs m0 rotated by k to equal k exactly.
        if (Integer.rotateRight(m0, k & 0x1f) != k) m0 += y * v ^ (Integer.bitCount(v) ^ seed);
        else m0 ^= (this.seed + m0) * 743;
      } while (--k > 0);

      // Three rounds, r = 2..0; r scales seed's additive term.
      for (int r = 2; r >= 0; r--) {
        int t = y + m0 * v;
        y = t ^ (t + seed) * 591 + seed * r;
      }

      x = m0 + (Integer.bitCount(seed) ^ m0);

      // Bucket in 0..11 after clearing the sign bit.
      int bucket = ((Integer.rotateLeft(x, 29) + y ^ seed) & 0x7fffffff) % 12;

      java.util.List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new java.util.ArrayList<>();
        map.put(bucket, list);
      }
      // Stores v ^ y rather than v.
      list.add(v ^ y);
    }
    return map;
  }

  // Counts the first 64 chars into 6 buckets.
  public int[] histogramSix(String s) {
    int seed = this.seed;
    int bc = Integer.bitCount(seed);
    int x = 657383049;
    int y = bc ^ 0x272ede89;

    String text = (s == null) ? "" : s;
    int n = Math.min(text.length(), 64);

    int[] hist = new int[6];

    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);

      // The char's low five bits set the left shift of x.
      x = (x << (c & 0x1f)) - (x ^ y);
      for (int k = 0; k < 4; k++) {
        y += seed << (this.seed & 0x1f) ^ seed >>> (x & 0x1f);
      }
      y ^= Integer.reverse(this.seed) ^ y ^ seed * y;
      seed ^= c * seed + (y >> (seed & 0x1f));

      // Signed wrapped square compared with seed: seed = 0 or 1 gives a square no larger than seed
      // and takes the first branch.
      if (seed * seed <= seed) {
        int t = y - seed;
        seed = t ^ (this.seed + t) * 523;
      } else {
        y ^= Integer.bitCount(y) ^ x;
      }

      // Slot 0..5 after clearing the sign bit; each char adds 1 to 4 from y & 3.
      hist[((Integer.rotateLeft(x, 27) + y ^ seed) & 0x7fffffff) % 6] += (y & 3) + 1;
    }

    return hist;
  }

  // Running difference of mixed longs, one per input.
  public long[] cumulativeLongs(int[] arr) {
    int seed = this.seed;
    int rev = Integer.reverse(seed);
    int x = 657382712;
    int y = rev ^ 0x272edd38;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];

    long total = 0L;
    for (int i = 0; i < n; i++) {
      // v mixes the element with seed and y, so the same input value gives a different v at
      // different positions.
      int v = seed ^ arr[i] ^ y;

      // Three rounds accumulating v into x.
      for (int k = 0; k < 3; k++) {
        x = x - (v + v) * 841 + (this.seed + v);
      }

      seed = (v + x) * 931;
      int m = seed + x;
      x += m * 35 + ((v ^ seed ^ m * 693) + seed) * 869;
      y = (x | x) ^ x & 0x36e;

      // Precedence: ((long) (rotateLeft(x, 23) ^ seed ^ y) << 32) ^ (x & 0xffffffffL); the
      // subtraction wraps modulo 2^64.
      total -= (long) (Integer.rotateLeft(x, 23) ^ seed ^ y) << 32 ^ x & 0xffffffffL;

      // out[i] is minus the wrapped sum of the first i + 1 mixed longs; out[0] is the negated
      // first value.
      out[i] = total;
    }
    return out;
  }

  // Mixes up to 32 ints, then insertion-sorts them.
  public int[] sortMixedIntsC(int[] values, boolean descending) {
    int seed = this.seed;
    int bc = Integer.bitCount(seed);
    int x = 657382755;
    int y = bc ^ 0x272edd63;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] res = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];

      x -= (x ^ v) - (Integer.reverse(seed) ^ y);

      // Case 2 shifts seed left by this.seed & 0x1f, zeroing that many low bits when the amount is
      // nonzero.
      switch ((Integer.reverseBytes(y) ^ x) & 3) {
        case 0: y += seed ^ x; break;
        case 1: y ^= (this.seed + y) * 787; break;
        case 2: seed <<= this.seed & 0x1f; break;
        case 3: y += y ^ seed; break;
        default: seed -= Integer.rotateLeft(seed, this.seed & 0x1f) - (seed + y); break;
      }

      seed ^= y - seed + seed * x;
      y ^= (x | v) ^ x & 0x20c;

      // Output is (rotateLeft(x, 20) - y) ^ seed.
      res[i] = Integer.rotateLeft(x, 20) - y ^ seed;
    }

    // sort
    for (int i = 1; i < n; i++) {
      // Same insertion sort as sortMixedInts, with strict comparisons.
      int key = res[i];
      int j = i - 1;
      while (j >= 0 && (descending ? (res[j] < key) : (res[j] > key))) {
        res[j + 1] = res[j];
        j--;
      }
      res[j + 1] = key;
    }
    return res;
  }

  // Splits the first 64 chars, read back to front, into tokens.
  public java.util.List<String> splitByTrailing(String s) {
    int seed = this.seed;
    int rev = Integer.reverse(seed);
    int x = 657383523;
    int y = rev ^ 0x272ee063;

    String txt = (s == null) ? "" : s;
    int n = Math.min(txt.length(), 64);

    java.util.List<String> out = new java.util.ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      // Reads the first 64 chars back to front; each token holds chars in that reversed reading
      // order.
      char c = txt.charAt(n - 1 - i);

      y ^= seed ^ x;
      // seed is reset from y each char, with the char's low five bits as the unsigned shift.
      seed = y >>> (c & 0x1f);

      // (x - y) & 3 picks the update; value 3 goes to default, the only branch that reads c again.
      switch ((x - y) & 3) {
        case 0: x = seed ^ seed; break;
        case 1: x = ((seed | seed) ^ seed & 0x153) - ((x | y) ^ y & 0x123); break;
        case 2: x += x >>> (seed & 0x1f) ^ this.seed + seed; break;
        default: seed ^= (Integer.reverse(c) ^ y) + (x - c); break;
      }

      cur.append(c);

      // Cuts when the low three bits of (rotateLeft(x, 20) + y) ^ seed are zero.
      if (((Integer.rotateLeft(x, 20) + y ^ seed) & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  // Counts trimmed tokens, each suffixed with a hex digit of a mixed value.
  public java.util.Map<String, Integer> countTokens(String[] tokens) {
    int seed = this.seed;
    int bc = Integer.bitCount(seed);
    int x = 657382737;
    int y = bc ^ 0x272edd51;

    // Only the first 32 tokens are read; null elements act as empty strings with hash 0.
    int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);

    java.util.Map<String, Integer> map = new java.util.LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String t = tokens[i];
      // The token's hashCode low five bits set the shift of y.
      int m = seed - (y >>> ((t == null ? 0 : t.hashCode()) & 0x1f));

      if ((x + m) * 297 < x) {
        y = Integer.rotateRight(m, m & 0x1f);
      } else {
        Integer.rotateRight(x, this.seed & 0x1f);
      }

      seed = m ^ (m ^ m);
      x = (seed + y) * 985;

      // Three rounds; k enters seed through seed + k.
      for (int k = 0; k < 3; k++) {
        y += ((seed | seed) ^ seed & 0x1cd) - (Integer.reverseBytes(x) ^ seed);
        seed ^= x - this.seed - (seed + k);
      }

      y ^= this.seed ^ y;

      // Trimming applies only to the key text; the hash above is of the untrimmed token, so " a"
      // and "a" can get different suffixes.
      String raw = (t == null) ? "" : t.trim();
      // Suffix is lowercase hex of a value 0..31, so one or two digits: 10 gives "a", 26 gives
      // "1a".
      String key = raw + Integer.toHexString((Integer.rotateLeft(x, 26) ^ seed ^ y) & 0x1f);

      Integer cur = map.get(key);
      // Counts per key; LinkedHashMap keeps first-seen order.
      map.put(key, (cur == null) ? 1 : (cur + 1));
    }

    return map;
  }

  /**
   * Last index among the first 32 values whose derived value equals target, else -1; state starts
   * from seed ^ target.
   */
  public int searchIndex(int[] values, int target) {
    int x = this.seed ^ target;
    int rb = Integer.reverseBytes(x);
    int y = 657383596;
    int z = rb ^ 0x272ee0ac;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;

    for (int i = 0; i < n; i++) {
      int v = values[i];
      // Two rounds of y ^= y * x.
      for (int k = 0; k < 2; k++) {
        y ^= y * x;
      }
      y -= y * z - (z + v);
      z += x ^ Integer.bitCount(x) ^ y - v;
      x = y ^ y;

      // The test is (rotateLeft(y, 18) ^ x ^ z) == target.
      if ((Integer.rotateLeft(y, 18) ^ x ^ z) == target) found = i;
    }
    return found;
  }

  // Euclid's gcd of the offset inputs, xored with a mixed value.
  public long gcdMix(int a, int b) {
    int x = a ^ b ^ this.seed;
    int y = Integer.reverse(x) ^ 0x272ee01f;
    int m = y ^ y + a;
    int seed = this.seed;
    int w = 657383455 + 657383455 * seed;

    // (x - seed) & 3 picks the update; values 2 and 3 both go to default.
    switch ((x - seed) & 3) {
      case 0: w += w - a; break;
      case 1: m -= (w | w) ^ w & 0xf8; break;
      default: m = Integer.rotateLeft(m, m & 0x1f) - (m ^ m); break;
    }

    int t = w & 0x390 ^ (w | m);
    // Same offset rule as gcdPair: long Math.abs plus 1..256, so both operands are at least 1 and
    // the loop terminates.
    long p = Math.abs((long) a) + (x & 0xff) + 1L;
    long q = Math.abs((long) b) + (t & 0xff) + 1L;

    while (true) {
      long r = p;
      p = q;
      // Returns gcd ^ (x ^ (rotateLeft(t, 22) - m)), with the int part sign-extended to long.
      if (p == 0L) return r ^ (x ^ Integer.rotateLeft(t, 22) - m);
      q = r % p;
    }
  }

  // Mixes up to 32 ints, then insertion-sorts them.
  public int[] sortMixedIntsShifted(int[] values, boolean descending) {
    int seed = this.seed;
    int rev = Integer.reverse(seed);
    int x = 657382792;
    int y = rev ^ 0x272edd88;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] res = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];

      // Arithmetic right shift of x by v's low five bits.
      y ^= x >> (v & 0x1f);
      int base = this.seed;
      int m = seed + (x * x ^ ((y | base) ^ y & 0xd0));
      x = x * y ^ Integer.rotateRight(y, base & 0x1f);
      seed = m + (Integer.rotateLeft(y, m & 0x1f) + (x - v));

      int k = 2;
      do {
        // Two rounds, k = 2 then 1, each comparing x << k with k as signed ints.
        if (x << (k & 0x1f) <= k) {
          x = (seed | y) ^ seed & 5;
        } else {
          x += x - seed + ((x | y) ^ x & 0x3c9);
        }
      } while (--k > 0);

      // Output is rotateLeft(x, 1) ^ seed ^ y.
      res[i] = Integer.rotateLeft(x, 1) ^ seed ^ y;
    }

    // insertion sort
    for (int i = 1; i < n; i++) {
      // Same insertion sort as sortMixedInts.
      int key = res[i];
      int j = i - 1;
      while (j >= 0 && (descending ? res[j] < key : res[j] > key)) {
        res[j + 1] = res[j];
        j--;
      }
      res[j + 1] = key;
    }
    return res;
  }

  // Folds up to 16x16 ints, each row read back to front, into one long.
  public long foldMatrixReversed(int[][] rows) {
    int seed = this.seed;
    int rev = Integer.reverse(seed);
    int x = 657383443;
    int y = rev ^ 0x272ee013;

    // Up to 16 rows; null rows are skipped and leave the state unchanged, and each row is capped
    // at 16 values.
    int n = (rows == null) ? 0 : Math.min(rows.length, 16);
    for (int r = 0; r < n; r++) {
      int[] row = rows[r];
      if (row != null) {
        int m = Math.min(row.length, 16);
        for (int c = 0; c < m; c++) {
          // Reads the capped row back to front: a row of 20 values is visited from index 15 down
          // to 0, so elements 16..19 never enter.
          int v = row[m - 1 - c];
          int d = y - x - (x - v);
          int t = (d << (d & 0x1f)) + ((d | x) ^ x & 0x109);
          // Four rounds updating seed and t from each other.
          for (int k = 0; k < 4; k++) {
            seed -= t ^ Integer.reverseBytes(t);
            t = seed - x ^ Integer.rotateRight(x, seed & 0x1f);
          }
          int base = this.seed;
          int p = seed * base;
          // The first branch, taken when seed * base wraps to zero, is the only place v reaches x
          // directly; otherwise v acts through d and seed.
          if (x - x == p) {
            y = x ^ seed;
            x ^= Integer.reverse(v);
          } else {
            y = p - (Integer.rotateLeft(p, base & 0x1f) + (p + p) * 643);
          }
        }
      }
    }
    // High half (rotateLeft(x, 8) - y) ^ seed, low half x's unsigned bits.
    return (long) (Integer.rotateLeft(x, 8) - y ^ seed) << 32 ^ x & 0xffffffffL;
  }

  // Generates up to 64 longs.
  public java.util.List<Long> sequenceLongs(int size) {
    int x = this.seed ^ size;
    int rev = Integer.reverse(x);
    int y = 657382949;
    int z = rev ^ 0x272ede25;

    java.util.List<Long> res = new java.util.ArrayList<>();
    // Clamped to 0..64; negative sizes give an empty list.
    int limit = Math.min(64, Math.max(0, size));

    for (int i = 0; i < limit; i++) {
      // Four rounds, r = 3..0, each choosing from a signed comparison with r.
      for (int r = 3; r >= 0; r--) {
        if ((Integer.lowestOneBit(this.seed) ^ x) <= r) {
          z = (x | x) ^ x & 0x1e8 ^ x * y;
        } else {
          y += (y | z) ^ y & 0x29b ^ y - this.seed;
        }
      }
      y = (x | z) ^ x & 0x3bd;
      int t = z + (y >>> (x & 0x1f));
      z = t ^ t + x;
      // Entries do not use i; each depends only on state carried from the previous entry. High
      // half rotateLeft(y, 19) ^ x ^ z, low half y's unsigned bits.
      res.add(Long.valueOf((long) (Integer.rotateLeft(y, 19) ^ x ^ z) << 32 ^ y & 0xffffffffL));
    }
    return res;
  }

  // Mixes up to 32 ints, then selection-sorts them.
  public int[] selectSortMixed(int[] values, boolean descending) {
    int seed = this.seed;
    int rev = Integer.reverse(seed);
    int x = 657383407;
    int y = rev ^ 0x272edfef;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] res = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];
      seed -= x - x - (x << (x & 0x1f));
      // Precedence: x - (x - v - (y ^ y)).
      int m = x - (x - v - (y ^ y));
      for (int k = 0; k < 3; k++) {
        // Clearing bits of an int can only lower it, so this holds exactly when seed has a bit of
        // 0x3c5 set: seed = 4 takes the first branch, seed = 8 does not. seed is fixed inside this
        // loop, so all three rounds take the same branch.
        if (((seed | seed) ^ seed & 0x3c5) < seed) {
          y ^= (m + seed) * 15 + (Integer.bitCount(y) ^ y);
        } else {
          m -= y ^ y;
        }
      }
      // Precedence: m ^ ((seed + m) - m * y).
      x = m ^ seed + m - m * y;
      for (int k = 1; k > 0; k--) {
        y = (y ^ y) + this.seed ^ x >>> (x & 0x1f);
      }
      // Output is rotateLeft(x, 29) ^ seed ^ y.
      res[i] = Integer.rotateLeft(x, 29) ^ seed ^ y;
    }

    // selection sort
    for (int i = 0; i < n; i++) {
      // Selection sort: each pass picks the smallest remaining value, or the largest when
      // descending, keeping the first index on ties; n = 32 takes 496 comparisons.
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? res[j] > res[best] : res[j] < res[best]) {
          best = j;
        }
      }
      // When best equals i the swap leaves the array unchanged.
      int tmp = res[i];
      res[i] = res[best];
      res[best] = tmp;
    }
    return res;
  }

  // Generates up to 64 longs whose low halves are a fixed constant.
  public java.util.List<Long> stampLongs(int size) {
    int x = this.seed ^ size;
    int y = Integer.bitCount(x) ^ 0x272ede1b;

    java.util.List<Long> res = new java.util.ArrayList<>();
    // Clamped to 0..64; negative sizes give an empty list.
    int limit = Math.min(64, Math.max(0, size));

    for (int i = 0; i < limit; i++) {
      for (int r = 0; r < 4; r++) {
        // Four rounds; t depends only on this.seed and y, and x is recomputed from t each round.
        int t = (Integer.reverse(this.seed) ^ 0x272ede1b) - (y ^ 0x272ede1b);
        x = t + (Integer.rotateLeft(657382939, this.seed & 0x1f) - (t >>> 27));
      }
      int m = x + x * y;
      // Precedence: ((m + ((m | y) ^ (m & 0x3d2))) >> (i & 0x1f)) ^ (657382939 + y); + binds
      // tighter than >>, which binds tighter than ^.
      int w = m + ((m | y) ^ m & 0x3d2) >> (i & 0x1f) ^ 657382939 + y;
      y += Integer.rotateRight(y, this.seed & 0x1f) ^ 0x272edc0a;
      x = w - (0x272ede1b ^ y);
      // High half rotateLeft(literal, 16) ^ x ^ y.
      res.add(Long.valueOf((long) (Integer.rotateLeft(657382939, 16) ^ x ^ y) << 32 ^ 657382939 & 0xffffffffL));
    }
    return res;
  }

  // Copies the map, prefixing each key and suffixing it with a mixed hex value.
  public Map<String, String> renameKeys(Map<String, String> map, String prefix) {
    int seed = this.seed;
    int rev = Integer.reverse(seed);
    int x = 657383160;
    int y = rev ^ 0x272edef8;

    // Returns a new LinkedHashMap in the source map's iteration order; a null map yields an empty
    // one.
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }

    for (Map.Entry<String, String> entry : map.entrySet()) {
      // String.valueOf turns a null key into "null", which is then renamed like that text.
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      int sh = hash & 0x1f;
      // The key's hashCode sets rotation and shift amounts, and state carries from earlier
      // entries, so a key's suffix depends on the entries iterated before it.
      int m = y + Integer.rotateRight(seed, sh);
      for (int k = 0; k < 3; k++) {
        // Three rounds of m and x feeding each other through wrapped products.
        m += (x + m) * 363;
        x = m * seed;
      }
      y = m + ((Integer.reverseBytes(m) ^ x) - (x - hash));
      int t = (x >>> sh) - (y << (y & 0x1f));
      if (x - y <= t) {
        int d = x - (x + t);
        x = d + (hash + y ^ (d ^ hash));
      } else {
        t -= y + x + (t - y);
      }
      seed = t + (Integer.rotateLeft(x, x & 0x1f) ^ (Integer.reverseBytes(t) ^ y));
      // New key is prefix + key + lowercase unsigned hex of the mixed value, 1 to 8 digits; null
      // values become "null". If two new keys coincide, put keeps the first position with the
      // later value.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 12) ^ seed ^ y), String.valueOf(entry.getValue()));
    }
    return out;
  }

  // Splits the first 64 chars, read back to front, into tokens.
  public String[] splitReversed(String s) {
    int seed = this.seed;
    int rb = Integer.reverseBytes(seed);
    int x = 657382703;
    int y = rb ^ 0x272edd2f;

    String text = (s == null) ? "" : s;
    int n = Math.min(text.length(), 64);

    List<String> toks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      // Reads the first 64 chars back to front.
      char c = text.charAt(n - 1 - i);

      y += seed ^ x ^ x >>> (this.seed & 0x1f);
      int m = x - (Integer.lowestOneBit(y) ^ seed);
      Integer.highestOneBit(y);
      for (int k = 0; k < 2; k++) {
        // Computes (y & 0x2bf) ^ y, that is y with the bits of 0x2bf cleared.
        y = y & 0x2bf ^ (y | y);
      }
      int t = m - (m >> (this.seed & 0x1f));
      x = t - (Integer.rotateRight(t, seed & 0x1f) + (seed ^ y));

      cur.append(c);

      // Cuts when bit 1 of (rotateLeft(x, 27) - y) ^ seed is clear.
      if (((Integer.rotateLeft(x, 27) - y ^ seed) & 2) == 0) {
        toks.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // Flushes the trailing partial token.
    if (cur.length() > 0) toks.add(cur.toString());
    return toks.toArray(new String[0]);
  }

  // Folds up to 16x16 ints into one long.
  public long foldMatrix(int[][] rows) {
    int seed = this.seed;
    int rev = Integer.reverse(seed);
    int x = 657382947;
    int y = rev ^ 0x272ede23;

    // Up to 16 rows; null rows are skipped and each row is capped at 16 values.
    int n = (rows == null) ? 0 : Math.min(rows.length, 16);
    for (int r = 0; r < n; r++) {
      int[] row = rows[r];
      if (row != null) {
        int m = Math.min(row.length, 16);
        for (int c = 0; c < m; c++) {
          // Four taps from the current state, read in order below.
          int[] taps = new int[4];
          int v = row[c];
          y -= (x | y) ^ x & 0x1c6;
          int t = x + (y + x) * 233;
          taps[0] = seed - y;
          taps[1] = t >>> (v & 0x1f);
          taps[2] = Integer.bitCount(this.seed) ^ y;
          taps[3] = y - this.seed;
          for (int k = 0; k < 4; k++) {
            int tap = taps[k];
            // Since seed - (seed - tap - w) equals tap + w, each round sets seed to tap + ((y &
            // 0x23f) ^ (tap | y)).
            seed -= seed - tap - (y & 0x23f ^ (tap | y));
          }
          // The product with v makes x zero whenever v is 0.
          x = ((t ^ (y ^ y) + (seed ^ t)) + ((Integer.reverse(y) ^ y) - (y + v))) * v;
        }
      }
    }
    // High half rotateLeft(x, 19) ^ seed ^ y, low half x's unsigned bits.
    return (long) (Integer.rotateLeft(x, 19) ^ seed ^ y) << 32 ^ x & 0xffffffffL;
  }

  // Counts trimmed tokens, each suffixed with a hex digit of a mixed value.
  public Map<String, Integer> tallyTokens(String[] tokens) {
    int seed = this.seed;
    int x = 0x272ee05d ^ Integer.reverseBytes(seed);

    int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String t = tokens[i];
      // A null token hashes to 0.
      int h = (t == null) ? 0 : t.hashCode();

      int m = (seed + h) * 25 ^ (x ^ x);
      Integer.rotateLeft(m, m & 0x1f);
      int w = this.seed + x;

      // Two rounds of x and w updating each other.
      for (int k = 0; k < 2; k++) {
        x -= (this.seed | w) ^ w & 0x1bf ^ w * seed;
        w -= w - x;
      }

      for (int k = 0; k < 2; k++) {
        // (seed ^ x) != seed holds exactly when x is nonzero.
        if ((seed ^ x) != seed) {
          x ^= ((this.seed | w) ^ w & 0x1b3) - (seed << (w & 0x1f));
        } else {
          seed -= x + w - (Integer.bitCount(w) ^ seed);
        }
      }

      // h, the hash of the untrimmed token, enters seed again here.
      seed = seed + h + (x + w);

      String raw = (t == null) ? "" : t.trim();
      // Suffix is lowercase hex of a value 0..31, one or two digits.
      String key = raw + Integer.toHexString((Integer.rotateLeft(w, 5) + x ^ seed) & 0x1f);

      Integer count = map.get(key);
      // Counts per key in first-seen order.
      map.put(key, (count == null) ? 1 : (count + 1));
    }
    return map;
  }

  // Folds up to 32 longs, back to front, into a single 64-bit value.
  public long foldLongsReversed(long[] values) {
    int seed = this.seed;
    int rb = Integer.reverseBytes(seed);
    int x = 657383130;
    int y = rb ^ 0x272ededa;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      // Reads the first 32 values back to front.
      long v = values[n - 1 - i];
      // Folds the long's halves: 0x0000000500000003 gives 6.
      int folded = (int) (v ^ v >>> 32);
      seed += (Integer.reverseBytes(seed) ^ x) + (x ^ seed);
      for (int k = 0; k < 4; k++) {}
      int m = y ^ folded;
      // Signed comparison with 26, so any negative rotation takes the first branch.
      if (Integer.rotateLeft(y, folded & 0x1f) < 26) {
        seed -= m * folded;
        x = (y | folded) ^ y & 0x392;
      } else {
        x = m - ((seed ^ m) + m);
      }
      y = (y + x) * 281;
    }
    // High half (rotateLeft(x, 11) + y) ^ seed, low half x's unsigned bits.
    return (long) (Integer.rotateLeft(x, 11) + y ^ seed) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Same scaling contract as mixDoubles: each output is the input times 1..128 over |y| + 1, mixed
   * from the low 32 bits of its bit pattern.
   */
  public double[] scaleDoubles(double[] arr) {
    int seed = this.seed;
    int rb = Integer.reverseBytes(seed);
    int x = 657382797;
    int y = rb ^ 0x272edd8d;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int v = (int) Double.doubleToLongBits(arr[i]);

      // The rotation of y by seed's low five bits picks the case; value 3 goes to default.
      switch (Integer.rotateLeft(y, seed & 0x1f) & 3) {
        case 0: seed += seed + v + Integer.rotateRight(seed, v & 0x1f); break;
        case 1: y += seed * x; break;
        case 2: x += (Integer.highestOneBit(this.seed) ^ x) + (v + x) * 321; break;
        default: y = y ^ Integer.bitCount(v) ^ v * seed; break;
      }

      int m = x - (y >>> (y & 0x1f));
      y += ((m | m) ^ m & 0x1d) + (seed ^ m);
      x = m + ((y + seed) * 495 ^ Integer.rotateRight(y, seed & 0x1f));

      // Factor is ((rotateLeft(x, 4) ^ seed ^ y) & 0x7f) + 1; the divisor |y| + 1 is at least 1.
      out[i] = arr[i] * (((Integer.rotateLeft(x, 4) ^ seed ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

}
