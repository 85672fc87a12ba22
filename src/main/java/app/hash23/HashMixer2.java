/*
 * Derives repeatable values from its inputs by 32-bit integer mixing. Each public method starts
 * its local state, usually v, h and acc, from the public seed and fixed constants, walks its input
 * forward or backward while updating that state, and turns the state into its output. The outputs
 * take many forms: single mixed ints, transformed or sorted arrays, bucket maps keyed by a hash
 * modulo 7, 9 or 15, strings split at hash-chosen points, token counts with hex suffixes,
 * printable re-encodings, 64-bit digests that pack two ints, histograms, running totals and
 * rescaled doubles. Inputs are capped at 32 elements, 64 characters or a 16 by 16 grid, and null
 * inputs act as empty. The methods share only seed, which none of them assigns, so calls may come
 * in any order and repeat their results for a fixed seed; mixLoop4 also depends on a MixingHasher2
 * scramble call.
 */
package app.hash23;

import app.hash48.MixingHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * UTILITY SUITE: DATA MIXING & GROUPING
 * <p>
 * Collection of hashing-based data manipulation tools.
 * Includes mixers, groupers, sorters, and encoders.
 */
public final class HashMixer2 {

  /**
   * Public and mutable. Every method reads seed into its starting state, so assigning a new value
   * changes every result. With the default 65258, seed & 0x1f is 10, which is the shift or rotate
   * amount wherever that mask is applied to seed.
   */
  public int seed = 65258;
  /**
   * Final, so its value is fixed once construction finishes.
   */
  public final long baseKey;

  /**
   * Only baseKey is set here; seed keeps its initializer value until a caller reassigns it.
   */
  public HashMixer2() {
    baseKey = 374571360L;
  }

  //-- Integer & Scalar Mixing --//

  public int mixValue(int val) {
    // Java precedence shapes every expression in this class: + and - bind before shifts, shifts
    // before &, & before ^, and ^ before |. So a ^ b & c means a ^ (b & c), and x - y ^ z means (x
    // - y) ^ z.
    int x = seed ^ val;
    int h = Integer.reverseBytes(x) ^ 0x165382fa;
    // (x + x) * 815 is 1630x, so t is -1629x with 32-bit wrap-around; for x = 1, t is -1629.
    int t = x - (x + x) * 815;
    int u;
    if (((0x165382fa | val) ^ 0xc8) == h) {
      u = seed * h;
      h ^= Integer.reverse(t);
    } else {
      // The multiplication binds first, so this is the constant XOR (t * 374571770).
      u = 0x165382fa ^ t * 374571770;
    }
    // val & 0x1f keeps the arithmetic shift of u in 0–31, so u's sign bit is copied in; for val =
    // 35 the shift is 3.
    int mixed = t - (((h | t) ^ h & 0x72) + (u >> (val & 0x1f)));
    // (h | h) is h, so the added term is h ^ (h & 0x26f), which is h with the 0x26f bits cleared.
    int folded = h + ((h | h) ^ h & 0x26f);
    // Evaluates as (rotateLeft(u, 11) - folded) ^ mixed.
    return Integer.rotateLeft(u, 11) - folded ^ mixed;
  }

  public int mixSingle(int val) {
    int v = val ^ seed;
    int h = (Integer.reverseBytes(v) ^ 0x165382ba) * v;
    // val reaches t only through h, which is the byte-reversed v XORed with a constant and
    // multiplied by v.
    int t = (0x165382ba | h) ^ 0x208;
    // h - h is 0 and reverseBytes(0) is 0, so the test below is false: v is set to 0 and the
    // method returns rotateLeft(t, 17).
    int zero = h - h;
    if ((Integer.reverseBytes(zero) ^ zero) != zero) {
      t += v << (v & 0x1f);
    } else {
      v = zero * 905;
    }
    return v ^ Integer.rotateLeft(t, 17) ^ zero;
  }

  public int mixScalar(int val) {
    int x = val ^ seed;
    // bitCount returns 0–32, so only the low six bits of the constant can change here.
    int h = Integer.bitCount(x) ^ 0x16538268;
    Integer.reverseBytes(x);
    // Each of the two passes subtracts 2x + (x - seed), so h falls by 6x - 2 * seed in total; for
    // x = 1 and the default seed that is 6 - 130516 = -130510.
    for (int n = 0; n < 2; n++) {
      h -= x + x + (x - seed);
    }
    int v = seed;
    // Parsed as (x >>> (v & 0x1f)) ^ ((x + x) * 481); the unsigned shift fills the top bits with
    // zeros.
    int shifted = x >>> (v & 0x1f) ^ (x + x) * 481;
    // Parsed as (shifted + ((h + h) ^ (shifted ^ v))) ^ (374571624 << (v & 0x1f)).
    int mixed = shifted + (h + h ^ (shifted ^ v)) ^ 374571624 << (v & 0x1f);
    int spread = h ^ (mixed + mixed) * 907 ^ ((0x16538268 | v) ^ 0x208);
    // (spread | spread) ^ spread & 0x21 is spread with the 0x21 bits cleared; that value is XORed
    // into the constants and added to spread.
    int tail = spread + (Integer.reverse(374571624) ^ 0x16538268 ^ ((spread | spread) ^ spread & 0x21));
    // Evaluates as mixed ^ (rotateLeft(374571624, 12) - tail).
    return mixed ^ Integer.rotateLeft(374571624, 12) - tail;
  }

  public int mixPair(int a, int b) {
    // a and b enter together through b ^ a, but later steps use a alone (base - a, low - a, a &
    // 0x1f), so swapping the arguments generally changes the result.
    int base = b ^ a ^ seed;
    int h = Integer.reverseBytes(base) ^ 0x165382a9;
    // Parsed as constant ^ ((lowestOneBit(base) ^ constant) + (base >>> (base & 0x1f)));
    // lowestOneBit(0) is 0.
    int low = 0x165382a9 ^ (Integer.lowestOneBit(base) ^ 0x165382a9) + (base >>> (base & 0x1f));
    int t = (h + base) * 639 - (base - a);
    int u = h - (t * h - (t - h));
    // Kept in 0–31 and reused as the rotation amount in every pass of the loop below.
    int shift = low & 0x1f;
    Integer.rotateRight(low, shift);
    Integer.reverse(t);
    // Each of three passes subtracts ((u | t) ^ (u & 0xfc)) plus u rotated by shift, using u as
    // changed by the previous pass.
    for (int n = 0; n < 3; n++) {
      u -= ((u | t) ^ u & 0xfc) + Integer.rotateLeft(u, shift);
    }
    int mixed;
    // With wrap-around this holds for u = 0 and fails for u = 1 unless t is Integer.MIN_VALUE,
    // where t - 1 wraps to Integer.MAX_VALUE.
    if (t - u >= t) {
      low -= Integer.rotateLeft(low, a & 0x1f) ^ ((low | low) ^ low & 0x3c2);
      mixed = seed + low - t * t;
    } else {
      mixed = low - a ^ Integer.rotateLeft(t, seed & 0x1f);
    }
    int sum = u + mixed;
    // Evaluates as (rotateLeft(low, 16) + sum) ^ t.
    return Integer.rotateLeft(low, 16) + sum ^ t;
  }

  public long gcdMix(int x, int y) {
    int base = x ^ y ^ seed;
    int rev = Integer.reverse(base) ^ 0x16538329;
    // Parsed as base ^ ((base - rev) ^ (rev ^ base)).
    int part = base ^ (base - rev ^ (rev ^ base));
    // rev ^ rev is 0, so rot is rev rotated left by 9.
    int rot = Integer.rotateLeft(rev, 9) - (rev ^ rev);
    int offset = 374571817 + (0x16538109 ^ part + x);
    // Equals offset * (1 + rot) with 32-bit wrap-around.
    int prod = offset + offset * rot;
    Integer.reverseBytes(seed);
    // seed and prod do not change inside the loop, so rot grows by four times (lowestOneBit(seed)
    // ^ prod); the default seed is even with lowest set bit 2.
    for (int n = 0; n < 4; n++) {
      rot += Integer.lowestOneBit(seed) ^ prod;
    }
    int sel;
    if ((rot + prod) * 723 >= prod) {
      // Parsed as (part | prod) ^ (prod & 0x10d).
      sel = (part | prod) ^ prod & 0x10d;
      Integer.rotateRight(rot, prod & 0x1f);
    } else {
      sel = part + (part * prod ^ (rot + x) * 149);
    }
    // Parsed as reverse(seed) ^ sel ^ (prod >> (sel & 0x1f)).
    int mask = Integer.reverse(seed) ^ sel ^ prod >> (sel & 0x1f);
    // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of leaving
    // it negative. The +1 and the 0–255 offset make p and q at least 1, so the first remainder
    // step never divides by zero.
    long p = Math.abs((long) x) + (sel & 0xff) + 1L;
    long q = Math.abs((long) y) + (prod & 0xff) + 1L;
    // Euclid's algorithm on the adjusted magnitudes
    while (true) {
      // prev keeps the older value of the pair. Example: p = 12, q = 18 steps (12, 18) to (18, 12)
      // to (12, 6) to (6, 0), so 6 is returned XORed with the mask.
      long prev = p;
      p = q;
      if (p == 0L) {
        // The int on the right is sign-extended to long before the XOR, so a negative mask sets
        // all 32 upper bits of the result.
        return prev ^ (sel ^ Integer.rotateLeft(prod, 6) ^ mask);
      }
      // The remainder is smaller than p, so the pair shrinks on each step and the loop ends.
      q = prev % p;
    }
  }

  public long gcdMixAlt(int x, int y) {
    int base = x ^ y ^ seed;
    int bits = Integer.bitCount(base) ^ 0x165382ae;
    // - -410440124 adds 410440124; parsed as constant ^ (((bits | x) ^ (bits & 0x224)) +
    // 410440124).
    int t = 0x165382ae ^ ((bits | x) ^ bits & 0x224) - -410440124;
    int u;
    // The product wraps at 32 bits before it is compared with base.
    if ((t + bits) * 217 == base) {
      u = base + ((t | base) ^ t & 0x3cf);
      t -= (bits + x) * 763;
    } else {
      // The inner term is base with the 0x1d0 bits cleared, plus base ^ base which is 0, so u
      // reduces to base & 0x1d0, a value from 0 to 0x1d0.
      u = base ^ ((base | base) ^ base & 0x1d0) + (base ^ base);
    }
    int sq = u * u;
    int v = seed;
    // u - u adds 0; parsed as (bits - (sq + (u - v))) ^ ((t | v) ^ (t & 0x95)).
    int mixed = bits - (sq + (u - v)) + (u - u) ^ ((t | v) ^ t & 0x95);
    // Parsed as mixed ^ ((t - mixed) - (u + mixed) * 695).
    int tail = mixed ^ t - mixed - (u + mixed) * 695;
    // Same adjustment as in gcdMix: the long Math.abs and the +1 keep both operands at least 1.
    long p = Math.abs((long) x) + (u & 0xff) + 1L;
    long q = Math.abs((long) y) + (t & 0xff) + 1L;
    // Euclid's algorithm on the adjusted magnitudes
    while (true) {
      long prev = p;
      p = q;
      if (p == 0L) {
        // Parsed as prev ^ (u ^ (rotateLeft(t, 10) - tail)), with the int sign-extended to long.
        return prev ^ (u ^ Integer.rotateLeft(t, 10) - tail);
      }
      q = prev % p;
    }
  }

  public long mixMatrix(int[][] grid) {
    int v = seed;
    int rev = Integer.reverse(v);
    int h = 374572034;
    int acc = rev ^ 0x16538402;

    // A null grid counts as zero rows, and only the first 16 rows are read.
    int rows = grid == null ? 0 : Math.min(grid.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      // Null rows are skipped and leave the state unchanged.
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          // Cells are read from the end of the capped range toward the start: a 20-element row
          // yields indexes 15 down to 0, and 16–19 are never read.
          int cell = grid[r][cols - 1 - c];
          for (int n = 2; n > 0; n--) {
            int t = h ^ (v ^ acc);
            // (t | t) ^ t & 0x313 is t with the 0x313 bits cleared; both passes start from t
            // rebuilt from the current h.
            h = t ^ ((t | t) ^ t & 0x313) - (Integer.lowestOneBit(v) ^ acc);
          }
          // v * cell is where the cell value enters the state.
          int mixed = v - (((v | acc) ^ v & 0x197) - v * cell);
          for (int k = 0; k < 2; k++) {
            // mixed - mixed is 0, so each pass subtracts seed ^ h, which takes 2 * (seed ^ h) off
            // acc in total.
            acc -= mixed - mixed + (seed ^ h);
          }
          // h becomes h ^ (1698 * h).
          h ^= (h + h) * 849;
          int folded = mixed ^ ((cell + acc) * 975 ^ mixed << (seed & 0x1f));
          v = folded ^ (folded * h ^ seed + h);
        }
      }
    }
    // Packs 64 bits: the upper half is rotateLeft(h, 27) ^ v ^ acc and the lower half is h read as
    // unsigned. For an upper half of 1 and h = -1 the result is 0x00000001FFFFFFFF. An empty grid
    // still returns the value derived from seed.
    return (long) (Integer.rotateLeft(h, 27) ^ v ^ acc) << 32 ^ h & 0xffffffffL;
  }

//-- Vector & Collection Processing --//

  public int[] transformInts(int[] data) {
    // v, h and acc carry over from element to element, so results[i] depends on every earlier
    // element and on its position, not only on data[i].
    int v = seed;
    int bits = Integer.bitCount(v);
    int h = 374571497;
    int acc = bits ^ 0x165381e9;

    // A null array gives an empty result, and input beyond 32 elements is dropped.
    int len = data == null ? 0 : Math.min(data.length, 32);
    int[] results = new int[len];

    for (int i = 0; i < len; i++) {
      int val = data[i];
      // Parsed as v += ((seed + acc) * 911) ^ (acc + h).
      v += (seed + acc) * 911 ^ acc + h;
      if ((Integer.reverseBytes(v) ^ v) >= h) {
        h = acc + v ^ h + (Integer.highestOneBit(acc) ^ acc);
      } else {
        Integer.rotateRight(acc, h & 0x1f);
      }
      Integer.rotateRight(v, v & 0x1f);
      // val enters only here, multiplied by h, so an element has no effect on acc when h is 0.
      acc = h - seed + val * h;
      // Evaluates as (rotateLeft(h, 13) + acc) ^ v.
      results[i] = Integer.rotateLeft(h, 13) + acc ^ v;
    }
    return results;
  }

  public int[] transformIntsAlt(int[] data) {
    int v = seed;
    int rb = Integer.reverseBytes(v);
    int h = 374571641;
    int acc = rb ^ 0x16538279;

    int len = data == null ? 0 : Math.min(data.length, 32);
    int[] results = new int[len];

    for (int i = 0; i < len; i++) {
      int val = data[i];
      // Parsed as acc ^ ((h - val) + (highestOneBit(val) ^ v)); a negative val has highest one bit
      // Integer.MIN_VALUE.
      int t = acc ^ h - val + (Integer.highestOneBit(val) ^ v);
      for (int n = 4; n > 0; n--) {
        // v and seed are fixed inside the loop, so h gains 4 * ((v - seed) ^ (highestOneBit(v) ^
        // v)); each update of t uses the h from the same pass, and v ^ v adds 0.
        h += v - seed ^ (Integer.highestOneBit(v) ^ v);
        t += (v ^ v) + (h + t) * 205;
      }
      // The unsigned shift fills with zeros, so its result is nonnegative whenever the shift is
      // above 0.
      acc = (t >>> (seed & 0x1f)) + (h - val);
      int mixed = (v + acc) * 291 + (Integer.reverse(acc) ^ acc) ^ (h + h) * 803;
      v = mixed + (acc ^ mixed);
      // Evaluates as rotateLeft(h, 4) ^ v ^ acc.
      results[i] = Integer.rotateLeft(h, 4) ^ v ^ acc;
    }
    return results;
  }

  public int[] sortInts(int[] data, boolean reverse) {
    int v = seed;
    int h = Integer.reverseBytes(v) ^ 0x16538203;

    int val;
    int i = 0;
    int j = 0;
    int len = data == null ? 0 : Math.min(data.length, 32);
    int[] results = new int[len];

    for (i = 0; i < len; i++) {
      val = data[i];

      for (j = 0; j < 3; j++) {
        // Equals v * (1 + h); h changes between passes, and the subtracted j gives each pass a
        // different step.
        v += v * h;
        h += (Integer.highestOneBit(seed) ^ 0x16538203) + (374571523 - j);
      }

      int t = v + (Integer.highestOneBit(val) ^ v);
      Integer.reverseBytes(374571523);
      Integer.rotateRight(t, val & 0x1f);
      for (j = 0; j < 4; j++) {
        // h is fixed in this loop, so the four passes take 4 * (h with the 0x274 bits cleared) off
        // t.
        t -= (h | h) ^ h & 0x274;
      }
      // Parsed as t ^ (t * t).
      int sq = t ^ t * t;
      h += ((h | val) ^ h & 0xbd) + Integer.rotateLeft(h, seed & 0x1f);
      int mixed = sq + (Integer.rotateRight(h, sq & 0x1f) - ((val | 0x16538203) ^ 0x202));
      v = mixed + (mixed + h) * 511;
      // results holds hashed values rather than the inputs, so after sorting an entry no longer
      // lines up with the element that produced it.
      results[i] = Integer.rotateLeft(374571523, 2) + h ^ v;
    }

    // insertion sort
    for (i = 1; i < len; i++) {
      // Insertion sort with a strict comparison, so shifting stops at an equal value. Example
      // ascending on [3, 1, 2]: i = 1 gives [1, 3, 2], then i = 2 gives [1, 2, 3].
      val = results[i];
      j = i - 1;

      // reverse = true moves larger values to the front, giving descending order.
      while (j >= 0 && (reverse ? results[j] < val : results[j] > val)) {
        results[j + 1] = results[j];
        j--;
      }
      results[j + 1] = val;
    }
    return results;
  }

  public int[] sortIntsAlt(int[] data, boolean reverse) {
    int rb = Integer.reverseBytes(seed);
    int h = 374571865;
    int acc = rb ^ 0x16538359;

    int len = data == null ? 0 : Math.min(data.length, 32);
    int[] results = new int[len];

    for (int i = 0; i < len; i++) {
      int val = data[i];
      int shift = acc & 0x1f;
      // Equals h * (1 - 2^shift) with wrap-around; when acc & 0x1f is 0 it sets h to 0.
      h -= h << shift;
      int t = seed + acc;
      for (int n = 4; n > 0; n--) {
        int step = n - 1;
        // acc - acc is 0, so this test is false and every pass takes the other branch: with step
        // 3, 2, 1, 0, t gains h * step plus t rotated left by step.
        if (acc - acc == 4) {
          h = (h & 0x3a0 ^ (h | val)) - Integer.rotateRight(acc, shift);
        } else {
          t += h * step + Integer.rotateLeft(t, step & 0x1f);
        }
      }
      acc = (t + seed) * 791;
      // Parsed as (rotateLeft(h, 19) - acc) ^ (t + (seed + h)).
      results[i] = Integer.rotateLeft(h, 19) - acc ^ t + (seed + h);
    }

    // selection sort
    for (int i = 0; i < len; i++) {
      // Selection sort: finds the smallest remaining value, or the largest when reverse is true,
      // and swaps it into position i; when best is i the swap leaves the array unchanged.
      int best = i;
      for (int j = i + 1; j < len; j++) {
        if (reverse ? results[j] > results[best] : results[j] < results[best]) {
          best = j;
        }
      }
      int swap = results[i];
      results[i] = results[best];
      results[best] = swap;
    }
    return results;
  }

  public Map<Integer, List<Integer>> groupLinked(int[] data) {
    int v = seed;
    int rb = Integer.reverseBytes(v);
    int h = 374571373;
    int acc = rb ^ 0x1653816d;

    int len = data == null ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> m = new LinkedHashMap<>();

    for (int i = 0; i < len; i++) {
      int val = data[i];
      // Subtraction binds before &, so this is (h - h) & 3, which is 0; every element takes the
      // final branch, where acc becomes acc * h + (v >>> (val & 0x1f)).
      int sel = h - h & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            v -= v + h ^ (acc ^ val);
          } else {
            acc -= (Integer.reverseBytes(acc) ^ acc) + (acc ^ v);
          }
        } else {
          h ^= (seed | h) ^ h & 0x2d4 ^ ((h | h) ^ h & 0x13b);
        }
      } else {
        acc = acc * h + (v >>> (val & 0x1f));
      }
      // Parsed as h ^= (h - seed) ^ (acc << (seed & 0x1f)).
      h ^= h - seed ^ acc << (seed & 0x1f);
      v -= Integer.highestOneBit(val) ^ h;
      acc -= v * h;

      // Masking clears the sign bit so % 9 gives 0–8; a mixed value of -1 masks to 2147483647,
      // whose key is 1.
      int key = ((Integer.rotateLeft(h, 21) ^ v ^ acc) & 0x7fffffff) % 9;
      // A LinkedHashMap keeps keys in the order their buckets were created, and each bucket lists
      // values in input order; empty or null input gives an empty map.
      List<Integer> bucket = m.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        m.put(key, bucket);
      }
      // Stores val ^ acc rather than val, so the buckets do not hold the original inputs.
      bucket.add(val ^ acc);
    }
    return m;
  }

  public Map<Integer, List<Integer>> groupReversed(int[] data) {
    int v = seed;
    int bits = Integer.bitCount(v);
    int h = 374571914;
    int acc = bits ^ 0x1653838a;

    int len = data == null ? 0 : Math.min(data.length, 32);
    // A TreeMap returns keys 0–8 in ascending order whatever order they were created in.
    Map<Integer, List<Integer>> m = new TreeMap<>();

    for (int i = 0; i < len; i++) {
      // Elements are read last to first, so each bucket lists its values in reverse input order.
      int val = data[len - 1 - i];
      int t;
      if ((seed + acc) * 859 <= val) {
        // (v | v) ^ v & 0x283 is v with the 0x283 bits cleared, so t reduces to v & 0x283.
        t = v ^ ((v | v) ^ v & 0x283);
        h -= t ^ acc;
      } else {
        t = v ^ Integer.rotateRight(acc, acc & 0x1f);
      }
      // Parsed as (t * h) & 3, which gives 0–3.
      int sel = t * h & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            // t ^ t is 0, so acc gains h * h.
            acc += h * h ^ (t ^ t);
          } else {
            t -= seed ^ acc;
          }
        } else {
          t -= acc << (t & 0x1f);
        }
      } else {
        t += t * acc + (acc - h);
      }
      int out = acc ^ val;
      // Parsed as ((t + ((acc >> (seed & 0x1f)) + out)) >> (val & 0x1f)) - val * acc.
      v = (t + ((acc >> (seed & 0x1f)) + out) >> (val & 0x1f)) - val * acc;
      // Equals h * (seed + 1) with wrap-around.
      h += seed * h;

      int key = ((Integer.rotateLeft(h, 1) ^ v ^ acc) & 0x7fffffff) % 9;
      List<Integer> bucket = m.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        m.put(key, bucket);
      }
      bucket.add(out);
    }
    return m;
  }

  public Map<Integer, List<Integer>> groupBuckets(int[] data) {
    int v = seed;
    int h = Integer.reverse(v) ^ 0x16538360;

    int len = data == null ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> m = new TreeMap<>();

    for (int i = 0; i < len; i++) {
      int[] terms = new int[3];
      int val = data[i];
      // Rotating by 0 leaves h unchanged, so terms[0] is h, terms[1] is fixed, and terms[2] is val
      // times a constant; the array is rebuilt for every element.
      terms[0] = Integer.rotateRight(h, 0);
      terms[1] = -206871552;
      terms[2] = 374571872 * val;
      for (int n = 0; n < 3; n++) {
        // The rotation amount h & 0x1f is the same in all three passes, and v absorbs each term in
        // turn.
        v += Integer.rotateLeft(374571872, h & 0x1f) + ((terms[n] | 0x16538360) ^ 0x220);
      }
      // Parsed as (v & 0x15f) ^ (v | 0x16538360) ^ (h << (val & 0x1f)).
      int t = v & 0x15f ^ (v | 0x16538360) ^ h << (val & 0x1f);
      int u = t ^ t - val;
      h += (u ^ val) - (u << (h & 0x1f));
      // u ^ (lowestOneBit(u) ^ u) is lowestOneBit(u), so v becomes a single bit (Integer.MIN_VALUE
      // for u with only the sign bit left) or 0 when u is 0.
      v = u ^ (Integer.lowestOneBit(u) ^ u);
      for (int n = 0; n < 2; n++) {
        // v - seed == v only when seed is 0; otherwise each pass sets v to 2v - h, because h ^ h
        // is 0.
        if (v - seed == v) {
          h = 374571872 >> (seed & 0x1f);
        } else {
          v -= (h ^ h) + (h - v);
        }
      }

      // Masked and taken % 15, giving keys 0–14.
      int key = ((Integer.rotateLeft(374571872, 13) + h ^ v) & 0x7fffffff) % 15;
      List<Integer> bucket = m.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        m.put(key, bucket);
      }
      bucket.add(val ^ h);
    }
    return m;
  }

  public Map<Integer, List<Integer>> groupBucketsAlt(int[] data) {
    int v = seed;
    int h = Integer.reverse(v) ^ 0x165384da;

    int len = data == null ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> m = new TreeMap<>();

    for (int i = 0; i < len; i++) {
      // Elements are read last to first.
      int val = data[len - 1 - i];
      v = v - ((h + h) * 51 ^ Integer.rotateRight(v, h & 0x1f)) - (374572250 - seed);
      for (int n = 0; n < 2; n++) {
        // zero is v - v, which is 0, so v leaves this loop as 0.
        int zero = v - v;
        v = zero + zero;
      }
      // With v at 0, h advances by (h & 0x20) ^ (seed | h) plus the constant, from h and seed
      // alone.
      h = (h & 0x20 ^ (seed | h)) + (0x165384da ^ v);

      // The key is taken % 7, giving 0–6.
      int key = ((Integer.rotateLeft(374572250, 14) + h ^ v) & 0x7fffffff) % 7;
      List<Integer> bucket = m.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        m.put(key, bucket);
      }
      // Stores val ^ h, so stored values change with the input even when keys repeat.
      bucket.add(val ^ h);
    }
    return m;
  }

  //-- String & Text Processing --//

  public List<String> splitList(String text) {
    int v = seed;
    int bits = Integer.bitCount(v);
    int h = 374571973;
    int acc = bits ^ 0x165383c5;

    // Null text acts as empty and gives an empty list; characters past the first 64 are dropped
    // from the result.
    if (text == null) text = "";
    int len = Math.min(text.length(), 64);

    List<String> res = new ArrayList<>();
    StringBuilder part = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = text.charAt(i);
      h = Integer.rotateRight(h, v & 0x1f) ^ ((acc | v) ^ acc & 0xc7);

      int n = 4;
      do {
        // Four passes; acc and v each use the other's value from the same pass.
        acc -= h - acc + ((v | ch) ^ v & 0x335);
        v += h * v - (v + acc) * 765;
      } while (--n > 0);

      // Parsed as (v & 0x7b) ^ (v | acc).
      v = v & 0x7b ^ (v | acc);
      // Parsed as ((v | seed) ^ (v & 0x291)) & 3, which gives 0–3.
      int sel = ((v | seed) ^ v & 0x291) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            acc ^= v >>> (seed & 0x1f);
          } else {
            acc -= seed * v;
          }
        } else {
          v ^= seed + h - (h + acc) * 545;
        }
      } else {
        h -= Integer.rotateLeft(v, h & 0x1f);
      }

      part = part.append(ch);
      // A part closes when the state's low bit is 0, after the current character is added, so no
      // part is empty and the parts joined give back the kept characters in order. Example:
      // closing after 'b' in "abc" gives ["ab", "c"].
      if (((Integer.rotateLeft(h, 13) ^ v ^ acc) & 1) == 0) {
        res.add(part.toString());
        part = new StringBuilder();
      }
    }
    // Characters after the last close form a final part; if the last character closed a part,
    // nothing more is added.
    if (part.length() > 0) res.add(part.toString());
    return res;
  }

  public List<String> splitListReversed(String text) {
    int v = seed;
    int rb = Integer.reverseBytes(v);
    int h = 374572287;
    int acc = rb ^ 0x165384ff;

    if (text == null) text = "";
    int len = Math.min(text.length(), 64);

    List<String> res = new ArrayList<>();
    StringBuilder part = new StringBuilder();

    for (int i = 0; i < len; i++) {
      // Reading runs from the end, so the parts and the characters within them are reversed: for
      // "abc" closing after 'b' gives ["cb", "a"].
      char ch = text.charAt(len - 1 - i);
      // Parsed as (v >> (ch & 0x1f)) ^ h.
      int t = v >> (ch & 0x1f) ^ h;
      h = t + (Integer.reverse(ch) ^ t);
      // acc - acc is 0, so v starts from 0 for every character unless the branch below sets it.
      v = acc - acc;
      // h * ch wraps at 32 bits, so the product can come out below h even for positive h.
      if (h * ch < h) {
        v = (seed ^ h) + (h << (h & 0x1f));
        acc += acc << (v & 0x1f);
      } else {
        h += h ^ acc;
      }

      part = part.append(ch);
      // A part closes only when all of the low three bits are zero, a stricter test than the
      // single bit used by splitList.
      if (((Integer.rotateLeft(h, 19) ^ v ^ acc) & 7) == 0) {
        res.add(part.toString());
        part = new StringBuilder();
      }
    }
    if (part.length() > 0) res.add(part.toString());
    return res;
  }

  public List<String> splitListAlt(String text) {
    int v = seed;
    int rev = Integer.reverse(v);
    int h = 374571635;
    int acc = rev ^ 0x16538273;

    if (text == null) text = "";
    int len = Math.min(text.length(), 64);

    List<String> res = new ArrayList<>();
    StringBuilder part = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = text.charAt(len - 1 - i);
      int t;
      // Compares seed + v with the character's code.
      if (seed + v != ch) {
        // Parsed as acc ^ (h + v) ^ (v * ch).
        t = acc ^ h + v ^ v * ch;
      } else {
        t = acc + (Integer.rotateRight(acc, acc & 0x1f) + (h - v));
      }
      h -= (Integer.reverse(h) ^ h) + ((t | v) ^ t & 0x246);
      // Parsed as (v + t) & 3.
      int sel = v + t & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              h += h >> (h & 0x1f);
            } else {
              h ^= t ^ t;
            }
          } else {
            t -= Integer.rotateLeft(t, v & 0x1f) ^ v * h;
          }
        } else {
          h = v * v - (Integer.reverseBytes(v) ^ t);
        }
      } else {
        t ^= v >> (v & 0x1f);
      }
      // Parsed as t ^ ((t | v) ^ (t & 0x16b)).
      int mixed = t ^ ((t | v) ^ t & 0x16b);
      int sum = v + mixed;
      acc = Integer.rotateLeft(h, mixed & 0x1f) ^ sum;
      v += acc >> (acc & 0x1f);

      part = part.append(ch);
      // A part closes when bit 2 of (rotateLeft(h, 7) - acc) ^ v is clear.
      if (((Integer.rotateLeft(h, 7) - acc ^ v) & 4) == 0) {
        res.add(part.toString());
        part = new StringBuilder();
      }
    }
    if (part.length() > 0) res.add(part.toString());
    return res;
  }

  public String[] splitHashed(String text) {
    int v = seed;
    int bits = Integer.bitCount(v);
    int h = 374571583;
    int acc = bits ^ 0x1653823f;

    if (text == null) text = "";
    int len = Math.min(text.length(), 64);

    List<String> res = new ArrayList<>();
    StringBuilder part = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = text.charAt(len - 1 - i);
      h = (h ^ (h ^ v) - (acc - ch)) + Integer.rotateLeft(acc, seed & 0x1f);
      // Simplifies to 106v - acc, with wrap-around.
      int t = acc - (acc + acc - (v + v) * 53);
      Integer.rotateLeft(v, t & 0x1f);
      for (int n = 0; n < 4; n++) {
        // t ^ (reverse(v) ^ t) is reverse(v), so after the loop t equals Integer.reverse(v).
        t ^= Integer.reverse(v) ^ t;
      }
      // Equals t * (1 + v).
      acc = t + v * t;

      part = part.append(ch);
      if (((Integer.rotateLeft(h, 8) + acc ^ v) & 1) == 0) {
        res.add(part.toString());
        part = new StringBuilder();
      }
    }
    if (part.length() > 0) res.add(part.toString());
    // Returns the parts as an array of the same length as the list.
    return res.toArray(new String[res.size()]);
  }

  public String[] splitHashedAlt(String text) {
    int v = seed;
    int rev = Integer.reverse(v);
    int h = 374572275;
    int acc = rev ^ 0x165384f3;

    if (text == null) text = "";
    int len = Math.min(text.length(), 64);

    List<String> res = new ArrayList<>();
    StringBuilder part = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = text.charAt(i);
      // The arithmetic shift copies acc's sign bit into the vacated bits.
      int t = acc >> (v & 0x1f);
      if ((acc ^ h) > ch) {
        Integer.rotateLeft(t, t & 0x1f);
        t = Integer.rotateLeft(h, h & 0x1f) + (seed ^ acc);
      } else {
        acc += t ^ ch;
      }
      int sel = Integer.rotateRight(t, acc & 0x1f) & 3;
      // sel is 0–3, so this branch runs only when sel is 3.
      if (sel != 0 && sel != 1 && sel != 2) {
        acc -= (h ^ seed) + (t + ch) * 123;
      }
      // Equals 1306 * acc.
      v = (acc + acc) * 653;
      int zero = acc ^ acc;
      // zero is acc ^ acc, which is 0, so h becomes 0 for every character and the close test below
      // depends on acc and v.
      h = zero - seed * zero;

      part = part.append(ch);
      // A part closes when bits 1 and 2 of acc ^ v are both clear.
      if (((Integer.rotateLeft(h, 29) + acc ^ v) & 6) == 0) {
        res.add(part.toString());
        part = new StringBuilder();
      }
    }
    if (part.length() > 0) res.add(part.toString());
    return res.toArray(new String[res.size()]);
  }

  public Map<String, Integer> countTokens(String[] tokens) {
    int v = seed;
    int bits = Integer.bitCount(v);
    int h = 374571969;
    int acc = bits ^ 0x165383c1;

    // A null array gives an empty map, and only the first 32 tokens are counted.
    int len = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();

    for (int i = 0; i < len; i++) {
      String t = tokens[i];
      if (t != null) t.hashCode();

      // Parsed as h ^ (v + acc).
      int mixed = h ^ v + acc;
      // Subtracts mixed with the 0x37a bits cleared.
      v -= (mixed | mixed) ^ mixed & 0x37a;
      int n = 3;
      // Three passes with n = 3, 2, 1: acc changes when mixed + n < 2, otherwise mixed is XORed
      // with acc rotated by mixed's low five bits.
      do {
        if (mixed + n < 2) acc += (mixed + mixed) * 683 ^ v * mixed;
        else mixed ^= Integer.rotateRight(acc, mixed & 0x1f);
      } while (--n > 0);

      int rotated = Integer.rotateLeft(mixed, acc & 0x1f) + Integer.rotateLeft(v, mixed & 0x1f);
      int folded = (v | rotated) ^ v & 0x13b ^ rotated;
      h = folded ^ acc * folded;

      t = tokens[i];
      // The key is the trimmed token plus one or two lowercase hex digits for a suffix of 0–31; "
      // ab " with suffix 26 becomes "ab1a", and a null token gives the suffix alone.
      String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(h, 1) + acc ^ v) & 0x1f);
      // A new key counts 1 and each repeat adds 1; the LinkedHashMap keeps keys in first-seen
      // order.
      int val = m.get(key) == null ? 1 : m.get(key) + 1;
      m.put(key, val);
    }
    return m;
  }

  public Map<String, Integer> countHashedTokens(String[] tokens) {
    int v = seed;
    int bits = Integer.bitCount(v);
    int h = 374571785;
    int acc = bits ^ 0x16538309;

    int len = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();

    for (int i = 0; i < len; i++) {
      String t = tokens[i];
      // A null token hashes as 0.
      int hash = t == null ? 0 : t.hashCode();

      int mixed = v + ((acc + h) * 323 + (seed ^ acc));
      // The token's hash picks the rotation amount, which is how its content steers the mix.
      int shift = hash & 0x1f;
      v = mixed + (h - acc - Integer.rotateLeft(h, shift));
      int u = acc + (Integer.reverse(v) ^ acc);

      // The loop runs once with step 0; v * 0 is 0, so the first branch runs whenever v is not 0.
      for (int n = 1; n > 0; n--) {
        int step = n - 1;
        if (v * step != v) u ^= (v >>> (seed & 0x1f)) + ((h | hash) ^ h & 0x17b);
        else u = ((h | v) ^ h & 0x2eb) - (h ^ step);
      }

      int sel = (v + v) * 487 & 3;
      if (sel != 0) {
        if (sel != 1) {
          // h ^= h ^ (h & 0x5e) leaves h equal to h & 0x5e.
          h ^= (h | h) ^ h & 0x5e;
        } else {
          h -= seed + v;
        }
      } else {
        // h ^ h is 0, so v loses lowestOneBit(seed) ^ v.
        v -= h ^ h ^ (Integer.lowestOneBit(seed) ^ v);
      }
      h += Integer.rotateRight(h, shift) + (v - hash);
      // Parsed as u ^ ((u >> shift) + (highestOneBit(u) ^ u)).
      acc = u ^ (u >> shift) + (Integer.highestOneBit(u) ^ u);

      t = tokens[i];
      String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(h, 3) ^ v ^ acc) & 0x1f);
      int val = m.get(key) == null ? 1 : m.get(key) + 1;
      m.put(key, val);
    }
    return m;
  }

  public Map<String, Integer> countTokensAlt(String[] tokens) {
    int v = seed;
    int bits = Integer.bitCount(v);
    int h = 374572150;
    int acc = bits ^ 0x16538476;

    int len = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();

    for (int i = 0; i < len; i++) {
      String t = tokens[i];
      int hash = t == null ? 0 : t.hashCode();

      acc ^= (h + acc) * 281 + (v - seed);
      int mixed = v ^ (Integer.reverse(v) ^ acc) + (h << (seed & 0x1f));
      int u = h - ((Integer.highestOneBit(hash) ^ acc) - (mixed + h) * 83);
      // The shift hash & 0x1f brings the token's low bits into acc's contribution.
      int w = mixed + (u - hash - (acc << (hash & 0x1f)));
      int z = u - (Integer.rotateLeft(w, w & 0x1f) + (acc >> (u & 0x1f)));
      v = w + ((z | acc) ^ z & 0x37f);
      h = z + ((Integer.reverseBytes(seed) ^ v) - ((acc | v) ^ acc & 0x274));
      // Equals multiplying acc by v cubed with wrap-around; for an even v, acc gains at least
      // three trailing zero bits.
      for (int n = 0; n < 3; n++) {
        acc *= v;
      }

      t = tokens[i];
      String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(h, 18) ^ v ^ acc) & 0x1f);
      int val = m.get(key) == null ? 1 : m.get(key) + 1;
      m.put(key, val);
    }
    return m;
  }

  public Map<String, Integer> tallyTokens(String[] tokens) {
    int v = seed;
    int bits = Integer.bitCount(v);
    int h = 374571636;
    int acc = bits ^ 0x16538274;

    int len = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();

    for (int i = 0; i < len; i++) {
      String t = tokens[i];
      int hash = t == null ? 0 : t.hashCode();

      // v - v is 0, so base is h.
      int base = h + (v - v);
      for (int n = 2; n > 0; n--) {
        int step = n - 1;
        acc ^= Integer.rotateLeft(v, v & 0x1f) ^ seed * acc;
        v -= (base | step) ^ base & 0x193;
      }
      // base ^ (highestOneBit(hash) ^ base) is highestOneBit(hash): 64 for "a" (hash 97),
      // Integer.MIN_VALUE for a negative hash, and 0 for a null token.
      h = base ^ (Integer.highestOneBit(hash) ^ base);
      Integer.rotateRight(v, v & 0x1f);
      Integer.rotateRight(v, h & 0x1f);
      for (int n = 0; n < 4; n++) {
        // Each of the four passes rebuilds h from (h & 0x28c) ^ (h | acc) plus acc - seed.
        h = (h & 0x28c ^ (h | acc)) + (acc - seed);
      }
      // Parsed as (acc with the 0x1ab bits cleared) ^ ((v + h) * 63).
      acc = acc & 0x1ab ^ (acc | acc) ^ (v + h) * 63;

      t = tokens[i];
      String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(h, 4) - acc ^ v) & 0x1f);
      int val = m.get(key) == null ? 1 : m.get(key) + 1;
      m.put(key, val);
    }
    return m;
  }

  public Map<String, String> suffixKeys(Map<String, String> map, String prefix) {
    int v = seed;
    int rev = Integer.reverse(v);
    int h = 374572354;
    int acc = rev ^ 0x16538542;

    Map<String, String> res = new LinkedHashMap<>();
    // A null map returns an empty map; a null prefix is then treated as "".
    if (map == null) {
      return res;
    }
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> entry : map.entrySet()) {
      // String.valueOf turns a null key into "null", so it is hashed and suffixed like that
      // string.
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      acc = acc + (h + hash) * 71 - (v ^ seed) - (v - h ^ v >> (hash & 0x1f));
      // The XOR with seed decides which update h gets.
      if ((h ^ seed) > h) {
        v ^= Integer.rotateRight(v, seed & 0x1f);
        h += h << (v & 0x1f);
      } else {
        h -= hash * h ^ seed * h;
      }
      // The new key is prefix + original key + the mix written as unsigned lowercase hex of 1–8
      // digits (-1 gives "ffffffff"); a null value becomes "null". If two entries produce the same
      // key, the later value replaces the earlier one in the earlier position.
      res.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 18) ^ v ^ acc), String.valueOf(entry.getValue()));
    }
    return res;
  }

  public Map<String, String> suffixKeysAlt(Map<String, String> map, String prefix) {
    int v = seed;
    int rev = Integer.reverse(v);
    int h = 374571580;
    int acc = rev ^ 0x1653823c;

    Map<String, String> res = new LinkedHashMap<>();
    if (map == null) {
      return res;
    }
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      Integer.rotateLeft(acc, acc & 0x1f);
      Integer.reverse(h);
      for (int n = 0; n < 4; n++) {
        acc ^= h + h;
      }
      int mixed = h + (((h | v) ^ h & 0x137) + (v + v) * 809) + seed * acc;
      // Parsed as mixed + ((mixed ^ v) + (lowestOneBit(mixed) ^ mixed)).
      int u = mixed + ((mixed ^ v) + (Integer.lowestOneBit(mixed) ^ mixed));
      // Parsed as ((v | hash) ^ (v & 0x25a)) & 3, which gives 0–3 and ties the branch to the key's
      // hash.
      int sel = ((v | hash) ^ v & 0x25a) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              v += u >>> (u & 0x1f);
            } else {
              v -= (acc >> (acc & 0x1f)) + Integer.rotateRight(v, v & 0x1f);
            }
          } else {
            v -= hash * v;
          }
        } else {
          v ^= (v + acc) * 23;
        }
      } else {
        // Parsed as (v << (seed & 0x1f)) ^ (v >> (hash & 0x1f)).
        v = v << (seed & 0x1f) ^ v >> (hash & 0x1f);
      }
      h = u + ((u ^ acc) + Integer.rotateLeft(v, v & 0x1f));
      // Parsed as (rotateLeft(h, 26) - acc) ^ v before the unsigned hex conversion.
      res.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 26) - acc ^ v), String.valueOf(entry.getValue()));
    }
    return res;
  }

  public String encodeChars(String text) {
    int v = seed;
    int rev = Integer.reverse(v);
    int h = 374571939;
    int acc = rev ^ 0x165383a3;

    if (text == null) text = "";
    int len = Math.min(text.length(), 64);

    StringBuilder res = new StringBuilder();

    for (int i = 0; i < len; i++) {
      // Characters are read last to first, so output position i corresponds to input position len
      // - 1 - i.
      char ch = text.charAt(len - 1 - i);

      for (int j = 0; j < 2; j++) {
        // For j = 0 the test (h ^ 0) == h is true and h updates; j = 1 flips the low bit, so the
        // second pass updates acc.
        if ((h ^ j) == h) h -= ((h | acc) ^ h & 0x158) + (h + h);
        else acc ^= (v | h) ^ v & 0x266;
      }

      Integer.rotateRight(h, acc & 0x1f);
      // v ^ v is 0, so h is v rotated right by its own low five bits.
      h = Integer.rotateRight(v, v & 0x1f) ^ (v ^ v);
      acc -= v - v;
      // v ^= ch ^ v leaves v equal to ch, e.g. 65 for 'A'; the h computed just above came from the
      // previous character's v.
      v ^= ch ^ v;
      // Masking to 0–63 and adding 32 gives codes 32–95, printable ASCII from ' ' to '_'; the
      // output is as long as the input, up to 64.
      res.append((char) (((Integer.rotateLeft(h, 21) ^ v ^ acc) & 0x3f) + 32));
    }
    return res.toString();
  }

  public String encodeCharsAlt(String text) {
    int v = seed;
    int rb = Integer.reverseBytes(v);
    int h = 374571750;
    int acc = rb ^ 0x165382e6;

    if (text == null) text = "";
    int len = Math.min(text.length(), 64);

    StringBuilder res = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = text.charAt(i);

      int t = (h + ch) * 237 - (h ^ Integer.bitCount(v));
      // (highestOneBit(t) ^ t) is t with its top set bit cleared, so h reduces to (v << (t &
      // 0x1f)) + highestOneBit(t); for t = 5 that is (v << 5) + 4.
      h = (v << (t & 0x1f)) - (Integer.highestOneBit(t) ^ t) + t;
      acc += (h + acc) * 617;
      int u = v - (acc - ch + (h >>> (seed & 0x1f)));
      int state = u ^ (h << (u & 0x1f)) - (Integer.reverse(acc) ^ u);

      if (state - ch > acc) {
        v = state ^ Integer.bitCount(seed);
        // Simplifies to acc = seed + (acc + h) * 243.
        acc -= acc - seed - (acc + h) * 243;
      } else {
        v = (state + ch) * 861;
      }

      // Same 32–95 range as encodeChars, with characters taken in forward order.
      res.append((char) (((Integer.rotateLeft(h, 27) + acc ^ v) & 0x3f) + 32));
    }
    return res.toString();
  }

  //-- Hashing & Signature Generation --//

  public int digestText(String text, int salt) {
    // salt enters only through x and the acc value derived from it.
    int x = salt ^ seed;
    int rev = Integer.reverse(x);
    int h = 374571459;
    int acc = rev ^ 0x165381c3;

    if (text == null) text = "";
    int len = Math.min(text.length(), 64);

    for (int i = 0; i < len; i++) {
      char ch = text.charAt(len - 1 - i);
      // Parsed as h + ((bitCount(h) ^ x) + ((h | ch) ^ (h & 0x163))).
      int t = h + ((Integer.bitCount(h) ^ x) + ((h | ch) ^ h & 0x163));
      for (int n = 4; n > 0; n--) {
        // Parsed as x = (2x - seed) ^ rotateLeft(t, acc & 0x1f); each of the four passes uses the
        // x from the one before.
        x = x + (x - seed) ^ Integer.rotateLeft(t, acc & 0x1f);
      }
      x += acc * acc - (Integer.reverseBytes(x) ^ acc);
      // h is rebuilt from x and ch, so earlier values of h survive only through x and acc.
      h = x - ch;
      acc = acc - (acc >> (t & 0x1f)) - (x + ch) * 275;
      // h >> s equals h when s is 0 or h is 0 or -1; otherwise the first branch runs.
      if (h >> (x & 0x1f) != h) {
        int u = acc ^ Integer.rotateLeft(x, ch & 0x1f) - (acc << (acc & 0x1f));
        acc = u ^ ((u | x) ^ u & 0x25c);
      } else {
        x -= (x | acc) ^ x & 0x2d0;
      }
    }

    // Only the first 64 characters count, read from the last of them back to the first.
    return Integer.rotateLeft(h, 31) ^ x ^ acc;
  }

  public int foldText(String text, int salt) {
    int x = salt ^ seed;
    int rb = Integer.reverseBytes(x);
    int h = 374571989;
    int acc = rb ^ 0x165383d5;

    if (text == null) text = "";
    int len = Math.min(text.length(), 64);

    for (int i = 0; i < len; i++) {
      text.charAt(len - 1 - i);
      // h + (x - h) is x, so t is the current x.
      int t = h + (x - h);
      for (int n = 0; n < 4; n++) {}
      x = Integer.reverse(seed) ^ t;
      // Parsed as t - ((x >> (acc & 0x1f)) - (x with the 0x259 bits cleared)).
      int u = t - ((x >> (acc & 0x1f)) - ((x | x) ^ x & 0x259));
      acc ^= Integer.rotateRight(x, seed & 0x1f);
      // Parsed as u - (u * acc - (lowestOneBit(x) ^ x)).
      h = u - (u * acc - (Integer.lowestOneBit(x) ^ x));
    }

    // Evaluates as (rotateLeft(h, 4) - acc) ^ x.
    return Integer.rotateLeft(h, 4) - acc ^ x;
  }

  public int digestTextLoop(String text, int salt) {
    int x = salt ^ seed;
    int bits = Integer.bitCount(x);
    int h = 374572067;
    int acc = bits ^ 0x16538423;

    if (text == null) text = "";
    int len = Math.min(text.length(), 64);

    for (int i = 0; i < len; i++) {
      text.charAt(i);
      // Parsed as ((x + h) * 673) ^ rotateRight(h, acc & 0x1f).
      x = (x + h) * 673 ^ Integer.rotateRight(h, acc & 0x1f);
      // Parsed as (acc + h) * 921 - (acc ^ reverse(acc)).
      acc = (acc + h) * 921 - (acc ^ Integer.reverse(acc));
      for (int n = 4; n > 0; n--) {
        // Parsed as h + ((x + h) ^ ((h + h) * 663)); x is fixed in this loop, so all four passes
        // shift by the same x & 0x1f.
        int t = h + (x + h ^ (h + h) * 663);
        h = t ^ t << (x & 0x1f);
      }
      // Parsed as (h & 0x141) ^ h ^ (h - seed), which is (h with the 0x141 bits cleared) ^ (h -
      // seed).
      h = h & 0x141 ^ (h | h) ^ h - seed;
    }

    return Integer.rotateLeft(h, 11) + acc ^ x;
  }

  public long digestMatrix(int[][] grid) {
    int v = seed;
    int rev = Integer.reverse(v);
    int h = 374572202;
    int acc = rev ^ 0x165384aa;

    // A null grid counts as zero rows; rows and columns are capped at 16, and null rows are
    // skipped, as in mixMatrix.
    int rows = grid == null ? 0 : Math.min(grid.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int cell = grid[r][cols - 1 - c];
          // h - h is 0, so base is h.
          int base = h + (h - h);
          int t = v - ((acc | v) ^ acc & 0x28b);
          for (int n = 3; n > 0; n--) {
            int step = n - 1;
            if ((Integer.lowestOneBit(t) ^ t) == acc) t += t;
            else t += t + step;
          }
          // Equals base with the 0x265 bits cleared.
          int folded = (base | base) ^ base & 0x265;
          h = base ^ folded - seed;
          v = folded + ((h + h) * 697 ^ (Integer.bitCount(h) ^ folded));
          for (int n = 0; n < 3; n++) {
            // The rotation amount h & 0x1f is fixed across the three passes, while each pass uses
            // the acc left by the one before.
            acc ^= seed * h - Integer.rotateLeft(acc, h & 0x1f);
          }
        }
      }
    }
    // Packs (rotateLeft(h, 5) - acc) ^ v into the upper 32 bits and h, read as unsigned, into the
    // lower 32.
    return (long) (Integer.rotateLeft(h, 5) - acc ^ v) << 32 ^ h & 0xffffffffL;
  }

  public long digestLongsAlt(long[] values) {
    int v = seed;
    int rb = Integer.reverseBytes(v);
    int h = 374571527;
    int acc = rb ^ 0x16538207;
    int len = values == null ? 0 : Math.min(values.length, 32);

    for (int i = 0; i < len; i++) {
      long val = values[i];
      // (int) (val ^ val >>> 32) folds both halves the same way Long.hashCode does; 0x100000002L
      // folds to 3.
      h -= (int) (val ^ val >>> 32) + v;
      int t = v + (((h | acc) ^ h & 0x39b) + (h >>> (acc & 0x1f)));

      for (int n = 3; n > 0; n--) {
        int step = n - 1;
        // Each of the three passes adds the same amount to t, because h is fixed here, while acc
        // gains h ^ step for step 2, 1, 0.
        t += Integer.bitCount(seed) ^ h;
        acc += h ^ step;
      }

      for (int k = 0; k < 2; k++) {
        // Subtraction binds first, so h becomes 0 ^ (t * acc), which is t * acc.
        if ((Integer.reverseBytes(t) ^ t) != k) h = h - h ^ t * acc;
        else acc += Integer.rotateRight(acc, t & 0x1f) + (Integer.bitCount(acc) ^ h);
      }

      acc += t * h ^ Integer.rotateLeft(t, h & 0x1f);
      // acc ^ acc - acc parses as acc ^ 0, so v is t + seed + acc.
      v = t + (seed + acc ^ acc - acc);
    }
    // Packs (rotateLeft(h, 20) + acc) ^ v above h read as unsigned.
    return (long) (Integer.rotateLeft(h, 20) + acc ^ v) << 32 ^ h & 0xffffffffL;
  }

  public long digestLongs(long[] values) {
    int v = seed;
    int bits = Integer.bitCount(v);
    int h = 374571715;
    int acc = bits ^ 0x165382c3;

    int len = values == null ? 0 : Math.min(values.length, 32);

    for (int i = 0; i < len; i++) {
      // Values are read last to first.
      long val = values[len - 1 - i];
      int folded = (int) (val ^ val >>> 32);
      int t = acc ^ v * seed;
      int u = t + (t + v) * 917;
      // Parsed as ((u | h) ^ (u & 0x2f1)) & 3, which gives 0–3; the element's folded value enters
      // only in the sel 1 and sel 3 branches.
      int sel = ((u | h) ^ u & 0x2f1) & 3;
      if (sel != 0) {
        if (sel == 1) {
          h -= folded + h ^ u * v;
        } else if (sel != 2) {
          u ^= (Integer.reverse(seed) ^ v) + (v >>> (folded & 0x1f));
        } else {
          h += Integer.rotateLeft(h, h & 0x1f);
        }
      } else {
        h += u << (v & 0x1f);
      }
      // h becomes h ^ (u - h).
      h ^= u - h;
      acc = u + (Integer.rotateRight(v, v & 0x1f) + (h << (u & 0x1f)));
    }

    // Packs (rotateLeft(h, 31) + acc) ^ v above h read as unsigned; an empty array returns the
    // value derived from seed.
    return (long) (Integer.rotateLeft(h, 31) + acc ^ v) << 32 ^ h & 0xffffffffL;
  }

  public int[] histogramChars(String text) {
    int v = seed;
    int rev = Integer.reverse(v);
    int h = 374572284;
    int acc = rev ^ 0x165384fc;

    if (text == null) text = "";
    int len = Math.min(text.length(), 64);

    int[] buckets = new int[10];

    for (int i = 0; i < len; i++) {
      char ch = text.charAt(i);
      // acc + (v - acc) is v.
      int t = acc + (v - acc);
      int u;
      if (h - ch != t) {
        v ^= (seed | t) ^ t & 0x3f;
        // h - (h - v) is v.
        u = h - (h - v);
      } else {
        u = h & 0x3b4 ^ (h | t);
      }
      h = u - Integer.rotateRight(u, ch & 0x1f);
      int spread = v + (v + seed) * 443;
      acc = t ^ spread * ch;
      // Parsed as (acc + ch) & 3.
      int sel = acc + ch & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            acc -= spread + acc;
          } else {
            h = Integer.rotateRight(acc, spread & 0x1f) + spread * spread;
          }
        } else {
          // reverseBytes moves a char's low byte into bits 24–31 of the int.
          spread -= Integer.reverseBytes(ch) ^ h;
        }
      } else {
        acc += Integer.rotateRight(h, seed & 0x1f);
      }
      v = spread + ((Integer.bitCount(h) ^ h) - (ch + acc) * 45);
      // Each character adds 1–4 to one of the ten buckets, so the bucket total is between len and
      // 4 * len; empty text gives all zeros.
      buckets[((Integer.rotateLeft(h, 2) - acc ^ v) & 0x7fffffff) % 10] += (acc & 3) + 1;
    }
    return buckets;
  }

  public int[] histogramMod15(String text) {
    int v = seed;
    int rev = Integer.reverse(v);
    int h = 374572078;
    int acc = rev ^ 0x1653842e;

    if (text == null) text = "";
    int len = Math.min(text.length(), 64);

    int[] buckets = new int[15];

    for (int i = 0; i < len; i++) {
      char ch = text.charAt(i);
      h *= v;
      int n = 4;
      do {
        // (acc ^ h) == h holds exactly when acc is 0; the four passes use n = 4, 3, 2, 1.
        if ((acc ^ h) == h) acc ^= h - v;
        else v ^= h * n ^ (v ^ n);
      } while (--n > 0);

      // v ^ (reverseBytes(h) ^ v) is reverseBytes(h).
      int t = v ^ (Integer.reverseBytes(h) ^ v);
      // t - t ^ (acc ^ t) parses as 0 ^ (acc ^ t), so u is t + (acc ^ t).
      int u = t + (t - t ^ (acc ^ t));
      for (int k = 0; k < 2; k++) {
        // acc >> s >= acc holds when acc is 0 or below, or when the shift is 0.
        if (acc >> (h & 0x1f) >= acc) u ^= ((acc | h) ^ acc & 0x1f1) - Integer.rotateLeft(h, ch & 0x1f);
        else h -= acc - k;
      }
      // Simplifies to -(ch + (ch ^ acc)).
      v = u - (u + ch + (ch ^ acc));
      // Same scheme as histogramChars, with 15 buckets and 1–4 added per character.
      buckets[((Integer.rotateLeft(h, 29) ^ v ^ acc) & 0x7fffffff) % 15] += (acc & 3) + 1;
    }
    return buckets;
  }

  //-- Sequence & Stream Generation --//

  public long[] runningDifference(int[] data) {
    int v = seed;
    int bits = Integer.bitCount(v);
    int h = 374571456;
    int acc = bits ^ 0x165381c0;

    int len = data == null ? 0 : Math.min(data.length, 32);
    long[] res = new long[len];
    // total starts at 0 and each element subtracts one packed 64-bit value, so res[i] is minus the
    // sum of the first i + 1 values; long arithmetic wraps on overflow.
    long total = 0L;

    for (int i = 0; i < len; i++) {
      int val = data[i];
      if ((Integer.bitCount(h) ^ h) >= h) {
        h = (h + seed) * 193 + ((v | acc) ^ v & 0x23e);
        // Subtraction binds first, so this subtracts 0 ^ (h >>> (val & 0x1f)), which is h >>> (val
        // & 0x1f).
        acc -= h - h ^ h >>> (val & 0x1f);
      } else {
        h += Integer.rotateLeft(v, h & 0x1f) + seed * acc;
      }
      int sum = acc + h;
      v = Integer.rotateRight(v, val & 0x1f) ^ sum;
      int t = seed * h + (v - h);
      acc = t + (v + t ^ Integer.rotateRight(v, h & 0x1f)) + (Integer.lowestOneBit(seed) ^ h);
      // Packs (rotateLeft(h, 6) - acc) ^ v above h read as unsigned before subtracting.
      total -= (long) (Integer.rotateLeft(h, 6) - acc ^ v) << 32 ^ h & 0xffffffffL;
      res[i] = total;
    }
    return res;
  }

  public long[] runningSum(int[] data) {
    int v = seed;
    int bits = Integer.bitCount(v);
    int h = 374571668;
    int acc = bits ^ 0x16538294;

    int len = data == null ? 0 : Math.min(data.length, 32);
    long[] res = new long[len];
    long total = 0L;

    for (int i = 0; i < len; i++) {
      int val = data[i];
      Integer.rotateLeft(h, acc & 0x1f);
      for (int n = 0; n < 2; n++) {
        v += h ^ h;
      }
      v -= acc ^ seed;
      // Equals 2 * acc - seed.
      int t = acc + (acc - seed);
      for (int n = 0; n < 2; n++) {
        // h is multiplied by 1 + v, and v is then XORed with t rotated by the new h; two passes.
        h += v * h;
        v ^= Integer.rotateRight(t, h & 0x1f);
      }
      // Parsed as h -= (t + v) ^ (t - v).
      h -= t + v ^ t - v;
      // Parsed as t ^ ((seed ^ t) - (v - val)); val enters only here.
      acc = t ^ (seed ^ t) - (v - val);
      // res[i] holds the running sum of the packed values up to element i, wrapping on long
      // overflow.
      total += (long) (Integer.rotateLeft(h, 29) - acc ^ v) << 32 ^ h & 0xffffffffL;
      res[i] = total;
    }
    return res;
  }

  public double[] scaleDoubles(double[] values) {
    int v = seed;
    int rev = Integer.reverse(v);
    int h = 374572303;
    int acc = rev ^ 0x1653850f;

    int len = values == null ? 0 : Math.min(values.length, 32);
    double[] res = new double[len];

    for (int i = 0; i < len; i++) {
      // The long-to-int cast keeps the low 32 bits of the IEEE 754 pattern, so a value such as
      // 2.0, whose low mantissa bits are all zero, gives bits = 0.
      int bits = (int) Double.doubleToLongBits(values[i]);

      for (int j = 0; j < 4; j++) {
        // For j = 0 the test v * 0 >= 0 is true, so the first pass always updates h.
        if (v * j >= j) h -= (v | bits) ^ v & 0x23c;
        else acc ^= h ^ acc;
      }

      // Parsed as v ^ (rotateLeft(acc, acc & 0x1f) - (acc + acc) * 233).
      int t = v ^ Integer.rotateLeft(acc, acc & 0x1f) - (acc + acc) * 233;
      v = t + (((acc | seed) ^ acc & 0x43) - seed * t);
      int prod = v * acc;
      h = (h ^ acc - v - prod ^ v - v) - (prod + (bits ^ acc));
      // The multiplier is 1–128, and the divisor |acc| + 1 is computed in double so
      // Integer.MIN_VALUE gives 2147483649 without overflow. Example: a masked 9 and acc = -4
      // scale 2.0 by 10 / 5 to 4.0. NaN stays NaN and infinities keep their sign.
      res[i] = values[i] * (((Integer.rotateLeft(h, 17) + acc ^ v) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return res;
  }

  public double[] scaleDoublesAlt(double[] values) {
    int v = seed;
    int h = 0x1653850a ^ Integer.bitCount(v);

    int len = values == null ? 0 : Math.min(values.length, 32);
    double[] res = new double[len];

    for (int i = 0; i < len; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      int diff = v - h;
      // Parsed as h ^ ((lowestOneBit(bits) ^ h) - (diff ^ h)).
      int t = h ^ (Integer.lowestOneBit(bits) ^ h) - (diff ^ h);

      for (int j = 0; j < 4; j++) {
        int sum = seed + t;
        int shift = t & 0x1f;
        // t and shift stay fixed across the four passes, while each pass feeds the previous v
        // forward.
        int u = v - (sum + Integer.rotateRight(t, shift));
        v = u + ((u + u) * 161 - Integer.rotateLeft(t, shift));
      }

      if (v >> (v & 0x1f) != t) {
        // Parsed as diff + ((t << (bits & 0x1f)) ^ (t >>> (diff & 0x1f))).
        int w = diff + (t << (bits & 0x1f) ^ t >>> (diff & 0x1f));
        diff = w ^ (seed + w) * 77;
      } else {
        // v ^ v is 0, so v becomes v ^ bits.
        v = (v ^ bits) + (v ^ v);
      }

      // With the default seed the shift is 10, so h is in 0–4194303; a seed whose low five bits
      // are 0 keeps v's sign.
      h = v >>> (seed & 0x1f);
      // The divisor |h| + 1 is at least 1, and the multiplier is 1–128 as in scaleDoubles.
      res[i] = values[i] * (((Integer.rotateLeft(diff, 3) - h ^ v) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
    }
    return res;
  }

  public List<Long> longSequence(int n) {
    // x uses the raw n even when the count below is clamped.
    int x = seed ^ n;
    Integer.reverseBytes(x);
    List<Long> res = new ArrayList<>();

    // The count is clamped to 0–64: negative n gives an empty list and n = 100 gives 64 values.
    int count = Math.min(64, Math.max(0, n));
    int h = 374571994;

    for (int i = 0; i < count; i++) {
      // back runs from count - 1 down to 0.
      int back = count - 1 - i;
      int diff = h - x;
      int t;
      if ((h + h) * 211 != 24) {
        // Parsed as x ^ (((h + x) * 19) ^ (seed + h)).
        t = x ^ ((h + x) * 19 ^ seed + h);
        diff ^= Integer.rotateRight(diff, t & 0x1f) + Integer.rotateRight(diff, h & 0x1f);
      } else {
        t = x - ((Integer.reverse(x) ^ h) - Integer.rotateRight(x, back & 0x1f));
      }
      // When back is 0, on the last value, h >> 0 is h and h ^= h sets h to 0, so the last value's
      // low 32 bits are 0.
      h ^= h >> (back & 0x1f);
      int sq = t * t - (diff ^ t);
      x = t - ((h | t) ^ h & 0x33d);
      // sq - (sq + x) is -x.
      int delta = sq - (sq + x);
      // Upper 32 bits are x ^ (rotateLeft(h, 22) + x) after delta = -x, and the lower 32 bits are
      // h read as unsigned.
      res.add((long) (x ^ Integer.rotateLeft(h, 22) - delta) << 32 ^ h & 0xffffffffL);
    }
    return res;
  }

  public byte[] transformBytes(byte[] data, int salt) {
    int x = salt ^ seed;
    int bits = Integer.bitCount(x);
    int h = 374571758;
    int acc = bits ^ 0x165382ee;

    // A null array gives an empty result, and only the first 32 bytes produce output.
    int len = data == null ? 0 : Math.min(data.length, 32);
    byte[] res = new byte[len];

    for (int i = 0; i < len; i++) {
      byte current = data[i];
      for (int n = 4; n > 0; n--) {
        int step = n - 1;
        // step runs 3, 2, 1, 0 and highestOneBit(step) gives 2, 2, 1, 0, so each pass compares acc
        // XOR that bit with step.
        if ((Integer.highestOneBit(step) ^ acc) != step) {
          // Equals x = 2x + h.
          x += x + h;
        } else {
          h = h & 0x259 ^ (h | x);
        }
      }

      x -= Integer.rotateRight(h, x & 0x1f);
      // Parsed as acc ^ ((x with the 0x30c bits cleared) - (acc >> (acc & 0x1f))).
      int t = acc ^ ((x | x) ^ x & 0x30c) - (acc >> (acc & 0x1f));
      // Parsed as t - ((t * t) ^ (x >> (t & 0x1f))).
      acc = t - (t * t ^ x >> (t & 0x1f));
      Integer.highestOneBit(current);
      for (int k = 0; k < 4; k++) {
        h ^= acc >>> (seed & 0x1f);
      }
      // The cast keeps the low 8 bits of (rotateLeft(h, 9) + acc) ^ x, giving -128 to 127.
      res[i] = (byte) (Integer.rotateLeft(h, 9) + acc ^ x);
    }
    return res;
  }

  public byte[] transformBytesAlt(byte[] data, int salt) {
    int x = salt ^ seed;
    int rb = Integer.reverseBytes(x);
    int h = 374571958;
    int acc = rb ^ 0x165383b6;

    int len = data == null ? 0 : Math.min(data.length, 32);
    byte[] res = new byte[len];

    for (int i = 0; i < len; i++) {
      // data[i] is sign-extended, so the byte 0xFF takes part as -1.
      int t = h + ((acc ^ x) + (x - data[i]));

      int n = 3;
      do {
        // Three passes, each shifting t by the acc left by the pass before.
        int shifted = t >> (acc & 0x1f);
        acc = shifted ^ Integer.rotateRight(x, shifted & 0x1f);
      } while (--n > 0);

      // Both factors are computed from the old x before the loop, and each pass overwrites x, so x
      // ends as old x * t + t.
      int[] factors = {acc - t, x * t};
      for (int k = 0; k < 2; k++) {
        x = factors[k] + t;
      }
      acc ^= Integer.rotateRight(t, acc & 0x1f) - (acc << (x & 0x1f));
      // highestOneBit(x) ^ x is x with its top set bit cleared.
      h = (t ^ (t + t) * 725) - ((acc ^ x) - (Integer.highestOneBit(x) ^ x));
      // The cast keeps the low 8 bits of rotateLeft(h, 8) ^ x ^ acc.
      res[i] = (byte) (Integer.rotateLeft(h, 8) ^ x ^ acc);
    }
    return res;
  }

  public int[] mixSequence(int[] data) {
    int v = seed;
    int rev = Integer.reverse(v);
    int h = 374572188;
    int acc = rev ^ 0x1653849c;

    int len = data == null ? 0 : Math.min(data.length, 32);
    int[] res = new int[len];

    for (int i = 0; i < len; i++) {
      int[] coefs = new int[4];
      // Parsed as acc += ((data[i] | v) ^ (v & 0x1db)) ^ (reverseBytes(seed) ^ acc); this is where
      // the element enters.
      acc += (data[i] | v) ^ v & 0x1db ^ (Integer.reverseBytes(seed) ^ acc);
      int t = v - (seed + acc) * 451;
      int u = h + ((h ^ t) - Integer.rotateLeft(t, t & 0x1f));
      coefs[0] = u * t;
      coefs[1] = (t + acc) * 765;
      // u - u is 0, so coefs[2] adds nothing to the XOR loop below.
      coefs[2] = u - u;
      coefs[3] = Integer.rotateLeft(u, u & 0x1f);

      for (int n = 0; n < 4; n++) {
        // Each pass XORs t with coefs[n] * u, and u stays fixed across the passes.
        t ^= coefs[n] * u;
      }

      // Equals 2t - acc.
      v = t + (t - acc);
      // Parsed as (seed | v) ^ (v & 0x2d2).
      int folded = (seed | v) ^ v & 0x2d2;
      h = folded - (folded ^ acc);
      // Evaluates as (rotateLeft(h, 13) - acc) ^ v.
      res[i] = Integer.rotateLeft(h, 13) - acc ^ v;
    }
    return res;
  }

  public int[] mixSequenceAlt(int[] data) {
    int v = seed;
    int bits = Integer.bitCount(v);
    int h = 374571496;
    int acc = bits ^ 0x165381e8;

    int len = data == null ? 0 : Math.min(data.length, 32);
    int[] res = new int[len];

    for (int i = 0; i < len; i++) {
      int val = data[i];

      Integer.rotateLeft(acc, seed & 0x1f);
      Integer.rotateRight(acc, acc & 0x1f);
      Integer.reverse(acc);

      for (int j = 0; j < 3; j++) {
        // Each pass sets v to v + rotateLeft(v, seed & 0x1f), using the v from the pass before.
        v += Integer.rotateLeft(v, seed & 0x1f);
      }
      // Parsed as h -= (h | seed) ^ (h & 0x205).
      h -= (h | seed) ^ h & 0x205;
      v = Integer.rotateRight(v, seed & 0x1f);
      // Parsed as acc += (h - v) ^ (highestOneBit(v) ^ acc).
      acc += h - v ^ (Integer.highestOneBit(v) ^ acc);

      // Evaluates as (rotateLeft(h, 15) - acc) ^ v.
      res[i] = Integer.rotateLeft(h, 15) - acc ^ v;
    }
    return res;
  }

  //-- Complex Stateful Mixers --//

  public int mixReversed(int val) {
    int x = val ^ seed;
    int h = Integer.reverse(x) ^ 0x1653834d;
    for (int n = 4; n > 0; n--) {
      int step = n - 1;
      if (374571853 + x == x) {
        h += Integer.rotateRight(x, step & 0x1f);
      }
    }
    int t = h ^ 0x1653834d;
    int v = seed;
    // Parsed as (374571853 + (t + t)) ^ v.
    int u = 374571853 + (t + t) ^ v;
    // h ^ (u ^ h) is u.
    int mixed = h ^ (u ^ h);
    // Parsed as x ^ (v * x).
    int sq = x ^ v * x;
    // Evaluates as (sq + (sq ^ mixed ^ (sq * sq))) ^ (rotateLeft(u, 11) + mixed).
    return sq + (sq ^ mixed ^ sq * sq) ^ Integer.rotateLeft(u, 11) + mixed;
  }

  public int mixLoopAlt(int val) {
    int x = seed ^ val;
    int h = 0x165383b6 ^ Integer.bitCount(x);
    // Parsed as (h >>> (seed & 0x1f)) + (x with the 0xb7 bits cleared).
    int t = (h >>> (seed & 0x1f)) + ((x | x) ^ x & 0xb7);
    int k;
    if (x << (t & 0x1f) != 16) {
      // x ^ (h ^ x) is h.
      k = x ^ (h ^ x);
    } else {
      k = x - (t + h) * 397;
    }
    int shifted = h << (val & 0x1f);
    // Parsed as (h ^ (shifted + k)) - val * shifted.
    int mixed = (h ^ shifted + k) - val * shifted;
    for (int n = 4; n > 0; n--) {
      // Each pass compares seed ^ shifted with shifted; the update is shifted -= (mixed - k) ^
      // (shifted ^ k), otherwise k becomes k ^ (k * mixed).
      if ((seed ^ shifted) < shifted) shifted -= mixed - k ^ (shifted ^ k);
      else k ^= k * mixed;
    }
    // Evaluates as (rotateLeft(shifted, 3) + mixed) ^ k.
    return Integer.rotateLeft(shifted, 3) + mixed ^ k;
  }

  public int mixTernary(int val) {
    int x = seed ^ val;
    int rb = Integer.reverseBytes(x);
    int j = 374571462 - rb;
    // Parsed as (val * j) ^ (rb ^ 0x165381c6).
    int k = val * j ^ (rb ^ 0x165381c6);
    int w = x + (Integer.rotateRight(j, j & 0x1f) - (x + k));
    // Parsed as ((k | j) ^ (k & 0xbc)) ^ j.
    int z = (k | j) ^ k & 0xbc ^ j;
    int sel = Integer.rotateRight(w, z & 0x1f) & 3;
    // sel 0 gives (w | z) ^ (z & 0x17); sel 1 gives w + rotateRight(w, w & 0x1f); sel 2 or 3 gives
    // w - (w + z - 0), which is -z (z = 5 gives -5). The choice is XORed with rotateLeft(z, 4) and
    // then with k.
    return k ^ ((sel != 0 ? sel != 1 ? w - (w + z - (w - w)) : w + Integer.rotateRight(w, w & 0x1f)
        : ((w | z) ^ z & 0x17) + (k - k)) ^ Integer.rotateLeft(z, 4));
  }

  public int mixLoop4(int val) {
    int[] terms = new int[3];
    // A new MixingHasher2 is built on each call, and its scramble result stands in for val from
    // here on; val is not read again.
    int hashed = new MixingHasher2().scramble(val);
    int x = seed ^ hashed;
    int h = Integer.reverse(x) ^ 0x16538230;
    // Parsed as (x - 374571568) ^ (seed + 374571568).
    int tmp = x - 374571568 ^ seed + 374571568;
    // tmp - tmp is 0, so rot is h rotated left by hashed & 0x1f.
    int rot = Integer.rotateLeft(h, hashed & 0x1f) ^ tmp - tmp;
    terms[0] = h - rot;
    terms[1] = Integer.rotateRight(tmp, rot & 0x1f);
    terms[2] = h ^ tmp;
    for (int n = 0; n < 3; n++) {
      // Each of the three passes uses the h from the pass before and one term, computed before the
      // loop.
      h -= (rot ^ h) + terms[n] * h;
    }
    int shifted = rot >>> (h & 0x1f);
    // Parsed as shifted ^ ((rot + shifted) ^ (rot >> (seed & 0x1f))) ^ (tmp with the 0x1e7 bits
    // cleared).
    int mixed = shifted ^ (rot + shifted ^ rot >> (seed & 0x1f)) ^ ((tmp | tmp) ^ tmp & 0x1e7);
    // Evaluates as rot ^ (rotateLeft(tmp, 29) + mixed).
    return rot ^ Integer.rotateLeft(tmp, 29) + mixed;
  }

  public int mixFinal(int val) {
    int x = seed ^ val;
    int h = Integer.bitCount(x) ^ 0x16538303;

    for (int j = 0; j < 3; j++) {
      int t = (Integer.reverseBytes(val) ^ x) + x * h;
      // t cancels out, so each pass leaves x = h - (0x16538303 ^ j); after the loop x is h -
      // (0x16538303 ^ 2), and h depends on val only through bitCount(seed ^ val).
      x = t - ((0x16538303 ^ j) + (t - h));
    }

    int[] coefs = new int[2];
    int rot = Integer.rotateRight(x, x & 0x1f);
    coefs[0] = rot * val;
    coefs[1] = 374571779 >> (rot & 0x1f);
    for (int j = 0; j < 2; j++) {
      // Each pass overwrites rot, so the loop ends with (coefs[1] | h) ^ (h & 0x146).
      rot = (coefs[j] | h) ^ h & 0x146;
    }
    // Parsed as (rot >>> (val & 0x1f)) ^ rot.
    int folded = rot >>> (val & 0x1f) ^ rot;
    // Evaluates as (folded - (((h | 0x16538303) ^ (h & 0x4c)) - rotateRight(folded, folded &
    // 0x1f))) ^ (rotateLeft(374571779, 29) + h).
    return folded - (((h | 0x16538303) ^ h & 0x4c) - Integer.rotateRight(folded, folded & 0x1f))
        ^ Integer.rotateLeft(374571779, 29) + h;
  }
}
