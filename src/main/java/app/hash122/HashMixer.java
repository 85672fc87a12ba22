/*
 * Deterministic integer-mixing routines. They turn ints, longs, bytes, strings, string arrays,
 * string maps and int matrices into several kinds of result: scrambled values, running longs,
 * hex-suffixed keys, string chunks, histograms, buckets, sorted mixed arrays and match indices.
 * Each method builds its own local state from the public seed and fixed constants, then updates
 * that state element by element, so later outputs depend on earlier inputs. No method writes seed
 * or any other field, so calls can come in any order, but changing seed changes every result. Null
 * inputs act as empty, and most methods read at most 32 elements or 64 characters.
 */
package app.hash122;

import app.hash16.IntScrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer {
  /**
   * Read by every method and never written by any of them; because it is public and mutable,
   * assigning it between calls changes all later results.
   */
  public int seed = 483438;
  public final long salt;

  public HashMixer() {
    salt = 934821898L;
  }

  /**
   * Returns running sums: out[i] is the wrapping long total of the packed values for elements
   * 0..i. It has min(length, 32) entries, and a null array gives an empty result.
   */
  public long[] accumulateLongs(final int[] src) {
    int a = seed;
    int mix = 934822527;
    int b = Integer.reverseBytes(a) ^ 0x37b8427f;
    int n = (src == null) ? 0 : Math.min(src.length, 32);
    long[] out = new long[n];
    long state = 0L;
    for (int i = 0; i < n; i++) {
      int v = src[i];
      // Expands to a = 2a - v - 2mix, because the old a is subtracted twice. For example, a = 10,
      // v = 1, mix = 3 gives 20 - 1 - 6 = 13.
      a -= v + mix - (a - mix);
      if ((Integer.reverseBytes(a) ^ mix) > mix) {
        a += mix * a ^ Integer.rotateRight(b, b & 31);
      } else {
        b += b * b ^ ((b | b) ^ b & 0x3ba);
      }
      int c = mix - (((mix | b) ^ mix & 0xdd) - (mix ^ a));
      // c cancels out, so mix becomes b. The next line then xors that b with itself, which leaves
      // b equal to the byte-reversed a.
      mix = c ^ (b ^ c);
      b ^= Integer.reverseBytes(a) ^ mix;
      // Shift and & bind tighter than ^, so this is (high << 32) ^ (mix & 0xFFFFFFFFL). The mask
      // stops mix's sign bit from filling the high half when it widens to long.
      state += (long) (Integer.rotateLeft(mix, 23) - b ^ a) << 32 ^ mix & 0xFFFFFFFFL;
      out[i] = state;
    }
    return out;
  }

  /**
   * Maps each of up to 32 ints to one int in the same position. mix and b carry over, so each
   * output also depends on the elements before it.
   */
  public int[] scrambleInts(final int[] in) {
    int a = seed;
    int mix = 934822423;
    int b = Integer.reverseBytes(a) ^ 0x37b84217;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];
      // Every pass assigns the same value, so a ends as seed * mix ^ v and its previous value
      // plays no part here.
      for (int k = 0; k < 3; k++) {
        a = seed * mix ^ v;
      }
      int c = mix + (a ^ b);
      b = b * b ^ Integer.rotateLeft(a, c & 31);
      mix = c ^ (c + c) * 779;
      a += (mix | a) ^ mix & 0x196;
      out[i] = Integer.rotateLeft(mix, 3) ^ a ^ b;
    }
    return out;
  }

  /**
   * Hashes the first 64 characters (or fewer) from the last of them back to the first, with key
   * xored into the start state. A null string hashes like the empty one, whose result comes only
   * from key, seed and the constants.
   */
  public int hashStringWithKey(final String s, final int key) {
    int h = key ^ seed;
    int k = 934822448;
    int t = Integer.reverseBytes(h) ^ 0x37b84230;
    String z = (s == null) ? "" : s;
    int n = Math.min(z.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = z.charAt(n - 1 - i);
      int a;
      // h ^ c equals c exactly when h is zero, so this branch is taken only while h is 0.
      if ((h ^ c) == c) {
        // t - t is zero and ^ binds looser than -, so a is h ^ -(k ^ h).
        a = h ^ t - t - (k ^ h);
        t += (a + t) * 179 ^ t - k;
      } else {
        a = h * t + (t + k) * 683;
      }
      int inner = t - (t * a - (Integer.reverse(t) ^ k));
      k -= (k + k) * 529;
      // Each shift uses only the low five bits of its count. The character 'a' (97) shifts inner
      // right by 97 & 31 = 1.
      int sh = a + (Integer.rotateRight(a, k & 31) + (inner >>> (c & 31)));
      t = inner - (sh ^ k);
      h = sh ^ (Integer.bitCount(t) ^ t);
    }
    // Evaluates as (rotateLeft(k, 15) - t) ^ h, because - binds tighter than ^.
    return Integer.rotateLeft(k, 15) - t ^ h;
  }

  /**
   * Cuts the first 64 characters into chunks while walking them last to first, so joining the
   * chunks gives the reversed text; for "abc" the join is "cba". A chunk closes after a character
   * whenever bit 2 of the mixed value is clear. Any leftover is added at the end, so no chunk is
   * empty, and null or empty input returns an empty array.
   */
  public String[] splitChunks(final String s) {
    int a = seed;
    int k = 934822565;
    int b = Integer.reverseBytes(a) ^ 0x37b842a5;
    String z = (s == null) ? "" : s;
    int n = Math.min(z.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = z.charAt(n - 1 - i);
      int m;
      if (b - c <= k) {
        k -= b * k;
        m = a - (seed ^ b);
      } else {
        // b ^ b is zero, so m is simply a.
        m = a + (b ^ b);
      }
      int shift = m & 31;
      int x = b + (b + m - Integer.rotateLeft(k, shift));
      a = m - ((m >> (c & 31)) - Integer.rotateLeft(k, shift));
      Integer.rotateRight(k, a & 31);
      Integer.rotateRight(a, seed & 31);
      for (int j = 0; j < 3; j++) {
        a += (x + x) * 199 ^ (Integer.reverseBytes(k) ^ a);
      }
      int y = x ^ x >> (k & 31);
      b = y + (Integer.reverseBytes(a) ^ y ^ y >>> (y & 31));
      cur.append(c);
      // Only bit 2 of the combined value decides the split, so the chunk lengths come from this
      // state and not from the characters' own values.
      if (((Integer.rotateLeft(k, 2) ^ a ^ b) & 4) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      chunks.add(cur.toString());
    }
    return chunks.toArray(new String[0]);
  }

  /**
   * Returns the last of the first 32 indices whose mixed value equals v, or -1 when nothing
   * matches or arr is null. v also seeds b, so the mixed values depend on the target being
   * searched for.
   */
  public int lastIndexOfMixed(final int[] arr, final int v) {
    int b = seed ^ v;
    int x = 934822166;
    int a = Integer.reverse(b) ^ 0x37b84116;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int pos = -1;
    for (int i = 0; i < n; i++) {
      int w = arr[i];
      x += a - w + ((a | w) ^ a & 0x241);
      for (int j = 0; j < 4; j++) {
        x = x + ((x | x) ^ x & 0x2b4)
          - (Integer.rotateRight(b, seed & 31) ^ Integer.rotateLeft(a, b & 31));
      }
      a -= x - a;
      b = (a ^ a) + (w + a) * 669;
      // A later match overwrites pos, which is why the last match wins.
      if ((Integer.rotateLeft(x, 30) + a ^ b) == v) {
        pos = i;
      }
    }
    return pos;
  }

  /**
   * Scans up to 32 elements and reports the last index whose mixed value equals v, or -1. v is
   * folded into the start state as well as the comparison.
   */
  public int findIndexOfMixed(final int[] data, final int v) {
    int a = seed ^ v;
    int b = 934822847;
    int c = Integer.bitCount(a) ^ 0x37b843bf;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int cur = data[i];
      int s = seed;
      // The low two bits give 0 to 3, so one of the four numbered cases handles each element.
      switch ((c ^ s) & 3) {
        case 0:
          a += s + b;
          break;
        case 1:
          b = (Integer.highestOneBit(cur) ^ c) - a * a;
          break;
        case 2:
          b = (c << (a & 31)) + ((c | a) ^ c & 0x2ba);
          break;
        case 3:
          c ^= (s + c) * 371;
          break;
        default:
          a -= cur * b;
      }
      int x = b + ((b | a) ^ b & 0x345) + (a + a) * 779;
      for (int t = 0; t < 4; t++) {
        c = (c & 0x1fa ^ (c | x)) + x * c;
        x ^= x >>> (c & 31) ^ (x ^ c);
      }
      b = (x + a) * 55;
      // cur is xored in directly, so the test depends on the element itself as well as on the
      // carried state.
      if ((Integer.rotateLeft(b, 12) ^ a ^ c ^ cur) == v) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Produces one mixed int for each of up to 32 inputs, in the same positions. Each output depends
   * on its element and on the a, b and c left by earlier elements.
   */
  public int[] permuteInts(final int[] src) {
    int b = seed;
    int c = 934822069;
    int a = Integer.reverse(b) ^ 0x37b840b5;
    int n = (src == null) ? 0 : Math.min(src.length, 32);
    int[] dst = new int[n];
    for (int i = 0; i < n; i++) {
      int val = src[i];
      int t = b - (Integer.rotateRight(a, seed & 31) - (c << (val & 31))) + a * c;
      b = t - (val + t ^ t - a);
      int s = seed;
      // * binds tighter than &, so the low two bits of the product pick case 0, case 1, or the
      // default for 2 and 3.
      switch ((a + s) * 833 & 3) {
        case 0:
          b ^= a + c;
          break;
        case 1:
          a += Integer.rotateLeft(b, c & 31) - ((c | a) ^ c & 0x2b8);
          break;
        default:
          b = a - s - Integer.rotateLeft(c, s & 31);
      }
      for (int j = 0; j < 2; j++) {
        if ((b + c) * 959 <= a) {
          c += Integer.rotateLeft(b, a & 31);
        } else {
          b ^= (c >>> (a & 31)) - (b - b);
        }
      }
      // Evaluates as (rotateLeft(c, 15) + a) ^ b.
      dst[i] = Integer.rotateLeft(c, 15) + a ^ b;
    }
    return dst;
  }

  /**
   * Mixes one int with seed and keeps no state between calls.
   */
  public int mixInt(final int v) {
    int s = seed ^ v;
    int x = (Integer.reverseBytes(s) ^ 0x37b8425e) + s - (934822494 + v);
    // Groups as (s - (x ^ s)) ^ (rotateLeft(x, 7) + (x << (v & 31))). The shift uses only v's low
    // five bits, so v = 33 shifts by 1.
    return s - (x ^ s) ^ Integer.rotateLeft(x, 7) + (x << (v & 31));
  }

  /**
   * Same running-sum layout as accumulateLongs: out[i] adds up the packed longs for elements 0..i,
   * wrapping on overflow.
   */
  public long[] prefixMixLongs(final int[] arr) {
    int k = seed;
    int b = 934821947;
    int a = Integer.bitCount(k) ^ 0x37b8403b;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long state = 0L;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // a ^ a cancels and + binds tighter than ^, so t1 is k ^ (b + k).
      int t1 = k ^ (a ^ a ^ b + k);
      // (t1 & 0x39f) ^ t1 clears exactly the bits set in 0x39f, so t2 is t1 with those bits
      // zeroed.
      int t2 = t1 & 0x39f ^ (t1 | t1);
      k = t2 - ((t2 + v) * 217 - Integer.rotateRight(a, b & 31));
      int u;
      if (((a | v) ^ a & 0x23e) == b) {
        u = b - (b + a ^ (Integer.highestOneBit(k) ^ a));
        k -= seed + a ^ (k ^ u);
      } else {
        u = b - a * a;
      }
      // >> is an arithmetic shift, so a negative u keeps its sign bits here.
      b = u - ((u >> (a & 31)) + (Integer.lowestOneBit(v) ^ u));
      a -= Integer.reverse(k) ^ k;
      state += (long) (Integer.rotateLeft(b, 3) + a ^ k) << 32 ^ b & 0xFFFFFFFFL;
      out[i] = state;
    }
    return out;
  }

  /**
   * Like splitChunks, this walks the first 64 characters last to first, so the tokens joined give
   * the reversed text. A token closes whenever the low two bits of the mixed value are zero; a
   * leftover tail is kept, and empty tokens never occur.
   */
  public String[] splitTokens(final String s) {
    int b = seed;
    int k = 934822545;
    int a = Integer.reverse(b) ^ 0x37b84291;
    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> tokens = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(n - 1 - i);
      int t = 2;
      int shift;
      int sd;
      // The body runs twice, as t goes 2, 1, 0. shift and sd keep their second-pass values for the
      // lines below.
      do {
        shift = c & 31;
        k += k >>> shift;
        sd = seed;
        a ^= k ^ sd;
      } while (--t > 0);
      k = k * sd - (b + c) * 657 - ((Integer.highestOneBit(a) ^ a) + b * a);
      for (int r = 0; r < 2; r++) {
        k ^= b + k ^ a - k;
      }
      a = a + (a - seed + (b >> shift)) + (k >>> (k & 31));
      cur.append(c);
      if (((Integer.rotateLeft(k, 12) - a ^ b) & 3) == 0) {
        tokens.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      tokens.add(cur.toString());
    }
    return tokens.toArray(new String[0]);
  }

  /**
   * Places up to 32 ints into slots 0 to 6 chosen by the mix. The LinkedHashMap lists slots in the
   * order they first receive an element, and each bucket stores val ^ v, using v after this
   * element's update.
   */
  public Map<Integer, List<Integer>> bucketByModulo7(final int[] arr) {
    int x = seed;
    int z = 934822716;
    int v = Integer.reverse(x) ^ 0x37b8433c;
    int size = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < size; i++) {
      int val = arr[i];
      x -= z << (z & 31);
      int t = 4;
      while (t-- > 0) {
        if (z >>> (v & 31) != v) {
          x += x + z - (Integer.bitCount(x) ^ z);
        } else {
          x ^= x + t - ((seed | v) ^ v & 0x1ae);
        }
      }
      v += ((x | v) ^ x & 0x3c1) - (x >>> (v & 31));
      // zero is always 0, which reduces the next line to z = -(val ^ v).
      int zero = x - x;
      z = zero - ((zero | val) ^ zero & 0x1dc ^ (v ^ zero));
      // Clearing the sign bit keeps the remainder non-negative. For example, -1 becomes
      // 2147483647, and 2147483647 % 7 = 1.
      int slot = ((Integer.rotateLeft(z, 17) + v ^ x) & 0x7fffffff) % 7;
      List<Integer> bucket = buckets.get(slot);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(slot, bucket);
      }
      bucket.add(val ^ v);
    }
    return buckets;
  }

  /**
   * Spreads the first 64 characters, taken last to first, over 11 counters. Each character adds 1
   * to 4 to one counter, so the counts total between n and 4n.
   */
  public int[] histogramOfChars(final String s) {
    int b = seed;
    int k = 934822178;
    int a = Integer.reverse(b) ^ 0x37b84122;
    String t = (s == null) ? "" : s;
    int n = Math.min(t.length(), 64);
    int[] hist = new int[11];
    for (int i = 0; i < n; i++) {
      char c = t.charAt(n - 1 - i);
      int m = ((b | c) ^ b & 0x249) - (Integer.lowestOneBit(b) ^ k) - (Integer.lowestOneBit(c) ^ k);
      k -= Integer.rotateRight(k, k & 31);
      int twice = k + k;
      a += twice * 821 ^ k << (seed & 31);
      int off = 1;
      // Runs exactly once. off is already 0 inside the body, so k - off in the else branch equals
      // k.
      while (off-- > 0) {
        if (a * m <= a) {
          a -= m - k - (m + a) * 155;
        } else {
          a = m * k + (k - off);
        }
      }
      b = twice * 585 ^ m * seed;
      // The masked value mod 11 picks a counter in 0..10, and (a & 3) + 1 gives the weight from 1
      // to 4.
      hist[((Integer.rotateLeft(k, 3) ^ b ^ a) & 0x7fffffff) % 11] += (a & 3) + 1;
    }
    return hist;
  }

  /**
   * Walks the first 32 elements from the last back to the first. The TreeMap returns slots in
   * ascending order. k and b never change in the loop, so the slot depends only on d's low five
   * bits: 1 and 33 always share a slot. Each group stores d ^ k, and xoring it with the same k
   * gives back d.
   */
  public Map<Integer, List<Integer>> bucketByModulo14(final int[] data) {
    int b = seed;
    int k = 0x37b84218 ^ Integer.reverse(b);
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int d = data[n - 1 - i];
      int guard = 3;
      while (--guard > 0) {
      }
      int acc = Integer.rotateRight(k, k & 31);
      int slot = ((Integer.rotateLeft(acc
        + (Integer.rotateRight(b, acc & 31) + (k << (d & 31))), 3) - k ^ b) & 0x7fffffff) % 14;
      List<Integer> grp = buckets.get(slot);
      if (grp == null) {
        grp = new ArrayList<>();
        buckets.put(slot, grp);
      }
      grp.add(d ^ k);
    }
    return buckets;
  }

  /**
   * Hashes the first 64 characters in forward order, with k xored into the start state. Null
   * hashes like the empty string.
   */
  public int hashStringWithSeed(final String s, final int k) {
    int h = k ^ seed;
    int m = 934822804;
    int t = Integer.reverseBytes(h) ^ 0x37b84394;
    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      h = ((m | c) ^ m & 0x11) + (t >>> (t & 31)) + (h ^ (seed + h) * 713);
      int rot = Integer.rotateRight(m, h & 31);
      int sd = seed;
      t = (t - (rot ^ h - sd) << (c & 31)) + (h ^ sd);
      int inner = 4;
      // Runs four times per character, because inner counts down from 4 and the test follows each
      // pass.
      do {
        if (h + t < t) {
          m = h * t ^ m;
        } else {
          m -= t - m - (seed ^ h);
        }
      } while (--inner > 0);
    }
    // Evaluates as (rotateLeft(m, 19) + t) ^ h.
    return Integer.rotateLeft(m, 19) + t ^ h;
  }

  /**
   * Returns one byte for each of up to 32 input bytes, keeping only the low 8 bits of each final
   * int. key and the carried f, g and k make each byte depend on the earlier ones.
   */
  public byte[] scrambleBytes(final byte[] b, final int key) {
    int k = key ^ seed;
    int g = 934822075;
    int f = Integer.reverseBytes(k) ^ 0x37b840bb;
    int n = (b == null) ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte val = b[i];
      int e;
      if ((Integer.highestOneBit(f) ^ k) >= f) {
        // val is a signed byte, so val & 31 works on its sign-extended form; for example, byte -1
        // gives a shift of 31.
        g = f >> (val & 31);
        e = g - k + (g - f);
      } else {
        e = g - seed;
      }
      int x = e ^ f;
      k = (seed | x) ^ x & 0x16a;
      f = ((k | val) ^ k & 0x31) - (x ^ k);
      int iter = 4;
      while (iter-- > 0) {
        if (seed + k > 17) {
          f += k + val;
        } else {
          k -= (Integer.lowestOneBit(f) ^ g) - (k << (f & 31));
        }
      }
      out[i] = (byte) (Integer.rotateLeft(g, 29) - f ^ k);
    }
    return out;
  }

  /**
   * Counts up to 32 strings under generated keys. Each key is the trimmed string (null becomes "")
   * plus a hex suffix from 0 to 1f. Because the suffix comes from the mix, the same trimmed text
   * can be counted under several keys. Keys keep first-seen order.
   */
  public Map<String, Integer> countStrings(final String[] arr) {
    int a = seed;
    int c = 934822512;
    int d = Integer.reverseBytes(a) ^ 0x37b84270;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> cnt = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String key = arr[i];
      // The untrimmed hash feeds the mix, so " a" and "a" steer the state differently even though
      // they trim to the same text.
      int hc = (key == null) ? 0 : key.hashCode();
      c += a - hc ^ d * c;
      int acc = d + (d + c - (a ^ hc));
      int g = 1;
      // Runs once with g already 0 inside the body, so (a ^ g) is just a.
      while (g-- > 0) {
        if ((a ^ g) > acc) {
          acc -= Integer.rotateRight(c, hc & 31);
        } else {
          acc = ((c | g) ^ c & 0x205) - (acc ^ g);
        }
      }
      // acc ^ acc is zero, so a becomes hc + c.
      a = hc + c + (acc ^ acc);
      d = acc - (Integer.reverse(c) ^ acc);
      switch (Integer.rotateLeft(a, a & 31) & 3) {
        case 0:
          c = (c | c) ^ c & 0x6e;
          break;
        case 1:
          a += Integer.rotateLeft(c, d & 31) - (seed + d);
          break;
        default:
          d = (seed | a) ^ a & 0x1ae;
      }
      String s = arr[i];
      // Masking with 0x1F limits the suffix to 0 to 31, which toHexString writes as one or two
      // characters.
      String keyGen = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 1) + d ^ a) & 0x1F);
      Integer prev = cnt.get(keyGen);
      if (prev == null) prev = 0;
      cnt.put(keyGen, prev + 1);
    }
    return cnt;
  }

  /**
   * Spreads the first 64 characters, taken last to first, over 7 counters. Each character adds 1
   * to 4, chosen by m's low two bits.
   */
  public int[] histogramMod7(final String s) {
    int h = seed;
    int k = 934822214;
    int m = Integer.reverseBytes(h) ^ 0x37b84146;
    String st = (s == null) ? "" : s;
    int t = Math.min(st.length(), 64);
    int[] buckets = new int[7];
    for (int i = 0; i < t; i++) {
      char c = st.charAt(t - 1 - i);
      int u = ((h ^ (Integer.lowestOneBit(h) ^ h)) + k) * 251;
      int sh = m & 31;
      h = u ^ m << sh;
      // >> binds tighter than &, so the case comes from bits 0 and 1 of k shifted right by seed's
      // low five bits.
      switch (k >> (seed & 31) & 3) {
        case 0:
          m -= k ^ h;
          break;
        case 1:
          m ^= ((k | h) ^ k & 0x206) + (h + h) * 221;
          break;
        default:
          h -= k + k + (m >> sh);
      }
      int p = c * m;
      m = (Integer.reverse(m) ^ k) + p;
      k -= (Integer.bitCount(m) ^ m) - (m - h);
      buckets[((Integer.rotateLeft(k, 2) - m ^ h) & 0x7fffffff) % 7] += (m & 3) + 1;
    }
    return buckets;
  }

  /**
   * Unlike splitChunks, this reads the first 64 characters forward, so the parts joined give back
   * that prefix unchanged. A part closes when the low two bits of the mixed value are zero.
   */
  public String[] splitByMask(final String str) {
    int a = seed;
    int k = 934822748;
    int m = Integer.bitCount(a) ^ 0x37b8435c;
    String t = (str == null) ? "" : str;
    int n = Math.min(t.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = t.charAt(i);
      // m ^ m is 0 and + binds tighter than ^, so p is k ^ (k ^ m), which equals m.
      int p = k ^ (m ^ m) + (k ^ m);
      int q = a ^ m * c;
      a = q + q * q;
      int r = p ^ m * p - (a + c) * 791;
      k = r - (Integer.highestOneBit(r) ^ a ^ (r + m) * 439);
      // Both passes assign the same value, so a ends as k - m.
      for (int j = 0; j < 2; j++) {
        a = k - m;
      }
      cur.append(c);
      if (((Integer.rotateLeft(k, 20) ^ a ^ m) & 3) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts.toArray(new String[0]);
  }

  /**
   * Returns the last of the first 32 indices whose mixed value equals key, or -1. key also seeds
   * h0, so the whole mix depends on it.
   */
  public int indexOfMixedValue(final int[] data, final int key) {
    int h0 = seed ^ key;
    int state = 934822787;
    int mask = Integer.reverse(h0) ^ 0x37b84383;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = data[i];
      int t = h0 ^ mask >>> (state & 31);
      state ^= (mask | v) ^ mask & 0x31d ^ t >>> (seed & 31);
      // Compares a signed int, so any mask ^ v with the sign bit set takes the else branch.
      if ((mask ^ v) > 19) {
        h0 = (t << (t & 31) ^ (Integer.reverse(v) ^ mask)) - (mask + v) * 661;
      } else {
        h0 = t + (mask - state ^ mask + state);
      }
      mask += v + state - (Integer.highestOneBit(h0) ^ h0);
      if ((Integer.rotateLeft(state, 23) + mask ^ h0) == key) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Mixes two ints with seed into one int and keeps no state between calls.
   */
  public int mixPair(final int a, final int b) {
    int k = b ^ a ^ seed;
    int alt = Integer.bitCount(k) ^ 0x37b84393;
    int tt = k + (934822803 + k) * 629;
    int c = alt - ((Integer.bitCount(tt) ^ alt) - Integer.rotateLeft(alt, alt & 31));
    // The shift uses a's low five bits, so a = 32 leaves the constant unshifted and r becomes 0.
    int r = 934822803 - (934822803 << (a & 31));
    for (int iter = 0; iter < 2; iter++) {
      r = (r << (r & 31)) + (c >> (seed & 31));
    }
    int u = c + (((r | tt) ^ r & 0x157) + (Integer.reverseBytes(r) ^ r));
    return Integer.rotateLeft(r, 5) ^ tt ^ u;
  }

  /**
   * One mixed int for each of up to 32 inputs; base, idx and cur carry over, so each output also
   * depends on the earlier inputs.
   */
  public int[] mixIntArray(final int[] a) {
    int cur = seed;
    int idx = 934822771;
    int base = Integer.reverseBytes(cur) ^ 0x37b84373;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int t = base ^ Integer.bitCount(base);
      int s = seed;
      base = t + (cur - s);
      int mix = cur ^ ((v | idx) ^ idx & 0x1fc);
      idx -= (idx + mix) * 821;
      switch ((idx ^ mix) & 3) {
        case 0:
          idx = base << (mix & 31);
          break;
        case 1:
          mix -= base << (idx & 31);
          break;
        default:
          idx = idx + mix + s * base;
      }
      // base ^ base is zero, so cur becomes mix + base * base.
      cur = mix - ((base ^ base) - base * base);
      out[i] = Integer.rotateLeft(idx, 25) - base ^ cur;
    }
    return out;
  }

  /**
   * Copies src into a new insertion-ordered map. Each key becomes prefix + key + a hex suffix from
   * the mix, and each value is its String.valueOf text. A null src gives an empty map, and a null
   * prefix acts as "".
   */
  public Map<String, String> prefixKeys(
    final Map<String, String> src,
    final String prefix
  ) {
    int x = seed;
    int idx = 934822553;
    int base = Integer.reverseBytes(x) ^ 0x37b84299;
    Map<String, String> dst = new LinkedHashMap<>();
    if (src == null) return dst;
    String pre = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : src.entrySet()) {
      // String.valueOf turns a null key into "null", so that key still gets a suffix.
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      int r = 3;
      // Three rounds per entry, as r counts down from 3.
      do {
        base += Integer.reverseBytes(x) ^ x;
        x -= Integer.rotateLeft(base, x & 31) - (Integer.reverse(idx) ^ base);
      } while (--r > 0);
      int t = base + ((x + idx) * 317 + (x >> (kh & 31)));
      // Every pass assigns the same value, so idx ends as x ^ kh ^ (t + t) * 735.
      for (int j = 0; j < 4; j++) {
        idx = x ^ kh ^ (t + t) * 735;
      }
      int s = seed;
      int u = x ^ ((t | s) ^ t & 0x1cc) - ((t | t) ^ t & 0x9c);
      base = t ^ t + s - (u >> (t & 31));
      x = u + (Integer.reverseBytes(s) ^ idx);
      // toHexString drops leading zeros, so the suffix is 1 to 8 characters. When two entries
      // produce the same newKey, the later put replaces the earlier value.
      String newKey = pre + k + Integer.toHexString(Integer.rotateLeft(idx, 24) ^ x ^ base);
      dst.put(newKey, String.valueOf(e.getValue()));
    }
    return dst;
  }

  /**
   * Same contract as prefixKeys, with a different mix for the suffix. Entries still follow src's
   * iteration order.
   */
  public Map<String, String> prefixKeysHashed(
    final Map<String, String> src,
    final String prefix
  ) {
    int x = seed;
    int idx = 934822271;
    int base = Integer.reverseBytes(x) ^ 0x37b8417f;
    Map<String, String> dst = new LinkedHashMap<>();
    if (src == null) return dst;
    String pre = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : src.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      idx = idx - kh ^ (x + kh) * 321;
      int innerAcc = x - (x * kh - (x ^ x));
      // - binds tighter than &, so this is (base - idx) & 3, a value from 0 to 3.
      int switcher = base - idx & 3;
      switch (switcher) {
        case 0:
          base ^= Integer.rotateLeft(idx, base & 31);
          break;
        case 1:
          base += (idx ^ innerAcc) + (innerAcc >> (idx & 31));
          break;
        case 2:
          innerAcc -= base << (idx & 31);
          break;
        default:
          innerAcc -= ((innerAcc | kh) ^ innerAcc & 0x308) - (seed + idx);
      }
      // The loop below consumes these two values in order: first seed * base, then innerAcc ^ idx
      // taken before the loop.
      int[] t = new int[]{ seed * base, innerAcc ^ idx };
      for (int j = 0; j < 2; j++) {
        innerAcc ^= (seed + idx) * 275 + (t[j] + innerAcc);
      }
      x = ((innerAcc + kh) * 813 + (Integer.lowestOneBit(kh) ^ base) ^ Integer.bitCount(kh))
        + (seed ^ idx);
      String newKey = pre + k + Integer.toHexString(Integer.rotateLeft(idx, 24) - base ^ x);
      dst.put(newKey, String.valueOf(e.getValue()));
    }
    return dst;
  }

  /**
   * Combines two ints with seed into one int.
   */
  public int combineInts(final int a, final int b) {
    int k = a ^ b ^ seed;
    int h = k ^ ((Integer.reverseBytes(k) ^ 0x37b84058) + (0x37b84058 ^ k) ^ 0x37b84058);
    // t is always 0. The test therefore reduces to 0 <= h: a non-negative h gives r = 934821976 +
    // h and resets h to seed, and a negative h takes the else branch.
    int t = h ^ h;
    int r;
    if (934821976 * t <= h) {
      r = 934821976 - (t - h);
      h = seed ^ t ^ (t ^ t);
    } else {
      r = 934821976 + (934821976 * h - h * h);
    }
    // Since t is 0, the result is h ^ rotateLeft(r, 5).
    return h ^ Integer.rotateLeft(r, 5) + t;
  }

  /**
   * Spreads the first 64 characters, taken in order, over 16 counters; each character adds 1 to 4.
   */
  public int[] histogramMod16(final String s) {
    int h = seed;
    int k = 934822868;
    int m = Integer.reverseBytes(h) ^ 0x37b843d4;
    String t = (s == null) ? "" : s;
    int n = Math.min(t.length(), 64);
    int[] hist = new int[16];
    for (int i = 0; i < n; i++) {
      char c = t.charAt(i);
      k += h - m;
      for (int j = 0; j < 4; j++) {
        if ((k + j) * 433 == k) {
          h = h + k - m * m;
        } else {
          m ^= Integer.bitCount(j) ^ h ^ (m ^ j);
        }
      }
      h ^= seed * m ^ ((m | k) ^ m & 0x2f8);
      int p = m + (Integer.lowestOneBit(c) ^ k);
      m = p ^ (Integer.reverse(c) ^ k ^ p - p);
      // Clearing the sign bit before % 16 keeps the index in 0..15.
      hist[((Integer.rotateLeft(k, 16) + m ^ h) & 0x7fffffff) % 16] += (m & 3) + 1;
    }
    return hist;
  }

  /**
   * Mixes each of up to 32 ints, then sorts the mixed values, not the inputs: ascending when asc
   * is true, descending otherwise.
   */
  public int[] sortInts(final int[] ns, final boolean asc) {
    int cur = seed;
    int z = 934822368;
    int key = Integer.reverseBytes(cur) ^ 0x37b841e0;
    int n = (ns == null) ? 0 : Math.min(ns.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = ns[i];
      // key ^ key is zero, so key becomes key - key * key.
      key -= key * key + (key ^ key);
      int w = z ^ (Integer.reverseBytes(z) ^ z) - ((key | z) ^ key & 0x24a);
      switch (cur >> (v & 31) & 3) {
        case 0:
          cur = w ^ w;
          cur ^= (key + key) * 871;
          break;
        case 1:
          w = key * v;
          break;
        case 2:
          key += w * cur;
          break;
        default:
          cur ^= (seed | key) ^ key & 0x1ea;
      }
      int idx = 2;
      while (idx-- > 0) {
        if (seed * w <= cur) {
          key -= key ^ cur;
        } else {
          key += (cur + cur) * 89 - (key - w);
        }
      }
      z = w + (cur - w + (key ^ cur));
      out[i] = Integer.rotateLeft(z, 13) - key ^ cur;
    }
    // insertion sort, ascending when asc is true
    int a = 1;
    while (a < out.length) {
      int keyTmp = out[a];
      int b = a - 1;
      while (b >= 0) {
        // The strict comparison leaves equal values in their existing order. When keyTmp belongs
        // at the front, b ends at -1 and the store below goes to out[0].
        boolean need = asc ? out[b] > keyTmp : out[b] < keyTmp;
        if (need) {
          out[b + 1] = out[b];
          b = b - 1;
        } else {
          break;
        }
      }
      out[b + 1] = keyTmp;
      a = a + 1;
    }
    return out;
  }

  /**
   * Like accumulateLongs, but it combines the packed longs with xor instead of addition: acc[i] is
   * the xor of the values for elements 0..i.
   */
  public long[] accumulateHashes(final int[] arr) {
    int h = seed;
    int k = 934821972;
    int m = Integer.reverseBytes(h) ^ 0x37b84054;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] acc = new long[n];
    long sum = 0L;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int s = seed;
      // + binds tighter than ^, so t is h ^ (h + s).
      int t = h ^ h + s;
      m -= k & 0x389 ^ (k | k);
      k = ((m | m) ^ m & 0x1c4 ^ (v + m) * 899) + Integer.rotateRight(t, s & 31);
      int u = t ^ m + k + seed * m;
      int shift = m & 31;
      h = u ^ (u >>> shift) + (k >> shift);
      sum ^= (long) (Integer.rotateLeft(k, 10) ^ h ^ m) << 32 ^ k & 0xFFFFFFFFL;
      acc[i] = sum;
    }
    return acc;
  }

  /**
   * Takes the gcd of two positive longs built from x and y, then xors in a mixed int; that int is
   * sign-extended to long.
   */
  public long gcdMix(final int x, final int y) {
    int r = x ^ y ^ seed;
    int a = Integer.reverse(r) ^ 0x37b841f3;
    for (int i = 0; i < 2; i++) {
      if (r - 934822387 <= 934822387) {
        a ^= 0xe2d2c4d6;
      } else {
        r -= a >> (seed & 31);
      }
    }
    int t = r - a * 934822387;
    int b = t + (934822387 >>> (t & 31));
    int c = a ^ b * x;
    int d = b - c;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, at 2147483648. Adding 1
    // keeps x_ at least 1.
    long x_ = Math.abs((long) x) + (d & 0xFF) + 1L;
    // y_ is at least 244, so the loop starts with a non-zero divisor. For example, x_ = 12 and y_
    // = 244 end at gcd 4.
    long y_ = Math.abs((long) y) + 243 + 1L;
    // Euclid's algorithm
    while (y_ != 0) {
      long tmp = x_ % y_;
      x_ = y_;
      y_ = tmp;
    }
    // Groups as x_ ^ (d ^ (rotateLeft(934822387, 16) - c)).
    return x_ ^ (d ^ Integer.rotateLeft(934822387, 16) - c);
  }

  /**
   * Same shape as gcdMix. Both operands get a byte-sized offset plus 1, so each starts at 1 or
   * more and Euclid's loop ends with their gcd.
   */
  public long gcdMixAlt(final int x, final int y) {
    int n = x ^ y ^ seed;
    int m = 934822720;
    int t = Integer.bitCount(n) ^ 0x37b84340 ^ (seed ^ 0x37b84340);
    if ((n + n) * 111 != n) {
      // rotateRight(t, 0) is t, so m = 0x37b84340 ^ (t * n - t).
      m = 0x37b84340 ^ t * n - Integer.rotateRight(t, 0);
      Integer.rotateLeft(m, n & 31);
    } else {
      t -= 934822720 * n + (n + t);
    }
    int a = t - (m - seed);
    int g = a - m;
    long gg = Math.abs((long) x) + (g & 0xFF) + 1L;
    long hh = Math.abs((long) y) + (m & 0xFF) + 1L;
    // Euclid's algorithm
    while (hh != 0) {
      long tt = gg % hh;
      gg = hh;
      hh = tt;
    }
    return gg ^ (g ^ Integer.rotateLeft(m, 18) + a);
  }

  /**
   * Counts up to 32 strings under keys made of the trimmed text (null becomes "") plus a hex
   * suffix from 0 to 1f, kept in first-seen order.
   */
  public Map<String, Integer> countTrimmedStrings(final String[] arr) {
    int k = 934822474;
    int m = Integer.bitCount(seed) ^ 0x37b8424a;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String co = arr[i];
      int chash = (co == null) ? 0 : co.hashCode();
      switch (k * k & 3) {
        case 0:
          break;
        case 1:
          m += Integer.lowestOneBit(m) ^ k;
          break;
        case 2:
          k -= (Integer.reverse(m) ^ m) - Integer.rotateLeft(k, chash & 31);
          break;
        default:
          m += m - seed;
      }
      int d = k - m ^ chash;
      // d - d is zero, so m is 0, e equals d, and the next line reduces to k ^ d.
      m = d - d;
      int e = d + m;
      k = k ^ Integer.reverseBytes(m) ^ e;
      String raw = arr[i];
      String keyStr = (raw == null ? "" : raw.trim())
        + Integer.toHexString((d ^ Integer.rotateLeft(k, 17) ^ m) & 0x1f);
      Integer prev = freq.get(keyStr);
      if (prev == null) prev = 0;
      freq.put(keyStr, prev + 1);
    }
    return freq;
  }

  /**
   * Combines two ints with seed into one int.
   */
  public int combineHash(final int a, final int b) {
    int k = 934822217;
    int m = Integer.reverseBytes(a ^ b ^ seed) ^ 0x37b84149;
    int p = Integer.reverse(m) ^ m;
    for (int i = 0; i < 4; i++) {
      // The first pass sets k to m, since k ^ m ^ k = m; the later passes keep it at m.
      k ^= m ^ k;
    }
    int q = p + Integer.rotateLeft(k, seed & 31);
    int r = m + (Integer.bitCount(k) ^ m);
    int val;
    if (Integer.rotateLeft(q, k & 31) == r) {
      k ^= Integer.rotateRight(q, r & 31) + ((q | q) ^ q & 0x3b4);
      val = q - q + (seed + r) * 651;
    } else {
      val = Integer.rotateLeft(r, seed & 31) ^ ((k | r) ^ k & 0x294);
    }
    int d = k - val;
    int w = Integer.rotateRight(r, q & 31) - Integer.rotateLeft(r, seed & 31);
    return Integer.rotateLeft(d, 27) - w ^ q;
  }

  /**
   * Hashes at most 16 rows by 16 columns into one long. Null rows are skipped and ragged rows use
   * their own length, so a null matrix returns a value built only from seed and the constants.
   */
  public long hashMatrix(final int[][] m) {
    int cur = seed;
    int k = 934822144;
    int idx = Integer.bitCount(cur) ^ 0x37b84100;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = m[r][c];
        int w = k - (idx + cur);
        int iter = 4;
        while (iter-- > 0) {
          idx -= (cur + v) * 521 - (cur + w);
          w += idx - w - (idx + idx);
        }
        idx += cur + idx;
        cur = ((cur ^ idx * cur) + idx) * 195 ^ ((w | w) ^ w & 0x16a);
        k = w - (idx - seed + (w + w) * 483);
      }
    }
    // Packs (rotateLeft(k, 14) - idx) ^ cur into the high half and k's unsigned bits into the low
    // half.
    return (long) (Integer.rotateLeft(k, 14) - idx ^ cur) << 32 ^ k & 0xFFFFFFFFL;
  }

  /**
   * Returns one byte for each of up to 32 input bytes. q and x carry across bytes, and k and seed
   * set their start values.
   */
  public byte[] scrambleBytesWithKey(final byte[] in, final int k) {
    int q = k ^ seed;
    int x = Integer.bitCount(q) ^ 0x37b840e2;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = in[i];
      // Three passes, with each pass's branch chosen from the current x.
      for (int j = 0; j < 3; j++) {
        if (934822114 >>> (x & 31) == 27) {
          x -= Integer.rotateRight(q, v & 31) ^ ((q | x) ^ q & 0x3c5);
        } else {
          q -= seed + q;
        }
      }
      int d = x + x;
      int e = q ^ d * 789;
      x += d * 701;
      int f;
      if (934822114 - e < 30) {
        x += x - v - (e + x) * 613;
        f = x ^ v;
      } else {
        f = e + ((Integer.reverseBytes(e) ^ x) + Integer.rotateLeft(e, x & 31));
      }
      q = f - seed - (v + 934822114);
      out[i] = (byte) (Integer.rotateLeft(934822114, 14) ^ q ^ x);
    }
    return out;
  }

  /**
   * Mixes each of up to 32 ints, then insertion-sorts the mixed values: ascending when up is true,
   * descending otherwise. Equal values keep their relative order.
   */
  public int[] sortIntsMixed(final int[] xs, final boolean up) {
    int h = seed;
    int k = 934822450;
    int m = Integer.bitCount(h) ^ 0x37b84232;
    int n = (xs == null) ? 0 : Math.min(xs.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = xs[i];
      switch (Integer.rotateRight(k, v & 31) & 3) {
        case 0:
          m -= k * h + ((seed | m) ^ m & 0x2f8);
          break;
        case 1:
          k -= k + m + (k + v);
          break;
        default:
          k += k + h ^ (Integer.bitCount(h) ^ k);
      }
      int rot = Integer.rotateRight(m, h & 31);
      int s = seed;
      int p = m - (rot + k * s);
      int q = k - ((p ^ s) + v * k);
      int r = q << (p & 31);
      h = r * q - (h ^ Integer.lowestOneBit(q));
      m = r - q ^ Integer.rotateLeft(h, h & 31);
      int t = m | q;
      if ((m & 0x1a2 ^ t) > q) {
        k = h - seed ^ (t ^ m & 0x2fa);
      } else {
        k = q - (m + m);
      }
      out[i] = Integer.rotateLeft(k, 18) ^ h ^ m;
    }
    // insertion sort, ascending when up is true
    int j = 1;
    while (j < out.length) {
      int cur = out[j];
      int p = j - 1;
      while (p >= 0) {
        boolean swap = up ? out[p] > cur : out[p] < cur;
        if (swap) {
          out[p + 1] = out[p];
          p = p - 1;
        } else {
          break;
        }
      }
      out[p + 1] = cur;
      j = j + 1;
    }
    return out;
  }

  /**
   * Passes v through IntScrambler.mixValue on a new instance, then mixes that result with seed.
   */
  public int mixWithHelper(final int v) {
    int[] scratch = new int[4];
    int h = new IntScrambler().mixValue(v);
    int b = seed ^ h;
    int a = 0x37b842bd ^ Integer.reverseBytes(b);
    scratch[0] = a - a;
    scratch[1] = b ^ b;
    scratch[2] = b << (h & 31);
    scratch[3] = b ^ h;
    for (int idx = 0; idx < 4; idx++) {
      int tmp = scratch[idx];
    }
    int cand = (Integer.reverseBytes(h) ^ b | b) ^ b & 0x1c4;
    // b - (b - h) is h, so this is rotateLeft(cand - h + (b + b) * 881, 21) ^ h ^ cand.
    return Integer.rotateLeft(cand - h + (b + b) * 881, 21) ^ b - (b - h) ^ cand;
  }

  /**
   * Folds up to 32 longs into one packed long. The high half is (rotateLeft(k, 22) - m) ^ s, and
   * the low half holds k's unsigned bits.
   */
  public long hashLongs(final long[] ls) {
    int s = seed;
    int k = 934822412;
    int m = Integer.reverseBytes(s) ^ 0x37b8420c;
    int n = (ls == null) ? 0 : Math.min(ls.length, 32);
    for (int i = 0; i < n; i++) {
      long v = ls[i];
      // Xoring the upper half into the lower one and truncating gives a 32-bit value that depends
      // on both halves.
      int hi = (int) (v ^ v >>> 32);
      for (int j = 0; j < 3; j++) {
        Integer.rotateRight((k + hi) * 117, j & 31);
      }
      int t = s ^ hi;
      m = t ^ (k << (t & 31)) + (t + s) * 389;
      // >>> binds tighter than &, so the case comes from the low two bits of s >>> (s & 31).
      switch (3 & s >>> (s & 31)) {
        case 0: s ^= Integer.reverseBytes(m) ^ s; break;
        case 1: m = (m + k) * 681; break;
        case 2: k -= hi * k; break;
        default:
          k += Integer.highestOneBit(s) ^ s ^ ((m | k) ^ m & 0x3cb);
      }
      k += Integer.rotateLeft(m, s & 31);
      s = (k | m) ^ k & 0x37c;
    }
    return (long) (Integer.rotateLeft(k, 22) - m ^ s) << 32 ^ k & 0xFFFFFFFFL;
  }

  /**
   * Folds up to 32 longs into one packed long, with both halves of each long xored into one int
   * before mixing.
   */
  public long hashLongsAlt(final long[] arr) {
    int s = seed;
    int k = 934822691;
    int m = Integer.reverseBytes(s) ^ 0x37b84323;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < len; i++) {
      long v = arr[i];
      int lo = (int) (v ^ v >>> 32);
      // The low two bits of (s + m) * 431 give 0 to 3, so one of the four numbered cases runs for
      // each element.
      switch ((s + m) * 431 & 3) {
        case 0: k += s ^ lo; break;
        case 1: s -= (s + lo) * 573; break;
        case 2: m ^= (k ^ lo) + (k >> (k & 31)); break;
        case 3: m -= (m | m) ^ m & 0x28c; break;
        default: s = (Integer.bitCount(s) ^ m) + (k ^ k);
      }
      m -= ((k | lo) ^ k & 0x72) - (k + s) * 325;
      Integer.rotateRight(k, s & 31);
      for (int j = 0; j < 4; j++) {
        k ^= Integer.lowestOneBit(s) ^ m;
      }
      int t = k + ((s ^ lo) - k * m);
      k = t + (t ^ s);
      // s becomes 2s - lo, so the next element's case choice depends on this element's folded
      // value.
      s += s - lo;
    }
    return (long) (Integer.rotateLeft(k, 21) ^ s ^ m) << 32 ^ k & 0xFFFFFFFFL;
  }
}
