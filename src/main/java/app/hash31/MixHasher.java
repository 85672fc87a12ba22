/*
 * Deterministic integer mixing routines keyed by the public mutable seed field. Each method starts
 * local state from seed and fixed constants, folds its arguments in with wrapping int arithmetic,
 * rotations and bit counts, and returns a derived int, long, array, list or map. No method writes
 * a field, so calls do not affect one another and give the same output for the same seed and
 * input. Inputs are bounded before mixing: arrays to 32 elements, strings to 64 chars, matrices to
 * 16 by 16 and generateLongs to 64 results, with null treated as empty. The string splitters share
 * one pattern: each char is appended to a buffer, and a part is cut whenever a masked bit test on
 * the mixed state is zero.
 */
package app.hash31;

import app.hash141.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/* Hasher/mixer with many small helpers. */
public final class MixHasher {
  /**
   * Every method reads this at call time, often more than once, so assigning a new value changes
   * all later results; it is public and mutable, and no method in the class writes it.
   */
  public int seed = 189004;
  public final long salt;

  /**
   * Sets salt once; seed keeps its field initializer, so each new instance starts with the same
   * seed.
   */
  public MixHasher() {
    salt = 841927254L;
  }

  /**
   * Maps one int to another: v is xored with seed, the loop folds the byte-reversed seed into x
   * twice, and the result combines x with a bit count and a rotation of z. The same v and seed
   * always give the same output.
   */
  public int mixInt(int v) {
    int x = v ^ seed;
    int y = 0x322eca90 ^ Integer.bitCount(x);
    int z = seed + x;
    Integer.rotateRight(z, y & 0x1f);
    for (int k = 0; k < 2; k++) {
      x ^= x - y - (Integer.reverseBytes(seed) ^ x);
    }
    // Xoring a value with its lowest set bit clears that bit, e.g. x = 12 (binary 1100) gives 4 ^
    // 12 = 8; x = 0 stays 0.
    int low = Integer.lowestOneBit(x) ^ x;
    // Java binds + and - tighter than ^, so this is (x - (bitCount(z) ^ z)) ^ (rotateLeft(z, 25) +
    // low); the other return expressions follow the same precedence.
    return x - (Integer.bitCount(z) ^ z) ^ Integer.rotateLeft(z, 25) + low;
  }

  /**
   * Runs three rounds that feed key and seed into z and w, then returns a mix of rotated p with q
   * and w; all arithmetic wraps modulo 2^32.
   */
  public int mixIntTwo(int key) {
    int x = this.seed ^ key;
    int y = Integer.bitCount(x) ^ 0x322ecb1e;
    // The arithmetic shift uses the low five bits of seed as its distance (0 to 31) and keeps y's
    // sign bit.
    int z = 841927454 - (y >> (this.seed & 0x1f));
    int w = x ^ (Integer.highestOneBit(x) ^ x) + (y + y) * 529;
    for (int k = 0; k < 3; k++) {
      int current = this.seed;
      z += z - key + ((z | current) ^ z & 0x51);
      // The operator order is & then ^ then |, and shifts bind tighter than all three, so this
      // reads ((w & 0x45) ^ (w | z)) ^ (y >>> (current & 0x1f)); >>> fills with zeros from the
      // left.
      w = w & 0x45 ^ (w | z) ^ y >>> (current & 0x1f);
    }
    int p = y ^ z ^ z;
    int q = y + (p + p - (w - this.seed));
    return Integer.rotateLeft(p, 19) - q ^ w;
  }

  /**
   * Combines two ints so that the order of the arguments matters: a enters through reverse,
   * highestOneBit and the second loop, while b enters only through the first xor.
   */
  public int combineIntPair(int a, int b) {
    int x = b ^ a ^ seed;
    int y = Integer.bitCount(x) ^ 0x322ecc34;
    int z = (x ^ Integer.reverse(a)) - 802;
    for (int k = 0; k < 4; k++) {
      y -= (z | y) ^ z & 0x235;
    }
    int p = (841927732 + y) * 997;
    int q = (y ^ Integer.highestOneBit(a)) - (0x322ecc34 ^ p);
    // Products such as * 841 and * 997 overflow silently; Java int arithmetic wraps modulo 2^32,
    // and the mixing depends on that wrap.
    int r = p - (p - 950251476 + (-950251476 + a) * 841);
    for (int k = 0; k < 3; k++) {
      r = (q + a) * 735 + Integer.rotateRight(q, a & 0x1f);
      // q is shifted by its own low five bits; when those bits are zero the shift distance is 0
      // and q ^= q yields 0, e.g. q = 32 gives 32 & 31 = 0 and then q = 0.
      q ^= q >>> (q & 0x1f);
    }
    return Integer.rotateLeft(-950251476, 13) - q ^ r;
  }

  /**
   * Builds a new insertion-ordered map from the input entries, each keyed by prefix + original key
   * + a hex suffix drawn from the running mix. Earlier keys' hash codes reach later suffixes
   * through y, so reordering the input changes the suffixes. Values are copied with
   * String.valueOf.
   */
  public Map<String, String> prefixMapKeys(Map<String,String> in, String prefix) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int x = 841927918;
    int y = reverseBytes ^ 0x322eccee;
    Map<String,String> out = new LinkedHashMap<>();
    // A null map yields an empty map rather than null.
    if (in == null) return out;
    // A null prefix is treated as empty, so keys then start with the original key.
    String pfx = (prefix == null) ? "" : prefix;
    for (Map.Entry<String,String> e : in.entrySet()) {
      // String.valueOf turns a null key into the text "null", so null keys still produce a key and
      // a hash code.
      String k0 = String.valueOf(e.getKey());
      int h = k0.hashCode();
      int current = this.seed;
      int p = y - (y + current + (y ^ h));
      int q = p ^ (current + x ^ (Integer.reverse(state) ^ p));
      state = (x >> (x & 0x1f)) - (Integer.highestOneBit(state) ^ x);
      int r = x - h + (q ^ x);
      x += Integer.bitCount(state) ^ state;
      y = (this.seed | state) ^ state & 0xd6 ^ r << (x & 0x1f);
      // Integer.toHexString prints the int as unsigned lowercase hex with no leading zeros, 1 to 8
      // digits, e.g. -1 gives "ffffffff"; the operand is (rotateLeft(x, 27) + y) ^ state.
      String nk = pfx + k0 + Integer.toHexString(Integer.rotateLeft(x, 27) + y ^ state);
      // If two generated keys are equal, put replaces the earlier value but keeps its position, so
      // the result can hold fewer entries than the input.
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Same contract as prefixMapKeys with different mixing: here the current key's hash enters state
   * just before the suffix is formed, so it affects its own suffix and, through y and x, all later
   * ones.
   */
  public Map<String,String> prefixMapKeysAlt(Map<String,String> in, String prefix) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int x = 841927649;
    int y = bitCount ^ 0x322ecbe1;
    Map<String,String> out = new LinkedHashMap<>();
    if (in == null) return out;
    String pfx = (prefix == null) ? "" : prefix;
    for (Map.Entry<String,String> e : in.entrySet()) {
      String k0 = String.valueOf(e.getKey());
      int h = k0.hashCode();
      int p = x + Integer.rotateLeft(state, this.seed & 0x1f);
      for (int k = 0; k < 2; k++) {
        int q = p - (Integer.rotateRight(y, p & 0x1f) ^ p + p);
        // p = q + 2q, i.e. 3q with wraparound; e.g. q = 5 gives 15.
        p = q + (q + q);
      }
      // Equivalent to p * (1 - state) modulo 2^32.
      x = p - p * state;
      y -= state * x + Integer.rotateRight(state, y & 0x1f);
      state = y + h;
      String nk = pfx + k0 + Integer.toHexString(Integer.rotateLeft(x, 15) + y ^ state);
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Spreads up to 32 values into buckets 0 to 4 chosen by the mixed state. TreeMap iterates bucket
   * numbers in ascending order, and only buckets that received a value appear. Each list stores v
   * ^ y, not v, in input order; null input gives an empty map.
   */
  public Map<Integer, List<Integer>> bucketIntsTree(int[] values) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int x = 841927357;
    int y = bitCount ^ 0x322ecabd;
    // Only the first 32 elements are read; a null array counts as length 0.
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int p = y - ((x | x) ^ x & 0x261);
      int q = p - ((state >> (state & 0x1f)) + (Integer.bitCount(x) ^ p));
      int r = q - ((state >>> (q & 0x1f)) + q * q);
      // A signed comparison, so a negative right side can select the first branch even when the
      // left side is negative.
      if ((this.seed ^ x) >= r) {
        state ^= (r + x) * 509 ^ ((state | x) ^ state & 0x3bc);
        r = (x | state) ^ x & 0x2e0;
      } else {
        x -= state - x;
      }
      y = r + (r - r ^ (state ^ r));
      // Masking off the sign bit first keeps the operand non-negative, because Java's % returns a
      // negative result for a negative dividend; e.g. -7 & 0x7fffffff = 2147483641, and 2147483641
      // % 5 = 1.
      int b = ((Integer.rotateLeft(x, 15) ^ state ^ y) & 0x7fffffff) % 5;
      // computeIfAbsent creates the bucket's list on its first hit; later hits append to it.
      buckets.computeIfAbsent(b, k -> new ArrayList<>()).add(v ^ y);
    }
    return buckets;
  }

  /**
   * Like bucketIntsTree but with buckets 0 to 13 kept in the order each bucket is first hit, as
   * LinkedHashMap preserves insertion order. Here v enters the state through p and the inner loop.
   */
  public Map<Integer, List<Integer>> bucketIntsLinked(int[] values) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int x = 841927884;
    int y = reverse ^ 0x322ecccc;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      y ^= y >> (x & 0x1f);
      int p = state ^ ((state + v) * 151 ^ state * v);
      x = y - 1 - ((y >>> (y & 0x1f)) + y * y);
      state = p ^ x - p;
      for (int k = 0; k < 3; k++) {
        // Three rounds: each subtracts v from state and then derives y from state by rotating it
        // by the low five bits of seed.
        state = state ^ Integer.highestOneBit(y) ^ state - v;
        y = Integer.rotateRight(state, this.seed & 0x1f);
      }
      // The sign bit is cleared before % 14, so the index is always 0 to 13.
      int b = ((Integer.rotateLeft(x, 29) - y ^ state) & 0x7fffffff) % 14;
      buckets.computeIfAbsent(b, k -> new ArrayList<>()).add(v ^ y);
    }
    return buckets;
  }

  /**
   * Like the other bucket methods, with buckets 0 to 8 in first-hit order and each list holding v
   * ^ y.
   */
  public Map<Integer, List<Integer>> bucketIntsHashed(int[] values) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int x = 841928224;
    int y = bitCount ^ 0x322ece20;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int current = this.seed;
      int p = state + (state * current + (x << (y & 0x1f)));
      int q = x + ((current ^ x) - (p >>> (p & 0x1f)));
      for (int k = 2; k > 0; k--) {
        // y += y doubles y, a one-bit left shift; over the two rounds y is multiplied by 4 with
        // wraparound.
        y += y;
        p ^= ((y | k) ^ y & 0xf1) - (q + p) * 159;
      }
      int r;
      // When (q ^ y) > y, r ends up 0 (d is 0 and 0 ^ 0 is 0); otherwise r takes p + (y - v), so v
      // reaches the state only on the else path.
      if ((q ^ y) > y) {
        int d = y - y;
        r = d ^ d;
      } else {
        r = p + (y - v);
      }
      int latest = this.seed;
      x = latest + r + (r ^ latest);
      state = r + (((r | x) ^ r & 0x6c) + (Integer.reverse(x) ^ y));
      int b = ((Integer.rotateLeft(x, 12) + y ^ state) & 0x7fffffff) % 9;
      buckets.computeIfAbsent(b, k -> new ArrayList<>()).add(v ^ y);
    }
    return buckets;
  }

  /**
   * Returns up to 64 longs built from a mixed sequence. count is clamped into 0 to 64, so negative
   * counts give an empty list and 100 gives 64 elements. count is also xored into the starting x,
   * so lists for different counts need not share a prefix.
   */
  public List<Long> generateLongs(int count) {
    int x = seed ^ count;
    int reverse = Integer.reverse(x);
    int y = 841927618;
    int z = reverse ^ 0x322ecbc2;
    List<Long> res = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int p = y + seed;
      z ^= Integer.reverse(z) ^ x;
      if ((x ^ z) < z) {
        x += p ^ p;
      } else {
        x ^= seed + x;
      }
      y = p ^ p - p;
      // Packs two ints into one long: the cast applies to the parenthesized high part before <<
      // 32, and y & 0xffffffffL zero-extends the low part so a negative y cannot flip the high
      // bits. E.g. high = 1 and y = -1 give 0x1FFFFFFFF.
      res.add((long) (Integer.rotateLeft(y, 2) - z ^ x) << 32 ^ y & 0xffffffffL);
    }
    return res;
  }

  /**
   * Produces one output char for each of the first 64 input chars, read from the last of those
   * back to the first. Each output char lies in the range 32 to 95, from space to underscore; null
   * input gives an empty string.
   */
  public String shiftString(String s0) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int x = 841927338;
    int y = reverseBytes ^ 0x322ecaaa;
    String in = (s0 == null) ? "" : s0;
    int n = Math.min(in.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // n - 1 - i walks the capped prefix backwards, e.g. "abc" is read as c, b, a; on inputs over
      // 64 chars this is the first 64 reversed, not the last 64.
      char c = in.charAt(n - 1 - i);
      int step;
      // The selector has four values; the default branch handles both 2 and 3.
      switch ((Integer.lowestOneBit(y) ^ state) & 3) {
        case 0: x = Integer.highestOneBit(x) ^ y; step = state - state; break;
        case 1: step = c + state; break;
        default: x = Integer.rotateLeft(state, state & 0x1f); step = Integer.reverseBytes(this.seed) ^ y;
      }
      int p = x ^ step;
      Integer.reverseBytes(y ^ (Integer.bitCount(p) ^ y));
      for (int k = 0; k < 2; k++) {
        p ^= (state | p) ^ state & 0x189;
      }
      y = Integer.reverseBytes(this.seed) ^ p;
      x = p - state * p;
      // & 0x3f keeps 0 to 63 and + 32 shifts that into printable ASCII; e.g. 65 gives 65 & 63 = 1,
      // then 33, which is '!'.
      sb.append((char) (((Integer.rotateLeft(x, 17) - y ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Folds the first 64 chars, last to first, into x and y together with key and seed; an empty or
   * null string returns a value that depends only on key and seed.
   */
  public int hashStringRounds(String s0, int key) {
    int x = key ^ seed;
    int y = Integer.reverse(x) ^ 0x322ecb22;
    String in = (s0 == null) ? "" : s0;
    int n = Math.min(in.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = in.charAt(n - 1 - i);
      int rotated = Integer.rotateRight(841927458, x & 0x1f);
      // Uses the char's low five bits as the rotation distance, so chars 32 apart, such as 'A' and
      // 'a', rotate by the same amount here.
      y = (y ^ (Integer.rotateLeft(x, c & 0x1f) ^ rotated)) - 619913282;
      x = ((x | y) ^ x & 0x151) - (x - 841927458);
      for (int k = 0; k < 3; k++) {
        y -= 841927458 * x;
        x -= ((x | 0x322ecb22) ^ x & 0x356) + (Integer.highestOneBit(k) ^ y);
      }
    }
    return Integer.rotateLeft(841927458, 25) ^ x ^ y;
  }

  /**
   * Returns min(length, 32) longs where out[i] is the xor of the packed terms for elements 0
   * through i, so out[i] ^ out[i - 1] recovers term i.
   */
  public long[] cumulativeLongs(int[] values) {
    int state = this.seed;
    int x = Integer.reverseBytes(state) ^ 0x322ecb11;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // Only v's low five bits set this rotation distance, e.g. v = 33 rotates by 1.
      state = Integer.rotateRight(state - (Integer.reverse(x) ^ state), v & 0x1f) + 841927441;
      x += x << (x & 0x1f) ^ state >> 17;
      for (int k = 4; k > 0; k--) {
        if (841927441 << (k & 0x1f) <= k) {
          state += 841927441 + v;
        } else {
          state -= Integer.rotateRight(841927441, 17);
        }
      }
      // Shifts bind tighter than ^ and & tighter than ^, so this is ((long) high << 32) ^
      // (constant & 0xffffffffL), xored into the running acc.
      acc ^= (long) (Integer.rotateLeft(841927441, 6) + x ^ state) << 32 ^ 841927441 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Splits the first 64 chars, read in reverse, into non-empty parts; joining the returned parts
   * gives that reversed prefix, e.g. "abc" yields parts that join to "cba". Null or empty input
   * gives an empty array.
   */
  public String[] splitByMask(String s0) {
    int state = this.seed;
    Integer.reverse(state);
    String in = (s0 == null) ? "" : s0;
    int n = Math.min(in.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    int x = 841927884;
    for (int i = 0; i < n; i++) {
      char c = in.charAt(n - 1 - i);
      state ^= Integer.rotateLeft(x, c & 0x1f) - (this.seed ^ x);
      int round = 3;
      int doubled;
      // The do-while body runs three times (round goes 3, 2, 1), and doubled keeps the value from
      // the last pass.
      do {
        state += (state | x) ^ state & 0x3a1 ^ (Integer.lowestOneBit(state) ^ x);
        doubled = state + state;
      } while (--round > 0);
      int p = doubled - ((Integer.lowestOneBit(doubled) ^ doubled) + (x >>> (x & 0x1f)));
      int sum = state + x;
      // The multiplier 985 is odd, so the low two bits of the product depend only on the low two
      // bits of sum; e.g. sum = 1 gives 985 & 3 = 1, which selects case 1.
      switch (sum * 985 & 3) {
        case 0: x = Integer.rotateRight(p, state & 0x1f); break;
        case 1: x -= (p << (state & 0x1f)) + (state << (p & 0x1f)); break;
        case 2: x += ((state | c) ^ state & 0x33b) - sum * 767; break;
        default: state ^= Integer.rotateLeft(state, p & 0x1f) ^ (state ^ state);
      }
      sb.append(c);
      // Bit 2 of the mixed value decides the cut; the current char closes the part, so a part is
      // never empty.
      if (((Integer.rotateLeft(x, 3) - p ^ state) & 4) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Flushes the trailing chars that did not end in a cut.
    if (sb.length() > 0) parts.add(sb.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Splits the first 64 chars in forward order into non-empty parts whose concatenation equals
   * that prefix; a cut follows each char where bit 2 of the mixed value is zero.
   */
  public List<String> splitSegments(String s0) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int x = 841927784;
    int y = reverse ^ 0x322ecc68;
    String in = (s0 == null) ? "" : s0;
    int n = Math.min(in.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = in.charAt(i);
      int round = 2;
      int current;
      // Runs twice (round goes 2, 1); current keeps the seed read on the last pass for use in p.
      do {
        current = this.seed;
        y += state + current - (x + state) * 241;
        x ^= y - x;
      } while (--round > 0);
      int p = (current + state) * 713;
      // Four rounds, k from 3 down to 0; k enters through x ^ k.
      for (int k = 3; k >= 0; k--) {
        state = state - (Integer.lowestOneBit(p) ^ state) - (((this.seed | x) ^ x & 0x1ce) + (x ^ k));
      }
      y = Integer.rotateRight(p, this.seed & 0x1f) ^ p * p;
      // The char's low five bits choose the arithmetic shift of y, so the char steers the next
      // state.
      state += y >> (c & 0x1f);
      sb.append(c);
      if ((4 & (Integer.rotateLeft(x, 15) ^ state ^ y)) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Forward-order splitter returning a List; parts are non-empty, concatenate to the first 64
   * chars, and a cut follows each char where bit 2 of the mixed value is zero.
   */
  public List<String> splitOnMask(String s0) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int x = 841927360;
    int y = reverse ^ 0x322ecac0;
    String in = (s0 == null) ? "" : s0;
    int n = Math.min(in.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = in.charAt(i);
      x = (x & 0x314 ^ (x | y)) + (x + y);
      int p = (state + c) * 135 ^ y;
      state = x ^ c;
      for (int k = 0; k < 2; k++) {
        // Two rounds; - binds tighter than ^, so each round is (p - ((p | c) ^ (p & 0x74))) ^
        // ((state + state) * 361).
        p = p - ((p | c) ^ p & 0x74) ^ (state + state) * 361;
      }
      y = p ^ (state << (p & 0x1f)) + x * c;
      sb.append(c);
      if (((Integer.rotateLeft(x, 10) ^ state ^ y) & 4) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts;
  }

  /**
   * Forward-order splitter returning an array; a cut needs the low three bits of the mixed value
   * all zero, so parts tend to be longer than with the one-bit tests.
   */
  public String[] splitTokensAlt(String s0) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int x = 841927306;
    int y = reverse ^ 0x322eca8a;
    String in = (s0 == null) ? "" : s0;
    int n = Math.min(in.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = in.charAt(i);
      // x * x wraps and can be negative, so this signed comparison does not follow the
      // mathematical square.
      if (x * x < state) {
        x = x + (state + x + Integer.rotateRight(state, state & 0x1f)) ^ (state + y ^ y - this.seed);
      } else {
        state ^= y * state ^ this.seed + state;
      }
      int p = state + ((state | c) ^ state & 0xec);
      state = p - (y >>> (p & 0x1f));
      int q = y + (y << (x & 0x1f));
      x ^= (state ^ c) - (this.seed ^ state);
      y = q ^ q * c + Integer.rotateRight(q, q & 0x1f);
      sb.append(c);
      if (((Integer.rotateLeft(x, 25) + y ^ state) & 7) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Forward-order splitter whose cut test masks with 5, so bits 0 and 2 must both be zero.
   */
  public List<String> splitWords(String s0) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int x = 841927929;
    int y = bitCount ^ 0x322eccf9;
    String in = (s0 == null) ? "" : s0;
    int n = Math.min(in.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = in.charAt(i);
      int p = state - (x - y + (x ^ y));
      int q = x + (y + y);
      y ^= (p + p) * 607 + (p + y);
      // case 1 leaves p unchanged; the default branch covers selector value 3.
      switch ((this.seed ^ p) & 3) {
        case 0: p ^= (y | p) ^ y & 0x10; break;
        case 1: break;
        case 2: p += p * y; break;
        default: p -= (q | p) ^ p & 0x128 ^ Integer.rotateLeft(y, q & 0x1f);
      }
      // (y | y) is y, so the first term is y ^ (y & 0x286), which clears those mask bits of y.
      state = p + (((y | y) ^ y & 0x286) + (Integer.highestOneBit(y) ^ p));
      x = Integer.reverseBytes(this.seed) ^ y;
      sb.append(c);
      if (((Integer.rotateLeft(x, 16) ^ state ^ y) & 5) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Folds up to 32 longs into one long; null or empty input returns a value derived from seed
   * alone.
   */
  public long foldLongsMix(long[] values) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int x = 841927324;
    int y = reverseBytes ^ 0x322eca9c;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      // Folds the high half into the low half before truncating: >>> binds tighter than ^, e.g. v
      // = 0x0000000100000002 gives v >>> 32 = 1, and the low 32 bits of the xor are 3.
      int lo = (int) (v ^ v >>> 32);
      int p;
      switch (((x | state) ^ x & 0x3b8) & 3) {
        case 0: p = y + this.seed * state; break;
        case 1: y = state + x; p = y + y * 979; break;
        default: p = y ^ Integer.rotateRight(x, state & 0x1f) + (state ^ lo);
      }
      x ^= (p >> (p & 0x1f)) - (p >> (x & 0x1f));
      y = (p - (((p | state) ^ p & 0x96) + ((lo | x) ^ x & 0xa2)) + x) * 113 + (x >>> (state & 0x1f));
    }
    // The high 32 bits come from rotateLeft(x, 19) ^ state ^ y and the low 32 bits are x,
    // zero-extended by the mask.
    return (long) (Integer.rotateLeft(x, 19) ^ state ^ y) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Reverse-order splitter over the first 64 chars; a cut needs the low three bits of the mixed
   * value all zero.
   */
  public List<String> splitRuns(String s0) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int x = 841927943;
    int y = reverse ^ 0x322ecd07;
    String in = (s0 == null) ? "" : s0;
    int n = Math.min(in.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = in.charAt(n - 1 - i);
      int p = y - Integer.rotateRight(y, this.seed & 0x1f);
      // seed * state wraps, so the branch depends on the wrapped product, not the true one.
      if (this.seed * state <= 1) {
        int shift = state & 0x1f;
        state += Integer.rotateLeft(x, shift) + (p >> shift);
      } else {
        x = p;
      }
      int q = p - ((state ^ state) + (p >> (x & 0x1f)));
      int r = x ^ (state ^ c) - (Integer.reverse(q) ^ x);
      x = r ^ (r * c ^ q * q);
      y = q + (x ^ x);
      sb.append(c);
      if (((Integer.rotateLeft(x, 26) ^ state ^ y) & 7) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Forward-order splitter with the weakest test: a cut follows each char where bit 0 of the mixed
   * value is zero.
   */
  public List<String> splitGroups(String s0) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int x = 841927881;
    int y = reverse ^ 0x322eccc9;
    String in = (s0 == null) ? "" : s0;
    int n = Math.min(in.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = in.charAt(i);
      switch (x * x & 3) {
        case 0: {
          int shift = y & 0x1f;
          state += (x << shift) + Integer.rotateRight(x, shift);
          break;
        }
        case 1: state ^= (Integer.lowestOneBit(x) ^ y) + (state + x) * 945; break;
        case 2: y = (y + this.seed) * 83 - (x ^ c); break;
        default: y ^= (Integer.reverse(x) ^ y) - (y << (y & 0x1f));
      }
      // + binds tighter than &, so the second shift distance is the low five bits of the whole sum
      // ((x ^ ...) + (...)) & 0x1f.
      int p = (state >>> (y & 0x1f)) + (state >>> ((x ^ (state + state) * 889) + (((state | c) ^ state & 0xb2) + y * state) & 0x1f));
      x = Integer.rotateRight(p, c & 0x1f) + p;
      sb.append(c);
      if (((Integer.rotateLeft(x, 16) ^ state ^ y) & 1) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Returns min(length, 32) bytes, each the low 8 bits of an int mixed from seed and k; null input
   * gives an empty array.
   */
  public byte[] xorBytes(byte[] data, int k) {
    int x = k ^ this.seed;
    int bitCount = Integer.bitCount(x);
    int y = 841927846;
    int z = bitCount ^ 0x322ecca6;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = data[i];
      int p = y - (y - z);
      y = p ^ (Integer.reverseBytes(this.seed) ^ p);
      int current = this.seed;
      x += (y ^ current) + (current ^ y);
      for (int r = 0; r < 4; r++) {
        z += y - y;
        y += Integer.highestOneBit(z) ^ x;
      }
      // The (byte) cast keeps only the low 8 bits, e.g. 0x1FF becomes 0xFF, which is -1 as a
      // signed byte.
      out[i] = (byte) (Integer.rotateLeft(y, 19) + z ^ x);
    }
    return out;
  }

  /**
   * Returns min(length, 32) doubles, each values[i] multiplied by a factor from 1 to 128 and
   * divided by |y| + 1, which is at least 1, so there is never a division by zero. NaN and
   * infinities pass through, and zero keeps its sign.
   */
  public double[] scaleDoubles(double[] values) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int x = 841927340;
    int y = reverseBytes ^ 0x322ecaac;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps the low 32 bits of the IEEE 754 bit pattern, e.g. 1.0 is
      // 0x3FF0000000000000, so v = 0.
      int v = (int) Double.doubleToLongBits(values[i]);
      int step;
      if (Integer.rotateRight(y, y & 0x1f) == state) {
        state += (Integer.highestOneBit(this.seed) ^ x) + state * y;
        step = (y + y) * 321;
      } else {
        x = Integer.rotateRight(state, v & 0x1f);
        step = y - state;
      }
      int sum = x + step;
      x = sum & 0x192 ^ (sum | y);
      state = state + (y ^ x) ^ y + x + x * y;
      // y is converted to double before Math.abs, so y = Integer.MIN_VALUE gives 2147483648.0 plus
      // 1 rather than an overflowed int.
      out[i] = values[i] * (((Integer.rotateLeft(x, 1) + y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Fills an array of min(length, 32) mixed ints, then insertion-sorts it in place; comparisons
   * are strict, so equal values never move past each other.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int x = 841927826;
    int y = bitCount ^ 0x322ecc92;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int p = state ^ (y >>> (x & 0x1f)) - ((x | x) ^ x & 0x1f1);
      for (int r = 3; r >= 0; r--) {
        p = (x >> (this.seed & 0x1f)) - (x + r) * 611;
      }
      int q = x + (p >> (this.seed & 0x1f));
      y += Integer.rotateLeft(p, q & 0x1f);
      state = p - ((q ^ q) + (p + p));
      x = q - ((y | state) ^ y & 0x283);
      out[i] = Integer.rotateLeft(x, 28) ^ state ^ y;
    }
    // insertion sort
    for (int i = 1; i < n; i++) {
      int key = out[i], j = i - 1;
      // With descending set, the shift happens while the left neighbour is smaller. Ascending
      // trace for [3, 1, 2]: key 1 shifts 3 right to give [1, 3, 2]; key 2 shifts 3 and stops at
      // 1, giving [1, 2, 3].
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j]; j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Fills min(length, 32) mixed ints, then selection-sorts them, which is not stable. Ascending
   * trace for [2, 3, 1]: i = 0 finds 1 at index 2 and swaps to [1, 3, 2]; i = 1 swaps to [1, 2,
   * 3].
   */
  public int[] selectionSortInts(int[] values, boolean descending) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int x = 841928249;
    int y = reverse ^ 0x322ece39;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int p = state + (y + state) * 621;
      state = p ^ p * x;
      y = y * y - (state << (y & 0x1f));
      for (int k = 0; k < 4; k++) {
        // Multiplying by v four times means v = 0 zeroes y for the rest of this element's rounds.
        y *= v;
        x -= y ^ k;
      }
      out[i] = Integer.rotateLeft(x, 9) ^ state ^ y;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      // The swap also runs when best == i, which leaves the array unchanged.
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Returns min(length, 32) ints; each output depends on its own element and, through state, x and
   * y, on every earlier one.
   */
  public int[] transformInts(int[] values) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int x = 841927606;
    int y = reverseBytes ^ 0x322ecbb6;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int current = this.seed;
      int p = x - (y - current);
      x = p - ((current | p) ^ p & 0xb7);
      for (int k = 2; k > 0; k--) {
        if (((state | k) ^ state & 0x168) > x) {
          // reverseBytes reverses the byte order, e.g. 0x01020304 becomes 0x04030201.
          x = (Integer.reverseBytes(v) ^ state) + (x ^ state);
        } else {
          y ^= (x ^ x) - (x >>> (state & 0x1f));
        }
      }
      state -= ((v | state) ^ state & 0x2b3) - (this.seed + x) * 321;
      out[i] = Integer.rotateLeft(x, 29) + y ^ state;
    }
    return out;
  }

  /**
   * Returns an array as long as the capped input, filling each slot from x, state and y carried
   * from one iteration to the next.
   */
  public int[] transformIntsAlt(int[] values) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int x = 841927581;
    int y = reverse ^ 0x322ecb9d;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int p = x ^ this.seed + y;
      x = p + (Integer.bitCount(y) ^ p);
      int shift = y & 0x1f;
      // state -= (state ^ y) - rotated x, with the distance taken from y's low five bits.
      state -= (state ^ y) - Integer.rotateLeft(x, shift);
      if ((Integer.lowestOneBit(this.seed) ^ state) > x) {
        int q = x ^ Integer.rotateLeft(x, shift);
        x = q - this.seed - q * y;
      } else {
        y -= y >>> (x & 0x1f);
      }
      out[i] = Integer.rotateLeft(x, 29) ^ state ^ y;
    }
    return out;
  }

  /**
   * Returns an array as long as the capped input; each slot comes from x, state and y carried
   * across iterations.
   */
  public int[] rotateInts(int[] values) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int x = 841927777;
    int y = reverseBytes ^ 0x322ecc61;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int p = y - ((x | x) ^ x & 0x3b1 ^ Integer.rotateRight(x, state & 0x1f)) - (x - x);
      for (int k = 0; k < 2; k++) {
        if ((x + p) * 437 >= p) {
          x += (p | x) ^ p & 0x1dd;
        } else {
          state += x >>> (p & 0x1f);
        }
      }
      y = p + ((state + x) * 325 ^ x << (state & 0x1f));
      // Equals state * 1806 modulo 2^32.
      state = (state + state) * 903;
      out[i] = Integer.rotateLeft(x, 8) ^ state ^ y;
    }
    return out;
  }

  /**
   * Returns min(length, 32) ints; v enters through state after three rotate rounds that depend
   * only on earlier state.
   */
  public int[] mixArray(int[] values) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int x = 841927585;
    int y = bitCount ^ 0x322ecba1;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      for (int k = 0; k < 3; k++) {
        // state is rotated by its own low five bits; a distance of 0 gives state ^ state = 0.
        int p = state ^ Integer.rotateLeft(state, state & 0x1f);
        int rotated = Integer.rotateRight(y, x & 0x1f);
        state = p << (this.seed & 0x1f) ^ rotated;
      }
      int q = state ^ y >> (state & 0x1f);
      int current = this.seed;
      x = current * y + (y - current);
      state = q + (q - v) ^ ((x | y) ^ x & 0x38 ^ y + x);
      out[i] = Integer.rotateLeft(x, 9) - y ^ state;
    }
    return out;
  }

  /**
   * A four-way selector on state, where v takes part only in case 1, followed by three rounds that
   * pick a branch by the signed comparison x - p >= p.
   */
  public int[] mixArrayTwo(int[] values) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int x = 841927292;
    int y = reverse ^ 0x322eca7c;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      x ^= (y ^ y) + Integer.rotateRight(y, state & 0x1f);
      switch ((Integer.lowestOneBit(state) ^ state) & 3) {
        case 0: state = state + this.seed ^ (x ^ x); break;
        case 1: x -= (v + y) * 543 + y * state; break;
        default: y ^= Integer.bitCount(y);
      }
      int p = state + (state >>> (y & 0x1f));
      for (int k = 0; k < 3; k++) {
        if (x - p >= p) {
          x = (this.seed | p) ^ p & 0x302 ^ (Integer.highestOneBit(p) ^ y);
        } else {
          x -= x - y;
        }
      }
      state = p + (y + x);
      out[i] = Integer.rotateLeft(x, 22) - y ^ state;
    }
    return out;
  }

  /**
   * Each element is offset by the current x before mixing, so equal elements at different
   * positions give different outputs.
   */
  public int[] mixIntsChain(int[] values) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int x = 841928037;
    int y = reverseBytes ^ 0x322ecd65;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i] + x;
      int current = this.seed;
      y = v - (y & 0x7e ^ (y | current)) ^ (current + x) * 277;
      int p = state - (y + y);
      for (int j = 0; j < 4; j++) {
        // Four rounds in which x grows by a self-shifted copy plus x * y, and p accumulates 4 * y.
        x += (x >> (x & 0x1f)) + x * y;
        p += y;
      }
      state = p - this.seed * x;
      out[i] = Integer.rotateLeft(x, 23) + y ^ state;
    }
    return out;
  }

  /**
   * Single-int mixer with a four-way selector on (y ^ z) & 3 and four rounds that pick a branch by
   * the signed comparison z - x <= y.
   */
  public int mixSeed(int v) {
    int x = seed ^ v;
    int y = (Integer.bitCount(x) ^ 0x322ecc0a)
        - (Integer.rotateLeft(841927690, v & 0x1f) - (Integer.reverse(v) ^ x));
    int z = 0x322ecc0a ^ 841927690 + x;
    switch ((y ^ z) & 3) {
      case 0: x -= x + y; break;
      case 1: x ^= Integer.rotateLeft(z, y & 0x1f); break;
      case 2: y = z ^ z; break;
      case 3: y -= Integer.rotateLeft(z, seed & 0x1f) + (Integer.reverseBytes(v) ^ x); break;
      default: y = Integer.bitCount(y) ^ z;
    }
    for (int i = 0; i < 4; i++) {
      if (z - x <= y) {
        x -= (z + v) * 23 ^ x + z;
      } else {
        y ^= z + i ^ (y + y) * 995;
      }
    }
    int w = y + (seed + z) * 235;
    return Integer.rotateLeft(z, 20) - w ^ x;
  }

  /**
   * Mixes a, b and seed, then returns the gcd of two positive longs built from |a| and |b|, xored
   * with further mix bits.
   */
  public long gcdMix(int a, int b) {
    int x = a ^ b ^ seed;
    Integer.bitCount(x);
    int y = x + a;
    int z = (Integer.reverse(a) ^ y) - (Integer.bitCount(841927778) ^ y) ^ 0x322ecc62;
    int shift = x & 0x1f;
    switch (Integer.rotateRight(y, shift) & 3) {
      case 0: x -= (x ^ y) + x * a; break;
      case 1: y -= Integer.rotateLeft(z, y & 0x1f) + Integer.rotateLeft(y, shift); break;
      case 2: x -= Integer.rotateRight(z, y & 0x1f) ^ (x ^ a); break;
      case 3: z ^= (z >> (y & 0x1f)) - (z + x) * 123; break;
      default: y = z + z + seed * x;
    }
    for (int i = 3; i >= 0; i--) {
      if (((z | x) ^ z & 0x84) >= x) {
        z += y + a;
      } else {
        x += x >>> (i & 0x1f) ^ (Integer.highestOneBit(y) ^ x);
      }
    }
    // Taking abs of the long avoids overflow, since a = Integer.MIN_VALUE gives 2147483648; adding
    // (x & 0xff) + 1 makes u at least 1, and v likewise, so the loop ends.
    long u = Math.abs((long) a) + (x & 0xff) + 1L;
    long v = Math.abs((long) b) + (z & 0xff) + 1L;
    // Euclid's algorithm
    while (v != 0L) {
      long tmp = u % v;
      u = v;
      v = tmp;
    }
    // The int on the right is sign-extended to long, so a negative mix flips the upper 32 bits of
    // u.
    return u ^ (x ^ Integer.rotateLeft(z, 25) ^ y);
  }

  /**
   * Returns the last index among the first 32 whose mixed value equals key, or -1 if none does;
   * the scan continues after a match.
   */
  public int indexOfMatch(int[] values, int key) {
    int x = seed ^ key;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 841927540;
    int z = reverseBytes ^ 0x322ecb74;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int shift = z & 0x1f;
      int p = y - Integer.rotateRight(x, shift);
      for (int j = 4; j > 0; j--) {
        x = x + ((p >> shift) + (z + z)) - (p + j);
      }
      z -= seed * z;
      int q = x - ((z + x) * 779 ^ (Integer.bitCount(x) ^ x));
      x = q ^ (p ^ q) + Integer.rotateLeft(q, p & 0x1f);
      y = p - (v * x - (z + p) * 259);
      for (int j = 0; j < 4; j++) {
        y -= ((seed | y) ^ y & 0xb3) + (y + z) * 495;
      }
      // Later matches overwrite found, so the highest matching index wins.
      if ((Integer.rotateLeft(y, 14) - z ^ x) == key) found = i;
    }
    return found;
  }

  /**
   * Folds the first 64 chars, in forward order, into x, y and z, keyed by extra and seed; an empty
   * string returns a mix of extra and seed only.
   */
  public int hashStringWithSeed(String s0, int extra) {
    int x = extra ^ seed;
    int reverse = Integer.reverse(x);
    int y = 841927431;
    int z = reverse ^ 0x322ecb07;
    String in = (s0 == null) ? "" : s0;
    int n = Math.min(in.length(), 64);
    for (int i = 0; i < n; i++) {
      // A fresh two-slot array each char holds the two values subtracted from x in the loop below.
      int[] steps = new int[2];
      char c = in.charAt(i);
      x += y;
      steps[0] = (seed + z) * 121;
      steps[1] = Integer.rotateRight(y, c & 0x1f);
      for (int k = 0; k < 2; k++) {
        x -= (steps[k] | y) ^ y & 0x6b;
      }
      int p = y - (Integer.rotateLeft(z, z & 0x1f) ^ x + c);
      // Four rounds, k from 3 down to 0, choose a branch by the signed comparison (z ^ x) >= k.
      for (int k = 3; k >= 0; k--) {
        if ((z ^ x) >= k) {
          z ^= seed * x + (z + x);
        } else {
          z -= z ^ k;
        }
      }
      z -= Integer.reverseBytes(x) ^ z;
      y = p ^ x - c;
    }
    return Integer.rotateLeft(y, 18) + z ^ x;
  }

  /**
   * Folds the first 64 chars forward into x, y and z, with seed0 xored into the starting x.
   */
  public int hashStringFold(String s0, int seed0) {
    int x = seed0 ^ this.seed;
    int bitCount = Integer.bitCount(x);
    int y = 841927609;
    int z = bitCount ^ 0x322ecbb9;
    String in = (s0 == null) ? "" : s0;
    int n = Math.min(in.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = in.charAt(i);
      for (int k = 0; k < 3; k++) {
        x += (z + y) * 991 ^ ((x | z) ^ x & 0x35d);
      }
      int round = 4;
      int current;
      // Four passes with round going 4, 3, 2, 1; round is also the shift distance in the else
      // branch.
      do {
        current = this.seed;
        if (((z | current) ^ z & 0x37d) != z) {
          z -= z + c + (z - current);
        } else {
          y += y >> (round & 0x1f);
        }
      } while (--round > 0);
      y -= (y | c) ^ y & 0x2f3 ^ (c ^ z);
      z ^= z * current;
      x -= (y | z) ^ y & 0x2d3 ^ z - current;
    }
    return Integer.rotateLeft(y, 12) + z ^ x;
  }

  /**
   * Folds the first 64 chars forward, with seed0 mixed in through the byte-reversed starting z.
   */
  public int hashStringAlt(String s0, int seed0) {
    int x = seed0 ^ seed;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 841928151;
    int z = reverseBytes ^ 0x322ecdd7;
    String in = (s0 == null) ? "" : s0;
    int n = Math.min(in.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = in.charAt(i);
      z = (z ^ Integer.bitCount(seed)) - ((x | y) ^ x & 0x37b);
      int p = x ^ ((y | y) ^ y & 0x2bb) - (z + z) * 487;
      int q = y * c + Integer.rotateLeft(p, p & 0x1f);
      x = p ^ q * z;
      // The signed shift result is compared with 29, so any negative value takes the first branch.
      if (x << (z & 0x1f) <= 29) {
        y = q - (z >>> (q & 0x1f));
        x ^= (Integer.highestOneBit(z) ^ z) - ((x | x) ^ x & 0x106);
      } else {
        y = q ^ Integer.reverse(z);
      }
    }
    return Integer.rotateLeft(y, 1) - z ^ x;
  }

  /**
   * Returns four counters, all zero for null or empty input; each of the first 64 chars adds (x &
   * 3) + 1, a value from 1 to 4, to the slot chosen by the masked mix.
   */
  public int[] histogramSlots(String s0) {
    int state = this.seed;
    int x = Integer.reverse(state) ^ 0x322eccd1;
    String input = (s0 == null) ? "" : s0;
    int len = Math.min(input.length(), 64);
    int[] counts = new int[4];
    for (int i = 0; i < len; i++) {
      input.charAt(i);
      state += 841927889;
      int p = x + Integer.rotateLeft(state, 17);
      for (int m = 3; m > 0; m--) {
        int q = state - ((Integer.bitCount(841927889) ^ p) - ((0x322eccd1 | p) ^ 0x40));
        state = q ^ ((this.seed + 841927889) * 763 ^ (q ^ q));
      }
      x = Integer.rotateLeft(841927889, 17);
      // Clearing the sign bit before % 4 keeps the slot index within 0 to 3.
      counts[((Integer.rotateLeft(841927889, 26) + x ^ state) & 0x7fffffff) % 4] += (x & 3) + 1;
    }
    return counts;
  }

  /**
   * Reverse-order splitter returning an array; mask 6 needs bits 1 and 2 both zero for a cut.
   */
  public String[] splitReversed(String s0) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int x = 841927431;
    int y = reverse ^ 0x322ecb07;
    String in = (s0 == null) ? "" : s0;
    int n = Math.min(in.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = in.charAt(n - 1 - i);
      int current = this.seed;
      int p = state - ((x | current) ^ x & 0x32e);
      int q = y + (current ^ y);
      // Two rounds with k = 2 then 1, so q is shifted right by 2 and then by 1 before it is added
      // to x.
      for (int k = 2; k > 0; k--) {
        q += (p | c) ^ p & 0x257;
        x += q >> (k & 0x1f);
      }
      state = p ^ (x ^ p) - Integer.rotateRight(p, p & 0x1f);
      y = q + (state - q);
      x += (y | x) ^ y & 0x6e;
      for (int k = 0; k < 4; k++) {
        y ^= state ^ state;
        x -= Integer.bitCount(y) ^ y;
      }
      sb.append(c);
      if (((Integer.rotateLeft(x, 7) ^ state ^ y) & 6) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Combines two ints; the branch is a signed comparison of x with a fixed constant, and first
   * appears in more steps than second.
   */
  public int mergeInts(int first, int second) {
    int x = second ^ first ^ seed;
    int y = 0x322ecde2 ^ Integer.bitCount(x);
    if (46551796 >= x) {
      x += x - first;
    } else {
      y ^= Integer.lowestOneBit(x) ^ y ^ ((seed | y) ^ y & 0x2cf);
    }
    int z = x - (Integer.bitCount(x) ^ y ^ x * x);
    for (int k = 0; k < 3; k++) {
      y += Integer.rotateRight(y, z & 0x1f) + ((z | first) ^ z & 0x2fe);
    }
    int doubled = z + z;
    int w = z - (((first | doubled) ^ doubled & 0x2ca) - ((seed | z) ^ z & 0x2d9));
    return Integer.rotateLeft(doubled, 13) ^ w ^ y;
  }

  /**
   * Combines two ints through two rounds on z, then four more rounds whose shift distances come
   * from the low five bits of each shifts entry.
   */
  public int foldIntPair(int first, int second) {
    int x = second ^ first ^ seed;
    int y = Integer.bitCount(x) ^ 0x322ecc3c;
    int z = x - (Integer.rotateRight(x, x & 0x1f) - (x >> (y & 0x1f)));
    for (int k = 1; k >= 0; k--) {
      int p = z - (841927740 * y + ((y | 0x322ecc3c) ^ y & 0x2ea));
      z = p + (((p | y) ^ p & 0xa3) - Integer.rotateRight(y, k & 0x1f));
    }
    // Each entry only matters through its low five bits, used as a shift distance in the next
    // loop.
    int[] shifts = {841927740 - z, y * first, (z | y) ^ z & 0x1f9, first + z};
    for (int k = 0; k < 4; k++) {
      z += Integer.rotateRight(841927740, 28) ^ 841927740 >>> (shifts[k] & 0x1f);
    }
    int w = (z | 0x322ecc3c) ^ z & 0x183 ^ y;
    return z ^ Integer.rotateLeft((Integer.reverse(841927740) ^ w) - -170373300, 5) - w;
  }

  /**
   * Combines two ints with no loop: p, q, r and w are built once, and a four-way selector on
   * highestOneBit(first) ^ w changes one of them.
   */
  public int blendInts(int first, int second) {
    int x = second ^ first ^ seed;
    int y = Integer.reverse(x) ^ 0x322ecdf3;
    int shift = y & 0x1f;
    int p = 841928179 - ((841928179 >> shift) + (x - y));
    int q = x + ((seed ^ y) + (Integer.highestOneBit(y) ^ x));
    int r = q + (Integer.bitCount(seed) ^ q);
    int w = ((q | first) ^ q & 0x34a ^ q >> shift) + r;
    switch ((Integer.highestOneBit(first) ^ w) & 3) {
      case 0: p -= (w + w) * 431; break;
      case 1: r = (w << (p & 0x1f)) - (Integer.reverseBytes(r) ^ p); break;
      case 2: w ^= Integer.rotateRight(r, p & 0x1f) - ((r | p) ^ r & 0x18f); break;
      default: w ^= ((w | p) ^ w & 0x21d) - (w + w);
    }
    return Integer.rotateLeft(p, 27) ^ r ^ w;
  }

  /**
   * Single-int scrambler; sum = q + p is reused throughout, and w takes two rounds before the
   * final combine.
   */
  public int scrambleInt(int v) {
    int x = seed ^ v;
    int y = Integer.reverse(x) ^ 0x322ecc9a;
    int z = x + v ^ y << (y & 0x1f);
    int p = 841927834 - (841927834 >> (z & 0x1f));
    int q = z ^ (y + z) * 411;
    int r = y ^ (q >>> (seed & 0x1f)) - (Integer.highestOneBit(v) ^ y);
    int sum = q + p;
    int w = r & 0x250 ^ (r | sum) ^ (sum ^ sum);
    Integer.rotateLeft(w, seed & 0x1f);
    for (int k = 0; k < 2; k++) {
      w = w & 0x220 ^ (w | sum) ^ p << (sum & 0x1f);
    }
    return sum ^ Integer.rotateLeft(p, 12) + w;
  }

  /**
   * If (z ^ w) <= first, y and w are rebuilt; otherwise only z is rotated by first's low five bits
   * and y keeps its starting constant.
   */
  public int scrambleInts(int first, int second) {
    int x = second ^ first ^ seed;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 841927722;
    int z = reverseBytes ^ 0x322ecc2a ^ Integer.highestOneBit(first);
    int shift = first & 0x1f;
    int w = x + (z + 841927722) * 531 ^ 841927722 >>> shift;
    if ((z ^ w) <= first) {
      y = 0x322ecc2a ^ (841927722 << (w & 0x1f)) + z * z;
      int p = seed * z;
      w = Integer.lowestOneBit(z) ^ y ^ p;
    } else {
      z = Integer.rotateLeft(z, shift);
    }
    return Integer.rotateLeft(y, 13) - z ^ w;
  }

  /**
   * Maps each of the first 64 chars, read last to first, to one output char in the range 32 to 95,
   * carrying y into state for the next char.
   */
  public String shiftStringAlt(String s0) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int x = 841927501;
    int y = reverse ^ 0x322ecb4d;
    String in = (s0 == null) ? "" : s0;
    int n = Math.min(in.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = in.charAt(n - 1 - i);
      int p = x ^ this.seed * state;
      y -= y - y;
      switch ((Integer.lowestOneBit(y) ^ p) & 3) {
        case 0: p ^= (Integer.reverse(this.seed) ^ y) - (p ^ y); break;
        case 1: y += (y >> (p & 0x1f)) + (this.seed ^ state); break;
        case 2: y += this.seed ^ state; break;
        default: p -= (this.seed | p) ^ p & 0x395 ^ ((p | state) ^ p & 0x1b1);
      }
      x = p ^ state - (state - y - (c + state) * 113);
      // Adds the ASCII offset after keeping 6 bits, so each output is from 32 (space) to 95
      // (underscore).
      sb.append((char) (((Integer.rotateLeft(x, 23) + y ^ y) & 0x3f) + 32));
      state = y;
    }
    return sb.toString();
  }

  /**
   * Builds a new HashMixer8 on each call and passes v through its mix method before the local
   * mixing.
   */
  public int remixInt(int v) {
    int mixed = new HashMixer8().mix(v);
    int x = seed ^ mixed;
    int y = Integer.bitCount(x) ^ 0x322ecd91;
    int z;
    if (((0x322ecd91 | y) ^ 0x181) < 841928081) {
      z = 841928081 - Integer.rotateLeft(x, 17);
      y += y - x ^ (Integer.bitCount(y) ^ x);
    } else {
      z = 841928081 - (Integer.rotateLeft(y, 17) + (x >>> 17));
    }
    int p = x - (x - seed + Integer.rotateLeft(z, x & 0x1f));
    int q = y ^ (p ^ mixed) + Integer.rotateRight(y, p & 0x1f);
    return Integer.rotateLeft(z + ((Integer.lowestOneBit(mixed) ^ q) - (z + q)), 10) + q ^ p;
  }

  /**
   * Folds up to 16 rows of up to 16 ints into one long; each row is read from index m - 1 down to
   * 0, and null rows are skipped without changing the state.
   */
  public long hashMatrix(int[][] rows) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int x = 841927296;
    int y = reverseBytes ^ 0x322eca80;
    int n = (rows == null) ? 0 : Math.min(rows.length, 16);
    for (int r = 0; r < n; r++) {
      int[] row = rows[r];
      if (row != null) {
        // For rows longer than 16 only the first 16 elements are read, still from right to left.
        int m = Math.min(row.length, 16);
        for (int col = 0; col < m; col++) {
          int v = row[m - 1 - col];
          switch ((Integer.lowestOneBit(this.seed) ^ state) & 3) {
            case 0: y ^= (y + v) * 547 - (v + state); break;
            case 1: y -= Integer.reverseBytes(y) ^ state ^ (x + state) * 477; break;
            case 2: state ^= (x | state) ^ x & 0x6f; break;
            case 3: y += Integer.rotateLeft(x, this.seed & 0x1f); break;
            default: y = (state | x) ^ state & 0x335;
          }
          y -= Integer.bitCount(state) ^ state;
          x = (x + ((x >>> (y & 0x1f)) + (state ^ y))) * y ^ (y + state) * 943;
        }
      }
    }
    // Packs rotateLeft(x, 30) ^ state ^ y into the high half and x, zero-extended, into the low
    // half.
    return (long) (Integer.rotateLeft(x, 30) ^ state ^ y) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Folds up to 32 longs forward into one long; each value enters as lo, the xor of its two 32-bit
   * halves.
   */
  public long foldLongs(long[] values) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int x = 841927453;
    int y = reverseBytes ^ 0x322ecb1d;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      int lo = (int) (v ^ v >>> 32);
      // The ternary picks p's first term from whether state * x, with wraparound, differs from
      // state.
      int p = (state * x != state ? Integer.rotateRight(x, this.seed & 0x1f) : y - (state - x)) + ((x | state) ^ x & 0x2e2);
      state ^= (x + p) * 825 ^ p * p;
      int q = Integer.rotateLeft(p, x - ((this.seed | state) ^ state & 0x17d) & 0x1f) + (lo + p) * 321;
      int r = p ^ state - this.seed - p * q;
      y = r ^ ((state | q) ^ state & 0x1bf) + (Integer.reverse(state) ^ r);
      x = q + ((Integer.highestOneBit(state) ^ y) + (q >>> (y & 0x1f)));
    }
    return (long) (Integer.rotateLeft(x, 19) + y ^ state) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Folds up to 32 longs from index n - 1 down to 0, so reversing the input gives a different
   * result.
   */
  public long foldLongsReversed(long[] values) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int x = 841927463;
    int y = bitCount ^ 0x322ecb27;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[n - 1 - i];
      int lo = (int) (v ^ v >>> 32);
      for (int k = 0; k < 4; k++) {
        if (state - x >= x) {
          x += x - state + (Integer.reverseBytes(state) ^ state);
        } else {
          x = y - x;
        }
      }
      state += y >> (y & 0x1f);
      for (int k = 3; k >= 0; k--) {
        if (x - x < k) {
          int rotated = Integer.rotateLeft(x, x & 0x1f);
          state = (state + this.seed) * 687 + rotated;
        } else {
          state -= (this.seed ^ state) - (state ^ y);
        }
      }
      y = y - ((lo ^ state) + (state >>> (x & 0x1f))) + (x + x) * 499;
      x -= x + y;
    }
    return (long) (Integer.rotateLeft(x, 6) ^ state ^ y) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Counts tokens by key: the trimmed token, with null treated as empty, plus a hex suffix of 0 to
   * 31 taken from the mix. The map keeps keys in the order first seen, and the same token can land
   * under different keys when its suffixes differ.
   */
  public Map<String, Integer> countTokens(String[] tokens) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int x = 841928203;
    int y = reverseBytes ^ 0x322ece0b;
    int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String token = tokens[i];
      int h = (token == null) ? 0 : token.hashCode();
      int shift = y & 0x1f;
      x = x + (x << shift) ^ (Integer.reverse(h) ^ y);
      int p = state ^ y + x;
      for (int k = 3; k >= 0; k--) {
        x -= (y + h) * 35 - (y >>> shift);
        p -= (this.seed ^ y) - Integer.rotateRight(y, k & 0x1f);
      }
      state = p - (Integer.reverseBytes(y) ^ p);
      // The suffix is one or two lowercase hex digits, e.g. 26 gives "1a", so " a " with suffix
      // "1a" counts under "a1a".
      String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(x, 5) - y ^ state) & 0x1f);
      Integer count = counts.get(key);
      int next = 1;
      // The first occurrence of a key stores 1; each repeat stores the previous count plus one.
      if (count != null) {
        next = 1 + count;
      }
      counts.put(key, next);
    }
    return counts;
  }

  /**
   * Same counting contract as countTokens; here the token's hash drives a selector and also enters
   * x through q * h.
   */
  public Map<String, Integer> countTokensAlt(String[] tokens) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int x = 841927571;
    int y = bitCount ^ 0x322ecb93;
    int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String token = tokens[i];
      int h = (token == null) ? 0 : token.hashCode();
      int next = 1;
      // >>> binds tighter than &, so the selector is (state >>> (h & 0x1f)) & 3.
      switch (state >>> (h & 0x1f) & 3) {
        case 0: y += (y + state) * 927 ^ (state ^ h); break;
        case 1: state = (Integer.reverse(h) ^ x) - Integer.rotateLeft(state, x & 0x1f); break;
        case 2: y += x; break;
        case 3: y -= x; break;
        default: x += x * y ^ y * h;
      }
      int p = state + (y - x);
      int shift = p & 0x1f;
      y ^= x >> shift;
      int q;
      if (Integer.rotateLeft(y, shift) > 16) {
        q = p - ((x + this.seed) * 169 ^ x - x);
      } else {
        q = p ^ p + y;
      }
      x = q * h;
      state = q - (q - y);
      String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(x, 28) + y ^ state) & 0x1f);
      Integer count = counts.get(key);
      if (count != null) {
        next = 1 + count;
      }
      counts.put(key, next);
    }
    return counts;
  }

  /**
   * Like gcdMix: mixes a, b and seed, takes the gcd of |a| + (p & 0xff) + 1 and |b| + (w & 0xff) +
   * 1, both at least 1, and xors the mixed ints into the result.
   */
  public long gcdMixAlt(int a, int b) {
    int x = a ^ b ^ this.seed;
    int y = Integer.reverse(x) ^ 0x322ecad3;
    int current = this.seed;
    int z = 841927379 + ((y >> (current & 0x1f)) + (y ^ current));
    int p = x + (current ^ z);
    for (int k = 0; k < 2; k++) {
      p = y - y - (y << (p & 0x1f));
    }
    int q = z - p + ((z | a) ^ z & 0x149);
    switch ((Integer.bitCount(this.seed) ^ p) & 3) {
      case 0: z += (p ^ p) - q * a; break;
      case 1: q -= q ^ z; break;
      case 2: p -= (z ^ z) ^ (this.seed + z); break;
      default: p -= Integer.rotateLeft(z, p & 0x1f) ^ ((this.seed | p) ^ p & 0xd4);
    }
    int w = (z + p) * 243;
    long u = Math.abs((long) a) + (p & 0xff) + 1L;
    long v = Math.abs((long) b) + (w & 0xff) + 1L;
    // Euclid's algorithm
    while (v != 0L) {
      long tmp = u % v;
      u = v;
      v = tmp;
    }
    // The xor of ints is sign-extended to long before it meets u, so a negative mix sets the upper
    // 32 bits.
    return u ^ (p ^ Integer.rotateLeft(w, 5) ^ q);
  }
}
