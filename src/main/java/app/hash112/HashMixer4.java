/*
 * Scrambles integers, strings, arrays, maps and matrices with deterministic integer mixing,
 * starting every method from the public seed field. No method writes seed or any other field. Each
 * call rebuilds its own local acc, mix and state values, carries them from one element to the
 * next, and drops them when it returns. The result therefore depends only on the arguments and on
 * seed at the time of the call, and calls may come in any order. Null inputs count as empty.
 * Inputs are capped at 32 array elements, 64 characters, 16 by 16 matrix cells or 64 sequence
 * items. Overflow wraps silently throughout.
 */
package app.hash112;

import app.hash137.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer4 {
  /**
   * Every method reads this as its starting state, and nothing in the class assigns it after
   * initialisation. It is public and not final, so a caller that changes it changes every later
   * result for the same arguments.
   */
  public int seed = 387328;
  /**
   * Final and fixed by the constructor, so every instance holds the same value.
   */
  public final long salt;

  public HashMixer4() {
    salt = 963046402L;
  }

  /**
   * Maps one int to another using only wrapping int arithmetic, so every input, including zero and
   * the extreme values, gives a result without an exception. The same value and seed always give
   * the same output.
   */
  public int mixInt(int value) {
    int acc = seed ^ value;
    int mix = Integer.reverse(acc) ^ 0x3966ec73;
    // Four rounds feed acc and mix into each other, so each bit of the input reaches the state
    // many times before folding.
    for (int round = 0; round < 4; round++) {
      acc += ((acc | mix) ^ acc & 0x3a7) - (acc >>> 19);
      mix ^= (acc | 0x3966ec73) ^ acc & 0x238;
    }
    int count = 4;
    int folded = 0x3966ec73 ^ (mix ^ acc);
    // The shift distance is the low five bits of folded, from 0 to 31. Java would mask a wider
    // count to five bits anyway, so the mask only makes the range explicit.
    int diff = folded - ((Integer.reverseBytes(mix) ^ acc) + (folded >> (folded & 0x1f)));
    // The inner mix ^ mix is zero, so twist starts out equal to mix.
    int twist = mix ^ (mix ^ mix);
    int result = diff - (twist + value ^ seed + twist);
    do {
      // With wrapping arithmetic, twist + count equals count only when twist is zero. The else
      // branch therefore runs only on a pass where twist has become zero. The loop runs with count
      // equal to 4, 3, 2 and 1.
      if (twist + count != count) {
        twist ^= (acc | acc) ^ acc & 0x3aa;
      } else {
        result = result - count - (result + acc) * 467;
      }
    } while (--count > 0);
    // Additive and shift operators bind tighter than ^. The rotated sum is reduced by twist first,
    // and the result is then XORed with acc.
    return Integer.rotateLeft(result + (value ^ result ^ twist * twist), 1) - twist ^ acc;
  }

  /**
   * Returns a new insertion-ordered map and leaves the input untouched. Null input gives an empty
   * map, and a null prefix is treated as empty. Each key becomes prefix + key text + a hex suffix
   * taken from a running state. That state carries from entry to entry, so a suffix depends on
   * every earlier entry in the input's iteration order. If two composite keys collide, the later
   * put replaces the earlier value.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 963047059;
    int mix = bitCount ^ 0x3966ee93;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key into the text "null", so null keys are kept rather than
      // skipped. The same holds for null values on the put below.
      String k = String.valueOf(e.getKey());
      int hash = k.hashCode();
      // The key's hashCode is the only way the entry content reaches the mixing. Two keys with
      // equal hash codes change the state identically.
      int step = state - (state * hash + mix * acc);
      acc += mix - step;
      // Two rounds of multiply-and-add spread the step into acc and mix before the state for the
      // next entry is fixed.
      for (int r = 0; r < 2; r++) {
        step += acc * step;
        mix += step + mix;
      }
      state = step + (hash ^ mix);
      // Integer.toHexString prints the unsigned value in lowercase with no leading zeros, so the
      // suffix is one to eight characters long. Precedence makes it (rotate + mix) ^ state.
      String composite = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 18) + mix ^ state);
      out.put(composite, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Counts the strings in the first 32 elements under a key made of the trimmed string plus a hex
   * suffix from 0 to 1f. The suffix follows a running state, so equal strings at different
   * positions may be counted under different keys. A null element hashes as 0 and is keyed as an
   * empty string plus its suffix. Null input gives an empty map.
   */
  public Map<String, Integer> countStrings(String[] values) {
    int state = seed;
    int acc = 0x3966ee22 ^ Integer.reverse(state);
    int limit = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < limit; i++) {
      String value = values[i];
      int hash = value == null ? 0 : value.hashCode();
      // base and twist are rebuilt for every element from acc and state as they stand after the
      // previous element. This is what chains the suffixes together.
      int base = acc - state;
      int twist = state ^ Integer.rotateLeft(acc, state & 0x1f) + (seed + state);
      int round = 3;
      do {
        // The comparison uses the wrapped sum. When base + twist overflows, the test is not the
        // same as twist > 0.
        if (base + twist > base) {
          acc ^= base * base;
        } else {
          twist = twist ^ Integer.reverse(base) ^ base - base;
        }
      } while (--round > 0);
      int mixed = (acc + hash) * 403 + (twist & 0x3e0 ^ (twist | hash));
      // Shift counts are masked to five bits, so each shift is between 0 and 31 places.
      acc ^= acc + acc ^ mixed >> (mixed & 0x1f);
      int shifted = acc << (acc & 0x1f);
      state = mixed + ((shifted ^ acc) + (Integer.reverseBytes(hash) ^ acc));
      String raw = values[i];
      // The & 0x1f keeps the suffix value from 0 to 31, so it prints as one or two hex digits. For
      // example, 26 prints as "1a".
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(shifted, 3) + acc ^ state) & 0x1f);
      Integer existing = out.get(key);
      // The first occurrence of a key stores 1, and each later one adds 1. The map keeps the order
      // in which keys first appeared.
      int next = existing == null ? 1 : existing + 1;
      out.put(key, next);
    }
    return out;
  }

  /**
   * Returns the last index within the first 32 elements whose derived value equals target, or -1
   * if none matches or the array is null or empty. A later match always overwrites an earlier one.
   */
  public int findIndexMixed(int[] values, int target) {
    int key = seed ^ target;
    int reverse = Integer.reverse(key);
    int acc = 963046921;
    int mix = reverse ^ 0x3966ee09;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int best = -1;
    for (int i = 0; i < limit; i++) {
      // The element enters only as a shift distance, so only its low five bits affect the chain.
      // Elements that differ only above those bits behave the same.
      mix = (mix ^ mix - mix - (mix + acc) ^ acc * acc) << (values[i] & 0x1f);
      for (int r = 0; r < 2; r++) {
        acc -= acc * mix;
      }
      // key holds seed ^ target and stays fixed, so the comparison reads target both directly and
      // through key.
      if ((Integer.rotateLeft(acc, 19) ^ key ^ mix) == target) {
        best = i;
      }
    }
    return best;
  }

  /**
   * Creates a new HashMixer9 on every call and mixes its mixInt result with seed. The output
   * changes whenever either the other class's result or seed changes.
   */
  public int mixExternal(int value) {
    int base = new HashMixer9().mixInt(value);
    int key = seed ^ base;
    // swapped depends on the input through key. reversed, on the next line, is built only from
    // constants and is the same on every call.
    int swapped = Integer.reverseBytes(key) ^ 0x3966ed89;
    int reversed = Integer.reverse(963046793) ^ 0x3966ed89;
    int state = seed;
    // diff takes seed into account twice, once through key and once through the product with
    // state.
    int diff = key - state * 963046793;
    return Integer.rotateLeft(963046793, 25) ^ diff - ((base | diff) ^ diff & 0x240 ^ (963046793 + diff) * 579)
        ^ (swapped + (reversed + (key + state) * 497) ^ key * 963046793 + (key + state));
  }

  /**
   * Folds up to 16 rows and 16 columns of an int matrix into one long. Null rows are skipped, and
   * a null or empty matrix returns a value built from the starting state alone. The high 32 bits
   * come from a final mix and the low 32 bits are acc.
   */
  public long hashMatrix(int[][] matrix) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 963047009;
    int mix = bitCount ^ 0x3966ee61;
    int rLimit = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rLimit; r++) {
      int[] line = matrix[r];
      if (line != null) {
        // Each row is capped on its own, so rows of different lengths are allowed. A row of 20
        // elements contributes only its first 16.
        int cols = Math.min(line.length, 16);
        for (int c = 0; c < cols; c++) {
          // Columns are read right to left inside the capped width. Each cell is used only as a
          // rotate distance, so only its low five bits matter.
          int step = acc - Integer.rotateRight(mix, matrix[r][cols - 1 - c] & 0x1f);
          int cur = step ^ (step ^ state) - Integer.rotateRight(state, mix & 0x1f);
          state ^= (cur + cur) * 273 - Integer.rotateRight(cur, seed & 0x1f);
          int temp;
          // cur - seed equals cur exactly when seed is zero, so the branch depends on seed alone
          // and is the same for every cell.
          if (cur - seed == cur) {
            temp = mix & 0x88 ^ (mix | mix);
            state += cur + state;
          } else {
            temp = mix * state;
          }
          // Four rounds pass bits back and forth between cur and state before acc and mix for the
          // next cell are set.
          for (int i = 0; i < 4; i++) {
            state += Integer.bitCount(cur) ^ cur;
            cur += state ^ temp;
          }
          acc = cur ^ Integer.rotateRight(temp, seed & 0x1f);
          mix = temp - (Integer.rotateLeft(acc, state & 0x1f) ^ (temp ^ temp));
        }
      }
    }
    // The cast to long comes before the shift, so the 32 mixed bits land in the upper half.
    // Masking acc with 0xffffffffL zero-extends it, so a negative acc does not fill the upper half
    // with ones.
    return (long) (Integer.rotateLeft(acc, 13) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Returns one scaled copy of each of the first 32 doubles. Each value is multiplied by (k + 1) /
   * (|mix| + 1), where k is from 0 to 127. The factor is always positive and finite, so signs are
   * kept, zero stays zero, and infinity and NaN pass through. For example, k = 3 and mix = -1 give
   * a factor of 4 / 2 = 2.
   */
  public double[] scaleDoubles(double[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 963047391;
    int mix = bitCount ^ 0x3966efdf;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      // Casting to int keeps only the low 32 bits of the IEEE bit pattern. Values that differ only
      // in sign, exponent or top mantissa bits look the same here. For example, 1.0 and 2.0 both
      // give 0.
      int bits = (int) Double.doubleToLongBits(values[i]);
      int twist = mix + ((state >> (seed & 0x1f)) + ((state | mix) ^ state & 0x6c));
      for (int r = 0; r < 2; r++) {
        // The rotation leaves acc unchanged when the distance is zero or when acc is 0 or -1. Only
        // then does the else branch run.
        if (Integer.rotateRight(acc, state & 0x1f) != acc) {
          acc = (acc ^ Integer.bitCount(state)) + (seed + state) * 277;
        } else {
          state -= (state ^ state) - (acc + state);
        }
      }
      int step = acc - (bits * acc + (state ^ acc));
      int mixed = twist - ((state + twist) * 493 ^ (seed + step) * 367);
      mix = mixed ^ (Integer.bitCount(state) ^ step) + (Integer.reverseBytes(mixed) ^ state);
      acc = step - Integer.rotateLeft(state, step & 0x1f);
      // Converting mix to double before Math.abs keeps Integer.MIN_VALUE positive (2147483648). An
      // int abs would stay negative there. With mix 0 and k 127, the factor reaches its maximum of
      // 128.
      out[i] = values[i] * (((Integer.rotateLeft(acc, 2) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Builds one derived int per input element, up to 32 elements, and then sorts those derived
   * values. The array returned holds the derived values in order, not the input elements.
   */
  public int[] selectionSortInts(int[] input, boolean descending) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 963046557;
    int mix = bitCount ^ 0x3966ec9d;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int value = input[i];
      int key = mix ^ seed + acc;
      // The & 3 keeps the selector from 0 to 3. The default branch covers 3, so every element
      // takes exactly one of the four updates.
      switch (((key | acc) ^ key & 0x1a4) & 3) {
        case 0:
          acc ^= Integer.rotateRight(state, value & 0x1f) - (state - key);
          break;
        case 1:
          state = Integer.reverseBytes(acc) ^ key;
          break;
        case 2:
          acc = (acc + key) * 293 - (state + key);
          break;
        default:
          state = acc * value ^ key - key;
          break;
      }
      // Each element is subtracted into acc, and this is the main path by which element values
      // reach the output.
      acc += key - value - Integer.rotateLeft(key, state & 0x1f);
      int folded = key + ((seed ^ state) - (state ^ state));
      mix = folded + (((folded | acc) ^ folded & 0x321) + ((value | acc) ^ acc & 0x124));
      out[i] = Integer.rotateLeft(acc, 31) ^ state ^ mix;
    }
    // Selection sort does n(n-1)/2 comparisons, which is at most 496 at the cap of 32. Each pass
    // swaps once, and that swap is harmless when the minimum is already in place.
    for (int i = 0; i < n; i++) {
      int idx = i;
      for (int j = i + 1; j < n; j++) {
        // A strict comparison means an equal value never replaces the current pick. Since these
        // are plain ints, ties give the same array either way.
        boolean swap = descending ? out[j] > out[idx] : out[j] < out[idx];
        if (swap) {
          idx = j;
        }
      }
      int tmp = out[i];
      out[i] = out[idx];
      out[idx] = tmp;
    }
    return out;
  }

  /**
   * Produces min(64, max(0, count)) longs, so a negative count gives an empty list. The raw count
   * still enters key through seed ^ count. For example, counts 64 and 100 both produce 64 items,
   * but different ones.
   */
  public List<Long> longSequence(int count) {
    int key = seed ^ count;
    int bitCount = Integer.bitCount(key);
    int acc = 963047317;
    int mix = bitCount ^ 0x3966ef95;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      // state is reset to seed on every pass, so only acc, mix and key carry between items.
      int state = seed;
      acc = acc - ((mix ^ state) - (acc + state)) ^ key * i - (mix + state);
      int twist = mix ^ (key << (state & 0x1f) ^ (mix ^ key));
      for (int r = 0; r < 4; r++) {
        twist -= acc >> (twist & 0x1f) ^ (Integer.lowestOneBit(key) ^ key);
      }
      mix = twist ^ (key ^ key);
      key = (acc + i) * 745 - key * mix;
      // Subtraction binds tighter than &, so the selector is (mix - key) & 3, from 0 to 3.
      switch (mix - key & 3) {
        case 0:
          key = mix >>> (acc & 0x1f) ^ mix + i ^ key;
          break;
        case 1:
          key = Integer.reverse(seed) ^ mix;
          break;
        case 2:
          acc += (key + key) * 469;
          break;
        default:
          key -= (key | acc) ^ key & 0x304;
          break;
      }
      // Each item packs a mixed word in the high half and the zero-extended acc in the low half.
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 22) + mix ^ key) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  /**
   * Spreads the first 64 characters over 11 bins, reading them from the last of those characters
   * to the first. Each character adds a weight from 1 to 4 to one bin. The bin total therefore
   * lies between the character count and four times it. A null or empty string gives 11 zeros.
   */
  public int[] charHistogram(String input) {
    int state = seed;
    Integer.reverseBytes(state);
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    int[] bins = new int[11];
    int acc = 963047014;
    for (int i = 0; i < limit; i++) {
      // charAt(limit - 1 - i) walks only the capped prefix backwards. For a 100-character input,
      // index 63 comes first and the characters after it are never read.
      char ch = input.charAt(limit - 1 - i);
      int step = state - ch + (state + acc);
      for (int r = 0; r < 2; r++) {
        // The two rounds use the same operands, so state is updated twice from the same acc.
        state = (state ^ acc) + Integer.rotateLeft(acc, seed & 0x1f);
      }
      for (int r = 0; r < 4; r++) {
        state ^= step + step - (step ^ acc);
        acc += (step | acc) ^ step & 0x179;
      }
      state = state - state ^ state * ch;
      Integer.rotateRight(acc, ch & 0x1f);
      int mixed = seed + state + state + ch * state;
      // Clearing the sign bit keeps the remainder from 0 to 10. A negative dividend would give a
      // negative index and throw.
      bins[((Integer.rotateLeft(acc, 4) - mixed ^ state) & 0x7fffffff) % 11] += (mixed & 3) + 1;
    }
    return bins;
  }

  /**
   * Mixes two ints and seed into one int. a and b enter key symmetrically, but a also picks the
   * branch through its reversed bytes, so swapping the arguments can change the result.
   */
  public int combineInts(int a, int b) {
    int key = b ^ a ^ seed;
    int reverseBytes = Integer.reverseBytes(key);
    int acc = 963047333;
    int mix = reverseBytes ^ 0x3966efa5;
    int twist = mix - (963047333 + mix + (key + key) * 779);
    // The low two bits pick one of four updates: two change key through twist, one through a
    // rotation, and one replaces acc.
    int branch = (Integer.reverseBytes(a) ^ twist) & 3;
    if (branch == 0) {
      key -= (0x3966efa5 | twist) ^ 0x2a5;
    } else if (branch == 1) {
      key = twist & 0x6b ^ (seed | twist);
    } else if (branch == 2) {
      acc = 963047333 + Integer.rotateRight(963047333, twist & 0x1f);
    } else {
      key -= Integer.rotateRight(key, seed & 0x1f);
    }
    // diff combines whichever of acc and key the branch changed with twist, so all three paths
    // reach the return value.
    int diff = twist - (acc + key);
    int state = seed;
    int folded = key + ((key | state) ^ key & 0x30f);
    return (state + folded) * 93 ^ folded ^ Integer.rotateLeft(acc, 19) + (diff ^ folded * acc);
  }

  /**
   * Scales up to 32 doubles like scaleDoubles, with a factor of (k + 1) / (|mix| + 1) and k from 0
   * to 127, but drives state by multiplying it by each value's low 32 bits.
   */
  public double[] scaleDoublesSeeded(double[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 963046971;
    int mix = reverseBytes ^ 0x3966ee3b;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      // A value whose low 32 bits are zero, such as 1.0, makes state zero. Multiplication keeps it
      // zero until the else branch resets state to seed * acc.
      state *= bits;
      int shift = bits & 0x1f;
      mix += state << shift;
      acc += (acc >> (acc & 0x1f)) - ((mix | bits) ^ mix & 0x1ff);
      // The product wraps, so this test can flip sign as acc and state change, rather than
      // following their true size.
      if ((state + acc) * 695 >= 5) {
        acc = acc ^ (state - seed ^ state - bits) ^ (mix - bits ^ mix << shift);
      } else {
        state = seed * acc;
      }
      out[i] = values[i] * (((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Spreads the first 64 characters over 9 bins in forward order. Each character adds a weight
   * from 1 to 4, taken from the low two bits of mix. Null or empty input gives nine zeros.
   */
  public int[] charBuckets(String input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 963046825;
    int mix = reverseBytes ^ 0x3966eda9;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    int[] bins = new int[9];
    for (int i = 0; i < limit; i++) {
      char ch = input.charAt(i);
      int step = mix - ((state ^ mix) - (acc - ch));
      // Two rounds tie state and step to acc and seed before acc takes in the character itself.
      for (int r = 0; r < 2; r++) {
        state = (state ^ seed) - acc * step;
        step ^= seed ^ step ^ acc - seed;
      }
      acc ^= ((step | ch) ^ step & 0x153) - Integer.rotateRight(acc, step & 0x1f);
      mix = step - acc;
      int twist = state - (((seed | state) ^ state & 0x1b2) + (mix - state));
      int folded;
      // The subtraction wraps, so the branch follows the wrapped difference, not the true distance
      // between mix and twist.
      if (mix - twist <= 22) {
        folded = acc + ch;
        mix = Integer.rotateLeft(acc, acc & 0x1f);
      } else {
        folded = twist - twist ^ twist + mix;
      }
      state = folded + (mix - ch - (folded ^ acc));
      // Masking off the sign bit keeps the bin index from 0 to 8.
      bins[((Integer.rotateLeft(acc, 28) + mix ^ state) & 0x7fffffff) % 9] += (mix & 3) + 1;
    }
    return bins;
  }

  /**
   * Returns one output character per input character, up to 64. Every output character is between
   * code 32 and 95. The running state carries over, so the same input character at different
   * positions can give different output.
   */
  public String scrambleString(String input) {
    int reverseBytes = Integer.reverseBytes(seed);
    int acc = 963046526;
    int mix = reverseBytes ^ 0x3966ec7e;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = input.charAt(i);
      // mix is advanced before each character is read, so even the first character is mixed with a
      // changed mix.
      mix = (mix + acc) * 711;
      int twist = Integer.highestOneBit(acc) ^ mix;
      acc -= acc - ch ^ (mix + twist) * 191;
      // The low two bits of the rotated acc choose the update. Values 2 and 3 share the last
      // branch.
      int branch = Integer.rotateRight(acc, twist & 0x1f) & 3;
      if (branch == 0) {
        acc ^= Integer.lowestOneBit(mix) ^ twist;
      } else if (branch == 1) {
        twist += (mix ^ twist) + seed * acc;
      } else {
        acc += Integer.highestOneBit(twist) ^ acc;
      }
      // acc ^ acc is zero, so the character comes from twist ^ (rotate - mix). Adding 32 to the
      // six masked bits maps 0 to ' ' and 63 to '_'.
      sb.append((char) (((acc ^ acc ^ twist ^ Integer.rotateLeft(acc, 12) - mix) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Returns one derived int per input element, up to 32, in input order. Each output also depends
   * on every earlier element through mix, state and acc.
   */
  public int[] transformInts(int[] input) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 963046966;
    int mix = reverse ^ 0x3966ee36;
    int limit = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      // The three parts are folded into folded in order, so changing how one part is computed
      // changes all later folding steps.
      int[] parts = new int[3];
      int value = input[i];
      mix -= state + mix ^ state + value;
      int step = acc + mix * mix;
      int grown = state + ((Integer.highestOneBit(state) ^ step) + (step + state));
      state = grown ^ (Integer.bitCount(grown) ^ mix);
      int shift = value & 0x1f;
      // The shift is arithmetic, so a negative state fills from the left with ones.
      int folded = step + (state >> shift);
      parts[0] = Integer.lowestOneBit(seed) ^ state;
      parts[1] = folded ^ state;
      parts[2] = (folded | mix) ^ folded & 0x126;
      for (int p = 0; p < 3; p++) {
        int piece = parts[p];
        folded -= piece ^ state ^ folded + piece;
      }
      // value enters acc twice, once through (value | mix) and once as the shift distance on
      // state.
      acc = folded - ((value | mix) ^ mix & 0xc8 ^ seed + mix) + ((state << shift) + (mix + state));
      out[i] = Integer.rotateLeft(acc, 25) - mix ^ state;
    }
    return out;
  }

  /**
   * Cuts the first 64 characters into consecutive pieces. After each appended character, the piece
   * is closed when bits 1 and 2 of a derived value are both zero. The pieces joined in order give
   * back the capped input exactly. No piece is ever empty, and empty input gives an empty array.
   */
  public String[] splitString(String input) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 963047113;
    int mix = bitCount ^ 0x3966eec9;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = input.charAt(i);
      int step = state - (state << (ch & 0x1f));
      int grown = mix + (acc + mix);
      mix = grown & 0x81 ^ (grown | ch) ^ (grown + acc) * 469;
      state = step - (Integer.rotateRight(step, mix & 0x1f) + Integer.rotateLeft(mix, seed & 0x1f));
      acc -= (mix << (state & 0x1f)) - (mix + ch) * 611;
      for (int r = 0; r < 4; r++) {
        mix += mix * acc;
      }
      // append returns the same builder, so the assignment keeps cur pointing at the same object.
      cur = cur.append(ch);
      // The mask 6 tests two bits, so a piece is closed only when both bits are clear.
      if (((Integer.rotateLeft(acc, 15) - mix ^ state) & 6) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Keeps the trailing characters that reached the end without a cut, so no input character is
    // lost.
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Produces min(64, max(0, count)) longs. As in longSequence, the raw count also enters the
   * starting key, so counts above 64 still give different sequences.
   */
  public List<Long> hashSequence(int count) {
    int key = seed ^ count;
    int bitCount = Integer.bitCount(key);
    int acc = 963046938;
    int mix = bitCount ^ 0x3966ee1a;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      // The product wraps, so the branch depends on the wrapped value and can change from one item
      // to the next.
      if ((mix + i) * 611 <= mix) {
        key += key >>> (acc & 0x1f);
        Integer.rotateRight(mix, key & 0x1f);
      } else {
        acc = Integer.rotateLeft(acc, key & 0x1f) ^ acc + key;
      }
      int step = acc + i;
      // lowestOneBit(i) is 0 for i = 0 and otherwise the lowest set bit of i. For example, i = 6
      // gives 2.
      mix = (Integer.lowestOneBit(i) ^ key) - step * 501;
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 15) + mix ^ key) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  /**
   * Maps one int to another through two rounds, a folding step and four conditional rounds, all
   * with wrapping arithmetic.
   */
  public int mixHash(int value) {
    int key = seed ^ value;
    int acc = Integer.reverseBytes(key) ^ 0x3966ee5c;
    int round = 2;
    int shift;
    do {
      // key does not change inside the loop, so shift ends up as key & 0x1f. The steps after the
      // loop reuse this value.
      shift = key & 0x1f;
      acc = acc + (acc * 963047004 - (acc >>> shift)) + (key ^ round);
    } while (--round > 0);
    int folded = 0x3966ee5c ^ (acc ^ key);
    int tmp = folded - ((acc | folded) ^ acc & 0x21) + ((key + acc) * 557 ^ Integer.rotateRight(key, value & 0x1f));
    for (int i = 0; i < 4; i++) {
      // The else branch runs only when bitCount(acc) ^ acc equals 16. Otherwise the same
      // subtraction is applied on each of the four passes.
      if ((Integer.bitCount(acc) ^ acc) != 16) {
        acc -= (key << shift) - (Integer.reverseBytes(tmp) ^ tmp);
      } else {
        acc += tmp ^ i;
      }
    }
    int twist = tmp ^ (Integer.highestOneBit(acc) ^ acc) - (key - acc);
    // Precedence makes the inner term (value + acc) ^ (twist >>> shift), and the final ^ key
    // applies to the whole sum.
    return Integer.rotateLeft(twist, 2) + (acc + (value + acc ^ twist >>> shift)) ^ key;
  }

  /**
   * Folds up to 32 longs into one long, starting from the last element of the capped range and
   * working toward the first. Null or empty input returns a value built from the starting state.
   */
  public long foldLongs(long[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 963046687;
    int mix = reverse ^ 0x3966ed1f;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < limit; i++) {
      long val = values[limit - 1 - i];
      // Each long is reduced to an int by XORing its two halves. For example, 0x0000000100000001L
      // folds to 0, so some distinct longs act the same.
      int folded = (int) (val ^ val >>> 32);
      int step = state + (acc - seed ^ (Integer.bitCount(mix) ^ acc));
      // step - step is zero, so state simply becomes step.
      state = step ^ step - step;
      // The selector is the low two bits of state squared, from 0 to 3.
      switch (state * state & 3) {
        case 0:
          mix ^= (mix >> (mix & 0x1f)) - (Integer.reverse(state) ^ mix);
          break;
        case 1:
          mix = state >>> (acc & 0x1f);
          break;
        case 2:
          acc += (acc | state) ^ acc & 0x195;
          break;
        case 3:
          state *= acc;
          break;
        default:
          mix = (acc ^ acc) - acc * state;
          break;
      }
      // Four rounds feed acc with itself and mix, and the folded element enters only afterwards,
      // through mix.
      for (int r = 0; r < 4; r++) {
        int tmp = acc ^ mix;
        acc = tmp + tmp - (state * state - (state + mix) * 95);
      }
      mix = acc * folded;
    }
    return (long) (Integer.rotateLeft(acc, 7) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Scales up to 32 doubles by (k + 1) / (|mix| + 1), with k from 0 to 127 taken from acc, mix and
   * state. Only the low 32 bits of each value's bit pattern drive the mixing.
   */
  public double[] scaleDoublesAlt(double[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 963047332;
    int mix = reverseBytes ^ 0x3966efa4;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      int step = acc - (Integer.rotateLeft(mix, bits & 0x1f) + (state >> (state & 0x1f)));
      int doubled = state + state;
      int diff = step - doubled * 179;
      acc = diff - (diff * bits - (mix & 0xe1 ^ (mix | bits)));
      int folded = (seed + acc) * 569 - doubled * 147;
      // The else branch shifts state left by the low five bits of acc and folds it into acc. Here
      // the shift count comes from acc, not state.
      if ((Integer.lowestOneBit(state) ^ folded) < 10) {
        state ^= (Integer.reverseBytes(seed) ^ state) + Integer.rotateRight(state, acc & 0x1f);
      } else {
        acc += state << (acc & 0x1f) ^ acc;
      }
      // bits * state ties mix to the current value before the factor for this element is computed.
      mix = folded - ((Integer.lowestOneBit(state) ^ folded) + bits * state);
      out[i] = values[i] * (((Integer.rotateLeft(acc, 16) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Runs Euclid's algorithm on two positive longs derived from a and b, and XORs the GCD with a
   * mixed int. Because that int is sign-extended, a negative mix value sets all 32 upper bits of
   * the result.
   */
  public long gcdPair(int a, int b) {
    int key = a ^ b ^ seed;
    int bitCount = Integer.bitCount(key);
    int acc = 963046836;
    int mix = bitCount ^ 0x3966edb4;
    int step = mix ^ (Integer.rotateRight(963046836, seed & 0x1f) ^ key * mix);
    int folded = step ^ 963046836 * step;
    int twist = folded + (folded + key + 963046660);
    for (int i = 0; i < 4; i++) {
      // twist ^ twist is zero, so the test is whether acc is non-negative.
      if ((twist ^ twist) <= acc) {
        acc = twist - seed;
      } else {
        twist ^= (seed ^ acc) + Integer.rotateLeft(twist, key & 0x1f);
      }
    }
    // Euclid's algorithm on the two derived positive values
    long x = Math.abs((long) a) + (key & 0xff) + 1L;
    // Math.abs on the long of an int never overflows, since |Integer.MIN_VALUE| is 2147483648.
    // With the +1, both x and y are at least 1, so the first modulo never divides by zero.
    long y = Math.abs((long) b) + (acc & 0xff) + 1L;
    // Worked example: x = 6 and y = 9 give prev/x of 6/9, 9/6, 6/3 and then 3/0, so 3 is returned
    // XORed with the mix. The remainders strictly decrease, so the loop always ends.
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        return prev ^ (key ^ Integer.rotateLeft(acc, 20) + twist);
      }
      y = prev % x;
    }
  }

  /**
   * Groups up to 32 values into buckets 0 to 14, processing the capped range from its last element
   * to its first. Each list stores value ^ mix, not the value itself. Buckets keep the order in
   * which they first appeared.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 963047367;
    int mix = reverseBytes ^ 0x3966efc7;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < limit; i++) {
      int value = values[limit - 1 - i];
      int shift = mix & 0x1f;
      for (int r = 0; r < 4; r++) {
        // mix - mix is zero, so each round XORs acc with acc shifted left by the same distance.
        acc ^= (acc << shift) - (mix - mix);
      }
      int stateShift = state & 0x1f;
      // Addition binds tighter than <<, so the whole sum is shifted by stateShift, not just acc +
      // acc.
      mix = mix + (acc + acc - (state + value)) << stateShift;
      // If stateShift is 0, state ^= state makes state zero. A zero state then stays zero, because
      // every later shift count is zero too.
      state ^= state >>> stateShift;
      // Clearing the sign bit keeps the remainder from 0 to 14, so the key is never negative.
      int key = ((Integer.rotateLeft(acc, 18) + mix ^ state) & 0x7fffffff) % 15;
      List<Integer> bucket = out.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        out.put(key, bucket);
      }
      bucket.add(Integer.valueOf(value ^ mix));
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 elements whose derived value equals target, or -1.
   * key changes with every element, so a match depends on all earlier elements too.
   */
  public int findMatch(int[] values, int target) {
    int key = seed ^ target;
    int reverseBytes = Integer.reverseBytes(key);
    int acc = 963046444;
    int mix = reverseBytes ^ 0x3966ec2c;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int best = -1;
    for (int i = 0; i < limit; i++) {
      int value = values[i];
      // key += reverseBytes(value) ^ key means key roughly doubles while taking in the element's
      // byte-reversed bits.
      key += Integer.reverseBytes(value) ^ key;
      int step = mix - (mix * value + ((key | value) ^ key & 0x33e));
      int shift = value & 0x1f;
      int twist = (acc ^ step >>> shift) - (key + step) * 421;
      mix = step ^ (key + twist) * 737 + (twist + value);
      // mix ^ mix is zero, so the branch is taken when the element is zero or negative.
      if ((mix ^ mix) >= value) {
        // twist ^ twist is zero, so acc becomes twist.
        acc = twist + (twist ^ twist);
        int accShift = acc & 0x1f;
        mix ^= (mix >>> accShift) + (mix >> accShift);
      } else {
        acc = twist - (mix << shift);
      }
      if ((Integer.rotateLeft(acc, 31) + mix ^ key) == target) {
        best = i;
      }
    }
    return best;
  }

  /**
   * Returns the last matching index among the first 32 elements, or -1. key is rebuilt from every
   * element, so later comparisons depend on all earlier ones.
   */
  public int findValue(int[] values, int target) {
    int key = seed ^ target;
    int mix = 0x3966ec2b ^ Integer.bitCount(key);
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int best = -1;
    for (int i = 0; i < limit; i++) {
      int value = values[i];
      int temp = key ^ (seed + mix) * 805 - ((key | mix) ^ key & 0x26);
      int grown = temp + (temp + value);
      int twist = ((grown | mix) ^ grown & 0xd7) + grown * grown;
      // The element is used both as an addend and, through its low five bits, as a rotate
      // distance.
      key = grown - Integer.rotateLeft(grown, value & 0x1f);
      int k = 3;
      do {
        // The sum wraps, so this test depends on overflow as well as on the sign of seed.
        if (seed + key >= key) {
          key += twist + value;
        } else {
          twist += twist + k ^ (Integer.reverseBytes(twist) ^ twist);
        }
      } while (--k > 0);
      // mix is set once from key's bit count and then stays fixed, unlike key and twist.
      if ((Integer.rotateLeft(twist, 26) ^ key ^ mix) == target) {
        best = i;
      }
    }
    return best;
  }

  /**
   * Euclid's algorithm on |a| + (sum & 0xff) + 1 and |b| + (twist & 0xff) + 1. Both are at least
   * 1, so the loop ends. The GCD is XORed with a mixed int, which is sign-extended into the long.
   */
  public long gcdWithMix(int a, int b) {
    int key = a ^ b ^ seed;
    int reverse = Integer.reverse(key);
    int acc = 963046881;
    int mix = reverse ^ 0x3966ede1;
    int folded = Integer.reverseBytes(mix) ^ mix;
    // When the low two bits are 3, none of the branches below runs and acc keeps its starting
    // value.
    int branch = folded & 3;
    if (branch == 0) {
      acc = 963046881 - (mix + mix);
    } else if (branch == 1) {
      acc = 963046881 - ((seed | key) ^ key & 0x201);
    } else if (branch == 2) {
      acc = Integer.rotateRight(key, seed & 0x1f);
    } else if (branch != 3) {
      acc = 963046881 - key * 963046881;
    }
    int round = 3;
    int low;
    do {
      low = Integer.lowestOneBit(a) ^ key;
      // key - key is zero, so each round gives acc = 2*acc + key. Three rounds turn a starting acc
      // a into 8a + 7*key.
      acc += key + acc + (key - key);
    } while (--round > 0);
    int diff = low - acc * a;
    int sum = key + (acc + diff);
    int state = seed;
    // Precedence makes the last step (acc + (...)) ^ (diff + diff).
    int twist = acc + (((acc | state) ^ acc & 0x15a) + (sum + state) * 233) ^ diff + diff;
    int result = diff - state * twist;
    // Euclid's algorithm on the two derived positive values
    long x = Math.abs((long) a) + (sum & 0xff) + 1L;
    long y = Math.abs((long) b) + (twist & 0xff) + 1L;
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        return prev ^ (sum ^ Integer.rotateLeft(twist, 28) - result);
      }
      y = prev % x;
    }
  }

  /**
   * Builds up to 32 derived ints from the input and selection-sorts them. The array returned holds
   * the sorted derived values, not the input.
   */
  public int[] selectionSortWithFlag(int[] input, boolean descending) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 963047213;
    int mix = reverse ^ 0x3966ef2d;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int[] parts = new int[2];
      int value = input[i];
      int step = acc ^ acc * state;
      // Only the element's bit count enters mix, so two elements with the same number of set bits
      // affect mix the same way.
      mix = (Integer.bitCount(value) ^ state) - (mix ^ step);
      acc = step ^ (Integer.reverse(mix) ^ step);
      int twist = state - (acc >>> (seed & 0x1f));
      parts[0] = Integer.rotateLeft(twist, value & 0x1f);
      parts[1] = (acc | acc) ^ acc & 0x2bb;
      for (int p = 0; p < 2; p++) {
        // Each pass does mix = 2*mix + part, so the earlier part ends up weighted twice as much.
        mix += parts[p] + mix;
      }
      // mix ^ mix is zero, so state becomes twist.
      state = twist ^ (mix ^ mix);
      out[i] = Integer.rotateLeft(acc, 23) ^ state ^ mix;
    }
    // Same selection sort as the other sort methods: at most 496 comparisons for 32 items and one
    // swap per position.
    for (int i = 0; i < n; i++) {
      int idx = i;
      for (int j = i + 1; j < n; j++) {
        boolean swap = descending ? out[j] > out[idx] : out[j] < out[idx];
        if (swap) {
          idx = j;
        }
      }
      int tmp = out[i];
      out[i] = out[idx];
      out[idx] = tmp;
    }
    return out;
  }

  /**
   * Runs Euclid's algorithm on two derived positive values, like gcdPair, and XORs the result with
   * a mix of key, tmp and twist.
   */
  public long gcdSeeded(int a, int b) {
    int key = a ^ b ^ seed;
    int bitCount = Integer.bitCount(key);
    int acc = 963047278;
    int mix = bitCount ^ 0x3966ef6e;
    int step = mix ^ Integer.rotateLeft(key, a & 0x1f) - (mix + key);
    for (int i = 0; i < 4; i++) {
      // key does not change in this loop, so all four passes take the same branch and apply the
      // same update to acc.
      if ((Integer.reverseBytes(key) ^ key) != 23) {
        acc += (step | key) ^ step & 0x200;
      } else {
        acc ^= Integer.reverseBytes(seed) ^ key ^ (seed ^ key);
      }
    }
    int tmp = acc ^ ((acc | step) ^ acc & 0x1d5);
    int twist = step ^ (tmp ^ key);
    int round = 2;
    do {
      // tmp - tmp is zero, so the test compares round with zero.
      if (tmp - tmp < round) {
        key = (twist | a) ^ twist & 0x17e;
      } else {
        key = (key >> (tmp & 0x1f)) - (tmp >> (round & 0x1f));
      }
    } while (--round > 0);
    // Euclid's algorithm on the two derived positive values
    long x = Math.abs((long) a) + (key & 0xff) + 1L;
    // Both operands are at least 1, so the modulo inside the loop never divides by zero and the
    // remainders strictly shrink to zero.
    long y = Math.abs((long) b) + (tmp & 0xff) + 1L;
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        return prev ^ (key ^ Integer.rotateLeft(tmp, 6) ^ twist);
      }
      y = prev % x;
    }
  }

  /**
   * Folds up to 32 longs in forward order into one long. Each value is reduced to an int by XORing
   * its halves and then bit-reversed before it reaches state.
   */
  public long foldLongArray(long[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 963046568;
    int mix = reverse ^ 0x3966eca8;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long val = values[i];
      int step = mix - (((state | mix) ^ state & 0x47) - (state - seed));
      int twist = acc - ((state + state) * 45 ^ seed + step);
      state += (Integer.reverse((int) (val ^ val >>> 32)) ^ twist) - (Integer.highestOneBit(state) ^ state);
      // The equality compares a wrapped product, so the branch depends on the exact 32-bit values.
      if ((twist + seed) * 769 == step) {
        int diff = state - step * step;
        state = diff ^ step - diff;
      } else {
        twist += step + twist - (step ^ step);
      }
      // Subtraction binds tighter than &, so the selector is (twist - step) & 3, and 2 and 3 share
      // the default.
      switch (twist - step & 3) {
        case 0:
          step = Integer.lowestOneBit(step) ^ state;
          break;
        case 1:
          twist ^= step ^ step;
          break;
        default:
          step = step + twist ^ seed * state;
          break;
      }
      acc = twist + (twist + seed);
      mix = step - (step - seed - (state - seed));
    }
    return (long) (Integer.rotateLeft(acc, 21) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Counts the first 32 strings under trimmed text plus a hex suffix from 0 to 1f, like
   * countStrings but with a different mixing chain. Null elements count as an empty string plus
   * their suffix.
   */
  public Map<String, Integer> countTokens(String[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 963047358;
    int mix = reverseBytes ^ 0x3966efbe;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < limit; i++) {
      String value = values[i];
      int hash = value == null ? 0 : value.hashCode();
      int step = acc - ((seed | state) ^ state & 0x3ab ^ acc + hash);
      for (int k = 0; k < 2; k++) {
        // The two passes use k = 0 and k = 1, so the comparison can differ between them.
        if ((mix ^ k) <= step) {
          state ^= (state << (mix & 0x1f)) + (step + step);
        } else {
          mix -= Integer.rotateLeft(step, seed & 0x1f) - (state + mix);
        }
      }
      int shift = state & 0x1f;
      acc = (step ^ hash) + (state << shift);
      // An unsigned shift moves in zeros from the left, so mix never goes negative unless the
      // shift is zero.
      mix >>>= shift;
      String raw = values[i];
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 30) - mix ^ state) & 0x1f);
      Integer existing = out.get(key);
      int next = existing == null ? 1 : existing + 1;
      out.put(key, next);
    }
    return out;
  }

  /**
   * Folds up to 32 longs into one long, starting from the last element of the capped range. Each
   * long is reduced to an int by XORing its halves.
   */
  public long mixLongs(long[] input) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 963047080;
    int mix = reverse ^ 0x3966eea8;
    int limit = input == null ? 0 : Math.min(input.length, 32);
    for (int i = 0; i < limit; i++) {
      long val = input[limit - 1 - i];
      int v = (int) (val ^ val >>> 32);
      int step = state - (acc + mix - (state + acc));
      acc ^= acc - acc ^ step * mix;
      int shift = acc & 0x1f;
      // The low two bits of the rotated acc choose one of four updates to step or mix.
      switch (Integer.rotateRight(acc, shift) & 3) {
        case 0:
          step += (Integer.bitCount(acc) ^ mix) - (acc + step) * 131;
          break;
        case 1:
          step += step + v;
          break;
        case 2:
          mix = step + step;
          mix += Integer.rotateLeft(acc, seed & 0x1f);
          break;
        default:
          mix += step ^ step;
          break;
      }
      // The rotated mix is compared as a signed int, so a change in the top bit of either side
      // flips the branch.
      if (Integer.rotateLeft(mix, shift) < step) {
        Integer.rotateLeft(step, mix & 0x1f);
        acc = Integer.rotateLeft(mix, v & 0x1f);
      } else {
        mix -= (acc >> (seed & 0x1f)) - mix * v;
      }
      state = Integer.rotateRight(acc, acc & 0x1f) - (mix - v);
    }
    return (long) (Integer.rotateLeft(acc, 22) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Returns running sums of derived longs, up to 32 of them. out[i] includes item i, and each sum
   * wraps silently on long overflow.
   */
  public long[] prefixSums(int[] input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 963047342;
    int mix = reverseBytes ^ 0x3966efae;
    int n = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[n];
    long sum = 0L;
    for (int i = 0; i < n; i++) {
      int value = input[i];
      int k = 2;
      do {
        // The product wraps, so the branch follows the 32-bit result.
        if ((seed + acc) * 159 > 31) {
          acc ^= mix ^ mix;
        } else {
          state = (state + k) * 479;
        }
      } while (--k > 0);
      Integer.rotateLeft(acc, acc & 0x1f);
      int tmp = (state + state) * 935;
      // The low two bits of tmp ^ state choose how tmp or acc is updated before mix is set.
      switch ((tmp ^ state) & 3) {
        case 0:
          tmp ^= seed + tmp;
          break;
        case 1:
          tmp -= acc - tmp + ((state | state) ^ state & 0x19a);
          break;
        case 2:
          acc = Integer.rotateLeft(tmp, tmp & 0x1f);
          break;
        case 3:
          tmp ^= state * state;
          break;
        default:
          acc = (tmp >> (tmp & 0x1f)) - (acc + value);
          break;
      }
      mix = tmp + ((state >>> (seed & 0x1f)) + ((acc | tmp) ^ acc & 0x8e));
      // Each item is a long with a mixed high half and acc zero-extended into the low half, and it
      // is added to the running sum.
      sum += (long) (Integer.rotateLeft(acc, 27) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
      out[i] = sum;
    }
    return out;
  }

  /**
   * Returns a running XOR of derived longs, up to 32. Each derived word can be recovered as out[i]
   * ^ out[i-1], with out[0] standing alone.
   */
  public long[] cumulativeHash(int[] input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 963047091;
    int mix = reverseBytes ^ 0x3966eeb3;
    int n = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[n];
    long sum = 0L;
    for (int i = 0; i < n; i++) {
      int value = input[i];
      int step = state ^ mix - seed + (acc & 0x1d2 ^ (acc | state));
      for (int r = 0; r < 3; r++) {
        // Integer.reverse(r) gives 0 for r = 0, and otherwise sets only bits at the top end, so
        // the three tests differ.
        if ((Integer.reverse(r) ^ step) >= mix) {
          mix += mix - mix - (step ^ value);
        }
      }
      acc = step + value;
      // step ^ (step ^ mix) reduces to mix, so state takes the updated mix.
      state = step ^ (step ^ mix);
      sum ^= (long) (Integer.rotateLeft(acc, 30) - mix ^ state) << 32 ^ acc & 0xffffffffL;
      out[i] = sum;
    }
    return out;
  }

  /**
   * Sorts up to 32 values into buckets 0 to 7 in forward order. Each list stores value ^ mix, not
   * the value.
   */
  public Map<Integer, List<Integer>> bucketIntsByHash(int[] input) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 963047333;
    int mix = reverse ^ 0x3966efa5;
    int limit = input == null ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < limit; i++) {
      int value = input[i];
      int shifted = acc << (state & 0x1f);
      // shifted - shifted is zero, so mix does not change here.
      mix -= shifted - shifted;
      int step = state ^ (mix ^ seed) - (state << (acc & 0x1f));
      int grown = acc + ((acc + mix) * 589 + Integer.rotateLeft(step, seed & 0x1f));
      int folded = step + (grown + grown);
      acc = folded - mix;
      Integer.reverse(value);
      Integer.reverse(acc);
      for (int r = 0; r < 4; r++) {
        // Four rounds subtract seed + acc, so mix drops by 4 * (seed + acc), with wrapping.
        mix -= seed + acc;
      }
      // The low two bits of folded ^ seed choose one of four formulas for state. Three of them
      // multiply by a fixed factor.
      switch ((folded ^ seed) & 3) {
        case 0:
          state = folded + ((folded + acc) * 641 + seed * folded);
          break;
        case 1:
          state = folded + ((acc + folded) * 961 + (mix + value) * 765);
          break;
        case 2:
          state = folded - ((acc + value) * 825 + (acc ^ acc));
          break;
        default:
          state = folded - ((mix << (acc & 0x1f)) - (folded + mix) * 113);
          break;
      }
      // Masking the sign bit keeps the bucket from 0 to 7.
      int bucket = ((Integer.rotateLeft(acc, 2) + mix ^ state) & 0x7fffffff) % 8;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(Integer.valueOf(value ^ mix));
    }
    return buckets;
  }

  /**
   * Scales up to 32 doubles by (k + 1) / (|mix| + 1), with k from 0 to 127. The factor is positive
   * and finite, so signs and zeros are kept.
   */
  public double[] scaleByHash(double[] input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 963046769;
    int mix = reverseBytes ^ 0x3966ed71;
    int limit = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      int bits = (int) Double.doubleToLongBits(input[i]);
      int masked = acc & 0x384 ^ (acc | seed);
      int step = masked - ((mix ^ bits) - masked * seed);
      int twist = step + ((seed + state) * 11 - (Integer.highestOneBit(mix) ^ step));
      int round = 4;
      // Four rounds feed mix and twist into each other, shifting twist left by state's low five
      // bits.
      do {
        int folded = mix ^ twist;
        mix -= folded ^ state + seed;
        twist = twist ^ Integer.lowestOneBit(seed) ^ twist << (state & 0x1f);
      } while (--round > 0);
      acc = state * state ^ mix - state ^ bits * mix;
      for (int k = 0; k < 3; k++) {
        // The else branch runs only when acc * acc wraps to exactly 2.
        if (acc * acc != 2) {
          acc = ((state | acc) ^ state & 0x356) - (acc ^ mix);
        } else {
          state ^= Integer.reverse(mix) ^ acc ^ acc - mix;
        }
      }
      out[i] = input[i] * (((Integer.rotateLeft(acc, 5) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Cuts the first 64 characters into consecutive pieces, closing a piece when bits 1 and 2 of a
   * derived value are both clear. Joined in order, the list gives back the capped input. No piece
   * is empty.
   */
  public List<String> splitWords(String input) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 963046758;
    int mix = bitCount ^ 0x3966ed66;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = input.charAt(i);
      acc -= seed + mix - (mix + acc) * 777;
      for (int round = 2; round > 0; round--) {
        state += state - mix - (state >>> (mix & 0x1f));
        // round - 1 is 1 on the first pass and 0 on the second, so mix drops by exactly 1 in
        // total.
        mix -= round - 1;
      }
      // Addition binds tighter than &, so the selector is (acc + seed) & 3, and every value from 0
      // to 3 has its own case.
      switch (acc + seed & 3) {
        case 0:
          state = Integer.rotateRight(acc, acc & 0x1f) ^ (mix + mix) * 823;
          break;
        case 1:
          mix <<= state & 0x1f;
          break;
        case 2:
          mix += (mix << (state & 0x1f)) - (state ^ state);
          break;
        case 3:
          acc += acc + mix - (Integer.reverse(mix) ^ state);
          break;
        default:
          mix = Integer.rotateLeft(mix, seed & 0x1f);
          break;
      }
      // Each character ends by rebuilding mix from acc, state and seed, so the next character
      // starts from fresh mixing.
      mix = Integer.rotateLeft(mix, acc & 0x1f) + (state << (seed & 0x1f)) + state;
      cur = cur.append(ch);
      if (((Integer.rotateLeft(acc, 7) - mix ^ state) & 6) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Adds the last piece if it was not closed, so trailing characters are kept.
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts;
  }

  /**
   * Derives up to 32 ints from the input, then insertion-sorts them ascending or descending. The
   * array returned holds the sorted derived values.
   */
  public int[] sortIntsOrdered(int[] input, boolean descending) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 963046530;
    int mix = reverse ^ 0x3966ec82;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int value = input[i];
      int step = acc + mix * value;
      state = (mix >> (state & 0x1f)) + (value + mix) * 319;
      // The three passes assign the same expression, so mix ends up as one rotation of state.
      for (int r = 0; r < 3; r++) {
        mix = Integer.rotateLeft(state, step & 0x1f);
      }
      acc = step ^ (step + mix) * 977 - (step >> (seed & 0x1f));
      mix = mix & 0x135 ^ (mix | acc);
      out[i] = Integer.rotateLeft(acc, 1) ^ state ^ mix;
    }
    // Insertion sort shifts larger values, or smaller ones in descending order, one place right
    // until cur fits. The strict test stops at equal values, so ties keep their order.
    for (int i = 1; i < n; i++) {
      int cur = out[i];
      int j = i - 1;
      while (j >= 0) {
        boolean swap = descending ? out[j] < cur : out[j] > cur;
        if (!swap) {
          break;
        }
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = cur;
    }
    return out;
  }

  /**
   * Returns up to 32 running sums of derived longs. The sum wraps on long overflow, and out[i]
   * includes item i.
   */
  public long[] cumulativeLongs(int[] input) {
    int state = seed;
    Integer.reverse(state);
    int n = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[n];
    int acc = 963046919;
    long sum = 0L;
    for (int i = 0; i < n; i++) {
      int step = seed + state;
      int round = 4;
      do {
        // Each of the four rounds subtracts step ^ acc from step and then adds step + acc to acc.
        step -= step ^ acc;
        acc += step + acc;
      } while (--round > 0);
      state -= Integer.rotateRight(acc, seed & 0x1f) ^ (Integer.highestOneBit(state) ^ acc);
      // The high half comes from state XORed with a rotated acc term, and the low half is acc
      // zero-extended.
      sum += (long) (state ^ Integer.rotateLeft(acc, 17) + ((acc | acc) ^ acc & 0x393)) << 32 ^ acc & 0xffffffffL;
      out[i] = sum;
    }
    return out;
  }

  /**
   * Maps one int to another in a fixed number of steps with no loop.
   */
  public int mixOne(int value) {
    int key = seed ^ value;
    int acc = 0x3966ed69 ^ Integer.reverseBytes(key);
    int state = seed;
    int mix = acc ^ state;
    int step = acc - (key ^ acc);
    int tmp = step - (key * value ^ step * state);
    // tmp - tmp is zero, so the first branch runs whenever mix is non-zero.
    if (tmp - tmp != mix) {
      mix -= mix ^ value;
      tmp ^= tmp * mix;
    } else {
      key -= ((mix | tmp) ^ mix & 0x167) - ((key | state) ^ key & 0xfa);
    }
    // The low two bits of state * mix choose the update. Values 2 and 3 share the default.
    switch (state * mix & 3) {
      case 0:
        tmp = (tmp + tmp) * 943;
        break;
      case 1:
        mix -= (key ^ key) + (value + key) * 169;
        break;
      default:
        mix ^= key >>> (tmp & 0x1f);
        break;
    }
    return Integer.rotateLeft(mix, 7) - tmp ^ key;
  }

  /**
   * Reads the first 64 characters from last to first and writes one character from 32 to 95 for
   * each. The output is built in processing order, so it corresponds to the input reversed.
   */
  public String scrambleReverse(String input) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 963046770;
    int mix = reverse ^ 0x3966ed72;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = input.charAt(limit - 1 - i);
      acc += Integer.rotateRight(mix, state & 0x1f);
      int step = mix + ((mix << (acc & 0x1f)) + (Integer.reverseBytes(state) ^ state));
      // The branch depends on acc being exactly seed + 23 after its update.
      if (acc - seed == 23) {
        state ^= step * acc;
        step += (step << (state & 0x1f)) - (state + ch) * 21;
      } else {
        acc = step - state - ((state | state) ^ state & 0x220);
      }
      mix = step ^ (acc ^ seed) - (step + acc) * 191;
      int grown = state + (state << (seed & 0x1f));
      for (int k = 0; k < 2; k++) {
        // The product wraps, and k is 0 and then 1, so the two passes can take different branches.
        if ((mix + grown) * 139 <= k) {
          acc = acc & 0x3b9 ^ (acc | acc);
        } else {
          mix += (grown << (acc & 0x1f)) + (seed + acc);
        }
      }
      state = grown + (mix - ch);
      // Masking to six bits and adding 32 keeps every output character between ' ' and '_'.
      sb.append((char) (((Integer.rotateLeft(acc, 5) - mix ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Returns the last index among the first 32 elements at which the derived value equals target,
   * or -1.
   */
  public int findIndexFolded(int[] values, int target) {
    int key = seed ^ target;
    int reverseBytes = Integer.reverseBytes(key);
    int acc = 963047067;
    int mix = reverseBytes ^ 0x3966ee9b;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int best = -1;
    for (int i = 0; i < limit; i++) {
      int step = acc + (Integer.rotateRight(acc, key & 0x1f) - (mix - acc));
      acc = step - ((step ^ key) - (step >>> (step & 0x1f)));
      int folded = mix ^ acc;
      for (int r = 0; r < 2; r++) {
        // Two XORs with the same folded value cancel, so key comes out of this loop unchanged.
        key ^= folded;
      }
      key = key - (Integer.rotateRight(acc, acc & 0x1f) ^ Integer.rotateLeft(mix, mix & 0x1f))
          ^ ((seed | acc) ^ acc & 0xdd) + ((mix | acc) ^ mix & 0x8f);
      // acc, mix and key all carry over from one position to the next, so a match at a position
      // depends on every position before it.
      if ((Integer.rotateLeft(acc, 3) + mix ^ key) == target) {
        best = i;
      }
    }
    return best;
  }

  /**
   * Returns up to 32 running sums of derived longs. Each adds a mixed high half to a zero-extended
   * acc, and the sum wraps silently.
   */
  public long[] cumulativeMix(int[] input) {
    int bitCount = Integer.bitCount(seed);
    int acc = 963046415;
    int mix = bitCount ^ 0x3966ec0f;
    int n = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[n];
    long sum = 0L;
    for (int i = 0; i < n; i++) {
      int value = input[i];
      int step = mix - seed;
      acc ^= (step | value) ^ step & 0xa4;
      // The selector is the low two bits of step with its top set bit cleared. Values 2 and 3
      // share the default.
      switch ((Integer.highestOneBit(step) ^ step) & 3) {
        case 0:
          mix ^= step;
          break;
        case 1:
          step -= (Integer.bitCount(step) ^ step) + Integer.rotateRight(step, mix & 0x1f);
          break;
        default:
          step = acc & 0x39 ^ (value | acc);
          break;
      }
      int folded = step + (seed ^ acc);
      sum += (long) (Integer.rotateLeft(acc, 17) ^ folded ^ mix) << 32 ^ acc & 0xffffffffL;
      out[i] = sum;
    }
    return out;
  }

  /**
   * Derives up to 32 ints and then insertion-sorts them, using the same loop as sortIntsOrdered.
   */
  public int[] insertionSortInts(int[] input, boolean descending) {
    int state = seed;
    int acc = 0x3966efb9 ^ Integer.reverse(state);
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int step = (state ^ acc) - (acc ^ acc);
      int twist = step - ((seed | step) ^ step & 0x2d4);
      for (int r = 0; r < 4; r++) {
        twist = twist * acc + (state ^ acc);
        // Precedence gives acc ^ acc ^ acc ^ (acc * acc), which reduces to acc ^ (acc * acc).
        acc ^= acc ^ acc ^ acc * acc;
      }
      out[i] = Integer.rotateLeft(twist + (twist + twist) * 429, 20) + acc ^ state;
    }
    // Equal values stop the inner loop, so ties keep their relative order.
    for (int i = 1; i < n; i++) {
      int cur = out[i];
      int j = i - 1;
      while (j >= 0) {
        boolean swap = descending ? out[j] < cur : out[j] > cur;
        if (!swap) {
          break;
        }
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = cur;
    }
    return out;
  }

  /**
   * Derives up to 32 ints from the input and selection-sorts them ascending or descending.
   */
  public int[] selectionSortMixed(int[] input, boolean descending) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 963047353;
    int mix = reverse ^ 0x3966efb9;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int value = input[i];
      acc = (acc ^ (Integer.reverseBytes(state) ^ acc) + (acc + mix) * 17) - mix ^ state >> (value & 0x1f);
      // The loop body runs exactly once.
      for (int r = 0; r < 1; r++) {
        state ^= state * acc;
        mix = (mix ^ Integer.highestOneBit(acc)) + (state + state) * 483;
      }
      mix += value * acc;
      int k = 3;
      do {
        // The first branch runs only when bitCount(state) ^ state equals mix exactly.
        if ((Integer.bitCount(state) ^ state) == mix) {
          mix ^= mix * acc + (acc ^ mix);
        } else {
          state -= Integer.rotateLeft(state, k & 0x1f) - (mix >> (mix & 0x1f));
        }
      } while (--k > 0);
      // state takes in both mix and acc before the output word is formed.
      state ^= mix ^ acc;
      out[i] = Integer.rotateLeft(acc, 27) + mix ^ state;
    }
    for (int i = 0; i < n; i++) {
      int idx = i;
      for (int j = i + 1; j < n; j++) {
        boolean swap = descending ? out[j] > out[idx] : out[j] < out[idx];
        if (swap) {
          idx = j;
        }
      }
      int tmp = out[i];
      out[i] = out[idx];
      out[idx] = tmp;
    }
    return out;
  }

  /**
   * Reads the first 64 characters from last to first and writes one character from 32 to 95 for
   * each, using running state.
   */
  public String encodeReversed(String input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 963047298;
    int mix = reverseBytes ^ 0x3966ef82;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = input.charAt(limit - 1 - i);
      state -= acc << (seed & 0x1f);
      // Precedence makes this mix ^ ((acc << ch) - rotate), so the character enters only through
      // the low five bits of its shift count.
      int step = mix ^ (acc << (ch & 0x1f)) - Integer.rotateLeft(state, acc & 0x1f);
      // state ^ state and acc ^ acc are both zero, so acc does not change here.
      acc += state ^ state ^ (acc ^ acc);
      Integer.rotateRight(acc, acc & 0x1f);
      for (int r = 0; r < 4; r++) {
        // Each round XORs acc with its lowest set bit and with step.
        acc ^= Integer.lowestOneBit(acc) ^ step;
      }
      int sum = acc + step;
      mix = step - (sum - sum);
      sb.append((char) (((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Maps one int to another through a fixed, straight-line sequence.
   */
  public int mixShift(int value) {
    int key = seed ^ value;
    int mix = Integer.bitCount(key) ^ 0x3966ec41;
    int step = (963046465 >> (key & 0x1f)) - (key - seed);
    // Shifts and additions bind tighter than ^, so this is (C >> n) ^ (C + step) ^ step.
    int twist = 963046465 >> (value & 0x1f) ^ 963046465 + step ^ step;
    int sum = mix + (963046465 + value);
    int low = Integer.lowestOneBit(sum) ^ twist;
    int state = seed;
    int base = 963046465 + (low - (sum ^ state));
    int delta;
    // The first branch also shifts sum right by state's low five bits before delta is computed.
    if (twist - value == sum) {
      sum >>>= state & 0x1f;
      delta = (base ^ sum) - (twist >>> (twist & 0x1f));
    } else {
      delta = (Integer.bitCount(base) ^ base) + seed * sum;
    }
    int acc = base + delta;
    int tail = sum - (acc + twist);
    for (int r = 0; r < 1; r++) {
      tail += Integer.rotateRight(tail, acc & 0x1f);
      // tail - tail is zero, so acc becomes -(reverseBytes(acc) ^ tail).
      acc = tail - tail - (Integer.reverseBytes(acc) ^ tail);
    }
    return Integer.rotateLeft(acc, 28) ^ twist ^ tail;
  }

  /**
   * Returns one byte per input byte, up to 32, each taken from the low eight bits of a mixed int.
   * tweak enters the start state together with seed.
   */
  public byte[] mixBytes(byte[] data, int tweak) {
    int acc = tweak ^ seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int shifted = 963047134;
    int mix = reverseBytes ^ 0x3966eede;
    int limit = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[limit];
    for (int i = 0; i < limit; i++) {
      byte current = data[i];
      int step = acc - ((seed | acc) ^ acc & 0x323);
      for (int r = 0; r < 4; r++) {
        // All four passes assign the same value, so shifted ends up as step >>> (mix & 0x1f).
        shifted = step >>> (mix & 0x1f);
      }
      int state = seed;
      acc = step + mix * state ^ (mix + shifted) * 517;
      int twist = mix * acc - (shifted + state);
      // The byte is sign-extended to int before it is multiplied by acc, so 0x80 counts as -128.
      shifted = twist - (current * acc - (twist + mix) * 697);
      // The cast keeps only the low eight bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(shifted, 30) ^ acc ^ mix);
    }
    return out;
  }

  /**
   * Maps one int to another through a single conditional round.
   */
  public int mixBits(int value) {
    int reverse = Integer.reverse(seed ^ value);
    int acc = 963047043;
    int mix = reverse ^ 0x3966ee83;
    int step = (Integer.bitCount(mix) ^ 0x3966ee83) - (mix >>> (value & 0x1f));
    for (int r = 0; r < 1; r++) {
      if ((Integer.bitCount(step) ^ step) > 31) {
        acc -= (mix + acc) * 477 + (Integer.lowestOneBit(step) ^ step);
      } else {
        step ^= seed + acc;
      }
    }
    int product = mix * step;
    int folded = acc + ((acc + acc) * 865 - (Integer.bitCount(value) ^ product));
    // With wrapping arithmetic, folded - (folded - seed) is seed, so the rotated term comes from
    // seed alone.
    return Integer.rotateLeft(folded - (folded - seed), 28) ^ step ^ product;
  }

  /**
   * Reads the first 64 characters from last to first and cuts pieces when bit 1 of a derived value
   * is clear. Each piece holds reversed text, and joining the pieces gives the capped input
   * reversed.
   */
  public String[] splitAtPattern(String input) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 963047149;
    int mix = reverse ^ 0x3966eeed;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = input.charAt(limit - 1 - i);
      int step = state - ((mix ^ Integer.reverseBytes(ch)) + (seed + state));
      int tmp = Integer.reverseBytes(step) ^ acc;
      mix = tmp + ((acc + step) * 741 + (tmp + acc) * 255);
      state = step - (Integer.rotateRight(mix, mix & 0x1f) ^ Integer.rotateLeft(step, acc & 0x1f));
      int round = 4;
      do {
        state -= mix - state;
        // acc ^= acc sets acc to zero on every round.
        acc ^= acc;
      } while (--round > 0);
      // The three terms are zero, mix shifted arithmetically by acc's low five bits, and mix
      // shifted unsigned by the character's low five bits.
      int[] rr = {mix - mix, mix >> (acc & 0x1f), mix >>> (ch & 0x1f)};
      for (int p = 0; p < 3; p++) {
        acc ^= state >> (state & 0x1f) ^ rr[p] * mix;
      }
      cur = cur.append(ch);
      // Only one bit is tested, so a cut comes from bit 1 alone.
      if (((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 2) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Scales up to 32 doubles by (k + 1) / (|acc| + 1), with k from 0 to 127. The factor is positive
   * and finite.
   */
  public double[] scaleDoublesWeighted(double[] input) {
    int state = seed;
    int acc = 0x3966eed2 ^ Integer.reverse(state);
    int n = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(input[i]);
      state = state ^ Integer.reverse(bits) ^ (state ^ state);
      int temp = (state + state) * 47;
      int shifted = (state << (temp + ((seed ^ state) + (temp + bits)) & 0x1f)) - ((bits | acc) ^ acc & 0x17d);
      // acc does not change inside this loop. It ends with state = acc * acc and shifted = acc +
      // acc * acc; for acc = 3, that is 9 and 12.
      for (int r = 0; r < 4; r++) {
        shifted = acc + state;
        state = acc * acc;
      }
      out[i] = input[i] * (((Integer.rotateLeft(shifted, 19) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Scales up to 32 doubles by (k + 1) / (|acc| + 1). Each step adjusts acc and state, then the
   * low two bits of a shifted state choose one of four further updates.
   */
  public double[] scaleDoublesCapped(double[] input) {
    int state = seed;
    int acc = Integer.reverse(state) ^ 0x3966eccb;
    int limit = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      int bits = (int) Double.doubleToLongBits(input[i]);
      int temp = (state + bits) * 889;
      if ((Integer.lowestOneBit(temp) ^ acc) >= acc) {
        // base always equals 963046603 after wrapping, so acc becomes 963046603 + (963046603 >>>
        // 11) = 963516840.
        int base = acc + (963046603 - acc);
        acc = base + (base >>> 11);
      } else {
        // temp - (temp - bits) is bits, so temp takes the value's low 32 bits.
        temp -= temp - bits;
      }
      acc -= seed;
      state = temp + 470237;
      // The shift binds tighter than &, so the selector is (state << (state & 0x1f)) & 3.
      switch (state << (state & 0x1f) & 3) {
        case 0:
          acc -= Integer.rotateLeft(state, seed & 0x1f) ^ state + acc;
          break;
        case 1:
          state -= acc * acc;
          break;
        case 2:
          state ^= seed ^ acc;
          break;
        default:
          state = acc - 963046603;
          break;
      }
      out[i] = input[i] * (((Integer.rotateLeft(963046603, 13) ^ state ^ acc) & 0x7f) + 1.0)
          / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Folds up to 16 rows and 16 columns into one long, reading each row right to left and skipping
   * null rows.
   */
  public long hashMatrixRows(int[][] rows) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 963047174;
    int mix = bitCount ^ 0x3966ef06;
    int rLimit = rows == null ? 0 : Math.min(rows.length, 16);
    for (int r = 0; r < rLimit; r++) {
      int[] line = rows[r];
      if (line != null) {
        int cLimit = Math.min(line.length, 16);
        for (int c = 0; c < cLimit; c++) {
          int v = rows[r][cLimit - 1 - c];
          int step = acc - v - ((acc | mix) ^ mix & 0x37b);
          mix ^= step >> (step & 0x1f);
          int twist = step + (step - v);
          for (int k = 0; k < 2; k++) {
            // The product wraps, so each of the two passes chooses its branch from the 32-bit
            // product.
            if (mix * twist > 25) {
              state -= Integer.rotateLeft(mix, state & 0x1f);
            } else {
              mix -= Integer.reverse(seed) ^ mix ^ twist + state;
            }
          }
          switch (mix - mix & 3) {
            case 0:
              mix ^= (Integer.reverse(seed) ^ state) - state * state;
              break;
            case 1:
              state += (state >> (mix & 0x1f)) + (state - v);
              break;
            case 2:
              state -= Integer.rotateRight(mix, state & 0x1f);
              break;
            case 3:
              state ^= (mix + mix) * 95 + (twist ^ twist);
              break;
            default:
              twist ^= twist - v + (state << (twist & 0x1f));
              break;
          }
          // The cell value enters acc again here, through (twist | v).
          acc = twist - ((twist | v) ^ twist & 0x2af);
          state -= Integer.rotateRight(acc, state & 0x1f) - (mix >> (mix & 0x1f));
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 26) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Scales up to 32 doubles by (k + 1) / (|mix| + 1), with k from 0 to 127. The low 32 bits of
   * each value reach state and acc.
   */
  public double[] scaleDoublesMixed(double[] input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 963046518;
    int mix = reverseBytes ^ 0x3966ec76;
    int n = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int[] rr = new int[3];
      int a = (int) Double.doubleToLongBits(input[i]);
      state ^= (acc | a) ^ acc & 0x3b0;
      rr[0] = (seed | mix) ^ mix & 0x325;
      int shift = mix & 0x1f;
      // rr[1] shifts mix left by its own low five bits, and the same shift count is reused for the
      // state rotations below.
      rr[1] = mix << shift;
      rr[2] = (mix | state) ^ mix & 0x2e5;
      for (int p = 0; p < 3; p++) {
        state += (rr[p] + mix) * 101 - Integer.rotateLeft(state, shift);
      }
      int k = 4;
      do {
        // The branch runs only when acc - state wraps to exactly the current k, which is 4, 3, 2
        // or 1.
        if (acc - state == k) {
          state ^= acc >>> shift;
        } else {
          acc -= state * acc - (Integer.reverseBytes(acc) ^ acc);
        }
      } while (--k > 0);
      acc = acc - (mix - a - (mix ^ seed)) ^ (Integer.reverse(seed) ^ mix);
      out[i] = input[i] * (((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }
}
