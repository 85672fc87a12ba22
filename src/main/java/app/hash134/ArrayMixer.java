/*
 * Derives deterministic pseudo-random values from ints, longs, doubles, bytes, strings, string
 * arrays and maps. Each method folds its input element by element into a few local int
 * accumulators, usually h, k and s, which start from constants and from the public mutable seed
 * field. Seed is the only state the methods read between calls and none of them writes it, so
 * reassigning it affects later calls, and the methods can be called in any order. Null arrays,
 * strings and maps act as empty, and several methods then reorder, bucket or count the mixed
 * values. Java precedence applies throughout the mixing expressions: * before + and -, then
 * shifts, then comparisons, then &, then ^, then |.
 */
package app.hash134;

import app.hash8.KeyMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing helpers keyed by {@link #seed}. Array inputs are capped at
 * 32 elements, string inputs at 64 characters and generated lists at 64 entries.
 */
public final class ArrayMixer {

  public int seed = 796034;
  public final long salt;

  public ArrayMixer() {
    salt = 835913509L;
  }

  /**
   * Returns one output byte per input byte for the first 32 bytes, so a 40-byte input gives 32
   * bytes and null gives an empty array. h, t and k carry over from byte to byte, so each output
   * byte depends on param, seed and every earlier byte as well as its own.
   */
  public byte[] mixBytes(byte[] input, int param) {
    int k = param ^ seed;
    int bitCount = Integer.bitCount(k);
    int h = 835913748;
    int t = bitCount ^ 0x31d30814;
    int n = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = input[i];
      int shift = t & 0x1f;
      int r = h ^ Integer.rotateRight(h, shift);
      Integer.rotateRight(r, shift);
      Integer.reverse(r);
      Integer.rotateRight(t, r & 0x1f);
      for (int j = 0; j < 4; j++) {
        t += r ^ t;
      }
      int s = seed;
      int m = (k + k) * 53 + t * s;
      // b is sign-extended when promoted to int, so bytes 0x80..0xFF add negative values to (b +
      // k) * 193. b & 0x1f keeps the shift distance in 0..31.
      h = r - ((k >> (b & 0x1f)) - (b + k) * 193);
      k ^= (m | k) ^ m & 0xbf;
      t = ((k | h) ^ k & 0x16e ^ (s + h) * 827) + m;
      // Parsed as (rotateLeft(h, 9) + t) ^ k; the byte cast keeps only the low eight bits.
      out[i] = (byte) (Integer.rotateLeft(h, 9) + t ^ k);
    }
    return out;
  }

  /**
   * Builds a 14-slot histogram from the first 64 characters. Each character adds 1 to 4 (from the
   * low two bits of k) to one slot, so the slot total lies between n and 4n, for example 5 to 20
   * for a five-character string. An empty or null string gives all zeros.
   */
  public int[] hashChars(String text) {
    int s = seed;
    int reverseBytes = Integer.reverseBytes(s);
    int h = 835913770;
    int k = reverseBytes ^ 0x31d3082a;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    int[] buckets = new int[14];
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      h = (h ^ ((h | k) ^ h & 0x2f2)) - (s + k) * 537;
      for (int j = 0; j < 2; j++) {
        // h + h equals h modulo 2^32 only when h is 0, so the first branch runs only for a zero h.
        if (h + h == h) {
          h += k - k + (s >> (s & 0x1f));
        } else {
          h = ((k | j) ^ k & 0x288) + (h ^ k);
        }
      }
      // k ^ k is zero, so this amounts to s = s - h.
      s = s - h ^ (k ^ k);
      int base = seed;
      switch (((s | base) ^ s & 0xa9) & 3) {
        case 0:
          h = (k ^ Integer.lowestOneBit(k)) - Integer.rotateRight(s, c & 0x1f);
          break;
        case 1:
          h -= (h + s) * 207 + (k ^ base);
          break;
        case 2:
          s += h * h + (base + s);
          break;
        case 3:
          Integer.highestOneBit(s);
          break;
        default:
          s ^= (k + k) * 197 ^ base + h;
          break;
      }
      // h ^ h cancels, leaving k = (seed + h) * 463.
      k = h ^ h ^ (seed + h) * 463;
      int hash = Integer.rotateLeft(h, 12) ^ s ^ k;
      // Clearing the sign bit keeps the remainder in 0..13; a negative hash would otherwise give a
      // negative index. For hash = -1 the masked value is 2147483647, and 2147483647 % 14 = 1.
      int bucket = (hash & 0x7fffffff) % 14;
      buckets[bucket] += (k & 3) + 1;
    }
    return buckets;
  }

  /**
   * Scales each of the first 32 doubles by a factor in 1..128 and divides by |k| + 1; both are
   * positive. Signs are therefore kept, zero stays zero, NaN stays NaN and infinities stay
   * infinite.
   */
  public double[] scaleDoubles(double[] input) {
    int s = seed;
    int reverse = Integer.reverse(s);
    int h = 835913841;
    int k = reverse ^ 0x31d30871;
    int n = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the IEEE 754 bit pattern survive the int cast, so doubles that
      // differ only in their high word (sign, exponent and top mantissa bits) feed the same value
      // into the mix.
      int bits = (int) Double.doubleToLongBits(input[i]);
      for (int j = 0; j < 2; j++) {
        // For j = 0 the test is k >= k and always holds. For j = 1, k ^ 1 exceeds k exactly when
        // k's low bit is 0: k = 4 gives 5 >= 4 and takes the first branch, while k = 5 gives 4 and
        // takes the second.
        if ((k ^ j) >= k) {
          s ^= (h + k) * 443;
        } else {
          s = (seed + k) * 981 - (s ^ k);
        }
      }
      for (int j = 0; j < 2; j++) {
        k -= Integer.bitCount(s) ^ h ^ (k ^ s);
      }
      h = Integer.reverse(s + bits + (h + seed)) ^ k;
      s = s + (k - bits) - (seed + h) * 591;
      // Math.abs is applied after the cast to double, so k = Integer.MIN_VALUE gives 2147483648.0
      // rather than the negative int that Math.abs(int) returns. The divisor is therefore at least
      // 1.0 and never zero.
      out[i] = input[i] * (((Integer.rotateLeft(h, 29) + k ^ s) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  /**
   * Walks the first 64 characters from last to first, so each token holds its characters in
   * reverse text order and the tokens also come out in reverse. Joining the result gives the
   * reversed 64-character prefix; for example, "abc" with no cut gives {"cba"}. Null or empty text
   * gives an empty array.
   */
  public String[] splitTokens(String text) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int h = 835913953;
    int k = bitCount ^ 0x31d308e1;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    List<String> tokens = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      int t = s + k;
      int u = s ^ t + t * 661;
      s = u ^ u + h - u * u;
      k += k - seed ^ (h ^ h);
      int rounds = 2;
      do {
        if ((h + s) * 435 < h) {
          k ^= k ^ c;
        } else {
          h = h * s ^ Integer.rotateLeft(s, rounds & 0x1f);
        }
      } while (--rounds > 0);
      for (int j = 0; j < 2; j++) {
        s += s - h ^ s + k;
        h ^= (Integer.lowestOneBit(s) ^ s) + (k + j);
      }
      cur.append(c);
      // A cut happens when bits 0 and 2 of the mixed value are both clear. The character is
      // appended before the test, so no token is ever empty.
      if (((Integer.rotateLeft(h, 22) - k ^ s) & 5) == 0) { tokens.add(cur.toString()); cur = new StringBuilder(); }
    }
    // Flushes the characters read after the last cut; it is skipped when the final character
    // itself triggered a cut.
    if (cur.length() > 0) tokens.add(cur.toString());
    return tokens.toArray(new String[tokens.size()]);
  }

  /**
   * Groups the first 32 values, read from last to first, into up to 12 buckets keyed 0..11. The
   * LinkedHashMap keeps buckets in the order they were first hit, and each list keeps its values
   * in the order they were added. Stored values are x ^ k using the k from the same step, not the
   * raw inputs.
   */
  public Map<Integer, List<Integer>> bucketByModulo(int[] input) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int h = 835913650;
    int k = bitCount ^ 0x31d307b2;
    int n = input == null ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int x = input[n - 1 - i];
      int t = s + ((Integer.reverse(x) ^ s) + Integer.rotateLeft(k, seed & 0x1f));
      int u = h - (Integer.lowestOneBit(h) ^ k);
      // Parsed as (u | u) ^ (u & 0x91). Since u | u is u, this is u with bits 0, 4 and 7 cleared,
      // compared signed with 10.
      if (((u | u) ^ u & 0x91) > 10) {
        h = u - (u - x);
        t ^= h ^ t ^ k * k;
      } else {
        h = u - (seed + t - (u >> (u & 0x1f)));
      }
      int shift = k & 0x1f;
      s = t - (Integer.rotateLeft(k, shift) ^ (t + x) * 725);
      k ^= (k >> (seed & 0x1f)) - (k << shift);
      // The mask makes the remainder non-negative, so keys stay in 0..11.
      int bucket = ((Integer.rotateLeft(h, 3) ^ s ^ k) & 0x7fffffff) % 12;
      List<Integer> list = map.get(bucket);
      if (list == null) { list = new ArrayList<>(); map.put(bucket, list); }
      list.add(x ^ k);
    }
    return map;
  }

  /**
   * Mixes one int with seed over four rounds, with round running from 3 down to 0. A round
   * subtracts a shifted h from u only when rotateLeft(h, t & 0x1f) equals the round number;
   * otherwise it folds u into h.
   */
  public int mixInt(int param) {
    int x = seed ^ param;
    int bitCount = Integer.bitCount(x);
    int h = 835913825;
    int k = bitCount ^ 0x31d30861;
    int t = k + ((k | param) ^ k & 0xb2);
    int u = x + ((t | t) ^ t & 0x154);
    for (int round = 3; round >= 0; round--) {
      if (Integer.rotateLeft(h, t & 0x1f) == round) {
        u -= h << (param & 0x1f);
      } else {
        h ^= (u + h) * 229 - Integer.rotateLeft(h, u & 0x1f);
      }
    }
    int s = seed;
    int v = h + (((t | s) ^ t & 0x1b0) - (t ^ h));
    // Parsed as rotateLeft(rotateLeft(u, v & 0x1f) ^ (v - u) ^ v, 14) ^ u ^ (t - (u - s)).
    return Integer.rotateLeft(Integer.rotateLeft(u, v & 0x1f) ^ v - u ^ v, 14) ^ u ^ t - (u - s);
  }

  /**
   * Maps each of the first 32 values to a mixed int at the same position, without reordering
   * anything. h and k carry over, so out[i] depends on input[0..i].
   */
  public int[] selectionSortInts(int[] input) {
    int bitCount = Integer.bitCount(seed);
    int h = 835913546;
    int k = bitCount ^ 0x31d3074a;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = input[i];
      h = (h + v) * 83;
      int t = (k + v) * 91;
      int u = h - k;
      k = u & 0x109 ^ (u | h);
      Integer.bitCount(v);
      for (int j = 0; j < 4; j++) {
        h ^= k ^ t;
      }
      // h ^ h cancels, so the stored value is rotateLeft(h, 28) - k.
      out[i] = h ^ h ^ Integer.rotateLeft(h, 28) - k;
    }
    return out;
  }

  /**
   * Returns the index of the last element, among the first 32, whose derived value equals param.
   * It returns -1 when none matches or the array is null or empty. The loop never stops early, so
   * a later match overwrites an earlier one. Each element updates the state, so whether index i
   * matches depends on every element up to i.
   */
  public int findIndex(int[] input, int param) {
    int x = seed ^ param;
    int reverseBytes = Integer.reverseBytes(x);
    int h = 835913858;
    int k = reverseBytes ^ 0x31d30882;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = input[i];
      // Parsed as k * x + ((x & 0x393) ^ x) - (Integer.bitCount(h) ^ k), since x | x is x.
      int t = k * x + (x & 0x393 ^ (x | x)) - (Integer.bitCount(h) ^ k);
      h = t + v ^ ((seed | h) ^ h & 0x3cb) ^ h;
      x = (h ^ h) + (Integer.reverse(k) ^ h) ^ t;
      for (int j = 1; j > 0; j--) {
        k = k - ((k ^ h) + ((h | x) ^ h & 0x24e)) + x * h;
      }
      int s = seed;
      // The subtraction binds before the mask, so this is (h - s) & 3, a case in 0..3.
      switch (h - s & 3) {
        case 0:
          x ^= (h << (k & 0x1f)) - (v + k) * 555;
          break;
        case 1:
          k = Integer.rotateLeft(x, x & 0x1f) + (x - k);
          break;
        case 2:
          // h ^ h cancels, so h becomes s, which here equals seed.
          h ^= h ^ s;
          break;
        default:
          h ^= (Integer.reverse(k) ^ h) - (x + h) * 497;
          break;
      }
      if ((Integer.rotateLeft(h, 27) - k ^ x) == param) idx = i;
    }
    return idx;
  }

  /**
   * Counts the first 32 items under keys made of the trimmed item (null as "") plus a hex suffix
   * from a five-bit mix value, 0 to 1f. For example, " ab " with suffix value 26 gives "ab1a". The
   * mix uses the untrimmed item's hashCode and state carried from earlier items, so equal items
   * can land under different keys. The map keeps keys in first-seen order.
   */
  public Map<String, Integer> countTokens(String[] items) {
    int s = seed;
    int reverse = Integer.reverse(s);
    int h = 835913780;
    int k = reverse ^ 0x31d30834;
    int n = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String it = items[i];
      int hash = it == null ? 0 : it.hashCode();
      k += ((k | k) ^ k & 0x1a9) - (h + hash) * 661;
      int count = 1;
      for (int j = 1; j > 0; j--) {
        h += s >> (k & 0x1f);
        k += (s + k) * 351;
      }
      int rounds = 3;
      do {
        // s >>> 0 is s, and for s >= 0 any unsigned shift is at most s. The else branch therefore
        // runs only when s is negative and k & 0x1f is non-zero.
        if (s >>> (k & 0x1f) <= s) {
          s = (k + h) * 979;
        } else {
          h ^= Integer.rotateLeft(s, rounds & 0x1f) - (seed + k);
        }
      } while (--rounds > 0);
      h ^= (k | s) ^ k & 0x230;
      s -= (hash | k) ^ k & 0x28e;
      String key = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 7) - k ^ s) & 0x1f);
      Integer prev = counts.get(key);
      // A repeated key takes the previous count plus one; a new key starts at 1.
      if (prev != null) count = 1 + prev.intValue();
      counts.put(key, count);
    }
    return counts;
  }

  /**
   * Mixes the first 32 values into buf, then sorts buf in place with an insertion sort. For
   * example, buf {3, 1, 2} becomes {3, 2, 1} with asc set and {1, 2, 3} without. Both comparisons
   * are strict, so equal values are never shifted past each other.
   */
  public int[] insertionSortInts(int[] input, boolean asc) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int h = 835914392;
    int k = bitCount ^ 0x31d30a98;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] buf = new int[n];
    for (int i = 0; i < n; i++) {
      int v = input[i];
      int t = k - (h + s);
      int u = t - (Integer.rotateLeft(t, v & 0x1f) - Integer.rotateLeft(s, s & 0x1f));
      // u ^ u is zero, so w = 0, p = s and k becomes s + s.
      int w = u ^ u;
      int p = w + s;
      k = w + (p + p);
      int shift = k & 0x1f;
      int r = h + Integer.rotateLeft(k, shift);
      int m = r - (k + r) * 79;
      int base = seed;
      h = m + m * base;
      switch (h - k & 3) {
        case 0:
          h -= Integer.rotateLeft(s, shift);
          break;
        case 1:
          k ^= Integer.bitCount(s) ^ h;
          break;
        case 2:
          k -= base + k;
          break;
        default:
          k = h - base;
          break;
      }
      buf[i] = Integer.rotateLeft(h, 23) - k ^ s;
    }
    // insertion sort; with asc set, larger values come first
    for (int i = 1; i < n; i++) {
      int key = buf[i];
      int j = i - 1;
      // The j >= 0 test comes first, so buf[-1] is never read when the key belongs at the front.
      while (j >= 0 && (asc ? buf[j] < key : buf[j] > key)) { buf[j+1] = buf[j]; j--; }
      buf[j+1] = key;
    }
    return buf;
  }

  /**
   * Mixes each of the first 32 ints into the output at the same index, with s, h and k carried
   * from element to element.
   */
  public int[] mixInts(int[] in) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int h = 835913766;
    int k = bitCount ^ 0x31d30826;
    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    int idx = 0;
    while (idx < n) {
      int x = in[idx];
      // lowestOneBit(x) is 0 for x = 0, Integer.MIN_VALUE for x = MIN_VALUE, and a positive power
      // of two otherwise. After the xor with s, the result is compared signed with 25.
      if ((Integer.lowestOneBit(x) ^ s) < 25) {
        s ^= (k + h) * 887 ^ k + s;
        h ^= ((h | s) ^ h & 0x31e) + (s - seed);
      } else {
        k = s ^ h;
      }
      int[] arr = new int[2];
      // h ^ h is zero, so t equals h.
      int t = h + (h ^ h);
      int base = seed;
      s = k << (((s + t) * 675 ^ (t ^ base)) & 0x1f) ^ t - base;
      arr[0] = s - x;
      // This is s with the bits of 0x397 cleared. Both array entries only supply shift distances
      // to the next loop, which masks them to five bits.
      arr[1] = (s | s) ^ s & 0x397;
      for (int j = 0; j < 2; j++) {
        s += Integer.rotateLeft(s, t & 0x1f) - (s >>> (arr[j] & 0x1f));
      }
      // h is rebuilt here from x and k alone, so its earlier value reaches the next element only
      // through k and s.
      h = Integer.highestOneBit(x) ^ k;
      out[idx] = Integer.rotateLeft(h, 19) + k ^ s;
      ++idx;
    }
    return out;
  }

  /**
   * Mixes the first 32 values and then insertion-sorts them with the same asc rule as
   * insertionSortInts. The do-while below runs its body four times per element.
   */
  public int[] insertionSortPlain(int[] in, boolean asc) {
    int s = seed;
    int h = 0x31d30a43 ^ Integer.bitCount(s);
    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] buf = new int[n];
    int i = 0;
    while (i < n) {
      int x = in[i];
      int t = (Integer.highestOneBit(s) ^ h) - (h ^ h);
      int u = t - (s + t) * 295;
      int w = s ^ (Integer.highestOneBit(s) ^ s) + (u + h);
      s = w - (h - u + (w + x) * 839);
      int rounds = 4;
      do {
        u ^= Integer.rotateLeft(s, x & 0x1f) - (Integer.lowestOneBit(s) ^ h);
        s ^= (Integer.bitCount(s) ^ h) - (s + u) * 355;
      } while (--rounds > 0);
      h ^= (u ^ s) - ((u | s) ^ u & 0x2ee);
      buf[i] = Integer.rotateLeft(u, 9) + h ^ s;
      ++i;
    }
    // insertion sort; with asc set, larger values come first
    int pos = 1;
    while (pos < n) {
      int key = buf[pos];
      int j = pos - 1;
      while (j >= 0 && (asc ? buf[j] < key : buf[j] > key)) { buf[j+1] = buf[j]; j--; }
      buf[j+1] = key;
      ++pos;
    }
    return buf;
  }

  /**
   * Scales the first 32 doubles by a factor in 1..128 divided by |k| + 1, so sign, zero, NaN and
   * infinities carry through. Only the low 32 bits of each bit pattern feed the mix.
   */
  public double[] mixDoubles(double[] in) {
    int s = seed;
    int reverseBytes = Integer.reverseBytes(s);
    int h = 835913517;
    int k = reverseBytes ^ 0x31d3072d;
    int n = in == null ? 0 : Math.min(in.length, 32);
    double[] res = new double[n];
    int i = 0;
    while (i < n) {
      int x = (int) Double.doubleToLongBits(in[i]);
      int t = s - (k + x) * 41;
      s = t - ((h | t) ^ h & 0x19f);
      for (int j = 1; j > 0; j--) {
        // k and seed do not change inside the while loop, so every element of a call takes the
        // same arm of this conditional. The loop runs once, with j = 1.
        s ^= Integer.rotateRight(k, seed & 0x1f) >= 24
            ? Integer.rotateRight(h, x & 0x1f) ^ (Integer.highestOneBit(h) ^ k)
            : Integer.rotateRight(h, s & 0x1f);
      }
      h += h * k;
      res[i] = in[i] * (((Integer.rotateLeft(h, 26) - k ^ s) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
      ++i;
    }
    return res;
  }

  /**
   * Runs one state update for each of the first 32 longs and packs the final state into one long.
   * An empty or null array returns the value packed from the initial state.
   */
  public long foldLongs(long[] in) {
    int s = seed;
    int reverse = Integer.reverse(s);
    int h = 835914366;
    int k = reverse ^ 0x31d30a7e;
    int n = in == null ? 0 : Math.min(in.length, 32);
    int i = 0;
    while (i < n) {
      long v = in[i];
      // Reduces the long to an int by xoring its two halves, the same folding that Long.hashCode
      // uses.
      int x = (int) (v ^ v >>> 32);
      int base = seed;
      h -= k * base;
      s = h >> (s + base & 0x1f);
      if ((h ^ h) == 17) {
        s = Integer.rotateRight(h, k & 0x1f) + (x + k);
        k += k - k - ((s | s) ^ s & 0x2d2);
      } else {
        h -= h >>> (k & 0x1f);
      }
      ++i;
    }
    // Shifts bind before & and & before ^, so this is ((long) high << 32) ^ (h & 0xffffffffL). The
    // mask zero-extends h, so h = -1 contributes 0x00000000ffffffff instead of sign-extended ones
    // that would flip the whole high half.
    return (long) (Integer.rotateLeft(h, 15) ^ s ^ k) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Scales the first 32 doubles by a factor in 1..128 divided by |k| + 1. Each step starts from
   * the bit-reversed low 32 bits of the value xored with h.
   */
  public double[] scaleDoubleBits(double[] in) {
    int reverse = Integer.reverse(seed);
    int h = 835914337;
    int k = reverse ^ 0x31d30a61;
    int n = in == null ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];
    int i = 0;
    while (i < n) {
      int x = Integer.reverse((int) Double.doubleToLongBits(in[i])) ^ h;
      k = (k ^ h - x + (Integer.reverse(seed) ^ h)) + seed;
      h += (h >> (x & 0x1f)) - Integer.rotateRight(k, h & 0x1f);
      for (int j = 2; j > 0; j--) {
        // x << (k & 0x1f) is a signed value, so any shift that turns it negative passes the < 27
        // test.
        if (x << (k & 0x1f) < 27) {
          h ^= Integer.rotateLeft(h, x & 0x1f);
        } else {
          x -= (k | h) ^ k & 0x3c8;
        }
      }
      out[i] = in[i] * (((x ^ Integer.rotateLeft(h, 12) ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
      ++i;
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 at which the derived state equals param, or -1 when
   * there is none or the array is null or empty.
   */
  public int findLastIndex(int[] in, int param) {
    int x = seed ^ param;
    int reverse = Integer.reverse(x);
    int h = 835913954;
    int k = reverse ^ 0x31d308e2;
    int n = in == null ? 0 : Math.min(in.length, 32);
    int idx = -1;
    int i = 0;
    while (i < n) {
      int v = in[i];
      int t = k ^ h * x;
      int u = h - t * t;
      for (int j = 0; j < 4; j++) t += u - u;
      x -= t >>> (x & 0x1f);
      h = u ^ x + x;
      k = (t ^ x) - ((x | h) ^ x & 0x304);
      // Parsed as (rotateLeft(h, 5) + k) ^ x.
      if ((Integer.rotateLeft(h, 5) + k ^ x) == param) idx = i;
      ++i;
    }
    return idx;
  }

  /**
   * Builds min(64, max(0, n)) longs: a negative n gives an empty list, 10 gives 10 entries and 100
   * gives 64. The index is counted down as rev = m - 1 - i, so the last entry uses rev = 0. seed ^
   * n starts the state, so n feeds the values as well as the count.
   */
  public List<Long> buildLongs(int n) {
    int x = seed ^ n;
    int bitCount = Integer.bitCount(x);
    int h = 835914473;
    int k = bitCount ^ 0x31d30ae9;
    List<Long> res = new ArrayList<>();
    int m = Math.min(64, Math.max(0, n));
    for (int i = 0; i < m; i++) {
      int[] arr = new int[2];
      int rev = m - 1 - i;
      int shift = x & 0x1f;
      arr[0] = x << shift;
      arr[1] = k * rev;
      for (int j = 0; j < 2; j++) {
        h -= ((k | x) ^ k & 0x17b) - arr[j] * x;
      }
      int t = h - (h * rev + (k << (seed & 0x1f)));
      h = t + (Integer.rotateLeft(k, shift) - (Integer.reverse(rev) ^ t));
      int u = x ^ ((x | h) ^ x & 0x358) + (k >> shift);
      x = u + (u * k - (seed + u) * 505);
      // The high half comes from (rotateLeft(h, 24) + k) ^ x and the low half is h, zero-extended
      // by the mask.
      res.add((long) (Integer.rotateLeft(h, 24) + k ^ x) << 32 ^ h & 0xffffffffL);
    }
    return res;
  }

  /**
   * Maps the first 32 ints one to one by position. Each case of the switch on the reversed value
   * xor s adjusts a different accumulator before h is rebuilt from t, v and k.
   */
  public int[] transformInts(int[] in) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int h = 835913837;
    int k = bitCount ^ 0x31d3086d;
    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    int i = 0;
    while (i < n) {
      int v = in[i];
      int t = h ^ (Integer.reverseBytes(k) ^ h ^ s >> (k & 0x1f));
      k += t * s;
      s = s ^ k ^ ((seed | t) ^ t & 0xa9);
      switch ((Integer.reverse(v) ^ s) & 3) {
        case 0:
          t -= ((t | v) ^ t & 0x257) - (Integer.highestOneBit(t) ^ k);
          break;
        case 1:
          s += Integer.rotateRight(k, v & 0x1f) ^ (Integer.lowestOneBit(seed) ^ t);
          break;
        case 2:
          k += Integer.rotateLeft(t, seed & 0x1f) + (seed + t);
          break;
        default:
          s -= seed;
          break;
      }
      h = t - (v * t + (seed + k));
      // Signed comparison; for s = 0 both sides are 0 and the else branch runs.
      if (Integer.rotateRight(s, s & 0x1f) < s) {
        s ^= k * h;
      } else {
        h ^= (h + s) * 635 + (h - s);
      }
      out[i] = Integer.rotateLeft(h, 6) + k ^ s;
      ++i;
    }
    return out;
  }

  /**
   * Mixes the first 32 ints in order, then insertion-sorts the results in place using the asc rule
   * below.
   */
  public int[] sortInts(int[] in, boolean asc) {
    int s = seed;
    int reverse = Integer.reverse(s);
    int h = 835913555;
    int k = reverse ^ 0x31d30753;
    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    int i = 0;
    while (i < n) {
      int v = in[i];
      int t = h + s;
      int u = k + ((k + s) * 927 ^ t);
      h ^= t * 357;
      int w = s ^ (Integer.rotateRight(u, s & 0x1f) ^ s * s);
      switch ((u ^ u) & 3) {
        case 0:
          w ^= (w + h) * 121 + ((u | u) ^ u & 0x176);
          break;
        case 1:
          w += Integer.rotateRight(u, w & 0x1f) - u * u;
          break;
        case 2:
          h ^= (h + h) * 63;
          break;
        default:
          w += w >>> (w & 0x1f);
          break;
      }
      s = (w ^ u) - (h + u) * 793;
      k = u + (s - u + (h - u));
      out[i] = Integer.rotateLeft(h, 17) - k ^ s;
      ++i;
    }
    // insertion sort; with asc set, larger values come first
    for (int pos = 1; pos < n; pos++) {
      int key = out[pos];
      int j = pos - 1;
      while (j >= 0 && (asc ? out[j] < key : out[j] > key)) { out[j+1] = out[j]; j--; }
      out[j+1] = key;
    }
    return out;
  }

  /**
   * Hashes one int with seed. The do-while tests three times (rounds 3, 2, 1) whether ((h |
   * rounds) ^ (h & 0x22e)) == h and, when it holds, xors y - x into h.
   */
  public int hashInt(int x) {
    int y = seed ^ x;
    int h = 0x31d30956 ^ Integer.bitCount(y);
    int rounds = 3;
    do {
      if (((h | rounds) ^ h & 0x22e) == h) h ^= y - x;
    } while (--rounds > 0);
    // This is y with its lowest set bit cleared; 0 stays 0.
    int t = Integer.lowestOneBit(y) ^ y;
    int u = x + h;
    int w = y + (u + u);
    int r = h + t * t - seed * w;
    return Integer.rotateLeft(t, 31) ^ w ^ r;
  }

  /**
   * Copies each entry of in into a new LinkedHashMap under prefix + key + a hex suffix, with the
   * value stored as String.valueOf(value). A null map gives an empty map and a null prefix acts as
   * "". The suffix is the full 32-bit mix in hex, one to eight digits. Because k carries from
   * entry to entry, it depends on the input map's iteration order. If two new keys coincide, the
   * later put replaces the earlier value.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int h = 835914002;
    int k = bitCount ^ 0x31d30912;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf turns a null key into "null", so key.hashCode() below is never called on
      // null.
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      int t = h - (s ^ k ^ (h + hash) * 639);
      int u = k ^ Integer.rotateRight(k, k & 0x1f);
      int shift = hash & 0x1f;
      k = u ^ t * u - Integer.rotateLeft(u, shift);
      int w = seed * s;
      int acc = t + (Integer.rotateRight(k, shift) ^ w);
      int rounds = 4;
      do {
        int delta;
        if (s + acc >= k) {
          acc ^= Integer.reverseBytes(seed);
          // k ^ k is zero, so in this branch acc changes only by the xor with reverseBytes(seed).
          delta = k ^ k;
        } else {
          delta = (acc + rounds) * 893;
        }
        acc ^= delta;
      } while (--rounds > 0);
      h = acc - (s >>> (k & 0x1f));
      String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(h, 12) + k ^ s);
      out.put(newKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Counts the first 32 items under the trimmed text (null as "") plus a hex suffix in 0..1f, in
   * first-seen order. It works like countTokens except for the state update.
   */
  public Map<String, Integer> countTokenHashes(String[] items) {
    int s = seed;
    int reverseBytes = Integer.reverseBytes(s);
    int h = 835914222;
    int k = reverseBytes ^ 0x31d309ee;
    int n = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String it = items[i];
      int hash = it == null ? 0 : it.hashCode();
      int t = h ^ Integer.rotateRight(k, k & 0x1f);
      s -= Integer.rotateRight(k, s & 0x1f);
      h = t + (s - hash);
      for (int j = 2; j > 0; j--) {
        // The product wraps on overflow, so the comparison with 27 is made on the wrapped signed
        // value.
        if ((seed + h) * 951 < 27) {
          k = Integer.rotateRight(h, s & 0x1f) + h * h;
        } else {
          int shift = s & 0x1f;
          h += Integer.rotateLeft(s, shift) - (k >>> shift);
        }
      }
      String raw = (items[i] == null ? "" : items[i].trim());
      String key = (raw + Integer.toHexString((Integer.rotateLeft(h, 21) - k ^ s) & 0x1f));
      Integer prev = counts.get(key);
      if (prev == null) counts.put(key, 1); else counts.put(key, prev + 1);
    }
    return counts;
  }

  /**
   * Spreads the first 64 characters over six slots, each character adding 1 to 4 to one slot. The
   * character value enters through t * c and bitCount(c).
   */
  public int[] charHistogram(String text) {
    int reverseBytes = Integer.reverseBytes(seed);
    int h = 835914282;
    int k = reverseBytes ^ 0x31d30a2a;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    int[] buckets = new int[6];
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      int t = k + (h + k) * 977;
      int u = t * c;
      int w = u - (Integer.rotateRight(h, 1) + seed * u);
      k = t + (Integer.bitCount(c) ^ w ^ (w ^ w));
      int r = w - (k + w - (Integer.reverse(h) ^ w));
      h ^= h - h + (seed + r);
      // Masking before % 6 keeps the index in 0..5. For a mixed value of -1, the masked value
      // 2147483647 gives 2147483647 % 6 = 1.
      int bucket = Integer.rotateLeft(h, 29) - k ^ r;
      bucket = bucket & 0x7fffffff;
      buckets[bucket % 6] += (k & 3) + 1;
    }
    return buckets;
  }

  /**
   * Mixes the first 32 ints, then orders them with a selection sort whose direction follows asc as
   * the comment below states. For example, {1, 3, 2} becomes {3, 2, 1} with asc set and {1, 2, 3}
   * otherwise.
   */
  public int[] sortIntsDescending(int[] in, boolean asc) {
    int s = seed;
    int h = Integer.reverseBytes(s) ^ 0x31d307d7;
    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    int i = 0;
    while (i < n) {
      int v1 = in[i];
      int t = h + ((835913687 + v1) * 829 + Integer.rotateRight(h, h & 0x1f));
      int x = t - t * v1;
      int base = seed;
      int w = s + (s + base);
      switch ((x + x) * 427 & 3) {
        case 0:
          w -= w - v1;
          break;
        case 1:
          w = 835913687 - base;
          break;
        case 2:
          x ^= base * w;
          break;
        case 3:
          w = x - w + (835913687 + w);
          break;
        default:
          x -= base ^ 0x31d307d7;
          break;
      }
      s = w - Integer.rotateRight(835913687, w & 0x1f);
      // x * x equals x modulo 2^32 only for x = 0 and x = 1, so the else branch runs only for
      // those two values.
      if (x * x != x) {
        h = Integer.rotateRight(x, seed & 0x1f);
        s = ((v1 | s) ^ s & 0x2cf) + (s + s) * 625;
      } else {
        h = x ^ (v1 * s ^ Integer.rotateRight(835913687, v1 & 0x1f));
      }
      out[i] = Integer.rotateLeft(835913687, 13) ^ s ^ h;
      ++i;
    }
    // selection sort; with asc set, larger values come first
    int j = 0;
    // Each pass finds the extreme element of out[j..n-1] and swaps it into slot j; when idx stays
    // j the swap leaves the array unchanged.
    while (j < n) {
      int idx = j;
      for (int m = j + 1; m < n; m++) {
        if (asc ? (out[m] > out[idx]) : (out[m] < out[idx])) idx = m;
      }
      int tmp = out[j];
      out[j] = out[idx];
      out[idx] = tmp;
      j++;
    }
    return out;
  }

  /**
   * Builds min(64, max(0, n)) longs, for example none for n = -5 and 64 for n = 200. seed ^ n
   * starts x, and the entry index i enters through reverseBytes(i), bitCount(i), lowestOneBit(i)
   * and the shift i & 0x1f.
   */
  public List<Long> buildLongList(int n) {
    int x = seed ^ n;
    int reverse = Integer.reverse(x);
    int h = 835913612;
    int k = reverse ^ 0x31d3078c;
    List<Long> res = new ArrayList<>();
    int m = Math.min(64, Math.max(0, n));
    for (int i = 0; i < m; i++) {
      int t = x ^ (Integer.reverseBytes(i) ^ h);
      k -= (h | h) ^ h & 0x9b;
      switch ((Integer.bitCount(i) ^ t) & 3) {
        case 0:
          h -= t;
          break;
        case 1:
          t ^= Integer.lowestOneBit(k);
          break;
        case 2:
          k -= Integer.rotateLeft(h, seed & 0x1f);
          break;
        default:
          t -= Integer.rotateRight(h, seed & 0x1f) - (t ^ t);
          break;
      }
      int u = t ^ h - seed;
      h ^= h - u;
      x = u ^ Integer.lowestOneBit(i) ^ h * h;
      for (int j = 0; j < 3; j++) {
        int w = x + ((h >>> (i & 0x1f)) + (h - k));
        x = w - ((w | j) ^ w & 0x12e);
      }
      // Packs (rotateLeft(h, 27) - k) ^ x into the high half and h, zero-extended, into the low
      // half.
      res.add((long) (Integer.rotateLeft(h, 27) - k ^ x) << 32 ^ h & 0xffffffffL);
    }
    return res;
  }

  /**
   * Folds the first 32 longs, each reduced to an int by xoring its halves, into h, s and k. These
   * are packed into one long as a mixed high half and a zero-extended h low half.
   */
  public long foldLongArray(long[] in) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int h = 835913946;
    int k = bitCount ^ 0x31d308da;
    int n = in == null ? 0 : Math.min(in.length, 32);
    int i = 0;
    while (i < n) {
      long v = in[i];
      int x = (int) (v ^ v >>> 32);
      int acc = s + s * x;
      // The loop runs exactly once, with round = 0.
      for (int round = 0; round >= 0; round--) {
        int shifted = acc >>> (k & 0x1f);
        if (shifted == 1) {
          k += h + x + acc * k;
        } else {
          h ^= shifted + (acc - round);
        }
      }
      // The comparison binds looser than the arithmetic. It picks (seed + k) * 625 when the mixed
      // expression minus x is at most k, and k + k + rotateRight(k, seed & 0x1f) otherwise.
      int temp = (h ^ Integer.rotateLeft(acc, h & 0x1f) + (k ^ h)) - x <= k ? (seed + k) * 625
          : k + k + Integer.rotateRight(k, seed & 0x1f);
      int r = acc ^ k - acc - ((acc | acc) ^ acc & 0x291);
      h = temp ^ ((r | k) ^ r & 0x251 ^ (k ^ x));
      s = (r << (r & 0x1f)) + x * h;
      ++i;
    }
    return (long) (Integer.rotateLeft(h, 3) ^ s ^ k) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Returns the last index among the first 32 whose derived value equals target, or -1. Every
   * element updates the state, so earlier elements affect later matches.
   */
  public int findMatchingIndex(int[] in, int target) {
    int x = seed ^ target;
    int bitCount = Integer.bitCount(x);
    int h = 835914289;
    int k = bitCount ^ 0x31d30a31;
    int n = in == null ? 0 : Math.min(in.length, 32);
    int idx = -1;
    int i = 0;
    while (i < n) {
      int v = in[i];
      int t = (k - (Integer.rotateLeft(x, v & 0x1f) - (x + x) * 237) + x) * 955;
      int shift = h & 0x1f;
      k = t ^ (t >> shift) + (x + h) * 651;
      x += (k >>> (k & 0x1f)) + (seed + h);
      int prod = k * x;
      // Signed comparison on the wrapped product k * x.
      if (prod > k) {
        x = x + (v ^ x) + Integer.rotateLeft(h, shift);
      } else {
        h -= h * k ^ prod;
      }
      if ((Integer.rotateLeft(h, 3) ^ x ^ k) == target) idx = i;
      ++i;
    }
    return idx;
  }

  /**
   * Mixes two ints with seed into one. a and b first meet only through their xor, but a is folded
   * in again at the k update and in the result, so swapping a and b can change the output.
   */
  public int combineInts(int a, int b) {
    int x = b ^ a ^ seed;
    int reverseBytes = Integer.reverseBytes(x);
    int h = 835913756;
    int k = reverseBytes ^ 0x31d3081c;
    Integer.rotateRight(x, x & 0x1f);
    for (int t = 0; t < 2; t++) {
      h ^= Integer.rotateLeft(k, h & 0x1f) - (seed + k);
    }
    int s = h - ((Integer.bitCount(seed) ^ k) - (seed + k)) ^ Integer.rotateLeft(x, k & 0x1f);
    int u = x ^ seed * s;
    for (int t = 4; t > 0; t--) {
      k += seed ^ u ^ (k + a) * 183;
      s += (k | u) ^ k & 0x125;
    }
    return (a + s) * 927 ^ (u ^ Integer.rotateLeft(s, 3));
  }

  /**
   * Returns one long per input element. Each is the running xor, held in acc, of the packed values
   * of all elements up to and including it, so res[1] is packed(0) ^ packed(1). Packing puts a mix
   * of h, s and k in the high half and zero-extended h in the low half.
   */
  public long[] toLongs(int[] in) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int h = 835913637;
    int k = bitCount ^ 0x31d307a5;
    int n = in == null ? 0 : Math.min(in.length, 32);
    long[] res = new long[n];
    long acc = 0L;
    int i = 0;
    while (i < n) {
      int v = in[i];
      int t = h + ((s | h) ^ s & 0x165);
      s += ((v | k) ^ k & 0x2a9) - (t - s);
      int base = seed;
      h = t ^ (k ^ base);
      Integer.rotateLeft(k, base & 0x1f);
      for (int j = 0; j < 4; j++) {
        s ^= s + k;
      }
      for (int round = 1; round >= 0; round--) {
        // h + h is always even. For round 1 it never equals 1, so the first branch runs. For round
        // 0 the else branch runs only when h is 0 or Integer.MIN_VALUE, whose doubling wraps to 0.
        if (h + h != round) {
          s -= s * k - (k + h) * 707;
        } else {
          k = k + h ^ (Integer.reverseBytes(h) ^ h);
        }
      }
      acc ^= (long) (Integer.rotateLeft(h, 30) ^ s ^ k) << 32 ^ h & 0xffffffffL;
      res[i] = acc;
      ++i;
    }
    return res;
  }

  /**
   * Takes the gcd of two positive longs derived from |a| and |b| and xors it with a mix of t, u
   * and w.
   */
  public long mixGcd(int a, int b) {
    int x = a ^ b ^ seed;
    int bitCount = Integer.bitCount(x);
    int h = 835913751;
    int k = bitCount ^ 0x31d30817;
    int t = x - (x ^ k);
    if ((Integer.lowestOneBit(k) ^ 0x31d30817) != 22) {
      t ^= (Integer.highestOneBit(a) ^ k) + ((k | 0x31d30817) ^ k & 0x343);
    } else {
      h = 0x31d30817 ^ (Integer.reverseBytes(835913751) ^ k) + (835913751 >>> (k & 0x1f));
    }
    int u = h - (Integer.highestOneBit(a) ^ h);
    Integer.rotateLeft(k, t & 0x1f);
    int rounds = 3;
    int w;
    do {
      Integer.reverseBytes(u);
      w = seed * u + (u ^ t);
    } while (--rounds > 0);
    // Math.abs is taken on the long, so a = Integer.MIN_VALUE gives 2147483648. Adding (t & 0xff)
    // + 1 makes left at least 1, and right likewise, so the loop below starts with a non-zero
    // divisor.
    long left = Math.abs((long) a) + (t & 0xff) + 1L;
    long right = Math.abs((long) b) + (u & 0xff) + 1L;
    // Euclid's algorithm: left ends up as the greatest common divisor
    while (right != 0L) {
      long rest = left % right;
      left = right;
      right = rest;
    }
    // The int expression t ^ (rotateLeft(u, 4) - w) is sign-extended to long before the xor, so a
    // negative value flips the high 32 bits of the gcd.
    return left ^ (t ^ Integer.rotateLeft(u, 4) - w);
  }

  /**
   * Emits one character per input character for the first 64, each (mix & 0x3f) + 32, so every
   * output char lies in 32..95, from ' ' to '_'. Null or empty text gives "". The state carries
   * across characters, so each output char depends on all earlier input characters.
   */
  public String encodeString(String text) {
    int s = seed;
    int reverseBytes = Integer.reverseBytes(s);
    int h = 835913637;
    int k = reverseBytes ^ 0x31d307a5;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      int t;
      // Signed comparison on the wrapped product.
      if ((s + k) * 901 < h) {
        t = k * c;
        h -= h >> (h & 0x1f);
      } else {
        t = s ^ seed * k;
      }
      int u = (k >>> (k & 0x1f)) + (t >> (h & 0x1f));
      int w = k + ((t >> (c & 0x1f)) - (k ^ t));
      s = t ^ (u ^ w) - (Integer.reverse(c) ^ w);
      h = u - (w * s - ((w | s) ^ w & 0x1c0));
      k = w - (seed ^ w);
      out.append((char) (((Integer.rotateLeft(h, 30) - k ^ s) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Folds the first 32 longs, read from last to first and each reduced by xoring its halves, into
   * one packed long.
   */
  public long foldLongsTwo(long[] in) {
    int s = seed;
    int reverse = Integer.reverse(s);
    int h = 835913530;
    int k = reverse ^ 0x31d3073a;
    int n = in == null ? 0 : Math.min(in.length, 32);
    int i = 0;
    while (i < n) {
      long v = in[n - 1 - i];
      int x = (int) (v ^ v >>> 32);
      int t = h - (s * s + (k ^ x));
      int u = t ^ (Integer.reverseBytes(s) ^ s ^ (t ^ x));
      int base = seed;
      h = u ^ k * base;
      // (s - k) & 3; the values 2 and 3 both take the default arm.
      switch (s - k & 3) {
        case 0:
          s += k << (base & 0x1f) ^ s + s;
          break;
        case 1:
          s ^= k * s + Integer.rotateLeft(s, h & 0x1f);
          break;
        default:
          k = k + s - (h << (h & 0x1f));
          break;
      }
      if (h * k != s) {
        k ^= k << (s & 0x1f);
        s -= k * k - Integer.rotateRight(h, h & 0x1f);
      } else {
        h += seed + s - (s ^ x);
      }
      int w = (k + s) * 715;
      k = w + (h - w - (x + s) * 373);
      ++i;
    }
    return (long) (Integer.rotateLeft(h, 19) ^ s ^ k) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Mixes one int with seed. Since y = seed ^ x and s = seed, the test (y ^ s) > h reduces to x >
   * h.
   */
  public int scramble(int x) {
    int y = seed ^ x;
    Integer.reverse(y);
    int t = y + y;
    int h = 835913879 + (t * 537 - y * y);
    int u = t ^ y + h;
    int w = u + Integer.rotateRight(u, h & 0x1f);
    int s = seed;
    int r;
    if ((y ^ s) > h) {
      r = y - (h + w) * 665;
      w -= h - s + (x + w) * 935;
    } else {
      r = w ^ s;
    }
    return Integer.rotateLeft(h, 30) + w ^ r;
  }

  /**
   * Returns one byte per input byte for the first 32 bytes, keyed by param ^ seed, with the state
   * carried from byte to byte.
   */
  public byte[] mixBytesKeyed(byte[] input, int param) {
    int x = param ^ seed;
    int reverseBytes = Integer.reverseBytes(x);
    int h = 835914248;
    int k = reverseBytes ^ 0x31d30a08;
    int n = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[n];
    int i = 0;
    while (i < n) {
      byte b = input[i];
      // b is sign-extended to int before reverseBytes, so the byte 0xFF becomes -1 and its
      // reversal is also -1.
      int t = h + (Integer.reverseBytes(b) ^ h);
      int shift = b & 0x1f;
      int u = x ^ Integer.rotateLeft(x, shift) ^ k - k;
      int w;
      // highestOneBit(b) is zero only for b = 0, so the first branch runs for every non-zero byte
      // and the second only for zero bytes. Negative bytes give Integer.MIN_VALUE here.
      if ((Integer.highestOneBit(b) ^ u) != u) {
        w = u - (u - t + (u << shift));
        t ^= (w ^ k) + (Integer.reverse(k) ^ t);
      } else {
        w = u - (((t | u) ^ t & 0x251) + ((seed | u) ^ u & 0x2b6));
      }
      h = t + ((t ^ k) + (w - w));
      x = w ^ (Integer.reverse(b) ^ k) - (k - w);
      out[i] = (byte) (Integer.rotateLeft(h, 14) + k ^ x);
      ++i;
    }
    return out;
  }

  /**
   * Builds min(64, max(0, n)) longs keyed by seed ^ n, with rev = m - 1 - i counting down. Each
   * entry packs a mix of h, x and k over zero-extended h.
   */
  public List<Long> buildLongListKeyed(int n) {
    int x = seed ^ n;
    int reverseBytes = Integer.reverseBytes(x);
    int h = 835913595;
    int k = reverseBytes ^ 0x31d3077b;
    List<Long> res = new ArrayList<>();
    int m = Math.min(64, Math.max(0, n));
    for (int i = 0; i < m; i++) {
      int rev = m - 1 - i;
      int t = h - (h - h - (x - k));
      int u = k ^ ((x | rev) ^ x & 0x17e) + ((x | t) ^ x & 0x1da);
      // Three rounds, with round running from 2 down to 0.
      for (int round = 2; round >= 0; round--) {
        if (t + x <= round) {
          x += t - rev;
        } else {
          int s = seed;
          t += s * x ^ (x + s) * 979;
        }
      }
      // The product wraps, so u * x can be 0 even when neither factor is, for example u = 65536
      // and x = 65536.
      k = u ^ (u * x == 0 ? Integer.rotateLeft(t, x & 0x1f) + (seed + x)
          : (Integer.bitCount(x) ^ t) + u);
      h = t + ((Integer.reverseBytes(k) ^ t) - (seed + k) * 647);
      res.add((long) (Integer.rotateLeft(h, 20) ^ x ^ k) << 32 ^ h & 0xffffffffL);
    }
    return res;
  }

  /**
   * Counts the first 32 items under the trimmed text plus a hex suffix in 0..1f, in first-seen
   * order, with its own state update.
   */
  public Map<String, Integer> countTokenHashesAlt(String[] items) {
    int s = seed;
    int reverseBytes = Integer.reverseBytes(s);
    int h = 835914105;
    int k = reverseBytes ^ 0x31d30979;
    int n = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String it = items[i];
      int hash = it == null ? 0 : it.hashCode();
      int t = h - Integer.rotateLeft(k, k & 0x1f);
      int rounds = 2;
      int base;
      do {
        int u = s - ((s + hash) * 527 ^ (t + s) * 749);
        int w = t + u;
        base = seed;
        s = u + (w + (u >> (base & 0x1f)));
      } while (--rounds > 0);
      int[] arr = new int[2];
      // base is assigned inside the do-while, whose body always runs at least once; this is what
      // lets Java accept the read here.
      h = k ^ base;
      k = (k ^ ((h | s) ^ h & 0x375) - h * s) + (Integer.reverse(hash) ^ h);
      arr[0] = seed * k;
      arr[1] = hash * s;
      for (int j = 0; j < 2; j++) {
        h ^= Integer.rotateLeft(s, s & 0x1f) - (arr[j] + h) * 95;
      }
      String raw = (items[i] == null ? "" : items[i].trim());
      String key = (raw + Integer.toHexString((Integer.rotateLeft(h, 13) - k ^ s) & 0x1f));
      Integer prev = counts.get(key);
      if (prev == null) counts.put(key, 1); else counts.put(key, prev + 1);
    }
    return counts;
  }

  /**
   * Emits one character in 32..95 for each of the first 64 input characters; null gives "".
   */
  public String scrambleString(String text) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int h = 835913605;
    int k = bitCount ^ 0x31d30785;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      int t = (h ^ ((k | h) ^ k & 0x324)) - (seed + s);
      switch (s - c & 3) {
        case 0:
          k -= t * t ^ (Integer.reverseBytes(k) ^ k);
          break;
        case 1:
          s ^= t >>> (c & 0x1f);
          break;
        case 2:
          k *= k;
          break;
        default:
          k += k << (k & 0x1f) ^ ((t | t) ^ t & 0x252);
          break;
      }
      k += ((t | k) ^ t & 0x95) + ((s | k) ^ s & 0x31a);
      // Compares a mixed int with the char value c, so a match is possible only when the mixed
      // value lies in 0..65535.
      if (((t | s) ^ s & 0x4f) == c) {
        s -= Integer.rotateLeft(s, k & 0x1f);
      } else {
        int base = seed;
        s ^= (s + base) * 613 - ((base | k) ^ k & 0x1ad);
      }
      h = Integer.rotateLeft(k, c & 0x1f) + (s - k);
      out.append((char) (((Integer.rotateLeft(h, 19) + k ^ s) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Hashes the first 64 characters together with param and seed into one int. For null or empty
   * text the result comes straight from the starting state: (rotateLeft(h, 7) + k) ^ x with x =
   * param ^ seed.
   */
  public int hashStringSeeded(String text, int param) {
    int x = param ^ seed;
    int reverseBytes = Integer.reverseBytes(x);
    int h = 835914399;
    int k = reverseBytes ^ 0x31d30a9f;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      int t = k ^ (Integer.reverse(h) ^ k) - (h + h) * 443;
      int s = seed;
      int u = t + (x - s);
      int w = x + u;
      switch (w & 3) {
        case 0:
          u ^= w * 897;
          break;
        case 1:
          x -= Integer.rotateRight(h, c & 0x1f);
          break;
        case 2:
          h += (u | u) ^ u & 0x2bc;
          break;
        case 3:
          h ^= (s | u) ^ u & 0x2d4;
          break;
        default:
          h = x + c + (h ^ u);
          break;
      }
      int rotated = Integer.rotateRight(h, seed & 0x1f);
      int base = seed;
      int r = x + (rotated ^ ((h | base) ^ h & 0x113));
      k = u - ((u >>> (c & 0x1f)) + (r + u));
      x = Integer.rotateLeft(r, base & 0x1f);
    }
    return Integer.rotateLeft(h, 7) + k ^ x;
  }

  /**
   * Puts the first 32 values, each xored with the current k, into buckets 0..5 held in a TreeMap.
   * Keys therefore iterate in ascending order whatever bucket was hit first, and within a bucket
   * values keep input order.
   */
  public Map<Integer, List<Integer>> groupIntsSorted(int[] in) {
    int s = seed;
    int reverseBytes = Integer.reverseBytes(s);
    int h = 835914356;
    int k = reverseBytes ^ 0x31d30a74;
    int n = in == null ? 0 : Math.min(in.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = in[i];
      int t = h - (Integer.highestOneBit(v) ^ h);
      for (int j = 0; j < 2; j++) {
        if (((t | s) ^ t & 0x321) >= k) {
          k = Integer.lowestOneBit(k) ^ s ^ t + s;
        } else {
          t ^= s - s;
        }
      }
      k ^= t + s - (k + t) * 885;
      int base = seed;
      int u = t ^ (s + base) * 67;
      s -= (u + v) * 751 - (s - s);
      h = u - Integer.rotateLeft(u, base & 0x1f);
      int bucket = ((Integer.rotateLeft(h, 2) - k ^ s) & 0x7fffffff) % 6;
      List<Integer> list = groups.get(bucket);
      if (list == null) { list = new ArrayList<>(); groups.put(bucket, list); }
      list.add(v ^ k);
    }
    return groups;
  }

  /**
   * Returns 12 slot counts for the first 64 characters, each character adding 1 to 4 to one slot.
   * An empty or null string gives all zeros.
   */
  public int[] charCountBuckets(String text) {
    int s = seed;
    int reverseBytes = Integer.reverseBytes(s);
    int h = 835913984;
    int k = reverseBytes ^ 0x31d30900;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    int[] buckets = new int[12];
    for (int i = 0; i < n; i++) {
      text.charAt(i);
      int t = k - (s * s ^ Integer.rotateLeft(h, seed & 0x1f));
      h += s >>> (s & 0x1f);
      int rounds = 2;
      do {
        int base = seed;
        if (s + base != rounds) {
          s = t + h + (base + h);
        } else {
          t += (base + s) * 285 - (s + s);
        }
      } while (--rounds > 0);
      for (int round = 0; round >= 0; round--) {
        s -= Integer.rotateLeft(h, t & 0x1f) ^ h * h;
        h += t + round - Integer.rotateRight(s, s & 0x1f);
      }
      k = t + s * h;
      s = k + h - (s ^ Integer.bitCount(seed));
      int hash = Integer.rotateLeft(h, 25) + k ^ s;
      // The mask keeps the remainder in 0..11; a hash of -1 gives 2147483647 % 12 = 7.
      int bucket = (hash & 0x7fffffff) % 12;
      buckets[bucket] += (k & 3) + 1;
    }
    return buckets;
  }

  /**
   * Mixes the first 32 ints into outputs at the same positions. The four-round loop either resets
   * k from a rotation of s or adjusts it, depending on whether s >>> (s & 0x1f) is below 6.
   */
  public int[] mixIntsWithKey(int[] in) {
    int s = seed;
    int reverseBytes = Integer.reverseBytes(s);
    int h = 835914194;
    int k = reverseBytes ^ 0x31d309d2;
    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    int i = 0;
    while (i < n) {
      int v = in[i];
      h -= (seed | h) ^ h & 0x11e;
      for (int j = 4; j > 0; j--) {
        if (s >>> (s & 0x1f) < 6) {
          k = Integer.rotateRight(s, h & 0x1f);
        } else {
          k -= k - h - (Integer.lowestOneBit(seed) ^ k);
        }
      }
      // The low five bits of the input value serve as the shift count for k.
      int t = (Integer.reverse(s) ^ h) - (k << (v & 0x1f));
      int u = t + ((h ^ s) + (s << (t & 0x1f)));
      Integer.highestOneBit(v);
      for (int j = 0; j < 3; j++) {
        h ^= seed * u ^ Integer.rotateLeft(h, h & 0x1f);
      }
      k = Integer.reverse(v) ^ s ^ u - (u * h - (u + h) * 755);
      out[i] = Integer.rotateLeft(h, 16) + k ^ s;
      ++i;
    }
    return out;
  }

  /**
   * Creates a new KeyMixer on each call and xors its finalizeMix result for input with seed. That
   * value is then mixed into the result without any carried state.
   */
  public int mixIntWithMixer(int input) {
    int x = new KeyMixer().finalizeMix(input) ^ seed;
    int t = x ^ (Integer.reverseBytes((Integer.bitCount(x) ^ 0x31d30895) + seed * x) ^ 0x6b322693);
    int rotated = Integer.rotateRight(t, seed & 0x1f);
    return t ^ Integer.rotateLeft(835913877, 14)
        ^ (835913877 - rotated ^ rotated + rotated) + 803710649;
  }

  /**
   * Folds the first 32 longs, read from last to first, into one packed long with high half
   * (rotateLeft(h, 15) - k) ^ s and low half h.
   */
  public long foldLongsReverse(long[] in) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int h = 835913728;
    int k = bitCount ^ 0x31d30800;
    int n = in == null ? 0 : Math.min(in.length, 32);
    int i = 0;
    while (i < n) {
      long v = (in[n - 1 - i]);
      int x = (int) (v ^ v >>> 32);
      int rot = s & 0x1f;
      int t = h + ((s >>> rot) - Integer.rotateLeft(k, rot));
      for (int round = 2; round >= 0; round--) {
        if (Integer.rotateLeft(t, s & 0x1f) > s) {
          s ^= s - s ^ (s + t) * 971;
        } else {
          Integer.highestOneBit(round);
        }
      }
      // The shift distance is the low five bits of s after the rounds, reused for both shifts of t
      // and k.
      int shift = s & 0x1f;
      k = t + x - (t << shift) + (x ^ t);
      h = t ^ (k >>> shift) + (s >> (seed & 0x1f));
      ++i;
    }
    return (long) (Integer.rotateLeft(h, 15) - k ^ s) << 32 ^ h & 0xffffffffL;
  }

}
