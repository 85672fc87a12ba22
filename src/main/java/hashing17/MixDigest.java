/*
 * Computes deterministic, seed-dependent bit-mixed results from ints, longs, doubles, bytes,
 * strings, maps and a 2-D grid: hashes, scaled copies, sorted mixes, histograms, string pieces,
 * match indexes and gcd-derived values. Each method starts its own local state from the public
 * seed, fixed constants and sometimes a caller salt, target or count. It then folds the input
 * elements in one at a time, so a result depends on both element order and the seed at call time.
 * No state is shared across calls except seed, and int arithmetic wraps silently on overflow
 * throughout. Null inputs are treated as empty, and most inputs are truncated (arrays to 32,
 * strings to 64, the grid to 16 by 16).
 */
package hashing17;

import app.hash147.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixDigest {
  /** Base per-instance salt. */
  public int seed = 614332;

  /**
   * Final and set only in the constructor to a fixed literal.
   */
  public final long baseKey;

  public MixDigest() {
    baseKey = 201999894L;
  }

  /**
   * Mixes up to 32 leading elements into one value each, then sorts the whole output array, so
   * out[i] no longer lines up with data[i] after sorting. A null array returns an empty array.
   */
  public int[] mixAndSortInts(int[] data, boolean descending) {
    int x = seed;
    int reverse = Integer.reverse(x);
    int h = 202000061;
    int k = reverse ^ 0x0C0A46BD;

    // Cap example: a 50-element array gives len 32, and null gives 0, so neither loop runs.
    int len = (data == null) ? 0 : Math.min(data.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int v = data[i];
      k = (k + Integer.rotateLeft(h, x & 31) + x) * 507 + (h - h);
      h -= k - seed - (Integer.reverseBytes(v) ^ h);
      int eff = x ^ (Integer.highestOneBit(x) ^ h);
      // eff - h equals eff only when h is 0, so the else branch runs only for a zero h.
      if (eff - h != eff) {
        h = (eff << (h & 31)) - (eff << (v & 31));
        x = eff + seed * eff;
      } else {
        x = Integer.reverse(v) ^ k ^ (Integer.reverseBytes(h) ^ h);
      }
      out[i] = Integer.rotateLeft(h, 24) - k ^ x;
    }
    // Selection sort: for each slot i, scan the rest for the smallest value (largest when
    // descending) and swap it in; with at most 32 items that is at most 496 comparisons. Example:
    // {5, -2, 9} sorts to {-2, 5, 9} ascending or {9, 5, -2} descending.
    for (int i = 0; i < len; i++) {
      int ix = i;
      for (int j = i + 1; j < len; j++) {
        if (descending) {
          if (out[j] > out[ix]) ix = j;
        } else {
          if (out[j] < out[ix]) ix = j;
        }
      }
      // The swap also runs when ix equals i, which leaves the array unchanged in that case.
      int tmp = out[i];
      out[i] = out[ix];
      out[ix] = tmp;
    }
    return out;
  }

  /**
   * Returns data[i] * w / denom for each of up to 32 elements, with w between 1 and 128 and denom
   * at least 1. The sign of each nonzero input is kept, NaN stays NaN and an infinity stays
   * infinite.
   */
  public double[] mixDoubles(double[] data) {
    int c = seed;
    int d = Integer.reverseBytes(c) ^ 0x0C0A4670;
    int len = (data == null) ? 0 : Math.min(data.length, 32);
    double[] out = new double[len];

    for (int i = 0; i < len; i++) {
      // The cast keeps only the low 32 bits of the IEEE bit pattern. For 1.0 and 2.0 those bits
      // are all zero, so both feed the same bits into the mix.
      int bits = (int) Double.doubleToLongBits(data[i]);
      for (int r = 0; r < 2; r++) {
        d = d ^ c - 201999984 - (Integer.reverse(bits) ^ 0x0C0A4670) ^ (seed + c) * 663;
      }
      int u = 0x0C0A4670 ^ bits;
      int z = u + ((Integer.reverse(u) ^ d) + (0x0C0A4670 ^ d));
      d -= (z ^ z) - ((seed | d) ^ d & 0x2A9);
      c = d >> (z & 31) ^ Integer.rotateRight(201999984, d & 31);

      // Masking with 127 gives 0..127 and adding 1.0 gives a weight of 1..128, so the factor is
      // never zero.
      double w = ((Integer.rotateLeft(201999984, 15) ^ c ^ d) & 127) + 1.0;
      // The absolute value is taken in double, so d = Integer.MIN_VALUE gives 2147483649.0 rather
      // than a wrapped negative int; denom is always at least 1, so there is no division by zero.
      double denom = Math.abs((double) d) + 1.0;
      out[i] = (data[i] * w) / denom;
    }
    return out;
  }

  /**
   * Runs v through a fresh MixHasher6's twist, then derives a rotation from the twisted value and
   * mixes it with seed over four rounds; the result depends on both twist and seed.
   */
  public int scrambleInt(int v) {
    int t = new MixHasher6().twist(v);

    int k = seed ^ t;
    int r = 0x0C0A4985 ^ Integer.reverse(k);
    int s = r ^ (Integer.highestOneBit(t) ^ r);
    // Only the low five bits of t are used, so the rotation and the shift on the next line stay
    // within 0..31.
    int rot = t & 31;
    int c = Integer.rotateLeft(k, rot) - s * seed;
    int d = c << rot ^ (seed + s) * 479;

    for (int i = 0; i < 4; i++) {
      c ^= Integer.rotateLeft(c, seed & 31) + (d + c);
    }

    // Subtraction binds tighter than XOR, so this is d ^ (rotateLeft(c, 4) - s).
    return d ^ Integer.rotateLeft(c, 4) - s;
  }

  /**
   * Builds a new insertion-ordered map whose keys are prefix + original key + a hex suffix, in the
   * input map's iteration order. Each value becomes String.valueOf(value), so a null value is
   * stored as "null", and a null key is also spelled "null" in the new key.
   */
  public Map<String, String> hashMapKeys(Map<String, String> in, String prefix) {
    int x = seed;
    int mix = Integer.reverseBytes(x);
    int h = 202000753;
    int k = mix ^ 0x0C0A4971;

    Map<String, String> out = new LinkedHashMap<String, String>();
    // A null map yields an empty map rather than null.
    if (in == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> e : in.entrySet()) {
      String key = String.valueOf(e.getKey());
      // The key's hashCode seeds the per-entry mixing, but h, k and x carry over between entries,
      // so each suffix also depends on every earlier entry in iteration order.
      int hash = key.hashCode();

      x += (k | x) ^ k & 0x196;
      int t = h - (x + h - h * h);
      int dbl = x + x;
      h = t ^ dbl - (t - t);

      for (int r = 0; r < 3; r++) {
        int u = h + (k - hash ^ seed + k);
        h = u - (u + u ^ dbl * 797);
      }

      if (x * x != 24) {
        k = (k - hash ^ k + x) + ((Integer.lowestOneBit(h) ^ h) - (Integer.lowestOneBit(seed) ^ x));
      } else {
        x = k ^ k;
      }

      // Distinct inputs can produce the same output key, for example key "a" with suffix "1f" and
      // key "a1" with suffix "f". The later put then replaces the earlier value, so the output can
      // have fewer entries than the input.
      String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(h, 2) + k ^ x);
      out.put(newKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns a running XOR: out[0] is the first packed value and out[i] is out[i-1] ^ packed_i, so
   * changing data[j] changes every output from index j onward.
   */
  public long[] mixToLongs(int[] data) {
    int x = seed;
    int bits = Integer.bitCount(x);
    int h = 202000109;
    int k = bits ^ 0x0C0A46ED;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    long[] out = new long[n];
    long acc = 0L;

    for (int i = 0; i < n; i++) {
      int v = data[i];
      if ((h ^ x) != 14) {
        k -= Integer.reverseBytes(seed) ^ x;
        h = (h + x) * 507;
      } else {
        x = k + v;
      }

      int t = h ^ (Integer.bitCount(x) ^ k);
      h = t ^ seed * t;
      k += x * h;

      for (int r = 0; r < 4; r++) {
        h = h + (k * v + h * v) - (k ^ k);
      }

      // Shift binds tighter than XOR, giving (high << 32) ^ (h & 0xFFFFFFFFL). The mask stops sign
      // extension: h = -1 contributes 0x00000000FFFFFFFF rather than all 64 bits set.
      acc ^= (long) (Integer.rotateLeft(h, 10) + k ^ x) << 32 ^ h & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Reports the last index whose mixed state, after folding data[0..i], equals target, or -1 when
   * none does. Because hit is overwritten, matches at 2 and 7 report 7. The test compares the mix,
   * not data[i] itself.
   */
  public int findMatchIndex(int[] data, int target) {
    int m = seed ^ target;
    int bits = Integer.bitCount(m);
    int h = 202000771;
    int k = bits ^ 0x0C0A4983;

    int n = (data == null) ? 0 : Math.min(data.length, 32);
    int hit = -1;

    for (int i = 0; i < n; i++) {
      int v = data[i];

      // A fresh three-slot array per element; its three values are folded into m strictly in slot
      // order.
      int[] digits = new int[3];
      int step = h + ((m >>> (seed & 31)) - m * seed);
      k ^= Integer.bitCount(seed);
      m += (m + step) * 77 - (step + k) * 989;

      int w = step & 0xD2 ^ (step | k);
      int sh = w & 31;
      digits[0] = w >> sh;
      digits[1] = w + k;
      digits[2] = Integer.rotateRight(w, sh);

      for (int j = 0; j < 3; j++) {
        m += (k + m) * 661 ^ (Integer.reverseBytes(digits[j]) ^ m);
      }

      h = w + v * m;

      if ((Integer.rotateLeft(h, 20) ^ m ^ k) == target) {
        hit = i;
      }
    }
    return hit;
  }

  /**
   * Mixes up to 32 elements into one value each, then sorts the outputs with an insertion sort;
   * null gives an empty array.
   */
  public int[] sortMixedInts(int[] data, boolean descending) {
    int x = seed;
    int bits = Integer.bitCount(x);
    int h = 202000093;
    int k = bits ^ 0x0C0A46DD;

    int n = (data == null) ? 0 : Math.min(data.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = data[i];

      for (int r = 4; r > 0; --r) {
        int t = x ^ (x + v ^ (x + h) * 121);
        x = t - (t - seed ^ t >>> (h & 31));
      }
      int t = k - ((x ^ seed) + ((k | k) ^ k & 0x5F));
      k = t ^ (x + t) * 71;
      h = h - (k << (seed & 31)) - ((x ^ x) - (k >> (seed & 31)));
      out[i] = Integer.rotateLeft(h, 31) + k ^ x;
    }

    // Insertion sort: each key shifts larger (or, when descending, smaller) earlier values right
    // by one. Example ascending {3, 1, 2}: key 1 moves 3 to give {1, 3, 2}, then key 2 moves 3 to
    // give {1, 2, 3}.
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      if (descending) {
        // The strict comparisons leave equal values in place, so the sort is stable.
        while (j >= 0 && out[j] < key) {
          out[j + 1] = out[j];
          j--;
        }
      } else {
        while (j >= 0 && out[j] > key) {
          out[j + 1] = out[j];
          j--;
        }
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Last-match search like findMatchIndex but with a different mix. Here data[i] also drives the
   * branch at the rotateRight test, so the path taken can change per element.
   */
  public int findMatchIndexRotate(int[] data, int target) {
    int m = seed ^ target;
    int reverse = Integer.reverse(m);
    int h = 202000080;
    int k = reverse ^ 0x0C0A46D0;

    int n = (data == null) ? 0 : Math.min(data.length, 32);
    int found = -1;

    for (int i = 0; i < n; i++) {
      int v = data[i];

      h = h >>> (k & 31) ^ m - v - ((m | m) ^ m & 0x31A);
      int d = m - Integer.rotateLeft(m, v & 31);
      int w;
      if (Integer.rotateRight(d, seed & 31) == v) {
        w = d - (Integer.lowestOneBit(v) ^ k);
        k += w - w;
      } else {
        w = d - (h + d) * 883;
      }
      m = w - ((w | h) ^ w & 0x2F7) + h;
      if ((Integer.rotateLeft(h, 9) - k ^ m) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Hashes up to the first 64 chars with salt. For an empty or null string the loop is skipped,
   * and the result depends only on salt ^ seed, so swapping salt and seed gives the same value
   * there.
   */
  public int hashString(String s, int salt) {
    int m = salt ^ seed;
    int rb = Integer.reverseBytes(m);
    int h = 202000863;
    int k = rb ^ 0x0C0A49DF;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      // k ^ k is zero, so t starts as h * ch and the char's code scales the current state.
      int t = (k ^ k) + h * ch;

      for (int r = 2; r > 0; --r) {
        t ^= t - ch + (k - ch);
        h += (h | r) ^ h & 0x346;
      }
      for (int r = 0; r < 4; r++) {
        h += (seed + k) * 591;
        k += Integer.reverse(k) ^ k ^ k + t;
      }
      int u = t ^ h - ch;
      m = u ^ (Integer.lowestOneBit(h) ^ u ^ h - seed);
    }
    // Subtraction binds before XOR: (rotateLeft(h, 25) - k) ^ m.
    return Integer.rotateLeft(h, 25) - k ^ m;
  }

  /**
   * Emits one character per input char (up to 64), each taking 6 mixed bits plus 32, so every
   * output char lies between space (32) and underscore (95). Many inputs map to the same output,
   * so the text cannot be recovered from it.
   */
  public String encodeString(String s) {
    int x = seed;
    int rb = Integer.reverseBytes(x);
    int h = 201999904;
    int k = rb ^ 0x0C0A4620;
    if (s == null) s = "";
    final int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);

      for (int t = 0; t < 4; t++) {
        int sub;
        if (x - seed < k) {
          // The shift comes from the char's low five bits, 0..31; for example 'A' (65) shifts by
          // 1.
          k >>>= ch & 31;
          sub = h * ch;
        } else {
          sub = Integer.rotateRight(k, seed & 31);
        }
        k -= sub;
      }

      int u;
      if (((h | x) ^ h & 0x150) >= h) {
        u = k - (h + x - ((x | x) ^ x & 0x3A8));
        h += h * u;
      } else {
        u = k + h ^ h * h;
      }

      int w = x - (h - u ^ ((x | ch) ^ x & 0x153));
      k = u - ((h << (ch & 31)) + (u - h));
      x = w - (h * h ^ w + w);

      // Example: a masked value of 0 becomes ' ' and 63 becomes '_'.
      sb.append((char) (((Integer.rotateLeft(h, 6) - k ^ x) & 63) + 32));
    }
    return sb.toString();
  }

  /**
   * Reads the first 64 chars from last to first and adds a weight of 1..4 to one of five bins per
   * char, so the bins total between n and 4n. An empty string returns five zeros.
   */
  public int[] histogram5(String s) {
    int x = seed;
    int bits = Integer.bitCount(x);
    int h = 202000825;
    int k = bits ^ 0x0C0A49B9;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] bins = new int[5];

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);

      int t = h - ((h | ch) ^ h & 0x165);
      k = k - (k >> (seed & 31) ^ (Integer.lowestOneBit(k) ^ t)) ^ x - seed;
      h = t ^ x + x - Integer.rotateLeft(t, ch & 31);

      for (int r = 0; r < 1; r++) {
        k ^= Integer.rotateRight(h, seed & 31) ^ Integer.rotateRight(x, h & 31);
        x = x - seed - (x & 0xF6 ^ (x | k));
      }
      // Clearing the sign bit keeps the remainder in 0..4. In Java -7 % 5 is -2, which would index
      // outside the array.
      int idx = ((Integer.rotateLeft(h, 12) ^ x ^ k) & 0x7FFFFFFF) % 5;
      bins[idx] = bins[idx] + ((k & 3) + 1);
    }
    return bins;
  }

  /**
   * Same output alphabet as encodeString (chars 32..95, one per input char, first 64 only) but
   * with a different forward mixing chain.
   */
  public String encodeChars(String s) {
    int x = seed;
    int rb = Integer.reverseBytes(x);
    int h = 202000588;
    int k = rb ^ 0x0C0A48CC;
    if (s == null) s = "";
    final int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      x = x + ch - (x + h);

      for (int t = 4; t > 0; --t) {
        // k * h wraps, so this comparison depends on the overflowed product rather than on the
        // signs of k and h alone.
        if (k * h < k) {
          h ^= (x | ch) ^ x & 0x12D;
        } else {
          x ^= k << (h & 31);
        }
      }

      int u = k ^ ((ch | h) ^ h & 0xCC) + (x + k);
      k = u * u;

      for (int t = 0; t < 4; t++) {
        int low = Integer.lowestOneBit(k) ^ x;
        h = Integer.rotateLeft(h, seed & 31) ^ low;
        x ^= (Integer.lowestOneBit(k) ^ k) - x * x;
      }

      sb.append((char) (((Integer.rotateLeft(h, 26) ^ x ^ k) & 63) + 32));
    }
    return sb.toString();
  }

  /**
   * Salted hash over the first 64 chars; each char updates h, m and k, and each update feeds the
   * next.
   */
  public int hashStringWithSeed(String s, int salt) {
    int m = salt ^ seed;
    int rb = Integer.reverseBytes(m);
    int h = 202000086;
    int k = rb ^ 0x0C0A46D6;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = k ^ Integer.bitCount(seed);
      int u = t + ch;
      h += u * 339 + (seed + m) * 781;
      m -= Integer.highestOneBit(m) ^ h ^ (h ^ t);

      // m - m is always 0, so this branch is taken exactly when h is non-negative.
      if (m - m <= h) {
        m = h - ch - u * 417;
        h ^= Integer.reverse(t) ^ h;
      } else {
        t += Integer.highestOneBit(h) ^ m;
      }
      k = m >> (t & 31) ^ t;

      for (int r = 2; r > 0; --r) {
        k = k + h + h * ch;
        h -= k * k;
      }
    }
    return Integer.rotateLeft(h, 19) - k ^ m;
  }

  /**
   * Reads the first 64 chars in reverse and cuts a piece after any char whose mix has bit 1 clear,
   * so joining the pieces gives that prefix reversed. Example: "abc" is read as c, b, a; a cut
   * after b gives ["cb", "a"].
   */
  public String[] splitByParity(String s) {
    int x = seed;
    int reverse = Integer.reverse(x);
    int h = 202000580;
    int k = reverse ^ 0x0C0A48C4;
    if (s == null) s = "";
    final int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);

      for (int j = 0; j < 2; j++) {
        int p;
        int q;
        // The rotated value is compared with j (0 or 1), so the first branch needs at least j, and
        // any negative rotation takes the else path.
        if (Integer.rotateLeft(x, seed & 31) >= j) {
          p = Integer.lowestOneBit(seed) ^ x;
          q = (k + ch) * 169;
        } else {
          p = x >>> (j & 31);
          q = Integer.rotateRight(h, x & 31);
        }
        x += p ^ q;
      }

      int sh;
      int t = 2;
      do {
        sh = x & 31;
        Integer.lowestOneBit(h);
        h = Integer.rotateLeft(k, sh) + ((seed | x) ^ x & 0x2C9);
      } while (--t > 0);

      k = k - (h + x) ^ x * ch;
      int u = x + Integer.rotateLeft(x, sh);
      x = u ^ ((h | seed) ^ h & 0x388) - (seed + u) * 795;

      sb.append(ch);

      if (((Integer.rotateLeft(h, 9) ^ x ^ k) & 2) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // The remainder is added only when non-empty, so an empty string gives an empty array and no
    // piece is ever empty.
    if (sb.length() > 0) parts.add(sb.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Mixes x with seed through two fixed loops and returns (rotateLeft(g3, 15) + g) ^ last, where
   * each loop's output feeds the next step.
   */
  public int hashIntValue(int x) {
    int m = seed ^ x;
    int g = (Integer.reverseBytes(m) ^ 0x0C0A466C) - (201999980 + x) * 817;
    int g2 = g * x + (seed + g) * 351;

    for (int i = 0; i < 2; i++) {
      int both = m | g;
      m ^= (m & 0x264 ^ both) - (both ^ m & 0x24F);
    }

    int g3 = g2 + Integer.rotateRight(g2, g2 & 31);

    for (int i = 3; i > 0; --i) {
      // g * i wraps, so the choice between resetting g3 and adjusting g depends on the overflowed
      // product for i = 3, 2, 1.
      if (g * i > g3) {
        g3 = Integer.rotateRight(g, seed & 31);
      } else {
        g -= (Integer.reverse(seed) ^ g) - (m >> (i & 31));
      }
    }
    int last = m - ((g3 << (x & 31)) + Integer.rotateRight(g3, seed & 31));
    return Integer.rotateLeft(g3, 15) + g ^ last;
  }

  /**
   * Branch-free apart from one four-way pick, with branch in 0..3. Values 0 and 1 rewrite c, while
   * 2 and 3 share the path that squares m2 into acc.
   */
  public int mixRounds(int x) {
    int m = seed ^ x;
    int rb = Integer.reverseBytes(m);
    int c = 202000417;
    int acc = rb ^ 0x0C0A4821;

    int t = (m + m) * 523 + (acc + x);
    t = t ^ (acc << 1) + (t + t);

    int m2 = t - (Integer.reverse(202000417) ^ t);

    int branch = ((m2 | x) ^ m2 & 0x35C) & 3;
    if (branch == 0) {
      c = 404000834 + x;
    } else if (branch == 1) {
      c = 202000417 + Integer.rotateRight(m2, x & 31);
    } else {
      acc = m2 * m2;
    }

    return Integer.rotateLeft(c - ((Integer.lowestOneBit(acc) ^ c) + (acc - c)) - (seed + m2), 23) ^ m2 ^ acc;
  }

  /**
   * Reads the first 64 chars in reverse into 16 bins. h is never reassigned in the loop, so every
   * char adds the same weight (h & 3) + 1, fixed by seed; with weight 3 and ten chars the counts
   * sum to 30.
   */
  public int[] histogram16(String s) {
    int x = seed;
    int h = 0x0C0A4828 ^ Integer.reverse(x);
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] counts = new int[16];

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);

      int ty = Integer.rotateLeft(h, x & 31);
      for (int k = 4; k > 0; --k) {
        int t = ty ^ x * ch;
        ty = t + (t >>> (k & 31));
      }
      x -= ty + h + (x - seed);

      // The sign mask keeps the index in 0..15.
      int idx = ((Integer.rotateLeft(ty, 11) ^ x ^ h) & 0x7FFFFFFF) % 16;
      counts[idx] = counts[idx] + ((h & 3) + 1);
    }
    return counts;
  }

  /**
   * x and y enter only through x ^ y ^ seed, so mixTwo(x, y) equals mixTwo(y, x), and mixTwo(5, 3)
   * equals mixTwo(6, 0) because 5 ^ 3 is 6.
   */
  public int mixTwo(int x, int y) {
    int mx = x ^ y ^ seed;
    int h1 = Integer.bitCount(mx) ^ 0x0C0A499A ^ (0x0C0A499A ^ mx);
    int h2 = mx + (seed ^ mx);

    int p = (h1 | h1) ^ h1 & 0x262;
    // The shift amount comes from h2's low five bits; the comparison then picks whether h2 or p
    // absorbs the doubled p.
    if (p << (h2 & 31) >= h2) {
      h2 ^= (p + p) * 689;
    } else {
      p += (p + p) * 273 ^ (Integer.bitCount(1) ^ p);
    }

    for (int i = 0; i < 3; i++) {
      h2 ^= seed * p - h1 * h1;
    }

    return h2 ^ Integer.rotateLeft(p, 19) ^ h1;
  }

  /**
   * Forward over the first 64 chars into six bins, adding a weight of (h & 3) + 1 (1..4) per char.
   */
  public int[] histogram6(String s) {
    int x = seed;
    int h = 0x0C0A482F ^ Integer.reverse(x);
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] counts = new int[6];

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int g = ((h | x) ^ h & 0x84) - ((seed | h) ^ h & 0x2D6);

      for (int k = 0; k < 4; k++) {
        h -= x * h;
        x -= (seed ^ h) - Integer.rotateRight(g, g & 31);
      }

      int w = ((ch | x) ^ x & 0x5E) + (x >> (g & 31)) + ((h | x) ^ h & 0x3B8);
      // Addition binds before &, so this is (x + seed) & 3: 0 and 1 take their own branches, while
      // 2 and 3 share the last one.
      int mod = x + seed & 3;
      if (mod == 0) {
        w = (Integer.highestOneBit(x) ^ x) + h * h;
      } else if (mod == 1) {
        h += ((h | w) ^ h & 0x39C) + (w + w) * 19;
      } else {
        h += x * seed - (x << (seed & 31));
      }
      x -= Integer.reverseBytes(x) ^ h;

      // The sign mask keeps the remainder in 0..5 so the index always fits the six-slot array.
      int idx = ((Integer.rotateLeft(w - ((h | h) ^ h & 0xA6 ^ seed * x), 14) + h ^ x) & 0x7FFFFFFF) % 6;
      counts[idx] = counts[idx] + ((h & 3) + 1);
    }
    return counts;
  }

  /**
   * Splits the first 64 chars in forward order, cutting after a char whenever the low two bits of
   * the mix are zero; the pieces joined in order give back that prefix.
   */
  public List<String> splitWords(String s) {
    int x = seed;
    int rb = Integer.reverseBytes(x);
    int h = 202000754;
    int k = rb ^ 0x0C0A4972;
    if (s == null) s = "";
    final int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);

      for (int j = 0; j < 4; j++) {
        if ((Integer.lowestOneBit(j) ^ x) >= h) {
          k -= Integer.rotateRight(k, h & 31);
        } else {
          h ^= h ^ k ^ (x + x) * 417;
        }
      }

      int t = x - (h >>> (ch & 31) ^ k + x);
      x = t - (k & 0x1A5 ^ (k | t));
      k = h + h ^ h + seed;

      for (int r = 4; r > 0; --r) {
        h = k * x;
      }

      sb.append(ch);

      // On average about one char in four ends a piece, but the cut points follow the mixed state
      // rather than the text.
      if (((Integer.rotateLeft(h, 12) + k ^ x) & 3) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Short fixed mix of x with seed; no loop, and only one two-way branch.
   */
  public int mixSmall(int x) {
    int m = seed ^ x;
    int b = Integer.bitCount(m) ^ 0x0C0A4638;
    int c = b >>> (m & 31) ^ (Integer.lowestOneBit(seed) ^ b);
    int p = c * x;
    int q = m + (c + x + p);

    int r;
    // This condition uses only constants, so it takes the same branch on every call.
    if ((Integer.reverse(201999928) ^ 0x0C0A4638) >= 15) {
      q -= q << (q & 31);
      r = 0x0C0A4638 ^ (q ^ x);
    } else {
      r = 201999928 - p;
    }

    int t = (q >> (x & 31)) - c * r;
    return Integer.rotateLeft(r + x + ((seed | t) ^ t & 0xB4), 26) - t ^ q;
  }

  /**
   * Returns min(64, max(0, count)) packed longs, so a negative count gives an empty list and 100
   * gives 64. idx runs from n-1 down to 0 and is mixed into each value. Unlike mixToLongs the
   * values are not accumulated.
   */
  public List<Long> longSequence(int count) {
    int m = seed ^ count;
    int reverse = Integer.reverse(m);
    int h = 202000795;
    int k = reverse ^ 0x0C0A499B;

    List<Long> out = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int idx = n - 1 - i;

      for (int t = 4; t > 0; --t) {
        h = (h ^ h) + ((seed | m) ^ m & 0x3BF);
        m += m * t;
      }

      int u = k + (Integer.rotateRight(m, k & 31) - seed * h);
      int w = u + ((u + idx) * 753 - (m + m) * 111);
      int z = m - Integer.rotateRight(h, w & 31);

      for (int t = 2; t >= 0; --t) {
        w ^= h * h;
        h -= ((h | t) ^ h & 0x80) + ((z | w) ^ z & 0x1D6);
      }

      k = Integer.rotateRight(w, idx & 31);
      m = z - ((h + k) * 927 + (h ^ z));

      // Same layout as mixToLongs: mixed high half, and h masked into the low half without sign
      // extension.
      long packed = (long) (Integer.rotateLeft(h, 18) ^ m ^ k) << 32 ^ h & 0xFFFFFFFFL;
      out.add(packed);
    }
    return out;
  }

  /**
   * Salted hash over the first 64 chars read from last to first. m carries the chain while h is
   * reset from k and the current char each step.
   */
  public int hashStringChain(String s, int salt) {
    int m = salt ^ seed;
    int rb = Integer.reverseBytes(m);
    int h = 202000838;
    int k = rb ^ 0x0C0A49C6;
    if (s == null) s = "";

    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);

      int t;
      // Rare path taken only when h + m wraps to exactly 31; otherwise t comes from h, m and the
      // char.
      if (h + m == 31) {
        int u = h + (seed + m) * 881;
        t = u + (m ^ u ^ (u + u) * 925);
      } else {
        t = h - (((h | m) ^ h & 0x24A) + (h ^ ch));
      }
      m = m - (k + m - Integer.rotateRight(m, m & 31)) + (t + seed);
      h = k + ch;
    }
    return Integer.rotateLeft(h, 6) + k ^ m;
  }

  /**
   * Salted hash reading the first 64 chars in reverse. mixed and d come from the previous state,
   * and the char decides the branch and what it folds in.
   */
  public int hashStringReverse(String s, int salt) {
    int m = salt ^ seed;
    int reverse = Integer.reverse(m);
    int h = 202000100;
    int k = reverse ^ 0x0C0A46E4;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int mixed = Integer.rotateRight(m, h & 31) + (m >>> (seed & 31));
      int d = k + (k - h) + (h - mixed);
      m = (Integer.highestOneBit(h) ^ mixed) + mixed;
      int t;
      if (h - ch >= d) {
        h -= (m + m) * 515 + ((ch | d) ^ d & 0x258);
        t = d - ((h ^ h) + (d + d) * 329);
      } else {
        t = d + (h + h);
      }
      k = t + ((t | m) ^ t & 0x3E1);
    }
    return Integer.rotateLeft(h, 29) - k ^ m;
  }

  /**
   * Hashes up to 32 longs, read from the last of them to the first, into a packed long with the
   * mixed value high and h low.
   */
  public long hashLongs(long[] arr) {
    int x = seed;
    int rb = Integer.reverseBytes(x);
    int h = 202000652;
    int k = rb ^ 0x0C0A490C;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long val = arr[n - 1 - i];
      int sh = x & 31;
      int t = h - (h ^ k ^ (h + k) * 111) + Integer.rotateRight(x, sh);
      // The test is done after wrap-around: x = Integer.MAX_VALUE with k = 1 gives x + k =
      // Integer.MIN_VALUE, so the XOR form is chosen.
      h = (x + k >= x ? t + x * x : t ^ x + x) << (k & 31);
      // Each long is folded to val ^ (val >>> 32) and then masked with 31 as a shift, so only five
      // bits of the fold matter. 0L and 32L both give shift 0 and affect the state identically.
      x += (k >> (31 & (int) (val ^ val >>> 32))) + (x >> sh);
    }
    return (long) (Integer.rotateLeft(h, 31) ^ x ^ k) << 32 ^ h & 0xFFFFFFFFL;
  }

  /**
   * Same traversal and packing as hashLongs, but here the whole folded value of each long is
   * multiplied into t, so all its bits count.
   */
  public long hashLongsAlt(long[] arr) {
    int x = seed;
    int reverse = Integer.reverse(x);
    int h = 202000635;
    int k = reverse ^ 0x0C0A48FB;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long val = arr[n - 1 - i];
      int t = k + (Integer.reverseBytes(h) ^ h) + (((int) (val ^ val >>> 32) + h) * 767 ^ ((h | x) ^ h & 0x3D7));
      for (int r = 3; r > 0; --r) {
        h ^= h - t - Integer.rotateRight(h, x & 31);
        x -= t ^ x;
      }
      h -= Integer.rotateLeft(h, h & 31);
      k = t - ((x + h) * 353 ^ (Integer.bitCount(t) ^ t));
    }
    return (long) (Integer.rotateLeft(h, 22) - k ^ x) << 32 ^ h & 0xFFFFFFFFL;
  }

  /**
   * Reads the first 64 chars in reverse and adds a weight of 1..4, from (k & 3) + 1, to one of ten
   * bins; the mask before % 10 keeps the index in 0..9.
   */
  public int[] histogram10(String s) {
    int x = seed;
    int rb = Integer.reverseBytes(x);
    int h = 202000093;
    int k = rb ^ 0x0C0A46DD;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] bins = new int[10];

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);

      x += (k + ch) * 837;

      for (int t = 2; t > 0; --t) {
        k -= h - x + (Integer.highestOneBit(seed) ^ k);
        h ^= Integer.lowestOneBit(k) ^ h;
      }

      k = k - (k + ch ^ Integer.rotateRight(x, k & 31)) ^ (Integer.bitCount(ch) ^ x);

      int idx = ((Integer.rotateLeft(h, 6) - k ^ x) & 0x7FFFFFFF) % 10;
      bins[idx] = bins[idx] + ((k & 3) + 1);
    }
    return bins;
  }

  /**
   * Returns the last index whose mixed state equals target after i + 1 steps, or -1. State evolves
   * from seed, target and position.
   */
  public int lastMatchIndex(int[] data, int target) {
    int m = seed ^ target;
    int reverse = Integer.reverse(m);
    int h = 202000588;
    int k = reverse ^ 0x0C0A48CC;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int cand = data[i];
      for (int t = 2; t >= 0; --t) {
        if (h - k == h) {
          h -= Integer.rotateLeft(k, h & 31) + ((h | m) ^ h & 0x187);
        } else {
          m += (Integer.highestOneBit(seed) ^ m) - (Integer.highestOneBit(t) ^ h);
        }
      }
      int u = m * h ^ (k + m) * 989;
      k += (k | u) ^ k & 0xDA;
      m = u + ((h + h) * 173 ^ u * u);
      if ((Integer.rotateLeft(h, 12) + k ^ m) == target) found = i;
    }
    return found;
  }

  /**
   * Reads the first 64 chars in reverse and cuts after a char when bit 1 of the mix is clear; each
   * piece holds its chars in reverse order and the list holds no empty piece.
   */
  public List<String> splitByMask(String s) {
    int x = seed;
    int bits = Integer.bitCount(x);
    int h = 202000438;
    int k = bits ^ 0x0C0A4836;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);

      int t = x + k;
      for (int r = 0; r < 3; r++) {
        // Three rounds of h = 2h + k, so h grows roughly eightfold plus k terms before wrapping.
        h += h + k;
      }

      int u = t * 581;
      k = (h ^ ch) - (Integer.reverse(x) ^ u) ^ u;

      for (int r = 1; r > 0; --r) {
        x = h - k - x * k;
        h ^= h ^ h;
      }
      h -= Integer.lowestOneBit(h) ^ x;

      sb.append(ch);

      if ((2 & (Integer.rotateLeft(h, 2) ^ x ^ k)) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Same output form as mixDoubles: input times a weight of 1..128, divided by |k| + 1 in double,
   * so the sign is kept and there is no division by zero.
   */
  public double[] mixDoublesAlt(double[] data) {
    int x = seed;
    int reverse = Integer.reverse(x);
    int h = 202000060;
    int k = reverse ^ 0x0C0A46BC;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the double's bit pattern enter the mix.
      int bits = (int) Double.doubleToLongBits(data[i]);

      int t = h + (k + seed);
      int u = k - ((Integer.reverseBytes(seed) ^ t) + (bits ^ t));
      if (((x | u) ^ x & 0xDE) > x) {
        h = t + (t + t) * 149;
        x = (h >>> (u & 31)) - (u & 0xF7 ^ (u | h));
      } else {
        h = (t ^ Integer.reverse(x)) + (u ^ seed);
      }
      k = Integer.rotateLeft(h, seed & 31);
      int w = x ^ (Integer.reverse(k) ^ x ^ x - h);

      for (int r = 0; r < 1; r++) {
        int z = h - k ^ ((k | w) ^ k & 0x84);
        k = z + ((z + r) * 903 ^ seed * w);
      }
      x = (w | k) ^ k & 0x23;

      double mod = ((Integer.rotateLeft(h, 4) ^ x ^ k) & 0x7F) + 1.0;
      out[i] = data[i] * mod / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  /**
   * Last-match search: best is overwritten at each hit, so the final matching index wins; -1 if
   * none.
   */
  public int findMatchIndexAlt(int[] data, int target) {
    int m = seed ^ target;
    int bits = Integer.bitCount(m);
    int h = 202000100;
    int k = bits ^ 0x0C0A46E4;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    int best = -1;
    for (int i = 0; i < n; i++) {
      int cand = data[i];

      int t = m + ((h ^ cand) + (k + cand));
      h = t * seed ^ ((t | seed) ^ t & 0x2AE);

      if (Integer.rotateLeft(k, seed & 31) < 2) {
        h -= (h + t) * 961;
        t -= Integer.reverse(t) ^ k;
      } else {
        k ^= k ^ cand;
      }

      m = ((h | h) ^ h & 0x111) - (t ^ Integer.reverse(k));
      if ((Integer.rotateLeft(h, 12) ^ m ^ k) == target) best = i;
    }
    return best;
  }

  /**
   * Returns up to 32 bytes, each the low 8 bits of a mix of key, seed and the bytes read so far;
   * null gives an empty array.
   */
  public byte[] xorBytes(byte[] src, int key) {
    int m = key ^ seed;
    int rb = Integer.reverseBytes(m);
    int h = 202000874;
    int k = rb ^ 0x0C0A49EA;
    int n = (src == null) ? 0 : Math.min(src.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte b = src[i];

      // b is sign-extended before reverseBytes: byte 1 becomes 0x01000000, while byte -1 stays -1.
      int t = k + (m - m + (Integer.reverseBytes(b) ^ h));
      int u = m + (((m | h) ^ m & 0x38D) - (t >> (m & 31)));
      k = t + (t >> (seed & 31) ^ u >> (t & 31));
      int w = u ^ u << (h & 31);
      if (((h | b) ^ h & 0x10E) >= 29) {
        k -= w ^ seed;
        h -= Integer.rotateLeft(w, seed & 31);
      } else {
        w = (Integer.reverseBytes(w) ^ h) - (w - seed);
      }
      m = w - (((h | b) ^ h & 0x15) + (b ^ h));

      // The cast keeps the low 8 bits, so the output has exactly one byte per input byte.
      out[i] = (byte) (Integer.rotateLeft(h, 4) ^ m ^ k);
    }
    return out;
  }

  /**
   * Mixes up to 32 elements and insertion-sorts the results; the single loop condition covers both
   * orders and keeps equal values in place.
   */
  public int[] mixAndSortAlt(int[] data, boolean descending) {
    int x = seed;
    int rb = Integer.reverseBytes(x);
    int h = 202000206;
    int k = rb ^ 0x0C0A474E;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = data[i];
      int t = x + k;
      int u = x + (t * 193 - t * 131);
      int w = u + ((k + u) * 645 - Integer.rotateLeft(h, k & 31));

      // The & 3 limits mod to 0..3, choosing one of the four adjustments.
      int mod = ((k | h) ^ k & 0x19F) & 3;
      if (mod == 0) {
        w -= (h | v) ^ h & 0x369;
      } else if (mod == 1) {
        h = k + k;
      } else if (mod == 2) {
        w -= Integer.rotateRight(k, h & 31);
      } else if (mod == 3) {
        w += (k + w) * 907;
      } else {
        k += k - seed;
      }

      x = w ^ (h - k ^ Integer.rotateLeft(h, seed & 31));
      k = Integer.reverse(seed) ^ h;
      out[i] = Integer.rotateLeft(h, 30) ^ x ^ k;
    }

    int len = n;
    for (int i = 1; i < len; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Prefix-XOR output like mixToLongs: out[i] is the XOR of packed values 0..i.
   */
  public long[] mixToLongsAlt(int[] data) {
    int x = seed;
    int bits = Integer.bitCount(x);
    int h = 202000839;
    int k = bits ^ 0x0C0A49C7;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    long[] out = new long[n];
    long acc = 0L;

    for (int i = 0; i < n; i++) {
      int v = data[i];

      for (int t = 2; t > 0; --t) {
        // The rotation comes from the element's low five bits, so v affects h even before it is
        // added into x.
        h -= k & 0x21C ^ (seed | k) ^ Integer.rotateLeft(k, v & 31);
        k -= k >> (k & 31);
      }

      x += k ^ v;
      int u = k ^ (seed + h ^ x << (k & 31));
      k = u + (h + u - x * x);

      for (int j = 0; j < 2; ++j) {
        k += Integer.reverseBytes(h) ^ h ^ ((k | x) ^ k & 0x10E);
      }
      acc ^= (long) (Integer.rotateLeft(h, 27) - k ^ x) << 32 ^ h & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Mixes a and b with seed. a also enters on its own in two switch cases, so swapping a and b can
   * change the result.
   */
  public int mixPair(int a, int b) {
    int r = b ^ a ^ seed;
    int reverse = Integer.reverse(r);
    int c = 202000173;
    int d = reverse ^ 0x0C0A472D;

    // Multiplication binds before &, so mod is (202000173 * d) & 3, in 0..3.
    int mod = 202000173 * d & 3;
    switch (mod) {
      case 0:
        r = (r + seed) * 807;
        break;
      case 1:
        c = 0x0C0A472D ^ ((a + 202000173) * 513);
        break;
      case 2:
        d -= seed + 202000173;
        break;
      case 3:
        c = 202000173 - (Integer.reverse(d) ^ r);
        break;
      default:
        c = 0x0C0A472D ^ (r << (a & 31));
        break;
    }

    int e = d - (d + r);
    int f = e - (e ^ r ^ (e ^ c));
    int g = (Integer.highestOneBit(c) ^ r) - (c + r) * 457;

    for (int t = 4; t > 0; --t) {
      // Four rounds, each choosing between folding g into r and adding 2f to r.
      if (((seed | r) ^ r & 0x3AF) >= r) {
        r = (g | g) ^ g & 0x86 ^ g + g;
      } else {
        r += f + f;
      }
    }

    return Integer.rotateLeft(g, 17) - f ^ r;
  }

  /**
   * Forward split of the first 64 chars, cutting when bits 0 and 2 of the mix are both zero (mask
   * 5).
   */
  public String[] splitByHash(String s) {
    int x = seed;
    int reverse = Integer.reverse(x);
    int h = 202000294;
    int k = reverse ^ 0x0C0A47A6;
    if (s == null) s = "";
    final int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);

      int t = k ^ (k - ch ^ k - k);

      for (int r = 0; r < 3; r++) {
        if (h * h >= t) {
          x = (x ^ t) + (t + ch) * 973;
        } else {
          h -= t ^ x;
        }
      }

      // A fresh four-slot array per char; its values act in order as rotation amounts, masked to
      // 0..31, in the u loop.
      int[] terms = new int[4];
      int u = h ^ x * t - ((t | x) ^ t & 0x342);
      k = t - (u >>> (seed & 31) ^ t + x);
      terms[0] = x ^ x;
      terms[1] = k >>> (x & 31);
      terms[2] = k ^ ch;
      terms[3] = (u + u) * 783;
      for (int j = 0; j < 4; ++j) {
        u = Integer.rotateRight(u, terms[j] & 31) ^ u - k;
      }

      h = u + (k - seed);
      x = (seed + h) * 225;
      buf.append(ch);

      if (((Integer.rotateLeft(h, 8) ^ x ^ k) & 5) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Same output form as the other double mixers: value times 1..128 over |k| + 1.
   */
  public double[] mixDoublesScaled(double[] arr) {
    int x = seed;
    int bits = Integer.bitCount(x);
    int h = 202000152;
    int k = bits ^ 0x0C0A4718;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int u = (int) Double.doubleToLongBits(arr[i]);

      int p = (k ^ x) - (x + h);
      // Compares a state-derived value against the low 32 bits of the input to pick how k is
      // rotated.
      if ((Integer.lowestOneBit(p) ^ h) >= u) {
        k = Integer.rotateLeft(k, u & 31) ^ k + p ^ (Integer.lowestOneBit(u) ^ p);
      } else {
        k -= Integer.rotateLeft(h, p & 31) - (p ^ p);
      }

      int q = p ^ p;
      x = q ^ seed * q - ((q | q) ^ q & 0x22F);
      h -= (x + x) * 931 + (h - u);

      double w = (Integer.rotateLeft(h, 9) ^ x ^ k) & 0x7F;
      out[i] = arr[i] * (w + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  /**
   * Salted hash over the first 64 chars read in reverse.
   */
  public int hashStringSimple(String s, int salt) {
    int m = salt ^ seed;
    int bits = Integer.bitCount(m);
    int h = 202000096;
    int k = bits ^ 0x0C0A46E0;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);

      for (int t = 3; t > 0; --t) {
        // m changes only here, raised to the eighth power per char modulo 2^32; for example m = 2
        // becomes 256 after one char and 0 after the next.
        m *= m;
        Integer.reverseBytes(t);
      }

      int u = k + ((m << (ch & 31)) - Integer.rotateRight(m, m & 31));

      for (int t = 0; t < 2; ++t) {}

      k = u - ((u | u) ^ u & 0xD1);
      // h is rebuilt each step from m, k and the char, so only the last char read (the first char
      // of the string) sets its final value directly.
      h = (m + k) * 959 - (ch + k) * 791;
    }
    return Integer.rotateLeft(h, 17) + k ^ m;
  }

  /**
   * Hashes at most 16 rows and 16 columns; null rows are skipped and each row uses its own length,
   * so jagged grids work. Each row is read right to left.
   */
  public long hashMatrix(int[][] grid) {
    int x = seed;
    int rb = Integer.reverseBytes(x);
    int h = 202000141;
    int k = rb ^ 0x0C0A470D;
    int r = (grid == null) ? 0 : Math.min(grid.length, 16);

    for (int i = 0; i < r; i++) {
      int[] row = grid[i];
      if (row == null) continue;
      int c = Math.min(row.length, 16);
      for (int j = 0; j < c; j++) {
        int v = grid[i][c - 1 - j];
        int sh = x & 31;
        int t = x << (k & 31) ^ Integer.rotateRight(h, sh);
        x += t >>> sh;

        // (h + v) * 35 & 3 picks one of four updates; the default covers value 3.
        int mod = (h + v) * 35 & 3;
        switch (mod) {
          case 0:
            t -= (x >> (seed & 31)) + (x - seed);
            break;
          case 1:
            h += Integer.rotateLeft(t, x & 31) ^ h * t;
            break;
          case 2:
            h += Integer.reverse(h) ^ t;
            break;
          default:
            h -= x + x + (h - seed);
            break;
        }

        int w = t << (v & 31);
        for (int q = 0; q < 4; q++) {
          h -= t * t;
        }
        // k is rebuilt from the cell, x and w, so it carries no value from before this cell.
        k = v + x + w;
      }
    }
    return (long) (Integer.rotateLeft(h, 6) + k ^ x) << 32 ^ h & 0xFFFFFFFFL;
  }

  /**
   * Reads up to 32 longs in reverse; three updates run per element, then the folded long picks one
   * of four more.
   */
  public long hashLongsMix(long[] arr) {
    int x = seed;
    int reverse = Integer.reverse(x);
    int h = 202000240;
    int k = reverse ^ 0x0C0A4770;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long val = arr[n - 1 - i];

      h += (Integer.highestOneBit(seed) ^ h) - (k >> (h & 31));
      x += h + k ^ ((x | x) ^ x & 0x141);
      k -= (k | seed) ^ k & 0x12E;

      // The fold val ^ (val >>> 32) is ORed with k and masked to 0..3 to pick the case.
      int mod = (((int) (val ^ val >>> 32) | k) ^ k & 0x88) & 3;
      switch (mod) {
        case 0:  k ^= Integer.rotateRight(x, h & 31); break;
        case 1:  k -= (h >> (x & 31)) - (Integer.bitCount(x) ^ h); break;
        case 2:  x -= (h + x) * 171 ^ Integer.rotateLeft(x, h & 31); break;
        default: h -= (x + x) * 35 - (seed ^ h); break;
      }
    }
    return (long) (Integer.rotateLeft(h, 13) + k ^ x) << 32 ^ h & 0xFFFFFFFFL;
  }

  /**
   * Last-match search: ans takes the latest index whose mix equals target, else -1.
   */
  public int findMatchIndexMix(int[] data, int target) {
    int m = seed ^ target;
    int bits = Integer.bitCount(m);
    int h = 202000004;
    int k = bits ^ 0x0C0A4684;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    int ans = -1;

    for (int i = 0; i < n; i++) {
      int cand = data[i];

      int t = h - k * h;
      int u;
      if (m - k <= 15) {
        t ^= k * k ^ ((m | t) ^ m & 0x24D);
        u = k ^ Integer.reverseBytes(m) ^ k << (k & 31);
      } else {
        u = k ^ ((m | t) ^ m & 0x2AC);
      }

      m ^= m ^ t;

      for (int j = 0; j < 2; j++) {
        m -= Integer.highestOneBit(u) ^ u ^ (u ^ cand);
        u = (t + j) * 535 - (u - m);
      }

      h = t ^ seed * t;
      k = (u ^ Integer.reverseBytes(cand)) - (m >>> (m & 31));

      if ((Integer.rotateLeft(h, 25) + k ^ m) == target) ans = i;
    }
    return ans;
  }

  /**
   * Accumulates by addition: out[i] is the running sum of packed values 0..i, wrapping modulo
   * 2^64.
   */
  public long[] mixToLongsPair(int[] data) {
    int x = seed;
    int k = Integer.bitCount(x) ^ 0x0C0A49F1;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    long[] out = new long[n];
    long acc = 0L;

    for (int i = 0; i < n; i++) {
      int v = data[i];
      int[] terms = new int[2];
      int t = x - (Integer.reverseBytes(k) ^ 0x0C0A49F1);
      terms[0] = (t + k) * 283;
      terms[1] = k ^ t;

      for (int j = 0; j < 2; j++) {
        t ^= (t | 0x0C0A49F1) ^ t & 0xDE ^ terms[j] + t;
      }

      x = t ^ Integer.rotateLeft(202000881, k & 31);
      // Compares k against a constant to choose between mixing k into x and folding x into k.
      if (202000736 > k) {
        x = x + k + Integer.rotateRight(x, seed & 31);
      } else {
        k ^= x & 0x133 ^ x ^ (Integer.reverse(x) ^ 0x0C0A49F1);
      }

      k ^= v * k + (202000881 - x);
      acc += (long) (Integer.rotateLeft(202000881, 16) ^ x ^ k) << 32 ^ 202000881 & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Running sum like mixToLongsPair; sh comes from the element's low five bits and sets several
   * shifts and rotations.
   */
  public long[] mixToLongsShift(int[] data) {
    int x = seed;
    int reverse = Integer.reverse(x);
    int h = 202000757;
    int k = reverse ^ 0x0C0A4975;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    long[] out = new long[n];
    long acc = 0L;

    for (int i = 0; i < n; i++) {
      int v = data[i];

      k ^= Integer.reverse(k) ^ k;
      int t = (h & 0x199 ^ (h | x) ^ (Integer.reverseBytes(k) ^ k)) - Integer.rotateLeft(k, seed & 31);
      int sh = v & 31;
      x ^= (k >>> sh) - ((v | k) ^ k & 0x273);

      // (k ^ x) & 3 picks a case: 0 and 1 adjust t and k, while 2 and 3 share the default.
      switch ((k ^ x) & 3) {
        case 0:
          t += k >> sh;
          break;
        case 1:
          k += Integer.rotateRight(t, sh);
          break;
        default:
          t -= seed * x;
          break;
      }

      h = t >> (seed & 31) ^ (t ^ seed);
      acc += (long) (Integer.rotateLeft(h, 1) + k ^ x) << 32 ^ h & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Reads up to 32 longs in reverse; each is folded to an int lo that enters t, x and the rotation
   * counts.
   */
  public long hashLongsRound(long[] data) {
    int x = seed;
    int rb = Integer.reverseBytes(x);
    int h = 202000566;
    int k = rb ^ 0x0C0A48B6;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    for (int i = 0; i < n; i++) {
      long val = data[n - 1 - i];
      int lo = (int) (val ^ (val >>> 32));

      int t = h + ((x + lo) * 995 + (k ^ seed));

      switch ((Integer.highestOneBit(seed) ^ x) & 3) {
        case 0:
          x -= k - lo + (t >>> (x & 31));
          break;
        case 1:
          x += k - x + (x ^ k);
          break;
        case 2:
          k += x - x;
          break;
        default:
          t ^= x ^ lo ^ (x ^ t);
          break;
      }

      x = k - x - (x + t);

      // Four rounds, each rotating by values derived from lo and x, masked to 0..31.
      for (int r = 4; r > 0; --r) {
        t += Integer.rotateRight(x, lo & 31) ^ Integer.rotateLeft(t, x & 31);
        k += (t << (seed & 31)) + ((k | t) ^ k & 0x2DB);
      }
      k -= Integer.highestOneBit(k) ^ t;
      h = t - k * t;
    }
    return (long) (Integer.rotateLeft(h, 27) - k ^ x) << 32 ^ h & 0xFFFFFFFFL;
  }

  /**
   * Same output form as the other double mixers: value times 1..128 over |k| + 1, with only the
   * low 32 input bits entering the mix.
   */
  public double[] mixDoublesRotate(double[] arr) {
    int x = seed;
    int bits = Integer.bitCount(x);
    int h = 202000122;
    int k = bits ^ 0x0C0A46FA;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int lo = (int) Double.doubleToLongBits(arr[i]);

      x -= (h | x) ^ h & 0x7D ^ Integer.rotateRight(k, x & 31);
      k -= h * lo;
      h += x * k + (lo ^ h);

      for (int t = 0; t < 4; ++t) {
        if ((Integer.bitCount(t) ^ k) > x) {
          int rot = Integer.rotateRight(x, h & 31);
          k = Integer.reverse(k) ^ x ^ rot;
        } else {
          // Doubling shifts x left by one; several such rounds in a row push low bits out.
          x += x;
        }
      }

      double mod = ((Integer.rotateLeft(h, 18) ^ x ^ k) & 0x7F);
      double w = 1.0 + mod;
      double den = 1.0 + Math.abs((double) k);
      out[i] = (arr[i] * w) / den;
    }
    return out;
  }

  /**
   * Forward split of the first 64 chars, cutting when bits 0 and 2 of the mix are both zero.
   */
  public List<String> splitByRotate(String s) {
    int x = seed;
    int reverse = Integer.reverse(x);
    int h = 202000396;
    int k = reverse ^ 0x0C0A480C;
    if (s == null) s = "";
    final int n = Math.min(s.length(), 64);
    List<String> result = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);

      for (int t = 4; t > 0; --t) {
        // Compares a seed-and-x value against 27 to choose between rebuilding x and adding x into
        // h, four times per char.
        if (((seed | x) ^ x & 0x356) <= 27) {
          x = h - k - (h - x);
        } else {
          h += x;
        }
      }

      int v = h + (x >> (h & 31));
      h = v + (v - k ^ (v + ch) * 235);
      int u = k + ((seed + k) * 937 + Integer.rotateLeft(x, x & 31));
      k = u ^ x - h + (x + seed) * 815;
      x ^= (k | seed) ^ k & 0x2DD ^ ((x | x) ^ x & 0x2C0);

      buf.append(ch);

      if (((Integer.rotateLeft(h, 24) ^ x ^ k) & 5) == 0) {
        result.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) result.add(buf.toString());
    return result;
  }

  /**
   * Reverse-order split of the first 64 chars, cutting when bit 1 of the mix is clear. Only h
   * carries state between chars.
   */
  public List<String> splitBits(String s) {
    int h = Integer.reverse(seed) ^ 0x0C0A46B4;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);

      int rot = Integer.rotateLeft(202000052, 20);
      int t;
      // rot is recomputed from constants on every char, so this test comes out the same for each
      // char.
      if (rot >>> 20 != rot) {
        t = h ^ rot ^ (h ^ h);
        rot += t >> (seed & 31) ^ (rot ^ seed);
      } else {
        t = h ^ (202000052 >>> (rot & 31)) + (202000052 + h);
      }

      int[] terms = new int[2];
      h = t + (Integer.rotateRight(202000052, 20) ^ rot - t);
      int u = rot ^ 2039934608 - (seed ^ 0x0C0A46B4);
      terms[0] = 202000052 + h;
      terms[1] = Integer.reverseBytes(ch) ^ 0x0C0A46B4;

      for (int j = 0; j < 2; j++) {
        h ^= ((terms[j] | h) ^ h & 0x7F) - (h ^ u);
      }

      int w = (u >>> (seed & 31)) - Integer.rotateRight(u, ch & 31);

      sb.append(ch);

      if (((Integer.rotateLeft(202000052, 31) ^ w ^ h) & 2) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Fixed, loop-free mix of x with seed; the ternary picks between two ways of combining p, w and
   * r.
   */
  public int mixSingle(int x) {
    int m = seed ^ x;
    int p = (Integer.reverse(m) ^ 0x0C0A48EB) - (m + x);
    int q = m ^ 202000619 - seed - (Integer.reverse(p) ^ p);
    int r = 202000619 - (202000619 - p + (q + q));
    int w = q - ((x | p) ^ p & 0x1B);

    int pick = (Integer.rotateLeft(w, 1) != p)
        ? Integer.rotateLeft(p, seed & 31) ^ w + r
        : w - 1;

    // Subtraction binds before XOR: pick ^ (rotateLeft(r, 11) - p).
    return pick ^ Integer.rotateLeft(r, 11) - p;
  }

  /**
   * Builds an insertion-ordered map keyed by prefix + original key + a hex suffix from the mix;
   * values become String.valueOf(value). The state carries across entries, so colliding new keys
   * keep only the later value.
   */
  public Map<String, String> hashMapValues(Map<String, String> in, String prefix) {
    int x = seed;
    int rb = Integer.reverseBytes(x);
    int h = 202000580;
    int k = rb ^ 0x0C0A48C4;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (in == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hk = key.hashCode();

      int t = h ^ (seed ^ h) - (h - hk);
      k += (Integer.highestOneBit(k) ^ x) - (hk + t) * 221;

      for (int q = 0; q < 2; q++) {
        k = k - (((t | x) ^ t & 0x20F) + (t >>> (t & 31))) - (t ^ x);
      }

      int u = seed + k - (k << (x & 31));
      // Clearing the lowest set bit each entry means x reaches 0 after as many entries as it had
      // set bits, and stays 0 afterwards.
      x ^= Integer.lowestOneBit(x);
      h = u + (u ^ u ^ x >> (seed & 31));
      int out32 = Integer.rotateLeft(h, 21) - k ^ x;
      out.put(prefix + key + Integer.toHexString(out32), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns gcd(|a| + (d4 & 0xFF) + 1, |b| + (d3 & 0xFF) + 1) XORed with mixed terms. The long
   * casts come before abs, so Integer.MIN_VALUE gives 2147483648; both operands are at least 1, so
   * the gcd is at least 1.
   */
  public long gcdHash(int a, int b) {
    int d1 = a ^ b ^ seed;
    int d0 = Integer.reverseBytes(d1) ^ 0x0C0A469A;
    int d2 = d1 - d1 * a;
    int d3 = 403999394 - (202000026 - seed);

    // (d2 + a) & 3 yields 0..3, choosing which of d0, d2 or d3 is adjusted.
    switch (d2 + a & 3) {
      case 0:
        d2 ^= (Integer.reverseBytes(d3) ^ d0) - Integer.rotateRight(d0, d3 & 31);
        break;
      case 1:
        d3 += d3 * d0 ^ d3 * d3;
        break;
      case 2:
        d2 ^= d0 - d3 - (d0 + d0) * 995;
        break;
      case 3:
        d0 *= d3;
        break;
      default:
        d3 -= Integer.rotateLeft(d2, d3 & 31) + (d2 - d3);
        break;
    }

    int d4 = d2 ^ (d0 & 0x291 ^ (d0 | d2));
    int d5 = d3 + d4 + (seed + d3) * 591;

    long x = Math.abs((long) a) + (d4 & 0xFF) + 1L;
    long y = Math.abs((long) b) + (d3 & 0xFF) + 1L;
    // Euclid
    while (y != 0L) {
      // Example: x = 12, y = 18 steps to (18, 12), (12, 6), (6, 0), ending with g = 6.
      long tmp = x % y;
      x = y;
      y = tmp;
    }
    long g = x;

    // The int expression is sign-extended to long before the XOR, so a negative value flips the
    // upper 32 bits of g.
    return g ^ (d4 ^ Integer.rotateLeft(d3, 15) ^ d5);
  }

  /**
   * One mixed output per input element (up to 32), in input order and not sorted; state carries
   * from element to element.
   */
  public int[] mixInts(int[] data) {
    int x = seed;
    int bits = Integer.bitCount(x);
    int h = 202000200;
    int k = bits ^ 0x0C0A4748;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = data[i];
      int sh = v & 31;
      k ^= Integer.rotateRight(k, sh);
      h = (h ^ (h + v) * 795 + (x - k)) + (k >> (x & 31));
      int t;
      // The branch compares x - seed with k after wrap-around and picks how t is derived.
      if (x - seed != k) {
        h ^= (x ^ x) + (v + x);
        t = x ^ (h ^ h);
      } else {
        t = x - ((h | h) ^ h & 0xB0);
      }
      x = t + (k >> sh);
      out[i] = Integer.rotateLeft(h, 26) - k ^ x;
    }
    return out;
  }

  /**
   * Fixed, loop-free mix of x with seed; one branch compares a rotation with x, and another
   * depends on the sign of q.
   */
  public int mixIntAlt(int x) {
    int m = seed ^ x;
    int c = Integer.bitCount(m) ^ 0x0C0A489B;
    int rb = Integer.reverseBytes(c) ^ c;

    int p = m + (rb + m * seed);
    int q = 202000539 - (p >>> (seed & 31));
    int d = p - ((Integer.highestOneBit(c) ^ q) + q * c);

    int e = c ^ (q ^ c);
    int rot = Integer.rotateLeft(q, d & 31);
    int w;
    if (Integer.rotateLeft(rot, e & 31) < x) {
      w = e + (rot - rot ^ ((rot | rot) ^ rot & 0x2D4));
      rot ^= (rot >> (q & 31)) - Integer.rotateRight(rot, rot & 31);
    } else {
      w = e - (((rot | q) ^ rot & 0x2D1) - (q >>> (q & 31)));
    }

    // Non-negative q adjusts w; a negative q is folded with w instead.
    if (q >= 0) w -= (w + w) * 205 - (w - q);
    else        q += q * w;

    return Integer.rotateLeft(q, 19) ^ rot ^ w;
  }

  /**
   * Counts up to 32 tokens under keys made of the trimmed token plus a hex suffix "0" to "1f". The
   * suffix follows the running state, so equal tokens can land under different keys. Keys keep
   * first-seen order.
   */
  public Map<String, Integer> countTrimmed(String[] tokens) {
    int x = seed;
    int h = 0x0C0A48EE ^ Integer.reverseBytes(x);
    int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String t0 = tokens[i];
      // A null token contributes hash 0 and is counted under "" plus its suffix.
      int hash = (t0 == null) ? 0 : t0.hashCode();

      int p = (x | h) ^ x & 0x38C;
      int q;
      if (h * hash <= h) {
        q = h - (x - h + h * p) ^ (p ^ hash);
      } else {
        q = h - (Integer.bitCount(h) ^ x);
      }
      int r = p ^ p - x - Integer.rotateLeft(p, p & 31);
      h = q ^ seed * q - hash * x;

      String token = tokens[i];
      String suffix = Integer.toHexString((Integer.rotateLeft(r, 19) - h ^ x) & 31);
      String k = (token == null ? "" : token.trim())
          + suffix;

      // The first sighting stores 1 and each repeat of the same key stores the previous count plus
      // one.
      Integer hit = counts.get(k);
      int cnt = 1;
      if (hit != null) {
        cnt = 1 + hit.intValue();
      }
      counts.put(k, cnt);
    }
    return counts;
  }

  /**
   * Forward split of the first 64 chars, cutting after a char when the low two bits of the mix are
   * zero; the pieces joined in order rebuild that prefix.
   */
  public String[] splitByTag(String s) {
    int reverse = Integer.reverse(seed);
    int h = 202000323;
    int k = reverse ^ 0x0C0A47C3;
    if (s == null) s = "";
    final int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);

      int q = k - h;
      int p = h - (Integer.bitCount(q) ^ h);
      int r = p - (k + q - Integer.rotateRight(p, k & 31));
      h = r & 0x3C6 ^ (r | ch);

      int t;
      int j = 2;
      // Runs twice; t holds the second h ^ k, which is then used in the k update below.
      do {
        t = h ^ k;
        if (t >= q) {
          q ^= (h + h) * 261;
        } else {
          q -= h + q;
        }
      } while (--j > 0);

      k += t - Integer.rotateLeft(h, h & 31);

      for (int m = 0; m < 3; m++) {
        if (k - q == 25) {
          k -= Integer.highestOneBit(q) ^ q ^ k - seed;
        } else {
          k ^= seed ^ q;
        }
      }

      sb.append(ch);

      if (((Integer.rotateLeft(h, 10) ^ q ^ k) & 3) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

}
