/*
 * Computes deterministic, seed-dependent mixes of ints, longs, strings, byte arrays, double
 * arrays, int matrices and string maps. The results include single hashes, packed 64-bit
 * sequences, running totals, bucket histograms, split strings, search indices, sorted derived
 * arrays and maps with suffixed keys. Every method reads the public seed field and none assigns
 * it, so a result depends only on the arguments and the current seed, never on the order of
 * earlier calls. The methods do not call each other; chainMix alone first runs MixHasher.mixInt.
 * Strings are read up to 64 characters, arrays up to 32 elements, sequence lengths are clamped to
 * 0..64 and matrices to 16 by 16, and null inputs are handled as empty.
 */
package app.hash103;

import app.hash49.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines driven by a fixed seed. Array and string inputs are capped at a fixed length.
 */
public final class HashMixer12 {
  /**
   * Every method uses this as the base of its mixing state and none assigns it. Changing it after
   * construction changes every later result, and two instances with equal seeds give identical
   * outputs for identical arguments.
   */
  public int seed = 560669;
  public final long baseKey;

  /**
   * Sets only baseKey; seed keeps its field initializer, so each new instance starts from the same
   * seed value.
   */
  public HashMixer12() {
    baseKey = 639037626L;
  }

  /**
   * Produces bound packed longs. Each step updates mul, acc and s from the previous step, so
   * element i depends on every earlier step and on n through the starting value of s.
   */
  public List<Long> mixSequence(int n) {
    int s = seed ^ n;
    int mul = 639037936;
    int acc = Integer.bitCount(s) ^ 0x2616f1f0;
    List<Long> out = new ArrayList<Long>();
    // Clamps n into 0..64: n = -5 gives 0 and an empty list, and n = 100 gives 64 elements.
    int bound = Math.min(64, Math.max(0, n));

    for (int i = 0; i < bound; i++) {
      int rot = acc + Integer.rotateRight(acc, i & 31);
      mul -= Integer.rotateLeft(rot, rot & 31);
      int zero = mul ^ mul;
      int tmp = seed * mul + zero;
      for (int j = 0; j < 2; j++) {
        if (s << (seed & 31) == mul) {
          tmp += (Integer.bitCount(seed) ^ mul) + (tmp + s) * 365;
        } else {
          s ^= (seed | s) ^ s & 0x1d0 ^ zero;
        }
      }
      acc = tmp - (mul * mul + Integer.rotateLeft(tmp, mul & 31));
      s = s & 0x320 ^ (s | mul) ^ seed * s;
      // Packs two 32-bit halves: the mixed value fills the high word and mul the low word. Masking
      // mul with 0xFFFFFFFFL stops sign extension; mul = -1 becomes 0x00000000FFFFFFFF instead of
      // all ones, which would otherwise flip every high bit in the XOR.
      out.add((((long) (Integer.rotateLeft(mul, 3) - acc ^ s)) << 32) ^ (mul & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Same output shape as mixSequence, but s absorbs seed and acc on each step and is stirred three
   * times through tmp, and the low half of each element is acc.
   */
  public List<Long> buildSequence(int n) {
    int s = seed ^ n;
    int acc = 639038055;
    int mul = Integer.reverse(s) ^ 0x2616f267;
    List<Long> out = new ArrayList<Long>();
    int bound = Math.min(64, Math.max(0, n));

    for (int i = 0; i < bound; i++) {
      s += (seed + acc) * 911;
      // The two acc terms cancel, so tmp equals mul, and mul keeps its starting value throughout
      // the loop.
      int tmp = acc ^ (mul ^ acc);
      for (int j = 0; j < 3; j++) {
        s ^= (tmp + s) * 611;
      }
      // Because + and - bind tighter than ^, the first group reduces to tmp and the second to s +
      // s, so acc becomes tmp - 2 * s.
      acc = (tmp ^ s - s) - (mul ^ mul ^ s + s);
      out.add((((long) (Integer.rotateLeft(acc, 10) ^ s ^ mul)) << 32) ^ (acc & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Folds at most the first 64 characters into one int, reading them last to first. A null input
   * is handled as length zero, so the loop is skipped and the result comes from salt and seed
   * alone.
   */
  public int hashString(String input, int salt) {
    int s = salt ^ seed;
    int acc = 639038593;
    int mul = Integer.reverse(s) ^ 0x2616f481;
    if (input == null) {
      input = "";
    }
    int n = Math.min(input.length(), 64);
    for (int i = 0; i < n; i++) {
      // Index n - 1 - i walks backward over the capped prefix. For "abc" the order is c, b, a; for
      // a 70-character string, characters 63 down to 0 are used.
      char c = input.charAt(n - 1 - i);
      acc ^= acc * s ^ s - seed;
      mul = Integer.rotateRight(acc, c & 31);
      // The selector ((s | c) ^ (s & 0x2b0)) & 3 lies in 0..3; values 2 and 3 both take the
      // default branch, which rewrites s from mul and the character.
      switch (((s | c) ^ s & 0x2b0) & 3) {
        case 0:
          mul = c + acc - mul * acc;
          break;
        case 1:
          acc = Integer.rotateLeft(s, s & 31) ^ (acc ^ acc) ^ acc;
          break;
        default:
          s = (mul | c) ^ mul & 0x60;
      }
      s += Integer.highestOneBit(mul) ^ s;
    }
    return Integer.rotateLeft(acc, 16) + mul ^ s;
  }

  /**
   * Returns one byte per input byte, up to 32. The data byte b enters only as the rotation
   * distance b & 31 inside the fold loop.
   */
  public byte[] mixBytes(byte[] data, int salt) {
    int s = salt ^ seed;
    int mul = 639037946;
    int tmp = Integer.bitCount(s) ^ 0x2616f1fa;
    // Null data gives a zero-length array instead of an exception, and longer arrays are cut to
    // their first 32 bytes.
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int shift = (s >>> (seed & 31)) - Integer.rotateRight(s, s & 31);
      mul = Integer.rotateRight(tmp, tmp & 31) ^ mul;
      int mix = shift + (tmp + tmp + (Integer.bitCount(tmp) ^ mul));
      for (int j = 0; j < 4; j++) {
        mix ^= tmp ^ mul;
        mul ^= mul >> (seed & 31);
      }
      int fold = mix * tmp - (Integer.reverseBytes(tmp) ^ mul);
      for (int j = 3; j > 0; j--) {
        // Runs for j = 3, 2 and 1. Integer.reverseBytes moves j into the top byte (3 becomes
        // 0x03000000) before the result is compared with mul.
        if ((Integer.reverseBytes(j) ^ fold) > mul) {
          mul ^= tmp + fold - Integer.rotateRight(fold, b & 31);
        } else {
          fold ^= (fold + j) * 369;
        }
      }
      s = (seed + mul) * 899 + fold * mul ^ fold;
      // The cast keeps only the low 8 bits of the 32-bit mix.
      out[i] = (byte) (Integer.rotateLeft(mul, 15) + tmp ^ s);
    }
    return out;
  }

  public double[] mixDoubles(double[] input) {
    int h = seed;
    int mul = 639038416;
    int m = Integer.reverseBytes(h) ^ 0x2616f3d0;
    int n = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // The cast keeps the low 32 bits of the IEEE bit pattern. For 1.0 (0x3FF0000000000000) bits
      // is 0, so values like this are told apart only by the running state.
      int bits = (int) Double.doubleToLongBits(input[i]);
      h += h * bits;
      m -= seed * m;
      for (int j = 0; j < 4; j++) {
        m ^= (seed + m) * 709 - (mul << (h & 31));
      }
      for (int j = 0; j < 2; j++) {
        h = Integer.rotateRight(h, h & 31) - (Integer.rotateLeft(m, j & 31) ^ m * j);
      }
      mul = h - h + (bits + h);
      // Masking to 0..127 and adding 1 keeps scaled within 1..128.
      double scaled = ((Integer.rotateLeft(mul, 21) ^ h ^ m) & 127) + 1.0;
      // The divisor is at least 1 and scaled is positive, so each output keeps the sign of its
      // input, zero stays zero, and NaN or infinite inputs stay NaN or infinite. Taking the
      // absolute value as a double also covers m = Integer.MIN_VALUE, whose int absolute value
      // would still be negative.
      out[i] = input[i] * scaled / (Math.abs((double) m) + 1.0);
    }
    return out;
  }

  public int mixInt(int value) {
    int x = value ^ seed;
    int tmp = 0x2616f39e ^ Integer.reverseBytes(x);
    for (int i = 0; i < 4; i++) {
      // Subtracts only while tmp is non-negative; once tmp turns negative, the remaining
      // iterations leave it unchanged.
      if (tmp >= 0) {
        tmp -= ((x | x) ^ x & 0x2e0) + (x ^ tmp);
      }
    }
    int spread = tmp + (tmp + x) * 953;
    int folded = spread ^ (x ^ spread);
    int mask = (folded ^ folded) - ((x | folded) ^ x & 0xfc);
    // Runs for j = 2 and j = 1. A negative x, or any x with x ^ j below 8, takes the subtracting
    // branch instead of the mask branch.
    for (int j = 2; j > 0; j--) {
      if ((x ^ j) >= 8) {
        x ^= Integer.bitCount(mask) ^ mask;
      } else {
        x -= Integer.reverse(folded) ^ x;
      }
    }
    return x ^ Integer.rotateLeft(mask, 28) + folded;
  }

  /**
   * Scans up to 32 values and advances off, s and acc from each element, then compares a derived
   * value with needle. A later match overwrites an earlier one, so the last matching index is
   * returned, or -1 when nothing matches or values is null.
   */
  public int findIndex(int[] values, int needle) {
    int s = seed ^ needle;
    int off = 639037832;
    int acc = Integer.reverseBytes(s) ^ 0x2616f188;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int x = values[i];
      off = off ^ s ^ s - x;
      if ((off ^ off) <= 22) {
        off += (acc + acc) * 827;
        acc += acc - x;
      } else {
        s = Integer.rotateRight(s, off & 31);
      }
      Integer.lowestOneBit(acc);
      acc = off * s - (s >> (x & 31));
      s = s * seed - (acc - off);
      Integer.rotateRight(acc, s & 31);
      for (int j = 0; j < 4; j++) {
        acc ^= acc * off;
      }
      if ((Integer.rotateLeft(off, 5) - acc ^ s) == needle) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Cuts the first 64 characters into consecutive pieces. Each character is appended to the
   * current piece, and the piece is closed when bit 2 of the mixed value is clear. Concatenating
   * the result gives back the capped prefix, and null or empty input yields an empty array.
   */
  public String[] splitTokens(String input) {
    int state = seed;
    int acc = 639037680;
    int tag = Integer.reverseBytes(state) ^ 0x2616f0f0;
    if (input == null) {
      input = "";
    }
    int n = Math.min(input.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = input.charAt(i);
      switch ((state ^ c) & 3) {
        case 0:
          tag += state << (acc & 31);
          break;
        case 1:
          acc -= acc ^ acc;
          break;
        default:
          tag += ((tag | state) ^ tag & 0x2e3) - (Integer.lowestOneBit(acc) ^ tag);
      }
      state = (acc ^ (Integer.highestOneBit(c) ^ acc) - (state >> (state & 31))) * seed;
      acc = (tag + state) * 807 + state * state + state;
      sb.append(c);
      // Testing with & 4 looks at bit 2 alone. A clear bit ends the piece right after c, so a
      // piece can be a single character.
      if (((Integer.rotateLeft(acc, 27) ^ state ^ tag) & 4) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    // Flushes the tail that no cut closed, so the last characters are not lost; an empty builder
    // is skipped, so no empty string is added.
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  public int scrambleInt(int in) {
    int x = seed ^ in;
    int y = (Integer.bitCount(x) ^ 0x2616f140) - (x ^ in);
    int z = 0x2616f140 ^ y * seed;
    Integer.rotateRight(x, seed & 31);
    int w = ((seed | y) ^ y & 0x226) + Integer.rotateRight(z, z & 31);
    // w * z equals w exactly when w * (z - 1) wraps to 0 modulo 2^32, for example when w = 0 or z
    // = 1; only in that case is y replaced.
    if (w * z != w) {
      z ^= (Integer.reverseBytes(w) ^ w) + (Integer.bitCount(in) ^ w);
    } else {
      // y ^ y ^ z reduces to z, so this branch sets y to z.
      y ^= y ^ z;
    }
    return Integer.rotateLeft(z, 23) ^ w ^ y;
  }

  public double[] scrambleDoubles(double[] input) {
    int state = seed;
    int mix = Integer.bitCount(state) ^ 0x2616f132;
    int n = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(input[i]);
      int doubled = state + state;
      switch (doubled * 961 & 3) {
        case 0:
          mix = Integer.rotateLeft(state, seed & 31);
          break;
        case 1:
          state += mix ^ state;
          break;
        default:
          mix = doubled * 309 - (639037746 - state);
      }
      int t = state + (639037746 + bits);
      int u = mix + (Integer.reverseBytes(mix) ^ t) - (t ^ 0x2616f132);
      mix = u ^ (Integer.highestOneBit(639037746) ^ u);
      for (int j = 1; j >= 0; j--) {
        mix -= (t + 639037746) * 915;
        t = t ^ j ^ mix - 639037746;
      }
      state = t + (bits + mix);
      // Same shape as mixDoubles: a factor in 1..128 divided by |mix| + 1, so each output keeps
      // the sign of its input.
      out[i] = input[i] * (((Integer.rotateLeft(639037746, 31) + mix ^ state) & 127) + 1.0)
          / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * The per-element factor comes only from seed, m and the running mul, so it depends on the
   * position and not on the element value. m is fixed for the whole call, so the divisor |m| + 1
   * is the same for every element.
   */
  public double[] transformDoubles(double[] input) {
    int mul = 639037810;
    int m = Integer.bitCount(seed) ^ 0x2616f172;
    int n = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(input[i]);
      int t = mul - mul ^ (seed + m) * 921;
      for (int j = 2; j > 0; j--) {
        int u = t + (mul ^ mul);
        t = u - ((mul | u) ^ mul & 0x1dd);
      }
      // Equivalent to mul = 2 * mul + m, wrapping on overflow.
      mul += m + mul;
      int v = t - (mul - mul - (seed + m));
      double scaled = ((v ^ (v + mul) * 671 ^ Integer.rotateLeft(mul, 10) ^ m) & 127) + 1.0;
      out[i] = input[i] * scaled / (Math.abs((double) m) + 1.0);
    }
    return out;
  }

  public int combineInts(int a, int b) {
    int x = b ^ a ^ seed;
    int y = Integer.bitCount(x) ^ 0x2616f2cc;
    // + binds tighter than &, so sel is (seed + x) & 3, in 0..3.
    int sel = seed + x & 3;
    if (sel != 0) {
      // sel 2 or 3 adds a bit mix of x, and sel 1 adds a rotation of y minus x >> 12. With sel 0,
      // x is left unchanged and y is fixed instead.
      x += sel != 1 ? (x | x) ^ x & 0x37e ^ ((0x2616f2cc | x) ^ 0x208)
          : Integer.rotateRight(y, 12) - (x >> 12);
    } else {
      y = 639037576;
    }
    int z = y ^ 639038156 * y ^ 0xefa377f8;
    int w = z + ((z >>> (a & 31)) + (z + z) * 515);
    return Integer.rotateLeft((Integer.highestOneBit(seed) ^ w) + 1278075724, 31) + w ^ x;
  }

  /**
   * Copies each entry into a new insertion-ordered map. The new key is prefix + original key + a
   * hex suffix, and the new value is String.valueOf(value). The suffix depends on the key's
   * hashCode and on state carried over from earlier entries, so the iteration order of input
   * decides every suffix, and equal keys at different positions get different suffixes.
   */
  public Map<String, String> prefixHexKeys(Map<String, String> input, String prefix) {
    int state = seed;
    int m = 639038580;
    int r = Integer.bitCount(state) ^ 0x2616f474;
    Map<String, String> out = new LinkedHashMap<String, String>();
    // A null map gives an empty result, and a null prefix is treated as no prefix.
    if (input == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }

    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key into the text "null", which is then hashed and emitted
      // like any other key.
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      for (int j = 0; j < 2; j++) {
        // Each pass sets state to r, because state ^ r ^ state is r.
        state ^= r ^ state;
      }
      r = (Integer.reverse(m) ^ m ^ ((m | m) ^ m & 0x2fb)) + (Integer.reverse(kh) ^ state);
      int t = m - (m ^ m);
      m = t ^ t ^ seed * state;
      // If two generated keys coincide, the later put replaces the earlier value, so the output
      // can hold fewer entries than the input.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(m, 15) - r ^ state),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  public long euclidMix(int a, int b) {
    int x = a ^ b ^ seed;
    int t = Integer.reverseBytes(x) ^ 0x2616f257;
    Integer.lowestOneBit(t);
    for (int i = 0; i < 2; i++) {
      x ^= t + 639038039 + seed * t;
    }
    int y = x + (639038039 - a ^ (Integer.bitCount(t) ^ x))
        + ((Integer.lowestOneBit(a) ^ 0x2616f257) + (seed + 639038039) * 397);
    for (int i = 2; i > 0; i--) {
      int u = y - (t >>> 23);
      y = u ^ u - t;
    }
    int v = 639038039 - (Integer.rotateRight(t, seed & 31) + 639038039 * a);
    int w = v ^ t + t - ((v | a) ^ v & 0x2d4);
    int z = y & 0x3b7 ^ (y | w);

    // Euclid on offset absolute values so modulo is non-negative
    long ma = Math.abs((long) a) + (z & 0xff) + 1L;
    long mb = Math.abs((long) b) + (w & 0xff) + 1L;
    // Both operands are at least 1 and held as long, so Math.abs((long) Integer.MIN_VALUE) is
    // 2147483648 rather than negative, and the loop ends with the GCD. Example with both offsets
    // 0: a = 4, b = 6 gives ma = 5, mb = 7, then (7, 5), (5, 2), (2, 1), (1, 0), leaving 1.
    while (mb != 0L) {
      long tmp = ma % mb;
      ma = mb;
      mb = tmp;
    }
    // The GCD is at most 2^31 + 256, so it sits in the low bits. The int mix is sign-extended to
    // 64 bits before the XOR.
    return ma ^ (z ^ Integer.rotateLeft(w, 11) ^ t);
  }

  public List<Long> reverseSequence(int n) {
    int s = seed ^ n;
    int tmp = 639038416;
    int acc = Integer.bitCount(s) ^ 0x2616f3d0;
    List<Long> out = new ArrayList<Long>();
    int cap = Math.min(64, Math.max(0, n));

    for (int i = 0; i < cap; i++) {
      // rev counts down from cap - 1 to 0 and is used only in the tmp update.
      int rev = cap - 1 - i;
      s ^= (tmp >>> (s & 31)) - ((tmp | acc) ^ acc & 0x26f);
      tmp = Integer.rotateLeft(acc, s & 31);
      int shifted = acc - (s << (seed & 31));
      acc = shifted - (seed + tmp ^ (s ^ shifted));
      for (int j = 0; j < 3; j++) {
        if (s * acc >= tmp) {
          tmp ^= Integer.bitCount(s) ^ s ^ ((tmp | rev) ^ tmp & 0x2c6);
        } else {
          // On the j = 0 pass this zeroes s; on j = 1 it leaves s unchanged; on j = 2 it doubles
          // s.
          s *= j;
        }
      }
      out.add((((long) (Integer.rotateLeft(tmp, 20) + acc ^ s)) << 32) ^ (tmp & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Returns a running difference. acc starts at 0 and each element subtracts a packed 64-bit
   * value, so out[i] is acc after element i, wrapping on long overflow.
   */
  public long[] accumulateLongs(int[] values) {
    int state = seed;
    int mix = 0x2616f3cd ^ Integer.reverseBytes(state);
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;

    for (int i = 0; i < n; i++) {
      int v = values[i];
      int base = seed + mix;
      for (int j = 2; j >= 0; j--) {
        int t = mix ^ (base & 0x110 ^ (base | base));
        mix = t - (base + base ^ t - j);
      }
      mix ^= ((state | base) ^ state & 0x15b) - (mix >> (state & 31));
      for (int j = 0; j < 3; j++) {
        state = (state ^ base) + Integer.rotateLeft(base, seed & 31);
      }
      state -= v * mix + ((base | state) ^ base & 0x348);
      int u = base + Integer.rotateRight(mix, seed & 31);
      // Shifts bind tighter than & and ^, so this is (u & 0xFFFFFFFFL) ^ ((long) (...) << 32). The
      // high word comes from the mixed int, and the low word comes from u without sign extension.
      acc -= u & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(u, 5) - mix ^ state) << 32;
      out[i] = acc;
    }
    return out;
  }

  public int finalizeInt(int value) {
    int x = seed ^ value;
    int acc = Integer.bitCount(x) ^ 0x2616f455;
    int tmp = x - (seed + x);

    for (int i = 0; i < 4; i++) {
      // The left side is fixed for the call, but acc grows in the first branch, so later
      // iterations can switch to the else branch.
      if (((seed | 0x2616f455) ^ 0x51) > acc) {
        acc += 639038549 + tmp;
      } else {
        tmp ^= 639038549 >>> (tmp & 31);
      }
    }

    for (int i = 0; i < 3; i++) {
      tmp -= acc ^ acc;
    }

    int u = acc + (value ^ tmp);
    int w = u * u ^ u;
    // << binds tighter than ^, so w is shifted first, then the three terms are XORed, and the
    // result is rotated.
    return w ^ (tmp ^ Integer.rotateLeft((639038549 + tmp) * 303 ^ w << (tmp & 31) ^ 0x2616f455, 20));
  }

  /**
   * The first pass fills out with one value per input slot, taken from the running state. The
   * second pass sorts those values ascending, or descending when requested. A null input yields an
   * empty array.
   */
  public int[] selectionSort(int[] input, boolean descending) {
    int state = seed;
    int off = 639038071;
    int acc = Integer.reverse(state) ^ 0x2616f277;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int x = input[i];
      state ^= seed * state ^ (acc ^ acc);
      int t = acc - (off - off);
      for (int j = 0; j < 4; j++) {
        if ((Integer.reverse(off) ^ state) < j) {
          off ^= (seed + off) * 563;
        } else {
          t -= (state | j) ^ state & 0x164;
        }
      }
      acc = t + ((seed + off) * 313 - (state - state));
      out[i] = Integer.rotateLeft(off, 27) ^ state ^ acc;
    }

    // Each outer step finds the extreme value of out[i..n-1] and swaps it into slot i. The strict
    // comparison keeps the first of equal extremes, and a swap with best == i leaves the array
    // unchanged. With n at most 32 this takes at most 496 comparisons.
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? (out[j] > out[best]) : (out[j] < out[best])) {
          best = j;
        }
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Same contract as prefixHexKeys, including the null handling and "null" text for null keys and
   * values; only the way the suffix state advances differs.
   */
  public Map<String, String> tagKeys(Map<String, String> input, String prefix) {
    int state = seed;
    int m = 639037988;
    int r = Integer.bitCount(state) ^ 0x2616f224;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }

    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      state += m * seed + (r + r);
      // + binds tighter than ^, so u is m ^ (state + 1).
      int u = m ^ state + 1;
      int v = r - (h + r ^ ((seed | r) ^ r & 0x13e));
      int w = v - ((u | v) ^ u & 0x2c);
      for (int j = 3; j > 0; j--) {
        state ^= (seed + w) * 367 + (state + state) * 287;
        w -= (w + u) * 533;
      }
      r = w + ((u | state) ^ u & 0x399);
      m = u + ((Integer.reverseBytes(u) ^ r) - Integer.rotateRight(r, r & 31));
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(m, 28) - r ^ state),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  public int mixPair(int a, int b) {
    int x = a ^ b ^ seed;
    int y = (Integer.bitCount(x) ^ 0x2616f23d) + (0x2616f23d ^ Integer.lowestOneBit(x));
    Integer.reverse(y);
    // Three XORs with 1 amount to one, so y ends with its low bit flipped.
    for (int i = 0; i < 3; i++) {
      y ^= 1;
    }
    // - binds tighter than ^, so this is x ^ y ^ (rotateLeft(2 * y, 9) - y).
    return x ^ y ^ Integer.rotateLeft(y + y, 9) - y;
  }

  /**
   * Like splitTokens, but a chunk closes after a character only when bits 1 and 2 of the mix are
   * both clear (& 6 == 0).
   */
  public String[] splitChunks(String input) {
    int state = seed;
    int acc = 639038062;
    int tag = Integer.reverseBytes(state) ^ 0x2616f26e;
    if (input == null) {
      input = "";
    }
    int n = Math.min(input.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = input.charAt(i);
      // tag is multiplied by each character, so a character 0 sets tag to zero for that step.
      tag *= c;
      int t = acc - ((state | tag) ^ state & 0x1e8);
      state += (state + t) * 507;
      for (int j = 0; j < 4; j++) {
        state -= (Integer.reverse(state) ^ t) - (t + tag);
        t += Integer.lowestOneBit(state) ^ tag ^ ((tag | state) ^ tag & 0x2f4);
      }
      int rounds = 3;
      int shift;
      // The do-while body runs exactly three times: --rounds yields 2, 1 and then 0, which stops
      // it. shift keeps its value from the last pass for the acc update below.
      do {
        shift = tag & 31;
        if (t << shift >= state) {
          t += Integer.rotateLeft(t, state & 31);
        } else {
          state ^= t;
        }
      } while (--rounds > 0);
      acc = Integer.rotateLeft(t - (state << shift ^ t * seed), seed & 31) ^ tag * c;
      sb.append(c);
      if (((Integer.rotateLeft(acc, 1) - tag ^ state) & 6) == 0) {
        chunks.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    if (sb.length() > 0) {
      chunks.add(sb.toString());
    }
    return chunks.toArray(new String[chunks.size()]);
  }

  public byte[] encodeBytes(byte[] data, int salt) {
    int s = salt ^ seed;
    int t = 639038313;
    int tag = Integer.reverse(s) ^ 0x2616f369;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte b = data[i];
      tag = tag ^ (s * tag ^ t + s) ^ seed * s;
      int u = s + (tag + t);
      // The data byte enters through b & 31, which sets the rotation of t.
      int shift = b & 31;
      t += Integer.rotateRight(t, shift) + (Integer.bitCount(seed) ^ t);
      s = u ^ (seed * tag ^ t * tag);
      // With int addition, tag + s equals tag only when s is 0, so the first branch runs only for
      // s == 0.
      if (tag + s == tag) {
        s ^= (s + t) * 493 - Integer.rotateLeft(s, shift);
        tag = (t >>> (tag & 31)) + ((s | t) ^ s & 0x356);
      } else {
        t -= Integer.lowestOneBit(t) ^ s ^ t - tag;
      }
      out[i] = (byte) (Integer.rotateLeft(t, 30) + tag ^ s);
    }
    return out;
  }

  public double[] scaleDoubles(double[] input) {
    int state = seed;
    Integer.reverse(state);
    int n = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];
    int acc = 639037852;

    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(input[i]);
      int prod = acc * bits;
      int sel;
      // prod wraps on overflow, so this comparison depends on the wrapped product and not only on
      // the sizes of acc and bits.
      if (prod > bits) {
        state -= seed + acc;
        sel = (state | acc) ^ state & 0x74;
      } else {
        sel = Integer.rotateLeft(state, bits & 31);
      }
      int d = state - Integer.rotateRight(state, bits & 31);
      state = d ^ (sel >> (d & 31)) - (d + bits);
      int mix = prod ^ sel;
      for (int j = 0; j < 2; j++) {
        mix += (mix ^ bits) + (state >> (seed & 31));
        // After the loop, acc holds state squared, and seed is then subtracted from it.
        acc = state * state;
      }
      int w = acc + mix ^ mix * state;
      acc -= seed;
      double scaled = ((Integer.rotateLeft(acc, 11) + w ^ state) & 127) + 1.0;
      out[i] = input[i] * scaled / (Math.abs((double) w) + 1.0);
    }
    return out;
  }

  public byte[] hashBytes(byte[] data, int salt) {
    int s = salt ^ seed;
    int mix = 639037905;
    int tag = Integer.reverseBytes(s) ^ 0x2616f1d1;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte value = data[i];
      mix = (s >> (mix & 31)) - (Integer.reverseBytes(tag) ^ s);
      for (int j = 0; j < 4; j++) {
        tag = Integer.rotateLeft(mix, mix & 31);
      }
      // + binds tighter than &, so the selector is (mix + seed) & 3. Values 2 and 3 take the
      // default branch, which folds the data byte into s.
      switch (mix + seed & 3) {
        case 0:
          tag -= value * mix;
          break;
        case 1:
          s ^= mix - tag;
          break;
        default:
          s += seed + tag + (value ^ mix);
      }
      tag += (Integer.reverseBytes(tag) ^ s) - (tag - s);
      out[i] = (byte) (Integer.rotateLeft(mix, 28) + tag ^ s);
    }
    return out;
  }

  /**
   * Counts weighted hits in 10 buckets. Each of the first 64 characters, read last to first, adds
   * 1..4 ((tag & 3) + 1) to one bucket, so the bucket total lies between n and 4n. Null or empty
   * input gives ten zeros.
   */
  public int[] histogramChars(String input) {
    int state = seed;
    int acc = 639038038;
    int tag = Integer.bitCount(state) ^ 0x2616f256;
    if (input == null) {
      input = "";
    }
    int n = Math.min(input.length(), 64);
    int[] buckets = new int[10];

    for (int i = 0; i < n; i++) {
      char c = input.charAt(n - 1 - i);
      state -= state << (c & 31);
      Integer.rotateRight(state, tag & 31);
      int mix = (state | seed) ^ state & 0x1b9;
      acc += (c + mix) * 591;
      if ((acc ^ mix) == state) {
        state ^= (state | acc) ^ state & 0x230;
      } else {
        mix ^= mix >>> (seed & 31);
      }
      tag = mix + Integer.rotateRight(mix, seed & 31);
      for (int j = 3; j > 0; j--) {
        if (state * state != tag) {
          acc -= (state | acc) ^ state & 0x38b;
        } else {
          tag -= state;
        }
      }
      // Masking with 0x7fffffff clears the sign bit, so % 10 gives 0..9; a mixed value of -1
      // becomes 2147483647 and lands in bucket 7.
      buckets[((Integer.rotateLeft(acc, 29) + tag ^ state) & 0x7fffffff) % 10] += (tag & 3) + 1;
    }
    return buckets;
  }

  /**
   * As in findIndex, the last index whose derived value equals target is returned, or -1 when
   * there is none; at most 32 values are scanned.
   */
  public int searchIndex(int[] values, int target) {
    int s = seed ^ target;
    int mix = 639037793;
    int tag = Integer.reverse(s) ^ 0x2616f161;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;

    for (int i = 0; i < n; i++) {
      int x = values[i];
      // * binds tighter than &, so the selector is (mix * seed) & 3, which is in 0..3.
      switch (mix * seed & 3) {
        case 0:
          s += (s + tag) * 763 - Integer.rotateLeft(tag, tag & 31);
          break;
        case 1:
          tag += Integer.reverseBytes(x) ^ s;
          break;
        case 2:
          Integer.rotateRight(s, s & 31);
          break;
        case 3:
          tag += mix * s ^ s << (s & 31);
          break;
        default:
          s += Integer.rotateRight(tag, seed & 31);
      }
      int u = s + s ^ (Integer.highestOneBit(x) ^ s);
      tag += Integer.rotateLeft(s, seed & 31);
      mix = u - (Integer.reverseBytes(s) ^ s);
      if ((Integer.rotateLeft(mix, 2) ^ s ^ tag) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Hashes at most 64 characters, last to first, like hashString. A null input is handled as
   * length zero.
   */
  public int hashStringSeeded(String input, int salt) {
    int s = salt ^ seed;
    int acc = 639037932;
    int tag = Integer.reverseBytes(s) ^ 0x2616f1ec;
    if (input == null) {
      input = "";
    }
    int n = Math.min(input.length(), 64);

    for (int i = 0; i < n; i++) {
      char c = input.charAt(n - 1 - i);
      int u = s + tag * seed;
      int v = seed * u + (acc + u);
      for (int j = 0; j < 3; j++) {
        tag = (v + v) * 679 - Integer.rotateLeft(v, seed & 31);
      }
      for (int j = 0; j < 4; j++) {
        if (Integer.rotateRight(tag, seed & 31) <= v) {
          Integer.reverse(v);
        } else {
          v = (v ^ v) + (Integer.reverseBytes(tag) ^ tag);
        }
      }
      // Only here does the character enter the state, through s; it reaches acc and tag on this
      // and later iterations.
      s = v + c;
      int w = v - (Integer.highestOneBit(s) ^ s ^ (Integer.lowestOneBit(c) ^ v));
      acc = w - (seed * tag ^ w * w);
    }
    return Integer.rotateLeft(acc, 26) ^ s ^ tag;
  }

  public int searchMatchIndex(int[] values, int target) {
    int s = seed ^ target;
    int mix = 639037701;
    int tag = Integer.reverseBytes(s) ^ 0x2616f105;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;

    for (int i = 0; i < n; i++) {
      int x = values[i];
      int p = (seed + mix) * 459 + (Integer.lowestOneBit(s) ^ tag);
      int rot = Integer.rotateLeft(mix, mix & 31);
      int d = mix - x;
      int q = tag + (rot + d);
      // - binds tighter than &, so the selector is (mix - q) & 3.
      switch (mix - q & 3) {
        case 0:
          q += (seed | mix) ^ mix & 0x32c ^ p * p;
          break;
        case 1:
          mix += p ^ q;
          break;
        case 2:
          q ^= (q + q) * 175;
          break;
        case 3:
          q -= (mix + p) * 421 ^ d;
          break;
        default:
          p ^= Integer.rotateRight(mix, q & 31);
      }
      s = p - (q - x ^ q >>> (seed & 31));
      tag = s * s;
      if ((Integer.rotateLeft(mix, 15) ^ s ^ tag) == target) {
        found = i;
      }
    }
    return found;
  }

  public double[] hashDoubles(double[] input) {
    int state = seed;
    int mix = 0x2616f287 ^ Integer.reverse(state);
    int n = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(input[i]);
      int sq = mix * mix;
      // sq ^ sq is 0, so t starts each element equal to mix.
      int t = mix ^ (sq ^ sq);
      for (int j = 0; j < 3; j++) {
        state += sq + t - (Integer.lowestOneBit(sq) ^ sq);
        t ^= (t + state) * 175;
      }
      int u = state + ((state ^ sq) + Integer.rotateLeft(state, state & 31));
      mix = t + ((bits | u) ^ u & 0x255 ^ ((t | u) ^ t & 0xb2));
      state = Integer.reverseBytes(u) ^ sq;
      double scaled = ((Integer.rotateLeft(sq, 27) + mix ^ state) & 127) + 1.0;
      out[i] = input[i] * scaled / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  public long hashLongs(long[] values) {
    int state = seed;
    int t = 639037795;
    int b = Integer.reverse(state) ^ 0x2616f163;
    int n = values == null ? 0 : Math.min(values.length, 32);

    for (int i = 0; i < n; i++) {
      // Elements are read last to first within the capped first 32.
      long v = values[n - 1 - i];
      // Folds 64 bits into 32 by XORing the halves; 0x0000000100000002 becomes 2 ^ 1 = 3.
      int lo = (int) (v ^ (v >>> 32));
      int u = b + b + (b ^ Integer.highestOneBit(state));
      state ^= t * u + (t + state) * 777;
      int w = (t ^ lo) - ((u | lo) ^ u & 0x2b2) ^ u;
      t ^= ((lo | t) ^ t & 0x167) - Integer.rotateLeft(state, t & 31);
      for (int j = 2; j >= 0; j--) {
        int joined = t | w;
        int y = state - ((t & 0x38e ^ joined) + ((state | state) ^ state & 0x29a));
        state = y - (joined ^ t & 0x356 ^ Integer.rotateLeft(y, j & 31));
      }
      // With wrapping arithmetic the w terms cancel, so b becomes state.
      b = w - (w - state);
    }
    return (((long) (Integer.rotateLeft(t, 31) + b ^ state)) << 32) ^ (t & 0xFFFFFFFFL);
  }

  /**
   * Returns one byte per input byte, up to 32, each being the low 8 bits of a 32-bit mix of t, tag
   * and s.
   */
  public byte[] encodeBytesKeyed(byte[] data, int salt) {
    int s = salt ^ seed;
    int t = 639037928;
    int tag = Integer.reverseBytes(s) ^ 0x2616f1e8;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int u = (tag ^ t) + (tag + s) ^ s * seed;
      int shift = s & 31;
      if (s >>> shift == 9) {
        u += s;
        t = s - b - (t >>> shift) ^ t;
      } else {
        s -= s << (seed & 31);
      }
      for (int j = 0; j < 1; j++) {
        int w = s ^ Integer.rotateRight(u, seed & 31) - (u ^ b);
        s = w ^ t * w - (Integer.lowestOneBit(t) ^ w);
      }
      int z = s - b - (Integer.bitCount(seed) ^ u) ^ u;
      s ^= (s | s) ^ s & 0x394;
      tag = z - Integer.rotateLeft(s, s & 31);
      out[i] = (byte) (Integer.rotateLeft(t, 4) - tag ^ s);
    }
    return out;
  }

  /**
   * Folds up to 16 rows by 16 columns into one packed long. Null rows are skipped, rows may differ
   * in length, and each row is read from its last used column back to column 0.
   */
  public long hashMatrix(int[][] matrix) {
    int state = seed;
    int mix = 639038408;
    int tag = Integer.bitCount(state) ^ 0x2616f3c8;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          // cols is computed per row, so the index stays in range: for a 20-element row, cols is
          // 16 and columns 15 down to 0 are read.
          int x = matrix[r][cols - 1 - c];
          for (int j = 0; j < 1; j++) {
            // j is only 0 and Integer.highestOneBit(0) is 0, so this tests tag > 19.
            if ((Integer.highestOneBit(j) ^ tag) > 19) {
              tag ^= tag * x ^ ((seed | mix) ^ mix & 0x339);
            } else {
              mix = mix & 0x25e ^ (mix | tag) ^ (state + j) * 277;
            }
          }
          int w = state ^ state + x - (state + mix) * 525;
          int folded = w ^ w - w;
          state = folded + (folded + folded + ((mix | tag) ^ mix & 0x29c));
          tag ^= (x | tag) ^ tag & 0x3d4 ^ mix << (state & 31);
        }
      }
    }
    return (((long) (Integer.rotateLeft(mix, 13) ^ state ^ tag)) << 32) ^ (mix & 0xFFFFFFFFL);
  }

  /**
   * out[i] holds the running long sum after element i; the additions wrap on overflow.
   */
  public long[] accumulateInts(int[] values) {
    int state = seed;
    int acc = 639038231;
    int b = Integer.reverse(state) ^ 0x2616f317;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long sum = 0L;

    for (int i = 0; i < n; i++) {
      int v = values[i];
      int rot = Integer.rotateLeft(b, seed & 31);
      for (int j = 0; j < 2; j++) {
        acc -= (acc ^ state) != acc ? state * state ^ Integer.rotateRight(rot, v & 31)
            : Integer.bitCount(seed) ^ acc;
      }
      b = rot + (acc >> (acc & 31) ^ (rot ^ rot));
      state -= ((acc | state) ^ acc & 0x1f9) - (state ^ acc);
      acc -= acc * state;
      sum += (((long) (Integer.rotateLeft(acc, 30) ^ state ^ b)) << 32) ^ (acc & 0xFFFFFFFFL);
      out[i] = sum;
    }
    return out;
  }

  /**
   * Creates a new MixHasher on each call and mixes its mixInt result with this instance's seed, so
   * the result depends on both.
   */
  public int chainMix(int value) {
    MixHasher mh = new MixHasher();
    int first = mh.mixInt(value);
    int x = seed ^ first;
    int rev = Integer.reverse(x);
    int y = (0x2616f323 ^ rev) + rev;
    int z = y + first;
    int w = x ^ (z + z) * 239;

    // The & 3 keeps the selector in 0..3, so one of the four numbered cases runs.
    switch (Integer.rotateRight(z, y & 31) & 3) {
      case 0:
        z ^= w << (first & 31);
        break;
      case 1:
        w *= w;
        break;
      case 2:
        w += Integer.lowestOneBit(w) ^ y ^ Integer.rotateRight(z, w & 31);
        break;
      case 3:
        y -= z - y;
        break;
      default:
        z -= w ^ w;
    }

    int u = w - (y - z ^ Integer.rotateRight(w, y & 31));
    return Integer.rotateLeft(z, 15) - y ^ u;
  }

  public long[] prefixSums(int[] values) {
    int state = seed;
    Integer.bitCount(state);
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    int mix = 639038528;
    long sum = 0L;

    for (int i = 0; i < n; i++) {
      int v = values[i];
      mix -= seed * state;
      int t = state * state - (mix >> (state & 31));
      for (int j = 0; j < 2; j++) {
        // For j = 0 the product is 0, so this branch can run only on j = 1 when mix is exactly 27.
        if (mix * j == 27) {
          state += state + state;
        } else {
          t = t * j + (t + mix);
        }
      }
      // The shift binds tighter than ^ and &, so the mixed int goes into the high word and mix &
      // 0xFFFFFFFFL fills the low word before the packed value is added.
      sum += (long) (Integer.rotateLeft(mix, 4)
          + (((state | state) ^ state & 0x38f) + (t - (mix << (mix & 31)) - mix)) ^ state) << 32
          ^ mix & 0xFFFFFFFFL;
      out[i] = sum;
    }
    return out;
  }

  public int[] transformInts(int[] values) {
    int state = seed;
    int mix = 0x2616f102 ^ Integer.bitCount(state);
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int x = values[i];
      int base = ((seed | state) ^ state & 0x13c) + (Integer.bitCount(x) ^ mix);
      // Two rounds; each one either rotates base into state or builds d from mix, and then
      // subtracts d from state.
      for (int j = 2; j > 0; j--) {
        int d;
        if (mix + mix >= state) {
          state = Integer.rotateLeft(base, mix & 31);
          d = (base | mix) ^ base & 0x185;
        } else {
          d = Integer.rotateRight(mix, seed & 31) + (base + base) * 497;
        }
        state -= d;
      }
      int u = base + (state - state ^ (base ^ state));
      mix += (state + mix) * 741;
      state = (state + x) * 959;
      out[i] = Integer.rotateLeft(u, 26) ^ state ^ mix;
    }
    return out;
  }

  /**
   * Same scheme as histogramChars, but with 11 buckets and characters read first to last. Each
   * character adds 1..4 to one bucket, selected by (mixed value & 0x7fffffff) % 11.
   */
  public int[] bucketCounts(String input) {
    int state = seed;
    int acc = 639038613;
    int tag = Integer.bitCount(state) ^ 0x2616f495;
    if (input == null) {
      input = "";
    }
    int n = Math.min(input.length(), 64);
    int[] buckets = new int[11];

    for (int i = 0; i < n; i++) {
      char c = input.charAt(i);
      int sum = acc + tag;
      int u = state - (sum * 311 + sum);
      tag += u * tag - ((u | c) ^ u & 0x2ec);
      state = u - (tag ^ acc);
      if (((tag | tag) ^ tag & 0x1d5) == 6) {
        tag -= ((state | tag) ^ state & 0x20a) + (state ^ state);
        acc -= (state + c) * 163;
      } else {
        state ^= state - c;
      }
      switch ((acc + tag) * 63 & 3) {
        case 0:
          state ^= acc + state;
          break;
        case 1:
          acc ^= tag * c - (Integer.reverseBytes(c) ^ state);
          break;
        case 2:
          state -= (state + tag) * 983 ^ acc * tag;
          break;
        default:
          acc = (seed + tag) * 107;
      }
      buckets[((Integer.rotateLeft(acc, 6) + tag ^ state) & 0x7fffffff) % 11] += (tag & 3) + 1;
    }
    return buckets;
  }

  public long foldLongs(long[] values) {
    int state = seed;
    int t = 639038112;
    int b = Integer.reverseBytes(state) ^ 0x2616f2a0;
    int n = values == null ? 0 : Math.min(values.length, 32);

    for (int i = 0; i < n; i++) {
      long v = values[i];
      // Same 64-to-32-bit fold as hashLongs, but here the elements are read first to last.
      int lo = (int) (v ^ (v >>> 32));
      switch (((b | seed) ^ b & 0x210) & 3) {
        case 0:
          state += state + state;
          break;
        case 1:
          t += (b + b) * 735;
          break;
        case 2:
          b = state ^ state;
          break;
        case 3:
          b -= b ^ state;
          break;
        default:
          b = t - t;
      }
      int u = state ^ state - lo - ((t | t) ^ t & 0x2f3);
      int w = b ^ seed + t + u * b;
      state = u - (u - w);
      b = w ^ w + t;
      for (int k = 4; k > 0; k--) {
        b -= (state >> (lo & 31)) - (b - b);
        state = (t + b) * 393 - (state >>> (k & 31));
      }
    }
    return (((long) (Integer.rotateLeft(t, 9) ^ state ^ b)) << 32) ^ (t & 0xFFFFFFFFL);
  }

  public long[] runningTotals(int[] values) {
    int state = seed;
    int acc = 639038178;
    int b = Integer.reverse(state) ^ 0x2616f2e2;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long sum = 0L;

    for (int i = 0; i < n; i++) {
      int v = values[i];
      int u = acc + ((acc ^ state) + Integer.rotateRight(state, state & 31));
      int d = b - v;
      int w = state + v ^ d;
      acc = u + (Integer.rotateLeft(b, seed & 31) - (b + b) * 461);
      int z;
      // b + w <= w holds when b is zero or negative and the sum does not wrap, and also when a
      // positive b makes the sum overflow past Integer.MAX_VALUE.
      if (b + w <= w) {
        int k = w ^ (w + seed) * 895;
        z = (Integer.reverseBytes(seed) ^ k) + (k + k) * 479;
      } else {
        z = (w | w) ^ w & 0x2ad;
      }
      int y = b * acc ^ d ^ z;
      state = y + (y >>> (v & 31));
      sum += (((long) (Integer.rotateLeft(acc, 27) + b ^ state)) << 32) ^ (acc & 0xFFFFFFFFL);
      out[i] = sum;
    }
    return out;
  }

  /**
   * Sorts up to 32 values, read last to first, into groups keyed 0..4, kept in the order each key
   * first appears. state and b never change in the loop, so the key depends only on the element
   * and seed, and equal elements share a group. Each element is stored as x ^ b; b is fixed for
   * the call, so XORing a stored value with b again gives back the element.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int state = seed;
    int t = 639038173;
    int b = Integer.bitCount(state) ^ 0x2616f2dd;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      int x = values[n - 1 - i];
      int u = seed ^ t;
      Integer.rotateLeft(Integer.rotateLeft(t, b & 31) ^ u, seed & 31);
      int w = state * b;
      for (int j = 4; j > 0; j--) {
        if (state >>> (w & 31) >= b) {
          w ^= w;
        } else {
          w += state * state ^ (state ^ w);
        }
      }
      t = (state + x) * 333;
      int key = ((Integer.rotateLeft(t, 31) - b ^ state) & 0x7fffffff) % 5;
      List<Integer> g = groups.get(key);
      if (g == null) {
        g = new ArrayList<Integer>();
        groups.put(key, g);
      }
      g.add(x ^ b);
    }
    return groups;
  }

  public long euclidCombine(int a, int b) {
    int x = a ^ b ^ seed;
    int t = 639037895;
    int tag = Integer.reverse(x) ^ 0x2616f1c7;
    int u = Integer.reverseBytes(639037895) ^ x;
    int w = Integer.rotateLeft(tag, x & 31) ^ u;

    // >> binds tighter than &, so the selector is (639037895 >> (tag & 31)) & 3.
    switch (639037895 >> (tag & 31) & 3) {
      case 0:
        t = 639037895 - (w << (seed & 31));
        break;
      case 1:
        tag = tag + 639037895 ^ 639037895 * w;
        break;
      case 2:
        w -= w - tag;
        break;
      case 3:
        t = (Integer.reverse(639037895) ^ tag) + ((tag | a) ^ tag & 0x1d6);
        break;
      default:
        t = 639037895 - (w + w);
    }
    int y = (t ^ ((t | tag) ^ t & 0x29d) + (seed + tag)) - (tag * w ^ tag >> (tag & 31));

    // Euclid on offset absolute values so modulo is non-negative
    long ma = Math.abs((long) a) + (w & 0xff) + 1L;
    // As in euclidMix, both operands are at least 1, so the loop terminates, and ma ends as the
    // GCD of the two offset values.
    long mb = Math.abs((long) b) + (y & 0xff) + 1L;
    while (mb != 0L) {
      long tmp = ma % mb;
      ma = mb;
      mb = tmp;
    }
    return ma ^ (w ^ Integer.rotateLeft(y, 7) + tag);
  }

  public long modMix(int a, int b) {
    int x = a ^ b ^ seed;
    int bits = Integer.bitCount(x);
    int t = bits ^ 0x2616f3fe;
    int shifted = t >>> (x & 31);
    int w;
    // The multiplication wraps before the comparison; for a = 0 the test is 0 >= 0, which is true.
    if (t * a >= a) {
      w = (t + t) * 45 + (t << 30);
      t -= seed + t;
    } else {
      w = bits + 639038462;
    }
    int z = w - shifted ^ w - t ^ Integer.rotateLeft(shifted, seed & 31) - ((seed | shifted) ^ shifted & 0xac);

    // Euclid on offset absolute values so modulo is non-negative
    long ma = Math.abs((long) a) + (shifted & 0xff) + 1L;
    long mb = Math.abs((long) b) + (w & 0xff) + 1L;
    while (mb != 0L) {
      long tmp = ma % mb;
      ma = mb;
      mb = tmp;
    }
    return ma ^ (shifted ^ Integer.rotateLeft(w, 26) - z);
  }

  public byte[] mixBytesTagged(byte[] data, int salt) {
    int s = salt ^ seed;
    int t = 639038361;
    int tag = Integer.reverseBytes(s) ^ 0x2616f399;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte b = data[i];
      int u = s + ((tag | s) ^ tag & 0x85);
      t += u * t - ((b | t) ^ t & 0x3c9);
      // (t ^ u) == 3 holds only when t and u differ in exactly their two lowest bits.
      if ((t ^ u) == 3) {
        t += (t >>> (tag & 31)) - t * u;
        int k = Integer.reverseBytes(t) ^ u;
        u = u * seed + k;
      } else {
        tag += t ^ tag;
      }
      int w = Integer.reverseBytes(t) ^ tag;
      s = u ^ (w ^ u - seed);
      int z = tag - (s + s);
      tag = z & 0xe6 ^ (z | seed);
      out[i] = (byte) (Integer.rotateLeft(t, 29) ^ s ^ tag);
    }
    return out;
  }

  public int reduceInt(int value) {
    int x = seed ^ value;
    Integer.bitCount(x);
    Integer.rotateRight(x, value & 31);
    int y = Integer.highestOneBit(seed) ^ x;
    int t = 639038352;
    switch ((x + y) * 727 & 3) {
      case 0:
        x -= y >> 16;
        break;
      case 1:
        x = y * y;
        break;
      case 2:
        t = 639038352 + (seed + 639038352 + y * 639038352);
        break;
      case 3:
        x -= y + 639038352 ^ (x ^ x);
        break;
      default:
        break;
    }
    int u = t ^ value;
    int w = u + ((u ^ x) + (u - seed));
    int z = t - (value + w);
    for (int k = 3; k >= 0; k--) {
      // z and seed do not change inside the loop, so all four passes take the same branch. The
      // test is true when seed is positive and z - seed does not wrap, or when seed is negative
      // and it does.
      if (z - seed < z) {
        w -= Integer.rotateLeft(x, seed & 31);
      } else {
        x -= Integer.rotateRight(z, k & 31) ^ (x + z) * 269;
      }
    }
    return Integer.rotateLeft(z, 11) + w ^ x;
  }

  public double[] mixScaled(double[] input) {
    int t = 639038586;
    int acc = Integer.reverseBytes(seed) ^ 0x2616f47a;
    int n = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(input[i]);
      int k = Integer.highestOneBit(bits) ^ t;
      int next = acc ^ t;
      acc = next + (bits + next) * 135;
      if (t - 1 >= k) {
        t = (acc + seed) * 907 + (t + seed);
      } else {
        int low = Integer.lowestOneBit(acc) ^ acc;
        // Together with the next assignment, acc becomes low - (acc + 1).
        acc++;
        acc = low - acc;
      }
      double scaled = ((Integer.rotateLeft(t, 3) - acc ^ k) & 127) + 1.0;
      out[i] = input[i] * scaled / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Hashes at most 64 characters, first to last. The character is XORed into s before the four
   * inner rounds, which trade updates between s and t.
   */
  public int hashStringAlt(String input, int salt) {
    int s = salt ^ seed;
    int t = 639037991;
    int tag = Integer.bitCount(s) ^ 0x2616f227;
    if (input == null) {
      input = "";
    }
    int n = Math.min(input.length(), 64);

    for (int i = 0; i < n; i++) {
      s ^= input.charAt(i);
      tag = t + s;
      // tag - tag is 0, so u equals s.
      int u = s + (tag - tag);
      s = u - ((u | t) ^ u & 0x11f ^ ((t | t) ^ t & 0x3b7));
      for (int j = 4; j > 0; j--) {
        s -= tag ^ t;
        t -= s + s ^ t - s;
      }
      t += (tag + tag) * 377;
    }
    return Integer.rotateLeft(t, 19) + tag ^ s;
  }

  /**
   * The first pass fills out with one value per input slot, taken from the running state. The
   * second pass insertion-sorts those values ascending, or descending when requested.
   */
  public int[] insertionSort(int[] input, boolean descending) {
    int state = seed;
    int t = 639038602;
    int tag = Integer.bitCount(state) ^ 0x2616f48a;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int x = input[i];
      int p = tag * x;
      int d = state - p;
      state = d + (d >>> (x & 31)) + (tag - seed + p);
      int w = tag - (x ^ t ^ tag * t);
      for (int j = 3; j >= 0; j--) {
        if ((Integer.reverse(j) ^ t) <= t) {
          t -= w >>> (seed & 31);
        } else {
          t += Integer.rotateRight(w, t & 31) + ((t | state) ^ t & 0xbb);
        }
      }
      tag = w - (t - t - Integer.rotateRight(t, state & 31));
      out[i] = Integer.rotateLeft(t, 13) - tag ^ state;
    }

    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      // The strict comparison stops at equal keys, so equal values keep their relative order. With
      // n at most 32 there are at most 496 shifts.
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }
}
