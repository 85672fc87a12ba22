/*
 * Provides deterministic integer mixing over strings, byte, int, long and double arrays, int
 * matrices and string maps, turning each input into hashes, short printable strings, histograms,
 * buckets, sorted or running-XOR arrays. Each method starts from fixed constants and the field
 * state. It walks at most a fixed number of input elements: 64 characters, 32 array items, or 16
 * by 16 matrix cells. Per element it updates a few local ints, so calls share no working state and
 * their order does not matter. Results depend only on the arguments and state, plus, in
 * mixWithHelper, an external scalar hasher. All int arithmetic wraps on overflow without checks.
 */
package app.hash100;

import app.hash79.ScrambleHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines over strings, numbers, arrays and maps.
 * Every routine caps its input length and treats null input as empty.
 */
public final class HashMixer9 {

  public final long salt = 817968651L;

  /**
   * Seed read by every method and written by none of them; because it is public and mutable,
   * changing it between calls changes every later result.
   */
  public int state = 489634;

  /**
   * Produces one long per step for min(64, max(0, n)) steps, so n = -3 yields an empty list and n
   * = 100 yields 64 values. n also enters the seed through state ^ n and the index term limit - 1
   * - i, so the first five values of a request for 6 need not match a request for 5.
   */
  public List<Long> generateLongs(int n) {
    int h = state ^ n;
    int rev = Integer.reverse(h);
    int w = 817969638;
    int k = rev ^ 0x30c139e6;

    List<Long> out = new ArrayList<Long>();

    int limit = Math.min(64, Math.max(0, n));
    for (int i = 0; i < limit; i++) {
      int t = w - (limit - 1 - i ^ k);
      int u = t - ((t ^ t) + ((t | k) ^ t & 0x24c));
      k ^= k * h;
      int low = Integer.lowestOneBit(k) ^ u;
      h -= low ^ u >>> (state & 0x1f);
      int sel = h + h & 3;
      switch (sel) {
        case 0:
          k -= Integer.rotateRight(h, k & 0x1f) ^ (Integer.reverse(h) ^ h);
          break;
        case 1:
          h -= state * h;
          break;
        case 2:
          u -= h + u - (u + k) * 311;
          break;
        default:
          k -= state + k;
      }
      w = u ^ state + u;
      // Precedence makes this (high << 32) ^ (w & 0xffffffffL): the sign extension from the cast
      // is shifted out, and masking w keeps it as an unsigned low half, so w = -1 contributes
      // 0xffffffff without touching the high bits.
      out.add((long) (Integer.rotateLeft(w, 29) + k ^ h) << 32 ^ w & 0xffffffffL);
    }
    return out;
  }

  /**
   * Returns one printable character per input character for the first 64 characters, processed
   * from the last of those back to the first, so output position 0 belongs to input index limit -
   * 1. Null gives an empty string.
   */
  public String mixString(String s) {
    int mix = state;
    int rev = Integer.reverse(mix);
    int h = 817968887;
    int k = rev ^ 0x30c136f7;

    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      char c = s.charAt(limit - 1 - i);
      int round = 3;
      do {
        if (mix * k <= round) {
          h += mix * h;
        } else {
          k -= k + mix + mix * mix;
        }
      } while (--round > 0);
      int sel = (Integer.highestOneBit(c) ^ h) & 3;
      switch (sel) {
        case 0:
          h ^= Integer.rotateRight(h, h & 0x1f) + (Integer.reverse(h) ^ k);
          break;
        case 1:
          k -= state * k - (h + h) * 697;
          break;
        case 2:
          k += c ^ h;
          break;
        case 3:
          k += (c | h) ^ h & 0x2ff;
          break;
        default:
          mix = k >> (state & 0x1f);
      }
      int t = h ^ Integer.rotateRight(h, k & 0x1f);
      int u = mix ^ (mix + mix ^ (Integer.bitCount(t) ^ t));
      k ^= t + t - (k ^ u);
      h = t ^ Integer.rotateLeft(k, state & 0x1f) + (Integer.bitCount(t) ^ k);
      mix = u >> (k & 0x1f);
      // Masking to six bits gives 0..63, and adding 32 maps that onto the ASCII range from space
      // (32) to underscore (95); a masked 33, for example, becomes 65, which is 'A'.
      sb.append((char) (((Integer.rotateLeft(h, 4) - k ^ mix) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Hashes up to the first 64 characters in forward order. Seed and state are combined by XOR, so
   * flipping the same bit in both leaves the starting h unchanged. Null is treated like the empty
   * string, which returns the fold of the starting w, k and h.
   */
  public int hashStringSeeded(String s, int seed) {
    int h = seed ^ state;
    int rev = Integer.reverse(h);
    int w = 817968885;
    int k = rev ^ 0x30c136f5;

    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);

    for (int i = 0; i < limit; i++) {
      char c = s.charAt(i);
      int t = w - ((k | w) ^ k & 0x33a ^ k - h);
      int shift = h & 0x1f;
      // Because >>> yields a non-negative value, this test holds exactly when t >= 0 or the shift
      // is 0 (then it reads t <= t). A negative t with any nonzero shift takes the else branch.
      if (t >>> shift <= t) {
        h = (h ^ t >> shift) - (t >>> (t & 0x1f));
      } else {
        t += k + h;
      }
      int round = 3;
      do {
        h ^= Integer.reverse(c) ^ k ^ ((k | c) ^ k & 0x38c);
        t -= (k | k) ^ k & 0x2e4;
      } while (--round > 0);
      int u = k ^ Integer.lowestOneBit(t);
      k = u ^ Integer.rotateLeft(u, state & 0x1f);
      w = t ^ ((t | h) ^ t & 0x3d);
      h += h * w ^ h * h;
    }
    // Folds the three running words, so an empty string still returns a seed-dependent value
    // rather than zero.
    return Integer.rotateLeft(w, 28) + k ^ h;
  }

  /**
   * Returns a new array as long as the input capped at 32, so a 40-byte input gives 32 output
   * bytes and null gives an empty array. The input array is only read.
   */
  public byte[] transformBytes(byte[] in, int seed) {
    int h = seed ^ state;
    int rev = Integer.reverse(h);
    int w = 817969349;
    int k = rev ^ 0x30c138c5;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      // Bytes are sign-extended before (in[i] + k) * 539 is computed, and the product wraps, so
      // the threshold of 15 is compared against a wrapped signed int.
      int t = k + ((in[i] + k) * 539 <= 15 ? w - (k ^ w ^ k + w) + ((k | k) ^ k & 0xd9)
          : (h >> (w & 0x1f)) - (k + k));
      int u = w ^ t;
      for (int r = 0; r < 2; r++) {
        t -= u - state ^ w >> (w & 0x1f);
      }
      int v = t - (u << (state & 0x1f) ^ (Integer.bitCount(t) ^ w));
      h = u + (u * u - (v ^ w));
      k = v ^ (Integer.highestOneBit(w) ^ w);
      int orBits = h | w;
      w -= orBits ^ w & 0x51 ^ (h & 0x2c8 ^ orBits);
      // The narrowing cast keeps only the low 8 bits of the folded int.
      out[i] = (byte) (Integer.rotateLeft(w, 30) + k ^ h);
    }
    return out;
  }

  /**
   * Maps one int to another through a fixed number of steps, so its cost does not depend on x.
   */
  public int mixInt(int x) {
    int h = state ^ x;
    int k = Integer.bitCount(h) ^ 0x30c13898;
    int rounds = 1;
    while (rounds-- > 0) {
      if ((Integer.reverseBytes(817969304) ^ k) == 25) {
        h = k - x;
      } else {
        h = h - h ^ Integer.rotateLeft(k, 24);
      }
    }
    int p = -1744830464 + k;
    int q = h + (k - 926861160) * 67;
    return q ^ Integer.rotateLeft((817969304 - state ^ (Integer.lowestOneBit(817969304) ^ 0x30c13898) ^ 0x30c13898)
        + ((p | q) ^ p & 0x2d1 ^ ((q | q) ^ q & 0x1f5)), 11) - (p ^ (p ^ p));
  }

  /**
   * Combines two ints into a long by XORing a mixed int into the greatest common divisor of two
   * values derived from a and b. The starting h uses a ^ b symmetrically, but a later enters on
   * its own, so swapping a and b can change the result.
   */
  public long combineLongs(int a, int b) {
    int h = a ^ b ^ state;
    int k = Integer.reverse(h) ^ 0x30c13920;
    int m = k + (state + k);
    int w = 817969440 - (m ^ h ^ (h + m) * 191);
    int rounds = 4;
    while (rounds-- > 0) {
      w ^= (w ^ h) + (w + a) * 247;
      h += state * h - (w + h) * 405;
    }
    int t = (m >> (state & 0x1f)) - Integer.rotateLeft(h, m & 0x1f);
    int sum = t + m;
    switch (sum & 3) {
      case 0:
        t += Integer.reverseBytes(state) ^ m;
        break;
      case 1:
        t ^= h + t;
        break;
      case 2:
        h = sum - (m + m);
        break;
      default:
        t ^= m >>> (a & 0x1f) ^ (Integer.reverseBytes(t) ^ m);
    }
    int scale = (m + m) * 839;
    // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
    // overflowing. Adding a byte of h or t plus 1 makes both operands at least 1, so the remainder
    // below never divides by zero. For example, a = 4, b = 6 with h & 0xff = 2 and t & 0xff = 0
    // give x = 7 and y = 7.
    long x = Math.abs((long) a) + (h & 0xff) + 1L;
    long y = Math.abs((long) b) + (t & 0xff) + 1L;
    // greatest common divisor of the two adjusted magnitudes
    while (y != 0) {
      // Euclid's step: x = 12, y = 8 goes to (8, 4), then (4, 0), ending with x = 4; x = 7, y = 7
      // ends at 7 after one step.
      long temp = x;
      x = y;
      y = temp % y;
    }
    // The int expression on the right is sign-extended to long before the XOR, so a negative mixed
    // value sets all 32 high bits of the result.
    return x ^ (h ^ Integer.rotateLeft(t, 5) - scale);
  }

  /**
   * Spreads up to 64 characters over 16 bins, adding a weight of 1 to 4 per character. The bin
   * total for a string of length L therefore lies between min(L, 64) and 4 * min(L, 64); for "ab"
   * it is between 2 and 8.
   */
  public int[] histogramString(String s) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int h = 817969432;
    int k = bits ^ 0x30c13918;

    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    int[] bins = new int[16];

    for (int i = 0; i < limit; i++) {
      char c = s.charAt(i);
      int t = h ^ ((k | mix) ^ k & 0x27c);
      Integer.highestOneBit(t);
      for (int r = 0; r < 2; r++) {
        mix = t - state;
      }
      k += (state + k) * 277;
      // XORing mix with c ^ mix leaves mix equal to c, so from here on mix holds the current
      // character's code.
      mix ^= c ^ mix;
      h = t ^ ((mix | k) ^ mix & 0x2a7);
      int rounds = 1;
      while (rounds-- > 0) {
        // With mix equal to c, h + mix == h holds only when the character is U+0000.
        if (h + mix == h) {
          h -= k * mix;
        } else {
          k ^= ((h | h) ^ h & 0x2a8) + (k << (k & 0x1f));
        }
      }
      // Clearing the sign bit before % 16 keeps the index in 0..15; a negative remainder would
      // index outside the array.
      bins[((Integer.rotateLeft(h, 30) ^ mix ^ k) & 0x7fffffff) % 16] += (k & 3) + 1;
    }
    return bins;
  }

  /**
   * Splits the first 64 characters, visited from last to first, into non-empty chunks, so joining
   * the chunks always gives those characters reversed: for "abc" they join to "cba". Null or empty
   * input gives an empty list.
   */
  public List<String> splitChunks(String s) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int h = 817969511;
    int k = bits ^ 0x30c13967;

    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);

    List<String> out = new ArrayList<String>();
    StringBuilder chunk = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      char c = s.charAt(limit - 1 - i);
      int shift = c & 0x1f;
      int t = h ^ (h + c ^ Integer.rotateLeft(mix, shift));
      int sel = ((t | c) ^ t & 0x3c) & 3;
      if (sel == 0) {
        t -= state ^ k;
      } else if (sel == 1) {
        k += Integer.rotateRight(t, state & 0x1f) + ((k | k) ^ k & 0x64);
      } else {
        t >>>= shift;
      }
      int u = k + ((state | t) ^ t & 0x210);
      h = t - (u ^ c ^ mix + mix);
      k = u - ((u | h) ^ u & 0xbb);
      // append returns the same builder, so this assignment keeps chunk pointing at it.
      chunk = chunk.append(c);

      // close the current chunk when the mixed state says so
      if (((Integer.rotateLeft(h, 18) ^ mix ^ k) & 2) == 0) {
        out.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }
    // Flushes trailing characters that no boundary closed; the length check keeps an empty chunk
    // out when the last character already closed one.
    if (chunk.length() > 0) out.add(chunk.toString());
    return out;
  }

  /**
   * Returns the index of the last of the first 32 elements whose mixed value equals target, or -1
   * if none match or arr is null. The comparison is against a value derived from the element,
   * target and the running words, not arr[i] itself, so a match depends on every element before
   * it.
   */
  public int indexOfValue(int[] arr, int target) {
    int h = state ^ target;
    int rev = Integer.reverseBytes(h);
    int w = 817969542;
    int k = rev ^ 0x30c13986;

    int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;

    for (int i = 0; i < limit; i++) {
      int x = arr[i];
      int t = h ^ w - state + k * k;
      k ^= k - state;
      h = t + (t - x);
      int round = 3;
      do {
        if (((h | h) ^ h & 0x1b6) < w) {
          w -= state + w;
        } else {
          w += k - k - (h ^ k);
        }
      } while (--round > 0);
      int sel = 3 & h - w;
      if (sel == 0) {
        w ^= Integer.reverse(state) ^ k;
      } else if (sel == 1) {
        h = k + k;
      } else {
        w ^= (Integer.reverseBytes(state) ^ k) + (x + w);
      }
      // Later matches overwrite idx, so with matches at 2 and 7 the result is 7.
      if ((Integer.rotateLeft(w, 5) + k ^ h) == target) idx = i;
    }
    return idx;
  }

  /**
   * Hashes up to the first 32 longs in order into a packed long whose high half is the mixed word
   * and whose low half is h unsigned. Null and empty arrays both return the packing of the initial
   * words.
   */
  public long hashLongs(long[] in) {
    int mix = state;
    int rev = Integer.reverseBytes(mix);
    int h = 817969069;
    int k = rev ^ 0x30c137ad;
    int n = (in == null) ? 0 : Math.min(in.length, 32);

    for (int i = 0; i < n; i++) {
      long v = in[i];
      // Folds the long into an int by XORing its halves: 0x0000000100000002 becomes 1 ^ 2 = 3, so
      // longs whose halves XOR to the same int enter the loop identically.
      int x = (int) (v ^ (v >>> 32));
      int t = mix - ((mix | mix) ^ mix & 0x274 ^ h - state);
      h += state + h;
      int round = 3;
      do {
        if (k * h <= h) {
          h = Integer.reverse(x) ^ t;
        } else {
          k ^= k - t - (h >>> (state & 0x1f));
        }
      } while (--round > 0);
      int u = t - (Integer.rotateRight(t, k & 0x1f) ^ k * t);
      k += (u + h) * 805 ^ ((k | x) ^ k & 0x31);
      mix = u - ((Integer.lowestOneBit(k) ^ h) - (state + k) * 839);
      if (((mix | h) ^ mix & 0x36a) == h) {
        mix = Integer.rotateRight(h, k & 0x1f) - (mix - state);
        h = (k ^ x) - (k ^ mix);
      } else {
        k += mix - mix;
      }
    }
    return (long) (Integer.rotateLeft(h, 8) + k ^ mix) << 32 ^ h & 0xffffffffL;
  }

  /**
   * The first step depends on ScrambleHasher.hashScalar, called on a new instance each time. ha
   * then seeds h, feeds t and is subtracted from h in the final fold.
   */
  public int mixWithHelper(int x) {
    int ha = new ScrambleHasher().hashScalar(x);
    int h = state ^ ha;
    int k = 0x30c1389b ^ Integer.reverseBytes(h);
    Integer.reverse(k);
    int w = k - (Integer.highestOneBit(state) ^ k);
    int t = w ^ ha;
    int sel = (t + state) * 945 & 3;
    if (sel == 0) {
      h += Integer.rotateLeft(t, h & 0x1f);
    } else if (sel == 1) {
      w -= Integer.rotateRight(h, h & 0x1f);
    } else {
      // Here sel is 2 or 3: 3 takes the first expression, 2 takes h rotated by the low five bits
      // of ha.
      t += sel != 2 ? state + w ^ t + w : Integer.rotateLeft(h, ha & 0x1f);
    }
    int u = t + t + (w + h) * 273;
    int v = h + (u ^ h ^ u + u);
    return Integer.rotateLeft(h - ha, 14) ^ v ^ u;
  }

  /**
   * Returns running XORs: out[i] is the XOR of the packed words produced for elements 0 through i.
   * So out[0] is the first word, and out[i] ^ out[i - 1] recovers the word for element i. Handles
   * up to 32 elements; null gives an empty array.
   */
  public long[] prefixXorLongs(int[] arr) {
    int mix = state;
    int rev = Integer.reverseBytes(mix);
    int h = 817969029;
    int k = rev ^ 0x30c13785;

    int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[limit];
    long acc = 0L;

    for (int i = 0; i < limit; i++) {
      int x = arr[i];
      // sel chooses among three updates. For sel 1 only h changes, and p and q are read only
      // inside the branches that assign them.
      int sel = Integer.rotateRight(mix, state & 0x1f) & 3;
      int p;
      int q;
      if (sel == 0) {
        p = k + k;
        q = Integer.reverse(mix) ^ h;
        mix = q + p;
      } else if (sel == 1) {
        h += (state | k) ^ k & 0x1d6 ^ h - state;
      } else {
        p = Integer.lowestOneBit(mix) ^ h;
        q = (mix + h) * 203;
        mix = q + p;
      }
      int t = k + ((mix + mix) * 209 + k * h);
      int u = mix - (Integer.highestOneBit(state) ^ t ^ mix + state) + (h ^ t);
      int w;
      if ((h ^ h) != 26) {
        h -= u ^ t;
        w = t - u ^ (Integer.reverseBytes(t) ^ t);
      } else {
        w = t ^ t << (h & 0x1f);
      }
      k = w ^ state * w;
      mix = u ^ (k + k) * 411;
      acc ^= (long) (Integer.rotateLeft(h, 21) + k ^ mix) << 32 ^ h & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Same shape as mixString, with different mixing: the first 64 characters are read back to
   * front, and each yields one character from space to underscore.
   */
  public String mixStringB(String s) {
    int mix = state;
    int rev = Integer.reverse(mix);
    int h = 817968977;
    int k = rev ^ 0x30c13751;

    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      char c = s.charAt(limit - 1 - i);
      int t = mix ^ (Integer.highestOneBit(state) ^ k ^ Integer.rotateLeft(h, h & 0x1f));
      h -= k - h - (k << (c & 0x1f));
      for (int r = 0; r < 2; r++) {
        if (((k | k) ^ k & 0x72) > k) {
          k += (h + c) * 171 - (Integer.highestOneBit(c) ^ t);
        } else {
          k ^= h - h ^ k + h;
        }
      }
      int u;
      // A rotation by 0 leaves the value equal to t, which fails the strict comparison and takes
      // the else branch; other rotations can flip the sign and decide the signed comparison either
      // way.
      if (Integer.rotateLeft(t, k & 0x1f) > t) {
        h += t;
        u = t + Integer.rotateRight(h, t & 0x1f);
      } else {
        u = t + ((Integer.reverse(c) ^ t) + (c ^ k));
      }
      int w = h * h - (u + h) * 121;
      mix = w + h + w;
      sb.append((char) (((Integer.rotateLeft(h, 12) - k ^ mix) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Reads up to the first 32 longs from last to first, folding each to an int by XORing its
   * halves, so [1, 2] and [2, 1] are processed in opposite orders.
   */
  public long hashLongArray(long[] arr) {
    int mix = state;
    int rev = Integer.reverse(mix);
    int h = 817968986;
    int k = rev ^ 0x30c1375a;

    int limit = (arr == null) ? 0 : Math.min(arr.length, 32);

    for (int i = 0; i < limit; i++) {
      long v = arr[limit - 1 - i];
      int y = (int) (v ^ (v >>> 32));
      // h >> (state & 0x1f) is an arithmetic shift, so a negative h stays negative.
      int t = mix * mix + (h >> (state & 0x1f));
      mix ^= (mix ^ state) + (state + mix);
      Integer.highestOneBit(mix);
      for (int r = 0; r < 3; r++) {
        mix ^= (k << (mix & 0x1f)) + Integer.rotateLeft(t, k & 0x1f);
      }
      int shift = y & 0x1f;
      k ^= Integer.rotateRight(t, shift);
      h = t - (t * mix ^ t >>> (state & 0x1f));
      switch ((mix ^ y) & 3) {
        case 0:
          mix -= state * mix + ((mix | y) ^ mix & 0xd4);
          break;
        case 1:
          h += y;
          break;
        case 2:
          k -= k - k;
          break;
        case 3:
          mix ^= Integer.rotateRight(mix, shift) ^ h + mix;
          break;
        default:
          k += Integer.rotateLeft(mix, state & 0x1f);
      }
    }
    return (long) (Integer.rotateLeft(h, 1) - k ^ mix) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Builds a new map in the input's iteration order, with keys prefix + key + a hex suffix from
   * the running mix and values passed through String.valueOf. The mix carries from entry to entry,
   * so a key's suffix depends on the entries iterated before it.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
    int mix = state;
    int rev = Integer.reverse(mix);
    int h = 817969071;
    int k = rev ^ 0x30c137af;

    Map<String, String> out = new LinkedHashMap<String, String>();
    // A null map returns an empty map, and a null prefix acts as empty. Null keys and values
    // become the text "null" through String.valueOf.
    if (in == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> e : in.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      h ^= state * mix ^ k + state;
      k = k * h + (k >> (hash & 0x1f));
      mix = (mix | h) ^ h & 0x290;
      for (int r = 0; r < 3; r++) {
        mix = state ^ h;
      }
      for (int r = 0; r < 4; r++) {
        if (h << (mix & 0x1f) < h) {
          k ^= h * k - (Integer.reverseBytes(h) ^ h);
        } else {
          h += mix + mix;
        }
      }
      // Integer.toHexString prints the int unsigned, without leading zeros, from "0" to
      // "ffffffff". If two built keys coincide, put keeps the first key's position and stores the
      // later value.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 28) + k ^ mix), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Hashes at most 16 rows and 16 cells per row, reading each row from its last cell back. Null
   * and empty rows leave the state untouched, so [[1]], [[1], null] and [[1], []] hash alike.
   */
  public long hashMatrix(int[][] mat) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int h = 817969207;
    int k = bits ^ 0x30c13837;

    int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = mat[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = row[cols - 1 - j];
        int rounds = 2;
        while (rounds-- > 0) {
          // The shift uses the post-decrement count, 1 then 0, so the first pass adds k >>> 1 and
          // the second adds k unshifted.
          mix = mix + (k - v) + (k >>> (rounds & 0x1f));
        }
        int t = h + (mix ^ h);
        int u = t ^ ((t | mix) ^ t & 0xe2) + (t ^ k);
        int sel = k * k & 3;
        if (sel == 0) {
          mix -= Integer.rotateRight(u, v & 0x1f) ^ state + k;
        } else if (sel == 1) {
          k ^= Integer.rotateLeft(k, mix & 0x1f);
        } else {
          mix ^= k ^ mix;
        }
        h = u - (mix + mix - ((state | k) ^ k & 0xba));
        k ^= h ^ h;
      }
    }
    return (long) (Integer.rotateLeft(h, 10) - k ^ mix) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Multiplies each of the first 32 values by a factor from 1 to 128 and divides by |k| + 1, which
   * is at least 1. The mixing reads only the low 32 bits of each double's bit pattern.
   */
  public double[] scaleDoubles(double[] in) {
    int mix = state;
    int rev = Integer.reverseBytes(mix);
    int h = 817969364;
    int k = rev ^ 0x30c138d4;

    int limit = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[limit];

    for (int i = 0; i < limit; i++) {
      // The int cast keeps the low 32 bits of the IEEE bit pattern, so 1.0 and 2.0, whose low
      // words are both zero, enter the mix alike.
      int bits = (int) Double.doubleToLongBits(in[i]);
      h += state * h;
      int t = mix + (bits + k);
      int round = 2;
      do {
        t += (k + t) * 545;
        h -= h + round;
      } while (--round > 0);
      k -= (t + h) * 601 ^ Integer.rotateRight(t, h & 0x1f);
      mix = t + state + (t - t);
      // Converting k to double before Math.abs avoids the int overflow at Integer.MIN_VALUE. For
      // example, in[i] = 2.0 with a masked value of 3 and k = -7 gives 2.0 * 4.0 / 8.0 = 1.0. Zero
      // keeps its sign, NaN stays NaN and infinities stay infinite.
      out[i] = in[i] * (((Integer.rotateLeft(h, 29) - k ^ mix) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  /**
   * Runs one mixing step per character position, up to 64, then returns the fold of w, k and h;
   * null counts as empty.
   */
  public int hashStringInt(String s, int seed) {
    int h = seed ^ state;
    int rev = Integer.reverseBytes(h);
    int w = 817969050;
    int k = rev ^ 0x30c1379a;

    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);

    for (int i = 0; i < limit; i++) {
      s.charAt(limit - 1 - i);
      h = h - (h + w - (k ^ w)) - (k << (k & 0x1f));
      int round = 3;
      do {
        if (w + k != h) {
          w ^= Integer.highestOneBit(h) ^ k;
        } else {
          h = w * round - ((w | k) ^ w & 0x3b1);
        }
      } while (--round > 0);
      w = (w ^ (h >>> (h & 0x1f)) - (state + h) * 225) + ((h | k) ^ h & 0x32d);
      Integer.reverseBytes(k);
      for (int r = 0; r < 3; r++) {
        // k >> (k & 0x1f) shifts arithmetically, keeping the sign of k.
        k -= k - h + (k >> (k & 0x1f));
      }
    }
    return Integer.rotateLeft(w, 13) + k ^ h;
  }

  /**
   * Mixes each of the first 32 inputs into a new int and returns those mixed values sorted,
   * ascending unless descending is true. The input values themselves do not appear in the result,
   * and the input array is not modified.
   */
  public int[] sortInts(int[] in, boolean descending) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int h = 817968701;
    int k = bits ^ 0x30c1363d;

    int limit = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[limit];

    for (int i = 0; i < limit; i++) {
      int v = in[i];
      switch ((mix ^ h) & 3) {
        case 0:
          mix += k * mix - (mix << (h & 0x1f));
          break;
        case 1:
          h += (h + k) * 833;
          break;
        case 2:
          mix ^= (h + k) ^ Integer.rotateRight(h, v & 0x1f);
          break;
        default:
          mix ^= (k | k) ^ (k & 0x1e4);
      }
      h += mix ^ h;
      int t = k * k - (Integer.highestOneBit(h) ^ h);
      mix -= state + t;
      k = t + ((mix ^ mix) - (v + t));
      out[i] = Integer.rotateLeft(h, 20) + k ^ mix;
    }

    // selection sort, largest first when descending
    for (int pos = 0; pos < out.length; pos++) {
      // For [5, 1, 3] ascending, pass 0 swaps 1 to the front giving [1, 5, 3], pass 1 swaps 3 and
      // 5 giving [1, 3, 5], and pass 2 swaps the last element with itself. The quadratic cost is
      // bounded by the 32-element cap.
      int best = pos;
      for (int j = pos + 1; j < out.length; j++) {
        // The strict comparison keeps the first of several equal values as best.
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int tmp = out[pos];
      out[pos] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Same contract as indexOfValue with a different derivation: the last matching index among the
   * first 32 elements, or -1.
   */
  public int indexOfValueMod(int[] arr, int target) {
    int h = state ^ target;
    int rev = Integer.reverseBytes(h);
    int w = 817968841;
    int k = rev ^ 0x30c136c9;

    int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;

    for (int i = 0; i < limit; i++) {
      int x = arr[i];
      int t = k ^ (w ^ x) - ((k | h) ^ k & 0x25b);
      k = (t + (t - state) + h) * 213;
      w ^= Integer.rotateRight(w, k & 0x1f) - ((h | k) ^ h & 0x37f);
      // (x + w) * 907 wraps, so large positive sums can land at or below 27 and take the first
      // branch.
      if ((x + w) * 907 <= 27) {
        int u = (w + k) * 861 ^ (k ^ h);
        w = u ^ u >> (h & 0x1f);
      } else {
        k -= state ^ w;
      }
      if ((Integer.rotateLeft(w, 16) - k ^ h) == target) idx = i;
    }
    return idx;
  }

  /**
   * Groups up to 32 values into keys 0 to 6 by a mixed value modulo 7, storing v ^ k rather than
   * v. The TreeMap yields keys in ascending order and holds only buckets that received a value.
   */
  public Map<Integer, List<Integer>> bucketByRemainderSeven(int[] arr) {
    int rev = Integer.reverse(state);
    int h = 817968899;
    int k = rev ^ 0x30c13703;

    int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

    for (int i = 0; i < limit; i++) {
      int v = arr[i];
      h += k;
      int t = (state + h) * 397;
      Integer.rotateLeft(t, t & 0x1f);
      k = t ^ t;
      int rounds = 1;
      while (rounds-- > 0) {
        if (Integer.rotateLeft(k, h & 0x1f) != h) {
          k = (k + h) * 675 + (h + v);
        } else {
          k ^= (k + t) * 631 - (k ^ h);
        }
      }
      int bucketKey = ((t ^ Integer.rotateLeft(k, k & 0x1f) - (t + t) ^ Integer.rotateLeft(h, 18) ^ k) & 0x7fffffff) % 7;
      // computeIfAbsent creates each bucket's list once; later values are appended in input order.
      buckets.computeIfAbsent(bucketKey, ignored -> new ArrayList<Integer>()).add(v ^ k);
    }
    return buckets;
  }

  /**
   * Same contract as prefixMapKeys: insertion-ordered result, prefix + key + an unsigned hex
   * suffix, empty map for null input, empty text for a null prefix. The suffix mixes in the key's
   * String.hashCode and the entries before it.
   */
  public Map<String, String> prefixMapKeysB(Map<String, String> in, String prefix) {
    int mix = state;
    int rev = Integer.reverseBytes(mix);
    int h = 817969053;
    int k = rev ^ 0x30c1379d;

    Map<String, String> out = new LinkedHashMap<String, String>();
    if (in == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> e : in.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      int t = h ^ Integer.rotateRight(k, mix & 0x1f) - ((h | h) ^ h & 0x39c);
      k -= state ^ k;
      for (int r = 0; r < 4; r++) {
        mix ^= (mix ^ t) + (mix + mix) * 983;
        t ^= Integer.highestOneBit(k) ^ k;
      }
      h = t ^ (Integer.reverseBytes(hash) ^ k) - Integer.rotateLeft(mix, hash & 0x1f);
      int round = 2;
      do {
        // round takes the values 2 then 1, so (h | round) forces one of the two low bits on before
        // the comparison.
        if (((h | round) ^ h & 0xbd) > h) {
          h -= (h + k) * 601 ^ ((state | k) ^ k & 0x377);
        } else {
          k ^= Integer.bitCount(h) ^ mix;
        }
      } while (--round > 0);
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 18) ^ mix ^ k), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Like bucketByRemainderSeven but with keys 0 to 9; each stored value is v ^ k using k as
   * updated for that element.
   */
  public Map<Integer, List<Integer>> bucketByModTen(int[] arr) {
    int mix = state;
    int rev = Integer.reverseBytes(mix);
    int h = 817968849;
    int k = rev ^ 0x30c136d1;

    int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

    for (int i = 0; i < limit; i++) {
      int v = arr[i];
      int t = mix ^ k + mix;
      mix = t + t;
      int u;
      // The wrapped product is compared against the signed element, so a negative element takes
      // the else branch unless the product is even lower.
      if ((h + h) * 213 < v) {
        h ^= k * v;
        u = k ^ (Integer.bitCount(v) ^ k);
      } else {
        u = k + ((Integer.highestOneBit(state) ^ k) + (k - h));
      }
      k = u + ((mix >>> (state & 0x1f)) + (h + v) * 297);
      int bucket = ((Integer.rotateLeft(h, 19) + k ^ mix) & 0x7fffffff) % 10;
      buckets.computeIfAbsent(bucket, ignored -> new ArrayList<Integer>()).add(v ^ k);
    }
    return buckets;
  }

  /**
   * Another one-output-per-character encoder over the first 64 characters, back to front, with
   * output from space to underscore.
   */
  public String mixStringC(String s) {
    int mix = state;
    int rev = Integer.reverseBytes(mix);
    int h = 817969317;
    int k = rev ^ 0x30c138a5;

    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      char c = s.charAt(limit - 1 - i);
      int t = mix - ((h ^ c) - (Integer.reverse(state) ^ k));
      int u = h + (Integer.rotateRight(k, state & 0x1f) + (c ^ k));
      int w;
      if (((t | u) ^ t & 0x274) >= k) {
        t ^= u + t - t * u;
        w = u + u;
      } else {
        w = t * t;
      }
      mix = t + w;
      h = state * mix + (Integer.highestOneBit(mix) ^ k);
      sb.append((char) (((Integer.rotateLeft(h, 1) + k ^ mix) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Running XOR of packed words, like prefixXorLongs: out[i] ^ out[i - 1] is the word for element
   * i.
   */
  public long[] cumulativeLongs(int[] arr) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int h = 817968760;
    int k = bits ^ 0x30c13678;

    int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[limit];
    long acc = 0L;

    for (int i = 0; i < limit; i++) {
      int y = arr[i];
      Integer.rotateLeft(mix, k & 0x1f);
      for (int r = 0; r < 3; r++) {
        h -= state * mix;
      }
      int t = Integer.highestOneBit(k) ^ mix;
      if (state * t != mix) {
        // h ^ h ^ y leaves h equal to y.
        h ^= h ^ y;
      } else {
        t = h;
      }
      k = t ^ (Integer.reverseBytes(y) ^ h) + Integer.rotateLeft(t, h & 0x1f);
      h = h - (mix - mix) - (state + k - (y ^ k));
      acc ^= (long) (Integer.rotateLeft(h, 7) - k ^ mix) << 32 ^ h & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Same running-XOR contract as cumulativeLongs, with different mixing.
   */
  public long[] cumulativeLongsB(int[] arr) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int h = 817969635;
    int k = bits ^ 0x30c139e3;

    int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[limit];
    long acc = 0L;

    for (int i = 0; i < limit; i++) {
      int y = arr[i];
      int t = mix >>> (k & 0x1f);
      int u = mix + ((mix + t) * 295 + (Integer.bitCount(h) ^ mix));
      k = t - (h >>> (t & 0x1f));
      h += ((h | y) ^ h & 0x300) + k * k;
      // For y = 0 the shift is 0, so the test reduces to k != 0.
      if (k >>> (y & 0x1f) != y) {
        h = h - (h + u) * 245 - (Integer.reverse(u) ^ u);
      } else {
        u -= h << (state & 0x1f);
      }
      mix = u - (Integer.rotateRight(u, state & 0x1f) - (u + h) * 51);
      acc ^= (long) (Integer.rotateLeft(h, 28) - k ^ mix) << 32 ^ h & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Emits one printable character, from space to underscore, per position of the first 64
   * characters.
   */
  public String mixStringD(String s) {
    int mix = state;
    int rev = Integer.reverse(mix);
    int h = 817969246;
    int k = rev ^ 0x30c1385e;

    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      s.charAt(i);
      h -= k * h ^ (h + h) * 239;
      k = state + k - (k + k) * 955;
      mix -= (h + mix) * 81;
      for (int r = 0; r < 2; r++) {
        k ^= h * h + k * k;
        mix += (h + k) * 207;
      }
      int round = 4;
      do {
        mix = (mix + k) * 365 - ((state | h) ^ h & 0x2e9);
        // k is overwritten with h times 4, 3, 2 and 1 in turn, and h does not change in the loop,
        // so afterwards k equals h.
        k = h * round;
      } while (--round > 0);
      sb.append((char) (((Integer.rotateLeft(h, 28) + k ^ mix) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Hashes the first 64 characters from last to first, seeded by seed ^ state, with k started from
   * the bit count of that seed.
   */
  public int hashStringB(String s, int seed) {
    int h = seed ^ state;
    int k = Integer.bitCount(h) ^ 0x30c13686;

    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);

    for (int i = 0; i < limit; i++) {
      int t = k - ((s.charAt(limit - 1 - i) | k) ^ k & 0x36e ^ k >> (state & 0x1f));
      h ^= Integer.rotateLeft(h, t & 0x1f);
      for (int r = 0; r < 3; r++) {
        h -= Integer.rotateRight(t, h & 0x1f) ^ (Integer.reverseBytes(t) ^ h);
      }
      int u = t + (((0x30c13686 | t) ^ 0x80) - h * 817968774);
      k = u + Integer.rotateRight(h, u & 0x1f);
    }
    // The rotation is of a constant, so the result is the final k shifted by a fixed offset, then
    // XORed with h.
    return Integer.rotateLeft(817968774, 3) + k ^ h;
  }

  /**
   * Same contract as scaleDoubles: each value times 1 to 128, divided by |k| + 1, mixing only the
   * low 32 bits of each bit pattern.
   */
  public double[] scaleDoublesB(double[] in) {
    int mix = state;
    int rev = Integer.reverseBytes(mix);
    int h = 817969401;
    int k = rev ^ 0x30c138f9;

    int limit = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[limit];

    for (int i = 0; i < limit; i++) {
      int bits = (int) Double.doubleToLongBits(in[i]);
      int t = mix + ((h + bits) * 237 ^ ((k | k) ^ k & 0x20c));
      int rounds = 2;
      // Two passes; whenever k * h exceeds h, the product itself replaces t.
      while (rounds-- > 0) {
        int prod = k * h;
        if (prod <= h) {
          t -= (h + state) * 667 - (Integer.reverse(state) ^ k);
        } else {
          t = prod;
        }
      }
      h -= Integer.bitCount(state) ^ k;
      mix = t ^ k + k + (Integer.reverseBytes(bits) ^ h);
      out[i] = in[i] * (((Integer.rotateLeft(h, 1) - k ^ mix) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  /**
   * Maps each of the first 32 ints to one mixed int in input order. Each output depends on all
   * earlier inputs through the carried mix, h and k.
   */
  public int[] mixInts(int[] in) {
    int mix = state;
    int rev = Integer.reverseBytes(mix);
    int h = 817968775;
    int k = rev ^ 0x30c13687;

    int limit = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[limit];

    for (int i = 0; i < limit; i++) {
      int x = in[i];
      int t = k ^ (h ^ h);
      int u = h ^ (Integer.lowestOneBit(mix) ^ t);
      int rounds = 2;
      while (rounds-- > 0) {
        mix -= (t + x) * 601 ^ ((mix | mix) ^ mix & 0x21b);
        t += u - state;
      }
      // mix - mix is zero, so k becomes t.
      k = t + (mix - mix);
      h = u + ((mix + mix) * 319 + (x + mix));
      out[i] = Integer.rotateLeft(h, 23) + k ^ mix;
    }
    return out;
  }

  /**
   * Four bins, with one weight of 1 to 4 added per character position, up to 64 positions.
   */
  public int[] histogramFour(String s) {
    int bits = Integer.bitCount(state);
    int h = 817968840;
    int k = bits ^ 0x30c136c8;

    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    int[] bins = new int[4];

    for (int i = 0; i < limit; i++) {
      s.charAt(limit - 1 - i);
      int t = h + k * h;
      int u = t - ((k + t) * 35 - (t - k)) - state;
      h = (state ^ u) - (Integer.lowestOneBit(u) ^ u);
      for (int r = 0; r < 2; r++) {
        // Both passes use the same operands, leaving k = u * h.
        k = u * h;
      }
      bins[((u ^ Integer.rotateLeft(h, 30) ^ k) & 0x7fffffff) % 4] += (k & 3) + 1;
    }
    return bins;
  }

  /**
   * Same contract as scaleDoubles, with different mixing.
   */
  public double[] scaleDoublesC(double[] in) {
    int mix = state;
    int rev = Integer.reverseBytes(mix);
    int h = 817968663;
    int k = rev ^ 0x30c13617;

    int limit = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[limit];

    for (int i = 0; i < limit; i++) {
      int bits = (int) Double.doubleToLongBits(in[i]);
      h -= Integer.lowestOneBit(state) ^ mix;
      k = k - (k + bits - (mix + h) * 869) ^ ((h | mix) ^ h & 0x3cf);
      int rounds = 4;
      while (rounds-- > 0) {
        k -= Integer.highestOneBit(mix) ^ mix ^ Integer.rotateRight(k, state & 0x1f);
        h -= (mix | rounds) ^ mix & 0x84 ^ h >> (h & 0x1f);
      }
      int t = mix + bits;
      // Signed comparison after wrapped addition: when mix + bits passes Integer.MAX_VALUE it
      // wraps negative and takes the else branch.
      if (t > bits) {
        k = h ^ mix;
        mix += (mix | k) ^ mix & 0x30c ^ (Integer.highestOneBit(h) ^ h);
      } else {
        mix = t ^ bits * h;
      }
      out[i] = in[i] * (((Integer.rotateLeft(h, 13) ^ mix ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  /**
   * Same contract as prefixMapKeys: insertion-ordered copy with prefix + key + unsigned hex suffix
   * and stringified values.
   */
  public Map<String, String> prefixMapKeysC(Map<String, String> in, String prefix) {
    int mix = state;
    int bits = Integer.bitCount(mix);
    int h = 817968655;
    int k = bits ^ 0x30c1360f;

    Map<String, String> out = new LinkedHashMap<String, String>();
    if (in == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> entry : in.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      if ((mix + h) * 121 == mix) {
        mix ^= (state + h) * 567 ^ h >>> (k & 0x1f);
      } else {
        h ^= (state + mix) * 327;
      }
      int t = mix ^ h ^ Integer.rotateLeft(h, state & 0x1f) ^ k;
      mix = (h + t) * 813;
      int u = t + (h >>> (hash & 0x1f) ^ state + h);
      k = u - (hash ^ u ^ mix - u);
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 27) - k ^ mix), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Eleven bins; the masked value % 11 gives an index in 0..10, and each of up to 64 characters
   * adds 1 to 4.
   */
  public int[] histogramEleven(String s) {
    int mix = state;
    int rev = Integer.reverseBytes(mix);
    int h = 817968757;
    int k = rev ^ 0x30c13675;

    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    int[] bins = new int[11];

    for (int i = 0; i < limit; i++) {
      char c = s.charAt(limit - 1 - i);
      int t = h - ((Integer.reverse(h) ^ k) - (k - k));
      for (int r = 0; r < 4; r++) {
        int add;
        int sub;
        // The shift is arithmetic, so a negative t stays negative and always takes the first
        // branch.
        if (t >> (mix & 0x1f) <= 15) {
          add = (k + mix) * 305;
          sub = state + mix;
        } else {
          add = Integer.reverse(mix) ^ t;
          sub = mix << (state & 0x1f);
        }
        k += add - sub;
      }
      int u = Integer.bitCount(c) ^ k ^ ((k | c) ^ k & 0x38e);
      k ^= mix * mix;
      Integer.rotateLeft(mix, k & 0x1f);
      for (int r = 0; r < 3; r++) {
        mix = (k + u) * 23;
      }
      int w = u ^ u + k;
      h = w ^ (k >> (c & 0x1f) ^ ((w | w) ^ w & 0x3ab));
      bins[((Integer.rotateLeft(h, 20) - k ^ mix) & 0x7fffffff) % 11] += (k & 3) + 1;
    }
    return bins;
  }

}
