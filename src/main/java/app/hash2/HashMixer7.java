/*
 * Deterministic mixing over one shared int, state: each public method copies state into local
 * registers (cur, acc, mix, h), combines them with fixed constants and its input through
 * rotations, shifts, XOR and wrapping int arithmetic, and returns a newly built array, list, map
 * or long. No method assigns state or salt, so calls can come in any order, and apart from
 * mixWithHelper, which also depends on HashMixer5.mixInt, equal arguments under an unchanged state
 * give equal results. Inputs are read only up to fixed caps (32 elements, 64 characters, 16 by 16
 * matrix cells), and null inputs act as empty. Packed longs put one mixed int in the high 32 bits
 * and a second word, usually acc, in the low 32 bits. Four two-int methods end with Euclid's gcd,
 * and three array methods sort their mixed results.
 */
package app.hash2;

import app.hash2.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines driven by {@link #state}. Array, string and count
 * inputs are capped at fixed lengths before they are processed.
 */
public final class HashMixer7 {
  public final long salt = 193648386L;
  /**
   * Seeds every method's local registers. It is public and mutable, and nothing here writes it, so
   * every output follows whatever value callers have stored at call time.
   */
  public int state = 262453;

  /**
   * Returns min(xs.length, 32) elements, or none for null. Each output is xs[i] times a positive
   * factor, so its sign, zero, NaN and infinity are kept. cur, acc and mix carry over between
   * elements, so each output depends on all earlier elements.
   */
  public double[] mixDoubles(double[] xs) {
    int cur = state;
    int reversed = Integer.reverse(cur);
    int acc = 193648851;
    int mix = reversed ^ 0xb8ad8d3;
    int isz = xs == null ? 0 : Math.min(xs.length, 32);
    double[] out = new double[isz];
    for (int i=0;i<isz;i++) {
      // Only the low 32 bits of the IEEE bit pattern take part, because the cast narrows the long.
      int bits = (int)Double.doubleToLongBits(xs[i]);
      int shift = acc & 0x1f;
      int t = mix ^ Integer.rotateRight(cur, shift) - (state + acc) * 7;
      int low = Integer.lowestOneBit(bits) ^ t;
      int twice = t + t;
      int h = cur ^ (low ^ twice * 159);
      // Takes the two bits of t at position shift, which chooses one of the four updates below.
      int sel = t >>> shift & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            t += ((h | h) ^ h & 0x386) + (Integer.reverse(t) ^ t);
          } else {
            h += Integer.reverseBytes(t) ^ h;
          }
        } else {
          h -= twice * 401 - (t + bits) * 245;
        }
      } else {
        acc += (h | acc) ^ h & 0x3cf;
      }
      mix = t + (h ^ bits ^ ((t | acc) ^ t & 0x26e));
      // The loop runs for rounds 4, 3, 2 and 1, so mix is shifted right without sign by ten bits
      // in all. After it, mix is between 0 and 2^22 - 1.
      int rounds = 4;
      do {
        h += (acc << (state & 0x1f)) + Integer.rotateRight(h, bits & 0x1f);
        mix >>>= rounds & 0x1f;
      } while (--rounds > 0);
      int fold = h ^ (Integer.reverse(acc) ^ mix) + (acc + acc) * 165;
      cur = fold + ((Integer.highestOneBit(fold) ^ fold) - (acc ^ acc));
      // The numerator's multiplier is the low 7 bits plus one, from 1 to 128. Because mix is
      // non-negative here, the divisor runs from 1 to 4194305. For example, low bits of 127 and
      // mix 0 scale xs[i] by 128.
      out[i] = xs[i] * (((Integer.rotateLeft(acc, 18) ^ cur ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Builds a new LinkedHashMap in the input's iteration order and leaves the input unchanged. A
   * null map gives an empty result and a null prefix acts as "". Null keys and values become
   * "null" through String.valueOf. If two renamed keys collide, the later put replaces the earlier
   * entry, so the result can be smaller than the input.
   */
  public Map<String, String> mapKeysWithHash(Map<String, String> map, String prefix) {
    int cur = state;
    int reversed = Integer.reverseBytes(cur);
    int acc = 193649323;
    int mix = reversed ^ 0xb8adaab;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hk = key.hashCode();
      int h = cur ^ mix + cur;
      // Shift binds tighter than &, so this is (acc << (state & 31)) & 3, a value from 0 to 3.
      int sel = acc << (state & 0x1f) & 3;
      if (sel == 0) {
        mix += mix - state;
      } else if (sel == 1) {
        mix ^= Integer.rotateLeft(h, mix & 0x1f);
      } else if (sel == 2) {
        mix += h >>> (h & 0x1f);
      } else if (sel == 3) {
        mix -= h >>> (hk & 0x1f);
      } else {
        h += (acc + acc) * 997;
      }
      cur = h - ((Integer.bitCount(hk) ^ acc) - h * h);
      int t = acc ^ mix + acc;
      mix -= cur >> (state & 0x1f);
      acc = t - ((mix + mix) * 167 ^ (Integer.highestOneBit(t) ^ t));
      // toHexString prints the int as unsigned lowercase hex with no leading zeros, one to eight
      // digits, e.g. -1 gives "ffffffff" and 0 gives "0".
      String k = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 20) ^ cur ^ mix);
      out.put(k, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * out[i] is the XOR of the packed words for elements 0..i, so each entry extends the previous
   * one. A null or empty input gives an empty array.
   */
  public long[] accumulateLongs(int[] xs) {
    int cur = state;
    int reversed = Integer.reverse(cur);
    int acc = 193648996;
    int mix = reversed ^ 0xb8ad964;
    int isz = xs == null ? 0 : Math.min(xs.length, 32);
    long[] out = new long[isz];
    long total = 0L;
    for (int i=0;i<isz;i++) {
      int v = xs[i];
      // Reduces to acc = state in wrapping arithmetic, so every element starts from the same acc.
      acc -= acc - state;
      if ((Integer.highestOneBit(acc) ^ mix) < mix) {
        mix = mix & 0x1be ^ (mix | acc) ^ cur - cur;
        cur -= mix * acc;
      } else {
        acc ^= mix ^ mix ^ mix - acc;
      }
      int t = cur ^ ((mix | cur) ^ mix & 0x2c2) - (acc - state);
      // Reduces to cur = mix, taking mix's value before the next line changes it.
      cur = t ^ (mix ^ t);
      mix = mix & 0x10a ^ (v | mix);
      // The int is sign-extended and then shifted left by 32, so its sign bits drop out. The mask
      // stops a negative acc from filling the high half, e.g. high 1 and acc -1 give
      // 0x00000001FFFFFFFF.
      total ^= (long) (Integer.rotateLeft(acc, 1) + mix ^ cur) << 32 ^ acc & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * One-shot mix of x with state; it has no loop state and no branches that affect the result.
   */
  public int mixInt(int x) {
    int h = x ^ state;
    int mix = 0xb8ad8da ^ Integer.reverseBytes(h);
    for (int i=0;i<2;i++) {}
    return h ^ Integer.rotateLeft(state + mix, 17) ^ mix;
  }

  /**
   * Derives u, v and w from a, b and state, then returns the gcd of two positive longs XORed with
   * a mix of those words.
   */
  public long mixLongPair(int a, int b) {
    int h = a ^ b ^ state;
    int reversed = Integer.reverseBytes(h);
    int acc = 193648407;
    int mix = reversed ^ 0xb8ad717;
    int shift = a & 0x1f;
    int t = h ^ Integer.rotateRight(h, shift) + (mix - h);
    int cur = state;
    int sel = t + cur & 3;
    // Branch 0 clears t to zero.
    if (sel == 0)      t ^= t;
    else if (sel == 1) mix ^= Integer.rotateRight(193648407, shift);
    else               t -= (cur + 193648407) * 845;
    int shifted = mix << shift;
    // Only the first pass uses the branch-adjusted t; later passes use shifted - state.
    for (int i=0;i<3;i++) {
      acc -= Integer.rotateRight(t, shifted & 0x1f);
      t = shifted - state;
    }
    int u = t + (t ^ acc ^ t * state);
    int w = shifted + (u ^ a ^ state * shifted);
    int v = acc - (w + w ^ Integer.rotateRight(u, w & 0x1f));
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2^31). The + 1 makes x
    // and y at least 1, so the Euclid loop never divides by zero.
    long x = Math.abs((long) a) + (u & 0xff) + 1L;
    long y = Math.abs((long) b) + (v & 0xff) + 1L;
    // Euclid's algorithm leaves the gcd in x. For example, x=6 and y=8 go to (8,6), then (6,2),
    // then (2,0), giving 2.
    while (y != 0) { long r = y; y = x % y; x = r; }
    // The int on the right is sign-extended, so a negative mix flips all high 32 bits of the gcd.
    return x ^ (u ^ Integer.rotateLeft(v, 27) ^ w);
  }

  /**
   * Hashes at most the first 64 characters, read from the last of them back to the first. A null
   * string is treated as "", which returns a value built only from mix and state.
   */
  public int hashString(String s, int mix) {
    int h = mix ^ state;
    int reversed = Integer.reverse(h);
    int acc = 193649285;
    int k = reversed ^ 0xb8ada85;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i=0;i<n;i++) {
      acc ^= s.charAt(n - 1 - i);
      int cur = state;
      h += (acc + cur) * 89 + Integer.rotateLeft(k, cur & 0x1f);
      acc = Integer.bitCount(state) ^ k ^ acc - ((h | h) ^ h & 0x305);
      for (int r=3;r>0;r--) {
        // The comparison is signed, so any rotation that comes out negative also takes the first
        // branch.
        if (Integer.rotateLeft(h, r & 0x1f) < 14) h = acc + acc;
        else k += Integer.reverse(state) ^ acc;
      }
    }
    // Precedence groups this as (rotateLeft(acc, 16) + k) ^ h.
    return Integer.rotateLeft(acc, 16) + k ^ h;
  }

  public long combineLongs(int p, int q) {
    int h = p ^ q ^ state;
    int bits = Integer.bitCount(h);
    int acc = 193649069;
    int mix = bits ^ 0xb8ad9ad;
    // h ^ h is zero, so t starts equal to h.
    int t = h ^ (h ^ h);
    for (int i=0;i<4;i++) {
      if (Integer.rotateLeft(mix, t & 0x1f) == acc) t ^= Integer.bitCount(state) ^ t;
      else acc -= state * t;
    }
    int u = t ^ (mix + acc) * 523 - (Integer.bitCount(p) ^ acc) ^ ((mix | p) ^ mix & 0x3d0) ^ acc - acc + (mix - acc);
    // The same positive-operand rule as mixLongPair: both operands are at least 1 and the low byte
    // of u or acc is added before gcd.
    long x = Math.abs((long) p) + (u & 0xff) + 1L;
    long y = Math.abs((long) q) + (acc & 0xff) + 1L;
    while (y != 0) { long r = y; y = x % y; x = r; }
    return x ^ (u ^ Integer.rotateLeft(acc, 17) ^ mix);
  }

  /**
   * Visits at most the first 16 rows and the first 16 cells of each, in row-major order. Null rows
   * are skipped but still count toward the 16.
   */
  public long hashMatrix(int[][] mat) {
    int cur = state;
    int reversed = Integer.reverseBytes(cur);
    int acc = 193648700;
    int mix = reversed ^ 0xb8ad83c;
    int n = mat == null ? 0 : Math.min(mat.length, 16);
    for (int i=0;i<n;i++) {
      int[] row = mat[i];
      if (row == null) continue;
      int m = Math.min(row.length, 16);
      for (int j=0;j<m;j++) {
        int v = mat[i][j];
        int t;
        // mix ^ mix is zero, so the first branch runs exactly when mix is positive.
        if ((mix ^ mix) < mix) {
          t = mix & 0x2c0 ^ (mix | v) ^ cur + cur;
        } else {
          t = mix + ((acc >> (cur & 0x1f)) + (state + acc) * 899);
        }
        int u = cur + (t - cur) ^ (Integer.lowestOneBit(v) ^ t ^ t + t);
        cur = u ^ (Integer.reverseBytes(u) ^ u) + state * u;
        int shift = cur & 0x1f;
        mix = Integer.rotateLeft(t, shift) + (cur << shift);
        // Reduces to acc = lowestOneBit(state), so acc stays the same for every cell.
        acc ^= Integer.lowestOneBit(state) ^ acc;
      }
    }
    // Packs the final registers; acc's bits fill the low 32 bits.
    return (long) (Integer.rotateLeft(acc, 24) + mix ^ cur) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Emits clamp(seed, 0, 64) longs, so a negative seed gives an empty list and a seed of 100 gives
   * 64.
   */
  public List<Long> generateLongs(int seed) {
    int h = state ^ seed;
    int mix = Integer.reverse(h) ^ 0xb8ada4c;
    List<Long> out = new ArrayList<>();
    int m = Math.min(64, Math.max(0, seed));
    for (int i=0;i<m;i++) {
      // Precedence makes the rotation amount (m - 1 - i) & 31, so it counts down as i grows.
      int t = mix + Integer.rotateRight(h, m - 1 - i & 0x1f);
      // XOR with itself zeroes h, so from here on h comes only from fixed constants.
      for (int k=0;k<2;k++) h ^= h;
      int u = h ^ (Integer.bitCount(193649228) ^ h);
      h = u + ((u | 0xb8ada4c) ^ u & 0x149);
      mix = t ^ h + 193649228;
      out.add((long) (Integer.rotateLeft(193649228, 12) + mix ^ h) << 32 ^ 193649228 & 0xffffffffL);
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 elements whose derived word equals target, because a
   * later match overwrites idx. It returns -1 for no match, null or empty.
   */
  public int findIndex(int[] xs, int target) {
    int h = state ^ target;
    int mix = Integer.bitCount(h) ^ 0xb8ad7a6;
    int isz = xs == null ? 0 : Math.min(xs.length, 32);
    int idx = -1;
    for (int i=0;i<isz;i++) {
      int t = h ^ ((xs[i] + mix) * 511 ^ Integer.rotateRight(mix, 6));
      // Only selectors 0 and 1 change mix here; 2 and 3 leave it for the next line.
      int sel = mix >> (state & 0x1f) & 3;
      if (sel == 0) {
        mix = Integer.reverse(193648550) ^ t;
      } else if (sel == 1) {
        mix += (t << (t & 0x1f)) - t * mix;
      }
      mix ^= 193648550 - mix;
      Integer.rotateLeft(193648550, 6);
      // h is rebuilt from state alone, so after the first element only mix changes the match test.
      h = Integer.lowestOneBit(state) ^ 0xfe74e42a;
      if ((Integer.rotateLeft(193648550, 20) ^ h ^ mix) == target) idx = i;
    }
    return idx;
  }

  /**
   * Cuts the first 64 characters into consecutive pieces without reordering or dropping any, so
   * joining the result gives s truncated to 64. No piece is empty, and null or "" gives an empty
   * array.
   */
  public String[] splitChunks(String s) {
    int reversed = Integer.reverse(state);
    int acc = 193649135;
    int mix = reversed ^ 0xb8ad9ef;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i=0;i<n;i++) {
      char c = s.charAt(i);
      int rounds = 2;
      int t;
      do {
        mix += mix ^ acc;
        // Equals acc & ~0x2af, because & binds tighter than ^. It depends only on acc, so both
        // rounds compute the same t.
        t = (acc | acc) ^ acc & 0x2af;
      } while (--rounds > 0);
      Integer.bitCount(state);
      for (int j=0;j<3;j++) acc ^= mix - t + (mix ^ acc);
      acc += t - state - (Integer.reverseBytes(mix) ^ mix);
      int u = mix - (state + acc ^ (acc + t) * 351);
      mix = u ^ (t >>> (c & 0x1f)) + ((u | acc) ^ u & 0x74);
      sb.append(c);
      // A piece ends after c whenever bit 1 of the mixed word is 0. For example, "abc" with one
      // cut after 'b' gives "ab" and "c".
      if (((Integer.rotateLeft(acc, 8) + mix ^ t) & 2) == 0) { parts.add(sb.toString()); sb = new StringBuilder(); }
    }
    // Flushes characters that follow the last cut.
    if (sb.length() > 0) parts.add(sb.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Walks the first 32 elements from last to first and files v ^ mix, not v, under a bucket key
   * from 0 to 11. The TreeMap keeps keys ascending, and each list holds values in processing
   * order, that is, reverse input order.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] xs) {
    int cur = state;
    int mix = Integer.reverseBytes(cur) ^ 0xb8ad97b;
    int isz = xs == null ? 0 : Math.min(xs.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i=0;i<isz;i++) {
      int[] terms = new int[4];
      int v = xs[isz - 1 - i];
      terms[0] = 193649019 * v;
      terms[1] = cur ^ mix;
      terms[2] = 193649019 - cur;
      terms[3] = (mix + 193649019) * 375;
      // Each of the four terms is multiplied by the constant and subtracted from cur, wrapping on
      // overflow.
      for (int d : terms) cur -= d * 193649019;
      cur -= 193649019;
      int t = mix + (mix * state + ((state | mix) ^ mix & 0x37a));
      mix = t - ((t + t) * 415 - (t - v));
      // Clearing the sign bit keeps the remainder non-negative, e.g. a masked value of 25 lands in
      // bucket 1.
      int bucket = ((Integer.rotateLeft(193649019, 12) + mix ^ cur) & 0x7fffffff) % 12;
      List<Integer> list = out.get(bucket);
      // Creates a bucket's list on its first value, so only buckets that receive values appear.
      if (list == null) { list = new ArrayList<>(); out.put(bucket, list); }
      list.add(v ^ mix);
    }
    return out;
  }

  /**
   * Output length is min(data.length, 32). Bytes are sign-extended to -128..127 before they are
   * added, and h, acc and mix carry across bytes.
   */
  public byte[] mixBytes(byte[] data, int seed) {
    int h = seed ^ state;
    int bits = Integer.bitCount(h);
    int acc = 193649277;
    int mix = bits ^ 0xb8ada7d;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i=0;i<n;i++) {
      byte b = data[i];
      int cur = state;
      h = h + (acc + b) ^ (acc + cur) * 251;
      int t = mix + (h << (cur & 0x1f));
      // The comparison is signed and wraps, so it depends on b's sign as well as its size.
      if (t - cur <= b) {
        t = t - (cur + acc ^ (t + b) * 517) ^ acc;
      } else {
        acc -= cur + t + (h - b);
      }
      mix = t + (h ^ acc);
      int sel = acc - acc & 3;
      if (sel != 0) {
        int step;
        if (sel != 1) {
          acc = (acc + h) * 29;
          step = Integer.rotateLeft(mix, b & 0x1f);
        } else {
          step = (b | h) ^ h & 0x32e;
        }
        acc += step;
      } else {
        h -= (acc + acc) * 735;
      }
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(acc, 31) + mix ^ h);
    }
    return out;
  }

  /**
   * Mixes each of the first 32 bytes with h, acc and mix carried over from the previous byte. Null
   * gives an empty array.
   */
  public byte[] transformBytes(byte[] data, int seed) {
    int h = seed ^ state;
    int reversed = Integer.reverseBytes(h);
    int acc = 193648535;
    int mix = reversed ^ 0xb8ad797;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i=0;i<n;i++) {
      byte b = data[i];
      // b is sign-extended to int, so this compares against -128..127, and most words take the
      // first branch.
      if ((Integer.reverse(h) ^ mix) != b) {
        h ^= Integer.rotateRight(mix, acc & 0x1f) + (h ^ mix);
        acc = mix << (state & 0x1f);
      } else {
        mix -= (acc ^ h) + (mix ^ b);
      }
      int sq = acc * acc;
      for (int k=0;k<2;k++) h -= mix ^ mix;
      int t = mix + (h * acc + (mix - b));
      // sq is acc squared with wrapping, taken after the branch above may have changed acc.
      h -= sq + (state ^ h);
      int shift = acc & 0x1f;
      int u = t ^ (t >> shift) + t * acc;
      mix = u ^ Integer.rotateRight(u, shift);
      out[i] = (byte) (Integer.rotateLeft(acc, 21) ^ h ^ mix);
    }
    return out;
  }

  /**
   * Same map rules as mapKeysWithHash: insertion order kept, null map gives empty, null prefix
   * gives "", "null" for null keys and values, and colliding keys overwrite. Only the hex suffix
   * differs.
   */
  public Map<String, String> rehashMapKeys(Map<String, String> map, String prefix) {
    int cur = state;
    int reversed = Integer.reverse(cur);
    int acc = 193648656;
    int mix = reversed ^ 0xb8ad810;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hk = key.hashCode();
      int t = acc + (mix + hk) - ((state + cur) * 181 + (cur >>> (mix & 0x1f)));
      int u = t - (mix - cur + (Integer.reverseBytes(mix) ^ t));
      for (int i=0;i<4;i++) {
        cur += cur ^ u ^ ((cur | mix) ^ cur & 0x25a);
        u = cur - mix - (u & 0xc7 ^ (state | u));
      }
      mix += mix - mix;
      acc = (u ^ hk) - (mix + mix);
      int sum = acc + mix;
      // Takes the low two bits of sum times 133. Selector 0 rotates cur, selector 1 subtracts
      // 2*cur from acc, and selectors 2 and 3 subtract the longer expression.
      int sel = sum * 133 & 3;
      if (sel == 0) {
        cur = Integer.rotateLeft(cur, acc & 0x1f);
      } else {
        acc -= sel != 1 ? sum * 843 ^ ((cur | cur) ^ cur & 0x26) : cur + cur;
      }
      String k = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 7) - mix ^ cur);
      out.put(k, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Single-pass scramble in which the low five bits of x pick both rotation amounts.
   */
  public int scramble(int x) {
    int t = state ^ x;
    int mix = Integer.reverse(t) ^ 0xb8ada8d;
    if (387298586 < t) Integer.rotateLeft(mix, 1);
    int shift = x & 0x1f;
    int w = Integer.rotateRight(193649293, shift) + Integer.rotateRight(t, shift) - (t + 193649293);
    int twice = t + t;
    int u = 193649293 - (193649293 >> (w & 0x1f) ^ twice);
    // Rotates the sum left by 1, then XORs in t and w.
    return Integer.rotateLeft(u + (Integer.rotateLeft(u, shift) - twice * 475), 1) ^ t ^ w;
  }

  /**
   * Walks the first 32 longs from last to first. Each long is folded to an int and used only as a
   * shift from 0 to 31, so only those five bits of each element reach the result.
   */
  public long foldLongs(long[] xs) {
    int cur = state;
    int bits = Integer.bitCount(cur);
    int acc = 193649347;
    int mix = bits ^ 0xb8adac3;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    for (int i=0;i<n;i++) {
      long v = xs[n - 1 - i];
      cur ^= (acc + mix) * 45;
      int shift = (int) (v ^ v >>> 32) & 0x1f;
      acc ^= acc >>> shift;
      mix += Integer.rotateRight(cur, state & 0x1f);
      // Selector 0 folds mix into acc, selector 1 multiplies into mix, and selectors 2 and 3
      // rebuild mix from acc.
      int sel = cur >>> shift & 3;
      if (sel == 0) {
        acc = acc + mix ^ mix >>> shift;
      } else if (sel == 1) {
        mix ^= (state + mix) * 203;
      } else {
        mix = Integer.rotateLeft(acc, mix & 0x1f);
      }
    }
    return (long) (Integer.rotateLeft(acc, 26) + mix ^ cur) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Produces min(xs.length, 32) ints. cur and acc carry from one element to the next, so each
   * output depends on its position in the sequence.
   */
  public int[] scrambleInts(int[] xs) {
    int cur = state;
    int reversed = Integer.reverseBytes(cur);
    int acc = 193648748;
    int mix = reversed ^ 0xb8ad86c;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    int[] out = new int[n];
    for (int i=0;i<n;i++) {
      int v = xs[i];
      Integer.bitCount(mix);
      // mix is rebuilt from acc alone at the start of each element.
      mix = Integer.reverse(acc) ^ acc;
      for (int j=0;j<2;j++) {
        if ((cur + acc) * 543 == mix) {
          cur -= state ^ mix ^ (acc + acc) * 19;
        } else {
          acc = cur + mix;
        }
      }
      acc += mix - state;
      cur += mix * cur;
      out[i] = Integer.rotateLeft(acc, 9) - mix ^ cur;
    }
    return out;
  }

  /**
   * out[i] is the running total after subtracting the packed words of elements 0..i. The long
   * subtraction wraps.
   */
  public long[] subtractAccumulate(int[] xs) {
    int cur = state;
    int reversed = Integer.reverse(cur);
    int acc = 193648564;
    int mix = reversed ^ 0xb8ad7b4;
    int isz = xs == null ? 0 : Math.min(xs.length, 32);
    long[] out = new long[isz];
    long total = 0;
    for (int i=0;i<isz;i++) {
      int v = xs[i];
      // The low two bits pick the update. The default arm handles selector 3.
      int sel = (Integer.highestOneBit(cur) ^ mix) & 3;
      switch (sel) {
        case 0: cur -= mix + v; break;
        case 1: cur = cur * mix ^ ((state | mix) ^ mix & 0x390); break;
        case 2: mix ^= mix * acc; break;
        default: {
          int w = state ^ acc;
          acc = Integer.rotateRight(acc, mix & 0x1f) ^ w;
        }
      }
      int t = acc + cur + cur * state;
      // v's low five bits choose the rotation.
      int u = t + Integer.rotateRight(t, v & 0x1f);
      cur = u - (mix + mix + Integer.rotateLeft(acc, u & 0x1f));
      total -= (long) (Integer.rotateLeft(acc, 8) ^ cur ^ mix) << 32 ^ acc & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Same map rules as mapKeysWithHash. The key hash steers which register is updated and is folded
   * into the suffix.
   */
  public Map<String, String> mixMapEntries(Map<String, String> map, String prefix) {
    int cur = state;
    int reversed = Integer.reverse(cur);
    int acc = 193649086;
    int mix = reversed ^ 0xb8ad9be;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hk = key.hashCode();
      int t = cur + (acc + mix) * 581;
      if (Integer.rotateLeft(acc, hk & 0x1f) > 18) {
        int u = acc ^ mix - state + (Integer.lowestOneBit(state) ^ mix);
        acc = u ^ ((u + hk) * 735 ^ Integer.rotateRight(t, state & 0x1f));
      } else {
        mix += (mix + hk) * 535 + (t ^ acc);
      }
      for (int r=3;r>0;r--) {
        if ((t ^ mix) > r) t += mix - acc ^ (t + hk) * 181;
        else t -= acc * acc ^ ((t | r) ^ t & 0x1f5);
      }
      int shift = t & 0x1f;
      // XOR of the arithmetic and logical shifts is 0 when mix is non-negative. For a negative mix
      // only the top shift bits are set, e.g. mix=-8 with shift 1 gives 0x80000000.
      cur = mix >> shift ^ mix >>> shift;
      mix += (mix ^ mix) + ((hk | cur) ^ cur & 0x2f2);
      String k = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 14) - mix ^ cur);
      out.put(k, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Counts the first 32 keys after renaming each to its trimmed text, or "" for null, plus a hex
   * suffix. Counts follow first-seen order, and their sum equals the number of keys read.
   */
  public Map<String, Integer> countHashedTokens(String[] keys) {
    int cur = state;
    Integer.reverse(cur);
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> cnt = new LinkedHashMap<>();
    int acc = 193649324;
    for (int i=0;i<n;i++) {
      String k = keys[i];
      int shift = (k == null ? 0 : k.hashCode()) & 0x1f;
      int t = Integer.rotateLeft(acc, shift) ^ Integer.rotateRight(cur, acc & 0x1f);
      int u = t + (Integer.rotateLeft(acc, shift) + (Integer.bitCount(t) ^ t));
      int w = cur + Integer.rotateLeft(acc, u & 0x1f);
      for (int j=0;j<3;j++) { u -= Integer.rotateRight(u, acc & 0x1f); acc += w * u; }
      int rev = Integer.reverseBytes(w) ^ w;
      cur = Integer.rotateRight(w, w & 0x1f) ^ rev;
      // Masking with 0x1f limits the suffix to 0..31, so it is one or two hex digits, e.g. "ab"
      // with 26 becomes "ab1a".
      String outerKey = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 23) + u ^ cur) & 0x1f);
      Integer c = cnt.get(outerKey);
      cnt.put(outerKey, c == null ? 1 : c + 1);
    }
    return cnt;
  }

  /**
   * Same counting rules as countHashedTokens: trimmed key or "", a hex suffix from 0 to 31, and
   * first-seen order.
   */
  public Map<String, Integer> countKeyedTokens(String[] keys) {
    int cur = state;
    int reversed = Integer.reverseBytes(cur);
    int acc = 193648636;
    int mix = reversed ^ 0xb8ad7fc;
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> cnt = new LinkedHashMap<>();
    for (int i=0;i<n;i++) {
      String k = keys[i];
      int kh = k == null ? 0 : k.hashCode();
      int t = Integer.bitCount(cur) ^ mix;
      cur = t + cur * state;
      int u = acc + (mix - acc ^ state + mix);
      // True when kh adds no bits to cur outside the 0x1d mask, which chooses how mix is updated.
      if (((cur | kh) ^ cur & 0x1d) == cur) {
        int w = mix + ((cur | mix) ^ cur & 0x2d0);
        mix = w + (Integer.rotateRight(w, kh & 0x1f) + (Integer.reverse(state) ^ u));
      } else {
        u += Integer.rotateLeft(u, cur & 0x1f) ^ ((state | mix) ^ mix & 0x59);
      }
      acc = (Integer.lowestOneBit(kh) ^ mix) - ((u | cur) ^ cur & 0x2de);
      int sel = (mix ^ acc) & 3;
      if (sel == 0) acc -= cur >> (cur & 0x1f);
      else if (sel == 1) acc ^= cur + cur;
      else if (sel == 2) cur -= (Integer.reverse(kh) ^ acc) - (state ^ acc);
      else mix ^= (cur + acc) * 221 - (mix + kh);
      // Reduces to mix = kh, so each key's hash restarts mix for the next key.
      mix ^= kh ^ mix;
      String outerKey = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 1) - mix ^ cur) & 0x1f);
      Integer c = cnt.get(outerKey);
      cnt.put(outerKey, c == null ? 1 : c + 1);
    }
    return cnt;
  }

  /**
   * Makes one mixed int per input element (up to 32), then insertion-sorts them in place. The sort
   * is stable and quadratic, which stays small at 32 elements.
   */
  public int[] sortInts(int[] xs, boolean asc) {
    int cur = state;
    int mix = Integer.reverse(cur) ^ 0xb8ad8de;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    int[] out = new int[n];
    for (int i=0;i<n;i++) {
      int x = xs[i];
      int t = cur + (193648862 << (state & 0x1f));
      int shift = mix & 0x1f;
      int u = t + (193648862 >> shift);
      cur = u ^ (u + x) * 79 - (193648862 >>> shift) ^ x + mix;
      mix += (cur | cur) ^ cur & 0x17d;
      Integer.highestOneBit(cur);
      for (int j=0;j<2;j++) cur -= 193648862 * mix;
      out[i] = Integer.rotateLeft(193648862, 12) + mix ^ cur;
    }
    for (int i=1;i<n;i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0) {
        // Elements are shifted right while they are smaller than key when asc is true, so asc=true
        // leaves the array non-increasing. For example, [1,3,2] becomes [3,2,1], and asc=false
        // gives non-decreasing order.
        boolean cond = asc ? (out[j] < key) : (out[j] > key);
        if (!cond) break;
        out[j + 1] = out[j];
        j--;
      }
      // Drops key into the slot left after the shifts, or into slot 0 if every element moved.
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Same map rules as mapKeysWithHash, with registers seeded from bitCount(state).
   */
  public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
    int cur = state;
    int bits = Integer.bitCount(cur);
    int acc = 193648508;
    int mix = bits ^ 0xb8ad77c;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hk = key.hashCode();
      mix -= Integer.bitCount(state) ^ mix;
      int t = (Integer.reverse(mix) ^ cur) - (acc ^ state);
      for (int i=0;i<3;i++) {
        mix += (mix << (state & 0x1f)) + (state + t) * 987;
        // Arithmetic shift keeps cur's sign, so three shifts pull cur toward 0 or -1 before the
        // key hash is mixed in.
        cur >>= mix & 0x1f;
      }
      acc = t + mix + t;
      cur ^= (mix + mix) * 73 - (hk + mix) * 437;
      String k = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 6) ^ cur ^ mix);
      out.put(k, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Splits the first 64 characters into consecutive non-empty pieces, as splitChunks does, with
   * the cut chosen by bit 1 of a different mixed word.
   */
  public String[] splitWords(String s) {
    int cur = state;
    int bits = Integer.bitCount(cur);
    int acc = 193648716;
    int mix = bits ^ 0xb8ad84c;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i=0;i<n;i++) {
      char c = s.charAt(i);
      int t = mix + ((cur | acc) ^ cur & 0x2f2);
      int u = cur ^ ((t ^ ((t | c) ^ t & 0x3a6 ^ (t ^ acc))) >> (state & 0x1f)) + (cur >>> (c & 0x1f));
      int zero = acc - acc;
      int w = u << (u & 0x1f);
      // zero is 0, so the shift is by 0 and this is acc ^= acc - w.
      acc ^= (acc >> (zero & 0x1f)) - w;
      // The rotation by 0 leaves acc unchanged, so mix becomes -3 * acc, e.g. acc=1 gives mix=-3.
      mix = zero - (Integer.rotateLeft(acc, 0) + (acc + acc));
      cur = u + (mix - c - w);
      sb.append(c);
      if (((Integer.rotateLeft(acc, 24) + mix ^ cur) & 2) == 0) { parts.add(sb.toString()); sb = new StringBuilder(); }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Maps up to 32 ints to mixed ints. acc, cur and mix carry across elements, and the low five
   * bits of x set the first shift.
   */
  public int[] mixIntArray(int[] arr) {
    int cur = state;
    int reversed = Integer.reverse(cur);
    int acc = 193649046;
    int mix = reversed ^ 0xb8ad996;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i=0;i<n;i++) {
      int x = arr[i];
      int t = mix ^ mix << (x & 0x1f);
      int u = cur ^ Integer.rotateRight(cur, t & 0x1f);
      acc = (acc + u) * 397;
      mix = t + Integer.rotateRight(u, u & 0x1f);
      cur = u - ((acc ^ x) - (acc - acc));
      // The low two bits of rotated cur pick one of four extra updates before output.
      int sel = Integer.rotateRight(cur, acc & 0x1f) & 3;
      if (sel == 0) mix += (acc + cur) * 669 + acc * cur;
      else if (sel == 1) mix ^= (Integer.lowestOneBit(mix) ^ acc) ^ (acc ^ mix);
      else if (sel == 2) acc = cur - state ^ (x ^ cur);
      else if (sel == 3) mix ^= (state | acc) ^ (acc & 0xa1);
      else cur -= (acc ^ mix) - acc * acc;
      out[i] = Integer.rotateLeft(acc, 27) ^ cur ^ mix;
    }
    return out;
  }

  /**
   * Builds up to 32 mixed ints, then sorts them with the same stable insertion sort as sortInts,
   * so asc=true again yields non-increasing order.
   */
  public int[] sortIntsMixed(int[] arr, boolean asc) {
    int cur = state;
    int reversed = Integer.reverse(cur);
    int acc = 193648937;
    int mix = reversed ^ 0xb8ad929;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i=0;i<n;i++) {
      int x = arr[i];
      int t = Integer.reverseBytes(acc) ^ mix ^ ((cur | cur) ^ cur & 0x350);
      Integer.bitCount(cur);
      // Both passes compute the same value from t and mix, so cur ends as rotateRight(t, mix &
      // 31).
      for (int j=0;j<2;j++) cur = Integer.rotateRight(t, mix & 0x1f) - (t ^ t);
      acc = t + (Integer.reverse(cur) ^ cur ^ (mix ^ mix));
      for (int j=0;j<4;j++) {
        acc = (acc | mix) ^ mix & 0x83;
        cur ^= cur >>> (acc & 0x1f);
      }
      cur += cur + cur ^ (Integer.lowestOneBit(state) ^ cur);
      out[i] = Integer.rotateLeft(acc, 29) - mix ^ cur;
    }
    for (int i=1;i<n;i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0) {
        boolean cond = asc ? (out[j] < key) : (out[j] > key);
        if (!cond) break;
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * out[i] is the wrapping long sum of the packed words of elements 0..i.
   */
  public long[] accumulateHashes(int[] xs) {
    int cur = state;
    int reversed = Integer.reverseBytes(cur);
    int acc = 193649152;
    int mix = reversed ^ 0xb8ada00;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    long[] out = new long[n];
    long total = 0L;
    for (int i=0;i<n;i++) {
      int v = xs[i];
      int t = cur ^ mix - state - (Integer.highestOneBit(mix) ^ acc);
      acc -= (acc | v) ^ acc & 0x2e2;
      for (int j=0;j<4;j++) {
        // The square wraps in int, e.g. mix=65536 squares to 0, which takes the else branch.
        if (mix * mix > 25) mix = acc >>> (state & 0x1f);
        else mix -= Integer.rotateRight(t, j & 0x1f) + (mix ^ acc);
      }
      mix = mix + ((Integer.bitCount(v) ^ acc) + (Integer.reverseBytes(v) ^ mix)) ^ Integer.rotateLeft(t, acc & 0x1f);
      // Signed wrapping comparison: a positive t can still land below acc once doubled and
      // multiplied.
      if ((t + t) * 347 > acc) {
        cur = t + ((acc | t) ^ acc & 0x36c);
        mix += acc >> (state & 0x1f);
      } else {
        cur = v * mix;
      }
      total += (long) (Integer.rotateLeft(acc, 23) - mix ^ cur) << 32 ^ acc & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Each element's word depends on v, on acc from the previous element and on state. out[i] is the
   * XOR of all words so far.
   */
  public long[] hashIntsToLongs(int[] xs) {
    int h = state;
    Integer.reverse(h);
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    long[] out = new long[n];
    int acc = 193649121;
    long total = 0L;
    for (int i=0;i<n;i++) {
      int v = xs[i];
      int t = (acc + acc) * 273;
      // Reduces to bitCount(h), and h stays equal to state, so u and w are the same for every
      // element.
      int u = acc ^ (Integer.bitCount(h) ^ acc);
      int w = (u + u) * 845;
      int mixed = w & 0x36 ^ (v | w) ^ (h + t) * 873 ^ t;
      // Runs for r=2 then r=1, so acc ends as (mixed | 1) ^ (mixed & 0x14e).
      for (int r=2;r>0;r--) acc = (mixed | r) ^ mixed & 0x14e;
      total ^= (long) (mixed ^ (Integer.rotateLeft(acc, 30) ^ h)) << 32 ^ acc & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Mixes a, b and state into v and sum, then XORs them with a gcd whose second operand is |b| +
   * 81.
   */
  public long gcdHash(int a, int b) {
    int g = a ^ b ^ state;
    int h = Integer.reverse(g) ^ 0xb8ad950;
    int t = g - (g << (g & 0x1f));
    int u = t + (((h | t) ^ h & 0x3bc) + (Integer.highestOneBit(state) ^ t));
    int w = h + (h ^ a);
    int v = u + (193648976 >>> (u & 0x1f)) ^ state * w;
    for (int r=2;r>=0;r--) {
      if (Integer.rotateLeft(193648976, 16) == r) {
        v = Integer.rotateLeft(w, a & 0x1f) - (v << 16);
      } else {
        v = 259958432;
      }
    }
    int sum = w + v;
    // Both operands are at least 1. For example, a=0, b=0 with v's low byte 26 gives gcd(27, 81) =
    // 27.
    long p = Math.abs((long) a) + (v & 0xff) + 1L;
    long q = Math.abs((long) b) + 80 + 1L;
    while (q != 0) { long r = q; q = p % q; p = r; }
    return p ^ (v ^ Integer.rotateLeft(193648976, 27) ^ sum);
  }

  /**
   * Output length is min(data.length, 32). h and mix carry across bytes, and each byte sets a
   * rotation amount through its low five bits.
   */
  public byte[] mixBytesAlt(byte[] data, int seed) {
    int h = seed ^ state;
    int mix = 0xb8ad99e ^ Integer.bitCount(h);
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i=0;i<n;i++) {
      byte b = data[i];
      h -= h << (mix & 0x1f);
      int t = Integer.highestOneBit(h) ^ h;
      // t differs from h except when h is 0, since XOR with highestOneBit clears h's top set bit.
      if (t != h) {
        mix += state * t ^ (Integer.reverse(h) ^ mix);
      } else {
        t ^= h - h - t * 41;
      }
      mix += Integer.rotateRight(mix, b & 0x1f) + (Integer.highestOneBit(mix) ^ mix);
      for (int j=0;j<4;j++) {
        // Reduces to h = mix, so each pass rotates mix by its own low five bits.
        h -= h - mix;
        mix += Integer.rotateRight(mix, h & 0x1f);
      }
      out[i] = (byte) (Integer.rotateLeft(t + state * h, 6) + mix ^ h);
    }
    return out;
  }

  /**
   * Visits up to 16 rows of up to 16 cells. Each row is read right to left within those cells, and
   * null rows are skipped.
   */
  public long hashMatrixAlt(int[][] mat) {
    int cur = state;
    int reversed = Integer.reverse(cur);
    int acc = 193648960;
    int mix = reversed ^ 0xb8ad940;
    int n = mat == null ? 0 : Math.min(mat.length, 16);
    for (int i=0;i<n;i++) {
      int[] row = mat[i];
      if (row == null) continue;
      int m = Math.min(row.length, 16);
      for (int j=0;j<m;j++) {
        int v = mat[i][m-1-j];
        // Additive operators bind tighter than shift, so the whole difference is shifted right by
        // state & 31.
        int t = (mix + state) * 741 - (acc - (((mix | state) ^ mix & 0x1d6) + mix * mix) >> (state & 0x1f));
        acc = Integer.rotateRight(mix, v & 0x1f) + ((t + state) * 369 ^ t * state) * cur;
        for (int k=0;k<4;k++) {
          // The test is signed and wraps, so it can go either way when cur - acc overflows.
          if (cur - acc > acc) cur -= acc ^ v;
          else acc += (state ^ cur) + (acc ^ k);
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 2) + mix ^ cur) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Splits the first 64 characters into consecutive non-empty pieces when bit 0 of the mixed word
   * is 0. Unlike the other splitters, it returns the mutable list itself.
   */
  public List<String> splitTokens(String s) {
    int cur = state;
    int reversed = Integer.reverse(cur);
    int acc = 193648783;
    int mix = reversed ^ 0xb8ad88f;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i=0;i<n;i++) {
      char c = s.charAt(i);
      // Reduces to acc = c, so acc restarts at the character value, 0 to 65535, on each step.
      acc ^= acc ^ c;
      int t = acc + c;
      int u = mix - t;
      mix = (u + u) * 289 ^ (acc ^ u);
      cur = (cur + mix) * 525 - t;
      int shift = mix & 0x1f;
      // Selectors 0 to 3 each change mix or acc differently.
      int sel = Integer.rotateLeft(cur, shift) & 3;
      if (sel == 0) {
        mix -= (mix ^ cur) - (cur >> (state & 0x1f));
      } else if (sel == 1) {
        mix = mix & 0x2a3 ^ (mix | c);
        mix -= Integer.rotateRight(acc, state & 0x1f);
      } else if (sel == 2) {
        acc ^= mix >>> (cur & 0x1f);
      } else if (sel == 3) {
        mix = cur + acc + ((state | cur) ^ cur & 0x3d5);
      } else {
        mix -= (acc >> shift) - (acc + acc);
      }
      sb.append(c);
      if (((Integer.rotateLeft(acc, 5) ^ cur ^ mix) & 1) == 0) { parts.add(sb.toString()); sb = new StringBuilder(); }
    }
    if (sb.length() > 0) parts.add(sb.toString());
    return parts;
  }

  /**
   * Mixes x with state in one pass. The loop body runs exactly once.
   */
  public int mixScalar(int x) {
    int h = state ^ x;
    int mix = Integer.reverseBytes(h) ^ 0xb8ad9a6;
    for (int r=0;r<1;r++) {
      int cur = state;
      // The product wraps, so large or negative h + state can fall either side of 25.
      if ((h + cur) * 187 > 25) {
        mix = (0xb8ad9a6 | cur) ^ 0x84;
      } else {
        mix ^= cur ^ 0xb8ad9a6;
      }
    }
    int rot = Integer.rotateRight(mix, mix & 0x1f);
    int t = h ^ (state + h ^ (h + state) * 205);
    // Signed comparison picks a product with x or a difference with state.
    int u = Integer.rotateLeft(mix, rot & 0x1f) < rot ? mix * x : mix - (state ^ rot);
    int w = t + x;
    return Integer.rotateLeft(Integer.bitCount(x) ^ rot ^ w, 30) + u ^ t;
  }

  /**
   * Maps up to 32 ints. acc carries between elements, and v's low five bits give the rotation
   * amount.
   */
  public int[] transformInts(int[] xs) {
    Integer.reverse(state);
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    int[] out = new int[n];
    int acc = 193648802;
    for (int i=0;i<n;i++) {
      int v = xs[i];
      int shift = v & 0x1f;
      int rot = Integer.rotateRight(acc, shift);
      int t = state + rot + ((acc | v) ^ acc & 0xac);
      int u = ((v | t) ^ t & 0x211) - Integer.rotateLeft(t, acc & 0x1f);
      // Signed wrapping comparison picks which way acc and u are updated.
      if ((rot + u) * 221 < acc) {
        acc = acc - rot + (acc & 0x175 ^ (acc | u));
        u += acc ^ rot;
      } else {
        acc += acc ^ u;
      }
      out[i] = u - (acc + acc - Integer.rotateLeft(u, shift)) ^ (Integer.rotateLeft(acc, 3) ^ rot);
    }
    return out;
  }

  /**
   * The low two bits of g + a pick how acc, g or mix is first altered. The result is the gcd of
   * |a| and |b| (each plus a low byte plus 1) XORed with a mix.
   */
  public long gcdMixPair(int a, int b) {
    int g = a ^ b ^ state;
    int reversed = Integer.reverseBytes(g);
    int acc = 193648550;
    int mix = reversed ^ 0xb8ad7a6;
    int sel = g + a & 3;
    if (sel == 0) acc = 0xb8ad7a6 ^ 193648550 * a - (state + 193648550) * 565;
    else if (sel == 1) g -= g >>> 6;
    else if (sel == 2) acc = ((0xb8ad7a6 | mix) ^ 0x300) - (0xb8ad7a6 ^ Integer.reverseBytes(g));
    else if (sel == 3) mix <<= state & 0x1f;
    else acc = g * a;
    int t = mix + ((acc | mix) ^ acc & 0x171 ^ (Integer.reverse(mix) ^ mix));
    int u = g + g * a;
    // True only when t is Integer.MIN_VALUE, because t - 1 then wraps to Integer.MAX_VALUE.
    if (t - 1 > t) {
      u += (t ^ u) - (Integer.lowestOneBit(t) ^ acc);
    } else {
      t = Integer.highestOneBit(t) ^ acc;
    }
    int v = acc + ((t | t) ^ t & 0x72);
    int w = t + ((t + v) * 221 ^ u + a);
    long p = Math.abs((long) a) + (u & 0xff) + 1L;
    long q = Math.abs((long) b) + (v & 0xff) + 1L;
    while (q != 0) { long r = q; q = p % q; p = r; }
    return p ^ (u ^ Integer.rotateLeft(v, 18) - w);
  }

  /**
   * Builds up to 32 mixed ints, then sorts them by selection, swapping each position with the
   * largest remaining element when asc is true or the smallest when it is false. The swaps make
   * the sort unstable.
   */
  public int[] selectionSort(int[] xs, boolean asc) {
    int cur = state;
    int reversed = Integer.reverseBytes(cur);
    int acc = 193649157;
    int mix = reversed ^ 0xb8ada05;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    int[] out = new int[n];
    for (int i=0;i<n;i++) {
      int v = xs[i];
      for (int j=0;j<4;j++) {
        mix += acc;
        cur ^= Integer.rotateLeft(cur, state & 0x1f) ^ ((state | cur) ^ cur & 0x2fe);
      }
      int t = cur - state;
      for (int j=0;j<2;j++) t += mix + mix + (Integer.reverse(state) ^ t);
      int u = acc + (mix + mix) * 945;
      acc = u ^ mix - u + ((t | v) ^ t & 0x329);
      cur = t ^ (v ^ mix ^ (Integer.lowestOneBit(t) ^ mix));
      out[i] = Integer.rotateLeft(acc, 16) - mix ^ cur;
    }
    // For example, [1,3,2] with asc=true swaps 3 to the front, then 2 into slot 1, giving [3,2,1].
    for (int i=0;i<n-1;i++) {
      int min = i;
      int j = i + 1;
      while (j < n) {
        // pick the extreme element of the remaining range
        boolean pick = asc ? (out[j] > out[min]) : (out[j] < out[min]);
        if (pick) min = j;
        j++;
      }
      int tmp = out[i];
      out[i] = out[min];
      out[min] = tmp;
    }
    return out;
  }

  /**
   * Combines a, b and state in one pass. The two bits chosen from u and mix select which of t or u
   * is updated before the rotate-and-XOR finish.
   */
  public int combineInts(int a, int b) {
    int h = b ^ a ^ state;
    int mix = Integer.bitCount(h) ^ 0xb8ad8be;
    int t = h + (193648830 + a) * 341;
    if (Integer.rotateLeft(t, 30) != 193648830) {
      t ^= 0xb8ad8be ^ a;
    } else {
      mix = (state | 0xb8ad8be) ^ 0xa8;
    }
    int u = 193648830 + (Integer.highestOneBit(a) ^ mix);
    int sel = (Integer.bitCount(u) ^ mix) & 3;
    if (sel == 0) {
      t -= u * u + (u - u);
    } else if (sel == 1) {
      u += state * mix + (mix ^ mix);
    } else {
      t = (state | mix) ^ mix & 0x2a8 ^ u >>> (state & 0x1f);
    }
    int w = mix + ((t << (a & 0x1f)) - Integer.rotateRight(mix, state & 0x1f));
    int v = t + state;
    return Integer.rotateLeft(u + ((t | t) ^ t & 0x389), 9) + w ^ v;
  }

  /**
   * Visits up to 16 by 16 cells row-major, skipping null rows, and packs the final registers with
   * acc in the low half.
   */
  public long hashMatrixSum(int[][] mat) {
    int cur = state;
    int bits = Integer.bitCount(cur);
    int acc = 193649339;
    int mix = bits ^ 0xb8adabb;
    int n = mat == null ? 0 : Math.min(mat.length, 16);
    for (int i=0;i<n;i++) {
      int[] row = mat[i];
      if (row == null) continue;
      int m = Math.min(row.length, 16);
      for (int j=0;j<m;j++) {
        int v = mat[i][j];
        int shift = v & 0x1f;
        int t = acc + (mix + mix - Integer.rotateRight(cur, shift));
        mix += (cur | t) ^ cur & 0x2e1;
        int u;
        // The product wraps, so the branch follows the signed 32-bit result rather than the true
        // product.
        if (t * v > cur) {
          u = cur ^ ((state | cur) ^ cur & 0x341) - (Integer.reverse(cur) ^ t);
          mix -= mix + v ^ u + u;
        } else {
          u = cur ^ (t << (t & 0x1f)) + cur * v;
        }
        acc = t ^ (v + u) * 609 - mix * t;
        int w = u + (acc >>> shift);
        cur = w + ((mix | mix) ^ mix & 0x293 ^ state * w);
      }
    }
    return (long) (Integer.rotateLeft(acc, 8) - mix ^ cur) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Builds a new HashMixer5 on every call and feeds its mixInt result, XORed with state, through
   * one round of mixing.
   */
  public int mixWithHelper(int x) {
    HashMixer5 other = new HashMixer5();
    int mixed = other.mixInt(x);
    int h = state ^ mixed;
    int bits = Integer.bitCount(h);
    int acc = 193649273;
    int mix = bits ^ 0xb8ada79;
    int cur = state;
    int t = h ^ 193649273 * cur;
    int u = mix - mixed ^ (t ^ t * mixed);
    int w;
    if (387298546 != mix) {
      acc = 0xb8ada79 ^ ((mix | cur) ^ mix & 0x343);
      w = (mix | u) ^ mix & 0x34f;
    } else {
      w = (193649273 + u) * 155 + mix;
    }
    return u ^ Integer.rotateLeft(acc, 24) - w;
  }

  /**
   * out[i] is the running wrapping long sum of packed words. The value v read on each pass does
   * not enter the mix.
   */
  public long[] accumulateWithShift(int[] xs) {
    int cur = state;
    int reversed = Integer.reverseBytes(cur);
    int acc = 193648919;
    int mix = reversed ^ 0xb8ad917;
    int isz = xs == null ? 0 : Math.min(xs.length, 32);
    long[] out = new long[isz];
    long total = 0L;
    for (int i=0;i<isz;i++) {
      int v = xs[i];
      int t = cur - (Integer.reverseBytes(mix) ^ acc);
      for (int j=0;j<4;j++) {
        acc -= Integer.rotateRight(t, t & 0x1f) - (t + t) * 327;
        mix = Integer.reverse(acc) ^ t;
      }
      for (int j=0;j<3;j++) {
        // acc and t do not change in this loop, so each pass adds the same acc ^ t until the
        // difference hits 3.
        if (acc - mix != 3) mix += acc ^ t;
        else mix -= mix + mix;
      }
      int u = (acc + acc) * 573;
      cur = u ^ ((acc | u) ^ acc & 0x2f5);
      total += (long) (Integer.rotateLeft(acc, 8) - mix ^ cur) << 32 ^ acc & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Hashes up to 32 longs in order and packs the final registers with acc in the low half.
   */
  public long hashLongs(long[] xs) {
    int cur = state;
    int bits = Integer.bitCount(cur);
    int acc = 193649229;
    int mix = bits ^ 0xb8ada4d;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    for (int i=0;i<n;i++) {
      long v = xs[i];
      // Folds the two halves together, e.g. 0x0000000100000002 becomes 1 ^ 2 = 3.
      int word = (int) (v ^ v >>> 32);
      int t = mix - ((Integer.bitCount(cur) ^ acc) + state * cur);
      acc = acc + (cur << (acc & 0x1f)) + Integer.rotateLeft(cur, word & 0x1f);
      cur -= (state + acc) * 967 - (t + cur);
      for (int r=1;r>=0;r--) {
        t ^= ((acc | acc) ^ acc & 0x14a) >= t ? Integer.reverseBytes(word) ^ cur
            : (Integer.reverse(state) ^ t) - (t + r);
      }
      mix = t + (Integer.rotateRight(acc, state & 0x1f) ^ t - state);
    }
    return (long) (Integer.rotateLeft(acc, 12) ^ cur ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Emits clamp(seed, 0, 64) longs. idx counts down from m - 1 to 0 and steers the branch below.
   */
  public List<Long> generateLongSeq(int seed) {
    int h = state ^ seed;
    int bits = Integer.bitCount(h);
    int acc = 193649357;
    int mix = bits ^ 0xb8adacd;
    List<Long> out = new ArrayList<>();
    int m = Math.min(64, Math.max(0, seed));
    for (int i=0;i<m;i++) {
      int idx = m - 1 - i;
      Integer.rotateRight(mix, h & 0x1f);
      for (int j=0;j<3;j++) h ^= h ^ h ^ Integer.rotateLeft(acc, h & 0x1f);
      int cur = state;
      int t = acc - cur;
      // Rebuilds acc from state and its own bits, as (state | acc) ^ (acc & 0x4b).
      acc = (cur | acc) ^ acc & 0x4b;
      int shift = acc & 0x1f;
      int u = t + (Integer.rotateLeft(t, shift) ^ t >> shift);
      h = (u ^ mix) - (mix << (u & 0x1f));
      if ((Integer.highestOneBit(mix) ^ acc) > idx) {
        acc = acc ^ Integer.bitCount(state) ^ ((h | state) ^ h & 0x355);
        mix = mix + idx - (acc - idx);
      } else {
        h += Integer.rotateLeft(acc, mix & 0x1f);
      }
      mix += (acc ^ h) + (mix - h);
      out.add((long) (Integer.rotateLeft(acc, 5) + mix ^ h) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }

  /**
   * Emits clamp(seed, 0, 64) longs. i sets both the rotation amount of acc and a highestOneBit
   * term.
   */
  public List<Long> generateLongSeqAlt(int seed) {
    int h = state ^ seed;
    int reversed = Integer.reverse(h);
    int acc = 193649075;
    int mix = reversed ^ 0xb8ad9b3;
    List<Long> out = new ArrayList<>();
    int m = Math.min(64, Math.max(0, seed));
    for (int i=0;i<m;i++) {
      for (int j=0;j<2;j++) {
        // True only when state is 0, since lowestOneBit of a non-zero int always has one bit set.
        if ((Integer.lowestOneBit(state) ^ h) == h) h += Integer.highestOneBit(i) ^ acc;
        else acc += (state + h) * 385;
      }
      acc += h ^ mix;
      h = (h ^ (mix ^ acc)) - (state ^ acc);
      mix = Integer.rotateRight(acc, i & 0x1f) - ((mix ^ (mix ^ mix)) + h);
      out.add((long) (Integer.rotateLeft(acc, 6) - mix ^ h) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 whose derived word equals target, or -1. Each
   * element changes acc, mix and h for the elements after it.
   */
  public int lastIndexOfMatch(int[] xs, int target) {
    int h = state ^ target;
    int bits = Integer.bitCount(h);
    int acc = 193649106;
    int mix = bits ^ 0xb8ad9d2;
    int isz = xs == null ? 0 : Math.min(xs.length, 32);
    int idx = -1;
    for (int i=0;i<isz;i++) {
      int t = mix + (h - xs[i]);
      acc -= (state + h) * 497 ^ ((acc | h) ^ acc & 0x330);
      mix = t - ((Integer.reverse(acc) ^ h) - (Integer.bitCount(state) ^ t));
      Integer.rotateRight(h, state & 0x1f);
      // Every pass assigns the same value, so h = lowestOneBit(acc) ^ mix.
      for (int j=0;j<3;j++) h = Integer.lowestOneBit(acc) ^ mix;
      if ((Integer.rotateLeft(acc, 10) ^ h ^ mix) == target) idx = i;
    }
    return idx;
  }

  /**
   * Counts the first 32 keys after adding a hex suffix from 0 to 31 to each trimmed key, or to ""
   * for null. Counts follow first-seen order.
   */
  public Map<String, Integer> countWithMarks(String[] keys) {
    int cur = state;
    int reversed = Integer.reverseBytes(cur);
    int acc = 193649039;
    int mix = reversed ^ 0xb8ad98f;
    int isz = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> cnt = new LinkedHashMap<>();
    for (int i=0;i<isz;i++) {
      String k = keys[i];
      int kh = k == null ? 0 : k.hashCode();
      int shift = cur & 0x1f;
      // Takes two bits of mix at a position set by cur. Each of the four cases changes a different
      // register before the key hash is folded in.
      int control = mix >> shift & 3;
      switch (control) {
        case 0: mix += mix - acc; break;
        case 1: acc = cur + cur; break;
        case 2: mix -= mix ^ mix; break;
        case 3: { int w = Integer.bitCount(acc) ^ cur; cur ^= Integer.rotateRight(mix, shift) ^ w; break; }
        default: cur += cur << (acc & 0x1f);
      }
      int t = mix + (Integer.bitCount(mix) ^ acc);
      acc = Integer.rotateRight(t, acc & 0x1f);
      mix = t + (acc - kh);
      String outerKey = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 21) ^ cur ^ mix) & 0x1f);
      Integer c = cnt.get(outerKey);
      cnt.put(outerKey, c == null ? 1 : c + 1);
    }
    return cnt;
  }
}
