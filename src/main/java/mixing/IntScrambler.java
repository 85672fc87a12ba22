/*
 * Deterministic integer mixing that turns numbers, strings, byte arrays, doubles and string maps
 * into scrambled ints, longs, buckets, tallies and sorted or keyed results. Every method starts
 * from the public seed field plus fixed constants and keeps its own local state (x, s1, s2 or h,
 * m, mix). For array and string inputs that state is stepped once per element, so each output
 * depends on the element's position and on every element read before it. No method writes any
 * field, so calls can come in any order, but changing seed changes every later result. Array
 * inputs are capped at 32 elements, strings at 64 characters and requested list lengths at 64.
 */
package mixing;

import app.hash109.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Deterministic mixing routines over ints, longs, doubles, bytes, strings and maps, driven by {@link #seed}. */
public final class IntScrambler {
  /**
   * Read by every method as its starting state and written by none of them; it is public and
   * mutable, so any caller sharing an instance changes the outputs all other callers see.
   */
  public int seed = 315247;
  /**
   * Fixed once by the constructor; hashStringWithSeed has a parameter with the same name that
   * hides this field inside that method.
   */
  public final long salt;

  public IntScrambler() {
    salt = 672843718L;
  }

  /**
   * Walks the first min(length, 32) values from last to first (index n-1-i), so for {a, b, c} it
   * reads c, then b, then a. Each value is stored as v ^ m under a bucket key 0..4. Only buckets
   * that receive a value appear, in order of first use because the map is a LinkedHashMap. A null
   * array gives an empty map.
   */
  public Map<Integer, List<Integer>> groupIntsByHashMod5(int[] nums) {
    int x = seed;
    int m = Integer.reverse(x) ^ 0x281acba0;
    int h = 672844704;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = nums[n - 1 - i];
      int rounds = 4;
      do {
        // Four passes of rotate-xor followed by doubling, with x carried from the previous element
        // so the chain never restarts.
        int t = x ^ Integer.rotateLeft(x, x & 0x1f);
        x = t + t;
      } while (--rounds > 0);
      // Java evaluates the shift before the mask, so the selector is (h >>> (seed & 31)) & 3,
      // always 0..3.
      switch (h >>> (seed & 0x1f) & 3) {
        case 0: x += Integer.rotateRight(x, m & 0x1f); break;
        case 1: x += seed ^ h ^ ((h | m) ^ h & 0x2a9); break;
        case 2: m += Integer.lowestOneBit(v) ^ x ^ m << (seed & 0x1f); break;
        case 3: x ^= h; break;
        default: x ^= h ^ x; break;
      }
      // Addition binds tighter than xor, and all int arithmetic wraps silently on overflow; this
      // update mixes the element v into h.
      h = (h ^ (x ^ v) + (Integer.reverseBytes(seed) ^ h)) - (Integer.reverse(m) ^ x);
      m += Integer.rotateLeft(h, v & 0x1f) + (h + h);
      // Clearing the sign bit keeps the remainder non-negative; without it Java's % could give -2
      // for -7 % 5 and pick a missing bucket. Subtraction binds before xor here.
      int bucket = ((Integer.rotateLeft(h, 10) - m ^ x) & 0x7fffffff) % 5;
      List<Integer> bucketList = out.get(bucket);
      // Lazily creates the bucket list the first time its key comes up.
      if (bucketList == null) {
        bucketList = new ArrayList<>();
        out.put(bucket, bucketList);
      }
      // Stores the value xor the updated m, not the input itself, so callers cannot read the
      // original numbers back from the map.
      bucketList.add(v ^ m);
    }
    return out;
  }

  /**
   * Same shape as groupIntsByHashMod5, also reading values from last to first, but it uses a
   * different update chain and gives keys 0..6.
   */
  public Map<Integer, List<Integer>> groupIntsByHashMod7(int[] nums) {
    int x = seed;
    int m = Integer.reverse(x) ^ 0x281ac964;
    int h = 672844132;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = nums[n - 1 - i];
      int t = h - ((h + m) * 293 - (m - x));
      x -= m >> (x & 0x1f);
      Integer.rotateRight(x, t & 0x1f);
      Integer.rotateLeft(m, m & 0x1f);
      // Three passes of t += (m + t) * 607 with m fixed, feeding the t used for h below.
      for (int k = 0; k < 3; k++) {
        t += (m + t) * 607;
      }
      h = t + (Integer.rotateLeft(x, t & 0x1f) - (t - v));
      // Subtraction binds before &, so the selector is (x - m) & 3.
      switch (x - m & 3) {
        case 0: h -= Integer.rotateLeft(h, x & 0x1f); break;
        case 1: x ^= (Integer.bitCount(h) ^ h) - ((m | h) ^ m & 0x4b); break;
        case 2: h -= Integer.rotateLeft(h, x & 0x1f); break;
        default: x ^= x * v ^ Integer.rotateLeft(x, x & 0x1f); break;
      }
      // The sign bit is cleared before % 7 so the bucket is always 0..6.
      int bucket = ((Integer.rotateLeft(h, 13) + m ^ x) & 0x7fffffff) % 7;
      List<Integer> bucketList = out.get(bucket);
      if (bucketList == null) { bucketList = new ArrayList<>(); out.put(bucket, bucketList); }
      bucketList.add(v ^ m);
    }
    return out;
  }

  /**
   * Copies each entry in the source map's iteration order, with no element cap. The new key is
   * prefix + key + a hex suffix taken from state that has been stepped by every earlier key. A
   * null key or value becomes the text "null" via String.valueOf. A null map returns an empty map
   * and a null prefix acts as "". If two built keys happen to be equal, the later put replaces the
   * earlier entry, so the output can hold fewer entries than the input.
   */
  public Map<String, String> prefixStringMapKeys(Map<String, String> map, String prefix) {
    int x = seed;
    int m = Integer.reverse(x) ^ 0x281ac864;
    int h = 672843876;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out; if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      // Only the key's hashCode enters the state; values are copied through as text.
      int v = key.hashCode();
      int step = h + (Integer.reverse(h) ^ m);
      int t = x + (v + m) * 579;
      // Precedence gives t ^ ((t + step) * 281 + (t >> (t & 31))); the shift is arithmetic, so a
      // negative t fills with ones.
      x = t ^ (t + step) * 281 + (t >> (t & 0x1f));
      m += step + step - (Integer.bitCount(step) ^ x);
      // & binds tighter than ^, so this is (x | m) ^ (x & 0xa3).
      h = (x | m) ^ x & 0xa3;
      // toHexString prints the int as unsigned with no leading zeros, so the suffix is 1 to 8 hex
      // characters.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 17) + m ^ x), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Scrambles one int through three rounds; the result depends only on x and seed.
   */
  public int mixInt(int x) {
    int h = x ^ seed;
    Integer.reverseBytes(h);
    int base = seed;
    int sum = h + base;
    // In wrapping arithmetic sum - base equals h, so acc starts as h - (672844528 + h) * 13.
    int acc = sum - base - (672844528 + h) * 13;
    int round = 3;
    do {
      // round counts 3, 2, 1, so the branch is tested with acc * 3, acc * 2 and acc * 1, and each
      // test uses that round's acc.
      if (acc * round != 25) {
        acc = acc ^ Integer.reverseBytes(seed) ^ acc - h;
      } else {
        h = h & 0x128 ^ (seed | h) ^ acc * sum;
      }
    } while (--round > 0);
    int rotated = Integer.rotateLeft(acc, seed & 0x1f);
    int shift = h & 0x1f;
    // Precedence gives sum ^ (rotated + rotateLeft(sum, shift)).
    int mix = sum ^ rotated + Integer.rotateLeft(sum, shift);
    // Evaluated as h ^ (rotl(mix, shift) + mix * mix) ^ (rotl(acc, 8) + mix); addition binds
    // before xor.
    return h ^ Integer.rotateLeft(mix, shift) + mix * mix ^ Integer.rotateLeft(acc, 8) + mix;
  }

  /**
   * The parameter salt, not the field, is mixed with seed. A null string is treated as "" and the
   * loop runs min(length, 64) times. On an empty string the loop is skipped and the result comes
   * straight from the initial values: rotl(672843968, 5) + m ^ (salt ^ seed).
   */
  public int hashStringWithSeed(String str, int salt) {
    int mix = salt ^ seed;
    int rev = Integer.reverseBytes(mix);
    int h = 672843968;
    int m = rev ^ 0x281ac8c0;
    if (str == null) str = ""; int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      str.charAt(i);
      h ^= (mix ^ h) + (mix >> (h & 0x1f));
      mix = Integer.rotateRight(m, m & 0x1f);
      int t;
      // A signed comparison after a wrapping multiply, so large products can turn negative and
      // take the else branch.
      if (mix * h >= h) {
        Integer.bitCount(m);
        t = (Integer.reverseBytes(seed) ^ mix) - Integer.rotateRight(mix, h & 0x1f);
      } else {
        t = m ^ Integer.bitCount(seed) ^ ((m | h) ^ m & 0x39f);
      }
      m = (t ^ Integer.rotateRight(t, t & 0x1f)) + Integer.rotateRight(h, seed & 0x1f);
    }
    return Integer.rotateLeft(h, 5) + m ^ mix;
  }

  /**
   * Maps each of the first min(length, 32) values, in order, to one output int; the state (x, s1,
   * s2) carries over from element to element, so the same value at a different position usually
   * gives a different result.
   */
  public int[] scrambleInts(int[] nums) {
    int x = seed;
    int s1 = Integer.reverseBytes(x) ^ 0x281aca9b;
    int s2 = 672844443;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int[] c = new int[3];
      int v = nums[i];
      int t = s1 - x * v;
      int current = seed;
      int y = t + (s2 * v - (t ^ current));
      c[0] = s2 * s2;
      c[1] = y ^ s2;
      c[2] = current + s2;
      // Three passes over c, each setting y from the current c[k] and the unchanged x and s2.
      for (int k = 0; k < 3; k++) {
        y = c[k] * x - (Integer.reverseBytes(s2) ^ s2);
      }
      s1 = y + x + (v + s2) * 525;
      // Four coupled rounds: s2 is taken from x + s1, then x is pulled by s2, so both end up
      // depending on v through s1.
      for (int j = 0; j < 4; j++) {
        s2 = (x + s1) * 951;
        x -= (s2 + s1) * 61 ^ s2 - x;
      }
      out[i] = Integer.rotateLeft(s2, 16) + s1 ^ x;
    }
    return out;
  }

  /**
   * Per-element chain over the first min(length, 32) values, with x, s1 and s2 carried between
   * elements.
   */
  public int[] chainInts(int[] nums) {
    int x = seed;
    int s1 = Integer.reverseBytes(x) ^ 0x281aca0c;
    int s2 = 672844300;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int[] c = new int[2];
      int v = nums[i];
      // x ^ x cancels, so this is s2 ^= (seed + x) * 495.
      s2 ^= x ^ x ^ (seed + x) * 495;
      int y = x + (((s1 | s2) ^ s1 & 0x2c8) + (x + s2)) - (Integer.bitCount(s2) ^ s1);
      c[0] = Integer.reverseBytes(v) ^ s2;
      c[1] = Integer.lowestOneBit(seed) ^ s1;
      for (int k = 0; k < 2; k++) {
        y = c[k] + s1 - (y - seed);
      }
      x = y ^ v + y;
      for (int j = 0; j < 3; j++) {
        // x - x - s1 * s2 is -(s1 * s2) in wrapping arithmetic, so each round xors x with the
        // negated product.
        x ^= x - x - s1 * s2;
        s1 -= s1 - x + (Integer.highestOneBit(seed) ^ s1);
      }
      out[i] = Integer.rotateLeft(s2, 30) - s1 ^ x;
    }
    return out;
  }

  /**
   * Builds min(64, max(0, n)) longs, so a negative n gives an empty list and n = 100 gives 64
   * entries. n is also xored into the starting x, so different n give different sequences, not
   * just longer or shorter copies of one sequence.
   */
  public List<Long> expandToLongList(int n) {
    int x = seed ^ n;
    int rev = Integer.reverseBytes(x);
    int s2 = 672843858;
    int s1 = rev ^ 0x281ac852;
    List<Long> out = new ArrayList<>(); int count = Math.min(64, Math.max(0, n));
    for (int i = 0; i < count; i++) {
      int t = s2 ^ x ^ s2 - x;
      x += (x | s1) ^ x & 0xe1;
      int prod = seed * x;
      int twice = x + x;
      s1 ^= prod ^ twice;
      // & binds before ^, so the test is ((x | s1) ^ (x & 0x3d1)) <= x, a signed comparison.
      if (((x | s1) ^ x & 0x3d1) <= x) {
        x = twice * 139;
      } else {
        s1 -= t - x;
      }
      s2 = s1 << (s1 & 0x1f);
      // The int is widened with sign extension, but the extra bits are shifted out, so the high 32
      // bits are exactly rotl(s2, 26) ^ x ^ s1. The low 32 bits are s2 taken as unsigned; for
      // example int -1 with s2 = 5 gives 0xFFFFFFFF00000005.
      out.add((long) (Integer.rotateLeft(s2, 26) ^ x ^ s1) << 32 ^ s2 & 0xffffffffL);
    }
    return out;
  }

  /**
   * Mixes each of the first min(length, 32) values; the input enters through reverseBytes(v),
   * which sets s2 and then s1.
   */
  public int[] mixIntArray(int[] nums) {
    int x = seed;
    int s1 = Integer.reverseBytes(x) ^ 0x281aca3b;
    int s2 = 672844347;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      int round = 2;
      do {
        // Two rounds (round = 2 then 1) that either pull s1 by x ^ s2 or rebuild s2, depending on
        // a wrapping product test.
        if ((s1 + round) * 531 != s1) {
          s1 -= x ^ s2;
        } else {
          s2 = (x + round) * 531 + s2 * s1;
        }
      } while (--round > 0);
      int t = (x | s2 - (s2 - x - (s2 + x) * 609)) ^ x & 0x35a;
      s2 = Integer.reverseBytes(v) ^ x;
      // Unsigned shift, so s1 is never negative when the shift count is non-zero.
      s1 = t >>> (s2 & 0x1f);
      out[i] = Integer.rotateLeft(s2, 25) + s1 ^ x;
    }
    return out;
  }

  /**
   * Reads up to 64 characters from last to first and returns four counters. Each character adds 1
   * to 4 ((s1 & 3) + 1) to the slot its state selects, so the counters sum to between n and 4n. A
   * null or empty string gives all zeros.
   */
  public int[] countCharHashes(String s) {
    int x = seed;
    int s1 = Integer.bitCount(x) ^ 0x281ac83c;
    int s2 = 672843836;
    if (s == null) s = ""; int n = Math.min(s.length(), 64);
    int[] cnts = new int[4];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int current = seed;
      int t = x + (s1 ^ current);
      // Subtraction binds before &, so the selector is (s2 - c) & 3; cases 2 and 3 both fall to
      // default.
      switch (s2 - c & 3) {
        case 0: s2 ^= (Integer.highestOneBit(current) ^ s1) - (s2 + s2); break;
        case 1: s1 += current * s2; break;
        default: s2 += (t | s1) ^ t & 0x383; break;
      }
      // Runs once with j = 0, so the test is whether bitCount(seed) ^ t is non-negative.
      for (int j = 0; j < 1; j++) {
        if ((Integer.bitCount(seed) ^ t) >= j) {
          s2 += s1 * s2 ^ (Integer.highestOneBit(c) ^ t);
        } else {
          t -= seed ^ s2 ^ (t + s2) * 365;
        }
      }
      x = t + (t + s1);
      s2 = Integer.bitCount(Integer.rotateLeft(x, s2 & 0x1f)) ^ s1;
      // The sign bit is cleared before % 4, keeping the slot in 0..3.
      cnts[((Integer.rotateLeft(s2, 27) ^ x ^ s1) & 0x7fffffff) % 4] += (s1 & 3) + 1;
    }
    return cnts;
  }

  /**
   * x is symmetric in a and b, but s2 and the branch mix in a alone, so swapping the arguments
   * generally changes the result.
   */
  public int combineIntPair(int a, int b) {
    int x = b ^ a ^ seed;
    int s1 = Integer.bitCount(x) ^ 0x281aca21;
    int s2 = 672844321 - ((a + x) * 285 - (x + s1) * 425);
    int y = s1 + s2 * s1;
    int z = x + (y - s2);
    int shift = z & 0x1f;
    int rotated = Integer.rotateRight(s2, shift);
    // A signed test on a wrapping product chooses whether y or rotated gets the extra mixing.
    if (z * 939 >= y) {
      y -= (seed | rotated) ^ rotated & 0x4b;
    } else {
      rotated ^= Integer.rotateRight(rotated, shift) ^ rotated - z;
    }
    return rotated + z - (z & 0x149 ^ (z | z)) ^ Integer.rotateLeft(rotated, 25) + y;
  }

  /**
   * Returns running totals: out[i] holds 0 minus the sum of the packed longs for elements 0..i,
   * with wrapping, so each entry builds on the one before.
   */
  public long[] accumulateLongs(int[] nums) {
    int x = seed;
    int s1 = Integer.reverseBytes(x) ^ 0x281ac81a;
    int s2 = 672843802;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    long[] out = new long[n]; long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      int t;
      // The wrapping product x * v against s1 decides whether s1 self-multiplies this step.
      if (x * v > s1) {
        t = x + s1;
        s1 += s1 * s2;
      } else {
        t = x ^ s2 - seed + (s1 - x);
      }
      for (int j = 0; j < 3; j++) {
        int current = seed;
        s2 ^= (t + current) * 139 - (t + s2);
        // t ^ t is zero, so each pass sets s1 to t >>> (seed & 31), while s2 keeps evolving.
        s1 = (t >>> (current & 0x1f)) + (t ^ t);
      }
      s1 = (s2 >>> (t & 0x1f)) - Integer.rotateRight(s1, v & 0x1f);
      int u = seed + s2;
      s2 += v + s2;
      x = u ^ u * s2;
      // The packed long has the mixed int in its high 32 bits and s2 as unsigned in its low 32
      // bits, and it is subtracted from the running total.
      acc -= (long) (Integer.rotateLeft(s2, 8) + s1 ^ x) << 32 ^ s2 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Scales each of the first min(length, 32) doubles by a factor of k / (|s1| + 1) with k in
   * 1..128. The factor is always positive, so signs are kept, and NaN and infinities pass through
   * unchanged. The denominator is at least 1, so there is no division by zero.
   */
  public double[] scaleDoubles(double[] nums) {
    int x = seed;
    int s1 = Integer.reverseBytes(x) ^ 0x281acb33;
    int s2 = 672844595;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Casting the long bit pattern to int keeps only its low 32 bits, which are what enter the
      // state.
      int bits = (int) Double.doubleToLongBits(nums[i]);
      switch (s2 + s2 & 3) {
        case 0: x -= (s1 + s1) * 7; break;
        // (s1 | s1) is s1, and s1 ^ (s1 & K) clears the bits of K, so x becomes s1 & ~0xfd.
        case 1: x = (s1 | s1) ^ s1 & 0xfd; break;
        case 2: s2 = (seed | s1) ^ s1 & 0x1a1; break;
        default: break;
      }
      s1 = s2 ^ bits;
      for (int j = 3; j >= 0; j--) {
        // s2 ^ j equals s2 only when j is 0, so the last pass (j = 0) takes the first branch,
        // where s1 - s1 adds nothing, and passes 3, 2 and 1 update x.
        if ((s2 ^ j) == s2) {
          s2 -= s1 - s1;
        } else {
          x += Integer.lowestOneBit(x) ^ s1;
        }
      }
      s2 = (s2 ^ s2 + s1) - (s1 >>> (seed & 0x1f));
      double denom = Math.abs((double) s1) + 1.0;
      // & 0x7f gives 0..127, plus 1.0 gives a multiplier of 1 to 128.
      out[i] = nums[i] * (((Integer.rotateLeft(s2, 11) - s1 ^ x) & 0x7f) + 1.0) / denom;
    }
    return out;
  }

  /**
   * Produces one output byte per input byte for the first min(length, 32) bytes, keyed by key ^
   * seed; each output is the low 8 bits of the mixed int.
   */
  public byte[] mixBytesWithKey(byte[] data, int key) {
    int mix = key ^ seed;
    int rev = Integer.reverse(mix);
    int h = 672843876;
    int m = rev ^ 0x281ac864;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      // co[0] is m ^ m, which is zero, so the first pass mixes only m - h into mix.
      int[] co = new int[] { m ^ m, m + h, Integer.lowestOneBit(seed) ^ m };
      for (int k = 0; k < 3; k++) {
        mix += m - h ^ (co[k] ^ mix);
      }
      int t = h + (seed + h + (mix + h) * 813);
      int u = t + ((mix | t) ^ mix & 0x3a4);
      // mix - (mix - b - r) simplifies to b + r, so mix becomes the sign-extended byte plus
      // rotl(u, m & 31).
      mix -= mix - b - Integer.rotateLeft(u, m & 0x1f);
      h = (Integer.lowestOneBit(u) ^ m) + (m + mix);
      out[i] = (byte) (Integer.rotateLeft(h, 16) - m ^ mix);
    }
    return out;
  }

  /**
   * Returns the index of the last position, among the first 32, where the computed value rotl(h,
   * 3) + m ^ mix equals value, or -1 when there is no match or the array is null. idx is
   * overwritten on every match, so later matches win.
   */
  public int findMatchingIndex(int[] nums, int value) {
    int mix = seed ^ value;
    int rev = Integer.reverseBytes(mix);
    int h = 672844693;
    int m = rev ^ 0x281acb95;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      Integer.rotateRight(m, mix & 0x1f);
      int twice = mix + mix;
      mix += (mix + h) * 177;
      for (int j = 0; j < 3; j++) {
        int shift = h & 0x1f;
        // Arithmetic right shift keeps the sign of h, so a negative h tends to take the first
        // branch.
        if (h >> shift < twice) {
          mix -= mix >> (mix & 0x1f) ^ mix * h;
        } else {
          h += seed + twice - (mix << shift);
        }
      }
      m = twice ^ seed * twice - (mix + twice) * 127;
      if ((Integer.rotateLeft(h, 3) + m ^ mix) == value) idx = i;
    }
    return idx;
  }

  /**
   * Mixes one int with seed; both of its two rounds use only values derived from seed ^ value.
   */
  public int mixPair(int value) {
    int[] parts = new int[2];
    int a = seed ^ value;
    int bits = Integer.bitCount(a);
    int s1 = bits ^ 0x281ac8fc;
    parts[0] = bits;
    parts[1] = seed + a;
    for (int k = 0; k < 2; k++) {
      // (s1 | s1) ^ (s1 & 0x14c) equals s1 with the 0x14c bits cleared; it is xored with 672844028
      // - parts[k], and the result is subtracted from a.
      a -= 672844028 - parts[k] ^ ((s1 | s1) ^ s1 & 0x14c);
    }
    int y = value + a + (672844028 - (a + s1) + a) * 319 ^ (seed ^ a);
    int z = s1 - (s1 ^ a);
    // Precedence gives (rotl(y, 13) - z) ^ (a + ((z & ~0x31b) ^ (y + y))).
    return Integer.rotateLeft(y, 13) - z ^ a + ((z | z) ^ z & 0x31b ^ y + y);
  }

  /**
   * Like scaleDoubles, each output is nums[i] times 1..128 divided by |s1| + 1, so the sign is
   * kept and NaN and infinities pass through.
   */
  public double[] transformDoubles(double[] nums) {
    int x = seed;
    int s1 = Integer.reverse(x) ^ 0x281acb98;
    int s2 = 672844696;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Xor binds looser than subtraction, so a = x ^ (s2 - lowBits), where lowBits are the low 32
      // bits of the double's bit pattern.
      int a = x ^ s2 - (int) Double.doubleToLongBits(nums[i]);
      s2 += (Integer.highestOneBit(a) ^ s1) - (s2 + s2);
      // The subtraction happens first, then the unsigned shift by s2 & 31.
      x = a - Integer.rotateRight(a, s1 & 0x1f) >>> (s2 & 0x1f);
      for (int j = 0; j < 4; j++) {
        if (((s2 | x) ^ s2 & 0x2c1) <= 12) {
          s1 -= (s2 + s1) * 473;
        } else {
          s2 += s2;
        }
      }
      out[i] = nums[i] * (((Integer.rotateLeft(s2, 30) ^ x ^ s1) & 0x7f) + 1.0) /
                            (Math.abs((double) s1) + 1.0);
    }
    return out;
  }

  /**
   * Reads up to 64 characters from last to first and appends each to the current token, so joining
   * the tokens gives the first 64 characters reversed; "abc" is read as c, b, a. A token closes
   * after a character whenever bit 1 of h is clear. The leftover is added only when it is
   * non-empty, so no token is empty, and null or "" gives an empty array.
   */
  public String[] splitTokens(String s) {
    int x = seed;
    int s1 = Integer.reverseBytes(x) ^ 0x281ac97c;
    int s2 = 672844156;
    if (s == null) s = ""; int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>(); StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = s2 + (s1 ^ c);
      // t ^ t cancels, so s2 becomes rotr(s1, seed & 31) and drops its previous value.
      s2 = t ^ t ^ Integer.rotateRight(s1, seed & 0x1f);
      for (int j = 0; j < 3; j++) {
        int u = s2 + (x + c);
        s2 = u - ((Integer.reverse(u) ^ s1) + (seed + u) * 47);
      }
      // s2 - s2 is zero, so this is (x ^ s1) - (s1 << (s2 & 31)).
      x = (x ^ s2 - s2 ^ s1) - (s1 << (s2 & 0x1f));
      for (int j = 0; j < 2; j++) {
        s2 += x >>> (s1 & 0x1f) ^ x + x;
        s1 ^= s1 * s1 - (Integer.bitCount(s1) ^ x);
      }
      cur.append(c);
      int h = Integer.rotateLeft(s2, 9) - s1 ^ x;
      if ((h & 2) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  public int mixSingle(int value) {
    int a = seed ^ value;
    int s1 = Integer.bitCount(a) ^ 0x281acb0c;
    // Evaluated as a ^ ((a + 672844556) * 965 - ((0x281acb0c | value) ^ 0x204)).
    int t = a ^ (a + 672844556) * 965 - ((0x281acb0c | value) ^ 0x204);
    int u = (value + s1) * 703 - ((0x281acb0c | t) ^ 0x108);
    for (int j = 0; j < 4; j++) {
      // t stays fixed in this loop, so the comparison only changes as s1 changes; each pass either
      // rebuilds s1 or shifts more into u.
      if (Integer.rotateRight(t, seed & 0x1f) > s1) {
        s1 = ((s1 | u) ^ u & 0x3b1) - t * u;
      } else {
        u += u << (seed & 0x1f);
      }
    }
    return Integer.rotateLeft(Integer.reverseBytes(t) ^ t, 1) + s1 ^ t;
  }

  /**
   * Returns prefix sums: out[i] is the wrapping sum of the packed longs for elements 0..i.
   */
  public long[] cumulativeLongs(int[] nums) {
    int x = seed;
    int s1 = Integer.bitCount(x) ^ 0x281ac9fe;
    int s2 = 672844286;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    long[] out = new long[n]; long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      int t = Integer.rotateLeft(s2, seed & 0x1f) - (s1 + x) * 883 + (s2 + x);
      // A signed test: a rotation that sets the top bit makes the value negative and takes the
      // else branch.
      if (Integer.rotateLeft(s2, s2 & 0x1f) >= 16) {
        x += s2 - t;
        t ^= s2 * s2 + (t >> (seed & 0x1f));
      } else {
        s2 += x - t + (x ^ v);
      }
      int u = (s2 + x) * 759 ^ t >> (v & 0x1f) ^ s2;
      s2 = u - ((u | x) ^ u & 0xf);
      s1 = t - Integer.rotateRight(x, t & 0x1f);
      acc += (long) (Integer.rotateLeft(s2, 13) + s1 ^ x) << 32 ^ s2 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * x reaches the result only through the value returned by a fresh Hasher's mixIntK, so identical
   * helper outputs give identical results for the same seed.
   */
  public int mixWithHelper(int x) {
    int helped = new Hasher().mixIntK(x);
    int h = seed ^ helped;
    int s1 = Integer.reverse(h) ^ 0x281ac9b8;
    int s2 = 672844216 - (672844216 - s1 ^ (672844216 + s1) * 825);
    int t = h ^ (s2 ^ h) - (Integer.highestOneBit(helped) ^ h);
    for (int j = 0; j < 2; j++) {
      int current = seed;
      s1 += t * current;
      t -= current * s2;
    }
    int u = t ^ s2 >> (seed & 0x1f);
    for (int j = 0; j < 2; j++) {
      s1 = (s2 >>> (s1 & 0x1f)) + s1 * s2;
      // s2 - s2 is zero, so each pass is s2 ^= seed ^ s1.
      s2 ^= seed ^ s1 ^ s2 - s2;
    }
    int w = s2 ^ u;
    return u - (s1 + w - ((w | s1) ^ w & 0x392)) ^ Integer.rotateLeft(w, 19) - s1;
  }

  /**
   * One-shot mix of x and seed; a single branch picks how w is formed before the final combine.
   */
  public int mixWithBits(int x) {
    int h = seed ^ x;
    int s1 = Integer.bitCount(h) ^ 0x281ac98c;
    int t = 672844172 * s1;
    int u = t - (t >>> (seed & 0x1f));
    int w;
    if (u - x > s1) {
      w = u >>> (s1 & 0x1f);
      // & binds before ^, so the subtracted term is (s1 | w) ^ (s1 & 0x278).
      s1 -= w - s1 - ((s1 | w) ^ s1 & 0x278);
    } else {
      w = h >>> (h & 0x1f) ^ (Integer.bitCount(x) ^ s1);
    }
    int y = Integer.reverseBytes(w) ^ h ^ w + x;
    int z = s1 - (s1 * h + (Integer.highestOneBit(seed) ^ h));
    return Integer.rotateLeft(y, 31) - z ^ h;
  }

  /**
   * Order-sensitive combine of two ints: x is symmetric in a and b, but s2, t and the final shift
   * use a alone.
   */
  public int combinePair(int a, int b) {
    int x = b ^ a ^ seed;
    int rev = Integer.reverseBytes(x);
    int s2 = 672843866;
    int s1 = (rev ^ 0x281ac85a) + (x + x);
    int round = 2;
    int t;
    do {
      int current = seed;
      s2 += (s1 + current) * 969 ^ (s2 + a) * 707;
      t = Integer.reverseBytes(current) ^ s2;
    } while (--round > 0);
    for (int j = 0; j < 2; j++) {
      // t ^ (hob ^ t) leaves hob, so after this loop t is Integer.highestOneBit(a): 8 for a = 12,
      // 0 for a = 0, and Integer.MIN_VALUE for any negative a.
      t ^= Integer.highestOneBit(a) ^ t;
      s1 ^= (s1 + s1) * 615 + (s2 + s1) * 651;
    }
    // s2 ^ s2 cancels, so u equals s1.
    int u = s1 ^ s2 ^ s2;
    int w = seed * s1 + (u + u) * 375 ^ t;
    return w ^ Integer.rotateLeft(u, 10) - (w >>> (a & 0x1f) ^ s1);
  }

  /**
   * Returns running xors: out[i] is the xor of the packed longs for elements 0..i, so xoring two
   * neighbouring entries gives back one element's packed value.
   */
  public long[] foldLongs(int[] nums) {
    int x = seed;
    int s1 = Integer.bitCount(x) ^ 0x281ac9e8;
    int s2 = 672844264;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    long[] out = new long[n]; long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      int t = seed * s2 - (s1 ^ s1 + s2 ^ Integer.reverse(x));
      int u = seed + x ^ Integer.rotateLeft(t, s2 & 0x1f) ^ t;
      // u ^ (x ^ u) reduces to x, so w takes the current x.
      int w = u ^ (x ^ u);
      s1 = w + ((w | x) ^ w & 0x320);
      // The low two bits of s1 * s2 choose one of four updates; in the it == 2 case x - x is zero
      // and s1 is unchanged.
      int it = s1 * s2 & 3;
      if (it == 0) s2 -= x - v;
      else if (it == 1) x += x * s2;
      else if (it == 2) s1 -= x - x; else s1 = ((s1 | s1) ^ s1 & 0x3d0) + (s1 + s2) * 513;
      acc ^= (long) (Integer.rotateLeft(s2, 2) - s1 ^ x) << 32 ^ s2 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Prefix sums of packed longs whose low 32 bits are t, not s2; the loop's final current is seed.
   */
  public long[] runningLongs(int[] nums) {
    int x = seed;
    int s2 = 0x281aca7b ^ Integer.bitCount(x);
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    long[] out = new long[n]; long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      int t = s2 + x;
      int round = 3;
      int current;
      do {
        // Three rounds; s2 flips by x ^ seed each round, so it ends flipped an odd number of
        // times.
        t ^= (x | s2) ^ x & 0x15d;
        current = seed;
        s2 ^= x ^ current;
      } while (--round > 0);
      int u = (x ^ (s2 ^ current) ^ t) + (t + t) * 869;
      x = u ^ ((t | u) ^ t & 0x2ce) + Integer.rotateRight(s2, u & 0x1f);
      acc += (long) (Integer.rotateLeft(t, 19) - s2 ^ x) << 32 ^ t & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Same reverse walk and weighting as countCharHashes, but over 14 slots; each character adds 1
   * to 4 to a slot in 0..13, and null or empty gives all zeros.
   */
  public int[] tallyStringChars(String s) {
    int x = seed;
    int s1 = Integer.bitCount(x) ^ 0x281ac895;
    int s2 = 672843925;
    if (s == null) s = ""; int n = Math.min(s.length(), 64);
    int[] cnts = new int[14];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i); int it;
      // Arithmetic shift of s2 compared with the character code picks which of two formulas sets
      // it.
      if (s2 >> (x & 0x1f) <= c) {
        int current = seed;
        it = s2 ^ ((current | x) ^ x & 0x2a3 ^ s2 >>> (current & 0x1f));
        s1 -= Integer.rotateRight(it, c & 0x1f) - (s1 - c);
      } else {
        it = s2 ^ Integer.rotateLeft(x, s1 & 0x1f);
      }
      int u = Integer.reverseBytes(s1) ^ x;
      int shift = c & 0x1f;
      x += u - Integer.rotateLeft(it, shift);
      s2 = x ^ x ^ (x ^ s1);
      int w = s2 - s1 + (x >> shift);
      s1 = w ^ ((w | x) ^ w & 0x3d9);
      cnts[((Integer.rotateLeft(s2, 19) ^ x ^ s1) & 0x7fffffff) % 14] += (s1 & 3) + 1;
    }
    return cnts;
  }

  /**
   * Same length rule as expandToLongList (min(64, max(0, n)) entries, n also seeds x), but the
   * per-step mix uses the index i directly.
   */
  public List<Long> expandLongListAlt(int n) {
    int x = seed ^ n;
    int rev = Integer.reverseBytes(x);
    int s2 = 672843911;
    int s1 = rev ^ 0x281ac887;
    List<Long> out = new ArrayList<>(); int count = Math.min(64, Math.max(0, n));
    for (int i = 0; i < count; i++) {
      // s1 ^ s1 cancels, so t = x + ((x | i) ^ (x & 0x3af)).
      int t = x + (s1 ^ s1 ^ ((x | i) ^ x & 0x3af));
      for (int j = 0; j < 4; j++) {
        t ^= s2 - i - (Integer.reverse(t) ^ s2);
        s2 = (s2 + s2) * 359;
      }
      int m = t - (s1 + i) * 965;
      s2 += Integer.rotateRight(s1, m & 0x1f) - (s2 - m);
      x = m + ((s2 | m) ^ s2 & 0x39a);
      out.add((long) (Integer.rotateLeft(s2, 14) ^ x ^ s1) << 32 ^ s2 & 0xffffffffL);
    }
    return out;
  }

  /**
   * Same contract as prefixStringMapKeys: keys in source order become prefix + key + hex suffix,
   * values pass through String.valueOf, and a null map or prefix is handled the same way. Only the
   * state update differs.
   */
  public Map<String, String> prefixMapValuesKeys(Map<String, String> map, String prefix) {
    int x = seed;
    int s1 = Integer.bitCount(x) ^ 0x281aca67;
    int s2 = 672844391;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out; if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int v = key.hashCode();
      int shift = s1 & 0x1f;
      int t;
      if (Integer.rotateRight(s1, shift) >= s2) {
        int u = s1 - Integer.rotateLeft(s1, shift);
        t = Integer.rotateLeft(s2, u & 0x1f) ^ u;
      } else {
        t = s1 ^ (Integer.highestOneBit(s2) ^ s1) + (s2 << (x & 0x1f));
      }
      // & binds before ^, so the base is ((t | v) ^ (t & 0x73) ^ (t >> (v & 31))) + t.
      s1 = ((t | v) ^ t & 0x73 ^ t >> (v & 0x1f)) + t;
      x = s2 * s1;
      s2 -= Integer.rotateRight(s1, s2 & 0x1f);
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(s2, 13) - s1 ^ x),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * The single-pass loop mixes s1 and s2 once; the inputs then enter through x and, in u, through
   * a alone, so swapping a and b generally changes the result.
   */
  public int mixPairAlt(int a, int b) {
    int x = b ^ a ^ seed;
    int rev = Integer.reverseBytes(x);
    int s2 = 672843890;
    int s1 = rev ^ 0x281ac872;
    for (int j = 0; j < 1; j++) {
      s1 += (s1 | s2) ^ s1 & 0xde ^ (seed ^ s2);
      s2 += Integer.reverse(s2) ^ s2;
    }
    int t = s2 - Integer.rotateRight(x, s1 & 0x1f);
    int u = (a | s1) ^ s1 & 0x84 ^ t + x ^ x;
    int w = Integer.rotateLeft(t, t & 0x1f) + (t ^ s1) ^ s1;
    for (int j = 0; j < 2; j++) {
      int y = t + (u - t + Integer.rotateLeft(w, t & 0x1f));
      t = y + Integer.rotateLeft(y, y & 0x1f);
    }
    int z = t * u + (Integer.reverse(w) ^ u);
    return u ^ Integer.rotateLeft(t, 12) + z;
  }

  /**
   * Keys are each string trimmed (a null element gives "") followed by a hex suffix 0 to 1f from
   * the running state; the value counts how many elements produced that key. The suffix changes
   * from position to position, so repeats of one string can land under different keys, and
   * different strings can share a key. Keys keep first-seen order.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int x = seed;
    int s1 = Integer.reverse(x) ^ 0x281ac887;
    int s2 = 672843911;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      // A null element hashes as 0 so it still advances the state.
      String s = arr[i]; int v = (s == null) ? 0 : s.hashCode();
      int t = s2 + (s1 + v) * 231;
      for (int j = 0; j < 4; j++) {
        t = x ^ v ^ s1 >> (s1 & 0x1f);
      }
      x -= Integer.rotateRight(x, seed & 0x1f);
      int current = seed;
      s1 -= ((t | current) ^ t & 0x129) + (x + t) * 491;
      s2 = t + (current ^ s1);
      String raw = arr[i];
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(s2, 25) ^ x ^ s1) & 0x1f);
      Integer prev = out.get(key);
      out.put(key, (prev == null) ? 1 : prev + 1);
    }
    return out;
  }

  /**
   * Replaces each value with a mixed int, then sorts those mixed ints; the result is sorted
   * scrambled values, not the inputs reordered.
   */
  public int[] sortInts(int[] arr, boolean descending) {
    int x = seed;
    int s1 = Integer.bitCount(x) ^ 0x281ac9da;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int[] c = new int[4];
      c[0] = 1345688500;
      int v = arr[i];
      c[1] = Integer.rotateLeft(672844250, seed & 0x1f);
      c[2] = s1 << (v & 0x1f);
      c[3] = (x + x) * 559;
      for (int k = 0; k < 4; k++) {
        x -= (Integer.lowestOneBit(s1) ^ s1) - ((c[k] | x) ^ x & 0x13b);
      }
      int t = s1 - (672844250 + v) * 623;
      int u = t - t - (672844250 - x);
      int current = seed;
      x = x - ((0x281ac9da ^ v) + (u - current)) - (current + 672844250);
      s1 = u + (v * u ^ Integer.rotateLeft(672844250, x & 0x1f));
      // Step-by-step state makes out[i] depend on arr[0..i], fixed before the sort begins.
      out[i] = Integer.rotateLeft(672844250, 7) - s1 ^ x;
    }

    // Insertion sort, ascending unless descending is set; for example {3, 1, 2} becomes {1, 2, 3}.
    // Equal values stop the inner shift because the comparison is strict.
    for (int i = 1; i < n; i++) {
      int key = out[i]; int j = i - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 where rotl(h, 10) - m ^ x equals target, or -1 if
   * none; target is also mixed into the starting x.
   */
  public int findIndexOf(int[] arr, int target) {
    int x = seed ^ target;
    int rev = Integer.reverseBytes(x);
    int h = 672844430;
    int m = rev ^ 0x281aca8e;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = m ^ (Integer.highestOneBit(x) ^ x) ^ Integer.rotateRight(x, h & 0x1f);
      for (int j = 0; j < 4; j++) {
        t -= Integer.rotateRight(h, h & 0x1f);
        h ^= Integer.rotateLeft(h, t & 0x1f) ^ (h + h) * 681;
      }
      int shift = t & 0x1f;
      x = x + (x + x - (t >>> shift)) - ((h | h) ^ h & 0x13e);
      m = t ^ t << shift;
      // Subtraction binds before xor, so the test is (rotl(h, 10) - m) ^ x == target.
      if ((Integer.rotateLeft(h, 10) - m ^ x) == target) idx = i;
    }
    return idx;
  }

  /**
   * Like findIndexOf, the last matching position wins and -1 means no match, but here each element
   * v feeds q, h and m.
   */
  public int findLastIndexOf(int[] arr, int target) {
    int x = seed ^ target;
    int rev = Integer.reverse(x);
    int h = 672843813;
    int m = rev ^ 0x281ac825;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int q = (Integer.reverseBytes(v) ^ h) - Integer.rotateRight(x, h & 0x1f);
      int w = (q + q) * 47 ^ (Integer.lowestOneBit(q) ^ q) ^ q;
      m -= Integer.reverseBytes(seed) ^ x;
      h = w ^ x - x - ((w | v) ^ w & 0x253);
      Integer.reverse(x);
      for (int j = 0; j < 2; j++) {
        h -= (m | m) ^ m & 0x64;
      }
      // Runs with j = 1 then j = 0, comparing h + j against m each time.
      for (int j = 1; j >= 0; j--) {
        if (h + j >= m) {
          m += Integer.rotateLeft(h, v & 0x1f);
        } else {
          x ^= m + j ^ m + m;
        }
      }
      if ((Integer.rotateLeft(h, 25) - m ^ x) == target) idx = i;
    }
    return idx;
  }

  /**
   * Mixes each of the first min(length, 32) values with state carried between elements.
   */
  public int[] mixIntsAlt(int[] nums) {
    int x = seed;
    int s1 = Integer.bitCount(x) ^ 0x281ac891;
    int s2 = 672843921;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      int t = (x + s2) * 627;
      Integer.rotateLeft(s2, s2 & 0x1f);
      for (int j = 0; j < 2; j++) {
        s2 -= s2 * s2 ^ (s2 ^ s1);
      }
      int round = 2;
      do {
        s1 = s1 + (t - s2 - (t ^ s2)) - (s2 ^ round);
      } while (--round > 0);
      int zero = t - t;
      // zero is t - t, which is 0, and s1 ^ (s1 ^ v) cancels to v, so u is the input value itself
      // and s1 becomes rotl(v, v & 31).
      int u = s1 ^ (s1 ^ v) + zero;
      s2 ^= v + s2;
      x = t ^ s2 - seed - zero;
      s1 = Integer.rotateLeft(u, u & 0x1f);
      out[i] = Integer.rotateLeft(s2, 31) + s1 ^ x;
    }
    return out;
  }

  /**
   * Mixes values as in the other scramblers, then selection-sorts them, ascending unless
   * descending is set; swapping when idx equals i leaves the array unchanged.
   */
  public int[] sortIntsSelection(int[] arr, boolean descending) {
    int x = seed;
    int s1 = Integer.reverseBytes(x) ^ 0x281ac8bc;
    int s2 = 672843964;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      x += (s1 + v) * 867;
      // A single pass with k = 0, so both shifts are by zero.
      for (int k = 0; k < 1; k++) {
        if (x >>> (k & 0x1f) != s1) {
          x -= s1 * x + (s1 >> (s2 & 0x1f));
        } else {
          s2 = (s1 >>> (k & 0x1f)) - (s1 - k);
        }
      }
      s1 -= s2 ^ s1;
      for (int k = 0; k < 3; k++) {
        if ((Integer.reverseBytes(seed) ^ s2) > k) {
          s2 = (s1 | v) ^ s1 & 0x202;
        } else {
          s1 -= s2 >> (s2 & 0x1f);
        }
      }
      // s2 is recomputed from s1 alone before the output is formed.
      s2 = s1 << (seed & 0x1f);
      out[i] = Integer.rotateLeft(s2, 1) + s1 ^ x;
    }
    for (int i = 0; i < n; i++) {
      int idx = i;
      for (int j = i + 1; j < n; j++) if (descending) { if (out[j] > out[idx]) idx = j; }
                                                else { if (out[j] < out[idx]) idx = j; }
      int tmp = out[i]; out[i] = out[idx]; out[idx] = tmp;
    }
    return out;
  }

  /**
   * Combines two ints; the switch and several later steps use a alone, so the argument order
   * matters.
   */
  public int combineHash(int a, int b) {
    int x = b ^ a ^ seed;
    int bits = Integer.bitCount(x);
    int s2 = 672843859;
    int s1 = bits ^ 0x281ac853;
    // The low two bits of s1 - seed choose one of four first steps.
    switch (s1 - seed & 3) {
      // x ^ (lob ^ x ^ (rb ^ x)) leaves lowestOneBit(s1) ^ reverseBytes(x) ^ x.
      case 0: x ^= Integer.lowestOneBit(s1) ^ x ^ (Integer.reverseBytes(x) ^ x); break;
      case 1: x ^= (s1 >>> (s1 & 0x1f)) + (x + x) * 859; break;
      case 2: s1 += (0x281ac853 ^ a) + (672843859 - s1); break;
      default: s2 = (s1 + a) * 475; break;
    }
    for (int j = 0; j < 1; j++) {
      // bitCount(seed) ^ s2 differs from s2 exactly when bitCount(seed) is non-zero, so the first
      // branch runs for every seed except 0.
      if ((Integer.bitCount(seed) ^ s2) != s2) {
        x = x + s1 + Integer.rotateRight(s1, a & 0x1f);
      } else {
        x -= s1 + s2 + (s2 >>> (x & 0x1f));
      }
    }
    int t = s1 + (s1 + s2 ^ (s2 ^ x));
    int u = t - (Integer.rotateLeft(t, s2 & 0x1f) - ((a | t) ^ t & 0x3cc));
    int w = (u | x) ^ u & 0x9a;
    int y = (w + u) * 653 + (w + w) ^ u;
    return w ^ Integer.rotateLeft(y - w + seed * s2 ^ s2, 20) - y;
  }

  /**
   * One output byte per input byte for the first 32, keyed by key ^ seed; each output is the low 8
   * bits of the final expression.
   */
  public byte[] mixByteArray(byte[] data, int key) {
    int mix = key ^ seed;
    int rev = Integer.reverseBytes(mix);
    int h = 672843773;
    int m = rev ^ 0x281ac7fd;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int t = h ^ (mix + h) * 329 + (mix << (mix & 0x1f));
      int u = mix - t * t;
      int shift = m & 0x1f;
      int w = t ^ Integer.rotateRight(m, shift) + Integer.rotateLeft(t, t & 0x1f);
      int y;
      // b is sign-extended to int, so a negative byte can only match a rotation that comes out
      // negative.
      if (Integer.rotateLeft(u, b & 0x1f) != b) {
        m -= Integer.highestOneBit(m) ^ m ^ Integer.rotateLeft(m, shift);
        y = w << (seed & 0x1f);
      } else {
        y = u + (u + b) * 959;
      }
      // Integer.reverse acts on the sign-extended byte, so a negative b sets many high bits before
      // the reversal.
      mix = y + (Integer.reverse(b) ^ m);
      h = w ^ (Integer.bitCount(w) ^ w);
      out[i] = (byte) (Integer.rotateLeft(h, 5) - m ^ mix);
    }
    return out;
  }

  /**
   * Same byte-in, byte-out shape as mixBytesWithKey, with h, m and mix stepped per byte.
   */
  public byte[] transformBytes(byte[] data, int key) {
    int mix = key ^ seed;
    int rev = Integer.reverse(mix);
    int h = 672844435;
    int m = rev ^ 0x281aca93;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int round = 2;
      do {
        if (Integer.rotateRight(m, mix & 0x1f) < round) {
          int current = seed;
          m += ((m | current) ^ m & 0x38b) - ((current | h) ^ h & 0x1d7);
        } else {
          mix ^= h + m;
        }
      } while (--round > 0);
      int t = m - (m * m ^ (Integer.lowestOneBit(mix) ^ m));
      mix = (mix ^ t << (mix & 0x1f)) - ((h >> (seed & 0x1f)) - (t ^ Integer.highestOneBit(h)));
      int u = seed ^ mix;
      m = u - ((mix + u) * 785 - (b ^ h));
      // Two passes add mix to h twice.
      for (int j = 0; j < 2; j++) h += mix;
      out[i] = (byte) (Integer.rotateLeft(h, 25) ^ mix ^ m);
    }
    return out;
  }

  /**
   * Mixes each value into x through its lowest set bit and a shifted s2, then feeds the result on
   * to the next element.
   */
  public int[] spreadInts(int[] nums) {
    int x = seed;
    int s1 = Integer.reverseBytes(x) ^ 0x281acaf3;
    int s2 = 672844531;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      // s2 ^ bitCount(s2) is subtracted from s2.
      s2 -= Integer.bitCount(s2) ^ s2;
      int t = x ^ Integer.lowestOneBit(v) ^ s2 >>> (v & 0x1f);
      x = t ^ s1 ^ (Integer.highestOneBit(t) ^ t);
      Integer.bitCount(s1);
      for (int j = 0; j < 4; j++) {
        s2 += (s2 + x) * 905;
      }
      int current = seed;
      int u = s1 + (x * current - (s2 >> (s2 & 0x1f)));
      s1 = u ^ (x ^ s2) - (Integer.lowestOneBit(current) ^ u);
      out[i] = Integer.rotateLeft(s2, 3) + s1 ^ x;
    }
    return out;
  }

  /**
   * Prefix sums of packed longs; an exact match (s1 ^ x) == v switches how s2 and x are updated
   * for that element.
   */
  public long[] accumulateLongsAlt(int[] nums) {
    int x = seed;
    int s1 = Integer.reverseBytes(x) ^ 0x281ac93a;
    int s2 = 672844090;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    long[] out = new long[n]; long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      int t = s1 + x;
      int u = (s2 - (t * 355 ^ (s1 ^ s1)) + v) * 933;
      for (int j = 0; j < 4; j++) {
        int rotated = Integer.rotateRight(x, seed & 0x1f);
        u = u ^ (x << (x & 0x1f) ^ s1 * u) ^ (seed + s1 ^ rotated);
      }
      s1 -= t * 741;
      if ((s1 ^ x) == v) {
        int shift = v & 0x1f;
        s2 = u ^ Integer.rotateLeft(u, shift);
        x -= s1 << shift ^ (Integer.reverse(s1) ^ x);
      } else {
        s2 = u + (s1 >>> (s1 & 0x1f));
      }
      x += s2 - seed - Integer.rotateLeft(x, s1 & 0x1f);
      acc += (long) (Integer.rotateLeft(s2, 26) + s1 ^ x) << 32 ^ s2 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Mixes as in the other scramblers, then selection-sorts, ascending unless descending is set.
   */
  public int[] sortIntsAlt(int[] nums, boolean descending) {
    int x = seed;
    int s1 = Integer.reverseBytes(x) ^ 0x281ac9a7;
    int s2 = 672844199;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      // Addition binds before &, so the selector is (seed + s2) & 3, and values 2 and 3 take the
      // last branch.
      int y = seed + s2 & 3;
      if (y == 0) {
        s2 ^= (Integer.bitCount(v) ^ s2) - (Integer.reverseBytes(seed) ^ s2);
      } else if (y == 1) {
        s2 -= Integer.rotateRight(s1, x & 0x1f) + Integer.rotateLeft(s2, s1 & 0x1f);
      } else {
        s1 ^= Integer.highestOneBit(s1) ^ s2 ^ (s1 ^ s1);
      }
      int t = s1 - ((s2 << (s1 & 0x1f)) + (s2 + s1));
      x ^= t - s2;
      s2 = Integer.reverse(x) ^ x;
      s1 = t - (s2 + s2) * 199;
      out[i] = Integer.rotateLeft(s2, 17) + s1 ^ x;
    }
    for (int i = 0; i < n; i++) {
      int idx = i;
      for (int j = i + 1; j < n; j++) if (descending) { if (out[j] > out[idx]) idx = j; }
                                                else { if (out[j] < out[idx]) idx = j; }
      int tmp = out[i]; out[i] = out[idx]; out[idx] = tmp;
    }
    return out;
  }

  /**
   * Mixes a, b and seed into t, s1 and y, then takes the gcd of |a| and |b|, each adjusted by a
   * small amount, and xors it with a mixed int.
   */
  public long combineLongs(int a, int b) {
    int x = a ^ b ^ seed;
    int s1 = Integer.reverseBytes(x) ^ 0x281aca32;
    int current = seed;
    int s2 = 672844338 - ((x + x) * 689 + ((0x281aca32 | current) ^ 0x202));
    int t = s2 ^ (s2 << (current & 0x1f) ^ x - a);
    int u = t + a;
    int w = x - u * 195;
    if (u < s1) {
      s1 += s1 - t;
      w = (Integer.highestOneBit(s1) ^ s1) - (t >>> (w & 0x1f));
    } else {
      t -= Integer.highestOneBit(w) ^ t;
    }
    int y = Integer.rotateRight(w, s1 & 0x1f) + (w + t);
    for (int j = 0; j < 4; j++) {
      if ((y + t) * 13 > 6) {
        s1 = s1 & 0x3c0 ^ (seed | s1);
      } else {
        y ^= (Integer.reverse(y) ^ t) + (Integer.reverse(seed) ^ s1);
      }
    }
    // Widening to long before Math.abs avoids overflow on Integer.MIN_VALUE, and adding 1 plus a
    // byte keeps both ua and ub at least 1, so the loop below ends with g at least 1.
    long ua = Math.abs((long) a) + (y & 0xff) + 1L;
    long ub = Math.abs((long) b) + (t & 0xff) + 1L;
    // greatest common divisor of the two adjusted magnitudes
    long g = ua, h2 = ub;
    // Euclid's loop: for 12 and 18 the pairs go (12, 18), (18, 12), (12, 6), (6, 0), leaving g =
    // 6.
    while (h2 != 0) { long rem = g % h2; g = h2; h2 = rem; }
    // The int expression is sign-extended to long, so a negative value flips all 32 high bits of
    // g.
    return g ^ (Integer.rotateLeft(t, 21) - s1 ^ y);
  }

  /**
   * Folds the first min(length, 32) longs, reading from last to first, into one long whose low 32
   * bits are the final s2. Null or empty input returns a value built from the initial state alone.
   */
  public long foldLongArray(long[] arr) {
    int x = seed;
    int s1 = Integer.reverse(x) ^ 0x281ac9cd;
    int s2 = 672844237;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[n - 1 - i];
      // Xors the high and low halves into one int; 0x0000000100000002 gives 3.
      int w = (int) (v ^ (v >>> 32));
      s2 ^= (s2 ^ x) + Integer.rotateRight(s2, s1 & 0x1f);
      int shiftW = w & 0x1f;
      int rotated = Integer.rotateLeft(s2, shiftW);
      int shiftH = s2 & 0x1f;
      int t = s1 ^ (rotated ^ Integer.rotateLeft(s1, shiftH));
      int u;
      // A signed test; a shifted x compared with w chooses between an unsigned shift of x and a
      // t-based value.
      if (x << shiftW > w) {
        u = x >>> shiftH;
      } else {
        u = t + (s2 >>> (t & 0x1f));
      }
      x ^= s2 * u;
      s1 = u ^ u + s2 + (Integer.reverseBytes(s2) ^ u);
    }
    return (long) (Integer.rotateLeft(s2, 3) + s1 ^ x) << 32 ^ (s2 & 0xFFFFFFFFL);
  }

  /**
   * Each of the min(length, 64) passes recomputes h from seed and x, so x is the only state
   * carried between passes. Each pass adds 1 to 4 to one of seven bins.
   */
  public int[] bucketStringChars(String s) {
    int x = seed;
    Integer.bitCount(x);
    if (s == null) s = ""; int n = Math.min(s.length(), 64);
    int[] bins = new int[7];
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      int h = ((seed | 0x281ac870) ^ 0x10) + (Integer.lowestOneBit(x) ^ x);
      int round = 2;
      do {
        // A wrapping product test decides whether to add 0 (x - x) or x times the constant, for
        // two rounds.
        h += (h + h) * 847 > round ? x - x : x * 672843888;
      } while (--round > 0);
      x ^= x * 672843888;
      // The sign bit is cleared before % 7, keeping the bin index in 0..6.
      bins[((Integer.rotateLeft(672843888, 26) + h ^ x) & 0x7fffffff) % 7] += (h & 3) + 1;
    }
    return bins;
  }
}
