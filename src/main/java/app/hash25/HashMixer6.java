/*
 * Deterministic, seed-driven transforms over ints, bytes, doubles, strings, string arrays and
 * maps, each derived from its arguments plus the instance field seed. Every method threads local
 * accumulators from one element to the next, so an output element usually depends on the inputs
 * before it as well as its own. No method assigns a field, so calls never affect one another, and
 * the same arguments with the same seed give the same result (mixWithHelper also depends on an
 * outside helper). Null arrays, strings and maps act as empty, arrays are cut to 32 elements and
 * strings to 64 characters. Sorts order the derived values, and splits cut text where a few state
 * bits are zero.
 */
package app.hash25;

import app.hash67.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines keyed by {@link #seed}. Array inputs are capped at 32 elements and
 * string inputs at 64 characters.
 */
public final class HashMixer6 {
  public final long baseKey = 541061290L;
  /**
   * Mutable key read by every method here and assigned by none, so changing it between calls
   * changes all later results. It is often used as `seed & 31`, which keeps shift and rotate
   * counts in 0..31.
   */
  public int seed = 718035;

  /**
   * Returns one byte per input byte for the first 32 bytes, or an empty array for null. The state
   * m, s and a carries across bytes, so an output byte depends on every earlier input byte and on
   * k. Arithmetic wraps silently on int overflow.
   */
  public byte[] mixBytes(byte[] bytes, int k) {
    int m = k ^ seed;
    int s = Integer.bitCount(m) ^ 0x203ff0d9;
    int a = 541061337;
    // Cap at 32: bytes past index 31 are ignored, so inputs that differ only there map to the same
    // output.
    int n = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];
    int i = 0;
    while (i < n) {
      // Java bytes are signed, so b is sign-extended into -128..127 before it is mixed.
      int b = bytes[i];
      int t = 3;
      // Post-decrement runs the body three times with t = 2, 1, 0, so lowestOneBit(t) yields 2, 1,
      // 0 in turn.
      while (t-- > 0) {
        if ((Integer.lowestOneBit(t) ^ m) >= s) a = (m + b) * 555;
        else a = seed + s;
      }
      int mixed = (a << (a & 31)) + seed * m;
      s = mixed ^ (m + a) * 903 - (b + mixed);
      a = (a + s) * 617 + ((m | a) ^ m & 0xe3);
      // The byte cast keeps only the low 8 bits of the mixed int; for example 0x1234 becomes 0x34.
      out[i] = (byte) (Integer.rotateLeft(a, 6) ^ m ^ s);
      i++;
    }
    return out;
  }

  /**
   * Cuts the first 64 characters into consecutive pieces in their original order, so joining the
   * list gives back that prefix exactly. A piece ends after a character whenever the low two bits
   * of the state test are zero. Null or empty text yields an empty list, and no piece is ever
   * empty.
   */
  public List<String> splitWords(String text) {
    int key = seed;
    int acc = 0x203ff3cb ^ Integer.reverse(key);
    String t = text == null ? "" : text;
    int n = Math.min(t.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = t.charAt(i);
      int r = (acc + key) * 159;
      int s = (r ^ (r + seed) * 455 + key * seed) - (key ^ seed ^ acc * acc);
      key ^= seed + s + (acc + ch);
      int mix = s + (acc - s) ^ ((acc | key) ^ acc & 0x1a9);
      acc += acc << (acc & 31);
      cur.append(ch);
      // Decides the cut after appending, so the current character always ends up in the closing
      // piece, never in the next one.
      if (((Integer.rotateLeft(mix, 22) ^ key ^ acc) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the trailing piece that no cut closed, so no character is dropped.
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Pure function of x, y and seed. Because both inputs enter first as y ^ x ^ seed but x is used
   * again later, swapping x and y generally changes the result.
   */
  public int mixInts(int x, int y) {
    int z = y ^ x ^ seed;
    int h = Integer.reverse(z) ^ 0x203ff399;
    int m = 541062041 + z * z;
    int s = z ^ (seed ^ m ^ z * seed);
    int t = m + (Integer.reverseBytes(m) ^ h);
    int q = h ^ (s >>> (seed & 31)) + s * x;
    int w = (x + q) * 647 - (q ^ s) ^ t;
    if (q >= s) q ^= (s + s) * 603 + ((seed | w) ^ w & 0x29d);
    else w += w >>> (s & 31);
    return Integer.rotateLeft(w, 10) - q ^ s;
  }

  /**
   * Builds one derived int per input element (first 32 only) and then selection-sorts those
   * derived values. The returned array never contains the caller's numbers, and null input yields
   * an empty array. State k, h and nMod carries between elements, so reordering the input changes
   * the derived values.
   */
  public int[] sortIntsSelect(int[] arr, boolean asc) {
    int nMod = seed;
    int h = Integer.reverse(nMod) ^ 0x203ff460;
    int k = 541062240;
    // The array is read only, never modified; the result is a fresh array of length min(length,
    // 32).
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      k = Integer.rotateRight(k, seed & 31);
      int j = 2;
      // The body runs twice, with j = 1 and then j = 0.
      while (j-- > 0) {
        if (((h | j) ^ h & 0x46) < nMod) {
          h -= Integer.rotateRight(k, k & 31) + (Integer.highestOneBit(h) ^ nMod);
        } else k = h ^ h;
      }
      int key = (nMod << (v & 31)) - seed * k;
      int round = 3;
      // The do-while body runs three times, with round = 3, 2, 1.
      do {
        if (k - key >= k) {
          nMod -= (key + k) * 49;
        } else {
          key -= (nMod + round) * 101 + ((nMod | round) ^ nMod & 0xf3);
        }
      } while (--round > 0);
      int mixed = key ^ ((seed | key) ^ key & 0x219);
      h = mixed + (Integer.reverseBytes(mixed) ^ nMod);
      // The element value v affects this result only through key, which feeds nMod and h.
      out[i] = Integer.rotateLeft(k, 14) - h ^ nMod;
    }
    // Selection pass: for each position i it scans the rest for the element that wins the
    // asc-dependent comparison and swaps it into i. Strict comparisons keep the earliest of equal
    // values as best. This is O(n^2), which is bounded by the 32-element cap.
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        // When asc is true a later element replaces best if it is greater; when false, if it is
        // smaller.
        boolean loss = asc ? out[j] > out[best] : out[j] < out[best];
        if (loss) best = j;
      }
      int t = out[i];
      out[i] = out[best];
      out[best] = t;
    }
    return out;
  }

  /**
   * Derives one int per input element (first 32) from the chained state k, mask and lim, then
   * insertion-sorts the derived values in place. Null input gives an empty array.
   */
  public int[] sortIntsInsert(int[] arr, boolean asc) {
    int k = seed;
    int mask = Integer.bitCount(k) ^ 0x203ff2a1;
    int lim = 541061793;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int x = lim - seed * k - (mask << (mask & 31));
      int j = 4;
      do {
        mask = (mask + mask) * 327 ^ (Integer.reverseBytes(x) ^ x) ^ x >>> (x & 31);
      } while (--j > 0);
      lim = x - ((Integer.bitCount(v) ^ mask) - (k >> (mask & 31)));
      // lim, fed by the bit count of v, carries into the next element's x, which chains each
      // derived value to earlier inputs.
      out[i] = Integer.rotateLeft(lim, 18) - mask ^ k;
    }
    // Insertion pass: each key moves left past the earlier elements for which the asc-selected
    // strict comparison holds. Equal values never shift, so ties keep their relative order.
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0) {
        // The comparison is strict, so the loop stops at the first element equal to key.
        boolean move = asc ? out[j] < key : out[j] > key;
        if (!move) break;
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Scales each of the first 32 doubles by a positive factor drawn from the running integer state.
   * NaN stays NaN, infinities stay infinite with their sign (the factor is finite and positive),
   * and zero stays zero.
   */
  public double[] scaleDoubles(double[] arr) {
    int c = seed;
    int x = Integer.reverseBytes(c) ^ 0x203ff22f;
    int t = 541061679;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(arr[i]);
      c = c << (seed & 31) ^ ((x | x) ^ x & 0x228);
      int y = x ^ (t ^ x) - (Integer.bitCount(t) ^ t);
      int s = 2;
      while (s-- > 0) {
        t += c ^ c;
        c += c >>> (seed & 31);
      }
      x = y + ((c + c) * 971 ^ y + c);
      t = seed * c - Integer.rotateLeft(t, x & 31);
      // The numerator is in 1..128 because of the 0x7f mask plus 1, and the denominator is at
      // least 1.0. Converting x to double before abs avoids the int overflow of
      // Math.abs(Integer.MIN_VALUE), so the division is never by zero.
      out[i] = arr[i] * (((Integer.rotateLeft(t, 9) ^ c ^ x) & 0x7f) + 1.0)
        / (Math.abs((double) x) + 1.0);
    }
    return out;
  }

  /**
   * Spreads the first 64 characters over three counters. Each character adds 1..4 to one bucket,
   * so the total over all buckets lies between n and 4n. Null or empty text returns {0, 0, 0}.
   */
  public int[] charBuckets(String text) {
    int keyA = seed;
    int x = Integer.bitCount(keyA) ^ 0x203ff481;
    int y = 541062273;
    String t = text == null ? "" : text;
    int n = Math.min(t.length(), 64);
    // Always length 3, whatever the input length.
    int[] out = new int[3];
    for (int i = 0; i < n; i++) {
      char ch = t.charAt(i);
      int v = keyA ^ (Integer.reverse(x) ^ x) + (y - y) ^ x - y + (x << (ch & 31));
      Integer.highestOneBit(x);
      Integer.reverseBytes(seed);
      for (int j = 0; j < 2; j++) {
        x -= Integer.reverseBytes(y) ^ x;
      }
      y += Integer.bitCount(v) ^ x ^ (v ^ x);
      if (x + y >= ch) {
        y = y ^ ch ^ (v ^ ch);
        keyA = v - (ch * x - Integer.rotateLeft(x, v & 31));
      } else {
        keyA = v ^ (Integer.bitCount(y) ^ v);
      }
      // Masking the sign bit before % 3 keeps the index in 0..2. For example, a mixed value of -7
      // masks to 2147483641, which is bucket 1, whereas -7 % 3 would give -1 and throw.
      out[((Integer.rotateLeft(y, 1) ^ keyA ^ x) & 0x7fffffff) % 3] += (x & 3) + 1;
    }
    return out;
  }

  /**
   * Pure int-to-int mix of input with seed; no loops or branches, so its cost is constant.
   */
  public int mixValue(int input) {
    int r = input ^ seed;
    int x = Integer.reverseBytes(r) ^ 0x203ff2f8;
    int s = x ^ r - seed - (541061880 + x) * 397;
    int t = s - seed * 541061880;
    return (r ^ (541061880 << (s & 31) ^ ((s | s) ^ s & 0x16d))) - (t + 541061880)
        ^ Integer.rotateLeft(541061880, 6) ^ t;
  }

  /**
   * Pure mix of two ints and seed. The branch is taken only when (c + d) * 253 wraps to exactly
   * 27; otherwise e comes from c, b and x.
   */
  public int combineInts(int x, int y) {
    int b = y ^ x ^ seed;
    int c = Integer.bitCount(b) ^ 0x203ff47f;
    int d = 541062271 - (c * x ^ (Integer.highestOneBit(541062271) ^ 0x203ff47f));
    int e;
    if ((c + d) * 253 == 27) {
      c = (d | b) ^ d & 0x193 ^ b - d;
      e = d ^ d - seed;
    } else {
      e = c * b - (b ^ x);
    }
    int f = c ^ e * b;
    int g = e ^ Integer.rotateLeft(b, x & 31);
    int h = g - ((g + f) * 781 - (x + b) * 35);
    return h ^ f ^ b - h ^ Integer.rotateLeft(h, 31) - f;
  }

  /**
   * Returns exactly one output character per input character for the first 64 characters, taken in
   * reverse order. Each output char is in 32..95 (a 6-bit value plus 32), so the result is
   * printable ASCII with no letters above underscore.
   */
  public String scrambleString(String s) {
    int v = seed;
    int r = Integer.reverse(v) ^ 0x203ff284;
    int acc = 541061764;
    String t = s == null ? "" : s;
    int n = Math.min(t.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Reads from the end, so the first output char depends on the last input char.
      char ch = t.charAt(n - 1 - i);
      int rot = Integer.rotateLeft(r, v & 31);
      int mixed = (v - r ^ v + seed ^ (acc - (v + v) * 921 - (rot + ((r | seed) ^ r & 0x176)) ^ seed))
          + ((v | 1) ^ v & 0x1a0);
      r = mixed - (mixed >> (seed & 31) ^ v - seed);
      acc = Integer.rotateLeft(r, ch & 31);
      // The & 0x3f mask gives 0..63, and adding 32 shifts the range to 32..95.
      sb.append((char) (((Integer.rotateLeft(acc, 25) + r ^ v) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Counts the first 32 strings under derived keys: each key is the trimmed string (empty for
   * null) followed by a hex suffix of a 5-bit state value. Keys that collide are incremented, so
   * the counts always sum to the number of elements processed. Insertion order follows first
   * occurrence.
   */
  public Map<String, Integer> countStrings(String[] input) {
    int key = seed;
    int x = Integer.reverse(key) ^ 0x203ff2c2;
    int y = 541061826;
    int n = input == null ? 0 : Math.min(input.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String s = input[i];
      // A null element contributes hash 0 to the state and an empty base to the key, the same as
      // for the empty string.
      int h = s == null ? 0 : s.hashCode();
      int j = 3;
      do {
        y = y + (y ^ h ^ key - key) - ((key | j) ^ key & 0x2c6);
      } while (--j > 0);
      int m = (x ^ seed) + (y + seed) * 333;
      y += (m + m) * 949;
      x = y - seed;
      // The suffix value is in 0..31, so it adds one or two hex digits: 5 gives "5" and 26 gives
      // "1a". For example, " ab " with suffix 26 becomes "ab1a". Equal strings at different
      // positions can get different suffixes, because y chains across elements.
      String k = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(y, 30) - x ^ key) & 31);
      Integer prev = out.get(k);
      // Treats a missing key as count 0, so the first occurrence stores 1.
      out.put(k, prev == null ? 1 : prev + 1);
    }
    return out;
  }

  /**
   * Pure mix of two ints and seed. The loop can update p or w, but the returned value is computed
   * from x, r and p.
   */
  public int mixPair(int x, int y) {
    int a = y ^ x ^ seed;
    int r = Integer.reverseBytes(a) ^ 0x203ff2dc;
    int p = a + Integer.rotateLeft(a, r & 31);
    int q = 541061852 - (p >>> (seed & 31));
    int w = q & 0x1a3 ^ (seed | q);
    for (int loop = 0; loop < 2; loop++) {
      if (w << (p & 31) <= w) p = w >> (x & 31);
      else w ^= (r ^ loop) + (r - p);
    }
    return Integer.rotateLeft((x + r) * 421, 25) ^ p ^ r;
  }

  /**
   * Copies each entry into a new map, rewriting its key as prefix + original key + hex of a
   * chained state value. Values are stringified. Null map gives an empty map and null prefix acts
   * as "". Because the state chains over entries, the suffixes depend on the iteration order of
   * the input map.
   */
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int s = seed;
    int m = Integer.bitCount(s) ^ 0x203ff3f9;
    Map<String, String> out = new LinkedHashMap<String, String>();
    // Returns a fresh empty map rather than null, so callers can always iterate the result.
    if (map == null) return out;
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      // String.valueOf turns a null key into "null", so key.hashCode() below cannot throw.
      String k = String.valueOf(e.getKey());
      int n = k.hashCode();
      int r = 2;
      while (r-- > 0) {
        s ^= m << (n & 31);
        m += (seed + s) * 469 + (m + 541062137);
      }
      int w = m & 0x2fc ^ (m | m) ^ ((s | s) ^ s & 0x174);
      m = w - (s * n ^ (s ^ w));
      int q = m + seed + s * s;
      s = (q >>> (n & 31)) - seed * 541062137 + q;
      // Integer.toHexString prints the int as unsigned, giving 1..8 hex digits (for example -1
      // gives "ffffffff"). If two entries build the same key, the later put overwrites the earlier
      // one.
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(541062137, 10) + m ^ s), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Pure int mix of x and seed. The three-round loop updates c and b, and the final expression
   * uses w, rot, c and x.
   */
  public int mixSingle(int x) {
    int v = seed ^ x;
    int a = Integer.reverseBytes(v) ^ 0x203ff30e;
    int b = 541061902;
    int c = a - (a + v);
    int t = 3;
    int dbl;
    do {
      dbl = v + v;
      c -= c * seed ^ dbl * 43;
      b -= Integer.rotateRight(b, seed & 31) + (b + v);
    } while (--t > 0);
    int w = b + ((c | c) ^ c & 0x300 ^ dbl);
    int rot = Integer.rotateRight(c, v & 31);
    if (w << (seed & 31) > rot) {
      w = w - (((rot | c) ^ rot & 0x44) + (Integer.reverse(w) ^ w))
          - (Integer.rotateLeft(c, x & 31) - seed * c);
    } else {
      rot = w + c;
    }
    return Integer.rotateLeft(w ^ w * w + (Integer.highestOneBit(rot) ^ c), 31) - c
        ^ rot + x * c;
  }

  /**
   * Maps each of the first 32 ints to a derived int. k, a and b carry forward, so out[i] depends
   * on arr[0..i]. Null input gives an empty array.
   */
  public int[] transformInts(int[] arr) {
    int k = seed;
    int a = Integer.reverseBytes(k) ^ 0x203ff28e;
    int b = 541061774;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      for (int j = 0; j < 3; j++) {
        a ^= (a | k) ^ a & 0x1a7;
        b += Integer.rotateRight(k, seed & 31);
      }
      b = k - seed - (b ^ Integer.reverse(v));
      int loop = 2;
      while (loop-- > 0) {
        a -= a ^ a;
        b += (seed + a) * 411 ^ ((a | loop) ^ a & 0x223);
      }
      int w = k - ((b << (v & 31)) + a * a);
      // k feeds the next element's state, which is what chains the outputs together.
      k = w + ((w ^ a) - (a ^ b));
      a = seed + b;
      out[i] = Integer.rotateLeft(b, 4) ^ k ^ a;
    }
    return out;
  }

  /**
   * Splits the first 64 characters into pieces, reading from the last character to the first.
   * Joining the returned pieces therefore gives that prefix reversed. A piece closes whenever bit
   * 1 of the state test is zero.
   */
  public String[] splitChunks(String s) {
    int m = seed;
    int x = Integer.reverse(m) ^ 0x203ff1f9;
    int acc = 541061625;
    String t = s == null ? "" : s;
    int n = Math.min(t.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Reversed read: the first piece starts with the input's last processed character.
      char ch = t.charAt(n - 1 - i);
      acc += m - seed;
      int sel = ((acc | acc) ^ acc & 0x2bb) & 3;
      switch (sel) {
        case 0: m ^= acc + ch; break;
        case 1: acc += Integer.rotateLeft(acc, seed & 31) - ((m | ch) ^ m & 0x324); break;
        case 2: x -= (acc >> (m & 31)) + (x + x) * 275; break;
        case 3: m ^= acc - x - (x >>> (acc & 31)); break;
        default: m += Integer.lowestOneBit(acc) ^ m; break;
      }
      m += x * ch;
      x += x - m ^ Integer.rotateRight(acc, seed & 31);
      for (int j = 0; j < 3; j++) {
        acc += (acc ^ m) + (x & 0x1c2 ^ (x | ch));
        x -= x << (x & 31) ^ ((m | m) ^ m & 0xa4);
      }
      cur.append(ch);
      // Only one bit is tested (& 2), unlike the two-bit tests in splitWords and splitTokens.
      if (((Integer.rotateLeft(acc, 13) ^ m ^ x) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    // Converts to an array sized exactly to the piece count; it is empty for null or empty input.
    return out.toArray(new String[out.size()]);
  }

  /**
   * Distributes the first 64 characters over 13 counters, adding 1..4 to one bucket per character.
   * Null text returns 13 zeros.
   */
  public int[] maskBuckets(String s) {
    int m = seed;
    int x = Integer.reverse(m) ^ 0x203ff34e;
    int acc = 541061966;
    String t = s == null ? "" : s;
    int n = Math.min(t.length(), 64);
    int[] out = new int[13];
    for (int i = 0; i < n; i++) {
      char ch = t.charAt(i);
      int q = acc - (x ^ seed ^ (m + seed) * 31);
      acc = q - (q >>> (seed & 31) ^ q - x);
      x = (x ^ acc - acc) - Integer.rotateLeft(acc, acc & 31);
      int k = 4;
      while (k-- > 0) {
        if (m - m != acc) {
          x ^= x + ch - (Integer.reverse(m) ^ acc);
        } else {
          acc += Integer.rotateLeft(acc, acc & 31) ^ acc + x;
        }
      }
      // The sign mask keeps the index in 0..12. For example, a mixed value of -7 becomes
      // 2147483641, which is bucket 4.
      int idx = ((Integer.rotateLeft(acc, 12) ^ m ^ x) & 0x7fffffff) % 13;
      out[idx] += (x & 3) + 1;
    }
    return out;
  }

  /**
   * Hashes the first 64 characters of s under the extra key m. Null and empty strings both skip
   * the loop, so for them the result depends only on m and seed.
   */
  public int hashWithSeed(String s, int m) {
    int r = m ^ seed;
    int x = Integer.bitCount(r) ^ 0x203ff3e7;
    String t = s == null ? "" : s;
    int n = Math.min(t.length(), 64);
    for (int i = 0; i < n; i++) {
      x -= Integer.rotateRight(x, t.charAt(i) & 31);
      int w = r ^ Integer.rotateLeft(x, seed & 31) - Integer.rotateRight(x, 7) ^ (x ^ x);
      r = w + Integer.rotateRight(w, w & 31);
      for (int loop = 0; loop < 4; loop++) {
        x += (x >>> (x & 31)) + ((x | seed) ^ x & 0x19f);
        r = Integer.rotateLeft(541062119, seed & 31);
      }
    }
    // Folds r and x together; x is the value that accumulates over the characters.
    return Integer.rotateLeft(541062119, 7) ^ r ^ x;
  }

  /**
   * Pure mix of two ints and seed. The branch picks how e and d are formed, depending on whether d
   * - 541062260 < x, and that comparison can itself wrap.
   */
  public int mixTwo(int x, int y) {
    int a = y ^ x ^ seed;
    int r = Integer.reverseBytes(a) ^ 0x203ff474;
    int b = r ^ (Integer.bitCount(r) ^ a);
    int t = 3;
    while (t-- > 0) {
      b = 541062260 - (b ^ b + seed) - (seed ^ 0x203ff474);
    }
    int c = b ^ (Integer.bitCount(seed) ^ b) + (seed + 541062260);
    int sh = c & 31;
    int d = a + (Integer.rotateRight(a, sh) - Integer.rotateRight(c, sh));
    int e;
    if (d - 541062260 < x) {
      e = 541062260 - d ^ c;
      d -= Integer.rotateRight(541062260, 20);
    } else {
      e = 541062260 << (seed & 31) ^ c;
    }
    return e ^ (d - Integer.rotateLeft(541062260, 20) ^ Integer.rotateLeft(541062260, 19));
  }

  /**
   * Cuts the first 64 characters, in order, into pieces whenever the low two bits of the state
   * test are zero. The pieces join back to that prefix, and a trailing remainder is always kept.
   */
  public List<String> splitTokens(String s) {
    int m = seed;
    int x = Integer.reverse(m) ^ 0x203ff36c;
    int acc = 541061996;
    String t = s == null ? "" : s;
    int n = Math.min(t.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = t.charAt(i);
      int rounds = 4;
      do {
        int w = x - (seed * m ^ acc - m);
        x = ((w | m) ^ w & 0x3a6) - ((w | acc) ^ acc & 0x2ea);
      } while (--rounds > 0);
      int extra = 1;
      while (extra-- > 0) {
        acc -= Integer.bitCount(m) ^ acc;
        x -= (m | x) ^ m & 0x15a;
      }
      int r = Integer.rotateRight(x, (Integer.reverse(c) ^ acc) - (acc ^ c) & 31);
      x ^= x << (m & 31);
      acc = r - (r - m - (m ^ seed));
      m ^= acc * acc - seed * acc;
      cur.append(c);
      // Appending before testing keeps every character inside a piece; an empty string yields an
      // empty list.
      if (((Integer.rotateLeft(acc, 15) - x ^ m) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Groups the first 32 ints into buckets 0..10, keyed in ascending order because the map is a
   * TreeMap. Elements are read from last to first, so each list holds its entries in reverse input
   * order. The stored values are v ^ x, not the original ints, and only buckets that received
   * something appear.
   */
  public Map<Integer, List<Integer>> groupByMod(int[] arr) {
    int m = seed;
    int x = Integer.reverse(m) ^ 0x203ff2f6;
    int y = 541061878;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      // Reverse traversal: with n = 3 the reads are arr[2], arr[1], arr[0].
      int v = arr[n - 1 - i];
      int r = v & 31;
      int sel = Integer.rotateRight(m, r) & 3;
      if (sel != 0) {
        m ^= sel != 1 ? y - x : (m | x) ^ m & 0x188;
      } else {
        y -= x >> r;
      }
      int w = m - (x - m);
      int loop = 4;
      do {
        w ^= (y + y) * 323 + Integer.rotateRight(y, r);
        x += (w | x) ^ w & 0x1ef;
      } while (--loop > 0);
      m = w ^ Integer.rotateLeft(w, seed & 31) - x * v;
      int q = x ^ Integer.rotateLeft(y, m & 31);
      x = q + ((m + m) * 253 ^ ((y | q) ^ y & 0x339));
      // The mask keeps the value non-negative so % 11 is in 0..10; for example, a masked value of
      // 25 goes to bucket 3.
      int bucket = ((Integer.rotateLeft(y, 1) + x ^ m) & 0x7fffffff) % 11;
      List<Integer> lst = out.get(bucket);
      if (lst == null) {
        lst = new ArrayList<Integer>();
        out.put(bucket, lst);
      }
      // Stores v XORed with the current state, so the caller's value cannot be read back from the
      // map without x.
      lst.add(Integer.valueOf(v ^ x));
    }
    return out;
  }

  /**
   * Same counting scheme as countStrings, but with its own state chain: each key is the trimmed
   * string plus a hex suffix of a 5-bit value, and counts sum to the number of elements processed.
   */
  public Map<String, Integer> countTrimmedKeys(String[] input) {
    int k = seed;
    int y = Integer.reverse(k) ^ 0x203ff1b0;
    int z = 541061552;
    int n = input == null ? 0 : Math.min(input.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String s = input[i];
      int h = s == null ? 0 : s.hashCode();
      int p = z + (z ^ h);
      int q = p + ((seed + y) * 433 + (p - h));
      int w = q + ((k + q) * 773 ^ (Integer.reverse(q) ^ k));
      int loop = 4;
      do {
        if (Integer.rotateLeft(w, y & 31) < w) {
          k ^= seed * w;
        } else {
          y = (Integer.bitCount(k) ^ k) + Integer.rotateRight(k, seed & 31);
        }
      } while (--loop > 0);
      k ^= Integer.rotateRight(w, w & 31) + w * w;
      z = w ^ ((h | k) ^ k & 0x39 ^ seed + y);
      // The suffix is one or two hex digits (0..1f), so "x " and "x" can land on the same key when
      // their suffixes match.
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(z, 18) - y ^ k) & 31);
      Integer cur = out.get(key);
      out.put(key, cur == null ? 1 : cur + 1);
    }
    return out;
  }

  /**
   * Like scaleDoubles, multiplies each of the first 32 doubles by a factor in 1..128 over |x| + 1,
   * but here the value's own bits also feed the state.
   */
  public double[] weightDoubles(double[] arr) {
    int k = seed;
    int x = Integer.reverse(k) ^ 0x203ff384;
    int y = 541062020;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The (int) cast keeps only the low 32 bits of the IEEE bit pattern, so doubles that differ
      // only in their high word feed the same v.
      int v = (int) Double.doubleToLongBits(arr[i]);
      int p;
      if (Integer.rotateLeft(k, seed & 31) < x) {
        p = y + (k + y - y * v);
        k += k - seed - (x - x);
      } else {
        p = y ^ k * k + (y ^ v);
      }
      int q = (x + p) * 111 - (p >>> (seed & 31)) - (x >>> (v & 31));
      int loop = 4;
      do {
        if (q + seed <= loop) {
          x += Integer.rotateLeft(q, q & 31);
        } else {
          q += seed * k;
        }
      } while (--loop > 0);
      y = q ^ q - seed + ((seed | q) ^ q & 0x120);
      // The denominator is at least 1.0, so the division is never by zero; NaN and infinite inputs
      // propagate, and zero stays zero.
      out[i] = arr[i] * (((Integer.rotateLeft(y, 6) - x ^ k) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
    }
    return out;
  }

  /**
   * Pure int finaliser of x and seed with a single branch round. The loop body runs exactly once.
   */
  public int finalizeInt(int x) {
    int v = seed ^ x;
    int a = Integer.reverseBytes(v) ^ 0x203ff0c5;
    int b = 0x203ff0c5 ^ v - v + seed * 541061317;
    int c = a + (b ^ a);
    int d = Integer.highestOneBit(x) ^ v ^ b + b ^ v;
    int loop = 1;
    while (loop-- > 0) {
      if (Integer.rotateLeft(b, d & 31) <= b) {
        d ^= Integer.highestOneBit(c) ^ c;
      } else {
        b -= (Integer.reverseBytes(b) ^ c) - (c + b) * 17;
      }
    }
    return d ^ Integer.rotateLeft(b, 19) - c;
  }

  /**
   * Running transform of the first 32 ints. k absorbs arr[i] and the previous y at each step, so
   * out[i] depends on the whole prefix arr[0..i].
   */
  public int[] accumulateInts(int[] arr) {
    int k = seed;
    int x = Integer.bitCount(k) ^ 0x203ff1a7;
    int y = 541061543;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      // This is the only place each input enters; later steps mix only k, x and y.
      k += y + arr[i];
      y = (k ^ x)
          - (seed + x + Integer.rotateRight(k, k & 31) ^ (x ^ x) - (Integer.reverseBytes(k) ^ x)) * x;
      for (int t = 0; t < 2; t++) {
        k ^= x + x;
        y ^= x + y - (Integer.bitCount(k) ^ k);
      }
      out[i] = Integer.rotateLeft(y, 22) - x ^ k;
    }
    return out;
  }

  /**
   * Counts the first 32 strings under trimmed-string plus 5-bit hex-suffix keys, with counts
   * summing to the number of elements processed. A null element hashes as 0 and uses an empty
   * base.
   */
  public Map<String, Integer> countHexKeys(String[] input) {
    int k = seed;
    int x = Integer.reverse(k) ^ 0x203ff320;
    int y = 541061920;
    int n = input == null ? 0 : Math.min(input.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String s = input[i];
      int z;
      if (((s == null ? 0 : s.hashCode()) ^ y) <= x) {
        z = x - ((x | x) ^ x & 0xd5);
        y ^= (z ^ k) + (y + k);
      } else {
        z = x + (y >>> (seed & 31));
      }
      int w = z - (k - y);
      for (int j = 0; j < 2; j++) {
        if (y >> (j & 31) < 13) y = (w ^ w) - (y + k) * 685;
        else w -= (y + y) * 901 + (k + y);
      }
      y = (y | w) ^ w & 0x1b8;
      x = (seed ^ y) - Integer.rotateRight(y, w & 31);
      // The suffix is in 0..31, giving one or two hex digits.
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(y, 23) + x ^ k) & 31);
      Integer cur = out.get(key);
      out.put(key, cur == null ? 1 : cur + 1);
    }
    return out;
  }

  /**
   * Cuts the first 64 characters, in order, into pieces when the low three bits of k2 are zero.
   * That three-bit test makes cuts rarer than in the two-bit splitters. Joining the result gives
   * back the prefix.
   */
  public List<String> splitOnMask(String s) {
    int k = seed;
    int x = Integer.reverse(k) ^ 0x203ff31f;
    int y = 541061919;
    String t = s == null ? "" : s;
    int n = Math.min(t.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = t.charAt(i);
      switch (y * k & 3) {
        case 0: k ^= y >> (c & 31); break;
        case 1: y = (Integer.reverse(x) ^ y) - Integer.rotateLeft(y, y & 31); break;
        default: y ^= k + k ^ x * y; break;
      }
      int w = x - (y ^ x);
      int d = y - c;
      y = y - (d ^ y << (seed & 31)) ^ w >> (seed & 31);
      k += (k + k) * 941 - ((seed | y) ^ y & 0x51);
      x = w ^ Integer.bitCount(w);
      cur.append(c);
      int k2 = Integer.rotateLeft(y, 2) ^ k ^ x;
      // Because the cut is tested after the append, a piece always ends with the character just
      // processed.
      if ((k2 & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Reads the first 64 characters from last to first and cuts when bits 1 and 2 of the state test
   * are both zero. The returned pieces join to the reversed prefix.
   */
  public String[] splitWordsReverse(String s) {
    int y = Integer.reverse(seed) ^ 0x203ff290;
    int x = 541061776;
    String t = s == null ? "" : s;
    int n = Math.min(t.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // With n = 3 the reads are t[2], t[1], t[0].
      char c = t.charAt(n - 1 - i);
      int p = x ^ (x ^ x);
      int q = p ^ p - c - (Integer.highestOneBit(seed) ^ y);
      int w = y ^ c;
      switch (w + w & 3) {
        case 0: y += y - c - (q - q); break;
        case 1: q ^= Integer.highestOneBit(c) ^ w; break;
        default: w ^= (w | y) ^ w & 0x2a8; break;
      }
      x = q - (w ^ y);
      cur.append(c);
      if (((Integer.rotateLeft(x, 7) - y ^ w) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Derives one int per element (first 32) from state k and y, where the element value enters
   * through v & 31 and v + y. It then insertion-sorts the derived values; null input gives an
   * empty array.
   */
  public int[] sortIntsInsertAlt(int[] arr, boolean asc) {
    int k = seed;
    int y = 0x203ff1d8 ^ Integer.reverse(k);
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int sh = k & 31;
      int x = (y >>> sh) + (k >> (v & 31)) + ((y + y) * 217 + (k << sh));
      int w = y - ((v + y) * 607 + (Integer.highestOneBit(y) ^ x));
      y = w & 0x2c0 ^ (w | seed) ^ x - seed;
      switch ((y ^ seed) & 3) {
        case 0: x += (k | k) ^ k & 0x3bc; break;
        case 1: k += (y + y) * 219; break;
        case 2: k -= y * x; break;
        default: x -= Integer.reverseBytes(seed) ^ x; break;
      }
      out[i] = Integer.rotateLeft(x, 3) - y ^ k;
    }
    // Stable insertion pass: the strict comparison never moves an equal element, and j ends one
    // before key's slot.
    for (int i = 1; i < n; i++) {
      int key = out[i], j = i - 1;
      for (; j >= 0; --j) {
        boolean shift = asc ? out[j] < key : out[j] > key;
        if (!shift) break;
        out[j + 1] = out[j];
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Rebuilds the map with keys of the form prefix + key + full-width hex of a chained state value,
   * and stringified values. Null map gives an empty map, null prefix acts as "", and a null key
   * becomes "null".
   */
  public Map<String, String> prefixMapKeys(Map<String, String> m, String p) {
    int k = seed;
    int x = Integer.bitCount(k) ^ 0x203ff1c1;
    int y = 541061569;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (m == null) return out;
    String pre = p == null ? "" : p;
    for (Map.Entry<String, String> e : m.entrySet()) {
      String key = String.valueOf(e.getKey());
      int h = key.hashCode();
      x = x ^ y ^ (Integer.lowestOneBit(x) ^ x);
      for (int i = 0; i < 3; i++) {
        x -= k - x <= x ? x + x : (x | y) ^ x & 0x2b2 ^ x - i;
      }
      k = x + h + (seed + x);
      y += x - h + (x ^ k);
      // The hex suffix is 1..8 digits. A later entry with the same built key replaces the earlier
      // one in the LinkedHashMap, keeping the earlier position.
      String k2 = pre + key + Integer.toHexString(Integer.rotateLeft(y, 2) ^ k ^ x);
      out.put(k2, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Pure int mix of x and seed. The first branch is taken only when z + seed equals x exactly.
   */
  public int mixOne(int x) {
    int m = seed ^ x;
    int y = Integer.bitCount(m) ^ 0x203ff0b6;
    int z = y + ((Integer.reverse(seed) ^ 0x203ff0b6) - (541061302 + y));
    int w = m ^ Integer.rotateRight(z, x & 31) - (Integer.reverse(x) ^ z);
    int r;
    if (z + seed == x) {
      z ^= seed + 541061302;
      r = 541061302 - (z >> (z & 31));
    } else {
      r = Integer.rotateRight(z, seed & 31) - (z ^ z);
    }
    return Integer.rotateLeft(r, 6) - z ^ w;
  }

  /**
   * Feeds x through IntMixer2.mixIntSecond on a new helper instance created per call, then mixes
   * the helper's result with seed. The result therefore depends on that helper as well as on x and
   * seed.
   */
  public int mixWithHelper(int x) {
    // A new helper is built on every call, so no helper state is kept between calls here.
    int h = (new IntMixer2()).mixIntSecond(x);
    int a = seed ^ h;
    int q = Integer.reverse(a) ^ 0x203ff391;
    int r = 541062033;
    int d = q + q;
    if (d * 95 >= 1) {
      r = a - seed ^ h * a;
    } else {
      a ^= Integer.lowestOneBit(seed) ^ 0x203ff391 ^ 541062033 * seed;
    }
    int w = a + Integer.rotateLeft(a, a & 31);
    int loop = 4;
    while (loop-- > 0) {
      int rot = Integer.rotateRight(q, seed & 31);
      int p = rot + (r & 0xa5 ^ (r | seed));
      r = q ^ seed ^ p * q ^ p;
    }
    return Integer.rotateLeft(r, 23) ^ w + ((r | r) ^ r & 0x3d9) + ((r | q) ^ r & 0x349 ^ d) ^ q;
  }

  /**
   * Produces one byte per input byte for the first 32 bytes. m, s and x carry across bytes, so
   * each output byte depends on all earlier inputs and on k.
   */
  public byte[] xorBytes(byte[] bytes, int k) {
    int m = k ^ seed;
    int s = Integer.bitCount(m) ^ 0x203ff403;
    int x = 541062147;
    int n = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      int b = bytes[i];
      int t = 1;
      // With t starting at 1 the body runs once, with t = 0 inside it.
      while (t-- > 0) {
        x = (s + s) * 609 < t ? Integer.rotateLeft(x, x & 31) : x - (Integer.highestOneBit(m) ^ x);
      }
      if (Integer.rotateRight(m, m & 31) < 14) {
        m ^= (s ^ m) - (s + m);
        x -= m * b;
      } else {
        s += m + x;
      }
      x += Integer.rotateRight(x, s & 31) + (x ^ x);
      m ^= Integer.rotateLeft(s, seed & 31) ^ s - m;
      s ^= (b ^ s) - (s - m);
      // The byte cast keeps the low 8 bits of the combined value.
      out[i] = (byte) (Integer.rotateLeft(x, 1) + s ^ m);
    }
    return out;
  }

  /**
   * Derives one int per element (first 32) from the chained state, using v only in case 1 of the
   * switch. It then insertion-sorts the derived values; null input gives an empty array.
   */
  public int[] sortIntsMixed(int[] arr, boolean asc) {
    int k = seed;
    int x = 541062119;
    int y = Integer.reverseBytes(k) ^ 0x203ff3e7;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      x ^= x ^ x;
      int z = k + x;
      y ^= k * y + z * 471;
      switch (z & 3) {
        case 0:
          y = Integer.rotateRight(y, seed & 31) + (x ^ seed);
          break;
        case 1:
          y = k ^ v;
          break;
        case 2:
          k += x * x - Integer.rotateRight(y, k & 31);
          break;
        case 3:
          x += y - y;
          break;
        default:
          k ^= x + x + (y ^ y);
          break;
      }
      k += (x + x) * 313;
      if (((x | y) ^ x & 0x5a) != x) {
        x = x ^ Integer.reverse(x) ^ seed + y;
      } else {
        y = k - x;
      }
      out[i] = Integer.rotateLeft(x, 11) - y ^ k;
    }
    // Stable insertion pass identical in shape to sortIntsInsertAlt's, ordered by asc.
    for (int i = 1; i < n; i++) {
      int key = out[i], j = i - 1;
      for (; j >= 0; --j) {
        boolean shift = asc ? out[j] < key : out[j] > key;
        if (!shift) break;
        out[j + 1] = out[j];
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Mixes the gcd of two seed-adjusted positive values into a long. The low 32 bits carry the int
   * mix of k, a and d, and the gcd sets the upper bits, which the int XOR sign-extends.
   */
  public long gcdHash(int x, int y) {
    int k = x ^ y ^ seed;
    int t = 0x203ff24a ^ Integer.bitCount(k);
    Integer.highestOneBit(k);
    int a = t + x + (t ^ t);
    int loop = 4;
    while (loop-- > 0) {
      if (t << (seed & 31) > t) t += t;
      else t *= t;
    }
    int d = a - t;
    // Casting to long before Math.abs avoids the overflow of abs(Integer.MIN_VALUE), and the +1
    // makes both operands at least 1, so % never divides by zero. For example, r = 12 and s = 18
    // step through (18, 12), (12, 6), (6, 0), leaving r = 6.
    long r = Math.abs((long) x) + (k & 0xff) + 1L;
    long s = Math.abs((long) y) + (a & 0xff) + 1L;
    // Euclid's algorithm: r ends as the greatest common divisor
    while (s != 0L) {
      long tmp = r;
      r = s;
      s = tmp % s;
    }
    // The int expression on the right is sign-extended to long before the XOR with r.
    return r ^ (k ^ Integer.rotateLeft(a, 27) + d);
  }

  /**
   * Produces one byte per input byte for the first 32 bytes. b enters only through s, which
   * carries forward with m and x. Null input gives an empty array.
   */
  public byte[] encodeBytes(byte[] bytes, int k) {
    int m = k ^ seed;
    int s = Integer.bitCount(m) ^ 0x203ff2a8;
    int x = 541061800;
    int n = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      int b = bytes[i];
      x = x + (s - x) - (s * s - (m >> (seed & 31)));
      s ^= (b | s) ^ s & 0x1fe ^ m + s;
      int u = 2;
      do {
        if (s << (seed & 31) <= m) s -= m + s;
        else m -= (s + u) * 499;
      } while (--u > 0);
      // The final byte takes the low 8 bits of rotateLeft(x, 9) + s, XORed with m.
      out[i] = (byte) (Integer.rotateLeft(x, 9) + s ^ m);
    }
    return out;
  }
}
