/*
 * Derives seed-dependent hashes and transformations of ints, strings, arrays, matrices and string
 * maps by passing a few local int registers through rotations, xors, masks and wrapping
 * multiplications. The methods share only the instance fields. They read the public seed at call
 * time and do not assign it, so changing seed between calls changes later outputs. Apart from
 * hashInt, which also passes its argument through Scrambler.mixInt, no method calls another, and
 * each result depends only on seed and the arguments. Null inputs count as empty, and work is
 * capped at 64 characters, 32 elements or a 16 by 16 matrix corner.
 */
package app.hash100;

import app.hash46.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Hasher {
  /**
   * Public and mutable, and read on every use rather than cached. With the default value, seed &
   * 0x1f is 11, which is the shift or rotation distance behind most of the "this.seed & 0x1f"
   * expressions below.
   */
  public int seed = 247851;

  /**
   * The field initializer for seed runs before this body, so seed already holds its default value
   * here.
   */
  public Hasher() {
    this.salt = 70968594L;
  }

  /**
   * Final but declared after the constructor; Java allows this because the constructor assigns it
   * exactly once.
   */
  public final long salt;

  /**
   * Folds a, b and seed into one int. a and b enter symmetrically through the first xor, but a is
   * added again on its own near the end, so mix(a, b) and mix(b, a) can differ.
   */
  public int mix(int a, int b) {
    int value = b ^ a ^ this.seed;
    int ones = Integer.bitCount(value) ^ 0x43ae80d;
    // In Java, + and - bind tighter than ^, and & binds tighter than ^, so this reads as ((value +
    // C - X) ^ K). The same precedence governs every mixed expression in this class.
    int mixed = value + 70969357 - (Integer.reverseBytes(70969357) ^ 0x43ae80d) ^ 0x43ae80d;
    for (int i = 0; i < 2; i++) {
      // The shift is 0 on the first pass and 1 on the second, so mixed ends up xored with ones ^
      // (ones << 1).
      mixed ^= ones << (i & 0x1f);
    }
    Integer.highestOneBit(a);
    Integer.reverseBytes(this.seed);
    // Parses as (((ones + mixed) * 171 - rotateRight(ones, mixed & 31)) ^ (ones + ones)).
    int spread = (ones + mixed) * 171 - Integer.rotateRight(ones, mixed & 0x1f) ^ ones + ones;
    int shifted = a + mixed;
    return Integer.rotateLeft(mixed + (shifted ^ shifted * 153), 14) ^ spread ^ ones;
  }

  /**
   * Returns a new LinkedHashMap in the input's iteration order, with each key rewritten as prefix
   * + key + hex suffix. A null map gives an empty map, a null prefix becomes "", and null keys or
   * values become the text "null" through String.valueOf.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int left = 70969301;
    int right = bits ^ 0x43ae7d5;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      // (right | right) ^ (right & 0x1a3) equals right with the 0x1a3 bits cleared, so this adds
      // right & ~0x1a3 to right.
      right += (right | right) ^ right & 0x1a3;
      // The low 5 bits of the key's hashCode pick the rotation, and & 3 leaves a selector from 0
      // to 3, so which branch runs depends on the key.
      int mod = Integer.rotateRight(left, h & 0x1f) & 3;
      if (mod == 0) {
        left = (state >> (this.seed & 0x1f)) - ((state | state) ^ state & 0x370);
      } else if (mod == 1) {
        // state ^ (state & ~0x336) leaves only state & 0x336, so this branch cuts state down to
        // the bits under that mask.
        state ^= (state | state) ^ state & 0x336;
      } else if (mod == 2) {
        right ^= (left + state) * 235 ^ left << (this.seed & 0x1f);
      } else {
        state -= Integer.rotateLeft(right, this.seed & 0x1f);
      }
      int tmp = (state ^ this.seed + right - (right ^ h)) + h;
      state = tmp + (tmp >>> (left & 0x1f));
      // Integer.toHexString prints the unsigned value without leading zeros, so the suffix has 1
      // to 8 lowercase hex digits; for example, 255 gives "ff".
      String key = pre + k + Integer.toHexString(Integer.rotateLeft(left, 2) + right ^ state);
      // If two entries build the same key, put keeps the later value and the map holds fewer
      // entries than the input.
      out.put(key, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Runs min(length, 64) rounds, with a null string treated as empty. The salt parameter shadows
   * the salt field; only the parameter is mixed here.
   */
  public int hashString(String s, int salt) {
    int value = salt ^ this.seed;
    int bits = Integer.bitCount(value);
    int state = 70969146;
    int acc = bits ^ 0x43ae73a;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      // acc is rebuilt from value, state and seed on every round instead of carrying over its
      // earlier value. The last term simplifies to state & ~0x15d.
      acc = (value ^ this.seed) - Integer.rotateRight(state, this.seed & 0x1f) + ((state | state) ^ state & 0x15d);
      int next;
      // The unsigned shift distance comes from state's low 5 bits; the extra multiply-and-rotate
      // step runs only when the shifted acc is exactly 26.
      if (acc >>> (state & 0x1f) == 26) {
        next = (state + state) * 875 ^ state;
        acc += Integer.rotateLeft(next, this.seed & 0x1f) - ((next | acc) ^ next & 0x16f);
      } else {
        next = acc - state ^ state;
      }
      state = next ^ ((acc | next) ^ acc & 0x24a ^ acc >> (acc & 0x1f));
      int mod = acc * acc & 3;
      if (mod == 0) {
        state += state - this.seed;
      } else if (mod == 1) {
        state ^= Integer.reverse(acc) ^ acc;
      } else if (mod == 2) {
        value -= this.seed ^ value;
      } else {
        // value ^ value is 0, so this adds state * acc to value.
        value += (value ^ value) + state * acc;
      }
    }
    return Integer.rotateLeft(state, 14) ^ value ^ acc;
  }

  /**
   * Builds up to 32 derived ints, one per input slot, then sorts those derived values, not the
   * inputs. A null array gives an empty result.
   */
  public int[] sortInts(int[] input, boolean descending) {
    int state = this.seed;
    int rev = Integer.reverseBytes(state);
    int left = 70969376;
    int right = rev ^ 0x43ae820;
    int length = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[length];
    for (int i = 0; i < length; i++) {
      int x = input[i];
      // Only the lowest set bit of the input element enters here; for example, an element of 12
      // contributes 4.
      int step = right + ((state + right) * 533 - (Integer.lowestOneBit(x) ^ left));
      int shift = state & 0x1f;
      int mixed = step - ((left >> shift) + (state + left));
      left ^= (x + left) * 977;
      for (int r = 0; r < 2; r++) {
        mixed = Integer.rotateLeft(left, shift);
      }
      right = mixed - (mixed >>> shift ^ mixed * mixed);
      // Parses as (rotateLeft(left, 20) + right) ^ state.
      out[i] = Integer.rotateLeft(left, 20) + right ^ state;
    }
    // insertion sort, descending when requested
    for (int i = 1; i < out.length; i++) {
      int key = out[i];
      int j = i - 1;
      // The strict comparison stops at equal values, so equal elements keep their relative order.
      // With descending false, [5, 2, 9] becomes [2, 5, 9]; with true, it becomes [9, 5, 2].
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Walks at most the first 16 rows and 16 columns, skips null rows, and packs two int registers
   * into one long.
   */
  public long hashMatrix(int[][] m) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int left = 70968888;
    int right = bits ^ 0x43ae638;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        // Columns are read right to left within the capped width; for a row of length 20, j = 0
        // reads index 15.
        int v = m[i][cols - 1 - j];
        int mixed = right - ((this.seed | left) ^ left & 0x240);
        int rounds = 3;
        do {
          // left >>> k equals left when k is 0 or left is 0, so in practice the first arm runs
          // unless left's low 5 bits are zero.
          mixed += left >>> (left & 0x1f) != left ? left + mixed
              : (Integer.reverseBytes(this.seed) ^ left) + (Integer.reverseBytes(mixed) ^ state);
        } while (--rounds > 0);
        // state - (state - state) is state, and the right-hand side reduces to mixed & ~0x16d, so
        // this xors that masked value into state.
        state = state - (state - state) ^ ((mixed | mixed) ^ mixed & 0x16d);
        for (int pass = 2; pass > 0; pass--) {
          if (left - mixed >= mixed) {
            left = Integer.reverse(mixed) ^ mixed;
          } else {
            state = mixed - this.seed;
          }
        }
        right = mixed - (state + mixed) * 41;
        left -= state << (state & 0x1f);
      }
    }
    // The left-hand int is widened, sign-extended and shifted into the high half; left &
    // 0xffffffffL is zero-extended into the low half. Their bits do not overlap, so the xor acts
    // as an OR.
    return (long) (Integer.rotateLeft(left, 8) - right ^ state) << 32 ^ left & 0xffffffffL;
  }

  /**
   * Returns the index of the last position in the first 32 whose mixed value equals target, or -1.
   * The loop does not stop at a match, so a later match replaces an earlier one.
   */
  public int indexOfHash(int[] a, int target) {
    int rev = Integer.reverseBytes(this.seed ^ target);
    int left = 70968918;
    int right = rev ^ 0x43ae656;
    int length = a == null ? 0 : Math.min(a.length, 32);
    int idx = -1;
    for (int i = 0; i < length; i++) {
      int v = a[i];
      int spin = Integer.rotateRight(left, right & 0x1f) + (right << (this.seed & 0x1f));
      // right - left == right holds only when left is 0, modulo 2^32.
      if (right - left == right) {
        left = right >> (v & 0x1f) ^ left;
        right = (spin + left) * 391 ^ spin >> (left & 0x1f);
      } else {
        left -= v * spin;
      }
      // right ^ right is 0, so this is ((left ^ spin) + 0) ^ spin, which equals left.
      int mixed = (left ^ spin) + (right ^ right) ^ spin;
      for (int r = 0; r < 2; r++) {
        int shift = left & 0x1f;
        if (Integer.rotateLeft(left, shift) < right) {
          left -= Integer.rotateRight(mixed, shift) + (left - mixed);
        } else {
          right += (right | right) ^ right & 0x294 ^ this.seed * left;
        }
      }
      // Parses as mixed ^ rotateLeft(right, right & 31) ^ (rotateLeft(left, 25) - right).
      if ((mixed ^ Integer.rotateLeft(right, right & 0x1f) ^ Integer.rotateLeft(left, 25) - right) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Reads the first min(length, 64) characters from last to first and cuts them into chunks, so
   * joining the chunks gives that prefix reversed. Null or empty input gives an empty array.
   */
  public String[] splitChunks(String s) {
    int state = this.seed;
    int rev = Integer.reverseBytes(state);
    int left = 70969022;
    int right = rev ^ 0x43ae6be;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = n - 1; i >= 0; i--) {
      char c = s.charAt(i);
      for (int r = 0; r < 4; r++) {
        // The product can overflow and go negative, which selects the else arm; that arm sets
        // state from left and the round counter.
        if ((right + state) * 771 > 11) {
          right ^= Integer.bitCount(left) ^ left ^ left + right;
        } else {
          state = left * r;
        }
      }
      // right ^ right is 0, so mixed reduces to right + (left - c).
      int mixed = right + (left - c ^ (right ^ right));
      int step;
      if ((mixed ^ left) >= left) {
        step = state + (Integer.lowestOneBit(mixed) ^ state);
      } else {
        step = mixed - mixed;
      }
      int spread = (Integer.lowestOneBit(step) ^ left) + (left + mixed) * 337;
      right = mixed ^ Integer.rotateLeft(spread, spread & 0x1f);
      left = right - c;
      state = step ^ left - this.seed;
      cur.append(c);
      // A chunk closes after the current character whenever bit 1 of the mix is zero; a remainder
      // after the last character is added below.
      if (((Integer.rotateLeft(left, 10) ^ state ^ right) & 2) == 0) {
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
   * Counts strings in the first 32 slots under a key made of the trimmed string plus a
   * position-dependent hex tag, so equal strings can be split across up to 32 keys. Keys appear in
   * order of first appearance.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int left = 70969240;
    int right = bits ^ 0x43ae798;
    int length = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < length; i++) {
      // A null element hashes as 0 and, below, is keyed as the empty string plus its tag.
      int h = arr[i] == null ? 0 : arr[i].hashCode();
      int shift = state & 0x1f;
      int mixed = right + Integer.rotateRight(right, shift);
      // Parses as (left + seed) & 3.
      int mod = left + this.seed & 3;
      if (mod == 0) {
        state += Integer.rotateRight(mixed, shift) - ((this.seed | left) ^ left & 5);
      } else if (mod == 1) {
        state = this.seed * state - (state + mixed);
      } else if (mod == 2) {
        mixed ^= Integer.rotateLeft(mixed, shift) + (left + h);
      } else {
        state = left * h + (state ^ Integer.reverseBytes(this.seed));
      }
      int shift2 = mixed & 0x1f;
      int tmp = left ^ (h ^ mixed) - (state >>> shift2);
      right = mixed + (state + state ^ Integer.rotateRight(state, shift2));
      left = tmp + ((Integer.reverse(state) ^ tmp) - Integer.rotateRight(tmp, right & 0x1f));
      String key = (arr[i] == null ? "" : arr[i].trim())
          + Integer.toHexString((Integer.rotateLeft(left, 25) + right ^ state) & 0x1f);
      Integer cur = m.get(key);
      if (cur == null) {
        m.put(key, 1);
      } else {
        m.put(key, cur + 1);
      }
    }
    return m;
  }

  /**
   * Emits one character per input character for the first 64 characters. Each output character
   * lies between code 32 (space) and 95 (underscore), from (x & 0x3f) + 32.
   */
  public String encodeChars(String s) {
    int state = this.seed;
    int rev = Integer.reverseBytes(state);
    int left = 70968787;
    int right = rev ^ 0x43ae5d3;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int mixed = ((state ^ right - ch) + left) * 433 + (right ^ Integer.lowestOneBit(ch));
      int step;
      if ((Integer.lowestOneBit(ch) ^ mixed) >= mixed) {
        int prod = left * mixed;
        // With wrapping arithmetic, prod - (prod - ch) equals ch, so this arm sets step to the
        // character code.
        step = prod - (prod - ch);
      } else {
        step = left + ((mixed + ch) * 293 - ((left | ch) ^ left & 0x2f9));
      }
      right = step * ch;
      state = mixed ^ (mixed >> (right & 0x1f)) + (right + ch);
      for (int pass = 2; pass > 0; pass--) {
        Integer.rotateLeft(state, this.seed & 0x1f);
        // Both passes assign step * step, replacing the step * ch value that state has already
        // used.
        right = step * step;
      }
      left = step ^ (ch + right) * 331;
      out.append((char) (((Integer.rotateLeft(left, 22) ^ state ^ right) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Traverses the matrix like hashMatrix, right to left within each row, but with a different
   * per-cell mix in which the cell value enters the next right.
   */
  public long hashMatrixWide(int[][] m) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int left = 70969486;
    int right = bits ^ 0x43ae88e;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][cols - 1 - j];
        int shift = state & 0x1f;
        int tmp = left - (state >>> shift);
        int mixed;
        // The left operand simplifies to right & ~0xe0.
        if (((right | right) ^ right & 0xe0) < state) {
          mixed = right ^ (tmp & 0xba ^ (tmp | v)) + Integer.rotateLeft(right, shift);
          Integer.rotateRight(mixed, v & 0x1f);
        } else {
          mixed = Integer.rotateRight(state, this.seed & 0x1f);
        }
        // Clears the highest set bit of state; 0 stays 0, and a negative state loses its sign bit.
        left = Integer.highestOneBit(state) ^ state;
        right = ((v | state) ^ state & 0x31e) - Integer.rotateLeft(left, mixed & 0x1f);
      }
    }
    return (long) (Integer.rotateLeft(left, 7) ^ state ^ right) << 32 ^ left & 0xffffffffL;
  }

  /**
   * Scales each of the first 32 values by a factor from 1 to 128 and divides by |right| + 1. right
   * is not reassigned in the loop, so every element shares the same divisor. NaN and infinities
   * pass through under IEEE arithmetic.
   */
  public double[] scaleDoubles(double[] a) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int left = 70969359;
    int right = bits ^ 0x43ae80f;
    int length = a == null ? 0 : Math.min(a.length, 32);
    double[] out = new double[length];
    for (int i = 0; i < length; i++) {
      // Takes the low 32 bits of the value's raw IEEE-754 bit pattern.
      int low = (int) Double.doubleToLongBits(a[i]);
      int mixed = state ^ (state ^ this.seed) - ((left | left) ^ left & 0x7c);
      // mixed ^ (mixed ^ seed) equals seed, so folded is seed and state below becomes seed + seed.
      int folded = mixed ^ (mixed ^ this.seed);
      int next;
      if (right * 839 >= 0) {
        next = left + (left ^ right);
      } else {
        next = left ^ (left >> (right & 0x1f) ^ (left ^ folded));
      }
      state = folded + this.seed;
      left = next + (next >> (low & 0x1f));
      // Casting right to double before Math.abs avoids the int case where
      // Math.abs(Integer.MIN_VALUE) stays negative, so the divisor is at least 1.
      out[i] = a[i] * (((Integer.rotateLeft(left, 11) ^ state ^ right) & 0x7f) + 1.0) / (Math.abs((double) right) + 1.0);
    }
    return out;
  }

  /**
   * Same row and column caps as hashMatrix, but reads each row left to right and lets the cell
   * value steer the later branch.
   */
  public long hashMatrixForward(int[][] m) {
    int state = this.seed;
    int rev = Integer.reverse(state);
    int left = 70969237;
    int right = rev ^ 0x43ae795;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][j];
        int mixed = right - ((state | state) ^ state & 0x1e6);
        int spread = state ^ (Integer.reverseBytes(left) ^ left ^ mixed << (mixed & 0x1f));
        // Integer.reverse(0) is 0, so the test is spread != 8.
        if ((Integer.reverse(0) ^ spread) != 8) {
          // mixed ^ mixed is 0, so state becomes spread + mixed * spread.
          state = spread - ((mixed ^ mixed) - mixed * spread);
        } else {
          state = spread + (left - spread + (spread >> (this.seed & 0x1f)));
        }
        int scaled = (state + v) * 515;
        right = scaled - (state + this.seed - (state + this.seed) * 765);
        // right & ~0x27a, since (right | right) ^ (right & 0x27a) clears those bits.
        left = (right | right) ^ right & 0x27a;
        if ((left ^ v) == state) {
          state = state - ((right ^ right) + Integer.rotateRight(right, this.seed & 0x1f)) ^ Integer.rotateLeft(right, right & 0x1f);
        } else {
          right -= Integer.reverseBytes(v) ^ state;
        }
      }
    }
    return (long) (Integer.rotateLeft(left, 24) + right ^ state) << 32 ^ left & 0xffffffffL;
  }

  /**
   * Runs Euclid's algorithm on |a| and |b| raised by seed-derived offsets from 1 to 256, then xors
   * the gcd with a mix of the registers.
   */
  public long gcdMix(int a, int b) {
    int value = a ^ b ^ this.seed;
    int acc = (Integer.reverse(value) ^ 0x43ae669) - 70968937;
    for (int i = 0; i < 2; i++) {
      acc -= this.seed + 70968937;
      value -= acc * acc + (Integer.reverse(acc) ^ value);
    }
    int shifted = (value << (this.seed & 0x1f)) - Integer.rotateLeft(70968937, a & 0x1f);
    int ones = Integer.bitCount(acc) ^ 0x43ae669 ^ 70968937 * a;
    int low = shifted - (Integer.highestOneBit(a) ^ 0x43ae669);
    int high = 0x43ae669 ^ (this.seed + 70968937) * 69;
    // Widening to long before Math.abs keeps |Integer.MIN_VALUE| = 2147483648 exact; the + 1 keeps
    // both operands at least 1, so % never divides by zero.
    long x = Math.abs((long) a) + (low & 0xff) + 1L;
    long y = Math.abs((long) b) + (high & 0xff) + 1L;
    // Euclid's algorithm on the two adjusted operands
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        // Reached when the previous remainder was 0, so prev holds the gcd. The int on the right
        // is sign-extended to long before the xor. Trace for x = 12 and y = 8: the loop goes to
        // (8, 4), then (4, 0), and returns 4 ^ mix.
        return prev ^ (low ^ Integer.rotateLeft(high, 25) + ones);
      }
      y = prev % x;
    }
  }

  /**
   * Same counting scheme as countStrings, with a different tag mix; keys are the trimmed string
   * plus a hex tag from 0 to 1f.
   */
  public Map<String, Integer> countTrimmedStrings(String[] arr) {
    int state = this.seed;
    int rev = Integer.reverse(state);
    int left = 70969214;
    int right = rev ^ 0x43ae77e;
    int length = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < length; i++) {
      int h = arr[i] == null ? 0 : arr[i].hashCode();
      int scaled = (state + this.seed) * 339;
      int mixed = scaled ^ ((scaled | right) ^ scaled & 0x1f3) - ((h | scaled) ^ scaled & 0x3c2);
      right -= (left | this.seed) ^ left & 0x21f;
      if (mixed - this.seed > 11) {
        right ^= (right + right) * 693;
        mixed += Integer.rotateLeft(right, left & 0x1f);
      } else {
        left = (Integer.highestOneBit(right) ^ right) - right * mixed;
      }
      left += (mixed ^ mixed) + (this.seed ^ right);
      // Parses as mixed ^ (mixed - left).
      state = mixed ^ mixed - left;
      String key = (arr[i] == null ? "" : arr[i].trim())
          + Integer.toHexString((Integer.rotateLeft(left, 26) ^ state ^ right) & 0x1f);
      Integer cur = m.get(key);
      if (cur == null) {
        m.put(key, 1);
      } else {
        m.put(key, cur + 1);
      }
    }
    return m;
  }

  /**
   * Returns the last index in the first 32 whose computed value equals key, or -1 when there is
   * none or the array is null or empty.
   */
  public int indexOfMatch(int[] arr, int key) {
    int value = this.seed ^ key;
    int tail = 0x43ae81e ^ Integer.reverse(value);
    int length = arr == null ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < length; i++) {
      int v = arr[i];
      int shifted = tail << (this.seed & 0x1f);
      for (int pass = 1; pass > 0; pass--) {
        int remaining = pass - 1;
        Integer.rotateRight(tail, tail & 0x1f);
        // The single pass has remaining = 0, so tail becomes shifted ^ (shifted & 0x26c), which is
        // shifted & ~0x26c.
        tail = (shifted | remaining) ^ shifted & 0x26c;
      }
      int shift = tail & 0x1f;
      int mixed = value ^ shifted - v - (shifted >> shift);
      if (shifted >= 1) {
        Integer.rotateRight(tail, mixed & 0x1f);
      }
      value = (shifted | tail) ^ shifted & 0x14c;
      if ((Integer.rotateLeft(shifted + tail ^ tail >> shift ^ shifted, 13) + tail ^ value) == key) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Rewrites keys like prefixMapKeys, keeping input order and the same null handling, but with its
   * own mix for the hex suffix.
   */
  public Map<String, String> transformMapKeys(Map<String, String> input, String prefix) {
    int state = this.seed;
    int rev = Integer.reverse(state);
    int left = 70969564;
    int right = rev ^ 0x43ae8dc;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      state ^= left << (this.seed & 0x1f);
      int mixed;
      if ((Integer.highestOneBit(state) ^ left) > state) {
        right ^= Integer.rotateRight(right, right & 0x1f) ^ (this.seed ^ right);
        mixed = state + h - (left & 0x297 ^ (left | h));
      } else {
        mixed = right - state ^ left;
      }
      right += (this.seed + right) * 913 - (right + mixed) * 443;
      Integer.rotateLeft(right, state & 0x1f);
      for (int i = 0; i < 2; i++) {
        // Each pass adds (mixed & ~0xc9) - (state + mixed) to state, so state becomes (mixed &
        // ~0xc9) - mixed, whatever it held before.
        state += ((mixed | mixed) ^ mixed & 0xc9) - (state + mixed);
      }
      left = mixed ^ h * right + ((mixed | state) ^ mixed & 0x2a9);
      String key = pre + k + Integer.toHexString(Integer.rotateLeft(left, 10) ^ state ^ right);
      out.put(key, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Runs v through a fresh Scrambler, then combines the result with seed.
   */
  public int hashInt(int v) {
    int scrambled = new Scrambler().mixInt(v);
    int value = this.seed ^ scrambled;
    Integer.reverseBytes(value);
    int doubled = value ^ (value + value) * 961;
    int base = 70969576;
    int acc = (value | scrambled) ^ value & 0x325 ^ doubled + 70969576 + (this.seed + doubled);
    // rotateRight(doubled, k) <= doubled decides between advancing acc and doubled, or rebuilding
    // base from acc shifted by seed's low 5 bits.
    if (Integer.rotateRight(doubled, doubled & 0x1f) <= doubled) {
      acc += Integer.rotateLeft(70969576, 8);
      doubled = acc ^ 0x43ae8e8 ^ scrambled + acc;
    } else {
      base = 0x43ae8e8 ^ acc << (this.seed & 0x1f);
    }
    int result = acc - (base + base) * 607;
    // Parses as ((result + doubled - (base ^ result)) ^ doubled ^ rotateLeft(base, 26) ^ result).
    return result + doubled - (base ^ result) ^ doubled ^ Integer.rotateLeft(base, 26) ^ result;
  }

  /**
   * Cuts the first 64 characters, read in forward order, into runs and returns them as a mutable
   * list. A run closes when bits 1 and 2 of the mix (mask 6) are both zero.
   */
  public List<String> splitRuns(String s) {
    int state = this.seed;
    int rev = Integer.reverse(state);
    int left = 70968623;
    int right = rev ^ 0x43ae52f;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      if ((Integer.reverse(right) ^ left) <= c) {
        int sum = left + state;
        right ^= sum * 375;
        state -= sum + (left + right);
      } else {
        left ^= (state >> (left & 0x1f)) - (left - state);
      }
      right -= right >> (this.seed & 0x1f);
      left += (right + state) * 51 + (right - left);
      // Each of the four rounds compares state * r with right; on round 0 the product is 0, so
      // that round takes the first arm whenever right is 0 or negative.
      for (int r = 0; r < 4; r++) {
        if (state * r >= right) {
          // left ^ (highestOneBit(c) ^ left) is highestOneBit(c), so this arm sets left to the top
          // bit of the character code.
          left ^= Integer.highestOneBit(c) ^ left;
        } else {
          state += (left + state) * 93;
        }
      }
      state += Integer.rotateRight(left, right & 0x1f) - (state << (c & 0x1f));
      cur.append(c);
      if (((Integer.rotateLeft(left, 19) ^ state ^ right) & 6) == 0) {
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
   * Like sortInts: it derives up to 32 ints with its own mix, then insertion-sorts them, ascending
   * or descending.
   */
  public int[] sortIntsOrdered(int[] a, boolean descending) {
    int state = this.seed;
    int rev = Integer.reverse(state);
    int left = 70969162;
    int right = rev ^ 0x43ae74a;
    int length = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[length];
    for (int i = 0; i < length; i++) {
      int x = a[i];
      int mixed = state ^ left * state;
      int sum = left + (mixed ^ right);
      left = sum & 0x162 ^ (sum | right);
      for (int r = 0; r < 2; r++) {
        // Unsigned shifting leaves right unchanged only when the distance is 0 or right is 0.
        if (right >>> (left & 0x1f) == right) {
          mixed ^= right - mixed;
        } else {
          mixed = mixed & 0x1eb ^ (this.seed | mixed);
        }
      }
      state = mixed - Integer.rotateRight(right, this.seed & 0x1f) + (left >>> (this.seed & 0x1f));
      out[i] = Integer.rotateLeft(left, 6) + right ^ state;
    }
    // insertion sort, descending when requested
    for (int i = 1; i < out.length; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Scales the first 32 values by 1 to 128 over |right| + 1. right does not change in the loop, so
   * all elements share one divisor.
   */
  public double[] scaleValues(double[] a) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int left = 70968834;
    int right = bits ^ 0x43ae602;
    int length = a == null ? 0 : Math.min(a.length, 32);
    double[] out = new double[length];
    for (int i = 0; i < length; i++) {
      int low = (int) Double.doubleToLongBits(a[i]);
      int mixed = state + ((state + right) * 669 + (this.seed + state) * 807);
      for (int pass = 3; pass > 0; pass--) {
        int remaining = pass - 1;
        // remaining runs 2, 1, 0, and (left ^ remaining) != remaining holds exactly when left is
        // nonzero.
        if ((left ^ remaining) != remaining) {
          left += mixed >>> (this.seed & 0x1f);
        } else {
          // mixed ^ (highestOneBit(mixed) ^ mixed) is highestOneBit(mixed), so this keeps only the
          // top set bit.
          mixed ^= Integer.highestOneBit(mixed) ^ mixed;
        }
      }
      int spin = left + right;
      int rounds = 2;
      do {
        spin = Integer.rotateLeft(spin - (mixed << (spin & 0x1f)), this.seed & 0x1f);
      } while (--rounds > 0);
      int folded = mixed ^ (Integer.reverseBytes(low) ^ mixed) - (Integer.reverse(right) ^ mixed);
      state = folded ^ right + folded;
      left = this.seed + state;
      out[i] = a[i] * (((Integer.rotateLeft(left, 22) + right ^ state) & 0x7f) + 1.0) / (Math.abs((double) right) + 1.0);
    }
    return out;
  }

  /**
   * Unlike the other scaling methods, the divisor |value| + 1 changes per element, because value
   * is recomputed from each element's low 32 bits.
   */
  public double[] scaleWeights(double[] a) {
    int state = this.seed;
    int value = Integer.reverseBytes(state) ^ 0x43ae6ce;
    int length = a == null ? 0 : Math.min(a.length, 32);
    double[] out = new double[length];
    for (int i = 0; i < length; i++) {
      int low = (int) Double.doubleToLongBits(a[i]);
      int mixed = state ^ (Integer.reverseBytes(70969038) ^ state) + (Integer.lowestOneBit(state) ^ 0x43ae6ce);
      state = mixed ^ (Integer.rotateRight(value, this.seed & 0x1f) ^ mixed * low);
      int rounds = 4;
      int spread;
      do {
        // state - state is 0, and each round overwrites spread, so the value kept is from the last
        // round, rounds = 1: (state - low) + (70969038 + 1) * 87.
        spread = state - state + (state - low) + (70969038 + rounds) * 87;
      } while (--rounds > 0);
      int step = 70969038 * this.seed - ((spread >> (this.seed & 0x1f)) - (spread >> (state & 0x1f)) + low);
      value = (Integer.lowestOneBit(this.seed) ^ state) - Integer.rotateLeft(step, step & 0x1f);
      out[i] = a[i] * (((Integer.rotateLeft(70969038, 4) - value ^ state) & 0x7f) + 1.0) / (Math.abs((double) value) + 1.0);
    }
    return out;
  }

  /**
   * Chunks the first 64 characters, read last to first, closing a chunk when bits 0 and 2 of the
   * mix (mask 5) are both zero.
   */
  public String[] splitReversed(String s) {
    int state = this.seed;
    int acc = 0x43ae895 ^ Integer.bitCount(state);
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = n - 1; i >= 0; i--) {
      char c = s.charAt(i);
      int mixed = acc & 0x2f2 ^ (acc | c);
      int top = Integer.highestOneBit(mixed) ^ mixed;
      state ^= (top | c) ^ top & 0x279;
      int step = top + (mixed * state + ((state | mixed) ^ state & 0x181));
      int spin = mixed ^ Integer.rotateLeft(step, mixed & 0x1f);
      acc = spin + (state + spin - (state ^ spin));
      // The first arm, which reshapes acc and state, runs unless state * c wraps to exactly step.
      if (state * c != step) {
        int shift = state & 0x1f;
        acc ^= (acc >> shift) - Integer.rotateRight(acc, shift);
        state -= (this.seed | state) ^ state & 0x1da;
      } else {
        Integer.lowestOneBit(acc);
      }
      int shifted = state >>> (this.seed & 0x1f);
      cur.append(c);
      if ((5 & (Integer.rotateLeft(shifted, 5) ^ state ^ acc)) == 0) {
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
   * Each output slot holds the running sum of the per-element 64-bit packed values up to and
   * including that element; the sum wraps on long overflow.
   */
  public long[] accumulateHashes(int[] a) {
    int state = this.seed;
    int rev = Integer.reverse(state);
    int left = 70968946;
    int right = rev ^ 0x43ae672;
    int length = a == null ? 0 : Math.min(a.length, 32);
    long[] out = new long[length];
    long total = 0L;
    for (int i = 0; i < length; i++) {
      int v = a[i];
      state ^= left * v;
      int mixed = left + ((right + state) * 93 + (this.seed + right));
      for (int r = 0; r < 2; r++) {
        // Each round sets right to 2 * right - seed, so after two rounds right is 4 * right - 3 *
        // seed.
        right += right - this.seed;
      }
      right -= (Integer.reverse(v) ^ mixed) - right * state;
      int rounds = 3;
      // Three rounds with rounds = 3, 2, 1; the shift comes from the element's low 5 bits.
      do {
        if ((state ^ right) >= mixed) {
          int shift = v & 0x1f;
          mixed = Integer.rotateLeft(right, shift) - (right << shift);
        } else {
          mixed = (Integer.reverse(rounds) ^ state) + (mixed ^ Integer.reverse(this.seed));
        }
      } while (--rounds > 0);
      left = mixed ^ v + state;
      total += (long) (Integer.rotateLeft(left, 13) - right ^ state) << 32 ^ left & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Mixes v with seed through reversals, shifts and rotations into one int.
   */
  public int scrambleInt(int v) {
    int value = this.seed ^ v;
    int rev = Integer.reverse(value) ^ 0x43ae6ff;
    int mixed = rev - (value - rev - (value >>> (value & 0x1f)));
    int spread = 0x43ae6ff ^ ((mixed + v) * 261 ^ value >> (this.seed & 0x1f));
    // value - value is 0, so folded equals value.
    int folded = value ^ value - value;
    // Integer.lowestOneBit(0) is 0, so the first two terms cancel and acc is bitCount(v) ^ mixed.
    int acc = folded - (Integer.lowestOneBit(0) ^ folded) + (Integer.bitCount(v) ^ mixed);
    int sum = spread + (mixed ^ this.seed);
    int result = acc + (Integer.rotateLeft(sum, v & 0x1f) ^ ((this.seed | mixed) ^ mixed & 0x205));
    return Integer.rotateLeft(sum, 9) - mixed ^ result;
  }

  /**
   * Counts trimmed strings under position-dependent hex tags like countStrings, but the string's
   * hashCode does not enter the tag mix.
   */
  public Map<String, Integer> countKeyedStrings(String[] arr) {
    int state = this.seed;
    int rev = Integer.reverseBytes(state);
    int left = 70969244;
    int right = rev ^ 0x43ae79c;
    int length = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < length; i++) {
      String str = arr[i];
      if (str != null) {
        str.hashCode();
      }
      for (int r = 0; r < 2; r++) {
        // state ^ state is 0, so after the loop both left and state are 0 at the start of every
        // element; only right carries over.
        left = state ^ state;
        state = left * left;
      }
      int[] parts = new int[4];
      state ^= (left | this.seed) ^ left & 0x22b ^ right * this.seed;
      // With left at 0, (right - right) ^ (right + left) is right, so left becomes right.
      left += right - right ^ right + left;
      parts[0] = left * left;
      parts[1] = state >> (left & 0x1f);
      parts[2] = left + left;
      parts[3] = this.seed * state;
      for (int r = 0; r < 4; r++) {
        left = (parts[r] + right) * 749 ^ ((this.seed | right) ^ right & 0x339);
      }
      right += Integer.lowestOneBit(right) ^ state;
      String key = (arr[i] == null ? "" : arr[i].trim())
          + Integer.toHexString((Integer.rotateLeft(left, 20) + right ^ state) & 0x1f);
      Integer cur = m.get(key);
      if (cur == null) {
        m.put(key, 1);
      } else {
        m.put(key, cur + 1);
      }
    }
    return m;
  }

  /**
   * Walks the first 64 characters last to first and returns one int from state, acc and value.
   */
  public int reverseHashString(String s, int salt) {
    int value = salt ^ this.seed;
    int bits = Integer.bitCount(value);
    int state = 70968908;
    int acc = bits ^ 0x43ae64c;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    for (int i = n - 1; i >= 0; i--) {
      char c = s.charAt(i);
      int mixed = acc + (value * value ^ acc >> (c & 0x1f));
      for (int pass = 1; pass > 0; pass--) {
        mixed += Integer.rotateLeft(mixed, state & 0x1f);
        state -= mixed ^ value;
      }
      // An arithmetic shift by seed's low 5 bits; only its low 5 bits then choose the rotation of
      // value.
      int shifted = value >> (this.seed & 0x1f);
      value ^= Integer.rotateRight(value, shifted & 0x1f);
      state -= ((value | value) ^ value & 0x16e) + (c + state);
      acc = shifted + value * value;
    }
    return Integer.rotateLeft(state, 24) + acc ^ value;
  }

  /**
   * Scales like scaleDoubles, but right changes per element, so each element gets its own divisor
   * |right| + 1.
   */
  public double[] scaleSamples(double[] a) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int left = 70968656;
    int right = bits ^ 0x43ae550;
    int length = a == null ? 0 : Math.min(a.length, 32);
    double[] out = new double[length];
    for (int i = 0; i < length; i++) {
      int low = (int) Double.doubleToLongBits(a[i]);
      for (int r = 0; r < 4; r++) {
        // Four rounds subtract right - seed each, so state drops by 4 * (right - seed) per
        // element, with wrapping.
        state -= right - this.seed;
      }
      left = (left ^ low) - (state - low);
      right += right - left;
      int mixed = Integer.rotateLeft(state, state & 0x1f) - (state & 0x1a9 ^ (low | state));
      state = mixed - (mixed - mixed - (right >>> (mixed & 0x1f)));
      out[i] = a[i] * (((Integer.rotateLeft(left, 22) - right ^ state) & 0x7f) + 1.0) / (Math.abs((double) right) + 1.0);
    }
    return out;
  }

  /**
   * Counts trimmed strings under hex tags from 0 to 1f; here the hashCode's low 5 bits set the
   * shift that builds the next right.
   */
  public Map<String, Integer> countHashedStrings(String[] arr) {
    int state = this.seed;
    int rev = Integer.reverseBytes(state);
    int left = 70968873;
    int right = rev ^ 0x43ae629;
    int length = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < length; i++) {
      int h = arr[i] == null ? 0 : arr[i].hashCode();
      Integer.rotateRight(state, this.seed & 0x1f);
      for (int r = 0; r < 4; r++) {
        left = (Integer.highestOneBit(state) ^ state) - ((right | state) ^ right & 0xf0);
      }
      int mixed = state + (this.seed + right) * 863;
      int shifted = right ^ right << (h & 0x1f);
      left ^= Integer.reverseBytes(left);
      right = shifted + (Integer.rotateLeft(mixed, shifted & 0x1f) + (Integer.highestOneBit(shifted) ^ mixed));
      state = mixed + ((mixed >> (right & 0x1f)) + (Integer.bitCount(this.seed) ^ left));
      String key = (arr[i] == null ? "" : arr[i].trim())
          + Integer.toHexString((Integer.rotateLeft(left, 27) - right ^ state) & 0x1f);
      Integer cur = m.get(key);
      if (cur == null) {
        m.put(key, 1);
      } else {
        m.put(key, cur + 1);
      }
    }
    return m;
  }

  /**
   * Chunks the first 64 characters, read last to first; a chunk closes when bit 2 of the mix is
   * zero.
   */
  public String[] splitBackward(String s) {
    int state = this.seed;
    int rev = Integer.reverse(state);
    int left = 70969047;
    int right = rev ^ 0x43ae6d7;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = n - 1; i >= 0; i--) {
      char c = s.charAt(i);
      // Selector values 2 and 3 both fall to the last arm.
      int mod = (left ^ this.seed) & 3;
      if (mod == 0) {
        left -= right * right;
      } else if (mod == 1) {
        state += left * c + Integer.rotateLeft(right, this.seed & 0x1f);
      } else {
        state -= right + left - (state - c);
      }
      int zero = left - left;
      int mixed = zero + (zero + left ^ state << (left & 0x1f));
      // seed * mixed ^ mixed * seed is 0, so right becomes mixed.
      right = mixed ^ (this.seed * mixed ^ mixed * this.seed);
      cur.append(c);
      if (((Integer.rotateLeft(left, 19) - right ^ state) & 4) == 0) {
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
   * Maps each of the first 32 ints to a derived int without sorting; the output length equals the
   * capped input length.
   */
  public int[] transformInts(int[] a) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int left = 70968909;
    int right = bits ^ 0x43ae64d;
    int length = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[length];
    for (int i = 0; i < length; i++) {
      int v = a[i];
      right ^= Integer.bitCount(this.seed) ^ state;
      int mod = (left ^ left) & 3;
      if (mod == 0) {
        left ^= (left + state) * 881 - (right + right);
      } else if (mod == 1) {
        right += right * left;
      } else if (mod == 2) {
        left = (left ^ v) + (right - state);
      } else {
        left -= ((this.seed | left) ^ left & 0x3a3) + (Integer.lowestOneBit(left) ^ right);
      }
      int mixed = state - ((left >>> (right & 0x1f)) - Integer.rotateLeft(left, v & 0x1f));
      state = mixed + (mixed >>> (this.seed & 0x1f));
      left = (Integer.highestOneBit(this.seed) ^ left) + (left - state);
      // The first arm runs when highestOneBit(left) ^ state is at most 9, which includes every
      // negative result.
      if ((Integer.highestOneBit(left) ^ state) <= 9) {
        int tmp = right - ((right | state) ^ right & 0x38f);
        right = tmp + (tmp + left);
      } else {
        left = Integer.reverse(v) ^ right ^ left + state;
      }
      out[i] = Integer.rotateLeft(left, 20) + right ^ state;
    }
    return out;
  }

  /**
   * Spreads the first 64 characters over 16 buckets. Each character adds a weight from 1 to 4,
   * (right & 3) + 1, so the bucket total ends between n and 4n.
   */
  public int[] histogram16(String s) {
    int bits = Integer.bitCount(this.seed);
    int left = 70968792;
    int right = bits ^ 0x43ae5d8;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[16];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int mixed = right - (this.seed ^ left);
      int step = mixed + c;
      // The single pass has remaining = 0, so the xor below adds nothing to mixed.
      for (int pass = 1; pass > 0; pass--) {
        int remaining = pass - 1;
        step = step + left - (step + step) * 439;
        mixed ^= step * remaining;
      }
      left ^= mixed * mixed - (this.seed + step);
      int mod = (Integer.reverseBytes(step) ^ mixed) & 3;
      if (mod == 0) {
        left ^= mixed - c;
      } else if (mod == 1) {
        step -= mixed >> (c & 0x1f);
      } else if (mod == 2) {
        mixed += Integer.rotateRight(left, mixed & 0x1f);
      } else {
        left = Integer.rotateLeft(mixed, step & 0x1f);
      }
      right = mixed + (left ^ mixed);
      // & 0x7fffffff clears the sign bit, so % 16 yields a valid index from 0 to 15.
      buckets[((Integer.rotateLeft(left, 12) - right ^ step) & 0x7fffffff) % 16] += (right & 3) + 1;
    }
    return buckets;
  }

  /**
   * Scales the first 32 values by 1 to 128 over |right| + 1; right is not reassigned in the loop,
   * so the divisor is shared.
   */
  public double[] scaleReadings(double[] a) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int left = 70968701;
    int right = bits ^ 0x43ae57d;
    int length = a == null ? 0 : Math.min(a.length, 32);
    double[] out = new double[length];
    for (int i = 0; i < length; i++) {
      Double.doubleToLongBits(a[i]);
      state = (state & 0x399 ^ (state | left) ^ state + right) - ((this.seed + right) * 159 - (right + right));
      int shift = right & 0x1f;
      for (int r = 0; r < 2; r++) {
        left += left >> shift;
      }
      left += Integer.rotateRight(state, this.seed & 0x1f) + (right << (this.seed & 0x1f));
      out[i] = a[i] * (((Integer.rotateLeft(left, 6) + right ^ state) & 0x7f) + 1.0) / (Math.abs((double) right) + 1.0);
    }
    return out;
  }

  /**
   * Like histogram16, but with 11 buckets and a different mix; each character adds 1 to 4.
   */
  public int[] histogram11(String s) {
    int state = this.seed;
    int rev = Integer.reverse(state);
    int left = 70969073;
    int right = rev ^ 0x43ae6f1;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[11];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      right += (this.seed + state) * 611 - (right ^ left);
      int mixed = state - (c ^ right ^ (left + state) * 445);
      for (int r = 0; r < 2; r++) {
        right += mixed + mixed;
      }
      left += left ^ right;
      int folded = mixed ^ (left ^ mixed);
      state = folded + (((left | right) ^ left & 0x392) + (Integer.highestOneBit(this.seed) ^ folded));
      // Masking off the sign bit before % 11 keeps the index in 0 to 10.
      buckets[((Integer.rotateLeft(left, 3) ^ state ^ right) & 0x7fffffff) % 11] += (right & 3) + 1;
    }
    return buckets;
  }

  /**
   * Maps each of the first 32 ints through four rounds of left and state mixing, and then through
   * the element itself.
   */
  public int[] rotateInts(int[] a) {
    int state = this.seed;
    int rev = Integer.reverse(state);
    int left = 70969486;
    int right = rev ^ 0x43ae88e;
    int length = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[length];
    for (int i = 0; i < length; i++) {
      int v = a[i];
      int rounds = 4;
      do {
        left ^= Integer.rotateLeft(left, this.seed & 0x1f);
        state ^= Integer.highestOneBit(this.seed) ^ left;
      } while (--rounds > 0);
      int mixed = left ^ left - v - (Integer.bitCount(left) ^ left);
      state ^= (state << (right & 0x1f)) + (v + right);
      left = mixed - (Integer.reverse(state) ^ mixed);
      out[i] = Integer.rotateLeft(left, 11) ^ state ^ right;
    }
    return out;
  }

  /**
   * Euclid's algorithm as in gcdMix, with offsets from sum and mixed; both operands are at least
   * 1, so the loop ends.
   */
  public long gcdHash(int a, int b) {
    int value = a ^ b ^ this.seed;
    Integer.reverse(value);
    int base = 70968674;
    // base gains rotateRight(value, 2) unless the masked value equals the constant.
    if (((0x43ae562 | value) ^ 0x102) != 70968674) {
      base = 70968674 + Integer.rotateRight(value, 2);
    }
    int sum = value + base;
    int diff = sum - (base - this.seed);
    int mixed = base - diff ^ Integer.rotateLeft(base, sum & 0x1f);
    int folded = diff ^ (Integer.bitCount(this.seed) ^ sum) + (mixed ^ a);
    long x = Math.abs((long) a) + (sum & 0xff) + 1L;
    long y = Math.abs((long) b) + (mixed & 0xff) + 1L;
    // Euclid's algorithm on the two adjusted operands
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        // As in gcdMix, prev holds the gcd here, and the int mix is sign-extended before the xor.
        return prev ^ (sum ^ Integer.rotateLeft(mixed, 28) - folded);
      }
      y = prev % x;
    }
  }

  /**
   * Maps each of the first 32 ints to a derived int.
   */
  public int[] foldInts(int[] a) {
    int state = this.seed;
    int rev = Integer.reverseBytes(state);
    int left = 70969011;
    int right = rev ^ 0x43ae6b3;
    int length = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[length];
    for (int i = 0; i < length; i++) {
      int v = a[i];
      int mixed = (right + state) * 395 ^ (state ^ v);
      int sum = mixed ^ v + mixed;
      right = sum + ((state >> (left & 0x1f)) + (sum - this.seed));
      Integer.rotateLeft(right, this.seed & 0x1f);
      for (int r = 0; r < 4; r++) {
        // right -= right - state sets right to state, and four rounds leave it there.
        right -= right - state;
      }
      // left -= left - seed sets left to seed; the next line then adds seed + state into state
      // through an xor, since right ^ right is 0 and right equals state.
      left -= left - this.seed;
      state ^= (right ^ right) + (left + right);
      out[i] = Integer.rotateLeft(left, 12) ^ state ^ right;
    }
    return out;
  }

  /**
   * Walks the first 64 characters last to first, starting from the bit-reversed value of salt ^
   * seed.
   */
  public int backwardHashString(String s, int salt) {
    int value = salt ^ this.seed;
    int rev = Integer.reverse(value);
    int state = 70969024;
    int acc = rev ^ 0x43ae6c0;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    for (int i = n - 1; i >= 0; i--) {
      char c = s.charAt(i);
      int mixed = value ^ state + state;
      value = mixed ^ acc * acc - Integer.rotateRight(mixed, c & 0x1f);
      state ^= state - this.seed + (c + value);
      for (int r = 0; r < 2; r++) {
        // acc -= lowestOneBit(value) ^ acc; each of the two rounds reuses the acc left by the
        // previous round.
        acc -= Integer.lowestOneBit(value) ^ acc;
      }
    }
    return Integer.rotateLeft(state, 17) ^ value ^ acc;
  }

  /**
   * Chunks the first 64 characters in forward order, closing when bits 0 and 2 of the mix (mask 5)
   * are both zero.
   */
  public String[] splitForward(String s) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int left = 70968792;
    int right = bits ^ 0x43ae5d8;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      for (int r = 0; r < 4; r++) {
        right = right - (Integer.rotateRight(state, c & 0x1f) - (left + state) * 567) + (state ^ left);
      }
      // right ^ (bitCount(c) ^ right) is bitCount(c), so mixed is the number of set bits in the
      // character code.
      int mixed = right ^ (Integer.bitCount(c) ^ right);
      int spread = state - (state << (left & 0x1f));
      for (int pass = 4; pass > 0; pass--) {
        spread -= left * spread;
        left ^= Integer.bitCount(mixed);
      }
      left -= mixed * left;
      state = spread - ((mixed ^ c) - (this.seed + mixed));
      right = mixed - ((mixed + state) * 365 + ((mixed | state) ^ mixed & 0x3e0));
      cur.append(c);
      if (((Integer.rotateLeft(left, 14) + right ^ state) & 5) == 0) {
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
   * Mixes v with seed and fixed constants, then runs two rounds in which v multiplies state.
   */
  public int hashIntValue(int v) {
    int value = this.seed ^ v;
    int rev = Integer.reverseBytes(value);
    int state = 70968841;
    int acc = rev ^ 0x43ae609;
    // acc minus (acc & ~0x239) is acc & 0x239, so mixed is (acc & 0x239) - (70968841 + v).
    int mixed = acc - ((acc | acc) ^ acc & 0x239) - (70968841 + v);
    int spread = value + (value + mixed ^ ((value | value) ^ value & 0xf1));
    int folded;
    if (mixed - 70968841 != mixed) {
      folded = mixed ^ (70968841 + spread) * 659;
      spread ^= 0x43ae609;
    } else {
      folded = mixed ^ spread + this.seed + (this.seed ^ mixed);
    }
    int result = folded ^ (Integer.lowestOneBit(this.seed) ^ spread ^ 70968841 - this.seed);
    int rounds = 2;
    do {
      state = state * v - (state ^ Integer.reverseBytes(spread));
      spread += this.seed ^ state;
    } while (--rounds > 0);
    return Integer.rotateLeft(state, 31) - result ^ spread;
  }

  /**
   * Combines a and b with seed; four rounds update ones unless it equals a fixed value, after
   * which a enters alone in the final loop.
   */
  public int combine(int a, int b) {
    int value = b ^ a ^ this.seed;
    int ones = Integer.bitCount(value) ^ 0x43ae62a;
    for (int i = 0; i < 4; i++) {
      if (141937748 == ones) {
        value = 70968874 << (ones & 0x1f);
      } else {
        ones += 70968874 * value - Integer.rotateLeft(value, 10);
      }
    }
    int mixed = ones + ((this.seed + ones) * 25 + (value << (value & 0x1f)));
    int top = Integer.highestOneBit(value) ^ 0x43ae62a;
    int acc = mixed & 0x292 ^ (mixed | top) ^ top - mixed;
    int folded = top ^ acc;
    int rounds = 2;
    // Two rounds, rounds = 2 then 1; top is re-rotated from folded each round, so it differs
    // between rounds.
    do {
      acc -= top * top + (acc - a);
      top = Integer.rotateLeft(folded, rounds & 0x1f);
    } while (--rounds > 0);
    return Integer.rotateLeft(acc, 31) + folded ^ top;
  }

  /**
   * Like histogram16, but with 12 buckets and reading characters last to first.
   */
  public int[] histogram12(String s) {
    int state = this.seed;
    int rev = Integer.reverseBytes(state);
    int left = 70968795;
    int right = rev ^ 0x43ae5db;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[12];
    for (int i = n - 1; i >= 0; i--) {
      int mixed = right + (state >>> (s.charAt(i) & 0x1f) ^ state << (state & 0x1f));
      right = mixed + (this.seed ^ mixed) + (Integer.highestOneBit(state) ^ state);
      int rounds = 4;
      do {
        state -= Integer.rotateLeft(state, this.seed & 0x1f) ^ state >> (state & 0x1f);
        // Over rounds 4, 3, 2 and 1, left is multiplied by (1 - 4)(1 - 3)(1 - 2)(1 - 1), which is
        // 0, so left leaves the loop as 0.
        left -= left * rounds;
      } while (--rounds > 0);
      state -= this.seed ^ left;
      buckets[((Integer.rotateLeft(left, 1) - right ^ state) & 0x7fffffff) % 12] += (right & 3) + 1;
    }
    return buckets;
  }

  /**
   * Returns the last of the first 32 indices whose computed value matches target, or -1 if none
   * does.
   */
  public int findMatch(int[] a, int target) {
    int value = this.seed ^ target;
    int rev = Integer.reverse(value);
    int state = 70969242;
    int acc = rev ^ 0x43ae79a;
    int length = a == null ? 0 : Math.min(a.length, 32);
    int idx = -1;
    for (int i = 0; i < length; i++) {
      int v = a[i];
      int scaled = (this.seed + state) * 151;
      int mod = scaled & 3;
      if (mod == 0) {
        acc += ((state | state) ^ state & 0x9c) - (state << (state & 0x1f));
      } else if (mod == 1) {
        value = Integer.rotateLeft(value, acc & 0x1f) - Integer.rotateRight(acc, value & 0x1f);
      } else {
        value += acc + v;
      }
      int mixed = ((this.seed | value) ^ value & 0xb9) - (value + v);
      for (int pass = 3; pass > 0; pass--) {
        int remaining = pass - 1;
        // value - value is 0, so the test is mixed != 0.
        if (value - value != mixed) {
          value += acc * mixed;
        } else {
          mixed += mixed ^ remaining;
        }
      }
      int shift = v & 0x1f;
      acc += Integer.rotateLeft(mixed, shift) + (mixed >> (value & 0x1f));
      state = mixed + ((v + acc) * 139 - Integer.rotateLeft(mixed, shift));
      if ((Integer.rotateLeft(state, 18) ^ value ^ acc) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Like accumulateHashes, but each packed value is subtracted, so each slot holds the negated
   * running sum, wrapping on overflow.
   */
  public long[] subtractHashes(int[] a) {
    int state = this.seed;
    int rev = Integer.reverse(state);
    int left = 70969519;
    int right = rev ^ 0x43ae8af;
    int length = a == null ? 0 : Math.min(a.length, 32);
    long[] out = new long[length];
    long total = 0L;
    for (int i = 0; i < length; i++) {
      int v = a[i];
      int mixed = (left >> (left & 0x1f)) - (right - state);
      Integer.rotateRight(mixed, state & 0x1f);
      Integer.rotateRight(right, this.seed & 0x1f);
      for (int r = 0; r < 4; r++) {
        right = (this.seed + mixed) * 871;
      }
      int sum = mixed + (state ^ v);
      for (int pass = 4; pass > 0; pass--) {
        int tmp = state - (Integer.highestOneBit(v) ^ sum);
        state = tmp + ((Integer.highestOneBit(tmp) ^ right) - (tmp & 0x2e4 ^ (tmp | right)));
      }
      int folded = sum - state * right + right;
      state -= folded ^ folded;
      left = (state + right) * 117;
      total -= (long) (Integer.rotateLeft(left, 29) - right ^ state) << 32 ^ left & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Counts trimmed strings under hex tags from 0 to 1f, letting the hashCode steer products,
   * shifts and the branch selector.
   */
  public Map<String, Integer> countMixedStrings(String[] arr) {
    int state = this.seed;
    int rev = Integer.reverseBytes(state);
    int left = 70969445;
    int right = rev ^ 0x43ae865;
    int length = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < length; i++) {
      int h = arr[i] == null ? 0 : arr[i].hashCode();
      int mixed = left ^ state * h - (state ^ state);
      int shifted = right - (right << (right & 0x1f));
      left = mixed ^ mixed - mixed - (mixed - h);
      int shift = h & 0x1f;
      state -= left * shifted + Integer.rotateRight(state, shift);
      right = shifted + (left - h - (left >>> shift));
      for (int pass = 1; pass > 0; pass--) {
        int remaining = pass - 1;
        right = right * left - (state >> (right & 0x1f));
        // remaining is 0, so left becomes -(left & ~0x344).
        left = right * remaining - (left & 0x344 ^ (left | remaining));
      }
      // Parses as (seed + state) & 3.
      int mod = this.seed + state & 3;
      if (mod == 0) {
        right += h + left ^ state - left;
      } else if (mod == 1) {
        state -= (left + right) * 89 + Integer.rotateLeft(state, left & 0x1f);
      } else if (mod == 2) {
        state = Integer.rotateLeft(left, left & 0x1f);
      } else {
        right ^= state * left + (right + right) * 499;
      }
      String key = (arr[i] == null ? "" : arr[i].trim())
          + Integer.toHexString((Integer.rotateLeft(left, 25) + right ^ state) & 0x1f);
      Integer cur = m.get(key);
      if (cur == null) {
        m.put(key, 1);
      } else {
        m.put(key, cur + 1);
      }
    }
    return m;
  }

  /**
   * Iterates over up to 32 slots of the array and packs left and the final mix into one long like
   * hashMatrix.
   */
  public long hashLongs(long[] values) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int left = 70969072;
    int right = bits ^ 0x43ae6f0;
    int length = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < length; i++) {
      long v = values[i];
      state += state >> (this.seed & 0x1f);
      for (int r = 0; r < 2; r++) {
        state += this.seed + state;
        left -= right >> (r & 0x1f);
      }
      left ^= left + state ^ (left ^ left);
      right += Integer.highestOneBit(right) ^ right ^ Integer.rotateLeft(left, this.seed & 0x1f);
    }
    return (long) (Integer.rotateLeft(left, 23) + right ^ state) << 32 ^ left & 0xffffffffL;
  }

  /**
   * Rewrites keys like prefixMapKeys, with three rounds over a small parts table ahead of the
   * hash-dependent branch.
   */
  public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
    int state = this.seed;
    int rev = Integer.reverse(state);
    int left = 70969422;
    int right = rev ^ 0x43ae84e;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int[] parts = {left * left, Integer.reverse(left) ^ state, Integer.highestOneBit(left) ^ right};
      for (int r = 0; r < 3; r++) {
        left ^= Integer.rotateRight(right, parts[r] & 0x1f) ^ ((state | state) ^ state & 0x200);
      }
      if ((Integer.reverse(right) ^ right) > h) {
        state -= right - this.seed;
        left -= right * state ^ (left ^ right);
      } else {
        right ^= right - right;
      }
      // Parses as state ^ (state + right).
      int mixed = state ^ state + right;
      right ^= left * left;
      left = Integer.rotateRight(right, h & 0x1f);
      state = mixed + (h ^ mixed ^ mixed + mixed);
      String key = pre + k + Integer.toHexString(Integer.rotateLeft(left, 24) + right ^ state);
      out.put(key, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns the last of the first 32 indices whose computed value equals target, or -1 if none
   * does.
   */
  public int searchHash(int[] a, int target) {
    int value = this.seed ^ target;
    int bits = Integer.bitCount(value);
    int state = 70968724;
    int acc = bits ^ 0x43ae594;
    int length = a == null ? 0 : Math.min(a.length, 32);
    int idx = -1;
    for (int i = 0; i < length; i++) {
      int x = a[i];
      int rounds = 2;
      do {
        // state - state is 0, so the first arm runs while value is 0 or negative.
        if (state - state >= value) {
          acc += (state | x) ^ state & 0x24e;
        } else {
          value ^= this.seed * state ^ value * this.seed;
        }
      } while (--rounds > 0);
      if (state * x > x) {
        state = Integer.lowestOneBit(value) ^ acc;
      } else {
        acc += (acc + state) * 543 - state * state;
      }
      int scaled = (value + state) * 13;
      value = scaled - (acc >> (this.seed & 0x1f));
      state -= (this.seed + value) * 857;
      if ((Integer.rotateLeft(state, 23) ^ value ^ acc) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Returns the last of the first 32 indices whose value computed from acc and value equals
   * target, or -1 if none does.
   */
  public int lastMatch(int[] a, int target) {
    int value = this.seed ^ target;
    int acc = 0x43ae5e4 ^ Integer.reverse(value);
    int length = a == null ? 0 : Math.min(a.length, 32);
    int idx = -1;
    for (int i = 0; i < length; i++) {
      int v = a[i];
      Integer.bitCount(this.seed);
      for (int r = 0; r < 3; r++) {
        // Each of three rounds subtracts lowestOneBit(acc) ^ value from value.
        value -= Integer.lowestOneBit(acc) ^ value;
      }
      // The first operand is 3 & ((value + seed) * 829), and the extra adjustment runs only when
      // its low two bits are zero.
      if ((3 & (value + this.seed) * 829) == 0) {
        value -= (Integer.reverse(this.seed) ^ value) + (this.seed + acc);
      }
      if ((Integer.rotateLeft(Integer.lowestOneBit(acc) ^ acc, 29) + acc ^ value) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Maps each of the first 32 ints to a derived int; the selector from rotateRight(left, ...) & 3
   * chooses which register is updated first.
   */
  public int[] shuffleInts(int[] a) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int left = 70968941;
    int right = bits ^ 0x43ae66d;
    int length = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[length];
    for (int i = 0; i < length; i++) {
      int v = a[i];
      int mod = Integer.rotateRight(left, right & 0x1f) & 3;
      if (mod != 0) {
        if (mod == 1) {
          state = left + left;
        } else if (mod == 2) {
          right -= state + this.seed + (Integer.reverseBytes(this.seed) ^ right);
        } else if (mod == 3) {
          left ^= Integer.rotateLeft(state, this.seed & 0x1f) ^ state - right;
        } else {
          int mask = Integer.reverse(this.seed) ^ state;
          state ^= mask;
        }
      } else {
        int mask = (right + state) * 985;
        state ^= mask;
      }
      int mixed = (left ^ Integer.rotateRight(right, state & 0x1f)) - (state + right) * 47 + (v + state) * 849;
      left = mixed + (Integer.highestOneBit(right) ^ mixed);
      Integer.rotateRight(left, left & 0x1f);
      for (int r = 0; r < 3; r++) {
        // Each of three rounds adds state ^ left to state.
        state += state ^ left;
      }
      out[i] = Integer.rotateLeft(left, 31) ^ state ^ right;
    }
    return out;
  }

  /**
   * Mixes v with seed in one pass; a two-bit selector from acc chooses how acc or spread is
   * adjusted.
   */
  public int foldInt(int v) {
    int value = this.seed ^ v;
    int rev = Integer.reverseBytes(value) ^ 0x43ae586;
    // Parses as 0x43ae586 ^ (0 - (value - rev)), which is 0x43ae586 ^ (rev - value).
    int mixed = 0x43ae586 ^ value - value - (value - rev);
    int acc = rev - ((mixed + this.seed) * 435 + mixed * value);
    int spread = mixed + ((value | value) ^ value & 0x39a);
    int mod = (Integer.reverseBytes(this.seed) ^ acc) & 3;
    if (mod == 0) {
      acc += Integer.rotateLeft(value, value & 0x1f);
    } else if (mod == 1) {
      spread += Integer.rotateRight(acc, this.seed & 0x1f) ^ value + spread;
    } else {
      acc = acc + value ^ spread + value;
    }
    // acc - acc is 0, so sum is acc + (spread ^ acc).
    int sum = acc + ((spread ^ acc) + (acc - acc));
    int folded = sum ^ spread;
    int result = sum + (Integer.lowestOneBit(v) ^ sum ^ folded);
    return Integer.rotateLeft(spread, 2) - result ^ value;
  }

  /**
   * Mixes a and b with seed; the low two bits of value * acc choose how base or value is set, and
   * selectors 2 and 3 share the last arm.
   */
  public int blend(int a, int b) {
    int value = b ^ a ^ this.seed;
    int bits = Integer.bitCount(value);
    int base = 70968852;
    int acc = bits ^ 0x43ae614;
    int product = value * acc;
    int mod = product & 3;
    if (mod == 0) {
      int offset = acc + 70968852;
      base = 70968852 - offset;
    } else if (mod == 1) {
      int offset = product - 1344802416;
      base = 70968852 - offset;
    } else {
      value += Integer.rotateLeft(acc, acc & 0x1f);
    }
    int sum = value + (acc + a);
    int mixed = sum - (base ^ sum);
    int scaled = (acc + base) * 227;
    int spin = Integer.rotateLeft(scaled, mixed & 0x1f) - (mixed ^ mixed);
    // Parses as ((rotateLeft(spin, 14) - scaled) ^ (mixed + (spin >> (a & 31)))).
    return Integer.rotateLeft(spin, 14) - scaled ^ mixed + (spin >> (a & 0x1f));
  }
}
