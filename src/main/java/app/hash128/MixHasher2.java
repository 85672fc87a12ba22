/*
 * Provides deterministic integer mixers that turn ints, longs, doubles, strings, arrays, grids and
 * maps into digests, scrambled copies, buckets, token splits and printable strings. Every method
 * starts from local registers built from the public seed field, sometimes together with its
 * arguments or fixed constants. The method advances those registers once per input element and
 * reads each output from them. No method here assigns a field, so results depend only on the
 * arguments and seed, and calls can run in any order. Inputs are capped at 32 array elements, 16
 * by 16 grid cells or 64 characters, and null inputs are treated as empty.
 */
package app.hash128;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash133.MixHasher5;

public final class MixHasher2 {
  /**
   * Read by every method but never assigned inside the class, so setting it from outside changes
   * the output of all of them at once. With the default value 570866, seed & 31 is 18, which is
   * the shift or rotation used wherever the code takes seed & 31.
   */
  public int seed = 570866;
  public final long baseKey;

  public MixHasher2() {
    baseKey = 776325496L;
  }

  /**
   * Returns the index of the last element in {@code values} whose mixed value matches {@code key}.
   * Returns -1 if none are found.
   */
  public int findMatchIndex(int[] values, int key) {
    int a = seed ^ key;
    int reversed = Integer.reverseBytes(a);
    int b = 776326084;
    int c = reversed ^ 0x2e45cbc4;
    // Only the first 32 values are examined, so a match at index 32 or later is never reported,
    // and a null array returns -1.
    int len = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int next;
      // The case comes from the low two bits of c * a, which change every iteration, so successive
      // elements pass through different formulas.
      switch (c * a & 3) {
        case 0:
          next = a + (c + b) * 33;
          break;
        case 1:
          next = a + (b * a ^ b + c);
          break;
        case 2:
          next = a ^ Integer.rotateRight(a, c & 31);
          break;
        default:
          next = a + ((c ^ c) + b * c);
          break;
      }
      int t = next ^ (next * next ^ c - b);
      if (t - c <= t) {
        c += Integer.rotateRight(t, seed & 31) + (b - v);
        t -= c;
      } else {
        Integer.bitCount(seed);
      }
      int u = (Integer.highestOneBit(t) ^ t) - (c + t);
      b = (u ^ u) + Integer.rotateLeft(c, seed & 31);
      a = t - (Integer.highestOneBit(t) ^ t);
      // By precedence this compares ((rotateLeft(b, 12) - c) ^ a) with key. Because idx is
      // overwritten on every hit, the last matching position among the first 32 is returned rather
      // than the first.
      if ((Integer.rotateLeft(b, 12) - c ^ a) == key) {
        idx = i;
      }
    }
    return idx;
  }

  /** Scrambles up to 32 bytes of {@code data} with a key-dependent mixer. */
  public byte[] scrambleBytes(byte[] data, int key) {
    int a = key ^ seed;
    int reversed = Integer.reverse(a);
    int c = 776326176;
    int b = reversed ^ 0x2e45cc20;
    // The output has the same length as the input up to 32 bytes, later bytes are dropped, and
    // null data yields an empty array.
    int len = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[len];
    int i = 0;
    while (i < len) {
      byte v = data[i];

      int t = c ^ Integer.rotateRight(a, a & 31);
      int shift = t & 31;
      a -= Integer.rotateLeft(b, shift) + (t - seed);
      int bt = b | t;
      b += (b & 0x112 ^ bt) - (bt ^ t & 0xec);
      c = t - ((b << shift) + Integer.rotateRight(b, b & 31));

      // Only cases 1 and 2 read the data byte v, and it is sign-extended, so a byte of 0x80 adds
      // -128. When the selector lands on 0 or 3, that byte leaves no trace in this output byte or
      // in later state.
      switch ((b - c) & 3) {
        case 0:
          // XORing a into itself leaves a equal to the lowest set bit of b, or 0 when b is 0.
          a ^= Integer.lowestOneBit(b) ^ a;
          break;
        case 1:
          b += v;
          b += c >>> (v & 31);
          break;
        case 2:
          b += v ^ b;
          break;
        case 3:
          a ^= b * b ^ Integer.rotateLeft(b, c & 31);
          break;
        default:
          break;
      }

      // By precedence this is (rotateLeft(c, 16) + b) ^ a, and the cast keeps only its low 8 bits.
      out[i++] = (byte) (Integer.rotateLeft(c, 16) + b ^ a);
    }

    return out;
  }

  /** Hashes a 2D int matrix by walking its rows deterministically. */
  public long hashMatrix(int[][] matrix) {
    int a = seed;
    int reversed = Integer.reverse(a);
    int c = 776326277;
    int b = reversed ^ 0x2e45cc85;
    // Only the first 16 rows and the first 16 columns of each row count. A null row is skipped but
    // still uses up one of the 16 row slots, and ragged rows are fine.
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int col = 0; col < cols; col++) {
        int v = matrix[r][col];
        int t = c + (c ^ c);
        // Addition binds tighter than >>, so the whole sum is shifted right arithmetically by seed
        // & 31, which is 18 with the default seed. This fills the high bits of b with copies of
        // the sign.
        b = a + (((a | c) ^ a & 0x10d) - (b + a) * 13) >> (seed & 31);
        a = ((b | v) ^ b & 0x163) + Integer.rotateRight(t, v & 31);
        c = t ^ (Integer.reverseBytes(a) ^ t);
        for (int k = 0; k < 2; k++) {
          if (b >> (a & 31) < c) {
            a -= (a | v) ^ a & 0x238 ^ seed + a;
          } else {
            a ^= c * b + (b + k) * 449;
          }
        }
      }
    }
    // Packs two words into the result. The high 32 bits hold (rotateLeft(c, 14) - b) ^ a, because
    // << binds tighter than ^, and the low 32 bits hold c. The 0xffffffffL mask stops a negative c
    // from sign-extending into the high half: if c is -1, the low word is 0xffffffff and the high
    // word is unchanged.
    return (long) (Integer.rotateLeft(c, 14) - b ^ a) << 32 ^ c & 0xffffffffL;
  }

  /** Splits the reversed input into variable length chunks deterministically. */
  public String[] splitChunks(String input) {
    int a = seed;
    int bits = Integer.bitCount(a);
    int b = 776326317;
    int c = bits ^ 0x2e45ccad;
    String s = input == null ? "" : input;
    // Only the first 64 characters are used, and they are visited from the last of them back to
    // the first. For "abc", the returned chunks joined in order read "cba".
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      b ^= Integer.rotateRight(b, a & 31);
      for (int t = 0; t < 4; t++) {
        if ((Integer.highestOneBit(c) ^ a) > b) {
          a -= a ^ ch;
        } else {
          b += Integer.rotateLeft(c, c & 31);
        }
      }
      int d = a - (b ^ ch);
      c -= (d + d) * 257 + (b ^ b);
      for (int k = 0; k < 1; k++) {
        b -= b ^ ch;
        d ^= (d + b) * 801;
      }
      a = d ^ (Integer.reverseBytes(c) ^ b ^ ((b | d) ^ b & 0x38a));
      sb.append(ch);
      // The character is appended before this test, so every emitted chunk holds at least one
      // character. A chunk closes after any character at which bit 0 of the mixed value is zero.
      if (((Integer.rotateLeft(b, 14) - c ^ a) & 1) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Flushes the characters that came after the last cut. Empty or null input returns an empty
    // array.
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[0]);
  }

  /** Groups integers into buckets derived from a deterministic transform. */
  public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x2e45c9b8;
    int c = 776325560;
    int len = values == null ? 0 : Math.min(values.length, 32);
    // A TreeMap returns bucket keys in ascending order, and only buckets that received a value
    // appear.
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int t = (b ^ Integer.highestOneBit(c)) + (c + a);
      b = t - c * seed;
      c -= (c + c) * 939;
      // Only case 3 reads v. An element's bucket therefore depends on its own value only when that
      // case is taken; otherwise it follows from seed, position and earlier case-3 steps.
      switch ((b << (c & 31)) & 3) {
        case 0:
          b -= (b | b) ^ b & 236;
          break;
        case 1:
          b = (c - b) ^ (c - a);
          break;
        case 2:
          b = b + a + c * c;
          break;
        case 3:
          c ^= (a ^ v) ^ (Integer.highestOneBit(v) ^ b);
          break;
        default:
          break;
      }
      a ^= b + c;
      // The mask clears the sign bit, so h is non-negative and h % 11 lies in 0..10; a negative h
      // would give a negative bucket key.
      int h = (int) ((Integer.rotateLeft(c, 13) ^ a ^ b) & 0x7fffffffL);
      int bucket = h % 11;
      List<Integer> lst = out.get(bucket);
      if (lst == null) {
        lst = new ArrayList<Integer>();
        out.put(bucket, lst);
      }
      // The stored entry is v ^ b rather than v, so recovering the input needs the b of that step.
      lst.add(v ^ b);
    }
    return out;
  }

  /**
   * Applies the mixer to each incoming integer and returns the digest sequence.
   */
  public int[] mixInts(int[] values) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x2e45ca29;
    int c = 776325673;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    int idx = 0;
    while (idx < len) {
      int v = values[idx];
      // By precedence this is (a + rotateRight(b, v & 31)) ^ (c >> (c & 31)). The value only
      // chooses a rotation distance here and enters fully at the c update below.
      a = a + Integer.rotateRight(b, v & 31) ^ c >> (c & 31);
      for (int i = 0; i < 1; i++) {
        // The loop body runs once with i = 0, so the first branch is taken when ((b | c) ^ (b &
        // 677)) is non-negative.
        if (((b | c) ^ b & 677) >= i) {
          b += c + a ^ a >> (seed & 31);
        } else {
          c -= a ^ a;
        }
      }
      // This is (c << (seed & 31)) ^ (b - v). With the default shift of 18, the low 18 bits of the
      // shifted c are zero, so those bits come straight from b - v.
      c = c << (seed & 31) ^ b - v;
      // Registers carry over between elements, so out[i] can depend on every value before it, not
      // just values[i].
      out[idx++] = Integer.rotateLeft(c, 13) ^ a ^ b;
    }
    return out;
  }

  /** Splits the reversed text deterministically using the evolving sequence hash. */
  public String[] splitByHash(String input) {
    int a = seed;
    int c = Integer.reverseBytes(a) ^ 0x2e45cad9;
    int b = 776325849;
    String s = input == null ? "" : input;
    // As in splitChunks, the first 64 characters are walked from the end, and joining the chunks
    // gives that prefix reversed.
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      // No step that feeds a, b or c reads ch. For a given seed, the cut positions therefore
      // depend only on the character index, not on the text.
      int t = b + ((Integer.reverseBytes(seed) ^ b) + (Integer.reverse(seed) ^ a));
      Integer.rotateRight(t, ch & 31);
      for (int k = 0; k < 4; k++) {
        a ^= t + a ^ t >> (a & 31);
      }
      int u = t + ((t ^ c) - (a + a));
      b = u ^ (u ^ seed) - (seed + a);
      sb.append(ch);
      // The mask 5 tests bits 0 and 2 together, so a cut needs both of them to be zero.
      if (((Integer.rotateLeft(b, 24) + c ^ a) & 5) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[0]);
  }

  /** Maps each character of the reversed {@code input} to a printable character. */
  public String digestString(String input) {
    int a = seed;
    int c = Integer.bitCount(a) ^ 0x2e45ccd3;
    int b = 776326355;
    String s = input == null ? "" : input;
    // Output length equals the number of characters processed: at most 64, read from the end of
    // that prefix backwards.
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      int t = b ^ (b + b) * 603 - ((b | b) ^ b & 20);
      b = t + Integer.rotateLeft(t, t & 31);
      int m = a + (Integer.rotateRight(c, c & 31) - (a >> (seed & 31)));
      for (int k = 0; k < 2; k++) {
        b += m * m;
      }
      int zero = m ^ m;
      // zero is m ^ m, which is 0, so case 0 is the branch taken, and that is where the character
      // enters the state.
      switch (zero & 3) {
        case 0:
          m -= (ch | b) ^ b & 206;
          break;
        case 1:
          m = m * ch ^ zero;
          break;
        default:
          b ^= Integer.reverse(c) ^ b;
          break;
      }
      a = m + (Integer.rotateLeft(b, seed & 31) + (c ^ b));
      c += (a + a) * 259;
      // Each output character is (x & 0x3f) + 32, which lies in 32..95, the printable run from
      // space to underscore.
      sb.append((char) (((Integer.rotateLeft(b, 23) - c ^ a) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /** Copies the map, prefixing each key and appending a hex tag derived from the mixer. */
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int a = seed;
    int c = Integer.reverse(a) ^ 0x2e45ca29;
    int b = 776325673;
    // A LinkedHashMap keeps the source map's iteration order, and a null map returns an empty map
    // rather than null.
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (map == null) return out;
    String pfx = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : map.entrySet()) {
      // String.valueOf turns a null key into the text "null", and the value below is treated the
      // same way.
      String h = String.valueOf(entry.getKey());
      int hc = h.hashCode();
      int rot = Integer.rotateLeft(a, b & 31);
      int shift = c & 31;
      // By precedence this is (a - (rot - rotateRight(b, shift))) >>> shift, a logical shift that
      // fills the top with zeros.
      int d = a - (rot - Integer.rotateRight(b, shift)) >>> shift;
      for (int i = 0; i < 3; i++) {
        c -= (Integer.reverseBytes(d) ^ c) + (c - d);
        d = d ^ c ^ (Integer.reverseBytes(i) ^ b);
      }
      int e;
      int n = 3;
      // The do-while body runs exactly three times. b drops by 2 * d on each pass, and e keeps
      // only the last pass's value.
      do {
        int t = d + d;
        b -= t;
        e = t * 997 - seed * d;
      } while (--n > 0);
      a = d + hc * e;
      c = e + (a + b);
      b = (Integer.highestOneBit(c) ^ b) - (c << (b & 31));
      // The tag is the unsigned hex form of an int, 1 to 8 lowercase digits, appended after the
      // prefix and key. If two entries produce the same output key, the later put replaces the
      // earlier value.
      out.put(pfx + h + Integer.toHexString(Integer.rotateLeft(b, 23) + c ^ a), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /** Combines two integers into a digest. */
  public int mixPair(int x, int y) {
    int a = y ^ x ^ seed;
    int reversed = Integer.reverse(a);
    int c = 776325607;
    int b = reversed ^ 0x2e45c9e7;
    // The selector depends only on seed, so for a given seed every call takes the same case
    // whatever x and y are.
    switch ((776325607 + seed) * 347 & 3) {
      case 0:
        a += a + b - (seed ^ a);
        break;
      case 1:
        b = (b + 776325607) ^ (Integer.bitCount(a) ^ b);
        break;
      case 2:
        c = 0;
        break;
      case 3:
        c = 776325607 + b * a;
        break;
      default:
        break;
    }
    // b ^ b is zero, so d equals b.
    int d = b - (b ^ b);
    int e = d - (c * a ^ Integer.rotateLeft(d, d & 31));
    int f = a + (Integer.rotateLeft(e, a & 31) ^ (a ^ e));
    // x is used on its own here, as a rotation distance, in addition to its share in a.
    int g = f - Integer.rotateLeft(f, x & 31);
    int h = Integer.highestOneBit(e) ^ e ^ g;
    int m = c - Integer.rotateRight(e, h & 31);
    return h ^ Integer.rotateLeft((h | m) ^ h & 991 ^ m, 23) + e;
  }

  /**
   * Hashes a grid (matrix) of int values into a long.
   */
  public long hashGrid(int[][] grid) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x2e45cc6e;
    int c = 776326254;
    // Same limits as hashMatrix: 16 rows and 16 columns, with null rows skipped.
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int col = 0; col < cols; col++) {
        int v = grid[r][col];
        a -= Integer.rotateRight(b, b & 31);
        int t = b + b * seed;
        // c is rebuilt from the cell value on every step rather than accumulated, while a and b
        // carry history from cell to cell.
        c = v ^ a ^ (a >> (t & 31));
        Integer.rotateRight(t, seed & 31);
        for (int k = 0; k < 2; k++) {
          t += (Integer.reverseBytes(c) ^ c) - (Integer.highestOneBit(c) ^ c);
        }
        b = t + (t - a);
      }
    }
    // Same packing as hashMatrix: the high word is rotateLeft(c, 23) ^ a ^ b and the low word is
    // c.
    return (long) (Integer.rotateLeft(c, 23) ^ a ^ b) << 32 ^ c & 0xffffffffL;
  }

  /** Scrambles a single integer key into a derived value. */
  public int mixScalar(int v) {
    int[] scratch = new int[3];
    int k = seed ^ v;
    int a = Integer.reverseBytes(k) ^ 0x2e45cba1;
    int b = 776326049 + 776326049 * a;
    int bits = Integer.bitCount(k) ^ a;
    int shift = b & 31;
    int c = k + (bits ^ Integer.rotateRight(a, shift));
    // The three scratch values are built from a and c before the loop, then folded into a in index
    // order.
    scratch[0] = Integer.rotateLeft(a, shift);
    scratch[1] = Integer.rotateLeft(c, a & 31);
    scratch[2] = c - b;
    for (int i = 0; i < 3; i++) {
      // By precedence this is (a - seed) ^ (scratch[i] + b).
      a = a - seed ^ scratch[i] + b;
    }
    int d = c * a;
    int e = (c | seed) ^ c & 171 ^ d;
    // In case 1, d stays c * a; the other cases replace d with a form of e.
    switch (seed + c & 3) {
      case 0:
        a += e >>> (c & 31);
        d = e;
        break;
      case 1:
        break;
      case 2:
        d = Integer.rotateRight(e, a & 31);
        break;
      case 3:
        a ^= a >>> (c & 31);
        d = e;
        break;
      default:
        break;
    }
    return Integer.rotateLeft(d, 11) - a ^ c;
  }

  /** Splits text deterministically into tokens using the mixer state. */
  public List<String> splitList(String input) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x2e45ca8c;
    String s = input == null ? "" : input;
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // Unlike the other splitters, this walks the first 64 characters in forward order, so
      // joining the chunks gives that prefix unchanged.
      char ch = s.charAt(i);
      int u = a - (0x2e45ca8c ^ a);
      int t = (Integer.lowestOneBit(u) ^ b) - (b >> (b & 31));
      for (int k = 0; k < 2; k++) {
        u += 189532;
      }
      b = (t ^ t) + (t - 776325772) ^ t;
      // The character enters the state only through b * ch, and the cut test below reads bit 1 of
      // the result.
      a = u - (b * ch - 1552651544);
      sb.append(ch);
      if (((Integer.rotateLeft(776325772, 22) + b ^ a) & 2) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Flushes trailing characters; null or empty input returns an empty list.
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out;
  }

  /** Groups integers into 11 buckets derived from the mixer state. */
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x2e45ccd2;
    int c = 776326354;
    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int t = c ^ (a + c) * 203;
      switch ((Integer.bitCount(t) ^ t) & 3) {
        case 0:
          a += t ^ b;
          break;
        case 1:
          Integer.rotateLeft(b, v & 31);
          break;
        case 2:
          break;
        case 3:
          a -= t * t + (a ^ b);
          break;
        default:
          break;
      }
      a -= (Integer.lowestOneBit(v) ^ a);
      // (b + b) * 605 is 1210 * b, which equals b modulo 2^32 only when 1209 * b is zero. Since
      // 1209 is odd, that happens only when b is 0, so only then does b change here.
      if ((b + b) * 605 == b) {
        b += a >>> (b & 31) ^ ((seed | b) ^ b & 99);
      }
      c = a ^ v;
      // The mask clears the sign bit so bucket keys fall in 0..10. The value stored below is v ^
      // b, not v.
      int h = (int) ((Integer.rotateLeft(c, 13) - b ^ a) & 0x7fffffffL);
      int bucket = h % 11;
      List<Integer> lst = out.get(bucket);
      if (lst == null) {
        lst = new ArrayList<Integer>();
        out.put(bucket, lst);
      }
      lst.add(v ^ b);
    }
    return out;
  }

  /** Returns a single scrambled integer. */
  public int mixValue(int v) {
    int k = seed ^ v;
    int a = Integer.bitCount(k) ^ 0x2e45cb21;
    // Two rounds, with i equal to 0 and then 1, each feeding the previous a and the key k back
    // into a.
    for (int i = 0; i < 2; i++) {
      int t = a + k;
      a = t ^ (k - i ^ t * 776325921);
    }
    // By precedence this is 0x2e45cb21 ^ ((776325921 - seed) + (776325921 << (v & 31))).
    int b = 0x2e45cb21 ^ 776325921 - seed + (776325921 << (v & 31));
    int rot = Integer.rotateRight(b, seed & 31);
    int p = a * v;
    int c = k - (rot ^ p);
    int d = (b & 726 ^ (b | a)) + ((c | c) ^ c & 252);
    int e;
    // The branch is picked by a signed comparison. Otherwise, e depends on v only through its
    // highest set bit and the earlier values of d and a.
    if ((Integer.lowestOneBit(c) ^ a) <= d) {
      e = a ^ p - (c >> (seed & 31) ^ (d & 875 ^ (d | a)) ^ Integer.bitCount(c));
    } else {
      e = Integer.highestOneBit(v) ^ d ^ a;
    }
    int f = c ^ e;
    return e ^ (c + ((f + f) * 771 ^ c - f) ^ Integer.rotateLeft(f, 28));
  }

  /** Reduces a long array to a hash, exercising seed deterministically. */
  public long hashLongs(long[] input) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x2e45cc4c;
    int c = 776326220;
    int len = input == null ? 0 : Math.min(input.length, 32);
    for (int i = 0; i < len; i++) {
      long v = input[i];
      // (int) (v ^ v >>> 32) folds the high and low halves of the long together. Only the low 5
      // bits of that fold choose the rotation, so two longs whose folds agree in those bits leave
      // the same state.
      b = Integer.rotateRight(b, (int) (v ^ v >>> 32) & 31) + (c + a) * 957;
      c = (c + ((a >>> (a & 31)) - (c - c))) * b ^ (seed + a) * 955;
      Integer.rotateRight(a, b & 31);
      for (int k = 0; k < 3; k++) {
        b += Integer.rotateRight(b, b & 31) ^ (c + c) * 865;
      }
    }
    // Same packing as hashMatrix: the high word is (rotateLeft(c, 29) + b) ^ a and the low word is
    // c.
    return (long) (Integer.rotateLeft(c, 29) + b ^ a) << 32 ^ c & 0xffffffffL;
  }

  /** Scrambles a single integer key into a deterministic state. */
  public int mixKey(int v) {
    int k = seed ^ v;
    int a = Integer.reverse(k) ^ 0x2e45ccfb;
    for (int i = 0; i < 1; i++) {
      // A signed comparison: k of at least 1552652790 takes the multiply branch, and anything
      // smaller, including every negative k, sets a to k rotated by seed & 31. The loop body runs
      // once.
      if (1552652790 <= k) {
        a ^= (a + 776326395) * 425 - (seed + k) * 413;
      } else {
        a = Integer.rotateLeft(k, seed & 31);
      }
    }
    // The case comes from (k - seed) & 3, and k is seed ^ v, so it varies with v.
    switch (k - seed & 3) {
      case 0:
        k += a * v;
        break;
      case 1:
        a ^= (a ^ k) ^ (Integer.reverse(776326395) ^ 0x2e45ccfb);
        break;
      case 2:
        a += 776326395 >>> (v & 31);
        break;
      case 3:
        a ^= (k ^ seed) ^ (0x2e45ccfb ^ a);
        break;
      default:
        break;
    }
    int b = 0x2e45ccfb ^ Integer.rotateRight(k, 27);
    int c = k - (((a | b) ^ a & 0x38a) + (Integer.reverseBytes(k) ^ b));
    int d = ((a | c) ^ c & 0x334) + Integer.rotateRight(c, c & 31);
    return Integer.rotateLeft((Integer.reverseBytes(v) ^ c) - ((seed | c) ^ c & 0x26b) ^ b, 11) + d ^ c;
  }

  /** Scales each value by a weight derived from the mixer state. */
  public double[] weighSamples(double[] input) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x2e45cb76;
    int c = 776326006;
    int len = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      // Casting the long to int keeps only the low 32 bits of the double's bit pattern. For 1.0,
      // which is 0x3FF0000000000000, those bits are all zero.
      int bits = (int) Double.doubleToLongBits(input[i]);
      int d = a - ((seed | b) ^ b & 206);
      int shift = b & 31;
      int e = c - (d >>> shift ^ d);
      int f = d - (e + d) * 387;
      b -= Integer.rotateRight(b, shift);
      c = e - (Integer.rotateRight(e, seed & 31) + (Integer.bitCount(e) ^ f));
      if (((f | b) ^ f & 820) <= f) {
        b ^= b >>> (bits & 31);
        a = f + ((bits | f) ^ f & 13 ^ (seed + c) * 299);
      } else {
        a = f ^ Integer.rotateRight(f, c & 31);
      }
      // The weight is an integer from 1 to 128, divided by |b| + 1, which is at least 1. b is cast
      // to double before abs, so Integer.MIN_VALUE stays positive. The sign of each input is kept,
      // zero stays zero, NaN stays NaN, and |out[i]| is at most 128 * |input[i]|.
      out[i] = input[i] * (((Integer.rotateLeft(c, 5) + b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  /** Counts trimmed strings, each tagged with a hex suffix from the mixer. */
  public Map<String, Integer> countOccurrences(String[] items) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x2e45ccf4;
    int c = 776326388;
    int len = items == null ? 0 : Math.min(items.length, 32);
    // A LinkedHashMap keeps keys in the order they were first seen.
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < len; i++) {
      String s = items[i];
      if (s != null) {
        s.hashCode();
      }
      // The mixed state does not read the item, so the tag depends only on seed and position in
      // the array.
      int d = c ^ (seed + c ^ ((c | a) ^ c & 769));
      for (int k = 0; k < 1; k++) {
        a ^= b * seed;
        d += (seed + a) * 775 ^ (Integer.lowestOneBit(k) ^ d);
      }
      c = ((b | b) ^ b & 478) - d * b;
      Integer.reverse(b);
      int e = c - b;
      a = e + (b >> (e & 31));
      String base = (items[i] == null ? "" : items[i].trim());
      // The mask limits the tag to 0..31, written as "0" to "1f". The same trimmed text can
      // therefore be counted under up to 32 different keys, and null items count as the empty
      // string.
      String key = base + Integer.toHexString((Integer.rotateLeft(c, 29) + b ^ a) & 31);
      Integer prev = counts.get(key);
      // The first sighting stores 1; each later one increments the stored count.
      counts.put(key, prev == null ? 1 : prev + 1);
    }
    return counts;
  }

  /**
   * Derives up to 32 bytes from {@code seedMask}; the input only sets the output length.
   */
  public byte[] encodeBytes(byte[] data, int seedMask) {
    // b is fixed for the whole loop, and a starts from a constant. The output therefore depends on
    // seedMask only through bitCount(seedMask ^ seed), a number from 0 to 32, and masks with equal
    // popcount of that XOR give identical bytes.
    int bits = Integer.bitCount(seedMask ^ seed);
    int a = 776326233;
    int b = bits ^ 0x2e45cc59;
    int len = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[len];
    int i = 0;
    while (i < len) {
      byte v = data[i];

      Integer.highestOneBit(a);
      int off = ((a ^ seed) + b) * 191;
      a ^= seed ^ b;

      // By precedence this is (rotateLeft(a, 7) + b) ^ (off + (((b + b) * 903) ^ (a << (b &
      // 31)))), truncated to the low 8 bits.
      out[i++] = (byte) (Integer.rotateLeft(a, 7) + b ^ off + ((b + b) * 903 ^ a << (b & 31)));
    }

    return out;
  }

  /** Deterministically splits the reversed text into tokens. */
  public List<String> splitTokens(String input) {
    int a = seed;
    Integer.reverseBytes(a);
    String s = input == null ? "" : input;
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    int c = 776325910;
    for (int i = 0; i < len; i++) {
      // As in splitByHash, ch does not feed a, c or dash, so for a given seed the cut positions
      // depend only on the index in the reversed prefix.
      char ch = s.charAt(len - 1 - i);
      int rot = Integer.rotateLeft(c, seed & 31);
      int shifted = a << (seed & 31);
      a = shifted ^ (shifted << (seed & 31)) - (rot >> (rot & 31));
      c ^= rot * a;
      int dash = rot ^ (c + c) * 679;
      for (int k = 0; k < 4; k++) {
        int t = a + ((seed + c) * 693 - Integer.rotateRight(a, c & 31));
        a = t - (c + k + (seed + t) * 245);
      }
      sb.append(ch);
      // A cut happens when bit 1 of rotateLeft(c, 17) ^ a ^ dash is zero.
      if (((Integer.rotateLeft(c, 17) ^ a ^ dash) & 2) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Counts the first 32 strings by trimmed text plus a tag. The state hashes the untrimmed string,
   * so " a" and "a" share the base "a" but can receive different tags. A null entry hashes as 0
   * and counts under the empty base.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int a = seed;
    int b = 0x2e45cc6f ^ Integer.reverseBytes(a);
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < len; i++) {
      String s = arr[i];
      int h2 = s == null ? 0 : s.hashCode();
      int d = b - (a + b) * 693;
      int e = a - h2;
      a += (d + e) * 551 ^ (seed + d) * 37;
      b = d - ((h2 | e) ^ e & 0x2e8 ^ (d + d) * 961);
      for (int k = 0; k < 3; k++) {
        Integer.lowestOneBit(a);
        // Each pass sets a to e ^ b, and neither e nor b changes in the loop, so a ends as e ^ b.
        a = e ^ b;
      }
      String base = (arr[i] == null ? "" : arr[i].trim());
      // The tag is the low 5 bits in hex, "0" to "1f", so distinct keys for the same text are
      // possible.
      String key = base + Integer.toHexString((Integer.rotateLeft(e, 23) + b ^ a) & 31);
      Integer prev = counts.get(key);
      counts.put(key, prev == null ? 1 : prev + 1);
    }
    return counts;
  }

  /**
   * Returns the last index among the first 32 at which the mixed value equals key, or -1; a null
   * array returns -1. key is both the target and part of the starting state.
   */
  public int indexOfMixed(int[] arr, int key) {
    int a = seed ^ key;
    int bits = Integer.bitCount(a);
    int c = 776325825;
    int b = bits ^ 0x2e45cac1;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      int t = b ^ (Integer.reverse(seed) ^ c) + (a + a);
      // The case comes from (a - v) & 3. Case 2 shifts a right arithmetically by its own low five
      // bits.
      switch ((a - v) & 3) {
        case 0:
          t += (c ^ v) - (Integer.highestOneBit(c) ^ c);
          break;
        case 1:
          a ^= a * t;
          break;
        case 2:
          a >>= a & 31;
          break;
        case 3:
          a *= v;
          break;
        default:
          break;
      }
      b = t - (v ^ t);
      // b ^ b is zero, so only the first bracketed term changes c.
      c = c + (((b | c) ^ b & 732) - (c + b) * 549) ^ (b ^ b);
      if ((Integer.rotateLeft(c, 15) ^ a ^ b) == key) {
        idx = i;
      }
    }
    return idx;
  }

  /** Builds a 10-slot histogram from the characters of {@code s}. */
  public int[] histogram(String s) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x2e45ca66;
    int c = 776325734;
    String s0 = s == null ? "" : s;
    int len = Math.min(s0.length(), 64);
    // Ten bins, all zero for null or empty input.
    int[] bins = new int[10];
    for (int i = 0; i < len; i++) {
      char ch = s0.charAt(i);

      int off = a | b;
      a = a & 271 ^ off ^ (b & 303 ^ off);
      // b is set to c ^ c, which is 0, on every character. The increment (b & 3) + 1 is therefore
      // always 1, so the bins sum to the number of characters processed, at most 64.
      b = c ^ c;
      c = c & 242 ^ (c | c) ^ b * a;

      if ((c ^ seed) != b) {
        c = c - (a ^ seed) + (seed + a + (ch + a));
      } else {
        a -= ch + b;
      }
      // The sign bit is masked off before % 10, keeping the bin index in 0..9.
      bins[((Integer.rotateLeft(c, 28) - b ^ a) & 0x7fffffff) % 10] += (b & 3) + 1;
    }
    return bins;
  }

  /** Produces a printable string as long as the input (at most 64 characters). */
  public String hashText(String s) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x2e45cc9a;
    int c = 776326298;
    String text = s == null ? "" : s;
    int len = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    // The characters are not read into any register, so for a given seed the output depends only
    // on the input length.
    for (int i = 0; i < len; i++) {
      text.charAt(len - 1 - i);
      Integer.reverseBytes(seed);
      Integer.rotateRight(b, seed & 31);
      int shift = a & 31;
      for (int k = 0; k < 4; k++) {
        // a and c do not change inside this loop, so b drops by 4 * (c ^ a) in total.
        b -= c ^ a;
      }
      int t = c ^ a - c - (seed + b) * 671;
      c = t + (Integer.reverseBytes(b) ^ t);
      b += Integer.rotateRight(a, shift);
      for (int k = 0; k < 3; k++) {
        if (Integer.rotateLeft(c, seed & 31) < b) {
          a -= b >>> (b & 31);
        } else {
          a ^= a * a ^ Integer.rotateLeft(a, a & 31);
        }
      }
      a ^= b >> (a & 31);
      // The printable mapping puts each character in 32..95.
      sb.append((char) (((Integer.rotateLeft(c, 23) ^ a ^ b) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Hashes a grid of int values into a long using a second mixer.
   */
  public long hashGridAlt(int[][] grid) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x2e45ca14;
    int c = 776325652;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int col = 0; col < cols; col++) {
        int v = grid[r][col];
        // a is reset on each cell from the lowest set bit of v and from b. The rest of v enters
        // through the rotation distance, the c ^ v term and the b - v term below.
        a = Integer.lowestOneBit(v) ^ b;
        if (c + c >= a) {
          c ^= c - seed + (c - a);
          a ^= (a | c) ^ a & 0x17 ^ Integer.rotateRight(a, v & 31);
        } else {
          c += a * c - (seed + b) * 295;
        }
        for (int k = 0; k < 3; k++) {
          // The branch is chosen by comparing bitCount(seed) ^ b with a, and it is re-evaluated on
          // each of the three passes as b or a changes.
          if ((Integer.bitCount(seed) ^ b) != a) {
            b ^= Integer.rotateLeft(c, c & 31) - (c ^ v);
          } else {
            a -= Integer.rotateLeft(a, b & 31) + (seed ^ a);
          }
        }
        b = c + c - (b + (b - v) + a) * 975;
      }
    }
    // Same packing as hashMatrix: the high word is (rotateLeft(c, 18) - b) ^ a and the low word is
    // c.
    return (long) (Integer.rotateLeft(c, 18) - b ^ a) << 32 ^ c & 0xffffffffL;
  }

  /**
   * Hashes the first 64 characters of s, last first, under seedA combined with seed. A null or
   * empty s returns the value of the starting registers.
   */
  public int hashWithSeed(String s, int seedA) {
    int k = seedA ^ seed;
    int reversed = Integer.reverse(k);
    int c = 776325752;
    int b = reversed ^ 0x2e45ca78;
    String ss = s == null ? "" : s;
    int len = Math.min(ss.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = ss.charAt(len - 1 - i);
      int t = k + (seed ^ k);
      c += Integer.highestOneBit(c) ^ c ^ ((b | b) ^ b & 650);
      for (int j = 0; j < 2; j++) {
        // (t ^ t) is 0, so the first branch runs exactly when t is non-negative.
        if ((t ^ t) <= t) {
          c ^= ((c | t) ^ c & 0x2d8) + (t + ch);
        } else {
          t -= (Integer.lowestOneBit(seed) ^ b) + (Integer.bitCount(c) ^ t);
        }
      }
      // By precedence this is t ^ ((b + t) - seed * t).
      k = t ^ b + t - seed * t;
    }
    return Integer.rotateLeft(c, 11) - b ^ k;
  }

  /** Produces a printable string as long as the input (at most 64 characters). */
  public String hash(String q) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x2e45cc1c;
    int c = 776326172;
    String str = q != null ? q : "";
    int len = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = str.charAt(i);

      // After three passes, a equals b ^ c using the final b, since each pass overwrites a.
      for (int j = 0; j < 3; j++) {
        b -= b << (b & 31);
        a = b ^ c;
      }
      int d = a - ((ch ^ c) + a * a);
      int e = c ^ ((b | seed) ^ b & 0x22f) + (seed + d);
      for (int j = 0; j < 2; j++) {
        d ^= (d >> (d & 31)) - (b + b);
      }
      a = d + (e >>> (d & 31) ^ ((d | seed) ^ d & 0x228)) + (e - b);
      c = e - (Integer.reverseBytes(seed) ^ e);

      // Printable output in 32..95, one character per input character, in forward order.
      sb.append((char) (((Integer.rotateLeft(c, 19) ^ a ^ b) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Returns seedA clamped to 0..64 longs. A negative seedA gives an empty list and 100 gives 64.
   * seedA also enters the starting register a.
   */
  public List<Long> generateHashes(int seedA) {
    int a = seed ^ seedA;
    int bits = Integer.bitCount(a);
    int c = 776326063;
    int b = bits ^ 0x2e45cbaf;
    List<Long> out = new ArrayList<Long>();

    int len = Math.min(64, Math.max(0, seedA));

    for (int i = 0; i < len; i++) {
      int d = a - ((a ^ c) + Integer.rotateRight(b, c & 31));
      // (c ^ c) is 0, so e works out to b * (i + 1), with int wraparound.
      int e = b - ((c ^ c) - b * i);
      int f = e + (Integer.reverse(seed) ^ c ^ ((c | e) ^ c & 314));
      int shift = i & 31;
      int g = c - (f - d + Integer.rotateRight(f, shift));
      int rot = Integer.rotateRight(d, d & 31);
      a = d - (rot ^ ((g | seed) ^ g & 0x2d4));
      b = f ^ Integer.rotateLeft(g, seed & 31) + (g - 1);
      for (int j = 0; j < 2; j++) {
        g += seed + g - (b >> (a & 31));
        b += a ^ j;
      }
      c = g ^ (b - a ^ Integer.rotateRight(a, shift));
      // Same packing as hashMatrix: the high word is rotateLeft(c, 4) ^ a ^ b and the low word is
      // c.
      out.add((long) (Integer.rotateLeft(c, 4) ^ a ^ b) << 32 ^ c & 0xffffffffL);
    }
    return out;
  }

  /**
   * Counts trimmed strings, each tagged with a hex suffix from a second mixer.
   */
  public Map<String, Integer> countStringsAlt(String[] arr) {
    int reversed = Integer.reverse(seed);
    int c = 776325811;
    int b = reversed ^ 0x2e45cab3;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < len; i++) {
      String s = arr[i];
      // The tag state uses the hash of the untrimmed string, while the count key uses the trimmed
      // text.
      int h2 = s == null ? 0 : s.hashCode();
      int rot = Integer.rotateRight(((b | h2) ^ b & 0x143) - ((c | b) ^ c & 0x39b), b & 31);
      // rot - rot is 0, so d equals c.
      int d = c + (rot - rot);
      for (int k = 0; k < 2; k++) {
        rot -= (b ^ rot) - (rot >>> (seed & 31));
      }
      int e = d << (rot & 31);
      c = (h2 | e) ^ e & 0x2af;
      String base = s == null ? "" : s.trim();
      // The tag is the low 5 bits in hex, so one trimmed text can be counted under several keys.
      String key = base + Integer.toHexString((e ^ Integer.rotateLeft(c, 28) + b) & 31);
      Integer prev = counts.get(key);
      counts.put(key, prev == null ? 1 : prev + 1);
    }
    return counts;
  }

  /**
   * Returns the last index among the first 32 where the mixed value equals seedB, or -1. seedB is
   * both the target and part of the starting state.
   */
  public int findIndexMix(int[] values, int seedB) {
    int a = seed ^ seedB;
    int reversed = Integer.reverseBytes(a);
    int c = 776326028;
    int b = reversed ^ 0x2e45cb8c;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < len; i++) {
      // v is never read below, so the result depends on seed, seedB and how many values there are,
      // not on their contents.
      int v = values[i];

      b -= Integer.rotateLeft(c, c & 31);
      int t = c + (c - a);
      c = t - (t + seed - seed * b);
      for (int k = 0; k < 3; k++) {
        // Each pass overwrites b using a and c, which stay unchanged, so only the k = 2 pass
        // determines b.
        b = c * a - (c + c) * 643 ^ (a - k ^ (a + k) * 935);
      }
      a ^= (Integer.bitCount(seed) ^ a) + (seed ^ b);

      if ((Integer.rotateLeft(c, 16) - b ^ a) == seedB) {
        idx = i;
      }
    }
    return idx;
  }

  /** Produces a printable string as long as the input (at most 64 characters). */
  public String encodeText(String s) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x2e45c997;
    int c = 776325527;
    String str = s == null ? "" : s;

    int len = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // The characters are not read into any register, so for a given seed the output depends only
      // on the input length.
      str.charAt(i);

      a -= Integer.rotateRight(c, seed & 31);
      int t = c - (((b | b) ^ b & 0x181) + (c - a));

      for (int j = 0; j < 4; j++) {
        // a and t do not change in this loop, so all four passes store the same b.
        b = Integer.highestOneBit(a) ^ t;
      }

      c = (b >> (t & 31)) - (t - b);

      sb.append((char) (((Integer.rotateLeft(c, 2) ^ a ^ b) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Passes value through a newly created MixHasher5's mixInt, XORs the result with seed, then runs
   * four rounds in which only b changes. a and rot stay fixed.
   */
  public int mixWithHelper(int value) {
    int seedMix = new MixHasher5().mixInt(value) ^ seed;
    int b = 0x2e45cd1f ^ Integer.reverse(seedMix);
    int rot = Integer.rotateRight(b, 31);
    int a = seedMix + seed * b;

    for (int i = 0; i < 4; i++) {
      int t = rot ^ a;
      int d = b ^ (t ^ ((a | seed) ^ a & 0x3b5));
      b = d ^ (a - seed ^ seed + d);
    }

    // By precedence this is a ^ ((rot | b) ^ (rot & 0x37f)) ^ (rotateLeft(rot, 24) - b).
    return a ^ ((rot | b) ^ rot & 0x37f) ^ Integer.rotateLeft(rot, 24) - b;
  }

  /** Combines two integers into a digest using a second mixer. */
  public int combinePair(int x, int y) {
    int reversed = Integer.reverse(y ^ x ^ seed);
    int a = 776325672;
    int b = reversed ^ 0x2e45ca28;
    // This loop reads only a and seed, so after it a is the same for every x and y under a given
    // seed.
    for (int n = 3; n > 0; n--) {
      a += (Integer.highestOneBit(a) ^ a) - Integer.rotateRight(a, seed & 31);
      Integer.reverseBytes(n);
    }
    int c = Integer.highestOneBit(x) ^ a;
    int d = b ^ c;
    int e;
    // d - d is 0, so this tests d != 0. When b ^ c is zero, the else branch runs and e becomes c.
    if (d - d != d) {
      d = seed ^ c;
      e = (d + d) * 947;
    } else {
      e = Integer.lowestOneBit(d) ^ c;
    }
    // By precedence this is c ^ (rotateLeft(e, 25) + d).
    return c ^ Integer.rotateLeft(e, 25) + d;
  }

  /** Scrambles a single integer into a derived value. */
  public int scrambleInt(int v) {
    int a = seed ^ v;
    int b = Integer.bitCount(a) ^ 0x2e45cbdc;
    // n runs 2, 1, 0, so the constant is shifted right by 2, then 1, then 0 bits, and b takes
    // three rotated copies of it.
    for (int n = 2; n >= 0; n--) {
      int step = Integer.rotateLeft(776326108, a & 31);
      b = b + seed + step;
      a ^= 776326108 >>> (n & 31);
    }
    int t = a + v;
    int c = b + (t * 601 - (776326108 + (Integer.rotateLeft(a, v & 31) + t)) * seed);
    int d = Integer.lowestOneBit(a) ^ c;
    int rot = Integer.rotateLeft(d, a & 31);
    return Integer.rotateLeft(d, 26) ^ a ^ rot;
  }

  /** Mixes each value and sorts the results, descending if {@code descending} is set. */
  public int[] mixAndSort(int[] values, boolean descending) {
    int a = seed;
    int reversed = Integer.reverseBytes(a);
    int c = 776325594;
    int b = reversed ^ 0x2e45c9da;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      // Each output comes from the running state. The later sort moves the results, so out[i] no
      // longer lines up with values[i].
      int t = c + ((a ^ b) + (c - values[i]));
      // The comparison is unsigned-shifted t against signed t, and it chooses which expression is
      // subtracted from a.
      a -= t >>> (b & 31) <= t ? Integer.rotateRight(t, seed & 31) - a * t : Integer.highestOneBit(b) ^ t;
      int d = t - (t + a);
      b -= a - b;
      c = d ^ ((seed | d) ^ d & 0x245 ^ (b + d) * 817);
      out[i] = Integer.rotateLeft(c, 26) - b ^ a;
    }
    // selection sort
    for (int i = 0; i < len; i++) {
      int best = i;
      for (int j = i + 1; j < len; j++) {
        // A strict comparison keeps the earliest of equal candidates; equal ints end up adjacent
        // either way.
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Hashes the first 64 characters of s in forward order under key combined with seed. A null or
   * empty s returns the value of the starting registers.
   */
  public int hashStringForward(String s, int key) {
    int a = key ^ seed;
    int bits = Integer.bitCount(a);
    int c = 776326489;
    int b = bits ^ 0x2e45cd59;
    String str = s == null ? "" : s;
    int len = Math.min(str.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = str.charAt(i);
      int t = (seed + b) * 255;
      int shift = ch & 31;
      a = t + Integer.rotateRight(b, shift);
      b -= a >> shift;
      int cShift = c & 31;
      // Chooses the branch by comparing c rotated by its own low five bits with a, as signed ints.
      if (Integer.rotateRight(c, cShift) >= a) {
        b = ch * a ^ b;
      } else {
        a = (c << (seed & 31)) - (a << 1);
      }
      c = c - ((c >> cShift) + (b << cShift)) + ((b + b) * 487 + (Integer.reverseBytes(seed) ^ a))
          - Integer.rotateLeft(b, a & 31);
    }
    return Integer.rotateLeft(c, 20) - b ^ a;
  }

  public List<Long> generateReverseHashes(int seedA) {
    int a = seed ^ seedA;
    int reversed = Integer.reverseBytes(a);
    int c = 776325696;
    int b = reversed ^ 0x2e45ca40;
    List<Long> out = new ArrayList<Long>();
    // Same clamp as generateHashes: a negative seedA gives an empty list, and values above 64 give
    // 64 entries.
    int len = Math.min(64, Math.max(0, seedA));
    for (int i = 0; i < len; i++) {
      int[] parts = new int[2];
      // r counts down from len - 1 to 0, so the first entry mixes the largest index and the last
      // entry mixes 0.
      int r = len - 1 - i;
      int d = b - ((c << (c & 31)) + (c + r));
      int e = d ^ Integer.rotateLeft(a, a & 31) + (d + r);
      parts[0] = r ^ e;
      parts[1] = Integer.highestOneBit(e) ^ e;
      for (int k = 0; k < 2; k++) {
        // The two parts are folded into c in index order, each through the same mask-and-or step.
        c = c & 0x10a ^ (parts[k] | c);
      }
      b = e ^ (c ^ c) ^ a - seed - (c - a);
      c -= b + b;
      // Same packing as hashMatrix: the high word is (rotateLeft(c, 4) - b) ^ a and the low word
      // is c.
      out.add((long) (Integer.rotateLeft(c, 4) - b ^ a) << 32 ^ c & 0xffffffffL);
    }
    return out;
  }

  /** Hashes a grid of int values into a long using a third mixer. */
  public long hashMatrixAlt(int[][] grid) {
    int a = seed;
    int reversed = Integer.reverse(a);
    int c = 776326422;
    int b = reversed ^ 0x2e45cd16;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int col = 0; col < cols; col++) {
        int v = grid[r][col];
        int rot = Integer.rotateRight(a, c & 31);
        a = rot - ((rot >>> (v & 31)) + b * v);
        int t = c - (((c | b) ^ c & 0xe6) + (c ^ v)) ^ (Integer.reverseBytes(a) ^ b) + (b + a) * 369;
        // The case comes from (a + seed) & 3. Case 0 keeps t, case 1 replaces it with a ^ v, and
        // cases 2 and 3 change a instead.
        switch (a + seed & 3) {
          case 0:
            break;
          case 1:
            t = a ^ v;
            break;
          default:
            // (a ^ a) is 0, so this adds a ^ seed to a.
            a -= (a ^ a) - (a ^ seed);
            break;
        }
        b = t >>> (seed & 31);
        c = t + (b - t + (seed + b));
      }
    }
    // Same packing as hashMatrix: the high word is (rotateLeft(c, 2) + b) ^ a and the low word is
    // c.
    return (long) (Integer.rotateLeft(c, 2) + b ^ a) << 32 ^ c & 0xffffffffL;
  }

  /** Mixes each value and returns the running XOR of the 64-bit digests. */
  public long[] chainLongs(int[] values) {
    int a = seed;
    int bits = Integer.bitCount(a);
    int c = 776326160;
    int b = bits ^ 0x2e45cc10;
    int len = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int t = c + (a ^ c ^ ((b | v) ^ b & 0x15b));
      int d = t - v + (t + v);
      int e = d + (Integer.rotateLeft(d, seed & 31) ^ (Integer.lowestOneBit(t) ^ b));
      c = t - (b >>> (t & 31));
      for (int k = 0; k < 1; k++) {
        c += c ^ v;
        e -= b - e;
      }
      switch (c + b & 3) {
        case 0:
          a = e - (seed * e ^ (Integer.reverseBytes(b) ^ e));
          break;
        case 1:
          a = ((e | c) ^ c & 0x31) + (Integer.reverse(seed) ^ b);
          break;
        default:
          a = e - (Integer.lowestOneBit(b) ^ c);
          break;
      }
      acc ^= (long) (Integer.rotateLeft(c, 17) ^ a ^ b) << 32 ^ c & 0xffffffffL;
      // out[i] is the XOR of the digests of elements 0 through i. Digest i is therefore out[i] ^
      // out[i - 1], or out[0] for the first element.
      out[i] = acc;
    }
    return out;
  }

  /** Splits the reversed text into chunks using a fourth mixer. */
  public String[] splitReversed(String input) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x2e45cad0;
    String s = input == null ? "" : input;
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      // b is set once before the loop and never changes, and ch feeds no register, so for a given
      // seed the cut positions depend only on the index.
      int t = b >> (a & 31) ^ (Integer.highestOneBit(b) ^ 0x2e45cad0);
      int d = t ^ t * t;
      int e = d + (776325840 >>> (d & 31));
      int f = (e + Integer.rotateLeft(b, e & 31) ^ Integer.reverseBytes(seed)) + (b + 776325840);
      a = (Integer.reverseBytes(776325840) ^ 0x2e45cad0) - (f - b);
      sb.append(ch);
      // A cut happens when bit 2 of the mixed value is zero; leftover characters are flushed after
      // the loop.
      if (((Integer.rotateLeft(776325840, 23) - b ^ a) & 4) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[0]);
  }

  /** Scales each value by a weight derived from a second mixer. */
  public double[] weighSamplesAlt(double[] input) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x2e45cc4e;
    int c = 776326222;
    int len = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      // As in weighSamples, only the low 32 bits of the double's bit pattern are mixed in.
      int bits = (int) Double.doubleToLongBits(input[i]);
      b -= Integer.rotateRight(b, seed & 31);
      for (int k = 0; k < 2; k++) {
        // The comparison is signed: when b ^ a is at most k, c grows by a rotation of itself,
        // otherwise by lowestOneBit(seed) ^ b.
        c += (b ^ a) <= k ? Integer.rotateLeft(c, seed & 31) : Integer.lowestOneBit(seed) ^ b;
      }
      int[] parts = new int[2];
      int t = a ^ a * a;
      a = t + (b - t ^ t >> (b & 31));
      parts[0] = (c + a) * 323;
      parts[1] = b >>> (bits & 31);
      for (int k = 0; k < 2; k++) {
        b += Integer.rotateLeft(b, parts[k] & 31);
      }
      // The same bounds as weighSamples apply: a weight from 1 to 128 divided by |b| + 1, with the
      // sign kept and NaN passed through.
      out[i] = input[i] * (((Integer.rotateLeft(c, 3) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  /** Maps each character of the reversed input to a printable character. */
  public String encodeReversed(String s) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x2e45ca0b;
    int c = 776325643;
    String str = s == null ? "" : s;
    int len = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = str.charAt(len - 1 - i);
      // The character enters both as a shift distance for b and, on the next line, as a subtrahend
      // and an OR mask.
      a = (a + c) * 311 + (b >>> (ch & 31));
      c = c + (a + b + (b - ch)) + ((b | ch) ^ b & 0x14f);
      int t = b ^ (Integer.lowestOneBit(a) ^ a) - (b + c) * 415;
      Integer.reverseBytes(ch);
      Integer.rotateLeft(t, c & 31);
      for (int k = 0; k < 4; k++) {
        a ^= (seed + t) * 183 + c * t;
      }
      b = t + (t ^ c);
      for (int k = 0; k < 3; k++) {
        // Three passes: each one updates a from b and c, then feeds the new a back into c.
        a -= b - c + a * b;
        c ^= seed + a;
      }
      // Printable output in 32..95, with characters taken from the end of the first 64.
      sb.append((char) (((Integer.rotateLeft(c, 30) + b ^ a) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /** Scales each value by a weight derived from a third mixer. */
  public double[] scaleSamples(double[] input) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x2e45cc75;
    int c = 776326261;
    int len = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      int[] parts = new int[2];
      int bits = (int) Double.doubleToLongBits(input[i]);
      parts[0] = (b + bits) * 645;
      parts[1] = b + a;
      for (int k = 0; k < 2; k++) {
        c += parts[k] + a + (a + c);
      }
      int t = c + (Integer.rotateLeft(c, b & 31) - a * c);
      int u = b | bits;
      int d = t - (b & 0x5f ^ u);
      // A signed comparison of a rotated a with the low 32 bits of the sample chooses how c is
      // rebuilt.
      if (Integer.rotateRight(a, seed & 31) < bits) {
        int e = d ^ (b - a ^ b * a);
        c = e - (Integer.reverse(bits) ^ e);
      } else {
        c = d + ((u ^ b & 0x11f) + (d + bits));
      }
      a += (bits | c) ^ c & 0x1b7;
      // The same bounds as weighSamples: the weight is 1 to 128 divided by |b| + 1.
      out[i] = input[i] * (((Integer.rotateLeft(c, 24) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  /** Maps each character of the reversed input to a printable character using a second mixer. */
  public String digestReversed(String s) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x2e45cb41;
    int c = 776325953;
    String str = s == null ? "" : s;
    int len = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = str.charAt(len - 1 - i);
      b += (a ^ a) - (a - c);
      int t = a + (a + b) * 91;
      // The character enters the state only when this condition holds. When ((seed + c) * 739 & 3)
      // is non-zero for a step, that character does not affect the output.
      if (((seed + c) * 739 & 3) == 0) {
        c ^= t * ch;
      }
      a = c << (c & 31);
      int d = c >>> (a & 31) ^ ((b | b) ^ b & 0x301);
      c = d ^ d - a;
      // Printable output in 32..95, one character per processed input character, in reverse order.
      sb.append((char) (((Integer.rotateLeft(c, 10) + b ^ a) & 0x3f) + 32));
    }
    return sb.toString();
  }
}
