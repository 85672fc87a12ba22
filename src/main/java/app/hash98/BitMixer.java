/*
 * Turns strings, int and long arrays, int pairs and matrices into hashes, derived arrays, encoded
 * strings, sorted derived values, counts and index lookups. Each routine starts its local
 * accumulators from the shared field state plus fixed constants. It folds each input element into
 * them in order and reads its output from accumulator bits. Accumulators carry from one element to
 * the next, so an output at position i depends on every earlier element and on their order.
 * Strings are cut to 64 characters, arrays to 32 elements and matrices to 16 by 16 cells, and null
 * inputs act as empty. No method assigns a field.
 */
package app.hash98;

import app.hash103.HashMixer13;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines; every result depends only on the inputs and {@link #state}.
 * Array and string inputs are capped in length before they are processed.
 */
public final class BitMixer {
  /**
   * Every method copies this value into its accumulators on entry, and several read it again
   * inside their loops. It is public and mutable, so a caller that changes it changes every later
   * result, and two instances give equal outputs only while their state values match.
   */
  public int state = 243641;
  public final long seed;

  /**
   * Only seed is assigned here; state keeps its field initializer, so every new instance starts
   * with the same state.
   */
  public BitMixer() {
    seed = 346856150L;
  }

  /**
   * Cuts the first 64 characters of s into consecutive pieces whose concatenation is exactly that
   * prefix. After each character is appended, bit 1 of a mixed value decides whether the current
   * piece ends there. A piece is flushed only after an append, so no piece is empty, and a null or
   * empty string gives an empty array.
   */
  public String[] splitWords(String s) {
    int acc = this.state;
    int bitCount = Integer.bitCount(acc);
    int x = 346856286;
    int y = bitCount ^ 0x14ac9b5e;
    if (s == null) { s = ""; }
    int len = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < len; pos++) {
      char ch = s.charAt(pos);
      // step is rebuilt from the evolving acc and x for each character, so the same character at
      // two positions usually mixes differently.
      int step = y - (Integer.reverse(acc) ^ x);
      int round = 3;
      // Runs three passes with shift 3, 2 and 1. Each pass either folds the character's bit count
      // into acc or replaces x, depending on how the rotated acc compares with x.
      do {
        int shift = round & 0x1f;
        if (Integer.rotateRight(acc, shift) <= x) {
          acc -= Integer.bitCount(ch) ^ acc ^ x - acc;
        } else {
          x = Integer.rotateLeft(step, shift);
        }
      } while (--round > 0);
      acc += x + ch + step * step;
      int mixed = step ^ Integer.rotateLeft(step, this.state & 0x1f) - Integer.rotateLeft(step, this.state & 0x1f);
      int base = this.state;
      x ^= base;
      y = mixed ^ mixed >>> (base & 0x1f);
      builder.append(ch);
      // the mixed bits decide where a word ends
      if (((Integer.rotateLeft(x, 30) + y ^ acc) & 2) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Flushes the trailing piece; the length check keeps an empty piece out when the last
    // character already closed one.
    if (builder.length() > 0) { parts.add(builder.toString()); }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Returns up to the first 32 values, each multiplied by (k + 1) / (|y| + 1), where k is 7 mixed
   * bits in 0..127 and y is the running mixer. The factor is always positive, so signs, zeros, NaN
   * and infinities keep their kind. For example, with y = 0 and k = 5, a value of 2.0 becomes
   * 12.0. The multiplication runs before the division, so a finite value near Double.MAX_VALUE can
   * become infinite even when the overall factor is below 1.
   */
  public double[] scaleDoubles(double[] values) {
    int acc = this.state;
    int reverseBytes = Integer.reverseBytes(acc);
    int x = 346856927;
    int y = reverseBytes ^ 0x14ac9ddf;
    int len;
    if (values == null) {
      len = 0;
    } else {
      len = Math.min(values.length, 32);
    }
    double[] result = new double[len];
    for (int pos = 0; pos < len; pos++) {
      // The cast keeps only the low 32 bits of the IEEE bit pattern. For 1.0 and 2.0 those bits
      // are all zero, so values that differ only in their upper word feed the mixer identically.
      y -= Integer.highestOneBit((int) Double.doubleToLongBits(values[pos])) ^ y;
      // The shift binds before & 3, so sel is the two bits of y starting at position x & 0x1f. It
      // picks one of four updates to y, x or acc.
      int sel = y >> (x & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            y ^= x;
          } else {
            x ^= (y + acc) * 369;
          }
        } else {
          acc += x + y;
        }
      } else {
        acc ^= Integer.bitCount(acc) ^ y;
      }
      int rotateLeft = Integer.rotateLeft(x, x & 0x1f);
      int base = this.state;
      int mixed = x + (rotateLeft ^ y >>> (base & 0x1f));
      int diff = acc - (y + mixed);
      acc = diff + (diff * mixed - (base + y) * 67);
      int shift = y & 0x1f;
      for (int round = 0; round < 3; round++) {
        mixed ^= Integer.rotateLeft(acc, shift) + (y + acc);
      }
      x = mixed - (Integer.lowestOneBit(this.state) ^ y);
      // y is widened to double before Math.abs, so y = Integer.MIN_VALUE gives 2147483648.0 and
      // the divisor stays at least 1.
      result[pos] = values[pos] * (((Integer.rotateLeft(x, 30) + y ^ acc) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return result;
  }

  /**
   * Applies the same positive scaling as scaleDoubles, but with its own mixer. Each element's low
   * bit word steers a branch, y is replaced by the element's final mixed value, and k takes its
   * bits from x rotated by 4, y and acc.
   */
  public double[] weighDoubles(double[] values) {
    int acc = this.state;
    int reverse = Integer.reverse(acc);
    int x = 346856226;
    int y = reverse ^ 0x14ac9b22;
    int len;
    if (values == null) {
      len = 0;
    } else {
      len = Math.min(values.length, 32);
    }
    double[] result = new double[len];
    for (int pos = 0; pos < len; pos++) {
      int bits = (int) Double.doubleToLongBits(values[pos]);
      int mixed = (y | x) ^ x & 0x9f;
      // x - this.state wraps in int arithmetic. Its comparison with the element's low bits decides
      // whether x and mixed absorb those bits or acc absorbs the reversed mix.
      if (x - this.state >= bits) {
        x ^= (bits | x) ^ x & 0x279 ^ acc * x;
        mixed ^= (mixed | acc) ^ mixed & 0xb5;
      } else {
        acc -= Integer.reverse(mixed) ^ x ^ (this.state ^ x);
      }
      x ^= (x ^ mixed) + x * x;
      // Three rounds. The round index enters mixed, so each round adds a different amount.
      for (int round = 0; round < 3; round++) {
        x -= Integer.reverse(x) ^ x;
        mixed += this.state ^ acc ^ acc + round;
      }
      y = mixed + (acc - acc);
      result[pos] = values[pos] * (((Integer.rotateLeft(x, 4) + y ^ acc) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return result;
  }

  /**
   * Mixes two ints and state into one int without loops. When the comparison below finds a
   * difference, first enters again on its own, so swapping the arguments can change the result.
   * Otherwise the result depends on the two arguments only through first ^ second.
   */
  public int blendInts(int first, int second) {
    int mixed = second ^ first ^ this.state;
    int rev = Integer.reverse(mixed) ^ 0x14ac9c9a;
    // Java binds & and the parenthesised terms before ^, so fold is (rev | mixed) xored with
    // (mixed & 0x1e) and with the constant-based term.
    int fold = (rev | mixed) ^ mixed & 0x1e ^ (346856602 - (rev - rev) ^ Integer.bitCount(rev));
    int rotateRight = Integer.rotateRight(fold, this.state & 0x1f);
    int base = this.state;
    int step = rotateRight - (mixed >> (base & 0x1f));
    int combined = step | mixed;
    // Compares a masked step xored with combined against fold to choose between reworking step and
    // fold or simply adding both into mixed.
    if ((step & 0x39a ^ combined) != fold) {
      step = step & 0x6c ^ combined ^ fold - first;
      fold -= Integer.rotateLeft(fold, base & 0x1f) - (fold + fold) * 797;
    } else {
      mixed += fold + step;
    }
    return Integer.rotateLeft(step, 30) ^ mixed ^ fold;
  }

  /**
   * Scales up to 32 values by the positive factor used in scaleDoubles. Here acc is rebuilt from
   * mixed, x and y at the end of each element, and k comes from x rotated by 10.
   */
  public double[] skewDoubles(double[] values) {
    int acc = this.state;
    int bitCount = Integer.bitCount(acc);
    int x = 346857003;
    int y = bitCount ^ 0x14ac9e2b;
    int pos = 0;
    int len;
    if (values == null) {
      len = 0;
    } else {
      len = Math.min(values.length, 32);
    }
    double[] result = new double[len];
    for (; pos < len; pos++) {
      int bits = (int) Double.doubleToLongBits(values[pos]);
      int rotateLeft = Integer.rotateLeft(acc, acc & 0x1f);
      int scaled = ((this.state ^ y) - (rotateLeft + x) + x) * 75;
      int mixed;
      // Wrapping comparison of x minus the element's low bits against y. It decides whether x is
      // also rotated by those bits or mixed just takes the top bit of the element.
      if (x - bits >= y) {
        mixed = (y | x) ^ y & 0x2ac ^ scaled;
        x ^= Integer.rotateLeft(x, bits & 0x1f) - (Integer.bitCount(mixed) ^ mixed);
      } else {
        // Integer.highestOneBit keeps only the top set bit of the low word, or gives 0 when that
        // word is 0, as it is for 1.0.
        mixed = Integer.highestOneBit(bits) ^ scaled;
      }
      y += bits * mixed ^ (y ^ mixed);
      acc = (mixed + y) * 11 - (x + y) * 613;
      result[pos] = values[pos] * (((Integer.rotateLeft(x, 10) ^ acc ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return result;
  }

  /**
   * Combines first, second and state into one int. first also enters by itself through its highest
   * set bit and a subtraction, so argument order matters.
   */
  public int combineInts(int first, int second) {
    int mixed = second ^ first ^ state;
    int reverseBytes = Integer.reverseBytes(mixed);
    int x = 346856677;
    int y = reverseBytes ^ 0x14ac9ce5;
    if (mixed - mixed != 13) {
      mixed = 346856677 - y - (Integer.highestOneBit(first) ^ 0x14ac9ce5);
    } else {
      x = 0x14ac9ce5 ^ y << (mixed & 0x1f);
    }
    // Precedence groups this as y - ((mixed - first) ^ ((state + mixed) * 415)).
    int step = y - (mixed - first ^ (state + mixed) * 415);
    int fold = x + ((Integer.lowestOneBit(x) ^ step) - Integer.rotateLeft(mixed, state & 0x1f));
    // + binds before ^, so the rotated sum plus step is formed first and mixed is xored in last.
    return Integer.rotateLeft(fold + ((mixed + mixed) * 443 - (fold + step)), 16) + step ^ mixed;
  }

  /**
   * Scrambles one int with state. The first loop runs exactly two rounds and leaves remaining at
   * 2, so the do-while after it also runs twice, with remaining at 2 and then 1.
   */
  public int scrambleInt(int value) {
    int mixed = state ^ value;
    int bits = Integer.bitCount(mixed) ^ 0x14ac9ce0;
    // Only the low five bits of value pick the shift, so this term repeats every 32 values of
    // value.
    int fold = 346856672 << (value & 0x1f) ^ (mixed ^ mixed);
    int round = 0;
    int remaining;
    while (true) {
      remaining = 2;
      if (round >= 2) {
        break;
      }
      fold ^= Integer.reverse(bits) ^ bits;
      round++;
    }
    int shifted = 346856672 >> (fold & 0x1f);
    do {
      int sum = fold + remaining;
      if (sum * 851 != remaining) {
        int masked = 0x14ac9ce0 | shifted;
        fold = masked ^ 0xe0 ^ (masked ^ 0xa0);
      } else {
        shifted -= sum ^ fold - state;
      }
    } while (--remaining > 0);
    return fold ^ (Integer.bitCount(shifted) ^ 0x14ac9ce0 ^ fold + shifted) ^ Integer.rotateLeft(346856672, 3) + shifted;
  }

  /**
   * Maps the first 64 characters of s to an output of the same length, one character per input
   * character. Each output character depends on every input character up to it, and a null or
   * empty input gives "".
   */
  public String hashString(String s) {
    int acc = this.state;
    int reverse = Integer.reverse(acc);
    int x = 346856191;
    int y = reverse ^ 0x14ac9aff;
    if (s == null) { s = ""; }
    int len = Math.min(s.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < len; pos++) {
      char ch = s.charAt(pos);
      // terms is refilled for each character and read in index order by the three rounds that
      // follow.
      int[] terms = new int[3];
      int step = x + (x - x ^ (x + acc) * 509);
      terms[0] = y - step;
      terms[1] = this.state + y;
      terms[2] = (acc | step) ^ acc & 0x33d;
      for (int round = 0; round < 3; round++) {
        // Each round also shifts y right, unsigned, by acc & 0x1f, so high bits of y move into the
        // low positions.
        y ^= (y >>> (acc & 0x1f)) - (terms[round] + y);
      }
      int base = this.state;
      y -= ((step | base) ^ step & 0x226) + (step + ch);
      acc += step - base ^ step << (y & 0x1f);
      x = step + (acc + acc ^ ((step | step) ^ step & 0x76));
      // Two rounds: round starts at 2 and the loop ends once --round reaches 0.
      int round = 2;
      do {
        acc += (acc + ch) * 813;
        y = y * x + (x + x) * 865;
      } while (--round > 0);
      // printable character in the range 32..95
      builder.append((char) (((Integer.rotateLeft(x, 21) ^ acc ^ y) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Mixes two ints and state into one int. offset depends only on state, and shift is taken from
   * the low five bits of first before any mixing.
   */
  public int scatterInts(int first, int second) {
    int mixed = second ^ first ^ state;
    int bits = Integer.bitCount(mixed) ^ 0x14ac9b27;
    int offset = 693712462 - state;
    int fold = bits - (bits - mixed + (mixed - 346856231)) ^ Integer.rotateRight(offset, mixed & 0x1f);
    int shift = first & 0x1f;
    // Three unsigned right shifts of mixed by the same fold bits, each folding high bits of mixed
    // downward.
    for (int round = 0; round < 3; round++) {
      mixed ^= mixed >>> (fold & 0x1f);
    }
    int spread = fold ^ (Integer.highestOneBit(state) ^ mixed);
    int tail;
    // The product wraps in int arithmetic, so whether it falls below offset can flip for large
    // values. The branch chooses whether tail comes from mixed or from offset alone.
    if ((offset + spread) * 949 < offset) {
      mixed -= state ^ offset ^ offset + mixed;
      tail = mixed >> (spread & 0x1f);
    } else {
      tail = Integer.rotateRight(offset, shift) ^ offset >>> (state & 0x1f);
    }
    int total = offset + tail;
    // Precedence makes this ((spread + total) * 257 - rotateLeft(spread, total & 0x1f)) ^ mixed ^
    // (rotateLeft(total, 25) + spread).
    return (spread + total) * 257 - Integer.rotateLeft(spread, total & 0x1f) ^ mixed ^ Integer.rotateLeft(total, 25) + spread;
  }

  /**
   * Mixes two ints and state. initial keeps fold ^ diff from before the rounds and is added back
   * in the returned value.
   */
  public int spreadInts(int first, int second) {
    int mixed = second ^ first ^ state;
    int rev = Integer.reverse(mixed) ^ 0x14ac9c25;
    int diff = mixed - (first ^ mixed);
    int fold = 346856485 - (Integer.rotateRight(rev, state & 0x1f) + (Integer.highestOneBit(state) ^ 0x14ac9c25));
    int initial = fold ^ diff;
    int round = 4;
    // Runs four rounds with next taking 3, 2, 1 and 0 inside fold's update. When round reaches 0,
    // it returns from inside the loop.
    while (true) {
      int next = round - 1;
      if (round <= 0) {
        return diff ^ Integer.rotateLeft(fold - diff * diff, 20) + initial;
      }
      int step = fold - state ^ fold;
      fold = step - diff ^ (step & 0x1a9 ^ (step | next));
      round = next;
    }
  }

  /**
   * Counts up to the first 32 words under keys made of the trimmed word followed by a one- or
   * two-digit hex suffix in 0..1f. The suffix comes from the word's hashCode and the running
   * mixer, so the same word at two positions can land under different keys. Word and suffix are
   * not separated: "a" with suffix "1f" and "a1" with suffix "f" share the key "a1f". Null words
   * count under "" plus a suffix.
   */
  public Map<String, Integer> countWords(String[] words) {
    int reverse = Integer.reverse(state);
    int x = 346856712;
    int y = reverse ^ 0x14ac9d08;
    int len = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int pos = 0; pos < len; pos++) {
      String word = words[pos];
      int hash;
      if (word == null) {
        hash = 0;
      } else {
        hash = word.hashCode();
      }
      int shifted = y >> (state & 0x1f);
      // y - (y - hash) equals hash even with wrapping, so y becomes the word's hashCode, or 0 for
      // null.
      y -= y - hash;
      Integer.lowestOneBit(x);
      Integer.rotateRight(shifted, hash & 0x1f);
      // Each round computes the same value from shifted and state, so x ends as that value.
      for (int round = 0; round < 3; round++) {
        x = Integer.rotateLeft(shifted, shifted & 0x1f) - (state + shifted);
      }
      x = x + (shifted - y) ^ ((state | shifted) ^ shifted & 0x268);
      String raw = words[pos];
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(x, 21) + y ^ shifted) & 0x1f);
      // get then put either increments an existing count or starts a new key at 1. Re-putting an
      // existing key keeps its first-seen position in the LinkedHashMap.
      Integer previous = counts.get(key);
      int count = 1;
      if (previous != null) {
        count = 1 + previous.intValue();
      }
      counts.put(key, count);
    }
    return counts;
  }

  /**
   * Hashes s together with salt, reading the capped prefix backwards. For "abc" the order is c, b,
   * a; for a 100-character string it starts at index 63, not at the string's end. A null or empty
   * string skips the loop, so the result depends only on salt and state.
   */
  public int hashStringReversed(String s, int salt) {
    int mixed = salt ^ this.state;
    int reverseBytes = Integer.reverseBytes(mixed);
    int x = 346857145;
    int y = reverseBytes ^ 0x14ac9eb9;
    if (s == null) { s = ""; }
    int len = Math.min(s.length(), 64);
    for (int pos = 0; pos < len; pos++) {
      // characters are consumed from the end of the string
      char ch = s.charAt(len - 1 - pos);
      int step = y - (x - y + (mixed >>> (this.state & 0x1f)));
      // x ^ (x ^ ch) reduces to ch, which is xored with a rotation of step by the character's low
      // five bits and with mixed shifted left by step's low five bits.
      int fold = x ^ (x ^ ch) ^ (Integer.rotateLeft(step, ch & 0x1f) ^ mixed << (step & 0x1f));
      int base = this.state;
      x = fold - (step + (step - mixed) - base + (base + fold));
      y = x * x ^ mixed + x;
      mixed += y - x;
    }
    // The result depends on x, y and mixed from the final character, and each of these was fed by
    // every earlier step.
    return Integer.rotateLeft(x, 6) + y ^ mixed;
  }

  /**
   * Hashes the first 64 characters of s in forward order together with salt. salt and state seed
   * mixed through a bit reversal, so the same string with a different salt usually hashes
   * differently.
   */
  public int hashStringSeeded(String s, int salt) {
    int mixed = salt ^ this.state;
    int reverse = Integer.reverse(mixed);
    int x = 346857119;
    int y = reverse ^ 0x14ac9e9f;
    if (s == null) { s = ""; }
    int len = Math.min(s.length(), 64);
    for (int pos = 0; pos < len; pos++) {
      int[] terms = new int[3];
      char ch = s.charAt(pos);
      int step = mixed - ((mixed ^ x) - (y + y));
      mixed = step - Integer.rotateLeft(step, (y ^ (y - ch ^ x - step)) & 0x1f);
      // Unsigned shift of x by its own low five bits, taken before x is updated for this
      // character.
      int shifted = x >>> (x & 0x1f);
      terms[0] = Integer.lowestOneBit(ch) ^ mixed;
      terms[1] = this.state + shifted;
      terms[2] = x + x;
      // Three rounds add into x, one per term, in index order.
      for (int round = 0; round < 3; round++) {
        x += (terms[round] | mixed) ^ mixed & 0x1ac;
      }
      // Runs once: round starts at 1, next is 0, and the check exits on the second pass.
      int round = 1;
      while (true) {
        int next = round - 1;
        if (round <= 0) {
          break;
        }
        int base = this.state;
        shifted += (x + base) * 165;
        x ^= x - x + (base + x);
        round = next;
      }
      y = shifted - (((mixed | shifted) ^ mixed & 0x181) - (this.state + x) * 777);
    }
    return Integer.rotateLeft(x, 4) + y ^ mixed;
  }

  /**
   * Maps each of up to 32 ints to a mixed int. acc and x carry across elements, so equal inputs at
   * different positions usually give different outputs.
   */
  public int[] bucketInts(int[] values) {
    int acc = this.state;
    int x = 0x14ac9cf4 ^ Integer.bitCount(acc);
    int pos = 0;
    int len;
    if (values == null) {
      len = 0;
    } else {
      len = Math.min(values.length, 32);
    }
    int[] result = new int[len];
    for (; pos < len; pos++) {
      int value = values[pos];
      int mixed = Integer.rotateLeft(acc, this.state & 0x1f) + (acc + value) * 5;
      int round = 3;
      // Three rounds with next taking 2, 1 and 0. Each round shifts acc right by x's low five bits
      // and feeds the byte-reversed x back in.
      while (true) {
        int next = round - 1;
        if (round <= 0) {
          break;
        }
        acc ^= acc >> (x & 0x1f);
        x += (Integer.reverseBytes(x) ^ acc) - (x - next);
        round = next;
      }
      int fold = mixed ^ ((x | mixed) ^ x & 0x334 ^ mixed + acc);
      x = x * value + (value ^ fold);
      // + binds before ^, so the output is (rotateLeft(fold, 13) + x) ^ acc.
      result[pos] = Integer.rotateLeft(fold, 13) + x ^ acc;
    }
    return result;
  }

  /**
   * Derives one int for each of up to 32 inputs, then selection-sorts the derived values. The
   * returned array holds those derived values, not the inputs, in ascending order unless
   * descending is true.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int acc = this.state;
    int reverseBytes = Integer.reverseBytes(acc);
    int x = 346856245;
    int y = reverseBytes ^ 0x14ac9b35;
    int start = 0;
    int len;
    if (values == null) {
      len = 0;
    } else {
      len = Math.min(values.length, 32);
    }
    int[] result = new int[len];
    for (int pos = 0; pos < len; pos++) {
      int value = values[pos];
      int step = acc - (Integer.reverse(this.state) ^ x);
      int sel = (x ^ x) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            y -= (y + x) * 37;
          } else {
            x -= x - y - Integer.rotateLeft(step, y & 0x1f);
          }
        } else {
          x += (y | value) ^ y & 0x1d7;
        }
      } else {
        y ^= y - this.state;
      }
      x += (step + x) * 107;
      // Compares x with its lowest set bit removed against the raw input. A match reworks step;
      // otherwise x absorbs shifted copies of step.
      if ((Integer.lowestOneBit(x) ^ x) == value) {
        int folded = step ^ x - this.state;
        step = Integer.rotateRight(folded, x & 0x1f) + (folded + folded) * 793;
      } else {
        x ^= (step >> (step & 0x1f)) + (step << (y & 0x1f));
      }
      y ^= x >>> (y & 0x1f);
      acc = step - (Integer.bitCount(x) ^ step);
      result[pos] = Integer.rotateLeft(x, 22) ^ acc ^ y;
    }
    // selection sort
    int next;
    // Each pass scans start+1..len-1 for the smallest (or largest) value and swaps it into start.
    // Strict comparisons keep the first of several equal values as best, and a swap of best with
    // itself changes nothing. Example, ascending [3, 1, 2]: pass 0 swaps 3 and 1 to give [1, 3,
    // 2]; pass 1 swaps 3 and 2 to give [1, 2, 3].
    for (; start < len; start = next) {
      int probe;
      next = probe = start + 1;
      int best = start;
      for (; probe < len; probe++) {
        if (descending ? result[probe] > result[best] : result[probe] < result[best]) {
          best = probe;
        }
      }
      int swap = result[start];
      result[start] = result[best];
      result[best] = swap;
    }
    return result;
  }

  /**
   * Maps each of the first 64 characters to one character in 32..95, taken from six mixed bits
   * plus 32. The output has the same length as the capped input, and null or empty gives "".
   */
  public String encodeChars(String s) {
    int acc = this.state;
    int reverse = Integer.reverse(acc);
    int x = 346856835;
    int y = reverse ^ 0x14ac9d83;
    if (s == null) { s = ""; }
    int len = Math.min(s.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < len; pos++) {
      char ch = s.charAt(pos);
      // The character's bit count xored with y is compared against x. The first branch rebuilds x;
      // the other sets y to 0, since acc ^ acc is 0.
      if ((Integer.bitCount(ch) ^ y) <= x) {
        int step = x - Integer.rotateLeft(y, x & 0x1f);
        x = step + ((step >>> (ch & 0x1f)) - ((y | acc) ^ y & 0x212));
      } else {
        y = acc ^ acc;
      }
      int step = acc ^ (Integer.reverse(y) ^ x);
      // Shifting x left by ch & 0x1f uses only the low five bits of the character code.
      x -= (y + y) * 989 + (x << (ch & 0x1f));
      acc = step - (Integer.reverse(x) ^ y);
      builder.append((char) (((Integer.rotateLeft(x, 5) - y ^ acc) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Scales up to 32 values by the same positive factor form as scaleDoubles. y triples for every
   * element and k comes from x rotated by 25.
   */
  public double[] warpDoubles(double[] values) {
    int acc = this.state;
    int reverse = Integer.reverse(acc);
    int x = 346856279;
    int y = reverse ^ 0x14ac9b57;
    int pos = 0;
    int len;
    if (values == null) {
      len = 0;
    } else {
      len = Math.min(values.length, 32);
    }
    double[] result = new double[len];
    for (; pos < len; pos++) {
      int bits = (int) Double.doubleToLongBits(values[pos]);
      // y += y + y makes y three times its value, wrapping on overflow, before this element's bits
      // are mixed in.
      y += y + y;
      x ^= (x >> (x & 0x1f)) + (acc + bits) * 807;
      int round = 1;
      while (true) {
        int next = round - 1;
        if (round <= 0) {
          break;
        }
        if (x << (next & 0x1f) != x) {
          acc = this.state + x - (x + bits) * 831;
        } else {
          x ^= (x | x) ^ x & 0x2ff;
        }
        round = next;
      }
      // acc loses a rotation of itself by the element's low five bits plus twice itself.
      acc -= Integer.rotateRight(acc, bits & 0x1f) + (acc + acc);
      result[pos] = values[pos] * (((Integer.rotateLeft(x, 25) ^ acc ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return result;
  }

  /**
   * Returns running totals: entry i is the wrapping long sum of per-element terms for elements
   * 0..i. Shift binds before & and & before ^, so each term is (mix << 32) ^ (346856353 &
   * 0xffffffffL). The high word comes from the mix and the low word is the same fixed constant for
   * every term.
   */
  public long[] longsFromInts(int[] values) {
    int acc = this.state;
    int x = Integer.reverse(acc) ^ 0x14ac9ba1;
    int pos = 0;
    int len;
    if (values == null) {
      len = 0;
    } else {
      len = Math.min(values.length, 32);
    }
    long[] result = new long[len];
    long total = 0L;
    for (; pos < len; pos++) {
      int value = values[pos];
      int step = x + ((this.state | 0x14ac9ba1) ^ 0x2a0);
      int mixed = acc + (step + value) * 249;
      int round = 4;
      // Four rounds with rotation distances 4, 3, 2 and 1, alternately draining mixed into step
      // and step into mixed.
      do {
        step -= mixed + mixed;
        mixed -= Integer.rotateRight(step, round & 0x1f);
      } while (--round > 0);
      x = mixed ^ value;
      acc = mixed - (0x14ac9ba1 ^ x ^ x * x);
      total += (long) (Integer.rotateLeft(346856353, 22) ^ acc ^ x) << 32 ^ 346856353 & 0xffffffffL;
      result[pos] = total;
    }
    return result;
  }

  /**
   * Places up to 32 ints into buckets 0..12 chosen from mixed bits. The map keeps buckets in
   * first-use order and each list keeps elements in input order. Lists store value ^ y using the
   * updated y, not the original values.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int acc = this.state;
    int reverse = Integer.reverse(acc);
    int x = 346856290;
    int y = reverse ^ 0x14ac9b62;
    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int pos = 0; pos < len; pos++) {
      int value = values[pos];
      int round = 2;
      int base;
      do {
        base = this.state;
        x += acc ^ base;
        acc ^= acc * x - (acc + y);
      } while (--round > 0);
      // base still holds state from the last pass of the loop above.
      y ^= base * y;
      int pass = 4;
      // Four rounds; each shifts x right, unsigned, by value's low five bits and folds value in
      // again.
      while (true) {
        int next = pass - 1;
        if (pass <= 0) {
          break;
        }
        x ^= (x >>> (value & 0x1f)) + (x ^ value);
        y += acc - x;
        pass = next;
      }
      Integer.rotateLeft(acc, acc & 0x1f);
      x = Integer.rotateRight(y, y & 0x1f);
      acc -= (y + y) * 525;
      // & 0x7fffffff clears the sign bit, so the remainder is 0..12. A masked value of 40, for
      // example, goes to bucket 1.
      int bucket = ((Integer.rotateLeft(x, 16) + y ^ acc) & 0x7fffffff) % 13;
      List<Integer> group = groups.get(bucket);
      if (group == null) {
        group = new ArrayList<>();
        groups.put(bucket, group);
      }
      group.add(Integer.valueOf(value ^ y));
    }
    return groups;
  }

  /**
   * Mixes two ints and state. second reaches the result only through Integer.bitCount(second ^
   * first ^ state), a number in 0..32, so for a fixed first many different second values give the
   * same result.
   */
  public int mixInts(int first, int second) {
    int bitCount = Integer.bitCount(second ^ first ^ state);
    int x = 346856532;
    int y = bitCount ^ 0x14ac9c54;
    int fold = (y ^ 346856532 - y + (y ^ first)) + (0x14ac9c54 ^ first);
    int mixed = Integer.reverse(346856532) ^ fold;
    int round = 4;
    // Four rounds, each multiplying fold into x and subtracting twice x from mixed.
    do {
      x ^= fold * x;
      mixed -= x + x;
    } while (--round > 0);
    // Three shift sources, read in order by the loop below. Each supplies only its low five bits
    // as an unsigned right-shift distance for x.
    int[] shifts = {(mixed | fold) ^ mixed & 0x2cd, (first | x) ^ x & 0x6c, x ^ fold};
    for (int pos = 0; pos < 3; pos++) {
      x ^= x >>> (shifts[pos] & 0x1f);
    }
    return Integer.rotateLeft(x, 4) + fold ^ mixed;
  }

  /**
   * Encodes the first 64 characters of s into characters in 32..95, one per input character. x, y
   * and acc carry between characters, so each output character depends on all earlier ones.
   */
  public String encodeString(String s) {
    int acc = this.state;
    int reverseBytes = Integer.reverseBytes(acc);
    int x = 346856292;
    int y = reverseBytes ^ 0x14ac9b64;
    if (s == null) { s = ""; }
    int len = Math.min(s.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < len; pos++) {
      char ch = s.charAt(pos);
      int step = y ^ (Integer.reverseBytes(this.state) ^ x) + (this.state ^ x);
      // mixed starts at 0 for every character.
      int mixed = acc - acc;
      int round = 2;
      do {
        // Two rounds. While mixed - step stays at or below 12, mixed absorbs the character;
        // otherwise x absorbs twice step.
        if (mixed - step <= 12) {
          mixed += (x + mixed) * 77 ^ mixed - ch;
        } else {
          x ^= step + step;
        }
      } while (--round > 0);
      // The wrapping product (x + x) * 417 is compared with mixed to choose how y is rebuilt from
      // step, x and mixed.
      if ((x + x) * 417 >= mixed) {
        x -= mixed * step;
        y = step ^ x + mixed - (Integer.reverseBytes(mixed) ^ x);
      } else {
        y = step + (Integer.rotateRight(mixed, ch & 0x1f) - (this.state + mixed));
      }
      int fold = x ^ y << (this.state & 0x1f);
      acc = mixed ^ ((fold + fold) * 577 ^ Integer.rotateLeft(fold, mixed & 0x1f));
      x = fold ^ (fold ^ acc);
      builder.append((char) (((Integer.rotateLeft(x, 21) - y ^ acc) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Returns the last position, among the first 32, whose derived value equals target. It returns
   * -1 when none does or values is null or empty. target also seeds mixed, so the derived values
   * change with the value sought.
   */
  public int matchIndex(int[] values, int target) {
    int mixed = this.state ^ target;
    int reverseBytes = Integer.reverseBytes(mixed);
    int x = 346857070;
    int y = reverseBytes ^ 0x14ac9e6e;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int pos = 0; pos < len; pos++) {
      int value = values[pos];
      int step = x - y;
      int base = this.state;
      // sel is the low two bits of mixed * state and picks which of step, mixed or y takes the
      // element.
      int sel = mixed * base & 3;
      int delta;
      if (sel != 0) {
        if (sel == 1) {
          step += (mixed >> (value & 0x1f)) + (step ^ value);
        } else if (sel == 2) {
          mixed += (y + mixed) * 219 + Integer.rotateLeft(y, value & 0x1f);
        } else {
          delta = base * mixed;
          y += delta;
        }
      } else {
        y = step ^ step;
        delta = (mixed + step) * 111;
        y += delta;
      }
      y += mixed + y + (mixed ^ value);
      int shift = y & 0x1f;
      x = step + ((step >>> (value & 0x1f)) + (y << shift));
      // The new mixed combines its old value, x, y and state in one wrapping expression. All four
      // feed the comparison with target below.
      mixed = mixed + (mixed - x - ((this.state | y) ^ y & 0x34a))
          - (Integer.rotateRight(x, shift) - Integer.rotateLeft(y, this.state & 0x1f));
      // the last matching position wins
      if ((Integer.rotateLeft(x, 25) - y ^ mixed) == target) {
        found = pos;
      }
    }
    return found;
  }

  /**
   * Derives one int for each of up to 32 inputs, then selection-sorts the derived values,
   * ascending unless descending is true. The returned array holds derived values, not the inputs.
   */
  public int[] orderInts(int[] values, boolean descending) {
    int acc = this.state;
    int reverseBytes = Integer.reverseBytes(acc);
    int x = 346857065;
    int y = reverseBytes ^ 0x14ac9e69;
    int start = 0;
    int len;
    if (values == null) {
      len = 0;
    } else {
      len = Math.min(values.length, 32);
    }
    int[] result = new int[len];
    for (int pos = 0; pos < len; pos++) {
      int value = values[pos];
      // sel is the low two bits of y rotated right by state's low five bits. sel 2 and 3 take the
      // same branch.
      int sel = Integer.rotateRight(y, this.state & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          y += (Integer.reverseBytes(acc) ^ y) - ((this.state | y) ^ y & 0x314);
        } else {
          acc += Integer.lowestOneBit(y) ^ y;
        }
      } else {
        x += (value + acc) * 525 ^ (x + acc) * 395;
      }
      x ^= this.state ^ x;
      int step = y ^ Integer.rotateRight(x, y & 0x1f) - (acc + y) * 215;
      acc ^= Integer.rotateRight(step, step & 0x1f);
      y = step - ((x + x) * 491 ^ Integer.rotateLeft(acc, acc & 0x1f));
      // + and ^ are both absent here; the output xors rotateLeft(x, 26), acc and y.
      result[pos] = Integer.rotateLeft(x, 26) ^ acc ^ y;
    }
    // selection sort
    int next;
    // Same selection sort as in sortInts; the first of equal values stays as best.
    for (; start < len; start = next) {
      int probe;
      next = probe = start + 1;
      int best = start;
      for (; probe < len; probe++) {
        if (descending ? result[probe] > result[best] : result[probe] < result[best]) {
          best = probe;
        }
      }
      int swap = result[start];
      result[start] = result[best];
      result[best] = swap;
    }
    return result;
  }

  /**
   * Produces one byte for each of up to 32 input bytes, each the low 8 bits of a mixed int. salt
   * enters through mixed, so the same bytes with a different salt usually give different output.
   */
  public byte[] scrambleBytes(byte[] bytes, int salt) {
    int mixed = salt ^ state;
    int reverseBytes = Integer.reverseBytes(mixed);
    int x = 346856560;
    int y = reverseBytes ^ 0x14ac9c70;
    int len;
    if (bytes == null) {
      len = 0;
    } else {
      len = Math.min(bytes.length, 32);
    }
    byte[] result = new byte[len];
    for (int pos = 0; pos < len; pos++) {
      // Java bytes are signed, so a negative byte sign-extends and sets the upper bits when
      // widened to int in the arithmetic below.
      byte value = bytes[pos];
      int step = (mixed ^ value) - (y + y) * 25;
      // Three rounds. The comparison with the round index decides between rebuilding step from x
      // and y or folding step back into y.
      for (int round = 0; round < 3; round++) {
        if ((Integer.highestOneBit(state) ^ x) >= round) {
          step = Integer.rotateLeft(x, state & 0x1f) ^ ((y | value) ^ y & 0x36f);
        } else {
          y ^= ((x | round) ^ x & 0x295) - (Integer.reverseBytes(step) ^ x);
        }
      }
      x -= value ^ y ^ x + x;
      mixed = step + (y - y ^ Integer.rotateRight(x, x & 0x1f));
      y ^= state * y;
      // The narrowing cast keeps only the low 8 bits of the xored value.
      result[pos] = (byte) (Integer.rotateLeft(x, 7) ^ mixed ^ y);
    }
    return result;
  }

  /**
   * Returns the last position, among the first 32, whose derived value equals target, or -1 when
   * none does or values is null or empty.
   */
  public int probeIndex(int[] values, int target) {
    int mixed = state ^ target;
    int reverseBytes = Integer.reverseBytes(mixed);
    int x = 346856696;
    int y = reverseBytes ^ 0x14ac9cf8;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int pos = 0; pos < len; pos++) {
      // Precedence groups this as mixed - ((values[pos] + y) ^ (x - y)).
      int step = mixed - (values[pos] + y ^ x - y);
      mixed = (step >> (step & 0x1f)) + (y + x);
      int round = 3;
      // Three rounds. y is remixed unless the top bit of y xored with x exactly equals mixed.
      do {
        if ((Integer.highestOneBit(y) ^ x) == mixed) {
          int zero = x ^ x;
          mixed ^= zero + zero;
        } else {
          y ^= state + y ^ (y + y) * 861;
        }
      } while (--round > 0);
      x -= (state | mixed) ^ mixed & 0x190;
      if ((Integer.rotateLeft(x, 22) + y ^ mixed) == target) {
        found = pos;
      }
    }
    return found;
  }

  /**
   * Returns the last position, among the first 32, whose derived value equals target, or -1 when
   * none does or values is null or empty.
   */
  public int searchIndex(int[] values, int target) {
    int mixed = state ^ target;
    int reverseBytes = Integer.reverseBytes(mixed);
    int x = 346856514;
    int y = reverseBytes ^ 0x14ac9c42;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int pos = 0; pos < len; pos++) {
      int value = values[pos];
      int round = 0;
      int remaining;
      // Two rounds. Round 0 subtracts mixed + x from y and sets mixed to 0; round 1 subtracts x
      // and sets mixed to y, so mixed leaves equal to y. remaining is 2 at the break, so the
      // do-while below runs twice.
      while (true) {
        remaining = 2;
        if (round >= 2) {
          break;
        }
        y -= mixed + x;
        mixed = y * round;
        round++;
      }
      int diff = mixed - value;
      x ^= diff + x;
      int fold = mixed - (Integer.highestOneBit(state) ^ diff);
      do {
        fold ^= Integer.rotateRight(fold, value & 0x1f) ^ (state ^ x);
        x -= x + x + ((diff | x) ^ diff & 0x7f);
      } while (--remaining > 0);
      y = diff + (value ^ diff);
      mixed = fold - fold * fold;
      // The comparison uses rotateLeft(x, 1) ^ mixed ^ y, all computed from this element and the
      // carried mixer.
      if ((Integer.rotateLeft(x, 1) ^ mixed ^ y) == target) {
        found = pos;
      }
    }
    return found;
  }

  /**
   * Reads at most 16 rows and 16 cells per row. Null rows are skipped and rows may have different
   * lengths. Returns a long whose high word is 32 mixed bits and whose low word is x as an
   * unsigned 32-bit pattern.
   */
  public long digestMatrix(int[][] rows) {
    int acc = this.state;
    int reverse = Integer.reverse(acc);
    int x = 346856936;
    int y = reverse ^ 0x14ac9de8;
    int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int row = 0; row < rowCount; row++) {
      int[] cells = rows[row];
      if (cells != null) {
        int len = Math.min(cells.length, 16);
        for (int col = 0; col < len; col++) {
          int value = rows[row][col];
          y ^= Integer.reverse(y) ^ x;
          int step = x - (x + acc);
          // The low two bits of the wrapped product pick the update: sel 1 adds a shifted step to
          // y, sel 0 rebuilds y from acc, and sel 2 and 3 leave y as it is.
          int sel = (y + step) * 369 & 3;
          if (sel != 0) {
            if (sel == 1) {
              y += step >>> (y & 0x1f);
            }
          } else {
            y -= acc + y;
          }
          x = acc * y ^ ((this.state | y) ^ y & 0x292);
          int round = 2;
          // Two rounds with next taking 1 and 0. The comparison of y + y against next chooses
          // between folding y into acc and reworking x.
          while (true) {
            int next = round - 1;
            if (round <= 0) {
              break;
            }
            if (y + y >= next) {
              acc ^= Integer.highestOneBit(y) ^ acc ^ Integer.rotateRight(y, acc & 0x1f);
            } else {
              x += acc - x ^ this.state + x;
            }
            round = next;
          }
        }
      }
    }
    // Masking x with 0xffffffffL stops sign extension, so x fills only the low word. With x = -1,
    // for example, the low word is 0xffffffff and the high word is untouched.
    return (long) (Integer.rotateLeft(x, 11) - y ^ acc) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Derives one int for each of up to 32 inputs, then selection-sorts the derived values,
   * ascending unless descending is true. The returned array holds derived values, not the inputs.
   */
  public int[] sortIntsWith(int[] values, boolean descending) {
    int acc = this.state;
    int reverse = Integer.reverse(acc);
    int x = 346857047;
    int y = reverse ^ 0x14ac9e57;
    int start = 0;
    int len;
    if (values == null) {
      len = 0;
    } else {
      len = Math.min(values.length, 32);
    }
    int[] result = new int[len];
    for (int pos = 0; pos < len; pos++) {
      int value = values[pos];
      int base = this.state;
      acc += y - base;
      // When the reversed state xored with x differs from y, acc and x absorb the value; otherwise
      // y takes it through a product.
      if ((Integer.reverse(base) ^ x) != y) {
        acc ^= Integer.highestOneBit(y) ^ y;
        x ^= x - value;
      } else {
        y = (y + value) * 267 ^ y * value;
      }
      // Four rounds trading bits between acc and y, with state's bit count subtracted each time.
      for (int round = 0; round < 4; round++) {
        acc -= Integer.bitCount(this.state) ^ y;
        y ^= (y ^ acc) - (acc + y);
      }
      int fold = y + ((acc | x) ^ acc & 0xfe ^ ((y | acc) ^ y & 0x3c7));
      y = (fold ^ acc) + value * fold;
      x += (acc | y) ^ acc & 0x328;
      result[pos] = Integer.rotateLeft(x, 6) - y ^ acc;
    }
    // selection sort
    int next;
    for (; start < len; start = next) {
      int probe;
      next = probe = start + 1;
      int best = start;
      for (; probe < len; probe++) {
        if (descending ? result[probe] > result[best] : result[probe] < result[best]) {
          best = probe;
        }
      }
      int swap = result[start];
      result[start] = result[best];
      result[best] = swap;
    }
    return result;
  }

  /**
   * Mixes two ints and state. sel is the low two bits of first plus a fixed offset and picks one
   * of four adjustments. second reaches the result only through mixed and y.
   */
  public int twistInts(int first, int second) {
    int mixed = second ^ first ^ state;
    int reverse = Integer.reverse(mixed);
    int x = 346856207;
    int y = reverse ^ 0x14ac9b0f;
    int step = mixed + ((Integer.lowestOneBit(first) ^ y) - (y + y) * 745);
    int offset = 346856207 + first;
    int sel = offset & 3;
    if (sel != 0) {
      if (sel != 1) {
        if (sel != 2) {
          y += 346856207 - state;
        } else {
          y ^= y + step ^ (346856207 + step) * 605;
        }
      } else {
        step -= Integer.bitCount(first) ^ step ^ offset * 525;
      }
    } else {
      x = 346856207 - Integer.rotateRight(y, state & 0x1f);
    }
    int round = 4;
    // Four rounds. The wrapping test on (x + y) * 239 decides whether x is set from step with its
    // lowest set bit removed.
    do {
      if ((x + y) * 239 < round) {
        x = Integer.lowestOneBit(step) ^ step;
      } else {
        x += x ^ x;
      }
    } while (--round > 0);
    int fold = step ^ (Integer.reverseBytes(state) ^ step);
    int sum = y + state;
    return Integer.rotateLeft(x, 4) ^ fold ^ sum;
  }

  /**
   * Counts up to the first 32 tokens under keys made of the trimmed token plus a hex suffix in
   * 0..1f. The suffix is built from the token's hashCode and a mixer carried across tokens, and
   * keys keep first-seen order. Null tokens count under "" plus a suffix.
   */
  public Map<String, Integer> countTokens(String[] tokens) {
    int acc = this.state;
    int bitCount = Integer.bitCount(acc);
    int x = 346856672;
    int y = bitCount ^ 0x14ac9ce0;
    int len = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int pos = 0; pos < len; pos++) {
      String token = tokens[pos];
      int hash = token == null ? 0 : token.hashCode();
      int step = x ^ acc * acc - (y - y) ^ this.state + y;
      acc -= (step >>> (step & 0x1f)) - (acc + acc) * 109;
      int round = 2;
      // Two rounds. While acc + acc differs from y, acc is squared and remixed; otherwise step
      // absorbs acc.
      while (true) {
        int next = round - 1;
        if (round <= 0) {
          break;
        }
        if (acc + acc != y) {
          acc ^= acc * acc + (y + acc) * 761;
        } else {
          step -= (step + acc) * 239;
        }
        round = next;
      }
      x = step + Integer.rotateLeft(step, step & 0x1f);
      // The token's hash enters y here, so it reaches the suffix through y.
      y ^= (hash + x) * 829 + (acc >> (y & 0x1f));
      String raw = tokens[pos];
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 11) ^ acc ^ y) & 0x1f);
      Integer previous = counts.get(key);
      int count = 1;
      if (previous != null) {
        count = 1 + previous.intValue();
      }
      counts.put(key, count);
    }
    return counts;
  }

  /**
   * Maps each of up to 32 ints to a mixed int. acc, x and y carry across elements, so the output
   * for one element depends on all earlier ones.
   */
  public int[] rotateInts(int[] values) {
    int acc = this.state;
    int bitCount = Integer.bitCount(acc);
    int x = 346857071;
    int y = bitCount ^ 0x14ac9e6f;
    int pos = 0;
    int len;
    if (values == null) {
      len = 0;
    } else {
      len = Math.min(values.length, 32);
    }
    int[] result = new int[len];
    for (; pos < len; pos++) {
      int value = values[pos];
      int step = x ^ y * value;
      int mixed = (this.state ^ step) + (step + acc) * 391;
      int remaining = 2;
      int round = 2;
      // Two rounds with next taking 1 and 0. The wrapping test on (y + y) * 117 picks whether
      // mixed or y is updated.
      while (true) {
        int next = round - 1;
        if (round <= 0) {
          break;
        }
        if ((y + y) * 117 > 23) {
          mixed ^= (acc << (y & 0x1f)) - y * value;
        } else {
          y += Integer.rotateLeft(acc, y & 0x1f) - Integer.rotateRight(acc, next & 0x1f);
        }
        round = next;
      }
      acc ^= (value + acc) * 465 - (mixed >> (y & 0x1f));
      x = acc - this.state ^ (y ^ y);
      // Two rounds, with remaining at 2 and then 1. x is rebuilt from y and acc unless acc * x
      // equals remaining.
      do {
        if (acc * x != remaining) {
          x = y - acc - (x + x);
        } else {
          x -= acc + acc;
        }
      } while (--remaining > 0);
      result[pos] = Integer.rotateLeft(x, 5) ^ acc ^ y;
    }
    return result;
  }

  /**
   * Derives one int for each of up to 32 inputs, then sorts the derived values with an insertion
   * sort, ascending unless descending is true. The returned array holds derived values, not the
   * inputs.
   */
  public int[] insertionSortInts(int[] values, boolean descending) {
    int acc = this.state;
    int reverseBytes = Integer.reverseBytes(acc);
    int x = 346856368;
    int y = reverseBytes ^ 0x14ac9bb0;
    int pos = 0;
    int len;
    if (values == null) {
      len = 0;
    } else {
      len = Math.min(values.length, 32);
    }
    int[] result = new int[len];
    for (; pos < len; pos++) {
      int value = values[pos];
      acc += acc - x;
      int step;
      if (y >> (x & 0x1f) >= acc) {
        acc += (Integer.reverseBytes(y) ^ y) + Integer.rotateLeft(y, value & 0x1f);
        step = y + ((Integer.bitCount(x) ^ y) + ((value | acc) ^ acc & 0x1fb));
      } else {
        step = y + this.state * acc;
      }
      y = step - (((this.state | x) ^ x & 0x324) - (acc << (step & 0x1f)));
      int round = 2;
      // Two rounds with next taking 1 and 0. In the first round rotateLeft - rotateLeft * 1 sets
      // acc to 0, and in the second acc becomes that rotation of 0, which is 0.
      while (true) {
        int next = round - 1;
        if (round <= 0) {
          break;
        }
        int rotateLeft = Integer.rotateLeft(acc, y & 0x1f);
        acc = rotateLeft - rotateLeft * next;
        round = next;
      }
      x ^= x ^ y;
      result[pos] = Integer.rotateLeft(x, 21) ^ acc ^ y;
    }
    // Each key moves strictly greater (or, when descending, strictly smaller) earlier values one
    // slot right, so equal values keep their order. Example, ascending [2, 3, 1]: key 3 stays put;
    // key 1 shifts 3 and 2 right to give [1, 2, 3].
    for (int outer = 1; outer < len; outer++) {
      int key = result[outer];
      int inner;
      for (inner = outer - 1; inner >= 0 && (descending ? result[inner] < key : result[inner] > key); inner--) {
        result[inner + 1] = result[inner];
      }
      // The inner loop stops one slot below the insert position, or at -1, so the slot is inner +
      // 1.
      inner++;
      result[inner] = key;
    }
    return result;
  }

  /**
   * Spreads the first 64 characters over 15 buckets. Each character adds 1..4 (the low two bits of
   * y plus 1) to one bucket, so the counts sum to between len and 4 * len, for example 10..40 for
   * ten characters. Null or empty input gives all zeros.
   */
  public int[] histogram15(String s) {
    int acc = this.state;
    int bitCount = Integer.bitCount(acc);
    int x = 346856300;
    int y = bitCount ^ 0x14ac9b6c;
    if (s == null) { s = ""; }
    int len = Math.min(s.length(), 64);
    int[] counts = new int[15];
    for (int pos = 0; pos < len; pos++) {
      char ch = s.charAt(pos);
      x ^= Integer.rotateLeft(y, this.state & 0x1f) + ((acc | ch) ^ acc & 0x3c9);
      // Precedence makes this (acc - y) & 3.
      int sel = acc - y & 3;
      int round = 2;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            acc = y * ch;
          } else {
            y += x * acc - Integer.rotateLeft(y, ch & 0x1f);
          }
        } else {
          int rotateRight = Integer.rotateRight(y, y & 0x1f);
          x = x - this.state ^ rotateRight;
        }
      } else {
        // Shifts y left by the low five bits of the character code.
        y <<= ch & 0x1f;
      }
      int mixed = acc ^ (Integer.rotateLeft(y, y & 0x1f) ^ ((y | acc) ^ y & 0x29a));
      y += (this.state ^ mixed) - (x << (x & 0x1f));
      // Two rounds: x is reworked when the masked mixed equals x, otherwise y is multiplied.
      do {
        if (((mixed | mixed) ^ mixed & 0x395) == x) {
          x -= this.state + y + (y - x);
        } else {
          y = (y + x) * 317;
        }
      } while (--round > 0);
      acc = mixed ^ Integer.bitCount(this.state);
      // Clearing the sign bit keeps the remainder in 0..14.
      counts[((Integer.rotateLeft(x, 30) ^ acc ^ y) & 0x7fffffff) % 15] += (y & 3) + 1;
    }
    return counts;
  }

  public Map<String, Integer> countKeys(String[] keys) {
    int acc = this.state;
    int reverse = Integer.reverse(acc);
    int x = 346856661;
    int y = reverse ^ 0x14ac9cd5;
    int len = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int pos = 0; pos < len; pos++) {
      String current = keys[pos];
      int hash;
      if (current == null) {
        hash = 0;
      } else {
        hash = current.hashCode();
      }
      int step = acc ^ ((y + hash) * 993 ^ (x + x) * 239);
      int round = 2;
      while (true) {
        int next = round - 1;
        if (round <= 0) {
          break;
        }
        x = (y + hash) * 397;
        y += y - x ^ this.state + y;
        round = next;
      }
      int base = this.state;
      acc = step ^ (y - y ^ (step + x) * 955) ^ y >> (base & 0x1f);
      x -= hash ^ y ^ (acc + acc) * 511;
      y -= (base + acc) * 767;
      String raw = keys[pos];
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 20) ^ acc ^ y) & 0x1f);
      Integer previous = counts.get(key);
      int count = 1;
      if (previous != null) {
        count = 1 + previous.intValue();
      }
      counts.put(key, count);
    }
    return counts;
  }

  /**
   * Spreads the first 64 characters over 8 buckets. Each character adds (x & 3) + 1, a value in
   * 1..4, to one bucket, and x carries between characters. Null or empty input gives all zeros.
   */
  public int[] histogram8(String s) {
    int x = Integer.reverseBytes(state) ^ 0x14ac9b12;
    if (s == null) { s = ""; }
    int len = Math.min(s.length(), 64);
    int[] counts = new int[8];
    for (int pos = 0; pos < len; pos++) {
      char ch = s.charAt(pos);
      int step = x + (state ^ x);
      x = step + (Integer.rotateRight(346856210, 18) - ch * step);
      int doubled = x + x;
      // The sign bit is cleared before % 8, so the index is 0..7.
      counts[((Integer.rotateLeft(346856210, 15) ^ doubled + (346856210 * x + (x << (doubled & 0x1f))) ^ x) & 0x7fffffff) % 8] += (x
          & 3) + 1;
    }
    return counts;
  }

  /**
   * Folds up to 32 longs into one long with the same high-word and low-word layout as
   * digestMatrix.
   */
  public long foldLongs(long[] values) {
    int acc = this.state;
    int bitCount = Integer.bitCount(acc);
    int x = 346856725;
    int y = bitCount ^ 0x14ac9d15;
    int len;
    if (values == null) {
      len = 0;
    } else {
      len = Math.min(values.length, 32);
    }
    for (int pos = 0; pos < len; pos++) {
      // values are consumed from the last one backwards
      long value = values[len - 1 - pos];
      // Xoring the high half into the low half folds the long to 32 bits, the same folding
      // Long.hashCode uses. A long with equal halves folds to 0.
      int folded = (int) (value ^ value >>> 32);
      int base = this.state;
      // The shift binds before & 3. When state & 0x1f is 2 or more, the shift clears both low bits
      // and sel is 0.
      int sel = x << (base & 0x1f) & 3;
      int step;
      if (sel != 0) {
        int delta;
        if (sel != 1) {
          if (sel != 2) {
            step = x ^ y >> (sel != 3 ? base & 0x1f : folded & 0x1f);
          } else {
            delta = (x + y) * 447 ^ x * x;
            step = x - delta;
          }
        } else {
          delta = base * y;
          step = x - delta;
        }
      } else {
        step = (Integer.reverseBytes(acc) ^ x) - x * y;
      }
      int mixed = acc - ((step >>> (y & 0x1f)) + ((this.state | y) ^ y & 0x1c4)) + ((y | step) ^ y & 0x339);
      int shifted = (step >> (folded & 0x1f)) - (step + y);
      x = mixed >> (shifted & 0x1f) ^ shifted;
      // Four rounds. x + mixed + y + (x - mixed) adds x + y to x each time, so x becomes 2 * x + y
      // per round, wrapping.
      for (int round = 0; round < 4; round++) {
        x += mixed + y + (x - mixed);
      }
      acc = mixed + ((x ^ folded) - ((folded | y) ^ y & 0x177));
    }
    return (long) (Integer.rotateLeft(x, 22) - y ^ acc) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Cuts the first 64 characters of s into consecutive non-empty pieces whose concatenation is
   * that prefix. A piece ends after a character when bits 0 and 2 of the mixed value are both
   * zero. A null or empty input gives an empty list.
   */
  public List<String> splitChunks(String s) {
    int acc = this.state;
    int reverse = Integer.reverse(acc);
    int x = 346856849;
    int y = reverse ^ 0x14ac9d91;
    if (s == null) { s = ""; }
    int len = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < len; pos++) {
      char ch = s.charAt(pos);
      for (int round = 0; round < 2; round++) {
        y += x * x + (x - this.state);
      }
      // y ^ y cancels, so x becomes the top set bit of acc xored with y.
      x = y ^ y ^ (Integer.highestOneBit(acc) ^ y);
      builder.append(ch);
      if (((Integer.rotateLeft(x, 11) ^ acc ^ y) & 5) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Adds the unfinished last piece; the length check avoids an empty piece.
    if (builder.length() > 0) { parts.add(builder.toString()); }
    return parts;
  }

  /**
   * Counts up to the first 32 symbols under keys made of the trimmed symbol plus a hex suffix in
   * 0..1f. The suffix comes from the symbol's hashCode and a mixer carried across symbols, and
   * keys keep first-seen order. Null symbols count under "" plus a suffix.
   */
  public Map<String, Integer> countSymbols(String[] symbols) {
    int acc = this.state;
    int x = Integer.reverseBytes(acc) ^ 0x14ac9e6b;
    int len = symbols == null ? 0 : Math.min(symbols.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int pos = 0; pos < len; pos++) {
      String symbol = symbols[pos];
      int hash;
      if (symbol == null) {
        hash = 0;
      } else {
        hash = symbol.hashCode();
      }
      int step = (acc ^ Integer.rotateLeft(346857067, 11)) + (x + x) * 293;
      int base = this.state;
      int mixed;
      // The wrapping product (step + base) * 283 against a fixed bound decides whether the
      // symbol's hash enters mixed.
      if ((step + base) * 283 >= 346857067) {
        mixed = x ^ (0x14ac9e6b ^ hash) + (hash ^ x);
        step ^= mixed - base;
      } else {
        mixed = x ^ ((x | 0x14ac9e6b) ^ x & 0xd) - (x + step);
      }
      x = mixed + ((mixed >> (step & 0x1f)) + (Integer.bitCount(346857067) ^ mixed));
      acc = step ^ (x - this.state ^ (x ^ 0x14ac9e6b));
      String raw = symbols[pos];
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(346857067, 4) + x ^ acc) & 0x1f);
      Integer previous = counts.get(key);
      int count = 1;
      if (previous != null) {
        count = 1 + previous.intValue();
      }
      counts.put(key, count);
    }
    return counts;
  }

  /**
   * Builds min(64, max(0, count)) longs, so a zero or negative count gives an empty list. count
   * also seeds mixed, so lists for different counts usually differ from their first element. Each
   * long has 32 mixed bits in its high word and x in its low word.
   */
  public List<Long> sequenceLongs(int count) {
    int mixed = state ^ count;
    int reverseBytes = Integer.reverseBytes(mixed);
    int x = 346856837;
    int y = reverseBytes ^ 0x14ac9d85;
    List<Long> result = new ArrayList<>();
    int len = Math.min(64, Math.max(0, count));
    for (int pos = 0; pos < len; pos++) {
      // Counts down from len - 1 to 0 as pos rises.
      int remaining = len - 1 - pos;
      y += Integer.reverse(state) ^ x;
      int step = x - (y - remaining + (y ^ remaining));
      int round = 1;
      // Runs once with next = 0; mixed absorbs step unless mixed + mixed is 0.
      while (true) {
        int next = round - 1;
        if (round <= 0) {
          break;
        }
        if (mixed + mixed != next) {
          mixed += (mixed | step) ^ mixed & 0x152;
        } else {
          step -= (y + y) * 833 ^ (step ^ step);
        }
        round = next;
      }
      mixed ^= y - state;
      // sel is the low two bits of mixed rotated right by step's low five bits. sel 2 and 3 both
      // set x to twice step.
      int sel = Integer.rotateRight(mixed, step & 0x1f) & 3;
      int left;
      int right;
      if (sel != 0) {
        if (sel != 1) {
          x = step + step;
        } else {
          left = y - step;
          right = step - y;
          x = step - (left ^ right);
        }
      } else {
        left = remaining * y;
        right = (mixed | mixed) ^ mixed & 0x32d;
        x = step - (left ^ right);
      }
      result.add(Long.valueOf((long) (Integer.rotateLeft(x, 7) + y ^ mixed) << 32 ^ x & 0xffffffffL));
    }
    return result;
  }

  /**
   * Produces one byte for each of up to 32 input bytes, each the low 8 bits of a mixed int. salt
   * enters through mixed, and x, y and mixed carry across bytes.
   */
  public byte[] shuffleBytes(byte[] bytes, int salt) {
    int mixed = salt ^ state;
    int reverseBytes = Integer.reverseBytes(mixed);
    int x = 346856543;
    int y = reverseBytes ^ 0x14ac9c5f;
    int pos = 0;
    int len;
    if (bytes == null) {
      len = 0;
    } else {
      len = Math.min(bytes.length, 32);
    }
    byte[] result = new byte[len];
    for (; pos < len; pos++) {
      // Precedence groups this as mixed ^ ((mixed + mixed) * 255 + ((byte | mixed) ^ (mixed &
      // 0xec))). The byte is sign-extended when widened.
      int step = mixed ^ (mixed + mixed) * 255 + ((bytes[pos] | mixed) ^ mixed & 0xec);
      y ^= x >>> (step & 0x1f);
      int round = 3;
      // Three rounds.
      while (true) {
        int next = round - 1;
        if (round <= 0) {
          break;
        }
        // step ^ step is 0, so this branch runs when step is zero or negative.
        if ((step ^ step) >= step) {
          y ^= (step | x) ^ step & 0xf2;
        } else {
          x += (y ^ step) + (Integer.highestOneBit(x) ^ x);
        }
        round = next;
      }
      mixed = step ^ (y ^ y);
      // sel is the low two bits of state ^ mixed and picks one of four updates to x, y or mixed.
      int sel = 3 & (state ^ mixed);
      if (sel != 0) {
        int delta;
        if (sel != 1) {
          if (sel == 2) {
            y += y;
          } else {
            delta = (x + mixed) * 369;
            mixed += delta;
          }
        } else {
          delta = Integer.rotateLeft(y, y & 0x1f) - (mixed - x);
          mixed += delta;
        }
      } else {
        x += (mixed + mixed) * 847 - (x + x);
      }
      result[pos] = (byte) (Integer.rotateLeft(x, 18) ^ mixed ^ y);
    }
    return result;
  }

  /**
   * Folds up to 32 longs into one long: 32 mixed bits in the high word and x as an unsigned
   * pattern in the low word.
   */
  public long mixLongs(long[] values) {
    int acc = this.state;
    int reverse = Integer.reverse(acc);
    int x = 346856441;
    int y = reverse ^ 0x14ac9bf9;
    int len = values == null ? 0 : Math.min(values.length, 32);
    for (int pos = 0; pos < len; pos++) {
      long value = values[pos];
      int folded = (int) (value ^ value >>> 32);
      int step = x ^ acc - acc + (y ^ acc);
      int base = this.state;
      int mixed = acc ^ (y + base) * 777 - (step - base);
      x = step + (mixed - mixed + Integer.rotateLeft(mixed, mixed & 0x1f));
      y ^= x * folded;
      // Only sel 2 and 3 adjust y; sel 0 and 1 leave it as set by the product above.
      int sel = ((mixed | folded) ^ mixed & 0x200) & 3;
      if (sel != 0 && sel != 1) {
        if (sel != 2) {
          y -= (mixed + x) * 267;
        } else {
          y = (x ^ y) - (y - this.state);
        }
      }
      // acc restarts from x plus the folded element, so the next element starts from this one's
      // result.
      acc = x + folded;
    }
    return (long) (Integer.rotateLeft(x, 28) ^ acc ^ y) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Returns the last position, among the first 32, whose derived value equals target, or -1 when
   * none does or values is null or empty.
   */
  public int findIndex(int[] values, int target) {
    int mixed = state ^ target;
    int bitCount = Integer.bitCount(mixed);
    int x = 346857024;
    int y = bitCount ^ 0x14ac9e40;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int pos = 0; pos < len; pos++) {
      int value = values[pos];
      int step;
      // Only when state ^ x is at most 8 does x also absorb step here; the other branch builds
      // step from mixed, y and the value.
      if ((state ^ x) <= 8) {
        step = (mixed + value) * 277 ^ y + y;
        x -= (step | y) ^ step & 0x2e0;
      } else {
        step = mixed - ((Integer.highestOneBit(y) ^ y) - (y + value) * 741);
      }
      x = (x + step) * 535 + Integer.rotateRight(x, x & 0x1f);
      // sel is the low two bits of state's bit count xored with y and picks how step or y takes x
      // and the value.
      int sel = (Integer.bitCount(state) ^ y) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            step = x - value;
          } else {
            step = (x << (y & 0x1f)) - (step << (state & 0x1f));
          }
        } else {
          y = y - y ^ x << (value & 0x1f);
        }
      } else {
        y = (y + x) * 963;
      }
      mixed = step + Integer.rotateRight(y, y & 0x1f);
      int fold = y ^ value ^ ((value | mixed) ^ mixed & 0x348);
      y = fold - ((x ^ fold) + (Integer.reverseBytes(mixed) ^ fold));
      if ((Integer.rotateLeft(x, 2) ^ mixed ^ y) == target) {
        found = pos;
      }
    }
    return found;
  }

  /**
   * Folds up to 32 longs into one long, with 32 mixed bits in the high word and x in the low word.
   */
  public long digestLongs(long[] values) {
    int acc = this.state;
    int bitCount = Integer.bitCount(acc);
    int x = 346856446;
    int y = bitCount ^ 0x14ac9bfe;
    int len = values == null ? 0 : Math.min(values.length, 32);
    for (int pos = 0; pos < len; pos++) {
      long value = values[pos];
      int folded = (int) (value ^ value >>> 32);
      // The folded element enters x through a product with y, so an element that folds to 0 adds
      // no product term.
      x ^= y ^ Integer.reverse(this.state) ^ y * folded;
      int step = acc - (x + acc) * 81;
      int sum = folded + step;
      y = x + x + step * sum + sum;
      acc = step - (Integer.reverseBytes(y) ^ x ^ (x + 1) * 431);
    }
    return (long) (Integer.rotateLeft(x, 10) - y ^ acc) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Builds min(64, max(0, count)) longs, so a zero or negative count gives an empty list. At pos
   * 0, x becomes y * 0 = 0, so the first long's low word is 0 and its high word is y ^ mixed.
   */
  public List<Long> generateLongs(int count) {
    int mixed = state ^ count;
    int bitCount = Integer.bitCount(mixed);
    int x = 346856266;
    int y = bitCount ^ 0x14ac9b4a;
    List<Long> result = new ArrayList<>();
    int len = Math.min(64, Math.max(0, count));
    for (int pos = 0; pos < len; pos++) {
      mixed = (mixed | y) ^ y & 0x15f;
      int step = y ^ (y + pos) * 583;
      int round = 2;
      // Two rounds. x -= mixed ^ mixed subtracts 0, and mixed grows by state * step + x + step
      // each time.
      do {
        x -= mixed ^ mixed;
        mixed += state * step + (x + step);
      } while (--round > 0);
      y = step + (step - pos ^ step >>> (step & 0x1f));
      x = y * pos;
      result.add(Long.valueOf((long) (Integer.rotateLeft(x, 27) + y ^ mixed) << 32 ^ x & 0xffffffffL));
    }
    return result;
  }

  /**
   * Passes value through spreadInt of a new HashMixer13, then keeps only the bit count of that
   * result xored with state. Everything after depends on that count (0..32), state and constants,
   * so a given state yields at most 33 distinct results.
   */
  public int maskValue(int value) {
    int mixed = Integer.bitCount(new HashMixer13().spreadInt(value) ^ state) ^ 0x14ac9dd2;
    // offset depends only on state and fixed constants, not on value.
    int offset = (state ^ 0x14ac9dd2) - (Integer.reverseBytes(346856914) ^ 0x14ac9dd2);
    for (int round = 0; round < 2; round++) {
      mixed ^= (346856914 + offset) * 33;
    }
    int shifted = 346856914 + (346856914 - mixed + (offset - 346856914));
    int fold = offset - (mixed & 0x83 ^ (mixed | shifted));
    int spread = (fold | shifted) ^ fold & 0x49 ^ Integer.rotateLeft(fold, state & 0x1f);
    // - binds before ^ and the rotation, so the rotated term is shifted ^ ((fold ^ spread) -
    // (state + fold)), and spread is subtracted from the rotation before the final xor with fold.
    return fold ^ Integer.rotateLeft(shifted ^ (fold ^ spread) - (state + fold), 28) - spread;
  }
}
