/*
 * Turns strings, int and long arrays, matrices, string arrays and int pairs into hashes, printable
 * strings, chunk lists, weighted counters and keyed buckets. Each method reads the public seed
 * into local mixing variables, walks its capped input once, and returns a new result. No method
 * assigns a field, so calls can run in any order and repeated calls with equal seed and input give
 * equal output. Strings are cut to 64 characters, arrays to 32 entries and matrices to 16 rows of
 * 16 cells, and a null input behaves like an empty one. All arithmetic is 32-bit and wraps on
 * overflow without raising an error.
 */
package app.hash75;

import app.hash73.Mixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic string, array and integer scramblers driven by the instance seed.
 * Inputs are capped (64 characters, 32 array elements, 16x16 matrices).
 */
public final class MixHasher5 {
  // instance seed read by every mix
  public int seed = 552474;

  public final long salt;

  public MixHasher5() {
    salt = 44133213L;
  }

  /**
   * Splits the reversed text into chunks at points chosen by the mixing state.
   */
  public List<String> splitReversed(String s) {
    // Mixing starts from the seed, so two instances with equal seeds split the same text at the
    // same points.
    int state = seed;
    int x = Integer.reverse(state) ^ 0x2a16e86;
    if (s == null) {
      s = "";
    }
    // Only the first 64 characters are used, and reading index n - 1 - k walks them from last to
    // first, so "abc" arrives as c, b, a.
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder out = new StringBuilder();
    for (int k = 0; k < n; k++) {
      char ch = s.charAt(n - 1 - k);
      int t = x + ((state + ch) * 565 ^ (seed + state) * 655);
      int u = state ^ (Integer.reverseBytes(ch) ^ state) + (state << (t & 0x1f));
      // The shift is applied before the comparison. Throughout this class a ^ b & c groups as a ^
      // (b & c), and + and - bind tighter than ^.
      if (t << (seed & 0x1f) >= u) {
        int v = u + ((44134022 + u) * 471 + Integer.rotateRight(u, seed & 0x1f));
        state = v + (Integer.highestOneBit(v) ^ 0x2a16e86);
      } else {
        state = u ^ (seed + 44134022) * 883 + u * 44134022;
      }
      int w = t ^ ((t | t) ^ t & 0xcf ^ (0x2a16e86 ^ t));
      x = w - ((w + 44134022) * 389 - (seed ^ 0x2a16e86)) - ((state ^ ch) - (state - state));
      out = out.append(ch);
      // A chunk closes when bit 2 of the mixed value is clear. Joining the returned chunks gives
      // back the reversed prefix, and empty or null input gives an empty list.
      if (((Integer.rotateLeft(44134022, 29) - x ^ state) & 4) == 0) {
        parts.add(out.toString());
        out = new StringBuilder();
      }
    }
    // Adds the characters that no split point closed, so no input character is dropped and no
    // chunk is ever empty.
    if (out.length() > 0) {
      parts.add(out.toString());
    }
    return parts;
  }

  /**
   * The shift that builds p reads only first, so swapping the two arguments can change the result
   * even though t itself is symmetric.
   */
  public int mixPair(int first, int second) {
    int t = second ^ first ^ seed;
    // bitCount yields 0..32, so u differs from the constant only in its low six bits.
    int u = Integer.bitCount(t) ^ 0x2a16e65;
    int v = u ^ ((0x2a16e65 | u) ^ 0x245);
    int w = v + ((v ^ t) + v * t);
    int p = t + ((t << (first & 0x1f)) - 1927292190);
    int q = p + (Integer.reverse(p) ^ p);
    int r = 44133989 + ((Integer.reverse(q) ^ w) - ((q | 0x2a16e65) ^ q & 0x21f));
    return Integer.rotateLeft(r, 1) ^ q + (w >> (q & 0x1f) ^ r + r) ^ w;
  }

  /**
   * Folds key into the starting x, so the same text under different keys takes different paths.
   * Null text hashes like "", and the result then comes from the initial x, y and z alone.
   */
  public int hashWithSeed(String s, int key) {
    int x = key ^ seed;
    int y = 44133579;
    int z = Integer.reverseBytes(x) ^ 0x2a16ccb;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    for (int k = 0; k < n; k++) {
      char ch = s.charAt(n - 1 - k);
      // The body runs exactly once. rounds is tested as 1 and is already 0 inside, so the test
      // compares 0 with y and the first branch runs whenever y is positive.
      for (int rounds = 1; rounds-- > 0; ) {
        if (x * rounds < y) {
          x = y * z - (x << (x & 0x1f));
        } else {
          z -= ((y | y) ^ y & 0x382) - Integer.rotateRight(z, seed & 0x1f);
        }
      }
      // j takes 0 and 1. (z + j) * 37 < z uses wrapping multiplication, so which branch runs
      // depends on overflow and not only on the sign of z.
      for (int j = 0; j < 2; j++) {
        if ((z + j) * 37 < z) {
          x ^= z * ch;
        } else {
          y += (Integer.reverse(z) ^ x) + (z ^ j);
        }
      }
      int t = y + ((z << (y & 0x1f)) + (y >> (z & 0x1f)));
      int u = z ^ (ch ^ z ^ Integer.rotateRight(x, seed & 0x1f));
      z = u + seed * u;
      y = t ^ x * t;
    }
    // Combines all three running values, so each character's effect on x, y or z reaches the
    // result.
    return Integer.rotateLeft(y, 8) ^ x ^ z;
  }

  /**
   * Maps each character to a printable character derived from the mixing state.
   */
  public String scrambleText(String s) {
    int state = seed;
    int x = 44133368;
    int y = Integer.bitCount(state) ^ 0x2a16bf8;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int k = 0; k < n; k++) {
      // Characters are read in their original order. shift keeps only the low five bits of the
      // character, so characters 32 apart, such as 'A' and 'a', give the same shift.
      char ch = s.charAt(k);
      int shift = ch & 0x1f;
      int t;
      if (y << shift != state) {
        x += (x + x) * 157;
        t = state ^ seed * y;
      } else {
        t = state - ((y | y) ^ y & 0x28e);
      }
      int u = x - ch - (Integer.highestOneBit(y) ^ t);
      int v = t - (x - u + (Integer.reverse(seed) ^ t));
      int sel = ((x | x) ^ x & 0x1db) & 3;
      if (sel == 0) {
        x += x * v ^ (v ^ u);
      } else if (sel == 1) {
        u ^= ch;
      } else if (sel == 2) {
        v ^= Integer.rotateRight(u, v & 0x1f);
      } else {
        x += Integer.rotateRight(v, shift) ^ v << (u & 0x1f);
      }
      // y and state carry over to the next character, so each output character depends on every
      // earlier input character.
      y = (seed ^ u) + (u + v);
      state = v + ((x + x) * 165 - (v - ch));
      // The low six bits give 0..63, and adding 32 maps them to the printable range 32..95, from
      // space to underscore. The output has one character per input character read.
      out.append((char) (((Integer.rotateLeft(x, 14) - y ^ state) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Each character adds 1 to 4 to one of five counters, so the counters sum to between n and 4n.
   * For "ab" the total lies in 2..8, and null or empty input returns five zeros.
   */
  public int[] histogramFive(String s) {
    int x = 44134166;
    int y = Integer.reverse(seed) ^ 0x2a16f16;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] counts = new int[5];
    for (int k = 0; k < n; k++) {
      char ch = s.charAt(k);
      y += (x | seed) ^ x & 0x1ad;
      // >>> fills with zeros, so t is non-negative unless the seed's low five bits are zero and
      // the shift is 0.
      int t = y >>> (seed & 0x1f);
      int u = x - (x + y);
      // Runs once, with rounds equal to 0 inside the body.
      for (int rounds = 1; rounds-- > 0; ) {
        y ^= u >>> (ch & 0x1f);
        t = t + t - (t & 0xb2 ^ (seed | t));
      }
      x = u - (u + t - (Integer.bitCount(t) ^ u));
      int v = t + ((seed | t) ^ t & 0x2f5);
      // Masking with 0x7fffffff clears the sign bit before % 5, so the index is always 0..4. The
      // increment (y & 3) + 1 is always 1..4.
      counts[((Integer.rotateLeft(x, 28) + y ^ v) & 0x7fffffff) % 5] += (y & 3) + 1;
    }
    return counts;
  }

  /**
   * Produces up to 64 values (count clamped to 0..64), upper half mixed, lower half the running state.
   */
  public List<Long> generateSequence(int count) {
    // y starts from the unclamped count, so counts 64 and 100 both yield 64 entries but start from
    // different states.
    int y = seed ^ count;
    Integer.reverse(y);
    List<Long> values = new ArrayList<>();
    // Example: a count of -5 gives an empty list, and 100 gives 64 entries.
    int n = Math.min(64, Math.max(0, count));
    int x = 44133369;
    for (int k = 0; k < n; k++) {
      // idx counts down from n - 1 to 0 and feeds the rotation, so the same list position sees a
      // different idx when the count differs.
      int idx = n - 1 - k;
      int t = x + x ^ Integer.rotateRight(x, seed & 0x1f) ^ (x ^ idx);
      x = Integer.rotateRight(t, idx & 0x1f);
      y ^= y << (x & 0x1f) ^ ((t | y) ^ t & 0x3c);
      // Three passes, with rounds equal to 2, 1 and 0 inside the body.
      for (int rounds = 3; rounds-- > 0; ) {
        if (y + x <= rounds) {
          y = t * y - (y - x);
        } else {
          y += y ^ t;
        }
      }
      // Shift binds tighter than &, and & tighter than ^, so this is (mixed << 32) ^ (x &
      // 0xffffffffL). The high word holds the mixed value and the low word holds x read as
      // unsigned, with no sign extension.
      values.add((long) (t + (y - t + ((t | y) ^ t & 0xd0)) ^ (Integer.rotateLeft(x, 16) ^ y))
          << 32 ^ x & 0xffffffffL);
    }
    return values;
  }

  public int[] transformInts(int[] values) {
    int state = seed;
    int x = 44133601;
    int y = Integer.reverseBytes(state) ^ 0x2a16ce1;
    int n;
    // A null array gives an empty result instead of an exception, and longer arrays are cut, so
    // the result length is min(length, 32).
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    int[] result = new int[n];
    for (int k = 0; k < n; k++) {
      int v = values[k];
      x ^= seed ^ x ^ (Integer.reverseBytes(state) ^ y);
      state -= (seed + state) * 115 - (y ^ state);
      // t is zero for every element, so the rotation below is zero and the first branch runs
      // whenever state is non-zero. y then becomes v * 529 with wrapping; for example, 2 gives
      // 1058.
      int t = state ^ state;
      // Four passes, each using the state set just above.
      for (int j = 0; j < 4; j++) {
        x += (state << (state & 0x1f)) - (x + state);
      }
      if (Integer.rotateLeft(t, x & 0x1f) != state) {
        x += x * v - Integer.rotateLeft(t, seed & 0x1f);
        y = t + (v + t) * 529;
      } else {
        y = t & 0x107 ^ (seed | t);
      }
      // x, state and y carry over between elements, so changing one input can change every later
      // output but never an earlier one.
      result[k] = Integer.rotateLeft(x, 3) ^ state ^ y;
    }
    return result;
  }

  /**
   * Encodes the reversed text into printable characters.
   */
  public String encodeText(String s) {
    int state = seed;
    int x = 44133757;
    int y = Integer.bitCount(state) ^ 0x2a16d7d;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int k = 0; k < n; k++) {
      int[] terms = new int[4];
      char ch = s.charAt(n - 1 - k);
      // The two sums cancel even when they overflow, so t starts at zero for each character and is
      // built up only by the terms loop.
      int t = state + seed - (state + seed);
      terms[0] = (t + x) * 737;
      terms[1] = Integer.rotateRight(y, ch & 0x1f);
      terms[2] = (y | seed) ^ y & 0x232;
      terms[3] = y - seed;
      // Folds the four terms into t in index order; the order matters because each step reads the
      // t left by the step before.
      for (int j = 0; j < 4; j++) {
        t ^= (terms[j] | t) ^ t & 0x227;
      }
      int u = t + x * x;
      // For sel values 0 and 2, u keeps the value just computed.
      int sel = (y + ch) * 643 & 3;
      if (sel == 1) {
        Integer.rotateLeft(x, x & 0x1f);
      } else if (sel == 3) {
        u ^= (y | ch) ^ y & 0x2e0 ^ x + y;
      }
      x = u ^ Integer.reverseBytes(y);
      state = u - (y + y + Integer.rotateLeft(u, x & 0x1f));
      // bitCount of a char is 0..16, so this flips only the low five bits of y.
      y ^= Integer.bitCount(ch);
      // Maps into 32..95 like the other text encoders; the rotation distance differs from theirs.
      out.append((char) (((Integer.rotateLeft(x, 11) ^ state ^ y) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Groups scrambled values (taken from the end) into 6 sorted buckets.
   */
  public Map<Integer, List<Integer>> bucketByModuloSix(int[] data) {
    int state = seed;
    int x = 44133957;
    int y = Integer.bitCount(state) ^ 0x2a16e45;
    int n;
    if (data == null) {
      n = 0;
    } else {
      n = Math.min(data.length, 32);
    }
    // TreeMap keeps keys ascending. Only keys that received a value appear, so the map can hold
    // fewer than six entries and is empty for null or empty input.
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int k = 0; k < n; k++) {
      // Walks the first 32 elements from last to first.
      int v = data[n - 1 - k];
      Integer.rotateRight(state, y & 0x1f);
      for (int j = 0; j < 2; j++) {
        state += seed * x;
      }
      int t = x - (state + state) * 453;
      int u = state - ((t | t) ^ t & 0x258);
      int w = t ^ (t << (seed & 0x1f)) - u * y;
      x = w & 0x2d9 ^ (w | v);
      state = u - ((x | y) ^ x & 0x29f);
      // lowestOneBit(j) for j = 0..3 gives 0, 1, 2, 1, so each pass subtracts a slightly different
      // mask.
      for (int j = 0; j < 4; j++) {
        y = state + state ^ state * seed;
        state = (Integer.reverseBytes(x) ^ y) - (Integer.lowestOneBit(j) ^ x);
      }
      // Clearing the sign bit before % 6 keeps the key in 0..5.
      int key = ((Integer.rotateLeft(x, 28) + y ^ state) & 0x7fffffff) % 6;
      List<Integer> bucket = buckets.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(key, bucket);
      }
      // Stores the input xored with the current y, not the raw input. Within a bucket, values keep
      // processing order, which means the last array element comes first.
      bucket.add(v ^ y);
    }
    return buckets;
  }

  /**
   * Only t reads the arguments, and t is symmetric in first and second, so swapping the arguments
   * never changes the result.
   */
  public int blendPair(int first, int second) {
    int t = first ^ second ^ seed;
    int u = Integer.reverseBytes(t) ^ 0x2a16b6d;
    int v = u - t * u;
    if (t > 1) {
      Integer.rotateRight(v, v & 0x1f);
    } else {
      // Reached when t is 1 or less, which includes every negative t.
      v += seed + 44133229;
    }
    return 44133229 * v ^ v >>> (v & 0x1f) ^ Integer.rotateLeft(44133229, 20) - v;
  }

  public String obscureText(String s) {
    int state = seed;
    int x = 44133798;
    int y = Integer.reverseBytes(state) ^ 0x2a16da6;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int k = 0; k < n; k++) {
      int[] terms = new int[4];
      // Characters are read in their original order.
      char ch = s.charAt(k);
      int t = state - (((y | ch) ^ y & 0x212) - (ch ^ y)) - (Integer.reverseBytes(y) ^ y);
      terms[0] = Integer.rotateRight(y, seed & 0x1f);
      int shift = x & 0x1f;
      terms[1] = Integer.rotateLeft(t, shift);
      terms[2] = Integer.rotateLeft(x, shift);
      terms[3] = y ^ t;
      // Subtracts the four terms from x in turn. terms[1] and terms[2] use one rotation amount,
      // taken from x before this loop changes it.
      for (int j = 0; j < 4; j++) {
        x -= (terms[j] ^ t) - ((seed | y) ^ y & 0x1a6);
      }
      // Runs once with rounds equal to 0, so the first branch needs (y + seed) * 185 to wrap to
      // exactly 0.
      for (int rounds = 1; rounds-- > 0; ) {
        if ((y + seed) * 185 == rounds) {
          t = t - t ^ (y ^ y);
        } else {
          y -= seed + x + (x >>> (t & 0x1f));
        }
      }
      state = t ^ ((x | x) ^ x & 0x225 ^ x >> (seed & 0x1f));
      // Each output character lies in 32..95 and depends on every earlier input character through
      // state, x and y.
      out.append((char) (((Integer.rotateLeft(x, 4) ^ state ^ y) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * The xored int is sign-extended to long, so when that mix is negative all upper 32 bits of the
   * result are set.
   */
  public long gcdMix(int first, int second) {
    int t = first ^ second ^ seed;
    int x = 44133358;
    int y = (Integer.reverse(t) ^ 0x2a16bee) - (t + 44133358 + (t + first) * 759);
    for (int rounds = 1; rounds-- > 0; ) {
      if (t * t >= y) {
        y = y ^ Integer.reverseBytes(first) ^ ((y | t) ^ y & 0xd2);
      } else {
        x -= y * t - ((y | t) ^ y & 0xfa);
      }
    }
    int u = t - x - (t ^ Integer.highestOneBit(seed));
    int v = x + (Integer.lowestOneBit(first) ^ y ^ (y + x) * 701);
    int w = Integer.rotateRight(u, u & 0x1f) ^ y;
    int z = (w >> (seed & 0x1f)) - ((u | first) ^ u & 0x2b6) ^ v;
    // greatest common divisor of two values derived from the inputs
    long p = Math.abs((long) first) + (u & 0xff) + 1L;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
    // 0..255 plus 1 keeps p and q at least 1, so the loop never divides by zero. Example: first 4,
    // second 6 and low bytes 1 and 3 give p 6 and q 10, with gcd 2.
    long q = Math.abs((long) second) + (z & 0xff) + 1L;
    // Euclid's method: (p, q) becomes (q, p % q) until q is 0, which leaves the gcd in p.
    while (q != 0L) {
      long rem = p % q;
      p = q;
      q = rem;
    }
    // Groups as u ^ (rotateLeft(z, 26) - w), then xors that int into the gcd.
    return p ^ (u ^ Integer.rotateLeft(z, 26) - w);
  }

  /**
   * Encodes the reversed text into printable characters.
   */
  public String rotateText(String s) {
    int state = seed;
    int x = 44133760;
    int y = Integer.reverseBytes(state) ^ 0x2a16d80;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int k = 0; k < n; k++) {
      // Walks the first 64 characters from last to first.
      char ch = s.charAt(n - 1 - k);
      Integer.rotateRight(x, ch & 0x1f);
      // Adds a right shift of state to state four times. When the seed's low five bits are zero
      // the shift is 0, and state doubles on each pass.
      for (int j = 0; j < 4; j++) {
        state += state >>> (seed & 0x1f);
      }
      int t = x ^ (Integer.highestOneBit(ch) ^ y);
      // Only this step and the next bring the character in, through y | ch, highestOneBit(ch) and
      // ch * state.
      state -= (y | ch) ^ y & 0xf5 ^ y * t;
      x = t - ch * state;
      out.append((char) (((Integer.rotateLeft(x, 2) - y ^ state) & 0x3f) + 32));
    }
    return out.toString();
  }

  public String[] splitReversedToArray(String s) {
    int state = seed;
    int x = 44134044;
    int y = Integer.reverseBytes(state) ^ 0x2a16e9c;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder out = new StringBuilder();
    for (int k = 0; k < n; k++) {
      char ch = s.charAt(n - 1 - k);
      // Runs once with rounds equal to 0. The variable is scoped to this for, so the rounds
      // declared below is a separate variable.
      for (int rounds = 1; rounds-- > 0; ) {
        int t = y | x;
        if ((y & 0x34c ^ t) < state) {
          y += y ^ y;
        } else {
          y = x & 0x140 ^ t;
        }
      }
      // The do-while runs four times, with rounds 4, 3, 2 and 1.
      int rounds = 4;
      do {
        x = x + (x ^ y ^ y - seed) - (Integer.bitCount(y) ^ y);
      } while (--rounds > 0);
      int u = Integer.rotateLeft(y, seed & 0x1f);
      x = (x ^ Integer.lowestOneBit(seed)) + u;
      y ^= x * ch + (y + y) * 497;
      state = state & 0x52 ^ (state | y);
      out = out.append(ch);
      // The mask 6 tests bits 1 and 2 together, so a split needs both to be clear. The chunks
      // still join to the reversed prefix.
      if ((6 & (Integer.rotateLeft(x, 6) - y ^ state)) == 0) {
        parts.add(out.toString());
        out = new StringBuilder();
      }
    }
    if (out.length() > 0) {
      parts.add(out.toString());
    }
    // Passing a correctly sized array makes toArray fill and return it in list order.
    return parts.toArray(new String[parts.size()]);
  }

  public String[] splitToArray(String s) {
    int state = seed;
    int x = 44133926;
    int y = Integer.bitCount(state) ^ 0x2a16e26;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder out = new StringBuilder();
    for (int k = 0; k < n; k++) {
      // Characters are read in their original order, so joining the chunks gives back the first 64
      // characters.
      char ch = s.charAt(k);
      int t = y + (x + y);
      state += Integer.rotateLeft(state, seed & 0x1f);
      x = state + state;
      // Three passes. Each reads the state written by the previous pass but the same x.
      for (int j = 0; j < 3; j++) {
        state = state - Integer.rotateRight(x, state & 0x1f) - x * x;
      }
      y = t - (seed + x) ^ ((x | state) ^ x & 0x8e) - (state - x);
      out = out.append(ch);
      // A split needs the low three bits of the mixed value all clear.
      if (((Integer.rotateLeft(x, 10) + y ^ state) & 7) == 0) {
        parts.add(out.toString());
        out = new StringBuilder();
      }
    }
    if (out.length() > 0) {
      parts.add(out.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  public List<Long> generateSequenceAlt(int count) {
    int y = seed ^ count;
    int x = 44133223;
    int z = Integer.reverse(y) ^ 0x2a16b67;
    List<Long> values = new ArrayList<>();
    // Same clamp as generateSequence. The first element has idx n - 1, so lists of different
    // lengths start from different steps.
    int n = Math.min(64, Math.max(0, count));
    for (int k = 0; k < n; k++) {
      int idx = n - 1 - k;
      int t = ((y | y) ^ y & 0x105) - (x >>> (idx & 0x1f));
      int u = t + Integer.rotateLeft(z, t & 0x1f) + (z * z + (z << (y & 0x1f)));
      x = y + idx + (u - (z + idx + (u ^ idx)));
      int shift = z & 0x1f;
      int sel = x >> shift & 3;
      if (sel == 0) {
        z -= z >>> (x & 0x1f);
      } else if (sel == 1) {
        y -= z - idx;
      } else if (sel == 2) {
        z += x * x;
      } else if (sel == 3) {
        z = x >>> shift;
      } else {
        z ^= Integer.reverseBytes(y);
      }
      // z * y wraps, so equality with idx depends on the full 32-bit product.
      if (z * y != idx) {
        y = y + (z - x) + ((x | z) ^ x & 0x17f);
      } else {
        z ^= z + x;
      }
      // Packs the mixed value into the high word and x as unsigned into the low word.
      values.add((long) (Integer.rotateLeft(x, 16) + z ^ y) << 32 ^ x & 0xffffffffL);
    }
    return values;
  }

  /**
   * Returns the last index whose mixed value equals the target, or -1.
   */
  public int findLastMatch(int[] values, int target) {
    // The target is mixed into y from the start, so the same values can match at different indices
    // for different targets.
    int y = seed ^ target;
    int x = 44133987;
    int z = Integer.bitCount(y) ^ 0x2a16e63;
    // Only the first 32 values are scanned, so the result is -1 or an index in 0..31.
    int n = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int k = 0; k < n; k++) {
      int v = values[k];
      int t = x + (x + v) * 555;
      y ^= z - seed;
      int rounds = 2;
      // Runs twice, with rounds 2 and then 1, and both the comparison and the shift read that
      // count.
      do {
        if ((y ^ z) > rounds) {
          t -= (seed + z) * 813;
        } else {
          t ^= t >> (rounds & 0x1f);
        }
      } while (--rounds > 0);
      // y ^ y is zero, so u equals z and x becomes y - v.
      int zero = y ^ y;
      int u = z ^ zero;
      z = Integer.rotateLeft(u, y & 0x1f) ^ ((t | u) ^ u & 0x277);
      x = y - v + zero;
      // Later matches overwrite found, so the last one wins. The mixed value depends on every
      // earlier element, so the same number can match at one position and not at another.
      if ((Integer.rotateLeft(x, 23) + z ^ y) == target) {
        found = k;
      }
    }
    return found;
  }

  /**
   * Counts trimmed strings keyed with a hex suffix derived from the mixing state.
   */
  public Map<String, Integer> frequencyMapAlt(String[] items) {
    int state = seed;
    int x = 44134199;
    int y = Integer.reverseBytes(state) ^ 0x2a16f37;
    // Items past the 32nd are ignored, and a null array returns an empty map.
    int n = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<>();
    for (int k = 0; k < n; k++) {
      String item = items[k];
      int h;
      // A null item gets hash 0 and the empty text, the same as "", so null and "" can share a key
      // when their suffixes agree.
      if (item == null) {
        h = 0;
      } else {
        h = item.hashCode();
      }
      int t = x - (y << (state & 0x1f));
      int u;
      if (state * h != state) {
        int w = state - (y + h);
        u = w - ((w | y) ^ w & 0x24d);
      } else {
        u = y - y ^ (y + t) * 895;
      }
      x = t - (u ^ h);
      int rounds = 3;
      do {
        u += (y + y) * 63 - (y >> (seed & 0x1f));
        x -= y - x;
      } while (--rounds > 0);
      y -= u * h;
      state = u ^ (Integer.lowestOneBit(h) ^ x);
      // The suffix is the mixed value masked to 0..31 and written in lowercase hex, one or two
      // digits from "0" to "1f". Trimming makes " a" and "a" share text, but equal text can land
      // under several keys because the suffix follows the running state.
      String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(x, 3) - y ^ state) & 0x1f);
      // LinkedHashMap keeps keys in first-seen order, and a repeated key has its count
      // incremented.
      Integer existing = freq.get(key);
      int count = 1;
      if (existing != null) {
        count = 1 + existing;
      }
      freq.put(key, count);
    }
    return freq;
  }

  public String[] chunkToArray(String s) {
    int state = seed;
    int x = 44133250;
    int y = Integer.reverseBytes(state) ^ 0x2a16b82;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder out = new StringBuilder();
    for (int k = 0; k < n; k++) {
      char ch = s.charAt(k);
      int t = state - ((Integer.reverse(x) ^ state) - Integer.rotateRight(x, ch & 0x1f));
      // t cancels itself, so u is the lowest set bit of x: a power of two, or zero when x is zero.
      int u = t ^ (Integer.lowestOneBit(x) ^ t);
      y += ((x | x) ^ x & 0xe0) + u * x;
      int shift = x & 0x1f;
      state = u - (Integer.rotateLeft(y, shift) - (y + u) * 233);
      // Subtraction binds before &, so sel is (state - x) & 3.
      int sel = state - x & 3;
      if (sel == 0) {
        x ^= y;
        x ^= y >>> shift;
      } else if (sel == 1) {
        x ^= state << shift ^ Integer.rotateLeft(x, y & 0x1f);
      } else if (sel == 2) {
        y ^= y * state ^ Integer.rotateRight(x, seed & 0x1f);
      } else {
        y += (x << shift) + Integer.rotateLeft(state, shift);
      }
      out = out.append(ch);
      // A split needs bits 1 and 2 of the mixed value to be clear. Characters are read in order,
      // so the chunks join to the first 64 characters.
      if (((Integer.rotateLeft(x, 19) - y ^ state) & 6) == 0) {
        parts.add(out.toString());
        out = new StringBuilder();
      }
    }
    if (out.length() > 0) {
      parts.add(out.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Hashes up to 16x16 cells, reading each row from its end; null rows are skipped.
   */
  public long hashMatrix(int[][] m) {
    int state = seed;
    int x = 44133290;
    int y = Integer.reverse(state) ^ 0x2a16baa;
    // Rows beyond 16 and cells beyond 16 in any row are ignored. Ragged rows work because each
    // row's length is capped on its own, and a null row leaves the state untouched.
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int col = 0; col < cols; col++) {
          int val = row[cols - 1 - col];
          state = state & 0x20c ^ (state | x);
          x -= (Integer.bitCount(state) ^ x) + (y ^ y);
          int shift = state & 0x1f;
          // rounds is set before the branch, so the do-while at the end of the cell runs three
          // times whichever branch was taken.
          int rounds = 3;
          int sel = x >> shift & 3;
          if (sel == 0) {
            y += y * y;
          } else if (sel == 1) {
            y ^= Integer.rotateRight(y, shift) - (y + y) * 207;
          } else if (sel == 2) {
            state = (x ^ y) - (seed ^ y);
          } else if (sel == 3) {
            x = Integer.bitCount(seed) ^ y;
          } else {
            x ^= (y << (x & 0x1f)) - ((y | y) ^ y & 0x18d);
          }
          // The cell value enters only here, so later cells see it only through y and the rounds
          // that follow.
          y -= state - val - (seed ^ y);
          do {
            y -= (x | y) ^ x & 0x2e0;
            state += (x + state) * 521 ^ (Integer.reverseBytes(x) ^ x);
          } while (--rounds > 0);
        }
      }
    }
    // High word is the mixed value and low word is x as unsigned, so a null or empty matrix
    // returns a value built from the seed alone.
    return (long) (Integer.rotateLeft(x, 11) + y ^ state) << 32 ^ x & 0xffffffffL;
  }

  public int[] histogramTen(String s) {
    int state = seed;
    int x = 44134003;
    int y = Integer.bitCount(state) ^ 0x2a16e73;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] counts = new int[10];
    for (int k = 0; k < n; k++) {
      char ch = s.charAt(n - 1 - k);
      int t = x + ((seed | state) ^ state & 0x22e ^ (y + y) * 29);
      // Runs twice, with rounds 1 and then 0. The test reads y, and y can change in the same loop.
      for (int rounds = 2; rounds-- > 0; ) {
        if (y >>> (seed & 0x1f) > 6) {
          state ^= (seed + state) * 217;
        } else {
          y = state + t;
        }
      }
      int u;
      // t * state wraps, so this is not a plain sign test on t.
      if (t * state >= state) {
        y -= (state | ch) ^ state & 0xe0;
        u = seed * state;
      } else {
        u = t + (t ^ t ^ seed * t);
      }
      state -= ((state | y) ^ state & 0x14d) + (state + state);
      x = u * ch - Integer.rotateRight(y, state & 0x1f);
      y += (seed + y) * 321;
      // The index is 0..9 after clearing the sign bit, and each character adds 1..4.
      counts[((Integer.rotateLeft(x, 9) + y ^ state) & 0x7fffffff) % 10] += (y & 3) + 1;
    }
    return counts;
  }

  public Map<Integer, List<Integer>> bucketBySixteen(int[] data) {
    int state = seed;
    int x = 44133406;
    int y = Integer.bitCount(state) ^ 0x2a16c1e;
    int n;
    if (data == null) {
      n = 0;
    } else {
      n = Math.min(data.length, 32);
    }
    // LinkedHashMap orders keys by first use, unlike the TreeMap-based bucket methods, so
    // iteration follows the data instead of key order.
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int k = 0; k < n; k++) {
      // Walks the first 32 elements from last to first.
      int v = data[n - 1 - k];
      int t = x - (y + v) * 707;
      if (state >> (t & 0x1f) < 17) {
        t += y - y;
        Integer.rotateRight(y, y & 0x1f);
      }
      int u = Integer.rotateLeft(state, state & 0x1f);
      x = t + ((t ^ v) + (t ^ state));
      int w = Integer.lowestOneBit(v) ^ x;
      y = u ^ Integer.reverse(v) ^ w;
      // Clearing the sign bit before % 16 keeps the key in 0..15.
      int key = ((Integer.rotateLeft(x, 4) - y ^ state) & 0x7fffffff) % 16;
      List<Integer> bucket = buckets.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(key, bucket);
      }
      // Stores the input xored with the y just computed.
      bucket.add(v ^ y);
    }
    return buckets;
  }

  public long hashLongsReversed(long[] values) {
    int state = seed;
    int x = 44133498;
    int y = Integer.bitCount(state) ^ 0x2a16c7a;
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    for (int k = 0; k < n; k++) {
      long value = values[n - 1 - k];
      // Folds 64 bits into 32 by xoring the halves: 0x0000000100000002L folds to 3.
      int folded = (int) (value ^ value >>> 32);
      int t = x + x;
      // The first branch needs (seed | state) ^ (state & 0x2c5) to equal exactly 7.
      if (((seed | state) ^ state & 0x2c5) == 7) {
        t += Integer.rotateRight(x, folded & 0x1f) ^ t >>> (state & 0x1f);
        x = Integer.rotateLeft(state, seed & 0x1f) - (Integer.lowestOneBit(folded) ^ state);
      } else {
        state = (Integer.highestOneBit(x) ^ t) - Integer.rotateRight(t, x & 0x1f);
      }
      int u = t - (t + t + (Integer.lowestOneBit(state) ^ t));
      int rounds = 3;
      // Three passes. u + x < x uses a wrapping sum, so overflow decides the branch as much as the
      // sign of u does.
      do {
        if (u + x < x) {
          u += (seed | x) ^ x & 0x2df;
        } else {
          u ^= u - x ^ (x ^ u);
        }
      } while (--rounds > 0);
      x -= (Integer.lowestOneBit(folded) ^ u) + x * u;
      state = (state ^ folded) + (state << (u & 0x1f)) + state;
      y = u + ((u >> (x & 0x1f)) + (Integer.reverseBytes(folded) ^ u));
    }
    // The mixed value goes in the high word and x as unsigned in the low word.
    return (long) (Integer.rotateLeft(x, 25) - y ^ state) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Produces one printable character per input character; only the length of the input matters.
   */
  public String shuffleText(String s) {
    int state = seed;
    int x = 44133784;
    int y = Integer.reverseBytes(state) ^ 0x2a16d98;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int k = 0; k < n; k++) {
      s.charAt(k);
      int t = (x + state) * 523 + (x + y);
      // t is fixed in this loop, so state grows by 3 * seed * t, modulo 2^32.
      for (int j = 0; j < 3; j++) {
        state += seed * t;
      }
      int u = t + ((seed | t) ^ t & 0x3e3 ^ Integer.rotateRight(y, state & 0x1f));
      x = ((seed | y) ^ y & 0x2b0) + u;
      // Mixes only x, state and y, which never read the input characters, so equal-length inputs
      // give equal output.
      out.append((char) (((Integer.rotateLeft(x, 25) ^ state ^ y) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Applies a fixed number of steps whatever the input, so the cost is constant.
   */
  public int mixInt(int x) {
    int a = seed ^ x;
    int b = Integer.bitCount(a) ^ 0x2a16ebf;
    int c = b - (a + seed);
    int d = 44134079 - ((a | x) ^ a & 0xde);
    int e = c + (x * a - ((seed | c) ^ c & 0x153));
    for (int f = 0; f < 2; f++) {
      e ^= d + a ^ seed + a;
    }
    // Groups as (rotateLeft(d, 20) + e) ^ (a - d * a).
    return Integer.rotateLeft(d, 20) + e ^ a - d * a;
  }

  public int[] countCharsModTen(String s) {
    int state = seed;
    int x = 44133561;
    int y = Integer.bitCount(state) ^ 0x2a16cb9;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] counts = new int[10];
    for (int k = 0; k < n; k++) {
      char ch = s.charAt(k);
      int t = x - (state << (x & 0x1f));
      // Doubles state and adds seed, with wrapping.
      state += seed + state;
      x = t + (t ^ state ^ Integer.rotateLeft(state, y & 0x1f));
      int u = y ^ ((y | y) ^ y & 0x2c9) ^ Integer.rotateRight(x, x & 0x1f);
      // Only when ch + x is exactly 16 does the second formula apply.
      if (ch + x != 16) {
        y = u - ((u ^ u) - (u + x) * 869) + (state + x);
      } else {
        y = u - (Integer.rotateLeft(u, state & 0x1f) + x * state);
      }
      // The index is 0..9 after clearing the sign bit, and each character adds 1..4.
      counts[((Integer.rotateLeft(x, 24) - y ^ state) & 0x7fffffff) % 10] += (y & 3) + 1;
    }
    return counts;
  }

  public int foldPair(int first, int second) {
    int t = second ^ first ^ seed;
    int u = Integer.reverseBytes(t) ^ 0x2a16e67;
    // Compares the wrapped sum of the constant and u against first.
    if (44133991 + u < first) {
      u -= 44133441 - ((seed | 0x2a16e67) ^ 0x67);
      t -= u - 44133991;
    }
    int v = Integer.rotateRight(t, u & 0x1f) ^ u - t;
    Integer.rotateRight(u, v & 0x1f);
    // Each pass shifts v right by its own low five bits. Once those bits are zero, or v is zero, v
    // stays unchanged.
    for (int j = 0; j < 4; j++) {
      v >>>= v & 0x1f;
    }
    int w = (first + u) * 295 ^ u;
    int z = w ^ (Integer.highestOneBit(t) ^ w);
    // Groups as t ^ (rotateLeft(v, 6) - z).
    return t ^ Integer.rotateLeft(v, 6) - z;
  }

  /**
   * Output length is min(length, 32), and each byte is the low 8 bits of the mixed int. key and
   * seed both enter y, so either one changes the output.
   */
  public byte[] scrambleBytes(byte[] data, int key) {
    int y = key ^ seed;
    int x = 44133498;
    int z = Integer.reverse(y) ^ 0x2a16c7a;
    int n;
    if (data == null) {
      n = 0;
    } else {
      n = Math.min(data.length, 32);
    }
    byte[] result = new byte[n];
    for (int k = 0; k < n; k++) {
      // Java bytes are signed, so input bytes 0x80..0xff enter the arithmetic as -128..-1.
      byte value = data[k];
      x = x + (x - z) + (y - seed);
      int shift = z & 0x1f;
      int t = y + ((x >>> shift) - (x + y) * 25);
      int sel = t * t & 3;
      if (sel == 0) {
        t += (x ^ z) - (z - value);
      } else if (sel == 1) {
        x += Integer.rotateLeft(t, shift) - (value + x) * 115;
      } else {
        t ^= sel != 2 ? (z + z) * 87 : t >> (value & 0x1f) ^ z >>> shift;
      }
      y = t - (x ^ t);
      // The cast keeps only the low 8 bits of the combined int.
      result[k] = (byte) (Integer.rotateLeft(x, 20) ^ y ^ z);
    }
    return result;
  }

  public List<String> chunkReversed(String s) {
    int x = 44133401;
    int y = Integer.bitCount(seed) ^ 0x2a16c19;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder out = new StringBuilder();
    for (int k = 0; k < n; k++) {
      char ch = s.charAt(n - 1 - k);
      // ch * x wraps, so high characters can flip the sign of t.
      int t = x * ch - (y + y);
      int sel = (y ^ x) & 3;
      if (sel == 0) {
        y ^= t - x - (x - ch);
      } else if (sel == 1) {
        t ^= Integer.reverse(ch) ^ x ^ x + t;
      } else {
        t = y - t ^ x * t;
      }
      x ^= t >>> (ch & 0x1f);
      // (x + t) * 331 wraps, so the branch depends on overflow and not only on signs.
      if ((x + t) * 331 > x) {
        int u = (x + x) * 891;
        y = u - Integer.rotateRight(x, u & 0x1f);
      } else {
        y += x >> (seed & 0x1f);
      }
      out = out.append(ch);
      // A split needs the low three bits of the mixed value all clear. Characters are read in
      // reverse, so the chunks join to the reversed prefix.
      if (((Integer.rotateLeft(x, 11) ^ t ^ y) & 7) == 0) {
        parts.add(out.toString());
        out = new StringBuilder();
      }
    }
    if (out.length() > 0) {
      parts.add(out.toString());
    }
    return parts;
  }

  public long gcdMixAlt(int first, int second) {
    int x = 44133890;
    // The arguments enter only as first ^ second here and through first in the branch below.
    int y = Integer.reverseBytes(first ^ second ^ seed) ^ 0x2a16e02;
    int t = 44133890 * y;
    // Three passes of x += seed + x leave x equal to 8x + 7 * seed, with wrapping.
    for (int j = 0; j < 3; j++) {
      x += seed + x;
    }
    int u = x + t;
    int v = x + (u - u * 201);
    int w = y - (Integer.reverseBytes(seed) ^ t ^ y >> (v & 0x1f));
    if (Integer.rotateRight(v, t & 0x1f) > t) {
      t += ((seed | v) ^ v & 0x372) - (w + first);
      w += (v + first) * 73 ^ v << (t & 0x1f);
    } else {
      v ^= t * v + (t - v);
    }
    // greatest common divisor of two values derived from the inputs
    long p = Math.abs((long) first) + (t & 0xff) + 1L;
    // The same bound as in gcdMix applies, so p and q are at least 1 and the loop ends.
    long q = Math.abs((long) second) + (v & 0xff) + 1L;
    while (q != 0L) {
      long rem = p % q;
      p = q;
      q = rem;
    }
    // Groups as t ^ (rotateLeft(v, 31) + w), and that int is sign-extended before the xor with the
    // gcd.
    return p ^ (t ^ Integer.rotateLeft(v, 31) + w);
  }

  public Map<Integer, List<Integer>> bucketByModuloEight(int[] data) {
    int state = seed;
    int x = 44133793;
    int y = Integer.reverseBytes(state) ^ 0x2a16da1;
    int n = data == null ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int k = 0; k < n; k++) {
      // Elements are read in array order.
      int v = data[k];
      // Three passes. Each pass reads y, and y stays fixed during the loop, so the branch taken is
      // the same every time.
      for (int j = 0; j < 3; j++) {
        int shift = y & 0x1f;
        if (y >>> shift >= 18) {
          state += Integer.reverseBytes(state) ^ y;
        } else {
          x += (state >> shift) - (x - seed);
        }
      }
      int t = state - (Integer.rotateLeft(y, state & 0x1f) - (x + state) * 455);
      int u = t + (y + seed ^ (t + y) * 381);
      state = u ^ (y + u) * 371;
      x ^= seed ^ y ^ y * state;
      // Clearing the sign bit before % 8 keeps the key in 0..7.
      int key = ((Integer.rotateLeft(x, 27) ^ state ^ y) & 0x7fffffff) % 8;
      List<Integer> bucket = buckets.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(key, bucket);
      }
      bucket.add(v ^ y);
    }
    return buckets;
  }

  public int hashStringSeeded(String s, int key) {
    int y = key ^ seed;
    int x = 44133748;
    int z = Integer.bitCount(y) ^ 0x2a16d74;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    for (int k = 0; k < n; k++) {
      // A character enters only as a rotation amount from its low five bits. 'A' (65) and 'a' (97)
      // both give 1, so they affect the hash identically at the same position.
      int r = Integer.rotateRight(x, s.charAt(n - 1 - k) & 0x1f);
      int t = z ^ r + (z ^ seed);
      z = (t >>> (t & 0x1f)) - (y - seed);
      int u = y ^ ((y | seed) ^ y & 0x1f9 ^ x + y);
      // (z + u) * 467 wraps, so the branch depends on overflow.
      if ((z + u) * 467 < u) {
        x -= (seed + u) * 71;
        u ^= Integer.rotateRight(u, x & 0x1f);
      } else {
        z -= z ^ z ^ u << (seed & 0x1f);
      }
      x -= x * u ^ x << (u & 0x1f);
      y = u + u * x;
    }
    // Groups as (rotateLeft(x, 27) - z) ^ y.
    return Integer.rotateLeft(x, 27) - z ^ y;
  }

  public long hashLongs(long[] values) {
    int state = seed;
    int x = 44133693;
    int y = Integer.reverseBytes(state) ^ 0x2a16d3d;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int k = 0; k < n; k++) {
      long value = values[k];
      // Folds the 64-bit value to 32 bits by xoring its halves.
      int folded = (int) (value ^ value >>> 32);
      int t = Integer.lowestOneBit(seed) ^ state;
      int u = state ^ t - state * seed ^ (Integer.rotateLeft(y, seed & 0x1f) ^ y >>> (x & 0x1f));
      x -= (Integer.lowestOneBit(seed) ^ u) - ((u | x) ^ u & 0x181);
      // Runs once with rounds equal to 0.
      for (int rounds = 1; rounds-- > 0; ) {
        if (Integer.rotateLeft(x, x & 0x1f) >= y) {
          u ^= Integer.rotateRight(u, folded & 0x1f);
        } else {
          y ^= Integer.rotateRight(u, y & 0x1f);
        }
      }
      int w = u - ((x | y) ^ x & 0x1c1 ^ seed * x);
      int sum = x + y;
      state = w + sum;
      // With wrapping this is not a plain sign test on folded. For example, x = Integer.MAX_VALUE
      // and folded = 1 wrap to MIN_VALUE, which makes the test true.
      if (x + folded <= x) {
        y += folded ^ x ^ (state + folded) * 465;
        state = (Integer.lowestOneBit(state) ^ y) - (y + x) * 963;
      } else {
        y -= sum * 209;
      }
    }
    // High word from the mixed value and low word from x as unsigned.
    return (long) (Integer.rotateLeft(x, 13) - y ^ state) << 32 ^ x & 0xffffffffL;
  }

  public int findLastMatchAlt(int[] values, int target) {
    int y = seed ^ target;
    int x = 44133967;
    int z = Integer.reverseBytes(y) ^ 0x2a16e4f;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int k = 0; k < n; k++) {
      int v = values[k];
      int t = z + (seed ^ y ^ Integer.rotateLeft(z, y & 0x1f));
      y ^= (x ^ y) + (t - x);
      z = t - x * v;
      int sel = y - v & 3;
      if (sel == 0) {
        y += v + z ^ x - v;
      } else if (sel == 1) {
        y -= Integer.highestOneBit(x) ^ x ^ y - z;
      } else {
        z ^= (z + y) * 619;
      }
      // Four passes with rounds 3, 2, 1 and 0, which is also the shift distance for z.
      for (int rounds = 4; rounds-- > 0; ) {
        x ^= (x | y) ^ x & 0x19f;
        y -= z >>> (rounds & 0x1f);
      }
      // Later matches overwrite found, so the last matching index in 0..31 wins, and -1 means
      // none.
      if ((Integer.rotateLeft(x, 1) - z ^ y) == target) {
        found = k;
      }
    }
    return found;
  }

  /**
   * Fills 10 counters; the result depends only on the length of the input.
   */
  public int[] countsByLength(String s) {
    int x = 44133330;
    int y = Integer.bitCount(seed) ^ 0x2a16bd2;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] counts = new int[10];
    for (int k = 0; k < n; k++) {
      s.charAt(n - 1 - k);
      int t = (y | seed) ^ y & 0x229;
      int u = x ^ y;
      int v = u + (seed ^ u);
      int w = t - (v << (t & 0x1f));
      int rounds = 4;
      // Four passes. v and y change inside, so the branch can differ from pass to pass.
      do {
        if ((v ^ w) > v) {
          v -= v + w - (y ^ w);
        } else {
          y = seed + v ^ (Integer.reverseBytes(w) ^ v);
        }
      } while (--rounds > 0);
      x = v + y * v;
      if (x <= 0) {
        y -= x * x;
      } else {
        y ^= x ^ x;
      }
      // The index uses w from this iteration, is cleared of its sign bit and taken % 10, and the
      // increment is 1..4.
      counts[((Integer.rotateLeft(x, 3) - y ^ w) & 0x7fffffff) % 10] += (y & 3) + 1;
    }
    return counts;
  }

  public String maskText(String s) {
    int state = seed;
    int x = 44134103;
    int y = Integer.bitCount(state) ^ 0x2a16ed7;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int k = 0; k < n; k++) {
      // Walks the characters from last to first, and shift keeps only the character's low five
      // bits.
      char ch = s.charAt(n - 1 - k);
      int shift = ch & 0x1f;
      int t = y - (y >> shift);
      int u = t + ((t >>> shift) + (Integer.lowestOneBit(t) ^ t));
      int v = x ^ x - seed + (state + x);
      x = v + ((v >>> (u & 0x1f)) + Integer.rotateLeft(u, state & 0x1f));
      int w = u - seed * u;
      y = w + (w - ch ^ (state + w) * 475);
      // Runs once with rounds equal to 0, so the first branch needs x - state to be negative.
      for (int rounds = 1; rounds-- > 0; ) {
        if (x - state < rounds) {
          state -= state - y ^ seed * y;
        } else {
          state += y - state ^ (y ^ state);
        }
      }
      state -= seed ^ state;
      // Each output character lies in 32..95.
      out.append((char) (((Integer.rotateLeft(x, 26) + y ^ state) & 0x3f) + 32));
    }
    return out.toString();
  }

  public int mixExternal(int value) {
    // A new Mixer4 is created on every call, and the rest of the method reads its mixInt result
    // instead of value. That result is added back in the final combination.
    int mixed = new Mixer4().mixInt(value);
    int t = seed ^ mixed;
    int u = Integer.reverse(t) ^ 0x2a16bba;
    int v = 44133306 + (t * t ^ (t ^ u));
    int w = t ^ (v + t) * 651 + (v + u) * 785;
    int z = v ^ u - u;
    // Four passes. Each updates w first and then z from the new w.
    for (int j = 0; j < 4; j++) {
      w += w >>> (w & 0x1f) ^ Integer.rotateRight(w, u & 0x1f);
      z ^= Integer.rotateLeft(z, z & 0x1f) - (w + w);
    }
    if (z * z > w) {
      u = u + ((seed | u) ^ u & 0x13b) + (w >> (z & 0x1f));
    } else {
      z ^= w + u;
    }
    int q = z - (u ^ z);
    // Groups as (mixed + w) ^ (w + q) ^ rotateLeft(q, 19) ^ u.
    return mixed + w ^ w + q ^ Integer.rotateLeft(q, 19) ^ u;
  }

  public List<String> segmentReversed(String s) {
    int state = seed;
    Integer.bitCount(state);
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder out = new StringBuilder();
    // x starts from the same constant on every call, after the output buffers are set up.
    int x = 44133645;
    for (int k = 0; k < n; k++) {
      char ch = s.charAt(n - 1 - k);
      int t = x * x;
      x ^= t - seed + ((t | seed) ^ t & 0x36f);
      state -= seed + x;
      // A rotation by 0 returns state itself, so when t's low five bits are zero the first branch
      // always runs.
      if (Integer.rotateLeft(state, t & 0x1f) >= state) {
        x = (t + x) * 527 - (x + state);
        state = (state ^ t) - ((t | x) ^ t & 0x2f9);
      } else {
        t = t * state ^ t + ch;
      }
      int u = t - (x + t);
      out = out.append(ch);
      // A split needs bit 2 of the mixed value clear. Characters are read in reverse, so the
      // chunks join to the reversed prefix.
      if (((Integer.rotateLeft(x, 7) - u ^ state) & 4) == 0) {
        parts.add(out.toString());
        out = new StringBuilder();
      }
    }
    if (out.length() > 0) {
      parts.add(out.toString());
    }
    return parts;
  }

  public int twistInt(int value) {
    int t = seed ^ value;
    int u = 0x2a16c17 ^ Integer.bitCount(t);
    int v = u ^ t;
    int w = t ^ ((seed + t) * 439 ^ u * v);
    int rounds = 2;
    // Runs twice. seed, u and v are fixed here, so both passes take the same branch.
    do {
      if (seed * u >= v) {
        w = v >>> (u & 0x1f);
      } else {
        w -= (w + v) * 89 - (Integer.reverse(v) ^ u);
      }
    } while (--rounds > 0);
    int p = v - (((v | v) ^ v & 0x2fe) - (value ^ v));
    int q = w - (w + p) * 117;
    // (u + seed) * 907 wraps, so the second branch needs an exact wrapped match with p.
    if ((u + seed) * 907 != p) {
      Integer.rotateLeft(u, p & 0x1f);
      p = u ^ q ^ Integer.rotateLeft(u, u & 0x1f);
    } else {
      u ^= (p >> (seed & 0x1f)) + (u << (q & 0x1f));
    }
    // Groups as (rotateLeft(p, 7) - u) ^ q.
    return Integer.rotateLeft(p, 7) - u ^ q;
  }

  public int foldInt(int value) {
    int t = value ^ seed;
    int x = 44133686;
    int u = Integer.reverseBytes(t) ^ 0x2a16d36;
    int v = u - (Integer.rotateRight(u, u & 0x1f) + (Integer.bitCount(t) ^ 0x2a16d36));
    int w = (v ^ ((0x2a16d36 | v) ^ 0x126)) + 467201944;
    // Compares a wrapped sum, so large t can overflow into a negative value.
    if (44133686 + t >= w) {
      x = 44133686 - (t << (seed & 0x1f));
    } else {
      // Reached only when the first test fails, so x keeps its starting constant.
      w ^= w >> 22 ^ w << 1;
    }
    // Groups as t ^ (rotateLeft(x, 30) - w).
    return t ^ Integer.rotateLeft(x, 30) - w;
  }

  public Map<String, Integer> tagFrequencies(String[] items) {
    int state = seed;
    int x = 44133607;
    int y = Integer.reverse(state) ^ 0x2a16ce7;
    int n = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<>();
    for (int k = 0; k < n; k++) {
      String item = items[k];
      int h;
      if (item == null) {
        h = 0;
      } else {
        h = item.hashCode();
      }
      int t = state + (y - x + ((state | y) ^ state & 0x26c));
      state = t - ((Integer.bitCount(y) ^ y) + (t + t) * 69);
      // sel comes from the byte-reversed hash and y, so items with equal hashes can still take
      // different branches as y changes.
      int sel = (Integer.reverseBytes(h) ^ y) & 3;
      int count = 1;
      if (sel == 0) {
        y ^= h * x + (y >>> (state & 0x1f));
      } else if (sel == 1) {
        state = state + h ^ ((seed | x) ^ x & 0x7c);
      } else if (sel == 2) {
        x ^= h ^ x ^ (state + y) * 591;
      } else if (sel == 3) {
        y -= state * state + Integer.rotateRight(x, h & 0x1f);
      } else {
        y -= h * y ^ Integer.rotateLeft(x, x & 0x1f);
      }
      int shift = x & 0x1f;
      x ^= y << shift ^ state << shift;
      // Runs once.
      for (int rounds = 1; rounds-- > 0; ) {
        int u = y + (y - y - ((x | state) ^ x & 0x33));
        y = u ^ x + u;
      }
      // Uses the same key scheme as frequencyMapAlt: trimmed text plus a lowercase hex suffix
      // "0".."1f", with counts kept in first-seen key order.
      String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(x, 11) ^ state ^ y) & 0x1f);
      Integer existing = freq.get(key);
      if (existing != null) {
        count = 1 + existing;
      }
      freq.put(key, count);
    }
    return freq;
  }

  public Map<String, Integer> tagFrequenciesAlt(String[] items) {
    int state = seed;
    int x = 44133404;
    int y = Integer.reverse(state) ^ 0x2a16c1c;
    int n = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<>();
    for (int k = 0; k < n; k++) {
      String item = items[k];
      int h;
      if (item == null) {
        h = 0;
      } else {
        h = item.hashCode();
      }
      int t = x ^ (x + h) * 329;
      // + binds before &, so sel is (y + state) & 3.
      int sel = y + state & 3;
      int count = 1;
      if (sel == 0) {
        t -= seed * y ^ (Integer.highestOneBit(h) ^ state);
      } else if (sel == 1) {
        state += Integer.lowestOneBit(state) ^ y;
      } else if (sel == 2) {
        y = t - t;
      } else {
        y ^= h;
      }
      // state cancels even when the sums overflow, so u equals y.
      int u = state + (y - state);
      int v = u - Integer.rotateRight(u, seed & 0x1f);
      int w;
      if (v - y < y) {
        v -= y - y;
        w = (y | v) ^ y & 0x361;
      } else {
        w = ((seed | y) ^ y & 0x5b) - (v - v);
      }
      state = v - w;
      x = t + ((t >>> (y & 0x1f)) + (Integer.highestOneBit(h) ^ y));
      // The key is the trimmed text plus a hex suffix in 0..1f taken from this method's own mix.
      String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(x, 21) + y ^ state) & 0x1f);
      Integer existing = freq.get(key);
      if (existing != null) {
        count = 1 + existing;
      }
      freq.put(key, count);
    }
    return freq;
  }

  /**
   * Groups scrambled values (taken from the end) into 12 sorted buckets.
   */
  public Map<Integer, List<Integer>> bucketByModuloTwelve(int[] data) {
    int state = seed;
    int x = 44134175;
    int y = Integer.bitCount(state) ^ 0x2a16f1f;
    int n;
    if (data == null) {
      n = 0;
    } else {
      n = Math.min(data.length, 32);
    }
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int k = 0; k < n; k++) {
      // Walks the first 32 elements from last to first.
      int v = data[n - 1 - k];
      int shift = state & 0x1f;
      int t = y ^ (y << shift) - Integer.rotateLeft(y, shift);
      int sel = t * t & 3;
      if (sel == 0) {
        x += Integer.rotateLeft(state, shift);
      } else if (sel == 1) {
        t = state << (x & 0x1f);
      } else {
        x -= t >> shift;
      }
      // Groups as x ^ (x - state - t * t).
      x ^= x - state - t * t;
      y = t ^ (t + x) * 735 + (t >>> (t & 0x1f));
      state -= (x ^ x) - (state ^ v);
      // Clearing the sign bit before % 12 keeps the key in 0..11.
      int key = ((Integer.rotateLeft(x, 29) + y ^ state) & 0x7fffffff) % 12;
      List<Integer> bucket = buckets.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(key, bucket);
      }
      // Stores the input xored with the y just computed, in ascending key order because the map is
      // a TreeMap.
      bucket.add(v ^ y);
    }
    return buckets;
  }

  /**
   * Hashes up to 16x16 cells in row order; null rows are skipped.
   */
  public long hashMatrixAlt(int[][] m) {
    int state = seed;
    int x = 44133885;
    int y = Integer.bitCount(state) ^ 0x2a16dfd;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int col = 0; col < cols; col++) {
          // Cells are read in row order, left to right.
          int val = row[col];
          int t = (Integer.bitCount(val) ^ x) + (y + val);
          int sel = (t ^ y) & 3;
          if (sel == 0) {
            t += (y + t) * 969 - ((t | val) ^ t & 0x255);
          } else if (sel == 1) {
            t += val;
          } else if (sel == 2) {
            t ^= Integer.highestOneBit(x);
          } else {
            x ^= Integer.rotateLeft(t, x & 0x1f) ^ Integer.rotateRight(t, seed & 0x1f);
          }
          state = t + (t >>> (x & 0x1f));
          int u = y + (seed + y);
          // The new y depends on the old y, state and x, so each cell affects every later cell.
          y = u + ((u ^ state) - (u >> (val & 0x1f))) + (x + state);
        }
      }
    }
    // High word from the mixed value and low word from x as unsigned.
    return (long) (Integer.rotateLeft(x, 15) - y ^ state) << 32 ^ x & 0xffffffffL;
  }

  public int locateLastMatch(int[] values, int target) {
    int y = seed ^ target;
    int x = 44133922;
    int z = Integer.reverseBytes(y) ^ 0x2a16e22;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int k = 0; k < n; k++) {
      int v = values[k];
      int t = z ^ (z ^ z) + (z >>> (seed & 0x1f));
      int u = x + (x * t - (Integer.reverse(x) ^ x));
      Integer.rotateLeft(y, seed & 0x1f);
      // t -= t - seed sets t to seed, so after this loop t is seed, and its earlier value reaches
      // only u.
      for (int j = 0; j < 2; j++) {
        t -= t - seed;
      }
      z = t ^ y >>> (t & 0x1f);
      if ((Integer.reverse(z) ^ y) > y) {
        z = Integer.rotateLeft(y, seed & 0x1f) - Integer.rotateLeft(u, z & 0x1f);
        y = y * z - (u + v);
      } else {
        u += y * z;
      }
      x = u - seed;
      y ^= (x << (v & 0x1f)) - (Integer.highestOneBit(y) ^ x);
      // Later matches overwrite found, so the last matching index in 0..31 is returned, and -1
      // means none.
      if ((Integer.rotateLeft(x, 17) ^ y ^ z) == target) {
        found = k;
      }
    }
    return found;
  }
}
