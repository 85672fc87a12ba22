/*
 * Turns bytes, ints, longs, doubles, strings, string maps and small int matrices into
 * seed-dependent values. Each method runs a few int registers (x, y, z and temporaries) through
 * shifts, rotations, bit counts and multiplications, then derives one output per consumed element
 * from them. Registers start from the seed field, fixed constants and sometimes an argument, and
 * are carried from element to element, so each output depends on every element before it in the
 * order the method reads them. Some methods then sort, bucket, tag or split those derived values.
 * Calls keep no state between them, so they can come in any order, but every one reads seed at
 * call time.
 */
package app.hash56;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash110.HashMixer9;

/**
 * Deterministic bit-mixing transforms keyed by {@link #seed}. Array inputs are capped at 32 elements,
 * strings at 64 characters and matrices at 16 x 16.
 */
public final class ScrambleCodec {

  /**
   * Public and mutable: every method reads seed when it runs, so reassigning it changes the result
   * of every later call for the same input.
   */
  public int seed = 312777;
  public final long key;

  public ScrambleCodec() {
    key = 959959959L;
  }

  /**
   * Emits min(length, 32) bytes and an empty array for null. acc, x and y carry over from byte to
   * byte, so out[i] depends on k, seed and bytes 0..i.
   */
  public byte[] scrambleBytes(byte[] in, int k) {
    int x = k ^ seed;
    int acc = 959960287;
    int y = Integer.bitCount(x) ^ 0x3937d4df;
    int n = in == null ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = in[i];
      // b is sign-extended to int, so a byte of -1 adds 0xFFFFFFFF, but only the low two bits of
      // acc ^ b matter when picking the case.
      switch ((acc ^ b) & 3) {
        case 0: x = Integer.bitCount(b) ^ acc; break;
        // Addition binds tighter than XOR, so this adds (y + x) ^ (acc * x) to acc.
        case 1: acc += y + x ^ acc * x; break;
        // This is (acc | y) ^ (acc & 0x7c), because & binds tighter than ^.
        case 2: x = (acc | y) ^ acc & 0x7c; break;
        case 3: acc += y ^ acc; break;
        default: acc -= y >>> (y & 0x1f); break;
      }
      int t = y - (acc + x);
      int u = x + (Integer.bitCount(acc) ^ x);
      // Shifts binds tighter than ^, so this is u + (((t + u) * 471) ^ (acc >>> (acc & 0x1f))).
      x = u + ((t + u) * 471 ^ acc >>> (acc & 0x1f));
      y = t + (acc >>> (x & 0x1f));
      // The cast keeps only the low 8 bits of (rotateLeft(acc, 18) - y) ^ x.
      out[i] = (byte) (Integer.rotateLeft(acc, 18) - y ^ x);
    }
    return out;
  }

  /**
   * Runs a single pass with no loop; k enters through x = seed ^ k and again through
   * highestOneBit(k) in the else branch.
   */
  public int mixInt(int k) {
    int x = seed ^ k;
    int y = Integer.bitCount(x) ^ 0x3937d4de;
    // x cancels out of x ^ (seed ^ x), so z always equals seed.
    int z = x ^ (seed ^ x);
    int w = (959960286 + z) * 43;
    // Addition binds tighter than XOR: u = z ^ (rotateRight(z, ..) + rotateRight(y, ..)).
    int u = z ^ Integer.rotateRight(z, w & 0x1f) + Integer.rotateRight(y, y & 0x1f);
    int v = y ^ y + y + (Integer.bitCount(y) ^ u);

    // The branch compares the byte-swapped u XOR w against w as signed ints, so negative values of
    // the left side always take the first branch.
    if ((Integer.reverseBytes(u) ^ w) <= w) {
      // u - u is 0, so t reduces to w ^ lowestOneBit(seed).
      int t = u - u ^ (w ^ Integer.lowestOneBit(seed));
      w = Integer.rotateLeft(u, t & 0x1f) + (u - t);
    } else {
      v -= Integer.highestOneBit(k) ^ u ^ ((u | w) ^ u & 0x319);
    }

    // Evaluates as (rotateLeft(w, 15) + v) ^ u.
    return Integer.rotateLeft(w, 15) + v ^ u;
  }

  /**
   * Returns the index of the last of the first 32 elements whose derived value equals needle, or
   * -1 when nothing matches or hay is null. pos is overwritten on every hit instead of returning
   * early, so a later match replaces an earlier one.
   */
  public int indexOfMatch(int[] hay, int needle) {
    int x = seed ^ needle;
    int y = Integer.bitCount(x) ^ 0x3937d508;
    int n = hay == null ? 0 : Math.min(hay.length, 32);
    int pos = -1;
    for (int i = 0; i < n; i++) {
      int cur = hay[i];
      int sh = cur & 0x1f;
      int q = y ^ (0x3937d508 ^ cur) - (x >>> sh);
      Integer.rotateRight(x, 8);
      Integer.rotateLeft(x, sh);
      // Each round reads the x left by the previous round, so the four subtractions chain instead
      // of repeating one result.
      for (int j = 0; j < 4; j++) {
        x = (q >>> 8) - (x >>> 8);
      }
      // The q terms cancel: y = 959960328 - (959960328 + seed) * 885, a value that depends only on
      // seed.
      y = q - ((959960328 + seed) * 885 + (q - 959960328));
      x ^= Integer.rotateLeft(y, seed & 0x1f);
      // The test is on the derived value, not on cur itself, so an element equal to needle is not
      // by that fact a match.
      if ((Integer.rotateLeft(959960328, 24) ^ x ^ y) == needle) pos = i;
    }
    return pos;
  }

  /**
   * out[i] is the running accumulator after the i-th subtraction, so out[0] already holds -(first
   * packed value). A null or empty input gives an empty array.
   */
  public long[] prefixSumLongs(int[] arr) {
    int x = seed;
    int z = 959960328;
    int y = Integer.bitCount(x) ^ 0x3937d508;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int q = (Integer.reverseBytes(z) ^ x) - (z & 0x1c9 ^ (z | v));
      y ^= (y + q) * 941 - (Integer.highestOneBit(x) ^ y);
      // y ^ y is 0, so w = q + rotateRight(x, seed & 0x1f).
      int w = q + (Integer.rotateRight(x, seed & 0x1f) ^ (y ^ y));
      if (y << (w & 0x1f) != w) {
        y = ((y | x) ^ x & 0x324) - ((x | v) ^ x & 0x256);
        x += y ^ y;
      } else {
        x = ((w | y) ^ w & 0xe) + (v + y);
      }
      if ((w ^ x) < w) {
        z = seed ^ x ^ y - w;
      } else {
        z = (w + x) * 229;
      }
      // Parses as acc -= ((long) mix << 32) ^ (z & 0xffffffffL). The cast then shift puts mix in
      // the high word, and the mask stops z from sign-extending: z = -1 adds 0x00000000FFFFFFFF,
      // not -1L.
      acc -= (long) (Integer.rotateLeft(z, 22) ^ x ^ y) << 32 ^ z & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Each output is in[i] * s / (|y| + 1) with s from 1 to 128 and a divisor of at least 1, so the
   * sign is kept and 0, NaN and infinities map to themselves.
   */
  public double[] scaleDoubles(double[] in) {
    int x = seed;
    int z = 959960919;
    int y = Integer.reverseBytes(x) ^ 0x3937d757;
    int n = in == null ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // Reads the low 5 bits of the raw IEEE bits: for 1.0 (0x3FF0000000000000) the low 32 bits
      // are zero, so sh = 0.
      int sh = (int) Double.doubleToLongBits(in[i]) & 0x1f;
      int w = y + (Integer.rotateRight(y, sh) + (z - seed));
      for (int j = 0; j < 2; j++) {
        // z >> sh is an arithmetic shift, so a negative z stays negative here.
        int t = w - (z >> sh);
        w = t + (z ^ t);
      }
      y = w - (w + x);
      z -= (y << (y & 0x1f)) + (seed + y) * 399;
      // Casting y to double before Math.abs matters: Integer.MIN_VALUE becomes 2147483648.0, not a
      // negative int.
      out[i] = in[i] * (((Integer.rotateLeft(z, 31) + y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Builds a new insertion-ordered map with key prefix + key + hex suffix, in m's iteration order.
   * A null m gives an empty map and a null prefix acts as "". Because state carries across
   * entries, a key's suffix depends on the entries before it, and two entries that yield the same
   * new key leave only the later value.
   */
  public Map<String, String> hashKeyMap(Map<String, String> m, String prefix) {
    int x = seed;
    int z = 959960743;
    int y = Integer.reverseBytes(x) ^ 0x3937d6a7;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (m == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      // The two y terms cancel, so w equals z.
      int w = y ^ (z ^ y);
      z ^= w >>> (z & 0x1f);
      int u;
      // The product can overflow, so this is a signed test on the wrapped int rather than on the
      // true product.
      if ((w + seed) * 373 >= 6) {
        x = w - seed;
        u = w - ((z ^ x) - Integer.rotateRight(x, h & 0x1f));
      } else {
        u = w ^ (h + x) * 75;
      }
      x -= u ^ z;
      // Parses as ((u ^ (seed + x)) | z) ^ (z & 0xfc).
      y = (u ^ seed + x | z) ^ z & 0xfc;
      Integer.lowestOneBit(y);
      for (int j = 0; j < 2; j++) {
        // x ^ (x & ~0x245) leaves x & 0x245, so after the first round x is within 0..0x245 and the
        // second round leaves it unchanged.
        x ^= (x | x) ^ x & 0x245;
      }
      // Integer.toHexString gives lowercase hex with no leading zeros and two's complement for
      // negatives: 255 gives "ff", -1 gives "ffffffff".
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(z, 2) + y ^ x), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns min(length, 32) bytes, empty for null. x, y and z carry over between positions, and
   * each position advances them through three inner rounds before a byte is emitted.
   */
  public byte[] transformBytes(byte[] in, int k) {
    int x = k ^ seed;
    int z = 959960132;
    int y = Integer.bitCount(x) ^ 0x3937d444;
    int n = in == null ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = in[i];
      for (int j = 0; j < 3; j++) {
        // Parses as y ^= z ^ x ^ (y << (y & 0x1f)).
        y ^= z ^ x ^ y << (y & 0x1f);
        x += Integer.highestOneBit(z) ^ z ^ y + y;
      }
      z ^= z >> (y & 0x1f);
      x -= y + y;
      y -= z - seed ^ (y ^ y);
      // Only the low 8 bits of the XOR survive the cast.
      out[i] = (byte) (Integer.rotateLeft(z, 27) ^ x ^ y);
    }
    return out;
  }

  /**
   * Returns the mixed values sorted, not the inputs. Each input first becomes a derived int
   * through state carried across elements, then the array is ordered by selection sort. Output
   * length is min(length, 32).
   */
  public int[] sortIntsOrdered(int[] in, boolean descending) {
    int x = seed;
    int z = 959960177;
    int y = Integer.reverseBytes(x) ^ 0x3937d471;
    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];
      // Parses as z ^ (z << (v & 0x1f)), so the input's low 5 bits choose the shift.
      int w = z ^ z << (v & 0x1f);
      x += (y + x) * 313 + Integer.rotateLeft(w, w & 0x1f);
      // (w | w) ^ (w & 0x17b) clears the mask bits, and w minus that leaves w & 0x17b, so z is
      // between 0 and 0x17b here.
      z = w - ((w | w) ^ w & 0x17b);
      int u = y - ((seed ^ z) - ((y | v) ^ y & 0x340));
      for (int j = 0; j < 3; j++) {
        // z - (z - u - k) simplifies to u + k, so each round sets z = u + (z + x) * 263.
        z -= z - u - (z + x) * 263;
      }
      y = u - (z * x - v * x);
      out[i] = Integer.rotateLeft(z, 26) - y ^ x;
    }
    if (descending) {
      // selection sort, largest first
      for (int i = 0; i < n; i = i + 1) {
        // After pass i, out[0..i] holds the i+1 largest values in order. For [3, 1, 2]: pass 0
        // keeps 3, pass 1 picks 2 over 1, giving [3, 2, 1].
        int best = i;
        for (int j = i + 1; j < n; j = j + 1) {
          if (out[j] > out[best]) best = j;
        }
        int tmp = out[i];
        out[i] = out[best];
        out[best] = tmp;
      }
    } else {
      for (int i = 0; i < n; i = i + 1) {
        // Mirror of the descending pass with < instead of >, so ascending order; a swap with
        // itself is harmless when best == i.
        int best = i;
        for (int j = i + 1; j < n; j = j + 1) {
          if (out[j] < out[best]) best = j;
        }
        int tmp = out[i];
        out[i] = out[best];
        out[best] = tmp;
      }
    }
    return out;
  }

  /**
   * Reads the first min(length, 64) characters from last to first, so the joined parts spell that
   * prefix reversed: "abc" gives pieces of "cba". A cut follows a character whenever bit 0 of the
   * mixed value is 0, so no part is empty; a null or empty string gives an empty list.
   */
  public List<String> chunkString(String s) {
    int x = seed;
    int z = 959960669;
    int y = Integer.bitCount(x) ^ 0x3937d65d;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      Integer.bitCount(c);
      for (int j = 0; j < 2; j++) {
        // Each of the two rounds adds y + x + (reverse(seed) ^ z) to y, reading the y from the
        // round before.
        y += y + x + (Integer.reverse(seed) ^ z);
      }
      // z appears twice in the XOR and cancels, so z becomes (x + x) ^ reverseBytes(c); the char
      // sits in the low 16 bits, so reverseBytes moves it into the top two bytes.
      z ^= x + x ^ (Integer.reverseBytes(c) ^ z);
      int t = x + ((y | c) ^ y & 0x391);
      // The low two bits choose among four updates.
      switch ((Integer.reverse(seed) ^ t) & 3) {
        case 0: y -= z + z; break;
        case 1: y += y - z; break;
        case 2: t -= z ^ z; break;
        default: z -= y - y; break;
      }
      x = t + ((seed | z) ^ z & 0x266);
      sb.append(c);
      // A part ends after c when bit 0 of (rotateLeft(z, 28) + y) ^ x is clear.
      if (((Integer.rotateLeft(z, 28) + y ^ x) & 1) == 0) {
        parts.add(sb.toString()); sb = new StringBuilder();
      }
    }
    // Flushes the final characters that did not end on a cut.
    if (sb.length() > 0) parts.add(sb.toString());
    return parts;
  }

  /**
   * Same contract as hashKeyMap: new insertion-ordered map, null m gives an empty map, null prefix
   * acts as "", values and keys pass through String.valueOf, and a repeated new key keeps the
   * later value. Only the hex suffix derivation differs.
   */
  public Map<String, String> rekeyMap(Map<String, String> m, String prefix) {
    int x = seed;
    int z = 959960489;
    int y = Integer.bitCount(x) ^ 0x3937d5a9;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (m == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      // (y | y) ^ (y & 0x3cc) is y with the 0x3cc bits cleared.
      int w = x - ((y | y) ^ y & 0x3cc) ^ ((y | z) ^ y & 0x382 ^ Integer.rotateLeft(z, z & 0x1f));
      int u = z - (y + w) * 59;
      x = w - (u * w - Integer.rotateLeft(y, w & 0x1f));
      // u + (x - u) is x, so t equals x and the next line sets z to -seed before the inner loop.
      int t = u + (x - u);
      z = t - (seed + t - (t - x));
      for (int j = 0; j < 2; j++) {
        // The key's hash shifts z here, so each suffix depends on its own key as well as on the
        // entries before it.
        x = ((x | y) ^ y & 0x2d0) + (z >> (h & 0x1f));
        z -= seed * y - (y >> (x & 0x1f));
      }

      int q = Integer.rotateLeft(z, 16) ^ x ^ y;
      StringBuilder key = new StringBuilder();
      key.append(prefix);
      key.append(k);
      key.append(Integer.toHexString(q));

      out.put(key.toString(), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Walks the first min(length, 64) characters forward; a null or empty string skips the loop and
   * the result depends only on salt and seed.
   */
  public int hashString(String s, int salt) {
    int x = salt ^ seed;
    int z = 959960572;
    int y = Integer.bitCount(x) ^ 0x3937d5fc;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      x = y * z - (y ^ c) - ((Integer.lowestOneBit(y) ^ y) - (y >> (z & 0x1f)));
      int w = (x | z) ^ x & 0x224;
      for (int j = 0; j < 2; j++) {
        // The two rounds chain: each reads the z left by the previous one.
        z ^= z - seed - (seed ^ w);
      }
      y = seed + x ^ (Integer.highestOneBit(x) ^ x);
      z ^= (x ^ y) - (Integer.lowestOneBit(c) ^ y);
    }
    // Evaluates as (rotateLeft(z, 21) - y) ^ x.
    return Integer.rotateLeft(z, 21) - y ^ x;
  }

  /**
   * Mixes each input into a derived int, then sorts those with insertion sort; descending chooses
   * the order. Output length is min(length, 32).
   */
  public int[] sortIntsDirected(int[] in, boolean descending) {
    int x = seed;
    int z = 959960555;
    int y = Integer.reverseBytes(x) ^ 0x3937d5eb;
    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];
      int w = z + seed * x - (x - v);
      for (int j = 0; j < 4; j++) {
        y += (w << (seed & 0x1f)) + (y ^ w);
        w += Integer.rotateLeft(x, w & 0x1f) ^ y * y;
      }
      z = w + ((x ^ v) + (y + y) * 845);
      // x ^ x cancels, so x becomes reverse(v).
      x ^= Integer.reverse(v) ^ x;
      y += (seed | y) ^ y & 0x308;
      out[i] = Integer.rotateLeft(z, 23) ^ x ^ y;
    }
    for (int i = 0; i < n; i = i + 1) {
      int key = out[i];
      int j = i - 1;
      // Strict comparisons stop the shift at equal values, so equal values keep their relative
      // order; the pass at i = 0 moves nothing.
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j = j - 1;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * y is set once before the loop and z, w, scale and denom are built only from y and seed, so
   * every element is multiplied by one factor for the whole call. That factor is (1..128) / (|y| +
   * 1).
   */
  public double[] mixDoubles(double[] in) {
    int y = Integer.reverse(seed) ^ 0x3937d3d7;
    int n = in == null ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      Integer.reverseBytes((int) Double.doubleToLongBits(in[i]));
      int[] parts = new int[2];
      int z = 959960023 - seed - (Integer.highestOneBit(y) ^ y);
      // Both parts hold the same rotation of z.
      parts[0] = Integer.rotateRight(z, 23);
      parts[1] = Integer.rotateRight(z, 23);
      for (int j = 0; j < 2; j++) {
        // Each round subtracts y * z - (parts[j] ^ 0x3937d3d7) from the z left by the previous
        // round.
        z -= y * z - (parts[j] ^ 0x3937d3d7);
      }
      int w = z + (Integer.rotateLeft(y, z & 0x1f) ^ ((seed | z) ^ z & 0x242));

      double scale = ((w ^ Integer.rotateLeft(959960023, 4) ^ y) & 0x7f) + 1.0;
      double denom = Math.abs((double) y) + 1.0;
      double val = in[i] * scale / denom;
      out[i] = val;
    }
    return out;
  }

  /**
   * Returns one derived int per input, up to 32, empty for null; x, y and z carry over, so out[i]
   * depends on inputs 0..i.
   */
  public int[] mixInts(int[] in) {
    int x = seed;
    int z = 959960794;
    int y = Integer.bitCount(x) ^ 0x3937d6da;
    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = in[i];
      int w;
      // Exact equality: only when x + y wraps to exactly 8 does the first branch run.
      if (x + y == 8) {
        x ^= y - seed ^ Integer.rotateRight(x, y & 0x1f);
        w = z - (z + v) * 747;
      } else {
        w = z ^ (Integer.rotateLeft(x, x & 0x1f) ^ Integer.rotateLeft(z, z & 0x1f));
      }
      int t = x + (x - y);
      for (int j = 0; j < 3; j++) {
        y = (Integer.bitCount(y) ^ t) + (w + t) * 35;
        // t minus (t & ~0x1a5) leaves t & 0x1a5, so after the first round t is within 0..0x1a5 and
        // later rounds leave it unchanged.
        t -= (t | t) ^ t & 0x1a5;
      }
      // Parses as t ^ (v + t + (seed ^ w)).
      x = t ^ v + t + (seed ^ w);
      z = w - ((x | y) ^ x & 0x1f5);
      out[i] = Integer.rotateLeft(z, 25) - y ^ x;
    }
    return out;
  }

  /**
   * Groups up to 32 values into buckets 0..13 in a TreeMap, so keys iterate in ascending order and
   * only used buckets appear. Each list keeps input order and stores v ^ y, not v.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] in) {
    int x = seed;
    int y = 0x3937d6f6 ^ Integer.reverseBytes(x);
    int n = in == null ? 0 : Math.min(in.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = in[i];
      for (int j = 0; j < 2; j++) {
        Integer.rotateLeft(y, x & 0x1f);
      }
      // Parses as ((seed + x) * 591) ^ (lowestOneBit(x) ^ y).
      int w = (seed + x) * 591 ^ (Integer.lowestOneBit(x) ^ y);
      x += (Integer.highestOneBit(y) ^ x) + ((y | y) ^ y & 0xc7);
      // Masking off the sign bit keeps % 14 non-negative: a mixed value of -1 becomes 2147483647,
      // and 2147483647 % 14 = 1.
      int bucket = ((Integer.rotateLeft(w - (Integer.reverse(x) ^ w ^ Integer.rotateLeft(x, w & 0x1f)), 30) - y ^ x)
          & 0x7fffffff) % 14;
      List<Integer> lst = groups.get(bucket);
      if (lst == null) {
        lst = new ArrayList<Integer>();
        groups.put(bucket, lst);
      }
      // y is not reassigned inside the loop, so every stored value is its input XOR the same y.
      lst.add(v ^ y);
    }
    return groups;
  }

  /**
   * Maps k to an int with fixed steps and a two-round loop; seed and k enter through x and the
   * branch terms.
   */
  public int mixSeed(int k) {
    int x = seed ^ k;
    int z = 959959994;
    int y = Integer.bitCount(x) ^ 0x3937d3ba;
    int u = y ^ ((0x3937d3ba | k) ^ 0x39a ^ Integer.rotateLeft(959959994, y & 0x1f));
    int t = x ^ Integer.rotateRight(959959994, x & 0x1f);
    // The selector is built only from a literal, so the same case runs on every call.
    switch (Integer.rotateLeft(959959994, 26) & 3) {
      case 0: t -= 959959994; break;
      case 1: u ^= t - t; break;
      case 2: z = 959959994 - (k ^ 0x3937d3ba ^ 959959994 + k); break;
      case 3: u *= 959959994; break;
      default: t = (Integer.lowestOneBit(u) ^ u) + (959959994 + u); break;
    }
    int w = u - t;
    for (int j = 2; j > 0; j--) {
      // Compares (u | j) ^ (u & 0x15f) against the loop counter, which runs 2 then 1.
      if (((u | j) ^ u & 0x15f) < j) {
        z -= Integer.rotateLeft(w, seed & 0x1f) ^ seed * z;
      } else {
        // w - (w - z - (z + u)) simplifies to 2z + u.
        w -= w - z - (z + u);
      }
    }
    // Parses as w ^ (rotateLeft(z, 30) - (u + (w + z) * 805)).
    return w ^ Integer.rotateLeft(z, 30) - (u + (w + z) * 805);
  }

  /**
   * out[i] is the running XOR of every packed value so far, so each entry depends on all earlier
   * inputs. Null or empty input gives an empty array.
   */
  public long[] prefixLongs(int[] in) {
    int x = seed;
    int y = Integer.reverse(x) ^ 0x3937d624;
    int n = in == null ? 0 : Math.min(in.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = in[i];
      int w = x + ((x << (v & 0x1f)) + (x >> (x & 0x1f)));
      int sh = w & 0x1f;
      // Exact equality between the rotated w and the input picks the first branch; otherwise y
      // takes the fixed XOR update.
      if (Integer.rotateLeft(w, sh) == v) {
        int q = Integer.rotateLeft(w, sh) ^ ((v | y) ^ y & 0x23c);
        y -= (Integer.bitCount(seed) ^ y) + q * y;
      } else {
        y ^= 59997538 + ((0x3937d624 | y) ^ 0x204);
      }
      int t = 959960612 * y;
      // Parses as t - ((959960612 - t) ^ 0xbe983510).
      x = t - (959960612 - t ^ 0xbe983510);
      // The low word XORed in is the same literal each time, so the low 32 bits of acc alternate:
      // out[0] ends in 959960612, out[1] in 0, out[2] in 959960612 again.
      acc ^= (long) (Integer.rotateLeft(959960612, 18) ^ x ^ y) << 32 ^ 959960612 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Same contract as hashKeyMap, with its own suffix derivation that mixes in each key's hash via
   * x = z + h.
   */
  public Map<String, String> hashKeyMapAlt(Map<String, String> m, String prefix) {
    int x = seed;
    int z = 959960850;
    int y = Integer.reverseBytes(x) ^ 0x3937d712;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (m == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int w = y + (x + y) * 531;
      z = Integer.rotateRight(w, z & 0x1f) - ((x | w) ^ x & 0x160);
      // w - w is 0, so t = w ^ (w * seed).
      int t = w ^ (w - w ^ w * seed);
      // sel runs 0..3; values 2 and 3 leave z and t as they are.
      int sel = ((t | seed) ^ t & 0xba) & 3;
      if (sel == 0) {
        z += x;
      } else if (sel == 1) {
        t ^= x ^ seed;
      }
      x = z + h;
      int u = x + t;
      int q;
      if (u >= 22) {
        z += Integer.reverseBytes(x) ^ x;
        q = t - u;
      } else {
        // The t terms cancel, so q = seed ^ ((t | seed) ^ (t & 0x10b)).
        q = t ^ (t ^ seed ^ ((t | seed) ^ t & 0x10b));
      }
      y = q * seed;
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(z, 20) ^ x ^ y), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Splits the first min(length, 64) characters, read last to first, into tokens. A token ends
   * after a character when the low three bits of the mixed value are all zero. Joined tokens spell
   * that prefix reversed, no token is empty, and null or "" gives a zero-length array.
   */
  public String[] splitTokens(String s) {
    int x = seed;
    Integer.bitCount(x);
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> toks = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      // The x terms partly cancel: w = seed - ch + (x ^ 0x3937d3ee).
      int w = x - ch - (x - seed) + (x ^ 0x3937d3ee);
      for (int j = 2; j > 0; j--) {
        if (w >> (w & 0x1f) >= j) {
          w += w - ch;
        } else {
          x -= (seed | 0x3937d3ee) ^ 0x106;
        }
      }
      // Four chained rounds: w is multiplied by x, then x is rebuilt from w.
      for (int j = 0; j < 4; j++) {
        w *= x;
        x = (959960046 + w) * 549;
      }
      sb.append(ch);
      if (((Integer.rotateLeft(959960046, 27) - w ^ x) & 7) == 0) {
        toks.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) toks.add(sb.toString());
    String[] arr = new String[toks.size()];
    return toks.toArray(arr);
  }

  /**
   * Folds up to 32 longs, last element first, into one long; null or empty returns the packing of
   * the initial registers.
   */
  public long foldLongs(long[] in) {
    int x = seed;
    int z = 959960564;
    int y = Integer.bitCount(x) ^ 0x3937d5f4;
    int n = in == null ? 0 : Math.min(in.length, 32);
    for (int i = 0; i < n; i++) {
      long v = in[n - 1 - i];
      // Folds the long's two halves together: v = 0x0000000100000002 gives f = 1 ^ 2 = 3.
      int f = (int) (v ^ v >>> 32);
      // Parses as y ^ (y - z).
      int w = y ^ y - z;
      switch ((Integer.reverseBytes(f) ^ w) & 3) {
        case 0: w -= x ^ w; break;
        case 1: z += Integer.rotateLeft(x, x & 0x1f) + (w + z) * 233; break;
        // x - x is 0, so this adds rotateRight(x, w & 0x1f) to z.
        case 2: z += Integer.rotateRight(x, w & 0x1f) ^ x - x; break;
        case 3: z ^= Integer.rotateLeft(x, seed & 0x1f); break;
        default: w += x + w; break;
      }
      int t = w + ((seed | x) ^ x & 0x13e);
      z -= (t + f) * 339;
      y = (Integer.reverseBytes(x) ^ x) - Integer.rotateRight(t - (z >>> (x & 0x1f)), f & 0x1f);
    }
    // Packs (rotateLeft(z, 1) + y) ^ x into the high word and z, without sign extension, into the
    // low word.
    return (long) (Integer.rotateLeft(z, 1) + y ^ x) << 32 ^ z & 0xffffffffL;
  }

  /**
   * Folds three starting parts into y in order, then derives w and r and combines them; there is
   * no input array.
   */
  public int digestInt(int k) {
    int[] parts = new int[3];
    int x = seed ^ k;
    int y = Integer.reverseBytes(x) ^ 0x3937d6f9;
    parts[0] = y - 959960825;
    parts[1] = (seed | x) ^ x & 0x23e;
    parts[2] = x - y;
    for (int j = 0; j < 3; j++) {
      int p = parts[j];
      // Each round multiplies the running y, so the order of parts changes the result.
      y = (y + p) * 363 + p * 959960825;
    }
    int z = 0x3937d6f9 ^ (seed + y) * 605 - (k ^ y);
    int w = z + (Integer.rotateRight(z, z & 0x1f) ^ (Integer.reverseBytes(seed) ^ z));
    // The x terms cancel, so u equals y.
    int u = x ^ (y ^ x);
    int r;
    // The product can wrap, so this compares the wrapped int.
    if (w * y <= y) {
      int t = u - (y * y - (y - seed));
      r = t + (Integer.lowestOneBit(t) ^ w);
    } else {
      r = u - Integer.rotateRight(w, u & 0x1f);
    }
    return Integer.rotateLeft(w, 5) - y ^ r;
  }

  /**
   * Like groupByBucket but walks the input last to first and uses buckets 0..14, so each list
   * holds its values in reverse input order, stored as v ^ y for the y current at that element.
   */
  public Map<Integer, List<Integer>> bucketInts(int[] in) {
    int z = 959960563;
    int y = Integer.bitCount(seed) ^ 0x3937d5f3;
    int n = in == null ? 0 : Math.min(in.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = in[n - 1 - i];
      int w = Integer.reverseBytes(v) ^ z;
      for (int j = 0; j < 2; j++) {
        if (Integer.rotateLeft(z, w & 0x1f) < z) {
          // y ^ y is 0, so y becomes rotateLeft(z, seed & 0x1f).
          y = Integer.rotateLeft(z, seed & 0x1f) - (y ^ y);
        } else {
          z = z & 0x53 ^ (z | w);
        }
      }
      int t = y - seed * y;
      int u = w + ((z + v) * 727 + (w + w) * 957);
      y = (Integer.lowestOneBit(t) ^ z) - t * t;
      z -= (z | y) ^ z & 0x2dd;
      // Clearing the sign bit keeps % 15 in 0..14.
      int bucket = ((u ^ Integer.rotateLeft(z, 9) - y) & 0x7fffffff) % 15;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        map.put(bucket, list);
      }
      list.add(v ^ y);
    }
    return map;
  }

  /**
   * Same last-match rule as indexOfMatch: the highest index among the first 32 whose derived value
   * equals target, or -1.
   */
  public int indexOfLastMatch(int[] arr, int target) {
    int x = seed ^ target;
    int z = 959960717;
    int y = Integer.bitCount(x) ^ 0x3937d68d;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int pos = -1;
    for (int i = 0; i < n; i++) {
      int cur = arr[i];
      int w = z ^ (seed ^ x) - (x + z) * 575;
      for (int k = 0; k < 2; k++) {
        y -= Integer.lowestOneBit(w) ^ w;
        x += w << (w & 0x1f);
      }
      x = Integer.rotateRight(x, seed & 0x1f) - (y ^ w);
      z = (w ^ Integer.bitCount(x)) - (x - y);
      for (int k = 0; k < 2; k++) {
        int t = x - (Integer.lowestOneBit(x) ^ z);
        // Both rounds chain through x; y does not change inside this loop.
        x = t - (Integer.reverse(y) ^ t);
      }
      // Tests (rotateLeft(z, 20) + y) ^ x against target.
      if ((Integer.rotateLeft(z, 20) + y ^ x) == target) pos = i;
    }
    return pos;
  }

  /**
   * Folds at most 16 rows of at most 16 cells each into one long. Null rows are skipped, ragged
   * rows use their own length, and each row is read from its last cell to its first. A null or
   * empty grid returns the packing of the initial registers.
   */
  public long foldMatrix(int[][] grid) {
    int x = seed;
    int z = 959960906;
    int y = Integer.reverse(x) ^ 0x3937d74a;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = grid[r][cols - 1 - c];
        // y - y is 0, so w starts as x.
        int w = x + (y - y);
        switch (y * y & 3) {
          case 0: w ^= (z + y) * 383 ^ (z + v) * 783; break;
          case 1: z >>= w & 0x1f; break;
          case 2: z -= Integer.rotateLeft(z, w & 0x1f) ^ (w ^ z); break;
          default: w ^= (Integer.lowestOneBit(z) ^ z) + (y << (z & 0x1f)); break;
        }
        // Parses as (w * v) ^ (z + z).
        x = w * v ^ z + z;
        int rot = Integer.rotateRight(y, v & 0x1f);
        if (Integer.rotateLeft(y, 1) != rot) {
          x = (y + y) * 601;
        } else {
          rot += x >> (y & 0x1f);
        }
        // t is 0, so y just toggles the lowest set bit of seed each cell.
        int t = y ^ y;
        y = (y ^ Integer.lowestOneBit(seed)) + t;
        z = rot - (Integer.reverse(y) ^ y);
      }
    }
    return (long) (Integer.rotateLeft(z, 15) + y ^ x) << 32 ^ z & 0xffffffffL;
  }

  /**
   * Places up to 32 values, read last to first, into buckets 0..2 of a TreeMap and stores v ^ w
   * for the w current at that element.
   */
  public Map<Integer, List<Integer>> bucketModulo3(int[] in) {
    int x = seed;
    Integer.reverseBytes(x);
    int n = in == null ? 0 : Math.min(in.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = in[n - 1 - i];
      x ^= 959960702 >>> (x & 0x1f);
      for (int j = 0; j < 3; j++) {}
      int w = (x | 0x3937d67e) ^ x & 0x3d8;
      // The sign bit is cleared so % 3 stays in 0..2.
      int bucket = ((Integer.rotateLeft(959960702, 2) + w ^ x) & 0x7fffffff) % 3;

      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        map.put(bucket, list);
      }
      list.add(v ^ w);
    }
    return map;
  }

  /**
   * Mixes each input into a derived int, then orders them with selection sort; descending picks
   * the direction.
   */
  public int[] sortIntsStable(int[] in, boolean descending) {
    int x = seed;
    int z = 959960950;
    int y = Integer.reverseBytes(x) ^ 0x3937d776;
    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int[] parts = new int[3];
      x -= y * x - (y << (in[i] & 0x1f));
      int w = z ^ z + seed;
      parts[0] = x - seed;
      parts[1] = (y + w) * 181;
      parts[2] = x ^ y;
      for (int j = 0; j < 3; j++) {
        // Every round overwrites x from parts[j] and an unchanged y, so only parts[2] decides the
        // final x.
        x = (parts[j] ^ y) + (seed ^ y);
      }
      z = w - x * x;
      y -= (z ^ y) - (Integer.lowestOneBit(z) ^ x);
      // After the first round y holds reverseBytes(seed) ^ x, so the loop ends with y =
      // reverseBytes(seed) ^ x and z = y + seed.
      for (int j = 0; j < 4; j++) {
        int t = Integer.reverseBytes(seed) ^ x ^ (x ^ x);
        z = y + seed;
        y = t;
      }
      out[i] = Integer.rotateLeft(z, 30) ^ x ^ y;
    }
    for (int i=0;i<n;i++){
      int best=i;
      // j starts at i, so out[i] is compared with itself first, which never changes best.
      for (int j=i;j<n;j++){
        if (descending ? out[j]>out[best] : out[j]<out[best]) best=j;
      }
      int tmp=out[i]; out[i]=out[best]; out[best]=tmp;
    }
    return out;
  }

  /**
   * Returns min(64, max(0, count)) longs, so a negative count gives an empty list. x starts from a
   * literal and seed is not read inside the loop, so the values depend on count only through n and
   * r = n - 1 - i.
   */
  public List<Long> listLongs(int count) {
    Integer.reverse(seed ^ count);
    List<Long> list = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, count));
    int x = 959960313;
    for (int i = 0; i < n; i++) {
      int r = n - 1 - i;
      int w = Integer.rotateLeft(x, x & 0x1f) - (x + r);
      int u = (x + w) * 69;
      int t = u + x;
      // Parses as x ^= (t * 393) ^ (t * 273).
      x ^= t * 393 ^ t * 273;
      switch (((u | x) ^ u & 0xd4) & 3) {
        case 0: w -= w >>> (r & 0x1f); break;
        case 1: w ^= r + u ^ x * w; break;
        case 2: x += x * w; break;
        default: u += (r + x) * 69 ^ w + w; break;
      }
      // The high word is (x * w + ((w | u) ^ (w & 0x270))) ^ w ^ (rotateLeft(x, 16) - u); the low
      // word is x, masked so it does not sign-extend.
      list.add((long) (x * w + ((w | u) ^ w & 0x270) ^ w ^ Integer.rotateLeft(x, 16) - u)
          << 32 ^ x & 0xffffffffL);
    }
    return list;
  }

  /**
   * Same scaling contract as scaleDoubles: a factor from 1 to 128 over a divisor of at least 1, so
   * signs are kept.
   */
  public double[] scaleDoublesAlt(double[] in) {
    int x = seed;
    int z = 959960792;
    int y = Integer.reverseBytes(x) ^ 0x3937d6d8;
    int n = in == null ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // The lowest set bit of the double's low 32 bits feeds w; for 1.0 those bits are zero, so
      // that term contributes only x.
      int w = z + ((Integer.lowestOneBit((int) Double.doubleToLongBits(in[i])) ^ x) + (y + x) * 869);
      int rot = Integer.rotateLeft(x, y & 0x1f);
      int dbl = x + x;
      int u = y - (rot - dbl * 713);
      int t;
      // u & ~0xcc keeps u's low two bits, so the selector is simply u & 3, and values 2 and 3 both
      // take the default.
      switch (((u | u) ^ u & 0xcc) & 3) {
        case 0: t = u + dbl; break;
        case 1: t = u + (w ^ x); break;
        default: t = u - Integer.rotateLeft(u, w & 0x1f); break;
      }
      z = w ^ t - x;
      // The unsigned shift makes y non-negative whenever the shift count is not 0.
      y = z >>> (t & 0x1f);
      out[i] = in[i] * (((Integer.rotateLeft(z, 9) - y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Folds an int matrix into one long using the same traversal as foldMatrix: up to 16 by 16, null
   * rows skipped, each row read from its last cell to its first.
   */
  public long rekeyMapBeta(int[][] matrix) {
    int x = seed;
    int z = 959960624;
    int y = Integer.bitCount(x) ^ 0x3937d630;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = matrix[r][cols - 1 - c];
        // Parses as z + ((z + y) ^ (x + y)).
        int w = z + (z + y ^ x + y);
        z = w + (Integer.rotateLeft(w, x & 0x1f) ^ x + w);
        int t = y - v - (Integer.highestOneBit(x) ^ z);
        // Signed shift then signed compare against the cell value.
        if (t >> (seed & 0x1f) > v) {
          t += v + t ^ ((z | x) ^ z & 0x3a);
          z ^= (t | t) ^ t & 7 ^ (Integer.reverseBytes(t) ^ z);
        } else {
          // This reduces to x = -lowestOneBit(z), because lowestOneBit(z) ^ z equals z -
          // lowestOneBit(z).
          x -= x + z - (Integer.lowestOneBit(z) ^ z);
        }
        y = t ^ ((z | t) ^ z & 0x30d);
        int u = (y + z) * 451;
        x = Integer.rotateLeft(x, x & 0x1f) + u;
        Integer.reverseBytes(seed);
        Integer.rotateLeft(z, x & 0x1f);
        for (int j = 0; j < 4; j++) {
          z ^= (y ^ x) - (z ^ z);
        }
      }
    }
    return (long) (Integer.rotateLeft(z, 1) - y ^ x) << 32 ^ z & 0xffffffffL;
  }

  /**
   * Splits the first min(length, 64) characters, read last to first; a token ends when the low two
   * bits of (rotateLeft(z, 20) - y) ^ x are zero. Joined tokens spell that prefix reversed.
   */
  public String[] splitTokensBeta(String txt) {
    int x = seed;
    int z = 959960051;
    int y = Integer.reverse(x) ^ 0x3937d3f3;
    if (txt == null) txt = "";
    int n = Math.min(txt.length(), 64);
    List<String> list = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = txt.charAt(n - 1 - i);
      int sh = x & 0x1f;
      // Parses as rotateRight(y, sh) ^ (y >> (ch & 0x1f)).
      y = Integer.rotateRight(y, sh) ^ y >> (ch & 0x1f);
      // Parses as (x << sh) & 3.
      switch (x << sh & 3) {
        case 0: z = y | x; z ^= y & 0xe; break;
        case 1: x = (x ^ z) - z * z; break;
        case 2: y = z >> (z & 0x1f); break;
        case 3: z ^= z - seed; break;
        default: z += (Integer.bitCount(z) ^ x) + Integer.rotateRight(z, z & 0x1f); break;
      }
      int t = y - x;
      Integer.rotateRight(z, y & 0x1f);
      Integer.reverseBytes(t);
      x = (z | y) ^ z & 0x1ee;
      sb.append(ch);

      if (((Integer.rotateLeft(z, 20) - y ^ x) & 3) == 0) {

        list.add( sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) list.add(sb.toString());
    String[] arr = new String[list.size()];
    return list.toArray(arr);
  }

  /**
   * Mixes each input into a derived int, then sorts them with insertion sort in the chosen
   * direction; equal values keep their order.
   */
  public int[] sortIntsReverse(int[] in, boolean descending) {
    int x = seed;
    int z = 959960328;
    int y = Integer.bitCount(x) ^ 0x3937d508;
    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];
      int w = x + Integer.rotateLeft(z, y & 0x1f);
      int u = z ^ Integer.rotateRight(z, seed & 0x1f);
      Integer.reverseBytes(seed);
      // Each round assigns the same value, so w ends as bitCount(seed) ^ y.
      for (int j = 0; j < 4; j++) {
        w = Integer.bitCount(seed) ^ y;
      }
      int sh = v & 0x1f;
      // Parses as u - (rotateLeft(u, sh) - ((w & 0x1ee) ^ (w | u))).
      z = u - (Integer.rotateLeft(u, sh) - (w & 0x1ee ^ (w | u)));
      int d = y + y;
      x = d * 351;
      switch (((y | x) ^ y & 0x1a6) & 3) {
        case 0: y = y * z ^ y; break;
        case 1: x = (z | v) ^ z & 0x189; break;
        case 2: z -= d * 609 - (y ^ v); break;
        default: z += (z >>> sh) - ((y | z) ^ y & 0x314); break;
      }
      out[i] = Integer.rotateLeft(z, 25) ^ x ^ y;
    }
    // insertion sort in the requested order
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j = j - 1;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Returns one derived int per input, up to 32, empty for null; x and z carry over between
   * elements.
   */
  public int[] mixIntArray(int[] in) {
    int x = seed;
    Integer.bitCount(x);
    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    int z = 959960922;
    for (int i = 0; i < n; i++) {
      int v = in[i];
      // x - x is 0, so w = (z + v) * 467.
      int w = x - x ^ (z + v) * 467;
      int u = x - (z * seed - (z + x) * 789);
      if (w + v > 7) {
        w = (Integer.highestOneBit(seed) ^ u) + (z - v);
        z += seed + u + (u << (v & 0x1f));
      } else {
        u ^= (u + w) * 711;
      }
      int[] parts = new int[3];
      // Parses as z -= ((w | z) ^ (w & 0x71)) ^ (w - seed).
      z -= (w | z) ^ w & 0x71 ^ w - seed;
      x = u + (u + z) * 21 + v;
      parts[0] = z ^ x;
      parts[1] = w - seed;
      parts[2] = x + w;
      // Each round multiplies z by (1 + parts[j]); with parts[j] = 1, z doubles.
      for (int j = 0; j < 3; j++) {
        z += parts[j] * z;
      }
      out[i] = Integer.rotateLeft(z, 5) - w ^ x;
    }
    return out;
  }

  /**
   * Returns min(64, max(0, count)) packed longs; count also seeds x through seed ^ count.
   */
  public List<Long> listLongsAlt(int count) {
    int x = seed ^ count;
    int z = 959960137;
    int y = Integer.reverseBytes(x) ^ 0x3937d449;
    List<Long> list = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      Integer.lowestOneBit(i);
      for (int j = 0; j < 2; j++) {
        // y and z do not change inside this loop, so x gains the same amount twice.
        x += Integer.rotateRight(y, z & 0x1f) - (y - z);
      }
      z = x >>> (z & 0x1f);
      x += (z | y) ^ z & 0x184;
      int t = y - ((z ^ y) + seed * z);
      // t - t is 0, so y simply becomes t.
      y = t ^ t - t;
      list.add((long) (Integer.rotateLeft(z, 8) ^ x ^ y) << 32 ^ z & 0xffffffffL);
    }
    return list;
  }

  /**
   * Feeds k through a new HashMixer9 on each call and mixes its result with seed; only the
   * returned int of mixIntSeeded is used.
   */
  public int digestIntAlt(int k) {
    int mixed = new HashMixer9().mixIntSeeded(k);
    int x = seed ^ mixed;
    int y = Integer.reverseBytes(x) ^ 0x3937d579;
    for (int j = 0; j < 4; j++) {
      int t = x ^ (959960441 >>> (seed & 0x1f) ^ y - x);
      // Parses as t ^ ((t + t) ^ (reverse(959960441) ^ 0x3937d579)), chained over four rounds
      // through x.
      x = t ^ (t + t ^ (Integer.reverse(959960441) ^ 0x3937d579));
    }
    int w = x ^ (Integer.rotateLeft(959960441, mixed & 0x1f) ^ x >>> (seed & 0x1f));
    int u = ((mixed | y) ^ y & 0x27) + (y ^ Integer.highestOneBit(959960441));
    for (int j = 0; j < 3; j++) {
      // Each round reads the w left by the previous one.
      w -= (959960441 << (u & 0x1f)) - (w ^ u);
    }
    int q = u - (w << (u & 0x1f));
    // q ^ (q - q) is q, so this returns w ^ (rotateLeft(...) - q).
    return w ^ Integer.rotateLeft(959960441 - (959960089 - (seed + 959960441)), 16) - (q ^ q - q);
  }

  /**
   * Combines two ints with fixed steps; swapping first and second changes the result, because
   * first also enters through reverse(first) and first * u.
   */
  public int combineInts(int first, int second) {
    int x = second ^ first ^ seed;
    int y = Integer.reverse(x) ^ 0x3937d3ee;
    int z = Integer.reverse(first) ^ x;
    int w = y ^ (z ^ x << (seed & 0x1f));
    // Parses as x ^ (((w & 0x8e) ^ (w | seed)) + rotateLeft(959960046, 14)).
    int u = x ^ (w & 0x8e ^ (w | seed)) + Integer.rotateLeft(959960046, 14);
    int t = 959960046 + (seed ^ u);
    // bitCount(1) is 1, so the inner term is (1 ^ u) - 2t.
    return u ^ Integer.rotateLeft((Integer.bitCount(1) ^ u) - (t + t), 29) + first * u;
  }

  /**
   * Splits the first min(length, 64) characters, read last to first; a token ends when the low two
   * bits of (rotateLeft(z, 19) - y) ^ x are zero.
   */
  public String[] splitReversed(String s) {
    int x = seed;
    int z = 959960685;
    int y = Integer.bitCount(x) ^ 0x3937d66d;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> toks = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int w = z - ((z << (x & 0x1f)) - (z >> (z & 0x1f))) - (Integer.reverse(x) ^ x);
      // (w - seed) & 3 selects 0..3.
      switch (w - seed & 3) {
        case 0:
          w = y - w;
          w += Integer.highestOneBit(x) ^ x;
          break;
        case 1: x += (w ^ c) - y * w; break;
        case 2: x -= w + c + (Integer.lowestOneBit(w) ^ w); break;
        case 3: w += Integer.rotateRight(x, y & 0x1f) ^ y + y; break;
        default: y ^= Integer.rotateLeft(y, c & 0x1f) + Integer.rotateLeft(x, w & 0x1f); break;
      }
      // Parses as z = w - ((x - c) + rotateLeft(w, x & 0x1f)).
      z = w - (x - c + Integer.rotateLeft(w, x & 0x1f));
      sb.append(c);
      if (((Integer.rotateLeft(z, 19) - y ^ x) & 3) == 0) {
        toks.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) toks.add(sb.toString());
    return toks.toArray(new String[toks.size()]);
  }

  /**
   * Counts tags for up to 32 strings: each tag is the trimmed string, or "" for null, followed by
   * one or two hex digits from a value in 0..31. The map keeps first-seen order and its counts sum
   * to the number of elements read. For "ab" with value 26 the tag is "ab1a".
   */
  public Map<String, Integer> countTaggedStrings(String[] in) {
    int x = seed;
    int z = 959960416;
    int y = Integer.reverseBytes(x) ^ 0x3937d560;
    int n = in == null ? 0 : Math.min(in.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String s = in[i];
      int h = s == null ? 0 : s.hashCode();
      z = z & 6 ^ (z | y) ^ x >>> (z & 0x1f);
      // Parses as (z << (seed & 0x1f)) & 3.
      switch (z << (seed & 0x1f) & 3) {
        case 0: y = (y ^ z) - (Integer.lowestOneBit(z) ^ z); break;
        case 1: y = Integer.reverseBytes(seed) ^ z; break;
        case 2: x ^= (Integer.reverseBytes(z) ^ y) - (Integer.bitCount(y) ^ z); break;
        case 3: y ^= Integer.rotateLeft(y, y & 0x1f) ^ (Integer.bitCount(h) ^ z); break;
        default: y = z - z; break;
      }
      // The y terms cancel inside the XOR, so y drops by reverseBytes(h) ^ x.
      y -= Integer.reverseBytes(h) ^ y ^ (y ^ x);
      // x - (x - y) is y, so x is set equal to y.
      x -= x - y;
      String tag = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(z, 1) + y ^ x) & 0x1f);
      // A first sighting stores 1; a repeat stores the previous count plus one.
      Integer prev = counts.get(tag);
      int count = 1;
      if (prev != null) {
        count = 1 + prev;
      }
      counts.put(tag, count);
    }
    return counts;
  }

  /**
   * Same counting contract as countTaggedStrings, with a different suffix derivation.
   */
  public Map<String, Integer> countTaggedStringsAlt(String[] in) {
    int x = seed;
    int z = 959960353;
    int y = Integer.reverseBytes(x) ^ 0x3937d521;
    int n = in == null ? 0 : Math.min(in.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String s = in[i];
      int h = s == null ? 0 : s.hashCode();
      int w = y + (y >> (h & 0x1f));
      for (int j = 0; j < 4; j++) {
        // Every round assigns x * w, so z ends as x * w.
        z = x * w;
      }
      switch (x * w & 3) {
        case 0: z = w >>> (w & 0x1f); break;
        case 1: x ^= w - h - Integer.rotateRight(z, w & 0x1f); break;
        default: w -= (z + x) * 731 - (z >> (x & 0x1f)); break;
      }
      // Simplifies to 2w - z.
      y = w - (z - w);
      x += Integer.rotateRight(y, z & 0x1f) ^ (x ^ x);
      String tag = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(z, 30) + y ^ x) & 0x1f);
      Integer prev = counts.get(tag);
      int count = 1;
      if (prev != null) {
        count = 1 + prev;
      }
      counts.put(tag, count);
    }
    return counts;
  }

  /**
   * Returns the greatest common divisor of two adjusted magnitudes, XORed with a mixed int. Each
   * magnitude is |argument| + (mix & 0xff) + 1, so both are at least 1.
   */
  public long gcdMix(int first, int second) {
    int x = first ^ second ^ seed;
    int y = Integer.reverseBytes(x) ^ 0x3937d46f;
    int w;
    if (Integer.rotateRight(x, seed & 0x1f) != x) {
      Integer.rotateRight(y, 15);
      w = seed ^ x;
    } else {
      w = y - (seed + x - (y << 15));
    }
    int u = 959960175 + (Integer.reverseBytes(w) ^ w) ^ Integer.rotateLeft(x, seed & 0x1f);
    int t = (x ^ Integer.lowestOneBit(first)) - (u >>> (first & 0x1f));
    // w ^ 1 is w + 1 when w is even and w - 1 when odd, so the first branch runs exactly when w is
    // even.
    if ((w ^ 1) >= w) {
      u -= t + w + (seed + w);
    } else {
      t += seed * t + (t + t);
    }
    int v = w ^ (w + w) * 247 + (u - u);
    // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648) and the
    // additions from overflowing.
    long left = Math.abs((long) first) + (t & 0xff) + 1L;
    long right = Math.abs((long) second) + (u & 0xff) + 1L;
    // Euclid's algorithm on the two adjusted magnitudes
    while (true) {
      long prev = left;
      left = right;
      if (left == 0L) {
        // The int XOR term widens to long with sign extension, so a negative mix also flips all 32
        // high bits of the result.
        return prev ^ (t ^ Integer.rotateLeft(u, 26) ^ v);
      }
      right = prev % left;
    }
  }

  /**
   * Emits min(length, 32) bytes; x and z carry over between bytes, so each output depends on all
   * earlier bytes.
   */
  public byte[] scrambleBytesAlt(byte[] in, int k) {
    int x = k ^ seed;
    Integer.bitCount(x);
    int n = in == null ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];
    int z = 959960616;
    for (int i = 0; i < n; i++) {
      byte b = in[i];
      int w = Integer.reverse(x) ^ z;
      int u = z - (x - w ^ w + w);
      // b is sign-extended first: b = -1 gives sh = 31.
      int sh = b & 0x1f;
      int t = x >>> sh;
      switch ((Integer.reverse(u) ^ x) & 3) {
        case 0: t -= (t + t) * 311; break;
        case 1: t -= Integer.reverse(b) ^ x; break;
        case 2: x = Integer.rotateRight(u, sh) - (u - seed); break;
        case 3: x = (Integer.bitCount(b) ^ u) - (x - b); break;
        default: t *= t; break;
      }
      z = u ^ ((u | x) ^ u & 0x184 ^ (seed ^ t));
      for (int j = 0; j < 4; j++) {
        // Each of the four rounds XORs t with z + t, reading the t left by the previous round.
        t ^= z + t;
      }
      int q = t + ((x + z) * 809 + (z >> (seed & 0x1f)));
      // The low 8 bits of (rotateLeft(z, 13) - q) ^ x become the byte.
      out[i] = (byte) (Integer.rotateLeft(z, 13) - q ^ x);
    }
    return out;
  }

  /**
   * Walks the first min(length, 64) characters forward; null or "" returns a value from salt and
   * seed alone.
   */
  public int hashStringAlt(String s, int salt) {
    int x = salt ^ seed;
    int z = 959960905;
    int y = Integer.reverse(x) ^ 0x3937d749;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int w = y * c;
      // j runs 1 then 0, so y is multiplied by c twice per character and z takes two XOR updates.
      for (int j = 1; j >= 0; j--) {
        y *= c;
        z ^= (y | j) ^ y & 0xd5;
      }
      int t;
      // Parses as ((w | y) ^ (w & 8)) <= w.
      if (((w | y) ^ w & 8) <= w) {
        w -= z * z + ((w | c) ^ w & 0x2b3);
        t = z ^ (Integer.highestOneBit(w) ^ z);
      } else {
        t = (y + c) * 805 - Integer.rotateRight(y, z & 0x1f);
      }
      z = t ^ Integer.rotateRight(t, w & 0x1f) - (w + w) * 223;
      y = (y + c) * 451 + Integer.rotateRight(y, y & 0x1f);
      x = w - (z + w);
    }
    return Integer.rotateLeft(z, 25) - y ^ x;
  }

  /**
   * Same matrix walk as foldMatrix, with its own register updates.
   */
  public long foldMatrixAlt(int[][] grid) {
    int x = seed;
    int z = 959960242;
    int y = Integer.bitCount(x) ^ 0x3937d4b2;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = grid[r][cols - 1 - c];
        int w = y ^ Integer.rotateLeft(z, seed & 0x1f);
        switch (((x | z) ^ x & 0x348) & 3) {
          // Zeroes w for this cell.
          case 0: w -= w; break;
          case 1: w -= (x << (seed & 0x1f)) - (seed ^ w); break;
          case 2: x ^= w + z; break;
          default: x += (w >> (x & 0x1f)) - (w - w); break;
        }
        for (int j = 4; j > 0; j--) {
          // j runs 4 down to 1 and feeds the rotation amount in the else branch.
          if ((w ^ z) > 28) {
            z += x ^ x;
          } else {
            x -= Integer.rotateRight(z, j & 0x1f) - (w + j);
          }
        }
        z += x + z;
        y = (Integer.reverseBytes(x) ^ z) + w;
      }
    }
    return (long) (Integer.rotateLeft(z, 20) - y ^ x) << 32 ^ z & 0xffffffffL;
  }

  /**
   * Splits the first min(length, 64) characters, read last to first; a part ends when bits 1 and 2
   * of (rotateLeft(z, 2) + y) ^ x are both zero.
   */
  public List<String> chunkStringAlt(String s) {
    int x = seed;
    int z = 959960677;
    int y = Integer.bitCount(x) ^ 0x3937d665;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      z -= (Integer.lowestOneBit(y) ^ x) - (x - y);
      int w = y ^ (y - c ^ x >> (c & 0x1f));
      for (int j = 0; j < 4; j++) {
        z ^= x * z - (x + x);
        // Every round assigns z & ~0x147, so w ends as that value for the final z.
        w = (z | z) ^ z & 0x147;
      }
      y = (w - (z + z) * 283) * x;
      sb.append(c);
      if (((Integer.rotateLeft(z, 2) + y ^ x) & 6) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts;
  }

  /**
   * Splits the first min(length, 64) characters, read last to first; a token ends when bit 1 of
   * (rotateLeft(z, 12) - y) ^ x is clear.
   */
  public String[] splitTokensAlt(String s) {
    int x = seed;
    int z = 959960179;
    int y = Integer.reverseBytes(x) ^ 0x3937d473;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> toks = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int w = y - (y + c - (Integer.highestOneBit(x) ^ z)) - Integer.rotateLeft(x, seed & 0x1f);
      int u = w - (x ^ w);
      int p = Integer.bitCount(z) ^ x;
      int t;
      // Parses as (p << (x & 0x1f)) >= x.
      if (p << (x & 0x1f) >= x) {
        int prod = x * u;
        x -= prod ^ prod;
        t = u + u;
      } else {
        t = (x + p) * 39;
      }
      y = u + t;
      z = p - (((x | p) ^ x & 0x337) + (x - p));
      sb.append(c);
      if (((Integer.rotateLeft(z, 12) - y ^ x) & 2) == 0) {
        toks.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) toks.add(sb.toString());
    return toks.toArray(new String[toks.size()]);
  }

  /**
   * Unlike the other splitters this reads characters first to last, so joined tokens spell the
   * first min(length, 64) characters in their original order. A token ends when bit 0 of
   * (rotateLeft(z, 3) - y) ^ x is clear.
   */
  public String[] splitForward(String s) {
    int x = seed;
    int z = 959960797;
    int y = Integer.bitCount(x) ^ 0x3937d6dd;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> toks = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      x ^= x * y;
      y += (x + c) * 51;
      for (int j = 0; j < 4; j++) {
        int t = y - (y + z) * 777;
        y = t + (seed ^ z ^ Integer.rotateRight(z, t & 0x1f));
      }
      for (int j = 0; j < 2; j++) {
        // With j = 0 the product is 0, so the first round always takes the else branch.
        if (z * j >= 30) {
          z -= y + z - (Integer.highestOneBit(c) ^ x);
        } else {
          x = (x + z) * 327;
        }
      }
      z -= (y + c) * 691 - (z - c);
      sb.append(c);
      if (((Integer.rotateLeft(z, 3) - y ^ x) & 1) == 0) {
        toks.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) toks.add(sb.toString());
    return toks.toArray(new String[toks.size()]);
  }

  /**
   * Maps k to an int with no per-element loop; the three parts are computed before the loop from
   * the starting y.
   */
  public int mixIntAlt(int k) {
    int[] parts = new int[3];
    int x = seed ^ k;
    int y = Integer.reverse(x) ^ 0x3937d479;
    parts[0] = seed + 959960185;
    parts[1] = x * x;
    parts[2] = (y + y) * 377;
    for (int j = 0; j < 3; j++) {
      y -= parts[j] ^ 0x3937d479 ^ (seed + x) * 499;
    }
    int z = 959960185 - (x + y);
    int w = k + z ^ Integer.rotateRight(y, x & 0x1f) ^ y;
    int sh = w & 0x1f;
    int rot = Integer.rotateLeft(z, sh);
    // z - z is 0, so the right-hand term is reverse(w) ^ w.
    int t = (Integer.rotateRight(x, sh) ^ rot) - (Integer.reverse(w) ^ w ^ z - z);
    // (t | t) ^ (t & 0x22f) is t with the 0x22f bits cleared.
    return t ^ Integer.rotateLeft(z, 11) + (w - ((w ^ z) + ((t | t) ^ t & 0x22f)));
  }

  /**
   * Emits min(length, 32) bytes; x is fixed per call while y and z carry over between bytes.
   */
  public byte[] transformBytesAlt(byte[] in, int k) {
    int x = k ^ seed;
    int z = 959960785;
    int y = Integer.bitCount(x) ^ 0x3937d6d1;
    int n = in == null ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = in[i];
      for (int j = 0; j < 3; j++) {
        // Each of the three rounds reads the z left by the previous one.
        if (x + z < 8) {
          z -= Integer.rotateRight(x, b & 0x1f);
        } else {
          y += (Integer.bitCount(z) ^ x) + (y - seed);
        }
      }
      int w = z + ((y >>> (b & 0x1f)) + z * y);
      if ((x + b) * 459 != b) {
        z = w - (y & 0x380 ^ (y | seed) ^ x + w) + (seed + x);
      } else {
        z = w ^ (Integer.lowestOneBit(y) ^ w) - (y + y) * 209;
      }
      int t = (b + z) * 455;
      y = Integer.reverse(seed) ^ z ^ t;
      out[i] = (byte) (Integer.rotateLeft(z, 28) - y ^ x);
    }
    return out;
  }

  /**
   * Returns 12 counters. Each of the first min(length, 64) positions adds (t & 3) + 1, i.e. 1 to
   * 4, to one counter, so for a 10-character string the counters total between 10 and 40.
   */
  public int[] bucketCounts(String s) {
    int x = seed;
    Integer.bitCount(x);
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] counts = new int[12];
    int z = 959960640;
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      // z cancels, so w = lowestOneBit(z) ^ bitCount(x).
      int w = Integer.lowestOneBit(z) ^ z ^ (Integer.bitCount(x) ^ z);
      Integer.lowestOneBit(z);
      for (int j = 0; j < 3; j++) {
        x ^= Integer.rotateRight(w, x & 0x1f);
      }
      z ^= (seed | z) ^ z & 0x2a8;
      for (int j = 0; j < 4; j++) {
        if (((seed | z) ^ z & 0x3d7) == 18) {
          x = Integer.rotateRight(x, x & 0x1f);
        } else {
          x += z + z;
        }
      }
      // w ^ w is 0, so t = (w + z) + (x + z).
      int t = (w + z ^ (w ^ w)) + (x + z);
      // The sign bit is cleared so the index stays in 0..11.
      counts[((Integer.rotateLeft(z, 4) + t ^ x) & 0x7fffffff) % 12] += (t & 3) + 1;
    }
    return counts;
  }

  /**
   * Folds up to 32 longs, last element first, halving each with the same XOR fold as foldLongs.
   */
  public long foldLongsAlt(long[] in) {
    int x = seed;
    int z = 959960312;
    int y = Integer.reverse(x) ^ 0x3937d4f8;
    int n = in == null ? 0 : Math.min(in.length, 32);
    for (int i = 0; i < n; i++) {
      long v = in[n - 1 - i];
      int f = (int) (v ^ v >>> 32);
      int w = z - (y >>> (z & 0x1f) ^ y - y);
      // Parses as (y - (x * y + rotateRight(y, w & 0x1f))) ^ ((w + x) * 851).
      y = y - (x * y + Integer.rotateRight(y, w & 0x1f)) ^ (w + x) * 851;
      int t = w + (y + y);
      for (int j = 0; j < 2; j++) {
        y -= t + x;
        x ^= y << (x & 0x1f);
      }
      // Parses as t ^ ((y - f) ^ (t << (seed & 0x1f))).
      z = t ^ (y - f ^ t << (seed & 0x1f));
    }
    return (long) (Integer.rotateLeft(z, 9) + y ^ x) << 32 ^ z & 0xffffffffL;
  }

  /**
   * Returns one derived int per input, up to 32, empty for null; the branch either resets y and
   * scales w or rotates x.
   */
  public int[] mixIntsAlt(int[] in) {
    int x = seed;
    int z = 959960452;
    int y = Integer.bitCount(x) ^ 0x3937d584;
    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];
      int w = z + (x + z ^ z * y);
      int sh = w & 0x1f;
      if (Integer.rotateLeft(x, sh) < y) {
        y = x << (seed & 0x1f) ^ (x ^ w);
        w -= seed * w;
      } else {
        x = Integer.rotateLeft(x, sh);
      }
      // Parses as (w + (x >> (y & 0x1f))) ^ (rotateLeft(y, v & 0x1f) - (seed + y)).
      z = w + (x >> (y & 0x1f)) ^ Integer.rotateLeft(y, v & 0x1f) - (seed + y);
      out[i] = Integer.rotateLeft(z, 4) ^ x ^ y;
    }
    return out;
  }

  /**
   * Combines two ints; first also sets shift amounts and a rotation, so the arguments are not
   * interchangeable.
   */
  public int combineIntsAlt(int first, int second) {
    int x = second ^ first ^ seed;
    int y = Integer.reverse(x) ^ 0x3937d4a6;
    int z = x + (0x3937d4a6 ^ first ^ (x + x) * 961);
    int w = y ^ Integer.reverseBytes(seed);
    int u = 959960230 + (((z | z) ^ z & 0x1c5) - (z ^ w));
    int t;
    if ((w + u) * 309 >= u) {
      z = seed ^ u;
      t = ((u | u) ^ u & 0xf0) + (u << (first & 0x1f));
    } else {
      t = w * z;
    }
    int q = (z ^ t) - (Integer.reverse(first) ^ u);
    int r = u + ((q | u) ^ q & 0x1e6);
    for (int j = 0; j < 4; j++) {
      int rot = Integer.rotateRight(r, first & 0x1f);
      // Parses as (q + w) * 265 - ((r ^ (rot + ((r | seed) ^ (r & 0x382)))) ^ seed).
      r = (q + w) * 265 - (r ^ rot + ((r | seed) ^ r & 0x382) ^ seed);
    }
    return Integer.rotateLeft(r, 30) + w ^ q;
  }

  /**
   * Same contract as hashKeyMap, with the key hash h entering w and y directly.
   */
  public Map<String, String> hashKeyMapBeta(Map<String, String> m, String prefix) {
    int x = seed;
    int z = 959960717;
    int y = Integer.reverseBytes(x) ^ 0x3937d68d;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (m == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int w = x - (Integer.rotateRight(y, z & 0x1f) - (x - h));
      y -= w - h ^ w << (y & 0x1f);
      x = (w + w) * 169;
      int sh = y & 0x1f;
      for (int j = 0; j < 2; j++) {
        // x ^ (z ^ x) is z, so after this loop x equals z.
        x ^= z ^ x;
      }
      // Values 2 and 3 of the selector both take the default update.
      switch ((z + x) * 479 & 3) {
        case 0: y += x + x; break;
        case 1: z = y - x - (z ^ seed); break;
        default: x -= y >> sh; break;
      }
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(z, 15) + y ^ x), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns one derived int per input, up to 32, empty for null; z, y and x carry over in that
   * order.
   */
  public int[] mixIntsGamma(int[] in) {
    int x = seed;
    int z = 959960755;
    int y = Integer.reverseBytes(x) ^ 0x3937d6b3;
    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];
      z -= Integer.rotateRight(z, z & 0x1f) - (z + z) * 481;
      y = (y ^ (z + x) * 827) + x * z;
      x = y - v;
      int sh = x & 0x1f;
      switch (Integer.rotateLeft(y, sh) & 3) {
        case 0: z += z * z; break;
        // The y terms cancel, leaving (z | x) ^ (z & 0x11d).
        case 1: y = y ^ y ^ ((z | x) ^ z & 0x11d); break;
        case 2: x += y >>> (seed & 0x1f); break;
        case 3: z -= z + z; break;
        default: y -= (y >>> sh) - ((z | y) ^ z & 0x61); break;
      }
      out[i] = Integer.rotateLeft(z, 25) ^ x ^ y;
    }
    return out;
  }

  /**
   * Splits the first min(length, 64) characters, read last to first; a token ends when bits 1 and
   * 2 of (rotateLeft(959960916, 20) - y) ^ x are both zero.
   */
  public String[] splitTokensGamma(String s) {
    int x = seed;
    int y = Integer.bitCount(x) ^ 0x3937d754;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> toks = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      x = (Integer.highestOneBit(x) ^ 0x3937d754) - 959960916 * c;
      y ^= y + x - x * y;
      // The y terms cancel, so w = 959960916 + (959960916 >> (seed & 0x1f)), a value set by seed
      // alone.
      int w = y - (y - 959960916 - (959960916 >> (seed & 0x1f)));
      x += x * 959960916 + (w ^ c);
      y = w + (959960916 - c);
      sb.append(c);
      if (((Integer.rotateLeft(959960916, 20) - y ^ x) & 6) == 0) {
        toks.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) toks.add(sb.toString());
    return toks.toArray(new String[toks.size()]);
  }
}
