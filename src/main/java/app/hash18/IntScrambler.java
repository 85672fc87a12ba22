/*
 * Turns strings, numeric and byte arrays, string maps and int pairs into scrambled results: chunk
 * splits, bucket groupings, weighted histograms, labelled key counts, sorted derived arrays, byte
 * streams and 32- or 64-bit hash values. The methods build their own local mixing state (k, u, t,
 * mix or acc) from the seed field and fixed constants, then update it once per element, so a
 * result depends on the seed, the inputs and their order. No method assigns seed, so calls do not
 * affect one another. Inputs are capped at 64 characters, 32 elements, 16 rows of 16 ints, or 64
 * generated values. Null strings, arrays and maps are treated as empty.
 */
package app.hash18;

import app.hash69.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class IntScrambler {
  /**
   * The methods read this as the base of their mixing state; it is public and non-final, so
   * assigning it changes every later result.
   */
  public int seed;
  public final long key;

  /**
   * Both fields get fixed values, so two fresh instances return identical outputs for identical
   * inputs until seed is reassigned.
   */
  public IntScrambler() {
    this.seed = 498390;
    this.key = 57701571L;
  }

  /**
   * Splits the first 64 characters into consecutive chunks, so joining the returned pieces in
   * order rebuilds that prefix. A chunk closes after a character whenever bit 1 of the mixed value
   * is clear. Any open tail becomes the last chunk, so no chunk is ever empty and null or empty
   * input yields an empty array.
   */
  public String[] splitChunks(String s) {
    int k = this.seed;
    int reversed = Integer.reverseBytes(k);
    int u = 57701815;
    int t = reversed ^ 0x37075b7;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      Integer.rotateRight(k, t & 0x1f);
      // u - u is zero, so each pass adds k to u and the two passes together add 2k.
      for (int j = 0; j < 2; j++) { u = u + k ^ u - u; }
      int z = 4;
      while (z > 0) {
        z--;
        int mix = t + (u + k ^ (Integer.reverseBytes(this.seed) ^ u));
        // z counts 3, 2, 1, 0 inside the loop, so u is shifted left by 3, then 2, then 1, then 0.
        t = mix ^ (mix + mix) * 47 - (u << (z & 0x1f));
      }
      // The character enters the state only here, through k, so each later cut decision depends on
      // every earlier character.
      k = (k + c) * 359 ^ u - u;
      int s0 = this.seed;
      t ^= t - u + (k >> (s0 & 0x1f));
      u -= (k | s0) ^ k & 0x100;
      cur.append(c);
      int bit = 2;
      int mix2 = Integer.rotateLeft(u, 19) ^ k ^ t;
      if ((mix2 & bit) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the unfinished tail so characters after the last cut are kept.
    if (cur.length() > 0) out.add(cur.toString());
    String[] arr = new String[out.size()];
    // The array passed in has exactly out.size() slots, so toArray fills and returns that same
    // array.
    return out.toArray(arr);
  }

  /**
   * Spreads weights over five bins. For each of the first 64 characters it advances k, u and t,
   * picks a bin from 0 to 4 and adds a weight of 1 to 4. The bins therefore sum to between n and
   * 4n, and a null or empty string returns five zeros.
   */
  public int[] bucketCounts(String s) {
    int k = this.seed;
    int reversed = Integer.reverseBytes(k);
    int u = 57702254;
    int t = reversed ^ 0x370776e;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] c = new int[5];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int s0 = this.seed;
      // Precedence gives (k - s0) & 3, a value from 0 to 3, with 3 handled by default. On the
      // first character k still equals seed, so branch 0 runs.
      int branch = k - s0 & 3;
      switch (branch) {
        case 0:
          u ^= s0 + u;
          break;
        case 1:
          u = k * k;
          break;
        case 2:
          k ^= t - ch ^ k * t;
          break;
        default:
          t = (Integer.bitCount(t) ^ k) + (u >>> (k & 0x1f));
      }
      t += k ^ u;
      int p = k & 0x1e ^ (k | 1);
      int q = u ^ (Integer.lowestOneBit(this.seed) ^ u) + (p - p);
      int r = p - (q + q ^ this.seed * p);
      u = (Integer.reverseBytes(t) ^ q) - (t - q);
      k = r - (u ^ u);
      // Masking with 0x7fffffff clears the sign so % 5 cannot be negative; a mixed value of -7
      // masks to 2147483641, giving index 1.
      int idx = ((Integer.rotateLeft(u, 18) - t ^ k) & 0x7fffffff) % 5;
      // t & 3 is 0 to 3, so each character adds 1 to 4; t = 6 adds 3.
      c[idx] += (t & 3) + 1;
    }
    return c;
  }

  /**
   * Walks the first 64 characters from the last of them toward the first, so each chunk holds
   * characters in reverse. For "abc" the chunks joined give "cba". With more than 64 characters,
   * it is the first 64 that are reversed, not the last 64.
   */
  public String[] splitChunksReversed(String s) {
    int k = this.seed;
    int bits = Integer.bitCount(k);
    int u = 57701749;
    int t = bits ^ 0x3707575;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      // The arithmetic shift keeps t's sign; on the first character k is the raw seed, so the
      // seed's low five bits set the shift.
      t += t >> (k & 0x1f);
      k -= this.seed ^ t;
      u -= (t + k) * 795;
      for (int j = 0; j < 2; j++) {
        int s0 = this.seed;
        if (k + s0 >= t) {
          k += s0 + u;
        } else {
          k -= (s0 + k) * 747 ^ ((u | k) ^ u & 0xfc);
        }
      }
      cur.append(c);
      // Precedence reads this as (rotateLeft(u, 31) + t) ^ k; a cut happens when bit 1 of that is
      // clear.
      int val = Integer.rotateLeft(u, 31) + t ^ k;
      if (((val & 2) == 0)) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) out.add(cur.toString());
    String[] arr = new String[out.size()];
    return out.toArray(arr);
  }

  /**
   * Scales each of the first 32 values by a factor drawn from its bits and the running state; the
   * output has the capped length, and a null array gives an empty one.
   */
  public double[] scaleDoubles(double[] arr) {
    int k = this.seed;
    int reversed = Integer.reverseBytes(k);
    int u = 57702239;
    int t = reversed ^ 0x370775f;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so values that differ
      // only in their high bits feed the same v.
      int v = (int) Double.doubleToLongBits(arr[i]);
      int p = u + (k - v ^ (t ^ v));
      int q = t - ((p ^ k) + (t + p) * 739);
      int z = 3;
      while (z > 0) {
        z--;
        if ((p + z) * 245 > k) {
          p = Integer.rotateLeft(k, p & 0x1f) ^ ((k | p) ^ k & 0x1de);
        } else {
          k = (p | q) ^ p & 0x45;
        }
      }
      switch (3 & (p ^ p)) {
        case 0:
          k -= (Integer.reverse(v) ^ k) - ((this.seed | p) ^ p & 0x257);
          break;
        case 1:
          k += q << (v & 0x1f);
          break;
        default:
          q = p + p - (q + p) * 689;
      }
      t = q - (((p | p) ^ p & 0x3d3) - (p >>> (p & 0x1f)));
      u = p - (k + k) * 273;
      // The multiplier is a 7-bit value plus 1 (1 to 128) and the divisor is |t| + 1 (at least 1);
      // a masked 9 with t = -4 gives arr[i] * 10 / 5, twice the input. Under IEEE arithmetic NaN
      // stays NaN and infinities stay infinite.
      out[i] = arr[i] * (((Integer.rotateLeft(u, 19) - t ^ k) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
    }
    return out;
  }

  /**
   * Folds up to 32 longs into one 64-bit value, reading them from the last kept element toward the
   * first; null or empty input returns the value packed from the initial state.
   */
  public long foldLongs(long[] arr) {
    int k = this.seed;
    int reversed = Integer.reverseBytes(k);
    int u = 57701918;
    int t = reversed ^ 0x370761e;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long val = arr[n - 1 - i];
      // XOR of the high and low halves lets all 64 bits of each element reach x.
      int x = (int) (val ^ (val >>> 32));
      u += (t | k) ^ t & 0x200;
      int j = 4;
      do {
        // j counts 4, 3, 2, 1, so the body runs four times per element.
        if (Integer.rotateRight(u, t & 0x1f) != j) {
          u += (u | k) ^ u & 0xa6;
        } else {
          t = Integer.rotateLeft(u, k & 0x1f);
        }
      } while (--j > 0);
      t = t - (this.seed + k) ^ x + k + (u - u);
    }
    // Packs two ints into one long: the mixed int goes to the high 32 bits, and u is masked to
    // unsigned so its sign does not spill into them. The low half of the result is always exactly
    // u.
    return (long) (Integer.rotateLeft(u, 8) ^ k ^ t) << 32 ^ u & 0xffffffffL;
  }

  /**
   * Copies the map into a new insertion-ordered map. Each key is rewritten as prefix + key + hex
   * tag, and each value passes through String.valueOf, so null keys and values become the text
   * "null". The tag uses state carried over from earlier entries, so the same key gets a different
   * tag at another position. If two rewritten keys collide, the later value replaces the earlier
   * one, and the entry keeps its first position.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> map, String pre) {
    int bits = Integer.bitCount(this.seed);
    int u = 57701763;
    int t = bits ^ 0x3707583;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map yields an empty map; a null prefix counts as the empty string.
    if (null == map) return out;
    String lab = pre == null ? "" : pre;
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int h = key.hashCode();
      Integer.lowestOneBit(h);
      Integer.rotateRight(u, this.seed & 0x1f);
      int r1 = t - (Integer.reverse(this.seed) ^ u);
      int j = 2;
      int r;
      do {
        r = r1 * h - (u - this.seed);
        // r1 ^ r1 is zero, so u is XORed with r rotated left by j: first by 2, then by 1.
        u ^= (r1 ^ r1) + Integer.rotateLeft(r, j & 0x1f);
      } while (--j > 0);
      u -= (u + u) * 145;
      if (((u | u) ^ u & 0x3dd) != r) {
        u ^= (r << (h & 0x1f)) - (Integer.reverse(h) ^ r);
        t = r1 - u * r;
      } else {
        t = Integer.rotateRight(r1, r & 0x1f) + (r1 ^ this.seed);
      }
      // Integer.toHexString prints the unsigned value without leading zeros, so the tag is 1 to 8
      // lowercase hex digits.
      String tag = Integer.toHexString(Integer.rotateLeft(u, 8) + t ^ r);
      String newKey = lab + key + tag;
      out.put(newKey, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Hashes x and y with the seed in a fixed chain of steps with no loops or carried state, so
   * equal arguments and seed give equal results.
   */
  public int mixPair(int x, int y) {
    // x and y first meet through XOR, so swapping them leaves a unchanged; x is then used on its
    // own in d, so the final result is not symmetric.
    int a = y ^ x ^ this.seed;
    int c = Integer.reverseBytes(a) ^ 0x3707744;
    int d = a ^ (57702212 + x) * 969 + Integer.rotateRight(c, x & 0x1f);
    int b = d - (this.seed + d - (d + c) * 417);
    if (Integer.rotateLeft(c, b & 0x1f) == 57702212) {
      int e = c - (this.seed ^ 0x3707744);
      c = e ^ ((0x3707744 | e) ^ 0x104 ^ ((b | e) ^ b & 0x62));
    } else {
      b = this.seed ^ c ^ (c + c) * 905;
    }
    int q = c + (c * b + b * b);
    int s0 = this.seed;
    return b ^ Integer.rotateLeft(0x3707744 ^ 57702212 * s0 + (q - s0), 13) + q;
  }

  /**
   * Groups up to 32 values, read from the last kept element toward the first, into buckets 0 to 13
   * chosen by the running state. Each stored value is the input XORed with t. Buckets are ordered
   * by first use, lists keep insertion order, and null input gives an empty map.
   */
  public Map<Integer, List<Integer>> groupByBucket14(int[] arr) {
    int k = this.seed;
    int rev = Integer.reverse(k);
    int u = 57702440;
    int t = rev ^ 0x3707828;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = arr[n - 1 - i];
      int p = k + u;
      int q = t - (t + t) - (p * 431 ^ p * 319);
      int s0 = this.seed;
      int r = q ^ ((u | s0) ^ u & 0x58) + (q - s0);
      // r - r is zero, so k is reset to 0 for every element.
      k = r - r;
      t = r + (r - u ^ ((k | k) ^ k & 0x2e9));
      for (int j = 0; j < 4; j++) {
        if (this.seed * t <= 3) {
          k = (u | u) ^ u & 0x14f;
        } else {
          u ^= u * t ^ (k ^ t);
        }
      }
      // The sign bit is cleared before % 14, so the bucket is never negative.
      int bucket = ((Integer.rotateLeft(u, 26) ^ k ^ t) & 0x7fffffff) % 14;
      List<Integer> list = groups.get(bucket);
      // The list is created on a bucket's first hit, and later hits append to it.
      if (list == null) { list = new ArrayList<>(); groups.put(bucket, list); }
      list.add(v ^ t);
    }
    return groups;
  }

  /**
   * Groups up to 32 values in array order into buckets 0 to 4, storing v ^ t. The TreeMap returns
   * buckets in ascending key order, whatever the order in which they were first filled.
   */
  public Map<Integer, List<Integer>> groupByBucket5Sorted(int[] arr) {
    int k = this.seed;
    int reversed = Integer.reverseBytes(k);
    int u = 57701854;
    int t = reversed ^ 0x37075de;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // v & 0x1f sets the rotation of t, so each element steers the mixing before t is updated.
      int p = t - (Integer.rotateLeft(t, v & 0x1f) + Integer.rotateRight(k, this.seed & 0x1f));
      t = (p ^ (Integer.bitCount(k) ^ u) - (p - v)) - (this.seed ^ u);
      k ^= t + t ^ k + u;
      u -= (Integer.reverse(k) ^ k) + Integer.rotateLeft(t, 1);
      int bucket = ((Integer.rotateLeft(u, 10) ^ k ^ t) & 0x7fffffff) % 5;
      List<Integer> list = groups.get(bucket);
      if (list == null) { list = new ArrayList<>(); groups.put(bucket, list); }
      list.add(v ^ t);
    }
    return groups;
  }

  /**
   * Splits the first 64 characters in order, closing a chunk when the low two bits of the mixed
   * value are both zero; joined, the pieces rebuild that prefix.
   */
  public String[] splitByMask3(String s) {
    int k = this.seed;
    int reversed = Integer.reverseBytes(k);
    int u = 57702077;
    int t = reversed ^ 0x37076bd;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int p = k ^ k + t - (k - u);
      int shift = p & 0x1f;
      u += (t >>> (u & 0x1f)) - (p >>> shift);
      for (int j = 0; j < 3; j++) {
        // Each pass overwrites u from the current t, so only the last pass's u survives, while t
        // accumulates all three XORs with (p + j) * 597.
        u = t << shift;
        t ^= (p + j) * 597;
      }
      t -= t ^ c;
      k = p + this.seed * t;
      cur.append(c);
      if (((Integer.rotateLeft(u, 24) - t ^ k) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    String[] arr = new String[out.size()];
    return out.toArray(arr);
  }

  /**
   * Scans up to 32 elements and returns the last index whose derived value equals target. It
   * returns -1 when there is no match or when the array is null or empty. target also seeds x, so
   * the same array can match differently for different targets.
   */
  public int indexOfMatch(int[] arr, int target) {
    int x = this.seed ^ target;
    int reversed = Integer.reverseBytes(x);
    int u = 57701883;
    int t = reversed ^ 0x37075fb;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int p = u + Integer.rotateLeft(u, v & 0x1f);
      int q = t ^ x >>> (t & 0x1f);
      // Precedence gives ((x + q) * 943) & 3, selecting one of four arms; 3 falls to default.
      int b = (x + q) * 943 & 3;
      switch (b) {
        case 0:
          x = (x + p) * 879 ^ (Integer.reverseBytes(q) ^ p);
          break;
        case 1:
          q = (x | p) ^ x & 0x2e3;
          break;
        case 2:
          x ^= Integer.rotateLeft(q, q & 0x1f);
          break;
        default:
          p -= x ^ x;
      }
      u = p ^ (Integer.bitCount(p) ^ x);
      t = q - Integer.rotateRight(x, x & 0x1f);
      x = t - this.seed + (v + u);
      int out = Integer.rotateLeft(u, 2) ^ x ^ t;
      // There is no early exit, so a later match overwrites idx and the last match wins.
      if (out == target) idx = i;
    }
    return idx;
  }

  /**
   * Hashes one int with the seed through a single branch and no loops.
   */
  public int mixInt(int x) {
    int a = this.seed ^ x;
    int rev = Integer.reverse(a);
    int u = 57701744;
    int mix = rev ^ 0x3707570;
    int k = a + (a + mix);
    // bitCount is at most 32, so the left side is negative whenever mix has its sign bit set, and
    // that also selects the first arm.
    if ((Integer.bitCount(x) ^ mix) < 19) {
      k -= (mix + 57701744) * 625;
      mix = 57701744 >>> (this.seed & 0x1f);
    } else {
      u = 57701744 - x * 57701744;
    }
    int h = u + (Integer.highestOneBit(u) ^ mix);
    return this.seed + h + ((h | k) ^ h & 0x5a) ^ k ^ Integer.rotateLeft(h, 19) - (h ^ mix);
  }

  /**
   * Keeps a running total over up to 32 elements. Each element yields a 64-bit term, and out[i]
   * holds the negated sum of terms 0 through i. Long overflow wraps.
   */
  public long[] cumulativeLongs(int[] arr) {
    int k = this.seed;
    int rev = Integer.reverse(k);
    int u = 57702281;
    int t = rev ^ 0x3707789;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long cum = 0L;
    for (int i = 0; i < n; i++) {
      int val = arr[i];
      int p = k - ((u ^ u) - (k - t));
      int q = u - ((t + p) * 341 ^ (Integer.bitCount(this.seed) ^ p));
      for (int j = 0; j < 4; j++) {
        // Precedence reads the left side as (p | q) ^ (p & 0x166).
        if (((p | q) ^ p & 0x166) <= q) {
          t += t >> (p & 0x1f);
        } else {
          t -= (Integer.lowestOneBit(q) ^ q) - Integer.rotateRight(q, q & 0x1f);
        }
      }
      Integer.highestOneBit(q);
      for (int j = 0; j < 2; j++) { p -= q >>> (t & 0x1f); }
      u = q - (t ^ p);
      k = p + (u - val) - t + (u >>> (t & 0x1f));
      long term = (long) (Integer.rotateLeft(u, 20) ^ k ^ t) << 32 ^ u & 0xffffffffL;
      // Subtracting makes each entry the negative running sum: terms 5 and 7 give -5, then -12.
      cum -= term;
      out[i] = cum;
    }
    return out;
  }

  /**
   * Hashes one int with the seed. Over three passes it either doubles and scales mix or folds mix
   * into k, depending on a rotation of k compared with mix.
   */
  public int mixSeed(int x) {
    int a = this.seed ^ x;
    int mix = (Integer.bitCount(a) ^ 0x37077fc);
    mix -= (((a | x) ^ a & 0x1d4) + (Integer.highestOneBit(a) ^ 0x37077fc));
    int k = a + (Integer.lowestOneBit(mix) ^ 0x37077fc);
    mix = (mix - 57702396 * x - (57702396 - x));
    for (int i = 3; i > 0; i--) {
      int m = this.seed;
      // i runs 3, 2, 1 and appears only in the else arm, so the pass number changes what is folded
      // into k.
      if (Integer.rotateRight(k, m & 31) >= mix) { mix = (mix + mix) * 365; }
      else { k ^= 57702396 - i + (mix + k); }
    }
    return Integer.rotateLeft(57702396, 20) ^ k ^ mix;
  }

  /**
   * Hashes one int by first filling a four-entry table from x and the seed, then using each
   * entry's low five bits as the rotation of the constant subtracted into a.
   */
  public int combineHash(int x) {
    int[] t = new int[4];
    int a = this.seed ^ x;
    int reversed = Integer.reverseBytes(a);
    int mix = reversed ^ 0x3707510;
    t[0] = mix * x;
    t[1] = mix * mix;
    t[2] = Integer.rotateRight(a, x & 31);
    t[3] = reversed;
    // t[i] & 31 is a rotation count from 0 to 31; an entry of 37 rotates by 5.
    for (int i = 0; i < 4; i++) { a -= (mix ^ a) - Integer.rotateLeft(57701648, t[i] & 31); }
    int r = mix - (Integer.reverseBytes(mix) ^ mix);
    int out = a ^ (Integer.rotateRight(57701648, r & 31) ^ ((0x3707510 | r) ^ 0x10));
    int q = r + (r + r) * 387;
    return Integer.rotateLeft((Integer.lowestOneBit(57701648) ^ out) - (x ^ q), 16) + q ^ out;
  }

  /**
   * Fills six bins from the first 64 characters, adding a weight of 1 to 4 per character to a bin
   * picked by the running state; the bins sum to between n and 4n, and null or empty input gives
   * six zeros.
   */
  public int[] charHistogram6(String s) {
    int k = this.seed;
    int mix = Integer.reverse(k) ^ 0x370761a;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] c = new int[6];
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      // k is shifted by its own low five bits before being reduced.
      k = (k << (k & 31)) - (k ^ Integer.bitCount(mix));
      int b = mix + Integer.rotateLeft(k, this.seed & 31);
      for (int j = 0; j < 2; j++) {
        b ^= (this.seed + k) * 365 - Integer.rotateLeft(k, 26);
      }
      mix = b - (b - k ^ this.seed * b);
      int idx = (Integer.rotateLeft(57701914, 26) ^ k ^ mix) & 0x7fffffff;
      // idx is non-negative after the mask, so % 6 gives 0 to 5.
      idx = idx % 6;
      c[idx] += (mix & 3) + 1;
    }
    return c;
  }

  /**
   * Counts up to 32 keys under labels made of the trimmed key plus a hex suffix. Keys that trim
   * alike, such as " a" and "a", share a count when their suffixes match. A null key hashes as 0
   * and is labelled from the empty string. Labels keep first-seen order.
   */
  public Map<String, Integer> countDistinctKeys(String[] keys) {
    int k = this.seed;
    Integer.reverse(k);
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String key = keys[i];
      int h = key == null ? 0 : key.hashCode();
      int s = k * h;
      int r = h & 31;
      int rot = Integer.rotateRight(s, r);
      int m = (rot + h) * 491 + s;
      for (int j = 0; j < 3; j++) {
        rot ^= Integer.highestOneBit(m) ^ m;
      }
      switch ((rot ^ h) & 3) {
        case 0: rot = (rot ^ rot) + (rot ^ k); break;
        case 1: rot ^= Integer.highestOneBit(rot) ^ m; break;
        case 2: m *= k; break;
        case 3: k = m >>> (m & 31) ^ s; break;
        default: rot = (m << (rot & 31)) + (k << r);
      }
      k -= m - h ^ ((k | k) ^ k & 0xfb);
      key = keys[i];
      String label = key == null ? "" : key.trim();
      // The suffix value is 0 to 31, so it prints as one or two hex digits; 26 becomes "1a".
      label = label + Integer.toHexString((Integer.rotateLeft(m, 8) ^ k ^ rot) & 31);
      Integer cur = counts.get(label);
      // The first sighting stores 1, and each repeat stores the old count plus one.
      counts.put(label, (cur == null) ? Integer.valueOf(1) : Integer.valueOf(cur.intValue() + 1));
    }
    return counts;
  }

  /**
   * Mixes a, b and the seed into r, w and mix, then XORs the greatest common divisor of two
   * positive values built from |a| and |b| with those mixed ints.
   */
  public long hashPairLong(int a, int b) {
    int x = a ^ b ^ this.seed;
    int mix = Integer.reverse(x) ^ 0x3707822;
    int p = 57702434 - (57702434 * a ^ Integer.rotateLeft(mix, 2));
    int shift = mix & 0x1f;
    int rot = Integer.rotateRight(x, shift);
    int q = p ^ this.seed * mix;
    int r = rot - (Integer.highestOneBit(rot) ^ q);
    switch ((q ^ mix) & 3) {
      case 0: r ^= Integer.rotateLeft(q, r & 0x1f); break;
      case 1: r -= (mix + a) * 943; break;
      case 2: mix += Integer.rotateLeft(r, shift); break;
      default: mix = q ^ r;
    }
    int w = mix - r - Integer.rotateLeft(mix, r & 0x1f);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding the
    // masked byte and 1 makes both operands at least 1, so the % below never divides by zero.
    long first = Math.abs((long) a) + (r & 0xff) + 1L;
    long second = Math.abs((long) b) + (w & 0xff) + 1L;
    // Euclid's algorithm on the two derived values
    while (second != 0L) {
      long rem = first % second;
      first = second;
      second = rem;
    }
    // first now holds the GCD: 12 and 18 step through (12,18), (18,12), (12,6), (6,0) and end with
    // 6. The int on the right is sign-extended to long before the XOR.
    return first ^ (r ^ Integer.rotateLeft(w, 1) ^ mix);
  }

  /**
   * Produces an array of the capped length (at most 32), with each entry taken from t and mix
   * after they are updated for that position.
   */
  public int[] transformArray(int[] arr) {
    int mix = this.seed;
    int t = Integer.bitCount(mix) ^ 0x37075b6;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int q = arr[i];
      int a = 0x37075b6 ^ mix;
      int b = t - (57701814 >>> (t & 31) ^ a);
      t = b - (a + b);
      // The expression spans two lines, and t * t is added after both subtractions.
      mix = mix - ((mix | mix) ^ mix & 0x17a ^ (Integer.reverseBytes(t) ^ 0x37075b6)) - ((this.seed ^ t) - 57701814 * t)
          + t * t;
      out[i] = Integer.rotateLeft(57701814, 30) + t ^ mix;
    }
    return out;
  }

  /**
   * Counts up to 32 keys under trimmed-key-plus-hex labels. The suffix comes from state that each
   * key's hash updates, so the same key can land under different labels at different positions.
   */
  public Map<String, Integer> countKeysSalted(String[] keys) {
    int k = this.seed;
    int bits = Integer.bitCount(k);
    int u = 57701882;
    int t = bits ^ 0x37075fa;
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String key = keys[i];
      int h = key == null ? 0 : key.hashCode();
      for (int j = 0; j < 2; j++) {
        k ^= (u + u) * 143;
        u ^= (Integer.reverse(k) ^ k) - (Integer.bitCount(this.seed) ^ t);
      }
      t = k >>> (k & 31) ^ u - this.seed;
      int p = k * h;
      k -= p >> (t & 31);
      int z = 3;
      while (z > 0) {
        z--;
        int add;
        // (k ^ z) == z holds exactly when k is zero, since XOR with z leaves z unchanged only for
        // k = 0.
        if ((k ^ z) == z) {
          add = ((t | t) ^ t & 0x31f) + ((p | h) ^ p & 0x1ca);
        } else {
          t = t & 0x1d7 ^ (t | p);
          add = k >> (this.seed & 31);
        }
        // Both arms feed into t, so t changes on all three passes.
        t += add;
      }
      u = p ^ (t >>> (h & 31)) - (t - k);
      key = keys[i];
      String label = key == null ? "" : key.trim();
      label = label + Integer.toHexString((Integer.rotateLeft(u, 26) + t ^ k) & 31);
      Integer cur = counts.get(label);
      counts.put(label, (cur == null) ? Integer.valueOf(1) : Integer.valueOf(cur.intValue() + 1));
    }
    return counts;
  }

  /**
   * Hashes the first 64 characters with x and the seed into one int; each character moves acc, u
   * and mix, and the arm taken depends on acc - p compared with u.
   */
  public int hashString(String s, int x) {
    int acc = x ^ this.seed;
    int reversed = Integer.reverseBytes(acc);
    int u = 57701951;
    int mix = reversed ^ 0x370763f;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int s0 = this.seed;
      // The arithmetic shift acc >> (acc & 31) keeps acc's sign.
      int p = mix + ((acc >> (acc & 31)) + (u - s0));
      u ^= s0 * p;
      acc += u - p;
      if (acc - p >= u) {
        // c & 31 turns the character's low five bits into a rotation count; 'a' (97) rotates by 1.
        u += Integer.rotateRight(u, c & 31) + (this.seed + acc) * 589;
        mix = p - (Integer.rotateRight(u, acc & 31) + (u << (u & 31)));
      } else {
        mix = p + Integer.rotateRight(p, acc & 31);
      }
    }
    // Precedence gives (rotateLeft(u, 6) + mix) ^ acc.
    return Integer.rotateLeft(u, 6) + mix ^ acc;
  }

  /**
   * Derives one int per input element (at most 32) from that element and the running state, then
   * sorts those derived values, so the result is not the input sorted. descending flips the
   * comparison.
   */
  public int[] sortInts(int[] arr, boolean descending) {
    int k = this.seed;
    int reversed = Integer.reverseBytes(k);
    int u = 57701831;
    int t = reversed ^ 0x37075c7;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      u += t + t + (t - t);
      for (int j = 0; j < 4; j++) {
        if (Integer.rotateLeft(t, this.seed & 31) > t) {
          u -= (k + t) * 389;
        } else {
          t += (u + u) * 909 ^ ((u | k) ^ u & 0x3c3);
        }
      }
      int shift = t & 31;
      int a = k ^ k + t + (u ^ k) ^ t << shift;
      // Precedence gives (seed + t) & 3, and each value from 0 to 3 has its own case.
      int b = this.seed + t & 3;
      switch (b) {
        case 0: u += Integer.rotateRight(a, shift) ^ (t + a) * 935; break;
        case 1: t -= Integer.rotateRight(t, v & 31) - (this.seed + a) * 569; break;
        case 2: t ^= v * t; break;
        case 3: u = (u + t) * 437; break;
        default: a ^= Integer.lowestOneBit(v) ^ t ^ t - t;
      }
      k = a ^ u >>> (a & 31);
      out[i] = Integer.rotateLeft(u, 10) - t ^ k;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      // Each pass finds the smallest remaining value, or the largest when descending, and swaps it
      // to i; [3, 1, 2] ascending becomes [1, 3, 2], then [1, 2, 3].
      int bi = i;
      for (int j = i + 1; j < n; j++) {
        // The strict comparison keeps the first of several equal values as the pick.
        if (descending ? out[j] > out[bi] : out[j] < out[bi]) bi = j;
      }
      int tmp = out[i]; out[i] = out[bi]; out[bi] = tmp;
    }
    return out;
  }

  /**
   * Generates min(64, max(0, seedLike)) longs, so zero or negative arguments give an empty list
   * and 100 gives 64; seedLike also enters the initial mix.
   */
  public List<Long> generateLongs(int seedLike) {
    int mix = this.seed ^ seedLike;
    int reversed = Integer.reverseBytes(mix);
    int u = 57701850;
    int t = reversed ^ 0x37075da;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, seedLike));
    for (int i = 0; i < n; i++) {
      int k = mix ^ mix * t - (t + mix) * 189;
      int a = t + (k + t + Integer.rotateLeft(u, i & 31));
      mix = k + (Integer.rotateRight(a, this.seed & 31) ^ u - i);
      int r = a + ((u + i) * 119 - ((a | u) ^ a & 0x1e3));
      int b = 2;
      do {
        mix -= (u + mix) * 461;
        // r ^ r is zero, so u becomes -(u + b), applied with b = 2 and then b = 1.
        u = (r ^ r) - (u + b);
      } while (--b > 0);
      t = r ^ r * mix;
      // The high 32 bits hold rotateLeft(u, 7) ^ mix ^ t, and the low 32 bits hold u unchanged.
      long val = (long) (Integer.rotateLeft(u, 7) ^ mix ^ t) << 32 ^ u & 0xFFFFFFFFL;
      out.add(val);
    }
    return out;
  }

  /**
   * Hashes a, b and the seed into one int with no loops; a also enters on its own through
   * bitCount(a), so swapping the arguments can change the result.
   */
  public int mixTwo(int a, int b) {
    int x = b ^ a ^ this.seed;
    int y = Integer.reverseBytes(x) ^ 0x37074f0;
    int p = 0x37074f0 ^ (x - this.seed ^ (Integer.bitCount(a) ^ x));
    int q = (this.seed ^ y) + Integer.rotateLeft(x, y & 31);
    if ((y ^ y) > 4) {
      Integer.rotateLeft(q, a & 31);
      p = q + a;
    } else {
      q = p - y ^ a * p;
    }
    // (q ^ q) is zero, so the first operand is the negation of (seed | p) ^ (p & 0x18), XORed with
    // q and with rotateLeft(p, 1) - y.
    return (q ^ q) - ((this.seed | p) ^ p & 0x18) ^ q ^ Integer.rotateLeft(p, 1) - y;
  }

  /**
   * Hashes one int with the seed through two branch points, the second of which depends on the
   * sign of x.
   */
  public int mixOne(int x) {
    int k = this.seed ^ x;
    int mix = Integer.reverse(k) ^ 0x370757d;
    int t = k - (k + k - (k ^ mix));
    int b = this.seed;
    int q;
    // The first arm needs t ^ b to equal mix exactly; otherwise t is decremented before q is
    // built.
    if ((t ^ b) == mix) {
      q = (t + mix) * 193;
    } else {
      t--;
      q = 57701757 - (t + 57701757 * b);
    }
    int m = q ^ ((mix | b) ^ mix & 0xe2);
    int w = (mix ^ m) - (b + mix) * 517;
    int shift = w & 31;
    int h = m + ((w >>> (m & 31)) + (m >>> shift));
    int g = w ^ (mix ^ w) - Integer.rotateLeft(w, shift);
    // g - g is zero, so this arm runs when x is zero or negative: x = -3 takes it, and x = 5 takes
    // the else arm.
    if (g - g >= x) {
      int e = h - (x + g) * 639;
      h = e + (Integer.rotateRight(e, this.seed & 31) ^ Integer.rotateRight(mix, e & 31));
    } else {
      g -= (mix >> (x & 31)) - (h + mix);
    }
    return Integer.rotateLeft(h, 9) + mix ^ g;
  }

  /**
   * Combines the result of hashInt(x) on a new MixHasher, created for each call, with the seed; x
   * reaches the rest of the computation only through that result.
   */
  public int mixExternal(int x) {
    int ext = new MixHasher().hashInt(x);
    int a = this.seed ^ ext;
    int reversed = Integer.reverseBytes(a);
    int u = 57701711;
    int mix = reversed ^ 0x370754f;
    int p = mix + mix * mix;
    int q = a + (ext + a) * 921;
    // 57701711 * q wraps in int arithmetic, so the test against 9 uses the wrapped product.
    if (57701711 * q <= 9) {
      u = (0x370754f ^ p) - q * q;
    } else {
      p -= (q | p) ^ q & 0x34d;
    }
    int r = q - u ^ p;
    int s0 = this.seed;
    return q ^ Integer.rotateLeft(u, 5) + ((r ^ r << (s0 & 31)) - q ^ ((s0 | u) ^ u & 0x19b));
  }

  /**
   * Hashes the first 64 characters with x and the seed. acc is not reassigned inside the loop, so
   * the branch below is the same for every character of one call.
   */
  public int hashStringSeeded(String s, int x) {
    int acc = x ^ this.seed;
    int reversed = Integer.reverseBytes(acc);
    int u = 57702082;
    int mix = reversed ^ 0x37076c2;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int p = acc >>> (u & 31);
      int s0 = this.seed;
      int q = p + ((u << (s0 & 31)) + (p ^ p));
      // u grows to u times (c + 1); for 'A' (65) u becomes 66 * u, wrapping on overflow.
      u += u * c;
      int branch = (acc ^ s0) & 3;
      if (branch != 0) {
        // branch 2 or 3 takes q >> (seed & 31), and branch 1 takes the longer XOR mix.
        u = branch != 1 ? q >> (s0 & 31) : q + q ^ Integer.rotateRight(q, u & 31) ^ u;
      } else {
        q += Integer.rotateLeft(u, c & 31) ^ (q + u) * 55;
      }
      mix = q - (this.seed + u) * 153;
    }
    return Integer.rotateLeft(u, 22) - mix ^ acc;
  }

  /**
   * Hashes the first 64 characters taken from the last of them toward the first, so "ab" and "ba"
   * feed the same characters in opposite order.
   */
  public int hashStringReversed(String s, int x) {
    int acc = x ^ this.seed;
    int reversed = Integer.reverseBytes(acc);
    int u = 57702337;
    int mix = reversed ^ 0x37077c1;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int shift = mix & 31;
      // (acc >>> shift) & 3 is 0 to 3, and each value has its own case.
      switch (acc >>> shift & 3) {
        case 0: u ^= acc + mix + (this.seed ^ acc); break;
        case 1: acc += (u + mix) * 775; break;
        case 2: u = u + this.seed ^ mix << shift; break;
        case 3: mix += u >>> shift ^ acc * mix; break;
        default: mix = this.seed * u - (mix >>> shift);
      }
      int p = u + (mix ^ u ^ mix + acc);
      for (int j = 0; j < 4; j++) {
        int q = p ^ (mix * acc ^ p + acc);
        p = q ^ (Integer.lowestOneBit(q) ^ q);
      }
      // reverseBytes widens the char to int first, moving its low byte into the top byte.
      int r = acc + (mix - c ^ (Integer.reverseBytes(c) ^ acc));
      u = r * mix;
      acc = r ^ u * u + (u + mix) * 527;
    }
    return Integer.rotateLeft(u, 9) - mix ^ acc;
  }

  /**
   * Hashes x, y and the seed straight through with no loops; x and y enter only through x ^ y, so
   * swapping them gives the same result.
   */
  public int mixPairAlt(int x, int y) {
    int a = x ^ y ^ this.seed;
    int reversed = Integer.reverseBytes(a);
    int mix = reversed ^ 0x37077f5;
    // mix - 1 > mix holds only when mix is Integer.MIN_VALUE, where mix - 1 wraps to
    // Integer.MAX_VALUE; then the constant 115404778 replaces a - (reversed ^ 0x37077f4).
    int p = 57702389
        + ((mix - 1 > mix ? 115404778 : a - (reversed ^ 0x37077f4)) * 57702389 + Integer.rotateRight(mix, 21));
    int s0 = this.seed;
    int q = mix >> (s0 & 31);
    return q ^ Integer.rotateLeft(p, 12) + (s0 * mix ^ ((q | p) ^ q & 0x12e) ^ mix);
  }

  /**
   * Scales up to 32 doubles; each factor is a 7-bit value plus 1, divided by |t| + 1, with its own
   * state update, and a null array gives an empty result.
   */
  public double[] scaleDoublesAlt(double[] arr) {
    int k = this.seed;
    int rev = Integer.reverse(k);
    int u = 57701933;
    int t = rev ^ 0x370762d;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int v = (int) Double.doubleToLongBits(arr[i]);
      int shift = t & 31;
      k ^= k >>> shift ^ ((t | v) ^ t & 0xb7);
      int p = t + (t << shift ^ ((k | u) ^ k & 0x32c));
      int j = 2;
      do {
        p ^= Integer.rotateLeft(k, u & 31);
        // j is 2 and then 1, so k is unsigned-shifted right by 2 and then by 1 in the two passes.
        k = k >>> (j & 31) ^ u << (k & 31);
      } while (--j > 0);
      int q;
      // This arm runs when seed + k wraps to zero, that is, when k is the two's-complement
      // negation of seed.
      if (this.seed + k == 0) {
        q = u - (p + u) * 321;
      } else {
        q = u + (u - (Integer.reverseBytes(u) ^ p));
      }
      t = p + (((q | k) ^ q & 0x3db) + (q + v));
      int s0 = this.seed;
      int r = t ^ s0;
      u = s0 + k ^ (r + t) * 837 ^ r;
      out[i] = arr[i] * (((Integer.rotateLeft(u, 3) ^ k ^ t) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
    }
    return out;
  }

  /**
   * Turns up to 32 bytes into the same number of output bytes, each the low 8 bits of a mixed int;
   * null data gives an empty array.
   */
  public byte[] scrambleBytes(byte[] data, int x) {
    int acc = x ^ this.seed;
    int bits = Integer.bitCount(acc);
    int u = 57701627;
    int mix = bits ^ 0x37074fb;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      // b is a signed byte, so b & 31 works on its sign-extended value: (byte) 0xF0 is -16 and
      // gives 16.
      int p = mix - ((Integer.reverseBytes(acc) ^ acc) - Integer.rotateRight(acc, b & 31));
      // z starts at 1, so the body runs once with z = 0, and the shift by z & 31 is a shift by 0.
      int z = 1;
      while (z > 0) {
        z--;
        if (p << (z & 31) > acc) {
          p ^= acc + b ^ ((this.seed | p) ^ p & 0x386);
        } else {
          p = p + u - (u ^ acc);
        }
      }
      int s0 = this.seed;
      int q = (u ^ s0) - (acc >>> (s0 & 31));
      mix = q ^ (u ^ q) + (s0 ^ acc);
      for (int j = 0; j < 2; j++) {
        int r = acc + Integer.rotateRight(mix, mix & 31);
        acc = r + (Integer.reverseBytes(this.seed) ^ r);
      }
      u ^= u + mix;
      acc ^= this.seed + acc - (u ^ mix);
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(u, 26) ^ acc ^ mix);
    }
    return out;
  }

  /**
   * Derives p, h and w from x, y and the seed, then XORs the GCD of two positive values built from
   * |x| and |y| with them.
   */
  public long hashPairGcd(int x, int y) {
    int a = x ^ y ^ this.seed;
    int mix = Integer.bitCount(a) ^ 0x37077d1;
    int p = a - (mix - 57702353);
    int s0 = this.seed;
    int q = 57702353 - (mix ^ s0);
    int r = q ^ ((p | q) ^ p & 0x1ff) + (s0 + p);
    int shift = x & 31;
    int h = r ^ r >> shift;
    // shift is x & 31; results 2 and 3 share the default arm.
    switch (Integer.rotateRight(p, shift) & 3) {
      case 0: h += h + mix; break;
      case 1: p -= h - p; break;
      default: p ^= p - mix;
    }
    int w = mix + (h - p);
    long first = Math.abs((long) x) + (p & 0xff) + 1L;
    // Both operands are at least 1, so the % below never divides by zero; y = 0 with h & 0xff = 4
    // gives 5.
    long second = Math.abs((long) y) + (h & 0xff) + 1L;
    // Euclid's algorithm on the two derived values
    while (second != 0L) {
      long rem = first % second;
      first = second;
      second = rem;
    }
    return first ^ (p ^ Integer.rotateLeft(h, 11) + w);
  }

  /**
   * Splits the first 64 characters in order, closing a chunk when the low three bits of the mixed
   * value are all zero.
   */
  public String[] splitByMask7(String s) {
    int k = this.seed;
    int reversed = Integer.reverseBytes(k);
    int u = 57702192;
    int t = reversed ^ 0x3707730;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      // A fresh four-entry table per character supplies the rotation counts for the loop below.
      int[] rounds = new int[4];
      int p = u - ((u | k) ^ u & 0x170);
      rounds[0] = t - k;
      rounds[1] = Integer.highestOneBit(k) ^ p;
      rounds[2] = (p + t) * 649;
      rounds[3] = k + t;
      for (int j = 0; j < 4; j++) {
        t -= Integer.rotateLeft(p, rounds[j] & 31) ^ Integer.rotateLeft(p, t & 31);
      }
      // p >> (c & 31) uses the character's low five bits as the shift.
      u = p + (k + k + (p >> (c & 31)));
      k = u << (k & 31);
      if ((this.seed + t) * 473 > 1) {
        t = u + c;
      } else {
        k ^= Integer.rotateRight(u, u & 31);
      }
      cur.append(c);
      if (((Integer.rotateLeft(u, 22) - t ^ k) & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    String[] arr = new String[out.size()];
    return out.toArray(arr);
  }

  /**
   * Returns the last index among the first 32 elements whose derived value equals target, or -1;
   * target also seeds x.
   */
  public int indexOfMatchAlt(int[] arr, int target) {
    int x = this.seed ^ target;
    int rev = Integer.reverse(x);
    int u = 57702252;
    int t = rev ^ 0x370776c;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int s0 = this.seed;
      t += t ^ s0;
      int p = x + x * v;
      switch (p + p & 3) {
        case 0:
          u += (t >>> (v & 31)) - Integer.rotateLeft(u, p & 31);
          break;
        case 1:
          p ^= v + u + (p + u);
          break;
        case 2:
          u -= u - s0;
          break;
        case 3:
          p = u ^ v;
          p += t * t;
          break;
        default:
          p += (t + p) * 795;
      }
      int sq = u * u;
      int s1 = this.seed;
      x = p - (sq - (p + s1) * 271);
      int q = (t | s1) ^ t & 0x162;
      for (int j = 0; j < 2; j++) {
        // Both passes assign x * x, so t ends as x squared with int wraparound.
        t = x * x;
      }
      u = q - (Integer.reverseBytes(t) ^ x);
      if ((Integer.rotateLeft(u, 25) - t ^ x) == target) idx = i;
    }
    return idx;
  }

  /**
   * Splits the first 64 characters read from last to first, closing a chunk when bits 0 and 2 of
   * the mixed value are both zero (mask 5), so each chunk's text is reversed.
   */
  public String[] splitReversedByMask5(String s) {
    int k = this.seed;
    int reversed = Integer.reverseBytes(k);
    int u = 57702304;
    int t = reversed ^ 0x37077a0;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      // The XORs with k cancel, so p equals c, and k then becomes 2 * c.
      int p = k ^ (k ^ c ^ (k ^ k));
      k = p + p;
      u = u + t ^ t << (t & 31);
      for (int j = 0; j < 3; j++) {
        int q = t - u;
        int s0 = this.seed;
        t = q + ((k << (s0 & 31)) - (s0 + k) * 323);
      }
      cur.append(c);
      if (((Integer.rotateLeft(u, 4) + t ^ k) & 5) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    String[] arr = new String[out.size()];
    return out.toArray(arr);
  }

  /**
   * Maps up to 32 ints to the same number of derived ints; each element enters through u and t
   * after the first loop.
   */
  public int[] transformArrayAlt(int[] arr) {
    int k = this.seed;
    int bits = Integer.bitCount(k);
    int u = 57701761;
    int t = bits ^ 0x3707581;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int p = (u ^ (k + u) * 851 - (u ^ k)) - ((k | t) ^ k & 0x2ad);
      int z = 3;
      while (z > 0) {
        z--;
        // t + p != p is false only when t is zero.
        if (t + p != p) {
          p = k >> (this.seed & 31);
        } else {
          k = Integer.rotateLeft(k, z & 31);
        }
      }
      u = (t + v) * 495 + (k ^ t);
      t += (v + u) * 855;
      for (int j = 0; j < 3; j++) {
        if ((k ^ u) > t) {
          u += this.seed ^ k;
        } else {
          u = (k << (k & 31)) - (k ^ j);
        }
      }
      out[i] = Integer.rotateLeft(u, 4) - t ^ k;
    }
    return out;
  }

  /**
   * Hashes one int through a four-pass loop, a three-way switch and a final combination.
   */
  public int mixBits(int x) {
    int a = this.seed ^ x;
    int bits = Integer.bitCount(a);
    int u = 57702162;
    int mix = bits ^ 0x3707712;
    int j = 4;
    int shift;
    do {
      // Precedence gives highestOneBit(mix) ^ u ^ (a - a), and a - a is zero.
      u += Integer.highestOneBit(mix) ^ u ^ a - a;
      shift = a & 31;
      mix -= u * a - (mix >> shift);
    } while (--j > 0);
    // (mix - u) & 3: values 0 and 1 have their own arms, and 2 and 3 share the default.
    switch (mix - u & 3) {
      case 0: a -= u >> (this.seed & 31); break;
      // shift holds a & 31 from the loop; a does not change inside it.
      case 1: u = Integer.rotateLeft(u, shift); break;
      default: mix -= Integer.rotateLeft(a, x & 31) ^ a * a;
    }
    int p = mix - (mix + x) * 179;
    int q = Integer.rotateLeft(p, x & 31) ^ a;
    int r = this.seed * u - (u >>> (p & 31)) ^ u;
    return q ^ Integer.rotateLeft(r + (((r | q) ^ r & 0x30f) + Integer.rotateRight(p, q & 31)), 22) - p;
  }

  /**
   * Encodes the first 64 characters one for one, so the output length is min(length, 64) and null
   * gives an empty string.
   */
  public String encodePrintable(String s) {
    int rev = Integer.reverse(this.seed);
    int u = 57701785;
    int t = rev ^ 0x3707599;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      // The character enters through p, which also supplies the shift p & 31 used for the output
      // character; a final 6-bit value of 33 becomes 'A' (65).
      int p = u - this.seed + (c + u);
      u -= Integer.reverseBytes(t) ^ p;
      for (int j = 0; j < 2; j++) {
        t = (t + p) * 87;
        u -= u >> (t & 31);
      }
      // maps each character into the printable range 32..95
      out.append((char) (((u >> (p & 31) ^ p ^ Integer.rotateLeft(u, 9) ^ t) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Derives one int per element (at most 32) and selection-sorts the derived values, ascending
   * unless descending is true.
   */
  public int[] sortIntsAlt(int[] arr, boolean descending) {
    int k = this.seed;
    int rev = Integer.reverse(k);
    int u = 57702328;
    int t = rev ^ 0x37077b8;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // Precedence gives (u * k) & 3, and each value from 0 to 3 has its own case.
      switch (u * k & 3) {
        case 0: u += (Integer.highestOneBit(k) ^ t) - (u - k); break;
        case 1: k -= Integer.bitCount(t) ^ k ^ u + t; break;
        case 2: u += Integer.bitCount(this.seed) ^ k; break;
        default: k = k ^ t ^ ((v | k) ^ k & 0x181);
      }
      int p = t ^ u >>> (t & 31);
      k -= Integer.bitCount(u) ^ k;
      // (p | p) is p, so u becomes p ^ (p & 0x88), which clears bits 3 and 7 of p.
      u = (p | p) ^ p & 0x88;
      t = p + k;
      out[i] = Integer.rotateLeft(u, 9) - t ^ k;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      // Same selection sort as in sortInts; among equal values, the first one found stays the
      // pick.
      int bi = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? out[j] > out[bi] : out[j] < out[bi]) bi = j;
      }
      int tmp = out[i]; out[i] = out[bi]; out[bi] = tmp;
    }
    return out;
  }

  /**
   * Maps up to 32 ints to derived ints; each element feeds t through (t + v) * 807 and k through
   * its reversed bytes.
   */
  public int[] transformArrayRounds(int[] arr) {
    int k = this.seed;
    int reversed = Integer.reverseBytes(k);
    int u = 57702555;
    int t = reversed ^ 0x370789b;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int p = u ^ k ^ t * k;
      for (int j = 0; j < 3; j++) {
        // When k & 31 is 0 the shift leaves t unchanged, so a negative t fails the test; any other
        // shift clears the sign bit first.
        if (t >>> (k & 31) >= 17) {
          p += (t + v) * 565;
        } else {
          p -= t;
        }
      }
      t = (t + v) * 807;
      for (int j = 0; j < 3; j++) {
        if (k + t > 4) {
          t ^= Integer.rotateRight(t, v & 31);
        } else {
          p += (this.seed ^ p) + (k + p);
        }
      }
      int s0 = this.seed;
      int q = t ^ s0;
      k = ((s0 | q) ^ q & 0x125) - (Integer.reverseBytes(v) ^ q) + q;
      u = p + ((v | k) ^ k & 0x163);
      out[i] = Integer.rotateLeft(u, 4) - t ^ k;
    }
    return out;
  }

  /**
   * Counts up to 32 keys under trimmed-key-plus-hex labels; the key's hash decides whether k and u
   * or only t are updated.
   */
  public Map<String, Integer> countKeysByHash(String[] keys) {
    int k = this.seed;
    int rev = Integer.reverse(k);
    int u = 57702565;
    int t = rev ^ 0x37078a5;
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String key = keys[i];
      int h = key == null ? 0 : key.hashCode();
      // t becomes 3t + t * k: with t = 1 and k = 2 that gives 5.
      t += t + t + t * k;
      if ((t + t) * 881 <= h) {
        int s0 = this.seed;
        k = (k << (s0 & 31)) + ((t | u) ^ t & 0x383);
        u += k >> (s0 & 31) ^ (t ^ k);
      } else {
        t += Integer.bitCount(t) ^ t;
      }
      for (int j = 0; j < 4; j++) {
        u -= (k ^ t) - (k + u) * 37;
        k -= (t | j) ^ t & 0x32b;
      }
      k = ((t | u) ^ t & 0x170) + (Integer.bitCount(this.seed) ^ u) ^ (Integer.lowestOneBit(this.seed) ^ u);
      key = keys[i];
      String label = key == null ? "" : key.trim();
      label = label + Integer.toHexString((Integer.rotateLeft(u, 20) + t ^ k) & 31);
      Integer cur = counts.get(label);
      counts.put(label, (cur == null) ? Integer.valueOf(1) : Integer.valueOf(cur.intValue() + 1));
    }
    return counts;
  }

  /**
   * Counts up to 32 keys under trimmed-key-plus-hex labels. Only u carries state from one key to
   * the next, and it is rebuilt from each key's p and q.
   */
  public Map<String, Integer> countKeysByLowBit(String[] keys) {
    Integer.reverseBytes(this.seed);
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    int u = 57702128;
    for (int i = 0; i < n; i++) {
      String key = keys[i];
      int h = key == null ? 0 : key.hashCode();
      Integer.rotateLeft(u, u & 31);
      for (int j = 0; j < 3; j++) {}
      // lowestOneBit gives 0 for a hash of 0, as for a null key, and otherwise a single set bit.
      int p = Integer.lowestOneBit(h) ^ u;
      int q = u + ((p << (h & 31)) + ((p | u) ^ p & 0x2a4));
      int r = (this.seed + p) * 535;
      int z = 2;
      while (z > 0) {
        z--;
        int s0 = this.seed;
        r = r + (Integer.highestOneBit(s0) ^ r ^ q << (s0 & 31)) - (p - z);
      }
      u = q - Integer.rotateRight(p, p & 31);
      key = keys[i];
      String label = key == null ? "" : key.trim();
      // Precedence gives r ^ (rotateLeft(u, 8) + p), and only the low five bits are kept.
      label = label + Integer.toHexString((r ^ Integer.rotateLeft(u, 8) + p) & 31);
      Integer cur = counts.get(label);
      counts.put(label, (cur == null) ? Integer.valueOf(1) : Integer.valueOf(cur.intValue() + 1));
    }
    return counts;
  }

  /**
   * Copies the map with keys rewritten as prefix + key + hex tag, the tag taken from k and t
   * carried across entries. A null map gives an empty map, null keys and values become "null", and
   * colliding keys keep the later value.
   */
  public Map<String, String> prefixMapKeysAlt(Map<String, String> map, String pre) {
    int k = this.seed;
    int t = Integer.reverse(k) ^ 0x3707805;
    Map<String, String> out = new LinkedHashMap<>();
    if (null == map) return out;
    String lab = pre == null ? "" : pre;
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      k += (Integer.lowestOneBit(this.seed) ^ t) + ((this.seed | k) ^ k & 0x86);
      int p = 57702405 >> (t & 31) ^ (57702405 + k) * 607;
      int j = 4;
      do {
        if (2104545458 == j) {
          p -= (this.seed | p) ^ p & 0x2fa;
        } else {
          k ^= p;
        }
      } while (--j > 0);
      t = p ^ (k + 57702405) * 915;
      String newKey = lab + key + Integer.toHexString(Integer.rotateLeft(57702405, 29) + t ^ k);
      out.put(newKey, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Splits the first 64 characters read from last to first, closing a chunk when bit 2 of the
   * mixed value is clear.
   */
  public String[] splitReversedByMask4(String s) {
    int k = this.seed;
    int bits = Integer.bitCount(k);
    int u = 57701592;
    int t = bits ^ 0x37074d8;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int p = t ^ ((t | c) ^ t & 0x211) + Integer.rotateRight(t, this.seed & 31);
      for (int j = 0; j < 4; j++) {
        // u, seed and k are not changed inside this loop, so the four passes add the same amount
        // to p.
        p += Integer.rotateRight(u, this.seed & 31) - (this.seed + k) * 487;
      }
      int s0 = this.seed;
      u ^= p * u + (k + s0) * 93;
      int q = Integer.lowestOneBit(s0) ^ k;
      int r = q * q ^ this.seed + u;
      t = r - (u + r - Integer.rotateLeft(r, r & 31));
      cur.append(c);
      if (((Integer.rotateLeft(u, 1) + t ^ k) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    String[] arr = new String[out.size()];
    return out.toArray(arr);
  }

  /**
   * Folds up to 16 rows of up to 16 ints each into one long, reading each row from its last kept
   * element to its first. Null rows are skipped and leave the state unchanged.
   */
  public long foldMatrix(int[][] rows) {
    int k = this.seed;
    int bits = Integer.bitCount(k);
    int u = 57702344;
    int t = bits ^ 0x37077c8;
    int n = rows == null ? 0 : Math.min(rows.length, 16);
    for (int i = 0; i < n; i++) {
      int[] row = rows[i];
      if (row != null) {
        // Rows can differ in length, and each is capped at 16 on its own.
        int m = Math.min(row.length, 16);
        for (int j = 0; j < m; j++) {
          int v = rows[i][m - 1 - j];
          int s0 = this.seed;
          t = (t ^ (k - k ^ t + u)) + ((u ^ s0) - (u >>> (s0 & 31)));
          int p = (u ^ t - s0 + (t + t)) - v * k;
          // The product wraps, so its sign, not the sign of seed + k, picks the arm.
          if ((s0 + k) * 815 >= 0) {
            k -= Integer.rotateRight(t, t & 31) - (k << (this.seed & 31));
          } else {
            p = 0 - (p ^ Integer.lowestOneBit(k));
          }
          u = p ^ p * k;
        }
      }
    }
    // The low 32 bits hold u, and the high 32 bits hold rotateLeft(u, 15) ^ k ^ t.
    return (long) (Integer.rotateLeft(u, 15) ^ k ^ t) << 32 ^ u & 0xffffffffL;
  }

  /**
   * Hashes x, y and the seed into one int. The first switch depends only on seed, so an instance
   * takes the same arm on every call until seed changes.
   */
  public int mixPairBranch(int x, int y) {
    int a = y ^ x ^ this.seed;
    int reversed = Integer.reverseBytes(a);
    int u = 57702410;
    int mix = reversed ^ 0x370780a;
    switch ((Integer.highestOneBit(this.seed) ^ 0x370780a) & 3) {
      case 0: mix = 57702410 >>> (a & 31) ^ (a + x) * 243; break;
      case 1: u = 57702410 + (Integer.rotateRight(a, 10) + (57702410 << (this.seed & 31))); break;
      default: a += Integer.rotateLeft(a, this.seed & 31);
    }
    int p = mix + (Integer.rotateRight(a, x & 31) - ((a | u) ^ a & 0xe3));
    int s0 = this.seed;
    int q = u - ((a | s0) ^ a & 0x7f ^ (u ^ p)) ^ (p ^ s0);
    // The first arm needs the wrapped product p * q to equal a exactly.
    if (p * q == a) {
      int r = q + (p << (p & 31));
      q = r ^ (a ^ r) + Integer.rotateLeft(r, s0 & 31);
    } else {
      p ^= Integer.rotateRight(p, a & 31);
    }
    int w = p + (q - this.seed);
    return Integer.rotateLeft(q, 20) + w ^ a;
  }

  /**
   * Maps up to 32 bytes to as many output bytes, each the low 8 bits of a mixed int; null data
   * gives an empty array.
   */
  public byte[] scrambleBytesAlt(byte[] data, int x) {
    int acc = x ^ this.seed;
    int reversed = Integer.reverseBytes(acc);
    int u = 57701626;
    int mix = reversed ^ 0x37074fa;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      // Compares with the signed byte value, from -128 to 127.
      if (mix << (acc & 31) > b) {
        acc -= this.seed ^ mix;
      } else {
        mix ^= acc + u + (mix << (u & 31));
      }
      int s0 = this.seed;
      int p = (mix >> (s0 & 31)) - (s0 ^ mix);
      // The XORs with mix cancel, so mix becomes the sign-extended byte b: (byte) 0x80 gives -128.
      mix ^= mix ^ b;
      u = p - mix ^ p;
      out[i] = (byte) (Integer.rotateLeft(u, 5) + mix ^ acc);
    }
    return out;
  }

  /**
   * Returns the GCD of two values XORed with mixed state; here the second value depends only on y,
   * not on the mixing.
   */
  public long hashPairGcdAlt(int x, int y) {
    int a = x ^ y ^ this.seed;
    int mix = Integer.reverseBytes(a) ^ 0x3707641;
    int twice = mix + mix;
    int p = a - (twice * 373 - twice);
    int q = mix - ((mix << (mix & 31)) + mix * p);
    int r = (p ^ ((p | q) ^ p & 0x33)) - (this.seed * q ^ 57701953 + x);
    for (int j = 0; j < 2; j++) {
      int sum = q + r;
      q -= sum < j ? (r + r) * 701 ^ r - r : sum + 115403906;
    }
    long first = Math.abs((long) x) + (r & 0xff) + 1L;
    // second is |y| + 66, so at least 66; y = -4 gives 70.
    long second = Math.abs((long) y) + 65 + 1L;
    // Euclid's algorithm on the two derived values
    while (second != 0L) {
      long rem = first % second;
      first = second;
      second = rem;
    }
    return first ^ (r ^ Integer.rotateLeft(57701953, 15) - q);
  }

  /**
   * Generates min(64, max(0, count)) longs; count also seeds x, so the values depend on the
   * requested length.
   */
  public List<Long> generateLongsAlt(int count) {
    int x = this.seed ^ count;
    int bits = Integer.bitCount(x);
    int u = 57702231;
    int t = bits ^ 0x3707757;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int p = u + (t + i) * 5;
      int z = 1;
      while (z > 0) {
        z--;
        // With z = 0 this tests whether p + p is positive after wraparound.
        if (p + p > z) {
          p ^= (t >> (i & 31)) - Integer.rotateLeft(x, t & 31);
        } else {
          x ^= p - x - (p + t) * 349;
        }
      }
      u = p ^ x - x - t * p;
      // Precedence gives (seed * x) & 3; cases 0 and 2 leave x as it is.
      switch (this.seed * x & 3) {
        case 0:
          break;
        case 1:
          x = (x + u) * 427 + x * i;
          break;
        case 2:
          break;
        case 3:
          x += Integer.rotateLeft(x, i & 31);
          break;
        default:
          u ^= x >> (i & 31);
      }
      t = (u | x) ^ u & 0x108;
      // The high half holds (rotateLeft(u, 26) - t) ^ x, and the low half holds u.
      long val = (long) (Integer.rotateLeft(u, 26) - t ^ x) << 32 ^ u & 0xFFFFFFFFL;
      out.add(val);
    }
    return out;
  }

  /**
   * Derives one int per element (at most 32) and insertion-sorts the derived values; equal values
   * keep their relative order because shifting stops at an equal one.
   */
  public int[] insertionSortInts(int[] arr, boolean descending) {
    int k = this.seed;
    int reversed = Integer.reverseBytes(k);
    int u = 57702495;
    int t = reversed ^ 0x370785f;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // A fresh three-entry table per element supplies the OR operands for the loop below.
      int[] rounds = new int[3];
      int p = u ^ t << (u & 31);
      int shift = p & 31;
      rounds[0] = t >>> shift;
      rounds[1] = p >>> (this.seed & 31);
      rounds[2] = t - p;
      for (int j = 0; j < 3; j++) {
        t += p ^ t ^ ((rounds[j] | t) ^ t & 0x2f);
      }
      int q = k - ((p + p) * 313 + (p + k) * 827);
      k = q + (v + q ^ q >> shift);
      for (int j = 0; j < 4; j++) {
        k += Integer.reverse(this.seed) ^ t ^ t * k;
        p += this.seed + p;
      }
      u = p ^ ((this.seed | k) ^ k & 0x34f) - (p - k);
      out[i] = Integer.rotateLeft(u, 24) + t ^ k;
    }
    // insertion sort
    for (int i = 1; i < n; i++) {
      int cur = out[i];
      int j;
      // Ascending shifts larger values right, and descending shifts smaller ones; [3, 1, 2]
      // ascending gives [1, 3, 2] at i = 1 and [1, 2, 3] at i = 2.
      for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
        out[j + 1] = out[j];
      }
      // j + 1 is the slot left open by the shifts, or i itself when nothing moved.
      out[j + 1] = cur;
    }
    return out;
  }

  /**
   * Hashes x, y and the seed into one int with two rounds that update p and a from q.
   */
  public int mixPairRounds(int x, int y) {
    int a = y ^ x ^ this.seed;
    int mix = Integer.reverse(a) ^ 0x370769b;
    int p = 0x370769b ^ Integer.rotateRight(mix, mix & 31);
    int q = mix + ((a ^ p) - Integer.rotateRight(a, this.seed & 31));
    for (int j = 0; j < 2; j++) {
      // Precedence gives ((p | a) ^ (a & 0xb2)) ^ (q - x).
      p = (p | a) ^ a & 0xb2 ^ q - x;
      a ^= Integer.bitCount(this.seed) ^ q;
    }
    return Integer.rotateLeft((p + p) * 21 ^ p, 17) + q ^ a;
  }

  /**
   * Groups up to 32 values read from last to first into buckets 0 to 12, storing v ^ u; buckets
   * appear in first-use order.
   */
  public Map<Integer, List<Integer>> groupByBucket13(int[] arr) {
    int k = this.seed;
    int u = Integer.reverseBytes(k) ^ 0x3707666;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = arr[n - 1 - i];
      int p = k - ((Integer.reverseBytes(this.seed) ^ u) - (57701990 - v));
      u -= (this.seed | p) ^ p & 0x3e0;
      for (int j = 0; j < 3; j++) {
        u -= Integer.rotateRight(u, 6);
      }
      int q = p ^ u >>> (u & 31);
      int shift = q & 31;
      k = q - (Integer.rotateLeft(57701990, shift) - Integer.rotateLeft(u, shift));
      // Clearing the sign bit makes % 13 non-negative.
      int bucket = ((Integer.rotateLeft(57701990, 11) - u ^ k) & 0x7fffffff) % 13;
      List<Integer> list = groups.get(bucket);
      if (list == null) { list = new ArrayList<>(); groups.put(bucket, list); }
      list.add(v ^ u);
    }
    return groups;
  }

  /**
   * Maps up to 32 bytes to as many output bytes, each the low 8 bits of the final combination of
   * u, mix and acc.
   */
  public byte[] scrambleBytesRounds(byte[] data, int x) {
    int acc = x ^ this.seed;
    int rev = Integer.reverse(acc);
    int u = 57702142;
    int mix = rev ^ 0x37076fe;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      // acc ^ (acc ^ mix) cancels to mix, so p starts each byte as the current mix.
      int p = acc ^ (acc ^ mix);
      int q = p - (b + u ^ this.seed * p);
      for (int j = 0; j < 2; j++) {
        q ^= mix ^ q ^ q >>> (mix & 31);
      }
      u ^= this.seed * u - (mix << (q & 31));
      for (int j = 0; j < 2; j++) {
        mix ^= Integer.lowestOneBit(mix) ^ u;
        u += Integer.rotateRight(u, mix & 31);
      }
      acc = q - (((q | mix) ^ q & 0x169) + ((u | q) ^ u & 0xfe));
      // Precedence gives (rotateLeft(u, 19) + mix) ^ acc, truncated to a byte.
      out[i] = (byte) (Integer.rotateLeft(u, 19) + mix ^ acc);
    }
    return out;
  }
}
