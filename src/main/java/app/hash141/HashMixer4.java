/*
 * Computes deterministic, seed-dependent scrambles of ints, arrays, strings, matrices and maps.
 * Each method runs its own local state through integer arithmetic and derives its output from that
 * state. The methods share no mutable state: each one reads the public seed field, starts fresh
 * from it and a few constants, and writes nothing back, so they can be called in any order. Inputs
 * are bounded: arrays to 32 elements, strings to 64 characters, matrices to 16 by 16, and sequence
 * counts to 0 through 64. Null arrays, strings, matrices and maps are treated as empty.
 */
package app.hash141;

import app.hash108.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Utility hashing extensions and helpers.
 */
public final class HashMixer4 {
  /**
   * The methods read this as the starting point of their running state. It is public and mutable,
   * so reassigning it changes the results of later calls on this instance.
   */
  public int seed = 651076;
  public final long salt;

  /**
   * Assigns only salt. Seed keeps its initializer value, so every new instance starts with the
   * same seed.
   */
  public HashMixer4() {
    salt = 180143456L;
  }

  /**
 * Scrambles bits for int.
 */
public int mixBits(int value) {
    // Java masks shift distances to their low five bits anyway, and the explicit & 0x1f keeps each
    // distance visibly in the range 0 to 31.
    int x = seed ^ value;
    int t1 = Integer.reverse(x) ^ 0xabcc658;
    int state = seed;
    int t2 = 180143704 + (t1 ^ t1 ^ x + state);
    int t3 = t2 << (state & 0x1f);
    for (int i = 0; i < 2; i++) {
      t3 += t3 ^ value;
      t2 ^= t3 - seed;
    }
    int t4;
    // Here & binds tighter than ^, so the test compares (value | x) ^ (x & 0x32a) with t3.
    if (((value | x) ^ x & 0x32a) == t3) {
      t4 = t3 + x;
      t2 ^= (t4 + t4) * 569 - (x >>> (t2 & 0x1f));
    } else {
      t4 = (t3 ^ t2) + (Integer.lowestOneBit(seed) ^ t2);
    }
    // Addition binds tighter than ^, so the result is (rotateLeft(t2, 16) + t4) ^ x.
    return Integer.rotateLeft(t2, 16) + t4 ^ x;
  }

  /**
 * Groups values into 12 buckets keyed by a mixed bucket index.
 */
public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    // State carries from one element to the next, so each bucket index depends on every element
    // read before it. The array is read from its last capped element backwards.
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int t1 = 180143940;
    int t2 = reversed ^ 0xabcc744;
    final int len = values == null ? 0 : Math.min(values.length, 32);
    // A TreeMap returns the bucket indices in ascending order. Buckets are created only when first
    // hit, so empty or null input gives an empty map.
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < len; i++) {
      int v = values[len - 1 - i];
      int current = seed;
      int t3 = state & 0x14a ^ (current | state) ^ state + current;
      for (int r = 4; r > 0; r--) {
        t2 = seed ^ t3;
        t1 -= Integer.rotateRight(t3, (r - 1) & 0x1f) + (t1 >> (seed & 0x1f));
      }
      t1 += seed ^ t1 ^ (t2 + t1) * 121;
      for (int r = 3; r > 0; r--) {
        if ((t2 ^ r) != t3) {
          t3 ^= t1 + t1;
        } else {
          t2 += t2 - r - (seed + t2) * 899;
        }
      }
      int mixed = Integer.rotateLeft(t3
          - (Integer.rotateLeft(t2, seed & 0x1f) - Integer.rotateLeft(t3, seed & 0x1f)), t1 & 0x1f)
          ^ (t2 + t1) * 703;
      state = mixed ^ (Integer.reverse(seed) ^ mixed) - (t2 ^ t1);
      // Clearing the sign bit keeps the key in the range 0 to 11. For example, a combined value of
      // -5 becomes 2147483643, and 2147483643 % 12 is 3. Without the mask, -5 % 12 would give the
      // negative key -5.
      int idx = ((Integer.rotateLeft(t1, 7) ^ state ^ t2) & 0x7fffffff) % 12;
      List<Integer> bucket = map.get(idx);
      if (bucket == null) {
        bucket = new ArrayList<>();
        map.put(idx, bucket);
      }
      // The stored number is the element XORed with the current t2, not the raw element.
      bucket.add(Integer.valueOf(v ^ t2));
    }
    return map;
  }

  /**
 * Transforms ints and returns the result.
 */
public int[] transformInts(int[] values) {
    // The output has the same length as the capped input. Each output depends on the current
    // element and on state carried over from all earlier ones.
    int state = seed;
    int t1 = Integer.reverseBytes(state) ^ 0xabcc683;
    final int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int t2 = state + (state - state);
      t1 += t2 >>> (seed & 0x1f) ^ (t1 ^ t1);
      // Addition binds first, so t3 is t2 ^ (v + t2).
      int t3 = t2 ^ v + t2;
      for (int r = 1; r > 0; r--) {
        // The branch is chosen by comparing t3 with its own rotation as signed ints. The rotation
        // distance comes from the low five bits of t1.
        if (Integer.rotateRight(t3, t1 & 0x1f) >= t3) {
          t1 = t3 - seed ^ (180143747 + t3) * 781;
        } else {
          t1 += Integer.bitCount(seed) ^ 0xabcc683;
        }
      }
      state = t3 + (t1 + t3);
      // The result is (rotateLeft(180143747, 10) + t1) ^ state, because + binds tighter than ^.
      out[i] = Integer.rotateLeft(180143747, 10) + t1 ^ state;
    }
    return out;
  }

  /**
 * Combines two ints into a single mixed value.
 */
public int combine(int a, int b) {
    // Products such as x * x wrap on overflow, as int arithmetic does in Java.
    int x = b ^ a ^ seed;
    int y = 0xabcc59d ^ Integer.reverseBytes(x);
    int t = x * x;
    // The & 3 keeps only the low two bits of the wrapped product, which choose the switch case.
    int res = (y + x) * 853 & 3;
    switch (res) {
    case 0:
        x += seed * x;
        break;
    case 1:
        x = (y | y) ^ y & 0x50;
        break;
    case 2:
        t = y + y;
        break;
    case 3:
        y ^= y + t;
        break;
    default:
        int state = seed;
        y += (y ^ state) + (x - state);
        break;
    }
    int h = t - (t * a - seed * x);
    int g = h ^ y * h;
    int f = a * y ^ x;
    // Evaluated as (f - (g + f)) ^ (rotateLeft(g, 6) - y).
    return f - (g + f) ^ Integer.rotateLeft(g, 6) - y;
  }

  /**
 * Scrambles string and returns a printable result.
 */
public String scrambleString(String input) {
    // The string is read from its last capped character backwards, and exactly one output
    // character is produced per input character. A null or empty input therefore gives an empty
    // string.
    int state = seed;
    int reversed = Integer.reverse(state);
    int t1 = 180143560;
    int t2 = reversed ^ 0xabcc5c8;
    if (input == null) {
      input = "";
    }
    final int len = Math.min(input.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = input.charAt(len - 1 - i);
      if (t1 << (state & 0x1f) < state) {
        t2 = t1 + t1;
      } else {
        t1 -= state >>> (seed & 0x1f);
      }
      // A fresh two-slot key array is built for every character. Both keys are folded into t2 by
      // the loop below.
      int[] mixKeys = new int[2];
      int y = state + (t1 + c) * 725;
      mixKeys[0] = Integer.reverseBytes(t2) ^ t1;
      mixKeys[1] = seed ^ y;
      for (int k = 0; k < 2; k++) {
        t2 ^= t1 - y - mixKeys[k] * t1;
      }
      int z = y ^ (y - y ^ Integer.rotateRight(t1, t1 & 0x1f));
      t1 -= seed + z + ((t2 | z) ^ t2 & 0x18e);
      state = z - ((Integer.reverseBytes(t1) ^ t1) - (c + z) * 49);
      // Six masked bits plus 32 always give a code from 32 to 95. For example, low bits of 0
      // produce a space, and low bits of 63 produce an underscore, so the result contains only
      // printable ASCII.
      sb.append((char) (((Integer.rotateLeft(t1, 12) ^ state ^ t2) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
 * Computes hashMatrix for matrix and returns the resulting long.
 */
public long hashMatrix(int[][] matrix) {
    // At most 16 rows are read, and within each row at most 16 columns. Null rows are skipped.
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int t1 = 180143812;
    int t2 = reversed ^ 0xabcc6c4;
    final int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null)
        continue;
      final int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        // Columns are visited from index cols - 1 down to 0. For a row longer than 16, only its
        // first 16 columns are read, in reverse.
        int v = matrix[r][cols - 1 - c];
        int current = seed;
        // The low two bits of t2 * seed pick one of four updates. Cases 1 and 2 both change t1.
        switch (t2 * current & 3) {
        case 0:
            state = Integer.rotateLeft(state, t1 & 0x1f) - (t2 << (t2 & 0x1f));
            break;
        case 1:
            current = Integer.highestOneBit(current) ^ t1 ^ state - t2;
            t1 += current;
            break;
        case 2:
            t1 += current;
            break;
        default:
            t2 ^= ((t2 | v) ^ t2 & 0x38a) - Integer.rotateRight(t1, t1 & 0x1f);
            break;
        }
        int[] mixKeys = new int[2];
        int snapshot = seed;
        int t3 = t2 ^ t1 * snapshot - state * t1;
        state ^= (v + t1) * 657 + t3 * snapshot;
        mixKeys[0] = t1 + snapshot;
        mixKeys[1] = (snapshot | t1) ^ t1 & 0xe9;
        for (int j = 0; j < 2; j++) {
          t3 ^= Integer.reverseBytes(mixKeys[j]) ^ t1;
        }
        t2 = t3 - (Integer.bitCount(state) ^ t3);
      }
    }
    // Packs two ints into one long. The shifted term forms the high half, and t1 masked to
    // unsigned forms the low half. The mask matters: for t1 = -1, it gives 0x00000000FFFFFFFF,
    // while a sign-extended -1 would flip all 32 high bits. An empty or null matrix still returns
    // a value built only from seed and the starting constants.
    return (long) (Integer.rotateLeft(t1, 10) - t2 ^ state) << 32 ^ t1 & 0xffffffffL;
  }

  /**
 * Builds a cumulative sequence of longs.
 */
public long[] cumulativeLongs(int[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int t1 = 180144145;
    int t2 = reversed ^ 0xabcc811;
    final int len = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[len];
    // acc is XORed with a new term for each element, and the running value is stored. So out[i] ^
    // out[i - 1] recovers the term added at step i.
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int t3 = t2 + t2 * t2;
      int t4 = state * t1 - (t1 ^ Integer.reverseBytes(seed));
      t2 = t3 ^ t3 - state;
      state = (state ^ Integer.bitCount(t2)) + (t4 + state);
      int t5 = t4 - ((Integer.reverse(v) ^ t2) - (Integer.reverse(state) ^ t2))
          - ((v + state) * 995 - Integer.rotateLeft(state, t2 & 0x1f));
      // Precedence makes this (seed | t5) ^ (t5 & 0xfa) ^ (t5 >>> 1) ^ t5.
      t1 = (seed | t5) ^ t5 & 0xfa ^ t5 >>> 1 ^ t5;
      acc ^= (long) (Integer.rotateLeft(t1, 13) ^ state ^ t2) << 32 ^ t1 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
 * Mixes each int position with a running state.
 */
public int[] rotateInts(int[] values) {
    // Each output uses the element's position through state carried over from all earlier
    // elements.
    int state = seed;
    int bits = Integer.bitCount(state);
    int t1 = 180143505;
    int t2 = bits ^ 0xabcc591;
    final int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int u = values[i];
      // k is taken once per element from the incoming state and reused as the rotation distance in
      // both branches below.
      int k = state & 0x1f;
      t2 += Integer.rotateLeft(state, k);
      for (int j = 1; j > 0; j--) {
        int current = seed;
        if ((t1 + current) * 643 > t2) {
          t2 -= t2 - state + ((current | t2) ^ t2 & 0xde);
        } else {
          t2 -= Integer.rotateRight(t2, k);
        }
      }
      // Three keys are built from the current t1, t2 and state, then each is folded into state in
      // turn.
      int[] mixKeys = {Integer.highestOneBit(t1) ^ state, Integer.reverse(t1) ^ t2,
          Integer.reverseBytes(t1) ^ t2};
      for (int j = 0; j < 3; j++) {
        state += (mixKeys[j] | t1) ^ t1 & 0x2fd ^ Integer.rotateRight(t2, t2 & 0x1f);
      }
      Integer.reverseBytes(t2);
      t1 = Integer.reverseBytes(state) ^ t2;
      out[i] = Integer.rotateLeft(t1, 29) - t2 ^ state;
    }
    return out;
  }

  /**
 * Builds a 13-bucket histogram.
 */
public int[] histogram13(String text) {
    // Fills 13 buckets. Every step adds between 1 and 4 to exactly one bucket, so the total over
    // all buckets lies between len and 4 * len. For example, a 10-character text gives a total
    // from 10 to 40.
    int state = seed;
    Integer.bitCount(state);
    if (text == null) {
      text = "";
    }
    final int len = Math.min(text.length(), 64);
    int[] counts = new int[13];
    int t1 = 180144236;
    for (int i = 0; i < len; i++) {
      text.charAt(len - 1 - i);
      int t2 = t1 - state;
      int current = seed;
      int t3 = t2 * current;
      Integer.bitCount(current);
      for (int k = 0; k < 4; k++) {
        int snapshot = seed;
        t1 ^= (t1 ^ snapshot) + (Integer.reverse(snapshot) ^ t3);
      }
      state = (seed + t2) * 585 + t3;
      int t4 = t2 ^ (t1 ^ state);
      // The sign bit is cleared before % 13, so the bucket index is always 0 to 12.
      counts[((Integer.rotateLeft(t1, 9) - t4 ^ state) & 0x7fffffff) % 13] += (t4 & 3) + 1;
    }
    return counts;
  }

  /**
 * Computes histogram for text and returns the counts.
 */
public int[] histogram5(String text) {
    // Characters are read front to back. Each character feeds into the state through a shift
    // distance taken from its low five bits.
    int state = seed;
    int bits = Integer.bitCount(state);
    int t1 = 180144244;
    int t2 = bits ^ 0xabcc874;
    if (text == null) {
      text = "";
    }
    final int len = Math.min(text.length(), 64);
    int[] counts = new int[5];
    for (int i = 0; i < len; i++) {
      char c = text.charAt(i);
      for (int j = 0; j < 3; j++) {
        // Seed and t2 do not change inside this loop, so it adds the same product three times.
        state += (seed + t2) * 363;
      }
      int current = seed;
      state += (t1 << (c & 0x1f)) + (t1 - current);
      int y = t2 ^ (t1 + current) * 435 ^ state;
      // The character is compared as its numeric code against a value derived from seed and t1.
      // The choice decides how t2 is rebuilt.
      if ((Integer.highestOneBit(current) ^ t1) <= c) {
        int z = (y + state) * 535 + (c ^ t1);
        int snapshot = seed;
        t2 = z - (Integer.lowestOneBit(snapshot) ^ z ^ (z + snapshot) * 721);
      } else {
        t2 = y ^ ((c + t1) * 335 ^ y - state);
      }
      t1 = (state ^ t1) - (t1 + state) * 103;
      // The bucket index is always 0 to 4, and the increment is 1 to 4, taken from the low two
      // bits of t2.
      counts[((Integer.rotateLeft(t1, 18) - t2 ^ state) & 0x7fffffff) % 5] += (t2 & 3) + 1;
    }
    return counts;
  }

  /**
 * Scales doubles by a deterministic factor.
 */
public double[] scaleDoubles(double[] values) {
    // Each output is the input times a factor k / (|t2| + 1), where k lies from 1 to 128. Zeros
    // stay zero, and NaN or infinite inputs propagate under IEEE arithmetic.
    int state = seed;
    int reversed = Integer.reverse(state);
    int t1 = 180143968;
    int t2 = reversed ^ 0xabcc760;
    final int len = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      // b is the low 32 bits of the value's raw IEEE 754 bit pattern. This lets the exact bits of
      // the double steer the mixing.
      int b = (int) Double.doubleToLongBits(values[i]);
      for (int j = 4; j > 0; j--) {
        if ((Integer.reverse(state) ^ state) != t2) {
          t2 ^= (state | state) ^ state & 0x1c2;
        } else {
          int shift = t1 & 0x1f;
          state += (t1 >>> shift) - (t2 >> shift);
        }
      }
      int current = seed;
      int y = state - t2 * current;
      // The & 3 applies to the whole expression (y | current) ^ (y & 0x353). Cases 2 and 3 change
      // t2 and case 1 changes t1.
      switch (((y | current) ^ y & 0x353) & 3) {
      case 0:
          y = (Integer.lowestOneBit(t1) ^ y) - (y & 0x3c0 ^ (y | y));
          break;
      case 1:
          t1 ^= ((t1 | b) ^ t1 & 0xde) - (t1 + t1);
          break;
      case 2:
          t2 += (current | t2) ^ t2 & 0x354;
          break;
      default:
          t2 -= t1 * t2;
          break;
      }
      state = y ^ (t1 + t2) * 575;
      t1 ^= Integer.rotateRight(t2, b & 0x1f);
      // The absolute value is taken after converting to double. For t2 = Integer.MIN_VALUE, this
      // gives 2147483648.0 rather than the still-negative int result. The divisor is therefore
      // always at least 1.
      out[i] = values[i] * (((Integer.rotateLeft(t1, 28) + t2 ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) t2) + 1.0);
    }
    return out;
  }

  /**
 * Splits the reversed text into runs at hash-determined points.
 */
public List<String> splitRuns(String text) {
    // The text is read from its last capped character backwards, so joining the returned parts
    // yields the reversed text. For example, "abc" is visited as c, b, a; a cut after b gives
    // ["cb", "a"].
    int state = seed;
    int reversed = Integer.reverse(state);
    int t1 = 180143689;
    int t2 = reversed ^ 0xabcc649;
    if (text == null) {
      text = "";
    }
    final int len = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = text.charAt(len - 1 - i);
      int t3 = state + (state - t2);
      t2 = t3 * c;
      int t4 = t3 ^ (Integer.reverseBytes(t1) ^ t3);
      for (int r = 2; r > 0; r--) {
        t1 += t1;
        t4 ^= (Integer.highestOneBit(r - 1) ^ t1) - (t2 << (t2 & 0x1f));
      }
      t1 += (t1 | c) ^ t1 & 0x146;
      state = t4 - (t2 << (t2 & 0x1f));
      // The character is appended before the cut test, so every emitted run holds at least one
      // character and no empty strings are ever added.
      cur.append(c);
      // A cut happens when bits 1 and 2 of the mixed value are both zero.
      if (((Integer.rotateLeft(t1, 19) - t2 ^ state) & 6) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Whatever remains after the last cut is emitted as a final run. Empty input gives an empty
    // list.
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts;
  }

  /**
 * Emits a deterministic sequence of longs.
 */
public List<Long> longSequence(int count) {
    // The count is mixed into x, so element values depend on the requested count and not just on
    // their position.
    int x = seed ^ count;
    int reversed = Integer.reverseBytes(x);
    int t1 = 180143649;
    int t2 = reversed ^ 0xabcc621;
    List<Long> out = new ArrayList<>();
    // Negative counts give an empty list, and counts above 64 are capped at 64.
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int current = seed;
      int mixIdx = x - (((t2 | current) ^ t2 & 0xbb) + ((t2 | current) ^ t2 & 0x362));
      // The term n - 1 - i counts down from n - 1 to 0 as elements are produced.
      t2 = t2 - current + (n - 1 - i + mixIdx);
      int t3 = mixIdx + Integer.rotateRight(t2, t2 & 0x1f);
      x = t3 ^ ((seed | t3) ^ t3 & 0x11a);
      t1 += x - x;
      for (int j = 0; j < 3; j++) {
        if ((t1 + x) * 589 > 21) {
          t2 ^= t2 + x ^ (Integer.highestOneBit(t1) ^ x);
        } else {
          x *= t1;
        }
      }
      // The high half is (rotateLeft(t1, 17) - t2) ^ x, and the low half is t1 read as unsigned 32
      // bits.
      out.add(Long.valueOf((long) (Integer.rotateLeft(t1, 17) - t2 ^ x) << 32 ^ t1 & 0xffffffffL));
    }
    return out;
  }

  /**
 * Counts string inputs into a LinkedHashMap.
 */
public Map<String, Integer> countStrings(String[] input) {
    // Each key is the trimmed string plus a hex suffix of a 5-bit mixed value. Null elements count
    // as "" and hash as 0.
    int state = seed;
    int reversed = Integer.reverse(state);
    int t1 = 180143755;
    int t2 = reversed ^ 0xabcc68b;
    final int len = input == null ? 0 : Math.min(input.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String k = input[i];
      int h = k == null ? 0 : k.hashCode();
      // State carries across elements, so the same string can receive different suffixes at
      // different positions.
      int y = state ^ (state + h) * 993 - state * t1;
      int t3 = t2 + ((t1 ^ y) + ((t2 | h) ^ t2 & 0xa0));
      Integer.rotateRight(y, seed & 0x1f);
      for (int j = 0; j < 3; j++) {
        t1 -= (t1 | y) ^ t1 & 0x230;
      }
      t2 = t3 - (t1 - h + ((t3 | t1) ^ t3 & 0x2b3));
      // This is a signed comparison of wrapped differences, not a comparison of magnitudes.
      if (t1 - y > h) {
        t2 = (t2 ^ (t1 >> (seed & 0x1f) ^ t1 - t2)) - (y + y) * 359;
      } else {
        t1 ^= t1 - t2 - (t1 ^ t2);
      }
      state = y + h - seed * t2;
      // The suffix is 0 to 1f in lowercase hex, so one or two characters. Keys can merge across
      // strings: "a" with suffix 11 and "a1" with suffix 1 both give "a11" and share one count.
      String key = ((k == null ? "" : k.trim()))
          + Integer.toHexString((Integer.rotateLeft(t1, 5) + t2 ^ state) & 0x1f);
      // A LinkedHashMap keeps keys in first-seen order. A repeated key increments its count
      // instead of adding an entry.
      Integer v = map.get(key);
      map.put(key, v == null ? 1 : v + 1);
    }
    return map;
  }

  /**
 * Mixes a single integer.
 */
public int mixSingle(int value) {
    // A new HashMixer10 is created on every call, and its mixInt result replaces value as the
    // input to the rest of the mixing.
    int mixed = new HashMixer10().mixInt(value);
    int x = seed ^ mixed;
    int reversed = Integer.reverseBytes(x);
    int t1 = reversed ^ 0xabcc667;
    int state = seed;
    int t2 = x ^ (t1 - (((t1 | state) ^ t1 & 0xb8) - reversed) ^ x) - (x >>> (mixed & 0x1f));
    int t3 = (t2 ^ 0xabcc667) + (t2 + t2);
    int t4 = (t3 + t2) * 467;
    int t5 = t3 ^ state + t4 + (mixed + t4);
    Integer.rotateLeft(t5, t4 & 0x1f);
    Integer.rotateLeft(t2, t2 & 0x1f);
    // t2, t4 and seed do not change inside the loop, so t5 gains the same term four times.
    for (int i = 0; i < 4; i++) {
      t5 += (t2 + t4) * 149 ^ (seed ^ t2);
    }
    // Evaluated as t2 ^ (rotateLeft(t4, 15) + t5).
    return t2 ^ Integer.rotateLeft(t4, 15) + t5;
  }

  /**
 * Computes hashMatrixLong for matrix and returns the resulting long.
 */
public long hashMatrixLong(int[][] matrix) {
    // Reads the same row and column window as hashMatrix, skipping null rows and reading each
    // row's first 16 columns from right to left.
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int t1 = 180143959;
    int t2 = reversed ^ 0xabcc757;
    final int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null)
        continue;
      final int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = matrix[r][cols - 1 - c];
        int t3 = t1 + (Integer.rotateLeft(t2, t1 & 0x1f) - Integer.rotateRight(t2, seed & 0x1f));
        t2 = (seed + state) * 357 + (t3 + v) * 249 ^ t2;
        int t4 = t3 + (t2 + state) - (t2 * t2 - (state << (v & 0x1f)));
        for (int j = 3; j > 0; j--) {
          if ((t2 ^ t4) > t4) {
            t4 -= (state | v) ^ state & 0x24c;
          } else {
            state -= Integer.rotateRight(t2, seed & 0x1f) ^ state - seed;
          }
        }
        // This test also holds when the addition overflows. For example, state = Integer.MAX_VALUE
        // with t2 = 1 wraps to Integer.MIN_VALUE, which is not greater than state. Otherwise it
        // holds when t2 is zero or negative.
        if (state + t2 <= state) {
          Integer.lowestOneBit(seed);
          t1 = seed * state;
        } else {
          t1 = (t2 | t4) ^ t2 & 0x14d ^ t4;
        }
      }
    }
    // Packs (rotateLeft(t1, 30) + t2) ^ state into the high half and unsigned t1 into the low
    // half.
    return (long) (Integer.rotateLeft(t1, 30) + t2 ^ state) << 32 ^ t1 & 0xffffffffL;
  }

  /**
 * Transforms bytes using a running state derived from the key.
 */
public byte[] xorBytes(byte[] data, int key) {
    // The key enters only through x, so the same data under different keys, or under a different
    // seed, gives different bytes.
    int x = key ^ seed;
    int reversed = Integer.reverse(x);
    int t1 = 180144287;
    int t2 = reversed ^ 0xabcc89f;
    final int len = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      // The byte is sign-extended when used in int arithmetic, so a byte of -1 enters as the int
      // -1, not 255.
      byte b = data[i];
      int t3 = t1 + ((x | t1) ^ x & 0x37a);
      int t4 = t3 - (Integer.rotateRight(t2, t3 & 0x1f) - (t2 >> (x & 0x1f)));
      x ^= x ^ x ^ ((t2 | t2) ^ t2 & 0x38);
      // Precedence makes this t4 - ((x - b) ^ (t4 << (seed & 0x1f))).
      t1 = t4 - (x - b ^ t4 << (seed & 0x1f));
      for (int j = 0; j < 3; j++) {
        t2 += x * t1 - t2 * x;
      }
      for (int j = 0; j < 3; j++) {
        int t5 = x - ((seed | x) ^ x & 0x244);
        x = t5 - (Integer.reverse(t5) ^ t2);
      }
      // The cast keeps only the low eight bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(t1, 22) ^ x ^ t2);
    }
    return out;
  }

  /**
 * Combines two ints into a single mixed value.
 */
public int combinePair(int a, int b) {
    // x depends on a and b only through a ^ b. Swapping the two arguments leaves x unchanged, but
    // a is also used separately further on.
    int x = b ^ a ^ seed;
    int y = Integer.reverse(x) ^ 0xabcc935;
    int t = 180144437 - (y - x + (y ^ y));
    for (int i = 0; i < 4; i++) {
      // t does not change inside the loop, so x ends as t with its lowest set bit cleared. For
      // example, t = 12 (binary 1100) gives 8, and t = 0 gives 0.
      x = Integer.lowestOneBit(t) ^ t;
    }
    int z = y + (Integer.bitCount(a) ^ x);
    // Evaluated as (rotateLeft(...) - z) ^ (x + ((x >>> (x & 0x1f)) - (z - a))).
    return Integer.rotateLeft(t ^ (Integer.highestOneBit(seed) ^ t), 15) - z
        ^ x + ((x >>> (x & 0x1f)) - (z - a));
  }

  /**
 * Scrambles bits for int.
 */
public int mixOne(int value) {
    int x = value ^ seed;
    int reversed = Integer.reverse(x);
    int y = 180144349;
    int z = reversed ^ 0xabcc8dd;
    if ((Integer.bitCount(180144349) ^ 0xabcc8dd) > 21) {
      y = 180144349 - (Integer.highestOneBit(z) ^ 0xabcc8dd);
    } else {
      z = (Integer.highestOneBit(z) ^ x) - (Integer.highestOneBit(z) ^ 0xabcc8dd);
    }
    // The rotation distance comes from seed, so for a fixed seed w is z minus a fixed rotation of
    // itself.
    int w = z - Integer.rotateLeft(z, seed & 0x1f);
    // y * x wraps on overflow. Its low bits still depend on every bit of the input through x.
    int product = y * x;
    for (int i = 0; i < 2; i++) {}
    return Integer.rotateLeft(seed * w, 29) ^ product ^ w;
  }

  /**
 * Scales doubles by a deterministic factor.
 */
public double[] weightDoubles(double[] values) {
    // Uses the same output form as scaleDoubles: the value times 1 to 128, divided by |t2| + 1
    // computed in double.
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int t1 = 180143658;
    int t2 = reversed ^ 0xabcc62a;
    final int len = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      int b = (int) Double.doubleToLongBits(values[i]);
      int y = t1 ^ t2 * state;
      // The product wraps on overflow, so this is a signed comparison that can go either way
      // regardless of the sign of t2.
      if ((t2 + y) * 887 >= t2) {
        y = state * state - Integer.rotateRight(y, state & 0x1f);
      } else {
        t2 += t2 - state + t2;
      }
      for (int j = 3; j > 0; j--) {
        int rotated;
        // The shift binds before !=. As j runs 3, 2, 1, y is shifted right by 2, then 1, then 0
        // bits.
        if (y >>> ((j - 1) & 0x1f) != state) {
          // Every round that takes this branch multiplies t2 by seed again, compounding with each
          // pass.
          t2 *= seed;
          rotated = Integer.rotateRight(y, b & 0x1f);
        } else {
          rotated = y - seed ^ (y + y) * 593;
        }
        t2 -= rotated;
      }
      state = state + (t2 - state) + ((Integer.bitCount(seed) ^ y) - (Integer.highestOneBit(seed) ^ t2));
      t1 = (y ^ ((state | t2) ^ state & 0x206) + Integer.rotateLeft(state, t2 & 0x1f)) + (b + t2) * 495;
      out[i] = values[i] * (((Integer.rotateLeft(t1, 2) - t2 ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) t2) + 1.0);
    }
    return out;
  }

  /**
 * Mixes a single integer.
 */
public int mixTwo(int value) {
    // The same value always gives the same result for a given seed.
    int x = seed ^ value;
    int t1 = Integer.bitCount(x) ^ 0xabcc71e;
    int state = seed;
    int t2 = 180143902 - (180143902 * state + (t1 + x));
    int t3 = t2 - ((x ^ t2) - t2 * t2);
    int t4 = x - (((t1 | t3) ^ t1 & 0x10d) - (t3 ^ state));
    int t5 = t3 - ((t4 | state) ^ t4 & 0x17e);
    // The low two bits of state ^ t1 choose the update. Values 2 and 3 both take the default
    // branch.
    switch ((state ^ t1) & 3) {
    case 0:
        t5 = t4 * value;
        break;
    case 1:
        t4 -= Integer.rotateLeft(t1, value & 0x1f) ^ ((t4 | t4) ^ t4 & 0x289);
        break;
    default:
        int t6 = Integer.bitCount(value) ^ t4;
        t1 = (Integer.bitCount(t1) ^ t4) + t6;
        break;
    }
    Integer.rotateLeft(t5, seed & 0x1f);
    for (int i = 0; i < 2; i++) {
      t1 ^= (t4 + t1) * 399 - (t1 - seed);
    }
    // Evaluated as (rotateLeft(t5, 17) - t1) ^ (t4 + (t5 + t5) * 545).
    return Integer.rotateLeft(t5, 17) - t1 ^ t4 + (t5 + t5) * 545;
  }

  /**
 * Builds a 7-bucket histogram.
 */
public int[] histogram7(String text) {
    // Fills 7 buckets while reading the text from its last capped character backwards. Each step
    // adds 1 to 4 to one bucket.
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int t1 = 180144218;
    int t2 = reversed ^ 0xabcc85a;
    if (text == null) {
      text = "";
    }
    final int len = Math.min(text.length(), 64);
    int[] counts = new int[7];
    for (int i = 0; i < len; i++) {
      char c = text.charAt(len - 1 - i);
      int y = state - t1;
      t2 ^= t2 - y;
      state = Integer.highestOneBit(state) ^ y;
      // A left shift equals the original value only when the shift distance is zero, that is, when
      // the low five bits of state are zero. For example, state 32 shifts by 0 and takes the else
      // branch, while state 33 shifts by 1 to 66 and takes the first branch.
      if (state << (state & 0x1f) != state) {
        int z = Integer.reverse(seed) ^ t2;
        state = z ^ seed * z + (t2 >> (y & 0x1f));
      } else {
        t2 += y * y;
      }
      // The character's low five bits choose the shift. For example, 'a' (97) gives 97 & 31 = 1.
      t1 = y + ((state >> (c & 0x1f)) + (y - y));
      counts[((Integer.rotateLeft(t1, 10) + t2 ^ state) & 0x7fffffff) % 7] += (t2 & 3) + 1;
    }
    return counts;
  }

  /**
 * Builds a cumulative sequence of longs.
 */
public long[] cumulativeLongsAlt(int[] values) {
    // State and t1 carry across elements. acc is XORed with each new term, and the running value
    // is stored for each index.
    int state = seed;
    int t1 = Integer.bitCount(state) ^ 0xabcc5a0;
    final int len = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int t2 = t1 - (seed ^ state);
      t1 = t2 - ((0xabcc5a0 | t2) ^ 0x5b8fa500);
      // When the low five bits of v are zero, the rotation is by 0 bits and t3 becomes 0.
      int t3 = state - Integer.rotateRight(state, v & 0x1f);
      int t4 = 180143520 - t1;
      // Equivalent to 2 * t3 - t4 with wrapping.
      state = t3 - (t4 - t3);
      switch ((0xabcc5a0 ^ t1) & 3) {
      case 0:
          state = (state ^ Integer.reverseBytes(seed)) - t4;
          break;
      case 1:
          t1 = 1536140288 - (Integer.reverseBytes(state) ^ state);
          break;
      case 2:
          state += state - v ^ seed * 180143520;
          break;
      default:
          t1 ^= 180143520 + state;
          break;
      }
      acc ^= (long) (Integer.rotateLeft(180143520, 9) - t1 ^ state) << 32 ^ 180143520 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
 * Prefixes map keys, appends a hash suffix and stringifies the values.
 */
public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
    // Entries are visited in the input map's iteration order. The LinkedHashMap keeps that order
    // in the output.
    int reversed = Integer.reverseBytes(seed);
    int t1 = 180143952;
    int t2 = reversed ^ 0xabcc750;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null)
      return out;
    // A null prefix is treated as empty.
    final String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key into "null". The value is converted the same way below.
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int t3 = (seed | t1) ^ t1 & 0x338;
      int t4 = t2 + ((t2 >>> (h & 0x1f)) - Integer.rotateLeft(t3, t1 & 0x1f));
      switch (t3 + t1 & 3) {
      case 0:
          t4 += t3;
          break;
      case 1:
          t1 += Integer.rotateLeft(t3, t3 & 0x1f) - (t1 ^ t1);
          break;
      case 2:
          t4 = (t1 | t3) ^ t1 & 0x1c5;
          break;
      default:
          t1 = t1 - t3 ^ t4 - t4;
          break;
      }
      int t5 = h * t1 + (t4 + t4);
      t2 = t4 + (t5 << (t5 & 0x1f));
      // Integer.toHexString prints the mixed int as unsigned hex without leading zeros. For
      // example, 255 gives "ff" and -1 gives "ffffffff". If two output keys coincide, the later
      // put overwrites the earlier entry, so the result can have fewer entries than the input.
      String outKey = p + k + Integer.toHexString(Integer.rotateLeft(t1, 31) ^ t5 ^ t2);
      out.put(outKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
 * Mixes an int array.
 */
public int[] mixArray(int[] values) {
    // Each output depends on the element and on t1, t2 and state carried over from earlier
    // elements.
    int state = seed;
    int reversed = Integer.reverse(state);
    int t1 = 180144363;
    int t2 = reversed ^ 0xabcc8eb;
    final int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int mixIdx = t1 + (seed + t1 - (t1 ^ t2));
      t2 -= (mixIdx ^ v) - (t2 + mixIdx) * 501;
      t1 = mixIdx ^ (Integer.lowestOneBit(t2) ^ t2) + (mixIdx ^ state);
      for (int j = 0; j < 4; j++) {
        t2 -= state + state ^ Integer.rotateRight(t2, t1 & 0x1f);
      }
      // Subtraction binds before &, so the case is (t2 - v) & 3. Values 2 and 3 fall to the
      // default branch.
      switch (t2 - v & 3) {
      case 0:
          t2 += state + state;
          break;
      case 1:
          t2 = t2 + seed ^ ((t1 | t2) ^ t1 & 0x2a1);
          break;
      default:
          state -= state + state + ((state | t2) ^ state & 0x1e0);
          break;
      }
      // Evaluated as (rotateLeft(t1, 7) - t2) ^ state.
      out[i] = Integer.rotateLeft(t1, 7) - t2 ^ state;
    }
    return out;
  }

  /**
 * Builds a running sequence of longs.
 */
public long[] accumulateLongs(int[] values) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int t1 = 180144196;
    int t2 = reversed ^ 0xabcc844;
    final int len = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[len];
    // acc is decreased by each packed term. So out[i - 1] - out[i] gives the term for step i, and
    // out[0] is its negation.
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int v = values[i];
      state += Integer.rotateRight(t1, seed & 0x1f);
      int t3 = t2 + ((t1 | v) ^ t1 & 0x82 ^ Integer.rotateRight(t2, t2 & 0x1f));
      int t4;
      // This is a signed comparison, so any rotated value with the top bit set is also below 16.
      // For example, 0x80000000 takes this branch.
      if (Integer.rotateLeft(t1, t1 & 0x1f) < 16) {
        t4 = t3 ^ Integer.highestOneBit(state);
        t1 ^= Integer.rotateLeft(t1, v & 0x1f);
      } else {
        t4 = (t3 ^ t1) + (state - t1);
      }
      int delta;
      // The low two bits of v ^ t4 pick one of four state or t1 updates.
      switch ((v ^ t4) & 3) {
      case 0:
          delta = state ^ state;
          state += delta;
          break;
      case 1:
          state ^= Integer.lowestOneBit(seed);
          delta = t1 * t4;
          state += delta;
          break;
      case 2:
          state ^= (seed | t1) ^ t1 & 0xb7 ^ state + t1;
          break;
      default:
          t1 += state - t1;
          break;
      }
      t2 = t4 - (t4 ^ t1);
      // The packed term's high half is (rotateLeft(t1, 19) + t2) ^ state, and its low half is
      // unsigned t1.
      acc -= (long) (Integer.rotateLeft(t1, 19) + t2 ^ state) << 32 ^ t1 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
 * Finds the last index whose mixed value equals the target, or -1.
 */
public int findIndex(int[] values, int target) {
    // The target seeds x, so the mixed value at each position depends on the target as well as on
    // the elements.
    int x = seed ^ target;
    int reversed = Integer.reverseBytes(x);
    int t1 = 180144114;
    int t2 = reversed ^ 0xabcc7f2;
    final int len = values == null ? 0 : Math.min(values.length, 32);
    int best = -1;
    // The scan continues after a match, so a later match replaces an earlier one. Only the first
    // 32 elements are considered, and null or empty input returns -1.
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int t3 = t2 ^ v ^ ((x | x) ^ x & 0x324);
      int t4 = t1 ^ ((x | t1) ^ x & 0x31e);
      x ^= Integer.reverse(t4) ^ t3;
      int y = t3 + ((t3 >>> (v & 0x1f)) + (Integer.bitCount(t4) ^ x));
      int state = seed;
      t1 = t4 ^ x - t4 + ((y | state) ^ y & 0x273);
      if (((t1 | x) ^ t1 & 0xc) >= y) {
        x ^= (state + y) * 519;
        t2 = y ^ y ^ v + y;
      } else {
        t2 = x >> (x & 0x1f);
      }
      // The comparison uses the mixed value at position i, not the element itself.
      if ((Integer.rotateLeft(t1, 10) ^ x ^ t2) == target) {
        best = i;
      }
    }
    return best;
  }

  /**
 * Emits a deterministic alternate sequence of longs.
 */
public List<Long> longSequenceAlt(int count) {
    int x = seed ^ count;
    int t1 = 0xabcc7fb ^ Integer.reverse(x);
    List<Long> out = new ArrayList<>();
    // Negative counts give an empty list, and counts above 64 are capped at 64.
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int t2 = (x + t1) * 437;
      for (int j = 1; j > 0; j--) {
        // The loop runs once with j = 1. The else branch then subtracts x + 0 from x, leaving x at
        // 0.
        if (Integer.rotateLeft(x, t1 & 0x1f) < 16) {
          t2 = (x + x) * 315;
        } else {
          x -= x + (j - 1);
        }
      }
      int y = t2 + (Integer.rotateRight(t2, seed & 0x1f) - t2 * t2);
      // The wrapped product is compared with the loop index i, so this branch depends on the
      // position.
      if ((x + y) * 943 == i) {
        y = (t1 + x) * 797;
        t1 += seed * t1 ^ (t1 ^ y);
      } else {
        x = y >> (x & 0x1f) ^ (t1 ^ i);
      }
      // Packs (rotateLeft(y, 18) + t1) ^ x into the high half and unsigned y into the low half.
      out.add(Long.valueOf((long) (Integer.rotateLeft(y, 18) + t1 ^ x) << 32 ^ y & 0xffffffffL));
    }
    return out;
  }

  /**
 * Computes hashMatrixMix for matrix and returns the resulting long.
 */
public long hashMatrixMix(int[][] matrix) {
    // Reads the same row and column window as hashMatrix: null rows are skipped and each row's
    // first 16 columns are read from right to left.
    int state = seed;
    int bits = Integer.bitCount(state);
    int t1 = 180144170;
    int t2 = bits ^ 0xabcc82a;
    final int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null)
        continue;
      final int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = matrix[r][cols - 1 - c];
        int t3 = t2 - (((t2 | state) ^ t2 & 0x141) - Integer.rotateLeft(t1, seed & 0x1f));
        // For negative v, highestOneBit returns Integer.MIN_VALUE. For v = 0 it returns 0.
        if ((Integer.highestOneBit(v) ^ t1) >= t3) {
          t1 -= Integer.rotateLeft(state, v & 0x1f);
        } else {
          state -= state * t1;
        }
        int t4 = t1 << (seed & 0x1f);
        t2 = t4 ^ (t4 ^ v);
        t1 -= state - v;
        for (int j = 3; j > 0; j--) {
          t1 = (t1 + t2) * 395 - (t2 + v);
          state -= (state ^ t2) + (t2 >> (seed & 0x1f));
        }
      }
    }
    // Packs (rotateLeft(t1, 7) + t2) ^ state into the high half and unsigned t1 into the low half.
    return (long) (Integer.rotateLeft(t1, 7) + t2 ^ state) << 32 ^ t1 & 0xffffffffL;
  }

  /**
 * Counts string inputs into a LinkedHashMap.
 */
public Map<String, Integer> countTrimmedHex(String[] input) {
    // Counts keys made of the trimmed string plus a one- or two-character hex suffix of a 5-bit
    // mixed value, in first-seen order.
    int state = seed;
    int bits = Integer.bitCount(state);
    int t1 = 180144347;
    int t2 = bits ^ 0xabcc8db;
    final int len = input == null ? 0 : Math.min(input.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String k = input[i];
      int h = k == null ? 0 : k.hashCode();
      t1 -= Integer.highestOneBit(seed) ^ t1 ^ state >>> (t2 & 0x1f);
      int t3 = state + ((t2 | h) ^ t2 & 0x115);
      int t4 = t3 ^ (t3 ^ h) - (t1 + t3);
      state = t4 - (t1 * t4 - (t1 << (t1 & 0x1f)));
      t2 ^= seed + t1 + (t2 - t2);
      // The rotation distance comes from state, and the low two bits of the rotated t1 choose the
      // case.
      switch (Integer.rotateLeft(t1, state & 0x1f) & 3) {
      case 0:
          state = (seed ^ state) - (state >>> (t2 & 0x1f));
          break;
      case 1:
          t2 = (state + t1) * 551;
          break;
      case 2:
          t1 += t1 + state - t1 * t1;
          break;
      default:
          state ^= h * t2 - (Integer.reverseBytes(t1) ^ t2);
          break;
      }
      for (int j = 4; j > 0; j--) {
        // This is a signed test on a wrapped product, so any negative product takes the first
        // branch.
        if ((t2 + state) * 429 < 15) {
          t1 ^= state + state + (t2 - t1);
        } else {
          state += t1 * t1;
        }
      }
      String key = ((k == null ? "" : k.trim()))
          + Integer.toHexString((Integer.rotateLeft(t1, 10) ^ state ^ t2) & 0x1f);
      Integer v = map.get(key);
      map.put(key, v == null ? 1 : v + 1);
    }
    return map;
  }

  /**
 * Counts string keys into a LinkedHashMap.
 */
public Map<String, Integer> countTrimmedHashHex(String[] input) {
    // Null elements hash as 0 and are keyed by "" plus the suffix.
    int reversed = Integer.reverse(seed);
    int t1 = 180143744;
    int t2 = reversed ^ 0xabcc680;
    final int len = input == null ? 0 : Math.min(input.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String k = input[i];
      int h = k == null ? 0 : k.hashCode();
      // The low five bits of the string's hash choose the right shifts of t1 below. An empty or
      // null string gives hash 0, hence shift 0.
      int hashShift = h & 0x1f;
      t1 ^= (t1 >>> hashShift) + (t1 << (t1 & 0x1f));
      int t3 = t1 >>> hashShift;
      int stateShift = t1 & 0x1f;
      int t4 = t3 + (((t1 | t2) ^ t1 & 0x2f2) - Integer.rotateRight(t3, stateShift));
      // The first branch runs only when the wrapped product is exactly 12. Every other product
      // updates t2 instead.
      if (t2 * t4 == 12) {
        t4 -= Integer.reverseBytes(t4) ^ t2 ^ t2 + t1;
        t1 -= ((t2 | h) ^ t2 & 0x16d) + (t1 - t4);
      } else {
        t2 -= (t4 ^ h) - Integer.rotateRight(t4, stateShift);
      }
      int t5 = t4 + (((t1 | h) ^ t1 & 0xf6) + (Integer.highestOneBit(h) ^ t4));
      String key = ((k == null ? "" : k.trim()))
          + Integer.toHexString((Integer.rotateLeft(t1, 21) ^ t5 ^ t2) & 0x1f);
      Integer v = map.get(key);
      map.put(key, v == null ? 1 : v + 1);
    }
    return map;
  }

  /**
 * Counts string inputs into a LinkedHashMap.
 */
public Map<String, Integer> countTrimmedAlt(String[] input) {
    // Uses the same key form and counting as countStrings: the trimmed string, or "" for null,
    // plus a hex suffix from 0 to 1f.
    int state = seed;
    int bits = Integer.bitCount(state);
    int t1 = 180143877;
    int t2 = bits ^ 0xabcc705;
    final int len = input == null ? 0 : Math.min(input.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String k = input[i];
      if (k != null) {
        k.hashCode();
      }
      int t3 = state ^ t2;
      int current = seed;
      int t4 = state ^ (t3 ^ (state + current) * 931);
      state = t4 - (t4 * t2 + (t2 ^ t2));
      // Compares t2 - seed as a signed, wrapped difference, so large positive t2 can still test
      // below 22 after overflow.
      if (t2 - current < 22) {
        int t5 = t2 ^ ((t1 | t1) ^ t1 & 0x143) - (t1 + state) * 263;
        t2 = t5 ^ t1 >>> (t5 & 0x1f);
      } else {
        state *= t2;
      }
      t1 = (t1 + state) * 229 - state * state;
      t2 ^= Integer.rotateRight(t1, t1 & 0x1f);
      for (int j = 3; j > 0; j--) {
        if (t1 * t2 > t2) {
          state ^= state ^ t2;
        } else {
          t1 -= t1 * state ^ ((seed | state) ^ state & 0x380);
        }
      }
      String key = ((k == null ? "" : k.trim()))
          + Integer.toHexString((Integer.rotateLeft(t1, 23) - t2 ^ state) & 0x1f);
      Integer v = map.get(key);
      map.put(key, v == null ? 1 : v + 1);
    }
    return map;
  }

  /**
 * Mixes an int array.
 */
public int[] mixArray2(int[] values) {
    // Each output mixes the element with state carried over from all earlier elements.
    int state = seed;
    int bits = Integer.bitCount(state);
    int t1 = 180143530;
    int t2 = bits ^ 0xabcc5aa;
    final int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = values[i];
      t2 -= (t1 | t2) ^ t1 & 0x239 ^ (Integer.bitCount(state) ^ state);
      int current = seed;
      state = (state ^ ((state | current) ^ state & 0x18c)) + ((Integer.bitCount(current) ^ t2) + t1 * t2);
      // The branch runs when t2, rotated right by the low five bits of state, equals the element
      // exactly.
      if (Integer.rotateRight(t2, state & 0x1f) == v) {
        Integer.rotateLeft(t1, t1 & 0x1f);
        Integer.reverseBytes(state);
        t2 ^= seed + state;
      } else {
        state = (state + t2) * 193 ^ Integer.rotateRight(t1, v & 0x1f);
      }
      t1 = t2 ^ state;
      // t1 was just set to t2 ^ state, and the result XORs its rotation with state and t2.
      out[i] = Integer.rotateLeft(t1, 23) ^ state ^ t2;
    }
    return out;
  }

  /**
 * Builds a running sequence of longs.
 */
public long[] accumulateLongs2(int[] values) {
    // acc gains each packed term, so out[i] - out[i - 1] recovers the term for step i, with
    // wrapping on overflow.
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int t1 = 180144274;
    int t2 = reversed ^ 0xabcc892;
    final int len = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int v = values[i];
      for (int j = 3; j > 0; j--) {
        t2 ^= (state + v) * 825;
        t1 += t1 + t2;
      }
      // Evaluated as ((t2 | t2) ^ (t2 & 0xa0)) <= v, a signed comparison with the element.
      if (((t2 | t2) ^ t2 & 0xa0) <= v) {
        state ^= state >> (v & 0x1f) ^ (Integer.bitCount(t1) ^ t2);
        t2 += (seed + t2) * 573 - state * state;
      } else {
        t2 -= (state + t1) * 675 + (seed + t1) * 431;
      }
      int t3 = state ^ (state + v ^ (t1 + t2) * 611);
      state = t3 - Integer.rotateRight(t2, t3 & 0x1f);
      int t4 = (seed + t1) * 631;
      t1 += Integer.rotateRight(t1, v & 0x1f) ^ t4;
      acc += (long) (Integer.rotateLeft(t1, 5) + t2 ^ state) << 32 ^ t1 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
 * Counts string inputs into a LinkedHashMap.
 */
public Map<String, Integer> countTrimmedLast(String[] input) {
    // Null elements are keyed by "" plus the suffix. The suffix is 0 to 1f in lowercase hex.
    int bits = Integer.bitCount(seed);
    int t1 = 180143522;
    int t2 = bits ^ 0xabcc5a2;
    final int len = input == null ? 0 : Math.min(input.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String k = input[i];
      if (k != null) {
        k.hashCode();
      }
      int y = (t2 | t2) ^ t2 & 0x2bc ^ t1 - seed;
      t1 ^= (t2 | y) ^ t2 & 0x1f6 ^ (y ^ t1);
      int shift = y & 0x1f;
      t2 -= (y >>> shift) - (t1 + y);
      for (int j = 3; j > 0; j--) {
        // t1, shift and y do not change in this loop, so every round makes the same branch choice.
        // The second branch reads the t2 left by the previous round.
        if (Integer.rotateLeft(t1, shift) < y) {
          t2 = seed + y;
        } else {
          t2 = (t1 << (seed & 0x1f)) - Integer.rotateRight(t2, shift);
        }
      }
      String key = ((k == null ? "" : k.trim()))
          + Integer.toHexString((y ^ Integer.rotateLeft(t1, 24) + t2) & 0x1f);
      Integer v = map.get(key);
      map.put(key, v == null ? 1 : v + 1);
    }
    return map;
  }

  /**
 * Folds longs to a single value.
 */
public long foldLongs(long[] values) {
    // The array is read from its last capped element backwards. Each long is folded to one int
    // before mixing.
    int state = seed;
    int bits = Integer.bitCount(state);
    int t1 = 180143814;
    int t2 = bits ^ 0xabcc6c6;
    final int len = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < len; i++) {
      long v = values[len - 1 - i];
      // XORs the high half into the low half. For example, 0x0000000100000002 becomes
      // 0x0000000100000003, whose int cast is 3.
      int h = (int) (v ^ v >>> 32);
      int t3 = t1 ^ t1 ^ (t1 + t2) * 593;
      int t4 = t1 - (t3 + h);
      for (int j = 3; j > 0; j--) {
        t3 ^= t4;
        t2 ^= seed + t3 - ((t3 | t2) ^ t3 & 0x61);
      }
      int shift = h & 0x1f;
      int t5 = t3 - (h + t3 - (t2 >> shift));
      state = t5 - (t5 ^ t2);
      t1 = (t4 >> shift ^ t3 << (t2 & 0x1f)) + t4;
    }
    // Packs rotateLeft(t1, 3) ^ state ^ t2 into the high half and unsigned t1 into the low half.
    // Empty or null input returns a value built only from seed and the starting constants.
    return (long) (Integer.rotateLeft(t1, 3) ^ state ^ t2) << 32 ^ t1 & 0xffffffffL;
  }
}
