/*
 * Provides deterministic mixing routines that turn ints, longs, strings, byte arrays, int matrices
 * and string maps into hashes, bucket tallies, printable strings, chunk lists or re-keyed maps.
 * Every routine seeds its local working ints from the public field state, often together with a
 * fixed constant, so the same input gives a different result whenever state is reassigned. No
 * method writes state, so the methods can be called in any order and never affect one another.
 * Inputs are read only up to fixed caps, and null inputs are treated as empty. spreadInt alone
 * first passes its argument through Hasher2.
 */
package app.hash36;

import app.hash44.Hasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bounded mixing transforms over ints, strings, arrays and maps, keyed by {@link #state}.
 * Inputs are capped (32 array elements, 64 characters, 16x16 matrices).
 */
public final class HashMixer4 {
  /**
   * Shared seed for every method; it is public and mutable, so assigning it changes all later
   * outputs of this instance.
   */
  public int state = 760048;
  public final long salt;

  public HashMixer4() {
    salt = 157816017L;
  }

  /**
   * Uses at most the first 32 values and groups them into buckets 0..5. The a, b, c chain carries
   * over from element to element, so an element's bucket also depends on every earlier element.
   * Only buckets that were hit appear as keys, in the order they were first hit, because the map
   * is a LinkedHashMap. Null or empty input returns an empty map.
   */
  public Map<Integer, List<Integer>> bucketInts6(int[] values) {
    int a = state;
    int b = 157816028;
    int c = Integer.bitCount(a) ^ 0x96814dc;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

    for (int i = 0; i < n; i++) {
      int v = values[i];

      Integer.rotateLeft(a, c & 0x1f);
      c = (a + a) * 127 - Integer.rotateLeft(a, state & 0x1f);
      b ^= b + v - (b + a);

      for (int k = 0; k < 3; k++) {
        a ^= ((a | v) ^ a & 0xa4) - (b - c);
        c = Integer.bitCount(b) ^ b;
      }

      // Because + binds tighter than ^, this is (rotl(b,18)+c)^a. Clearing the sign bit before % 6
      // keeps the bucket in 0..5; for example, a masked value of 13 gives bucket 1.
      int bucket = ((Integer.rotateLeft(b, 18) + c ^ a) & 0x7fffffff) % 6;

      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        out.put(bucket, list);
      }
      // The list stores v xored with the current c rather than v itself, so the original value
      // cannot be read back without that c.
      list.add(Integer.valueOf(v ^ c));
    }
    return out;
  }

  /**
   * Builds a new map whose keys are prefix + original key + a hex suffix, with each value copied
   * as String.valueOf, so a null value becomes the text "null". The mixing state runs on across
   * entries, so a suffix depends on the entry's position in the input's iteration order as well as
   * on its key. If two entries produce the same new key, put keeps the later value. A null input
   * returns an empty map, and a null prefix acts as an empty one.
   */
  public Map<String, String> rehashMapKeys(Map<String, String> input, String keyPrefix) {
    int a = state;
    int b = 157816086;
    int c = Integer.bitCount(a) ^ 0x9681516;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;
    if (keyPrefix == null) keyPrefix = "";

    for (Map.Entry<String, String> e : input.entrySet()) {
      String key = String.valueOf(e.getKey());
      int kh = key.hashCode();

      int p = b - (Integer.rotateLeft(a, state & 0x1f) + Integer.rotateLeft(b, a & 0x1f));
      a = p - state;
      int q = p ^ (a * p ^ Integer.rotateLeft(p, kh & 0x1f));
      b = q - (q + a);

      // The else branch runs only when a equals twice kh modulo 2^32; for example, kh = 5 and a =
      // 10 take it.
      if (a - kh != kh) {
        a -= a - state;
        c = b >>> (a & 0x1f);
      } else {
        c += (kh ^ b) - (c >> (c & 0x1f));
      }

      // Integer.toHexString prints the unsigned value in lowercase without leading zeros, so the
      // suffix is 1 to 8 characters; -1 gives "ffffffff". Because - binds tighter than ^, the
      // argument is (rotl(b,15)-c)^a.
      String nk = keyPrefix + key + Integer.toHexString(Integer.rotateLeft(b, 15) - c ^ a);
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Walks the first 64 characters from last to first and closes a chunk after any character where
   * the low three bits of the mix are zero. Any remainder becomes the final chunk, so joining the
   * chunks gives the reversed prefix; for "abc" the join is "cba". Null or empty text returns a
   * zero-length array.
   */
  public String[] splitChunks(String text) {
    int a = state;
    int b = 157816255;
    int c = Integer.reverseBytes(a) ^ 0x96815bf;

    if (text == null) text = "";
    int n = Math.min(text.length(), 64);

    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = text.charAt(n - 1 - i);
      int p = a + ch;
      int q = p * 125 - p * 461;
      int r = b ^ q;
      int u = c - (q + q + r);
      int w = ((u | b) ^ u & 0x113) - u * b;
      a = q + r - (state ^ w);

      w ^= a - state;
      b += b;

      int z = (a | w) ^ a & 0x247 ^ w * b;
      c = z + ((Integer.lowestOneBit(b) ^ z) - (Integer.reverseBytes(1) ^ b));

      cur.append(ch);
      // The cut test looks at the character already appended, so a chunk always ends with the
      // character that triggered the cut and is never empty.
      if (((Integer.rotateLeft(b, 2) - c ^ a) & 7) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Works like splitChunks but reads the text forwards, so joining the returned list gives back
   * the first 64 characters unchanged. Null or empty text returns an empty list.
   */
  public List<String> splitChunkList(String text) {
    int a = state;
    int b = 157816905;
    int c = Integer.reverseBytes(a) ^ 0x9681849;

    if (text == null) text = "";
    int n = Math.min(text.length(), 64);

    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      b -= a * c - (b + ch);
      int p = (a ^ ch) - (Integer.reverseBytes(ch) ^ b);

      for (int k = 0; k < 2; k++) {
        // Runs twice with the same b, so c grows by 2 * state * b, with wraparound.
        c += state * b;
      }

      a = p - ((c ^ c) - ((c | c) ^ c & 0x20a));

      for (int k = 0; k < 4; k++) {
        // Each of the four rounds chooses its update by whether rotating c raises its signed
        // value, so the path taken changes from character to character.
        if (Integer.rotateLeft(c, a & 0x1f) > c) {
          a = a * state - (c + c);
        } else {
          a += Integer.rotateRight(b, c & 0x1f);
        }
      }

      cur.append(ch);

      if (((Integer.rotateLeft(b, 18) - c ^ a) & 7) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  /**
   * Emits one character per input character, for up to 64, in reverse order, so output position i
   * comes from input position n-1-i. Each emitted code is (mix & 0x3f) + 32, which keeps it within
   * ASCII 32..95; a masked 0 gives a space and 63 gives '_'.
   */
  public String toPrintable(String input) {
    int a = state;
    int b = Integer.reverse(a) ^ 0x968159f;

    if (input == null) input = "";
    int n = Math.min(input.length(), 64);

    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = input.charAt(n - 1 - i);

      for (int k = 4; k > 0; k--) {
        // The subtraction can wrap, so this signed comparison decides each round whether b or a is
        // updated.
        if (b - 157816223 >= 157816223) {
          b ^= 157816223 + b - Integer.rotateLeft(a, state & 0x1f);
        } else {
          a ^= a * k ^ a >> (state & 0x1f);
        }
      }

      b = b + (Integer.rotateLeft(b, a & 0x1f) + (157816223 + ch) * 497)
              + ((a + 157816223) * 189 ^ a * 157816223) - ((ch | a) ^ a & 0x286) ^ (state ^ a) + 315632446;

      int code = ((Integer.rotateLeft(157816223, 12) - b ^ a) & 0x3f) + 32;
      sb.append((char) code);
    }
    return sb.toString();
  }

  /**
   * Splits the first 64 characters in forward order, so joining the result gives back that prefix.
   * Empty or null input gives an empty list.
   */
  public List<String> chunkText(String input) {
    int a = state;
    int b = 157816686;
    int c = Integer.bitCount(a) ^ 0x968176e;

    if (input == null) input = "";
    int n = Math.min(input.length(), 64);

    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = input.charAt(i);

      b = c + c + (b - state);
      int p = (Integer.highestOneBit(ch) ^ b) + (c >>> (state & 0x1f));
      Integer.reverseBytes(b);

      for (int k = 0; k < 4; k++) {
        b += Integer.rotateRight(p, state & 0x1f) - (Integer.lowestOneBit(b) ^ p);
      }

      c = p - (b - state);
      sb.append(ch);

      // Mask 5 tests only bits 0 and 2, unlike the & 7 tests in the split methods. A value of 2
      // (binary 010) gives 0 and cuts, while 4 (100) does not.
      if (((Integer.rotateLeft(b, 21) + c ^ a) & 5) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Returns 14 counters filled from up to 64 characters read last to first. Each character adds a
   * weight of 1 to 4 to a single bucket, so the counters sum to between n and 4n. Null or empty
   * input gives all zeros.
   */
  public int[] countBuckets14(String s) {
    int a = state;
    int b = 157816067;
    int c = Integer.reverseBytes(a) ^ 0x9681503;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    int[] buckets = new int[14];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);

      int p = c + (c ^ ch ^ Integer.rotateLeft(a, b & 0x1f));
      int q;
      // Signed product with wraparound; it decides whether b also absorbs this character's mix.
      if (a * b >= b) {
        q = p + (p - state);
        b += Integer.rotateRight(a, ch & 0x1f) + (b + q);
      } else {
        q = (p + ch) * 31;
      }
      c = q ^ (Integer.reverse(q) ^ q);
      int r = a ^ (c >>> (a & 0x1f) ^ (a + ch) * 913);

      for (int k = 0; k < 3; k++) {
        b ^= Integer.highestOneBit(ch) ^ r;
        r ^= r + c ^ (state + b) * 557;
      }

      a = r ^ (b + c) * 893;
      int code = (Integer.rotateLeft(b, 27) - c ^ a) & 0x7fffffff;
      // The mask keeps the index non-negative for % 14, and the weight comes from the low two bits
      // of c; for example, c & 3 == 2 adds 3.
      buckets[code % 14] += (c & 3) + 1;
    }
    return buckets;
  }

  /**
   * Returns count longs, clamped to 0..64, so a negative count gives an empty list. count is also
   * xored into the starting a, so the sequence depends on the requested length as well as on
   * state.
   */
  public List<Long> generateLongs(int count) {
    int a = state ^ count;
    int b = 157816921;
    int c = Integer.reverseBytes(a) ^ 0x9681859;
    List<Long> out = new ArrayList<Long>();

    int need = Math.min(64, Math.max(0, count));
    for (int i = 0; i < need; i++) {
      a -= (b ^ i) + ((state | b) ^ b & 0x1c9);

      for (int k = 0; k < 4; k++) {
        c ^= (b + b) * 269 - (state ^ b);
        b -= b;
      }

      int p = c - (c + b);
      c = p + (Integer.rotateLeft(a, p & 0x1f) - (p << (i & 0x1f)));

      int q;
      if (a >>> (b & 0x1f) >= i) {
        a -= c - c;
        q = (b + c) * 895;
      } else {
        q = state + c;
      }

      int r = b ^ q;
      int u = r ^ ((state | r) ^ r & 0x2f6) - (r >> (a & 0x1f));
      b = u ^ u * u - ((u | i) ^ u & 0x1f);

      // Precedence gives (X << 32) ^ (b & 0xffffffffL). The mask stops b from sign-extending into
      // the high word; with b = -1 the low part is 0xffffffffL, while plain -1L would flip all 32
      // high bits.
      out.add(Long.valueOf((long) (Integer.rotateLeft(b, 3) ^ a ^ c) << 32 ^ b & 0xffffffffL));
    }
    return out;
  }

  /**
   * Mixes x, y and state, then runs a gcd over the two offset magnitudes and folds that gcd with
   * the mix into a long.
   */
  public long mixPair(int x, int y) {
    int anchor = x ^ y ^ state;
    Integer.bitCount(anchor);

    int a = (anchor | state) ^ anchor & 0xa7;
    int b = a ^ a * a;
    int d = (state + b) * 205 ^ b - b;

    int t = anchor - ((b | anchor) ^ b & 0x3af);
    int c = (d + d) * 867;

    for (int k = 0; k < 3; k++) {
      c = (t ^ x) - (Integer.lowestOneBit(state) ^ t);
      b += (c + t) * 93;
    }

    // The cast to long comes before Math.abs, so Integer.MIN_VALUE becomes 2147483648 instead of
    // staying negative. Adding 1 keeps both operands at least 1, which keeps the divisor nonzero
    // on the first pass.
    long ua = Math.abs((long) x) + (t & 0xff) + 1L;
    long ub = Math.abs((long) y) + (b & 0xff) + 1L;
    // Euclid's algorithm on the two offset magnitudes
    while (ub != 0) {
      // Trace with ua = 5 and ub = 9: the pairs go (9,5), (5,4), (4,1), (1,0), leaving gcd 1 in
      // ua.
      long r = ua % ub;
      ua = ub;
      ub = r;
    }

    // The int expression is sign-extended when xored with the long gcd, so a negative mix sets all
    // 32 upper bits.
    return ua ^ (t ^ Integer.rotateLeft(b, 23) + c);
  }

  /**
   * Produces min(length, 32) bytes, and a null input gives an empty array. Each output byte is the
   * low 8 bits of a chain that carries a, b and t across positions, so changing one input byte
   * changes every byte after it.
   */
  public byte[] scrambleBytes(byte[] input, int key) {
    int t = key ^ state;
    int b = 157816377;
    int a = Integer.reverseBytes(t) ^ 0x9681639;

    int n = (input == null) ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte v = input[i];
      int p = b + ((Integer.bitCount(b) ^ t) + (Integer.lowestOneBit(v) ^ t));

      for (int k = 0; k < 4; k++) {
        p ^= p - v;
        a -= (a + k) * 669 + (t - p);
      }

      b = p + ((a + state) * 525 ^ p - v);
      t ^= state + a + (b - b);
      a += ((a | b) ^ a & 0x2d0) + (b ^ t);

      int sel = t * t & 3;
      if (sel == 0) {
        t += Integer.reverse(b) ^ b;
      } else if (sel == 1) {
        b ^= (a + t) * 829 - Integer.rotateLeft(a, b & 0x1f);
      } else if (sel == 2) {
        b -= a >> (v & 0x1f) ^ a * t;
      } else {
        a = Integer.rotateLeft(b, a & 0x1f) - a * t;
      }

      // The byte cast keeps only the low 8 bits of the combined value.
      out[i] = (byte) (Integer.rotateLeft(b, 24) ^ t ^ a);
    }
    return out;
  }

  /**
   * Digests the first 32 longs in order into one long, using the same high/low packing as
   * generateLongs. Null or empty input returns the packing of the initial seeds.
   */
  public long digestLongs(long[] input) {
    int a = state;
    int b = 157816285;
    int c = Integer.reverseBytes(a) ^ 0x96815dd;
    int n = (input == null) ? 0 : Math.min(input.length, 32);

    for (int i = 0; i < n; i++) {
      long v = input[i];
      // Folds the two halves together; v = 0x0000000100000002 gives lo = 3.
      int lo = (int) (v ^ v >>> 32);

      int summer = b ^ (a ^ c);
      // The branch depends on a signed comparison, so the sign of the shifted bit pattern picks
      // between xoring state ^ a and state * c.
      summer ^= (Integer.highestOneBit(c) ^ a) > a ? state ^ a : state * c;

      a = (Integer.reverse(lo) ^ c) - (a >>> (lo & 0x1f));
      b = summer ^ c >> (c & 0x1f);

      c -= Integer.bitCount(lo) ^ b ^ (Integer.reverse(a) ^ b);
    }

    return (long) (Integer.rotateLeft(b, 10) ^ a ^ c) << 32 ^ b & 0xffffffffL;
  }

  /**
   * Pure function of x and state, built from three conditional rounds, a rotate/shift stage and
   * two feedback rounds.
   */
  public int mixInt(int x) {
    int t = x ^ state;
    int b = 157816811;
    int a = Integer.reverseBytes(t) ^ 0x96817eb;

    for (int i = 2; i >= 0; i--) {
      // 698a equals a modulo 2^32 only when 697a is 0, and since 697 is odd that means a == 0;
      // every other a takes the else branch.
      if ((a + a) * 349 == a) b ^= Integer.bitCount(b) ^ t;
      else t += (a + t) * 657 - (Integer.highestOneBit(i) ^ t);
    }

    int q = (t + t) * 261 ^ (b + t) * 563;
    // The same low five bits of t set both rotations below.
    int r = t & 0x1f;
    int u = Integer.rotateLeft(t, r) - (q >>> (state & 0x1f));
    u = u ^ Integer.rotateRight(u, u & 0x1f);
    int w = t + Integer.rotateLeft(u, r);

    for (int k = 0; k < 2; k++) {
      q -= (u ^ u) + (w + w) * 89;
      u ^= q + u - (w ^ q);
    }

    return w ^ Integer.rotateLeft(u, 15) + q;
  }

  /**
   * Reads up to 16 rows and up to 16 columns per row. Rows may differ in length, and null rows are
   * skipped without touching the chain.
   */
  public long digestMatrix(int[][] m) {
    int a = state;
    int b = 157816517;
    int c = Integer.reverse(a) ^ 0x96816c5;

    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row == null) continue;

      int cols = Math.min(row.length, 16);
      for (int col = 0; col < cols; col++) {
        // Each row is read right to left within its cap; a 20-element row gives cols = 16, so
        // indices 15 down to 0 are read and 16..19 are ignored.
        int v = m[r][cols - 1 - col];

        int p = a + (a >>> (state & 0x1f));
        a = p - (p + p);
        int q = b - (a ^ b ^ (b ^ state));

        // The low two bits of the scaled a + c choose one of four updates for this cell.
        int sel = (a + c) * 561 & 3;
        if (sel == 0) {
          q += Integer.rotateRight(a, state & 0x1f) - Integer.rotateLeft(q, c & 0x1f);
        } else if (sel == 1) {
          a = (q | v) ^ q & 0x122;
        } else if (sel == 2) {
          c += q ^ state;
        } else {
          q += (state + a) * 597 - Integer.rotateLeft(a, q & 0x1f);
        }

        c ^= (a + c) * 37 ^ a + a;
        int w = c * q;
        b = Integer.rotateRight(q, a & 0x1f) + w;
      }
    }

    return (long) (Integer.rotateLeft(b, 20) ^ a ^ c) << 32 ^ b & 0xffffffffL;
  }

  /**
   * Hashes up to the first 64 characters with seed ^ state as the starting t, so the same string
   * with different seeds gives different results. A null string hashes like "".
   */
  public int hashStringSeeded(String s, int seed) {
    int t = seed ^ state;
    int a = 157816467;
    int b = Integer.reverse(t) ^ 0x9681693;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);

      int p = a + (t - state);
      int q = t + (p * state + (t + state));

      // The product and the comparison are signed and wrap, so which branch runs depends on the
      // bit patterns, not on the true magnitudes.
      if (p * b <= q) b -= p * state + (p >>> (state & 0x1f));
      else p -= Integer.lowestOneBit(p) ^ p;

      a = p - (Integer.bitCount(state) ^ q);
      // Additive operators bind tighter than ^, so this is (q - (state ^ b)) ^ (b - ch) once the
      // inner b - b is taken as zero.
      t = q - (state ^ b ^ b - b) ^ b - ch;

      if (b + a > t) {
        t += (a + a) * 413;
        b ^= t ^ b ^ a << (a & 0x1f);
      } else {
        a += Integer.rotateRight(b, ch & 0x1f) ^ (Integer.lowestOneBit(b) ^ a);
      }
    }

    return Integer.rotateLeft(a, 5) ^ t ^ b;
  }

  /**
   * Same output shape as rehashMapKeys: prefix + key + hex suffix, values copied as strings, later
   * duplicates overwrite. The suffix is computed without reading the key, so it depends only on
   * state and on how many entries came before.
   */
  public Map<String, String> rehashMapKeysSeeded(Map<String, String> input, String keyPrefix) {
    int a = state;
    int b = 157816098;
    int t = Integer.bitCount(a) ^ 0x9681522;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;
    if (keyPrefix == null) keyPrefix = "";

    for (Map.Entry<String, String> e : input.entrySet()) {
      String key = String.valueOf(e.getKey());

      b ^= (a >> (t & 0x1f)) - (Integer.highestOneBit(state) ^ b);
      int p = t ^ (Integer.reverseBytes(state) ^ b ^ b * t);
      a -= a << (b & 0x1f);

      for (int k = 0; k < 4; k++) {
        // Each of the four rounds compares signed values to choose between updating b and updating
        // a.
        if ((p + b) * 481 < a) {
          b += Integer.rotateLeft(b, p & 0x1f) ^ ((a | p) ^ a & 0x3e4);
        } else {
          a ^= p * a;
        }
      }

      t = p ^ (b ^ p) + (b - state);

      int hash = Integer.rotateLeft(b, 4) - t ^ a;
      String nk = keyPrefix + key + Integer.toHexString(hash);
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Encodes up to 64 characters read last to first into characters in ASCII 32..95, one per input
   * character.
   */
  public String encodePrintable(String s) {
    int t = state;
    int b = 157817009;
    int a = Integer.bitCount(t) ^ 0x96818b1;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);

      a += Integer.highestOneBit(t) ^ a ^ t - a;
      int p = b + ((ch | b) ^ b & 0x1a4 ^ b - b);

      for (int k = 0; k < 4; k++) {
        p -= Integer.rotateRight(a, t & 0x1f);
        t -= (a + p) * 95;
      }

      b = p + (p + state) * 263 - state * a;

      for (int k = 0; k < 2; k++) {
        if ((a + b) * 513 == 2) {
          t += (a + a) * 957 - ((b | a) ^ b & 0x32a);
        } else {
          a += t * a + (Integer.reverseBytes(b) ^ b);
        }
      }

      t = (b + b) * 251 - (Integer.lowestOneBit(t) ^ b);

      int code = ((Integer.rotateLeft(b, 20) - a ^ t) & 0x3f) + 32;
      sb.append((char) code);
    }
    return sb.toString();
  }

  /**
   * Tallies up to 64 characters in forward order into 11 counters, each character adding a weight
   * of 1 to 4. Null or empty input gives all zeros.
   */
  public int[] countBuckets11(String s) {
    int a = state;
    int b = 157816450;
    int t = Integer.reverseBytes(a) ^ 0x9681682;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    int[] buckets = new int[11];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);

      int p = t + (t - t ^ (Integer.reverse(a) ^ b));
      if (b >= 9) {
        p += a - p;
      } else {
        b ^= p >>> (b & 0x1f);
      }

      t = p + (state + p) * 29;
      // One shift amount is used for both the unsigned shift of a and the rotation of b, so the
      // two updates stay tied to the same a.
      int shift = a & 0x1f;
      b += (a >>> shift) + ch * t;
      a ^= Integer.rotateLeft(b, shift);

      int h = (Integer.rotateLeft(b, 27) - t ^ a) & 0x7fffffff;
      buckets[h % 11] += (t & 3) + 1;
    }
    return buckets;
  }

  /**
   * Encodes up to 64 characters read in reverse into ASCII 32..95; b carries over between
   * characters, so each output character depends on all later input characters.
   */
  public String encodeAscii64(String s) {
    int a = state;
    Integer.reverseBytes(a);

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();
    int b = 157816657;
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);

      int seed = a + b;
      int scramble = (state | b) ^ b & 0x11a ^ ((b | state) ^ b & 0x399) ^ seed * 495 - seed * 803;

      // Four candidate values are rebuilt for each character from the current b, the scramble and
      // ch, and they are then folded in order.
      int[] ops = new int[]{
              Integer.rotateLeft(b, ch & 0x1f),
              scramble - ch,
              b ^ scramble,
              Integer.reverseBytes(scramble) ^ b
      };

      for (int k = 0; k < 4; k++) {
        scramble -= scramble - a + (ops[k] + a) * 45;
      }

      b -= ch + scramble ^ b << (scramble & 0x1f);
      int t = scramble + ((state | b) ^ b & 0x1d5 ^ scramble * scramble);

      int code = ((Integer.rotateLeft(b, 6) - t ^ a) & 0x3f) + 32;
      sb.append((char) code);
    }
    return sb.toString();
  }

  /**
   * Folds the first 32 longs in order, halving each into an int as digestLongs does, and packs the
   * result the same way.
   */
  public long foldLongs(long[] input) {
    int a = state;
    int b = 157816160;
    int t = Integer.reverse(a) ^ 0x9681560;

    int n = (input == null) ? 0 : Math.min(input.length, 32);
    for (int i = 0; i < n; i++) {
      long v = input[i];
      int p = a ^ ((int) (v ^ v >>> 32) + a ^ a >> (t & 0x1f));
      a = p + ((p + state) * 19 + (state + b) * 541);

      for (int k = 0; k < 2; k++) {
        a ^= a >>> (a & 0x1f);
      }

      int q = b ^ a + t;
      b = q - (q + t - state * a);
      // t evolves only from itself, so after i steps it depends on the seed and the count alone,
      // not on the input values.
      t ^= (t + t) * 589;
    }

    return (long) (Integer.rotateLeft(b, 27) ^ a ^ t) << 32 ^ b & 0xffffffffL;
  }

  /**
   * Tallies up to 64 characters read last to first into three counters with weights of 1 to 4.
   */
  public int[] countBuckets3(String s) {
    int a = state;
    int b = 157816042;
    int t = Integer.bitCount(a) ^ 0x96814ea;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);

    int[] buckets = new int[3];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);

      t = t & 0xe7 ^ (t | b);
      int p = b - (Integer.bitCount(state) ^ a ^ b - ch);
      int q = a - (a ^ p);

      // At k == 1 the test p * 1 >= p always holds, so p is reset to t + t at least once per
      // character. At k == 0 the test becomes 0 >= p.
      for (int k = 3; k >= 0; k--) {
        if (p * k >= p) p = t + t;
        else p -= p - k + (Integer.reverseBytes(q) ^ q);
      }

      b = p + ((Integer.bitCount(state) ^ q) + (q + t));
      a = q + ((Integer.highestOneBit(ch) ^ b) - ((b | q) ^ b & 0x2b9));

      int h = (Integer.rotateLeft(b, 7) + t ^ a) & 0x7fffffff;
      buckets[h % 3] += (t & 3) + 1;
    }
    return buckets;
  }

  /**
   * Emits one character in ASCII 32..95 for each of the first 64 positions of the input, from a
   * chain seeded by state.
   */
  public String encodeChars(String input) {
    int a = state;
    int b = 157816381;
    int t = Integer.reverse(a) ^ 0x968163d;

    if (input == null) input = "";
    int n = Math.min(input.length(), 64);

    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      input.charAt(i);

      int p = a + (t * b ^ b * b);
      int q = p - (b >>> (p & 0x1f));
      for (int k = 0; k < 2; k++) {
        q += b ^ q;
      }

      for (int k = 0; k < 2; k++) {
        if ((state ^ q) > 13) {
          t += Integer.rotateLeft(b, b & 0x1f);
        } else {
          b += (Integer.reverseBytes(t) ^ q) + (t + b) * 437;
        }
      }

      t ^= (b + state) * 205 - ((state | b) ^ b & 0xa3);
      a = q & 0x3dd ^ (q | t);

      int code = ((Integer.rotateLeft(b, 18) ^ a ^ t) & 0x3f) + 32;
      sb.append((char) code);
    }
    return sb.toString();
  }

  /**
   * Produces min(length, 32) bytes, with seed ^ state as the starting a. A null input gives an
   * empty array.
   */
  public byte[] scrambleBytesSeeded(byte[] input, int seed) {
    int a = seed ^ state;
    int t = 157817008;
    int b = Integer.reverseBytes(a) ^ 0x96818b0;

    int n = (input == null) ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      Integer.rotateLeft(b, input[i] & 0x1f);
      for (int k = 0; k < 4; k++) {
        a ^= Integer.rotateLeft(b, state & 0x1f);
      }

      int p = a - (a - b + Integer.rotateRight(a, a & 0x1f));
      // t drops by state on every byte, so at position i it equals the starting constant minus
      // (i+1)*state.
      t -= state;
      a = p ^ Integer.reverseBytes(state);
      b = Integer.lowestOneBit(state) ^ a;

      out[i] = (byte) (Integer.rotateLeft(t, 2) + b ^ a);
    }
    return out;
  }

  /**
   * Renames keys, not values: each key becomes prefix + key + hex suffix, and each value is copied
   * as String.valueOf. Null handling and duplicate overwriting match rehashMapKeys.
   */
  public Map<String, String> rehashMapValues(Map<String, String> input, String keyPrefix) {
    int a = state;
    int b = 157816558;
    int t = Integer.bitCount(a) ^ 0x96816ee;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;
    if (keyPrefix == null) keyPrefix = "";

    for (Map.Entry<String, String> e : input.entrySet()) {
      String key = String.valueOf(e.getKey());
      int kh = key.hashCode();

      for (int k = 0; k < 4; k++) {
        // t ^ t is zero, so the first branch runs whenever a is nonzero.
        if ((t ^ t) != a) t += (a + kh) * 21;
        else a = (a + b) * 837 ^ ((b | k) ^ b & 0x219);
      }

      int p = a - (b + t);
      int d1 = (t ^ p) - t * b;
      if ((state ^ p) > b) {
        b = Integer.highestOneBit(b) ^ d1 ^ b;
        t = d1 + Integer.rotateRight(d1, d1 & 0x1f);
      } else {
        t = (p + p) * 785 ^ b << (b & 0x1f);
      }

      int q = kh ^ b;
      a = (p & 0x14d ^ (state | p) ^ q) - (t >> (b & 0x1f) ^ ((t | t) ^ t & 0x1c6));

      int hash = Integer.rotateLeft(b, 8) ^ a ^ t;
      String nk = keyPrefix + key + Integer.toHexString(hash);
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Scans up to 32 elements and records an index whenever the mix for that position equals needle.
   * It compares the derived value f, not the element itself. A later match overwrites an earlier
   * one, so matches at 2 and 7 return 7. No match, or a null array, returns -1.
   */
  public int indexOfMatch(int[] haystack, int needle) {
    int t = state ^ needle;
    int b = 157816680;
    int a = Integer.reverse(t) ^ 0x9681768;

    int n = (haystack == null) ? 0 : Math.min(haystack.length, 32);
    int best = -1;

    for (int i = 0; i < n; i++) {
      int v = haystack[i];
      int p = t ^ (Integer.bitCount(b) ^ t) + (t << (a & 0x1f));

      for (int k = 0; k < 2; k++) {
        if ((p + a) * 181 > p) {
          b = ((a | a) ^ a & 0x129) - (b & 0x3b8 ^ (b | b));
        } else {
          p -= Integer.rotateLeft(b, b & 0x1f);
        }
      }

      a = p + b ^ b - p;
      int q = p ^ (b ^ b) + (v + a);
      t = q * a ^ (q + q) * 101 ^ ((a | b) ^ a & 0x2d2 ^ a * b);

      int f = Integer.rotateLeft(b, 29) + a ^ t;
      if (f == needle) best = i;
    }
    return best;
  }

  /**
   * Counts up to 32 strings under keys made of the trimmed string (or "" for null) plus a hex
   * suffix. The suffix is the mix masked to 0..31, so it is "0" through "1f", 1 or 2 characters.
   * Equal keys share one counter, and the map keeps first-seen order.
   */
  public Map<String, Integer> countStrings(String[] values) {
    int a = state;
    int b = 157816672;
    int t = Integer.bitCount(a) ^ 0x9681760;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < n; i++) {
      String s = values[i];
      int h = (s == null) ? 0 : s.hashCode();

      b ^= t + b;
      int p = a ^ (b + t) * 555 - (t >>> (a & 0x1f));
      int q = b * h;
      a = p + (q - (p - state));
      t = (t + a) * 639;
      int r = t + a;

      // The low two bits of r * 649 choose one of four updates for a or b.
      int sel = r * 649 & 3;
      if (sel == 0) {
        a += a >>> (h & 0x1f) ^ t - b;
      } else if (sel == 1) {
        b ^= ((b | state) ^ b & 0x18e) - ((t | b) ^ t & 0x27d);
      } else if (sel == 2) {
        a += h + b;
      } else {
        a ^= r;
      }

      // Only the key is trimmed; h above was taken from the untrimmed string, so "a" and " a" mix
      // differently.
      String key = (values[i] == null ? "" : values[i].trim()) +
              Integer.toHexString((Integer.rotateLeft(b, 27) ^ a ^ t) & 0x1f);

      Integer prev = out.get(key);
      out.put(key, (prev == null) ? 1 : (prev + 1));
    }
    return out;
  }

  /**
   * Pure function of x, y and state. y enters only through t, while x also feeds every later stage
   * directly.
   */
  public int combineInts(int x, int y) {
    int t = y ^ x ^ state;
    int b = 157816084;
    int a = Integer.reverse(t) ^ 0x9681514;

    int q = t & 0x1e4 ^ (state | t);
    // The low two bits of the mixed q and x choose which of four adjustments is applied before the
    // final mix.
    int sel = ((q | x) ^ q & 0xdd) & 3;

    if (sel == 0) b = 157816084 + (a + 157816084 ^ ((a | a) ^ a & 0x196));
    else if (sel == 1) q ^= Integer.reverseBytes(157816084) ^ q;
    else if (sel == 2) q -= Integer.lowestOneBit(a) ^ a ^ (q ^ 0x9681514);
    else q ^= Integer.rotateLeft(a, a & 0x1f);

    int r = b + a * x ^ (Integer.bitCount(x) ^ a);
    int u = a ^ r + x + r * a;
    int w = (x ^ r) - u * q ^ q;
    int z = u + ((w + w) * 573 + (Integer.reverse(r) ^ u));

    return w ^ ((w | 1) ^ w & 0xc8) ^ Integer.rotateLeft(r, 18) ^ z;
  }

  /**
   * Pure function of x, y and state; y enters only through t, and three feedback rounds build a
   * from x and state.
   */
  public int mixTwo(int x, int y) {
    int t = y ^ x ^ state;
    int a = 0x9681554 ^ Integer.bitCount(t);

    for (int k = 0; k < 3; k++) {
      int p = a - (a + x + (a + state) * 581);
      a = p ^ state + x + p * x;
    }

    int r = x ^ (a ^ x) + (x >>> (a & 0x1f));
    int u = a - (Integer.rotateLeft(r, r & 0x1f) ^ (Integer.highestOneBit(a) ^ r));
    int w = t + (x << (x & 0x1f)) ^ u >> (state & 0x1f);

    return Integer.rotateLeft(r, 18) - u ^ w;
  }

  /**
   * Folds up to 16 by 16 cells in row-major order, skipping null rows, and packs the result like
   * the other long digests.
   */
  public long foldMatrix(int[][] m) {
    int a = state;
    int b = 157816588;
    int t = Integer.bitCount(a) ^ 0x968170c;

    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row == null) continue;

      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = m[r][c];
        int p = b ^ Integer.rotateRight(b, t & 0x1f);
        a += p >> (v & 0x1f);
        for (int k = 0; k < 2; k++) {
          a += a + p;
        }
        int q = p - (p + t);
        b = q ^ Integer.rotateLeft(a, state & 0x1f) - (state ^ q);
      }
    }

    return (long) (Integer.rotateLeft(b, 28) ^ a ^ t) << 32 ^ b & 0xffffffffL;
  }

  /**
   * Runs x through a new Hasher2's mixSingle on each call, xors in state, and then mixes once
   * more.
   */
  public int spreadInt(int x) {
    int t = new Hasher2().mixSingle(x) ^ state;
    int a = Integer.reverseBytes(t) ^ 0x968173c;
    int b = 157816636 + (157816636 + a) * 441;

    // Values 2 and 3 both fall to the final else, so that branch covers half of the possible
    // selections.
    int sel = Integer.rotateLeft(t, b & 0x1f) & 3;
    if (sel == 0) {
      b += t + t ^ ((state | t) ^ t & 0x3e0);
    } else if (sel == 1) {
      b += Integer.reverse(a) ^ t;
    } else {
      a = (a ^ b) + (t >>> (state & 0x1f));
    }

    int p = a + (b << (b & 0x1f));
    int q = t + t;
    int r = b ^ q * 667;

    return t - (q * 647 ^ (Integer.lowestOneBit(state) ^ p)) ^ Integer.rotateLeft(r, 31) + p;
  }

  /**
   * Same key scheme as countStrings, but with a different chain: the mix uses the untrimmed hash,
   * while the key uses the trimmed text.
   */
  public Map<String, Integer> countTrimmedStrings(String[] values) {
    int a = state;
    int b = 157816923;
    int t = Integer.bitCount(a) ^ 0x968185b;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < n; i++) {
      String s = values[i];
      int p = b + (s == null ? 0 : s.hashCode()) * t;

      for (int k = 0; k < 2; k++) {
        p ^= p - state;
      }

      b = p + t;
      a ^= Integer.bitCount(state) ^ t ^ (b + a) * 281;

      for (int k = 2; k >= 0; k--) {
        if ((t ^ k) >= b) {
          b ^= a ^ t;
        } else {
          b += b >>> (a & 0x1f);
        }
      }

      t ^= Integer.rotateLeft(a, a & 0x1f) + (b - t);
      String key = (values[i] == null ? "" : values[i].trim()) +
              Integer.toHexString((Integer.rotateLeft(b, 25) - t ^ a) & 0x1f);

      Integer prev = out.get(key);
      out.put(key, (prev == null) ? 1 : (prev + 1));
    }
    return out;
  }

  /**
   * Maps each of the first 32 ints to one output int, so the output length is min(length, 32). b
   * carries across elements, so an output depends on every earlier input.
   */
  public int[] transformInts(int[] input) {
    Integer.bitCount(state);

    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    int b = 157816079;

    for (int i = 0; i < n; i++) {
      int v = input[i];
      int p = b - v;
      int q = b - (b - p ^ p * b);

      for (int k = 4; k > 0; k--) {
        // The inner adjustment runs only when q ^ state equals 14; in that case it runs for each k
        // from 4 to 1.
        if ((q ^ state) == 14) {
          int shift = k & 0x1f;
          p -= (p >> shift) - (q >> shift);
        }
      }

      int a = (state + q) * 311;
      b = (a ^ v) - q * v;

      out[i] = Integer.rotateLeft(b, 10) - p ^ a;
    }
    return out;
  }

  /**
   * Encodes up to 64 characters in forward order into ASCII 32..95; the character enters only
   * through its bit count.
   */
  public String hashToText(String input) {
    int a = state;
    Integer.bitCount(a);

    if (input == null) input = "";
    int n = Math.min(input.length(), 64);

    StringBuilder sb = new StringBuilder();
    int b = 157816691;
    for (int i = 0; i < n; i++) {
      char ch = input.charAt(i);

      for (int k = 0; k < 3; k++) {
        Integer.reverseBytes(b);
      }

      int p = a ^ state;
      int t = p ^ ((state + p) * 513 ^ b + b);
      a ^= a * a;

      for (int k = 0; k < 2; k++) {
        if ((Integer.reverse(state) ^ t) <= b) {
          t += ((t | b) ^ t & 0x38f) - Integer.rotateLeft(b, state & 0x1f);
        } else {
          a = (t | b) ^ t & 0x2e7;
        }
      }

      int r = t + (Integer.bitCount(ch) ^ a);
      b = (r | r) ^ r & 0x35c;

      int code = ((Integer.rotateLeft(b, 2) - r ^ a) & 0x3f) + 32;
      sb.append((char) code);
    }
    return sb.toString();
  }

  /**
   * Same key scheme as countStrings, with its own chain; sel depends only on a, which stays at
   * state throughout the loop.
   */
  public Map<String, Integer> tallyStrings(String[] values) {
    int a = state;
    int b = 157816733;
    int t = Integer.reverseBytes(a) ^ 0x968179d;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < n; i++) {
      String s = values[i];
      int h = (s == null) ? 0 : s.hashCode();

      int p = t - (b ^ b);
      int q = b - (a - a - (b - p));
      b = q ^ (q ^ state) - q * p;
      t = p - Integer.rotateRight(b, state & 0x1f);

      int sel = (Integer.bitCount(state) ^ a) & 3;
      if (sel == 0) {
        t += (Integer.reverse(state) ^ b) - (state + t) * 841;
      } else if (sel == 1) {
        b -= (b | b) ^ b & 0x389;
      } else if (sel == 2) {
        t ^= b - h;
      } else {
        b = t << (h & 0x1f);
      }

      String key = (values[i] == null ? "" : values[i].trim()) +
              Integer.toHexString((Integer.rotateLeft(b, 23) - t ^ a) & 0x1f);

      Integer prev = out.get(key);
      out.put(key, (prev == null) ? 1 : (prev + 1));
    }
    return out;
  }

  /**
   * Reads up to 32 longs from last to first, halving each into an int, and packs a and t with a
   * fixed value.
   */
  public long digestLongsSeeded(long[] input) {
    int t = state;
    int a = Integer.bitCount(t) ^ 0x9681724;
    int n = (input == null) ? 0 : Math.min(input.length, 32);

    for (int i = 0; i < n; i++) {
      long v = input[n - 1 - i];
      int lo = (int) (v ^ v >>> 32);

      Integer.rotateRight(t, state & 0x1f);
      for (int k = 0; k < 3; k++) {
        a = Integer.rotateRight(t, state & 0x1f);
      }

      int b = t + t * state;
      a = ((a ^ Integer.rotateRight(157816612, state & 0x1f) + ((a | 0x9681724) ^ a & 0x385)) + 157816612) * 719;
      t = b ^ (lo ^ b ^ ((b | a) ^ b & 7));
    }

    return (long) (Integer.rotateLeft(157816612, 16) ^ t ^ a) << 32 ^ 157816612 & 0xffffffffL;
  }

  /**
   * Like bucketInts6 but with 9 buckets, reading values last to first. A TreeMap returns buckets
   * in ascending key order, while each list keeps the reversed input order.
   */
  public Map<Integer, List<Integer>> bucketIntsNine(int[] values) {
    int a = state;
    int b = 157816875;
    int c = Integer.bitCount(a) ^ 0x968182b;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

    for (int i = 0; i < n; i++) {
      int v = values[n - 1 - i];

      // Low two bits of b * v, so sel is 0 to 3.
      int sel = b * v & 3;
      if (sel == 0) {
        b -= state + c - Integer.rotateLeft(c, b & 0x1f);
      } else if (sel == 1) {
        b ^= b - a;
      } else if (sel == 2) {
        a += a ^ c ^ ((c | v) ^ c & 0xbc);
      } else if (sel == 3) {
        b += (c + c) * 187;
      } else {
        a -= c - a;
      }

      c += Integer.rotateLeft(c, state & 0x1f) + (a >> (c & 0x1f));

      int m32 = c & 0x1f;
      b ^= b << m32 ^ ((c | c) ^ c & 0x27d);
      a += state + a - (b >> m32);

      // Masking the sign bit keeps the bucket in 0..8.
      int bucket = ((Integer.rotateLeft(b, 10) ^ a ^ c) & 0x7fffffff) % 9;

      List<Integer> list = out.get(Integer.valueOf(bucket));
      if (list == null) {
        list = new ArrayList<Integer>();
        out.put(Integer.valueOf(bucket), list);
      }
      list.add(Integer.valueOf(v ^ c));
    }
    return out;
  }

  /**
   * Pure function of x and state; a four-entry table built from t sets the rotations of t.
   */
  public int mixSeeded(int x) {
    int[] parts = new int[4];
    int t = state ^ x;
    int b = Integer.reverse(t) ^ 0x96816fd;

    parts[0] = b + t;
    parts[1] = (b + 157816573) * 189;
    parts[2] = Integer.reverseBytes(t) ^ b;
    parts[3] = (state + b) * 107;

    for (int k = 0; k < 4; k++) {
      b = Integer.rotateLeft(t, parts[k] & 0x1f);
    }

    int rot = Integer.rotateLeft(157816573, t & 0x1f);
    int a = (b >> (x & 0x1f)) - Integer.rotateLeft(rot, rot & 0x1f);
    int mixed = rot + (a + x) - x + (state + b);

    return Integer.rotateLeft(a, 6) ^ mixed ^ b;
  }

  /**
   * Maps each of the first 32 ints to an output int, carrying a, b and t across elements so that
   * each output also depends on earlier inputs.
   */
  public int[] transformIntsSeeded(int[] input) {
    int a = state;
    int b = 157816561;
    int t = Integer.reverseBytes(a) ^ 0x96816f1;
    int n = (input == null) ? 0 : Math.min(input.length, 32);

    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = input[i];

      int p = a ^ (a ^ state ^ ((b | a) ^ b & 0x36b));
      int q = b - (t ^ t);

      // Addition binds tighter than &, so this is (p + t) & 3, and values 2 and 3 share the last
      // branch.
      int sel = p + t & 3;
      if (sel == 0) {
        q = q ^ Integer.reverse(state) ^ (t & 0x3bd ^ (v | t));
      } else if (sel == 1) {
        q += q + q;
      } else {
        p += Integer.rotateLeft(p, v & 0x1f);
      }

      t = ((q | q) ^ q & 0x7e) + (Integer.highestOneBit(q) ^ q);

      for (int k = 2; k >= 0; k--) {
        p = p + (p >> (t & 0x1f)) ^ (t >>> (q & 0x1f)) - q * k;
      }

      a = p + (p + q) * 151;
      b = q ^ (a << (q & 0x1f)) + (a << (state & 0x1f));
      out[i] = Integer.rotateLeft(b, 7) ^ a ^ t;
    }
    return out;
  }
}
