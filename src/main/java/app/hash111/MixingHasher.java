/*
 * Deterministic integer mixing over small inputs. Most methods start local accumulators from the
 * public seed, fixed constants and their arguments, then fold each element or character into those
 * accumulators. The results feed outputs such as packed 64-bit hashes, rescaled doubles, sorted
 * arrays, hashed-key maps or chunked strings. The only state the methods share is the seed field,
 * and no method writes it, so calls need no particular order. Null inputs count as empty; arrays
 * are read only up to 32 elements, matrices up to 16 by 16, strings up to 64 characters, and
 * generated lists up to 64 entries. In these expressions Java binds & tighter than ^, and ^
 * tighter than |.
 */
package app.hash111;

import app.hash20.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic integer mixing routines over size-limited inputs. */
public final class MixingHasher {
  /**
   * Read by most methods on every call. Changing it changes the output of those methods for the
   * same arguments.
   */
  public int seed = 895708;
  public final long salt = 202448032L;

  /**
   * Cells past row 16 or column 16 are never read, so matrices that differ only there give the
   * same hash. A null matrix or a null row adds nothing.
   */
  public long hashMatrix(int[][] matrix) {
    int h1 = seed;
    int h2 = 202448326;
    int h3 = Integer.reverse(h1) ^ 0xc111dc6;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = matrix[i][j];
        // The two sides differ exactly when v is nonzero, even with int wraparound, so zero cells
        // take the else branch.
        if (h1 + v != h1) {
          h3 = h3 ^ h1 ^ h2 - h1;
        } else {
          h1 ^= (h2 + h3) * 139;
        }
        int t = h2 - (h2 << (h1 & 31));
        int shift = h3 & 31;
        int u = h1 - Integer.rotateRight(h1, shift);
        // The low two bits of the product pick one of the four cases.
        switch ((h3 + v) * 493 & 3) {
          case 0:
            t >>>= this.seed & 31;
            break;
          case 1:
            h3 += h3 >> (u & 31);
            break;
          case 2:
            u ^= (h3 | h3) ^ h3 & 0x1df;
            break;
          default:
            h3 = h3 >>> shift ^ (u + v) * 945;
        }
        h1 = u + (u + v) ^ Integer.rotateLeft(t, v & 31) - v * h3;
        h2 = t ^ (t + h3) * 357;
      }
    }
    // Shifting by 32 leaves the low word zero and the mask stops sign extension, so the low 32
    // bits of the result equal h2 and the high 32 bits hold the mixed word.
    return ((long) (Integer.rotateLeft(h2, 28) ^ h1 ^ h3) << 32) ^ (h2 & 0xFFFFFFFFL);
  }

  /**
   * Each output is the input value times a factor from 1 to 128, divided by |h3| + 1, so the
   * output length is min(length, 32).
   */
  public double[] mixDoubles(double[] input) {
    int h1 = seed;
    int h2 = 202448793;
    int h3 = Integer.bitCount(h1) ^ 0xc111f99;
    int len = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      // The cast keeps only the low 32 bits of the IEEE pattern, so values that differ only in
      // sign, exponent or high mantissa bits give the same bits.
      int bits = (int) Double.doubleToLongBits(input[i]);
      for (int j = 4; j > 0; j--) {
        if ((h1 >> (j & 31)) != h2) {
          h2 -= h3 - this.seed;
        } else {
          h3 ^= (h2 + h1) * 193 ^ ((h1 | j) ^ h1 & 0x2e);
        }
      }
      int t = h1 - ((h2 + h1) * 969 - (h3 ^ h2));
      h1 = t + ((h3 >>> (t & 31)) + (this.seed + h2) * 927);
      // h2 ^ h2 is zero, so this branch runs only when h3 is zero.
      if ((h2 ^ h2) == h3) {
        int u = h1 - (bits + h1);
        h1 = u & 0x302 ^ (u | u);
      } else {
        h3 -= (h3 + h1) * 467 + (Integer.bitCount(bits) ^ h3);
      }
      h3 += h2 + h2 ^ h1 * h1;
      // Math.abs on the double avoids the int overflow of abs(Integer.MIN_VALUE), and the
      // denominator is at least 1. A zero input stays zero, and NaN or infinite inputs pass
      // through.
      out[i] = input[i] * (((Integer.rotateLeft(h2, 23) + h3 ^ h1) & 127) + 1.0) / (Math.abs((double) h3) + 1.0);
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 elements whose mixed value equals key, because later
   * matches overwrite found. Returns -1 when nothing matches or the array is null or empty.
   */
  public int findIndex(int[] array, int key) {
    int h = Integer.reverse(seed ^ key) ^ 0xc111fb6;
    int max = array == null ? 0 : Math.min(array.length, 32);
    int found = -1;
    for (int i = 0; i < max; i++) {
      int v = array[i];
      // t restarts at zero for every element.
      int t = h ^ h;
      if (((h + h) * 55 & 3) == 1) {
        t += Integer.reverse(h) ^ t;
      }
      int u = v + h;
      // The key test below uses h after this update, so moving this line changes which indices
      // match.
      h -= u << (u & 31);
      if ((u ^ Integer.rotateLeft(t ^ t * t - ((seed | t) ^ t & 0x2f2), 24) ^ h) == key) {
        found = i;
      }
    }
    return found;
  }

  /**
   * The output holds mixed values derived from each element and the running state, not the input
   * values, sorted afterwards.
   */
  public int[] sortedCopy(int[] array, boolean descending) {
    int h1 = 202448052;
    int h3 = Integer.reverse(seed) ^ 0xc111cb4;
    int len = array == null ? 0 : Math.min(array.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = array[i];
      int acc = 3;
      int t;
      // The body runs three times (acc 3, 2, 1), so t ends as (h1 + 1) * 879 from the last pass.
      do {
        h1 -= h1 << (h3 & 31);
        t = (h1 + acc) * 879;
      } while (--acc > 0);
      h1 = h1 - (h3 ^ h1 ^ h3 - t) - (Integer.rotateLeft(t, v & 31) - (h3 >> (seed & 31)));
      h3 ^= v;
      Integer.highestOneBit(h1);
      // Each pass sets t to Integer.reverse(h1), because t ^ x ^ t equals x, so t leaves the loop
      // equal to that value.
      for (int r = 0; r < 3; r++) {
        t ^= Integer.reverse(h1) ^ t;
      }
      int q = t - ((v + h1) * 133 + (h3 << (seed & 31)));
      out[i] = Integer.rotateLeft(h1, 20) - h3 ^ q;
    }
    // Insertion sort on the mixed values. For [3, 1, 2] ascending, key 1 shifts 3 right, then key
    // 2 shifts 3 right, giving [1, 2, 3].
    for (int i = 1; i < len; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * A pure function of a, b and seed.
   */
  public int mixPair(int a, int b) {
    int h2 = b ^ a ^ seed;
    int h3 = 202448927;
    int h4 = Integer.reverseBytes(h2) ^ 0xc11201f;
    int low = Integer.lowestOneBit(a) ^ h2;
    int t = h4 - (low + (h4 >>> (seed & 31)));
    int u = t - (Integer.reverse(t) ^ t ^ (seed + 202448927) * 253);
    int w = h2 - (Integer.bitCount(a) ^ h2 ^ (h2 + u) * 101);
    int x = u | 0xc11201f;
    // w - w cancels, so y is w plus ((u & 0x36) ^ x).
    int y = w + (w - w + (u & 0x36 ^ x));
    int z = y - ((x ^ 6) - (y - this.seed));
    // Every pass XORs h3 with the same value, so an even number of passes leaves h3 at its
    // starting constant.
    for (int i = 4; i > 0; i--) {
      h3 = h3 ^ Integer.rotateLeft(u, a & 31) ^ ((u | u) ^ u & 0x1ab);
    }
    return (this.seed + u) * 673 ^ u ^ (z + ((a | u) ^ u & 0x319) ^ Integer.rotateLeft(h3, 24));
  }

  /**
   * The output holds mixed values rather than input values, then a selection sort orders them.
   */
  public int[] selectionSorted(int[] array, boolean descending) {
    int h1 = seed;
    int h2 = 202448088;
    int h3 = Integer.reverseBytes(h1) ^ 0xc111cd8;
    int len = array == null ? 0 : Math.min(array.length, 32);
    int[] out = new int[len];
    int idx = 0;
    while (idx < len) {
      int v = array[idx];
      int rounds = 2;
      // After the two rounds h1 equals highestOneBit(seed) ^ h3, because the second assignment
      // overwrites the first.
      while (rounds > 0) {
        h3 += (h1 + h1) * 517;
        h1 = Integer.highestOneBit(this.seed) ^ h3;
        rounds--;
      }
      h1 = Integer.rotateRight(h2 ^ (Integer.reverseBytes(v) ^ h1), v & 31) - (h1 + h3) * 393;
      h2 = h3 + h3 ^ h3 - v;
      if (h1 + h1 == h2) {
        h3 = h3 + (h3 * h1 - (Integer.highestOneBit(h2) ^ h3)) - Integer.rotateLeft(h1, this.seed & 31);
      } else {
        h2 = h2 ^ Integer.reverse(v);
      }
      out[idx] = Integer.rotateLeft(h2, 7) + h3 ^ h1;
      idx++;
    }
    // Each pass finds the smallest (or largest) value left and swaps it into position i. The
    // strict comparison keeps the first of equal values, and swapping when pick equals i leaves
    // the array unchanged.
    for (int i = 0; i < len; i++) {
      int pick = i;
      for (int j = i + 1; j < len; j++) {
        if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
          pick = j;
        }
      }
      int tmp = out[i];
      out[i] = out[pick];
      out[pick] = tmp;
    }
    return out;
  }

  /**
   * Characters past 64 are ignored, and a null string hashes like "" for the same token.
   */
  public int hashString(String items, int token) {
    int h1 = token ^ seed;
    int h2 = 202448842;
    int h3 = Integer.bitCount(h1) ^ 0xc111fca;
    String s = items == null ? "" : items;
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      // h3 ^ (h3 & 0x1d4) equals h3 with those mask bits cleared, so t is h1 plus that masked
      // value.
      int t = h1 + ((h3 | h3) ^ h3 & 0x1d4);
      for (int r = 0; r < 3; r++) {
        int shift = h3 & 31;
        if (Integer.rotateLeft(t, shift) != h3) {
          // This is the only place a character enters the hash, and only through c & 31. So 'A'
          // (65) and 'a' (97) both give 1 and hash the same at the same position.
          h3 -= Integer.rotateLeft(t, c & 31) ^ Integer.rotateRight(t, seed & 31);
        } else {
          h3 ^= t >> shift;
        }
      }
      h3 += t + t;
      // h2 never reads the characters, so its sequence depends only on its start value and h3.
      int u = h2 << (h2 & 31);
      h2 = u + u * u;
      for (int r = 0; r < 2; r++) {
        h2 += (h2 | h3) ^ h2 & 0x145;
      }
      h1 = t + (seed + h3) * 425;
    }
    return Integer.rotateLeft(h2, 10) + h3 ^ h1;
  }

  /**
   * Same output shape as mixDoubles: the input times a factor from 1 to 128, divided by |h3| + 1.
   */
  public double[] scaleDoubles(double[] input) {
    int h1 = seed;
    int h2 = 202449010;
    int h3 = Integer.reverse(h1) ^ 0xc112072;
    int len = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      // The low 32 bits of the double are read only as a rotation amount in the default case.
      int bits = (int) Double.doubleToLongBits(input[i]);
      int t = h3 - (h1 * h3 + (h3 + this.seed));
      int u = h2 + (((h2 | this.seed) ^ h2 & 0x2cb) + Integer.rotateRight(t, t & 31));
      int w = u - (u + h1);
      h3 = t + (h1 ^ w);
      // seed's low five bits fix the shift, and the result's low two bits pick the case.
      switch ((h3 >> (this.seed & 31)) & 3) {
        case 0:
          w -= (this.seed + h1) * 247;
          break;
        case 1:
          h1 += (h1 ^ this.seed) + (Integer.highestOneBit(h1) ^ w);
          break;
        case 2:
          h1 ^= (h3 + h3) * 459 ^ h1 * h3;
          break;
        default:
          h3 = Integer.rotateRight(w, bits & 31) + (h1 - this.seed);
      }
      h2 = w + ((this.seed | h3) ^ h3 & 0x3ce);
      out[i] = input[i] * (((Integer.rotateLeft(h2, 13) ^ h1 ^ h3) & 127) + 1.0) / (Math.abs((double) h3) + 1.0);
    }
    return out;
  }

  /**
   * Keys are the trimmed item, with null read as "", plus a hex suffix from "0" to "1f". Counts
   * merge equal keys, and insertion order is kept. Different items can meet on one key, for
   * example "a" with suffix "13" and "a1" with suffix "3" both give "a13".
   */
  public Map<String, Integer> countStrings(String[] items) {
    int h1 = 202448056;
    int h3 = Integer.bitCount(this.seed) ^ 0xc111cb8;
    int len = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String s = items[i];
      // The hash code is used only through its low five bits as a rotation amount.
      int base = (s == null ? 0 : s.hashCode());
      int t = (h3 | h1) ^ h1 & 0x332;
      Integer.lowestOneBit(t);
      Integer.lowestOneBit(h1);
      int rot = Integer.rotateLeft(h1, base & 31);
      int shift = t & 31;
      Integer.rotateLeft(t, shift);
      for (int x = 0; x < 4; x++) {
        // These four rounds never read the item, so h1 advances the same way for every element.
        h1 += this.seed + h1 + (Integer.reverse(h1) ^ h1);
      }
      h3 = rot - (Integer.bitCount(this.seed) ^ rot ^ rot * this.seed);
      String item = items[i];
      String key2 = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 3)
          ^ ((h1 | this.seed) ^ h1 & 0x8a) - (rot >> shift) ^ h3) & 31);
      // merge stores 1 for a new key and adds 1 for a repeated one.
      out.merge(key2, 1, Integer::sum);
    }
    return out;
  }

  /**
   * Cuts the first 64 characters into consecutive non-empty pieces. Joined in order, the pieces
   * give back that prefix. A null or empty input gives an empty array.
   */
  public String[] splitChunks(String input) {
    int h1 = seed;
    int h2 = 0xc111caa ^ Integer.reverseBytes(h1);
    String s = input == null ? "" : input;
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    List<String> parts = new ArrayList<>();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      int q = Integer.rotateLeft(h1, this.seed & 31) + (this.seed + h2);
      int z = 2;
      // Runs twice, with z equal to 2 and then 1.
      do {
        if ((h1 >>> (z & 31)) >= q) {
          h1 -= this.seed + q;
        } else {
          h2 ^= h1 * z;
        }
      } while (--z > 0);
      h2 -= h1 + q - (h1 - c);
      Integer.bitCount(h2);
      int t = (h2 + q) * 329;
      int rr = 2;
      while (rr > 0) {
        h2 ^= h2 + q - t * t;
        t -= (h2 + h2) * 791;
        rr--;
      }
      h1 = t + ((t | t) ^ t & 0x16b);
      sb.append(c);
      // Masking with 6 tests bits 1 and 2, so a piece ends after this character only when both are
      // clear.
      if (((Integer.rotateLeft(q, 5) + h2 ^ h1) & 6) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Adds the trailing characters that did not end at a cut.
    if (sb.length() > 0) parts.add(sb.toString());
    return parts.toArray(new String[0]);
  }

  /**
   * Returns one byte per input byte, up to 32, taken from the low eight bits of the final mix.
   */
  public byte[] mixBytes(byte[] input, int key) {
    int h1 = key ^ seed;
    int h2 = 202448733;
    int h3 = Integer.reverseBytes(h1) ^ 0xc111f5d;
    int len = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      // v is signed (-128 to 127), and widening sign-extends it, so a negative byte sets the upper
      // 24 bits where it is mixed in.
      byte v = input[i];
      int t = h2 | h3;
      switch ((h2 & 0xad ^ t) & 3) {
        case 0:
          h1 ^= Integer.rotateRight(h3, h2 & 31);
          break;
        case 1:
          h1 += t ^ h3 & 0x357 ^ h1 - h2;
          break;
        default:
          // For a negative v, highestOneBit gives Integer.MIN_VALUE.
          h2 = (Integer.bitCount(seed) ^ h2) - (h2 ^ Integer.highestOneBit(v));
      }
      h1 ^= h3 ^ v;
      int u = h2 ^ h3 * h1 - (h1 + h3) * 133;
      int r = 3;
      do {
        // Compares (u | h1) ^ (u & 0x388) against h3 as signed ints.
        if (((u | h1) ^ u & 0x388) >= h3) {
          u ^= Integer.rotateLeft(u, h3 & 31);
        } else {
          u += h1 + h1 ^ (seed + h1) * 889;
        }
      } while (--r > 0);
      h2 = u ^ ((v | u) ^ u & 0x96);
      // Rotating left by 31 equals rotating right by 1, and the byte cast keeps only the low eight
      // bits.
      out[i] = (byte) (Integer.rotateLeft(h2, 31) ^ h1 ^ h3);
    }
    return out;
  }

  /**
   * Each long is folded to an int before mixing, so longs with equal folds mix alike. For example
   * 0 and 0x0000000100000001L both fold to 0.
   */
  public long hashLongs(long[] array) {
    int h1 = seed;
    int h2 = 202448173;
    int h3 = Integer.reverseBytes(h1) ^ 0xc111d2d;
    int len = array == null ? 0 : Math.min(array.length, 32);
    for (int i = 0; i < len; i++) {
      long x = array[i];
      int y = (int) (x ^ (x >>> 32));
      int u = h1 + (h2 + h3);
      h2 ^= (this.seed + h2) * 529;
      int z = 3;
      do {
        int w = u + h3;
        if (w * 301 >= u) {
          h2 += (h2 + h2) * 441;
        } else {
          u += w * 283 + (Integer.bitCount(h2) ^ h2);
        }
      } while (--z > 0);
      int[] shifts = new int[4];
      h1 = u - ((h3 + h2) * 205 ^ Integer.rotateRight(h3, y & 31));
      shifts[0] = h3 - y;
      shifts[1] = Integer.rotateRight(h2, h1 & 31);
      shifts[2] = h1 >>> (h3 & 31);
      shifts[3] = h2 << (this.seed & 31);
      int j = 0;
      while (j < 4) {
        h3 += Integer.rotateRight(h1, shifts[j] & 31) - (shifts[j] + h3) * 25;
        j++;
      }
    }
    // Packs the result like hashMatrix: the low word is h2 and the high word is the mixed value.
    return ((long) (Integer.rotateLeft(h2, 8) + h3 ^ h1) << 32) ^ (h2 & 0xFFFFFFFFL);
  }

  /**
   * Each output element depends on its own value and on the state left by all earlier elements.
   */
  public int[] mixInts(int[] values) {
    int h0 = seed;
    int h3 = 202448186;
    int h2 = Integer.reverse(h0) ^ 0xc111d3a;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = values[i];
      h2 = ((h0 | v) ^ h0 & 0x2f8) + (h2 >> (h3 & 31));
      for (int u = 0; u < 4; u++) {
        if (h3 - h2 == 25) {
          h3 = h3 + h0 - (h0 >>> (h3 & 31));
        } else {
          h2 = h2 - (h0 >> (h2 & 31));
        }
      }
      // Cases 2 and 3 both fall to the default block.
      switch ((Integer.reverse(v) ^ h3) & 3) {
        case 0:
          h3 = h3 * h2 ^ h3 - v;
          break;
        case 1:
          h2 = (this.seed | h3) ^ h3 & 0x5e ^ h2;
          break;
        default: {
          int t = h0 + h2;
          h0 -= t + t * 343;
        }
      }
      int w = h0 ^ (v ^ h3) - (h3 + h2);
      h0 = (h2 + w) * 467 - (h2 - w);
      h3 = this.seed + h0 - (h0 + h0);
      out[i] = Integer.rotateLeft(h3, 18) + h2 ^ h0;
    }
    return out;
  }

  /**
   * Returns a gcd of two adjusted magnitudes XORed with an int mix.
   */
  public long combineLongs(int first, int second) {
    int h1 = first ^ second ^ seed;
    int h3 = Integer.reverseBytes(h1) ^ 0xc111fbb;
    int h2 = 202448827 + Integer.rotateRight(h3, seed & 31);
    int h5 = h1 + ((h1 ^ h1) + Integer.rotateLeft(h1, h2 & 31));
    int r = 3;
    do {
      int t = h2 - (((h3 | h3) ^ h3 & 0x3e4) - Integer.rotateRight(h3, h5 & 31));
      h2 = t + (t * h5 ^ h3 + r);
    } while (--r > 0);
    int h7 = h2 + h5 + (h3 ^ h5);
    // Casting to long before abs keeps Integer.MIN_VALUE positive (2147483648), and adding at
    // least 1 makes both operands positive, so the loop below ends.
    long a = Math.abs((long) first) + (h5 & 255) + 1L;
    long b = Math.abs((long) second) + (h7 & 255) + 1L;
    // Euclid's algorithm on the two adjusted magnitudes
    while (b != 0) {
      // For example a = 12 and b = 8 go to (8, 4) and then (4, 0), leaving a = 4.
      long t = a % b;
      a = b;
      b = t;
    }
    // The int term is sign-extended to long before the XOR, so a negative mix flips the upper 32
    // bits of the gcd.
    return a ^ (h5 ^ Integer.rotateLeft(h7, 12) + h3);
  }

  /**
   * Reads the first 32 values from last to first. It stores v ^ h3 rather than v, under keys 0 to
   * 15, which the TreeMap returns in ascending order.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] values) {
    int h1 = seed;
    int h2 = 202448408;
    int h3 = Integer.bitCount(h1) ^ 0xc111e18;
    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < len; i++) {
      int v = values[len - 1 - i];
      int t = h1 + (Integer.lowestOneBit(this.seed) ^ h3);
      int shift = h2 & 31;
      h1 = t ^ Integer.rotateRight(t, shift) - (this.seed + h3);
      h3 += Integer.rotateRight(h2, h3 & 31);
      switch ((h2 * h3) & 3) {
        case 0:
          h1 += (Integer.reverseBytes(h2) ^ h1) - Integer.rotateRight(h1, shift);
          break;
        case 1:
          h3 = (h1 ^ v) - h3 * v;
          break;
        case 2:
          h2 ^= (Integer.highestOneBit(h3) ^ h1) + Integer.rotateRight(h2, h3 & 31);
          break;
        default:
          h2 -= (h3 >> shift) ^ (h2 << (v & 31));
      }
      for (int r = 2; r > 0; r--) {
        if (h1 + h2 <= h2) {
          h3 = (h3 + h2) * 179 - ((h1 | h2) ^ h1 & 0xbb);
        } else {
          h2 ^= h2 >>> (this.seed & 31);
        }
      }
      // Clearing the sign bit keeps the remainder from 0 to 15. For example -1 becomes 2147483647,
      // and % 16 gives 15.
      int key = ((Integer.rotateLeft(h2, 26) + h3 ^ h1) & 0x7fffffff) % 16;
      // computeIfAbsent creates a bucket list the first time a key appears.
      buckets.computeIfAbsent(key, k -> new ArrayList<>()).add(v ^ h3);
    }
    return buckets;
  }

  /**
   * One output byte per input byte, up to 32, from the low eight bits of the mix.
   */
  public byte[] mixBytesWithKey(byte[] input, int key) {
    int h1 = key ^ seed;
    int h2 = 202448071;
    int h3 = Integer.reverseBytes(h1) ^ 0xc111cc7;
    int len = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte v = input[i];
      int t = h3 ^ (Integer.lowestOneBit(h2) ^ h2) + (this.seed + h1) * 535;
      for (int r = 0; r < 2; r++) {
        t = t + (h1 + h1) * 489 - ((Integer.lowestOneBit(h1) ^ h1) - (this.seed ^ h2));
      }
      h3 = t - (h2 + h1);
      h1 -= Integer.rotateLeft(h3, v & 31);
      // << binds tighter than ^, so this is rotateLeft(h2, s) ^ (h2 << s). h2 never reads the
      // input bytes.
      h2 ^= Integer.rotateLeft(h2, seed & 31) ^ h2 << (seed & 31);
      out[i] = (byte) (Integer.rotateLeft(h2, 1) + h3 ^ h1);
    }
    return out;
  }

  /**
   * A new Scrambler is made on every call. The result depends on mixIntGamma(input) and seed.
   */
  public int mixWithHelper(int input) {
    Scrambler sc = new Scrambler();
    int h1 = sc.mixIntGamma(input);
    int h2 = seed ^ h1;
    int h4 = 202448311;
    int h3 = Integer.reverse(h2) ^ 0xc111db7;
    Integer.rotateRight(202448311, h3 & 31);
    Integer.lowestOneBit(h1);
    for (int r = 0; r < 4; r++) {
      // Parsed as ((seed | 0xc111db7) ^ 0x1a2) ^ (202448311 * h2).
      h2 += (seed | 0xc111db7) ^ 0x1a2 ^ 202448311 * h2;
    }
    int t = h2 + Integer.rotateLeft(h2, 23);
    int h5 = t - Integer.rotateRight(h3, t & 31);
    int rounds = 2;
    while (rounds > 0) {
      h3 += Integer.rotateRight(h3, h4 & 31) - (h5 >> (h5 & 31));
      // h4 starts from a constant and never reads the input, so its two values after these rounds
      // are the same on every call.
      h4 += h4 * h4;
      rounds--;
    }
    int u = h4 - (h3 + h5) * 367;
    return h5 ^ Integer.rotateLeft(u, 24) - (h1 + h3 + u * h5 ^ h3);
  }

  /**
   * A pure function of input and seed.
   */
  public int mixSingle(int input) {
    int h1 = seed ^ input;
    int h2 = 202448733;
    int h3 = Integer.bitCount(h1) ^ 0xc111f5d;
    int t = h1 ^ h3 * h3 - (h3 - 202448733);
    int h5 = t + (this.seed * 202448733 ^ Integer.rotateRight(t, t & 31));
    // The case depends on seed's lowest set bit and on the popcount of seed ^ input.
    switch ((Integer.lowestOneBit(this.seed) ^ h3) & 3) {
      case 0:
        h2 = 202448733 + (202448733 >> (h3 & 31));
        break;
      case 1:
        h2 = Integer.bitCount(202448733);
        break;
      default:
        h3 += (h5 << (h5 & 31)) - (Integer.highestOneBit(input) ^ h5);
    }
    for (int r = 0; r < 4; r++) {
      h2 -= h5 * input - (h3 ^ h2);
      h5 -= h3 - this.seed + (h3 + r);
    }
    // The inner sum h2 - h3 + (h3 - h2) is zero, so u equals h3.
    int u = h3 - (h2 - h3 + (h3 - h2));
    int w = u * u - (h2 ^ this.seed) ^ u;
    return h5 - (h2 + w - (this.seed + h5)) ^ Integer.rotateLeft(h2, 1) - w;
  }

  /**
   * The output holds mixed values and is then insertion-sorted like sortedCopy.
   */
  public int[] sortMixed(int[] array, boolean descending) {
    int h1 = seed;
    int h2 = 202448506;
    int h3 = Integer.reverse(h1) ^ 0xc111e7a;
    int len = array == null ? 0 : Math.min(array.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = array[i];
      int t = h3 + ((this.seed | h2) ^ h2 & 0x121);
      int x = 2;
      do {
        // (t | t) ^ (t & 0x16c) is t with those mask bits cleared, compared as a signed int, so
        // negative values take this branch.
        if (((t | t) ^ t & 0x16c) <= 23) {
          h1 ^= t ^ v;
        } else {
          h2 = (Integer.lowestOneBit(this.seed) ^ h1) - ((h1 | x) ^ h1 & 0x2da);
        }
      } while (--x > 0);
      // The product is taken first, and its low two bits pick the case.
      switch (h2 * v & 3) {
        case 0:
          t = (h1 + h2) * 883;
          break;
        case 1:
          h1 ^= h2;
          break;
        case 2:
          h1 ^= this.seed * t;
          break;
        default:
          h2 ^= Integer.lowestOneBit(this.seed) ^ h2;
      }
      int u = h1 ^ (Integer.reverseBytes(v) ^ t);
      int w = t ^ t >>> (v & 31);
      h1 = u ^ w * h2 - (u - h2);
      h3 = w - (h1 * h1 + (w ^ h1));
      out[i] = Integer.rotateLeft(h2, 24) - h3 ^ h1;
    }
    for (int i = 1; i < len; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /** Returns the running difference of one 64-bit mix per element. */
  public long[] accumulateLongs(int[] values) {
    int h1 = seed;
    int h2 = 202448672;
    int h3 = Integer.reverseBytes(h1) ^ 0xc111f20;
    int len = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[len];
    // The total wraps silently on overflow. With mixes 5 and 7 the outputs are -5 and -12.
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int t = h2 ^ h2 * h1;
      for (int r = 0; r < 2; r++) {
        h1 -= (h1 + h3) * 165 + Integer.rotateLeft(h3, h1 & 31);
      }
      int u = h1 + (t - v ^ t * h1);
      for (int r = 2; r > 0; r--) {
        int w = u - (Integer.highestOneBit(h3) ^ t ^ (u + u) * 189);
        u = w + Integer.rotateLeft(h3, w & 31);
      }
      h1 = u - Integer.rotateLeft(h3, h3 & 31);
      h3 -= (t + t) * 815 ^ (Integer.highestOneBit(t) ^ t);
      h2 = t & 0x124 ^ (this.seed | t) ^ (h3 + h1) * 873;
      acc -= ((long) (Integer.rotateLeft(h2, 10) ^ h1 ^ h3) << 32) ^ (h2 & 0xFFFFFFFFL);
      out[i] = acc;
    }
    return out;
  }

  /**
   * Returns a gcd of the adjusted magnitudes XORed with an int mix.
   */
  public long gcdMix(int first, int second) {
    int h1 = first ^ second ^ seed;
    int h3 = Integer.reverse(h1) ^ 0xc111dff;
    int h4 = h1 + (h3 ^ h1 ^ (0xc111dff ^ h1)) - (202448383 + h3) * 991;
    for (int r = 0; r < 2; r++) {
      // Both passes XOR the same constant into h3, so they cancel and h3 keeps its starting value.
      h3 ^= (seed | 0xc111dff) ^ 0x147;
    }
    int h5 = h4 + (Integer.rotateRight(202448383, first & 31) + (202448383 + h4) * 611);
    int h6 = h5 - (((h5 | h3) ^ h5 & 0x360) - h5 * 202448383);
    int h7 = h3 + (202448383 + h6) * 625;
    long a = Math.abs((long) first) + (h6 & 255) + 1L;
    // b is |second| + 256, so it is never zero and the loop ends.
    long b = Math.abs((long) second) + 255 + 1L;
    // Euclid's algorithm on the two adjusted magnitudes
    while (b != 0) {
      long t = a % b;
      a = b;
      b = t;
    }
    return a ^ (h6 ^ Integer.rotateLeft(202448383, 18) - h7);
  }

  /**
   * The list length is count clamped to 0 to 64, so a negative count gives an empty list. h1
   * starts from the raw count, so counts above 64 give different values but the same length.
   */
  public List<Long> generateLongs(int count) {
    int h1 = seed ^ count;
    int h2 = 202448110;
    int h3 = Integer.bitCount(h1) ^ 0xc111cee;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      Integer.bitCount(h3);
      for (int r = 0; r < 2; r++) {
        // h1 does not change inside the loop, so the two XORs cancel and h2 keeps its value.
        h2 ^= Integer.rotateLeft(h1, seed & 31);
      }
      int t = h1 ^ h1 + h2;
      int u = Integer.bitCount(h2) ^ h2;
      int shift = t & 31;
      int w = h3 + (u ^ t >> shift);
      // t ^ t is zero, so only the first element (i == 0) takes this branch.
      if ((t ^ t) == i) {
        w ^= (w ^ h2) + Integer.rotateRight(w, shift);
        h1 = t + w * t;
      } else {
        h1 = t - (h2 + i) * 201;
      }
      h2 += ((seed | h1) ^ h1 & 0x1c6) - Integer.rotateLeft(h2, h1 & 31);
      h3 = w ^ (seed * w ^ ((h1 | h1) ^ h1 & 0x25b));
      // Packs like hashMatrix, with h2 as the low word.
      out.add(((long) (Integer.rotateLeft(h2, 23) - h3 ^ h1) << 32) ^ (h2 & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Each output depends on its element and on the state carried from earlier elements.
   */
  public int[] scrambleInts(int[] values) {
    int h1 = seed;
    int h2 = 202448268;
    int h3 = Integer.bitCount(h1) ^ 0xc111d8c;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = values[i];
      // The subtraction binds before &, so the selector is (h3 - h3) & 3.
      switch (h3 - h3 & 3) {
        case 0:
          h3 += Integer.highestOneBit(v) ^ h1 ^ ((this.seed | h1) ^ h1 & 0x3b1);
          break;
        case 1:
          h2 = Integer.rotateLeft(h1, h1 & 31) - this.seed * h1;
          break;
        case 2: {
          int shift = h2 & 31;
          h1 += (h2 >> shift) - Integer.rotateLeft(h3, shift);
          break;
        }
        default:
          h2 += Integer.bitCount(h3) ^ h2;
      }
      int t = h2 ^ Integer.rotateRight(h2, h1 & 31);
      int u = h1 ^ this.seed;
      // The loop body runs once.
      for (int r = 0; r < 1; r++) {
        if (u * t <= t) {
          h3 += h3 - u;
        } else {
          u += this.seed * u;
        }
      }
      h2 = t ^ ((u | t) ^ u & 0x1d0 ^ (u ^ h3));
      h1 = u ^ (this.seed ^ u) + Integer.rotateRight(h2, h2 & 31);
      out[i] = Integer.rotateLeft(h2, 11) - h3 ^ h1;
    }
    return out;
  }

  /**
   * Returns the last of the first 32 indices whose mixed value equals key, or -1 if none does.
   */
  public int findMatch(int[] array, int key) {
    int h1 = seed ^ key;
    int h2 = 202448604;
    int h3 = Integer.reverse(h1) ^ 0xc111edc;
    int max = array == null ? 0 : Math.min(array.length, 32);
    int found = -1;
    for (int i = 0; i < max; i++) {
      int v = array[i];
      for (int r = 0; r < 2; r++) {
        if ((Integer.reverseBytes(h2) ^ h2) > 14) {
          h1 += h2 - h2;
        } else {
          h2 += (seed ^ h3) - (h3 ^ r);
        }
      }
      switch (Integer.rotateRight(h1, h3 & 31) & 3) {
        case 0:
          h3 -= seed ^ h1;
          break;
        case 1:
          h2 ^= (h3 | h2) ^ h3 & 0x2c;
          break;
        case 2:
          h1 -= h1 - seed - h3 * h3;
          break;
        default:
          h1 ^= h1 * h3 - (h3 + v);
      }
      int t = h1 + (Integer.rotateLeft(h3, h1 & 31) - (h1 - v));
      // The rotation amount comes from the element, so only the low five bits of v choose it.
      h1 = Integer.rotateLeft(t + (h2 * t + Integer.rotateRight(t, t & 31)), v & 31)
          + (Integer.reverseBytes(h3) ^ h2);
      h2 ^= Integer.rotateLeft(h1, seed & 31);
      if ((Integer.rotateLeft(h2, 31) - h3 ^ h1) == key) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Stores v ^ h2 under keys 0 to 6, and the LinkedHashMap keeps keys in the order they first
   * appear.
   */
  public Map<Integer, List<Integer>> groupByHash(int[] values) {
    int h1 = seed;
    int h2 = 0xc111fdb ^ Integer.bitCount(h1);
    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int t = h1 ^ v;
      int u = t + (t + t + (h2 - t));
      for (int r = 0; r < 2; r++) {
        if (h1 >> (h1 & 31) <= u) {
          h2 -= (this.seed ^ h1) + ((h2 | h1) ^ h2 & 0x27c);
        } else {
          h1 = (h1 + u) * 461;
        }
      }
      h1 += h1 - this.seed;
      switch ((u ^ this.seed) & 3) {
        case 0:
          h1 = (h2 << (v & 31)) - (h1 + h1) * 375;
          break;
        case 1:
          u += this.seed ^ h2;
          break;
        case 2:
          h2 = Integer.rotateRight(u, u & 31);
          break;
        default:
          h2 ^= h2 - u;
      }
      // Masking makes the remainder non-negative. For example 0x7fffffff % 7 is 1.
      int key = ((Integer.rotateLeft(u, 6) ^ h1 ^ h2) & 0x7fffffff) % 7;
      groups.computeIfAbsent(key, k -> new ArrayList<>()).add(v ^ h2);
    }
    return groups;
  }

  /**
   * One output byte per input byte, up to 32, taken from the low eight bits of the mix.
   */
  public byte[] transformBytes(byte[] input, int key) {
    int h1 = key ^ seed;
    int h2 = 202448295;
    int h3 = Integer.reverse(h1) ^ 0xc111da7;
    int len = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte v = input[i];
      int r = 4;
      do {
        // This makes h1 equal to -h3. The next line sets h3 to h2 + seed - h3, so each pass
        // applies that pair of updates.
        h1 -= h1 + h3;
        h3 -= h3 - h2 + (h3 - seed);
      } while (--r > 0);
      int t = h3 - (Integer.highestOneBit(h3) ^ h1 ^ (h2 ^ v));
      int u = h2 + (((h2 | v) ^ h2 & 0x3ab) - (t + v));
      h3 = t - (h1 + v) * 727;
      // A negative byte is sign-extended, but v & 31 still gives an amount from 0 to 31.
      int rot = Integer.rotateLeft(u, v & 31);
      int shift = h1 & 31;
      int w = u ^ rot + Integer.rotateLeft(u, shift);
      h2 = w - ((Integer.bitCount(h3) ^ h1) - Integer.rotateLeft(w, shift));
      out[i] = (byte) (Integer.rotateLeft(h2, 30) ^ h1 ^ h3);
    }
    return out;
  }

  /** Splits the reversed input into chunks at hash-chosen boundaries. */
  public String[] splitReversed(String input) {
    // The result of this call is discarded, and h starts from a constant, so the chunks depend
    // only on the characters.
    Integer.reverseBytes(seed);
    String s = input == null ? "" : input;
    int len = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    int h = 202448359;
    for (int i = 0; i < len; i++) {
      int[] terms = new int[2];
      // Reads the first 64 characters from last to first, so "abc" is cut into pieces of "cba".
      char c = s.charAt(len - 1 - i);
      Integer.reverse(h);
      int t = (h + h) * 653;
      int u = h ^ t;
      h += ((t | c) ^ t & 0x152) + (t + c);
      int w = t ^ u - h;
      terms[0] = w * w;
      terms[1] = u + h;
      for (int j = 0; j < 2; j++) {
        // Each pass sets w to 2w - terms[j].
        w += w - terms[j];
      }
      sb.append(c);
      // Masking with 4 tests bit 2, so a piece ends when that bit is clear.
      if (((Integer.rotateLeft(h, 11) + w ^ u) & 4) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Adds any characters left after the last cut.
    if (sb.length() > 0) parts.add(sb.toString());
    return parts.toArray(new String[0]);
  }

  /** Splits the reversed input into chunks at hash-chosen boundaries. */
  public List<String> splitReversedList(String input) {
    int h1 = seed;
    int h2 = 202448986;
    int h3 = Integer.reverseBytes(h1) ^ 0xc11205a;
    String s = input == null ? "" : input;
    int len = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // Reads in reverse like splitReversed, but cuts when bit 0 of the mix is clear and returns a
      // List.
      char c = s.charAt(len - 1 - i);
      int t = h2 ^ h1 * h2 + (h1 + h3) * 219;
      int u = t ^ (Integer.reverse(h3) ^ t);
      int w = h3 ^ u * c;
      for (int r = 1; r >= 0; r--) {
        w = (w + u) * 809 + w * w;
        h1 += w ^ r ^ h1 << (r & 31);
      }
      h2 = u - (h1 - c);
      h3 = w - (this.seed + h1);
      sb.append(c);
      if (((Integer.rotateLeft(h2, 6) - h3 ^ h1) & 1) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts;
  }

  /**
   * Reads the first 64 characters from last to first, so characters past 64 are ignored. A null
   * text hashes like "".
   */
  public int hashReversed(String text, int token) {
    int h1 = token ^ seed;
    int h2 = 202448077;
    int h3 = Integer.bitCount(h1) ^ 0xc111ccd;
    String s = text == null ? "" : text;
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      int t = h1 ^ (h1 + h3 ^ h2 * h2);
      // The sum is taken first, and its low two bits pick the case.
      switch (h2 + t & 3) {
        case 0:
          h2 = h3 + h3 + h2 * h3;
          break;
        case 1:
          h2 ^= Integer.rotateRight(h3, c & 31) - (h2 - seed);
          break;
        default:
          h3 ^= (c | h3) ^ h3 & 0x61;
      }
      h3 += (seed + h3) * 517;
      int u = t + (h3 - t - (Integer.bitCount(h2) ^ h3));
      h1 = u + (seed * u + (u + u) * 21);
    }
    return Integer.rotateLeft(h2, 28) - h3 ^ h1;
  }

  public int combineInts(int first, int second) {
    int h2 = second ^ first ^ this.seed;
    Integer.reverseBytes(h2);
    // Parsed as (h2 + 202448710) ^ (404897420 + (202448710 + seed) * 535).
    int h3 = h2 + 202448710 ^ 404897420 + (202448710 + this.seed) * 535;
    int h4 = 202448710 - h3 * first;
    int t = (h2 + h4) * 787;
    int u = (t ^ (t + this.seed) * 409) * h4;
    int w;
    if (h4 >> (this.seed & 31) >= u) {
      // h3 - h3 is zero, so w equals u.
      w = u + (h3 - h3);
      h4 += Integer.rotateRight(h3, h3 & 31);
    } else {
      // h4 ^ h4 is zero, so w is u - (reverseBytes(h4) ^ h4).
      w = u - (h4 ^ h4 ^ (Integer.reverseBytes(h4) ^ h4));
    }
    int x = w - Integer.rotateRight(w, first & 31);
    return Integer.rotateLeft(h4, 2) - h3 ^ x;
  }

  /**
   * The output holds mixed values and is then insertion-sorted like sortedCopy.
   */
  public int[] sortScrambled(int[] array, boolean descending) {
    int h1 = seed;
    int h2 = 202448714;
    int h3 = Integer.reverseBytes(h1) ^ 0xc111f4a;
    int len = array == null ? 0 : Math.min(array.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = array[i];
      int t = (h2 ^ (Integer.highestOneBit(h1) ^ h2) + (h1 << (h3 & 31))) - (h3 + h1) + h3;
      h1 ^= h3 >> (v & 31);
      // The shift binds before &, so the selector is bits of h1 shifted right by seed's low five
      // bits, masked to 0 to 3.
      switch (h1 >>> (this.seed & 31) & 3) {
        case 0:
          h1 ^= t;
          h1 += (t | t) ^ t & 0x5e;
          break;
        case 1:
          h1 = this.seed * h3;
          break;
        case 2:
          h1 += h3 ^ v ^ (this.seed + t) * 361;
          break;
        case 3:
          h3 ^= (Integer.reverse(this.seed) ^ h3) + (h1 << (this.seed & 31));
          break;
        default:
          t ^= Integer.rotateRight(h3, t & 31) + (Integer.lowestOneBit(h1) ^ h3);
      }
      h2 = t ^ (h1 + h1) * 555;
      out[i] = Integer.rotateLeft(h2, 30) ^ h1 ^ h3;
    }
    for (int i = 1; i < len; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * A pure function of a, b and seed.
   */
  public int mixTwo(int a, int b) {
    int h2 = b ^ a ^ this.seed;
    int h3 = 0xc111cf7 ^ Integer.reverseBytes(h2);
    int h4 = Integer.bitCount(h2) ^ h2 ^ h2 - h3;
    int h5 = h2 + this.seed ^ h3 + h2 * this.seed;
    for (int r = 2; r > 0; r--) {
      h4 ^= (h4 + a) * 715;
    }
    // Parsed as (h5 + h4) ^ rotateLeft(h4, 10) ^ h5.
    return h5 + h4 ^ Integer.rotateLeft(h4, 10) ^ h5;
  }

  /**
   * Counts keys made of the trimmed item, with null read as "", plus a hex suffix from "0" to
   * "1f".
   */
  public Map<String, Integer> countTrimmedStrings(String[] items) {
    int h1 = seed;
    int h2 = 202448717;
    int h3 = Integer.bitCount(h1) ^ 0xc111f4d;
    int len = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> out = new java.util.LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String s = items[i];
      if (s != null) s.hashCode();
      // None of h1, h2 or h3 reads the item, so the suffix for each position depends only on seed
      // and that position. Equal text at two positions can land on different keys.
      h1 = h1 - (((h3 | h3) ^ h3 & 0x35f) - (h2 << (h1 & 31))) + h3 * h3;
      int t = h2 + (h1 - h2);
      h2 = t ^ ((h1 | h3) ^ h1 & 0x18c) + (t + h1) * 899;
      for (int r = 0; r < 2; r++) {
        h2 ^= Integer.bitCount(h3) ^ h1;
      }
      String k = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h2, 11) - h3 ^ h1) & 31);
      out.merge(k, 1, Integer::sum);
    }
    return out;
  }
}
