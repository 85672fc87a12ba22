/*
 * Derives repeatable pseudo-random values from its inputs and one shared integer seed. Each public
 * method starts local variables (usually state, acc and mix) from the seed, often bit-counted,
 * bit-reversed or byte-reversed, and from fixed constants. It then folds a bounded prefix of its
 * input through rounds of rotations, shifts, XORs and wrapping int arithmetic, and turns the final
 * state into a string, number, array, list or map. Methods never call one another and write no
 * field. Apart from mixWithHasher, which also runs IntHasher2, a result depends only on the
 * arguments and the seed's value at call time, so no call order is required.
 */
package hashing17;

import app.hash77.IntHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class BitMixer {

  /**
   * Public and mutable. The methods read it inside their loops and keep nothing derived from it,
   * so a new value takes effect at the next call. It acts both as a starting state and as a term
   * in the per-step mixing.
   */
  public int seed = 0x00084392;
  public final long salt;

  public BitMixer() {
    salt = 478285593L;
  }

  /**
   * Builds one output character per input character, up to 64, walking the first 64 characters
   * from last to first. A null input is treated as empty and yields "". Every output character
   * lies between ' ' (32) and '_' (95).
   */
  public String mixString(final String input) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 478286547;
    int mix = bitCount ^ 0x1c8212d3;
    String s = input == null ? "" : input;
    // Caps the work at 64 characters. A 100-character input reads indexes 63 down to 0 and never
    // looks at 64..99.
    int len = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      acc ^= (mix | acc) ^ mix & 0x3bd;
      // ch & 0x1f turns the character into a rotation distance of 0..31, so each character changes
      // how far acc is rotated. For example, 'A' (65) rotates by 1.
      mix = (mix ^ (this.seed ^ state)) - Integer.rotateLeft(acc, ch & 0x1f);
      for (int k = 2; k > 0; k--) {
        // Shifting acc left by state's low five bits can push bits out or flip the sign, and the
        // signed comparison with the unshifted acc picks which update runs. The choice is made
        // twice per character.
        if (acc << (state & 0x1f) <= acc) {
          state = (mix ^ mix) - ((this.seed | mix) ^ mix & 0x1ec);
        } else {
          mix += (Integer.reverseBytes(this.seed) ^ acc) + this.seed * state;
        }
      }
      state = (state & 0x3b4 ^ (state | ch)) + (ch + mix) * 231;
      // Because + binds tighter than ^, this is ((rotl(acc, 8) + mix) ^ state) & 0x3f, a value
      // from 0 to 63. Adding 32 maps it to printable ASCII, so 0 becomes ' ' and 63 becomes '_'.
      out.append((char) (((Integer.rotateLeft(acc, 8) + mix ^ state) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Returns an int hash of the first 64 characters, taken last to first, keyed by both the seed
   * argument and the seed field. The two seeds are XORed, so passing a seed equal to this.seed
   * starts h at 0.
   */
  public int mixStringWithSeed(final String input, final int seed) {
    int h = seed ^ this.seed;
    int reverse = Integer.reverse(h);
    int acc = 478286476;
    int mix = reverse ^ 0x1c82128c;
    String s = input == null ? "" : input;
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      // Masking with 0x1f keeps each rotation distance in 0..31, the same range rotateLeft and
      // rotateRight reduce any distance to.
      int rotated = Integer.rotateLeft(acc, mix & 0x1f);
      mix += Integer.rotateRight(h, ch & 0x1f) ^ rotated;
      // acc shifted right by its own low bits minus acc shifted left by the seed's low bits lets
      // both ends of acc reach t before the inner update.
      int t = h + ((acc >>> (acc & 0x1f)) - (acc << (this.seed & 0x1f)));
      for (int k = 1; k > 0; k--) {
        t += mix ^ acc;
        acc -= mix * t - (t ^ acc);
      }
      h = Integer.rotateLeft(t, this.seed & 0x1f);
    }
    // Rotating acc before the XOR keeps its bits from lining up with h and mix. An empty or null
    // input returns this fold of the starting values alone.
    return Integer.rotateLeft(acc, 4) ^ h ^ mix;
  }

  /**
   * Walks at most the first 32 values, evolving acc, mix and h from each element, and compares a
   * value derived from that state with needle. It returns the last index where they are equal, or
   * -1 when there is no match or values is null or empty. An element only feeds the mixing and is
   * never compared with needle directly.
   */
  public int findIndex(final int[] values, final int needle) {
    int h = this.seed ^ needle;
    int bitCount = Integer.bitCount(h);
    int acc = 478285685;
    int mix = bitCount ^ 0x1c820f75;
    // A null array counts as length 0, so the loop is skipped and -1 is returned.
    int len = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < len; i++) {
      int value = values[i];
      // Both shift amounts are fixed before acc starts rotating. The second one uses the acc from
      // before this element's rotations.
      int[] shifts = {(mix | mix) ^ mix & 0x1f3, acc + mix};
      for (int k = 0; k < 2; k++) {
        acc = Integer.rotateRight(acc, shifts[k] & 0x1f);
      }
      if (((h | mix) ^ h & 0x134) == acc) {
        mix += h + (acc * h + (mix + acc) * 517) ^ Integer.lowestOneBit(acc);
      } else {
        // value & 0x1f lets the element choose how far mix is shifted right (0..31). The shift is
        // arithmetic, so a negative mix keeps its sign bits.
        acc += h * acc ^ mix >> (value & 0x1f);
      }
      int product = value * acc;
      int low = Integer.lowestOneBit(this.seed) ^ mix;
      mix ^= low - ((acc | this.seed) ^ acc & 0x3c9);
      h = product - (mix + acc) >> (this.seed & 0x1f) ^ (Integer.highestOneBit(mix) ^ mix);
      // found is overwritten on each match, so with matches at indexes 3 and 7 the method returns
      // 7.
      if ((Integer.rotateLeft(acc, 9) ^ h ^ mix) == needle) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Returns a new array with at most the first 32 inputs, each multiplied by a factor from 1 to
   * 128 and divided by |mix| + 1. mix is set once from the seed and is not reassigned in the loop,
   * so the divisor is the same for every element. A null input gives an empty array.
   */
  public double[] scaleDoubles(final double[] data) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 478285827;
    int mix = bitCount ^ 0x1c821003;
    int len = data == null ? 0 : Math.min(data.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      Double.doubleToLongBits(data[i]);
      int x = state ^ (Integer.lowestOneBit(mix) ^ acc);
      int y = acc + x;
      int k = 4;
      // highestOneBit(y) ^ y clears y's top set bit, so for a negative y the result is
      // non-negative. Over four rounds, the signed comparison with mix picks between doubling y
      // and subtracting a rotated x.
      do {
        if ((Integer.highestOneBit(y) ^ y) <= mix) {
          y += y;
        } else {
          y -= Integer.rotateLeft(x, y & 0x1f);
        }
      } while (--k > 0);
      int mixShift = mix & 0x1f;
      state = x + (x - y ^ Integer.rotateLeft(y, mixShift));
      int stateShift = state & 0x1f;
      if (Integer.rotateLeft(mix, stateShift) != y) {
        state = (state ^ state << stateShift) - (mix * mix + (y >>> mixShift));
      } else {
        Integer.rotateLeft(mix, y & 0x1f);
      }
      acc = mix * this.seed - this.seed * mix;
      // Masking to 7 bits makes the multiplier 1.0 to 128.0. Math.abs is taken on the double, so
      // mix = Integer.MIN_VALUE gives 2147483648.0 rather than a negative int, and the +1.0 keeps
      // the divisor at least 1. NaN stays NaN, infinities stay infinite, and 0.0 stays zero.
      out[i] = data[i] * (((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Derives one int per element (at most 32) from the element and the running state, then returns
   * those derived values sorted, not the inputs. The input array is only read. With descending
   * true the largest value comes first.
   */
  public int[] sortIntsSelection(final int[] values, final boolean descending) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 478286516;
    int mix = reverse ^ 0x1c8212b4;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int value = values[i];
      int x = acc ^ (Integer.rotateRight(state, value & 0x1f) ^ acc - value);
      int k = 2;
      do {
        // reverse(2) is 0x40000000 and reverse(1) is 0x80000000. The first branch therefore needs
        // state to equal one of those with bit 2 also set; for example, with k = 1 state must be
        // exactly 0x80000004.
        if ((Integer.reverse(k) ^ state) == 4) {
          mix ^= mix - x - x * state;
        } else {
          state ^= x - this.seed;
        }
      } while (--k > 0);
      acc = (x - (value ^ x ^ state * state) + mix) * 801;
      for (int j = 3; j >= 0; j--) {
        if ((Integer.lowestOneBit(j) ^ acc) <= state) {
          acc -= (this.seed ^ mix) + (state + acc);
        } else {
          acc = acc >> (acc & 0x1f) ^ (this.seed ^ state);
        }
      }
      out[i] = Integer.rotateLeft(acc, 28) ^ state ^ mix;
    }
    // Selection sort: for each i it finds the smallest (or largest) value in out[i..len-1] and
    // swaps it into i. For 32 elements this makes 32*31/2 = 496 comparisons.
    for (int i = 0; i < len; i++) {
      int best = i;
      for (int j = i + 1; j < len; j++) {
        // The comparison is strict, so best stays at the first of equal values. When best is still
        // i, the swap leaves the array unchanged.
        boolean better = descending ? out[j] > out[best] : out[j] < out[best];
        if (better) best = j;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Same output shape as scaleDoubles: at most 32 values, each times a 1..128 factor over |mix| +
   * 1. Here x, y, acc and mix are rebuilt for each element, and mix feeds straight into that
   * element's divisor.
   */
  public double[] transformDoubles(final double[] values) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 478285714;
    int mix = reverseBytes ^ 0x1c820f92;
    int len = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      Double.doubleToLongBits(values[i]);
      int x = mix ^ acc * this.seed - (acc >>> (this.seed & 0x1f));
      int y = acc - (Integer.highestOneBit(this.seed) ^ x ^ (acc ^ this.seed));
      state ^= state ^ state;
      for (int j = 3; j >= 0; j--) {
        // & binds before ^, so this is (x | j) ^ (x & 0x26a). The comparison with j (3 down to 0)
        // is signed, so any negative result takes the first branch.
        if (((x | j) ^ x & 0x26a) < j) {
          state ^= Integer.rotateRight(state, this.seed & 0x1f);
        } else {
          y -= state + j;
        }
      }
      acc = y + (y >> (this.seed & 0x1f) ^ (y ^ state));
      mix = x - (Integer.rotateLeft(acc, acc & 0x1f) + (this.seed + x));
      // The divisor uses the mix computed on the line above, so it changes from element to
      // element.
      out[i] = values[i] * (((Integer.rotateLeft(acc, 31) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Returns one character in the range 32..95 for each of the first 64 input characters, read from
   * the last. A null input is treated as empty, and the output length is always min(length, 64).
   */
  public String encodeString(final String input) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 478286567;
    int mix = reverse ^ 0x1c8212e7;
    String str = input == null ? "" : input;
    int end = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < end; i++) {
      Integer.highestOneBit(state + state + (Integer.reverseBytes(acc ^ (str.charAt(end - 1 - i) ^ state ^ this.seed * mix)) ^ state));
      acc = Integer.reverseBytes(mix) ^ state ^ (this.seed + state) * 453;
      // Rotating acc by 12, subtracting mix, XORing state and keeping six bits selects one of 64
      // printable characters, from space to underscore.
      sb.append((char) (((Integer.rotateLeft(acc, 12) - mix ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Maps an int to an int through a fixed series of steps with no loop over data. The result
   * depends only on x and the seed.
   */
  public int mixInt(int x) {
    int h = this.seed ^ x;
    int mix = Integer.reverseBytes(h) ^ 0x1c821201;
    int acc = 0x1c821201 ^ Integer.rotateLeft(478286337, this.seed & 0x1f);
    Integer.highestOneBit(x);
    for (int i = 0; i < 4; i++) {
      // In each of four rounds, h is shifted by acc's current low five bits, so x reaches acc at
      // varying bit positions.
      acc ^= (acc >> (this.seed & 0x1f)) - (h << (acc & 0x1f));
    }
    int y = h - (mix + x) * 367 + (Integer.reverseBytes(x) ^ mix ^ (this.seed ^ mix));
    int z = acc + (Integer.rotateRight(mix, y & 0x1f) - Integer.rotateRight(mix, mix & 0x1f));
    int cur = this.seed;
    // With the default positive seed, y - cur >= y holds only when the subtraction wraps past
    // Integer.MIN_VALUE, for example when y is Integer.MIN_VALUE itself. A zero or negative seed
    // makes it hold whenever there is no overflow.
    if (y - cur >= y) {
      mix = (y << (z & 0x1f)) + (y - cur);
    } else {
      y -= mix - mix;
    }
    // Precedence gives (rotateLeft(z - (y ^ z), 23) + mix) ^ y.
    return Integer.rotateLeft(z - (y ^ z), 23) + mix ^ y;
  }

  /**
   * Unlike most string methods here, reads the first 64 characters front to back. It emits one
   * character in ' '..'_' for each character read.
   */
  public String mixChars(final String input) {
    int state = this.seed;
    Integer.reverse(state);
    String s = input == null ? "" : input;
    int len = Math.min(s.length(), 64);
    StringBuilder res = new StringBuilder();
    int acc = 478286127;
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      // mix is rebuilt from the seed, state and acc at the start of each character instead of
      // being carried over.
      int mix = (this.seed + state) * 731 ^ ((acc | state) ^ acc & 0x269);
      for (int k = 3; k > 0; k--) {
        // bitCount(acc) is 0..32, so the XOR changes only state's low six bits. The signed
        // comparison with acc picks whether state or acc is stirred, three times per character.
        if ((Integer.bitCount(acc) ^ state) <= acc) {
          state ^= Integer.rotateRight(acc, state & 0x1f) ^ state >> (this.seed & 0x1f);
        } else {
          acc ^= state >>> (mix & 0x1f);
        }
      }
      // The shift is arithmetic, so a negative state fills acc's high bits with ones, moved by ch
      // & 0x1f positions.
      acc ^= state >> (ch & 0x1f);
      state ^= this.seed + acc + ch * state;
      res.append((char) (((Integer.rotateLeft(acc, 19) ^ state ^ mix) & 0x3f) + 32));
    }
    return res.toString();
  }

  public String scrambleString(final String input) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 478285661;
    int mix = bitCount ^ 0x1c820f5d;
    String s = input == null ? "" : input;
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      // lowestOneBit(ch) isolates the character's lowest set bit (0 for '\0'). XOR with mix and
      // the mask give 0..3, and 2 and 3 both take the default branch.
      int sel = (Integer.lowestOneBit(ch) ^ mix) & 3;
      switch (sel) {
        case 0:
          acc ^= state + state;
          break;
        case 1:
          acc ^= (acc + mix) * 947 - (Integer.highestOneBit(acc) ^ state);
          break;
        default:
          state = acc ^ mix;
      }
      int shift = state & 0x1f;
      int rotated = Integer.rotateRight(state, shift);
      mix -= rotated - (acc + this.seed);
      int t = acc - (acc - this.seed) - (mix * ch + ((state | ch) ^ state & 0x31e));
      // mix - state wraps in int arithmetic, so a large positive mix minus a negative state can
      // come out negative and take the first branch.
      if (mix - state < 16) {
        t += mix;
        mix = state - ch;
      } else {
        state += (t + mix) * 85 + (t >>> shift);
      }
      acc = t ^ this.seed + mix;
      sb.append((char) (((Integer.rotateLeft(acc, 19) - mix ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Returns a 64-bit hash of at most the first 32 longs, in order. A null or empty array gives a
   * value built from the starting state alone.
   */
  public long hashLongs(final long[] ls) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 478286492;
    int mix = reverse ^ 0x1c82129c;
    int len = ls == null ? 0 : Math.min(ls.length, 32);
    for (int i = 0; i < len; i++) {
      long v = ls[i];
      // Folds the high and low 32 bits into one int the way Long.hashCode does, so both halves
      // reach the step.
      int folded = (int) (v ^ v >>> 32);
      int rotated = Integer.rotateRight(acc, 0x1f & this.seed);
      int cur = this.seed;
      int x = acc & 0x395 ^ (acc | cur) ^ rotated;
      int t;
      // This parses as (x << shift) & 3. Any shift of 2 or more clears the low two bits and
      // selects case 0, and a shift of 1 allows only cases 0 and 2.
      switch (x << (state & 0x1f) & 3) {
        case 0:
          t = (x + state) * 645;
          break;
        case 1:
          t = mix + (((x | cur) ^ x & 0x382) ^ (x + folded) * 679);
          break;
        case 2:
          t = mix - (Integer.lowestOneBit(folded) ^ state);
          break;
        case 3:
          t = mix + ((x ^ folded) ^ cur * state);
          break;
        default:
          t = mix - (x ^ mix);
      }
      acc = x - Integer.rotateLeft(x, t & 0x1f);
      state ^= t - t - (acc - this.seed);
      mix = t - (Integer.rotateRight(acc, folded & 0x1f) ^ (state ^ state));
    }
    // Packs two ints into one long: the fold goes into the high 32 bits and acc into the low 32.
    // Masking acc with 0xffffffffL stops sign extension; without it, acc = -1 would set all the
    // high bits and invert the high word.
    return (long) (Integer.rotateLeft(acc, 31) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Returns a new array of at most the first 32 bytes, each replaced by a byte derived from it,
   * the running k and acc. The input is only read, and a null input gives an empty array.
   */
  public byte[] xorBytes(final byte[] data, final int key) {
    int k = key ^ this.seed;
    Integer.reverseBytes(k);
    int len = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[len];
    int acc = 478286043;
    for (int j = 0; j < len; j++) {
      byte b = data[j];
      int rounds = 3;
      do {
        // Before each byte, three rounds double k, multiply by 261 and subtract a shifted copy,
        // all with wrapping arithmetic.
        k = (k + k) * 261 - (k << (this.seed & 0x1f));
      } while (--rounds > 0);
      int x = Integer.rotateLeft(acc, k & 0x1f) + (Integer.reverseBytes(k) ^ acc);
      int y = acc + (k ^ b);
      // Holds for a non-negative byte unless k + b overflows. For example, k = Integer.MAX_VALUE
      // with b = 1 wraps negative and takes the else branch, as does a negative byte unless the
      // sum wraps.
      if (k + b >= k) {
        x ^= Integer.reverse(k);
        k = x - this.seed;
      } else {
        k -= Integer.rotateRight(k, b & 0x1f) ^ k << (this.seed & 0x1f);
      }
      int z = y - ((x | y) ^ x & 0x1ac ^ x + b);
      acc = (z & 0x21a ^ (b | z)) - k * x;
      // The cast keeps only the low eight bits of the int result.
      out[j] = (byte) (Integer.rotateLeft(acc, 12) - x ^ k);
    }
    return out;
  }

  /**
   * Counts at most the first 32 tokens under keys made of the trimmed token plus a hex suffix from
   * 0 to 1f taken from the running state. A null token counts under the empty string plus a
   * suffix. Equal keys share a count, so the counts sum to the number of tokens read, and the
   * LinkedHashMap keeps keys in first-seen order.
   */
  public Map<String, Integer> countTrimmed(final String[] tokens) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 478286280;
    int mix = reverseBytes ^ 0x1c8211c8;
    int len = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String tok = tokens[i];
      // A null token gets hash 0 instead of failing on hashCode.
      int hash = tok == null ? 0 : tok.hashCode();
      mix += Integer.rotateLeft(state, this.seed & 0x1f);
      int x = acc + (mix * hash + (Integer.reverse(acc) ^ acc)) - (mix + state);
      for (int k = 0; k < 4; k++) {
        // A rotation reproduces x when seed & 0x1f is 0, or for bit patterns that repeat under
        // that rotation, such as 0 and -1. Otherwise the first branch runs.
        if (Integer.rotateLeft(x, this.seed & 0x1f) != x) {
          state ^= (state + state) * 245 + ((state | hash) ^ state & 0x21c);
        } else {
          state -= ((state | k) ^ state & 0xae) + (this.seed ^ state);
        }
      }
      acc = x + state * mix;
      // The suffix is Integer.toHexString of a value from 0 to 31, one or two lowercase digits: 10
      // gives "a" and 26 gives "1a".
      String key = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 11) - mix ^ state) & 0x1f);
      Integer cur = map.get(key);
      // A key not yet present starts at 1; otherwise its count goes up by one.
      map.put(key, (cur == null ? 1 : 1 + cur));
    }
    return map;
  }

  /**
   * Fills six bins from a walk over the first 64 characters, last to first, adding (mix & 3) + 1
   * to one bin per character. mix is not reassigned in the loop, so each character adds the same
   * amount, 1 to 4, and the bins sum to that amount times the characters read. Null or empty text
   * gives six zeros.
   */
  public int[] charHistogram(final String text) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 478286360;
    int mix = reverseBytes ^ 0x1c821218;
    String s = text == null ? "" : text;
    int len = Math.min(s.length(), 64);
    int[] bins = new int[6];
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      int cur = this.seed;
      int x = acc + (mix ^ state) - ((state | cur) ^ state & 0x364);
      int y = x ^ state >> (x & 0x1f);
      int z = y + ((y + cur) * 71 - ((mix | cur) ^ mix & 0xce)) - (state * state ^ ((mix | state) ^ mix & 0x330));
      // The second branch runs only when the character exactly equals the value derived from the
      // seed and z.
      if ((Integer.reverseBytes(cur) ^ z) != ch) {
        state -= state - state - (ch + mix) * 167;
        acc = z ^ Integer.rotateRight(state, mix & 0x1f);
      } else {
        acc = z + (z - ch);
      }
      // Clearing the sign bit keeps the index in 0..5. Without the mask, -5 would give -5 % 6 =
      // -5, an index outside the array; with it, -5 becomes 2147483643, which is 3 mod 6.
      bins[((Integer.rotateLeft(acc, 25) - mix ^ state) & 0x7fffffff) % 6] += (mix & 3) + 1;
    }
    return bins;
  }

  /**
   * Maps one int to another through four data-dependent rounds and a final two-way choice.
   */
  public int twistInt(final int x) {
    int h = this.seed ^ x;
    int mix = Integer.reverseBytes(h) ^ 0x1c820f78;
    int acc = 478285688 - (h + mix ^ h - h);
    int y = mix - ((acc | x) ^ acc & 0x161);
    int k = 4;
    do {
      // >>> is unsigned, so a negative acc shifted by k (4 down to 1) becomes a large positive
      // number and always takes the first branch.
      if (acc >>> (k & 0x1f) >= k) {
        acc += (Integer.reverseBytes(h) ^ h) + Integer.rotateLeft(y, x & 0x1f);
      } else {
        acc = y * h;
      }
    } while (--k > 0);
    int z = (h + acc) * 71 + (y - y) ^ y;
    int w = z | acc;
    int res;
    // Precedence gives ((z & 0x372) ^ w) == 17, so only that exact value selects the first branch.
    if ((z & 0x372 ^ w) == 17) {
      h -= Integer.rotateLeft(z, z & 0x1f) + (w ^ acc & 0x5c);
      res = acc + (Integer.highestOneBit(acc) ^ z ^ z + acc);
    } else {
      res = acc ^ z - h + Integer.rotateRight(h, h & 0x1f);
    }
    // rotateLeft(res, 23) - z is computed first and then XORed with h.
    return h ^ Integer.rotateLeft(res, 23) - z;
  }

  /**
   * Maps each of at most the first 32 ints to a new int. state and mix carry over from element to
   * element, so each output also depends on the elements before it.
   */
  public int[] mapInts(final int[] xs) {
    int state = this.seed;
    int mix = Integer.reverseBytes(state) ^ 0x1c821084;
    int len = xs == null ? 0 : Math.min(xs.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int t = xs[i];
      state -= (state | mix) ^ state & 0x2af;
      int x = state << (mix & 0x1f) ^ mix + t;
      int cur = this.seed;
      int y = x ^ (state * state ^ x * cur) ^ (state ^ 0x1c821084) + ((cur | state) ^ state & 0x1ee);
      // state + state wraps, so for state = 0x40000000 the doubled value is Integer.MIN_VALUE and
      // the comparison with t goes the other way.
      if (state + state > t) {
        mix = y + (Integer.rotateRight(state, t & 0x1f) - (this.seed | 0x1c821084));
        state -= Integer.rotateLeft(mix, mix & 0x1f) + mix * 478285956;
      } else {
        mix = y ^ state ^ state << (state & 0x1f);
      }
      // The rotated constant is the same for every element, so outputs vary only through state and
      // mix.
      out[i] = Integer.rotateLeft(478285956, 4) ^ state ^ mix;
    }
    return out;
  }

  /**
   * Uses the same key scheme and counting as countTrimmed: the trimmed word (empty for null) plus
   * a 0..1f hex suffix, first-seen order, at most 32 words. Here the word's hash reaches w and, on
   * the first branch, acc.
   */
  public Map<String, Integer> countHashKeys(final String[] words) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 478286444;
    int mix = reverseBytes ^ 0x1c82126c;
    int len = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String word = words[i];
      int hash = word == null ? 0 : word.hashCode();
      int x = acc - (Integer.lowestOneBit(this.seed) ^ state);
      int y = x + (state - x);
      int z = Integer.bitCount(mix) ^ mix;
      int w = hash ^ y;
      int v = z ^ w;
      // The signed comparison of reverse(mix) ^ mix with y picks how acc is rebuilt; the first
      // branch folds the word's hash in through w.
      if ((Integer.reverse(mix) ^ mix) > y) {
        acc = y + (w + (this.seed ^ y));
        v += acc - v;
      } else {
        acc = this.seed + mix ^ mix >> (mix & 0x1f);
      }
      state = v + (Integer.rotateRight(mix, mix & 0x1f) + (v << (acc & 0x1f)));
      mix ^= acc + state;
      String skey = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 21) - mix ^ state) & 0x1f);
      Integer c = map.get(skey);
      map.put(skey, (c == null ? 1 : 1 + c));
    }
    return map;
  }

  /**
   * Returns one long per input int (at most 32). out[i] is the XOR of the packed words of steps 0
   * through i, so out[0] is step 0's word and out[i] ^ out[i - 1] recovers step i's word.
   */
  public long[] accumulateLongs(final int[] xs) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 478285995;
    int mix = reverseBytes ^ 0x1c8210ab;
    int len = xs == null ? 0 : Math.min(xs.length, 32);
    long[] out = new long[len];
    long total = 0L;
    for (int i = 0; i < len; i++) {
      int u = xs[i];
      for (int k = 2; k > 0; k--) {
        // highestOneBit(acc) is 0, a single bit, or Integer.MIN_VALUE for a negative acc. After
        // XOR with state, a signed comparison with 23 decides whether mix is rebuilt from the
        // element's bit count.
        if ((Integer.highestOneBit(acc) ^ state) > 23) {
          mix = Integer.bitCount(u) ^ state;
        } else {
          state ^= acc - acc - mix * state;
        }
      }
      int x = (mix + acc) * 101 - ((acc | state) ^ state & 0x1cb);
      acc = x - (x + x);
      int y = state * state ^ ((state | acc) ^ state & 0x3d8);
      mix = y - (acc - y);
      state ^= Integer.bitCount(this.seed);
      // The high half holds the rotated acc minus mix XOR state, and the low half holds acc masked
      // against sign extension. total keeps the running XOR of these words.
      total ^= (long) (Integer.rotateLeft(acc, 14) - mix ^ state) << 32 ^ acc & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * A new IntHasher2 is created on every call, and its mixInt of value feeds the rest of this method.
   */
  public int mixWithHasher(final int value) {
    // Only the IntHasher2 result reaches the rest of the method, so two values that IntHasher2
    // maps to the same int give the same result here.
    int hashed = new IntHasher2().mixInt(value);
    int h = this.seed ^ hashed;
    int reverseBytes = Integer.reverseBytes(h);
    int acc = 478285622;
    int mix = reverseBytes ^ 0x1c820f36;
    int x = h - (478285622 + h);
    // A rotation by 0 always gives the constant back, so mix & 0x1f == 0 takes the else branch.
    if (Integer.rotateRight(478285622, mix & 0x1f) != 478285622) {
      int y = x - x ^ 0x1c820f36;
      acc = y - ((x + y) * 363 - ((mix | x) ^ mix & 0x28b));
    } else {
      x = mix ^ Integer.reverse(hashed);
    }
    int z = mix + (mix ^ acc);
    // Precedence gives (z + x) ^ (acc + (((z + acc) * 51) ^ (z << (z & 0x1f)))). That value is
    // rotated left by 6 and then XORed with x and z.
    return Integer.rotateLeft(z + x ^ acc + ((z + acc) * 51 ^ z << (z & 0x1f)), 6) ^ x ^ z;
  }

  /**
   * Returns a new array of at most the first 32 inputs, each scaled by a 1..128 factor and divided
   * by |y| + 1. y comes from the low 32 bits of the value's IEEE bit pattern, the seed and state.
   */
  public double[] normalizeDoubles(final double[] in) {
    int state = this.seed;
    Integer.bitCount(state);
    int len = in == null ? 0 : Math.min(in.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      // The int cast keeps only the low 32 bits of doubleToLongBits. Values that differ only in
      // the high word, such as 1.0 and 2.0 (low word 0 for both), give the same bits.
      int bits = (int) Double.doubleToLongBits(in[i]);
      for (int k = 1; k > 0; k--) {
      }
      int x = this.seed ^ 0x1c821167;
      int y = (state + (x + 478286183) * 223 + x) * 691 ^ bits + x ^ x;
      state = y ^ y;
      out[i] = in[i] * (((Integer.rotateLeft(478286183, 14) + y ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Returns a new array of at most the first 32 bytes, each derived from the byte, the key, the
   * seed and the running h, acc and mix.
   */
  public byte[] mixBytes(final byte[] data, final int key) {
    int h = key ^ this.seed;
    int bitCount = Integer.bitCount(h);
    int acc = 478286211;
    int mix = bitCount ^ 0x1c821183;
    int len = data == null ? 0 : Math.min(data.length, 32);
    byte[] result = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = data[i];
      // The first branch runs only when the wrapping difference acc - mix is exactly 4; otherwise
      // acc is doubled and mixed with the seed.
      if (acc - mix == 4) {
        mix ^= h + mix;
        h = (mix + acc) * 225 - (mix >> (this.seed & 0x1f));
      } else {
        acc = acc + acc ^ (this.seed + mix) * 899;
      }
      // Four rounds, with j running from 3 down to 0. j enters through mix | j, so the low two
      // bits of mix change from round to round.
      for (int j = 3; j >= 0; j--) {
        acc -= (mix + h) * 853 - (h + acc) * 287;
        mix = mix & 0x39c ^ (mix | j);
      }
      int x = mix - ((b ^ acc) + Integer.rotateRight(mix, mix & 0x1f));
      acc += this.seed * acc - (acc ^ acc);
      int y = h + acc;
      mix = x ^ y * 567;
      h = y * 145;
      // The cast keeps the low eight bits of (rotl(acc, 13) + mix) ^ h.
      result[i] = (byte) (Integer.rotateLeft(acc, 13) + mix ^ h);
    }
    return result;
  }

  /**
   * Returns an int hash of the first 64 characters, taken last to first, keyed by key ^ seed. A
   * null input is treated as empty.
   */
  public int hashString(final String input, final int key) {
    int h = key ^ this.seed;
    int reverse = Integer.reverse(h);
    int acc = 478285947;
    int mix = reverse ^ 0x1c82107b;
    String s = input == null ? "" : input;
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      acc ^= (mix | ch) ^ mix & 0x25a;
      int zero = h ^ h;
      int x = (mix ^ mix + mix + zero) + ((h + h) * 815 ^ zero);
      // (x ^ acc) & 3 is 0..3, so exactly one numbered case runs. Case 2 leaves acc and x
      // unchanged for this character.
      switch ((x ^ acc) & 3) {
        case 0:
          acc -= x - this.seed;
          break;
        case 1:
          acc += (h >>> (h & 0x1f)) + h * h;
          break;
        case 2:
          break;
        case 3:
          x = Integer.rotateLeft(x, this.seed & 0x1f);
          break;
        default:
          x = Integer.rotateLeft(x, acc & 0x1f) + ((this.seed | acc) ^ acc & 0x1ad);
      }
      // The arithmetic shift copies acc's sign into h's high bits, and a shift of 0 makes h equal
      // acc.
      h = acc >> (this.seed & 0x1f);
      mix = x ^ Integer.rotateLeft(h, ch & 0x1f);
    }
    return Integer.rotateLeft(acc, 27) ^ h ^ mix;
  }

  /**
   * Derives one int per element (at most 32), then sorts the derived values with the same
   * selection pass as sortIntsSelection. The order is ascending unless descending is true, and the
   * input array is only read.
   */
  public int[] sortIntsInsertion(final int[] values, final boolean descending) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 478285656;
    int mix = reverseBytes ^ 0x1c820f58;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int x = state - Integer.rotateLeft(mix, acc & 0x1f);
      acc += this.seed + acc + (Integer.bitCount(acc) ^ mix);
      // acc + acc can wrap; for acc = 0x40000000 the sum is Integer.MIN_VALUE and the else branch
      // runs.
      if (acc + acc > 24) {
        mix -= x ^ v;
      } else {
        mix += Integer.reverseBytes(mix) ^ acc;
      }
      int k = 3;
      do {
        state = mix - acc;
        mix ^= mix - mix;
      } while (--k > 0);
      out[i] = Integer.rotateLeft(acc, 10) - mix ^ state;
    }
    // For each i, finds the extreme of out[i..] and swaps it into position i.
    for (int i = 0; i < len; i++) {
      int best = i;
      for (int j = i + 1; j < len; j++) {
        boolean better = descending ? out[j] > out[best] : out[j] < out[best];
        if (better) best = j;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Walks at most the first 32 values from last to first and puts each into bucket 0, 1 or 2,
   * chosen by the running state. Lists grow in walk order, so within a bucket the values come out
   * reversed relative to the input. Map keys appear in the order buckets are first used.
   */
  public Map<Integer, List<Integer>> groupByBucket(final int[] data) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 478286323;
    int mix = reverse ^ 0x1c8211f3;
    int len = data == null ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      int x = data[len - 1 - i];
      for (int j = 0; j >= 0; j--) {
        if (((acc | j) ^ acc & 0xb8) != 3) {
          state = (state ^ state) + (mix - mix);
        } else {
          acc += (Integer.reverse(mix) ^ state) + (Integer.lowestOneBit(state) ^ acc);
        }
      }
      int y = mix + ((state | acc) ^ state & 0x65);
      int cur = this.seed;
      switch (acc - cur & 3) {
        case 0:
          y ^= state ^ state;
          break;
        case 1:
          y += acc ^ cur;
          break;
        case 2:
          state += acc + state ^ y << (y & 0x1f);
          break;
        case 3:
          state += state + x - (y >>> (y & 0x1f));
          break;
        default:
          acc -= Integer.lowestOneBit(y) ^ acc;
      }
      state += ((y | acc) ^ y & 0x35a) + ((y | state) ^ y & 0x11f);
      // y ^ y is 0, so mix is zero from here on in this step and the value appended below is x
      // itself.
      mix = y ^ y;
      acc = (Integer.reverseBytes(state) ^ mix) - (acc ^ Integer.reverse(state));
      // Masking the sign bit keeps the bucket in 0..2.
      int bucket = ((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x7fffffff) % 3;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      list.add(x ^ mix);
    }
    return map;
  }

  /**
   * Produces min(64, max(0, cnt)) longs, so a negative cnt gives an empty list and 100 gives 64.
   * cnt also sets the starting h through seed ^ cnt.
   */
  public List<Long> generateLongs(final int cnt) {
    int h = this.seed ^ cnt;
    int bitCount = Integer.bitCount(h);
    int acc = 478286552;
    int mix = bitCount ^ 0x1c8212d8;
    List<Long> out = new ArrayList<>();
    int total = Math.min(64, Math.max(0, cnt));
    for (int i = 0; i < total; i++) {
      // y counts down from total - 1 to 0 and feeds x and z, so each element's position shapes its
      // value.
      int y = total - 1 - i;
      int k = 2;
      do {
        // Two rounds. A signed comparison of highestOneBit(h) ^ mix with acc picks between scaling
        // mix + acc by 513 and a rotated mix minus a seed term.
        mix += (Integer.highestOneBit(h) ^ mix) >= acc ? (mix + acc) * 513
            : Integer.rotateRight(mix, k & 0x1f) - (this.seed + h) * 621;
      } while (--k > 0);
      int x = acc - (h ^ y ^ h >> (acc & 0x1f));
      acc = x ^ (x ^ mix ^ this.seed * h);
      int z = Integer.reverse(y) ^ mix;
      h = Integer.rotateRight(h, h & 0x1f) + z;
      // The high half is (rotl(acc, 15) + mix) ^ h; the low half is acc masked to 32 bits.
      out.add((long) (Integer.rotateLeft(acc, 15) + mix ^ h) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }

  /**
   * Splits the first 64 characters, in order, into consecutive pieces, closing a piece after any
   * character where the low two bits of the mixed state are zero. Joining the pieces gives back
   * those characters, no piece is empty, and null or empty input gives an empty list.
   */
  public List<String> splitToChunks(final String s) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 478285845;
    int mix = bitCount ^ 0x1c821015;
    String input = s == null ? "" : s;
    int n = Math.min(input.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = input.charAt(i);
      int x = state + (acc * state - ((mix | ch) ^ mix & 0x122));
      state = x + ((acc ^ x) + (mix << (this.seed & 0x1f)));
      acc = acc ^ acc ^ (mix ^ acc);
      int y = mix ^ ((mix | acc) ^ mix & 0x365) + (mix ^ acc);
      mix = y + (state + state ^ y + state);
      switch (state - acc & 3) {
        case 0:
          mix ^= mix - this.seed - mix * ch;
          break;
        case 1:
          acc -= (mix + mix) * 305 + state * ch;
          break;
        case 2:
          mix += mix * acc;
          break;
        default:
          mix = acc + ch;
      }
      for (int j = 2; j >= 0; j--) {
        if (mix >>> (state & 0x1f) != state) {
          acc -= state - this.seed + (mix >> (acc & 0x1f));
        } else {
          mix -= state + j ^ (acc ^ acc);
        }
      }
      cur.append(ch);
      // ch is appended before the test, so a closed piece holds at least one character.
      if (((Integer.rotateLeft(acc, 1) + mix ^ state) & 3) == 0) {
        String piece = cur.toString();
        chunks.add(piece);
        cur.setLength(0);
      }
    }
    // Keeps the trailing characters that did not close a piece.
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks;
  }

  /**
   * Copies m into a new LinkedHashMap in m's iteration order, rewriting each key as prefix + key +
   * a hex suffix from the running acc and state. Values pass through String.valueOf. A null map
   * gives an empty map, and a null prefix is treated as empty.
   */
  public Map<String, String> prefixMapKeys(final Map<String, String> m, final String prefix) {
    int state = this.seed;
    int acc = 0x1c82101e ^ Integer.reverse(state);
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : m.entrySet()) {
      // String.valueOf turns a null key into "null", so hashCode is never called on null; null
      // values become "null" too.
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      int x = acc + (state + acc) * 195;
      int shift = state & 0x1f;
      int y = Integer.rotateLeft(x, shift) ^ this.seed * state;
      int k = 3;
      do {
        if (Integer.rotateRight(y, shift) != state) {
          x += state + x;
        } else {
          x = (y | y) ^ y & 0x29f;
        }
      } while (--k > 0);
      acc = x + ((hash ^ state) + (x + state));
      // toHexString prints the unsigned 32-bit value in up to eight lowercase digits, without
      // padding. If two entries produce the same key, the later one in m's order replaces the
      // earlier, and the result has fewer entries than m.
      out.put(pre + key + Integer.toHexString(Integer.rotateLeft(Integer.highestOneBit(this.seed) ^ acc, 3) - acc ^ state),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Copies entries with the same key rule as prefixMapKeys, using tag as the prefix. state, acc
   * and mix carry from entry to entry, so a suffix also depends on the entries before it in m's
   * order.
   */
  public Map<String, String> digestMapKeys(final Map<String, String> m, final String tag) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 478286007;
    int mix = bitCount ^ 0x1c8210b7;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    String t = tag == null ? "" : tag;
    for (Map.Entry<String, String> e : m.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      int x = acc - ((mix | acc) ^ mix & 0x3e5);
      // Both steps are read before the loop changes state, so the second step still uses the state
      // from before the loop.
      int[] steps = {state - this.seed, state ^ mix};
      for (int j = 0; j < 2; j++) {
        state -= Integer.rotateLeft(mix, state & 0x1f) + steps[j] * mix;
      }
      acc = x - (state - state + (mix + x) * 293) - ((state | mix) ^ state & 0x351);
      mix -= acc + state;
      state -= Integer.rotateLeft(acc, state & 0x1f) - (hash + state);
      out.put(t + key + Integer.toHexString(Integer.rotateLeft(acc, 24) - mix ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Puts each of at most the first 32 values, in order, into a bucket from 0 to 9. The TreeMap
   * returns buckets in ascending key order, and only buckets that received a value exist. Each
   * list holds the value XORed with that step's mix, not the value itself.
   */
  public Map<Integer, List<Integer>> groupIntoTreeBuckets(final int[] data) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 478286102;
    int mix = reverseBytes ^ 0x1c821116;
    int len = data == null ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> tree = new TreeMap<>();
    for (int i = 0; i < len; i++) {
      int e = data[i];
      for (int k = 1; k > 0; k--) {
        if (Integer.rotateRight(state, this.seed & 0x1f) > mix) {
          state -= (state + acc) * 9 + (acc ^ state);
        } else {
          mix += state << (mix & 0x1f);
        }
      }
      int x = state + (Integer.highestOneBit(state) ^ state);
      acc -= mix * acc + (mix + acc);
      int shift = acc & 0x1f;
      state = x - (Integer.rotateLeft(acc, shift) - (x >>> shift));
      int y = state << shift;
      // + binds before ^, so mix is y ^ (y + y).
      mix = y ^ y + y;
      int bucket = ((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 0x7fffffff) % 10;
      List<Integer> list = tree.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        tree.put(bucket, list);
      }
      list.add(e ^ mix);
    }
    return tree;
  }

  /**
   * The seed parameter is a key-prefix string, separate from the seed field. Entries are otherwise
   * copied as in prefixMapKeys, with a full hex suffix and values through String.valueOf.
   */
  public Map<String, String> scrambleMapKeys(final Map<String, String> m, final String seed) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 478286177;
    int mix = reverseBytes ^ 0x1c821161;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    String p = seed == null ? "" : seed;
    for (Map.Entry<String, String> e : m.entrySet()) {
      String key = String.valueOf(e.getKey());
      int kcode = key.hashCode();
      int low = Integer.lowestOneBit(state) ^ acc;
      // The key's hash picks the rotation distance for mix, from 0 to 31.
      int shift = kcode & 0x1f;
      mix += low ^ Integer.rotateRight(mix, shift);
      int x = acc + (Integer.lowestOneBit(acc) ^ mix);
      // Arrow cases do not fall through; values 2 and 3 both take default.
      switch ((mix ^ state) & 3) {
        case 0 -> state += (mix + state) * 799;
        case 1 -> x += state << (state & 0x1f) ^ ((this.seed | x) ^ x & 0xaf);
        default -> state -= mix >> shift ^ x * state;
      }
      for (int k = 2; k > 0; k--) {
        // Each of the two rounds compares mix, rotated by state's low five bits, with the fixed
        // value 28.
        if (Integer.rotateLeft(mix, state & 0x1f) != 28) {
          state += (x | mix) ^ x & 0x2f9 ^ (this.seed ^ mix);
        } else {
          x += (x ^ state) - this.seed * state;
        }
      }
      acc = x + (mix + state) * 743;
      out.put(p + key + Integer.toHexString(Integer.rotateLeft(acc, 27) - mix ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Walks at most the first 32 values from last to first into buckets 0..5, storing each value
   * XORed with that step's y.
   */
  public Map<Integer, List<Integer>> groupByModulo(final int[] data) {
    int state = this.seed;
    Integer.bitCount(state);
    int len = data == null ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    int acc = 478286541;
    for (int i = 0; i < len; i++) {
      int v = data[len - 1 - i];
      int rotated = Integer.rotateLeft(acc, acc & 0x1f);
      int x = Integer.bitCount(acc + (acc + state)) ^ state;
      int y = rotated - (rotated + rotated);
      acc = x + (state - y ^ x - this.seed);
      for (int j = 0; j < 3; j++) {
        acc = state >> (v & 0x1f);
        // Over three rounds y is folded with the seed and state, while acc ends as state shifted
        // right by v & 0x1f.
        y ^= (this.seed ^ y) + (state + state) * 171;
      }
      // The sign mask keeps the bucket in 0..5.
      int bucket = ((Integer.rotateLeft(acc, 1) - y ^ state) & 0x7fffffff) % 6;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      list.add(v ^ y);
    }
    return map;
  }

  /**
   * Returns a 64-bit hash of at most the first 32 longs, read from last to first. A null array
   * returns the fold of the starting values.
   */
  public long mixLongs(final long[] ls) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 478285663;
    int mix = reverse ^ 0x1c820f5f;
    int len = ls == null ? 0 : Math.min(ls.length, 32);
    for (int i = 0; i < len; i++) {
      long v = ls[len - 1 - i];
      // Folds the two 32-bit halves together as Long.hashCode does.
      int lo = (int) (v ^ v >>> 32);
      mix ^= (mix | mix) ^ mix & 0x22c;
      int x;
      // The branch depends on whether acc, shifted right without sign by the seed's low five bits,
      // equals mix.
      if (acc >>> (this.seed & 0x1f) != mix) {
        x = acc - (state ^ this.seed ^ (mix + state) * 311);
        state -= mix * mix ^ this.seed + x;
      } else {
        x = (acc ^ acc) + (lo ^ acc);
      }
      acc = x + (mix * state - (mix + state) * 123);
      state += mix ^ mix;
    }
    return (long) (Integer.rotateLeft(acc, 4) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Combines two ints. They enter only through y ^ x ^ seed and through x & 0x1f as a rotation, so
   * swapping x and y changes the result only through that rotation.
   */
  public int mixPair(final int x, final int y) {
    int h = y ^ x ^ this.seed;
    int mix = 0x1c8212b7 ^ Integer.reverse(h);
    int zero = h - h;
    int acc = (zero + mix) * 223 - Integer.rotateRight(mix, x & 0x1f);
    int t = zero ^ acc ^ mix;
    // In each of four rounds, acc gains a rotation of itself minus a masked form of t.
    for (int i = 0; i < 4; i++) {
      acc += Integer.rotateLeft(acc, zero & 0x1f) - ((t | t) ^ t & 0xb0);
    }
    return acc ^ Integer.rotateLeft(zero - (t + zero) * 691, 11) - t;
  }

  /**
   * Maps one int through a single switch on the low two bits of reverse(h) ^ z, so each call takes
   * exactly one of cases 0 to 3.
   */
  public int mixSingle(final int x) {
    int h = this.seed ^ x;
    int mix = Integer.reverseBytes(h) ^ 0x1c8212a8;
    int acc = mix - (h - 478286504 - (mix >> (h & 0x1f)));
    int y = 478286504 - Integer.rotateRight(478286504, this.seed & 0x1f);
    int z = (y ^ ((this.seed + y) * 785 ^ (y ^ acc))) - (h << (acc & 0x1f));
    switch ((Integer.reverse(h) ^ z) & 3) {
      case 0:
        z ^= Integer.reverse(acc) ^ z;
        break;
      case 1:
        h = Integer.rotateRight(h, x & 0x1f) - (h + h) * 983;
        break;
      case 2:
        acc -= (x ^ acc) + (z + h) * 413;
        break;
      case 3:
        z ^= z * acc - (h >>> (z & 0x1f));
        break;
      default:
        acc -= (Integer.lowestOneBit(this.seed) ^ h) - (z - x);
    }
    // Precedence gives (rotateLeft(z, 7) - acc) ^ h.
    return Integer.rotateLeft(z, 7) - acc ^ h;
  }

  /**
   * Returns a 64-bit hash of at most the first 32 longs, in order. Each is folded to an int and
   * mixed into state before acc is rebuilt.
   */
  public long foldLongs(final long[] xs) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 478286321;
    int mix = reverseBytes ^ 0x1c8211f1;
    int len = xs == null ? 0 : Math.min(xs.length, 32);
    for (int i = 0; i < len; i++) {
      long v = xs[i];
      int lo = (int) (v ^ v >>> 32);
      int x = acc - (this.seed + mix - (state + acc)) - (state + lo) * 601;
      for (int j = 0; j < 2; j++) {
        // Two rounds; lo enters state through (state | lo) ^ (state & 0x2b1).
        state -= (state | lo) ^ state & 0x2b1;
        mix = (x ^ j) + (Integer.lowestOneBit(j) ^ state);
      }
      switch ((x ^ x) & 3) {
        case 0:
          x ^= this.seed + state;
          break;
        case 1:
          mix += (state + state) * 821;
          break;
        case 2:
          x ^= mix << (this.seed & 0x1f);
          break;
        default:
          state ^= this.seed * x;
          break;
      }
      acc = x + ((x ^ state) + (this.seed + mix));
    }
    return (long) (Integer.rotateLeft(acc, 6) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Counts at most 32 words under trimmed-word-plus-suffix keys like countTrimmed. The suffix
   * comes from state, mix and acc, which evolve from the seed and the step count.
   */
  public Map<String, Integer> countHexKeys(final String[] ss) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 478286070;
    int mix = reverse ^ 0x1c8210f6;
    int len = ss == null ? 0 : Math.min(ss.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String word = ss[i];
      if (word != null) {
        word.hashCode();
      }
      int x = state + (mix + state) * 331;
      mix -= acc * this.seed ^ (mix ^ this.seed);
      state = x + (Integer.highestOneBit(this.seed) ^ mix);
      for (int j = 0; j < 3; j++) {
        state -= mix * this.seed;
        acc ^= ((acc | acc) ^ acc & 0x36b) - this.seed * mix;
      }
      String skey = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 27) - mix ^ state) & 0x1f);
      Integer cur = map.get(skey);
      map.put(skey, (cur == null ? 1 : 1 + cur));
    }
    return map;
  }

  /**
   * Counts words like countTrimmed. The word's hash reaches acc through vec[2], so the suffix
   * depends on this word and the ones before it.
   */
  public Map<String, Integer> countPrefixed(final String[] ss) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 478286254;
    int mix = reverse ^ 0x1c8211ae;
    int len = ss == null ? 0 : Math.min(ss.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String word = ss[i];
      int h = word == null ? 0 : word.hashCode();
      int[] vec = new int[3];
      int x = (state ^ state) - (mix ^ this.seed);
      int y = mix ^ ((acc + this.seed) * 623 ^ acc << (acc & 0x1f));
      vec[0] = this.seed ^ y;
      vec[1] = (x | x) ^ x & 0x342;
      vec[2] = (h + x) * 181;
      for (int k = 0; k < 3; k++) {
        // Three times, acc is XORed with itself rotated by a vec entry's low five bits.
        acc ^= Integer.rotateLeft(acc, vec[k] & 0x1f);
      }
      mix = y ^ this.seed + x;
      state = x + (acc + acc) * 945;
      String skey = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 13) - mix ^ state) & 0x1f);
      Integer cur = map.get(skey);
      map.put(skey, (cur == null ? 1 : 1 + cur));
    }
    return map;
  }

  /**
   * Scales at most the first 32 doubles: each output is the input times a 1..128 factor divided by
   * |acc| + 1, after acc is mixed with the low 32 bits of the value's bit pattern.
   */
  public double[] mixDoubles(final double[] ds) {
    int state = this.seed;
    int acc = 0x1c82119b ^ Integer.reverse(state);
    int len = ds == null ? 0 : Math.min(ds.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      int bits = (int) Double.doubleToLongBits(ds[i]);
      int x = (acc | bits) ^ acc & 0x88 ^ acc - state;
      for (int k = 0; k < 4; k++) {
        int shift = state & 0x1f;
        // Four rounds shift acc left and state right by the same distance, state & 0x1f; only k
        // varies inside state - k.
        acc = acc << shift ^ (state >>> shift ^ state - k);
      }
      if (Integer.rotateLeft(acc, state & 0x1f) <= state) {
        x ^= ((state | x) ^ state & 0x263) + (state + x);
        acc += acc << (bits & 0x1f);
      } else {
        acc -= acc - x;
      }
      int y = x + (acc - bits);
      int cur = this.seed;
      out[i] = ds[i] * (((Integer.rotateLeft((cur | acc) ^ acc & 0x68 ^ y + (acc * cur - (acc >>> (y & 0x1f))), 22) ^ state
          ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Returns min(64, max(0, steps)) packed longs; steps also sets the start through seed ^ steps.
   */
  public List<Long> streamLongs(final int steps) {
    int reverseBytes = Integer.reverseBytes(this.seed ^ steps);
    int acc = 478285860;
    int mix = reverseBytes ^ 0x1c821024;
    List<Long> list = new ArrayList<>();
    int total = Math.min(64, Math.max(0, steps));
    for (int i = 0; i < total; i++) {
      int x = acc - (mix + mix) * 167;
      int y = (mix | x) ^ mix & 0x252;
      // Three rounds, j from 2 down to 0. Each rebuilds mix from y and the seed, then y from mix,
      // j and a rotation of y itself.
      for (int j = 2; j >= 0; j--) {
        mix = (y | this.seed) ^ y & 0x5a;
        y = (mix ^ j) + Integer.rotateLeft(y, this.seed & 0x1f);
      }
      acc = x + (this.seed + mix - (y - x));
      list.add((long) (y ^ Integer.rotateLeft(acc, 24) + mix) << 32 ^ acc & 0xffffffffL);
    }
    return list;
  }

  /**
   * Returns a new array of at most 32 bytes; each output depends on the byte and on h, acc and mix
   * carried from earlier bytes.
   */
  public byte[] mixBytesKeyed(final byte[] data, final int key) {
    int h = key ^ this.seed;
    int bitCount = Integer.bitCount(h);
    int acc = 478286446;
    int mix = bitCount ^ 0x1c82126e;
    int len = data == null ? 0 : Math.min(data.length, 32);
    byte[] buf = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = data[i];
      for (int j = 0; j < 2; j++) {
        mix -= h * acc;
      }
      // b & 0x1f uses the byte's low five bits as a rotation; a negative byte such as -1 gives 31.
      acc = (Integer.lowestOneBit(mix) ^ acc) - (acc ^ acc) - Integer.rotateLeft(mix, b & 0x1f);
      int x = h - (mix + acc);
      h = x - (((b | x) ^ x & 0x34b) - Integer.rotateLeft(acc, acc & 0x1f));
      buf[i] = (byte) (Integer.rotateLeft(acc, 20) - mix ^ h);
    }
    return buf;
  }

  /**
   * Hashes at most a 16 by 16 corner of a possibly jagged matrix, row by row. Null rows are
   * skipped, and each row is capped at 16 columns on its own.
   */
  public long hashMatrix(final int[][] m) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 478285825;
    int mix = reverse ^ 0x1c821001;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int value = m[i][j];
          int[] vec = new int[2];
          int x = mix ^ (Integer.bitCount(mix) ^ state) - (state - mix);
          int shift = acc & 0x1f;
          int y = x - (state ^ state ^ Integer.rotateRight(state, shift));
          int z = y ^ ((state | y) ^ state & 0x361);
          // vec is filled before the loop below changes state, so both entries use the state from
          // the start of this cell.
          vec[0] = Integer.rotateLeft(state, z & 0x1f);
          vec[1] = state + acc;
          for (int k = 0; k < 2; k++) {
            state ^= (vec[k] + acc) * 85 - (this.seed ^ z);
          }
          acc = Integer.rotateRight(acc, shift);
          mix = z ^ Integer.rotateRight(state, acc & 0x1f);
        }
      }
    }
    // The high half is the rotated acc XOR state XOR mix; the low half is acc masked against sign
    // extension.
    return (long) (Integer.rotateLeft(acc, 17) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Returns one character in 32..95 for each of the first 64 input characters, read from the last.
   */
  public String encodeChars(final String s) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 478285683;
    int mix = bitCount ^ 0x1c820f73;
    String input = s == null ? "" : s;
    int n = Math.min(input.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = input.charAt(n - 1 - i);
      mix = mix - acc - (mix - state);
      state += (this.seed + mix) * 697 - ((mix | mix) ^ mix & 0x8e);
      for (int k = 0; k < 3; k++) {
        if (((mix | k) ^ mix & 0x2f5) == state) {
          state ^= (state | state) ^ state & 0x2bc ^ this.seed * acc;
        } else {
          mix += Integer.rotateRight(acc, k & 0x1f);
        }
      }
      int shift = state & 0x1f;
      acc = Integer.rotateRight(state, shift);
      int rounds = 3;
      do {
        // state and shift stay fixed during these three rounds. Each round either folds ch into
        // acc or updates mix, depending on a signed comparison with acc.
        if (Integer.rotateLeft(state, shift) < acc) {
          acc ^= state * acc ^ (state + ch) * 523;
        } else {
          mix ^= (Integer.lowestOneBit(state) ^ state) - (this.seed ^ state);
        }
      } while (--rounds > 0);
      sb.append((char) (((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Returns an int hash of the first 64 characters, taken last to first, keyed by seed ^
   * this.seed; each character is multiplied into acc.
   */
  public int seedString(final String s, final int seed) {
    int h = seed ^ this.seed;
    int bitCount = Integer.bitCount(h);
    int acc = 478286086;
    int mix = bitCount ^ 0x1c821106;
    String text = s == null ? "" : s;
    int len = Math.min(text.length(), 64);
    for (int i = 0; i < len; i++) {
      // acc ^= ch * acc, so while acc is 0 the character leaves acc unchanged.
      acc ^= text.charAt(len - 1 - i) * acc;
      h += acc >>> (mix & 0x1f) ^ acc - acc;
      int sq = h * h;
      mix -= Integer.rotateRight(h, h & 0x1f) ^ sq;
      // Four rounds subtract the same amount, since seed, mix and sq do not change inside this
      // loop.
      for (int k = 0; k < 4; k++) {
        acc -= ((this.seed | mix) ^ mix & 0xa9) + sq;
      }
    }
    return Integer.rotateLeft(acc, 16) ^ h ^ mix;
  }

  /**
   * Derives one int per element (at most 32) and sorts them with insertion sort, ascending unless
   * descending is true.
   */
  public int[] mixAndSortInts(final int[] values, final boolean descending) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 478285709;
    int mix = reverse ^ 0x1c820f8d;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int x = state + ((mix + state) * 893 + this.seed * mix);
      if (Integer.rotateRight(acc, acc & 0x1f) <= v) {
        mix -= mix << (this.seed & 0x1f) ^ (mix ^ acc);
        x += mix * v + (acc ^ x);
      } else {
        acc += mix - acc - (mix << (x & 0x1f));
      }
      int y = mix ^ x - this.seed + (Integer.reverse(v) ^ acc);
      int shift = x & 0x1f;
      state = x + ((acc << shift) - Integer.rotateLeft(acc, shift));
      mix = y ^ Integer.rotateLeft(state, v & 0x1f) - this.seed * y;
      out[i] = Integer.rotateLeft(acc, 13) ^ state ^ mix;
    }
    for (int i = 1; i < len; i++) {
      int key = out[i];
      int j = i - 1;
      // The comparison is strict, so shifting stops at an equal key. j can reach -1, which places
      // key at index 0.
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Returns min(64, max(0, steps)) packed longs; the loop index i enters both x and the branch
   * test.
   */
  public List<Long> produceLongs(final int steps) {
    int h = this.seed ^ steps;
    int reverseBytes = Integer.reverseBytes(h);
    int acc = 478285787;
    int mix = reverseBytes ^ 0x1c820fdb;
    List<Long> out = new ArrayList<>();
    int len = Math.min(64, Math.max(0, steps));
    for (int i = 0; i < len; i++) {
      int x = mix ^ ((acc | i) ^ acc & 0x31e);
      for (int j = 0; j < 2; j++) {
        h ^= h * acc + (acc - x);
        x += (acc + j) * 923 ^ h >>> (h & 0x1f);
      }
      int y;
      // The second branch runs only when acc - i is exactly 31.
      if (acc - i != 31) {
        x = this.seed + acc ^ h - acc;
        y = h - h * h;
      } else {
        y = h + (acc - h ^ Integer.rotateRight(h, x & 0x1f));
      }
      mix = (x + x) * 239 ^ y << (y & 0x1f);
      int shift = mix & 0x1f;
      acc -= mix >> shift;
      h = mix - ((y ^ Integer.reverseBytes(this.seed)) + (acc - mix)) ^ acc >>> shift;
      out.add((long) (Integer.rotateLeft(acc, 15) ^ h ^ mix) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }

  /**
   * Copies m with keys rewritten as tag + key + a full hex suffix and values through
   * String.valueOf, in m's order; a null map gives an empty map. state and acc carry from entry to
   * entry, so each suffix depends on the keys before it.
   */
  public Map<String, String> tagMapKeys(final Map<String, String> m, final String tag) {
    int state = this.seed;
    Integer.reverseBytes(state);
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    String t = tag == null ? "" : tag;
    int acc = 478286093;
    for (Map.Entry<String, String> e : m.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      for (int j = 0; j < 2; j++) {
        // Two rounds of doubling state, multiplying by 79 and adding state times acc, all with
        // wrapping int arithmetic.
        state = (state + state) * 79 + state * acc;
      }
      int x = state ^ hash ^ (Integer.bitCount(this.seed) ^ acc);
      state ^= state ^ x ^ (Integer.reverseBytes(x) ^ state);
      int y = x ^ x + x;
      acc = acc + ((y + hash) * 669 - Integer.rotateRight(state, state & 0x1f))
          ^ (Integer.rotateRight(state, hash & 0x1f) ^ y - state);
      out.put(t + key + Integer.toHexString(Integer.rotateLeft(acc, 11) ^ state ^ y), String.valueOf(e.getValue()));
    }
    return out;
  }
}
