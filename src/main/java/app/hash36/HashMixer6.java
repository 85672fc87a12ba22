/*
 * Derives deterministic integers, longs, byte arrays, scaled doubles, string pieces, bucket
 * counts, groupings and match indexes from its inputs and the public seed field. Each method
 * starts from local state built from seed and fixed constants, then folds the input into that
 * state one element or character at a time, so later outputs depend on earlier inputs. Methods
 * only read seed, never assign it; changing seed between calls changes every result, and no other
 * state carries over between calls. Null inputs are treated as empty, and inputs are capped (32
 * array elements, 64 characters, 16 by 16 matrices), so anything past the cap has no effect on the
 * result.
 */
package app.hash36;

import hashing.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** HashMixer6 — unique combinaciones para muchos métodos de uso general. */
public final class HashMixer6 {
  /**
   * Public and mutable; callers may set it before any call, and the new value feeds every later
   * result.
   */
  public int seed = 783729;
  public final long key;

  /**
   * Only key is assigned here; seed keeps its field initializer.
   */
  public HashMixer6() {
    key = 677046705L;
  }

  /* ============================================================
     mixInt
     ============================================================ */
  public int mixInt(int v) {
    // Operator precedence drives most expressions in this class: in Java & binds tighter than ^,
    // which binds tighter than |, and shifts bind looser than + and -.
    int a = seed ^ v;
    int r = Integer.reverseBytes(a);
    int x = 677047077;
    int s = seed;
    int b = (r ^ 0x285AEB25 ^ s) + (677047077 - a);
    int cur = 2;
    int res;

    // The shift count is taken from seed's low five bits, which Java also applies to int shifts;
    // with the default seed 783729 it is 17. The comparison is signed, so a shifted into the sign
    // bit counts as smaller than v.
    if (a << (s & 31) > v) {
      x = 677047077 >> (b & 31);
      res = a + (((a | v) ^ a & 0x37e) + b * x);
    } else {
      res = a ^ Integer.rotateLeft(677047077, b & 31);
    }

    // The test on the next line reads only seed and b, and neither changes inside the loop, so
    // both passes take the same branch.
    for (int i = 0; i < cur; i++) {
      if (((seed | b) ^ b & 0x396) == b) {
        res -= (Integer.bitCount(res) ^ x) + (res + b);
      } else {
        x -= (res + res) * 45 - x * res;
      }
    }

    int t = res + (x - seed);

    int w = (Integer.reverseBytes(v) ^ b) + ((seed | b) ^ b & 0x1de) ^ x;

    // w carries v's bytes reversed, and t carries the branch and loop result; both feed the
    // return, so v affects the output through two paths.
    return Integer.rotateLeft(w, 30) ^ (t ^ ((t | w) ^ t & 0x35b)) ^ b;
  }

  /* ============================================================
     mixWithSeed
     ============================================================ */
  public int mixWithSeed(int v){
    // A new hasher is built on every call, so q depends only on v and what MixHasher2 does, not on
    // earlier calls.
    MixHasher2 hasher = new MixHasher2();
    int q = hasher.mixOne(v);
    int b = Integer.bitCount(seed ^ q) ^ 0x285AEB48;
    int s = seed;
    int a = b * s - (677047112 - q);
    int c = b + q;
    // Masking with 3 yields 0 to 3, so default handles exactly the value 3, and it changes only c
    // while a keeps its earlier value.
    switch ((c ^ 0x285AEB48) & 3) {
      case 0: a = (a ^ c) - (677047112 - s); break;
      case 1: a -= 2644715 + (c ^ a); break;
      case 2: a = (a + c) * 303 + (Integer.reverse(677047112) ^ c); break;
      default: c = a ^ 0x285AEB48;
    }
    // Multiplication and subtraction bind before ^, so this is rotl(a) ^ (constant * c) ^ a ^
    // (rotl(constant, 22) - c).
    return Integer.rotateLeft(a, seed & 31) ^ 677047112 * c ^ a ^ Integer.rotateLeft(677047112, 22) - c;
  }

  /* ============================================================
     combineHash
     ============================================================ */
  public long combineHash(int a, int b) {
    int x = a ^ b ^ seed;
    int y = Integer.bitCount(x) ^ 0x285AED49;
    int z = 677047625 - ((Integer.reverse(seed) ^ x) + (677047625 + a) * 963);
    int t = x ^ ((x | a) ^ x & 0x36a);
    int u = t ^ t >>> (z & 31);
    int w = y ^ (z ^ z) + (u >> (y & 31)) ^ Integer.bitCount(seed);

    for (int i = 0; i < 3; i++) {
      w ^= ((w | w) ^ w & 0x375) - Integer.rotateRight(z, u & 31);
      u ^= (u ^ z) + (seed ^ u);
    }

    // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the + 1
    // makes both operands at least 1, so the loop below always starts on positive values.
    long res = Math.abs((long) a) + (u & 0xff) + 1L;
    long res2 = Math.abs((long) b) + (z & 0xff) + 1L;

    // Euclid's algorithm on the two derived values
    while (true) {
      long tmp = res;
      res = res2;
      if (res == 0L) return tmp ^ (u ^ Integer.rotateLeft(z, 1) - w);
      res2 = tmp % res;
    }
  }

  /* ============================================================
     hashLongs
     ============================================================ */
  public long hashLongs(long[] arr) {
    int a = seed;
    int x = 677047199;
    int b = Integer.reverseBytes(a) ^ 0x285AEB9F;

    int max = 32;
    // Null and empty arrays both give len 0 and hash to the same value, and so do arrays that
    // differ only after index 31.
    int len = (arr == null) ? 0 : Math.min(arr.length, max);

    for (int k = 0; k < len; k++) {
      long acc = arr[k];
      // Folds the 64-bit element into 32 bits by XORing its high and low halves, so both halves
      // affect the state.
      int h = (int) (acc ^ acc >>> 32);
      int t = a + (((x | x) ^ x & 0x26e) + (b - a));
      int u = b - (b ^ b);
      x = x & 0x398 ^ (seed | x);

      if ((Integer.reverse(t) ^ x) > 31) {
        x = x - x - Integer.rotateLeft(t, h & 31);
        a = t ^ t * t;
      } else {
        a = Integer.rotateLeft(t, seed & 31);
      }

      b = u - (u + h) * 705;

      int v = (a ^ a) & 3;
      switch (v) {
        case 0: b += x + a; break;
        case 1: a ^= (a + b) * 811; break;
        case 2: a += (h ^ b) - (seed + a) * 43; break;
        default: a -= seed * b;
      }
    }

    // Shift binds before ^ and & before ^, so the mixed int fills the upper 32 bits. The
    // 0xffffffffL mask stops x from sign-extending into that upper half and confines it to the
    // lower 32 bits.
    return (long) (Integer.rotateLeft(x, 29) ^ a ^ b) << 32 ^ x & 0xffffffffL;
  }

  /* ============================================================
     buildLongs
     ============================================================ */
  public List<Long> buildLongs(int n) {
    // The raw n is mixed in before capping, so n = 64 and n = 100 both give 64 elements but
    // different values.
    int a = seed ^ n;
    int b = 0x285AED7E ^ Integer.reverseBytes(a);

    List<Long> out = new ArrayList<Long>();
    // Negative n clamps to 0 and yields an empty list; at most 64 values are produced.
    int max = Math.min(64, Math.max(0, n));

    for (int k = 0; k < max; k++) {
      int c = a * k - (seed + b) * 577;
      int t = a - ((Integer.lowestOneBit(k) ^ c) - (a >> (seed & 31)));
      int u = c + (c ^ b);
      // t - (t + u) equals -u in wrapping int arithmetic, so the next element starts from the
      // negated u.
      a = t - (t + u);

      // Packs two 32-bit values into one long in the same way as the hashLongs return.
      out.add(Long.valueOf((long) (Integer.rotateLeft(u, 13) + b ^ a) << 32 ^ u & 0xffffffffL));
    }

    return out;
  }

  /* ============================================================
     hashPair
     ============================================================ */
  public long hashPair(int a, int b) {
    int seedLocal = seed;

    int x = (a ^ b) ^ seedLocal;
    int y = Integer.bitCount(x) ^ 0x285AED82;
    int z = 677047682 + (x - x);

    int m = x ^ x * seedLocal;

    int mode = y + y & 3;
    switch (mode) {
      case 0:
        y ^= Integer.reverseBytes(a) ^ z;
        break;
      case 1:
        z = y << (z & 31);
        break;
      default:
        z ^= y - seedLocal;
    }

    int w = y + (y << (seed & 31));

    // As in combineHash, both operands are made positive and at least 1 before Euclid's algorithm,
    // so the loop terminates with the divisor in tmp.
    long p = Math.abs((long) a) + (m & 0xFF) + 1L;
    long q = Math.abs((long) b) + (z & 0xFF) + 1L;

    // Euclid's algorithm on the two derived values
    while (true) {
      long tmp = p;
      p = q;
      // The int mix is sign-extended when XORed with the long divisor, so a negative mix sets the
      // upper 32 bits.
      if (p == 0L) return tmp ^ (m ^ Integer.rotateLeft(z, 29) + w);
      q = tmp % p;
    }
  }

  /* ============================================================
     mixInts
     ============================================================ */
  public int[] mixInts(int[] values) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x285AED24;
    int x = 677047588;

    // The output array has one entry for each of the first 32 inputs at most; null gives a
    // zero-length array.
    int len = (values == null) ? 0 : Math.min(values.length, 32);

    int[] out = new int[len];

    for (int k = 0; k < len; k++) {
      int z = values[k];
      int t = x + (Integer.rotateRight(b, z & 31) + (a ^ a));

      for (int i = 0; i < 3; i++) {
        a ^= b - b - (Integer.highestOneBit(seed) ^ t);
      }

      int s = seed;
      // a and x carry over to the next element, so out[k] depends on values[0] through values[k].
      a ^= t - b ^ b + s;
      int t2 = t ^ ((t | s) ^ t & 0x269);
      x = t2 ^ (t2 ^ s) - z * b;

      out[k] = Integer.rotateLeft(x, 15) ^ a ^ b;
    }

    return out;
  }

  /* ============================================================
     mixBytes
     ============================================================ */
  public byte[] mixBytes(byte[] input, int salt) {
    int a = salt ^ seed;
    int b = Integer.reverseBytes(a) ^ 0x285AEA9E;
    int x = 677046942;

    int len = (input == null) ? 0 : Math.min(input.length, 32);

    byte[] out = new byte[len];

    for (int k = 0; k < len; k++) {
      // The byte is sign-extended in arithmetic, so 0xFF enters as -1 and (x + z) & 3 can pick a
      // different case than the unsigned value would.
      byte z = input[k];

      int m = x + z & 3;
      switch (m) {
        case 0: a += Integer.rotateRight(a, seed & 31); break;
        case 1: a -= x * b; break;
        case 2: a = b + b - a * b; break;
        default: a = (a + z) * 315;
      }

      b += b * a;
      x = Integer.rotateRight(a, a & 31) ^ ((a | z) ^ a & 0x338);
      a -= x - z;

      int t = Integer.rotateLeft(x, 8) - b;
      // The cast keeps only the low 8 bits of t ^ a; the full a, b and x carry forward, so each
      // output byte depends on all earlier input bytes.
      out[k] = (byte) (t ^ a);
    }

    return out;
  }

  /* ============================================================
     scrambleBytes
     ============================================================ */
  public byte[] scrambleBytes(byte[] input, int salt){
    int a = salt ^ seed;
    int x = 677047099;
    int b = Integer.reverseBytes(a) ^ 0x285AEB3B;

    int len = (input == null) ? 0 : Math.min(input.length, 32);

    byte[] out = new byte[len];

    for (int k = 0; k < len; k++) {
      byte z = input[k];
      b += (x ^ (Integer.reverseBytes(a) ^ a) | b) ^ b & 0x13c;

      int r = Integer.rotateRight(b, a & 31);
      // Negative bytes still give a shift in 0 to 31: z = -1 gives -1 & 31 = 31.
      int shift = z & 31;
      a += Integer.rotateLeft(a, shift);

      // Cases 2 and 3 both fall to default, which changes only r; r then reaches x on the next
      // line.
      int m = a + r & 3;
      switch (m) {
        case 0: b -= b - z ^ Integer.rotateLeft(b, b & 31); break;
        case 1: b ^= a >> (b & 31); break;
        default: r ^= a >>> shift;
      }

      x = r - (seed ^ a);

      out[k] = (byte) (Integer.rotateLeft(x, 13) + b ^ a);
    }

    return out;
  }

  /* ============================================================
     transformBytes
     ============================================================ */
  public byte[] transformBytes(byte[] input, int salt) {
    int a = salt ^ seed;
    int b = Integer.reverse(a) ^ 0x285AED62;
    int x = 677047650;

    int len = (input == null) ? 0 : Math.min(input.length, 32);

    byte[] out = new byte[len];

    for (int k = 0; k < len; k++) {
      byte z = input[k];
      // A fresh two-element array is built for each byte; its entries feed the two additions into
      // y.
      int[] arr = new int[2];
      int s = seed;
      int y = b ^ a + s;
      arr[0] = s ^ y;
      arr[1] = a - y;

      for (int i = 0; i < 2; i++) y += (arr[i] ^ x) - (x >>> (x & 31));

      int m = x - z + (a ^ y);
      if (m - m == x) {
        m ^= (x >> (y & 31)) - ((y | x) ^ y & 0x80);
        y += Integer.rotateRight(x, seed & 31) ^ y * seed;
      } else {
        x += (Integer.bitCount(seed) ^ x) + (y ^ x);
      }

      int w = Integer.highestOneBit(y) ^ y ^ y;
      b = (Integer.rotateLeft(m, x & 31) ^ (m + w) * 595) + w;
      a = x - x;

      int v = Integer.rotateLeft(x, 13) - b ^ a;
      // Only the low 8 bits of v are stored; x and b carry the state to the next byte.
      out[k] = (byte) v;
    }

    return out;
  }

  /* ============================================================
     scaleValues
     ============================================================ */
  public double[] scaleValues(double[] values) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x285AED17;
    int x = 677047575;

    int len = (values == null) ? 0 : Math.min(values.length, 32);

    // Output length matches the first 32 inputs at most; null gives a zero-length array.
    double[] out = new double[len];

    for (int k = 0; k < len; k++) {
      Double.doubleToLongBits(values[k]);

      int t = b + Integer.rotateRight(x, a & 31);
      int u = x + (x - a);

      int loops = 1;
      for (int i = 0; i < loops; i++) {
        // The loop runs once, so this picks one of two updates based on a signed, wrapping square
        // of u.
        if (u * u >= t) u ^= u ^ t;
        else a += seed * t;
      }

      int y = u ^ t;
      x = y - Integer.rotateRight(y, seed & 31);
      y = t + (seed + x) * 145;
      a <<= y & 31;
      b = y ^ Integer.highestOneBit(y);

      // The multiplier is the masked mix plus one, 1.0 to 128.0, and the divisor is at least 1.0;
      // the cast to double before Math.abs avoids the Integer.MIN_VALUE case. Example: value 2.0,
      // masked mix 3, b = 1 gives 2.0 * 4.0 / 2.0 = 4.0. NaN stays NaN and infinities stay
      // infinite.
      out[k] = values[k] * (((Integer.rotateLeft(x, 7) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
    }

    return out;
  }

  /* ============================================================
     hashMatrix
     ============================================================ */
  public long hashMatrix(int[][] matrix) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x285AE9EC;

    int maxRows = 16;
    int maxCols = 16;

    // Only the first 16 rows and 16 columns count; null rows are skipped without changing a or b,
    // and rows may differ in length.
    int rows = (matrix == null) ? 0 : Math.min(matrix.length, maxRows);

    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) continue;

      int cols = Math.min(row.length, maxCols);

      for (int c = 0; c < cols; c++) {
        // Columns are read from the right end of the capped row, so within a row the last kept
        // column is mixed first.
        int v = matrix[r][cols - 1 - c];

        for (int i = 0; i < 3; i++) {
          int p;
          int q;
          // The two branches set p and q differently, and the comparison depends on b alone, which
          // changes only after this loop.
          if (b >> (b & 31) > 677046764) {
            p = (b | 0x285AE9EC) ^ b & 0xa2;
            q = Integer.reverse(b) ^ 0x285AE9EC;
          } else {
            p = Integer.rotateLeft(b, i & 31);
            q = (a | a) ^ a & 0x11f;
          }
          a ^= p - q;
        }

        b = b ^ 0x285AE8EC ^ (v + 677046764) * 951;
        a -= (a >>> (seed & 31)) - (b ^ a);
      }
    }

    // The upper half mixes b and a; the lower half is the masked constant 677046764 alone.
    return (long) (Integer.rotateLeft(677046764, 14) + b ^ a) << 32 ^ 677046764 & 0xffffffffL;
  }

  /* ============================================================
     hashGrid
     ============================================================ */
  public long hashGrid(int[][] grid) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x285AEBCC;
    int x = 677047244;

    int maxRows = 16;
    int maxCols = 16;

    // Same caps and null-row handling as hashMatrix, but cells are read left to right in row
    // order.
    int rows = (grid == null) ? 0 : Math.min(grid.length, maxRows);

    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row == null) continue;

      int cols = Math.min(row.length, maxCols);

      for (int c = 0; c < cols; c++) {
        int v = grid[r][c];

        int t = b + ((x | b) ^ x & 0x2c9);

        int loops = 4;
        for (int i = 0; i < loops; i++) {
          x ^= t - x;
        }

        x += Integer.rotateRight(x, x & 31);
        // b and a are rebuilt from t and the cell value, while x keeps accumulating, so all three
        // carry earlier cells into the packed result.
        b = t ^ (v ^ t) - (t ^ x);
        a = (t + v) * 159 + ((t | t) ^ t & 0x3dd);
      }
    }

    return (long) (Integer.rotateLeft(x, 19) + b ^ a) << 32 ^ x & 0xffffffffL;
  }

  /* ============================================================
     buildSequence
     ============================================================ */
  public List<Long> buildSequence(int iterations) {
    // Like buildLongs, the uncapped iteration count seeds a, so counts above 64 give 64 values
    // that differ with the count.
    int a = seed ^ iterations;
    int b = Integer.reverse(a) ^ 0x285AEB55;
    int x = 677047125;

    List<Long> out = new ArrayList<Long>();
    int maxIter = Math.min(64, Math.max(0, iterations));

    for (int i = 0; i < maxIter; i++) {
      // * binds before ^, so the multiplier counts down: for iterations = 3, the factors of b are
      // 2, 1 and 0.
      int y = x ^ (maxIter - 1 - i) * b;
      b -= (a | y) ^ y & 0x110;
      a = Integer.highestOneBit(b) ^ b;
      x = y + (b >> (b & 31)) + Integer.rotateRight(b, a & 31);

      out.add(Long.valueOf((long) (Integer.rotateLeft(x, 3) ^ a ^ b) << 32 ^ x & 0xffffffffL));
    }

    return out;
  }

  /* ============================================================
     countStrings
     ============================================================ */
  public Map<String, Integer> countStrings(String[] input) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x285AED4F;
    int x = 677047631;

    int max = 32;
    // Only the first 32 entries are counted; a null array gives an empty map.
    int y = (input == null) ? 0 : Math.min(input.length, max);

    Map<String, Integer> map = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < y; i++) {
      String s = input[i];
      if (s != null) {
        s.hashCode();
      }

      a += x >> (seed & 31);
      for (int j = 0; j < 3; j++) {
        b -= (x + x) * 71;
        a -= a ^ b;
      }
      b -= b * b ^ x >> (b & 31);
      int t = x - (x >>> (a & 31));
      x = t - ((t | a) ^ t & 0x163);

      // Each key is the trimmed string (null becomes "") followed by one or two hex digits from a
      // mix masked to 0..31. For example, " ab " with mix 26 gives "ab1a". null, "" and blank
      // strings can share a key when their suffixes match.
      String key = ((input[i] == null) ? "" : input[i].trim()) +
          Integer.toHexString((Integer.rotateLeft(x, 24) - b ^ a) & 31);

      // LinkedHashMap keeps keys in first-seen order; repeated keys raise the count, so the counts
      // add up to the number of entries processed.
      Integer prev = map.get(key);
      map.put(key, (prev == null ? 1 : prev + 1));
    }

    return map;
  }

  /* ============================================================
     countTokens
     ============================================================ */
  public Map<String, Integer> countTokens(String[] input) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x285AEADE;
    int x = 677047006;

    int max = 32;
    int y = (input == null) ? 0 : Math.min(input.length, max);

    Map<String, Integer> map = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < y; i++) {
      String s = input[i];
      if (s != null) {
        s.hashCode();
      }

      int t = x ^ x - b;

      if (Integer.rotateRight(b, a & 31) < b) {
        t += b - b;
        b ^= ((seed | b) ^ b & 0x24) + (Integer.reverse(a) ^ t);
      }

      a = Integer.reverseBytes(b) ^ b;
      x = t ^ (Integer.lowestOneBit(seed) ^ t) + (b + b) * 897;

      // Counts down from 2 to 0, so the threshold b - x must exceed drops on each pass.
      for (int k = 2; k >= 0; k--) {
        if (b - x > k) b ^= (a | b) ^ a & 0x37a ^ a + b;
        else a = b - a;
      }

      // Keys are built the same way as in countStrings, from a different mix.
      String key = ((input[i] == null) ? "" : input[i].trim()) +
          Integer.toHexString((Integer.rotateLeft(x, 15) ^ a ^ b) & 31);

      Integer prev = map.get(key);
      map.put(key, (prev == null ? 1 : prev + 1));
    }

    return map;
  }

  /* ============================================================
     splitWords
     ============================================================ */
  public String[] splitWords(String text) {
    int a = seed, b = (Integer.bitCount(a)) ^ 0x285AE9D4;
    int x = 677046740;

    if (text == null) text = "";
    // Only the first 64 characters are split; null is treated as "" and gives an empty array.
    int len = Math.min(text.length(), 64);

    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = text.charAt(i);

      int t = x ^ (Integer.bitCount(seed) ^ b) + (a ^ a);
      a += Integer.rotateLeft(t, seed & 31);
      int u = b + (a << (ch & 31));
      x = t ^ (u + a) * 89;
      b = u + (x + x);

      cur.append(ch);

      // A piece ends after the current character when bits 1 and 2 of the mix are both zero. Each
      // piece therefore holds at least one character, and the pieces joined in order equal the
      // first 64 characters.
      if (((Integer.rotateLeft(x, 15) - b ^ a) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // The unfinished tail becomes the last piece, so no character is dropped.
    if (cur.length() > 0) {
      out.add(cur.toString());
    }

    return out.toArray(new String[out.size()]);
  }

  /* ============================================================
     splitTokens
     ============================================================ */
  public List<String> splitTokens(String text) {
    int x = Integer.reverse(seed) ^ 0x285AEA0E;
    int y = 677046798;

    if (text == null) text = "";
    int len = Math.min(text.length(), 64);

    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < len; i++) {
      // Characters come from the end of the 64-character prefix backwards, so each piece is
      // reversed text, and joining all pieces gives that prefix reversed, not the tail of a longer
      // string.
      char ch = text.charAt(len - 1 - i);

      int t = Integer.rotateRight(x, ch & 31) + y * x;
      int u = t - Integer.rotateLeft(y, t & 31);

      for (int j = 0; j < 1; j++) {
        x ^= y * x;
        u ^= y << (j & 31);
      }

      x ^= y - x;

      cur.append(ch);

      // Splitting after a character requires the low two bits of the mix to be zero.
      if (((Integer.rotateLeft(y, 22) - x ^ u) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) out.add(cur.toString());

    return out;
  }

  /* ============================================================
     splitChunks
     ============================================================ */
  public List<String> splitChunks(String text) {
    int a = seed;
    int x = 677046717;
    int y = Integer.bitCount(a) ^ 0x285AE9BD;
    int len = 64;

    if (text == null) text = "";
    len = Math.min(text.length(), len);

    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = text.charAt(len - 1 - i);

      int loops = 2;
      for (int j = 0; j < loops; j++) {
        // Both passes compute the same a from seed and x, which the loop does not change.
        a = (seed + x) * 829;
      }

      x = seed ^ y ^ (Integer.lowestOneBit(a) ^ a);
      a = a * seed + (y + y);

      cur.append(ch);

      // Only the lowest bit decides, so a split is tested after every character, read in reverse
      // as in splitTokens.
      if (((Integer.rotateLeft(x, 11) ^ a ^ y) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) out.add(cur.toString());

    return out;
  }

  /* ============================================================
     splitRuns
     ============================================================ */
  public List<String> splitRuns(String text) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x285AEAFF;
    int x = 677047039;

    if (text == null) text = "";
    int len = 64;
    len = Math.min(text.length(), len);

    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = text.charAt(len - 1 - i);

      // Multiplying by a first ties x to the previous character's state before the four mixing
      // rounds below.
      x *= a;
      int loops = 4;
      // The do-while runs the body exactly four times; ch enters each round through b - ch.
      do {
        x = x + (b - ch) ^ ((a | b) ^ a & 0x32a) + (a + a) * 755;
      } while (--loops > 0);

      int s = seed;
      int y = b - (a + s) * 83;
      a = y + y;
      b = y ^ y + ch + (y - s);

      cur.append(ch);

      if (((Integer.rotateLeft(x, 23) - b ^ a) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) out.add(cur.toString());

    return out;
  }

  /* ============================================================
     splitSegments
     ============================================================ */
  public String[] splitSegments(String text) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x285AED7B;
    int x = 677047675;
    int len = 64;

    if (text == null) text = "";
    len = Math.min(text.length(), len);

    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < len; i++) {
      int[] parts = new int[4];
      char ch = text.charAt(len - 1 - i);

      parts[0] = (b | b) ^ b & 0xb8;
      parts[1] = (seed + x) * 529;
      // parts[2] brings the character in; parts[0] to parts[3] each give one shift count to the
      // loop below.
      parts[2] = a * ch;
      parts[3] = a ^ b;

      int loops = 4;
      for (int j = 0; j < loops; j++) {
        b += a * a + (x >> (parts[j] & 31));
      }

      int s = seed;
      int y = x ^ b * s;
      a -= y - ch;
      int u = b - (a ^ a);
      if (y * y < u) {
        y += u + a;
        b = u ^ Integer.rotateLeft(u, ch & 31);
      } else {
        b = u * s ^ (u ^ y);
      }
      x = y ^ (Integer.highestOneBit(ch) ^ a) - ((seed | a) ^ a & 0x222);

      cur.append(ch);

      // Three low bits must be zero to end a piece; the array returned holds the pieces in reverse
      // reading order.
      if (((Integer.rotateLeft(x, 4) ^ a ^ b) & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) out.add(cur.toString());

    return out.toArray(new String[out.size()]);
  }

  /* ============================================================
     chunkText
     ============================================================ */
  public List<String> chunkText(String text) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x285AEA6A;
    int x = 677046890;
    int len = 64;

    if (text == null) text = "";
    len = Math.min(text.length(), len);

    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = text.charAt(len - 1 - i);

      for (int j = 0; j < 1; j++) {
        a -= (Integer.highestOneBit(b) ^ x) - (a ^ x);
        b += x + j;
      }

      int y = b & 0xa ^ (b | a) ^ x;
      b = (a >> (ch & 31)) - (y << (a & 31));
      x = y ^ ((b | a) ^ b & 0x3d4);

      int loops = 4;
      for (int k = 0; k < loops; k++) {
        // x * a wraps on overflow, so the signed comparison can go either way for large values.
        if (x * a < a) b = b * seed + ((b | x) ^ b & 0x37f);
        else x ^= b - k;
      }

      cur.append(ch);

      // The same two-bit test as splitWords, but applied while reading backwards like the other
      // reverse splitters.
      if (((Integer.rotateLeft(x, 5) - b ^ a) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) out.add(cur.toString());

    return out;
  }

  /* ============================================================
     countBuckets4
     ============================================================ */
  public int[] countBuckets4(String text) {
    int a = seed;
    int x = 677047298;
    int b = Integer.bitCount(a) ^ 0x285AEC02;

    if (text == null) text = "";
    int len = Math.min(text.length(), 64);

    int[] buckets = new int[4];

    for (int i = 0; i < len; i++) {
      // Characters are read from the end of the 64-character prefix backwards, and each one
      // changes x before a and b are updated.
      x = (x ^ ((text.charAt(len - 1 - i) + a) * 63 ^ a + x)) - (a ^ a) - Integer.rotateLeft(a, b & 31);

      int loops = 2;
      do {
        if (((b | x) ^ b & 0x2a8) < b) {
          a *= x;
        } else {
          b -= (b | b) ^ b & 0x34c ^ b * a;
        }
      } while (--loops > 0);

      // Clearing the sign bit keeps the index non-negative: a mix of -5 becomes 2147483643, and %
      // 4 gives 3. Each character adds a weight of 1 to 4, so the total is between len and 4 *
      // len.
      buckets[((Integer.rotateLeft(x, 25) ^ a ^ b) & 0x7fffffff) % 4] += (b & 3) + 1;
    }

    return buckets;
  }

  /* ============================================================
     countBuckets12
     ============================================================ */
  public int[] countBuckets12(String text) {
    int a = seed;
    int x = 0x285AED7A ^ Integer.reverse(a);

    if (text == null) text = "";
    int len = Math.min(text.length(), 64);

    int[] buckets = new int[12];

    for (int i = 0; i < len; i++) {
      // Unlike countBuckets4 and countBuckets15, this reads characters front to back.
      char ch = text.charAt(i);
      int xVal = Integer.rotateRight(x, a & 31);

      int loops = 4;
      do {
        if (((xVal | seed) ^ xVal & 0x138) >= xVal) {
          x -= Integer.bitCount(seed) ^ a;
        } else {
          x += Integer.bitCount(xVal) ^ a;
        }
      } while (--loops > 0);

      int t = a >>> (ch & 31) ^ xVal;
      a -= (t ^ t) - (a + t) * 951;

      // Index 0 to 11 after the sign bit is cleared; the weight comes from x's low two bits, 1 to
      // 4.
      buckets[((Integer.rotateLeft(t, 19) ^ a ^ x) & 0x7fffffff) % 12] += (x & 3) + 1;
    }

    return buckets;
  }

  /* ============================================================
     countBuckets15
     ============================================================ */
  public int[] countBuckets15(String text) {
    int a = seed;
    int x = 677047145;
    int b = Integer.reverseBytes(a) ^ 0x285AEB69;

    if (text == null) text = "";
    int len = Math.min(text.length(), 64);

    int[] buckets = new int[15];

    for (int i = 0; i < len; i++) {
      int[] deltas = new int[2];
      char c = text.charAt(len - 1 - i);

      a ^= Integer.rotateRight(b, x & 31) - (x - x);
      x -= (x << (b & 31)) - (b - a);
      deltas[0] = Integer.bitCount(c) ^ a;
      deltas[1] = a ^ c;

      // Each delta contributes only its lowest set bit, XORed with a.
      for (int j = 0; j < 2; j++) {
        x ^= Integer.lowestOneBit(deltas[j]) ^ a;
      }

      if (b << (a & 31) == x) {
        int t = a - (seed * a - (c + a));
        a = t ^ b * x - (x ^ t);
      } else {
        int s = seed;
        x -= (b + s) * 673 - s * a;
      }

      int u = b - (a - a);
      b = u + (a - u);

      // The sign bit is cleared before % 15 so the index stays in 0 to 14.
      int bucket = ((Integer.rotateLeft(x, 6) - b ^ a) & 0x7fffffff) % 15;
      buckets[bucket] += (b & 3) + 1;
    }

    return buckets;
  }

  /* ============================================================
     groupByBucket
     ============================================================ */
  public Map<Integer, List<Integer>> groupByBucket(int[] numbers) {
    int a = seed;
    int x = 0x285AEC2B ^ Integer.reverseBytes(a);

    int max = 32;
    int y = (numbers == null) ? 0 : Math.min(numbers.length, max);

    // TreeMap keeps bucket numbers in ascending order; only buckets that received a value appear.
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

    for (int i = 0; i < y; i++) {
      int n = numbers[i];

      int s = seed;
      int t = (x | a) ^ x & 0x31b ^ (a + s) * 291;
      int b = t ^ Integer.rotateRight(t, s & 31);

      int loops = 2;
      for (int j = 0; j < loops; j++) {
        if (x >> (seed & 31) <= x) {
          x += b ^ a ^ b << (x & 31);
        } else {
          b += a + b;
        }
      }

      switch (x + n & 3) {
        case 0: b ^= x + a + x * x; break;
        case 1: x = a ^ n; break;
        case 2: b = a - a; b += Integer.highestOneBit(a) ^ a; break;
        case 3: b += x - n + ((b | a) ^ b & 0x28f); break;
        default: a ^= Integer.rotateLeft(b, b & 31);
      }

      x ^= Integer.rotateLeft(a, seed & 31) ^ (Integer.reverse(x) ^ x);

      // Buckets range over 0 to 12, and each list keeps its values in input order.
      int bucket = ((Integer.rotateLeft(b, 8) - x ^ a) & 0x7fffffff) % 13;
      List<Integer> bucket_list = out.get(bucket);

      if (bucket_list == null) { bucket_list = new ArrayList<Integer>(); out.put(bucket, bucket_list); }
      // The stored value is n XORed with the current x, not n itself.
      bucket_list.add(n ^ x);
    }

    return out;
  }

  /* ============================================================
     groupByModulo
     ============================================================ */
  public Map<Integer, List<Integer>> groupByModulo(int[] numbers) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x285AEB24;
    int x = 677047076;

    int max = 32;
    int y = (numbers == null) ? 0 : Math.min(numbers.length, max);

    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

    for (int i = 0; i < y; i++) {
      int n = numbers[i];

      int t = x + x * n;
      int u = b + Integer.rotateRight(a, t & 31);
      int w = t - ((u | t) ^ u & 0xea);
      int s = seed;
      b = u + (a << (u & 31) ^ a + s);

      if (((a | a) ^ a & 0x22b) == w) w += b ^ s;
      else b += b - w - (Integer.reverse(w) ^ b);

      x = w ^ b - b;

      // Six buckets, 0 to 5, with the sign bit cleared first; the stored value is n ^ b.
      int bucket = ((Integer.rotateLeft(x, 7) + b ^ a) & 0x7fffffff) % 6;
      List<Integer> bucket_list = out.get(bucket);

      if (bucket_list == null) { bucket_list = new ArrayList<Integer>(); out.put(bucket, bucket_list); }
      bucket_list.add(n ^ b);
    }

    return out;
  }

  /* ============================================================
     findIndexOf
     ============================================================ */
  public int findIndexOf(int[] arr, int target) {
    int b = seed ^ target;
    Integer.reverse(b);

    int max = 32;
    int y = (arr == null) ? 0 : Math.min(arr.length, max);

    int left = 677047614;
    int right = -1;

    for (int i = 0; i < y; i++) {
      int n = arr[i];

      int a = seed + left;
      int x = left - (left + b);

      for (int j = 0; j < 3; j++) {
        a ^= a - n;
        x -= Integer.rotateRight(x, x & 31) + (b + b) * 335;
      }

      Integer.highestOneBit(x);
      // left becomes this element's product, and the next element's a and x start from it, so
      // matching depends on the previous element too.
      left = b * n;

      // The loop does not stop on a match, so the result is the last matching index among the
      // first 32, or -1 when none match or arr is null.
      if ((Integer.rotateLeft(left, 19) ^ b ^ a) == target) {
        right = i;
      }
    }

    return right;
  }

  /* ============================================================
     findMatchIndex
     ============================================================ */
  public int findMatchIndex(int[] arr, int target) {
    int b = seed ^ target;
    int x = 677047036;
    int a = Integer.reverse(b) ^ 0x285AEAFC;

    int max = 32;
    int y = (arr == null) ? 0 : Math.min(arr.length, max);

    int res = -1;

    for (int i = 0; i < y; i++) {
      int n = arr[i];

      int t = x ^ ((a | x) ^ a & 0x2b8);
      a ^= b * n + ((a | b) ^ a & 0x1cb);
      // The ternary picks one of two mixes by a signed, wrapping comparison, and its result is
      // then XORed with (n + b) * 235 + a * a.
      int u = (t * a >= t ? t ^ (t + a) * 279 : t + ((t >>> (a & 31)) + a * b))
          ^ (n + b) * 235 + a * a;
      b ^= seed * u - ((a | u) ^ a & 0x2a7);
      x = u ^ (a ^ a);

      // As in findIndexOf, later matches overwrite earlier ones and -1 means no match.
      if ((Integer.rotateLeft(x, 16) - a ^ b) == target) {
        res = i;
      }
    }

    return res;
  }

  /* ============================================================
     mixText
     ============================================================ */
  public int mixText(String text, int salt) {
    // The salt is mixed in only here, so the same text with a different salt starts from different
    // state; null and "" give the same result for a given salt.
    int a = salt ^ seed;
    int x = 677047396;
    int b = Integer.bitCount(a) ^ 0x285AEC64;

    if (text == null) text = "";
    int len = Math.min(text.length(), 64);

    for (int i = 0; i < len; i++) {
      // Characters are folded in from the end of the 64-character prefix backwards.
      a ^= text.charAt(len - 1 - i);
      a += x ^ b;
      int s = seed;
      x -= (a + s) * 299;
      int t = (b ^ (b ^ x) - ((s | x) ^ x & 0x49)) + (Integer.highestOneBit(x) ^ a);
      b = t - t * t;

      int loops = 2;
      for (int j = 0; j < loops; j++) {
        x -= (a + a) * 159 + ((a | a) ^ a & 0x2f0);
        a = a & 0x11e ^ (seed | a);
      }
    }

    return Integer.rotateLeft(x, 15) ^ a ^ b;
  }

  /* ============================================================
     mixValue
     ============================================================ */
  public int mixValue(int v) {
    int a = seed ^ v;
    int b = Integer.reverse(a) ^ 0x285AEA8C;
    int x = 677046924;

    // The special branch runs only when a rotated by seed's low five bits equals the constant;
    // otherwise a is rebuilt from a, v and b.
    if (Integer.rotateLeft(a, (seed & 31)) == 677046924) {
      int t = a - 677046924 ^ (a + v) * 103;
      b = t - (t + 677046924 + (a - seed));
    } else {
      a -= (a ^ v) - (b + a);
    }

    int d = a - v;
    int m = (Integer.lowestOneBit(a) ^ 0x285AEA8C ^ d) + Integer.rotateRight(b, b & 31);
    int s = seed;

    // Masking gives 0 to 3; default handles both 2 and 3 and changes only m.
    switch ((m ^ s) & 3) {
      case 0: b = (Integer.bitCount(m) ^ m) + (m ^ v); break;
      case 1: x = 677046924 - (s ^ m ^ m - b); break;
      default: m ^= Integer.rotateRight(677046924, m & 31);
    }

    int p = m ^ x * v + Integer.rotateRight(m, x & 31);
    int q = (b & 0x326 ^ (b | p)) - (v ^ p);
    int w = q - (p - seed ^ p + q);

    return Integer.rotateLeft(x, 25) - w ^ p;
  }

  /* ============================================================
     hashLongArray
     ============================================================ */
  public long hashLongArray(long[] arr) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x285AECFE;
    int x = 677047550;

    int max = 32;
    int len = (arr == null) ? 0 : Math.min(arr.length, max);

    for (int i = 0; i < len; i++) {
      long n = arr[i];
      // Folds the long into an int the same way as hashLongs before mixing.
      int j = (int) (n ^ n >>> 32);
      int t = b - (a + b ^ b - j);
      x += t - seed;

      // The branch chosen depends on x rotated by t, so the path taken for an element depends on
      // all earlier elements.
      if (Integer.rotateRight(x, t & 31) <= a) {
        a = a + (a >> (j & 31) ^ ((a | a) ^ a & 0x9a)) - (t + x) * 763;
      } else {
        x = Integer.rotateRight(a, j & 31);
      }

      b = (t ^ j) - ((a | x) ^ a & 0x100);
      a -= (j | x) ^ x & 0x1ae ^ a >>> (j & 31);
    }

    // Packed like the other long hashes: the mix fills the upper 32 bits and masked x the lower
    // 32.
    return (long) (Integer.rotateLeft(x, 27) ^ a ^ b) << 32 ^ x & 0xffffffffL;
  }
}
