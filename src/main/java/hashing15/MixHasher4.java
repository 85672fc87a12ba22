/*
 * Scrambles ints, strings, byte, int, double and matrix inputs under the mutable key field into
 * search indices, scaled doubles, sorted mixed ints, bucket maps, histograms, token splits,
 * running sums and 64-bit folds. Each method seeds a few local int registers from key, a fixed
 * constant and sometimes an argument, then feeds each element through wrapping int steps
 * (multiply, rotate, shift, xor) and derives its output from the final registers. Register state
 * lives only for one call, so calls don't affect each other and need no order. Only key is shared,
 * and it is read again at the start of every call. Null inputs act as empty, and the caps in the
 * class comment bound the work.
 */
package hashing15;

import app.hash46.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keyed mixing routines over ints, strings and arrays. Array inputs are capped at 32 elements
 * (16 per matrix dimension) and strings at 64 characters.
 */
public final class MixHasher4 {
  /**
   * Read when each call seeds its registers, so assigning a new value changes the results of every
   * later call while calls already running keep the value they read at their start.
   */
  public int key = 689291;
  public final long salt = 651140295L;

  /**
   * Returns the index of the last element among the first 32 whose derived code equals target, or
   * -1 when none matches or arr is null or empty.
   */
  public int findIndex(int[] arr, int target) {
    // Mixing target into the seed makes each target produce a different chain of codes for the
    // same array.
    int t0 = key ^ target;
    int t1 = Integer.bitCount(t0) ^ 0x26cf9e75;
    int t2 = 651140725;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // The low two bits of reverse(t2) ^ t1 pick one of four updates, so the path taken varies
      // from element to element.
      int branch = (Integer.reverse(t2) ^ t1) & 3;
      switch (branch) {
        case 0:
          t1 ^= t2 - key + ((t1 | t2) ^ t1 & 0x34b);
          break;
        case 1:
          t1 = Integer.rotateLeft(t1, t0 & 31);
          t1 ^= t0 - key;
          break;
        case 2:
          t1 += t1 >>> (t0 & 31);
          break;
        case 3:
          t2 -= t1 * t0;
          break;
        default:
          t2 ^= Integer.rotateRight(t1, key & 31) + (Integer.reverse(v) ^ t2);
          break;
      }
      for (int j = 0; j < 3; j++) {
        // Each pass computes t2 - (t2 - t1), which equals t1 even when the subtraction wraps, so
        // t2 leaves the loop holding t1.
        t2 -= t2 - t1;
      }
      int mixA = t2 + (t2 + t0) * 293;
      // The element value enters the state here through v * t1, so later codes depend on every
      // earlier element.
      int mixB = t1 + (v * t1 - (mixA - mixA));
      t2 = mixA ^ (Integer.reverseBytes(mixB) ^ mixA);
      t1 = mixB - ((mixB | mixB) ^ mixB & 0xcc);
      int s = Integer.rotateLeft(t2, 15);
      s = s - t1;
      s ^= t0;
      // The loop never breaks, so a later match overwrites idx and the last matching position is
      // returned.
      if (s == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Produces one output per input (up to 32) equal to xs[i] * factor / (|t1| + 1), where the
   * factor and t1 evolve with each element's low bits.
   */
  public double[] scaleDoubles(double[] xs) {
    int t0 = key;
    int t1 = Integer.reverse(t0) ^ 0x26cfa00e;
    int t2 = 651141134;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      long bits = Double.doubleToLongBits(xs[i]);
      // Only the low 32 bits of the IEEE 754 bit pattern feed the state, so the sign, exponent and
      // upper mantissa bits never affect the registers.
      int bitsLow = (int) bits;
      switch ((t1 ^ key) & 3) {
        case 0:
          t1 -= t2 + t2 - ((key | t0) ^ t0 & 0xa2);
          break;
        case 1:
          t0 += (key + t1) * 159;
          break;
        default:
          t2 += ((t1 | t2) ^ t1 & 0x1d3) + Integer.rotateRight(t0, key & 31);
          break;
      }
      t0 -= t2 >>> (key & 31) ^ t0 + t0;
      int tmp = t2 + (bitsLow + t0);
      t2 = tmp - ((tmp + key) * 93 + key * t0);
      int mixed = Integer.rotateLeft(t2, 29) - t1 ^ t0;
      // mixed & 0x7F lies in 0..127, so the factor lies in 1.0..128.0.
      double factor = (mixed & 0x7F) + 1.0;
      // Widening t1 to double before Math.abs keeps Integer.MIN_VALUE positive, and the +1.0 keeps
      // the divisor at least 1. Example: xs[i] = 2.0, mixed low bits 5 (factor 6.0), t1 = -3 gives
      // 2.0 * 6.0 / 4.0 = 3.0. NaN and infinite inputs carry through into the output.
      out[i] = xs[i] * factor / (Math.abs((double) t1) + 1.0);
    }
    return out;
  }

  /**
   * Returns an array as long as the capped input, with each slot taken from the registers after
   * that step.
   */
  public int[] transformInts(int[] xs) {
    int t0 = key;
    int t1 = Integer.reverse(t0) ^ 0x26cf9ed6;
    int t2 = 651140822;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = xs[i];
      int tmp = t1 - Integer.rotateLeft(t1, t2 & 31);
      int iter = 2;
      // Two rounds run per element. Each round stirs t2 with t0 and tmp, then folds rotations of
      // t2 back into tmp.
      while (iter-- > 0) {
        t2 ^= (t2 + t0) * 863 ^ Integer.rotateLeft(tmp, t0 & 31);
        tmp += Integer.rotateLeft(t2, tmp & 31) ^ Integer.rotateRight(t2, key & 31);
      }
      t2 += Integer.highestOneBit(key) ^ t2 ^ tmp - tmp;
      t0 -= Integer.rotateRight(t0, tmp & 31);
      t1 = tmp ^ ((t2 | tmp) ^ t2 & 0xbf);
      // The output combines a rotation of t2 with t0 and t1, so all three registers shape each
      // value.
      out[i] = Integer.rotateLeft(t2, 7) ^ t0 ^ t1;
    }
    return out;
  }

  /**
   * Maps one int to one int through a fixed sequence of mixing steps seeded from key ^ x.
   */
  public int mixInt(int x) {
    int t0 = key ^ x;
    int t1 = Integer.bitCount(t0) ^ 0x26cf9e6d;
    int t2 = t0 ^ ((key | t1) ^ t1 & 0x4e);
    int t3 = 0x26cf9e6d ^ t2 + t1;
    int t4 = t2 ^ (Integer.reverse(t2) ^ t1 ^ (key ^ t3));
    int t5 = t3 - t1 ^ Integer.rotateRight(t4, x & 31);
    // Shifting t4 left by key & 31 before taking the low two bits means that any shift of 2 or
    // more clears both bits and picks case 0. A shift of 1 clears only bit 0, so it can pick case
    // 0 or 2.
    switch (t4 << (key & 31) & 3) {
      case 0:
        t5 ^= (key ^ t4) - (x ^ t5);
        break;
      case 1:
        t1 ^= Integer.highestOneBit(x) ^ t4;
        break;
      case 2:
        t4 ^= (t4 & 0x359 ^ (t4 | t1)) - ((t4 | t1) ^ t4 & 0x15d);
        break;
      default:
        t1 += t5 - t5;
        break;
    }
    return Integer.rotateLeft(t5, 18) - t1 ^ t4;
  }

  /**
   * Returns min(64, max(0, n)) longs. A negative or zero n gives an empty list and n = 100 gives
   * 64 entries, while n itself also seeds the state.
   */
  public List<Long> expandLongs(int n) {
    int t0 = key ^ n;
    int t1 = Integer.reverseBytes(t0) ^ 0x26cf9d55;
    int t2 = 651140437;
    List<Long> out = new ArrayList<Long>();
    int length = Math.min(64, Math.max(0, n));
    for (int i = 0; i < length; i++) {
      // remaining counts down from length - 1 to 0 and is mixed into each step, so the position of
      // an entry changes its value.
      int remaining = (length - 1) - i;
      for (int j = 0; j < 2; j++) {
        t0 ^= t2 + remaining;
        t1 += (t0 + t1) * 621 ^ ((t2 | t0) ^ t2 & 0x79);
      }
      t2 ^= t2 >>> (key & 31);
      int tmp = t1 - (t1 + remaining ^ ((t2 | t0) ^ t2 & 0x187));
      // The product can wrap, so this branch choice follows from int overflow and not from the
      // true product.
      if ((t2 + t2) * 99 <= remaining) {
        tmp ^= Integer.rotateRight(t2, tmp & 31) ^ ((key | t2) ^ t2 & 0x264);
        t0 += (Integer.reverseBytes(t0) ^ tmp) + Integer.rotateLeft(t2, key & 31);
      } else {
        int shift = t2 & 31;
        t2 = (t0 >> shift) + Integer.rotateLeft(tmp, shift);
      }
      t0 = tmp - t0 - (key ^ tmp);
      t1 = tmp + ((t2 | t2) ^ t2 & 0x28d);
      // The upper word holds a mixed int shifted into bits 32..63.
      long hi = (long) (Integer.rotateLeft(t2, 2) + t1 ^ t0) << 32;
      // Masking with 0xFFFFFFFFL zero-extends t2, so a negative t2 such as -1 gives
      // 0x00000000FFFFFFFF and leaves the upper word as set by hi.
      long lo = t2 & 0xFFFFFFFFL;
      out.add(hi ^ lo);
    }
    return out;
  }

  /**
   * Walks the capped array from last to first and files v ^ t1 under a bucket in 0..10. The
   * TreeMap returns buckets in ascending key order, and each list keeps processing order, which is
   * reverse input order.
   */
  public Map<Integer, List<Integer>> groupByBucket11(int[] arr) {
    int t0 = key;
    int t1 = Integer.reverseBytes(t0) ^ 651141160;
    int t2 = 651141160;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      // Reading from the end means arr[n - 1] is mixed first and its value affects the codes of
      // all earlier elements.
      int v = arr[(n - 1) - i];
      int iter = 2;
      do {
        t0 -= t1 - v - (t1 - t1);
        t1 ^= t0 - t2 + (t0 + t2) * 549;
      } while (--iter > 0);
      int tmp = t1 - t2 * t2;
      t2 ^= (t2 + tmp) * 693 + (Integer.lowestOneBit(tmp) ^ t0);
      t1 = tmp ^ (key ^ t0);
      int next = t0 ^ (t1 >>> (t2 & 31)) + (t2 - v);
      int prod = t1 * t2;
      // prod is a wrapping int product, so large registers can give a negative result and take
      // this branch.
      if (prod <= 16) {
        t0 = next + (t1 ^ t1);
        t1 ^= prod;
      } else {
        t0 = next - ((t1 ^ t1) - (Integer.highestOneBit(next) ^ t1));
      }
      // Clearing the sign bit makes the remainder below non-negative. For example, code 25 lands
      // in bucket 3.
      int code = (Integer.rotateLeft(t2, 20) - t1 ^ t0) & 0x7FFFFFFF;
      int bucket = code % 11;
      List<Integer> lst = m.get(bucket);
      if (lst == null) {
        lst = new ArrayList<Integer>();
        m.put(bucket, lst);
      }
      // Values are stored xored with the current t1, not as given, so the stored ints differ from
      // the inputs.
      lst.add(v ^ t1);
    }
    return m;
  }

  /**
   * Uses the same output formula as scaleDoubles, with a different register schedule and the low
   * bit word mixed in through a multiply.
   */
  public double[] transformDoubles(double[] xs) {
    int t0 = key;
    int t1 = Integer.bitCount(t0) ^ 0x26cf9e4f;
    int t2 = 651140687;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      long bits = Double.doubleToLongBits(xs[i]);
      int bitsLow = (int) bits;
      int tmp = t0 - ((Integer.reverseBytes(t2) ^ t1) + (bitsLow + t0) * 535) + ((t2 | t2) ^ t2 & 0x326);
      t0 = tmp + (tmp >>> (tmp & 31));
      int iter = 4;
      while (iter-- > 0) {
        // Since t1 | t1 is t1, each pass leaves t1 equal to t1 & 0x71, so t1 leaves the loop in
        // 0..113 before the shift-add below.
        t1 ^= (t1 | t1) ^ (t1 & 0x71);
      }
      t1 += t2 >> (t2 & 31);
      t2 = t2 ^ (t1 + t0) * 121 + (Integer.reverse(t0) ^ t0);
      int mixed = Integer.rotateLeft(t2, 4) - t1 ^ t0;
      double factor = (mixed & 0x7F) + 1.0;
      // Widening before Math.abs and adding 1.0 keep the divisor positive and at least 1.
      out[i] = xs[i] * factor / (Math.abs((double) t1) + 1.0);
    }
    return out;
  }

  /**
   * Folds up to 16 rows of up to 16 ints in row-major order into one long. Rows may differ in
   * length, null rows are skipped, and a null or empty matrix returns the fold of the seeded
   * registers, which depends only on key.
   */
  public long hashMatrix(int[][] m) {
    int t0 = key;
    int t1 = Integer.reverse(t0) ^ 0x26cf9cd3;
    int t2 = 651140307;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row == null) continue;
      // The column cap comes from each row, so ragged matrices are read without going past a short
      // row.
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = m[r][c];
        int tmp = t2 + t2 * t2;
        t1 ^= Integer.rotateRight(tmp, tmp & 31) + t0 * t1;
        t2 = tmp ^ key * t1 + ((tmp | v) ^ tmp & 0x1DC);
        int iter = 3;
        // Three rounds, each using the current low five bits of t0 as the shift for that round.
        while (iter-- > 0) {
          int shift = t0 & 31;
          int mixed = t0 ^ (Integer.rotateRight(t1, shift) ^ t2 >> shift);
          t0 = mixed - (t1 >>> (t1 & 31) ^ Integer.rotateRight(mixed, t2 & 31));
        }
        int next = t0 ^ v + t2 - (t1 + t0) * 27;
        t0 = next ^ ((key | next) ^ next & 0x19);
      }
    }
    // The upper word takes rotl(t2, 7) + t1 ^ t0 and the lower word takes t2 zero-extended, the
    // same packing used by the other matrix folds.
    long hi = (long) (Integer.rotateLeft(t2, 7) + t1 ^ t0) << 32;
    long lo = t2 & 0xFFFFFFFFL;
    return hi ^ lo;
  }

  /**
   * Builds a 15-bin histogram over the first 64 characters. Each character adds 1 to 4 to one bin,
   * so the bin total is between n and 4n, and a null or empty string gives all zeros.
   */
  public int[] histogramChars15(String s) {
    int t0 = key;
    int t1 = Integer.reverseBytes(t0) ^ 651140347;
    int t2 = 651140347;
    String str = (s == null ? "" : s);
    int n = Math.min(str.length(), 64);
    int[] hist = new int[15];
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int tmp = t1 ^ (t0 + t1) * 431;
      t2 -= (t2 ^ t2) - Integer.rotateLeft(t0, t2 & 31);
      for (int j = 0; j < 4; j++) {
        // For j = 0 the product is 0, which is never at least 26, so the first pass always takes
        // the else branch.
        if (t2 * j >= 26) {
          t0 ^= t2 * c;
        } else {
          tmp += ((tmp | tmp) ^ (tmp & 0x115)) - (t0 ^ j);
        }
      }
      t1 = tmp + (tmp + tmp);
      int next = t0 ^ Integer.rotateLeft(t1, key & 31)
          + (t2 ^ t0);
      t0 = next ^ (next ^ t1) + c * t2;
      int mix = Integer.rotateLeft(t2, 14) ^ t0;
      int mix2 = mix ^ t1;
      // Clearing the sign bit keeps the index in 0..14.
      int idx = (mix2 & 0x7FFFFFFF) % 15;
      // The weight (t1 & 3) + 1 is in 1..4. For example, t1 ending in binary 10 adds 3.
      hist[idx] = hist[idx] + ((t1 & 3) + 1);
    }
    return hist;
  }

  /**
   * Builds a 9-bin histogram over the first 64 characters with weights 1 to 4, using a branch on a
   * shifted t2 in each step.
   */
  public int[] histogramChars9(String s) {
    int t0 = key;
    int t1 = Integer.bitCount(t0) ^ 651141255;
    int t2 = 651141255;
    String str = (s == null ? "" : s);
    int n = Math.min(str.length(), 64);
    int[] hist = new int[9];
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int pre = t0 - (((t2 | t2) ^ (t2 & 0x1D9)) + (t0 ^ t0));
      int next;
      if ((t2 << (pre & 31)) != t1) {
        t1 ^= pre - key + pre * t2;
        next = t2 - (t1 * t1 ^ (t2 ^ c));
      } else {
        next = t2 + (Integer.rotateLeft(t2, key & 31)
          - Integer.rotateRight(t1, t2 & 31));
      }
      // The low five bits of the character set both shifts below. For example, 'A' (65) gives a
      // shift of 1.
      int shift = c & 31;
      t2 = next ^ pre >>> shift;
      t0 = pre - (t2 >> shift ^ key + t1);
      int mix = Integer.rotateLeft(t2, 1) - t1;
      int mix2 = mix ^ t0;
      // The sign bit is cleared before the remainder, so idx is in 0..8.
      int idx = (mix2 & 0x7FFFFFFF) % 9;
      hist[idx] = hist[idx] + ((t1 & 3) + 1);
    }
    return hist;
  }

  /**
   * Maps each input to a mixed int, then insertion-sorts those mixed ints, ascending or descending
   * by desc. The sorted values are the mixed ints, not the originals.
   */
  public int[] sortInts(int[] xs, boolean desc) {
    int t0 = key;
    int t1 = Integer.reverseBytes(t0) ^ 651141060;
    int t2 = 651141060;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = xs[i];
      t1 += t2 - t2 + (t1 + key);
      t2 = t0 ^ key ^ (t1 - t1);
      switch (((t0 | t0) ^ (t0 & 0x2E1)) & 3) {
        case 0:
          t2 ^= (t2 + t0) * 397;
          break;
        case 1:
          t0 = t0
            ^ (t1 - t0)
            ^ (Integer.bitCount(t1) ^ t0);
          break;
        default:
          // Only this branch and the loop below read v, so the mixed value depends on the element
          // only through them.
          t1 = (t1 << (t0 & 31)) ^ (t0 ^ v);
          break;
      }
      t0 -= (key + t2) * 211 + Integer.rotateRight(t2, t2 & 31);
      int iter = 2;
      while (iter-- > 0) {
        if (t0 * t1 <= 6) {
          t0 = (t0 ^ t0) - (t1 ^ v);
        } else {
          t1 = t1 ^ t0;
        }
      }
      int mix = Integer.rotateLeft(t2, 23) - t1;
      out[i] = mix ^ t0;
    }
    // Insertion sort on at most 32 items. Strict comparisons keep equal values in their mixed
    // order, so the sort is stable.
    for (int i = 1; i < n; i++) {
      int key0 = out[i];
      int j = i - 1;
      // With desc set, larger values move to the front. Otherwise smaller values do.
      while (j >= 0 && (desc ? (out[j] < key0) : out[j] > key0)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key0;
    }
    return out;
  }

  /**
   * Counts occurrences of derived keys, each the trimmed string plus one lowercase hex suffix for
   * a value in 0..31. The LinkedHashMap keeps keys in first-seen order.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int t0 = key;
    int t1 = Integer.reverseBytes(t0) ^ 651140604;
    int t2 = 651140604;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String st = arr[i];
      // A null element contributes hash 0 here and an empty text below, so it is counted under a
      // key made of the suffix alone.
      int hc = (st == null ? 0 : st.hashCode());
      int tmp = t2 + (((t0 | t0) ^ (t0 & 0x30F)) + (t0 + hc));
      int iter = 3;
      while (iter-- > 0) {
        tmp -= key + tmp >= iter ? ((tmp | t1) ^ (tmp & 0x348)) : (tmp >> (tmp & 31));
      }
      t0 -= (tmp ^ t0);
      switch ((t0 ^ t0) & 3) {
        case 0:
          t1 += t0 + t0;
          break;
        case 1:
          t0 = (hc + t1) * 789;
          break;
        default:
          t1 = t0 - hc - (t1 + t0) * 129;
          break;
      }
      t1 = Integer.rotateLeft(t1, t1 & 31);
      t2 = (t1 + t0) * 549;
      String s1 = arr[i];
      // The & 31 bound gives a suffix from "0" to "1f". For example, "  ab " with suffix value 10
      // becomes "aba", so equal strings can land under different keys.
      String s2 = (s1 == null ? "" : s1.trim()) + Integer.toHexString((Integer.rotateLeft(t2, 9) ^ t0 ^ t1) & 31);
      Integer prev = counts.get(s2);
      // A key seen for the first time starts at 1, and each repeat adds 1.
      int cur = prev == null ? 1 : prev + 1;
      counts.put(s2, cur);
    }
    return counts;
  }

  /**
   * Uses the same scaled-output formula as scaleDoubles, with the low bit word folded into t0
   * three times through multiply rounds.
   */
  public double[] mixDoubles(double[] xs) {
    int t0 = key;
    int t1 = Integer.bitCount(t0) ^ 651140382;
    int t2 = 651140382;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      long bits = Double.doubleToLongBits(xs[i]);
      int bitsLow = (int) bits;
      int tmp = t2 ^ (t1 + t0) * 757;
      for (int j = 0; j < 3; j++) {
        t0 = (t0 - ((t1 | bitsLow) ^ t1 & 0x29B ^ (t0 + tmp) * 9) + tmp) * 527;
      }
      Integer.bitCount(key);
      Integer.rotateLeft(t1, tmp & 31);
      for (int j = 0; j < 2; j++) {
        t1 ^= tmp * t1 ^ Integer.rotateRight(t1, t1 & 31);
      }
      t2 = ((tmp & 0x3C3) ^ (tmp | t0)) + t0 + t1 * t0;
      int mixed = Integer.rotateLeft(t2, 17) - t1 ^ t0;
      double factor = (mixed & 0x7F) + 1.0;
      // The divisor is at least 1 and the factor is in 1..128, as in the other double transforms.
      out[i] = xs[i] * factor / (Math.abs((double) t1) + 1.0);
    }
    return out;
  }

  /**
   * Maps one int to one int. Each of three passes compares a rotation of t4 with the pass counter
   * to choose between moving t1 and t3.
   */
  public int scrambleInt(int x) {
    int t0 = key ^ x;
    int t1 = Integer.bitCount(t0) ^ 0x26cf9feb;
    int t2 = 0x26cf9feb ^ (651141099 << (x & 31) ^ ((t1 | key) ^ t1 & 0x39B));
    int t3 = t2 - (t0 << (key & 31) ^ (t2 ^ t1));
    int t4 = t0 - (((x | t0) ^ (t0 & 0x14D)) + (Integer.bitCount(t1) ^ t0));
    for (int j = 0; j < 3; j++) {
      if (Integer.rotateRight(t4, key & 31) < j) {
        t1 ^= Integer.rotateLeft(t3, t3 & 31);
      } else {
        t3 -= t3 ^ j;
      }
    }
    // Combines rotl(t3, 15) + t1 with t4 to form the result.
    return Integer.rotateLeft(t3, 15) + t1 ^ t4;
  }

  /**
   * Folds up to 16x16 ints into one long, reading each row right to left and skipping null rows,
   * with the same hi/lo packing as hashMatrix.
   */
  public long foldMatrix(int[][] m) {
    int t0 = key;
    int t1 = Integer.reverse(t0) ^ 651140789;
    int t2 = 651140789;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = m[r][(cols - 1) - c];
        t2 += v ^ t1;
        for (int j = 0; j < 3; j++) {
          // t0 * t0 wraps, so this comparison follows the wrapped product.
          if (t0 * t0 >= t2) {
            t1 = t2 - key;
          } else {
            t0 ^= t2 * j;
          }
        }
        int tmp = t0 + (((t1 | t0) ^ (t1 & 0x30C)) + (t1 ^ key));

        Integer.rotateRight(t1, key & 31);

        for (int j = 0; j < 3; j++) {
          t2 -= key ^ tmp;
        }
        int next = tmp ^ tmp - key;
        t0 = next ^ (t1 >>> (key & 31)) - ((key | next) ^ (next & 0x324));
      }
    }
    long hi = (long) (Integer.rotateLeft(t2, 8) ^ t0 ^ t1) << 32;
    long lo = t2 & 0xFFFFFFFFL;
    return hi ^ lo;
  }

  /**
   * Walks the capped array from last to first and files v ^ t1 under a bucket in 0..2. The
   * LinkedHashMap lists buckets in the order they first appear.
   */
  public Map<Integer, List<Integer>> groupByBucket3(int[] arr) {
    int t0 = key;
    int t1 = Integer.reverseBytes(t0) ^ 651140347;
    int t2 = 651140347;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = arr[(n - 1) - i];
      int tmp = (t1 - t2) + (t1 * t1) - (Integer.lowestOneBit(key) ^ t2);
      t0 += tmp + t2;
      t1 = tmp - ((tmp << (key & 31)) - (t0 >> (t2 & 31)));
      int dec = (t2 - t2) & 3;
      switch (dec) {
        case 0:
          t2 = (t2 + t1) * 55;
          break;
        case 1:
          t2 = ((key | t0) ^ (t0 & 0x380)) + (t2 + t0);
          break;
        default:
          t0 = (t0 ^ (t1 * v));
          break;
      }
      // Masking the sign bit keeps the remainder in 0..2.
      int code = (((Integer.rotateLeft(t2, 4) - t1) ^ t0) & 0x7FFFFFFF) % 3;
      List<Integer> lst = m.get(code);
      if (lst == null) {
        lst = new ArrayList<Integer>();
        m.put(code, lst);
      }
      lst.add(v ^ t1);
    }
    return m;
  }

  /**
   * Uses the same scaled-output formula as the other double transforms. Here the low bit word
   * picks the branch, so equal register states can diverge on different inputs.
   */
  public double[] scaleDoublesAlt(double[] xs) {
    int t0 = key;
    int t1 = Integer.reverseBytes(t0) ^ 651140321;
    int t2 = 651140321;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      long bits = Double.doubleToLongBits(xs[i]);
      int bitsLow = (int) bits;
      int mixA = t2 ^ t1;
      int tmp = t1 + ((t0 + key) * 521 - (mixA << (t0 & 31)));
      t2 = mixA ^ (tmp + t0) * 703 + (t0 ^ mixA);
      t0 ^= t2 + key;
      switch ((t2 ^ bitsLow) & 3) {
        case 0:
          tmp += tmp * t2;
          break;
        case 1:
          t0 ^= t0 - tmp;
          break;
        case 2:
          t0 = (tmp >>> (t2 & 31));
          break;
        case 3:
          tmp += (t2 >> (tmp & 31)) - Integer.rotateRight(t2, key & 31);
          break;
        default:
          t0 ^= Integer.rotateRight(tmp, bitsLow & 31) ^ Integer.rotateLeft(t0, key & 31);
          break;
      }
      t1 = tmp + t2 * t0;
      int mixed = Integer.rotateLeft(t2, 9) ^ t0 ^ t1;
      double factor = (mixed & 0x7F) + 1.0;
      // The divisor is at least 1 because t1 is widened to double before Math.abs.
      out[i] = xs[i] * factor / (Math.abs((double) t1) + 1.0);
    }
    return out;
  }

  /**
   * Maps each input to a mixed int, with v entering through products and reversed bytes, then
   * insertion-sorts the mixed ints by desc as sortInts does.
   */
  public int[] sortIntsMixed(int[] xs, boolean desc) {
    int t0 = key;
    int t1 = Integer.reverse(t0) ^ 651140883;
    int t2 = 651140883;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = xs[i];
      int t3 = t0 + (Integer.reverse(key) ^ t2 ^ key * t1);
      int t4 = t2 - Integer.rotateRight(t2, t2 & 31)
        ^ t3 << (t1 & 31);
      if (Integer.rotateRight(t1, 1) < t4) {
        t1 -= (((t4 | v) ^ (t4 & 0xF6)) - (Integer.reverseBytes(v) ^ t1));
      } else {
        t4 -= ((t4 | t3) ^ (t4 & 0x35C)) - (Integer.reverseBytes(t3) ^ t4);
      }
      t2 = t4 ^ (t4 << (key & 31) ^ (Integer.reverseBytes(t3) ^ t3));
      t0 = t3 ^ (Integer.rotateLeft(t1, t1 & 31) - Integer.rotateRight(t1, key & 31));
      for (int j = 0; j < 2; j++) {
        t1 = (t0 * v) - Integer.rotateLeft(t1, key & 31);
        t0 = (t0 ^ ((t1 | j) ^ (t1 & 0x364)));
      }
      // The value stored here is the one sorted below, not the input.
      out[i] = Integer.rotateLeft(t2, 4) + t1 ^ t0;
    }
    // This is the same stable insertion sort used by sortInts, and desc selects descending order.
    for (int i = 1; i < n; i++) {
      int key0 = out[i];
      int j = i - 1;
      while (j >= 0 && (desc ? (out[j] < key0) : out[j] > key0)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key0;
    }
    return out;
  }

  /**
   * Walks the capped array from last to first and files v ^ t1 under a bucket in 0..15. The
   * TreeMap lists buckets in ascending key order.
   */
  public Map<Integer, List<Integer>> groupByBucket16(int[] arr) {
    int t0 = key;
    int t1 = Integer.reverse(t0) ^ 651140433;
    int t2 = 651140433;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = arr[(n - 1) - i];
      int tmp = 0;
      // The multiply by 955 wraps, so the branch follows overflowed arithmetic.
      if ((t1 + t0) * 955 >= t0) {
        tmp = t2 - (((t2 | v) ^ (t2 & 0x2DA)) ^ (t0 - t0));
        t0 += key * tmp - (Integer.highestOneBit(t0) ^ t0);
      } else {
        tmp = t2 ^ (t1 - v) - ((t0 + v) * 591);
      }
      tmp = (tmp ^ (((tmp | t0) ^ (tmp & 0xC0)) ^ (t0 * t1))) + (t1 + v) * 459;
      t0 += (t1 | v) ^ (t1 & 0x22C);
      int iter = 1;
      while (iter-- > 0) {
        t1 ^= (tmp - v) - (tmp + t0);
        t0 = t0 ^ key ^ (t1 ^ t1);
      }
      t2 = (tmp + t0) * 347 + (key + tmp) * 697;
      // Clearing the sign bit keeps the bucket in 0..15.
      int hc = (((Integer.rotateLeft(t2, 18) + t1) ^ (t0)) & 0x7FFFFFFF) % 16;
      List<Integer> lst = m.get(hc);
      if (lst == null) {
        lst = new ArrayList<Integer>();
        m.put(hc, lst);
      }
      lst.add(v ^ t1);
    }
    return m;
  }

  /**
   * Combines two ints through key-seeded mixing. Swapping a and b changes the seed only through a
   * ^ b, but a also enters t4 directly, so the result is not symmetric in general.
   */
  public int combineInts(int a, int b) {
    int t0 = b ^ a ^ key;
    int t1 = Integer.reverse(t0) ^ 0x26cf9fa7;
    int iter = 4;
    while (iter-- > 0) {
      t0 = t1 + t1 - (Integer.bitCount(t1) ^ 0x26cf9fa7) + (key + t1);
    }

    int t2 = 651141031 * key;
    int t3 = t1 - t1 - ((t2 & 0x1EB) ^ (key | t2));
    int t4 = (a | t3) ^ (t3 & 0x91);
    int t5 = t4 ^ t0 - t3 + (t0 + t4) * 323;
    return t0 ^ Integer.rotateLeft(
      t3 - (Integer.rotateRight(t3, t5 & 31) + (t3 >> (t0 & 31))), 2) + t5;
  }

  /**
   * Returns running totals. Each element yields a 64-bit step that is subtracted from acc, and
   * out[i] holds acc after step i, so out[0] is the negated first step.
   */
  public long[] accumulateLongs(int[] xs) {
    int t0 = key;
    int t1 = Integer.reverse(t0) ^ 651140660;
    int t2 = 651140660;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = xs[i];
      for (int j = 0; j < 4; j++) {
        if (t1 - t2 < 3) {
          t0 += Integer.rotateLeft(t1, v & 31) - (Integer.bitCount(t1) ^ t2);
        } else {
          t2 = (t0 - t2) ^ (key ^ t1);
        }
      }
      int tmp = t2 ^ (t1 ^ t0);
      t2 = tmp ^ (t0 - tmp);
      for (int j = 0; j < 2; j++) {
        if ((t0 ^ t0) < 30) {
          t0 -= Integer.reverse(v) ^ t2
            ^ Integer.rotateRight(t1, v & 31);
        } else {
          t2 += t2 >> (t0 & 31);
        }
      }
      t0 = (t0 + t1) * 163;
      long s = (long) (Integer.rotateLeft(t2, 13) - t1 ^ t0) << 32;
      // long subtraction wraps silently on overflow, so totals may change sign over long inputs.
      acc -= s ^ (t2 & 0xFFFFFFFFL);
      out[i] = acc;
    }
    return out;
  }

  /**
   * Folds up to 16x16 ints into one long, reading each row right to left, skipping null rows and
   * using the shared hi/lo packing.
   */
  public long hashMatrixCols(int[][] m) {
    int t0 = key;
    int t1 = Integer.reverseBytes(t0) ^ 651140371;
    int t2 = 651140371;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = m[r][(cols - 1) - c];
        int tmp = Integer.reverse(v)
          ^ t1;
        // Three rounds with idx counting 3, 2, 1, and idx is mixed into t0 through the or-mask.
        for (int idx = 3; idx > 0; idx--) {
          tmp ^= (tmp + t0) * 945;
          t0 ^= Integer.rotateLeft(t1, tmp & 31) + ((t0 | idx) ^ (t0 & 0x262));
        }
        int next = tmp ^ (tmp - t1) + (Integer.reverse(v) ^ t1);
        for (int idx = 0; idx < 2; idx++) {
          int trig = t1 + idx;
          // trig * 9 can wrap, so large t1 values may still take the first branch.
          if (trig * 9 <= 16) {
            t0 += ((t1 | v) ^ (t1 & 0x194)) ^ (t0 - t1);
          } else {
            t1 -= trig * 709 + (next << (t1 & 31));
          }
        }
        t2 = next + key;
        t0 -= (key * t2) ^ (t2 - key);
      }
    }
    long hi = (long) (Integer.rotateLeft(t2, 11) - t1 ^ t0) << 32;
    long lo = t2 & 0xFFFFFFFFL;
    return hi ^ lo;
  }

  /**
   * Builds a 15-bin histogram over the first 64 characters with weights 1 to 4. The character
   * enters t1 through an or-mask and an xor.
   */
  public int[] bucketChars15(String s) {
    int t0 = key;
    int t1 = Integer.bitCount(t0) ^ 651140898;
    int t2 = 651140898;
    String str = (s == null ? "" : s);
    int n = Math.min(str.length(), 64);
    int[] hist = new int[15];
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int t3 = t0 >>> (key & 31);
      for (int j = 0; j < 4; j++) {
        t3 = (t3 * t2) + (t2 ^ t2);
        t1 += t2 * t2 - (t3 + t1) * 885;
      }
      t1 = (t1
        ^ (((t2 | c) ^ (t2 & 0x28D)) ^
        (Integer.bitCount(key) ^ t1)))
        + (t3 * t2 + (c ^ t2));
      t0 = (Integer.lowestOneBit(t2) ^ t1) - (t1 >>> (key & 31));
      t2 = t2 >>> (t1 & 31) ^ (Integer.reverse(t2) ^ t1);
      int mix = Integer.rotateLeft(t2, 8) - t1;
      int mix2 = mix ^ t0;
      // idx stays in 0..14 because the sign bit is cleared first.
      int idx = (mix2 & 0x7FFFFFFF) % 15;
      hist[idx] = hist[idx] + ((t1 & 3) + 1);
    }
    return hist;
  }

  /**
   * Returns one byte per input byte (up to 32). Each is the low 8 bits of the mixed value, with k
   * xored into the seed.
   */
  public byte[] xorBytes(byte[] xs, int k) {
    int t0 = k ^ key;
    int t1 = Integer.reverse(t0) ^ 651141259;
    int t2 = 651141259;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      // The byte is sign-extended to int, so byte -1 adds -1, and it is added to twice t0.
      int b = t0 + (xs[i] + t0);
      t0 = b ^ (t2 + t2 + (b - b));
      Integer.lowestOneBit(t2);
      for (int j = 0; j < 4; j++) {
        t1 -= key * t1;
      }
      t1 = t1 ^ ((t0 + t2) * 537);
      t2 = t2 ^ (Integer.reverseBytes(key) ^ t0);
      int mix = Integer.rotateLeft(t2, 4) - t1;
      // The cast keeps only the low 8 bits of mix ^ t0.
      out[i] = (byte) (mix ^ t0);
    }
    return out;
  }

  /**
   * Like findIndex, returns the last index among the first 32 whose derived code equals target, or
   * -1.
   */
  public int findIndexWithKey(int[] arr, int target) {
    int t0 = key ^ target;
    int t1 = Integer.reverseBytes(t0) ^ 651140532;
    int t2 = 651140532;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int tmp;
      if (Integer.rotateRight(t0, t1 & 31) >= t0) {
        t1 = Integer.rotateLeft(t0, t0 & 31);
        tmp = t2 - (t0 * t1);
      } else {
        tmp = t2 ^ (((t0 + v) * 171) ^ (t2 ^ t0));
      }
      int t3 = ((t1 | tmp) ^ (t1 & 0x140)) ^ Integer.rotateRight(t1, v & 31);
      t1 += v * t3;
      t2 = tmp + (t1 - t1);
      int iter = 4;
      // The do-while runs four times with iter values 4, 3, 2 and 1.
      do {
        if (Integer.rotateLeft(t3, key & 31) > iter) {
          t1 -= key * t3 + (t1 + t3);
        } else {
          t2 += (t1 - t1) ^ (t3 * t2);
        }
      } while (--iter > 0);
      t0 = (t3 + (t2 ^ t2)) ^ (Integer.reverseBytes(key) ^ t2);
      int code = Integer.rotateLeft(t2, 10) + t1 ^ t0;
      // No break here, so a later match replaces an earlier one.
      if (code == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Walks the capped array from last to first and files v ^ t1 under a bucket in 0..6. The
   * LinkedHashMap keeps first-seen bucket order.
   */
  public Map<Integer, List<Integer>> groupByBucket7(int[] arr) {
    int t0 = key;
    int t1 = Integer.reverse(t0) ^ 651141287;
    int t2 = 651141287;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = arr[(n - 1) - i];
      t0 -= (t1 + t1) * 23 - (t1 - t0);
      t2 = t2 - key + (t2 << (t2 & 31));
      for (int j = 0; j < 3; j++) {
        int shift = t0 & 31;
        t1 ^= Integer.rotateLeft(t2, shift) + (t2 - t1);
        t0 = t2 >>> shift;
      }
      t1 += (t2 | t0) ^ (t2 & 0x1C1);
      int iter = 3;
      do {
        if (t2 << (t1 & 31) > 7) {
          t2 = ((t2 + t2) * 337);
        } else {
          t2 -= (t1 - t0);
        }
      } while (--iter > 0);
      int raw = (Integer.rotateLeft(t2, 23) + t1) ^ t0;
      // Masking the sign bit keeps the bucket in 0..6.
      int hc = (raw & 0x7FFFFFFF) % 7;
      List<Integer> lst = m.get(hc);
      if (lst == null) {
        lst = new ArrayList<Integer>();
        m.put(hc, lst);
      }
      lst.add(v ^ t1);
    }
    return m;
  }

  /**
   * Maps one int to one int. Two jitter values derived from a rotation chosen by x are folded into
   * t2 in turn.
   */
  public int mixKeyInt(int x) {
    int t0 = key ^ x;
    Integer.reverse(t0);
    int[] jitter = new int[2];
    int t2 = 651140365;
    int rot = Integer.rotateLeft(651140365, x & 31);
    int t1 = t0 ^ (t0 >> (rot & 31)) - (t0 << 13);
    jitter[0] = rot - 651140365;
    jitter[1] = key ^ rot;
    for (int j = 0; j < 2; j++) {
      t2 -= ((jitter[j] | t1) ^
        (t1 & 0x270)) ^ (t2 - key);
    }
    int mixEnd = Integer.reverse(x) ^ t1 ^ (t2 - t1);
    mixEnd = mixEnd ^ (mixEnd * t2);
    int t3 =
      rot + (mixEnd + rot - key * rot);
    return mixEnd ^ Integer.rotateLeft(t2, 10) + t3;
  }

  /**
   * Returns the gcd of two derived positive longs, xored with a mixed int that is sign-extended to
   * long.
   */
  public long gcdMix(int a, int b) {
    int t0 = a ^ b ^ key;
    int rev = Integer.reverse(t0);
    int t1 = (rev ^ 0x26CF9E57) - (rev - (651140695 - t0));
    int t2;
    if ((0x26CF9E57 ^ t0) >= t0) {
      t2 = (0x26CF9E57 | t0) ^ 0x202 ^ t1;
      t0 += (Integer.rotateRight(t2,
        t0 & 31)
        - (Integer.bitCount(key) ^ 0x26CF9E57));
    } else {
      t2 = t1 - ((t1 + a) * 121);
    }
    int t3 = t0 - (651140695 + t0) * 379 ^ (Integer.bitCount(t2) ^ 0x26CF9E57)
      + Integer.rotateRight(t2, a & 31);
    // Widening before Math.abs gives 2147483648 for Integer.MIN_VALUE, and the added terms keep x
    // at least 1.
    long x = Math.abs((long) a) + (t3 & 0xFF) + 1L;
    // y is |b| + 88, so it starts at least 88 and the loop runs at least once.
    long y = Math.abs((long) b) + 87 + 1L;
    // Euclid's algorithm
    while (y != 0L) {
      // Example: x = 12, y = 88 goes to (88, 12), then (12, 4), then (4, 0), giving 4. Both
      // operands are positive, so the result is at least 1.
      long tmp = x % y;
      x = y;
      y = tmp;
    }
    // The int expression is widened with sign extension, so a negative mix sets the upper 32 bits
    // of the result.
    return x ^ (t3 ^ Integer.rotateLeft(651140695, 19) ^ t2);
  }

  /**
   * Folds up to 16x16 ints into one long in row-major order, skipping null rows. Its per-element
   * steps are key-driven register updates, finished by the shared hi/lo packing.
   */
  public long hashMatrixDiag(int[][] m) {
    int t0 = key;
    int t1 = Integer.reverseBytes(t0) ^ 651140917;
    int t2 = 651140917;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = m[r][c];
        t2 -= (t0 + t2) * 805 + (t1 + t0);
        t1 = (t0 & 0x78) ^ (t0 | t2);
        int tmp = t1 ^ Integer.bitCount(key);
        int iter = 3;
        do {
          // The do-while runs three times with iter values 3, 2 and 1 as the threshold.
          if (tmp >>> (t2 & 31) >= iter) {
            t1 += t2 ^ tmp;
          } else {
            t2 -= tmp * tmp + (key + t1);
          }
        } while (--iter > 0);
        int shift = t2 & 31;
        Integer.highestOneBit(t2);
        for (int j = 0; j < 3; j++) {
          tmp ^= key + t2 + tmp * tmp;
        }
        t0 = tmp - (Integer.rotateRight(t2, shift) - (tmp >> (key & 31)));
      }
    }
    long hi = (long) (Integer.rotateLeft(t2, 19) + t1 ^ t0) << 32;
    long lo = t2 & 0xFFFFFFFFL;
    return hi ^ lo;
  }

  /**
   * Maps one int to one int. Three rounds stir t2 with t1, then a signed comparison picks which
   * expression forms res.
   */
  public int mixSeed(int x) {
    int t0 = key ^ x;
    int bc = Integer.bitCount(t0);
    int t2 = 651140460;
    int t1 = (t0 << 12) - ((t0 & 0x194) ^ ((bc ^ 0x26CF9D6C) | t0));
    Integer.lowestOneBit(key);
    int t3 = t1 ^ 0x26CF9D6C;
    int iter = 3;
    do {
      t2 = t2 - (t2 >>> (t1 & 31)) - (t1 + iter) * 305;
    } while (--iter > 0);
    int mix = t3 - ((t1 + t1) * 245 ^ (t1 * t2));
    int res;
    // t2 - t2 is 0, so this branch runs only when mix is zero or positive.
    if (t2 - t2 >= mix) {
      mix -= t2 + t1;
      res = ((x | mix) ^ (mix & 0x258)) ^ t1;
    } else {
      res = t1 - (key ^ t2);
    }
    return res ^ Integer.rotateLeft(t2, 4) - mix;
  }

  /**
   * Folds up to 16x16 ints into one long, reading each row right to left and skipping null rows.
   * It packs the result as rotl(t2, 13) ^ t0 ^ t1 over t2.
   */
  public long hashMatrixAlt(int[][] m) {
    int t0 = key;
    int t1 = Integer.bitCount(t0) ^ 651140348;
    int t2 = 651140348;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = m[r][(cols - 1) - c];
        int iter = 2;
        do {
          // Two passes with iter values 2 and 1 as the rotation amount.
          if (Integer.rotateRight(t2, iter & 31) >= t1) {
            t1 = t1 + (Integer.rotateRight(t1, t0 & 31) + ((key | t0) ^ (t0 & 0x163)));
          } else {
            t1 = t1 ^ (Integer.lowestOneBit(t0) ^ t0);
          }
        } while (--iter > 0);
        t2 = t2 + (Integer.rotateLeft(t0, key & 31) ^ Integer.rotateLeft(t0, t1 & 31));
        Integer.rotateRight(t0, t2 & 31);
        for (int j = 0; j < 3; j++) {
          t0 = t0 ^ (t2 ^ t1);
        }
        int tmp = t0 - (t2 * t2);
        t1 = t1 + (t2 + t1) * 909;
        t0 = tmp + (key + tmp);
      }
    }
    long hi = (long) (Integer.rotateLeft(t2, 13) ^ t0 ^ t1) << 32;
    long lo = t2 & 0xFFFFFFFFL;
    return hi ^ lo;
  }

  /**
   * Maps one int to one int. Three passes either fold t0 into t1 or self-rotate t2, depending on
   * whether t0 + t0 equals t2.
   */
  public int mixBits(int x) {
    int t0 = key ^ x;
    int t1 = Integer.reverseBytes(t0) ^ 651141094;
    t1 = t1 ^ (t1 >> (t0 & 31)) + (x + 651141094);
    int t2 = ((t1 + t0) * 339 ^ 651141094) * key;
    for (int j = 0; j < 3; j++) {
      if (t0 + t0 == t2) {
        t1 ^= (t0 + t1) * 611;
      } else {
        t2 = t2 ^ (Integer.rotateLeft(t2, t1 & 31));
      }
    }
    int mix = Integer.rotateLeft(t2, 17) - t1;
    return t0 ^ mix;
  }

  /**
   * Splits the first 64 characters into tokens. Joining the tokens gives back those characters, no
   * token is empty, and a null or empty string gives an empty array.
   */
  public String[] splitWords(String s) {
    int t0 = key;
    Integer.reverse(t0);
    String str = (s == null ? "" : s);
    int n = Math.min(str.length(), 64);
    List<String> tokens = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    int t2 = 651140805;
    for (int i = 0; i < n; i++) {
      char ch = str.charAt(i);
      int t1 = (key | t2) ^ (t2 & 0x1AA);
      int t3 = t2 + Integer.rotateRight(t0, t2 & 31);
      int t4 = t1 - (Integer.reverse(ch) ^ t1);
      // t0 doubles and adds 1 each step (wrapping), so the position of a character changes how it
      // is handled.
      t0 += t0 + 1;
      int bc = (Integer.bitCount(t3) ^ t0);
      if (bc >= ch) {
        t3 = t3 - (Integer.bitCount(t4) ^ t4) - ((t0 - t4) ^ (t4 >>> (t0 & 31)));
      } else {
        t4 = t4 ^ (t0 - ch - (Integer.highestOneBit(t0) ^ t3));
      }
      t2 = t3 - (Integer.reverse(t4) ^ t0);
      cur.append(ch);
      // A token ends after this character when bit 1 of the mixed value is 0.
      if (((Integer.rotateLeft(t2, 27) - t4 ^ t0) & 2) == 0) {
        tokens.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Leftover characters become the final token, so the text is never dropped.
    if (cur.length() > 0) tokens.add(cur.toString());
    return tokens.toArray(new String[tokens.size()]);
  }

  /**
   * Returns running totals in which each element's 64-bit step is added to acc, and out[i] holds
   * acc after step i. The sum wraps on long overflow.
   */
  public long[] accumulateLongsAlt(int[] xs) {
    int t0 = key;
    Integer.reverseBytes(t0);
    int t2 = 651141204;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = xs[i];
      int[] parts = new int[2];
      int mix = Integer.reverse(t2) ^ t0;
      parts[0] = t2 >> (mix & 31);
      parts[1] = (mix + t2) * 539;
      for (int j = 0; j < 2; j++) {
        t0 -= (parts[j] + t2) * 763;
      }
      t0 = t0 - Integer.rotateRight(t2, key & 31);
      // The element enters here through its bit-reversal, and t1 carries it into the step value.
      int t1 = mix ^ (mix - t2) ^ ((Integer.bitCount(t2) ^ t0) + (Integer.reverse(v) ^ t0));
      long s = (long) (t0 ^ Integer.rotateLeft(t2, 23) + t1) << 32;
      acc += (t2 & 0xFFFFFFFFL) ^ s;
      out[i] = acc;
    }
    return out;
  }

  public int combineIntsAlt(int a, int b) {
    int t0 = b ^ a ^ key;
    int t1 = Integer.bitCount(t0) ^ 0x26CF9EE5;
    if ((651140837 + key) * 183 < a) {
      t0 = (651140837 - t0 ^ ((t0 | t0) ^ (t0 & 0x3AE))) + (key + 651140837);
    } else {
      t1 = t1 + ((key | t1) ^ (t1 & 0x3B));
    }
    int t2 = t0 - (t1 + a);
    int t3 = t1 ^ (t1 + t2);
    int t4 = 0x26CF9EE5 ^ (t2 + t2);
    for (int j = 0; j < 2; j++) {
      int step = t4 - (Integer.rotateLeft(t2, a & 31) ^ (t4 ^ a));
      t4 = step - (Integer.rotateLeft(t2, step & 31) - key * t3);
    }
    int mix = Integer.rotateLeft(t4 - (Integer.bitCount(t2) ^ t3), 20);
    return mix ^ t2 ^ t3;
  }

  /**
   * Builds a 9-bin histogram with one weighted entry for each of the first 64 character positions.
   */
  public int[] hashCharsBuckets9(String s) {
    int t0 = key;
    Integer.reverseBytes(t0);
    String str = (s == null ? "" : s);
    int n = Math.min(str.length(), 64);
    int[] hist = new int[9];
    int t2 = 651140589;
    for (int i = 0; i < n; i++) {
      str.charAt(i);
      int l = t0 ^ Integer.lowestOneBit(t0);
      int k = key + l;
      int m = t2 ^ (Integer.reverse(t2) ^ t2);
      t2 = m ^ (l * key - ((k | m) ^ (k & 0x59)));
      t0 = k + ((k >> (k & 31)) + (t2 >>> (key & 31)));
      int iter = 3;
      do {
        int shift = t2 & 31;
        t0 = t0 + (t0 << shift);
        t2 ^= (t2 << shift) + (t0 - l);
      } while (--iter > 0);
      int m2 = Integer.rotateLeft(t2, 21) ^ t0 ^ l;
      int idx = (m2 & 0x7FFFFFFF) % 9;
      // The weight (l & 3) + 1 is in 1..4, and idx is in 0..8 because the sign bit is cleared.
      hist[idx] = hist[idx] + ((l & 3) + 1);
    }
    return hist;
  }

  /**
   * Maps one int to one int. One of three updates is picked by the low two bits of a masked
   * combination of t0.
   */
  public int mixBitsAlt(int x) {
    int t0 = key ^ x;
    int t1 = Integer.reverseBytes(t0) ^ 0x26CF9F18;
    int t2 = 651140888;
    switch (((t0 | 0x26CF9F18) ^ (t0 & 0x21F)) & 3) {
      case 0:
        t0 = t0
          ^ (t1 ^ x ^ (t1 >> (x & 31)));
        break;
      case 1:
        t1 = t1 ^ (((key + t0) * 849) - (Integer.reverseBytes(x) ^ 0x26CF9F18));
        break;
      default:
        t2 = 651140888 - ((0x26CF9F18 | t1) ^ 0x300);
        break;
    }
    int t3 = t0 ^ (t1 - t1)
      ^ t2;
    // x & 31 sets the rotation of t3, so inputs that differ only in high bits still rotate alike.
    return Integer.rotateLeft(t3, x & 31) + (t2 >> (t1 & 31)) ^ (t3
      ^ Integer.rotateLeft(t2, 8));
  }

  /**
   * Passes x through a new HashMixer3 each call, then mixes that result under key.
   */
  public int mixWithHelper(int x) {
    HashMixer3 h = new HashMixer3();
    x = h.mixSingle(x);
    int t0 = key ^ x;
    int t1 = (Integer.reverseBytes(t0) ^ 0x26CF9EC8) - (t0 ^ 0x26CF9EC8 ^ key + 651140808);
    int t2 = 651140808;
    int rot = Integer.rotateLeft(t1, x & 31);
    int t3;
    if (Integer.rotateLeft(t1, 8) <= rot) {
      int tmp = t1 + (rot * key + ((key | rot) ^ (rot & 0x3CF)));
      t3 = tmp ^ (rot + tmp) * 517 + (rot + rot);
    } else {
      // When the rotation test fails, t3 is zero, and the switch and final xor then depend on rot
      // and t2 alone.
      t3 = 0;
    }
    switch (((x | t3) ^ (t3 & 0x108)) & 3) {
      case 0:
        rot = rot ^ (t3 + 651140808) * 509;
        break;
      case 1:
        rot += (t3 - rot ^ (key + 651140808) * 551);
        break;
      default:
        t2 = 651140808 + ((rot << (rot & 31)) + (t3 - rot));
        break;
    }
    return Integer.rotateLeft(t2, 10) ^ rot ^ t3;
  }

  /**
   * Maps one int to one int. A single round mixes t2 and t4, then a comparison of t2 shifted by
   * key & 31 against x picks the final adjustment.
   */
  public int mixSeedAlt(int x) {
    int t0 = key ^ x;
    int t1 = Integer.reverse(t0) ^ 0x26CF9E82;
    int t2 = t0 - (651140738 - t1 - (651140738 + t0) * 981);
    int t3 = 651140738 - (t2 + 651140738) * 467;
    int t4 = t1 - (t1 + t3) * 441;
    int iter = 1;
    while (iter-- > 0) {
      t2 ^= t4 - x - Integer.rotateLeft(t4, key & 31);
      t4 = Integer.rotateRight(t2, t3 & 31) - (t3 ^ t3);
    }
    int rot = Integer.rotateLeft(t4, x & 31);
    int mix = t3 ^ (rot - t2 * key);
    if (t2 >> (key & 31) != x) {
      mix = mix - (x + mix);
      t2 += (key + t4) * 965 + (t4 >>> (mix & 31));
    } else {
      t4 = t4 ^ (mix ^ mix
        ^ ((mix + mix) * 589));
    }
    t4 = (t4 + (t2 - t2));
    return Integer.rotateLeft(mix, 7) + t4 ^ t2;
  }

  /**
   * Folds up to 16x16 ints into one long, reading each row right to left and skipping null rows.
   * Each value enters t2 through an xor.
   */
  public long hashMatrixRowsAlt(int[][] m) {
    int t0 = key;
    int t1 = Integer.bitCount(t0) ^ 0x26CF9E77;
    int t2 = 0x26CF9E77;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = m[r][(cols - 1) - c];
        for (int j = 0; j < 3; j++) {
          if (((t1 | j) ^ (t1 & 0x367)) < t2) {
            t2 ^= (t2 * t0);
          } else {
            t1 = t1 ^ ((t0 + j) * 895);
          }
        }
        t1 -= (t0 * t2) ^ (Integer.reverseBytes(key) ^ t0);
        int tmp = t2 - (t1 - t2);
        t2 = tmp - (v ^ tmp ^ (t1 - t0));
        t0 = t0 ^ (t1 + t0);
      }
    }
    long hi = (long) (Integer.rotateLeft(t2, 29) + t1 ^ t0) << 32;
    long lo = t2 & 0xFFFFFFFFL;
    return hi ^ lo;
  }

  /**
   * Hashes the first 64 characters of s into an int. seed ^ key seeds t0, so the same string under
   * another seed gives another result, and null hashes like "".
   */
  public int hashStringWithSeed(String s, int seed) {
    int t0 = seed ^ key;
    int t1 = Integer.bitCount(t0) ^ 0x26CFA013;
    int t2 = 0x26CFA013;
    String str = (s == null ? "" : s);
    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int q = t0 - ((t1 + c) * 657);
      int iter = 1;
      while (iter-- > 0) {
        int r = q >>> (t1 & 31);
        if (r >= q) {
          t1 = t1 ^ (q * q - r);
        } else {
          t2 = ((t1 - t1) + ((q | t1) ^ (q & 0x321)));
        }
      }
      t1 ^= (t1 | t2) ^ (t1 & 0x1AE);
      if ((key ^ t2) < t1) {
        q += c;
      } else {
        // Integer.lowestOneBit(0) is 0, so this sets t2 to q.
        t2 = t2 + ((Integer.lowestOneBit(0) ^ q) - t2);
      }
      t0 = t2 - (q - Integer.rotateRight(q, key & 31));
    }
    // An empty string returns the fold of the seeded registers alone.
    return (Integer.rotateLeft(t2, 9) + t1 ^ t0);
  }

  /**
   * Returns a gcd of two derived positive longs, xored with a mixed int that is sign-extended to
   * long.
   */
  public long gcdMixAlt(int a, int b) {
    int t0 = a ^ b ^ key;
    int t1 = Integer.reverse(t0) ^ 0x26CF9E20;
    int t2 = t1 - (651140640 - t1);
    int t3 = t0 ^ ((Integer.lowestOneBit(651140640) ^ t2)
      - (t0 - 651140640));
    int t4 = t2 - ((Integer.lowestOneBit(key) ^ t3) +
      (t3 << (key & 31)));
    int t5 = t4 - ((t4 + 651140640) - ((0x26CF9E20 | t4) ^
      (t4 & 0x96)));
    int t6 = t5 >>> (t3 & 31);
    int t7 = t5 ^ ((t6 + a) * 879);
    int t8 = t3 - t3;
    // t8 is t3 - t3, which is 0, so x is |a| + 1. Example: a = 5, b = 7 and t6 & 0xFF = 3 give x =
    // 6, y = 11 and gcd 1.
    long x = Math.abs((long) a) + (t8 & 0xFF) + 1L;
    long y = Math.abs((long) b) + (t6 & 0xFF) + 1L;
    // Euclid's algorithm
    while (y != 0L) {
      long tmp = x % y;
      x = y;
      y = tmp;
    }
    int mix = t8 ^ Integer.rotateLeft(t6, 4) - t7;
    return x ^ mix;
  }

  public byte[] xorBytesAlt(byte[] xs, int k) {
    int t0 = k ^ key;
    int t1 = Integer.bitCount(t0) ^ 651141134;
    int t2 = 651141134;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    byte[] out = new byte[n];
    // Each input byte, sign-extended, drives register updates, and the low 8 bits of the final mix
    // form the output byte.
    for (int i = 0; i < n; i++) {
      int b = xs[i];
      // The low two bits of t2 ^ t0 pick one of four updates for this step.
      switch ((t2 ^ t0) & 3) {
        case 0:
          t0 ^= (t1 * b);
          break;
        case 1:
          t1 -= t1 - t1;
          break;
        case 2:
          t2 = key ^ t0;
          break;
        case 3:
          t0 = ((t1 | t1) ^ (t1 & 0x192)) - (t2 >> (key & 31));
          break;
        default:
          t1 ^= (key | t1) ^ (t1 & 0x173);
          break;
      }
      int t3 = t2 - key + (t0 - t1);
      int t4 = t0 * t0 - (t0 + t1);
      t0 = (t4 ^ b) + (t4 + t4) * 937;
      t2 = t3 - ((t1 | b) ^ (t1 & 0x2D2)) ^ Integer.rotateRight(t1, b & 31);
      out[i] = (byte) (Integer.rotateLeft(t2, 22) + t1 ^ t0);
    }
    return out;
  }

  /**
   * Combines two ints through key-seeded mixing. a also sets a rotation amount, so the result is
   * not symmetric in a and b.
   */
  public int combineIntsSecond(int a, int b) {
    int t0 = b ^ a ^ key;
    int t1 = Integer.bitCount(t0) ^ 0x26CF9E25;
    int t2 = t0 - (Integer.rotateRight(t1, a & 31) +
      Integer.rotateLeft(651140645, t1 & 31));
    // The four passes add (t2 - 651140645) to t1 each time, which amounts to four times that
    // difference, wrapping.
    for (int j = 0; j < 4; j++) {
      t1 -= 651140645 - t2;
    }
    int rot = Integer.rotateLeft((516 << (t1 & 31)) ^ (
      key * t1), 3) - t1;
    return rot ^ t2;
  }

  /**
   * Splits the first 64 characters into tokens that join back to those characters. A token ends
   * after a character whose mix has bits 0 and 2 both clear.
   */
  public String[] splitWordsAlt(String s) {
    int t0 = key;
    int t1 = Integer.bitCount(t0) ^ 651141203;
    int t2 = 651141203;
    String str = (s == null ? "" : s);
    int n = Math.min(str.length(), 64);
    List<String> tokens = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = str.charAt(i);
      if ((t1 ^ t2) <= 21) {
        t0 = t0 ^ ((t0 + t2) * 689);
        t2 = t2 + (t1 + ch);
      } else {
        t0 += (t0 + t0) * 797 - (key + t1);
      }
      int iter = 2;
      while (iter-- > 0) {
        t1 = t0 * t0 + Integer.rotateLeft(t0, t2 & 31);
        t2 = t2 + ((key + t2) * 927);
      }

      // t2 ^ (t2 ^ ch) equals ch, so step is the character code.
      int step = t2 ^ (t2 ^ ch);
      t2 = step + (step * t0 - (t1 + step) * 127);
      t1 = t1 + ((t1 | t0) ^ (t1 & 0x176));
      cur.append(ch);
      int mix = (Integer.rotateLeft(t2, 21) + t1 ^ t0);
      if ((mix & 5) == 0) {
        tokens.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // The trailing partial token is kept, so the text is never lost.
    if (cur.length() > 0) tokens.add(cur.toString());
    return tokens.toArray(new String[tokens.size()]);
  }

  /**
   * Returns one byte per input byte (up to 32), keyed by k ^ key. A three-round update of t2 runs
   * before each byte is mixed in.
   */
  public byte[] scrambleBytes(byte[] xs, int k) {
    int t0 = k ^ key;
    int t1 = Integer.reverseBytes(t0) ^ 651140851;
    int t2 = 651140851;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      int b = xs[i];
      int iter = 3;
      while (iter-- > 0) {
        t2 = t2 - (t2 - iter <= t2 ? (t2 + t2) ^
          (Integer.highestOneBit(t2) ^ t0) : Integer.highestOneBit(t1)
          ^ t2);
      }
      int t3 = t1 ^ (t1 + key) * 961;
      int t4 = t3 + ((t2 + b) * 19 - (t3 - t0));
      int t5 = t2 ^ (key + t2 + (Integer.reverseBytes(t2) ^ t0));
      t2 = t5 ^ (t5 >> (key & 31) ^ t5 >> (t5 & 31));
      // The low two bits of t4 + b pick the update, so the byte value steers the register path.
      switch ((t4 + b) & 3) {
        case 0:
          t0 += (t2 << (t0 & 31))
            + Integer.rotateRight(t2, b & 31);
          break;
        case 1:
          t4 ^= (t4 ^ t0) + t0 * t4;
          break;
        case 2:
          t0 += t0 - b;
          break;
        default:
          t0 = t0 ^ Integer.lowestOneBit(t2) ^
          t4 >> (key & 31);
          break;
      }
      t1 = t4 ^ ((t0 >>> (b & 31)) ^ (
        (t0 + t0) * 331));
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(t2, 21) + t1 ^ t0);
    }
    return out;
  }

  /**
   * Returns one byte per input byte (up to 32), keyed by k ^ key, with a four-pass and a two-pass
   * register update before each byte enters through t1.
   */
  public byte[] scrambleBytesAlt(byte[] xs, int k) {
    int t0 = k ^ key;
    int t1 = Integer.reverseBytes(t0) ^ 651140321;
    int t2 = 651140321;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      int b = xs[i];
      t0 = t0 - (t1 >>> (t2 & 31));
      int iter = 4;
      do {
        if ((Integer.reverse(iter) ^ t0) <= t0) {
          t1 += Integer.highestOneBit(t2) ^ t1;
        } else {
          t0 = t0 ^ Integer.reverseBytes(t1) ^ t0 * t1;
        }
      } while (--iter > 0);
      t2 = t2 - (t0 - t1);
      for (int j = 0; j < 2; j++) {
        if (t1 >> (key & 31) == j) {
          t0 = t0 + t2;
        } else {
          t2 = t2 - ((t0 + t0) * 147);
        }
      }
      t1 ^= (b + t2) * 605;
      // Only the low 8 bits of rotl(t2, 30) - t1 ^ t0 reach the output.
      out[i] = (byte) (Integer.rotateLeft(t2, 30) - t1 ^ t0);
    }
    return out;
  }

  /**
   * Splits the first 64 characters read from last to first, so each token holds characters in
   * reverse order. For example, "abc" is read as c, b, a and could yield "cb" and "a".
   */
  public String[] splitReversedWords(String s) {
    int t0 = key;
    int t1 = Integer.bitCount(t0) ^ 651140808;
    int t2 = 651140808;
    String str = (s == null ? "" : s);
    int n = Math.min(str.length(), 64);
    List<String> tokens = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = str.charAt((n - 1) - i);
      int[] parts = new int[3];
      t1 -= (t0 + t0) * 317;
      int t3 = t0 - t1 * t1;
      parts[0] = t3 + key;
      parts[1] = t3 - t3;
      parts[2] = key + t1;
      for (int j = 0; j < 3; j++) {
        t2 -= t1 * t3 + (parts[j] + t3);
      }
      t0 = (key | t2) ^ (t2 & 0xE4);
      t2 = (t2 - t2) ^ (t2 ^ t0);
      // The character's low five bits set the shift in the test below.
      int shift = ch & 31;
      if (t0 >> shift < ch) {
        t2 = Integer.rotateRight(t2 + t1, t0 & 31);
      } else {
        t1 += Integer.rotateLeft(t0, t1 & 31) - (t1 >>> shift);
      }
      cur.append(ch);
      int t4 = (Integer.rotateLeft(t2, 4) - t1) ^ (t0);
      // A token ends when bits 1 and 2 of t4 are both clear.
      if ((t4 & 6) == 0) {
        tokens.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) tokens.add(cur.toString());
    return tokens.toArray(new String[tokens.size()]);
  }
}
