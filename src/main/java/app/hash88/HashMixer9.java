/*
 * Turns ints, strings, arrays, matrices and string maps into mixed ints and longs, printable
 * codes, split pieces, buckets and rescaled doubles. Each method builds its own local words x, y
 * and z from the seed field and a fixed constant, sometimes also from a caller value such as
 * parkingLot, length, or a and b. It then updates them once per input element with shifts,
 * rotations, multiplies and small branch choices. Most outputs fold a rotation of one state word
 * with the other two. Strings are cut to 64 characters, arrays to 32 elements and matrices to 16
 * by 16 cells before mixing. No method writes a field, so the calls share only the seed and can
 * run in any order.
 */
package app.hash88;

import app.hash69.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines over ints, strings, arrays and maps.
 *
 * <p>Every input is capped in length before it is mixed, and null inputs are treated as empty.
 */
public final class HashMixer9 {
  public final long salt;
  /**
   * Every method here reads this value, and none writes it, so two instances with equal seed give
   * equal results. Assigning it from outside changes the starting state, and several loops re-read
   * it, of all later calls.
   */
  public int seed;

  /**
   * Gives each new instance the same fixed values, so a freshly built instance reproduces the same
   * outputs as any other until seed is reassigned.
   */
  public HashMixer9() {
    this.salt = 451850004L;
    this.seed = 953188;
  }

  /**
   * Mixes v with seed, derives y from both byte orders of x, then runs two rounds that fold z and
   * w into y. The result combines y rotated left by 20 with z and seed.
   */
  public int mixInt(int v) {
    int x = seed ^ v;
    int y = (Integer.reverseBytes(x) ^ 0x1aeeb02c) * 451850284 ^ x * 451850284 ^ 0x1aeeb02c;
    // The shift distance is taken from y's low five bits, so it always lies in 0..31.
    int shifted = x >>> (y & 0x1f);
    int z = shifted - ((shifted | x) ^ shifted & 0x1d7);
    int w = x ^ (x ^ x) - (Integer.reverseBytes(v) ^ x);
    int rounds = 2;
    do {
      int t = y - (seed ^ z);
      y = Integer.rotateLeft(t, t & 0x1f) + ((t | w) ^ t & 0x38a);
    } while (--rounds > 0);
    return (seed | z) ^ z & 0x337 ^ Integer.rotateLeft(y, 20) ^ z;
  }

  /**
   * Reads at most 16 rows and 16 columns per row, skipping null rows, and walks each row from
   * right to left. Every cell updates x, y and z once, then runs four inner rounds on x, so all
   * three words carry the whole matrix into the packed result.
   */
  public long hashMatrix(int[][] matrix) {
    int x = seed;
    int bitCount = Integer.bitCount(x);
    int y = 451850214;
    int z = bitCount ^ 0x1aeeafe6;
    // A null matrix gives rows = 0, so the loops are skipped and only the seed-derived start state
    // is packed.
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        // This is a reversed index. For a row of length 3, c = 0, 1, 2 reads columns 2, 1, 0. For
        // a row longer than 16, only columns 15 down to 0 are read.
        int value = matrix[r][cols - 1 - c];
        x ^= seed * y - (y >> (x & 0x1f));
        int t = y - (x >>> (z & 0x1f));
        z = Integer.rotateRight(t, x & 0x1f) + z;
        int u = t - (t ^ value);
        y = u - ((z | u) ^ z & 0x177);
        int rounds = 4;
        do {
          int s = seed;
          int w = x + (((x | s) ^ x & 0x293) + (y - z));
          x = w - ((s + z) * 915 - (Integer.bitCount(rounds) ^ w));
        } while (--rounds > 0);
      }
    }
    // Precedence makes this ((rotl(y,28)+z)^x) shifted into the high 32 bits, XORed with y masked
    // to its unsigned low 32 bits. The mask stops a negative y from sign-extending over the high
    // half. For example, a high word of 1 and y = -1 give 0x1FFFFFFFF.
    return (long) (Integer.rotateLeft(y, 28) + z ^ x) << 32 ^ y & 0xffffffffL;
  }

  /**
   * Hashes at most the first 64 characters, last to first, with parkingLot folded into x. The same
   * string can therefore hash differently under different parkingLot values. A null string hashes
   * like an empty one, which returns the fold of the untouched start state.
   */
  public int hashString(String str, int parkingLot) {
    int x = parkingLot ^ seed;
    int reverse = Integer.reverse(x);
    int y = 451850830;
    int z = reverse ^ 0x1aeeb24e;
    if (str == null) str = "";
    int n = Math.min(str.length(), 64);
    for (int pos = 0; pos < n; pos++) {
      char ch = str.charAt(n - 1 - pos);
      int t = z + ((z | ch) ^ z & 0x73);
      int u = y + y * x;
      int s = seed;
      // sel is in 0..3. A value of 0 folds t and x into u, 1 adds u ^ u (zero) so x is unchanged,
      // and 2 or 3 subtract seed from x.
      int sel = u + s & 3;
      if (sel != 0) {
        if (sel != 1) {
          x -= s;
        } else {
          x += u ^ u;
        }
      } else {
        u = ((u | t) ^ t & 0x7d) + ((t | x) ^ t & 0x15);
      }
      int w = t ^ ch * x;
      y = u ^ ((u | u) ^ u & 0xb5);
      z = w ^ w * x;
    }
    // Precedence groups this as (rotl(y,7) + z) ^ x.
    return Integer.rotateLeft(y, 7) + z ^ x;
  }

  /**
   * Emits one character per input character, so the output length is min(length, 64). The input is
   * read last to first, so the first output character comes from the last input character kept.
   */
  public String encodeChars(String text) {
    int x = seed;
    int reverse = Integer.reverse(x);
    int y = 451850155;
    int z = reverse ^ 0x1aeeafab;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int pos = 0; pos < n; pos++) {
      char ch = text.charAt(n - 1 - pos);
      // sel takes the low two bits of y ^ z to choose one of four updates before the shared steps
      // below.
      int sel = (y ^ z) & 3;
      if (sel != 0) {
        if (sel == 1) {
          int s = seed;
          x -= s * x ^ (y + s) * 895;
        } else if (sel == 2) {
          x += seed + x;
        } else {
          int t = y | y;
          int u = y & 0x249;
          y ^= t ^ u;
        }
      } else {
        int t = y - seed;
        int u = y - y;
        y ^= t ^ u;
      }
      int v = z - (y + ch) * 163;
      y += y * x + (y - y);
      z = x - v + (Integer.lowestOneBit(v) ^ y);
      // The unsigned shift makes the left side non-negative, so this compares a value in 0..2^32-1
      // against the character code. Large shifted values take the else branch.
      if (y >>> (x & 0x1f) <= ch) {
        x = x + ((x ^ ch) - Integer.rotateLeft(z, z & 0x1f)) ^ ch + z;
      } else {
        y ^= ch + x;
      }
      x -= Integer.rotateLeft(z, seed & 0x1f);
      // The low six bits plus 32 keep every output character in 32 (space) through 95 ('_'). For
      // example, a masked value of 33 gives 'A'.
      out.append((char) (((Integer.rotateLeft(y, 15) + z ^ x) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Returns a new array of min(length, 32) values, each input scaled by a factor taken from the
   * mixed state. A null array yields an empty one.
   */
  public double[] scaleDoubles(double[] data) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 451850164;
    int z = reverseBytes ^ 0x1aeeafb4;
    int n = data == null ? 0 : Math.min(data.length, 32);
    double[] out = new double[n];
    for (int pos = 0; pos < n; pos++) {
      // The cast keeps only the low 32 bits of the IEEE bit pattern. The sign, the exponent and
      // the top mantissa bits in the high word never enter the mix.
      int bits = (int) Double.doubleToLongBits(data[pos]);
      int t = z ^ x + y - (z + x);
      int s = seed;
      int u = t - (((x | t) ^ x & 0x1f2) - (y >>> (s & 0x1f)));
      int v = y + (y + y - (y - s));
      int w = x - (x >>> 1 ^ (u ^ 1));
      z = u + (bits * v - (Integer.lowestOneBit(s) ^ v));
      // The branch depends on a signed comparison of w ^ v against v, so flipping high bits of w
      // can change the path.
      if ((w ^ v) < v) {
        y = v + ((seed | w) ^ w & 0x193 ^ w << (z & 0x1f));
      } else {
        y = v - (((w | w) ^ w & 0xc7) + (z & 0x261 ^ z));
      }
      x = w ^ w;
      // The multiplier is 1..128 and the divisor is |z| + 1, which is at least 1, so there is no
      // division by zero. Converting z to double before abs avoids Math.abs(Integer.MIN_VALUE)
      // staying negative. Zero, NaN and infinite inputs keep their value, because the multiplier
      // and divisor are finite and positive.
      out[pos] = data[pos] * (((Integer.rotateLeft(y, 11) - z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
    }
    return out;
  }

  /**
   * Same output contract as the other encoders: one character in 32..95 per input character, at
   * most 64, input read last to first.
   */
  public String encodeLetters(String text) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 451850137;
    int z = reverseBytes ^ 0x1aeeaf99;
    if (text == null) text = "";
    int limit = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int pos = 0; pos < limit; pos++) {
      char ch = text.charAt(limit - 1 - pos);
      // Both terms are captured before the inner loop. The two rounds therefore mix in x ^ z and y
      // + y as they stood at the start of this character, while y itself keeps changing.
      int[] terms = {x ^ z, y + y};
      for (int k = 0; k < 2; k++) {
        y ^= ((terms[k] | y) ^ y & 0x2da) + (y + y) * 557;
      }
      int t = z ^ ((z | z) ^ z & 0x1ea);
      int u = y - (t ^ x);
      x -= (ch + x) * 167 ^ x >>> (u & 0x1f);
      int s = seed;
      y = u - ((s + t) * 255 ^ u - s);
      z = (t ^ y) + (y - x);
      out.append((char) (((Integer.rotateLeft(y, 29) + z ^ x) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Folds a, b and seed into t, u and v through one data-dependent branch and a four-way choice,
   * then runs Euclid's algorithm on a and b, each offset by a low byte of the state.
   */
  public long gcdMix(int a, int b) {
    int x = a ^ b ^ seed;
    int bitCount = Integer.bitCount(x);
    int y = 451850676;
    int z = bitCount ^ 0x1aeeb1b4;
    // The comparison is signed, so every negative x, like any x up to 27897796, takes the first
    // path.
    if (27897796 >= x) {
      z ^= z * a;
    } else {
      y = 451850676 - x * 451850676;
    }
    int t = x ^ z - x;
    int u = y - z;
    int v = t * u ^ t << (t & 0x1f);
    // Precedence groups this as (v - t) & 3, giving a selector in 0..3. Values 2 and 3 share the
    // first branch.
    int sel = v - t & 3;
    if (sel != 0) {
      if (sel != 1) {
        t = t * seed ^ t * t;
      } else {
        v -= seed * u;
      }
    } else {
      u -= u + a + u * a;
    }
    // Both operands are at least 1, so the loop below starts with h nonzero and ends with g at
    // least 1. Widening to long before abs keeps Integer.MIN_VALUE positive at 2147483648. For
    // example, a = 4, b = 6 with both low bytes 0 give g = 5 and h = 7. The pairs then go (5,7),
    // (7,5), (5,2), (2,1), (1,0), leaving gcd 1.
    long g = Math.abs((long) a) + (t & 0xff) + 1L;
    long h = Math.abs((long) b) + (u & 0xff) + 1L;
    // Euclid's algorithm on the two derived values
    while (h != 0L) {
      long temp = g;
      g = h;
      h = temp % h;
    }
    // The int term is sign-extended to long before the XOR, so a negative mix flips all of the
    // gcd's upper 32 bits.
    return g ^ (t ^ Integer.rotateLeft(u, 10) ^ v);
  }

  /**
   * Returns one long per element, up to 32 elements. Each out[pos] depends on every earlier
   * element through both the state words and the running total.
   */
  public long[] accumulateLongs(int[] values) {
    int x = seed;
    int reverse = Integer.reverse(x);
    int y = 451850781;
    int z = reverse ^ 0x1aeeb21d;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    // This is a running total. Each element subtracts its packed 64-bit word, so out[pos] holds
    // the sum so far, and long arithmetic wraps silently on overflow.
    long acc = 0L;
    for (int pos = 0; pos < n; pos++) {
      int value = values[pos];
      int t = z ^ Integer.rotateRight(x, seed & 0x1f) ^ value;
      for (int k = 0; k < 4; k++) {
        x = t - y;
      }
      for (int k = 3; k >= 0; k--) {
        y ^= (Integer.highestOneBit(y) ^ t) == 27 ? seed + t - (y + x) : t >>> (k & 0x1f);
      }
      z = t - ((t | y) ^ t & 0x373);
      y = (y + z) * 373;
      // The same high/low packing as the matrix hashes: the folded int goes into the upper 32 bits
      // and y's unsigned value into the lower 32.
      acc -= (long) (Integer.rotateLeft(y, 24) - z ^ x) << 32 ^ y & 0xffffffffL;
      out[pos] = acc;
    }
    return out;
  }

  /**
   * Builds a new insertion-ordered map whose keys are the prefix, the original key and a hex tag
   * from the running state; values are copied as strings. The state advances once per entry, so a
   * key's tag depends on its position in the iteration order of in. A null map gives an empty
   * result, and a null prefix counts as empty.
   */
  public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
    int x = seed;
    int reverse = Integer.reverse(x);
    int y = 451850413;
    int z = reverse ^ 0x1aeeb0ad;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    String pfx = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf turns a null key into "null" rather than failing, and the value on the put
      // below is handled the same way.
      String key = String.valueOf(e.getKey());
      int hashCode = key.hashCode();
      x += (y + y) * 857;
      int t = y ^ (z ^ z ^ Integer.rotateLeft(x, z & 0x1f));
      y = t + Integer.rotateLeft(x, t & 0x1f);
      if (y * y == 12) {
        y += y - y - (Integer.bitCount(hashCode) ^ z);
        z += Integer.lowestOneBit(seed) ^ z ^ (z + z) * 993;
      } else {
        x = Integer.rotateLeft(z, y & 0x1f);
      }
      // put replaces any earlier entry whose generated key matches, so out can end up smaller than
      // in. toHexString prints the tag as an unsigned value of 1 to 8 lowercase digits.
      out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(y, 28) + z ^ x), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Counts weighted hits of at most 64 characters, read last to first, into seven bins.
   */
  public int[] histogramOf(String text) {
    int x = seed;
    Integer.reverseBytes(x);
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    // Each character adds 1..4 to exactly one bin, so the bins sum to between n and 4n. For
    // example, a 5-character input totals 5 to 20.
    int[] hist = new int[7];
    int y = 451850720;
    for (int pos = 0; pos < n; pos++) {
      char ch = text.charAt(n - 1 - pos);
      int s = seed;
      int t = (x + s) * 127;
      Integer.rotateRight(x, s & 0x1f);
      for (int k = 0; k < 4; k++) {
        x -= Integer.reverseBytes(x) ^ y;
      }
      y = t ^ ch;
      x ^= seed + y;
      int u = t - ((y << (ch & 0x1f)) - ((x | y) ^ x & 0x33e));
      // Clearing the sign bit keeps the % 7 index in 0..6. A negative left operand would give a
      // negative remainder and an out-of-range index.
      hist[((Integer.rotateLeft(y, 12) ^ x ^ u) & 0x7fffffff) % 7] += (u & 3) + 1;
    }
    return hist;
  }

  /**
   * Cuts the first 64 characters into consecutive pieces, closing a piece after a character
   * whenever the low bit of the mix is 0. Joining the pieces gives back that prefix, and empty or
   * null input gives an empty list.
   */
  public List<String> splitTokens(String text) {
    int x = seed;
    int bitCount = Integer.bitCount(x);
    int y = 451850802;
    int z = bitCount ^ 0x1aeeb232;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int pos = 0; pos < n; pos++) {
      char ch = text.charAt(pos);
      int t = x - (y + z) * 865;
      z = (z ^ t) + (Integer.reverse(ch) ^ y);
      int s = seed;
      x = t - ((y | s) ^ y & 0x320);
      if (((x | y) ^ x & 0x1a9) == y) {
        int shift = x & 0x1f;
        int u = y ^ (Integer.rotateRight(x, shift) ^ z + x);
        y = u ^ Integer.rotateRight(u, shift) + z * u;
      } else {
        y += s * z;
      }
      cur.append(ch);
      // The character is appended before this test, so every piece holds at least one character.
      if (((Integer.rotateLeft(y, 21) ^ x ^ z) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Adds the trailing partial piece. The length check avoids adding an empty string when the
    // last character already closed a piece.
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Same key shape as prefixKeys, with a different state update and tag fold. The order of entries
   * in the input still decides each tag.
   */
  public Map<String, String> hashKeys(Map<String, String> in, String prefix) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 451850664;
    int z = reverseBytes ^ 0x1aeeb1a8;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e2 : in.entrySet()) {
      String k = String.valueOf(e2.getKey());
      int t = z - (x ^ (z ^ x)) - (z - y);
      int s = seed;
      y += (z << (s & 0x1f)) - (y >>> (s & 0x1f));
      x = t ^ ((z | z) ^ z & 0x29a);
      // x - x is always zero, so the first branch runs whenever x is nonzero and the second only
      // when x is zero.
      if (x - x != x) {
        x -= x ^ x ^ (z ^ z);
        z -= (x + y) * 181;
      } else {
        y -= y - s;
      }
      // Precedence groups the tag as (rotl(y,9) - z) ^ x before it is printed in unsigned hex.
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(y, 9) - z ^ x), String.valueOf(e2.getValue()));
    }
    return out;
  }

  /**
   * Encodes up to 64 characters, last to first, into one printable character each.
   */
  public String encodeText(String text) {
    String messageText = text;
    if (messageText == null) messageText = "";
    int len = Math.min(messageText.length(), 64);
    int x = seed;
    int reverse = Integer.reverse(x);
    int y = 451850999;
    int z = reverse ^ 0x1aeeb2f7;
    StringBuilder sb = new StringBuilder();
    for (int pos = 0; pos < len; pos++) {
      char ch = messageText.charAt(len - 1 - pos);
      // (x | x) equals x, so the selector is the low two bits of x ^ (x & 0xef), which depend on x
      // alone.
      int sel = ((x | x) ^ x & 0xef) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              y ^= x * ch - (seed + z) * 709;
            } else {
              x -= Integer.lowestOneBit(y) ^ x;
            }
          } else {
            int s = seed;
            z = x * s + (y - s);
          }
        } else {
          x ^= y * ch - (z ^ y);
        }
      } else {
        z += (x + z) * 989 ^ (x ^ y);
      }
      // The left shift by ch & 0x1f lets the character code move z before it is subtracted from y.
      int t = y - (z << (ch & 0x1f)) ^ Integer.rotateRight(x, x & 0x1f);
      int s = seed;
      y = t - ((z | s) ^ z & 0x228);
      x -= s + z;
      sb.append((char) (((Integer.rotateLeft(y, 27) ^ x ^ z) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * The output has the same length as the input, capped at 32, and a null array gives an empty
   * one. parkingLot is folded into x, so it changes the whole stream.
   */
  public byte[] mixBytes(byte[] data, int parkingLot) {
    int x = parkingLot ^ seed;
    int bitCount = Integer.bitCount(x);
    int y = 451850499;
    int z = bitCount ^ 0x1aeeb103;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int pos = 0; pos < n; pos++) {
      byte b = data[pos];
      int t = y ^ ((y + b) * 543 ^ y + y);
      int u = z ^ z - x;
      // b is signed (-128..127), but b & 0x1f still yields a rotation distance in 0..31.
      x = Integer.rotateRight(x, b & 0x1f);
      if ((u + u) * 467 != b) {
        x = x * u - seed * u;
        z = u + (t ^ Integer.reverse(x));
      } else {
        z = x + b ^ t * t;
      }
      int rot = Integer.rotateLeft(z, z & 0x1f);
      int v = z ^ z;
      y = rot - v;
      // sel takes the low two bits of seed ^ z, so the same byte can take different branches at
      // different positions.
      int sel = (seed ^ z) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            x = (x + b) * 791 + v;
          } else {
            y -= (x + z) * 59 - (x + x) * 695;
          }
        } else {
          x += y * y ^ Integer.rotateRight(x, y & 0x1f);
        }
      } else {
        z -= z - x + (z + x) * 949;
      }
      // The cast keeps only the low 8 bits of the folded int.
      out[pos] = (byte) (Integer.rotateLeft(y, 14) - z ^ x);
    }
    return out;
  }

  /**
   * Unlike most encoders here, this one reads the input front to back. Output length is still
   * min(length, 64).
   */
  public String encodeShifted(String message) {
    int x = seed;
    int bitCount = Integer.bitCount(x);
    int y = 451850134;
    int z = bitCount ^ 0x1aeeaf96;
    if (message == null) message = "";
    int maxLen = Math.min(message.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int pos = 0; pos < maxLen; pos++) {
      char ch = message.charAt(pos);
      // The low five bits of the character set the rotation; for example, 'A' (65) gives 1.
      int shift = ch & 0x1f;
      int t = Integer.rotateRight(y, shift) ^ y >>> (x & 0x1f);
      int u = x + (z ^ ch);
      for (int k = 0; k < 1; k++) {
        t = t - ((seed ^ t) + Integer.rotateRight(z, u & 0x1f)) + (u - z);
      }
      y = t + (t >>> shift);
      z -= (y + z) * 169;
      // This is a signed comparison on a product that can overflow, so either branch can follow
      // for any character.
      if ((z + u) * 443 <= u) {
        z ^= (z | z) ^ z & 0x188;
      } else {
        y >>>= y & 0x1f;
      }
      x = u + ((ch | z) ^ z & 0x1cf);
      out.append((char) (((Integer.rotateLeft(y, 30) + z ^ x) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Groups up to 32 values, processed last to first, into bucket keys 0..2. The LinkedHashMap
   * keeps buckets in order of first use, and only buckets that got a value appear. Each list
   * stores value ^ z with the z current at that step, not the raw value.
   */
  public Map<Integer, List<Integer>> bucketMod3sOf(int[] values) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 451850468;
    int z = reverseBytes ^ 0x1aeeb0e4;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int pos = 0; pos < n; pos++) {
      int value = values[n - 1 - pos];
      int rounds = 3;
      // Three rounds run per value before the value is used, so the state drifts by position even
      // for equal inputs.
      do {
        y += (z ^ x) + Integer.rotateLeft(x, z & 0x1f);
        z += Integer.rotateLeft(z, y & 0x1f) - x * rounds;
      } while (--rounds > 0);
      int[] terms = new int[4];
      int t = x - ((x | value) ^ x & 0x373);
      terms[0] = t ^ t;
      terms[1] = Integer.bitCount(t) ^ t;
      terms[2] = seed + z;
      terms[3] = (y | y) ^ y & 0x20d;
      for (int k = 0; k < 4; k++) {
        y ^= (Integer.reverse(terms[k]) ^ y) - terms[k] * t;
      }
      int u = t * value;
      z += u;
      x = y >>> (t - u & 0x1f);
      y += ((seed | x) ^ x & 0x274) - (x ^ y);
      // Clearing the sign bit keeps % 3 in 0..2.
      int targetBucket = ((Integer.rotateLeft(y, 21) - z ^ x) & 0x7fffffff) % 3;
      // computeIfAbsent creates a bucket's list on its first hit. Later hits append in processing
      // order.
      buckets.computeIfAbsent(targetBucket, ignore -> new ArrayList<>()).add(value ^ z);
    }
    return buckets;
  }

  /**
   * Buckets up to 32 values, processed last to first, into keys 0..6. The TreeMap returns them in
   * ascending key order, with only non-empty buckets present.
   */
  public Map<Integer, List<Integer>> bucketSorted(int[] values) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 451850306;
    int z = reverseBytes ^ 0x1aeeb042;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int value = values[n - 1 - i];
      int t = y + (((y | value) ^ y & 0x6c) + (x + z));
      // An arithmetic shift by a z-derived distance, then the low two bits pick one of three
      // updates; 2 and 3 share a branch.
      int sel = t >> (z & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          x += (z ^ value) + Integer.rotateRight(z, seed & 0x1f);
        } else {
          z = Integer.rotateLeft(z, t & 0x1f) - (z + seed) * 155;
        }
      } else {
        int s = seed;
        z += (t ^ s) + (s + x);
      }
      int u = x << (z & 0x1f);
      int s = seed;
      int v = u ^ x - s;
      int w = v & 0x242 ^ (v | s) ^ (z + x) * 771;
      z -= z ^ x;
      y = w + (s ^ z ^ x << (x & 0x1f));
      int bucketKey = ((Integer.rotateLeft(y, 4) + z ^ x) & 0x7fffffff) % 7;
      map.computeIfAbsent(bucketKey, key -> new ArrayList<>()).add(value ^ z);
    }
    return map;
  }

  /**
   * Splits the first 64 characters, front to back, into pieces that join back to that prefix. The
   * result is returned as an array.
   */
  public String[] splitStrings(String str) {
    int x = seed;
    int y = Integer.bitCount(x) ^ 0x1aeeb229;
    if (str == null) str = "";
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int pos = 0; pos < n; pos++) {
      char ch = str.charAt(pos);
      int s = seed;
      y = y - s + (y >>> (x & 0x1f));
      int t = y + 451850793;
      int u = t + (s + t) * 571;
      for (int k = 1; k >= 0; k--) {
        u += Integer.rotateRight(u, y & 0x1f) >= k ? (seed + y) * 717 - ((y | y) ^ y & 0x2c2)
            : (Integer.reverse(451850793) ^ 0x1aeeb229) + 903701586;
      }
      x = u - (u - u);
      cur.append(ch);
      // A piece closes when bit 2 (value 4) of the mix is clear.
      if (((Integer.rotateLeft(451850793, 16) + y ^ x) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Buckets up to 32 values in input order into keys 0..2. TreeMap order and the stored value ^ z
   * follow the same rules as bucketSorted.
   */
  public Map<Integer, List<Integer>> bucketByResidue(int[] values) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 451850932;
    int z = reverseBytes ^ 0x1aeeb2b4;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = x + (y + v ^ (Integer.highestOneBit(z) ^ y));
      int u = y ^ (Integer.highestOneBit(y) ^ z);
      z = z + (t << (seed & 0x1f)) - (Integer.bitCount(u) ^ u);
      // This is a signed comparison after a subtraction that may wrap, so the branch can flip when
      // z is near the int limits.
      if (z - seed <= t) {
        int w = u + (Integer.rotateRight(z, v & 0x1f) + ((t | t) ^ t & 0x273));
        y = w + (w - seed);
      } else {
        y = u - ((z | v) ^ z & 0x2a2);
      }
      x = t ^ Integer.rotateRight(t, seed & 0x1f) + (seed + t);
      int key = ((Integer.rotateLeft(y, 27) ^ x ^ z) & 0x7fffffff) % 3;
      map.computeIfAbsent(key, ignored -> new ArrayList<>()).add(v ^ z);
    }
    return map;
  }

  /**
   * Builds x and z from a, b and seed through three folding rounds and two conditional rounds,
   * then runs Euclid on a and b offset by their low bytes.
   */
  public long gcdFold(int a, int b) {
    int x = a ^ b ^ seed;
    int y = 0x1aeeb226 ^ Integer.reverseBytes(x);
    for (int k = 0; k < 3; k++) {
      Integer.bitCount(y);
      x = y * x - (x ^ Integer.bitCount(seed));
    }
    Integer.highestOneBit(x);
    int z = x - x;
    int rounds = 2;
    do {
      if (Integer.rotateRight(y, seed & 0x1f) < x) {
        z ^= x - a;
      } else {
        x += Integer.bitCount(seed) ^ z;
      }
    } while (--rounds > 0);
    int t = y ^ ((z | x) ^ z & 0xf);
    // Both operands are at least 1 here as well, so Euclid ends with a positive gcd no larger than
    // the smaller operand.
    long g = Math.abs((long) a) + (x & 0xff) + 1L;
    long h = Math.abs((long) b) + (z & 0xff) + 1L;
    // Euclid's algorithm on the two derived values
    while (h != 0L) {
      long temp = g;
      g = h;
      h = temp % h;
    }
    // Precedence groups the int term as x ^ (rotl(z,29) + t). It is sign-extended before the XOR
    // with g.
    return g ^ (x ^ Integer.rotateLeft(z, 29) + t);
  }

  /**
   * Same output shape and scaling rules as scaleDoubles: a new array of at most 32 values, each
   * input multiplied by 1..128 and divided by |z| + 1.
   */
  public double[] mixDoubles(double[] data) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 451850760;
    int z = reverseBytes ^ 0x1aeeb208;
    int n = data == null ? 0 : Math.min(data.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(data[i]);
      int mix;
      // Only when x ^ z is exactly 27 does the state skip the x update and fold the input bits by
      // multiplication.
      if ((x ^ z) != 27) {
        x ^= Integer.reverseBytes(z) ^ x ^ y << (z & 0x1f);
        mix = z - (((z | bits) ^ z & 0x1a0) + (z + x));
      } else {
        mix = z ^ x * bits;
      }
      y += x + y;
      int u = x - ((mix ^ bits) + x * y);
      int rounds = 4;
      do {
        u -= (Integer.bitCount(bits) ^ mix) - ((y | u) ^ y & 0x357);
        y += seed + mix;
      } while (--rounds > 0);
      z = mix - (u + y + Integer.rotateLeft(y, bits & 0x1f));
      x = u + bits * u;
      out[i] = data[i] * (((Integer.rotateLeft(y, 17) ^ x ^ z) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
    }
    return out;
  }

  /**
   * Hashes at most the first 64 characters front to back, with parkingLot folded into x. Each
   * character gets two conditional rounds and then four folding rounds.
   */
  public int digestString(String value, int parkingLot) {
    int x = parkingLot ^ seed;
    int reverse = Integer.reverse(x);
    int y = 451850639;
    int z = reverse ^ 0x1aeeb18f;
    if (value == null) value = "";
    int n = Math.min(value.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = value.charAt(i);
      y = Integer.rotateLeft(z, x & 0x1f);
      int t = z + (x + ch) * 161;
      z = t ^ (y - t ^ t >> (t & 0x1f));
      x += (x ^ y) - Integer.rotateRight(z, ch & 0x1f);
      for (int j = 0; j < 2; j++) {
        // The signed product can overflow, so which update runs depends on wrapped values rather
        // than on size.
        if (z * y > z) {
          z -= (y >>> (x & 0x1f)) - (Integer.highestOneBit(ch) ^ y);
        } else {
          y += z - y - (z + z) * 639;
        }
      }
      for (int k = 0; k < 4; k++) {
        x += x - x ^ z + z;
        y ^= x * z + (Integer.bitCount(z) ^ z);
      }
    }
    // Precedence groups this as (rotl(y,17) - z) ^ x.
    return Integer.rotateLeft(y, 17) - z ^ x;
  }

  /**
   * Front-to-back splitter whose pieces close when the low bit of the mix is 0. The pieces join
   * back to the first 64 characters.
   */
  public String[] splitChunks(String text) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 451850173;
    int z = reverseBytes ^ 0x1aeeafbd;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      int t = z * y;
      int u = x + x;
      y ^= u;
      // sel is the low two bits of u * 125. Because u = x + x is even and 125 is odd, sel can only
      // be 0 or 2.
      int sel = u * 125 & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            x = (y ^ y) + Integer.rotateRight(t, y & 0x1f);
          } else {
            t += x;
          }
        } else {
          t += Integer.rotateRight(y, ch & 0x1f) ^ Integer.rotateLeft(y, t & 0x1f);
        }
      } else {
        t ^= seed + x + x * y;
      }
      for (int k = 0; k < 3; k++) {
        if ((Integer.highestOneBit(t) ^ x) < k) {
          x -= x * t + (x << (y & 0x1f));
        } else {
          t ^= (seed | y) ^ y & 0x4b;
        }
      }
      z = t + (t - y);
      x -= Integer.rotateLeft(z, ch & 0x1f);
      cur.append(ch);
      if (((Integer.rotateLeft(y, 18) + z ^ x) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Produces a list of n longs, one per step, each packed like the matrix hashes.
   */
  public List<Long> sequence(int length) {
    int x = seed ^ length;
    int reverse = Integer.reverse(x);
    int y = 451850180;
    int z = reverse ^ 0x1aeeafc4;
    List<Long> out = new ArrayList<>();
    // A negative length gives an empty list, and anything above 64 is capped at 64. The raw length
    // also enters x, so the start state differs with each requested length.
    int n = Math.min(64, Math.max(0, length));
    for (int i = 0; i < n; i++) {
      for (int j = 0; j < 3; j++) {
        z += z * x;
      }
      for (int k = 1; k >= 0; k--) {
        if ((Integer.lowestOneBit(z) ^ z) <= 15) {
          y ^= (z | i) ^ z & 0x221;
        } else {
          x = (z >> (y & 0x1f)) - (x & 0xf9 ^ (x | k));
        }
      }
      int t = y - ((z << (y & 0x1f)) - (x - y));
      int u = t + ((x ^ z) - Integer.rotateRight(t, seed & 0x1f));
      y = u + ((seed | u) ^ u & 0xbc);
      // The folded int goes into the upper 32 bits, and y's unsigned value fills the lower 32.
      out.add((long) (Integer.rotateLeft(y, 17) - z ^ x) << 32 ^ y & 0xffffffffL);
    }
    return out;
  }

  /**
   * Same key shape as prefixKeys, but the tag also draws on each key's String.hashCode. Null keys
   * and values become "null", and colliding generated keys overwrite earlier entries.
   */
  public Map<String, String> prefixKeysWithHash(Map<String, String> in, String prefix) {
    int x = seed;
    int bitCount = Integer.bitCount(x);
    int y = 451850109;
    int z = bitCount ^ 0x1aeeaf7d;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    String mixPrefix = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hashCode = key.hashCode();
      int s = seed;
      int t = y - (z + (((y | z) ^ y & 0x252) + ((z | s) ^ z & 0x282)) ^ y);
      Integer.reverse(s);
      int u = t << (t & 0x1f);
      // y is rebuilt from the highest set bit of the key's hash (0 for hash 0, Integer.MIN_VALUE
      // for any negative hash) combined with x.
      y = Integer.highestOneBit(hashCode) ^ x;
      int v = hashCode + y;
      // v equals y exactly when hashCode is 0, so only keys with a zero hash take the else branch.
      if (v != y) {
        x = y - x + v * 847;
        z = u + (seed + x);
      } else {
        z = y + y - (x << (u & 0x1f));
      }
      out.put(mixPrefix + key + Integer.toHexString(Integer.rotateLeft(y, 1) - z ^ x), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Reads the first 64 characters last to first. Joining the pieces therefore gives that prefix
   * reversed: pieces of "abc" join to "cba".
   */
  public String[] splitReversed(String text) {
    int x = seed;
    int reverse = Integer.reverse(x);
    int y = 451850777;
    int z = reverse ^ 0x1aeeb219;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(n - 1 - i);
      int t = y ^ z - z;
      int s = seed;
      x = ((z | s) ^ z & 0x29f) - (x + s) * 49;
      z += (x + s) * 901 + z * z;
      y = (t ^ t) - (t & 0x1f3 ^ (s | t));
      for (int k = 0; k < 2; k++) {
        x += Integer.lowestOneBit(z) ^ x;
      }
      cur.append(ch);
      // A piece closes when the low three bits of the mix are all zero.
      if (((Integer.rotateLeft(y, 18) + z ^ x) & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Front-to-back splitter that closes a piece when the low three bits of the mix are zero. Its
   * pieces join back to the first 64 characters.
   */
  public String[] splitSegments(String text) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 451850628;
    int z = reverseBytes ^ 0x1aeeb184;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      int s = seed;
      int t = x + ((y + z) * 925 ^ (x + s) * 953);
      int u;
      // This is a signed comparison, so the branch depends on whether XOR with t raises or lowers
      // z in signed terms.
      if ((t ^ z) >= z) {
        u = t ^ (y ^ y ^ ((y | t) ^ y & 0x29e));
        z -= u ^ s;
      } else {
        u = (t << (s & 0x1f)) - ((y | z) ^ y & 0x3d1);
      }
      x = u - (y * s + (y >>> (s & 0x1f)));
      y += ((y | z) ^ y & 0x1f8) + (y + y);
      cur.append(ch);
      if (((Integer.rotateLeft(y, 8) + z ^ x) & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Front-to-back splitter that closes a piece when bit 2 (value 4) of the mix is clear.
   */
  public String[] splitPieces(String text) {
    int x = seed;
    int bitCount = Integer.bitCount(x);
    int y = 451850116;
    int z = bitCount ^ 0x1aeeaf84;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      int t = x - (((seed | y) ^ y & 0x41) - Integer.rotateRight(x, z & 0x1f));
      int u = z - (t >>> (t & 0x1f));
      int v = t + (t >> (seed & 0x1f) ^ (t + ch) * 473);
      // Only the last pass (k = 0) decides y, which ends as v.
      for (int k = 3; k >= 0; k--) {
        y = v >> (k & 0x1f);
      }
      x = v + y * v;
      z = u + (u << (ch & 0x1f) ^ (u ^ ch));
      cur.append(ch);
      if (((Integer.rotateLeft(y, 6) ^ x ^ z) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Walks at most 16 by 16 cells in row-major order, skipping null rows, and gives every cell four
   * conditional rounds before refolding z.
   */
  public long foldMatrix(int[][] matrix) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 451850649;
    int z = reverseBytes ^ 0x1aeeb199;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int value = matrix[r][c];
        y += y + z - (Integer.bitCount(y) ^ z);
        int t = y >>> (x & 0x1f) ^ (Integer.highestOneBit(z) ^ y ^ value);
        int rounds = 4;
        do {
          if ((Integer.lowestOneBit(rounds) ^ y) > t) {
            y = (x + value) * 571;
          } else {
            x = y * y + (x ^ Integer.reverse(rounds));
          }
        } while (--rounds > 0);
        // Precedence groups this as y ^ x ^ ((t - rotl(t, t & 31)) >> (seed & 31)). The shift is
        // arithmetic, so it keeps the sign.
        z = y ^ x ^ t - Integer.rotateLeft(t, t & 0x1f) >> (seed & 0x1f);
      }
    }
    // Same packing as the other matrix hashes: the folded int goes into the high word, and y's
    // unsigned value into the low word.
    return (long) (Integer.rotateLeft(y, 23) ^ x ^ z) << 32 ^ y & 0xffffffffL;
  }

  /**
   * Feeds value through MixHasher.hashInt first, then mixes that result with seed in two rounds. A
   * new MixHasher is created on every call.
   */
  public int mixWithHasher(int value) {
    // Only hashed enters the mix below, not value, so two inputs with the same hashInt result give
    // the same output.
    int hashed = new MixHasher().hashInt(value);
    int x = seed ^ hashed;
    Integer.reverse(x);
    int y = 451850645;
    for (int k = 0; k < 2; k++) {
      x += Integer.bitCount(hashed) ^ y;
      y = (seed ^ x) - (y << (k & 0x1f));
    }
    int t = y - (x + x) * 991;
    int u = x - t - ((hashed | t) ^ t & 0x1ed);
    int w = x + (seed ^ u);
    return Integer.rotateLeft(t, 10) - u ^ w;
  }

  /**
   * Hashes up to 32 longs in order into one packed long. A null array packs the seed-derived start
   * state.
   */
  public long hashLongs(long[] values) {
    int x = seed;
    int bitCount = Integer.bitCount(x);
    int y = 451850861;
    int z = bitCount ^ 0x1aeeb26d;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long value = values[i];
      int t = y ^ (Integer.bitCount(y) ^ z);
      // XORing the upper and lower halves folds the 64-bit value to 32 bits. The branch runs only
      // when that fold, XORed with z, is exactly 29.
      if (((int) (value ^ value >>> 32) ^ z) == 29) {
        z ^= (x ^ z) - Integer.rotateRight(x, seed & 0x1f);
        x -= x ^ t;
      } else {
        t += Integer.lowestOneBit(seed) ^ x;
      }
      for (int k = 0; k < 3; k++) {
        int u = x - (x + z - (z - z));
        x = u ^ u + z;
      }
      int w = t ^ ((z + x) * 577 ^ z - t);
      y = w - w * z;
    }
    return (long) (Integer.rotateLeft(y, 21) + z ^ x) << 32 ^ y & 0xffffffffL;
  }

  /**
   * Same output shape and scaling rules as scaleDoubles: a new array of at most 32 values, each
   * scaled by 1..128 and divided by |z| + 1.
   */
  public double[] warpDoubles(double[] data) {
    int x = seed;
    int reverse = Integer.reverse(x);
    int y = 451850252;
    int z = reverse ^ 0x1aeeb00c;
    int n = data == null ? 0 : Math.min(data.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(data[i]);
      int shift = z & 0x1f;
      z -= z >> shift ^ y << shift;
      y ^= Integer.rotateRight(x, seed & 0x1f) - (x + bits) * 707;
      x -= seed ^ z;
      for (int k = 0; k < 4; k++) {
        // The product can overflow, so this signed test can go either way for large y. x changes
        // only inside the first branch.
        if ((y + y) * 235 < 1) {
          x += (Integer.lowestOneBit(bits) ^ x) + ((x | x) ^ x & 0x234);
        } else {
          z -= x >>> (x & 0x1f);
        }
      }
      out[i] = data[i] * (((Integer.rotateLeft(y, 9) ^ x ^ z) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
    }
    return out;
  }

  /**
   * Derives u and v from a, b and seed without a loop over data, then runs Euclid on a and b
   * offset by the low bytes of v and u.
   */
  public long gcdBlend(int a, int b) {
    int x = Integer.reverse(a ^ b ^ seed) ^ 0x1aeeaf5f;
    int y = (x | 0x1aeeaf5f) ^ x & 0x305;
    int z = x - (451850079 - a) - (y ^ 0x1aeeaf5f);
    int t = y - (z >>> (z & 0x1f));
    int u = 451850079 + (Integer.lowestOneBit(a) ^ t ^ (seed ^ 0x1aeeaf5f)) ^ z + z;
    for (int k = 0; k < 2; k++) {
      t -= u + t + (seed + z) * 611;
    }
    int v = t + (((t | a) ^ t & 0x132) - (t - t));
    // Both operands are at least 1, so the gcd below is at least 1. Widening to long keeps the abs
    // of Integer.MIN_VALUE positive.
    long g = Math.abs((long) a) + (v & 0xff) + 1L;
    long h = Math.abs((long) b) + (u & 0xff) + 1L;
    // Euclid's algorithm on the two derived values
    while (h != 0L) {
      long temp = g;
      g = h;
      h = temp % h;
    }
    return g ^ (z ^ (Integer.rotateLeft(u, 25) ^ v));
  }

  /**
   * Walks at most 16 by 16 cells in row-major order, skipping null rows. Each cell picks one of
   * four updates from the low two bits of y + seed.
   */
  public long digestMatrix(int[][] matrix) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 451850911;
    int z = reverseBytes ^ 0x1aeeb29f;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int value = matrix[r][c];
        int t = z - (x ^ y);
        int u = y + (Integer.bitCount(y) ^ y);
        int v = t + (x + u ^ (x + t) * 869);
        z = v + (x + v ^ x - v);
        int s = seed;
        y = u + ((u + z) * 241 - (z ^ s));
        // Only the sel == 1 branch reads the cell value, so cells processed under the other
        // branches reach the state only through position-driven drift.
        int sel = y + s & 3;
        if (sel != 0) {
          if (sel != 1) {
            if (sel != 2) {
              x += x ^ x;
            } else {
              x -= x - s;
            }
          } else {
            y = (value ^ y) - (y >>> (x & 0x1f));
          }
        } else {
          z += z - s;
        }
      }
    }
    // Packs ((rotl(y,27) - z) ^ x) into the high 32 bits and y's unsigned value into the low 32
    // bits.
    return (long) (Integer.rotateLeft(y, 27) - z ^ x) << 32 ^ y & 0xffffffffL;
  }
}
