/*
 * Provides deterministic scrambling functions that turn ints, longs, byte arrays, strings,
 * doubles, int matrices and string maps into mixed ints, longs, arrays, strings, tallies, buckets
 * or re-keyed maps. Each method builds its local state from the seed field, its inputs and a
 * per-method constant, then runs short fixed sequences of rotations, shifts, wrapping
 * multiplications and XORs before folding that state into the result. No method writes to a field,
 * so results depend only on the arguments, the seed at call time and, in histogramValue,
 * HashMixer11. Array, matrix and string inputs are capped at 16, 32 or 64 elements, and null
 * inputs are treated as empty. The methods do not call one another, and no call order is required.
 */
package hashing20;

import app.hash150.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher2 {

  /**
   * Public and mutable, and every method reads it on each call, so changing it changes all later
   * outputs for every caller that shares this instance.
   */
  public int seed = 0x0000ab37;
  /**
   * Assigned once in the constructor and final afterwards; several methods declare their own local
   * key, which shadows this field.
   */
  public final long key;

  public MixHasher2() {
    key = 0x085b94eaL;
  }

  /**
   * Both XOR and wrapping arithmetic are used. x is folded into v and is also read again in mix
   * and in the branch test, so the result is not a function of seed ^ x alone.
   */
  public int mixInt(int x) {
    int v = seed ^ x;
    int h = Integer.reverse(v) ^ 0x085b95cf;
    // With two's-complement wraparound, diff is always -140219855, which is odd. Because
    // lowestOneBit(140219855) is 1, diff ^ 1 equals diff - 1, so low is always 1. The next lines
    // therefore reduce to acc = 1 + h - (h >>> 15) and mix = h - (1 + 2x).
    int diff = v - (v + 140219855);
    int low = diff - (Integer.lowestOneBit(140219855) ^ diff);
    int acc = low + h - (h >>> 15);
    int mix = h - (low + x + low * x);
    // Runs exactly twice, with round = 1 and then round = 0. The mix computed in the first pass
    // reaches acc only through the second pass's addition.
    for (int round = 1; round >= 0; round--) {
      acc += mix ^ acc ^ Integer.rotateRight(acc, acc & 31);
      // & binds tighter than ^, which binds tighter than |. With low equal to 1, the left term is
      // (1 | 1) ^ (1 & 0x96) = 1, and the right term is (acc | round) ^ (acc & 0x27c).
      mix = ((low | low) ^ low & 0x96) - ((acc | round) ^ acc & 0x27c);
    }
    int res;
    // The subtraction wraps, so this signed test can differ from comparing mix against acc + x
    // mathematically.
    if (mix - acc >= x) {
      res = (mix >>> (low & 31)) - Integer.rotateLeft(acc, mix & 31) ^ low;
      // This update happens after res is computed, so it affects only the trailing + mix in the
      // return expression.
      mix ^= mix >> (seed & 31);
    } else {
      res = seed ^ mix ^ low * mix;
    }
    // + binds tighter than ^, so this is res ^ (rotateLeft(...) + mix).
    return res ^ Integer.rotateLeft(acc + (((res | res) ^ res & 0x3c6) - ((seed | res) ^ res & 0x3c3)), 7) + mix;
  }

  /**
   * a and b meet symmetrically in x, but a is also read alone to build c and its shift distance.
   * Swapping the arguments therefore changes the formula.
   */
  public int mixPairInt(int a, int b) {
    int x = b ^ a ^ seed;
    int h = Integer.reverse(x) ^ 0x085b9693;
    int c = 140220051 - (((0x085b9693 | a) ^ 0x280) - (140220051 << (a & 31)));
    int d = Integer.rotateLeft(x, h & 31) ^ h;
    int i = 0;
    // x does not change inside the loop, so d is XORed three times with the same rotation of x.
    // The net effect equals a single XOR with that value, while c is updated with the current d on
    // each of the three passes.
    while (i < 3) {
      d ^= Integer.rotateRight(x, x & 31);
      c -= (d ^ c) - (c - x);
      i++;
    }
    int t2 = c - (d - c);
    // Parsed as x ^ (rotateLeft(t2, 18) - d) because - binds tighter than ^.
    return x ^ Integer.rotateLeft(t2, 18) - d;
  }

  /**
   * Produces one output byte for each of the first 32 input bytes; longer inputs are truncated,
   * and null gives an empty array. v, key1 and key2 carry from one byte to the next, so output
   * bytes must be produced in order and depend on all earlier input bytes.
   */
  public byte[] scrambleBytes(final byte[] data, final int mask) {
    int v = mask ^ seed;
    int key1 = 0x085b971c;
    int key2 = Integer.reverseBytes(v) ^ 0x085b971c;
    byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
    int i = 0;
    while (i < out.length) {
      byte b = data[i];
      // key2 cancels out of the XOR chain, so this is v += key1 ^ v.
      v += key1 ^ key2 ^ (v ^ key2);
      for (int j = 0; j < 3; j++) {
        key1 += (key2 | key1) ^ key2 & 0x174 ^ (key2 ^ b);
        key2 -= key1 >> (key1 & 31) ^ (key2 + v) * 835;
      }
      // Each pass overwrites key1 instead of accumulating into it. Only the last pass, with j = 3,
      // counts: key1 = ((v | 3) ^ (v & 0x320)) + (key2 >>> 3).
      for (int j = 0; j < 4; j++) {
        key1 = ((v | j) ^ v & 0x320) + (key2 >>> (j & 31));
      }
      int diff = v - b;
      key2 = diff ^ ((b | diff) ^ diff & 0x1e8) + key1 * v;
      // The byte cast keeps only the low 8 bits of (rotateLeft(key1, 12) - key2) ^ v.
      out[i] = (byte) (Integer.rotateLeft(key1, 12) - key2 ^ v);
      i++;
    }
    return out;
  }

  /**
   * Uses the same length and null rules as scrambleBytes, but its chained state is v, key2 and h.
   * v is rebuilt from key2 and h after every byte.
   */
  public byte[] scrambleBytesSeeded(final byte[] data, final int mask) {
    int v = mask ^ seed;
    int key2 = 0x085b95ec;
    int h = Integer.reverse(v) ^ 0x085b95ec;
    int i = 0;
    byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
    while (i < out.length) {
      byte b = data[i];
      for (int j = 0; j < 2; j++) {
        int sum = v + key2;
        // sum wraps and is compared signed, so any negative sum also takes the h branch.
        if (sum <= 29) {
          h -= (v + b) * 997;
        } else {
          key2 ^= sum * 231 - seed * key2;
        }
      }
      int base = key2 + (v ^ v);
      // b is a signed byte widened with sign extension. A byte of 0xFF arrives as -1, which is all
      // ones, so reverseBytes leaves it unchanged.
      key2 = base + (b + base ^ (Integer.reverseBytes(b) ^ v));
      for (int k = 0; k < 4; k++) {
        if (h * v <= k) {
          key2 = Integer.reverse(seed) ^ h;
        } else {
          key2 += Integer.reverse(k) ^ key2 ^ v - key2;
        }
      }
      // lowestOneBit(key2) is 0 only when key2 is 0; otherwise it is a single set bit.
      v = Integer.lowestOneBit(key2) ^ h;
      out[i] = (byte) (Integer.rotateLeft(key2, 4) - h ^ v);
      i++;
    }
    return out;
  }

  /**
   * bits is the population count of seed ^ value, from 0 to 32. It feeds both key and the starting
   * acc.
   */
  public int mixValue(int value) {
    int v = seed ^ value;
    int bits = Integer.bitCount(v);
    int key = 0x085b9860 ^ bits;
    int acc = v + (bits ^ v);
    for (int j = 0; j < 4; j++) {
      acc += ((seed | key) ^ key & 0x21e) - Integer.rotateRight(acc, 0);
    }
    int sum = acc + seed;
    int low = sum * 5;
    // Both products wrap modulo 2^32.
    int high = sum * 701102560;
    // (low - low) & 3 is always zero
    int branch = low - low & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          high += key - low - (key + high) * 697;
        } else {
          low = (seed + key) * 93 + ((value | low) ^ low & 0xc5);
        }
      } else {
        int t = low + high;
        key += t * 679 ^ t * 733;
      }
    } else {
      // Because branch is always zero, this is the only path taken. high keeps sum * 701102560,
      // and key keeps 0x085b9860 ^ bits.
      low ^= (value + key) * 517;
    }
    // Parsed as (rotateLeft(high, 18) - key) ^ low.
    return Integer.rotateLeft(high, 18) - key ^ low;
  }

  /**
   * The high part comes from a greatest common divisor and the low part from a 32-bit mix. The int
   * term in the return is sign-extended before the XOR, so when it is negative it flips all upper
   * 32 bits of the gcd.
   */
  public long mixPairLong(int a, int b) {
    int x = a ^ b ^ seed;
    int h = (Integer.bitCount(x) ^ 0x085b9596)
        - (Integer.rotateRight(0x085b9596, a & 31) - (Integer.reverseBytes(0x085b9596) ^ 0x085b9596))
        - ((0x085b9596 | x) ^ 0x16);
    // << binds tighter than ^, so c = x ^ (0x085b9596 << (x & 31)).
    int c = x ^ 0x085b9596 << (x & 31);
    Integer.highestOneBit(seed);
    Integer.rotateLeft(c, c & 31);
    for (int i = 0; i < 4; i++) {}
    int d = c ^ (0x085b9596 ^ a) - (seed + c) * 77;
    // Taking the absolute value after widening to long keeps Integer.MIN_VALUE positive
    // (2147483648). The +1 makes ma at least 1, and mb is at least 151, so the first modulus never
    // divides by zero. For example, a = 0, b = 0 and d & 0xff = 0 give ma = 1 and mb = 151, with
    // gcd 1.
    long ma = Math.abs((long) a) + (d & 0xff) + 1L;
    long mb = Math.abs((long) b) + 150 + 1L;
    // Euclid's algorithm
    while (mb != 0) {
      // Each step replaces (ma, mb) with (mb, ma % mb). For example, (12, 18) becomes (18, 12),
      // then (12, 6), then (6, 0), leaving 6.
      long t = ma % mb;
      ma = mb;
      mb = t;
    }
    return ma ^ (d ^ Integer.rotateLeft(0x085b9596, 13) - h);
  }

  public int histogramValue(int value) {
    // A new HashMixer11 is created on every call, and its hashInt output is the only form of value
    // used below.
    int mixed = new HashMixer11().hashInt(value);
    int h = seed ^ mixed;
    int bits = Integer.bitCount(h) ^ 0x085b9842;
    for (int j = 0; j < 4; j++) {
      // The shift distance comes from mixed, which does not change inside the loop, so all four
      // rounds shift by the same amount.
      int t = h + (h >>> (mixed & 31));
      h = t + (140220482 * bits + 140220482 * t);
    }
    int key = 140220482 - ((h + seed) * 393 - mixed * h);
    return h + h ^ (h ^ Integer.rotateLeft(key - ((key | seed) ^ key & 0x24c), 31));
  }

  /**
   * Reads at most the first 64 characters, and null behaves like the empty string, which returns a
   * value computed from salt and seed alone. p, h and acc carry from one character to the next, so
   * character order matters.
   */
  public int mixStringChars(String s, int salt) {
    String t = (s == null) ? "" : s;
    int lim = Math.min(t.length(), 64);
    int h = salt ^ seed;
    int p = 0x085b9520;
    int acc = Integer.reverse(h) ^ 0x085b9520;
    for (int i = 0; i < lim; i++) {
      char c = t.charAt(i);
      // Only c & 31 sets this shift, so characters that differ by a multiple of 32 shift alike. c
      // itself is added again when p is rebuilt.
      int q = p + ((Integer.lowestOneBit(p) ^ h) + (acc << (c & 31)));
      int rot = acc & 31;
      Integer.rotateLeft(q, rot);
      Integer.rotateLeft(h, rot);
      int j = 0;
      while (j < 3) {
        acc ^= Integer.rotateLeft(h, h & 31) - seed * h;
        j++;
      }
      int hRot = Integer.rotateLeft(h, seed & 31);
      p = Integer.rotateLeft(q + c, h & 31) ^ hRot;
      int m = acc + ((p | seed) ^ p & 0x378);
      // The shift is unsigned, but the comparison with h is signed.
      if (p >>> (p & 31) > h) {
        m -= seed + p ^ (m ^ seed);
      } else {
        // Integer.reverseBytes(1) is 0x01000000, that is 16777216.
        h -= (Integer.reverseBytes(1) ^ p) + (p + p);
      }
      acc = m ^ (h + m) * 41;
    }
    return Integer.rotateLeft(p, 29) - acc ^ h;
  }

  /**
   * Produces one int per input element, up to 32. state, mix and extra carry between elements, so
   * each output depends on every earlier input.
   */
  public int[] mixIntsAlt(int[] input) {
    int lim = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[lim];
    int state = seed;
    int extra = 0x085b9600;
    int mix = Integer.bitCount(state) ^ 0x085b9600;
    for (int i = 0; i < lim; i++) {
      int x = input[i];
      state ^= mix << (extra & 31);
      int k = 0;
      while (k < 3) {
        extra -= (mix + seed) * 415 - extra * seed;
        // Parsed as (state & 0x238) ^ (seed | state).
        state = state & 0x238 ^ (seed | state);
        k++;
      }
      // & has the lowest precedence here, so this is 3 & ((state + extra) * 833), which is always
      // 0 to 3.
      int branch = 3 & (state + extra) * 833;
      if (branch != 0) {
        if (branch != 1) {
          if (branch == 2) {
            state = mix + extra;
          } else {
            mix += (x + state) * 841;
          }
        } else {
          mix += ((mix | state) ^ mix & 0x76) - Integer.rotateLeft(state, extra & 31);
        }
      } else {
        state -= extra ^ extra;
      }
      // extra is multiplied by state, so whenever state is 0 this sets extra to 0.
      extra = (extra - ((mix >>> (extra & 31)) - (state << (seed & 31)))) * state;
      out[i] = Integer.rotateLeft(extra, 31) + mix ^ state;
    }
    return out;
  }

  /**
   * Walks the first min(length, 32) elements from last to first; for a length of 3, it visits
   * in[2], in[1] and then in[0]. The two 32-bit sums are packed into one long at the end.
   */
  public long hashLongs(long[] in) {
    int lim = in == null ? 0 : Math.min(in.length, 32);
    int state = seed;
    int sum1 = 0x085b967e;
    int sum2 = Integer.reverse(state) ^ 0x085b967e;
    int idx = 0;
    while (idx < lim) {
      long w = in[lim - 1 - idx];
      // Folds the high and low halves together. Swapping the halves gives the same e:
      // 0x0000000100000002 and 0x0000000200000001 both fold to 3.
      int e = (int) (w ^ (w >>> 32));
      int rot = sum2 & 31;
      int t = state + (sum1 >>> rot);
      sum1 -= Integer.rotateLeft(sum2, rot) ^ sum1 - e;
      sum2 = sum2 + sum2 ^ ((sum1 | sum1) ^ sum1 & 0x350);
      int qq = 0;
      while (qq < 4) {
        qq++;
        sum1 ^= ((t | sum1) ^ t & 0xeb) + (sum2 + sum1) * 743;
        t ^= sum1 * sum1;
      }
      state = t - (sum2 >> (e & 31));
      idx++;
    }
    // The mask stops sum1's sign extension from overwriting the upper half. The high word is
    // rotateLeft(sum1, 26) ^ state ^ sum2, and the low word is sum1 taken as unsigned.
    return (long) (Integer.rotateLeft(sum1, 26) ^ state ^ sum2) << 32 ^ sum1 & 0xFFFFFFFFL;
  }

  /**
   * Uses the same reverse walk and the same 32-element cap as hashLongs, with a data-dependent
   * branch per element before the packing.
   */
  public long foldLongs(long[] in) {
    int lim = in == null ? 0 : Math.min(in.length, 32);
    int state = seed;
    int sum1 = 0x085b9503;
    int sum2 = Integer.reverse(state) ^ 0x085b9503;
    int pos = 0;
    while (pos < lim) {
      long z = in[lim - 1 - pos];
      int e = (int) (z ^ (z >>> 32));
      int r = sum1 & 31;
      int t = state - (Integer.rotateLeft(sum1, r) - (sum2 + state) * 251);
      // Parsed as ((t | sum1) ^ (t & 0xd0)) >= 23, a signed comparison.
      if (((t | sum1) ^ t & 0xd0) >= 23) {
        int u = sum1 + Integer.rotateRight(t, t & 31);
        sum1 = u ^ ((u | t) ^ u & 0x155 ^ t - t);
      } else {
        t ^= Integer.rotateLeft(t, r) ^ t * sum2;
      }
      int c2 = 0;
      // The body runs exactly once per element.
      while (c2 < 1) {
        c2++;
        sum1 += (t >>> (seed & 31)) + (sum2 + sum1);
        sum2 -= sum1 + t + (sum2 + t) * 29;
      }
      state = t + (sum1 & 0x1a4 ^ (sum1 | t) ^ t - e) + sum2;
      // Shifting left by e & 31 clears the low bits of sum1. For example, e & 31 = 8 leaves its
      // lowest 8 bits zero.
      sum1 = state << (e & 31);
      pos++;
    }
    // The low word is the final sum1. When the input is non-empty, its lowest (e & 31) bits from
    // the last element are zero.
    return (long) (Integer.rotateLeft(sum1, 10) + sum2 ^ state) << 32 ^ sum1 & 0xFFFFFFFFL;
  }

  /**
   * Walks the first min(length, 32) elements from last to first. Each element updates state first,
   * and that new state feeds both the parts table and sum1.
   */
  public long foldLongsBackward(long[] in) {
    int lim = in == null ? 0 : Math.min(in.length, 32);
    int state = seed;
    int sum1 = 0x085b95ab;
    int sum2 = Integer.bitCount(state) ^ 0x085b95ab;
    for (int i = 0; i < lim; i++) {
      int[] parts = new int[3];
      long z = in[lim - 1 - i];
      int e = (int) (z ^ (z >>> 32));
      state -= sum2 * sum2 + (sum2 - state);
      parts[0] = sum1 + sum2;
      parts[1] = (sum2 | e) ^ sum2 & 0xa9;
      parts[2] = state + sum1;
      // Applies three subtractions in a fixed order, one for each parts entry computed just above.
      for (int j = 0; j < 3; j++) {
        sum1 -= Integer.highestOneBit(sum2) ^ state ^ (parts[j] ^ sum2);
      }
      sum1 ^= sum1 >>> (sum2 & 31) ^ state - sum2;
      // Uses the sum1 just updated, so the two sums are not updated independently.
      sum2 = sum2 - (state + sum1) * 329 - (Integer.highestOneBit(e) ^ sum1);
    }
    int hi = Integer.rotateLeft(sum1, 22) ^ state ^ sum2;
    return (long) hi << 32 ^ sum1 & 0xFFFFFFFFL;
  }

  /**
   * Visits at most 16 rows and 16 columns of each row in row-major order. Rows may have different
   * lengths, and null rows are skipped without changing the state.
   */
  public long hashMatrix(int[][] matrix) {
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    int p = seed;
    int k1 = 0x085b9856;
    int q = Integer.reverseBytes(p) ^ 0x085b9856;
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = matrix[r][c];
        int t = q - Integer.rotateLeft(k1, seed & 31);
        int rot = Integer.rotateRight(p, seed & 31);
        int u = rot - (t - seed);
        k1 = (u | k1) ^ u & 0x3d9 ^ (k1 ^ k1) ^ k1;
        // k2 is rebuilt for each cell from p and the current k1, then refined twice together with
        // k1.
        int k2 = (p + seed) * 711 ^ (seed + k1) * 951;
        for (int s = 0; s < 2; s++) {
          k2 += (k1 << (k2 & 31)) + k2 * k1;
          k1 -= p * k1 ^ k1 + k2;
        }
        // Each cell value enters only here, through q, which then feeds the next cell's t.
        q = k2 - k1 * k1 ^ v ^ Integer.rotateLeft(q, 7);
      }
    }
    // The high word is (rotateLeft(k1, 24) - q) ^ p, and the low word is k1 as unsigned.
    return (long) (Integer.rotateLeft(k1, 24) - q ^ p) << 32 ^ k1 & 0xFFFFFFFFL;
  }

  /**
   * Combines a gcd of two positive magnitudes with 32-bit mixing of a, b and seed. The int term in
   * the return is sign-extended into the upper half, as in mixPairLong.
   */
  public long euclidHash(int a, int b) {
    int q = a ^ b ^ seed;
    int b1 = Integer.bitCount(q) ^ 0x085b97d3;
    // A signed comparison, so every negative q skips this block.
    if (140219715 <= q) {
      b1 -= (b1 | b1) ^ b1 & 0x178;
      Integer.rotateRight(140220371, b1 & 31);
    }
    // The rotation distance is (rotateLeft(b1, seed & 31) - q * q) & 31.
    int t = Integer.rotateLeft(b1, Integer.rotateLeft(b1, seed & 31) - q * q & 31) ^ b1 + a;
    int low = q ^ (Integer.lowestOneBit(seed) ^ b1);
    int mix = b1 ^ t - low + t * t;
    Integer.rotateLeft(low, mix & 31);
    Integer.lowestOneBit(low);
    Integer.highestOneBit(t);
    int u = 0;
    while (u < 4) {
      u++;
      t = Integer.rotateLeft(t, low & 31) + (Integer.reverseBytes(mix) ^ mix);
    }
    // Both magnitudes are at least 1 because of the +1, so the gcd is at least 1 and the loop
    // never takes a remainder by zero.
    long aHash = Math.abs((long) a) + (low & 0xFF) + 1L;
    long bHash = Math.abs((long) b) + (t & 0xFF) + 1L;
    long g = aHash;
    // Euclid's algorithm
    while (bHash != 0) {
      long tmp = g % bHash;
      g = bHash;
      bHash = tmp;
    }
    return g ^ (low ^ Integer.rotateLeft(t, 30) ^ mix);
  }

  /**
   * Returns a new map in the table's iteration order, where each key is prefix + key + a hex
   * suffix and each value is String.valueOf of the original. null keys and values become the text
   * "null". The suffix depends on state chained across entries, so the same table iterated in a
   * different order gets different suffixes.
   */
  public Map<String, String> prefixKeysByHash(Map<String, String> table, String prefix) {
    String pre = prefix == null ? "" : prefix;
    int state = seed;
    int hfrag = 0x085b96c6;
    int hmix = Integer.reverseBytes(state) ^ 0x085b96c6;
    Map<String, String> out = new LinkedHashMap<>();
    if (table == null) return out;
    for (Map.Entry<String, String> e : table.entrySet()) {
      String key = String.valueOf(e.getKey());
      int h = key.hashCode();
      int mixed = hfrag + seed ^ Integer.rotateLeft(state, hmix & 31);
      int strength;
      // Uses wrapping addition, so the sum equals 5 only for specific combinations of hmix and
      // state.
      if (hmix + state != 5) {
        // Triples state with wraparound; for example, 2 becomes 6.
        state += state + state;
        strength = Integer.rotateLeft(state, seed & 31);
      } else {
        hmix = seed ^ state;
        strength = mixed - h;
      }
      int diff = hmix - strength;
      hfrag = mixed - Integer.rotateRight(mixed, mixed & 31);
      hmix = diff + ((state + state) * 891 - ((hfrag | hfrag) ^ hfrag & 0x8e)) - (state - state);
      // toHexString prints the int as unsigned lowercase hex without leading zeros, 1 to 8
      // characters.
      String newKey = pre + key + Integer.toHexString(Integer.rotateLeft(hfrag, 13) - hmix ^ state);
      // If two entries produce the same new key, the later value replaces the earlier one, and
      // LinkedHashMap keeps the earlier insertion position.
      out.put(newKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Each output is in[i] * (k + 1) / (|h| + 1), with k from 0 to 127. The factor is positive and
   * finite, so NaN stays NaN, infinities keep their sign and zero stays zero.
   */
  public double[] scaleDoubles(double[] in) {
    int lim = in == null ? 0 : Math.min(in.length, 32);
    double[] out = new double[lim];
    int m = seed;
    int h = 0x085b97be ^ Integer.reverse(m);
    int i = 0;
    while (i < lim) {
      // The cast keeps only the low 32 bits of the double's bit pattern. Values such as 1.0 and
      // 2.0 have those bits all zero, so bits is 0 for them.
      int bits = (int) (Double.doubleToLongBits(in[i]));
      int t = m * m + (h + h) ^ Integer.reverse(seed);
      m = m - ((h | seed) ^ h & 0xc6) ^ t >>> (seed & 31);
      // The result is 0 to 3, and branches 2 and 3 both take the first path.
      int branch = (seed + h) * 443 & 3;
      if (branch != 0) {
        if (branch != 1) {
          m += (Integer.lowestOneBit(bits) ^ t) - (m + t) * 665;
        } else {
          m = t - h;
        }
      } else {
        t ^= m - m ^ ((m | t) ^ m & 0x97);
      }
      h = Integer.rotateRight(t, h & 31);
      for (int j = 0; j < 2; j++) {
        if (h * t == j) {
          h += (t + h) * 709 ^ (t + m) * 513;
        } else {
          t += (h + t) * 327;
        }
      }
      // h is converted to double before Math.abs, so Integer.MIN_VALUE gives 2147483648 and not a
      // negative number.
      out[i] = in[i] * (((Integer.rotateLeft(t, 30) + h ^ m) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
      i++;
    }
    return out;
  }

  /**
   * Groups transformed values into buckets 0 to 4 of a TreeMap, so keys come out in ascending
   * order and only non-empty buckets appear. Each list holds v ^ mix, not v itself, in input
   * order.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] in) {
    int lim = in == null ? 0 : Math.min(in.length, 32);
    int m = seed;
    int h = 0x085b96ce;
    int mix = Integer.bitCount(m) ^ 0x085b96ce;
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < lim; i++) {
      int v = in[i];
      int branch = (Integer.lowestOneBit(m) ^ h) & 3;
      if (branch != 0) {
        if (branch == 1) {
          h += Integer.rotateLeft(mix, mix & 31) + ((m | m) ^ m & 0x395);
        } else if (branch != 2) {
          if (branch != 3) {
            mix ^= mix - mix - Integer.rotateRight(m, m & 31);
          } else {
            m += seed + m + Integer.rotateRight(mix, mix & 31);
          }
        } else {
          mix -= m - h;
        }
      } else {
        mix -= Integer.rotateRight(mix, v & 31);
      }
      int tmp = Integer.rotateLeft(mix, h & 31) - h * seed;
      Integer.reverseBytes(m);
      int swapped = Integer.reverseBytes(tmp) ^ m;
      mix = tmp + (seed ^ tmp);
      h = swapped - (m ^ swapped);
      // Masking off the sign bit keeps the remainder from 0 to 4. Without it, a negative number
      // such as -7 would give -2.
      int bucket = ((Integer.rotateLeft(h, 25) + mix ^ m) & 0x7FFFFFFF) % 5;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        out.put(bucket, list);
      }
      list.add(v ^ mix);
    }
    return out;
  }

  /**
   * Counts strings under the key trimmed text + a hex suffix from "0" to "1f", with no separator.
   * "a1" with suffix "f" and "a" with suffix "1f" therefore share the key "a1f". null elements
   * count as "" and hash as 0.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int m = seed;
    Integer.bitCount(m);
    int lim = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    int acc = 0x085b961f;
    for (int j = 0; j < lim; j++) {
      String s = arr[j];
      int sh = s == null ? 0 : s.hashCode();
      int h = (acc | m) ^ acc & 0x3b0;
      int sum = acc + ((h ^ h) + sh * h);
      acc = sum - (m >> (sum & 31));
      // Parsed as (h - acc) & 3, giving 0 to 3.
      int r = h - acc & 3;
      if (r != 0) {
        if (r != 1) {
          if (r != 2) {
            acc ^= h * h;
          } else {
            acc = m * h + (acc & 0x35c ^ (acc | m));
          }
        } else {
          h = (h ^ Integer.lowestOneBit(acc)) + (h + h);
        }
      } else {
        m += m;
      }
      String tk = s == null ? "" : s.trim();
      String bucketKey = tk + Integer.toHexString((Integer.rotateLeft(acc, 2) - h ^ m) & 31);
      Integer cur = out.get(bucketKey);
      // Keys keep first-seen order in the LinkedHashMap, and every stored count is at least 1.
      out.put(bucketKey, cur == null ? 1 : cur + 1);
    }
    return out;
  }

  /**
   * Builds the same kind of trimmed-text-plus-hex-suffix count map as countStrings, but chains m,
   * h and acc differently. Element order therefore affects the suffixes.
   */
  public Map<String, Integer> countTrimmed(String[] arr) {
    int lim = arr == null ? 0 : Math.min(arr.length, 32);
    int m = seed;
    int h = Integer.bitCount(m) ^ 0x085b9865;
    Map<String, Integer> out = new LinkedHashMap<>();
    int acc = 0x085b9865;
    for (int i = 0; i < lim; i++) {
      String src = arr[i];
      int sh = src == null ? 0 : src.hashCode();
      acc = (acc ^ m - m) + (m - sh + (h >>> (m & 31)));
      m ^= (Integer.reverse(sh) ^ acc) + (seed ^ h);
      h += h * h + acc * h;
      int rot = acc & 31;
      // Compares against the string's own hashCode; only an exact match takes the h branch.
      if (Integer.rotateRight(m, rot) != sh) {
        m -= m >> (m & 31);
        int both = m | h;
        acc -= both ^ h & 0x15e ^ (m & 0x1b9 ^ both);
      } else {
        h = Integer.rotateRight(m, rot) + (h - h);
      }
      String tk = src == null ? "" : src.trim();
      String bucketKey = tk + Integer.toHexString((Integer.rotateLeft(acc, 2) ^ m ^ h) & 31);
      Integer cur = out.get(bucketKey);
      out.put(bucketKey, cur == null ? 1 : 1 + cur);
    }
    return out;
  }

  /**
   * Returns one character for each of the first 64 input characters. Each output character is in
   * the range 32 to 95, that is from space to underscore.
   */
  public String scrambleString(String s) {
    String t = (s == null) ? "" : s;
    int lim = Math.min(t.length(), 64);
    int h = seed;
    int acc = 0x085b9806;
    int mix = Integer.reverse(h) ^ 0x085b9806;
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < lim; i++) {
      char c = t.charAt(i);
      // The result is 0 to 3, and values 2 and 3 both take the first path.
      int branch = (h + acc) * 131 & 3;
      if (branch != 0) {
        if (branch != 1) {
          h += seed ^ h;
        } else {
          mix += c;
        }
      } else {
        mix ^= acc ^ mix ^ (seed ^ mix);
      }
      int key = h - (h ^ mix);
      acc = acc + c * acc - key * key;
      for (int round = 3; round > 0; round--) {
        mix -= (seed | mix) ^ mix & 0x1e7;
        acc -= (mix + round) * 839 + Integer.rotateRight(key, acc & 31);
      }
      h = key + key * acc;
      mix = seed ^ h;
      // The 6-bit mask plus 32 keeps each output in the printable range 32 to 95.
      sb.append((char) (((Integer.rotateLeft(acc, 1) - mix ^ h) & 0x3F) + 32));
    }
    return sb.toString();
  }

  /**
   * Scales like scaleDoubles, dividing by |m| + 1 and multiplying by k + 1 with k from 0 to 127.
   * h, acc and m chain across elements, so each scale factor depends on all earlier inputs.
   */
  public double[] scaleDoublesMixed(double[] in) {
    int lim = in == null ? 0 : Math.min(in.length, 32);
    double[] out = new double[lim];
    int h = seed;
    int acc = 0x085b9806;
    int m = Integer.reverse(h) ^ 0x085b9806;
    int k = 0;
    while (k < lim) {
      int bits = (int) (Double.doubleToLongBits(in[k]));
      int rot = acc ^ Integer.rotateRight(h, h & 31);
      int f = h - (Integer.bitCount(m) ^ h);
      acc = rot + seed * f;
      m ^= f ^ bits;
      for (int j = 0; j < 2; j++) {
        // A signed comparison; m does not change inside this loop, while f may.
        if ((acc ^ seed) >= m) {
          f -= (seed + f) * 369 - ((m | f) ^ m & 0x14a);
        } else {
          f = m + m;
        }
      }
      h = f - (f + bits ^ (Integer.reverseBytes(bits) ^ f));
      int branch = (Integer.bitCount(acc) ^ acc) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch == 2) {
            acc = h - h;
          } else if (branch == 3) {
            acc += Integer.reverseBytes(h) ^ m;
          } else {
            m -= acc - m + (seed + h);
          }
        } else {
          m -= bits + m ^ Integer.rotateRight(h, h & 31);
        }
      } else {
        h -= seed * m;
      }
      // m is widened to double before Math.abs, which keeps the divisor at least 1 for every m.
      out[k] = in[k] * (((Integer.rotateLeft(acc, 23) + m ^ h) & 0x7F) + 1.0) / (Math.abs((double) m) + 1.0);
      k++;
    }
    return out;
  }

  /**
   * Each out[i] is the running total after element i, built by subtracting a packed 64-bit value
   * per element with wraparound. out has the same length as the capped input.
   */
  public long[] accumulateLongs(int[] in) {
    int lim = in == null ? 0 : Math.min(in.length, 32);
    long[] out = new long[lim];
    int t = 0x085b985d;
    int acc = Integer.reverseBytes(seed) ^ 0x085b985d;
    long total = 0L;
    for (int i = 0; i < lim; i++) {
      int v = in[i];
      acc ^= Integer.rotateRight(acc, t & 31) ^ (acc ^ acc) ^ v;
      int diff = acc - seed;
      for (int j = 0; j < 2; j++) {
        if (acc + diff <= t) {
          t += (seed + diff) * 591 - (t - t);
        } else {
          // x ^ x ^ t equals t, so this sets diff to t.
          diff ^= diff ^ t;
        }
      }
      // Parsed as total -= ((long) (...) << 32) ^ (t & 0xFFFFFFFFL), which puts diff ^
      // rotateLeft(t, 27) ^ acc in the high word and t in the low word.
      total -= (long) (diff ^ Integer.rotateLeft(t, 27) ^ acc) << 32 ^ t & 0xFFFFFFFFL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Uses the same traversal limits as hashMatrix: up to 16 rows and 16 columns in row-major order,
   * with null rows skipped. It keeps three chained values, acc, t and s.
   */
  public long hashMatrixLong(int[][] matrix) {
    int acc = seed;
    int t = 0x085b97d4;
    int s = Integer.reverse(acc) ^ 0x085b97d4;
    int lim = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < lim; r++) {
      int[] row = matrix[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = matrix[r][c];
        int step;
        // Because addition wraps invertibly, t + s != s holds exactly when t != 0.
        if (t + s != s) {
          t -= t >>> (s & 31);
          step = s - (t + s) * 655;
        } else {
          step = s + Integer.rotateLeft(acc, acc & 31);
        }
        t -= (step + step) * 923;
        // The result is 0 to 3, and each of the four values has its own path.
        int branch = (t + seed) * 243 & 3;
        if (branch != 0) {
          if (branch != 1) {
            if (branch != 2) {
              acc -= Integer.reverseBytes(seed) ^ t ^ (Integer.reverse(v) ^ t);
            } else {
              acc ^= t * acc;
            }
          } else {
            t += t - acc ^ acc - t;
          }
        } else {
          t ^= Integer.rotateRight(step, seed & 31);
        }
        int u = acc - ((Integer.bitCount(step) ^ step) - ((acc | step) ^ acc & 0x5e));
        acc = (u ^ (u ^ step ^ t - t)) - ((t ^ step) + (v ^ step));
        s = step - (Integer.bitCount(step) ^ t ^ step * step);
      }
    }
    return (long) (Integer.rotateLeft(t, 20) ^ acc ^ s) << 32 ^ t & 0xFFFFFFFFL;
  }

  /**
   * Reads the first min(length, 64) characters from last to first. For strings longer than 64,
   * that is the first 64 characters reversed, not the last 64. Each output character is in the
   * range 32 to 95.
   */
  public String scrambleStringReverse(String s) {
    String t = (s == null) ? "" : s;
    int lim = Math.min(t.length(), 64);
    int f = seed;
    int r = 0x085b987a;
    int K = Integer.reverseBytes(f) ^ 0x085b987a;
    StringBuilder sb = new StringBuilder();
    for (int j = 0; j < lim; j++) {
      char c = t.charAt(lim - 1 - j);
      int z = 1;
      // The body runs exactly once per character.
      while (z > 0) {
        --z;
        r = Integer.rotateRight(K, r & 0x1F);
        K += seed;
      }
      K -= (f + c) * 301;
      int g = f + ((f ^ f) - (f >> (c & 31)));
      f = (g ^ (c ^ g)) + (r ^ Integer.reverse(seed));
      r = (seed | f) ^ f & 0xca;
      sb.append((char) (((Integer.rotateLeft(r, 17) ^ f ^ K) & 0x3F) + 0x20));
    }
    return sb.toString();
  }

  /**
   * Splits the reversed first 64 characters into consecutive pieces. Joining the pieces gives back
   * the reversed prefix; empty or null input gives an empty list.
   */
  public List<String> chunkReversed(String s) {
    String t = (s == null) ? "" : s;
    int lim = Math.min(t.length(), 64);
    int state = seed;
    int acc = 0x085b95fa;
    int K = Integer.reverseBytes(state) ^ 0x085b95fa;
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int j = 0; j < lim; j++) {
      char c = t.charAt(lim - 1 - j);
      int A = state + acc * K;
      int u = 0;
      while (u < 2) {
        ++u;
        A += (seed | acc) ^ acc & 0x221;
      }
      K += A * acc;
      int B = A + (A - seed - (acc >>> (seed & 31)));
      state = B - Integer.rotateRight(B, acc & 31);
      int branch = ((K | c) ^ K & 0x264) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch == 2) {
            acc -= (acc | acc) ^ acc & 0x1e7;
          } else if (branch != 3) {
            state = acc ^ c;
          } else {
            acc += Integer.highestOneBit(K) ^ K;
          }
        } else {
          acc += seed + K + (Integer.reverse(state) ^ acc);
        }
      } else {
        K -= Integer.highestOneBit(acc) ^ K;
      }
      // The character is appended before the break test, so no piece is ever empty.
      sb.append(c);
      int grp = (Integer.rotateLeft(acc, 19) - K ^ state) & 3;
      if (grp == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Any characters left after the last break form a final piece.
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out;
  }

  /**
   * Computes one mixed value per input, chaining m, acc and h, and then sorts the results. After
   * sorting, output positions no longer match input positions.
   */
  public int[] mixSortInts(int[] in, boolean asc) {
    int lim = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[lim];
    int m = seed;
    int acc = 0x085b9583;
    int h = Integer.reverse(m) ^ 0x085b9583;
    int i = 0;
    while (i < lim) {
      int v = in[i];
      int[] parts = new int[3];
      m ^= h ^ acc;
      acc -= h + seed ^ (h ^ seed);
      h += seed * h + Integer.rotateRight(acc, v & 31);
      parts[0] = (m | acc) ^ m & 0xc2;
      parts[1] = (m + seed) * 367;
      parts[2] = seed + acc;
      int j = 0;
      while (j < 3) {
        acc -= m + m + Integer.rotateRight(h, parts[j] & 31);
        j++;
      }
      out[i] = Integer.rotateLeft(acc, 8) + h ^ m;
      i++;
    }
    i = 1;
    while (i < out.length) {
      int cur = out[i];
      int j = i - 1;
      // Insertion sort. The strict comparison leaves equal values in their original relative
      // order, and asc chooses ascending or descending. The cost is quadratic, with at most 32
      // elements.
      while (j >= 0 && (asc ? out[j] > cur : out[j] < cur)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = cur;
      i++;
    }
    return out;
  }

  /**
   * Re-keys entries as prefix + key + a hex suffix, in iteration order. h and mix chain across
   * entries, and colliding new keys overwrite earlier values.
   */
  public Map<String, String> prefixKeys(Map<String, String> table, String prefix) {
    int h = seed;
    Integer.reverseBytes(h);
    Map<String, String> out = new LinkedHashMap<>();
    if (table == null) return out;
    String pre = prefix == null ? "" : prefix;
    int mix = 0x085b9520;
    for (Map.Entry<String, String> e : table.entrySet()) {
      String key = String.valueOf(e.getKey());
      int base = ((h | h) ^ h & 0x229) + (h - mix);
      int spread = h ^ (h >>> (h & 31) ^ (base + seed) * 925);
      int acc = base + seed * spread;
      int j = 0;
      while (j < 2) {
        if ((spread ^ spread) > j) {
          acc ^= spread ^ mix;
        } else {
          mix ^= spread;
        }
        j++;
      }
      h = spread ^ seed + mix;
      // Parsed as (rotateLeft(mix, 20) + acc) ^ h, printed as unsigned hex.
      String newKey = pre + key + Integer.toHexString(Integer.rotateLeft(mix, 20) + acc ^ h);
      out.put(newKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  public int finalizeInt(int x) {
    int v = seed ^ x;
    int p = 0x085b97b2;
    int b = Integer.reverseBytes(v) ^ 0x085b97b2;
    int j = 0;
    while (j < 2) {
      p -= (v + p) * 889 + v * v;
      // b is rebuilt from its own shifted bits and p each round, and both shift distances change
      // between the two rounds.
      b = (b >>> (p & 31)) + (p << (v & 31));
      j++;
    }
    int[] t = new int[4];
    int c = b - Integer.rotateRight(b, seed & 31) ^ x ^ p;
    int z = Integer.reverse(c) ^ c ^ ((v | c) ^ v & 0x3c9 ^ seed + c);
    t[0] = (z + v) * 359;
    t[1] = c + c;
    t[2] = v - x;
    t[3] = c * c;
    // Applies the four precomputed terms in order. Each round also multiplies the current v by
    // seed.
    for (int i = 0; i < 4; i++) {
      v ^= seed * v - (t[i] + z);
    }
    return Integer.rotateLeft(c, 23) ^ v ^ z;
  }

  /**
   * Counts trimmed strings with a 5-bit hex suffix, chained through h, mix and acc. null elements
   * count as "" with hash 0.
   */
  public Map<String, Integer> countKeysHashed(String[] arr) {
    int lim = arr == null ? 0 : Math.min(arr.length, 32);
    int h = seed;
    int mix = Integer.bitCount(h) ^ 0x085b957d;
    int acc = 0x085b957d;
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < lim; i++) {
      String s = arr[i];
      int sh = (s == null) ? 0 : s.hashCode();
      int lk = mix + (Integer.rotateRight(acc, h & 31) - (h ^ sh));
      int t = lk - (h - sh + Integer.rotateRight(h, lk & 31)) ^ h >> (seed & 31);
      // The body runs once, with round = 0.
      for (int round = 0; round < 1; round++) {
        if (((seed | t) ^ t & 0x37f) != round) {
          acc -= Integer.rotateRight(t, t & 31);
        } else {
          h -= t * acc;
        }
      }
      mix = t - (seed + h);
      String bh = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 13) + mix ^ h) & 31);
      Integer c = out.get(bh);
      out.put(bh, c == null ? 1 : c + 1);
    }
    return out;
  }

  /**
   * Mixes each input into a value, chaining m, acc and h, and then sorts the values with the same
   * stable insertion sort as mixSortInts.
   */
  public int[] mixSortIntsAlt(int[] in, boolean asc) {
    int lim = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[lim];
    int m = seed;
    int acc = 0x085b9723;
    int h = Integer.bitCount(m) ^ 0x085b9723;
    for (int i = 0; i < lim; i++) {
      int v = in[i];
      int both = h | h;
      m = m + ((h & 0x3bb ^ both) + (h - m)) + ((Integer.reverse(acc) ^ acc) - (both ^ h & 0x253))
          - Integer.rotateRight(h, h & 31);
      acc -= (m + acc) * 575 ^ acc + h + v;
      for (int j = 0; j < 3; j++) {
        if (Integer.rotateRight(h, seed & 31) != acc) {
          // Triples acc with wraparound.
          acc += acc + acc;
        } else {
          m ^= Integer.rotateRight(acc, seed & 31) ^ (Integer.bitCount(m) ^ h);
        }
      }
      out[i] = Integer.rotateLeft(acc, 27) ^ m ^ h;
    }
    for (int i = 1; i < lim; i++) {
      int cur = out[i];
      int j = i - 1;
      while (j >= 0 && (asc ? out[j] > cur : out[j] < cur)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = cur;
    }
    return out;
  }

  /**
   * Produces one mixed int per input, up to 32. h, m and acc carry between elements.
   */
  public int[] mixInts(int[] in) {
    int lim = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[lim];
    int m = seed;
    int acc = 0x085b9572;
    int h = Integer.reverse(m) ^ 0x085b9572;
    for (int i = 0; i < lim; i++) {
      int v = in[i];
      // The arithmetic shift keeps the sign of h, and the comparison is signed.
      if (h >> (seed & 31) > m) {
        int t = h ^ (Integer.reverseBytes(seed) ^ m);
        h = t << (t & 31);
      } else {
        m ^= ((seed | m) ^ m & 0x3d4) + (acc ^ m);
      }
      int base = m - (h - m);
      int diff = base - acc;
      m = base + (h + v);
      if (Integer.rotateRight(m, seed & 31) != 23) {
        m = diff << (seed & 31);
      } else {
        h -= Integer.rotateRight(diff, seed & 31);
      }
      acc = (diff ^ Integer.lowestOneBit(v)) + ((m | m) ^ m & 0x21f);
      out[i] = Integer.rotateLeft(acc, 31) - h ^ m;
    }
    return out;
  }

  /**
   * first and second meet symmetrically in x, but first is also read alone for diff and mix, so
   * swapping the arguments changes the formula.
   */
  public int combineInts(int first, int second) {
    int x = second ^ first ^ seed;
    int h = (Integer.bitCount(x) ^ 0x085b98cd) - seed * 140220621;
    int twice = x + x;
    int acc = 140220621 - (h * 140220621 + twice);
    for (int j = 0; j < 2; j++) {
      // h * h wraps and can be negative, so this test is not a plain magnitude check.
      if (h * h > acc) {
        h += twice;
      } else {
        acc += acc + x;
      }
    }
    int diff = (acc ^ first) - (x ^ Integer.bitCount(first));
    int mix = (Integer.reverse(first) ^ diff) + (Integer.reverse(h) ^ acc);
    int t = h - ((h >>> (seed & 31)) - ((seed | mix) ^ mix & 0x61));
    int rot = t & 31;
    return mix ^ Integer.rotateRight(mix, rot) ^ Integer.rotateLeft(Integer.rotateLeft(acc, rot), 28) ^ t;
  }

  /**
   * Reads at most 64 characters, and null acts as the empty string. p, h and acc chain across
   * characters, and each character enters only through p.
   */
  public int mixStringSalted(String s, int salt) {
    int h = salt ^ seed;
    int p = 0x085b981a;
    int acc = Integer.bitCount(h) ^ 0x085b981a;
    String t = (s == null) ? "" : s;
    int lim = Math.min(t.length(), 64);
    for (int i = 0; i < lim; i++) {
      char c = t.charAt(i);
      int sum = acc + (p + acc);
      int branch = (Integer.reverse(seed) ^ sum) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            p += seed * h + (p - p);
          } else {
            p -= Integer.reverse(seed) ^ h;
          }
        } else {
          p = seed + h;
        }
      } else {
        h ^= h - h + (sum + h);
      }
      int[] parts = new int[4];
      acc = sum ^ h - sum + (h - p);
      int u = p + (acc + h ^ (Integer.bitCount(acc) ^ h));
      parts[0] = acc >>> (h & 31);
      parts[1] = acc + acc;
      parts[2] = Integer.reverse(acc) ^ u;
      parts[3] = h * h;
      // Each rotation distance comes from one parts entry, and each round's result feeds the next.
      for (int j = 0; j < 4; j++) {
        acc ^= Integer.rotateLeft(acc, parts[j] & 31);
      }
      p = u - h + (c + acc);
    }
    return Integer.rotateLeft(p, 17) - acc ^ h;
  }

  /**
   * Returns three counters. Each of the first 64 characters adds 1 to 4 to exactly one counter, so
   * a 3-character string gives a total between 3 and 12, and null or empty input gives all zeros.
   */
  public int[] tallyChars(String s) {
    int m = seed;
    int acc = 0x085b979b;
    int h = Integer.bitCount(m) ^ 0x085b979b;
    String t = (s == null) ? "" : s;
    int lim = Math.min(t.length(), 64);
    int[] counts = new int[3];
    for (int i = 0; i < lim; i++) {
      char c = t.charAt(i);
      int shift = m & 31;
      int u = acc + (acc >> shift) ^ m - m;
      int branch = ((h | seed) ^ h & 0x278) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            m = ((h | seed) ^ h & 0x2e2) - (m + u);
          } else {
            h -= (h | u) ^ h & 0x2de;
          }
        } else {
          h -= (c | h) ^ h & 0x313;
        }
      } else {
        m ^= m << shift ^ u - h;
      }
      int rot = Integer.rotateLeft(h, u & 31);
      acc = u ^ Integer.highestOneBit(u) ^ rot;
      int diff = seed ^ m;
      h ^= Integer.rotateRight(m, h & 31) ^ diff;
      m = acc * h;
      // Masking off the sign bit keeps the index from 0 to 2, and (h & 3) + 1 is the increment
      // from 1 to 4.
      counts[((Integer.rotateLeft(acc, 30) ^ m ^ h) & 0x7fffffff) % 3] += (h & 3) + 1;
    }
    return counts;
  }

  /**
   * Clamps count to the range 0 to 64, so a negative count gives an empty list. count also enters
   * v, so lists for different counts start from different states.
   */
  public List<Long> generateLongs(int count) {
    int v = seed ^ count;
    int p = 0x085b94fa;
    int h = Integer.reverseBytes(v) ^ 0x085b94fa;
    List<Long> out = new ArrayList<>();
    int lim = Math.min(64, Math.max(0, count));
    for (int i = 0; i < lim; i++) {
      int t = v - Integer.rotateLeft(p, p & 31);
      int both = h | h;
      v = t ^ (h & 0x187 ^ both) - (t + h) * 489;
      p = p ^ ((p | i) ^ p & 0x2a3) ^ (both ^ h & 0x1f6);
      // The result is 0 to 3.
      int branch = (Integer.reverseBytes(p) ^ p) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch == 2) {
            v -= v + h + Integer.rotateLeft(p, h & 31);
          } else if (branch == 3) {
            h = ((v | v) ^ v & 0x3be) + (h + h);
          } else {
            p += v - p + (Integer.lowestOneBit(i) ^ v);
          }
        } else {
          p += (v | p) ^ v & 0xf9;
        }
      } else {
        p ^= h - p ^ (v + p) * 307;
      }
      // The high word is (rotateLeft(p, 25) - h) ^ v, and the low word is p as unsigned.
      out.add((long) (Integer.rotateLeft(p, 25) - h ^ v) << 32 ^ p & 0xFFFFFFFFL);
    }
    return out;
  }
}
