/*
 * Deterministic integer-mixing routines that turn strings, int, long, byte and double arrays, int
 * matrices, string maps and int pairs into scrambled ints, longs, arrays, bucket counts or
 * rewritten collections. Every method reads the public field seed and none writes it, so assigning
 * seed between calls changes later results, while all other state lives in locals and the methods
 * can be called in any order. Inputs are capped (strings at 64 characters, arrays at 32 entries,
 * matrices at 16 by 16, listMixedLongs at 64 steps), and null strings, arrays and maps act as
 * empty. Several methods then sort, bucket, match a target or run Euclid's gcd on the mixed
 * values; mixWithHelper first passes its input through HashMixer6.mixSingle.
 */
package app.hash18;

import app.hash9.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Mixer {
  public final long fixedKey;
  /**
   * Mutable shared input to every method below; nothing derived from it is cached, so a new value
   * takes effect on the next call.
   */
  public int seed = 770821;

  public Mixer() {
    fixedKey = 108059916L;
  }

  /**
   * Folds salt and seed into the starting state h, runs one round per character, and combines the
   * final acc, c and h into the result.
   */
  public int hashString(String str, int salt) {
    int h = salt ^ seed;
    int bits = Integer.bitCount(h);
    int acc = 108060162;
    int c = bits ^ 0x670de02;
    String s = str == null ? "" : str;
    // Only the first 64 characters are hashed, so a longer string hashes the same as its
    // 64-character prefix.
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      // Int arithmetic wraps on overflow, and the mixing relies on that wrapped result.
      int step = acc + ((acc + acc) * 33 ^ ((seed | h) ^ h & 0x351));
      acc = step - (c * h - (step + step));
      if ((h + acc) * 157 == acc) c -= (ch | c) ^ c & 0x256;
      else acc ^= Integer.rotateRight(acc, h & 31);
      int t = h + (h ^ acc);
      for (int k = 0; k < 2; k++) {
        // The shift distance is masked to 0..31, and the two inner rounds each choose their update
        // from a signed comparison.
        if (t << (acc & 31) < c)
          acc -= (acc + t) * 757 ^ Integer.rotateRight(acc, c & 31);
        else acc ^= (acc >>> (t & 31)) - (c + t);
      }
      // highestOneBit(c) ^ c clears the top set bit of c, and by precedence this is (t + that) ^
      // (seed + acc).
      h = t + (Integer.highestOneBit(c) ^ c) ^ seed + acc;
    }
    // Precedence makes this (rotateLeft(acc, 1) - c) ^ h.
    return Integer.rotateLeft(acc, 1) - c ^ h;
  }

  /**
   * Mixes each of the first 32 values through state (key, size, tweak) carried from element to
   * element, so each output also depends on every earlier input, then sorts the outputs; a null
   * array gives an empty result.
   */
  public int[] mixAndSortInts(int[] data, boolean desc) {
    int key = seed;
    int bits = Integer.bitCount(key);
    int tweak = 108060298;
    int size = bits ^ 0x670de8a;
    int n = data == null ? 0 : Math.min(data.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int val = data[i];
      int j = 1;
      // With j starting at 1 the body runs once, and j is already 0 inside it.
      while (j-- > 0) {
        size += Integer.bitCount(size) ^ key ^ size * val;
        key += tweak - j + (key - j);
      }
      int shift = tweak & 31;
      int shifted = key >>> shift;
      int gen = tweak - (((size | shifted) ^ size & 0x3b1) + (tweak >>> shift));
      key = shifted ^ size * shifted;
      tweak = gen - (Integer.reverse(gen) ^ size) - ((val + key) * 487 ^ key - val);
      // The value stored here is moved by the sort below, so positions in the result do not match
      // input positions.
      out[i] = Integer.rotateLeft(tweak, 26) - size ^ key;
    }
    // Selection sort, fine for at most 32 entries. For out = {5, 2, 9} with desc set, pass 0 swaps
    // 9 to the front giving {9, 2, 5}, and pass 1 swaps 5 forward giving {9, 5, 2}.
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        boolean better = desc ? (out[j] > out[best]) : (out[j] < out[best]);
        if (better) best = j;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Spreads the first 64 characters over nine buckets, adding a weight of 1 to 4 per character, so
   * the bucket total lies between n and 4n.
   */
  public int[] charBuckets(String str) {
    int key = seed;
    int bits = Integer.bitCount(key);
    int tail = 108060068;
    int salt = bits ^ 0x670dda4;
    String s = str == null ? "" : str;
    int n = Math.min(s.length(), 64);
    int[] b = new int[9];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int rounds = 4;
      int w = 4;
      do {
        // seed + key == key holds exactly when seed is 0 under wrapping arithmetic, so only then
        // does this branch run.
        if (seed + key == key) tail -= (salt + ch) * 599;
        else salt ^= Integer.bitCount(w) ^ salt;
      } while (--w > 0);
      int x = tail + ((Integer.reverseBytes(tail) ^ salt) - (tail + salt));
      int y = key * salt ^ x >>> (seed & 31);
      key = y - ((salt | y) ^ salt & 0x21a);
      tail = x + ((salt ^ salt) - Integer.rotateRight(x, key & 31));
      while (rounds-- > 0) {
        if (Integer.rotateRight(salt, salt & 31) != 0x10) key += (tail + salt) * 581 ^ key + salt;
        else salt ^= tail + salt ^ Integer.rotateLeft(tail, key & 31);
      }
      salt += key + salt + (tail + key) * 131;
      int mix = Integer.rotateLeft(tail, 27) ^ key ^ salt;
      // Clearing the sign bit keeps the index in 0..8; for mix = -7 the mask gives 2147483641, and
      // 2147483641 % 9 = 4.
      int idx = (mix & 0x7fffffff) % 9;
      // The low two bits of salt give a weight of 1 to 4.
      b[idx] += (salt & 3) + 1;
    }
    return b;
  }

  /**
   * Visits up to 16 rows and up to 16 columns of each row, skipping null rows and allowing ragged
   * rows, and reads each row from its last kept column back to its first.
   */
  public long hashMatrix(int[][] m) {
    int key = seed;
    int a = Integer.reverseBytes(key) ^ 0x670deb3;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      if (m[i] == null) continue;
      int cols = Math.min(m[i].length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][cols - 1 - j];
        int p = a * key;
        // key stays equal to seed for the whole method, so only a carries state between cells.
        int t = p + ((p | key) ^ p & 0x1f3) + ((seed ^ 0x670deb3) - (Integer.bitCount(v) ^ 0x670deb3));
        a = t - (v * t + (Integer.reverseBytes(t) ^ key));
        for (int k = 0; k < 4; k++) {
          int u = a ^ (0x670deb3 ^ key);
          a = u + (key - seed - (u + 108060339) * 745);
        }
      }
    }
    // The high 32 bits come from (rotated constant + a) ^ key, shifted up before the final XOR.
    return (long) (Integer.rotateLeft(108060339, 14) + a ^ key) << 32 ^ 108060339 & 0xffffffffL;
  }

  /**
   * Mixes one int with seed, picking one of four adjustments from two bits of c.
   */
  public int mixValue(int v) {
    int x = seed ^ v;
    int rev = Integer.reverse(x);
    int inc = 108060056;
    int c = rev ^ 0x670dd98;
    int t = x ^ (c * 108060056 ^ x * x);
    int shift = v & 31;
    // Shifts bind before &, so step is bits shift and shift + 1 of c; for v = 37, shift is 5 and
    // step reads bits 5 and 6.
    int step = c >>> shift & 3;
    switch (step) {
      case 0: c = Integer.rotateRight(t, shift) - Integer.rotateLeft(108060056, c & 31); break;
      case 1: inc = 6; break;
      case 2: c += ((t | t) ^ t & 0xef) - (108060056 << (seed & 31)); break;
      case 3: inc = c & 0x316 ^ (c | c); break;
      default: inc = 108060056 - (t >> (seed & 31)); break;
    }
    // Cases 0 and 2 change c while cases 1 and 3 change inc, and both feed d here.
    int d = c - inc;
    int u = t + ((Integer.reverseBytes(t) ^ d) + (t + t) * 851);
    return Integer.rotateLeft(d, 13) - c ^ u;
  }

  /**
   * Same shape as mixAndSortInts with a different chained state (x, key1, key2): mix the first 32
   * values in order, then selection-sort the outputs.
   */
  public int[] rotateAndSortInts(int[] data, boolean desc) {
    int key1 = seed;
    int rev = Integer.reverse(key1);
    int x = 108060446;
    int key2 = rev ^ 0x670df1e;
    int n = data == null ? 0 : Math.min(data.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int val = data[i];
      int y = x + (Integer.highestOneBit(key1) ^ key2 ^ (x ^ x));
      int rot = Integer.rotateLeft(key2, y & 31);
      int shift = val & 31;
      x = y ^ (rot ^ key1 >>> shift);
      key2 += Integer.rotateRight(key2, key1 + ((val + x) * 111 + Integer.rotateLeft(x, shift)) & 31);
      key1 = Integer.rotateRight(key2, seed & 31);
      int k = 2;
      // k takes 1 and then 0 inside the body, so the two passes shift z by 1 and then by 0.
      while (k-- > 0) {
        int z = x ^ Integer.rotateRight(key2, x & 31);
        x = z ^ z << (k & 31);
      }
      out[i] = Integer.rotateLeft(x, 28) + key2 ^ key1;
    }
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        boolean better = desc ? (out[j] > out[best]) : (out[j] < out[best]);
        if (better) best = j;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Returns the index of the last of the first 32 entries whose mixed value equals target, or -1
   * when none does or data is null; if positions 3 and 7 both match, 7 is returned because the
   * loop never stops early.
   */
  public int findMatchIndex(int[] data, int target) {
    int f = seed ^ target;
    int rev = Integer.reverse(f);
    int h = 108060423;
    int g = rev ^ 0x670df07;
    int n = data == null ? 0 : Math.min(data.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int[] parts = new int[2];
      int v = data[i];
      int prev = f + (seed ^ g);
      parts[0] = g * v;
      parts[1] = g * g;
      // Precedence makes this g = (g + parts[k]) ^ (seed * h).
      for (int k = 0; k < 2; k++) g = g + parts[k] ^ seed * h;
      h -= g - h + Integer.rotateRight(h, h & 31);
      int t = prev - (g ^ Integer.reverseBytes(g) ^ (h ^ v));
      f = t ^ (t + h) * 585 - (t + t);
      g = Integer.lowestOneBit(v) ^ f;
      // sel is in 0..3, and both 2 and 3 take the final branch.
      int sel = f * g & 3;
      if (sel == 0) g += (g ^ h) + ((g | h) ^ g & 0x128);
      else if (sel == 1) h = g - seed - (f - g);
      else f = (g + g) * 477 ^ seed * g;
      int out = (Integer.rotateLeft(h, 26) ^ f ^ g);
      if (out == target) idx = i;
    }
    return idx;
  }

  /**
   * out[i] is the XOR of the 64-bit words of steps 0 to i, so out[i] ^ out[i - 1] gives back the
   * word of step i.
   */
  public long[] cumulativeLongs(int[] data) {
    int a = seed;
    Integer.reverseBytes(a);
    int n = data == null ? 0 : Math.min(data.length, 32);
    long[] out = new long[n];
    int c = 108060543;
    long acc = 0;
    for (int i = 0; i < n; i++) {
      int v = data[i];
      int t = c + c;
      a ^= (v + a) * 671 ^ Integer.rotateLeft(c, a & 31);
      int d = c - (t * t + t * 579);
      int e = d ^ a ^ t * d;
      c = d + (e ^ e) - (a - e) ^ e;
      // The high word is a ^ (rotateLeft(c, 30) - e); the mask stops c from sign-extending into
      // the high word.
      acc ^= (long) (a ^ Integer.rotateLeft(c, 30) - e) << 32 ^ c & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Runs one round per position of the first 64 characters, taking positions from last to first,
   * and returns rotateLeft(acc, 27) ^ h ^ t.
   */
  public int digestString(String str, int salt) {
    int h = salt ^ seed;
    int rb = Integer.reverseBytes(h);
    int acc = 108060011;
    int t = rb ^ 0x670dd6b;
    String s = str == null ? "" : str;
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      s.charAt(n - 1 - i);
      int r = seed * t;
      int shift = r & 31;
      int w;
      // Compares h shifted by the low five bits of r against r as signed ints to choose between
      // the two updates of w.
      if (h << shift < r) {
        w = r - ((h | r) ^ h & 0x4a);
        h = h * t - (w >> (t & 31));
      } else {
        w = r + Integer.rotateRight(h, shift);
      }
      int x = w ^ Integer.highestOneBit(t);
      int key = seed;
      int y = x ^ h - key;
      h -= key * y ^ (t ^ t);
      int k = 2;
      while (k-- > 0) {
        int z = h ^ (y * y ^ y - t);
        h = z - ((y + z) * 573 - (Integer.lowestOneBit(y) ^ t));
      }
      t += y >> (y & 31);
      acc = y + (Integer.lowestOneBit(h) ^ t);
    }
    return Integer.rotateLeft(acc, 27) ^ h ^ t;
  }

  /**
   * Counts the first 32 strings under derived keys: the trimmed string (empty for null) plus a hex
   * suffix from "0" to "1f". The suffix depends on state carried from earlier entries, so equal
   * strings at different positions can land under different keys. LinkedHashMap keeps keys in
   * first-seen order.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int n = seed;
    int rb = Integer.reverseBytes(n);
    int m = 108060494;
    int k = rb ^ 0x670df4e;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String s = arr[i];
      // A null entry enters the mixing as hash 0.
      int hc = s == null ? 0 : s.hashCode();
      int d = m - (m + hc);
      int e = k ^ (n + n) * 543;
      int f;
      if (n << (hc & 31) > n) {
        n ^= Integer.lowestOneBit(n) ^ e ^ (Integer.reverse(e) ^ d);
        f = e << (e & 31);
      } else {
        d = seed * e;
        f = n * hc;
      }
      m = d - f;
      n += Integer.bitCount(e) ^ m;
      k = e * hc;
      String key = (arr[i] == null ? "" : arr[i].trim())
          + Integer.toHexString((Integer.rotateLeft(m, 3) - k ^ n) & 0x1f);
      // A key seen for the first time starts at 0 and becomes 1.
      counts.put(key, counts.getOrDefault(key, 0) + 1);
    }
    return counts;
  }

  /**
   * Ten-bucket variant of charBuckets: one round per position of the first 64 characters, each
   * adding a weight of 1 to 4 to one bucket.
   */
  public int[] bucketCharsMod10(String str) {
    int key = seed;
    int rb = Integer.reverseBytes(key);
    int total = 108060809;
    int salt = rb ^ 0x670e089;
    String s = str == null ? "" : str;
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[10];
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      int t = salt - (key + salt) * 109;
      salt = t + (((t | total) ^ t & 0x1ca) + (Integer.reverse(t) ^ t));
      int k = 2;
      do {
        // salt - salt is 0, so a hit resets key to 0; the do-while runs twice, with k equal to 2
        // and then 1.
        if (total - salt == k) key = salt - salt;
        else key -= (salt >> (total & 31)) - seed * salt;
      } while (--k > 0);
      total -= (seed + salt) * 495 + Integer.rotateRight(salt, key & 31);
      int mix = Integer.rotateLeft(total, 23) ^ key ^ salt;
      // Clearing the sign bit keeps idx in 0..9.
      int idx = (mix & 0x7fffffff) % 10;
      buckets[idx] += (salt & 3) + 1;
    }
    return buckets;
  }

  /**
   * Mixes one int with seed through two passes, using highestOneBit(i), which is 0 on the first
   * pass and 1 on the second.
   */
  public int mixSingle(int v) {
    int x = seed ^ v;
    int bits = Integer.bitCount(x);
    int c = 108060791;
    int t = bits ^ 0x670e077;
    int u = t + (((seed | x) ^ x & 0xdf) - t * t);
    int w = u ^ (0x670e077 ^ u);
    for (int i = 0; i < 2; i++) {
      if (w + i == c) c += seed + c - (x ^ v);
      else c ^= (Integer.highestOneBit(i) ^ c) + (w - c);
    }
    // & binds before ^ and |, so each masked term applies its mask to w or c alone before the
    // terms are XORed together.
    return (c | w) ^ c & 0x10a ^ ((w | w) ^ w & 0x37) ^ w ^ (x ^ Integer.rotateLeft(c, 16));
  }

  /**
   * Mixes each of the first 32 values with chained state j and k2, building four per-element parts
   * that set rotation amounts, then selection-sorts the outputs.
   */
  public int[] hashAndSortInts(int[] data, boolean desc) {
    int k = Integer.reverseBytes(seed);
    int j = 108060619;
    int k2 = k ^ 0x670dfcb;
    int n = data == null ? 0 : Math.min(data.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int[] parts = new int[4];
      int val = data[i];
      int shift = val & 31;
      // Precedence makes this (j << shift) ^ (j + val).
      int v = j << shift ^ j + val;
      int w = j - seed * j ^ Integer.bitCount(val);
      j = w + Integer.rotateRight(w, shift);
      parts[0] = Integer.rotateLeft(v, seed & 31);
      parts[1] = k2 + k2;
      parts[2] = Integer.bitCount(j) ^ j;
      parts[3] = Integer.lowestOneBit(val) ^ k2;
      // Only the low five bits of each part matter here, as rotation distances.
      for (int z = 0; z < 4; z++) v ^= Integer.rotateLeft(j, parts[z] & 31);
      for (int z = 0; z < 4; z++) {
        k2 = Integer.highestOneBit(k2) ^ v;
        j += (j | z) ^ j & 0x1f1;
      }
      out[i] = Integer.rotateLeft(j, 30) - k2 ^ v;
    }
    for (int i = 0; i < n; i++) {
      int best = i;
      // The index is named j2 so it does not shadow the mixing state j.
      for (int j2 = i + 1; j2 < n; j2++) {
        boolean better = desc ? (out[j2] > out[best]) : (out[j2] < out[best]);
        if (better) best = j2;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Runs v through a new HashMixer6 each call, then mixes that result with seed; the final value
   * also uses helped directly.
   */
  public int mixWithHelper(int v) {
    int helped = new HashMixer6().mixSingle(v);
    int x = seed ^ helped;
    int bits = Integer.bitCount(x);
    int acc = 108060851;
    int t = bits ^ 0x670e0b3;
    int u = t - (Integer.rotateLeft(x, x & 31) + seed * t);
    // Four rounds; on the first pass k is 0, so u * k contributes nothing.
    for (int k = 0; k < 4; k++) {
      acc -= (u + acc) * 529;
      x -= u * k + (u ^ x);
    }
    int y = x + (u >> (u & 31));
    int z = (y - ((acc << (seed & 31)) - (helped ^ y)) + u) * 175;
    return Integer.rotateLeft(acc, 8) ^ z ^ u;
  }

  /**
   * out[i] is the wrapping 64-bit sum of the words of steps 0 to i, so out[i] - out[i - 1] gives
   * back the word of step i.
   */
  public long[] cumulativeHashes(int[] data) {
    int a = seed;
    int rb = Integer.reverseBytes(a);
    int d = 108060630;
    int c = rb ^ 0x670dfd6;
    int n = data == null ? 0 : Math.min(data.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = data[i];
      int key = c + (Integer.rotateRight(a, d & 31) + (Integer.reverseBytes(v) ^ d));
      // Shifting left by key & 31 clears that many low bits, so sel is 0 whenever key & 31 is 2 or
      // more.
      int sel = key << (key & 31) & 3;
      if (sel == 0) key = seed + a;
      else if (sel == 1) d -= key >> (seed & 31);
      else key += Integer.bitCount(key) ^ key;
      int t = (d | a) ^ d & 0x161;
      int base = seed;
      c = key ^ t + (d - base);
      int u = a ^ c >>> (c & 31);
      a = c - (u + (c + u) - (c ^ base));
      // The high word is (rotateLeft(d, 5) + c) ^ a; the low word is d with the mask blocking sign
      // extension.
      acc += (long) (Integer.rotateLeft(d, 5) + c ^ a) << 32 ^ d & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Mixes one int with seed, choosing between two ways to build y from a wrapped comparison.
   */
  public int scrambleInt(int v) {
    int x = seed ^ v;
    int bits = Integer.bitCount(x);
    int kk = 108060822;
    int t = bits ^ 0x670e096;
    int u = 108060822 + t;
    int w = t ^ (u * 241 ^ u * 979);
    int y;
    // The subtraction wraps, so this is not the same as w > 0: for w = Integer.MIN_VALUE the
    // difference overflows to a negative value and the branch is taken.
    if (108060822 - w < 108060822) {
      int key = seed;
      kk = (0x670e096 | key) ^ 0x670e016;
      y = w + ((key + w) * 707 - kk * w);
    } else {
      // w - w is 0, so y equals w here.
      y = w ^ w - w;
    }
    int z = x + (x - x);
    int p = y - (kk << (z & 31));
    int q = kk + ((v | p) ^ p & 0x37a);
    int r = z + (((q | z) ^ q & 0x75) - (z - seed));
    return Integer.rotateLeft(q, 26) + p ^ r;
  }

  /**
   * Derives per-call offsets from a, b and seed, runs Euclid's gcd on the offset magnitudes, and
   * XORs the gcd with a mixed int.
   */
  public long gcdHash(int a, int b) {
    int v = a ^ b ^ seed;
    int r = Integer.reverseBytes(v) ^ 0x670df22;
    int w = r + (seed + r);
    for (int k = 4; k > 0; k--) {
      int t = v ^ v + w;
      v = t ^ 108060450 * t + (k + 108060449) * 237;
    }
    int key = seed;
    int d = v + v;
    int e = w - ((w << (key & 31)) - d * 917);
    int f = 0x670df22 ^ (v - key ^ d * 823);
    int g = e + a;
    int h = v - (g - Integer.rotateLeft(e, v & 31));
    int m = h - (g * 687 - (f ^ h));
    // Widening to long keeps Math.abs positive for Integer.MIN_VALUE, and the + 1 keeps both
    // operands at least 1, so the gcd is at least 1. With a = 12, b = 18 and low bytes 3 and 5, x
    // = 16 and y = 24, and the loop ends with x = 8.
    long x = Math.abs((long) a) + (m & 0xff) + 1L;
    long y = Math.abs((long) b) + (f & 0xff) + 1L;
    while (y != 0) {
      long t = x % y;
      x = y;
      y = t;
    }
    // The int expression m ^ (rotateLeft(f, 4) - e) is sign-extended to long before the XOR.
    return x ^ (m ^ Integer.rotateLeft(f, 4) - e);
  }

  /**
   * Returns min(max(n, 0), 64) longs, so a negative n gives an empty list, and each step's word
   * depends on state from earlier steps.
   */
  public List<Long> listMixedLongs(int n) {
    int st = seed ^ n;
    int rb = Integer.reverseBytes(st);
    int b = 108060714;
    int acc = rb ^ 0x670e02a;
    List<Long> out = new ArrayList<>();
    int steps = Math.min(64, Math.max(0, n));
    for (int i = 0; i < steps; i++) {
      int[] parts = new int[2];
      // The shift distance counts down from steps - 1, masked to 0..31.
      int t = (b << (steps - 1 - i & 31)) - (acc >>> (st & 31));
      parts[0] = acc - t;
      parts[1] = (t + b) * 529;
      for (int k = 0; k < 2; k++) t -= parts[k];
      int u = t ^ acc;
      for (int k = 0; k < 3; k++) {
        b = acc >>> (u & 31);
        acc += (b >> (acc & 31)) + (b - b);
      }
      st = b >> (seed & 31);
      long part = (long) (Integer.rotateLeft(b, 24) ^ st ^ acc) << 32 ^ b & 0xffffffffL;
      out.add(part);
    }
    return out;
  }

  /**
   * Rebuilds m in its iteration order with keys made from prefix, the key text and a hex suffix,
   * and String.valueOf turns null keys and values into "null". The suffix depends on state carried
   * across entries, so it changes with entry order. Keys that come out equal keep the last value.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
    int k = seed;
    int t = 0x670dd3d ^ Integer.bitCount(k);
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : m.entrySet()) {
      String name = String.valueOf(e.getKey());
      int v = name.hashCode();
      int u = (t + k) * 933 + (Integer.reverse(k) ^ t);
      int base = seed;
      int w = k - (u - base);
      int z = u + (w - base ^ u * u);
      for (int j = 0; j < 4; j++) w = w * v ^ ((t | t) ^ t & 0xc8);
      k = w * v + (z ^ v);
      // The suffix comes from the running k and the key's hashCode, so the same key text gives
      // different suffixes under different seeds or orders.
      out.put(p + name + Integer.toHexString(Integer.rotateLeft(z ^ z + z + v * t, 31) - t ^ k),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns min(length, 32) bytes, each derived from state carried through the three locals n, b
   * and t.
   */
  public byte[] mixBytes(byte[] data, int v) {
    int n = v ^ seed;
    int rb = Integer.reverseBytes(n);
    int b = 108060796;
    int t = rb ^ 0x670e07c;
    int m = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[m];
    for (int i = 0; i < m; i++) {
      byte x = data[i];
      int k = 4;
      do {
        int p = b * t;
        int key = seed;
        n -= p + (n + key);
        b += ((t | b) ^ t & 0x312) + (b >>> (key & 31));
      } while (--k > 0);
      int y = b ^ t + b;
      Integer.lowestOneBit(y);
      Integer.rotateRight(y, n & 31);
      for (int j = 0; j < 4; j++) n = y - n;
      int z = t ^ t - y;
      b = y - (n - y);
      t = z + (z + b) * 865;
      // The cast keeps only the low eight bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(b, 28) - t ^ n);
    }
    return out;
  }

  /**
   * Walks the first 32 entries from the last to the first, updating key, k2 and k3, then packs
   * them into one long.
   */
  public long hashLongs(long[] arr) {
    int key = seed;
    int k = Integer.reverseBytes(key);
    int k3 = 108060793;
    int k2 = k ^ 0x670e079;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < len; i++) {
      long v = arr[len - 1 - i];
      int base = seed;
      int w = k3 - (k3 - base - ((k3 | base) ^ k3 & 0x3c6));
      k3 = w - ((base | w) ^ w & 0xed ^ (Integer.reverseBytes(w) ^ w));
      int j = 2;
      while (j-- > 0) {
        // The rotation distance j & 31 is 1 and then 0 over the two passes.
        if (Integer.rotateLeft(key, j & 31) >= j) {
          k3 -= (key + k3) * 885 + ((seed | k2) ^ k2 & 0x2e6);
        } else {
          int z = key ^ j;
          key = z ^ z;
        }
      }
      key ^= Integer.bitCount(k3) ^ key;
      int[] parts = {Integer.reverseBytes(k2) ^ k2, k2 ^ k2};
      for (int p = 0; p < 2; p++) key = key * k2 + (parts[p] + k2);
      k2 = Integer.highestOneBit(k3) ^ key;
    }
    // The high word is (rotateLeft(k3, 19) - k2) ^ key; the mask keeps k3 out of the high word.
    return (long) (Integer.rotateLeft(k3, 19) - k2 ^ key) << 32 ^ k3 & 0xffffffffL;
  }

  /**
   * Mixes each of the first 32 bytes with chained state b and state, returning one byte per input.
   */
  public byte[] scrambleBytes(byte[] data, int v) {
    int bits = Integer.bitCount(v ^ seed);
    int b = 108060633;
    int state = bits ^ 0x670dfd9;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte x = data[i];
      // Bytes sign-extend in int arithmetic: (byte) 0x80 is -128, whose lowestOneBit is 128 and
      // whose bitCount is 25.
      b += ((state | x) ^ state & 0x22d) + ((seed | b) ^ b & 0x11);
      int y = Integer.lowestOneBit(x) ^ state;
      int k = 4;
      do {
        state ^= y >> (y & 31) ^ (state ^ x);
        y -= Integer.reverseBytes(y) ^ y;
      } while (--k > 0);
      state = (Integer.bitCount(x) ^ y) - (state & 0xef ^ (state | state));
      Integer.rotateLeft(b, b & 31);
      Integer.rotateRight(state, state & 31);
      for (int j = 0; j < 4; j++) b -= b + y;
      out[i] = (byte) (Integer.rotateLeft(b, 24) + state ^ y);
    }
    return out;
  }

  /**
   * Reads the first 64 characters from last to first and cuts a chunk whenever bits 0 and 2 of a
   * mixed value are both clear, so chunks hold characters in reverse order and joining them gives
   * the reversed prefix; "abc" could give ["cb", "a"] or ["cba"].
   */
  public List<String> splitChunks(String str) {
    int n = seed, k = Integer.reverseBytes(n) ^ 0x670def2;
    int m = 108060402;
    String s = str == null ? "" : str;
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      for (int j = 0; j < 2; j++) {
        if ((Integer.lowestOneBit(j) ^ n) > m) m ^= (seed | n) ^ n & 0x10c;
        else n -= n * m ^ k + m;
      }
      int[] parts = new int[4];
      int t = k + Integer.rotateLeft(m, seed & 31);
      int u = t + (t + t - (t - seed));
      int g = m + ((u + ch) * 725 - (m + ch));
      k = u + (u >>> (n & 31));
      parts[0] = Integer.lowestOneBit(n) ^ n;
      parts[1] = (n + n) * 137;
      parts[2] = n >>> (ch & 31);
      parts[3] = k * n;
      for (int j = 0; j < 4; j++) k += parts[j] * n - (g ^ g);
      m = Integer.highestOneBit(g) ^ k ^ (seed + n) * 131;
      b.append(ch);
      // & 5 tests bits 0 and 2.
      if (((Integer.rotateLeft(m, 18) + k ^ n) & 5) == 0) {
        out.add(b.toString());
        b = new StringBuilder();
      }
    }
    // Flushes the trailing chunk; an empty or null string gives an empty list.
    if (b.length() > 0) out.add(b.toString());
    return out;
  }

  /**
   * Like findMatchIndex with different mixing: the last matching index among the first 32 entries,
   * or -1.
   */
  public int findTargetIndex(int[] arr, int target) {
    int v = seed ^ target;
    int bits = Integer.bitCount(v);
    int c = 108060335;
    int t = bits ^ 0x670deaf;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < len; i++) {
      int x = arr[i];
      int j = 3;
      // The do-while runs three times, with j equal to 3, 2 and 1.
      do {
        v += (t | v) ^ t & 0x139;
        c -= seed * t;
      } while (--j > 0);
      for (int k = 0; k < 3; k++) {
        v += ((c | x) ^ c & 0x3ca) + (Integer.bitCount(seed) ^ v);
        c += t ^ v;
      }
      int y = c + ((c >> (v & 31)) + (c + c));
      int z = y ^ (t * y ^ seed * t);
      int shift = z & 31;
      t += z >> shift;
      c = z + (t - z - (v << shift));
      v += x * v ^ v - t;
      int mix = Integer.rotateLeft(c, 4) - t ^ v;
      if (mix == target) idx = i;
    }
    return idx;
  }

  /**
   * Mixes a, b and seed, then applies one of three updates chosen by two bits of (v + c) * 485.
   */
  public int mixPair(int a, int b) {
    int v = b ^ a ^ seed;
    int c = Integer.reverse(v) ^ 0x670df0e;
    for (int k = 0; k < 3; k++) {
      v -= seed * c;
      c ^= v + k;
    }
    // Precedence makes this 0x670df0e ^ (v >> (a & 31)).
    int x = 0x670df0e ^ v >> (a & 31);
    int sel = (v + c) * 485 & 3;
    if (sel == 0) {
      int key = seed;
      v = key * c ^ (c ^ key);
    } else if (sel == 1) {
      v += c * v - (c ^ x);
    } else {
      c ^= (c ^ v) + x * x;
    }
    int y = c - (c + c + (v >>> (v & 31)));
    int z = v - (v + v + (a + v));
    return Integer.rotateLeft(x, 16) ^ z ^ y;
  }

  /**
   * Rebuilds the map like prefixMapKeys, with suffixes from a different chained state (t, k), so
   * entry order and seed shape the keys.
   */
  public Map<String, String> tagMapKeys(Map<String, String> m, String prefix) {
    int rev = Integer.reverse(seed);
    int t = 108060705;
    int k = rev ^ 0x670e021;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : m.entrySet()) {
      String name = String.valueOf(e.getKey());
      int v = name.hashCode();
      int rot = Integer.rotateRight(k, t & 31);
      int j = 2;
      while (j-- > 0) {
        rot = Integer.rotateLeft(rot, k & 31) ^ (k + k) * 97;
        k ^= rot * t;
      }
      int w = rot + (rot - v);
      t ^= Integer.reverse(seed) ^ w;
      if (seed + k < t) k += (Integer.reverse(t) ^ k) + (t << (seed & 31));
      else w += w ^ w;
      out.put(p + name + Integer.toHexString(Integer.rotateLeft(t, 25) ^ w ^ k),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Folds up to a 16 by 16 corner of m, skipping null rows and reading each row from its last kept
   * column backwards, into one long.
   */
  public long foldMatrix(int[][] m) {
    int key = seed;
    int rb = Integer.reverseBytes(key);
    int r = 108060232;
    int k = rb ^ 0x670de48;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      if (m[i] == null) continue;
      int cols = Math.min(m[i].length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][cols - 1 - j];
        // k ^ k is 0, so d equals seed - key.
        int d = (k ^ k) - (key - seed);
        int w = k + Integer.rotateLeft(d, d & 31);
        r = (w >>> (r & 31)) - (Integer.bitCount(w) ^ d) ^ r;
        if (Integer.rotateLeft(d, v & 31) < d) {
          int z = w - ((d ^ r) - ((d | r) ^ d & 0x1e2));
          w = z ^ (z - v ^ z - r);
        } else {
          r ^= seed ^ d;
        }
        key = d ^ w ^ v * w ^ d;
        k = w - (r + w) * 69;
      }
    }
    // The high word is rotateLeft(r, 7) ^ key ^ k and the low word is r without sign extension.
    return (long) (Integer.rotateLeft(r, 7) ^ key ^ k) << 32 ^ r & 0xffffffffL;
  }

  /**
   * Multiplies each of the first 32 values by a factor from 1 to 128 and divides by |k| + 1, which
   * is at least 1. Computing in double keeps |Integer.MIN_VALUE| exact, and NaN and infinities
   * pass through the scaling.
   */
  public double[] scaleDoubles(double[] values) {
    int key = seed;
    int rev = Integer.reverse(key);
    int r = 108060245;
    int k = rev ^ 0x670de55;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the value's bit pattern feed the mixing, and doubleToLongBits maps
      // every NaN to one pattern.
      int w = k - ((int) Double.doubleToLongBits(values[i]) + r) * 749;
      int z = r ^ ((r | w) ^ r & 0x293 ^ ((w | w) ^ w & 0x33));
      for (int j = 0; j < 4; j++) {
        if (Integer.rotateRight(w, z & 31) <= key) key -= (z + w) * 679;
        else key ^= (key | z) ^ key & 0x1cb;
      }
      k = w ^ seed + z;
      r = z - ((z >>> (key & 31)) - (key + k));
      out[i] = values[i] * (((Integer.rotateLeft(r, 20) ^ key ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  public long foldLongs(long[] arr) {
    int key = seed;
    int rb = Integer.reverseBytes(key);
    int r = 108060807;
    int k = rb ^ 0x670e087;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < len; i++) {
      long v = arr[i];
      int d = r - key;
      r = Integer.reverse(d) ^ key;
      int base = seed;
      // key ^ (key ^ base) equals base, so w starts each round equal to seed.
      int w = key ^ (key ^ base);
      if (((d | w) ^ d & 0x28c) != d) {
        w -= Integer.rotateLeft(w, base & 31) - ((seed | d) ^ d & 0x72);
      } else {
        r += Integer.rotateRight(w, base & 31);
      }
      key = w ^ d - seed;
      k = (d ^ Integer.bitCount(key)) + (r << (d & 31));
    }
    return (long) (Integer.rotateLeft(r, 23) + k ^ key) << 32 ^ r & 0xffffffffL;
  }

  /**
   * Encodes the first 64 characters from last to first as one printable character each, in the
   * range 32 to 95, so output length equals min(length, 64).
   */
  public String encodeString(String str) {
    int a = seed;
    Integer.reverseBytes(a);
    String s = str == null ? "" : str;
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    int k = 108060481;
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int base = seed;
      int d = a - base - (k - ch);
      int e = k - ((k | k) ^ k & 0x9b);
      int f;
      // Arithmetic shift by a's own low five bits, compared as a signed int.
      if (a >> (a & 31) > 23) {
        f = a + (a >> (e & 31));
        d -= Integer.rotateRight(f, ch & 31) ^ Integer.rotateRight(f, d & 31);
      } else {
        f = a - (base + d ^ Integer.rotateRight(d, e & 31));
      }
      if (e > 1) e -= Integer.reverseBytes(e) ^ e;
      else d ^= Integer.rotateLeft(d, 1) - ((d | d) ^ d & 0x3c7);
      k = e + (((d | ch) ^ d & 0x292) - ch * e);
      a = f ^ f * d ^ (Integer.reverseBytes(d) ^ d);
      sb.append((char) (((Integer.rotateLeft(k, 19) ^ a ^ d) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Returns the last of the first 32 indices whose mixed value equals target, or -1.
   */
  public int findSlotIndex(int[] arr, int target) {
    int a = seed ^ target;
    int rb = Integer.reverseBytes(a);
    int g = 108060451;
    int b = rb ^ 0x670df23;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      int d = a - (b + b) * 963;
      g += v ^ b ^ (d + g) * 981;
      int key = seed;
      int f = (d ^ ((b + d) * 481 ^ g + key)) - (Integer.highestOneBit(key) ^ g);
      b = seed ^ g ^ f + g;
      a = f - f;
      int out = Integer.rotateLeft(g, 29) + b ^ a;
      if (out == target) idx = i;
    }
    return idx;
  }

  /**
   * Derives offsets from u, v and seed through one of the sel branches, runs Euclid's gcd as
   * gcdHash does, and XORs the result with a mixed int.
   */
  public long combineGcd(int u, int v) {
    int s = u ^ v ^ seed;
    int b = Integer.reverseBytes(s) ^ 0x670df2b;
    int j = 0x670df2b ^ 108060459 >>> (b & 31);
    int c = b + ((j | s) ^ j & 0x9e);
    int d = s - ((j | u) ^ j & 0x66);
    int e = c ^ j >> (c & 31);
    // + binds before &, so this is (d + d) & 3.
    int sel = d + d & 3;
    if (sel == 0) {
      e = j >> (u & 31);
    } else if (sel == 1) {
      j = ((seed | e) ^ e & 0xb7) ^ (e - d);
    } else if (sel == 2) {
      e += d + e;
    } else if (sel == 3) {
      j = (d | e) ^ (d & 0x1bf);
    } else {
      e -= (d ^ u) + (j - j);
    }
    int g = d ^ (Integer.rotateRight(e, u & 31) ^ Integer.rotateRight(e, seed & 31));
    Integer.rotateLeft(g, e & 31);
    for (int k = 0; k < 3; k++) g ^= j << (seed & 31);
    // long and + 1 keep both operands positive, even for Integer.MIN_VALUE.
    long x = Math.abs((long) u) + (g & 0xff) + 1L;
    long y = Math.abs((long) v) + (j & 0xff) + 1L;
    while (y != 0) {
      long t = x % y;
      x = y;
      y = t;
    }
    return x ^ (g ^ Integer.rotateLeft(j, 20) + e);
  }

  /**
   * Combines a, b and seed into one int through two rounds that update c and h.
   */
  public int combinePair(int a, int b) {
    int v = b ^ a ^ seed;
    int h = Integer.reverse(v) ^ 0x670dd28;
    // The constants cancel, leaving k = v + (v ^ Integer.reverse(v)).
    int k = 108059944 - (108059944 - v - (v ^ Integer.reverse(v)));
    int c = (h + a) * 481 ^ ((h | k) ^ h & 0x33a);
    for (int i = 0; i < 2; ++i) {
      // c ^ c is 0, so each round adds ((k | a) ^ (k & 0x19)) to c.
      c += (c ^ c) + ((k | a) ^ k & 0x19);
      h += Integer.reverse(h) ^ h;
    }
    int t = h ^ c ^ h;
    return c ^ Integer.rotateLeft(k, 18) - (t - (t + k) * 665);
  }
}
