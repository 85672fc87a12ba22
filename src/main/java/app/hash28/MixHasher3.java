/*
 * Runs deterministic integer mixing over small inputs. Each public method starts three local int
 * state words from the seed field, from any key argument and from per-method constants. It then
 * updates those words once per input element (ints, longs, bytes, chars, doubles, map entries or
 * matrix cells) and turns the state into its result: packed longs, byte or int arrays, scaled
 * doubles, string chunks, bucketed maps, counts or match indices. No method writes seed or keeps
 * state between calls, so calls may come in any order, and each result depends only on the
 * arguments and seed, except that hashIntViaMixer also goes through IntMixer2. Null inputs are
 * treated as empty.
 */
package app.hash28;

import app.hash140.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by {@link #seed}. Inputs are capped
 * (32 array elements, 16x16 matrices, 64 characters) before mixing.
 */
public final class MixHasher3 {
  /**
   * Every method reads this at call time and none writes it, so assigning a new value changes all
   * later outputs.
   */
  public int seed = 495807;
  public final long salt = 563849423L;

  /**
   * Sorts up to 32 values into ten buckets keyed 0 to 9. The TreeMap returns keys in ascending
   * order, only buckets that received a value appear, and each list keeps insertion order. Stored
   * entries are v ^ h3 taken after that element's update, so they are not the input values. Null
   * or empty input gives an empty map.
   */
  public Map<Integer, List<Integer>> groupIntsMod10Tree(int[] values) {
    int h1 = this.seed;
    int bitCount = Integer.bitCount(h1);
    int h2 = 563849666;
    int h3 = bitCount ^ 0x219ba9c2;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int step;
      // The product wraps on overflow and is compared as a signed int; the branch chosen feeds
      // every later element through h2 and h3.
      if (h1 * h3 <= h2) {
        h2 ^= h3 >>> (v & 31);
        step = h3 * h3;
      } else {
        step = (Integer.highestOneBit(this.seed) ^ h3) + (h3 >> (h2 & 31));
      }
      h3 ^= step;
      // Shift binds tighter than XOR, so this adds reverseBytes(h1) ^ h3 ^ (h1 >> (h1 & 31)) to
      // h1.
      int y1 = h1 + (Integer.reverseBytes(h1) ^ h3 ^ h1 >> (h1 & 31));
      int r = 2;
      // Runs exactly two rounds, with r equal to 2 and then 1, before the condition stops at zero.
      do {
        h3 -= (h2 + v) * 765 - (h2 + h3) * 315;
        y1 = y1 ^ h2 ^ y1 + r;
      } while (--r > 0);
      int y2 = y1 + ((this.seed + y1) * 225 ^ y1 * y1);
      // & binds tighter than ^, and y2 | y2 is y2, so h2 grows by (y2 & 0x36a) ^ y2.
      h2 += y2 & 0x36a ^ (y2 | y2);
      h1 = (h2 >> (h2 & 31)) + (h3 + h2) * 221;
      // Clearing the sign bit keeps sel non-negative. Java's % takes the sign of the dividend, so
      // a negative sel would yield keys down to -9. Example: sel 47 gives bucket 7.
      int sel = (Integer.rotateLeft(h2, 29) - h3 ^ h1) & Integer.MAX_VALUE;
      int bucket = sel % 10;
      // Each bucket's list is created on first use, so a key's presence means it holds at least
      // one entry.
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        out.put(bucket, list);
      }
      list.add(v ^ h3);
    }
    return out;
  }

  /**
   * Hashes up to 32 longs into one packed long, folding each element to 32 bits before mixing;
   * null or empty input returns the packed starting state.
   */
  public long hashLongs(long[] values) {
    int h1 = this.seed;
    int reverseBytes = Integer.reverseBytes(h1);
    int h2 = 563849882;
    int h3 = reverseBytes ^ 0x219baa9a;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      // Folds the high half into the low half: for v = 0x0000000100000002 the halves 1 and 2 XOR
      // to lo = 3. Longs with equal folded values therefore feed identical input.
      int lo = (int) (v ^ v >>> 32);
      // t is 0 to 3, and the values 2 and 3 both take the final else arm.
      int t = (Integer.reverse(h2) ^ h1) & 3;
      if (t == 0) {
        h3 += h1 + lo;
      } else if (t == 1) {
        int base = this.seed;
        h1 ^= (h3 ^ base) - base * h2;
      } else {
        h3 ^= h1 + h3 ^ (h1 + lo) * 351;
      }
      // h1 - h1 is zero, so z is h3 ^ (lowestOneBit(seed) ^ h3), which cancels to
      // lowestOneBit(seed).
      int z = h3 ^ (Integer.lowestOneBit(this.seed) ^ h3) + (h1 - h1);
      // The equality uses wrapped int arithmetic; when it fails, z is also XORed with h2 squared.
      if (h1 - this.seed == lo) {
        h2 += (h1 | h1) ^ h1 & 0x2f3;
        h1 += z - lo;
      } else {
        z ^= h2 * h2;
      }
      h2 -= h1 * h2;
      h1 -= h1 >> (lo & 31) ^ h1 + h1;
      h3 = z ^ Integer.bitCount(z);
    }
    // Packs two words: the high 32 bits are rotateLeft(h2, 22) ^ h1 ^ h3 and the low 32 bits are
    // h2. Masking with 0xffffffffL stops sign extension of a negative h2 from overwriting the high
    // half; << and & both bind tighter than ^.
    return (long) (Integer.rotateLeft(h2, 22) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL;
  }

  /**
   * Returns the last position among the first 32 whose state-derived word equals x, or -1 when
   * none does or values is null or empty. x also seeds h1, so one array gives different state
   * streams for different targets.
   */
  public int lastIndexOfMix(int[] values, int x) {
    int h1 = this.seed ^ x;
    int bitCount = Integer.bitCount(h1);
    int h2 = 563850094;
    int h3 = bitCount ^ 0x219bab6e;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int[] mixRound = new int[3];
      int z1 = h3 ^ (h2 ^ h1 ^ ((h3 | h3) ^ h3 & 0x24e));
      h2 = (h1 ^ z1) - (h2 >> (h1 & 31));
      mixRound[0] = z1 ^ h2;
      // h2 ^ h2 is zero, so mixRound[1] and mixRound[2] are both 0 and only mixRound[0] varies.
      mixRound[2] = mixRound[1] = h2 ^ h2;
      for (int k = 0; k < 3; k++) {
        // Each of the three rounds sets h2 to twice itself minus mixRound[k] minus a rotation of
        // h1; only the first round subtracts a nonzero table entry.
        h2 += h2 - mixRound[k] - Integer.rotateLeft(h1, h2 & 31);
      }
      // h1 ^ h1 is zero, so h3 is 0 at every comparison and at the start of the next element.
      h3 = h1 ^ h1;
      if ((Integer.rotateLeft(h2, 9) ^ h1 ^ h3) == x) {
        // Each later match overwrites this, so the result is the last match, not the first.
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Maps up to 32 ints to as many mixed ints in input order. Each output depends on its element
   * and on all earlier ones through the carried h1, h2 and h3, so changing one input changes its
   * output and every later one.
   */
  public int[] mixInts(int[] values) {
    int h1 = this.seed;
    int reverse = Integer.reverse(h1);
    int h2 = 563849741;
    int h3 = reverse ^ 0x219baa0d;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t1 = h1 - ((Integer.reverseBytes(this.seed) ^ h3) + (h2 ^ v));
      // h2 ^ h2 is zero and + binds before ^, so t2 is simply h2 + t1.
      int t2 = h2 + t1 ^ (h2 ^ h2);
      // & binds before ^, and ^ before ==, so this compares (seed | t2) ^ (t2 & 0x243) with t1.
      if (((this.seed | t2) ^ t2 & 0x243) == t1) {
        h1 = (t2 >> (t2 & 31)) + Integer.rotateLeft(t2, t1 & 31);
      } else {
        h1 = (h3 >> 1) + t1;
      }
      int sh = v & 31;
      // Parsed as ((t2 + h3 * v) >>> sh) ^ (bitCount(v) ^ h1), with sh taken from v's low five
      // bits.
      h2 = t2 + h3 * v >>> sh ^ (Integer.bitCount(v) ^ h1);
      // The two low bits select one of four updates; the last arm is reached only when t4 is 3.
      int t4 = (Integer.reverse(h3) ^ h1) & 3;
      if (t4 == 0) {
        h3 = h2 ^ v ^ ((this.seed | h2) ^ h2 & 0x1dd) ^ h3;
      } else if (t4 == 1) {
        h3 += (h1 >> (h2 & 31)) - (h2 - h1);
      } else if (t4 == 2) {
        h3 = (h3 >> sh) + this.seed * h2;
      } else {
        // Only t4 == 3 arrives here, so the ternary always takes its second arm.
        h1 -= t4 != 3 ? Integer.rotateRight(h2, h2 & 31) ^ (Integer.reverseBytes(h2) ^ h3)
            : (Integer.lowestOneBit(h3) ^ h1) + (h1 + h2) * 717;
      }
      out[i] = Integer.rotateLeft(h2, 26) ^ h1 ^ h3;
    }
    return out;
  }

  /**
   * Hashes up to 16 rows by up to 16 columns into one packed long. Null rows are skipped and rows
   * may differ in length. Each row is walked from its last kept column back to the first, so
   * reversing a row's first 16 entries changes the result.
   */
  public long hashIntMatrix(int[][] matrix) {
    int h1 = this.seed;
    int reverse = Integer.reverse(h1);
    int h2 = 563849439;
    int h3 = reverse ^ 0x219ba8df;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row != null) {
        int len = Math.min(row.length, 16);
        for (int j = 0; j < len; j++) {
          // For a row of length 20, len is 16 and j from 0 to 15 reads columns 15 down to 0;
          // columns past 15 are never read.
          int c = matrix[i][len - 1 - j];
          int k = 2;
          // Two rounds; mix is recomputed each round because the first round changes h2.
          do {
            int mix = h3 | h2;
            h1 += (h3 & 0xaf ^ mix) - (h1 & 0x1ae ^ (h1 | c));
            h2 = h2 & 0x3e2 ^ mix;
          } while (--k > 0);
          int e = h2 ^ (h1 << (c & 31)) - (h1 + h1);
          int base = this.seed;
          int f = h3 + e * base;
          int g;
          // f + base wraps on overflow, so the branch depends on the wrapped sum.
          if (f + base < 5) {
            // f ^ f is zero, so t is e ^ (e * f).
            int t = e ^ e * f - (f ^ f);
            g = t + (t - base);
          } else {
            g = e + h1;
          }
          h2 = g - Integer.rotateLeft(g, base & 31);
          h3 = f ^ f - this.seed;
        }
      }
    }
    // Same packing as the other long hashes: a mixed word in the high half, with h2 unsigned in
    // the low half.
    return (long) (Integer.rotateLeft(h2, 4) - h3 ^ h1) << 32 ^ h2 & 0xffffffffL;
  }

  /**
   * Derives one int per input element, then sorts those derived ints, not the inputs, ascending or
   * descending. The returned array is new and has min(length, 32) entries.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int h1 = this.seed;
    int bitCount = Integer.bitCount(h1);
    int h2 = 563849712;
    int h3 = bitCount ^ 0x219ba9f0;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] arr = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      h3 = ((h3 + (this.seed * h1 ^ Integer.rotateLeft(h1, h2 & 31)) | h1) ^ h1 & 0x353) - (h1 - h2);
      int t4 = h3 & 31;
      // Signed comparison: any rotation that comes out negative also takes this arm.
      if (Integer.rotateRight(h2, t4) < 21) {
        h2 -= (h1 >>> (h1 & 31)) - (h2 + h2);
        // The two h2 terms cancel under XOR, leaving h1 ^= v ^ reverseBytes(v).
        h1 ^= v ^ h2 ^ (Integer.reverseBytes(v) ^ h2);
      } else {
        h3 ^= h2 * h3 + Integer.rotateLeft(h3, t4);
      }
      int out = Integer.rotateLeft(h2, 16) - h3 ^ h1;
      arr[i] = out;
    }
    // insertion sort
    for (int i = 1; i < n; i++) {
      // Stable insertion sort: elements move right only while strictly out of order, so equal keys
      // keep their order. Example, ascending [5, 2, 9]: key 2 shifts 5 right and lands at index 0,
      // giving [2, 5, 9]; key 9 stops at once.
      int key = arr[i];
      int j = i - 1;
      while (j >= 0) {
        boolean shift;
        if (descending) {
          shift = arr[j] < key;
        } else {
          shift = arr[j] > key;
        }
        if (!shift) {
          break;
        }
        arr[j + 1] = arr[j];
        j--;
      }
      // j + 1 is the first slot whose left neighbour is in order, or 0 if the scan reached the
      // front.
      arr[j + 1] = key;
    }
    return arr;
  }

  /**
   * Splits the first 64 characters, read from last to first, into chunks; a chunk closes when bits
   * 0 and 2 of a mixed word are both clear. Joining the chunks gives those characters reversed,
   * every chunk is non-empty, and null or empty text gives an empty array.
   */
  public String[] splitChunksReversed(String text) {
    int h1 = this.seed;
    int bitCount = Integer.bitCount(h1);
    int h2 = 563849567;
    int h3 = bitCount ^ 0x219ba95f;
    String s = (text == null ? "" : text);
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // For text longer than 64, n is 64, so this reads index 63 down to 0 and never the tail
      // beyond it.
      char c = s.charAt(n - 1 - i);
      int y1 = h1 ^ Integer.reverse(h1);
      // With a shift of zero, h3 is compared unchanged, sign included; any other shift yields a
      // non-negative value before the signed comparison with h2.
      if (h3 >>> (h2 & 31) <= h2) {
        int t = h3 - (y1 + h2 - h3 * y1);
        h3 = t ^ ((this.seed | t) ^ t & 0x390) - (t + y1);
      } else {
        y1 = Integer.bitCount(y1) ^ h2;
      }
      int sq = h2 * h2;
      int base = this.seed;
      h3 += h3 * base;
      h2 = (sq << (sq & 31)) - (h3 << (h3 & 31));
      h1 = y1 + base * y1;
      cur.append(c);
      // Mask 5 tests bits 0 and 2; when both are clear, the character just appended ends the
      // chunk.
      if (((Integer.rotateLeft(h2, 6) + h3 ^ h1) & 5) == 0) {
        parts.add(cur.toString());
        cur.setLength(0);
      }
    }
    // Flushes a trailing partial chunk; without it the characters after the final boundary would
    // be dropped.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[0]);
  }

  /**
   * Hashes the first 64 characters, last to first, with seedIn XORed into the starting word.
   */
  public int hashStringSeeded(String text, int seedIn) {
    int x = seedIn ^ this.seed;
    int reverse = Integer.reverse(x);
    int h2 = 563849944;
    int h3 = reverse ^ 0x219baad8;
    String s = (text == null ? "" : text);
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      for (int k = 4; k > 1; k--) ;
      // This term depends only on seed and h2, not on the character.
      h3 -= (Integer.lowestOneBit(this.seed) ^ h2) + Integer.rotateRight(h2, this.seed & 31);
      int sh = c & 31;
      // Parsed as (h3 + h3) ^ (h2 >> sh), where sh is the character's low five bits.
      x = h3 + h3 ^ h2 >> sh;
      int t = h2 - (Integer.rotateRight(x, sh) ^ h3 * c) - x * c;
      // t cancels under XOR, so h2 leaves each step as the bit count of c, between 0 and 16, and
      // the next character starts from that small value.
      h2 = t ^ (Integer.bitCount(c) ^ t);
    }
    return Integer.rotateLeft(h2, 22) + h3 ^ x;
  }

  /**
   * Mixes two ints with seed without looping over input. a and b enter symmetrically through y,
   * but a also enters alone through reverse(a), so swapping the arguments can change the result.
   */
  public int mixIntPair(int a, int b) {
    int y = b ^ a ^ this.seed;
    int bitCount = Integer.bitCount(y);
    int y2 = 563849681;
    int y1 = bitCount ^ 0x219ba9d1;
    int y4 = (Integer.reverse(a) ^ y) + (Integer.highestOneBit(this.seed) ^ 0x219ba9d1) ^ y;
    Integer.lowestOneBit(y1);
    // Each pass assigns the same value, so after the loop y2 is y1 + y1.
    for (int i = 0; i < 4; i++) y2 = y1 + y1;
    int base = this.seed;
    // Parsed as y4 - ((y2 - base) ^ (y1 - base)).
    int y5 = y4 - (y2 - base ^ y1 - base);
    return y5 - (Integer.highestOneBit(y5) ^ y2) ^ Integer.rotateLeft(y2, 11) - y1;
  }

  /**
   * Groups like the TreeMap variants but into three buckets kept in a LinkedHashMap, so keys
   * appear in the order they were first produced, not sorted.
   */
  public Map<Integer, List<Integer>> groupIntsMod3Linked(int[] values) {
    int h1 = this.seed;
    int reverseBytes = Integer.reverseBytes(h1);
    int h2 = 563849778;
    int h3 = reverseBytes ^ 0x219baa32;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int z1 = h2 + ((h1 | v) ^ h1 & 0x306);
      // z1 - z1 is zero, so z2 is h1 + (reverseBytes(seed) ^ h1).
      int z2 = h1 + (z1 - z1 ^ (Integer.reverseBytes(this.seed) ^ h1));
      int z3 = z1 ^ (z2 ^ h3 ^ Integer.rotateLeft(z1, z1 & 31));
      int z4 = z2 ^ (z2 + h3) * 221;
      h3 += z3 * z4 ^ z3;
      h1 = (z4 - ((z4 ^ v) - (h3 + h3)) ^ Integer.reverse(v)) - Integer.rotateRight(h3, this.seed & 31);
      h2 = z3 + (h1 - this.seed ^ (Integer.bitCount(h1) ^ z3));
      // The sign bit is cleared before % 3 so keys stay in 0..2; for example, a masked value of 10
      // goes to bucket 1.
      int bucket = ((Integer.rotateLeft(h2, 20) + h3 ^ h1) & Integer.MAX_VALUE) % 3;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        out.put(bucket, list);
      }
      list.add(v ^ h3);
    }
    return out;
  }

  /**
   * Processes every entry, with no cap on count, into a new LinkedHashMap in the input's iteration
   * order. Each key is rewritten as prefix + key + a hex tag from the running state.
   * String.valueOf turns null keys and values into the text null, a null map gives an empty
   * result, and a null prefix counts as empty.
   */
  public Map<String, String> prefixKeysHashed(Map<String, String> in, String prefix) {
    int h1 = this.seed;
    int reverseBytes = Integer.reverseBytes(h1);
    int h2 = 563849657;
    int h3 = reverseBytes ^ 0x219ba9b9;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    String p = (prefix == null ? "" : prefix);
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      // The key's String.hashCode feeds the state, so each tag depends on this key and on every
      // key before it.
      int kh = k.hashCode();
      int sh = kh & 31;
      h1 -= Integer.rotateRight(h3, sh) - (h2 - kh);
      // Four rounds; each test uses the h1 and h3 left by the previous round to pick which of the
      // two is updated.
      for (int i = 0; i < 4; i++) {
        if ((h1 + h3) * 273 == h1) {
          h1 ^= (h2 + h3) * 15 - (h1 >>> sh);
        } else {
          h3 ^= this.seed * h1 - ((h2 | h1) ^ h2 & 0x221);
        }
      }
      if ((Integer.highestOneBit(h2) ^ h2) == 13) {
        h2 ^= this.seed * h2;
        h3 ^= kh;
      } else {
        h1 += h2 - h3 ^ Integer.rotateRight(h2, h3 & 31);
      }
      int base = this.seed;
      int t = h3 + (h3 + base ^ h3 >> (h3 & 31));
      h3 = t ^ h1 - base + t * h2;
      // toHexString writes the 32 bits as unsigned lowercase hex with no leading zeros, 1 to 8
      // digits. Because tags vary in length, two entries can compose the same output key, and put
      // then keeps only the later value.
      String outKey = p + k + Integer.toHexString(Integer.rotateLeft(h2, 30) ^ h1 ^ h3);
      out.put(outKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Produces one byte per input byte, up to 32, from a mixed word. x XORed with seed sets the
   * starting state, so the same bytes give different output under different x.
   */
  public byte[] mixBytes(byte[] values, int x) {
    int h1 = x ^ this.seed;
    int reverse = Integer.reverse(h1);
    int h2 = 563849603;
    int h3 = reverse ^ 0x219ba983;
    int n = values == null ? 0 : Math.min(values.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = values[i];
      // Three rounds of the same update, each feeding the previous h1 back in.
      for (int k = 0; k < 3; k++) {
        h1 = (this.seed ^ h2) - h1 * h3;
      }
      h3 ^= h2 - h3;
      int z1 = h1 ^ (h3 + h2) * 179;
      int z2 = Integer.reverse(z1) ^ h3;
      int z3 = z1 ^ Integer.reverseBytes(h3) ^ z2;
      h2 ^= z3 >>> (h3 & 31);
      h1 = z3 - h3 * h3;
      // The narrowing cast keeps only the low eight bits of the mixed word.
      out[i] = (byte) (Integer.rotateLeft(h2, 29) ^ h1 ^ h3);
    }
    return out;
  }

  /**
   * Splits the first 64 characters, in reading order, into non-empty chunks that join back into
   * that prefix; a chunk closes when the low two bits of a mixed word are zero.
   */
  public String[] splitChunksByChar(String text) {
    int h1 = this.seed;
    int reverseBytes = Integer.reverseBytes(h1);
    int h2 = 563849817;
    int h3 = reverseBytes ^ 0x219baa59;
    String s = (text == null ? "" : text);
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      for (int k = 0; k < 3; k++) {
        // Three rounds, each adding 913 times (h3 + c) and subtracting two masked combinations of
        // h3 and h1.
        h2 = h2 + (h3 + c) * 913 - (((h3 | h1) ^ h3 & 0x20b) + ((h1 | h1) ^ h1 & 0x215));
      }
      int t = h2 ^ Integer.rotateLeft(h2, c & 31);
      int base = this.seed;
      // Parsed as (t ^ base) minus (highestOneBit(base) ^ h3 ^ (h3 << (seed & 31))).
      h2 = (t ^ base) - (Integer.highestOneBit(base) ^ h3 ^ h3 << (this.seed & 31));
      cur.append(c);
      if (((Integer.rotateLeft(h2, 1) + h3 ^ h1) & 3) == 0) {
        parts.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[0]);
  }

  /**
   * Groups up to 32 values into fifteen buckets keyed 0..14, in ascending key order from the
   * TreeMap. Lists keep input order and hold v ^ h3.
   */
  public Map<Integer, List<Integer>> groupIntsMod15Tree(int[] values) {
    int h1 = this.seed;
    int bitCount = Integer.bitCount(h1);
    int h2 = 563849894;
    int h3 = bitCount ^ 0x219baaa6;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int z1 = h1 + (h1 - h2 - ((h2 | h1) ^ h2 & 0x14f));
      // sel is 0 to 3; both 2 and 3 fall into the final arm.
      int sel = ((h2 | v) ^ h2 & 0x92) & 3;
      if (sel == 0) {
        h3 -= Integer.rotateRight(h2, h3 & 31);
      } else if (sel == 1) {
        h2 = (h3 | z1) ^ h3 & 0xe6;
      } else {
        z1 += h3 >> (h3 & 31);
      }
      int base = this.seed;
      h2 = h2 - (((h3 | base) ^ h3 & 0x2b4) - (h3 >> (h3 & 31))) ^ (h3 + h3) * 147 - (z1 - base);
      h1 = z1 + (base ^ h2 ^ h2 * v);
      // Single pass: r starts at 1 and the loop stops after it drops to 0.
      for (int r = 1; r > 0; r--) {
        int z2 = h3 ^ (this.seed * h1 ^ ((h1 | v) ^ h1 & 0x1ab));
        h3 = z2 & 0x36d ^ (z2 | h1);
      }
      // Masking the sign bit keeps res non-negative, so the remainder lies in 0..14; res 31 goes
      // to bucket 1.
      int res = (Integer.rotateLeft(h2, 10) - h3 ^ h1) & Integer.MAX_VALUE;
      int bucket = res % 15;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        out.put(bucket, list);
      }
      list.add(v ^ h3);
    }
    return out;
  }

  /**
   * Counts characters into 16 bins: each of the first 64 characters, read last to first, adds
   * between 1 and 4 to one bin chosen from the state. The bin totals therefore sum to between n
   * and 4n, and empty or null text yields sixteen zeros.
   */
  public int[] histogramOfHash(String text) {
    int h1 = this.seed;
    int reverse = Integer.reverse(h1);
    int h2 = 563849649;
    int h3 = reverse ^ 0x219ba9b1;
    String s = (text == null ? "" : text);
    int n = Math.min(s.length(), 64);
    int[] bins = new int[16];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      // & binds before ^, so the inner part is (h2 | c) ^ (h2 & 0x2b9) ^ (h3 >>> (seed & 31)),
      // which is then XORed with h2.
      int z1 = h2 ^ ((h2 | c) ^ h2 & 0x2b9 ^ h3 >>> (this.seed & 31));
      int z2 = h1 ^ (h3 + 1) * 145;
      int z3 = z2 + (z2 * h3 + Integer.rotateLeft(z2, c & 31));
      h3 = Integer.rotateLeft(z1, h3 & 31) ^ z3 + z1;
      h2 = z1 + z1 * h3;
      for (int j = 0; j < 3; j++) {
        h2 -= z3 + z3 ^ (h3 ^ h2);
      }
      h1 = z3 - (h2 + h2) * 137 + (h2 ^ h2);
      // The sign bit is cleared so % 16 gives 0..15, a valid index into bins.
      int bin = ((Integer.rotateLeft(h2, 22) ^ h1 ^ h3) & Integer.MAX_VALUE) % 16;
      // h3 & 3 is 0..3, so the weight is 1..4; an h3 ending in binary 10 adds 3.
      bins[bin] += (h3 & 3) + 1;
    }
    return bins;
  }

  /**
   * Hashes up to 64 characters, last to first, using two words seeded from seedIn and seed.
   */
  public int hashStringChain(String text, int seedIn) {
    int h1 = seedIn ^ this.seed;
    int h2 = Integer.reverseBytes(h1) ^ 0x219baad8;
    String s = (text == null ? "" : text);
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int z1 = this.seed ^ 0x219baad8;
      // z1 cancels: 1127699888 - 1691549832 leaves h1 at -563849944 on every pass, whatever seed
      // is.
      h1 = 1127699888 + z1 - (z1 + 1691549832);
      for (int k = 1; k > 0; k--) {
        // Runs once; the shift amount comes from seed, and the signed result decides whether h2 or
        // h1 is replaced.
        if (h2 << (this.seed & 31) > 14) {
          // h2 ^ (h2 ^ c) leaves h2 equal to the character code.
          h2 ^= h2 ^ c;
        } else {
          h1 = 0x219baad8 ^ Integer.lowestOneBit(h2);
        }
      }
      int t = Integer.lowestOneBit(c) ^ h1 ^ (h1 + c) * 361;
      // t and the h2 constant each appear twice, and the sum wraps on overflow.
      h2 = t + 563849944 + (563849944 + h1) * 213 + t;
    }
    // With at least one character, h1 holds the value set in the last pass; with empty text it is
    // still seedIn ^ seed.
    return Integer.rotateLeft(563849944, 20) + h2 ^ h1;
  }

  /**
   * Produces up to 32 output bytes from a two-word state started from x XORed with seed; each
   * input byte's low five bits pick the rotation and shift amounts.
   */
  public byte[] mixBytesKeyed(byte[] values, int x) {
    int h1 = x ^ this.seed;
    int h2 = Integer.reverse(h1) ^ 0x219bac3e;
    int n = values == null ? 0 : Math.min(values.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = values[i];
      int z1 = h2 ^ Integer.rotateLeft(h2, this.seed & 31);
      for (int k = 0; k < 2; k++) {
        int sh = v & 31;
        // Two rounds; the constant is shifted right by the same amount h1 is rotated, and h1 >>>
        // 30 adds 0 to 3.
        z1 = (z1 ^ (Integer.rotateRight(h1, sh) ^ 563850302 >> sh)) * 563850302 + (h1 >>> 30);
      }
      h2 = this.seed * h1 - (z1 >>> 30);
      // & binds before ^, so h1 is XORed with (h2 | h1) ^ (h2 & 0xdb).
      h1 ^= (h2 | h1) ^ h2 & 0xdb;
      out[i] = (byte) (Integer.rotateLeft(563850302, 25) ^ h1 ^ h2);
    }
    return out;
  }

  /**
   * Scales up to 32 doubles by state-derived factors: each output is the input times an integer
   * from 1 to 128, divided by |h3| + 1. Only the low 32 bits of each value's IEEE bit pattern
   * enter the state.
   */
  public double[] scaleDoubles(double[] values) {
    int h1 = this.seed;
    int reverseBytes = Integer.reverseBytes(h1);
    int h2 = 563850327;
    int h3 = reverseBytes ^ 0x219bac57;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Casting the long bit pattern to int keeps its low 32 bits; for 1.0 and 2.0 those bits are
      // all zero, so both feed the same v.
      int v = (int) Double.doubleToLongBits(values[i]);
      int t;
      if (Integer.rotateLeft(h3, v & 31) >= h2) {
        h3 = Integer.bitCount(h2) ^ h1;
        t = h1 ^ h1 - this.seed - Integer.rotateLeft(h1, h3 & 31);
      } else {
        t = Integer.reverseBytes(this.seed) ^ h3;
      }
      int base = this.seed;
      h1 = t ^ h3 * base;
      // Parsed as (h1 + h3) & 3; values 2 and 3 share the last arm.
      int cas = h1 + h3 & 3;
      if (cas == 0) {
        h2 -= h1 + h1;
      } else if (cas == 1) {
        h3 -= h3 + v;
      } else {
        h3 ^= h2 + base + Integer.rotateLeft(h1, base & 31);
      }
      h2 ^= v + h3 ^ Integer.rotateLeft(h1, h1 & 31);
      h3 += (h3 | h1) ^ h3 & 0x93;
      // Taking abs of the double avoids the int case where abs(Integer.MIN_VALUE) stays negative,
      // so the divisor is at least 1 and never zero. Example: a masked term of 2 gives multiplier
      // 3, and h3 = -4 gives divisor 5, so 10.0 becomes 6.0. Zero stays zero, and NaN or infinity
      // pass through.
      double scaled = values[i] * (((Integer.rotateLeft(h2, 29) + h3 ^ h1) & 127) + 1.0) / (Math.abs((double) h3) + 1.0);
      out[i] = scaled;
    }
    return out;
  }

  /**
   * Walks up to 32 values from the end back to the start and sorts them into thirteen buckets
   * keyed 0..12. The LinkedHashMap keeps keys in the order first seen during that backward walk,
   * and each list holds entries in backward order.
   */
  public Map<Integer, List<Integer>> groupIntsMod13Linked(int[] values) {
    int h1 = this.seed;
    int reverseBytes = Integer.reverseBytes(h1);
    int h2 = 563849534;
    int h3 = reverseBytes ^ 0x219ba93e;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      // With values of length 40, n is 32 and this reads indices 31 down to 0.
      int v = values[n - 1 - i];
      int z6;
      if ((h2 + h1) * 63 <= h3) {
        int u6 = h1 * h3;
        // u6 - u6 is zero, so z6 is h3.
        z6 = h3 + (u6 - u6);
        h2 ^= h2 - h1 ^ h1 + z6;
      } else {
        z6 = h3 - ((Integer.reverseBytes(v) ^ h2) - (h2 + v));
      }
      int u7 = z6 * h1;
      h1 -= (h1 | h1) ^ h1 & 0x3d6 ^ Integer.rotateRight(h2, v & 31);
      // u7 ^ u7 is zero, so h3 becomes u7 ^ (u7 - h1).
      h3 = u7 ^ (u7 ^ u7) + (u7 - h1);
      h2 -= Integer.rotateLeft(h3, h1 & 31) + (h1 + h2);
      int res = (Integer.rotateLeft(h2, 18) + h3 ^ h1) & Integer.MAX_VALUE;
      int bucket = res % 13;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        out.put(bucket, list);
      }
      list.add(v ^ h3);
    }
    return out;
  }

  /**
   * Hashes up to 64 characters, last to first, from a state started at x XORed with seed.
   */
  public int hashStringMix(String text, int x) {
    int h1 = x ^ this.seed;
    int reverseBytes = Integer.reverseBytes(h1);
    int h2 = 563850054;
    int h3 = reverseBytes ^ 0x219bab46;
    String s = (text == null ? "" : text);
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int y1 = (Integer.bitCount(h3) ^ h1) - (h2 & 0x102 ^ (h2 | h1));
      int y2;
      // Signed comparison, so any negative h3 also takes the first arm, which additionally adds
      // the character to h3.
      if ((Integer.bitCount(c) ^ h3) <= 31) {
        y2 = Integer.rotateRight(h3, y1 & 31) - (h1 << (h1 & 31)) ^ y1;
        h3 += c;
      } else {
        y2 = y1 - h3 + (y1 & 0x3db ^ (y1 | c));
      }
      // Runs for every character after either arm, subtracting h1 + c minus h1 rotated by the
      // character's low five bits.
      h3 -= h1 + c - Integer.rotateLeft(h1, c & 31);
      h2 = y2 - ((h1 | y2) ^ h1 & 0x3a4);
    }
    return Integer.rotateLeft(h2, 7) ^ h1 ^ h3;
  }

  /**
   * Mixes a and b with seed through two rounds. a alone sets the rotation in each round, so the
   * arguments are not interchangeable.
   */
  public int mixIntPairAlt(int a, int b) {
    int y = b ^ a ^ this.seed;
    int bitCount = Integer.bitCount(y);
    int y2 = 563850086;
    int y1 = bitCount ^ 0x219bab66;
    // The rotation amount parses as (y + y1 * y) & 31.
    int y3 = y1 + 563850086 + Integer.rotateRight(y1, y + y1 * y & 31);
    for (int r = 0; r < 2; r++) {
      int z1 = Integer.rotateLeft(y2, a & 31);
      y3 -= Integer.rotateLeft(y3, y2 & 31) ^ z1;
      // y2 follows y3, minus 0 in the first round and minus 1 in the second.
      y2 = y3 - r;
    }
    int y4 = y1 + (Integer.rotateRight(y2, y2 & 31) ^ (Integer.reverse(y3) ^ y1));
    return Integer.rotateLeft(y2, 23) ^ y3 ^ y4;
  }

  /**
   * Derives one int per input element and returns those derived ints in a new array, sorted by
   * selection sort in the requested direction.
   */
  public int[] selectionSortInts(int[] values, boolean descending) {
    int h1 = this.seed;
    int reverseBytes = Integer.reverseBytes(h1);
    int h2 = 563850019;
    int h3 = reverseBytes ^ 0x219bab23;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] x = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int y1 = h2 - (Integer.reverse(h1) ^ h3) + (h3 ^ h3);
      for (int k = 1; k > 0; k--) {
        h1 ^= h3 << (y1 & 31);
        h3 ^= (y1 | y1) ^ y1 & 0x57 ^ (this.seed ^ h1);
      }
      int y2 = h3 + (h3 - this.seed);
      int y3 = y1 ^ Integer.rotateLeft(y2, y1 & 31) - Integer.rotateLeft(y1, y2 & 31);
      h3 = y2 + (y2 + h1) * 115;
      h2 = y3 - (Integer.rotateRight(y3, h1 & 31) - (Integer.highestOneBit(h3) ^ y3));
      x[i] = Integer.rotateLeft(h2, 31) - h3 ^ h1;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      // Finds the smallest remaining element (largest when descending) in x[i..n-1]. The strict
      // comparison keeps the earliest such index, and the swap does nothing when pick equals i.
      // Example, ascending [4, 1, 3]: pass 0 picks index 1, giving [1, 4, 3]; pass 1 picks index
      // 2, giving [1, 3, 4].
      int pick = i;
      int j = i + 1;
      while (j < n) {
        if (descending ? (x[j] > x[pick]) : (x[j] < x[pick])) {
          pick = j;
        }
        j++;
      }
      int t = x[i];
      x[i] = x[pick];
      x[pick] = t;
    }
    return x;
  }

  /**
   * Chunks the first 64 characters in reading order and returns the ArrayList it built; a chunk
   * ends when bits 0 and 2 of the mixed word are clear, and the chunks join back into that prefix.
   */
  public List<String> splitChunksList(String text) {
    int h1 = this.seed;
    int reverse = Integer.reverse(h1);
    int h2 = 563850413;
    int h3 = reverse ^ 0x219bacad;
    String s = (text == null ? "" : text);
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      for (int k = 1; k > 0; k--) {
        // Runs once; the conditional compares seed + h2 with h1 in wrapped arithmetic and adds
        // either a rotation term or h2 squared.
        h1 += this.seed + h2 == h1 ? Integer.rotateLeft(h3, h3 & 31) - (h3 - c) : h2 * h2;
      }
      int y = h1 - Integer.rotateLeft(h3, c & 31);
      // The rotation distance parses as (h2 + ((h2 >>> (h1 & 31)) - (h2 >>> (h2 & 31)))) & 31.
      h2 = ((this.seed | y) ^ y & 0x92)
          - Integer.rotateLeft(h3, h2 + ((h2 >>> (h1 & 31)) - (h2 >>> (h2 & 31))) & 31);
      h1 = Integer.rotateRight(y, h3 & 31) + h3;
      cur.append(c);
      if (((Integer.rotateLeft(h2, 27) - h3 ^ h1) & 5) == 0) {
        parts.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  /**
   * Emits up to 32 bytes from a rolling three-word state keyed by x XORed with seed; the input
   * byte enters through (v | h3) ^ (h3 & 0x2c4).
   */
  public byte[] mixBytesRolling(byte[] values, int x) {
    int h1 = x ^ this.seed;
    int reverse = Integer.reverse(h1);
    int h2 = 563850402;
    int h3 = reverse ^ 0x219baca2;
    int n = values == null ? 0 : Math.min(values.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = values[i];
      h1 *= h2;
      for (int k = 0; k < 4; k++) {
        h2 = h2 * h1 ^ h2 - h3;
        // Each round sets h1 to twice itself minus k, so after four rounds an entry value a
        // becomes 16a - 11 in wrapped arithmetic.
        h1 += h1 - k;
      }
      int sh = h1 & 31;
      // h1 << sh can drop high bits; sh reuses h1's own low five bits.
      h2 += (h1 << sh) + ((v | h3) ^ h3 & 0x2c4);
      h3 -= Integer.rotateLeft(h2, sh);
      out[i] = (byte) (Integer.rotateLeft(h2, 11) + h3 ^ h1);
    }
    return out;
  }

  /**
   * Returns running totals: out[i] is the negated wrapping long sum of the packed words for
   * elements 0..i, so the last entry holds the total for all kept inputs.
   */
  public long[] cumulativeLongs(int[] values) {
    int h1 = this.seed;
    int bitCount = Integer.bitCount(h1);
    int h2 = 563849693;
    int h3 = bitCount ^ 0x219ba9dd;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int base = this.seed;
      // Multiplication binds first: (h2 + ((h2 | base) ^ (h2 & 0x24c)) - (h1 + v)) times base,
      // then minus the rotation, plus h1 ^ v.
      h2 = (h2 + (((h2 | base) ^ h2 & 0x24c) - (h1 + v))) * base - Integer.rotateLeft(h1, base & 31) + (h1 ^ v);
      for (int k = 2; k > 0; k--) {
        // Two rounds; h1 - h1 * h1 wraps, and h3 takes in the new h1 and h2 each round.
        h1 -= h1 * h1;
        h3 += h1 + h2;
      }
      if (h2 * h1 <= h3) {
        h1 = (h1 | h2) ^ h2 & 0x15c ^ h3 >> (v & 31);
        h3 ^= h2 >> (h3 & 31);
      } else {
        h1 ^= (h2 + h2) * 515 - (v + h2);
      }
      // Subtracts rather than adds, so packed words 5 and 7 give entries -5 and -12.
      acc -= (long) (Integer.rotateLeft(h2, 5) - h3 ^ h1) << 32 ^ h2 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Counts up to 32 strings under a key made of the trimmed text (null becomes empty) plus a hex
   * tag from 0 to 1f. The tag comes from the running state, so equal strings at different
   * positions can land under different keys. The LinkedHashMap keeps keys in first-seen order.
   */
  public Map<String, Integer> countStringHashes(String[] values) {
    int reverse = Integer.reverse(this.seed);
    int x2 = 563849483;
    int x3 = reverse ^ 0x219ba90b;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s0 = values[i];
      // Null elements hash as 0 and still advance the state.
      int sh = s0 == null ? 0 : s0.hashCode();
      Integer.reverse(x3);
      Integer.reverse(this.seed);
      int t1 = x2 ^ (Integer.reverseBytes(this.seed) ^ x2);
      x2 = t1 + (Integer.rotateRight(t1, t1 & 31) ^ x3 >>> (sh & 31));
      int t2 = (Integer.reverse(x3) ^ x2) + x2 * x2;
      int t3 = t2 ^ t2 * t2 + (x3 - this.seed);
      int t4 = t3 + x2 * t3;
      // Three checks; each subtraction changes x2, which the next check compares against.
      for (int k = 3; k > 0; k--) {
        if (t4 - this.seed <= x2) {
          x2 -= Integer.reverse(sh) ^ x2;
        }
      }
      x3 = (x2 + t4) * 983;
      // Masking with 31 keeps the tag in 0..31, so toHexString yields 0 to f or 10 to 1f.
      String s = (values[i] == null ? "" : values[i].trim())
          + Integer.toHexString((t4 ^ Integer.rotateLeft(x2, 18) ^ x3) & 31);
      Integer prev = counts.get(s);
      // The first sighting stores 1, and each repeat increments the stored count.
      int out = (prev == null ? 1 : prev + 1);
      counts.put(s, out);
    }
    return counts;
  }

  /**
   * Hashes up to 16 by 16 matrix cells, in row-major order, into a packed long. Null rows are
   * skipped, and short rows contribute only the cells they have.
   */
  public long hashIntMatrixAlt(int[][] m) {
    int h1 = this.seed;
    int bitCount = Integer.bitCount(h1);
    int h2 = 563849750;
    int h3 = bitCount ^ 0x219baa16;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row != null) {
        int len = Math.min(row.length, 16);
        for (int c = 0; c < len; c++) {
          int v = m[r][c];
          int y1 = h2 + h1;
          h3 ^= y1 * 849;
          int u2 = y1 * 617 + (h2 - h1);
          h1 -= ((u2 | v) ^ u2 & 0x1a9) - (h3 ^ h1);
          // Two rounds, each subtracting 855 times (h1 + v).
          for (int k = 2; k > 0; k--) {
            h1 -= (h1 + v) * 855;
          }
          // h2 is rebuilt from the new h1 alone, so the old h2 carries forward only through h1 and
          // h3.
          h2 = (h1 + h1) * 411;
        }
      }
    }
    return (long) (Integer.rotateLeft(h2, 9) - h3 ^ h1) << 32 ^ h2 & 0xffffffffL;
  }

  /**
   * Produces up to 32 bytes from a three-word state keyed by x XORed with seed.
   */
  public byte[] mixBytesAlt(byte[] values, int x) {
    int h1 = x ^ this.seed;
    int bitCount = Integer.bitCount(h1);
    int h2 = 563850388;
    int h3 = bitCount ^ 0x219bac94;
    int n = values == null ? 0 : Math.min(values.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = values[i];
      // Parsed as (seed * h3) & 3; 2 and 3 both take the last arm.
      int sel = this.seed * h3 & 3;
      if (sel == 0) {
        h2 += Integer.lowestOneBit(h1) ^ h1;
      } else if (sel == 1) {
        h2 ^= h1 << (h2 & 31);
      } else {
        h3 = (h3 + h1) * 489 ^ h2 - h3;
      }
      int w1 = h2 ^ h3;
      int w2 = h1 - (h1 + v ^ w1);
      // w2 ^ w2 is zero, so h1 becomes w1, which is h2 ^ h3.
      h1 = w2 ^ w2 ^ w1;
      for (int k = 0; k < 2; k++) {
        h2 -= (h3 >> (h1 & 31)) + (h2 ^ h1);
      }
      int w3 = h2 - (v ^ h3);
      h2 = w3 ^ (this.seed * h1 ^ h3 - w3);
      // The byte keeps the low eight bits of (rotateLeft(h2, 16) + h3) ^ h1.
      out[i] = (byte) (Integer.rotateLeft(h2, 16) + h3 ^ h1);
    }
    return out;
  }

  /**
   * Scans forward but overwrites idx on each match, so the result is the last index among the
   * first 32 whose test word equals x, or -1.
   */
  public int indexOfMatch(int[] values, int x) {
    int h1 = this.seed ^ x;
    int h2 = 0x219baadb ^ Integer.reverseBytes(h1);
    int n = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int y1 = h2 + v;
      h2 -= h2 - y1 - ((h1 | v) ^ h1 & 0x2ed);
      // Four checks; updating y1 changes the comparison for later k, while the else arm rewrites
      // h2 instead.
      for (int k = 0; k < 4; k++) {
        if ((Integer.bitCount(this.seed) ^ y1) > k) {
          y1 ^= y1 + v;
        } else {
          h2 = ((this.seed | h2) ^ h2 & 0x2bc) - (h2 << (h1 & 31));
        }
      }
      h1 += Integer.highestOneBit(h2) ^ h2;
      // The inner rotation distance is h2's low five bits; the difference is rotated by 26, added
      // to h2 and XORed with h1 before the comparison with x.
      if ((Integer.rotateLeft(y1 - Integer.rotateLeft(h2, h2 & 31), 26) + h2 ^ h1) == x) idx = i;
    }
    return idx;
  }

  /**
   * Returns the last index among the first 32 whose test word equals x, or -1 when there is none
   * or values is null or empty.
   */
  public int lastIndexOfMatchAlt(int[] values, int x) {
    int h1 = this.seed ^ x;
    int bitCount = Integer.bitCount(h1);
    int h2 = 563850408;
    int h3 = bitCount ^ 0x219baca8;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int y1 = h1 - ((h2 + h2) * 61 + (h2 ^ Integer.reverseBytes(h2)));
      int y2 = y1 - ((Integer.highestOneBit(y1) ^ y1) - (y1 - v));
      // Multiplies h3 by 1 - v in wrapped arithmetic, so v = 1 sets it to zero.
      h3 -= v * h3;
      int base = this.seed;
      h1 = y2 ^ (h3 + base) * 545 - ((base | h3) ^ h3 & 0x281);
      int t = 4;
      // All four passes assign the same value, because h1 and h3 do not change inside the loop.
      do {
        h2 = (h1 | h3) ^ h1 & 0xd0 ^ Integer.rotateLeft(h1, h1 & 31);
      } while (--t > 0);
      if ((Integer.rotateLeft(h2, 11) + h3 ^ h1) == x) idx = i;
    }
    return idx;
  }

  /**
   * Uses the same scaling rule as the other double methods (value times an integer 1 to 128,
   * divided by |h3| + 1), with a different state update.
   */
  public double[] scaleDoublesAlt(double[] values) {
    int h1 = this.seed;
    int bitCount = Integer.bitCount(h1);
    int h2 = 563849740;
    int h3 = bitCount ^ 0x219baa0c;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int v = (int) Double.doubleToLongBits(values[i]);
      int y1 = h1 ^ h2 + v;
      Integer.lowestOneBit(this.seed);
      Integer.lowestOneBit(v);
      // Four rounds each subtract y1 + h3, so h2 drops by four times that sum.
      for (int r = 0; r < 4; r++) {
        h2 -= y1 + h3;
      }
      int y2 = y1 + (h3 - this.seed - (h2 + h3));
      h3 -= Integer.reverseBytes(v) ^ h2 ^ ((this.seed | y2) ^ y2 & 0x231);
      int y3 = y2 + ((h2 | h2) ^ h2 & 0xf4);
      h1 = y3 ^ (h2 + h2 ^ y3 * h3);
      // The divisor is at least 1 because h3 is widened to double before abs.
      double scaled = values[i] * (((Integer.rotateLeft(h2, 25) - h3 ^ h1) & 127) + 1.0) / (Math.abs((double) h3) + 1.0);
      out[i] = scaled;
    }
    return out;
  }

  /**
   * Running sums of packed words: out[i] is the wrapping long sum for elements 0..i.
   */
  public long[] cumulativeLongsAlt(int[] values) {
    int h1 = this.seed;
    int reverse = Integer.reverse(h1);
    int h2 = 563849590;
    int h3 = reverse ^ 0x219ba976;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int y1 = h1 + v;
      int y2 = h2 - ((Integer.bitCount(v) ^ h3) - ((h3 | y1) ^ h3 & 0x2b5));
      h3 ^= (y1 + v) * 827;
      h1 = y1 - (this.seed + h3);
      // Two rounds; each round's h3 update uses the h1 just computed in that round.
      for (int k = 0; k < 2; k++) {
        h1 += ((y2 | v) ^ y2 & 0x4c) + (h1 ^ h3);
        h3 += Integer.reverse(h1) ^ h1;
      }
      for (int jj = 1; jj > 0; jj--) {
        // h3 ^ h3 is zero, so the first arm runs when h3 is non-negative and the rotation arm when
        // it is negative; jj - 1 is zero in the single pass.
        h3 -= (h3 ^ h3) <= h3 ? (this.seed | h3) ^ h3 & 0x2c6 : Integer.rotateLeft(y2, h1 & 31) + (h3 - (jj - 1));
      }
      h2 = y2 ^ (h3 - v ^ (h3 ^ h1));
      // Adds, unlike cumulativeLongs, which subtracts: packed 5 then 7 give 5 and 12.
      acc += (long) (Integer.rotateLeft(h2, 29) + h3 ^ h1) << 32 ^ h2 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Passes x through a new IntMixer2, then mixes that result with seed without any loop.
   */
  public int hashIntViaMixer(int x) {
    int y1 = new IntMixer2().mixValue(x);
    int y2 = this.seed ^ y1;
    int reverse = Integer.reverse(y2);
    int y4 = 563850216;
    int y3 = reverse ^ 0x219babe8;
    int y5 = y2 + (Integer.lowestOneBit(this.seed) ^ 0x219babe8);
    // The branch depends only on y3, which comes from seed and the mixer's result.
    if (563850216 - y3 > 7) {
      Integer.bitCount(563850216);
      y4 = y3 >> (y3 & 31) ^ y1 + y3;
    } else {
      y3 -= y1 * y3;
    }
    // Groups as (((y3 | y4) ^ (y3 & 0x39f)) + rotateRight(y3, seed & 31)) ^ y4.
    int y6 = ((y3 | y4) ^ y3 & 0x39f) + Integer.rotateRight(y3, this.seed & 31) ^ y4;
    return Integer.rotateLeft(y6, 18) - y3 ^ (y5 ^ y3 - y6);
  }

  /**
   * Mixes one int with seed and reads no other input.
   */
  public int mixSingleInt(int x) {
    int y1 = this.seed ^ x;
    int y2 = Integer.reverseBytes(y1) ^ 0x219baaee;
    // & binds before ^, and y1 | y1 is y1, so this is (y1 & 0x222) ^ y1 ^ (seed * y2).
    int y3 = y1 & 0x222 ^ (y1 | y1) ^ this.seed * y2;
    for (int i = 0; i < 4; i++) {
      // The test reads only y2, and the first arm does not change it, so once the test holds it
      // holds on all four passes, each adding to y3.
      if ((Integer.reverseBytes(y2) ^ y2) != 563849966) {
        y3 += y2 + y3 + (563849966 - x);
      } else {
        y2 -= y3 - 563849966 - y3 * 563849966;
      }
    }
    int base = this.seed;
    int y4 = y3 ^ y2 - base;
    int y5 = Integer.reverseBytes(base) ^ y2;
    int base2 = this.seed;
    int y6 = y4 + (y5 - (y4 + base2));
    // Depends only on seed, so the same arm runs for every x under a given seed; the last arm uses
    // a fixed y8.
    int sel = base2 + 563849966 & 3;
    int y8;
    if (sel == 0) {
      int y9 = (y2 + 563849966) * 797;
      y8 = 563849966 - y9;
    } else if (sel == 1) {
      int sh = y6 & 31;
      int y9 = y6 >> sh ^ y6 >>> sh;
      y8 = 563849966 - y9;
    } else {
      y8 = 1127699932;
    }
    return Integer.rotateLeft(y8, 17) ^ y6 ^ y2;
  }

  /**
   * Generates min(64, max(0, n)) packed longs; zero or negative n gives an empty list. n is also
   * XORed into the starting state, so the values for n = 3 need not match the first three for n =
   * 4.
   */
  public List<Long> generateLongs(int n) {
    int h1 = this.seed ^ n;
    int bitCount = Integer.bitCount(h1);
    int h2 = 563849503;
    int h3 = bitCount ^ 0x219ba91f;
    List<Long> out = new ArrayList<>();
    int iters = Math.min(64, Math.max(0, n));
    for (int i = 0; i < iters; i++) {
      int t1 = h2 + Integer.rotateLeft(h2, h3 & 31);
      int t2 = t1 ^ (h3 ^ t1 ^ ((h3 | t1) ^ h3 & 0xe9));
      // h1 - h1 is zero, so the test asks whether h3 is zero or negative, and that arm sets t4 to
      // 0 ^ 0, which is 0.
      int t3 = h1 - h1;
      int t4;
      if (t3 >= h3) {
        t4 = t2 - t2 ^ t3;
      } else {
        t4 = h3 - (h1 + h3 ^ (h3 ^ i));
      }
      int base = this.seed;
      h2 = t2 + (t2 - base ^ h1 * i);
      h1 -= h2 - base;
      h3 = t4 - (t4 + t4) * 519;
      // Packs like the long hashes: the mixed word goes high, with h2 unsigned low.
      out.add((long) (Integer.rotateLeft(h2, 19) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL);
    }
    return out;
  }

  /**
   * Scales up to 32 doubles by an integer 1 to 128 over |h3| + 1. h3 keeps its starting value
   * throughout, so the divisor is fixed for a given seed.
   */
  public double[] scaleDoublesSecond(double[] values) {
    int h1 = this.seed;
    int reverse = Integer.reverse(h1);
    int h2 = 563849939;
    int h3 = reverse ^ 0x219baad3;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int v = (int) Double.doubleToLongBits(values[i]);
      int y1 = h2 ^ (this.seed + h3) * 759;
      h1 -= (Integer.highestOneBit(h1) ^ h1) + ((this.seed | h1) ^ h1 & 0xf8);
      // Two passes with k = 2 and then 1, so the threshold k - 1 is 1 and then 0.
      for (int k = 2; k > 0; k--) {
        int d;
        if (h1 + y1 > k - 1) {
          d = h3 * h1 - (h1 + v);
        } else {
          y1 = h1 * h1;
          d = h1 + h3;
        }
        y1 -= d;
      }
      Integer.highestOneBit(y1);
      Integer.lowestOneBit(this.seed);
      // h2 is reset from h1 and v for each element, so it reaches the next element only through
      // y1.
      h2 = h1 ^ v;
      out[i] = values[i] * (((Integer.rotateLeft(h2, 25) - h3 ^ h1) & 127) + 1.0) / (Math.abs((double) h3) + 1.0);
    }
    return out;
  }

  public byte[] mixBytesThird(byte[] values, int x) {
    int h1 = x ^ this.seed;
    int reverse = Integer.reverse(h1);
    int h2 = 563850358;
    int h3 = reverse ^ 0x219bac76;
    int n = values == null ? 0 : Math.min(values.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = values[i];
      int w1 = h3 ^ (Integer.reverse(h1) ^ h3 ^ h3 >>> (h1 & 31));
      int w2 = h2 - Integer.rotateRight(h2, h2 & 31);
      // The shift drops h1's high bits; when v & 31 is 0, this subtracts h1 from itself and leaves
      // zero.
      h1 -= h1 << (v & 31);
      h2 = w2 * w1 ^ w1 - h1;
      int k = 3;
      // Three passes with k = 3, 2 and 1; k also sets the rotation of h1 in the second arm.
      do {
        int base = this.seed;
        if (w1 - base == h2) {
          h1 -= base + w1;
        } else {
          h1 += (h2 + w1) * 951 ^ Integer.rotateLeft(h1, k & 31);
        }
      } while (--k > 0);
      h3 = w1 + w1 * h2;
      out[i] = (byte) (Integer.rotateLeft(h2, 11) + h3 ^ h1);
    }
    return out;
  }

  /**
   * Scales up to 32 doubles by an integer 1 to 128 over |h3| + 1, after four state rounds per
   * element.
   */
  public double[] scaleDoublesThird(double[] values) {
    int h1 = this.seed;
    int reverse = Integer.reverse(h1);
    int h2 = 563849773;
    int h3 = reverse ^ 0x219baa2d;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int v = (int) Double.doubleToLongBits(values[i]);
      int k = 4;
      do {
        // h1 is fixed inside this loop and only the first arm changes h3, so once the second arm
        // runs it runs on every remaining pass.
        if (h1 * h3 > 16) {
          h3 += h3 ^ v;
        } else {
          h2 -= h1 + k - ((h3 | h1) ^ h3 & 0x38);
        }
      } while (--k > 0);
      int base = this.seed;
      if (h1 >> (base & 31) <= h2) {
        int t = h3 ^ ((h2 | h3) ^ h2 & 0x11d) + (h3 + base);
        h3 = (t + h2) * 113 + ((t | v) ^ t & 0x3d3);
      } else {
        h1 ^= h1 - base;
      }
      h3 += Integer.rotateLeft(h2, base & 31);
      h1 ^= Integer.rotateLeft(h1, v & 31);
      // Sets h2 to h2 - h2 * h2 in wrapping arithmetic.
      h2 -= h2 * h2;
      double scaled = values[i] * (((Integer.rotateLeft(h2, 11) - h3 ^ h1) & 127) + 1.0) / (Math.abs((double) h3) + 1.0);
      out[i] = scaled;
    }
    return out;
  }

  /**
   * Encodes each of the first 64 characters, in order, into one output character, so the output
   * length is min(length, 64).
   */
  public String encodeChars(String text) {
    int h1 = this.seed;
    int reverseBytes = Integer.reverseBytes(h1);
    int h2 = 563850346;
    int h3 = reverseBytes ^ 0x219bac6a;
    String s = (text == null ? "" : text);
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      for (int k = 3; k > 0; k--) {
        if (h1 >> (this.seed & 31) != 28) {
          h1 ^= h1 ^ h1;
        } else {
          h2 -= h1 >> (h3 & 31);
        }
      }
      for (int r = 0; r < 2; r++) {
        // Two rotations by seed & 31 equal one rotation by twice that amount, modulo 32.
        h1 = Integer.rotateLeft(h1, this.seed & 31);
      }
      h1 += h2 + h1;
      h3 -= h1 - c;
      // h1 | h1 is h1, so h2 becomes h1 ^ (h1 & 0x260), which is h1 with those mask bits cleared.
      h2 = (h1 | h1) ^ h1 & 0x260;
      // printable range 32..95
      out.append((char) (((Integer.rotateLeft(h2, 12) + h3 ^ h1) & 63) + 32));
    }
    return out.toString();
  }

  /**
   * Mixes a and b with seed: one of four arms, chosen from a rotation of y2, adjusts y2 or y3, and
   * two conditional rounds finish.
   */
  public int mixIntPairThird(int a, int b) {
    int y = b ^ a ^ this.seed;
    int y2 = Integer.bitCount(y) ^ 0x219bac13;
    int y3 = 563850259 - Integer.rotateLeft(y2, 19);
    int y5 = y ^ y2 >>> (y2 & 31);
    // sel is 0 to 3; when the first three tests fail, sel is 3, so control reaches the final else.
    int sel = Integer.rotateLeft(y2, this.seed & 31) & 3;
    if (sel == 0) {
      y3 ^= this.seed;
    } else if (sel == 1) {
      y2 = (y2 >> (y5 & 31)) + ((y2 | a) ^ y2 & 0x1f7);
    } else if (sel == 2) {
      // XOR with itself sets y2 to zero.
      y2 ^= y2;
    } else if (sel != 3) {
      y2 += Integer.highestOneBit(y5) ^ y2 ^ y5 * y2;
    } else {
      y3 ^= y3 * y5;
    }
    int y8 = y5 ^ y5 * y5;
    int y9 = y2 ^ ((y3 | y8) ^ y3 & 0x283);
    // Two rounds against a fixed y9; only the first arm changes y8, so once the else arm runs it
    // runs again.
    for (int j = 0; j < 2; j++) {
      if (Integer.rotateLeft(y8, this.seed & 31) >= y9) {
        y8 ^= (Integer.highestOneBit(this.seed) ^ y8) + (y8 + a);
      } else {
        y3 ^= Integer.lowestOneBit(y3) ^ y9;
      }
    }
    return Integer.rotateLeft(y3, 10) - y9 ^ y8;
  }

  /**
   * Maps up to 32 ints to mixed ints in order; each output depends on all earlier elements through
   * the carried state.
   */
  public int[] mixIntsAlt(int[] values) {
    int h1 = this.seed;
    int bitCount = Integer.bitCount(h1);
    int h2 = 563850184;
    int h3 = bitCount ^ 0x219babc8;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // The wrapped product is compared as a signed int; the second arm folds v into h1 instead of
      // updating h2.
      if (h2 * v >= 7) {
        int t = h2 + (h1 * h3 + (h1 << (h1 & 31)));
        h2 = t ^ ((t + h1) * 671 ^ t * h3);
      } else {
        h1 = h1 & 0x349 ^ (h1 | v);
      }
      int t2 = h1 ^ h2 << (h3 & 31);
      h1 = t2 - (t2 * h3 ^ (h2 + h3) * 93);
      // z is zero, so the next line adds (reverse(v) ^ h1) + (h1 >>> (seed & 31)) to h3.
      int z = h1 - h1;
      h3 = (h3 ^ z + z) + ((Integer.reverse(v) ^ h1) + (h1 >>> (this.seed & 31)));
      h2 += h3 + h2 ^ h1 * h3;
      out[i] = Integer.rotateLeft(h2, 27) ^ h1 ^ h3;
    }
    return out;
  }

  /**
   * Runs one round per element, up to 32, and packs the final state into one long, mixed word high
   * and h2 low.
   */
  public long hashLongArray(long[] values) {
    int h1 = this.seed;
    int reverseBytes = Integer.reverseBytes(h1);
    int h2 = 563850381;
    int h3 = reverseBytes ^ 0x219bac8d;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long vv = values[i];
      int y1 = h2 + ((this.seed | h2) ^ h2 & 0x1c3);
      for (int k = 2; k > 0; k--) {
        // h1 * h1 wraps; with k = 2 the threshold is 1, and with k = 1 it is 0.
        if (h1 * h1 >= k - 1) {
          h3 ^= h3 * h3;
        } else {
          y1 += h1 - this.seed - (y1 + h3) * 797;
        }
      }
      int base = this.seed;
      h3 -= h1 >> (base & 31);
      int y2;
      // The wrapped product is compared as a signed int with 7.
      if (h1 * base <= 7) {
        int sh = h1 & 31;
        y2 = y1 ^ (Integer.rotateLeft(h3, sh) ^ ((y1 | y1) ^ y1 & 0x332));
        h3 ^= h1 >>> sh;
      } else {
        y2 = y1 ^ (h1 << (base & 31)) + (y1 + h1);
      }
      h2 = y2 ^ h1 + h3;
    }
    return (long) (Integer.rotateLeft(h2, 8) - h3 ^ h1) << 32 ^ h2 & 0xffffffffL;
  }

  /**
   * Groups up to 32 values, read from last to first, into thirteen buckets keyed 0..12 in
   * ascending key order.
   */
  public Map<Integer, List<Integer>> groupIntsMod13Tree(int[] values) {
    int reverseBytes = Integer.reverseBytes(this.seed);
    int h2 = 563850193;
    int h3 = reverseBytes ^ 0x219babd1;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[n - 1 - i];
      int y1 = this.seed + h2;
      int sh = h2 & 31;
      int y2 = y1 * y1 ^ Integer.rotateRight(h3, sh);
      int y3 = h2 ^ ((h2 | y2) ^ h2 & 0x11d) - (h2 >>> sh);
      int y4 = y3 ^ ((y3 | v) ^ y3 & 0x1a1 ^ (Integer.reverse(this.seed) ^ h3));
      int base = this.seed;
      // Parsed as (y2 - base) & 3; values 2 and 3 share the last arm.
      int sel = y2 - base & 3;
      if (sel == 0) {
        y4 += Integer.lowestOneBit(v) ^ y2;
      } else if (sel == 1) {
        y2 -= base + y4;
      } else {
        y2 += y4 + h3 - (Integer.reverse(y4) ^ h3);
      }
      h2 = y4 - ((y4 | v) ^ y4 & 0x66);
      // The sign bit is cleared so % 13 stays in 0..12; for example, 27 goes to bucket 1.
      int bucket = ((y2 ^ Integer.rotateLeft(h2, 23) ^ h3) & Integer.MAX_VALUE) % 13;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        out.put(bucket, list);
      }
      list.add(v ^ h3);
    }
    return out;
  }

  /**
   * Scales up to 32 doubles by an integer 1 to 128 over |h3| + 1.
   */
  public double[] scaleDoublesFourth(double[] values) {
    int h1 = this.seed;
    int reverseBytes = Integer.reverseBytes(h1);
    int h2 = 563849787;
    int h3 = reverseBytes ^ 0x219baa3b;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int v = (int) Double.doubleToLongBits(values[i]);
      int t = h3 - Integer.rotateLeft(h1, this.seed & 31);
      int u = h1 - (t >>> (h1 & 31));
      int sel = (Integer.reverse(v) ^ u) & 3;
      if (sel == 0) {
        u -= Integer.highestOneBit(t) ^ h2;
      } else if (sel == 1) {
        t ^= Integer.bitCount(this.seed);
      } else {
        // This arm runs for sel 2 and 3; the ternary picks the rotation term for 2 and the
        // highestOneBit term for 3.
        h2 -= sel != 2 ? Integer.highestOneBit(this.seed) ^ u : Integer.rotateLeft(u, t & 31) ^ h2 - this.seed;
      }
      h3 = t + (Integer.reverseBytes(v) ^ h2);
      int base = this.seed;
      h1 = (h3 + base) * 747 + (u + h3) * 513;
      if (base + h2 > v) {
        int w = Integer.rotateLeft(h1, h3 & 31) ^ (Integer.reverseBytes(v) ^ h3);
        // w - (w - h2) is h2 in wrapped arithmetic, so h1 becomes h2.
        h1 = w - (w - h2);
      } else {
        h3 = (h3 + h3) * 527;
      }
      double scaled = values[i] * (((Integer.rotateLeft(h2, 3) + h3 ^ h1) & 127) + 1.0) / (Math.abs((double) h3) + 1.0);
      out[i] = scaled;
    }
    return out;
  }

  /**
   * Produces up to 32 bytes from a three-word state keyed by x XORed with seed.
   */
  public byte[] mixBytesFourth(byte[] values, int x) {
    int h1 = x ^ this.seed;
    int reverse = Integer.reverse(h1);
    int h2 = 563850414;
    int h3 = reverse ^ 0x219bacae;
    int n = values == null ? 0 : Math.min(values.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = values[i];
      int k = 2;
      do {
        if (((h3 | h1) ^ h3 & 0xf8) <= h3) {
          h1 ^= (h1 + h3) * 71;
        } else {
          h2 -= h2 >>> (h3 & 31);
        }
      } while (--k > 0);
      for (int jj = 0; jj < 3; jj++) {
        // h1 - h1 is zero and never above 24, so all three passes take the else arm and update h2.
        if (h1 - h1 > 24) {
          h1 = h2 * h3 ^ this.seed * h3;
        } else {
          h2 += Integer.bitCount(h2) ^ h3 ^ ((h3 | h3) ^ h3 & 0x84);
        }
      }
      h2 -= Integer.rotateRight(h1, h3 & 31) ^ (this.seed + h1) * 651;
      // The input byte enters here only as a rotation distance, through its low five bits.
      int w = h3 ^ (Integer.rotateRight(h2, v & 31) ^ h2 + h3);
      h3 = w - ((h1 + h2) * 557 ^ w * h1);
      out[i] = (byte) (Integer.rotateLeft(h2, 19) ^ h1 ^ h3);
    }
    return out;
  }

  /**
   * Counts up to 32 trimmed strings under the trimmed text plus a hex tag from 0 to 1f, the same
   * key scheme as countStringHashes with a different state update. Equal strings can land under
   * different keys, and keys keep first-seen order.
   */
  public Map<String, Integer> countTrimmedStrings(String[] values) {
    int h1 = this.seed;
    int reverseBytes = Integer.reverseBytes(h1);
    int h2 = 563850295;
    int h3 = reverseBytes ^ 0x219bac37;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = values[i];
      int sh = s == null ? 0 : s.hashCode();
      int base = this.seed;
      // sel is 0 to 3; 2 and 3 share the last arm.
      int sel = (h1 ^ base) & 3;
      if (sel == 0) {
        h3 ^= Integer.rotateRight(h3, h2 & 31) + ((this.seed | h2) ^ h2 & 0x20e);
      } else if (sel == 1) {
        int rot = h3 & 31;
        h3 ^= Integer.rotateLeft(h2, rot) - Integer.rotateRight(h1, rot);
      } else {
        h2 -= (h1 >>> (base & 31)) + (h1 - h2);
      }
      int y1 = Integer.reverseBytes(h2) ^ h2;
      int y2 = h3 - ((h3 ^ h3) - (Integer.highestOneBit(h2) ^ y1));
      h1 = y1 ^ y1 + h2 + y1 * h2;
      h2 -= (h2 + h2) * 575;
      h3 = y2 - ((sh | h1) ^ h1 & 0x2b9 ^ h2 - h1);
      // All four passes assign the same value, because h3 does not change inside the loop.
      for (int rr = 4; rr > 0; rr--) {
        h1 = h3 - this.seed - ((h3 | h3) ^ h3 & 0x3a7);
      }
      int tail = Integer.rotateLeft(h2, 13) ^ h1 ^ h3;
      String suffix = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString(tail & 31);
      Integer prev = counts.get(suffix);
      int out = (prev == null ? 1 : prev + 1);
      counts.put(suffix, out);
    }
    return counts;
  }

  /**
   * Scales up to 32 doubles. The state words never read the values, so each position's factor and
   * divisor depend only on seed and the position. The output is the input times that factor (1 to
   * 128) over |h3| + 1.
   */
  public double[] scaleDoublesFifth(double[] values) {
    int bitCount = Integer.bitCount(this.seed);
    int h2 = 563850169;
    int h3 = bitCount ^ 0x219babb9;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(values[i]);
      int rotated = Integer.rotateLeft(h3, h3 & 31);
      int sh = rotated & 31;
      int mixed = Integer.rotateRight(rotated, sh);
      Integer.rotateRight(rotated, sh);
      for (int k = 0; k < 4; k++) {
        mixed -= (h2 | rotated) ^ h2 & 0x6c;
      }
      // h3 is recomputed from rotated for each element, so the divisor changes with position.
      h3 = Integer.rotateRight(rotated, this.seed & 31);
      h2 ^= mixed ^ h3;
      double scale = ((Integer.rotateLeft(h2, 26) + h3 ^ mixed) & 127) + 1.0;
      out[i] = values[i] * scale / (Math.abs((double) h3) + 1.0);
    }
    return out;
  }

  /**
   * Derives one int per element, then insertion-sorts those derived values, in place in the new
   * array, in the requested direction.
   */
  public int[] sortIntsAlt(int[] values, boolean descending) {
    int h1 = this.seed;
    int bitCount = Integer.bitCount(h1);
    int h2 = 563850038;
    int h3 = bitCount ^ 0x219bab36;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      h1 += Integer.bitCount(h3) ^ h2;
      h3 += (h2 + h2) * 29 ^ (h3 ^ h1);
      Integer.reverse(h2);
      int sh = h1 & 31;
      Integer.rotateRight(h1, sh);
      h2 = h1 + v ^ Integer.rotateLeft(h3, sh) + (Integer.reverse(h1) ^ h3);
      // >>> binds before &, so sel is (h1 >>> (v & 31)) & 3.
      int sel = h1 >>> (v & 31) & 3;
      if (sel == 0) {
        h1 ^= h3 - h3 ^ Integer.rotateLeft(h1, h2 & 31);
      } else if (sel == 1) {
        h2 += (this.seed | h2) ^ h2 & 0x22f;
      } else if (sel == 2) {
        h2 += Integer.rotateRight(h2, sh) ^ h3 * h1;
      } else {
        h3 ^= Integer.highestOneBit(h2) ^ h3 ^ h2 - h2;
      }
      out[i] = Integer.rotateLeft(h2, 7) + h3 ^ h1;
    }
    // insertion sort
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      // Strict comparisons stop at equal keys, so the sort is stable. The j >= 0 test comes first,
      // so out[-1] is never read.
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }

      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Hashes up to 64 characters in reading order, from a state started at x XORed with seed.
   */
  public int hashStringFolded(String text, int x) {
    int h1 = x ^ this.seed;
    int bitCount = Integer.bitCount(h1);
    int h2 = 563849536;
    int h3 = bitCount ^ 0x219ba940;
    String s = (text == null ? "" : text);
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      // Parsed as (h2 - h1) & 3.
      int sel = h2 - h1 & 3;
      if (sel == 0) {
        h1 -= h3 * h3 ^ (h1 + h3) * 227;
      } else if (sel == 1) {
        h1 -= (h1 ^ h3) - (Integer.reverse(h2) ^ h1);
      } else if (sel == 2) {
        h3 = Integer.rotateRight(h1, h3 & 31);
      } else {
        h1 += (h1 + h1) * 331;
      }
      if (h1 - h2 != h3) {
        h2 ^= (h2 ^ h3) - (h2 << (h3 & 31));
      } else {
        h3 -= h1 << (h1 & 31) ^ (h3 ^ h3);
      }
      int base = this.seed;
      // Makes h1 equal to h1 * (c + 1), so a zero character leaves it unchanged.
      h1 += c * h1;
      h3 = h3 - ((h2 + base) * 343 ^ h2 - h3) + (h2 + base) * 195;
      h2 ^= (h3 + h1) * 393 ^ (Integer.reverseBytes(base) ^ h2);
    }
    return Integer.rotateLeft(h2, 14) ^ h1 ^ h3;
  }

  /**
   * Mixes a and b with seed without loops; a also enters alone, so the pair is not symmetric.
   */
  public int mixIntPairFourth(int a, int b) {
    int y1 = b ^ a ^ this.seed;
    int y2 = Integer.reverse(y1) ^ 0x219baa84;
    int y3 = 0x219baa84 ^ (y2 + y2) * 327;
    int y5 = y1 + this.seed ^ (Integer.highestOneBit(a) ^ y2);
    int y6;
    // The wrapped product is compared as a signed int with a.
    if (y3 * y5 <= a) {
      y3 = Integer.rotateRight(y3, y2 & 31) + y5 * y5;
      y6 = y5 ^ Integer.rotateLeft(y3, a & 31);
    } else {
      y6 = y5 - (Integer.reverseBytes(a) ^ y2);
    }
    int y7 = y2 + (y3 + y6 + ((a | y6) ^ y6 & 0x28d));
    return Integer.rotateLeft(y3, 28) - y7 ^ y6;
  }

  /**
   * Hashes up to 64 characters in reading order, from a state started at x XORed with seed.
   */
  public int hashStringFinal(String text, int x) {
    int h1 = x ^ this.seed;
    int reverseBytes = Integer.reverseBytes(h1);
    int h2 = 563849865;
    int h3 = reverseBytes ^ 0x219baa89;
    String s = (text == null ? "" : text);
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      // h1 | h1 is h1, so the inner term is seed + h1 + ((h1 & 0x2ec) ^ h1), ORed with h3 and then
      // XORed with h3 & 0x1fb.
      h1 = (h3 | this.seed + h1 + (h1 & 0x2ec ^ (h1 | h1))) ^ h3 & 0x1fb;
      for (int k = 0; k < 4; k++) {
        // XORing the same h1 + h1 four times cancels in pairs, leaving h3 unchanged.
        h3 ^= h1 + h1;
      }
      h2 -= (h2 + h1) * 975 - ((h3 | h2) ^ h2 & 0x191);
      // h3 is replaced by h1 - c, so its previous value reaches the state only through the h1 and
      // h2 updates above.
      h3 = h1 - c;
      int base = this.seed;
      if (h1 + base <= h3) {
        h1 = h1 + h2 * h2 - (c + h3);
      } else {
        h2 += (Integer.reverseBytes(base) ^ h1) - (h2 >> (this.seed & 31));
      }
    }
    return Integer.rotateLeft(h2, 13) - h3 ^ h1;
  }
}
