/*
 * Deterministic, non-cryptographic mixing of ints, int pairs, int arrays, strings, string maps and
 * int matrices, all keyed by the seed field. Each method copies seed into local variables,
 * advances them through rounds of rotations, XORs, wrapping multiplications, bit counts and bit
 * reversals, and builds its result from that local state. No method writes seed or any other
 * field, so calls can come in any order. Inputs are bounded first: arrays to 32 elements, strings
 * to 64 characters, matrices to 16 by 16. Null inputs act as empty, and several pair methods
 * finish with Euclid's algorithm.
 */
package app.hash23;

import app.hash25.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/*
 * MixHasher12 — deterministic, non-cryptographic integer and string mixing routines
 * driven by {@link #seed}.
 */
public final class MixHasher12 {

  public final long salt;
  /**
   * Starting state read by every method. It is public and mutable, so assigning it changes the
   * output of every later call.
   */
  public int seed;

  /**
   * Both fields get fixed constants, so fresh instances share the same starting state until seed
   * is reassigned.
   */
  public MixHasher12() {
    this.salt = 569363176L;
    this.seed = 150879;
  }

  /**
   * Returns one long per element, for at most the first 32; null gives an empty array. Each
   * element advances a, k and s, then takes one of four update branches, then XORs a packed 64-bit
   * word into acc. So out[i] is the running XOR of the words for elements 0 through i.
   */
  public long[] foldToLongs(int[] xs) {
    int a = seed;
    int k = 569363920;
    int s = Integer.reverse(a) ^ 0x21efcdd0;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = xs[i];
      // v & 31 keeps the rotation distance in 0..31, so the input value steers how far k is
      // rotated.
      a -= Integer.rotateRight(k, v & 31);
      int t = s - ((a | v) ^ a & 0x13d) - (seed + a) * 981;
      s = t - (a * a - (t - k));
      k = k + k ^ (s + k) * 993;
      // & 3 limits sel to 0..3, one per branch. For example, highestOneBit(k) ^ a equal to 6 gives
      // sel 2, which runs the third branch.
      int sel = (Integer.highestOneBit(k) ^ a) & 3;
      if (sel == 0) {
        k -= a - seed ^ s * s;
      } else if (sel == 1) {
        s = s ^ k ^ a - a;
      } else if (sel == 2) {
        k -= (v + s) * 965;
      } else {
        s += k - v;
      }
      // Shifts and & bind tighter than ^, so the mixed int fills the high 32 bits and k fills the
      // low 32. The mask stops sign extension: k = -1 contributes 0xFFFFFFFF, not all 64 bits set.
      acc ^= (long) (Integer.rotateLeft(k, 3) - s ^ a) << 32 ^ k & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Adds weighted hits into 14 buckets, reading the first 64 characters from first to last; null
   * or empty input returns all zeros. Each character moves a, k and u, then h picks a bucket. The
   * weight (u & 3) + 1 lies in 1..4, so the bucket total lies between n and 4n.
   */
  public int[] bucketChars(String txt) {
    int a = seed;
    int k = 569363540;
    int u = Integer.reverseBytes(a) ^ 0x21efcc54;
    String t = txt == null ? "" : txt;
    int len = Math.min(t.length(), 64);
    int[] bucket = new int[14];
    for (int i = 0; i < len; i++) {
      char c = t.charAt(i);
      int t1;
      // The product wraps on overflow, so this comparison tests the wrapped value, not the
      // mathematical one.
      if ((a + c) * 101 >= a) {
        t1 = a + (((seed | k) ^ k & 0x3d7) - Integer.rotateLeft(a, a & 31));
        k ^= Integer.rotateRight(k, k & 31);
      } else {
        t1 = a + ((seed | k) ^ k & 0x18d ^ (Integer.reverseBytes(u) ^ a));
      }
      u = (u ^ (t1 ^ t1) ^ (k ^ k) ^ (Integer.reverseBytes(k) ^ t1) + (k + k) * 721) - (k ^ c);
      // Runs twice, with q = 2 and then q = 1. The first branch replaces t1; the second folds u
      // and q into k.
      for (int q = 2; q > 0; q--) {
        if ((Integer.highestOneBit(k) ^ t1) <= q) {
          t1 = (k + k) * 349;
        } else {
          k -= u - q;
        }
      }
      a = t1 - (Integer.highestOneBit(c) ^ u ^ u + t1);
      int h = Integer.rotateLeft(k, 16) - u ^ a;
      // Clearing the sign bit makes % 14 give 0..13. For example, h = -1 becomes 2147483647, and
      // 2147483647 % 14 = 1.
      bucket[(h & 0x7FFFFFFF) % 14] += (u & 3) + 1;
    }
    return bucket;
  }

  /**
   * Mixes p, q and seed into v and k over four rounds. It then takes the gcd of two positive longs
   * built from |p| and |q| and returns that gcd XORed with a final mix.
   */
  public long euclidMix(int p, int q) {
    int v = p ^ q ^ seed;
    int m = Integer.bitCount(v) ^ 0x21efccd4;
    int k = 569363668 + (seed + m) * 341;
    for (int i = 0; i < 4; i++) {
      if (m << (seed & 31) <= v) {
        k += m * k;
      } else {
        v ^= (k | k) ^ k & 0x2ce;
      }
    }
    int sum = seed + v;
    int e = sum ^ sum >>> (v & 31);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding (v &
    // 255) + 1 makes x at least 1, and y is at least 1 the same way.
    long x = Math.abs((long) p) + (v & 255) + 1L;
    long y = Math.abs((long) q) + (k & 255) + 1L;
    // Euclid's algorithm
    while (true) {
      // Each pass turns (x, y) into (y, x mod y), and tmp holds the gcd once the new x is 0.
      // Example: (12, 8) becomes (8, 4), then (4, 0), so 4 is returned mixed with v, k and e.
      long tmp = x;
      x = y;
      if (x == 0L) {
        return tmp ^ (v ^ Integer.rotateLeft(k, 12) + e);
      }
      y = tmp % x;
    }
  }

  /**
   * Builds a new map in the input map's iteration order. Each key becomes the prefix, the original
   * key and a hex suffix mixed from the key's hashCode and running state. Values pass through
   * String.valueOf. If two built keys are equal, the later put replaces the earlier value.
   */
  public Map<String, String> prefixKeysHashed(Map<String, String> kvs, String pfx) {
    int a = seed;
    int k = 569363305;
    int b = Integer.bitCount(a) ^ 0x21efcb69;
    Map<String, String> out = new LinkedHashMap<>();
    if (kvs == null) return out;
    String p = pfx == null ? "" : pfx;
    for (Map.Entry<String, String> e : kvs.entrySet()) {
      // String.valueOf turns a null key into the text "null", so hashCode is never called on null.
      String key = String.valueOf(e.getKey());
      int hk = key.hashCode();
      a += b - seed;
      int t = k + (hk + b - (a + k));
      // Three rounds with i = 3, 2, 1; i is also the rotation distance when the else branch runs.
      for (int i = 3; i > 0; i--) {
        int d = t + a;
        if (d > t) {
          d = (b ^ a) - (b >>> (seed & 31));
        } else {
          b = Integer.rotateLeft(t, i & 31);
        }
        b -= d;
      }
      k = (a + b) * 587;
      // toHexString prints the unsigned two's-complement form, so a negative suffix is eight hex
      // digits with no sign. For example, -1 becomes "ffffffff".
      out.put(p + key + Integer.toHexString(Integer.rotateLeft(k, 25) ^ a ^ b), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Same shape as foldToLongs, but subtracts each packed word from acc. So out[i] is minus the
   * wrapped sum of the words for elements 0 through i.
   */
  public long[] subtractFoldLongs(int[] vals) {
    int a = seed;
    int k = 569363402;
    int b = Integer.reverseBytes(a) ^ 0x21efcbca;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    long[] out = new long[n];
    long acc = 0;
    for (int i = 0; i < n; i++) {
      int v = vals[i];
      int t = a - (b + b) * 829;
      a = t + (t + k + (t + v));
      for (int j = 0; j < 3; j++) {
        k += (k + a) * 663;
      }
      k += v * k;
      for (int h = 1; h >= 0; h--) {
        b -= (k + k) * 517;
        // h runs 1 and then 0, so (b | h) forces the low bit of b only on the first pass.
        a = (b | h) ^ b & 0x16e;
      }
      // The rotated mix fills the high half and k's unsigned low 32 bits fill the low half before
      // being subtracted.
      acc -= (long) (Integer.rotateLeft(k, 4) + b ^ a) << 32 ^ k & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Straight-line mix with no loops. x enters through both v and w, y only through v.
   */
  public int mixPair(int x, int y) {
    int v = y ^ x ^ seed;
    int c = Integer.bitCount(v) ^ 0x21efce59;
    int a = v - ((c | v) ^ c & 0x64 ^ (Integer.reverse(c) ^ 0x21efce59));
    int k = c ^ (569364057 * a ^ (Integer.reverse(c) ^ a));
    int m = a ^ -308586734 - (k + a) * 955;
    int w = k - (x ^ m ^ (Integer.lowestOneBit(569364057) ^ m)) + m * m;
    int r = (Integer.reverseBytes(w) ^ m ^ w) - (Integer.bitCount(m) ^ 0x21efce59);
    // + binds tighter than ^, so this is m ^ (rotateLeft(constant, 29) + r).
    return m ^ Integer.rotateLeft(569364057, 29) + r;
  }

  /**
   * Copies entries in iteration order under keys of the form prefix + key + hex. The suffix comes
   * from state advanced once per entry, not from the key text, so it depends on the entry's
   * position and seed.
   */
  public Map<String, String> tagEntriesHashed(Map<String, String> entries, String prefix) {
    int a = seed;
    int k = 569363632;
    int b = Integer.reverse(a) ^ 0x21efccb0;
    Map<String, String> out = new LinkedHashMap<>();
    if (entries == null) return out;
    String pfx = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : entries.entrySet()) {
      String key = String.valueOf(e.getKey());
      k += (b ^ seed) + (b ^ a);
      int sel = (k ^ k) & 3;
      if (sel == 0) {
        k ^= Integer.rotateRight(k, k & 31) ^ Integer.rotateLeft(k, seed & 31);
      } else if (sel == 1) {
        b = (b + k) * 329;
      } else {
        b = k * seed ^ k - seed;
      }
      Integer.rotateLeft(a, seed & 31);
      for (int i = 0; i < 3; i++) {
        // >>> shifts in zero bits, so a grows by a non-negative amount each of the three rounds
        // when a is positive.
        a += a >>> (k & 31);
      }
      int t = b ^ ((a | a) ^ a & 0x331);
      b = t ^ (t + a) * 105 - (a ^ a);
      int h = Integer.rotateLeft(k, 23) ^ a ^ b;
      out.put(pfx + key + Integer.toHexString(h), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Counts tags built from each trimmed item plus a hex suffix, over at most the first 32 items; a
   * null item counts as the empty string. Equal tags share one count, and the map keeps first-seen
   * order. Example: " ab " with suffix value 10 gives tag "aba"; a second identical tag raises its
   * count to 2.
   */
  public Map<String, Integer> countTrimmedHashes(String[] items) {
    int a = seed;
    int b = 569363461;
    int r = Integer.reverse(a) ^ 0x21efcc05;
    int cap = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < cap; i++) {
      if (items[i] != null) {
        items[i].hashCode();
      }
      for (int x = 3; x > 0; x--) {
        r = ((r ^ (Integer.reverse(a) ^ r) + (a + r)) + a) * 817 ^ b << (a & 31);
      }
      b -= r ^ a;
      int t = r - (r >>> (b & 31));
      int w = (t ^ (t ^ t ^ a - b)) - (seed ^ a ^ a * seed);
      r = w + (w + b) * 21;
      String clean = items[i] == null ? "" : items[i].trim();
      // & 31 limits the suffix to 0..31, so toHexString yields "0" through "1f".
      String tag = clean + Integer.toHexString((Integer.rotateLeft(b, 9) ^ a ^ r) & 31);
      // getOrDefault supplies 0 for a tag not seen yet, so its first count is 1.
      int c = counts.getOrDefault(tag, 0) + 1;
      counts.put(tag, c);
    }
    return counts;
  }

  /**
   * Sorts each of the first 32 values, stored as v ^ r, into five lists keyed 0..4. Lists keep
   * input order, map keys appear in first-use order, and only buckets that receive a value exist.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] source) {
    int a = seed;
    int r = Integer.reverseBytes(a) ^ 0x21efcb97;
    int k = 569363351;
    int cap = source == null ? 0 : Math.min(source.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int i = 0; i < cap; i++) {
      int v = source[i];
      int h = a ^ ((a | a) ^ a & 0x26a) - (a - r);
      // The low five bits of the input value serve as shift and rotation distances below.
      int d = 31 & v;
      int b = r + (h >>> d ^ Integer.rotateRight(k, d));
      for (int q = 0; q < 3; q++) {
        b ^= (b >>> (seed & 31)) - Integer.rotateLeft(b, h & 31);
      }
      for (int q = 2; q > 0; q--) {
        h -= (Integer.highestOneBit(v) ^ h) - Integer.rotateRight(h, k & 31);
        k -= seed * h ^ b * b;
      }
      k = Integer.rotateLeft(b, d);
      r = b - (h ^ b ^ ((b | h) ^ b & 0x2ca));
      // >> is arithmetic, so a negative r keeps its sign bits before the XOR.
      a = r >> d ^ (seed ^ r);
      int idx = ((Integer.rotateLeft(k, 5) ^ a ^ r) & 0x7FFFFFFF) % 5;
      // computeIfAbsent creates a bucket's list on its first value.
      groups.computeIfAbsent(idx, key -> new ArrayList<>())
          .add(v ^ r);
    }
    return groups;
  }

  /**
   * Returns min(length, 32) ints, each taken from the running a and r, which advance three inner
   * rounds per slot.
   */
  public int[] scrambleInts(int[] nums) {
    int a = seed;
    int r = 0x21efcb5b ^ Integer.bitCount(a);
    int k;
    int m = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[m];
    for (int i = 0; i < m; i++) {
      int v = nums[i];
      // a * a wraps on overflow, like all the int arithmetic here.
      int d = a * a;
      for (int x = 0; x < 3; x++) {
        a = r >>> (r & 31) ^ (d + d) * 593;
        r += (a + x) * 923 + (a - a);
      }
      r = (seed ^ d) - (r + d) * 751;
      k = d ^ r + a;
      out[i] = Integer.rotateLeft(k - (r * k - (a - a)), 21) ^ a ^ r;
    }
    return out;
  }

  /**
   * Starts from IntMixer's mixSingle result for x, combines it with seed, runs four conditional
   * rounds and then a final straight-line combination.
   */
  public int mixScalar(int x) {
    int v = new IntMixer().mixSingle(x);
    int m = seed ^ v;
    int a1 = Integer.reverse(m) ^ 0x21efcb4d;
    for (int i = 4; i > 0; i--) {
      // a1 * a1 may wrap to a negative number, which then passes this test.
      if (a1 * a1 <= 569363277) {
        m -= 569363277 * v + (Integer.reverseBytes(a1) ^ 0x21efcb4d);
      } else {
        a1 += m - seed;
      }
    }
    int u0 = 1138726554 - seed;
    int u = (a1 | u0) ^ u0 & 0x363 ^ Integer.rotateRight(m, v & 31);
    int z = u0 - (seed + m) * 897;
    int dsl = u ^ v;
    for (int i = 0; i < 4; i++) {
      // Equals z with the bits of mask 0x3a0 cleared, since (z | z) is z. After the first pass the
      // later passes leave z unchanged.
      z = z & 0x3a0 ^ (z | z);
    }
    m = m - ((Integer.reverseBytes(v) ^ z) + (dsl >> (z & 31)));
    return Integer.rotateLeft(z, 7) - dsl ^ m;
  }

  /**
   * Adds weighted hits into 10 bins over at most 64 positions, walking indexes from n - 1 down to
   * 0. Each step adds (z & 3) + 1.
   */
  public int[] hashStringBuckets10(String s) {
    int a = seed;
    int q = 569363394;
    int z = Integer.reverse(a) ^ 0x21efcbc2;
    String t = s == null ? "" : s;
    int n = Math.min(t.length(), 64);
    int[] bins = new int[10];
    for (int i = 0; i < n; i++) {
      int idx = n - 1 - i;
      t.charAt(idx);
      if ((q ^ z) != a) {
        q ^= a * q - seed * z;
      } else {
        a = (a + z) * 11 ^ q + 1;
      }
      q += z * z;
      int w = (z + a) * 191 + (q + q);
      a ^= a * seed;
      z = w + (seed + q);
      int b = Integer.rotateLeft(q, 9) + z ^ a;
      // The sign bit is cleared so % 10 lands in 0..9.
      bins[(b & 0x7FFFFFFF) % 10] += (z & 3) + 1;
    }
    return bins;
  }

  /**
   * Fills out with one mixed value per input (up to 32), with each input's low five bits steering
   * shifts. It then insertion-sorts the result ascending, or descending when asked.
   */
  public int[] sortScrambled(int[] nums, boolean descending) {
    int a = seed;
    int r = Integer.reverse(a) ^ 0x21efcbb2;
    int m = 569363378;
    int i = 0;
    int c = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[c];
    while (i < c) {
      int s = 31 & nums[i];
      // Arithmetic shift by the input-derived distance s in 0..31.
      a ^= r >> s;
      int w = m - (r + a);
      int q = 4;
      while (q > 0) {
        if (w + r >= a) {
          a -= Integer.rotateRight(w, s) - (r >> (a & 31));
        } else {
          r = a >>> (seed & 31) ^ ((w | q) ^ w & 0x168);
        }
        q--;
      }
      m = (Integer.lowestOneBit(a) ^ a) - (a + r);
      out[i] = Integer.rotateLeft(m, 19) - r ^ a;
      i++;
    }
    // Insertion sort: elements greater than key (less than it when descending) move one place
    // right, then key drops into the gap. Example, ascending [5, 2, 9]: key 2 shifts 5, giving [2,
    // 5, 9]; key 9 stays.
    for (int p = 1; p < c; p++) {
      int key = out[p];
      int j = p - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Copies entries in iteration order. The prefix and a hex suffix go onto the key, and values
   * pass through String.valueOf. The suffix mixes the key's hashCode with a and r, which carry
   * over between entries.
   */
  public Map<String, String> prefixValuesHashed(Map<String, String> map, String px) {
    int a = seed;
    int r = 0x21efccea ^ Integer.reverse(a);
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String pre = px == null ? "" : px;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int h = key.hashCode();
      int rot = Integer.rotateRight(r, seed & 31);
      // The low five bits of the key hash give the rotate and shift distances used next.
      int sh = h & 31;
      int p = rot + Integer.rotateRight(a, sh);
      int t = (p + seed) * 869 + (r ^ r) - (a * p ^ (a + a) * 989);
      int u = (t << sh) - p * p;
      r = (u | seed) ^ u & 0x16a ^ t;
      int m = Integer.rotateLeft(u, seed & 31) ^ (a + seed) * 983;
      for (int i = 0; i < 4; i++) {
        m ^= (m + m) * 141 + ((r | h) ^ r & 0x180);
        a += (m | m) ^ m & 0x2fc;
      }
      out.put(pre + key + Integer.toHexString(Integer.rotateLeft(m, 6) ^ a ^ r), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Emits one character per input character (up to 64), reading the input from last to first. Null
   * or empty input returns "".
   */
  public String hashToAsciiString(String s) {
    int a = seed;
    int k = 569363225;
    int q = Integer.reverse(a) ^ 0x21efcb19;
    String t = s == null ? "" : s;
    int n = Math.min(t.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int idx = n - 1 - i;
      char ch = t.charAt(idx);
      int m = a - (a ^ k);
      k += k + seed - (m ^ m);
      if (k - seed > q) {
        k = (m ^ ((k | m) ^ k & 0x295)) + k + (k - q);
      } else {
        q = (m >>> (seed & 31)) + ((q | k) ^ q & 0x274) ^ q;
      }
      a = (q ^ ch) - q * q;
      // & 63 gives 0..63 and +32 moves it to 32..95, so every output character lies between a
      // space and an underscore.
      int code = ((Integer.rotateLeft(k, 23) ^ a ^ q) & 63) + 32;
      sb.append((char) code);
    }
    return sb.toString();
  }

  /**
   * Folds up to 16 rows of up to 16 ints into a, b and k, then packs them into one long. Null or
   * empty input returns the value built from the initial state.
   */
  public long digestMatrix(int[][] rows) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x21efcead;
    int k = 569364141;
    int cap = rows == null ? 0 : Math.min(rows.length, 16);
    for (int i = 0; i < cap; i++) {
      int[] r1 = rows[i];
      // A null row is skipped but still uses up one of the 16 row slots.
      if (r1 == null) continue;
      int n = Math.min(r1.length, 16);
      for (int j = 0; j < n; j++) {
        int v = rows[i][j];
        int q = a ^ (a >>> (b & 31)) + (k ^ b);
        k = k + (b - v ^ ((k | b) ^ k & 0x2a8)) - b;
        a = (((q | k) ^ q & 0x32d) == 1 ? (q ^ b) - ((b | k) ^ b & 0x348) : q + (q ^ 1))
            ^ k * k - (k ^ k);
      }
    }
    int hi = Integer.rotateLeft(k, 8) ^ a ^ b;
    // High half is rotateLeft(k, 8) ^ a ^ b; low half is k as unsigned 32 bits.
    return ((long) hi << 32) ^ ((long) k & 0xFFFFFFFFL);
  }

  /**
   * Straight-line mix of x with seed, followed by three shift rounds.
   */
  public int mixInt(int x) {
    int y = seed ^ x;
    int z = x + 569364117 - ((Integer.bitCount(y) ^ 0x21efce95) << (y & 31))
        - (y + 569364117);
    for (int i = 0; i < 3; i++) {
      // With the constructor's seed, seed & 31 is 31, so each round adds 1 to a negative z and
      // leaves a non-negative z alone. If seed & 31 were 0, z would become 0.
      z = z - (z >> (seed & 31));
    }
    int w = z * 569364117 ^ z * y ^ 0x21efce95;
    int r = y ^ Integer.rotateLeft(y, w & 31);
    return r ^ Integer.rotateLeft(w, 14) - z;
  }

  /**
   * Two conditional rounds, then a two-slot buffer folded into h, then the gcd of two positive
   * longs built from |a| and |b|, XORed with z, k and h.
   */
  public long pairHash(int a, int b) {
    int v = (a ^ b ^ seed);
    int h = Integer.reverseBytes(v) ^ 0x21efcbbb;
    int k = 569363387;
    for (int i = 0; i < 2; i++) {
      if (h * seed != v) {
        k += (v >>> (a & 31)) - (h >>> (seed & 31));
      } else {
        v += Integer.rotateRight(k, seed & 31);
      }
    }
    // Holds two derived values that the loop below folds into h in order.
    int[] t = new int[2];
    k = k + v * k;
    v = v + (h + k) * 993;
    int z = v + Integer.rotateRight(v, k & 31);
    t[0] = z - h;
    t[1] = Integer.rotateLeft(h, h & 31);
    for (int i = 0; i < t.length; i++) {
      h -= (t[i] + h) * 943 ^ h + z;
    }
    // Both operands are at least 1 and long-widened, as in euclidMix, so the loop never divides by
    // zero.
    long x = Math.abs((long) a) + (z & 255) + 1L;
    long y = Math.abs((long) b) + (k & 255) + 1L;
    // Euclid's algorithm
    while (true) {
      long tmp = x;
      x = y;
      if (x == 0L) {
        return tmp ^ (z ^ Integer.rotateLeft(k, 21) ^ h);
      }
      y = tmp % x;
    }
  }

  /**
   * 14 weighted bins over at most 64 characters read from last to first. Each character updates m,
   * z and a through four conditional rounds.
   */
  public int[] hashStringBuckets14(String s) {
    int a = seed;
    int k = 569363291;
    int z = Integer.reverse(a) ^ 0x21efcb5b;
    String t = s == null ? "" : s;
    int n = Math.min(t.length(), 64);
    int[] bins = new int[14];
    for (int i = 0; i < n; i++) {
      int idx = n - 1 - i;
      char ch = t.charAt(idx);
      int m = k - (ch ^ a);
      z -= (a + a) * 315 - (m << (a & 31));
      a -= seed * m;
      for (int j = 4; j > 0; j--) {
        // True unless m + z wraps below z, so the branch follows overflow, not just m's sign.
        if (m + z >= z) {
          a -= a ^ m ^ seed + m;
        } else {
          z -= Integer.bitCount(seed) ^ m;
        }
      }
      k = Integer.rotateLeft(a, m & 31) + Integer.rotateLeft(a, seed & 31);
      int b = Integer.rotateLeft(k, 8) ^ a ^ z;
      bins[(b & 0x7FFFFFFF) % 14] += (z & 3) + 1;
    }
    return bins;
  }

  /**
   * Straight-line mix of x with seed and a fixed constant; the loop applies the same update three
   * times.
   */
  public int mixRotated(int x) {
    int v = seed ^ x;
    int a = Integer.reverse(v) ^ 0x21efcbc0;
    int c = a - (v >> (a & 31));
    Integer.reverseBytes(569363392);
    for (int i = 0; i < 3; i++) {
      v += (seed + c) * 75 ^ 569363392 * v;
    }
    int w = v + (seed + 569363392);
    int p = w - (c - w);
    int rot = Integer.rotateRight(p, 0);
    int b = rot + ((p | seed) ^ p & 0x1be);
    // + binds tighter than ^, so the last term is b plus the parenthesized difference before the
    // XOR.
    return Integer.rotateLeft(569363392 - (569363392 + x - (p ^ seed)), 24) ^ p
        ^ b + (((p | b) ^ p & 0x55) - (p >> (x & 31)));
  }

  /**
   * Three rounds update m and v. A branch chosen by sel then adjusts v or m, and the result
   * combines w, v and z.
   */
  public int combineHashes(int p, int q) {
    int v = (q ^ p ^ seed);
    int h = Integer.reverseBytes(v) ^ 0x21efcbbe;
    int m = 569363390;
    for (int i = 0; i < 3; i++) {
      m -= h - seed;
      v = (m ^ h) - (h + m);
    }
    int s = p & 31;
    int r = h + ((m + h) * 397 ^ v >> s);
    // XOR with highestOneBit clears the top set bit, and & 3 keeps the low two bits. For example,
    // m = 6 gives 4 ^ 6 = 2, so the last branch runs; m = 5 gives 1.
    int sel = (Integer.highestOneBit(m) ^ m) & 3;
    if (sel == 0) {
      v -= m << s;
    } else if (sel == 1) {
      m = m - p - (m + v) * 961;
    } else {
      m -= Integer.rotateRight(r, seed & 31) ^ (m ^ m);
    }
    int t = (v + r) * 755;
    int w = t ^ (r + seed) * 827 ^ m;
    int z = r - (((r | w) ^ r & 0x368) - (Integer.highestOneBit(seed) ^ r));
    return Integer.rotateLeft(w, 27) ^ v + (v ^ v) ^ z;
  }

  /**
   * Four rounds update k and then q, where each q uses the k just computed; the result combines k,
   * q and m.
   */
  public int foldPair(int a, int b) {
    int v = (a ^ b ^ seed);
    int h = 0x21efcc0e ^ Integer.bitCount(v);
    int k = v - (h + h) * 475;
    int m = h + ((h ^ k) - (h - seed));
    int q = 1708090410;
    for (int i = 4; i > 0; i--) {
      k -= ((m | seed) ^ m & 0x35d) - (q + m);
      q = q ^ seed ^ (seed + k) * 521;
    }
    return k ^ Integer.rotateLeft(q, 15) - (m - ((k | k) ^ k & 0x1a3));
  }

  /**
   * Walks the first 32 values from last to first, storing v ^ h in one of 12 lists. TreeMap keeps
   * bucket keys ascending, whatever order they are first used in.
   */
  public Map<Integer, List<Integer>> groupReversedSorted(int[] xs) {
    int a = seed;
    int h = Integer.reverse(a) ^ 0x21efce31;
    int k = 569364017;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = xs[n - 1 - i];
      int t = k ^ (Integer.lowestOneBit(seed) ^ h);
      h += (t + h) * 29 - t * t;
      int sh = v & 31;
      k = (h + t) * 823 + (t ^ h) + (a << sh ^ Integer.rotateRight(h, seed & 31))
          + (Integer.bitCount(seed) ^ h);
      int q = a + h;
      // q & 3 selects one of the four cases.
      switch (q & 3) {
        case 0:
          a += Integer.rotateLeft(a, seed & 31) + (a - k);
          break;
        case 1:
          h = h ^ Integer.reverse(h) ^ k - v;
          break;
        case 2:
          k = Integer.rotateRight(h, sh);
          break;
        case 3:
          h -= q + (a - seed);
          break;
        default:
          h += (a | k) ^ a & 0x164;
      }
      int gb = Integer.rotateLeft(k, 2) + h ^ a;
      int bin = (gb & 0x7FFFFFFF) % 12;
      groups.computeIfAbsent(bin, b -> new ArrayList<>())
          .add(v ^ h);
    }
    return groups;
  }

  /**
   * For each of up to 32 values, folds a four-entry sequence into t and updates h2 and h1. It then
   * adds a packed long to a running sum, so parts[i] is the wrapped sum through element i.
   */
  public long[] accumulateLongs(int[] src) {
    int h1 = seed;
    int t = 569363872;
    int h2 = Integer.bitCount(h1) ^ 0x21efcda0;
    int n = src == null ? 0 : Math.min(src.length, 32);
    long[] parts = new long[n];
    long acc = 0;
    for (int i = 0; i < n; i++) {
      int[] seq = new int[4];
      int val = src[i];
      seq[0] = t * h1;
      seq[1] = Integer.rotateLeft(h2, h2 & 31);
      seq[2] = t - t;
      seq[3] = h1 * val;
      // Each sequence entry only sets a rotation distance, v & 31.
      for (int v : seq) {
        t += h1 * h1 ^ Integer.rotateLeft(h2, v & 31);
      }
      h2 -= (h1 + t) * 449 + Integer.rotateRight(t, seed & 31);
      int leftRot = Integer.rotateLeft(h1, t & 31);
      // Wrapping int addition makes this true exactly when h2 is 0.
      if (leftRot + h2 == leftRot) {
        h1 ^= (leftRot ^ leftRot) + (leftRot - h1);
        h2 = leftRot * h1 + (h2 - val);
      } else {
        h1 -= Integer.rotateRight(h2, seed & 31);
      }
      int d = h1 - val - (h1 + val);
      // d - (d - val) equals val in wrapping int arithmetic, so t restarts from the input value
      // for the packed word.
      t = d - (d - val);
      acc += (long) (Integer.rotateLeft(t, 20) ^ h1 ^ h2) << 32 ^ t & 0xFFFFFFFFL;
      parts[i] = acc;
    }
    return parts;
  }

  /**
   * Fills res from mixing state advanced once per slot, up to 32 slots, then selection-sorts it
   * ascending or descending.
   */
  public int[] selectionSortInts(int[] arr, boolean descending) {
    int x = seed;
    int r = Integer.reverse(x) ^ 0x21efcc7d;
    int q = 569363581;
    int i = 0;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] res = new int[n];
    for (int idx = 0; idx < n; idx++) {
      int d = arr[idx];
      int w = x >>> (r & 31) ^ q;
      for (int k = 0; k < 3; k++) {
        w += seed + x;
      }
      r = x * x;
      q = w - (Integer.highestOneBit(w) ^ x);
      res[idx] = Integer.rotateLeft(q, 2) - r ^ x;
    }
    for (i = 0; i < n; i++) {
      int m = i;
      for (int j = i + 1; j < n; j++) {
        // The strict comparison keeps the first of equal extremes, and the swap moves it to
        // position i.
        if (descending ? res[j] > res[m] : res[j] < res[m]) m = j;
      }
      int tmp = res[i];
      res[i] = res[m];
      res[m] = tmp;
    }
    return res;
  }

  /**
   * Walks the first 32 values from last to first, storing v ^ k in one of four lists keyed 0..3 in
   * a TreeMap.
   */
  public Map<Integer, List<Integer>> groupReversedByMod4(int[] src) {
    int k = Integer.reverseBytes(seed) ^ 0x21efce5e;
    int q = 569364062;
    int n = src == null ? 0 : Math.min(src.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = src[n - 1 - i];
      int sh = 0;
      int zh = 0;
      // sh and zh keep only the values from the last of the three passes.
      for (int j = 3; j > 0; j--) {
        k ^= q - k - (q << (q & 31));
        sh = k & 31;
        zh = q >> sh;
      }
      q ^= k + k ^ (Integer.lowestOneBit(k) ^ zh);
      for (int j = 0; j < 3; j++) {
        if (zh >>> (q & 31) == q) {
          q -= seed * k ^ (zh + seed) * 733;
        } else {
          q += (k ^ k) - (zh - seed);
        }
      }

      int m = (zh >> sh) - (Integer.lowestOneBit(k) ^ k) ^ zh;
      k ^= m * v + ((m | q) ^ q & 0x3a7);
      int h = seed * k ^ Integer.rotateLeft(q, q & 31) ^ Integer.rotateLeft(q, 23) ^ k;
      int bkt = (h & 0x7FFFFFFF) % 4;
      groups.computeIfAbsent(bkt, b -> new ArrayList<>())
          .add(v ^ k);
    }
    return groups;
  }

  /**
   * Short mix of x with seed; the loop's four passes update q before the final combine.
   */
  public int mixSeeded(int x) {
    int h = x ^ seed;
    int r = Integer.reverseBytes(h) ^ 0x21efce52;
    int q = r - Integer.rotateRight(r, h & 31);
    int t = h ^ q - seed;
    int j = t ^ ((t | q) ^ t & 0x34d);
    for (int i = 3; i >= 0; i--) {
      if (1138728100 == i) {
        j = (0x21efce52 | q) ^ 0x52;
      } else {
        q += seed;
      }
    }
    return j ^ Integer.rotateLeft(569364050, 28) + q;
  }

  /**
   * List length is seedVal clamped to 0..64: -5 gives an empty list, 10 gives 10 and 1000 gives
   * 64. State starts from seed ^ seedVal.
   */
  public List<Long> generateLongSeq(int seedVal) {
    int a = seed ^ seedVal;
    int b = Integer.reverseBytes(a) ^ 0x21efcb9b;
    int c = 569363355;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, seedVal));
    for (int i = 0; i < n; i++) {
      int t = b ^ a * a + (b + i);
      int u = a + (Integer.lowestOneBit(t) ^ c);
      int v = c + (Integer.lowestOneBit(t) ^ u ^ Integer.rotateLeft(u, i & 31));
      int w = u ^ (t & 480 ^ (t | u));
      b = Integer.reverse(v) ^ w;
      a = w ^ seed + w + (w >>> (w & 31));
      c = v ^ (v * v ^ v - a);
      // Packs rotateLeft(c, 12) ^ a ^ b into the high half and unsigned c into the low half.
      long value = (long) (Integer.rotateLeft(c, 12) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
      out.add(value);
    }
    return out;
  }

  /**
   * Fills res from running state (up to 32 slots), then insertion-sorts ascending or descending,
   * as in sortScrambled.
   */
  public int[] insertionSortInts(int[] xs, boolean descending) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x21efcdd8;
    int c = 569363928;
    int i = 0;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    int[] res = new int[n];
    for (int idx = 0; idx < n; idx++) {
      int val = xs[idx];
      int j = b - (a + c);
      int k = a - (a ^ a);
      int l = k - (c + k + (k + j) * 475);
      a = l + ((l >> (seed & 31)) - ((l | seed) ^ l & 47));
      b = j + (seed + c);
      for (int y = 3; y > 0; y--) {
        // The input enters only through its bit count. So inputs with equal bit counts at the same
        // position, such as 3 and 5, give the same slot value.
        a -= Integer.bitCount(val) ^ c;
        c += Integer.rotateLeft(c, b & 31) - (Integer.reverseBytes(seed) ^ a);
      }
      res[idx] = Integer.rotateLeft(c, 29) - b ^ a;
    }
    // Same insertion sort: elements beyond key in the chosen direction shift right before key is
    // placed.
    for (i = 1; i < n; i++) {
      int key = res[i];
      int j = i - 1;
      while (j >= 0 && (descending ? res[j] < key : res[j] > key)) {
        res[j + 1] = res[j];
        j--;
      }
      res[j + 1] = key;
    }
    return res;
  }

  /**
   * Six weighted bins over at most 64 characters read first to last, with weight (b & 3) + 1 in
   * 1..4.
   */
  public int[] hashStringBuckets6(String s) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x21efce02;
    int c = 569363970;
    String t = s == null ? "" : s;
    int n = Math.min(t.length(), 64);
    int[] bins = new int[6];
    for (int i = 0; i < n; i++) {
      char ch = t.charAt(i);
      int x = c * c;
      Integer.bitCount(a);
      for (int j = 0; j < 4; j++) {
        // Four rounds stir b using its own bit count and a's lowest set bit.
        b ^= (Integer.bitCount(b) ^ b) - (Integer.lowestOneBit(a) ^ a);
      }
      int m = (a & 663 ^ (ch | a)) - x;
      int p = c ^ (c >> (c & 31)) + (c ^ c);
      c = p ^ (b + b) * 975 - (p ^ m) ^ m - seed;
      a = m - (c - c);
      int h = Integer.rotateLeft(c, 30) ^ a ^ b;
      bins[(h & 0x7FFFFFFF) % 6] += (b & 3) + 1;
    }
    return bins;
  }

  /**
   * Fills out from state advanced through three conditional rounds per slot (up to 32), then
   * insertion-sorts it ascending or descending.
   */
  public int[] insertionSortWithMix(int[] xs, boolean descending) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x21efcc1b;
    int c = 569363483;
    int i = 0;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    int[] out = new int[n];
    for (int idx = 0; idx < n; idx++) {
      int val = xs[idx];
      int j = c - b;
      int k = c - (j + j);
      for (int y = 2; y >= 0; y--) {
        if (Integer.rotateRight(b, k & 31) >= b) {
          k += (b | a) ^ b & 245 ^ (seed + k) * 395;
        } else {
          b = Integer.rotateLeft(k, b & 31) + (a - y);
        }
      }
      c = k + ((Integer.reverse(a) ^ a) + (seed + a));
      b = c - a;
      a = c + b;
      out[idx] = Integer.rotateLeft(c, 25) - b ^ a;
    }
    for (i = 1; i < n; i++) {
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
   * Chains state across elements: z takes the previous u, and r is rebuilt from u and the input.
   * So each output depends on every earlier input.
   */
  public int[] scrambleRunning(int[] src) {
    int q = seed;
    int r = Integer.reverseBytes(q) ^ 0x21efcc1c;
    int z = 569363484;
    int i = 0;
    int n = src == null ? 0 : Math.min(src.length, 32);
    int[] out = new int[n];
    while (i < n) {
      int t = src[i];
      int u = r + ((r >>> (t & 31)) + (z ^ q));
      Integer.bitCount(z - (u << (z & 31)));
      r = u ^ (t + u) * 299;
      out[i] = Integer.rotateLeft(u, 23) ^ q ^ r;
      i = i + 1;
      z = u;
    }
    return out;
  }

  /**
   * Folds at most 64 characters, read from last to first, into a, b and c, starting from seedVal ^
   * seed. Empty input returns the combination of the initial state.
   */
  public int hashStringSeeded(String s, int seedVal) {
    int a = seedVal ^ seed;
    int b = Integer.reverse(a) ^ 0x21efcd88;
    int c = 569363848;
    String t = s == null ? "" : s;
    int n = Math.min(t.length(), 64);
    for (int i = 0; i < n; i++) {
      int idx = n - 1 - i;
      char ch = t.charAt(idx);
      int m = (((b | c) ^ b & 0x31d) - (a ^ ch) + c) * 969;
      m = m - (b + seed) * 461;
      a = m - m + m;
      c += b << (seed & 31);
      b ^= Integer.lowestOneBit(c) ^ a;
      for (int j = 2; j > 0; j--) {
        // Compares the masked value with j, which is 2 and then 1.
        if (((a | seed) ^ a & 0x205) >= j) {
          c += (b + b) * 35;
        } else {
          c -= seed + a;
        }
      }
    }
    return Integer.rotateLeft(c, 5) - b ^ a;
  }

  /**
   * Straight-line mix of a, b and seed, one adjustment chosen by p & 3, then the gcd of two
   * positive longs XORed with k, l and z.
   */
  public long gcdDigest(int a, int b) {
    int v = (a ^ b ^ seed);
    int h = Integer.reverse(v) ^ 0x21efce18;
    int k = v * a;
    int m = k + a;
    int r = h + (m * 157 - (569363992 + k) * 5);
    int s = k & 31;
    int l = (k >>> s) - (r + k);
    int z = r + ((k + k) * 285 ^ (Integer.bitCount(seed) ^ l));
    int p = k * l;
    // y is the low two bits of p, so it lies in 0..3.
    int y = p & 3;
    if (y == 0) {
      l = (seed ^ z) + ((k | k) ^ k & 742);
    } else if (y == 1) {
      z += (l | a) ^ l & 209;
    } else if (y == 2) {
      l = p - (z + z);
    } else if (y == 3) {
      l -= m - (z ^ a);
    } else {
      l += Integer.rotateRight(z, s);
    }
    // Both operands are at least 1, so Euclid's loop ends with their gcd in tmp.
    long md = Math.abs((long) a) + (k & 255) + 1L;
    long md2 = Math.abs((long) b) + (l & 255) + 1L;
    // Euclid's algorithm
    while (true) {
      long tmp = md;
      md = md2;
      if (md == 0L) {
        return tmp ^ (k ^ Integer.rotateLeft(l, 29) ^ z);
      }
      md2 = tmp % md;
    }
  }
}
