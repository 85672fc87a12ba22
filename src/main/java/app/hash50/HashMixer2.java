/*
 * Provides independent, deterministic scrambling routines that turn ints, longs, doubles, strings,
 * int matrices and string maps into derived values: mixed ints, packed 64-bit words, printable
 * strings, chunk lists, bucket counts and re-keyed maps. Each method starts from the seed field
 * plus its own fixed starting constants. It folds every input element into a few local int
 * registers with xor, add, multiply, shift and rotate steps, then reads its output from those
 * registers. No method writes a field, so results depend only on the arguments and the current
 * seed, and calls may come in any order. Array and string inputs are capped at 64 chars, 32
 * elements or 16 by 16 cells, and null inputs give empty results.
 */
package app.hash50;

import app.hash12.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Integer mixing routines and scrambling utilities for strings, arrays and maps. */
public final class HashMixer2 {
  /**
   * Every method reads this as its starting key; it is public and not final, so reassigning it
   * changes all later results of this instance.
   */
  public int seed = 284428;
  public final long salt;

  public HashMixer2() {
    salt = 340492181L;
  }

  /**
   * Scrambles one int. It xors the value with seed, runs four subtract rounds on acc, then two
   * multiply rounds on state driven by a two-entry delta table, and finally combines the result
   * with a check value taken from the input's bits; the same value and seed always give the same
   * output.
   */
  public int mixInt(int value) {
    int acc = this.seed ^ value;
    int bitCount = Integer.bitCount(acc);
    int state = 340492617;
    // By precedence the tail is ((value | acc) ^ (acc & 0x239)), because & binds before ^; check
    // depends on the input only through this term and the bit count of acc.
    int check = (bitCount ^ 0x144b8149 ^ Integer.reverseBytes(340492617)) - ((value | acc) ^ acc & 0x239);
    int round = 4;
    do {
      // This parses as acc -= ((acc - round >= constant) ? X : Y); the test runs before the
      // subtraction, so the chosen arm can change from round to round as acc shrinks or wraps.
      acc -= acc - round >= 340492617 ? this.seed ^ 0x144b8149 : (this.seed + 340492617) * 845 + (Integer.reverse(acc) ^ acc);
    } while (--round > 0);
    // The rotation distance is acc & 0x1f, so it stays within 0..31; for example, acc = 37 gives a
    // rotate by 5.
    int[] deltas = new int[] { this.seed ^ acc, Integer.rotateRight(340492617, acc & 0x1f) };
    for (int i = 0; i < 2; i++) {
      int delta = deltas[i];
      state = (acc + delta) * 379 - (state + delta);
    }
    int mix = this.seed;
    int t = acc + (state - mix);
    int u = t ^ state;
    // Additive operators bind before the xors, so this is (u + u) ^ (check - (t - mix)) ^ (t ^
    // rotl(state, 29)).
    return u + u ^ check - (t - mix) ^ (t ^ Integer.rotateLeft(state, 29));
  }

  /**
   * Cuts the first 64 chars of text into consecutive pieces and closes a piece whenever the
   * per-character hash test passes; joining the returned pieces in order rebuilds exactly that
   * prefix, and null or empty text yields an empty array.
   */
  public String[] splitChunks(String text) {
    int mix = this.seed;
    Integer.reverseBytes(mix);
    String input = (text == null) ? "" : text;
    // Only the first 64 characters are read, so a 100-char text yields pieces that cover chars
    // 0..63.
    int n = Math.min(input.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    int state = 340492602;
    for (int i = 0; i < n; i++) {
      char ch = input.charAt(i);
      int rot = state & 0x1f;
      int r = Integer.rotateLeft(state, rot);
      mix ^= state * ch;
      // Picks one of three updates from the low two bits of a double rotation of state; the values
      // 2 and 3 both fall through to default.
      switch (Integer.rotateLeft(r, rot) & 3) {
        case 0:
          r = Integer.rotateRight(state, ch & 0x1f);
          break;
        case 1:
          mix ^= (r + ch) * 311;
          break;
        default:
          mix -= Integer.reverseBytes(this.seed) ^ state;
          break;
      }
      // Runs a single pass; shifted comes from r, which case 0 may have replaced with a rotation
      // by the character's low five bits.
      for (int k = 1; k > 0; k--) {
        int base = this.seed;
        int shifted = r >>> (mix & 0x1f);
        state += mix + base ^ shifted;
        mix ^= state - base ^ shifted;
      }
      int folded = Integer.reverseBytes(r) ^ r;
      state -= ch;
      int check = folded - (this.seed * mix - ((state | state) ^ state & 0x324));
      cur = cur.append(ch);
      // Tests bits 1 and 2 of the combined word and closes the current piece when both are clear;
      // a piece is never empty because ch is appended before the test.
      if (((Integer.rotateLeft(state, 24) + check ^ mix) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the trailing piece that no test closed; the length check keeps an empty string out
    // of the result.
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Builds a new map whose keys are tag + original key + a hex suffix derived from the key's
   * hashCode and the running registers, and whose values are the originals converted to strings.
   * Entries are visited in the input's iteration order, which the LinkedHashMap keeps; a null map
   * gives an empty map and a null tag acts as an empty prefix.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> map, String tag) {
    int mix = this.seed;
    int bitCount = Integer.bitCount(mix);
    int state = 340492787;
    int acc = bitCount ^ 0x144b81f3;
    Map<String, String> result = new LinkedHashMap<String, String>();
    if (map == null) return result;
    String prefix = (tag == null) ? "" : tag;
    for (Map.Entry<String, String> e : map.entrySet()) {
      // String.valueOf turns a null key into the text "null", so hashCode is never called on null;
      // values get the same conversion on put.
      String key = String.valueOf(e.getKey());
      int kh = key.hashCode();
      int base = this.seed;
      acc ^= state * base;
      mix = mix & 0x3a7 ^ (base | mix);
      // (mix | mix) ^ (mix & 0x328) equals mix with the bits of 0x328 cleared, and the result is
      // compared signed with state.
      if (((mix | mix) ^ mix & 0x328) >= state) {
        mix -= Integer.rotateRight(acc, acc & 0x1f) - (Integer.bitCount(this.seed) ^ acc);
        state += kh + acc ^ state >>> (state & 0x1f);
      } else {
        acc -= acc << (kh & 0x1f) ^ (Integer.reverseBytes(state) ^ state);
      }
      int t = state ^ (Integer.reverse(this.seed) ^ acc);
      int u = t - (Integer.rotateRight(mix, t & 0x1f) - (t ^ mix));
      state = u - (u >>> (this.seed & 0x1f));
      // The suffix is the unsigned hex of (rotl(state, 13) - acc) ^ mix with no leading zeros: 26
      // gives "1a" and -1 gives "ffffffff". Because the registers carry over between entries, the
      // same key gets a different suffix at a different position.
      String mapped = prefix + key + Integer.toHexString(Integer.rotateLeft(state, 13) - acc ^ mix);
      // If two entries produce the same text, the later value replaces the earlier one while the
      // key keeps its first position, so the result can hold fewer entries than the input.
      result.put(mapped, String.valueOf(e.getValue()));
    }
    return result;
  }

  /**
   * Returns scaled copies of up to 32 values, each equal to the input times a factor from 1 to 128
   * divided by |acc| + 1. Zero stays zero and the sign is kept, while NaN and infinities pass
   * through as the arithmetic dictates; a null array gives an empty one.
   */
  public double[] scaleDoubles(double[] values) {
    int mix = this.seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int state = 340492703;
    int acc = reverseBytes ^ 0x144b819f;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the raw bit pattern, which drops the word holding
      // the sign, the exponent and the top mantissa bits.
      int bits = (int) Double.doubleToLongBits(values[i]);
      int rot = state & 0x1f;
      // state << rot is compared signed with state, so the branch depends on which bits the shift
      // pushes into the sign position.
      if (state << rot >= state) {
        mix += acc >> rot;
        state -= acc + mix - (state - mix);
      } else {
        acc += state ^ bits;
      }
      int base = this.seed;
      state ^= (state | base) ^ state & 0x9d;
      acc = acc + ((state | state) ^ state & 0x1e9) ^ state - base;
      mix -= (state + bits) * 769 - (bits ^ state);
      // The factor is (bits & 0x7f) + 1, so 1.0..128.0, and the divisor is at least 1.0; casting
      // acc to double before Math.abs avoids the int overflow of abs(Integer.MIN_VALUE). For
      // example, value 2.0 with masked bits 0x7f and acc = -3 gives 2.0 * 128 / 4 = 64.0.
      out[i] = values[i] * (((Integer.rotateLeft(state, 27) ^ mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Folds up to 16 rows of up to 16 cells each into one long, reading each row right to left. Null
   * rows are skipped, rows may differ in length, and a null matrix leaves the starting registers
   * to form the result.
   */
  public long foldMatrix(int[][] matrix) {
    int mix = this.seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int state = 340492635;
    int acc = reverseBytes ^ 0x144b815b;
    int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        // The index cols - 1 - j walks the capped row backwards, so a longer row contributes only
        // its first 16 cells, starting with the 16th.
        int v = matrix[i][cols - 1 - j];
        int shifted = mix >> (v & 0x1f);
        mix = shifted + ((Integer.lowestOneBit(v) ^ shifted) + Integer.rotateRight(state, this.seed & 0x1f));
        int t = state ^ ((mix | 1) ^ mix & 0x3a) - (state - this.seed);
        int u = acc ^ (Integer.bitCount(t) ^ mix);
        int w = t - (u + mix) * 685;
        acc = u - (this.seed ^ u);
        state = w - w;
      }
    }
    // Shift and & both bind tighter than ^, so the high 32 bits come from (rotl(state, 2) + acc) ^
    // mix and the low 32 bits are state read as unsigned; for example, a high part of 1 with state
    // = -1 gives 0x1FFFFFFFF.
    return (long) (Integer.rotateLeft(state, 2) + acc ^ mix) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Passes value through a fresh IntMixer's mixInt first, then mixes that result with seed through
   * a pivot and two rounds, so the output depends on both that mixing step and this instance's
   * seed.
   */
  public int digestInt(int value) {
    int mixed = new IntMixer().mixInt(value);
    int t = this.seed ^ mixed;
    int check = 0x144b826e ^ Integer.bitCount(t);
    int mix = this.seed;
    int acc = t - (t - mix);
    int state = (mix + check) * 13 - (check << 14);
    int pivot = (state | state) ^ state & 0x90 ^ 0xf95c5ec4;
    int u = state ^ acc - pivot;
    for (int round = 2; round > 0; round--) {
      int k = round - 1;
      // The comparison is signed, so it holds for k = 0, and for k = 1 unless pivot is
      // Integer.MIN_VALUE, where pivot - 1 wraps to MAX_VALUE.
      if (pivot - k <= pivot) {
        pivot ^= (acc + u) * 399;
      } else {
        acc -= (u + k) * 677;
      }
    }
    // A rotation of u by acc & 0x1f, compared signed against pivot, decides whether pivot and u
    // are adjusted or acc absorbs mixed again.
    if (Integer.rotateLeft(u, acc & 0x1f) > pivot) {
      pivot -= u + u ^ acc - acc;
      u -= (acc ^ acc) + (acc + acc);
    } else {
      acc += (acc + mixed) * 609 ^ (Integer.reverseBytes(u) ^ u);
    }
    int w = u + (u - mixed ^ (pivot + acc) * 503);
    return Integer.rotateLeft(pivot, 23) ^ acc ^ w;
  }

  /**
   * Maps each of the first 64 chars to one printable char, so the output length is min(length,
   * 64); each output char depends on all earlier chars through mix, acc and state.
   */
  public String encodeText(String text) {
    int mix = this.seed;
    int reverse = Integer.reverse(mix);
    int state = 340492975;
    int acc = reverse ^ 0x144b82af;
    String input = (text == null) ? "" : text;
    int n = Math.min(input.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = input.charAt(i);
      mix ^= acc + ch + (state + mix) ^ mix;
      acc += Integer.rotateRight(acc, mix & 0x1f) - (acc << (ch & 0x1f));
      // Three passes fold acc's byte-reversed form, xored with mix, back into acc before state is
      // derived from it.
      for (int k = 3; k > 0; k--) {
        acc += Integer.reverseBytes(acc) ^ mix;
      }
      state = (acc + mix) * 371;
      // Six bits plus 32 give codes 32..95: 0 becomes a space, 33 becomes 'A' (65) and 63 becomes
      // '_'.
      sb.append((char) (((Integer.rotateLeft(state, 8) - acc ^ mix) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Has the same contract as scaleDoubles (up to 32 values, each times 1..128 over |acc| + 1) but
   * a different register schedule and rotation, so the two methods give different factors for the
   * same input.
   */
  public double[] weighDoubles(double[] values) {
    int mix = this.seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int state = 340492215;
    int acc = reverseBytes ^ 0x144b7fb7;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      int t = mix + (Integer.highestOneBit(acc) ^ mix ^ (state ^ state));
      int u = acc ^ (this.seed + state ^ t + state);
      int rot = state & 0x1f;
      int w = u ^ Integer.rotateLeft(t, rot) - Integer.rotateLeft(u, rot);
      state -= (w ^ w) - (Integer.lowestOneBit(this.seed) ^ state);
      mix = (t ^ bits) + (w - state);
      acc = w ^ ((w | w) ^ w & 0x2ed);
      // The signed sum bits + acc may wrap before the comparison; the branch decides whether acc
      // and mix take the extra terms or state absorbs acc ^ mix.
      if (bits + acc <= state) {
        acc -= Integer.rotateRight(state, mix & 0x1f);
        mix += (Integer.bitCount(acc) ^ acc) - (state >>> (acc & 0x1f));
      } else {
        state += acc ^ mix;
      }
      out[i] = values[i] * (((Integer.rotateLeft(state, 9) ^ mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Reads the first 64 chars from last to first and groups them into pieces, so joining the
   * returned list gives that prefix reversed; for example, "abc" yields pieces that join to "cba".
   */
  public List<String> reverseChunks(String text) {
    int mix = this.seed;
    int bitCount = Integer.bitCount(mix);
    int state = 340492487;
    int acc = bitCount ^ 0x144b80c7;
    String input = (text == null) ? "" : text;
    int n = Math.min(input.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // n - 1 - i uses the capped n, so for a long text reading starts at char 63, not at the end
      // of the string.
      char ch = input.charAt(n - 1 - i);
      int base = this.seed;
      int t = mix ^ ((mix | base) ^ mix & 0x109);
      int u = state - ((t << (t & 0x1f)) + (state - ch));
      mix = t - ((t | base) ^ t & 0x173);
      // This groups as ((u | mix) ^ (u & 0x266)) & 3; only the low two bits select the arm, and 2
      // and 3 share default.
      switch (((u | mix) ^ u & 0x266) & 3) {
        case 0:
          u -= u ^ mix;
          break;
        case 1:
          acc += base * acc;
          break;
        default:
          mix -= acc + mix;
          break;
      }
      int product = mix * ch;
      state = Integer.rotateLeft(mix, u & 0x1f) ^ product;
      cur = cur.append(ch);
      // Closes the current piece when bits 0 and 1 of the combined word are both zero.
      if (((Integer.rotateLeft(state, 29) ^ mix ^ acc) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Maps each of up to 32 ints to a new int, carrying h2 and mix from element to element, so each
   * output depends on every earlier input.
   */
  public int[] transformInts(int[] values) {
    int mix = this.seed;
    Integer.reverseBytes(mix);
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    int h2 = 340493119;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // (mix | v) ^ (mix & 0x1f9) brings v in, and subtracting mix * h2 ties it to the carried
      // registers.
      int t = ((mix | v) ^ mix & 0x1f9) - mix * h2;
      h2 += (t + t) * 271 - h2 * t;
      int base = this.seed;
      int mixed;
      // The left side is (h2 | base) ^ (h2 & 0xa7), compared signed with h2; the branch chooses
      // between a left shift of h2 by v's low five bits and an unsigned right shift by t's low
      // five bits.
      if (((h2 | base) ^ h2 & 0xa7) <= h2) {
        mixed = h2 << (v & 0x1f) ^ t;
      } else {
        mixed = (h2 >>> (t & 0x1f)) + t;
      }
      Integer.reverse(base);
      mix = (mixed ^ mixed) + mixed;
      int round = 4;
      int sum;
      do {
        sum = mix + h2;
      } while (--round > 0);
      int u = Integer.lowestOneBit(sum) ^ h2 ^ sum;
      out[i] = mix ^ Integer.rotateLeft(h2, 21) + u;
    }
    return out;
  }

  /**
   * Mixes up to 32 ints one to one; state, mix and acc carry across elements, so output i depends
   * on values 0..i.
   */
  public int[] mixIntArray(int[] values) {
    int mix = this.seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int state = 340492618;
    int acc = reverseBytes ^ 0x144b814a;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = state - (mix - v);
      int u = t + acc;
      state = t + (u ^ u * 237);
      for (int j = 0; j < 3; j++) {
        // This is true only when mix differs from seed in bit 0 alone; otherwise mix is recomputed
        // from state and acc.
        if ((this.seed ^ mix) == 1) {
          state ^= Integer.rotateLeft(state, mix & 0x1f) ^ Integer.rotateRight(acc, this.seed & 0x1f);
        } else {
          mix = state - acc - (acc ^ acc);
        }
      }
      mix = mix + ((this.seed + mix) * 729 ^ state - state) + Integer.rotateRight(state, v & 0x1f);
      // The left side is mix with bits outside mix raised from v and the 0x3b5 bits of mix
      // cleared, compared signed against acc; the outcome decides whether acc is rebuilt from seed
      // and v or reset to v's bit count xor state.
      if (((mix | v) ^ mix & 0x3b5) <= acc) {
        acc = (acc & 0x290 ^ (this.seed | acc)) + (v ^ state);
        state += mix * mix;
      } else {
        acc = Integer.bitCount(v) ^ state;
      }
      // Additive operators bind first, so this is (rotl(state, 24) - acc) ^ mix.
      out[i] = Integer.rotateLeft(state, 24) - acc ^ mix;
    }
    return out;
  }

  /**
   * Combines two ints into one. a and b enter together as b ^ a ^ seed, and a enters once more as
   * the final rotation distance, so swapping the arguments can change the result only through that
   * rotation.
   */
  public int combinePair(int a, int b) {
    int mixed = b ^ a ^ this.seed;
    int acc = Integer.reverse(mixed) ^ 0x144b82d5;
    Integer.highestOneBit(this.seed);
    for (int i = 0; i < 4; i++) {
      mixed = this.seed ^ acc;
    }
    int t = (mixed * acc ^ acc >> (mixed & 0x1f)) - (340493013 - this.seed);
    return Integer.rotateRight(acc, a & 0x1f) ^ t
        ^ Integer.rotateLeft(Integer.rotateLeft(acc, 21) ^ 0x144b82d5, 9) + acc;
  }

  /**
   * Combines two ints. They meet first as b ^ a ^ seed, then a enters again alone through t and u,
   * so the two arguments play different roles.
   */
  public int combinePairAlt(int a, int b) {
    int mixed = b ^ a ^ this.seed;
    Integer.reverse(mixed);
    int state = 340492988;
    for (int i = 0; i < 4; i++) {
      // The rotation distance is state & 0x1f and the comparison is signed, so any negative
      // rotated value also passes the <= 29 test.
      if (Integer.rotateLeft(state, state & 0x1f) <= 29) {
        state = Integer.bitCount(this.seed) ^ mixed;
      }
    }
    Integer.rotateLeft(state, mixed & 0x1f);
    int t = state + state * a;
    int u = (Integer.reverseBytes(t) ^ t) + (t + a) * 459;
    // u is shifted arithmetically by t's low five bits and two bits are kept; arms 0 and 1 rewrite
    // u, while 2 and 3 rewrite t instead.
    switch (u >> (t & 0x1f) & 3) {
      case 0:
        int folded = Integer.reverseBytes(u) ^ u;
        u = u ^ Integer.reverse(t) ^ folded;
        break;
      case 1:
        u = (t + t) * 599;
        break;
      default:
        t ^= mixed - a - t * mixed;
        break;
    }
    return Integer.rotateLeft(t, 31) - u ^ mixed;
  }

  /**
   * Folds up to 32 longs into one long. Each long is reduced to a rotation distance r from the xor
   * of its two 32-bit halves, so only those five bits of each element affect the result; for
   * example, halves 1 and 3 give r = 2.
   */
  public long foldLongs(long[] values) {
    int mix = this.seed;
    int state = Integer.bitCount(mix) ^ 0x144b8373;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      mix ^= Integer.reverse(state);
      int r = (int) (v ^ v >>> 32) & 0x1f;
      int t = state + Integer.rotateRight(mix, r);
      for (int k = 0; k < 3; k++) {
        if (340493171 >>> (mix & 0x1f) == t) {
          t -= (0x144b8373 | t) ^ 0x131 ^ Integer.rotateRight(t, t & 0x1f);
        } else {
          t = (this.seed | 0x144b8373) ^ 0x23;
        }
      }
      state = t + (340493171 >>> r);
    }
    // The high word carries (rotl(constant, 17) - state) ^ mix, and the low word is the constant
    // masked to unsigned.
    return (long) (Integer.rotateLeft(340493171, 17) - state ^ mix) << 32 ^ 340493171 & 0xffffffffL;
  }

  /**
   * Returns a running xor: out[i] is the xor of the packed words of elements 0..i, so out[0] is
   * the first word alone and each later entry differs from the previous one by exactly one word.
   */
  public long[] prefixLongs(int[] values) {
    int mix = this.seed;
    int reverse = Integer.reverse(mix);
    int state = 340493065;
    int acc = reverse ^ 0x144b8309;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = Integer.lowestOneBit(acc ^ (acc ^ state) - (Integer.highestOneBit(acc) ^ acc)) ^ state;
      // t * t == t holds only for t = 0 or t = 1, even with wrap-around, so the first branch runs
      // only in those cases.
      if (t * t == t) {
        t = (mix ^ v) - (t ^ t);
        state -= Integer.rotateRight(mix, mix & 0x1f);
      } else {
        state += t;
      }
      Integer.rotateRight(state, v & 0x1f);
      mix = state >> (t & 0x1f);
      acc = t ^ (t << (state & 0x1f)) - (this.seed ^ mix);
      // The & applies to state alone, so the packed word is (high << 32) xored with state as
      // unsigned, and it is then xored into the running total.
      total ^= (long) (Integer.rotateLeft(state, 21) + acc ^ mix) << 32 ^ state & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Hashes one int with seed; value enters through mixed and acc's seeding, and again directly in
   * the state update and the final w term.
   */
  public int hashInt(int value) {
    int mixed = this.seed ^ value;
    int t = Integer.reverse(mixed) ^ 0x144b822a;
    int u = Integer.bitCount(this.seed) ^ 0x144b822a;
    int mix = this.seed;
    int acc = t - (u - (mixed + mix) * 347);
    int state = 340492842 + ((acc + mix) * 841 + (acc - mix));
    for (int i = 0; i < 2; i++) {
      acc -= Integer.highestOneBit(mixed) ^ mixed;
    }
    // mixed - mixed is zero even on overflow, so this tests state < 0; a negative state takes the
    // first branch, which leaves acc at zero.
    if (mixed - mixed > state) {
      mixed = (state + acc) * 599 + acc * state;
      acc = mixed ^ mixed;
    } else {
      state += acc + value + mixed * state;
    }
    // This groups as acc - ((value | state) ^ (state & 0x152)).
    int w = acc - ((value | state) ^ state & 0x152);
    return Integer.rotateLeft(state, 13) + w ^ mixed;
  }

  /**
   * Generates min(64, max(0, size)) packed longs, with size also mixed into the starting
   * registers. A negative size gives an empty list, and sizes above 64 give 64 entries whose
   * values still depend on the full size.
   */
  public List<Long> longSequence(int size) {
    int mixed = this.seed ^ size;
    int reverse = Integer.reverse(mixed);
    int state = 340492199;
    int acc = reverse ^ 0x144b7fa7;
    List<Long> out = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, size));
    for (int i = 0; i < n; i++) {
      // idx counts down from n - 1 to 0, so the first element is built with the largest index.
      int idx = n - 1 - i;
      int t = state ^ ((state | acc) ^ state & 0x23b) + (this.seed + state);
      int u = acc + (t + idx + (Integer.reverseBytes(t) ^ acc));
      // This comparison is signed, and mixed - idx can wrap when mixed is near Integer.MIN_VALUE.
      if (mixed - idx > idx) {
        mixed = t + u;
      } else {
        mixed += u + mixed;
      }
      for (int k = 4; k > 0; k--) {
        // mixed + mixed is always even, so this test can hold only when t is even.
        if (mixed + mixed == t) {
          int base = this.seed;
          u += (mixed + base) * 591 + base * mixed;
        } else {
          mixed ^= t ^ mixed;
        }
      }
      int w = t - this.seed * t;
      state = w ^ Integer.rotateLeft(w, u & 0x1f);
      acc = state + idx;
      out.add(Long.valueOf((long) (Integer.rotateLeft(state, 28) - acc ^ mixed) << 32 ^ state & 0xffffffffL));
    }
    return out;
  }

  /**
   * Spreads the first 64 chars of text over 15 counters; each char adds a weight of 1 to 4 to one
   * bucket chosen by the running hash, so the buckets always sum to between n and 4n.
   */
  public int[] bucketChars(String text) {
    int mix = this.seed;
    int reverse = Integer.reverse(mix);
    int state = 340492319;
    int acc = reverse ^ 0x144b801f;
    String input = (text == null) ? "" : text;
    int n = Math.min(input.length(), 64);
    int[] buckets = new int[15];
    for (int i = 0; i < n; i++) {
      char ch = input.charAt(i);
      int t = state + (mix - ch);
      mix ^= (mix << (acc & 0x1f)) + (Integer.reverse(mix) ^ acc);
      int u = acc - ((Integer.highestOneBit(mix) ^ t) - ((mix | t) ^ mix & 0x23a));
      acc = mix * t - (u & 0x39d ^ (u | t));
      int base = this.seed;
      // The selector is the low two bits of (mix | base) ^ (mix & 0x395), and each arm adjusts a
      // different register before the bucket is chosen.
      switch (((mix | base) ^ mix & 0x395) & 3) {
        case 0:
          mix += t * ch - (t - ch);
          break;
        case 1:
          t = mix ^ Integer.reverseBytes(t);
          break;
        case 2:
          acc = (acc >>> (mix & 0x1f)) ^ acc;
          break;
        case 3:
          acc = (Integer.rotateLeft(mix, base & 0x1f) - ((ch | mix) ^ mix & 0x229)) ^ acc;
          break;
        default:
          t -= base + mix - (t + t);
      }
      state = mix >>> (t & 0x1f);
      // Masking with 0x7fffffff clears the sign, so % 15 gives 0..14; for example, a word of -7
      // masks to 2147483641, which lands in bucket 1.
      buckets[((Integer.rotateLeft(state, 30) + acc ^ mix) & 0x7fffffff) % 15] += (acc & 3) + 1;
    }
    return buckets;
  }

  /**
   * Has the same length rule as longSequence (clamped to 0..64, with the index counting down) but
   * a different register schedule.
   */
  public List<Long> longSequenceAlt(int size) {
    int mixed = this.seed ^ size;
    int reverseBytes = Integer.reverseBytes(mixed);
    int state = 340493164;
    int acc = reverseBytes ^ 0x144b836c;
    List<Long> out = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, size));
    for (int i = 0; i < n; i++) {
      int idx = n - 1 - i;
      acc = acc - (state ^ state ^ ((mixed | acc) ^ mixed & 0x132)) - state * state + (state - idx);
      mixed ^= (acc + state) * 359 ^ mixed - idx;
      // When this match fails, mixed is reset from seed's bit count and acc, which replaces the
      // value it was just given.
      if ((Integer.reverseBytes(this.seed) ^ state) == mixed) {
        state = (state ^ ((state | mixed) ^ state & 0x34f)) + ((Integer.reverseBytes(mixed) ^ mixed) - (idx + mixed) * 869);
      } else {
        mixed = Integer.bitCount(this.seed) ^ acc;
      }
      out.add(Long.valueOf((long) (Integer.rotateLeft(state, 4) + acc ^ mixed) << 32 ^ state & 0xffffffffL));
    }
    return out;
  }

  /**
   * Produces one printable char, code 32..95, for each of the first 64 positions of text, so the
   * output length is min(length, 64).
   */
  public String scrambleText(String text) {
    int mix = this.seed;
    int bitCount = Integer.bitCount(mix);
    int state = 340492418;
    int acc = bitCount ^ 0x144b8082;
    String input = (text == null) ? "" : text;
    int n = Math.min(input.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      input.charAt(i);
      int t = state + (Integer.rotateLeft(mix, state & 0x1f) + (state << (mix & 0x1f)));
      int u = t - (Integer.bitCount(t) ^ acc);
      state = u & 0x2f4 ^ (this.seed | u);
      int round = 2;
      do {
        // The ternary groups as (mix - acc == acc) ? ... : ..., and that test holds when mix
        // equals twice acc modulo 2^32.
        mix -= mix - acc == acc ? state - state - (mix + mix) : Integer.highestOneBit(round) ^ acc;
      } while (--round > 0);
      acc ^= Integer.rotateLeft(state, state & 0x1f) + ((state | mix) ^ state & 0x9b);
      sb.append((char) (((Integer.rotateLeft(state, 15) - acc ^ mix) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Splits the first 64 chars into consecutive pieces that rejoin to that prefix, closing a piece
   * when bit 2 of the combined word is clear; null or empty text gives an empty array.
   */
  public String[] splitTokens(String text) {
    int mix = this.seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int state = 340492410;
    int acc = reverseBytes ^ 0x144b807a;
    String input = (text == null) ? "" : text;
    int n = Math.min(input.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = input.charAt(i);
      int t = state ^ acc >>> (acc & 0x1f);
      mix += acc << (mix & 0x1f);
      int u;
      // lowestOneBit(mix) ^ mix is mix with its lowest set bit cleared, compared signed against
      // acc.
      if ((Integer.lowestOneBit(mix) ^ mix) <= acc) {
        t -= mix ^ acc;
        u = (this.seed + acc) * 967;
      } else {
        u = this.seed * acc;
      }
      state = t ^ u ^ Integer.reverse(this.seed);
      cur = cur.append(ch);
      // Only bit 2 of (rotl(state, 2) + acc) ^ mix decides a boundary.
      if (((Integer.rotateLeft(state, 2) + acc ^ mix) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Re-keys the map as tag + key + hex suffix, with values converted to strings and entry order
   * kept. Duplicate results overwrite earlier values, and a null map gives an empty map.
   */
  public Map<String, String> mapKeysHashed(Map<String, String> map, String tag) {
    int mix = this.seed;
    int bitCount = Integer.bitCount(mix);
    int state = 340492941;
    int acc = bitCount ^ 0x144b828d;
    Map<String, String> result = new LinkedHashMap<String, String>();
    if (map == null) return result;
    String prefix = (tag == null) ? "" : tag;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int kh = key.hashCode();
      int t = state + mix;
      acc += mix - mix ^ t;
      if (((acc | mix) ^ acc & 0x225) == mix) {
        int base = this.seed;
        state += mix - base - (Integer.lowestOneBit(base) ^ acc);
        mix ^= state;
      } else {
        acc ^= t * 753;
      }
      int u = mix * kh - ((state | kh) ^ state & 0x2d6);
      // Four factors taken from acc, seed, state and the key hash each multiply into acc in turn,
      // as acc * f ^ u * f.
      int[] factors = new int[4];
      int base = this.seed;
      factors[0] = (acc | base) ^ acc & 0x14f;
      factors[1] = base * state;
      factors[2] = acc - kh;
      factors[3] = state - state;
      for (int k = 0; k < 4; k++) {
        int factor = factors[k];
        acc = acc * factor ^ u * factor;
      }
      state += u - acc ^ (Integer.reverse(state) ^ u);
      mix = u ^ (acc ^ state);
      // The suffix is the hex of (rotl(state, 28) + acc) ^ mix, so it carries state from all
      // earlier entries.
      String mapped = prefix + key + Integer.toHexString(Integer.rotateLeft(state, 28) + acc ^ mix);
      result.put(mapped, String.valueOf(e.getValue()));
    }
    return result;
  }

  /**
   * Hashes up to 32 ints into new values, then sorts those hashed values (not the inputs)
   * ascending, or descending when desc is true; null gives an empty array.
   */
  public int[] sortInts(int[] values, boolean desc) {
    int mix = this.seed;
    int bitCount = Integer.bitCount(mix);
    int state = 340492563;
    int acc = bitCount ^ 0x144b8113;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] data = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int key = acc - ((state | mix) ^ state & 0x1de);
      for (int k = 0; k < 3; k++) {
        state = state - (Integer.bitCount(mix) ^ state ^ mix << (mix & 0x1f)) - (mix - k);
      }
      if ((Integer.highestOneBit(v) ^ mix) >= key) {
        int t = state - (Integer.reverse(state) ^ key ^ key + v);
        state = t - (t ^ key);
      } else {
        mix = (Integer.reverse(mix) ^ mix) - (key >>> (mix & 0x1f));
      }
      acc = key + ((mix | mix) ^ mix & 0x3a7);
      mix += state << (v & 0x1f) ^ (mix + state) * 995;
      data[i] = Integer.rotateLeft(state, 29) + acc ^ mix;
    }
    // selection sort, descending when desc is set
    for (int i = 0; i < n; i++) {
      // Selection sort: best tracks the smallest (or largest) entry of data[i..n-1], which is then
      // swapped into slot i; for n = 32 this takes 496 comparisons.
      int best = i;
      int cand = i + 1;
      while ((cand < n)) {
        // The strict comparison keeps the first of equal values as best, so ties never move an
        // entry past its equal.
        boolean better = desc ? (data[cand] > data[best]) : (data[cand] < data[best]);
        if (better) best = cand;
        cand++;
      }
      // When best equals i the swap just writes the same value back.
      int tmp = data[i];
      data[i] = data[best];
      data[best] = tmp;
    }
    return data;
  }

  /**
   * Counts up to 32 tokens under derived keys: each key is the trimmed token followed by a hex
   * suffix 0..1f from the running hash, so equal tokens share a count only when they also get the
   * same suffix. Null tokens count as the empty string with hash 0, and the map keeps first-seen
   * key order.
   */
  public Map<String, Integer> countOccurrences(String[] tokens) {
    int mix = this.seed;
    int bitCount = Integer.bitCount(mix);
    int state = 340493029;
    int acc = bitCount ^ 0x144b82e5;
    int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String token = tokens[i];
      int th = (token == null) ? 0 : token.hashCode();
      int t = mix + (state - mix);
      int rot = state & 0x1f;
      mix = t - (acc - t + Integer.rotateLeft(acc, rot));
      int count = 1;
      for (int k = 1; k > 0; k--) {
        int u = (Integer.reverseBytes(th) ^ acc) + (mix & 0x3c3 ^ (mix | state));
        mix = u >> rot ^ (Integer.bitCount(state) ^ state) ^ u;
      }
      state ^= (acc ^ acc) + state * state;
      // For example, token " ab " with a suffix value of 26 becomes key "ab1a"; the 0x1f mask
      // keeps the suffix to one or two hex digits.
      String key = (token == null ? "" : token.trim())
          + Integer.toHexString((Integer.rotateLeft(state, 15) + acc ^ mix) & 0x1f);
      // A repeated key raises its count by one; put on an existing key keeps its original position
      // in the LinkedHashMap.
      Integer prev = counts.get(key);
      if (prev != null) {
        count = 1 + prev.intValue();
      }
      counts.put(key, Integer.valueOf(count));
    }
    return counts;
  }

  /**
   * Folds up to 32 longs, last first, into one long. Each long enters only through a rotation
   * distance from the xor of its two halves; the low word of the result is the constant masked to
   * unsigned.
   */
  public long foldLongKey(long[] values) {
    int mix = this.seed;
    int state = Integer.reverse(mix) ^ 0x144b8283;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      // values[n - 1 - i] walks the capped prefix backwards, so for longer arrays reading starts
      // at index 31.
      long key = values[n - 1 - i];
      int[] parts = new int[2];
      state = Integer.rotateLeft(mix, mix & 0x1f);
      int t = mix - (mix + 340492931);
      int u = t - ((t << (t & 0x1f)) + (state ^ 0x144b8283));
      int w = u + (Integer.rotateRight(state, 3) ^ ((this.seed | u) ^ u & 0x263));
      mix = w ^ Integer.rotateRight(w, (int) (key ^ key >>> 32) & 0x1f) - (340492931 - w);
      parts[0] = state << 3;
      parts[1] = state ^ state;
      for (int k = 0; k < 2; k++) {
        state ^= parts[k] * mix ^ (mix ^ state);
      }
    }
    return (long) (Integer.rotateLeft(340492931, 11) ^ mix ^ state) << 32 ^ 340492931 & 0xffffffffL;
  }

  /**
   * Mixes one int with seed; the low two bits of mixed + value choose one of four starting
   * adjustments before rotations and a branch finish the result.
   */
  public int mixSecond(int value) {
    int mixed = this.seed ^ value;
    int reverseBytes = Integer.reverseBytes(mixed);
    int state = 340492342;
    int acc = reverseBytes ^ 0x144b8036;
    // + binds before &, so the selector is (mixed + value) & 3.
    switch (mixed + value & 3) {
      case 0:
        mixed ^= 340492342 << (this.seed & 0x1f);
        break;
      case 1:
        state = 340492342 + (acc - mixed);
        break;
      case 2:
        acc -= Integer.lowestOneBit(value) ^ mixed;
        break;
      default:
        acc = acc & 0x255 ^ (acc | mixed);
    }
    int t = mixed + state - (this.seed + state) * 419;
    int left = Integer.rotateLeft(state, acc & 0x1f);
    int right = Integer.rotateRight(t, state & 0x1f);
    int u;
    // The bit count of right xored into left is compared signed with left; the branch sets u
    // either from left and seed products or from right squared.
    if ((Integer.bitCount(right) ^ left) <= left) {
      int base = this.seed;
      u = left + (base * t ^ t * base);
      right += (right + t) * 129;
    } else {
      u = right * right;
    }
    // This groups as t ^ (rotl(right, 19) + u).
    return t ^ Integer.rotateLeft(right, 19) + u;
  }

  /**
   * Produces up to 32 ints from state and mix carried across elements, with four conditional
   * rounds per element.
   */
  public int[] mixIntsAlt(int[] values) {
    int mix = this.seed;
    int state = 0x144b8030 ^ Integer.bitCount(mix);
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = (state | state) ^ state & 0xf9 ^ ((this.seed | state) ^ state & 0x12c);
      state ^= t + state ^ mix * mix;
      int round = 4;
      do {
        // Each of the four rounds compares seed's byte-reversed form xor state against mix, then
        // either grows state or stirs mix with two rotations.
        if ((Integer.reverseBytes(this.seed) ^ state) > mix) {
          state += state ^ t;
        } else {
          mix ^= Integer.rotateRight(state, t & 0x1f) + Integer.rotateRight(mix, state & 0x1f);
        }
      } while (--round > 0);
      out[i] = Integer.rotateLeft(t, 31) ^ mix ^ state;
    }
    return out;
  }

  /**
   * Folds up to 32 longs, last first, into a long whose high word mixes state, mix and acc and
   * whose low word is state as unsigned.
   */
  public long foldLongArray(long[] values) {
    int mix = this.seed;
    int bitCount = Integer.bitCount(mix);
    int state = 340492566;
    int acc = bitCount ^ 0x144b8116;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long w = values[n - 1 - i];
      int t = mix >>> (this.seed & 0x1f) ^ state >>> (mix & 0x1f);
      for (int k = 1; k > 0; k--) {
        int u = (t ^ t) - (Integer.reverseBytes(mix) ^ state) ^ state;
        state = u - (u ^ mix);
      }
      mix -= ((state | state) ^ state & 0x1bf) - this.seed * state;
      int round = 4;
      do {
        // The rotation distance is round, which runs 4, 3, 2, 1, and the branch needs an exact
        // match with 18.
        if (Integer.rotateRight(state, round & 0x1f) == 18) {
          state += (this.seed | t) ^ t & 0x292;
        } else {
          state = (t | mix) ^ t & 0x4f;
        }
      } while (--round > 0);
      acc = t ^ mix * mix + (this.seed + t) * 241;
    }
    return (long) (Integer.rotateLeft(state, 26) ^ mix ^ acc) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Maps up to 32 ints; v enters state once by xor with mix, then three more times through its
   * byte-reversed form, and mix carries to the next element.
   */
  public int[] mixIntsRound(int[] values) {
    int mix = this.seed;
    int state = 0x144b805a ^ Integer.reverseBytes(mix);
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int low = Integer.lowestOneBit(state) ^ mix;
      state += mix ^ v;
      for (int k = 0; k < 3; k++) {
        state ^= Integer.reverseBytes(v);
        mix -= state * mix ^ mix >>> (state & 0x1f);
      }
      int base = this.seed;
      mix = mix + ((mix << (base & 0x1f)) + (Integer.highestOneBit(base) ^ state)) + low * state;
      out[i] = Integer.rotateLeft(low, 3) + state ^ mix;
    }
    return out;
  }

  /**
   * Groups up to 32 ints into at most 9 buckets keyed 0..8 by the running hash. Each bucket stores
   * v ^ acc rather than v, in input order; the TreeMap returns keys in ascending order and leaves
   * out empty buckets.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] values) {
    int mix = this.seed;
    int bitCount = Integer.bitCount(mix);
    int state = 340492303;
    int acc = bitCount ^ 0x144b800f;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int base = this.seed;
      int t = acc + ((mix ^ state) - (acc - base));
      int u = t + (mix - base ^ Integer.rotateLeft(t, t & 0x1f)) ^ Integer.rotateRight(state, 0);
      if ((state ^ Integer.lowestOneBit(mix)) > v) {
        mix += mix - mix ^ (u + mix) * 283;
        Integer.highestOneBit(mix);
      }
      acc = u - this.seed * mix;
      state = mix + v ^ (mix ^ v);
      // For example, a word of -7 masks to 2147483641, whose remainder mod 9 is 4.
      int key = ((Integer.rotateLeft(state, 14) + acc ^ mix) & 0x7fffffff) % 9;
      List<Integer> bucket = buckets.get(Integer.valueOf(key));
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        buckets.put(Integer.valueOf(key), bucket);
      }
      bucket.add(Integer.valueOf(v ^ acc));
    }
    return buckets;
  }

  /**
   * Has the same contract as scaleDoubles, with a different schedule; here the input's low bit
   * word is multiplied by state inside t.
   */
  public double[] scaleDoublesAlt(double[] values) {
    int mix = this.seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int state = 340492190;
    int acc = reverseBytes ^ 0x144b7f9e;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int t = ((acc + state) * 87 ^ (int) Double.doubleToLongBits(values[i]) * state) + mix * state;
      acc = t ^ (Integer.bitCount(this.seed) ^ t);
      if ((Integer.reverse(state) ^ acc) < acc) {
        int rot = state & 0x1f;
        mix -= state * state + Integer.rotateLeft(mix, rot);
        state = mix << rot;
      } else {
        state += (this.seed ^ mix) + (acc ^ mix);
      }
      int round = 3;
      do {
        // acc * acc wraps and can be negative for large acc, so the > 25 test uses the wrapped
        // square; this runs three rounds.
        acc += acc * acc > 25 ? ((mix | acc) ^ mix & 0x6c) - (acc >>> (mix & 0x1f)) : (mix + mix) * 381;
      } while (--round > 0);
      out[i] = values[i] * (((Integer.rotateLeft(state, 3) ^ mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Spreads the first 64 chars over 8 counters, adding a weight of 1 to 4 per char, so the
   * counters always sum to between n and 4n.
   */
  public int[] bucketBytes(String text) {
    int mix = this.seed;
    int bitCount = Integer.bitCount(mix);
    int state = 340492561;
    int acc = bitCount ^ 0x144b8111;
    String input = (text == null) ? "" : text;
    int n = Math.min(input.length(), 64);
    int[] buckets = new int[8];
    for (int i = 0; i < n; i++) {
      char ch = input.charAt(i);
      int t = state - (state << (state & 0x1f));
      mix += Integer.rotateLeft(t, mix & 0x1f);
      for (int k = 0; k < 2; k++) {
        if (t >> (mix & 0x1f) <= mix) {
          mix -= (acc + ch) * 99 ^ (Integer.lowestOneBit(t) ^ t);
        } else {
          t = (t + k) * 669 ^ mix >>> (k & 0x1f);
        }
      }
      acc ^= (mix | mix) ^ mix & 0x1ff ^ ((t | t) ^ t & 0x81);
      state = t + (t + t);
      Integer.rotateRight(mix, this.seed & 0x1f);
      for (int k = 0; k < 2; k++) {
        state = (acc + mix) * 231;
      }
      // % 8 on the masked word equals its low three bits; -7 masks to 2147483641, which lands in
      // bucket 1.
      buckets[((Integer.rotateLeft(state, 11) - acc ^ mix) & 0x7fffffff) % 8] += (acc & 3) + 1;
    }
    return buckets;
  }

  /**
   * Re-keys the map as tag + key + hex suffix with values converted to strings, keeping entry
   * order; the suffix uses the key hash through w, and mix carries into the next entry.
   */
  public Map<String, String> transformMapKeys(Map<String, String> map, String tag) {
    int mix = this.seed;
    Integer.bitCount(mix);
    Map<String, String> result = new LinkedHashMap<String, String>();
    if (map == null) return result;
    String prefix = (tag == null) ? "" : tag;
    int state = 340492455;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int kh = key.hashCode();
      int t = mix - this.seed;
      for (int k = 3; k > 0; k--) {
        // state * state == state holds only for state 0 or 1.
        if (state * state == state) {
          state -= this.seed * mix - (mix >> (mix & 0x1f));
        } else {
          t -= Integer.highestOneBit(t) ^ t ^ state - state;
        }
      }
      int base = this.seed;
      int u = t - (mix << (base & 0x1f));
      int w = mix ^ kh;
      state -= w - base ^ state << (base & 0x1f);
      mix = w ^ (w + w) * 533;
      String mapped = prefix + key + Integer.toHexString(Integer.rotateLeft(state, 7) ^ mix ^ u);
      result.put(mapped, String.valueOf(e.getValue()));
    }
    return result;
  }

  /**
   * Returns a running xor of one packed word per input, so out[i] covers elements 0..i.
   */
  public long[] longsFromInts(int[] values) {
    int mix = this.seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int state = 340493176;
    int acc = reverseBytes ^ 0x144b8378;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // sh is v's low five bits and serves as both a shift distance for mix and the rotation of
      // acc.
      int sh = v & 0x1f;
      acc -= (mix >> sh) - ((mix | acc) ^ mix & 0x236);
      switch ((state ^ state) & 3) {
        case 0:
          break;
        case 1:
          acc -= mix ^ acc;
          break;
        case 2:
          mix = Integer.rotateLeft(acc, this.seed & 0x1f);
          break;
        default:
          acc ^= state + v ^ acc - acc;
      }
      int t = Integer.rotateLeft(acc, sh);
      for (int k = 3; k > 0; k--) {
        acc -= Integer.bitCount(mix) ^ mix;
        t -= ((mix | t) ^ mix & 0x19) + (t + acc) * 241;
      }
      state = t - (mix + t) * 857;
      total ^= (long) (Integer.rotateLeft(state, 27) + acc ^ mix) << 32 ^ state & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Mixes one int with seed through one branch and two multiply rounds on w; value enters through
   * mixed and its rotations.
   */
  public int mixRounds(int value) {
    int mixed = value ^ this.seed;
    int acc = Integer.reverseBytes(mixed) ^ 0x144b8302;
    int state = 340493058 - (this.seed + acc);
    int t = mixed - (Integer.rotateRight(mixed, state & 0x1f) - Integer.rotateRight(mixed, this.seed & 0x1f));
    int u = t + (acc - t);
    int left = Integer.rotateLeft(acc, this.seed & 0x1f);
    // left >= 2 is signed, so a rotation that lands negative, or on 0 or 1, goes to the else
    // branch.
    if (left >= 2) {
      state ^= (Integer.bitCount(state) ^ state) + (acc ^ acc);
      acc -= Integer.rotateLeft(state, this.seed & 0x1f);
    } else {
      int base = this.seed;
      u += u >>> (base & 0x1f) ^ ((u | base) ^ u & 0x3cf);
    }
    int w = acc + (u + acc);
    for (int round = 2; round > 0; round--) {
      w = w - (w + state) * 305 + u * u;
    }
    return u ^ Integer.rotateLeft(state, 29) + w;
  }

  /**
   * Folds up to 16 by 16 cells into one long, reading each row left to right and skipping null
   * rows; each cell enters through acc and its lowest set bit.
   */
  public long foldMatrixAlt(int[][] matrix) {
    int mix = this.seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int state = 340492877;
    int acc = reverseBytes ^ 0x144b824d;
    int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = matrix[i][j];
        int t = acc - (mix + acc - (acc >> (mix & 0x1f)));
        int round = 2;
        int base;
        do {
          t = Integer.rotateRight(state, t & 0x1f) - ((mix | state) ^ mix & 0x42);
          base = this.seed;
          state = t - state + (mix + base);
        } while (--round > 0);
        acc = t - ((mix ^ v) - base * t);
        mix += (acc ^ acc) - (Integer.lowestOneBit(v) ^ state);
        state += (state + acc) * 277 + ((this.seed | mix) ^ mix & 0x256);
      }
    }
    return (long) (Integer.rotateLeft(state, 21) + acc ^ mix) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Returns running sums: out[i] is the sum of the packed words of elements 0..i, and the sum
   * wraps modulo 2^64 on overflow.
   */
  public long[] longPrefix(int[] values) {
    int reverseBytes = Integer.reverseBytes(this.seed);
    int state = 340492921;
    int acc = reverseBytes ^ 0x144b8279;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int doubled = acc + acc;
      state = state + (state * v ^ acc - doubled) - Integer.rotateRight(acc, v & 0x1f);
      acc += this.seed;
      for (int k = 0; k < 3; k++) {
        int t = acc ^ acc + state;
        acc = (t + doubled) * 31 + Integer.rotateRight(state, t & 0x1f);
      }
      for (int k = 0; k < 3; k++) {
        state = this.seed + doubled - ((state | doubled) ^ doubled & 0x295);
      }
      // The packed word is (rotl(state, 26) ^ doubled ^ acc) in the high half and state as
      // unsigned in the low half.
      total += (long) (Integer.rotateLeft(state, 26) ^ doubled ^ acc) << 32 ^ state & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Produces one printable char, code 32..95, for each of the first 64 positions, advancing state
   * and mix once per position.
   */
  public String textDigest(String text) {
    int mix = this.seed;
    int state = Integer.bitCount(mix) ^ 0x144b7fb9;
    String input = (text == null) ? "" : text;
    int n = Math.min(input.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      input.charAt(i);
      Integer.reverse(340492217);
      for (int k = 0; k < 4; k++) {
        // Four passes each add state's rotation by 25 to state.
        state += Integer.rotateRight(state, 25);
      }
      mix += (mix + state) * 165;
      int t = state - Integer.rotateRight(state, mix & 0x1f);
      state = t + (t ^ 0x144b7fb9);
      sb.append((char) (((Integer.rotateLeft(340492217, 30) + state ^ mix) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Folds up to 16 by 16 cells into one long, reading each row right to left and skipping null
   * rows; each cell goes through three rounds on mix and four on acc.
   */
  public long foldMatrixMix(int[][] matrix) {
    int mix = this.seed;
    int bitCount = Integer.bitCount(mix);
    int state = 340492407;
    int acc = bitCount ^ 0x144b8077;
    int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = matrix[i][cols - 1 - j];
        for (int k = 0; k < 3; k++) {
          if (state * mix < acc) {
            mix = (acc ^ v) + (mix ^ acc);
          } else {
            mix += state - this.seed ^ Integer.rotateLeft(mix, acc & 0x1f);
          }
        }
        int t = state ^ (v ^ state);
        for (int k = 4; k > 0; k--) {
          if (acc - this.seed < t) {
            acc = Integer.rotateRight(mix, mix & 0x1f) + t * mix;
          } else {
            int u = acc + mix;
            mix -= u - u;
          }
        }
        int w = mix ^ (t + acc ^ acc * t);
        state = t - t;
        int sum = state + w;
        acc += sum * 885;
        mix = w - sum * 433;
      }
    }
    return (long) (Integer.rotateLeft(state, 8) ^ mix ^ acc) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Generates min(64, max(0, size)) packed longs; unlike longSequence, the loop index i counts
   * upward and feeds mixed directly.
   */
  public List<Long> longSequenceThird(int size) {
    int mixed = this.seed ^ size;
    int reverseBytes = Integer.reverseBytes(mixed);
    int state = 340492532;
    int acc = reverseBytes ^ 0x144b80f4;
    List<Long> out = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, size));
    for (int i = 0; i < n; i++) {
      int t = acc - (Integer.rotateLeft(mixed, this.seed & 0x1f) ^ (this.seed + mixed) * 403);
      mixed += (mixed ^ i) + ((t | i) ^ t & 0x327);
      // This compares mixed xored with its byte-reversed form against state; on a mismatch state
      // is simply reset to t ^ mixed.
      if ((Integer.reverseBytes(mixed) ^ mixed) == state) {
        int u = Integer.reverse(this.seed) ^ mixed;
        int base = this.seed;
        int w = t + (u + ((t | base) ^ t & 0x251));
        t = w ^ ((state + mixed) * 85 ^ ((base | w) ^ w & 0x2aa));
      } else {
        state = t ^ mixed;
      }
      acc = t ^ Integer.rotateLeft(state, t & 0x1f);
      int rot = mixed & 0x1f;
      state ^= (state >>> rot) + Integer.rotateLeft(acc, rot);
      out.add(Long.valueOf((long) (Integer.rotateLeft(state, 19) + acc ^ mixed) << 32 ^ state & 0xffffffffL));
    }
    return out;
  }

  /**
   * Reads the first 64 chars from last to first and splits them into pieces that rejoin to the
   * reversed prefix, closing a piece when bit 2 of the combined word is clear.
   */
  public List<String> chunkWords(String text) {
    int mix = this.seed;
    int bitCount = Integer.bitCount(mix);
    int state = 340492807;
    int acc = bitCount ^ 0x144b8207;
    String input = (text == null) ? "" : text;
    int n = Math.min(input.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = input.charAt(n - 1 - i);
      int t;
      // acc ^ state is compared signed with 25, so every negative xor takes the else branch.
      if ((acc ^ state) >= 25) {
        t = (state | acc) ^ state & 0x4f;
        state ^= state ^ ch ^ (acc + acc) * 165;
      } else {
        t = mix ^ (Integer.rotateRight(acc, state & 0x1f) ^ (Integer.reverse(state) ^ mix));
      }
      int round = 3;
      do {
        acc += acc >>> (acc & 0x1f) ^ (Integer.bitCount(acc) ^ state);
        t -= state << (state & 0x1f);
      } while (--round > 0);
      int u = t + ((t ^ state) + this.seed * t);
      state ^= Integer.lowestOneBit(state) ^ state;
      mix = u ^ (state ^ acc) ^ (state + acc) * 901;
      cur = cur.append(ch);
      if (((Integer.rotateLeft(state, 30) - acc ^ mix) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if ((cur.length() > 0)) out.add(cur.toString());
    return out;
  }

  /**
   * Produces one printable char, code 32..95, for each of the first 64 chars; mix, acc and state
   * carry from char to char, so each output depends on all earlier input.
   */
  public String scrambleSuffix(String text) {
    int mix = this.seed;
    int reverse = Integer.reverse(mix);
    int state = 340492703;
    int acc = reverse ^ 0x144b819f;
    String input = (text == null) ? "" : text;
    int n = Math.min(input.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = input.charAt(i);
      // Uses the low two bits of the wrapped square of mix to pick how acc or mix changes.
      int choice = mix * mix & 3;
      if (choice != 0) {
        int delta;
        if (choice != 1) {
          delta = this.seed ^ acc;
        } else {
          acc = state - state;
          delta = mix ^ state;
        }
        acc -= delta;
      } else {
        mix = mix + ch - mix * ch;
      }
      int t = acc + (acc ^ acc);
      // rot is the char's low five bits; for example, 'a' (97) gives 1.
      int rot = ch & 0x1f;
      int u = t ^ (Integer.rotateLeft(mix, rot) ^ ((t | ch) ^ t & 0x272));
      int w = u ^ (mix - ch ^ state * u);
      int z = w + (((w | ch) ^ w & 0x1b2) - (ch + state));
      for (int k = 3; k > 0; k--) {
        mix -= Integer.lowestOneBit(state) ^ state;
        state ^= (this.seed ^ mix) - (state << (state & 0x1f));
      }
      acc = z + (Integer.rotateRight(z, rot) - (z + mix) * 957);
      sb.append((char) (((Integer.rotateLeft(state, 18) - acc ^ mix) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Re-keys the map like the other map methods (tag + key + hex suffix, with values converted to
   * strings and order kept); the values themselves are copied unchanged apart from that
   * conversion.
   */
  public Map<String, String> mapValuesHashed(Map<String, String> map, String tag) {
    int mix = this.seed;
    int bitCount = Integer.bitCount(mix);
    int state = 340492648;
    int acc = bitCount ^ 0x144b8168;
    Map<String, String> result = new LinkedHashMap<String, String>();
    if (map == null) return result;
    String prefix = (tag == null) ? "" : tag;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int kh = key.hashCode();
      Integer.rotateRight(acc, state & 0x1f);
      for (int k = 0; k < 2; k++) {
        state = Integer.highestOneBit(acc) ^ acc;
      }
      int scaled = (this.seed + acc) * 121;
      int rot = state & 0x1f;
      int t = acc ^ scaled + (mix >>> rot);
      for (int k = 0; k < 4; k++) {
        // Each of the four rounds subtracts a term built from state and the key hash from mix,
        // then feeds mix, shifted arithmetically by rot, back into t.
        mix -= (Integer.reverse(state) ^ t) + (state + kh) * 319;
        t ^= mix >> rot;
      }
      int u = Integer.reverseBytes(kh) ^ t;
      state = u - Integer.rotateLeft(u, t & 0x1f);
      acc = t - state;
      String mapped = prefix + key + Integer.toHexString(Integer.rotateLeft(state, 11) ^ mix ^ acc);
      result.put(mapped, String.valueOf(e.getValue()));
    }
    return result;
  }

  /**
   * Returns a running difference: the total starts at 0 and each packed word is subtracted, so
   * out[i] is the negated, wrapped sum of words 0..i.
   */
  public long[] longPairs(int[] values) {
    int mix = this.seed;
    int reverse = Integer.reverse(mix);
    int state = 340492230;
    int acc = reverse ^ 0x144b7fc6;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // acc ^ mix is compared signed against state to choose between a shift-and-rotate update and
      // a product update of mix.
      if ((acc ^ mix) >= state) {
        state ^= state << (state & 0x1f);
        acc -= (acc + mix) * 201 - Integer.rotateLeft(mix, state & 0x1f);
      } else {
        mix -= state ^ mix ^ state * acc;
      }
      acc ^= (mix | acc) ^ mix & 0xc8 ^ (this.seed ^ state);
      state += (state + state) * 327;
      int t = mix - (Integer.rotateRight(mix, acc & 0x1f) - (acc + acc) * 137);
      mix = t ^ (t - v ^ this.seed + acc);
      total -= (long) (Integer.rotateLeft(state, 13) - acc ^ mix) << 32 ^ state & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Returns a running xor of packed words whose high half depends on state and mix, and whose low
   * half is always the constant masked to unsigned.
   */
  public long[] longXor(int[] values) {
    int mix = this.seed;
    int state = Integer.reverse(mix) ^ 0x144b81ed;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = state ^ (this.seed ^ 0x144b81ed);
      int u = mix - (t + t);
      for (int k = 0; k < 4; k++) {
        // The constant is shifted arithmetically by seed's low five bits and compared with k,
        // which runs 0..3.
        if (340492781 >> (this.seed & 0x1f) >= k) {
          t = u - 340492781 + (340492781 >>> (t & 0x1f));
        } else {
          u = (t ^ t) - (u - k);
        }
      }
      mix = u ^ ((u | u) ^ u & 0x25c) - (u >> (u & 0x1f));
      state = t - Integer.rotateLeft(340492781, mix & 0x1f);
      total ^= (long) (Integer.rotateLeft(340492781, 10) - state ^ mix) << 32 ^ 340492781 & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Returns the last position below min(length, 32) whose running hash equals target, or -1 if
   * there is none; it never stops early, so the registers advance over every element.
   */
  public int indexOfMatch(int[] values, int target) {
    int mixed = this.seed ^ target;
    int reverseBytes = Integer.reverseBytes(mixed);
    int state = 340492882;
    int acc = reverseBytes ^ 0x144b8252;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = state + (mixed + v);
      int u = t ^ mixed + t;
      int w;
      if (mixed - this.seed > u) {
        acc ^= mixed - acc;
        w = (mixed | mixed) ^ mixed & 0x63;
      } else {
        w = u * v;
      }
      int z = u ^ w;
      int r = z - (((z | z) ^ z & 0x3bc) + (acc ^ z));
      for (int k = 1; k > 0; k--) {
        mixed ^= r >> (mixed & 0x1f);
        r = this.seed + acc;
      }
      state = r ^ acc - this.seed;
      mixed -= v * acc;
      // A later match overwrites idx, which is why the last matching position wins.
      if ((Integer.rotateLeft(state, 30) - acc ^ mixed) == target) idx = i;
    }
    return idx;
  }

  /**
   * Mixes up to 32 ints with state, mix and acc carried across elements; the sign of acc chooses
   * each step's extra update.
   */
  public int[] mixBits(int[] values) {
    int mix = this.seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int state = 340492723;
    int acc = reverseBytes ^ 0x144b81b3;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      state ^= acc << (acc & 0x1f);
      int t = mix - (v ^ acc ^ (state ^ acc));
      mix = t ^ (Integer.reverse(t) ^ state);
      // acc > 0 excludes both zero and negative values, which take the else branch.
      if (acc > 0) {
        mix ^= Integer.highestOneBit(state) ^ mix ^ (Integer.reverseBytes(this.seed) ^ state);
      } else {
        acc -= acc - acc - (state - acc);
      }
      out[i] = Integer.rotateLeft(state, 18) ^ mix ^ acc;
    }
    return out;
  }

}
