/*
 * Deterministic mixing functions that each start a few int registers from the public seed and
 * fixed constants, walk any array, string or map input once up to a cap, and derive the result
 * from the registers' per-step or final values. Outputs take several shapes: single ints or longs,
 * per-element arrays, running prefix arrays, lists of string pieces, bucket histograms, and maps
 * whose keys get a hex suffix. A null array, string or map is treated as empty, and a null prefix
 * as the empty string. No method writes seed or keeps anything between calls, so for a given seed
 * the same inputs, in the same iteration order, give the same results; finalizeMix also relies on
 * ArrayMixer. Several array methods end by sorting their derived values in place. Operator
 * precedence carries much of the arithmetic: in Java + and - bind tighter than shifts, shifts
 * tighter than comparisons, and & tighter than ^, which is tighter than |.
 */
package app.hash95;

import app.hash23.ArrayMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing functions over numbers, arrays, strings and maps.
 * Array inputs are limited to their first 32 elements, strings to their first 64 characters.
 */
public final class Mixer {

  /**
   * Every method reads this as the start of its registers and again inside the mixing steps, so
   * changing it changes every result; it is public and not final, and no method here assigns it.
   * With the value 4121, seed & 0x1f is 25.
   */
  public int seed = 4121;
  public final long baseKey = 660612987L;

  /**
   * Returns one output per input element, first 32 only. Each value is multiplied by a factor in
   * 1..128 and divided by |acc|+1, so its sign is kept, zero stays zero, and NaN and infinity pass
   * through unchanged.
   */
  public double[] hashDoubles(double[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mix = 660613895;
    int acc = bitCount ^ 0x27602b07;
    int length = (values == null) ? 0 : Math.min(values.length, 32);
    double[] result = new double[length];
    for (int i = 0; i < length; i++) {
      // The cast keeps only the low 32 bits of the IEEE 754 bit pattern: 1.0 (0x3FF0000000000000)
      // contributes 0, and values that differ only in their upper bits mix identically.
      int bits = (int) Double.doubleToLongBits(values[i]);
      for (int round = 3; round >= 0; round--) {
        // Because & binds tighter than ^, the left side is mix with the bits of 0x2c8 cleared. It
        // is compared with the round number 3, 2, 1, 0 to choose between folding into acc and
        // updating mix.
        if (((mix | mix) ^ mix & 0x2c8) != round) {
          acc ^= Integer.rotateRight(mix, state & 0x1f) + (mix + bits);
        } else {
          mix -= ((mix | state) ^ mix & 0x28b) - Integer.rotateLeft(state, mix & 0x1f);
        }
      }
      int t = mix ^ state * state;
      int u = t + (t + acc);
      // Java uses only the low five bits of a shift or rotate distance, so masking with 0x1f keeps
      // it in 0..31; the same masking appears throughout the class.
      int shift = u & 0x1f;
      int w = state ^ (Integer.rotateRight(state, shift) ^ (state ^ u));
      state = w + (acc >>> shift ^ ((seed | w) ^ w & 0x1cf));
      // The byte-swapped bits decide whether state gets a second scrambling pass. state carries
      // into every later element, so elements are not mixed independently.
      if ((Integer.reverseBytes(bits) ^ u) > 25) {
        int v = u - (acc * state + (acc >> (seed & 0x1f)));
        state ^= (Integer.highestOneBit(acc) ^ v) - v * acc;
      }
      mix = acc * state - (Integer.highestOneBit(state) ^ state);
      // The factor is (... & 0x7f) + 1, that is 1 to 128. acc is converted to double before
      // Math.abs, so Integer.MIN_VALUE gives 2147483648.0 and the divisor is always at least 1.
      result[i] = values[i] * (((Integer.rotateLeft(mix, 30) ^ state ^ acc) & 0x7f) + 1.0)
          / (Math.abs((double) acc) + 1.0);
    }
    return result;
  }

  /**
   * Produces one derived int per input element, first 32 only, then sorts those derived ints
   * rather than the inputs; descending puts the largest first.
   */
  public int[] mixAndSort(int[] values, boolean descending) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 660613041;
    int acc = reverse ^ 0x276027b1;
    int length = (values == null) ? 0 : Math.min(values.length, 32);
    int[] result = new int[length];
    for (int i = 0; i < length; i++) {
      int value = values[i];
      // The four terms are built before the loop changes acc, so the third uses acc as it stood
      // before this element.
      int[] terms = { state ^ mix, state ^ state, acc >>> (mix & 0x1f), Integer.reverse(mix) ^ mix };
      for (int j = 0; j < 4; j++) {
        int term = terms[j];
        acc ^= state * term + (term + acc);
      }
      mix ^= seed + state;
      acc += mix * value - state * mix;
      state -= Integer.rotateRight(state, mix & 0x1f) + value * state;
      for (int j = 0; j < 3; j++) {
        if ((acc ^ state) >= 18) {
          state ^= (seed | state) ^ state & 0x22d;
        } else {
          state -= Integer.reverse(seed) ^ state;
        }
      }
      // Parses as (rotateLeft(mix, 27) + acc) ^ state, since + binds tighter than ^.
      result[i] = Integer.rotateLeft(mix, 27) + acc ^ state;
    }
    // selection sort
    for (int i = 0; i < length; i++) {
      // Selection sort. Each pass finds the extreme of the unsorted tail with a strict comparison,
      // so among equal values the earliest is kept, and then swaps it into position i; a swap with
      // itself when best stays i changes nothing. With at most 32 elements the quadratic cost
      // stays small.
      int best = i;
      for (int j = i + 1; j < length; j++) {
        if (descending ? result[j] > result[best] : result[j] < result[best]) {
          best = j;
        }
      }
      int temp = result[i];
      result[i] = result[best];
      result[best] = temp;
    }
    return result;
  }

  /**
   * Mixes value with seed into one int: four conditional rounds adjust x or acc, three more adjust
   * mix, and the return combines mix, t and x.
   */
  public int mixInt(int value) {
    int x = seed ^ value;
    int bitCount = Integer.bitCount(x);
    int mix = 660613261;
    int acc = bitCount ^ 0x2760288d;
    for (int round = 4; round > 0; round--) {
      // Each round compares x ^ round with acc. A hit mixes acc into x; otherwise acc is rewritten
      // from the constant, which changes the comparison for the rounds after it.
      if ((x ^ round) == acc) {
        x = x + acc + (acc >>> (seed & 0x1f));
      } else {
        acc ^= 660613261 - acc;
      }
    }
    int t = (acc ^ 0x2760288d) + (x + x);
    for (int round = 2; round >= 0; round--) {
      if (mix + mix < round) {
        mix -= (x | x) ^ x & 0x1dd;
      } else {
        mix += mix >>> (x & 0x1f);
      }
    }
    // Parses as rotateLeft(..., 9) ^ (x + (x - value)) ^ t, because + and - bind tighter than ^.
    return Integer.rotateLeft(mix + t - (x >> (mix & 0x1f)), 9) ^ x + (x - value) ^ t;
  }

  /**
   * Splits the first 64 characters into pieces while reading them from last to first. Each piece
   * therefore holds characters in reverse order, and joining all pieces gives the reversed prefix:
   * for "abc" the joined result is "cba". It works on UTF-16 char units. Null or empty text gives
   * an empty list.
   */
  public List<String> splitChunks(String text) {
    int state = seed;
    int mix = Integer.reverseBytes(state) ^ 0x27602b09;
    if (text == null)
      text = "";
    int length = Math.min(text.length(), 64);
    List<String> result = new ArrayList<>();
    StringBuilder buffer = new StringBuilder();
    for (int i = 0; i < length; i++) {
      // Index length - 1 - i walks the capped prefix backward; for a 100-character text it reads
      // positions 63 down to 0.
      char ch = text.charAt(length - 1 - i);
      int t = mix | 0x27602b09;
      int u = state + ((mix & 0x224 ^ t) + (t ^ mix & 0x15d));
      int v = (Integer.reverseBytes(660613897) ^ 0x27602b09) + (mix - (u ^ u)) * 660613897;
      int w = 660613897 >> (seed & 0x1f) ^ v * ch;
      state = (u ^ v - 660613897 + (v + seed)) * w ^ 0xc0561200;
      mix = w << (ch & 0x1f);
      buffer.append(ch);
      // A piece ends when the low three bits of the mixed value are zero. The character is
      // appended first, so no piece is ever empty.
      if (((Integer.rotateLeft(660613897, 27) + mix ^ state) & 7) == 0) {
        result.add(buffer.toString());
        buffer = new StringBuilder();
      }
    }
    // Flushes the characters after the last boundary so none are dropped.
    if (buffer.length() > 0) {
      result.add(buffer.toString());
    }
    return result;
  }

  /**
   * Returns running totals. Each element yields a 64-bit term, and result[i] is the sum of the
   * terms for elements 0..i, with long overflow wrapping. For terms T0, T1, T2 the result is [T0,
   * T0+T1, T0+T1+T2].
   */
  public long[] cumulativeHash(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 660613668;
    int acc = reverse ^ 0x27602a24;
    int length = (values == null) ? 0 : Math.min(values.length, 32);
    long[] result = new long[length];
    long total = 0L;
    for (int i = 0; i < length; i++) {
      int value = values[i];
      int t = (state ^ value) + ((Integer.highestOneBit(acc) ^ mix) - Integer.rotateRight(mix, seed & 0x1f));
      mix += (acc | t) ^ acc & 0xe;
      // Three rounds feed acc into mix and mix back into acc; afterwards acc equals t ^ mix from
      // the last round.
      for (int round = 0; round < 3; round++) {
        mix -= (acc >> (t & 0x1f)) - (acc + seed) * 861;
        acc = t ^ mix;
      }
      state = t - (Integer.rotateRight(mix, t & 0x1f) + (t >>> (acc & 0x1f)));
      // Parses as ((long) high << 32) ^ (mix & 0xffffffffL). The mask stops mix's sign extension
      // from touching the upper word, so mix forms the low 32 bits.
      total += (long) (Integer.rotateLeft(mix, 30) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
      result[i] = total;
    }
    return result;
  }

  /**
   * Returns the index of the last element among the first 32 whose derived value equals key. It
   * returns -1 if none matches or the array is empty. The loop does not stop at a hit, so later
   * matches overwrite earlier ones.
   */
  public int indexOfMatch(int[] values, int key) {
    int x = seed ^ key;
    int reverse = Integer.reverse(x);
    int mix = 660613567;
    int acc = reverse ^ 0x276029bf;
    int length = values == null ? 0 : Math.min(values.length, 32);
    int index = -1;
    for (int i = 0; i < length; i++) {
      int value = values[i];
      int t = mix - (Integer.rotateLeft(mix, seed & 0x1f) ^ seed + acc);
      int shift = x & 0x1f;
      if (Integer.rotateLeft(t, shift) < acc) {
        acc += seed;
      } else {
        acc = x ^ Integer.reverse(seed) ^ acc;
      }
      int u = t - (Integer.rotateLeft(acc, Integer.rotateLeft(t, shift) & 0x1f)
          ^ Integer.rotateRight(acc, acc & 0x1f));
      mix = u - (acc >> (u & 0x1f) ^ (Integer.lowestOneBit(acc) ^ u));
      // An element enters only here, through its low five bits as the rotate distance, and x
      // carries that into the next element's step. Elements that differ only above bit 4 therefore
      // behave the same.
      x = Integer.rotateLeft(acc, value & 0x1f);
      if ((Integer.rotateLeft(mix, 27) ^ x ^ acc) == key) {
        index = i;
      }
    }
    return index;
  }

  /**
   * Mixes value with seed into one int through a single data-dependent branch.
   */
  public int scramble(int value) {
    int x = seed ^ value;
    int reverseBytes = Integer.reverseBytes(x);
    int mix = 660613130;
    int acc = reverseBytes ^ 0x2760280a;
    int t = x - (((acc | value) ^ acc & 0x22b) - (seed + x));
    // The test is false only when Integer.reverse(value) is zero, that is when value is 0. Value 0
    // is therefore the one input that takes the else branch.
    if ((Integer.reverse(value) ^ t) != t) {
      // acc ^ acc cancels, so this adds 660613130 + t to t.
      t += acc ^ acc ^ 660613130 + t;
      mix = Integer.rotateRight(t, seed & 0x1f);
    } else {
      acc -= Integer.rotateLeft(t, t & 0x1f) + ((value | t) ^ t & 0x156);
    }
    // Both terms are taken from mix before the loop, so the loop's updates to mix do not change
    // them.
    int[] terms = { seed + mix, mix ^ t };
    for (int i = 0; i < 2; i++) {
      mix ^= mix + t ^ (Integer.highestOneBit(terms[i]) ^ acc);
    }
    int u = Integer.rotateLeft(t, t & 0x1f) ^ acc + (acc ^ mix);
    return t ^ Integer.rotateLeft(u * u, 31) - u;
  }

  /**
   * Like hashDoubles, but with one branch per element. Each output is the input times 1..128 over
   * |acc|+1, so signs, zeros and NaN pass through.
   */
  public double[] foldDoubles(double[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 660613221;
    int acc = reverseBytes ^ 0x27602865;
    int length = (values == null) ? 0 : Math.min(values.length, 32);
    double[] result = new double[length];
    for (int i = 0; i < length; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      // The else branch runs only when bits is exactly mix - 28.
      if (mix - bits != 28) {
        acc += state + bits + (mix << (acc & 0x1f));
        state -= acc << (seed & 0x1f) ^ (state ^ seed);
      } else {
        state ^= ((mix | state) ^ mix & 0x255) + (mix + mix) * 901;
      }
      int t = acc - (bits + mix) * 89;
      mix += state;
      acc = t ^ (Integer.highestOneBit(t) ^ t) + Integer.rotateLeft(t, state & 0x1f);
      result[i] = values[i] * (((Integer.rotateLeft(mix, 2) - acc ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) acc) + 1.0);
    }
    return result;
  }

  /**
   * Copies each entry into a new insertion-ordered map under the key prefix + key + hex suffix,
   * with the value turned to text. A null key or value becomes "null" through String.valueOf. If
   * two entries produce the same new key, the later value replaces the earlier one, and the key
   * keeps the position where it first appeared.
   */
  public Map<String, String> hashKeys(Map<String, String> input, String prefix) {
    int state = seed;
    Integer.reverseBytes(state);
    Map<String, String> output = new LinkedHashMap<>();
    if (input == null)
      return output;
    if (prefix == null)
      prefix = "";
    int mix = 660613711;
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      // state, mix and rotated depend only on seed and on how many entries came before, not on the
      // key text. The suffix for the n-th entry is therefore the same whatever its key.
      int rotated = Integer.rotateRight(state, state & 0x1f);
      mix += (Integer.reverse(seed) ^ mix) + rotated * rotated;
      for (int round = 0; round < 4; round++) {
        state -= rotated * mix;
      }
      state += mix;
      // Integer.toHexString prints the bits as unsigned, without leading zeros, giving 1 to 8
      // lowercase hex digits.
      String suffix = Integer.toHexString(Integer.rotateLeft(mix, 14) ^ state ^ rotated);
      output.put(prefix + key + suffix, String.valueOf(entry.getValue()));
    }
    return output;
  }

  /**
   * Derives one int per position, first 32 only, then sorts the derived ints with the same
   * selection sort as mixAndSort.
   */
  public int[] rankInts(int[] values, boolean descending) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 660613902;
    int acc = reverse ^ 0x27602b0e;
    int length = (values == null) ? 0 : Math.min(values.length, 32);
    int[] result = new int[length];
    for (int i = 0; i < length; i++) {
      int value = values[i];
      // state is recomputed each step from mix and the previous state, so each output depends on
      // its position in the array.
      state = (mix + seed) * 389 - (mix >>> (state & 0x1f));
      int t = mix + (((seed | mix) ^ mix & 0x2ab) + (mix - acc));
      int shift = acc & 0x1f;
      for (int round = 0; round < 3; round++) {
        t -= (acc >> shift) - (t + t);
      }
      mix = t ^ ((acc | state) ^ acc & 0xd0);
      result[i] = Integer.rotateLeft(mix, 31) + acc ^ state;
    }
    // selection sort
    for (int i = 0; i < length; i++) {
      // The strict comparison keeps the first of several equal values as best, and the swap runs
      // even when best is i.
      int best = i;
      for (int j = i + 1; j < length; j++) {
        boolean beat = descending ? result[j] > result[best] : result[j] < result[best];
        if (beat)
          best = j;
      }
      int temp = result[i];
      result[i] = result[best];
      result[best] = temp;
    }
    return result;
  }

  /**
   * Builds a five-bucket histogram over the first 64 characters, read from last to first. Each
   * character adds (acc & 3) + 1, between 1 and 4, to one bucket, so for n characters the counts
   * sum to between n and 4n. Empty text leaves all buckets at zero.
   */
  public int[] bucketCounts(String text) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 660613804;
    int acc = reverseBytes ^ 0x27602aac;
    if (text == null)
      text = "";
    int length = Math.min(text.length(), 64);
    int[] buckets = new int[5];
    for (int i = 0; i < length; i++) {
      char ch = text.charAt(length - 1 - i);
      int t = mix + (mix ^ state);
      int branch = (state + state) * 539 & 3;
      if (branch != 0) {
        if (branch != 1) {
          acc -= t - state;
        } else {
          state ^= acc * seed - (seed + t) * 161;
        }
      } else {
        t = (state >> (t & 0x1f)) - (t + ch) * 659;
      }
      int u = Integer.lowestOneBit(acc) ^ t;
      mix = t - (state ^ Integer.reverseBytes(state) ^ u);
      for (int round = 0; round < 2; round++) {
      }
      state = mix - mix + (Integer.bitCount(mix) ^ acc);
      // Clearing the sign bit keeps the remainder in 0..4; a negative int would give a negative
      // remainder and an out-of-range index.
      buckets[((Integer.rotateLeft(mix, 19) + acc ^ state) & 0x7fffffff) % 5] += (acc & 3) + 1;
    }
    return buckets;
  }

  /**
   * Folds the first 32 longs into one long. Its low 32 bits are mix and its high 32 bits are
   * rotateLeft(mix, 13) ^ state ^ acc.
   */
  public long foldLongs(long[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 660613617;
    int acc = reverse ^ 0x276029f1;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long x = values[i];
      // Folds the 64-bit value to 32 bits by XORing its halves, the same folding Long.hashCode
      // uses; 0x0000000100000001 folds to 0.
      int f = (int) (x ^ x >>> 32);
      int t = (acc | state) ^ state & 0x28f;
      int u = t - (Integer.rotateLeft(state, t & 0x1f) - (mix + f) * 867);
      for (int round = 1; round >= 0; round--) {
        // For round 1 the test is mix <= mix, which always holds. For round 0 it is 0 <= mix, so a
        // negative mix takes the else branch.
        if (mix * round <= mix) {
          state += u + mix;
        } else {
          mix += state + state + ((u | round) ^ u & 0x2b7);
        }
      }
      state += (f + mix) * 99 - (Integer.highestOneBit(u) ^ state);
      acc = mix - mix;
    }
    return (long) (Integer.rotateLeft(mix, 13) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Splits the first 64 characters into pieces in forward order. Joining the pieces gives that
   * prefix back, no piece is empty, and null or empty text yields an empty list.
   */
  public List<String> splitByMask(String text) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 660613313;
    int acc = reverseBytes ^ 0x276028c1;
    if (text == null)
      text = "";
    int length = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < length; i++) {
      char ch = text.charAt(i);
      mix += state * state - (mix >> (state & 0x1f));
      state += mix >> (acc & 0x1f);
      for (int round = 3; round > 0; round--) {
        mix += (acc >> (mix & 0x1f)) + ((mix | ch) ^ mix & 0x2eb);
        acc -= Integer.rotateLeft(mix, seed & 0x1f) ^ acc - round;
      }
      if ((Integer.highestOneBit(seed) ^ state) > state) {
        mix += mix + state;
        state += mix * mix ^ state - ch;
      } else {
        acc += (mix + acc) * 13 - (mix >> (ch & 0x1f));
      }
      acc ^= acc >> (ch & 0x1f);
      sb.append(ch);
      // A boundary falls after a character when bits 1 and 2 of the mixed value are both zero.
      if (((Integer.rotateLeft(mix, 24) ^ state ^ acc) & 6) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0)
      out.add(sb.toString());
    return out;
  }

  /**
   * Builds a five-bucket histogram over the first 64 characters, read from last to first. Each
   * character adds (t & 3) + 1, between 1 and 4, to the bucket chosen by the sign-cleared hash
   * modulo 5.
   */
  public int[] histogramCounts(String text) {
    int state = seed;
    Integer.reverseBytes(state);
    if (text == null)
      text = "";
    int length = Math.min(text.length(), 64);
    int[] buckets = new int[5];
    int mix = 660613393;
    for (int i = 0; i < length; i++) {
      char ch = text.charAt(length - 1 - i);
      // Shifting state by its own low five bits leaves it unchanged when those bits are zero; any
      // other value loses bits off the top.
      state <<= state & 0x1f;
      int t = (state >> (state & 0x1f)) + (Integer.reverse(mix) ^ state);
      if (state - state <= ch) {
        mix = mix + (mix << (mix & 0x1f)) + (state ^ ch);
      } else {
        state += Integer.rotateRight(t, ch & 0x1f);
      }
      mix += (mix + t) * 61 + Integer.rotateLeft(t, ch & 0x1f);
      // & 3 keeps the selector in 0..3, matching the four explicit cases.
      int sel = (ch + t) * 849 & 3;
      switch (sel) {
      case 0:
        mix += mix >>> (seed & 0x1f) ^ state + t;
        break;
      case 1:
        mix -= Integer.rotateLeft(t, t & 0x1f);
        break;
      case 2:
        state = Integer.rotateLeft(t, seed & 0x1f);
        break;
      case 3:
        state += mix - mix;
        break;
      default:
        mix ^= seed + mix;
        break;
      }
      int hash = (Integer.rotateLeft(mix, 28) ^ state ^ t) & 0x7fffffff;
      buckets[hash % 5] += (t & 3) + 1;
    }
    return buckets;
  }

  /**
   * Mixes two ints and seed into one. a ^ b enters first, but a is also used alone to pick the
   * switch arm and to set a later shift distance, so a and b do not play the same role.
   */
  public int combine(int a, int b) {
    int x = b ^ a ^ seed;
    Integer.bitCount(x);
    int acc = 660613567 * x;
    int t = (x | seed) ^ x & 0x159;
    // This is (t * a) & 3. For even a the product is even, so only cases 0 and 2 can run.
    int d = t * a & 3;
    switch (d) {
    case 0:
      t += acc * x;
      break;
    case 1:
      acc = Integer.lowestOneBit(seed) ^ x;
      break;
    case 2:
      t -= (t + x) * 589 - (t + a);
      break;
    case 3:
      acc += x + acc + (acc >> (x & 0x1f));
      break;
    default:
      acc ^= (x << (seed & 0x1f)) + (x + x) * 985;
      break;
    }
    for (int round = 2; round > 0; round--) {
      // seed * acc may overflow; the comparison uses the wrapped int value.
      if (seed * acc < round) {
        acc += t + acc ^ ((t | a) ^ t & 0x158);
      } else {
        acc ^= Integer.rotateRight(acc, x & 0x1f) + (t + acc);
      }
    }
    return Integer.rotateLeft(acc, 16) ^ (x - seed ^ ((x | seed) ^ x & 0x1dd))
        ^ t + ((t >> (a & 0x1f)) + (acc + acc));
  }

  /**
   * Returns running XORs rather than sums. Each element yields a 64-bit term, and out[i] is the
   * XOR of the terms for elements 0..i; for terms T0, T1 the result is [T0, T0 ^ T1].
   */
  public long[] cumulativeLongs(int[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int m = 660613883;
    int c = reverseBytes ^ 0x27602afb;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int h = values[i];
      int sel = (Integer.highestOneBit(h) ^ m) & 3;
      switch (sel) {
      case 0:
        state ^= c * c - (m + h) * 837;
        break;
      case 1:
        m ^= (m + h) * 913;
        break;
      case 2:
        c ^= state - seed;
        break;
      case 3:
        c = Integer.bitCount(m) ^ m;
        break;
      default:
        c -= (state + c) * 323 + (c ^ m);
        break;
      }
      // The element's low five bits set both the rotate distance here and the left shift of c
      // below, so c loses its top r bits.
      int r = h & 31;
      int t = m - (Integer.rotateRight(c, r) - (state + m));
      c <<= r;
      m = (t ^ t * c) - (Integer.highestOneBit(c) ^ c);
      acc ^= (long) (Integer.rotateLeft(m, 29) + c ^ state) << 32 ^ m & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Runs value through ArrayMixer.scramble first and then mixes the scrambled value with seed; the
   * branch below compares against the scrambled value.
   */
  public int finalizeMix(int value) {
    int mixed = new ArrayMixer().scramble(value);
    int a = seed ^ mixed;
    int bitCount = Integer.bitCount(a);
    int c = 660613905;
    int b = bitCount ^ 0x27602b11;
    int t = (a + mixed) * 403 + (Integer.bitCount(660613905) ^ b);
    Integer.rotateLeft(t, b & 0x1f);
    Integer.lowestOneBit(t);
    // b stays fixed in these two rounds, so c ends up depending only on b, which comes from the
    // bit count of seed ^ mixed.
    for (int i = 0; i < 2; i++) {
      c = (c + b) * 557;
    }
    int u;
    if (t - c != mixed) {
      u = b ^ (Integer.reverseBytes(t) ^ b) + Integer.rotateLeft(c, t & 0x1f);
      c -= t * c - (u >>> (seed & 0x1f));
    } else {
      u = b - ((b | c) ^ b & 0x15e);
    }
    int v = (c ^ Integer.highestOneBit(t)) - (t + mixed) * 315;
    int w = (Integer.highestOneBit(u) ^ v) - (mixed + u) * 273;
    return Integer.rotateLeft(v, 20) ^ w ^ u;
  }

  /**
   * Counts words, first 32 only, under keys formed from the trimmed word plus a hex suffix from 0
   * to 1f; a null word contributes the empty string. The counts add up to the number of words
   * examined. The suffix depends on the evolving registers, so repeats of one word need not share
   * a key.
   */
  public Map<String, Integer> countHashedStrings(String[] words) {
    int a = seed;
    int reverse = Integer.reverse(a);
    int b = 660613511;
    int c = reverse ^ 0x27602987;
    int length = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < length; i++) {
      String word = words[i];
      // String.hashCode is the only path by which the word's text reaches the registers; a null
      // word maps to 0.
      int h = word == null ? 0 : word.hashCode();
      int[] terms = new int[4];
      b -= h;
      terms[0] = b + seed;
      terms[1] = b >>> (a & 0x1f);
      terms[2] = seed ^ a;
      terms[3] = (c | h) ^ c & 0x2b2;
      for (int j = 0; j < 4; j++) {
        a = (terms[j] | c) ^ c & 0x297 ^ c - b;
      }
      Integer.rotateRight(a, h & 0x1f);
      Integer.highestOneBit(b);
      Integer.highestOneBit(c);
      a = b - h;
      c = c ^ b ^ ((c | c) ^ c & 0x2a2);
      // Masking with 0x1f limits the suffix to 0..31, printed as one or two hex digits.
      String trimmed = (word == null ? "" : word.trim())
          + Integer.toHexString((Integer.rotateLeft(b, 12) ^ a ^ c) & 0x1f);
      // LinkedHashMap keeps keys in the order each first appeared.
      Integer prev = counts.get(trimmed);
      counts.put(trimmed, prev == null ? 1 : prev + 1);
    }
    return counts;
  }

  /**
   * Mixes two ints with seed into one; a also feeds the starting mix through its highest set bit.
   * pick is in 0..3, and the value 3 goes to the default arm.
   */
  public int combineTwo(int a, int c) {
    int x = c ^ a ^ seed;
    Integer.reverseBytes(x);
    int mix = 660613497 - (Integer.highestOneBit(a) ^ 0x27602979);
    int t = x + mix + ((x | mix) ^ x & 0x3af);
    int u = t ^ (Integer.highestOneBit(mix) ^ x) - (seed ^ t);
    int pick = Integer.rotateRight(mix, u & 0x1f) & 3;
    switch (pick) {
    case 0:
      mix += seed * x;
      break;
    case 1:
      u -= (a + x) * 413;
      break;
    case 2:
      u ^= (u << (mix & 0x1f)) - (u - u);
      break;
    default:
      u += seed * x + (mix ^ u);
      break;
    }
    int v = u - u * x + (mix << (seed & 0x1f));
    return Integer.rotateLeft(mix, 27) - v ^ x;
  }

  /**
   * Hashes the first 64 characters in forward order, with salt XORed into seed. Null text hashes
   * like the empty string, which returns a value built from the starting registers alone.
   */
  public int hashString(String text, int salt) {
    int a = salt ^ seed;
    int bitCount = Integer.bitCount(a);
    int b = 660613962;
    int c = bitCount ^ 0x27602b4a;
    if (text == null)
      text = "";
    int length = Math.min(text.length(), 64);
    for (int i = 0; i < length; i++) {
      char ch = text.charAt(i);
      // Round 1 runs first, then round 0. For round 1 the test holds for every non-negative b
      // except 1; for round 0 it holds exactly when b is non-negative.
      for (int round = 1; round >= 0; round--) {
        if ((b ^ round) >= round) {
          b = (b + ch) * 907 + (c << (c & 0x1f));
        } else {
          b ^= a - c;
        }
      }
      int mix = a + (a + ch) * 47;
      int t = mix - ((seed | mix) ^ mix & 0x323);
      b -= Integer.rotateRight(b, b & 0x1f);
      a = (t - (Integer.rotateRight(b, ch & 0x1f) ^ (seed + t) * 255)) * c ^ b * c;
      for (int round = 0; round < 3; round++) {
        c ^= a + a;
      }
    }
    return Integer.rotateLeft(b, 30) ^ a ^ c;
  }

  /**
   * Returns one mixed byte per input byte, first 32 only, keeping the low 8 bits of each mixed
   * int; salt ^ seed starts a.
   */
  public byte[] scrambleBytes(byte[] data, int salt) {
    int a = salt ^ seed;
    int reverse = Integer.reverse(a);
    int b = 660613685;
    int c = reverse ^ 0x27602a35;
    int length = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[length];
    for (int i = 0; i < length; i++) {
      // Java bytes are signed, so bb ranges over -128..127 in the arithmetic below, while bb &
      // 0x1f still gives a rotate distance in 0..31.
      byte bb = data[i];
      int shift = c & 0x1f;
      if (Integer.rotateLeft(b, shift) <= b) {
        b = c >>> ((b ^ Integer.rotateRight(c, bb & 0x1f)) & 0x1f);
      } else {
        a += Integer.rotateLeft(b, bb & 0x1f);
      }
      int t = a - (bb + c) * 897;
      int u = b + (t >>> (seed & 0x1f) ^ (t + b) * 839);
      int v = t ^ t;
      for (int round = 0; round < 4; round++) {
        u -= (v + c) * 147;
        v += Integer.bitCount(v) ^ v;
      }
      a = v - ((u | v) ^ v & 0x2b5 ^ (seed + c) * 429);
      b = c >>> shift;
      out[i] = (byte) (Integer.rotateLeft(b, 11) - c ^ a);
    }
    return out;
  }

  /**
   * Computes the greatest common divisor of |x| and |y|, each offset by a mixed amount, then XORs
   * it with more mixed bits. d, e, f and g come only from x, y and seed.
   */
  public long gcdMix(int x, int y) {
    int t = x ^ y ^ seed;
    int reverse = Integer.reverse(t);
    int b = 660613039;
    int c = (reverse ^ 0x276027af) * 660613039 ^ (seed ^ t);
    for (int i = 0; i < 2; i++) {
      b += Integer.bitCount(t) ^ t;
      c ^= c >>> (seed & 0x1f) ^ (t ^ c);
    }
    int d = t ^ Integer.rotateRight(c, t & 0x1f);
    int e = b ^ Integer.rotateRight(d, d & 0x1f) - Integer.rotateLeft(d, seed & 0x1f);
    int f = e ^ (d >> (e & 0x1f)) - (Integer.bitCount(c) ^ e);
    int g = c & 0x360 ^ (c | x);
    // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648. Adding (d & 0xff)
    // + 1 keeps A at least 1, and B likewise, so the loop runs at least once and never divides by
    // zero.
    long A = Math.abs((long) x) + (d & 0xff) + 1L;
    long B = Math.abs((long) y) + (f & 0xff) + 1L;
    // Euclid's algorithm
    while (B != 0) {
      // Example: A = 12, B = 18. Then 12 % 18 = 12 gives (18, 12), next (12, 6), then (6, 0),
      // leaving A = 6.
      long tmp = A % B;
      A = B;
      B = tmp;
    }
    // The int on the right is sign-extended to long, so a negative value flips all upper 32 bits
    // of the result.
    return A ^ (d ^ Integer.rotateLeft(f, 31) ^ g);
  }

  /**
   * Folds the first 32 longs, each reduced to 32 bits by XORing its halves, into one long with a
   * in the low 32 bits.
   */
  public long mixLongs(long[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int a = 660613185;
    int c = reverse ^ 0x27602841;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i += 1) {
      long v = values[i];
      int part = (int) (v ^ v >>> 32);
      int b = (state + a) * 227 - (Integer.reverse(a) ^ c);
      // Parses as (a - seed) & 3, so mod is in 0..3 and the default arm handles the value 3.
      int mod = a - seed & 3;
      switch (mod) {
      case 0:
        c += Integer.rotateLeft(b, part & 31) + (b >>> (a & 31));
        break;
      case 1:
        c ^= c - c + (a - b);
        break;
      case 2:
        a ^= b * b;
        break;
      default:
        b ^= (a + b) * 853 - (b ^ c);
        break;
      }
      state = b - ((a | b) ^ a & 0x335);
      c ^= state;
      a = (seed ^ a) - a * c;
    }
    return (long) (Integer.rotateLeft(a, 10) + c ^ state) << 32 ^ a & 0xffffffffL;
  }

  /**
   * Returns the last index among the first 32 whose derived value equals key, or -1. seed ^ key
   * starts a. The element enters through the comparison seed + a < v and, when that holds, through
   * v ^ d.
   */
  public int findMatchIndex(int[] values, int key) {
    int a = seed ^ key;
    int reverseBytes = Integer.reverseBytes(a);
    int c = 660613069;
    int b = reverseBytes ^ 0x276027cd;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int hit = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      a ^= Integer.rotateLeft(c, a & 0x1f) - b * c;
      int state = Integer.rotateLeft(c, seed & 0x1f);
      // seed + a may wrap; the comparison uses the int result.
      if (seed + a < v) {
        int d = state + (c >>> (a & 0x1f));
        state = d - ((v ^ d) + (Integer.bitCount(d) ^ d));
      } else {
        c -= c * c;
      }
      b = state - ((c | a) ^ c & 0x11d);
      if ((Integer.rotateLeft(c, 11) ^ a ^ b) == key)
        hit = i;
    }
    return hit;
  }

  /**
   * Splits the first 64 characters in forward order. A boundary falls after a character when bit 1
   * of the mixed value is zero, and joining the pieces gives the prefix back.
   */
  public List<String> splitOnBit(String text) {
    int a = seed;
    int bitCount = Integer.bitCount(a);
    int b = 660613760;
    int c = bitCount ^ 0x27602a80;
    if (text == null)
      text = "";
    int length = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < length; i++) {
      char ch = text.charAt(i);
      int t = (a >> (a & 0x1f)) + (c + ((b | c) ^ b & 0x3f) ^ b);
      int u = t + b * t;
      int v = b - u;
      c = u + (u + b - (b + ch) * 451);
      int w = v ^ b + v;
      if (seed + w <= c) {
        c += w + ch + (b << (w & 0x1f));
      } else {
        int next = b + 1;
        b -= next + next * 769;
      }
      // lowestOneBit keeps only the lowest set bit of the character code: 'A' (65) gives 1, 'B'
      // (66) gives 2, and a NUL character gives 0.
      a = w ^ Integer.lowestOneBit(ch);
      sb.append(ch);
      if (((Integer.rotateLeft(b, 4) ^ a ^ c) & 2) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0)
      out.add(sb.toString());
    return out;
  }

  /**
   * Splits the first 64 characters read from last to first, so pieces hold reversed text. A
   * boundary falls when bit 2 of the mixed value is zero.
   */
  public List<String> splitOnMask(String text) {
    int a = seed;
    int reverseBytes = Integer.reverseBytes(a);
    int c = 660613576;
    int b = reverseBytes ^ 0x276029c8;
    if (text == null)
      text = "";
    int length = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < length; i++) {
      char ch = text.charAt(length - 1 - i);
      // Parses as a ^ ((b - a) + b * ch) ^ (seed ^ c), because arithmetic binds tighter than ^.
      a = a ^ b - a + b * ch ^ (seed ^ c);
      for (int round = 0; round < 3; round++) {
        b -= c >> (a & 0x1f);
        a ^= Integer.rotateLeft(b, c & 0x1f) ^ a - a;
      }
      c = Integer.bitCount(seed) ^ b;
      int branch = 3 & (b ^ b);
      if (branch != 0) {
        if (branch == 1) {
          c += (b + b) * 33;
        } else {
          a ^= seed;
        }
      } else {
        a ^= a * a;
      }
      sb.append(ch);
      if (((Integer.rotateLeft(c, 29) ^ a ^ b) & 4) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0)
      out.add(sb.toString());
    return out;
  }

  /**
   * Mixes value with seed into one int. seed ^ value seeds three derived values m, k and c, four
   * multiply-and-shift rounds spread v, and the result folds v back in with value and c.
   */
  public int mixValue(int value) {
    int b = seed ^ value;
    int c = Integer.reverse(b) ^ 0x276029c6;
    int m = b ^ (660613574 + b) * 331;
    int rot = Integer.rotateRight(m, seed & 0x1f);
    int k = 0x276029c6 ^ seed ^ rot;
    int v = m - (((k | value) ^ k & 0x189) - (Integer.highestOneBit(seed) ^ c));
    for (int round = 0; round < 4; round++) {
      int step = (v + c) * 637;
      // c does not change inside the loop, so all four rounds shift by the same distance.
      v = step + (step << (c & 0x1f));
    }
    int w = v + value * c;
    int result = (c + w) * 901 + w * k;
    int tail;
    if (c - c > 4) {
      result += c - k;
      tail = seed + k - (result + result) ^ k;
    } else {
      tail = k - ((seed | k) ^ k & 0x13a ^ Integer.rotateLeft(k, k & 0x1f));
    }
    return result ^ Integer.rotateLeft(tail, 19) - c;
  }

  /**
   * Builds an eleven-bucket histogram over the first 64 characters in forward order. Each
   * character adds (b & 3) + 1, between 1 and 4, to one bucket.
   */
  public int[] histogramMod11(String text) {
    int a = seed;
    int bitCount = Integer.bitCount(a);
    int c = 660613326;
    int b = bitCount ^ 0x276028ce;
    if (text == null)
      text = "";
    int length = Math.min(text.length(), 64);
    int[] buckets = new int[11];
    for (int i = 0; i < length; i++) {
      char ch = text.charAt(i);
      // Parses as (c << (a & 0x1f)) & 3. Any shift of 2 or more clears both low bits, so k is 0
      // unless a & 0x1f is 0 or 1.
      int k = c << (a & 0x1f) & 3;
      switch (k) {
      case 0:
        c = ((c | c) ^ c & 0x3db) - (c ^ seed);
        break;
      case 1:
        a = a - seed + (a + c);
        break;
      case 2:
        c += c - a;
        break;
      case 3:
        a = (ch + c) * 743;
        break;
      default:
        a -= a << (b & 0x1f);
        break;
      }
      int s = a - (Integer.rotateRight(c, seed & 0x1f) ^ c - c);
      a = s - (c * s ^ (b + b) * 885);
      b = a + a - (b & 0x13d ^ (b | b));
      // Clearing the sign bit keeps the bucket index in 0..10.
      buckets[((Integer.rotateLeft(c, 1) ^ a ^ b) & 0x7fffffff) % 11] += (b & 3) + 1;
    }
    return buckets;
  }

  /**
   * Produces one byte per input byte, first 32 only, from registers seeded by salt ^ seed, keeping
   * the low 8 bits of each mixed int.
   */
  public byte[] mixBytes(byte[] data, int salt) {
    int q = salt ^ seed;
    int reverse = Integer.reverse(q);
    int s = 660613929;
    int r = reverse ^ 0x27602b29;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      for (int round = 0; round < 2; round++) {
        r -= r >> (r + r <= r ? r & 31 : s & 31);
      }
      q ^= s ^ Integer.bitCount(s);
      s = (Integer.rotateRight(r, seed & 0x1f) ^ seed * r) - (q + q) * 349;
      out[i] = (byte) (Integer.rotateLeft(s, 29) ^ q ^ r);
    }
    return out;
  }

  /**
   * Folds up to 16 rows of up to 16 columns into one long with b as its low 32 bits. A null matrix
   * gives zero rows, and null rows are skipped.
   */
  public long hashMatrix(int[][] mat) {
    int a = seed;
    int reverseBytes = Integer.reverseBytes(a);
    int b = 660613484;
    int c = reverseBytes ^ 0x2760296c;
    int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < rows; i += 1) {
      int[] row = mat[i];
      if (row != null) {
        // Each row's own length is capped separately, so rows of different lengths are handled.
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j += 1) {
          int v = mat[i][j];
          b ^= (a + a) * 705;
          for (int k = 0; k < 2; k++)
            c -= a * a;
          a -= seed + a;
          c *= b;
        }
      }
    }
    return (long) (Integer.rotateLeft(b, 13) + c ^ a) << 32 ^ b & 0xffffffffL;
  }

  /**
   * Counts keys, first 32 only, under the trimmed key plus a hex suffix from 0 to 1f. A null key
   * counts under the suffix alone, and the counts sum to the number of keys examined.
   */
  public Map<String, Integer> countTrimmedKeys(String[] keys) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x27602b17;
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> acc = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String t = keys[i];
      int h = t == null ? 0 : t.hashCode();
      for (int step = 0; step < 3; step++) {
        // The left side depends only on seed, so within a call the outcome of the test changes
        // only as b changes.
        if (Integer.rotateLeft(660613911, seed & 0x1f) >= b) {
          a = Integer.rotateRight(b, b & 0x1f) - (a << (h & 0x1f));
        } else {
          b ^= Integer.highestOneBit(a) ^ a;
        }
      }
      b ^= (seed | b) ^ b & 0x182;
      int d = a ^ (Integer.reverseBytes(h) ^ a) - (a - h);
      for (int k = 0; k < 4; k++) {
        // d is fixed in this loop, so b drops by the same amount four times.
        b -= d >>> (d & 0x1f);
      }
      a = d - (Integer.rotateLeft(660613911, seed & 0x1f) - ((b | d) ^ b & 0xa9));
      String skey = (t == null ? "" : t.trim())
          + Integer.toHexString((Integer.rotateLeft(660613911, 28) + b ^ a) & 0x1f);
      Integer cur = acc.get(skey);
      acc.put(skey, cur == null ? 1 : cur + 1);
    }
    return acc;
  }

  /**
   * Returns the last index among the first 32 whose derived value equals key, or -1 when none
   * matches or the array is empty.
   */
  public int findMatch(int[] values, int key) {
    int b = seed ^ key;
    int reverseBytes = Integer.reverseBytes(b);
    int m = 660613551;
    int c = reverseBytes ^ 0x276029af;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int ok = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = m ^ m * m - (c >>> (c & 0x1f));
      int u = c ^ (v ^ t ^ seed * t);
      int w = t + ((u + b) * 577 - (b + b) * 993);
      m = w - (Integer.rotateRight(u, b & 0x1f) ^ (Integer.highestOneBit(w) ^ u));
      // The test holds when b is at most zero and the sum does not wrap; a wrapped sum can flip
      // the outcome.
      if (b + m <= m) {
        c = u - (m - u ^ Integer.rotateRight(m, u & 0x1f));
        m = Integer.rotateRight(m, seed & 0x1f) + (seed ^ b);
      } else {
        c = (m + m) * 337;
      }
      b += c ^ m;
      if ((Integer.rotateLeft(m, 1) + c ^ b) == key)
        ok = i;
    }
    return ok;
  }

  /**
   * Splits the first 64 characters read from last to first. A boundary falls when bit 1 of the
   * mixed value is zero, and joining the pieces gives the reversed prefix.
   */
  public List<String> splitReversed(String text) {
    int a = seed;
    int reverse = Integer.reverse(a);
    int b = 660613443;
    int c = reverse ^ 0x27602943;
    if (text == null)
      text = "";
    int length = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < length; i++) {
      char ch = text.charAt(length - 1 - i);
      c -= (Integer.lowestOneBit(b) ^ b) - (b - ch);
      int t = b ^ (c >> (b & 0x1f) ^ a - seed);
      for (int round = 0; round < 3; round++) {
        c ^= t - t;
      }
      b = t ^ (t << (t & 0x1f)) - (c << (seed & 0x1f));
      sb.append(ch);
      if (((Integer.rotateLeft(b, 10) + c ^ a) & 2) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0)
      out.add(sb.toString());
    return out;
  }

  /**
   * Like hashMatrix, but reads each row right to left within its first 16 columns; for a 20-column
   * row it takes columns 15 down to 0.
   */
  public long hashMatrixReversed(int[][] mat) {
    int a = seed;
    int reverseBytes = Integer.reverseBytes(a);
    int b = 660613818;
    int c = reverseBytes ^ 0x27602aba;
    int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = mat[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int v = mat[i][cols - 1 - j];
          int t = b + ((b + v) * 141 ^ Integer.rotateRight(c, a & 0x1f));
          for (int round = 0; round < 2; round++) {
            if (t << (c & 0x1f) == a) {
              c ^= Integer.rotateLeft(a, t & 0x1f);
            } else {
              a ^= (seed + a) * 275;
            }
          }
          int u = t << (c & 0x1f) ^ (Integer.lowestOneBit(a) ^ c);
          for (int round = 0; round < 3; round++) {
            // Integer.reverse(round) is 0 for round 0, sets the top bit for round 1 and the next
            // bit for round 2. The rotate moves a by 0, 1 or 2 places.
            u = u - v ^ (Integer.reverse(round) ^ a ^ Integer.rotateLeft(a, round & 0x1f));
          }
          int w = u ^ ((a + u) * 931 ^ (u + seed) * 463);
          // Unsigned shift by seed's low five bits, which is 25 for seed 4121; if those bits were
          // zero, this would clear c.
          c ^= c >>> (seed & 0x1f);
          b = w - (Integer.highestOneBit(seed) ^ w);
        }
      }
    }
    return (long) (Integer.rotateLeft(b, 27) - c ^ a) << 32 ^ b & 0xffffffffL;
  }

  /**
   * Returns the last index among the first 32 whose derived value equals key, or -1. Each element
   * enters only through its low five bits, used as a shift distance.
   */
  public int locateMatch(int[] values, int key) {
    int a = seed ^ key;
    int b = Integer.reverseBytes(a) ^ 0x276027e9;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int hit = -1;
    for (int i = 0; i < n; i++) {
      int shift = values[i] & 0x1f;
      int t = b - (b + b ^ b >>> shift);
      int u = t ^ t - 660613097;
      a -= u & 0x63 ^ (u | 0x276027e9);
      b = Integer.lowestOneBit(a) ^ 0x276027e9;
      for (int round = 0; round < 3; round++) {
        // b ^ b is zero, so after the loop b is (660613097 << shift) - (660613097 - seed), set by
        // the element's shift and seed alone.
        b = (b ^ b) + (660613097 << shift) - (660613097 - seed);
      }
      if ((Integer.rotateLeft(660613097, 24) ^ a ^ b) == key)
        hit = i;
    }
    return hit;
  }

  /**
   * Counts words, first 32 only, under the trimmed word plus a hex suffix from 0 to 1f. Null words
   * count under the suffix alone, and the counts sum to the number of words examined.
   */
  public Map<String, Integer> countKeyedStrings(String[] words) {
    int a = seed;
    int reverseBytes = Integer.reverseBytes(a);
    int b = 660613591;
    int c = reverseBytes ^ 0x276029d7;
    int length = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < length; i++) {
      String word = words[i];
      int h = word == null ? 0 : word.hashCode();
      int t = c - (a ^ h);
      int u = b - (a + a) + (t >> (t & 0x1f) ^ (Integer.reverse(seed) ^ t));
      int branch = t * t & 3;
      int delta;
      if (branch != 0) {
        int left;
        int right;
        if (branch != 1) {
          left = t * u;
          right = u - u;
        } else {
          left = Integer.reverse(t) ^ a;
          right = u << (seed & 0x1f);
        }
        delta = left - right;
      } else {
        delta = Integer.reverseBytes(u) ^ u;
      }
      // c, a and b are each rebuilt from t, u and delta, so the word's hash reaches the registers
      // used for the next word.
      c = t + delta;
      a -= (c + u) * 949;
      b = u - (h + a);
      String trimmed = (word == null ? "" : word.trim())
          + Integer.toHexString((Integer.rotateLeft(b, 14) + c ^ a) & 0x1f);
      Integer prev = counts.get(trimmed);
      counts.put(trimmed, prev == null ? 1 : prev + 1);
    }
    return counts;
  }

  /**
   * Derives one int per element, first 32 only, and sorts them with an insertion sort. Equal
   * values keep their relative order, because an element moves only past strictly greater values,
   * or strictly smaller ones when descending.
   */
  public int[] mixAndInsertionSort(int[] values, boolean descending) {
    int a = seed;
    int reverseBytes = Integer.reverseBytes(a);
    int b = 660613378;
    int c = reverseBytes ^ 0x27602902;
    int length = (values == null) ? 0 : Math.min(values.length, 32);
    int[] result = new int[length];
    for (int i = 0; i < length; i++) {
      int v = values[i];
      b += a >> (c & 0x1f);
      int t = a + (a + b);
      for (int round = 3; round >= 0; round--) {
        // b - seed may wrap; it is compared against round 3, 2, 1, 0 in turn.
        if (b - seed >= round) {
          b += b * c - seed * b;
        } else {
          t += b * round ^ c >> (b & 0x1f);
        }
      }
      // (bitCount(b) ^ b) & 3 is in 0..3, so the four explicit cases cover every value.
      int sel = (Integer.bitCount(b) ^ b) & 3;
      switch (sel) {
      case 0:
        b -= ((c | v) ^ c & 0x276) - (b ^ b);
        break;
      case 1:
        c -= c + t;
        break;
      case 2:
        t += (v + b) * 197;
        break;
      case 3:
        c -= (b >> (b & 0x1f)) + c * t;
        break;
      default:
        c += t - seed + (v + t);
        break;
      }
      int u = t ^ t - b;
      int w = (Integer.bitCount(seed) ^ c) - (u + c);
      a = (seed ^ c) + w;
      result[i] = Integer.rotateLeft(b, 19) ^ a ^ c;
    }
    // insertion sort
    for (int i = 1; i < length; i++) {
      int current = result[i];
      int j;
      // Example, ascending on [3, 1, 2]: inserting 1 shifts 3 right, giving [1, 3, 2]; inserting 2
      // shifts 3 again, giving [1, 2, 3].
      for (j = i - 1; j >= 0 && (descending ? result[j] < current : result[j] > current); j--) {
        result[j + 1] = result[j];
      }
      result[j + 1] = current;
    }
    return result;
  }

  /**
   * Hashes the first 64 characters in forward order; salt ^ seed starts a, and the return combines
   * b, c and a.
   */
  public int hashStringMix(String text, int salt) {
    int a = salt ^ seed;
    int reverse = Integer.reverse(a);
    int b = 660613061;
    int c = reverse ^ 0x276027c5;
    if (text == null)
      text = "";
    int length = Math.min(text.length(), 64);
    for (int i = 0; i < length; i++) {
      char ch = text.charAt(i);
      int t = b + a;
      b ^= b + b;
      int u = t - a + t;
      for (int round = 0; round < 4; round++) {
        a += u - seed;
        // Parses as (b | u) ^ (u & 0xc6), because & binds tighter than ^.
        b = (b | u) ^ u & 0xc6;
      }
      int v;
      // An unsigned shift by a non-zero distance gives a non-negative value, so a negative u sends
      // such characters to the first branch. For characters like ' ' (32) the distance is 0, and b
      // is compared unchanged.
      if (b >>> (ch & 0x1f) > u) {
        v = u - ((a | ch) ^ a & 0x1bc);
        b = a * b - (b ^ ch) ^ b;
      } else {
        v = (a ^ seed) + a * b;
      }
      int w = Integer.rotateLeft(b, v & 0x1f) ^ v;
      c = w ^ (seed + a ^ ((w | seed) ^ w & 0x30e));
    }
    return Integer.rotateLeft(b, 23) - c ^ a;
  }

  /**
   * Same output shape as hashKeys: prefix + key + hex suffix, value as text, later collisions
   * replacing earlier values. Here the key's hashCode feeds c and a, so the suffix depends on the
   * key text and on the entries before it.
   */
  public Map<String, String> hashKeysRotated(Map<String, String> input, String prefix) {
    int a = seed;
    int c = Integer.reverseBytes(a) ^ 0x276027f9;
    Map<String, String> output = new LinkedHashMap<String, String>();
    if (input == null)
      return output;
    if (prefix == null)
      prefix = "";
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int h = key.hashCode();
      c = c - (0x276027f9 ^ c) - (660613113 >>> (h & 0x1f) ^ 660613113 - a)
          ^ (a + a) * 939 + 660613113 * h ^ a >> 25;
      a -= Integer.bitCount(h) ^ c;
      for (int round = 3; round >= 0; round--) {
        // a >>> 25 is the top seven bits of a, 0..127. The first branch runs only when they are at
        // most the current round.
        if (a >>> 25 <= round) {
          c = Integer.rotateRight(a, seed & 0x1f);
        } else {
          a += (660613113 << (seed & 0x1f)) + a * round;
        }
      }
      String suffix = Integer.toHexString(Integer.rotateLeft(660613113, 17) + c ^ a);
      output.put(prefix + key + suffix, String.valueOf(entry.getValue()));
    }
    return output;
  }

  /**
   * Hashes the first 64 characters from last to first, so "ab" and "ba" are processed in opposite
   * orders; salt ^ seed starts a.
   */
  public int hashStringReversed(String text, int salt) {
    int a = salt ^ seed;
    int bitCount = Integer.bitCount(a);
    int b = 660613411;
    int c = bitCount ^ 0x27602923;
    if (text == null)
      text = "";
    int length = Math.min(text.length(), 64);
    for (int i = 0; i < length; i++) {
      char ch = text.charAt(length - 1 - i);
      int t = Integer.highestOneBit(c) ^ b;
      // Parses as b ^ a ^ (a + ch).
      int u = b ^ a ^ a + ch;
      int v = u ^ (u << (t & 0x1f) ^ (Integer.reverse(ch) ^ u));
      c = t + (((a | a) ^ a & 0x22b) + Integer.rotateLeft(v, a & 0x1f));
      int w = v + (ch + v) * 77;
      b = w + (c << (w & 0x1f));
    }
    return Integer.rotateLeft(b, 12) + c ^ a;
  }

  /**
   * Scales each of the first 32 values by a factor of 1..128 over |c|+1, so signs, zeros and NaN
   * pass through.
   */
  public double[] scaleDoubles(double[] values) {
    int a = seed;
    int reverse = Integer.reverse(a);
    int b = 660613660;
    int c = reverse ^ 0x27602a1c;
    int length = (values == null) ? 0 : Math.min(values.length, 32);
    double[] result = new double[length];
    for (int i = 0; i < length; i++) {
      Double.doubleToLongBits(values[i]);
      // Parses as c += highestOneBit(b) ^ b ^ (c - a).
      c += Integer.highestOneBit(b) ^ b ^ c - a;
      int t = b ^ (b ^ b ^ (a ^ a));
      for (int round = 0; round < 3; round++) {
        c += Integer.rotateRight(c, c & 0x1f) - (a + c);
        a = t + t + (t >> (c & 0x1f));
      }
      int u = t - ((t + t) * 711 ^ c >>> (seed & 0x1f));
      b = u + ((c ^ u) + (u >> (a & 0x1f)));
      double factor = (((Integer.rotateLeft(b, 23) ^ a ^ c) & 0x7f) + 1.0);
      result[i] = values[i] * factor / (Math.abs((double) c) + 1.0);
    }
    return result;
  }

  /**
   * Same output shape as hashKeys. The key's hashCode h drives t, c, a and b, so the suffix
   * depends on the key text and the entries before it.
   */
  public Map<String, String> hashKeysMixed(Map<String, String> input, String prefix) {
    int a = seed;
    int bitCount = Integer.bitCount(a);
    int b = 660613646;
    int c = bitCount ^ 0x27602a0e;
    Map<String, String> output = new LinkedHashMap<String, String>();
    if (input == null)
      return output;
    if (prefix == null)
      prefix = "";
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int h = key.hashCode();
      int t = c - (c + h + (b ^ c));
      int u = Integer.rotateRight(b, seed & 0x1f) + Integer.rotateRight(a, seed & 0x1f);
      for (int round = 0; round < 3; round++) {
        if (Integer.rotateLeft(u, t & 0x1f) > a) {
          t -= ((t | h) ^ t & 0x30c) - (u + u) * 253;
        } else {
          a = Integer.rotateLeft(a, seed & 0x1f) ^ t + u;
        }
      }
      for (int round = 1; round >= 0; round--) {
        t ^= Integer.rotateLeft(t, a & 0x1f) - (t + t) * 959;
        u ^= (u << (round & 0x1f)) - (u - a);
      }
      c = t - ((a >>> (h & 0x1f)) + t * h);
      a += (c | h) ^ c & 0x3c8;
      b = u + (((h | a) ^ a & 0x130) - ((seed | u) ^ u & 0x3cd));
      String suffix = Integer.toHexString(Integer.rotateLeft(b, 24) ^ a ^ c);
      output.put(prefix + key + suffix, String.valueOf(entry.getValue()));
    }
    return output;
  }

  /**
   * Produces one byte per input byte, first 32 only, from registers started by salt ^ seed. The
   * switch on (a - bb) & 3 varies the mixing per byte, and case 3 leaves u and b as they are.
   */
  public byte[] mixBytesStepped(byte[] data, int salt) {
    int a = salt ^ seed;
    Integer.reverseBytes(a);
    int length = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[length];
    int b = 660613795;
    for (int i = 0; i < length; i++) {
      byte bb = data[i];
      // t and b advance from b and seed alone, before the data byte is used.
      int t = (b + seed) * 751;
      b = b * seed + (b + t);
      int u = t - bb ^ t - a ^ t;
      int sel = a - bb & 3;
      switch (sel) {
      case 0:
        u ^= b << (seed & 0x1f);
        break;
      case 1:
        b += a & 0x392 ^ (a | a) ^ Integer.rotateLeft(b, bb & 0x1f);
        break;
      case 2:
        u -= seed * a - Integer.rotateRight(a, a & 0x1f);
        break;
      case 3:
        break;
      default:
        b = (a + u) * 497 ^ bb + a;
        break;
      }
      int v = u + b;
      a = v - ((v | u) ^ v & 0x1e1 ^ (seed ^ v));
      // Parses as a ^ (rotateLeft(b, 24) + u); the byte cast keeps the low 8 bits.
      out[i] = (byte) (a ^ Integer.rotateLeft(b, 24) + u);
    }
    return out;
  }

  /**
   * Derives one int per element, first 32 only, then sorts them with the selection sort used by
   * mixAndSort.
   */
  public int[] rankMixed(int[] values, boolean descending) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x27602b0b;
    int length = (values == null) ? 0 : Math.min(values.length, 32);
    int[] result = new int[length];
    for (int i = 0; i < length; i++) {
      int v = values[i];
      int t = b ^ 0x27602b0b;
      int u = a - (t ^ t);
      int w = b - Integer.rotateRight(660613899, seed & 0x1f);
      for (int round = 0; round < 2; round++) {
        // u + w > w holds when u is positive and the sum does not wrap. In the first branch, v's
        // low five bits set the shift.
        if (u + w > w) {
          w ^= (u >>> (v & 0x1f)) - (seed ^ 0x27602b0b);
        } else {
          w = 660613378 - w * 660613899;
        }
      }
      b = w ^ u ^ (u & 0x2a9 ^ (u | 0x27602b0b));
      a = Integer.lowestOneBit(b) ^ 0x27602b0b;
      result[i] = Integer.rotateLeft(660613899, 18) ^ a ^ b;
    }
    // selection sort
    for (int i = 0; i < length; i++) {
      int best = i;
      for (int j = i + 1; j < length; j++) {
        if (descending ? result[j] > result[best] : result[j] < result[best]) {
          best = j;
        }
      }
      int temp = result[i];
      result[i] = result[best];
      result[best] = temp;
    }
    return result;
  }

  /**
   * Returns one derived int per element, first 32 only, in input order, without sorting.
   */
  public int[] mixInts(int[] values) {
    int a = seed;
    int reverseBytes = Integer.reverseBytes(a);
    int b = 660613012;
    int c = reverseBytes ^ 0x27602794;
    int length = (values == null) ? 0 : Math.min(values.length, 32);
    int[] result = new int[length];
    for (int i = 0; i < length; i++) {
      int v = values[i];
      // Parses as (c + c) ^ (a << (seed & 0x1f)); with seed 4121 the shift is 25.
      int t = c + c ^ a << (seed & 0x1f);
      a += seed ^ t;
      int u = t & 0x10c ^ (t | a);
      c = u + u;
      for (int round = 0; round < 3; round++) {
        // a and seed do not change inside this loop, so all three rounds take the same arm.
        b ^= (Integer.reverseBytes(seed) ^ a) >= 1 ? (b + c) * 759 : seed * c;
      }
      result[i] = Integer.rotateLeft(b, 23) + c ^ a;
    }
    return result;
  }

  /**
   * Mixes value with seed into one int. A switch picks one of four adjustments, two rounds compare
   * b - a with the round, and the return folds t, u and c.
   */
  public int foldInt(int value) {
    int a = seed ^ value;
    int bitCount = Integer.bitCount(a);
    int b = 660613591;
    int high = a | 0x276029d7;
    int c = (bitCount ^ 0x276029d7) - (a & 0xaa ^ high);
    // 553 leaves remainder 1 modulo 4, so the selector equals (c + a) & 3; the value 3 goes to the
    // default arm.
    int sel = (c + a) * 553 & 3;
    switch (sel) {
    case 0:
      c += a - value - (high ^ a & 0x1cb);
      break;
    case 1:
      c -= (a + a) * 853;
      break;
    case 2:
      a += Integer.reverseBytes(c) ^ a ^ seed + c;
      break;
    default:
      b = 660613591 - (660613591 << (value & 0x1f));
      break;
    }
    for (int round = 2; round > 0; round--) {
      if (b - a != round) {
        c ^= a ^ value;
      } else {
        b -= a ^ b;
      }
    }
    int t = c - c ^ (Integer.reverse(seed) ^ a);
    int u = c >>> (seed & 0x1f);
    return Integer.rotateLeft(t - (t - a), 27) ^ u ^ c;
  }

  /**
   * Mixes value with seed into one int. Four rounds rework c from its own byte-reversed form, two
   * rounds conditionally update b, and the return combines b, c, a and value.
   */
  public int twistInt(int value) {
    int a = seed ^ value;
    Integer.reverseBytes(a);
    int b = 660613451;
    int t = seed ^ 0x2760294b;
    int c = t + (a - 660613451 + (t << (a & 0x1f)));
    for (int round = 0; round < 4; round++) {
      int u = c - (Integer.reverseBytes(c) ^ c);
      c = u ^ ((660613451 + u) * 705 ^ 0x27602803);
    }
    for (int round = 2; round > 0; round--) {
      // c is compared after shifting right by 2, then by 1. The else branch runs only for c from
      // 72 to 75 in round 2, or c of 36 or 37 in round 1.
      if (c >> (round & 0x1f) != 18) {
        b += (b | a) ^ b & 0x19b;
      } else {
        c ^= (a + b) * 337 ^ b * b;
      }
    }
    int v = b + a;
    return Integer.rotateLeft(b + ((Integer.reverse(seed) ^ c) - (value + c)), 21) ^ (a ^ v - v * 977) ^ c;
  }

  /**
   * Returns the last index among the first 32 whose derived value equals key, or -1 when none
   * matches or the array is empty.
   */
  public int indexOfSlot(int[] values, int key) {
    int u = seed ^ key;
    int bitCount = Integer.bitCount(u);
    int a = 660613456;
    int c = bitCount ^ 0x27602950;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int hit = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int m;
      // An unsigned shift by a non-zero distance shrinks a positive a and makes a negative a
      // non-negative. The test therefore holds exactly for positive a when seed & 0x1f is not
      // zero, as with seed 4121.
      if (a >>> (seed & 0x1f) < a) {
        c = a + seed;
        m = u + a;
      } else {
        m = (c + u) * 899;
      }
      a = a - m ^ (u + u) * 655;
      int b = u - (a - c - a * u);
      u = b - (Integer.highestOneBit(seed) ^ b);
      // Parses as (rotateLeft(a, 24) - c) ^ u.
      if ((Integer.rotateLeft(a, 24) - c ^ u) == key) {
        hit = i;
      }
    }
    return hit;
  }
}
