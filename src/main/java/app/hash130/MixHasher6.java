/*
 * Seeded integer mixing drives every routine here: each one sets up a few local int accumulators
 * from the public seed field (and sometimes a salt, key or argument), folds each element of a
 * length-capped input into them, and turns the final state into the result. The results are
 * rotate-and-xor digests, printable strings, split strings, bucketed or counted maps, scaled
 * doubles, mixed arrays, and Euclid-based longs. Strings are cut to their first 64 chars, arrays
 * and lists to 32 elements, and matrices to 16 rows of 16 columns. No method writes a field, so
 * calls may come in any order, and one input with one seed gives one output.
 */
package app.hash130;

import ui.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded mixing routines over ints, strings, arrays and maps; inputs are capped in length.
 */
public final class MixHasher6 {
  /**
   * Every method reads this value, mostly to set its starting accumulators and again inside its
   * mixing steps, so changing it changes every result. No method assigns it, and all working state
   * lives in locals, so two calls with equal arguments and an unchanged seed return equal results.
   */
  public int seed = 250608;
  public final long baseKey = 950243963L;

  /**
   * Rows and columns are each capped at 16, and null rows are skipped. A null matrix, an empty
   * matrix or an all-null matrix returns the packed starting state. Ragged rows work because each
   * row's length is capped on its own.
   */
  public long hashIntMatrix(int[][] rows) {
    int a = seed;
    int bitCount = Integer.bitCount(a);
    int b = 950244127;
    int h = bitCount ^ 0x38a3931f;
    int r = (rows == null) ? 0 : Math.min(rows.length, 16);
    for (int i = 0; i < r; i++) {
      int[] row = rows[i];
      if (row == null) continue;
      int c = Math.min(row.length, 16);
      for (int j = 0; j < c; j++) {
        // The index c - 1 - j walks the kept prefix of a row backwards. For a row of length 20, c
        // is 16, so elements 15 down to 0 are read and elements 16 to 19 are never touched.
        int v = rows[i][c - 1 - j];
        int temp;
        if (((a | this.seed) ^ a & 0xd6) != 18) {
          a ^= Integer.highestOneBit(b) ^ a ^ a - a;
          temp = (b + v) * 723 - (b + b) * 331;
        } else {
          temp = this.seed ^ b;
        }
        int x = h + temp;
        int m = x + (a - x + (a + a));
        int k = 1;
        // The post-decrement test runs the body exactly once: 1 > 0 passes, and then 0 > 0 fails.
        while (k-- > 0) {
          if (((this.seed | b) ^ b & 0x289) >= m) {
            m += m * a ^ ((m | m) ^ m & 0x3cd);
          } else {
            b ^= (a ^ b) - (b >> (m & 0x1f));
          }
        }
        int d = m - (b + b ^ (Integer.reverseBytes(a) ^ m));
        int e = d - (b + d) * 847;
        a += Integer.rotateRight(e, e & 0x1f) - (Integer.reverse(this.seed) ^ a);
        h = (v + a) * 955 - Integer.rotateLeft(a, this.seed & 0x1f);
      }
    }
    // The shift binds tighter than both xors, and the mask binds tighter than the xor, so this is
    // (hi << 32) ^ (b & 0xffffffffL). The mask stops b's sign extension from flipping the upper
    // half. With b = -1 and no mask, the low term would be all ones and would invert the 32 bits
    // taken from the rotated combination.
    return (long) (Integer.rotateLeft(b, 29) ^ a ^ h) << 32 ^ b & 0xffffffffL;
  }

  /**
   * Returns one char for each of the first 64 input chars, taken last to first, so the output
   * length is min(length, 64). A null or empty input gives "".
   */
  public String toPrintable(String s) {
    int a = seed;
    int reverseBytes = Integer.reverseBytes(a);
    int b = 950244270;
    int h = reverseBytes ^ 0x38a393ae;
    String t = (s == null) ? "" : s;
    int n = Math.min(t.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = t.charAt(n - 1 - i);
      int x = h - (a - a);
      int y = b ^ (Integer.reverseBytes(this.seed) ^ x ^ (Integer.lowestOneBit(x) ^ x));
      int z = y ^ x * a + (x ^ y);
      int u = 3;
      // Three rounds advance a. The x ^= p - p step xors x with zero, so only a changes across
      // these rounds.
      while (u-- > 0) {
        int p = z * a;
        x ^= p - p;
        a += (this.seed | a) ^ a & 0x1e0 ^ ((a | a) ^ a & 0x277);
      }
      int v = 4;
      // The do-while runs four times, with v at 4, 3, 2 and 1. The shift by x & 0x1f keeps the
      // shift in 0..31, matching what Java does for int shifts.
      do {
        int shift = x & 0x1f;
        if (x >> shift <= x) {
          z -= z + x - (a >> shift);
        } else {
          x ^= x ^ z ^ z - a;
        }
      } while (--v > 0);
      h = z - this.seed - (ch + a) * 771;
      b = z + (h ^ h);
      // Masking with 0x3f gives 0..63, and adding 32 maps that onto the printable range 32..95. A
      // masked 0 becomes a space, 33 becomes 'A' (65), and 63 becomes '_' (95).
      sb.append((char) (((Integer.rotateLeft(b, 2) - h ^ a) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Fills seven counters from the first 64 chars. Each char adds a weight of 1 to 4 to one bucket,
   * so the bucket total lies between n and 4n. For "ab" the total is between 2 and 8, and a null
   * string gives all zeros.
   */
  public int[] countChars(String s) {
    int a = seed;
    int reverseBytes = Integer.reverseBytes(a);
    int b = 950244564;
    int h = reverseBytes ^ 0x38a394d4;
    String t = (s == null) ? "" : s;
    int n = Math.min(t.length(), 64);
    int[] buckets = new int[7];
    for (int i = 0; i < n; i++) {
      char ch = t.charAt(i);
      // Four fixed rounds move a before each char is mixed in. The branch is picked from a, h and
      // a mask, so the same char can take different paths at different positions.
      for (int k = 0; k < 4; k++) {
        if (((a | h) ^ a & 0x319) != 13) {
          a += Integer.highestOneBit(b) ^ a ^ (Integer.lowestOneBit(a) ^ b);
        } else {
          a ^= (b | b) ^ b & 0xae;
        }
      }
      int x = h * a;
      int y = b + (x - (b << (this.seed & 0x1f)));
      int z;
      if (x <= h) {
        a -= y >> (h & 0x1f);
        z = h - (Integer.rotateLeft(h, this.seed & 0x1f) + ((y | y) ^ y & 0x2aa));
      } else {
        z = h + Integer.rotateLeft(a, h & 0x1f);
      }
      b = y * z;
      int w = z - (b - a + (z + z) * 143);
      h = w + (w - ch + w * w);
      // Clearing the sign bit keeps the modulus non-negative. For example, -1 & 0x7fffffff is
      // 2147483647, and 2147483647 % 7 is 1. The weight (h & 3) + 1 is 1 to 4.
      buckets[((Integer.rotateLeft(b, 15) - h ^ a) & 0x7fffffff) % 7] += (h & 3) + 1;
    }
    return buckets;
  }

  /**
   * Copies every entry into a new insertion-ordered map and rewrites each key. A null map gives an
   * empty map, and a null prefix counts as "". String.valueOf turns a null key or a null value
   * into "null". If two entries end up with the same rewritten key, the later one replaces the
   * earlier, so the output can hold fewer entries than the input.
   */
  public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
    int a = seed;
    int bitCount = Integer.bitCount(a);
    int b = 950244464;
    int h = bitCount ^ 0x38a39470;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    String p = (prefix == null) ? "" : prefix;
    // Unlike the array methods, this loop has no cap, so every entry is processed in the input
    // map's own iteration order.
    for (Map.Entry<String, String> ent : input.entrySet()) {
      String k = String.valueOf(ent.getKey());
      int kh = k.hashCode();
      int rounds = 3;
      int sel = h - h & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            b += sel != 3 ? Integer.bitCount(h) ^ h : a ^ kh;
          } else {
            h ^= this.seed * h;
          }
        } else {
          h = Integer.rotateRight(a, b & 0x1f) - (b - a);
        }
      } else {
        b -= a - this.seed + (Integer.bitCount(kh) ^ b);
      }
      b ^= ((a | kh) ^ a & 0x366) - (b ^ a);
      int x = h - (a * a - this.seed * h);
      a = x ^ x;
      while (rounds-- > 0) {
        x += a * kh;
        b -= (this.seed + b) * 113;
      }
      h = x ^ (kh + a ^ a - this.seed);
      // Integer.toHexString prints the 32 bits unsigned, in lowercase, with no leading zeros, so
      // the suffix has 1 to 8 digits. A mix of -1 gives "ffffffff" and a mix of 10 gives "a". With
      // prefix "p_" and key "id", the result looks like "p_id" followed by those digits.
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(b, 12) + h ^ a), String.valueOf(ent.getValue()));
    }
    return out;
  }

  /**
   * Groups the first 32 elements, in array order, into at most 15 buckets. The TreeMap returns the
   * bucket keys in ascending order, and only buckets that received a value appear. Each list
   * stores v ^ h, not the original element, in the order the elements were visited.
   */
  public Map<Integer, List<Integer>> bucketInts(int[] arr) {
    int a = seed;
    int reverseBytes = Integer.reverseBytes(a);
    int b = 950244702;
    int h = reverseBytes ^ 0x38a3955e;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int x = h + (Integer.bitCount(b) ^ b);
      a = x - a;
      // The multiplication happens before & 3, so sel is one of 0..3. It picks which of the three
      // update branches changes a or b for this element.
      int sel = (this.seed + x) * 527 & 3;
      if (sel != 0) {
        if (sel != 1) {
          a -= a - a - (b + x);
        } else {
          a ^= Integer.rotateRight(b, a & 0x1f) + ((a | b) ^ a & 0x209);
        }
      } else {
        b ^= (Integer.highestOneBit(x) ^ x) - (x ^ x);
      }
      int y = b | x;
      h = x - ((b & 0x7a ^ y) + (y ^ x & 9));
      // Masking with 0x7fffffff keeps the key in 0..14, even when the rotate-xor result is
      // negative.
      int key = ((Integer.rotateLeft(b, 6) ^ a ^ h) & 0x7fffffff) % 15;
      // The list for a bucket is created the first time that bucket is hit and then reused, so
      // elements appended later land after earlier ones.
      List<Integer> lst = map.get(key);
      if (lst == null) {
        lst = new ArrayList<>();
        map.put(key, lst);
      }
      lst.add(v ^ h);
    }
    return map;
  }

  /**
   * Produces one scaled double per element, for at most 32 elements. The mixing uses only the low
   * 32 bits of each value's IEEE bit pattern.
   */
  public double[] scaleDoubles(double[] arr) {
    int a = seed;
    int reverseBytes = Integer.reverseBytes(a);
    int b = 950244077;
    int h = reverseBytes ^ 0x38a392ed;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Narrowing the long bit pattern to int keeps its low 32 bits. For 1.0 (0x3FF0000000000000)
      // and 2.0, those bits are 0, so both feed the same bits value into the mix.
      int bits = (int) Double.doubleToLongBits(arr[i]);
      int x = b - (h >>> (a & 0x1f));
      int k = 2;
      // The do-while runs twice, with k at 2 and then 1. Each pass either rehashes h from x and
      // bits, or shifts h by a - k.
      do {
        if (((h | this.seed) ^ h & 0x1f1) <= x) {
          h ^= (x + bits) * 901;
        } else {
          h += a - k;
        }
      } while (--k > 0);
      int y = (a | this.seed) ^ a & 0x264;
      b = x - (y - bits ^ a - this.seed);
      a -= (b >> (bits & 0x1f)) + (Integer.reverseBytes(this.seed) ^ b);
      h = y - ((bits | y) ^ y & 0x294);
      // The multiplier is the 7-bit mix plus 1, so 1 to 128. The divisor is |h| + 1, computed in
      // double, so Integer.MIN_VALUE does not overflow and the divisor is never zero. For input
      // 2.0, a masked mix of 3 and h = -7, the output is 2 * 4 / 8 = 1.0. NaN and infinities pass
      // through by IEEE rules.
      out[i] = arr[i] * (((Integer.rotateLeft(b, 27) ^ a ^ h) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
    }
    return out;
  }

  /**
   * Folds up to 32 longs into a packed long, from the last kept element to the first.
   */
  public long hashLongs(long[] arr) {
    int a = seed;
    int reverseBytes = Integer.reverseBytes(a);
    int b = 950244755;
    int h = reverseBytes ^ 0x38a39593;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      // v ^ v >>> 32 parses as v ^ (v >>> 32), and the int cast keeps the low half, so the fold
      // xors the two 32-bit halves. For v = 0x0000000100000002, the fold is 3.
      long v = arr[n - 1 - i];
      h = (b ^ b) - (Integer.lowestOneBit((int) (v ^ v >>> 32)) ^ b);
      a = (h + b) * 185 + ((b | h) ^ b & 0x309);
      Integer.lowestOneBit(b);
      for (int k = 0; k < 3; k++) {
        b -= b ^ a;
      }
    }
    // This uses the same high and low packing as the matrix hash, with a rotation of 15. A null or
    // empty array returns the packed starting state.
    return (long) (Integer.rotateLeft(b, 15) + h ^ a) << 32 ^ b & 0xffffffffL;
  }

  /**
   * The caller's seed2 is xored with the field seed, so either value changes the output. The
   * result has one byte for each of the first 32 input bytes, and a null input gives an empty
   * array.
   */
  public byte[] mixBytes(byte[] data, int seed2) {
    int x = seed2 ^ seed;
    int bitCount = Integer.bitCount(x);
    int b = 950244663;
    int h = bitCount ^ 0x38a39537;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte d = data[i];
      b ^= Integer.rotateLeft(x, x & 0x1f) - h * h;
      int sq = x * x;
      int twice = b + b;
      int m = h - (sq + twice);
      int k = 4;
      // The loop runs four times, and the body sees k as 3, 2, 1 and 0. The ternary compares b ^ m
      // against that k, so the branch taken can vary between rounds.
      while (k-- > 0) {
        m += (b ^ m) != k ? (seed + m) * 573 ^ (Integer.highestOneBit(m) ^ b)
            : (Integer.highestOneBit(m) ^ m) - (m << (b & 0x1f));
      }
      int y = m - twice;
      // The byte is sign-extended when used as an int, but & 0x1f still keeps the shift in 0..31.
      // A byte of -1 shifts by 31.
      h = y ^ (y >> (d & 0x1f)) - sq;
      x ^= seed + h - (x >> (b & 0x1f));
      // The cast to byte keeps only the low 8 bits of the combined int.
      out[i] = (byte) (Integer.rotateLeft(b, 30) + h ^ x);
    }
    return out;
  }

  /**
   * Cuts the first 64 chars into pieces. Each char is appended before the cut test, so no piece is
   * empty and joining the pieces gives back exactly the kept prefix. A null or empty text gives a
   * zero-length array.
   */
  public String[] splitChunks(String text) {
    int a = seed;
    int bitCount = Integer.bitCount(a);
    int b = 950244940;
    int h = bitCount ^ 0x38a3964c;
    String t = (text == null) ? "" : text;
    int n = Math.min(t.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = t.charAt(i);
      // The rotation amount comes from the current char, so the four-way branch depends on both
      // the text and the running state b.
      int sel = Integer.rotateLeft(b, ch & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            h -= a * h ^ h >> (a & 0x1f);
          } else {
            a += (b + ch) * 15;
          }
        } else {
          b += Integer.reverseBytes(this.seed) ^ b;
        }
      } else {
        b += b * h;
      }
      int x = b ^ h + a - (a << (a & 0x1f));
      h ^= h >> (h & 0x1f) ^ ((h | x) ^ h & 0x164);
      b = x ^ (Integer.bitCount(h) ^ h);
      sb.append(ch);
      // A cut is made after the current char whenever bit 0 of the mixed value is zero, so any
      // piece can be a single char.
      int cut = (Integer.rotateLeft(b, 29) ^ a ^ h) & 1;
      if (cut == 0) {
        parts.add(sb.toString());
        sb.setLength(0);
      }
    }
    // Any tail that was not cut is kept as the last piece. When the final char triggered a cut,
    // the builder is already empty and nothing is added.
    if (sb.length() > 0) parts.add(sb.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * A pure function of the seed and the salt, with a fixed number of steps and no input to walk.
   */
  public int mixInt(int salt) {
    int x = seed ^ salt;
    int h = Integer.reverseBytes(x) ^ 0x38a3965d;
    int s = 950244957 - (seed * h + salt * h);
    int y = x - (s - s);
    // Two passes, with k at 0 and then 1. Each pass either multiplies y by h or pulls h down,
    // depending on y + k < h at that moment.
    for (int k = 0; k < 2; k++) {
      if (y + k < h) {
        y *= h;
      } else {
        h -= (seed ^ h) + (y >> (s & 0x1f));
      }
    }
    int z = h + Integer.rotateRight(y, seed & 0x1f);
    return Integer.rotateLeft(s + (seed * z + (z + z)), 18) ^ y ^ z;
  }

  /**
   * Builds two positive operands from the arguments and the mixed state, runs Euclid's algorithm
   * on them, and xors their greatest common divisor with a mix value.
   */
  public long euclidMixLong(int a, int b) {
    int x = a ^ b ^ seed;
    int bitCount = Integer.bitCount(x);
    int h = bitCount ^ 0x38a3946a;
    int y = 950244458 + (((x | x) ^ x & 0x2e4) - bitCount) + (seed + h ^ h * x);
    int z = h - (Integer.rotateLeft(h, h & 0x1f) ^ h - a);
    int w = z - (z + x ^ Integer.rotateLeft(y, x & 0x1f));
    Integer.rotateRight(y, y & 0x1f);
    for (int k = 0; k < 4; k++) {
      y -= Integer.rotateRight(w, w & 0x1f) - (w + w) * 789;
    }
    // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of leaving
    // it negative. The added (x & 0xff) + 1 lies in 1..256, so both operands start at 1 or more.
    long g = Math.abs((long) a) + (x & 0xff) + 1L;
    long r = Math.abs((long) b) + (y & 0xff) + 1L;
    // A trace with g = 12 and r = 8: the first pass gives g = 8, r = 4. The second gives g = 4, r
    // = 0. On the third pass g becomes 0, so prev, which is 4, is the result of the divisor
    // search.
    while (true) {
      long prev = g;
      g = r;
      if (g == 0L) {
        // The parenthesised xor is an int, sign-extended to long before the xor with prev, so a
        // negative mix sets all 32 upper bits.
        return prev ^ (x ^ Integer.rotateLeft(y, 23) ^ w);
      }
      r = prev % g;
    }
  }

  /**
   * Works like the array splitter but returns a mutable list. Its cut test looks at bit 1 of a
   * different mixed expression.
   */
  public List<String> splitTokens(String s) {
    int bitCount = Integer.bitCount(seed);
    int b = 950244073;
    int h = bitCount ^ 0x38a392e9;
    String t = (s == null) ? "" : s;
    int n = Math.min(t.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = t.charAt(i);
      int r = (seed | b) ^ b & 0x30 ^ (Integer.highestOneBit(b) ^ b);
      int y = h * r;
      for (int k = 0; k < 3; k++) {
        b -= r - seed ^ y;
      }
      b += b >>> (b & 0x1f);
      cur.append(ch);
      // The char just appended closes a token when bit 1 (value 2) of the mixed expression is
      // zero. The rotation and subtraction are grouped as the parentheses show.
      if ((2 & (r - ((r ^ b) - b * r) ^ Integer.rotateLeft(b, 2) - h)) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Uses the same Euclid scheme as euclidMixLong. Here x sets the first operand's offset and z the
   * second's, and both offsets lie in 1..256.
   */
  public long euclidMixInts(int a, int b) {
    int x = a ^ b ^ this.seed;
    int h = Integer.reverseBytes(x) ^ 0x38a3938d;
    int y = 0x38a3938d ^ (x ^ a);
    int j = 2;
    // Two rounds, with j at 1 and then 0 inside the body. Each round feeds y into x and then
    // reseeds y from the seed and h.
    while (j-- > 0) {
      x += y * x;
      y -= y * this.seed - (Integer.reverse(this.seed) ^ h);
    }
    int z = y - ((h + x) * 709 ^ Integer.rotateLeft(x, this.seed & 0x1f));
    int w = this.seed + z;
    long g = Math.abs((long) a) + (x & 0xff) + 1L;
    long r = Math.abs((long) b) + (z & 0xff) + 1L;
    while (true) {
      long prev = g;
      g = r;
      if (g == 0L) {
        return prev ^ (x ^ Integer.rotateLeft(z, 5) - w);
      }
      r = prev % g;
    }
  }

  /**
   * Another prefix splitter for the first 64 chars. It cuts when bit 2 (value 4) of the mix is
   * zero, and it returns an array.
   */
  public String[] splitWordsArray(String s) {
    int a = seed;
    int reverseBytes = Integer.reverseBytes(a);
    int b = 950244516;
    int h = reverseBytes ^ 0x38a394a4;
    String t = (s == null) ? "" : s;
    int n = Math.min(t.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = t.charAt(i);
      // The shift happens before & 3, so sel is 0..3. Value 1 resets h, and values 2 and 3 share
      // the branch that changes b.
      int sel = h << (h & 0x1f) & 3;
      if (sel != 0) {
        if (sel == 1) {
          h = (Integer.reverseBytes(a) ^ a) + (b - b);
        } else {
          b ^= Integer.rotateRight(a, this.seed & 0x1f) - (b + a);
        }
      } else {
        b ^= this.seed * h;
      }
      for (int k = 0; k < 2; k++) {
        h = Integer.rotateLeft(b, a & 0x1f);
      }
      int x = a + ((Integer.bitCount(a) ^ b) + (b + ch)) + (b + h) * 511;
      b ^= Integer.rotateLeft(b, b & 0x1f) - (x >>> (ch & 0x1f));
      a = x + (b ^ h);
      h ^= b ^ b;
      sb.append(ch);
      // Testing bit 2 rather than bit 0 gives a different cut pattern from the other splitters
      // with the same seed.
      int cut = (Integer.rotateLeft(b, 28) ^ a ^ h) & 4;
      if (cut == 0) {
        parts.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Groups the first 32 elements, visited from last to first, into at most 5 buckets. The
   * LinkedHashMap keeps buckets in the order they were first hit, not in key order.
   */
  public Map<Integer, List<Integer>> bucketIntsLinked(int[] arr) {
    int a = seed;
    int reverseBytes = Integer.reverseBytes(a);
    int b = 950244727;
    int h = reverseBytes ^ 0x38a39577;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      // Reading index n - 1 - i means the last kept element lands at the front of its bucket's
      // list.
      int v = arr[n - 1 - i];
      int x = b + b;
      if (Integer.rotateLeft(a, x & 0x1f) >= a) {
        a -= x ^ h ^ x + h;
        h += h - x - Integer.rotateRight(x, h & 0x1f);
      } else {
        x = x * h ^ a * v;
      }
      h += (a + x) * 831 ^ (this.seed ^ h);
      for (int k = 0; k < 2; k++) {
        h -= (Integer.bitCount(k) ^ a) > k ? x >> (h & 0x1f) : this.seed + a;
      }
      b = x - Integer.rotateLeft(h, v & 0x1f);
      // Masking the sign bit and taking % 5 keeps the key in 0..4.
      int key = ((Integer.rotateLeft(b, 18) + h ^ a) & 0x7fffffff) % 5;
      List<Integer> lst = map.get(key);
      if (lst == null) {
        lst = new ArrayList<>();
        map.put(key, lst);
      }
      lst.add(v ^ h);
    }
    return map;
  }

  /**
   * Another gcd-then-xor digest. Here z offsets the first operand and y the second.
   */
  public long euclidDigest(int a, int b) {
    int x = a ^ b ^ seed;
    int h = 0x38a393b3 ^ Integer.reverseBytes(x);
    int y = x ^ a;
    Integer.lowestOneBit(y);
    for (int k = 0; k < 3; k++) {
      h ^= (x | y) ^ x & 0x279;
    }
    int z = x + (seed * x - (y >>> (h & 0x1f)));
    int w = h - y * a;
    // The int offsets are widened before the addition, so |a| + 256 cannot overflow even for
    // Integer.MIN_VALUE.
    long g = Math.abs((long) a) + (z & 0xff) + 1L;
    long r = Math.abs((long) b) + (y & 0xff) + 1L;
    while (true) {
      long prev = g;
      g = r;
      if (g == 0L) {
        return prev ^ (z ^ Integer.rotateLeft(y, 5) - w);
      }
      r = prev % g;
    }
  }

  /**
   * Counts the first 32 strings under tags made from the trimmed text plus a hex suffix, keeping
   * tags in first-seen order. A null entry is treated as "" with hash 0.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int a = seed;
    int bitCount = Integer.bitCount(a);
    int b = 950244167;
    int h = bitCount ^ 0x38a39347;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> cnt = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int r = (s == null) ? 0 : s.hashCode();
      int z = 2;
      // Two rounds driven by the string's hashCode rotate and fold h. For strings with equal hash
      // codes, this step alone cannot tell them apart.
      while (z-- > 0) {
        int x = h - b ^ Integer.rotateRight(h, r & 0x1f);
        h = x ^ (b ^ x ^ (Integer.reverse(b) ^ b));
      }
      int y = b + ((h + a) * 441 - (Integer.reverse(h) ^ a));
      int sel = Integer.rotateLeft(a, y & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          y -= (y | a) ^ y & 0x2b8;
        } else {
          h ^= Integer.bitCount(this.seed) ^ y ^ Integer.rotateRight(y, this.seed & 0x1f);
        }
      } else {
        a ^= (h + r) * 387;
      }
      b = y + ((h | a) ^ h & 0x185);
      h += Integer.reverseBytes(r) ^ h ^ Integer.rotateLeft(a, h & 0x1f);
      a = (h ^ h) - (a & 0x123 ^ (this.seed | a));
      // The suffix is the mix masked to 0..31, printed as "0" to "1f". The string " ab ", trimmed,
      // with a masked 26 gives "ab1a". The suffix depends on the running state, so equal strings
      // at different positions can get different tags.
      String tag = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 4) - h ^ a) & 0x1f);
      Integer prev = cnt.get(tag);
      // The first sighting stores 1, and each later sighting of the same tag adds 1.
      cnt.put(tag, (prev == null) ? 1 : (prev + 1));
    }
    return cnt;
  }

  /**
   * Buckets the first 32 elements, visited from last to first, into at most 14 keys in ascending
   * order. Each list stores v ^ h.
   */
  public Map<Integer, List<Integer>> bucketByMod14(int[] arr) {
    int a = seed;
    int reverseBytes = Integer.reverseBytes(a);
    int b = 950244587;
    int h = reverseBytes ^ 0x38a394eb;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = arr[n - 1 - i];
      int x = a ^ h + v + a * a;
      b = (b | h) ^ h & 0x47;
      int y = (Integer.lowestOneBit(b) ^ b) + Integer.rotateRight(h, v & 0x1f);
      int k = 2;
      // Two rounds, with k at 1 and then 0 inside the body. The test p <= x decides whether b is
      // reduced or replaced outright.
      while (k-- > 0) {
        int p = b * x;
        if (p <= x) {
          b -= p + b * y;
        } else {
          b = (y ^ y) - ((y | k) ^ y & 0x1df);
        }
      }
      a = x ^ y * this.seed;
      h = (Integer.bitCount(this.seed) ^ a) + y;
      // Clearing the sign bit before % 14 keeps the index in 0..13.
      int idx = ((Integer.rotateLeft(b, 25) + h ^ a) & 0x7fffffff) % 14;
      List<Integer> lst = map.get(idx);
      if (lst == null) {
        lst = new ArrayList<>();
        map.put(idx, lst);
      }
      lst.add(v ^ h);
    }
    return map;
  }

  /**
   * Has the same null handling, trimming, suffix width and counting as countStrings, but a
   * different mixing chain, so the tags it produces differ.
   */
  public Map<String, Integer> countTrimmed(String[] arr) {
    int a = seed;
    int reverseBytes = Integer.reverseBytes(a);
    int b = 950244835;
    int h = reverseBytes ^ 0x38a395e3;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> cnt = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int r = (s == null) ? 0 : s.hashCode();
      int x = h + (h - a);
      b += x >> (r & 0x1f) ^ a * x;
      int y = (x ^ Integer.reverse(a)) - Integer.rotateRight(b, this.seed & 0x1f);
      h = y & 0x3ce ^ (y | a);
      int sel = b * h & 3;
      if (sel != 0) {
        // A non-zero sel chooses between two xor updates of b: sel 2 or 3 uses the first, and sel
        // 1 uses the second.
        b ^= sel != 1 ? (h ^ b) - this.seed * b : Integer.highestOneBit(r) ^ a ^ a * a;
      } else {
        h += Integer.highestOneBit(a) ^ b;
      }
      String tag = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 17) - h ^ a) & 0x1f);
      Integer prev = cnt.get(tag);
      cnt.put(tag, (prev == null) ? 1 : (prev + 1));
    }
    return cnt;
  }

  /**
   * The key is xored with the seed to form the starting state. The result has one byte for each of
   * the first 32 input bytes.
   */
  public byte[] mixBytesWithKey(byte[] data, int key) {
    int a = key ^ seed;
    int reverse = Integer.reverse(a);
    int b = 950244164;
    int h = reverse ^ 0x38a39344;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte x = data[i];
      b += (b | b) ^ b & 0x84;
      h ^= Integer.reverseBytes(this.seed) ^ a;
      int k = 2;
      // The do-while runs twice, with k at 2 and then 1. The product can overflow and wrap, so
      // which branch runs depends on the wrapped value.
      do {
        if ((b + this.seed) * 453 < k) {
          b -= this.seed ^ b ^ ((a | x) ^ a & 0x323);
        } else {
          h += b - k;
        }
      } while (--k > 0);
      // x & 0x1f turns a sign-extended byte into a rotation of 0..31, so a byte of -1 rotates a by
      // 31.
      a -= Integer.rotateRight(a, x & 0x1f) + (a ^ a);
      out[i] = (byte) (Integer.rotateLeft(b, 5) ^ a ^ h);
    }
    return out;
  }

  /**
   * Recomputes a value for each element from the running state and compares it with value. The
   * elements themselves are never compared with value directly.
   */
  public int indexOfMatch(int[] arr, int value) {
    int a = seed ^ value;
    int reverseBytes = Integer.reverseBytes(a);
    int b = 950244022;
    int h = reverseBytes ^ 0x38a392b6;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      a ^= (Integer.lowestOneBit(a) ^ b) - (h - a);
      int y = h + ((a >>> (b & 0x1f)) + (h - v));
      if (Integer.rotateLeft(b, seed & 0x1f) >= b) {
        b -= y - v - ((y | a) ^ y & 0x2a8);
      } else {
        a -= (y >>> (b & 0x1f)) + (y ^ y);
      }
      h = y - (b + y) * 509 + (v * a + ((a | a) ^ a & 0x3d3));
      int back = Integer.rotateLeft(b, 4) ^ a ^ h;
      // The loop never breaks, so when several positions match, the index of the last one is
      // returned. No match, or a null or empty array, leaves -1.
      if (back == value) idx = i;
    }
    return idx;
  }

  /**
   * A pure int function of the seed and v. Its first branch compares a * b with v after the
   * multiplication has wrapped.
   */
  public int mixScalar(int v) {
    int x = seed ^ v;
    int a = Integer.bitCount(x) ^ 0x38a3937b;
    int b = 950244219 - a * 950244219;
    int c;
    if (a * b >= v) {
      a = b * v;
      c = b + (a ^ b);
    } else {
      c = b - (Integer.bitCount(a) ^ a);
    }
    int d = x - (v + x - ((a | a) ^ a & 0xe3));
    int k = 3;
    // The do-while runs three times, with k at 3, 2 and 1. Each round adds a shifted c into a and
    // xors d ^ k into c.
    do {
      a += c >> (seed & 0x1f);
      c ^= d ^ k;
    } while (--k > 0);
    int p = a - a ^ d;
    int q = a + (Integer.lowestOneBit(a) ^ p ^ (Integer.lowestOneBit(c) ^ p));
    return p ^ Integer.rotateLeft(c, 30) - q;
  }

  /**
   * Maps each of the first 64 chars, in forward order, to a char in 32..95. This differs from
   * toPrintable, which reads the string backwards.
   */
  public String printableDigest(String s) {
    int a = seed;
    int reverseBytes = Integer.reverseBytes(a);
    int b = 950244127;
    int h = reverseBytes ^ 0x38a3931f;
    String t = (s == null) ? "" : s;
    int n = Math.min(t.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = t.charAt(i);
      int x = b + (b ^ a);
      int k = 4;
      while (k-- > 0) {
        // Four rounds, with k at 3 down to 0. Each round picks between a char-weighted rehash of h
        // and a blend with x, based on the bit count of k xored with a.
        h += (Integer.bitCount(k) ^ a) >= x ? (h + ch) * 641 : x + k - (h + h);
      }
      b = x - ((this.seed ^ x) + (Integer.reverseBytes(h) ^ h));
      // The rotation amount comes from the char. sel 0 multiplies a by the char code, sel 1 and
      // sel 3 adjust b, and sel 2 adds the char and h into a.
      int sel = Integer.rotateLeft(b, ch & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel == 2) {
            a += ch + h;
          } else {
            b += (ch + a) * 825 ^ a >> (this.seed & 0x1f);
          }
        } else {
          b += this.seed * h + (b + h) * 323;
        }
      } else {
        a *= ch;
      }
      a += (h + h) * 113 ^ (Integer.reverse(a) ^ h);
      sb.append((char) (((Integer.rotateLeft(b, 16) + h ^ a) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Buckets the first 32 elements, in array order, into at most 5 ascending keys, storing v ^ h
   * for each.
   */
  public Map<Integer, List<Integer>> bucketIntsMod5(int[] arr) {
    int a = seed;
    int bitCount = Integer.bitCount(a);
    int b = 950244812;
    int h = bitCount ^ 0x38a395cc;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      Integer.rotateRight(h, h & 0x1f);
      Integer.lowestOneBit(a);
      for (int k = 0; k < 4; k++) {
        b ^= this.seed ^ a;
      }
      b = b >> (b & 0x1f) ^ a - h;
      int x = h + ((h << (this.seed & 0x1f)) + a * this.seed);
      h = x + ((this.seed | a) ^ a & 0x16c ^ ((x | a) ^ x & 0xf6));
      // Masking keeps the modulus non-negative, so the bucket lies in 0..4.
      int bucket = ((Integer.rotateLeft(b, 29) ^ a ^ h) & 0x7fffffff) % 5;
      List<Integer> lst = map.get(bucket);
      if (lst == null) {
        lst = new ArrayList<>();
        map.put(bucket, lst);
      }
      lst.add(v ^ h);
    }
    return map;
  }

  /**
   * Another gcd-then-xor digest. Here p sets the first operand's offset and y the second's, each
   * in 1..256.
   */
  public long euclidMixB(int a, int b) {
    int x = a ^ b ^ this.seed;
    int h = 0x38a392fe ^ Integer.bitCount(x);
    int y = h >> (a & 0x1f);
    int r = 4;
    // Four rounds, with r at 3, 2, 1 and 0 inside the body. x is rebuilt each round from the
    // reversed seed and the bit count of r.
    while (r-- > 0) {
      y += x - x;
      x = (x ^ Integer.reverse(this.seed)) - (Integer.bitCount(r) ^ h);
    }
    for (int q = 0; q < 2; q++) {
      x += (x | y) ^ x & 0x1d9;
    }
    int rotateRight = Integer.rotateRight(y, this.seed & 0x1f);
    int z = rotateRight + (x - this.seed);
    int w = z - (z - this.seed ^ Integer.rotateRight(y, y & 0x1f));
    int p = x + (x << (this.seed & 0x1f));
    long g = Math.abs((long) a) + (p & 0xff) + 1L;
    long rest = Math.abs((long) b) + (y & 0xff) + 1L;
    while (true) {
      long prev = g;
      g = rest;
      if (g == 0L) {
        return prev ^ (p ^ Integer.rotateLeft(y, 9) ^ w);
      }
      rest = prev % g;
    }
  }

  /**
   * Splits the first 64 chars, cutting when bit 2 of the mix is zero. Every piece is non-empty,
   * and the pieces join back into the kept prefix.
   */
  public String[] splitSegments(String s) {
    int a = seed;
    int bitCount = Integer.bitCount(a);
    int b = 950244733;
    int h = bitCount ^ 0x38a3957d;
    String t = (s == null) ? "" : s;
    int n = Math.min(t.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = t.charAt(i);
      int x = b - (this.seed + b);
      int y = a - (x ^ ch);
      if (y * x >= h) {
        h = (h ^ Integer.rotateRight(x, y & 0x1f)) + (y + x);
      } else {
        h = (x | ch) ^ x & 0x2ad;
      }
      // & binds looser than +, so sel is (x + h) & 3. When sel is 2, none of the branches changes
      // h.
      int sel = x + h & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            h += (this.seed + y) * 469 + (x >> (y & 0x1f));
          }
        } else {
          h = x - this.seed ^ h;
        }
      } else {
        h = Integer.highestOneBit(h) ^ x;
      }
      a = Integer.rotateLeft(x, x & 0x1f) ^ h + ch;
      b = x ^ (Integer.bitCount(x) ^ x);
      sb.append(ch);
      int cut = (Integer.rotateLeft(b, 27) - h ^ a) & 4;
      if (cut == 0) {
        parts.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Buckets the first 32 elements, in array order, into at most 14 ascending keys, storing v ^ h
   * for each.
   */
  public Map<Integer, List<Integer>> bucketIntsMod14(int[] arr) {
    int a = seed;
    int reverse = Integer.reverse(a);
    int b = 950244915;
    int h = reverse ^ 0x38a39633;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      Integer.rotateLeft(h, this.seed & 0x1f);
      for (int k = 0; k < 3; k++) {
        h = Integer.rotateLeft(b, a & 0x1f) ^ (this.seed + a) * 211;
      }
      int x = b - (b >>> (this.seed & 0x1f));
      for (int k = 0; k < 2; k++) {
        // Two rounds. The wrapped product h * a is compared with h to choose between reducing a
        // and growing x.
        if (h * a <= h) {
          a -= h + x ^ x * h;
        } else {
          x += Integer.reverseBytes(h) ^ a;
        }
      }
      a ^= a ^ x;
      h += h + h - (x + x) * 167;
      b = x ^ (this.seed + x) * 235;
      // The rotated mix has its sign bit cleared before % 14, so the bucket lies in 0..13.
      int bucket = ((Integer.rotateLeft(b, 1) ^ a ^ h) & 0x7fffffff) % 14;
      List<Integer> lst = map.get(bucket);
      if (lst == null) {
        lst = new ArrayList<>();
        map.put(bucket, lst);
      }
      lst.add(v ^ h);
    }
    return map;
  }

  /**
   * The sorted array holds the mixed values, one per kept element, not the input values. Its
   * length is min(length, 32), and a null input gives an empty array.
   */
  public int[] sortIntsBy(int[] arr, boolean desc) {
    int a = seed;
    int reverseBytes = Integer.reverseBytes(a);
    int b = 950244422;
    int h = reverseBytes ^ 0x38a39446;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      h -= b << (a & 0x1f);
      int x = a ^ a * b - (b >>> (b & 0x1f));
      int k = 3;
      do {
        if (x * b == b) {
          b = h ^ v;
        } else {
          h += x + b - (b ^ k);
        }
      } while (--k > 0);
      a = x - (h + h + ((x | h) ^ x & 0x48));
      if (h - v == a) {
        h = a * b - (h ^ Integer.lowestOneBit(a));
        b += a - v;
      } else {
        a = h * v;
      }
      b += a >>> (v & 0x1f) ^ (this.seed + h) * 557;
      // Each mixed value depends on all earlier elements through the carried a, b and h, so
      // reordering the input changes the values as well as their order.
      out[i] = Integer.rotateLeft(b, 13) - h ^ a;
    }
    // selection sort, descending when desc is set
    for (int i = 0; i < n; i++) {
      // A strict comparison keeps the earliest of several equal values. Ascending on [5, 3, 3]
      // first swaps index 1 to the front, giving [3, 5, 3], and then swaps index 2 into place,
      // giving [3, 3, 5].
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (desc ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      // When best equals i, this swaps the slot with itself and leaves it unchanged.
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * A pure int function of the seed and the salt, with a single branch on overflow.
   */
  public int mixWord(int salt) {
    int x = this.seed ^ salt;
    int bitCount = Integer.bitCount(x);
    int b = 950244454;
    int h = bitCount ^ 0x38a39466;
    // h is a positive int close to the constant, so h + salt < salt only when the addition wraps.
    // With salt = Integer.MAX_VALUE, the sum is negative and the first branch runs.
    if (h + salt < salt) {
      h = h ^ ((0x38a39466 | this.seed) ^ 0x46) ^ (this.seed ^ x) + (Integer.reverseBytes(x) ^ 0x38a39466);
    } else {
      int m = 0x38a39466 | h;
      // m appears on both sides of the xor and cancels, so b becomes 0x44 ^ 0x42, which is 6.
      b = m ^ 0x44 ^ (m ^ 0x42);
    }
    int y = x ^ Integer.rotateLeft(x, this.seed & 0x1f);
    int z = h ^ (y + h) * 535;
    int w = z + ((Integer.lowestOneBit(salt) ^ z) + ((b | salt) ^ b & 0x140));
    int shift = b & 0x1f;
    int q = w ^ Integer.rotateRight(w, shift);
    return Integer.rotateLeft(b + (salt + y ^ Integer.rotateLeft(b, shift)), 8) ^ y ^ q;
  }

  /**
   * Folds up to 32 longs, last to first, into a packed long using a different chain and rotation
   * from hashLongs.
   */
  public long hashLongsAlt(long[] arr) {
    int a = seed;
    int reverse = Integer.reverse(a);
    int b = 950244723;
    int h = reverse ^ 0x38a39573;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[n - 1 - i];
      // (int) (v ^ v >>> 32) xors the two halves of v, so longs whose halves xor to the same int
      // feed the same value here.
      int x = h + ((a >> (h & 0x1f)) - (int) (v ^ v >>> 32) * a);
      h = x + (x - b);
      for (int k = 0; k < 2; k++) {
        a ^= (b | a) ^ b & 0x55;
        h ^= b ^ a;
      }
      a ^= Integer.highestOneBit(b) ^ a;
      b ^= h ^ h ^ a - b;
    }
    return (long) (Integer.rotateLeft(b, 23) + h ^ a) << 32 ^ b & 0xffffffffL;
  }

  /**
   * Splits the first 64 chars, cutting on bit 2 of the mix. Pieces are never empty, and a null
   * input gives a zero-length array.
   */
  public String[] splitChunksAlt(String s) {
    int a = seed;
    int reverse = Integer.reverse(a);
    int b = 950244063;
    int h = reverse ^ 0x38a392df;
    String t = (s == null) ? "" : s;
    int n = Math.min(t.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = t.charAt(i);
      int x = h * b - Integer.rotateRight(a, b & 0x1f);
      h = x + ((x + a) * 275 ^ b >>> (ch & 0x1f));
      int shift = h & 0x1f;
      a += Integer.rotateRight(b, shift) + Integer.rotateLeft(b, shift);
      int y = a * h;
      // After wrapping, y can fall below or equal 24 even when a and h are large, which sends
      // control to the branch that grows b.
      if (y <= 24) {
        b += y + (h >> shift);
      } else {
        a -= a ^ a ^ h * b;
      }
      for (int k = 0; k < 3; k++) {
        a += Integer.bitCount(a) ^ a;
        b = h >> (a & 0x1f);
      }
      sb.append(ch);
      int cut = (Integer.rotateLeft(b, 23) + h ^ a) & 4;
      if (cut == 0) {
        parts.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Returns one mixed int per element, for at most 32. State carries over between elements, so
   * out[i] depends on arr[0] through arr[i].
   */
  public int[] mixIntArray(int[] arr) {
    int a = seed;
    int bitCount = Integer.bitCount(a);
    int b = 950244937;
    int h = bitCount ^ 0x38a39649;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int x = h - this.seed;
      h += Integer.rotateLeft(b, v & 0x1f) ^ x;
      b ^= a + a ^ (h + a) * 289;
      int k = 4;
      // The do-while runs four times, with k at 4 down to 1. b and h are updated together each
      // round.
      do {
        int y = b - a;
        b = (b ^ Integer.highestOneBit(this.seed)) + y;
        h += (b ^ h) - (h - k);
      } while (--k > 0);
      // Four passes. The left shift of b by h & 0x1f, compared with a, decides whether a grows or
      // b is reset from h and j.
      for (int j = 0; j < 4; j++) {
        if (b << (h & 0x1f) > a) {
          a += (this.seed | a) ^ a & 0x6c;
        } else {
          b = (h | j) ^ h & 0x25d;
        }
      }
      a += b >>> (b & 0x1f);
      out[i] = Integer.rotateLeft(b, 29) - h ^ a;
    }
    return out;
  }

  /**
   * Uses the same contract as indexOfMatch, with a different chain. It returns the last position
   * whose recomputed value equals value, or -1.
   */
  public int findIndex(int[] arr, int value) {
    int a = seed ^ value;
    int reverse = Integer.reverse(a);
    int b = 950244247;
    int h = reverse ^ 0x38a39397;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      for (int q = 0; q < 2; q++) {
        int y = h - a + (h >>> (b & 0x1f));
        b = ((y | h) ^ y & 0x1c) + ((h | h) ^ h & 0x1c0) + y;
      }
      b -= v * b - ((a | h) ^ a & 0x165);
      int z = a - (Integer.reverse(h) ^ a);
      a = z - (z - b ^ b * h);
      int back = Integer.rotateLeft(b, 8) ^ a ^ h;
      if (back == value) idx = i;
    }
    return idx;
  }

  public double[] scaleDoublesAlt(double[] arr) {
    int a = seed;
    int bitCount = Integer.bitCount(a);
    int b = 950244574;
    int h = bitCount ^ 0x38a394de;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(arr[i]);
      int rotateRight = Integer.rotateRight(h, h & 0x1f);
      int x = h ^ (b ^ Integer.reverseBytes(h) ^ rotateRight);
      h = x ^ (Integer.lowestOneBit(x) ^ a);
      int k = a >>> (a & 0x1f);
      // k is a unsigned-shifted right by its own low five bits. The small-k branch feeds k into a
      // and b, and otherwise b is rebuilt from a.
      if (k + k <= 18) {
        a += h * k - this.seed * k;
        b = k - (h ^ h ^ a + h);
      } else {
        b = (a | a) ^ a & 0x2df;
      }
      // This uses the same scaling rule as scaleDoubles: a factor of 1 to 128 divided by |h| + 1.
      out[i] = arr[i] * (((Integer.rotateLeft(b, 3) + h ^ a) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
    }
    return out;
  }

  /**
   * Returns running totals: out[i] is the sum of the packed longs from elements 0 through i. The
   * additions use long arithmetic and wrap silently on overflow.
   */
  public long[] cumulativeLongs(int[] arr) {
    int a = seed;
    int reverseBytes = Integer.reverseBytes(a);
    int b = 950244537;
    int h = reverseBytes ^ 0x38a394b9;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long cum = 0L;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      h -= b * b ^ ((h | v) ^ h & 0x3c9);
      int x;
      if (Integer.rotateRight(a, this.seed & 0x1f) == b) {
        x = b - (a << (a & 0x1f));
        h = h * a - ((a | v) ^ a & 0x22d);
      } else {
        x = b + ((b + b) * 289 ^ h - h);
      }
      Integer.reverseBytes(v);
      int rot = v & 0x1f;
      Integer.rotateLeft(a, rot);
      Integer.lowestOneBit(v);
      for (int k = 0; k < 4; k++) {
        x -= x * a ^ a * h;
      }
      b = x + (Integer.reverse(h) ^ a);
      int rolled = Integer.rotateLeft(a, rot);
      a = Integer.rotateLeft(h, a & 0x1f) ^ rolled;
      // The packed value uses the same high and low layout as the hashes and is added into cum
      // before the store. For packed values 5 and 7, out holds 5 and then 12.
      cum += (long) (Integer.rotateLeft(b, 7) + h ^ a) << 32 ^ b & 0xffffffffL;
      out[i] = cum;
    }
    return out;
  }

  /**
   * Returns one mixed int per element, for at most 32. The carried state b and h couples each
   * output to the earlier ones.
   */
  public int[] mixInts(int[] arr) {
    int reverseBytes = Integer.reverseBytes(seed);
    int b = 950244647;
    int h = reverseBytes ^ 0x38a39527;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int x = h * v;
      int rot = v & 0x1f;
      for (int k = 0; k < 3; k++) {
        x ^= b * b ^ Integer.rotateRight(x, h & 0x1f);
      }
      h += x - h ^ (x + b) * 229;
      // The test compares b with a masked copy of itself. The first branch rebuilds b from x, h
      // and v, and the other only adjusts x.
      if (((b | b) ^ b & 0x196) == b) {
        b = (x << (h & 0x1f)) - Integer.rotateLeft(b, rot) - ((Integer.lowestOneBit(v) ^ x) - (h - h));
      } else {
        x -= (x | b) ^ x & 0x7a;
      }
      int y = b + b + (x ^ h);
      b ^= h * b;
      out[i] = y ^ Integer.rotateLeft(b, 24) - h;
    }
    return out;
  }

  /**
   * A pure int function of the seed and the salt. salt & 0x1f sets the unsigned shift applied when
   * building a.
   */
  public int scrambleInt(int salt) {
    int x = seed ^ salt;
    int h = Integer.reverseBytes(x) ^ 0x38a3944e;
    int b = h + (57998 - (h << 14));
    int c = 950244430 - (seed + 950244430) * 117;
    int shift = salt & 0x1f;
    int a = x + ((b | x) ^ b & 0x85 ^ b >>> shift);
    Integer.rotateLeft(a, b & 0x1f);
    Integer.rotateRight(a, shift);
    for (int k = 0; k < 4; k++) {
      b -= Integer.highestOneBit(c) ^ b;
    }
    int f;
    // In the usual case a is tripled, and f mixes in salt, c and a. Otherwise f is simply b.
    if ((Integer.reverseBytes(a) ^ a) != 13) {
      a += a + a;
      f = b + (salt + c ^ (c + a) * 85);
    } else {
      f = b - (b - b);
    }
    return Integer.rotateLeft(c, 14) ^ a ^ f;
  }

  /**
   * Buckets the first 32 elements, in array order, into at most 7 ascending keys. Each list stores
   * v ^ mix, where mix is derived from that element's b.
   */
  public Map<Integer, List<Integer>> bucketIntsMod7(int[] arr) {
    int a = seed;
    Integer.reverse(a);
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // b is rebuilt from a and v for every element, so only a carries state from one element to
      // the next.
      int b = ((a | v) ^ a & 0x3b8) - Integer.rotateRight(950244528, v & 0x1f);
      int q = 4;
      while (q-- > 0) {
        a -= a << (a & 0x1f) ^ this.seed * a;
        b -= b + a;
      }
      // h depends only on the seed, so it is the same for every element.
      int h = Integer.bitCount(this.seed) ^ 0x38a394b0;
      a = h + (h + b);
      int mix = b - (Integer.bitCount(950244528) ^ 0x38a394b0);
      // Masking and taking % 7 keep the index in 0..6.
      int idx = ((Integer.rotateLeft(950244528, 26) ^ a ^ mix) & 0x7fffffff) % 7;
      List<Integer> lst = map.get(idx);
      if (lst == null) {
        lst = new ArrayList<>();
        map.put(idx, lst);
      }
      lst.add(v ^ mix);
    }
    return map;
  }

  /**
   * Another gcd-then-xor digest. z offsets the first operand, and y (possibly updated) offsets the
   * second.
   */
  public long euclidMixC(int a, int b) {
    int x = a ^ b ^ seed;
    int h = Integer.reverseBytes(x) ^ 0x38a3929a;
    int y = 950243994 - (x + a);
    int z = x ^ (h * y ^ h + a);
    // The branch depends on z rotated by y & 0x1f being above 29. The first path reshapes z and h,
    // and the second only changes y.
    if (Integer.rotateLeft(z, y & 0x1f) > 29) {
      int m = y | y;
      z += (y & 0x197 ^ m) + (seed + z);
      h = m ^ y & 0x385;
    } else {
      y += (z | h) ^ z & 0x184;
    }
    int w = h ^ (h ^ h);
    long g = Math.abs((long) a) + (z & 0xff) + 1L;
    long r = Math.abs((long) b) + (y & 0xff) + 1L;
    while (true) {
      long prev = g;
      g = r;
      if (g == 0L) {
        return prev ^ (z ^ Integer.rotateLeft(y, 8) + w);
      }
      r = prev % g;
    }
  }

  /**
   * Walks up to 16 rows of up to 16 values, in forward order within each row, and skips null rows.
   */
  public long hashIntMatrixAlt(int[][] rows) {
    int a = seed;
    int reverse = Integer.reverse(a);
    int b = 950244637;
    int h = reverse ^ 0x38a3951d;
    int r = (rows == null) ? 0 : Math.min(rows.length, 16);
    for (int i = 0; i < r; i++) {
      int[] row = rows[i];
      if (row == null) continue;
      int c = Math.min(row.length, 16);
      for (int j = 0; j < c; j++) {
        int v = rows[i][j];
        // sel is 0..3. sel 0 folds the value v into h directly, while the other three only stir
        // the a, b and h state.
        int sel = (a ^ b) & 3;
        if (sel != 0) {
          if (sel == 1) {
            b += a * h;
          } else if (sel == 2) {
            a ^= b - a - (a + b);
          } else {
            h ^= h + h;
          }
        } else {
          h ^= (Integer.highestOneBit(v) ^ h) - ((b | v) ^ b & 0x103);
        }
        // The do-while runs three times, with k at 4, 3 and 2. Each pass either grows a or
        // rehashes h.
        int k = 4;
        do {
          if (((a | h) ^ a & 0x27a) >= a) {
            a += a + a + (b >>> (h & 0x1f));
          } else {
            h ^= (Integer.reverseBytes(h) ^ h) - (h ^ a);
          }
        } while (--k > 0);
        b = (b + b) * 685;
        int x = (Integer.reverse(h) ^ b) - (v + b) * 377;
        h = x - ((x >>> (x & 0x1f)) - (a ^ b));
      }
    }
    return (long) (Integer.rotateLeft(b, 7) - h ^ a) << 32 ^ b & 0xffffffffL;
  }

  /**
   * Hashes the first 64 chars in reverse order into an int. The salt is xored with the seed to
   * form the starting x.
   */
  public int hashStringSeeded(String s, int seedSalt) {
    int x = seedSalt ^ seed;
    int bitCount = Integer.bitCount(x);
    int y = 950244159;
    int h = bitCount ^ 0x38a3933f;
    String t = (s == null) ? "" : s;
    int n = Math.min(t.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = t.charAt(n - 1 - i);
      // Masking with & 3 limits sel to 0..3. The branch chosen depends on x rotated by y's low
      // five bits.
      int sel = Integer.rotateLeft(x, y & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              x = h >>> (x & 0x1f) ^ ch + y;
            } else {
              y -= (seed + x) * 751;
            }
          } else {
            x += ((x | x) ^ x & 0x88) - ((y | y) ^ y & 0x102);
          }
        } else {
          h ^= h - y;
        }
      } else {
        y += h >>> (x & 0x1f);
      }
      int rotateRight = Integer.rotateRight(y, h & 0x1f);
      h = rotateRight - (Integer.reverse(seed) ^ rotateRight) + x;
    }
    return Integer.rotateLeft(y, 13) ^ x ^ h;
  }

  /**
   * a and b enter x symmetrically, but the sel 0 branch multiplies by a alone, so swapping the
   * arguments can change the result.
   */
  public int mixPair(int a, int b) {
    int x = b ^ a ^ seed;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 950244833;
    int h = reverseBytes ^ 0x38a395e1;
    int z = x - (seed + 950244833 ^ (Integer.lowestOneBit(x) ^ x));
    // The unsigned shift happens before & 3, so sel is 0..3. sel 2 and sel 3 share the branch that
    // reshapes z.
    int sel = z >>> (seed & 0x1f) & 3;
    if (sel != 0) {
      if (sel != 1) {
        z -= 950244833 * h + ((z | z) ^ z & 0x252);
      } else {
        y = 950244833 + h + (z - h);
      }
    } else {
      y = 950244833 - a * z;
    }
    int w = z - ((y ^ h) + (h - z));
    int q = w - w * h;
    return Integer.rotateLeft(y, 30) ^ q ^ h;
  }

  /**
   * Returns one mixed int per element, for at most 32. b is rebuilt from a and v at each step.
   */
  public int[] mixIntsAlt(int[] arr) {
    int a = seed;
    int h = 0x38a395d3 ^ Integer.reverseBytes(a);
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int b = (a | v) ^ a & 0x3b1;
      if (b * v > b) {
        a = a - (h * h ^ a >> (a & 0x1f)) ^ b - h;
      } else {
        h += (b ^ a) - ((a | a) ^ a & 0xef);
      }
      int k = 3;
      // Three rounds. Each round either adds v's top bit xored with a into h, or scales b down by
      // the seed.
      while (k-- > 0) {
        if ((b + h) * 271 > b) {
          h += Integer.highestOneBit(v) ^ a;
        } else {
          b -= this.seed * b;
        }
      }
      Integer.rotateRight(b, a & 0x1f);
      a = (Integer.reverseBytes(this.seed) ^ h) + (h - this.seed);
      out[i] = Integer.rotateLeft(b, 22) ^ a ^ h;
    }
    return out;
  }

  /**
   * Has the same contract as prefixKeys: null handling, "null" strings, insertion order and
   * last-wins on colliding keys. The hex suffix comes from a different chain.
   */
  public Map<String, String> prefixKeysAlt(Map<String, String> input, String prefix) {
    int a = seed;
    int bitCount = Integer.bitCount(a);
    int b = 950244768;
    int h = bitCount ^ 0x38a395a0;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    String p = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> ent : input.entrySet()) {
      String key = String.valueOf(ent.getKey());
      int kh = key.hashCode();
      int x = b ^ (a ^ kh) - (b - kh);
      Integer.rotateLeft(x, kh & 0x1f);
      Integer.rotateRight(x, this.seed & 0x1f);
      // Four rounds add the same x-derived and h-derived term into a, so a changes by four equal
      // steps, each wrapping as needed.
      for (int k = 0; k < 4; k++) {
        a += x + x ^ (this.seed + h) * 939;
      }
      a ^= a * h;
      int y = x ^ (a ^ a) - (Integer.reverse(this.seed) ^ a);
      b = y - (this.seed * y ^ (h + h) * 665);
      String outKey = p + key + Integer.toHexString(Integer.rotateLeft(b, 9) + h ^ a);
      out.put(outKey, String.valueOf(ent.getValue()));
    }
    return out;
  }

  /**
   * A pure int function of a, b and the seed. The loops compare intermediate values after their
   * arithmetic has wrapped.
   */
  public int combineInts(int a, int b) {
    int x = a ^ b ^ seed;
    int h = 0x38a39621 ^ Integer.bitCount(x);
    int y = x - x;
    int m = 3;
    // The do-while runs three times, with m at 3, 2 and 1.
    do {
      if (y - h > x) {
        x -= x << (seed & 0x1f);
      } else {
        h -= y ^ y;
      }
    } while (--m > 0);
    int z = h ^ y * y;
    for (int k = 0; k < 4; k++) {
      if ((z ^ k) < x) {
        y -= seed ^ y;
      } else {
        z = y + y;
      }
    }
    return x ^ Integer.rotateLeft(y - (z - z + (y << (seed & 0x1f))), 27) ^ z;
  }

  /**
   * Folds up to 32 longs, last to first. Each folded value lv enters only the three inner rounds.
   */
  public long hashLongsSeeded(long[] arr) {
    int a = seed;
    int reverse = Integer.reverse(a);
    int b = 950244788;
    int h = reverse ^ 0x38a395b4;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[n - 1 - i];
      // xoring v with its upper half and narrowing keeps high-half differences. For
      // 0x0000000100000002, lv is 3.
      int lv = (int) (v ^ v >>> 32);
      int x = a + (h * a - this.seed * b);
      int y = h - (h - x - Integer.rotateRight(x, h & 0x1f)) + (b - x);
      a = x ^ (Integer.highestOneBit(this.seed) ^ y);
      h = y + (this.seed + b + Integer.rotateLeft(b, b & 0x1f));
      int k = 3;
      while (k-- > 0) {
        b ^= (a | lv) ^ a & 0x370;
        a -= this.seed + b + (b + h);
      }
    }
    return (long) (Integer.rotateLeft(b, 3) + h ^ a) << 32 ^ b & 0xffffffffL;
  }

  /**
   * Splits the first 64 chars into a list, cutting on bit 2 of a value built from z, h and a.
   */
  public List<String> splitTokensAlt(String s) {
    int a = seed;
    int h = 0x38a395b0 ^ Integer.reverse(a);
    String t = (s == null) ? "" : s;
    int n = Math.min(t.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = t.charAt(i);
      int sh = a & 0x1f;
      int y = Integer.rotateLeft(h, ch & 0x1f);
      int k = 2;
      while (k-- > 0) {
        if (y - a == a) {
          h -= this.seed * y;
        } else {
          y -= Integer.rotateRight(y, sh) + (h >> (k & 0x1f));
        }
      }
      int m = 4;
      // The do-while runs three times, with m at 4, 3 and 2. y is rebuilt unless a ^ y equals h,
      // in which case h is reshaped using m.
      do {
        if ((a ^ y) != h) {
          y = Integer.rotateRight(a, sh) ^ ((h | a) ^ h & 0x365);
        } else {
          int w = h | m;
          h = h & 0x8f ^ w ^ (h & 0x213 ^ w);
        }
      } while (--m > 0);
      h += ((h | a) ^ h & 0x75) + (y + h);
      int z = y + ((Integer.reverse(y) ^ y) + ((this.seed | y) ^ y & 0x2c5));
      sb.append(ch);
      int cut = (Integer.rotateLeft(z, 27) - h ^ a) & 4;
      if (cut == 0) {
        out.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * The salt first goes through a newly created Mixer's mixValue, and that result replaces the
   * salt everywhere below. The output therefore depends on that call as well as on the seed.
   */
  public int scrambleWithHelper(int salt) {
    int seedMix = new Mixer().mixValue(salt);
    int x = this.seed ^ seedMix;
    int h = Integer.bitCount(x) ^ 0x38a39410;
    int y = x ^ 950244368 * this.seed;
    int b = (Integer.highestOneBit(h) ^ y) + (Integer.highestOneBit(seedMix) ^ y);
    // The xor result is masked to 0..3. Each of the four values updates exactly one of b, y or h.
    int sel = ((y | b) ^ y & 0x1d9) & 3;
    if (sel != 0) {
      if (sel != 1) {
        if (sel != 2) {
          b ^= y >> (y & 0x1f);
        } else {
          y += h;
        }
      } else {
        h += (b + seedMix) * 9 - (b + b);
      }
    } else {
      b -= h - this.seed;
    }
    if ((Integer.highestOneBit(h) ^ h) >= 30) {
      int w = seedMix | b;
      h ^= b & 0x1bb ^ w ^ (Integer.highestOneBit(h) ^ h);
      b += w ^ b & 0x1af;
    } else {
      y -= h * this.seed - (Integer.reverseBytes(this.seed) ^ y);
    }
    return Integer.rotateLeft(b, 24) - h ^ y;
  }

  /**
   * Another gcd-then-xor digest. x offsets the first operand and y the second, after one of four
   * branch updates.
   */
  public long euclidMixD(int a, int b) {
    int x = a ^ b ^ this.seed;
    int h = 0x38a3934c ^ Integer.reverseBytes(x);
    int y = x << (this.seed & 0x1f);
    int z = h ^ y - this.seed;
    int shift = z & 0x1f;
    // The rotation amount is z & 0x1f, and the two low bits of the rotated x pick the branch.
    int sel = Integer.rotateLeft(x, shift) & 3;
    if (sel != 0) {
      if (sel != 1) {
        if (sel != 2) {
          y += (this.seed + x) * 451 ^ x << (a & 0x1f);
        } else {
          x ^= (z ^ y) + (y - x);
        }
      } else {
        y ^= Integer.rotateLeft(z, shift);
      }
    } else {
      y ^= z - y;
    }
    int w = (z ^ (y ^ y)) + ((Integer.reverseBytes(a) ^ x) + (x ^ x));
    long g = Math.abs((long) a) + (x & 0xff) + 1L;
    long r = Math.abs((long) b) + (y & 0xff) + 1L;
    while (true) {
      long prev = g;
      g = r;
      if (g == 0L) {
        return prev ^ (x ^ Integer.rotateLeft(y, 19) - w);
      }
      r = prev % g;
    }
  }

  /**
   * Applies the same 1-to-128 over |h| + 1 scaling. Here the factor comes from a state advanced
   * once per element.
   */
  public double[] scaleDoublesB(double[] arr) {
    int a = seed;
    int bitCount = Integer.bitCount(a);
    int b = 950244277;
    int h = bitCount ^ 0x38a393b5;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(arr[i]);
      int x = a + (h + seed);
      a = x - (Integer.rotateRight(x, seed & 0x1f) ^ ((h | h) ^ h & 0x192));
      b -= b + seed;
      // >> binds tighter than &, so sel is (a >> (seed & 0x1f)) & 3, which is 0..3.
      int sel = a >> (seed & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          a *= h;
        } else {
          h = (b ^ h) + h * a;
        }
      } else {
        b += (seed ^ h) + (h + h);
      }
      out[i] = arr[i] * (((Integer.rotateLeft(b, 16) - h ^ a) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
    }
    return out;
  }

  /**
   * The count is limit clamped to 0..64, so -5 gives an empty list and 100 gives 64 values. The
   * limit is also xored into the starting state, so lists for limit 3 and limit 4 can differ from
   * the first element on.
   */
  public List<Long> generateLongs(int limit) {
    int a = this.seed ^ limit;
    int bitCount = Integer.bitCount(a);
    int b = 950244184;
    int h = bitCount ^ 0x38a39358;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, limit));
    for (int i = 0; i < n; i++) {
      int sh1 = b & 0x1f;
      // b is rebuilt from h and a each step, with both shift amounts taken from b's previous low
      // five bits.
      b = (h << sh1) - (a >> sh1);
      int x = h + (a - h + Integer.rotateLeft(b, a & 0x1f));
      a += x * a;
      h = x + (b + i);
      for (int k = 0; k < 2; k++) {
        a ^= h + this.seed + (this.seed + a) * 571;
        h += b - k;
      }
      // The element index i enters h, so the output can vary from step to step. Each value is
      // packed like the hashes: mix in the high half, b in the low half.
      out.add(Long.valueOf((long) (Integer.rotateLeft(b, 28) - h ^ a) << 32 ^ b & 0xffffffffL));
    }
    return out;
  }

  /**
   * Scales each of the first 32 doubles by a factor of 1 to 128 over |h| + 1, driven by the low 32
   * bits of each value.
   */
  public double[] scaleDoublesC(double[] arr) {
    int a = seed;
    int reverseBytes = Integer.reverseBytes(a);
    int b = 950244803;
    int h = reverseBytes ^ 0x38a395c3;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits1 = (int) Double.doubleToLongBits(arr[i]);
      Integer.reverseBytes(h);
      Integer.rotateRight(h, this.seed & 0x1f);
      for (int q = 0; q < 3; q++) {
        h -= b ^ b;
      }
      int x = h + (h ^ b);
      // bits1 enters y only through (bits1 | x) ^ x & 0x22d, so high bits of the value that x
      // already has set do not affect y.
      int y = a + (((a | a) ^ a & 0x319) + ((bits1 | x) ^ x & 0x22d));
      int z = b ^ x - y;
      h = x - (this.seed + z) * 163;
      a = (y + h) * 11;
      b = z - z * a;
      out[i] = arr[i] * (((Integer.rotateLeft(b, 24) ^ a ^ h) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
    }
    return out;
  }

  /**
   * The key is xored with the seed to form s. The result has one byte per kept input byte, and the
   * byte value enters only through h.
   */
  public byte[] xorBytesKeyed(byte[] data, int key) {
    int s = key ^ seed;
    int h = Integer.reverse(s) ^ 0x38a394af;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte x = data[i];
      int b = h ^ s * s;
      for (int k = 0; k < 2; k++) {
        // Two additions of the seed shift s by twice the seed, with wrapping.
        s += seed;
      }
      h = b + ((x | b) ^ b & 0xfb);
      s = s + (b >>> (b & 0x1f)) - (h + h) * 509;
      // The cast to byte keeps only the low 8 bits of the combination of the fixed rotated
      // constant, s and h.
      out[i] = (byte) (Integer.rotateLeft(950244527, 8) ^ s ^ h);
    }
    return out;
  }

  /**
   * Scales each of the first 32 doubles as the other scalers do. The value's low 32 bits enter b
   * directly.
   */
  public double[] scaleDoublesD(double[] arr) {
    int a = seed;
    int reverseBytes = Integer.reverseBytes(a);
    int b = 950244367;
    int h = reverseBytes ^ 0x38a3940f;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits1 = (int) Double.doubleToLongBits(arr[i]);
      // & binds looser than +, so t is (a + seed) & 3, which is 0..3.
      int t = a + this.seed & 3;
      int k = 1;
      if (t != 0) {
        if (t != 1) {
          if (t != 2) {
            if (t != 3) {
              h = b ^ bits1;
            } else {
              a += h + a + (a + b);
            }
          } else {
            h += (b + b) * 609 - (Integer.highestOneBit(h) ^ b);
          }
        } else {
          a -= h >>> (b & 0x1f);
        }
      } else {
        a = (a + this.seed) * 269;
      }
      // k starts at 1, so the body runs once.
      while (k-- > 0) {
        b = b - bits1 ^ a * a;
        h += h ^ b;
      }
      int x = a - Integer.rotateLeft(b, b & 0x1f);
      b = (b ^ x << (x & 0x1f)) + (bits1 + h);
      a = x + ((x ^ b) - ((b | b) ^ b & 0x38c));
      out[i] = arr[i] * (((Integer.rotateLeft(b, 23) + h ^ a) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
    }
    return out;
  }

  /**
   * Builds one mixed value per element, for at most 32, and selection-sorts them. Like sortIntsBy,
   * it returns sorted mixed values, not the input.
   */
  public int[] sortIntsOrdered(int[] arr, boolean desc) {
    int a = seed;
    int reverse = Integer.reverse(a);
    int b = 950244314;
    int h = reverse ^ 0x38a393da;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // v enters here and again when b is built. The value stored depends on the element and on
      // the state carried from earlier elements.
      int x = a + (a + v) * 41;
      int y = x - (Integer.reverse(b) ^ b ^ h << (x & 0x1f));
      int z = y + (((b | y) ^ y & 5) + ((y | y) ^ y & 0x3cd));
      int w = (this.seed | z) ^ z & 0x3d;
      b = (v + h) * 521 - (w >>> (w & 0x1f));
      a = z + b * z;
      out[i] = Integer.rotateLeft(b, 21) ^ a ^ h;
    }
    // selection sort, descending when desc is set
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        // A strict comparison means equal values keep the first one found as best, and desc only
        // flips the direction of the comparison.
        if (desc ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }
}
