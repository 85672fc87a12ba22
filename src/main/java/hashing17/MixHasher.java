/*
 * Deterministic integer, string, array and map mixing keyed by the public int seed. Each method
 * reads seed, copies it into local variables and drives them through rounds of rotations, bit
 * reversals, multiplications and xors while walking its input, so a result depends on the seed and
 * on every earlier element of the same input. No method writes a field, so calls may run in any
 * order, and equal seed plus equal arguments give equal output; mixWithHelper also depends on
 * HashMixer10. Strings are read up to 64 characters, arrays up to 32 elements, matrices up to 16
 * by 16 and generated lists up to 64 items, while maps are walked in full. Java precedence applies
 * throughout: arithmetic binds tighter than shifts, shifts tighter than &, & tighter than ^ and ^
 * tighter than |, so (a | b) ^ a & 0x2c means (a | b) ^ (a & 0x2c).
 */
package hashing17;

import app.hash119.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}.
 */
public final class MixHasher {
  /**
   * Read afresh by each call and never written inside the class, so assigning it changes all later
   * outputs; fresh instances share this starting value and therefore agree on every result.
   */
  public int seed = 953572;
  public final long baseKey;

  /**
   * Only constructor; it sets baseKey, while seed keeps its initializer, so no per-instance
   * randomness enters any method.
   */
  public MixHasher() {
    baseKey = 555359149L;
  }

  /**
   * Returns n = min(64, max(0, seedVal)) longs, so seedVal -5 gives an empty list and 100 gives 64
   * items; seedVal is also xored into seed1, so the count argument keys the sequence as well as
   * sizing it.
   */
  public List<Long> generateLongs(int seedVal) {
    int seed1 = seed ^ seedVal;
    int seed2 = Integer.reverseBytes(seed1);
    int state1 = 555359671;
    int state2 = seed2 ^ 0x211a1db7;
    List<Long> out = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, seedVal));
    for (int i = 0; i < n; i++) {
      int x = state1 + (Integer.bitCount(seed1) ^ seed1 ^ state1 * state1);
      int rounds = 2;
      do {
        // The do-while runs exactly twice (rounds 2, then 1); on each pass the comparison picks
        // whether state2 or x is updated.
        if (seed1 + rounds <= state2) {
          state2 = Integer.reverse(x) ^ x;
        } else {
          int low = Integer.lowestOneBit(seed1) ^ seed1;
          x = Integer.rotateLeft(x, state2 & 31) ^ low;
        }
      } while (--rounds > 0);
      int m = (x ^ x) & 3;
      switch (m) {
        case 0: seed1 += Integer.rotateRight(x, seed1 & 31); break;
        case 1: state2 += ((x | state2) ^ x & 0x1ec) - ((seed | seed1) ^ seed1 & 0x365); break;
        case 2: seed1 -= (seed1 | state2) ^ seed1 & 0x278; break;
        default: x ^= Integer.reverseBytes(seed1) ^ seed1; break;
      }
      int prod = x * seed1;
      seed1 += x * seed ^ prod;
      int shifted = state2 << (seed1 & 31);
      // Algebraically this is -shifted * i, so state1 is 0 after the first element and depends on
      // the index from then on.
      state1 = shifted - shifted - shifted * i;
      // The high 32 bits come from rotateLeft(state1, 28) - state2 xored with seed1; the mask on
      // the low half stops the sign of state1 from spreading into bits 32..63, where the xor would
      // otherwise flip the high half.
      out.add(((long) (Integer.rotateLeft(state1, 28) - state2 ^ seed1) << 32) ^ (state1 & 0xffffffffL));
    }
    return out;
  }

  /**
   * Spreads the first 64 characters over seven counters. Each character adds between 1 and 4, so
   * the counts sum to between m and 4m, e.g. 10 to 40 for a 10-character string; an empty or null
   * string gives seven zeros.
   */
  public int[] bucketCountsChars(String s) {
    int k0 = seed;
    int k1 = Integer.reverseBytes(k0) ^ 0x211a1df3;
    int k2 = 555359731;
    if (s == null) s = "";
    int m = Math.min(s.length(), 64);
    int[] counts = new int[7];
    for (int i = 0; i < m; i++) {
      char c = s.charAt(i);
      int shift = c & 31;
      int x = k0 - (Integer.rotateLeft(k0, shift) - ((k2 | k2) ^ k2 & 0x2ca));
      x = x + Integer.rotateRight(x, shift);
      int rounds = 1;
      // The body runs once; because of the post-decrement, rounds is already 0 when the body reads
      // it.
      while (rounds-- > 0) {
        k2 = Integer.rotateLeft(k1, seed & 31);
        k1 += ((x | rounds) ^ x & 0xe4) + ((k1 | k1) ^ k1 & 0x371);
      }
      int tmp = x - ((k1 ^ k1) - (Integer.reverseBytes(c) ^ x));
      int high = Integer.highestOneBit(k2) ^ tmp;
      int diff = k2 - (high + k1 * seed);
      // When the test holds, both k1 and k2 are rebuilt from tmp; otherwise only k2 changes, so
      // the branch taken alters the state carried to the next character.
      if (diff - seed == k1) {
        k2 = diff ^ tmp >> (k1 & 31);
        k1 ^= k1 - c ^ tmp + k1;
      } else {
        k2 = (diff + tmp) * 387 ^ Integer.rotateRight(k1, seed & 31);
      }
      k0 = tmp - (k1 - seed);
      // Masking with Integer.MAX_VALUE clears the sign bit so the remainder below lies in 0..6;
      // without it a value such as -9 would give -9 % 7 = -2 and an out-of-range index.
      int bucket = (Integer.rotateLeft(k2, 2) - k1 ^ k0) & Integer.MAX_VALUE;
      int idx = bucket % 7;
      // (k1 & 3) + 1 maps the low two bits 0..3 onto weights 1..4, so every processed character
      // raises some counter.
      int add = (k1 & 3) + 1;
      counts[idx] += add;
    }
    return counts;
  }

  /**
   * Maps up to 32 ints to as many outputs. t and k carry over between elements, so out[i] depends
   * on a[0] through a[i], while acc is never reassigned and stays equal to seed.
   */
  public int[] transformInts(int[] a) {
    int acc = seed;
    int k = Integer.reverse(acc) ^ 0x211a1d3c;
    int t = 555359548;
    int len = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int x = a[i];
      int y = t - acc * acc;
      t = y - ((k ^ acc) - seed * y) + (acc - x ^ acc * x);
      k += (x + t) * 369;
      // Three fixed rounds stir k and t together before the element is emitted; the low five bits
      // of k pick the rotation each time.
      for (int j = 0; j < 3; j++) {
        int rot = Integer.rotateRight(t, k & 31);
        k += rot ^ ((acc | seed) ^ acc & 0x1f8);
        t -= (t | seed) ^ t & 0x178;
      }
      // Parsed as (rotateLeft(t, 1) + k) ^ acc, because addition binds tighter than xor.
      out[i] = Integer.rotateLeft(t, 1) + k ^ acc;
    }
    return out;
  }

  /**
   * Each output is the running total acc after subtracting one 64-bit term per element, so out[i]
   * reflects a[0] through a[i], and shortening the input never changes earlier outputs.
   */
  public long[] accumulateLongs(int[] a) {
    int s = seed;
    int k = 0x211a1be3 ^ Integer.reverseBytes(s);
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      // This is the only place the element is read, and only its low five bits enter, as a
      // rotation count; its other bits never affect the output.
      int x = (k ^ s) - Integer.rotateLeft(k, a[i] & 31);
      Integer.highestOneBit(s);
      for (int j = 0; j < 3; j++) {
        k += s ^ s;
      }
      s -= k * x;
      // The low half of the term is x zero-extended through the mask; the high half mixes a
      // rotated x with s and k, shifted up 32 places.
      acc -= (x & 0xffffffffL) ^ ((long) (Integer.rotateLeft(x, 7) ^ s ^ k) << 32);
      out[i] = acc;
    }
    return out;
  }

  /**
   * Folds a long array into one long, reading the first n (at most 32) elements from last to
   * first. For a 40-element array it visits v[31] down to v[0] and never reads v[32..39].
   */
  public long foldLongs(long[] v) {
    int seed1 = seed;
    int seed2 = Integer.reverseBytes(seed1) ^ 0x211a1e0d;
    int seed3 = 555359757;
    int n = (v == null) ? 0 : Math.min(v.length, 32);
    for (int i = 0; i < n; i++) {
      long l = v[n - 1 - i];
      // Xoring the upper and lower halves lets all 64 bits of the element reach the 32-bit x.
      int x = (int) (l ^ (l >>> 32));
      // These two four-round loops evolve seed3 from seed1 and seed2 without reading the current
      // element; the element enters only through x & 31 at the end of the iteration.
      for (int j = 0; j < 4; j++) {
        seed3 += (seed1 + seed3) * 931 ^ Integer.rotateRight(seed3, seed2 & 31);
      }
      for (int j = 0; j < 4; j++) {
        seed3 = seed3 + seed1 * seed3 ^ seed1 >> (seed2 & 31);
      }
      int y = (Integer.lowestOneBit(seed2) ^ seed3 ^ seed2 - seed3) + ((seed3 >>> (seed & 31)) - (seed3 ^ seed3));
      int z = y ^ seed2 + seed3 - (seed2 + y);
      seed1 = z - (Integer.rotateRight(z, x & 31) + (z + seed3) * 969);
    }
    // Packs a mix of seed3, seed2 and seed1 into the high half and seed3 into the low half; for
    // null or empty input this reflects only the initial values.
    return ((long) (Integer.rotateLeft(seed3, 13) - seed2 ^ seed1) << 32) ^ (seed3 & 0xffffffffL);
  }

  /**
   * Works like bucketCountsChars but with five counters and reads the first 64 characters
   * backwards. For "abc" the order is c, b, a; a longer string starts at index 63, not at its end.
   */
  public int[] hashBuckets5(String s) {
    int acc = seed;
    int state = Integer.reverse(acc) ^ 0x211a1edf;
    int salt = 555359967;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] h = new int[5];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int x = state + c;
      int y = x ^ (Integer.reverse(salt) ^ x) + (acc ^ acc);
      // The branch depends on the running state; only the first branch advances acc and salt
      // before the common rounds below.
      if (salt - y < acc) {
        acc += (seed ^ salt) + (y + y);
        salt += (Integer.bitCount(acc) ^ y) - (Integer.highestOneBit(y) ^ y);
      } else {
        y = (acc | c) ^ acc & 0x31d;
      }
      Integer.rotateRight(salt, c & 31);
      for (int j = 0; j < 3; j++) {
        salt += Integer.reverseBytes(salt) ^ y;
      }
      state = y ^ acc * acc + (y ^ salt);
      acc = Integer.rotateLeft(state, salt & 31) - (salt - seed);
      int bucket = (Integer.rotateLeft(salt, 13) ^ acc ^ state) & Integer.MAX_VALUE;
      // The sign bit was cleared on the previous line, so idx is 0..4, and each character adds
      // (state & 3) + 1, between 1 and 4.
      int idx = bucket % 5;
      h[idx] += (state & 3) + 1;
    }
    return h;
  }

  /**
   * Folds up to 16 rows of up to 16 columns into a long and skips null rows. Within a row, columns
   * are read right to left, so for row {1, 2, 3} the values arrive as 3, 2, 1.
   */
  public long foldMatrix(int[][] m) {
    int salt = seed;
    int state = Integer.reverseBytes(salt) ^ 0x211a1d23;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        // parts holds three derived values, which the loop below xors into salt one after another.
        int[] parts = new int[3];
        int x = m[r][cols - 1 - c];
        parts[0] = salt * x;
        parts[1] = (x + salt) * 157;
        parts[2] = (salt | state) ^ salt & 0x293;
        for (int i = 0; i < 3; i++) {
          salt ^= (555359523 + state) * 339 ^ parts[i] + 555359523;
        }
        int k = salt ^ salt + salt;
        int e = state ^ ((k | seed) ^ k & 0xf);
        salt = k ^ (555359523 - e ^ ((k | e) ^ k & 0x2c9));
        state = e - ((555359523 + seed) * 945 + (e << (seed & 31)));
      }
    }
    // Only the high half depends on salt and state; the low half is built from a constant alone.
    return ((long) (Integer.rotateLeft(555359523, 3) ^ salt ^ state) << 32) ^ (555359523 & 0xffffffffL);
  }

  /**
   * Builds a new insertion-ordered map whose keys are prefix + original key + a hex tag and whose
   * values are converted to strings. a, b and s carry over between entries, so a key's tag depends
   * on every entry visited before it and on the source map's iteration order.
   */
  public Map<String,String> prefixMapKeys(Map<String,String> in, String prefix) {
    int s = seed;
    int a = Integer.reverseBytes(s) ^ 0x211a1d81;
    int b = 555359617;
    Map<String,String> out = new LinkedHashMap<String,String>();
    // A null map gives an empty map; a null prefix is treated as an empty one.
    if (in == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String,String> e : in.entrySet()) {
      // String.valueOf turns a null key into the text "null" instead of failing; the value is
      // converted the same way below.
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int x = b + (a - b);
      int y = s + (x + h);
      if (((y | h) ^ y & 0x2ec) < y) {
        x += h + y ^ y * h;
        a += (x >> (a & 31)) + (seed + y);
      } else {
        y ^= x - x + (y >>> (x & 31));
      }
      int t = a & 31;
      Integer.reverse(a);
      // The loop adds seed + y four times, so x grows by 4 * (seed + y), wrapping on int overflow.
      for (int i = 0; i < 4; i++) {
        x += seed + y;
      }
      a += (a >>> t) - a * seed;
      s = y - (a - y - (x - seed));
      b = x ^ (a ^ s) + ((a | a) ^ a & 0x219);
      // If two entries produce the same concatenated key, the later put replaces the earlier one,
      // so out can hold fewer entries than in; for example key "a" with tag "1b" and key "a1" with
      // tag "b" both give "a1b".
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(b, 20) + a ^ s), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Counts the strings in the first 32 array slots under keys made of the trimmed string plus a
   * hex tag from "0" to "1f". A null slot counts as "" with hash 0, the counts sum to n, and keys
   * keep first-seen order.
   */
  public Map<String,Integer> countTrimmedStrings(String[] arr) {
    int z = seed;
    Integer.bitCount(z);
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String,Integer> cnt = new LinkedHashMap<String,Integer>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int h = (s == null) ? 0 : s.hashCode();
      int y = z ^ z ^ z - h;
      z ^= 555359870 << (h & 31) ^ z >> (y & 31);
      for (int j = 0; j < 4; j++) {
        z -= (555359870 + z) * 195;
        y = (y + j) * 591 + (z - j);
      }
      // The mask keeps five bits, so the tag takes one of 32 values; because z evolves, equal
      // trimmed strings at different positions can land under different keys.
      String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(555359870, 16) + y ^ z) & 31);
      Integer cur = cnt.get(key);
      // A key seen for the first time starts at 1; a repeated key is incremented.
      cnt.put(key, (cur == null) ? 1 : cur + 1);
    }
    return cnt;
  }

  /**
   * Mixes two ints with seed into one int. x re-enters on its own in the return expression, so
   * swapping x and y can change the result.
   */
  public int mixIntPair(int x, int y) {
    int k = x ^ y ^ seed;
    int h = Integer.bitCount(k) ^ 0x211a1c92;
    int hash = 0x211a1c92 ^ 555359378 >> (k & 31);
    int mixed = k ^ (hash * seed ^ k - seed);
    int acc = mixed ^ mixed - hash + (Integer.highestOneBit(seed) ^ hash);
    int i = 3;
    // Runs for i = 3, 2 and 1, three passes in all.
    do {
      acc += h;
      hash -= ((h | i) ^ h & 0xff) - ((acc | acc) ^ acc & 0xbf);
    } while (--i > 0);
    return Integer.rotateLeft(hash + (x + hash) * 691, 13) ^ acc ^ h - ((hash | h) ^ hash & 0x1d);
  }

  /**
   * Cuts the first 64 characters into consecutive pieces, ending a piece after a character
   * whenever the low two bits of the state mix are zero. Joining the pieces gives back
   * s.substring(0, n), and no piece is empty.
   */
  public String[] splitByHash(String s) {
    int hash = seed;
    int x = Integer.bitCount(hash) ^ 0x211a1ced;
    int y = 555359469;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = x - x * x;
      y = (y << (y & 31)) - hash * hash;
      Integer.rotateLeft(y, hash & 31);
      for (int j = 0; j < 2; j++) {
        hash = (y >> (seed & 31)) - (hash ^ Integer.highestOneBit(seed));
      }
      int u = hash - (t ^ y);
      x = t - ((t ^ seed) + (seed ^ u));
      hash = u ^ (x >>> (c & 31)) - x * y;
      cur.append(c);
      if (((Integer.rotateLeft(y, 20) + x ^ hash) & 3) == 0) {
        parts.add(cur.toString());
        cur.setLength(0);
      }
    }
    // Keeps any trailing characters not closed by a boundary; an empty or null string yields an
    // empty array.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Uses the same key scheme as prefixMapKeys with a different state update; t is written only in
   * the else branch, so entries that pass the test leave it unchanged.
   */
  public Map<String,String> tagMapKeys(Map<String,String> in, String prefix) {
    int ka = seed;
    int kb = Integer.reverse(ka) ^ 0x211a1f32;
    int t = 555360050;
    Map<String,String> out = new LinkedHashMap<String,String>();
    if (in == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String,String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int s = k.hashCode();
      kb += (Integer.lowestOneBit(s) ^ kb) + Integer.rotateRight(kb, ka & 31);
      int x = ka ^ ka * s + (seed ^ t);
      if ((Integer.reverse(s) ^ kb) == kb) {
        int d = kb - seed;
        x = d - (Integer.reverseBytes(s) ^ kb ^ kb + d);
      } else {
        t = Integer.rotateRight(t, kb & 31);
      }
      ka = x - (t + s + ((s | kb) ^ kb & 0x269));
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(t, 16) + kb ^ ka), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Scales each of up to 32 doubles by a positive factor: out[i] = d[i] * F / D with F in 1..128
   * and D = |k2| + 1 >= 1. Signs are kept, zero stays zero, NaN stays NaN, and |out[i]| <= 128 *
   * |d[i]|.
   */
  public double[] scaleDoubles(double[] d) {
    int k1 = seed;
    int k2 = Integer.reverseBytes(k1) ^ 0x211a1d94;
    int k3 = 555359636;
    int n = (d == null) ? 0 : Math.min(d.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Casting the raw IEEE bits to int keeps only the low 32 bits, which feed a shift count
      // below.
      int bits = (int) Double.doubleToLongBits(d[i]);
      int[] shifts = new int[4];
      k2 = (k2 ^ seed + k1) - (k1 ^ k3);
      int e = k3 ^ Integer.rotateRight(k3, k3 & 31);
      shifts[0] = (seed | k1) ^ k1 & 0x303;
      shifts[1] = Integer.bitCount(k2) ^ e;
      shifts[2] = e << (k1 & 31);
      int r = e & 31;
      shifts[3] = Integer.rotateRight(k2, r);
      for (int j = 0; j < 4; j++) {
        k2 ^= Integer.rotateLeft(k1, r) ^ k2 >> (shifts[j] & 31);
      }
      // Only bits & 31 of the value's representation reaches the state, as a shift amount.
      k3 = e - (((k2 | k2) ^ k2 & 0x175) + (k1 << (bits & 31)));
      int j = 3;
      // Runs for j = 3, 2 and 1.
      do {
        k2 *= k1;
        k3 ^= k1 + j + (k3 ^ k2);
      } while (--j > 0);
      k1 -= k2 ^ k2;
      // Casting k2 to double before Math.abs avoids the int overflow of
      // Math.abs(Integer.MIN_VALUE), which would stay negative; the divisor ranges from 1 to 2^31
      // + 1.
      out[i] = d[i] * (((Integer.rotateLeft(k3, 28) ^ k1 ^ k2) & 0x7f) + 1.0) / (Math.abs((double) k2) + 1.0);
    }
    return out;
  }

  /**
   * Re-keys entries as salt + key + hex tag, with a, b and c threaded from entry to entry; the
   * test below picks whether c or a is disturbed.
   */
  public Map<String,String> saltMapKeys(Map<String,String> in, String salt) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x211a1c8a;
    int c = 555359370;
    Map<String,String> out = new LinkedHashMap<String,String>();
    if (in == null) return out;
    if (salt == null) salt = "";
    for (Map.Entry<String,String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int x = a * a - Integer.rotateLeft(b, a & 31);
      b = x + x;
      int t = c ^ h ^ c + b;
      a = (b | b) ^ b & 0x76 ^ ((h | b) ^ b & 0x51);
      c = t ^ t * b;
      if ((a + b) * 327 == 6) {
        int y = c ^ (a >>> (b & 31)) + ((c | c) ^ c & 0x1bf);
        c = y - (seed + y - ((y | a) ^ y & 0x113));
      } else {
        a -= c + c + (Integer.reverseBytes(a) ^ a);
      }
      out.put(salt + k + Integer.toHexString(Integer.rotateLeft(c, 26) + b ^ a), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Splits the first 64 characters taken in reverse order, so each piece holds its characters
   * backwards and joining the pieces gives the reverse of s.substring(0, n); "abc" could yield
   * pieces such as "cb" and "a".
   */
  public String[] splitByMask(String s) {
    int acc = seed;
    int state = Integer.reverse(acc) ^ 0x211a1e08;
    int salt = 555359752;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int x;
      if (state * c != acc) {
        salt += salt << (state & 31) ^ (state + c) * 105;
        x = acc + ((Integer.reverse(state) ^ state) + (acc ^ c));
      } else {
        x = acc - ((Integer.bitCount(state) ^ state) + (seed + state));
      }
      int[] steps = new int[2];
      int y = state + ((salt + salt) * 887 ^ salt + seed);
      salt ^= seed * salt;
      int z = x + (salt << (y & 31));
      state = y ^ ((z | salt) ^ z & 0x49);
      steps[0] = salt >>> (c & 31);
      steps[1] = state * c;
      for (int j = 0; j < 2; j++) {
        int step = steps[j];
        state ^= (salt << (step & 31)) + (step ^ z);
      }
      acc = z + (Integer.bitCount(state) ^ state);
      cur.append(c);
      // A boundary falls after a character when the low three bits of the mix are zero.
      if (((Integer.rotateLeft(salt, 16) ^ acc ^ state) & 7) == 0) {
        parts.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Distributes the first 64 characters, read backwards, over 14 counters.
   */
  public int[] hashBuckets14(String s) {
    int st = seed;
    int salt = Integer.reverseBytes(st);
    int s1 = 555359344;
    // s2 is not reassigned inside the loop, so every character adds the same (s2 & 3) + 1, and the
    // totals sum to n times that amount.
    int s2 = salt ^ 0x211a1c70;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[14];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int x = s1 - (s2 ^ s1);
      st += Integer.rotateRight(x, c & 31) - (seed + x);
      int rot = Integer.rotateRight(s2, x & 31);
      s1 = Integer.rotateRight(x, seed & 31) ^ rot;
      // The test compares s2 with a blend of s2 and st and chooses whether st or s1 is adjusted.
      if (((s2 | st) ^ s2 & 0x20e) == s2) {
        st -= (seed | st) ^ st & 0x258;
      } else {
        s1 += (seed | s2) ^ s2 & 0x89;
      }
      int bucket = (Integer.rotateLeft(s1, 12) - s2 ^ st) & Integer.MAX_VALUE;
      int idx = bucket % 14;
      buckets[idx] += (s2 & 3) + 1;
    }
    return buckets;
  }

  /**
   * Re-keys entries as pfx + key + hex tag; x, y and z carry over, so reordering the source map
   * changes the tags.
   */
  public Map<String,String> mixMapKeys(Map<String,String> in, String pfx) {
    int x = seed;
    int y = Integer.reverseBytes(x) ^ 0x211a1e80;
    int z = 555359872;
    Map<String,String> out = new LinkedHashMap<String,String>();
    if (in == null) return out;
    if (pfx == null) pfx = "";
    for (Map.Entry<String,String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int t = y ^ h;
      int i = 2;
      // Runs twice; the comparison against z selects whether x or t is updated on each pass.
      do {
        if ((x ^ t) > z) x -= t + x - (seed + t);
        else t -= x * t;
      } while (--i > 0);
      int u = t - ((z + seed) * 969 ^ (z ^ x));
      int v = z + (h * z ^ u * u);
      int w = u - ((x | seed) ^ x & 0x343);
      z = v - (((x | seed) ^ x & 0x183) - v * w);
      y = w + z;
      out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(z, 29) ^ x ^ y), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Groups up to 32 values, read from last to first, into a TreeMap keyed 0..7, so groups iterate
   * in ascending key order. Only groups that received a value exist, and each stored value is v ^
   * k rather than v.
   */
  public Map<Integer,List<Integer>> groupByModEight(int[] a) {
    int s = seed;
    int k = Integer.bitCount(s) ^ 0x211a1f37;
    int t = 555360055;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    Map<Integer,List<Integer>> groups = new TreeMap<Integer,List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = a[n - 1 - i];
      t *= k;
      int x;
      if ((t + t) * 379 != v) {
        s ^= (t | v) ^ t & 0x193;
        x = k - (Integer.rotateRight(k, s & 31) ^ seed + t);
      } else {
        x = k + ((k | v) ^ k & 0x5c ^ s << (seed & 31));
      }
      s = (s ^ (x >>> (x & 31)) + (x ^ t)) - seed;
      int r = 2;
      do {
        x ^= x - x;
        s -= s ^ x;
      } while (--r > 0);
      k = x + (s - t - (s + s) * 957);
      int bucket = (Integer.rotateLeft(t, 19) - k ^ s) & Integer.MAX_VALUE;
      // The sign bit is already cleared, so idx is 0..7.
      int idx = bucket % 8;
      // A group's list is created the first time its key is hit.
      List<Integer> lst = groups.get(idx);
      if (lst == null) {
        lst = new ArrayList<Integer>();
        groups.put(idx, lst);
      }
      lst.add(v ^ k);
    }
    return groups;
  }

  /**
   * Combines two ints with seed; both feed h, but x also enters on its own through its lowest set
   * bit, the k | x term and u * x, so argument order matters.
   */
  public int mixIntPairAlt(int x, int y) {
    int h = x ^ y ^ seed;
    int k = Integer.reverse(h) ^ 0x211a1c69;
    int m = 555359337;
    int g = h ^ ((k | x) ^ (k & 0x78));
    int t = k - Integer.reverse(h);
    int u = g + (seed + g) * 117;
    int w = Integer.lowestOneBit(x) ^ u ^ t - seed ^ t;
    int i = 2;
    while (i-- > 0) {
      w += (w | seed) ^ w & 0x147 ^ u * w;
      m ^= (seed | u) ^ u & 0x140 ^ m << (m & 31);
    }
    // s[j] & 31 supplies the two rotation counts applied to m in the next loop.
    int[] s = { w - seed, u - u };
    for (int j = 0; j < s.length; j++) {
      m -= Integer.rotateLeft(m, s[j] & 31);
    }
    return Integer.highestOneBit(u) ^ w ^ u * x ^ Integer.rotateLeft(m, 23) ^ w;
  }

  /**
   * Mixes up to 32 ints; s carries across elements, so out[i] depends on all earlier inputs.
   */
  public int[] mixIntsAlt(int[] a) {
    int s = seed;
    Integer.reverse(s);
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int y = (Integer.rotateRight(s, seed & 31) ^ s >> (seed & 31)) - (s + v - seed * s);
      int x = v + y - (555359865 >> (y & 31)) ^ y;
      s += Integer.highestOneBit(555359865) ^ x ^ s >>> (seed & 31);
      int z = x ^ ((s | x) ^ s & 0x273) + (555359865 + s) * 777;
      // Four rounds xor shifted copies of a constant into s, with the shift set by the low five
      // bits of z.
      for (int j = 0; j < 4; j++) {
        s ^= 555359865 << (z & 31);
      }
      out[i] = s ^ Integer.rotateLeft(555359865, 4) + z;
    }
    return out;
  }

  /**
   * Traverses like foldMatrix: up to 16 rows, null rows skipped, columns right to left; the
   * element h enters the state only through parts[2].
   */
  public long foldMatrixAlt(int[][] m) {
    int x = seed;
    int y = Integer.bitCount(x) ^ 0x211a1e4a;
    int z = 555359818;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int[] parts = new int[3];
        int h = m[r][cols - 1 - c];
        int e = z + ((z << (y & 31)) + (z - x));
        z = e - ((Integer.lowestOneBit(seed) ^ x) - (Integer.highestOneBit(x) ^ e));
        x = y * y;
        parts[0] = (seed + z) * 119;
        parts[1] = Integer.rotateLeft(y, x & 31);
        parts[2] = h ^ y;
        for (int j = 0; j < 3; j++) {
          z ^= z - parts[j];
        }
      }
    }
    // The high half packs a mix of z, y and x; the low half is z.
    return ((long) (Integer.rotateLeft(z, 25) - y ^ x) << 32) ^ (z & 0xffffffffL);
  }

  /**
   * Cuts the first 64 characters into non-empty consecutive pieces, closing one whenever the low
   * three bits of the mix are zero; concatenating them restores s.substring(0, n).
   */
  public String[] splitChunks(String s) {
    int p = seed;
    int q = Integer.bitCount(p) ^ 0x211a1e63;
    int r = 555359843;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> res = new ArrayList<String>();
    StringBuilder acc = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int x = 1;
      while (x-- > 0) {
        if (r + r <= 16) r ^= Integer.rotateLeft(q, p & 31) + ((q | r) ^ q & 0x8b);
        else q = (q + r) * 171 ^ seed * p;
      }
      x = (p + r) * 475;
      int z = 2;
      while (z-- > 0) {
        if (r * q <= r) x = x - r ^ (Integer.reverse(q) ^ q);
        else r ^= seed + r ^ x * x;
      }
      // q -= q - x leaves q equal to x.
      q -= q - x;
      p = x + seed;
      acc.append(c);
      if (((Integer.rotateLeft(r, 3) + q ^ p) & 7) == 0) {
        res.add(acc.toString());
        acc.setLength(0);
      }
    }
    if (acc.length() > 0) res.add(acc.toString());
    return res.toArray(new String[res.size()]);
  }

  /**
   * Counts the trimmed strings of the first 32 slots, each tagged with a hex value from 0 to 1f;
   * nulls count as "", and the map keeps first-seen order.
   */
  public Map<String,Integer> countStrings(String[] arr) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x211a1cb1;
    int c = 555359409;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String,Integer> m = new LinkedHashMap<String,Integer>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int h = (s == null) ? 0 : s.hashCode();
      Integer.rotateRight(a, a & 31);
      Integer.lowestOneBit(h);
      for (int j = 0; j < 4; j++) {
        a = c - seed;
      }
      int x = c + a * b;
      Integer.rotateLeft(x, x & 31);
      c = (x & 0x308 ^ (h | x)) + (b ^ h);
      a = b - c;
      String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 2) ^ a ^ b) & 31);
      Integer prev = m.get(key);
      m.put(key, (prev == null) ? 1 : prev + 1);
    }
    return m;
  }

  /**
   * Splits the first 64 characters in forward order, ending a piece whenever the low bit of the
   * mix is zero; joining the pieces restores s.substring(0, n).
   */
  public String[] splitOnFlag(String s) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x211a1f78;
    int c = 555360120;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder t = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int k;
      if ((a ^ c) != b) k = (Integer.reverseBytes(seed) ^ c) + (seed + c) * 275;
      else k = b - ((b ^ a) - (b + b) * 747);
      int y = a ^ k * k;
      int shift = ch & 31;
      int u = k + (((y | c) ^ y & 0x2f5) - Integer.rotateLeft(k, shift));
      int w = u - ((u | y) ^ u & 0xa1);
      a = y + ((Integer.reverseBytes(y) ^ y) - (c - w));
      b = w ^ Integer.rotateRight(w, shift);
      // Parsed as (b << (b & 31)) & 3, so the case comes from whatever bits the shift leaves in
      // the bottom two places.
      switch (b << (b & 31) & 3) {
        case 0:
          c -= (b ^ c) - a * b;
          break;
        case 1:
          a -= b;
          break;
        default:
          b -= Integer.lowestOneBit(a) ^ c ^ b + b;
          break;
      }
      t.append(ch);
      if (((Integer.rotateLeft(c, 11) + b ^ a) & 1) == 0) {
        out.add(t.toString());
        t.setLength(0);
      }
    }
    if (t.length() > 0) out.add(t.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Scans the first 32 elements and returns the last index whose derived value equals target, or
   * -1 when none matches or a is null; a later match overwrites an earlier one.
   */
  public int findIndex(int[] a, int target) {
    // target also seeds k, so the derived values depend on what is being searched for.
    int k = seed ^ target;
    int t = Integer.reverseBytes(k) ^ 0x211a1eeb;
    int u = 555359979;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int x = (k ^ ((u + u) * 651 ^ u * t)) - ((t | v) ^ t & 0x2b2);
      int j = 3;
      // Runs three times.
      do {
        if (t * t != u) t += u << (v & 31) ^ t >> (u & 31);
        else u ^= u - seed;
      } while (--j > 0);
      int rot = Integer.rotateLeft(x, x & 31);
      k = x ^ (x + t) * 709 + (x - x);
      u = rot - ((rot >>> (t & 31)) - (v + k));
      if ((Integer.rotateLeft(u, 10) + t ^ k) == target) idx = i;
    }
    return idx;
  }

  /**
   * Spreads up to 64 characters over five counters, each character adding (b & 3) + 1.
   */
  public int[] charBuckets5(String s) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x211a1f37;
    int c = 555360055;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] out = new int[5];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int j = 4;
      // Four passes; each compares a * c with c to decide whether b or a moves.
      do {
        if (a * c < c) b += Integer.lowestOneBit(seed) ^ b;
        else a ^= Integer.rotateRight(c, seed & 31);
      } while (--j > 0);
      int temp = b * b;
      c = b - b - temp ^ temp + (a - b) ^ (Integer.rotateRight(a, ch & 31) ^ (b ^ b));
      a -= c ^ b;
      int idx = (Integer.rotateLeft(c, 11) - b ^ a) & Integer.MAX_VALUE;
      int bkt = idx % 5;
      out[bkt] += (b & 3) + 1;
    }
    return out;
  }

  /**
   * Mixes one int with seed; r, the low two bits of k squared, selects the switch case.
   */
  public int mixSingle(int x) {
    int k = seed ^ x;
    int t = Integer.reverseBytes(k) ^ 0x211a1c8f;
    int u = 555359375;
    int r = k * k & 3;
    switch (r) {
      case 0:
        t ^= Integer.bitCount(k);
        break;
      case 1:
        t ^= t + t;
        break;
      case 2:
        u = 555359375 - (seed * t + ((0x211a1c8f | t) ^ 0x87));
        break;
      case 3:
        k ^= (seed | k) ^ k & 0x192;
        break;
      default:
        u = 0x211a1c8f ^ (Integer.lowestOneBit(x) ^ k);
        break;
    }
    int y = t - ((t >>> (t & 31)) + (k + k));
    int z = y - (k << (y & 31) ^ Integer.rotateRight(u, seed & 31));
    int w = seed ^ z;
    int v = z + (u - z);
    // bitCount(0) is 0, so the choice rests on the sign of v.
    if ((Integer.bitCount(0) ^ v) < 0) v -= v ^ w;
    else u += Integer.reverseBytes(w) ^ v;
    return w ^ Integer.rotateLeft(u, 18) ^ v;
  }

  /**
   * Mixes up to 32 inputs into new values and then sorts those values, so the result is not a
   * permutation of a; descending set to true puts the largest first.
   */
  public int[] sortMixed(int[] a, boolean descending) {
    int acc = seed;
    int k = Integer.reverse(acc) ^ 0x211a1cc6;
    int p = 555359430;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int c = 3;
      while (c-- > 0) {
        if ((Integer.reverse(p) ^ p) <= c) acc += seed * acc;
        else acc ^= (k ^ k) + (p - k);
      }
      int w = seed ^ acc;
      for (int d = 0; d < 3; d++) {
        w = w + p + (acc ^ v);
        p -= (acc | p) ^ acc & 0x1a;
      }
      k = w ^ (Integer.rotateRight(w, seed & 31) ^ acc - seed);
      p += k << (k & 31) ^ acc * k;
      out[i] = Integer.rotateLeft(p, 6) - k ^ acc;
    }
    // insertion sort of the mixed values
    for (int i = 1; i < out.length; i++) {
      int t = out[i];
      int j = i - 1;
      // The strict comparison stops at equal values, so they keep their relative order; ascending,
      // mixed values [5, -2, 9] become [-2, 5, 9] after the passes for i = 1 and i = 2.
      while (j >= 0 && (descending ? out[j] < t : out[j] > t)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = t;
    }
    return out;
  }

  /**
   * Each output is acc after xoring in one term per element, so out[i] is the xor of the first i +
   * 1 terms.
   */
  public long[] accumulateLongsAlt(int[] a) {
    int s = seed;
    int k = Integer.bitCount(s) ^ 0x211a1ce4;
    int t = 555359460;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int r = 2;
      // Two rounds.
      while (r-- > 0) {
        k ^= Integer.rotateRight(t, t & 31) - ((s | v) ^ s & 0x2ea);
        t += k - seed;
      }
      t -= t + k;
      k ^= (t ^ v) - v * t;
      s += t * s;
      // The low half of each term is t zero-extended; the high half mixes rotated t with k and s.
      acc ^= ((long) (Integer.rotateLeft(t, 20) + k ^ s) << 32) ^ (t & 0xffffffffL);
      out[i] = acc;
    }
    return out;
  }

  /**
   * Folds up to 32 longs in forward order, reducing each element to an int by xoring its halves.
   */
  public long foldLongArray(long[] vv) {
    int A = seed;
    int B = Integer.bitCount(A) ^ 0x211a1bb8;
    int C = 555359160;
    int n = (vv == null) ? 0 : Math.min(vv.length, 32);
    for (int i = 0; i < n; i++) {
      int[] arr = new int[4];
      long w = vv[i];
      int x = (int) (w ^ (w >>> 32));
      int y = B ^ (A >> (seed & 31) ^ (B + x) * 15);
      arr[0] = A * y;
      arr[1] = (C + C) * 349;
      arr[2] = Integer.rotateRight(C, seed & 31);
      arr[3] = y ^ C;
      for (int k = 0; k < 4; k++) {
        int val = arr[k];
      }
      C = C + x ^ (Integer.reverseBytes(C) ^ y);
      A = C ^ C;
      B = y - (y >>> (x & 31)) + C;
    }
    return ((long) (Integer.rotateLeft(C, 5) + B ^ A) << 32) ^ (C & 0xffffffffL);
  }

  /**
   * Counts the strings of up to 32 slots under the trimmed text plus a hex tag from 0 to 1f; nulls
   * count as "".
   */
  public Map<String,Integer> countStringsHashed(String[] arr) {
    int acc = seed;
    int t = Integer.bitCount(acc) ^ 0x211a1e99;
    int u = 555359897;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String,Integer> m = new LinkedHashMap<String,Integer>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int h = (s == null) ? 0 : s.hashCode();
      int x = u - u * t;
      t -= acc + acc;
      // The branch decides whether x or acc is perturbed; both feed u, which carries on to the
      // next string.
      if ((x ^ seed) <= 1) x = acc * x - (x + acc);
      else acc ^= (acc + 1) * 995 + (seed + x);
      u = x + (x - h - (Integer.reverse(t) ^ acc));
      String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(u, 15) + t ^ acc) & 31);
      Integer prev = m.get(key);
      m.put(key, (prev == null) ? 1 : prev + 1);
    }
    return m;
  }

  /**
   * Emits one output character per processed input character, reading the input backwards, so the
   * result has min(length, 64) characters.
   */
  public String hashToText(String s) {
    int acc = seed;
    int t = Integer.bitCount(acc) ^ 0x211a1e5c;
    int p = 555359836;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int x = t - Integer.rotateLeft(p, p & 31);
      acc *= acc;
      int y = p - ((p | p) ^ p & 0x1d8);
      int z = y ^ ((y | c) ^ y & 0x2f8) + (acc << (c & 31));
      int w = x + (seed + acc);
      int d = 2;
      do {
        // Two passes; each tests whether acc, unsigned-shifted right by its own low five bits, is
        // still at least acc.
        if (acc >>> (acc & 31) >= acc) {
          acc = ((z | seed) ^ z & 0xfd) - (seed + z) * 587;
        } else {
          acc -= (z | z) ^ z & 0x2c5;
        }
      } while (--d > 0);
      t = z - w - ((z | acc) ^ z & 0x376);
      p = z ^ Integer.rotateLeft(z, z & 31) + c * z;
      // map the mix into the printable range 32..95
      sb.append((char) (((Integer.rotateLeft(p, 31) ^ acc ^ t) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Mixes up to 32 ints; s carries between elements.
   */
  public int[] mixArray(int[] a) {
    int s = seed;
    int k = Integer.bitCount(s) ^ 0x211a1dac;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int x = k ^ ((v | 0x211a1dac) ^ 0x84 ^ (Integer.reverseBytes(v) ^ s));
      int y = x + ((x + seed) * 511 - (555359660 + seed) * 963);
      int z = y ^ (seed * s ^ (y + 555359660) * 567);
      // z - (z - s) equals s, so k takes the current s.
      k = z - (z - s);
      for (int j = 0; j < 3; j++) {
        s ^= k * 555359660 + ((0x211a1dac | k) ^ 0x88);
      }
      out[i] = Integer.rotateLeft(555359660, 28) - k ^ s;
    }
    return out;
  }

  /**
   * Works like splitChunks but returns a List and keeps characters in forward order; a boundary
   * falls after a character when the low three bits of the mix are zero.
   */
  public List<String> splitWords(String s) {
    int z = seed;
    int x = Integer.reverse(z) ^ 0x211a1cb4;
    int y = 555359412;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int j = 0; j < n; j++) {
      char c = s.charAt(j);
      int t = z + (y ^ c);
      int u = t + ((y | t) ^ y & 0x24b);
      Integer.reverse(seed);
      for (int r = 0; r < 4; r++) {
        x ^= u + x ^ x * x;
      }
      for (int r = 0; r < 2; r++) {
        x ^= u * seed - (seed ^ y);
        y += y + u;
      }
      z = u + Integer.rotateLeft(u, c & 31);
      y += (z + c) * 997;
      x += z * c - (x >>> (x & 31));
      sb.append(c);
      if (((Integer.rotateLeft(y, 20) - x ^ z) & 7) == 0) {
        out.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Passes x through a new HashMixer10's mixSingleAlt first and then mixes the result with seed,
   * so the output also depends on that class.
   */
  public int mixWithHelper(int x) {
    int b = new HashMixer10().mixSingleAlt(x);
    int top = seed ^ b;
    int acc = Integer.reverse(top) ^ 0x211a1ca1;
    int k = 555359393;
    int w = top ^ acc + 555359393;
    int shift = b & 31;
    Integer.rotateRight(w, shift);
    Integer.rotateLeft(acc, 1);
    for (int i = 0; i < 2; i++) {
      // k is unsigned-shifted right twice by w & 31.
      k >>>= w & 31;
    }
    int y = k + w - (w ^ k);
    int z = (seed | y) ^ y & 0x5f;
    int bits = Integer.bitCount(b) ^ z;
    int q = y + (bits - (y + seed));
    // The & 3 limits sel to 0..3.
    int sel = (z + seed) * 707 & 3;
    switch (sel) {
      case 0: q ^= (z + z) * 549 - Integer.rotateRight(z, q & 31); break;
      case 1: z = (z >>> shift) - (z >>> (z & 31)); break;
      case 2: acc ^= Integer.reverseBytes(seed) ^ q ^ acc * z; break;
      case 3: z ^= q * b; break;
      default: z = q * q + acc * acc;
    }
    return Integer.rotateLeft((b | q) ^ q & 0x121 ^ z << (q & 31) ^ z, 7) - acc ^ q;
  }

  /**
   * Splits the first 64 characters read backwards, so pieces hold reversed text; a boundary falls
   * when the bit of value 4 in the mix is clear.
   */
  public String[] splitFlagged(String s) {
    int a = seed;
    int b = Integer.reverseBytes(a) ^ 0x211a1dbe;
    int c = 555359678;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char chx = s.charAt(n - 1 - i);
      // Parsed as (b - chx) & 3.
      int sel = b - chx & 3;
      switch (sel) {
        case 0:
          b ^= c + a ^ Integer.rotateRight(b, a & 31);
          break;
        case 1:
          a -= Integer.rotateRight(c, b & 31) ^ b >> (c & 31);
          break;
        case 2:
          c -= seed + b + (b >>> (a & 31));
          break;
        case 3:
          a += b * c;
          break;
        default:
          a = a & 0x332 ^ (a | b) ^ c * b;
          break;
      }
      c -= a >> (seed & 31);
      int d = b + ((c + a) * 789 + (seed ^ a));
      b = d - ((Integer.lowestOneBit(c) ^ d) - (Integer.lowestOneBit(c) ^ a));
      a = Integer.rotateLeft(a, seed & 31);
      buf.append(chx);
      if (((Integer.rotateLeft(c, 20) ^ a ^ b) & 4) == 0) {
        out.add(buf.toString());
        buf.setLength(0);
      }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Splits up to 64 characters in forward order, ending a piece when the low two bits of the mix
   * are zero.
   */
  public String[] splitBySum(String s) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x211a1c21;
    int c = 555359265;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char chx = s.charAt(i);
      b ^= c * a;
      int t = c - (seed + c ^ b + chx);
      for (int j = 0; j < 3; j++) {
        b += Integer.lowestOneBit(t) ^ b ^ ((a | a) ^ a & 0x33f);
        t ^= (b >>> (j & 31)) + (t ^ j);
      }
      // Parsed as (b << (t & 31)) & 3, which picks the case.
      switch (b << (t & 31) & 3) {
        case 0:
          t = t & 0x1af ^ (t | b);
          break;
        case 1:
          a -= a - chx;
          break;
        case 2:
          b -= t - seed + (a >>> (seed & 31));
          break;
        default:
          a = b - a ^ (t + a) * 971;
          break;
      }
      a ^= a << (seed & 31);
      c = t ^ t + a;
      buf.append(chx);
      if (((Integer.rotateLeft(c, 28) ^ a ^ b) & 3) == 0) {
        out.add(buf.toString());
        buf.setLength(0);
      }
    }
    if (buf.length() > 0) out.add(buf.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Returns min(64, max(0, n2)) longs, as generateLongs does, with n2 also xored into seed1; the
   * low half of each long is state1.
   */
  public List<Long> generateLongsAlt(int n2) {
    int seed1 = seed ^ n2;
    int state2 = Integer.reverse(seed1) ^ 0x211a1ef4;
    int state1 = 555359988;
    List<Long> out = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, n2));
    for (int i = 0; i < n; i++) {
      // The & 3 limits the selector to 0..3.
      switch (((state2 | i) ^ state2 & 0xa6) & 3) {
        case 0:
          state1 += Integer.reverseBytes(state1) ^ state2;
          break;
        case 1:
          state2 -= seed;
          break;
        case 2:
          state2 ^= ((state1 | seed1) ^ state1 & 0x1bf) + (seed1 + state1);
          break;
        case 3:
          // At i = 0 this zeroes state2 before the subtraction.
          state2 *= i;
          state2 -= seed1 >> (seed & 31);
          break;
        default:
          state2 += (seed1 ^ i) - (seed1 ^ state2);
          break;
      }
      int j = 3;
      while (j-- > 0) {
        if (Integer.rotateRight(state1, j & 31) == state2) state2 -= state2 ^ seed1;
        else state1 = ((state2 | seed1) ^ state2 & 0x198) + (seed + seed1) * 793;
      }
      int low = seed1 ^ (Integer.lowestOneBit(seed1) ^ seed1);
      int x = low + (Integer.reverseBytes(seed) ^ low ^ ((state1 | low) ^ state1 & 0x15));
      int y = state1 ^ (x ^ x);
      seed1 = x ^ seed * x + Integer.rotateLeft(x, state2 & 31);
      state1 = y - ((y ^ seed1) - seed1 * i);
      out.add(((long) (Integer.rotateLeft(state1, 10) + state2 ^ seed1) << 32) ^ (state1 & 0xffffffffL));
    }
    return out;
  }

  /**
   * Mixes up to 32 bytes with k and seed, one output byte per input byte.
   */
  public byte[] mixBytes(byte[] b, int k) {
    int s = k ^ seed;
    int t = Integer.bitCount(s) ^ 0x211a1c81;
    int u = 555359361;
    int n = (b == null) ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte bv = b[i];
      int x;
      // t ^ t is 0, so bytes 1..127 take the first branch, and 0 or negative bytes take the
      // second.
      if ((t ^ t) < bv) {
        s = t + s - (s ^ Integer.highestOneBit(s));
        x = (seed ^ s) + (t ^ u);
      } else {
        x = Integer.rotateLeft(t, t & 31) - (seed + t) * 597 ^ t;
      }
      int y = ((s | x) ^ s & 0x280) + (x + s) * 427 ^ u;
      int z = y * seed - (s - x);
      s ^= y + seed;
      int mod = s * z & 3;
      switch (mod) {
        case 0: z -= Integer.bitCount(z) ^ s; break;
        case 1: s = y >> (y & 31); break;
        case 2: z = ((seed | y) ^ y & 0x26c) - (s >> (y & 31)); break;
        default: s = s & 0x21b ^ (s | bv); break;
      }
      u = y + bv * z;
      t = u - s - (s << (s & 31)) ^ z;
      // The cast keeps the low eight bits of the mix.
      out[i] = (byte) (Integer.rotateLeft(u, 26) - t ^ s);
    }
    return out;
  }

  /**
   * Hashes the first 64 characters, read backwards, together with k and seed; an empty or null
   * string returns a value built only from the initial a, b and c.
   */
  public int hashStringWithSeed(String s, int k) {
    int a = k ^ seed;
    int b = Integer.bitCount(a) ^ 0x211a1d6f;
    int c = 555359599;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      for (int j = 0; j < 2; j++) {
        b = b * b - (a >> (a & 31));
      }
      c += b ^ b ^ a * a;
      switch (Integer.rotateLeft(c, b & 31) & 3) {
        case 0: c += (a + b) * 751 ^ (c ^ a); break;
        case 1: b = a + c; break;
        case 2: b -= (a & 0xf3 ^ (a | c)) + c * b; break;
        default: break;
      }
      // Each character enters only here, xored into a for the next round.
      a = c ^ ch;
    }
    return Integer.rotateLeft(c, 16) + b ^ a;
  }

  /**
   * Generates a sequence under the same count rule, min(64, max(0, n2)), with n2 xored into seed1.
   */
  public List<Long> generateLongsMore(int n2) {
    int seed1 = seed ^ n2;
    int state2 = Integer.reverse(seed1) ^ 0x211a1bc8;
    int state1 = 555359176;
    List<Long> out = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, n2));
    for (int i = 0; i < n; i++) {
      state1 = Integer.rotateLeft(state1, seed & 31);
      int x = seed1 ^ (Integer.highestOneBit(state2) ^ state1);
      for (int j = 0; j < 2; j++) {
        x ^= (state1 | x) ^ state1 & 0x214 ^ x + state1;
      }
      int shift = state2 & 31;
      int y = state2 + ((x << shift) + Integer.rotateLeft(state1, shift));
      int k = 3;
      // Three passes.
      do {
        if ((Integer.reverse(k) ^ x) != y) state1 ^= Integer.rotateLeft(state1, y & 31);
        else y += state1 - x;
      } while (--k > 0);
      state2 = y - (state1 + seed) * 133;
      seed1 = x ^ ((seed | x) ^ x & 0x253);
      out.add(((long) (Integer.rotateLeft(state1, 1) - state2 ^ seed1) << 32) ^ (state1 & 0xffffffffL));
    }
    return out;
  }

  /**
   * Re-keys entries as salt + key + hex tag; t and a carry from entry to entry.
   */
  public Map<String, String> keyMapAlt(Map<String, String> map, String salt) {
    int a = seed;
    int k = Integer.bitCount(a) ^ 0x211a1e51;
    int t = 555359825;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (map == null) return out;
    salt = (salt == null) ? "" : salt;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int keyHash = key.hashCode();
      int m = 1;
      // Runs once; t -= t + t turns t into -t.
      while (m-- > 0) {
        t -= t + t;
        k = Integer.reverseBytes(t) ^ a;
      }
      int val = a + (keyHash + t);
      t -= (val | k) ^ val & 0x22;
      int r = 3;
      do {
        if ((Integer.lowestOneBit(r) ^ k) < val) val ^= seed + t;
        else val = (val + r) * 395;
      } while (--r > 0);
      k ^= ((val | t) ^ val & 0x4f) - (k + t) * 27;
      a = val + Integer.rotateLeft(k, t & 31);
      out.put(salt + key + Integer.toHexString(Integer.rotateLeft(t, 27) ^ a ^ k), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Groups up to 32 values, read last to first, into at most 11 lists keyed 0..10 in first-use
   * order, storing val ^ t for each value.
   */
  public Map<Integer, List<Integer>> bucketByModulo(int[] ar) {
    int s = seed;
    int t = Integer.reverseBytes(s) ^ 0x211a1c47;
    int u = 555359303;
    int n = (ar == null) ? 0 : Math.min(ar.length, 32);
    Map<Integer, List<Integer>> res = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int val = ar[n - 1 - i];
      int x = s + (seed + t) * 633;
      s = x & 0x3ab ^ (x | x) ^ (Integer.lowestOneBit(t) ^ t);
      t -= t ^ u;
      int r = 1;
      while (r-- > 0) {
        if (s >>> (s & 31) == r) s = (s & 0x86 ^ (s | val)) - seed * t;
        else t += t - u;
      }
      if (u + t == u) {
        int y = s ^ (u ^ u);
        s = y + (u ^ y);
      } else {
        t = (u | val) ^ u & 0x23e;
      }
      u ^= u + u - ((t | val) ^ t & 0x302);
      int bucket = (Integer.rotateLeft(u, 25) + t ^ s) & Integer.MAX_VALUE;
      // The sign bit is cleared above, so slot is 0..10.
      int slot = bucket % 11;
      List<Integer> lst = res.get(slot);
      if (lst == null) {
        lst = new ArrayList<Integer>();
        res.put(slot, lst);
      }
      lst.add(val ^ t);
    }
    return res;
  }

  /**
   * Re-keys entries as salt + key + hex tag; s, k and t carry over, and three rounds per entry
   * update t and k before the key hash is mixed in.
   */
  public Map<String, String> rekeyMap(Map<String, String> map, String salt) {
    int s = seed;
    int k = Integer.reverse(s) ^ 0x211a1d7c;
    int t = 555359612;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (map == null) return out;
    salt = (salt == null) ? "" : salt;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int keyHash = key.hashCode();
      int m = 3;
      while (m-- > 0) {
        t -= s >>> (t & 31);
        k ^= ((t | t) ^ t & 0x90) + ((k | s) ^ k & 0x2dc);
      }
      int shift = keyHash & 31;
      k ^= Integer.rotateRight(s, shift) + ((k | t) ^ k & 0x2f);
      // The & 3 keeps m in 0..3.
      m = t * k & 3;
      switch (m) {
        case 0:
          k += t - keyHash + (seed + t) * 457;
          break;
        case 1:
          t -= (s | k) ^ s & 0x22c ^ (k ^ k);
          break;
        case 2:
          t ^= Integer.lowestOneBit(t) ^ s;
          break;
        case 3:
          t += s ^ keyHash;
          break;
        default:
          t += Integer.rotateLeft(k, shift) + Integer.rotateLeft(s, t & 31);
          break;
      }
      int y = s >>> (s & 31);
      s = y - ((t + y) * 287 - (k + keyHash) * 427);
      t = t ^ keyHash ^ (Integer.reverse(k) ^ s);
      out.put(salt + key + Integer.toHexString(Integer.rotateLeft(t, 6) - k ^ s), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 whose derived value equals targ, or -1.
   */
  public int findMatchIndex(int[] ar1, int targ) {
    int val = seed ^ targ;
    int j = Integer.bitCount(val) ^ 0x211a1f5f;
    int u = 555360095;
    int n = (ar1 == null) ? 0 : Math.min(ar1.length, 32);
    int res = -1;
    for (int i = 0; i < n; i++) {
      int v = ar1[i];
      // Three passes; comparing j * u with o decides whether val or j moves.
      for (int o = 0; o < 3; o++) {
        if (j * u >= o) {
          val ^= val - seed;
        } else {
          j += (val + j) * 105 - (seed ^ val);
        }
      }
      int p = 4;
      // Four rounds evolve u from j and val.
      while (p-- > 0) {
        int w = u - (Integer.rotateRight(j, j & 31) ^ Integer.rotateLeft(u, u & 31));
        u = w - (seed * val ^ ((w | w) ^ w & 0x167));
      }
      j += (val ^ j) + (Integer.bitCount(v) ^ u);
      int check = j - seed;
      val = check - ((v ^ u) + Integer.rotateLeft(check, seed & 31));
      if ((Integer.rotateLeft(u, 7) + j ^ val) == targ) {
        res = i;
      }
    }
    return res;
  }

  /**
   * Mixes one int with seed; the loop runs four times, with r taking 3, 2, 1 and 0 inside the
   * body.
   */
  public int mixSingleAlt(int x) {
    int val = x ^ seed;
    int j = Integer.bitCount(val) ^ 0x211a1e6c;
    int k = 555359852;
    int r = 4;
    while (r-- > 0) {
      k ^= j * k ^ ((k | j) ^ k & 0xf1);
      j -= (Integer.reverse(r) ^ j) - Integer.rotateLeft(val, k & 31);
    }
    int tmp = val - (val + val) * 91;
    int w = j ^ ((seed | j) ^ j & 0x221 ^ (tmp ^ j));
    // Rotates k left by w & 31 and then by 10 more places.
    return tmp ^ Integer.rotateLeft(Integer.rotateLeft(k, w & 31), 10) + w;
  }

  /**
   * Mixes two ints with seed; a and b enter only through their xor, so swapping them gives the
   * same result.
   */
  public int mixPairAlt(int a, int b) {
    int t = a ^ b ^ seed;
    int j = Integer.bitCount(t) ^ 0xdadaf850;
    int k2 = 555360049;
    int u = j - (t ^ seed);
    // With int wraparound, u + k2 != k2 holds exactly when u is nonzero.
    if (u + k2 != k2) {
      u = u + t - Integer.rotateLeft(t, seed & 31);
    } else {
      t = (t + k2) * 733 + Integer.rotateLeft(u, 0);
    }
    j = u ^ (u ^ t);
    return t ^ Integer.rotateLeft(k2, 24) - j;
  }
}
