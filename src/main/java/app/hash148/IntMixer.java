/*
 * Deterministic bit-mixing routines that turn integers, byte arrays, strings, 2D grids and string
 * maps into scrambled outputs: checksums, bucket counts, index lookups, split strings, scaled
 * doubles and long sequences. Each method starts from the public seed field and its own constant,
 * runs a fixed number of wrapping int rounds, and derives its output from the resulting state. No
 * method writes seed, so a call's result depends only on seed and its arguments, except
 * mixWithHelper, which also depends on HashMixer2.foldInt. Calls share no other state and need no
 * particular order. Array inputs are capped at 32 elements (grids at 16 by 16), strings at 64
 * characters and sequence counts at 64, and a null input is treated as empty.
 */
package app.hash148;

import hashing13.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mixes integer streams at bit level.
 */
public final class IntMixer {
  /**
   * Read by every method as the starting point of its mixing; it is public and not final, so
   * assigning it changes the output of all later calls on this instance.
   */
  public int seed = 672553;
  /**
   * Final and set only by the constructor, so it holds the same constant for the lifetime of the
   * instance.
   */
  public final long salt;

  public IntMixer() {
    salt = 37274921L;
  }

  /**
   * Returns one mixed byte per input byte. The state starts from seed XOR offset, so the same data
   * with a different offset gives a different output.
   */
  public byte[] mixBytes(byte[] data, int offset) {
    int state = seed ^ offset;
    state = Integer.reverseBytes(state) ^ 37275163;
    // At most 32 bytes are processed; a null array yields an empty result rather than an
    // exception.
    int len = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      // data[i] is a signed byte, so values above 0x7F arrive sign-extended as negative ints, for
      // example 0xFF becomes -1.
      int t = state - (data[i] * 37275163 ^ Integer.rotateLeft(state, state & 31));
      state = t + ((t | 37275163) ^ t & 0x220);
      int v = Integer.rotateLeft(state, seed & 31) ^ state - seed + (37275163 ^ state);
      int p = 4;
      // The post-decrement runs the body four times, with p taking the values 3, 2, 1, 0 inside
      // it.
      while (p-- > 0) {
        int rot = state & 31;
        state -= v >> rot > p ? Integer.rotateLeft(37275163, rot) : v + v;
      }
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (v ^ Integer.rotateLeft(37275163, 26) ^ state);
    }
    return out;
  }

  /**
   * Counts the reversed first 64 characters of key into 7 buckets. Each character adds the same
   * weight (state & 3) + 1, because state is set once from seed and not changed in the loop. The
   * bucket totals therefore sum to n times that weight, and an empty or null key gives all zeros.
   */
  public int[] countBuckets7(String key) {
    int mix = seed;
    int state = Integer.reverse(mix) ^ 37275538;
    int acc = 37275538;
    String s = (key == null) ? "" : key;
    int n = s.length();
    n = Math.min(n, 64);
    int[] buckets = new int[7];
    for (int i = 0; i < n; i++) {
      // Walks the capped prefix from its last character to its first.
      int c = s.charAt((n - 1) - i);
      int twice = state + state;
      acc = ((acc | state) ^ state & 0x1ED) - twice;
      int r = mix ^ c ^ acc << (state & 31);
      for (int k = 0; k < 3; k++) {
        int sq = r ^ r * r;
        r = sq - ((sq | k) ^ sq & 0x85);
      }
      for (int k = 0; k < 2; k++) {
        acc -= Integer.rotateRight(r, r & 31) - twice * 425;
      }
      mix = r - (((state | state) ^ state & 0x49) + Integer.rotateRight(r, r & 31)) ^ Integer.rotateLeft(acc, seed & 31);
      // Masking with 0x7FFFFFFF clears the sign bit so the remainder lands in 0..6; for example, a
      // mixed value of -1 becomes 2147483647, and 2147483647 % 7 is 1.
      buckets[((Integer.rotateLeft(acc, 17) - state ^ mix) & 0x7FFFFFFF) % 7] += (state & 3) + 1;
    }
    return buckets;
  }

  /**
   * Produces one mixed int per input element, at most 32. Each element affects the running mix
   * only through its low five bits, which set the shift amount.
   */
  public int[] mixInts(int[] src) {
    int mix = seed;
    int state = Integer.reverse(mix) ^ 37275726;
    int acc = 37275726;
    // A null array gives an empty result; longer arrays are cut to their first 32 elements.
    int len = (src == null) ? 0 : Math.min(src.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int value = src[i];
      Integer.bitCount(mix);
      for (int k = 0; k < 4; k++) {
        state = (acc >> (state & 31)) + (acc ^ mix);
      }
      acc ^= seed ^ acc;
      mix += mix >>> (value & 31);
      state -= state ^ acc;
      // Addition binds tighter than XOR, so this is (rotateLeft(acc, 20) + state) ^ mix.
      out[i] = Integer.rotateLeft(acc, 20) + state ^ mix;
    }
    return out;
  }

  /**
   * Copies the map into a LinkedHashMap in the input's iteration order, renaming each key to
   * prefix + key + a hex suffix. The suffix is computed from acc, mix, state and seed only, so it
   * depends on the entry's position and the seed, not on the key or value text.
   */
  public Map<String, String> hashKeys(Map<String, String> input, String prefix) {
    int mix = seed;
    int state = Integer.reverse(mix) ^ 37275438;
    int acc = 37275438;
    Map<String, String> out = new LinkedHashMap<String, String>();
    // A null map gives an empty map; a null prefix is treated as empty.
    if (input == null) return out;
    String pre = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key into the text "null" instead of throwing; the value is
      // converted the same way when stored.
      String key = String.valueOf(e.getKey());
      int v = acc ^ mix ^ (state + state) * 877;
      int idx = state << (mix & 31);
      int t = state - (((v | state) ^ v & 0x96) - (Integer.highestOneBit(state) ^ idx));
      int iters = 3;
      while (iters-- > 0) {
        idx ^= (v >> (v & 31)) + ((v | idx) ^ v & 0x286);
        t ^= (v + t) * 165;
      }
      mix = idx ^ Integer.reverse(t) ^ seed + v;
      acc = v ^ (t ^ v ^ mix >>> (mix & 31));
      state = t - (acc + acc);
      // Integer.toHexString prints negative ints as eight hex digits of their two's-complement
      // form. If two entries produce the same new key, put keeps the later value, and the entry
      // stays in the position of its first insertion.
      out.put(pre + key + Integer.toHexString(Integer.rotateLeft(acc, 26) - state ^ mix), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Combines two ints into one through three branchy rounds and a three-way pick. All arithmetic
   * wraps on overflow.
   */
  public int mixPair(int a, int b) {
    int mix = b ^ a ^ seed;
    int y = Integer.reverse(mix) ^ 37275684;
    int x = 37275684;
    int rot = a & 31;
    int rotated = Integer.rotateRight(mix, rot);
    int k = 3;
    // Runs three times. The test compares the wrapped sum with y, so the branch depends both on
    // the sign of rotated and on whether the addition overflows.
    while (k-- > 0) {
      if (y + rotated < y) {
        x >>>= y & 31;
      } else {
        y = (y ^ rotated) - (rotated - seed);
      }
    }
    int t = (x + x) * 163 - (x + y) * 703;
    int u = t - (Integer.rotateRight(x, rot) + (y >> (t & 31)));
    // Takes the low two bits of u * seed, giving 0..3. Values 2 and 3 both fall to the last
    // branch.
    int choice = 3 & u * seed;
    int picked;
    if (choice == 0) {
      picked = u - y;
    } else if (choice == 1) {
      picked = a + x ^ u - seed;
    } else {
      picked = y - seed - (u + x) * 273;
    }
    int delta = u - picked;
    return Integer.rotateLeft(x, 30) + (y + delta * y) ^ delta;
  }

  /**
   * Mixes a and b, then runs Euclid's algorithm on two positive operands built from their absolute
   * values and folds the gcd into a long checksum.
   */
  public long gcdChecksum(int a, int b) {
    int mix = a ^ b ^ seed;
    int y = Integer.bitCount(mix) ^ 37275803;
    int x = 37275803;
    for (int k = 0; k < 3; k++) {
      // The compare is signed, so any negative mixed value takes the first branch on every round,
      // including round 0.
      if ((Integer.reverseBytes(y) ^ mix) < k) {
        x = y + mix + (x + y) * 321;
      } else {
        mix = Integer.rotateRight(x, x & 31) + (Integer.reverse(seed) ^ x);
      }
    }
    int z = mix - y * a;
    int choice = ((z | a) ^ z & 0x31D) & 3;
    if (choice == 0) {
      y -= z * seed + (Integer.highestOneBit(seed) ^ y);
    } else if (choice == 1) {
      y += seed + x + z * a;
    } else if (choice == 2) {
      y ^= (y + y) * 979 + (z >>> (x & 31));
    } else {
      x += Integer.rotateRight(y, a & 31) + ((seed | z) ^ z & 0x25D);
    }
    int w = x + ((y | x) ^ x & 0x37C);
    int mixed = (w + seed) * 113 + (z ^ seed);
    int sum = w + seed;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding (z &
    // 255) + 1 makes both operands at least 1, so the loop below ends and gcd is never zero.
    long gcd = Math.abs((long) a) + (z & 255) + 1L;
    long remainder = Math.abs((long) b) + (sum & 255) + 1L;
    // Example: gcd 6 and remainder 10 step through (10, 6), (6, 4), (4, 2) and (2, 0), leaving gcd
    // 2.
    while (remainder != 0) {
      long tmp = gcd;
      gcd = remainder;
      remainder = tmp % gcd;
    }
    // The int on the right is sign-extended to long, so a negative mixed value also flips all 32
    // high bits of the result.
    return gcd ^ (z ^ Integer.rotateLeft(sum, 13) ^ mixed);
  }

  /**
   * Returns the last index whose derived check value equals value, or -1 when there is none or the
   * input is null or empty. The check uses the mixed state fed by each element, not a direct
   * comparison of input[i] with value.
   */
  public int lastMatchIndex(int[] input, int value) {
    int state = seed ^ value;
    int y = Integer.reverse(state) ^ 37275424;
    int x = 37275424;
    int len = (input == null) ? 0 : Math.min(input.length, 32);
    int last = -1;
    for (int i = 0; i < len; i++) {
      int c = input[i];
      int k = 4;
      while (k-- > 0) {
        // The arithmetic shift leaves state unchanged when the shift amount is 0, or when state is
        // 0 or -1.
        if (state >> (x & 31) == state) {
          y *= y;
        } else {
          state ^= x ^ y;
        }
      }
      x = x + (((state | seed) ^ state & 0xC0) - (x ^ state)) + ((state << (seed & 31)) + (Integer.reverseBytes(seed) ^ y));
      int choice = x + state & 3;
      if (choice == 0) {
        x = x ^ state ^ y - seed;
      } else if (choice == 1) {
        y += Integer.rotateLeft(x, state & 31) ^ seed * state;
      } else if (choice == 2) {
        x ^= c + x ^ x * y;
      } else {
        y += (Integer.reverseBytes(x) ^ x) - Integer.rotateRight(x, x & 31);
      }
      state ^= Integer.rotateLeft(x, state & 31) ^ state * y;
      // Each match overwrites last, so a later match replaces an earlier one.
      if ((Integer.rotateLeft(x, 3) - y ^ state) == value) last = i;
    }
    return last;
  }

  /**
   * Folds up to 16 rows of up to 16 ints each into a 64-bit checksum. Null rows are skipped, and a
   * null grid returns the checksum of the starting state.
   */
  public long checksum2d(int[][] grid) {
    int mix = seed;
    int y = Integer.reverse(mix) ^ 37275685;
    int x = 37275685;
    int grows = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < grows; i++) {
      int[] row = grid[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        // Reads each row's first cols entries from the end back to the start.
        int c = row[(cols - 1) - j];
        // The four derived values are applied to mix one after another in array order, so each
        // subtraction sees the mix left by the previous one.
        int[] m1 = new int[] { mix + x, (y | c) ^ y & 0x17E, (y | y) ^ y & 0x314, y ^ x };
        for (int id : m1) {
          mix -= Integer.rotateRight(mix, id & 31) ^ y - id;
        }
        int t = x + (x >>> (mix & 31) ^ (Integer.reverse(x) ^ mix));
        int u = mix ^ t - seed;
        int v = y * seed;
        x = t + (t ^ t) + (Integer.highestOneBit(u) ^ v ^ u * u);
        mix = u - ((x | u) ^ x & 0x26A);
        y = v - (c * v + seed * x);
      }
    }
    // The mixed int goes into the high 32 bits and x into the low 32 bits. The mask stops x from
    // being sign-extended: x = -1 contributes only 0x00000000FFFFFFFF.
    return (long) (Integer.rotateLeft(x, 23) - y ^ mix) << 32 ^ x & 0xFFFFFFFFL;
  }

  /**
   * Returns a running total. Each step packs two ints into a long and subtracts it from acc, so
   * out[i] - out[i-1] is minus the i-th packed value, with long wraparound.
   */
  public long[] cumulativeLongs(int[] input) {
    int mix = seed;
    Integer.bitCount(mix);
    int len = (input == null) ? 0 : Math.min(input.length, 32);
    long[] out = new long[len];
    int state = 37275559;
    // The total starts at zero, so out[0] is simply the negated first packed value.
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int x = input[i];
      int u = (state >> (seed & 31)) - (state - state);
      int v = 2;
      while (v-- > 0) {
        int w = u + mix;
        if (w <= 1) {
          state += ((state | x) ^ state & 0x297) - w * 129;
        } else {
          state = state - mix ^ state >>> (v & 31);
        }
      }
      state ^= x * mix;
      mix -= (seed + state) * 865;
      // The shift binds tighter than the mask, and the mask tighter than XOR: (long) high << 32 is
      // XORed with state's low 32 bits taken unsigned.
      acc -= (long) (Integer.rotateLeft(state, 5) - u ^ mix) << 32 ^ state & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Returns the last position where the mixed check equals value, or -1. Every element feeds state
   * through c ^ x before the check.
   */
  public int matchIndex(int[] input, int value) {
    int state = seed ^ value;
    int y = Integer.reverse(state) ^ 37275744;
    int x = 37275744;
    int len = (input == null) ? 0 : Math.min(input.length, 32);
    int found = -1;
    for (int i = 0; i < len; i++) {
      int c = input[i];
      x ^= (x | state) ^ x & 0x2AD;
      state = state + (y - x + (y ^ x)) + (c ^ x);
      Integer.rotateLeft(state, seed & 31);
      for (int k = 0; k < 2; k++) {
        state += seed * state;
      }
      // found is overwritten on each hit, so the highest matching index is returned.
      if ((Integer.rotateLeft(x, 23) + y ^ state) == value) found = i;
    }
    return found;
  }

  /**
   * Maps each of the first 64 characters to one character, so the output length equals min(length,
   * 64), and a null input gives an empty string.
   */
  public String scrambleString(String input) {
    int mix = seed;
    int y = Integer.reverseBytes(mix) ^ 37275906;
    int x = 37275906;
    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      for (int k = 0; k < 2; k++) {
        x = (y | y) ^ y & 0x54;
      }
      int t = x * ch;
      int u = mix - (mix ^ x);
      mix = u ^ (u ^ t) - t ^ Integer.rotateRight(x, t & 31) + t;
      int v = t ^ (ch * t ^ x << (mix & 31));
      y = v & 0x37A ^ (x | v) ^ seed + x;
      x = y ^ y;
      // Masking with 63 and adding 32 keeps every output character in the range 32..95, from space
      // to underscore; 0 maps to ' ' and 63 to '_'.
      sb.append((char) (((Integer.rotateLeft(x, 22) - y ^ mix) & 63) + 32));
    }
    return sb.toString();
  }

  /**
   * Produces one mixed int per input element, at most 32. Each element enters through both its
   * bit-reversed form and its bit count.
   */
  public int[] scrambleInts(int[] input) {
    int mix = seed;
    int y = Integer.reverseBytes(mix) ^ 37274994;
    int x = 37274994;
    int len = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int value = input[i];
      int t = x + (y * mix ^ mix << (y & 31));
      int u = (Integer.reverseBytes(t) ^ y) + (t ^ Integer.reverse(value));
      x = Integer.rotateRight(mix, seed & 31) - (Integer.bitCount(value) ^ u) ^ u;
      // Equality picks which of y and mix is updated this step, so the two paths drift apart after
      // the first differing element.
      if (x == y) {
        int m1 = (seed | y) ^ y & 0xF2;
        y = (y ^ Integer.reverse(y)) + m1;
      } else {
        mix -= y * y - y * 973;
      }
      // Built after the branch, so both entries use the y and mix it left; they are then
      // subtracted into y in order.
      int[] m2 = new int[] { y >> (value & 31), mix - value };
      for (int j = 0; j < 2; j++) {
        y -= mix ^ y ^ mix - m2[j];
      }
      mix = mix & 0x2F3 ^ (mix | y);
      out[i] = Integer.rotateLeft(x, 2) ^ mix ^ y;
    }
    return out;
  }

  /**
   * Walks the first 64 characters in reverse and cuts the reversed text into parts wherever the
   * low bit of the mixed value is 0. Joining the parts gives the reverse of that prefix.
   */
  public String[] splitByHash(String input) {
    int mix = seed;
    int y = Integer.reverseBytes(mix) ^ 37275849;
    int x = 37275849;
    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // n is already capped, so the reversal covers only the first 64 characters, not the end of a
      // longer string.
      char ch = s.charAt((n - 1) - i);
      y -= x * mix ^ x * y;
      int m1 = mix + seed * y;
      for (int iters = 2; iters > 0; iters--) {
        if ((y ^ iters) < y) {
          x += (Integer.lowestOneBit(seed) ^ x) - x * x;
        } else {
          m1 = y - iters - (m1 & 0x1C1 ^ (m1 | iters));
        }
      }
      for (int k = 0; k < 4; k++) {
        x = (Integer.rotateRight(x, m1 & 31) ^ seed * m1) - (y + m1) * 977;
      }
      mix = m1 + ((x >> (ch & 31)) + (m1 - ch));
      x -= mix + x ^ y - seed;
      cur.append(ch);
      // A part is closed only after appending a character, so no part is ever empty.
      if (((Integer.rotateLeft(x, 25) ^ mix ^ y) & 1) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Any trailing characters after the last cut become a final part. An empty input gives an
    // empty array.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Maps each input element, at most 32, to a mixed value and returns those values sorted. The
   * result holds the mixed values, not the originals.
   */
  public int[] insertionSort(int[] input, boolean reverse) {
    int mix = seed;
    int y = Integer.reverseBytes(mix) ^ 37274945;
    int x = 37274945;
    int len = (input == null) ? 0 : Math.min(input.length, 32);
    int[] a = new int[len];
    // First pass: fill a with the mixed values in input order.
    for (int i = 0; i < len; i++) {
      int value = input[i];
      int t = y - ((seed + mix) * 321 - (x - x));
      int state = mix ^ (value ^ t) - ((mix | t) ^ mix & 0xB8);
      int k = 2;
      while (k-- > 0) {
        if (Integer.rotateLeft(x, x & 31) != k) {
          t += Integer.lowestOneBit(state) ^ state;
        } else {
          x = Integer.highestOneBit(state) ^ state;
        }
      }
      mix = state + (Integer.reverseBytes(seed) ^ t);
      y = t ^ mix - x - Integer.rotateLeft(t, mix & 31);
      for (int j = 0; j < 4; j++) {
        mix -= (mix | x) ^ mix & 0x2A4;
      }
      a[i] = Integer.rotateLeft(x, 24) - y ^ mix;
    }
    // Standard insertion sort, which is stable. Example, ascending: [3, 1, 2] becomes [1, 3, 2]
    // when 1 is moved in front of 3, then [1, 2, 3] when 2 is inserted.
    for (int i = 1; i < len; i++) {
      int key = a[i];
      int j = i - 1;
      // When reverse is true the comparison flips, giving descending order.
      if (reverse) {
        while (j >= 0 && a[j] < key) {
          a[j + 1] = a[j];
          j--;
        }
      } else {
        while (j >= 0 && a[j] > key) {
          a[j + 1] = a[j];
          j--;
        }
      }
      // j has stopped just below the insertion point, or at -1 when key belongs at the front.
      a[j + 1] = key;
    }
    return a;
  }

  /**
   * Splits the first 64 characters, in their original order, into parts. A cut is made after a
   * character whenever bits 0 and 2 of the mixed value are both 0. Joining the parts restores the
   * capped prefix.
   */
  public String[] splitByCheck(String input) {
    int mix = seed;
    int y = Integer.reverse(mix) ^ 37275365;
    int x = 37275365;
    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = ((seed | x) ^ x & 0x3CD) + (mix & 0xA7 ^ (mix | ch)) + ((x + y) * 587 + Integer.rotateRight(y, y & 31));
      if (x >>> (seed & 31) >= 1) {
        t += t;
      } else {
        x += (t + y) * 699 - x;
      }
      int u = y + x * y;
      y = u + ((t ^ ch) + t * u);
      mix = (Integer.lowestOneBit(x) ^ t) - (seed + x) + t;
      cur.append(ch);
      // Masking with 5 tests bits 0 and 2 together; the part ends only when both are clear.
      if (((Integer.rotateLeft(x, 23) + y ^ mix) & 5) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Byte mixer seeded from offset XOR seed, returning one byte per input byte, at most 32.
   */
  public byte[] mixBytesAlt(byte[] data, int offset) {
    int state = offset ^ seed;
    int y = Integer.reverseBytes(state) ^ 37275915;
    int x = 37275915;
    int len = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      int b = data[i];
      y += y - x ^ (Integer.bitCount(x) ^ x);
      Integer.bitCount(y);
      int t = y + state ^ y >> (b & 31);
      int k = 4;
      // The do-while runs its body with k = 4, 3, 2, 1 before --k reaches 0.
      do {
        // The product wraps, so its sign, and thus the branch taken, can change from one k to the
        // next.
        if (state * k > 5) {
          t = t >> (y & 31) ^ (seed + y) * 333;
        } else {
          t -= (y ^ state) + (t - state);
        }
      } while (--k > 0);
      x = t ^ (t + y) * 441;
      out[i] = (byte) (Integer.rotateLeft(x, 15) + y ^ state);
    }
    return out;
  }

  /**
   * Like countBuckets7 but with 14 buckets. Here y changes per character, so each character's
   * weight (y & 3) + 1 can differ, in the range 1..4.
   */
  public int[] countBuckets14(String key) {
    int mix = seed;
    int y = Integer.bitCount(mix) ^ 37275585;
    int x = 37275585;
    String s = (key == null) ? "" : key;
    int len = Math.min(s.length(), 64);
    int[] buckets = new int[14];
    for (int i = 0; i < len; i++) {
      char c = s.charAt((len - 1) - i);
      x ^= Integer.reverseBytes(x);
      int r = mix ^ y * y;
      if (r + y > 31) {
        y += (Integer.bitCount(seed) ^ r) + (y >> (x & 31));
        r += y * r;
      } else {
        x ^= x - c;
      }
      int t = r - ((y ^ seed) - (r - seed));
      mix = t - (t - c);
      if ((Integer.lowestOneBit(y) ^ x) != 0) {
        x -= (x + y) * 669 - Integer.rotateRight(mix, y & 31);
      } else {
        mix += (seed + mix) * 667;
      }
      // The sign bit is cleared before % 14, so the index is always in 0..13.
      buckets[((Integer.rotateLeft(x, 12) - y ^ mix) & 0x7FFFFFFF) % 14] += (y & 3) + 1;
    }
    return buckets;
  }

  /**
   * Turns the first 64 characters into the same number of characters in the range 32..95. The mix
   * is updated twice per character before the character itself is folded in.
   */
  public String scrambleText(String input) {
    int mix = seed;
    int y = Integer.bitCount(mix) ^ 37275475;
    int x = 37275475;
    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = y >> (x & 31);
      for (int k = 0; k < 2; k++) {
        y = t ^ mix;
        mix += (y + mix) * 157;
      }
      int j = t ^ y + mix;
      int u = y ^ (ch + mix ^ (Integer.reverse(j) ^ y));
      x = j ^ (Integer.rotateRight(u, j & 31) ^ ((u | u) ^ u & 0x32E));
      int rot = x & 31;
      // A rotation leaves mix unchanged when rot is 0, or when mix is 0, -1, or another repeating
      // bit pattern; only then is the first branch taken.
      if (Integer.rotateRight(mix, rot) == mix) {
        y = u + (Integer.reverse(x) ^ u);
      } else {
        y = x + x ^ mix << rot;
      }
      // Output characters lie in 32..95, as the & 63 and + 32 bound them.
      sb.append((char) (((Integer.rotateLeft(x, 18) ^ mix ^ y) & 63) + 32));
    }
    return sb.toString();
  }

  /**
   * Folds a, b and seed into one int through three rounds, a hash step and four more rounds.
   */
  public int combineInts(int a, int b) {
    int mix = b ^ a ^ seed;
    int y = Integer.reverse(mix) ^ 37275161;
    int x = 37275161;
    int k = 3;
    while (k-- > 0) {
      if (Integer.rotateRight(mix, x & 31) == x) {
        y += Integer.bitCount(x) ^ x;
      } else {
        x ^= Integer.highestOneBit(mix) ^ y;
      }
    }
    int rotated = Integer.rotateRight(x, x & 31);
    int t = y + (x << (seed & 31));
    int h = rotated ^ (t << (seed & 31)) + (a + t) * 591;
    k = 4;
    // The do-while runs four times, with k = 4, 3, 2, 1; k also sets the shift in the second
    // branch.
    do {
      if (t - h == t) {
        x ^= x + t;
      } else {
        x += (x >>> (k & 31)) + (x ^ h);
      }
    } while (--k > 0);
    return h ^ Integer.rotateLeft(t - x ^ x ^ seed * h, 26) ^ t;
  }

  /**
   * Byte mixer seeded from offset XOR seed. Each input byte enters state three times per position
   * before the output byte is taken from x and state.
   */
  public byte[] mixBytesWithKey(byte[] data, int offset) {
    int state = offset ^ seed;
    int y = Integer.reverse(state) ^ 37275787;
    int x = 37275787;
    int len = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      int b = data[i];
      // Three rounds fold the sign-extended byte b into state, each using the state from the round
      // before.
      for (int j = 0; j < 3; j++) {
        state = (state ^ y + b) + ((Integer.reverse(seed) ^ x) - (x ^ y));
      }
      int t = state + ((y + seed) * 99 + Integer.rotateRight(x, seed & 31)) + (x >>> (x & 31));
      x ^= (t | t) ^ t & 0x355;
      state = t - (x ^ t);
      Integer.reverse(y);
      for (int j = 0; j < 2; j++) {
      }
      y = state ^ state;
      // The cast keeps only the low 8 bits.
      out[i] = (byte) (Integer.rotateLeft(x, 24) ^ state ^ y);
    }
    return out;
  }

  /**
   * Scales each input, at most 32 values, by a factor in 1..128 divided by |x| + 1, which is at
   * least 1. The multiplier is positive, so each output keeps its input's sign; 0.0 stays 0.0, and
   * NaN and infinities pass through under IEEE rules.
   */
  public double[] scaleDoubles(double[] input) {
    int mix = seed;
    int x = Integer.bitCount(mix) ^ 37275900;
    int y = 37275900;
    int len = (input == null) ? 0 : Math.min(input.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      // Narrowing the long bit pattern to int keeps only its low 32 bits.
      int bits = (int) Double.doubleToLongBits(input[i]);
      int t = x - (seed + y - (mix >> (x & 31)));
      mix ^= (y | bits) ^ y & 0xAB;
      for (int j = 3; j-- > 0;) {
        if (mix >>> (j & 31) == t) {
          t -= (seed + y) * 261 ^ Integer.rotateRight(mix, y & 31);
        } else {
          t ^= y + y ^ mix + t;
        }
      }
      x = t + (t - bits);
      Integer.rotateLeft(x, x & 31);
      Integer.rotateRight(mix, y & 31);
      for (int k = 0; k < 3; k++) {
        y ^= y * mix;
      }
      // Example: input 2.0 with a factor of 4 and x = -3 gives 2.0 * 4 / 4 = 2.0. Converting x to
      // double before Math.abs avoids int overflow at Integer.MIN_VALUE.
      out[i] = input[i] * (((Integer.rotateLeft(y, 30) + x ^ mix) & 127) + 1.0) / (Math.abs((double) x) + 1.0);
    }
    return out;
  }

  /**
   * Mixes one int with seed into an int.
   */
  public int mixSingle(int value) {
    int state = seed ^ value;
    Integer.reverseBytes(state);
    int x = state + state;
    int y = 37275677 + ((seed | state) ^ state & 0x3A7);
    for (int k = 0; k < 2; k++) {
      x += Integer.rotateLeft(y, state & 31);
    }
    int t = x ^ (Integer.lowestOneBit(state) ^ state);
    int u = state ^ Integer.rotateRight(state, seed & 31);
    int k = 1;
    // k starts at 1, so the body runs exactly once.
    while (k-- > 0) {
      u -= u * u >= u ? (u + u) * 623 - (y ^ value) : Integer.rotateRight(t, t & 31);
    }
    return Integer.rotateLeft(y, 12) - t ^ u;
  }

  /**
   * Returns the last index whose mixed check equals value, or -1 for no match or a null or empty
   * input.
   */
  public int findIndexOf(int[] input, int value) {
    int state = seed ^ value;
    int y = Integer.reverse(state) ^ 37275271;
    int x = 37275271;
    int len = (input == null) ? 0 : Math.min(input.length, 32);
    int idx = -1;
    for (int i = 0; i < len; i++) {
      int c = input[i];
      int twice = state + state;
      int t = x - (((y | y) ^ y & 0x3B9) - twice);
      x = t - seed + (t ^ seed) - twice;
      state += Integer.rotateLeft(y, y & 31) ^ seed + y;
      Integer.rotateLeft(state, c & 31);
      Integer.rotateRight(y, seed & 31);
      for (int k = 0; k < 4; k++) {
        state = state + y + Integer.rotateLeft(state, x & 31);
      }
      // idx is overwritten on each hit, so the last matching position wins.
      if ((Integer.rotateLeft(x, 29) + y ^ state) == value) idx = i;
    }
    return idx;
  }

  /**
   * Emits one long per step for a count clamped to 0..64. The state starts from seed XOR count, so
   * different counts give different sequences, not just longer or shorter ones.
   */
  public List<Long> generateSequence(int count) {
    int state = seed ^ count;
    int y = Integer.reverseBytes(state) ^ 37275771;
    int x = 37275771;
    List<Long> out = new ArrayList<Long>();
    // A negative count gives an empty list, and counts above 64 stop at 64 entries.
    int len = Math.min(64, Math.max(0, count));
    for (int i = 0; i < len; i++) {
      // j counts down from len - 1 to 0 as i counts up.
      int j = (len - 1) - i;
      for (int k = 0; k < 3; k++) {
        if ((y + y) * 739 != k) {
          y -= (state + j) * 41 - Integer.rotateRight(state, x & 31);
        } else {
          state -= x ^ k;
        }
      }
      y >>= x & 31;
      int t = state ^ seed * state - (state + x);
      x -= ((x | j) ^ x & 0x25) - y * y;
      state = t - (y + y ^ (Integer.lowestOneBit(x) ^ y));
      // Two bits of y ^ state choose which variable gets the extra update for this step.
      switch ((y ^ state) & 3) {
        case 0:
          x ^= state - j;
          break;

        case 1:
          state += state * state + (j ^ state);
          break;

        case 2:
          state ^= state >>> (state & 31);
          break;

        case 3:
          state ^= x + y - (state >> (j & 31));
          break;

        default:
          y -= j ^ x;
          break;
      }
      // Packs the mixed int into the high half and x, masked unsigned, into the low half.
      out.add(Long.valueOf((long) (Integer.rotateLeft(x, 9) ^ state ^ y) << 32 ^ x & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Converts the first 64 characters into the same number of characters in the range 32..95.
   */
  public String scrambleChars(String input) {
    int mix = seed;
    int y = Integer.reverseBytes(mix) ^ 37275171;
    int x = 37275171;
    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      if (mix * mix <= x) {
        y = Integer.rotateLeft(x, seed & 31) - (y ^ mix);
        mix += (x | mix) ^ x & 3;
      } else {
        y += Integer.rotateLeft(y, seed & 31) ^ (Integer.lowestOneBit(ch) ^ x);
      }
      int t = x - (x + ch + ((x | x) ^ x & 0x1EE));
      int k = 4;
      // Four rounds, k = 4, 3, 2, 1, each feeding the previous t back in.
      do {
        int u = t - (Integer.rotateRight(y, t & 31) - (mix + y));
        t = u - mix * u;
      } while (--k > 0);
      mix ^= Integer.highestOneBit(ch) ^ mix;
      x = t - (mix + mix);
      // The & 63 and + 32 keep the output in 32..95.
      sb.append((char) (((Integer.rotateLeft(x, 4) - y ^ mix) & 63) + 32));
    }
    return sb.toString();
  }

  /**
   * Splits the first 64 characters, in order, into parts, cutting after a character whenever the
   * low three bits of the mixed value are all 0. Parts are never empty, and joining them restores
   * the capped prefix.
   */
  public String[] splitByFlags(String input) {
    int mix = seed;
    int y = Integer.bitCount(mix) ^ 37275785;
    int x = 37275785;
    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = y ^ (seed + mix) * 869;
      int j = 2;
      do {
        if ((t ^ x) != t) {
          t = t << (ch & 31) ^ t >>> (seed & 31);
        } else {
          t += (mix ^ mix) + (Integer.lowestOneBit(t) ^ mix);
        }
      } while (--j > 0);
      int z = x + ((t | x) ^ t & 0x2FD);
      int k = Integer.rotateRight(t, z & 31) & 3;
      if (k == 0) {
        z = (z + seed) * 401;
      } else if (k == 1) {
        t += mix << (ch & 31);
      } else if (k == 2) {
        z -= (z | ch) ^ z & 0x129;
      } else {
        mix = z - t;
      }
      y = t - ((mix | t) ^ mix & 0x3BE);
      x = z - (z + mix);
      cur.append(ch);
      // & 7 == 0 needs three clear bits, so cuts are less frequent than under the single-bit test
      // in splitByHash.
      if (((Integer.rotateLeft(x, 4) ^ mix ^ y) & 7) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Mixes one int with seed through a squaring loop, a three-round branch and a final fold.
   */
  public int mixValue(int value) {
    int state = seed ^ value;
    int y = Integer.reverse(state) ^ 37274941;
    int x = 37274941;
    int rounds = 3;
    int k = 3;
    while (k-- > 0) {
      y = y + y * y ^ Integer.bitCount(state);
    }
    // The do-while runs three times, as rounds goes 3, 2, 1.
    do {
      if (state * seed < state) {
        y -= y * x ^ (state + value) * 975;
      } else {
        x = x + x + ((seed | y) ^ y & 0x180);
      }
    } while (--rounds > 0);
    int t = y + (state + y - (Integer.highestOneBit(value) ^ x));
    // All arithmetic wraps; the result is a plain int with no range restriction.
    return Integer.rotateLeft(x - (seed * x - (value ^ state)), 26) - t ^ state - (t + t) * 563;
  }

  /**
   * Produces one mixed int per element, at most 32. Each element is folded into y before x is
   * stepped four times.
   */
  public int[] mixArray(int[] input) {
    int mix = seed;
    int y = Integer.bitCount(mix) ^ 37275838;
    int x = 37275838;
    int len = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int value = input[i];
      int t = mix ^ (mix + x ^ mix >>> (y & 31));
      y += value ^ y;
      Integer.highestOneBit(seed);
      Integer.lowestOneBit(seed);
      int k = 4;
      // Four rounds, each reading the x left by the round before.
      while (k-- > 0) {
        x -= y * x + (y + t);
      }
      mix = t ^ (x + x) * 633;
      out[i] = Integer.rotateLeft(x, 14) ^ mix ^ y;
    }
    return out;
  }

  /**
   * Folds value through a new HashMixer2 on each call, then mixes the result with seed through
   * straight-line steps with no loops.
   */
  public int mixWithHelper(int value) {
    // The helper's output, not value itself, is XORed with seed, so this result also depends on
    // how foldInt maps value.
    int state = seed ^ new HashMixer2().foldInt(value);
    state = Integer.reverseBytes(state) ^ 37275387;
    int x = (state * state ^ 37275387) - (state << (seed & 31));
    int y = 37275387 - (Integer.highestOneBit(37275387) ^ state);
    int z = state ^ (Integer.reverse(x) ^ x) + ((y | y) ^ y & 0x2EC);
    return x ^ Integer.rotateLeft(y + ((y << (z & 31)) - (x - seed)), 18) + z;
  }

  /**
   * Byte mixer that starts x at offset XOR seed and keeps state and y running across positions,
   * returning one byte per input byte, at most 32.
   */
  public byte[] mixBytesStream(byte[] data, int offset) {
    int x = offset ^ seed;
    int state = Integer.reverse(x) ^ 37275898;
    int y = 37275898;
    int len = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      int b = data[i];
      x ^= ((y | seed) ^ y & 0x2C8) - seed * x;
      int t = state + b - (x ^ x);
      state = t + Integer.rotateRight(t, t & 31);
      int shift = b & 31;
      y += (state << shift) - (state - seed);
      int rot = state & 31;
      // Two bits of the rotated x pick one of four updates to x or y for this byte.
      switch (Integer.rotateLeft(x, rot) & 3) {
        case 0:
          y ^= state - state;
          break;

        case 1:
          x += Integer.rotateLeft(x, x & 31) ^ (state ^ y);
          break;

        case 2:
          y = (x | state) ^ x & 0x277;
          break;

        case 3:
          y ^= state >>> shift;
          break;

        default:
          x += Integer.rotateLeft(x, rot) + (x << (y & 31));
          break;
      }
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(y, 3) - state ^ x);
    }
    return out;
  }

  /**
   * Folds up to 16 by 16 grid cells into a 64-bit checksum in row order, with each row read from
   * left to right. Null rows are skipped.
   */
  public long checksum2dAlt(int[][] grid) {
    int mix = seed;
    int y = Integer.bitCount(mix) ^ 37275055;
    int x = 37275055;
    int grows = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < grows; i++) {
      int[] row = grid[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        // Equivalent to row[j], since row is grid[i].
        int v = grid[i][j];
        int c = (y + x) * 557 - (y + seed) * 539 + x ^ v;
        int d = y ^ mix - seed;
        int e = d ^ ((mix | seed) ^ mix & 0x13D) + (mix + d);
        int k = 3;
        do {
          if (e >>> (seed & 31) != e) {
            e += e >> (e & 31);
          } else {
            e ^= seed + c ^ Integer.rotateLeft(mix, mix & 31);
          }
        } while (--k > 0);
        x = ((mix | mix) ^ mix & 0x201) - (c ^ mix);
        y = e - (Integer.lowestOneBit(mix) ^ x ^ mix + mix);
      }
    }
    // Packs the mixed int into the high 32 bits and x, masked unsigned, into the low 32 bits.
    return (long) (Integer.rotateLeft(x, 3) - y ^ mix) << 32 ^ x & 0xFFFFFFFFL;
  }

  /**
   * Counts the reversed first 64 characters of key into 12 buckets, adding a weight of 1..4 per
   * character.
   */
  public int[] countBuckets12(String key) {
    int mix = seed;
    int y = Integer.reverseBytes(mix) ^ 37274958;
    int x = 37274958;
    String s = (key == null) ? "" : key;
    int len = Math.min(s.length(), 64);
    int[] buckets = new int[12];
    for (int i = 0; i < len; i++) {
      char c = s.charAt((len - 1) - i);
      int k = 4;
      while (k-- > 0) {
        // The product wraps, so it can equal k only for particular values of x + y; otherwise the
        // else branch runs.
        if ((y + x) * 823 == k) {
          x += (mix + y) * 503 ^ (y ^ x);
        } else {
          x ^= x - seed + (mix - k);
        }
      }
      int e = (x + y) * 605 ^ (x + c) * 401;
      y ^= x * e - ((e | x) ^ e & 0x1D8);
      x += Integer.reverseBytes(seed) ^ y;
      Integer.bitCount(c);
      Integer.rotateRight(e, y & 31);
      Integer.rotateLeft(y, seed & 31);
      for (int j = 0; j < 3; j++) {
        e = e + seed + (e ^ seed);
      }
      mix = e - (y * y + Integer.rotateRight(y, seed & 31));
      // Clearing the sign bit before % 12 keeps the index in 0..11.
      buckets[((Integer.rotateLeft(x, 14) - y ^ mix) & 0x7FFFFFFF) % 12] += (y & 3) + 1;
    }
    return buckets;
  }

  /**
   * Emits min(64, max(0, count)) longs. Each packs a mixed int into the high half and x into the
   * low half.
   */
  public List<Long> generateLongs(int count) {
    int state = seed ^ count;
    int y = Integer.reverseBytes(state) ^ 37275035;
    int x = 37275035;
    List<Long> out = new ArrayList<Long>();
    // Negative counts give an empty list; larger counts are capped at 64.
    int len = Math.min(64, Math.max(0, count));
    for (int i = 0; i < len; i++) {
      int j = (len - 1) - i;
      state ^= (y + seed) * 291 + (y + state) * 211;
      int t = y + ((Integer.bitCount(seed) ^ y) - (state ^ state));
      Integer.lowestOneBit(t);
      Integer.rotateLeft(x, t & 31);
      Integer.reverse(t);
      for (int k = 0; k < 4; k++) {
        t ^= t + x;
      }
      x -= t & 0x2C6 ^ (t | x);
      y = ((state | j) ^ state & 0x115) - (j + x) * 977;
      // The mask keeps x unsigned in the low 32 bits, so it cannot disturb the high half.
      out.add(Long.valueOf((long) (Integer.rotateLeft(x, 15) - y ^ state) << 32 ^ x & 0xFFFFFFFFL));
    }
    return out;
  }
}
