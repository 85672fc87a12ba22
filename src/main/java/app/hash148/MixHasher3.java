/*
 * Deterministic integer mixing routines, each of which seeds a few int registers from the public
 * state field (in some methods combined with an argument) and updates them with shifts, rotations,
 * multiplications and XORs. The sequence methods read a bounded prefix of their input: 32 array
 * elements, 16 rows by 16 columns, or 64 characters, and the list builders clamp their count to
 * 64. Depending on the method, the registers then yield a per-element output array, a long that
 * packs two 32-bit words, string-keyed counts, buckets, or the index of a matching position. No
 * method assigns a field, so calls are independent and can come in any order. The only shared
 * input is the value of state at call time. One method first routes its argument through
 * HashMixer11 from another package.
 */
package app.hash148;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash89.HashMixer11;

public final class MixHasher3 {

  public final long salt;

  /**
   * Public and mutable, and every method reads it as a seed or mixing term, so results depend on
   * whatever value it holds when the call is made.
   */
  public int state = 771935;

  /**
   * Only fixes salt; state keeps its field initializer, so every fresh instance starts from the
   * same seed.
   */
  public MixHasher3() {
    salt = 253237496L;
  }

  /**
   * Produces one running long for each of the first 32 ints; null or empty input yields an empty
   * array, and elements past index 31 are ignored.
   */
  public long[] hashLongs(int[] input) {
    int a = this.state;
    int b = Integer.reverseBytes(a) ^ 0xF181CAE;
    int c = 253238446;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    long[] out = new long[n];
    long running = 0;
    for (int i = 0; i < n; i++) {
      int x = input[i];
      b ^= a << (x & 31);
      // The low two bits of a - x pick the branch, so the path depends on both the register and
      // the current element.
      int mode = (a - x) & 3;
      switch (mode) {
        case 0:
          b += this.state + c;
          break;
        case 1:
          a ^= (b | b) ^ b & 0x2D4 ^ c ^ b;
          break;
        case 2:
          a ^= Integer.rotateRight(c, a & 31);
          break;
        case 3:
          // Because a - a cancels, this subtracts the rotated b from a.
          a -= a - a + Integer.rotateLeft(b, c & 31);
          break;
        default:
          b = Integer.rotateLeft(a, b & 31) ^ (this.state ^ b);
          break;
      }
      c = Integer.rotateRight(b, this.state & 31) + (a ^ Integer.bitCount(c));
      a = this.state + b - (b + x) * 721 + ((Integer.reverseBytes(x) ^ b) - Integer.rotateLeft(c, this.state & 31));
      // The high 32 bits come from the rotated mix, and the low 32 bits come from c masked to
      // unsigned so a negative c cannot sign-extend over the high word; c = -1 contributes
      // 0x00000000FFFFFFFF, not all ones. running is subtracted from, never reset, so out[i]
      // depends on every earlier element.
      running -= ((long) (Integer.rotateLeft(c, 26) + b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
      out[i] = running;
    }
    return out;
  }

  /**
   * Counts keys built from each of the first 32 strings as the trimmed text plus a hex suffix from
   * the registers; a null entry uses hash 0 and text "", and the LinkedHashMap keeps keys in order
   * of first appearance.
   */
  public Map<String, Integer> countHashedStrings(String[] input) {
    int a = this.state;
    int b = Integer.bitCount(a) ^ 0xF181982;
    int c = 253237634;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = input[i];
      int h = (s == null) ? 0 : s.hashCode();
      if (b + h == 15) {
        a ^= c * b;
      } else {
        c = b * b;
        b ^= c ^ b ^ a - b;
      }
      int t = c ^ Integer.rotateLeft(b, a & 31);
      // Subtraction binds before XOR, so t - t is 0 and u equals t.
      int u = t ^ t - t;
      c = u + ((u ^ a) + (h ^ u));
      a ^= Integer.rotateLeft(c, this.state & 31) - (Integer.bitCount(b) ^ a);
      String key = (s == null) ? "" : s.trim();
      // Masking with 31 leaves 0..31, so the suffix is "0" through "1f"; a value of 10 appends
      // "a", turning " ab " into "aba". The suffix comes from the registers at that position, so
      // equal strings at different positions can land on different keys.
      key += Integer.toHexString((Integer.rotateLeft(c, 23) - b ^ a) & 31);
      Integer prev = counts.get(key);
      // The first occurrence stores 1, and each repeat of the same key adds 1.
      counts.put(key, (prev == null) ? 1 : prev + 1);
    }
    return counts;
  }

  /**
   * Derives two positive longs from x, y and mixed registers, reduces them with Euclid's
   * algorithm, then XORs the gcd with a final int mix.
   */
  public long gcdMix(int x, int y) {
    int m = x ^ y ^ this.state;
    int p = Integer.bitCount(m) ^ 0xF1819D0;
    int q = m ^ p - x - ((m | 0xF1819D0) ^ m & 0x172);
    int r = 253237712 - (q << 16);
    // Additive operators bind before XOR, so this is (p + (r + q) * 879) XOR (q * r - (q + q) *
    // 269).
    int s = p + (r + q) * 879 ^ q * r - (q + q) * 269;
    int v = r ^ ((s | r) ^ s & 0x375);
    for (int i = 0; i < 4; i++) {
      q = Integer.rotateLeft(s, s & 31);
    }
    int u;
    if ((Integer.bitCount(v) ^ s) != x) {
      u = q - this.state * q;
      v -= Integer.rotateLeft(v, v & 31);
    } else {
      u = q ^ (this.state + q) * 41;
    }
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and adding
    // (u & 0xFF) + 1 makes a at least 1; x = 12 with u & 0xFF = 0 gives 13. The same holds for b,
    // so the modulus below never divides by zero.
    long a = Math.abs((long) x) + (u & 0xFF) + 1L;
    long b = Math.abs((long) y) + (v & 0xFF) + 1L;
    // Euclid's algorithm
    while (b != 0L) {
      // Each step replaces (a, b) with (b, a mod b) and b strictly shrinks, so the loop ends with
      // the gcd in a: (13, 19) -> (19, 13) -> (13, 6) -> (6, 1) -> (1, 0) gives 1.
      long t = a % b;
      a = b;
      b = t;
    }
    // The right side is u XOR (rotated v - s), an int that is sign-extended when XORed with the
    // long gcd, so a negative mix sets all 32 high bits of the result.
    return a ^ (u ^ Integer.rotateLeft(v, 28) - s);
  }

  /**
   * Folds up to 16 rows of up to 16 ints into one long; null rows are skipped and each kept row is
   * read right to left.
   */
  public long mixMatrix(int[][] input) {
    int a = this.state;
    int b = Integer.reverse(a) ^ 0xF181B12;
    int c = 253238034;
    int rows = (input == null) ? 0 : Math.min(input.length, 16);
    for (int r = 0; r < rows; r++) {
      if (input[r] != null) {
        int cols = Math.min(input[r].length, 16);
        for (int cc = 0; cc < cols; cc++) {
          // cols - 1 - cc walks from the last kept column down to index 0, so for a 20-element row
          // only indices 15 to 0 are read.
          int x = input[r][cols - 1 - cc];
          // The branch depends on state and c only, so the current element steers it only through
          // c values left by earlier cells.
          int mode = (Integer.reverseBytes(this.state) ^ c) & 3;
          switch (mode) {
            case 0:
              c = b & 0xDA ^ (b | x);
              break;
            case 1:
              c ^= Integer.reverseBytes(this.state) ^ b ^ b * b;
              break;
            case 2:
              b ^= c + x;
              break;
            case 3:
              break;
            default:
              b += Integer.bitCount(a) ^ c ^ c >> (c & 31);
              break;
          }
          b -= Integer.rotateRight(c, b & 31);
          // b and x are fixed inside this loop, so c gains b * x + 2b four times, wrapping on
          // overflow.
          for (int k = 0; k < 4; k++) {
            c += b * x + (b + b);
          }
          int mixed = c ^ this.state;
          int t = mixed + c ^ c;
          c = t - b * t;
          a = ((c | mixed) ^ c & 0x162 ^ this.state + b) + mixed;
        }
      }
    }
    // Same packing as elsewhere: the mixed int forms the high word and c, masked to unsigned,
    // forms the low word.
    return ((long) (Integer.rotateLeft(c, 9) ^ a ^ b) << 32) ^ (c & 0xFFFFFFFFL);
  }

  /**
   * Uses the same 16 by 16 bounds and null-row skipping as mixMatrix, but reads each row left to
   * right.
   */
  public long mixNested(int[][] input) {
    int a = this.state;
    int b = Integer.reverseBytes(a) ^ 0xF181C1F;
    int c = 253238303;
    int rows = (input == null) ? 0 : Math.min(input.length, 16);
    for (int r = 0; r < rows; r++) {
      if (input[r] != null) {
        int cols = Math.min(input[r].length, 16);
        for (int cc = 0; cc < cols; cc++) {
          int x = input[r][cc];
          int t = b - ((b + a) * 677 ^ Integer.rotateRight(a, b & 31));
          int steps = 2;
          while (steps > 0) {
            t = a + c;
            steps--;
          }
          b = t + (t * t - (t + this.state) * 917);
          c = b >> (a & 31) ^ this.state * a ^ c;
          int k = 4;
          while (k > 0) {
            // c + c overflows to a negative value once c reaches 2^30, so large positive c takes
            // the first branch as well.
            if (c + c < 21) {
              a -= b - c - c * b;
            } else {
              // c ^ c is 0, so b becomes b ^ c.
              b = (c ^ c) + (b ^ c);
            }
            k--;
          }
          int d = a + (a - this.state);
          a = d ^ this.state + d + (Integer.reverseBytes(c) ^ d);
        }
      }
    }
    return ((long) (Integer.rotateLeft(c, 20) + b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
  }

  /**
   * Returns the index of the last of the first 32 positions whose derived value equals target, or
   * -1 when none does or input is null. target both seeds a and serves as the comparison value.
   */
  public int lastMatchIndex(int[] input, int target) {
    int a = this.state ^ target;
    int b = Integer.bitCount(a) ^ 0xF181BEF;
    int c = 253238255;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int ret = -1;
    for (int i = 0; i < n; i++) {
      int x = input[i];
      b ^= (Integer.reverse(a) ^ a) - (a >>> (this.state & 31));
      int s = a - (a + a);
      int m = s + (s - s);
      c ^= Integer.rotateLeft(m, b & 31) - (this.state + m);
      a = m + (c - c);
      int j = 0;
      while (j < 4) {
        // j runs 0 to 3, and bits shifted out of c can flip its sign, which decides the branch.
        if (c << (j & 31) < 22) {
          a ^= Integer.rotateLeft(b, this.state & 31);
        } else {
          a += this.state * c ^ (b ^ j);
        }
        j++;
      }
      int val = Integer.rotateLeft(c, 20) ^ a ^ b;
      // The scan does not stop at a hit, so a later match overwrites an earlier index.
      if (val == target) {
        ret = i;
      }
    }
    return ret;
  }

  /**
   * Maps each of the first 64 characters to one output character, so the result has min(length,
   * 64) characters, and null input gives "".
   */
  public String scrambleText(String input) {
    int a = this.state;
    int b = Integer.reverse(a) ^ 0xF181C53;
    int c = 253238355;
    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int p;
      int q;
      if (this.state * a == c) {
        p = a - (a - c);
        b -= c * b;
      } else {
        p = a ^ (Integer.bitCount(a) ^ b) - (b + c) * 681;
      }
      q = c ^ Integer.rotateLeft(c, p & 31);
      int k = 0;
      while (k < 3) {
        int t = b - (p + ch);
        b = t ^ ((this.state | t) ^ t & 0x387 ^ q + k);
        k++;
      }
      int d = q - (p + p) * 975;
      int e = d ^ ((ch + b) * 675 ^ Integer.rotateRight(b, d & 31));
      a = p >> (b & 31);
      c = e ^ a ^ b * e;
      int v = Integer.rotateLeft(c, 27) + b ^ a;
      // v & 0x3F is 0..63, so output characters fall in 32..95, from space to underscore; 33 gives
      // 65, which is 'A'.
      char outCh = (char) ((v & 0x3F) + 32);
      sb.append(outCh);
    }
    return sb.toString();
  }

  /**
   * Returns one int for each of the first 32 inputs; the registers carry over between elements, so
   * out[i] also depends on every earlier element.
   */
  public int[] transformInts(int[] input) {
    int a = this.state;
    int b = Integer.reverseBytes(a) ^ 0xF181901;
    int c = 253237505;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = input[i];
      int d = a + x - (b + c) + (Integer.reverse(c) ^ b);
      c += b + b ^ Integer.rotateLeft(b, this.state & 31);
      // The arithmetic shift keeps d's sign, so when state & 31 is 31 the result is 0 or -1.
      int shifted = d >> (this.state & 31);
      int sum = d + c;
      b -= shifted ^ sum * 821;
      int mode = (d - x) & 3;
      switch (mode) {
        case 0:
          d += b;
          break;
        case 1:
          d ^= (d ^ b) - (b - b);
          break;
        case 2:
          b -= d ^ b ^ c + b;
          break;
        default:
          b += sum * 457 - (d + d) * 9;
          break;
      }
      a = d - (Integer.rotateLeft(d, b & 31) ^ d - b);
      out[i] = Integer.rotateLeft(c, 1) - b ^ a;
    }
    return out;
  }

  /**
   * Mixes x, y and state into one int; a single signed comparison decides whether q is rebuilt or
   * m becomes r before the final rotate and XOR.
   */
  public int combineInts(int x, int y) {
    int m = y ^ x ^ this.state;
    int p = (Integer.reverseBytes(m) ^ 0xF181BF0 ^ Integer.highestOneBit(this.state)) - (m - x);
    int q = 253238256 * m;
    int r = q + m;
    int s = p - (m * m - r * 747);
    // The comparison is signed, so values with the top bit set count as negative.
    if ((Integer.reverseBytes(this.state) ^ s) > q) {
      q = (this.state ^ m ^ m + s) + ((m | q) ^ m & 0x2F3);
    } else {
      m = r - (m - m);
    }
    return Integer.rotateLeft(q, 13) ^ m ^ s;
  }

  public int scrambleInt(int x) {
    int m = Integer.reverseBytes(this.state ^ x) ^ 0xF181B66;
    // Each of the four passes feeds the previous m back in, so the count of passes changes the
    // result.
    for (int i = 0; i < 4; i++) {
      m = (m ^ this.state) + (253238118 - m);
    }
    int d = 253238118 - ((m + x) * 663 + this.state * 253238118);
    int e = Integer.rotateRight(m, 1) - ((d | 1) ^ d & 0x3A3);
    int f = d - (Integer.reverse(e) ^ e);
    // Java masks int shift counts to five bits anyway; the explicit & 31 gives the same 0..31
    // count.
    int g = f << (e & 31);
    return Integer.rotateLeft(f, 30) + g ^ e + ((g ^ f) - (x + e));
  }

  /**
   * Builds a list of longs whose length is n clamped to 0..64: negative n gives an empty list and
   * n = 100 gives 64. n also seeds a.
   */
  public List<Long> buildCountedLongs(int n) {
    int a = this.state ^ n;
    int b = Integer.reverseBytes(a) ^ 0xF181967;
    int e = 253237607;
    List<Long> out = new ArrayList<>();
    int len = Math.min(64, Math.max(0, n));
    int idx = 0;
    while (idx < len) {
      // x counts down from len - 1 to 0, so n = 3 processes 2, 1, 0.
      int x = len - 1 - idx;
      int c = e + (b + b) * 837 ^ (Integer.reverse(a) ^ a);
      int d = c - (a + c);
      int k = 0;
      while (k < 2) {
        int t = d | b;
        a = d & 0x153 ^ t ^ b + x;
        d ^= (t ^ b & 0x7D) - Integer.rotateLeft(d, this.state & 31);
        k++;
      }
      int f = d ^ (d + b) * 851;
      e = f ^ f * b;
      // Each packed long has e's unsigned 32 bits as its low word.
      out.add(((long) (Integer.rotateLeft(e, 25) + b ^ a) << 32) ^ (e & 0xFFFFFFFFL));
      idx++;
    }
    return out;
  }

  /**
   * Folds up to 16 by 16 cells, each row read right to left, into one long; here b starts from the
   * constant and c from the bit count of state.
   */
  public long foldRows(int[][] input) {
    int a = this.state;
    int b = 253238434;
    int c = Integer.bitCount(a) ^ 0xF181CA2;
    int rows = (input == null) ? 0 : Math.min(input.length, 16);
    for (int r = 0; r < rows; r++) {
      if (input[r] != null) {
        int cols = Math.min(input[r].length, 16);
        for (int col = 0; col < cols; col++) {
          int x = input[r][cols - 1 - col];
          int t = a - (((this.state | c) ^ c & 0x140) - ((b | b) ^ b & 0xDA));
          int u = c - (Integer.rotateRight(t, c & 31) + (t + c));
          // t ^ t is 0, so a becomes t - 2t, which is -t and wraps for Integer.MIN_VALUE.
          a = t - (t + t - (t ^ t));
          c = u ^ b + x;
          b = (b >> (this.state & 31)) - (a - x);
        }
      }
    }
    return ((long) (Integer.rotateLeft(b, 12) + c ^ a) << 32) ^ (b & 0xFFFFFFFFL);
  }

  /**
   * Cuts the first 64 characters into consecutive chunks whose concatenation equals that prefix. A
   * chunk closes after a character when the low two bits of the mix are zero, and a leftover tail
   * becomes the last chunk. Null or empty input gives an empty list, and no chunk is empty.
   */
  public List<String> splitChunks(String input) {
    int a = this.state;
    int b = 253238403;
    int c = Integer.bitCount(a) ^ 0xF181C83;
    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int k = 1;
      while (k > 0) {
        k--;
        // The loop body runs once with k = 0, so the shift is by zero and this tests a >= 0.
        if ((a << (k & 31)) >= k) {
          c -= a + b;
        } else {
          b += c ^ a;
        }
      }
      int d = a - (a + b) * 627;
      if (this.state * c <= c) {
        b ^= b >>> (c & 31) ^ (Integer.reverse(b) ^ d);
      } else {
        d = (b | c) ^ b & 0x344;
      }
      a = d - (((c | d) ^ d & 0x31A) - (d >>> (ch & 31)));
      int e = (b + ch) * 903 ^ b;
      b = this.state ^ a ^ e;
      c = a << (b & 31);
      cur.append(ch);
      // The current character is already appended, so a closed chunk holds at least that
      // character.
      if (((Integer.rotateLeft(b, 11) - c ^ a) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Emits one byte for each of the first 32 input bytes; key XOR state seeds a, so equal input
   * under different keys gives different bytes.
   */
  public byte[] xorBytes(byte[] input, int key) {
    int a = key ^ this.state;
    int b = Integer.reverseBytes(a) ^ 0xF18190D;
    int c = 253237517;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte x = input[i];
      int t = c ^ Integer.bitCount(b);
      // The branch depends only on a and state.
      int mode = (a + this.state) & 3;
      switch (mode) {
        case 0:
          t ^= Integer.rotateLeft(b, a & 31);
          break;
        case 1:
          a += (t + t) * 623;
          break;
        case 2:
          t += (t ^ a) + (a - b);
          break;
        case 3:
          a += b - this.state ^ (a + b) * 263;
          break;
        default:
          t += (x + t) * 717;
          break;
      }
      b += b - this.state;
      c = t + (a + a) * 453;
      // The cast keeps the low 8 bits of the mix, so 0x1FF becomes (byte) -1.
      out[i] = (byte) (Integer.rotateLeft(c, 22) ^ a ^ b);
    }
    return out;
  }

  /**
   * Passes x through scrambleInt on a new HashMixer11 first, then mixes that result with state, so
   * the output depends on both classes.
   */
  public int hashInt(int x) {
    int mixed = new HashMixer11().scrambleInt(x);
    int a = this.state ^ mixed;
    int b = Integer.reverse(a) ^ 0xF181B2C;
    int c = a - (0x81B2C000 ^ 253238060 * b);
    int d = 253238060 + (this.state ^ 0xF181B2C ^ 253238060 * this.state);
    // & binds before ^, so the left side is (c | d) XOR (c & 0x156).
    if (((c | d) ^ c & 0x156) == b) {
      c += d * d;
      d += c * mixed;
    } else {
      b += c - c;
    }
    int e = d ^ c * d - Integer.rotateRight(b, d & 31);
    int f = b - (this.state + b + (mixed + b) * 603);
    // The rotate by 31 equals a rotate right by 1 before f is subtracted and c is XORed in.
    return Integer.rotateLeft(e ^ ((e | b) ^ e & 0x2DA), 31) - f ^ c;
  }

  /**
   * Spreads weights over three buckets for the first 64 characters. The returned array has length
   * 3, and its sum lies between n and 4n.
   */
  public int[] bucketCounts(String input) {
    int a = this.state;
    int b = 0xF181B44 ^ Integer.reverse(a);
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[3];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = b | a;
      int d = b & 0x2D ^ t;
      if ((t ^ b & 0x1DC) <= b) {
        d = (d ^ Integer.bitCount(ch)) + ((b | b) ^ b & 0x1E7);
        a += Integer.highestOneBit(a) ^ b;
      } else {
        b = a * d;
      }
      int e = d * b;
      b ^= e * ch;
      int f = e + (a ^ ch);
      int mix = Integer.rotateLeft((ch | f) ^ f & 0x154 ^ (Integer.reverse(b) ^ a) ^ f, 22) - b ^ a;
      // Clearing the sign bit keeps the remainder in 0..2; mix = -7 becomes 2147483641, whose
      // remainder is 1, whereas -7 % 3 would be -1 and an invalid index.
      int bucket = (mix & 0x7FFFFFFF) % 3;
      // (b & 3) + 1 adds 1 to 4 per character.
      buckets[bucket] += (b & 3) + 1;
    }
    return buckets;
  }

  /**
   * Uses the same key scheme as countHashedStrings (trimmed text plus a 0..1f hex suffix, null as
   * "" with hash 0, insertion order kept) with its own register updates.
   */
  public Map<String, Integer> tallyTrimmedKeys(String[] input) {
    int a = this.state;
    int b = Integer.bitCount(a) ^ 0xF181B4D;
    int c = 253238093;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = input[i];
      int x = (s == null) ? 0 : s.hashCode();
      int d = b + (b + this.state + ((c | x) ^ c & 0x11D));
      c ^= c >>> (c & 31);
      int e;
      // (a + a) * 731 can overflow, so the sign of a alone does not decide the branch.
      if ((a + a) * 731 > 6) {
        int t = c ^ a;
        c -= t + t;
        e = d - (d + x ^ (c ^ d));
      } else {
        e = d ^ c >>> (x & 31);
      }
      b = e + (a - this.state + (c ^ x));
      int f = a - (c + c) * 345;
      int g = f & 0xE4 ^ (f | x) ^ (b ^ x);
      a = g - ((x ^ g) + Integer.rotateRight(g, this.state & 31));
      String key = s == null ? "" : s.trim();
      key += Integer.toHexString((Integer.rotateLeft(c, 26) ^ a ^ b) & 31);
      Integer prev = counts.get(key);
      counts.put(key, (prev == null) ? 1 : prev + 1);
    }
    return counts;
  }

  /**
   * Returns one int for each of the first 32 inputs, seeding b from the bit count of state and
   * carrying b and c across elements.
   */
  public int[] mapInts(int[] input) {
    int b = Integer.bitCount(this.state) ^ 0xF18192A;
    int c = 253237546;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = input[i];
      // c - c is 0, leaving (b | x) XOR (b & 0x9F).
      int d = (b | x) ^ b & 0x9F ^ c - c;
      int j = (b ^ b) & 3;
      int k = 1;
      switch (j) {
        case 0:
          c -= (x + c) * 213;
          break;
        case 1:
          c -= (Integer.lowestOneBit(b) ^ d) + ((d | c) ^ d & 0x235);
          break;
        case 2:
          c ^= d - b + Integer.rotateLeft(d, x & 31);
          break;
        case 3:
          c ^= (this.state | b) ^ b & 0x165;
          break;
        default:
          d -= b ^ c;
          break;
      }
      int e = b ^ d;
      int f = b ^ (e ^ d * this.state);
      c -= Integer.rotateRight(f, f & 31) ^ this.state + f;
      int g = d - (f - this.state);
      b = f + (f + f + (Integer.reverse(this.state) ^ c));
      // The loop body runs once, with k = 0.
      while (k > 0) {
        k--;
        if ((b ^ k) < g) {
          c ^= Integer.rotateLeft(b, c & 31) + (g >> (this.state & 31));
        } else {
          b += (g + k) * 57 + (g - this.state);
        }
      }
      // Combines (rotated c - b) XOR g into the output element.
      out[i] = Integer.rotateLeft(c, 20) - b ^ g;
    }
    return out;
  }

  /**
   * Folds up to 16 by 16 cells, each row read left to right, into one long.
   */
  public long hashMatrix(int[][] input) {
    int a = this.state;
    int b = Integer.bitCount(a) ^ 0xF181B2D;
    int c = 253238061;
    int rows = (input == null) ? 0 : Math.min(input.length, 16);
    for (int r = 0; r < rows; r++) {
      if (input[r] != null) {
        int cols = Math.min(input[r].length, 16);
        for (int cc = 0; cc < cols; cc++) {
          int x = input[r][cc];
          int d = b + (Integer.rotateRight(c, x & 31) + (b - x));
          // The mode comes from d and a after d has absorbed the current element.
          int mode = ((d | a) ^ d & 0x322) & 3;
          switch (mode) {
            case 0:
              d += Integer.rotateLeft(a, c & 31);
              break;
            case 1:
              d ^= ((c | this.state) ^ c & 0x317) + (d >>> (this.state & 31));
              break;
            case 2:
              a += a - a;
              break;
            case 3:
              a ^= (a + c) * 207;
              break;
            default:
              d ^= this.state * d - (c >>> (d & 31));
              break;
          }
          b = d ^ c - d;
          c ^= Integer.lowestOneBit(a) ^ b ^ (a ^ c);
          a = a & 0x288 ^ (a | c) ^ (Integer.reverse(x) ^ c);
        }
      }
    }
    // Packs the mixed value as the high word over c's unsigned low word.
    return ((long) (Integer.rotateLeft(c, 2) + b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
  }

  /**
   * out[i] is the XOR of every packed value up to i, so out[0] is the first packed value itself.
   */
  public long[] accumulateLongs(int[] input) {
    int a = this.state;
    int b = Integer.bitCount(a) ^ 0xF181C89;
    int c = 253238409;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    long[] out = new long[n];
    long running = 0;
    for (int i = 0; i < n; i++) {
      int x = input[i];
      // Only modes 0 and 2 change registers; modes 1 and 3 leave the switch without effect.
      int mode = (a * c) & 3;
      switch (mode) {
        case 0:
          a -= (a + c) * 933 + c * x;
          break;
        case 2:
          b = b + this.state + a;
          break;
      }
      int d = b ^ (a << (b & 31) ^ a - a);
      c = a * x;
      a -= (Integer.highestOneBit(d) ^ d) - (c + c);
      int e = d ^ a * d - (a << (a & 31));
      int t = 2;
      for (int p = 0; p < t; p++) {
        // With p = 0 the test is a >= a, so the first pass takes the first branch; with p = 1 it
        // holds only when a is zero or negative.
        if ((a >>> (p & 31)) >= a) {
          a = Integer.lowestOneBit(e) ^ c;
        } else {
          e += (e | a) ^ e & 0x314;
        }
      }
      b = e - this.state;
      running ^= ((long) (Integer.rotateLeft(c, 27) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
      out[i] = running;
    }
    return out;
  }

  /**
   * Reads the first 32 inputs from last to first and files x ^ b under one of 15 buckets. The
   * TreeMap returns buckets in ascending order, and only buckets that received a value appear.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] input) {
    int a = this.state;
    int b = Integer.reverseBytes(a) ^ 0xF181AB3;
    int c = 253237939;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      // With 5 elements, i = 0 reads index 4 and i = 4 reads index 0.
      int x = input[n - 1 - i];
      for (int k = 0; k < 2; k++) {
        if (c + k == b) {
          a = (b ^ this.state) + (a - this.state);
        } else {
          c ^= (a ^ k) - Integer.rotateRight(a, k & 31);
        }
      }
      int d = b - (b >> (this.state & 31));
      int e = a + (d - this.state + (a >> (this.state & 31)));
      b = d - (d - d - (c >> (x & 31)));
      a = e - (((d | e) ^ d & 0xF9) - this.state * e) ^ c * x;
      int mixed = Integer.rotateLeft(c, 1) ^ a ^ b;
      // Clearing the sign bit keeps the remainder in 0..14.
      int bucket = (mixed & 0x7FFFFFFF) % 15;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      // b was just updated for this element, so a stored value maps back to x only with that same
      // b.
      list.add(x ^ b);
    }
    return map;
  }

  /**
   * Returns the last position among the first 32 whose derived value equals target, else -1;
   * target seeds b.
   */
  public int matchIndexOf(int[] arr, int target) {
    int b = Integer.reverseBytes(this.state ^ target) ^ 0xF1819EB;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int ret = -1;
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      // The constant is odd, so lowestOneBit gives 1 and c starts each element as b ^ 1.
      int c = b ^ Integer.lowestOneBit(253237739);
      int k = 4;
      int d;
      // The do-while runs four times, as k goes 4, 3, 2, 1 before --k reaches 0.
      do {
        d = c - this.state;
        // >> 11 is arithmetic, so a negative d lowers c.
        c += d >> 11;
      } while (--k > 0);
      int e = d + (c + 253237739) * 627;
      b = (Integer.rotateLeft(e, c & 31) ^ ((this.state | 0xF1819EB) ^ 0xE9)) + e;
      if ((c ^ Integer.rotateLeft(253237739, 5) ^ b) == target) {
        ret = i;
      }
    }
    return ret;
  }

  /**
   * Mixes each of the first 32 inputs into a new int, then sorts those values, so the output holds
   * mixed values rather than the inputs.
   */
  public int[] sortInts(int[] arr, boolean desc) {
    int a = this.state;
    int b = Integer.reverseBytes(a) ^ 0xF1819E8;
    int c = 253237736;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      a -= Integer.rotateLeft(b, this.state & 31) ^ c + a;
      int d = c + (b * b - ((a | c) ^ a & 0x1C2));
      int j = 1;
      while (j > 0) {
        j--;
        if (Integer.rotateLeft(d, j & 31) != b) {
          b += a ^ x;
        } else {
          d ^= d << (d & 31) ^ ((b | j) ^ b & 0x24A);
        }
      }
      if (d + d != b) {
        b += b - x;
        d += b;
      } else {
        a += d + b;
      }
      c = d ^ Integer.rotateRight(a, d & 31) + (a + b) ^ (this.state ^ a);
      out[i] = Integer.rotateLeft(c, 14) + b ^ a;
    }
    // selection sort, descending when desc is set
    for (int i = 0; i < n; i++) {
      // Each pass finds the extreme of the unsorted tail and swaps it to position i; with n at
      // most 32 this is at most 496 comparisons.
      int idx = i;
      for (int j = i + 1; j < n; j++) {
        // Strict comparison never selects an equal value, so ties cause no swap.
        if (desc ? out[j] > out[idx] : out[j] < out[idx]) {
          idx = j;
        }
      }
      if (idx != i) {
        int tmp = out[i];
        out[i] = out[idx];
        out[idx] = tmp;
      }
    }
    return out;
  }

  /**
   * Files x ^ b under one of 12 buckets for the first 32 inputs; the LinkedHashMap lists buckets
   * in the order they were first used.
   */
  public Map<Integer, List<Integer>> groupByModulo(int[] arr) {
    int a = this.state;
    int b = Integer.bitCount(a) ^ 0xF181996;
    int c = 253237654;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      switch ((b ^ x) & 3) {
        case 0:
          a = ((b | b) ^ b & 0x22B) - (c + x);
          break;
        case 1:
          c -= (b | b) ^ b & 0xF9 ^ this.state + a;
          break;
        case 2:
          c += c;
          break;
        default:
          a ^= (a ^ c) - (b ^ c);
          break;
      }
      int d = c ^ b - x - c * x;
      // b * state can overflow, so the comparison sees the wrapped product.
      if (b * this.state > a) {
        b *= a;
        d = b - this.state ^ (Integer.highestOneBit(x) ^ b);
      } else {
        b += d ^ b;
      }
      int e = a - d;
      a -= (this.state + a) * 31 + (e ^ e);
      int f = e ^ (Integer.rotateRight(e, x & 31) ^ b * b);
      c = f - ((b | b) ^ b & 0x350 ^ f >> (f & 31));
      // Masking the sign bit keeps the bucket in 0..11.
      int mixed = ((Integer.rotateLeft(c, 12) - b ^ a) & 0x7FFFFFFF) % 12;
      List<Integer> list = map.get(mixed);
      if (list == null) {
        list = new ArrayList<>();
        map.put(mixed, list);
      }
      list.add(x ^ b);
    }
    return map;
  }

  /**
   * Returns the last of the first 32 positions whose mix equals seed, else -1; seed is both the
   * start of a and the comparison value.
   */
  public int matchIndexWithSeed(int[] arr, int seed) {
    int a = this.state ^ seed;
    int b = Integer.reverseBytes(a) ^ 0xF181A9C;
    int c = 253237916;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int ret = -1;
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int d = b + ((c | x) ^ c & 0x2A);
      int e = d | a;
      int f = c + (d & 0x3B1 ^ e) + (e ^ d & 0x20A ^ a - a);
      c = f + ((a | a) ^ a & 0x3DE ^ (f ^ this.state));
      int rot = Integer.rotateRight(d ^ d + x + (Integer.lowestOneBit(this.state) ^ c), c & 31);
      b = rot - (a >> (this.state & 31));
      // Reaches the first branch only when the element equals state + a exactly, with wraparound.
      if (this.state + a == x) {
        a ^= a - c;
        c += (c | a) ^ c & 0x385;
      } else {
        a += (x + a) * 119 ^ (Integer.highestOneBit(c) ^ b);
      }
      int mixed = Integer.rotateLeft(c, 11) ^ a ^ b;
      if (mixed == seed) {
        ret = i;
      }
    }
    return ret;
  }

  public int mixScalar(int x) {
    int a = this.state ^ x;
    Integer.reverseBytes(a);
    int b = Integer.rotateRight(253237850, a & 31) + ((253237850 + this.state) * 669 - (a - x));
    // & binds after * and +, so the index is ((253237850 + b) * 363) & 3.
    int idx = (253237850 + b) * 363 & 3;
    switch (idx) {
      case 0:
        break;
      case 1:
        a ^= Integer.rotateLeft(b, x & 31) - Integer.rotateRight(a, x & 31);
        break;
      case 2:
        Integer.rotateRight(a, 26);
        break;
      default:
        a ^= (b - this.state) - ((x | 0xF181A5A) ^ 0x242);
        break;
    }
    // Both shifts are unsigned, so the amounts 0..31 drop bits from the left with zeros.
    int d = (a >>> (a & 31)) - (253237850 >>> (this.state & 31));
    return d ^ Integer.rotateLeft(253237850, 10) ^ ((d | 0xF181A5A) ^ d & 0x295);
  }

  /**
   * Same key scheme as countHashedStrings (trimmed text plus a 0..1f hex suffix, null as "" with
   * hash 0) with its own register updates.
   */
  public Map<String, Integer> tallyPaddedKeys(String[] input) {
    int a = this.state;
    int b = Integer.bitCount(a) ^ 0xF181C6E;
    int c = 253238382;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = input[i];
      int x = (s == null) ? 0 : s.hashCode();
      int d = c ^ (c + a ^ a + x);
      int j = 1;
      // The loop body runs once, with k = 0.
      while (j > 0) {
        j--;
        if ((this.state ^ a) <= b) {
          b ^= a - d;
        } else {
          d += a - j;
        }
      }
      int e = d + (b ^ b);
      a = (this.state + b) * 635;
      // The low two bits of bitCount(e) ^ b choose which register the switch reshapes.
      int which = (Integer.bitCount(e) ^ b) & 3;
      switch (which) {
        case 0:
          e += Integer.rotateRight(b, a & 31) + (e + e) * 725;
          break;
        case 1:
          a ^= (Integer.highestOneBit(this.state) ^ b) - (b >>> (x & 31));
          break;
        case 2:
          a ^= (b >> (this.state & 31)) - (Integer.reverse(x) ^ a);
          break;
        default:
          a = a - b - (e + b) * 373;
          break;
      }
      c = e + (a + a) * 997;
      String key = s == null ? "" : s.trim();
      key += Integer.toHexString((Integer.rotateLeft(c, 18) - b ^ a) & 31);
      Integer prev = counts.get(key);
      counts.put(key, (prev == null) ? 1 : prev + 1);
    }
    return counts;
  }

  /**
   * r is x's low five bits and sets both the rotation in the comparison and the final rotation of
   * f.
   */
  public int rotateMix(int x) {
    int a = this.state ^ x;
    int b = Integer.bitCount(a) ^ 0xF181CDB;
    int c = 253238491;
    int r = x & 31;
    if (Integer.rotateLeft(b, r) >= a) {
      c = Integer.reverse(b << (a & 31)) ^ a;
    } else {
      b += b * 253238491 + Integer.rotateLeft(a, r);
    }
    int d = b + (a - c ^ (a + c) * 523);
    int e = c ^ c * d - Integer.rotateRight(a, c & 31);
    int f = a - ((Integer.lowestOneBit(a) ^ a) + Integer.rotateRight(d, this.state & 31));
    return Integer.rotateLeft(e + Integer.rotateRight(f, r), 1) + d ^ f;
  }

  /**
   * Like buildCountedLongs, it clamps n to 0..64 and counts x down to 0; here b forms each long's
   * low word.
   */
  public List<Long> buildShiftedLongs(int n) {
    int a = this.state ^ n;
    int b = 253237509;
    int c = Integer.reverse(a) ^ 0xF181905;
    List<Long> out = new ArrayList<>();
    int len = Math.min(64, Math.max(0, n));
    int i = 0;
    while (i < len) {
      int x = len - 1 - i;
      int r = x & 31;
      Integer.rotateRight(b, r);
      int k = 0;
      while (k < 2) {
        c ^= a - a + this.state * c;
        k++;
      }
      // r comes from x, so the last pass (x = 0) adds c unshifted.
      b += c << r;
      a -= 407 * (c + x);
      c = Integer.rotateRight(b, this.state & 31);
      int s = 4;
      while (s > 0) {
        // This tests c shifted by b's low bits against a; each of the four passes adjusts a.
        if (c << (b & 31) != a) {
          a -= a ^ a ^ c - x;
        } else {
          a = a - a + (a + c);
        }
        s--;
      }
      // Each packed long has b's unsigned 32 bits as its low word.
      out.add(((long) (Integer.rotateLeft(b, 7) - c ^ a) << 32) ^ (b & 0xFFFFFFFFL));
      i++;
    }
    return out;
  }

  /**
   * Like sortInts, it mixes the first 32 inputs and returns those values sorted, not the inputs.
   */
  public int[] sortValues(int[] arr, boolean desc) {
    int a = this.state;
    int b = Integer.reverse(a) ^ 0xF181AB9;
    int c = 253237945;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      Integer.rotateLeft(c, x & 31);
      int d = a + b;
      // d is fixed in the loop, so each of the three passes mixes c with its own previous value.
      for (int k = 0; k < 3; k++) {
        c += (b + c) * 583 ^ d * 359;
      }
      int e = c - b;
      for (int t = 0; t < 2; t++) {
        // A rotation into c in one pass changes the comparison in the next.
        if (b - t >= c) {
          e -= b * c;
        } else {
          c = Integer.rotateRight(e, t & 31);
        }
      }
      b = (b << (c & 31)) + (e ^ b);
      a = e - (c - x);
      out[i] = Integer.rotateLeft(c, 26) ^ a ^ b;
    }
    // selection sort, descending when desc is set
    for (int i = 0; i < n; i++) {
      // The selection pass mirrors sortInts: smallest or largest of the tail, swapped into place.
      int idx = i;
      for (int j = i + 1; j < n; j++) {
        if (desc ? out[j] > out[idx] : out[j] < out[idx]) {
          idx = j;
        }
      }
      if (idx != i) {
        int tmp = out[i];
        out[i] = out[idx];
        out[idx] = tmp;
      }
    }
    return out;
  }

  /**
   * Follows gcdMix: z and w supply the low bytes added to the two operands, and v joins only the
   * final XOR.
   */
  public long gcdMixWithTerm(int x, int y) {
    int m = x ^ y ^ this.state;
    int n = Integer.reverseBytes(m) ^ 0xF181CB3;
    int z;
    // The product wraps freely, so the branch follows the wrapped value rather than the sign of n.
    if (253238451 * n >= 253238451) {
      z = (n + 253238451) * 825 + (m + x) * 357;
      n = z + z;
    } else {
      z = m - (m * n ^ (253238451 + m) * 419);
    }
    int w = 253238451 - (n * this.state ^ n * this.state);
    int v = (n >>> (this.state & 31)) - (n + z) * 581 + ((w | z) ^ w & 0x221);
    // As in gcdMix, both operands are at least 1, so the remainder loop never divides by zero.
    long a2 = Math.abs((long) x) + (z & 0xFF) + 1L;
    long b2 = Math.abs((long) y) + (w & 0xFF) + 1L;
    // Euclid's algorithm
    while (b2 != 0L) {
      long t = a2 % b2;
      a2 = b2;
      b2 = t;
    }
    // Addition binds before XOR, so the gcd is XORed with z ^ (rotated w + v), sign-extended to
    // long.
    return a2 ^ (z ^ Integer.rotateLeft(w, 3) + v);
  }

  /**
   * Folds up to 16 by 16 cells, each row read right to left, into one long.
   */
  public long accumulateRows(int[][] input) {
    int a = this.state;
    int b = Integer.reverseBytes(a) ^ 0xF181982;
    int c = 253237634;
    int rows = (input == null) ? 0 : Math.min(input.length, 16);
    for (int r = 0; r < rows; r++) {
      if (input[r] != null) {
        int cols = Math.min(input[r].length, 16);
        for (int cc = 0; cc < cols; cc++) {
          int x = input[r][cols - 1 - cc];
          int d = a - a;
          int e = c + (a - c) - (a ^ a) ^ (d + a) * 781;
          int k = 3;
          while (k > 0) {
            // d starts at 0 and is XORed three times with a value that does not change here, so it
            // ends equal to that value. e becomes 2e + a each pass; e = 1 and a = 1 go 3, 7, 15.
            d ^= (a | a) ^ a & 0x219;
            e += e + a;
            k--;
          }
          b = d - (d * x - (Integer.lowestOneBit(x) ^ d));
          c = e + ((e >>> (x & 31)) - Integer.rotateRight(b, this.state & 31));
        }
      }
    }
    // Packs the mix as the high word over c's unsigned low word.
    return ((long) (Integer.rotateLeft(c, 16) + b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
  }

  /**
   * Copies each entry into a new ordered map under prefix + key text + a hex tag from the
   * registers, and values become their String.valueOf text. Null input gives an empty map, and a
   * null prefix acts as "". Entries follow input's own iteration order.
   */
  public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
    int a = this.state;
    int b = Integer.reverse(a) ^ 0xF181B9A;
    int c = 253238170;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    String p = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key into "null", so hashCode has a string to work on.
      String ks = String.valueOf(e.getKey());
      int h = ks.hashCode();
      b -= c - this.state - c * this.state;
      switch ((a ^ this.state) & 3) {
        case 0:
          b -= a * b + this.state * b;
          break;
        case 1:
          Integer.rotateLeft(b, a & 31);
          break;
        case 2:
          b -= Integer.rotateRight(a, this.state & 31) - (c >>> (b & 31));
          break;
        default:
          Integer.bitCount(c);
          break;
      }
      Integer.reverseBytes(b);
      a = c - b + (Integer.reverse(c) ^ b);
      c = c - (b * c ^ a * h) + (Integer.rotateLeft(a, h & 31) + (this.state ^ a));
      Integer.highestOneBit(c);
      for (int k = 0; k < 4; k++) {
        b ^= Integer.rotateLeft(b, a & 31);
      }
      // toHexString prints the tag unsigned in 1 to 8 digits; if two entries form the same key,
      // the later value replaces the earlier one and the key keeps its first position.
      out.put(p + ks + Integer.toHexString(Integer.rotateLeft(c, 3) + b ^ a), String.valueOf(e.getValue()));
    }
    return out;
  }

  public int mixInt(int x) {
    int a = this.state ^ x;
    int b = 0xF181C10 ^ Integer.reverseBytes(a);
    // a is fixed here, so b gains 635 * 2a twice.
    for (int i = 0; i < 2; i++) {
      b += 635 * (a + a);
    }
    int c = a + x + (Integer.reverseBytes(b) ^ b);
    int d = a ^ a * this.state + (c - b);
    int e = b * b - ((d | d) ^ d & 0x3A2) ^ (b + b) * 75 + (c - this.state);
    int f = e - (b - this.state - ((e | b) ^ e & 0x2FF));
    if ((b ^ x) < f) {
      int r = f & 31;
      // The inner shift count is masked to 0..31 before it shifts d.
      int g = d << ((d << r) + Integer.rotateRight(b, r) & 31);
      b = (f << (this.state & 31)) + g;
    } else {
      d += Integer.rotateRight(b, x & 31) - (b << (f & 31));
    }
    // Addition binds before XOR, so the result is (rotated f + b) XOR d.
    return Integer.rotateLeft(f, 14) + b ^ d;
  }

  /**
   * Hashes the first 64 characters in reverse order; seed XOR state seeds a, and null or empty
   * input returns the mix of the untouched seeds.
   */
  public int hashString(String input, int seed) {
    int a = seed ^ this.state;
    int b = Integer.reverse(a) ^ 0xF181AEE;
    int c = 253237998;
    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      // For a 100-character string only indices 63 down to 0 are read.
      char ch = s.charAt(n - 1 - i);
      int y = Integer.reverseBytes(c) ^ c ^ b;
      // ch & 31 turns the character into a shift count; 'A' (65) shifts by 1.
      int x = c - ((Integer.highestOneBit(a) ^ a) - (a << (ch & 31)));
      c = x - ((a + a) * 473 + (a ^ x));
      for (int k = 0; k < 2; k++) {
        if ((Integer.reverseBytes(c) ^ y) < c) {
          c -= y << (y & 31);
        } else {
          a = y + c;
        }
      }
      b = (a + y) * 193 - (a - y) + y;
      a ^= Integer.rotateLeft(b, c & 31) - (b << (a & 31));
    }
    return Integer.rotateLeft(c, 7) - b ^ a;
  }

  /**
   * out[i] is the XOR of every packed long up to i, as in accumulateLongs.
   */
  public long[] foldLongs(int[] input) {
    int a = this.state;
    int b = Integer.bitCount(a) ^ 0xF181C1E;
    int c = 253238302;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    long[] out = new long[n];
    long acc = 0;
    for (int i = 0; i < n; i++) {
      int x = input[i];
      int t = b + (Integer.lowestOneBit(this.state) ^ c ^ b - b);
      // k runs 3, 2, 1, 0, and a rotation written into t changes the tests that follow.
      for (int k = 3; k >= 0; k--) {
        if ((Integer.lowestOneBit(a) ^ t) == k) {
          t = Integer.rotateLeft(c, this.state & 31);
        } else {
          c ^= (a | a) ^ a & 0x23;
        }
      }
      a ^= (Integer.highestOneBit(x) ^ a) - Integer.rotateLeft(a, t & 31);
      b = t - (this.state * t - (x ^ a));
      acc ^= ((long) (Integer.rotateLeft(c, 15) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
      out[i] = acc;
    }
    return out;
  }

  /**
   * Mixes x with state through fixed steps, with no loop over input.
   */
  public int finalMix(int x) {
    int a = this.state ^ x;
    int b = 0xF18191E ^ Integer.reverse(a);
    int c = 0xF18191E ^ this.state;
    int d = a ^ (Integer.rotateRight(253237534, x & 31) ^ c);
    int e = d * b ^ this.state + d;
    int f = d + e * b;
    int r = b & 31;
    Integer.rotateRight(b, r);
    Integer.rotateRight(f, r);
    for (int k = 0; k < 4; k++) {
      // XOR cancels f ^ f, so each pass sets f to e XOR ((old f + b) * 733), and the previous f
      // enters only through the product.
      f ^= e ^ f ^ (f + b) * 733;
    }
    // The result is x ^ b ^ (f + b) ^ (f ^ e rotated by 16), since addition binds before XOR.
    return x ^ b ^ f + b ^ (f ^ Integer.rotateLeft(e, 16));
  }
}
