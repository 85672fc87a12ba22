/*
 * Mixes ints, int pairs, longs, doubles, strings, string arrays and string-keyed maps into hashes,
 * bucket counts, chunk cuts and suffixed map keys. Each method builds local state from the public
 * seed field plus fixed constants. It then runs per-element rounds of wrapping int arithmetic,
 * shifts and rotations, and reads the final state into its result. No method assigns seed, so
 * apart from finalizeValue, which first calls IntMixer, a result depends only on the input, its
 * iteration order and the current seed. Null inputs act as empty, strings are cut to 64 chars and
 * arrays to 32 elements.
 */
package hashing17;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.mixing.IntMixer;

/**
 * Integer, string and collection mixing routines. Every method starts its state from {@link #seed}.
 */
public final class HashMixer {

  /**
   * Every method reads this as starting state, and most mix it in on every round; since it is
   * public and mutable, changing it between calls changes all later outputs.
   */
  public int seed = 735280;
  /**
   * Inside hashString and hashStringSeeded a parameter named salt shadows this field, so those
   * methods mix their argument rather than this value.
   */
  public final long salt = 907941614L;

  /**
   * Mixes one int with seed through a four-round loop and a two-round loop; all arithmetic wraps
   * modulo 2^32.
   */
  public int scramble(int n) {
    int s = n ^ seed;
    int reversed = Integer.reverseBytes(s);
    int x = 907941658;
    int y = reversed ^ 0x361e171a;
    int z = s - ((907941658 + y) * 87 ^ ((s | s) ^ s & 0xbb));
    int rounds = 4;
    do {
      // Signed test: rotations that set the top bit, and values below 5, take the else branch,
      // which replaces x instead of updating y.
      if (Integer.rotateRight(x, rounds & 0x1f) >= 5) {
        y ^= (z << (y & 0x1f)) + (x - z);
      } else {
        x = Integer.rotateLeft(y, z & 0x1f);
      }
    } while (--rounds > 0);

    int w = y - (x << (x & 0x1f));
    for (int k = 0; k < 2; k++) {
      w += (z | w) ^ z & 0x1ed;
      z = Integer.rotateRight(z, z & 0x1f);
    }

    int tail = w - (Integer.highestOneBit(z) ^ w);
    // Java binds + tighter than ^, so the z term is XORed with the rotated sum plus tail.
    return z + (z - z) ^ Integer.rotateLeft(x + ((w | z) ^ w & 0x1a6), 22) + tail;
  }

  /**
   * Copies the map into a new LinkedHashMap in input order, appending to each key a hex suffix
   * from state carried from entry to entry, so the same key gets a different suffix at a different
   * position. A null map gives an empty map and a null prefix acts as empty.
   */
  public Map<String, String> hashKeys(Map<String, String> map, String prefix) {
    int x = seed;
    int reversed = Integer.reverse(x);
    int z = 907942448;
    int y = reversed ^ 0x361e1a30;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (map == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }

    for (Map.Entry<String, String> entry : map.entrySet()) {
      // String.valueOf turns a null key into "null", which is then hashed and suffixed like any
      // other key; null values likewise become "null".
      String key = String.valueOf(entry.getKey());
      int h = key.hashCode();
      y ^= z - y;
      int t = x + (y - z);
      int u = t - ((t | y) ^ t & 0x37e);

      // The & 3 mask leaves two bits, so one of four update rules runs, chosen by the carried
      // state rather than by this key.
      switch (y * z & 3) {
        case 0:
          z += z + u;
          break;
        case 1:
          y += (z ^ z) - (u + z);
          break;
        case 2:
          y -= (y + u) * 647 + Integer.rotateRight(z, h & 0x1f);
          break;
        case 3:
          u = u & 0x3a5 ^ (seed | u);
          break;
        default:
          y ^= y * u;
          break;
      }

      x = u ^ (Integer.rotateLeft(y, z & 0x1f) ^ ((u | u) ^ u & 0x94));
      // toHexString prints the unsigned value with no leading zeros, one to eight chars: -1 gives
      // "ffffffff", 26 gives "1a". If two entries yield the same output key, put keeps the later
      // value at the first one's position.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(z, 7) - y ^ x), String.valueOf(entry.getValue()));
    }

    return out;
  }

  public int combine(int a, int b) {
    // One byte reversal of a ^ b ^ seed feeds a square; the int product keeps only the low 32
    // bits.
    int mixed = Integer.reverseBytes(b ^ a ^ seed) ^ 0x361e1873;
    int t = mixed + (mixed * mixed - (mixed - 907942003));
    // + and - bind tighter than ^, so the return XORs (t - a + first rotation) with (second
    // rotation - t).
    return t - a + Integer.rotateRight(0, 1351055023 - (seed + t) * 825 & 0x1f) ^ Integer.rotateLeft(0, 9) - t;
  }

  /**
   * Walks up to the first 64 chars from last to first and, per char, adds 1 to 4 (low two bits of
   * y plus one) to one of 8 buckets, so the total lies between n and 4n; a null or empty string
   * gives all zeros.
   */
  public int[] hashToBuckets(String s) {
    int x = seed;
    int bits = Integer.bitCount(x);
    int z = 907942349;
    int y = bits ^ 0x361e19cd;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);

    int[] buckets = new int[8];

    for (int k = 0; k < n; k++) {
      char ch = s.charAt(n - 1 - k);
      int t = z + (x + x + Integer.rotateRight(x, ch & 0x1f));
      int prod = x * t;
      int u = y ^ prod;
      x = (x - prod) * seed + (u + u);
      y = u + ((u | x) ^ u & 0x2ce);

      if ((Integer.bitCount(ch) ^ x) > ch) {
        y += x + ch + ((seed | y) ^ y & 0x2b9);
        t += Integer.rotateRight(x, x & 0x1f);
      } else {
        x ^= y - x - (t << (x & 0x1f));
      }

      z = t - (t * t + (x - ch));
      // Clearing the sign bit makes % 8 return 0 to 7: a mixed value of -5 becomes 2147483643, and
      // 2147483643 % 8 = 3.
      buckets[((Integer.rotateLeft(z, 21) ^ x ^ y) & 0x7fffffff) % 8] += (y & 3) + 1;
    }

    return buckets;
  }

  /**
   * Turns each of the first 32 ints into a 64-bit value and stores running sums, so out[i] is the
   * wrapping sum of the values for elements 0 to i; a null array gives an empty result.
   */
  public long[] accumulateLongs(int[] ints) {
    int x = seed;
    int reversed = Integer.reverse(x);
    int z = 907942542;
    int y = reversed ^ 0x361e1a8e;
    int n = ints == null ? 0 : Math.min(ints.length, 32);
    long[] out = new long[n];
    long acc = 0L;

    for (int i = 0; i < n; i++) {
      int v = ints[i];
      // Four rounds churn y and z from state carried over from the previous element before v is
      // mixed in.
      for (int r = 0; r < 4; r++) {
        y ^= (seed ^ x) - x * y;
        z += (Integer.lowestOneBit(r) ^ x) + Integer.rotateLeft(y, z & 0x1f);
      }

      int t = x - (y + z) + v;
      z -= t ^ y;
      // Shift binds tighter than ^, so x = t ^ (y >> s), an arithmetic shift that copies y's sign
      // bit.
      x = t ^ y >> (seed & 0x1f);
      // The rotated int is shifted into the high half, and z & 0xffffffffL fills the low half with
      // z's unsigned bits: z = -1 gives 4294967295 there, not -1L, so the halves never overlap.
      acc += (long) (Integer.rotateLeft(z, 22) ^ x ^ y) << 32 ^ z & 0xffffffffL;
      out[i] = acc;
    }

    return out;
  }

  public int mixPair(int a, int b) {
    int x = b ^ a ^ seed;
    int reversed = Integer.reverseBytes(x);
    int y = 907941811;
    int w = reversed ^ 0x361e17b3;
    for (int i = 0; i < 4; i++) {
      // Each of the four rounds takes one of two y updates; w stays fixed and the round index only
      // sets a rotation distance.
      if ((Integer.highestOneBit(seed) ^ y) == x) {
        y ^= (w ^ a) + ((w | y) ^ w & 0xd4);
      } else {
        y += (w + y) * 131 ^ Integer.rotateLeft(w, i & 0x1f);
      }
    }

    int z = seed * y ^ ((x | y) ^ x & 0x3d3);
    for (int i = 2; i > 0; i--) {
      if ((y ^ z) >= 23) {
        z += seed + y - ((x | z) ^ x & 0x3af);
      } else {
        y = x & 0x216 ^ (x | y);
      }
    }

    int head = x + Integer.rotateRight(y, y & 0x1f);
    int shifted = y << (seed & 0x1f);
    // y is shifted by the low five bits of seed, and the return parses as head ^ (rotateLeft(y,
    // 23) - shifted).
    return head ^ Integer.rotateLeft(y, 23) - shifted;
  }

  /**
   * Scales each of the first 32 doubles by a factor from 1 to 128 divided by |y| + 1; both are
   * positive, so each output has its input's sign, zero stays zero and NaN stays NaN.
   */
  public double[] scaleDoubles(double[] values) {
    int x = seed;
    int reversed = Integer.reverseBytes(x);
    int z = 907941636;
    int y = reversed ^ 0x361e1704;
    int i = 0;
    int n = 0;
    if (values != null) {
      n = Math.min(values.length, 32);
    }
    double[] out = new double[n];

    for (; i < n; i++) {
      // The cast keeps only the low 32 bits of the IEEE 754 pattern, so 1.0 and 2.0, whose low
      // halves are both zero, feed the same bits here.
      int bits = (int) Double.doubleToLongBits(values[i]);
      x += z * seed ^ (y + bits) * 887;
      int t = z - (x ^ z);
      int u = y ^ y + t + y * seed;
      y = u - ((t >>> (seed & 0x1f)) + u * t);

      for (int j = 2; j > 0; j--) {
        if (y - x == 26) {
          x ^= x * x - (t - y);
        } else {
          t ^= seed + y + (t >> (t & 0x1f));
        }
      }

      int rotated = Integer.rotateRight(y, seed & 0x1f);
      z = t - (Integer.bitCount(bits) ^ x ^ rotated);
      // Casting y to double before Math.abs matters: Integer.MIN_VALUE has no positive int, but as
      // a double it becomes 2147483648.0, so the divisor is at least 1. With y = 0 and a masked
      // value of 0 the output equals the input.
      out[i] = values[i] * (((Integer.rotateLeft(z, 27) ^ x ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }

    return out;
  }

  /**
   * Emits one char per input char, reading the first 64 from last to first, so the output length
   * is min(length, 64) and a null or empty string gives "".
   */
  public String scrambleString(String s) {
    int x = seed;
    int bits = Integer.bitCount(x);
    int z = 907941651;
    int y = bits ^ 0x361e1713;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int t = y + y * x;

      // Cases 2 and 3 both fall to the default rule.
      switch ((x ^ seed) & 3) {
        case 0:
          z += t - z;
          break;
        case 1:
          x -= Integer.bitCount(t) ^ z ^ t * t;
          break;
        default:
          z += seed + z + (t + x) * 699;
          break;
      }

      int u = x - Integer.rotateRight(z, x & 0x1f);
      int w;
      // The product wraps, so this tests the signed 32-bit result and can pass for large z + u.
      if ((z + u) * 251 < 12) {
        u = Integer.bitCount(z) ^ z ^ ((t | z) ^ t & 0x2e);
        w = (t | t) ^ t & 0x3c3 ^ u >>> (ch & 0x1f);
      } else {
        w = t * ch;
      }

      y = t - w;
      z -= (Integer.lowestOneBit(ch) ^ u) - (seed + u);
      x = u + (u - u);
      // Parses as ((rotateLeft(z, 5) + y) ^ x) & 0x3f; six bits plus 32 give 32 to 95, printable
      // ASCII from space to underscore.
      int out = ((Integer.rotateLeft(z, 5) + y ^ x) & 0x3f) + 32;
      sb.append((char) out);
    }

    return sb.toString();
  }

  /**
   * Multiplies each of the first 32 values by a factor from 1 to 128 and divides by |m| + 1, so
   * each output keeps its input's sign; x and z carry state between elements.
   */
  public double[] normalizeDoubles(double[] values) {
    int x = seed;
    Integer.reverse(x);
    int n = 0;
    if (values != null) {
      n = Math.min(values.length, 32);
    }
    double[] out = new double[n];
    int z = 907942424;

    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the double's bit pattern enter the mix.
      int v = (int) Double.doubleToLongBits(values[i]);
      int t = (x | x) ^ x & 0x94;
      int shifted = x >> (x & 0x1f);
      int u = x + (shifted ^ shifted);
      int w = (v + t) * 57 + (t - z);
      x = u + ((w >> (t & 0x1f)) + ((u | u) ^ u & 0x180));
      // One distance, the low five bits of w, serves both the branch test and the else-branch
      // rotation.
      int distance = w & 0x1f;
      if (Integer.rotateRight(t, distance) <= 6) {
        t -= (w | w) ^ w & 0x136;
        z = w + (x - t + ((x | w) ^ x & 0x184));
      } else {
        z = Integer.rotateLeft(w, distance) - t * t;
      }

      int m = t + (Integer.lowestOneBit(x) ^ z);
      out[i] = values[i] * (((Integer.rotateLeft(z, 24) + m ^ x) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
    }

    return out;
  }

  /**
   * Same output shape as hashKeys: prefix plus key plus hex suffix, values stringified, input
   * order kept, null map gives an empty map.
   */
  public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
    int x = seed;
    int reversed = Integer.reverseBytes(x);
    int z = 907942073;
    int y = reversed ^ 0x361e18b9;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (map == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }

    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int h = key.hashCode();
      x = x * z ^ (Integer.highestOneBit(z) ^ y);
      Integer.reverseBytes(z);

      for (int i = 0; i < 3; i++) {
        y = x - seed + (z ^ z);
      }

      int t = x + z;
      y = (y ^ t - (x + y)) + (z - h) + (z + h);
      // Signed, wrapping difference; the first branch lets the key's hashCode pick a rotation
      // distance for y.
      if (y - x >= 5) {
        y = Integer.rotateRight(z, z & 0x1f) + Integer.rotateRight(y, h & 0x1f);
        z -= t * 435;
      } else {
        x ^= (y | y) ^ y & 0x1db;
      }

      // The suffix parses as (rotateLeft(z, 12) - y) ^ x.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(z, 12) - y ^ x), String.valueOf(entry.getValue()));
    }

    return out;
  }

  /**
   * Counts the first 32 strings under keys made of the trimmed string plus a hex tag of five state
   * bits, so counts sum to the elements read, and equal strings land under different keys when
   * their tags differ. Key order is first appearance.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int x = seed;
    int bits = Integer.bitCount(x);
    int z = 907941625;
    int y = bits ^ 0x361e16f9;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> m = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < n; i++) {
      String s = arr[i];
      // A null element hashes as 0 and uses an empty base in its key.
      int h = s == null ? 0 : s.hashCode();

      for (int j = 0; j < 2; j++) {
        z -= (y + z) * 921 - ((seed | z) ^ z & 5);
      }

      y = ((seed | x) ^ x & 0x1b3) - (y ^ (z ^ z)) * z;
      int t = z - Integer.rotateRight(y, x & 0x1f);
      int u;
      // Signed comparison of a wrapping product against the string's hash picks how u is built.
      if ((t + seed) * 823 < h) {
        u = t + (Integer.reverse(t) ^ x);
        x ^= Integer.rotateLeft(x, y & 0x1f) ^ Integer.rotateLeft(u, u & 0x1f);
      } else {
        u = seed * x - t * h;
      }

      int w = u ^ (y + x) * 71 - ((h | u) ^ u & 0x15e);
      z = w + (w - w);

      // The tag is 0 to 31, printed as one or two hex chars: 26 gives "1a", so " ab " can become
      // "ab1a".
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(z, 26) + y ^ x) & 0x1f);
      Integer current = m.get(key);
      int newCount = current == null ? 1 : current + 1;
      m.put(key, newCount);
    }

    return m;
  }

  /**
   * Hashes up to the first 64 chars in order, so chars past the 64th do not change the result; a
   * null or empty string returns a value from salt and seed alone.
   */
  public int hashString(String s, int salt) {
    int x = salt ^ seed;
    int reversed = Integer.reverseBytes(x);
    int z = 907942406;
    int y = reversed ^ 0x361e1a06;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      x ^= y >> (x & 0x1f);

      // Runs once per char.
      for (int j = 1; j > 0; j--) {
        z -= y * seed;
        x ^= (seed + x) * 513 ^ (y ^ y);
      }

      y += Integer.reverseBytes(x) ^ x;
      // ch & 0x1f sets the shift distance, which is how each char enters the state.
      z += x >> (ch & 0x1f);
    }

    // Parses as (rotateLeft(z, 13) + y) ^ x.
    return Integer.rotateLeft(z, 13) + y ^ x;
  }

  /**
   * Splits the first 64 chars into chunks, reading last to first, so the chunks hold reversed
   * text: for "abc" they join to "cba". A cut follows a char when bit 1 of the mixed state is
   * clear; every chunk is non-empty and a null or empty string gives an empty array.
   */
  public String[] splitChunks(String s) {
    int x = seed;
    int reversed = Integer.reverse(x);
    int z = 907942313;
    int y = reversed ^ 0x361e19a9;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int t = y & 0x322 ^ (y | z);
      z -= z + x ^ z >> (seed & 0x1f);
      y = t + seed + (x - x);

      for (int j = 1; j > 0; j--) {
        z ^= Integer.reverseBytes(x) ^ x;
        x ^= Integer.rotateRight(y, y & 0x1f) + (seed + z) * 671;
      }

      cur.append(ch);

      if (((Integer.rotateLeft(z, 6) ^ x ^ y) & 2) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // Flushes the text after the last cut; without this the tail would be dropped.
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }

    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Same bucket scheme as hashToBuckets with 13 buckets and chars read first to last; each char
   * adds 1 to 4 to one bucket.
   */
  public int[] histogram13(String s) {
    int x = seed;
    int reversed = Integer.reverse(x);
    int z = 907942176;
    int y = reversed ^ 0x361e1920;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[13];

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = x ^ (x >> (x & 0x1f)) + (z ^ z);
      int rounds = 2;
      int u;
      // Runs twice; u keeps its value from the second pass for use below.
      do {
        u = y + ch;
        int w = Integer.rotateRight(z, t & 0x1f) ^ u;
        t = w + (Integer.lowestOneBit(w) ^ w);
      } while (--rounds > 0);

      for (int j = 0; j < 3; j++) {
        if ((seed ^ y) <= z) {
          t -= (z + ch) * 315;
        } else {
          z = y * t;
        }
      }

      x = t - (ch + z - Integer.rotateLeft(t, z & 0x1f));
      z += Integer.rotateLeft(y, seed & 0x1f) ^ u * 593;
      // Clearing the sign bit keeps the index in 0 to 12.
      buckets[((Integer.rotateLeft(z, 8) + y ^ x) & 0x7fffffff) % 13] += (y & 3) + 1;
    }

    return buckets;
  }

  public int mixValue(int v) {
    int x = seed ^ v;
    Integer.reverseBytes(x);
    int y = ((x | x) ^ x & 0x3e) + 907942140 * x ^ (seed + x) * 767;
    // + binds tighter than <<, so x + x is shifted left by the low five bits of y.
    int z = x + ((x + x << (y & 0x1f)) + (y ^ y));
    int w = Integer.highestOneBit(v) ^ z;
    Integer.lowestOneBit(w);
    Integer.rotateRight(z, w & 0x1f);

    // Each of the four rounds rotates w by the low five bits of seed, then adds z - y.
    for (int i = 0; i < 4; i++) {
      w = Integer.rotateLeft(w, seed & 0x1f) + (z - y);
    }

    // Parses as (rotateLeft(w, 6) - y) ^ z.
    return Integer.rotateLeft(w, 6) - y ^ z;
  }

  /**
   * Same output shape as hashKeys; here the key's hashCode is folded into y before three more
   * rounds.
   */
  public Map<String, String> digestKeys(Map<String, String> map, String prefix) {
    int x = seed;
    int bits = Integer.bitCount(x);
    int z = 907942607;
    int y = bits ^ 0x361e1acf;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (map == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }

    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      y -= (key.hashCode() + x) * 809 ^ ((y | y) ^ y & 0x8b);

      for (int i = 2; i >= 0; i--) {
        // Each round adds either the mixed term or seed, chosen by a signed test on the wrapping
        // product (x + i) * 957.
        y += (x + i) * 957 <= 5 ? (y ^ x) + (y >> (x & 0x1f)) : seed;
      }

      x ^= z + y;
      z -= (Integer.reverseBytes(seed) ^ z) - (x + z) * 27;

      // The suffix is rotateLeft(z, 8) ^ x ^ y in unsigned hex.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(z, 8) ^ x ^ y), String.valueOf(entry.getValue()));
    }

    return out;
  }

  /**
   * Reads chars last to first into 16 buckets, adding 1 to 4 per char.
   */
  public int[] histogram16(String s) {
    int x = seed;
    int bits = Integer.bitCount(x);
    int z = 907942276;
    int y = bits ^ 0x361e1984;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[16];

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);

      for (int k = 0; k < 2; k++) {
        x -= z * ch + Integer.rotateLeft(y, y & 0x1f);
        z += Integer.rotateLeft(y, k & 0x1f) ^ y - seed;
      }

      int t = z - (z ^ z) - (Integer.highestOneBit(y) ^ y);
      z = t - (ch * t + (seed + t));

      for (int k = 0; k < 2; k++) {
        y = Integer.rotateLeft(x, y & 0x1f);
      }

      // 16 is a power of two, so after clearing the sign bit, % 16 takes the low four bits.
      buckets[((Integer.rotateLeft(z, 4) - y ^ x) & 0x7fffffff) % 16] += (y & 3) + 1;
    }

    return buckets;
  }

  /**
   * Folds up to 32 longs, read last to first, into one long; a null or empty array returns a value
   * from seed alone.
   */
  public long foldLongs(long[] longs) {
    int x = seed;
    int bits = Integer.bitCount(x);
    int z = 907942183;
    int y = bits ^ 0x361e1927;
    int n = longs == null ? 0 : Math.min(longs.length, 32);

    for (int i = 0; i < n; i++) {
      long v = longs[n - 1 - i];
      // XORing the high and low halves squeezes the long into 32 bits, the same fold Long.hashCode
      // uses: 0x100000001L folds to 0.
      int h = (int) (v ^ v >>> 32);
      int t = z ^ (Integer.bitCount(x) ^ z) + (z - y);
      z = t - x * t;

      for (int j = 0; j < 3; j++) {
        x -= Integer.reverseBytes(z) ^ x;
        z *= seed;
      }

      y = y - seed ^ z - x;
      x ^= (h + y) * 57;
    }

    // Packs (rotateLeft(z, 5) + y) ^ x into the high half and z's unsigned bits into the low half.
    return (long) (Integer.rotateLeft(z, 5) + y ^ x) << 32 ^ z & 0xffffffffL;
  }

  /**
   * Hashes up to the first 64 chars in order; each char resets z from x and seed and y from z and
   * the char, so only x carries state from one char to the next.
   */
  public int hashStringSeeded(String s, int salt) {
    int x = salt ^ seed;
    int bits = Integer.bitCount(x);
    int z = 907941941;
    int y = bits ^ 0x361e1835;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      z = (x + seed) * 697;
      y = (z + ch) * 627 ^ ((z | ch) ^ z & 0x1c9);
      x = (seed | x) ^ x & 0xaa;

      for (int j = 3; j > 0; j--) {
        y += z + x - x * y;
        z = z - x - Integer.rotateRight(x, j & 0x1f);
      }

      for (int j = 0; j < 3; j++) {
        // Exact-equality test on a wrapping sum; the else branch updates y.
        if (x + z == 11) {
          x ^= y * ch;
        } else {
          y = (y ^ x) + (x - seed);
        }
      }
    }

    // Parses as (rotateLeft(z, 4) - y) ^ x.
    return Integer.rotateLeft(z, 4) - y ^ x;
  }

  /**
   * Reads chars first to last into 10 buckets, adding 1 to 4 per char.
   */
  public int[] histogram10(String s) {
    int x = seed;
    int reversed = Integer.reverse(x);
    int z = 907941945;
    int y = reversed ^ 0x361e1839;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[10];

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int sq = y * y;
      int t = z ^ (x >> (seed & 0x1f)) + (sq - z);
      int prod = t * ch;
      int u = t - (prod - prod);
      int c = u ^ u * ch - (x + ch) * 423;

      // Runs once with j = 0, so the shift distance is zero and c is compared unshifted.
      for (int j = 0; j < 1; j++) {
        if (c >> (j & 0x1f) <= x) {
          sq = sq - ch ^ c + x;
        } else {
          x += (seed | c) ^ c & 0x2e9 ^ (sq ^ sq);
        }
      }

      z = c + ((sq + x) * 757 - (Integer.bitCount(ch) ^ c));
      if (((x | z) ^ x & 0x1da) <= 20) {
        x -= (Integer.bitCount(seed) ^ x) - ch * z;
        y = sq ^ seed ^ (x ^ seed);
      } else {
        y = sq + (x - seed);
      }

      // Clearing the sign bit keeps the index in 0 to 9.
      buckets[((Integer.rotateLeft(z, 27) ^ x ^ y) & 0x7fffffff) % 10] += (y & 3) + 1;
    }

    return buckets;
  }

  /**
   * Same output shape as hashKeys; the suffix is (rotateLeft(z, 9) + y) ^ x in unsigned hex.
   */
  public Map<String, String> saltKeys(Map<String, String> map, String prefix) {
    int x = seed;
    int reversed = Integer.reverseBytes(x);
    int z = 907942590;
    int y = reversed ^ 0x361e1abe;
    Map<String, String> m = new LinkedHashMap<String, String>();
    if (map == null) {
      return m;
    }
    if (prefix == null) {
      prefix = "";
    }

    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int h = key.hashCode();
      y += Integer.rotateRight(y, h & 0x1f);
      x += y + z;
      z = z - (z - z - (Integer.highestOneBit(x) ^ x)) - ((h + x) * 53 - ((y | y) ^ y & 0x14a));

      for (int i = 2; i > 0; i--) {
        x ^= Integer.rotateLeft(x, x & 0x1f);
        y -= x + x;
      }

      String hashKey = prefix + key + Integer.toHexString(Integer.rotateLeft(z, 9) + y ^ x);
      m.put(hashKey, String.valueOf(entry.getValue()));
    }

    return m;
  }

  /**
   * Splits like splitChunks, reading last to first, but cuts after a char when bit 0 of the mixed
   * state is clear and returns an ArrayList; chunks are non-empty.
   */
  public List<String> splitTokens(String s) {
    int x = seed;
    int reversed = Integer.reverse(x);
    int z = 907942611;
    int y = reversed ^ 0x361e1ad3;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int b = y - Integer.rotateLeft(z, seed & 0x1f);

      // The signed test x - seed <= x picks a rule for each of the four rounds, and wrapping can
      // flip it.
      for (int j = 4; j > 0; j--) {
        if (x - seed <= x) {
          x += b + ch ^ (z + x) * 955;
        } else {
          b ^= (b | b) ^ b & 0x1cb;
        }
      }

      int c = b + z;
      y = b + c * 815;

      // c + y & 3 parses as (c + y) & 3, choosing one of four z or y updates.
      switch (c + y & 3) {
        case 0:
          z ^= Integer.rotateRight(z, c & 0x1f) - (Integer.reverseBytes(seed) ^ z);
          break;
        case 1:
          z += y - c ^ (seed + y) * 787;
          break;
        case 2:
          y ^= y - y;
          break;
        case 3:
          y += ((y | seed) ^ y & 0x185) - (c - ch);
          break;
        default:
          z ^= c + c;
          break;
      }

      int d = z + ch;
      x = c ^ (d * 673 ^ d * 7);

      cur.append(ch);

      if (((Integer.rotateLeft(z, 29) + y ^ x) & 1) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      parts.add(cur.toString());
    }

    return parts;
  }

  /**
   * Reads chars first to last, so the parts joined in order give back the first 64 chars exactly;
   * a cut follows each char whose mixed value has its low two bits clear.
   */
  public List<String> splitWords(String s) {
    int x = seed;
    Integer.reverseBytes(x);
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    int a = 907941804;

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      Integer.highestOneBit(x);
      int t = a + seed - ((seed | x) ^ x & 0x2d6);
      int zero = a - a;
      x -= (a | x) ^ a & 0x258 ^ zero;
      int w;

      // Signed test of a wrapping product: the first branch also changes a, which feeds the cut
      // test.
      if ((a + t) * 843 <= a) {
        w = t + (zero + seed * x);
        a ^= Integer.bitCount(a);
      } else {
        w = t - ((x | ch) ^ x & 0x2b);
      }

      cur.append(ch);

      if (((Integer.rotateLeft(a, 5) ^ x ^ w) & 3) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      parts.add(cur.toString());
    }

    return parts;
  }

  /**
   * Same output shape as hashKeys; the suffix is (rotateLeft(z, 15) - y) ^ x in unsigned hex.
   */
  public Map<String, String> mixKeys(Map<String, String> map, String prefix) {
    int x = seed;
    int reversed = Integer.reverseBytes(x);
    int z = 907941747;
    int y = reversed ^ 0x361e1773;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (map == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }

    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int h = key.hashCode();
      x = x + ((y | z) ^ y & 0x3c9) + (z ^ seed ^ z - z);
      z = x - h;
      Integer.bitCount(x);

      for (int i = 0; i < 4; i++) {
        x += x + x ^ z * z;
      }

      for (int i = 0; i < 2; i++) {
        // >>> fills with zeros, so y is non-negative whenever seed's low five bits are non-zero.
        y = x >>> (seed & 0x1f);
        x += z + z - (z ^ x);
      }

      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(z, 15) - y ^ x), String.valueOf(entry.getValue()));
    }

    return out;
  }

  /**
   * Builds one 64-bit value per element of the first 32 ints; the running value is combined with
   * XOR, so out[i] is the XOR of the values for elements 0 to i.
   */
  public long[] mixIntsToLongs(int[] ints) {
    int x = seed;
    int reversed = Integer.reverseBytes(x);
    int z = 907942593;
    int y = reversed ^ 0x361e1ac1;
    int n = ints == null ? 0 : Math.min(ints.length, 32);
    long[] out = new long[n];
    long acc = 0L;

    for (int i = 0; i < n; i++) {
      int v = ints[i];
      int t = z + ((Integer.bitCount(y) ^ y) - (z + y));
      int u = t ^ (y - v ^ seed + t);
      int w = x - ((Integer.reverseBytes(x) ^ u) + (u ^ u));

      switch (y * y & 3) {
        case 0:
          break;
        case 1:
          Integer.reverse(y);
          break;
        case 2:
          break;
        case 3:
          w += Integer.rotateRight(w, u & 0x1f);
          break;
        default:
          y -= Integer.rotateLeft(u, u & 0x1f);
          break;
      }

      x = w ^ (y ^ seed);
      z = (seed + y) * 733 + y * seed;
      // High half from (rotateLeft(z, 23) + y) ^ x, low half from z's unsigned bits.
      acc ^= (long) (Integer.rotateLeft(z, 23) + y ^ x) << 32 ^ z & 0xffffffffL;
      out[i] = acc;
    }

    return out;
  }

  /**
   * Maps each of the first 32 ints to one int; x and z carry over, so each output also reflects
   * earlier elements.
   */
  public int[] transformInts(int[] ints) {
    int x = seed;
    int bits = Integer.bitCount(x);
    int z = 907941878;
    int y = bits ^ 0x361e17f6;
    int n = ints == null ? 0 : Math.min(ints.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = ints[i];

      switch (y - x & 3) {
        case 0:
          x -= x * y;
          break;
        case 1:
          x = (x | y) ^ y & 0x1c4;
          break;
        case 2:
          z += x << (y & 0x1f);
          break;
        case 3:
          x += (seed | z) ^ z & 0x2a4;
          break;
        default:
          x -= (x | v) ^ x & 0x154 ^ seed * z;
          break;
      }

      int t = x * seed;
      int twice = y + y;
      // Adds (y + y) * 803 three times, with wrapping.
      for (int j = 0; j < 3; j++) {
        t += twice * 803;
      }

      x = t + ((v ^ t) + t * y);
      // Arithmetic shift by seed's low five bits keeps x's sign.
      z -= x >> (seed & 0x1f);
      int h = Integer.rotateLeft(z, 24) + y ^ x;
      out[i] = h;
    }

    return out;
  }

  /**
   * Groups the first 32 ints, read last to first, into buckets 0 to 9; lists store v ^ y, not v.
   * Buckets appear in order of first use, lists keep processing order and their sizes sum to the
   * elements read.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] ints) {
    int x = seed;
    int reversed = Integer.reverse(x);
    int z = 907942113;
    int y = reversed ^ 0x361e18e1;
    int n = ints == null ? 0 : Math.min(ints.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();

    for (int i = 0; i < n; i++) {
      int v = ints[n - 1 - i];
      int t = y - ((z ^ z) - (x - ((z ^ x) + Integer.rotateRight(z, y & 0x1f)) + z) * 201);
      x = z - v;
      int rotated = Integer.rotateRight(t, seed & 0x1f);
      z += rotated - ((x | seed) ^ x & 0x251);
      y = t + (seed + t) * 963;
      int bucket = ((Integer.rotateLeft(z, 20) ^ x ^ y) & 0x7fffffff) % 10;
      // Creates a bucket's list the first time that bucket is hit.
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        groups.put(bucket, list);
      }
      list.add(v ^ y);
    }

    return groups;
  }

  public int[] mixInts(int[] ints) {
    int x = seed;
    int reversed = Integer.reverse(x);
    int z = 907942168;
    int y = reversed ^ 0x361e1918;
    int n = ints == null ? 0 : Math.min(ints.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = ints[i];
      int sum = x + y;
      int t = z ^ sum;
      // t - (t - v) wraps back to v.
      int b = t - (t - v);
      z = b + (x + b + ((b | v) ^ b & 0x35b));

      switch ((z ^ v) & 3) {
        case 0:
          x += x - seed;
          break;
        case 1:
          x -= x - y;
          break;
        case 2:
          z += sum;
          break;
        default:
          x -= Integer.bitCount(y) ^ x;
          break;
      }

      // Four values derived from the current state, each subtracted from z below after adding y
      // and scaling by 333.
      int[] hs = new int[] {Integer.reverseBytes(y) ^ y, Integer.lowestOneBit(seed) ^ z, (x | y) ^ x & 0x113,
          (v + y) * 75};

      for (int j = 0; j < 4; j++) {
        z -= (hs[j] + y) * 333;
      }

      x -= x - y + (y ^ x);

      // Parses as (rotateLeft(z, 25) - y) ^ x.
      out[i] = Integer.rotateLeft(z, 25) - y ^ x;
    }

    return out;
  }

  /**
   * Reads chars first to last, so the parts joined give back the first 64 chars; a cut follows
   * each char whose mixed value has its low three bits clear.
   */
  public List<String> splitByMask(String s) {
    int x = seed;
    int reversed = Integer.reverseBytes(x);
    int z = 907941671;
    int y = reversed ^ 0x361e1727;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      int[] factors = new int[2];
      char ch = s.charAt(i);
      factors[0] = y >>> (ch & 0x1f);
      factors[1] = Integer.rotateLeft(x, z & 0x1f);

      for (int j = 0; j < 2; j++) {
        // x is multiplied by both factors in turn, with wrapping.
        x *= factors[j];
      }

      int t = x - (Integer.rotateLeft(x, seed & 0x1f) - (Integer.highestOneBit(x) ^ x));
      z -= z + seed;
      x = t + ((t | seed) ^ t & 0x16e);

      // Exact match of a wrapping product against x picks the branch.
      if (seed * y == x) {
        z += x * x;
        x = z * ch + (z >> (z & 0x1f));
      } else {
        y += Integer.bitCount(ch) ^ y ^ (z + x) * 389;
      }

      cur.append(ch);

      if (((Integer.rotateLeft(z, 18) ^ x ^ y) & 7) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      parts.add(cur.toString());
    }

    return parts;
  }

  public int finalizeValue(int v) {
    // A fresh IntMixer is built on every call and its result seeds the rest of the mix.
    int mixed = new IntMixer().mix(v);
    int y = Integer.reverse(seed ^ mixed) ^ 0x361e1a4e;
    int z = 907942478 + (907942478 + mixed) * 495;
    int a = seed ^ y ^ (Integer.reverse(y) ^ z);
    int b = z - (z ^ a ^ (z ^ z));
    int c = y ^ (Integer.rotateLeft(y, a & 0x1f) ^ y + b) ^ b * b;

    for (int i = 0; i < 4; i++) {
      // Signed test: for i = 0 it holds, and for i = 1 to 3 only when b - i wraps, e.g. b =
      // -2147483648 gives b - 1 = 2147483647.
      if (b - i >= b) {
        a ^= Integer.rotateLeft(b, a & 0x1f);
      } else {
        c -= a * b;
      }
    }

    // The branch compares against the IntMixer result itself.
    if (b + c < mixed) {
      a ^= a + a;
      c -= seed + a;
    } else {
      b += c - seed - (c - mixed);
    }

    return Integer.rotateLeft(b, 1) + c ^ a;
  }

  /**
   * Produces one int per element of the first 32; v enters z in one branch and x in the other,
   * chosen by a signed comparison.
   */
  public int[] shuffleInts(int[] ints) {
    int x = seed;
    int norm = Integer.reverseBytes(x);
    int z = 907942294;
    int y = norm ^ 0x361e1996;
    int n = ints == null ? 0 : Math.min(ints.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = ints[i];
      int next = y ^ z * y + Integer.rotateRight(z, z & 0x1f);
      int delta = next + (z - next ^ (seed + x) * 39);
      int sum = z + x;
      y = delta - Integer.rotateLeft(delta, sum & 0x1f);
      z = sum - (sum * seed ^ (sum ^ y));

      if (y - z >= x) {
        z ^= v ^ z ^ (Integer.lowestOneBit(seed) ^ x);
        y += (y + z) * 661 - (x - seed);
      } else {
        x += (v + x) * 911 + (x + x) * 815;
      }

      // Each output is rotateLeft(z, 9) ^ x ^ y.
      out[i] = Integer.rotateLeft(z, 9) ^ x ^ y;
    }

    return out;
  }

  public int hashPair(int a, int b) {
    int x = b ^ a ^ seed;
    int y = Integer.bitCount(x) ^ 0x361e1715;
    int w = 0x361e1715 ^ (y ^ a) + (x ^ 0x361e1715);

    for (int i = 0; i < 4; i++) {
      // Each round sets x to x * (x + 1) with wrapping: 3 becomes 12, then 156, 24492, 599882556.
      x += x * x;
    }

    int doubled = y + y;
    int u = w + doubled * seed;
    int t = x + (seed + x) * 265;
    // - binds tighter than ^, so this is rotateLeft(u, 14) ^ (t - (a * t ^ (doubled ^ u))) ^
    // doubled.
    return Integer.rotateLeft(u, 14) ^ t - (a * t ^ (doubled ^ u)) ^ doubled;
  }
}
