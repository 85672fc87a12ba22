/*
 * Turns strings, int and long arrays, matrices, string maps and int pairs into deterministic mixed
 * outputs: ints, longs, long lists, printable strings, split pieces, bucket maps and keyed counts.
 * Every public method stands alone. It seeds a few local registers, usually acc, mix and salt,
 * from the state field and a per-method constant. It advances them once per input element or
 * generated step and derives each output from the registers at that moment. No method writes any
 * field, so apart from mixWithHelper, which also depends on HashMixer9, the same arguments and the
 * same state always give the same result, and setting state changes every routine's output. Inputs
 * are capped at 64 characters, 32 elements, 16 by 16 cells or 64 generated items, so each call
 * does bounded work.
 */
package app.hash9;

import app.hash116.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines over strings, arrays, maps and integer pairs.
 * Every routine is seeded from {@link #state}; inputs are truncated to fixed lengths.
 */
public final class MixingHasher {
  /**
   * Assigned once by the constructor. Every routine below declares a local int also named salt,
   * which shadows this field, so inside those methods salt always means the local register, never
   * this long.
   */
  public final long salt;
  /**
   * Seed read by every routine and written by none of them. Because it is public and mutable, any
   * caller can change it and so change all later results. Many steps use state & 31 as a shift or
   * rotate distance, which for the initial 643216 is 16, since 643216 = 32 * 20100 + 16.
   */
  public int state = 643216;

  public MixingHasher() {
    salt = 425249993L;
  }

  /**
   * Spreads the first 64 characters of text, taken last to first, over 10 weighted counters. Each
   * character advances acc, mix and salt, picks slot bloom % 10 and adds (salt & 3) + 1 to it.
   * Every character therefore adds 1 to 4 to exactly one slot, and the counts total between len
   * and 4 * len. Null or empty text returns ten zeros.
   */
  public int[] countBuckets(String text) {
    int acc = state;
    int mix = 425250542;
    int salt = Integer.reverse(acc) ^ 0x1958CEEE;
    String input = text == null ? "" : text;
    int len = Math.min(input.length(), 64);
    int[] counts = new int[10];
    for (int i = 0; i < len; i++) {
      // Index len - 1 - i walks the truncated prefix backwards: for "abc" the characters arrive as
      // c, b, a, and for a 100-character string only indices 63 down to 0 are read.
      char ch = input.charAt(len - 1 - i);
      for (int k = 0; k < 2; k++) {
        if (Integer.rotateRight(mix, mix & 31) >= k) {
          acc ^= state * salt;
        } else {
          salt ^= Integer.bitCount(mix) ^ acc;
        }
      }
      int sum = mix + (Integer.rotateLeft(salt, state & 31) + Integer.rotateLeft(salt, ch & 31));
      // The shift distance is sum & 31, matching how Java masks int shift counts. For sum = 33
      // this adds 33 << 1 = 66, giving next = 99, and any overflow simply wraps.
      int next = sum + (sum << (sum & 31));
      for (int k = 0; k < 2; k++) {
        salt += salt ^ acc;
      }
      salt = salt + salt + (Integer.reverse(acc) ^ next);
      mix = next - (state + salt - (next + salt));
      acc += (mix + mix) * 877;
      // Clearing the sign bit keeps bloom nonnegative, so bloom % counts.length lies in 0..9; a
      // negative remainder would be an invalid array index and would throw.
      int bloom = (Integer.rotateLeft(mix, 14) ^ acc ^ salt) & 0x7FFFFFFF;
      counts[bloom % counts.length] += (salt & 3) + 1;
    }
    return counts;
  }

  /**
   * Maps one int to another in a fixed number of steps, with no loop over data, so the result
   * depends only on value and state. The tmp array holds two offsets of salt so that the two
   * passes below subtract different amounts.
   */
  public int mixInt(int value) {
    int[] tmp = new int[2];
    int left = state ^ value;
    int mix = 425250763;
    int salt = Integer.reverse(left) ^ 0x1958CFCB;
    tmp[0] = salt + 425250763;
    tmp[1] = salt - 425250763;
    // Each pass sets mix = mix * salt + (left - tmp[j]). Int multiplication wraps modulo 2^32, so
    // no overflow exception is possible however large the operands.
    for (int j = 0; j < 2; j++) {
      mix = mix * salt + (left - tmp[j]);
    }
    int step = salt - (Integer.reverseBytes(state) ^ mix ^ mix + state);
    int folded = step ^ Integer.rotateRight(mix, step & 31) + (step - left);
    int spread = folded + (Integer.reverseBytes(folded) ^ folded);
    // Java precedence matters here: + and - bind tighter than ^, so ^ left + spread ^ spread XORs
    // with the sum left + spread. The rotate distance value & 31 uses only the low five bits of
    // value.
    return (Integer.rotateLeft(spread, value & 31) ^ left + spread ^ spread) - left * mix ^ (left ^ Integer.rotateLeft(mix, 20));
  }

  /**
   * Returns a new array holding the first 32 values or fewer. Each is multiplied by a factor from
   * 1 to 128 and divided by |salt| + 1, both taken from the registers at that position. The
   * overall factor is always positive, so every result keeps its input's sign, zero stays zero,
   * infinities stay infinite and NaN stays NaN. Null input returns an empty array.
   */
  public double[] scaleDoubles(double[] values) {
    int acc = state;
    int mix = 425250817;
    int salt = Integer.bitCount(acc) ^ 0x1958D001;
    int len = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      Double.doubleToLongBits(values[i]);
      int step = mix - (salt ^ acc);
      int spread = ((state | step) ^ step & 0x194) - (acc << (salt & 31));
      for (int k = 0; k < 3; k++) {
        spread += Integer.bitCount(spread) ^ spread ^ spread + spread;
      }
      mix = step << (state & 31) ^ spread - state;
      acc ^= spread * acc;
      salt = Integer.rotateLeft(mix, state & 31) + spread;
      // With a masked value of 127 and salt = -3, the value 2.0 becomes 2.0 * 128.0 / 4.0 = 64.0.
      // Converting salt to double before Math.abs avoids the int case where
      // Math.abs(Integer.MIN_VALUE) stays negative, and the + 1.0 keeps the divisor at least 1.
      out[i] = values[i] * (((Integer.rotateLeft(mix, 17) ^ acc ^ salt) & 0x7F) + 1.0) / (Math.abs((double) salt) + 1.0);
    }
    return out;
  }

  /**
   * Fills an output of min(values.length, 32) slots from the mixing registers, one slot per loop
   * step. It then insertion-sorts that output in place, ascending by default or descending when
   * reverse is true. Null values returns an empty array.
   */
  public int[] sortInts(int[] values, boolean reverse) {
    int acc = state;
    int mix = 425250435;
    int salt = Integer.bitCount(acc) ^ 0x1958CE83;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int step = mix + (acc - salt);
      int rounds = 1;
      while (rounds-- > 0) {
        salt *= step;
        acc *= rounds;
      }
      mix = acc * state - (acc >>> (salt & 31));
      acc = Integer.rotateLeft(acc, state & 31);
      salt ^= (acc + mix) * 961;
      out[i] = Integer.rotateLeft(mix, 11) + salt ^ acc;
    }
    // insertion sort, descending when reverse is set
    for (int i = 1; i < len; i++) {
      int key = out[i];
      int j = i - 1;
      // The comparison is strict, so equal keys never move past each other and the sort is stable.
      // Ascending, [3, 1, 2] becomes [1, 3, 2] after the first pass and [1, 2, 3] after the
      // second; with reverse set, the same input ends as [3, 2, 1].
      while (j >= 0 && (reverse ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      // j + 1 is the gap left by the shifting; if every earlier element moved, j is -1 and the key
      // lands at index 0.
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Combines two ints into a long. The registers are mixed from left, right and state, and two
   * positive operands are built from |left| and |right| plus a low byte of the mix. Their greatest
   * common divisor is found and XORed with further mix bits. Left also enters on its own, apart
   * from acc, so swapping the arguments can change the result.
   */
  public long mixLongPair(int left, int right) {
    int acc = left ^ right ^ state;
    int mix = 425250577;
    int salt = Integer.bitCount(acc) ^ 0x1958CF11;
    // & binds tighter than ^, so the test is ((acc | salt) ^ (acc & 0x15F)) <= left, a signed
    // comparison.
    if (((acc | salt) ^ acc & 0x15F) <= left) {
      acc += salt - salt - Integer.rotateLeft(acc, 17);
      salt -= Integer.rotateRight(salt, salt & 31);
    } else {
      mix = 0x1958CF11 ^ ((salt | state) ^ salt & 0x152) + (acc >>> (state & 31));
    }
    // Inside this loop only acc changes, while the test reads only salt and mix, so all four
    // passes take the same branch.
    for (int i = 0; i < 4; i++) {
      if (salt + mix == 9) {
        acc -= Integer.rotateLeft(acc, state & 31);
      } else {
        acc ^= ((salt | salt) ^ salt & 0x2D0) + Integer.rotateRight(salt, salt & 31);
      }
    }
    int blend = mix + acc - mix * acc;
    int high = acc + (Integer.rotateLeft(blend, acc & 31) ^ acc >> (left & 31));
    int low = blend - ((salt >> (high & 31)) - (salt + left) * 313);
    // Widening to long before Math.abs keeps left = Integer.MIN_VALUE positive at 2147483648.
    // Adding a masked byte plus 1 makes d1 at least 1; for left = -5 and high & 0xFF = 3, d1 = 9.
    // The same holds for d2, so the loop below never divides by zero.
    long d1 = Math.abs((long) left) + (high & 0xFF) + 1L;
    long d2 = Math.abs((long) right) + (low & 0xFF) + 1L;
    // Euclid's algorithm on the two derived values
    while (d2 != 0L) {
      // Both operands start positive, so the loop ends with d1 holding their gcd. Starting from 9
      // and 6 it goes to 6 and 3, then to 3 and 0, and returns 3.
      long tmp = d1 % d2;
      d1 = d2;
      d2 = tmp;
    }
    // The int expression on the right is sign-extended to long before the XOR, so when it is
    // negative the high 32 bits of the gcd are all flipped as well.
    return d1 ^ (high ^ Integer.rotateLeft(low, 15) - salt);
  }

  /**
   * Cuts the first 64 characters, taken last to first, into consecutive pieces. Each character is
   * appended to the current piece, which is closed when bit 1 of rotated ^ acc ^ salt is clear.
   * Joining the returned pieces gives the truncated text reversed, and no piece is empty. Null or
   * empty text returns an empty list.
   */
  public List<String> splitChunks(String text) {
    int acc = state;
    int mix = 425250799;
    int salt = Integer.reverseBytes(acc) ^ 0x1958CFEF;
    String input = text == null ? "" : text;
    int len = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = input.charAt(len - 1 - i);
      for (int k = 2; k > 0; k--) {
        if (mix >>> (mix & 31) <= k) {
          mix = (acc + ch) * 775;
        } else {
          salt -= state;
        }
      }
      acc -= salt * mix ^ (acc + salt) * 909;
      mix ^= salt + mix;
      salt = (mix + acc) * 751;
      buf.append(ch);
      int rolled = Integer.rotateLeft(mix, 3);
      if (((rolled ^ acc ^ salt) & 2) == 0) {
        out.add(buf.toString());
        // A fresh builder is started because the closed piece has already been copied out by
        // toString.
        buf = new StringBuilder();
      }
    }
    // Keeps the trailing characters after the last cut. The length check stops an empty string
    // being added when the final character closed a piece.
    if (buf.length() > 0) {
      out.add(buf.toString());
    }
    return out;
  }

  /**
   * Generates min(64, max(0, seed)) longs, so a seed of 0 or below returns an empty list and a
   * seed of 100 returns 64 items. Seed also enters salt through state ^ seed. Mix carries over
   * between items, so item i depends on every earlier step.
   */
  public List<Long> longSequence(int seed) {
    int mix = 425250101;
    int salt = Integer.reverseBytes(state ^ seed) ^ 0x1958CD35;
    List<Long> out = new ArrayList<>();
    int len = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < len; i++) {
      int base = (mix ^ salt) + (salt + salt);
      int shift = i & 31;
      // Shift wraps every 32 items: at i = 33 it is 1, matching the masking Java applies to shift
      // counts anyway.
      int spread = (base << shift) - base * i;
      if (spread >>> (base & 31) >= salt) {
        int kept = spread + (salt - spread);
        spread = kept + (kept >> (state & 31));
      } else {
        base -= (salt | i) ^ salt & 0x28E;
      }
      int high = base ^ spread >>> shift;
      mix = spread - ((Integer.reverseBytes(i) ^ spread) + salt * i);
      // The high int is widened and shifted into bits 32..63. Mix & 0xFFFFFFFFL zero-extends the
      // low word so its sign cannot overwrite the high word; a high int of 1 with mix = -1 gives
      // 0x00000001FFFFFFFF.
      out.add(((long) (high ^ Integer.rotateLeft(mix, 18) - salt) << 32) ^ (mix & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 values at which roll equals target, or -1 when
   * nothing matches or values is null or empty. The registers advance at every element, and acc
   * may take in the element's lowest set bit. Whether index i matches can therefore depend on all
   * earlier values.
   */
  public int lastIndexMatch(int[] values, int target) {
    int acc = state ^ target;
    int salt = 0x1958CE26 ^ Integer.reverseBytes(acc);
    int len = values == null ? 0 : Math.min(values.length, 32);
    int last = -1;
    for (int i = 0; i < len; i++) {
      int val = values[i];
      int step = (salt + acc) * 705;
      Integer.rotateLeft(acc, acc & 31);
      for (int k = 0; k < 2; k++) {
        salt -= step * salt;
      }
      if ((step + acc) * 331 != 1) {
        acc -= Integer.lowestOneBit(val) ^ salt;
      } else {
        step = salt - salt - (step >>> (step & 31));
      }
      int doubled = salt ^ salt ^ salt + salt;
      salt = doubled - (acc - state - (state + step) * 153);
      int roll = Integer.rotateLeft(step, 3) ^ acc ^ salt;
      // A later match overwrites last and the scan never stops early, so matches at 2 and 5 return
      // 5.
      if (roll == target) {
        last = i;
      }
    }
    return last;
  }

  /**
   * Folds up to 16 rows of up to 16 cells into one long by running one mixing round per visited
   * cell. A null matrix, or one with no cells, returns the long built from the initial registers.
   */
  public long hashMatrix(int[][] matrix) {
    int acc = state;
    int mix = 425250323;
    int salt = Integer.bitCount(acc) ^ 0x1958CE13;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      // Skipping leaves the registers unchanged, so a null row and an empty row give the same
      // result. Rows may differ in length, since each is capped by its own length.
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        mix = (acc + mix) * 623;
        int top = Integer.highestOneBit(salt) ^ salt;
        acc = state ^ top;
        salt = top * acc + (top << (acc & 31));
        Integer.reverse(salt);
        for (int k = 0; k < 2; k++) {
          salt ^= mix + acc - (state + acc) * 787;
        }
      }
    }
    // The high 32 bits hold roll and the low 32 bits hold mix, zero-extended so that a negative
    // mix does not spill into the high word.
    int roll = Integer.rotateLeft(mix, 13) ^ acc ^ salt;
    return ((long) roll << 32) ^ (mix & 0xFFFFFFFFL);
  }

  /**
   * Counts the first 32 words under derived keys. Each key is the trimmed word, or the empty
   * string for null, followed by a hex suffix from 0 to 1f chosen by the registers at that
   * position. The same word can therefore land under different keys at different positions.
   * LinkedHashMap keeps the keys in first-seen order.
   */
  public Map<String, Integer> countStrings(String[] words) {
    int acc = state;
    int mix = 425249999;
    int salt = Integer.bitCount(acc) ^ 0x1958CCCF;
    int len = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String w = words[i];
      // A null word is given hash 0 instead of calling hashCode, which would throw; a non-null
      // word feeds its hash into blend below.
      int hv = w == null ? 0 : w.hashCode();
      int base = mix - (acc + mix);
      int next = (salt + acc) * 941 + (Integer.reverseBytes(base) ^ base);
      int prod = acc * base;
      int blend = prod - ((hv | prod) ^ prod & 0x30D);
      mix = base - (blend - base);
      acc = blend ^ mix;
      salt = next ^ Integer.rotateLeft(acc, state & 31);
      // The mask keeps the suffix in 0..31, so "ab" with suffix 26 becomes "ab1a". Keys can
      // coincide across words: "a" with suffix 17 and "a1" with suffix 1 both give "a11", and
      // their counts merge.
      String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 1) + salt ^ acc) & 31);
      // Checking containsKey first makes a new key start from 0 rather than unboxing a null from
      // get.
      int prev = counts.containsKey(key) ? counts.get(key) : 0;
      counts.put(key, prev + 1);
    }
    return counts;
  }

  /**
   * Emits min(64, max(0, count)) longs. Their low 32 bits are always the constant 425250629 and
   * their high 32 bits come from the registers. Count sets the length, and through state ^ count
   * it also sets the starting acc and salt.
   */
  public List<Long> buildLongList(int count) {
    int acc = state ^ count;
    int salt = Integer.reverseBytes(acc) ^ 0x1958CF45;
    List<Long> out = new ArrayList<>();
    int len = Math.min(64, Math.max(0, count));
    for (int i = 0; i < len; i++) {
      // Clears the highest set bit of salt: 6 becomes 2, 0 stays 0, and a negative salt loses its
      // sign bit.
      salt ^= Integer.highestOneBit(salt);
      int spread = acc - (acc + i);
      for (int k = 0; k < 4; k++) {
        salt ^= 425250629 - state + (spread >>> 5);
        spread += 0x1958CF45 ^ spread;
      }
      // >> binds tighter than &, so the selector is (spread >> (spread & 31)) & 3, always 0..3,
      // and the default arm handles both 2 and 3.
      switch (spread >> (spread & 31) & 3) {
        case 0:
          spread -= -1602887137;
          break;
        case 1:
          salt += (spread + salt) * 811;
          break;
        default:
          salt = (salt + salt) * 419;
      }
      acc = spread ^ Integer.rotateLeft(425250629, 5) - (425250629 - spread);
      out.add(((long) (Integer.rotateLeft(425250629, 27) + salt ^ acc) << 32) ^ (425250629 & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Maps each of the first 32 ints to one output at the same index. The input src enters only
   * through mix, but acc, salt and mix carry between slots, so each output depends on its own
   * input and on all earlier ones. Null input returns an empty array.
   */
  public int[] transformInts(int[] values) {
    int acc = state;
    int mix = 425250492;
    int salt = Integer.reverse(acc) ^ 0x1958CEBC;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int src = values[i];
      int step = mix - mix * state;
      acc -= ((state | acc) ^ acc & 0x66) - ((salt | step) ^ salt & 0x37A);
      salt += Integer.rotateRight(step, salt & 31);
      Integer.reverse(salt);
      for (int k = 0; k < 2; k++) {
        acc += (Integer.reverse(salt) ^ salt) + state * step;
      }
      mix = step ^ state + acc - src * acc;
      // The four passes alternate. Acc grows by salt - state, then salt drops by acc shifted right
      // by state & 31, which is 16 for the initial state.
      for (int k = 0; k < 4; k++) {
        acc += salt - state;
        salt -= acc >> (state & 31);
      }
      out[i] = Integer.rotateLeft(mix, 18) ^ acc ^ salt;
    }
    return out;
  }

  /**
   * Cuts the first 64 characters, read in order, into consecutive pieces, closing a piece when the
   * low three bits of (rolled - salt) ^ acc are all zero. Joining the pieces reproduces the
   * truncated text, and no piece is empty. Null or empty text returns an empty list.
   */
  public List<String> chunkWords(String text) {
    int acc = state;
    int mix = 425250038;
    int salt = Integer.reverseBytes(acc) ^ 0x1958CCF6;
    String input = text == null ? "" : text;
    int len = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = input.charAt(i);
      int base = mix - (salt - acc);
      // & binds tighter than ^, so this is ((acc | ch) ^ (acc & 0x122)) plus a rotation of salt;
      // ch widens to int before the OR.
      salt ^= ((acc | ch) ^ acc & 0x122) + Integer.rotateRight(salt, state & 31);
      int shift = ch & 31;
      int step = base - (acc >> shift ^ Integer.rotateLeft(acc, shift));
      switch ((Integer.highestOneBit(salt) ^ acc) & 3) {
        case 0:
          salt ^= Integer.rotateLeft(step, step & 31) + (step - ch);
          break;
        case 1:
          step += state + salt + Integer.rotateLeft(acc, shift);
          break;
        case 2:
          acc -= (acc + acc) * 55;
          break;
        case 3:
          salt = (salt + state) * 869;
          break;
        default:
          salt -= salt - state;
      }
      mix = step ^ state + salt;
      buf.append(ch);
      int rolled = Integer.rotateLeft(mix, 10);
      // - binds tighter than ^, so the test is ((rolled - salt) ^ acc) & 7 == 0. It closes the
      // piece for values such as 8 or 16 but not for 9.
      if (((rolled - salt ^ acc) & 7) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) {
      out.add(buf.toString());
    }
    return out;
  }

  /**
   * Produces one character per input character for the first 64, so the result length is
   * min(text.length(), 64) and null gives an empty string. Each output char lies in the range 32,
   * a space, to 95, an underscore.
   */
  public String encodeAscii(String text) {
    int acc = state;
    int mix = 425250913;
    int salt = Integer.reverse(acc) ^ 0x1958D061;
    String input = text == null ? "" : text;
    int len = Math.min(input.length(), 64);
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = input.charAt(i);
      int step = salt - (salt - state ^ mix + ch);
      acc += step + mix ^ Integer.rotateRight(step, mix & 31);
      mix += (mix | step) ^ mix & 0x331 ^ (mix ^ step);
      int rounds = 4;
      // Post-decrement means the body sees rounds = 3, 2, 1, 0. The last pass tests step * 0 >= 0,
      // which always holds, so that pass always takes the first arm.
      while (rounds-- > 0) {
        if (step * rounds >= rounds) {
          mix += (step | ch) ^ step & 0x1A4;
        } else {
          step += mix - step - ((step | step) ^ step & 0x75);
        }
      }
      salt = step + (Integer.reverseBytes(state) ^ step);
      // A masked value of 33 gives 33 + 32 = 65, the character A. The sum never exceeds 95, so the
      // cast to char keeps it unchanged.
      buf.append((char) (((Integer.rotateLeft(mix, 24) - salt ^ acc) & 0x3F) + 32));
    }
    return buf.toString();
  }

  /**
   * Maps each of the first 32 ints to a new mixed int at the same index; the outputs are not a
   * rearrangement of the inputs. Acc and salt take in src and carry between slots, so each output
   * depends on earlier inputs too.
   */
  public int[] shuffleInts(int[] values) {
    int acc = state;
    int salt = 0x1958CDAE ^ Integer.bitCount(acc);
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int src = values[i];
      int step = salt - state;
      acc -= (step + step) * 749;
      int base = step - ((salt | src) ^ salt & 0x2DF);
      int mixed = base ^ acc ^ base * src;
      int sum = salt + src;
      // * binds tighter than &, so the selector is (sum * 745) & 3, always 0..3, with the default
      // arm handling 3.
      switch (sum * 745 & 3) {
        case 0:
          acc += sum * 741;
          break;
        case 1:
          mixed += (mixed | mixed) ^ mixed & 0x2D;
          break;
        case 2:
          mixed ^= Integer.bitCount(acc);
          break;
        default:
          acc ^= acc + src;
      }
      // The three entries supply shift distances for the loop below. Acc - acc is 0, so the middle
      // pass adds mixed >> 0, which is mixed itself.
      int[] ops = new int[]{Integer.bitCount(state) ^ mixed, acc - acc, (src | acc) ^ acc & 0x1AF};
      for (int k = 0; k < 3; k++) {
        salt = salt + mixed + (mixed >> (ops[k] & 31));
      }
      out[i] = Integer.rotateLeft(mixed, 17) + salt ^ acc;
    }
    return out;
  }

  /**
   * Combines two ints into a long. Registers are mixed from left, right and state, and two
   * positive operands are built from |left| and |right| plus low bytes of drift and mixed. The gcd
   * of those operands is then XORed with further mix bits.
   */
  public long pairHash(int left, int right) {
    int acc = left ^ right ^ state;
    int salt = Integer.reverseBytes(acc) ^ 0x1958CF1D;
    int sum = salt + (Integer.reverseBytes(salt) ^ acc);
    int base = 425250589 - (acc ^ Integer.bitCount(acc));
    int drift = base ^ base;
    int step = base ^ drift - drift - (Integer.lowestOneBit(state) ^ drift);
    int mixed = step - (((sum | step) ^ sum & 0x37A) - (step >>> (step & 31)));
    for (int k = 0; k < 4; k++) {
      sum -= sum - mixed - Integer.rotateLeft(drift, left & 31);
      drift += Integer.rotateLeft(drift, drift & 31);
    }
    Integer.reverseBytes(left);
    for (int k = 0; k < 3; k++) {
      mixed = (mixed ^ Integer.reverse(state)) + (drift - sum);
    }
    // Both operands are at least 1 after the + 1L, so the division loop below never sees a zero
    // divisor; with left = 10 and a masked byte of 2, d1 = 13.
    long d1 = Math.abs((long) left) + (drift & 0xFF) + 1L;
    long d2 = Math.abs((long) right) + (mixed & 0xFF) + 1L;
    while (d2 != 0L) {
      long tmp = d1 % d2;
      d1 = d2;
      d2 = tmp;
    }
    return d1 ^ (drift ^ Integer.rotateLeft(mixed, 4) ^ sum);
  }

  /**
   * Fills min(values.length, 32) slots, each from acc and salt after three rounds of updates. The
   * registers carry between slots, so each slot's value depends on its position. Null input
   * returns an empty array.
   */
  public int[] mapInts(int[] values) {
    int acc = state;
    int salt = Integer.reverse(acc) ^ 0x1958CFEB;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      for (int k = 0; k < 3; k++) {
        acc -= (Integer.bitCount(acc) ^ 0x1958CFEB) - (425250795 + salt);
      }
      int step = ((salt | acc) ^ acc & 0x109) - (acc >>> 11);
      salt = step + (step >>> (acc & 31) ^ 0xEEE955B2);
      acc ^= acc + salt;
      out[i] = Integer.rotateLeft(425250795, 30) ^ acc ^ salt;
    }
    return out;
  }

  /**
   * Combines two ints into a long through one branch, a gcd step and a final XOR; right enters the
   * gcd only as |right| + 26.
   */
  public long mixPairWide(int left, int right) {
    int acc = left ^ right ^ state;
    int salt = Integer.reverseBytes(acc) ^ 0x1958CE19;
    Integer.rotateRight(salt - (salt >>> (state & 31)), left & 31);
    int mark = Integer.rotateLeft(425250329, 25) + acc * acc;
    int mixed;
    // The shift uses acc & 31, and the comparison is signed, so any negative shifted result takes
    // the first branch.
    if (acc << (acc & 31) < 425250329) {
      mixed = acc ^ 0xC;
      mark = mixed ^ mixed;
    } else {
      mixed = acc ^ mark - 425250329 + mark * acc;
    }
    long d1 = Math.abs((long) left) + (mixed & 0xFF) + 1L;
    // The byte term here is a fixed 25, so d2 = |right| + 26: right = 0 gives 26 and right = -4
    // gives 30.
    long d2 = Math.abs((long) right) + 25 + 1L;
    while (d2 != 0L) {
      long tmp = d1 % d2;
      d1 = d2;
      d2 = tmp;
    }
    return d1 ^ (mixed ^ Integer.rotateLeft(425250329, 15) ^ mark);
  }

  /**
   * Returns running 64-bit sums: out[i] is the wrapping sum of the first i + 1 mixed longs, one
   * per element of the first 32 values. Null input returns an empty array.
   */
  public long[] prefixSums(int[] values) {
    int acc = state;
    int salt = 0x1958D031 ^ Integer.bitCount(acc);
    int len = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[len];
    long sum = 0L;
    for (int i = 0; i < len; i++) {
      int src = values[i];
      int step = salt ^ acc;
      acc = (acc ^ (acc >> (step & 31)) + ((step | salt) ^ step & 0x36E)) - Integer.rotateLeft(salt, salt & 31);
      if ((step ^ salt) <= acc) {
        acc = Integer.reverse(src) ^ step;
      } else {
        step ^= Integer.highestOneBit(salt);
      }
      Integer.highestOneBit(state);
      for (int k = 0; k < 4; k++) {
        salt -= Integer.reverseBytes(acc) ^ salt;
      }
      int mixed = step + (Integer.rotateLeft(salt, acc & 31) ^ (step ^ acc));
      // Each contribution puts a mixed int in the high word and mixed, zero-extended, in the low
      // word. Adding it to sum can carry from the low word into the high word, and the sum wraps
      // on overflow.
      sum += (mixed & 0xFFFFFFFFL) ^ ((long) (Integer.rotateLeft(mixed, 28) + salt ^ acc) << 32);
      out[i] = sum;
    }
    return out;
  }

  /**
   * Places each of the first 32 values, XORed with the salt at that moment, into a list under a
   * key from 0 to 11. TreeMap returns keys in ascending order, and only keys that received a value
   * appear. Each list keeps input order.
   */
  public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
    int acc = state;
    int mix = 425250276;
    int salt = Integer.reverse(acc) ^ 0x1958CDE4;
    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < len; i++) {
      int val = values[i];
      switch (salt * mix & 3) {
        case 0:
          acc += Integer.lowestOneBit(acc) ^ mix;
          break;
        case 1:
          salt += Integer.rotateRight(mix, val & 31);
          break;
        case 2:
          salt -= (mix ^ salt) - (state + acc) * 535;
          break;
        case 3:
          salt = acc ^ acc;
          break;
        default:
          mix -= mix - salt - (acc ^ mix);
      }
      acc += Integer.reverseBytes(mix) ^ salt ^ (state + salt) * 707;
      salt ^= Integer.rotateRight(salt, mix & 31) + (mix ^ mix);
      mix ^= acc;
      Integer.bitCount(state);
      for (int k = 0; k < 3; k++) {
        salt += (Integer.reverse(state) ^ mix) - (state ^ salt);
      }
      // Masking before % 12 keeps the key in 0..11; a masked value of 29 lands in bucket 5.
      int bucket = ((Integer.rotateLeft(mix, 9) - salt ^ acc) & 0x7FFFFFFF) % 12;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      // Lists hold val ^ salt rather than val. Salt differs per element and is not returned, so
      // the original values cannot be read back from the map alone.
      list.add(val ^ salt);
    }
    return buckets;
  }

  /**
   * Maps one int to another in fixed steps. Value enters through acc, mark and the shift amount
   * value & 31, and one of two branches changes either mixed and mark or salt before the final
   * combination.
   */
  public int scrambleInt(int value) {
    int acc = state ^ value;
    int salt = Integer.reverse(acc) ^ 0x1958CD28;
    int mark = salt - value + (425250088 - value);
    int base = state + salt;
    int shift = value & 31;
    int mixed = acc - (base - (salt << shift));
    // highestOneBit(value) is 0 for 0, the top set bit for a positive value and Integer.MIN_VALUE
    // for any negative value. In the negative case the left side is negative whenever salt is
    // nonnegative.
    if ((Integer.highestOneBit(value) ^ salt) < mark) {
      mixed <<= mark & 31;
      mark = salt << (mixed & 31);
    } else {
      salt += (mark >> shift) + (mark ^ mixed);
    }
    // The two rotations compose: rotating by mark & 31 and then by 16 equals one rotation by (mark
    // + 16) & 31.
    return Integer.rotateLeft(Integer.rotateLeft(mark, mark & 31), 16) - salt ^ mixed;
  }

  /**
   * Returns the last index among the first 32 values whose roll equals target, or -1 when none
   * does or values is null or empty; later matches overwrite earlier ones.
   */
  public int lastIndexOfRule(int[] values, int target) {
    int acc = state ^ target;
    int mix = 425250440;
    int salt = Integer.bitCount(acc) ^ 0x1958CE88;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int last = -1;
    for (int i = 0; i < len; i++) {
      int val = values[i];
      int step = mix ^ ((acc | state) ^ acc & 0x223 ^ (acc ^ mix));
      mix = step - (state + salt + (acc + step)) - salt * acc ^ (salt ^ acc) + ((salt | acc) ^ salt & 0x26F);
      // Each pass changes only one register. Once the first arm runs, mix and acc stay fixed, so
      // every remaining pass takes the first arm as well.
      for (int k = 3; k > 0; k--) {
        if (mix - acc <= acc) {
          salt += salt << (val & 31);
        } else {
          mix += salt >>> (salt & 31);
        }
      }
      salt = mix << (mix & 31);
      int roll = Integer.rotateLeft(mix, 21) + salt ^ acc;
      if (roll == target) {
        last = i;
      }
    }
    return last;
  }

  /**
   * Generates min(64, max(0, seed)) longs from registers seeded by state ^ seed. Each item packs a
   * mixed int in the high word and mix, zero-extended, in the low word.
   */
  public List<Long> wideSequence(int seed) {
    int acc = state ^ seed;
    int mix = 425250853;
    int salt = Integer.reverse(acc) ^ 0x1958D025;
    List<Long> out = new ArrayList<>();
    int len = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < len; i++) {
      int step = mix - ((state + acc) * 439 + (mix ^ acc));
      for (int k = 2; k > 0; k--) {
        // lowestOneBit(k) is 2, then 1. When the test fails, salt ^ salt is 0 and step is left
        // unchanged.
        step ^= (Integer.lowestOneBit(k) ^ acc) >= salt ? salt + step : salt ^ salt;
      }
      salt += step - salt ^ Integer.rotateLeft(acc, state & 31);
      mix = step - salt * step;
      for (int k = 0; k < 3; k++) {
        acc = mix >> (state & 31);
      }
      out.add(((long) (Integer.rotateLeft(mix, 19) - salt ^ acc) << 32) ^ (mix & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Cuts the first 64 characters, taken last to first, into pieces, closing a piece when the low
   * bit of (bump + salt) ^ acc is 0. Joining the pieces gives the truncated text reversed. Null or
   * empty text returns an empty list.
   */
  public List<String> splitByParity(String text) {
    int acc = state;
    int mix = 425250929;
    int salt = Integer.bitCount(acc) ^ 0x1958D071;
    String input = text == null ? "" : text;
    int len = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = input.charAt(len - 1 - i);
      Integer.rotateLeft(acc, mix & 31);
      mix = (state | acc) ^ acc & 0x2FA;
      for (int k = 4; k > 0; k--) {
        salt -= (acc ^ ch) + (mix ^ salt);
        acc ^= (mix << (k & 31)) + ((acc | mix) ^ acc & 0x37F);
      }
      // Acc is reset to 0 here for every character, so the split test below depends only on the
      // low bit of bump + salt.
      acc = mix - mix;
      buf.append(ch);
      int bump = Integer.rotateLeft(mix, 13);
      if (((bump + salt ^ acc) & 1) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) {
      out.add(buf.toString());
    }
    return out;
  }

  /**
   * Counts the first 32 words under keys made of the trimmed word, or the empty string for null,
   * plus a hex suffix from 0 to 1f. The suffix comes from registers that advance once per word, so
   * the same word at different positions can get different keys. Keys keep first-seen order.
   */
  public Map<String, Integer> countTrimmed(String[] words) {
    int acc = state;
    int mix = 425250471;
    int salt = Integer.reverse(acc) ^ 0x1958CEA7;
    int len = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String w = words[i];
      if (w != null) {
        w.hashCode();
      }
      int step = mix - (salt * acc ^ (salt ^ acc));
      int spread = salt ^ acc + salt;
      acc += spread;
      for (int k = 2; k > 0; k--) {
        if (step >>> (step & 31) >= 12) {
          step = acc - step + (spread >>> (acc & 31));
        } else {
          spread += state * step ^ acc - step;
        }
      }
      salt = spread + acc * state;
      mix = state + acc;
      // The suffix ranges over 0..31 and is written without leading zeros, so a suffix of 5
      // appends "5" and a suffix of 20 appends "14".
      String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 23) - salt ^ acc) & 31);
      int prev = counts.containsKey(key) ? counts.get(key) : 0;
      counts.put(key, prev + 1);
    }
    return counts;
  }

  /**
   * Copies input into a new LinkedHashMap in input iteration order. Each key is rewritten as
   * prefix + key + a hex suffix from the registers, and each value is converted with
   * String.valueOf, so a null value becomes the text "null". Null input returns an empty map, and
   * a null prefix counts as empty.
   */
  public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
    int acc = state;
    int mix = 425250243;
    int salt = Integer.reverseBytes(acc) ^ 0x1958CDC3;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : input.entrySet()) {
      // A null key likewise becomes "null", so its hashCode call cannot throw.
      String key = String.valueOf(entry.getKey());
      int hk = key.hashCode();
      int step = acc ^ acc >>> (hk & 31);
      mix -= salt ^ hk;
      if (Integer.rotateLeft(step, step & 31) < 13) {
        salt += step ^ mix;
        mix += Integer.highestOneBit(salt) ^ step;
      } else {
        step ^= (hk + mix) * 939;
      }
      acc = step ^ (step ^ salt) - (step - mix);
      // Put replaces the value for an equal key, so two entries whose rewritten keys coincide
      // leave one entry holding the later value. The suffix is the full 32-bit value in hex, so it
      // has 1 to 8 digits.
      out.put(pre + key + Integer.toHexString(Integer.rotateLeft(mix, 25) - salt ^ acc), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Cuts the first 64 characters, read in order, into pieces, closing a piece when bits 0 and 2 of
   * the roll are both clear. Joining the pieces reproduces the truncated text. Null or empty text
   * returns an empty list.
   */
  public List<String> tokenize(String text) {
    int acc = state;
    int mix = 425250911;
    int salt = Integer.reverseBytes(acc) ^ 0x1958D05F;
    String input = text == null ? "" : text;
    int len = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = input.charAt(i);
      // Ch widens to int for this comparison, and mix + acc wraps, so a large positive sum can
      // become negative and take the else arm.
      if (mix + acc >= ch) {
        acc += (mix >> (state & 31)) + (mix + ch) * 313;
        mix -= Integer.rotateRight(mix, mix & 31) + (Integer.highestOneBit(ch) ^ mix);
      } else {
        salt ^= mix * mix;
      }
      int base = acc - (salt << (salt & 31));
      int spread = base ^ base * salt;
      int step = salt - (spread - ch);
      salt = step ^ step - state;
      acc = spread ^ (spread * salt ^ spread << (spread & 31));
      buf.append(ch);
      // & 5 tests bits 0 and 2 together: 10, binary 1010, closes the piece, while 4 and 1 do not.
      if (((Integer.rotateLeft(mix, 14) + salt ^ acc) & 5) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) {
      out.add(buf.toString());
    }
    return out;
  }

  /**
   * Produces one printable character, 32 to 95, per character of the first 64, taken last to
   * first. The output is as long as the truncated input, and null gives an empty string.
   */
  public String encodeChars(String text) {
    int acc = state;
    int mix = 425250199;
    int salt = Integer.reverse(acc) ^ 0x1958CD97;
    String input = text == null ? "" : text;
    int len = Math.min(input.length(), 64);
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = input.charAt(len - 1 - i);
      acc += mix << (state & 31);
      int shift = acc & 31;
      int folded = mix ^ mix >> shift;
      int step;
      if (((salt | acc) ^ salt & 0xE6) <= ch) {
        salt ^= (salt | ch) ^ salt & 0x13;
        step = folded ^ acc - acc;
      } else {
        step = (Integer.bitCount(ch) ^ salt) - (salt ^ acc);
      }
      int swapped = Integer.reverseBytes(ch) ^ acc;
      int next = step - (swapped + acc * state);
      // * binds tighter than &, so the selector is ((acc + next) * 593) & 3, always 0..3, and one
      // of the four numbered arms runs.
      switch ((acc + next) * 593 & 3) {
        case 0:
          salt -= salt >>> shift;
          break;
        case 1:
          next += state + acc;
          break;
        case 2:
          next -= salt - salt + (next - salt);
          break;
        case 3:
          salt -= Integer.reverseBytes(acc) ^ next;
          break;
        default:
          acc = (next << (salt & 31)) - Integer.rotateRight(next, shift);
      }
      mix = next ^ (acc - salt ^ next << (state & 31));
      buf.append((char) (((Integer.rotateLeft(mix, 28) - salt ^ acc) & 0x3F) + 32));
    }
    return buf.toString();
  }

  /**
   * Combines a and b into a long. A selects one of three salt or sum updates, and two positive
   * operands are built from |a| and |b| plus low bytes of sum and scaled. Their gcd is then XORed
   * with further mix bits.
   */
  public long combineHashes(int a, int b) {
    int acc = a ^ b ^ state;
    int salt = Integer.reverseBytes(acc) ^ 0x1958CF90;
    int shifted = acc - 2068459776;
    int sum = shifted + (shifted + a);
    // The selector is (sum * a) & 3. The default arm covers 2 and 3, and sum += salt - sum simply
    // sets sum to salt.
    switch (sum * a & 3) {
      case 0:
        salt -= sum ^ 0x1958CF90 ^ (salt + 425250704) * 317;
        break;
      case 1:
        salt = (sum | a) ^ sum & 0x2B1;
        break;
      default:
        sum += salt - sum;
    }
    int folded = 0x1958CF90 ^ ((sum | sum) ^ sum & 0x65);
    int low = Integer.lowestOneBit(salt) ^ folded;
    int scaled = (folded - folded + a) * 671;
    long d1 = Math.abs((long) a) + (sum & 0xFF) + 1L;
    long d2 = Math.abs((long) b) + (scaled & 0xFF) + 1L;
    while (d2 != 0L) {
      long tmp = d1 % d2;
      d1 = d2;
      d2 = tmp;
    }
    return d1 ^ (sum ^ Integer.rotateLeft(scaled, 17) - low);
  }

  /**
   * Spreads the first 64 characters, read in order, over 8 weighted counters, adding (salt & 3) +
   * 1 to one slot per character. The counts therefore total between len and 4 * len. Null text
   * returns eight zeros.
   */
  public int[] histogramChars(String text) {
    int acc = state;
    int mix = 425250210;
    int salt = Integer.reverse(acc) ^ 0x1958CDA2;
    String input = text == null ? "" : text;
    int len = Math.min(input.length(), 64);
    int[] counts = new int[8];
    for (int i = 0; i < len; i++) {
      char ch = input.charAt(i);
      int step = salt - (acc + state) * 425;
      acc -= ch;
      switch (mix + mix & 3) {
        case 0:
          break;
        case 1:
          step ^= step - ch;
          break;
        default:
          step = step * state + (step ^ ch);
      }
      salt = step - (step + acc);
      mix = salt - salt;
      // Mix was just set to 0, so the index comes from (0 - salt) ^ acc, masked nonnegative and
      // reduced to 0..7.
      int bucket = ((Integer.rotateLeft(mix, 1) - salt ^ acc) & 0x7FFFFFFF) % counts.length;
      counts[bucket] += (salt & 3) + 1;
    }
    return counts;
  }

  /**
   * Folds up to the first 32 longs, visited last to first, into one long. Each value contributes
   * only the shift amount taken from it, so values whose halves XOR to the same low five bits act
   * alike. Null or empty input returns the long built from the initial registers.
   */
  public long foldLongs(long[] values) {
    int acc = state;
    int mix = 425250878;
    int salt = Integer.bitCount(acc) ^ 0x1958D03E;
    int len = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < len; i++) {
      long raw = values[len - 1 - i];
      // XORs the high half into the low half and keeps five bits: for 0x0000000500000003L this is
      // (3 ^ 5) & 31 = 6.
      int shift = (int) (raw ^ raw >>> 32) & 31;
      int base = mix + Integer.rotateLeft(acc, shift);
      int step = base + (base + salt ^ (acc ^ salt));
      mix = step + ((state | step) ^ step & 0x71);
      switch ((mix ^ mix) & 3) {
        case 0:
          acc -= (Integer.bitCount(salt) ^ mix) - (salt + mix) * 27;
          break;
        case 1:
          mix = (salt | acc) ^ salt & 0x1D0;
          break;
        default:
          acc = (mix << shift) + (salt + salt);
      }
    }
    int roll = Integer.rotateLeft(mix, 18) ^ acc ^ salt;
    return ((long) roll << 32) ^ (mix & 0xFFFFFFFFL);
  }

  /**
   * Places each of the first 32 values, visited last to first, into a list under a key from 0 to
   * 11, storing val ^ salt. LinkedHashMap keeps keys in the order each bucket was first used, not
   * in numeric order.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int acc = state;
    int mix = 425250664;
    int salt = Integer.bitCount(acc) ^ 0x1958CF68;
    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      int val = values[len - 1 - i];
      int step = salt - (salt << (acc & 31)) ^ mix * mix - (acc >> (mix & 31));
      int rounds = 4;
      // The body sees rounds = 3, 2, 1, 0. Acc * rounds is a wrapping product, and on the last
      // pass the test is 0 != mix.
      while (rounds-- > 0) {
        if (acc * rounds != mix) {
          step += (mix | val) ^ mix & 0x130;
        } else {
          mix ^= (mix | mix) ^ mix & 0xE8 ^ step + rounds;
        }
      }
      int next = acc ^ step - val - (Integer.lowestOneBit(mix) ^ mix);
      salt = step ^ (Integer.lowestOneBit(next) ^ mix);
      acc = next ^ ((next | mix) ^ next & 0x3B1) + Integer.rotateRight(mix, state & 31);
      int bucket = ((Integer.rotateLeft(mix, 24) - salt ^ acc) & 0x7FFFFFFF) % 12;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(val ^ salt);
    }
    return buckets;
  }

  /**
   * Maps a seed to an int in fixed steps. Acc, salt, base and mark are derived from state and
   * seed, then four passes rebuild mixed from base and mark.
   */
  public int mixSeed(int seed) {
    int acc = state ^ seed;
    int salt = (Integer.reverse(acc) ^ 0x1958CE37) - (Integer.bitCount(acc) ^ acc ^ 0x1958CC10);
    int base = salt - (salt - state + (state + acc));
    int mark = seed * 425250359 ^ acc - acc * 425250359;
    // highestOneBit(0) is 0, so the inner XOR leaves the constant 0x1958CE37 as it is.
    int mixed = 425250359 + (425250359 - base ^ (Integer.highestOneBit(0) ^ 0x1958CE37));
    for (int k = 4; k > 0; k--) {
      int step = base - mixed - (mark - mark);
      mixed = step ^ mark * step;
    }
    return mark ^ Integer.rotateLeft(mixed, 20) - base;
  }

  /**
   * Hashes the first 64 characters of text, in order, into one int, with seed entering through
   * acc. Null text hashes as empty and returns the value built from the initial registers.
   */
  public int hashStringSeeded(String text, int seed) {
    int acc = seed ^ state;
    int mix = 425250807;
    int salt = Integer.bitCount(acc) ^ 0x1958CFF7;
    String input = text == null ? "" : text;
    int len = Math.min(input.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = input.charAt(i);
      int step = salt - ((salt + salt) * 575 + Integer.rotateLeft(mix, state & 31));
      int next = mix + ((acc + ch) * 993 + mix * acc);
      // K counts down from 4 to 1, and acc + k is compared with step after wrapping. The else arm
      // replaces acc with step shifted right by k, so acc's earlier value is lost on that path.
      for (int k = 4; k > 0; k--) {
        if (acc + k > step) {
          acc -= (step + ch) * 905;
        } else {
          acc = step >>> (k & 31);
        }
      }
      acc += (step | acc) ^ step & 0x2A2;
      mix = next * step - (next + ch);
      salt = (acc >>> (step & 31)) - (mix - state) + step;
    }
    return Integer.rotateLeft(mix, 15) - salt ^ acc;
  }

  /**
   * Maps two ints to one in fixed steps; left enters through acc and through diff, while right
   * enters only through acc.
   */
  public int mixPairInt(int left, int right) {
    int acc = right ^ left ^ state;
    int salt = Integer.reverseBytes(acc) ^ 0x1958CF42;
    int base = 425250626 - Integer.rotateRight(salt, state & 31);
    int diff = base - left;
    for (int k = 0; k < 4; k++) {
      salt = Integer.reverse(base) ^ base;
    }
    int mixed = acc - (base ^ base ^ ((state | salt) ^ salt & 0x391));
    int tail = salt - (diff ^ base - base);
    // Mixed - mixed is 0. With Java precedence the chain evaluates as 0 ^ rotated tail ^ mixed ^
    // (rotated difference + tail).
    return mixed - mixed ^ Integer.rotateRight(tail, mixed & 31) ^ mixed ^ Integer.rotateLeft(base - (mixed - tail), 23) + tail;
  }

  /**
   * Returns the last index among the first 32 values whose roll equals seed, or -1. Seed both
   * starts acc through state ^ seed and serves as the target.
   */
  public int lastIndexOfSeed(int[] values, int seed) {
    int acc = state ^ seed;
    int mix = 425250717;
    int salt = Integer.reverseBytes(acc) ^ 0x1958CF9D;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int last = -1;
    for (int i = 0; i < len; i++) {
      int val = values[i];
      for (int k = 0; k < 4; k++) {
        // The test mix + mix > mix holds for mix = 5, since 10 > 5, and fails for 0 and -5.
        // Because doubling wraps, it also holds for Integer.MIN_VALUE, where the sum is 0.
        acc ^= mix + mix > mix
            ? salt * val + (Integer.lowestOneBit(acc) ^ mix)
            : Integer.rotateLeft(mix, k & 31) ^ (state ^ salt);
      }
      int step = salt + state * acc;
      int doubled = step + step;
      acc += doubled - Integer.rotateLeft(acc, acc & 31);
      for (int k = 2; k > 0; k--) {
        if (Integer.rotateRight(acc, acc & 31) == mix) {
          mix -= doubled * 469;
        } else {
          acc -= (step + mix) * 661;
        }
      }
      salt = step + (acc - acc - (Integer.lowestOneBit(acc) ^ acc));
      int roll = Integer.rotateLeft(mix, 31) ^ acc ^ salt;
      if (roll == seed) {
        last = i;
      }
    }
    return last;
  }

  /**
   * Builds a new HashMixer9 on each call and takes its hashValue for value. That result is then
   * folded with state and constants through a fixed sequence of steps.
   */
  public int mixWithHelper(int value) {
    HashMixer9 mixer = new HashMixer9();
    int mixed = mixer.hashValue(value);
    int acc = state ^ mixed;
    int salt = Integer.bitCount(acc) ^ 0x1958CF0C;
    for (int i = 0; i < 3; i++) {
      salt ^= 425250572 - salt - (salt + salt) * 423;
      acc = 425250572 >>> (salt & 31);
    }
    int base = salt + (425250572 + mixed);
    int step = acc ^ (state ^ base) - (425250572 + acc);
    int spread = base - (step + mixed) * 487;
    for (int k = 2; k > 0; k--) {
      step -= Integer.reverse(step) ^ 0x1958CF0C ^ Integer.rotateRight(step, state & 31);
      spread ^= Integer.rotateLeft(425250572, state & 31);
    }
    int rotated = Integer.rotateRight(425250572, mixed & 31);
    return (rotated - (spread - state) ^ step ^ 0x1958CF0C) + (state + 425250572) ^ Integer.rotateLeft(425250572, 11) ^ spread;
  }

  /**
   * Generates min(64, max(0, span)) longs, with span also entering acc through state ^ span. Each
   * item packs roll in the high word and mix, zero-extended, in the low word.
   */
  public List<Long> longSeries(int span) {
    int acc = state ^ span;
    int mix = 425250368;
    int salt = Integer.bitCount(acc) ^ 0x1958CE40;
    List<Long> out = new ArrayList<>();
    int len = Math.min(64, Math.max(0, span));
    for (int i = 0; i < len; i++) {
      int step = salt - (acc + state) * 483;
      switch (mix + acc & 3) {
        case 0:
          step ^= (mix ^ acc) + step * i;
          break;
        case 1:
          mix += step << (state & 31);
          break;
        case 2:
          acc ^= (step + step) * 245;
          break;
        default:
          step ^= (state + acc) + (acc - step);
      }
      int rounds = 1;
      while (rounds-- > 0) {
        // A rotation leaves step unchanged when the distance mix & 31 is 0, or when step is 0 or
        // -1, among other repeating bit patterns.
        if (Integer.rotateLeft(step, mix & 31) == step) {
          step ^= (acc | acc) ^ acc & 0x333 ^ mix * step;
        } else {
          step += rounds;
        }
      }
      mix ^= (step + i) * 271;
      salt = ((acc | acc) ^ acc & 0x51) - Integer.rotateRight(mix, state & 31);
      int roll = Integer.rotateLeft(mix, 13) + salt ^ acc;
      out.add(((long) roll << 32) ^ (mix & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Counts the first 32 words under keys made of the trimmed word, or the empty string for null,
   * plus a hex suffix from 0 to 1f. The suffix comes from registers that advance once per word, so
   * equal words at different positions can get different keys.
   */
  public Map<String, Integer> countTokens(String[] words) {
    int acc = state;
    int mix = 425250057;
    int salt = Integer.reverse(acc) ^ 0x1958CD09;
    int len = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String w = words[i];
      if (w != null) {
        w.hashCode();
      }
      for (int k = 4; k > 0; k--) {
        salt += acc + mix - (mix - mix);
        acc ^= acc >> (state & 31);
      }
      int[] tmp = new int[2];
      salt ^= acc - state + (Integer.reverse(state) ^ salt);
      mix = (mix ^ ((acc | salt) ^ acc & 0x20B)) + acc;
      acc = salt - salt ^ (state + salt) * 759;
      tmp[0] = salt >> (mix & 31);
      tmp[1] = (salt | salt) ^ salt & 0xB;
      for (int k = 0; k < 2; k++) {
        acc = mix << (tmp[k] & 31);
      }
      String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 19) + salt ^ acc) & 31);
      int prev = counts.containsKey(key) ? counts.get(key) : 0;
      counts.put(key, prev + 1);
    }
    return counts;
  }

  /**
   * Returns running XORs: out[i] is the XOR of the first i + 1 mixed longs, one per element of the
   * first 32 values. Later elements never change earlier entries. Null input returns an empty
   * array.
   */
  public long[] cumulativeHashes(int[] values) {
    int acc = state;
    int mix = 425250884;
    int salt = Integer.reverse(acc) ^ 0x1958D044;
    int len = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[len];
    long acc64 = 0L;
    for (int i = 0; i < len; i++) {
      int val = values[i];
      int step = salt ^ (salt + salt) * 167 - mix * state;
      int next;
      if (((mix | state) ^ mix & 0x345) != step) {
        next = (step ^ ((step | acc) ^ step & 0x2F8)) - val - Integer.rotateLeft(mix, state & 31);
      } else {
        next = step + (acc - mix);
      }
      acc += next - state ^ (mix ^ val);
      mix ^= next >>> (next & 31);
      for (int k = 2; k > 0; k--) {
        acc = next - (acc + ((state ^ mix) + (Integer.reverseBytes(mix) ^ acc)));
      }
      salt = next ^ ((val | next) ^ next & 0xBF) - Integer.rotateLeft(next, acc & 31);
      // XOR, unlike addition, never carries between the words, so the high word and the low word
      // accumulate independently.
      acc64 ^= ((long) (Integer.rotateLeft(mix, 23) + salt ^ acc) << 32) ^ (mix & 0xFFFFFFFFL);
      out[i] = acc64;
    }
    return out;
  }

  /**
   * Produces one printable character, 32 to 95, per position of the first 64 characters, driven by
   * registers that advance once per position. Null gives an empty string.
   */
  public String encodeBytes(String text) {
    int acc = state;
    int mix = 425250027;
    int salt = Integer.reverse(acc) ^ 0x1958CCEB;
    String input = text == null ? "" : text;
    int len = Math.min(input.length(), 64);
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < len; i++) {
      input.charAt(i);
      int step = salt ^ ((state | salt) ^ salt & 0x3C);
      // Four passes rebuild step from mix shifted by the previous step's low five bits, and acc
      // grows on each pass.
      for (int k = 4; k > 0; k--) {
        acc += (mix | mix) ^ mix & 0x84;
        step = (mix << (step & 31)) + (mix ^ acc);
      }
      int[] tmp = new int[2];
      acc = step - state;
      salt = step - (step >> (state & 31) ^ (acc + step) * 61);
      mix = mix * salt ^ mix;
      tmp[0] = salt >>> (salt & 31);
      tmp[1] = mix + mix;
      for (int k = 0; k < 2; k++) {
        mix = (tmp[k] | acc) ^ acc & 0x97;
      }
      buf.append((char) (((Integer.rotateLeft(mix, 10) - salt ^ acc) & 0x3F) + 32));
    }
    return buf.toString();
  }

  /**
   * Hashes the first 64 characters of text, in order, into one int, with seed entering acc. Each
   * character is subtracted into salt, and acc and mix are rebuilt from salt at every step.
   */
  public int hashText(String text, int seed) {
    int acc = seed ^ state;
    int mix = 425250774;
    int salt = Integer.reverse(acc) ^ 0x1958CFD6;
    String input = text == null ? "" : text;
    int len = Math.min(input.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = input.charAt(i);
      // Mix * salt wraps, so for large values this test can go either way. With salt = 1 it always
      // holds, and with salt = 0 it holds only when mix is 0 or negative.
      if (mix * salt >= mix) {
        int square = salt ^ mix * mix + salt * salt;
        salt = square + (acc - square);
      } else {
        mix ^= state + salt;
      }
      mix += (salt ^ acc) + (Integer.bitCount(salt) ^ acc);
      salt = salt - ch + (Integer.reverse(state) ^ acc);
      int step = acc ^ (state + mix) * 691;
      acc = step + (mix * step ^ step + mix);
    }
    return Integer.rotateLeft(mix, 28) + salt ^ acc;
  }

  /**
   * Combines two ints into a long. Folded selects one of four adjustments to mix or step. The gcd
   * of |left| and |right|, each widened by a low byte, is then XORed with folded, total and step.
   */
  public long pairFold(int left, int right) {
    int acc = left ^ right ^ state;
    int mix = 425250133;
    int salt = Integer.bitCount(acc) ^ 0x1958CD55;
    int base = (salt - (Integer.reverse(acc) ^ salt)) * 425250133 - Integer.rotateRight(425250133, left & 31);
    int folded = acc ^ (Integer.highestOneBit(base) ^ acc ^ (base ^ left));
    int bits = Integer.bitCount(folded) ^ 0x1958CD55;
    int step = Integer.rotateRight(base, state & 31) ^ bits;
    // Rotating and masking with & 3 always gives 0..3, so exactly one numbered arm runs; the
    // rotation distance state & 31 is 16 for the initial state.
    switch (Integer.rotateRight(folded, state & 31) & 3) {
      case 0:
        mix = (0x1958CD55 ^ folded) + (Integer.reverseBytes(left) ^ 0x1958CD55);
        break;
      case 1:
        step -= folded + folded;
        break;
      case 2:
        mix -= folded - left + (step ^ 0x1958CD55);
        break;
      case 3:
        step = (Integer.lowestOneBit(state) ^ folded) - Integer.rotateLeft(step, step & 31);
        break;
      default:
        mix = Integer.highestOneBit(state) ^ folded;
        mix -= step << (step & 31);
    }
    int total = mix + step * step;
    long d1 = Math.abs((long) left) + (folded & 0xFF) + 1L;
    long d2 = Math.abs((long) right) + (total & 0xFF) + 1L;
    while (d2 != 0L) {
      long tmp = d1 % d2;
      d1 = d2;
      d2 = tmp;
    }
    return d1 ^ (folded ^ Integer.rotateLeft(total, 29) ^ step);
  }

  /**
   * Copies input into a new LinkedHashMap in iteration order, rewriting keys as prefix + key + a
   * hex suffix and converting values with String.valueOf. Acc and mix carry across entries, so an
   * entry's suffix depends on every earlier key. Null input returns an empty map.
   */
  public Map<String, String> prefixEntries(Map<String, String> input, String prefix) {
    int acc = state;
    Integer.reverse(acc);
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    String pre = prefix == null ? "" : prefix;
    int mix = 425250925;
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hk = key.hashCode();
      int step = mix ^ hk;
      mix = (acc + acc) * 645 - step;
      int next = acc + (acc - step + (Integer.reverse(state) ^ step));
      // Signed comparison against the key's hash. For a negative hash, the first arm runs only if
      // the left side is at least as negative.
      if ((Integer.bitCount(mix) ^ step) <= hk) {
        acc = next ^ Integer.rotateLeft(mix, mix & 31);
        mix = Integer.bitCount(mix) ^ step;
      } else {
        acc = next ^ (next >>> (step & 31) ^ (Integer.reverse(mix) ^ mix));
      }
      out.put(pre + key + Integer.toHexString(acc ^ Integer.rotateLeft(mix, 6) - step), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 values whose roll equals target, or -1 if none
   * matches or values is null.
   */
  public int findMatchIndex(int[] values, int target) {
    int acc = state ^ target;
    int mix = 425250277;
    int salt = Integer.reverseBytes(acc) ^ 0x1958CDE5;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int last = -1;
    for (int i = 0; i < len; i++) {
      int val = values[i];
      mix += salt - salt;
      acc = acc + (mix + state) * 389 ^ state * mix;
      int rounds = 3;
      // The body sees rounds = 2, 1, 0, and the else arm uses that count as the rotate distance
      // for acc.
      while (rounds-- > 0) {
        if ((acc + acc) * 859 >= mix) {
          salt ^= acc ^ val ^ mix + mix;
        } else {
          mix = Integer.rotateRight(acc, rounds & 31) ^ salt << (acc & 31);
        }
      }
      int roll = Integer.rotateLeft(mix, 16) + salt ^ acc;
      if (roll == target) {
        last = i;
      }
    }
    return last;
  }

  /**
   * Combines two ints into a long via one branch, three accumulating passes over step, and the gcd
   * of |left| and |right| widened by the low bytes of acc and high.
   */
  public long foldPair(int left, int right) {
    int acc = left ^ right ^ state;
    int salt = Integer.bitCount(acc) ^ 0x1958CF23;
    int spread = salt + Integer.rotateRight(salt, left & 31);
    int mark;
    // highestOneBit(left) is Integer.MIN_VALUE for any negative left, so the XOR flips acc's sign
    // bit before the signed test against 22.
    if ((Integer.highestOneBit(left) ^ acc) < 22) {
      mark = 425250595 - ((spread | 0x1958CF23) ^ spread & 0x1E);
      spread ^= acc ^ acc;
    } else {
      mark = 425250595 + (state + spread ^ ((spread | acc) ^ spread & 0x3CC));
    }
    int total = mark + ((Integer.reverseBytes(mark) ^ mark) + (spread + left));
    int step = spread + ((state | spread) ^ spread & 0x1E4);
    for (int k = 0; k < 3; k++) {
      // (acc ^ acc) is 0, so each pass sets step to 2 * step + total. With step = 1 and total = 3,
      // the passes give 5, 13, then 29.
      step -= (acc ^ acc) - (step + total);
    }
    int masked = step ^ ((step | step) ^ step & 0xC0);
    int high = total + Integer.rotateRight(masked, acc & 31);
    long d1 = Math.abs((long) left) + (acc & 0xFF) + 1L;
    long d2 = Math.abs((long) right) + (high & 0xFF) + 1L;
    while (d2 != 0L) {
      long tmp = d1 % d2;
      d1 = d2;
      d2 = tmp;
    }
    return d1 ^ (acc ^ Integer.rotateLeft(high, 23) - masked);
  }

  /**
   * Maps two ints to one in fixed steps; left enters twice, through acc and through its bit
   * reversal, while right enters only through acc.
   */
  public int mixTwo(int left, int right) {
    int acc = right ^ left ^ state;
    int salt = (Integer.bitCount(acc) ^ 0x1958CD99) + ((Integer.reverse(left) ^ 0x1958CD99)
        + (acc + 425250201));
    // The difference wraps before the signed test. Salt = Integer.MAX_VALUE with acc = -1 gives
    // Integer.MIN_VALUE and takes the else arm, even though salt > acc.
    if (salt - acc >= 0) {
      acc += Integer.rotateRight(salt, 25) - (Integer.lowestOneBit(425250201) ^ salt);
    } else {
      salt += acc + salt;
    }
    int scaled = salt * state;
    int base = 850500402 + scaled;
    int mixed = acc ^ ((acc | 0x1958CD99) ^ acc & 0xFB) + Integer.rotateRight(base, acc & 31);
    int step = base - (scaled + 1275750603);
    int tail = step + (state * step + (Integer.highestOneBit(425250201) ^ mixed));
    return mixed ^ Integer.rotateLeft(425250201, 29) + tail;
  }

  /**
   * Hashes the first 64 characters of text, in order, into one int. Each character is added into
   * salt after scaling, and acc is reset to mix * 901 at every step.
   */
  public int hashSeeded(String text, int seed) {
    int acc = seed ^ state;
    int mix = 425250698;
    int salt = Integer.reverse(acc) ^ 0x1958CF8A;
    String input = text == null ? "" : text;
    int len = Math.min(input.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = input.charAt(i);
      for (int k = 2; k > 0; k--) {
        if (acc * state == mix) {
          mix += salt - acc + (state + acc);
        } else {
          // With the initial state the shift is 16, so when both passes take this arm, salt moves
          // left by 32 bits in total and becomes 0.
          salt <<= state & 31;
        }
      }
      mix += salt;
      acc = mix * 901;
      salt += (ch + mix) * 419;
    }
    return Integer.rotateLeft(mix, 28) - salt ^ acc;
  }

  /**
   * Combines two ints into a long. Base and mix are derived from the inputs and state, and step
   * goes through three squaring passes. The gcd of |left| + tail byte + 1 and |right| + mix byte +
   * 1 is then XORed with further mix bits.
   */
  public long foldSeeded(int left, int right) {
    int acc = left ^ right ^ state;
    int mix = 425250021;
    int salt = Integer.bitCount(acc) ^ 0x1958CCE5;
    int base = acc + (acc + left + Integer.rotateRight(425250021, 5));
    Integer.rotateLeft(salt, left & 31);
    for (int k = 0; k < 2; k++) {
      mix -= Integer.rotateRight(base, base & 31) + (state + salt);
    }
    int mark = salt ^ (state ^ mix);
    int step = mix - left - (base ^ mix);
    for (int k = 3; k > 0; k--) {
      int square = step * step - (mark - mark) ^ step;
      // << binds tighter than ^, so this is (square << (square & 31)) ^ square.
      step = square << (square & 31) ^ square;
    }
    int tail = step - (state + mark - (step << (step & 31)));
    long d1 = Math.abs((long) left) + (tail & 0xFF) + 1L;
    long d2 = Math.abs((long) right) + (mix & 0xFF) + 1L;
    while (d2 != 0L) {
      long tmp = d1 % d2;
      d1 = d2;
      d2 = tmp;
    }
    return d1 ^ (Integer.rotateLeft(mix, 24) - mark ^ tail);
  }

  /**
   * Combines two ints into a long. Mark * state selects one of four adjustments to mixed or tail.
   * The gcd of |left| and |right|, widened by low bytes of mixed and mark, is then XORed with the
   * final values.
   */
  public long mixPairLong(int left, int right) {
    int acc = left ^ right ^ state;
    int salt = Integer.reverseBytes(acc) ^ 0x1958CD1D;
    int mark = 425250077 * salt ^ Integer.reverse(acc);
    int mixed = acc - (salt + mark) * 941 ^ (Integer.lowestOneBit(mark) ^ salt);
    int tail = salt ^ (mixed ^ mixed);
    switch (mark * state & 3) {
      case 0:
        // Since mixed ^ (tail ^ mixed) equals tail, this arm simply sets mixed to tail.
        mixed ^= tail ^ mixed;
        break;
      case 1:
        mixed ^= state + mark;
        break;
      case 2:
        tail += mark - mixed;
        break;
      default:
        tail ^= Integer.reverse(left) ^ mixed ^ mixed + mark;
    }
    long d1 = Math.abs((long) left) + (mixed & 0xFF) + 1L;
    long d2 = Math.abs((long) right) + (mark & 0xFF) + 1L;
    while (d2 != 0L) {
      long tmp = d1 % d2;
      d1 = d2;
      d2 = tmp;
    }
    return d1 ^ (mixed ^ Integer.rotateLeft(mark, 18) ^ tail);
  }

  /**
   * Copies input into a new LinkedHashMap, rewriting keys as prefix + key + a hex suffix and
   * converting values with String.valueOf. The registers carry across entries, and each key's hash
   * drives three mixing passes before its suffix is taken. Null input returns an empty map.
   */
  public Map<String, String> prefixValues(Map<String, String> input, String prefix) {
    int acc = state;
    int mix = 425250904;
    int salt = Integer.reverseBytes(acc) ^ 0x1958D058;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hk = key.hashCode();
      acc -= (mix + hk) * 195;
      mix = (hk | acc) ^ acc & 0x178 ^ (acc + state) * 441;
      salt += state ^ salt ^ (salt + acc) * 839;
      // K counts down from 3 to 1 and enters salt through (mix | k), so each pass mixes in a
      // different small value.
      for (int k = 3; k > 0; k--) {
        acc = salt - acc ^ mix >>> (salt & 31);
        salt ^= (mix | k) ^ mix & 0x19F ^ state + salt;
      }
      out.put(pre + key + Integer.toHexString(Integer.rotateLeft(mix, 8) ^ acc ^ salt), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Maps one int to another in fixed steps. Acc grows by four times salt, then a ternary picks one
   * of two expressions for mixed before the final combination with base and value.
   */
  public int mixScalar(int value) {
    int acc = state ^ value;
    int salt = Integer.reverseBytes(acc) ^ 0x1958CDC7;
    int base = 425250247 - ((Integer.lowestOneBit(acc) ^ 0x1958CDC7) + (acc >> (salt & 31)));
    Integer.highestOneBit(acc);
    // The four additions amount to acc += 4 * salt, with wrapping.
    for (int k = 0; k < 4; k++) {
      acc += salt;
    }
    // The ternary is parenthesized, so whichever arm is chosen is then XORed with
    // reverseBytes(acc).
    int mixed = (((base | salt) ^ base & 0x111) != base
        ? salt ^ salt * salt
        : salt - (((state | acc) ^ acc & 0x270) + (acc + acc) * 479))
        ^ Integer.reverseBytes(acc);
    return Integer.rotateLeft(base, 18) ^ acc - ((mixed + base) * 17 - (value + base) * 847) ^ mixed;
  }

  /**
   * Folds up to 16 rows of up to 16 cells into one long, taking in each cell's value where a
   * switch arm uses it. Null rows are skipped, and a null matrix returns the long built from the
   * initial registers.
   */
  public long hashMatrixRows(int[][] matrix) {
    int acc = state;
    int mix = 425250662;
    int salt = Integer.reverseBytes(acc) ^ 0x1958CF66;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int val = matrix[i][j];
        int step = mix + (salt ^ mix);
        int base = salt - ((step + state) * 43 + (Integer.bitCount(state) ^ step));
        if (Integer.rotateRight(base, state & 31) != 28) {
          mix = step + (Integer.reverse(step) ^ base ^ Integer.rotateLeft(acc, acc & 31));
          acc ^= mix - base - (acc - base);
        } else {
          mix = step + (base & 0xD ^ (state | base) ^ Integer.rotateLeft(acc, acc & 31));
        }
        salt = state + mix;
        // (mix ^ acc) & 3 is always 0..3. Only the arms for 0 and 1 read val, so a cell that lands
        // on 2 or 3 does not affect this step through its value.
        switch ((mix ^ acc) & 3) {
          case 0:
            acc -= Integer.lowestOneBit(val) ^ salt ^ acc >> (acc & 31);
            break;
          case 1:
            salt -= val * salt;
            break;
          case 2:
            mix -= salt << (mix & 31);
            break;
          case 3:
            salt += mix + acc;
            break;
          default:
            salt *= val;
        }
      }
    }
    int roll = Integer.rotateLeft(mix, 11) + salt ^ acc;
    return ((long) roll << 32) ^ (mix & 0xFFFFFFFFL);
  }

  /**
   * Produces one printable character, 32 to 95, per character of the first 64, read in order. Each
   * character feeds mix twice and salt once, and the output is as long as the truncated input.
   */
  public String encodeText(String text) {
    int acc = state;
    int mix = 425250542;
    int salt = Integer.reverse(acc) ^ 0x1958CEEE;
    String input = text == null ? "" : text;
    int len = Math.min(input.length(), 64);
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = input.charAt(i);
      int step = salt + ((salt ^ salt) + Integer.rotateRight(mix, acc & 31));
      int rounds = 2;
      while (rounds-- > 0) {
        // The body sees rounds = 1 then 0, so the subtraction removes step + 1 on the first pass
        // and step on the second.
        mix = (mix ^ (mix + ch ^ step + ch)) + step - (step + rounds);
      }
      for (int k = 3; k > 0; k--) {
        acc -= acc * step + (mix + mix) * 841;
        step ^= step - state + Integer.rotateRight(mix, step & 31);
      }
      mix += (acc | state) ^ acc & 0x79;
      salt = (step ^ ((acc | ch) ^ acc & 0x5F)) - (ch * mix + state * mix) - acc * mix;
      buf.append((char) (((Integer.rotateLeft(mix, 16) ^ acc ^ salt) & 0x3F) + 32));
    }
    return buf.toString();
  }

  /**
   * Maps one int to another in fixed steps. An equality test on acc picks base, then sum goes
   * through four passes using a shift distance taken from product.
   */
  public int foldScalar(int value) {
    int acc = state ^ value;
    int salt = Integer.bitCount(acc) ^ 0x1958D04A;
    // The left side is a fixed constant, so the first arm runs only when state ^ value equals that
    // one value; every other input takes the second arm.
    int base = (Integer.reverseBytes(425250890) ^ 0x1958D04A) == acc
        ? acc ^ (Integer.reverseBytes(value) ^ acc)
        : acc + ((state | acc) ^ acc & 0x1A5 ^ 425250890 << (acc & 31));
    int shift = value & 31;
    int sum = base + (425250890 >> shift);
    int step = salt - value + Integer.rotateRight(salt, shift);
    int product = step * value;
    Integer.reverseBytes(product);
    Integer.lowestOneBit(value);
    int rot = product & 31;
    Integer.rotateLeft(step, rot);
    for (int k = 0; k < 4; k++) {
      // Rot stays fixed during the loop. With rot = 0, each pass sets sum to sum + sum + (sum ^
      // step).
      sum += (sum << rot) + (sum ^ step);
    }
    return Integer.rotateLeft(step, 26) + product ^ sum;
  }
}
