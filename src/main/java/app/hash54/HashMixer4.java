/*
 * Turns strings, int, long and double arrays and small int matrices into deterministic mixed
 * values, covering single hashes, scrambled strings, per-item arrays, bucket maps, histograms,
 * hash-driven splits, sorted arrays and match indexes. Each method starts its local mixing state
 * from the public seed field, often XORed with an argument, and from its own fixed constants. It
 * then walks at most 64 characters, 32 array items or 16 by 16 matrix cells, updating that state
 * once per item, so results depend on item order and on seed at the time of the call. The methods
 * share no state other than seed, so they can be called in any order. A null input is treated as
 * empty.
 */
package app.hash54;

import app.hash64.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic bit-mixing routines driven by {@code seed}; inputs are capped at 16, 32 or 64 items. */
public final class HashMixer4 {
  /**
   * Read fresh by every method on each call, so assigning a new value changes every later result,
   * including those of methods called with the same inputs.
   */
  public int seed = 600_198;
  public final long baseKey = 113408960L;

  /**
   * Produces one printable character per input character, for at most the first 64. Each output
   * character depends on all earlier characters through the running state v and x, so the output
   * length is min(length, 64) and null or empty input gives an empty string.
   */
  public String mixString(String input) {
    int v = seed;
    Integer.reverse(v);
    String txt = input == null ? "" : input;
    int limit = Math.min(txt.length(), 64);
    StringBuilder out = new StringBuilder();
    int x = 113409217;
    for (int i = 0; i < limit; i++) {
      char c = txt.charAt(i);
      Integer.rotateRight(x, seed & 31);
      v -= (x ^ v) + (x >> (c & 31));
      int y = x * x;
      // The two low bits of x, rotated by seed & 31, choose one of four update rules for this
      // character, so branches differ from one character to the next.
      int sh = Integer.rotateLeft(x, seed & 31) & 3;
      if (sh == 0) {
        y = Integer.rotateLeft(v, seed & 31) + (c ^ v);
      } else if (sh == 1) {
        x += x * y;
      } else if (sh == 2) {
        x = (x + v) * 107;
      } else {
        y -= Integer.bitCount(x) ^ x;
      }
      x ^= y + x + (x ^ v);
      // The mask keeps 6 bits (0..63) and adding 32 shifts them to codes 32..95. For example, 0
      // becomes a space and 63 becomes an underscore.
      char outCh = (char) (((Integer.rotateLeft(x, 8) - y ^ v) & 0x3f) + 32);
      out.append(outCh);
    }
    return out.toString();
  }

  /**
   * Takes the first 32 values (or fewer), visits them last to first, and files y ^ k under a
   * bucket key from 0 to 4. The insertion-ordered map lists buckets in the order they are first
   * used, and each list keeps visit order.
   */
  public Map<Integer, List<Integer>> bucketIntsMod5(int[] vals) {
    int v = seed;
    Integer.bitCount(v);
    int limit = vals == null ? 0 : Math.min(vals.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    int x = 113409217;
    for (int i = 0; i < limit; i++) {
      // Reverses within the capped range. With 40 inputs, limit is 32, so the loop reads vals[31]
      // down to vals[0].
      int k = vals[limit - 1 - i];
      Integer.reverseBytes(x);
      int t = x - (x + x) * 569;
      int u = t - (t ^ seed);
      int y = u * u;
      x = ((y | v) ^ y & 0x30a) - (seed + v) * 53;
      // Clearing the sign bit keeps score non-negative, because Java's % takes the sign of the
      // dividend. Without it a score of -7 would give bucket -2, but now every bucket lands in
      // 0..4.
      int score = (Integer.rotateLeft(x, 5) ^ v ^ y) & 0x7fffffff;
      int bucket = score % 5;
      List<Integer> bucketVals = out.get(bucket);
      if (bucketVals == null) {
        bucketVals = new ArrayList<>();
        out.put(bucket, bucketVals);
      }
      bucketVals.add(y ^ k);
    }
    return out;
  }

  /**
   * Like the mod-5 bucketing above, but it reads items front to back, feeds each value into the
   * state through Integer.reverse(k), and stores k ^ m. The TreeMap returns bucket keys in
   * ascending order rather than first-use order.
   */
  public Map<Integer, List<Integer>> sortedBucketsMod5(int[] vals) {
    int v = seed;
    int bits = Integer.bitCount(v);
    int x = 113409809;
    int m = bits ^ 0x6c27f11;
    int limit = vals == null ? 0 : Math.min(vals.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < limit; i++) {
      int k = vals[i];
      m -= x - v;
      v ^= ((x | v) ^ x & 0x20e) - (Integer.reverse(k) ^ m);
      int y = x + ((v + v) * 969 ^ (m ^ x));
      if (((v | y) ^ v & 0xe7) > 17) {
        m = y * v;
        v -= v - m ^ seed + m;
      } else {
        y -= Integer.rotateLeft(m, m & 31) - Integer.rotateLeft(m, y & 31);
      }
      int s = m & 31;
      // Takes two bits of y at a position chosen by m. Mode 0 shrinks v, mode 1 adds the value
      // into y, and modes 2 and 3 share the last branch.
      int mode = y >>> s & 3;
      if (mode == 0) {
        v -= v >>> s;
      } else if (mode == 1) {
        y += k;
      } else {
        m = m * m ^ v * k;
      }
      x = y + ((y | y) ^ y & 0x307);
      int score = (Integer.rotateLeft(x, 8) + m ^ v) & 0x7fffffff;
      int bucket = score % 5;
      List<Integer> bucketVals = out.get(bucket);
      if (bucketVals == null) {
        bucketVals = new ArrayList<>();
        out.put(bucket, bucketVals);
      }
      // Stores k ^ m using m after this item's updates, so the same input value can be stored
      // differently at another position.
      bucketVals.add(k ^ m);
    }
    return out;
  }

  /**
   * Cuts the first 64 characters into consecutive pieces, ending a piece whenever the mixed state
   * gives flag 0. Each piece is closed only right after a character is appended, so no piece is
   * empty, and joining the pieces gives back the first 64 characters.
   */
  public String[] splitByHash(String input) {
    int v = seed;
    int rev = Integer.reverseBytes(v);
    int x = 113409878;
    int m = rev ^ 0x6c27f56;
    String txt = input == null ? "" : input;
    int limit = Math.min(txt.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = txt.charAt(i);
      int t = v ^ Integer.rotateRight(v, seed & 31);
      // Three rounds, with j running 3, 2, 1, fold seed's bit count and j into m and t before t
      // feeds v.
      for (int j = 3; j > 0; j--) {
        m += Integer.bitCount(seed) ^ m;
        t += Integer.rotateRight(t, j & 31) - ((m | j) ^ m & 0x383);
      }
      int y = m + (m - x);
      v = t - ((seed | y) ^ y & 0x302);
      // Four rounds. Each one either lowers y or rewrites x, depending on how seed ^ x compares
      // with the current y.
      for (int j = 0; j < 4; j++) {
        if ((seed ^ x) <= y) {
          y -= (y | y) ^ y & 0x256;
        } else {
          x = x >>> (x & 31) ^ v + v;
        }
      }
      m = y + ((v | c) ^ v & 0x241);
      cur.append(c);
      // The mask & 6 keeps bits 1 and 2, giving 0, 2, 4 or 6. A cut happens only when both bits
      // are clear.
      int flag = (Integer.rotateLeft(x, 4) ^ v ^ m) & 6;
      if (flag == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the last partial piece. The length check keeps an empty trailing piece out of the
    // result.
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[0]);
  }

  /**
   * Returns one int per input item, up to 32. v and x carry from item to item, so out[i] depends
   * on every earlier item as well as vals[i].
   */
  public int[] scrambleInts(int[] vals) {
    int v = seed;
    Integer.reverse(v);
    int limit = vals == null ? 0 : Math.min(vals.length, 32);
    int[] out = new int[limit];
    int x = 113409308;
    for (int i = 0; i < limit; i++) {
      int k = vals[i];
      v ^= Integer.bitCount(x) ^ x;
      int h = Integer.highestOneBit(v) ^ v;
      int y = h ^ (x + k) * 347 - (h + k);
      // The comparison uses signed ints, so a negative v sends the else branch every time,
      // whatever x is.
      if ((Integer.lowestOneBit(x) ^ x) < v) {
        y += (x | y) ^ x & 0x32;
        x ^= (y >> (seed & 31)) - (Integer.bitCount(v) ^ x);
      } else {
        v += (Integer.bitCount(y) ^ y) + (Integer.lowestOneBit(k) ^ v);
      }
      x += Integer.rotateLeft(v, v & 31);
      // y is overwritten in each round, so only the last round counts. That round rotates x after
      // three additions of seed * v, by k & 31.
      for (int j = 0; j < 4; j++) {
        y = Integer.rotateLeft(x, k & 31);
        x += seed * v;
      }
      out[i] = Integer.rotateLeft(x, 17) + y ^ v;
    }
    return out;
  }

  /**
   * Same splitting scheme as splitByHash, with a different state update. A cut happens when bit 1
   * of the final mix is clear, and joining the pieces gives the first 64 characters back.
   */
  public String[] splitStringByHash(String input) {
    int v = seed;
    int rev = Integer.reverse(v);
    int x = 113409303;
    int m = rev ^ 0x6c27d17;
    String txt = input == null ? "" : input;
    int limit = Math.min(txt.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = txt.charAt(i);
      int t = m - ((m ^ m) + v * seed);
      int y = (t ^ c) - x * t;
      m = t - (v + c + (seed + v));
      x = v * m + (v << (y & 31)) ^ y;
      // Picks the heavier branch only when the masked OR/XOR combination of x and m reproduces x
      // exactly. Otherwise v is mixed with a plain multiply.
      if (((x | m) ^ x & 0x1df) == x) {
        m += x * c + (Integer.reverse(m) ^ x);
        v -= Integer.lowestOneBit(m) ^ m ^ x >>> (m & 31);
      } else {
        v ^= (m + v) * 917;
      }
      cur.append(c);
      int flag = (Integer.rotateLeft(x, 20) - m ^ v) & 2;
      if (flag == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[0]);
  }

  /**
   * Spreads each of the first 64 characters into one of 13 bins, adding a weight from 1 to 4 ((m &
   * 3) + 1). The bin total is therefore between n and 4n for n counted characters. For example,
   * "ab" sums to 2..8.
   */
  public int[] histogram13(String input) {
    int v = seed;
    int mix = Integer.reverseBytes(v);
    int x = 113409341;
    int m = mix ^ 0x6c27d3d;
    String txt = input == null ? "" : input;
    int limit = Math.min(txt.length(), 64);
    int[] bins = new int[13];
    for (int i = 0; i < limit; i++) {
      char c = txt.charAt(i);
      int t = x + ((v >> (c & 31)) - (m + m) * 325);
      x = t ^ ((m | m) ^ m & 0x138) - (seed + t);
      // Four rounds alternately feed the character into v and v back into x, so each character
      // affects both parts of the state.
      for (int j = 4; j > 0; j--) {
        v += (x + c) * 431;
        x ^= v - seed + (v ^ x);
      }
      v = (seed ^ v) - (v ^ c);
      int score = (Integer.rotateLeft(x, 12) + m ^ v) & 0x7fffffff;
      // The score was masked to non-negative, so score % 13 is a valid index 0..12.
      bins[score % 13] += (m & 3) + 1;
    }
    return bins;
  }

  /**
   * Pure function of n and seed. Four fixed rounds fold n's lowest set bit into v and x, then a
   * two-step check compares z with rotations of the constant before the final combine.
   */
  public int mixInt(int n) {
    int v = seed ^ n;
    int x = Integer.reverseBytes(v) ^ 0x6c27bdc;
    for (int i = 0; i < 4; i++) {
      v -= seed * x - (Integer.lowestOneBit(n) ^ v);
      x ^= 113408988 >>> (v & 31) ^ (x ^ 0x6c27bdc);
    }
    int y = v - (x * x + (seed + x));
    int z = x + (113408988 - n) - Integer.rotateRight(y, n & 31);
    for (int i = 2; i > 0; i--) {
      // When z equals the constant rotated by i (i being 2, then 1), y gets a fixed subtraction.
      // Otherwise z is rebuilt from y, which changes what the next comparison sees.
      if (Integer.rotateLeft(113408988, i & 31) == z) {
        y -= 1163732240;
      } else {
        z = (y + y) * 651;
      }
    }
    int w = 113408988 - 113408988 * z;
    int u = seed * w ^ z;
    return y ^ Integer.rotateLeft(w, 4) + u;
  }

  /**
   * Builds one mixed int per input position, up to 32, and then sorts those mixed values. The
   * result comes back ordered by value rather than by input position.
   */
  public int[] sortInts(int[] vals, boolean asc) {
    int v = seed;
    int bits = Integer.bitCount(v);
    int x = 113409125;
    int m = bits ^ 0x6c27c65;
    int limit = vals == null ? 0 : Math.min(vals.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int k = vals[i];
      int t = m + x;
      m = t ^ (Integer.lowestOneBit(seed) ^ v) + t * t;
      for (int j = 3; j > 0; j--) {
        if (Integer.rotateLeft(v, v & 31) < 17) {
          v -= Integer.rotateLeft(m, x & 31);
        } else {
          m += x ^ x;
        }
      }
      x = v - m;
      int outVal = Integer.rotateLeft(x, 9) + m ^ v;
      out[i] = outVal;
    }
    // Insertion sort: each key moves left past strictly larger (asc) or strictly smaller (desc)
    // values, so equal values keep their order. For [3, 1, 2] ascending, the key 1 gives [1, 3, 2]
    // and the key 2 gives [1, 2, 3].
    for (int i = 1; i < limit; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (asc ? out[j] > key : out[j] < key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Scales each of the first 32 doubles by a factor (1..128)/(|x| + 1), where x comes from state
   * that also absorbs the low 32 bits of each value's IEEE bit pattern. Zero stays zero, and NaN
   * or infinity pass through the multiplication unchanged.
   */
  public double[] scaleDoubles(double[] vals) {
    int v = seed;
    int x = Integer.reverse(v) ^ 0x6c27e5e;
    int limit = vals == null ? 0 : Math.min(vals.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      long bits = Double.doubleToLongBits(vals[i]);
      int k = (int) bits;
      // The two low bits of v ^ k choose the update. Values 1 and 2 change v, while 0 and 3 leave
      // v as it is before tmp is formed.
      int sel = (v ^ k) & 3;
      if (sel == 1) {
        v -= Integer.rotateRight(113409630, v & 31);
      } else if (sel == 2) {
        v ^= 113409630 - k - (x + 113409630);
      }
      int tmp = (v + 113409630) * 551;
      x = (113409630 - tmp ^ Integer.rotateRight(113409630, k & 31)) + tmp;
      int mix = (0x6c27e5e | k) ^ 0x25a;
      for (int j = 0; j < 4; j++) {
        mix += x ^ mix;
      }
      v = mix - (((mix | mix) ^ mix & 0x49) + 752396932);
      // The numerator is 1..128 after the mask and +1. The denominator is at least 1, so there is
      // no division by zero. Casting x to double before Math.abs avoids the int overflow
      // Math.abs(Integer.MIN_VALUE) would give.
      out[i] = vals[i] * (((Integer.rotateLeft(113409630, 1) + x ^ v) & 0x7f) + 1.0)
        / (Math.abs((double) x) + 1.0);
    }
    return out;
  }

  /**
   * Pure int mix of n and seed. Two conditional rounds update x, one comparison decides whether m
   * or v absorbs z, and the result combines v, u and a rotation of z.
   */
  public int foldInt(int n) {
    int v = seed ^ n;
    int x = Integer.bitCount(v) ^ 0x6c27e74;
    int y = 0x6c27e74 ^ Integer.bitCount(x);
    for (int i = 0; i < 2; i++) {
      if (x * x >= y) {
        x = (x ^ Integer.lowestOneBit(seed)) + Integer.rotateRight(y, v & 31);
      } else {
        x -= ((v | y) ^ v & 0x1d) + (Integer.reverseBytes(seed) ^ v);
      }
    }
    int z = y ^ y + y;
    int m = x + ((seed | v) ^ v & 0x196);
    if ((Integer.lowestOneBit(n) ^ z) > v) {
      m = ((z | seed) ^ z & 0x2cb) + (m ^ v) + seed * v;
    } else {
      v ^= (v | z) ^ v & 0x163;
    }
    int u = (m | m) ^ m & 0x1c9;
    return v - (v + u) * 791 ^ Integer.rotateLeft(z, 25) + u;
  }

  /**
   * Mixes a, b and seed into m, n and z, computes a gcd of the two magnitudes after offsetting
   * each by 1..256, and XORs that gcd with a final mix.
   */
  public long gcdMix(int a, int b) {
    int v = a ^ b ^ seed;
    int x = Integer.reverseBytes(v) ^ 0x6c27be4;
    int y = 0x6c27be4 ^ (113408996 + v) * 111 - (Integer.bitCount(seed) ^ x);
    int m = v ^ (y * y ^ (Integer.bitCount(v) ^ y));
    int n = y + (((y | a) ^ y & 0x25d) - (x - y));
    int z = x - (x - m);
    // sel keeps only two bits, so it is 0..3 and one of the first four branches runs.
    int sel = (n ^ m) & 3;
    if (sel == 0) {
      m -= m - z;
    } else if (sel == 1) {
      z ^= m * a + z * m;
    } else if (sel == 2) {
      m += Integer.rotateLeft(n, a & 31) - (Integer.bitCount(a) ^ m);
    } else if (sel == 3) {
      n -= m - m;
    } else {
      z ^= z >> (seed & 31);
    }
    for (int j = 3; j > 0; j--) {
      if (((n | m) ^ n & 0x3e4) == z) {
        n = m + a;
      } else {
        z -= (seed + m) * 783 ^ (m ^ j);
      }
    }
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
    // (0..255) + 1 makes p and q at least 1, so the loop ends with p > 0. For example, p = 6 and q
    // = 10 reduce through (10, 6), (6, 4) and (4, 2) to 2.
    long p = Math.abs((long) a) + (m & 0xff) + 1L;
    long q = Math.abs((long) b) + (n & 0xff) + 1L;
    // Euclid's algorithm on the two offset magnitudes
    while (q != 0L) {
      long t = p % q;
      p = q;
      q = t;
    }
    // The subtraction binds before the XOR, so the int m ^ (rotation - z) is sign-extended to long
    // before it is XORed with the gcd.
    return p ^ (m ^ Integer.rotateLeft(n, 13) - z);
  }

  /**
   * Hashes the first 64 characters with the extra salt s XORed into seed, so the same text gives
   * different results for different s. Empty input returns a mix of the initial state only.
   */
  public int hashStringWithSeed(String input, int s) {
    int v = s ^ seed;
    int bits = Integer.bitCount(v);
    int x = 113409769;
    int m = bits ^ 0x6c27ee9;
    String txt = input == null ? "" : input;
    int limit = Math.min(txt.length(), 64);
    for (int i = 0; i < limit; i++) {
      char c = txt.charAt(i);
      int t = m - (Integer.bitCount(m) ^ m);
      x -= Integer.highestOneBit(t) ^ v;
      int y;
      // Takes the heavier branch only when t with its top bit cleared equals v exactly. Otherwise
      // y is just v ^ x.
      if ((Integer.highestOneBit(t) ^ t) == v) {
        y = (t + v) * 435 ^ x - seed;
        x -= v - y + seed * x;
      } else {
        y = v ^ x;
      }
      int z = v ^ (y + v ^ (v + v) * 447);
      v = z ^ Integer.rotateLeft(z, y & 31);
      m = y - (((y | c) ^ y & 0x1c) + (c ^ v));
      // Two rounds where the signed comparison of v ^ m with x decides whether m or x is remixed.
      for (int j = 0; j < 2; j++) {
        if ((v ^ m) < x) {
          m ^= seed ^ x;
        } else {
          x -= Integer.rotateRight(x, m & 31) + (x - m);
        }
      }
    }
    return Integer.rotateLeft(x, 18) - m ^ v;
  }

  /**
   * Emits one int per item, up to 32. v keeps changing across items, so each output depends on the
   * position and on all earlier rounds.
   */
  public int[] transformInts(int[] vals) {
    int v = seed;
    int x = 0x6c27beb ^ Integer.bitCount(v);
    int limit = vals == null ? 0 : Math.min(vals.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int k = vals[i];
      int m = v >>> (v & 31);
      int s = x & 31;
      int y = m ^ Integer.rotateLeft(m, s);
      Integer.rotateLeft(v, s);
      Integer.lowestOneBit(y);
      for (int j = 0; j < 4; j++) {
        v -= y - seed - ((seed | x) ^ x & 0x121);
      }
      int outVal = Integer.rotateLeft(y, 26) + x ^ v;
      out[i] = outVal;
    }
    return out;
  }

  /**
   * Same scaling shape as scaleDoubles. Here the denominator is |m| + 1, and the numerator comes
   * from x, m and v after the value's low bits and top set bit are mixed in.
   */
  public double[] weighDoubles(double[] vals) {
    int v = seed;
    int rev = Integer.reverse(v);
    int x = 113409142;
    int m = rev ^ 0x6c27c76;
    int limit = vals == null ? 0 : Math.min(vals.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      long bits = Double.doubleToLongBits(vals[i]);
      int k = (int) bits;
      x += (v >> (v & 31)) - (x - v);
      int s = m & 31;
      int y;
      if (Integer.rotateRight(m, s) != v) {
        y = v - (Integer.rotateRight(v, s) - (m - m));
      } else {
        y = v ^ seed * x;
      }
      m = (m ^ Integer.highestOneBit(k)) - x * y;
      int z = y ^ y + m + ((m | k) ^ m & 0x19a);
      // The comparison is signed, so any rotation that sets the sign bit takes the else branch,
      // which rebuilds x from seed.
      if (Integer.rotateLeft(x, k & 31) > 6) {
        m += m << (m & 31);
        z -= Integer.rotateRight(m, seed & 31);
      } else {
        x = Integer.reverseBytes(seed) ^ z ^ m - m;
      }
      v = z - ((m | z) ^ m & 0x71);
      out[i] = vals[i] * (((Integer.rotateLeft(x, 28) + m ^ v) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
    }
    return out;
  }

  /**
   * Buckets up to 32 values by score % 12 into keys 0..11 in first-use order, storing each value
   * XORed with this step's m.
   */
  public Map<Integer, List<Integer>> bucketIntsMod12(int[] vals) {
    int v = seed;
    int rev = Integer.reverseBytes(v);
    int x = 113408974;
    int m = rev ^ 0x6c27bce;
    int limit = vals == null ? 0 : Math.min(vals.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < limit; i++) {
      int k = vals[i];
      // Four rounds mix x and v into m before the value k is used.
      for (int j = 0; j < 4; j++) {
        int t = m ^ Integer.rotateRight(x, x & 31);
        m = t - ((v + v) * 805 ^ (t + t) * 609);
      }
      int y = (v + (v - v - (x - seed)) + x) * 63;
      int z = m - (x + k);
      if (((x | y) ^ x & 0x3e1) >= x) {
        x = y ^ y;
        m = x >>> (seed & 31);
      } else {
        m = z ^ (y + z ^ x - y);
      }
      v = y - ((y | seed) ^ y & 0x391 ^ (x + k) * 641);
      int score = (Integer.rotateLeft(x, 1) + m ^ v) & 0x7fffffff;
      int bucket = score % 12;
      List<Integer> bucketVals = out.get(bucket);
      if (bucketVals == null) {
        bucketVals = new ArrayList<>();
        out.put(bucket, bucketVals);
      }
      bucketVals.add(k ^ m);
    }
    return out;
  }

  /**
   * Produces running totals. Each item adds a 64-bit term whose high word is a mix of acc, v and k
   * and whose low word is acc. out[0] is the first term and out[i] adds every term up to i.
   * Overflowing long sums wrap around.
   */
  public long[] prefixSumsLong(int[] vals) {
    int v = seed;
    int rev = Integer.reverseBytes(v);
    int acc = 113409325;
    int k = rev ^ 0x6c27d2d;
    int limit = vals == null ? 0 : Math.min(vals.length, 32);
    long[] out = new long[limit];
    long sum = 0;
    for (int i = 0; i < limit; i++) {
      int val = vals[i];
      for (int n = 0; n < 2; n++) {
        v -= (k >>> (v & 31)) + (v + acc) * 383;
      }
      acc = (acc ^ k - seed) + (v - val);
      int m = v ^ Integer.reverse(k);
      int y = m ^ (Integer.reverse(m) ^ k);
      int z = val + acc;
      v = y - (z ^ z);
      // Precedence makes this (high << 32) ^ (acc & 0xffffffffL). The mask zero-extends acc, so
      // acc = -1 adds a low word of 0xffffffff without touching the high word.
      sum += (long) (Integer.rotateLeft(acc, 5) ^ v ^ k) << 32 ^ acc & 0xffffffffL;
      out[i] = sum;
    }
    return out;
  }

  /**
   * Same scaling shape as the other double methods, with denominator |k| + 1. Each value's bits
   * enter through a product with v before k and acc are updated.
   */
  public double[] scaleDoublesMixed(double[] vals) {
    int v = seed;
    int bits = Integer.bitCount(v);
    int acc = 113409946;
    int k = bits ^ 0x6c27f9a;
    int limit = vals == null ? 0 : Math.min(vals.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      int y = v * (int) Double.doubleToLongBits(vals[i]) ^ v >> (seed & 31);
      int m = k ^ y >>> (k & 31);
      k = m ^ ((m | y) ^ m & 0x25c);
      acc = (acc + k) * 973;
      int shift = acc & 31;
      Integer.rotateLeft(k, k & 31);
      // Four rounds add seed * y ^ y * acc to k, and the resulting k sets both the denominator and
      // the next v.
      for (int j = 0; j < 4; j++) {
        k += seed * y ^ y * acc;
      }
      v = y - (((k | k) ^ k & 0x5f) + (k >> shift));
      out[i] = vals[i] * (((Integer.rotateLeft(acc, 8) - k ^ v) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  /**
   * Salted string hash like hashStringWithSeed, with a different update. m is reset from seed and
   * x at the end of every character, so only x and v carry the history.
   */
  public int hashStringSeed(String input, int s) {
    int v = s ^ seed;
    int bits = Integer.bitCount(v);
    int x = 113409221;
    int m = bits ^ 0x6c27cc5;
    String txt = input == null ? "" : input;
    int limit = Math.min(txt.length(), 64);
    for (int i = 0; i < limit; i++) {
      char c = txt.charAt(i);
      // Compares v rotated by its own low bits with m. The usual path changes m and v from the
      // character, and the rare equal case rebuilds x instead.
      if (Integer.rotateRight(v, v & 31) != m) {
        m = (m >> (c & 31)) - (m << (x & 31));
        v = m - v - (m ^ c);
      } else {
        x = seed * v - (v ^ m);
      }
      int t = x ^ m - x;
      x = t + t * t;
      for (int j = 0; j < 2; j++) {
        if (x << (m & 31) >= v) {
          m -= Integer.highestOneBit(c) ^ x;
        } else {
          m *= v;
        }
      }
      m = (seed | x) ^ x & 0x38c;
    }
    return Integer.rotateLeft(x, 24) ^ v ^ m;
  }

  /**
   * Returns the index of the last item whose mixed value h equals s, or -1 if none does or the
   * input is empty. The scan does not stop at a match, so with matches at 2 and 7 the result is 7.
   */
  public int indexOfHash(int[] vals, int s) {
    int v = seed ^ s;
    int bits = Integer.bitCount(v);
    int x = 113409769;
    int m = bits ^ 0x6c27ee9;
    int limit = vals == null ? 0 : Math.min(vals.length, 32);
    int best = -1;
    for (int i = 0; i < limit; i++) {
      int k = vals[i];
      int y = m ^ x - m;
      for (int scan = 2; scan > 0; scan--) {
        if ((Integer.bitCount(x) ^ y) > v) {
          y += v * k ^ ((y | v) ^ y & 0x1b3);
        } else {
          v -= ((y | x) ^ y & 0x34c) + (seed ^ x);
        }
      }
      v -= Integer.rotateRight(x, y & 31);
      m = y - (v ^ v);
      // These four values supply only their low five bits, as shift counts for the next four
      // rounds on x.
      int[] seeds = new int[] { (v + m) * 779, m - k, seed ^ m, Integer.rotateLeft(v, x & 31) };
      for (int t = 0; t < 4; t++) {
        x ^= v << (seeds[t] & 31) ^ (x ^ m);
      }
      x += x + x - (x - x);
      int h = Integer.rotateLeft(x, 6) - m ^ v;
      if (h == s) {
        best = i;
      }
    }
    return best;
  }

  /**
   * Hashes up to 16 rows and 16 columns of each row. Null rows are skipped without touching the
   * state, and rows of different lengths are allowed. The result packs a mixed high word above x
   * as the low word.
   */
  public long hashMatrix(int[][] matrix) {
    int v = seed;
    int rev = Integer.reverseBytes(v);
    int x = 113409165;
    int m = rev ^ 0x6c27c8d;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] r = matrix[i];
      if (r == null) {
        continue;
      }
      int cols = Math.min(r.length, 16);
      for (int j = 0; j < cols; j++) {
        int k = matrix[i][j];
        // Precedence makes the shift count (v - rotateLeft(v, seed & 31)) & 31.
        int t = m << (v - Integer.rotateLeft(v, seed & 31) & 31);
        m -= (x ^ m) + ((x | m) ^ m & 0xfb);
        x = Integer.rotateLeft(t, m & 31) + Integer.rotateLeft(m, seed & 31);
        for (int n = 0; n < 4; n++) {
          x -= m - seed;
        }
        v = x >> (k & 31);
      }
    }
    // The mixed int is sign-extended, shifted into the high 32 bits, and XORed with x
    // zero-extended into the low 32 bits.
    return (long) (Integer.rotateLeft(x, 19) - m ^ v) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Five-bin weighted histogram like histogram13, but it reads the first 64 characters from last
   * to first, so the same characters in another order usually fill different bins.
   */
  public int[] histogram5(String input) {
    int v = seed;
    int rev = Integer.reverseBytes(v);
    int x = 113409570;
    int m = rev ^ 0x6c27e22;
    String txt = input == null ? "" : input;
    int limit = Math.min(txt.length(), 64);
    int[] bins = new int[5];
    for (int i = 0; i < limit; i++) {
      char c = txt.charAt(limit - 1 - i);
      int t = x - (seed + m ^ x * x);
      int s = c & 31;
      int y = v ^ Integer.rotateLeft(v, s) - (m << s);
      m = seed ^ y;
      x = t - Integer.rotateLeft(y, s);
      v = (x + x) * 625;
      if ((Integer.reverseBytes(x) ^ m) < 25) {
        x >>= x & 31;
      } else {
        v = (Integer.lowestOneBit(0) ^ m) - (v - m);
      }
      int id = (Integer.rotateLeft(x, 20) + m ^ v) & 0x7fffffff;
      bins[id % 5] += (m & 3) + 1;
    }
    return bins;
  }

  /**
   * Splits like splitByHash, cutting when bits 0 and 2 of the mix are both clear (& 5). It returns
   * a List rather than an array. Pieces are never empty, and in order they rebuild the first 64
   * characters.
   */
  public List<String> splitWords(String input) {
    int v = seed;
    int rev = Integer.reverseBytes(v);
    int x = 113409665;
    int m = rev ^ 0x6c27e81;
    String txt = input == null ? "" : input;
    int limit = Math.min(txt.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = txt.charAt(i);
      int y = v + (x + x) * 657;
      x ^= Integer.reverse(m) ^ y;
      v = y - ((Integer.reverseBytes(y) ^ x) - y * m) ^ (seed + m ^ Integer.rotateRight(x, x & 31));
      // Three rounds rebuild v from rotations of x, with t running 3, 2, 1 and mixed in through
      // Integer.reverse(t).
      for (int t = 3; t > 0; t--) {
        int r = Integer.rotateRight(x, v & 31);
        v = r ^ (Integer.reverse(t) ^ r) + (r + x);
      }
      m = (m & 0x2e1 ^ (m | c)) + (m + m) * 915;
      cur.append(c);
      int flag = (Integer.rotateLeft(x, 1) - m ^ v) & 5;
      if (flag == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Builds one mixed value per position, with k entering through x and its lowest set bit, and
   * returns the values sorted. The stable insertion sort follows the rule described at sortInts.
   */
  public int[] sortIntsAlt(int[] vals, boolean asc) {
    int v = seed;
    int rev = Integer.reverse(v);
    int x = 113409357;
    int m = rev ^ 0x6c27d4d;
    int limit = vals == null ? 0 : Math.min(vals.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int k = vals[i];
      v -= x - x + (m >>> (m & 31));
      x = (m + m) * 87 - ((x | k) ^ x & 0x3e1) ^ x;
      int mixed = v ^ v;
      for (int t = 4; t > 0; t--) {
        mixed -= (Integer.highestOneBit(x) ^ mixed) - Integer.rotateRight(x, mixed & 31);
        v ^= x - v;
      }
      m = (x >> (v & 31)) + (mixed ^ Integer.lowestOneBit(k));
      // Two bits of x rotated by itself choose one of four follow-up changes to x, m or v before
      // the output is formed.
      int op = Integer.rotateRight(x, x & 31) & 3;
      if (op == 0) {
        x ^= m ^ x;
      } else if (op == 1) {
        m = seed ^ x;
      } else if (op == 2) {
        v *= x;
      } else {
        x ^= m ^ m;
      }
      out[i] = Integer.rotateLeft(x, 14) ^ v ^ m;
    }
    for (int i = 1; i < limit; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (asc ? out[j] > key : out[j] < key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Splits the first 64 characters, cutting after any character whose mix has bit 1 clear. Each
   * character enters the state through x -= x * c.
   */
  public List<String> splitWordsAlt(String input) {
    int v = seed;
    int rev = Integer.reverse(v);
    int x = 113408965;
    int m = rev ^ 0x6c27bc5;
    String txt = input == null ? "" : input;
    int limit = Math.min(txt.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = txt.charAt(i);
      int t = m * x - v * v;
      v = t + (m * seed + (seed + t));
      x -= x * c;
      for (int j = 0; j < 2; j++) {
        int u = x - (v ^ v ^ m + c);
        x = u + (m + seed - Integer.rotateRight(m, seed & 31));
      }
      cur.append(c);
      int flag = (Integer.rotateLeft(x, 31) ^ v ^ m) & 2;
      if (flag == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Pure mix of n and seed with no loop. One branch on t decides whether x or y changes, and both
   * then feed w and z for the final combine.
   */
  public int scrambleInt(int n) {
    int v = seed ^ n;
    int x = Integer.reverse(v) ^ 0x6c27c72;
    int y = 113409138;
    int t = v + (Integer.reverse(seed) ^ 0x6c27c72 ^ v * seed);
    if (t >>> (t & 31) > 0) {
      x = x - n ^ seed + t;
    } else {
      y = 113409138 - (t - 113409138);
    }
    int u = seed + t;
    int shift = x & 31;
    int w = t ^ u - Integer.rotateRight(y, shift);
    int z = Integer.rotateLeft(y ^ seed * w - (w >> (w & 31)), shift) - (w + w) * 137;
    return x ^ w - w - (Integer.reverseBytes(n) ^ z) ^ (w ^ Integer.rotateLeft(z, 1));
  }

  /**
   * Pure mix of a, b and seed. Three conditional rounds update n and two self-rotations update x
   * before the final combine.
   */
  public int combineInts(int a, int b) {
    int m = b ^ a ^ seed;
    int rev = Integer.reverseBytes(m);
    int n = 113409090;
    int x = (rev ^ 0x6c27c42) - ((a | m) ^ m & 0x2f3);
    for (int i = 3; i > 0; i--) {
      // When n ^ i is greater than m, n drops by m ^ n. Otherwise it drops by a multiply-and-XOR
      // term that uses x.
      n -= (n ^ i) > m ? m ^ n : (n + n) * 747 ^ m - x;
    }
    int y = Integer.rotateLeft(m, seed & 31) ^ n;
    for (int i = 0; i < 2; i++) {
      x += Integer.rotateRight(x, x & 31);
    }
    return Integer.rotateLeft(y, 1) + x ^ m + m * y;
  }

  /**
   * Hashes up to 32 longs, visiting them from the last one to the first. Each value enters only
   * through folded, then shifts the state left by m & 31. The result packs a mixed high word above
   * x.
   */
  public long hashLongs(long[] vals) {
    int v = seed;
    int bits = Integer.bitCount(v);
    int x = 113408970;
    int m = bits ^ 0x6c27bca;
    int limit = vals == null ? 0 : Math.min(vals.length, 32);
    for (int i = 0; i < limit; i++) {
      long val = vals[limit - 1 - i];
      // Folds a long into an int by XORing its high and low halves. For example,
      // 0x0000000100000002 folds to 1 ^ 2 = 3.
      int folded = (int) (val ^ val >>> 32);
      int t = v ^ x - x + (seed + x) * 913;
      int y = x + ((t | m) ^ t & 0x146);
      v = t - (m - t);
      for (int j = 0; j < 2; j++) {
        if ((v + y) * 691 <= y) {
          y = v >>> (v & 31);
        } else {
          y ^= Integer.reverseBytes(m) ^ m;
        }
      }
      x = (y ^ (folded + m) * 621) << (m & 31);
    }
    return (long) (Integer.rotateLeft(x, 6) + m ^ v) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Pure mix of n and seed. The two low bits of x - n choose how x or y is updated, with values 2
   * and 3 sharing the last branch.
   */
  public int diffuseInt(int n) {
    int v = seed ^ n;
    int rev = Integer.reverseBytes(v);
    int x = 113409235;
    int m = rev ^ 0x6c27cd3;
    if (m - m >= 21) {
      m -= m + v;
      x = Integer.rotateLeft(v, seed & 31) + (m - v);
    }
    int y = Integer.rotateLeft(x, x & 31) + x * n;
    int sel = x - n & 3;
    if (sel == 0) {
      x = (x ^ y) + (Integer.highestOneBit(y) ^ x);
    } else if (sel == 1) {
      x -= y ^ x;
    } else {
      y ^= Integer.reverse(n) ^ x ^ seed + m;
    }
    int z = y ^ (Integer.lowestOneBit(x) ^ m ^ Integer.rotateRight(m, x & 31));
    return Integer.rotateLeft(x - (Integer.reverse(n) ^ z), 12) + m ^ z;
  }

  /**
   * Returns the last index whose mixed value equals target, or -1. target also seeds the state, so
   * the same array gives different index sequences for different targets.
   */
  public int indexOfMatch(int[] vals, int target) {
    int v = seed ^ target;
    int bits = Integer.bitCount(v);
    int x = 113409025;
    int m = bits ^ 0x6c27c01;
    int limit = vals == null ? 0 : Math.min(vals.length, 32);
    int best = -1;
    for (int i = 0; i < limit; i++) {
      int k = vals[i];
      int t = x - v * m - (m + v);
      x = t + (t ^ v ^ (m ^ m));
      v = m * m + (v ^ m);
      // Precedence makes this (seed * x) & 3, which chooses one of four updates. Only flags 1 and
      // 2 bring the item k into x.
      int flag = seed * x & 3;
      if (flag == 0) {
        v += x * x + ((v | m) ^ v & 0x101);
      } else if (flag == 1) {
        x -= v + x ^ k + v;
      } else if (flag == 2) {
        x = m - m ^ k + m ^ x;
      } else {
        x = (x + m) * 725 + ((x | v) ^ v & 0x315);
      }
      for (int j = 3; j > 0; j--) {
        m -= Integer.reverse(seed) ^ x;
        v -= seed ^ v;
      }
      int h = Integer.rotateLeft(x, 21) + m ^ v;
      if (h == target) {
        best = i;
      }
    }
    return best;
  }

  /**
   * Produces one printable character (code 32..95) per character of the first 64, reading the
   * input from last to first. The first output character therefore comes from the last counted
   * input character.
   */
  public String scrambleString(String input) {
    int v = seed;
    int rev = Integer.reverse(v);
    int y = 113409467;
    int x = rev ^ 0x6c27dbb;
    String txt = input == null ? "" : input;
    int limit = Math.min(txt.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char k = txt.charAt(limit - 1 - i);
      int s = y + x * v;
      int t = (s ^ (v + x) * 525 - ((seed | s) ^ s & 0x291))
        - (Integer.rotateLeft(x, v & 31) - (x ^ v));
      if (Integer.rotateLeft(x, k & 31) == v) {
        v ^= v + v ^ (Integer.bitCount(k) ^ v);
      } else {
        x ^= v - t;
      }
      y = x - v + x * x;
      int z = x + v;
      x = Integer.rotateRight(y, x & 31) ^ z;
      int value = ((Integer.rotateLeft(y, 9) ^ v ^ x) & 0x3f) + 32;
      out.append((char) value);
    }
    return out.toString();
  }

  /**
   * Passes n through HashMixer10.mixSeedInt, on a new instance for each call, before any local
   * mixing. The result depends on that helper's output as well as on seed.
   */
  public int mixWithHelper(int n) {
    int k = new HashMixer10().mixSeedInt(n);
    int v = seed ^ k;
    int x = Integer.reverse(v) ^ 0x6c27d03;
    int m = (0x6c27d03 | x) ^ x & 0x183 ^ ((v | k) ^ v & 0x27);
    int y = v >>> (x & 31);
    // Addition binds before &, so st is the two low bits of y + seed. 0 changes m, 1 takes the
    // square branch, and 2 and 3 take the rotation.
    int st = y + seed & 3;
    if (st != 0) {
      y ^= st != 1 ? Integer.rotateLeft(x, y & 31) : x * x + ((x | y) ^ x & 0x9d);
    } else {
      m += ((k | y) ^ y & 0x3d2) + (seed ^ y);
    }
    return Integer.rotateLeft(m + ((y >>> (seed & 31)) + (Integer.highestOneBit(seed) ^ m)), 20) ^ y ^ x;
  }

  /**
   * One output per item, up to 32. Three conditional rounds adjust v or x, then m and x are
   * rebuilt, so every output depends on all earlier rounds.
   */
  public int[] transformIntsAlt(int[] vals) {
    int v = seed;
    int rev = Integer.reverseBytes(v);
    int x = 113409887;
    int m = rev ^ 0x6c27f5f;
    int limit = vals == null ? 0 : Math.min(vals.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int k = vals[i];
      for (int j = 3; j > 0; j--) {
        if ((x ^ v) < x) {
          v -= (m + m) * 963;
        } else {
          x = (seed + m) * 75;
        }
      }
      int t = m + (m - seed + (m + seed) * 479);
      m = t ^ (x & 0x299 ^ (x | v)) + (t - seed);
      x = v ^ m;
      int outVal = Integer.rotateLeft(x, 9) + m ^ v;
      out[i] = outVal;
    }
    return out;
  }

  /**
   * Matrix hash like hashMatrix, but each row's capped columns are read right to left. The same
   * row contents in another order give another result.
   */
  public long hashMatrixAlt(int[][] matrix) {
    int v = seed;
    int bits = Integer.bitCount(v);
    int x = 113409149;
    int m = bits ^ 0x6c27c7d;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] r = matrix[i];
      if (r == null) {
        continue;
      }
      int cols = Math.min(r.length, 16);
      for (int j = 0; j < cols; j++) {
        int k = matrix[i][cols - 1 - j];
        int t = x + ((v & 0x151 ^ (v | k)) - (x >> (seed & 31)));
        int y = t + seed - (t - seed);
        v = y ^ (k * m ^ y >>> (y & 31));
        x = m + v + (t + (t - seed));
        for (int n = 3; n > 0; n--) {
          // Signed comparison: when seed ^ m is below 24, v is remixed. Otherwise m grows to three
          // times itself, wrapping on overflow.
          if ((seed ^ m) < 24) {
            v ^= m * m + Integer.rotateLeft(v, x & 31);
          } else {
            m += m + m;
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(x, 4) - m ^ v) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Salted string hash that reads the first 64 characters from last to first. Four inner rounds
   * adjust m or v, then y and z combine into x and m.
   */
  public int hashStringMix(String input, int s) {
    int v = s ^ seed;
    int rev = Integer.reverseBytes(v);
    int x = 113409043;
    int m = rev ^ 0x6c27c13;
    String txt = input == null ? "" : input;
    int limit = Math.min(txt.length(), 64);
    for (int i = 0; i < limit; i++) {
      char c = txt.charAt(limit - 1 - i);
      for (int j = 3; j >= 0; j--) {
        if (x - j > x) {
          m -= seed + x;
        } else {
          v += (x + x) * 5 + Integer.rotateRight(m, m & 31);
        }
      }
      int y = m - (((x | x) ^ x & 0x2aa) + ((m | x) ^ m & 0x2b5));
      int z = x + Integer.rotateRight(v, v & 31);
      // Signed product comparison with the character code. Small or negative v * z takes the
      // heavier remix of v, and otherwise y absorbs z and v.
      if (v * z < c) {
        v = v + (z * y ^ (z + c) * 909) ^ z ^ ((z | c) ^ z & 0x3d3);
      } else {
        y += z + v;
      }
      x = z + (y + z);
      m = y ^ (c ^ y ^ (x ^ c));
    }
    return Integer.rotateLeft(x, 31) + m ^ v;
  }

  /**
   * Splits the reversed first 64 characters, cutting when bits 0 and 2 of the mix are clear. For
   * input "abc" the pieces join to "cba", not "abc".
   */
  public List<String> splitTokens(String input) {
    int v = seed;
    int rev = Integer.reverse(v);
    int x = 113409402;
    int m = rev ^ 0x6c27d7a;
    String txt = input == null ? "" : input;
    int limit = Math.min(txt.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = txt.charAt(limit - 1 - i);
      int t = m + (m + v) * 729;
      if (v - c >= t) {
        int u = v - (v + v) * 73;
        v = u - ((x >>> (u & 31)) - (t >>> (t & 31)));
      } else {
        t += t * x;
      }
      m = t - (v + x - ((t | x) ^ t & 0x26b));
      int r = Integer.rotateRight(v, v & 31);
      int s = c & 31;
      x ^= r ^ m >>> s;
      for (int j = 0; j < 4; j++) {
        x -= m - m - (v << s);
        v += x * j;
      }
      cur.append(c);
      int id = (Integer.rotateLeft(x, 31) + m ^ v) & 5;
      if (id == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Fifteen-bin weighted histogram over the first 64 characters in order, adding 1..4 per
   * character. Each character enters through t and through x = t + c.
   */
  public int[] histogram15(String input) {
    int v = seed;
    int rev = Integer.reverseBytes(v);
    int x = 113409022;
    int m = rev ^ 0x6c27bfe;
    String txt = input == null ? "" : input;
    int limit = Math.min(txt.length(), 64);
    int[] bins = new int[15];
    for (int i = 0; i < limit; i++) {
      char c = txt.charAt(i);
      int t = x ^ (x + m) * 901 ^ (m + c) * 649;
      for (int j = 4; j > 0; j--) {
        m -= v - v;
        t = (t ^ Integer.bitCount(m)) + (v ^ v);
      }
      for (int j = 0; j < 2; j++) {
        v -= (v | t) ^ v & 0xb5;
        t -= (m | m) ^ m & 0x1cc;
      }
      x = t + c;
      int id = (Integer.rotateLeft(x, 17) ^ v ^ m) & 0x7fffffff;
      bins[id % 15] += (m & 3) + 1;
    }
    return bins;
  }

  /**
   * Scales each of the first 32 doubles by (1..128)/(|m| + 1). The values themselves never reach
   * the state, so the factors depend only on seed and position.
   */
  public double[] normalizeDoublesAlt(double[] vals) {
    int v = seed;
    int rev = Integer.reverseBytes(v);
    int x = 113409646;
    int m = rev ^ 0x6c27e6e;
    int limit = vals == null ? 0 : Math.min(vals.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      Double.doubleToLongBits(vals[i]);
      m = m - (m ^ v ^ v + v) + v * v;
      v += (v | m) ^ v & 0x2dc ^ Integer.rotateRight(m, v & 31);
      // The two low bits of v ^ x choose the update: 0 remixes v, 1 lowers m, and 2 or 3 shift x
      // left.
      int sel = (v ^ x) & 3;
      if (sel == 0) {
        v -= (x + v) * 369 ^ (Integer.reverse(m) ^ m);
      } else if (sel == 1) {
        m -= Integer.rotateLeft(x, v & 31);
      } else {
        x <<= v & 31;
      }
      double denom = Math.abs((double) m);
      int sel2 = (Integer.rotateLeft(x, 27) - m ^ v) & 0x7f;
      out[i] = vals[i] * (sel2 + 1.0) / (denom + 1.0);
    }
    return out;
  }

  /**
   * Builds one mixed value per item from the item and the running x, m and v, then
   * stable-insertion-sorts the values in the direction given by asc.
   */
  public int[] sortIntsInsertion(int[] vals, boolean asc) {
    int v = seed;
    int rev = Integer.reverseBytes(v);
    int x = 113409099;
    int m = rev ^ 0x6c27c4b;
    int limit = vals == null ? 0 : Math.min(vals.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int[] scratch = new int[4];
      int k = vals[i];
      scratch[0] = (v + x) * 53;
      scratch[1] = x - seed;
      scratch[2] = Integer.rotateLeft(x, k & 31);
      int s = m + x;
      scratch[3] = s * 389;
      for (int j = 0; j < 4; j++) {
        Integer.rotateLeft(x, m & 31);
        Integer.reverse(scratch[j]);
      }
      int t = (x ^ seed) - s * 553;
      m ^= t * k - t * m;
      x += (seed + x) * 417;
      v = (t ^ k) - (x + x);
      out[i] = Integer.rotateLeft(x, 7) + m ^ v;
    }
    for (int i = 1; i < limit; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (asc ? out[j] > key : out[j] < key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Same scaling shape again, with denominator |m| + 1. The low 32 bits of each double feed v and
   * z before the factor is formed.
   */
  public double[] weighDoublesAlt(double[] vals) {
    int v = seed;
    int rev = Integer.reverse(v);
    int x = 113409137;
    int m = rev ^ 0x6c27c71;
    int limit = vals == null ? 0 : Math.min(vals.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      long bits = Double.doubleToLongBits(vals[i]);
      int k = (int) bits;
      if (Integer.rotateRight(m, x & 31) >= 17) {
        v = m * v + (v ^ k);
      } else {
        m += m + v - (m << (seed & 31));
      }
      int t = v * m;
      int y = m + (t - m * seed);
      int z = x - (((v | k) ^ v & 0x280) - (k ^ v));
      int w = z + (z + seed) * 249;
      x = w - (w << (seed & 31) ^ y * v);
      m = y + (y + x);
      int outVal = (Integer.rotateLeft(x, 6) ^ v ^ m) & 0x7f;
      out[i] = vals[i] * (outVal + 1.0) / (Math.abs((double) m) + 1.0);
    }
    return out;
  }

  /**
   * Matrix hash reading each row right to left, with a four-way branch on (x ^ k) & 3 and one
   * extra conditional round per cell. The result packs mixed and x words into a long.
   */
  public long hashMatrixSeeded(int[][] matrix) {
    int v = seed;
    int rev = Integer.reverse(v);
    int x = 113409234;
    int m = rev ^ 0x6c27cd2;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] r = matrix[i];
      if (r == null) {
        continue;
      }
      int cols = Math.min(r.length, 16);
      for (int j = 0; j < cols; j++) {
        int k = matrix[i][cols - 1 - j];
        int s = v >>> (x & 31) ^ (Integer.lowestOneBit(k) ^ x);
        int y = x ^ s;
        v = s + ((Integer.reverse(y) ^ y) - (y ^ m));
        x = y + ((y ^ v) - (v - m));
        int sel = (x ^ k) & 3;
        if (sel == 0) {
          x = x << (k & 31) ^ (Integer.highestOneBit(m) ^ v);
        } else if (sel == 1) {
          x = m + v;
        } else if (sel == 2) {
          m += (k + x) * 965;
        } else {
          v += sel != 3 ? v - k ^ (seed + v) * 997 : x >>> (v & 31);
        }
        for (int t = 1; t > 0; t--) {
          if (Integer.rotateLeft(x, m & 31) > t - 1) {
            x ^= (Integer.bitCount(seed) ^ v) - (m + v);
          } else {
            v -= v - m + (x + v) * 887;
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(x, 5) - m ^ v) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Returns the last index whose mixed value h equals target, or -1. The two inner rounds use j =
   * 1 and then j = 0.
   */
  public int indexOfMatchAlt(int[] vals, int target) {
    int v = seed ^ target;
    int rev = Integer.reverseBytes(v);
    int x = 113409372;
    int m = rev ^ 0x6c27d5c;
    int limit = vals == null ? 0 : Math.min(vals.length, 32);
    int best = -1;
    for (int i = 0; i < limit; i++) {
      int k = vals[i];
      x ^= v * m ^ (seed + m) * 755;
      for (int j = 1; j >= 0; j--) {
        // For j = 0 the left side is 0, which never differs from 0, so the else branch always runs
        // in that round. For j = 1 it tests whether x equals 1.
        if (x * j != j) {
          v = x - seed;
        } else {
          m ^= m - x;
        }
      }
      int t = v ^ v + v;
      int y = t + (((t | t) ^ t & 0x3b4) - (m >>> (t & 31)));
      v = y - ((y << (seed & 31)) + Integer.rotateLeft(m, y & 31));
      m += (m ^ k) - (Integer.lowestOneBit(k) ^ v);
      int h = Integer.rotateLeft(x, 25) + m ^ v;
      if (h == target) {
        best = i;
      }
    }
    return best;
  }

  /**
   * Last-match search like the one above. Here the item k enters y and z first, and then three
   * rounds remix x using rotations of m by k & 31.
   */
  public int indexOfMatchSeeded(int[] vals, int target) {
    int v = seed ^ target;
    int rev = Integer.reverseBytes(v);
    int x = 113409130;
    int m = rev ^ 0x6c27c6a;
    int limit = vals == null ? 0 : Math.min(vals.length, 32);
    int best = -1;
    for (int i = 0; i < limit; i++) {
      int k = vals[i];
      int t = x ^ (m ^ x);
      int y = t ^ (t * k ^ (v + k) * 905);
      int z = v - ((m ^ y) + Integer.rotateRight(y, v & 31));
      for (int j = 0; j < 3; j++) {
        y = Integer.rotateLeft(m, m & 31);
        m ^= (z + m) * 7;
      }
      v = z + ((Integer.reverseBytes(z) ^ y) + (seed + y) * 771);
      x = (m + m) * 177 - (y >>> (y & 31));
      for (int scan = 3; scan > 0; scan--) {
        int u = x ^ (Integer.rotateRight(m, k & 31) ^ v + k);
        x = u ^ (seed * u ^ v >>> (v & 31));
      }
      int h = Integer.rotateLeft(x, 12) - m ^ v;
      if (h == target) {
        best = i;
      }
    }
    return best;
  }

  /**
   * Reverse-order character scramble to codes 32..95. Four rounds compare m * j with t, using a
   * signed comparison, to decide whether t shrinks or m resets from seed + t.
   */
  public String scrambleStringAlt(String input) {
    int v = seed;
    int bits = Integer.bitCount(v);
    int x = 113409287;
    int m = bits ^ 0x6c27d07;
    String txt = input == null ? "" : input;
    int limit = Math.min(txt.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = txt.charAt(limit - 1 - i);
      int s = x ^ Integer.rotateRight(v, c & 31);
      int t = s + (s ^ v ^ m - m);
      int sq = v * v;
      m += sq - sq;
      for (int j = 0; j < 4; j++) {
        if (m * j <= t) {
          t -= m >> (seed & 31) ^ v >> (seed & 31);
        } else {
          m = seed + t;
        }
      }
      v -= v + m + Integer.rotateRight(m, seed & 31);
      x = t - Integer.rotateRight(v, seed & 31);
      int value = ((Integer.rotateLeft(x, 29) ^ v ^ m) & 0x3f) + 32;
      out.append((char) value);
    }
    return out.toString();
  }

  /**
   * Reverse-order scramble to codes 32..95, with one branch per character. When the masked OR/XOR
   * of c and y is at least y, x and v are rebuilt, and otherwise only v is.
   */
  public String scrambleStringSeeded(String input) {
    int v = seed;
    int rev = Integer.reverseBytes(v);
    int x = 113409080;
    int m = rev ^ 0x6c27c38;
    String txt = input == null ? "" : input;
    int limit = Math.min(txt.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = txt.charAt(limit - 1 - i);
      int t = v + (x + x) * 889;
      int y = t + (t + m) * 299 + (((seed | m) ^ m & 0x2c6) + m * x);
      if (((c | y) ^ y & 0x1dd) >= y) {
        x = y >> (x & 31);
        v = (Integer.reverseBytes(x) ^ x) - Integer.rotateLeft(y, x & 31);
      } else {
        v = y ^ ((y | m) ^ y & 0x3dc ^ y + x);
      }
      int value = ((Integer.rotateLeft(x, 29) - m ^ v) & 0x3f) + 32;
      out.append((char) value);
    }
    return out.toString();
  }

  /**
   * One output per item, up to 32. k enters only through the rotation amount of x, while m and v
   * absorb the previous state, so earlier items affect later outputs.
   */
  public int[] transformIntsSeeded(int[] vals) {
    int v = seed;
    int rev = Integer.reverseBytes(v);
    int x = 113409416;
    int m = rev ^ 0x6c27d88;
    int limit = vals == null ? 0 : Math.min(vals.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int k = vals[i];
      m = m + ((v + m) * 81 - (Integer.reverseBytes(v) ^ x)) - (x ^ v);
      int n = x + (x - x + Integer.rotateRight(x, k & 31));
      Integer.rotateLeft(m, m & 31);
      for (int j = 0; j < 4; j++) {
        m ^= Integer.reverseBytes(v) ^ v;
      }
      v += (m ^ m) - (seed ^ v);
      x = n ^ (Integer.lowestOneBit(n) ^ m);
      out[i] = Integer.rotateLeft(x, 9) ^ v ^ m;
    }
    return out;
  }

  /**
   * Returns the last index whose mixed value equals target, or -1. The signed comparison of m ^ k
   * with v chooses whether t or m takes this item's extra mixing.
   */
  public int indexOfMatchLast(int[] vals, int target) {
    int v = seed ^ target;
    int rev = Integer.reverse(v);
    int x = 113409122;
    int m = rev ^ 0x6c27c62;
    int limit = vals == null ? 0 : Math.min(vals.length, 32);
    int best = -1;
    for (int i = 0; i < limit; i++) {
      int k = vals[i];
      int t = x ^ ((v | x) ^ v & 0x331);
      if ((m ^ k) < v) {
        int u = t + (seed + v);
        t = u + ((Integer.reverseBytes(k) ^ u) + (u >> (v & 31)));
      } else {
        m ^= (Integer.reverse(m) ^ t) + (seed + v) * 905;
      }
      int y = t + Integer.rotateLeft(t, v & 31);
      x = y ^ ((k + m) * 269 ^ ((v | y) ^ v & 0x1f3));
      int h = Integer.rotateLeft(x, 10) ^ v ^ m;
      if (h == target) {
        best = i;
      }
    }
    return best;
  }

  /**
   * Counts up to 32 words under keys built from the trimmed word, with "" for a null word, plus a
   * hex suffix from 0 to 1f taken from the running state. The same word can therefore be counted
   * under different keys, and keys keep first-seen order.
   */
  public Map<String, Integer> countOccurrences(String[] words) {
    int v = seed;
    int bits = Integer.bitCount(v);
    int x = 113409051;
    int m = bits ^ 0x6c27c1b;
    int limit = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < limit; i++) {
      String w = words[i];
      if (w != null) {
        w.hashCode();
      }
      x -= seed;
      int t;
      if ((Integer.highestOneBit(v) ^ x) < x) {
        t = v - (x - v ^ v >> (seed & 31));
        x ^= t + t;
      } else {
        t = v - (Integer.lowestOneBit(v) ^ v);
      }
      m -= x + x;
      v = Integer.rotateRight(t, t & 31) ^ (m ^ x);
      String key = words[i] == null ? "" : words[i].trim();
      // Five low bits become a one- or two-digit lowercase hex suffix. For example, a state value
      // of 3 turns "a" into "a3", and 31 turns it into "a1f".
      key = key + Integer.toHexString((Integer.rotateLeft(x, 3) ^ v ^ m) & 0x1f);
      Integer prev = counts.get(key);
      counts.put(key, prev == null ? 1 : prev + 1);
    }
    return counts;
  }

  /**
   * Scales each of the first 32 doubles by (1..128)/(|m| + 1), with m evolving only from seed and
   * x. Equal inputs at different positions usually get different factors.
   */
  public double[] normalizeDoublesSeeded(double[] vals) {
    int rev = Integer.reverseBytes(seed);
    int x = 113409903;
    int m = rev ^ 0x6c27f6f;
    int limit = vals == null ? 0 : Math.min(vals.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      Double.doubleToLongBits(vals[i]);
      int[] flags = new int[] { Integer.rotateRight(x, m & 31), (seed | x) ^ x & 0x185 };
      for (int j = 0; j < 2; j++) {
        m ^= (Integer.lowestOneBit(flags[j]) ^ m) - (seed + m) * 41;
      }
      int t = (Integer.reverse(seed) ^ x) - (x ^ x);
      int y = (m * seed ^ t * m) + m * seed;
      x = ((seed | m) ^ m & 0x35a) + y;
      int outVal = (t + ((y >>> (t & 31)) - (t ^ seed)) ^ Integer.rotateLeft(x, 13) ^ m) & 0x7f;
      out[i] = vals[i] * (outVal + 1.0) / (Math.abs((double) m) + 1.0);
    }
    return out;
  }

  /**
   * Hashes up to 32 longs from last to first. Each folded value is compared with a mix of v and m
   * to decide whether v is rebuilt from t, and the result packs a mixed word above x.
   */
  public long hashLongsAlt(long[] vals) {
    int v = seed;
    int bits = Integer.bitCount(v);
    int x = 113409411;
    int m = bits ^ 0x6c27d83;
    int limit = vals == null ? 0 : Math.min(vals.length, 32);
    for (int i = 0; i < limit; i++) {
      long val = vals[limit - 1 - i];
      int t = x ^ v >> (v & 31);
      int y;
      if (((v | m) ^ v & 0x208) <= (int) (val ^ val >>> 32)) {
        y = (v + t) * 239 ^ t >> (seed & 31) ^ m;
        v = t >>> (y & 31);
      } else {
        y = m - (Integer.lowestOneBit(seed) ^ m);
      }
      x = (Integer.lowestOneBit(y) ^ y) + (Integer.lowestOneBit(seed) ^ y);
      m = y ^ y * x + (x + v) * 289 ^ (Integer.bitCount(v) ^ x);
    }
    return (long) (Integer.rotateLeft(x, 4) + m ^ v) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Buckets up to 32 values, visited from last to first, into keys 0..12 in first-use order. Each
   * value is stored XORed with m after this step, and m mixes in the value through shifts by k &
   * 31.
   */
  public Map<Integer, List<Integer>> bucketIntsMod13(int[] vals) {
    int v = seed;
    int bits = Integer.bitCount(v);
    int x = 113409162;
    int m = bits ^ 0x6c27c8a;
    int limit = vals == null ? 0 : Math.min(vals.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < limit; i++) {
      int k = vals[limit - 1 - i];
      for (int j = 1; j >= 0; j--) {
        if ((Integer.lowestOneBit(j) ^ x) == m) {
          m -= (Integer.lowestOneBit(k) ^ v) + (x ^ v);
        } else {
          x ^= Integer.rotateRight(v, x & 31) ^ x + m;
        }
      }
      x += x ^ k ^ Integer.rotateRight(v, v & 31);
      v ^= Integer.reverseBytes(v) ^ x;
      m ^= (m >>> (k & 31)) + (m >>> (x & 31));
      // Clearing the sign bit makes score % 13 land in 0..12 even when the rotated mix is
      // negative.
      int score = (Integer.rotateLeft(x, 29) - m ^ v) & 0x7fffffff;
      int bucket = score % 13;
      List<Integer> bucketVals = out.get(bucket);
      if (bucketVals == null) {
        bucketVals = new ArrayList<>();
        out.put(bucket, bucketVals);
      }
      bucketVals.add(k ^ m);
    }
    return out;
  }
}
