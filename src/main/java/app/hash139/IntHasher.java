/*
 * Derives deterministic pseudo-random values from ints, longs, doubles, strings, arrays and maps.
 * Each method seeds its own local mixing variables from the seed field plus fixed constants, then
 * steps them once per input element and packs or maps the final state into its result. No method
 * writes seed or any other field, so calls are independent and can come in any order, and results
 * change only when seed is reassigned. Arrays are capped at 32 elements, strings at 64 characters
 * and matrices at 16 by 16, and a null input acts as an empty one.
 */
package app.hash139;

import app.hash100.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, longs, doubles, strings and maps,
 * all driven by {@link #seed}.
 */
public final class IntHasher {
  /**
   * Every method reads this at call time and none of them writes it. Because it is public, any
   * caller can reassign it, and doing so changes every later result.
   */
  public int seed;
  public final long salt;

  /**
   * Fixed starting values mean two freshly built instances give identical results for identical
   * inputs, apart from whatever HashMixer4 contributes to delegateMix.
   */
  public IntHasher() {
    this.seed = 646404;
    this.salt = 584685324L;
  }

  /**
   * Returns one packed 64-bit value per element, for at most 32 elements. h is XOR-accumulated, so
   * out[i] is the XOR of every step value from element 0 through i. Each entry therefore depends
   * only on that prefix and never on later elements. A null or empty array gives an empty result.
   */
  public long[] prefixHashes(int[] values) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 584685548;
    int mix = reversed ^ 0x22d997ec;
    if (values == null)
      values = new int[] {};
    int n = Math.min(values.length, 32);
    long[] out = new long[n];
    long h = 0L;
    for (int i = 0; i < n; i++) {
      int x = values[i];
      Integer.rotateRight(acc ^ Integer.rotateLeft(mix, acc & 0x1f), x & 0x1f);
      // The element enters the running state here through acc, and the state update below builds
      // on acc.
      acc = state - seed - (x + mix);
      for (int j = 0; j < 3; j++) {
        state = state + mix + (acc - acc);
      }
      // The high 32 bits come from the mixed expression and the low 32 bits from acc. Masking acc
      // with 0xffffffffL stops sign extension from clobbering the high half: acc = -1 contributes
      // 0x00000000ffffffff rather than all ones.
      h ^= (long) (Integer.rotateLeft(acc, 4) + mix ^ state) << 32 ^ acc & 0xffffffffL;
      out[i] = h;
    }
    return out;
  }

  /**
   * Groups up to 32 derived values under keys 0 to 10. The TreeMap returns keys in ascending order
   * and creates a bucket only when a value first lands there, so an absent key means an empty
   * bucket. Each stored value is v XOR the updated mix rather than the original element, and
   * within a bucket values keep input order.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 584685646;
    int mix = bits ^ 0x22d9984e;
    if (values == null)
      values = new int[] {};
    int n = Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int h = acc ^ ((state | acc) ^ state & 0x25b);
      int sel = mix ^ state;
      // The low two bits of mix ^ state pick one of four updates, so different elements can take
      // different paths.
      switch (sel & 3) {
        case 0:
          h -= (state + h) * 57;
          break;
        case 1:
          h += (mix >>> (h & 0x1f)) + state * mix;
          break;
        case 2:
          state = (mix << (state & 0x1f)) + sel;
          break;
        case 3:
          state -= mix >> (seed & 0x1f);
          break;
        default:
          h ^= h * h ^ h - mix;
          break;
      }
      int t = state ^ mix * mix;
      acc = h ^ ((seed | mix) ^ mix & 0x2f2) + (t << (v & 0x1f));
      for (int round = 2; round >= 0; round--) {
        int s = seed;
        acc ^= mix - s <= mix ? s * mix - (t ^ t) : acc * round;
      }
      int s = seed;
      state = t + acc ^ ((mix | s) ^ mix & 0x245);
      // mix absorbs v here and is carried into the next element, so later bucket keys depend on
      // earlier elements.
      mix -= Integer.lowestOneBit(s) ^ mix ^ state * v;
      // Masking with 0x7fffffff clears the sign bit before the remainder, so the key stays in 0 to
      // 10 even when the mixed value is negative. For example, a masked value of 25 gives key 3.
      int bucketKey = ((Integer.rotateLeft(acc, 28) + mix ^ state) & 0x7fffffff) % 11;
      List<Integer> bucket = buckets.get(bucketKey);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        buckets.put(bucketKey, bucket);
      }
      bucket.add(Integer.valueOf(v ^ mix));
    }
    return buckets;
  }

  /**
   * Derives one value per element, for at most 32 elements, and returns them sorted: ascending, or
   * descending when the flag is true. The sort works on the derived values, so the output need not
   * contain any of the input values.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int state = seed;
    int acc = 0x22d999b8 ^ Integer.bitCount(state);
    if (values == null)
      values = new int[] {};
    int n = Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = values[i];
      int h = acc + state ^ (Integer.reverse(acc) ^ state);
      int t = state - (state - acc + (acc ^ h));
      state = t - (t + x) * 9;
      acc ^= acc ^ state;
      switch (h * acc & 3) {
        case 0:
          acc = h << (acc & 0x1f);
          break;
        case 1:
          state = Integer.highestOneBit(acc) ^ h;
          break;
        case 2:
          h = state - seed;
          break;
        case 3:
          state -= (state | x) ^ state & 0x84;
          break;
        default:
          h ^= (acc | h) ^ acc & 0x13e ^ acc * state;
          break;
      }
      out[i] = Integer.rotateLeft(h, 21) ^ state ^ acc;
    }
    // Insertion sort: each key moves left past neighbours that are larger (or smaller, when
    // descending). Strict comparisons leave equal values in place. Ascending on [5, 2, 9], the 2
    // shifts ahead of the 5 and the 9 stays, giving [2, 5, 9]. The quadratic cost is bounded by
    // the 32-element cap.
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Maps each of the first 64 characters to exactly one output character. The result is as long as
   * the input up to 64 characters, and a null or empty string gives an empty result.
   */
  public String scrambleString(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 584686316;
    int mix = bits ^ 0x22d99aec;
    if (s == null)
      s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int x = acc - ((state ^ state) - (Integer.highestOneBit(c) ^ mix));
      int t = Integer.rotateLeft(mix, mix & 0x1f) - (state ^ seed);
      state = (Integer.highestOneBit(x) ^ x) + t;
      // Branches on whether x - mix equals the character code, choosing between a multiply-heavy
      // update of acc and a shift-based one.
      if (x - mix == c) {
        acc = (seed * mix + (Integer.bitCount(x) ^ state) + state) * 529 + (Integer.bitCount(mix) ^ state);
      } else {
        acc = x - (x << (state & 0x1f));
      }
      // The low six bits plus 32 give a code from 32 to 95, which is printable ASCII from space to
      // underscore. A masked value of 0 yields a space and 63 yields an underscore.
      sb.append((char) (((Integer.rotateLeft(acc, 14) + mix ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Like sortInts, this derives up to 32 values from the input and returns them ordered. The
   * derivation chain is different, and the ordering uses selection sort.
   */
  public int[] selectSortInts(int[] values, boolean descending) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 584685754;
    int mix = bits ^ 0x22d998ba;
    if (values == null)
      values = new int[] {};
    int n = Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = values[i];
      Integer.bitCount(mix);
      Integer.bitCount(x);
      // Four rounds fold acc, seed and mix into state before the element itself is used.
      for (int j = 0; j < 4; j++) {
        state -= (acc << (state & 0x1f)) - seed * mix;
      }
      // The element enters only through the product p, which then drives both acc and mix.
      int p = x * acc;
      acc += p << (state & 0x1f);
      mix = Integer.rotateLeft(p, seed & 0x1f) ^ p >>> (seed & 0x1f) ^ p;
      out[i] = Integer.rotateLeft(acc, 6) - mix ^ state;
    }
    // Selection sort: for each position i, m tracks the best remaining index (smallest, or largest
    // when descending), and that value is swapped into position i. When m stays i, the swap leaves
    // the array unchanged. The strict comparison keeps the first of several equal candidates.
    for (int i = 0; i < n; i++) {
      int m = i;
      for (int j = i + 1; j < n; j++) {
        boolean better = descending ? (out[j] > out[m]) : (out[j] < out[m]);
        if (better)
          m = j;
      }
      int tmp = out[i];
      out[i] = out[m];
      out[m] = tmp;
    }
    return out;
  }

  /**
   * Combines two ints with seed into one int. a and b first meet as a ^ b ^ seed, but a is read
   * again on its own in the default branch, so the result is not a function of a ^ b alone.
   */
  public int mixPair(int a, int b) {
    int x = b ^ a ^ seed;
    Integer.reverseBytes(x);
    int acc = 584685452;
    int shift = x & 0x1f;
    int h = 584685452 * x + Integer.rotateLeft(x, shift);
    int t1;
    int t2;
    // The low two bits of the scaled h choose which of acc or h gets reshaped before the final
    // combination.
    switch ((h + 584685452) * 647 & 3) {
      case 0:
        acc = 584685452 - ((584685452 >>> shift) + (h << (seed & 0x1f)));
        break;
      case 1:
        t1 = 584685452 << (h & 0x1f);
        t2 = x ^ x;
        h -= t1 ^ t2;
        break;
      case 2:
        t1 = h ^ h;
        t2 = (h | 0x22d9978c) ^ h & 0x1dd;
        h -= t1 ^ t2;
        break;
      default:
        acc = 0x22d9978c ^ ((a | x) ^ x & 0x3ac ^ (Integer.bitCount(h) ^ 0x22d9978c));
        break;
    }
    int y = acc - seed * x;
    return Integer.rotateLeft(y - (Integer.rotateLeft(x, y & 0x1f) ^ y * x), 7) - h ^ x;
  }

  /**
   * Cuts the first 64 characters into consecutive pieces. Each character is appended before the
   * cut test, so no piece is empty and joining the pieces restores the truncated input. A cut
   * falls after a character when bits 1 and 2 of the mixed value are both zero.
   */
  public String[] splitWords(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 584686170;
    int mix = reversed ^ 0x22d99a5a;
    if (s == null)
      s = "";
    int n = Math.min(s.length(), 64);
    java.util.List<String> parts = new java.util.ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = state ^ Integer.rotateRight(state, seed & 0x1f) + (acc + state) * 183;
      acc += Integer.rotateLeft(acc, acc & 0x1f);
      state = t + (acc - acc);
      // The character affects the mixing only through its low five bits, used as a shift distance.
      // Codes that agree in those bits drive identical cuts: 'A' (65) and 'a' (97) both shift by
      // 1.
      int shifted = mix >>> (c & 0x1f);
      mix = shifted - ((shifted + acc) * 967 + (acc ^ state));
      sb.append(c);
      boolean cut = ((Integer.rotateLeft(acc, 9) + mix ^ state) & 6) == 0;
      if (cut) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Keeps the trailing text that followed the last cut. Without it, the final characters would
    // be lost.
    if (sb.length() > 0)
      parts.add(sb.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Maps one int to another under seed. The do-while runs its body three times (i = 3, 2, 1), and
   * each pass updates either acc or h depending on a masked comparison of seed with acc.
   */
  public int mixInt(int x) {
    int reversed = Integer.reverse(seed ^ x);
    int acc = 584685642;
    int mix = reversed ^ 0x22d9984a;
    int shifted = 584685642 >> (seed & 0x1f);
    int t = mix - x ^ mix;
    int h;
    // The branch depends on the lowest set bit of t. Only the first path also rewrites t, which
    // feeds u below.
    if ((Integer.lowestOneBit(t) ^ 0x22d9984a) != 584685642) {
      h = shifted - (Integer.rotateLeft(584685642, seed & 0x1f) ^ 584685642 - seed);
      t ^= ((0x22d9984a | h) ^ 0x48) - (584685642 + t) * 443;
    } else {
      h = shifted ^ 0x22d9984a;
    }
    int u = t + ((h + 584685642) * 25 - (584685642 - h));
    int i = 3;
    do {
      if (((seed | acc) ^ acc & 0x26c) != acc) {
        acc -= acc ^ h;
      } else {
        h -= (h | acc) ^ h & 0xf2;
      }
    } while (--i > 0);
    return h ^ Integer.rotateLeft(acc, 6) - u;
  }

  /**
   * Counts up to 32 tokens under derived keys. Each key is the trimmed token followed by a hex
   * suffix taken from the running state, so one token can be counted under different keys at
   * different positions. The LinkedHashMap keeps keys in first-seen order.
   */
  public java.util.Map<String, Integer> countTokens(String[] tokens) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 584685806;
    int mix = reversed ^ 0x22d998ee;
    if (tokens == null)
      tokens = new String[] {};
    int n = Math.min(tokens.length, 32);
    java.util.Map<String, Integer> m = new java.util.LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String t = tokens[i];
      // A null token hashes as 0, and below it contributes empty text to its key.
      int hash = t == null ? 0 : t.hashCode();
      for (int round = 2; round >= 0; round--) {
        if (mix - state <= round) {
          acc ^= acc - acc;
        } else {
          state += Integer.rotateLeft(acc, round & 0x1f);
        }
      }
      state -= acc + acc;
      if (Integer.rotateRight(state, state & 0x1f) != 30) {
        state = (state + (((hash | state) ^ state & 0x2a5) - (Integer.reverse(seed) ^ state)) + mix) * 889;
      } else {
        acc -= (mix >> (acc & 0x1f)) - (mix + acc) * 239;
      }
      int y = seed ^ acc;
      int shift = acc & 0x1f;
      int z = mix + (y ^ Integer.rotateLeft(mix, shift)) ^ acc << shift;
      mix = z + (Integer.rotateLeft(z, z & 0x1f) + (acc >> shift));
      String token = tokens[i];
      String keyHash = (token == null ? "" : token.trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 19) + mix ^ state) & 0x1f);
      Integer cnt = m.get(keyHash);
      int count = 1;
      // A repeated key adds one to its stored count. The first sighting starts at 1.
      if (cnt != null)
        count = 1 + cnt.intValue();
      m.put(keyHash, count);
    }
    return m;
  }

  /**
   * Copies every entry of in, in in's iteration order, into a new LinkedHashMap under ns + key +
   * hex suffix. Keys and values pass through String.valueOf, so nulls become the text "null". A
   * null map gives an empty result and a null namespace acts as empty. If two entries produce the
   * same new key, the later one replaces the earlier.
   */
  public java.util.Map<String, String> rekeyMap(java.util.Map<String, String> in, String nsOrNull) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 584685924;
    int mix = reversed ^ 0x22d99964;
    java.util.Map<String, String> out = new java.util.LinkedHashMap<String, String>();
    if (in == null)
      return out;
    String ns = (nsOrNull == null) ? "" : nsOrNull;
    for (java.util.Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int t;
      // The branch compares state * h with mix. Only the first path advances state, so the key's
      // hash steers how the state evolves.
      if (state * h != mix) {
        t = (mix | acc) ^ acc & 0x27b ^ Integer.rotateLeft(state, seed & 0x1f);
        state = state - acc - (t - seed);
      } else {
        t = mix - (Integer.highestOneBit(mix) ^ state);
      }
      for (int g = 0; g < 3; g++) {
        if (Integer.rotateLeft(acc, t & 0x1f) == acc) {
          acc += t + h;
        } else {
          state -= seed * acc;
        }
      }
      int s1 = seed;
      int u = state - (acc ^ s1);
      int w = t ^ (t + t) * 545 - (Integer.reverseBytes(s1) ^ u);
      int rotated = Integer.rotateLeft(w, u & 0x1f);
      int s2 = seed;
      int z = w ^ rotated - (acc >>> (s2 & 0x1f));
      mix = z - (u + u + (z + u) * 309);
      // state and mix carry into the next entry, so each suffix depends on the entry's position as
      // well as its key.
      state = u + s2 * u;
      String v = String.valueOf(e.getValue());
      // Integer.toHexString prints the value as unsigned, giving 1 to 8 lowercase digits with no
      // padding. For example, -1 prints as "ffffffff" and 255 as "ff".
      String key = ns + k + Integer.toHexString(Integer.rotateLeft(acc, 16) + mix ^ state);
      out.put(key, v);
    }
    return out;
  }

  /**
   * Scales each of up to 32 values by a factor from 1 to 128 and divides by |acc| + 1. Both parts
   * are positive, so each result keeps its input's sign. Zero stays zero, and NaN and infinities
   * carry through.
   */
  public double[] scaleDoubles(double[] values) {
    int state = seed;
    int acc = 0x22d99abd ^ Integer.bitCount(state);
    if (values == null)
      values = new double[] {};
    int n = Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Narrowing to int keeps only the low 32 bits of the raw IEEE pattern, so the sign, exponent
      // and high mantissa never enter the mixing. For example, 1.0 and 2.0 both have zero low
      // bits, so [1.0] and [2.0] get the same factor.
      int bits = (int) Double.doubleToLongBits(values[i]);
      Integer.bitCount(state);
      int t = acc ^ seed * acc;
      acc = t - (Integer.reverse(bits) ^ state ^ (state ^ t));
      int rounds = 4;
      int rotated;
      // Runs four times (rounds = 4, 3, 2, 1), each pass feeding a rotation of state back into
      // state.
      do {
        rotated = Integer.rotateRight(state, state & 0x1f);
        state += state + rotated ^ Integer.rotateLeft(rotated, seed & 0x1f);
      } while (--rounds > 0);
      int sel = rotated - rotated & 3;
      int tweak;
      if (sel != 0) {
        if (sel == 1) {
          acc -= rotated * state;
        } else {
          tweak = bits + state ^ rotated * rotated;
          rotated ^= tweak;
        }
      } else {
        tweak = Integer.lowestOneBit(rotated) ^ state;
        rotated ^= tweak;
      }
      // The factor is the low seven bits plus 1, so it ranges from 1 to 128. Casting acc to double
      // before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE), keeping the
      // divisor between 1 and 2147483649. For example, value 10 with masked bits 3 and acc = -1
      // gives 10 * 4 / 2 = 20.
      out[i] = values[i] * (((Integer.rotateLeft(rotated, 4) ^ state ^ acc) & 0x7f) + 1.0)
          / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Runs Euclid's algorithm on two positive longs built from |a| and |b| plus a mixed low byte,
   * then XORs the gcd with a mixed int.
   */
  public long gcdMixLong(int a, int b) {
    int x = a ^ b ^ seed;
    int y = Integer.reverse(x) ^ 0x22d997f8;
    int h1 = x + (y - a);
    int acc = 0x22d997f8 ^ (584685560 + a) * 319;
    int i = 4;
    do {
      y ^= (h1 >>> (acc & 0x1f)) - (h1 + acc) * 675;
      acc -= (seed | y) ^ y & 0x3b9;
    } while (--i > 0);
    Integer.rotateLeft(h1, a & 0x1f);
    for (int j = 0; j < 3; j++) {
      acc += (seed | h1) ^ h1 & 0x3bb;
    }
    int z = y - ((y | acc) ^ y & 0x295);
    int w = h1 + (seed + z) * 39;
    // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of leaving
    // it negative. The + 1 makes both operands at least 1, so the loop never divides by zero and
    // the gcd is at least 1. For example, 6 and 9 step through (9, 6), (6, 3) and (3, 0), leaving
    // 3.
    long x1 = Math.abs((long) a) + (w & 0xff) + 1L;
    long x2 = Math.abs((long) b) + (acc & 0xff) + 1L;
    // Euclid's algorithm on the two derived values
    while (x2 != 0L) {
      long t = x1 % x2;
      x1 = x2;
      x2 = t;
    }
    // The int expression is sign-extended when XORed with the long gcd, so a negative mix value
    // sets all of the result's high 32 bits.
    return x1 ^ (w ^ Integer.rotateLeft(acc, 19) + z);
  }

  /**
   * Mixes two ints with seed in straight-line code. The branch compares a wrapped product of y
   * with the same constant, so int overflow can send the same y either way.
   */
  public int mixIntPair(int a, int b) {
    int x = b ^ a ^ seed;
    int y = Integer.bitCount(x) ^ 0x22d99a2d;
    int h1;
    if (584686125 * y >= 584686125) {
      x = y * a;
      h1 = y + (0 - (x + y));
    } else {
      h1 = y ^ y + 584686125;
    }
    int s = seed;
    int z = x - ((h1 ^ s) + a * h1);
    return Integer.rotateLeft(z ^ 584686125 + (z >>> (z & 0x1f)), 20) + (h1 - ((z | s) ^ z & 0x3c6)) ^ z;
  }

  /**
   * The do-while runs twice (i = 2, then 1). In the else branch, i also serves as the shift
   * distance applied to c.
   */
  public int mixIntSum(int a, int b) {
    int x = b ^ a ^ seed;
    int reversed = Integer.reverse(x);
    int c = 584686028;
    int y = reversed ^ 0x22d999cc;
    int i = 2;
    do {
      if ((seed ^ x) < 24) {
        c ^= x - c + (y >>> (c & 0x1f));
      } else {
        x -= (c << (i & 0x1f)) + y * c;
      }
    } while (--i > 0);
    int shift = c & 0x1f;
    int h1 = Integer.rotateLeft(c, shift) - (x + y);
    int t = h1 * a + Integer.rotateRight(y, shift) ^ c;
    int u = t + a * t;
    // Four rounds fold h1 into y. y's final value sets both the shift on h1 and one XOR term of
    // the result.
    for (int j = 0; j < 4; j++) {
      y -= h1 * y ^ Integer.rotateLeft(h1, y & 0x1f);
    }
    return (Integer.highestOneBit(u) ^ u) - (h1 << (y & 0x1f)) ^ y ^ (Integer.rotateLeft(u, 30) ^ h1);
  }

  /**
   * Same gcd-then-XOR pattern as gcdMixLong, built from a different chain of mixed values.
   */
  public long gcdMixLongAlt(int a, int b) {
    int x = a ^ b ^ seed;
    int bits = Integer.bitCount(x);
    int c = 584686143;
    int y = bits ^ 0x22d99a3f;
    // Selector values 2 and 3 both fall to the default branch.
    switch (x >>> (seed & 0x1f) & 3) {
      case 0:
        // Shifting left by 31 keeps only y's lowest bit, now in the sign position. An odd y gives
        // Integer.MIN_VALUE and an even y gives 0.
        c = y << 31;
        break;
      case 1:
        x ^= y + y;
        break;
      default:
        c = 584686143 - Integer.rotateRight(y, y & 0x1f);
        break;
    }
    int h1 = c + ((Integer.reverseBytes(a) ^ y) + (y ^ c));
    int h2 = h1 + (((x | h1) ^ x & 0x245) - Integer.rotateLeft(h1, y & 0x1f));
    int z = h2 + (Integer.reverse(h2) ^ y);
    for (int j = 0; j < 4; j++) {
      y += x * x;
      z += Integer.rotateRight(x, seed & 0x1f);
    }
    // Same guard as in gcdMixLong: both operands are at least 1, so the modulo loop is well
    // defined.
    long x1 = Math.abs((long) a) + (x & 0xff) + 1L;
    long x2 = Math.abs((long) b) + (z & 0xff) + 1L;
    // Euclid's algorithm on the two derived values
    while (x2 != 0L) {
      long t = x1 % x2;
      x1 = x2;
      x2 = t;
    }
    return x1 ^ (x ^ Integer.rotateLeft(z, 25) ^ y);
  }

  /**
   * Has the same output contract as rekeyMap, but the key and value texts never enter the mixing.
   * The suffixes therefore depend only on seed and entry position: for a given seed, every
   * three-entry map receives the same three suffixes in order.
   */
  public java.util.Map<String, String> rekeyMapValues(java.util.Map<String, String> in, String nsOrNull) {
    int reversed = Integer.reverseBytes(seed);
    int acc = 584685409;
    int mix = reversed ^ 0x22d99761;
    java.util.Map<String, String> out = new java.util.LinkedHashMap<String, String>();
    if (in == null)
      return out;
    String ns = (nsOrNull == null) ? "" : nsOrNull;
    for (java.util.Map.Entry<String, String> e : in.entrySet()) {
      String key = String.valueOf(e.getKey());
      int t = (seed + acc) * 547;
      int base = mix + (acc - mix);
      // The loop body runs exactly once, with round = 0.
      for (int round = 0; round < 1; round++) {
        acc ^= acc + t;
        t = t - t - (acc + round);
      }
      mix = base ^ base * t - (t ^ t);
      acc ^= (mix + acc) * 645;
      String hexSuffix = Integer.toHexString(Integer.rotateLeft(acc, 6) - mix ^ t << (mix & 0x1f));
      String val = String.valueOf(e.getValue());
      out.put(ns + key + hexSuffix, val);
    }
    return out;
  }

  /**
   * Splits like splitWords: no empty pieces, and the joined pieces equal the first 64 characters.
   * Here the full character code enters mix and state at several steps, and a cut falls when bits
   * 1 and 2 of the mixed value are zero.
   */
  public String[] splitChunks(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 584685940;
    int mix = bits ^ 0x22d99974;
    if (s == null)
      s = "";
    int n = Math.min(s.length(), 64);
    java.util.List<String> parts = new java.util.ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      mix = ((mix | state) ^ state & 0x1fb) - (acc - c) + seed * state;
      int j = 2;
      // Runs twice (j = 2, 1), each time adjusting either acc or mix.
      do {
        if (mix + mix != mix) {
          acc -= (seed + acc) * 247;
        } else {
          mix = acc + mix + Integer.rotateRight(mix, state & 0x1f);
        }
      } while (--j > 0);
      for (int round = 0; round < 1; round++) {
        mix = Integer.rotateLeft(state, acc & 0x1f) - state * c - (acc + state);
      }
      state -= (mix | c) ^ mix & 0xdd;
      sb.append(c);
      boolean cut = ((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 6) == 0;
      if (cut) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0)
      parts.add(sb.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Hashes up to 16 rows by 16 columns in row-major order into one packed 64-bit value. Null rows
   * are skipped, and rows of different lengths are each read up to their own length or 16. A null
   * or empty matrix returns the value packed from the initial state alone.
   */
  public long hashMatrix(int[][] a) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 584685927;
    int mix = bits ^ 0x22d99967;
    if (a == null)
      a = new int[][] {};
    int rows = Math.min(a.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = a[i];
      if (row == null)
        continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = a[i][j];
        int shift = v & 0x1f;
        // Each cell first rotates state by its low five bits, so cell order matters, not just cell
        // contents.
        state = Integer.rotateRight(state, shift);
        Integer.highestOneBit(mix);
        Integer.rotateRight(mix, shift);
        for (int r = 0; r < 4; r++) {
          mix -= (seed + acc) * 959;
        }
        int k = 2;
        // Runs twice (k = 2, 1), choosing each time between a v-driven and a seed-driven update of
        // acc.
        do {
          if ((Integer.reverseBytes(mix) ^ mix) > acc) {
            acc = (state + v) * 795 - (acc ^ Integer.highestOneBit(v));
          } else {
            acc += (seed + acc) * 657;
          }
        } while (--k > 0);
        mix ^= (state + acc) * 105 - Integer.rotateRight(mix, shift);
        int t = acc - (acc + mix ^ mix - state);
        acc = t ^ (mix ^ v ^ (state + t) * 551);
      }
    }
    // The high half comes from the mixed expression and the low half from acc, masked so that
    // acc's sign does not spill into the high bits.
    return (long) (Integer.rotateLeft(acc, 23) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Reads the first 64 characters from last to first, so joining the pieces yields that prefix
   * reversed. For example, "abc" could come back as ["cb", "a"]. Characters past index 63 are
   * dropped, not the leading ones. A cut falls when bit 0 of the mixed value is zero.
   */
  public String[] splitReversed(String s) {
    int state = seed;
    int acc = 0x22d99a12 ^ Integer.reverseBytes(state);
    if (s == null)
      s = "";
    int n = Math.min(s.length(), 64);
    java.util.List<String> parts = new java.util.ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i2 = 0; i2 < n; i2++) {
      char c = s.charAt(n - 1 - i2);
      int s1 = seed;
      int t = acc - (state + s1 ^ state) ^ s1;
      int h3 = t - ((t >>> (s1 & 0x1f)) + (Integer.reverse(t) ^ t));
      acc = (h3 ^ c) + h3 * c;
      int rotated = Integer.rotateRight(acc, acc & 0x1f);
      int j = 3;
      int add;
      // The low two bits of the rotated acc choose which of state, acc or h3 gets adjusted.
      switch (rotated & 3) {
        case 0:
          state = seed ^ h3;
          break;
        case 1:
          add = state * state ^ h3 * acc;
          acc += add;
          break;
        case 2:
          state -= (Integer.lowestOneBit(c) ^ state) - (seed + acc) * 523;
          break;
        case 3:
          h3 -= Integer.rotateLeft(acc, seed & 0x1f);
          break;
        default:
          add = ((seed | acc) ^ acc & 0x1c5) + Integer.rotateLeft(acc, state & 0x1f);
          acc += add;
          break;
      }
      // Runs three times (j = 3, 2, 1). j is both compared against the shifted h3 and used as a
      // rotation distance.
      do {
        int s2 = seed;
        if (h3 >>> (s2 & 0x1f) != j) {
          h3 ^= s2 * acc;
        } else {
          state ^= Integer.rotateLeft(h3, j & 0x1f);
        }
      } while (--j > 0);
      sb.append(c);
      boolean cut = ((Integer.rotateLeft(h3, 11) ^ state ^ acc) & 1) == 0;
      if (cut) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0)
      parts.add(sb.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Returns 15 counters. Each of the first 64 characters adds a weight of 1 to 4 to one counter
   * chosen from the mixed state, so the counters sum to between n and 4n. A two-character string
   * sums to 2 to 8, and an empty string leaves every counter at zero.
   */
  public int[] histogramChars(String s) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 584685796;
    int mix = reversed ^ 0x22d998e4;
    if (s == null)
      s = "";
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[15];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = mix - (acc + state);
      state ^= (acc << (seed & 0x1f)) - Integer.rotateRight(t, t & 0x1f);
      int s1 = seed;
      // Selector values 2 and 3 both take the default path, which rotates acc by state.
      switch (acc - s1 & 3) {
        case 0:
          acc ^= Integer.reverse(s1) ^ acc;
          break;
        case 1:
          state ^= ((state | state) ^ state & 0x97) + Integer.rotateLeft(t, c & 0x1f);
          break;
        default:
          acc += Integer.rotateLeft(acc, state & 0x1f) + (seed + t) * 15;
          break;
      }
      mix = t ^ (t + t) * 853;
      acc ^= Integer.rotateLeft(state, c & 0x1f);
      // Clearing the sign bit before the modulo keeps the index in 0 to 14. The weight (mix & 3) +
      // 1 ranges from 1 to 4.
      buckets[((Integer.rotateLeft(acc, 29) - mix ^ state) & 0x7fffffff) % 15] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Another gcd-then-XOR variant, with the same guarantee that both Euclid operands are at least
   * 1.
   */
  public long gcdMixLongB(int a, int b) {
    int x = a ^ b ^ seed;
    int reversed = Integer.reverse(x);
    int c = 584685372;
    int y = reversed ^ 0x22d9973c;
    for (int j = 0; j < 2; j++) {
      int s1 = seed;
      // Each of the two rounds either replaces c or subtracts a shifted y from x. The choice is a
      // signed comparison against x.
      if (c << (s1 & 0x1f) <= x) {
        c = y >>> (a & 0x1f) ^ y - s1;
      } else {
        x -= y << (s1 & 0x1f);
      }
    }
    int s2 = seed;
    int h1 = x * c ^ c >>> (s2 & 0x1f);
    int h2 = c - (h1 ^ h1);
    int z = y - (h2 * h1 + (h2 + a));
    switch (z * h2 & 3) {
      case 0:
        h2 ^= z - h1;
        break;
      case 1:
        z -= h1 * h1 - (h1 << (h2 & 0x1f));
        break;
      default:
        z += s2 * h2;
        break;
    }
    int w = h1 ^ ((h2 | h2) ^ h2 & 0x260);
    long x1 = Math.abs((long) a) + (w & 0xff) + 1L;
    // As in the other gcd methods, |b| plus a low byte plus 1 keeps z2 at least 1.
    long z2 = Math.abs((long) b) + (h2 & 0xff) + 1L;
    // Euclid's algorithm on the two derived values
    while (z2 != 0L) {
      long t = x1 % z2;
      x1 = z2;
      z2 = t;
    }
    return x1 ^ (w ^ Integer.rotateLeft(h2, 7) ^ z);
  }

  /**
   * Maps one int to another under seed. x enters through y and then again in each of the three
   * rounds that feed k and c.
   */
  public int mixSingle(int x) {
    int y = seed ^ x;
    int reversed = Integer.reverseBytes(y);
    int c = 584685513;
    int k = reversed ^ 0x22d997c9;
    int s = seed;
    int h = y + ((584685513 + s) * 681 - ((s | k) ^ k & 0x35b));
    for (int j = 0; j < 3; j++) {
      k += (c + x) * 335;
      c += (c + k) * 139 - (h >> (seed & 0x1f));
    }
    int t = k - x ^ k;
    return h + (t + t) * 761 ^ Integer.rotateLeft(c + (t >>> (t & 0x1f)), 25) + t;
  }

  /**
   * Processes the first min(length, 32) elements in reverse order, starting from index n - 1, and
   * packs the final state into 64 bits.
   */
  public long foldLongs(long[] a) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 584685751;
    int mix = reversed ^ 0x22d998b7;
    if (a == null)
      a = new long[] {};
    int n = Math.min(a.length, 32);
    for (int i = 0; i < n; i++) {
      long v = a[n - 1 - i];
      // XORs the high and low halves so that both affect the mixing. For example,
      // 0x0000000100000002 folds to 3.
      int folded = (int) (v ^ v >>> 32);
      int shift = folded & 0x1f;
      int shiftedState = state << shift;
      int stateShift = state & 0x1f;
      for (int j = 0; j < 3; j++) {
        mix -= (Integer.reverseBytes(acc) ^ state) + (seed ^ mix);
      }
      acc ^= state + state;
      int t = (mix ^ state * state) + (Integer.highestOneBit(acc) ^ acc);
      int d;
      // Only the first branch applies the rotated t and the shifted state, which were computed
      // before acc changed.
      if (((seed | acc) ^ acc & 0x367) != acc) {
        t -= ((state | acc) ^ state & 0x2b9) + Integer.rotateRight(state, stateShift);
        d = Integer.rotateRight(t, shift) + shiftedState;
      } else {
        d = folded ^ t;
      }
      state -= d;
      mix = t ^ state - acc;
    }
    return (long) (Integer.rotateLeft(acc, 13) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Mixes two ints with seed. The opening branch compares a wrapped product of x with a, so a
   * steers the path as well as entering x.
   */
  public int mixIntTriple(int a, int b) {
    int x = b ^ a ^ seed;
    int c = Integer.bitCount(x) ^ 0x22d99982;
    int h1;
    if (x * 584685954 < a) {
      int t = 0x22d99982 ^ c * 584685954 + (c >>> (c & 0x1f));
      h1 = t - (t ^ c);
    } else {
      h1 = Integer.reverseBytes(c) ^ c;
    }
    int h2 = ((x | a) ^ x & 0x4a) - (h1 << (c & 0x1f));
    int h3 = Integer.rotateRight(h1, x & 0x1f) ^ ((h2 | h2) ^ h2 & 0x26c) ^ h2;
    int y = (x ^ h1 - h1) - (h3 - h1);
    // The low two bits of highestOneBit(y) ^ h3 choose which of h1 or y is reshaped before the
    // final XOR chain.
    switch ((Integer.highestOneBit(y) ^ h3) & 3) {
      case 0:
        h1 = y & 0x8e ^ (y | h1);
        break;
      case 1:
        h1 += (y ^ h3) - (y << (a & 0x1f));
        break;
      case 2:
        h1 += (h1 << (a & 0x1f)) - (Integer.reverseBytes(y) ^ h3);
        break;
      case 3:
        y -= Integer.reverseBytes(y) ^ h3;
        break;
      default:
        h3 = y >>> (y & 0x1f);
        break;
    }
    return (h1 | y) ^ h1 & 0x236 ^ (Integer.lowestOneBit(h1) ^ h3) ^ y ^ Integer.rotateLeft(h1, 5) ^ h3;
  }

  /**
   * Emits one character in the range 32 to 95 per input character, like scrambleString. It reads
   * the first 64 characters from last to first, so output position 0 comes from the last character
   * read.
   */
  public String reverseScramble(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 584685798;
    int mix = reversed ^ 0x22d998e6;
    if (s == null)
      s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = state + (state + state);
      acc += t ^ mix ^ (t + t) * 7;
      // The first round uses t derived from state. After that t becomes acc - j, so later rounds
      // mix acc and the character into mix.
      for (int j = 0; j < 4; j++) {
        mix -= t & 0x234 ^ (t | c);
        t = acc - j;
      }
      state = (t >>> (c & 0x1f)) - (t + acc) * 793;
      mix += (mix | state) ^ mix & 0x122 ^ (mix + state) * 461;
      sb.append((char) (((Integer.rotateLeft(acc, 9) - mix ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Mixes two ints with seed. The two opening rounds each shrink either c or y depending on a
   * signed comparison.
   */
  public int mixIntQuad(int a, int b) {
    int x = b ^ a ^ seed;
    int bits = Integer.bitCount(x);
    int c = 584685649;
    int y = bits ^ 0x22d99851;
    for (int j = 0; j < 2; j++) {
      if (y - c > c) {
        c -= Integer.reverseBytes(seed) ^ c;
      } else {
        y -= c * c;
      }
    }
    int s = seed;
    int h = (y ^ (x ^ s) + (c - c)) - ((x | x) ^ x & 0x27b);
    int h1 = c - ((c | s) ^ c & 0x6c);
    int shift = a & 0x1f;
    // The shift distance comes from a's low five bits, and that same shift is reused when forming
    // t below.
    if (h << shift > x) {
      x = Integer.rotateRight(h1, s & 0x1f) ^ (Integer.reverseBytes(h1) ^ h1);
      h1 ^= a + h1;
    } else {
      h += h ^ h ^ Integer.rotateRight(h1, h & 0x1f);
    }
    int t = x + ((h << shift) + (h - h));
    int u = h + ((t + t) * 483 - ((t | t) ^ t & 0x94));
    return Integer.rotateLeft(h1, 16) + u ^ t;
  }

  /**
   * Produces one int per element, for at most 32 elements. mix, acc and state carry across
   * elements, so each output depends on every earlier element.
   */
  public int[] transformInts(int[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 584686285;
    int mix = reversed ^ 0x22d99acd;
    if (values == null)
      values = new int[] {};
    int n = Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = values[i];
      // The element enters twice: as the shift distance on mix and through the masked OR with acc.
      mix = (mix << (x & 0x1f)) - ((acc | x) ^ acc & 0x28d);
      if (Integer.rotateLeft(acc, 1) < state) {
        acc ^= acc - x - state * acc;
      } else {
        acc += Integer.rotateRight(mix, 1);
      }
      int t = Integer.reverseBytes(x) ^ state;
      int s1 = seed;
      state = state + (t ^ (state + s1) * 845) ^ (mix + s1 ^ (s1 ^ acc));
      out[i] = Integer.rotateLeft(acc, 28) ^ state ^ mix;
    }
    return out;
  }

  /**
   * Straight-line mix of two ints with seed. k carries most of the dependence on a, b and seed,
   * and t adds a directly.
   */
  public int mixIntFive(int a, int b) {
    int x = b ^ a ^ seed;
    int h1 = Integer.bitCount(x) ^ 0x22d99921;
    int h2 = 584685857 + (x ^ 0x22d99921 ^ Integer.rotateRight(h1, seed & 0x1f));
    int k = h2 - h1 * h2;
    int t = a + k;
    int u = t + 1;
    return t + ((u + u) * 397 - ((k | k) ^ k & 0x346)) - ((Integer.highestOneBit(k) ^ k) + (k - k))
        ^ Integer.rotateLeft(k, 5) ^ u;
  }

  /**
   * Another per-element transform that carries state across elements. Each output packs acc, mix
   * and state after that element.
   */
  public int[] transformIntsAlt(int[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 584686279;
    int mix = bits ^ 0x22d99ac7;
    if (values == null)
      values = new int[] {};
    int n = Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = values[i];
      int s1 = seed;
      int h1 = state - ((mix >>> (state & 0x1f)) - mix * s1);
      int h2 = (acc + mix) * 907;
      // Branches on whether rotating h2 by seed's low bits leaves it unchanged. Only the first
      // path lets the element into h1.
      if (Integer.rotateLeft(h2, s1 & 0x1f) != h2) {
        h1 = mix ^ x;
      } else {
        h2 += ((seed | mix) ^ mix & 0x25c) - h1 * 667;
      }
      int t = (mix ^ Integer.reverseBytes(mix)) + (h2 - h1);
      acc = h2 + ((h1 >>> (x & 0x1f)) + h2 * t);
      mix = t ^ (h1 ^ acc) - Integer.rotateLeft(h1, h1 & 0x1f);
      state = h1 * acc;
      out[i] = Integer.rotateLeft(acc, 22) - mix ^ state;
    }
    return out;
  }

  /**
   * Maps one int to another under seed. Three rounds (round = 2, 1, 0) fold y into w and w back
   * into y, followed by four rounds on z.
   */
  public int mixSingleAlt(int x) {
    int y = seed ^ x;
    int k = Integer.reverseBytes(y) ^ 0x22d997fd;
    int h = seed;
    int c = 0x22d997fd ^ (y ^ h) + (584685565 + k);
    int a = c + (c * y + k * k);
    int b = a - k - (h + a) * 667;
    int w = a + (Integer.rotateLeft(a, a & 0x1f) ^ b * b);
    for (int round = 2; round >= 0; round--) {
      w ^= y << (x & 0x1f);
      y = y + b + Integer.rotateRight(w, round & 0x1f);
    }
    int z = Integer.bitCount(y) ^ y;
    // The branch depends on seed through z * seed. The test is repeated four times, with z held
    // fixed.
    for (int i = 0; i < 4; i++) {
      int s1 = seed;
      if (z * s1 == 1) {
        y ^= s1 * z ^ w + z;
      } else {
        y += Integer.bitCount(z) ^ w;
      }
    }
    return z ^ (y ^ Integer.rotateLeft(w, 10));
  }

  /**
   * Passes x through foldValue on a freshly created HashMixer4 for each call, then mixes the
   * result with seed. The outcome depends on that method as well as on seed and x.
   */
  public int delegateMix(int x) {
    int y = new HashMixer4().foldValue(x);
    int z = seed ^ y;
    int bits = Integer.bitCount(z);
    int a = 584686299;
    int b = bits ^ 0x22d99adb;
    int h = z - (Integer.highestOneBit(b) ^ z);
    // The branch comes from the low two bits of a constant minus h. Each branch reshapes a
    // different one of a, b or h.
    switch (584686299 - h & 3) {
      case 0:
        a = h - seed - 671088640;
        break;
      case 1:
        b = Integer.rotateLeft(h, y & 0x1f) + 284309337;
        break;
      case 2:
        h = Integer.rotateLeft(h, seed & 0x1f);
        break;
      default:
        h += (b + b) * 721 ^ ((h | b) ^ h & 0x34e);
        break;
    }
    for (int i = 0; i < 2; i++) {
      a = (a ^ ((h | y) ^ h & 0x63) + (Integer.reverse(y) ^ b)) - (h - i);
    }
    int c = b - ((h | b) ^ h & 0x23);
    int t = seed + a + (c ^ h) ^ c;
    return h ^ Integer.rotateLeft(a, 13) + t;
  }

  /**
   * Per-element transform carrying state across up to 32 elements. The element enters through its
   * lowest set bit and later as the shift distance on mix.
   */
  public int[] transformIntsB(int[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 584685642;
    int mix = reversed ^ 0x22d9984a;
    if (values == null)
      values = new int[] {};
    int n = Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = values[i];
      int h = state - ((Integer.lowestOneBit(x) ^ acc) + Integer.rotateLeft(mix, acc & 0x1f));
      switch ((h ^ h) & 3) {
        case 0:
          h ^= (seed ^ acc) + (h + h) * 563;
          break;
        case 1:
          mix = mix + h + ((acc | h) ^ acc & 0x372);
          break;
        case 2:
          h += acc - h;
          break;
        case 3:
          mix = mix * h - mix * x;
          break;
        default:
          mix = (mix ^ Integer.highestOneBit(h)) + (h ^ acc);
          break;
      }
      int t = h + (mix - h);
      // Two rounds update acc from t, mix and seed before state is rebuilt.
      for (int k = 0; k < 2; k++) {
        int s1 = seed;
        int u = acc - (t + s1 + (s1 ^ mix));
        acc = u + (mix + u) * 651;
      }
      int rotated = Integer.rotateRight(t, acc & 0x1f);
      int doubled = mix + mix;
      state = doubled * 51 - (acc - (rotated + doubled * 769));
      mix ^= mix << (x & 0x1f);
      out[i] = Integer.rotateLeft(acc, 11) + mix ^ state;
    }
    return out;
  }

  /**
   * Mixes two ints with seed. The three rounds rewrite x from x alone, and seed enters again only
   * in the first branch below.
   */
  public int mixIntSix(int a, int b) {
    int x = a ^ b ^ seed;
    int h1 = Integer.reverse(x) ^ 0x22d99ae1;
    int h2 = h1 - (h1 >>> (x & 0x1f));
    Integer.rotateLeft(h2, h2 & 0x1f);
    for (int i = 0; i < 3; i++) {
      x = Integer.rotateLeft(584686305, x & 0x1f) ^ (x + x) * 699;
    }
    int h4 = h2 * h2;
    int res;
    if (h4 >>> (x & 0x1f) != 7) {
      x ^= seed ^ h2 ^ ((x | x) ^ x & 0x322);
      res = h2 + (h4 - x + (x + h2));
    } else {
      res = h2 - (x + h4) * 983;
    }
    return x ^ Integer.rotateLeft(h4, 18) ^ res;
  }

  /**
   * Keeps a running 64-bit total that subtracts each element's packed value, so out[i] depends
   * only on elements 0 through i. Long arithmetic wraps on overflow. A null or empty array gives
   * an empty result.
   */
  public long[] cumulativeLongs(int[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h1 = 584685937;
    int k = reversed ^ 0x22d99971;
    if (values == null)
      values = new int[] {};
    int n = Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int x = values[i];
      // The loop body runs exactly once.
      for (int j = 0; j < 1; j++) {
        if (Integer.rotateLeft(h1, h1 & 0x1f) > 30) {
          h1 ^= Integer.reverse(state) ^ state;
        } else {
          k ^= (k >> (k & 0x1f)) + (state - state);
        }
      }
      int h2 = k + ((k << (h1 & 0x1f)) + (k - x));
      int s1 = seed;
      int t = h1 - (state + state + (h2 - ((state + h2) * 553 + ((state | h1) ^ state & 0x31d)) >> (s1 & 0x1f)));
      h1 = t ^ (t - s1 ^ ((t | t) ^ t & 0x62));
      k = state * h1;
      // The packed step value has its high half from the mixed expression and its low half from
      // h1, masked so h1's sign does not reach the high bits.
      acc -= (long) (Integer.rotateLeft(h1, 25) ^ state ^ k) << 32 ^ h1 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Emits one character in the range 32 to 95 for each of the first 64 input characters.
   */
  public String scrambleText(String s) {
    int h = seed;
    int reversed = Integer.reverseBytes(h);
    int x = 584685442;
    int y = reversed ^ 0x22d99782;
    if (s == null)
      s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = y - (Integer.lowestOneBit(y) ^ y ^ (Integer.lowestOneBit(y) ^ y));
      int s1 = seed;
      h = h - s1 + (h & 0x37a ^ (h | x));
      int z;
      // The character enters only through this comparison with h ^ seed, which decides whether x
      // is updated and how z is formed.
      if ((h ^ s1) != c) {
        z = t - (t - h);
        x = t ^ x;
      } else {
        z = t - (Integer.reverseBytes(s1) ^ t);
      }
      y = Integer.rotateLeft(z, z & 0x1f) - (z << (h & 0x1f)) ^ z;
      // Four rounds (j = 0 to 3) interleave updates of y and h. Each new h uses y shifted by x's
      // low bits.
      for (int j = 0; j < 4; j++) {
        y -= (Integer.highestOneBit(y) ^ h) - (y - seed);
        h += h + j ^ y >>> (x & 0x1f);
      }
      sb.append((char) (((Integer.rotateLeft(x, 28) + y ^ h) & 0x3f) + 32));
    }
    return sb.toString();
  }

}
