/*
 * Deterministic mixers that turn strings, int, long and double arrays, byte arrays, matrices,
 * string maps and single ints into hashes, printable encodings, chunk lists, counts and bucketed
 * groups. Most methods start two or three local int registers from the public seed field, a fixed
 * constant and any salt, value or needle passed in, then fold each element into them and build the
 * output from a rotate-and-xor of the registers. No method writes a field, so calls are
 * independent and repeatable, but reassigning seed changes every result. The splitters append each
 * character to a buffer and cut where a masked bit test on the registers is zero, while the
 * accumulating hashers pack each step into a 64-bit word and emit running totals.
 */
package app.hash114;

import app.hash98.hashing24;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic hashing, encoding, and grouping utilities.
 * Inputs are capped: strings at 64 characters, arrays at 32 entries, matrices at 16x16.
 */
public final class MixHasher3 {
  // Seed shared by all mixing methods.
  public int seed = 238849;
  public final long key;

  public MixHasher3() {
    key = 447310153L;
  }

  // Split text into chunks at hash-chosen boundaries.
  public List<String> splitChunks(String text) {
    // Registers start from seed and constants only, so for a given seed the cut points depend
    // solely on the characters read so far.
    int x = seed;
    int y = 447310601;
    int z = Integer.reverseBytes(x) ^ 0x1AA96B09;
    // Null text is treated as empty and yields an empty list; characters past the 64th are
    // ignored, so two strings that share their first 64 characters split identically.
    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      char ch = s.charAt(i);
      int t = x + y;
      // Because 67 is odd, the low two bits of t * 67 depend only on the low two bits of t; for
      // example, t ending in binary 01 gives 67 & 3 = 3, the default case, and t ending in 10
      // gives 134 & 3 = 2.
      switch ((t * 67) & 3) {
        case 0:
          x ^= t * 905 + (Integer.highestOneBit(x) ^ z);
          break;
        case 1:
          // The shift amount ch & 31 is the only place in this switch where the character itself
          // enters; Java already masks int shift counts to five bits, so the mask makes that range
          // explicit.
          y += seed + x + (x >>> (ch & 31));
          break;
        case 2:
          z = z * z + x * x;
          break;
        default:
          z ^= Integer.lowestOneBit(z) ^ z;
      }

      int twice = x + x;
      y += twice * 307 - (Integer.bitCount(z) ^ y);
      // The loop body runs exactly once, since k starts at 1; the first branch fires only when y ^
      // x is exactly 13.
      for (int k = 1; k > 0; k--) {
        if ((y ^ x) == 13) {
          z = z ^ x ^ y >>> (y & 31);
        } else {
          y -= (Integer.bitCount(y) ^ x) + (x ^ z);
        }
      }

      // z and x absorb the character after the branch work, so the boundary test below sees state
      // that includes this character.
      z -= Integer.bitCount(ch) ^ z;
      x += twice;

      // The character is appended before the cut test, so a chunk always ends with the character
      // that triggered the cut and no chunk is ever empty.
      cur.append(ch);
      // A cut happens when bit 0 of the fold of the three registers is clear.
      if (((Integer.rotateLeft(y, 30) ^ x ^ z) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // The trailing characters after the last cut become the final chunk, so joining the list
    // always gives back the first min(length, 64) characters.
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  // Scramble a string into printable characters.
  public String mixString(String text) {
    // One output character is produced per input character read, so the result length equals
    // min(length, 64).
    int x = seed;
    int y = 447310913;
    int z = Integer.reverse(x) ^ 0x1AA96C41;
    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = s.charAt(i);

      // The term (z - z) is zero, so t is y minus (y + ch) * 841 in wrapping int arithmetic.
      int t = y - ((y + ch) * 841 - (z - z));
      int r = z & 31;
      y = t - (Integer.rotateRight(z, r) + (seed + t) * 665);

      // In the else branch y is multiplied by k - 1, which is 2, 1 and 0 for k = 3, 2 and 1, so
      // when the last round takes that branch y is zero until the switch below changes it.
      for (int k = 3; k > 0; k--) {
        if ((Integer.reverse(x) ^ z) < 3) {
          x += Integer.rotateRight(z, r);
        } else {
          y *= k - 1;
        }
      }

      // The case is picked by the low two bits of z rotated left by r, the same amount used for
      // rotateRight just above.
      switch (Integer.rotateLeft(z, r) & 3) {
        case 0:
          z -= Integer.rotateRight(x, ch & 31) ^ z + z;
          break;
        case 1:
          y -= x * z - (Integer.bitCount(seed) ^ y);
          break;
        case 2:
          y += z - y;
          break;
        default:
          z = y - x;
      }

      // The left shift uses seed & 31; with the default seed 238849 that is 1, since 238849 = 32 *
      // 7464 + 1.
      x = (x ^ z) + (x << (seed & 31));
      int u = z + (z + seed) * 795;
      z = u + ((seed | u) ^ u & 0x1C5);

      // Masking to six bits gives 0..63, and adding 32 maps that to code points 32..95, space
      // through underscore, so every output character is printable ASCII.
      sb.append((char) (((Integer.rotateLeft(y, 14) + z ^ x) & 0x3F) + 32));
    }
    return sb.toString();
  }

  // Xor bytes with salt-derived noise.
  public byte[] scrambleBytes(byte[] data, int salt) {
    int x = salt ^ seed;
    int y = Integer.bitCount(x) ^ 0x1AA96B31;
    // The output length is min(data.length, 32); null data gives an empty array.
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      // The byte is sign-extended, so 0x80 enters the arithmetic as -128, not 128.
      int v = data[i];
      // Multiplication binds tighter than xor, so this is x ^ (447310641 * v).
      int t = x ^ 447310641 * v;
      // Addition and subtraction bind tighter than xor, so the result is (t + rotated t +
      // (highestOneBit(seed) ^ y)) xored with (447310641 - y).
      int u = t + (Integer.rotateLeft(t, y & 31) + (Integer.highestOneBit(seed) ^ y)) ^ 447310641 - y;
      x = u ^ Integer.rotateLeft(u, 17);

      for (int k = 0; k < 2; k++) {
        // Because & binds tighter than ^, the test compares (x | y) ^ (x & 0xC7) with 24; each of
        // the two rounds feeds the previous round's x into the next.
        x ^= ((x | y) ^ x & 0xC7) != 24
            ? Integer.rotateLeft(x, v & 31) + (Integer.reverse(seed) ^ y)
            : (seed + 447310641) * 429;
      }

      // y is changed only here, so when byte i is written y equals its start value minus (i + 1) *
      // (seed ^ 0x1AA96B31) in wrapping arithmetic.
      y -= seed ^ 0x1AA96B31;
      // Output byte i keeps the low eight bits of the fold, and through x it depends on every
      // input byte from 0 to i.
      out[i] = (byte) (Integer.rotateLeft(447310641, 26) ^ x ^ y);
    }
    return out;
  }

  // Chunk the reversed text with another boundary rule.
  public List<String> splitReversed(String text) {
    int x = seed;
    int y = 447310826;
    int z = Integer.bitCount(x) ^ 0x1AA96BEA;
    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      // Characters are read from the last one kept back to the first, so for "abc" the chunks hold
      // pieces of "cba"; for long text only the first 64 characters are reversed, not the last 64.
      char ch = s.charAt(limit - 1 - i);

      // Addition binds tighter than xor, so t is x - ((z * z) ^ (x + ch)).
      int t = x - (z * z ^ x + ch);
      z = ((t | ch) ^ t & 0x108) + (Integer.reverseBytes(seed) ^ y);
      int d = z ^ t;
      int u = y - (y + z - d);
      y = u ^ (u ^ t) - d;
      int w = t + ((t | z) ^ t & 0x8D);

      // A new two-entry array is built per character, and z is xored with each entry times the
      // current z in turn, so the second step sees the z already changed by the first.
      int[] shifts = new int[] {
          Integer.lowestOneBit(z) ^ z,
          Integer.rotateRight(y, ch & 31)
      };

      for (int k = 0; k < shifts.length; k++) {
        z ^= shifts[k] * z + (y - w);
      }

      x = w - (w + y);
      cur.append(ch);

      // A cut happens when bit 2 (value 4) of (rotateLeft(y, 7) + z) ^ x is clear.
      if (((Integer.rotateLeft(y, 7) + z ^ x) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // Leftover characters become the final chunk, so the chunks joined give the reversed first
    // min(length, 64) characters.
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  // Hash ints into running 64-bit sums.
  public long[] hashInts(int[] arr) {
    int x = seed;
    int y = 447310492;
    int z = Integer.bitCount(x) ^ 0x1AA96A9C;
    // One running sum is produced per element kept; null or empty input gives an empty array.
    int count = arr == null ? 0 : Math.min(arr.length, 32);

    long[] out = new long[count];
    long acc = 0L;
    for (int i = 0; i < count; i++) {
      int v = arr[i];
      int t = Integer.reverseBytes(y) ^ x;
      y += t + x * seed;
      int u = z ^ x * y + x * seed;

      int w;
      // The wrapped product y * v is compared with u as signed ints, so overflow can flip which
      // branch runs.
      if (y * v >= u) {
        w = u ^ x >>> (seed & 31);
        y += Integer.reverse(x) ^ x;
      } else {
        w = u - (x ^ v ^ seed + y);
      }
      z = w + (w ^ x);
      // y - k == y holds only when k is 0, so in the first round y is set to z rotated by v & 31,
      // and the other three rounds add x - x, which is zero.
      for (int k = 0; k < 4; k++) {
        if (y - k == y) {
          y = Integer.rotateLeft(z, v & 31);
        } else {
          y += x - x;
        }
      }

      // Each step's word carries the fold in its high 32 bits and y's unsigned bits in its low 32
      // bits; acc adds it with 64-bit wraparound, so out[i] is the sum of the words for elements 0
      // through i.
      acc += ((long) (Integer.rotateLeft(y, 18) ^ x ^ z) << 32) ^ (y & 0xFFFFFFFFL);
      out[i] = acc;
    }
    return out;
  }

  // Single-int mixer with a few data-dependent rounds.
  public int mixInt(int value) {
    // The value enters through x and through the rotate amount value & 31; each of the three
    // rounds picks its branch by a signed comparison of reverse(x) ^ x with x.
    int x = seed ^ value;
    int y = 447310894;
    int z = Integer.bitCount(x) ^ 0x1AA96C2E;
    for (int k = 3; k > 0; k--) {
      if ((Integer.reverse(x) ^ x) > x) {
        y += Integer.rotateRight(x, value & 31) - (Integer.lowestOneBit(x) ^ z);
      } else {
        x += (seed + z) * 329 + (y + x) * 681;
      }
    }
    Integer.reverseBytes(y);
    int t = y * z;
    int u = (seed + t) * 647 ^ z;
    // Subtraction binds tighter than xor, so the result is t ^ (rotateLeft(y + (u >> (u & 31)),
    // 12) - u), where >> is an arithmetic shift that keeps u's sign.
    return t ^ Integer.rotateLeft(y + (u >> (u & 31)), 12) - u;
  }

  // Tokenize the reversed text at hash-chosen boundaries.
  public String[] splitTokens(String text) {
    int x = seed;
    int y = 447310353;
    int z = Integer.reverseBytes(x) ^ 0x1AA96A11;
    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      // As in splitReversed, characters are read backward from the last one kept, so tokens come
      // out in reversed order with reversed contents.
      char ch = s.charAt(limit - 1 - i);

      y -= (z + y) * 701;
      for (int k = 0; k < 4; k++) {
        // The test compares (x | y) ^ (x & 0x254) with exactly 19; the else branch adds a multiple
        // of (y + k), so each of the four rounds adds a different amount.
        if (((x | y) ^ x & 0x254) == 19) {
          y += x ^ z;
        } else {
          x += (y + k) * 473;
        }
      }

      z ^= z + y + (seed + y);
      // This is a signed comparison of (z | x) ^ (z & 0x368) with x, so negative x rarely passes
      // while x near the top of the range nearly always does.
      if (((z | x) ^ z & 0x368) <= x) {
        x ^= y ^ ch;
        z ^= x + y;
      } else {
        y += (z + z) * 11;
      }

      x = x - (y * ch - (z + z)) - (y + y);
      cur.append(ch);
      // A cut happens when the low three bits of the fold are all zero.
      if (((Integer.rotateLeft(y, 6) ^ x ^ z) & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    // Null or empty text gives a zero-length array, not null.
    return out.toArray(new String[0]);
  }

  // Salted string hash.
  public int hashStringSeeded(String text, int salt) {
    // The salt enters only through the initial x, and through it the initial z.
    int x = salt ^ seed;
    int y = 447310231;
    int z = Integer.reverseBytes(x) ^ 0x1AA96997;
    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);

    for (int i = 0; i < limit; i++) {
      char ch = s.charAt(i);
      // The branch is a signed comparison of reverseBytes(x) ^ z with 16.
      if ((Integer.reverseBytes(x) ^ z) > 16) {
        z ^= (z + seed) * 397 + (z - y);
        y -= (z << (y & 31)) + (seed + z);
      } else {
        y ^= y * z ^ Integer.rotateLeft(z, z & 31);
      }

      // (x | x) is x, and x ^ (x & 0x2E9) equals x with the bits of 0x2E9 cleared, so t is (z + y)
      // * 493 minus that masked x.
      int t = (z + y) * 493 - ((x | x) ^ x & 0x2E9);
      int u = x * t;
      x += u ^ ((y | seed) ^ y & 0x1A6);
      if ((Integer.reverseBytes(seed) ^ y) < t) {
        // The same pattern applies here: (x | x) ^ x & 0x5F is x with bits 0x5F cleared.
        t ^= seed * t ^ ((x | x) ^ x & 0x5F);
      } else {
        y -= (seed | t) ^ t & 0x239 ^ t + t;
      }
      // The character enters only through its bit count and through the (y | ch) term, so for
      // example 'a' and 'b', each with three set bits, differ only in how they combine with y.
      z = (t ^ Integer.bitCount(ch)) - ((y | ch) ^ y & 0x341);
    }

    // Addition binds tighter than xor, so the result is (rotateLeft(y, 16) + z) ^ x.
    return Integer.rotateLeft(y, 16) + z ^ x;
  }

  /**
   * Each element maps to one int in the same position; x and y carry forward, so out[i] depends on
   * arr[0] through arr[i].
   */
  public int[] mixIntArray(int[] arr) {
    int x = seed;
    int y = Integer.bitCount(x) ^ 0x1AA96CF7;
    int count = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[count];

    for (int i = 0; i < count; i++) {
      int v = arr[i];
      // Case 1 xors y with the bit count of a fixed constant, so it toggles the same bits every
      // time it is chosen.
      switch ((x - v) & 3) {
        case 0:
          x -= seed + y;
          break;
        case 1:
          y ^= Integer.bitCount(447311095);
          break;
        default:
          y = y & 0x36C ^ (y | x);
      }

      int t = y * v;
      // (x ^ x) is zero, so u is x ^ (reverse(seed) ^ t).
      int u = x ^ (x ^ x) + (Integer.reverse(seed) ^ t);
      int w = u + Integer.rotateRight(447311095, u & 31);
      // This is t - 1386 * t, so y becomes t * -1385 in wrapping arithmetic.
      y = t + (0 - (t + t) * 693);
      x = w + ((Integer.reverse(w) ^ w) - seed * 447311095);

      // The rotated constant is the same for every element, so each output is that constant xored
      // with the updated x and y.
      out[i] = Integer.rotateLeft(447311095, 30) ^ x ^ y;
    }

    return out;
  }

  /**
   * Cut positions come from the hash test below; newline characters get no special treatment.
   */
  public String[] splitLines(String text) {
    int x = seed;
    int y = 447310563;
    int z = Integer.reverseBytes(x) ^ 0x1AA96AE3;
    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      char ch = s.charAt(i);
      // t is ((y & 0x1A6) ^ (seed | y)) minus x squared, with wraparound.
      int t = (y & 0x1A6 ^ (seed | y)) - x * x;
      for (int k = 3; k > 0; k--) {
        if (Integer.rotateRight(t, t & 31) >= x) {
          z ^= z + z ^ t * z;
        } else {
          // x - x is zero, so each of these rounds adds -(lowestOneBit(x) ^ t) to x.
          x += x - x - (Integer.lowestOneBit(x) ^ t);
        }
      }

      // For z >= 0 an arithmetic right shift never increases z, so the block always runs; for
      // negative z it moves z toward -1, so z = -8 shifted by 1 gives -4, which is greater than
      // -8, and the block is skipped unless the shift is 0.
      if (z >> (x & 31) <= z) {
        int u = t + z ^ t;
        x = u ^ Integer.reverse(u);
      }

      y = x + ch + (Integer.highestOneBit(x) ^ x) + (x ^ z);

      cur.append(ch);
      // The mask 5 covers bits 0 and 2, so a cut needs both bits clear.
      if (((Integer.rotateLeft(y, 25) ^ x ^ z) & 5) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      out.add(cur.toString());
    }

    return out.toArray(new String[0]);
  }

  /**
   * Each element is first replaced by a hashed int, and those hashes are what get sorted, so the
   * output holds hash values in order, not the input values.
   */
  public int[] sortInts(int[] arr, boolean descending) {
    int x = seed;
    int y = 447310582;
    int z = Integer.reverse(x) ^ 0x1AA96AF6;
    int count = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[count];

    for (int i = 0; i < count; i++) {
      int v = arr[i];

      for (int k = 4; k > 0; k--) {
        // The wrapped product y * seed is compared with k - 1 as signed ints.
        if (y * seed < k - 1) {
          y -= Integer.rotateLeft(y, x & 31);
        } else {
          z = Integer.rotateLeft(x, seed & 31) - seed * y;
        }
      }

      int t = z + (y - x + (z + y) * 615);
      x -= (Integer.reverseBytes(y) ^ y) - (Integer.bitCount(x) ^ y);
      int u = t + (y ^ seed);
      int w = u ^ (seed ^ u) + (u - x);

      for (int k = 3; k > 0; k--) {
        if (((w | k) ^ w & 0x3BE) > 2) {
          y ^= w >> (w & 31) ^ ((x | x) ^ x & 0x38E);
        } else {
          x ^= w - y;
        }
      }

      // w ^ (reverseBytes(v) ^ w) cancels w, so z is just v with its bytes reversed; for example v
      // = 1 gives 0x01000000.
      z = w ^ (Integer.reverseBytes(v) ^ w);
      // The output is (rotateLeft(y, 30) + z) ^ x.
      out[i] = Integer.rotateLeft(y, 30) + z ^ x;
    }

    // Insertion sort: descending when requested, ascending otherwise.
    for (int i = 1; i < count; i++) {
      // At most 32 values are sorted, so the quadratic insertion sort does at most 496 shifts.
      int key = out[i];
      int j = i - 1;
      // The strict comparison stops at equal values, so equal hashes keep their relative order;
      // ascending, [5, 3] at i = 1 shifts 5 right because 5 > 3, giving [3, 5].
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }

    return out;
  }

  public String[] splitWords(String text) {
    int x = seed;
    int y = 447310579;
    int z = Integer.bitCount(x) ^ 0x1AA96AF3;
    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      char ch = s.charAt(i);

      // Subtraction binds tighter than xor, so t is x - ((y - seed) ^ (bitCount(ch) ^ y)).
      int t = x - (y - seed ^ (Integer.bitCount(ch) ^ y));
      // (y - y) is zero, so x becomes t - (t + y) * 363.
      x = t - ((t + y) * 363 ^ y - y);
      int u = x + ch;

      // 551 is odd, so the case depends only on the low two bits of u = x + ch.
      switch (u * 551 & 3) {
        case 0:
          x -= (z + ch) * 49;
          break;
        case 1:
          x ^= ((y | y) ^ y & 0x16E) - u * 543;
          break;
        case 2:
          y -= x - z - (Integer.reverseBytes(seed) ^ z);
          break;
        default:
          x += z * z;
      }

      // z gains (y + x) ^ (y + y).
      z += y + x ^ y + y;

      cur.append(ch);
      // A cut happens when the low three bits of (rotateLeft(y, 11) - z) ^ x are all zero.
      if (((Integer.rotateLeft(y, 11) - z ^ x) & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      out.add(cur.toString());
    }

    return out.toArray(new String[0]);
  }

  /**
   * Rows are read top to bottom and each row right to left; a null row is skipped and leaves the
   * state as an empty row would, so the two hash alike.
   */
  public long hashMatrix(int[][] grid) {
    int x = seed;
    int y = 447310706;
    int z = Integer.bitCount(x) ^ 0x1AA96B72;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);

    for (int r = 0; r < rows; r++) {
      if (grid[r] == null) {
        continue;
      }
      // Each row is capped at 16 columns separately, so ragged rows are accepted.
      int cols = Math.min(grid[r].length, 16);
      for (int c = 0; c < cols; c++) {
        // Columns are read from the last one kept back to the first.
        int v = grid[r][cols - 1 - c];
        int t = y + (x >>> (x & 31));
        int u = (x & 0x14E ^ (x | t)) - (Integer.reverseBytes(t) ^ z);
        switch (Integer.rotateRight(t, v & 31) & 3) {
          case 0:
            z += Integer.lowestOneBit(seed) ^ z ^ (t ^ t);
            break;
          case 1:
            u += Integer.reverse(z) ^ z;
            break;
          case 2:
            t -= u >>> (z & 31);
            break;
          case 3:
            z = t >>> (z & 31);
            break;
          default:
            u += (t << (z & 31)) + (Integer.reverse(u) ^ u);
        }

        // w is (u + u) ^ (t * z).
        int w = u + u ^ t * z;
        int shift = z & 31;
        x = w + (Integer.rotateRight(z, shift) - Integer.rotateRight(w, shift));
        y = (t + z) * 507;
      }
    }

    // The high 32 bits hold rotateLeft(y, 9) ^ x ^ z, and the low 32 bits hold y's unsigned bits,
    // because the shifted half has zeros there.
    return ((long) (Integer.rotateLeft(y, 9) ^ x ^ z) << 32) ^ (y & 0xFFFFFFFFL);
  }

  public long[] hashIntsRolling(int[] arr) {
    int x = seed;
    int y = 447310852;
    int z = Integer.reverseBytes(x) ^ 0x1AA96C04;
    int count = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[count];
    long acc = 0L;

    for (int i = 0; i < count; i++) {
      int v = arr[i];

      int t = z + (seed + x) * 977;
      int u;
      // lowestOneBit(t) ^ t is t with its lowest set bit removed; for example t = 6 gives 4, which
      // fails the test, while t = -6 gives -8 and passes, so any negative t takes this branch.
      if ((Integer.lowestOneBit(t) ^ t) <= 2) {
        // y - y is zero, so t becomes the negation of x >>> (x & 31).
        t = y - y - (x >>> (x & 31));
        // Subtraction binds first, and x ^ (x - x) is x ^ 0, so u is x.
        u = x ^ x - x;
      } else {
        u = x + ((Integer.highestOneBit(seed) ^ y) + (t - seed));
      }

      // w is t + (((u | v) ^ (u & 0x1A)) ^ (u + y)).
      int w = t + ((u | v) ^ u & 0x1A ^ u + y);
      int m = u - seed;
      int q = v + w;
      x = m + q * 155;
      z = w + q;

      // Four rounds stir x and y together; the (x ^ x) term is zero, so y is xored with (z + y) *
      // 677 each round.
      for (int k = 0; k < 4; k++) {
        x = (x + y) * 361 + (seed ^ y);
        y ^= (z + y) * 677 - (x ^ x);
      }

      // The word packs (rotateLeft(y, 7) - z) ^ x above y's low bits, and acc adds it, so out[i]
      // is the sum of the words for elements 0 through i.
      acc += ((long) (Integer.rotateLeft(y, 7) - z ^ x) << 32) ^ (y & 0xFFFFFFFFL);
      out[i] = acc;
    }

    return out;
  }

  public long[] hashIntsXor(int[] arr) {
    int x = seed;
    int y = 447310914;
    int z = Integer.reverseBytes(x) ^ 0x1AA96C42;
    int count = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[count];
    long acc = 0L;

    for (int i = 0; i < count; i++) {
      int v = arr[i];
      // z is stirred from the state left by the previous element before the current element is
      // read.
      z ^= Integer.rotateLeft(z, x & 31) - (x << (z & 31));
      // Addition binds tighter than xor, so t is (x + rotateLeft(y, v & 31)) ^ seed.
      int t = x + Integer.rotateLeft(y, v & 31) ^ seed;

      // (t | t) ^ t & 0x279 is t with bits 0x279 cleared, which equals t - (t & 0x279), so the
      // test holds only when t has none of those bits set.
      if (((t | t) ^ t & 0x279) >= t) {
        y ^= Integer.rotateLeft(z, z & 31);
        t ^= Integer.rotateLeft(t, seed & 31);
      } else {
        y ^= t - y;
      }

      for (int k = 4; k > 0; k--) {
        // Each round sets t to reverseBytes(v) ^ (t with bits 0x1F5 cleared); after four rounds t
        // is (reverseBytes(v) & 0x1F5) ^ (t & ~0x1F5) from before the loop.
        t ^= Integer.reverseBytes(v) ^ t ^ ((t | t) ^ t & 0x1F5);
        // The rotate amount k - 1 runs 3, 2, 1, 0 over the four rounds.
        z += (t ^ z) - Integer.rotateRight(z, (k - 1) & 31);
      }

      x = t + (t - seed - (z >>> (t & 31)));
      // acc is combined with xor rather than addition, so out[i] is the xor of the words for
      // elements 0 through i.
      acc ^= ((long) (Integer.rotateLeft(y, 3) + z ^ x) << 32) ^ (y & 0xFFFFFFFFL);
      out[i] = acc;
    }

    return out;
  }

  public long[] hashIntsToLongs(int[] arr) {
    int x = seed;
    int y = 447310609;
    int z = Integer.bitCount(x) ^ 0x1AA96B11;
    int count = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[count];
    long acc = 0L;

    for (int i = 0; i < count; i++) {
      int v = arr[i];
      // t is x ^ ((x - z) ^ rotateRight(z, x & 31)).
      int t = x ^ (x - z ^ Integer.rotateRight(z, x & 31));
      for (int k = 4; k > 0; k--) {
        // Addition binds tighter than xor, so u is y ^ ((t ^ v) + (z ^ y)); the element v enters
        // only here.
        int u = y ^ (t ^ v) + (z ^ y);
        y = u - (t - seed ^ (Integer.bitCount(z) ^ u));
      }
      x = t - Integer.rotateLeft(y, z & 31);
      for (int k = 0; k < 2; k++) {
        // When k is 0 the test is 0 > 0, so the first round always takes the else branch; in the
        // second round the test is x > 1.
        if (x * k > k) {
          // z ^ (z ^ x) is x, so this sets z to x.
          z ^= z ^ x;
        } else {
          y += x * x - Integer.rotateRight(x, seed & 31);
        }
      }
      // z loses (seed + x) ^ (y + y).
      z -= seed + x ^ y + y;

      acc += ((long) (Integer.rotateLeft(y, 20) - z ^ x) << 32) ^ (y & 0xFFFFFFFFL);
      out[i] = acc;
    }

    return out;
  }

  public int hashInt(int x) {
    int a = seed ^ x;
    int b = Integer.reverseBytes(a) ^ 0x1AA96A2E;
    // c is a ^ ((b + b) * 209).
    int c = a ^ (b + b) * 209;
    // 151 is odd, so the case depends only on the low two bits of x + c.
    switch ((x + c) * 151 & 3) {
      case 0:
        c += b - seed;
        break;
      case 1:
        // c - c is zero, so b is xored with b rotated by seed & 31.
        b ^= c - c + Integer.rotateLeft(b, seed & 31);
        break;
      default:
        c ^= c - seed + (c - b);
    }
    int d = b + ((b ^ 0x1AA96A2E) + c * c);
    int e = d - ((c << 14) - (d + d));
    // w depends only on seed, so it is the same for every call while seed is unchanged.
    int w = seed * 447310382 + 894620764 ^ 0x1AA96A2E;
    int f = e * c - Integer.rotateRight(e, e & 31);
    return Integer.rotateLeft(w, 25) ^ c ^ f;
  }

  /**
   * Builds a new insertion-ordered map and leaves the input untouched; null input returns an empty
   * map.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
    int x = seed;
    int y = 447311138;
    int z = Integer.reverseBytes(x) ^ 0x1AA96D22;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) {
      return out;
    }
    // A null prefix is treated as empty.
    String p = prefix == null ? "" : prefix;

    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf turns a null key into the text "null", which is then hashed and used like
      // any other key.
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      // t is z + ((y * x) ^ (y << (h & 31))).
      int t = z + (y * x ^ y << (h & 31));
      x += y * t;
      z = (t | x) ^ x & 0x139 ^ (x + t) * 153;
      if (z + x >= 16) {
        y ^= (seed | y) ^ y & 0x379;
        z ^= x - h;
      } else {
        y = h + x;
      }

      for (int k2 = 0; k2 < 2; k2++) {
        int shift = x & 31;
        x += Integer.rotateLeft(y, shift) - Integer.rotateRight(z, shift);
      }

      // The new key is prefix + key + the fold in lowercase hex with no leading zeros; if two
      // computed keys are equal, the later entry overwrites the earlier one, and a null value is
      // stored as "null".
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(y, 2) + z ^ x), String.valueOf(e.getValue()));
    }

    return out;
  }

  public Map<String, String> prefixMapValues(Map<String, String> in, String prefix) {
    int x = seed;
    int y = 447310877;
    int z = Integer.bitCount(x) ^ 0x1AA96C1D;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) {
      return out;
    }
    String p = prefix == null ? "" : prefix;

    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      // The key's content never reaches the registers, so the hex suffixes depend only on entry
      // position and seed, and any two maps of the same size get the same suffix sequence.
      y = y - (x + y ^ (y + z) * 749) + (z + seed) * 555;
      z += Integer.rotateRight(x, seed & 31) ^ x - x;
      for (int k2 = 3; k2 > 0; k2--) {
        y += z + x ^ x + x;
        // Each of the three rounds subtracts x squared from x, after y has absorbed the old x.
        x -= x * x;
      }
      // Only the keys gain a prefix and a suffix; values are copied through String.valueOf, so
      // null becomes "null".
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(y, 15) - z ^ x), String.valueOf(e.getValue()));
    }

    return out;
  }

  public Map<String, String> prefixMapEntries(Map<String, String> in, String prefix) {
    int x = seed;
    int y = 447310412;
    int z = Integer.reverseBytes(x) ^ 0x1AA96A4C;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) {
      return out;
    }
    String p = prefix == null ? "" : prefix;

    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      // Only the low five bits of the key's hashCode matter, because they give the rotate amount.
      int rot = Integer.rotateLeft(x, k.hashCode() & 31);
      int t = x ^ rot + (z + seed);
      int u = y ^ z - t - (t >> (seed & 31));
      y = u + (Integer.rotateRight(z, u & 31) + seed * z);
      int w = t ^ ((y | z) ^ y & 0x2BF);
      Integer.highestOneBit(w);

      for (int k2 = 0; k2 < 2; k2++) {
        // The loop runs twice, and the second rotation uses the low bits of the z produced by the
        // first.
        z = Integer.rotateLeft(w, z & 31);
      }

      // This is a signed test, so it holds exactly when the rotated z is positive.
      if (Integer.rotateRight(z, y & 31) >= 1) {
        x = w - Integer.rotateLeft(z, z & 31);
      } else {
        x = y * y;
      }

      out.put(p + k + Integer.toHexString(Integer.rotateLeft(y, 12) + z ^ x), String.valueOf(e.getValue()));
    }

    return out;
  }

  // Count trimmed strings tagged with a hash-derived suffix.
  public Map<String, Integer> countStrings(String[] arr) {
    int x = seed;
    int y = 447310776;
    int z = Integer.reverse(x) ^ 0x1AA96BB8;
    int count = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < count; i++) {
      String s = arr[i];
      // A null element hashes as 0 and trims to empty text, so its key is just the hex suffix.
      int h = s == null ? 0 : s.hashCode();
      int t = z - (((x | h) ^ x & 0x7F) + x * seed);
      int u = (t | t) ^ t & 0x3A6;
      if ((Integer.lowestOneBit(t) ^ y) < y) {
        t -= (h ^ y) + (seed + y) * 271;
        y += u - t;
      }
      int w = (y ^ y) + (y + t);
      z = t * t - ((w | y) ^ w & 0x100);
      x = w + (w + y) * 285;
      for (int k = 2; k > 0; k--) {
        if (z - seed <= k) {
          x = (z << (seed & 31)) + (x ^ Integer.reverse(z));
        } else {
          z -= x * k;
        }
      }
      // The suffix is the fold masked to 0..31 in hex, "0" through "1f"; the hash uses the
      // untrimmed text, so " a" and "a" can land under different keys even though both trim to
      // "a".
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(y, 3) - z ^ x) & 31);
      Integer prev = counts.get(key);
      // A key seen for the first time starts at 1 and each repeat adds 1, while the map keeps
      // first-seen order.
      counts.put(key, prev == null ? 1 : prev + 1);
    }

    return counts;
  }

  public String[] splitHashed(String text) {
    int x = seed;
    int y = 447310743;
    int z = Integer.reverse(x) ^ 0x1AA96B97;
    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = s.charAt(i);
      // The two y terms cancel inside the xor, so t is y - (x ^ reverse(seed)).
      int t = y - (x ^ y ^ (Integer.reverse(seed) ^ y));
      y = (t + t) * 355 ^ x - z;
      // The loop runs once with k - 1 equal to 0, so the test is 0 >= z, and the else branch xors
      // z with zero.
      for (int k = 1; k > 0; k--) {
        if (x * (k - 1) >= z) {
          x += (Integer.bitCount(x) ^ y) - z * y;
        } else {
          z ^= z * (k - 1);
        }
      }
      Integer.rotateRight(z, ch & 31);
      // x is rebuilt from y and the current character alone, dropping its old value.
      x = (y + ch) * 723;
      z = seed * y ^ (Integer.highestOneBit(y) ^ y);
      cur.append(ch);
      // A cut happens when bit 1 (value 2) of the fold is clear.
      if (((Integer.rotateLeft(y, 14) ^ x ^ z) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[0]);
  }

  /**
   * Produces min(64, max(0, len)) values from len and seed alone; negative len gives an empty
   * list, and len still enters x, so len 64 and len 100 both give 64 values but different ones.
   */
  public List<Long> hashSequence(int len) {
    int x = seed ^ len;
    int y = 447310725;
    int z = Integer.reverse(x) ^ 0x1AA96B85;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, len));
    for (int i = 0; i < n; i++) {
      // v counts down from n - 1 to 0.
      int v = n - 1 - i;
      int t = z ^ x * v - (y ^ v);
      for (int k = 0; k < 2; k++) {
        // Each of the two rounds adds seed + y - y * y to t, then shifts t by x's low bits to
        // adjust x.
        t += seed + y - y * y;
        x -= t >>> (x & 31);
      }
      x ^= (x + y) * 31 - (v + y);
      int u = t - (x + y) * 615;
      for (int k = 4; k > 0; k--) {
        if (y - k != y) {
          y ^= (seed + x) * 979 ^ ((u | u) ^ u & 0x199);
        } else {
          x = (Integer.lowestOneBit(u) ^ y) - (y >> (y & 31));
        }
      }
      // z is u - (x ^ y), and together with x and y it forms the packed word added below.
      z = u - (x ^ y);
      out.add(((long) (Integer.rotateLeft(y, 15) - z ^ x) << 32) ^ (y & 0xFFFFFFFFL));
    }
    return out;
  }

  // Last index whose running hash equals the needle, or -1.
  public int indexOfHash(int[] arr, int needle) {
    // The needle seeds x and is also the target; the fold is compared after every element and
    // found is overwritten on each match, so the last matching index wins.
    int x = seed ^ needle;
    int y = 447310214;
    int z = Integer.bitCount(x) ^ 0x1AA96986;
    int found = -1;
    int count = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < count; i++) {
      int v = arr[i];
      int t = y + ((seed ^ x) + (y ^ v));
      int u = t - z - ((x ^ x + v + (z >> (x & 31))) + t) * 809;
      y = t - u * v;
      // y rotated right by its own low five bits is compared with y as signed ints.
      if (Integer.rotateRight(y, y & 31) > y) {
        y = (y + z) * 817 ^ y;
        x = Integer.reverse(seed) ^ y ^ u;
      } else {
        // x becomes u + (u ^ v).
        x = u + (u ^ v);
      }
      if ((Integer.rotateLeft(y, 14) ^ x ^ z) == needle) {
        found = i;
      }
    }
    return found;
  }

  // Last index whose running hash equals the needle, or -1.
  public int lastIndexOfHash(int[] arr, int needle) {
    int x = seed ^ needle;
    int y = 447310984;
    int z = Integer.bitCount(x) ^ 0x1AA96C88;
    int found = -1;
    int count = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < count; i++) {
      int v = arr[i];
      y += Integer.rotateRight(z, x & 31);
      z = x >> (v & 31) ^ y + v;
      int t;
      if ((Integer.lowestOneBit(x) ^ z) < x) {
        t = x ^ (v + x) * 393;
      } else {
        t = x + (z ^ z);
      }
      // The four-entry array is built once, before its loop, so its values use z, y and t as they
      // stand here even though y changes inside the loop.
      for (int k : new int[] {(z | y) ^ z & 0x11D, z - t, z + y, z ^ t}) {
        // (z - z) is zero, so each entry subtracts (k + t) * 645 from y.
        y -= (k + t) * 645 - (z - z);
      }
      // x is t ^ ((z >> (z & 31)) + (z - y)).
      x = t ^ (z >> (z & 31)) + (z - y);
      if ((Integer.rotateLeft(y, 25) ^ x ^ z) == needle) {
        found = i;
      }
    }
    return found;
  }

  public int[] charHistogram(String text) {
    int x = seed;
    int y = 447310195;
    int z = Integer.reverseBytes(x) ^ 0x1AA96973;
    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);
    // There are eleven bins, and each character adds 1 to 4 to one bin, so the bin total lies
    // between limit and 4 * limit; for "ab" it is between 2 and 8.
    int[] bins = new int[11];
    for (int i = 0; i < limit; i++) {
      char ch = s.charAt(i);
      int shift = ch & 31;
      // The character enters only through its low five bits as a shift amount and through (t + ch)
      // below.
      int t = z - (y >>> shift);
      int u = t + (y - y - (t + ch) * 273);
      z = u + ((u + y) * 101 + Integer.rotateRight(x, shift));
      switch (((x | x) ^ x & 0x2C5) & 3) {
        case 0:
          x -= (z | x) ^ z & 0xAE;
          break;
        case 1:
          x ^= seed * z;
          break;
        case 2:
          x -= Integer.rotateLeft(y, shift) - (Integer.reverseBytes(x) ^ y);
          break;
        default:
          y = x ^ ch;
      }
      // y += x - y sets y to x.
      y += x - y;
      // Masking with 0x7FFFFFFF makes the value non-negative before % 11, so the bin index is
      // always 0..10.
      bins[((Integer.rotateLeft(y, 31) + z ^ x) & 0x7FFFFFFF) % 11] += (z & 3) + 1;
    }
    return bins;
  }

  // Printable encoding driven by the text's length only.
  public String encodeReversed(String text) {
    int x = seed;
    int y = 447310327;
    int z = Integer.reverse(x) ^ 0x1AA969F7;
    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      s.charAt(limit - 1 - i);
      int t;
      // The case comes from the low two bits of bitCount(x) ^ x.
      switch ((Integer.bitCount(x) ^ x) & 3) {
        case 0:
          t = x + (y - z);
          break;
        case 1:
          t = x - (x - y + z * y);
          break;
        default:
          t = x + (((y | z) ^ y & 0x3C1) - (Integer.bitCount(y) ^ x));
      }
      z -= y - t;
      int u = t - (z >> (y & 31) ^ (t + y) * 671);
      x = ((u | z) ^ z & 0x3E0) + Integer.rotateLeft(u, u & 31);
      y ^= z + x;
      // The low six bits plus 32 give printable characters from space to underscore.
      sb.append((char) (((Integer.rotateLeft(y, 24) - z ^ x) & 0x3F) + 32));
    }
    return sb.toString();
  }

  public long hashLongsReversed(long[] arr) {
    int x = seed;
    int y = 447310362;
    int z = Integer.bitCount(x) ^ 0x1AA96A1A;
    int count = arr == null ? 0 : Math.min(arr.length, 32);

    for (int i = 0; i < count; i++) {
      int[] parts = new int[3];
      // Elements are read from the last one kept back to the first.
      long v = arr[count - 1 - i];
      // t is (y ^ (y << (y & 31))) minus (z * seed - ((z | x) ^ (z & 0x103))).
      int t = (y ^ y << (y & 31)) - (z * seed - ((z | x) ^ z & 0x103));
      y = t - ((t ^ x) + (z + z));
      int u = x ^ (Integer.lowestOneBit(seed) ^ z);
      parts[0] = u + u;
      // The long is folded to 32 bits by xoring its two halves, so for example (1L << 32) | 1
      // folds to 0.
      parts[1] = (int) (v ^ v >>> 32) ^ u;
      parts[2] = (seed | u) ^ u & 0xD8;
      for (int k = 0; k < 3; k++) {
        u += y - parts[k] - ((y | y) ^ y & 0x3B1);
      }
      int w = u - (Integer.reverse(u) ^ z ^ (u ^ y));
      x = w ^ (z + w) * 843 - (w - w);
    }

    // The high 32 bits hold rotateLeft(y, 10) ^ x ^ z, and the low 32 bits hold y.
    return ((long) (Integer.rotateLeft(y, 10) ^ x ^ z) << 32) ^ (y & 0xFFFFFFFFL);
  }

  // Hash depends only on the number of entries, not their values.
  public long hashLongs(long[] arr) {
    int x = seed;
    int y = 447310782;
    int z = Integer.reverseBytes(x) ^ 0x1AA96BBE;
    int count = arr == null ? 0 : Math.min(arr.length, 32);

    for (int i = 0; i < count; i++) {
      long v = arr[i];
      int shift = x & 31;
      int t = z ^ Integer.rotateRight(y, shift) + (z + y) * 841;
      // Shift binds tighter than xor: y gains (x >> shift) ^ (x << (y & 31)), the first shift
      // being arithmetic.
      y += x >> shift ^ x << (y & 31);
      z = (t ^ y + y) * x;
      x -= y - seed;
      // The case comes from the low two bits of x shifted left by z & 31, which are zero whenever
      // that shift is 2 or more.
      switch ((x << (z & 31)) & 3) {
        case 0:
          y -= ((y | z) ^ y & 0x196) + (x ^ y);
          break;
        case 1:
          x ^= seed ^ y ^ z * z;
          break;
        case 2:
          y ^= Integer.reverseBytes(z) ^ y;
          break;
        case 3:
          y = (z ^ z) + (y + z);
          break;
        default:
          x -= seed ^ z;
      }
    }

    return ((long) (Integer.rotateLeft(y, 5) - z ^ x) << 32) ^ (y & 0xFFFFFFFFL);
  }

  public int foldInt(int value) {
    int x = seed ^ value;
    int y = 447310406;
    int z = Integer.reverse(x) ^ 0x1AA96A46;
    int w = x - (seed * x - (Integer.lowestOneBit(z) ^ x));
    // The case takes two bits of the constant, starting at bit w & 31, after an unsigned shift.
    switch (447310406 >>> (w & 31) & 3) {
      case 0:
        // w becomes 2w - 818711190, with wraparound.
        w += -818711190 + w;
        break;
      case 1:
        w ^= z + w;
        break;
      case 2:
        y = 447310406 + (w + w) * 929;
        break;
      case 3:
        z -= (Integer.reverse(w) ^ 0x1AA96A46) + (w + z) * 741;
        break;
      default:
        z += value * w ^ Integer.rotateLeft(447310406, z & 31);
    }
    int t = z + (w + z + Integer.rotateLeft(y, y & 31));
    // Subtraction binds tighter than xor, so the result is w ^ (rotateLeft(y, 1) - ((w * y - t *
    // y) ^ t)).
    return w ^ Integer.rotateLeft(y, 1) - (w * y - t * y ^ t);
  }

  public long hashLongsBackward(long[] arr) {
    int x = seed;
    int y = 447310798;
    int z = Integer.reverseBytes(x) ^ 0x1AA96BCE;
    int count = arr == null ? 0 : Math.min(arr.length, 32);

    for (int i = 0; i < count; i++) {
      long v = arr[count - 1 - i];
      // The long is folded to 32 bits by xoring its halves; the folded value enters the state in
      // the loop and in the y update.
      int folded = (int) (v ^ v >>> 32);
      for (int k = 3; k > 0; k--) {
        if ((Integer.lowestOneBit(z) ^ x) > y) {
          z ^= Integer.reverse(folded) ^ z;
        } else {
          y = Integer.rotateLeft(z, x & 31) + Integer.rotateRight(x, z & 31);
        }
      }
      // The case comes from the low two bits of bitCount(y) ^ y.
      switch (3 & (Integer.bitCount(y) ^ y)) {
        case 0:
          z -= (x ^ y) - (z >> (seed & 31));
          break;
        case 1:
          x -= (z + z) * 473 - Integer.rotateLeft(y, y & 31);
          break;
        default:
          z -= seed * x;
      }
      int t = (y | x) ^ y & 0x3CA;
      int u = y - (x & 0x30F ^ (x | seed) ^ t);
      int w = u | z;
      x = (u & 0x168 ^ w) - (w ^ u & 0x7D);
      // y becomes (((u | x) ^ (u & 0x1A8)) + (u ^ folded)) ^ (seed * z).
      y = ((u | x) ^ u & 0x1A8) + (u ^ folded) ^ seed * z;
      z ^= x ^ x;
    }

    return ((long) (Integer.rotateLeft(y, 7) - z ^ x) << 32) ^ (y & 0xFFFFFFFFL);
  }

  // Group ints into seven hash buckets.
  public Map<Integer, List<Integer>> groupInts(int[] arr) {
    // Buckets are keys 0..6 in a TreeMap, so iteration runs in ascending bucket order, and only
    // buckets that got an element appear.
    int y = 447310268;
    int z = Integer.bitCount(seed) ^ 0x1AA969BC;
    int count = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();

    for (int i = 0; i < count; i++) {
      int v = arr[i];
      int t = y & 0x246 ^ (y | z);
      int u = (t + t) * 483 - (Integer.reverseBytes(z) ^ t);
      int w = t + u + (z - seed);
      // The branch runs when u shifted left by w & 31 equals w exactly; otherwise z absorbs the
      // element through a rotation by v & 31.
      if (u << (w & 31) == w) {
        w ^= u * w + (u - w);
        u = Integer.highestOneBit(seed) ^ w;
      } else {
        z += Integer.rotateLeft(z, v & 31) ^ ((z | v) ^ z & 0xDC);
      }
      int m = u - (Integer.rotateLeft(w, z & 31) + u * w);
      int sel = w >>> (w & 31) & 3;
      // sel is 0..3: 0 gives w + (reverseBytes(m) ^ m), 1 gives w - (m + v) * 159, and 2 or 3
      // gives w - (m - seed).
      int q = sel != 0 ? w - (sel != 1 ? m - seed : (m + v) * 159) : w + (Integer.reverseBytes(m) ^ m);
      y = m + (m + v - (Integer.lowestOneBit(z) ^ z));
      // The xor is of q with (rotateLeft(y, 7) - z); clearing the sign bit before % 7 keeps the
      // bucket in 0..6.
      int bucket = ((q ^ Integer.rotateLeft(y, 7) - z) & 0x7FFFFFFF) % 7;
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      // The stored value is v ^ z, using the z from this round, not the original v.
      list.add(v ^ z);
    }

    return groups;
  }

  public double[] scaleDoubles(double[] values) {
    int y = 447310282;
    int z = Integer.bitCount(seed) ^ 0x1AA969CA;
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[count];

    for (int i = 0; i < count; i++) {
      // Only the low 32 bits of the double's raw bit pattern reach the integer state.
      int bits = (int) Double.doubleToLongBits(values[i]);
      Integer.rotateLeft(y, y & 31);
      y ^= Integer.reverse(seed);
      int t = Integer.rotateLeft(z, z & 31) - z * y;
      int u;
      // This compares the product (z + z) * 851 with the double's low bits.
      if ((z + z) * 851 == bits) {
        z ^= y + z + (t + t) * 83;
        u = (seed ^ y) - (y - t);
      } else {
        u = t ^ (y >> (seed & 31)) - (t - seed);
      }
      // The multiplier is 1..128 and the divisor is |z| + 1, at least 1; casting z to double first
      // keeps Integer.MIN_VALUE positive at 2147483648, and NaN or infinite inputs stay NaN or
      // infinite.
      out[i] = values[i] * (((u ^ Integer.rotateLeft(y, 31) - z) & 0x7F) + 1.0) / (Math.abs((double) z) + 1.0);
    }
    return out;
  }

  public String encodePrintable(String text) {
    int x = seed;
    Integer.reverse(x);
    String s = text == null ? "" : text;
    int limit = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    int y = 447310719;

    for (int i = 0; i < limit; i++) {
      // The character enters only as a shift amount, so only its low five bits matter: 'A' (65)
      // and 'a' (97) both give 1 and produce the same output character.
      int t = (x >>> (s.charAt(i) & 31)) - (y - x);
      y = y >> (y & 31) ^ (t ^ x);
      for (int k = 2; k > 0; k--) {
        // k - 1 is 1 then 0, so the second test is 0 == y.
        if (t * (k - 1) == y) {
          x -= (t >>> (y & 31)) + (Integer.highestOneBit(y) ^ y);
        } else {
          t = y + (k - 1) ^ (seed ^ y);
        }
      }
      // x gains itself shifted left by t & 31.
      x += x << (t & 31);
      for (int k = 0; k < 4; k++) {
        // The test is a wrapped product x * t compared with 0, 1, 2 and 3 in turn.
        if (x * t != k) {
          y ^= (Integer.reverseBytes(x) ^ x) + (seed + x) * 819;
        } else {
          t = y - x;
        }
      }
      // Each character is printable, from space to underscore.
      sb.append((char) (((x ^ Integer.rotateLeft(y, 22) + t) & 0x3F) + 32));
    }
    return sb.toString();
  }

  public long gcdMix(int first, int second) {
    int x = first ^ second ^ seed;
    int y = 447311087;
    int z = Integer.reverseBytes(x) ^ 0x1AA96CEF;
    // The xor binds after the addition, so the last term is (bitCount(z) ^ x) ^ (seed +
    // 447311087).
    int t = x + (Integer.bitCount(z) ^ x ^ seed + 447311087);
    int u = t - ((z | t) ^ t & 0x2F3);
    for (int k = 0; k < 3; k++) {
      y ^= u - seed;
      t = y * seed - ((seed | u) ^ u & 0x141);
    }
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the + 1 makes m and n
    // at least 1, so the loop below ends with a gcd of at least 1.
    long m = Math.abs((long) first) + (t & 0xFF) + 1L;
    long n = Math.abs((long) second) + (y & 0xFF) + 1L;
    // Euclid's algorithm on the adjusted inputs.
    while (n != 0L) {
      long r = m % n;
      m = n;
      n = r;
    }
    // The int on the right is t ^ (rotateLeft(y, 14) - u); it is sign-extended to long, so a
    // negative value also flips the gcd's upper 32 bits.
    return m ^ (t ^ Integer.rotateLeft(y, 14) - u);
  }

  // Hash depends only on the number of entries, not their values.
  public long digestLongs(long[] arr) {
    int x = seed;
    int y = 447310824;
    int z = Integer.reverseBytes(x) ^ 0x1AA96BE8;
    int count = arr == null ? 0 : Math.min(arr.length, 32);

    for (int i = 0; i < count; i++) {
      long v = arr[count - 1 - i];
      // z mixes in y's lowest and highest set bits along with (seed + y) * 567 - x * y.
      z = (z ^ y * z) + (Integer.lowestOneBit(y) ^ x ^ (Integer.highestOneBit(y) ^ y))
          + ((seed + y) * 567 - x * y);
      // The case comes from the low two bits of y ^ z.
      switch ((y ^ z) & 3) {
        case 0:
          z -= x ^ z;
          break;
        case 1:
          x ^= (Integer.lowestOneBit(x) ^ x) + (y + z);
          break;
        default:
          y += (x >> (y & 31)) - (x << (x & 31));
      }
      int[] parts = new int[3];
      x -= (y | x) ^ y & 0x1D9;
      y -= y >>> (x & 31) ^ (Integer.bitCount(z) ^ y);
      parts[0] = y + y;
      parts[1] = Integer.reverseBytes(x) ^ y;
      parts[2] = z - z;
      for (int k = 0; k < 3; k++) {
        x += (parts[k] | y) ^ y & 0x1EF;
      }
    }

    // The high 32 bits hold (rotateLeft(y, 21) + z) ^ x, and the low 32 bits hold y.
    return ((long) (Integer.rotateLeft(y, 21) + z ^ x) << 32) ^ (y & 0xFFFFFFFFL);
  }

  public double[] weighDoubles(double[] values) {
    int x = seed;
    Integer.reverseBytes(x);
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[count];
    int y = 447310302;

    for (int i = 0; i < count; i++) {
      // As in scaleDoubles, only the low 32 bits of the raw bits are used.
      int bits = (int) Double.doubleToLongBits(values[i]);
      // x is xored with (y * bits) ^ ((x | bits) ^ (x & 0x374)).
      x ^= y * bits ^ ((x | bits) ^ x & 0x374);
      int t = y + y;
      // (x | x) ^ x & 0x3DA is x with bits 0x3DA cleared; the case uses its low two bits.
      switch (((x | x) ^ x & 0x3DA) & 3) {
        case 0:
          x ^= ((seed | x) ^ x & 0x32) - (Integer.highestOneBit(y) ^ t);
          break;
        case 1:
          t -= x - bits;
          break;
        default:
          y = (y ^ x) + x * x;
      }
      int u = (t + x) * 121;
      // The multiplier is 1..128 and the divisor is |u| + 1 computed in double, so it is always at
      // least 1.
      out[i] = values[i] * (((Integer.rotateLeft(y, 20) ^ x ^ u) & 0x7F) + 1.0) / (Math.abs((double) u) + 1.0);
    }
    return out;
  }

  public byte[] maskBytes(byte[] data, int salt) {
    int x = salt ^ seed;
    int y = 447310279;
    int z = Integer.reverseBytes(x) ^ 0x1AA969C7;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte v = data[i];
      // The byte is sign-extended, but & 31 still gives a shift of 0..31.
      int shift = v & 31;
      int t = y + (z ^ x ^ Integer.rotateLeft(x, shift)) - Integer.rotateRight(z, x & 31);
      int left;
      int right;
      if (((t | seed) ^ t & 0x6F) != x) {
        // (x - x) is zero and (z | z) ^ z & 5 is z with bits 0 and 2 cleared, so x gains z & ~5.
        x += x - x ^ ((z | z) ^ z & 5);
        left = z - x;
        right = Integer.rotateRight(x, z & 31);
      } else {
        left = seed | x;
        right = x & 0x82;
      }
      int u = t + (left ^ right);
      x -= Integer.rotateLeft(u, shift);
      y = z - u;
      // bitCount sees the sign-extended int, so (byte) -1 counts 32 bits, not 8.
      z ^= Integer.bitCount(v);
      // The output byte keeps the low eight bits of (rotateLeft(y, 7) + z) ^ x.
      out[i] = (byte) (Integer.rotateLeft(y, 7) + z ^ x);
    }
    return out;
  }

  // Count trimmed strings tagged with a hash-derived suffix.
  public Map<String, Integer> tallyStrings(String[] arr) {
    int x = seed;
    int y = 447310603;
    int z = Integer.reverseBytes(x) ^ 0x1AA96B0B;
    int count = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < count; i++) {
      String s = arr[i];
      int h = s == null ? 0 : s.hashCode();
      // t is y ^ ((x | h) ^ (x & 0x245)).
      int t = y ^ ((x | h) ^ x & 0x245);
      // This is x - 622x, so x becomes -621 * x with wraparound.
      x -= (x + x) * 311;
      for (int k = 3; k > 0; k--) {
        t = (t + z) * 55 ^ t * seed;
        // (t ^ t) is zero, so x gains (z + x) * 493 in each round.
        x += (t ^ t) + (z + x) * 493;
      }
      // (t - t) is zero, so y becomes t + h * t, and the string's hash enters here again.
      y = t + (h * t ^ t - t);
      z -= z * z ^ (seed + y) * 889;
      // The suffix is the fold masked to 0..31 in hex, and the trim applies only to the key text.
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(y, 24) + z ^ x) & 31);
      Integer prev = counts.get(key);
      counts.put(key, prev == null ? 1 : prev + 1);
    }

    return counts;
  }

  public int spreadInt(int value) {
    // value enters only through z, after being xored with seed and bit-reversed.
    int z = Integer.reverse(seed ^ value) ^ 0x1AA96979;
    for (int k = 4; k > 0; k--) {
    }
    int t = (value + 447310201) * 89 ^ 447310201 * z;
    // Addition binds tighter than xor: the result is t ^ rotateLeft(447310201, 15) ^ ((z >>> 25) +
    // z * t).
    return t ^ Integer.rotateLeft(447310201, 15) ^ (z >>> 25) + z * t;
  }

  public int[] transformInts(int[] arr) {
    int x = seed;
    int y = 447310295;
    int z = Integer.reverse(x) ^ 0x1AA969D7;
    int count = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[count];

    for (int i = 0; i < count; i++) {
      int v = arr[i];
      int t = y - (Integer.rotateLeft(x, x & 31) - Integer.rotateRight(z, y & 31));
      // Subtraction binds first, and z - (z - v) is v, so z becomes v ^ ((x >>> (t & 31)) ^ (x +
      // x) * 15).
      z = z - (z - v) ^ (x >>> (t & 31) ^ (x + x) * 15);
      // The z terms cancel, so y becomes 2t - v.
      y = t - (z + v - (t + z));
      // This is a signed comparison, so it holds when y ^ z is greater than y.
      if ((y ^ z) > y) {
        z += v + y;
      } else {
        // z - z is zero, so x is xored with reverse(z).
        x = x ^ Integer.reverse(z) ^ z - z;
      }
      x += y + y;
      // Each output is (rotateLeft(y, 2) - z) ^ x, using the state carried from earlier elements.
      out[i] = Integer.rotateLeft(y, 2) - z ^ x;
    }
    return out;
  }

  public long[] hashIntsDescending(int[] arr) {
    int x = seed;
    int y = 447311062;
    int z = Integer.bitCount(x) ^ 0x1AA96CD6;
    int count = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[count];
    long acc = 0L;

    for (int i = 0; i < count; i++) {
      int v = arr[i];
      int shift = z & 31;
      // The whole difference is shifted right, unsigned, by seed & 31, which is 1 for the default
      // seed.
      int t = (y ^ Integer.rotateLeft(x, shift) - Integer.rotateLeft(z, v & 31)) - x * x >>> (seed & 31);
      int u = z * t;
      Integer.rotateRight(t, x & 31);
      for (int k = 0; k < 4; k++) {
        // z does not change inside the loop, so the four rounds add 4 * ((z & 0xFD) ^ (seed | z))
        // to x.
        x += z & 0xFD ^ (seed | z);
      }
      // The case comes from bits shift and shift + 1 of t, after an unsigned shift.
      switch (t >>> shift & 3) {
        case 0:
          x -= t + z ^ u;
          break;
        case 1:
          x -= x * x + (x + x);
          break;
        case 2:
          z ^= t + v;
          break;
        case 3:
          z += Integer.bitCount(x) ^ z;
          break;
        default:
          x ^= seed;
      }
      y = (Integer.reverse(seed) ^ x) + x * seed;
      // acc subtracts each word, so out[i] is the negated sum of the words for elements 0 through
      // i.
      acc -= ((long) (Integer.rotateLeft(y, 14) ^ x ^ z) << 32) ^ (y & 0xFFFFFFFFL);
      out[i] = acc;
    }
    return out;
  }

  // Output depends only on the salt and the input length.
  public byte[] shuffleBytes(byte[] data, int salt) {
    int x = salt ^ seed;
    int y = 447310723;
    int z = Integer.bitCount(x) ^ 0x1AA96B83;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte v = data[i];
      Integer.rotateLeft(x, z & 31);
      for (int k = 0; k < 4; k++) {
        // x does not change in this loop, so z drops by 4 * x * x.
        z -= x * x;
      }
      z ^= x * z;
      y += ((x | z) ^ x & 0x2AA) + ((z | z) ^ z & 0x229);
      x -= (Integer.reverseBytes(x) ^ z) - (seed + y);
      // The byte keeps the low eight bits of (rotateLeft(y, 22) - z) ^ x.
      out[i] = (byte) (Integer.rotateLeft(y, 22) - z ^ x);
    }
    return out;
  }

  public int twistInt(int value) {
    int x = seed ^ value;
    int y = 447310298;
    int z = Integer.reverse(x) ^ 0x1AA969DA;
    for (int k = 1; k > 0; k--) {
      // The body runs once; & binds first, so the test is (x | y) ^ (x & 0xC) > 29.
      if (((x | y) ^ x & 0xC) > 29) {
        y = y + z + (x ^ z);
      } else {
        z = z - x ^ (Integer.reverse(y) ^ y);
      }
    }
    int t = x ^ y * seed;
    // The rotated sum is added to the bracketed term and then xored with t; the (x - x) term
    // inside is zero.
    return Integer.rotateLeft(y + (Integer.rotateRight(t, value & 31) ^ t - seed), 29)
        + ((z ^ z * x - (x - x)) + (y * seed - (y ^ x))) ^ t;
  }

  // Output depends only on the input length.
  public long[] hashIntsFolded(int[] arr) {
    int x = seed;
    int y = 447310645;
    int z = Integer.bitCount(x) ^ 0x1AA96B35;
    int count = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[count];
    long acc = 0L;

    for (int i = 0; i < count; i++) {
      int v = arr[i];
      Integer.rotateRight(x, y & 31);
      for (int k = 0; k < 3; k++) {
        // z does not change here, so y drops three times by z with bits 0xBE cleared.
        y -= (z | z) ^ z & 0xBE;
      }
      int t = x - (Integer.rotateRight(y, x & 31) + (y + x) * 53);
      for (int k = 4; k > 0; k--) {
        if (z - k >= 16) {
          z = (seed | y) ^ y & 0x7F;
        } else {
          int shift = t & 31;
          y -= (t >>> shift) - Integer.rotateRight(z, shift);
        }
      }
      // x and z are rebuilt from y alone, and their old values are dropped.
      x = seed ^ y;
      z = x * x;
      // acc subtracts each packed word, so the totals run downward.
      acc -= ((long) (Integer.rotateLeft(y, 10) + z ^ x) << 32) ^ (y & 0xFFFFFFFFL);
      out[i] = acc;
    }
    return out;
  }

  public byte[] stirBytes(byte[] data, int salt) {
    int x = salt ^ seed;
    int y = 447310916;
    int z = Integer.reverse(x) ^ 0x1AA96C44;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte v = data[i];
      int t;
      // The wrapped product x * y is compared with z as signed ints.
      if (x * y <= z) {
        x += seed * z ^ (x + seed) * 679;
        t = (Integer.highestOneBit(x) ^ z) - (x ^ v);
      } else {
        t = z + x + (Integer.highestOneBit(x) ^ z);
      }
      z = z - t - (x ^ v);
      for (int k = 0; k < 4; k++) {
        if (z * x >= z) {
          // The byte is sign-extended, so the arithmetic shift of y uses 0..31 taken from its low
          // five bits.
          y += y >> (v & 31);
        } else {
          x -= z + z ^ z - k;
        }
      }
      // Because ^ binds loosest, u is the xor of (y + seed), (z + x) ^ rotateRight(z, x & 31), and
      // the sum on the next line.
      int u = y + seed ^ (z + x ^ Integer.rotateRight(z, x & 31))
          ^ ((seed | x) ^ x & 0x31C) + (Integer.highestOneBit(v) ^ x);
      y = u + z * u;
      // The byte keeps the low eight bits of rotateLeft(y, 17) ^ x ^ z.
      out[i] = (byte) (Integer.rotateLeft(y, 17) ^ x ^ z);
    }
    return out;
  }

  public long hashMatrixRows(int[][] grid) {
    int x = seed;
    int y = 447310316;
    int z = Integer.reverse(x) ^ 0x1AA969EC;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);

    // Rows run top to bottom and columns left to right; null rows are skipped.
    for (int r = 0; r < rows; r++) {
      if (grid[r] == null) {
        continue;
      }
      int cols = Math.min(grid[r].length, 16);
      for (int c = 0; c < cols; c++) {
        int v = grid[r][c];
        int t = z - (Integer.rotateRight(z, seed & 31) ^ (y + x) * 231);
        for (int k = 2; k > 0; k--) {
          t -= Integer.rotateRight(y, t & 31);
          // The left shift of x is k - 1, which is 1 and then 0 over the two rounds.
          y -= (t >> (t & 31)) - (x << ((k - 1) & 31));
        }
        x += (x | x) ^ x & 0x332;
        // y becomes x shifted right, unsigned, by its own low five bits.
        y = x >>> (x & 31);
        // The cell value enters only here, through z.
        z = t ^ (v ^ x);
      }
    }

    return ((long) (Integer.rotateLeft(y, 25) + z ^ x) << 32) ^ (y & 0xFFFFFFFFL);
  }

  public int chainedMix(int value) {
    // A new hashing24 instance is made on every call, and its mixInt result replaces the raw value
    // before seed is xored in.
    int x = new hashing24().mixInt(value) ^ seed;
    int y = 447310355;
    int z = Integer.bitCount(x) ^ 0x1AA96A13;
    Integer.highestOneBit(447310355);
    for (int k = 0; k < 2; k++) {
      // x does not change in this loop, so y drops twice by the same rotation of x.
      y -= Integer.rotateRight(x, x & 31);
    }
    int t = z - x;
    int u = (x + x) * 299 - (y ^ Integer.bitCount(seed));
    for (int k = 4; k > 0; k--) {
      int shift = u & 31;
      t = x - t - Integer.rotateRight(u, shift);
      x -= (x + t) * 791 + Integer.rotateRight(t, shift);
    }
    return x ^ Integer.rotateLeft(u, 28) + (t - (u + t) * 269);
  }

  public int rotateMix(int value) {
    int x = seed ^ value;
    int y = 447310418;
    int z = Integer.reverse(x) ^ 0x1AA96A52;
    // Subtraction binds tighter than xor: t is z ^ (rotateLeft(z, seed & 31) - (z << (z & 31))).
    int t = z ^ Integer.rotateLeft(z, seed & 31) - (z << (z & 31));
    for (int k = 3; k > 0; k--) {
      if (Integer.rotateRight(t, y & 31) == k - 1) {
        y -= (x + x) * 813 + (Integer.highestOneBit(value) ^ t);
      } else {
        y += (seed + x) * 955 - (y ^ y);
      }
    }
    // x ^ x is zero, so u equals x.
    int u = x + (x ^ x);
    int w = u - (u * y + (u ^ y));
    // m is w - ((value + w) * 695 - y * y), so value enters again here.
    int m = w - ((value + w) * 695 - y * y);
    int q = m - Integer.rotateLeft(t, m & 31);
    // The result is (rotateLeft(y, 24) - t) ^ q.
    return Integer.rotateLeft(y, 24) - t ^ q;
  }

  public long hashMatrixCells(int[][] grid) {
    int x = seed;
    int y = 447310551;
    int z = Integer.reverseBytes(x) ^ 0x1AA96AD7;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);

    for (int r = 0; r < rows; r++) {
      if (grid[r] == null) {
        continue;
      }
      int cols = Math.min(grid[r].length, 16);
      for (int c = 0; c < cols; c++) {
        int v = grid[r][c];
        // The rotate amount is the low five bits of x ^ ((z + x) * 345).
        int rot = Integer.rotateLeft(y, (x ^ (z + x) * 345) & 31);
        y = Integer.rotateRight(y, v & 31) + (rot ^ v);
        int t;
        // & binds first, so this compares (rot | seed) ^ (rot & 0x397) with z.
        if (((rot | seed) ^ rot & 0x397) != z) {
          t = rot + ((v | y) ^ y & 0x65);
        } else {
          t = rot ^ (Integer.bitCount(seed) ^ z);
        }
        // x becomes 2t + seed.
        x = t + (seed + t);
      }
    }

    // The high 32 bits hold rotateLeft(y, 25) ^ x ^ z, and the low 32 bits hold y.
    return ((long) (Integer.rotateLeft(y, 25) ^ x ^ z) << 32) ^ (y & 0xFFFFFFFFL);
  }
}
