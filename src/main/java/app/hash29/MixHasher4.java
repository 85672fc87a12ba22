/*
 * Turns strings, int arrays, doubles, bytes, matrices and string maps into deterministic scrambled
 * results: bucket counts, grouped values, match indices, scaled numbers, rewritten strings, chunk
 * lists, packed longs and suffixed map keys. Each method keeps its own local mixing words, seeded
 * from the public seed field (sometimes XORed with an argument) and fixed constants. It walks the
 * input in order or in reverse, and derives its output from rotates, XORs and wrapping arithmetic
 * of those words. Inputs are capped (64 chars, 32 elements, 16 by 16 cells), and null inputs act
 * as empty ones. Calls share no state besides seed, so they can run in any order, but changing
 * seed changes every result.
 */
package app.hash29;

import app.hash108.support14;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hash/mix helpers.
 */
public final class MixHasher4 {
  /** Mixing seed. Non-random, stable across JVM runs. */
  public int seed = 918832;

  /**
   * Fixed once by the constructor; no method in this class reads it when mixing.
   */
  public final long magic;

  /**
   * Only assigns magic; seed keeps its field initializer, so every fresh instance starts with the
   * same seed.
   */
  public MixHasher4() {
    magic = 83308149L;
  }

  /**
   * Reads the first 64 chars in forward order, and each char adds between 1 and 4 to one of 13
   * bins. The bins therefore sum to between n and 4n, and a null or empty input gives thirteen
   * zeros.
   */
  public int[] hashBuckets(String input) {
    int a = seed;
    int b = 83309046;
    int c = Integer.bitCount(a) ^ 0x4f731f6;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[13];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      // Because + binds tighter than ^, this is c ^ (b + seed) ^ rotateLeft(b, seed & 0x1f).
      int t1 = c ^ b + seed ^ Integer.rotateLeft(b, seed & 0x1f);
      int t2 = t1 + (b * seed - t1 * b);
      a -= t2 >> (t2 & 0x1f);
      b -= ch ^ a ^ t2 - seed;
      c = (t2 ^ b) + (b + t2);
      // Clearing the sign bit keeps the remainder in 0..12; for example, a mix of -1 becomes
      // 2147483647, which maps to bin 10.
      final int idx = ((Integer.rotateLeft(b, 25) - c ^ a) & 0x7fffffff) % 13;
      // The weight comes from the low two bits of c, so a c ending in binary 10 adds 3.
      buckets[idx] += (c & 3) + 1;
    }
    return buckets;
  }

  /**
   * Mixes up to 32 ints into keys 0..4 of a TreeMap, so keys iterate in ascending order and only
   * keys that received a value appear. Each list keeps input order.
   */
  public Map<Integer, List<Integer>> groupIntsByBucket(int[] nums) {
    int a = seed;
    int b = 83308964;
    int c = Integer.bitCount(a) ^ 0x4f731a4;
    int n = (nums == null) ? 0 : Math.min(nums.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      // The & applies before the ^, giving (a | v) ^ (a & 0x12d) minus the scaled sum.
      int t1 = ((a | v) ^ a & 0x12d) - (a + c) * 683;
      b = (Integer.reverseBytes(seed) ^ b) - t1 * c;
      int t2 = c << (b & 0x1f) ^ t1;
      int t3 = t2 - ((c ^ t2) - b * t2);
      // Two fixed passes; the branch taken depends on the current c and b, so t3 or b may be
      // changed twice.
      for (int k = 2; k > 0; k--) {
        if (((c | b) ^ c & 0x2bf) >= t3) {
          t3 -= b ^ v;
        } else {
          b += b - seed;
        }
      }
      a = t3 - ((Integer.reverseBytes(b) ^ c) - (t3 + t3) * 639);
      for (int k = 1; k > 0; k--) {
        // b ^ b is zero, so this branch is taken exactly when a is positive.
        if ((b ^ b) < a) {
          a += (a >>> (v & 0x1f)) + (seed ^ b);
        } else {
          b -= a + (k - 1);
        }
      }
      // The mask then % 5 keeps the key in 0..4 even when the mix is negative.
      int bucket = ((Integer.rotateLeft(b, 9) + c ^ a) & 0x7fffffff) % 5;
      List<Integer> lst = out.get(bucket);
      if (lst == null) {
        lst = new ArrayList<Integer>();
        out.put(bucket, lst);
      }
      // Nothing in this loop assigns c, so every stored value is v XORed with the same c for a
      // given seed, and XORing again with that c gives back v.
      lst.add(v ^ c);
    }
    return out;
  }

  /**
   * Returns the index of the last of the first 32 elements whose mixed value equals target, or -1
   * when none does or arr is null or empty. Because target is folded into a, the same array can
   * match at different places for different targets.
   */
  public int findHashIndex(int[] arr, int target) {
    int a = seed ^ target;
    int b = 83308319;
    int c = Integer.reverseBytes(a) ^ 0x4f72f1f;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      Integer.rotateLeft(b, c + (a + v) * 21 & 0x1f);
      // With & before ^, this is (a | v) ^ (a & 0x2bb), recomputed from a and v alone on each
      // element.
      c = (a | v) ^ a & 0x2bb;
      for (int k = 0; k < 2; k++) {
        // Evaluates as b ^= rotateLeft(a, seed & 0x1f) ^ (b - seed), run twice.
        b ^= Integer.rotateLeft(a, seed & 0x1f) ^ b - seed;
      }
      int t1 = a + a - ((b | c) ^ b & 0x3ab);
      a = t1 + (v + t1);
      if ((Integer.rotateLeft(b, 22) + c ^ a) == target) {
        // Later matches overwrite earlier ones, so the highest matching index wins.
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Scales each of the first 32 doubles by a positive factor derived from the mixing state. The
   * sign, zero, infinity and NaN of each value therefore carry through.
   */
  public double[] scaleDoubles(double[] arr) {
    int a = seed;
    int b = 83309109;
    int c = Integer.reverse(a) ^ 0x4f73235;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast to int keeps only the low 32 bits of the IEEE 754 bit pattern, so values
      // differing only in their high bits feed in the same q.
      int q = (int) Double.doubleToLongBits(arr[i]);
      int t1 = c ^ (c >>> (c & 0x1f) ^ a << (a & 0x1f));
      // After the XOR-assign the two copies of b cancel, leaving b = reverseBytes(q) ^
      // reverseBytes(b) ^ t1.
      b ^= Integer.reverseBytes(q) ^ b ^ (Integer.reverseBytes(b) ^ t1);
      for (int k = 1; k > 0; k--) {
        a += a * b + (t1 - b);
        b ^= (a + b) * 955;
      }
      c = t1 - ((q | t1) ^ t1 & 0x346);
      // The numerator lies in 1..128 and the denominator is at least 1, so the factor is in (0,
      // 128]. Converting c to double before abs keeps Integer.MIN_VALUE positive, at 2147483648.
      out[i] = arr[i] * (1.0 + (((Integer.rotateLeft(b, 27) - c) ^ a) & 0x7F)) / (1.0 + java.lang.Math.abs((double)c));
    }
    return out;
  }

  /**
   * Walks the first n elements backwards, so for {7, 8, 9} it mixes 9, then 8, then 7. A
   * LinkedHashMap keeps keys in the order each bucket first receives a value.
   */
  public Map<Integer, List<Integer>> groupIntsReversed(int[] nums) {
    int a = seed;
    int b = 83308635;
    int c = Integer.reverse(a) ^ 0x4f7305b;
    int n = (nums == null) ? 0 : Math.min(nums.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = nums[(n - 1) - i];
      // Rotating b by a's low five bits picks whether a or b is disturbed for this element.
      if (Integer.rotateRight(b, a & 0x1f) >= c) {
        a += a >> (seed & 0x1f);
      } else {
        b -= (b | a) ^ b & 0x198;
      }
      int t1 = a ^ Integer.rotateRight(c, a & 0x1f);
      // c changes on every element, so unlike groupIntsByBucket the XOR mask stored with each
      // value differs from one element to the next.
      c ^= (c + v) * 291 - (c ^ v);
      int t2 = t1 ^ t1 >>> (v & 0x1f);
      for (int k = 1; k > 0; k--) {
        // With k fixed at 1, k - 1 is 0, so the test is whether c + c is positive after wrapping.
        if (c + c > k - 1) {
          t2 ^= (b | v) ^ b & 0x3ca;
        } else {
          c -= b + (k - 1) - (Integer.reverse(t2) ^ b);
        }
      }
      b += c * b;
      a = t2 + (Integer.lowestOneBit(c) ^ c);
      // The mask then % 5 keeps the bucket in 0..4.
      int bucket = ((Integer.rotateLeft(b, 8) ^ a ^ c) & 0x7fffffff) % 5;
      List<Integer> lst = out.get(bucket);
      if (lst == null) {
        lst = new ArrayList<Integer>();
        out.put(bucket, lst);
      }
      lst.add(v ^ c);
    }
    return out;
  }

  /**
   * Emits one char per input char, for the first 64 chars taken from last to first. Every output
   * char lies between ' ' and '_', because six mixed bits are offset by 32.
   */
  public String scrambleString(String input) {
    int a = seed;
    Integer.bitCount(a);
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    int b = 83308239;
    for (int i = 0; i < n; i++) {
      char ch = s.charAt((n - 1) - i);
      int t1 = b >>> (ch & 0x1f);
      // Evaluates as b ^ (b * seed).
      int t2 = b ^ b * seed;
      int t3;
      // The sum wraps, so a large positive a or t2 can still take the else branch.
      if (a + t2 >= 6) {
        t1 ^= (Integer.reverse(ch) ^ t2) + ((a | t1) ^ a & 0x2c3);
        t3 = t2 ^ seed * t1;
      } else {
        t3 = t2 + ((t1 | seed) ^ t1 & 0x330 ^ (Integer.reverse(t1) ^ a));
      }
      b = t3 - (Integer.highestOneBit(a) ^ a);
      // The 0x3f mask gives 0..63, and adding 32 maps that onto the printable range 32..95.
      sb.append((char) (((Integer.rotateLeft(b, 17) ^ a ^ t1) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Splits the first 64 chars, read from last to first, into runs: each char joins the current
   * run, and the run closes when the mixed value has its low two bits clear. Joining the pieces
   * gives that prefix reversed ("abc" gives pieces of "cba"), no piece is empty, and an empty
   * input gives an empty list.
   */
  public List<String> splitByHashMask(String input) {
    int a = seed;
    int b = 83308497;
    int c = Integer.bitCount(a) ^ 0x4f72fd1;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt((n - 1) - i);
      int t1 = c + ch - ((b | ch) ^ b & 0x369);
      int t2 = b + ((b << (a & 0x1f)) + t1 * ch);
      b = t2 + ((seed + t2) * 343 + (Integer.reverseBytes(t2) ^ t1));
      // Evaluates as a ^ (a + t1).
      int t3 = a ^ a + t1;
      // A nonnegative XOR means t3 and t1 share a sign, which picks between multiplying and
      // adding.
      if ((t3 ^ t1) >= 0) {
        a = t3 * b;
      } else {
        a = t3 + (b + b) * 345;
      }
      c = t1 - (a + a);
      cur.append(ch);
      if (((Integer.rotateLeft(b, 15) + c ^ a) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the trailing run that never met the cut condition.
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Mixes salt with seed, so the same text hashes differently for different salts. Only the first
   * 64 chars are read, in forward order.
   */
  public int hashStringWithSeed(String input, int salt) {
    int a = salt ^ seed;
    int b = 83308683;
    int c = Integer.reverse(a) ^ 0x4f7308b;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t1 = c - ((b | a) ^ b & 0x234);
      int t2 = t1 ^ (t1 + ch) * 601 - (a - b);
      // The rotation amount comes from t2, so which branch runs depends on both the char and the
      // state.
      if (Integer.rotateLeft(a, t2 & 0x1f) < 31) {
        c = Integer.rotateLeft(t2, a & 0x1f);
        b += Integer.rotateRight(b, ch & 0x1f);
      } else {
        c = t2 - (seed + a) * 259;
      }
      a -= Integer.rotateLeft(a, ch & 0x1f);
    }
    // Folds the three words into one int.
    return Integer.rotateLeft(b, 1) ^ a ^ c;
  }

  /**
   * a is symmetric in x and y, but b also rotates a constant by x's low five bits, so swapping the
   * arguments generally changes the result.
   */
  public int mixTwoInts(int x, int y) {
    int a = Integer.reverseBytes(y ^ x ^ seed) ^ 0x4f731d4;
    // (a | a) ^ a & 0x205 equals a with bits 0x205 cleared; for example, a = 0x207 yields 0x002.
    // The + binds before the outer ^.
    int b = 0x4f731d4 ^ Integer.rotateRight(83309012, x & 0x1f) + ((a | a) ^ a & 0x205);
    int shift = a & 0x1f;
    Integer.rotateRight(b, shift);
    for (int k = 0; k < 4; k++) {
      // Four rounds of subtracting (seed | b) ^ (b & 0x2bb) from b.
      b -= (seed | b) ^ b & 0x2bb;
    }
    Integer.reverseBytes(x);
    // Evaluates as (b << shift) ^ (rotateLeft(b, 5) - a), with the shift taken from a's low five
    // bits.
    return b << shift ^ Integer.rotateLeft(b, 5) - a;
  }

  /**
   * Combines p and q through seed and takes one of two paths depending on whether b + seed is at
   * most t2, comparing with wraparound.
   */
  public int mixPair(int p, int q) {
    int a = q ^ p ^ seed;
    int b = Integer.reverse(a) ^ 0x4f73184;
    int c = (0x4f73184 | p) ^ 0x104;
    int t1 = c - (c >>> (seed & 0x1f));
    // (t1 | t1) ^ t1 & 0x114 is t1 with bits 0x114 cleared.
    int t2 = t1 ^ (t1 - a ^ ((t1 | t1) ^ t1 & 0x114));
    int t3;
    if (b + seed <= t2) {
      // Evaluates as (a - p) ^ (b + p) ^ a.
      t3 = a - p ^ b + p ^ a;
      b += t3 >>> (seed & 0x1f) ^ (b ^ t3);
    } else {
      t3 = Integer.rotateLeft(b, seed & 0x1f) + a;
    }
    int t4 = t2 >>> (b & 0x1f);
    // The lowest set bit and a 14-bit rotation of t4 are both folded into the result.
    return t3 ^ Integer.lowestOneBit(t4) ^ Integer.rotateLeft(t4, 14) ^ b;
  }

  /**
   * Starts from x ^ y ^ seed and then mixes x in alone through the rotation count and t1.
   */
  public int mixWithRotate(int x, int y) {
    int a = y ^ x ^ seed;
    int b = Integer.reverse(a) ^ 0x4f72ff8;
    // a ^ a is zero, so c is the constant XORed with 83308536 - a.
    int c = 0x4f72ff8 ^ (83308536 - a ^ (a ^ a));
    for (int k = 0; k < 4; k++) {
      // When x's low five bits are zero the rotation leaves b unchanged, so b ^= b makes it zero,
      // and it stays zero.
      b ^= Integer.rotateRight(b, x & 0x1f);
      // c ^ (L ^ c) is L, so after the first pass c equals lowestOneBit(seed), or 0 when seed is
      // 0.
      c ^= Integer.lowestOneBit(seed) ^ c;
    }
    int t1 = x ^ b ^ c;
    Integer.rotateRight(t1, b & 0x1f);
    int t2 = seed ^ a;
    // Evaluates as (rotateLeft(t1, 25) - (t2 ^ (t2 + t2))) ^ a.
    return Integer.rotateLeft(t1, 25) - (t2 ^ t2 + t2) ^ a;
  }

  /**
   * Builds a new map whose keys are prefix + key + a hex suffix, with values copied through
   * String.valueOf. A null map gives an empty map, a null prefix acts as "", and null keys or
   * values become "null". State carries from entry to entry, so each suffix depends on every
   * earlier entry in the input's iteration order.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
    int a = seed;
    int b = 83308418;
    int c = Integer.reverseBytes(a) ^ 0x4f72f82;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int t1 = a + a;
      // t1 is a doubled with wraparound, so the branch turns on whether 2a is at least 21.
      if (t1 >= 21) {
        int rot = Integer.rotateLeft(c, a & 0x1f);
        b = rot + ((h + rot) * 731 ^ t1 * 17);
      } else {
        c -= ((seed | b) ^ b & 0x58) + Integer.rotateRight(b, h & 0x1f);
      }
      int t2 = b - Integer.rotateRight(c, b & 0x1f);
      // Three rounds, each either moving t2 by a - c or adding bits to a, depending on the current
      // seed * t2.
      for (int r = 0; r < 3; r++) {
        if (seed * t2 > a) {
          t2 += a - c;
        } else {
          a += (c | t2) ^ c & 0x1f9;
        }
      }
      int shift = t2 & 0x1f;
      c = (c ^ (t2 ^ c) + Integer.rotateLeft(t2, shift)) * t2;
      int t3 = t2 ^ Integer.rotateRight(t2, shift);
      b = t3 ^ (t3 - c ^ (Integer.lowestOneBit(seed) ^ t3));
      // When two built keys are equal, put keeps the later value under that key.
      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(b, 30) ^ a ^ c), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Applies the same run-splitting idea as splitByHashMask, to the first 64 chars read from last
   * to first, with its own mixing and cut test. It returns an array whose pieces concatenate to
   * that reversed prefix.
   */
  public String[] splitHashChunks(String input) {
    int a = seed;
    int b = 83309046;
    int c = Integer.reverse(a) ^ 0x4f731f6;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt((n - 1) - i);
      int t1 = a - ch + ((c | b) ^ c & 0x167);
      // (b | b) ^ b & 0x121 is b with bits 0x121 cleared, and the second term is (c | t1) ^ (c &
      // 0x275).
      int t2 = t1 + (((b | b) ^ b & 0x121) + ((c | t1) ^ c & 0x275));
      for (int k = 1; k > 0; k--) {
        if ((b + t2) * 189 < t2) {
          t2 += Integer.rotateRight(c, c & 0x1f) + (Integer.lowestOneBit(seed) ^ c);
        } else {
          // c ^ c is zero, so this is t2 ^= b ^ c.
          t2 ^= b ^ c ^ (c ^ c);
        }
      }
      // Both differences are zero, so a simply takes t2.
      a = t2 - (c - c) + (b - b);
      b -= (b | ch) ^ b & 0x18f;
      for (int k = 3; k > 0; k--) {
        int shift = c & 0x1f;
        Integer.rotateRight(a, shift);
        Integer.rotateRight(a, shift);
        // Each pass overwrites a with the same b * c, so a leaves the loop as b * c.
        a = b * c;
      }
      cur.append(ch);
      // A run closes when the low two bits of (rotateLeft(b, 8) - c) ^ a are clear.
      if (((Integer.rotateLeft(b, 8) - c ^ a) & 3) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Folds up to 16 rows of up to 16 cells each into one long. Null rows are skipped, and rows may
   * have different lengths.
   */
  public long hashMatrix(int[][] m) {
    int a = seed;
    int b = 83308780;
    int c = Integer.reverseBytes(a) ^ 0x4f730ec;
    int h = (m == null) ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < h; r++) {
      int[] row = m[r];
      if (row == null) continue;
      int w = Math.min(row.length, 16);
      for (int x = 0; x < w; x++) {
        int v = m[r][x];
        int shift = a & 0x1f;
        int t1 = c ^ b >>> shift;
        b -= Integer.reverseBytes(t1) ^ t1;
        // The low two bits of (t1 | seed) ^ (t1 & 0x3cc) choose one of four updates.
        int sel = ((t1 | seed) ^ t1 & 0x3cc) & 3;
        if (sel != 0) {
          if (sel != 1) {
            // Cell value v enters the state only on the sel == 3 path, as b ^= b - v. With sel 2,
            // b takes (t1 << shift) ^ (b >> (b & 0x1f)) instead.
            b ^= sel != 2 ? b - v : t1 << shift ^ b >> (b & 0x1f);
          } else {
            int t2 = Integer.reverse(seed) ^ b;
            t1 = (Integer.reverseBytes(t1) ^ b) + t2;
          }
        } else {
          t1 = Integer.rotateRight(t1, t1 & 0x1f) - (a - b);
        }
        for (int k = 4; k > 0; k--) {
          // Four rounds tie t1 and b together through multiplication and rotation.
          t1 -= (a + t1) * 523 + Integer.rotateRight(t1, shift);
          b += (t1 | t1) ^ t1 & 0x2a8 ^ a * b;
        }
        c = b >>> (t1 & 0x1f);
      }
    }
    // The high word holds (rotateLeft(b, 8) - c) ^ a and the low word holds b. Masking with
    // 0xffffffffL stops sign extension, so b = -1 fills only the low 32 bits.
    return (long) (Integer.rotateLeft(b, 8) - c ^ a) << 32 ^ b & 0xffffffffL;
  }

  /**
   * Same search contract as findHashIndex: the last of the first 32 indices whose mix equals
   * target, or -1. It uses its own state updates and a 9-bit final rotation.
   */
  public int findHashIndexAlt(int[] arr, int target) {
    int a = seed ^ target;
    int b = 83308906;
    int c = Integer.reverse(a) ^ 0x4f7316a;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t1 = a ^ ((b + v) * 495 ^ c - seed);
      if (Integer.rotateLeft(c, t1 & 0x1f) > t1) {
        b ^= (c | c) ^ c & 0xcd;
      } else {
        c -= Integer.rotateRight(t1, seed & 0x1f);
      }
      // (t1 | t1) ^ t1 & 0x43 is t1 with bits 0x43 cleared; the sum is then XORed with seed * c.
      a = t1 + ((t1 | t1) ^ t1 & 0x43) ^ seed * c;
      int t2 = Integer.rotateLeft(a, b & 0x1f) - (c - seed);
      int t3 = t2 | a;
      b = (t2 & 0x276 ^ t3) - (t2 & 0x76 ^ t3);
      for (int k = 1; k > 0; k--) {
        a += Integer.rotateLeft(b, v & 0x1f) - Integer.rotateRight(c, seed & 0x1f);
        b -= (seed ^ b) - (Integer.bitCount(b) ^ b);
      }
      // Later matches overwrite idx.
      if ((Integer.rotateLeft(b, 9) ^ a ^ c) == target) idx = i;
    }
    return idx;
  }

  /**
   * Produces the same factor shape as scaleDoubles: (1..128) / (|c| + 1), so each output keeps its
   * input's sign. Here c is rebuilt from q and b on each element.
   */
  public double[] scaleDoublesAlt(double[] arr) {
    int a = seed;
    int b = 83308353;
    int c = Integer.reverseBytes(a) ^ 0x4f72f41;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int q = (int) Double.doubleToLongBits(arr[i]);
      int t1 = Integer.lowestOneBit(seed) ^ a;
      b += a - seed ^ t1;
      a = (c + b) * 251 + (b + b) * 485;
      // q enters through c here, and the two rounds below then scramble c further.
      c = q + b;
      for (int k = 2; k > 0; k--) {
        c ^= (seed + c) * 643 + (c + b) * 259;
        a += a >>> ((k - 1) & 0x1f);
      }
      out[i] = arr[i] * (((Integer.rotateLeft(b, 28) ^ a ^ c) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
    }
    return out;
  }

  /**
   * Each slot holds the running accumulator after that element, so out[i] depends on all elements
   * up to i. The subtractions wrap silently.
   */
  public long[] hashToLongs(int[] arr) {
    int a = seed;
    int b = 83308818;
    int c = Integer.reverseBytes(a) ^ 0x4f73112;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t1 = (c + b + v) * 559;
      int t2 = t1 + t1 * b;
      int t3 = t2 + (Integer.rotateLeft(a, t2 & 0x1f) + (b - a));
      a -= t3 * a;
      int shift = t3 & 0x1f;
      // This is (b << shift) & 3. Any shift of 2 or more clears the low two bits, so for example
      // shift 5 always gives sel 0.
      int sel = b << shift & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            t3 ^= sel != 3 ? ((b | b) ^ b & 0x374) + ((seed | a) ^ a & 0x173)
                : a + t3 ^ (Integer.reverseBytes(seed) ^ t3);
          } else {
            b -= seed ^ t3;
          }
        } else {
          a -= Integer.rotateRight(a, shift) ^ a * b;
        }
      } else {
        b ^= (t3 | b) ^ t3 & 0x132;
      }
      for (int k = 0; k < 4; k++) {
        // t3 leaves this loop as a - b, using the a and b updated by the branch above.
        t3 = a - b;
      }
      c = t3 ^ (b >>> (b & 0x1f)) - Integer.rotateLeft(t3, a & 0x1f);
      // Packs (rotateLeft(b, 11) + c) ^ a into the high word and b unsigned into the low word,
      // then subtracts the packed value from the accumulator.
      acc -= (long) (Integer.rotateLeft(b, 11) + c ^ a) << 32 ^ b & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Counts the first 64 chars, read from last to first, into 15 bins. Each char adds between 1 and
   * 4, chosen by c's low two bits.
   */
  public int[] charHistogram15(String input) {
    int a = seed;
    int b = 83308198;
    int c = Integer.bitCount(a) ^ 0x4f72ea6;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    int[] hist = new int[15];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt((n - 1) - i);
      int t1 = (a + seed) * 403;
      a = t1 ^ (b ^ ch) + (t1 - c);
      int t2 = b - (Integer.bitCount(b) ^ a);
      int t3 = t2 - (c * a ^ t2 - ch);
      // Two rounds feed a and t3 into c.
      for (int k = 0; k < 2; k++) {
        int t4 = a + t3;
        int t5 = c ^ t4 * 787 - a * c;
        c = t5 + (t4 * 353 + (a ^ t5));
      }
      b = t3 + (ch ^ t3);
      // Masking the sign bit before % 15 keeps the index in 0..14.
      hist[((Integer.rotateLeft(b, 18) - c ^ a) & 0x7fffffff) % 15] += (c & 3) + 1;
    }
    return hist;
  }

  /**
   * Mixes x ^ y ^ seed, so swapping x and y gives the same result.
   */
  public int mixWithSeedPair(int x, int y) {
    int a = x ^ y ^ seed;
    int b = 83308989;
    int c = Integer.bitCount(a) ^ 0x4f731bd;
    // The product wraps, so the test is on the 32-bit result, not on the true size of a.
    if ((a + 83308989) * 261 <= 1) {
      b = 83308989 - (c + 83308989) * 49;
      c ^= a * b;
    } else {
      a ^= Integer.reverseBytes(83308989) ^ 0x4f731bd;
    }
    // c - (c - b) reduces to b under wraparound, so t1 is b.
    int t1 = c - (c - b);
    int shift = b & 0x1f;
    int t2 = (t1 + (a - b + Integer.rotateRight(t1, shift)) >> (seed & 0x1f)) - Integer.rotateRight(a, shift);
    for (int k = 0; k < 3; k++) {
      // t2 - t2 is zero, so each round sets a to a ^ ((seed | a) ^ (a & 0x2f3)).
      a = a ^ ((seed | a) ^ a & 0x2f3) ^ t2 - t2;
    }
    return a ^ Integer.rotateLeft(b, 17) ^ t2;
  }

  /**
   * Emits one char in ' '..'_' for each of the first 64 input chars, read in forward order.
   */
  public String scrambleChars(String input) {
    int a = seed;
    int b = 83309107;
    int c = Integer.reverseBytes(a) ^ 0x4f73233;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t1 = (c ^ ch) - (seed + c);
      int shift = t1 & 0x1f;
      a -= Integer.rotateRight(b, shift) - b * a;
      c = t1 - Integer.rotateLeft(b, shift);
      b -= c - b ^ (b + c) * 883;
      int shiftA = a & 0x1f;
      // The low two bits of a rotated by its own low five bits pick one of four updates.
      int sel = Integer.rotateLeft(a, shiftA) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            c ^= b >> shiftA;
          } else {
            c -= a ^ b;
          }
        } else {
          a = b * b;
        }
      } else {
        b = a << shiftA;
      }
      Integer.bitCount(seed);
      for (int k = 0; k < 4; k++) {
        // Four rounds of a ^= a + a.
        a ^= a + a;
      }
      // Six mixed bits plus 32 give a char between ' ' and '_'.
      sb.append((char) (((Integer.rotateLeft(b, 11) + c ^ a) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Maps each of the first 32 ints to one output int in the same position. The running b carries
   * earlier elements into later outputs.
   */
  public int[] transformInts(int[] arr) {
    int a = seed;
    int b = 0x4f731c4 ^ Integer.reverseBytes(a);
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int h = (b + a + v) * 613 - (a - seed);
      for (int k = 0; k < 3; k++) {
        Integer.highestOneBit(h);
      }
      // (h | h) ^ h & 0x30e is h with bits 0x30e cleared.
      b -= (h | h) ^ h & 0x30e;
      // a is rebuilt from seed and the new b only.
      a = (seed + b) * 641;
      out[i] = Integer.rotateLeft(h, 11) ^ a ^ b;
    }
    return out;
  }

  /**
   * Same last-match search contract as findHashIndex, on its own state words.
   */
  public int findHashIndexB(int[] arrB, int targetB) {
    int aB = seed ^ targetB;
    int bB = 83309117;
    int cB = Integer.reverseBytes(aB) ^ 0x4f7323d;
    int nB = (arrB == null) ? 0 : Math.min(arrB.length, 32);
    int idxB = -1;
    for (int iB = 0; iB < nB; iB++) {
      int vB = arrB[iB];
      int t1 = (cB << (bB & 0x1f)) - (aB ^ Integer.lowestOneBit(cB));
      // Expanding gives t1 - seed + cB, because the inner difference reduces to seed - cB.
      int t2 = t1 - (t1 - cB - (t1 - seed));
      // Evaluates as (t2 - cB) ^ (t2 + t2) ^ t2.
      int t3 = t2 - cB ^ t2 + t2 ^ t2;
      for (int k = 0; k < 4; k++) {
        // seed + t3 equals t3 only when seed is 0; only then does vB reach cB inside this loop.
        if (seed + t3 == t3) {
          cB = (t3 ^ vB) + (t3 - t3);
        } else {
          t3 += t3 ^ k;
        }
      }
      if ((t3 ^ bB) <= bB) {
        t3 ^= t3 + t3;
      } else {
        bB ^= (t3 | bB) ^ t3 & 0x18f;
      }
      aB = t3 - ((vB + cB) * 871 + ((cB | bB) ^ cB & 0x1a0));
      // Later matches overwrite idxB.
      if ((Integer.rotateLeft(bB, 15) + cB ^ aB) == targetB) idxB = iB;
    }
    return idxB;
  }

  /**
   * Returns one byte per input byte for the first 32 bytes, so a longer input is cut to 32 bytes.
   * Each output byte depends on the key, seed and byte value.
   */
  public byte[] xorBytes(byte[] arr, int key) {
    int a = key ^ seed;
    int b = Integer.reverse(a) ^ 0x4f72f34;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte bv = arr[i];
      int t1 = a ^ a << 20;
      for (int k = 3; k > 0; k--) {
        if (83307776 != b) {
          b ^= 83308340 + b - (Integer.highestOneBit(83308340) ^ 0x4f72f34);
        } else {
          t1 -= t1 - b - (seed + 83308340) * 571;
        }
      }
      int t2 = b ^ (83308340 >>> (bv & 0x1f)) - (83308340 >> (t1 & 0x1f));
      // t2 - (t2 - 83308340) reduces to 83308340, so b leaves each element equal to that constant.
      b = t2 - (t2 - 83308340);
      a = t1 + ((0x4f72f34 ^ t1) - (bv + t1) * 337);
      // The byte cast keeps only the low eight bits of the mix.
      out[i] = (byte) (Integer.rotateLeft(83308340, 12) ^ a ^ b);
    }
    return out;
  }

  /**
   * Mixes x, y and seed into c and d, then takes the greatest common divisor of |x| and |y|, each
   * nudged by c or d, and XORs it with the mix.
   */
  public long hashPairToLong(int x, int y) {
    int a = x ^ y ^ seed;
    int b = Integer.reverseBytes(a) ^ 0x4f7306e;
    int c = a ^ b * 83308654;
    int d = 83308654 * c + 249925962;
    int t1 = b - (b - seed + ((b | c) ^ b & 0x144)) >> (c & 0x1f);
    Integer.rotateRight(t1, d & 0x1f);
    for (int k = 0; k < 2; k++) {
      // (c - c) is zero, so both passes set t1 to (c + d) * 279.
      t1 = (c + d) * 279 + (c - c);
    }
    // Widening to long before abs keeps Integer.MIN_VALUE positive (2147483648), and the + 1 makes
    // both operands at least 1, so the loop below ends.
    long ax = Math.abs((long) x) + (c & 0xff) + 1L;
    long ay = Math.abs((long) y) + (d & 0xff) + 1L;
    // Euclid's algorithm; for example, ax = 5 and ay = 7 step through (7,5), (5,2), (2,1) and
    // (1,0), giving 1.
    while (ay != 0) {
      long tmp = ax % ay;
      ax = ay;
      ay = tmp;
    }
    // The int mix is sign-extended when XORed with the long gcd, so a negative mix also flips the
    // high 32 bits.
    return ax ^ (c ^ Integer.rotateLeft(d, 23) - t1);
  }

  /**
   * Same last-match contract as findHashIndex, on its own state words.
   */
  public int findHashIndexC(int[] arrC, int targetC) {
    int aC = seed ^ targetC;
    int bC = 83309035;
    int cC = Integer.reverseBytes(aC) ^ 0x4f731eb;
    int nC = (arrC == null) ? 0 : Math.min(arrC.length, 32);
    int idxC = -1;
    for (int iC = 0; iC < nC; iC++) {
      int vC = arrC[iC];
      cC ^= ((aC | bC) ^ aC & 0x207) + (aC + vC) * 621;
      // (bC | bC) ^ bC & 0x5b is bC with bits 0x5b cleared.
      int t1 = aC - ((seed ^ aC) + ((bC | bC) ^ bC & 0x5b)) - (Integer.bitCount(cC) ^ cC);
      bC += t1 * vC + (bC ^ cC);
      aC = t1 - (t1 + cC + (vC ^ cC));
      for (int k = 3; k > 0; k--) {
        // Three rounds; each compares a rotation of aC against 27 to choose how bC changes.
        if (Integer.rotateLeft(aC, seed & 0x1f) >= 27) {
          bC += (aC << (cC & 0x1f)) - seed * bC;
        } else {
          bC ^= Integer.rotateRight(cC, cC & 0x1f);
        }
      }
      if ((Integer.rotateLeft(bC, 24) ^ aC ^ cC) == targetC) idxC = iC;
    }
    return idxC;
  }

  /**
   * Same contract as prefixMapKeys: a new map with keys of prefix + key + hex suffix, null map
   * giving an empty map, and state carried across entries in the input's iteration order.
   */
  public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
    int a = seed;
    int b = 83308822;
    int c = Integer.reverseBytes(a) ^ 0x4f73116;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      int[] parts = new int[2];
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      c -= Integer.rotateRight(a, c & 0x1f);
      int shift = c & 0x1f;
      a = (c >> shift) - Integer.rotateLeft(a, shift);
      b += c * h;
      parts[0] = h + a;
      parts[1] = Integer.highestOneBit(seed) ^ b;
      for (int r = 0; r < 2; r++) {
        // Evaluates as (c + b) ^ (c >>> (parts[r] & 0x1f)), so the rotation amount comes from h +
        // a and then from seed's top bit XORed with b.
        b += c + b ^ c >>> (parts[r] & 0x1f);
      }
      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(b, 11) ^ a ^ c), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Keeps a running accumulator like hashToLongs, with each slot holding the total after that
   * element, but uses different updates and a 22-bit rotation.
   */
  public long[] hashToLongsB(int[] arr) {
    int a = seed;
    int b = 83308194;
    int c = Integer.bitCount(a) ^ 0x4f72ea2;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t1 = b ^ (c ^ v);
      int t2 = t1 - ((t1 | a) ^ t1 & 0x1be ^ t1 - a);
      c += (c | seed) ^ c & 0x170 ^ ((a | c) ^ a & 0x346);
      b = t2 - (a + seed ^ t2 >>> (c & 0x1f));
      // Compares a rotation of c with the raw element value, so v also steers which words change.
      if (Integer.rotateLeft(c, seed & 0x1f) > v) {
        c ^= (Integer.lowestOneBit(c) ^ b) + (v + c);
        b = c - b ^ ((a | b) ^ a & 0x2f);
      } else {
        a ^= b >>> (a & 0x1f);
      }
      // High word is (rotateLeft(b, 22) - c) ^ a and low word is b unsigned; the packed value is
      // subtracted.
      acc -= (long) (Integer.rotateLeft(b, 22) - c ^ a) << 32 ^ b & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Same last-match contract as findHashIndex, on its own state words.
   */
  public int findHashIndexD(int[] arrD, int targetD) {
    int aD = seed ^ targetD;
    int bD = 83308369;
    int cD = Integer.reverseBytes(aD) ^ 0x4f72f51;
    int nD = (arrD == null) ? 0 : Math.min(arrD.length, 32);
    int idxD = -1;
    for (int iD = 0; iD < nD; iD++) {
      int vD = arrD[iD];
      for (int k = 3; k > 0; k--) {
        // The product wraps, so for k = 1 the test is whether it is negative, and for k = 3
        // whether it is below 2.
        if ((bD + aD) * 563 < (k - 1)) {
          bD -= (aD + vD) * 61 ^ (bD ^ bD);
        } else {
          cD -= bD * bD;
        }
      }
      for (int k = 2; k > 0; k--) {
        aD -= (seed | bD) ^ bD & 0x11d;
        bD -= Integer.rotateLeft(aD, k & 0x1f) ^ aD - cD;
      }
      int t1 = cD * seed;
      int shift = vD & 0x1f;
      cD ^= cD << shift ^ (t1 + bD) * 917;
      int t2 = (seed ^ bD) - (bD << shift) ^ t1;
      // bD ^ bD is zero, so aD becomes bD + bD + t2 * t2.
      aD = bD ^ bD ^ bD + bD + t2 * t2;
      if ((Integer.rotateLeft(bD, 24) ^ aD ^ cD) == targetD) idxD = iD;
    }
    return idxD;
  }

  /**
   * Mixes one int with seed through three conditional rounds and one final round.
   */
  public int mixIntAlt(int x) {
    int a = seed ^ x;
    int b = Integer.bitCount(a) ^ 0x4f72f6b;
    // Reduces to x + ((seed | 0x4f72f6b) ^ 0x229), since b cancels.
    int c = b - (b - x - ((seed | 0x4f72f6b) ^ 0x229));
    for (int k = 3; k > 0; k--) {
      if (83308395 + c > k) {
        c = c * 83308395;
      } else {
        c ^= (Integer.reverseBytes(c) ^ 0x4f72f6b) + (c ^ 0x4f72f6b);
      }
    }
    int c2 = c + (a >> (c & 0x1f));
    int w = c2 >>> (x & 0x1f);
    for (int k = 1; k > 0; k--) {
      // With k fixed at 1, k - 1 is 0, so the comparison is false and c2 adds rotateLeft(c2, 0),
      // which doubles it.
      if (w - (k - 1) != w) {
        w ^= (a + c2) * 491 ^ ((a | a) ^ a & 0x283);
      } else {
        c2 += Integer.rotateLeft(c2, (k - 1) & 0x1f);
      }
    }
    return Integer.rotateLeft(w, 12) + c2 ^ a;
  }

  /**
   * Derives t from seed ^ x, runs four rounds that rotate a fixed constant, then folds the result
   * with t and x's low five bits.
   */
  public int mixInt(int x) {
    int t = seed ^ x;
    int tmp = Integer.reverse(t) ^ 0x4f731ab;
    // Evaluates as tmp ^ (t + tmp).
    int r = tmp ^ t + tmp;
    int shift = x & 0x1f;
    Integer.rotateRight(r, shift);
    Integer.bitCount(r);
    for (int k = 0; k < 4; k++) {
      // Each pass rotates the same constant by the low five bits of the previous r, so r leaves
      // the loop as a rotation of that constant.
      r = Integer.rotateRight(83308971, r & 0x1f);
    }
    int u = t ^ seed + r - Integer.rotateLeft(r, t & 0x1f);
    return Integer.rotateLeft(0x4f731ab ^ ((u | 0x4f731ab) ^ u & 0xff) - Integer.rotateRight(83308971, shift), 16)
        + r ^ u;
  }

  /**
   * XOR-accumulates one packed long per element, so each slot holds the XOR of all entries up to
   * it.
   */
  public long[] hashToLongsAlt(int[] arr) {
    int a = Integer.reverseBytes(seed) ^ 0x4f72f3b;
    int nA = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[nA];
    long acc = 0L;
    for (int iA = 0; iA < nA; iA++) {
      int vA = arr[iA];
      int p = 0x4f72f3b | vA;
      int b = p ^ 0x120;
      // p sets all the constant's bits in vA, so inputs that differ only in those bits give the
      // same p.
      b = b + ((vA + b) * 147 + (p ^ 0x4f72e1b));
      a -= (seed | 0x4f72f3b) ^ 0x4f72d03;
      for (int k = 4; k > 0; k--) {
        if (a * b > 10) {
          b += 83308347 - seed + (83308347 + a) * 215;
        } else {
          a += Integer.rotateLeft(b, seed & 0x1f) ^ (Integer.highestOneBit(seed) ^ a);
        }
      }
      // The low word of each packed value is the same constant, so the low 32 bits of the
      // accumulator alternate between that constant and zero from one slot to the next.
      acc ^= (long) (Integer.rotateLeft(83308347, 5) ^ b ^ a) << 32 ^ 83308347 & 0xffffffffL;
      out[iA] = acc;
    }
    return out;
  }

  /**
   * Same contract as prefixMapKeys, with its own per-entry mixing of the key's hashCode.
   */
  public Map<String, String> prefixMapKeysB(Map<String, String> input, String prefix) {
    int a = seed;
    int b = 83308578;
    int c = Integer.reverseBytes(a) ^ 0x4f73022;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String src = String.valueOf(e.getKey());
      int h = src.hashCode();
      int t1 = a + ((b + h) * 783 ^ Integer.rotateRight(c, seed & 0x1f));
      // The simpler path runs only when the key hash equals c - seed.
      if (c - seed != h) {
        int t2 = (b + t1) * 821;
        // Reduces to seed + (t1 + c) * 655, since t2 cancels.
        b = t2 - (t2 - seed - (t1 + c) * 655);
      } else {
        t1 = t1 * b + b * c;
      }
      // t1 ^ t1 is zero, so a = t1 - (c + c) * 829.
      a = t1 + ((t1 ^ t1) - (c + c) * 829);
      c *= b;
      b += a - seed + (a << (b & 0x1f));
      String hx = Integer.toHexString(Integer.rotateLeft(b, 9) ^ a ^ c);
      out.put(pre + src + hx, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Starts from x ^ y ^ seed, so swapping x and y gives the same result.
   */
  public int mixXor(int x, int y) {
    int a = x ^ y ^ seed;
    int b = 83308996;
    int c = Integer.bitCount(a) ^ 0x4f731c4;
    for (int k = 3; k > 0; k--) {
      if (c >> (b & 0x1f) <= a) {
        b -= c ^ b;
      } else {
        b ^= b * (k - 1) + ((seed | a) ^ a & 0x186);
      }
    }
    int b2 = b - (a - b);
    // Evaluates as a ^ (rotateLeft(b2, 7) - ((b2 >> s1 >> s2) ^ (b2 >> s2))), where s1 is b2's low
    // five bits and s2 is seed's.
    return a ^ Integer.rotateLeft(b2, 7) - (b2 >> (b2 & 0x1f) >> (seed & 0x1f) ^ b2 >> (seed & 0x1f));
  }

  public int mixIntB(int x) {
    // Builds a new support14 on each call and passes x through its mix before seed is applied.
    int derived = new support14().mix(x);
    int a = seed ^ derived;
    int rev = Integer.reverse(a);
    int b = rev ^ 0x4f7323b;
    int c = (derived | b) ^ b & 0x18a ^ 83309115 * derived ^ a;
    int t1 = rev - (83309115 >>> (seed & 0x1f)) ^ b;
    // t2 is zero, so the condition below reduces to seed >= 0. For a nonnegative seed t3 is then
    // 0, and the result is c ^ rotateLeft(83309115, 11).
    int t2 = t1 - t1;
    int t3 = ((seed | t2) ^ t2 & 0x3d2) >= 0 ? t2 + (t2 << (c & 0x1f))
        : t2 ^ (c << (c & 0x1f)) - (83309115 + c) * 141;
    return c ^ Integer.rotateLeft(83309115, 11) + t3;
  }

  /**
   * Same last-match contract as findHashIndex, on its own state words.
   */
  public int findHashIndexE(int[] arrE, int targetE) {
    int aE = seed ^ targetE;
    int bE = 83308706;
    int cE = Integer.bitCount(aE) ^ 0x4f730a2;
    int nE = (arrE == null) ? 0 : Math.min(arrE.length, 32);
    int idxE = -1;
    for (int iE = 0; iE < nE; iE++) {
      int vE = arrE[iE];
      cE += (cE | vE) ^ cE & 0x282;
      int t1 = aE & 0x1ba ^ (vE | aE);
      if (((cE | t1) ^ cE & 0x286) <= 0) {
        cE = (seed | t1) ^ t1 & 0x18d;
      } else {
        bE ^= seed;
      }
      // bE - bE is zero, so bE becomes rotateLeft(bE, seed & 0x1f).
      bE = bE - bE ^ Integer.rotateLeft(bE, seed & 0x1f);
      aE = t1 - ((cE ^ bE) + (cE + t1) * 645);
      // Later matches overwrite idxE.
      if ((Integer.rotateLeft(bE, 3) + cE ^ aE) == targetE) idxE = iE;
    }
    return idxE;
  }

  /**
   * Same contract as prefixMapKeys, with a four-round update before each key and state kept across
   * entries.
   */
  public Map<String, String> prefixMapKeysC(Map<String, String> input, String prefix) {
    int a = seed;
    int b = 83308801;
    int c = Integer.reverse(a) ^ 0x4f73101;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String key = String.valueOf(e.getKey());
      for (int k = 0; k < 4; k++) {
        int t1 = a ^ (b - a ^ c * a);
        a = t1 + (t1 + c + ((seed | c) ^ c & 0x57));
      }
      c -= c * c - (a << (b & 0x1f));
      a = Integer.rotateLeft(a, a & 0x1f) ^ (seed + b) * 63;
      int zero = b ^ b;
      // A rotation is zero only when c is zero, and then a becomes c, which is 0. Otherwise c
      // collapses to its highest set bit and stays there on later passes, so c leaves as 0 or a
      // single bit.
      for (int k = 4; k > 0; k--) {
        if (Integer.rotateRight(c, c & 0x1f) == zero) {
          a ^= a ^ c;
        } else {
          c = Integer.highestOneBit(c) ^ zero;
        }
      }
      // Evaluates as (0 - ((seed | c) ^ (c & 0x233))) ^ (c + a).
      b = zero - ((seed | c) ^ c & 0x233) ^ c + a;
      String data = pre + key + Integer.toHexString(Integer.rotateLeft(b, 18) ^ a ^ c);
      out.put(data, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Same last-match contract as findHashIndex, on its own state words.
   */
  public int findHashIndexF(int[] arrF, int targetF) {
    int aF = seed ^ targetF;
    int bF = 83308728;
    int cF = Integer.bitCount(aF) ^ 0x4f730b8;
    int nF = (arrF == null) ? 0 : Math.min(arrF.length, 32);
    int idxF = -1;
    for (int iF = 0; iF < nF; iF++) {
      int vF = arrF[iF];
      int t1;
      // Which of the two ways t1 is built depends on cF byte-reversed XOR bF compared with 27.
      if ((Integer.reverseBytes(cF) ^ bF) >= 27) {
        t1 = aF - (Integer.highestOneBit(cF) ^ cF);
        cF = Integer.rotateRight(cF, seed & 0x1f) + (cF ^ Integer.reverseBytes(vF));
      } else {
        t1 = aF + ((cF << (seed & 0x1f)) + (Integer.reverseBytes(aF) ^ aF));
      }
      int t2 = bF ^ ((bF | t1) ^ bF & 0x365) + (Integer.reverse(vF) ^ t1);
      bF = t2 + t2 * cF;
      int t3 = t1 - (bF * cF - (bF ^ bF));
      aF = t3 ^ (Integer.bitCount(vF) ^ bF) - (seed + t3) * 817;
      // Later matches overwrite idxF.
      if ((Integer.rotateLeft(bF, 29) + cF ^ aF) == targetF) idxF = iF;
    }
    return idxF;
  }

  /**
   * Produces between 0 and 64 packed longs: a negative count gives an empty list and counts above
   * 64 are capped. count also seeds a, so different counts give different sequences.
   */
  public List<Long> longSequence(int count) {
    int a = seed ^ count;
    int b = 83308251;
    int c = Integer.reverseBytes(a) ^ 0x4f72edb;
    List<Long> out = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      // Counts down from n - 1 to 0 and steers the branch below through both the rotation amount
      // and the bound.
      int rev = n - 1 - i;
      b ^= (c + c) * 85;
      int t1 = c + (((seed | a) ^ a & 0x247) + (c >>> (a & 0x1f)));
      for (int k = 2; k > 0; k--) {
        if (a * k >= a) {
          t1 ^= (t1 + t1) * 73;
        } else {
          a -= b + b + (seed + b) * 687;
        }
      }
      c = t1 - (b + t1 - (b + b)) ^ (seed + b) * 787;
      int shift = rev & 0x1f;
      if (Integer.rotateLeft(b, shift) <= rev) {
        b -= c ^ a ^ a << (c & 0x1f);
        c ^= (b >>> shift) - (c - seed);
      } else {
        a ^= (Integer.reverseBytes(seed) ^ b) + (c + a);
      }
      a = Integer.rotateLeft(b, a & 0x1f);
      // High word (rotateLeft(b, 20) - c) ^ a, low word b unsigned, boxed into the list.
      out.add(Long.valueOf((long) (Integer.rotateLeft(b, 20) - c ^ a) << 32 ^ b & 0xffffffffL));
    }
    return out;
  }

  /**
   * Computes one mixed value per input element (first 32), then orders the whole output array, so
   * positions no longer match the inputs.
   */
  public int[] sortedTransform(int[] arr, boolean descending) {
    int a = seed;
    int b = 83309055;
    int c = Integer.reverse(a) ^ 0x4f731ff;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t1 = a - (c >>> (seed & 0x1f)) + ((b | b) ^ b & 0x31);
      int t2;
      // Only an element equal to b * b, after wrapping, takes the path that changes c before t2.
      if (b * b == v) {
        c -= Integer.reverse(seed) ^ c;
        t2 = t1 ^ (c + b) * 759 - (t1 ^ c);
      } else {
        t2 = (Integer.lowestOneBit(c) ^ b) - (c ^ c);
      }
      for (int k = 2; k > 0; k--) {
        int t3 = b + ((seed | c) ^ c & 0x233 ^ (t2 + b) * 205);
        b = t3 ^ (t3 ^ c) - t2 * t2;
      }
      c -= Integer.rotateRight(t2, b & 0x1f);
      a = Integer.bitCount(v) ^ c ^ c >> (v & 0x1f);
      out[i] = Integer.rotateLeft(b, 27) - c ^ a;
    }
    // insertion sort, largest first when descending is set
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j;
      // The strict comparison stops at equal values, so ties keep their computed order; descending
      // turns {3, 1, 2} into {3, 2, 1}.
      for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Counts the first 64 chars, in forward order, into 14 bins; each char adds between 1 and 4.
   */
  public int[] charHistogram14(String input) {
    int a = seed;
    int b = 83308367;
    int c = Integer.reverse(a) ^ 0x4f72f4f;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    int[] hist = new int[14];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      Integer.rotateLeft(c, b & 0x1f);
      Integer.bitCount(seed);
      for (int k = 0; k < 2; k++) {
        b = Integer.bitCount(c) ^ a;
      }
      // b -= b + b leaves -b.
      b -= b + b;
      // b ^ b is zero, so a = b - c.
      a = b - c ^ (b ^ b);
      c -= (ch + c) * 231 ^ (c + a) * 487;
      // The sign-bit mask before % 14 keeps the index in 0..13.
      hist[((Integer.rotateLeft(b, 16) + c ^ a) & 0x7fffffff) % 14] += (c & 3) + 1;
    }
    return hist;
  }

  /**
   * Same length rule as longSequence: count clamped to 0..64. The loop index i is mixed into b and
   * c on every step.
   */
  public List<Long> longSequenceAlt(int count) {
    int a = seed ^ count;
    int b = 83308727;
    int c = Integer.reverse(a) ^ 0x4f730b7;
    List<Long> out = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      b += (c | b) ^ c & 0x14d ^ (b ^ i);
      for (int k = 0; k < 2; k++) {
        if (a * seed <= b) {
          b += Integer.lowestOneBit(c) ^ a;
        } else {
          a -= ((seed | c) ^ c & 0x2cc) + (c + c) * 323;
        }
      }
      int t1 = c ^ (b + b ^ ((b | b) ^ b & 0x3d7));
      for (int k = 4; k > 0; k--) {
        // Evaluates as: when (a >>> (a & 0x1f)) <= b add t1 >> (b & 0x1f), otherwise add
        // (reverseBytes(a) ^ b) + (t1 ^ a).
        b += a >>> (a & 0x1f) <= b ? t1 >> (b & 0x1f) : (Integer.reverseBytes(a) ^ b) + (t1 ^ a);
      }
      c = t1 + (t1 ^ i);
      a += a << (c & 0x1f);
      out.add(Long.valueOf((long) (Integer.rotateLeft(b, 22) - c ^ a) << 32 ^ b & 0xffffffffL));
    }
    return out;
  }

  /**
   * Splits the first 64 chars, read from last to first, into runs like splitHashChunks. The cut
   * test here reads bit 2 of its mix instead of the low two bits.
   */
  public String[] splitHashChunksAlt(String input) {
    int a = seed;
    int b = 0x4f730aa ^ Integer.reverseBytes(a);
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt((n - 1) - i);
      int t1 = a - (a ^ a);
      int t2 = (seed | t1) ^ t1 & 0x22a;
      for (int k = 0; k < 3; k++) {
        // t1 - t1 is zero, so each pass subtracts (seed + t1) * 433 from t1.
        t1 -= t1 - t1 + (seed + t1) * 433;
      }
      a = t1 - (b + ch + (t1 + ch) * 817);
      // The low two bits of a * b pick one of four updates to a or t2.
      int sel = a * b & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              t2 ^= Integer.rotateRight(t2, t2 & 0x1f) ^ Integer.rotateLeft(t2, a & 0x1f);
            } else {
              t2 = (t2 + ch) * 433;
            }
          } else {
            a = ((seed | b) ^ b & 0xcb) - (t2 ^ ch);
          }
        } else {
          t2 += a << (seed & 0x1f) ^ (Integer.reverseBytes(b) ^ a);
        }
      } else {
        a = b << (b & 0x1f) ^ (b + b) * 375;
      }
      int t3 = t2 + t2 * a;
      int t4 = t3 - ((seed ^ b) - t3 * a);
      cur.append(ch);
      // A run closes when the value-4 bit of the mix is clear.
      if (((Integer.rotateLeft(t4, 15) + b ^ a) & 4) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Like hashPairToLong: it takes the gcd of |x| and |y|, each nudged by one mixed byte plus 1,
   * and XORs it with a mix of x, y and seed.
   */
  public long hashPairToLongAlt(int x, int y) {
    int[] parts = new int[2];
    int a = x ^ y ^ seed;
    int b = Integer.reverse(a) ^ 0x4f7310e;
    // The shift and rotation counts come from seed and x, so changing x alters both amounts and
    // operands.
    int c = a + (83308814 << (seed & 0x1f) ^ Integer.rotateLeft(b, x & 0x1f)) + (b >>> 14 ^ b * x)
        - (83308814 - x);
    int d = c << (c & 0x1f);
    parts[0] = (c + d) * 149;
    parts[1] = x * 69;
    int t1 = 0;
    for (int k = 0; k < 2; k++) {
      t1 -= (Integer.highestOneBit(parts[k]) ^ c) + ((d | d) ^ d & 0x12f);
    }
    int t2 = (d | c) ^ c & 0x2b6;
    int t3 = t1 + (Integer.highestOneBit(t2) ^ t1);
    long ax = Math.abs((long) x) + (c & 0xff) + 1L;
    // Both operands are at least 1, so the Euclid loop ends with their gcd in ax.
    long ay = Math.abs((long) y) + (t2 & 0xff) + 1L;
    while (ay != 0) {
      long tmp = ax % ay;
      ax = ay;
      ay = tmp;
    }
    return ax ^ (c ^ Integer.rotateLeft(t2, 24) - t3);
  }

  /**
   * Maps each of the first 32 bytes to one output byte. State carries across bytes, so each output
   * depends on all earlier ones.
   */
  public byte[] xorBytesAlt(byte[] arr, int key) {
    int a = key ^ seed;
    int b = 83308448;
    int c = Integer.bitCount(a) ^ 0x4f72fa0;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte bv = arr[i];
      for (int k = 3; k > 0; k--) {
        int t1 = a ^ seed * c - (Integer.bitCount(c) ^ b);
        // Three rounds of a = t1 ^ (t1 + k - 1).
        a = t1 ^ t1 + (k - 1);
      }
      int t2 = b - ((a | bv) ^ a & 0x1b0);
      int t3 = (c + c) * 391 ^ (bv ^ c);
      for (int k = 0; k < 2; k++) {
        int t4 = seed ^ t2;
        int shift = a & 0x1f;
        t3 += t4 ^ Integer.rotateRight(t2, shift);
        a -= Integer.rotateRight(t3, shift) ^ a - t2;
      }
      b = t2 ^ (t2 ^ t3) - (t2 - a);
      c = t3 - Integer.rotateRight(b, b & 0x1f);
      // The cast keeps the low eight bits of the final mix.
      out[i] = (byte) (Integer.rotateLeft(b, 9) ^ a ^ c);
    }
    return out;
  }

  /**
   * Splits the first 64 chars, in forward order, into runs, so the pieces concatenate back to that
   * prefix unchanged. A run closes when the low two bits of the mix are clear.
   */
  public List<String> splitByHashMaskAlt(String input) {
    int a = seed;
    int b = 83308474;
    int c = Integer.reverseBytes(a) ^ 0x4f72fba;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t1 = ((c << (ch & 0x1f)) + b * b + seed) * 535;
      b = (Integer.reverseBytes(a) ^ t1) - Integer.rotateLeft(c, a & 0x1f);
      for (int k = 3; k > 0; k--) {
        // Evaluates as: when c - k > b subtract seed * c, otherwise subtract (c * a) ^ (c << k).
        b -= c - k > b ? seed * c : c * a ^ c << (k & 0x1f);
      }
      // b - b is zero, so a is unchanged.
      a ^= b - b;
      cur.append(ch);
      if (((Integer.rotateLeft(b, 11) ^ a ^ c) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Folds up to 32 longs into one long. Each value is folded to an int by XORing its high and low
   * halves; for example, 0x0000000100000002 folds to 3.
   */
  public long hashLongArray(long[] values) {
    int a = seed;
    int b = 83308916;
    int c = Integer.reverseBytes(a) ^ 0x4f73174;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long l = values[i];
      int folded = (int) (l ^ l >>> 32);
      // c is rebuilt from b and a each step, before the folded value reaches a.
      c = (b << (seed & 0x1f)) - (a + b) * 891;
      a ^= c ^ folded;
      b = (b >>> (b & 0x1f)) - (b + c) * 241;
      Integer.rotateRight(c, a & 0x1f);
      Integer.reverseBytes(folded);
      for (int k = 0; k < 2; k++) {
        c += ((seed | c) ^ c & 0x17) + (a >>> (c & 0x1f));
      }
    }
    // Packs (rotateLeft(b, 24) + c) ^ a into the high word and b, masked to avoid sign extension,
    // into the low word.
    return (long) (Integer.rotateLeft(b, 24) + c ^ a) << 32 ^ b & 0xffffffffL;
  }
}
