/*
 * Mixes ints, longs, doubles, bytes, strings, string arrays and int grids into hashes, match
 * indexes, histograms, buckets, chunk lists, key counts and rescaled or sorted copies, all
 * starting from the mutable seed field. Each method keeps its running state in local ints,
 * updating it once per input element with rotates, xors, multiplies and shifts, and only then
 * derives its result. No method writes a field, so calls don't depend on one another and can run
 * in any order; changing seed between calls changes every later result. Arrays are capped at 32
 * elements, strings at 64 chars and grids at 16 by 16, and null inputs count as empty.
 */
package app.hash67;

import app.hash41.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer mixing routines driven by {@link #seed}. Inputs are capped in length
 * (16, 32 or 64 elements depending on the routine) and null inputs count as empty.
 */
public final class HashMixer2 {
  public final long baseKey;
  /**
   * Mutable and public; the methods start their local state from it, so two calls give the same
   * output only if seed is the same both times.
   */
  public int seed = 789097;

  /**
   * Sets only baseKey; seed keeps its field initializer until a caller assigns it.
   */
  public HashMixer2() {
    baseKey = 509683752L;
  }

  /**
   * Visits at most 16 rows and 16 cells per row in row-major order and skips null rows, so a
   * ragged grid folds only the cells it has. The three state words carry over from row to row, so
   * moving a value to another cell changes the result.
   */
  public long foldGrid(int[][] rows) {
    int h1 = seed;
    int h2 = Integer.reverse(h1) ^ 0x1E612916;
    int h3 = 509683990;

    int R = (rows == null) ? 0 : Math.min(rows.length, 16);
    for (int r = 0; r < R; r++) {
      int[] row = rows[r];
      if (row == null) continue;
      int C = Math.min(row.length, 16);

      for (int c = 0; c < C; c++) {
        int val = rows[r][c];

        // Clearing the lowest set bit leaves a positive value only when h3 is non-negative and has
        // at least two set bits; h3 = 6 gives 6 ^ 2 = 4 and takes the first branch, while h3 = 8
        // gives 0 and takes the second.
        if ((Integer.lowestOneBit(h3) ^ h3) >= 1) {
          h2 -= (Integer.lowestOneBit(val) ^ h2) - (h1 + val);
        } else {
          h1 += (h2 >> (seed & 31)) - (h2 + h3) * 417;
        }

        // Three derived words are rebuilt for every cell and folded into h1 one after another
        // below.
        int[] mix = new int[3];
        h2 ^= (h1 + h1) * 141;
        mix[0] = (seed | h1) ^ h1 & 0x1D1;
        mix[1] = (h1 + val) * 913;
        mix[2] = h2 ^ h1;

        for (int i = 0; i < mix.length; i++) {
          // Addition binds tighter than xor, so mix[i] + h2 is formed first and then xored with
          // the other two terms.
          h1 += Integer.lowestOneBit(h2) ^ h3 ^ mix[i] + h2;
        }

        // The two h3 terms cancel, so q holds the value h1 had before the next line changes it.
        int q = h3 ^ (h1 ^ h3);
        h1 ^= Integer.rotateRight(h1, h2 & 31) + (h2 - seed);
        h3 = q + ((Integer.bitCount(val) ^ h2) + val * h2) - ((h1 | h2) ^ h1 & 0x11D);
      }
    }

    // The cast to long comes before the shift, so the int's low 32 bits become the high half;
    // masking h3 with 0xFFFFFFFFL stops sign extension, so the low half is exactly h3's bits and
    // the xor just joins the two halves.
    return (long) (Integer.rotateLeft(h3, 20) - h2 ^ h1) << 32 ^ h3 & 0xFFFFFFFFL;
  }

  /**
   * Walks the first 32 positions from the last back to the first, carrying three state words, and
   * packs them into one long at the end.
   */
  public long foldLongs(long[] values) {
    int h1 = seed;
    int h3 = 509684606;
    int h2 = Integer.bitCount(h1) ^ 0x1E612B7E;

    int N = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < N; i++) {
      long val = values[(N - 1) - i];

      int t;
      // Only the low two bits of h2 * seed choose the case; values 2 and 3 both go to the default
      // branch.
      switch (h2 * seed & 3) {
        case 0:
          t = (Integer.bitCount(h1) ^ h3) + (seed + h3) * 791;
          h2 ^= t;
          break;
        case 1:
          t = h1 >>> (h3 & 31);
          h2 ^= t;
          break;
        default:
          h1 -= (seed | h2) ^ h2 & 0x216 ^ h2 + seed;
          break;
      }

      Integer.lowestOneBit(h3);
      for (int k = 0; k < 4; k++) {
        h3 += (seed + h2) * 933 - (h3 - h1);
      }

      int rotated = Integer.rotateLeft(h1, seed & 31);
      int b = h3 + (rotated - (h2 - seed));
      h2 += Integer.rotateRight(h2, 31 & seed);
      int mix = h1 ^ Integer.rotateLeft(b, h2 & 31);
      h3 = b ^ (seed ^ mix ^ (Integer.reverseBytes(mix) ^ mix));
      h1 = mix + ((mix + h2) * 915 - ((h2 | h3) ^ h2 & 0x1A7));
    }

    // Packs two 32-bit halves: the high half is the rotate/xor combination and the low half is h3,
    // masked so that a negative h3 does not spill into the high bits.
    return (long) (Integer.rotateLeft(h3, 31) ^ h1 ^ h2) << 32 ^ h3 & 0xFFFFFFFFL;
  }

  /**
   * Works from the xor of both inputs with seed, but a also enters s3 and t directly, so swapping
   * a and b can give a different result.
   */
  public int combine(int a, int b) {
    int s1 = b ^ a ^ seed;
    int s2 = Integer.reverse(s1) ^ 0x1E612A69;
    int s3 = 509684329 - (s1 + s2 ^ (s1 ^ a));

    for (int i = 0; i < 2; i++) {
      s2 += Integer.rotateRight(s1, s1 & 31) ^ (Integer.reverse(s3) ^ s2);
    }

    int t = s3 - a + Integer.rotateLeft(s1, s2 & 31) ^ s3;
    // The product wraps on overflow, so this signed test depends on the low 32 bits of the
    // multiply rather than on how large s1 + s2 is.
    if ((s1 + s2) * 731 <= 7) {
      s1 += s2 ^ t;
    } else {
      s2 *= s1;
    }

    int mix = s1 - (s1 - seed);
    // Subtraction binds tighter than xor: the rotated word minus (s2 plus the shifted t) is
    // computed first and then xored with mix.
    return Integer.rotateLeft(Integer.lowestOneBit(seed) ^ mix, 6) - (s2 + (t >>> (s2 & 31))) ^ mix;
  }

  /**
   * Splits the first 64 chars into pieces, walking them from the last char back to the first. Each
   * char goes into exactly one piece, so joining the returned list gives the capped prefix
   * reversed; for "abc", a boundary after the second char visited gives ["cb", "a"]. Null or empty
   * text gives an empty list.
   */
  public List<String> splitChunks(String text) {
    int h1 = seed;
    int h3 = 509684654;
    int h2 = Integer.reverseBytes(h1) ^ 0x1E612BAE;

    String s = (text == null) ? "" : text;
    int len = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = s.charAt((len - 1) - i);

      // Runs the same comparison twice, so h3 can be stepped twice per char before the char itself
      // is mixed in.
      for (int j = 0; j < 2; j++) {
        if (Integer.rotateRight(h2, h3 & 31) > h3) {
          h3 = (h3 + h1) * 899 ^ (h3 - h2);
        } else {
          h3 ^= (h2 + h1) * 219;
        }
      }

      int base = h2 - ((h3 | h2) ^ (h3 & 0x1DD));
      int twist = Integer.highestOneBit(h3) ^ base;
      // Only the low five bits of the char are used as a rotate distance; 'a' (97) gives 1.
      int idx = ch & 31;
      h3 = h3 ^ twist ^ Integer.rotateLeft(h3, idx);

      // Rotating h3 by the seed-derived distance before taking the low two bits picks one of four
      // updates, so a change to seed can move every char to a different branch.
      switch (Integer.rotateLeft(h3, seed & 31) & 3) {
        case 0:
          base ^= h3 - ch ^ h3 + ch;
          break;
        case 1:
          base += ((base | ch) ^ (base & 0x269)) - (h3 ^ base);
          break;
        case 2:
          h3 = h3 ^ base ^ h1 + h1;
          break;
        default:
          h1 ^= h1 + h1 ^ Integer.rotateRight(h3, idx);
          break;
      }

      int mix = base ^ ((h3 + ch) * 537 - (h1 * h3));
      h1 = h1 - (Integer.rotateRight(mix, mix & 31) - (h3 - seed));
      h2 = mix ^ (h3 - h1);

      buf.append(ch);
      // A boundary closes the current piece right after this char is appended, so no piece is ever
      // empty.
      boolean boundary = ((Integer.rotateLeft(h3, 28) + h2 ^ h1) & 3) == 0;
      if (boundary) {
        out.add(buf.toString());
        buf.setLength(0);
      }
    }

    // Flushes the trailing partial piece; without this the chars after the last boundary would be
    // lost.
    if (buf.length() > 0) out.add(buf.toString());
    return out;
  }

  /**
   * Counts the first 64 chars, in order, into 12 bins. Each char adds a weight of 1 to 4 to one
   * bin, so the bin total lies between the capped length and four times it, and null or empty text
   * gives all zeros.
   */
  public int[] histogramChars(String text) {
    int h1 = seed;
    int h3 = 509684198;
    int h2 = Integer.reverse(h1) ^ 0x1E6129E6;

    String s = (text == null) ? "" : text;
    int len = Math.min(s.length(), 64);

    int[] bins = new int[12];
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);

      for (int j = 0; j < 4; j++) {
        // Equality of a wrapped product is needed to take the first branch; otherwise h3 is
        // rebuilt from h1, the loop counter and itself, each of the four passes.
        if ((h2 + h1) * 919 == h3) {
          h1 += (seed + h3) * 661;
        } else {
          h3 = ((h1 | j) ^ h1 & 0x124) - h3 * h1;
        }
      }

      int t = h1 - (ch + h3 - Integer.rotateRight(h3, h1 & 31));
      h2 -= Integer.bitCount(t) ^ h2;
      h1 = t - (seed + h3 - (h2 + h2) * 109);

      int mix = Integer.rotateLeft(h3, 4) + h2 ^ h1;
      // Masking off the sign bit keeps the remainder in 0..11, where Math.abs would fail for
      // Integer.MIN_VALUE; mix = -5 becomes 2147483643, which lands in slot 3.
      int slot = (mix & 0x7FFFFFFF) % bins.length;
      // The low two bits of h2 give a weight of 1 to 4, not a plain count of 1.
      bins[slot] += (h2 & 3) + 1;
    }

    return bins;
  }

  /**
   * Returns one mixed int per input element, up to 32, in input order; state carries forward, so
   * each output depends on the inputs before it as well.
   */
  public int[] transformInts(int[] src) {
    int h1 = seed;
    int h3 = 509683837;
    int h2 = Integer.reverseBytes(h1) ^ 0x1E61287D;

    int N = (src == null) ? 0 : Math.min(src.length, 32);
    int[] out = new int[N];

    for (int i = 0; i < N; i++) {
      int x = src[i];

      // The h2 terms cancel and h1 ^ h1 is zero, so t starts as h1 xor h1 * h1 (with wrapping
      // multiply).
      int t = h2 ^ (h2 ^ h1) ^ h1 * h1 - (h1 ^ h1);
      switch ((h1 ^ h3) & 3) {
        case 0:
          t *= h3;
          break;
        case 1:
          h3 *= h1;
          break;
        case 2:
          t -= t * t ^ seed + h1;
          break;
        default:
          t += Integer.reverse(t) ^ t;
          break;
      }

      h3 ^= (Integer.lowestOneBit(seed) ^ h3) + (t - h3);
      // s2 equals h3 after wrapping arithmetic, so the next line mixes x with h3-based terms.
      int s2 = t + (h3 - t);
      // The left shift binds tighter than the xors and the mask binds tighter than xor, so the
      // shifted s2 is xored in last.
      h2 = s2 - ((x | h3) ^ h3 & 0x39F ^ s2 << (h1 & 31));

      int mix = Integer.rotateLeft(h3, 21) + h2 ^ h1;
      out[i] = mix;
    }

    return out;
  }

  /**
   * Mixes one int with seed through a fixed sequence with no loop-dependent branches, so each
   * input gives exactly one output for a given seed.
   */
  public int scrambleInt(int x) {
    int g1 = x ^ seed;
    int g2 = Integer.reverse(g1) ^ 0x1E612BA7;
    int g3 = 509684647;

    for (int i = 0; i < 2; i++) {
      g2 ^= 0x1E612BA7;
      g1 += Integer.reverseBytes(g1) ^ 0x1E612BA7;
    }

    int p = g1 + (((g1 | g2) ^ g1 & 0x119) - (Integer.highestOneBit(g1) ^ g1));
    int q = Integer.rotateRight(g3, seed & 31) - (g2 + seed) * 633;

    // The rotated constant minus q is computed before the xor with p.
    return p ^ Integer.rotateLeft(g3, 4) - q;
  }

  /**
   * Returns a rescaled copy of up to 32 doubles. Each value is multiplied by a weight from 1 to
   * 128 and divided by |h2| + 1, so value 2.0 with weight 6 and h2 = -3 gives 2.0 * 6 / 4 = 3.0;
   * NaN and infinities pass through the arithmetic as usual.
   */
  public double[] weightDoubles(double[] values) {
    int h3 = 509683879;
    int h2 = Integer.reverse(seed) ^ 0x1E6128A7;

    int N = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[N];

    for (int i = 0; i < N; i++) {
      Double.doubleToLongBits(values[i]);
      int v = h2 - h2;

      // Three passes update h3 and h2 in turn, so each pass reads the other word's value from the
      // pass before.
      for (int j = 0; j < 3; j++) {
        h3 += (h2 + h2) * 367 ^ h2 >>> (h3 & 31);
        h2 ^= (seed + h3) * 735;
      }

      h3 ^= Integer.rotateRight(h3, v & 31);
      h2 = v - h2;

      // Keeping seven low bits and adding one bounds the weight to 1.0 through 128.0.
      double weight = ((v ^ Integer.rotateLeft(h3, 29) ^ h2) & 0x7F) + 1.0;
      // Converting h2 to double before Math.abs avoids the int overflow at Integer.MIN_VALUE, and
      // the + 1.0 keeps the divisor at least one.
      double scaled = values[i] * weight / (Math.abs((double) h2) + 1.0);
      out[i] = scaled;
    }

    return out;
  }

  /**
   * Groups up to 32 values, read from last to first, into at most 14 buckets keyed 0..13. The
   * TreeMap returns keys in ascending order and holds only buckets that received a value. Each
   * stored entry is x xored with the current h2, not x itself, and each bucket lists its entries
   * in reverse input order.
   */
  public Map<Integer, List<Integer>> bucketByMod(int[] src) {
    int h1 = seed;
    int h3 = 509684208;
    int h2 = Integer.bitCount(h1) ^ 0x1E6129F0;

    int N = (src == null) ? 0 : Math.min(src.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();

    for (int i = 0; i < N; i++) {
      int x = src[(N - 1) - i];

      int shift = h1 & 31;
      h2 = Integer.rotateRight(h3, shift) - Integer.rotateRight(h2, h3 & 31);
      int m = h1 + (Integer.rotateLeft(h1, shift) + (h3 + x) * 51);

      // Runs exactly once with r = 0, so the test below checks whether the mixed value is
      // non-negative.
      for (int j = 1; j > 0; j--) {
        int r = j - 1;
        if (((m | h2) ^ m & 0x32C) >= r) {
          h3 *= h2;
        } else {
          h3 = (h2 | r) ^ h2 & 0x13E;
        }
      }

      h1 = m - (h3 * x - Integer.rotateLeft(m, seed & 31));

      int mix = Integer.rotateLeft(h3, 1) + h2 ^ h1;
      // Clearing the sign bit before the remainder keeps the key in 0..13.
      int idx = (mix & 0x7FFFFFFF) % 14;

      // Creates the bucket on first use so that empty keys never appear in the map.
      List<Integer> bucket = buckets.get(idx);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(idx, bucket);
      }
      bucket.add(x ^ h2);
    }

    return buckets;
  }

  /**
   * Fills 14 slots from the first 64 chars, walked from the last back to the first. Each char adds
   * a weight of 1 to 4 to the slot picked by the mix, so null or empty text gives all zeros.
   */
  public int[] charSlots(String text) {
    int h1 = seed;
    int h3 = 509684603;
    int h2 = Integer.reverse(h1) ^ 0x1E612B7B;

    String s = (text == null) ? "" : text;
    int len = Math.min(s.length(), 64);

    int[] slots = new int[14];
    for (int i = 0; i < len; i++) {
      char ch = s.charAt((len - 1) - i);

      h1 ^= (h2 ^ ch) - (Integer.lowestOneBit(ch) ^ h2);

      // The product of h2 and the char is taken mod 4 through its low two bits, so chars with the
      // same low bits and the same h2 take the same branch.
      switch (h2 * ch & 3) {
        case 0:
          h1 = h3 * seed - (h1 + seed) * 583;
          break;
        case 1:
          h2 -= Integer.lowestOneBit(ch) ^ h3;
          break;
        case 2:
          h2 = h1 * h3 + ((seed | h1) ^ h1 & 0x44);
          break;
        default:
          h2 ^= seed * h3;
          break;
      }

      // Shifts bind tighter than the xors, so both seed-driven shifts of h2 are formed before they
      // are combined.
      h3 = (h3 ^ (h2 << (seed & 31)) - h2 * seed) - (ch ^ h2 ^ h2 >>> (seed & 31));

      if ((h3 >>> (h3 & 31)) != 16) {
        h3 -= h1 >> (h2 & 31);
        h2 -= Integer.rotateLeft(h3, seed & 31);
      } else {
        h2 ^= h1 + h3;
      }

      int mix = Integer.rotateLeft(h3, 19) - h2 ^ h1;
      // The sign bit is masked off so the remainder is a valid index from 0 to 13.
      int idx = (mix & 0x7FFFFFFF) % 14;
      slots[idx] += (h2 & 3) + 1;
    }

    return slots;
  }

  /**
   * Returns the last index among the first 32 whose mixed value equals needle, since a later match
   * overwrites best, or -1 when nothing matches or the array is null or empty. The state starts
   * from needle, so the same array can match at different indexes for different needles.
   */
  public int indexOfMatch(int[] haystack, int needle) {
    int a1 = seed ^ needle;
    int a2 = 509684573;
    int a3 = Integer.reverseBytes(a1) ^ 0x1E612B5D;

    int N = (haystack == null) ? 0 : Math.min(haystack.length, 32);
    int best = -1;

    for (int i = 0; i < N; i++) {
      int x = haystack[i];

      int k = a3 + ((a3 ^ seed) - ((a3 | a3) ^ a3 & 0x133));
      int shift = a1 & 31;
      // Arithmetic right shift of a2 and left shift of k are xored; a negative a2 keeps its sign
      // bits on the shift.
      a2 = a2 >> shift ^ k << (seed & 31);
      a3 = k ^ (k ^ a2) + (seed ^ a1);

      for (int j = 0; j < 4; j++) {
        // x ^ x is zero, so this branch is taken whenever a2 is non-negative.
        if ((a3 ^ a3) <= a2) {
          a2 = a3 >>> shift;
        } else {
          a3 <<= seed & 31;
        }
      }

      // Four rounds fold the current element into a3 through its low five bits as a rotate
      // distance.
      for (int n = 4; n > 0; n--) {
        int mix = a3 ^ Integer.rotateRight(a3, x & 31) - (a2 + a1);
        a3 = mix + (a2 >> (a2 & 31) ^ (mix + n) * 361);
      }

      a1 += a2 - a2 - x * a3;

      // Subtraction binds before xor, so the rotated a2 minus a3 is xored with a1 and then
      // compared with needle.
      if ((Integer.rotateLeft(a2, 14) - a3 ^ a1) == needle) best = i;
    }

    return best;
  }

  /**
   * Produces one output per input (up to 32) with s1 and s2 carried across elements, so out[i]
   * depends on src[0] through src[i], like a prefix result.
   */
  public int[] prefixMix(int[] src) {
    int s1 = seed;
    Integer.reverse(s1);

    int N = (src == null) ? 0 : Math.min(src.length, 32);
    int[] out = new int[N];
    int s2 = 509684592;

    for (int i = 0; i < N; i++) {
      int x = src[i];

      int shift = s1 & 31;
      int t = s2 << shift;
      int s3 = (t >> shift) - ((s1 | s2) ^ s1 & 0x2C6) ^ t;

      // With wrapping subtraction, s1 - s2 equals s1 only when s2 is zero, so the first branch
      // runs for every non-zero s2.
      if (s1 - s2 != s1) {
        s2 = ((x | s1) ^ s1 & 0x2B3) - (s2 >>> (seed & 31));
        s1 -= s2 ^ s3;
      } else {
        s3 += (Integer.highestOneBit(s3) ^ s2) + (Integer.lowestOneBit(s1) ^ s3);
      }

      // The shift binds tighter than the xors, so s1 shifted by s2's low bits is formed first and
      // then xored with the bit count and s3.
      int u = s2 + (Integer.bitCount(s2) ^ s3 ^ s1 >> (s2 & 31));
      s2 = u + (Integer.rotateLeft(s1, s1 & 31) + ((s3 | u) ^ s3 & 0x31F));

      int mix = Integer.rotateLeft(s2, 8) - s3 ^ s1;
      out[i] = mix;
    }

    return out;
  }

  /**
   * Mixes one int with seed; the two-element array feeds the sum and difference terms into a1 one
   * after the other.
   */
  public int mixPairSum(int x) {
    int a1 = seed ^ x;
    int a2 = Integer.reverseBytes(a1) ^ 0x1E612900;

    int b = (0x1E612900 | a2) ^ (a2 ^ a2);
    int c = b + b;
    int d = b ^ (c ^ c * 185);

    int[] tmp = new int[] { a2 + a1, a1 - x };
    for (int i = 0; i < tmp.length; i++) {
      // Each step subtracts its term after xoring it with d, so the two terms are applied in array
      // order.
      a1 -= tmp[i] ^ d;
    }

    int e = a1 + d;
    int f = e + (Integer.lowestOneBit(d) ^ e);

    return Integer.rotateLeft(d, 3) + a2 ^ f;
  }

  /**
   * Splits the first 64 chars, read in order, into groups; joining the returned list gives the
   * capped prefix unchanged. A group closes after a char when bits 1 and 2 of the mix are both
   * zero.
   */
  public List<String> splitGroups(String text) {
    int h1 = seed;
    int h3 = 509684639;
    int h2 = Integer.bitCount(h1) ^ 0x1E612B9F;

    String s = (text == null) ? "" : text;
    int len = Math.min(s.length(), 64);

    List<String> groups = new ArrayList<>();
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);

      h2 += h1 - h3 ^ h3 * ch;
      int t = h3 + (h1 - h2 + h3 * h1);
      int shift = t & 31;
      h1 += (h2 >>> shift) - ((h1 | h1) ^ h1 & 0x2C6);

      for (int j = 0; j < 4; j++) {
        if (((h2 | h1) ^ h2 & 0x293) > 10) {
          h2 += h1 - t ^ Integer.rotateRight(t, shift);
        } else {
          h2 -= Integer.lowestOneBit(t) ^ h2;
        }
      }

      h3 = t ^ (Integer.rotateRight(t, ch & 31) ^ h1 - t);

      // Runs twice with r = 1 and then r = 0; each pass overwrites h2, so the r = 0 pass sets the
      // value used below.
      for (int k = 2; k > 0; k--) {
        int r = k - 1;
        h2 = seed + h3 + ((h3 | r) ^ h3 & 0x18B);
      }

      buf.append(ch);

      // Testing with mask 6 ignores bit 0 and checks bits 1 and 2.
      if (((Integer.rotateLeft(h3, 12) - h2 ^ h1) & 6) == 0) {
        groups.add(buf.toString());
        buf.setLength(0);
      }
    }

    // Adds the trailing group, since the last chars need not end on a boundary.
    if (buf.length() > 0) groups.add(buf.toString());
    return groups;
  }

  /**
   * Returns a rescaled copy of up to 32 doubles, mixing in the low 32 bits of each value's IEEE
   * bit pattern; the weight is 1 to 128 and the divisor is |h2| + 1.
   */
  public double[] mixDoubles(double[] values) {
    int h1 = seed;
    int h3 = 509684129;
    int h2 = Integer.bitCount(h1) ^ 0x1E6129A1;

    int N = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[N];

    for (int i = 0; i < N; i++) {
      // The int cast keeps only the low 32 bits of the long bit pattern, so values that differ
      // only in the high bits mix in the same x.
      int x = (int) Double.doubleToLongBits(values[i]);
      int t = h3 + (Integer.rotateLeft(h1, h1 & 31) ^ (Integer.highestOneBit(h3) ^ h3));

      h1 ^= Integer.rotateRight(t, h2 & 31) ^ t + h2;
      int g = Integer.highestOneBit(h1) ^ h2 ^ (Integer.reverseBytes(x) ^ h1);

      // The low two bits of the masked h2 pick one of four updates to h1, h2 or g.
      switch (((h2 | h2) ^ h2 & 0x1AF) & 3) {
        case 0:
          h2 += x + h2 - (g - g);
          break;
        case 1:
          h1 ^= Integer.rotateRight(g, g & 31);
          break;
        case 2:
          h2 -= h1;
          break;
        default:
          g -= (seed | g) ^ g & 0x234;
          break;
      }

      h3 = g - (g ^ h2);
      h2 = h3 - h2 + h1 * h1;
      double result = ((Integer.rotateLeft(h3, 20) ^ h1 ^ h2) & 0x7F) + 1.0;
      // The weight is applied to the original value, not to x, so the sign and size of the input
      // carry through to the output.
      result = values[i] * result / (Math.abs((double) h2) + 1.0);
      out[i] = result;
    }

    return out;
  }

  /**
   * Folds up to 16 by 16 cells in row-major order, skipping null rows, and packs h3 into the low
   * half of the long.
   */
  public long foldPairs(int[][] data) {
    int h1 = seed;
    int h3 = 509684539;
    int h2 = Integer.reverse(h1) ^ 0x1E612B3B;

    int R = (data == null) ? 0 : Math.min(data.length, 16);
    for (int r = 0; r < R; r++) {
      int[] row = data[r];
      if (row == null) continue;
      int C = Math.min(row.length, 16);

      for (int c = 0; c < C; c++) {
        int x = data[r][c];
        int u = h2 ^ (Integer.reverse(seed) ^ h1 ^ h3 * seed);

        // The conditional picks one of two words based on a signed compare, and the result is then
        // xored with u ^ x whichever side was chosen.
        h1 = ((Integer.bitCount(h1) ^ h1) > h3 ? h1 ^ (u ^ x) : 0 - ((h1 | h3) ^ h3 & 0x351)) ^ (u ^ x);
        h3 -= Integer.lowestOneBit(x) ^ u;
        h2 = (u & 0xCD ^ (x | u)) - (h1 + h1) * 439;
      }
    }

    // The high half is the rotated h3 plus h2 xored with h1, and the low half is h3's unsigned
    // bits.
    return (long) (Integer.rotateLeft(h3, 21) + h2 ^ h1) << 32 ^ h3 & 0xFFFFFFFFL;
  }

  /**
   * Mixes two ints with seed; x also sets a shift distance, so swapping x and y can change the
   * result.
   */
  public int mixTwo(int x, int y) {
    int a1 = y ^ x ^ seed;
    int a2 = Integer.reverse(a1) ^ 0x1E6128C6;
    int a3 = 509683910 + (Integer.bitCount(a1) ^ a2);

    for (int i = 3; i > 0; i--) {
      a2 ^= Integer.rotateLeft(a1, a3 & 31);
      // The mask binds before the xor, so a1 becomes (a1 & 0x2E7) ^ a1 on each of the three
      // passes.
      a1 = a1 & 0x2E7 ^ (a1 | a1);
    }

    int s = (a2 + (a1 >> (x & 31))) * a1 ^ (a3 ^ a3);
    return Integer.rotateLeft(a3, 4) + (s - (a3 * s + ((x | s) ^ s & 0x17C))) ^ a1;
  }

  /**
   * Starts from the number of set bits in seed ^ x, so only 33 starting values for a1 are
   * possible; x then enters a3 and some branches directly.
   */
  public int mixOne(int x) {
    int bits = Integer.bitCount(seed ^ x);
    int a2 = 509683763;
    int a1 = bits ^ 0x1E612833;
    int d = a1 - 509683763;
    int a3 = d - (d - d - a1 * x);

    // The low two bits of a1 ^ a3 choose which single word is changed before the final combine.
    switch ((a1 ^ a3) & 3) {
      case 0:
        a1 -= (a3 | 0x1E612833) ^ a3 & 0x20;
        break;
      case 1:
        a3 += (x + 509683763) * 923 - (seed ^ 0x1E612833);
        break;
      case 2:
        a2 = 0x1E612833 ^ (Integer.reverse(a1) ^ a1);
        break;
      default:
        a3 ^= x * a3 ^ 509683763 - a3;
        break;
    }

    return Integer.rotateLeft(a2 - (Integer.rotateLeft(a2, a1 & 31) + (a1 + a2) * 785), 6) ^ a3 ^ a1;
  }

  /**
   * Counts up to 32 strings under keys made of the trimmed string (empty for null) plus a one- or
   * two-digit hex suffix from 0 to 1f taken from the running state. The LinkedHashMap keeps keys
   * in first-seen order and the counts add up to the number of strings visited. Equal strings can
   * land under different keys, because the suffix depends on position and earlier inputs.
   */
  public Map<String, Integer> countTrimmed(String[] xs) {
    int h1 = seed;
    int h3 = 509684094;
    int h2 = Integer.bitCount(h1) ^ 0x1E61297E;

    int N = (xs == null) ? 0 : Math.min(xs.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < N; i++) {
      String s = xs[i];
      // A null entry hashes as 0 and is keyed from the empty string.
      int code = (s == null) ? 0 : s.hashCode();

      switch ((h1 ^ h1) & 3) {
        case 0:
          h3 += h1 * code + (h3 - h2);
          break;
        case 1:
          h3 = seed * h3 - ((h3 | h1) ^ h1 & 0x1F7);
          break;
        default:
          h2 = h2 + h1 ^ seed + h2;
          break;
      }

      int shifted = h1 >>> (h2 & 31);
      int m = h2 ^ (shifted ^ (h1 + seed) * 883);
      int n = h1 + (Integer.rotateLeft(h1, seed & 31) - (h3 + m) * 349);
      h2 = m ^ h3 << (seed & 31);

      // Shifts are taken mod 32 by the & 31 mask, and the compare decides whether the string's
      // hash is folded into both h1 and h2 or only h1 is rebuilt from n.
      if (h2 >>> (n & 31) != n) {
        h1 = n - code;
        h2 -= (h1 << (h3 & 31)) + (code + h1);
      } else {
        h1 = Integer.rotateLeft(n, seed & 31) + (n + n);
      }

      int p = h3 * h1;
      h3 = p ^ p * h2;

      String base = (s == null) ? "" : s.trim();
      // A suffix value of 26 gives hex "1a", so " ab " becomes the key "ab1a".
      String key = base + Integer.toHexString((Integer.rotateLeft(h3, 19) + h2 ^ h1) & 31);

      Integer prev = out.get(key);
      // First sighting stores 1; each repeat of the same key increments the stored count.
      out.put(key, (prev == null) ? 1 : prev + 1);
    }

    return out;
  }

  /**
   * Returns up to 32 bytes, one per input position, each the low 8 bits of a value mixed from k,
   * seed and the running h2.
   */
  public byte[] xorBytes(byte[] data, int k) {
    int h2 = Integer.reverseBytes(k ^ seed) ^ 0x1E6128F4;

    int N = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[N];

    for (int i = 0; i < N; i++) {
      byte b = data[i];
      // The constant is shifted by h2's low five bits before the xor, so h2 feeds back into itself
      // each element.
      h2 ^= 509683956 << (h2 & 31);
      int q = seed * 509683956 ^ (509683956 + h2) * 147;
      int h3 = q ^ ((0x1E6128F4 | q) ^ 0x80);

      for (int j = 0; j < 2; j++) {
        h3 += Integer.rotateLeft(h2, seed & 31);
        h2 += h3 * h3 + (509683956 + j);
      }

      // The cast keeps only the low 8 bits; the subtraction binds before the xor with h3.
      out[i] = (byte) (h3 ^ Integer.rotateLeft(509683956, 22) - h2);
    }

    return out;
  }

  /**
   * Sorts the first 64 chars, read from last to first, into 4 bins with weights from 1 to 4, so
   * the total lies between the capped length and four times it.
   */
  public int[] histogramQuarters(String text) {
    int h1 = seed;
    int h3 = 509684152;
    int h2 = Integer.bitCount(h1) ^ 0x1E6129B8;

    String s = (text == null) ? "" : text;
    int len = Math.min(s.length(), 64);

    int[] bins = new int[4];
    for (int i = 0; i < len; i++) {
      char ch = s.charAt((len - 1) - i);

      h1 += (h3 | h2) ^ h3 & 0x1D ^ (h1 + h1) * 733;
      int t = h2 + (Integer.rotateRight(h3, ch & 31) + Integer.rotateRight(h1, h3 & 31));

      // Signed compare of h1 - seed against t; both sides can wrap, so the branch is not an
      // ordering of the real numbers.
      if (h1 - seed >= t) {
        h3 = (h3 >>> (t & 31)) + h1 * ch;
        h2 = t + (t ^ h3);
      } else {
        h2 = h1 + ch - (h3 - h1);
      }

      h3 ^= ((ch | h1) ^ h1 & 0x97) - (h2 + h3);

      int mix = Integer.rotateLeft(h3, 15) - h2 ^ h1;
      // The sign bit is cleared so the remainder is in 0..3.
      int idx = (mix & 0x7FFFFFFF) % 4;
      bins[idx] += (h2 & 3) + 1;
    }

    return bins;
  }

  /**
   * Returns the last index among the first 32 whose mixed value equals x, or -1 when nothing
   * matches or the array is null or empty.
   */
  public int lastIndexOfMatch(int[] values, int x) {
    int s1 = seed ^ x;
    int s2 = 0x1E612BA5 ^ Integer.reverseBytes(s1);

    int N = (values == null) ? 0 : Math.min(values.length, 32);
    int last = -1;

    for (int i = 0; i < N; i++) {
      int v = values[i];

      int s3 = s1 ^ s2;
      int t = s2 - ((Integer.highestOneBit(seed) ^ s2) - (s1 << (s1 & 31)));
      s2 = t + (t << (t & 31));

      // The product wraps, so this compares 32-bit results rather than true magnitudes.
      if ((s3 + s1) * 961 < s2) {
        s1 = Integer.reverseBytes(s1) ^ s2;
        s3 -= Integer.bitCount(s2) ^ s3 ^ (Integer.bitCount(s3) ^ s1);
      } else {
        s2 ^= s3;
      }

      // The mask binds before the xors and the multiply before them too; the combined word is
      // rotated by 6, added to s2, xored with s1 and compared with x.
      if ((Integer.rotateLeft((v | s1) ^ s1 & 0x3A ^ s3 * s2 ^ s3, 6) + s2 ^ s1) == x) last = i;
    }

    return last;
  }

  /**
   * Reads each of up to 16 rows from right to left, skipping null rows, and carries h1 and h3
   * across rows.
   */
  public long foldGridReverse(int[][] rows) {
    int h1 = seed;
    int h3 = Integer.reverseBytes(h1) ^ 0x1E612AED;

    int R = (rows == null) ? 0 : Math.min(rows.length, 16);
    for (int r = 0; r < R; r++) {
      int[] row = rows[r];
      if (row == null) continue;
      int C = Math.min(row.length, 16);

      for (int i = 0; i < C; i++) {
        int val = rows[r][(C - 1) - i];
        int u = h3 - (Integer.rotateLeft(h1, seed & 31) - (h1 + seed) * 137);

        Integer.rotateRight(509684461, 13);
        Integer.rotateLeft(u, u & 31);

        for (int j = 0; j < 4; j++) { }

        int p = val + 509684461;
        int q = p * 139;
        // The constant's highest set bit is bit 28, so the shift leaves a non-zero value for
        // distances 0 to 28 and zero for 29 to 31; only those last three distances take the else
        // branch.
        if (509684461 >> (q & 31) != 0) {
          q += p;
        } else {
          u += u * 991 - 509684461;
        }

        h3 = u - (509684461 + seed) * 597;
        h1 = q + (((h3 | 0x1E612AED) ^ h3 & 0x26) + (seed + h3) * 461);
      }
    }

    // The xor joins the shifted high half with the masked low constant, so the low 32 bits come
    // from that constant.
    return (long) (Integer.rotateLeft(509684461, 13) + h3 ^ h1) << 32 ^ 509684461 & 0xFFFFFFFFL;
  }

  /**
   * Returns the last index among the first 32 whose mixed value equals needle, or -1; the state
   * starts from seed ^ needle.
   */
  public int findIndex(int[] values, int needle) {
    int a1 = seed ^ needle;
    int a3 = 509684690;
    int a2 = Integer.bitCount(a1) ^ 0x1E612BD2;

    int N = (values == null) ? 0 : Math.min(values.length, 32);
    int idx = -1;

    for (int i = 0; i < N; i++) {
      int x = values[i];

      int k = a2 ^ Integer.rotateLeft(a3, a3 & 31) + (Integer.bitCount(a1) ^ a1);
      for (int j = 0; j < 2; j++) {
        // Xor binds after the subtraction, so a3 - seed is xored with a3 ^ a1 before being
        // subtracted from a1.
        a1 -= a3 - seed ^ (a3 ^ a1);
        k -= Integer.lowestOneBit(a1) ^ k;
      }

      a3 = k + k;
      a1 ^= k;

      for (int t = 0; t < 2; t++) {
        a3 += Integer.rotateLeft(a1, k & 31);
      }

      a2 = (k + seed) * 191;

      int mix = Integer.rotateLeft(a3, 11) - a2 ^ a1;
      // A later match overwrites idx, which is why the last matching index is returned.
      if (mix == needle) idx = i;
    }

    return idx;
  }

  /**
   * Counts up to 32 strings under keys of trimmed text plus a hex suffix from 0 to 1f; the map
   * keeps first-seen order, and a null entry is keyed from the empty string.
   */
  public Map<String, Integer> countKeys(String[] xs) {
    int h1 = seed;
    int h2 = Integer.reverseBytes(h1) ^ 0x1E612B09;

    int N = (xs == null) ? 0 : Math.min(xs.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < N; i++) {
      String s = xs[i];
      if (s != null) s.hashCode();

      // The shifted constant is xored with h1 and the subtraction is done before the multiply by
      // seed, so h1 changes on every string.
      h1 = (h1 ^ (509684489 << (h1 & 31)) - (h1 + h1) * 287) * seed;

      for (int j = 4; j > 0; j--) {
        h2 -= 509684489 - seed;
      }

      // A fixed step is added each iteration, so h2 advances by the same amount for every element.
      h2 += 995477;
      String base = (s == null) ? "" : s.trim();
      String key = base + Integer.toHexString((Integer.rotateLeft(509684489, 24) ^ h1 ^ h2) & 31);

      Integer prev = out.get(key);
      out.put(key, (prev == null) ? 1 : prev + 1);
    }

    return out;
  }

  /**
   * Splits the first 64 chars, read in order, into tokens; joining the list gives the capped
   * prefix, and a token closes after a char when the low two bits of the mix are zero.
   */
  public List<String> splitTokens(String text) {
    int h1 = seed;
    int h3 = 509684161;
    int h2 = Integer.reverse(h1) ^ 0x1E6129C1;

    String s = (text == null) ? "" : text;
    int len = Math.min(s.length(), 64);

    List<String> toks = new ArrayList<>();
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      Integer.reverseBytes(seed);

      // Three passes of h2 ^= h3 * h2 read h2 from the previous pass each time.
      for (int j = 0; j < 3; j++) {
        h2 ^= h3 * h2;
      }

      int t = h2 ^ (Integer.reverseBytes(seed) ^ h3);
      h3 += h3 >>> (h3 & 31);
      h2 = t + (seed ^ h1);

      buf.append(ch);
      boolean boundary = ((Integer.rotateLeft(h3, 20) ^ h1 ^ h2) & 3) == 0;
      if (boundary) {
        toks.add(buf.toString());
        buf.setLength(0);
      }
    }

    // The trailing partial token is kept so that no char is dropped.
    if (buf.length() > 0) toks.add(buf.toString());
    return toks;
  }

  /**
   * Mixes two ints with seed; x also appears in one branch, so swapping x and y can change the
   * result.
   */
  public int mixPair(int x, int y) {
    int a1 = y ^ x ^ seed;
    int a2 = Integer.reverse(a1) ^ 0x1E612B36;

    int t = a2 - (a2 + seed ^ (a1 + a2) * 469);
    int a3 = 0x1E612B36 ^ (a1 ^ seed);

    // The product wraps, so the branch depends on the 32-bit value of (t + seed) * 485.
    if ((t + seed) * 485 > a1) {
      a3 -= (x | a1) ^ a1 & 0x310;
    } else {
      t += Integer.rotateLeft(t, seed & 31);
    }

    int u = Integer.rotateLeft(a3 - Integer.rotateLeft(t, a3 & 31), 31);
    // Addition binds before xor, so u + t is xored with a1.
    return u + t ^ a1;
  }

  /**
   * Counts up to 32 strings under keys of trimmed text plus a hex suffix from 0 to 1f taken from
   * the running h1, h3 and x; insertion order is kept.
   */
  public Map<String, Integer> countLabels(String[] xs) {
    int h1 = seed;
    Integer.reverse(h1);

    int N = (xs == null) ? 0 : Math.min(xs.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    int h3 = 509684660;

    for (int i = 0; i < N; i++) {
      String s = xs[i];
      if (s != null) s.hashCode();

      int x = h3 * h1;
      for (int j = 4; j > 0; j--) {
        x ^= h1 ^ seed;
        h1 += Integer.rotateRight(h3, seed & 31);
      }

      // Three passes with r = 2, 1, 0; each pass multiplies x by h3 and folds in the masked h1
      // term.
      for (int k = 3; k > 0; k--) {
        int r = k - 1;
        x = x ^ h3 * x ^ ((h1 | r) ^ h1 & 0x254) - (h3 ^ r);
      }

      int t = h3 >>> (seed & 31) ^ h3 + x;
      h3 = t + (x * x - (h1 >>> (t & 31)));

      String base = (s == null) ? "" : s.trim();
      String key = base + Integer.toHexString((h1 ^ Integer.rotateLeft(h3, 30) - x) & 31);

      Integer prev = out.get(key);
      out.put(key, (prev == null) ? 1 : prev + 1);
    }

    return out;
  }

  /**
   * Returns running xors of packed longs: with packed words A then B for the first two elements,
   * the output starts [A, A ^ B]. State and the accumulator both carry forward, so out[i] depends
   * on every input up to i.
   */
  public long[] accumulateSums(int[] src) {
    int h1 = seed;
    int h3 = 509684396;
    int h2 = Integer.bitCount(h1) ^ 0x1E612AAC;

    int N = (src == null) ? 0 : Math.min(src.length, 32);
    long[] out = new long[N];
    long acc = 0L;

    for (int i = 0; i < N; i++) {
      int v = src[i];

      // Wrapping product compared as signed; the branch chooses whether h3 is updated before h1 or
      // h1 alone is rebuilt.
      if (h3 * v < h1) {
        h3 += Integer.reverse(h2) ^ h3;
        h1 ^= (h1 + h3) * 63;
      } else {
        h1 = h1 ^ seed ^ h2 << (v & 31);
      }

      h2 = Integer.rotateLeft(h3, h2 & 31) + (Integer.highestOneBit(seed) ^ h1);
      int t = h2 + h1;

      // Adds t to h3 four times, which equals adding 4 * t with wrapping.
      for (int j = 0; j < 4; j++) {
        h3 += t;
      }

      h3 = h3 + (h1 >>> (h2 & 31)) ^ Integer.reverseBytes(v);

      // The packed word has the mixed value in the high half and h3's unsigned bits in the low
      // half before it is xored into acc.
      acc ^= (long) (Integer.rotateLeft(h3, 26) - h2 ^ h1) << 32 ^ h3 & 0xFFFFFFFFL;
      out[i] = acc;
    }

    return out;
  }

  /**
   * Folds up to 16 rows, each read right to left, skipping null rows, and packs h3 into the low
   * half of the result.
   */
  public long foldGridMix(int[][] rows) {
    int h1 = seed;
    int h3 = 509684259;
    int h2 = Integer.reverse(h1) ^ 0x1E612A23;

    int R = (rows == null) ? 0 : Math.min(rows.length, 16);
    for (int r = 0; r < R; r++) {
      int[] row = rows[r];
      if (row == null) continue;
      int C = Math.min(row.length, 16);

      for (int c = 0; c < C; c++) {
        int val = rows[r][(C - 1) - c];
        // Taken once per cell before h1 changes, so both passes of the next loop xor in the same
        // q.
        int q = h2 >>> (h3 & 31);

        for (int t = 0; t < 2; t++) {
          h1 += (h3 + h1) * 965 ^ q;
        }

        int u = h1 * h2;
        int m = h3 + (u + u);
        int w = h2 | m;

        // The mask binds before xor, so m & 0x69 and h2 & 0x3F are formed first; m | m is m.
        h1 = (h1 ^ (h2 ^ h1)) - ((m | m) ^ m & 0x69 ^ (h2 & 0x3F ^ w));
        int shift = h2 & 31;
        h3 = m - (w ^ m & 0x268 ^ Integer.rotateLeft(m, shift));
        h2 = Integer.rotateRight(h2, shift) ^ h3 + h1;
      }
    }

    return (long) (Integer.rotateLeft(h3, 9) ^ h1 ^ h2) << 32 ^ h3 & 0xFFFFFFFFL;
  }

  /**
   * Mixes two ints with seed; the first branch runs only when x ^ b equals 8 exactly, otherwise a3
   * keeps its starting constant.
   */
  public int mixWithBranch(int x, int y) {
    int a1 = y ^ x ^ seed;
    int a3 = 509684499;
    int a2 = Integer.bitCount(a1) ^ 0x1E612B13;
    int sum = a2 + 509684499;

    int b = a1 * x + (509684499 + x) * 217 ^ sum * 117;
    int c;

    if ((x ^ b) == 8) {
      a3 = 509684499 - (509684499 + b ^ sum * 467);
      c = a2 - Integer.rotateRight(b, seed & 31);
    } else {
      c = a2 ^ (a2 + a2) * 449;
    }

    return Integer.rotateLeft(a3, 28) - c ^ b;
  }

  /**
   * Builds one mixed int per input element (up to 32) from carried state and returns those mixed
   * values ordered, not the inputs themselves. A null or empty array gives an empty array.
   */
  public int[] sortInts(int[] src, boolean descending) {
    int h1 = seed;
    int h3 = 509684020;
    int h2 = Integer.reverseBytes(h1) ^ 0x1E612934;

    int N = (src == null) ? 0 : Math.min(src.length, 32);
    int[] out = new int[N];

    for (int i = 0; i < N; i++) {
      int x = src[i];
      h3 ^= Integer.rotateRight(h3, seed & 31);

      // Wrapping signed compare of h2 * h3 with the input decides which of h1 or h2 absorbs x.
      if (h2 * h3 < x) {
        int t = h1 - (h3 + x);
        h1 = t + (((x | t) ^ t & 0x179) - (h2 ^ t));
      } else {
        h2 -= ((h1 | h1) ^ h1 & 0x3AE) + (h2 - x);
      }

      int t = h2 + (h1 + h2);
      h2 = t + (t * t ^ Integer.rotateRight(h1, seed & 31));

      out[i] = Integer.rotateLeft(h3, 3) ^ h1 ^ h2;
    }

    // selection sort of the mixed values
    for (int i = 0; i < N; i++) {
      int best = i;
      for (int j = i + 1; j < N; j++) {
        // The strict compare keeps the earliest position among equal values, so ties never move
        // past each other during the search; for ascending [3, 1, 2] the passes give [1, 3, 2] and
        // then [1, 2, 3].
        boolean pick = descending ? (out[j] > out[best]) : (out[j] < out[best]);
        if (pick) best = j;
      }
      // The swap also runs when best equals i, which just writes the same value back.
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }

    return out;
  }

  /**
   * Returns up to 32 bytes, one per input position, each the low 8 bits of a mix of k, seed and
   * the carried state.
   */
  public byte[] scrambleBytes(byte[] data, int k) {
    int h1 = k ^ seed;
    int h2 = 509684323;
    int h3 = Integer.reverse(h1) ^ 0x1E612A63;

    int N = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[N];

    for (int i = 0; i < N; i++) {
      byte b = data[i];
      int h4 = h3 & 31;
      // The second entry mixes the input byte (sign-extended) with h2, and the loop below
      // overwrites h1 with each entry in turn, so the last entry sets the value kept.
      int[] buf = new int[] { Integer.rotateRight(h1, h4), b + h2 };

      for (int j = 0; j < buf.length; j++) {
        h1 = h3 >>> (buf[j] & 31);
      }

      int t = (seed ^ h2) + (h1 - h1);

      // Four rounds update h2 and t together; t's update reads the rotated h3 with the same
      // distance h4 used above.
      for (int q = 4; q > 0; q--) {
        h2 += ((h2 | t) ^ h2 & 0x372) - (t + seed);
        t -= seed + t - Integer.rotateLeft(h3, h4);
      }

      h3 ^= t << (h2 & 31);
      Integer.bitCount(seed);
      h1 = seed * h2;

      int mix = Integer.rotateLeft(h2, 24) - h3 ^ h1;
      out[i] = (byte) mix;
    }

    return out;
  }

  /**
   * Mixes two ints with seed through three array terms subtracted from a2 in order.
   */
  public int mixTriple(int x, int y) {
    int a1 = y ^ x ^ seed;
    int a2 = (Integer.reverse(a1) ^ 0x1E612BC2) + a1;
    int a3 = a1 ^ Integer.rotateRight(509684674, x & 31);

    int[] tmp = new int[] { 509684674 * a2, a3 - seed, 509684674 - x };

    for (int i = 0; i < tmp.length; i++) {
      a2 -= tmp[i] ^ 0x1E612BC2;
    }

    // Addition binds before xor, so the rotated sum plus the masked x term is computed first and
    // then xored with a3.
    return a3 ^ Integer.rotateLeft(509684674 + (seed + 509684674 + (Integer.lowestOneBit(a3) ^ a3)), 30)
        + ((x | 0x1E612BC2) ^ 0x2C2 ^ a2);
  }

  /**
   * Folds up to 16 by 16 cells in row-major order, skipping null rows, and packs h3 into the low
   * half.
   */
  public long foldGridSum(int[][] rows) {
    int h1 = seed;
    int h3 = 509684740;
    int h2 = Integer.reverse(h1) ^ 0x1E612C04;

    int R = (rows == null) ? 0 : Math.min(rows.length, 16);
    for (int r = 0; r < R; r++) {
      int[] row = rows[r];
      if (row == null) continue;
      int C = Math.min(row.length, 16);

      for (int c = 0; c < C; c++) {
        int val = rows[r][c];

        // The low two bits pick one of three updates; values 2 and 3 both rotate h3.
        switch ((Integer.reverse(h3) ^ h2) & 3) {
          case 0:
            h3 -= h2 + val;
            break;
          case 1:
            h1 = h1 << (val & 31) ^ h2 * h1;
            break;
          default:
            h3 = Integer.rotateRight(h3, h1 & 31);
            break;
        }

        int t = h3 ^ (h3 + h1 ^ h1 - h1);
        h3 = t ^ h1 + t;
        // The shift binds before the additions, so h3 shifted by its own low bits is one of three
        // summed terms.
        h1 = (seed + h2) * 443 + (h3 << (h3 & 31))
            + ((Integer.reverseBytes(val) ^ h3) + (Integer.bitCount(h3) ^ h2));
      }
    }

    return (long) (Integer.rotateLeft(h3, 31) - h2 ^ h1) << 32 ^ h3 & 0xFFFFFFFFL;
  }

  /**
   * Returns a rescaled copy of up to 32 doubles; each is multiplied by a weight of 1 to 128 and
   * divided by |h2| + 1, with the low 32 bits of its bit pattern mixed into h1.
   */
  public double[] mapDoubles(double[] values) {
    int h1 = seed;
    int h3 = 509684164;
    int h2 = Integer.reverseBytes(h1) ^ 0x1E6129C4;

    int N = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[N];

    for (int i = 0; i < N; i++) {
      int x = (int) Double.doubleToLongBits(values[i]);
      int shift = h1 & 31;
      int t = h2 + Integer.rotateRight(h3, shift);

      h2 = t + (t >> shift ^ h1 >> (h3 & 31));

      for (int j = 0; j < 2; j++) {
        // The mask binds before the xor; only an exact result of 15 takes the first branch,
        // otherwise h2 is bit-reversed and xored with h1.
        if (((h3 | h2) ^ h3 & 0x246) == 15) {
          h3 -= h2 ^ x ^ Integer.rotateRight(h1, x & 31);
        } else {
          h2 = Integer.reverse(h2) ^ h1;
        }
      }

      h1 = Integer.reverseBytes(x) ^ h2;
      double result = ((Integer.rotateLeft(h3, 4) ^ h1 ^ h2) & 0x7F) + 1.0;
      result = values[i] * result / (Math.abs((double) h2) + 1.0);
      out[i] = result;
    }

    return out;
  }

  /**
   * Passes x through a new MixHasher4's mixTail and then mixes that result with seed, so the
   * output depends on both the helper's result and seed.
   */
  public int seededMix(int x) {
    MixHasher4 mh = new MixHasher4();
    int stable = mh.mixTail(x);
    int a = seed ^ stable;

    int h3 = 509684297;
    int h1 = Integer.reverseBytes(a) ^ 0x1E612A49;
    int h2 = h1 - (a >>> (h1 & 31));
    int m = a + ((a | 0x1E612A49) ^ a & 0x255);

    int t;
    // The branch is taken when xoring in the top bit of m leaves h2 unchanged, which happens only
    // for m = 0; the else branch sets t to zero.
    if ((Integer.highestOneBit(m) ^ h2) == h2) {
      h3 = 0x1E612A49 ^ m - h2;
      t = h3 - stable + (h3 + h2);
    } else {
      int p = m * h2;
      t = p - p;
    }

    int[] jitter = new int[] { h2 - h3, Integer.highestOneBit(t) ^ t, h2 ^ t };

    // Each jitter entry supplies a rotate distance for h2, and the three rotations are xored into
    // t in array order.
    for (int i = 0; i < jitter.length; i++) {
      t ^= Integer.rotateRight(h2, jitter[i] & 31);
    }

    return Integer.rotateLeft(Integer.reverseBytes(stable) ^ h2 ^ h3, 27) ^ t ^ h2;
  }

  /**
   * Mixes one int with seed; the branch compares an arithmetic right shift of the wrapped product
   * with 14.
   */
  public int mixSingle(int x) {
    int m1 = seed ^ x;
    int m3 = 509683954;
    int m2 = Integer.reverse(m1) ^ 0x1E6128F2;

    int t = m1 ^ m2 * 509683954;
    Integer.lowestOneBit(m2);

    for (int i = 0; i < 2; i++) {
      m3 += t - m2;
    }

    Integer.rotateLeft(m3, m3 & 31);
    int u = m3 + Integer.rotateRight(m3, t & 31);

    int mix = (t + x) * 857;
    if (mix >> (mix & 31) > 14) {
      u ^= (u ^ x) - (x ^ mix);
    } else {
      // Integer.reverse(0) is zero, so this xors t with t + (t without its top bit).
      t ^= (Integer.reverse(0) ^ t) + (Integer.highestOneBit(t) ^ t);
    }

    return Integer.rotateLeft(u, 15) + mix ^ t;
  }

  /**
   * Reads each of up to 16 rows right to left, skipping null rows, and packs h3 into the low half
   * of the long.
   */
  public long foldGridAlt(int[][] rows) {
    int h1 = seed;
    int h3 = 509684339;
    int h2 = Integer.bitCount(h1) ^ 0x1E612A73;

    int R = (rows == null) ? 0 : Math.min(rows.length, 16);
    for (int r = 0; r < R; r++) {
      int[] row = rows[r];
      if (row == null) continue;
      int C = Math.min(row.length, 16);

      for (int i = 0; i < C; i++) {
        int val = rows[r][(C - 1) - i];
        int t = h3 - (Integer.rotateRight(h1, h1 & 31) ^ h1 + h2);

        h1 += (h1 | val) ^ h1 & 0x261;

        int m = t ^ (t + t) * 887;
        int p = h2 - ((seed + h1) * 153 ^ h1 << (h1 & 31));
        int q = p - (Integer.rotateLeft(p, p & 31) ^ m - h1);

        // h1 ^ q equals h1 only when q is zero, so the first branch runs just for q = 0.
        if ((h1 ^ q) == h1) {
          h1 ^= (Integer.bitCount(val) ^ m) - ((m | q) ^ m & 0x176);
          h2 = q + ((seed ^ q) - (m - val));
        } else {
          h2 = q - h1 * m;
        }

        h3 = (m + h2 ^ (h2 + h2) * 205) * h1;
      }
    }

    return (long) (Integer.rotateLeft(h3, 3) ^ h1 ^ h2) << 32 ^ h3 & 0xFFFFFFFFL;
  }

  /**
   * Hashes the first 64 chars from last to first, starting from tweak ^ seed, so the same text
   * gives different hashes for different tweaks or seeds.
   */
  public int hashText(String text, int tweak) {
    int h1 = tweak ^ seed;
    int h3 = 509684115;
    int h2 = Integer.reverseBytes(h1) ^ 0x1E612993;

    String s = (text == null) ? "" : text;
    int len = Math.min(s.length(), 64);

    for (int i = 0; i < len; i++) {
      char ch = s.charAt((len - 1) - i);

      h3 += h1 + ch + ((h2 | h3) ^ h2 & 0xEE);
      h1 = Integer.bitCount(seed) ^ h3 ^ ch;

      int t = (h3 + h3) * 671;
      // The low two bits of the doubled and multiplied h3 pick which state word this char updates.
      switch (t & 3) {
        case 0:
          h2 += (h3 >> (seed & 31)) + (ch ^ h1);
          break;
        case 1:
          h1 += seed + h3 + ((h3 | h3) ^ h3 & 0x2FF);
          break;
        case 2:
          h2 = Integer.rotateRight(h2, ch & 31);
          break;
        default:
          h3 = (Integer.reverseBytes(seed) ^ h1) - (h3 & 0x22 ^ (h3 | h2));
          break;
      }
    }

    return Integer.rotateLeft(h3, 1) - h2 ^ h1;
  }

  /**
   * Starts from tweak ^ seed and steps the state once for each of the first 64 chars.
   */
  public int hashTextAlt(String text, int tweak) {
    int h1 = tweak ^ seed;
    int h3 = 509684171;
    int h2 = Integer.reverse(h1) ^ 0x1E6129CB;

    String s = (text == null) ? "" : text;
    int len = Math.min(s.length(), 64);

    for (int i = 0; i < len; i++) {
      s.charAt(i);

      int r = Integer.rotateRight(h2, h3 & 31);
      int m = h3 - Integer.rotateRight(h3, r & 31);
      int n = h2 ^ h2 * r;
      h1 = r ^ n * n;

      int idx = h1 & 31;
      h2 = n ^ Integer.rotateLeft(m, idx);
      // The mask binds before the xor, and h1 | h1 is h1, so the middle term is h1 ^ (h1 & 0xE1).
      h3 = m + (((h1 | h1) ^ h1 & 0xE1) + (m >> idx));
    }

    return Integer.rotateLeft(h3, 21) - h2 ^ h1;
  }

  /**
   * Returns running differences of packed longs: with packed words A then B, the output starts
   * [-A, -A - B], wrapping on long overflow.
   */
  public long[] accumulateLongs(int[] src) {
    int h1 = seed;
    int h3 = 509684046, h2 = Integer.reverse(h1) ^ 0x1E61294E;

    int N = (src == null) ? 0 : Math.min(src.length, 32);
    long[] out = new long[N];
    long vals = 0L;

    for (int i = 0; i < N; i++) {
      int x = src[i];

      int t = h2 - (h1 * h1 - (seed + h1) * 805);
      // h3 - h3 is zero, so the first term is h3 itself and the masked input is added to it.
      h3 = (h3 ^ h3 - h3) + ((x | h1) ^ h1 & 0x3AA);
      h2 = t + t * t;
      h1 += h3 << (h2 & 31);

      // The packed word holds the mixed value in the high half and h3's unsigned bits in the low
      // half before it is subtracted.
      vals -= (long) (Integer.rotateLeft(h3, 24) - h2 ^ h1) << 32 ^ h3 & 0xFFFFFFFFL;
      out[i] = vals;
    }

    return out;
  }
}
