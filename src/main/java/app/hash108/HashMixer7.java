/*
 * Deterministic integer mixers built on a small int state. Each method copies the public seed
 * field into a few locals along with fixed constants, steps that state once per input element, and
 * turns it into one of several outputs: hashes, per-element arrays, bucket maps, text chunks or
 * packed longs. Array inputs are capped at 32 elements, strings at 64 chars and matrices at 16 by
 * 16, and a null input is treated as an empty one. The methods read no shared state except seed
 * and never write it, so calls may come in any order, and equal inputs give equal outputs for the
 * same seed. All int arithmetic wraps on overflow.
 */
package app.hash108;

import app.hash8.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded mixing routines over ints, strings, arrays and maps.
 */
public final class HashMixer7 {
  /**
   * Starting state for every method. The field is public and not final, so changing it changes
   * every later result. No method here assigns it.
   */
  public int seed = 134166;
  public final long baseKey = 674821165L;

  /**
   * Returns one long for each of the first 32 elements. Each entry is the running accumulator
   * after that step's packed value is subtracted, so out[i] depends on every element up to i. A
   * null input gives an empty array.
   */
  public long[] mixIntsToLongs(int[] values) {
    int h0 = seed;
    int h1 = Integer.reverseBytes(h0) ^ 0x2838f67c;
    int h2 = 674821756;
    // The cap of 32 bounds both the output size and the work. Longer inputs are silently
    // truncated.
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int x = values[i];
      int h3 = h0 ^ (h2 ^ h1);
      {
        int t = 2;
        // The post-decrement runs the body twice, with t equal to 1 and then 0.
        while (t-- > 0) {
          if (h3 + t <= h1) {
            h1 -= h1 - t ^ (seed + h3) * 355;
          }
        }
      }
      h0 = h3 + (h1 + seed);
      h2 = seed * h0 ^ ((x | h1) ^ h1 & 0x3db);
      // Precedence makes this (high << 32) ^ (h2 & 0xffffffffL). The mask stops a negative h2 from
      // sign-extending into the high word, so the long holds two independent 32-bit halves.
      acc -= (long) (Integer.rotateLeft(h2, 23) - h1 ^ h0) << 32 ^ h2 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Hashes one int. It mixes x with seed, takes one of two set-up branches, runs three feedback
   * rounds and folds in the bit count of x.
   */
  public int mixInt(int x) {
    int h1 = seed ^ x;
    int h3 = Integer.reverseBytes(h1) ^ 0x2838f550;
    int h2 = 674821456;
    int h0 = seed;
    int h4;
    // The shift count is seed & 0x1f, which is 22 for the default seed 134166 (134166 = 4192 * 32
    // + 22). The first branch runs only when the shifted constant equals h1.
    if (674821456 << (h0 & 0x1f) == h1) {
      h4 = h3 - ((h1 | 0x2838f550) ^ h1 & 0x35);
      h1 ^= Integer.reverseBytes(h0) ^ 0x2838f550 ^ (seed + h1) * 269;
    } else {
      h4 = (h3 + x) * 371 - (h0 + 674821456) * 723;
    }
    {
      int t = 3;
      // The do-while runs the body three times, with t equal to 3, 2 and 1, before the test stops
      // it.
      do {
        h1 += h2 * h1 - (h1 - h2);
        h2 = (h2 >>> (h2 & 0x1f)) + (h1 + h2);
      } while (--t > 0);
    }
    int h5 = h1 + x + (h4 + h4) * 819;
    int h6 = (h1 ^ ((h1 | h5) ^ h1 & 0x218)) + (seed + h2) * 407 + h2 - (h5 + h2) * 829 ^ h2;
    // Integer.bitCount(x) adds the population count of the input, so two inputs that otherwise
    // collide must also have the same number of set bits to collide here.
    return (Integer.bitCount(x) ^ h5) - (h5 + h5) * 885 ^ Integer.rotateLeft(h6, 4) - h5;
  }

  /**
   * Scales each of the first 32 doubles by a mixed factor. The multiplier is 1 to 128 and the
   * divisor is |h1| + 1, which is at least 1, so there is never a division by zero. The sign of
   * each input is kept, and NaN or infinite inputs stay NaN or infinite.
   */
  public double[] scaleDoubles(double[] values) {
    int h0 = seed;
    int h1 = Integer.bitCount(h0) ^ 0x2838f640;
    int h2 = 674821696;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(values[i]);
      int h3 = h2 + (((h1 | h0) ^ h1 & 0x347) - (h1 << (h2 & 0x1f)));
      int h4;
      // Both sides read the state before this element's update, so the branch depends only on
      // earlier steps and on seed.
      if ((h1 ^ seed) == h0) {
        h4 = h1 + (seed + h1) * 317;
      } else {
        h4 = h1 - ((h1 + h1) * 725 ^ h3 >> (h1 & 0x1f));
      }
      int h5 = h4 ^ (h3 & 0x10e ^ (h3 | h4));
      h2 = Integer.rotateRight(h0, h5 & 0x1f);
      h1 = h5 + h0 * h2;
      // The masked value lies in 0..127, so adding 1.0 gives a factor of 1 to 128. For example, a
      // mask result of 0 with h1 = 3 multiplies the input by 1.0 / 4.0.
      out[i] = values[i] * (((Integer.rotateLeft(h2, 30) - h1 ^ h0) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
    }
    return out;
  }

  /**
   * Groups up to 32 ints into buckets 0 to 13, walking the input from its last element to its
   * first. Each bucket's list keeps the order in which values were processed. The stored numbers
   * are v ^ h1, not the inputs themselves.
   */
  public Map<Integer, List<Integer>> bucketInts(int[] values) {
    int h0 = seed;
    int h1 = Integer.reverse(h0) ^ 0x2838f53d;
    int h2 = 674821437;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      // Reverse traversal: with n = 3, i = 0, 1, 2 reads values[2], values[1] and values[0].
      int v = values[(n - 1) - i];
      int h3 = h0 * v;
      int h4 = h1 + (((h1 | v) ^ h1 & 0x36c) + h3);
      h2 -= (h0 + h2) * 463 - (Integer.reverse(seed) ^ h0);
      // The subtraction h2 - v can wrap, so a large positive v may still pass this test.
      if (h2 - v <= 28) {
        int h5 = h4 - (h4 + h2 ^ (h4 ^ h0));
        h1 = h5 - (h5 - h0 - h3);
      } else {
        h1 = h4 + ((h0 << (seed & 0x1f)) - (Integer.bitCount(h4) ^ h2));
      }
      h0 -= (h0 ^ v) + (h1 - h0);
      // Clearing the sign bit makes the dividend non-negative, so the remainder lies in 0..13.
      // Without the mask, a negative int would produce a negative key.
      int bucket = ((Integer.rotateLeft(h2, 10) - h1 ^ h0) & 0x7fffffff) % 14;
      // Buckets are created lazily on first use. The LinkedHashMap keeps them in the order each
      // bucket was first hit, not in numeric order.
      List<Integer> lst = map.get(bucket);
      if (lst == null) {
        lst = new ArrayList<>();
        map.put(bucket, lst);
      }
      // The value is xored with the freshly updated h1, so equal inputs at different positions
      // usually store different numbers. Duplicates are kept, never merged.
      lst.add(Integer.valueOf(v ^ h1));
    }
    return map;
  }

  /**
   * Advances the state once for each of the first 32 positions and returns the final three words
   * packed into a long. An empty or null input returns the packed starting state.
   */
  public long foldLongs(long[] values) {
    int h0 = seed;
    int h1 = Integer.bitCount(h0) ^ 0x2838f796;
    int h2 = 674822038;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long x = values[i];
      // >> is an arithmetic shift, so a negative h1 fills with ones. The count h2 & 0x1f stays
      // within 0..31.
      int h3 = h1 >> (h2 & 0x1f);
      // (h3 | h3) is h3, and by precedence this adds h3 ^ (h3 & 0x371), which is h3 with the bits
      // of 0x371 cleared.
      h1 = h3 + ((h3 | h3) ^ h3 & 0x371);
      int limit = h2 ^ h0 - seed;
      // Four rounds. Each picks a multiply or a rotate depending on whether the wrapped (h1 + h1)
      // * 525 is below the limit fixed for this element.
      for (int t = 0; t < 4; t++) {
        h0 += (h1 + h1) * 525 < limit ? (h1 + h0) * 375 : Integer.rotateRight(h1, t & 0x1f);
      }
      h2 = seed * h1;
    }
    // Uses the same packing as elsewhere: the mixed word goes into the high half and h2, masked to
    // unsigned, into the low half.
    return (long) (Integer.rotateLeft(h2, 26) ^ h0 ^ h1) << 32 ^ h2 & 0xffffffffL;
  }

  /**
   * Folds up to 16 rows by 16 columns of a possibly jagged matrix in row-major order into one
   * packed long. Rows may have different lengths, and only the first 16 cells of each are read.
   */
  public long foldIntMatrix(int[][] values2d) {
    int h0 = seed;
    int h1 = Integer.reverse(h0) ^ 0x2838f58c;
    int h2 = 674821516;
    int rows = values2d == null ? 0 : Math.min(values2d.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = values2d[r];
      // A null row is skipped without advancing the state, so it has the same effect as an absent
      // row.
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = values2d[r][c];
        int h3 = h1 - Integer.rotateLeft(h1, h2 & 0x1f);
        int h4 = h3 - (h2 + h3) * 639;
        h0 -= h2 * h0;
        int shift = h0 & 0x1f;
        int h5;
        // The rotate amount comes from the updated h0. When the rotated h0 equals the cell value,
        // the cell is also added into h2.
        if (Integer.rotateRight(h0, shift) == v) {
          h2 += v;
          h5 = h4 - (h2 * v + (seed ^ h0));
        } else {
          h5 = h4 ^ h0 - v - (h2 >> shift);
        }
        h1 = h5 ^ (h0 << (v & 0x1f)) + Integer.rotateLeft(h2, h2 & 0x1f);
        {
          int t = 3;
          // t takes the values 2, 1 and 0 inside the body. The test (h1 ^ h0) == t compares
          // against those small numbers.
          while (t-- > 0) {
            if ((h1 ^ h0) == t) {
              h2 -= (seed + h0) * 343;
            } else {
              h2 += (Integer.lowestOneBit(t) ^ h0) + (h1 + h1) * 595;
            }
          }
        }
      }
    }
    // Result layout: the high word is the rotated and xored mix, and the low word is h2 as an
    // unsigned 32-bit value.
    return (long) (Integer.rotateLeft(h2, 18) ^ h0 ^ h1) << 32 ^ h2 & 0xffffffffL;
  }

  /**
   * Produces a list whose length is x clamped to 0..64, each entry being a packed long from the
   * evolving state. For example, x = -5 gives an empty list, x = 10 gives 10 entries and x = 100
   * gives 64.
   */
  public List<Long> expandToLongs(int x) {
    int h1 = seed ^ x;
    int h3 = Integer.bitCount(h1) ^ 0x2838f602;
    int h2 = 674821634;
    List<Long> lst = new ArrayList<>();
    // Math.max handles negative counts and Math.min caps the work at 64 iterations.
    int n = Math.min(64, Math.max(0, x));
    for (int i = 0; i < n; i++) {
      int h4 = h1 + (h2 + h1);
      // The product can wrap negative, so the else branch can run even for small i.
      if ((h3 + seed) * 493 > i) {
        int flip = h3 ^ i;
        h2 -= (h4 + h3) * 127 ^ flip;
        h3 ^= flip;
      } else {
        h4 -= Integer.rotateLeft(h4, seed & 0x1f) ^ ((h4 | h2) ^ h4 & 0x101);
      }
      h1 = h4 - h3;
      h2 = (h2 ^ (h3 ^ h2 ^ h2 * h2)) * h3 + (h1 ^ h1);
      {
        int t = 4;
        // Four inner rounds, during which h1 and h2 feed each other through shifts and rotates.
        while (t-- > 0) {
          h1 -= (h3 << (h3 & 0x1f)) - (seed ^ h1);
          h2 ^= Integer.rotateLeft(h2, h1 & 0x1f);
        }
      }
      lst.add(Long.valueOf((long) (Integer.rotateLeft(h2, 13) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL));
    }
    return lst;
  }

  /**
   * Splits the first 64 chars of s into chunks, reading them backwards. A chunk closes after a
   * char when the mixed state has its two low bits clear. Joining the returned chunks gives the
   * first min(length, 64) chars in reverse order. Null or empty input gives an empty array.
   */
  public String[] splitHashedText(String s) {
    int h0 = seed;
    int h1 = Integer.reverseBytes(h0) ^ 0x2838f812;
    int h2 = 674822162;
    String text = s == null ? "" : s;
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Reads the prefix from its end, so "abc" is processed as 'c', 'b', 'a'.
      char ch = text.charAt((n - 1) - i);
      int h3 = Integer.reverseBytes(seed) ^ h2;
      int h4 = h2 ^ h3 - h0 * seed;
      // Masking with 3 keeps the selector in 0..3, so one of the four numbered cases runs.
      switch (h1 * h4 & 3) {
        case 0:
          h4 -= h4 + h4;
          break;
        case 1:
          h4 += Integer.rotateRight(h1, h4 & 0x1f) - Integer.rotateRight(h0, h0 & 0x1f);
          break;
        case 2:
          h4 = h1 - seed;
          break;
        case 3:
          h0 = (h0 + seed) * 823 ^ Integer.rotateRight(h4, h0 & 0x1f);
          break;
        default:
          h1 ^= (h0 | h4) ^ h0 & 0x315;
          break;
      }
      int h5 = h4 ^ seed * h0;
      h2 = h5 + ((Integer.bitCount(h5) ^ h5) - (h1 + ch));
      // Four rounds. Each xors h2 with the highest set bit of seed and then adds a term that
      // depends on t.
      for (int t = 0; t < 4; t++) {
        int masked = h2 ^ Integer.highestOneBit(seed);
        h2 = masked ^ masked - h1 + (h1 + t) * 255;
      }
      // The char is appended before the cut test, so every chunk is non-empty and ends with the
      // char that triggered the cut.
      cur.append(ch);
      if (((Integer.rotateLeft(h2, 25) + h1 ^ h0) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes a trailing partial chunk. When the last char itself caused a cut, cur is empty and
    // nothing extra is added.
    if (cur.length() > 0) out.add(cur.toString());
    // Copies into an array of exactly the chunk count.
    String[] arr = new String[out.size()];
    out.toArray(arr);
    return arr;
  }

  /**
   * Groups up to 32 ints, read last to first, into buckets 0 to 6. Buckets keep first-hit order,
   * and each stores v ^ h1 after that element's update.
   */
  public Map<Integer, List<Integer>> bucketIntsByMod(int[] values) {
    int h0 = seed;
    int h1 = Integer.bitCount(h0) ^ 0x2838f716;
    int h2 = 674821910;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[(n - 1) - i];
      int h3 = h2 * h1 ^ h0 << (h0 & 0x1f);
      int shift = h3 & 0x1f;
      h1 ^= Integer.rotateLeft(h3, shift);
      // The test compares a wrapped product with v itself, so the branch depends on both the state
      // and the current value.
      if ((h0 + v) * 467 > v) {
        h1 += h0 * h0;
        h0 = (h3 + h1) * 417 - Integer.rotateRight(h0, shift);
      } else {
        h0 -= ((h0 | h3) ^ h0 & 0x2ce) - ((h1 | h1) ^ h1 & 0x11b);
      }
      for (int t = 0; t < 2; t++) {
        h3 ^= h1 + h0;
      }
      // >> with v & 0x1f uses only the low five bits of the value as the shift count.
      h2 = h3 + ((h3 >> (v & 0x1f)) + (h0 + h3));
      // The sign bit is masked off before % 7, so the key always lies in 0..6.
      int bucket = ((Integer.rotateLeft(h2, 6) ^ h0 ^ h1) & 0x7fffffff) % 7;
      List<Integer> lst = map.get(bucket);
      if (lst == null) {
        lst = new ArrayList<>();
        map.put(bucket, lst);
      }
      lst.add(Integer.valueOf(v ^ h1));
    }
    return map;
  }

  /**
   * Maps each of the first 32 ints to one output int in the same position. The state carries
   * across elements, so out[i] depends on all earlier inputs.
   */
  public int[] transformInts(int[] values) {
    int h0 = seed;
    int h1 = Integer.reverseBytes(h0) ^ 0x2838f441;
    int h2 = 674821185;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // Three values are taken from the state before it changes. Each then lowers h1 in turn, so
      // their order matters.
      int[] arr = {(h2 + h1) * 615, Integer.reverse(h0) ^ h2, h0 << (h1 & 0x1f)};
      for (int j = 0; j < 3; j++) {
        h1 -= (arr[j] + h0) * 309;
      }
      int h3 = h2 + (h2 + v ^ h1 - h0);
      int h4 = h1 - ((h0 << (h3 & 0x1f)) + ((seed | h0) ^ h0 & 0x1ca));
      h0 += Integer.reverse(h4) ^ h4;
      h2 = h3 - ((seed ^ h3) - (h0 + v));
      h1 = h4 ^ ((h4 | v) ^ h4 & 0x217) + (v ^ h4);
      // Rotating h2 by 16 swaps its halves before h1 is added and h0 is xored in.
      out[i] = Integer.rotateLeft(h2, 16) + h1 ^ h0;
    }
    return out;
  }

  /**
   * Returns one char in 32..95 for each of the first 64 input chars, so the output length is
   * min(length, 64). The state carries forward, so each output char depends on the whole prefix
   * before it.
   */
  public String hashToPrintable(String s) {
    int h0 = seed;
    int h1 = Integer.reverseBytes(h0) ^ 0x2838f6c1;
    int h2 = 674821825;
    String text = s == null ? "" : s;
    int n = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      // The selector is (h0 ^ h2) & 3, so only cases 0 to 3 can be chosen.
      switch ((h0 ^ h2) & 3) {
        case 0:
          h2 ^= (seed | h2) ^ h2 & 0x180;
          break;
        case 1:
          h0 += h1 - seed + Integer.rotateRight(h2, h2 & 0x1f);
          break;
        case 2:
          h1 += (h1 + ch) * 591;
          break;
        case 3:
          h1 ^= (seed | h1) ^ h1 & 0x10d;
          break;
        default:
          h2 ^= h1 * h0 - (seed + h1) * 287;
          break;
      }
      // Integer.reverseBytes on a widened char moves its low byte into the top byte of the int
      // before it is mixed in.
      h1 ^= Integer.reverseBytes(ch) ^ h0;
      h2 += Integer.reverse(h0) ^ h2;
      h0 = h0 - ((h1 | h0) ^ h1 & 0xa0 ^ (h1 ^ h1)) ^ (h2 ^ h1);
      Integer.rotateRight(h1, seed & 0x1f);
      // The three xors use the same unchanged value, so the net effect is a single xor of h0 with
      // seed ^ h1.
      for (int t = 0; t < 3; t++) {
        h0 ^= seed ^ h1;
      }
      // Map into the printable range 32..95.
      sb.append((char) (((Integer.rotateLeft(h2, 20) - h1 ^ h0) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Scales each of the first 32 doubles by a factor of 1 to 128 divided by |h1| + 1, in the same
   * way as the other scaler but with a different state path. The state also reads part of each
   * input's bit pattern.
   */
  public double[] mixDoubles(double[] values) {
    int h0 = seed;
    int h1 = Integer.bitCount(h0) ^ 0x2838f775;
    int h2 = 674822005;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the IEEE pattern. Values such as 1.0 (bits
      // 0x3FF0000000000000) or 0.0 therefore give bits = 0.
      int bits = (int) Double.doubleToLongBits(values[i]);
      // h1 ^ h1 is 0, so the first branch runs exactly when the low 32 bits of the double are
      // zero, as for 1.0, 2.0 or 0.0.
      if ((h1 ^ h1) == bits) {
        h0 = h0 + ((h2 + h1) * 139 - (h1 - h0)) + (h2 + h2) * 855;
      } else {
        h1 = (Integer.reverseBytes(h2) ^ h2) - Integer.rotateRight(h2, h0 & 0x1f);
      }
      int h3 = Integer.rotateLeft(h1, seed & 0x1f) - (bits + h1);
      int h4 = h0 - (Integer.rotateRight(h1, seed & 0x1f) - ((h1 | h0) ^ h1 & 0x186));
      int h5;
      if ((h4 ^ h4) < 10) {
        h5 = Integer.reverseBytes(seed) ^ h4;
      } else {
        h5 = h3 + h3;
      }
      h2 = h5 + ((h4 | h5) ^ h4 & 0xca);
      h0 = h4 ^ Integer.rotateLeft(h2, h1 & 0x1f);
      // The masked term is 0..127, so the multiplier is 1.0 to 128.0, and the divisor is never
      // below 1.
      out[i] = values[i] * (((Integer.rotateLeft(h2, 21) ^ h0 ^ h1) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
    }
    return out;
  }

  /**
   * Returns one int for each of the first 32 inputs. The state lives in h0 and h1, and literal
   * constants appear inline where other methods keep an h2.
   */
  public int[] mixInts(int[] values) {
    int h0 = seed;
    int h1 = Integer.bitCount(h0) ^ 0x2838f7ce;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // Branches on the sign of h1. Zero or negative values take the update branch, and positive
      // values reduce h0 instead.
      if (h1 <= 0) {
        h1 = h1 - ((h0 + 674822094) * 565 - (Integer.bitCount(v) ^ 0x2838f7ce))
            - Integer.rotateLeft(674822094, v & 0x1f);
      } else {
        h0 -= h1 ^ 0x2838f7ce;
      }
      int h2 = (h0 ^ Integer.bitCount(h1)) + h1 * v;
      int h3 = (h2 + seed) * 71;
      h1 = h2 - (Integer.rotateRight(h3, seed & 0x1f) - 674822094 * h2);
      // Four rounds. h1 is fixed during the loop, but h3 changes every round, so each round adds a
      // different amount.
      for (int k = 0; k < 4; k++) {
        h3 += ((h1 | 0x2838f7ce) ^ h1 & 0x361) + ((h1 | h3) ^ h1 & 0x11a);
      }
      int h4 = h3 - (674822094 + h1 ^ (Integer.reverse(h1) ^ 0x2838f7ce));
      h0 = h4 ^ ((h4 | seed) ^ h4 & 0x39a) + Integer.rotateLeft(674822094, seed & 0x1f);
      out[i] = Integer.rotateLeft(674822094, 20) + h1 ^ h0;
    }
    return out;
  }

  /**
   * Groups up to 32 ints, read last to first, into buckets 0 to 14. The TreeMap returns buckets in
   * ascending key order rather than first-hit order.
   */
  public Map<Integer, List<Integer>> bucketIntsSorted(int[] values) {
    int h0 = seed;
    int h1 = Integer.bitCount(h0) ^ 0x2838f7f1;
    int h2 = 674822129;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[(n - 1) - i];
      int h3 = h1 - (h1 * h2 ^ Integer.rotateRight(h1, h2 & 0x1f));
      int h4 = h2 ^ (h2 ^ h2);
      // Only the low two bits of the xor are used, so one of the three cases or the default runs.
      switch ((Integer.highestOneBit(h4) ^ h3) & 3) {
        case 0:
          h3 += (h0 + seed) * 227 ^ (Integer.reverse(h4) ^ h3);
          break;
        case 1:
          Integer.bitCount(v);
          break;
        case 2:
          Integer.reverse(h4);
          break;
        default:
          h3 += Integer.rotateLeft(h0, h0 & 0x1f) + (h3 - h4);
          break;
      }
      h0 = Integer.reverse(h4) ^ h3;
      h2 = h4 ^ Integer.rotateLeft(h4, h4 & 0x1f);
      h1 = h2 - h3 + (h3 + v) * 853;
      // The sign bit is cleared before % 15, so the key lies in 0..14.
      int bucket = ((Integer.rotateLeft(h2, 5) + h1 ^ h0) & 0x7fffffff) % 15;
      List<Integer> lst = map.get(bucket);
      if (lst == null) {
        lst = new ArrayList<>();
        map.put(bucket, lst);
      }
      lst.add(Integer.valueOf(v ^ h1));
    }
    return map;
  }

  /**
   * Splits the first 64 chars, read backwards, into chunks. A cut follows a char when bits 0 and 2
   * of the mixed state are both clear. Joining the chunks gives the reversed prefix. Null input
   * gives an empty array.
   */
  public String[] splitHashedWords(String s) {
    int h0 = seed;
    int h1 = Integer.bitCount(h0) ^ 0x2838f7a1;
    int h2 = 674822049;
    String text = s == null ? "" : s;
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt((n - 1) - i);
      {
        int k = 4;
        // Four rounds. Each rotates h1 by the low five bits of the current char, so the char
        // steers the mix before it is added directly.
        do {
          int blend = (h2 | h0) ^ h2 & 0x3d7;
          h0 += Integer.rotateRight(h1, ch & 0x1f) ^ blend;
          h1 = h2 * h0;
        } while (--k > 0);
      }
      h1 = h1 + (h1 - ch) - ((Integer.lowestOneBit(h2) ^ h2) - (h2 - h2));
      // The selector is masked to 0..3, so one numbered case always runs.
      switch (h0 * h1 & 3) {
        case 0:
          h1 = h2 * h2;
          break;
        case 1:
          h1 = h0 - ch;
          break;
        case 2:
          h0 += (h2 ^ h2) + Integer.rotateLeft(h2, h0 & 0x1f);
          break;
        case 3:
          h1 ^= h1 >> (seed & 0x1f);
          break;
        default:
          h2 ^= h0 ^ h0;
          break;
      }
      int h3 = h2 ^ (h0 >>> (seed & 0x1f)) + (Integer.reverse(seed) ^ h1);
      h2 = h3 - ((h3 >> (h0 & 0x1f)) - seed * h3);
      cur.append(ch);
      // The mask 5 is binary 101, so a cut happens when both bit 0 and bit 2 of the mixed value
      // are zero.
      if (((Integer.rotateLeft(h2, 6) + h1 ^ h0) & 5) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    String[] arr = new String[out.size()];
    out.toArray(arr);
    return arr;
  }

  /**
   * Copies the map in its iteration order, renaming each key to prefix + key + a hex suffix built
   * from the state and the key's hashCode. Values are copied as their String.valueOf text. Null
   * map gives an empty map, and a null prefix acts as "".
   */
  public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
    int h0 = seed;
    int h1 = Integer.reverse(h0) ^ 0x2838f5bd;
    int h2 = 674821565;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      // String.valueOf on a null key yields "null", so a null key is hashed and emitted with that
      // text.
      String k = String.valueOf(e.getKey());
      int kv = k.hashCode();
      // Two rounds. Each recomputes h0 from h1 and then squares h1 with u mixed in.
      for (int u = 0; u < 2; u++) {
        h0 = (seed | h1) ^ h1 & 0x71;
        h1 = h1 * h1 + (h0 ^ u);
      }
      int h3 = h1 + (h2 + h1) * 783;
      int h4 = h2 ^ (Integer.lowestOneBit(h3) ^ h3 ^ seed + h3);
      {
        int t = 1;
        // The post-decrement runs the body exactly once, with t = 0.
        while (t-- > 0) {
          if (((h4 | h4) ^ h4 & 0x2ab) >= 24) {
            h4 -= h4 * h4;
          } else {
            h0 -= h4 >>> (seed & 0x1f) ^ h3 + h0;
          }
        }
      }
      // The key's hashCode enters here. Because the state carries to the next entry, each suffix
      // also depends on every earlier entry.
      h2 = h4 + (h3 * h4 + kv * h3);
      h1 = h3 ^ (h2 ^ h3) - (seed ^ h3);
      // toHexString prints the int as unsigned lowercase hex of 1 to 8 digits. If two renamed keys
      // coincide, the later put replaces the earlier value.
      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(h2, 17) + h1 ^ h0), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Folds up to 16 rows by 16 columns into a packed long, reading each row from its last used
   * column back to its first. Null rows are skipped without changing the state.
   */
  public long foldIntRows(int[][] values2d) {
    int h0 = seed;
    int h1 = Integer.reverseBytes(h0) ^ 0x2838f77c;
    int h2 = 674822012;
    int rows = values2d == null ? 0 : Math.min(values2d.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = values2d[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        // With cols = 3, c = 0, 1, 2 reads columns 2, 1 and 0 of the row.
        int v = values2d[r][cols - 1 - c];
        for (int k = 0; k < 3; k++) {
          // The wrapped product is compared with h1. A match lowers h1 instead of growing h0.
          if ((h0 + k) * 105 != h1) {
            h0 += h0 + h0 - (Integer.lowestOneBit(v) ^ h2);
          } else {
            h1 -= seed + h1;
          }
        }
        h2 -= h0 ^ h1;
        h1 += Integer.rotateLeft(h0, h1 & 0x1f) + (h2 + h0) * 563;
        h0 += seed ^ h0;
      }
    }
    // The high word is the mixed value, and the low word is h2 as unsigned.
    return (long) (Integer.rotateLeft(h2, 28) + h1 ^ h0) << 32 ^ h2 & 0xffffffffL;
  }

  /**
   * Hashes two ints. The start x ^ y ^ seed is symmetric in the two inputs, but later steps read x
   * alone, so x also steers the switch, the branch and the bit-count term.
   */
  public int mixPairSwitched(int x, int y) {
    int h0 = y ^ x ^ seed;
    int h1 = Integer.reverseBytes(h0) ^ 0x2838f7f6;
    int h2 = 674822134;
    // The selector is masked to 0..3, so one of the four numbered cases runs.
    switch (Integer.rotateRight(h1, seed & 0x1f) & 3) {
      case 0:
        h2 = (674822134 + h1) * 397 ^ -1914890470;
        break;
      case 1:
        h2 = 674822134 + (((0x2838f7f6 | h0) ^ 0x360) - (seed + h1));
        break;
      case 2:
        h2 = 674822134 - ((h0 | x) ^ h0 & 0x1bc ^ (h1 + 674822134) * 697);
        break;
      case 3:
        h0 ^= 0x2838f7f6 ^ x ^ seed * h1;
        break;
      default:
        h2 ^= (h0 | 0x2838f7f6) ^ h0 & 0x395;
        break;
    }
    // h1 - x can wrap, so the test is on wrapped values, not on true magnitudes.
    if (h1 - x <= x) {
      h1 -= h2 >> (h0 & 0x1f);
      Integer.lowestOneBit(x);
    } else {
      h2 -= Integer.bitCount(x) ^ h1;
    }
    int h3 = Integer.bitCount(x) ^ h1;
    int h4 = seed * h1 ^ h1 - h2;
    // h3 + (h1 - h3) equals h1 under wrapping arithmetic. The result is mainly h1 combined with
    // two rotations.
    return h3 + (h1 - h3) - Integer.rotateLeft(h1, h4 & 0x1f) ^ Integer.rotateLeft(h4, 11) ^ h1;
  }

  /**
   * Replays a chained mix over the first 32 values and records every index at which the mix equals
   * x. Because out is overwritten on each match, the last matching index is returned, or -1 if
   * none matches or the input is null.
   */
  public int findMatchIndex(int[] values, int x) {
    int h0 = seed ^ x;
    int h1 = Integer.reverseBytes(h0) ^ 0x2838f503;
    int h2 = 674821379;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int out = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int h3 = h2 - (((h0 | h1) ^ h0 & 0xea) - (h0 + h1) * 685);
      {
        int t = 4;
        // t takes 3, 2, 1 and 0 inside the body, and each round grows h3 or flips bits of h0.
        while (t-- > 0) {
          if (h0 + t != h3) {
            h3 += (h0 + h0) * 551;
          } else {
            h0 ^= h1 << (t & 0x1f);
          }
        }
      }
      int h4 = h0 - ((h3 >> (h3 & 0x1f)) - ((seed | h0) ^ h0 & 0x5b));
      int h5 = h1 - ((h4 | h3) ^ h4 & 0x50);
      h2 = h3 - (((h4 | v) ^ h4 & 0x344) - (h5 - h3));
      h0 = (h4 ^ (Integer.reverseBytes(h5) ^ h4) - (h5 + h5) * 939) + (h2 + h5);
      h1 = (h5 ^ Integer.highestOneBit(v)) - (h0 - h2);
      // A match only records the index. The loop keeps going, so a later match replaces an earlier
      // one.
      if ((Integer.rotateLeft(h2, 2) ^ h0 ^ h1) == x) out = i;
    }
    return out;
  }

  /**
   * Returns running sums: out[i] is the wrapped sum of the packed longs for elements 0 to i. A
   * null input gives an empty array.
   */
  public long[] accumulateLongs(int[] values) {
    int h0 = seed;
    int h1 = Integer.bitCount(h0) ^ 0x2838f6f7;
    int h2 = 674821879;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // The state gap h1 - h0 picks between an additive and a reset-style update of h0.
      if ((h1 - h0) >= 27) {
        h1 += h2 - h0 - (h0 + h0);
        h0 -= seed * h0 ^ (h1 + seed) * 733;
      } else {
        h0 = seed * h2 ^ h1 - h2;
      }
      // >>> is an unsigned shift, and its count is the low five bits of the element.
      int h3 = h1 + (h2 >>> (v & 0x1f));
      int h4 = h2 + (h2 + h2 ^ Integer.rotateRight(h3, seed & 0x1f));
      int h5 = h3 + (h4 - h3 - (h4 + h3));
      h1 = h5 ^ seed * h5;
      h2 = h4 + ((h4 + h4) * 107 ^ h4 - h1);
      // += accumulates with long wraparound. For example, packed values 5 and 7 give out = {5,
      // 12}.
      acc += (long) (Integer.rotateLeft(h2, 21) + h1 ^ h0) << 32 ^ h2 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Produces an int from the string and seedParam, advancing the state once for each of the first
   * 64 char positions. A null string acts as "" and returns the mix of the starting state.
   */
  public int hashString(String s, int seedParam) {
    // seedParam is xored with the field seed, so the same seedParam gives different results under
    // different instance seeds.
    int h0 = seedParam ^ seed;
    int h1 = Integer.bitCount(h0) ^ 0x2838f720;
    int h2 = 674821920;
    String text = s == null ? "" : s;
    int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      text.charAt(i);
      h2 *= h1;
      int h3 = h0 + (h1 - seed);
      int h4 = h1 ^ (h1 + h2) * 239;
      h0 = h3 + (Integer.lowestOneBit(h3) ^ h4);
      h1 = h4 ^ h4 + h4;
    }
    // Folds the three words: h2 rotated left by 23, plus h1, then xored with h0.
    return Integer.rotateLeft(h2, 23) + h1 ^ h0;
  }

  /**
   * Derives two positive longs from |x| and |y|, each with a small state-derived offset, runs
   * Euclid's algorithm on them, and xors the gcd with a mixed int.
   */
  public long euclidMix(int x, int y) {
    int h0 = x ^ y ^ seed;
    int h1 = h0 + 1074168658;
    int h2 = 674822131;
    // branch is 0..3. A value of 0 leaves both h1 and h2 alone, 1 doubles h1 less x, and 2 or 3
    // replace h2.
    int branch = (Integer.reverseBytes(h0) ^ 0x2838f7f3 ^ x) & 3;
    if (branch != 0) {
      if (branch != 1) {
        h2 = 674822131 - (h1 >> 19);
      } else {
        h1 += h1 - x;
      }
    }
    int h3 = h2 + (h2 + h2) * 161;
    int h4 = h3 - x;
    // Euclid's algorithm on the widened inputs.
    long r = Math.abs((long) x) + (h1 & 0xff) + 1L;
    // Widening before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The offset of (h &
    // 0xff) + 1, which is 1..256, makes both operands at least 1.
    long s = Math.abs((long) y) + (h3 & 0xff) + 1L;
    // Trace for r = 12, s = 18: the pairs go (18, 12), then (12, 6), then (6, 0), so r ends at 6.
    // Since s starts above 0, the % never divides by zero.
    while (s != 0L) {
      long tmp = r;
      r = s;
      s = tmp % s;
    }
    // The int expression is sign-extended to long before the xor, so a negative mix also flips the
    // gcd's upper 32 bits.
    return r ^ (h1 ^ Integer.rotateLeft(h3, 20) + h4);
  }

  /**
   * Hashes up to 64 chars with a seedParam. Each char is subtracted into two state words per step.
   */
  public int hashStringSeeded(String s, int seedParam) {
    int h0 = seedParam ^ seed;
    int h1 = Integer.bitCount(h0) ^ 0x2838f678;
    int h2 = 674821752;
    String text = s == null ? "" : s;
    int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      int h3 = h0 - ch - (h1 + seed);
      int h4 = h3 + ((seed + h3) * 471 ^ h1);
      h0 = h0 ^ h1 ^ h4 - ch;
      // By precedence this is ((h4 | h0) ^ (h4 & 0x6e)) ^ h4.
      h2 = (h4 | h0) ^ h4 & 0x6e ^ h4;
    }
    return Integer.rotateLeft(h2, 5) + h1 ^ h0;
  }

  /**
   * Renames keys like the other map routines: prefix + key + a hex suffix. A switch on the state
   * chooses how h0 and h1 change before the key's hashCode is mixed in. Values are copied as
   * String.valueOf text in input iteration order.
   */
  public Map<String, String> hashMapKeysAlt(Map<String, String> map, String prefix) {
    int h0 = seed;
    int h1 = Integer.reverse(h0) ^ 0x2838f6db;
    int h2 = 674821851;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kv = k.hashCode();
      // The selector is masked to 0..3, so one of the numbered cases always runs.
      switch (((h1 | h2) ^ h1 & 0x2ff) & 3) {
        case 0:
          h1 ^= (h1 << (h1 & 0x1f)) - (h0 << (h0 & 0x1f));
          break;
        case 1:
          h0 *= seed;
          break;
        case 2:
          h1 = h0 >>> (h1 & 0x1f);
          break;
        case 3:
          h1 -= Integer.lowestOneBit(kv) ^ h2 ^ h2 + h0;
          break;
        default:
          h1 ^= Integer.reverse(seed) ^ h0;
          break;
      }
      h2 -= h1 + kv - (h1 + h2);
      int h3 = (h0 + h1) * 621 + (h0 & 0x2b1 ^ (h0 | h0));
      int h4 = Integer.reverse(kv) ^ h3;
      // The low five bits of the key hash set both the shift of h1 and the rotation of h3.
      int shift = kv & 0x1f;
      h1 = h4 - (h1 << shift) - (Integer.reverse(h2) ^ h3);
      h0 = h3 - Integer.rotateLeft(h3, shift);
      // The suffix is 1 to 8 lowercase hex digits. A later entry that produces the same full key
      // overwrites the earlier one.
      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(h2, 1) + h1 ^ h0), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns one char in 32..95 for each of the first 64 input positions, built from a state that
   * evolves per position from seed.
   */
  public String scrambleText(String s) {
    int h0 = seed;
    Integer.reverse(h0);
    String text = s == null ? "" : s;
    int n = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    int h2 = 674821346;
    for (int i = 0; i < n; i++) {
      text.charAt(i);
      int h1 = h0 - (seed ^ h0);
      int h3 = (h2 + h1) * 165;
      // Two rounds in which h2 and h3 update each other through unsigned shifts.
      for (int u = 0; u < 2; u++) {
        h2 -= h3 >>> (h2 & 0x1f) ^ h1 * h2;
        h3 ^= h2 << (seed & 0x1f) ^ h3 >>> (h1 & 0x1f);
      }
      int shift = h2 & 0x1f;
      int h4 = h1 - (((h3 | h2) ^ h3 & 0x32f) + Integer.rotateLeft(h1, shift));
      // >> is arithmetic, so a negative h4 stays negative after the shift.
      h2 = h4 >> shift;
      h0 = h4 ^ Integer.rotateRight(h4, h3 & 0x1f) - (h3 ^ h3);
      // & 0x3f gives 0..63, and +32 moves that to 32..95. For example, a masked value of 33
      // becomes 'A' (65).
      sb.append((char) (((h0 ^ Integer.rotateLeft(h2, 3) - h3) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Counts the first 64 chars, read from the end, into five buckets. Each char adds 1 to 4 to one
   * bucket, so the total lies between n and 4n. Empty or null input gives five zeros.
   */
  public int[] countCharBuckets(String s) {
    int h0 = seed;
    int h1 = 0x2838f46c ^ Integer.bitCount(h0);
    String text = s == null ? "" : s;
    int n = Math.min(text.length(), 64);
    int[] buckets = new int[5];
    for (int i = 0; i < n; i++) {
      char ch = text.charAt((n - 1) - i);
      int h2 = h1 ^ (h0 ^ h1) + (h0 >>> (h1 & 0x1f));
      int h3 = h0 + h0;
      {
        int k = 4;
        do {
          // The do-while runs four times, with k equal to 4, 3, 2 and 1.
          if ((Integer.reverseBytes(h0) ^ h3) > h0) {
            h3 ^= h0 >> (h2 & 0x1f);
          } else {
            h3 -= Integer.rotateLeft(h3, h3 & 0x1f);
          }
        } while (--k > 0);
      }
      h1 = h2 ^ (h3 ^ ch);
      h0 = h1 >>> (seed & 0x1f) ^ h3 * ch;
      // h0 ^ h0 is 0 and rotating 0 gives 0, so the index is (h1 ^ h0) with the sign cleared, mod
      // 5. The increment (h1 & 3) + 1 lies in 1..4.
      buckets[((Integer.rotateLeft(h0 ^ h0, 30) + h1 ^ h0) & 0x7fffffff) % 5] += (h1 & 3) + 1;
    }
    return buckets;
  }

  /**
   * Renames map keys to prefix + key + a hex suffix and copies values as String.valueOf text. The
   * key hash steers a shift-based switch before the suffix is formed. Output keeps the input
   * iteration order.
   */
  public Map<String, String> hashMapEntries(Map<String, String> map, String prefix) {
    int h0 = seed;
    int h1 = Integer.bitCount(h0) ^ 0x2838f60b;
    int h2 = 674821643;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kv = k.hashCode();
      h2 += h0 ^ h2 ^ (h2 ^ h1);
      int shift = kv & 0x1f;
      // The switch lists only cases 0 to 2, so a selector of 3 leaves h0 and h2 unchanged.
      switch (Integer.rotateRight(h1 >> shift ^ (h2 + h2) * 801, shift) & 3) {
        case 0:
          h0 += (h2 ^ h2) - (h2 + h0) * 329;
          break;
        case 1:
          h2 -= h2 ^ h0;
          break;
        case 2:
          h0 += (h0 + h2) * 421;
          break;
      }
      // The unsigned shift by h0 & 0x1f keeps h1 non-negative whenever the count is at least 1.
      h1 = h2 >>> (h0 & 0x1f);
      h0 += ((h0 | kv) ^ h0 & 0x73) - (kv + h2) * 465;
      // The suffix is 1 to 8 lowercase hex digits. Equal resulting keys overwrite each other,
      // keeping the later value.
      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(h2, 25) - h1 ^ h0), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 values at which the chained mix equals x, or -1 when
   * nothing matches or the input is null.
   */
  public int lastMatchIndex(int[] values, int x) {
    int h0 = seed ^ x;
    int h1 = Integer.reverse(h0) ^ 0x2838f537;
    int h2 = 674821431;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int out = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int h3 = h1 - Integer.rotateRight(h2, seed & 0x1f);
      int shift = v & 0x1f;
      Integer.rotateLeft(h0, shift);
      // Two rounds. By precedence each xors h0 with h2 ^ h0 ^ (h0 - seed).
      for (int t = 0; t < 2; t++) {
        h0 ^= h2 ^ h0 ^ h0 - seed;
      }
      int h4 = h0 + (h3 << shift ^ ((h0 | h0) ^ h0 & 0xb3));
      h2 ^= h2 * h4 - ((h2 | h4) ^ h2 & 0xc4);
      h1 = h3 ^ v + h2;
      h0 = h4 - (Integer.highestOneBit(h1) ^ h2);
      // A match overwrites out, so only the last matching index survives.
      if ((Integer.rotateLeft(h2, 10) ^ h0 ^ h1) == x) out = i;
    }
    return out;
  }

  /**
   * Hashes two ints from x ^ y ^ seed. A comparison involving x alone picks the set-up branch, and
   * four rounds then mix in seed.
   */
  public int mixPair(int x, int y) {
    int h0 = y ^ x ^ seed;
    int h1 = Integer.bitCount(h0) ^ 0x2838f661;
    int h2;
    // The comparison is signed, so an x that makes the xor negative takes the else branch.
    if ((0x2838f661 ^ x) > h1) {
      h2 = h0 + (Integer.lowestOneBit(x) ^ h0);
      h1 ^= (x + h1) * 151 ^ Integer.rotateLeft(h1, h2 & 0x1f);
    } else {
      h2 = h0 ^ (Integer.bitCount(674821729) ^ h0) + (h0 + 674821729);
    }
    int h3 = (h2 | h2) ^ h2 & 0x51;
    int h4 = (674821729 - h1 ^ 0x2838f661) + (Integer.reverseBytes(h3) ^ h1);
    // Four rounds. Each subtracts a value built from the current h4, so every round depends on the
    // one before.
    for (int t = 0; t < 4; t++) {
      h4 -= Integer.reverseBytes(seed) ^ h4 ^ (seed + h3) * 369;
    }
    int h5 = h4 ^ (h4 + h1) * 457;
    // h5 - (h1 + h5) equals -h1 under wrapping arithmetic, so the rotated term depends only on h1.
    return h3 ^ Integer.rotateLeft(h5 - (h1 + h5), 21) ^ h1;
  }

  /**
   * Folds the first 32 longs, read last to first, into a packed long. Each long is first reduced
   * to an int by xoring its two halves.
   */
  public long foldLongArray(long[] values) {
    int h0 = seed;
    int h1 = Integer.reverse(h0) ^ 0x2838f656;
    int h2 = 674821718;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      int[] pair = new int[2];
      long x = values[(n - 1) - i];
      // Uses the same fold as Long.hashCode: for 0x0000000100000002 it gives 1 ^ 2 = 3.
      int folded = (int) (x ^ x >>> 32);
      h1 = h1 - h0 ^ h2 + h1 ^ h1;
      int h3 = h2 * h1 - (h1 - seed);
      h0 = h3 + (h3 >> (h2 & 0x1f) ^ h2 - folded);
      int h4 = (Integer.lowestOneBit(seed) ^ h0) - (h0 + folded);
      pair[0] = h4 + h4;
      pair[1] = (h0 + h4) * 707;
      for (int w = 0; w < 2; w++) {
        h0 = (pair[w] | h1) ^ h1 & 0x71;
      }
      // Only the low two bits are used. Selector values 2 and 3 both fall to the default branch.
      switch (((folded | h4) ^ h4 & 0x1dc) & 3) {
        case 0:
          h4 += (seed | h0) ^ h0 & 0x102;
          break;
        case 1:
          h1 ^= h0 >> (h1 & 0x1f);
          break;
        default:
          h0 += (seed | h1) ^ h1 & 0x11e ^ ((h1 | h1) ^ h1 & 0x394);
          break;
      }
      h2 = h4 - (h0 + h1 - (h0 - h1));
    }
    // The high word is the mix, and the low word is h2 masked to unsigned 32 bits.
    return (long) (Integer.rotateLeft(h2, 1) - h1 ^ h0) << 32 ^ h2 & 0xffffffffL;
  }

  /**
   * Hashes up to 64 chars with seedParam. Each char enters through h3, and the char sum then picks
   * one of two updates of h0.
   */
  public int hashStringMix(String s, int seedParam) {
    int h0 = seedParam ^ seed;
    int h1 = Integer.reverseBytes(h0) ^ 0x2838f63c;
    int h2 = 674821692;
    String text = s == null ? "" : s;
    int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      int h3 = (h1 ^ Integer.reverse(h2)) + ((h2 | ch) ^ h2 & 0x2f5);
      int h4 = h0 ^ h3 * h0;
      {
        int k = 3;
        // k takes 2, 1 and 0 in the body. At k = 0 the product h2 * k is 0, so the last round
        // always takes the else branch.
        while (k-- > 0) {
          if (h2 * k >= 7) {
            h4 = (h2 ^ h2) - ((seed | h3) ^ h3 & 0x221);
          } else {
            h2 ^= h4 ^ h2 ^ (Integer.reverseBytes(h4) ^ h2);
          }
        }
      }
      int h5 = h4 + (h2 >> (h4 & 0x1f));
      h1 = h3 * h5;
      // The product can wrap negative, so the branch is decided on wrapped values.
      if ((ch + h2) * 259 >= h5) {
        h0 = h5 ^ seed;
        h2 -= Integer.rotateRight(h2, h1 & 0x1f);
      } else {
        h0 = (h5 + h2) * 823;
      }
    }
    return Integer.rotateLeft(h2, 4) + h1 ^ h0;
  }

  /**
   * Derives two positive longs from |x| and |y|, with offsets taken from the mixed state, and
   * returns their gcd xored with a mixed int.
   */
  public long gcdMixLong(int x, int y) {
    int h0 = x ^ y ^ seed;
    int h1 = Integer.bitCount(h0) ^ 0x2838f59b;
    int h2 = 674821531;
    int h3 = h1 ^ (Integer.highestOneBit(h1) ^ h1);
    int shift = x & 0x1f;
    // The selector uses bits of h0 starting at position x & 0x1f and is masked to 0..3.
    switch (h0 >>> shift & 3) {
      case 0:
        h3 = (h3 | h0) ^ h0 & 0x2b7;
        h3 += h0 + 674821531;
        break;
      case 1:
        h2 = 674821531 * h0 ^ (Integer.highestOneBit(h3) ^ 0x2838f59b);
        break;
      case 2:
        h3 += h3 * 674821531;
        break;
      case 3:
        break;
      default:
        Integer.rotateLeft(h3, 27);
        break;
    }
    // h3 ^ h3 is 0, so h4 starts at zero.
    int h4 = h3 ^ h3;
    if (h3 * seed >= h2) {
      h4 = h4 & 0x75 ^ (h4 | seed);
      h2 -= h2 - h4 - (seed ^ h4);
    } else {
      h3 = Integer.rotateRight(h2, shift);
    }
    int h5 = h4 ^ h4 + h4;
    int h6 = h5 - (seed ^ h5) ^ (h3 + h3) * 87;
    // Euclid's algorithm on the widened inputs.
    long r = Math.abs((long) x) + (h6 & 0xff) + 1L;
    // Both operands are at least 1 because of the + 1 and the masked offset, so the loop ends and
    // never divides by zero.
    long s = Math.abs((long) y) + (h2 & 0xff) + 1L;
    while (s != 0L) {
      long tmp = r;
      r = s;
      s = tmp % s;
    }
    // The int term is sign-extended before the xor with the long gcd.
    return r ^ (h6 ^ Integer.rotateLeft(h2, 8) + h3);
  }

  /**
   * Returns one byte for each of the first 32 input bytes. The state chains across positions, and
   * the mix is combined with seedParam and seed.
   */
  public byte[] mixBytes(byte[] data, int seedParam) {
    int h0 = seedParam ^ seed;
    int h1 = Integer.bitCount(h0) ^ 0x2838f59c;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte x = data[i];
      {
        int t = 3;
        while (t-- > 0) {
          // Three rounds. The test compares h1 - seed with 16 and chooses between a rotate-based
          // and an additive update of h0.
          if (h1 - seed != 16) {
            h0 -= Integer.rotateLeft(h0, seed & 0x1f) ^ 674821532 - h0;
          } else {
            h0 += 674821532 + h0;
          }
        }
      }
      int h2 = h1 - (h1 ^ 0x2838f59c);
      // The byte is sign-extended before the OR, so (byte) 0x80 is used as 0xFFFFFF80 and sets the
      // upper bits.
      h1 = h2 + (((x | 0x2838f59c) ^ 0x84) + (seed ^ h2));
      h0 -= 674821532;
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(674821532, 9) + h1 ^ h0);
    }
    return out;
  }

  /**
   * Hashes one int in a fixed sequence of steps, with no input-dependent loop.
   */
  public int mixSingle(int x) {
    int h0 = seed ^ x;
    int h1 = Integer.reverseBytes(h0) ^ 0x2838f7d9;
    int h2 = (x + 674822105) * 461 ^ h0 + (seed + h1) * 937;
    int h3 = h2 ^ 0x2838f7d9 ^ Integer.rotateLeft(h2, 25) ^ h1;
    // h3 - h3 is 0, so h4 is simply h2.
    int h4 = h2 + (h3 - h3);
    for (int t = 0; t < 3; t++) {
      h3 = (h4 | h4) ^ h4 & 0x2dd;
    }
    // By precedence the rotated value is (h3 | h4) ^ (h3 & 0xa2) ^ the constant, and h3 is
    // subtracted after the rotation.
    return h4 ^ Integer.rotateLeft((h3 | h4) ^ h3 & 0xa2 ^ 0x2838f7d9, 19) - h3;
  }

  /**
   * Folds the first 32 longs in order, each reduced to an int by xoring its two halves, into a
   * packed long.
   */
  public long foldLongsAlt(long[] values) {
    int h0 = seed;
    int h1 = Integer.reverse(h0) ^ 0x2838f50e;
    int h2 = 674821390;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long x = values[i];
      // Uses the same half-xor as Long.hashCode: 0xFFFFFFFF00000000 folds to 0xFFFFFFFF.
      int folded = (int) (x ^ x >>> 32);
      h2 -= h0 + h0 + (Integer.bitCount(folded) ^ h0);
      int h3 = h0 - (h1 + folded);
      h0 = h3 + (Integer.rotateLeft(h3, h1 & 0x1f) - (h2 << (seed & 0x1f)));
      h1 += h1 - folded ^ (h0 + folded) * 811;
      for (int t = 0; t < 2; t++) {
        h0 = h1 - h2;
      }
    }
    // The high word is the mix, and the low word is unsigned h2.
    return (long) (Integer.rotateLeft(h2, 19) - h1 ^ h0) << 32 ^ h2 & 0xffffffffL;
  }

  /**
   * Hashes up to 64 chars with seedParam. Three rounds of h0 mixing run before each char enters
   * through h1 and h2.
   */
  public int hashStringWithSeed(String s, int seedParam) {
    int h0 = seedParam ^ seed;
    int h1 = Integer.bitCount(h0) ^ 0x2838f444;
    int h2 = 674821188;
    String text = s == null ? "" : s;
    int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      {
        int j = 3;
        // The do-while runs three times, with j equal to 3, 2 and 1.
        do {
          h0 = h0 + ((h0 + h2) * 621 ^ (Integer.highestOneBit(h1) ^ h1)) + (seed + h2) * 319;
        } while (--j > 0);
      }
      int h3 = h0 >> (h1 & 0x1f);
      int h4 = h1 - (Integer.rotateLeft(h1, h3 & 0x1f) - (h1 - h1));
      // The wrapped product is compared with h0, and the result picks how the char enters h1.
      if (h4 * h0 > h0) {
        h1 = h4 + (h0 ^ h3) ^ h3 * ch;
      } else {
        h1 = h4 + (Integer.rotateLeft(h0, h0 & 0x1f) ^ ((seed | h4) ^ h4 & 0x30e));
      }
      h2 = h3 ^ ((ch | h1) ^ h1 & 0x2a0 ^ seed + h1);
    }
    // Combines h2 rotated by 26 with h0 and h1 by xor.
    return Integer.rotateLeft(h2, 26) ^ h0 ^ h1;
  }

  /**
   * Hashes two ints. Two rounds update h2 and h0, and then x & 0x1f drives every later shift and
   * rotation.
   */
  public int mixIntPair(int x, int y) {
    int h0 = y ^ x ^ seed;
    int h1 = Integer.bitCount(h0) ^ 0x2838f7a7;
    int h2 = 674822055;
    {
      int t = 2;
      // The post-decrement gives two rounds, with t equal to 1 and then 0.
      while (t-- > 0) {
        h2 -= h1 << (x & 0x1f) ^ h2 >> (h1 & 0x1f);
        h0 -= (Integer.highestOneBit(h1) ^ h2) + Integer.rotateRight(h2, h0 & 0x1f);
      }
    }
    int shift = x & 0x1f;
    // h0 - h0 cancels, so h3 is h0 shifted right unsigned by the low five bits of x.
    int h3 = h0 - h0 + (h0 >>> shift);
    int h4 = h0 + (((h0 | h2) ^ h0 & 0x246) + Integer.rotateLeft(h2, shift));
    int h5 = h3 + (Integer.rotateLeft(h4, shift) + (h3 + h3)) + (h4 + h4 - (h4 - seed));
    // Rotates h2 by 20, subtracts h5, then xors with h4.
    return Integer.rotateLeft(h2, 20) - h5 ^ h4;
  }

  /**
   * Renames map keys to prefix + key + a hex suffix. Values are copied unchanged as String.valueOf
   * text. The suffix comes from shift rounds on h0 and h1 plus the key's hashCode.
   */
  public Map<String, String> hashMapValues(Map<String, String> map, String prefix) {
    int h0 = seed;
    int h1 = Integer.bitCount(h0) ^ 0x2838f614;
    int h2 = 674821652;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kv = k.hashCode();
      {
        int t = 3;
        // Three rounds. h1 grows by h2 shifted by seed & 0x1f, which is a fixed amount for a given
        // seed.
        while (t-- > 0) {
          h0 ^= (h0 << (h2 & 0x1f)) - (h2 >>> (h0 & 0x1f));
          h1 += h2 << (seed & 0x1f);
        }
      }
      h1 += h1 << (h2 & 0x1f) ^ (Integer.bitCount(seed) ^ h0);
      h0 ^= h0 >>> (kv & 0x1f);
      h2 = h0 << (h0 & 0x1f);
      // The suffix is 1 to 8 lowercase hex digits. A duplicate resulting key keeps the later
      // value.
      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(h2, 10) + h1 ^ h0), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Runs Euclid's algorithm on |x| and |y|, each widened to long with a state-derived offset of
   * 1..256, and xors the gcd with a mixed int.
   */
  public long euclidMixAlt(int x, int y) {
    int h0 = x ^ y ^ seed;
    int h1 = Integer.reverseBytes(h0) ^ 0x2838f72a;
    int h2 = 674821930;
    int h3 = h1 + (h1 - seed);
    // Four rounds. Each rotates h0 by h3 & 0x1f and xors in the round index.
    for (int t = 0; t < 4; t++) {
      h2 = h2 + Integer.rotateLeft(h0, h3 & 0x1f) ^ (h3 ^ t);
    }
    int h4 = h3 + (seed + h0 + (h3 ^ x));
    int h5 = h2 - h0 * h2;
    // Euclid's algorithm on the widened inputs.
    long r = Math.abs((long) x) + (h0 & 0xff) + 1L;
    // Both operands are at least 1 because of the masked offset plus 1, so the loop terminates.
    long s = Math.abs((long) y) + (h5 & 0xff) + 1L;
    while (s != 0L) {
      long tmp = r;
      r = s;
      s = tmp % s;
    }
    // The int term is sign-extended before the xor with the gcd.
    return r ^ (h0 ^ Integer.rotateLeft(h5, 21) - h4);
  }

  /**
   * Advances the state once for each of the first 32 positions, then packs the final words into a
   * long. Empty or null input returns the packed starting state.
   */
  public long foldLongsCount(long[] values) {
    int h0 = seed;
    int h1 = Integer.reverse(h0) ^ 0x2838f70d;
    int h2 = 674821901;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long x = values[i];
      h2 = h0 * seed;
      // The selector is masked to 0..3. Case 1 leaves the state as it is, and 3 falls to the
      // default.
      switch (h2 * h0 & 3) {
        case 0:
          h0 = Integer.rotateRight(h1, h1 & 0x1f) + ((h2 | h2) ^ h2 & 0x143);
          break;
        case 1:
          break;
        case 2:
          h2 += h1 ^ Integer.bitCount(seed);
          break;
        default:
          h0 ^= h1 >> (h1 & 0x1f);
          break;
      }
      Integer.rotateRight(h2, h0 & 0x1f);
      h1 = h2 - seed - (seed ^ h2);
      for (int t = 0; t < 2; t++) {
        h1 += (Integer.bitCount(h2) ^ h2) - (h0 - h0);
      }
    }
    // The high word is the mix, and the low word is unsigned h2.
    return (long) (Integer.rotateLeft(h2, 3) - h1 ^ h0) << 32 ^ h2 & 0xffffffffL;
  }

  /**
   * Hashes one int. After a fixed set-up, four rounds either grow h4 or set h2 from h4, then the
   * words are combined.
   */
  public int mixIntTwist(int x) {
    int h0 = seed ^ x;
    int h1 = Integer.reverseBytes(h0) ^ 0x2838f4d9;
    int h2 = h1 ^ Integer.rotateRight(h1, h0 & 0x1f);
    int h3 = h0 + Integer.rotateRight(h0, h2 & 0x1f);
    int h4 = (0x2838f4d9 | seed) ^ 0x51;
    int h5 = h3 ^ (h2 << (seed & 0x1f)) - (Integer.reverse(h2) ^ h4);
    int h6 = h5 - (x ^ h5 ^ (h4 + h5) * 743);
    for (int t = 0; t < 4; t++) {
      // Shifting left by seed & 0x1f leaves h4 unchanged when that count is 0 or when h4 is 0.
      // With the default seed the count is 22.
      if (h4 << (seed & 0x1f) == h4) {
        h4 += Integer.reverse(seed) ^ h2 ^ ((h6 | h4) ^ h6 & 0x9f);
      } else {
        h2 = h4 + h4;
      }
    }
    return Integer.rotateLeft(h4, 15) - h2 ^ h6;
  }

  /**
   * Derives two positive longs from |x| and |y| and returns their gcd xored with a mixed int. A
   * switch whose selector depends only on seed adjusts h2 or h3 beforehand.
   */
  public long gcdMixTwo(int x, int y) {
    int h0 = x ^ y ^ seed;
    Integer.bitCount(h0);
    int h1 = (h0 + x) * 905;
    int h2 = h1 + seed + h1 * x;
    int h3 = h0 - (h0 * seed + (0x2838f49b | h2));
    // The selector depends only on seed. For the default seed, 674821275 >> 22 is 160, and 160 & 3
    // = 0, so case 0 runs on every call.
    switch (674821275 >> (seed & 0x1f) & 3) {
      case 0:
        h3 ^= (h2 | seed) ^ h2 & 0x114 ^ (h3 ^ h3);
        break;
      case 1:
        h3 = h2 + seed;
        break;
      case 2:
        h2 -= Integer.rotateRight(h3, x & 0x1f) ^ (h2 + h2) * 85;
        break;
      default:
        h3 ^= 674821275 - seed - 674821275 * x;
        break;
    }
    int h4 = (Integer.highestOneBit(x) ^ h3) + (674821275 + x) * 355 ^ 0x2838f49b;
    // Euclid's algorithm on the widened inputs.
    long r = Math.abs((long) x) + (h3 & 0xff) + 1L;
    // Widening to long keeps Math.abs positive for Integer.MIN_VALUE, and the offset of 1..256
    // keeps s above zero.
    long s = Math.abs((long) y) + (h4 & 0xff) + 1L;
    while (s != 0L) {
      long tmp = r;
      r = s;
      s = tmp % s;
    }
    // The int term is sign-extended before the xor with the gcd.
    return r ^ (h3 ^ Integer.rotateLeft(h4, 1) - h2);
  }

  /**
   * Returns one byte for each of the first 32 input bytes. The state chains across positions, and
   * four conditional rounds are steered by the byte.
   */
  public byte[] mixByteArray(byte[] data, int seedParam) {
    int h0 = seedParam ^ seed;
    int h1 = Integer.reverseBytes(h0) ^ 0x2838f705;
    int h2 = 674821893;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte x = data[i];
      h2 ^= (h2 + h1) * 965;
      h0 += h0 ^ seed;
      h1 ^= seed ^ h1 ^ h0 >>> (h2 & 0x1f);
      {
        int t = 4;
        // The do-while runs with t equal to 4, 3, 2 and 1.
        do {
          if (((h1 | h1) ^ h1 & 0x255) > 23) {
            // The shift count is the low five bits of the sign-extended byte, so a negative byte
            // such as -1 shifts by 31.
            h0 += h2 + h2 - (h1 >> (x & 0x1f));
          } else {
            h1 -= h2 >>> (t & 0x1f);
          }
        } while (--t > 0);
      }
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(h2, 31) + h1 ^ h0);
    }
    return out;
  }

  /**
   * Splits the first 64 chars, read forwards, into chunks. A chunk closes when the two low bits of
   * the mixed value are clear. Joining the chunks gives back the prefix in its original order.
   * Null input gives an empty array.
   */
  public String[] splitHashedChunks(String s) {
    int h1 = Integer.reverseBytes(seed) ^ 0x2838f5db;
    int h2 = 674821595;
    String text = s == null ? "" : s;
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      int h3 = h1 + ch;
      int h4 = h3 ^ h3 * ch + (h1 + seed);
      int h5 = h2 >> (seed & 0x1f);
      // Three rounds. A masked comparison with h5 picks between adjusting h2 and rotating h4 by t.
      for (int t = 0; t < 3; t++) {
        if (((h4 | t) ^ h4 & 0x3cf) == h5) {
          h2 -= ((h5 | h4) ^ h5 & 0x5e) - (h2 + ch);
        } else {
          h4 ^= Integer.rotateLeft(h4, t & 0x1f);
        }
      }
      // The signed comparison means any negative xor result also takes this branch.
      if ((Integer.lowestOneBit(h2) ^ h4) <= 5) {
        h5 ^= h4 + ch;
        h2 = Integer.rotateRight(h4, h2 & 0x1f) ^ (h2 - seed) ^ h2;
      }
      int h6 = (h2 | ch) ^ h2 & 0x135 ^ h2 << (h2 & 0x1f);
      h1 = h5 ^ h5 * h2;
      cur.append(ch);
      // Each chunk ends with the char that triggered the cut, because the append happens before
      // the test.
      if (((h6 ^ Integer.rotateLeft(h2, 21) - h1) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    String[] arr = new String[out.size()];
    out.toArray(arr);
    return arr;
  }

  /**
   * Like the array-returning splitters, but returns a List. It reads forwards, and joining the
   * chunks gives back the first 64 chars.
   */
  public List<String> splitHashedList(String s) {
    int h0 = seed;
    int h1 = Integer.reverseBytes(h0) ^ 0x2838f734;
    int h2 = 674821940;
    String text = s == null ? "" : s;
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int rIdx = 0; rIdx < n; rIdx++) {
      char ch = text.charAt(rIdx);
      h1 -= seed ^ h0;
      {
        int k = 2;
        // Two rounds in which h2 and h0 are updated from the product h0 * h1.
        while (k-- > 0) {
          int h3 = h0 * h1;
          h2 -= (h2 + h2) * 267 ^ h3;
          h0 = seed + h1 - h3;
        }
      }
      int h4 = (h2 ^ h0 - h0 - Integer.rotateLeft(h1, ch & 0x1f)) + (h1 << (h0 & 0x1f));
      // h4 - h4 is 0, so h5 is 0 and h2 ends each step as 0.
      int h5 = h4 - h4;
      h2 = h5 - (h5 >>> 1);
      cur.append(ch);
      // Because h2 is 0 here, the rotate contributes 0, and a cut happens when bit 1 of h0 ^ h1 is
      // clear.
      if (((Integer.rotateLeft(h2, 20) ^ h0 ^ h1) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // A trailing partial chunk is added only when it is non-empty.
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Renames keys to prefix + key + a hex suffix. Three rounds mix the key's byte-reversed hashCode
   * into h1, and a final switch changes h0 or h2. Values are copied as String.valueOf text in
   * input order.
   */
  public Map<String, String> hashMapKeysValues(Map<String, String> map, String prefix) {
    int h0 = seed;
    int h1 = Integer.reverse(h0) ^ 0x2838f80f;
    int h2 = 674822159;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kv = k.hashCode();
      // Each round feeds the byte-reversed key hash into h1 through h3.
      for (int t = 0; t < 3; t++) {
        int h3 = h1 ^ (h0 >> (h1 & 0x1f) ^ (Integer.reverseBytes(kv) ^ h0));
        h1 = h3 - ((h2 | h0) ^ h2 & 0x181 ^ h3 >> (h2 & 0x1f));
      }
      h1 -= h0 * seed;
      int h4 = h2 - (seed ^ h0);
      int shift = kv & 0x1f;
      h0 = (h0 >> shift) + (Integer.reverse(kv) ^ h4);
      h2 = h4 - ((h4 + seed) * 185 - Integer.rotateLeft(h4, seed & 0x1f));
      // The rotate then mask gives 0..3, so one numbered case runs.
      switch (Integer.rotateLeft(h0, h0 & 0x1f) & 3) {
        case 0:
          h2 ^= Integer.rotateLeft(h1, shift);
          break;
        case 1:
          h0 ^= Integer.reverseBytes(h2) ^ h1;
          break;
        case 2:
          h2 *= h1;
          break;
        case 3:
          h0 *= h1;
          break;
        default:
          h0 = seed ^ h1 ^ h2 >> (seed & 0x1f);
          break;
      }
      // The suffix is 1 to 8 lowercase hex digits. A duplicate resulting key keeps the later
      // value.
      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(h2, 16) + h1 ^ h0), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Counts tokens built from the first 32 strings. Each token is the trimmed string, or "" for
   * null, followed by a hex suffix 0..1f taken from the state. Equal inputs at different positions
   * may therefore be counted under different tokens, and the map keeps first-seen order.
   */
  public Map<String, Integer> countStrings(String[] values) {
    int h0 = seed;
    int h1 = 0x2838f481 ^ Integer.reverseBytes(h0);
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = values[i];
      // A null element contributes hash 0. OR-ing with h1 means only the hash bits outside h1's
      // set bits can change h2.
      int h2 = (s == null ? 0 : s.hashCode()) | h1;
      int h3 = h0 - ((h1 & 0x380 ^ h2) + (h2 ^ h1 & 0x179));
      int h4 = h1 ^ seed;
      int h5 = Integer.bitCount(h3) ^ h3;
      h1 = h4 - ((h5 | h3) ^ h5 & 0x341);
      h0 = h3 ^ (h5 & 0x132 ^ h5) + (Integer.lowestOneBit(h5) ^ h1);
      int h6 = h5 + (Integer.bitCount(h5) ^ h5);
      String s2 = values[i];
      String mod = s2 == null ? "" : s2.trim();
      // The suffix is one or two hex digits. For example, "a" with suffix "1f" and "a1" with
      // suffix "f" both give "a1f" and share a count.
      String tok = mod + Integer.toHexString((Integer.rotateLeft(h6, 18) - h1 ^ h0) & 0x1f);
      // The count starts at 1 for a new token and otherwise adds 1 to the stored count.
      Integer prev = out.get(tok);
      int val = 1;
      if (prev != null) val = 1 + prev.intValue();
      out.put(tok, Integer.valueOf(val));
    }
    return out;
  }

  /**
   * Counts tokens made of each trimmed string (null becomes "") plus a state-derived hex digit
   * pair 0..1f, over the first 32 strings, in first-seen order.
   */
  public Map<String, Integer> countStringsHashed(String[] values) {
    int h0 = seed;
    int h1 = Integer.bitCount(h0) ^ 0x2838f595;
    int h2 = 674821525;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = values[i];
      // A null element hashes as 0 and then takes the same path as any string with hashCode 0.
      int key = s == null ? 0 : s.hashCode();
      h2 = h2 + (((h1 | key) ^ h1 & 0x25a) - key * h1) + (h0 >>> (seed & 0x1f));
      h0 = h1 + h2;
      // Three rounds, each comparing h0 + t with h2 to choose which word changes.
      for (int t = 0; t < 3; t++) {
        if (h0 + t < h2) {
          h1 ^= h2 - seed + h1 * h2;
        } else {
          h2 = h2 + t - (seed + h1) * 791;
        }
      }
      String s2 = values[i];
      String mod = s2 == null ? "" : s2.trim();
      // The mask gives 0..31, so the suffix is "0" through "1f".
      String tok = mod + Integer.toHexString((Integer.rotateLeft(h2, 27) + h1 ^ h0) & 0x1f);
      Integer prev = out.get(tok);
      int val = 1;
      if (prev != null) val = 1 + prev.intValue();
      out.put(tok, Integer.valueOf(val));
    }
    return out;
  }

  /**
   * Returns one char in 32..95 for each of the first 64 chars. The state carries forward, so each
   * output char depends on the prefix up to that point.
   */
  public String hashTextChars(String s) {
    int h0 = seed;
    int h1 = Integer.reverse(h0) ^ 0x2838f47e;
    int h2 = 674821246;
    String text = s == null ? "" : s;
    int n = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      h0 -= (h1 ^ h2) - (h2 - h0);
      int h3 = h2 + ((h1 | ch) ^ h1 & 0xe);
      int h4 = h3 + (h0 << (h3 & 0x1f)) + ((Integer.bitCount(ch) ^ h0) - (Integer.bitCount(seed) ^ h0));
      {
        int t = 4;
        // The do-while runs four times. The test shifts h4 left by seed & 0x1f, which is a fixed
        // amount for a given seed, and compares it with 21.
        do {
          if (h4 << (seed & 0x1f) > 21) {
            h4 += seed ^ h1;
          } else {
            h0 += ((h1 | h0) ^ h1 & 0x23e) - (h1 + h0) * 275;
          }
        } while (--t > 0);
      }
      h2 = h4 + (Integer.rotateRight(h0, ch & 0x1f) - (h0 + h4));
      // The mask 0x3f plus 32 keeps the output in 32..95.
      sb.append((char) (((Integer.rotateLeft(h2, 23) - h1 ^ h0) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Produces an int from seedParam and seed, advancing a three-word state once for each of the
   * first 64 char positions.
   */
  public int hashStringMixed(String s, int seedParam) {
    int h0 = seedParam ^ seed;
    int h1 = Integer.reverse(h0) ^ 0x2838f7da;
    int h2 = 674822106;
    String text = s == null ? "" : s;
    int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      text.charAt(i);
      // (h1 | h1) is h1, so h3 is h1 with the bits of 0x21 cleared.
      int h3 = (h1 | h1) ^ h1 & 0x21;
      int h4 = h0 - (h2 + h1) - (h3 - h1);
      h2 = h3 ^ (h4 - h1 ^ h1 - h3);
      if ((Integer.reverseBytes(seed) ^ h4) < h4) {
        h0 = h4 + (h2 - seed - ((h2 | h4) ^ h2 & 0x362));
      } else {
        // reverseBytes(0) is 0, so this branch sets h0 to h2.
        h0 = Integer.reverseBytes(0) ^ h2;
      }
      h1 += (h1 + h2) * 653 - ((h0 | h0) ^ h0 & 0x193);
    }
    return Integer.rotateLeft(h2, 23) + h1 ^ h0;
  }

  /**
   * Derives two positive longs from |x| and |y| with state-derived offsets and returns their gcd
   * xored with a mixed int.
   */
  public long gcdMixShifted(int x, int y) {
    int h0 = x ^ y ^ seed;
    int h1 = Integer.reverse(h0) ^ 0x2838f467;
    // >>> 7 is unsigned, so the top seven bits of the shifted h0 are zero.
    int h2 = h0 >>> 7 ^ (Integer.lowestOneBit(seed) ^ h1);
    int h3 = h2 + ((h1 | x) ^ h1 & 0x24a);
    int h4 = (674821223 - ((h2 | x) ^ h2 & 0x1cf)) * h3 ^ Integer.rotateRight(h3, h1 & 0x1f);
    int h5 = h4 - (h4 >> (h4 & 0x1f));
    int h6;
    // The branch runs when reversing x's bytes and xoring with h5 gives back x, which means h5
    // equals x ^ reverseBytes(x).
    if ((Integer.reverseBytes(x) ^ h5) == x) {
      h1 = h1 ^ Integer.reverseBytes(h5) ^ seed + h3;
      h6 = h5 ^ h3 - x;
    } else {
      h6 = h5 - ((h5 | h5) ^ h5 & 0x2fd);
    }
    // Euclid's algorithm on the widened inputs.
    long r = Math.abs((long) x) + (h3 & 0xff) + 1L;
    // The masked offset plus 1 keeps s at least 1, so the loop ends without a zero divisor.
    long s = Math.abs((long) y) + (h6 & 0xff) + 1L;
    while (s != 0L) {
      long tmp = r;
      r = s;
      s = tmp % s;
    }
    // The int term is sign-extended before the xor with the gcd.
    return r ^ (h3 ^ Integer.rotateLeft(h6, 14) + h1);
  }

  /**
   * Splits the first 64 chars, read backwards, into chunks. A cut follows a char when bit 2 of the
   * mixed state is clear. Joining the chunks gives the reversed prefix.
   */
  public String[] splitHashedFlags(String s) {
    int h0 = seed;
    int h1 = Integer.bitCount(h0) ^ 0x2838f764;
    int h2 = 674821988;
    String text = s == null ? "" : s;
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt((n - 1) - i);
      int h3 = h0 ^ h0 >> (h0 & 0x1f);
      for (int k = 0; k < 4; k++) {
        // h3 + k > k is a wrapped comparison. It fails when h3 is 0 or when adding h3 wraps past
        // Integer.MAX_VALUE.
        if (h3 + k > k) {
          h2 -= Integer.rotateLeft(h3, h3 & 0x1f) - Integer.rotateLeft(h1, h2 & 0x1f);
        } else {
          h2 += h3 + h2;
        }
      }
      int h4 = h3 >>> (ch & 0x1f) ^ (h3 + h3) * 871;
      h0 = h4 ^ h1 - h4;
      if ((h2 + seed) * 873 > h1) {
        h0 ^= (seed | h1) ^ h1 & 0x215;
        h2 -= Integer.rotateLeft(h1, h0 & 0x1f) ^ ((h2 | ch) ^ h2 & 0x1ba);
      } else {
        h1 ^= ((h1 | h0) ^ h1 & 0x1d2) - (h2 + h2);
      }
      cur.append(ch);
      // The mask 4 tests only bit 2 of the combined word.
      if (((Integer.rotateLeft(h2, 17) ^ h0 ^ h1) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    String[] arr = new String[out.size()];
    out.toArray(arr);
    return arr;
  }

  /**
   * Delegates to #3.
   */
  public int mixIntDelegate(int x) {
    // The input first goes through HashMixer3.mixRound on a new instance for each call. The
    // returned y, not x, seeds the rest of the mix and sets the final shift.
    int y = new HashMixer3().mixRound(x);
    int h0 = seed ^ y;
    int h1 = Integer.reverse(h0) ^ 0x2838f44d;
    // Two rounds in which h0 and h1 update each other.
    for (int t = 0; t < 2; t++) {
      h0 = ((h0 | h1) ^ h0 & 0x2f) - (h0 + 674821197);
      h1 -= Integer.highestOneBit(seed) ^ h1 ^ h1 * 674821197;
    }
    int h2 = (h1 + 674821197) * 33 - (h0 - 674821197);
    int h3 = h0 ^ (Integer.reverse(h0) ^ h2);
    // h2 + (h3 - h2) is h3 under wrapping arithmetic.
    int h4 = h2 + (h3 - h2);
    int h5 = h4 * h3;
    int shift = y & 0x1f;
    // The final shift y & 0x1f is arithmetic and applies to the sum, because + binds tighter than
    // >>.
    return Integer.rotateLeft(((674821197 << (h4 & 0x1f)) + h5 >> shift) - Integer.rotateRight(h3, shift), 4) + h5 ^ h3;
  }

  /**
   * Returns one long for each of the first 32 ints. out[i] is the xor of every packed value up to
   * i, so out[0] is the first packed value alone.
   */
  public long[] mixIntsToLongsAlt(int[] values) {
    int h0 = seed;
    int h1 = Integer.reverseBytes(h0) ^ 0x2838f542;
    int h2 = 674821442;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int x = values[i];
      int h3 = h2 ^ h2 - seed - (h2 + h0);
      int h4 = h0 + ((seed + h0) * 399 ^ h1 - h1);
      {
        int t = 2;
        // Two rounds, each feeding x into h1 through a product with h3.
        while (t-- > 0) {
          h1 = (h1 ^ h4 + h3 - h3 * x) + (Integer.rotateLeft(h4, h3 & 0x1f) ^ ((h3 | h4) ^ h3 & 0x30b));
        }
      }
      h0 = h4 - (h3 ^ h4 ^ h4 + seed);
      h2 = h1 * seed;
      // ^= accumulates, so packing the same value twice cancels it out of acc.
      acc ^= (long) (Integer.rotateLeft(h2, 12) - h1 ^ h0) << 32 ^ h2 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Folds up to 16 by 16 cells, reading each row from its last used column back to its first, into
   * a packed long. Null rows are skipped without changing the state.
   */
  public long foldIntMatrixAlt(int[][] values2d) {
    int h0 = seed;
    int h1 = Integer.bitCount(h0) ^ 0x2838f663;
    int h2 = 674821731;
    int rows = values2d == null ? 0 : Math.min(values2d.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = values2d[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = values2d[r][cols - 1 - c];
        {
          int t = 3;
          // Three rounds. The cell value enters h0, and h1 changes using the round index.
          while (t-- > 0) {
            h0 ^= (seed ^ h1) - (h0 + v);
            h1 ^= ((h1 | t) ^ h1 & 0xb6) + (h1 + h1) * 653;
          }
        }
        h0 += Integer.rotateLeft(h1, v & 0x1f);
        // h2 ^ h2 is 0, so h3 starts each cell at zero.
        int h3 = h2 ^ h2;
        h1 ^= (Integer.bitCount(seed) ^ h0) - h3 * h0;
        int h4 = h1 + h3;
        // The wrapped product is compared with h1 and picks which word receives this cell's final
        // change.
        if (h4 * 549 > h1) {
          int h5 = h3 - (h4 ^ h3 - h0);
          h3 = h5 - (h1 * h5 - Integer.rotateRight(h1, seed & 0x1f));
        } else {
          h0 += (h1 + h0) * 757 ^ ((h0 | h3) ^ h0 & 0x14a);
        }
        h2 = h3 ^ h0 + h0;
      }
    }
    return (long) (Integer.rotateLeft(h2, 10) + h1 ^ h0) << 32 ^ h2 & 0xffffffffL;
  }

  /**
   * Splits the first 64 chars, read forwards, into chunks. A cut follows a char when bits 1 and 2
   * of the mixed value are both clear. Joining the chunks gives back the prefix.
   */
  public String[] splitHashedMask(String s) {
    int h0 = seed;
    int h2 = Integer.reverse(h0) ^ 0x2838f7b0;
    String text = s == null ? "" : s;
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int rIdx = 0; rIdx < n; rIdx++) {
      char ch = text.charAt(rIdx);
      int h1;
      if ((0x2838f7b0 ^ ch) >= 2) {
        h1 = h2 - ((h0 + ch) * 223 + (h0 + 674822064));
        h0 = 674821520;
      } else {
        h1 = h2 ^ h2 >> (h2 & 0x1f);
      }
      int h3 = h0 - (Integer.reverseBytes(674822064) ^ h0 ^ Integer.rotateLeft(674822064, h0 & 0x1f));
      int h4 = Integer.bitCount(seed) ^ 0x2838f7b0;
      int h5 = h1 + ch;
      int h6 = h3 + (((h1 | ch) ^ h1 & 0x2f7) + (h1 + seed) * 215) ^ (h4 ^ h5 * 197);
      // h6 ^ h6 is 0, so h7 is 0 and h0 is reset to the same value after every char.
      int h7 = h6 ^ h6;
      h2 = h1 + (h5 * 55 + (Integer.reverse(ch) ^ h7));
      h0 = h7 ^ 674822064 - seed;
      cur.append(ch);
      // The mask 6 is binary 110 and tests bits 1 and 2 only.
      if (((Integer.rotateLeft(674822064, 8) - h2 ^ h0) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // A non-empty remainder becomes the final chunk. Null or empty input yields an empty array.
    if (cur.length() > 0) out.add(cur.toString());
    String[] arr = new String[out.size()];
    out.toArray(arr);
    return arr;
  }
}
