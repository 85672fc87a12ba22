/*
 * Deterministic mixing routines, each driven by the public seed field and its own local integer
 * state, turn arrays, strings, maps and integer pairs into hashes, packed longs, bucket counts,
 * tallies, splits, encodings and match indices. Each method starts from fresh locals and writes no
 * fields, so calls can run in any order. Every method except mixWithCodec depends only on the seed
 * and its arguments; mixWithCodec also calls Hasher. Null inputs are treated as empty, arrays are
 * capped at 32 elements, strings at 64 characters and generated sequences at 64 entries. Several
 * methods pack two 32-bit values into one long, with a mixed value in the high half and a
 * zero-extended state word in the low half.
 */
package app.hash86;

import app.hash130.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines keyed by {@link #seed}; inputs are capped at 32 elements or 64 characters.
 */
public final class HashMixer5 {
  /**
   * Public and mutable; methods read it at the start and usually again inside their loops, so
   * assigning a new value changes every later result, and two instances with equal seeds give
   * equal outputs for the same arguments.
   */
  public int seed = 355906;
  /**
   * Set only by the no-argument constructor and final afterwards.
   */
  public final long salt;

  public HashMixer5() {
    salt = 954427072L;
  }

  /**
   * Folds up to the first 32 longs into h, k and state in array order. Each element runs two
   * conditional rounds, and the result packs h and k and state into a long. A null or empty array
   * returns a value built from the seed and the starting constants alone.
   */
  public long mixLongs(long[] arr) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int h = 954427269;
    int k = bitCount ^ 0x38e36785;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < len; i++) {
      long v = arr[i];
      // Xoring the two halves folds a 64-bit value into 32 bits, so both halves affect the mix;
      // for example, 0x0000000100000002 gives 1 ^ 2 = 3.
      int lo = (int) (v ^ (v >>> 32));
      // Addition binds tighter than xor, so this is h ^ (h + state).
      int y = h ^ h + state;
      for (int round = 0; round < 2; round++) {
        if ((y + state) * 563 >= round) {
          state = state * state - (y + lo) * 625;
        } else {
          state += Integer.rotateLeft(y, k & 31) + ((y | k) ^ y & 810);
        }
      }
      k += (y + y) * 731;
      int mixed = y ^ k * k - (Integer.reverseBytes(lo) ^ k) ^ k;
      int current = this.seed;
      h = mixed ^ ((k | current) ^ k & 397);
      int shifted = k - k & 3;
      switch (shifted) {
        case 0:
          h -= (current + state) * 859;
          break;
        case 1:
          state += Integer.rotateRight(state, state & 31);
          break;
        case 2:
          state += lo + k - Integer.rotateRight(h, h & 31);
          break;
        case 3:
          state = (lo + h) * 399 + k * h;
          break;
        default:
          state ^= k;
          break;
      }
    }
    // The int is widened and shifted into the high 32 bits, and the sign extension is shifted out;
    // masking h with 0xFFFFFFFFL zero-extends it so a negative h cannot set any high bits.
    return ((long) (Integer.rotateLeft(h, 23) - k ^ state) << 32) ^ (h & 0xFFFFFFFFL);
  }

  /**
   * Spreads the first 64 characters over 13 buckets, adding a weight of 1 to 4 per character, so
   * the bucket total lies between len and 4 * len; a null or empty string gives 13 zeros.
   */
  public int[] bucketCounts13(String s) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int h = 954427266;
    int k = reversed ^ 0x38e36782;
    if (s == null) s = "";
    int len = Math.min(s.length(), 64);
    int[] b = new int[13];
    for (int i = 0; i < len; i++) {
      // Reads the capped prefix from its last character back to its first, so a string longer than
      // 64 characters never has characters past index 63 read.
      char c = s.charAt(len - 1 - i);
      for (int round = 3; round > 0; round--) {
        if (((h | round) ^ h & 920) <= h) {
          state -= (state | c) ^ state & 505;
        } else {
          state ^= (k + k) * 293 ^ (Integer.reverseBytes(this.seed) ^ h);
        }
      }
      int m = k + k * state;
      h ^= h + h + Integer.rotateLeft(m, m & 31);
      k = m + ((m | state) ^ m & 474);
      // Clearing the sign bit before % 13 keeps the index in 0..12, because Java's remainder of a
      // negative int would be negative.
      b[((Integer.rotateLeft(h, 9) ^ state ^ k) & 0x7FFFFFFF) % 13] += (k & 3) + 1;
    }
    return b;
  }

  /**
   * Returns min(64, max(0, n)) packed longs, so zero or a negative n gives an empty list. Because
   * n is also xored into the starting state, generateSequence(3) and the first three entries of
   * generateSequence(5) need not match.
   */
  public List<Long> generateSequence(int n) {
    int x = this.seed ^ n;
    int reversed = Integer.reverseBytes(x);
    int h = 954427293;
    int k = reversed ^ 0x38e3679d;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, n));
    for (int i = 0; i < limit; i++) {
      // The unsigned shift makes the left side non-negative, so this comparison can only be true
      // while x is positive.
      if (k >>> (h & 31) < x) {
        x ^= Integer.rotateLeft(x, this.seed & 31);
      } else {
        h += this.seed ^ h;
      }
      int m = (this.seed + x) * 433;
      int shift = i & 31;
      int y = h - (m ^ Integer.rotateRight(h, shift));
      int round = 4;
      int current;
      // Runs four times with round = 4, 3, 2, 1, so x receives y shifted right by each of those
      // amounts in turn.
      do {
        current = this.seed;
        y ^= (k + current) * 221 ^ (k ^ i);
        x += y >>> (round & 31);
      } while (--round > 0);
      x ^= (x ^ current) - (y >> shift);
      h = y ^ (y ^ current);
      // The same packing as in mixLongs, with a rotation of 13 for the high half.
      out.add(Long.valueOf(((long) (Integer.rotateLeft(h, 13) - k ^ x) << 32) ^ (h & 0xFFFFFFFFL)));
    }
    return out;
  }

  /**
   * Returns one long per input element (up to 32), where res[i] is the xor of the packed values of
   * elements 0..i; res[i] ^ res[i - 1] therefore recovers element i's own contribution.
   */
  public long[] cumulativeHashes(int[] arr) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int h = 954427099;
    int k = reversed ^ 0x38e366db;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] res = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      // highestOneBit gives 0 for v = 0 and Integer.MIN_VALUE for any negative v, so every
      // negative element flips the same top bit here.
      int top = Integer.highestOneBit(v) ^ h;
      int current = this.seed;
      // This is h ^ (top - (h << (seed & 31))) because subtraction binds tighter than xor.
      int y = h ^ top - (h << (current & 31));
      int z = state + ((state | v) ^ state & 432);
      k -= y >>> (v & 31);
      h = y & 273 ^ (y | v);
      int m = Integer.rotateRight(h, current & 31) & 3;
      switch (m) {
        case 0:
          k = (h ^ z) - (Integer.highestOneBit(k) ^ h);
          break;
        case 1:
          k ^= z >> (h & 31) ^ h << (z & 31);
          break;
        case 2:
          z -= (z ^ k) + (k + v);
          break;
        case 3:
          z -= h << (this.seed & 31);
          break;
        default:
          z -= k - k ^ Integer.rotateRight(h, h & 31);
          break;
      }
      // With int wraparound this is not the same as z <= 0: for h = Integer.MAX_VALUE and z = 1,
      // the sum wraps to Integer.MIN_VALUE, which is <= h, so the first branch runs.
      if (z + h <= h) {
        state = k * v;
        k -= this.seed * state - (h - v);
      } else {
        state = z ^ h * h;
      }
      // The xor into acc comes before the store, so each slot holds the running value and not the
      // element alone.
      acc ^= ((long) (Integer.rotateLeft(h, 1) - k ^ state) << 32) ^ (h & 0xFFFFFFFFL);
      res[i] = acc;
    }
    return res;
  }

  /**
   * Mixes one int with the seed through four subtract-and-rotate rounds on a, then combines a, b,
   * h and the seed's bit count into the result.
   */
  public int scramble(int x) {
    int h = seed ^ x;
    int a = Integer.reverseBytes(h) ^ 0x38e3686f;
    int b = (0x38e3686f ^ h) - ((seed | a) ^ a & 936);
    Integer.rotateRight(b, b & 31);
    for (int i = 0; i < 4; i++) {
      a -= Integer.rotateLeft(b, a & 31) ^ h * h;
    }
    int c = a + (Integer.rotateLeft(a, x & 31) - ((a | b) ^ a & 587));
    return Integer.rotateLeft(Integer.bitCount(seed) ^ b, 15) ^ h ^ c;
  }

  /**
   * Counts up to 32 strings under keys made of the trimmed string (null becomes the empty string)
   * plus one hex suffix from 0 to 1f. The suffix comes from a running state, so equal strings can
   * be counted under different keys. The LinkedHashMap keeps keys in first-seen order.
   */
  public Map<String, Integer> tallyStrings(String[] arr) {
    int s = this.seed;
    Integer.reverse(s);
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> ctr = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String str = arr[i];
      // The string's hash is used only to pick the shift amount for shifted; the running state s
      // itself evolves from the seed alone.
      int h = (str == null) ? 0 : str.hashCode();
      for (int k = 0; k < 2; k++) {
        Integer.rotateRight(954427547, s & 31);
      }
      int shifted = s >> (h & 31);
      int r2 = s - (Integer.rotateRight(s, s & 31) ^ 0xE38AFD52);
      int current = this.seed;
      s = r2 ^ (0x38e3689b ^ current) + (current + r2);
      // Masking with 31 limits the suffix to 0..31, written in lowercase hex as one or two digits,
      // for example "a" + "1f" gives "a1f".
      String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((s
          ^ Integer.rotateLeft(954427547, 28) - ((shifted + (shifted + shifted) * 297 | 0x38e3689b) ^ 1)) & 31);
      // getOrDefault gives 0 for a new key, so the first occurrence stores 1 and each repeat adds
      // one.
      ctr.put(key, ctr.getOrDefault(key, 0) + 1);
    }
    return ctr;
  }

  /**
   * Builds the same kind of tally as tallyStrings, but the one-to-two-digit hex suffix comes from
   * state in which each string's hash code also takes part.
   */
  public Map<String, Integer> tallyTrimmedStrings(String[] arr) {
    int s = this.seed;
    int bitCount = Integer.bitCount(s);
    int h = 954428046;
    int s0 = bitCount ^ 0x38e36a8e;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> ctr = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String str = arr[i];
      int h2 = (str == null) ? 0 : str.hashCode();
      int r = Integer.bitCount(s) ^ s;
      switch (r & 3) {
        case 0:
          s0 += h ^ h2 ^ (this.seed + s0) * 879;
          break;
        case 1:
          s0 ^= s - h;
          break;
        case 2:
          s0 = s0 ^ this.seed ^ Integer.rotateLeft(s, this.seed & 31);
          break;
        case 3:
          s0 = (Integer.lowestOneBit(this.seed) ^ s) + (s >>> (this.seed & 31));
          break;
        default:
          s -= s ^ h2;
          break;
      }
      // The rotation amount comes from s before it is replaced below, so the order of these four
      // statements matters.
      int rotated = Integer.rotateLeft(h, s & 31);
      s0 -= (rotated ^ h2) - (Integer.lowestOneBit(h2) ^ s0);
      // h is updated from itself and the seed only, so its sequence of values is the same for
      // every input.
      h += Integer.rotateLeft(h, this.seed & 31);
      s = rotated - h2 * s0;
      String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 3) - s0 ^ s) & 31);
      ctr.put(key, ctr.getOrDefault(key, 0) + 1);
    }
    return ctr;
  }

  /**
   * Folds up to the first 32 longs starting from the last of them and moving toward index 0, then
   * packs q and r and s into one long as mixLongs does.
   */
  public long foldLongs(long[] arr) {
    int s = this.seed;
    int reversed = Integer.reverse(s);
    int q = 954427368;
    int r = reversed ^ 0x38e367e8;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < len; i++) {
      long v = arr[len - 1 - i];
      int lo = (int) (v ^ (v >>> 32));
      int y = q - (Integer.reverse(lo) ^ s ^ (s + q) * 551);
      int current = this.seed;
      int z = y + current ^ (y + current) * 169;
      q = y + (s + s - (Integer.bitCount(current) ^ z));
      // The product can overflow and change sign, so which branch runs is decided by the wrapped
      // 32-bit value.
      if (lo * z > q) {
        s ^= (q + z) * 127;
        r = z + (z * z - (q + q) * 109);
      } else {
        r = Integer.rotateRight(q, this.seed & 31);
      }
    }
    return ((long) (Integer.rotateLeft(q, 9) - r ^ s) << 32) ^ (q & 0xFFFFFFFFL);
  }

  /**
   * Scales each of up to 32 doubles by a factor from 1 to 128 and divides it by |k| + 1, which is
   * at least 1. The sign therefore never changes: zero stays zero, NaN stays NaN and infinities
   * stay infinite.
   */
  public double[] weightDoubles(double[] arr) {
    int s = this.seed;
    int reversed = Integer.reverse(s);
    int v = 954427411;
    int k = reversed ^ 0x38e36813;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] res = new double[len];
    for (int i = 0; i < len; i++) {
      // Takes the low 32 bits of the IEEE bit pattern; doubleToLongBits maps every NaN to one
      // pattern, so all NaN inputs mix the same way.
      int m = (int) Double.doubleToLongBits(arr[i]);
      int y = v + ((k + 1) * 643 == 1 ? k + v : (s ^ 1) - (s >>> (k & 31)));
      int z = k - (k ^ y ^ (Integer.highestOneBit(s) ^ s));
      int w = s + (Integer.reverseBytes(z) ^ z ^ (Integer.reverseBytes(y) ^ s));
      k = z - (w * m - Integer.rotateRight(z, this.seed & 31));
      int current = this.seed;
      s = w + (m + w) * 647 - ((k + current) * 465 + (k - k));
      int sum = y + k;
      if (sum == s) {
        v = y + (s + y - (y >> (k & 31)));
        s ^= (current | s) ^ s & 46;
      } else {
        v = y - sum * 97;
      }
      // k is widened to double before abs, so k = Integer.MIN_VALUE gives 2147483648.0; abs on the
      // int would return a negative value.
      res[i] = arr[i] * (((Integer.rotateLeft(v, 22) + k ^ s) & 127) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return res;
  }

  /**
   * Builds a four-entry table from x ^ y ^ seed, folds the table into v, then derives b, c and d
   * and combines them with rotations and xor.
   */
  public int mixPair(int x, int y) {
    int[] t = new int[4];
    int m = y ^ x ^ this.seed;
    int v = Integer.reverse(m) ^ 0x38e36795;
    t[0] = Integer.rotateRight(v, 21);
    t[1] = 954427140;
    t[2] = Integer.rotateRight(v, m & 31);
    t[3] = Integer.reverse(v) ^ m;
    for (int i = 0; i < 4; i++) {
      v += v ^ 0x38e36795 ^ (Integer.reverse(t[i]) ^ v);
    }
    int b = 954427285 + (v ^ Integer.highestOneBit(this.seed));
    int c = ((m | x) ^ m & 980) + (x + b);
    int d = m + (((this.seed | c) ^ c & 139) + (b << (c & 31))) + (b * b + (c - c));
    return Integer.rotateLeft(b, 30) - c ^ d;
  }

  /**
   * Emits one character per input character (up to 64). Each output character is a 6-bit value
   * plus 0x20, so it lies in the printable range space through underscore. Because v and h carry
   * across steps, an output character depends on all earlier input characters.
   */
  public String encodeString(String s) {
    int bitCount = Integer.bitCount(this.seed);
    int h = 954427284;
    int v = bitCount ^ 0x38e36794;
    if (s == null) s = "";
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      for (int k = 0; k < 3; k++) {
        Integer.reverse(this.seed);
        Integer.bitCount(h);
      }
      int w = v >> (h & 31);
      // The char widens to int, so reverseBytes moves its 16 bits into the top two bytes.
      v += (Integer.reverseBytes(c) ^ v) + (h ^ v);
      h += Integer.lowestOneBit(v) ^ w;
      sb.append((char) (((Integer.rotateLeft(h, 16) + v ^ w) & 0x3f) + 0x20));
    }
    return sb.toString();
  }

  /**
   * Raises |a| and |b| by small seed-dependent amounts, finds their greatest common divisor and
   * xors it with mixed state.
   */
  public long gcdMix(int a, int b) {
    int s2 = a ^ b ^ this.seed;
    int x = Integer.reverseBytes(s2) ^ 0x38e36875;
    int y = Integer.rotateRight(954427509, (s2 ^ 954427509 * x) & 31);
    int z = y ^ y;
    switch ((Integer.bitCount(this.seed) ^ y) & 3) {
      case 0:
        x ^= Integer.lowestOneBit(a);
        break;
      case 1:
        x ^= Integer.rotateRight(y, a & 31) + (z - z);
        break;
      case 2:
        x += ((z | z) ^ z & 772) - Integer.rotateRight(z, y & 31);
        break;
      default:
        y = x - a - (x >> (y & 31));
        break;
    }
    int w = ((y + a) * 99 + x) * 717;
    long g = Math.abs((long) a) + (w & 0xff) + 1L;
    // Taking abs after widening to long avoids Integer.MIN_VALUE staying negative, and the + 1
    // keeps both operands at least 1, so the loop ends with prev holding a positive divisor.
    long r = Math.abs((long) b) + (z & 0xff) + 1L;
    // Euclid's algorithm on the two adjusted magnitudes
    while (true) {
      long prev = g;
      g = r;
      if (g == 0L) {
        return prev ^ (w ^ Integer.rotateLeft(z, 3) - x);
      }
      // Worked trace with g = 12 and r = 18: the first pass swaps them (r becomes 12), then 18 %
      // 12 = 6, then 12 % 6 = 0, and the next pass sees g == 0 and returns prev = 6 mixed with w,
      // z and x.
      r = prev % g;
    }
  }

  /**
   * Splits the first 64 characters into consecutive pieces whose concatenation gives that prefix
   * back. Each character is appended before the cut test, so no piece is empty, and an empty input
   * gives an empty array.
   */
  public String[] splitOnHash(String s) {
    int s2 = this.seed;
    int reversed = Integer.reverse(s2);
    int seq = 954428029;
    int v = reversed ^ 0x38e36a7d;
    if (s == null) s = "";
    int len = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      int w = s2 - (s2 * seq + Integer.rotateLeft(v, this.seed & 31));
      switch ((v + v) * 801 & 3) {
        case 0:
          v -= Integer.rotateLeft(seq, w & 31);
          break;
        case 1:
          w -= seq - w ^ (Integer.highestOneBit(v) ^ seq);
          break;
        case 2:
          break;
        case 3:
          v = Integer.lowestOneBit(seq) ^ w;
          break;
        default:
          w += w - v;
          break;
      }
      s2 = w - (v + ch + (w - ch));
      int z;
      int round = 2;
      do {
        z = (Integer.reverse(this.seed) ^ v ^ (s2 + ch) * 835) - (s2 + v) * 17;
      } while (--round > 0);
      int current = this.seed;
      seq = z - ((s2 | current) ^ s2 & 875);
      v ^= (current + v) * 743;
      sb.append(ch);
      int h = Integer.rotateLeft(seq, 17) ^ s2 ^ v;
      // A cut happens whenever bit 0 of the mixed value is clear.
      if ((h & 1) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Keeps any trailing characters that were not followed by a cut.
    if (sb.length() > 0) parts.add(sb.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Mixes x through a fresh Hasher's mixValue, then combines that result with the seed through a
   * three-round fold of base and a four-round loop on z.
   */
  public int mixWithCodec(int x) {
    int v = new Hasher().mixValue(x);
    int s = this.seed ^ v;
    int bitCount = Integer.bitCount(s);
    int base = 954427576;
    int k = bitCount ^ 0x38e368b8;
    // Three rounds fold s and k into base, so every later step depends on the Hasher result and
    // the seed through base.
    for (int i = 0; i < 3; i++) {
      base ^= s + k - (k + base) * 959;
    }
    int y = base ^ (s * v ^ base >>> (s & 31));
    int z = k + (s + s);
    int round = 4;
    int current;
    do {
      int step = z - (z - y);
      current = this.seed;
      z = step - (s >> (current & 31));
    } while (--round > 0);
    int w = z ^ current;
    int t = z ^ (s ^ v);
    return t ^ current + t + Integer.rotateLeft(w, v & 31) ^ (s ^ Integer.rotateLeft(w, 26));
  }

  /**
   * Works in two phases: first it replaces each of up to 32 inputs with a derived int, then it
   * insertion-sorts those derived values. The result holds no input values directly and has the
   * capped length.
   */
  public int[] sortInts(int[] arr, boolean descending) {
    int s = this.seed;
    int reversed = Integer.reverseBytes(s);
    int h = 954427539;
    int v = reversed ^ 0x38e36893;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int x = arr[i];
      int y = h - ((this.seed ^ v) - (v + h));
      s ^= (y + y) * 441;
      if ((Integer.bitCount(s) ^ s) == y) {
        v -= this.seed ^ s ^ y << (x & 31);
        s -= (v + v) * 637;
      } else {
        y += y * y + (y << (this.seed & 31));
      }
      for (int k = 0; k < 2; k++) {
        int shift = v & 31;
        int z = s + ((y >> shift) + (s + y));
        s = z ^ Integer.rotateLeft(z, shift) - (Integer.reverseBytes(y) ^ z);
      }
      int current = this.seed;
      h = y + (y + current - (v ^ s));
      v -= x * s ^ Integer.rotateRight(v, current & 31);
      out[i] = Integer.rotateLeft(h, 8) + v ^ s;
    }
    // The strict comparison never moves equal values, so the sort is stable. For example,
    // ascending [5, 2, 9] shifts 5 right to place 2 first, then 9 stays, giving [2, 5, 9].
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
   * Returns the last index whose derived value equals target, or -1 for null, empty or no match.
   * target also seeds sentinel, so it both drives the state and serves as the comparison value.
   */
  public int lastMatchIndex(int[] arr, int target) {
    int sentinel = this.seed ^ target;
    int reversed = Integer.reverseBytes(sentinel);
    int s = 954428032;
    int v = reversed ^ 0x38e36a80;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int lastIdx = -1;
    for (int i = 0; i < len; i++) {
      int x = arr[i];
      v += sentinel + x;
      sentinel += s - x + (s >> (this.seed & 31));
      for (int k = 0; k < 2; k++) {
        // Two rounds per element, each of which either folds sentinel into v or rotates sentinel
        // into s, depending on the wrapped product.
        if (s * v > 29) {
          v ^= Integer.bitCount(v) ^ sentinel;
        } else {
          s ^= Integer.rotateRight(sentinel, v & 31);
        }
      }
      int w = s - ((v | v) ^ v & 398);
      if ((Integer.highestOneBit(this.seed) ^ w) < sentinel) {
        s = (w + sentinel) * 659 + (x + sentinel);
      } else {
        s = w ^ w - sentinel;
      }
      if ((Integer.rotateLeft(s, 1) ^ sentinel ^ v) == target) {
        lastIdx = i;
      }
    }
    return lastIdx;
  }

  /**
   * Copies each entry into a new LinkedHashMap in the input map's iteration order. Each key
   * becomes prefix + key + a lowercase hex tag of one to eight digits, and each value becomes
   * String.valueOf(value). A null map returns an empty map, and a null prefix becomes empty.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
    int s = this.seed;
    int reversed = Integer.reverseBytes(s);
    int y = 954427123;
    int v = reversed ^ 0x38e366f3;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf turns a null key into the text "null", so hashCode below never sees null.
      String k = String.valueOf(e.getKey());
      int hash = k.hashCode();
      int current = this.seed;
      v ^= y * current;
      switch (((s | current) ^ s & 575) & 3) {
        case 0:
          y ^= (s ^ s) - y * y;
          break;
        case 1:
          v -= y ^ y;
          break;
        default:
          v = s ^ y;
          break;
      }
      if ((v ^ current) < hash) {
        y -= (y + current) * 985;
        s = y + hash ^ v << (current & 31);
      } else {
        y -= (s + s) * 803 ^ (Integer.reverse(v) ^ v);
      }
      int w = s ^ (v - v ^ this.seed * y);
      int z = w ^ (y >> (hash & 31)) + ((hash | w) ^ w & 873);
      s = z + (Integer.reverse(z) ^ z);
      // put replaces any earlier entry, so if two input keys yield the same output key, the later
      // value wins.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(y, 5) ^ s ^ v), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Splits the first 64 characters into non-empty consecutive pieces, cutting after any character
   * whose mixed value has bit 2 (value 4) clear.
   */
  public String[] splitOnMask(String s2) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int s = 954427859;
    int v = reversed ^ 0x38e369d3;
    if (s2 == null) s2 = "";
    int len = Math.min(s2.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s2.charAt(i);
      int current = this.seed;
      int w = state + current - (state ^ Integer.reverse(current));
      if (((s | v) ^ s & 903) != w) {
        v = (v + w) * 79;
        w -= s + w ^ s - s;
      } else {
        s = Integer.rotateRight(w, this.seed & 31) ^ (w ^ this.seed);
      }
      // The character enters state here through Integer.reverse, which moves its 16 bits into the
      // top half of the int.
      state = ((s | v) ^ s & 899) + (Integer.reverse(ch) ^ v) + w;
      int z = v ^ s - state - (v + s);
      v = z + Integer.rotateRight(z, state & 31);
      sb.append(ch);
      int h = Integer.rotateLeft(s, 12) + v ^ state;
      if ((h & 4) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Spreads the first 64 characters, read from first to last, over 5 buckets with a weight of 1 to
   * 4 each; bucket indices come from the sign-cleared mix % 5, so they lie in 0..4.
   */
  public int[] bucketCounts5(String s) {
    int s2 = this.seed;
    int reversed = Integer.reverse(s2);
    int h = 954427107;
    int v = reversed ^ 0x38e366e3;
    if (s == null) s = "";
    int len = Math.min(s.length(), 64);
    int[] b = new int[5];
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      v += ((h | v) ^ h & 83) + (v + c);
      if (((v | 1) ^ v & 307) <= 1) {
        v ^= Integer.reverseBytes(c) ^ s2 ^ (h + s2) * 681;
      } else {
        h ^= h * s2 - (h + v) * 467;
      }
      int w = h ^ this.seed * s2;
      h = w - (s2 * s2 + (w ^ w));
      b[((Integer.rotateLeft(h, 11) ^ s2 ^ v) & 0x7FFFFFFF) % 5] += (v & 3) + 1;
    }
    return b;
  }

  /**
   * Combines x, y and the seed through a conditional start and a chain of multiply and shift steps
   * into one int.
   */
  public int combineInts(int x, int y) {
    int m = y ^ x ^ this.seed;
    int z = Integer.reverse(m) ^ 0x38e36797;
    int doubled = m + m;
    int w;
    if (doubled * 497 <= 4) {
      m ^= doubled;
      w = this.seed + 954427287;
    } else {
      w = (z | 0x38e36797) ^ z & 440;
    }
    int diff = z - w;
    int s2 = this.seed;
    int p = (diff + s2) * 529;
    int q = m + 954427287 + (p + x);
    int r = 0x38e36797 ^ ((s2 + q) * 275 ^ p * p);
    int t = r + (x * p - (r >> (r & 31)));
    return p >>> (t & 31) ^ q ^ Integer.rotateLeft(t, 11) + p;
  }

  /**
   * Returns min(64, max(0, n)) packed longs. rev counts down from limit - 1 to 0 and enters the
   * state each step, so the same step index gives different values for different n.
   */
  public List<Long> generateLongs(int n) {
    int s = this.seed ^ n;
    int v = 0x38e3691b ^ Integer.reverse(s);
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, n));
    for (int i = 0; i < limit; i++) {
      int rev = limit - 1 - i;
      for (int k = 0; k < 4; k++) {
        s = (this.seed + v) * 691;
      }
      int t = Integer.highestOneBit(s) ^ v;
      s -= (rev ^ s) - (s + s) * 589;
      int current = this.seed;
      int tmp = v + (s >> (current & 31) ^ v + t);
      v = tmp ^ (tmp ^ t) + (Integer.lowestOneBit(current) ^ tmp);
      if (Integer.rotateLeft(v, s & 31) >= 15) {
        int w = v + ((v + s) * 747 - (v ^ t));
        v = w ^ ((w | s) ^ w & 658) - (s + s) * 171;
      } else {
        s = (s >> (this.seed & 31)) - (s >> (this.seed & 31));
      }
      long lo = t & 0xFFFFFFFFL;
      long hi = (long) (Integer.rotateLeft(t, 9) + v ^ s);
      // The low half is t zero-extended, and the high half is the mixed value shifted up 32 bits.
      out.add(Long.valueOf(lo ^ (hi << 32)));
    }
    return out;
  }

  /**
   * Mixes a and b with the seed through four rotation rounds on v, then runs a switch on the mixed
   * t and r that adjusts p, t or r before the final combine.
   */
  public int mixTwo(int a, int b) {
    int v = b ^ a ^ this.seed;
    int w = Integer.reverseBytes(v) ^ 0x38e36a9f;
    int top = 954428063 >>> (this.seed & 31);
    int shift = a & 31;
    int p = top + Integer.rotateLeft(v, shift);
    int q = w ^ (v >>> (v & 31)) - (p >>> (this.seed & 31));
    for (int i = 4; i > 0; i--) {
      int rotated;
      if ((v ^ v) >= i) {
        v = p >>> (q & 31);
        rotated = Integer.rotateRight(p, p & 31);
      } else {
        rotated = Integer.rotateRight(v, i & 31) - Integer.rotateRight(v, p & 31);
      }
      v ^= rotated;
    }
    int r = (Integer.reverseBytes(p) ^ p) + (q + q) + q;
    int t = q - (((p | r) ^ p & 943) + ((q | a) ^ q & 466));
    switch ((t + r) * 405 & 3) {
      case 0:
        p += Integer.rotateLeft(r, r & 31) + (a + t);
        break;
      case 1:
        t -= p >> shift;
        break;
      case 2:
        t ^= p;
        break;
      default:
        r -= r - t + (p - r);
        break;
    }
    return Integer.rotateLeft(p, 7) + t ^ r;
  }

  /**
   * Maps each of the first 64 characters to one output character in the range 32..95. The state
   * carries over between characters, so the same character can encode differently at different
   * positions.
   */
  public String scrambleText(String s) {
    int s2 = this.seed;
    int bitCount = Integer.bitCount(s2);
    int m = 954427195;
    int v = bitCount ^ 0x38e3673b;
    if (s == null) s = "";
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      m = Integer.rotateLeft(s2, v & 31) - (m ^ Integer.reverse(v));
      v = v ^ m ^ (s2 ^ s2);
      // The case is picked by rotating the running state by the character's low five bits, so the
      // character steers which update runs.
      switch (Integer.rotateLeft(s2, ch & 31) & 3) {
        case 0:
          m = (v << (this.seed & 31)) + ((m | m) ^ m & 485) ^ m;
          break;
        case 1:
          s2 ^= (v >> (m & 31)) - (this.seed + s2);
          break;
        default:
          v += this.seed ^ v ^ s2 - this.seed;
          break;
      }
      int w = s2 ^ m + v - (v - this.seed);
      s2 = w ^ (m ^ w);
      sb.append((char) (((Integer.rotateLeft(m, 30) ^ s2 ^ v) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Mixes x with the seed through three do-while rounds on car and v, followed by one extra pass
   * that rebuilds v from car and base.
   */
  public int finalizeHash(int x) {
    int s2 = this.seed ^ x;
    int v = Integer.reverse(s2) ^ 0x38e369a8;
    int car = s2 + (Integer.rotateLeft(954427816, x & 31) ^ Integer.rotateRight(954427816, this.seed & 31));
    int base = 954427816 + x * car;
    int doubled;
    int round = 3;
    do {
      car = (v >> (this.seed & 31)) - car * car;
      doubled = car + car;
      v = (Integer.reverseBytes(car) ^ base) + doubled;
    } while (--round > 0);
    for (int pass = 0; pass < 1; pass++) {
      int t = car - base - doubled * 707 ^ v;
      v = ((t | t) ^ t & 291) + ((t | car) ^ car & 482);
    }
    return Integer.rotateLeft(base, 2) ^ car ^ v + ((v ^ v) - v * base);
  }

  /**
   * Works like gcdMix with a different set-up: both operands are |a| or |b| plus a byte of state
   * plus 1, and the gcd found is xored with w, c and doubled.
   */
  public long gcdMixLong(int a, int b) {
    int v = a ^ b ^ this.seed;
    int r = Integer.reverse(v) ^ 0x38e36703;
    int c = 954427139 - (r ^ v);
    int w = v + (this.seed ^ c);
    int car;
    if (c + r == c) {
      car = (Integer.highestOneBit(w) ^ w) - Integer.rotateRight(w, a & 31);
      c ^= this.seed * car ^ c - a;
    } else {
      car = r + Integer.rotateRight(r, w & 31);
    }
    int doubled = car + car;
    long g = Math.abs((long) a) + (w & 0xff) + 1L;
    long q = Math.abs((long) b) + (c & 0xff) + 1L;
    // Euclid's algorithm on the two adjusted magnitudes
    while (true) {
      long prev = g;
      g = q;
      if (g == 0L) {
        return prev ^ (w ^ Integer.rotateLeft(c, 7) + doubled);
      }
      // The loop stops once the remainder reaches 0; the divisor from the pass before is then in
      // prev.
      q = prev % g;
    }
  }

  /**
   * Walks the first 64 characters from last to first, so each piece holds reversed text. Joining
   * the pieces gives the capped prefix reversed, and a cut follows any character whose mixed value
   * has bit 1 clear.
   */
  public String[] splitOnBits(String s) {
    int s2 = this.seed;
    int reversed = Integer.reverse(s2);
    int seq = 954427664;
    int v = reversed ^ 0x38e36910;
    if (s == null) s = "";
    int len = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      int w = (Integer.lowestOneBit(s2) ^ s2) + (s2 - seq);
      v -= (v + v) * 877;
      int z = s2 - (v + w);
      switch (w - v & 3) {
        case 0:
          z ^= w + this.seed - (this.seed + w) * 219;
          break;
        case 1:
          z ^= v * w;
          break;
        default:
          w -= w + ch;
          break;
      }
      seq = Integer.rotateLeft(v, v & 31) + w;
      s2 = z + this.seed * seq;
      sb.append(ch);
      int h = Integer.rotateLeft(seq, 18) ^ s2 ^ v;
      if ((h & 2) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Compares each element's derived value with target and keeps overwriting the result, so it
   * returns the last matching index, or -1 if there is none.
   */
  public int findMatchIndex(int[] arr, int target) {
    int sentinel = this.seed ^ target;
    int v = 0x38e3694a ^ Integer.bitCount(sentinel);
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int lastIdx = -1;
    for (int i = 0; i < len; i++) {
      int x = arr[i];
      int s2 = v ^ v + x + (sentinel + v) * 231;
      int low = Integer.lowestOneBit(sentinel) ^ sentinel;
      int current = this.seed;
      int w;
      // The wrapped product decides whether low is remixed with the element and the reversed seed,
      // or left as derived from sentinel alone.
      if ((s2 + current) * 655 >= 10) {
        low ^= Integer.rotateLeft(low, x & 31) + (Integer.reverse(this.seed) ^ sentinel);
        w = (sentinel + sentinel) * 741 ^ this.seed * low;
      } else {
        w = sentinel - x ^ current * sentinel;
      }
      int z = s2 ^ w;
      v = z ^ (z ^ low) + (z + z) * 165;
      if ((Integer.rotateLeft(low, 26) ^ sentinel ^ v) == target) {
        lastIdx = i;
      }
    }
    return lastIdx;
  }

  /**
   * Folds up to 32 longs, each reduced to 32 bits by xoring its halves, into s2, car and v, then
   * packs them like mixLongs.
   */
  public long mixLongArray(long[] arr) {
    int s2 = this.seed;
    int reversed = Integer.reverseBytes(s2);
    int car = 954427403;
    int v = reversed ^ 0x38e3680b;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    // Process elements in reverse order
    for (int i = 0; i < len; i++) {
      long value = arr[len - 1 - i];
      s2 = Integer.rotateLeft(s2, 5) + (Integer.reverse(this.seed) ^ v) + (int) (value ^ (value >>> 32));
      int w = car - (v + s2 + (v ^ s2));
      car = w ^ (w ^ v);
      // Four rounds of multiply-by-113 feedback, with each new car multiplied into v.
      for (int k = 0; k < 4; k++) {
        car = (car + this.seed) * 113;
        v *= car;
      }
    }
    return ((long) (Integer.rotateLeft(car, 18) + v ^ s2) << 32) ^ (car & 0xFFFFFFFFL);
  }

  /**
   * Mixes one int with the seed through a single comparison with x that picks how term is built,
   * then folds in shifts and rotations.
   */
  public int mixSingle(int x) {
    int v = this.seed ^ x;
    int seq = Integer.bitCount(v) ^ 0x38e36a43;
    int s2 = this.seed;
    int car = v + (954427971 + s2) * 139;
    int h = 954427971 - (954427971 >> (car & 31));
    int doubled = car + car;
    int w = h >>> (doubled & 31) ^ (seq ^ h);
    int term;
    if (doubled + doubled <= x) {
      doubled -= (w ^ seq) - (s2 ^ doubled);
      term = w + ((seq + seq) * 483 ^ (Integer.reverse(w) ^ w));
    } else {
      term = (seq | seq) ^ seq & 309 ^ ((seq | s2) ^ seq & 482);
    }
    return term << (term & 31) ^ doubled ^ Integer.rotateLeft(term, 25) ^ seq;
  }

  /**
   * Has the same contract as prefixMapKeys, with a different tag: the key's hash enters only
   * through v, and h takes four additions of seed * v, which wrap modulo 2^32.
   */
  public Map<String, String> prefixMapKeysHashed(Map<String, String> in, String prefix) {
    int s2 = this.seed;
    int reversed = Integer.reverse(s2);
    int h = 954427637;
    int v = reversed ^ 0x38e368f5;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hash = k.hashCode();
      int a = v + (h - h + (h >>> (v & 31)));
      int zero = s2 - s2;
      h = zero + (zero - (zero + a) * 501);
      v = a - ((Integer.lowestOneBit(this.seed) ^ h) + ((s2 | hash) ^ s2 & 378));
      for (int r = 0; r < 2; r++) {
        if (Integer.rotateLeft(s2, s2 & 31) == v) {
          v -= (this.seed | v) ^ v & 524;
        } else {
          v = (Integer.reverse(s2) ^ h) - v * v;
        }
      }
      Integer.rotateLeft(v, hash & 31);
      for (int i = 0; i < 4; i++) {
        h += this.seed * v;
      }
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 22) ^ s2 ^ v), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Emits one character in 0x20..0x5F for each of the first 64 input characters, with s2, seq and
   * v carried across steps.
   */
  public String encodeText(String s) {
    int s2 = this.seed;
    int reversed = Integer.reverse(s2);
    int seq = 954427809;
    int v = reversed ^ 0x38e369a1;
    if (s == null) s = "";
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      int current = this.seed;
      s2 -= seq * current - s2 * current;
      if ((s2 + s2) * 305 < seq) {
        int w = v ^ v * seq;
        v = w - ((ch + seq) * 237 - (Integer.reverseBytes(s2) ^ w));
      } else {
        seq += Integer.rotateLeft(seq, current & 31);
      }
      seq = seq - ((v >> (v & 31)) + (s2 << (seq & 31))) ^ (Integer.lowestOneBit(this.seed) ^ v);
      sb.append((char) (((Integer.rotateLeft(seq, 23) ^ s2 ^ v) & 0x3f) + 0x20));
    }
    return sb.toString();
  }

  /**
   * Returns one long per element (up to 32) as an xor prefix, in the same way as cumulativeHashes.
   */
  public long[] cumulativeLongs(int[] arr) {
    int s2 = this.seed;
    int reversed = Integer.reverse(s2);
    int h = 954427110;
    int v = reversed ^ 0x38e366e6;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int x = arr[i];
      h -= h - this.seed ^ (h ^ s2);
      // v | 1 is always odd, so multiplying by it keeps distinct x values distinct modulo 2^32,
      // and x = 0 gives y = 0.
      int y = (v | 1) * x;
      Integer.reverse(x);
      int shift = s2 & 31;
      for (int k = 0; k < 4; k++) {
        y += Integer.reverse(s2) ^ h;
      }
      v = y ^ (s2 >>> shift ^ this.seed * y);
      acc ^= ((long) (Integer.rotateLeft(h, 25) + v ^ s2) << 32) ^ (h & 0xFFFFFFFFL);
      out[i] = acc;
    }
    return out;
  }

  /**
   * Splits the first 64 characters into non-empty consecutive pieces, cutting only when bits 1 and
   * 2 of the mixed value are both clear.
   */
  public String[] splitOnFlags(String s) {
    int s2 = this.seed;
    int reversed = Integer.reverse(s2);
    int v = 954427444;
    int seq = reversed ^ 0x38e36834;
    if (s == null) s = "";
    int len = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      int current;
      int round = 4;
      do {
        current = this.seed;
        s2 ^= s2 ^ current;
        v ^= seq - v;
      } while (--round > 0);
      int w = v + c;
      s2 ^= (w + seq) * 923 + ((s2 | s2) ^ s2 & 536);
      v = w - (((w | s2) ^ w & 407) - (w - current));
      // With int wraparound, seq + s2 equals s2 only when seq is 0, so the second branch runs only
      // for seq == 0.
      if (seq + s2 != s2) {
        seq = (v ^ s2 ^ (current + v) * 753) - (v + c);
      } else {
        seq ^= (s2 >> (seq & 31)) - (seq + c) * 119;
      }
      sb.append(c);
      int h = (Integer.rotateLeft(v, 4) - seq) ^ s2;
      if ((h & 6) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Produces one output byte for each of up to 32 input bytes by xoring the byte with a keystream
   * taken from x, k and c. The keystream depends on both seq and the seed and on earlier bytes
   * through k. A null array gives an empty result.
   */
  public byte[] transformBytes(byte[] data, int seq) {
    int x = seq ^ this.seed;
    int bitCount = Integer.bitCount(x);
    int c = 954427370;
    int k = bitCount ^ 0x38e367ea;
    int len = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = data[i];
      for (int r = 0; r < 2; r++) {
        x += k + k;
      }
      // The signed byte widens to int, so a negative byte sets all high bits of its int before the
      // xor.
      k = k * c ^ b;
      switch (Integer.rotateLeft(x, x & 31) & 3) {
        case 0:
          x ^= (x + x) * 453;
          break;
        case 1:
          k -= c * x;
          break;
        case 2:
          c -= x - this.seed;
          break;
        default:
          c -= Integer.reverse(k) ^ x ^ c - k;
          break;
      }
      int v = this.seed * x - c * x;
      int car = x + (Integer.bitCount(v) ^ k);
      c = (car | car) ^ car & 731 ^ v;
      x = car ^ k - c - (c ^ car);
      // The cast keeps only the low 8 bits of the mixed value xored with b.
      out[i] = (byte) (Integer.rotateLeft(c, 13) ^ x ^ k ^ b);
    }
    return out;
  }

}
