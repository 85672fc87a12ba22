/*
 * Deterministic integer mixing routines that turn small, capped inputs into hashes, scrambled
 * copies, chunked strings, keyed counts, buckets, sorted derived values or match indices. The
 * inputs are int matrices, int, long, byte and double arrays, strings, string arrays and string
 * maps. Most public methods load a few local int registers from the instance field seed and a
 * method-specific constant. They fold each element they read into those registers with shifts,
 * rotations, multiplications and XORs, and build the output from the per-element or final register
 * values. No method assigns seed, so calls can come in any order and the same seed and input give
 * the same result.
 */
package hashing15;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import mixing.BitMixer;

/**
 * Deterministic bit-mixing transforms. Every input is capped to a small fixed size
 * (16 rows/columns, 32 elements or 64 characters) before it is processed.
 */
public final class MixHasher3 {

  public final long key = 851899625L;
  /**
   * Mixing seed read by the methods below. It is public and non-final, so any caller can change
   * it, and every result that reads it changes with it from the next call on.
   */
  public int seed = 836074;

  /**
   * Folds up to 16 by 16 cells of a possibly jagged matrix into a 64-bit hash. A null matrix or
   * null rows add nothing, and each row is read right to left within its first 16 columns.
   */
  public long hashMatrixLong(int[][] matrix) {
    int s1 = seed;
    int s2 = 851900200;
    int tag = 851900200 ^ Integer.reverseBytes(s1);
    // The row cap is 16. A null matrix gives zero rows, so the result comes from the initial
    // registers alone.
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) {
        continue;
      }
      // Columns are capped per row, so jagged rows work. For a row of 20 ints, cols is 16 and the
      // next line reads indices 15 down to 0, never 16 to 19.
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = matrix[r][cols - 1 - c];
        int i = 3;
        // The post-decrement runs the body with i = 2, 1 and 0, three rounds in all.
        while (i-- > 0) {
          tag ^= tag + tag + (tag - tag);
          s2 -= tag * i ^ seed * s2;
        }
        int t = s2 * seed - (tag + seed);
        // The cell value enters here. Because + binds tighter than ^, this is t - (s2 ^ t ^ (s1 +
        // v)).
        tag = t - (s2 ^ t ^ s1 + v);
        // mode is the low two bits of a rotation of s2, so it is 0 to 3. Values 2 and 3 both take
        // the default branch.
        int mode = Integer.rotateRight(s2, seed & 31) & 3;
        switch (mode) {
          case 0:
            // This parses as (s1 | v) ^ (s1 & 805), since & binds tighter than ^.
            tag += (s1 | v) ^ s1 & 805;
            break;
          case 1:
            tag += seed ^ s2;
            break;
          default:
            s1 += s1 - tag;
        }
        s1 ^= (s1 + seed) * 523;
        s2 += seed * tag - (tag + tag);
      }
    }
    // hi is sign-extended to long. Shifting it left by 32 drops its upper half and leaves the low
    // 32 bits zero for s2.
    long hi = Integer.rotateLeft(s2, 26) ^ s1 ^ tag;
    // The mask stops s2 from sign-extending. With s2 = -1 the low word is 0x00000000FFFFFFFF,
    // whereas an unmasked (long) -1 would flip every bit of the shifted hi in the XOR.
    return (hi << 32) ^ ((long) s2 & 0xFFFFFFFFL);
  }

  /**
   * Copies each entry of input into a new LinkedHashMap, in the input map's iteration order, under
   * the key prefix + original key + a hex tag from the running mix. A null map gives an empty map
   * and a null prefix counts as empty. Null keys and values become the text "null" through
   * String.valueOf. If two produced keys coincide, the later value replaces the earlier one at the
   * first one's position.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
    int a = seed;
    int b = 851900016;
    int c = 851900016 ^ Integer.reverseBytes(a);
    Map<String, String> output = new LinkedHashMap<>();
    if (input == null) {
      return output;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      // The arithmetic shift uses the low five bits of c, so the count is 0 to 31.
      int mixed = (c ^ a) - (a >> (c & 31));
      // Picks one of three updates from two bits of a rotation of b. Modes 2 and 3 share the
      // default.
      int mode = Integer.rotateRight(b, seed & 31) & 3;
      switch (mode) {
        case 0:
          c += mixed * b - (seed + mixed) * 547;
          break;
        case 1:
          mixed += (mixed | c) ^ mixed & 481;
          break;
        default:
          b += ((b | mixed) ^ b & 418) - (Integer.bitCount(b) ^ c);
      }
      b += c;
      // The key's String.hashCode joins here, after the mode step. Through a, b and c, the tag for
      // an entry therefore depends on its key and on every earlier entry.
      int salted = mixed + hash;
      a = (seed * c ^ salted) + Integer.rotateLeft(c, c & 31);
      c -= c + b;
      // The expression is (rotateLeft(b, 1) + c) ^ a. toHexString prints it as unsigned lowercase
      // hex without leading zeros, so the tag is 1 to 8 characters; for example -1 gives ffffffff.
      String hex = Integer.toHexString(Integer.rotateLeft(b, 1) + c ^ a);
      output.put(prefix + key + hex, String.valueOf(entry.getValue()));
    }
    return output;
  }

  /**
   * Sorts up to 32 ints into buckets 0 to 4 of a TreeMap, so keys iterate in ascending order and
   * only buckets that received a value exist. Each stored entry is v ^ c, with c as it stands
   * after that element's mixing, not v itself. A null input gives an empty map.
   */
  public Map<Integer, List<Integer>> groupIntsIntoBuckets(int[] input) {
    int a = seed;
    int b = 851900247;
    int c = 851900247 ^ Integer.reverseBytes(a);
    // A null input becomes an empty array, so the loop does not run.
    int[] values = input == null ? new int[0] : input;
    int n = Math.min(values.length, 32);
    Map<Integer, List<Integer>> grouped = new TreeMap<>();

    for (int i = 0; i < n; i++) {
      int v = values[i];
      // b is updated from its own value only. Its sequence is the same for every input, and v
      // enters through c.
      b -= (b + b) * 799;
      c = (c ^ b * c) + (b - v);
      Integer.highestOneBit(seed);
      for (int j = 0; j < 2; j++) {
        c = c + b ^ c * b;
      }
      a ^= b ^ a;
      int hash = Integer.rotateLeft(b, 10);
      // Clearing the sign bit keeps the remainder non-negative. For example, hash -7 becomes
      // 2147483641, and 2147483641 % 5 is 1.
      hash = ((hash - c) ^ a) & Integer.MAX_VALUE;
      int bucket = hash % 5;
      // Each bucket's list is created on first use and keeps the elements in input order.
      List<Integer> list = grouped.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        grouped.put(bucket, list);
      }
      list.add(v ^ c);
    }
    return grouped;
  }

  /**
   * Hashes up to the first 32 longs, visited from index n-1 down to 0, into a 64-bit value. The
   * value is packed with hi in the upper word and the unsigned s2 in the lower word.
   */
  public long hashLongsMix(long[] values) {
    int h1 = seed;
    int h2 = 851900481;
    int h3 = Integer.bitCount(h1) ^ 851900481;
    if (values == null) {
      values = new long[0];
    }
    int n = Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      // The read runs in reverse within the capped prefix. For a 40-element array, indices 31 down
      // to 0 are read and 32 to 39 are ignored.
      long v = values[n - 1 - i];
      // Folds the upper and lower halves of the long into one int. For example,
      // 0x0000000100000001L folds to 0 and contributes like a zero.
      int mix = (int) (v ^ (v >>> 32));
      int rounds = 2;
      while (rounds-- > 0) {
        // Two rounds. The comparison is signed, so a rotation with its top bit set counts as
        // negative.
        if (Integer.rotateRight(h1, h3 & 31) <= h2) {
          h1 = h2 * mix;
        } else {
          h1 += (seed + h2) * 71;
        }
      }
      h2 = (seed ^ h2) - (h2 + h2) * 347;
      h3 = (h3 ^ (h3 + seed ^ h1 * seed)) - (Integer.reverse(h1) ^ h2);
    }
    long hi = Integer.rotateLeft(h2, 13) + h3 ^ h1;
    return (hi << 32) ^ ((long) h2 & 0xFFFFFFFFL);
  }

  /**
   * Returns a new array of min(length, 32) bytes. Each byte is the low eight bits of a register
   * mix after the source byte has been folded in. The salt is XORed with seed, so one salt under
   * two seeds gives two different streams. s1 and s2 carry over, so each output byte depends on
   * all earlier source bytes.
   */
  public byte[] scrambleBytes(byte[] input, int salt) {
    int s1 = salt ^ seed;
    int s2 = 851900489;
    int s3 = 851900489 ^ Integer.reverseBytes(s1);
    byte[] src = input == null ? new byte[0] : input;
    int n = Math.min(src.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      // Bytes are sign-extended, so 0xFF arrives here as -1.
      int b0 = src[i];
      int product = s3 * b0;
      int b = s3 - s1 + product;
      // & binds tighter than ^, so the inner term is (b | b) ^ (b & 498).
      b = b + (((b | b) ^ b & 498) - (s2 + b));
      b = b ^ Integer.reverse(b);
      s1 = b ^ (s2 ^ seed);
      // Compares a wrapped product with the signed byte value in -128 to 127 to choose how s2 is
      // updated.
      if ((s2 + s2) * 121 < b0) {
        s2 = product + ((s2 - seed | s1) ^ s1 & 349);
      } else {
        s2 = Integer.rotateLeft(s2, seed & 31);
      }
      int shift = s3 & 31;
      Integer.rotateLeft(s2, shift);
      int rounds = 2;
      while (rounds-- > 0) {
        s1 = Integer.rotateRight(s3, seed & 31) - Integer.rotateLeft(s1, shift);
      }
      // The cast keeps only the low eight bits of the combined int.
      out[i] = (byte) (Integer.rotateLeft(s2, 20) ^ s1 ^ s3);
    }
    return out;
  }

  /**
   * Produces one long per input int, capped at 32, through a running XOR accumulator. out[i] is
   * the XOR of the contributions of elements 0 through i, and out[0] reflects the first element
   * alone.
   */
  public long[] expandToLongs(int[] input) {
    int s1 = 851899741;
    int s2 = Integer.reverseBytes(seed) ^ 851899741;
    int[] values = input == null ? new int[0] : input;
    int n = Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;

    for (int i = 0; i < n; i++) {
      int v = values[i];
      // Because - binds tighter than &, the shift count is (rotation - (reverse(v) ^ constant)) &
      // 31, giving 0 to 31. The input reaches the output only through this count.
      int shift = (s2 << (Integer.rotateLeft(s2, seed & 31) - (Integer.reverse(v) ^ 851899741) & 31))
        - 1703799482;
      // The parenthesised int is cast to long, sign-extended and shifted into the high word. s1 &
      // 0xFFFFFFFFL fills the low word without sign extension, and the whole value is XORed into
      // acc.
      acc ^= (long) (shift - (((shift | seed) ^ shift & 822) - seed * s2) ^ Integer.rotateLeft(s1, 22) + s2) << 32
        ^ s1 & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Computes the gcd of two offset magnitudes, |a| plus 1 to 256 and |b| plus 1 to 256. It then
   * XORs that gcd with derived mixing values, so the result is not the plain gcd of a and b.
   */
  public long mixedGcd(int a, int b) {
    int base = 851899848;
    int mix = Integer.bitCount(a ^ b ^ seed);
    int tag = mix ^ 851899848;
    tag = tag - (base >> (tag & 31) ^ tag + a) - Integer.rotateRight(base, seed & 31);
    int d1 = base;
    int d2;
    // Two-way choice on tag ^ a. Both paths set d2, and only the first one rewrites d1.
    if ((tag ^ a) != 30) {
      d2 = (tag + base) * 153 + ((tag | base) ^ tag & 987);
      d1 = base ^ Integer.rotateRight(d2, seed & 31) - 1029205056;
    } else {
      d2 = (seed ^ base) + base * tag;
    }
    int d3 = d1 - ((tag | tag) ^ tag & 635);
    // Widening to long before Math.abs matters: on int, Math.abs(Integer.MIN_VALUE) stays
    // negative, while on long it gives 2147483648. Adding (d2 & 255) + 1 makes na at least 1, so
    // the first modulo never divides by zero.
    long na = Math.abs((long) a) + (d2 & 255) + 1L;
    long nb = Math.abs((long) b) + (d3 & 255) + 1L;
    // Euclid's algorithm; nb ends up holding the gcd
    while (na != 0L) {
      long temp = na;
      // Trace with na 13 and nb 19: the pairs become (6, 13), then (1, 6), then (0, 1), so nb ends
      // at 1. na shrinks on every step, so the loop always ends.
      na = nb % na;
      nb = temp;
    }
    int hi = Integer.rotateLeft(d3, 27) - tag;
    // The int XOR term is sign-extended to long, so a negative d2 ^ hi sets the whole high word of
    // the result.
    return nb ^ (d2 ^ hi);
  }

  /**
   * Splits the first 64 characters, read back to front, into chunks. Each char is appended to the
   * buffer, and the buffer is closed whenever the low two bits of the running hash are zero.
   * Joining the chunks gives that prefix reversed, so "abc" rejoins to "cba". Empty or null input
   * gives an empty list.
   */
  public List<String> splitIntoChunks(String input) {
    int s1 = seed;
    int s2 = 851899885;
    int s3 = 851899885 ^ Integer.bitCount(s1);
    String text = input == null ? "" : input;
    int limit = Math.min(text.length(), 64);
    List<String> output = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = text.charAt(limit - 1 - i);
      s3 -= s3 - s3;
      int left = Integer.rotateLeft(s1, seed & 31);
      int rounds = 4;
      // The do-while body runs with rounds 4, 3, 2 and 1.
      do {
        if (s3 - rounds >= 10) {
          s2 = Integer.rotateLeft(s3, s3 & 31) + Integer.rotateRight(s2, seed & 31);
        } else {
          s3 += s2 * rounds;
        }
      } while (--rounds > 0);
      int tmp = s2 + (s3 + left) * 783;
      int right = Integer.rotateRight(s3, tmp & 31);
      s1 = left - (right - s3 * seed);
      s2 = tmp - (s3 - seed);
      int hash = Integer.rotateLeft(s2, 4) - s3 ^ s1;
      buf = buf.append(ch);
      // The char is already in buf when the test runs, so a chunk closed here is never empty.
      if ((hash & 3) == 0) {
        output.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    // Flushes the tail that no boundary closed. The length check keeps an empty string out of the
    // list.
    if (buf.length() > 0) {
      output.add(buf.toString());
    }
    return output;
  }

  /**
   * Hashes up to the first 32 longs in forward order. Each long's two halves are folded into one
   * int, and only its low five bits, as the shift count mix & 31, reach s2. Longs whose folded
   * values share those five bits therefore contribute alike.
   */
  public long hashLongArray(long[] input) {
    int s1 = seed;
    int s2 = 851899686;
    int s3 = Integer.reverse(s1) ^ 851899686;
    long[] values = input == null ? new long[0] : input;
    int n = Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      int mix = (int) (v ^ (v >>> 32));
      s2 -= (s3 << (mix & 31)) + (s1 + s3);
      int t = s1 ^ (s2 + s2) * 195;
      int u = s3 - (s3 - t);
      s1 = t - ((t ^ u) + (s2 + t) * 105);
      s3 = u + s1;
    }
    long hi = Integer.rotateLeft(s2, 15) ^ s1 ^ s3;
    // Packs the registers into a long the same way as the other 64-bit hashes: hi in the upper
    // word, the unsigned s2 in the lower word.
    return (hi << 32) ^ ((long) s2 & 0xFFFFFFFFL);
  }

  /**
   * Builds a nine-slot histogram over the first 64 positions of the text. For each position, a
   * weight of 1 to 4 is added to a slot chosen by the register mix.
   */
  public int[] charWeightBuckets(String input) {
    int s1 = seed;
    int s2 = 851899961;
    int s3 = 851899961 ^ Integer.reverseBytes(s1);
    String text = input == null ? "" : input;
    int limit = Math.min(text.length(), 64);
    // size both allocates the array and bounds the slot index, so changing it keeps the two in
    // step.
    final int size = 9;
    int[] buckets = new int[size];
    for (int i = 0; i < limit; i++) {
      text.charAt(i);
      s2 ^= (seed ^ s2) - (s3 + s2) * 913;
      int shift = s3 & 31;
      int mode = Integer.rotateRight(s2, shift) & 3;
      switch (mode) {
        case 0:
          s3 ^= (s2 + s2) * 433;
          break;
        case 1:
          s2 += Integer.reverseBytes(seed) ^ s3;
          break;
        default:
          s3 += (s1 ^ s1) + Integer.rotateLeft(s3, shift);
      }
      s1 += s3 >>> (s2 & 31) ^ s2 << (s3 & 31);
      s3 -= Integer.reverse(s2) ^ s2;
      int hash = Integer.rotateLeft(s2, 14);
      hash = ((hash - s3) ^ s1) & Integer.MAX_VALUE;
      // hash is non-negative after the mask, so hash % 9 is 0 to 8.
      int bucket = hash % size;
      // The weight is the low two bits of s3 plus one, so an s3 ending in binary 11 adds 4.
      int add = (s3 & 3) + 1;
      buckets[bucket] += add;
    }
    return buckets;
  }

  /**
   * Groups up to 32 ints into buckets 0 to 11 of a TreeMap, so keys come out in ascending order.
   * Each stored value is v ^ c, with c after that element's mixing. A null input gives an empty
   * map.
   */
  public Map<Integer, List<Integer>> groupIntsIntoTwelve(int[] input) {
    int a = seed;
    int b = 851900547;
    int c = 851900547 ^ Integer.reverse(a);
    int[] values = input == null ? new int[0] : input;
    int n = Math.min(values.length, 32);
    Map<Integer, List<Integer>> grouped = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      b += Integer.reverseBytes(v) ^ a ^ b + b;
      int limit = a + (Integer.bitCount(seed) ^ b);
      // Runs once, with j = 0 inside the body.
      for (int j = 1; j-- > 0;) {
        if ((c ^ j) > limit) {
          b = Integer.highestOneBit(v) ^ c;
        } else {
          c ^= Integer.rotateRight(limit, b & 31) + (Integer.reverseBytes(limit) ^ b);
        }
      }
      // A fresh two-element array is made for each element. Both steps then feed into b in order.
      int[] steps = new int[2];
      c -= limit + b ^ c - b;
      steps[0] = Integer.highestOneBit(seed) ^ c;
      steps[1] = limit + v;
      for (int k = 0; k < 2; k++) {
        b -= (steps[k] + c) * 669;
      }
      a = limit + (b + c) * 379;
      int hash = Integer.rotateLeft(b, 28);
      hash = ((hash + c) ^ a) & Integer.MAX_VALUE;
      // hash is non-negative after the mask, so the bucket is 0 to 11.
      int bucket = hash % 12;
      List<Integer> list = grouped.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        grouped.put(bucket, list);
      }
      list.add(v ^ c);
    }
    return grouped;
  }

  /**
   * Scans up to 32 positions and returns the last index at which the mixed registers equal target,
   * or -1 if none does. Later matches overwrite earlier ones, and the scan never stops early.
   */
  public int findMatchIndex(int[] values, int target) {
    int t2 = target ^ seed;
    int t3 = 851899660;
    int t4 = 851899660 ^ Integer.reverse(t2);
    int[] data = values == null ? new int[0] : values;
    int hitIndex = -1;
    int n = Math.min(data.length, 32);
    for (int i = 0; i < n; i++) {
      int value = data[i];
      int tmp = t4 ^ (Integer.highestOneBit(t2) ^ t4 ^ t3 * t3);
      t4 = tmp ^ (t2 << (tmp & 31)) + (t2 - t3);
      int mode = (t4 ^ t4) & 3;
      switch (mode) {
        case 0:
          t4 += (t4 + t4) * 645;
          break;
        case 1:
          t3 -= seed + t4;
          break;
        default:
          t2 = Integer.rotateRight(t4, t4 & 31) ^ (seed + t3) * 891;
      }
      t2 -= ((t2 | t3) ^ t2 & 922) + Integer.rotateRight(t4, seed & 31);
      // The comparison is ((rotateLeft(t3, 21) + t4) ^ t2) == target, since + binds tighter than
      // ^.
      if ((Integer.rotateLeft(t3, 21) + t4 ^ t2) == target) {
        hitIndex = i;
      }
    }
    return hitIndex;
  }

  /**
   * Salted byte scrambler with its own register schedule. The output length is min(length, 32),
   * and each byte is the low eight bits of a mix of s1, s2 and s3 after the source byte has been
   * folded in. The registers carry over, so each byte depends on all earlier ones.
   */
  public byte[] scrambleBytesKeyed(byte[] input, int salt) {
    int s1 = salt ^ seed;
    int s2 = 851900083;
    int s3 = 851900083 ^ Integer.reverse(s1);
    byte[] src = input == null ? new byte[0] : input;
    int n = Math.min(src.length, 32);
    byte[] dst = new byte[n];
    for (int i = 0; i < n; i++) {
      int clamp = src[i];
      int b = s3 - s2 + (s3 ^ Integer.bitCount(s2));
      // Three rounds, with j = 2, 1 and 0.
      for (int j = 3; j-- > 0;) {
        if (b * s1 <= 2) {
          b -= (b | clamp) ^ b & 900;
        } else {
          b += s2 << (seed & 31);
        }
      }
      // Builds four deltas from the registers as they stand before the loop below. All four are
      // then added into s1 in order, and the last one brings in the source byte.
      int[] deltas = new int[]{
          Integer.rotateRight(s1, s2 & 31),
          s2 * b,
          s2 << (b & 31),
          (clamp + b) * 299
      };
      for (int k = 0; k < 4; k++) {
        s1 += deltas[k] + s2 - (s1 ^ s1);
      }
      s2 ^= b - s1;
      s3 = ((b | s2) ^ b & 924) - ((s1 | s1) ^ s1 & 382) ^ b;
      // The cast keeps the low eight bits of the combined register mix.
      dst[i] = (byte) (Integer.rotateLeft(s2, 24) ^ s1 ^ s3);
    }
    return dst;
  }

  /**
   * Splits the first 64 chars, read back to front, into chunks. A chunk ends when bits 1 and 2 of
   * the hash are both zero. Joining the chunks gives the reversed prefix, and empty input gives an
   * empty list.
   */
  public List<String> splitAtMarkers(String input) {
    int s1 = seed;
    Integer.reverseBytes(s1);
    String text = input == null ? "" : input;
    int limit = Math.min(text.length(), 64);
    List<String> output = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    int s2 = 851900084;
    for (int i = 0; i < limit; i++) {
      char ch = text.charAt(limit - 1 - i);
      int mixA = s1 ^ (s1 >> (seed & 31) ^ s1 - s2);
      int mixB = s2 - seed;
      // A single pass with j = 0, so the else branch shifts s2 by zero.
      for (int j = 1; j-- > 0;) {
        if (mixA * mixA <= s2) {
          s2 ^= s2 - seed - (s2 >> (mixA & 31));
        } else {
          mixA ^= s2 >>> (j & 31);
        }
      }
      // The product wraps, so a large mixA can compare as negative here and take the first branch.
      if ((mixA + ch) * 407 <= ch) {
        s2 = mixA * ch;
        mixA ^= (s2 >> (ch & 31)) + (mixA >>> (s2 & 31));
      } else {
        mixB += (s2 + mixB) * 559;
      }
      s1 = mixA - (((mixB | s2) ^ mixB & 468) - (s2 + mixA) * 905);
      buf = buf.append(ch);
      int hash = Integer.rotateLeft(s2, 16) + mixB ^ s1;
      // The mask 6 tests bits 1 and 2 together. For example, a hash of 9 (binary 1001) closes the
      // chunk, while 10 (binary 1010) does not.
      if ((hash & 6) == 0) {
        output.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) {
      output.add(buf.toString());
    }
    return output;
  }

  /**
   * Counts up to 32 strings under keys made of the trimmed string (null becomes "") plus a hex
   * suffix from 0 to 1f. The registers move on with each element, so equal strings can get
   * different suffixes and be spread over several keys. A count rises only when the same full key
   * comes again, and the LinkedHashMap keeps keys in first-seen order.
   */
  public Map<String, Integer> countTrimmedStrings(String[] values) {
    int a = seed;
    int c = Integer.reverse(a) ^ 851900193;
    String[] list = values == null ? new String[0] : values;
    int n = Math.min(list.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = list[i];
      int h = 0;
      // A null entry hashes as 0 instead of throwing.
      if (s != null) {
        h = s.hashCode();
      }
      int acc = a - (851900193 + seed) * 735;
      // Three phases are built from the current registers and the string hash. Each one shifts acc
      // by its own low five bits.
      int[] phase = new int[]{
          851900193 >> (seed & 31),
          acc * h,
          Integer.reverse(c) ^ 851900193
      };
      for (int j = 0; j < 3; j++) {
        acc += (Integer.highestOneBit(phase[j]) ^ acc) - (acc >> (phase[j] & 31));
      }
      int shifted = c + (Integer.lowestOneBit(h) ^ 851900193);
      a = acc ^ (Integer.reverseBytes(h) ^ 851900193);
      c = shifted - (851900193 - a);
      String raw = list[i];
      String key = raw == null ? "" : raw.trim();
      int bias = Integer.rotateLeft(851900193, 1) ^ a ^ c;
      // Five bits give 0 to 31, printed as 0 through 1f; for example 26 becomes "1a".
      int suffixVal = bias & 31;
      key = key + Integer.toHexString(suffixVal);
      Integer prev = counts.get(key);
      // A missing key starts at 1; otherwise the stored count goes up by one.
      int next = prev == null ? 1 : prev + 1;
      counts.put(key, next);
    }
    return counts;
  }

  /**
   * Maps each of the first 64 characters, in order, to one printable ASCII char from space (32) to
   * underscore (95). The output length equals the number of chars read.
   */
  public String scrambleString(String input) {
    int tag = seed;
    int state = 851899919;
    state = (state ^ Integer.bitCount(tag));
    String text = input == null ? "" : input;
    int limit = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = text.charAt(i);
      int lift = (seed + state) ^ (tag ^ tag);
      int shift = tag & 31;
      state = (lift >>> shift) + state * lift;
      // The char enters only through its highest set bit. Chars with the same top bit, such as 'a'
      // (97) and 'b' (98), both give 64 here.
      int swirl = Integer.highestOneBit(ch) ^ lift;
      swirl = swirl - state * seed;
      int mixed;
      if (((seed | tag) ^ shift) == 6) {
        mixed = (swirl & 506 ^ (swirl | tag)) + (state ^ tag) - (tag ^ Integer.lowestOneBit(state));
      } else {
        // Arithmetic shift by the low five bits of state, 0 to 31.
        mixed = swirl ^ (swirl >> (state & 31));
      }
      tag = Integer.reverseBytes(seed) ^ mixed ^ (mixed + seed) * 657;
      for (int j = 0; j < 3; j++) {
        state += Integer.rotateLeft(state, state & 31);
      }
      int mix = Integer.rotateLeft(mixed, 24) ^ tag;
      mix ^= state;
      // Six bits give 0 to 63, and adding 32 keeps the char printable. For example, mix 70 becomes
      // 6, which gives char 38, '&'.
      mix &= 63;
      int outChar = 32 + mix;
      out.append((char) outChar);
    }
    return out.toString();
  }

  /**
   * Splits the first 64 characters, in forward order, into chunks and returns them as an array. A
   * chunk closes when the low two bits of the final hash are zero. Joining the chunks reproduces
   * the prefix.
   */
  public String[] splitToArray(String input) {
    int s1 = 851899728;
    int s2 = 851899728 ^ Integer.bitCount(seed);
    int s3 = seed;
    String text = input == null ? "" : input;
    int limit = Math.min(text.length(), 64);
    List<String> output = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = text.charAt(i);
      int q = 4;
      // Four rounds, with q = 3 down to 0 inside the body.
      while (q-- > 0) {
        s1 = (s1 ^ (s2 ^ s1)) + (s3 - s3);
      }
      Integer.bitCount(seed);
      Integer.rotateRight(s1, s1 & 31);
      // Only the low five bits of the char steer the rotation. Chars 32 apart, such as 'A' (65)
      // and 'a' (97), give the same shift.
      int shift = ch & 31;
      for (int j = 0; j < 4; j++) {
        s3 -= Integer.rotateRight(s3, s2 & 31);
      }
      int t = s1 + s1 - Integer.rotateLeft(s3, shift);
      s3 ^= Integer.rotateLeft(t, t & 31);
      int hash = t ^ s3 - s1;
      // s2 is rebuilt from this step's hash, so the boundary test below sees the updated
      // registers.
      s2 = hash - (seed * hash + Integer.rotateLeft(s3, hash & 31)) + (Integer.reverseBytes(seed) ^ s3);
      buf = buf.append(ch);
      hash = Integer.rotateLeft(s1, 18) - s2 ^ s3;
      if ((hash & 3) == 0) {
        output.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) {
      output.add(buf.toString());
    }
    // The array is sized to the list, so it holds exactly the chunks in order.
    return output.toArray(new String[output.size()]);
  }

  /**
   * Uses the same key scheme as countTrimmedStrings, the trimmed text (null as "") plus a hex
   * suffix from 0 to 1f. Its register update is its own, so the suffixes are computed
   * independently. Keys stay in first-seen order.
   */
  public Map<String, Integer> countKeyedStringsBeta(String[] values) {
    int a = seed;
    int b = 851900553;
    int c = 851900553 ^ Integer.reverseBytes(a);
    String[] list = values == null ? new String[0] : values;
    int n = Math.min(list.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = list[i];
      int h = 0;
      if (s != null) {
        h = s.hashCode();
      }
      int t = b - ((c + seed) * 811 ^ c >>> (seed & 31));
      // & binds tighter than ^, so the subtracted term is (t | seed) ^ (t & 894).
      t = t - ((t | seed) ^ t & 894);
      b = t - (a >> (t & 31));
      int mask = b | a;
      c = (b & 423 ^ mask) - h * a;
      // Two rounds of multiply-and-mix on c, with a and mask held fixed.
      for (int j = 0; j < 2; j++) {
        c = c * a ^ (a & 3 ^ mask);
      }
      String raw = list[i];
      String key = raw == null ? "" : raw.trim();
      // The XOR is applied after the addition, and the final & 31 keeps the suffix at 0 to 31.
      int suffixVal = (Integer.rotateLeft(b, 5) + c ^ a) & 31;
      key = key + Integer.toHexString(suffixVal);
      Integer prev = out.get(key);
      int next = prev == null ? 1 : prev + 1;
      out.put(key, next);
    }
    return out;
  }

  /**
   * Encodes the first 64 chars, read back to front, as printable chars 32 to 95. Output is written
   * in reading order, so its first char encodes the last char of the prefix.
   */
  public String scrambleChars(String input) {
    int s1 = 851899873;
    int s2 = 851899873 ^ Integer.reverse(seed);
    int state = seed;
    String text = input == null ? "" : input;
    int limit = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = text.charAt(limit - 1 - i);
      // This parses as (s1 >>> shift) + ((s2 | ch) ^ (s2 & 808)). The char enters through the OR.
      s1 = (s1 >>> (seed & 31)) + ((s2 | ch) ^ s2 & 808);
      int w = 3;
      while (w-- > 0) {
        // Three rounds. The product wraps, so this signed test can change with overflow.
        if (s2 * state <= state) {
          s1 = s1 - (state + s2);
        } else {
          state = state ^ (state ^ s1);
        }
      }
      if (seed + state == state) {
        state -= (s1 | s1) ^ s1 & 99;
      }
      s2 = state ^ ch ^ s1 + s1;
      int enc = Integer.rotateLeft(s1, 19) - s2 ^ state;
      enc &= 63;
      // Six bits plus 32 keep every output char between space and underscore.
      out.append((char) (32 + enc));
    }
    return out.toString();
  }

  /**
   * Mixes one int with seed into an int result in a fixed sequence of steps. The switch selector
   * (t2 * t1) & 3 takes the values 0 to 3, since * binds tighter than &.
   */
  public int mixInt(int input) {
    int t0 = seed ^ input;
    int t1 = Integer.reverse(t0) ^ 851900199;
    int t2 = 851900199 + (t1 >>> (seed & 31));
    int t3 = t0 + (t1 ^ input ^ t0 * t1);
    t3 = t3 + (t1 - t3 - (Integer.lowestOneBit(input) ^ t2));
    int m = t2 * t1 & 3;
    switch (m) {
      case 0:
        t3 ^= seed * t2;
        break;
      case 1:
        t3 ^= (seed + t1) * 207 ^ (t3 + input) * 373;
        break;
      case 2:
        t1 ^= (t2 + input) * 573 ^ Integer.rotateRight(t3, input & 31);
        break;
      case 3:
        t3 -= (seed ^ t1) + (t2 >>> (t1 & 31));
        break;
      default:
        t2 += Integer.reverse(seed) ^ t2;
    }
    // The low five bits of input set the shift, so inputs 3 and 35 shift alike here.
    int shift = input & 31;
    int h = (t1 ^ Integer.reverse(seed)) - (t3 >>> shift);
    Integer.rotateLeft(t3, shift);
    // Two rounds, each adding t3 and t2 ^ t3 to h.
    for (int k = 0; k < 2; k++) {
      h = h + t3 + (t2 ^ t3);
    }
    // This evaluates as (input * h) ^ (rotateLeft(t2, 24) - h). An input of 0 zeroes the product
    // and leaves only the second term.
    return input * h ^ Integer.rotateLeft(t2, 24) - h;
  }

  /**
   * Builds keys as prefix + key + hex tag, with the same null handling and ordering as
   * prefixMapKeys but a different register update. A null map gives an empty map; a null prefix is
   * treated as empty. If two produced keys coincide, the later value replaces the earlier one.
   */
  public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
    int a = seed;
    int b = 851900045;
    int c = 851900045 ^ Integer.bitCount(a);
    Map<String, String> output = new LinkedHashMap<>();
    if (input == null) {
      return output;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      int t = a - (c - a + Integer.rotateRight(b, a & 31));
      int u = c ^ seed ^ b + c;
      int w = u ^ b - u;
      c = w ^ (Integer.reverse(b) ^ w);
      a = t - (Integer.highestOneBit(hash) ^ b);
      int rot = Integer.bitCount(a) ^ b;
      // rot & 3 is 0 to 3, matching the four explicit cases.
      int mode = rot & 3;
      switch (mode) {
        case 0:
          b ^= Integer.rotateRight(a, seed & 31) + seed * b;
          break;
        case 1:
          a += b + a - hash * a;
          break;
        case 2:
          b += (hash | a) ^ a & 296;
          break;
        case 3:
          b = c * hash;
          b ^= hash + a;
          break;
        default:
          a ^= b >> (c & 31);
      }
      // This is (rotateLeft(b, 26) - c) ^ a, printed as unsigned hex.
      String hex = Integer.toHexString(Integer.rotateLeft(b, 26) - c ^ a);
      output.put(prefix + key + hex, String.valueOf(entry.getValue()));
    }
    return output;
  }

  /**
   * Returns the last index among the first 32 whose derived value equals target, or -1 if none
   * does. The element value steers the branch and feeds t3 and t2.
   */
  public int findIndexAlt(int[] values, int target) {
    int t1 = seed ^ target;
    int t2 = Integer.bitCount(t1) ^ 851899768;
    int t3 = 851899768;
    int[] data = values == null ? new int[0] : values;
    int hitIndex = -1;
    int n = Math.min(data.length, 32);
    for (int i = 0; i < n; i++) {
      int value = data[i];
      int tmp = t2 - (t1 - seed ^ (t3 ^ t1));
      int mixed;
      // The branch depends on how t1 ^ value compares with value as signed ints.
      if ((t1 ^ value) < value) {
        t3 -= tmp ^ value;
        mixed = t1 + (t3 - t1 - (tmp + t1) * 921);
      } else {
        mixed = (t1 + seed) * 175 + Integer.rotateLeft(t3, seed & 31);
      }
      t2 = tmp + (mixed - value);
      int diff = mixed - (mixed ^ seed);
      t1 = diff - (Integer.lowestOneBit(seed) ^ diff);
      // This is ((rotateLeft(t3, 12) - t2) ^ t1) == target; a later match replaces hitIndex.
      if ((Integer.rotateLeft(t3, 12) - t2 ^ t1) == target) {
        hitIndex = i;
      }
    }
    return hitIndex;
  }

  /**
   * Scales each of up to 32 doubles by a factor of 1 to 128 divided by |s2| + 1, both taken from
   * the register mix. Factor and divisor are positive, so signs are kept, zeros stay zero, NaN
   * stays NaN and infinities stay infinite. Finite results never exceed 128 times |v| in
   * magnitude.
   */
  public double[] scaleDoubles(double[] input) {
    int salt = 851900166;
    int s1 = seed;
    int s2 = 851900166 ^ Integer.reverse(s1);
    double[] values = input == null ? new double[0] : input;
    int n = Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      double v = values[i];
      // The int cast keeps the low 32 bits of the IEEE 754 bit pattern. For example, 2.0 has a low
      // word of zero and feeds 0 here.
      int bits = (int) Double.doubleToLongBits(v);
      int x = s2 - ((seed | s1) ^ s1 & 634);
      for (int j = 2; j-- > 0;) {
        if (s1 * salt > s1) {
          salt += salt << (bits & 31) ^ s1 + salt;
        } else {
          salt ^= (seed + salt) * 579;
        }
      }
      int mix = ((salt | x) ^ salt & 590) - (s1 - seed);
      int m1 = Integer.lowestOneBit(mix) ^ salt;
      s2 = x - (m1 ^ ((x | seed) ^ x & 113));
      int m2 = mix - s2 * s2;
      // salt becomes 2 * salt + 1 with wraparound, so its lowest bit is 1 after this step.
      salt += salt + 1;
      s1 = m2 >> (seed & 31) ^ bits + m2;
      int noise = Integer.rotateLeft(salt, 20) + s2;
      noise ^= s1;
      noise &= 127;
      double factor = noise + 1.0;
      // Widening to double before Math.abs avoids the int overflow at Integer.MIN_VALUE, and
      // adding 1.0 keeps the divisor at least 1.
      double norm = Math.abs((double) s2) + 1.0;
      // Example: v = 2.0, noise 3 and s2 = 8 give factor 4.0 and norm 9.0, so out is 8.0 / 9.0,
      // about 0.889.
      out[i] = v * factor / norm;
    }
    return out;
  }

  /**
   * Applies the same scaling rule as scaleDoubles, factor (noise & 127) + 1 over |s3| + 1, with
   * its own register schedule. The divisor is at least 1, so signs, zeros, NaN and infinities are
   * kept.
   */
  public double[] scaleDoublesAlt(double[] values) {
    int s1 = seed;
    int s2 = 851899891;
    int s3 = 851899891 ^ Integer.reverse(s1);
    double[] input = values == null ? new double[0] : values;
    int n = Math.min(input.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      double v = input[i];
      Double.doubleToLongBits(v);
      int blend = s1 ^ (Integer.lowestOneBit(seed) ^ s2);
      s3 ^= Integer.rotateLeft(s2, blend & 31);
      for (int j = 0; j < 2; j++) {
        // This parses as (s3 & 52) ^ (s3 | s2).
        s3 = s3 & 52 ^ (s3 | s2);
        s2 += s2 + s2 - s3 * j;
      }
      int m;
      if (s3 + s2 <= 29) {
        int t = blend ^ s2 >>> (seed & 31);
        m = t + (Integer.rotateRight(s2, t & 31) ^ Integer.rotateRight(s3, s2 & 31));
      } else {
        m = (blend + s3) * 991 ^ (s3 + s3) * 269;
      }
      s1 = m + ((m >>> (seed & 31)) - (s3 - s2));
      int noise = Integer.rotateLeft(s2, 30) - s3 ^ s1;
      noise &= 127;
      double factor = noise + 1.0;
      double norm = Math.abs((double) s3) + 1.0;
      out[i] = v * factor / norm;
    }
    return out;
  }

  /**
   * Returns the index of the last match among the first 32 values, or -1 if none matches. The
   * value enters through m2, which then flows into m1 for the comparison.
   */
  public int findLastMatch(int[] values, int target) {
    int m1 = seed ^ target;
    int m2 = 851899860 ^ Integer.reverseBytes(m1);
    int[] data = values == null ? new int[0] : values;
    int hitIndex = -1;
    int n = Math.min(data.length, 32);
    for (int i = 0; i < n; i++) {
      int value = data[i];
      int m3 = m1 - Integer.rotateLeft(851899860, seed & 31);
      m2 -= 851899860 - seed - (value ^ m2);
      // Three adjustment terms. Only the first depends on the element, through m2 and m3; the
      // others come from seed and the constant.
      int[] adjust = new int[]{
          m2 ^ m3,
          seed * 851899860,
          Integer.highestOneBit(851899860) ^ 851899860
      };
      for (int k = 0; k < 3; ++k) {
        m3 += 851899860 - adjust[k] + (m3 + 851899860);
      }
      m1 = m3 ^ 851899860 ^ (851899860 ^ m2);
      if ((Integer.rotateLeft(851899860, 5) - m2 ^ m1) == target) {
        hitIndex = i;
      }
    }
    return hitIndex;
  }

  /**
   * Has the same shape as mixedGcd: the gcd of |a| + (m7 & 255) + 1 and |b| + (m3 & 255) + 1, then
   * XORed with mixing terms. Both operands are at least 1, so the modulo never divides by zero.
   */
  public long gcdLong(int a, int b) {
    int m1 = a ^ b ^ seed;
    int m2 = 851900500 ^ Integer.reverseBytes(m1);
    int m3 = (m2 + a) * 851;
    int m4 = m2 - (m1 ^ a);
    int m5 = m1 ^ (m1 + m4) * 619;
    int m6 = m5 ^ (Integer.rotateLeft(m3, m5 & 31) ^ ((m4 | m3) ^ m4 & 813));
    // The selector is (m4 << (m3 & 31)) & 3. A shift of 2 or more clears both low bits and selects
    // case 0.
    switch (m4 << (m3 & 31) & 3) {
      case 0:
        m4 -= (seed + m4) * 535;
        break;
      case 1:
        m3 -= m6 - a ^ (m6 ^ m6);
        break;
      default:
        m6 -= (m6 | m3) ^ m6 & 919;
    }
    int m7 = m6 ^ Integer.highestOneBit(m6) ^ m3 + m3;
    long na = Math.abs((long) a) + (m7 & 255) + 1L;
    long nb = Math.abs((long) b) + (m3 & 255) + 1L;
    // Euclid's algorithm; nb ends up holding the gcd
    while (na != 0L) {
      long temp = na;
      na = nb % na;
      nb = temp;
    }
    // The mixing term is m7 ^ (rotateLeft(m3, 25) + m4), sign-extended to long before the XOR with
    // the gcd.
    return nb ^ (m7 ^ Integer.rotateLeft(m3, 25) + m4);
  }

  /**
   * Counts up to 32 strings under the trimmed text (null as "") plus a hex suffix from 0 to 1f,
   * using its own register update. Keys keep first-seen order, and each repeat of a full key adds
   * one.
   */
  public Map<String, Integer> countKeyedStrings(String[] values) {
    int a = seed;
    int b = 851900609;
    int c = 851900609 ^ Integer.reverseBytes(a);
    String[] list = values == null ? new String[0] : values;
    int n = Math.min(list.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = list[i];
      int h = 0;
      if (s != null) {
        h = s.hashCode();
      }
      for (int j = 0; j < 4; j++) {
        if (seed * c <= a) {
          a += Integer.reverse(c) ^ c;
        } else {
          // When this branch runs with j = 0, c becomes 0.
          c *= j;
        }
      }
      int t = b - seed + (a << (a & 31));
      a = a - (c + t + (t ^ t)) + (seed + t) * 439;
      c = t * h;
      b = t & 89 ^ (t | a);
      String raw = list[i];
      String key = raw == null ? "" : raw.trim();
      // The suffix takes five bits, so it is written as 0 through 1f.
      int suffixVal = (Integer.rotateLeft(b, 10) ^ a ^ c) & 31;
      key = key + Integer.toHexString(suffixVal);
      Integer prev = out.get(key);
      int next = prev == null ? 1 : prev + 1;
      out.put(key, next);
    }
    return out;
  }

  /**
   * Derives one int per input value, up to 32, and returns those derived values sorted ascending,
   * or descending when the flag is set. The input array is only read, and the sorted values are
   * the mixed ones, not the inputs.
   */
  public int[] sortIntsSelection(int[] input, boolean descending) {
    int s1 = seed;
    int s2 = 851900441;
    int s3 = 851900441 ^ Integer.reverse(s1);
    int[] values = input == null ? new int[0] : input;
    int n = Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      s3 = (s3 + s2) * 715;
      int t = s2 - (s1 + s1);
      // (s1 | v) ^ (s1 & 571), masked to 0 to 3, picks one of the four explicit cases.
      int k = ((s1 | v) ^ s1 & 571) & 3;
      switch (k) {
        case 0:
          s3 ^= (Integer.bitCount(s1) ^ s1) - (t ^ s1);
          break;
        case 1:
          t += s3 << (t & 31);
          break;
        case 2:
          t = (s1 | s1) ^ s1 & 257;
          break;
        case 3:
          s3 += Integer.rotateLeft(t, seed & 31) ^ (t ^ t);
          break;
        default:
          int a1 = v * t;
          int a2 = seed * t;
          s3 ^= a1 - a2;
      }
      s2 = Integer.rotateRight(t, s1 & 31);
      out[i] = Integer.rotateLeft(s2, 22) ^ s1 ^ s3;
    }
    // Selection sort: for each i, find the extreme of out[i..n-1] and swap it into place.
    // Ascending on [5, 2, 9], pass i = 0 picks 2 and gives [2, 5, 9], and later passes swap each
    // element with itself.
    int i = 0;
    while (i < n) {
      int best = i;
      int j = i + 1;
      while (j < n) {
        // The strict comparison keeps the first of equal values as best, so ties cause no swap.
        boolean take = descending ? out[j] > out[best] : out[j] < out[best];
        if (take) {
          best = j;
        }
        j++;
      }
      int swap = out[i];
      out[i] = out[best];
      out[best] = swap;
      i++;
    }
    return out;
  }

  /**
   * Hashes a matrix with the same 16 by 16 cap, null handling and right-to-left column order as
   * hashMatrixLong, using a three-register update per cell.
   */
  public long hashMatrixAlt(int[][] matrix) {
    int s1 = seed;
    int s2 = 851900499;
    int s3 = 851900499 ^ Integer.reverse(s1);
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = matrix[r][cols - 1 - c];
        int t = s3 + (s1 + s1);
        s2 ^= t + t + (t ^ v);
        int u = s2 ^ v;
        // Under wraparound this holds exactly when u is 0, that is, when s2 equals v.
        if (s2 + u == s2) {
          u += (v + s2) * 599;
        }
        s1 = (s2 + s2) * 215;
        s3 = u * seed;
      }
    }
    // Mixes s2, s3 and s1 into hi, then packs hi above the unsigned s2.
    long hi = Integer.rotateLeft(s2, 10) - s3 ^ s1;
    return (hi << 32) ^ ((long) s2 & 0xFFFFFFFFL);
  }

  /**
   * Mixes one int with seed. Two rounds adjust t4, then t5 and mix are combined into the result.
   */
  public int mixIntAlt(int input) {
    int t1 = seed ^ input;
    int t2 = 851900047 ^ Integer.reverse(t1);
    int t3 = 851900047 ^ (seed ^ t2 ^ ((851900047 | t2) ^ 13));
    int t4 = t3 + ((t2 + input) * 811 + Integer.rotateLeft(t2, t3 & 31));
    int w = 2;
    while (w-- > 0) {
      if (t4 * t4 == t1) {
        t4 += (Integer.lowestOneBit(t4) ^ t2) - (seed ^ t4);
      } else {
        t4 = t2 + t1;
      }
    }
    int t5 = t4 ^ input ^ t4;
    int mix = t1 >>> (t1 & 31) ^ t5 >>> (input & 31);
    w = 0;
    while (w++ < 2) {
      t5 += (seed | t1) ^ t1 & 251;
    }
    // This parses as t1 ^ (rotateLeft(t5, 30) - (mix ^ (((t1 | input) ^ (t1 & 502)) + input *
    // t1))).
    return t1 ^ Integer.rotateLeft(t5, 30) - (mix ^ ((t1 | input) ^ t1 & 502) + input * t1);
  }

  /**
   * Applies the same scaling rule, factor (clash & 127) + 1 over |s3| + 1, with a register
   * schedule of four conditional rounds and two fixed rounds per element.
   */
  public double[] scaleDoublesThird(double[] values) {
    int s1 = seed;
    int s2 = 851900546;
    int s3 = 851900546 ^ Integer.reverse(s1);
    double[] input = values == null ? new double[0] : values;
    int n = Math.min(input.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      double v = input[i];
      Double.doubleToLongBits(v);
      int rounds = 4;
      while (rounds-- > 0) {
        // & binds tighter than ^, so the test is ((s1 | s3) ^ (s1 & 12)) < 17.
        if (((s1 | s3) ^ s1 & 12) < 17) {
          s3 += (s1 + s2) * 333 - (s1 ^ s1);
        } else {
          s2 ^= s2 - rounds ^ s3 + s1;
        }
      }
      for (int k = 0; k < 2; k++) {
        s3 += s3 - s1 - (s1 + s2) * 611;
        s2 -= (s3 + s3) * 227;
      }
      s3 = Integer.reverseBytes(s2) ^ s1;
      int t = s2 + (Integer.lowestOneBit(s1) ^ s1);
      int u = (t ^ Integer.reverse(t)) - Integer.rotateLeft(s1, s1 & 31);
      s2 = u - (((s3 | u) ^ s3 & 464) - (s3 - s1));
      int clash = Integer.rotateLeft(s2, 18) ^ s1 ^ s3;
      clash &= 127;
      double factor = clash + 1.0;
      out[i] = v * factor / (Math.abs((double) s3) + 1.0);
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 whose derived value equals target, or -1 if none
   * does. The element value enters only when the lowest-one-bit test below passes.
   */
  public int findMatchIndexAlt(int[] values, int target) {
    int t1 = seed ^ target;
    int t2 = 851899912;
    int t3 = 851899912 ^ Integer.reverse(t1);
    int[] data = values == null ? new int[0] : values;
    int hitIndex = -1;
    int n = Math.min(data.length, 32);
    for (int i = 0; i < n; i++) {
      int value = data[i];
      t2 ^= t2 * t3 ^ (t1 + t1) * 663;
      int t4 = t3 ^ seed * t3 + (t1 ^ t2);
      t1 -= t4 ^ t1;
      for (int j = 0; j < 3; j++) {
        t1 = (t1 * t1 - (t2 ^ t2) + t4) * 321 ^ ((t2 | t2) ^ t2 & 469);
      }
      // This holds exactly when lowestOneBit(t1) is 0, which happens only when t1 is 0.
      if ((Integer.lowestOneBit(t1) ^ t4) == t4) {
        t3 = t4 + (t2 + t2 + (Integer.reverseBytes(t4) ^ t2));
        t1 ^= Integer.lowestOneBit(value) ^ t3;
      } else {
        int doubled = t2 + t2;
        t3 = doubled * 801 ^ doubled * 921;
      }
      if ((Integer.rotateLeft(t2, 25) - t3 ^ t1) == target) {
        hitIndex = i;
      }
    }
    return hitIndex;
  }

  /**
   * Counts up to 32 strings under the trimmed text (null as "") plus a hex suffix from 0 to 1f,
   * from its own two-register mix. Keys keep first-seen order.
   */
  public Map<String, Integer> countKeyedStringsAlt(String[] values) {
    int s1 = seed;
    Integer.reverse(s1);
    String[] list = values == null ? new String[0] : values;
    int n = Math.min(list.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    int s2 = 851899664;
    for (int i = 0; i < n; i++) {
      String s = list[i];
      int h = 0;
      if (s != null) {
        h = s.hashCode();
      }
      int t = s2 ^ s1;
      int u = s2 & 515 ^ (s2 | s2) ^ s1 >> (s1 & 31);
      int w = 4;
      // Four rounds, with w = 3 down to 0 inside the body.
      while (w-- > 0) {
        // t + t wraps, so the test is on 2t as a signed int.
        if (t + t > 7) {
          t ^= (u + s1) * 643 + (u + u) * 949;
        } else {
          s1 ^= (s1 ^ w) - (t - u);
        }
      }
      int x = t ^ ((u | h) ^ u & 73);
      int y = x - (u & 313 ^ (u | x) ^ Integer.rotateLeft(s1, h & 31));
      s2 = (y | s1) ^ y & 308;
      String raw = list[i];
      String key = raw == null ? "" : raw.trim();
      int suffixVal = (Integer.rotateLeft(s2, 17) - y ^ s1) & 31;
      key = key + Integer.toHexString(suffixVal);
      Integer prev = out.get(key);
      int next = prev == null ? 1 : prev + 1;
      out.put(key, next);
    }
    return out;
  }

  /**
   * Applies the same scaling rule. Here the low 32 bits of each double's bit pattern drive
   * rotations and additions, so the factor depends on the value being scaled.
   */
  public double[] scaleDoublesFourth(double[] values) {
    int s1 = seed;
    int s2 = 851900198;
    int s3 = 851900198 ^ Integer.reverseBytes(s1);
    double[] input = values == null ? new double[0] : values;
    int n = Math.min(input.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      double v = input[i];
      int bits = (int) Double.doubleToLongBits(v);
      int rounds = 2;
      while (rounds-- > 0) {
        // The bits set the rotation count through bits & 31 and are XORed with s2.
        s1 += Integer.rotateLeft(s3, bits & 31) + (s2 ^ bits);
        s2 -= s2 + s1;
      }
      int t = s2 - Integer.rotateRight(s2, s1 & 31);
      int u = s1 & 324 ^ (seed | s1);
      s1 = u ^ Integer.rotateRight(u, bits & 31) - (Integer.reverse(t) ^ u);
      s2 = (t + bits) * 611;
      for (int k = 0; k < 2; k++) {
        int w = seed + s2;
        s3 = w - Integer.rotateLeft(s2, w & 31);
      }
      int out1 = Integer.rotateLeft(s2, 18) + s3;
      out1 = out1 ^ s1;
      out1 = out1 & 127;
      double factor = out1 + 1.0;
      out[i] = v * factor / (Math.abs((double) s3) + 1.0);
    }
    return out;
  }

  /**
   * Applies the same scaling rule, factor (out1 & 127) + 1 over |s3| + 1. Each element advances
   * s1, t and s2 once, with two conditional rounds.
   */
  public double[] scaleDoublesFifth(double[] values) {
    int s1 = seed;
    int s2 = 851900557;
    int s3 = 851900557 ^ Integer.bitCount(s1);
    double[] input = values == null ? new double[0] : values;
    int n = Math.min(input.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      double v = input[i];
      Double.doubleToLongBits(v);
      s1 -= Integer.rotateLeft(s2, s2 & 31) - (seed + s1) * 55;
      int t = s2 ^ Integer.reverseBytes(s3) ^ s1 * s2;
      for (int j = 2; j-- > 0;) {
        // This parses as ((s1 | j) ^ (s1 & 885)) == 31.
        if (((s1 | j) ^ s1 & 885) == 31) {
          t = t * s3 ^ seed + s1;
        } else {
          s1 -= s3 ^ t;
        }
      }
      s2 = t - (seed * s3 ^ s3 >> (seed & 31));
      int out1 = Integer.rotateLeft(s2, 18) - s3 ^ s1;
      out1 &= 127;
      double factor = out1 + 1.0;
      out[i] = v * factor / (Math.abs((double) s3) + 1.0);
    }
    return out;
  }

  /**
   * Splits the first 64 characters, read back to front, into chunks, closing one when bit 1 of m3
   * is zero. Joining the chunks gives the reversed prefix.
   */
  public String[] splitWords(String input) {
    int s1 = seed;
    int s2 = 851899809;
    int s3 = 851899809 ^ Integer.reverse(s1);
    String text = input == null ? "" : input;
    int limit = Math.min(text.length(), 64);
    List<String> output = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = text.charAt(limit - 1 - i);
      for (int j = 0; j < 3; j++) {
        s1 -= s1 >> (s2 & 31);
        s2 += s3 * s1;
      }
      // The char enters as a product with s3 and through the OR into s2.
      int prod = s3 * ch;
      s2 = s2 & 33 ^ (s2 | ch) ^ prod;
      s1 = Integer.rotateLeft(s3, s2 & 31) - prod;
      int k = 2;
      while (k-- > 0) {
        s1 = s3 * s1 - (s1 + seed) * 143;
        s2 -= (s3 + s2) * 247;
      }
      s3 = Integer.rotateRight(s2, seed & 31) ^ ((s2 | s2) ^ s2 & 323);
      buf = buf.append(ch);
      // This evaluates as (rotateLeft(s2, 1) + s3) ^ s1.
      int m3 = Integer.rotateLeft(s2, 1) + s3 ^ s1;
      if ((2 & m3) == 0) {
        output.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) {
      output.add(buf.toString());
    }
    return output.toArray(new String[output.size()]);
  }

  /**
   * Scans up to 32 values and overwrites hitIndex on every match, so the returned index is the
   * last match, or -1 if none.
   */
  public int findFirstIndex(int[] values, int target) {
    int t1 = target ^ seed;
    int t2 = 851899634 ^ Integer.bitCount(t1);
    int[] data = values == null ? new int[0] : values;
    int hitIndex = -1;
    int n = Math.min(data.length, 32);
    for (int i = 0; i < n; i++) {
      int value = data[i];
      Integer.lowestOneBit(value);
      int x = 3;
      // The do-while runs with x = 3, 2 and 1. Each pass adds t2 - value to t1 unless t1 - seed
      // equals x.
      do {
        if (t1 - seed != x) {
          t1 += t2 - value;
        }
      } while (--x > 0);
      // The product wraps before the 16-bit rotation, which swaps the two halves of the int.
      int rot = Integer.rotateLeft(value * t1, 16);
      if ((rot + t2 ^ t1) == target) {
        hitIndex = i;
      }
    }
    return hitIndex;
  }

  /**
   * Derives one int per input value, up to 32, and sorts the derived values by insertion sort,
   * ascending or descending. The input array is only read.
   */
  public int[] sortIntsInsertion(int[] values, boolean descending) {
    int s1 = seed;
    int s2 = 851900316 ^ Integer.bitCount(s1);
    int[] input = values == null ? new int[0] : values;
    int n = Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = input[i];
      int r = 2;
      while (r-- > 0) {
        s1 += s2 - s1 + Integer.rotateLeft(851900316, s2 & 31);
        s2 -= 851900316 + s2;
      }
      int t = s2 ^ (s1 + 851900316) * 301 - (s1 + s2);
      int u = Integer.rotateRight(t, s1 & 31) ^ s1 - v;
      s1 = u + ((t ^ 851900316) + (v + u));
      s2 = t + (s1 + 851900316);
      out[i] = Integer.rotateLeft(851900316, 3) - s2 ^ s1;
    }
    // Insertion sort: out[t] is held in k while larger entries (ascending) or smaller entries
    // (descending) shift right. Ascending on [3, 1, 2], t = 1 gives [1, 3, 2] and t = 2 gives [1,
    // 2, 3]. Strict comparisons keep equal values in their order.
    int t = 1;
    while (t < n) {
      int k = out[t];
      int j = t - 1;
      // j >= 0 is checked first, so out[-1] is never read.
      while (j >= 0 && (descending ? out[j] < k : out[j] > k)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = k;
      t++;
    }
    return out;
  }

  /**
   * Emits one printable char from 32 to 95 per position of the first 64, stepping through
   * positions back to front. The output length equals min(length, 64).
   */
  public String scrambleStringAlt(String input) {
    int s1 = seed;
    int s2 = 851900094;
    int s3 = 851900094 ^ Integer.bitCount(s1);
    String text = input == null ? "" : input;
    int limit = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      text.charAt(limit - 1 - i);
      // Unsigned shift of s2 minus arithmetic shift of s1, both by five-bit counts, added to s3.
      int t = s3 + ((s2 >>> (seed & 31)) - (s1 >> (s3 & 31)));
      for (int j = 2; j-- > 0;) {
        t = (t + t) * 265 ^ s2 - s1;
        s2 ^= Integer.rotateRight(s1, s2 & 31) - Integer.rotateRight(s1, seed & 31);
      }
      int u = s2 + s1;
      s3 = t - ((u + s1) * 733 ^ (Integer.reverse(t) ^ s1));
      s2 = u - (s1 + s3) ^ s1 >> (seed & 31);
      int mix = Integer.rotateLeft(s2, 2) - s3 ^ s1;
      // Six bits plus the offset of 32 keep every char between space and underscore.
      mix &= 63;
      int outChar = 32 + mix;
      out.append((char) outChar);
    }
    return out.toString();
  }

  /**
   * Applies the same scaling rule with divisor |s3| + 1. The low word of each double's bits feeds
   * s1, so the factor depends on the value.
   */
  public double[] scaleDoublesSixth(double[] values) {
    int s1 = seed;
    int s2 = 851900186;
    int s3 = 851900186 ^ Integer.reverse(s1);
    double[] input = values == null ? new double[0] : values;
    int n = Math.min(input.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      double v = input[i];
      int bits = (int) Double.doubleToLongBits(v);
      s2 += Integer.rotateLeft(s2, s3 & 31);
      int t = s1 ^ Integer.rotateRight(s2, s2 & 31) + (Integer.reverseBytes(s1) ^ s3);
      // A signed test on a wrapped product chooses whether s3 or s2 is rewritten.
      if (s3 * t >= s2) {
        s3 = seed * t - Integer.rotateRight(s3, t & 31);
      } else {
        s2 = Integer.rotateLeft(t, 1);
      }
      s1 = t ^ ((seed | s3) ^ s3 & 5) - (bits + t);
      int u = s3 - ((s2 + s1) * 789 + (s2 + s3) * 871);
      s3 = u + u * s1;
      int out1 = Integer.rotateLeft(s2, 1) ^ s1;
      out1 = out1 ^ s3;
      out1 &= 127;
      double factor = out1 + 1.0;
      out[i] = v * factor / (Math.abs((double) s3) + 1.0);
    }
    return out;
  }

  /**
   * Hashes a matrix with the 16 by 16 cap and null handling of the other matrix hashes, reading
   * each row left to right.
   */
  public long hashMatrixThird(int[][] matrix) {
    int s1 = seed;
    int s2 = 851900419;
    int s3 = 851900419 ^ Integer.reverseBytes(s1);
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = matrix[r][c];
        int t = s2 + ((seed | s3) ^ s3 & 504);
        Integer.rotateLeft(s3, t & 31);
        int k = 0;
        // k++ < 4 runs the body four times.
        while (k++ < 4) {
          s1 += (s1 + t) * 833 ^ (t + t) * 115;
        }
        int u = t - (s1 - t);
        for (int m = 0; m < 2; m++) {
          s1 ^= u - s1;
          u += u + s3;
        }
        // The cell value only sets the left-shift count v & 31, so values equal in their low five
        // bits, such as 3 and 35, affect s2 alike.
        s2 = (u - ((u << (v & 31)) - seed * u)) * s1 - (s1 + s3) * 29;
      }
    }
    long hi = Integer.rotateLeft(s2, 9) ^ s1 ^ s3;
    return (hi << 32) ^ ((long) s2 & 0xFFFFFFFFL);
  }

  /**
   * Hashes a matrix, reading rows left to right within the 16 by 16 cap. Each cell runs four
   * conditional rounds that either add the value to s3 or reduce t.
   */
  public long hashMatrixFourth(int[][] matrix) {
    int s1 = seed;
    int s2 = 851900607;
    int s3 = 851900607 ^ Integer.reverseBytes(s1);
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = matrix[r][c];
        s3 ^= (s2 + s3) * 97 - ((s3 | s3) ^ s3 & 399);
        s2 = (s1 + s1) * 425;
        int t = s1 - (s1 >>> (s1 & 31));
        int q = 4;
        while (q-- > 0) {
          // reverseBytes(t) ^ s3 is compared with t as signed ints; when it is not greater, the
          // cell value is added to s3.
          if ((Integer.reverseBytes(t) ^ s3) <= t) {
            s3 += v;
          } else {
            t -= s2 + s3 + (s2 - s2);
          }
        }
        s1 = t * s2;
      }
    }
    long hi = Integer.rotateLeft(s2, 20) + s3 ^ s1;
    return (hi << 32) ^ ((long) s2 & 0xFFFFFFFFL);
  }

  /**
   * Builds a 14-slot histogram over the first 64 characters in order. Each char adds a weight of 1
   * to 4 to a slot chosen from the registers.
   */
  public int[] charHistogram(String input) {
    int s1 = seed;
    int s2 = Integer.reverseBytes(s1) ^ 851900221;
    String text = input == null ? "" : input;
    int limit = Math.min(text.length(), 64);
    final int size = 14;
    int[] buckets = new int[size];
    for (int i = 0; i < limit; i++) {
      char ch = text.charAt(i);
      int t;
      // seed times the constant wraps. Neither operand changes in the loop, so the same branch
      // runs for every char under a given seed.
      if (seed * 851900221 >= 851900221) {
        t = s2 - ((s1 + s1) * 913 + (Integer.reverse(ch) ^ s2));
        Integer.reverseBytes(851900221);
      } else {
        t = s2 ^ ((851900221 | ch) ^ 56);
      }
      int u = t ^ ch;
      int w = t ^ (851900221 << (u & 31)) - u;
      s1 = u ^ (seed + 851900221) * 613 + (w >>> (w & 31));
      int x = w ^ (w + s1) * 281;
      int r = 2;
      while (r-- > 0) {
        x = x + (x - x) + ((851900221 + s1) * 867 ^ ((seed | s1) ^ s1 & 525));
      }
      s2 = x ^ (ch + 851900221) * 137;
      int g = Integer.rotateLeft(851900221, 16);
      int mix = g ^ s1 ^ s2;
      // Clearing the sign bit keeps mix % 14 in 0 to 13.
      mix &= 0x7FFFFFFF;
      buckets[mix % size] += (s2 & 3) + 1;
    }
    return buckets;
  }

  /**
   * Counts up to 32 strings under the trimmed text (null as "") plus a hex suffix from 0 to 1f.
   * The three registers are updated from each string's hash, and keys keep first-seen order.
   */
  public Map<String, Integer> countStrings(String[] values) {
    int s1 = seed;
    int s2 = 851900566 ^ Integer.reverse(s1);
    int s3 = 851900566;
    String[] list = values == null ? new String[0] : values;
    int n = Math.min(list.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = list[i];
      int h = 0;
      if (s != null) {
        h = s.hashCode();
      }
      int t1 = Integer.rotateLeft(s1, seed & 31) - (s1 + s3);
      int t2 = t1 + s3 + (t1 + h) * 241;
      s2 = (s3 + s2) * 403 + Integer.rotateRight(s3, s2 & 31);
      s3 = t2 * t2 + ((s2 | h) ^ s2 & 340) ^ s3;
      // (s2 ^ s3) == 3 holds only when the two values differ in exactly their low two bits.
      if ((s2 ^ s3) == 3) {
        t2 = (seed + s3) * 153;
      } else {
        s3 = (s3 + t2) * 579 ^ s2 * 417;
      }
      s1 = t2 ^ s2 - h;
      // toggle is 0 to 3; values 2 and 3 share the default.
      int toggle = (Integer.reverseBytes(s1) ^ s2) & 3;
      switch (toggle) {
        case 0:
          s2 -= (s2 >>> (h & 31)) - (s1 - s3);
          break;
        case 1:
          s2 = s3 ^ h;
          break;
        default:
          s3 ^= s2 + s2 + (s2 - s1);
      }
      String raw = list[i];
      String key = raw == null ? "" : raw.trim();
      int suffixVal = (Integer.rotateLeft(s3, 17) ^ s1 ^ s2) & 31;
      key = key + Integer.toHexString(suffixVal);
      Integer prev = out.get(key);
      int next = prev == null ? 1 : prev + 1;
      out.put(key, next);
    }
    return out;
  }

  /**
   * Produces min(max(count, 0), 64) longs from seed and count alone, so a zero or negative count
   * gives an empty list. Because count also seeds s1, the list for 5 need not equal the first five
   * entries of the list for 6.
   */
  public List<Long> generateLongs(int count) {
    int s1 = seed ^ count;
    int s2 = 851900454;
    int s3 = 851900454 ^ Integer.reverseBytes(s1);
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      // i & 31 makes the rotation counts repeat every 32 positions.
      int t = i & 31;
      s3 -= Integer.rotateLeft(s3, t) ^ s3 - s3;
      int mix = s2 - (s1 >>> (s3 & 31));
      int sel = (mix + s1) & 3;
      switch (sel) {
        case 0:
          mix ^= s3 ^ i;
          break;
        case 1:
          s1 ^= seed ^ s1;
          break;
        case 2:
          s1 ^= s1 + i;
          break;
        default:
          s1 -= (mix | s1) ^ mix & 785;
      }
      s2 = mix + ((mix | s1) ^ mix & 967);
      long hi = Integer.rotateLeft(s2, 29) + s3 ^ s1;
      long lo = s2 & 0xFFFFFFFFL;
      // Packs hi above the unsigned s2; the mask on lo stops a negative s2 from flipping the high
      // word.
      out.add(Long.valueOf((hi << 32) ^ lo));
    }
    return out;
  }

  /**
   * Encodes the first 64 chars, read back to front, as printable chars 32 to 95, driven by a
   * four-way mode switch on s1.
   */
  public String scrambleStringThird(String input) {
    int s1 = seed;
    int s2 = 851900115;
    int s3 = 851900115 ^ Integer.reverse(s1);
    String text = input == null ? "" : input;
    int limit = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = text.charAt(limit - 1 - i);
      // mode is 0 to 3, and 3 takes the default branch, which both rotates and mixes s1.
      int mode = Integer.rotateRight(s1, seed & 31) & 3;
      switch (mode) {
        case 0:
          s1 += Integer.reverseBytes(ch) ^ s3;
          break;
        case 1:
          s1 ^= s3 * ch;
          break;
        case 2:
          s2 -= s2 ^ s3;
          break;
        default:
          s1 = Integer.rotateRight(s3, s1 & 31);
          s1 ^= (s3 | s2) ^ s3 & 278;
      }
      if (s1 - s1 < s2) {
        Integer.rotateLeft(s2, ch & 31);
      } else {
        s1 -= ((s3 | 1) ^ s3 & 912) + (s1 + s3);
      }
      int k = s3 - s3;
      s1 ^= seed ^ k;
      s2 = k + (s1 + s3);
      int outMix = Integer.rotateLeft(s2, 6);
      outMix = outMix + s3;
      outMix ^= s1;
      // Six bits plus 32 keep the output printable.
      outMix &= 63;
      int code = 32 + outMix;
      out.append((char) code);
    }
    return out.toString();
  }

  /**
   * Builds a 7-slot histogram over the first 64 chars, read back to front. The registers carry
   * over, so reading order affects which slots are hit.
   */
  public int[] charHistogramAlt(String input) {
    int s1 = seed;
    int s2 = 851900534;
    int s3 = 851900534 ^ Integer.reverse(s1);
    String text = input == null ? "" : input;
    int limit = Math.min(text.length(), 64);
    final int size = 7;
    int[] buckets = new int[size];
    for (int i = 0; i < limit; i++) {
      char ch = text.charAt(limit - 1 - i);
      int t1 = s1 ^ (s1 + ch) * 141 - (s2 >>> (s3 & 31));
      s2 += s3 ^ s3;
      // Under wraparound, t1 + s2 != s2 holds exactly when t1 is non-zero.
      if (t1 + s2 != s2) {
        s3 ^= s2 * t1;
      } else {
        s2 -= s3 - s3 ^ s3 * s3;
      }
      // ((s3 | seed) ^ (s3 & 75)) & 3 is 0 to 3, matching the four explicit cases.
      int m = ((s3 | seed) ^ s3 & 75) & 3;
      switch (m) {
        case 0:
          s2 += (s3 ^ t1) + (s2 ^ t1);
          break;
        case 1:
          t1 = (t1 + ch) * 71;
          break;
        case 2:
          int a = s3 * ch;
          int b = t1 ^ ch;
          s2 += a + b;
          break;
        case 3:
          s2 += (s2 | t1) ^ s2 & 440;
          break;
        default:
          s3 -= Integer.rotateRight(t1, seed & 31) - (t1 - s3);
      }
      s1 = t1 - s2 * s3;
      int t2 = s3 + (s3 >> (ch & 31));
      s3 = t2 + ((s1 >>> (t2 & 31)) + Integer.rotateRight(t2, s2 & 31));
      int enc = Integer.rotateLeft(s2, 9);
      enc = (enc - s3) ^ s1;
      enc &= 0x7FFFFFFF;
      // The masked enc is non-negative, so the slot is 0 to 6, and the weight is 1 to 4.
      buckets[enc % size] += (s3 & 3) + 1;
    }
    return buckets;
  }

  /**
   * Hashes a matrix left to right within the 16 by 16 cap, with null rows skipped. A two-way
   * branch on an unsigned-shift test sets s1 for each cell.
   */
  public long hashMatrixFifth(int[][] matrix) {
    int s1 = seed;
    int s2 = 851899864;
    int s3 = 851899864 ^ Integer.bitCount(s1);
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = matrix[r][c];
        s2 = (s2 ^ s2) - (s2 + s3);
        int t = s1 + (Integer.reverse(s1) ^ s1);
        int mix = (Integer.highestOneBit(s2) ^ t) + seed * s2;
        // Under wraparound, mix - (mix - v) equals v, so s3 takes the cell value.
        s3 = mix - (mix - v);
        if (s2 >>> (s3 & 31) > s2) {
          int bc = Integer.bitCount(t) ^ s2;
          int shift = v & 31;
          int d = t - (bc + Integer.rotateLeft(t, shift));
          s1 = d ^ (s3 << shift ^ ((s3 | d) ^ s3 & 485));
        } else {
          s1 = t - v * s3;
        }
      }
    }
    long hi = Integer.rotateLeft(s2, 21) ^ s1 ^ s3;
    return (hi << 32) ^ ((long) s2 & 0xFFFFFFFFL);
  }

  /**
   * Splits the first 64 characters, in forward order, into chunks and returns them as an array. A
   * chunk closes when the low three bits of the hash are zero, and joining the chunks reproduces
   * the prefix.
   */
  public String[] splitTokens(String input) {
    int s1 = seed;
    int s2 = 851900219;
    int s3 = 851900219 ^ Integer.reverseBytes(s1);
    String text = input == null ? "" : input;
    int limit = Math.min(text.length(), 64);
    List<String> output = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = text.charAt(i);
      int shift = s1 & 31;
      if (Integer.rotateLeft(s1, shift) == ch) {
        s3 -= (s1 >> (ch & 31)) - (s2 + s3);
        s2 = (s1 + ch) * 613 - (s3 + ch) * 577;
      } else {
        s3 += Integer.rotateLeft(s1, ch & 31);
      }
      s2 += s1 * ch ^ s1 + s3;
      int diff = s1 - Integer.rotateRight(s1, shift);
      // This is (diff << (seed & 31)) & 3, so any shift of 2 or more gives 0.
      int tri = diff << (seed & 31) & 3;
      switch (tri) {
        case 0:
          s3 -= Integer.highestOneBit(ch) ^ diff;
          break;
        case 1:
          s3 += (s2 | ch) ^ s2 & 151 ^ s3 << (diff & 31);
          break;
        case 2:
          s2 ^= Integer.rotateLeft(s2, seed & 31) ^ (seed + s2) * 757;
          break;
        default:
          s2 += seed * s3 + (s2 + diff) * 27;
      }
      s1 = diff - s3 * ch;
      buf = buf.append(ch);
      int hash = Integer.rotateLeft(s2, 8) ^ s1 ^ s3;
      // Testing three bits, a hash of 8 closes the chunk while 12 does not.
      if ((hash & 7) == 0) {
        output.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) {
      output.add(buf.toString());
    }
    return output.toArray(new String[output.size()]);
  }

  /**
   * Passes input through a freshly created BitMixer's mixWord, then mixes that word with seed
   * through registers t1 to t6. input reaches the result only through mixed.
   */
  public int mixWithBitMixer(int input) {
    BitMixer mixer = new BitMixer();
    int mixed = mixer.mixWord(input);
    int t1 = seed ^ mixed;
    int t2 = Integer.bitCount(t1) ^ 851900456;
    int t3 = t2 ^ Integer.rotateRight(t2, mixed & 31);
    int t4 = t3 ^ t3 * 851900456 - Integer.rotateLeft(t3, seed & 31);
    int t5 = 851900456 - (t4 << (seed & 31));
    int t6 = t1 * t1 - (t4 - t1);
    // & binds tighter than ^, so the test is ((mixed | t6) ^ (t6 & 916)) < t6.
    if (((mixed | t6) ^ t6 & 916) < t6) {
      int t7 = t5 * t6 ^ t5;
      t5 = t7 ^ (t7 * t7 ^ t7 >>> (t6 & 31));
    } else {
      t4 ^= t6 * t4;
    }
    int outMix = Integer.rotateLeft(t5, 21) + t4;
    return outMix ^ t6;
  }

  /**
   * Maps up to 32 ints one to one into mixed ints. The registers carry over, so out[i] depends on
   * inputs 0 through i.
   */
  public int[] transformInts(int[] values) {
    int s1 = seed;
    int s2 = 851899997;
    int s3 = 851899997 ^ Integer.reverse(s1);
    int[] input = values == null ? new int[0] : values;
    int n = Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = input[i];
      int r = ((s2 | s3) ^ s3 & 386) - (s1 ^ s1);
      int w = 2;
      while (w-- > 0) {
        s3 -= s3 - v - (Integer.highestOneBit(seed) ^ s1);
        s1 ^= (r | s3) ^ r & 677 ^ ((r | seed) ^ r & 348);
      }
      s3 -= r * v;
      Integer.rotateRight(s1, seed & 31);
      s2 = s3 - seed;
      // Rotating by s3 & 31 leaves s1 unchanged when the count is 0, or for bit patterns such as 0
      // or -1; only then does the else branch run.
      if (Integer.rotateLeft(s1, s3 & 31) != s1) {
        int a = Integer.rotateRight(s3, s2 & 31);
        s1 += Integer.rotateLeft(s3, v & 31) ^ a;
      } else {
        s1 = s3 * s2;
      }
      int mix = Integer.rotateLeft(s2, 9);
      mix = mix - s3 ^ s1;
      out[i] = mix;
    }
    return out;
  }

  /**
   * Hashes a matrix left to right within the 16 by 16 cap. For each cell it runs three mixing
   * rounds and a four-way mode switch, then sets s3 from the reversed cell value.
   */
  public long hashMatrixSixth(int[][] matrix) {
    int s1 = seed;
    int s2 = 851899653;
    int s3 = 851899653 ^ Integer.bitCount(s1);
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = matrix[r][c];
        int q = 3;
        // The do-while runs with q = 3, 2 and 1.
        do {
          s2 ^= (Integer.bitCount(s3) ^ s1) + (s1 >> (v & 31));
          s1 -= (s1 >> (s3 & 31)) + (Integer.bitCount(q) ^ s1);
        } while (--q > 0);
        int t = (s3 + s3) * 187 ^ s3 - v;
        int shift = s2 & 31;
        // This is (s2 << shift) & 3, so shifts of 2 or more give 0 and select case 0.
        int mode = s2 << shift & 3;
        switch (mode) {
          case 0:
            t += (s1 << (seed & 31)) - (t ^ v);
            break;
          case 1:
            t = Integer.rotateLeft(s1, shift);
            break;
          case 2:
            t ^= t - seed + (s1 + t) * 919;
            break;
          case 3:
            t ^= t - seed;
            break;
          default:
            s2 -= (s2 ^ s2) + s2 * s2;
        }
        int u = t ^ (s2 >>> (seed & 31)) - (s1 + t);
        s1 = (seed + u) * 869;
        s2 += s1 >> (u & 31);
        s3 = Integer.reverse(v) ^ s1;
      }
    }
    long hi = Integer.rotateLeft(s2, 24) - s3 ^ s1;
    return (hi << 32) ^ ((long) s2 & 0xFFFFFFFFL);
  }

  /**
   * Applies the same scaling rule, factor (out1 & 127) + 1 over |s3| + 1. The low word of each
   * double's bits enters s3 through a product.
   */
  public double[] scaleDoublesSeventh(double[] values) {
    int s1 = seed;
    int s2 = 851900184;
    int s3 = 851900184 ^ Integer.reverse(s1);
    double[] input = values == null ? new double[0] : values;
    int n = Math.min(input.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      double v = input[i];
      int bits = (int) Double.doubleToLongBits(v);
      Integer.highestOneBit(s2);
      for (int p = 0; p < 3; p++) {
        s2 += (s1 >>> (s3 & 31)) - (Integer.bitCount(s3) ^ s2);
      }
      int t = s1 ^ s3 - s3 - (s3 ^ Integer.bitCount(s2));
      // The bits add to s2 before the multiply by 101, so the value scaled steers s3 and the
      // divisor.
      s3 = (Integer.reverseBytes(seed) ^ s2) - (bits + s2) * 101;
      s1 = t ^ (s2 - seed ^ s3 - seed);
      int out1 = Integer.rotateLeft(s2, 13) - s3 ^ s1;
      out1 &= 127;
      double factor = out1 + 1.0;
      out[i] = v * factor / (Math.abs((double) s3) + 1.0);
    }
    return out;
  }

  /**
   * Splits the first 64 characters, in forward order, into chunks, closing one when bit 1 of
   * outMix is zero. Joining the chunks reproduces the prefix.
   */
  public String[] splitTokensAlt(String input) {
    int s1 = seed;
    Integer.bitCount(s1);
    String text = input == null ? "" : input;
    int limit = Math.min(text.length(), 64);
    List<String> output = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = text.charAt(i);
      int t1 = (s1 | ch) ^ s1 & 300 ^ ((seed | s1) ^ s1 & 942);
      int t2 = t1 - ((851900281 ^ t1) + (t1 - s1)) + (s1 << (s1 & 31));
      // A single pass with j = 0.
      for (int j = 1; j-- > 0;) {
        if (t2 - j == 851900281) {
          s1 += ((t2 | 851900281) ^ t2 & 78) + (851900281 >>> (ch & 31));
        } else {
          // This parses as (s1 >> 25) ^ (constant >>> (seed & 31)).
          s1 = s1 >> 25 ^ 851900281 >>> (seed & 31);
        }
      }
      buf = buf.append(ch);
      int outMix = Integer.rotateLeft(851900281, 20) - t2 ^ s1;
      if ((outMix & 2) == 0) {
        output.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) {
      output.add(buf.toString());
    }
    return output.toArray(new String[output.size()]);
  }

}
