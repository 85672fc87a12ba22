/*
 * Mixes ints, int pairs, strings, byte, double, long and int arrays, int matrices and string maps
 * into derived values, using only the arguments and the instance field seed, with one exception:
 * mixWithMixer also passes its input through SeededHasher. Each method works on its own local
 * state, acc and mix words and chains them from one element to the next, so each output depends on
 * everything read before it. Inputs are capped at 64 characters, 32 array elements or 16 by 16
 * matrix cells, and null inputs are treated as empty. The only call order that matters is that any
 * assignment to seed changes every later result.
 */
package mixing;

import app.hash123.SeededHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded mixing routines over ints, strings, arrays and maps.
 */
public final class ValueMixer {
  /**
   * Starting value folded into every method's working state; it is public and mutable, so changing
   * it changes all later outputs.
   */
  public int seed = 442972;
  public final long salt;

  public ValueMixer() {
    salt = 254822169L;
  }

  /**
   * Walks the first 64 characters from last to first, appending each one to the current piece, and
   * closes the piece when bits 1 and 2 of a mixed value are both clear. Joining the returned
   * pieces gives that prefix reversed; for example "abc" could come back as ["cb", "a"]. A null
   * text gives an empty array.
   */
  public String[] splitChunks(String text) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 254822415;
    int mix = reversed ^ 0xf30480f;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Index n - 1 - i reads backwards through the capped prefix: for "hello" with n = 5, the
      // first pass reads 'o'.
      char ch = text.charAt(n - 1 - i);
      int t = mix + (state >> (state & 0x1f));
      int u = t ^ (Integer.lowestOneBit(t) ^ t);
      for (int k = 0; k < 2; k++) {
        state += acc + acc - seed * acc;
      }
      int rounds = 2;
      do {
        u -= acc * ch;
        state -= state >>> (seed & 0x1f);
      } while (--rounds > 0);
      mix = u ^ (acc + u) * 187;
      acc -= state << (state & 0x1f);
      state ^= Integer.rotateRight(state, seed & 0x1f) ^ (state ^ mix);
      sb.append(ch);
      // Subtraction binds tighter than xor, so this is ((rotl(acc, 8) - mix) ^ state) & 6; a
      // maintainer who regroups it changes every cut point.
      if (((Integer.rotateLeft(acc, 8) - mix ^ state) & 6) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // A character is appended before the cut test, so no piece is ever empty, and this flush keeps
    // any trailing characters that never triggered a cut.
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Rebuilds the map in the input's iteration order, renaming each key to prefix + key + a hex
   * suffix and copying values as strings. State carries from entry to entry, so a key's suffix
   * depends on every earlier entry. If two renamed keys coincide, the later put overwrites the
   * earlier value. A null map gives an empty map, and a null prefix is treated as "".
   */
  public Map<String, String> hashKeys(Map<String, String> in, String prefix) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 254822618;
    int mix = reversed ^ 0xf3048da;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (in == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf turns a null key into "null"; values are converted the same way when
      // stored.
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      // In Java, & binds tighter than ^, so this reads (mix | acc) ^ (acc & 0x30a); the same
      // precedence holds for the similar masks throughout the class.
      int t = (mix | acc) ^ acc & 0x30a;
      acc ^= acc - seed;
      int u = t ^ (Integer.rotateLeft(t, hash & 0x1f) ^ state - t);
      state += (Integer.lowestOneBit(state) ^ acc) + (u + hash);
      // The product wraps on overflow, so large values can come out negative and take this branch.
      if ((acc + state) * 729 < 24) {
        int v = u ^ (seed ^ acc ^ state * u);
        u = v + (((state | v) ^ state & 0x330) - (acc + acc));
      } else {
        acc = (acc + hash) * 923 + Integer.rotateLeft(acc, seed & 0x1f);
      }
      for (int r = 0; r < 1; r++) {
        u ^= acc - state;
        state -= acc ^ acc ^ acc * u;
      }
      mix = u + (u - seed - (hash + u));
      // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros, so the
      // suffix has 1 to 8 characters; for example -1 gives "ffffffff" and 26 gives "1a".
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 29) + mix ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Derives one mixed int for each of the first 32 values, chaining mix across elements, then
   * selection-sorts the results. After sorting, out[i] no longer lines up with values[i]. A null
   * array gives an empty result.
   */
  public int[] mixSortInts(int[] values, boolean descending) {
    int mix = Integer.reverse(seed) ^ 0xf3047a6;
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int x = values[i];
      Integer.rotateLeft(254822310, seed & 0x1f);
      int y = 254822310 - x;
      mix ^= y - x;
      for (int k = 0; k < 2; k++) {
        if ((254822310 + seed) * 291 != k) {
          y ^= mix * y + (y >>> (seed & 0x1f));
        } else {
          mix ^= y << 6;
        }
      }
      // Read as (rotl(254822310, 5) - mix) ^ y.
      out[i] = Integer.rotateLeft(254822310, 5) - mix ^ y;
    }
    // selection sort
    for (int i = 0; i < len; i++) {
      // Each pass finds the smallest remaining value, or the largest when descending, at or after
      // i and swaps it into i. For example, descending [3, 7, 5] becomes [7, 3, 5] and then [7, 5,
      // 3].
      int best = i;
      for (int j = i + 1; j < len; j++) {
        // The strict comparison keeps the earliest of equal values as best; when best stays i, the
        // swap leaves the array unchanged.
        if ((descending ? out[j] > out[best] : out[j] < out[best])) {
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
   * The state starts from key ^ seed, so the same data under a different key gives different
   * bytes. The output has one byte for each of the first 32 input bytes, and state, acc and mix
   * carry from byte to byte.
   */
  public byte[] mixBytes(byte[] data, int key) {
    int state = key ^ seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 254822919;
    int mix = reversed ^ 0xf304a07;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = data[i];
      for (int k = 0; k < 3; k++) {
        acc = Integer.bitCount(acc) ^ mix;
        // state += state + k sets state to 2 * state + k; starting from 1, the three rounds give
        // 2, 5 and 12.
        state += state + k;
      }
      acc += acc - v;
      mix -= seed ^ state;
      state = (state ^ ((acc + acc) * 405 ^ (Integer.highestOneBit(acc) ^ acc))) - (mix + acc);
      // The byte cast keeps only the low 8 bits of the mixed int, so an int of 0x1ff becomes
      // (byte) -1.
      out[i] = (byte) (Integer.rotateLeft(acc, 14) ^ state ^ mix);
    }
    return out;
  }

  /**
   * Maps one int to one int through four rounds that feed acc into state, then a branch on whether
   * t + state equals the input.
   */
  public int mixInt(int value) {
    int state = seed ^ value;
    int reversed = Integer.reverse(state);
    int acc = 254823162;
    int mix = reversed ^ 0xf304afa;
    // Addition binds first, so this is mix ^ (254823162 + mix + (highestOneBit(value) ^
    // 0xf304afa)).
    int base = mix ^ 254823162 + mix + (Integer.highestOneBit(value) ^ 0xf304afa);
    for (int r = 0; r < 4; r++) {
      acc -= acc + state;
      state += (acc + base) * 211 + (state + acc);
    }
    int t = base - value;
    int u = acc ^ Integer.highestOneBit(value) ^ (Integer.reverse(value) ^ state);
    int v = u ^ ((u | state) ^ u & 0x26c);
    int w;
    // All arithmetic wraps, so equality here depends on the exact wrapped sum, not on magnitude.
    if (t + state != value) {
      int x = t ^ (Integer.bitCount(value) ^ v);
      w = x + ((x + value) * 481 ^ state + v);
    } else {
      w = t ^ ((v | v) ^ v & 0x253);
    }
    int y = state - ((state << (w & 0x1f)) - (value + w) * 395);
    // Read as (rotl(v, 29) - w) ^ y.
    return Integer.rotateLeft(v, 29) - w ^ y;
  }

  /**
   * Same piece-building scheme as splitChunks, with a different starting state taken from the bit
   * count of seed. A piece is closed when bits 0 and 2 of the mixed value are both clear.
   */
  public String[] splitByMask(String text) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 254823139;
    int mix = bits ^ 0xf304ae3;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(n - 1 - i);
      for (int k = 0; k < 3; k++) {
        int shift = mix & 0x1f;
        // acc >>> shift equals acc when shift is 0 or acc is 0, and in those cases the else branch
        // runs; for example, any mix with low five bits 00000 gives shift 0.
        if (acc >>> shift != acc) {
          mix += Integer.rotateRight(state, shift) ^ (state ^ acc);
        } else {
          acc ^= mix >> shift ^ state - k;
        }
      }
      acc = (mix & 0x3a8 ^ (mix | mix)) + (state ^ seed) - (state << (ch & 0x1f));
      state ^= acc ^ state;
      mix = seed * state ^ acc >>> (acc & 0x1f);
      sb.append(ch);
      int v = Integer.rotateLeft(acc, 28) ^ state ^ mix;
      // The mask 5 tests bits 0 and 2, so a piece closes on roughly a quarter of characters,
      // depending on the mixed bits.
      if ((v & 5) == 0) {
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
   * Emits one printable character for each of the first 64 input characters, reading from last to
   * first, so output length is min(length, 64) and a null text gives "".
   */
  public String encodeText(String text) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 254822416;
    int mix = bits ^ 0xf304810;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(n - 1 - i);
      int rotated = Integer.rotateLeft(state, state & 0x1f);
      int shift = ch & 0x1f;
      // The shift comes from the character's low five bits, which is how the character's value
      // reaches acc.
      acc += rotated + (mix >>> shift);
      int t = state + (acc - seed);
      int rounds = 4;
      do {
        mix += mix << (acc & 0x1f);
        acc -= Integer.bitCount(t) ^ mix;
      } while (--rounds > 0);
      state = t ^ (Integer.reverse(seed) ^ mix ^ (seed + acc) * 945);
      if ((acc ^ acc) > ch) {
        acc = (acc >> shift) - (state - ch) + (mix >> (state & 0x1f) ^ state >> (mix & 0x1f));
      } else {
        mix ^= Integer.rotateRight(state, state & 0x1f);
      }
      mix += state - state;
      // The low six bits plus 32 give a code from 32 to 95, a space through an underscore; a
      // masked value of 33 gives 'A' (65).
      char out = (char) (((Integer.rotateLeft(acc, 4) + mix ^ state) & 0x3f) + 32);
      sb.append(out);
    }
    return sb.toString();
  }

  /**
   * Visits at most 16 rows and at most 16 columns per row, left to right, and packs two final
   * words into a long. A null matrix gives a value that depends only on seed.
   */
  public long hashMatrix(int[][] m) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 254822674;
    int mix = bits ^ 0xf304912;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] r = m[i];
      // Null rows are skipped but still count toward the 16-row cap.
      if (r == null) {
        continue;
      }
      // Each row is capped on its own, so ragged rows are handled column by column.
      int cols = Math.min(r.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][j];
        int t = mix + (Integer.bitCount(mix) ^ mix);
        state = (acc >>> (t & 0x1f)) + (state ^ seed);
        int u = t + t ^ t;
        if (u << (acc & 0x1f) == 29) {
          int w = u - ((state ^ seed) - (acc >> (seed & 0x1f)));
          u = w ^ w;
        } else {
          state = state + u ^ state;
        }
        if (acc >> (seed & 0x1f) <= 1) {
          u ^= (Integer.lowestOneBit(u) ^ state) + ((seed | state) ^ state & 0x2a8);
        }
        mix = u ^ (seed + state) * 989;
        acc = mix ^ v;
      }
    }
    // The shift binds before the xor, and the mask before the xor, so the high 32 bits hold the
    // mixed word and the low 32 bits hold acc unsigned; acc = -1 fills the low half with
    // 0xffffffff without touching the high half.
    return (long) (Integer.rotateLeft(acc, 30) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Combines two ints through one of four adjustments chosen by a two-bit selector, then folds
   * rot, t and u into the result.
   */
  public int combineInts(int x, int y) {
    int state = y ^ x ^ seed;
    int mix = Integer.reverse(state) ^ 0xf3047fa;
    int acc = state - ((Integer.highestOneBit(x) ^ mix) + (Integer.highestOneBit(state) ^ mix)) + 254822394 * mix;
    int rot = mix - mix + Integer.rotateRight(mix, 26);
    int shift = acc & 0x1f;
    int t = mix - ((rot << shift) - Integer.rotateLeft(acc, shift));
    int u = acc ^ (seed ^ t);
    // sel takes the low two bits: 0 scales t, 1 shifts rot by x's low five bits, 2 adjusts t and 3
    // adjusts u.
    int sel = (Integer.reverse(t) ^ rot) & 3;
    if (sel != 0) {
      if (sel != 1) {
        if (sel != 2) {
          u ^= (x | u) ^ u & 0x95;
        } else {
          t -= (u | t) ^ u & 0x88;
        }
      } else {
        int s = x & 0x1f;
        u += (rot >> s) - Integer.rotateRight(t, s);
      }
    } else {
      t = (t + rot) * 685 ^ u >>> (rot & 0x1f);
    }
    // Read as (rotl(rot, 30) - t) ^ u.
    return Integer.rotateLeft(rot, 30) - t ^ u;
  }

  /**
   * Mixes x and y into z, w and v, computes the greatest common divisor of two positive longs
   * derived from |x| and |y|, and xors that divisor with a mixed int.
   */
  public long gcdMix(int x, int y) {
    int state = x ^ y ^ seed;
    int bits = Integer.bitCount(state);
    int acc = 254822390;
    int mix = bits ^ 0xf3047f6;
    int t = mix ^ ((mix | x) ^ mix & 0x3d1) - (state - state);
    for (int r = 0; r < 1; r++) {
      if (((t | seed) ^ t & 0x257) < t) {
        acc = Integer.rotateRight(acc, t & 0x1f);
      } else {
        acc -= Integer.rotateLeft(t, seed & 0x1f);
      }
    }
    int u = acc - state * x;
    int v = t - (u ^ seed);
    int w = u + (state + u);
    int z = seed * w - (w ^ x);
    // Widening before Math.abs lets Integer.MIN_VALUE become 2147483648 rather than staying
    // negative, and adding at least 1 keeps both p and q at 1 or more, so the loop never divides
    // by zero.
    long p = Math.abs((long) x) + (z & 0xff) + 1L;
    long q = Math.abs((long) y) + (w & 0xff) + 1L;
    // Euclid's algorithm
    while (q != 0L) {
      // With p = 6 and q = 4, the remainder is 2, then p = 4 and q = 2; the next remainder is 0,
      // so p ends as 2.
      long rem = p % q;
      p = q;
      q = rem;
    }
    // The int on the right is sign-extended to long, so a negative mixed value sets all 32 high
    // bits of the result.
    return p ^ (Integer.rotateLeft(w, 21) ^ z ^ v);
  }

  /**
   * Scales each of the first 32 doubles by a mixed positive factor. The factor is (k + 1) / (|mix|
   * + 1) with k from 0 to 127, so each output keeps its input's sign.
   */
  public double[] mixDoubles(double[] values) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 254822418;
    int mix = reversed ^ 0xf304812;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Casting the long bit pattern to int keeps only its low 32 bits, so the sign and exponent
      // bits do not reach the shift below.
      int bits = (int) Double.doubleToLongBits(values[i]);
      acc = acc - Integer.rotateRight(acc, seed & 0x1f) ^ state * mix;
      for (int r = 2; r >= 0; r--) {
        // The loop runs with r = 2, 1, 0; with & binding first, each round compares mix ^ (mix &
        // 0x1ac), which is mix with those bits cleared, against state.
        if (((mix | r) ^ mix & 0x1ac) <= state) {
          mix = (state >>> (bits & 0x1f)) - (mix + acc);
        } else {
          mix += seed + state;
        }
      }
      int t = mix ^ (seed + mix) * 611;
      mix = t - (t + t) * 527;
      // Because the factor is positive and finite, NaN stays NaN, infinities stay infinite and ±0
      // stays zero; for example, with mix = 0 and masked bits 0 the factor is 1 and the value is
      // unchanged.
      out[i] = values[i] * (((Integer.rotateLeft(acc, 11) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Maps one int to one int: four rounds adjust t or mix, three rounds fold them into acc, and the
   * input re-enters through the shift amount and xor near the end.
   */
  public int scrambleInt(int value) {
    int state = seed ^ value;
    int bits = Integer.bitCount(state);
    int acc = 254822332;
    int mix = bits ^ 0xf3047bc;
    int t = Integer.bitCount(state) ^ 0xf3047bc ^ state + 254822332;
    for (int k = 0; k < 4; k++) {
      // Because the constant is positive, mix - 254822331 >= mix holds only when the subtraction
      // wraps, that is, when mix is below Integer.MIN_VALUE + 254822332; Integer.MIN_VALUE itself
      // takes this branch.
      if (mix - 254822332 >= mix) {
        t -= Integer.rotateRight(mix, mix & 0x1f) - Integer.rotateLeft(254822332, seed & 0x1f);
      } else {
        mix += (mix ^ t) + (seed + t);
      }
    }
    int rounds = 3;
    do {
      int u = t + t;
      if (u * 819 == acc) {
        mix = mix + seed ^ u * 291;
      } else {
        acc ^= ((mix | rounds) ^ mix & 0x3d8) + (acc + acc) * 607;
      }
    } while (--rounds > 0);
    int v = t - (acc << (value & 0x1f) ^ (acc ^ value));
    int w = mix - (acc * v - (v + v));
    // w * w wraps, so the square contributes only its low 32 bits.
    return Integer.rotateLeft(acc, 19) ^ v ^ w * w;
  }

  /**
   * Scans the first 32 values and returns the last index whose mixed result equals target, or -1
   * if none matches or the array is null. Target also seeds state, and each step carries state
   * forward, so a match depends on all earlier values.
   */
  public int lastIndexMatching(int[] values, int target) {
    int state = seed ^ target;
    int reversed = Integer.reverse(state);
    int acc = 254822772;
    int mix = reversed ^ 0xf304974;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int lastIdx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // The two-bit selector sends 0 and 1 to their own cases, and 2 and 3 both take the default.
      switch (Integer.rotateLeft(acc, acc & 0x1f) & 3) {
        case 0:
          mix ^= acc + state + (state - seed);
          break;
        case 1:
          state -= acc * v ^ ((state | state) ^ state & 0xac);
          break;
        default:
          mix = acc - seed;
      }
      {
        int t = Integer.lowestOneBit(state) ^ state;
        acc = t + (t - mix);
      }
      state ^= mix * acc;
      int res = Integer.rotateLeft(acc, 13) - mix ^ state;
      // Later matches overwrite lastIdx, so matches at 2 and 5 return 5.
      if (res == target) {
        lastIdx = i;
      }
    }
    return lastIdx;
  }

  /**
   * Hashes the first 64 characters from last to first, starting from seedOverride ^ seed. For an
   * empty or null string the loop is skipped, so the result depends only on the seed and
   * seedOverride.
   */
  public int hashString(String s, int seedOverride) {
    int state = seedOverride ^ seed;
    int reversed = Integer.reverse(state);
    int acc = 254822851;
    int mix = reversed ^ 0xf3049c3;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      // Read as acc ^ (rotl(acc, acc & 0x1f) - rotr(acc, mix & 0x1f)).
      int t = acc ^ Integer.rotateLeft(acc, acc & 0x1f) - Integer.rotateRight(acc, mix & 0x1f);
      mix = mix * ch - (Integer.reverse(state) ^ t);
      int u = t + (state << (mix & 0x1f) ^ ((seed | state) ^ state & 0x2c8));
      state += Integer.rotateLeft(u, u & 0x1f) - (mix - u);
      // Three rounds fold state into itself, with k added before the multiply so that each round
      // differs.
      for (int k = 0; k < 3; k++) {
        int v = state - (mix - state ^ (seed ^ state));
        state = v ^ (mix - mix ^ (v + k) * 611);
      }
      acc = u + u;
    }
    return Integer.rotateLeft(acc, 8) ^ state ^ mix;
  }

  /**
   * Same piece-building scheme as splitChunks but returns a List, with a start derived from the
   * reversed bytes of seed; a piece closes when bits 0 and 1 are both clear.
   */
  public List<String> splitToList(String s) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 254822738;
    int mix = reversed ^ 0xf304952;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      int t = acc - ((mix + state) * 157 + (mix ^ seed));
      int u = state ^ t - seed;
      mix ^= (t ^ t) - u * mix;
      state = u - (Integer.highestOneBit(t) ^ mix);
      acc = t ^ state - state;
      // (mix | mix) is mix, and xoring it with mix & 0x1a2 clears those bits, so the test is a
      // signed comparison of mix with bits 0x1a2 removed against 18.
      if (((mix | mix) ^ mix & 0x1a2) >= 18) {
        acc = (mix + mix) * 407;
        state += state * ch - Integer.rotateRight(acc, seed & 0x1f);
      } else {
        mix ^= (seed | acc) ^ acc & 0x356 ^ mix >>> (acc & 0x1f);
      }
      sb.append(ch);
      int v = Integer.rotateLeft(acc, 13) - mix ^ state;
      // The mask 3 tests the two lowest bits of v.
      if ((v & 3) == 0) {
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
   * Walks the first 32 longs from last to first and folds each into an int before mixing,
   * returning two packed words.
   */
  public long hashLongs(long[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 254822750;
    int mix = reversed ^ 0xf30495e;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[n - 1 - i];
      // The fold xors the high half into the low half: 0x0000000100000002 gives 3.
      int folded = (int) (v ^ v >>> 32);
      for (int k = 0; k < 4; k++) {
        // Read as ((acc | state) ^ (acc & 0x7a)) < state, a signed test repeated four times with
        // state changing each round.
        if (((acc | state) ^ acc & 0x7a) < state) {
          state ^= (mix + mix) * 445;
        } else {
          int t = Integer.lowestOneBit(acc) ^ acc;
          state = state ^ Integer.lowestOneBit(acc) ^ t;
        }
      }
      state = ((mix | acc) ^ mix & 0x242) - (state ^ mix);
      // The selector picks one of four updates from the folded value's bit count and acc.
      switch ((Integer.bitCount(folded) ^ acc) & 3) {
        case 0:
          mix ^= (acc + state) * 87;
          break;
        case 1:
          acc -= Integer.rotateLeft(acc, state & 0x1f) - ((acc | acc) ^ acc & 0x2b5);
          break;
        case 2:
          state += Integer.reverse(state) ^ mix ^ (seed + acc) * 337;
          break;
        case 3:
          acc += Integer.rotateLeft(state, seed & 0x1f);
          break;
        default:
          mix += state - state;
      }
      int t = mix ^ mix * state;
      mix = t + (Integer.rotateRight(t, t & 0x1f) ^ state - seed);
    }
    // Same packing as hashMatrix: mixed word high, acc unsigned low.
    return (long) (Integer.rotateLeft(acc, 11) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * String hash seeded by seedOverride ^ seed with the bytes of the start reversed. It runs once
   * for each of the first 64 positions and folds acc, state and mix into one int.
   */
  public int hashStringSeeded(String s, int seedOverride) {
    int state = seedOverride ^ seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 254822328;
    int mix = reversed ^ 0xf3047b8;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      s.charAt(len - 1 - i);
      // mix is rebuilt from acc + state at each position before the three inner rounds change it.
      mix = (acc + state) * 703;
      for (int k = 0; k < 3; k++) {
        mix -= acc * state + Integer.rotateRight(mix, mix & 0x1f);
        acc = (acc + k) * 255 + (mix - k);
      }
      int t = mix + mix;
      int u = t + t;
      int v = u - (mix ^ acc ^ (acc ^ u));
      state = Integer.rotateRight(mix, (v ^ (v + acc) * 839) & 0x1f);
    }
    return Integer.rotateLeft(acc, 1) ^ state ^ mix;
  }

  /**
   * Puts the first 32 values, read from last to first, into buckets 0 to 15 held in a TreeMap, so
   * buckets iterate in ascending order. Each list stores x ^ mix rather than x, in reverse input
   * order; empty buckets are absent.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int bits = Integer.bitCount(seed);
    int acc = 254822311;
    int mix = bits ^ 0xf3047a7;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int x = values[n - 1 - i];
      for (int r = 0; r < 1; r++) {
        if ((mix ^ seed) < 16) {
          Integer.reverse(acc);
        } else {
          acc = Integer.rotateLeft(acc, seed & 0x1f);
        }
      }
      int t = mix - x;
      int u = acc - (acc * seed - (acc >> (seed & 0x1f)));
      acc = u + (u + x);
      int v = acc - seed ^ acc + mix;
      int rounds = 4;
      do {
        v ^= acc + x ^ t;
        acc ^= (mix >>> (v & 0x1f)) - (mix ^ mix);
      } while (--rounds > 0);
      mix += Integer.rotateLeft(v, seed & 0x1f) ^ mix >> (seed & 0x1f);
      // Clearing the sign bit keeps the remainder non-negative: -1 becomes 0x7fffffff, and
      // 0x7fffffff % 16 is 15.
      int bucket = ((Integer.rotateLeft(acc, 28) + mix ^ v) & 0x7fffffff) % 16;
      // A bucket's list is created the first time a value lands in it.
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        groups.put(bucket, list);
      }
      list.add(x ^ mix);
    }
    return groups;
  }

  /**
   * Mixes two ints with a one-off branch on a wrapped product, then folds a two-element array into
   * mix.
   */
  public int mixPair(int x, int y) {
    int state = y ^ x ^ seed;
    int bits = Integer.bitCount(state);
    int acc = 254822394;
    int mix = bits ^ 0xf3047fa;
    if ((state + seed) * 559 == 254822394) {
      int t = mix ^ (mix + x) * 313;
      mix = t + t * x;
    } else {
      acc = 254822394 + (254822394 >>> (state & 0x1f));
    }
    // Both parts are fixed before the loop, so each round subtracts from the current mix using
    // values taken from mix's earlier state.
    int[] parts = {seed + mix, Integer.reverse(mix) ^ mix};
    for (int i = 0; i < 2; ++i) {
      mix -= (seed ^ mix) + (parts[i] ^ state);
    }
    int u = mix - (mix ^ mix ^ state * acc);
    int v = u - (x ^ u ^ seed + u);
    // Read as (rotl(acc, 17) - v) ^ (state + acc).
    return Integer.rotateLeft(acc, 17) - v ^ state + acc;
  }

  /**
   * Renames keys like hashKeys, in input order with state carried across entries, but ignores the
   * key's hash, so the suffix depends only on seed, the prefix-free position and earlier steps.
   */
  public Map<String, String> hashKeysMixed(Map<String, String> input, String prefix) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 254822355;
    int mix = bits ^ 0xf3047d3;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int t = state + acc;
      int u = mix - t * 931;
      // Read as (state + seed) & 3, so four updates are chosen by the two low bits.
      switch (state + seed & 3) {
        case 0:
          acc -= (u | state) ^ u & 0x308 ^ (Integer.reverse(state) ^ acc);
          break;
        case 1:
          acc -= (acc >>> (seed & 0x1f)) + (u ^ state);
          break;
        case 2:
          acc += u * u + acc * state;
          break;
        case 3:
          u += acc - state - Integer.rotateRight(state, seed & 0x1f);
          break;
        default:
          acc = t * 859;
      }
      mix = u ^ acc - state;
      state += seed + acc + mix * state;
      // Read as (rotl(acc, 21) + mix) ^ state; the hex suffix is 1 to 8 lowercase digits.
      int key = Integer.rotateLeft(acc, 21) + mix ^ state;
      out.put(prefix + k + Integer.toHexString(key), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns one printable character for each of the first 64 positions, using codes 32 to 95 with
   * state carried across positions.
   */
  public String scrambleText(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 254823151;
    int mix = bits ^ 0xf304aef;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      s.charAt(len - 1 - i);
      // x ^ acc equals acc only when x is 0, and reverseBytes(mix) is 0 only when mix is 0, so
      // this branch runs only for mix == 0.
      if ((Integer.reverseBytes(mix) ^ acc) == acc) {
        acc -= state * state;
        mix ^= ((mix | state) ^ mix & 0xc2) - (Integer.reverse(seed) ^ state);
      } else {
        state ^= acc >>> (mix & 0x1f);
      }
      // A fresh two-element array each step holds mix * state and a rotation of mix; both are
      // taken before the loop below changes mix.
      int[] t = new int[2];
      state = state + (state >>> (acc & 0x1f)) + seed ^ mix << (seed & 0x1f);
      acc -= Integer.rotateRight(acc, seed & 0x1f);
      t[0] = mix * state;
      t[1] = Integer.rotateRight(mix, seed & 0x1f);
      for (int j = 0; j < 2; ++j) {
        mix = (t[j] ^ mix) - (mix ^ state);
      }
      // Low six bits plus 32, as in encodeText.
      char out = (char) (((Integer.rotateLeft(acc, 15) - mix ^ state) & 0x3f) + 32);
      sb.append(out);
    }
    return sb.toString();
  }

  /**
   * Renames keys like hashKeys; here the key's hash feeds the shift at each step, and state is
   * reset to acc ^ hash at the end of each entry.
   */
  public Map<String, String> hashKeysTagged(Map<String, String> input, String prefix) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 254823125;
    int mix = bits ^ 0xf304ad5;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int y = k.hashCode();
      int t = mix + ((state ^ acc) + (acc >>> (seed & 0x1f)));
      int rounds = 3;
      // Read as (state - seed) & 3; selector 0 leaves t and acc as they are.
      switch (state - seed & 3) {
        case 1: {
          int u = Integer.reverseBytes(seed) ^ t;
          t -= Integer.bitCount(state) ^ t ^ u;
          break;
        }
        case 2:
          acc *= acc;
          acc -= state & 0x1e5 ^ (state | state);
          break;
        case 3:
          acc -= acc ^ seed;
          break;
        default:
          break;
      }
      int rotated = Integer.rotateRight(acc, acc & 0x1f);
      // Read as t ^ (rotated << (y & 0x1f)), so the key's hash sets how far rotated moves.
      mix = t ^ rotated << (y & 0x1f);
      do {
        // The product wraps, so the choice between the two updates depends on its signed value and
        // the countdown from 3 to 1.
        if ((seed + rotated) * 933 >= rounds) {
          acc -= rotated - mix;
        } else {
          acc = (Integer.lowestOneBit(mix) ^ rotated) + (acc - acc);
        }
      } while (--rounds > 0);
      state = acc ^ y;
      String key = Integer.toHexString(Integer.rotateLeft(acc, 23) + mix ^ state);
      out.put(prefix + k + key, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Mixes two ints without loops; x enters through state at the start and again inside the
   * optional step.
   */
  public int mixPairAlt(int x, int y) {
    int state = y ^ x ^ seed;
    int mix = Integer.reverse(state) ^ 0xf30476d;
    int t = (mix + seed) * 521 - (Integer.lowestOneBit(seed) ^ 0xf30476d);
    int u = t - ((254822253 + seed) * 337 + (state >> (t & 0x1f)));
    int v = state - (u + 254822253) * 779;
    int w = 254822253 + (v >> (seed & 0x1f));
    // u >> (u & 0x1f) equals u when the shift is 0 or u is 0 or -1, so u = 32, u = 0 and u = -1
    // all skip this step.
    if (u >> (u & 0x1f) != u) {
      int z = w + (((w | u) ^ w & 0x185) + (x + v) * 591);
      u ^= (z + z) * 399;
    }
    return Integer.rotateLeft(seed + u, 31) ^ v ^ u;
  }

  /**
   * String hash starting from seedOverride ^ seed, reading the first 64 characters backwards; a
   * character's value enters through its bit count and the subtraction in the first branch.
   */
  public int hashStringAlt(String s, int seedOverride) {
    int state = seedOverride ^ seed;
    int mix = Integer.reverseBytes(state) ^ 0xf304a2a;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      int t = state ^ ((0xf304a2a | state) ^ 0x220);
      // The logical shift fills with zeros, so state is non-negative whenever the shift is at
      // least 1.
      state = t >>> (t & 0x1f);
      mix -= (254822954 >> (state & 0x1f)) - (254822954 >>> (seed & 0x1f));
      if ((Integer.bitCount(ch) ^ 0xf304a2a) >= state) {
        int u = mix ^ (254822954 - ch ^ 0x1e609454);
        mix = u - (Integer.bitCount(u) ^ u);
      } else {
        state += -753779284 + (state - state);
      }
    }
    // Read as (rotl(254822954, 29) + mix) ^ state.
    return Integer.rotateLeft(254822954, 29) + mix ^ state;
  }

  /**
   * One printable character for each of the first 64 characters, read backwards; each character
   * feeds mix in one branch and acc through the product.
   */
  public String scrambleString(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 254822822;
    int mix = reversed ^ 0xf3049a6;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      // The difference wraps, so the test is on the signed wrapped value.
      if ((state - mix) > 18) {
        int t = mix - (Integer.lowestOneBit(mix) ^ state ^ mix * mix);
        mix = t - (t ^ ch);
      } else {
        acc += (mix + state) * 561;
      }
      int prod = acc * ch;
      int u = state ^ mix + mix;
      state = u ^ u + u;
      int v = (prod ^ mix + seed) + (mix >>> (mix & 0x1f));
      acc = v ^ v - seed - (mix + state) * 289;
      // Low six bits plus 32, a code from 32 to 95.
      char out = (char) (((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x3f) + 32);
      sb.append(out);
    }
    return sb.toString();
  }

  /**
   * Byte mixer keyed by k ^ seed; output length is min(length, 32), and state is carried between
   * bytes.
   */
  public byte[] mixBytesKeyed(byte[] data, int k) {
    int state = k ^ seed;
    int reversed = Integer.reverse(state);
    int acc = 254823160;
    int mix = reversed ^ 0xf304af8;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = data[i];
      mix -= acc * state ^ Integer.rotateRight(state, mix & 0x1f);
      // Read as reverseBytes(acc ^ ((acc ^ mix) + (state - acc))) ^ mix.
      state = Integer.reverseBytes(acc ^ (acc ^ mix) + (state - acc)) ^ mix;
      // The byte is sign-extended, so an input byte of 0xff adds -1.
      acc = mix + v;
      for (int j = 0; j < 4; j++) {
        if (((state | seed) ^ state & 0x287) > mix) {
          mix -= Integer.reverse(mix) ^ state;
        } else {
          state ^= Integer.reverse(seed) ^ acc;
        }
      }
      int h = Integer.rotateLeft(acc, 15);
      out[i] = (byte) (h ^ state ^ mix);
    }
    return out;
  }

  /**
   * Maps one int to one int: a two-bit selector picks one update, a signed test picks how u is
   * made, and the result folds acc, v, u and x.
   */
  public int mixValue(int x) {
    int state = seed ^ x;
    int mix = Integer.reverse(state) ^ 0xf3048ed;
    int acc = 0xf3048ed ^ (mix - x ^ Integer.rotateRight(mix, 13));
    // Read as (state - mix) & 3.
    switch (state - mix & 3) {
      case 0:
        mix += state - x;
        break;
      case 1:
        acc -= acc >>> (mix & 0x1f) ^ Integer.rotateRight(mix, acc & 0x1f);
        break;
      case 2:
        mix -= (state + mix) * 27;
        break;
      case 3:
        state = (state | acc) ^ acc & 0x240;
        break;
      default:
        mix += (acc + acc) * 839 + ((acc | mix) ^ acc & 0x119);
    }
    int t = mix + (mix >>> (x & 0x1f) ^ (acc ^ mix));
    int u;
    // The product wraps, so this compares the signed wrapped product with state.
    if (state * acc >= state) {
      u = t - (t + t + ((t | seed) ^ t & 0x113));
      acc -= (acc + state) * 797 - (seed ^ acc);
    } else {
      u = t - Integer.rotateRight(state, acc & 0x1f);
    }
    // v depends on u and seed and is used both rotated and raw in the result.
    int v = state - (u + seed) * 863;
    return Integer.rotateLeft(acc + Integer.rotateRight(v, seed & 0x1f), 4) + (u - ((acc << (seed & 0x1f)) + (x ^ u)))
        ^ v;
  }

  /**
   * Scales the first 32 doubles like mixDoubles, so signs are kept and NaN, infinities and zeros
   * pass through unchanged; the low 32 bits of each value's bit pattern steer the branches.
   */
  public double[] mixDoublesKeyed(double[] x) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 254822787;
    int mix = reversed ^ 0xf304983;
    int n = (x == null) ? 0 : Math.min(x.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int l = (int) (Double.doubleToLongBits(x[i]));
      int t = acc - (Integer.rotateLeft(state, mix & 0x1f) + (mix - mix));
      mix ^= mix * state;
      for (int k = 0; k < 2; k++) {
        if (state * mix <= t) {
          mix += Integer.rotateRight(mix, state & 0x1f);
        } else {
          state ^= mix * t;
        }
      }
      // A signed compare of the wrapped product with the low bit-pattern word picks between the
      // two updates.
      if (state * mix < l) {
        state += t ^ mix ^ Integer.rotateLeft(t, seed & 0x1f);
        t -= mix - t + (l + t) * 881;
      } else {
        state ^= t - state - (mix << (l & 0x1f));
      }
      acc = t - Integer.rotateLeft(mix, seed & 0x1f);
      // The factor is (k + 1) / (|mix| + 1) with k from 0 to 127.
      double d = x[i] * (((Integer.rotateLeft(acc, 28) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
      out[i] = d;
    }
    return out;
  }

  /**
   * Produces one character in the range from space to underscore for each of the first 64
   * positions, with state, acc and mix carried from one position to the next.
   */
  public String encodeSymbols(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 254822443;
    int mix = reversed ^ 0xf30482b;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      s.charAt(i);
      for (int k = 0; k < 2; k++) {
        // lowestOneBit(mix) ^ mix clears mix's lowest set bit, and the result is smaller than mix
        // except when mix is 0 or Integer.MIN_VALUE; for example, 6 becomes 4.
        if ((Integer.lowestOneBit(mix) ^ mix) < mix) {
          acc -= (mix ^ state) - mix * acc;
        } else {
          mix -= acc + acc;
        }
      }
      Integer.reverse(mix);
      Integer.rotateRight(mix, acc & 0x1f);
      for (int k = 0; k < 3; k++) {
        // highestOneBit(mix) ^ mix clears mix's top set bit; three rounds subtract that from
        // state.
        state -= Integer.highestOneBit(mix) ^ mix;
      }
      int t = acc ^ (mix + acc) * 441 + ((mix | acc) ^ acc & 0x117);
      acc = Integer.rotateLeft(t, t & 0x1f) - (seed ^ t) ^ t;
      mix = (state + acc) * 11;
      // Low six bits of (rotl(acc, 3) - mix) ^ state, plus 32.
      char out = (char) (((Integer.rotateLeft(acc, 3) - mix ^ state) & 0x3f) + 32);
      sb.append(out);
    }
    return sb.toString();
  }

  /**
   * Matrix hash over at most 16 by 16 cells read left to right, skipping null rows, returning two
   * packed words.
   */
  public long hashMatrixAlt(int[][] m) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 254822834;
    int mix = reversed ^ 0xf3049b2;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] r = m[i];
      if (r == null) {
        continue;
      }
      int cols = Math.min(r.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][j];
        // Rotating state by its own low five bits makes the rotation amount depend on the data.
        acc ^= Integer.rotateRight(state, state & 0x1f);
        Integer.rotateLeft(mix, acc & 0x1f);
        Integer.rotateRight(state, seed & 0x1f);
        Integer.reverseBytes(mix);
        for (int t = 0; t < 4; t++) {
          mix ^= Integer.reverse(state) ^ mix;
        }
        mix ^= Integer.rotateLeft(state, seed & 0x1f);
        state -= mix + state;
      }
    }
    // Mixed word high, acc unsigned low.
    return (long) (Integer.rotateLeft(acc, 21) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Like lastIndexMatching: returns the last index among the first 32 whose mixed result equals
   * target, or -1; target seeds state.
   */
  public int lastIndexOfSeeded(int[] values, int target) {
    int state = seed ^ target;
    int bits = Integer.bitCount(state);
    int acc = 254822561;
    int mix = bits ^ 0xf3048a1;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int lastIdx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      acc += state >> (acc & 0x1f);
      int t = mix - v - (Integer.reverseBytes(mix) ^ acc);
      mix = seed + t + t;
      // The unsigned shift treats acc as non-negative before the signed compare with mix.
      if (acc >>> (mix & 0x1f) <= mix) {
        state += mix + state;
      } else {
        acc ^= Integer.rotateRight(acc, 1) ^ (mix + state) * 933;
      }
      int res = Integer.rotateLeft(acc, 18) - mix ^ state;
      // Later equal results replace earlier ones.
      if (res == target) {
        lastIdx = i;
      }
    }
    return lastIdx;
  }

  /**
   * Builds min(64, max(0, count)) packed longs; count also seeds state, so different counts start
   * from different states.
   */
  public List<Long> longSequence(int count) {
    int state = seed ^ count;
    int reversed = Integer.reverseBytes(state);
    int acc = 254822659;
    int mix = reversed ^ 0xf304903;
    List<Long> out = new ArrayList<Long>();
    // Negative counts give an empty list, and counts above 64 give 64 entries; -5 gives 0 and 100
    // gives 64.
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int tValue = mix + mix * i;
      int k = state >> (state & 0x1f);
      acc ^= k + acc + (k ^ tValue);
      state = k + (Integer.rotateRight(k, i & 0x1f) - (tValue ^ tValue));
      mix = tValue + ((state | i) ^ state & 0x175);
      // The product wraps, so the branch depends on its signed value against state.
      if ((state + i) * 397 >= state) {
        state += (Integer.lowestOneBit(state) ^ state) + (mix - acc);
        acc += (acc >>> (acc & 0x1f)) + ((mix | acc) ^ mix & 0x3bd);
      } else {
        mix ^= (mix ^ mix) - ((seed | acc) ^ acc & 0x8d);
      }
      // Each entry is packed as mixed word high and acc unsigned low.
      long combined = (long) (Integer.rotateLeft(acc, 29) + mix ^ state) << 32 ^ acc & 0xffffffffL;
      out.add(Long.valueOf(combined));
    }
    return out;
  }

  /**
   * Matrix hash that reads each row from right to left within the 16 by 16 cap, skipping null
   * rows.
   */
  public long hashMatrixMixed(int[][] m) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 254823128;
    int mix = reversed ^ 0xf304ad8;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] r = m[i];
      if (r == null) {
        continue;
      }
      int cols = Math.min(r.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][cols - 1 - j];
        // acc + state < acc holds when the wrapped sum falls below acc, as for a negative state
        // without overflow.
        if (acc + state < acc) {
          acc -= (mix + v) * 47;
        } else {
          state += (state + state) * 747 - (mix + mix) * 431;
        }
        int t = acc ^ seed + state + (Integer.reverse(state) ^ mix);
        mix += state ^ state;
        int u = mix ^ t ^ t;
        acc = u ^ u ^ v * mix;
        state = (mix ^ v) + (mix ^ mix);
      }
    }
    // Packs (rotl(acc, 11) ^ state ^ mix) high and acc low.
    return (long) (Integer.rotateLeft(acc, 11) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Renames keys like hashKeys, with the key's hash entering acc at each entry and state carried
   * over.
   */
  public Map<String, String> hashKeysPlain(Map<String, String> input, String prefix) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 254823098;
    int mix = reversed ^ 0xf304aba;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int z = k.hashCode();
      int t = mix + (acc ^ mix);
      mix = t - acc * t;
      // Read as (acc - state) ^ ((z + state) * 891).
      acc = acc - state ^ (z + state) * 891;
      for (int i = 0; i < 2; i++) {
        state += (acc + mix) * 115 - (mix >>> (acc & 0x1f));
      }
      // Read as (rotl(acc, 25) - mix) ^ state, printed in hex after the prefix and key.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 25) - mix ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Passes x through SeededHasher.scrambleIntValue first; everything after depends on x only
   * through that value and seed.
   */
  public int mixWithMixer(int x) {
    // A new SeededHasher is created on each call.
    SeededHasher mixer = new SeededHasher();
    int xVal = mixer.scrambleIntValue(x);
    int state = seed ^ xVal;
    int mix = Integer.reverse(state) ^ 0xf304a6d;
    int t = state + (state - mix);
    if (Integer.rotateRight(t, t & 0x1f) < xVal) {
      int v = t + ((0xf304a6d ^ xVal) + seed * t);
      t = v ^ (Integer.highestOneBit(254823021) ^ v);
    } else {
      mix ^= (seed + mix) * 951;
    }
    // The four parts are computed from mix and t before the loop; each round then mixes one part
    // into the current mix.
    int[] parts = {mix ^ 0xf304a6d, t - 254823021, 254823021 * mix, mix + 254823021};
    for (int i = 0; i < 4; i++) {
      mix ^= mix + 254823021 + (parts[i] ^ mix);
    }
    int w = Integer.reverseBytes(xVal) ^ mix ^ mix;
    // Subtraction binds before xor, so this is t ^ (rotl(...) - w).
    return t ^ Integer.rotateLeft(Integer.rotateRight(254823021, seed & 0x1f) ^ 0xf304a6d, 1) - w;
  }

  /**
   * Matrix hash reading each row right to left within the 16 by 16 cap; each cell enters state
   * through its low five bits as a rotation amount.
   */
  public long hashMatrixWide(int[][] m) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 254822539;
    int mix = reversed ^ 0xf30488b;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] r = m[i];
      if (r == null) {
        continue;
      }
      int cols = Math.min(r.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][cols - 1 - j];
        int t = acc ^ Integer.rotateLeft(mix, acc & 0x1f) + Integer.rotateLeft(acc, seed & 0x1f);
        int u = t ^ (mix - seed ^ (state + seed) * 459);
        acc = u - Integer.rotateRight(u, seed & 0x1f);
        state -= Integer.rotateRight(state, v & 0x1f) ^ (seed + mix) * 687;
        Integer.rotateLeft(mix, mix & 0x1f);
        Integer.rotateLeft(state, seed & 0x1f);
        for (int k = 0; k < 3; k++) {
          mix -= (Integer.highestOneBit(mix) ^ state) - (acc - acc);
        }
      }
    }
    // Packs (rotl(acc, 25) ^ state ^ mix) high and acc low.
    return (long) (Integer.rotateLeft(acc, 25) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Mixes two ints through a constant-based c, a single-round branch and a data-dependent rotation
   * of mix.
   */
  public int combineIntsWide(int x, int y) {
    int state = y ^ x ^ seed;
    int mix = Integer.reverse(state) ^ 0xf30477a;
    int c = 254822266 + ((254822266 + mix) * 669 - (254822266 - x));
    int t = c ^ (Integer.reverseBytes(state) ^ c);
    for (int r = 0; r < 1; r++) {
      // The loop runs once with r = 0, so this compares the wrapped t - seed with 0.
      if (t - seed <= r) {
        t = seed + t - (t - x);
      } else {
        state = (t >>> (r & 0x1f)) - (state + t);
      }
    }
    int u = t + Integer.rotateLeft(mix, t & 0x1f);
    int w = mix - u + (u >>> (seed & 0x1f)) ^ u;
    // Read as (rotl(w ^ (mix + w), 12) + mix) ^ state.
    return Integer.rotateLeft(w ^ mix + w, 12) + mix ^ state;
  }

  /**
   * Derives one mixed int for each of the first 32 values, chaining state and mix, then
   * insertion-sorts the results ascending or descending.
   */
  public int[] sortMixedInts(int[] values, boolean descending) {
    int state = seed;
    int mix = 0xf30481e ^ Integer.reverseBytes(state);
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int diff = state - seed;
      int d;
      if ((mix ^ mix) < 14) {
        d = Integer.rotateLeft(state, seed & 0x1f) - (state >>> (v & 0x1f)) ^ diff;
        state -= (state + state) * 101;
      } else {
        d = state + v;
      }
      // The four parts are taken from the current state and mix; each round below then subtracts
      // one part, xored with the current state, from state.
      int[] parts = new int[4];
      state += Integer.rotateLeft(d, state & 0x1f);
      mix ^= state - d;
      parts[0] = mix << (state & 0x1f);
      parts[1] = state << (v & 0x1f);
      parts[2] = Integer.rotateLeft(state, seed & 0x1f);
      parts[3] = Integer.rotateLeft(mix, mix & 0x1f);
      for (int k = 0; k < 4; k++) {
        state -= parts[k] ^ state;
      }
      out[i] = Integer.rotateLeft(d, 1) - mix ^ state;
    }
    // insertion sort
    for (int i = 1; i < n; i++) {
      // Shifts larger entries, or smaller ones when descending, one slot right and drops v into
      // the gap; ascending [5, 2, 4] becomes [2, 5, 4] and then [2, 4, 5]. Strict comparison keeps
      // equal values in their existing order.
      int v = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = v;
    }
    return out;
  }

  /**
   * Splits the reversed first 64 characters into pieces, closing a piece whenever bit 2 of the
   * mixed value is clear.
   */
  public List<String> splitByTag(String s) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 254823029;
    int mix = reversed ^ 0xf304a75;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      // k runs 1 then 0, so the second round compares 0 with state, which is a sign test on state.
      for (int k = 1; k >= 0; k--) {
        if (mix * k > state) {
          acc += (acc + acc) * 447 ^ acc + state;
        } else {
          state ^= Integer.rotateLeft(state, acc & 0x1f);
        }
      }
      int t = mix + ((seed + state) * 541 ^ (state ^ acc));
      state = state + ch - Integer.rotateLeft(acc, state & 0x1f);
      mix = t ^ seed;

      sb.append(ch);
      int v = Integer.rotateLeft(acc, 25) + mix ^ state;
      // Only bit 2 is tested, so a cut follows from a single bit.
      if ((v & 4) == 0) {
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
   * Same splitting scheme; the character's value enters acc in four inner rounds and again in the
   * three-round step.
   */
  public List<String> splitWithRule(String s) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 254822558;
    int mix = reversed ^ 0xf30489e;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      int t = mix - ((seed | acc) ^ acc & 0x1ff ^ (acc + seed) * 179);
      mix = t ^ (Integer.highestOneBit(t) ^ acc);
      state ^= acc;
      for (int k = 0; k < 4; k++) {
        // Read as acc ^= mix + ch + ((state | ch) ^ (state & 0x4b)).
        acc ^= mix + ch + ((state | ch) ^ state & 0x4b);
        mix = acc >> (mix & 0x1f);
      }
      int rounds = 3;
      do {
        if ((Integer.reverseBytes(mix) ^ state) != 7) {
          acc ^= acc - ch;
        } else {
          mix = Integer.rotateLeft(acc, acc & 0x1f) + (acc - mix);
        }
      } while (--rounds > 0);
      sb.append(ch);
      int v = Integer.rotateLeft(acc, 22) ^ state ^ mix;
      // A piece closes when the two lowest bits of v are clear.
      if ((v & 3) == 0) {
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
   * Matrix hash reading rows right to left within the 16 by 16 cap, with four conditional rounds
   * per cell.
   */
  public long hashMatrixDeep(int[][] m) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 254822736;
    int mix = bits ^ 0xf304950;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] r = m[i];
      if (r == null) {
        continue;
      }
      int cols = Math.min(r.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][cols - 1 - j];
        int t = mix ^ mix + acc - (seed + acc);
        int u = state + (state + v) * 961;
        mix = (acc + u) * 511 + Integer.rotateLeft(t, t & 0x1f);
        acc = u - v ^ u * mix;
        state = u ^ (Integer.highestOneBit(mix) ^ u) + (mix >>> (u & 0x1f));
        for (int k = 0; k < 4; k++) {
          // Read as ((mix | state) ^ (mix & 0x3b4)) < mix.
          if (((mix | state) ^ mix & 0x3b4) < mix) {
            state += (acc ^ mix) + (acc - v);
          } else {
            mix ^= Integer.reverse(state) ^ mix;
          }
        }
      }
    }
    // Packs (rotl(acc, 25) + mix) ^ state high and acc low.
    return (long) (Integer.rotateLeft(acc, 25) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Matrix hash reading rows right to left within the 16 by 16 cap, finishing each cell with a
   * three-way selector.
   */
  public long hashMatrixRotated(int[][] m) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 254822805;
    int mix = reversed ^ 0xf304995;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] r = m[i];
      if (r == null) {
        continue;
      }
      int cols = Math.min(r.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][cols - 1 - j];
        int rounds = 4;
        do {
          // For rounds 4, 3, 2 and 1 the bit counts are 1, 2, 1 and 1.
          if ((Integer.bitCount(rounds) ^ mix) != acc) {
            acc ^= mix + acc ^ (mix ^ v);
          } else {
            mix -= (seed + acc) * 889;
          }
        } while (--rounds > 0);
        int t = mix + (mix - v);
        mix = t - (Integer.rotateLeft(t, t & 0x1f) - acc * t);
        acc += Integer.rotateRight(mix, v & 0x1f) ^ ((state | acc) ^ state & 0x311);
        int u = state + (acc + state + v * acc);
        state = u + (mix >>> (acc & 0x1f) ^ mix >>> (u & 0x1f));
        switch ((acc + acc) * 343 & 3) {
          case 0:
            acc += (mix | state) ^ mix & 0x16c;
            break;
          case 1:
            acc -= state ^ state;
            break;
          default:
            mix = acc - seed + (mix ^ state);
        }
      }
    }
    // Packs (rotl(acc, 23) ^ state ^ mix) high and acc low.
    return (long) (Integer.rotateLeft(acc, 23) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Builds min(64, max(0, count)) longs with count seeding state; only the high 32 bits vary, and
   * the low 32 bits are the same constant for every entry.
   */
  public List<Long> longSequenceAlt(int count) {
    int state = seed ^ count;
    int mix = Integer.reverseBytes(state) ^ 0xf3047c5;
    List<Long> out = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int tVal = state - mix * 254822341;
      // The shift uses (n - 1 - i) & 0x1f, the position counted from the end; with n = 3, the
      // shifts are 2, 1 and 0.
      int u = mix ^ (tVal >> (seed & 0x1f)) - (254822341 >>> (n - 1 - i & 0x1f));
      int v = u + (u ^ tVal);
      int w = tVal + (v * 254822341 ^ (tVal + seed) * 849) - ((v | v) ^ v & 0xfa);
      state = w - (v - seed + ((v | w) ^ v & 0xd));
      mix = v - ((v ^ seed) + (state ^ v));
      // The low word is the unsigned constant; the high word is (rotl(254822341, 1) - mix) ^
      // state.
      long sub = (long) (Integer.rotateLeft(254822341, 1) - mix ^ state) << 32 ^ 254822341 & 0xffffffffL;
      out.add(Long.valueOf(sub));
    }
    return out;
  }

  /**
   * Byte mixer keyed by k ^ seed with output length min(length, 32); each byte's value enters only
   * through the comparisons and updates shown below.
   */
  public byte[] mixBytesSeeded(byte[] data, int k) {
    int state = k ^ seed;
    int bits = Integer.bitCount(state);
    int acc = 254822218;
    int mix = bits ^ 0xf30474a;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = data[i];
      // A fresh four-element array holds rotation sources taken before mix changes, and each round
      // rotates mix by the low five bits of one part.
      int[] t = new int[4];
      int d = state ^ (acc + seed) * 351;
      int e = d - acc ^ (Integer.lowestOneBit(seed) ^ d);
      t[0] = mix ^ seed;
      t[1] = (mix + seed) * 363;
      t[2] = d - e;
      t[3] = Integer.reverse(seed) ^ mix;
      for (int k2 = 0; k2 < 4; k2++) {
        mix += Integer.rotateLeft(mix, t[k2] & 0x1f);
      }
      // Read as (d - mix) & 3.
      switch (d - mix & 3) {
        case 0:
          e ^= d - d ^ mix * d;
          break;
        case 1:
          mix += (e | e) ^ e & 0x1a2;
          break;
        case 2:
          mix = (e + d) * 391 - (mix & 0x1ed ^ (mix | d));
          break;
        case 3:
          mix ^= e + d;
          break;
        default:
          e -= Integer.rotateLeft(mix, mix & 0x1f);
      }
      int w = e - (Integer.highestOneBit(mix) ^ mix);
      state = d + (w + d - (d + d));
      acc = w - (w + mix + (mix - seed));
      // The low 8 bits of (rotl(acc, 22) + mix) ^ state become the output byte.
      out[i] = (byte) (Integer.rotateLeft(acc, 22) + mix ^ state);
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 values whose mixed result equals target, or -1;
   * three inner rounds refold state and acc at each position.
   */
  public int lastIndexMixed(int[] values, int target) {
    int state = seed ^ target;
    int bits = Integer.bitCount(state);
    int acc = 254822835;
    int mix = bits ^ 0xf3049b3;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int lastIdx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = mix + (state >>> (seed & 0x1f));
      int u = acc - ((t ^ acc) - (acc ^ acc));
      // The sum wraps, so the branch depends on signed wrapped values.
      if (u + state < t) {
        t += (state + ((u ^ seed) + (u - state)) | t) ^ t & 0x163;
      } else {
        u ^= u << (t & 0x1f);
      }
      state = seed + u;
      acc = t - u ^ (Integer.highestOneBit(t) ^ u) ^ u;
      mix = t - (state ^ t);
      int rounds = 3;
      do {
        state ^= acc ^ mix ^ (Integer.reverse(acc) ^ mix);
        acc = mix - state;
      } while (--rounds > 0);
      int res = Integer.rotateLeft(acc, 19) + mix ^ state;
      // Later matches replace earlier ones.
      if (res == target) {
        lastIdx = i;
      }
    }
    return lastIdx;
  }

  /**
   * Tallies weights into five counters over the first 64 positions of the string; a null or empty
   * string gives five zeros.
   */
  public int[] countBuckets(String s) {
    int state = seed;
    int mix = 0xf304947 ^ Integer.bitCount(state);
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    int[] buckets = new int[5];
    for (int i = 0; i < len; i++) {
      s.charAt(i);
      int t = mix - state ^ ((seed | mix) ^ mix & 0x2f6);
      if (((mix | mix) ^ mix & 0x16f) < 10) {
        t -= state ^ t;
      } else {
        state -= Integer.rotateRight(t, mix & 0x1f);
      }
      mix = (state + t) * 955;
      int v = (Integer.rotateLeft(t ^ (seed ^ state), 22) ^ state ^ mix) & 0x7fffffff;
      // v is non-negative after the mask, so v % 5 falls in 0 to 4, and each step adds 1 to 4, so
      // the counters together total between len and 4 * len.
      buckets[v % 5] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Mixes two ints with four rounds between acc and rot, then masks and squares the intermediate
   * values.
   */
  public int mixPairWide(int x, int y) {
    int state = x ^ y ^ seed;
    int reversed = Integer.reverse(state);
    int acc = 254822903;
    int rot = Integer.rotateRight(reversed ^ 0xf3049f7, state & 0x1f);
    for (int i = 0; i < 4; i++) {
      acc ^= Integer.rotateRight(rot, rot & 0x1f) - (rot ^ acc);
      rot -= acc * acc;
    }
    int t = acc ^ state * acc + rot * acc;
    int u = rot ^ (state >>> (seed & 0x1f)) - (t + t) * 277;
    int v = (state | t) ^ t & 0x28;
    int w = u & 0x52 ^ (u | u);
    // Read as rotl(...) ^ (v >>> (w & 0x1f)) ^ w.
    return Integer.rotateLeft(v + (v * v - (w + v) * 109), 3) ^ v >>> (w & 0x1f) ^ w;
  }

  /**
   * Counts the first 32 strings under keys of the form trimmed string + a one- or two-digit hex
   * tag, in first-seen order; the tag comes from state that carries across elements, so equal
   * strings can land under different keys.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 254822823;
    int mix = bits ^ 0xf3049a7;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      // A null element contributes hash 0, and its key uses "" as the text.
      int hv = s == null ? 0 : s.hashCode();
      int t = state - (hv ^ mix);
      int shift = t & 0x1f;
      acc -= t >>> shift ^ mix >> shift;
      state = t + ((Integer.reverseBytes(acc) ^ acc) + (Integer.bitCount(acc) ^ acc));
      switch ((acc ^ seed) & 3) {
        case 0:
          mix = (state + state) * 511;
          break;
        case 1:
          mix -= state >> (acc & 0x1f);
          break;
        default:
          state -= (state ^ state) - (seed ^ mix);
      }
      int u = (Integer.bitCount(acc) ^ state) + ((mix | state) ^ state & 0x2ee);
      for (int k = 0; k < 3; k++) {
        state ^= state ^ acc;
        acc ^= (Integer.reverseBytes(seed) ^ acc) + (state + u);
      }
      mix = Integer.rotateRight(u, state & 0x1f) + (u - state) ^ u;
      // The tag is masked to 0 to 31, so its hex form is "0" to "1f"; for example, " ab " with tag
      // 10 becomes "aba".
      String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 13) + mix ^ state) & 0x1f);
      Integer prev = counts.get(key);
      // A missing key counts as 0 before the increment.
      counts.put(key, (prev == null ? 0 : prev.intValue()) + 1);
    }
    return counts;
  }

  /**
   * Derives one mixed int for each of the first 32 values with a per-element branch, then
   * insertion-sorts the results.
   */
  public int[] sortMixedIntsAlt(int[] values, boolean descending) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 254822817;
    int mix = bits ^ 0xf3049a1;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int d = state + ((state << (seed & 0x1f)) + (seed + mix) * 587) ^ mix;
      for (int k = 0; k < 4; k++) {
        if ((mix ^ acc) != k) {
          d ^= acc * acc;
        } else {
          acc -= (Integer.bitCount(d) ^ acc) - d * d;
        }
      }
      // Subtracting acc - d from acc leaves acc equal to d.
      acc -= acc - d;
      state = d - ((Integer.bitCount(mix) ^ d) - (acc + v) * 985);
      int t;
      if (Integer.rotateLeft(acc, mix & 0x1f) < mix) {
        t = mix - (v * mix ^ Integer.rotateLeft(state, seed & 0x1f));
        state += Integer.rotateLeft(acc, state & 0x1f) - (state + acc);
      } else {
        t = mix + (state + acc) * 557;
      }
      mix = t ^ Integer.bitCount(seed) ^ t + seed;
      out[i] = Integer.rotateLeft(acc, 22) ^ state ^ mix;
    }
    // insertion sort
    for (int i = 1; i < n; i++) {
      // Same stable insertion sort as in sortMixedInts.
      int v = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = v;
    }
    return out;
  }

  /**
   * Derives one mixed int for each of the first 32 values, with the value entering through its bit
   * count and as a rotation amount, then insertion-sorts the results.
   */
  public int[] sortMixedIntsB(int[] values, boolean descending) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 254823005;
    int mix = bits ^ 0xf304a5d;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      Integer.reverse(v);
      for (int k = 0; k < 2; k++) {
        mix = (acc ^ acc) - (state ^ state);
      }
      int t = acc ^ acc + mix;
      int u = t ^ (t + t) * 809;
      int zero = state ^ state;
      int w = u - (Integer.bitCount(v) ^ u ^ zero);
      acc = w - (w + state) * 415;
      // Rotating mix by the value's low five bits before masking selects one of four updates.
      switch (Integer.rotateRight(mix, v & 0x1f) & 3) {
        case 0:
          acc ^= mix - mix;
          break;
        case 1:
          mix += (seed | acc) ^ acc & 0x385;
          break;
        case 2:
          state += (state ^ acc) + (state - state);
          break;
        default:
          state -= mix - state ^ zero;
      }
      out[i] = Integer.rotateLeft(acc, 14) - mix ^ state;
    }
    // insertion sort
    for (int i = 1; i < n; i++) {
      // Same stable insertion sort as in sortMixedInts.
      int v = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = v;
    }
    return out;
  }

  /**
   * One character from space to underscore for each of the first 64 characters, read backwards.
   */
  public String encodeTextSalted(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 254822852;
    int mix = bits ^ 0xf3049c4;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      // The character's low five bits set the shift; 'a' (97) gives 1.
      int shift = ch & 0x1f;
      int t = state + mix + Integer.rotateRight(acc, shift);
      state += t >>> shift ^ Integer.rotateRight(t, shift);
      acc = (state >>> (mix & 0x1f)) - mix * state ^ t + (state + mix - Integer.rotateLeft(mix, shift));
      if ((state ^ state) == 31) {
        acc -= acc - state;
        mix ^= acc - ch + (ch + mix);
      } else {
        state ^= Integer.reverseBytes(seed);
      }
      mix ^= (seed ^ state) - (state ^ mix);
      // Low six bits of rotl(acc, 8) ^ state ^ mix, plus 32.
      char out = (char) (((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 0x3f) + 32);
      sb.append(out);
    }
    return sb.toString();
  }

  /**
   * Like gcdMix: mixes x and y into u and z, takes the greatest common divisor of two positive
   * longs derived from |x| and |y|, and xors it with a mixed int.
   */
  public long gcdMixLong(int x, int y) {
    int state = x ^ y ^ seed;
    int bits = Integer.bitCount(state);
    int acc = 254822993;
    int mix = bits ^ 0xf304a51;
    // Read as (state + x) & 3; 0 and 1 have their own cases, and 2 and 3 share the default.
    switch (state + x & 3) {
      case 0:
        state += ((state | 0xf304a51) ^ state & 0x102) + (Integer.highestOneBit(x) ^ state);
        break;
      case 1:
        mix = (mix + x) * 139 + (mix - state);
        break;
      default:
        acc = 0xf304a51 ^ mix << (seed & 0x1f);
        break;
    }
    int t = mix + (seed + acc);
    int u = state ^ (Integer.highestOneBit(x) ^ acc) - Integer.rotateLeft(t, t & 0x1f);
    int w = acc + (acc >>> (seed & 0x1f) ^ acc >> (u & 0x1f));
    for (int i = 0; i < 3; i++) {
      // The product wraps, so the three rounds alternate between updating u and t based on signed
      // values.
      if (t * seed < t) {
        u += (u | t) ^ u & 0x2ec ^ t - x;
      } else {
        t = (u >>> (t & 0x1f)) + (Integer.reverseBytes(seed) ^ w);
      }
    }
    int z = w + (t >> (t & 0x1f));
    // As in gcdMix, both operands are at least 1, and Math.abs works on the widened value.
    long p = Math.abs((long) x) + (u & 0xff) + 1L;
    long q = Math.abs((long) y) + (z & 0xff) + 1L;
    // Euclid's algorithm
    while (q != 0L) {
      // Standard remainder steps; p holds the divisor when q reaches 0.
      long rem = p % q;
      p = q;
      q = rem;
    }
    // Read as p ^ (u ^ (rotl(z, 6) + t)), with the int sign-extended to long.
    return p ^ (u ^ Integer.rotateLeft(z, 6) + t);
  }

  /**
   * Mixes the first 32 ints into packed longs and returns a running total in which each entry
   * subtracts the newly packed value from the previous entry.
   */
  public long[] mixLongs(int[] arr) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 254822415;
    int mix = bits ^ 0xf30480f;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long h = 0L;
    long[] out = new long[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = state + v;
      mix += t;
      int rounds = 2;
      do {
        if (t - rounds >= 22) {
          acc += (seed | mix) ^ mix & 0xfd;
        } else {
          t = seed ^ acc ^ ((mix | seed) ^ mix & 0x25f);
        }
      } while (--rounds > 0);
      state = Integer.lowestOneBit(t) ^ acc;
      acc ^= state * mix - mix * v;
      switch (state + state & 3) {
        case 0:
          acc ^= (Integer.highestOneBit(v) ^ mix) + ((v | state) ^ state & 0x226);
          break;
        case 1:
          state = Integer.highestOneBit(state) ^ mix;
          break;
        case 2:
          state -= (Integer.reverseBytes(acc) ^ mix) + (state >>> (v & 0x1f));
          break;
        case 3:
          mix ^= seed * acc - state * state;
          break;
        default:
          acc = Integer.rotateLeft(state, state & 0x1f);
          break;
      }
      long w = (long) (Integer.rotateLeft(acc, 15) + mix ^ state) << 32 ^ acc & 0xffffffffL;
      // For packed values 5 and 3, the entries are -5 and then -8.
      h -= w;
      out[i] = h;
    }
    return out;
  }

  /**
   * Maps one int to one int: a selector on the wrapped (state + seed) * 421 adjusts state, e or
   * acc, and a masked equality test then chooses how w is formed.
   */
  public int mixIntWide(int x) {
    int state = seed ^ x;
    int bits = Integer.bitCount(state);
    int acc = 254822840;
    int mix = bits ^ 0xf3049b8;
    int d = mix + (mix + 254822840) * 101;
    int e = d + (d - this.seed);
    switch ((state + this.seed) * 421 & 3) {
      case 0:
        state += e + x;
        break;
      case 1:
        e += this.seed + e;
        break;
      case 2:
        acc = 254822840 + (Integer.lowestOneBit(this.seed) ^ e);
        break;
      default:
        e -= e - e;
        break;
    }
    int v = e ^ (e - this.seed ^ acc * state);
    int w;
    // Read as ((state | v) ^ (state & 0x192)) == v.
    if (((state | v) ^ state & 0x192) == v) {
      w = v - (x ^ v);
      state = Integer.rotateRight(w, acc & 0x1f);
    } else {
      w = v + (state << (acc & 0x1f));
    }
    // The data-dependent rotation of state feeds a rotation by 24, then the result is xored with
    // state and w.
    return Integer.rotateLeft(acc + (Integer.rotateLeft(state, state & 0x1f) - (state - this.seed)), 24) ^ state ^ w;
  }

}
