/*
 * Seeded, non-cryptographic mixing routines that turn bytes, chars, ints, longs, doubles, strings,
 * arrays, matrices and maps into scrambled bytes or chars, hash values, sorted or transformed
 * arrays, histograms, tallies, prefixed maps, text splits and match indexes. Each method copies
 * the public `seed` field (plus a caller key where it has one) into local x/z/a registers, then
 * steps them once per input element with rotations, xors and wrapping multiplies. The final
 * registers are combined into the result. No method writes `seed` and no state survives between
 * calls, so calls can run in any order, but changing `seed` changes every later output. Inputs are
 * capped at 32 array elements, 64 characters or 16x16 matrix cells.
 */
package app.hash46;

import app.hash6.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer15 {
  /**
   * Set once by the constructor to a fixed value.
   */
  public final long salt;
  /**
   * Public and mutable; every method reads it, so reassigning it between calls shifts all results.
   */
  public int seed = 238540;

  public HashMixer15() {
    salt = 149087881L;
  }

  /**
   * Scrambles up to 32 bytes with a key-dependent mixing state.
   */
  public byte[] scrambleBytes(byte[] data, int key) {
    // Xoring the key with the seed makes the same key give different bytes under a different seed.
    int x = key ^ seed;
    int z = Integer.reverse(x) ^ 0x8E2E8B0;
    int a = 149088432;

    // Null or empty input yields an empty array; only the first 32 bytes are used, so a 40-byte
    // input gives 32 output bytes.
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      // Bytes sign-extend, so 0x80 arrives as -128; only its low five bits (d & 31) feed the
      // rotation.
      int d = data[i];

      int s = a & 31;
      z ^= Integer.rotateRight(a, s);
      z ^= Integer.rotateRight(z, d & 31);
      a -= Integer.rotateLeft(z, s);

      // Because & binds tighter than ^, the test is (z | seed) ^ (z & 0x17F), a signed comparison
      // against x.
      for (int r = 0; r < 2; r++) {
        if (((z | seed) ^ z & 0x17F) >= x) {
          x = a + z + (x + seed);
        } else {
          z ^= a + z;
        }
      }

      // x, z and a carry over to the next byte, so each output byte depends on every earlier input
      // byte.
      x ^= Integer.reverseBytes(z);
      // Subtraction binds tighter than ^, giving (rotateLeft(a, 12) - z) ^ x; the cast below keeps
      // only its low 8 bits.
      int enc = Integer.rotateLeft(a, 12) - z ^ x;
      out[i] = (byte) enc;
    }
    return out;
  }

  /**
   * Advanced mixing routine for integer inputs, combining several operations to produce a final hash-like value.
   */
  public int mixInt(int value) {
    int[] temp = new int[2];
    int x = seed ^ value;
    int y = Integer.reverse(x) ^ 0x8E2E6DA;
    int salt2 = 149087962 + ((149087962 >>> (x & 31)) - Integer.rotateRight(149087962, 26));
    // This equals salt2 * (x + 1) with wrapping, so x == -1 makes acc zero.
    int acc = salt2 + x * salt2;
    int t1 = x - ((Integer.highestOneBit(y) ^ acc) + (seed ^ y));

    temp[0] = Integer.lowestOneBit(y) ^ t1;
    temp[1] = (acc + value) * 97;

    for (int i = 0; i < 2; i++) {
      y = (y ^ temp[i]) + y * temp[i];
    }

    // Parsed as acc ^ (y + t1), since + binds tighter than ^.
    int res = acc ^ y + t1;
    if ((Integer.reverse(y) ^ y) >= 21) {
      // res ^ res is zero, so this reduces to res ^= y ^ value.
      res ^= (y ^ value) - (res ^ res);
      y = Integer.rotateLeft(t1, y & 31) ^ value + res;
    } else {
      t1 += res ^ t1;
    }
    // Evaluated as (rotateLeft(res, 21) + y) ^ t1.
    return Integer.rotateLeft(res, 21) + y ^ t1;
  }

  /**
   * Scramble a string using reverse character iteration.
   */
  public String scrambleReverse(String text) {
    int x = seed;
    int z = Integer.reverseBytes(x) ^ 0x8E2E933;
    int a = 149088563;

    // Null becomes the empty string, which yields an empty result.
    String input = text == null ? "" : text;
    // Only the first 64 characters count; they are read last to first, so for a 70-character text
    // index 63 is read first and the final six characters are ignored.
    int len = Math.min(input.length(), 64);

    StringBuilder out = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = input.charAt(len - 1 - i);

      // Parsed as a - ((seed | x) ^ (x & 0x2FD)).
      int t = a - ((seed | x) ^ x & 0x2FD);

      for (int r = 0; r < 4; r++) {
        if ((z + z) * 383 != x) {
          x -= Integer.bitCount(ch) ^ x;
        } else {
          t -= Integer.rotateLeft(t, t & 31) - ((seed | t) ^ t & 0x78);
        }
      }

      z ^= Integer.rotateLeft(z, ch & 31) - (x - ch);
      for (int r = 2; r > 0; r--) {
        z ^= Integer.rotateLeft(z, x & 31);
        t ^= z >> (r & 31) ^ x * z;
      }
      // t ^ (x ^ t) cancels to x, so a simply takes the current x.
      a = t ^ (x ^ t);
      // With a equal to x here, this sets x to x ^ (x + x).
      x ^= a + x;

      int mix = (Integer.rotateLeft(a, 13) - z) ^ x;
      // 32 + (mix & 0x3F) keeps each output char between space (32) and underscore (95), one char
      // per input char.
      char outCh = (char) (32 + (mix & 0x3F));
      out.append(outCh);
    }
    return out.toString();
  }

  /**
   * Scramble a string using a forward scan.
   */
  public String scrambleForward(String text) {
    int x = seed;
    int z = Integer.bitCount(x) ^ 0x8E2EA4C;
    int a = 149088844;

    String input = text == null ? "" : text;
    int len = Math.min(input.length(), 64);

    StringBuilder out = new StringBuilder();

    for (int i = 0; i < len; i++) {
      // Unlike scrambleReverse, characters are read first to last.
      char ch = input.charAt(i);

      int t = z + a;
      Integer.bitCount(x);

      // The body does not depend on r and leaves a and t unchanged, so x ends as bitCount(a) ^ t.
      for (int r = 0; r < 4; r++) {
        x = Integer.bitCount(a) ^ t;
      }

      z = t - ((seed + a) * 781 - (a + ch));
      // Parsed as a ^= (a | ch) ^ (a & 0x265).
      a ^= (a | ch) ^ a & 0x265;

      // Runs once with k = 0, so rotateRight(a, 0) compares a itself against z.
      for (int r = 1; r > 0; r--) {
        int k = r - 1;
        if (Integer.rotateRight(a, k & 31) >= z) {
          z -= x ^ ch ^ x >>> (x & 31);
        } else {
          a -= z + k - (Integer.bitCount(seed) ^ a);
        }
      }

      int mix = ((Integer.rotateLeft(a, 25) ^ x) ^ z);
      char outCh = (char) (32 + (mix & 0x3F));
      out.append(outCh);
    }
    return out.toString();
  }

  /**
   * Transforms up to 32 values and sorts the result using insertion sort.
   */
  public int[] insertionSortInts(int[] input, boolean desc) {
    int x = seed;
    int z = Integer.reverse(x) ^ 0x8E2E7C7;
    int a = 149088199;

    // Null input gives an empty array; at most 32 values are transformed.
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = input[i];

      int twice = z + z;
      Integer.rotateLeft(a, a & 31);
      // The xored value stays fixed inside the loop, so three xors leave a ^= (seed + x) * 31
      // applied once.
      for (int r = 0; r < 3; r++) {
        a ^= (seed + x) * 31;
      }

      x = (x ^ seed) + (x ^ seed);

      z = (z + twice) * seed ^ (x ^ a);

      // The input value v enters only through this comparison, so an output element depends on its
      // input only by which branch it picks.
      if (z + z > v) {
        a = (z >>> (x & 31)) + (a - (x << (a & 31)) ^ seed);
      } else {
        z = Integer.reverseBytes(z) ^ a;
      }

      int tmp = Integer.rotateLeft(a, 25) - z;
      int res = tmp ^ x;
      out[i] = res;
    }

    // Stable insertion sort: strict comparisons never move equal values past each other, and desc
    // flips the order, so [3, 1, 2] becomes [1, 2, 3] ascending or [3, 2, 1] descending.
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0) {
        boolean cond = desc ? out[j] < key : out[j] > key;
        if (!cond) break;
        out[j + 1] = out[j];
        j--;
      }
      // j stops one slot left of the insertion point, or at -1 when key belongs at the front.
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Folds a long array into a long value using a series of bitwise and arithmetic operations.
   */
  public long foldLongs(long[] arr) {
    int x = seed;
    int z = Integer.reverse(x) ^ 0x8E2E7F1;
    int a = 149088241;

    // Elements are visited from index n - 1 down to 0.
    int n = arr == null ? 0 : Math.min(arr.length, 32);

    for (int i = 0; i < n; i++) {
      long v = arr[n - 1 - i];

      // The long is folded by xoring its halves; for v = 0x0000000100000002 the low 32 bits of v ^
      // (v >>> 32) are 3.
      z += Integer.rotateLeft(a, seed & 31) ^ (int) (v ^ (v >>> 32));
      int g = Integer.highestOneBit(seed) ^ a;
      // Parsed as x ^ (g - (z ^ seed)).
      g = x ^ g - (z ^ seed);
      a *= g;

      int s = a & 31;
      // m is two bits of z picked by a's low five bits, so it ranges 0 to 3.
      int m = (z >> s) & 3;

      if (m == 0) {
        z = (g | z) ^ z & 0x340;
      } else if (m == 1) {
        a = (g + a) * 923 ^ a - seed ^ a;
      } else if (m == 2) {
        z -= g ^ z ^ z << s;
      } else if (m != 3) {
        Integer.reverseBytes(g);
      }

      // z ^ z is zero, so x becomes -(a + a) * 59, that is -118 * a with wrapping.
      x = (z ^ z) - (a + a) * 59;
    }

    int mix = (Integer.rotateLeft(a, 30) - z) ^ x;
    // mix fills the high 32 bits and a the low; masking a with 0xFFFFFFFFL stops sign extension
    // from overwriting the high half. Empty input folds only the starting registers.
    return ((long) mix << 32) ^ (a & 0xFFFFFFFFL);
  }

  /**
   * Combine two integers using xor-add-rotate mixing.
   */
  public int combinePair(int a, int b) {
    // x is symmetric in a and b, but later steps use a alone, so swapping the arguments can change
    // the result.
    int x = b ^ a ^ seed;
    int z = Integer.reverse(x) ^ 0x8E2E9BE;
    int acc = z + (z - 149088702);

    int[] parts = new int[2];
    parts[0] = 298177404;
    int high = 0x8E2E9BE | a;
    int y = x ^ (149088702 * seed ^ (high ^ 0x120));
    parts[1] = 149088702 - seed;

    // Since parts[0] is twice 149088702 and parts[1] is 149088702 - seed, the two steps add
    // -149088702 and then seed.
    for (int i = 0; i < 2; i++) {
      acc += 149088702 - parts[i];
    }

    // Parsed as acc ^ ((acc | 0x8E2E9BE) ^ (acc & 0x1A2)).
    int folded = acc ^ ((acc | 0x8E2E9BE) ^ acc & 0x1A2);
    int c = 149088702 + (high ^ 0x2A);
    // Parsed as (rotateLeft(c, 17) + folded) ^ (y + ((folded << (a & 31)) - (c + y))).
    return Integer.rotateLeft(c, 17) + folded ^ y + ((folded << (a & 31)) - (c + y));
  }

  /**
   * Counts occurrences of strings in an array using mixed hash-like state mutations.
   */
  public Map<String, Integer> countStrings(String[] items) {
    int x = seed;
    int z = Integer.reverseBytes(x) ^ 0x8E2E8A9;
    int a = 149088425;

    // At most 32 items are counted; a null array gives an empty map.
    int n = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String s = items[i];
      // Null items hash as 0 and, at the key step, are counted under the empty string plus a
      // suffix.
      int hash = (s == null) ? 0 : s.hashCode();

      Integer.reverseBytes(a);
      Integer.reverse(seed);

      for (int r = 0; r < 4; r++) {
        x -= (x ^ a) - (a + a) * 503;
      }

      int tmp = a - Integer.rotateLeft(a, z & 31);
      // sel takes two bits of a rotated z, so it is 0 to 3.
      int sel = Integer.rotateLeft(z, tmp & 31) & 3;
      if (sel == 0) {
        int t = z + tmp;
        // t ^ t is zero, so this branch resets z to 0.
        z = t ^ t;
      } else if (sel == 1) {
        z -= hash + x - (tmp + x) * 87;
      } else if (sel == 2) {
        x = (hash + tmp) * 45;
      } else {
        z = (seed | x) ^ x & 0x347;
      }

      // (z | z) ^ (z & 0xEA) equals z with bits 0xEA cleared, which is added to z.
      z += (z | z) ^ z & 0xEA;
      a = tmp + Integer.rotateLeft(x, x & 31);

      String id = s == null ? "" : s.trim();
      // Keys are the trimmed text plus one hex digit from 0 to 1f; a suffix value of 26 turns "ab
      // " into "ab1a". The suffix follows the running state, so equal strings can land under
      // different keys.
      String key = id + Integer.toHexString(
              (Integer.rotateLeft(a, 19) + z ^ x) & 31
      );

      Integer prev = out.get(key);
      // LinkedHashMap keeps keys in first-seen order while repeats increment the count.
      out.put(key, (prev == null ? 0 : prev) + 1);
    }

    return out;
  }

  /**
   * Builds a map with keys prefixed, deriving new keys via mixed state operations.
   */
  public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
    int x = seed;
    int z = Integer.reverse(x) ^ 0x8E2E999;
    int a = 149088665;

    Map<String, String> out = new LinkedHashMap<>();
    // Null input gives an empty map; otherwise entries follow the input map's iteration order.
    if (input == null) return out;

    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key into "null".
      String key = String.valueOf(e.getKey());
      int khash = key.hashCode();

      for (int r = 3; r > 0; r--) {
        a ^= Integer.reverseBytes(khash) ^ x;
        z -= (Integer.bitCount(a) ^ x) + (a ^ r);
      }

      int g = a ^ Integer.rotateRight(z, a & 31);
      for (int r = 0; r < 3; r++) {
        z ^= Integer.reverse(g) ^ g;
      }
      // z ^ z is zero, so h is (z + g) ^ g.
      int h = z + g ^ (z ^ z) ^ g;
      a = seed + x + (h ^ x) + h;
      z = a ^ x ^ (khash * h + ((h | seed) ^ h & 0x278)) * a;

      String prefixed = (prefix == null ? "" : prefix) + key;
      // The suffix is the full int in hex, one to eight digits without leading zeros.
      String k = prefixed + Integer.toHexString(Integer.rotateLeft(a, 11) + z ^ x);

      // Null values become "null"; if two entries derive the same key, the later put replaces the
      // earlier value.
      out.put(k, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Splits the reversed text into chunks at seed-dependent positions.
   */
  public String[] splitChunks(String text) {
    int x = seed;
    int z = Integer.bitCount(x) ^ 0x8E2E841;
    int a = 149088321;

    String input = text == null ? "" : text;
    int len = Math.min(input.length(), 64);

    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    // Characters are read last to first, so joining the chunks gives the first 64 characters
    // reversed, "abc" giving pieces that join to "cba".
    for (int i = 0; i < len; i++) {
      char ch = input.charAt(len - 1 - i);

      a ^= a * ch;
      int g = a - seed + (x - x);
      for (int r = 0; r < 4; r++) {
        if (Integer.rotateRight(a, r & 31) != a) {
          a += z * g;
        } else {
          a -= Integer.lowestOneBit(z) ^ g;
        }
      }
      int h = g + ((z | seed) ^ z & 0x17C);
      // z -= z + a leaves z equal to -a.
      z -= z + a;
      x = (seed ^ z) - (h ^ Integer.lowestOneBit(ch));

      Integer.rotateRight(a, a & 31);
      Integer.reverseBytes(ch);
      // x += z - x sets x to z, so after both rounds x equals z.
      for (int r = 0; r < 2; r++) {
        x += z - x;
      }

      // The character is appended before the split test, so no chunk is empty.
      cur.append(ch);

      int rr = Integer.rotateLeft(a, 23) - z ^ x;
      // A split follows the current character when the low three bits of rr are zero.
      if ((rr & 7) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // Leftover characters form the last chunk; empty input gives an empty array.
    if (cur.length() > 0) {
      chunks.add(cur.toString());
    }

    return chunks.toArray(new String[0]);
  }

  /**
   * Transforms up to 32 values and sorts the result using selection sort.
   */
  public int[] selectionSortInts(int[] input, boolean desc) {
    int x = seed;
    int z = Integer.reverse(x) ^ 0x8E2E887;
    int a = 149088391;

    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];

    for (int idx = 0; idx < n; idx++) {
      int v = input[idx];

      x += (x + z) * 737;
      // a ^ a is zero, so g starts at 0.
      int g = a ^ a;
      int s = x & 31;
      if (Integer.rotateRight(x, s) >= z) {
        // With g and z - z both zero, this sets g to -(x >> (seed & 31)).
        g = (g ^ (x ^ x)) - (z - z + (x >> (seed & 31)));
      } else {
        // The input v is read only on this branch.
        z -= v ^ x ^ (z + x) * 901;
      }
      a = g ^ (Integer.reverseBytes(x) ^ z);
      z = (z ^ ((z >>> s) + (x + z) * 601));

      int val = Integer.rotateLeft(a, 17) - z ^ x;
      out[idx] = val;
    }

    // Selection sort, not stable: each pass swaps the smallest (or, with desc, largest) remaining
    // value into slot i.
    for (int i = 0; i < n; i++) {
      int chosen = i;
      for (int j = i + 1; j < n; j++) {
        if (desc ? (out[j] > out[chosen]) : (out[j] < out[chosen])) chosen = j;
      }
      int tmp = out[i]; out[i] = out[chosen]; out[chosen] = tmp;
    }

    return out;
  }

  /**
   * Compute a seeded hash for a string using mixed multipliers and shifts.
   * <p>
   * Informally: a keyed string-to-int mapping (not cryptographic).
   */
  public int hashWithSeed(String text, int key) {
    int x = key ^ seed;
    int z = Integer.reverse(x) ^ 0x8E2EA18;
    int a = 149088792;

    String input = text == null ? "" : text;
    int len = Math.min(input.length(), 64);

    for (int i = 0; i < len; i++) {
      // Characters are read last to first, capped at 64.
      char ch = input.charAt(len - 1 - i);
      // Parsed as (z << (a & 31)) ^ (x ^ ch).
      int t = z << (a & 31) ^ (x ^ ch);
      int b = a + (t * seed - (t - x));

      // t - (t + x) is -x, so z becomes the negation of x.
      z = t - (t + x);
      a = b ^ x * z + ((b | x) ^ b & 0x147);

      Integer.rotateRight(z, seed & 31);
      Integer.rotateLeft(x, x & 31);

      for (int r = 0; r < 3; r++) {
        x = (x >>> (x & 31)) - (seed + z) * 559;
      }

      // The character is added in again after the three rounds, so each char affects x twice.
      x += ch + z;
    }

    return Integer.rotateLeft(a, 16) - z ^ x;
  }

  /**
   * Performs a deterministic, seeded mixing operation on the supplied value and returns the result as an integer.
   */
  public int mixOnce(int value) {
    int x = value ^ seed;
    int y = Integer.reverse(x) ^ 0x8E2E87E;
    int b = 149088382;

    // Parsed as y ^ (149088382 - y).
    int a = y ^ 149088382 - y;
    // Parsed as (x + (x ^ a)) ^ 0xDC38CF54.
    int res = x + (x ^ a) ^ 0xDC38CF54;
    res ^= Integer.rotateRight(a, 30) - (res ^ a);

    for (int i = 0; i < 3; i++) {
      // Evaluated as (a >> (b & 31)) ^ ((res + res) * 155); each round feeds b back into its own
      // shift count.
      b = a >> (b & 31) ^ (res + res) * 155;
      a -= (b + res) * 187;
    }
    // res + (res + res) * 967 is res * 1935, xored with rotateLeft(b, 19) - a.
    return res + (res + res) * 967 ^ Integer.rotateLeft(b, 19) - a;
  }

  /**
   * Scale double values by mixed seeded factors and return the transformed doubles.
   */
  public double[] scaleDoubles(double[] values) {
    int x = seed;
    int z = Integer.reverse(x) ^ 0x8E2E79F;
    int a = 149088159;

    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      double d = values[i];
      // The int cast keeps the low 32 bits of the double's layout, which are 0 for 1.0, so many
      // round values give v = 0.
      int v = (int) Double.doubleToLongBits(d);

      // (a | a) ^ (a & 0x271) is a with bits 0x271 cleared, subtracted from z.
      z -= (a | a) ^ a & 0x271;
      int t = a + (z ^ seed);

      if ((Integer.bitCount(seed) ^ t) > x) {
        x = seed ^ t ^ t * t;
      } else {
        x -= (x >> (v & 31)) - ((x | x) ^ x & 0x242);
      }
      a = t - (x - x + (t - seed)) + (z + x);

      // factor lies from 1 to 128.
      int factor = (((Integer.rotateLeft(a, 22) + z) ^ x) & 0x7F) + 1;

      // The divisor is at least 1.0, so the division never divides by zero; a positive factor
      // keeps the sign, and NaN or infinity stay so.
      out[i] = d * factor / (Math.abs((double) z) + 1.0);
    }

    return out;
  }

  /**
   * Sort integer arrays using selection sort with transformations.
   */
  public int[] selectionSortDesc(int[] input, boolean desc) {
    int x = seed;
    int z = Integer.reverse(x) ^ 0x8E2E8F7;
    int a = 149088503;

    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];

    for (int idx = 0; idx < n; idx++) {
      int v = input[idx];

      z += (z + seed) * 251;
      for (int r = 0; r < 4; r++) {
        z = (x + seed) * 767 == z ? ((z << (x & 31)) - (a * v)) : (x >>> (seed & 31));
      }
      a -= (z + seed) - z * v;
      x += ((z | seed) ^ z & 0x118) ^ (a >>> (v & 31));

      int rr = Integer.rotateLeft(a, 15) ^ x ^ z;
      out[idx] = rr;
    }

    // The same selection sort as selectionSortInts; desc decides the order.
    for (int i = 0; i < n; i++) {
      int chosen = i;
      for (int j = i + 1; j < n; j++) {
        if (desc ? (out[j] > out[chosen]) : (out[j] < out[chosen])) chosen = j;
      }
      int tmp = out[i]; out[i] = out[chosen]; out[chosen] = tmp;
    }

    return out;
  }

  /**
   * Hashes a string with mixed state operations tied to a seed.
   * <p>
   * Informally: a keyed string-to-int mapping (not cryptographic).
   */
  public int hashStringMix(String s, int key) {
    int x = key ^ seed;
    int z = Integer.reverseBytes(x) ^ 0x8E2E903;
    int a = 149088515;

    String input = s == null ? "" : s;
    int n = Math.min(input.length(), 64);

    for (int i = 0; i < n; i++) {
      char ch = input.charAt(i);

      // Parsed as z - (((z + ch) * 195) ^ rotateLeft(x, a & 31)).
      int t = z - ((z + ch) * 195 ^ Integer.rotateLeft(x, a & 31));
      int shift = x & 31;
      int b = a + (x >>> shift);

      a = b ^ ((x | b) ^ x & 0x1CE) + (x >> (t & 31));

      // The comparison uses the wrapped product, so large x can make x * ch negative and take this
      // branch.
      if (x * ch <= ch) {
        // x - x is zero, so x becomes rotateLeft(t, shift); then t becomes -seed.
        x = x - x ^ Integer.rotateLeft(t, shift);
        t -= seed + t;
      } else {
        a += ((x | ch) ^ x & 0x2EB) - (x - ch);
      }

      z = t ^ ((a | x) ^ a & 0x1E0) ^ (x + x) * 97;

      // After this loop a equals x ^ 1, so the a from earlier steps reaches the result only
      // through z.
      for (int r = 0; r < 2; r++) {
        z -= (z ^ ch);
        a = (x ^ r);
      }
    }

    return Integer.rotateLeft(a, 20) ^ x ^ z;
  }

  /**
   * Mix an integer value with seed and additional arithmetic.
   */
  public int mixValue(int value) {
    int x = seed ^ value;
    int z = Integer.bitCount(x) ^ 0x8E2E7E0;
    int a = 149088224;

    int b = z + (z - value + (x ^ z));
    int y = x ^ (Integer.reverse(seed) ^ 0x8E2E7E0);

    // y * b wraps, so this signed test does not simply mean y >= 1.
    if (y * b >= b) {
      b = y + value;
    } else {
      a = 149088224 + (seed ^ 0x8E2E7E0);
    }

    // Parsed as (a - y) ^ (y >> (a & 31)).
    int acc = a - y ^ y >> (a & 31);
    int c = b - (Integer.reverse(b) ^ acc ^ a - seed);
    // (a | a) ^ (a & 0x38D) ^ a reduces to a & 0x38D, which is rotated left by 3, added to c and
    // xored with acc.
    return acc ^ Integer.rotateLeft((a | a) ^ a & 0x38D ^ a, 3) + c;
  }

  /**
   * Returns the last index whose mixed state matches the key, or -1.
   */
  public int findLastIndex(int[] arr, int key) {
    int x = seed ^ key;
    int z = Integer.reverseBytes(x) ^ 0x8E2E7FF;
    int a = 149088255;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    // Every element is scanned and later matches overwrite earlier ones, so the last match wins;
    // empty or null input returns -1.
    int found = -1;

    for (int i = 0; i < n; i++) {
      boolean matched;
      int[] shifts = new int[4];
      int v = arr[i];

      int b = x - (z ^ a);
      shifts[0] = b ^ a;
      shifts[1] = (a | b) ^ a & 0x1F;
      shifts[2] = Integer.reverse(z) ^ b;
      shifts[3] = Integer.rotateLeft(z, v & 31);

      // Each shift is masked to 0 to 31, so z ^= z << s never uses a wrapped shift count.
      for (int k = 0; k < 4; k++) {
        z ^= z << (shifts[k] & 31);
      }

      int c = z * a;

      x = (b ^ c) + (c - v);
      int d = Integer.highestOneBit(c) ^ x;
      a += d ^ (a ^ seed);
      z = c + (a ^ seed);

      if (((a | seed) ^ a & 0x193) <= x) {
        int t = z - Integer.rotateRight(a, seed & 31);
        z = t + a * t;
      } else {
        a ^= Integer.rotateRight(a, z & 31);
      }

      // Parsed as (rotateLeft(a, 26) + z) ^ x, compared with the caller's key.
      matched = (Integer.rotateLeft(a, 26) + z ^ x) == key;

      if (matched) {
        found = i;
      }
    }

    return found;
  }

  /**
   * Combines two integers into one using shift-sensitive mixing.
   */
  public int combineWithShift(int a, int b) {
    int x = b ^ a ^ seed;
    int n = Integer.reverse(x);
    int c = 149088573;
    // Parsed as ((x << (x & 31)) - ((seed | 0x8E2E93D) ^ 0x15)) ^ (n ^ 0x8E2E93D).
    int z = (x << (x & 31)) - ((seed | 0x8E2E93D) ^ 0x15) ^ (n ^ 0x8E2E93D);
    int d = 149088553;

    z ^= (0x8E2E929 | z) ^ 0x8E2E831;

    // Counts i down from 4 to 1; each round either rebuilds c from z or rebuilds d from the old c
    // and d.
    for (int i = 4; i > 0; i--) {
      if (z + c >= i) {
        c = z << (a & 31);
      } else {
        d = (Integer.reverse(i) ^ z) - Integer.rotateLeft(c, d & 31);
      }
    }

    // (d | d) ^ (d & 0x2A8) is d with bits 0x2A8 cleared.
    int y = z ^ ((d | d) ^ d & 0x2A8);
    int res;
    // Signed test on (d | y) ^ (d & 0x2F6) against the caller's a.
    if (((d | y) ^ d & 0x2F6) < a) {
      res = c ^ a;
      c += res >>> (a & 31);
    } else {
      res = y ^ d - y;
    }
    return Integer.rotateLeft(c, 11) ^ d ^ res;
  }

  /**
   * Transform integer arrays with a seeded mixing function applied per element and return the transformed array.
   */
  public int[] transformInts(int[] arr) {
    int x = seed;
    int z = Integer.reverseBytes(x) ^ 0x8E2E716;
    int a = 149088022;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      for (int r = 0; r < 4; r++) {
        if (x + z != 6) {
          z -= (a << (z & 31)) - Integer.rotateRight(a, seed & 31);
        } else {
          a -= z - z + Integer.rotateRight(x, a & 31);
        }
      }

      // g is a with bits 0x33A cleared.
      int g = a & 0x33A ^ (a | a);
      // The input v sets the left-shift amount of g, which is its only route into the state.
      x ^= (g ^ z) + (g << (v & 31));
      // h is z with bits 0x207 cleared.
      int h = (z | z) ^ z & 0x207;

      for (int r = 0; r < 3; r++) {
        x += (z + x) * 519 + Integer.rotateRight(x, x & 31);
        z += Integer.rotateLeft(x, seed & 31) ^ (Integer.highestOneBit(r) ^ z);
      }

      a = h + ((x + x) * 387 ^ Integer.rotateRight(x, seed & 31));
      // Parsed as (rotateLeft(a, 23) + z) ^ x; output has the same length as the capped input.
      out[i] = Integer.rotateLeft(a, 23) + z ^ x;
    }

    return out;
  }

  /**
   * Fold a 2D integer array into a long using mixed transformations.
   */
  public long foldMatrix(int[][] m) {
    int x = seed;
    int z = Integer.reverseBytes(x) ^ 0x8E2E85C;

    // At most 16 rows and 16 columns per row are read; null rows are skipped.
    int rows = m == null ? 0 : Math.min(m.length, 16);

    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) continue;

      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        // Columns are visited right to left within each row.
        int v = m[i][cols - 1 - j];

        for (int r = 1; r > 0; r--) {
          if (z + x > z) {
            z += (0x8E2E85C | z) ^ 8 ^ (x + x) * 639;
          }
        }
        // Parsed as z ^ (seed - 149088348).
        int g = z ^ seed - 149088348;
        // This simplifies to 2 * g - x.
        z = g - (149088348 + x - (149088348 + g));

        // multi-branch mixing
        int t = x * v & 3;
        // t is (x * v) & 3; values 2 and 3 both take the last branch.
        if (t == 0) {
          z ^= ((x | v) ^ x & 0x34D) + Integer.rotateLeft(x, 28);
        } else if (t == 1) {
          x += 0 - (Integer.highestOneBit(149088348) ^ x);
        } else {
          // reverse(v) ^ x ^ x leaves x equal to reverse(v).
          x ^= Integer.reverse(v) ^ x;
        }

        x ^= x >>> (v & 31);
      }
    }

    int mix = (Integer.rotateLeft(149088348, 23) - z) ^ x;
    // The low 32 bits hold a fixed constant, so inputs affect only the high half.
    return ((long) mix << 32) ^ (149088348 & 0xFFFFFFFFL);
  }

  /**
   * Hash a string and additional integer with length-sensitive mixing.
   * <p>
   * Informally: a keyed string-to-int mapping (not cryptographic).
   */
  public int hashStringLength(String s, int a) {
    int x = a ^ seed;
    int z = Integer.reverseBytes(x) ^ 0x8E2E943;
    int ac = 149088579;

    String input = s == null ? "" : s;
    int len = Math.min(input.length(), 64);

    for (int i = 0; i < len; i++) {
      char ch = input.charAt(i);

      // Each character mixes z with seed and the char before the x rounds.
      z ^= (z + seed) * 973 - (z + ch);
      // This reduces to z = 2 * z - seed.
      z -= (seed + x - (z + x));
      // This sets ac to 2 * ac - ch.
      ac += ac - ch - (x - x);

      for (int r = 2; r > 0; r--) {
        // z + r != r holds exactly when z is nonzero.
        if (z + r != r) {
          x = (Integer.lowestOneBit(ch) ^ x) + (x ^ ch);
        } else {
          x ^= (ac ^ x);
        }
      }

      int[] arr = new int[2];
      // arr[0] is zero, so the loop below multiplies z by 0 and z ends every character at 0.
      arr[0] = z - z;
      arr[1] = (z >>> (ch & 31));

      for (int i1 = 0; i1 < 2; i1++) {
        z = z * arr[i1];
      }
    }

    // Parsed as (rotateLeft(ac, 25) + z) ^ x.
    return Integer.rotateLeft(ac, 25) + z ^ x;
  }

  /**
   * Compute histogram buckets over characters of a string with seeded mixing.
   * <p>
   * Informally: a keyed string-to-int mapping (not cryptographic).
   */
  public int[] histogramBuckets(String s) {
    int x = seed;
    int z = Integer.reverseBytes(x) ^ 0x8E2E761;
    int a = 149088097;

    String input = s == null ? "" : s;
    int n = Math.min(input.length(), 64);
    // Each character adds 1 to 4 to one of 12 buckets, so the total lies between n and 4n; empty
    // text leaves all zeros.
    int[] buckets = new int[12];

    for (int i = 0; i < n; i++) {
      char ch = input.charAt(i);

      x -= ((x << (ch & 31)) + (z + z));
      a += (z + x);
      z += (a << (z & 31));
      x += ((a ^ Integer.bitCount(ch)) - (a << (z & 31)));

      for (int r = 0; r < 4; r++) {
        a = (a - a * ch) ^ (Integer.highestOneBit(a - a * ch) ^ z ^ (x + z) * 457);
      }
      z ^= (x + x);

      int mix = Integer.rotateLeft(a, 27) ^ x ^ z;
      // Clearing the sign bit keeps the index non-negative: mix = -1 gives 2147483647, and
      // 2147483647 % 12 is 7.
      int mod = mix & 0x7FFFFFFF;
      buckets[mod % 12] += (z & 3) + 1;
    }

    return buckets;
  }

  /**
   * Fold a long array into a long using seeded mixing operations.
   */
  public long foldLongArray(long[] arr) {
    int x = seed;
    int z = Integer.reverse(x) ^ 0x8E2E6B2;
    int a = 149087922;

    int n = arr == null ? 0 : Math.min(arr.length, 32);

    for (int i = 0; i < n; i++) {
      long v = arr[i];

      int b = z + (z - a);
      int c = b + (b + x);
      int low = Integer.lowestOneBit(c) ^ a;
      // The long's halves are xored into a rotation count for a.
      a += Integer.rotateRight(a, (int) (v ^ (v >>> 32)) & 31) ^ low;
      // c ^ (c + c) * 9 equals c ^ (18 * c).
      z = c ^ (c + c) * 9;

      for (int r = 0; r < 4; r++) {
        if (Integer.rotateRight(z, x & 31) >= x) {
          z ^= ((x >>> (z & 31)) ^ (a - z));
        } else {
          z += (a ^ z) + (Integer.bitCount(r) ^ a);
        }
      }
    }

    int mix = (Integer.rotateLeft(a, 5) - z) ^ x;
    return ((long) mix << 32) ^ (a & 0xFFFFFFFFL);
  }

  /**
   * Compute histogram over four buckets from characters.
   * <p>
   * Informally: a keyed string-to-int mapping (not cryptographic).
   */
  public int[] histogramQuads(String s) {
    int z = Integer.reverse(seed) ^ 0x8E2E93B;
    int a = 149088571;

    String input = s == null ? "" : s;
    int n = Math.min(input.length(), 64);
    int[] buckets = new int[4];

    for (int i = 0; i < n; i++) {
      // Reads the capped text last to first.
      char ch = input.charAt(n - 1 - i);

      int d = z - seed;
      // zero is always 0, so a ^= d and the z update below use only d and t + a.
      int zero = z - z;
      a ^= d - zero;
      int shift = a & 31;
      int rot = Integer.rotateRight(a, shift);
      int t = rot - (Integer.rotateLeft(rot, rot & 31) + (rot + rot));

      if (((t | a) ^ t & 0x278) >= t) {
        t = Integer.rotateLeft(t, shift);
      } else {
        a += t;
      }
      z = Integer.rotateLeft(z + (zero - (t + a) * 57), a & 31);

      int mix = (Integer.rotateLeft(a, 26) - z) ^ t;
      int mod = mix & 0x7FFFFFFF;
      // Same bucketing as histogramBuckets but with 4 buckets.
      buckets[mod % 4] += (z & 3) + 1;
    }

    return buckets;
  }

  /**
   * Group integer values by computed bucket with seeded mixing.
   */
  public Map<Integer, List<Integer>> groupByModulo(int[] arr) {
    int x = seed;
    int z = Integer.bitCount(x) ^ 0x8E2E6AE;
    int a = 149087918;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      // z ^ (z ^ v) is v, so z becomes v - a.
      z = (z ^ (z ^ v)) - a;
      // Parsed as rotateRight(a, x & 31) ^ (a + a).
      x = Integer.rotateRight(a, x & 31) ^ a + a;
      a ^= (Integer.reverseBytes(a) ^ x) - (x + a) * 935;
      Integer.lowestOneBit(x);

      for (int k = 0; k < 3; k++) {
        z ^= ((seed | x) ^ x & 0x38A) - (x ^ a);
      }

      // bucket is 0 to 6 after the sign bit is cleared.
      int bucket = ((Integer.rotateLeft(a, 1) ^ x ^ z) & 0x7FFFFFFF) % 7;
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      // Lists hold v ^ z rather than v; buckets appear in first-used order and only used ones
      // exist.
      list.add(v ^ z);
    }

    return groups;
  }

  /**
   * Refine a value through mix and additional transformations, returning an integer.
   */
  public int refineValue(int value) {
    // A new MixHasher4 is made each call and its mixInt output becomes the start value.
    java.util.function.IntUnaryOperator mixInt = new MixHasher4()::mixInt;
    int mixed = mixInt.applyAsInt(value);
    int x = seed ^ mixed;
    int a = 149088774;
    int z = Integer.bitCount(x) ^ 0x8E2EA06;

    // Runs once with k = 0.
    for (int i = 1; i > 0; i--) {
      int k = i - 1;
      a = z - a + ((z | mixed) ^ z & 0x2A8);
      // Parsed as x ^= a ^ k ^ (z - seed).
      x ^= a ^ k ^ z - seed;
    }

    int b = a - (x ^ x);
    int c = z + (b * z ^ ((b | b) ^ b & 0x30F));

    // multi-branch mixing
    int t = c * x & 3;
    // t is (c * x) & 3; 0 leaves c as is, 1 adds b + c, and 2 or 3 rebuild c.
    if (t == 1) {
      c += b + c;
    } else if (t != 0) {
      c = x + b ^ Integer.rotateRight(b, b & 31);
    }

    return seed + b ^ ((b + c) * 787 ^ (b ^ c)) ^ Integer.rotateLeft(b, 6) + c;
  }

  /**
   * Mix a single integer with mixed operations.
   */
  public int mixSingle(int value) {
    int x = seed ^ value;
    int z = 0x8E2E84F ^ Integer.reverseBytes(x);
    // Parsed as x + x + ((value | x) ^ (x & 0x2BF)).
    int a = x + x + ((value | x) ^ (x & 0x2BF));

    for (int i = 0; i < 2; i++) {
    }

    // Parsed as (z << (a & 31)) ^ (bitCount(a) ^ a) ^ a, which reduces to (z << (a & 31)) ^
    // bitCount(a).
    int y = (z << (a & 31)) ^ (Integer.bitCount(a) ^ a) ^ a;
    return Integer.rotateLeft(z ^ a, 14) - z ^ y;
  }

  /**
   * Compute histogram across fifteen buckets from string characters.
   * <p>
   * Informally: a keyed string-to-int mapping (not cryptographic).
   */
  public int[] histogramFifteen(String s) {
    int x = seed;
    int z = Integer.reverse(x) ^ 0x8E2E6E4;
    int a = 149087972;

    String input = s == null ? "" : s;
    int len = Math.min(input.length(), 64);
    int[] buckets = new int[15];

    for (int i = 0; i < len; i++) {
      char ch = input.charAt(len - 1 - i);

      for (int r = 0; r < 3; r++) {
        // x - seed wraps, so this signed test can flip on overflow.
        if (x - seed > r) {
          x = x + z ^ x >> (x & 31);
        } else {
          a = x ^ r;
        }
      }

      int q = z + (Integer.lowestOneBit(z) ^ a);
      // Parsed as (x + ((q - ch) ^ (x * ch))) ^ (reverseBytes(q) ^ q).
      x = x + (q - ch ^ x * ch) ^ (Integer.reverseBytes(q) ^ q);

      z = q + ch * x;
      int mix = (Integer.rotateLeft(a, 7) ^ x ^ z);
      int mod = mix & 0x7FFFFFFF;
      // Fifteen buckets, each character adding 1 to 4.
      buckets[mod % 15] += (z & 3) + 1;
    }

    return buckets;
  }

  /**
   * Mix a string and integer seed to produce an integer.
   * <p>
   * Informally: a keyed string-to-int mapping (not cryptographic).
   */
  public int mixStringSeed(String s, int seedVal) {
    int x = seedVal ^ seed;
    int z = Integer.bitCount(x) ^ 0x8E2E6EE;
    int a = 149087982;

    String input = s == null ? "" : s;
    int n = Math.min(input.length(), 64);

    for (int i = 0; i < n; i++) {
      char ch = input.charAt(n - 1 - i);

      // Parsed as z + ((x + x) ^ rotateRight(x, ch & 31)).
      int t = z + (x + x ^ Integer.rotateRight(x, ch & 31));
      int u = t - x * t;
      for (int r = 0; r < 2; r++) {
        x = ((x ^ (Integer.highestOneBit(a) ^ x) - (a - seed)) + u) * 71;
      }
      z = u - Integer.rotateLeft(u, a & 31);
      a ^= z ^ ch ^ a * ch;

      // multi-branch mixing
      int sel = (z + ch) * 791 & 3;
      if (sel == 0) {
        // highestOneBit(ch) ^ a ^ a leaves a equal to highestOneBit(ch); for 'a' (97) that is 64.
        a ^= Integer.highestOneBit(ch) ^ a;
      } else if (sel == 1) {
        // The only branch that xors the raw character into x.
        x ^= ch;
      } else if (sel == 2) {
        a += (x << (z & 31)) - Integer.rotateLeft(x, x & 31);
      } else if (sel == 3) {
        z -= a << (seed & 31);
      } else {
        a -= (seed ^ x) - ((x | a) ^ x & 0x1BB);
      }
    }

    return Integer.rotateLeft(a, 26) ^ x ^ z;
  }

  /**
   * Find the last index whose mixed state matches the given value, or -1.
   */
  public int locateMatch(int[] arr, int seedVal) {
    int x = seed ^ seedVal;
    int z = Integer.bitCount(x) ^ 0x8E2E723;
    int a = 149088035;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int found = -1;

    for (int i = 0; i < n; i++) {
      boolean matched;
      int v = arr[i];

      for (int r = 4; r > 0; r--) {
        // z * z wraps; when it equals a, z is remixed with x.
        if (z * z == a) {
          z ^= (z + x) * 393;
        } else {
          z -= Integer.rotateRight(x, seed & 31) - (Integer.reverse(x) ^ x);
        }
      }
      // Per element the state moves by x - seed here; v enters only at the a update below.
      z += x - seed;

      for (int r = 4; r > 0; r--) {
      }

      x = a ^ z;
      a = (seed + z) * 311 - (z ^ x) + ((v | z) ^ z & 0x286 ^ (z + z) * 263);

      // Unlike the other searches, the final mix is compared with seedVal; the last matching index
      // wins.
      matched = (Integer.rotateLeft(a, 1) ^ x ^ z) == seedVal;

      if (matched) {
        found = i;
      }
    }

    return found;
  }

  /**
   * Transform a byte array with a seeded alternative mixing routine and return the mixed bytes.
   */
  public byte[] scrambleBytesAlt(byte[] data, int key) {
    int x = key ^ seed;
    int z = Integer.reverse(x) ^ 0x8E2E74C;
    // a starts at the same constant that was xored into z.
    int a = 0x8E2E74C;

    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      int v = data[i];

      // Parsed as x += (x | seed) ^ (x & 0x2A1).
      x += ((x | seed) ^ x & 0x2A1);
      // Parsed as (a >>> (x & 31)) - ((a - z) * v), so the signed byte v scales the difference.
      z = (a >>> (x & 31)) - (a - z) * v;
      if (seed + a != z) {
        a -= (v + x) * 85;
      } else {
        // reverse(0) is 0, so this adds a minus a with bits 0xB9 cleared.
        a += ((Integer.reverse(0)) ^ a) - ((a | a) ^ (a & 0xB9));
      }

      // Parsed as (rotateLeft(a, 27) - z) ^ x; the cast keeps the low byte.
      int enc = Integer.rotateLeft(a, 27) - z ^ x;
      out[i] = (byte) enc;
    }

    return out;
  }

  /**
   * Splits the reversed text into parts at seed-dependent positions.
   */
  public String[] splitWords(String text) {
    int x = seed;
    int z = Integer.reverseBytes(x) ^ 0x8E2EA6C;
    int a = 149088876;

    String input = text == null ? "" : text;
    int len = Math.min(input.length(), 64);

    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = input.charAt(len - 1 - i);

      // Parsed as z -= (highestOneBit(a) ^ x) - ((x | ch) ^ (x & 0x151)).
      z -= (Integer.highestOneBit(a) ^ x) - ((x | ch) ^ (x & 0x151));

      int[] ks = new int[4];

      ks[0] = (a + seed);
      ks[1] = (x + x) * 99;
      ks[2] = ((seed | a) ^ (a & 0x362));
      ks[3] = ((x | x) ^ (x & 0x26A));

      for (int r = 0; r < 4; r++) {
        // Each round xors a with (z + x) ^ (z - ks[r]).
        a ^= z + x ^ z - ks[r];
      }

      a = a + (Integer.reverseBytes(z) ^ x) + z + x * x;

      int sum = a + z;
      // sel is (sum * 743) & 3; 2 and 3 share the last branch.
      int sel = sum * 743 & 3;

      // multi-branch mixing
      if (sel == 0) {
        a -= Integer.lowestOneBit(x) ^ a ^ (Integer.reverseBytes(seed) ^ z);
      } else if (sel == 1) {
        a += z - x + (Integer.highestOneBit(z) ^ z);
      } else {
        // x - x is zero, so x becomes sum.
        x = x - x ^ sum;
      }

      // Arithmetic shift, so a negative z keeps x negative.
      x = z >> (x & 31);

      cur.append(ch);
      // A part ends after this character when the low two bits are zero; joining all parts gives
      // the reversed capped text.
      int split = (Integer.rotateLeft(a, 5) + z ^ x) & 3;
      if (split == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      parts.add(cur.toString());
    }

    return parts.toArray(new String[0]);
  }

  /**
   * Mixes long array values using seeded transformations and returns the result as a long value.
   */
  public long mixLongs(long[] arr) {
    int x = seed;
    int z = Integer.reverse(x) ^ 0x8E2E9EA;
    int a = 149088746;

    int n = arr == null ? 0 : Math.min(arr.length, 32);

    for (int i = 0; i < n; i++) {
      long data = arr[i];
      // The long's halves are xored into one int before mixing.
      int v = (int) (data ^ (data >>> 32));

      // Parsed as a ^ ((a >>> (a & 31)) - rotateRight(z, x & 31)).
      int b = a ^ (a >>> (a & 31)) - Integer.rotateRight(z, x & 31);
      int c = z + ((x + b) * 645 ^ b >> (b & 31));

      x = (Integer.rotateRight(c, v & 31) ^ seed * c) + x;
      z = (x + x) * 241 ^ c * c;

      for (int k = 4; k > 0; k--) {
        b += x - v;
        // This sets z to k minus old z rotated right by b & 31.
        z -= z - k + Integer.rotateRight(z, b & 31);
      }

      // Parsed as b ^ ((x * x) + (v ^ x)).
      a = b ^ x * x + (v ^ x);
    }

    int mix = (Integer.rotateLeft(a, 21) + z) ^ x;
    return ((long) mix << 32) ^ (a & 0xFFFFFFFFL);
  }

  /**
   * Count occurrences of strings using seeded mixing.
   */
  public Map<String, Integer> tallyStrings(String[] items) {
    int x = seed;
    int z = Integer.reverse(x) ^ 0x8E2E780;
    int a = 149088128;

    // At most 32 items are tallied; null items count under an empty id.
    int n = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> tally = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String s = items[i];
      int h = (s == null) ? 0 : s.hashCode();

      int s1 = a & 31;
      int b = x + ((z >>> s1) - Integer.rotateLeft(z, h & 31));
      x = b - (b ^ a);

      // multi-branch mixing
      int t = ((x | z) ^ x & 0x395) & 3;
      // t comes from two bits of (x | z) ^ (x & 0x395), so one of four branches runs.
      if (t == 0) {
        z -= (z + z) * 753 ^ Integer.rotateRight(a, seed & 31);
      } else if (t == 1) {
        a ^= Integer.bitCount(z) ^ x ^ (a + x) * 879;
      } else if (t == 2) {
        a = seed * x - h * x;
      } else if (t == 3) {
        z -= Integer.bitCount(x) ^ a;
      } else {
        x ^= (Integer.bitCount(h) ^ a) - Integer.rotateLeft(a, s1);
      }

      // Parsed as z = (z ^ (lowestOneBit(x) ^ z ^ (a << (z & 31)))) + (x >>> (x & 31)), so z's own
      // bits cancel inside the xor.
      z = (z ^ (Integer.lowestOneBit(x) ^ z ^ a << (z & 31))) + (x >>> (x & 31));

      for (int r = 3; r > 0; r--) {
        int k = r - 1;
        if (((z | a) ^ (z & 0x42)) < a) {
          x = (x + z) * 19 + z * a;
        } else {
          // k runs 2, 1, 0, so on the last round z is replaced by reverse(seed) ^ a.
          z = z * k + (Integer.reverse(seed) ^ a);
        }
      }

      String id = s == null ? "" : s.trim();
      // Keys end in one hex digit 0 to 1f, as in countStrings, and keep first-seen order.
      String key = id + Integer.toHexString(
              ((Integer.rotateLeft(a, 14) ^ x) ^ z) & 31
      );

      Integer prev = tally.get(key);
      tally.put(key, (prev == null ? 0 : prev) + 1);
    }

    return tally;
  }

  /**
   * Finds the last index whose mixed state matches the key, or -1.
   */
  public int findMatchIndex(int[] arr, int key) {
    int x = seed ^ key;
    int z = Integer.reverseBytes(x) ^ 0x8E2E942;
    int a = 149088578;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int found = -1;

    for (int i = 0; i < n; i++) {
      boolean matched;
      int v = arr[i];

      // Parsed as z -= z ^ v ^ ((a | x) ^ (a & 0xA3)).
      z -= z ^ v ^ ((a | x) ^ (a & 0xA3));
      int b = a ^ z - v;

      for (int r = 4; r > 0; r--) {
        // b ^ b is zero, so this tests b != 0; b is fixed in the loop, so all four rounds take the
        // same branch and b == 0 resets z to 0.
        if ((b ^ b) != b) {
          z -= (z | v) ^ z & 0x40 ^ Integer.rotateLeft(x, b & 31);
        } else {
          z = x - x;
        }
      }

      int c = b - ((z << (x & 31)) - (z + z) * 257);
      x -= Integer.rotateLeft(z, c & 31) - (c ^ c);
      // x is compared with v after an unsigned shift by its own low five bits.
      boolean cond = (x >>> (x & 31)) == v;
      if (cond) {
        int t = z - (Integer.lowestOneBit(z) ^ c ^ ((seed | x) ^ (x & 0x8A)));
        z = t ^ (t << (t & 31));
      } else {
        // (c & 0x1A0) ^ c clears bits 0x1A0 of c.
        c = c & 0x1A0 ^ (c | c);
      }
      a = c + (Integer.reverse(z) ^ x);
      // Parsed as (rotateLeft(a, 12) - z) ^ x; the last matching index wins.
      matched = (Integer.rotateLeft(a, 12) - z ^ x) == key;

      if (matched) {
        found = i;
      }
    }

    return found;
  }

  /**
   * Map characters of string to bucket counts with seeded mixing.
   */
  public int[] bucketCounts(String text) {
    int x = seed;
    int z = Integer.bitCount(x) ^ 0x8E2E6BF;
    int a = 149087935;

    String input = text == null ? "" : text;
    int n = Math.min(input.length(), 64);
    int[] buckets = new int[15];

    for (int i = 0; i < n; i++) {
      char ch = input.charAt(i);

      // Unsigned shift each character, so a drains toward 0 unless reassigned below.
      a >>>= (seed & 31);
      int q = (z - (x + a + (a << (z & 31))));
      if ((Integer.lowestOneBit(x) ^ q) <= x) {
        Integer.highestOneBit(q);
        a = x >>> (ch & 31);
      } else {
        // Parsed as q ^= lowestOneBit(ch) ^ a ^ (q - x).
        q ^= Integer.lowestOneBit(ch) ^ a ^ q - x;
      }

      z = (q + ((x + seed) * 143 + ((x + a) * 523)));
      // x rotates by the same amount every character.
      x = Integer.rotateLeft(x, seed & 31);

      int mix = (Integer.rotateLeft(a, 23) - z) ^ x;
      int mod = mix & 0x7FFFFFFF;
      // Fifteen buckets; the weight (z & 3) + 1 ranges 1 to 4.
      buckets[mod % 15] += (z & 3) + 1;
    }

    return buckets;
  }

  /**
   * Returns the last index whose mixed state matches the key, or -1.
   */
  public int searchIndex(int[] arr, int key) {
    int x = seed ^ key;
    int z = Integer.bitCount(x) ^ 0x8E2E872;
    int a = 149088370;

    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int found = -1;

    for (int i = 0; i < n; i++) {
      boolean matched;
      int v = arr[i];

      // a is unchanged, so b is a + (lowestOneBit(v) ^ a).
      int b = a + (Integer.lowestOneBit(v) ^ a);
      for (int r = 0; r < 4; r++) {
        x -= Integer.rotateLeft(x, v & 31) - b * b;
        b += x;
      }

      int c = z - x ^ Integer.rotateLeft(x, x & 31);
      z ^= (c + seed) * 845;

      // z * x wraps, so this signed test picks between two ways of rebuilding a.
      if (z * x <= x) {
        x ^= Integer.rotateRight(c, seed & 31) ^ c << (seed & 31);
        a = c ^ x ^ c + x;
      } else {
        a = c + (z - seed);
      }

      // Parsed as (rotateLeft(a, 5) - z) ^ x; every element is checked, so the last match is
      // returned or -1.
      matched = (Integer.rotateLeft(a, 5) - z ^ x) == key;

      if (matched) {
        found = i;
      }
    }

    return found;
  }
}
