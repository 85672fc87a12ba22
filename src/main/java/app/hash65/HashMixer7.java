/*
 * Deterministic, seed-driven scrambling of strings, int, long, double and byte arrays, string
 * maps, key lists and int pairs. Each method builds a small working state from the public seed
 * field and fixed constants, then walks its input once, updating that state with wrapping int
 * arithmetic, shifts and rotations. No method assigns seed or any other field, so methods can be
 * called in any order, and each result depends only on the arguments and the current seed (plus
 * HashMixer3's rotateMix in hashInt). Inputs are truncated first: strings to 64 characters, arrays
 * and key lists to 32 entries, matrices to 16 by 16. Null arrays, strings and maps are treated as
 * empty. Results share a few shapes: per-element mixes, running long accumulators, chunk splits
 * that join back to the truncated text or its reverse, bucket counters, renamed-key maps, and pair
 * combiners that fold a GCD into the hash.
 */
package app.hash65;

import hash40.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic mixing routines driven by {@link #seed}; inputs are capped at fixed lengths. */
public final class HashMixer7 {
  public final long salt;
  /**
   * Public and mutable, and read by every method at call time to form its starting state. No
   * method assigns it, so setting a new value changes every later output but leaves results
   * already returned as they were.
   */
  public int seed = 762_976;

  public HashMixer7() {
    salt = 390_227_363L;
  }

  /**
   * Splits the first 64 characters into consecutive non-empty chunks whose boundaries come from
   * the mixing state, so joining the returned list in order gives back exactly that prefix. Null
   * or empty text yields an empty list.
   */
  public List<String> splitText(String text) {
    int a = seed;
    int b = 390_227_708;
    int c = Integer.bitCount(a) ^ 0x174266FC;
    String src = text == null ? "" : text;
    int min = Math.min(src.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < min; i++) {
      char ch = src.charAt(i);
      // Precedence groups this as (b + (a + seed)) ^ (c + ch), so the character enters only
      // through the right-hand sum.
      b = b + (a + seed) ^ c + ch;
      a -= Integer.reverse(seed) ^ c;
      c += a - a;
      int shift = b & 0x1F;
      // (a >> shift) & 3 always lies in 0..3, so the default arm handles exactly the value 3.
      switch (a >> shift & 3) {
        case 0:
          // The recurring (p | q) ^ p & M form parses as (p | q) ^ (p & M), because & binds
          // tighter than ^ in Java.
          b += ((b | c) ^ b & 0x2C0) ^ ((seed | c) ^ c & 0xA);
          break;
        case 1:
          b += (c - seed) ^ (b * c);
          break;
        case 2:
          a ^= (b >> (ch & 0x1F)) - Integer.rotateRight(b, shift);
          break;
        default:
          c -= c - b - Integer.rotateRight(a, c & 0x1F);
          break;
      }
      // The character is appended before the boundary test, so a boundary closes the chunk after
      // the current character and no chunk is ever empty.
      cur.append(ch);
      int crc = Integer.rotateLeft(b, 20) - c ^ a;
      // A chunk closes when the two low bits of crc are both zero. For example, crc = 8 (binary
      // 1000) closes one, while crc = 6 (binary 110) does not.
      if ((crc & 3) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the trailing partial chunk. The length check keeps an empty string out of the list
    // when the last character already closed a chunk.
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks;
  }

  /**
   * Returns a scaled copy of at most the first 32 values. Each value is multiplied by a
   * state-derived factor from 1 to 128 and divided by |a| + 1, where a is the state after that
   * element's mixing.
   */
  public double[] scaleDoubles(double[] values) {
    int a = Integer.reverseBytes(seed) ^ 0x174267CE;
    int b = 390_227_918;
    double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];
    for (int i = 0; i < out.length; i++) {
      long bits = Double.doubleToLongBits(values[i]);
      // The cast keeps only the low 32 bits of the IEEE bit pattern. Values that differ only in
      // sign, exponent or the top 20 mantissa bits therefore present the same x to the mixer.
      int x = (int) bits;
      int sum = a + b;
      int prod = a * x;
      int y = b - (prod - prod);
      int z;
      if ((Integer.highestOneBit(x) ^ a) > y) {
        z = sum + (a + a) * 41;
        y = a - a + (Integer.reverse(seed) ^ z);
      } else {
        z = y + a - (a >>> (sum & 0x1F));
      }
      b = Integer.rotateLeft(y, y & 0x1F) - (a - y);
      int w = z + ((a | z) ^ a & 0x47) ^ ((b | b) ^ b & 0xF4);
      for (int s = 4; s > 0; s--) {
        if ((Integer.lowestOneBit(b) ^ b) > a) {
          w += ((w | w) ^ w & 0x3AE) - w * x;
        } else {
          a ^= b >> (s & 0x1F);
        }
      }
      // The masked term plus 1.0 lies in 1..128. Math.abs is taken on a double, because the int
      // abs of Integer.MIN_VALUE stays negative. The divisor is at least 1, so there is no
      // division by zero, and NaN or infinite inputs come out NaN or infinite.
      out[i] = values[i] * (((Integer.rotateLeft(b, 2) ^ w ^ a) & 0x7F) + 1.0) / (Math.abs((double) a) + 1.0);
    }
    return out;
  }

  /**
   * Maps each of at most 32 inputs to an int. a, b and c carry from one element to the next, so
   * out[i] depends on values[0..i] and not on values[i] alone, and equal inputs at different
   * positions need not give equal outputs.
   */
  public int[] mixInts(int[] values) {
    int a = seed;
    int b = 390_227_515;
    int c = Integer.reverse(a) ^ 0x1742663B;
    int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
    for (int i = 0; i < out.length; i++) {
      int x = values[i];
      int t = a + (a + c) * 755;
      if (c - t != b) {
        c -= Integer.reverse(x) ^ c;
        b += Integer.reverse(c) ^ c;
      } else {
        t = (c + b) * 967;
      }
      // b * b wraps silently on overflow, as does all int arithmetic here; the mixing relies on
      // that wraparound rather than treating it as an error.
      a = t + (b * b - ((b | x) ^ b & 0xC6));
      int y = b + (c ^ x ^ Integer.rotateRight(c, b & 0x1F));
      b = Integer.bitCount(y) ^ a ^ (x + y) * 99;
      // Output is a rotation of b combined with a and c; the next iteration starts from these same
      // updated a, b and c.
      out[i] = Integer.rotateLeft(b, 27) ^ a ^ c;
    }
    return out;
  }

  /**
   * Fills an output as long as the input (capped at 32) with values drawn from an a, b, c state
   * that is carried from each position to the next.
   */
  public int[] foldInts(int[] values) {
    int a = seed;
    int b = 390_227_372;
    int c = Integer.reverseBytes(a) ^ 0x174265AC;
    int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
    for (int i = 0; i < out.length; i++) {
      int x = values[i];
      int t = c ^ seed * b - (b + c) * 925;
      for (int s = 1; s > 0; s--) {
        t -= t - a;
      }
      b = Integer.highestOneBit(seed) ^ t ^ Integer.rotateLeft(a, a & 0x1F);
      c = t ^ Integer.rotateLeft(a, t & 0x1F);
      // Precedence makes this (rotateLeft(b, 6) - c) ^ a: subtraction is applied before the XOR.
      out[i] = Integer.rotateLeft(b, 6) - c ^ a;
    }
    return out;
  }

  /**
   * Returns running sums. acc starts at zero, and each element adds one packed 64-bit word with
   * wrapping long addition, so out[i] totals words 0..i and the last entry summarizes the whole
   * capped input.
   */
  public long[] accumulateLongs(int[] values) {
    int a = seed;
    int b = 390_227_989;
    int c = Integer.reverseBytes(a) ^ 0x17426815;
    long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];
    long acc = 0L;
    for (int i = 0; i < out.length; i++) {
      int x = values[i];
      c ^= a - seed - Integer.rotateLeft(c, a & 0x1F);
      a += b + c ^ ((seed | a) ^ a & 0x100);
      // Only the low five bits of x are used as a rotation distance, so x = 37 and x = 5 give the
      // same shift of 5.
      int shift = x & 0x1F;
      Integer.rotateRight(a, shift);
      b = seed * a;
      Integer.rotateRight(a, shift);
      for (int s = 0; s < 2; s++) {
        b -= (c | a) ^ c & 0x2A0;
      }
      // Precedence makes this ((long) hi << 32) ^ (b & 0xFFFFFFFFL). The high half comes from the
      // rotated mix, and the low half is b read as unsigned because the mask stops sign extension.
      // For example, b = -1 contributes 0x00000000FFFFFFFF, not sixty-four one bits.
      acc += (long) (Integer.rotateLeft(b, 29) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Produces one int per position (capped at 32) from an a, b, c state. a is multiplied by seed at
   * every step, so a seed of zero sets a to zero from the first step on.
   */
  public int[] transformInts(int[] values) {
    int a = seed;
    int b = 390_228_271;
    int c = Integer.reverseBytes(a) ^ 0x1742692F;
    int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
    for (int i = 0; i < out.length; i++) {
      int x = values[i];
      int t = b + Integer.rotateLeft(a, a & 0x1F);
      for (int s = 0; s < 3; s++) {
        int shift = t & 0x1F;
        // a << shift and rotateLeft(a, shift) differ: the shift drops the bits pushed past bit 31,
        // while the rotation wraps them back to the bottom.
        c = c - ((a + a) * 29 - (a << shift)) - Integer.rotateLeft(a, shift);
      }
      a *= seed;
      b = t - (c - c);
      out[i] = Integer.rotateLeft(b, 16) + c ^ a;
    }
    return out;
  }

  /**
   * Same chunking rule as splitText, but returned as an array, with its own state update and a
   * stricter boundary test.
   */
  public String[] hashTokens(String text) {
    int a = seed;
    int b = 390_227_466;
    int c = Integer.reverseBytes(a) ^ 0x1742660A;
    String src = text == null ? "" : text;
    int min = Math.min(src.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < min; i++) {
      char ch = src.charAt(i);
      c -= c - ch + (b + a);
      b ^= (Integer.highestOneBit(ch) ^ c) - (a + a);
      Integer.reverse(b);
      for (int s = 0; s < 4; s++) {
        b -= c - seed;
      }
      for (int t = 0; t < 3; t++) {
        a += ((c | ch) ^ c & 0x333) - ((a | seed) ^ a & 0xC7);
        b = (seed + c) * 797 - (b & 0x366 ^ (b | t));
      }
      a ^= Integer.highestOneBit(c) ^ b;
      cur.append(ch);
      int crc = Integer.rotateLeft(b, 29) ^ a ^ c;
      // Three low bits must be zero here, so 1 in 8 crc values closes a chunk, against 1 in 4 for
      // the two-bit tests elsewhere.
      if ((crc & 7) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) chunks.add(cur.toString());
    // toArray with a presized array copies the chunks in list order, so the array joins back to
    // the 64-character prefix.
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Keeps a running XOR instead of a sum, so out[i] is the XOR of packed words 0..i. XORing out[i
   * - 1] with out[i] recovers word i alone.
   */
  public long[] accumulateLongsXor(int[] values) {
    int a = seed;
    int b = 390_227_897;
    int c = Integer.reverseBytes(a) ^ 0x174267B9;
    long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];
    long acc = 0L;
    for (int i = 0; i < out.length; i++) {
      int x = values[i];
      // reverseBytes swaps x's byte order, so the input's high byte lands where its low byte was
      // before it meets b.
      int t = a + ((Integer.reverseBytes(x) ^ b) - (a + b));
      b ^= c - b - (b - seed);
      if ((Integer.bitCount(c) ^ t) < b) {
        c -= (seed | c) ^ c & 0x144;
      } else {
        Integer.rotateLeft(t, x & 0x1F);
      }
      // The shift uses x's low five bits, so x = 33 shifts c left by 1 and x = 32 leaves it
      // unshifted.
      a = (c << (x & 0x1F)) - (b ^ c);
      acc ^= (long) (Integer.rotateLeft(b, 22) ^ a ^ c) << 32 ^ b & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Combines two ints into a long. It takes the GCD of |x| and |y|, each offset by a state-derived
   * amount, and XORs that GCD with a final mix of the state.
   */
  public long combineLongs(int x, int y) {
    int a = x ^ y ^ seed;
    int b = Integer.reverseBytes(a) ^ 0x1742678A;
    int c = 0x1742678A ^ a + b;
    for (int s = 0; s < 4; s++) {
      a -= a << (a & 0x1F) ^ a - c;
    }
    int d = a ^ (c * x ^ (Integer.reverseBytes(seed) ^ a));
    int e = b - ((c + x) * 907 - (b + a)) - (seed + c) * 89;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
    // nonnegative byte term and 1 makes both operands at least 1, so the first remainder never
    // divides by zero.
    long acc = Math.abs((long) x) + (d & 0xFF) + 1L;
    long lim = Math.abs((long) y) + (c & 0xFF) + 1L;
    // Euclid's algorithm replaces (acc, lim) with (lim, acc % lim) until lim is zero, leaving the
    // GCD in acc. For example, (12, 8) becomes (8, 4), then (4, 0), giving 4. Operands stay below
    // 2^32, so it ends after a few dozen steps at most.
    while (lim != 0L) {
      long t = acc % lim;
      acc = lim;
      lim = t;
    }
    // The int in parentheses is sign-extended to long before the XOR, so a negative mix also flips
    // all of the upper 32 bits of the GCD.
    return acc ^ (d ^ Integer.rotateLeft(c, 11) ^ e);
  }

  /**
   * Spreads the first 64 characters over nine counters. Each character picks one counter from crc
   * and adds 1 to 4 to it, so for n processed characters the counters sum to between n and 4n.
   * Null or empty text gives nine zeros.
   */
  public int[] countCharBuckets(String text) {
    int a = seed;
    int b = 390_228_071;
    int c = Integer.bitCount(a) ^ 0x17426867;
    String src = text == null ? "" : text;
    int min = Math.min(src.length(), 64);
    int[] out = new int[9];
    for (int i = 0; i < min; i++) {
      char ch = src.charAt(i);
      // Doubles b and subtracts the character; for example, b = 10 and ch = 'A' (65) give -45.
      b += b - ch;
      switch (((ch | c) ^ c & 0x13D) & 3) {
        case 0:
          a ^= Integer.bitCount(b) ^ c;
          break;
        case 1:
          c ^= a + a;
          break;
        case 2:
          b += c + c;
          break;
        case 3:
          b -= c * c;
          break;
        default:
          a ^= seed + c;
          break;
      }
      c -= (b | a) ^ b & 0x1BC;
      for (int s = 0; s < 4; s++) {
        c = (c + b) * 595 - Integer.rotateLeft(b, a & 0x1F);
      }
      a = a * b + (c + c) * 543;
      int crc = Integer.rotateLeft(b, 18) + c ^ a;
      // Masking with Integer.MAX_VALUE clears the sign bit, so the remainder is an index in 0..8.
      // The increment (c & 3) + 1 lies in 1..4.
      out[(crc & Integer.MAX_VALUE) % out.length] += (c & 3) + 1;
    }
    return out;
  }

  /**
   * Hashes up to 16 rows of up to 16 columns into one packed long. Null rows are skipped, and
   * short rows add only their own cells. A null or empty matrix returns the packed starting state,
   * which depends only on seed.
   */
  public long hashMatrix(int[][] matrix) {
    int a = seed;
    int b = 390_227_391;
    int c = Integer.reverseBytes(a) ^ 0x174265BF;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      if (matrix[i] != null) {
        // The column cap is worked out per row, so jagged matrices are handled row by row.
        int cols = Math.min(matrix[i].length, 16);
        for (int j = 0; j < cols; j++) {
          // Within a row, cells are read from index cols - 1 down to 0, while rows go top to
          // bottom; the state carries across rows as well as cells.
          int v = matrix[i][cols - 1 - j];
          int t = c - (((c | v) ^ c & 0x4D) + (a ^ c));
          int u = (a ^ ((a | v) ^ a & 0x38D)) - (Integer.reverseBytes(t) ^ t);
          if ((t + seed) * 537 <= b) {
            b += seed * t + ((b | v) ^ b & 0xB4);
          } else {
            b -= (seed + u) * 417 ^ ((b | t) ^ b & 0x27C);
          }
          // Parses as u ^ (b << (t & 0x1F)), because the shift binds tighter than the XOR.
          a = u ^ b << (t & 0x1F);
          c = t ^ v + a;
        }
      }
    }
    // Same packing as the long accumulators: a rotated mix in the high half and b as unsigned in
    // the low half.
    return (long) (Integer.rotateLeft(b, 22) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
  }

  /**
   * Keeps three counters and adds 1 to 4 to one of them for each of up to 64 positions, so the
   * counter total grows with the processed length.
   */
  public int[] bucketChars(String text) {
    int a = seed;
    int b = 0x174268F5 ^ Integer.reverse(a);
    String src = text == null ? "" : text;
    int min = Math.min(src.length(), 64);
    int[] out = new int[3];
    for (int i = 0; i < min; i++) {
      src.charAt(min - 1 - i);
      a += b - seed;
      int t = (b | b) ^ b & 0xEE;
      for (int s = 0; s < 2; s++) {
        if (a * a != t) {
          b += Integer.reverseBytes(a) ^ a;
        } else {
          b ^= a - a + (a >> (t & 0x1F));
        }
      }
      for (int s = 1; s >= 0; s--) {
        if (Integer.rotateRight(a, a & 0x1F) >= 31) {
          t -= a - a;
        } else {
          b += b + s - (seed + b) * 741;
        }
      }
      int crc = Integer.rotateLeft(t ^ Integer.rotateRight(b, a & 0x1F), 30) + b ^ a;
      // The non-negative crc modulo 3 selects counter 0, 1 or 2; for example, crc = 7 goes to
      // counter 1.
      out[(crc & Integer.MAX_VALUE) % out.length] += (b & 3) + 1;
    }
    return out;
  }

  /**
   * Copies each entry, in the input map's iteration order, under a new key made of the prefix, the
   * original key and a state-derived hex suffix. Null keys and values become the text "null"
   * through String.valueOf. A null prefix counts as empty, and a null map yields an empty map.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
    int a = seed;
    int b = 390_227_692;
    int c = Integer.bitCount(a) ^ 0x174266EC;
    LinkedHashMap<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    String pfx = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String key = String.valueOf(e.getKey());
      // The key's hashCode feeds the state only through the case 2 arm, which depends on the
      // current b - seed.
      int h = key.hashCode();
      // Parses as (b - seed) & 3, a value in 0..3, so the default arm runs only for 3.
      switch (b - seed & 3) {
        case 0:
          a -= (b | seed) ^ b & 0x2D9;
          break;
        case 1:
          b -= (a | a) ^ a & 0x1B2;
          break;
        case 2:
          b ^= (h + c) * 163;
          break;
        default:
          c = (a >> (seed & 0x1F)) - (c + b);
          break;
      }
      int extra = Integer.rotateLeft(c, a & 0x1F);
      for (int s = 0; s < 2; s++) {
        a -= (b + b) * 481;
      }
      int n = extra - (extra + extra);
      a = a ^ Integer.lowestOneBit(b) ^ n << (n & 0x1F);
      int crc = (n + a) * 533;
      c = crc ^ (Integer.bitCount(crc) ^ a ^ ((seed | crc) ^ crc & 0x246));
      // toHexString treats the int as unsigned, so the suffix is 1 to 8 lowercase hex digits with
      // no sign. For example, -1 gives ffffffff.
      String name = pfx + key + Integer.toHexString(Integer.rotateLeft(b, 13) - c ^ a);
      // If two entries produce the same name, put stores the later value at the earlier entry's
      // position, because LinkedHashMap keeps the first insertion order.
      out.put(name, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Pair combiner of the same shape as combineLongs: the GCD of |x| and |y|, each offset by a byte
   * of state, is XORed with a final mix of f, e and g.
   */
  public long mixPair(int x, int y) {
    int a = x ^ y ^ seed;
    int b = Integer.reverse(a) ^ 0x1742674A;
    int c = a + (Integer.bitCount(a) ^ a ^ Integer.rotateLeft(390_227_786, a & 0x1F));
    int d = b - ((seed | c) ^ c & 0x2CD);
    // Two rounds add either a shifted constant with x's bit count or a d-based term to c, chosen
    // by comparing rotateRight(d, 10) against the round number.
    for (int s = 0; s < 2; s++) {
      int t;
      if (Integer.rotateRight(d, 10) > s) {
        c += 390_227_786;
        t = Integer.bitCount(x) ^ 0x1742674A;
      } else {
        t = d * s ^ (seed ^ 0x1742674A);
      }
      c += t;
    }
    int e = 390_227_786 * d - (d ^ d);
    int f = c - (c + x + (e ^ c));
    int g = Integer.reverseBytes(f) ^ f ^ f << (f & 0x1F);
    // f and e each add 0..255 and then 1, so both GCD operands are positive before the loop
    // begins.
    long acc = Math.abs((long) x) + (f & 0xFF) + 1L;
    long lim = Math.abs((long) y) + (e & 0xFF) + 1L;
    while (lim != 0L) {
      long t = acc % lim;
      acc = lim;
      lim = t;
    }
    return acc ^ (f ^ Integer.rotateLeft(e, 10) ^ g);
  }

  /**
   * Chunks the first 64 characters read from last to first, so joining the result gives the
   * reverse of that prefix; for example, "abc" might come back as ["cb", "a"].
   */
  public List<String> splitReversed(String text) {
    int a = seed;
    int b = 390_227_785;
    int c = Integer.reverse(a) ^ 0x17426749;
    String src = text == null ? "" : text;
    // The cap applies before reversing, so characters beyond index 63 are dropped and never reach
    // the output.
    int min = Math.min(src.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < min; i++) {
      char ch = src.charAt(min - 1 - i);
      switch ((c + seed) * 963 & 3) {
        case 0:
          Integer.rotateRight(a, b & 0x1F);
          break;
        case 1:
          Integer.rotateLeft(b, seed & 0x1F);
          break;
        default:
          a += seed;
          break;
      }
      c = Integer.rotateRight(b, b & 0x1F) + (a - b);
      b += c * c - (c ^ a);
      a ^= c + b;
      cur.append(ch);
      int crc = Integer.rotateLeft(b, 20) - c ^ a;
      // A boundary needs the three low bits of crc to be zero.
      if ((crc & 7) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks;
  }

  /**
   * Counts up to 32 keys under names built from the trimmed key plus a hex tag 0..1f taken from
   * the state. Names that repeat have their counts added. A null key hashes as 0 and is named from
   * the empty string.
   */
  public Map<String, Integer> countTrimmedKeys(String[] keys) {
    int a = seed;
    int b = 390_228_324;
    int c = Integer.reverseBytes(a) ^ 0x17426964;
    int count = keys == null ? 0 : Math.min(keys.length, 32);
    LinkedHashMap<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < count; i++) {
      String key = keys[i];
      int h = key == null ? 0 : key.hashCode();
      int t = b ^ (Integer.bitCount(b) ^ c) - ((seed | b) ^ b & 0x3CF);
      // Each of the three rounds either adds a term built from h and c into t, or adds seed to c,
      // depending on whether rotating c by a's low five bits makes it no larger.
      for (int s = 0; s < 3; s++) {
        if (Integer.rotateLeft(c, a & 0x1F) <= c) {
          t += ((a | h) ^ a & 0xA) + (c + c) * 79;
        } else {
          c += seed;
        }
      }
      b = t + c * h;
      int u = a - (a + c) * 823;
      a = u - (Integer.rotateRight(b, seed & 0x1F) + (h + u));
      c *= b;
      // h comes from the untrimmed key while the name uses the trimmed one, so " a" and "a" share
      // a base name but feed different hashes into the state.
      String key2 = keys[i] == null ? "" : keys[i].trim();
      // The five-bit tag prints as one or two hex digits, for example 0x07 as "7" and 0x1f as
      // "1f".
      int seg = (Integer.rotateLeft(b, 13) ^ a ^ c) & 0x1F;
      String name = key2 + Integer.toHexString(seg);
      Integer cur = out.get(name);
      // The first sighting of a name stores 1 and each later one adds 1; LinkedHashMap keeps names
      // in first-seen order.
      out.put(name, (cur == null ? 0 : cur) + 1);
    }
    return out;
  }

  /**
   * Reads the first 64 characters from last to first, like splitReversed, but returns an array and
   * closes a chunk whenever the two low bits of crc are zero.
   */
  public String[] splitReversedHashed(String text) {
    int a = seed;
    int b = 390_228_146;
    int c = Integer.reverseBytes(a) ^ 0x174268B2;
    String src = text == null ? "" : text;
    int min = Math.min(src.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < min; i++) {
      char ch = src.charAt(min - 1 - i);
      int z;
      if (a * a < c) {
        b = (b >> (seed & 0x1F)) - (a ^ c);
        z = b >>> (c & 0x1F);
      } else {
        z = c - (c + c);
      }
      // Four rounds each either fold z, a and the character into b, or add a masked b term into z,
      // depending on b unsigned-shifted by seed's low five bits.
      for (int s = 4; s > 0; s--) {
        if (b >>> (seed & 0x1F) >= 16) {
          b -= (Integer.reverse(z) ^ a) - b * ch;
        } else {
          z += (seed | b) ^ b & 0xB9;
        }
      }
      // Parses as (a << (ch & 0x1F)) ^ (a + a), so the character chooses the shift distance.
      int m = a << (ch & 0x1F) ^ a + a;
      a -= m - a - (m + m);
      c = m + (Integer.reverseBytes(seed) ^ b);
      cur.append(ch);
      int crc = Integer.rotateLeft(b, 31) - c ^ a;
      if ((crc & 3) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Four counters filled from the first 64 characters read last to first. The order of reading
   * matters, because a and b carry between characters.
   */
  public int[] bucketCharsFour(String text) {
    int a = seed;
    Integer.bitCount(a);
    String src = text == null ? "" : text;
    int min = Math.min(src.length(), 64);
    int[] out = new int[4];
    int b = 390_227_529;
    for (int i = 0; i < min; i++) {
      char ch = src.charAt(min - 1 - i);
      int mix = 0;
      for (int s = 2; s > 0; s--) {
        if ((Integer.lowestOneBit(b) ^ a) == b) {
          mix = (b | b) ^ b & 0x81;
        } else {
          mix = seed * b ^ b * s;
        }
      }
      int y = Integer.rotateLeft(a, b & 0x1F) ^ mix;
      a = b >>> (y & 0x1F) ^ (y + seed) * 189;
      // y * ch & 3 parses as (y * ch) & 3, giving 0..3; the default arm covers both 2 and 3.
      switch (y * ch & 3) {
        case 0:
          a -= (Integer.bitCount(seed) ^ y) - (ch + b) * 351;
          break;
        case 1:
          b ^= ch * a;
          break;
        default:
          a += b - seed ^ b >>> (a & 0x1F);
          break;
      }
      b -= (seed + a) * 339;
      int crc = Integer.rotateLeft(b, 22) ^ a ^ y;
      // The increment (y & 3) + 1 is 1..4, and the non-negative crc modulo 4 picks one of the four
      // counters.
      out[(crc & Integer.MAX_VALUE) % out.length] += (y & 3) + 1;
    }
    return out;
  }

  /**
   * Another GCD-based pair combiner; here the y-side offset comes from h, which is c's bit count
   * XORed with c.
   */
  public long combineLongsAlt(int x, int y) {
    int a = x ^ y ^ seed;
    int c = 390_227_753;
    int d = Integer.reverseBytes(a) ^ 0x17426729;
    int e = d + x - (a + seed) * 389;
    int f;
    // A branch test below 7 on the XOR of byte-reversed x and e chooses whether f and c depend on
    // e or stay near constant.
    if ((Integer.reverseBytes(x) ^ e) < 7) {
      f = d - e;
      c = 390_227_753 + ((Integer.lowestOneBit(seed) ^ 0x17426729) - (e - f));
    } else {
      f = 390_227_753 - seed;
    }
    int h = Integer.bitCount(c) ^ c;
    int k = f + ((f | f) ^ f & 0x212);
    // Parses as ((h | k) ^ (h & 0xDA)) & 3, selecting 0..3.
    switch (((h | k) ^ h & 0xDA) & 3) {
      case 0:
        k = (h + e) * 731;
        k += e + e;
        break;
      case 1:
        k += e ^ x;
        break;
      case 2:
        k -= k * e ^ Integer.rotateRight(e, k & 0x1F);
        break;
      default:
        e ^= Integer.lowestOneBit(x) ^ k ^ h * e;
        break;
    }
    // Both operands are at least 1, as in combineLongs, so Euclid's loop below starts without a
    // zero divisor.
    long acc = Math.abs((long) x) + (e & 0xFF) + 1L;
    long lim = Math.abs((long) y) + (h & 0xFF) + 1L;
    while (lim != 0L) {
      long t = acc % lim;
      acc = lim;
      lim = t;
    }
    return acc ^ (Integer.rotateLeft(h, 5) ^ e ^ k);
  }

  /**
   * Same contract as prefixMapKeys, with a different state update. The key's hashCode enters only
   * through c, which shapes this entry's suffix and the state carried to the next entry.
   */
  public Map<String, String> prefixMapHashed(Map<String, String> input, String prefix) {
    int a = seed;
    int b = 390_227_901;
    int c = Integer.reverse(a) ^ 0x174267BD;
    LinkedHashMap<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    String pfx = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String key = String.valueOf(e.getKey());
      int h = key.hashCode();
      int t = b + ((b + a) * 297 ^ b - b);
      int u = t + (t * a ^ c >> (a & 0x1F));
      a ^= seed * a;
      Integer.reverse(u);
      for (int s = 0; s < 4; s++) {
        c -= u + u;
      }
      b = u - (((u | c) ^ u & 0xB2) + (a ^ a));
      c ^= (Integer.reverse(h) ^ a) - (seed + a) * 877;
      // The suffix is the unsigned hex form of (rotateLeft(b, 23) - c) ^ a, so the same key can
      // gain different suffixes at different positions.
      String name = pfx + key + Integer.toHexString(Integer.rotateLeft(b, 23) - c ^ a);
      out.put(name, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Mixes each input into an int, then sorts the mixed values in place with an insertion sort,
   * ascending when asc is true and descending otherwise. After sorting, out[i] no longer lines up
   * with values[i].
   */
  public int[] sortInts(int[] values, boolean asc) {
    int a = seed;
    int b = 0x174265F6 ^ Integer.bitCount(a);
    int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
    for (int i = 0; i < out.length; i++) {
      int x = values[i];
      int y = seed + a ^ (b ^ b);
      for (int s = 1; s > 0; s--) {
        y += Integer.rotateLeft(y, y & 0x1F);
        b += a * a ^ b + (s - 1);
      }
      int z = y + (b + x) * 711;
      for (int t = 0; t < 2; t++) {
        if (z - a != t) {
          a ^= z + z ^ b - b;
        } else {
          z ^= (a | t) ^ a & 0xE2;
        }
      }
      // Shifts b left by x's low five bits before adding it back, so x = 0 simply doubles b.
      b += (b << (x & 0x1F)) + (b ^ b);
      out[i] = Integer.rotateLeft(z, 13) + b ^ a;
    }
    for (int i = 1; i < out.length; i++) {
      int cur = out[i];
      int j = i - 1;
      // The strict comparison stops at equal values, so equal elements keep their relative order.
      // For descending order, out[j] < cur shifts smaller values to the right.
      while (j >= 0 && (asc ? (out[j] > cur) : (out[j] < cur))) {
        out[j + 1] = out[j];
        j--;
      }
      // j + 1 is the slot after the last element that did not move, or 0 when cur belongs at the
      // front. For example, [5, 2, 8] ascending becomes [2, 5, 8] after one shift.
      out[j + 1] = cur;
    }
    return out;
  }

  /**
   * Produces one int per position (capped at 32) from an a, b, c state that carries across
   * positions.
   */
  public int[] mixIntsTwo(int[] values) {
    int a = seed;
    int b = 390_227_896;
    int c = Integer.reverseBytes(a) ^ 0x174267B8;
    int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
    for (int i = 0; i < out.length; i++) {
      int x = values[i];
      a += c ^ a;
      c = c ^ a ^ (seed + b) * 873;
      Integer.reverseBytes(b);
      for (int s = 0; s < 3; s++) {
        a = (c | c) ^ c & 0x34;
      }
      for (int t = 4; t > 0; t--) {
        if (a + t <= c) {
          a ^= Integer.lowestOneBit(seed);
        } else {
          b = c + t;
        }
      }
      // Final adjustment of b before output; a multiplication by 701 on seed + a spreads a's
      // changes into b's high bits.
      b ^= (seed + a) * 701;
      out[i] = Integer.rotateLeft(b, 27) ^ a ^ c;
    }
    return out;
  }

  /**
   * Like scaleDoubles: the factor is 1..128 and the divisor is |b| + 1. Only the low 32 bits of
   * each bit pattern enter the state, and that state carries across elements.
   */
  public double[] scaleDoublesAlt(double[] values) {
    int a = seed;
    int b = 0x174267CA ^ Integer.reverseBytes(a);
    double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];
    for (int i = 0; i < out.length; i++) {
      long bits = Double.doubleToLongBits(values[i]);
      int x = (int) bits;
      int y = seed ^ b;
      int rot;
      int z;
      if (b * y >= y) {
        // The branch test b * y >= y uses wrapping multiplication, so large operands can flip the
        // sign and choose the second arm.
        rot = Integer.rotateRight(y, x & 0x1F);
        z = b + b;
      } else {
        rot = a & 0x4E ^ (a | y);
        z = y * 509;
      }
      int w = (rot - z ^ y) - (b + x);
      int k = Integer.rotateLeft(w, w & 0x1F);
      int shift = x & 0x1F;
      a = k - ((seed ^ b) + Integer.rotateRight(k, shift));
      b = b - a ^ Integer.rotateRight(a, shift);
      out[i] = values[i] * (((Integer.rotateLeft(w, 19) + b ^ a) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  /**
   * Mixes at most 32 bytes. k starts as key ^ seed, but seed is also read on its own inside the
   * loop, so key and seed are not interchangeable. k changes after every byte, so each output byte
   * depends on all earlier ones.
   */
  public byte[] mixBytes(byte[] values, int key) {
    int k = key ^ seed;
    int b = 390_228_253;
    int c = Integer.reverseBytes(k) ^ 0x1742691D;
    byte[] out = new byte[values == null ? 0 : Math.min(values.length, 32)];
    for (int i = 0; i < out.length; i++) {
      // Java bytes are signed and widen with sign extension, so 0xFF arrives as v = -1, and v &
      // 0x1F is then 31.
      int v = values[i];
      int x = c + k;
      // Parses as (k - v) & 3; values 2 and 3 both reach the default arm.
      switch (k - v & 3) {
        case 0:
          b += k * b;
          break;
        case 1:
          b += (b + b) * 255;
          break;
        default:
          x -= x >> (seed & 0x1F);
          break;
      }
      int u = x ^ (Integer.bitCount(b) ^ b);
      int w = u + (b >> (v & 0x1F) ^ u + v);
      int shift = b & 0x1F;
      c = w - ((w >> (k & 0x1F)) - Integer.rotateRight(w, shift));
      int m;
      if (((b | b) ^ b & 0x17E) < v) {
        c = Integer.rotateRight(k, shift);
        m = k >> (c & 0x1F);
      } else {
        m = b + v + (b + k) * 813;
      }
      b ^= m;
      k += (v + b) * 923 + (Integer.reverseBytes(b) ^ c);
      // The byte cast keeps bits 0..7 as a signed value; for example, 0x1C5 becomes -59.
      out[i] = (byte) (Integer.rotateLeft(b, 26) ^ k ^ c);
    }
    return out;
  }

  /**
   * Running subtraction: acc starts at zero and subtracts each packed word, so out[i] is the
   * negated wrapping sum of words 0..i.
   */
  public long[] accumulateLongsNeg(int[] values) {
    int a = seed;
    int b = 390_227_852;
    int c = Integer.bitCount(a) ^ 0x1742678C;
    long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];
    long acc = 0L;
    for (int i = 0; i < out.length; i++) {
      int x = values[i];
      for (int s = 4; s > 0; s--) {
        // Four rounds each either fold x into c through a mask, or XOR a shifted c into b,
        // depending on how a compares with b rotated by seed's low five bits.
        if (Integer.rotateRight(b, seed & 0x1F) < a) {
          c ^= (c | x) ^ c & 0x99;
        } else {
          b ^= c << (c & 0x1F);
        }
      }
      c += seed * a + (b - x);
      int t = b + (b ^ c);
      b = t - (t + c) - (x + a) * 273;
      switch (Integer.rotateLeft(b, c & 0x1F) & 3) {
        case 0:
          a = (b | c) ^ b & 0x295;
          a ^= (b | b) ^ b & 0x3D1;
          break;
        case 1:
          c -= ((b | b) ^ b & 0x2A) - (a - a);
          break;
        default:
          a ^= a * b ^ seed * b;
          break;
      }
      // Same packing as accumulateLongs, with a rotation of 19 in the high half and b unsigned in
      // the low half, applied by subtraction.
      acc -= (long) (Integer.rotateLeft(b, 19) ^ a ^ c) << 32 ^ b & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Another reversed chunker over the first 64 characters, returned as an array; boundaries fall
   * where the two low bits of crc are zero.
   */
  public String[] reverseSplitHash(String text) {
    int a = seed;
    int b = 390_227_630;
    int c = Integer.reverseBytes(a) ^ 0x174266AE;
    String src = text == null ? "" : text;
    int min = Math.min(src.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < min; i++) {
      char ch = src.charAt(min - 1 - i);
      // The character is weighted by 785 together with b, then adjusted by how far a has drifted
      // from seed.
      b += (b + ch) * 785 - (a - seed);
      int h = Integer.reverse(a) ^ b;
      for (int s = 0; s < 4; s++) {
        b = b ^ (b >> (ch & 0x1F) ^ (b ^ c)) ^ Integer.rotateLeft(c, c & 0x1F);
      }
      a = h ^ c >>> (h & 0x1F);
      cur.append(ch);
      int crc = Integer.rotateLeft(b, 30) - c ^ a;
      if ((crc & 3) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks.toArray(new String[chunks.size()]);
  }

  public long combineLongsMod(int x, int y) {
    int a = x ^ y ^ seed;
    int b = Integer.reverseBytes(a) ^ 0x174265CF;
    int c = a ^ ((a | a) ^ a & 0x282) - b * 390_227_407;
    int d = b - ((Integer.bitCount(x) ^ b) - (b + 390_227_407));
    int e = c ^ c * 390_227_407;
    for (int s = 0; s < 4; s++) {
      d ^= Integer.highestOneBit(d) ^ 0x174265CF;
    }
    long acc = Math.abs((long) x) + (e & 0xFF) + 1L;
    // The y-side offset is the constant 207 plus 1, so y = 0 runs Euclid on acc and 208.
    long lim = Math.abs((long) y) + 207 + 1L;
    while (lim != 0L) {
      long t = acc % lim;
      acc = lim;
      lim = t;
    }
    // + binds tighter than ^, so this is acc ^ (e ^ (rotateLeft(390_227_407, 11) + d)).
    return acc ^ (e ^ Integer.rotateLeft(390_227_407, 11) + d);
  }

  /**
   * Same naming and counting contract as countTrimmedKeys, with a different state update; the tag
   * is the low five bits of the final mix.
   */
  public Map<String, Integer> countKeys(String[] keys) {
    int a = seed;
    int b = 390_228_014;
    int c = Integer.reverseBytes(a) ^ 0x1742682E;
    int count = keys == null ? 0 : Math.min(keys.length, 32);
    LinkedHashMap<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < count; i++) {
      String key = keys[i];
      if (key != null) {
        key.hashCode();
      }
      a -= (c | c) ^ c & 0x39F ^ a * c;
      int t;
      if (b * b <= 21) {
        t = b - (a + c - (Integer.highestOneBit(seed) ^ a));
        c += seed * c + ((t | c) ^ t & 0xE0);
      } else {
        t = b * c ^ Integer.rotateLeft(a, seed & 0x1F);
      }
      b = t + (c + c) * 919;
      c += a + c;
      String key2 = keys[i] == null ? "" : keys[i].trim();
      // The five-bit tag is (rotateLeft(b, 3) ^ a ^ c) & 0x1F, so only the low bits of the mix
      // reach the name.
      int seg = (Integer.rotateLeft(b, 3) ^ a ^ c) & 0x1F;
      String name = key2 + Integer.toHexString(seg);
      Integer cur = out.get(name);
      out.put(name, (cur == null ? 0 : cur) + 1);
    }
    return out;
  }

  /**
   * Starts from HashMixer3's rotateMix of x, using a new HashMixer3 on every call, then combines
   * that value with seed through a fixed chain of int steps.
   */
  public int hashInt(int x) {
    int mixed = new HashMixer3().rotateMix(x);
    int a = seed ^ mixed;
    int b = Integer.bitCount(a) ^ 0x174267D5;
    int c = b - (((0x174267D5 | mixed) ^ 0x85) + (0x174267D5 ^ Integer.reverse(b)));
    Integer.highestOneBit(mixed);
    int d = c ^ (seed * a ^ c + a);
    int e = a + d;
    int f = d ^ ((e | mixed) ^ e & 0x31A);
    // Precedence groups the argument as e ^ ((f + f) * 81 + (f - mixed)), and the whole as
    // (rotateLeft(..., 27) + f) ^ a.
    return Integer.rotateLeft(e ^ (f + f) * 81 + (f - mixed), 27) + f ^ a;
  }

  /**
   * GCD-based pair combiner. Its state starts from the bit-reversed x ^ y ^ seed, and one of four
   * switch arms, chosen by (c ^ d) & 3, reshapes b, c or d.
   */
  public long mixLongPair(int x, int y) {
    int b = 390_228_206;
    int c = Integer.reverse(x ^ y ^ seed) ^ 0x174268EE;
    int t = 390_228_206 * c;
    int d = t + (t + t) * 35;
    switch ((c ^ d) & 3) {
      case 0:
        d *= 390_228_206;
        break;
      case 1:
        b = 0x174268EE ^ 390_228_142 + Integer.rotateRight(390_228_206, seed & 0x1F);
        break;
      case 2:
        d = 390_228_206 << (seed & 0x1F) ^ (Integer.highestOneBit(x) ^ 0x174268EE);
        break;
      case 3:
        c = Integer.reverse(seed) ^ d ^ 390_228_206 - seed;
        break;
      default:
        b = 390_228_206 + (Integer.lowestOneBit(d) ^ d);
        break;
    }
    // The first arm runs only when byte-reversed c equals d exactly; otherwise b is multiplied by
    // c.
    if ((Integer.reverseBytes(c) ^ d) == 0) {
      c ^= d >>> (c & 0x1F);
    } else {
      b ^= d ^ d ^ c * b;
    }
    int e = c + (Integer.lowestOneBit(d) ^ c ^ c + b);
    int f = b - ((Integer.lowestOneBit(x) ^ d) - (b + x));
    // Offsets come from d and f, each 0..255 plus 1, so both operands are positive before Euclid's
    // loop.
    long acc = Math.abs((long) x) + (d & 0xFF) + 1L;
    long lim = Math.abs((long) y) + (f & 0xFF) + 1L;
    while (lim != 0L) {
      long r = acc % lim;
      acc = lim;
      lim = r;
    }
    return acc ^ (e ^ (Integer.rotateLeft(f, 5) ^ d));
  }

  /**
   * Pair combiner whose three rounds multiply b by a constant and add a self-shifted a into it,
   * before the GCD of |x| and |y| with state offsets.
   */
  public long mixLongMod(int x, int y) {
    int a = x ^ y ^ seed;
    int b = Integer.bitCount(a) ^ 0x17426985;
    for (int s = 3; s > 0; s--) {
      b *= 390_228_357;
      // Parses as a + ((a << (a & 0x1F)) ^ b), so a's own low bits set the shift distance.
      a += a << (a & 0x1F) ^ b;
    }
    int c = b + (b >>> 5);
    int shift = x & 0x1F;
    int d = 390_228_357 - a + (390_228_357 >> shift);
    int e = c ^ (c * a ^ (Integer.bitCount(seed) ^ a));
    int f = a + Integer.rotateRight(a, shift);
    int g = f - ((Integer.bitCount(f) ^ e) + (d ^ d));
    long acc = Math.abs((long) x) + (g & 0xFF) + 1L;
    long lim = Math.abs((long) y) + (d & 0xFF) + 1L;
    while (lim != 0L) {
      long t = acc % lim;
      acc = lim;
      lim = t;
    }
    // + binds tighter than ^, so the tail is g ^ (rotateLeft(d, 2) + e).
    return acc ^ (g ^ Integer.rotateLeft(d, 2) + e);
  }

  /**
   * Six counters filled from the first 64 characters in forward order; each character adds 1 to 4
   * to the counter selected by crc modulo 6.
   */
  public int[] bucketCharsTwo(String text) {
    int a = seed;
    int b = 390_227_663;
    int c = Integer.bitCount(a) ^ 0x174266CF;
    String src = text == null ? "" : text;
    int min = Math.min(src.length(), 64);
    int[] out = new int[6];
    for (int i = 0; i < min; i++) {
      char ch = src.charAt(i);
      int t = (Integer.highestOneBit(c) ^ b) + (c << (seed & 0x1F));
      int u = a - ((b | ch) ^ b & 0x70);
      c = t - (t >> (t & 0x1F));
      for (int s = 0; s < 4; s++) {
        // Byte-reversing the char's int value moves it into the top byte before it meets b.
        b -= c ^ Integer.reverseBytes(ch) ^ b - u;
        c = seed + b;
      }
      for (int s = 2; s > 0; s--) {
        int shift = u & 0x1F;
        if (b >> shift >= u) {
          b += c + c - (c << shift);
        } else {
          u ^= ((u | u) ^ u & 0xC) + (b - u);
        }
      }
      a = u - (c - c - (c - seed));
      b -= (c >>> (c & 0x1F)) - c * a;
      int crc = Integer.rotateLeft(b, 30) + c ^ a;
      out[(crc & Integer.MAX_VALUE) % out.length] += (c & 3) + 1;
    }
    return out;
  }

  /**
   * Produces one int per position (capped at 32). A masked test on b chooses whether x enters
   * through b or through a rotation of c.
   */
  public int[] foldIntsAlt(int[] values) {
    int a = seed;
    int b = 390_227_522;
    int c = Integer.bitCount(a) ^ 0x17426642;
    int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
    for (int i = 0; i < out.length; i++) {
      int x = values[i];
      int y;
      if (((b | b) ^ b & 0x324) >= 17) {
        b ^= a * x;
        y = c ^ (x ^ b);
      } else {
        y = c + (c * b + Integer.rotateRight(c, x & 0x1F));
      }
      c = y & 0x283 ^ (y | a);
      // The shift distance is the low five bits of a sum of a terms, so the arithmetic shift of b
      // is always 0..31 places.
      a = b >> ((a + (((a | b) ^ a & 0x45) + (a - seed))) & 0x1F);
      int u = b - (Integer.reverse(b) ^ c);
      b = u - Integer.rotateRight(u, seed & 0x1F);
      out[i] = Integer.rotateLeft(b, 4) - c ^ a;
    }
    return out;
  }

  /**
   * One int per position (capped at 32). t mixes b, c and x, then b and a are rebuilt from t, and
   * c stays at its starting value throughout.
   */
  public int[] mixIntsThree(int[] values) {
    int a = seed;
    int b = 390_227_661;
    int c = Integer.reverseBytes(a) ^ 0x174266CD;
    int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
    for (int i = 0; i < out.length; i++) {
      int x = values[i];
      int t = b ^ c - x;
      // Parses as a ^ ((a | c) ^ (a & 0x129)) ^ (rotateLeft(t, x & 0x1F) + x * t).
      int u = a ^ ((a | c) ^ a & 0x129) ^ Integer.rotateLeft(t, x & 0x1F) + x * t;
      b = t ^ (u >> (seed & 0x1F)) - (t - c);
      a = (c >> (seed & 0x1F) ^ b) - Integer.rotateRight(b, b & 0x1F);
      out[i] = Integer.rotateLeft(b, 29) ^ a ^ c;
    }
    return out;
  }

  /**
   * Single-int hash: two table entries derived from c and b each subtract a multiple of a from c,
   * and a precedence-heavy final expression folds in x again.
   */
  public int hashIntSingle(int x) {
    int[] t = new int[2];
    int a = seed ^ x;
    int b = Integer.reverseBytes(a) ^ 0x174266DB;
    int c = 390_227_675 - (b - x);
    t[0] = Integer.rotateRight(c, seed & 0x1F);
    t[1] = b - seed;
    for (int s = 0; s < 2; s++) {
      c += b - b - t[s] * a;
    }
    int d = Integer.bitCount(seed) ^ c;
    int e = c - (Integer.rotateRight(a, x & 0x1F) ^ a - seed);
    // Groups as (rotateLeft(e, 28) + d) ^ (a + ((x * d) ^ (d << (e & 0x1F)))).
    return Integer.rotateLeft(e, 28) + d ^ a + (x * d ^ d << (e & 0x1F));
  }

  /**
   * a starts symmetric in x and y, but x is also used on its own in c and d, so the arguments are
   * not interchangeable in general.
   */
  public int mixIntPair(int x, int y) {
    int a = y ^ x ^ seed;
    int b = (Integer.reverseBytes(a) ^ 0x1742696D) - ((a | a) ^ a & 0x89);
    int c = 0x1742696D ^ a - x + (Integer.reverseBytes(a) ^ a);
    for (int s = 0; s < 4; s++) {
      a -= b - c;
      c -= c + c + (seed ^ c);
    }
    int d = x ^ a;
    int e = b - (d ^ b ^ (Integer.lowestOneBit(a) ^ b));
    // The result is d rotated left by 7, XORed with the looped a and with e.
    return Integer.rotateLeft(d, 7) ^ a ^ e;
  }

  /**
   * Mixes inputs as in sortInts, with its own state update, then applies the same stable insertion
   * sort in the direction given by asc.
   */
  public int[] sortIntsAlt(int[] values, boolean asc) {
    int a = seed;
    int b = 390_227_634;
    int c = Integer.bitCount(a) ^ 0x174266B2;
    int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
    for (int i = 0; i < out.length; i++) {
      int x = values[i];
      int t = c + a;
      for (int s = 4; s > 0; s--) {
        // b * t == t holds only for particular b and t, for example when b is 1 or t is 0;
        // otherwise the second arm runs.
        if (b * t == t) {
          b += (Integer.bitCount(t) ^ a) + (b + t) * 637;
        } else {
          b ^= (a >> (b & 0x1F)) - seed * b;
        }
      }
      b = (b + (x ^ a ^ b - seed) ^ a) + (a + a) * 527;
      c = t - (b >>> (a & 0x1F));
      out[i] = Integer.rotateLeft(b, 6) ^ a ^ c;
    }
    for (int i = 1; i < out.length; i++) {
      int cur = out[i];
      int j = i - 1;
      // Strict comparison keeps equal values in their pre-sort order, and n ≤ 32 keeps the
      // quadratic cost small.
      while (j >= 0 && (asc ? (out[j] > cur) : (out[j] < cur))) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = cur;
    }
    return out;
  }

  /**
   * GCD-based pair combiner; e and c supply the byte offsets added to |x| and |y| before Euclid's
   * loop.
   */
  public long combineLongsThird(int x, int y) {
    int a = x ^ y ^ seed;
    int b = Integer.reverse(a) ^ 0x174265A6;
    int c = 390_227_366 + (((b | seed) ^ b & 0x368) - (a >> (b & 0x1F)));
    int d = b + ((c + c) * 641 - (c - a));
    int e = a ^ ((seed | c) ^ c & 0x1F6 ^ a - a);
    for (int s = 3; s > 0; s--) {
      c = d + e;
    }
    long acc = Math.abs((long) x) + (e & 0xFF) + 1L;
    long lim = Math.abs((long) y) + (c & 0xFF) + 1L;
    while (lim != 0L) {
      long t = acc % lim;
      acc = lim;
      lim = t;
    }
    // + binds tighter than ^, so this is acc ^ (e ^ (rotateLeft(c, 20) + d)).
    return acc ^ (e ^ Integer.rotateLeft(c, 20) + d);
  }

  /**
   * Groups up to 32 derived values into buckets 0..3. It walks the capped input from index count -
   * 1 down to 0 and stores x ^ w rather than x itself.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int a = seed;
    Integer.reverse(a);
    int[] src = values == null ? new int[0] : values;
    int count = Math.min(src.length, 32);
    LinkedHashMap<Integer, List<Integer>> out = new LinkedHashMap<>();
    int b = 390_228_290;
    for (int i = 0; i < count; i++) {
      // Reverse traversal means the state carried into element 0 has already absorbed every later
      // element.
      int x = src[count - 1 - i];
      int t = b * a;
      int d = t ^ t;
      if ((d ^ b) < x) {
        b += Integer.rotateRight(a, a & 0x1F);
        a -= (Integer.lowestOneBit(a) ^ d) + (b >> (x & 0x1F));
      } else {
        b = ((seed | a) ^ a & 0x184) - (d ^ x);
      }
      int u = a - Integer.rotateRight(d, d & 0x1F);
      for (int s = 0; s < 2; s++) {
        int v = u ^ (u << (x & 0x1F)) - ((u | x) ^ u & 0x3E);
        u = v ^ (v >>> (v & 0x1F)) + ((b | b) ^ b & 0x67);
      }
      a = u - (d ^ x);
      int w = d + ((a ^ b) + (d + b) * 67);
      // Clearing the sign bit keeps k % 4 in 0..3; for example, k = 7 gives bucket 3.
      int k = (Integer.rotateLeft(b, 11) - w ^ a) & Integer.MAX_VALUE;
      int bucket = k % 4;
      // Lists are created on first use, so only buckets that receive a value appear, keyed in the
      // order they were first hit, with values in traversal order.
      List<Integer> row = out.get(bucket);
      if (row == null) {
        row = new ArrayList<>();
        out.put(bucket, row);
      }
      row.add(x ^ w);
    }
    return out;
  }

  /**
   * Same counting contract as countTrimmedKeys: the trimmed key plus a five-bit hex tag, with
   * duplicates added. The state here mixes c with the key's hash.
   */
  public Map<String, Integer> countTrimmedKeysAlt(String[] keys) {
    int a = seed;
    int b = 390_227_976;
    int c = Integer.reverseBytes(a) ^ 0x17426808;
    int count = keys == null ? 0 : Math.min(keys.length, 32);
    LinkedHashMap<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < count; i++) {
      String key = keys[i];
      int h = key == null ? 0 : key.hashCode();
      int t = a - ((c ^ c) + b * c);
      int u = c * h;
      a = t - ((b | seed) ^ b & 0x66);
      int v = u ^ (a >> (a & 0x1F)) + ((u | seed) ^ u & 0x85);
      // The unsigned shift of v by b's low five bits is positive unless those shifted-out bits
      // leave zero, which chooses whether b absorbs v.
      if (v >>> (b & 0x1F) > 0) {
        b = (b | v) ^ v & 0x223;
      } else {
        v += a - a;
      }
      c = v - (Integer.rotateRight(v, seed & 0x1F) + (Integer.reverse(seed) ^ a));
      String key2 = keys[i] == null ? "" : keys[i].trim();
      int seg = (Integer.rotateLeft(b, 6) - c ^ a) & 0x1F;
      String name = key2 + Integer.toHexString(seg);
      Integer cur = out.get(name);
      out.put(name, (cur == null ? 0 : cur) + 1);
    }
    return out;
  }

  /**
   * Generates size clamped to 0..64 packed longs from the state alone, so a negative size gives an
   * empty list. size also enters the start state through a = seed ^ size, so listLongs(4) need not
   * begin with the elements of listLongs(3).
   */
  public List<Long> listLongs(int size) {
    int a = seed ^ size;
    int b = 390_228_151;
    int c = Integer.bitCount(a) ^ 0x174268B7;
    ArrayList<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, size));
    for (int i = 0; i < n; i++) {
      for (int s = 0; s < 3; s++) {
        if ((Integer.reverse(b) ^ c) == b) {
          a -= c ^ b;
        } else {
          b -= c * c - (a ^ s);
        }
      }
      c -= (b >> (a & 0x1F)) - c * b;
      for (int t = 0; t < 4; t++) {
        c ^= ((seed | a) ^ a & 0x181) - (Integer.reverseBytes(a) ^ b);
      }
      b -= a * a - (c ^ a);
      a -= b >>> (seed & 0x1F);
      // Each element is packed independently rather than accumulated, so list entries are not
      // running totals.
      long acc = (long) (Integer.rotateLeft(b, 19) ^ a ^ c) << 32 ^ b & 0xFFFFFFFFL;
      out.add(Long.valueOf(acc));
    }
    return out;
  }

  /**
   * Chunks the first 64 characters in forward order. A chunk closes when bits 1 and 2 of crc are
   * zero, whatever bit 0 holds; for example, crc = 1 closes one and crc = 2 does not.
   */
  public List<String> splitChunksAlt(String text) {
    int a = seed;
    Integer.reverse(a);
    String src = text == null ? "" : text;
    int min = Math.min(src.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int b = 390_227_464;
    for (int i = 0; i < min; i++) {
      char ch = src.charAt(i);
      int c = b ^ a >>> (a & 0x1F);
      int j = a + ch;
      for (int s = 4; s > 0; s--) {
        if (j - j <= j) {
          c -= a + j;
        } else {
          a += a - seed - ((j | s) ^ j & 0x3A8);
        }
      }
      // c + (c + c) is 3c with int wraparound.
      int k = c + (c + c);
      b = k ^ (j + k) * 969;
      for (int t = 3; t > 0; t--) {
        b = (seed ^ a) + ((j + a) * 949 - j * j);
      }
      cur.append(ch);
      int crc = Integer.rotateLeft(b, 22) + j ^ a;
      if ((crc & 6) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks;
  }

  /**
   * GCD-based pair combiner. x's low five bits set the rotation used for both d and e, so e
   * depends only on x.
   */
  public long mixLongTail(int x, int y) {
    int a = x ^ y ^ seed;
    int b = Integer.reverseBytes(a) ^ 0x17426647;
    int c = a - seed;
    int shift = x & 0x1F;
    int d = b ^ c + Integer.rotateLeft(390_227_527, shift);
    for (int s = 0; s < 4; s++) {
      a = (seed + d) * 331;
    }
    // Subtracting from zero negates, so e is the constant plus its rotation by shift places.
    int e = 390_227_527 - (0 - Integer.rotateLeft(390_227_527, shift));
    int f = a + (d + a + (Integer.highestOneBit(d) ^ e));
    long acc = Math.abs((long) x) + (f & 0xFF) + 1L;
    long lim = Math.abs((long) y) + (e & 0xFF) + 1L;
    while (lim != 0L) {
      long t = acc % lim;
      acc = lim;
      lim = t;
    }
    // Groups as acc ^ (f ^ (rotateLeft(e, 20) - d)).
    return acc ^ (f ^ Integer.rotateLeft(e, 20) - d);
  }

  /**
   * Third double scaler: the factor is 1..128 and the divisor is |c| + 1, with c carried across
   * elements. Only the low 32 bits of each bit pattern enter the state.
   */
  public double[] scaleDoublesThird(double[] values) {
    int b = 390_227_593;
    int c = Integer.reverseBytes(seed) ^ 0x17426689;
    double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];
    for (int i = 0; i < out.length; i++) {
      long bits = Double.doubleToLongBits(values[i]);
      int x = (int) bits;
      int y = (c + b) * 877 ^ c - b;
      for (int s = 0; s < 3; s++) {
        b = Integer.rotateLeft(b, x & 0x1F) - (Integer.reverse(seed) ^ y)
            ^ (y >> (y & 0x1F) ^ Integer.rotateRight(c, seed & 0x1F));
      }
      // Compares c - x with x, so both the sign and the size of x choose the branch.
      if (c - x <= x) {
        c -= Integer.highestOneBit(seed) ^ c ^ c >> (seed & 0x1F);
        b -= (c | x) ^ c & 0x35B;
      } else {
        b = (b + y) * 527;
      }
      c += y;
      int k = y + (b - x);
      out[i] = values[i] * (((Integer.rotateLeft(b, 4) + c ^ k) & 0x7F) + 1.0) / (Math.abs((double) c) + 1.0);
    }
    return out;
  }

  /**
   * Same naming and counting contract as countTrimmedKeys; the tag is (rotateLeft(b, 2) + c) ^ a
   * masked to five bits.
   */
  public Map<String, Integer> countKeysTwo(String[] keys) {
    int a = seed;
    int b = 390_227_920;
    int c = Integer.reverseBytes(a) ^ 0x174267D0;
    int count = keys == null ? 0 : Math.min(keys.length, 32);
    LinkedHashMap<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < count; i++) {
      String key = keys[i];
      if (key != null) {
        key.hashCode();
      }
      int t = a - Integer.rotateRight(a, b & 0x1F);
      for (int s = 0; s < 4; s++) {
        // Four rounds each subtract c's rotation by t's low five bits from c.
        c -= Integer.rotateLeft(c, t & 0x1F);
      }
      b ^= Integer.rotateRight(t - (Integer.reverseBytes(b) ^ t), seed & 0x1F);
      a = Integer.rotateLeft(b, seed & 0x1F) - (b >>> (b & 0x1F));
      String key2 = keys[i] == null ? "" : keys[i].trim();
      int seg = (Integer.rotateLeft(b, 2) + c ^ a) & 0x1F;
      String name = key2 + Integer.toHexString(seg);
      Integer cur = out.get(name);
      out.put(name, (cur == null ? 0 : cur) + 1);
    }
    return out;
  }

  /**
   * Running subtraction like accumulateLongsNeg; the switch on (b >> (c & 0x1F)) & 3 chooses one
   * of four a or b updates per element.
   */
  public long[] accumulateLongsMinus(int[] values) {
    int a = seed;
    int b = 390_227_559;
    int c = Integer.reverse(a) ^ 0x17426667;
    long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];
    long acc = 0L;
    for (int i = 0; i < out.length; i++) {
      int x = values[i];
      switch (b >> (c & 0x1F) & 3) {
        case 0:
          a += Integer.rotateLeft(a, b & 0x1F) ^ b * b;
          break;
        case 1:
          b += a + a;
          break;
        case 2:
          a = (b + b) * 757;
          break;
        default:
          a = b - x;
          break;
      }
      c = c - x ^ (b ^ b);
      // Three rounds, with s from 2 down to 0, each XOR a reversal-based term into b, then add c ^
      // s to c.
      for (int s = 2; s >= 0; s--) {
        b ^= (Integer.reverse(c) ^ c) - (c ^ a);
        c += c ^ s;
      }
      int t = a + a ^ seed + b;
      a = t + (Integer.rotateLeft(b, x & 0x1F) - Integer.rotateRight(c, t & 0x1F));
      // Packs (rotateLeft(b, 13) - c) ^ a into the high half and b unsigned into the low half,
      // then subtracts the result from acc.
      acc -= (long) (Integer.rotateLeft(b, 13) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * One int per position (capped at 32). Two guarded rounds update a, then three rounds fold a
   * into b.
   */
  public int[] mixIntsFour(int[] values) {
    int a = seed;
    int b = 390_227_607;
    int c = Integer.reverseBytes(a) ^ 0x17426697;
    int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
    for (int i = 0; i < out.length; i++) {
      int x = values[i];
      for (int s = 0; s < 2; s++) {
        if ((c ^ b) >= s) {
          a = a - b ^ Integer.rotateLeft(c, seed & 0x1F);
        } else {
          a += Integer.rotateRight(b, a & 0x1F) ^ c * c;
        }
      }
      // t captures x through both a rotation of b and a product with a; it is taken before b is
      // reworked by the loop below.
      int t = Integer.rotateLeft(b, x & 0x1F) - x * a;
      int sh = a & 0x1F;
      Integer.rotateLeft(b, sh);
      for (int s = 0; s < 3; s++) {
        b ^= ((a | b) ^ a & 0x129) + Integer.rotateRight(a, b & 0x1F);
      }
      c = t - Integer.rotateLeft(a, sh);
      b += c * a + (b + a) * 953;
      out[i] = Integer.rotateLeft(b, 5) - c ^ a;
    }
    return out;
  }

  /**
   * Turns each of the first 64 characters into one output character, so the output is exactly as
   * long as the processed prefix.
   */
  public String scrambleText(String text) {
    int a = seed;
    int b = 390_227_564;
    int c = Integer.reverse(a) ^ 0x1742666C;
    String src = text == null ? "" : text;
    int min = Math.min(src.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < min; i++) {
      char ch = src.charAt(i);
      c -= Integer.rotateRight(c, ch & 0x1F);
      for (int s = 0; s < 2; s++) {
        c = c - (a + seed + (a - a)) ^ b - s - (seed + a);
      }
      switch ((c + a) * 739 & 3) {
        case 0:
          c += seed + c;
          break;
        case 1:
          a -= seed + b;
          break;
        default:
          c -= (Integer.lowestOneBit(ch) ^ a) - (seed ^ c);
          break;
      }
      int t = b ^ seed + c;
      int mix = a - (t - ((ch | t) ^ t & 0x129 ^ Integer.rotateLeft(a, a & 0x1F)));
      int sum = a + c;
      b = mix ^ sum * 731 ^ sum;
      int crc = Integer.rotateLeft(b, 2) ^ a ^ c;
      // (crc & 0x3F) + 32 gives codes 32..95, which is space through underscore in ASCII, so every
      // output character is printable.
      out.append((char) ((crc & 0x3F) + 32));
    }
    return out.toString();
  }

  /**
   * Folds up to 32 longs into one packed long, reading from index count - 1 down to 0. An empty or
   * null array returns the packed starting state.
   */
  public long foldLongs(long[] values) {
    int a = seed;
    int b = 390_228_239;
    int c = Integer.reverseBytes(a) ^ 0x1742690F;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < count; i++) {
      long v = values[count - 1 - i];
      // Parses as v ^ (v >>> 32). The int cast keeps the low 32 bits, which hold the XOR of v's
      // two halves; for example, 0x0000000500000003L folds to 6.
      int folded = (int) (v ^ v >>> 32);
      int j = a + seed;
      for (int s = 2; s > 0; s--) {
        if (j * seed == b) {
          b += b ^ seed;
        } else {
          int k = j + b;
          j -= k * 549 ^ k * 397;
        }
      }
      c -= (j + b) * 189 ^ c + b;
      int d = c ^ c;
      switch (((c | b) ^ c & 0x20B) & 3) {
        case 0:
          b ^= b >>> (folded & 0x1F) ^ ((c | c) ^ c & 0x1D5);
          break;
        case 1:
          b ^= seed * c + (d + d);
          break;
        case 2:
          d ^= (Integer.reverseBytes(d) ^ d) - (folded ^ c);
          break;
        case 3:
          c ^= d * c;
          break;
        default:
          d += seed + c;
          break;
      }
      a = d + (b + c) * 355;
    }
    // Same high and low packing as the other long results; only b, a and c from the last step
    // reach it.
    return (long) (Integer.rotateLeft(b, 22) ^ a ^ c) << 32 ^ b & 0xFFFFFFFFL;
  }

  /**
   * One int per position (capped at 32). Each step uses a two-entry table derived from c and seed,
   * plus x's highest one bit, which is folded into c three times.
   */
  public int[] mixIntsFive(int[] values) {
    int a = seed;
    int b = 390_228_185;
    int c = Integer.reverseBytes(a) ^ 0x174268D9;
    int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
    for (int i = 0; i < out.length; i++) {
      int x = values[i];
      // The table is rebuilt for every element from the current c, so its entries follow the
      // carried state.
      int[] q = {(seed + c) * 313, c >>> (c & 0x1F)};
      for (int s = 0; s < 2; s++) {
        c ^= (q[s] ^ b) - (Integer.bitCount(a) ^ a);
      }
      for (int s = 3; s > 0; s--) {
        c ^= Integer.highestOneBit(x);
        a ^= a + b;
      }
      c += (b + c) * 561;
      b = b - ((b + a) * 931 - (x + c)) - (c >>> (a & 0x1F));
      out[i] = Integer.rotateLeft(b, 11) + c ^ a;
    }
    return out;
  }

  /**
   * Groups up to 32 values, in input order, into buckets 0..15 and stores x ^ c for each.
   */
  public Map<Integer, List<Integer>> groupByBucketTree(int[] values) {
    int a = seed;
    int b = 390_227_866;
    int c = Integer.reverseBytes(a) ^ 0x1742679A;
    int[] src = values == null ? new int[0] : values;
    int count = Math.min(src.length, 32);
    // TreeMap iterates buckets in ascending order 0..15, whatever order they were filled in; only
    // buckets that receive a value are present.
    TreeMap<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < count; i++) {
      int x = src[i];
      switch (Integer.rotateLeft(c, a & 0x1F) & 3) {
        case 0:
          c = (c + a) * 605;
          break;
        case 1:
          c += a ^ b;
          break;
        case 2:
          b -= (c | b) ^ c & 0x1A6;
          break;
        case 3:
          c ^= b ^ a;
          break;
        default:
          c -= (c ^ x) - (b + x);
          break;
      }
      int t = c + (seed + a - (Integer.reverseBytes(x) ^ c));
      a += (t ^ seed) + (a ^ seed);
      int u = (t ^ b - a) + (a + b) * 47;
      c = u + Integer.rotateLeft(u, seed & 0x1F);
      int k = (Integer.rotateLeft(b, 10) - c ^ a) & Integer.MAX_VALUE;
      // k has its sign bit cleared, so k % 16 is 0..15; for example, k = 35 goes to bucket 3.
      int bucket = k % 16;
      List<Integer> row = out.get(bucket);
      if (row == null) {
        row = new ArrayList<>();
        out.put(bucket, row);
      }
      row.add(x ^ c);
    }
    return out;
  }

  /**
   * Third mix-then-sort variant; the mixed values go through the same stable insertion sort,
   * ascending or descending by asc.
   */
  public int[] sortIntsTwo(int[] values, boolean asc) {
    int a = seed;
    int b = 390_227_702;
    int c = Integer.reverseBytes(a) ^ 0x174266F6;
    int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
    for (int i = 0; i < out.length; i++) {
      int x = values[i];
      switch (a + c & 3) {
        case 0:
          b += a ^ a;
          break;
        case 1:
          c = c * seed ^ b * b;
          break;
        case 2:
          a += (seed ^ a) + (b + c);
          break;
        case 3:
          c ^= Integer.bitCount(c) ^ c;
          break;
        default:
          a = a * seed - (b + x) * 801;
          break;
      }
      a = Integer.rotateRight(a, c & 0x1F);
      int t = c + (b + c) * 161;
      c = t + ((seed + a) * 69 ^ Integer.rotateLeft(t, x & 0x1F));
      // (a ^ x) > x is a signed comparison, so flipping a's sign bit into a non-negative x can
      // make the left side negative and choose the else arm.
      if ((a ^ x) > x) {
        a = c * b;
        c -= (b ^ x) + Integer.rotateLeft(c, c & 0x1F);
      } else {
        b ^= c;
      }
      out[i] = Integer.rotateLeft(b, 21) - c ^ a;
    }
    for (int i = 1; i < out.length; i++) {
      int cur = out[i];
      int j = i - 1;
      // The sort moves values only while the strict comparison holds, so ties keep their order.
      while (j >= 0 && (asc ? (out[j] > cur) : (out[j] < cur))) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = cur;
    }
    return out;
  }

  /**
   * Running sums like accumulateLongs, with t derived from c and seed driving the switch and the
   * three rounds that rework b.
   */
  public long[] accumulateLongsPlus(int[] values) {
    int a = seed;
    int b = 390_227_685;
    int c = Integer.reverseBytes(a) ^ 0x174266E5;
    long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];
    long acc = 0L;
    for (int i = 0; i < out.length; i++) {
      int x = values[i];
      int t = c - (c + seed) * 301;
      switch (t + t & 3) {
        case 0:
          a = Integer.rotateRight(b, seed & 0x1F);
          break;
        case 1:
          b = t + x;
          break;
        case 2:
          a -= t * b - (x + t);
          break;
        case 3:
          b -= Integer.bitCount(x) ^ b;
          break;
        default:
          b ^= a >>> (seed & 0x1F);
          break;
      }
      Integer.highestOneBit(b);
      for (int s = 0; s < 3; s++) {
        // Each round sets b to t - a, since the b terms cancel.
        b -= b - t + (a - b);
      }
      c = t - b;
      a = ((a | b) ^ b & 0x27E) + (a - b);
      // The high half is (rotateLeft(b, 14) + c) ^ a, the low half is b unsigned, and the packed
      // word is added into acc.
      acc += (long) (Integer.rotateLeft(b, 14) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Single-int hash built from k = x ^ seed; the bit reversal and a shift by k's low five bits
   * make the result depend on every bit of k.
   */
  public int hashIntAlt(int x) {
    int k = x ^ seed;
    int a = 0x17426874 ^ Integer.reverse(k);
    int b = (a + a) * 553;
    int c = b ^ b >> (k & 0x1F);
    int d = a + (a - seed + ((c | k) ^ c & 0x361));
    // Groups as k ^ (rotateLeft(c - (c * k - (d + d)), 20) - d).
    return k ^ Integer.rotateLeft(c - (c * k - (d + d)), 20) - d;
  }

  /**
   * Running XOR like accumulateLongsXor, so XORing neighbouring outputs recovers a single packed
   * word.
   */
  public long[] accumulateLongsXorAlt(int[] values) {
    int a = seed;
    Integer.reverseBytes(a);
    long[] out = new long[values == null ? 0 : Math.min(values.length, 32)];
    int b = 390_227_925;
    long acc = 0L;
    for (int i = 0; i < out.length; i++) {
      int x = values[i];
      int t = b * seed;
      a -= (seed + b) * 473 - (b - b);
      for (int s = 0; s < 4; s++) {
        b = t - a;
      }
      int u = Integer.rotateLeft(b, a & 0x1F) - (Integer.highestOneBit(a) ^ t) ^ t;
      // Parses the high half as a ^ (rotateLeft(b, 11) - u), and the low half is b unsigned.
      acc ^= (long) (a ^ Integer.rotateLeft(b, 11) - u) << 32 ^ b & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }
}
