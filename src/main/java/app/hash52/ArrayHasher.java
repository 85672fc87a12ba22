/*
 * Turns arrays, strings, maps and int pairs into derived values, all driven by the mutable seed
 * field. Every method copies seed into local variables and advances them once per element with
 * wrapping 32-bit arithmetic, shifts, rotations and bit reversals. Each output is taken from that
 * local state at its step. Array inputs are capped at 32 elements, strings at 64 chars and
 * generated lists at 64 entries, and null input is treated as empty. No method assigns any field,
 * so calls can run in any order and seed is the only value they share.
 */
package app.hash52;

import hashing20.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * All mixing is plain int arithmetic that wraps modulo 2^32. Longs appear only where two 32-bit
 * halves are packed into one result or where Euclid's loop runs on widened operands.
 */
public final class ArrayHasher {
  public final long baseKey = 954934418L;
  /**
   * Every method reads this as its starting state, and most also read it again at later steps, so
   * they see whatever value it holds at that moment; changing it changes every result.
   */
  public int seed = 416539;

  /**
   * Maps one int to another using only v and seed: v is XORed with seed and offset once, then
   * combined through the intermediates y and z.
   */
  public int scramble(int v) {
    int x = v ^ this.seed;
    Integer.bitCount(x);
    // The loop runs exactly once, since n starts at 1 and stops at 0, and its test compares
    // 1281731714 with 0, which holds, so x is lowered by 1276085937 exactly once.
    for (int n = 1; n > 0; n--) {
      if (1281731714 > n - 1) {
        x -= 1276085937;
      }
    }
    // Minus binds tighter than XOR, so x >> 25 is XORed with the whole difference x * 954934585 -
    // (highestOneBit(...) ^ x).
    int y = x >> 25 ^ x * 954934585 - (Integer.highestOneBit(954934585) ^ x);
    int z = 954934585 - ((Integer.reverse(x) ^ y) - (x + x));
    // Parsed as (x - (z - x - z * y)) ^ (Integer.rotateLeft(z, 10) - y); every product and
    // difference wraps.
    return x - (z - x - z * y) ^ Integer.rotateLeft(z, 10) - y;
  }

  /**
   * Produces running totals: acc starts at 0 and each step subtracts one packed 64-bit value, so
   * out[i] holds the total after i + 1 steps and the last entry equals the final acc.
   */
  public long[] cumulativeLongs(int[] values) {
    long acc = 0L;
    // Only the first 32 elements are read, so a 40-element array yields 32 results; a null array
    // yields an empty result instead of an exception.
    int len = values == null ? 0 : Math.min(32, values.length);
    long[] out = new long[len];
    int s = this.seed;
    int a = Integer.reverseBytes(s) ^ 0x38eb277c;
    int c = 954935164;
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int t;
      // The rotation distance v & 0x1f lies in 0..31, so the branch depends on both the running
      // state s and the current value.
      if (Integer.rotateLeft(s, v & 0x1f) <= v) {
        t = c ^ ((a | v) ^ a & 0x3e) + (c >> (c & 0x1f));
        s += a ^ a;
      } else {
        t = c ^ (Integer.lowestOneBit(c) ^ c);
      }
      int d = t - (v + t);
      int e = s ^ d >>> (a & 0x1f);
      // The new a feeds the next element's branch and its e, chaining each element's effect into
      // all later ones.
      a = a + ((this.seed | a) ^ a & 0x25c) + (e + e) * 529;
      c = d + (e - e);
      s = e + (Integer.reverse(c) ^ e ^ a << (e & 0x1f));
      // The high 32 bits come from (rotateLeft(c, 22) + a) ^ s and the low 32 from c. Masking c
      // with 0xffffffffL stops sign extension, so a high half of 1 and c = -1 pack to
      // 0x00000001FFFFFFFF. The subtraction from acc wraps modulo 2^64.
      acc -= (long) (Integer.rotateLeft(c, 22) + a ^ s) << 32 ^ c & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Multiplies each value by a factor in 1.0..128.0 and divides it by |a| + 1, where a is the
   * per-element state. Both factors are positive, so each input keeps its sign and zero stays
   * zero.
   */
  public double[] scaleDoubles(double[] values) {
    int len = values == null ? 0 : Math.min(32, values.length);
    double[] out = new double[len];
    int s = this.seed;
    int a = Integer.reverseBytes(s) ^ 0x38eb2853;
    int c = 954935379;
    for (int i = 0; i < len; i++) {
      // Casting the 64-bit pattern to int keeps only its low 32 bits, so 1.0 and 2.0, whose low
      // words are both zero, put the same bits into the state.
      int bits = (int) Double.doubleToLongBits(values[i]);
      int b = c + (((s | bits) ^ s & 0x109) + s * a);
      int d = a + ((b << (this.seed & 0x1f)) - (a ^ s));
      int e = (d << (bits & 0x1f)) - (s & 0x2d ^ (this.seed | s));

      // The three values are compared after wrapping, so the first branch runs only when d - e
      // equals b exactly modulo 2^32.
      if (d - e == b) {
        c = Integer.rotateLeft(b, b & 0x1f) ^ b;
      } else {
        c = b - d;
      }
      s = (Integer.reverseBytes(e) ^ c) + ((e | d) ^ d & 0x11c);

      // Two passes of c -= s * c, each of which multiplies c by (1 - s) under wrapping arithmetic.
      for (int k = 0; k < 2; k++) {
        c -= s * c;
      }
      // d ^ (reverseBytes(c) ^ d) cancels d, so a becomes Integer.reverseBytes(c).
      a = d ^ (Integer.reverseBytes(c) ^ d);
      // Masking with 0x7f gives 0..127, so the multiplier is 1.0..128.0. Casting a to double
      // before Math.abs keeps Integer.MIN_VALUE positive (2147483648.0), and the +1.0 keeps the
      // divisor at least 1. Example: value 2.0, mask result 3 and a = -1 give 2.0 * 4.0 / 2.0 =
      // 4.0.
      out[i] = values[i] * (((Integer.rotateLeft(c, 30) ^ s ^ a) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
    }
    return out;
  }

  /**
   * Builds one output int per input position from the state triple (s, a, c), which every position
   * advances; the result has min(32, length) entries and is empty for null.
   */
  public int[] mixInts(int[] values) {
    int len = values == null ? 0 : Math.min(32, values.length);
    int[] out = new int[len];
    int s = this.seed;
    int a = Integer.reverseBytes(s) ^ 0x38eb284b;
    int c = 954935371;
    for (int i = 0; i < len; i++) {
      int x = values[i];
      // On the first element s - this.seed is 0, so XOR leaves c - a and b starts as c + (c - a).
      int b = c + (s - this.seed ^ c - a);
      s *= b;

      for (int j = 0; j < 2; j++) {
        // The rotated value is compared as a signed int, so any rotation with its top bit set
        // counts as below 13 and takes the else branch.
        if (Integer.rotateLeft(s, this.seed & 0x1f) >= 13) {
          b ^= a + a - Integer.rotateLeft(s, s & 0x1f);
        } else {
          s -= Integer.rotateRight(b, s & 0x1f) - (a + j) * 559;
        }
      }
      c = (a + s) * 675 ^ (Integer.reverse(this.seed) ^ s);
      for (int k = 0; k < 3; k++) {
        // An unsigned shift fills with zeros: for c = 0x80000001 the distance is 1 and the result
        // is 0x40000000.
        int shifted = c >>> (c & 0x1f);
        // shifted ^ (reverseBytes(s) ^ shifted) cancels shifted, so every pass sets a to
        // Integer.reverseBytes(s).
        a = shifted ^ (Integer.reverseBytes(s) ^ shifted);
      }
      // Parsed as (rotateLeft(c, 4) - a) ^ s.
      out[i] = Integer.rotateLeft(c, 4) - a ^ s;
    }
    return out;
  }

  /**
   * Copies every entry into a new insertion-ordered map. Each key becomes prefix + original key +
   * a hex tag taken from the key's hashCode and the running state, and each value becomes
   * String.valueOf(value). The state advances per entry, so a key's tag also depends on the keys
   * before it in the source map's iteration order.
   */
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int s = this.seed;
    int a = Integer.reverseBytes(s) ^ 0x38eb24f4;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map yields an empty map, not null; the result is a new LinkedHashMap on every call.
    if (map == null) {
      return out;
    }
    // A null prefix is treated as no prefix.
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : map.entrySet()) {
      // String.valueOf turns a null key into the text "null", so the hashCode call below never
      // sees null.
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int t = s - (a - s);
      // Both shift distances are in 0..31; shifting 954934516 left by the seed's low bits can push
      // bits off the top and flip its sign.
      s = t ^ (954934516 << (this.seed & 0x1f)) - (t << (h & 0x1f));
      int u = Integer.lowestOneBit(h) ^ s;
      a = (Integer.bitCount(u - (u - s)) ^ s) - (s - h);
      Integer.rotateRight(a, 20);
      Integer.highestOneBit(s);
      // Four rounds of a -= rotateLeft(954934516, 20) ^ (s * a); multiplication binds tighter than
      // XOR.
      for (int j = 0; j < 4; j++) {
        a -= Integer.rotateLeft(954934516, 20) ^ s * a;
      }
      // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros, so the
      // tag is 1 to 8 chars. When two entries produce the same final key, the later value replaces
      // the earlier one.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(954934516, 16) - a ^ s),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Counts at most 32 tokens under keys made of the trimmed token plus a short hex tag from the
   * running state. The same token can land under different keys at different positions, and each
   * key's count is the number of positions that produced it.
   */
  public Map<String, Integer> countTokens(String[] tokens) {
    int s = this.seed;
    int a = Integer.reverseBytes(s) ^ 0x38eb265d;
    int b = 954934877;
    int len = tokens == null ? 0 : Math.min(32, tokens.length);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String tk = tokens[i];
      // A null token hashes as 0 and contributes an empty prefix, so it is counted rather than
      // skipped.
      int h = tk == null ? 0 : tk.hashCode();
      a += Integer.rotateLeft(b, s & 0x1f);
      int c = s + (a ^ a);
      for (int j = 0; j < 2; j++) {
        // An exact comparison of reverse(seed) ^ b with a; when it fails, c is XORed with b - j,
        // using j = 0 and then 1.
        if ((Integer.reverse(this.seed) ^ b) == a) {
          b -= Integer.reverseBytes(a) ^ a;
        } else {
          c ^= b - j;
        }
      }
      // (b | b) is b and & binds tighter than ^, so parts[0] = b ^ (b & 0x314), which is b with
      // the bits of 0x314 cleared. Both parts use b as it stood before the next loop.
      int[] parts = {(b | b) ^ b & 0x314, (h + b) * 77};
      for (int k = 0; k < 2; k++) {
        b = parts[k] + a + (c + a) * 963;
      }
      s = c - (a + b) * 913;

      // The tag is the low five bits of the mixed value, which toHexString prints as "0" through
      // "1f". A token "ab" therefore maps to one of 32 keys, from "ab0" to "ab1f".
      String key = (tk == null ? "" : tk.trim()) + Integer.toHexString((Integer.rotateLeft(b, 19) - a ^ s) & 0x1f);
      // Counting by read then put: the first occurrence of a key stores 1 and a second stores 2.
      // LinkedHashMap keeps the keys in first-seen order.
      Integer cur = out.get(key);
      out.put(key, (cur == null ? 0 : cur) + 1);
    }
    return out;
  }

  /**
   * Splits the first 64 chars into consecutive pieces that join back into that prefix. A piece
   * ends after any char where the mixed state passes a two-bit test. Null or empty input gives an
   * empty array, and chars past 64 are dropped.
   */
  public String[] chunkString(String s0) {
    String s = s0 == null ? "" : s0;
    int k = Math.min(s.length(), 64);
    int state = this.seed;
    int a = 954935204;
    int b = Integer.reverse(state) ^ 0x38eb27a4;

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < k; i++) {
      char ch = s.charAt(i);

      // & binds tighter than ^, so c = a ^ (a | b) ^ (a & 0x1fa).
      int c = a ^ ((a | b) ^ a & 0x1fa);
      int d = state + (b ^ ch);
      int e = c + ((b | c) ^ b & 0x262);
      Integer.bitCount(e);

      // Three rounds of b ^= (b | e) ^ (b & 0x272).
      for (int j = 0; j < 3; j++) {
        b ^= (b | e) ^ b & 0x272;
      }

      for (int j = 0; j < 3; j++) {
        // When the test holds, b is replaced outright by (e + e) * 97 (wrapping); otherwise d
        // changes and b is kept for the next pass.
        if (((e | b) ^ e & 0x1f3) != b) {
          b = (e + e) * 97;
        } else {
          d -= b * d + ((d | j) ^ d & 0x2ca);
        }
      }
      state = d * b;

      a = e + (((state | ch) ^ state & 0x2b9) - Integer.rotateRight(state, state & 0x1f));
      // The char is appended before the cut test, so every piece is non-empty and ends with the
      // char that triggered the cut.
      cur = cur.append(ch);

      // Mask 6 checks bits 1 and 2 of ((rotateLeft(a, 27) - b) ^ state); when both are zero, the
      // current piece ends here.
      if (((Integer.rotateLeft(a, 27) - b ^ state) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // Keeps the trailing piece when the last char did not trigger a cut; no empty string is ever
    // added.
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Combines the greatest common divisor of two offset, widened operands with mixed state into one
   * long. Each operand is |value| + (state & 0xff) + 1, so both are at least 1 and the loop always
   * ends.
   */
  public long gcdLong(int x, int y) {
    int c = x ^ y ^ seed;
    int a = 954934827;
    int b = Integer.reverse(c) ^ 0x38eb262b;
    // c and x do not change inside this loop, so a gains 4 * ((c + x) * 913) and b gains 4 * ((c +
    // c) * 869), both wrapping.
    for (int j = 0; j < 4; j++) {
      a += (c + x) * 913;
      b += (c + c) * 869;
    }

    // Only one of a or b is updated, chosen by the exact wrapped equality a - c == b.
    if (a - c == b) {
      a = a + ((a | x) ^ a & 0xd2) - ((Integer.highestOneBit(seed) ^ b) - (b ^ x));
    } else {
      b = (b >>> (b & 0x1f)) + seed * a;
    }
    int d = c ^ b * b;
    int e = Integer.lowestOneBit(seed) ^ d;
    int shift = x & 0x1f;
    int f = b - (e + Integer.rotateLeft(a, shift));
    int g = f + (f - a - (d - a));
    int h = a - ((a << (d & 0x1f)) + Integer.rotateLeft(g, shift));
    int p = d * x;

    // Widening to long before Math.abs keeps x = Integer.MIN_VALUE positive (2147483648). Adding p
    // & 0xff (0..255) and 1 puts m between 1 and 2147483904, so the remainder loop never divides
    // by zero.
    long m = Math.abs((long) x) + (p & 0xff) + 1L;
    long n = Math.abs((long) y) + (h & 0xff) + 1L;
    // Euclid's algorithm
    while (n != 0L) {
      long temp = m;
      m = n;
      n = temp % n;
    }
    // The int expression p ^ (rotateLeft(h, 27) + g) is sign-extended to long before the XOR, so a
    // negative mix flips all 32 high bits of the gcd.
    return m ^ (p ^ Integer.rotateLeft(h, 27) + g);
  }

  /**
   * Splits the first 64 chars into joinable pieces, as chunkString does, but with its own state
   * update and a three-bit cut test. A piece ends where bits 0 to 2 of the mixed value are all
   * zero.
   */
  public String[] splitSegments(String s0) {
    String s = s0 == null ? "" : s0;
    int cap = Math.min(s.length(), 64);
    int state = this.seed;
    int a = 954934840;
    // b starts from seed's bit count (0..32) XORed with a constant, not from seed's bits
    // themselves.
    int b = Integer.bitCount(state) ^ 0x38eb2638;

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < cap; i++) {
      char ch = s.charAt(i);
      int c = state - (b ^ a);
      int d = c + (this.seed + c);

      // lowestOneBit(a) ^ a is a with its lowest set bit cleared, compared as a signed int with a.
      if ((Integer.lowestOneBit(a) ^ a) <= a) {
        // a ^ a ^ d leaves a equal to d.
        a ^= a ^ d;
      } else {
        d -= ((a | d) ^ a & 0x237) + (Integer.bitCount(b) ^ d);
      }
      int e = (this.seed | a) ^ a & 0x5b;
      int f = d | a;
      b = e ^ (d & 0x2cf ^ f);
      int g = a - ((f ^ a & 0x19) - (a + a));
      int h = d + ((Integer.lowestOneBit(b) ^ g) - ((d | ch) ^ d & 0x122));
      a = h - g;
      // lowestOneBit(1) is 1, so this adds (1 ^ a) - (a << (seed & 0x1f)) to h.
      state = h + ((Integer.lowestOneBit(1) ^ a) - (a << (this.seed & 0x1f)));

      cur = cur.append(ch);
      if (((Integer.rotateLeft(a, 31) + b ^ state) & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Folds up to 32 longs into one 64-bit result, with c in the low half and rotateLeft(c, 31) ^ s
   * ^ a in the high half. With null or empty input the loop does not run, and the result comes
   * from the seed-derived starting state alone.
   */
  public long foldLongs(long[] values) {
    int s = this.seed;
    int a = Integer.reverse(s) ^ 0x38eb2868;
    int c = 954935400;
    int len = values == null ? 0 : Math.min(32, values.length);
    for (int i = 0; i < len; i++) {
      long vl = values[i];
      // XORing the high and low halves folds the long to 32 bits, as Long.hashCode does;
      // 0x100000001L folds to 0.
      int lo = (int) (vl ^ vl >>> 32);
      int b = c ^ c ^ ((c | a) ^ c & 0xcd);
      // One distance taken from the element drives both the rotateRight here and the switch
      // selector below.
      int shift = lo & 0x1f;
      int d = c ^ Integer.rotateRight(b, shift);
      int e = b ^ (b + a) * 535;
      // j runs 2, 1, 0; each pass recomputes f from e and the current d, then d from a rotated
      // right by j.
      for (int j = 2; j >= 0; j--) {
        int f = (this.seed + e) * 939 + (d & 0x129 ^ (d | e));
        d = Integer.rotateRight(a, j & 0x1f) + this.seed * e + f;
      }
      switch (Integer.rotateLeft(d, shift) & 3) {
        case 0:
          a = (a >> shift) + (e - a);
          break;
        case 1:
          a += a >>> (d & 0x1f);
          break;
        case 2:
          a += (d >> (this.seed & 0x1f)) + Integer.rotateRight(e, 0x1f & this.seed);
          break;
        case 3:
          a ^= (e | e) ^ e & 0x3ad;
          break;
        default:
          e += (e ^ a) - (this.seed + e);
      }
      s = ((this.seed | d) ^ d & 0x36c) + e;
      c = ((d | s) ^ d & 0x2f6) + (Integer.reverse(lo) ^ d);
    }
    // Same packing as in cumulativeLongs: the high half is rotateLeft(c, 31) ^ s ^ a, and the low
    // half is c masked to avoid sign extension.
    return (long) (Integer.rotateLeft(c, 31) ^ s ^ a) << 32 ^ c & 0xffffffffL;
  }

  /**
   * Fills out with one mixed value per input element (at most 32), then sorts those mixed values
   * in place; the input array is only read.
   */
  public int[] selectionSort(int[] in, boolean asc) {
    int len = in == null ? 0 : Math.min(32, in.length);
    int[] out = new int[len];
    int s = this.seed;
    int a = Integer.reverseBytes(s) ^ 0x38eb271f;
    int c = 954935071;
    for (int i = 0; i < len; i++) {
      int x = in[i];
      int d = s + s;
      // Each input x enters the state here and again below through reverse(x), and a carries it
      // into all later elements.
      a += s * x - d * 481;
      for (int k = 0; k < 4; k++) {
        // s does not change inside this loop, so all four passes take the same branch; the tested
        // value is s with the bits of 0x3b cleared, compared as a signed int with 26.
        if (((s | s) ^ s & 0x3b) <= 26) {
          c = Integer.reverse(c) ^ s;
        } else {
          a ^= (Integer.bitCount(c) ^ a) + (Integer.highestOneBit(a) ^ a);
        }
      }
      s = (s ^ d + (Integer.reverse(x) ^ a)) + ((a | c) ^ a & 0x62);
      c += c ^ c;
      out[i] = Integer.rotateLeft(c, 2) ^ s ^ a;
    }
    // Selection pass: with asc true the comparison picks the greatest remaining value, and with
    // asc false the least, so asc true leaves out in non-increasing order.
    for (int i = 0; i < len; i++) {
      int best = i;
      for (int j = i + 1; j < len; j++) {
        boolean better = asc ? (out[j] > out[best]) : (out[j] < out[best]);
        if (better) {
          best = j;
        }
      }
      // swap
      int tmp = out[i];
      // When best equals i, the swap writes the same value back, so no separate check is needed.
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Produces min(64, max(0, count)) packed longs, and a zero or negative count returns an empty
   * list. count also enters the starting state through seed ^ count, so lists built for different
   * counts need not share a prefix.
   */
  public List<Long> generateLongs(int count) {
    int s = this.seed ^ count;
    int a = Integer.reverseBytes(s) ^ 0x38eb264b;
    int b = 954934859;
    List<Long> out = new ArrayList<>();
    int lim = Math.min(64, Math.max(0, count));
    for (int i = 0; i < lim; i++) {
      int c = b ^ this.seed * a;
      s -= c * s;

      for (int k = 0; k < 2; k++) {
        s = (s + c + a) * 577;
      }
      for (int j = 4; j > 0; j--) {
        // j counts down from 4 to 1, and the test uses a as changed by earlier passes, so the
        // branch can differ between passes.
        if (a - j <= j) {
          s = (s ^ a) + (Integer.lowestOneBit(this.seed) ^ c);
        } else {
          a += a ^ s;
        }
      }
      // An unsigned shift, so b is never negative unless a & 0x1f is 0 and c is negative.
      b = c >>> (a & 0x1f);
      // The high half is (rotateLeft(b, 7) + a) ^ s, and the low half is b masked to 32 bits.
      out.add(Long.valueOf((long) (Integer.rotateLeft(b, 7) + a ^ s) << 32 ^ b & 0xffffffffL));
    }
    return out;
  }

  /**
   * Passes v through scrambleInt on a new MixHasher each call, then mixes the result with seed.
   */
  public int reduceInt(int v) {
    int t = new MixHasher().scrambleInt(v);
    int x = this.seed ^ t;
    int b = Integer.reverseBytes(x) ^ 0x38eb283f;
    int a = 954935359;

    // (x - x) & 3 is always 0
    switch (x - x & 3) {
      case 0:
        // Case 0 is the branch that runs, so a becomes 954935359 - (seed + 954935359), which wraps
        // to -seed.
        a = 954935359 - (this.seed + 954935359);
        break;
      case 1:
        a = 954935359 + ((this.seed ^ x) + x * x);
        break;
      case 2:
        b = ((b | 0x38eb283f) ^ 0xf) + (954935359 >> (b & 0x1f));
        break;
      case 3:
        x += b - this.seed ^ (b + x) * 385;
        break;
      default:
        a = 954935359 - ((this.seed ^ 0x38eb283f) + (t ^ 0x38eb283f));
    }

    // With a equal to -seed, this rotates the negated seed right by the seed's own low five bits.
    int c = b * this.seed - Integer.rotateRight(a, this.seed & 0x1f);

    for (int j = 0; j < 3; j++) {
      // x and a do not change inside this loop, so all three passes take the same branch. In the
      // first branch each pass multiplies c by (1 + x), giving (1 + x)^3 overall with wrapping.
      if (((x | a) ^ x & 0x3c4) != 31) {
        c += c * x;
      } else {
        a -= x ^ x;
      }
    }

    int d = x + (c * a - (c ^ this.seed));
    // (c | c) ^ (c & 0x100) is c with bit 8 cleared; the rotated value is then XORed with d and c.
    return Integer.rotateLeft(((c | c) ^ c & 0x100) - ((this.seed | d) ^ d & 0x289) ^ a, 9) ^ d ^ c;
  }

  /**
   * Returns min(32, length) bytes built from a state that starts from key ^ seed and advances once
   * per position; null input gives an empty array.
   */
  public byte[] xorBytes(byte[] in, int key) {
    int len = in == null ? 0 : Math.min(32, in.length);
    byte[] res = new byte[len];
    int k = key ^ this.seed;

    int c = Integer.reverseBytes(k) ^ 0x38eb24c2;
    int b = 954934466;
    for (int i = 0; i < len; i++) {
      byte v = in[i];

      // k changes at every position, and the equality test below compares against this updated k.
      k ^= (b + b) * 359 + (Integer.reverse(k) ^ k);
      int d = b ^ (Integer.bitCount(c) ^ b);
      int e = d ^ (d + c) * 893;
      // An exact equality on wrapped ints decides whether c is replaced by e * k or e is remixed.
      if (((e | 1) ^ e & 0x6d) == k) {
        c = e * k;
      } else {
        int s = this.seed;
        e ^= (e ^ s) - (Integer.bitCount(s) ^ c);
      }
      b = e - (c >> (k & 0x1f)) - (((k | k) ^ k & 0x1b2) + this.seed * k);

      // The (byte) cast keeps the low eight bits of (rotateLeft(b, 24) + c) ^ k, so 0x1FF becomes
      // -1.
      res[i] = (byte) (Integer.rotateLeft(b, 24) + c ^ k);
    }
    return res;
  }

  /**
   * Hashes up to 32 longs into one long; each long is folded to 32 bits before it enters the state
   * triple (s, a, c).
   */
  public long hashLongs(long[] values) {
    int s = this.seed;
    int a = Integer.reverseBytes(s) ^ 0x38eb26fe;
    int c = 954935038;
    int len = values == null ? 0 : Math.min(32, values.length);
    for (int i = 0; i < len; i++) {
      long vl = values[i];
      int lo = (int) (vl ^ vl >>> 32);
      // These three passes use only the running state, so earlier elements are spread further
      // before the current lo is mixed in.
      for (int j = 0; j < 3; j++) {
        a += c ^ s;
        c -= Integer.bitCount(c) ^ c ^ a - s;
      }
      int d = s ^ (Integer.rotateLeft(s, lo & 0x1f) ^ c + lo);
      c = c + ((c + d) * 697 + (Integer.highestOneBit(this.seed) ^ d)) + (((a | d) ^ a & 0xab) - (a - a));
      // Parsed as (d + (((lo + c) * 815) ^ (a ^ seed))) ^ (highestOneBit(seed) ^ c), since + binds
      // tighter than ^.
      s = d + ((lo + c) * 815 ^ (a ^ this.seed)) ^ (Integer.highestOneBit(this.seed) ^ c);
    }
    // The high half is (rotateLeft(c, 25) + a) ^ s, and the low half is c masked to 32 bits.
    return (long) (Integer.rotateLeft(c, 25) + a ^ s) << 32 ^ c & 0xffffffffL;
  }

  /**
   * Reads the first 64 chars back to front and splits them into pieces. Joining the pieces gives
   * that prefix reversed, so "abc" is read as c, b, a and the pieces join to "cba".
   */
  public String[] splitReversed(String s0) {
    String s = s0 == null ? "" : s0;
    int cap = Math.min(s.length(), 64);
    int state = this.seed;
    int a = 954935223;
    int b = Integer.bitCount(state) ^ 0x38eb27b7;
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < cap; i++) {
      // cap - 1 - i walks from the last kept char down to index 0, so chars past position 63 are
      // never read.
      char ch = s.charAt(cap - 1 - i);

      int c = state + (b + b + (state + state));
      state = (c >> (c & 0x1f)) - Integer.rotateRight(b, b & 0x1f);
      a = (a + b) * 441 + (a - a);

      for (int k = 0; k < 4; k++) {
        // A wrapped signed comparison, so a positive state can still fail it when a + state
        // overflows.
        if (a + state > a) {
          a += ((a | b) ^ a & 0x328) - a * state;
        } else {
          b = b >>> (this.seed & 0x1f) ^ Integer.rotateRight(state, a & 0x1f);
        }
      }

      // Multiplication binds tighter than &, so mode is ((a + b) * 471) & 3, in 0..3, and mode 3
      // goes to default.
      int mode = (a + b) * 471 & 3;
      int p;
      int q;
      switch (mode) {
        case 0:
          // Only mode 0 and the default branch feed the char's value into the state.
          state += a * ch;
          break;
        case 1:
          p = Integer.reverseBytes(a) ^ b;
          q = (this.seed | b) ^ b & 0x27a;
          state -= p ^ q;
          break;
        case 2:
          p = state * b;
          q = state + state;
          state -= p ^ q;
          break;
        default:
          b += (state >>> (this.seed & 0x1f)) - a * ch;
      }
      cur = cur.append(ch);
      // Mask 6 tests bits 1 and 2 of the mixed value, as chunkString does.
      if (((Integer.rotateLeft(a, 19) ^ state ^ b) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Scales each value by a factor in 1.0..128.0 over |a| + 1, like scaleDoubles, but with its own
   * state update; the element's low 32 bits enter through parts[1].
   */
  public double[] transformDoubles(double[] values) {
    int len = values == null ? 0 : Math.min(32, values.length);
    double[] res = new double[len];
    int s = this.seed;
    int a = Integer.reverse(s) ^ 0x38eb26eb;
    int c = 954935019;
    for (int i = 0; i < len; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      int shift = s & 0x1f;
      // Case 1 leaves c unchanged, and selector 3 goes to default.
      switch (Integer.rotateRight(a, shift) & 3) {
        case 0:
          c += Integer.rotateRight(s, a & 0x1f) + Integer.rotateLeft(a, shift);
          break;
        case 1:
          break;
        case 2:
          c += (a + s) * 463;
          break;
        default:
          c -= Integer.reverse(s) ^ c ^ ((c | c) ^ c & 0x12e);
      }
      int[] parts = new int[4];
      // c ^ c is 0, so d equals c, and c then becomes c - (c ^ s).
      int d = c - (c ^ c);
      c = d - (d ^ s);
      int e = s + ((c ^ s) + (Integer.reverse(c) ^ s));
      a = c + c + (e + c) * 69;
      s = e ^ ((a | a) ^ a & 0x3d5);
      parts[0] = s * s;
      parts[1] = bits + s;
      parts[2] = Integer.bitCount(s) ^ c;
      parts[3] = Integer.bitCount(a) ^ a;
      // Each pass shifts c right, unsigned, by parts[k]'s low five bits and XORs in a * s, so the
      // element's bits reach c through parts[1].
      for (int k = 0; k < 4; k++) {
        c = c >>> (parts[k] & 0x1f) ^ a * s;
      }
      // Same formula as in scaleDoubles: a multiplier of 1.0..128.0 from the masked mix, divided
      // by |a| + 1.0, which is never zero.
      res[i] = values[i] * (((Integer.rotateLeft(c, 22) + a ^ s) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
    }
    return res;
  }

  /**
   * Follows the same shape as gcdLong: mixed state adds 1..256 to each widened operand before
   * Euclid's loop, and the gcd is XORed with a sign-extended int mix of c, d and f.
   */
  public long gcdOfPair(int x, int y) {
    int c = x ^ y ^ seed;
    int a = Integer.bitCount(c) ^ 0x38eb24b1;
    int b = 954934449 + ((0x38eb24b1 ^ c) - (a + x));

    // A signed test, so a rotation that is zero or has its top bit set takes the else branch.
    if (Integer.rotateRight(c, a & 0x1f) > 0) {
      c -= Integer.highestOneBit(seed) ^ c ^ b + c;
    } else {
      b -= Integer.reverse(b) ^ c;
    }

    int[] parts = new int[2];
    int d = b ^ a;
    int rotated = Integer.rotateLeft(d, d & 0x1f);
    int shift = c & 0x1f;
    int e = a - (rotated + (d >> shift));
    parts[0] = d << shift;
    parts[1] = seed * e;

    // Two passes subtract (seed ^ c) + (parts[k] ^ d), each using d as left by the previous pass.
    for (int k = 0; k < 2; k++) {
      d -= (seed ^ c) + (parts[k] ^ d);
    }

    int f = e ^ Integer.bitCount(c);

    // Both operands are between 1 and 2147483904, so the loop below terminates and never divides
    // by zero.
    long p = Math.abs((long) x) + (c & 0xff) + 1L;
    long q = Math.abs((long) y) + (d & 0xff) + 1L;
    // Euclid's algorithm
    while (q != 0L) {
      long t = p;
      p = q;
      q = t % q;
    }
    // Parsed as p ^ (c ^ (rotateLeft(d, 8) + f)), where the int part is sign-extended to long.
    return p ^ (c ^ Integer.rotateLeft(d, 8) + f);
  }

  /**
   * Generates min(64, max(0, count)) packed longs from the state (x, y, z), which starts from seed
   * ^ count. t counts down from lim - 1 to 0 and gives the number of entries still to come.
   */
  public List<Long> sequenceLongs(int count) {
    List<Long> out = new ArrayList<>();
    int lim = Math.min(64, Math.max(0, count));
    int x = seed ^ count;
    int z = Integer.reverse(x) ^ 0x38eb24df;
    int y = 954934495;
    for (int i = 0; i < lim; i++) {
      int t = lim - 1 - i;
      x = x ^ (y - t ^ ((seed | y) ^ y & 0x49)) ^ (Integer.reverse(y) ^ z);
      for (int j = 2; j > 0; j--) {
        // A signed comparison of y rotated by seed's low five bits against y; y can change in the
        // first pass, so the second pass may branch differently.
        if (Integer.rotateLeft(y, seed & 0x1f) < y) {
          y ^= ((y | t) ^ y & 0x217) - ((y | x) ^ y & 0x1b5);
        } else {
          x ^= (z + j) * 605;
        }
      }
      int shift = x & 0x1f;
      // An arithmetic shift keeps the sign: for x = -8 the distance is 24 and p is -1.
      int p = x >> shift;
      int q;
      if (p - t <= z) {
        q = z - (z + x ^ ((seed | z) ^ z & 0x2a3));
        p -= (x >>> (q & 0x1f)) - (t ^ x);
      } else {
        q = z - (((x | z) ^ x & 0x31e) + (Integer.bitCount(t) ^ p));
      }
      z = q ^ x << (p & 0x1f);
      y = p - (Integer.rotateRight(z, shift) - (x - z));
      // The high half is rotateLeft(y, 27) ^ x ^ z, and the low half is y masked to 32 bits.
      out.add(Long.valueOf((long) (Integer.rotateLeft(y, 27) ^ x ^ z) << 32 ^ y & 0xffffffffL));
    }
    return out;
  }

  /**
   * Returns min(32, length) ints, each taken from the state after four inner rounds and a final
   * update for that position.
   */
  public int[] mixArray(int[] in) {
    int len = in == null ? 0 : Math.min(32, in.length);
    int[] res = new int[len];
    int s = this.seed;
    int a = Integer.reverseBytes(s) ^ 0x38eb2843;
    int c = 954935363;
    for (int i = 0; i < len; i++) {
      int v = in[i];
      for (int k = 4; k > 0; k--) {
        // c is fixed during this loop, so each round computes a = (2a - s) ^ ((c + seed) * 811).
        int d = a + (a - s);
        a = d ^ (c + this.seed) * 811;
      }
      c = c + a - (c & 0x10d ^ (c | this.seed));
      // Sets s to s ^ (seed + s).
      s ^= this.seed + s;
      a += a + a - ((a | s) ^ a & 0x17b);
      res[i] = Integer.rotateLeft(c, 7) + a ^ s;
    }
    return res;
  }

  /**
   * Combines x, y and seed into one int without loops; whether v + v exceeds 16 decides which
   * mixing path runs.
   */
  public int computeSlot(int x, int y) {
    int v = y ^ x ^ seed;
    int a = 954934673;
    int s = Integer.bitCount(v) ^ 0x38eb2591;
    int b = s + (x + s - (v >> 17));

    // Wrapped arithmetic: v = 9 gives 18 and takes the branch, v = 8 gives 16 and skips it, and v
    // = 0x40000000 wraps to Integer.MIN_VALUE and also skips it.
    if (v + v > 16) {
      b -= (b + v) * 503 - (Integer.reverseBytes(v) ^ 0x38eb2591);
      // a changes only inside this branch; otherwise it keeps 954934673.
      a = 954934673 - (b + 954934673) * 381;
    }
    int c = b + b;
    // Parsed as c ^ (rotateLeft((a | c) ^ (a & 0x36e) ^ a, 9) - b).
    return c ^ Integer.rotateLeft((a | c) ^ a & 0x36e ^ a, 9) - b;
  }

  /**
   * Computes one mixed value per input element (at most 32) into out, then insertion-sorts out in
   * place; the input array is only read.
   */
  public int[] insertionSort(int[] in, boolean asc) {
    int s = this.seed;
    int a = Integer.reverse(s) ^ 0x38eb24ba;
    int c = 954934458;

    int len = in == null ? 0 : Math.min(32, in.length);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = in[i];

      // a is shifted right, unsigned, by seed's low five bits at every element, and stays
      // unchanged when those bits are 0.
      a >>>= this.seed & 0x1f;
      c ^= Integer.rotateRight(a, a & 0x1f) ^ (s ^ s);
      // c << 1 drops c's top bit and can change its sign before the signed test.
      if (c << 1 >= 20) {
        s += c - v;
      } else {
        a ^= s - 1;
      }
      Integer.reverseBytes(this.seed);
      Integer.reverse(s);
      s = (c | this.seed) ^ c & 0x73;

      // + binds tighter than &, so the selector is (s + c) & 3, and selectors 2 and 3 both go to
      // default.
      switch (s + c & 3) {
        case 0:
          a = c ^ v ^ a;
          break;
        case 1:
          s -= a + s ^ ((s | s) ^ s & 0xce);
          break;
        default:
          c -= a << (this.seed & 0x1f);
      }
      out[i] = Integer.rotateLeft(c, 7) ^ s ^ a;
    }

    for (int j = 1; j < len; j++) {
      int key = out[j];
      int p = j - 1;
      // Moves right each earlier element the comparison ranks before key, then drops key into the
      // gap; equal elements never move, so the sort is stable. With asc true, [1, 3] becomes [3,
      // 1].
      while (p >= 0 && (asc ? out[p] < key : out[p] > key)) {
        out[p + 1] = out[p];
        p--;
      }
      out[p + 1] = key;
    }
    return out;
  }

  /**
   * Uses the scaling formula of scaleDoubles, with a factor of 1.0..128.0 and a divisor of |a| +
   * 1. The state update reads only seed and the method's own variables, so position i's multiplier
   * comes from seed and i alone.
   */
  public double[] normalizeDoubles(double[] values) {
    int len = values == null ? 0 : Math.min(32, values.length);
    double[] res = new double[len];
    int s = this.seed;
    int a = Integer.reverseBytes(s) ^ 0x38eb24ae;
    int c = 954934446;
    for (int i = 0; i < len; i++) {
      Double.doubleToLongBits(values[i]);
      int b = a - Integer.rotateRight(s, s & 0x1f);
      int d = c ^ (b ^ this.seed);
      // An exact wrapped equality; the first branch changes both d and s, the other only b.
      if (s - b != d) {
        d = (d + this.seed) * 865 - (Integer.lowestOneBit(this.seed) ^ s);
        s -= Integer.rotateRight(b, d & 0x1f);
      } else {
        b = (b | d) ^ d & 0x96;
      }
      int e = d ^ ((d | b) ^ d & 0x70);
      c = e + (e - e + (b + e) * 239);
      a = b + (Integer.bitCount(this.seed) ^ s);

      // The masked mix gives a multiplier of 1.0..128.0, and the divisor |a| + 1.0 is at least 1.
      res[i] = values[i] * (((Integer.rotateLeft(c, 5) ^ s ^ a) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
    }
    return res;
  }

  /**
   * Counts at most 32 trimmed tokens under keys with a hex tag of "0".."1f", like countTokens, but
   * with its own state update; a null token counts under its tag alone.
   */
  public Map<String, Integer> countTrimmed(String[] raw) {
    Map<String, Integer> out = new LinkedHashMap<>();
    int s = this.seed;
    int a = Integer.reverseBytes(s) ^ 0x38eb2741;
    int c = 954935105;
    int len = raw == null ? 0 : Math.min(32, raw.length);
    for (int i = 0; i < len; i++) {
      String tk = raw[i];
      int h = tk == null ? 0 : tk.hashCode();
      int[] parts = new int[3];
      s ^= Integer.rotateLeft(s, c & 0x1f);
      int d = c + (a + this.seed) - (a ^ this.seed);
      int e = d + ((s ^ d) - ((this.seed | a) ^ a & 0x1df));
      parts[0] = Integer.lowestOneBit(e) ^ s;
      parts[1] = e * h;
      parts[2] = s >> (a & 0x1f);
      for (int k = 0; k < 3; k++) {
        int p = parts[k];
        s = Integer.rotateRight(e, p & 0x1f) + (a + p);
      }
      c = e + (a >> (this.seed & 0x1f) ^ (e + e) * 299);
      // A signed wrapped comparison; the else branch mixes the token's hash h into s.
      if (a + a >= s) {
        a += c;
        c -= (Integer.lowestOneBit(a) ^ a) - Integer.rotateLeft(a, this.seed & 0x1f);
      } else {
        s += (h + a) * 259;
      }

      // The low five bits of the mix become a one- or two-char hex tag appended to the trimmed
      // token.
      String key = (tk == null ? "" : tk.trim())
          + Integer.toHexString((Integer.rotateLeft(c, 5) + a ^ s) & 0x1f);
      Integer cur = out.get(key);
      out.put(key, (cur == null ? 0 : cur) + 1);
    }
    return out;
  }

  /**
   * Copies entries into a new insertion-ordered map whose keys are salt + key + a hex tag and
   * whose values are String.valueOf(value). A null map gives an empty map, and a null salt means
   * no salt.
   */
  public Map<String, String> hashKeys(Map<String, String> in, String salt) {
    int s = this.seed;
    int a = Integer.reverseBytes(s) ^ 0x38eb249d;
    int c = 954934429;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null)
      return out;
    if (salt == null)
      salt = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int m = k.hashCode();
      // c - (a - a) is just c, so f = (a + c) ^ (c + m) ^ c, where m is the key's hashCode.
      int d = c - (a - a);
      int f = a + d ^ d + m ^ d;
      // s is never reassigned in this method, so this sets a to bitCount(seed) ^ seed for every
      // entry.
      a = Integer.bitCount(s) ^ s;
      c = f + (f >>> (f & 0x1f));
      // Two passes, with j = 2 and then 1, each updating a from c and the key hash and then c from
      // s rotated by a's low five bits.
      for (int j = 2; j > 0; j--) {
        a += (c | m) ^ c & 0x2c ^ (this.seed + a) * 331;
        c -= Integer.rotateRight(s, a & 0x1f);
      }

      // The tag is unsigned hex without leading zeros; equal final keys collide, and the later
      // value wins.
      String outKey = salt + k
          + Integer.toHexString(Integer.rotateLeft(c, 17) ^ s ^ a);
      out.put(outKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Maps each input position to a mixed int from a state that every element advances; the values
   * enter through highestOneBit(x), bitCount(x) and rotations by x & 0x1f.
   */
  public int[] shuffleInts(int[] in) {
    int len = in == null ? 0 : Math.min(32, in.length);
    int[] res = new int[len];
    int s = seed;
    int a = Integer.reverseBytes(s) ^ 0x38eb253d;
    int c = 954934589;
    for (int i = 0; i < len; i++) {
      int x = in[i];
      // highestOneBit(x) is 0 for x = 0, Integer.MIN_VALUE for negative x and a power of two
      // otherwise; selectors 2 and 3 share the default branch.
      switch ((Integer.highestOneBit(x) ^ c) & 3) {
        case 0:
          c ^= (c << (this.seed & 0x1f)) + Integer.rotateRight(s, c & 0x1f);
          break;
        case 1:
          s -= Integer.rotateRight(s, x & 0x1f) + this.seed * a;
          break;
        default:
          a ^= this.seed * c;
      }

      // The multiplication by 973 wraps modulo 2^32.
      s = (s + a) * 973 + (a ^ c);
      int d = c + (Integer.bitCount(x) ^ s);
      c = d - (s * s - this.seed * d);

      res[i] = Integer.rotateLeft(c, 20) ^ s ^ a;
    }
    return res;
  }

  /**
   * Returns the gcd of |x| and |y|, each offset by 1..256 from mixed state, XORed with a
   * sign-extended mix of c, d and f.
   */
  public long gcdHash(int x, int y) {
    int c = x ^ y ^ seed;
    int a = 954934459;
    int b = Integer.reverseBytes(c) ^ 0x38eb24bb;
    for (int j = 0; j < 3; j++) {
      // The test uses a and b as changed by earlier passes, so the three passes can take different
      // branches.
      if ((a + c) * 17 >= b) {
        a = (b + x) * 371;
      } else {
        b = (b + b) * 583 + b * c;
      }
    }
    int shift = b & 0x1f;
    int d = a - (Integer.rotateRight(b, shift) - c * x);
    int e = (b ^ Integer.rotateRight(b, shift) - c * c) - (c - x);
    int f = e - (e >>> (e & 0x1f) ^ ((e | x) ^ e & 0xa1));

    // Both operands are at least 1, so the remainder loop terminates.
    long p = Math.abs((long) x) + (c & 0xff) + 1L;
    long q = Math.abs((long) y) + (d & 0xff) + 1L;
    // Euclid's algorithm
    while (q != 0L) {
      long t = p;
      p = q;
      q = t % q;
    }
    // Parsed as p ^ (c ^ (rotateLeft(d, 26) - f)), where the int part is sign-extended to long.
    return p ^ (c ^ Integer.rotateLeft(d, 26) - f);
  }

  /**
   * Splits the first 64 chars into pieces like chunkString, but returns the ArrayList itself and
   * cuts on a test of bits 0 and 2 (mask 5).
   */
  public List<String> listChunks(String s0) {
    String s = s0 == null ? "" : s0;
    int k = Math.min(s.length(), 64);
    int a = 954934973;
    int b = Integer.reverse(seed) ^ 0x38eb26bd;
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < k; i++) {
      char ch = s.charAt(i);
      int c = this.seed * a - (b - ch);
      a -= a - c;

      // Runs a single pass, with j = 0 only.
      for (int j = 0; j < 1; j++) {
        c = Integer.rotateRight(b, b & 0x1f);
        a = (b ^ this.seed) - (a & 0x278 ^ (this.seed | a));
      }

      int d = c - (c >> (b & 0x1f));
      for (int j = 0; j < 3; j++) {
        // A signed comparison with 4, so any value with its top bit set takes the first branch.
        if (((d | a) ^ d & 0x374) < 4) {
          d = d + b + (d ^ Integer.lowestOneBit(a));
        } else {
          d += (a | a) ^ a & 0x22c;
        }
      }

      cur = cur.append(ch);
      // A piece ends when bits 0 and 2 of (rotateLeft(a, 14) ^ d ^ b) are both zero.
      if (((Integer.rotateLeft(a, 14) ^ d ^ b) & 5) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Scales each value by a factor in 1.0..128.0 over |a| + 1, with the element's low five bits
   * setting the rotation distance.
   */
  public double[] scaleRatios(double[] values) {
    int len = values == null ? 0 : Math.min(32, values.length);
    double[] res = new double[len];
    int s = this.seed;
    int a = Integer.bitCount(s) ^ 0x38eb2871;
    int c = 954935409;
    for (int i = 0; i < len; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);

      // c is reset only when (s ^ c) < a under signed comparison.
      if ((s ^ c) < a) {
        c = (a | s) ^ a & 0x21;
      }
      int shift = bits & 0x1f;
      // Rotating left and then right by the same distance restores s, so s becomes s - (c >>> (c &
      // 0x1f)).
      a = Integer.rotateLeft(s, shift);
      s = Integer.rotateRight(a, shift) - (c >>> (c & 0x1f));

      // Four rounds, each XORing reverseBytes(a) ^ s into c and then multiplying a by (1 - c).
      for (int k = 0; k < 4; k++) {
        c ^= Integer.reverseBytes(a) ^ s;
        a -= c * a;
      }

      res[i] = values[i] * (((Integer.rotateLeft(c, 12) + a ^ s) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
    }
    return res;
  }

  /**
   * Scans at most 32 elements and returns the index of the last one whose mixed value equals
   * target, or -1 when none does or the array is empty or null. Every element updates the state,
   * and each later match overwrites pos.
   */
  public int indexOfMatch(int[] in, int target) {
    int len = in == null ? 0 : Math.min(32, in.length);
    int pos = -1;
    int x = seed ^ target;
    int z = Integer.reverseBytes(x) ^ 0x38eb2864;
    int y = 954935396;
    for (int i = 0; i < len; i++) {
      int v = in[i];
      int p = y - ((seed + x) * 211 ^ z * z);
      int q = (z ^ ((x | p) ^ x & 0x1a7) - (Integer.bitCount(z) ^ x)) + Integer.rotateRight(x, seed & 0x1f);
      // x ^ x is 0, so r equals p.
      int r = p + (x ^ x);
      y = r ^ Integer.rotateRight(r, v & 0x1f);
      x = (Integer.highestOneBit(y) ^ q) + (v + q);
      // q ^ (q ^ y) cancels, so z becomes y.
      z = q ^ (q ^ y);
      // Parsed as ((rotateLeft(y, 23) - z) ^ x) == target; since z equals y here, this is
      // (rotateLeft(y, 23) - y) ^ x.
      if ((Integer.rotateLeft(y, 23) - z ^ x) == target) {
        pos = i;
      }
    }
    return pos;
  }

  /**
   * Generates min(64, max(0, count)) packed longs from a state that starts from seed ^ count.
   */
  public List<Long> sequenceMix(int count) {
    List<Long> out = new ArrayList<>();
    int lim = Math.min(64, Math.max(0, count));
    int a = this.seed ^ count;
    int c = Integer.reverseBytes(a) ^ 0x38eb2629;
    int b = 954934825;
    for (int i = 0; i < lim; i++) {
      // The distance i & 0x1f equals i while i is below 32.
      b ^= a + b + Integer.rotateRight(a, i & 0x1f);
      int d = c ^ (c + i) * 447 + (Integer.reverseBytes(c) ^ c);
      a -= d - seed - (a - i);
      c = d + (b + b) * 507;
      // Multiplication binds tighter than &, so the selector is (a * b) & 3, and selector 3 goes
      // to default.
      switch (a * b & 3) {
        case 0:
          // reverse(i) moves i's low bits to the top, so i = 1 gives Integer.MIN_VALUE.
          c ^= Integer.reverse(i);
          break;
        case 1:
          b += (b >>> (c & 0x1f)) - (c + a) * 345;
          break;
        case 2:
          a = c + b;
          break;
        default:
          c -= (Integer.highestOneBit(c) ^ c) + (a + i) * 681;
      }
      // The high half is (rotateLeft(b, 24) - c) ^ a, and the low half is b masked to 32 bits.
      out.add(Long.valueOf((long) (Integer.rotateLeft(b, 24) - c ^ a) << 32 ^ b & 0xffffffffL));
    }
    return out;
  }

  /**
   * Returns the gcd of |x| and |y|, offset by 1..256 from mixed state, XORed with a sign-extended
   * mix of e, f and d.
   */
  public long pairGcd(int x, int y) {
    int a = Integer.reverseBytes(x ^ y ^ seed) ^ 0x38eb2563;
    int b = (a | x) ^ a & 0x1a6;
    int c = b - seed;

    for (int i = 0; i < 2; i++) {
      int t = c + (a + a) * 887;
      // With i = 0, c = t; with i = 1, c = t - t = 0, so after the loop c is always 0.
      c = t - t * i;
    }
    int d = a - ((Integer.bitCount(c) ^ c) + Integer.rotateLeft(b, b & 0x1f));
    int e = b ^ (c ^ c);
    int f = c ^ (seed + e) * 393 + (e + e) * 289;

    // A wrapped signed comparison; in the else branch f ^= f sets f to 0, so B becomes |y| + 1.
    if (d * f <= f) {
      e = Integer.lowestOneBit(x) ^ d ^ (Integer.reverse(d) ^ f);
    } else {
      f ^= f;
    }
    // Both operands are between 1 and 2147483904, so the loop below terminates.
    long A = Math.abs((long) x) + (e & 0xff) + 1L;
    long B = Math.abs((long) y) + (f & 0xff) + 1L;
    // Euclid's algorithm
    while (B != 0L) {
      long t = A;
      A = B;
      B = t % B;
    }
    // Parsed as A ^ (e ^ (rotateLeft(f, 15) + d)), where the int part is sign-extended to long.
    return A ^ (e ^ Integer.rotateLeft(f, 15) + d);
  }

  /**
   * Copies entries into a new insertion-ordered map keyed prefix + key + hex tag; a null map gives
   * an empty map, and a null prefix means no prefix.
   */
  public Map<String, String> mapKeysHashed(Map<String, String> in, String prefix) {
    int s = this.seed;
    int a = Integer.reverse(s) ^ 0x38eb27cd;
    int c = 954935245;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null)
      return out;
    if (prefix == null)
      prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();

      a ^= (Integer.bitCount(h) ^ c) + (s >> (a & 0x1f));
      // An exact equality of (s | c) ^ (s & 0x138) with c decides how s is updated.
      if (((s | c) ^ s & 0x138) == c) {
        s ^= s - this.seed;
      } else {
        s -= Integer.rotateRight(c, this.seed & 0x1f) - c * c;
      }
      int d = c * this.seed + ((s | a) ^ s & 0x362);
      c = d ^ Integer.rotateRight(d, h & 0x1f);
      // The selector is reverse(h) ^ s masked to 0..3, with 3 going to default.
      switch ((Integer.reverse(h) ^ s) & 3) {
        case 0:
          c = Integer.rotateRight(a, s & 0x1f) + c * s;
          break;
        case 1:
          a = (a + s) * 823 + (s + s) * 483;
          break;
        case 2:
          a ^= Integer.reverseBytes(this.seed) ^ a;
          break;
        default:
          c ^= this.seed + s;
      }

      // The tag is unsigned hex of rotateLeft(c, 15) ^ s ^ a; keys that come out equal collide,
      // and the later value wins.
      String outKey = prefix + k
          + Integer.toHexString(Integer.rotateLeft(c, 15) ^ s ^ a);
      out.put(outKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns the last index whose mixed value equals target, or -1, like indexOfMatch; s is reset
   * to seed at every element.
   */
  public int lastIndexOfMatch(int[] in, int target) {
    int len = in == null ? 0 : Math.min(32, in.length);
    int pos = -1;
    int x = this.seed ^ target;
    int z = Integer.reverseBytes(x) ^ 0x38eb27e3;
    int y = 954935267;

    for (int i = 0; i < len; i++) {
      int v = in[i];
      int s = this.seed;
      int p = y ^ (x << (v & 0x1f)) - z * s;
      int q = z + ((x >> (p & 0x1f)) + (p - x));
      y = p ^ (Integer.bitCount(s) ^ p);
      z = q - ((y | q) ^ y & 0x7c);
      // The selector comes from z and the current value and is masked to 0..3.
      switch ((z ^ v) & 3) {
        case 0:
          y -= Integer.reverseBytes(x) ^ z ^ x - this.seed;
          break;
        case 1:
          x += (z + z) * 91 + (x << (y & 0x1f));
          break;
        case 2:
          z -= Integer.rotateRight(y, this.seed & 0x1f) + (x + y) * 153;
          break;
        case 3:
          z += (Integer.highestOneBit(z) ^ x) + (y ^ y);
          break;
        default:
          x = v * x - x * this.seed;
      }
      // An unsigned shift of z by its own low five bits: for z = 33 the distance is 1 and the
      // result is 16.
      x -= (z >>> (z & 0x1f)) - (z ^ x);

      // Parsed as (rotateLeft(y, 16) ^ x ^ z) == target; each later match overwrites pos.
      if ((Integer.rotateLeft(y, 16) ^ x ^ z) == target) {
        pos = i;
      }
    }
    return pos;
  }
}
