/*
 * Deterministic 32-bit mixing routines that turn ints, longs, doubles, bytes, strings, arrays,
 * matrices and maps into hashed values, index searches, bucket maps, token splits, and sorted or
 * scaled arrays. Each call builds local state from the public seed field and fixed constants. Most
 * methods then walk a capped prefix of their input (32 elements, 64 characters or a 16 by 16
 * block), update that state with xor, rotate, shift and wrapping multiply steps, and read their
 * output from it. No method assigns seed or keeps anything between calls, so calls may come in any
 * order, and results depend only on the arguments and the current seed (scramble also depends on
 * MixHasher4). Null arrays and maps count as having no elements, and null strings count as empty.
 */
package app.hash19;

import app.hash85.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer8 {
  /**
   * Every method reads this at call time as its starting state. It is public and not final, so
   * assigning it changes all later results but none that were already returned.
   */
  public int seed = 238494;
  public final long baseKey;

  /**
   * Only baseKey is set here; seed keeps its field initializer, so two new instances give
   * identical results until seed is changed on one of them.
   */
  public HashMixer8() {
    baseKey = 601301766L;
  }

  /** Scrambles one integer. */
  public int scramble(int x) {
    // A new MixHasher4 is created on every call. x reaches the result only through mixOne, whose
    // value feeds both the seed xor here and the final expression.
    int mixed = new MixHasher4().mixOne(x);
    int a = seed ^ mixed;
    int b = Integer.reverse(a) ^ 0x23d723e4;
    int c = 601301988 + (a + b) * 397;
    int d = a + (seed + b);
    // Three wrapping multiplications leave d equal to d times c cubed, modulo 2^32.
    for (int i = 0; i < 3; i++) d *= c;
    for (int i = 0; i < 2; i++) {
      // Java ranks & above ^ above |, so this compares ((seed | d) ^ (d & 0x175)) with b as signed
      // ints.
      if (((seed | d) ^ d & 0x175) < b) {
        d ^= Integer.rotateLeft(b, b & 31) + (b >>> (seed & 31));
      } else {
        b ^= (c + i) * 307;
      }
    }
    // + binds tighter than ^, so this is (rotateLeft(c, 25) + (b + (((mixed + c) * 341) ^ (c +
    // b)))) ^ d.
    return Integer.rotateLeft(c, 25) + (b + ((mixed + c) * 341 ^ c + b)) ^ d;
  }

  /** Last index (of the first 32) whose running hash equals key, or -1. */
  public int findLastIndex(int[] arr, int key) {
    int k = seed ^ key;
    Integer.bitCount(k);
    // A null array gives zero passes and the result -1. Elements from index 32 onward are never
    // read.
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int acc = 601301905;
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int step = acc ^ (seed + acc) * 709;
      Integer.lowestOneBit(step);
      Integer.reverse(v);
      for (int j = 0; j < 4; j++) { k ^= Integer.reverse(k) ^ k; }
      int t = Integer.rotateRight(step, k & 31);
      // The product equals k exactly when k * (step - 1) wraps to zero, for example when k is 0
      // (for any step) or when step is 1.
      if (k * step == k) {
        acc = step * t;
        k += (Integer.reverse(seed) ^ acc) - (seed ^ k);
      } else {
        acc = step - (k ^ t ^ k >> (seed & 31));
      }
      // The compare is k ^ (rotateLeft(acc, 2) + t) against key. idx is overwritten on every
      // match, so the last matching position in the scanned prefix wins.
      if ((k ^ Integer.rotateLeft(acc, 2) + t) == key) idx = i;
    }
    return idx;
  }

  /** Splits the first 32 values into 8 hashed buckets. */
  public Map<Integer, List<Integer>> bucketizeInts(int[] arr) {
    int v = seed;
    int reversed = Integer.reverseBytes(v);
    int select = 601302479;
    int acc = reversed ^ 0x23d725cf;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    // A TreeMap iterates buckets in ascending key order. Only buckets that received at least one
    // element appear, so an empty or null array gives an empty map.
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      // (select * v) & 3 is always in 0..3, so each element takes one of the four numbered cases.
      int mode = select * v & 3;
      int d;
      switch (mode) {
        case 0: select += acc + x + (Integer.bitCount(acc) ^ v); break;
        case 1: select ^= ((seed | select) ^ select & 0xf9) + (select >>> (acc & 31)); break;
        case 2: d = v * acc - (Integer.highestOneBit(v) ^ acc); acc -= d; break;
        case 3: d = (v | x) ^ v & 0x21e ^ acc + x; acc -= d; break;
        default: acc ^= (seed | select) ^ select & 0x355; break;
      }
      int next = select + (v - x);
      v ^= acc * acc;
      select = next - (acc + v);
      // Masking with 0x7fffffff clears the sign bit before % 8, so bucket is always 0..7. For
      // example, a hash of -1 masks to 2147483647, and 2147483647 % 8 is 7.
      int bucket = ((Integer.rotateLeft(select, 5) - acc ^ v) & 0x7fffffff) % 8;
      List<Integer> lst = out.get(bucket);
      if (lst == null) { lst = new ArrayList<Integer>(); out.put(bucket, lst); }
      // Each list holds x ^ acc rather than x itself, in the order the elements were read, so the
      // original values cannot be read back without acc.
      lst.add(x ^ acc);
    }
    return out;
  }

  /** Histogram of 7 hashed slots over the last 64 chars, read backwards. */
  public int[] charHistogram(String s) {
    int base = seed;
    int t = Integer.bitCount(base) ^ 0x23d72311;
    // A null or empty string skips the loop, so all seven counts stay zero.
    if (s == null) s = "";
    int nn = Math.min(s.length(), 64);
    int[] h = new int[7];
    for (int i = 0; i < nn; i++) {
      // Indices run from nn - 1 down to 0, so this reads the first 64 characters in reverse order.
      // For a 100-character string it reads characters 63 through 0.
      char c = s.charAt(nn - 1 - i);
      for (int j = 3; j > 0; j--) {
        // This test depends only on seed, so all three passes take the same branch for a given
        // seed.
        if ((seed ^ 0x23d72311) <= 601301777) {
          base -= Integer.rotateRight(601301777, t & 31) + (Integer.reverseBytes(601301777) ^ base);
        } else {
          base += Integer.rotateLeft(t, 17) - (601301777 - base);
        }
      }
      t ^= (0x23d72311 ^ t) - (base ^ Integer.highestOneBit(601301777));
      int shifted = 601301777 << (t & 31);
      int mixed = shifted - ((c ^ shifted) - (t + shifted) * 7);
      base = mixed - (mixed - 601301777);
      // Each character adds (t & 3) + 1, which is 1 to 4, to one slot in 0..6. The total over h
      // therefore lies between nn and 4 * nn.
      h[((Integer.rotateLeft(601301777, 7) + t ^ base) & 0x7fffffff) % 7] += (t & 3) + 1;
    }
    return h;
  }

  /** Splits the first 64 chars into chunks wherever the running hash is even. */
  public List<String> splitWords(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int y = 601301908;
    int t = reversed ^ 0x23d72394;
    if (s == null) s = "";
    // Characters are read forward from index 0, and at most 64 of them.
    int nn = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < nn; i++) {
      char c = s.charAt(i);
      int diff = state - ((state ^ t) + ((t | y) ^ t & 0x33d));
      // Shifts bind tighter than &, so this is (diff >>> (diff & 31)) & 3, always 0..3.
      switch (diff >>> (diff & 31) & 3) {
        case 0: t += (diff + diff) * 747; break;
        case 1: diff ^= t << (t & 31) ^ (t ^ t); break;
        case 2: t = Integer.rotateLeft(diff, t & 31) - ((diff | diff) ^ diff & 0x385); break;
        case 3: t ^= diff >>> (t & 31); break;
        default: y += seed * diff; break;
      }
      int mixed = diff - (seed + t) * 397;
      state = mixed ^ ((t + c) * 799 ^ (Integer.bitCount(mixed) ^ t));
      sb.append(c);
      // A split happens after c is appended, so each emitted chunk ends with the character that
      // triggered it and is never empty.
      if (((Integer.rotateLeft(y, 23) ^ state ^ t) & 1) == 0) {
        out.add(sb.toString()); sb = new StringBuilder();
      }
    }
    // The trailing remainder is kept, so joining the list gives back the first nn characters
    // exactly. Empty or null input gives an empty list.
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /** Scales the first 32 doubles by hash-derived factors. */
  public double[] transformDoubles(double[] a) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int k = 601302673;
    int t = reversed ^ 0x23d72691;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    double[] r = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the IEEE 754 bit pattern survive the int cast, so doubles that
      // differ only in their high word give the same bits.
      int bits = (int) Double.doubleToLongBits(a[i]);
      for (int j = 4; j > 0; j--) {
        int diff = t - Integer.rotateLeft(t, state & 31);
        t = diff - ((seed ^ k) + Integer.rotateLeft(state, diff & 31));
      }
      for (int j = 0; j < 3; j++) {
        // The sum can wrap, so t + k <= k is not the same as t <= 0. A large positive t with a
        // large positive k overflows to a negative sum and also passes.
        if (t + k <= k) { k -= bits; } else { t *= j; }
      }
      int shifted = k ^ t << (state & 31);
      int prod = (t + t) * 741 + state * shifted;
      k = shifted - Integer.rotateRight(shifted, shifted & 31);
      t = (prod ^ k - k - ((bits | prod) ^ prod & 0x7f)) + ((k >> (seed & 31)) - ((k | k) ^ k & 0x141));
      // The numerator factor is 1..128 and the denominator is at least 1, so each result keeps the
      // sign of a[i] and has magnitude at most 128 * |a[i]|. Zero stays zero and NaN stays NaN.
      // Java evaluates the product before the division, so values near Double.MAX_VALUE can become
      // infinite.
      r[i] = a[i] * (((Integer.rotateLeft(k, 8) - t ^ state) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
    }
    return r;
  }

  /** Last index whose running hash equals key, or -1. */
  public int indexOfHash(int[] arr, int key) {
    int t = key ^ seed;
    int reversed = Integer.reverse(t);
    int s2 = 601301808;
    int base = reversed ^ 0x23d72330;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      // Precedence makes this base - ((s2 << (s2 & 31)) ^ ((base + x) * 835)).
      int diff = base - (s2 << (s2 & 31) ^ (base + x) * 835);
      base = diff + (t - diff - ((diff | s2) ^ diff & 0x30a));
      // Masking with 3 gives 0..3, so the default case handles the value 3.
      int sel = Integer.rotateLeft(s2, seed & 31) & 3;
      switch (sel) {
        case 0: t += t * t + (Integer.lowestOneBit(base) ^ base); break;
        case 1: s2 += seed + base; break;
        case 2: base = Integer.bitCount(seed) ^ t; break;
        default: base -= s2 + base ^ seed * t; break;
      }
      t = (t ^ Integer.reverse(seed)) - ((x | base) ^ base & 0x3df);
      for (int j = 2; j >= 0; j--) {
        // highestOneBit(j) is 2, 1 and 0 for j = 2, 1, 0, so the first branch runs only when t is
        // 18, 17 or 16 on those passes.
        if ((Integer.highestOneBit(j) ^ t) == 16) s2 -= (t + s2) * 197;
        else t ^= (Integer.reverseBytes(j) ^ base) + (Integer.bitCount(s2) ^ t);
      }
      s2 += s2 + base;
      // A later match replaces an earlier one, so the highest matching index among the first 32 is
      // returned.
      if ((Integer.rotateLeft(s2, 28) ^ t ^ base) == key) idx = i;
    }
    return idx;
  }

  /** Scrambles the first 32 bytes. */
  public byte[] scrambleBytes(byte[] in, int seedMix) {
    // seedMix and seed enter only through their xor, so swapping their values gives the same
    // output.
    int v = seedMix ^ seed;
    int u = Integer.bitCount(v) ^ 0x23d7232c;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = in[i];
      for (int j = 0; j < 4; j++) {
        // (seed + v) * 285 is compared with v itself using wrapping arithmetic, so the first
        // branch runs only when that product lands exactly on v.
        if ((seed + v) * 285 == v) {
          v ^= (v + b) * 593;
        } else {
          u = (v >> (u & 31)) - (u ^ Integer.highestOneBit(j));
        }
      }
      int w = ((u | u) ^ u & 0x1d3) + Integer.rotateLeft(v, 12);
      int p = w - (Integer.rotateLeft(601301804, seed & 31) - 601301804 * w);
      v = p - (p - 601301804);
      // The int is (rotateLeft(constant, 10) + u) ^ v, and the byte cast keeps its low 8 bits. The
      // output has the same length as the scanned prefix: zero for null, at most 32.
      out[i] = (byte) (Integer.rotateLeft(601301804, 10) + u ^ v);
    }
    return out;
  }

  /** Splits the last 64 chars, read backwards, into tokens wherever the running hash is even. */
  public List<String> splitTokens(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int y = 601302018;
    int t = reversed ^ 0x23d72402;
    if (s == null) s = "";
    int nn = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < nn; i++) {
      // Like charHistogram, this reads the first nn characters from the last one back to index 0,
      // so the chunks come out in reversed text order.
      char c = s.charAt(nn - 1 - i);
      for (int j = 0; j < 4; j++) {
        if ((y ^ seed) >= state) t += y * state; else t -= y >>> (seed & 31);
      }
      int d = state + (state - c);
      int k = y ^ Integer.reverseBytes(seed);
      int sum = k + d;
      t -= sum - k * k;
      int charShift = c & 31;
      y = k - (sum * 317 - (k << charShift));
      int dShift = d & 31;
      switch (Integer.rotateRight(t, dShift) & 3) {
        case 0: y += Integer.highestOneBit(seed) ^ d ^ ((d | y) ^ d & 0x34f); break;
        case 1: t -= ((t | y) ^ t & 0x9f) + (d << dShift); break;
        default: d ^= Integer.rotateRight(t, charShift); break;
      }
      state = d ^ y - d;
      cur.append(c);
      // The split test runs after appending, so chunks are non-empty. Joining them gives the first
      // nn characters reversed.
      if (((Integer.rotateLeft(y, 2) - t ^ state) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /** Produces up to 64 hashed longs. */
  public List<Long> generateLongs(int count) {
    int k = seed ^ count;
    int reversed = Integer.reverse(k);
    int t = 601302648;
    int acc = reversed ^ 0x23d72678;
    List<Long> out = new ArrayList<Long>();
    // count is clamped to 0..64: a negative count gives an empty list, and 100 gives 64 values.
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      // i is never negative, so t + i < t can hold only when the addition wraps. For example, t =
      // Integer.MAX_VALUE with i = 1 wraps to Integer.MIN_VALUE.
      if (t + i < t) {
        acc = (t ^ k) - (t >>> (t & 31));
      } else {
        k ^= (k + k) * 285 ^ ((t | t) ^ t & 0xf7);
      }
      int diff = acc ^ (Integer.reverseBytes(i) ^ k) - Integer.rotateLeft(t, acc & 31);
      int mixed = t ^ (Integer.bitCount(k) ^ k);
      acc = diff + ((mixed >>> (i & 31)) - ((diff | diff) ^ diff & 0x17));
      t = mixed - (acc ^ i);
      // The cast binds before << and & binds before ^. The high 32 bits are (rotateLeft(t, 22) +
      // acc) ^ k, and the low 32 bits are t read unsigned, so t's sign does not spill into the
      // high half.
      out.add((long) (Integer.rotateLeft(t, 22) + acc ^ k) << 32 ^ t & 0xffffffffL);
    }
    return out;
  }

  /** Maps the first 32 positions to hashed ints; the input values are not mixed in. */
  public int[] mapInts(int[] a) {
    int reversed = Integer.reverseBytes(seed);
    int v = 601302375;
    int u = reversed ^ 0x23d72567;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = a[i];
      int w = (u + v) * 449 - (v + seed);
      v -= (w + seed) * 857;
      // The left side shifts v by the low five bits of seed, so the test depends on seed and on v,
      // which evolves per position.
      if (v << (seed & 31) <= w) {
        v = u - v + seed;
      } else {
        Integer.rotateLeft(v, seed & 31);
      }
      u = Integer.bitCount(w) ^ v;
      // Precedence gives (rotateLeft(v, 23) - u) ^ w.
      out[i] = Integer.rotateLeft(v, 23) - u ^ w;
    }
    return out;
  }

  /** Counts trimmed strings suffixed with a hashed hex digit. */
  public Map<String, Integer> countOccurrences(String[] arr) {
    int reversed = Integer.reverseBytes(seed);
    int base = 601301770;
    int u = reversed ^ 0x23d7230a;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> m = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      // Null entries hash as 0 and later contribute an empty name to the key.
      int code = (s == null) ? 0 : s.hashCode();
      int low = Integer.lowestOneBit(seed) ^ base;
      int z = low - (u >> (seed & 31));
      base += z - seed;
      int count = 1;
      switch (u - base & 3) {
        case 0: base = z - seed; break;
        case 1: u = u >>> (code & 31) ^ u + code; break;
        default: u = (u + z) * 245; break;
      }
      int w = z - ((z | z) ^ z & 0x43 ^ (base ^ u));
      String raw = arr[i];
      // The key is the trimmed string followed by the hex of a value in 0..31, which is one or two
      // digits (26 gives "1a"). Different inputs can therefore build the same key, for example
      // "a1" with suffix 5 and "a" with suffix 15 both give "a15".
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(base, 7) ^ w ^ u) & 0x1f);
      Integer cnt = m.get(key);
      // A repeated key has its count raised by one. LinkedHashMap keeps the position where the key
      // first appeared, because re-putting a key does not move it.
      if (cnt != null) count = 1 + cnt.intValue();
      m.put(key, count);
    }
    return m;
  }

  /** Copies a map, prefixing each key and appending a hashed hex suffix. */
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int t = 601301775;
    int acc = reversed ^ 0x23d7230f;
    Map<String, String> out = new LinkedHashMap<String, String>();
    // A null map returns a new empty map. The caller's map is only read, never modified.
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> entry : map.entrySet()) {
      // String.valueOf turns a null key into "null", so it is hashed and prefixed like any other
      // text. Values are converted the same way.
      String key = String.valueOf(entry.getKey());
      int code = key.hashCode();
      // state carries over from one entry to the next, so each suffix depends on every earlier
      // entry in the map's iteration order.
      state ^= (state << (code & 31)) + (acc + acc) * 145;
      t += Integer.reverseBytes(code) ^ t;
      int d = acc ^ Integer.rotateLeft(state, t & 31);
      for (int j = 2; j > 0; j--) {
        t += (seed ^ state) + (t + t) * 387;
        state ^= (d + d) * 997;
      }
      acc = d + ((d ^ state) + ((d | t) ^ d & 0x395)) + ((seed | state) ^ state & 0x1fb);
      // The suffix is the hex of a full int, one to eight digits. If two entries build the same
      // output key, the later put replaces the earlier value, so the result can hold fewer entries
      // than the input.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(t, 7) - acc ^ state), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /** Scales the first 32 doubles by hash-derived factors. */
  public double[] mixDoubles(double[] a) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int u = 601301925;
    int t = reversed ^ 0x23d723a5;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    double[] r = new double[n];
    for (int i = 0; i < n; i++) {
      // As in the other double routines, only the low word of the bit pattern reaches the hash.
      int bits = (int) Double.doubleToLongBits(a[i]);
      int v = t ^ (Integer.highestOneBit(u) ^ u);
      int w = state ^ v ^ u >>> (v & 31);
      t = v - bits + (v + seed);
      Integer.reverse(t);
      for (int k = 0; k < 2; k++) u ^= u * u ^ Integer.rotateRight(t, u & 31);
      state = w ^ w * u;
      // This is a signed compare of the rotated u against the low bits of the current element, so
      // the branch taken differs from one element to the next.
      if (Integer.rotateRight(u, seed & 31) <= bits) {
        int q = t - ((state << (seed & 31)) + (u ^ state));
        t = (q | bits) ^ q & 0x71 ^ (q + state) * 975 ^ q;
      } else {
        state += (u + state) * 955 + (seed ^ u);
      }
      // The bound matches transformDoubles: a factor of 1..128 over a divisor of at least 1, with
      // the sign of a[i] kept.
      r[i] = a[i] * (((Integer.rotateLeft(u, 25) ^ state ^ t) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
    }
    return r;
  }

  /** Transforms the first 32 ints. */
  public int[] transformInts(int[] arr) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int t = 601302469;
    int u = reversed ^ 0x23d725c5;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int d = u ^ state;
      t ^= d - t;
      // The three wrapping products mix seed and state. x first enters on the next line.
      int e = d + ((state + seed) * 337 + state * seed) + (seed + state) * 961;
      int f = e & 0x2d0 ^ (e | x);
      int g = f - ((t ^ f) - (Integer.highestOneBit(state) ^ f));
      Integer.rotateRight(t, x & 31);
      Integer.bitCount(g);
      for (int j = 0; j < 4; j++) t -= state ^ state;
      u = g - ((Integer.reverseBytes(t) ^ t) - (x + t) * 751);
      // Precedence gives (rotateLeft(t, 11) + u) ^ state.
      out[i] = Integer.rotateLeft(t, 11) + u ^ state;
    }
    return out;
  }

  /** Hashes the last 64 chars, read backwards, into printable chars (32..95). */
  public String hashString(String s) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int t = 601301894;
    int y = bits ^ 0x23d72386;
    if (s == null) s = "";
    int nn = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < nn; i++) {
      // As in charHistogram, this reads the first 64 characters from last to first.
      char c = s.charAt(nn - 1 - i);
      for (int j = 2; j > 0; j--) {
        if ((y ^ acc) == t) y -= y >>> (c & 31);
        else t += Integer.highestOneBit(seed) ^ t;
      }
      for (int j = 3; j >= 0; j--) {
        // y - y is zero, so this branch sets y to t >> (c & 31).
        if (t + y == 6) y = y - y ^ t >> (c & 31);
        else t += (t | j) ^ t & 0x224;
      }
      int charShift = c & 31;
      int d = acc - (Integer.rotateLeft(acc, charShift) ^ (acc + acc) * 755);
      int e = d + (d + t) * 947;
      y ^= (e >> charShift) - (Integer.lowestOneBit(t) ^ e);
      acc = e & 0xba ^ (c | e);
      // Masking to 0..63 and adding 32 gives characters 32 (space) through 95 (underscore). The
      // output is exactly nn characters long.
      sb.append((char) (((Integer.rotateLeft(t, 15) - y ^ acc) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /** Last index whose running hash equals key, or -1. */
  public int indexOfValue(int[] a, int key) {
    int x = seed ^ key;
    int bits = Integer.bitCount(x);
    int u = 601302502;
    int t = bits ^ 0x23d725e6;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int d = (u + v) * 751 ^ (u + u) * 433;
      x -= t >> (d & 31);
      int e;
      // Without wraparound this holds exactly when d is positive (t = 10, d = 3 gives 7 < 10).
      // Wraparound can flip it for values near the int limits.
      if (t - d < t) {
        e = (x | d) ^ x & 0xaf;
        d = (x | v) ^ x & 0x2a4;
      } else {
        e = t - ((x >>> (t & 31)) - Integer.rotateRight(t, seed & 31));
      }
      u = (Integer.bitCount(d) ^ e) - (d + d) * 471;
      t = e ^ Integer.rotateRight(u, v & 31) - (x ^ u);
      // Precedence gives (rotateLeft(u, 11) - t) ^ x. The last matching index wins.
      if ((Integer.rotateLeft(u, 11) - t ^ x) == key) idx = i;
    }
    return idx;
  }

  /** Scales the first 32 doubles by hash-derived factors. */
  public double[] scaleDoubles(double[] a) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int t = 601302503;
    int acc = reversed ^ 0x23d725e7;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    double[] r = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(a[i]);
      int d = state + (state * bits - (acc >> (acc & 31)));
      // (acc + d) & 3 is 0..3, and the default case covers 3.
      switch (acc + d & 3) {
        case 0: d += d + d ^ (t ^ acc); break;
        case 1: acc = t >> (t & 31); break;
        case 2: acc ^= Integer.reverse(t) ^ t; break;
        default: t ^= bits ^ t; break;
      }
      state = d - (seed + t);
      acc += t + state + t * acc;
      // Here the divisor comes from acc rather than t, with the same bound: a factor of 1..128
      // over a divisor of at least 1.
      r[i] = a[i] * (((Integer.rotateLeft(t, 8) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return r;
  }

  /**
   * Folds up to 32 longs, taken from index n - 1 down to 0, into one long. A null or empty array
   * returns the packing of the seed-derived start values.
   */
  public long hashLongs(long[] a) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int t = 601302063;
    int x = reversed ^ 0x23d7242f;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    for (int i = 0; i < n; i++) {
      long v = a[n - 1 - i];
      // Folding the two halves and keeping 5 bits gives hv in 0..31, and elements affect the state
      // only through hv. For example, 0x100000003L becomes 0x100000002L, whose low int gives hv =
      // 2.
      int hv = (int) (v ^ v >>> 32) & 0x1f;
      int d = x + (Integer.rotateRight(t, hv) - (Integer.bitCount(t) ^ t)) - (Integer.reverse(state) ^ t);
      for (int k = 0; k < 3; k++) {
        if (t >> (k & 31) > d) state = state + t ^ seed * t;
        else d = state - t + (d + t);
      }
      x = d + ((Integer.reverseBytes(d) ^ t) + (Integer.reverseBytes(state) ^ t));
      t ^= Integer.rotateRight(t, seed & 31);
      for (int k = 3; k > 0; k--) {
        if (((t | state) ^ t & 0xbf) == x) state ^= Integer.rotateRight(t, hv) ^ Integer.rotateLeft(t, state & 31);
        else state -= (seed | t) ^ t & 0x3e1 ^ state - x;
      }
    }
    // The high half is (rotateLeft(t, 25) - x) ^ state and the low half is t read unsigned.
    return (long) (Integer.rotateLeft(t, 25) - x ^ state) << 32 ^ t & 0xffffffffL;
  }

  /** Hashes the last 64 chars, read backwards, into printable chars (32..95). */
  public String digestString(String s) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int u = 601301820;
    int t = reversed ^ 0x23d7233c;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Reads the first n characters backwards, the same order as hashString.
      char c = s.charAt(n - 1 - i);
      // The char widens to int, so lowestOneBit(c) is the lowest set bit of its code (0 for the
      // NUL character).
      int d = t - (Integer.lowestOneBit(c) ^ u);
      for (int x = 3; x > 0; x--) {
        state += Integer.reverseBytes(d) ^ d;
        u += d * state - (state - u);
      }
      if (state >> (seed & 31) >= u) u ^= u >> (c & 31);
      t = Integer.reverseBytes(c) ^ state;
      u ^= c + state;
      state += (state | t) ^ state & 0x18;
      // As in hashString, each output character lies in 32..95, one per character read.
      out.append((char) (((Integer.rotateLeft(u, 17) - t ^ state) & 0x3f) + 32));
    }
    return out.toString();
  }

  /** Mixes one integer. */
  public int mixInt(int a) {
    int t = a ^ seed;
    int u = Integer.reverseBytes(t) ^ 0x23d726b2;
    // The shift is t's own low five bits. When those bits are all zero the shift is 0 and v
    // becomes t ^ t, which is 0.
    int v = t ^ t >>> (t & 31);
    int s = (0x23d726b2 | u) ^ 0x23d724b2;
    int w = u ^ s * s;
    for (int i = 3; i > 0; i--) {
      // The product wraps, so whether it exceeds i depends on v and not just its sign. Only the
      // last pass that takes this branch leaves its value in w.
      if ((v + i) * 333 > i) {
        w = ((v | seed) ^ v & 0x272) - ((seed | v) ^ v & 0x362);
      } else {
        s ^= v * s ^ seed * v;
      }
    }
    // Precedence gives v ^ (rotateLeft(s, 11) - w).
    return v ^ Integer.rotateLeft(s, 11) - w;
  }

  /** Encodes the last 64 chars, read backwards, into printable chars (32..95). */
  public String encodeChars(String s) {
    int t = seed;
    Integer.reverseBytes(t);
    if (s == null) s = "";
    int nn = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    int v = 601302296;
    for (int i = 0; i < nn; i++) {
      // Characters are taken from index nn - 1 down to 0.
      char c = s.charAt(nn - 1 - i);
      int q = t << (v & 31);
      v += t + v;
      q = q ^ ((q | q) ^ q & 0xf6);
      // (seed * q) & 3 selects one of the four cases, and the default covers 3.
      switch (seed * q & 3) {
        case 0: t ^= v + v ^ ((q | q) ^ q & 0x13f); break;
        case 1: t += Integer.bitCount(t) ^ q ^ q << (v & 31); break;
        case 2: q -= (Integer.reverse(c) ^ v) + (t + q); break;
        default: v ^= Integer.lowestOneBit(v); break;
      }
      // Output characters fall in 32..95, one per input character read.
      sb.append((char) (((Integer.rotateLeft(v, 28) - q ^ t) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /** Splits the first 32 values into 4 hashed buckets. */
  public Map<Integer, List<Integer>> partitionInts(int[] a) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int u = 601302602;
    int t = reversed ^ 0x23d7264a;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    // A TreeMap iterates bucket keys in ascending order, and only buckets that were used appear.
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int x = a[i];
      if ((Integer.bitCount(t) ^ state) >= 1) {
        state += (state >>> (t & 31)) - ((t | state) ^ state & 0x1d4);
      }
      int v = u << (seed & 31);
      state = state * v + ((u | u) ^ u & 0x8b);
      // An unsigned shift can only exceed v when v is negative and the shift is non-zero. For
      // example, v = -8 has low bits 24, and -8 >>> 24 is 255, which is greater than -8.
      if (v >>> (v & 31) > v) {
        v += seed + v ^ (Integer.reverseBytes(v) ^ state);
        u = (state >>> (x & 31)) + Integer.rotateRight(v, u & 31);
      } else {
        state ^= u ^ x ^ v + u;
      }
      int w = v + Integer.rotateLeft(u, seed & 31);
      t = seed + u + w;
      // Masking before % 4 keeps b in 0..3.
      int b = ((Integer.rotateLeft(u, 22) - t ^ state) & 0x7fffffff) % 4;
      List<Integer> lst = out.get(b);
      if (lst == null) { lst = new ArrayList<Integer>(); out.put(b, lst); }
      lst.add(x ^ t);
    }
    return out;
  }

  /** Scrambles the first 32 bytes with a key. */
  public byte[] scrambleBytesWithKey(byte[] b, int key) {
    // key enters only through the bit count of key ^ seed, so keys whose xor with seed has the
    // same number of set bits give identical output. A key xor of 1 behaves like one of 2.
    int bits = Integer.bitCount(key ^ seed);
    int u = 601302740;
    int t = bits ^ 0x23d726d4;
    int n = (b == null) ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte x = b[i];
      int v = u ^ x;
      // The two v terms cancel, so this amounts to t ^= x ^ seed, with x sign-extended from the
      // byte.
      t ^= x ^ v ^ (seed ^ v);
      for (int j = 4; j > 0; j--) {
        v ^= u >> (seed & 31);
        u -= t - seed;
      }
      // Only the low 8 bits of the mixed int are kept.
      out[i] = (byte) (Integer.rotateLeft(u, 11) ^ v ^ t);
    }
    return out;
  }

  /** Mixes one integer. */
  public int mixIntValue(int qSeed) {
    int s = seed ^ qSeed;
    int u = Integer.bitCount(s);
    int v = 601302013;
    int t = u ^ 0x23d723fd;
    for (int j = 0; j < 4; j++) {
      if (t * s != v) v += (s | s) ^ s & 0x1a9;
      else s += seed * s ^ (s + t) * 641;
    }
    int w = v ^ seed ^ v >> (t & 31);
    // v | v is v, and 0x228 has its two low bits clear, so the selector reduces to v & 3.
    switch (((v | v) ^ v & 0x228) & 3) {
      case 0: t += w + w - (seed ^ v); break;
      case 1: v = (v >> (w & 31)) - (t - t); break;
      case 2: t = Integer.rotateRight(w, qSeed & 31) + (w + v) * 843; break;
      case 3: t = w << (v & 31); break;
      default: t -= Integer.rotateRight(v, qSeed & 31) ^ (w ^ t); break;
    }
    int z = (v | w) ^ v & 0x121 ^ (v + t) * 125;
    // Precedence gives rotateLeft(z ^ ((z >> (w & 31)) + rotateRight(z, seed & 31)), 7) ^ w ^ t.
    return Integer.rotateLeft(z ^ (z >> (w & 31)) + Integer.rotateRight(z, seed & 31), 7) ^ w ^ t;
  }

  /** Last index whose running hash equals key, or -1. */
  public int indexOfMatch(int[] a, int key) {
    int t = seed ^ key;
    int y = 0x23d7234a ^ Integer.reverseBytes(t);
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int x = a[i];
      // (y | y) ^ (y & 0x1a8) is y with the bits of 0x1a8 cleared.
      int u = (y | y) ^ y & 0x1a8;
      for (int j = 4; j > 0; j--) {
        t = Integer.rotateRight(u, seed & 31) - u * x;
        u ^= t * u - (y - seed);
      }
      int z = y ^ y;
      int w = z ^ z - seed + ((y | z) ^ y & 0x190);
      t += y * y;
      // The compare is (rotateLeft(w, 11) + y) ^ t against key, and the last match wins.
      if ((Integer.rotateLeft(w, 11) + y ^ t) == key) idx = i;
    }
    return idx;
  }

  /** Transforms the first 32 ints. */
  public int[] transformIntsAlt(int[] a) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int u = 601302285;
    int t = bits ^ 0x23d7250d;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      // The input is byte-reversed before mixing, so the value's low byte ends up in the high byte
      // of the sum.
      int x = state + (Integer.reverseBytes(a[i]) ^ t);
      // Signed compare of t ^ u against u. The branch taken decides whether u or t absorbs x on
      // this element.
      if ((t ^ u) < u) u += u + u ^ ((u | x) ^ u & 0x183);
      else t ^= Integer.reverse(x) ^ x;
      state = x - t * u;
      u += seed + t - (u ^ t);
      for (int k = 4; k > 0; k--) {
        t -= Integer.rotateLeft(u, seed & 31);
        state ^= Integer.bitCount(state) ^ t ^ (Integer.lowestOneBit(k) ^ state);
      }
      t ^= t - seed;
      // Precedence gives (rotateLeft(u, 13) + t) ^ state.
      out[i] = Integer.rotateLeft(u, 13) + t ^ state;
    }
    return out;
  }

  /** Last index whose running hash equals key, or -1. */
  public int indexOfSeed(int[] a, int key) {
    int t = seed ^ key;
    int bits = Integer.bitCount(t);
    int v = 601302695;
    int u = bits ^ 0x23d726a7;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int sel = -1;
    for (int i = 0; i < n; i++) {
      int x = a[i];
      int merged = u | t;
      int d;
      // The selector is always 0..3, so each element takes one of the four numbered cases.
      switch ((u & 0x352 ^ merged) & 3) {
        case 0: v += u - v; break;
        case 1: v = v * u ^ u >>> (v & 31); break;
        case 2: d = u + t + (v >>> (v & 31)); u -= d; break;
        case 3: u += Integer.rotateRight(t, v & 31) - (merged ^ u & 0x1d9); break;
        default: u = Integer.rotateRight(v, x & 31); d = t + v; u -= d; break;
      }
      for (int k = 2; k > 0; k--) {
        // u + u can wrap, so this can pass for a large positive u whose double turns negative.
        if (u + u < t) u ^= Integer.highestOneBit(t) ^ u;
        else t -= v + v - (u >> (u & 31));
      }
      int w = u - (u - t - (Integer.highestOneBit(x) ^ u)) ^ v * x;
      u = w + (Integer.lowestOneBit(x) ^ t ^ (w ^ w));
      // sel ends as the last index whose check equals key, or -1 when none does.
      if ((Integer.rotateLeft(v, 21) ^ t ^ u) == key) sel = i;
    }
    return sel;
  }

  /** Counts trimmed strings suffixed with a hashed hex digit. */
  public Map<String, Integer> tallyStrings(String[] arr) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int t = 601302219;
    int acc = bits ^ 0x23d724cb;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> m = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int code = (s == null) ? 0 : s.hashCode();
      int d = acc - acc ^ Integer.rotateLeft(t, acc & 31);
      t -= t + d ^ t >> (t & 31);
      int count = 1;
      int e;
      // (d + code) & 3 picks one of the four numbered cases.
      switch (d + code & 3) {
        case 0: t *= code; e = seed + d; t ^= e; break;
        case 1: d += (seed + d) * 853; break;
        case 2: state += t << (d & 31) ^ state * t; break;
        case 3: d -= state * code; break;
        default: e = (d + t) * 521 ^ t + code; t ^= e; break;
      }
      int f = d - ((seed ^ t) + (t >>> (state & 31)));
      state += (f + state) * 895;
      for (int j = 4; j > 0; j--) {
        state += t - f ^ t + state;
        t -= t ^ f;
      }
      acc = f - ((seed ^ f) - ((code | f) ^ f & 0x110));
      String raw = arr[i];
      // Keys are built as in countOccurrences: the trimmed string plus one or two hex digits from
      // 0..31. The same collision and ordering rules apply.
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(t, 26) ^ state ^ acc) & 0x1f);
      Integer cnt = m.get(key);
      if (cnt != null) count = 1 + cnt.intValue();
      m.put(key, count);
    }
    return m;
  }

  /** Combines two integers. */
  public int combineInts(int a, int b) {
    // The four slots supply rotation amounts: each arr[i] & 31 rotates t0 once in the loop below.
    int[] arr = new int[4];
    // a and b meet seed through xor, but a also feeds arr[2], so swapping the arguments can change
    // the result.
    int t0 = b ^ a ^ seed;
    int reversed = Integer.reverseBytes(t0);
    int u = 601301982;
    int t = reversed ^ 0x23d723de;
    int v = t ^ t - 601301982;
    arr[0] = t0 + 601301982;
    arr[1] = v ^ 0x23d723de;
    arr[2] = (a | v) ^ v & 0x2cc;
    arr[3] = Integer.highestOneBit(v) ^ v;
    for (int i = 0; i < 4; i++) {
      u -= Integer.rotateRight(t0, arr[i] & 31);
    }
    int z = t0 + (v * v - (v - t0));
    // Precedence gives rotateLeft(u - (rotateLeft(z, z & 31) - u * v), 2) ^ z ^ v.
    return Integer.rotateLeft(u - (Integer.rotateLeft(z, z & 31) - u * v), 2) ^ z ^ v;
  }

  /** Folds the first 32 positions of a long array into one long; the values are not mixed in. */
  public long hashLongArray(long[] a) {
    int x = seed;
    int u = Integer.reverse(x) ^ 0x23d725d5;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    for (int i = 0; i < n; i++) {
      long k = a[n - 1 - i];
      // Each pass updates x and u from u alone, so the result depends on seed and on how many
      // positions are walked.
      x = (u + u) * 243;
      u -= (x | x) ^ x & 0x2fc;
      Integer.reverse(x);
      Integer.reverse(x);
      int shift = u & 31;
      Integer.rotateLeft(601302485, shift);
      for (int j = 0; j < 4; j++) x += Integer.rotateRight(601302485, shift);
    }
    // The high half is (rotateLeft(constant, 7) + u) ^ x. The low half is the constant's own
    // unsigned 32 bits.
    return (long) (Integer.rotateLeft(601302485, 7) + u ^ x) << 32 ^ 601302485 & 0xffffffffL;
  }

  /** Mixes one integer. */
  public int mixSeed(int seed24) {
    int x = seed ^ seed24;
    int bits = Integer.bitCount(x);
    int t = 601301934;
    int u = bits ^ 0x23d723ae;
    int d = u - (Integer.reverseBytes(601301934) ^ u);
    // The selector depends only on seed, so one seed always takes the same case whatever seed24
    // is.
    switch ((0x23d723ae ^ seed) & 3) {
      case 0: x ^= 601301934 * x + (x + seed24) * 773; break;
      case 1: t = 601301934 + (x * x ^ d - x); break;
      case 2: d = x - seed; break;
      case 3: t = 0x23d723ae ^ (d ^ x) + (Integer.reverse(601301934) ^ x); break;
      default: x = (Integer.lowestOneBit(d) ^ 0x23d723ae) - Integer.rotateLeft(d, seed24 & 31); break;
    }
    int v = x + ((t >>> (seed & 31)) - ((x | t) ^ x & 0xbd));
    int w = t ^ (Integer.lowestOneBit(seed) ^ v) ^ Integer.rotateLeft(v, v & 31);
    // highestOneBit(d) ^ d is d with its top set bit cleared, and this branch runs only when that
    // equals seed24.
    if ((Integer.highestOneBit(d) ^ d) == seed24) {
      v = v + ((v >>> (d & 31)) + ((w | d) ^ w & 0x37e)) ^ (Integer.reverseBytes(d) ^ w);
    } else {
      d = d * w - ((w | v) ^ w & 0x1b3);
    }
    int z = d + (seed24 + v) * 347;
    // Precedence gives rotateLeft(w, 17) ^ v ^ z, where z carries seed24 a second time.
    return Integer.rotateLeft(w, 17) ^ v ^ z;
  }

  /** Hashes the first 32 ints, then sorts them ascending, or descending if asked. */
  public int[] sortInts(int[] arr, boolean descending) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int v = 601301962;
    int u = bits ^ 0x23d723ca;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int d = u + state;
      // Additive operators bind tighter than ^, so v becomes (v - (u - state + (v + x) * 95)) ^ (d
      // * 737 - (state + x)).
      v = v - (u - state + (v + x) * 95) ^ d * 737 - (state + x);
      state += d;
      for (int j = 0; j < 3; j++) {
        v ^= seed;
        u += (state + j) * 643 ^ u + j;
      }
      // Without wraparound this means v <= 0. Wrapping can change the outcome near the int limits.
      if (v + u <= u) {
        int e = u ^ (u ^ u);
        u = e + (e + e + (Integer.highestOneBit(x) ^ v));
      } else {
        state -= (seed | u) ^ u & 0x122;
      }
      // The hashed values are what get sorted, not the caller's numbers.
      out[i] = Integer.rotateLeft(v, 2) + u ^ state;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      int k = i;
      // Each pass selects the minimum (or maximum when descending) of the remaining tail. For 32
      // elements that is 496 comparisons in all.
      for (int j = i + 1; j < n; j++) if (descending ? out[j] > out[k] : out[j] < out[k]) k = j;
      // When k equals i the swap leaves the array unchanged. Equal values can end up in any order
      // relative to each other.
      int tmpSwap = out[i]; out[i] = out[k]; out[k] = tmpSwap;
    }
    return out;
  }

  /** Mixes one integer. */
  public int foldInt(int value) {
    int x = seed ^ value;
    int reversed = Integer.reverse(x);
    int t = 601302136;
    int u = reversed ^ 0x23d72478;
    // (u * x) & 3 selects the case, and the default covers 3.
    switch (u * x & 3) {
      case 0: t = 601302136 + ((x + x) * 461 ^ x >>> (value & 31)); break;
      case 1: u += 601302136 >> (seed & 31); break;
      case 2: x -= Integer.highestOneBit(value) ^ x ^ (seed ^ 0x23d72478); break;
      default: t = 601302136 - ((u >> (x & 31)) + u * value); break;
    }
    int shift = x & 31;
    int d = u - ((u >>> shift) + (x >>> shift));
    int e = t - (((t | value) ^ t & 0xf5) - (x - t));
    int sum = d + (d + e);
    int w = e - ((x ^ x) + Integer.rotateLeft(x, value & 31));
    for (int j = 2; j > 0; j--) {
      // w - w is zero, so each pass shifts w right, unsigned, by seed & 31. Over two passes the
      // shift is doubled.
      w = (w >>> (seed & 31)) + (w - w);
      x ^= seed * x;
    }
    return Integer.rotateLeft(w, 27) + sum ^ x;
  }

  /** Splits the last 64 chars, read backwards, into chunks wherever the running hash is even. */
  public List<String> splitChunks(String s) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int t = 601302517;
    int acc = reversed ^ 0x23d725f5;
    if (s == null) s = "";
    int nn = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < nn; i++) {
      // Characters are read from index nn - 1 back to 0.
      char c = s.charAt(nn - 1 - i);
      int d = t ^ acc + c;
      // The rotation amount is acc's own low five bits. The branch runs only when that rotation is
      // zero or negative.
      if (Integer.rotateRight(acc, acc & 31) < 1) {
        state -= Integer.rotateLeft(d, state & 31) - ((state | state) ^ state & 0x337);
      } else {
        d += d;
      }
      t = d - (d - acc);
      acc = (Integer.highestOneBit(seed) ^ state) + (t + t) * 663;
      sb.append(c);
      // The split happens after appending, so chunks are non-empty and joining them gives the
      // reversed prefix.
      if (((Integer.rotateLeft(t, 9) ^ state ^ acc) & 1) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /** Splits the first 32 values, last to first, into 9 hashed buckets. */
  public Map<Integer, List<Integer>> partitionIntsLinked(int[] arr) {
    int y = seed;
    int reversed = Integer.reverse(y);
    int v = 601302181;
    int t = reversed ^ 0x23d724a5;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    // A LinkedHashMap keeps buckets in the order they were first used, not sorted as in
    // bucketizeInts.
    Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int[] w = new int[4];
      // Elements are read from index n - 1 down to 0, so each list holds values in reverse array
      // order.
      int z = arr[n - 1 - i];
      int p = v + (t ^ seed);
      int q = t + ((y | p) ^ y & 0x38);
      w[0] = (p + z) * 211;
      w[1] = y ^ q;
      w[2] = q & 0x357 ^ (seed | q);
      w[3] = Integer.highestOneBit(p) ^ y;
      // Each step replaces p with p ^ (w[i2] + p), so the order of the four slots matters.
      for (int i2 = 0; i2 < 4; i2++) p ^= w[i2] + p;
      v = p - (seed ^ y);
      t = Integer.reverse(y) ^ y;
      // The sign bit is masked off before % 9, so b is always 0..8.
      int b = ((Integer.rotateLeft(v, 2) - t ^ y) & 0x7fffffff) % 9;
      List<Integer> lst = out.get(b);
      if (lst == null) { lst = new ArrayList<Integer>(); out.put(b, lst); }
      lst.add(z ^ t);
    }
    return out;
  }

  /** Running sums of hashed longs over the first 32 ints. */
  public long[] prefixSums(int[] a) {
    int t = seed;
    Integer.reverseBytes(t);
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    long[] out = new long[n];
    // z holds the running long total. It wraps on overflow instead of throwing.
    long z = 0L;
    for (int i = 0; i < n; i++) {
      int x = a[i];
      for (int j = 0; j < 4; j++) Integer.bitCount(t);
      int shifted = x + t;
      int doubled = shifted + t;
      int mixed = doubled - (Integer.rotateRight(shifted, t & 31) - (t + doubled));
      int high = Integer.rotateRight(shifted, seed & 31) + (mixed + mixed);
      int low;
      // The test compares an unsigned shift of mixed with 25, so nearly every element takes the
      // first branch.
      if (mixed >>> (high & 31) != 25) {
        high -= (high ^ t) - (Integer.highestOneBit(t) ^ t);
        low = mixed ^ ((t | mixed) ^ t & 0x79);
      } else {
        low = mixed + ((seed + t) * 95 - (Integer.highestOneBit(high) ^ high));
      }
      // & binds before ^: the low 32 bits come from low read unsigned, and the high 32 bits from
      // high ^ rotateLeft(low, 19) ^ t.
      z += low & 0xffffffffL ^ (long) (high ^ (Integer.rotateLeft(low, 19) ^ t)) << 32;
      // out[i] is the sum of the contributions of elements 0 through i, so the array is
      // cumulative.
      out[i] = z;
    }
    return out;
  }

  /** Last index whose running hash equals key, or -1. */
  public int indexOfKey(int[] a, int key) {
    int x = seed ^ key;
    int bits = Integer.bitCount(x);
    int s = 601302539;
    int u = bits ^ 0x23d7260b;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int k = a[i];
      int v = x + (x ^ s);
      int z;
      // The branch depends on whether the seed-rotated u equals v. Each branch sets z differently,
      // and z drives the passes below.
      if (Integer.rotateLeft(u, seed & 31) != v) {
        v = (v | u) ^ u & 0x1cf;
        z = u + (seed + v);
      } else {
        z = u - Integer.rotateLeft(u, v & 31);
      }
      for (int j = 3; j > 0; j--) {
        // z is shifted arithmetically by s & 31 and compared signed with 13.
        if (z >> (s & 31) <= 13) s = v + z;
        else v += Integer.reverseBytes(z) ^ v;
      }
      u = z + (s + z + ((s | v) ^ s & 0x3a6));
      // Precedence gives (v * k) ^ (v ^ k). This is the only place the element value k enters the
      // state.
      x = v * k ^ (v ^ k);
      // The compare is (rotateLeft(s, 4) - u) ^ x against key, and the last match wins.
      if ((Integer.rotateLeft(s, 4) - u ^ x) == key) idx = i;
    }
    return idx;
  }

  /** Maps the first 32 positions to hashed ints; the input values are not mixed in. */
  public int[] shuffleInts(int[] arr) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int t = 601301868;
    int acc = bits ^ 0x23d7236c;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      // Selector values 2 and 3 fall to the default case and leave t unchanged for this element.
      switch ((Integer.highestOneBit(t) ^ acc) & 3) {
        case 0: t += seed * t + acc * t; break;
        case 1: t = (acc ^ t) - (t + state) * 483; break;
        default: break;
      }
      int d = state + (t + seed);
      state = d + (Integer.reverse(d) ^ t);
      // acc is shifted left by state's low five bits, so shifts near 31 leave only the lowest bits
      // of the masked value.
      acc = ((seed | d) ^ d & 0x380) << (state & 31);
      out[i] = Integer.rotateLeft(t, 19) ^ state ^ acc;
    }
    return out;
  }

  /** Scales the first 32 doubles by hash-derived factors. */
  public double[] mixDoubleArray(double[] a) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int u = 601302028;
    int t = reversed ^ 0x23d7240c;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(a[i]);
      int v = (u + state) * 571;
      int w;
      // The selector is 0..3, so each element takes one of the four numbered cases.
      switch (Integer.rotateRight(t, seed & 31) & 3) {
        case 0: w = (t | state) ^ t & 0x31a ^ seed * v; state -= w; break;
        case 1: t += ((t | t) ^ t & 0x310) + (state ^ v); break;
        case 2: w = seed + v; state -= w; break;
        case 3: v -= seed + state; break;
        default: v += bits * t; break;
      }
      t += v * t + (t << (t & 31));
      u = v + (state * t ^ (Integer.reverse(state) ^ v));
      for (int j = 2; j > 0; j--) {
        // u - u is zero, so each pass subtracts t + seed from u and then updates state from the
        // new u.
        u -= t + seed + (u - u);
        state -= u - seed;
      }
      // The factor is 1..128 and the divisor is at least 1, so the sign of a[i] is kept and its
      // magnitude grows at most 128 times.
      out[i] = a[i] * (((Integer.rotateLeft(u, 15) + t ^ state) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
    }
    return out;
  }

  /** Splits the first 32 values, last to first, into 15 hashed buckets. */
  public Map<Integer, List<Integer>> partitionIntsByHash(int[] a) {
    int u = seed;
    int t = 0x23d72514 ^ Integer.bitCount(u);
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    // Buckets appear in the order they were first used. Keys are 0..14.
    Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      // Elements are read from index n - 1 down to 0.
      int x = a[n - 1 - i];
      // The same bit, seed's lowest set bit, is toggled on every element. When seed is 0 it
      // toggles nothing.
      u ^= Integer.lowestOneBit(seed);
      int v = (u + x) * 741 + (u + u) * 639;
      t -= seed * t;
      for (int j = 2; j > 0; j--) {
        v += u - x;
        u = (u & 0x1bb ^ (u | v)) + (t << (seed & 31));
      }
      int s = Integer.rotateLeft(t, x & 31) ^ ((t | x) ^ t & 0xf);
      for (int j = 3; j > 0; j--) {
        // The product can wrap, so the branch taken is not simply decided by the sign of t + u.
        if ((t + u) * 473 >= 13) u ^= Integer.rotateRight(u, t & 31) ^ seed * s;
        else s += (u + s) * 105 + (u >>> (u & 31));
      }
      // Masking the sign bit before % 15 keeps idx in 0..14.
      int idx = ((Integer.rotateLeft(s, 2) + t ^ u) & 0x7fffffff) % 15;
      List<Integer> lst = out.get(idx);
      if (lst == null) { lst = new ArrayList<Integer>(); out.put(idx, lst); }
      lst.add(x ^ t);
    }
    return out;
  }

  /** Folds the first 32 positions of a long array into one long; the values are not mixed in. */
  public long foldLongs(long[] a) {
    int y = seed;
    int reversed = Integer.reverse(y);
    int u = 601301879;
    int t = reversed ^ 0x23d72377;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    for (int i = 0; i < n; i++) {
      long x = a[n - 1 - i];
      Integer.reverse(t);
      y = u + u;
      t *= y;
      for (int j = 0; j < 2; j++) {
        t ^= (y + seed) * 831 + ((seed | t) ^ t & 0x35f);
      }
      u -= (Integer.bitCount(t) ^ u) - (y ^ y);
    }
    // The high half is (rotateLeft(u, 21) + t) ^ y and the low half is u read unsigned.
    return (long) (Integer.rotateLeft(u, 21) + t ^ y) << 32 ^ u & 0xffffffffL;
  }

  /** Last index whose running hash equals key, or -1. */
  public int findMatchIndex(int[] arr, int key) {
    int k = seed ^ key;
    int reversed = Integer.reverse(k);
    int t = 601302531;
    int acc = reversed ^ 0x23d72603;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int d = k ^ (acc << (k & 31) ^ ((acc | seed) ^ acc & 0x1bc));
      int e = d ^ acc - seed - (d << (seed & 31));
      // The wrapping product masked with 3 gives 0..3, and the default case handles 3.
      int mode = (t + acc) * 875 & 3;
      switch (mode) {
        case 0: acc ^= (t ^ seed) + acc * x; break;
        case 1: t = (t ^ Integer.bitCount(x)) - (e + acc); break;
        case 2: t = (e + x) * 603; break;
        default: e -= mode != 3 ? t - seed : Integer.rotateRight(t, e & 31); break;
      }
      acc -= t + x;
      // The element x enters through both acc (above) and the rotation amount x & 31.
      k = e + (((e | acc) ^ e & 0x92) + Integer.rotateLeft(t, x & 31));
      // The compare is rotateLeft(t, 24) ^ k ^ acc against key, and a later match replaces an
      // earlier one.
      if ((Integer.rotateLeft(t, 24) ^ k ^ acc) == key) idx = i;
    }
    return idx;
  }

  /** Splits the first 64 chars into tokens wherever the running hash is even. */
  public String[] splitTokensArray(String s) {
    int u = seed;
    int bits = Integer.bitCount(u);
    int y = 601302129;
    int t = bits ^ 0x23d72471;
    if (s == null) s = "";
    int n2 = Math.min(s.length(), 64);
    List<String> arr = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n2; i++) {
      char c = s.charAt(i);
      int d = y + (t + y) * 539;
      y = d - (Integer.rotateLeft(d, d & 31) - (u + d));
      // The arithmetic shift by the character's low five bits fills from the sign bit. 'A' (65)
      // shifts by 1, and repeated shifts pull t toward 0 or -1.
      t >>= c & 31;
      for (int j = 4; j > 0; j--) {
        u ^= Integer.rotateLeft(t, seed & 31) + (y - t);
        y += t >> (y & 31);
      }
      u += ((seed | u) ^ u & 0x116) - (y + t) * 331;
      cur.append(c);
      // The split follows the append, so tokens are non-empty and joining them gives the first n2
      // characters in order.
      if (((Integer.rotateLeft(y, 26) ^ u ^ t) & 1) == 0) {
        arr.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) arr.add(cur.toString());
    // The array has exactly arr.size() entries, in the order the tokens were built.
    return arr.toArray(new String[arr.size()]);
  }

  /** Folds up to a 16x16 block of a matrix into one long. */
  public long hashMatrix(int[][] m) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int t = 601302409;
    int u = reversed ^ 0x23d72589;
    // At most 16 rows and 16 columns of each are read. Null rows are skipped and rows may differ
    // in length.
    int n = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i2 = 0; i2 < n; i2++) {
      int[] row = m[i2];
      if (row != null) {
        int j2 = Math.min(row.length, 16);
        for (int j = 0; j < j2; j++) {
          int v = m[i2][j];
          int d = u ^ u - state;
          for (int k = 3; k > 0; k--) {
            d -= (t ^ t) - (Integer.highestOneBit(state) ^ t);
            t -= (Integer.reverse(state) ^ state) - (seed + d);
          }
          int e = v ^ t;
          // The second branch runs only when v ^ t is exactly 5, that is, when v equals t ^ 5.
          if (e != 5) {
            state = state * d + (Integer.lowestOneBit(t) ^ d);
            u = d + (d * state ^ Integer.rotateLeft(state, state & 31));
          } else {
            u = d ^ state * state - seed * t;
          }
          state ^= (Integer.bitCount(state) ^ t) - e;
          t += ((u | t) ^ u & 0x258) - (t >> (state & 31));
        }
      }
    }
    // The high half is (rotateLeft(t, 5) - u) ^ state and the low half is t read unsigned. A null
    // or empty matrix packs the starting values.
    return (long) (Integer.rotateLeft(t, 5) - u ^ state) << 32 ^ t & 0xffffffffL;
  }
}
