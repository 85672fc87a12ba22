/*
 * Computes seeded, deterministic integer mixes of ints, strings, byte, int and double arrays, int
 * matrices and string maps, and uses those mixes to scale, scramble, bucket, split, sort or rename
 * keys of the input. Each public method copies the public seed field into a few local int
 * accumulators, threads them through a bounded loop over its input, and folds them into the result
 * with rotates, shifts and XORs. None of the methods assigns a field, so calls do not affect one
 * another and may run in any order, but changing seed changes what every later call returns. Input
 * is capped: 32 array elements, 64 characters, 16 by 16 matrix cells and 64 generated values. Null
 * arrays, strings and maps count as empty, and all int arithmetic wraps silently on overflow.
 */
package app.hash39;

import hashing19.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, strings, arrays and maps, all keyed by {@link #seed}.
 */
public final class ChecksumEngine2 {
  /**
   * Fixed at construction; the byte methods declare a parameter with the same name, which shadows
   * this field inside them, so they mix the argument rather than this value.
   */
  public final long salt;
  /**
   * Public and mutable, and read afresh by each method on each call rather than cached, so
   * assigning a new value changes the output of all later calls.
   */
  public int seed = 935531;

  public ChecksumEngine2() {
    salt = 88051975L;
  }

  /**
   * Scales up to the first 32 values, each by a positive factor drawn from a running int state
   * that carries over from element to element, so a value's result also depends on the elements
   * before it.
   */
  public double[] hashDoubles(double[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int b = 88052096;
    int a = bitCount ^ 0x53f9180;
    // Caps the work at 32 elements; a null array gives a zero-length result instead of throwing.
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int[] mix = new int[2];
      long bits = Double.doubleToLongBits(values[i]);
      // The narrowing cast keeps only the low 32 bits of the IEEE 754 bit pattern, so two doubles
      // that differ only in their high word feed the same f into the mix.
      int f = (int) bits;
      int c = a + (state * a - (b >>> (f & 0x1f)));
      int d = c - (b + c) * 667;
      int e = b - (state + b);
      mix[0] = state ^ state;
      mix[1] = e * d;
      for (int j = 0; j < 2; j++) d += Integer.lowestOneBit(mix[j]) ^ e ^ state + d;
      for (int j = 0; j < 4; j++) {
        int t = e - ((e | f) ^ e & 0x212);
        e = t ^ (t ^ t) + d * j;
      }
      b = e + d + state * d;
      a = d ^ (b + d) * 623 - (b + state) * 507;
      // The numerator is (mix & 0x7f) + 1, in 1..128, and the denominator is |a| + 1, at least 1
      // and computed in double so that a = Integer.MIN_VALUE gives 2147483649 without int
      // overflow. For example mix bits 127 and a = 0 multiply the value by 128, while mix bits 0
      // and a = -3 divide it by 4. Because the factor is positive, signs are kept, zero stays zero
      // and NaN stays NaN.
      out[i] = values[i] * (((Integer.rotateLeft(b, 10) - a ^ state) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
    }
    return out;
  }

  /**
   * Counts items under derived keys: each key is the trimmed item text followed by one or two hex
   * digits from a 5-bit mix. The state carries across items, so equal strings at different
   * positions can land under different keys, and a count above 1 needs both the text and the
   * suffix to match.
   */
  public Map<String, Integer> countStrings(String[] items) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int b = 88052115;
    int a = reverse ^ 0x53f9193;
    int n = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      // A null item contributes hash 0 here and becomes the empty string at the normalization
      // below, so nulls are counted rather than rejected.
      int code = items[i] == null ? 0 : items[i].hashCode();
      int c = a + ((a | b) ^ a & 0x16b);
      b += Integer.bitCount(b) ^ c;
      a = Integer.rotateLeft(b, c & 0x1f);
      Integer.highestOneBit(code);
      Integer.rotateLeft(state, state & 0x1f);
      for (int j = 0; j < 4; j++) state += Integer.lowestOneBit(a) ^ state;
      for (int j = 0; j < 4; j++) {
        if (Integer.rotateRight(b, b & 0x1f) < a) {
          state = (b | a) ^ b & 0x3da;
        } else {
          b = seed + state - (a >>> (j & 0x1f));
        }
      }
      String normalized = items[i] == null ? "" : items[i].trim();
      // Masking with 0x1f limits the suffix to 0..31, which toHexString renders as "0" through
      // "1f".
      String key = normalized + Integer.toHexString((Integer.rotateLeft(b, 6) - a ^ state) & 0x1f);
      // The first sighting stores 1 and each repeat adds 1; for example "ab" seen twice with
      // suffix "3" yields {"ab3": 2}. The LinkedHashMap keeps keys in first-seen order.
      out.put(key, out.getOrDefault(key, 0) + 1);
    }
    return out;
  }

  /**
   * Combines two ints through t = y ^ x ^ seed, two rounds that feed the round number into a
   * rotate, and a final step that uses x again on its own, so the two arguments are not handled
   * symmetrically.
   */
  public int mixInts(int x, int y) {
    int t = y ^ x ^ seed;
    int v = Integer.bitCount(t) ^ 0x53f93ef;
    for (int round = 2; round > 0; round--) {
      int u = v + (88052719 * t ^ seed * t);
      v = u - (Integer.rotateLeft(u, round & 0x1f) - (Integer.reverse(t) ^ t));
    }
    // p depends only on seed and fixed constants, not on x or y, so it acts as a per-seed offset
    // for the final step.
    int p = 0x53f93ef ^ 88052719 * seed - (seed + 88052719) * 829;
    int q = t + p - Integer.rotateLeft(v, v & 0x1f);
    int r = v - ((p & 0x1b ^ (p | p)) - (v - q));
    // x & 0x1f sets the left-shift distance to 0..31, and x + r is rotated by a fixed 23 bits
    // before being XORed with the other terms.
    return Integer.rotateLeft(x + r, 23) ^ q + (q << (x & 0x1f)) ^ r;
  }

  /**
   * Hashes at most the first 64 characters, combining the caller's seedValue with the field seed
   * through XOR, so changing either one changes the starting state. Characters past the 64th have
   * no effect.
   */
  public int hashString(String text, int seedValue) {
    int t = seedValue ^ seed;
    int reverseBytes = Integer.reverseBytes(t);
    int a = 88052334;
    int hash = reverseBytes ^ 0x53f926e;
    if (text == null) text = "";
    int loop = Math.min(text.length(), 64);
    for (int i = 0; i < loop; i++) {
      // Reads the capped prefix from its end toward its start: for "abc", i = 0 reads 'c' and i =
      // 2 reads 'a'.
      int c = text.charAt(loop - 1 - i);
      int u = a + (Integer.rotateLeft(hash, seed & 0x1f) - ((t | hash) ^ t & 0x348));
      int v = hash + (hash + c) * 703;
      for (int j = 2; j > 0; j--) {
        u += u - c + v * u;
        // Two doublings per character multiply t by 4 modulo 2^32 before it feeds w and m.
        t += t;
      }
      int w = v + (u - t);
      int m = u + (Integer.rotateRight(t, c & 0x1f) ^ t >>> (t & 0x1f));
      t ^= m * m - (m - t);
      hash = w + ((m ^ t) - t * t);
      a = hash + c;
    }
    // The final fold rotates a, which after the last character equals hash plus that character's
    // code, and XORs it with t and hash.
    return Integer.rotateLeft(a, 13) ^ t ^ hash;
  }

  /**
   * Scales up to 32 values like hashDoubles, but each element first takes one of four state
   * updates chosen by two bits of a running value, and the low word of the element's bits enters
   * the chosen update.
   */
  public double[] mixDoubles(double[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int b = 88052800;
    int a = bitCount ^ 0x53f9440;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      long bits = Double.doubleToLongBits(values[i]);
      int f = (int) bits;
      int u = a ^ (b ^ seed);
      int v = b + state;
      // Shift binds tighter than &, so the case is read from bits of v after an arithmetic shift
      // by seed & 0x1f. With the default seed 935531 that shift is 11, so bits 11 and 12 of v
      // choose the case.
      switch (v >> (seed & 0x1f) & 3) {
        case 0: state -= (state | f) ^ state & 0x157; break;
        case 1: u = v * v ^ (state + seed) * 821; break;
        case 2: v -= (v ^ state) + (v >>> (u & 0x1f)); break;
        case 3: u += u - f; break;
        default: state += (u >>> (seed & 0x1f)) - (state << (state & 0x1f)); break;
      }
      a = u ^ ((v | state) ^ v & 0x7f) - (state + v) ^ state - f - seed * state;
      b = v + (a + f) * 569;
      for (int j = 3; j > 0; j--) {
        if (state + state == 11) { state -= Integer.highestOneBit(f) ^ b; } else { state += (b + b) * 17; }
      }
      // Same factor shape as hashDoubles: a multiplier in 1..128 divided by |a| + 1, so each
      // output keeps the sign of its input and zero maps to zero.
      out[i] = values[i] * (((Integer.rotateLeft(b, 20) - a ^ state) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
    }
    return out;
  }

  /**
   * Mixes x, y and seed into n, p and q, then runs Euclid's algorithm on two positive operands
   * built from |x|, |y| and one byte of mix each, and XORs the gcd with the mix.
   */
  public long gcdHash(int x, int y) {
    int[] mix = new int[2];
    int n = x ^ y ^ seed;
    int width = Integer.bitCount(n) ^ 0x53f93db;
    int delta = 88052699 - (seed ^ 0x53f93db ^ Integer.rotateLeft(n, x & 0x1f));
    mix[0] = (n | delta) ^ n & 0x3a8;
    int last = (mix[1] = n + width);
    for (int i = 0; i < 2; i++) delta ^= width - mix[i] ^ last * 467;
    int bits = Integer.bitCount(x) ^ delta;
    int shift = delta & 0x1f;
    int r = width ^ bits + Integer.rotateLeft(delta, shift);
    // An unsigned shift of r by the 5-bit shift chooses the branch; the first branch rewrites
    // delta from seed and r, the second folds a rotation of r back into r.
    if (r >>> shift > 2) {
      delta = seed * r - (delta ^ n << (n & 0x1f) ^ r);
    } else {
      r += Integer.rotateLeft(r, shift);
    }
    int p = delta ^ seed;
    int q = r + ((r ^ r) - (seed ^ r));
    // The long cast before Math.abs keeps Integer.MIN_VALUE from overflowing, giving 2147483648.
    // Adding (n & 0xff) + 1 makes the operand at least 1, so the loop below ends and the gcd is
    // never zero.
    long a = Math.abs((long) x) + (n & 0xff) + 1L;
    long b = Math.abs((long) y) + (p & 0xff) + 1L;
    long t;
    // Euclid's remainder loop. For example x = 10 with n & 0xff = 1 gives a = 12, and y = 13 with
    // p & 0xff = 4 gives b = 18; the steps 12 % 18 = 12, 18 % 12 = 6, 12 % 6 = 0 leave a = 6.
    while (b != 0L) { t = a % b; a = b; b = t; }
    // The int expression is sign-extended to long before the XOR, so a negative mix also flips the
    // high 32 bits of the gcd.
    return a ^ (n ^ Integer.rotateLeft(p, 10) ^ q);
  }

  /**
   * Produces min(64, max(0, count)) longs, so a negative count gives an empty list. count is also
   * XORed into base, so requests for different counts start from different states.
   */
  public List<Long> generateLongs(int count) {
    int base = seed ^ count;
    int reverseBytes = Integer.reverseBytes(base);
    int seedValue = 88052297;
    int state = reverseBytes ^ 0x53f9249;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int twice = state + state;
      base -= base - base ^ twice * 641;
      int t;
      // A signed comparison under wrapping: it is usually true when base is non-negative, but
      // overflow can flip it. For example seedValue = Integer.MAX_VALUE and base = 1 wraps the sum
      // to Integer.MIN_VALUE and takes the else branch.
      if (seedValue + base >= seedValue) {
        t = seedValue - (base ^ seedValue);
        base += base >>> (t & 0x1f) ^ twice * 737;
      } else {
        t = state * state;
      }
      // Four rounds, each folding in state rotated right by the round number 4, 3, 2, 1.
      for (int j = 4; j > 0; j--) {
        t = t + (t ^ state ^ t + t) + Integer.rotateRight(state, j & 0x1f);
      }
      int u = state ^ t - state - (seed + state) * 243;
      state = u + (base * t ^ ((u | u) ^ u & 0x253)) - (t + t);
      seedValue = t - (Integer.bitCount(i) ^ base);
      // The mixed int is sign-extended, then shifted into the high word, which leaves the low 32
      // bits zero. The & binds tighter than ^, so seedValue, masked to an unsigned 32-bit value,
      // fills the low word.
      out.add(Long.valueOf((long) (Integer.rotateLeft(seedValue, 15) + state ^ base) << 32 ^ seedValue & 0xffffffffL));
    }
    return out;
  }

  /**
   * Folds x, y and seed into n, then runs a two-pass loop that updates either delta or other and a
   * four-pass loop that updates p; the result combines delta, other, x and seed.
   */
  public int mixPair(int x, int y) {
    int n = y ^ x ^ seed;
    int other = Integer.reverseBytes(n) ^ 0x53f94a5;
    int delta = n ^ n - (0x53f94a5 ^ other * x);
    int p = (other + delta) * 559;
    for (int i = 2; i > 0; i--) {
      if (delta + delta == p) {
        delta += (p | delta) ^ p & 0x290 ^ (seed ^ p);
      } else {
        other -= (other | p) ^ other & 0x20d;
      }
    }
    for (int i = 0; i < 4; i++) {
      // Compares delta - i to p as signed ints, so wrapping subtraction near Integer.MIN_VALUE can
      // change the branch.
      if (delta - i > p) {
        p -= (p + delta) * 821;
      } else {
        p ^= (delta + delta) * 933 ^ (other + i) * 905;
      }
    }
    int result = delta ^ other + x - (seed ^ delta);
    return Integer.rotateLeft(x + result, 8) ^ result ^ other;
  }

  /**
   * Builds a new map whose keys are prefix + key + a hex mix and whose values are the input values
   * as strings. The mix state runs from entry to entry, so the input's iteration order affects
   * every later key.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int b = 88052412;
    int a = bitCount ^ 0x53f92bc;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map returns an empty map and a null prefix is treated as empty; null keys and values
    // become the text "null" through String.valueOf.
    if (input == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int delta = key.hashCode();
      int c = (Integer.highestOneBit(delta) ^ b) - (b & 0x2f1 ^ (b | delta));
      state -= a * a;
      b = (a ^ state ^ (seed + state) * 187 ^ c ^ (Integer.reverseBytes(a) ^ state)) * state ^ a - seed;
      if (a > state) {
        a += (a + delta) * 805 - (Integer.highestOneBit(delta) ^ b);
      } else {
        a = a + state ^ (state + b) * 929;
      }
      for (int i = 1; i > 0; i--) {
        if (b >>> (seed & 0x1f) != a) {
          state = Integer.reverseBytes(delta) ^ a;
        } else {
          b ^= (state + a) * 307;
        }
      }
      // toHexString renders the int as unsigned lowercase hex without leading zeros, for example
      // 26 as "1a" and -1 as "ffffffff". If two entries produce the same key, the later put
      // replaces the earlier value, so the result can have fewer entries than the input.
      String mapped = prefix + key + Integer.toHexString(Integer.rotateLeft(b, 30) + a ^ state);
      out.put(mapped, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Hashes at most the first 64 characters in forward order, starting from seedValue ^ seed. Each
   * step takes one branch on a signed comparison and one of four updates chosen by two rotated
   * bits.
   */
  public int hashChars(String text, int seedValue) {
    int t = seedValue ^ seed;
    int reverseBytes = Integer.reverseBytes(t);
    int n = 88052791;
    int c = reverseBytes ^ 0x53f9437;
    if (text == null) text = "";
    int loop = Math.min(text.length(), 64);
    for (int i = 0; i < loop; i++) {
      int ch = text.charAt(i);
      int u = n ^ c + c;
      int v;
      // A signed comparison of u ^ t with u picks between subtracting a rotation of c from t and
      // deriving v from c and u.
      if ((u ^ t) < u) {
        t -= Integer.rotateLeft(c, u & 0x1f);
        v = seed ^ t;
      } else {
        v = (c + u) * 225;
      }
      c ^= v;
      int w = u + (seed + t - (t << (c & 0x1f)));
      // Two low bits of w, after rotating it by t & 0x1f, choose the update. Only case 2 reads the
      // character directly, through its lowest set bit.
      switch (Integer.rotateLeft(w, t & 0x1f) & 3) {
        case 0: t += seed + t; break;
        case 1: c -= (c >> (seed & 0x1f)) + (t - t); break;
        case 2: c = Integer.lowestOneBit(ch) ^ t; break;
        default: c += w & 0x29a ^ (w | seed) ^ Integer.rotateLeft(c, seed & 0x1f); break;
      }
      // n is rebuilt from t at the end of every character and is read only at the start of the
      // next character and in the final fold.
      n = Integer.rotateRight(t, t & 0x1f) * seed;
    }
    return Integer.rotateLeft(n, 5) ^ t ^ c;
  }

  /**
   * Same contract as prefixMapKeys: new keys are prefix + key + hex mix, values are stringified,
   * and state carries across entries in the input's iteration order.
   */
  public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int b = 88052101;
    int a = reverse ^ 0x53f9185;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int delta = key.hashCode();
      int c = state + a * delta;
      // The left shift moves c up by seed & 0x1f bits, so when that amount is at least 2 the two
      // low bits are zero and case 0 is taken. With the default seed the shift is 11.
      switch (c << (seed & 0x1f) & 3) {
        case 0: a *= b; break;
        case 1: b += Integer.bitCount(seed) ^ b ^ a >>> (c & 0x1f); break;
        case 2: b = a + delta; break;
        default: a ^= b + b; break;
      }
      int u = b ^ Integer.rotateRight(c, a & 0x1f) ^ a;
      b = u - (a + seed) + (a ^ delta);
      state = c + (a - delta ^ b >> (seed & 0x1f));
      String k = prefix + key + Integer.toHexString(Integer.rotateLeft(b, 22) ^ state ^ a);
      out.put(k, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Mixes one int with seed. A product runs through three factors, its low seven bits are taken,
   * and the result is combined with a branch-dependent mix of n and t.
   */
  public int mixValue(int value) {
    int[] factors = new int[3];
    int n = seed ^ value;
    int rel = Integer.reverse(n) ^ 0x53f9182;
    int a = 88052098 + (Integer.rotateLeft(n, 2) - Integer.rotateLeft(rel, n & 0x1f));
    int product = rel - (Integer.highestOneBit(n) ^ n ^ ((n | n) ^ n & 0x359));
    int t = a + value;
    factors[0] = t - seed;
    factors[1] = product + product;
    factors[2] = (n + product) * 509;
    for (int i = 0; i < 3; i++) product *= factors[i];
    // The comparison is signed, so every rotation that comes out negative takes the first branch.
    // For example t = 5 rotates to 10, which is at most 14, and t = 8 rotates to 16, which takes
    // the second branch.
    int finalMix = Integer.rotateLeft(t, 1) <= 14 ? n + ((value | t) ^ t & 0x144) : (n + t) * 769 ^ (n ^ n);
    // By precedence the & binds first, and product ^ (product & 0x7f) ^ product cancels to product
    // & 0x7f, so low is in 0..127.
    int low = (product | product) ^ product & 0x7f ^ product;
    // The subtraction binds tighter than ^, so low is subtracted from rotateLeft(t, 19) before the
    // XOR with finalMix.
    return finalMix ^ Integer.rotateLeft(t, 19) - low;
  }

  /**
   * Cuts the first 64 characters into consecutive pieces. Each character is appended before the
   * boundary test, so no piece is empty, and joining the pieces gives back the capped prefix;
   * empty or null input yields a zero-length array.
   */
  public String[] splitString(String input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int b = 88052305;
    int a = reverseBytes ^ 0x53f9251;
    if (input == null) input = "";
    int loop = Math.min(input.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < loop; i++) {
      int ch = input.charAt(i);
      // The bitwise expression keeps the low two bits of state, so exactly one of the four cases
      // runs for each character. Case 3 folds in the character's 5-bit rotate distance.
      switch (((state | state) ^ state & 0x4e) & 3) {
        case 0: state += (seed ^ state) + Integer.rotateRight(a, a & 0x1f); break;
        case 1: b -= a * b; break;
        case 2: b += (b + b) * 147; break;
        case 3: b ^= Integer.rotateRight(state, ch & 0x1f); break;
        default: state = a + ch; break;
      }
      if ((Integer.bitCount(state) ^ a) < b) {
        a = b - ch - (a & 0x27a ^ (a | a));
        b -= Integer.rotateRight(state, state & 0x1f) ^ b + b;
      }
      int u = b ^ a;
      int v = u + ((u | u) ^ u & 0x3ba);
      a += Integer.rotateLeft(b, seed & 0x1f);
      state = v + (Integer.rotateRight(b, ch & 0x1f) ^ a >>> (b & 0x1f));
      current.append((char) ch);
      // A piece ends after the current character when the two low bits of the mix are both zero.
      if (((Integer.rotateLeft(b, 31) + a ^ state) & 3) == 0) {
        parts.add(current.toString());
        current = new StringBuilder();
      }
    }
    // Adds the trailing characters that did not reach a boundary.
    if (current.length() > 0) parts.add(current.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Digests at most 16 rows by 16 columns; null rows are skipped and rows may differ in length.
   * Each cell enters only through its low five bits, as a rotate distance for b.
   */
  public long hashMatrix(int[][] matrix) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int b = 88052158;
    int a = bitCount ^ 0x53f91be;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int u = state - Integer.rotateRight(b, matrix[r][c] & 0x1f);
        state = u + ((b ^ a) - (u ^ a) ^ a);
        b = Integer.rotateRight(a, state & 0x1f);
        Integer.rotateRight(a, seed & 0x1f);
        for (int j = 0; j < 4; j++) {
          // state += b - state leaves state equal to b under wrapping arithmetic, whatever state
          // held.
          state += b - state;
        }
      }
    }
    // Packs the mix into the high word and b, masked unsigned, into the low word; the & binds
    // before the ^.
    return (long) (Integer.rotateLeft(b, 6) ^ state ^ a) << 32 ^ b & 0xffffffffL;
  }

  /**
   * Hashes at most the first 64 characters in forward order, starting from seedValue ^ seed. mul,
   * b and t run from character to character, and the final fold rotates mul by 25.
   */
  public int hashSequence(String text, int seedValue) {
    int t = seedValue ^ seed;
    int bitCount = Integer.bitCount(t);
    int mul = 88052139;
    int b = bitCount ^ 0x53f91ab;
    if (text == null) text = "";
    int loop = Math.min(text.length(), 64);
    for (int i = 0; i < loop; i++) {
      int c = text.charAt(i);
      mul ^= mul + b + (mul - t);
      // A signed comparison picks between rebuilding t from rotations and resetting mul from t and
      // b.
      if ((mul ^ b) <= b) {
        int u = t - (Integer.rotateRight(b, mul & 0x1f) - Integer.rotateLeft(t, seed & 0x1f));
        t = u - Integer.rotateRight(u, b & 0x1f);
      } else {
        mul = t ^ b ^ ((t | t) ^ t & 0x2c0);
      }
      b += mul - b + (b - mul);
      // b ^ b is zero, so this subtracts the character code plus mul from t.
      t -= c + mul - (b ^ b);
      Integer.lowestOneBit(t);
      for (int j = 0; j < 2; j++) b -= Integer.lowestOneBit(t) ^ mul;
    }
    return Integer.rotateLeft(mul, 25) - b ^ t;
  }

  /**
   * Derives one int per input element, at most 32, and returns those derived ints in sorted order.
   * The inputs themselves are not sorted and their positions are not kept.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int b = 88052713;
    int a = bitCount ^ 0x53f93e9;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int u = b + (a - seed);
      for (int j = 0; j < 2; j++) {
        u -= (a | u) ^ a & 0x2b;
      }
      int w = u + (Integer.reverse(a) ^ a ^ state + state);
      // The rotate distance comes from w's own low five bits, and the test is a signed comparison
      // with a constant.
      if (Integer.rotateRight(w, w & 0x1f) != 26) {
        a ^= Integer.rotateLeft(w, v & 0x1f);
        w = Integer.lowestOneBit(a) ^ a;
      } else {
        state = state + w ^ (Integer.reverseBytes(w) ^ a);
      }
      int shift = w & 0x1f;
      b = w + (Integer.rotateLeft(w, shift) + Integer.rotateLeft(a, shift));
      state ^= state + state;
      a += (a ^ state) - (b ^ a);
      out[i] = Integer.rotateLeft(b, 10) ^ state ^ a;
    }
    // Selection sort: each pass finds the smallest value (largest when descending) in the unsorted
    // tail and swaps it into place. With 32 elements this is 496 comparisons.
    for (int i = 0; i < n - 1; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (descending) {
          if (out[j] > out[best]) best = j;
        } else {
          if (out[j] < out[best]) best = j;
        }
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Derives one int per input element, at most 32, then sorts those derived values with insertion
   * sort; descending flips the comparison.
   */
  public int[] insertionSortInts(int[] values, boolean descending) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int b = 88052182;
    int a = bitCount ^ 0x53f91d6;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int cur = values[i];
      for (int j = 2; j >= 0; j--) {
        // The product wraps, so the branch depends on the signed wrapped value of (a + j) * 503
        // compared with j.
        if ((a + j) * 503 <= j) { b ^= b - state; } else { a += a + state; }
      }
      int u = state << (cur & 0x1f) ^ b << (a & 0x1f);
      for (int k = 0; k < 2; k++) {
        a -= b + u;
        b -= Integer.rotateRight(b, u & 0x1f) ^ Integer.rotateRight(a, seed & 0x1f);
      }
      state = u - (u << (u & 0x1f));
      a ^= b * state ^ a * state;
      b ^= (seed | b) ^ b & 0xb0;
      out[i] = Integer.rotateLeft(b, 23) ^ state ^ a;
    }
    for (int i = 1; i < n; i++) {
      int cur = out[i];
      int j = i - 1;
      while (j >= 0) {
        // Strict comparisons stop the shift at an equal value, so equal values keep their relative
        // order. For example ascending [5, 3, 4] becomes [3, 5, 4] and then [3, 4, 5].
        if (descending ? out[j] < cur : out[j] > cur) {
          out[j + 1] = out[j];
          j--;
        } else {
          break;
        }
      }
      out[j + 1] = cur;
    }
    return out;
  }

  /**
   * Produces min(64, max(0, count)) longs; count is also XORed into state, so different counts
   * start from different states.
   */
  public List<Long> deriveLongs(int count) {
    int state = seed ^ count;
    int bitCount = Integer.bitCount(state);
    int b = 88052543;
    int a = bitCount ^ 0x53f933f;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      // k counts down from n - 1 to 0 and is mixed into the branch test and into b.
      int k = n - 1 - i;
      if (b * b >= b) {
        state ^= a * a ^ (a + b) * 977;
      } else {
        b += (seed | a) ^ a & 0x97;
      }
      // A signed test, so every negative b ^ k also passes and takes the first branch.
      if ((b ^ k) <= 9) {
        state = state + (state << (a & 0x1f) ^ (Integer.lowestOneBit(state) ^ a)) + (a - b);
      } else {
        b = seed ^ state;
      }
      int u = b + Integer.rotateRight(b, seed & 0x1f);
      int shift = u & 0x1f;
      a += (a >>> shift) - Integer.rotateRight(u, shift);
      b = u - (a - state ^ (state ^ k)) ^ (Integer.reverseBytes(k) ^ state);
      // The mix goes in the high word and b, as an unsigned value, in the low word.
      long value = (long) (Integer.rotateLeft(b, 23) ^ state ^ a) << 32 ^ b & 0xffffffffL;
      out.add(value);
    }
    return out;
  }

  /**
   * Maps up to 32 ints to mixed ints at the same positions. a, b and state carry over, so each
   * output also depends on earlier elements.
   */
  public int[] mixIntArray(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int b = 88052101;
    int a = reverse ^ 0x53f9185;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // b + seed wraps, so the comparison with 11 is on the signed wrapped sum.
      if (b + seed > 11) {
        a = (a << (state & 0x1f)) + (state ^ state);
        b = a ^ v;
      } else {
        b = state ^ seed ^ (Integer.reverseBytes(state) ^ a);
      }
      int u = state + (Integer.bitCount(b) ^ b ^ Integer.rotateRight(state, b & 0x1f));
      int w = u + ((a << (seed & 0x1f)) + (seed + u) * 339);
      a += Integer.rotateRight(b, v & 0x1f) ^ a + w;
      state = w + Integer.rotateRight(a, w & 0x1f);
      out[i] = Integer.rotateLeft(b, 9) - a ^ state;
    }
    return out;
  }

  /**
   * Hashes at most the first 64 characters in forward order, starting from seedValue ^ seed. Each
   * character passes through a three-slot mix, an update of state and t, and one of three updates
   * chosen by two bits.
   */
  public int hashText(String text, int seedValue) {
    int t = seedValue ^ seed;
    int state = Integer.reverse(t) ^ 0x53f9197;
    if (text == null) text = "";
    int loop = Math.min(text.length(), 64);
    for (int i = 0; i < loop; i++) {
      int ch = text.charAt(i);
      // A fresh array for each character holds 0, a multiple of tmp, and 10; each slot is XORed
      // with state and added into tmp.
      int[] mix = new int[3];
      mix[0] = 0;
      int tmp = t ^ (state + t ^ (88052119 + t) * 967);
      mix[1] = 88052119 * tmp;
      mix[2] = 10;
      for (int j = 0; j < 3; j++) tmp += mix[j] ^ state;
      int u = state ^ Integer.reverse(seed) ^ tmp + ch;
      state = u - (((0x53f9197 | u) ^ 0x90) - 88052119 * u);
      t = tmp ^ 88052119 << (state & 0x1f);
      // The low two bits of the character's highest set bit XOR state choose the case; values 2
      // and 3 both reach default.
      switch ((Integer.highestOneBit(ch) ^ state) & 3) {
        case 0: t += ch + state; break;
        case 1: state += (state ^ state) + Integer.rotateLeft(88052119, 23); break;
        default: t = 1105679054 + ((t | 0x53f9197) ^ 0x194); break;
      }
    }
    return Integer.rotateLeft(88052119, 26) + state ^ t;
  }

  /**
   * Spreads at most the first 64 characters over 11 buckets; each character adds 1 to 4 to one
   * bucket, so the total lies between n and 4n for n characters.
   */
  public int[] countCharBuckets(String text) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int b = 88052106;
    int a = reverse ^ 0x53f918a;
    if (text == null) text = "";
    int loop = Math.min(text.length(), 64);
    int[] buckets = new int[11];
    for (int i = 0; i < loop; i++) {
      int c = text.charAt(i);
      int shift = c & 0x1f;
      int rot = state + (Integer.rotateLeft(b, shift) - (b ^ state));
      if ((rot ^ c) == b) {
        Integer.rotateLeft(b, shift);
        Integer.highestOneBit(rot);
      } else {
        Integer.highestOneBit(seed);
      }
      state = Integer.rotateRight(rot, seed & 0x1f);
      b = state - c;
      int mixed;
      switch ((b ^ b) & 3) {
        case 0:
          mixed = Integer.rotateLeft(b, b & 0x1f) + (state + a) * 323;
          a ^= mixed;
          break;
        case 1:
          mixed = a + a;
          a ^= mixed;
          break;
        case 2: b -= state + a; break;
        case 3: state += c + state; break;
        default: state += Integer.rotateRight(b, seed & 0x1f); break;
      }
      // Clearing the sign bit before % 11 keeps the index in 0..10; for example a mix of -1
      // becomes 2147483647, which gives 1.
      int idx = ((Integer.rotateLeft(b, 19) - a ^ state) & 0x7FFFFFFF) % 11;
      // a & 3 is 0..3, so each step adds 1..4.
      buckets[idx] += (a & 3) + 1;
    }
    return buckets;
  }

  /**
   * Returns one character per input character up to 64, so the output length equals the capped
   * input length.
   */
  public String scrambleString(String input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int b = 88052177;
    int a = reverseBytes ^ 0x53f91d1;
    if (input == null) input = "";
    int loop = Math.min(input.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < loop; i++) {
      input.charAt(loop - 1 - i);
      for (int j = 3; j >= 0; j--) {
        int u = b + ((Integer.bitCount(b) ^ a) - (b ^ state));
        b = u + ((a ^ j) - (state + u) * 41);
      }
      b += a * state;
      a = seed + state + ((state | seed) ^ state & 0x3ad);
      state -= (a + a) * 155;
      // The 6-bit mask gives 0..63, and adding 32 puts each output character in the range from
      // space (32) to underscore (95).
      char out = (char) (((Integer.rotateLeft(b, 10) + a ^ state) & 0x3f) + 32);
      sb.append(out);
    }
    return sb.toString();
  }

  /**
   * Maps up to 32 ints to mixed ints at the same positions. b and state carry from element to
   * element, and a is rebuilt for each element from b and the value.
   */
  public int[] transformInts(int[] values) {
    int state = seed;
    Integer.bitCount(state);
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    int b = 88052637;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int u = (Integer.highestOneBit(b) ^ b) - Integer.rotateRight(b, b & 0x1f);
      int a = u - (Integer.rotateRight(b, v & 0x1f) ^ Integer.rotateRight(u, u & 0x1f));
      int w = b - (b - v ^ ((a | state) ^ a & 0x2b6));
      // The mixed w is compared with the element's own value, which picks one of two ways to
      // rebuild b.
      if (((w | state) ^ w & 0x266) != v) {
        int t = w + (w ^ a);
        b = t + (state + t) * 827;
      } else {
        b = w ^ Integer.rotateLeft(a, w & 0x1f) - (state + state);
      }
      state = Integer.rotateRight(a, seed & 0x1f) ^ (a + seed) * 395;
      for (int j = 0; j < 4; j++) {
        // Four passes, each either adding a ^ v into a or multiplying state into itself, depending
        // on whether a - state equals the pass number.
        if (a - state != j) { a += a ^ v; } else { state += a * state; }
      }
      out[i] = Integer.rotateLeft(b, 22) + a ^ state;
    }
    return out;
  }

  /**
   * Despite the method name, only the keys are rewritten, to prefix + key + hex mix, and each
   * value is copied as a string. State carries across entries in the input's iteration order.
   */
  public Map<String, String> hashMapValues(Map<String, String> input, String prefix) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int b = 88052019;
    int a = reverseBytes ^ 0x53f9133;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int delta = key.hashCode();
      state -= state - state;
      a -= a * delta ^ state + state;
      int u = b - (seed ^ b);
      b = u - u * state;
      // 883 leaves remainder 3 when divided by 4, so the case depends only on the low two bits of
      // b + delta: 0 gives case 0, 3 gives 9 & 3 = 1 and case 1, and 1 or 2 go to default.
      switch ((b + delta) * 883 & 3) {
        case 0: a = b << (b & 0x1f); break;
        case 1: b -= (b + state) * 187 + (delta + state) * 893; break;
        default: state -= Integer.rotateRight(state, delta & 0x1f) - (b + state) * 847; break;
      }
      for (int j = 0; j < 4; j++) {
        int t = a - state;
        state ^= t + t;
      }
      String k = prefix + key + Integer.toHexString(Integer.rotateLeft(b, 13) - a ^ state);
      out.put(k, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Same contract as the other map methods: keys become prefix + key + hex mix, values are
   * stringified, and state, acc and state2 carry across entries in iteration order.
   */
  public Map<String, String> rehashMap(Map<String, String> input, String prefix) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int state2 = 88052087;
    int acc = reverseBytes ^ 0x53f9177;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int delta = key.hashCode();
      Integer.reverse(state2);
      for (int i = 0; i < 3; i++) {
        // On the first pass i is 0, so state * i is 0 and the first branch runs; later passes
        // compare wrapped products with 11.
        if (state * i <= 11) { state ^= (acc + acc) * 113; } else { state += (seed | state) ^ state & 0x3c5; }
      }
      int b = (state ^ acc) + (acc - acc);
      acc = (b ^ delta) + (state >>> (seed & 0x1f));
      state2 = b - ((b + b) * 761 - Integer.rotateRight(b, delta & 0x1f));
      state ^= acc * state2;
      String k2 = prefix + key + Integer.toHexString(Integer.rotateLeft(state2, 8) - acc ^ state);
      out.put(k2, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Digests at most 16 by 16 cells, skipping null rows; acc and state carry from cell to cell in
   * row-major order.
   */
  public long digestMatrix(int[][] matrix) {
    int state = seed;
    int acc = Integer.reverse(state) ^ 0x53f9147;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int value = matrix[r][c];
        int rot = state ^ (Integer.bitCount(88052039) ^ state);
        acc ^= 88052039 * acc - (rot >>> (seed & 0x1f));
        if (((rot | 0x53f9147) ^ rot & 0x3b7) <= 1) {
          rot += ((value | rot) ^ rot & 0xcb) - (88052039 + acc) * 807;
        } else {
          acc = (rot + acc) * 751 - (acc & 0x362 ^ (acc | acc));
        }
        state = rot ^ 88052039 * rot + (acc + acc);
      }
    }
    // Shift binds before ^ and & before ^, so the mixed int fills the high word and the masked
    // constant fills the low word.
    return (long) (Integer.rotateLeft(88052039, 31) + acc ^ state) << 32 ^ 88052039 & 0xffffffffL;
  }

  /**
   * Like gcdHash: mixes x, y and seed, runs Euclid's algorithm on two positive operands, and XORs
   * the gcd with the mix.
   */
  public long digestPair(int x, int y) {
    int n = x ^ y ^ seed;
    int bitCount = Integer.bitCount(n);
    int right = 88052866;
    int left = (bitCount ^ 0x53f9482 | 0x53f9482) - (n - n);
    // The first branch runs only when n equals this exact constant; otherwise right is rebuilt
    // from n.
    if (352211464 == n) {
      n += left * left;
      left -= n + x - Integer.rotateRight(88052866, x & 0x1f);
    } else {
      right = (n | n) ^ n & 0x116;
    }
    int sum = left + right;
    int mixed = n + (sum - Integer.rotateRight(right, left & 0x1f)) - (sum + (right ^ x));
    // Long abs keeps Integer.MIN_VALUE from overflowing, and adding a masked byte plus 1 makes
    // both operands at least 1, so the loop ends with a result of at least 1.
    long a = Math.abs((long) x) + (mixed & 0xff) + 1L;
    long b = Math.abs((long) y) + (right & 0xff) + 1L;
    long t;
    while (b != 0L) { t = a % b; a = b; b = t; }
    return a ^ (mixed ^ Integer.rotateLeft(right, 9) - left);
  }

  /**
   * Returns one character in the range 32..95 for each of the first 64 input characters. The mix
   * state carries along the string, so a character's output depends on everything before it.
   */
  public String scrambleText(String input) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int b = 88052092;
    int a = reverse ^ 0x53f917c;
    if (input == null) input = "";
    int loop = Math.min(input.length(), 64);
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < loop; i++) {
      int c = input.charAt(i);
      int u = b + (a >>> (c & 0x1f) ^ (a ^ c));
      int sel = Integer.rotateRight(u, seed & 0x1f) & 3;
      // sel 0 takes the last formula, sel 1 the inner right formula, and sel 2 or 3 the
      // reverseBytes formula.
      int v = sel != 0
          ? state ^ (sel != 1 ? Integer.reverseBytes(seed) ^ u : (u ^ state) + (Integer.lowestOneBit(state) ^ u))
          : state - (Integer.rotateLeft(u, u & 0x1f) ^ (Integer.reverseBytes(c) ^ u));
      int rotated = Integer.rotateLeft(u, seed & 0x1f);
      state = v + (rotated - (a << (seed & 0x1f)));
      int w = u - ((a ^ seed) - (seed ^ u));
      b = w ^ (Integer.lowestOneBit(w) ^ w) - c * w;
      // Four passes, each shrinking either state or a depending on a signed comparison of
      // bitCount(a) ^ a with b.
      for (int j = 4; j > 0; j--) {
        if ((Integer.bitCount(a) ^ a) >= b) { state -= (state + b) * 609; } else { a -= (b + state) * 939 - (Integer.bitCount(state) ^ b); }
      }
      // Six low bits of the mix plus 32 give a character from space to underscore.
      text.append((char) (((Integer.rotateLeft(b, 11) - a ^ state) & 0x3f) + 32));
    }
    return text.toString();
  }

  /**
   * Scales up to 32 values like hashDoubles; each element first runs four rounds that add its
   * low-word bit count into b and subtract b plus the round number from state.
   */
  public double[] scaleDoubleValues(double[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int b = 88052886;
    int a = reverse ^ 0x53f9496;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      long bits = Double.doubleToLongBits(values[i]);
      int c = (int) bits;
      for (int j = 4; j > 0; j--) {
        b += Integer.bitCount(c) ^ a;
        state -= b + j;
      }
      int u = b ^ (state ^ a);
      int w = u | u;
      int mixed;
      // u | u equals u, so the selector is the low two bits of (u & 0x284) ^ u.
      switch ((u & 0x284 ^ w) & 3) {
        case 0:
          state = u & 0x210 ^ w;
          mixed = u + a;
          state += mixed;
          break;
        case 1: state ^= u * state; break;
        case 2: Integer.bitCount(u); break;
        case 3: break;
        default:
          mixed = Integer.highestOneBit(a) ^ state;
          state += mixed;
          break;
      }
      b = state ^ state;
      state = b + b;
      // Multiplier in 1..128 over |a| + 1, computed in double, so signs are kept and zero stays
      // zero.
      out[i] = values[i] * (((Integer.rotateLeft(b, 9) ^ state ^ a) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
    }
    return out;
  }

  /**
   * Digests at most 16 by 16 cells, skipping null rows; each cell picks one of four updates from
   * its lowest set bit XOR acc.
   */
  public long digestGrid(int[][] matrix) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int b = 88052126;
    int acc = bitCount ^ 0x53f919e;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int value = matrix[r][c];
        int twice = acc + acc;
        int rot = acc + twice;
        state = (twice ^ twice) + rot * 513;
        switch ((Integer.lowestOneBit(value) ^ acc) & 3) {
          case 0: acc = rot; break;
          case 1: b -= b - state + (acc - seed); break;
          case 2: state ^= b * value - twice * 141; break;
          default: state -= (acc + state) * 723 + (b ^ acc); break;
        }
        // The first branch runs only when seed ^ state equals the cell value exactly; otherwise b
        // absorbs value + acc.
        if ((seed ^ state) == value) {
          acc += value + acc - (state + b);
          state = (b ^ state) - ((state | acc) ^ state & 0x319) ^ state;
        } else {
          b = value + acc ^ b;
        }
      }
    }
    // Shift binds before ^ and & before ^, so the mix fills the high word and b, masked unsigned,
    // fills the low word.
    return (long) (Integer.rotateLeft(b, 28) + acc ^ state) << 32 ^ b & 0xffffffffL;
  }

  /**
   * Mixes two ints through n = y ^ x ^ seed; x also enters c directly, so swapping the arguments
   * does not give the same intermediate values.
   */
  public int combineInts(int x, int y) {
    int n = y ^ x ^ seed;
    int reverse = Integer.reverse(n);
    int a = reverse ^ 0x53f9151;
    int b = n + (88052049 << (n & 0x1f));
    int c = reverse + (b - x);
    // Three subtractions of b + a amount to subtracting 3 * (b + a) modulo 2^32.
    for (int i = 0; i < 3; i++) c -= b + a;
    int d = a - ((Integer.highestOneBit(a) ^ a) - (Integer.highestOneBit(a) ^ b));
    return Integer.rotateLeft(c, 17) ^ b - (seed + c) * 711 ^ (d << (seed & 0x1f) ^ d);
  }

  /**
   * Mixes two ints through n = y ^ x ^ seed; x also enters through its bit count. The loop makes
   * one pass.
   */
  public int reduceInts(int x, int y) {
    int n = y ^ x ^ seed;
    int reverse = Integer.reverse(n);
    int b = 88052540;
    int a = reverse ^ 0x53f933c;
    for (int i = 1; i > 0; i--) {
      a -= (seed + a) * 775;
      b -= Integer.reverse(b) ^ b;
    }
    int c = b + (n - seed - (Integer.bitCount(x) ^ n));
    int d = (a >> (a & 0x1f)) + (a ^ c) ^ Integer.rotateLeft(a, c & 0x1f);
    return d + (d * c ^ Integer.rotateRight(c, seed & 0x1f)) ^ Integer.rotateLeft(c, 24) ^ a;
  }

  /**
   * Maps up to the first 32 bytes to the same number of output bytes, mixing with the salt
   * argument, not the field, XORed with seed.
   */
  public byte[] xorBytes(byte[] data, int salt) {
    int a = salt ^ seed;
    int b = 0x53f9429 ^ Integer.reverseBytes(a);
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      // The byte is sign-extended when it enters int arithmetic, so 0xFF takes part as -1.
      byte c = data[i];
      // b ^ a ^ b equals a, so this sets b to a for each byte.
      b ^= a ^ b;
      int u = b ^ c;
      if (b >> (a & 0x1f) != 6) {
        u += ((u | b) ^ u & 0x1fe) + Integer.rotateLeft(b, c & 0x1f);
        a += Integer.highestOneBit(a) ^ a;
      } else {
        b = Integer.rotateLeft(u, u & 0x1f);
      }
      a -= Integer.rotateLeft(u, u & 0x1f);
      // The cast keeps the low eight bits of the combined int.
      out[i] = (byte) (Integer.rotateLeft(u, 8) ^ a ^ b);
    }
    return out;
  }

  /**
   * Produces min(64, max(0, count)) longs; count is XORed into base, so different counts start
   * from different states.
   */
  public List<Long> generateHashes(int count) {
    int base = seed ^ count;
    int reverseBytes = Integer.reverseBytes(base);
    int seedValue = 88052500;
    int state = reverseBytes ^ 0x53f9314;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      // lowestOneBit(i) isolates the lowest set bit of the index, for example 0 for i = 0 and 2
      // for i = 6.
      int u = seedValue ^ Integer.lowestOneBit(i);
      for (int j = 1; j > 0; j--) {
        int t = base - (Integer.rotateLeft(base, u & 0x1f) + (state ^ state));
        base = t - (((t | seed) ^ t & 0x1ea) - seed * t);
      }
      seedValue = (u ^ state + base ^ Integer.reverseBytes(base)) + Integer.rotateRight(base, base & 0x1f);
      // Packs the mixed int into the high word and seedValue, as an unsigned value, into the low
      // word.
      out.add(Long.valueOf((long) (Integer.rotateLeft(seedValue, 19) ^ base ^ state) << 32 ^ seedValue & 0xffffffffL));
    }
    return out;
  }

  /**
   * Mixes one int with seed; value also sets a 5-bit shift used twice and is subtracted in the
   * final fold.
   */
  public int foldInt(int value) {
    int x = seed ^ value;
    int y = Integer.reverseBytes(x) ^ 0x53f9306;
    int z = x + (x >>> (seed & 0x1f));
    int shift = value & 0x1f;
    int u = 88052486 + ((y + y) * 899 - (y >> shift));
    int w = u ^ (u + y) * 965;
    for (int i = 0; i < 2; i++) {
      w -= (seed | w) ^ w & 0x2cb ^ y - z;
    }
    // Additive operators bind tighter than ^, so this is rotateLeft(w, 31) ^ z ^ ((y - value) + (z
    // >>> shift)).
    return Integer.rotateLeft(w, 31) ^ z ^ y - value + (z >>> shift);
  }

  /**
   * Mixes two ints through a = y ^ x ^ seed and a rotate distance taken from x, then folds four
   * factors into right.
   */
  public int foldPair(int x, int y) {
    int a = y ^ x ^ seed;
    int bitCount = Integer.bitCount(a);
    int right = 88052783;
    int left = bitCount ^ 0x53f942f;
    int shift = x & 0x1f;
    int d = left - (Integer.rotateLeft(88052783, shift) ^ left << shift);
    // 631 leaves remainder 3 when divided by 4, so only the low two bits of a + d matter: 0 gives
    // case 0, 3 gives case 1, and 1 or 2 go to default.
    switch ((a + d) * 631 & 3) {
      case 0: a = a * 88052783 ^ d - x; break;
      case 1: d -= Integer.bitCount(seed) ^ d; break;
      default: right = 88052783 - (Integer.reverseBytes(d) ^ d); break;
    }
    int[] factors = new int[4];
    int e = d + (Integer.reverse(a) ^ d) - (a - right + (right - right));
    factors[0] = e * a;
    int twice = right + right;
    factors[1] = twice;
    factors[2] = twice * 139;
    factors[3] = e + a;
    // Each pass multiplies a factor by the current right, so the order of the factors matters.
    for (int i = 0; i < 4; i++) right += factors[i] * right ^ a - e;
    return Integer.rotateLeft(right, 18) - e ^ a;
  }

  /**
   * Maps up to 32 bytes to as many output bytes, mixing with the salt argument XORed with seed; a,
   * b and t carry across bytes.
   */
  public byte[] transformBytes(byte[] data, int salt) {
    int a = salt ^ seed;
    int bitCount = Integer.bitCount(a);
    int b = 88052492;
    int t = bitCount ^ 0x53f930c;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte c = data[i];
      a -= ((t | seed) ^ t & 0x87) - (b + c) * 709;
      b ^= (seed | a) ^ a & 0x327;
      for (int j = 0; j < 2; j++) {
        a += (a + a) * 429;
      }
      int shift = b & 0x1f;
      int u = t + ((b >>> shift) - (a - c));
      for (int j = 0; j < 3; j++) {
        // The shift amount comes from b, which stays fixed during these three rounds.
        int w = u + (u << shift);
        u = w + (w - b ^ b - a);
      }
      t = u - (b * b ^ (u ^ a));
      // The cast keeps the low eight bits of the combined int.
      out[i] = (byte) (Integer.rotateLeft(b, 10) + t ^ a);
    }
    return out;
  }

  /**
   * Hashes at most the first 64 characters from last to first, starting from seedValue ^ seed.
   * Each character picks one of four updates from its highest set bit XOR n.
   */
  public int hashWithSeed(String text, int seedValue) {
    int n = seedValue ^ seed;
    int reverseBytes = Integer.reverseBytes(n);
    int acc = 88052875;
    int state = reverseBytes ^ 0x53f948b;
    if (text == null) text = "";
    int loop = Math.min(text.length(), 64);
    for (int i = 0; i < loop; i++) {
      int c = text.charAt(loop - 1 - i);
      Integer.reverse(state);
      Integer.rotateRight(state, state & 0x1f);
      Integer.lowestOneBit(state);
      // acc is reset here from state and n for each character before the switch can change it.
      acc = Integer.highestOneBit(state) ^ n;
      switch ((Integer.highestOneBit(c) ^ n) & 3) {
        case 0: n ^= (n | n) ^ n & 0xda; break;
        case 1: n += (acc | n) ^ acc & 0x27e; break;
        case 2: acc = (acc + n) * 941; break;
        default: acc += Integer.rotateLeft(n, acc & 0x1f) - (n - state); break;
      }
    }
    return Integer.rotateLeft(acc, 29) + state ^ n;
  }

  /**
   * Groups up to 32 ints into at most 13 buckets keyed 0..12, in first-seen key order. Each bucket
   * holds v ^ a rather than the original value, in input order.
   */
  public Map<Integer, List<Integer>> bucketInts(int[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int b = 88052015;
    int a = bitCount ^ 0x53f912f;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      if (b * seed != 10) {
        state = state + (b ^ a) - (b >> (v & 0x1f));
      } else {
        a += (seed | b) ^ b & 0x37b;
      }
      for (int j = 2; j > 0; j--) {
        a -= state - a ^ a + state;
        b += Integer.lowestOneBit(state) ^ b ^ (Integer.reverse(seed) ^ state);
      }
      state = Integer.rotateLeft(state, seed & 0x1f) + (b - a);
      int u = b + (a >> (seed & 0x1f));
      b = u + ((u + state) * 471 - (u - state)) ^ seed ^ a + v;
      // Clearing the sign bit before % 13 keeps keys in 0..12; for example a mix of -1 becomes
      // 2147483647, which gives key 10.
      int key = ((Integer.rotateLeft(b, 29) + a ^ state) & 0x7fffffff) % 13;
      List<Integer> bucket = buckets.get(key);
      // A bucket list is created the first time its key appears.
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(key, bucket);
      }
      bucket.add(v ^ a);
    }
    return buckets;
  }

  /**
   * Cuts the first 64 characters, in forward order, into non-empty pieces and returns them as a
   * list; joining the pieces gives back the capped prefix.
   */
  public List<String> splitSegments(String text) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int b = 88052794;
    int a = reverse ^ 0x53f943a;
    if (text == null) text = "";
    int loop = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < loop; i++) {
      char c = text.charAt(i);
      b -= (seed ^ b) + (b + b) * 359;
      int r;
      if (Integer.rotateLeft(a, b & 0x1f) >= a) {
        int tmp = state ^ ((a | a) ^ a & 0x2ad);
        r = tmp ^ (b + tmp) * 141;
      } else {
        r = b + a;
      }
      int u = r + (Integer.reverse(c) ^ b);
      // The low two bits of a + seed choose the case; values 2 and 3 both reach default.
      switch (a + seed & 3) {
        case 0: u = a - u + u * c; break;
        case 1: b ^= u * seed; break;
        default: a -= u ^ b; break;
      }
      state = (u >>> (seed & 0x1f)) + u * b;
      current.append(c);
      // A piece ends after the current character when bit 2 of the mix is zero.
      if (((Integer.rotateLeft(b, 16) + a ^ state) & 4) == 0) {
        parts.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) parts.add(current.toString());
    return parts;
  }

  /**
   * Mixes one int with seed through a single branch on a wrapped square, then folds a, c and
   * value.
   */
  public int mixSingle(int value) {
    int a = seed ^ value;
    int b = Integer.bitCount(a) ^ 0x53f9270;
    int c = 88052336 + (Integer.rotateRight(b, value & 0x1f) + (b - b));
    int d = b + ((b ^ c) + (c + a));
    // d * d wraps, so a large d can give a negative square. For example d = 46341 squares to
    // -2147479015 and takes the else branch.
    if (d * d > 2) {
      a = (a ^ (Integer.reverse(value) ^ d)) - (d & 0xb9 ^ (d | c));
    } else {
      c -= d ^ a ^ a * d;
    }
    int k = (a | seed) ^ a & 0x2d6 ^ a + seed + value * c;
    return k ^ ((c ^ c) - k * c ^ Integer.rotateLeft(c, 9));
  }

  /**
   * Reads the first 64 characters from last to first, so each piece holds characters in reverse
   * order; for "abc" the characters arrive as 'c', 'b', 'a', and joining all pieces gives the
   * reversed prefix.
   */
  public String[] splitChunks(String text) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int b = 88052916;
    int a = bitCount ^ 0x53f94b4;
    if (text == null) text = "";
    int loop = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < loop; i++) {
      char c = text.charAt(loop - 1 - i);
      for (int j = 2; j > 0; j--) {
        int u = state ^ (a ^ a);
        state = u - (Integer.rotateRight(u, b & 0x1f) ^ ((u | a) ^ u & 0x1c1));
      }
      b += state * seed ^ a - seed;
      int w = seed * a - (Integer.bitCount(state) ^ a) - Integer.rotateRight(b, a & 0x1f);
      state = ((w | c) ^ w & 0x125) + w;
      current.append(c);
      // A piece ends when bits 1 and 2 of the mix are both zero.
      if (((Integer.rotateLeft(b, 19) - a ^ state) & 6) == 0) {
        parts.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) parts.add(current.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Returns running sums: out[i] is the sum of the packed per-element longs for elements 0..i, and
   * the sum wraps on long overflow.
   */
  public long[] cumulativeLongs(int[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int b = 88052528;
    int a = bitCount ^ 0x53f9330;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      for (int j = 3; j > 0; j--) {
        // With a positive seed the first branch runs only when state + seed wraps past
        // Integer.MAX_VALUE.
        if (state + seed <= state) { a += (a | state) ^ a & 0x48; } else { a = (state + state) * 525 ^ Integer.rotateRight(state, seed & 0x1f); }
      }
      int u = b ^ state;
      int w = state - (u ^ u);
      int shift = a & 0x1f;
      // The element value itself enters only in the default branch, through its lowest set bit.
      switch (b >> shift & 3) {
        case 0: w += w >>> shift ^ (Integer.highestOneBit(a) ^ w); break;
        case 1: w = a ^ a; break;
        case 2: b ^= (b << (b & 0x1f)) - (Integer.highestOneBit(seed) ^ a); break;
        case 3: {
          int z = w - w;
          w = z ^ z;
          break;
        }
        default: b += Integer.lowestOneBit(v) ^ w; break;
      }
      int mix = w + b;
      state = mix ^ mix << (b & 0x1f);
      // Packs the mix into the high word and b, masked unsigned, into the low word, and adds the
      // result to the running total.
      acc += (long) (Integer.rotateLeft(b, 31) - a ^ state) << 32 ^ b & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Maps up to the first 32 bytes to as many output bytes using the salt argument XORed with seed;
   * h, a and b carry from byte to byte.
   */
  public byte[] shuffleBytes(byte[] data, int salt) {
    int a = salt ^ seed;
    int bitCount = Integer.bitCount(a);
    int h = 88052170;
    int b = bitCount ^ 0x53f91ca;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      int[] mix = new int[3];
      byte c = data[i];
      int u = h + (a - b + (Integer.bitCount(b) ^ a));
      int seg = a ^ (a ^ u);
      mix[0] = b + c;
      mix[1] = seg * b;
      // An arithmetic shift by the byte's low five bits, which stay in 0..31 even for negative
      // bytes.
      mix[2] = seg >> (c & 0x1f);
      for (int j = 0; j < 3; j++) {
        b ^= Integer.rotateLeft(seg, mix[j] & 0x1f) ^ Integer.rotateRight(b, seed & 0x1f);
      }
      b ^= b * seed + (Integer.reverse(seed) ^ u);
      h = u ^ Integer.rotateRight(seg, b & 0x1f) - (seg + b) * 119;
      a = seg + ((c + b) * 9 + (seg + seg));
      // The cast keeps the low eight bits.
      byte mixed = (byte) (Integer.rotateLeft(h, 5) ^ a ^ b);
      out[i] = mixed;
    }
    return out;
  }

  /**
   * Spreads up to 64 steps over four bins; each step adds 1..4 to one bin, so the total lies
   * between n and 4n.
   */
  public int[] histogramChars(String text) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int b = 88052430;
    int a = reverseBytes ^ 0x53f92ce;
    if (text == null) text = "";
    int loop = Math.min(text.length(), 64);
    int[] hist = new int[4];
    for (int i = 0; i < loop; i++) {
      text.charAt(loop - 1 - i);
      for (int j = 0; j < 4; j++) {
        state += state - state + Integer.rotateRight(b, a & 0x1f);
      }
      int u = b ^ (Integer.rotateRight(a, a & 0x1f) ^ ((b | b) ^ b & 0x1f9));
      b = u ^ (Integer.reverseBytes(seed) ^ u);
      state ^= b * state ^ a * a;
      // Masking the sign bit before % 4 gives 0..3; for example -1 becomes 2147483647, which lands
      // in bin 3.
      hist[((Integer.rotateLeft(b, 29) + a ^ state) & 0x7FFFFFFF) % 4] += (a & 3) + 1;
    }
    return hist;
  }

  /**
   * Derives one int per element, up to 32, and returns them sorted; as in sortInts, the derived
   * values are sorted, not the inputs.
   */
  public int[] orderInts(int[] values, boolean descending) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int b = 88052588;
    int a = reverse ^ 0x53f936c;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int u = state & 0x2b3 ^ (state | a) ^ (values[i] + b) * 491;
      int w = u & 0x3aa ^ (u | b);
      for (int j = 0; j < 4; j++) {
        // A signed comparison picks whether a or b is updated in each of the four passes.
        if ((a ^ w) <= b) {
          a ^= Integer.rotateLeft(w, a & 0x1f) + (w + a);
        } else {
          b -= seed ^ a ^ (Integer.lowestOneBit(a) ^ w);
        }
      }
      b += Integer.lowestOneBit(seed) ^ a;
      state = w + (b << (seed & 0x1f));
      out[i] = Integer.rotateLeft(b, 18) ^ state ^ a;
    }
    for (int i = 0; i < n - 1; i++) {
      int idx = i;
      for (int j = i + 1; j < n; j++) {
        // Selection sort with a single ternary comparison: the smallest value is picked ascending
        // and the largest descending.
        if (descending ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
      }
      int tmp = out[i];
      out[i] = out[idx];
      out[idx] = tmp;
    }
    return out;
  }

  /**
   * Like splitChunks: reads the first 64 characters from last to first, so words hold reversed
   * text, and a word ends when bits 1 and 2 of the mix are both zero.
   */
  public String[] splitWords(String text) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int b = 88052916;
    int a = bitCount ^ 0x53f94b4;
    if (text == null) text = "";
    int loop = Math.min(text.length(), 64);
    List<String> words = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < loop; i++) {
      char c = text.charAt(loop - 1 - i);
      int u = a + (a >> (c & 0x1f) ^ seed * state);
      int w = u ^ ((state | b) ^ state & 0xab ^ u - c);
      state -= Integer.rotateRight(b, w & 0x1f);
      a = w - (Integer.reverseBytes(w) ^ b);
      for (int round = 2; round > 0; round--) {
        // Two rounds, and state * round adds state twice in the first round and once in the
        // second.
        b = (b ^ (a + a) * 869) + state * round;
      }
      current.append(c);
      if (((Integer.rotateLeft(b, 31) + a ^ state) & 6) == 0) {
        words.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) words.add(current.toString());
    return words.toArray(new String[words.size()]);
  }

  /**
   * Mixes two ints through n = y ^ x ^ seed, then runs three passes on rotated and t and a single
   * pass that subtracts a fixed value from rotated.
   */
  public int rotatePair(int x, int y) {
    int n = y ^ x ^ seed;
    int b = Integer.bitCount(n) ^ 0x53f93f6;
    int rotated = Integer.rotateRight(n, b & 0x1f);
    int t = b - (Integer.highestOneBit(x) ^ 0x53f93f6 ^ b >>> (rotated & 0x1f));
    for (int i = 0; i < 3; i++) {
      // The first branch subtracts t shifted by x & 0x1f; the else runs only when the wrapped
      // product equals rotated.
      if ((seed + rotated) * 351 != rotated) {
        rotated -= t << (x & 0x1f) ^ t - rotated;
      } else {
        t ^= rotated * i;
      }
    }
    for (int i = 1; i > 0; i--) {
      rotated -= Integer.highestOneBit(88052726) ^ 0x53f93f6;
      t = t & 0x12 ^ (seed | t);
    }
    return Integer.rotateLeft(0x53f93f6 ^ (seed + t) * 601, 1) + t ^ rotated;
  }

  /**
   * Builds a new Scrambler on each call and XORs its mixSingle result with seed, then mixes that
   * value with seed and fixed constants.
   */
  public int mixCounter(int value) {
    Scrambler sc = new Scrambler();
    int a = sc.mixSingle(value) ^ seed;
    Integer.bitCount(a);
    int b = a + a;
    int c = a + (Integer.reverseBytes(seed) ^ a);
    int d = 88052425;
    // b * c wraps, so this compares the signed wrapped product with c.
    if (b * c < c) {
      d = 88052425 - ((88052425 + b) * 757 - (Integer.bitCount(seed) ^ b));
      b -= Integer.reverse(b) ^ c;
    } else {
      c -= c - b ^ seed + c;
    }
    int e = b + (c + seed) * 289 - (c - d ^ ((d | seed) ^ d & 0x1dd));
    int f = e - ((seed ^ c) - (Integer.reverseBytes(e) ^ d));
    return c ^ Integer.rotateLeft(d, 17) + f;
  }

  /**
   * Groups up to 32 ints into at most five buckets keyed 0..4; the TreeMap returns keys in
   * ascending order, and each bucket holds v ^ a in input order.
   */
  public Map<Integer, List<Integer>> bucketSorted(int[] values) {
    int state = seed;
    int a = Integer.reverse(state) ^ 0x53f9390;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      a -= Integer.rotateRight(a, 16);
      for (int j = 3; j > 0; j--) {
        state -= Integer.rotateRight(88052624, state & 0x1f) >= a ? seed ^ 0x53f9390 ^ 88052624 * state : a - 144;
      }
      int u = state - a * a;
      state = u - Integer.rotateLeft(a, u & 0x1f);
      // Clearing the sign bit before % 5 keeps keys in 0..4; for example -1 becomes 2147483647,
      // which gives key 2.
      int key = ((Integer.rotateLeft(88052624, 14) - a ^ state) & 0x7fffffff) % 5;
      List<Integer> bucket = buckets.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(key, bucket);
      }
      bucket.add(v ^ a);
    }
    return buckets;
  }

  /**
   * Mixes one int with seed, branching on two bits of a after an unsigned shift by n & 0x1f, then
   * subtracts four derived factors from n.
   */
  public int rotateValue(int x) {
    int n = seed ^ x;
    int reverseBytes = Integer.reverseBytes(n);
    int b = 88052878;
    int a = reverseBytes ^ 0x53f948e;
    int mixed;
    switch (a >>> (n & 0x1f) & 3) {
      case 0: n += Integer.rotateRight(88052878, a & 0x1f); break;
      case 1: b = 88052878 - ((Integer.highestOneBit(88052878) ^ n) + (x + n) * 753); break;
      case 2:
        mixed = n + a ^ n - 88052878;
        b = 88052878 + mixed;
        break;
      case 3: a = a * 88052878 ^ 88052878 >> (seed & 0x1f); break;
      default:
        mixed = x * n;
        b = 88052878 + mixed;
        break;
    }
    int[] factors = new int[4];
    int c = b * n + Integer.rotateRight(n, a & 0x1f) ^ b;
    factors[0] = a ^ a;
    factors[1] = (a + seed) * 215;
    factors[2] = n >> (c & 0x1f);
    factors[3] = (seed + c) * 901;
    // Each factor is XORed with c before it is subtracted, so c enters four times.
    for (int i = 0; i < 4; i++) n -= factors[i] ^ c;
    Integer.bitCount(c);
    // Subtraction binds tighter than ^, so this is (rotateLeft(a - n, 8) - a) ^ n.
    return Integer.rotateLeft(a - n, 8) - a ^ n;
  }
}
