/*
 * Provides deterministic integer mixing routines that turn arrays, strings, doubles and int pairs
 * into scrambled ints, longs, bytes, printable characters, bucket counts, split strings or
 * matching indexes. Every method starts from the instance's mutable seed plus a starting constant
 * of its own, walks its input once while threading a few working ints (mostly state, acc and salt)
 * through rotations, multiplications and XORs, and derives each output from them. None of the
 * methods writes a field, so they can be called in any order and give the same result for the same
 * seed and input, while changing seed changes every later result. Inputs are capped at 32 array
 * elements, 64 characters, 16 by 16 matrix cells or 64 generated values, and null input is treated
 * as empty.
 */
package app.hash65;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash114.IntScrambler;

public final class HashMixer3 {
  public final long key;
  /**
   * Public and mutable: every method reads it on each call, so assigning a new value between calls
   * changes all later outputs.
   */
  public int seed = 288858;

  public HashMixer3() {
    key = 50138289L;
  }

  /**
   * Returns one int per input element, covering at most the first 32. A null array gives an empty
   * result. Each output is drawn from acc, state and salt after they advance once per position, so
   * each element carries the chain of every earlier step.
   */
  public int[] scrambleInts(int[] a) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 50138365;
    int salt = reversed ^ 0x2fd0cfd;
    // Caps the work at 32 elements, so a 100-element array gives a 32-element result, and null
    // gives length 0 without reading a.
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = a[i];
      // Masking to the low five bits keeps the rotation distance in 0..31.
      int shift = salt & 0x1f;
      acc -= Integer.rotateRight(acc, shift);
      // Java's + binds tighter than ^, so this is state ^ (state + acc), not (state ^ state) +
      // acc.
      int t = state ^ state + acc;
      for (int k = 0; k < 3; k++) {
        acc = acc + (acc + salt) - ((salt >> (seed & 0x1f)) - (seed + t));
      }
      int left = 3;
      do {
        int u = (acc >>> shift) + (acc ^ Integer.reverse(seed));
        acc = u ^ t ^ u;
      } while (--left > 0);
      state = t - ((salt + acc) * 865 ^ (acc ^ t));
      // Rotating acc by 4 before the XOR moves its bits so they do not line up with the same bit
      // positions of state and salt.
      out[i] = Integer.rotateLeft(acc, 4) ^ state ^ salt;
    }
    return out;
  }

  /**
   * Maps up to 64 characters to the same number of output characters, each taken from state, acc
   * and salt after they absorb the current character. The low five bits of c set the rotation of
   * acc at each step. Null is treated as the empty string and gives an empty result.
   */
  public String hashToString(String s) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 50139138;
    int salt = swapped ^ 0x2fd1002;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      state = state - ((state | salt) ^ state & 0x19c) ^ Integer.rotateLeft(acc, c & 0x1f);
      // Signed comparison: when the left side is negative and acc is non-negative, the test is
      // false and the else path runs.
      if ((Integer.reverseBytes(state) ^ salt) >= acc) {
        int u = salt + Integer.rotateRight(state, state & 0x1f);
        salt = u + (Integer.lowestOneBit(acc) ^ u);
      } else {
        state -= Integer.rotateLeft(salt, acc & 0x1f) ^ (Integer.reverseBytes(acc) ^ state);
      }
      // bitCount(acc) ^ acc masked with 3 gives 0..3. Values 0 and 1 have their own cases, and 2
      // and 3 both go to default.
      int k = (Integer.bitCount(acc) ^ acc) & 3;
      switch (k) {
        case 0:
          acc -= salt * salt + (state + acc);
          break;
        case 1:
          acc += Integer.highestOneBit(c) ^ acc ^ salt - c;
          break;
        default:
          state -= Integer.rotateLeft(salt, state & 0x1f) - (seed ^ salt);
          break;
      }
      int t = salt + (state ^ acc);
      acc ^= Integer.rotateRight(acc, t & 0x1f);
      salt = t + (acc >>> (state & 0x1f));
      // Keeping six bits and adding 32 limits every output char to codes 32 through 95. A masked
      // value of 0 gives a space and 63 gives code 95.
      b.append((char) (((Integer.rotateLeft(acc, 14) ^ state ^ salt) & 0x3f) + 32));
    }
    return b.toString();
  }

  /**
   * Produces one printable character per input character, up to 64, mixing each char into acc
   * through a product with salt. salt and seed are not reassigned in the loop, so acc alone
   * carries history from one position to the next.
   */
  public String mixString(String s) {
    int bits = Integer.bitCount(seed);
    int acc = 50138816;
    int salt = bits ^ 0x2fd0ec0;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      int[] lanes = new int[4];
      lanes[0] = acc + acc;
      int doubled = lanes[1] = salt + salt;
      lanes[2] = seed + acc;
      lanes[3] = doubled;
      for (int r = 0; r < 4; r++) {
        int lane = lanes[r];
      }
      int foldA = Integer.reverse(seed) ^ acc;
      int foldB = acc + salt;
      // By precedence this is acc ^= (ch * salt) ^ foldB, where foldB is acc + salt taken before
      // this line.
      acc ^= ch * salt ^ foldB;
      // Groups as (rotateLeft(acc, 29) - salt) ^ (foldA + foldB * 331). The result is masked to
      // six bits and moved into codes 32..95.
      out.append((char) (((Integer.rotateLeft(acc, 29) - salt ^ foldA + foldB * 331) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Distributes up to 64 characters, read from the last toward the first, into five counters and
   * returns the counts. Each step adds 1 to 4, set by the low two bits of salt, so n characters
   * give counters whose sum lies between n and 4n.
   */
  public int[] bucketCharsBy5(String s) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 50138430;
    int salt = swapped ^ 0x2fd0d3e;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[5];
    for (int i = 0; i < n; i++) {
      // n - 1 - i walks backwards over the capped prefix. For a 70-character string it visits
      // indices 63 down to 0 and never the last six characters.
      char ch = s.charAt(n - 1 - i);
      int folded = salt + (acc << (seed & 0x1f));
      int k = 4;
      // The do-while runs with k = 4, 3, 2, 1, exactly four times, and k feeds the subtraction in
      // the else branch.
      do {
        if ((state ^ folded) >= folded) {
          folded ^= folded << (acc & 0x1f);
        } else {
          acc ^= acc - k;
        }
      } while (--k > 0);
      if ((Integer.reverse(acc) ^ folded) <= ch) {
        folded += acc + state ^ (folded + seed) * 535;
        Integer.rotateLeft(state, seed & 0x1f);
      } else {
        Integer.reverse(ch);
      }
      state = folded ^ acc;
      salt = folded - acc;
      // Clearing the sign bit before % 5 keeps the index in 0..4. Without the mask, a hash of -7
      // would give -2 and throw ArrayIndexOutOfBoundsException.
      buckets[((Integer.rotateLeft(acc, 31) + salt ^ state) & 0x7fffffff) % 5] += (salt & 3) + 1;
    }
    return buckets;
  }

  /**
   * Reduces up to 32 longs, visited from the last toward the first, to one long. Each long is
   * folded to an int that sets a rotation shift and is added to salt. The result packs a mix of
   * acc, salt and state into the high half and acc into the low half.
   */
  public long foldLongs(long[] longs) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 50138539;
    int salt = reversed ^ 0x2fd0dab;
    int n = (longs == null) ? 0 : Math.min(longs.length, 32);
    for (int i = 0; i < n; i++) {
      long v = longs[n - 1 - i];
      // XORing the high 32 bits onto the low 32 before the int cast lets both halves reach lv. For
      // v = 0x0000000100000002, v >>> 32 is 1, so lv is 3.
      int lv = (int) (v ^ v >>> 32);
      int shift = lv & 0x1f;
      int rr = Integer.rotateLeft(state, shift);
      acc ^= rr << shift;
      int folded = Integer.rotateLeft(salt, shift) - (rr ^ seed) + salt;
      int sum = lv + salt;
      state = folded - sum;
      // A signed comparison decides between two paths: state and salt are reseeded by
      // multiplication, or salt is rebuilt from a rotation of state.
      if ((Integer.highestOneBit(acc) ^ salt) <= state) {
        state = (acc + acc) * 367 ^ (Integer.bitCount(salt) ^ acc);
        salt += (salt + salt) * 513;
      } else {
        salt = Integer.rotateRight(state, salt & 0x1f) - sum ^ salt;
      }
    }
    // Shifts and + bind tighter than ^, and & binds tighter than ^. So the high word is
    // (rotateLeft(acc, 11) + salt) ^ state and the low word is acc as 32 unsigned bits. The mask
    // stops a negative acc from sign-extending over the high word; acc = -1 would otherwise turn
    // on every bit.
    return (long) (Integer.rotateLeft(acc, 11) + salt ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Builds up to 32 mixed ints, one per input position, then sorts them in place with selection
   * sort. The order is ascending, or descending when descending is true. For at most 32 elements
   * this is at most 496 comparisons.
   */
  public int[] transformAndSortInts(int[] arr, boolean descending) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 50139173;
    int salt = bits ^ 0x2fd1025;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      acc += salt * state - (state + state);
      state += ((seed | salt) ^ salt & 0x20d) + (acc ^ acc);
      // r starts at 1 and is decremented in the test, so the body runs exactly once, with r equal
      // to 0.
      for (int r = 1; r-- > 0;) {
        if (acc + acc <= r) {
          state += Integer.reverseBytes(seed) ^ acc;
        } else {
          salt = state - salt - (acc + state);
        }
      }
      salt ^= state - acc - (Integer.reverse(state) ^ state);
      out[i] = Integer.rotateLeft(acc, 19) - salt ^ state;
    }
    // simple sort
    for (int i = 0; i < out.length; i++) {
      // sel tracks the index of the smallest value in out[i..], or the largest when descending,
      // and that value is swapped into position i. Ties keep the earlier index because only strict
      // comparisons move sel.
      int sel = i;
      for (int j = sel + 1; j < out.length; j++) {
        if (descending ? (out[j] > out[sel]) : (out[j] < out[sel])) sel = j;
      }
      int tmp = out[i]; out[i] = out[sel]; out[sel] = tmp;
    }
    return out;
  }

  /**
   * Returns one mixed int per input element, at most 32. The input value v1 is multiplied into
   * state, so each output depends on the current input and all earlier ones.
   */
  public int[] rotateInts(int[] arr) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 50138756;
    int salt = bits ^ 0x2fd0e84;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v1 = arr[i];
      // state & 0x1f is both state's low bits and its rotation distance, so the shift changes with
      // state itself.
      int rot = Integer.rotateLeft(state, state & 0x1f);
      int tmp = acc ^ (rot ^ (state + seed) * 183);
      state -= (salt + salt) * 795 - v1 * tmp;
      int top = ((state | seed) ^ state & 0x3a9) - (tmp + state) * 919;
      salt = top - (top ^ seed);
      Integer.reverseBytes(tmp);
      Integer.highestOneBit(salt);
      // Three fixed rounds fold tmp, salt and the bit-reversed state back into state before acc is
      // rebuilt from it.
      for (int t = 0; t < 3; t++) {
        state ^= ((seed | tmp) ^ tmp & 0x31a) + (Integer.reverse(state) ^ salt);
      }
      acc = Integer.rotateLeft(state, seed & 0x1f);
      // Subtraction binds tighter than ^, so the output is (rotateLeft(acc, 31) - salt) ^ state.
      out[i] = Integer.rotateLeft(acc, 31) - salt ^ state;
    }
    return out;
  }

  /**
   * Folds up to 32 longs, in array order, into one long. Each long is halved to an int that enters
   * four rounds of acc mixing, then salt and acc are updated from state. The result uses the same
   * packing as the other long folds, with acc in the low 32 bits.
   */
  public long foldLongHash(long[] arr) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 50138737;
    int salt = swapped ^ 0x2fd0e71;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v0 = arr[i];
      int lv = (int) (v0 ^ v0 >>> 32);
      int inner = 4;
      // Runs four times, with inner taking 4, 3, 2, 1. Every round reuses the same lv, so the
      // element is mixed in repeatedly.
      do {
        int mix = acc - (salt ^ lv ^ Integer.rotateLeft(state, seed & 0x1f));
        acc = mix + (Integer.rotateRight(mix, seed & 0x1f) - (state + state) * 163);
      } while (--inner > 0);
      // >> is arithmetic, so a negative state fills with ones when shifted. The shift distance is
      // state's own low five bits.
      salt = (Integer.rotateRight(salt, acc & 0x1f) ^ state >> (state & 0x1f)) - acc;
      acc = (acc + (acc + salt) ^ seed * salt) - (state * state - (state ^ salt));
    }
    return (long) (Integer.rotateLeft(acc, 5) + salt ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Turns up to 64 characters into the same number of characters in codes 32..95. Each char is
   * multiplied into state through x, and salt goes through three conditional rounds per character
   * before the output character is taken.
   */
  public String scrambleString(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 50138677;
    int salt = reversed ^ 0x2fd0e35;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int r = state + (state >> (salt & 0x1f));
      // & binds tighter than ^, so x = (r & 0x23a) ^ (r | c).
      int x = r & 0x23a ^ (r | c);
      salt -= salt << (x & 0x1f);
      if ((Integer.reverse(0) ^ acc) != 10) {
        x += x + x ^ salt + x;
      } else {
        acc ^= x >>> (acc & 0x1f);
      }
      state = x * c;
      acc -= (acc + salt) * 643;
      int z = 3;
      // Runs with z = 3, 2, 1, and the comparison against z makes the branch depend on the round
      // number.
      do {
        if (((salt | salt) ^ salt & 0x243) == z) {
          salt ^= salt ^ state;
        } else {
          salt = (salt + acc) * 465 - (seed + state);
        }
      } while (--z > 0);
      out.append((char) (((Integer.rotateLeft(acc, 14) - salt ^ state) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Produces up to 32 mixed ints. Each input value sets the rotation of acc through its low five
   * bits and adds its bit count to salt.
   */
  public int[] mixIntsRound(int[] arr) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 50138360;
    int salt = reversed ^ 0x2fd0cf8;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int z = 2;
      // Two rounds (z = 2, 1) scale salt by state, so salt becomes 0 on this step whenever state
      // is 0.
      do {
        salt = (salt - ((seed | acc) ^ acc & 0x2b6)) * state;
      } while (--z > 0);
      acc ^= Integer.reverse(acc) ^ state;
      int rot = state + Integer.rotateLeft(acc, v & 0x1f);
      salt = (salt ^ (salt + acc) * 805) + (Integer.bitCount(v) ^ acc);
      // Rotating salt by rot's own low bits makes the rotation distance depend on the data.
      state = rot ^ Integer.rotateLeft(salt, rot & 0x1f);
      out[i] = Integer.rotateLeft(acc, 5) + salt ^ state;
    }
    return out;
  }

  /**
   * Counts up to 64 characters, taken from last to first, into seven buckets, adding 1 to 4 per
   * character. salt keeps its starting value through the loop, so state alone carries history from
   * one character to the next.
   */
  public int[] bucketCharsBy7(String s) {
    int state = seed;
    int salt = 0x2fd0d77 ^ Integer.bitCount(state);
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[7];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int shift = salt & 0x1f;
      Integer.rotateLeft(salt, shift);
      int x = state * state + ((state | ch) ^ state & 0x35a);
      int t = x - (salt << (x & 0x1f) ^ Integer.rotateLeft(salt, ch & 0x1f));
      int seedSal = state + (t - salt + (t - seed));
      // A rotation never changes whether an int is zero, so this branch is the same as testing t
      // != 0.
      if (Integer.rotateRight(t, seedSal & 0x1f) != 0) {
        seedSal = (seedSal >> shift) - (seedSal + salt) * 699;
      } else {
        t += t - seedSal - (seedSal ^ salt);
      }
      state = seedSal - ((ch + salt) * 787 ^ (salt ^ ch));
      // Clearing the sign bit keeps % 7 in 0..6 for negative hashes.
      buckets[((Integer.rotateLeft(t, 10) ^ state ^ salt) & 0x7fffffff) % 7] += (salt & 3) + 1;
    }
    return buckets;
  }

  /**
   * Hashes one int with seed through a switch whose case comes from mix and state, then combines
   * salt, tmp and w into the result. It keeps nothing between calls, so equal x and seed always
   * give the same value.
   */
  public int mixInt(int x) {
    int salt = seed ^ x;
    int acc = 0x2fd0fdc ^ Integer.reverseBytes(salt);
    int mix = acc ^ salt ^ salt * acc;
    int state = seed;
    // Masking with 3 gives 0..3, so exactly one numbered case runs.
    int sw = ((mix | state) ^ mix & 0x254) & 3;
    switch (sw) {
      case 0:
        mix += (state | acc) ^ acc & 0x123 ^ (mix ^ mix);
        break;
      case 1:
        acc = salt + salt;
        acc ^= (state + salt) * 43;
        break;
      case 2:
        salt = (salt + salt) * 669 + (salt ^ mix);
        break;
      case 3:
        acc ^= mix * mix ^ acc >> (acc & 0x1f);
        break;
      default:
        mix ^= (state + salt) * 255;
    }
    int t = mix - Integer.rotateLeft(salt, mix & 0x1f);
    int tmp = salt - t ^ (t + salt) * 945;
    // x enters a second time here, multiplied by tmp, so the result depends on x both through salt
    // and directly.
    int w = acc - (x * tmp ^ acc - seed);
    return Integer.rotateLeft(tmp, 19) ^ salt ^ w;
  }

  /**
   * Emits min(64, max(0, n)) longs: a negative n returns an empty list and n = 1000 returns 64
   * values. n also seeds acc, so it affects the values as well as the count.
   */
  public List<Long> generateLongs(int n) {
    int acc = seed ^ n;
    int bits = Integer.bitCount(acc);
    int salt = 50138358;
    int mix = bits ^ 0x2fd0cf6;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, n));
    for (int i = 0; i < limit; i++) {
      // highestOneBit(i) is 0 for i = 0 and otherwise the top power of two not above i (5 gives
      // 4), so the step count feeds acc.
      acc += mix * acc - (Integer.highestOneBit(i) ^ acc);
      if ((acc ^ mix) <= i) {
        salt -= acc * mix;
        mix = mix & 0x1d2 ^ (mix | salt) ^ ((seed | mix) ^ mix & 0x25a);
      } else {
        acc ^= (Integer.bitCount(salt) ^ mix) + (acc - salt);
      }
      int t = mix ^ (Integer.lowestOneBit(seed) ^ mix);
      salt -= t ^ t;
      mix = t + (salt ^ acc);
      // The high word is (rotateLeft(salt, 7) - mix) ^ acc. The low word is salt masked to
      // unsigned 32 bits, so its sign does not spread into the high word.
      long packed = (long) (Integer.rotateLeft(salt, 7) - mix ^ acc) << 32 ^ salt & 0xffffffffL;
      out.add(packed);
    }
    return out;
  }

  /**
   * Derives offsets from a, b and seed and adds them to |a| and |b|. It returns the greatest
   * common divisor of the two results, XORed with a mask built from acc, f and salt.
   */
  public long gcdMixLongs(int a, int b) {
    int mix = a ^ b ^ seed;
    int salt = Integer.bitCount(mix) ^ 0x2fd0d48;
    if (salt == 0) {
      salt ^= (50138440 >> (seed & 0x1f)) - seed * 50138440;
    } else {
      mix -= 50138440;
    }
    int acc = mix + (salt + mix) * 681;
    int e = 0x2fd0d48 ^ ((acc | acc) ^ acc & 0x370);
    if (salt * salt < salt) {
      Integer.reverse(salt);
      e = (acc | a) ^ acc & 0x133;
    } else {
      acc = seed * salt;
    }
    int u = acc ^ a;
    int f = Integer.rotateLeft(e, a & 0x1f) ^ u;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1 to
    // 256 makes ap at least 1.
    long ap = Math.abs((long) a) + (acc & 0xff) + 1L;
    long bp = Math.abs((long) b) + (f & 0xff) + 1L;
    // Euclid's algorithm
    while (true) {
      // Each pass shifts the pair down one remainder, and prev keeps the last nonzero value, which
      // is the gcd once ap reaches 0. For ap = 12 and bp = 18 the pairs go (18, 12), (12, 6), (6,
      // 0), and 6 is returned before the XOR.
      long prev = ap;
      ap = bp;
      if (ap == 0L) {
        // The XOR mask is an int widened to long, so a negative mask sets all upper 32 bits of the
        // result.
        return prev ^ (acc ^ Integer.rotateLeft(f, 17) ^ salt);
      }
      bp = prev % ap;
    }
  }

  /**
   * Scales up to 32 doubles: each output is a[i] times a factor in 1..128, divided by |x| + 1. x
   * comes from seed and state, and bits is the low 32 bits of the value's IEEE bit pattern. Zero
   * stays zero, keeping its sign, and NaN or infinite inputs stay NaN or infinite under IEEE
   * arithmetic.
   */
  public double[] scaleDoubles(double[] a) {
    int state = seed;
    Integer.bitCount(state);
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    double[] out = new double[n];
    int acc = 50138491;
    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the 64-bit pattern. For doubles such as 1.0 or 2.0
      // those bits are all zero, so the exponent and high mantissa bits do not enter here.
      int bits = (int) Double.doubleToLongBits(a[i]);
      int x = Integer.reverseBytes(seed) ^ state;
      if ((Integer.highestOneBit(state) ^ acc) <= state) {
        state = (acc + x) * 115 - (state ^ x);
        x += Integer.rotateRight(x, bits & 0x1f) + ((acc | state) ^ acc & 0x20e);
      } else {
        acc += (x | acc) ^ x & 0x265 ^ (state + x) * 711;
      }
      int t = acc - (x - bits);
      acc = t - (seed * x - (t + x) * 561);
      // Dividing by the absolute value plus 1 keeps the denominator at least 1, even when x is 0.
      out[i] = a[i] * (((Integer.rotateLeft(acc, 13) ^ state ^ x) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
    }
    return out;
  }

  /**
   * Returns min(64, max(0, n)) packed longs. idx counts down from limit - 1 to 0 and feeds base,
   * so the first value uses the highest index.
   */
  public List<Long> expandSequence(int n) {
    int acc = seed ^ n;
    int swapped = Integer.reverseBytes(acc);
    int salt = 50138357;
    int mix = swapped ^ 0x2fd0cf5;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, n));
    for (int i = 0; i < limit; i++) {
      int idx = limit - 1 - i;
      int base = acc + idx;
      salt += base;
      mix ^= idx * salt - (seed + mix);
      if (mix >> (salt & 0x1f) > base) {
        int t = base ^ base << (mix & 0x1f);
        acc = t ^ salt + t - (Integer.reverse(salt) ^ mix);
      } else {
        acc = base + ((base ^ salt) - (base ^ base));
      }
      for (int k = 0; k < 2; k++) {
        acc ^= (acc + mix) * 635;
        salt = acc - acc;
      }
      // The high word is (rotateLeft(salt, 19) - mix) ^ acc, and the low 32 bits hold salt
      // unsigned.
      long val = (long) (Integer.rotateLeft(salt, 19) - mix ^ acc) << 32 ^ salt & 0xffffffffL;
      out.add(val);
    }
    return out;
  }

  /**
   * Counts up to 64 characters, read last to first, into four buckets with weights 1..4. Each
   * character sets the rotation of cur through its low five bits before acc, salt and state are
   * rebuilt.
   */
  public int[] bucketCharsBy4(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 50138579;
    int salt = reversed ^ 0x2fd0dd3;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[4];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int loops = 4;
      int shift;
      // Four rounds run with loops = 4..1. state does not change inside the loop, so shift leaves
      // it as state's low five bits and is reused below for the salt shift.
      do {
        shift = state & 0x1f;
        salt = salt ^ (salt >> shift) + ((seed | salt) ^ salt & 0x261) ^ (acc + loops) * 673;
      } while (--loops > 0);
      int cur = acc - ((salt >> shift) - ((acc | salt) ^ acc & 0x391));
      state = Integer.rotateRight(cur, ch & 0x1f);
      acc = cur ^ salt * state + (cur - state);
      int m = salt ^ salt >>> (seed & 0x1f);
      salt = m - ((Integer.reverseBytes(seed) ^ m) + (acc - ch));
      // The sign bit is cleared before % 4, so the index stays in 0..3.
      buckets[((Integer.rotateLeft(acc, 15) - salt ^ state) & 0x7fffffff) % 4] += (salt & 3) + 1;
    }
    return buckets;
  }

  /**
   * Folds up to 32 longs, from last to first, into one long. Each element is reduced to an int
   * whose highest set bit replaces salt. The values left after the array's first element is
   * processed are packed into the result.
   */
  public long foldLongArray(long[] arr) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 50139282;
    int salt = swapped ^ 0x2fd1092;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[n - 1 - i];
      int lo = (int) (v ^ v >>> 32);
      // j runs 3, 2, 1, 0 because the test decrements before the body.
      for (int j = 4; j-- > 0;) {
        if (state << (j & 0x1f) > j) {
          state -= salt + state;
        } else {
          salt += (Integer.reverse(acc) ^ acc) + ((acc | j) ^ acc & 0xf2);
        }
      }
      int t = salt ^ state >> (seed & 0x1f);
      int k = 3;
      do {
        int u = acc - (Integer.highestOneBit(state) ^ t);
        acc = u - (u << (t & 0x1f) ^ u * t);
      } while (--k > 0);
      Integer.reverseBytes(t);
      // highestOneBit keeps only the top set bit of lo: 12 gives 8, and any negative lo gives
      // Integer.MIN_VALUE.
      salt = acc ^ Integer.highestOneBit(lo);
      state = salt - acc;
    }
    return (long) (Integer.rotateLeft(acc, 30) - salt ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Passes x through a new IntScrambler, then mixes the scrambled value with seed. The result
   * depends on x only through what scramble returns, so two inputs that scramble alike give the
   * same output.
   */
  public int mixWithHelper(int x) {
    int c = new IntScrambler().scramble(x);
    int t = seed ^ c;
    int u = Integer.bitCount(t) ^ 0x2fd105c;
    int w = t ^ u - t - Integer.rotateLeft(50139228, c & 0x1f);
    int b = u ^ (u ^ c);
    int acc = w - (Integer.rotateLeft(50139228, w & 0x1f) + (50139228 >>> (seed & 0x1f)));
    int low = (Integer.lowestOneBit(c) ^ b) - (seed ^ b);
    for (int r = 0; r < 3; r++) {
      int y = ((b | b) ^ b & 0xf0) - (b >> (low & 0x1f));
      acc = y - (b * low - (y ^ r));
    }
    // By precedence this is (rotateLeft(low, 30) + b) ^ acc.
    return Integer.rotateLeft(low, 30) + b ^ acc;
  }

  /**
   * Walks up to 32 positions, deriving a value from acc, salt and mix at each. It returns the last
   * position whose value equals target, or -1 when none does or the array is null or empty. target
   * also seeds acc, so the derived values depend on target as well as seed.
   */
  public int findIndexOfMatch(int[] arr, int target) {
    int acc = seed ^ target;
    int swapped = Integer.reverseBytes(acc);
    int salt = 50138443;
    int mix = swapped ^ 0x2fd0d4b;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int ret = -1;
    for (int i = 0; i < n; i++) {
      int val = arr[i];
      if ((mix + acc) * 653 == mix) {
        mix += acc - mix;
        salt += (Integer.lowestOneBit(salt) ^ salt) + (seed + acc);
      } else {
        acc += salt * acc + ((acc | salt) ^ acc & 0x2ce);
      }
      int t = salt ^ mix - salt + Integer.rotateRight(mix, seed & 0x1f);
      acc += acc * t;
      salt = t + Integer.rotateRight(mix, mix & 0x1f);
      // Four rounds run with j = 3, 2, 1, 0. The first branch runs only when salt equals 2 * j.
      for (int j = 4; j-- > 0;) {
        if (salt - j == j) {
          salt = (salt + acc) * 715;
        } else {
          salt = (salt & 0x3e2 ^ (salt | salt)) + (Integer.bitCount(j) ^ acc);
        }
      }
      // There is no break, so later matches overwrite ret and acc, salt and mix keep advancing for
      // every position.
      if ((Integer.rotateLeft(salt, 23) ^ acc ^ mix) == target) ret = i;
    }
    return ret;
  }

  /**
   * Offsets |a| and |b| by 1..256 taken from mix and w, runs Euclid's algorithm, and XORs the gcd
   * with a mask from mix, w and u.
   */
  public long gcdFold(int a, int b) {
    int mix = a ^ b ^ seed;
    int reversed = Integer.reverse(mix);
    int acc = 50139123;
    int salt = reversed ^ 0x2fd0ff3;
    int t = Integer.reverseBytes(a) ^ mix;
    int state = seed;
    int u = 50139123 * state + (salt + (t + (salt + state) * 907) ^ 0x2fd0ff3);
    // The constant is odd, so any nonzero shift makes it even. The first branch therefore runs
    // exactly when a's low five bits are zero, as for a = 0, 32 or -64.
    if (50139123 << (a & 0x1f) == 50139123) {
      acc = mix + mix + ((mix + u) * 45 + (mix ^ 0x2fd0ff3) ^ 0x2fd0ff3);
    } else {
      mix ^= mix + state ^ 50139123 << (mix & 0x1f);
    }
    Integer.bitCount(state);
    for (int r = 0; r < 2; r++) {
      acc ^= Integer.reverse(seed) ^ acc;
    }
    int w = acc - (acc + mix) * 319;
    // Math.abs on the long keeps a = Integer.MIN_VALUE positive, and the offset makes x at least
    // 1.
    long x = Math.abs((long) a) + (mix & 0xff) + 1L;
    long y = Math.abs((long) b) + (w & 0xff) + 1L;
    // Euclid's algorithm
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        // - binds tighter than ^, so the mask is mix ^ (rotateLeft(w, 26) - u), sign-extended to
        // long.
        return prev ^ (mix ^ Integer.rotateLeft(w, 26) - u);
      }
      y = prev % x;
    }
  }

  /**
   * Cuts the first 64 characters into consecutive pieces, so joining the pieces gives back that
   * prefix. After each character, a bit derived from acc, salt and state decides whether to close
   * the current piece.
   */
  public String[] splitString(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 50139063;
    int salt = bits ^ 0x2fd0fb7;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder part = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = salt - state;
      state = t + Integer.rotateRight(t, ch & 0x1f);
      // The shift alone keeps acc's sign, so repeated shifts move a negative acc toward -1 and a
      // positive one toward 0 until other terms mix in.
      acc >>= state & 0x1f;
      // Multiplication binds tighter than &, so the case is the low two bits of the product, 0 to
      // 3.
      switch (state * salt & 3) {
        case 0:
          acc ^= Integer.reverse(ch) ^ salt;
          break;
        case 1:
          state = acc - ch;
          break;
        case 2:
          salt = salt & 0x1c4 ^ (seed | salt);
          break;
        default:
          acc -= (salt ^ state) + (salt + ch);
      }
      part.append(ch);
      // A piece closes whenever the low bit of (rotateLeft(acc, 19) - salt) ^ state is 0, so a
      // piece can be a single character.
      if (((Integer.rotateLeft(acc, 19) - salt ^ state) & 1) == 0) {
        parts.add(part.toString());
        part = new StringBuilder();
      }
    }
    // Adds the tail that did not end on a split. Pieces are added only after a character is
    // appended, so the array never holds an empty string, and empty input gives an empty array.
    if (part.length() > 0) parts.add(part.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Produces one character in 32..95 for each position of the first 64 characters, stepping from
   * last to first. Each step drives state, acc and salt through a three-way switch.
   */
  public String hashReversed(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 50139276;
    int salt = bits ^ 0x2fd108c;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      s.charAt(n - 1 - i);
      int t = state - ((Integer.lowestOneBit(state) ^ salt) - ((acc | salt) ^ acc & 0x393));
      // Rotating t by its own low bits and keeping two bits picks the case. 0 and 1 have their own
      // branches, and 2 and 3 share default.
      switch (Integer.rotateRight(t, t & 0x1f) & 3) {
        case 0:
          t += (t + t) * 979 - (acc ^ salt);
          break;
        case 1:
          acc = (acc + salt) * 163 + (seed + t) * 505;
          break;
        default:
          acc -= Integer.rotateLeft(acc, seed & 0x1f);
      }
      acc += salt;
      int u = t + seed * acc;
      state = u ^ u - u;
      // By precedence this is ((rotateLeft(acc, 31) - salt) ^ state) & 0x3f, plus 32.
      out.append((char) (((Integer.rotateLeft(acc, 31) - salt ^ state) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Combines a, b and seed in one pass. a and b enter only as a ^ b, so swapping them, or XORing
   * both with the same value, gives the same result.
   */
  public int mixPair(int a, int b) {
    int mix = a ^ b ^ seed;
    int salt = Integer.bitCount(mix) ^ 0x2fd1047;
    int t = mix ^ ((mix | mix) ^ mix & 0xd3);
    return t ^ Integer.rotateLeft((50139207 + (salt - seed) ^ salt - seed) - (seed + t) * 975, 15) ^ salt;
  }

  /**
   * Returns a running XOR for up to 32 ints: out[i] is the XOR of the packed longs computed at
   * positions 0 through i. So out[0] is the first packed value, and each later entry differs from
   * the previous one by one packed value.
   */
  public long[] accumulateLongs(int[] arr) {
    int state = seed;
    int acc = 0x2fd0d2a ^ Integer.reverse(state);
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int[] lanes = new int[4];
      state ^= Integer.lowestOneBit(seed);
      int t = (acc + acc) * 241 ^ Integer.rotateRight(acc, acc & 0x1f);
      int u = state + t;
      acc -= u;
      lanes[0] = Integer.highestOneBit(seed) ^ acc;
      lanes[1] = t >>> (state & 0x1f);
      lanes[2] = u;
      lanes[3] = t - seed;
      // Each lane term is computed without reading acc and then XORed in, so the order of the
      // lanes does not change the final acc.
      for (int k = 0; k < 4; k++) {
        acc ^= (lanes[k] | state) ^ state & 0x3a;
      }
      int w = t - (t >> (t & 0x1f));
      // The low two bits of (acc + state) * 937 choose one of four cases.
      switch ((acc + state) * 937 & 3) {
        case 0:
          w >>>= w & 0x1f;
          break;
        case 1:
          w ^= (state + w) * 193;
          break;
        case 2:
          acc -= (seed | state) ^ state & 0x25d;
          break;
        default:
          state += acc >>> (seed & 0x1f);
      }
      // The high word is rotateLeft(w, 12) ^ state ^ acc and the low word is w unsigned. The value
      // is XORed into total rather than stored, which gives the prefix behaviour.
      total ^= (long) (Integer.rotateLeft(w, 12) ^ state ^ acc) << 32 ^ w & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Maps up to 32 bytes to as many output bytes, using key k with seed. Each input byte is
   * sign-extended to int when multiplied by mix, so 0xFF counts as -1.
   */
  public byte[] mixBytes(byte[] bytes, int k) {
    int mix = k ^ seed;
    int bits = Integer.bitCount(mix);
    int acc = 50138792;
    int salt = bits ^ 0x2fd0ea8;
    int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = bytes[i];
      int t = salt ^ Integer.rotateLeft(acc, salt & 0x1f) + (mix + mix);
      for (int r = 0; r < 2; r++) {
        // Java masks an int shift distance to five bits, so mix << (mix & 0x1f) equals mix << mix.
        if (mix << (mix & 0x1f) != 14) {
          acc -= (seed + t) * 427;
        } else {
          t ^= seed + acc ^ t * t;
        }
      }
      salt = t ^ v * mix + (mix + seed) * 629;
      acc = Integer.rotateLeft(salt, seed & 0x1f) - (seed + salt) * 301;
      // The byte cast keeps only the low eight bits of (rotateLeft(acc, 23) - salt) ^ mix.
      out[i] = (byte) (Integer.rotateLeft(acc, 23) - salt ^ mix);
    }
    return out;
  }

  /**
   * Counts up to 64 characters, in order, into four buckets. Each character adds a weight of 1..4
   * taken from salt's low bits.
   */
  public int[] countCharsBy4(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 50139030;
    int salt = reversed ^ 0x2fd0f96;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[4];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = (salt + state) * 885;
      switch (acc - acc & 3) {
        case 0:
          state -= (acc + ch) * 571 - (acc ^ ch);
          break;
        case 1:
          t ^= t * ch;
          break;
        default:
          state += state * state ^ ((seed | t) ^ t & 0xa3);
      }
      acc = acc * acc + (t ^ t) - ((seed ^ t) - (Integer.lowestOneBit(ch) ^ state));
      for (int r = 0; r < 2; r++) {
        state ^= (state | t) ^ state & 0xc1;
      }
      int u = acc + state;
      // u * 845 - u * 221 equals u * 624 in wrapping int arithmetic.
      state -= u * 845 - u * 221;
      salt = t - state * state;
      // Clearing the sign bit before % 4 keeps the index in 0..3.
      buckets[((Integer.rotateLeft(acc, 5) ^ state ^ salt) & 0x7fffffff) % 4] += (salt & 3) + 1;
    }
    return buckets;
  }

  /**
   * Spreads up to 64 positions over ten buckets with weights 1..4. Every step updates salt, acc
   * and t, and the bucket comes from salt combined with rotated acc.
   */
  public int[] bucketCharsBy10(String s) {
    int reversed = Integer.reverse(seed);
    int acc = 50138734;
    int salt = reversed ^ 0x2fd0e6e;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[10];
    for (int i = 0; i < n; i++) {
      s.charAt(n - 1 - i);
      // salt - (salt + salt) is -salt in wrapping arithmetic, so salt flips sign every step, while
      // 0 and Integer.MIN_VALUE map to themselves.
      salt -= salt + salt;
      int t = acc << (salt & 0x1f);
      for (int r = 0; r < 2; r++) {
        acc -= acc ^ t;
        int u = salt << (seed & 0x1f);
        t = Integer.rotateLeft(t, r & 0x1f) + u;
      }
      acc ^= t ^ Integer.reverseBytes(acc);
      // The sign bit is cleared so that % 10 gives 0..9.
      buckets[(((salt | acc) ^ salt & 0x397 ^ salt - salt ^ Integer.rotateLeft(acc, 13) + salt) & 0x7fffffff) % 10] += (salt & 3) + 1;
    }
    return buckets;
  }

  /**
   * Mixes up to 32 ints. Each input value enters through its bit count in the three-round loop and
   * directly through state - v in the u rounds.
   */
  public int[] mixIntsTriple(int[] arr) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 50138892;
    int salt = bits ^ 0x2fd0f0c;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      acc -= (seed + state) * 297;
      int t = salt - (acc + salt ^ salt >>> (salt & 0x1f));
      for (int r = 0; r < 3; r++) {
        acc += state * t ^ (Integer.bitCount(v) ^ t);
        state ^= state ^ state;
      }
      int u = t ^ ((state | acc) ^ state & 0x78) + (t + t);
      int k = 2;
      do {
        u = (u ^ (Integer.lowestOneBit(seed) ^ acc) + (state - v)) + (acc ^ acc);
      } while (--k > 0);
      salt = u + ((acc | acc) ^ acc & 0x85);
      // By precedence this is (rotateLeft(acc, 9) - salt) ^ state.
      out[i] = Integer.rotateLeft(acc, 9) - salt ^ state;
    }
    return out;
  }

  /**
   * Folds a matrix, row by row, into one long, covering up to 16 rows and 16 columns. Null rows
   * are skipped and rows may differ in length. Columns past 16 and rows past 16 are ignored.
   */
  public long foldMatrix(int[][] matrix) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 50138899;
    int salt = bits ^ 0x2fd0f13;
    int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = matrix[i][j];
        // The low two bits of (state + salt) * 719 pick one of four updates, so the path through
        // the switch changes from cell to cell.
        switch ((state + salt) * 719 & 3) {
          case 0:
            acc -= state >>> (state & 0x1f);
            break;
          case 1:
            state -= Integer.rotateRight(acc, state & 0x1f) + (acc + state);
            break;
          case 2:
            acc += Integer.rotateRight(salt, v & 0x1f);
            break;
          case 3:
            state += Integer.bitCount(seed) ^ salt;
            break;
          default:
            salt = acc << (state & 0x1f);
        }
        int t = acc ^ state - acc - Integer.rotateRight(state, acc & 0x1f);
        salt ^= t - seed;
        acc = t + ((v + state) * 377 ^ t * t);
      }
    }
    // Packed like the other folds: the high word is (rotateLeft(acc, 16) + salt) ^ state and the
    // low word is acc unsigned.
    return (long) (Integer.rotateLeft(acc, 16) + salt ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Scans up to 32 values and returns the last index whose derived value equals target, or -1.
   * Each value's lowest set bit feeds t, and its low five bits set a lane shift.
   */
  public int findIndexMixed(int[] arr, int target) {
    int acc = seed ^ target;
    int reversed = Integer.reverse(acc);
    int salt = 50139189;
    int mix = reversed ^ 0x2fd1035;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int ret = -1;
    for (int i = 0; i < n; i++) {
      int[] lanes = new int[3];
      int val = arr[i];
      acc = acc ^ Integer.highestOneBit(acc) ^ (mix + mix) * 783;
      int t = salt ^ (Integer.lowestOneBit(val) ^ acc);
      lanes[0] = mix >>> (val & 0x1f);
      lanes[1] = mix - t;
      lanes[2] = t * t;
      // The lanes fold into mix in order 0, 1, 2, and each step reads the updated mix, so
      // reordering the lanes would change the result.
      for (int k = 0; k < 3; k++) {
        mix += acc - mix ^ ((lanes[k] | mix) ^ mix & 0x1fa);
      }
      salt = (t | acc) ^ acc & 0xfa;
      mix += ((seed | salt) ^ salt & 0x75) - ((salt | acc) ^ salt & 0x6d);
      if ((Integer.rotateLeft(salt, 23) - mix ^ acc) == target) ret = i;
    }
    return ret;
  }

  /**
   * Returns up to 32 longs, where out[i] is a running total that starts at 0 and has the packed
   * longs from positions 0 through i subtracted from it.
   */
  public long[] mixToLongArray(int[] a) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 50139061;
    int salt = bits ^ 0x2fd0fb5;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    long[] out = new long[n];
    long acc64 = 0L;
    for (int i = 0; i < n; i++) {
      int x = a[i];
      // The low two bits of salt * acc pick one of four updates.
      switch (salt * acc & 3) {
        case 0:
          state ^= Integer.highestOneBit(acc) ^ salt;
          break;
        case 1:
          acc ^= ((acc | salt) ^ acc & 0x244) + Integer.rotateRight(acc, salt & 0x1f);
          break;
        case 2:
          acc = acc * state + (state - seed);
          break;
        default:
          state ^= (state ^ x) - (salt + acc) * 57;
      }
      int t = state ^ seed + salt - ((x | salt) ^ salt & 0x9c);
      int u = t - (salt + acc + salt * t);
      state = u + (((u | salt) ^ u & 0xff) - (acc + acc));
      acc64 -= (long) (Integer.rotateLeft(acc, 2) ^ state ^ salt) << 32 ^ acc & 0xffffffffL;
      out[i] = acc64;
    }
    return out;
  }

  /**
   * Puts up to 32 values into buckets 0..14 of a TreeMap, storing each as val ^ acc. Keys come out
   * in ascending order and each list keeps input order. Buckets that receive no value have no key.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
    int state = seed;
    int acc = Integer.reverseBytes(state) ^ 0x2fd1011;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int val = arr[i];
      // Runs once with r = 0, so state >>> 0 is just state.
      for (int r = 1; r-- > 0;) {
        int q = acc ^ Integer.rotateLeft(acc, val & 0x1f);
        acc = q + ((Integer.bitCount(q) ^ 0x2fd1011) - (state >>> (r & 0x1f)));
      }
      int k = 4;
      int t;
      do {
        // t is overwritten each time, so after the loop it holds state >> 1 from the final round.
        t = state >> (k & 0x1f);
      } while (--k > 0);
      int x = t ^ t ^ (state ^ t) ^ t;
      acc = x - ((Integer.highestOneBit(state) ^ state) - (x >> (seed & 0x1f)));
      // Clearing the sign bit keeps % 15 in 0..14.
      int bucket = ((Integer.rotateLeft(50139153, 15) ^ state ^ acc) & 0x7fffffff) % 15;
      // Creates the list on first use, so each key maps to exactly one list.
      List<Integer> list = map.get(bucket); if (list == null) { list = new ArrayList<>(); map.put(bucket, list); }
      list.add(val ^ acc);
    }
    return map;
  }

  /**
   * Returns up to 32 mixed ints, one per position. Each out[i] is computed from acc, state and
   * salt rather than moved from a, so the result is not a rearrangement of the input.
   */
  public int[] shuffleInts(int[] a) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 50139265;
    int salt = bits ^ 0x2fd1081;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int val = a[i];
      for (int r = 0; r < 2; r++) {
        // Two rounds run. Unless seed's low five bits are zero, >>> shifts in zeros, so the
        // shifted acc is non-negative before the subtraction.
        acc = (acc >>> (seed & 0x1f)) - (acc ^ state);
      }
      int t = acc - (acc >>> (seed & 0x1f));
      state = state ^ (Integer.highestOneBit(state) ^ t) ^ salt * t;
      int u = t - Integer.rotateRight(state, seed & 0x1f);
      acc = u - (Integer.rotateRight(salt, u & 0x1f) - Integer.rotateRight(salt, salt & 0x1f));
      out[i] = Integer.rotateLeft(acc, 10) ^ state ^ salt;
    }
    return out;
  }

  /**
   * Emits min(64, max(0, n)) packed longs. n is XORed into acc at the start, so it affects the
   * values as well as the count.
   */
  public List<Long> generateSequence(int n) {
    int acc = seed ^ n;
    int reversed = Integer.reverse(acc);
    int salt = 50138406;
    int mix = reversed ^ 0x2fd0d26;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, n));
    for (int i = 0; i < limit; i++) {
      int[] lanes = new int[3];
      int t = mix ^ salt;
      acc = (acc + mix) * 491 - t;
      lanes[0] = salt - salt;
      lanes[1] = salt + acc;
      lanes[2] = t;
      for (int k = 0; k < 3; k++) {
        salt -= Integer.reverseBytes(lanes[k]) ^ mix;
      }
      mix = seed + acc;
      // A right rotation of salt by its own low bits, compared as a signed int, chooses between
      // two salt updates.
      if (Integer.rotateRight(salt, salt & 0x1f) <= salt) {
        mix ^= Integer.reverse(mix) ^ mix ^ (acc + acc) * 847;
        salt ^= mix >> (mix & 0x1f) ^ salt + acc;
      } else {
        salt -= seed * salt;
      }
      // The high word is (rotateLeft(salt, 25) + mix) ^ acc and the low word is salt unsigned.
      long packed = (long) (Integer.rotateLeft(salt, 25) + mix ^ acc) << 32 ^ salt & 0xffffffffL;
      out.add(packed);
    }
    return out;
  }

  /**
   * Mixes up to 32 ints with two salt rounds per position.
   */
  public int[] mixIntsPairs(int[] arr) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 50138637;
    int salt = reversed ^ 0x2fd0e0d;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int val = arr[i];
      for (int j = 0; j < 2; j++) {
        int t = salt ^ (state + acc ^ (Integer.lowestOneBit(seed) ^ acc));
        // With j = 0 this sets salt to 2 * t, and with j = 1 to 3 * t, in wrapping arithmetic.
        salt = t + (t << (j & 0x1f));
      }
      salt = salt + (acc << (seed & 0x1f) ^ ((state | acc) ^ state & 0xf6)) ^ acc << (state & 0x1f);
      acc = (state + salt) * 711;
      // By precedence this is (rotateLeft(acc, 17) + salt) ^ state.
      out[i] = Integer.rotateLeft(acc, 17) + salt ^ state;
    }
    return out;
  }

  /**
   * Maps up to 32 bytes to output bytes using key k and seed. val's low five bits set rotation and
   * shift amounts, and each byte is sign-extended wherever it is multiplied or added.
   */
  public byte[] mixBytesWithKey(byte[] b, int k) {
    int mix = k ^ seed;
    int reversed = Integer.reverse(mix);
    int acc = 50138900;
    int salt = reversed ^ 0x2fd0f14;
    int n = (b == null) ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte val = b[i];
      // & binds tighter than ^, so this compares (seed | mix) ^ (mix & 0x223) with salt as signed
      // ints.
      if (((seed | mix) ^ mix & 0x223) > salt) {
        salt -= acc * val;
      } else {
        acc ^= mix * acc ^ Integer.rotateLeft(salt, mix & 0x1f);
      }
      int t = val & 0x1f;
      int u = mix - Integer.rotateLeft(mix, t);
      acc ^= acc ^ salt ^ acc + acc;
      mix = u ^ u + u + (salt ^ val);
      int w = (salt + acc) * 761;
      // Each of the two rounds rebuilds mix from acc and the previous mix, so the second shift
      // distance depends on the first result.
      for (int r = 0; r < 2; r++) {
        mix = acc >>> ((mix ^ val) & 0x1f);
      }
      salt = w + ((val + w) * 685 ^ acc >> t);
      // Only the low eight bits of the combination survive the byte cast.
      out[i] = (byte) (Integer.rotateLeft(acc, 8) ^ mix ^ salt);
    }
    return out;
  }

  /**
   * Offsets |a| and |b| by 1..256 taken from h and q, finds their gcd with Euclid's algorithm, and
   * XORs it with a mask from h, q and f. a and b enter the mixing only as a ^ b, but their
   * absolute values enter the gcd separately.
   */
  public long gcdCombine(int a, int b) {
    int oa = a ^ b ^ seed;
    int p = Integer.bitCount(oa) ^ 0x2fd0e47;
    int s = oa + (oa >>> (oa & 0x1f));
    int q = s * 50138695 - 50138695 * p - ((s >> (p & 0x1f)) - (s + p));
    // Each of the four rounds subtracts s * s, so p drops by 4 * s * s in wrapping arithmetic.
    for (int k = 0; k < 4; k++) {
      p -= s * s;
    }
    int f = p + Integer.rotateLeft(q, seed & 0x1f);
    int h = s + ((q + q) * 269 - Integer.rotateRight(q, q & 0x1f));
    long a0 = Math.abs((long) a) + (h & 0xff) + 1L;
    long b0 = Math.abs((long) b) + (q & 0xff) + 1L;
    // Euclid's algorithm
    while (true) {
      long prev = a0;
      a0 = b0;
      if (a0 == 0L) {
        // + binds tighter than ^, so the mask is h ^ (rotateLeft(q, 26) + f).
        return prev ^ (h ^ Integer.rotateLeft(q, 26) + f);
      }
      b0 = prev % a0;
    }
  }

  /**
   * Hashes one int with seed. The low two bits of a byte-reversed constant XOR acc select one of
   * four adjustments, then u, v, w and y fold into the result.
   */
  public int mixSingleInt(int x) {
    int acc = seed ^ x;
    int swapped = Integer.reverseBytes(acc);
    int t = 50138959;
    int salt = swapped ^ 0x2fd0f4f;
    int k = (Integer.reverseBytes(50138959) ^ acc) & 3;
    switch (k) {
      case 0:
        salt ^= seed ^ acc;
        break;
      case 1:
        acc ^= Integer.rotateRight(salt, salt & 0x1f) - (x + 50138959) * 571;
        break;
      case 2:
        t = 50138959 - (50138959 + salt) * 51;
        break;
      default:
        acc -= 50138959 << (x & 0x1f);
        break;
    }
    int u = acc + (salt - salt + (t ^ acc));
    int v = u * u + Integer.rotateRight(salt, seed & 0x1f);
    int w = (salt ^ t) - (t + v) ^ t;
    int y = v - (Integer.highestOneBit(w) ^ salt);
    // By precedence this is (rotateLeft(w, 7) - salt) ^ y.
    return Integer.rotateLeft(w, 7) - salt ^ y;
  }

  /**
   * Cuts the first 64 characters into consecutive pieces and returns them as a list, so joining
   * the pieces gives back that prefix. A piece closes whenever bit value 4 of rotateLeft(acc, 22)
   * ^ state ^ salt is clear.
   */
  public List<String> splitStringParts(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 50138673;
    int salt = reversed ^ 0x2fd0e31;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder part = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = state + salt;
      state = t - ((Integer.reverseBytes(c) ^ salt) - salt * t);
      for (int k = 0; k < 4; k++) {
        int u = state + salt;
        // u < state holds when salt is negative and the sum does not wrap, or when salt is
        // positive and the sum overflows past Integer.MAX_VALUE.
        if (u < state) {
          state += acc + c - (state + state);
        } else {
          acc -= state * k + u * 351;
        }
      }
      salt += seed + state;
      part.append(c);
      if (((Integer.rotateLeft(acc, 22) ^ state ^ salt) & 4) == 0) {
        parts.add(part.toString());
        part = new StringBuilder();
      }
    }
    // Adds the unfinished tail. No empty string is ever added, and empty input gives an empty
    // list.
    if (part.length() > 0) parts.add(part.toString());
    return parts;
  }

  /**
   * Rescales up to 32 doubles: each a[i] is multiplied by 1..128 and divided by |salt| + 1. salt
   * is updated from the low 32 bits of a[i]'s bit pattern. Zero, NaN and infinities pass through
   * as IEEE arithmetic gives.
   */
  public double[] normalizeDoubles(double[] a) {
    int reversed = Integer.reverse(seed);
    int acc = 50139278;
    int salt = reversed ^ 0x2fd108e;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(a[i]);
      Integer.lowestOneBit(bits);
      int sq = acc * acc;
      // Each of the four rounds rotates salt by acc's current low bits, so the distance changes
      // from round to round.
      for (int k = 0; k < 4; k++) {
        acc = Integer.rotateRight(salt, acc & 0x1f);
      }
      acc += sq - salt;
      int mask = salt - (sq + sq);
      salt = mask + ((acc ^ acc) - ((bits | mask) ^ mask & 0x1c5));
      // The denominator is at least 1, so salt = 0 divides by 1. Converting to double before
      // Math.abs keeps Integer.MIN_VALUE positive.
      out[i] = a[i] * (((Integer.rotateLeft(acc, 24) ^ sq ^ salt) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
    }
    return out;
  }
}
