/*
 * Deterministic integer-mixing routines that turn ints, longs, bytes, doubles, strings, int
 * matrices and string maps into scrambled results: bucket maps, printable strings, chunk lists,
 * hex-suffixed keys, packed longs and match indices. Each method keeps its mixing state in local
 * variables started from the public seed field, which no method assigns. Apart from permuteInt's
 * call into IntMixer2, a result therefore depends only on the arguments and seed. Inputs are
 * capped at 32 array elements, 64 characters or 16x16 matrix cells, and null arrays, maps and
 * strings are treated as empty. The methods do not call one another, so they can be used in any
 * order.
 */
package app.hash141;

import app.hash20.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class IntScrambler {

  /**
   * Every routine below reads this value to start its state and reads it again inside its loops,
   * but none writes it. It is public and not final, so a caller that changes it changes every
   * later result.
   */
  public int seed = 681033;
  public final long salt = 385042304L;

  /**
   * Files up to the first 32 ints under buckets 0..13 and stores each as x ^ c. The LinkedHashMap
   * orders buckets by the first element that lands in each. A null array gives an empty map.
   */
  public Map<Integer, List<Integer>> groupIntsIntoBuckets(int[] nums) {
    int s = seed;
    int c = Integer.reverse(s) ^ 0x16f347f4;
    int k = 385042420;
    int n = (nums == null) ? 0 : Math.min(nums.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int x = nums[i];
      int h;
      // Keeping only the low two bits gives a selector of 0..3 even when the mixed value is
      // negative.
      switch ((((s | c) ^ (s & 0xF8)) & 3)) {
        case 0:
          k += Integer.rotateLeft(c, s & 31) - (k - c);
          break;
        case 1:
          h = seed ^ s;
          s ^= h;
          break;
        case 2:
          k = ((seed | c) ^ (c & 0x3d2)) - (k * k);
          break;
        case 3:
          c += Integer.rotateRight(s, x & 31);
          break;
        default:
          h = Integer.reverse(x) ^ c;
          s ^= h;
          break;
      }
      h = k - ((c << (c & 31)) + (k + k));
      // In Java, + binds tighter than &, and & binds tighter than ^, so m is h ^ ((h | s) ^ (h &
      // 0xcf) ^ (h + s)).
      int m = h ^ ((h | s) ^ h & 0xcf ^ h + s);
      if ((s - x) > s) {
        Integer.rotateLeft(c, x & 31);
        Integer.reverse(m + c * m);
      }
      c = s * s;
      // A shift count of x & 31 uses only the low five bits of x; for example, x = 33 shifts by 1.
      k = s << (x & 31);
      // Masking with 0x7fffffff clears the sign bit before %, so the bucket is always 0..13. For
      // example, a mix of -5 becomes 2147483643, and 2147483643 % 14 = 11.
      int bn = ((Integer.rotateLeft(k, 15) - c ^ s) & 0x7fffffff) % 14;
      int value = x ^ c;
      (map.computeIfAbsent(bn, (t) -> new ArrayList<>())).add(value);
    }
    return map;
  }

  /**
   * Builds a LinkedHashMap in input iteration order, keyed by prefix + original key + a hex suffix
   * taken from the running state. Each value is stored as String.valueOf(value), so a null value
   * becomes "null". A null map gives an empty result, and a null prefix counts as "".
   */
  public Map<String, String> prefixHashedKeys(Map<String, String> input, String prefix) {
    int s = seed;
    int k = 385042883;
    int c = Integer.bitCount(s) ^ 0x16f349c3;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key into the text "null", so hashCode is never called on null.
      String k2 = String.valueOf(e.getKey());
      int h = k2.hashCode();
      // Runs three times, with r = 2, 1 and 0.
      for (int r = 3; r-- > 0; ) {
        if (s - r >= 23) {
          s -= (k + c) * 213 - (seed ^ c);
        } else {
          k += (k + k) * 437 + (c >> (c & 31));
        }
      }
      // The key's hash enters the state here. Because s, k and c carry over from entry to entry,
      // each suffix depends on every earlier entry, and reordering the input changes the suffixes.
      k += h + k;
      Integer.rotateLeft(s, c & 31);
      c = Integer.highestOneBit(s) ^ s;
      s += (Integer.lowestOneBit(c) ^ s) - (seed + k);
      String hex = Integer.toHexString(Integer.rotateLeft(k, 28) + c ^ s);
      // If two entries produce the same joined key, put keeps the later value, so the result can
      // have fewer entries than the input.
      out.put(prefix + k2 + hex, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Reads the first min(length, 32) ints from last to first and files val ^ c under buckets 0..9.
   * The TreeMap makes buckets iterate in ascending order. With 40 elements, index 31 is read first
   * and indices 32 to 39 are never read.
   */
  public Map<Integer, List<Integer>> bucketSortedInts(int[] source) {
    int s = seed;
    Integer.reverseBytes(s);
    int n = (source == null) ? 0 : Math.min(source.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    int a = 385042796;
    int i;
    for (i = 0; i < n; i++) {
      int val = source[n - 1 - i];
      int c = a + val - (a + a);
      int m = s + (s + a) * 217;
      int d = c - c;
      // Since d = c - c is zero, t equals a + (bitCount(m) ^ m), and the next line sets s to m.
      int t = a - (d - (Integer.bitCount(m) ^ m));
      s = m ^ d;
      // Two passes, with k = 1 and then 0.
      for (int k = 2; k-- > 0; ) {
        if (((t | seed) ^ t & 0x23b) != t) s = (s & 0x1dc ^ (s | c)) - ((seed | t) ^ t & 0xdd);
        else c -= c >> (seed & 31) ^ s * t;
      }
      a = t + (t ^ s ^ Integer.rotateRight(s, seed & 31));
      // The sign bit is cleared before % 10, so buckets stay within 0..9.
      int bn = ((Integer.rotateLeft(a, 24) + c ^ s) & 0x7FFFFFFF) % 10;
      int value = val ^ c;
      (map.computeIfAbsent(bn, (x) -> new ArrayList<>())).add(value);
    }
    return map;
  }

  /**
   * Turns a and b into two positive longs by adding mixed byte offsets, runs Euclid's algorithm on
   * them, and XORs the gcd with the mix state. The cast to long before Math.abs makes
   * Integer.MIN_VALUE become 2147483648 rather than staying negative.
   */
  public long gcdMix(int a, int b) {
    int m = a ^ b ^ seed;
    int s2 = Integer.bitCount(m) ^ 0x16f348f1;
    Integer.bitCount(seed);
    Integer.reverseBytes(seed);
    // Each round computes s2 = 3 * s2 + 2937, wrapping on overflow.
    for (int i = 0; i < 4; i++) s2 += 2937 + (s2 + s2);
    int s = seed;
    int p = 385042673 - (s2 + s);
    int q = p - (s + s2 - (p + p) * 453);
    int r = m ^ p - p - (p ^ a) ^ Integer.rotateLeft(s2, s2 & 31);
    // The offset is 0..255 plus 1, so both operands are at least 1 and y is nonzero on entry. For
    // example, a = 0 with r & 0xff = 4 gives x = 5.
    long x = Math.abs((long) a) + (r & 0xff) + 1L;
    long y = Math.abs((long) b) + (q & 0xff) + 1L;
    // Euclid's loop: x = 48 and y = 18 step to (18, 12), then (12, 6), then (6, 0), and x = 6 is
    // the gcd.
    while (y != 0) {
      long temp = y;
      y = x % y;
      x = temp;
    }
    // The int mix is sign-extended when XORed with the long gcd, so a negative mix also flips the
    // upper 32 bits.
    return x ^ (r ^ Integer.rotateLeft(q, 15) ^ s2);
  }

  /**
   * Produces one byte for each of the first 32 input bytes, keyed by k ^ seed. Because s and u
   * carry between rounds, each output byte depends on the current input byte and all earlier ones.
   * A null array gives an empty array.
   */
  public byte[] xorScrambleBytes(byte[] data, int k) {
    int s = k ^ seed;
    int t = 385042392;
    int u = Integer.reverseBytes(s) ^ 0x16f347d8;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      // The byte is widened with its sign, so input 0xFF becomes -1 here.
      int c = data[i];
      Integer.rotateLeft(s, t & 31);
      int sh = s & 31;
      Integer.rotateLeft(t, sh);
      for (int j = 0; j < 3; j++) {}
      int w = u >> sh;
      t = w;
      // Two passes, with j = 1 and then 0.
      for (int j = 2; j-- > 0; ) {
        if (Integer.rotateLeft(t, sh) <= s) {
          t -= u >>> sh;
        } else {
          t = t - s + w;
        }
      }
      u += u * u;
      s -= (u ^ c) + (c + u) * 735;
      // The byte cast keeps only the low 8 bits of the mixed int.
      byte enc = (byte) (Integer.rotateLeft(t, 28) - u ^ s);
      out[i] = enc;
    }
    return out;
  }

  /**
   * Computes a key for each element and returns the index of the last element whose key equals
   * target, or -1. The loop does not stop at a match, so with matches at 2 and 5 the result is 5.
   */
  public int indexOfMatch(int[] numbers, int target) {
    int s = seed ^ target;
    int k = 385043235;
    int u = Integer.bitCount(s) ^ 0x16f34b23;
    int n = (numbers == null) ? 0 : Math.min(numbers.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = numbers[i];
      int q = u << (seed & 31) ^ (k >> (k & 31)) + (k + v) ^ Integer.bitCount(v);
      int r;
      // seed * q wraps on overflow, so this comparison can flip sign for large values.
      if (seed * q < v) {
        r = q + ((q + s) * 271 - s * k);
        k >>>= s & 31;
      } else {
        r = q - ((q ^ q) - (s >>> (s & 31)));
      }
      u = r ^ Integer.rotateLeft(s, k & 31);
      // Four rounds; k and u stay fixed inside the loop.
      for (int j = 0; j < 4; j++) {
        s = k - u - (s ^ k);
      }
      int key = Integer.rotateLeft(k, 19) - u ^ s;
      if (key == target) idx = i;
    }
    return idx;
  }

  /**
   * Follows the same contract as prefixHashedKeys: insertion order kept, null map gives an empty
   * result, null prefix counts as "", null keys and values become "null", and a later duplicate
   * key overwrites an earlier one.
   */
  public Map<String, String> hashKeyedEntries(Map<String, String> data, String prefix) {
    int s = seed;
    int k = 385043199;
    int c = Integer.bitCount(s) ^ 0x16f34aff;
    Map<String, String> out = new LinkedHashMap<>();
    if (data == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : data.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      k ^= s - hash - (hash + k);
      int m = Integer.rotateRight(k, s & 31) ^ s + s;
      // Three rounds, with i = 2, 1 and 0.
      for (int i = 3; i-- > 0; ) {
        c += c + c + ((k | m) ^ k & 0x13);
        k ^= k * k ^ (seed ^ k);
      }
      s = c - c;
      if ((Integer.reverseBytes(s) ^ s) < 28) {
        k ^= (seed + c) * 195;
        s ^= (c + s) * 953;
      } else {
        c -= (s | c) ^ s & 0xc0;
      }
      // toHexString prints the int as unsigned lowercase hex without leading zeros; for example,
      // 26 gives "1a" and -1 gives "ffffffff".
      String keyHash = Integer.toHexString(Integer.rotateLeft(k, 18) - c ^ s);
      out.put(prefix + key + keyHash, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Walks the first min(length, 32) positions from last to first, updating c, s and s1, then packs
   * the final state into one long. A null array skips the loop and packs the starting state.
   */
  public long foldLongs(long[] in) {
    int s = seed;
    int c = 385043122;
    int s1 = Integer.bitCount(s) ^ 0x16f34ab2;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    for (int i = 0; i < n; i++) {
      long v = in[n - 1 - i];
      int p = s ^ (c >> (c & 31)) - (c - c);
      int q = c + (Integer.highestOneBit(seed) ^ s1);
      int t = seed;
      int r = p - (q & 0x2ce ^ (q | t) ^ ((s1 | p) ^ s1 & 0xde));
      c = s1 * t;
      Integer.highestOneBit(t);
      for (int j = 0; j < 4; j++) {
        c ^= seed ^ s1;
      }
      s = Integer.rotateLeft(r, r & 31) ^ c - s1;
    }
    // Shifts bind tighter than ^, and & binds tighter than ^. The high word is therefore
    // rotl(c,12) - s1 ^ s, and the low word is c masked to unsigned, so a negative c cannot flip
    // the high bits.
    return (long) (Integer.rotateLeft(c, 12) - s1 ^ s) << 32 ^ c & 0xffffffffL;
  }

  /**
   * Mixes a single int through a fixed number of rounds; no loop depends on the input's size.
   */
  public int scrambleInt(int input) {
    int s = seed ^ input;
    int y = (0x16f3486f ^ Integer.reverseBytes(s)) - ((seed | s) ^ s & 0x1a4);
    int k = (s + y) * 883;
    // Two rounds, with i = 1 and then 0.
    for (int i = 2; i-- > 0; ) {
      y += (k + k) * 795;
      k ^= Integer.rotateRight(y, k & 31);
    }
    int p = (k | input) ^ k & 0x3c7;
    for (int i = 0; i < 4; i++) {
      y = y + ((p | k) ^ p & 0x303) ^ (k ^ p);
    }
    // Groups as k ^ (y + p - input * y) ^ rotl(p, 8) ^ y, because + and * bind tighter than ^.
    return k ^ y + p - input * y ^ Integer.rotateLeft(p, 8) ^ y;
  }

  /**
   * Returns 15 counters. Each of the first 64 characters adds (x & 3) + 1, that is 1 to 4, to one
   * bucket, so the counters sum to between n and 4n. A null or empty string gives fifteen zeros.
   */
  public int[] histogramOfChars(String s) {
    int a = seed;
    int y = 385042384;
    int x = Integer.reverse(a) ^ 0x16f347d0;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] hist = new int[15];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = a - (a - x + ((x | x) ^ x & 0x2db));
      y += Integer.rotateRight(t, seed & 31) ^ Integer.rotateRight(x, t & 31);
      // x >>> n is never negative for n from 1 to 31, so this branch runs only when seed is a
      // multiple of 32 and x is negative. With the default seed 681033, seed & 31 is 9.
      if ((x >>> (seed & 31)) < 0) {
        y ^= (t ^ c) + ((t | c) ^ t & 0x235);
      } else {
        t = t * x + (y + x);
      }
      Integer.bitCount(t);
      for (int j = 0; j < 2; j++) {
        t += x;
      }
      a = t ^ ((x | t) ^ x & 0x395);
      x ^= Integer.highestOneBit(c) ^ a;
      // The sign bit is cleared before % 15, so the bucket is always 0..14.
      int bucket = ((Integer.rotateLeft(y, 23) - x ^ a) & 0x7fffffff) % 15;
      hist[bucket] += (x & 3) + 1;
    }
    return hist;
  }

  /**
   * Reads up to 64 characters from last to first, appends each to the current chunk, and closes
   * the chunk when bit 2 of k is zero. For example, "abcd" closed after its second read gives
   * ["dc", "ba"]. Joining the chunks gives the capped input reversed.
   */
  public String[] splitChunks(String str) {
    int a = seed;
    int c = 385042635;
    int b = Integer.reverse(a) ^ 0x16f348cb;
    if (str == null) {
      str = "";
    }
    int n = Math.min(str.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = str.charAt(n - 1 - i);
      int t = b + ((c ^ c) + (b - c)) ^ (c + a) * 569;
      // The selector is 0..3; cases 0 and 1 are listed, and default handles 2 and 3.
      switch (Integer.rotateRight(c, a & 31) & 3) {
        case 0:
          a ^= (Integer.reverse(t) ^ t) - (Integer.reverseBytes(c) ^ t);
          break;
        case 1:
          a -= t - t + (Integer.reverseBytes(seed) ^ c);
          break;
        default:
          c = (c & 0x2a7 ^ (c | c)) + (a ^ t);
          break;
      }
      int m = a + ch;
      b = t + (m ^ m * 793);
      a = c * ch;
      cur.append(ch);
      int k = Integer.rotateLeft(c, 17) - b ^ a;
      if ((k & 4) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the last open chunk. A chunk is closed only right after an append, so no chunk is
    // ever empty.
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Splits up to 64 characters in forward order. A chunk ends after a character whose k has both
   * low bits zero. Joining the list gives back the capped input.
   */
  public List<String> splitByBitMask(String str) {
    int s = seed;
    int x = 385043065;
    int c = Integer.reverseBytes(s) ^ 0x16f34a79;
    if (str == null) {
      str = "";
    }
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = str.charAt(i);
      // c does not change inside this loop, so s equals seed * c every round, and x is multiplied
      // by 1 + s four times modulo 2^32.
      for (int j = 0; j < 4; j++) {
        s = seed * c;
        x += s * x;
      }
      s ^= x;
      x -= c - ch;
      c = Integer.reverseBytes(c) ^ s ^ x + s;
      sb.append(ch);
      int k = Integer.rotateLeft(x, 20) + c ^ s;
      if ((k & 3) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out;
  }

  /**
   * Emits exactly one character for each of the first 64 input characters. Each output character
   * lies in 32..95, from space to underscore.
   */
  public String encodeAsPrintable(String s) {
    int a = seed;
    int c = 385042661;
    int b = Integer.reverse(a) ^ 0x16f348e5;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      for (int j = 4; j-- > 0; ) {
        a ^= Integer.highestOneBit(c) ^ b;
        c += a - a + Integer.rotateLeft(a, c & 31);
      }
      for (int j = 4; j-- > 0; ) {
        int y2 = b + c;
        if (y2 <= a) {
          b -= (c >>> (c & 31)) - y2 * 19;
        } else {
          b ^= b + b;
        }
      }
      b = (b ^ (Integer.reverseBytes(ch) ^ b)) + ((a | a) ^ a & 0x1a1);
      c += c - ch ^ a - b;
      // & 63 gives 0..63, and adding 32 maps it to 32..95; for example, 0 becomes ' ' and 63
      // becomes '_'.
      int k = ((Integer.rotateLeft(c, 1) - b ^ a) & 63) + 32;
      sb.append((char) k);
    }
    return sb.toString();
  }

  /**
   * Returns one int for each of the first 32 inputs, in the same order. k, p and q carry between
   * elements, so each output depends on all earlier inputs.
   */
  public int[] transformInts(int[] in) {
    int k = seed;
    int p = 385043239;
    int q = Integer.reverseBytes(k) ^ 0x16f34b27;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];
      int t = seed;
      int m = p + (q * v ^ q - t);
      // << binds tighter than &, so this is (q << (v & 31)) & 3. Any shift of 2 or more clears the
      // low two bits and selects case 0.
      switch (q << (v & 31) & 3) {
        case 0:
          k ^= Integer.lowestOneBit(m);
          break;
        case 1:
          m = Integer.lowestOneBit(q) ^ k;
          break;
        case 2:
          k += t + k - (m - q);
          break;
        default:
          k ^= (m + t) * 511 + (q >> (t & 31));
          break;
      }
      q -= Integer.reverse(q) ^ m;
      // The body runs once with u already decremented to 0, so the test is whether the wrapped sum
      // k + q is negative.
      for (int u = 1; u-- > 0; ) {
        if (k + q < u) {
          q += q - q ^ m + m;
        } else {
          q -= Integer.rotateRight(k, q & 31) ^ ((seed | m) ^ m & 0x15d);
        }
      }
      k = (k ^ m) + (k + q);
      p = m + (v + q) * 531;
      int outValue = Integer.rotateLeft(p, 22) - q ^ k;
      out[i] = outValue;
    }
    return out;
  }

  /**
   * Like xorScrambleBytes, this produces one byte for each of the first 32 payload bytes, keyed by
   * key ^ seed, with state carried between bytes.
   */
  public byte[] scrambleBytesWithKey(byte[] payload, int key) {
    int s = key ^ seed;
    int k = 385042906;
    int a = Integer.reverseBytes(s) ^ 0x16f349da;
    int n = (payload == null) ? 0 : Math.min(payload.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte c = payload[i];
      a = ((a | k) ^ k & 0x38f) - (seed ^ k) + (Integer.rotateLeft(k, s & 31) ^ k - s);
      int t = s - (((s | k) ^ s & 0x34e) - (Integer.bitCount(k) ^ k));
      s = t + ((t ^ a) - (k + k) * 579);
      // The selector is (s + c) & 3, where c is the sign-extended payload byte, so the input byte
      // chooses the update applied to the state.
      switch (s + c & 3) {
        case 0:
          int m = k + a;
          k += m * 41 - m * 699;
          break;
        case 1:
          s ^= (s + a) * 87 + c * k;
          break;
        case 2:
          s ^= s * a;
          break;
        default:
          s += (seed + a) * 931;
          break;
      }
      // Only the low 8 bits of the mixed int are kept.
      byte e = (byte) (Integer.rotateLeft(k, 20) - a ^ s);
      out[i] = e;
    }
    return out;
  }

  /**
   * Reads up to 64 characters from last to first and emits one printable character (32..95) for
   * each, so output position i corresponds to input position n - 1 - i.
   */
  public String reversePrintable(String s) {
    int a = seed;
    int c = 385042436;
    int b = Integer.bitCount(a) ^ 0x16f34804;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      b -= c ^ a;
      int t = c + (Integer.bitCount(a) ^ a ^ (Integer.reverse(b) ^ a));
      // Two passes, with j = 1 and then 0; j is also the threshold in the test.
      for (int j = 2; j-- > 0; ) {
        if (((seed | a) ^ a & 0x1b9) < j) {
          b -= Integer.reverseBytes(ch) ^ t;
        } else {
          t = t * t + ((a | a) ^ a & 0x36a);
        }
      }
      c = t - (a + b - (seed ^ b));
      int k = ((Integer.rotateLeft(c, 7) + b ^ a) & 63) + 32;
      sb.append((char) k);
    }
    return sb.toString();
  }

  /**
   * Reads up to 64 characters from last to first. A chunk closes after a character whose k is
   * even, so the chunks hold reversed runs and together spell the capped input backwards.
   */
  public List<String> chunkReversed(String str) {
    int b = seed;
    int c = 385042312;
    int p = Integer.reverse(b) ^ 0x16f34788;
    if (str == null) {
      str = "";
    }
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = str.charAt(n - 1 - i);
      int t = c - (p + c);
      int m = t + (b << (t & 31));
      for (int j = 0; j < 4; j++) {
        int sd = seed;
        // j runs from 0 to 3 and is both the comparison bound and part of the else update.
        if (((m | sd) ^ m & 0x47) <= j) b += (p + p) * 141 - (sd + p);
        else m = b - j - Integer.rotateLeft(b, p & 31);
      }
      // The shift count ch & 31 uses the low five bits of the character code; for example, 'a'
      // (97) shifts by 1.
      b += (p << (ch & 31)) + m * ch;
      c = (m + ch) * 269;
      int k = Integer.rotateLeft(c, 6) + p ^ b;
      sb.append(ch);
      if ((k & 1) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out;
  }

  /**
   * Maps each of the first 64 characters, in order, to one printable character in 32..95, mixing
   * the character into a, b and c.
   */
  public String mixToPrintable(String s) {
    int a = seed;
    int c = 385043129;
    int b = Integer.reverse(a) ^ 0x16f34ab9;
    if (s == null) {
      s = "";
    }

    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = b ^ b + c - a * a;
      int u;
      // >> binds tighter than !=, so this compares (a >> (t & 31)) with c.
      if (a >> (t & 31) != c) {
        int d = a + a;
        u = a ^ d * 377;
        t = c * ch ^ d;
      } else {
        u = a ^ (c + a ^ seed * a);
      }
      int m = c ^ t + ch + ((seed | u) ^ u & 0x24c);
      b = t + (m - u - m * t);
      c = m - (b >>> (u & 31));
      int rot;
      // The selector is (u - c) & 3; cases 0 and 1 are listed, and default handles 2 and 3.
      switch ((u - c) & 3) {
        case 0:
          u = b >> (b & 31);
          rot = Integer.rotateLeft(c, ch & 31);
          break;
        case 1:
          rot = ch * u - u * b;
          break;
        default:
          rot = b * b + (b + b);
          break;
      }
      int e = u - rot;
      a = e ^ (Integer.lowestOneBit(seed) ^ e);
      int code = ((Integer.rotateLeft(c, 21) + b ^ a) & 63) + 32;
      sb.append((char) code);
    }
    return sb.toString();
  }

  /**
   * Splits up to 64 characters in forward order, closing a chunk when bit 1 of k is zero, and
   * returns the chunks as an array.
   */
  public String[] splitChunksAlt(String str) {
    int p = seed;
    int b = 385043063;
    int c = Integer.reverse(p) ^ 0x16f34a77;
    if (str == null) {
      str = "";
    }
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = str.charAt(i);
      int d = b - ((p | b) ^ p & 0x2fd);
      c += (c + d) * 65;
      b = (d ^ (d + d) * 193 + ((c | p) ^ c & 0x2e3)) + (c + c);
      switch ((p + p) & 3) {
        case 0:
          p ^= Integer.reverse(p) ^ c;
          break;
        case 1:
          p += b << (b & 31);
          break;
        default:
          b += p + b - p * b;
          break;
      }
      p = (p + b) * 69 ^ (c ^ b);
      sb.append(ch);
      int k = Integer.rotateLeft(b, 8) ^ p ^ c;
      if ((k & 2) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Same shape as gcdMix, with a different mix: it derives two positive longs from eA and eB plus
   * mixed byte offsets and XORs their gcd with the mix.
   */
  public long gcdLongMix(int eA, int eB) {
    int m = eA ^ eB ^ seed;
    int k = 385042901;
    int a = Integer.reverseBytes(m) ^ 0x16f349d5;
    int b = a - (a + eA) * 297;
    int p = m - m * b;
    int q = b ^ b - eA;
    // The subtraction and XOR wrap, so the branch depends on the signed 32-bit value of p ^ q.
    if ((p ^ q) > 30) {
      p ^= 385042901 * q;
      k = seed ^ p ^ 0x6aeeeff2;
    } else {
      q += q << 21;
    }
    int r = k + (p >> (p & 31));
    long x = Math.abs((long) eA) + (p & 0xff) + 1L;
    long y = Math.abs((long) eB) + (r & 0xff) + 1L;
    while (y != 0) {
      long t = y;
      y = x % y;
      x = t;
    }
    // Groups as p ^ (rotl(r, 5) + q); this int is sign-extended before the XOR with the gcd.
    return x ^ (p ^ Integer.rotateLeft(r, 5) + q);
  }

  public int mixPair(int m, int n) {
    int t = n ^ m ^ seed;
    int u = 385042581;
    int v = Integer.reverseBytes(t) ^ 0x16f34895;
    for (int i = 0; i < 3; i++) {
      // t += v - t leaves t equal to v even when the subtraction wraps.
      t += v - t;
      u = (u | v) ^ v & 0x3c5;
    }
    int w;
    // v + v wraps on overflow, so a large positive v can take the first branch.
    if (v + v <= m) {
      w = u - seed ^ t;
      v = u << (v & 31);
    } else {
      w = t - (((t | m) ^ t & 0x3ad) + (m + v));
    }
    int k = u + (w - u);
    int k2 = (w + k) * 147 + (v ^ k) - (seed ^ w);
    return w ^ Integer.rotateLeft(k, 4) - k2;
  }

  /**
   * Splits up to 64 characters in forward order, closing a chunk after a character whose rot has
   * bit 2 clear.
   */
  public List<String> chunkMixed(String in) {
    int a = seed;
    int c = 385043031;
    int b = Integer.reverseBytes(a) ^ 0x16f34a57;
    if (in == null) {
      in = "";
    }
    int n = Math.min(in.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = in.charAt(i);
      int v = c ^ ((b + a) * 807 ^ (Integer.lowestOneBit(ch) ^ b));
      // j runs 3, 2, 1, 0, and a takes the multiply branch only when v - j equals b.
      for (int j = 4; j-- > 0; ) {
        if (v - j == b) a = (a + v) * 545;
        else a -= b - seed + (b >> (j & 31));
      }
      int t = seed;
      c = v ^ (a ^ b) + (b ^ t);
      b += t + a;
      sb.append(ch);
      int rot = Integer.rotateLeft(c, 15) + b ^ a;
      if ((rot & 4) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out;
  }

  /**
   * Returns the last index whose computed check equals target, or -1 when none does or the array
   * is null.
   */
  public int findMatchingIndex(int[] arr, int target) {
    int x = seed ^ target;
    int k = 385042571;
    int r = Integer.reverseBytes(x) ^ 0x16f3488b;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // Runs once with j = 0, so r becomes k * 267.
      for (int j = 1; j-- > 0; ) {
        r = (k + j) * 267;
      }
      int m = (r ^ x + x) + ((x + v) * 463 + ((k | x) ^ k & 0x74));
      int sh = x & 31;
      r = Integer.rotateLeft(x, sh);
      // The expression continues onto the next line; k is (k - ((m >>> sh) + (m + v))) XORed with
      // both rotations of x.
      k = k - ((m >>> sh) + (m + v))
              ^ (Integer.rotateLeft(x, v & 31) ^ Integer.rotateLeft(x, r & 31));

      switch ((x - k) & 3) {
        case 0:
          r -= x - v ^ (k ^ x);
          break;
        case 1:
          x += x * x + (r + r) * 717;
          break;
        case 2:
          k = k & 0x76 ^ (k | x);
          break;
        case 3:
          k -= (v | k) ^ k & 0x379 ^ x + r;
          break;
        default:
          k += (Integer.lowestOneBit(r) ^ k) - (k >>> (seed & 31));
          break;
      }

      int check = Integer.rotateLeft(k, 1) + r ^ x;
      if (check == target) idx = i;
    }
    return idx;
  }

  /**
   * Mixes p, q and seed in one pass, with no loop.
   */
  public int mixWithSeed(int p, int q) {
    int h = q ^ p ^ seed;
    int bits = Integer.bitCount(h);
    int k = 385043228;
    int t = bits ^ 0x16f34b1c;

    // The selector is 0..3; case 0 and case 1 are listed, and default handles 2 and 3.
    switch (((t | h) ^ (t & 0x37a)) & 3) {
      case 0:
        t += h + p;
        break;
      case 1:
        k = 0x16f34b1c ^ (seed ^ h) + (t + h) * 359;
        break;
      default:
        h ^= bits;
        break;
    }

    int u = (h + t) * 773 + (Integer.reverseBytes(p) ^ t);
    return h ^ Integer.rotateLeft(k, 2) - ((h >>> (u & 31) ^ u) - (h + k));
  }

  /**
   * Emits one printable character (32..95) for each of the first 64 input characters, in order.
   */
  public String toPrintableHash(String s) {
    int a = seed;
    int c = 385042721;
    int b = Integer.bitCount(a) ^ 0x16f34921;

    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = a + (b * ch + (c - a));

      for (int j = 0; j < 3; j++) {
        // t - j < t is false for j = 0 and true otherwise, unless t - j wraps. For example, t =
        // Integer.MIN_VALUE and j = 1 give Integer.MAX_VALUE, so the else branch runs.
        if (t - j < t) c ^= seed + b ^ t - c;
        else t = (Integer.reverseBytes(seed) ^ c) - (b >>> (b & 31));
      }

      int sd = seed;
      b ^= c + sd - (sd ^ c);

      for (int j = 4; j-- > 0; ) {
        if ((b * b) != c) t += b + c + (c + c);
        else t = (b + t) * 143 - Integer.rotateLeft(t, t & 31);
      }

      a = c * ch + ((ch | b) ^ b & 0xb2);
      int h = Integer.rotateLeft(c, 17) + b ^ a;

      // h & 63 gives 0..63, and adding 32 keeps the code printable, 32..95.
      int code = ((h & 63) + 32);
      sb.append((char) code);
    }
    return sb.toString();
  }

  /**
   * Same contract as prefixHashedKeys: input order kept, null map gives an empty result, null
   * prefix counts as "", and a later duplicate joined key replaces the earlier one.
   */
  public Map<String, String> prefixMixedKeys(Map<String, String> input, String prefix) {
    int k = seed;
    int x = 385042706;
    int c = Integer.reverseBytes(k) ^ 0x16f34912;
    Map<String, String> result = new LinkedHashMap<>();
    if (input == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }

    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int v = key.hashCode();
      k += k ^ v;
      int m = c ^ (c ^ k) + (k + c) * 403;
      int sh = k & 31;
      int r;
      // Groups as (m >> sh) & 3, so the case is chosen by two bits of m at a position set by k.
      switch (m >> sh & 3) {
        case 0:
          r = Integer.highestOneBit(x) ^ x;
          k -= r;
          break;
        case 1:
          m += Integer.rotateLeft(x, seed & 31) + (k >>> (seed & 31));
          break;
        case 2:
          k ^= (x ^ k) + (m >>> (seed & 31));
          break;
        case 3:
          r = Integer.rotateLeft(m, sh);
          k -= r;
          break;
        default:
          k += x >> (v & 31) ^ (m + k) * 305;
          break;
      }
      int sd = seed;
      c = m ^ ((x | sd) ^ x & 0x3a9);
      x += (sd + x) * 237;
      Integer.rotateLeft(x, k & 31);

      // Four rounds of k = (k + c) * 147, wrapping on overflow.
      for (int iter = 0; iter < 4; iter++) {
        k = (k + c) * 147;
      }

      int xor = Integer.rotateLeft(x, 1) + c ^ k;
      String suffix = Integer.toHexString(xor);
      result.put(prefix + key + suffix, String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Folds up to 64 characters, in order, into three ints keyed by eA ^ seed. For a null or empty
   * string it returns the final combination of the starting values.
   */
  public int hashStringWithSeed(String str, int eA) {
    int s = eA ^ seed;
    int k = 385042992;
    int c = Integer.reverseBytes(s) ^ 0x16f34a30;
    if (str == null) {
      str = "";
    }

    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = str.charAt(i);
      // d mixes the character into the state, so the character's low bits help choose the branch.
      int d = s - ch;
      switch (d & 3) {
        case 0:
          s = s * k + d;
          break;
        case 1:
          k -= seed ^ s;
          break;
        case 2:
          c ^= Integer.highestOneBit(seed) ^ c ^ c * ch;
          break;
        case 3:
          s = (seed ^ k) + (k ^ c);
          break;
        default:
          k = (k + s) * 325 ^ k >> (k & 31);
      }
      int sd = seed;
      s += k - sd - (k >> (k & 31));
      c -= ch ^ k ^ (k + k) * 49;
      k ^= c * c - ((sd | k) ^ k & 0x277);
    }
    return Integer.rotateLeft(k, 29) + c ^ s;
  }

  /**
   * Splits up to 64 characters in forward order. A chunk closes after a character whose code bit
   * is zero, meaning the final mix is even.
   */
  public List<String> chunkByMask(String s) {
    int k = seed;
    int c = Integer.bitCount(k) ^ 0x16f348cc;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = k - (k - c + ((k | k) ^ k & 0xfb));
      int sd = seed;
      int m = t - ((t + sd) * 821 - (c - sd));
      c ^= c >>> (c & 31);
      k = m - (m + ch);
      for (int j = 3; j > 0; j--) {
        // k << 12 moves bit 19 of k into the sign bit, so for j = 1..3 the first branch needs bit
        // 19 clear and a large enough remainder.
        if (k << 12 > j) {
          c -= (c + 385042636) * 283;
        } else {
          c += 385042636 >> (seed & 31);
        }
      }
      sb.append(ch);
      int code = (Integer.rotateLeft(385042636, 25) - c ^ k) & 1;
      if (code == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out;
  }

  /**
   * Combines eA, eB and seed into one int through a fixed sequence of rotations and two rounds.
   */
  public int combineInts(int eA, int eB) {
    int v2 = eB ^ eA ^ seed;
    int v3 = Integer.reverseBytes(v2) ^ 0x16f34b43;
    int u1 = eA * 385043267 ^ Integer.rotateRight(v2, v2 & 31) ^ 0x16f34b43;
    int sh = v3 & 31;
    // Groups as (u1 ^ (rotateRight(v3, sh) + (v2 - v3))) + ((v3 ^ v2) - (v2 - seed)).
    int diffFix = (u1 ^ Integer.rotateRight(v3, sh) + (v2 - v3)) + ((v3 ^ v2) - (v2 - seed));
    int p = diffFix - Integer.rotateLeft(v2, diffFix & 31);
    int q = v3 + Integer.rotateLeft(p, sh);
    Integer.rotateRight(p, p & 31);
    for (int i = 0; i < 2; i++) {
      q += v2 ^ q ^ (Integer.reverse(seed) ^ v2);
    }
    return Integer.rotateLeft(p, 14) - q ^ v2;
  }

  /**
   * Produces one byte for each of the first 32 input bytes, keyed by eA ^ seed, with s, k and u1
   * carried between bytes.
   */
  public byte[] mixBytes(byte[] data, int eA) {
    int s = eA ^ seed;
    int k = 385042334;
    int u1 = Integer.reverse(s) ^ 0x16f3479e;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      // data[i] is sign-extended first, so byte -128 gives lowestOneBit 128 and byte 0 gives 0.
      int tmp = s + (Integer.lowestOneBit(data[i]) ^ u1);
      s = tmp - seed * tmp;
      int branchKey = Integer.reverse(u1) ^ u1;
      switch ((branchKey & 3)) {
        case 0:
          s -= Integer.reverseBytes(s) ^ u1;
          break;
        case 1:
          u1 -= k + k + (s - u1);
          break;
        default:
          u1 = (s | s) ^ s & 0x228;
          break;
      }
      u1 = u1 - ((Integer.reverseBytes(seed) ^ k) + ((k | u1) ^ k & 0x1a2)) - (s ^ k);
      k += (k + u1) * 61;
      // The do-while runs three times, with j = 3, 2 and 1; the test comes after each pass.
      int j = 3;
      do {
        if ((s ^ j) >= 10) s ^= seed + s ^ Integer.rotateRight(s, k & 31);
        else s = k * j;
      } while (--j > 0);
      int enc = Integer.rotateLeft(k, 5) + u1 ^ s;
      out[i] = (byte) enc;
    }
    return out;
  }

  /**
   * Mixes up to the first 16 rows and, in each, up to its first 16 cells. Null rows are skipped
   * and rows of different lengths are handled, then s and u are packed into the high word.
   */
  public long hashMatrix(int[][] m) {
    int s = seed;
    int u = Integer.bitCount(s) ^ 0x16f34915;

    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int x = m[i][j];
        int p = s - (u - s - (u ^ x));
        int q = p - (p * u - (u + p) * 285);
        u += 183 + (q >> 21);
        int sd = seed;
        s = (u >>> (sd & 31)) - (q - (q ^ sd) - x);
        for (int t = 0; t < 4; t++) {
          // The constant shifted right by s & 31 is compared with each t from 0 to 3, so the u
          // update runs only for the rounds where they match.
          if (385042709 >>> (s & 31) == t) {
            u ^= (seed ^ 0x16f34915) + u * 385042709;
          } else {
            s -= seed * 385042709;
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(385042709, 9) ^ s ^ u) << 32 ^ 385042709 & 0xffffffffL;
  }

  /**
   * Buckets up to 32 ints into 0..14 and stores v ^ eB. The LinkedHashMap orders buckets by their
   * first arrival.
   */
  public Map<Integer, List<Integer>> bucketMixedInts(int[] data) {
    int eA = seed;
    int k = 385043267;
    int eB = Integer.reverseBytes(eA) ^ 0x16f34b43;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = data[i];
      // eA ^= eB ^ eA cancels eA, leaving eA equal to eB.
      eA ^= eB ^ eA;
      eB += (eB | k) ^ eB & 0x233;
      int t = k - (k - k ^ k >> (eB & 31));
      k = t + (t << (v & 31) ^ (eA ^ eA));

      for (int j = 4; j-- > 0; ) {
        eB += (eB ^ k) - ((eB | eB) ^ eB & 0x35);
        k ^= eA * eB + (k - k);
      }

      // The selector is (k * eA) & 3 after a wrapping multiply.
      switch (k * eA & 3) {
        case 0:
          eB = (seed + k) * 833;
          break;
        case 1:
          eA ^= ((eA | v) ^ eA & 0x1c6) - (eB + v) * 377;
          break;
        case 2:
          k ^= k * k;
          break;
        default:
          eB -= Integer.rotateLeft(eA, seed & 31) + k * eB;
          break;
      }

      int h = Integer.rotateLeft(k, 7);
      int hash = (h ^ eA ^ eB) & 0x7fffffff;
      // The hash has its sign bit cleared first, so % 15 yields 0..14.
      int bucket = hash % 15;
      int offsetVal = (v ^ eB);
      map.computeIfAbsent(bucket, x -> new ArrayList<>()).add(offsetVal);
    }
    return map;
  }

  /**
   * Folds up to 64 characters, in order, into x, u1 and u2 keyed by eA ^ seed, and returns a
   * combination of the three.
   */
  public int hashStringChars(String s, int eA) {
    int x = eA ^ seed;
    int u2 = 385042745;
    int u1 = Integer.bitCount(x) ^ 0x16f34939;

    if (s == null) {
      s = "";
    }

    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      x = x + u1 ^ u2 * c;
      u2 += x * u2 + (u1 + u1);
      Integer.rotateRight(x, u2 & 31);
      Integer.rotateLeft(u2, u1 & 31);
      // u2 does not change inside this loop, so u1 ends as seed * u2.
      for (int j = 0; j < 4; j++) {
        u1 = seed * u2;
      }
      u1 += (u1 | u2) ^ u1 & 0x35b;
      for (int j = 0; j < 2; j++) {
        u2 += Integer.reverse(c) ^ x;
        u1 ^= seed * u2;
      }
    }
    return Integer.rotateLeft(u2, 9) + u1 ^ x;
  }

  /**
   * Splits up to 64 characters in forward order, closing a chunk when bit 1 of the mix is zero,
   * and returns the chunks as an array.
   */
  public String[] splitMixedChunks(String s) {
    int seed1 = seed;
    int r1 = 0x16f349d6 ^ Integer.reverse(seed1);
    if (s == null) {
      s = "";
    }

    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int sd = seed;
      int newv = (r1 << (sd & 31)) + (r1 - seed1);
      Integer.rotateLeft(newv, sd & 31);
      for (int j = 0; j < 4; j++) {
        newv += (Integer.lowestOneBit(seed) ^ newv) - (newv ^ r1);
      }
      int t = newv - newv * newv;
      int w;
      // c is 0..65535 and can flip only the low 16 bits, so seed1 ^ c > seed1 holds exactly when
      // the highest set bit of c is clear in seed1; c = 0 gives false.
      if ((seed1 ^ c) > seed1) {
        r1 += Integer.rotateRight(seed1, r1 & 31) + (t - seed1);
        w = seed1 ^ seed * r1;
      } else {
        w = seed1 - (r1 >> (c & 31));
      }
      seed1 = w + Integer.rotateLeft(t, c & 31) - (seed + r1 + ((t | r1) ^ t & 0x281));

      sb.append(c);
      int k = Integer.rotateLeft(t, 15);
      int mix = (k + r1 ^ seed1);
      if ((mix & 2) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Mixes up to 16x16 cells, skipping null rows. The high word combines u2, a and c, and the low
   * word is u2 as unsigned.
   */
  public long foldMatrix(int[][] mat) {
    int a = seed;
    int u2 = 385042722;
    int c = Integer.reverseBytes(a) ^ 0x16f34922;
    int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = mat[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int k = mat[i][j];
        Integer.bitCount(a);
        for (int t = 0; t < 4; t++) {
          c ^= u2 - a;
        }
        // The branch depends on whether mixing k with u2 reproduces k, so the cell value chooses
        // between the a and c update and the u2 update.
        if (((u2 | k) ^ (u2 & 0x2ee)) != k) {
          int rot = Integer.rotateRight(c, seed & 31);
          int sd = seed;
          c += rot + ((a | sd) ^ a & 0x3d0);
          a -= u2 * c + ((sd | a) ^ a & 0x5e);
        } else {
          u2 ^= a + c;
        }
        u2 += k * c ^ (a ^ u2);
        c += Integer.rotateRight(c, u2 & 31);
        a += a * a;
      }
    }
    // The parentheses apply the shift to the combined high word, and the masked u2 fills the low
    // 32 bits without sign extension.
    return (long) (Integer.rotateLeft(u2, 15) ^ a ^ c) << 32 ^ u2 & 0xffffffffL;
  }

  /**
   * Returns the last index whose key2 equals target, or -1. Only the low five bits of each element
   * set the shift that starts the round.
   */
  public int findMatchIndex(int[] data, int target) {
    int x = seed ^ target;
    int p = 385042420;
    int y = Integer.bitCount(x) ^ 0x16f347f4;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    int res = -1;
    for (int i = 0; i < n; i++) {
      // Groups as p - ((y << (data[i] & 31)) ^ (y - seed)).
      int v = p - (y << (data[i] & 31) ^ y - seed);
      for (int j = 4; j-- > 0; ) {
        x = x ^ y - seed + (v - v) ^ v ^ y + y;
      }
      x ^= (y | y) ^ y & 0x3d0;
      p = v - (Integer.rotateLeft(v, y & 31) ^ ((seed | y) ^ y & 0x166));
      int key2 = Integer.rotateLeft(p, 15) + y ^ x;
      if (key2 == target) res = i;
    }
    return res;
  }

  /**
   * Runs one mixing round for each of the first 64 character positions, then combines k, r and p.
   */
  public int hashStringLoop(String s, int eA) {
    int p = eA ^ seed;
    int k = 385042830;
    int r = Integer.bitCount(p) ^ 0x16f3498e;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      s.charAt(n - 1 - i);
      int z = r - r;
      int a = k + (z + p) * 265;
      k = a - (p * z - (a ^ p));
      p -= z ^ k;
      r = (z + p) * 719;
    }
    return Integer.rotateLeft(k, 28) + r ^ p;
  }

  /**
   * First passes v through a new IntMixer2's mixRotate. The later steps use the result, both
   * directly and through its bit count and byte reversal.
   */
  public int permuteInt(int v) {
    v = new IntMixer2().mixRotate(v);
    int t = seed ^ v;
    int k0 = 385042443;
    int y = Integer.reverseBytes(t) ^ 0x16f3480b;
    int k = 2;
    // Runs twice, with k = 2 and then 1. t ^ t is zero, so the first branch runs exactly when y is
    // positive.
    do {
      if ((t ^ t) < y) {
        t += y * y + k0;
      } else {
        t ^= Integer.reverse(k) ^ t;
      }
    } while (--k > 0);
    int u1 = Integer.bitCount(v) ^ 0x16f3480b;
    int u2 = k0 - seed - (y & 0x288 ^ (y | u1));
    int r;
    // The branch depends on whether u2 XORed with its bit reversal equals 25.
    if ((Integer.reverse(u2) ^ u2) == 25) {
      r = k0 - ((Integer.reverseBytes(k0) ^ 0x16f3480b) - (Integer.reverseBytes(v) ^ 0x16f3480b));
      u1 = (u1 ^ v) + (Integer.reverse(seed) ^ r);
    } else {
      r = 0x16f3480b ^ u2 * k0 - ((seed | 0x16f3480b) ^ 0xa);
    }
    int p = u1 ^ (u1 ^ u1);
    int q = p - v ^ u2 - u2;
    return Integer.rotateLeft(r + (v ^ p), 28) ^ p ^ q;
  }

  /**
   * Counts the first 32 strings under keys made of the trimmed string plus a hex tag from the
   * running state. A null element hashes as 0 and uses "" as its base. Keys keep their first-seen
   * order.
   */
  public Map<String, Integer> countTrimmedHexKeys(String[] data) {
    int a = seed;
    int k = 385043238;
    int b = Integer.bitCount(a) ^ 0x16f34b26;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    Map<String, Integer> result = new LinkedHashMap<>();
    for (int i0 = 0; i0 < n; i0++) {
      int v = data[i0] == null ? 0 : data[i0].hashCode();
      int m = k ^ k - a;
      for (int j = 2; j > 0; j--) {
        m ^= Integer.lowestOneBit(v) ^ b;
        b -= ((b | b) ^ b & 0x30a) + (a ^ j);
      }
      int sd = seed;
      k = m - (a * sd + (a + b)) - ((sd | a) ^ a & 0x34e ^ b - b);
      // & 0x1f limits the tag to 0..31, so it is "0" through "1f". For example, " a " with tag 26
      // becomes "a1a".
      String idx = Integer.toHexString((Integer.rotateLeft(k, 29) - b ^ a) & 0x1f);
      String base = (data[i0] == null) ? "" : data[i0].trim();
      String bucketKey = base + idx;
      // A missing key starts at zero, so the first occurrence stores 1 and each repeat adds 1.
      Integer cur = result.get(bucketKey);
      if (cur == null) {
        cur = 0;
      }
      result.put(bucketKey, cur + 1);
    }
    return result;
  }

  /**
   * Scales each of the first 32 doubles by a factor of 1 to 128, divided by |h| + 1, which is at
   * least 1. The factor is positive, so signs are kept, zero stays zero, and NaN stays NaN.
   */
  public double[] scaleDoubles(double[] in) {
    int h = Integer.bitCount(seed) ^ 0x16f3479c;
    int k = 385042332;
    int n2 = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[n2];
    for (int i = 0; i < n2; i++) {
      double d = in[i];
      // The int cast keeps only the low 32 bits of the IEEE 754 bit pattern.
      int bits = (int) Double.doubleToLongBits(d);
      int z = h - h;
      int p = k + ((h >> (z & 31)) - (seed + h));
      int m;
      if (((z | h) ^ z & 0x268) == z) {
        m = z - (p + p);
        h -= h << (bits & 31);
      } else {
        m = (Integer.reverse(z) ^ p) - Integer.rotateRight(p, seed & 31);
      }
      k = p + (p - p - (Integer.reverse(seed) ^ m)) ^ ((m + m) * 867 ^ seed + m);
      // Evaluates left to right: d times the factor, then divided. h is cast to double before abs,
      // so Integer.MIN_VALUE gives 2147483648.
      double scaled = d * (((Integer.rotateLeft(k, 23) + h ^ m) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
      out[i] = scaled;
    }
    return out;
  }

  /**
   * Emits eA clamped to 0..64 longs; for example, -3 gives an empty list and 100 gives 64. Each
   * long packs the mixed state after round i.
   */
  public List<Long> generateLongs(int eA) {
    int k = seed ^ eA;
    int h0 = 385042702;
    int u1 = Integer.reverseBytes(k) ^ 0x16f3490e;
    List<Long> list = new ArrayList<>();
    int m = Math.min(64, Math.max(0, eA));
    for (int i = 0; i < m; i++) {
      int sh = i & 31;
      int t = h0 - (Integer.rotateRight(u1, sh) - (h0 + h0) * 565);
      h0 = t - ((k + i) * 503 ^ ((u1 | t) ^ u1 & 0x166));
      int p = u1 + (Integer.lowestOneBit(h0) ^ h0);
      int q;
      if (k * p >= i) {
        q = k - (Integer.rotateLeft(h0, sh) + (h0 << sh));
        p ^= p * h0;
      } else {
        q = k - (h0 << (p & 31));
      }
      u1 = p + ((q | i) ^ q & 0x254 ^ h0 - seed);
      k = q + (h0 - u1 ^ (q ^ u1));
      // The high word is rotl(h0, 30) + u1 ^ k, and the low word is h0 as unsigned.
      list.add((long) (Integer.rotateLeft(h0, 30) + u1 ^ k) << 32 ^ h0 & 0xffffffffL);
    }
    return list;
  }

  /**
   * Reads up to 64 characters from last to first and closes a chunk after a character whose k is
   * even, so the chunks spell the capped input backwards.
   */
  public List<String> chunkHashed(String s) {
    int a = seed;
    int c = 385042650;
    int b = Integer.reverseBytes(a) ^ 0x16f348da;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      Integer.rotateRight(b, seed & 31);
      for (int j = 0; j < 3; j++) {
        a += (Integer.highestOneBit(c) ^ b) - (Integer.highestOneBit(b) ^ a);
      }
      int t = (Integer.reverseBytes(a) ^ c) - (Integer.bitCount(ch) ^ b);
      int m = t ^ Integer.rotateLeft(t, b & 31);
      for (int j = 3; j > 0; j--) {
        c += c ^ ch;
        b ^= m >>> (c & 31);
      }
      a = m ^ b + b;
      c ^= Integer.rotateRight(b, b & 31);

      sb.append(ch);
      int k = Integer.rotateLeft(c, 4) - b ^ a;
      if ((k & 1) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts;
  }

  /**
   * Same contract as prefixHashedKeys, with its own mix: input order kept, null map gives an empty
   * result, null prefix counts as "", and a later duplicate joined key wins.
   */
  public Map<String, String> prefixHashedKeysAlt(Map<String, String> input, String prefix) {
    int u1 = seed;
    int u3 = 385043094;
    int u2 = Integer.reverse(u1) ^ 0x16f34a96;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String kStr = String.valueOf(entry.getKey());
      int v = kStr.hashCode();

      int m = u2 + (u1 - v ^ u3 * u2);
      // The selector is 0..3; cases 0 and 1 are listed, and default handles 2 and 3.
      switch ((Integer.lowestOneBit(v) ^ u1) & 3) {
        case 0:
          u1 *= u3;
          break;
        case 1:
          u1 = (m + v) * 753 ^ ((v | m) ^ m & 0x24e);
          break;
        default:
          u3 = (u3 & 0x36b ^ (v | u3)) + Integer.rotateLeft(m, seed & 31);
          break;
      }
      int t = Integer.highestOneBit(m) ^ u3;
      u2 = Integer.reverse(seed) ^ u1;
      u3 = t + (Integer.bitCount(u1) ^ t);
      u1 -= Integer.lowestOneBit(u2) ^ u1;
      if ((Integer.reverseBytes(u1) ^ u1) > 11) {
        int w = u3 + u2 * u2;
        u3 = w ^ (w - u1 ^ u2 << (seed & 31));
      } else {
        u1 = u2 + u3;
      }
      String joinedKey = prefix + kStr + Integer.toHexString(Integer.rotateLeft(u3, 8) - u2 ^ u1);
      out.put(joinedKey, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Mixes iv with seed through one switch and four rounds of k, and returns a single int.
   */
  public int permuteOnce(int iv) {
    int x = seed ^ iv;
    int y = Integer.reverse(x) ^ 0x16f348b4;
    // x >> (x & 31) is an arithmetic shift, so a negative x stays negative.
    int k = 385042612 + (x >> (x & 31));
    switch ((k + k & 3)) {
      case 0:
        x -= (iv + x) * 97;
        break;
      case 1:
        k += y + k;
        break;
      default:
        y += x - k + (Integer.bitCount(iv) ^ k);
        break;
    }
    int k0 = x - (seed + k - (x ^ k));
    Integer.lowestOneBit(y);
    for (int t = 0; t < 4; t++) {
      k ^= y - k ^ (Integer.reverse(k) ^ y);
    }
    int base = k0 - (k >> (seed & 31));
    int key = Integer.rotateLeft(k, 25);
    return key + y ^ base;
  }

  /**
   * Like gcdMix, this adds mixed byte offsets to |e1| and |e2|, takes their gcd, and XORs it with
   * m, k and p.
   */
  public long gcdPairMix(int e1, int e2) {
    int m = e1 ^ e2 ^ seed;
    int k = 385042860;
    int c = (Integer.reverseBytes(m) ^ 0x16f349ac) - ((m ^ m) + (m + 385042860)) ^ (m + e1) * 677;
    // 385042860 - e1 wraps for e1 near Integer.MIN_VALUE, so the test compares signed 32-bit
    // values.
    if (385042860 - e1 <= m) {
      m -= 385042860 - seed + Integer.rotateRight(c, m & 31);
      k = (c >> (c & 31)) - (Integer.bitCount(m) ^ c);
    } else {
      c -= seed ^ m;
    }
    int p = c + ((Integer.highestOneBit(k) ^ k) - (k ^ m)) - (k + k);
    // Groups as (p >>> (e1 & 31)) & 3, so e1 chooses which two bits of p select the case.
    switch (p >>> (e1 & 31) & 3) {
      case 0:
        k += k * k + (m ^ m);
        break;
      case 1:
        m ^= (Integer.lowestOneBit(p) ^ p) - (p ^ k);
        break;
      default:
        p ^= (seed | p) ^ p & 0x15c;
        break;
    }
    long a = Math.abs((long) e1) + (m & 0xff) + 1L;
    long b = Math.abs((long) e2) + (k & 0xff) + 1L;
    while (b != 0) {
      long temp = b;
      b = a % b;
      a = temp;
    }
    return a ^ (m ^ Integer.rotateLeft(k, 19) + p);
  }

  /**
   * sel is the lowest set bit of e, 0 when e is 0, and Integer.MIN_VALUE when e is
   * Integer.MIN_VALUE.
   */
  public int lowestDalbeTia(int e) {
    int s = seed ^ e;
    Integer.bitCount(s);
    int baseSalt = 0x16f34b5e;
    int sel = Integer.lowestOneBit(e);

    int chosen = baseSalt;
    // Rotating by 0 returns baseSalt unchanged, and baseSalt is positive. The test therefore holds
    // when e is 0, when e's lowest set bit is bit 31, or when that bit is already set in baseSalt;
    // otherwise the XOR adds a bit and the result is larger.
    if (Integer.rotateLeft(baseSalt, 0) >= (sel ^ baseSalt)) {
      chosen = baseSalt ^ (s & 218 ^ s);
    }
    int sh = e & 31;
    int t = s ^ Integer.rotateRight(chosen, sh);
    // Groups as t ^ (rotl(chosen, 24) + (t >>> sh)).
    return t ^ Integer.rotateLeft(chosen, 24) + (t >>> sh);
  }

  /**
   * Folds up to 32 longs, in order, into k, q and s, and packs them: the high word is rotl(k,15) +
   * q ^ s, and the low word is k as unsigned.
   */
  public long foldLongArray(long[] in) {
    int s = seed;
    int k = 385042763;
    int q = Integer.reverseBytes(s) ^ 0x16f3494b;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    for (int i = 0; i < n; i++) {
      long v = in[i];
      // Folds 64 bits into 32 by XORing the halves; for example, 0x0000000100000002 gives 3.
      int h = (int) (v ^ (v >>> 32));
      if ((s * s) != k) k -= (s | k) ^ s & 0x1d;
      else q = Integer.bitCount(0) ^ k;
      int t = q >>> (k & 31) ^ s >> (h & 31);
      k += Integer.rotateRight(s, seed & 31);
      q = k - t - k * s;
    }
    return (long) (Integer.rotateLeft(k, 15) + q ^ s) << 32 ^ k & 0xffffffffL;
  }

  /**
   * Mixes up to 16x16 cells, skipping null rows, and packs k1, s and c into the high word with k1
   * as the unsigned low word.
   */
  public long foldMatrixAlt(int[][] grid) {
    int s = seed;
    int k1 = 385043207;
    int c = Integer.reverseBytes(s) ^ 0x16f34b07;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int x = grid[i][j];
        int p = (k1 | x) ^ k1 & 0x54;
        // The selector is (p + x) & 3, so the cell value picks the update of c, k1 or p.
        switch (p + x & 3) {
          case 0:
            c *= c;
            break;
          case 1:
            k1 = (Integer.highestOneBit(seed) ^ c) - k1 * c ^ k1;
            break;
          default:
            p ^= x * c ^ k1 - seed;
            break;
        }
        c ^= seed + k1;
        s = p - (p >>> (p & 31));
      }
    }
    return (long) (Integer.rotateLeft(k1, 9) ^ s ^ c) << 32 ^ k1 & 0xffffffffL;
  }

  /**
   * out[i] is the running sum of the packed longs for elements 0 through i. The long addition
   * wraps silently on overflow.
   */
  public long[] cumulativeLongs(int[] nums) {
    int k = seed;
    Integer.reverse(k);
    int n = (nums == null) ? 0 : Math.min(nums.length, 32);
    long[] out = new long[n];
    int r = 385043287;
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int v = nums[i];
      int p = r | v;
      int q = k * v;
      for (int j = 0; j < 3; j++) {
        // The shift binds tighter than >, so this compares r << (seed & 31) with q.
        if (r << (seed & 31) > q) q ^= (q << (r & 31)) - (r & 0x3a9 ^ p);
        else k += Integer.reverse(j) ^ r ^ Integer.rotateRight(k, r & 31);
      }
      int[] terms = new int[3];
      terms[0] = k - v;
      int sd = seed;
      terms[1] = (r + sd) * 595;
      terms[2] = sd * k;
      for (int j = 0; j < 3; j++) k += r ^ q ^ q - terms[j];
      // k - k is zero, so this sets k to k >> (k & 31), an arithmetic shift that keeps the sign.
      k = k - k ^ k >> (k & 31);
      r -= (q >> (seed & 31)) - (Integer.reverse(k) ^ k);
      total += (long) (Integer.rotateLeft(r, 25) + q ^ k) << 32 ^ r & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Splits up to 64 characters in forward order, closing a chunk after a character whose mixVal
   * bit 1 is clear. Joining the list gives back the capped input.
   */
  public List<String> chunkWithMask(String str) {
    int k1 = seed;
    int p = 385042618;
    int k2 = Integer.reverse(k1) ^ 0x16f348ba;
    if (str == null) {
      str = "";
    }
    int n = Math.min(str.length(), 64);
    List<String> buckets = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = str.charAt(i);
      int t = k2 - (k1 + k1);
      k2 = t - (t * ch - (t + ch) * 227);
      p -= (k2 + k2) * 983 + (k2 - k1);
      Integer.rotateLeft(p, k2 & 31);
      for (int j = 0; j < 4; j++) {
        k2 = k2 - p - Integer.rotateLeft(k2, k1 & 31);
      }
      cur.append(ch);
      int h = Integer.rotateLeft(p, 17);
      int mixVal = ((h + k2 ^ k1) & 2);
      if (mixVal == 0) {
        buckets.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) buckets.add(cur.toString());
    return buckets;
  }
}
