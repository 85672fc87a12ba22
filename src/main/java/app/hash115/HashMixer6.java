/*
 * Scrambles strings, int, long, double and byte arrays, string maps, int matrices and single ints
 * into derived values, each public method running its own integer mixing from the public seed
 * field and fixed constants. Inputs are capped rather than rejected: strings are read up to 64
 * characters, arrays up to 32 elements and matrices up to 16 by 16, while null strings, arrays and
 * maps count as empty. No method writes a field, so for the same seed and input the results
 * repeat; mixWithHelper also depends on HashScrambler.mixValue. The private gcdLong serves
 * euclidMix and gcdMix. Most outputs end in one of a few shaping steps: masking to a printable
 * character, taking a bucket index modulo a count, scaling a double, or packing two ints into one
 * long.
 */
package app.hash115;

import app.hash120.HashScrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer6 {
  /**
   * Every method reads this at each use, so assigning a new value changes all later results. Its
   * low five bits (seed & 0x1f) serve as a shift or rotation count in many methods; for the
   * default 31327 that count is 31327 & 31 = 31.
   */
  public int seed = 31327;
  /**
   * Set once by the constructor. The salt parameter of mixBytes shadows this field inside that
   * method.
   */
  public final long salt;

  public HashMixer6() {
    salt = 43151880L;
  }

  /**
   * Derives a long from a and b. A three-round loop mixes h, a two-bit branch adjusts mixA or
   * base, and mixB and mixC follow. The result XORs gcdLong of two positive operands built from
   * |a| and |b| with an int mix. That int is sign-extended when widened, so a negative mix sets
   * all 32 high bits of the result.
   */
  public long euclidMix(int a, int b) {
    int h = a ^ b ^ seed;
    Integer.bitCount(h);
    int rounds = 3;
    int state;
    int pivot;
    // Runs exactly three times, and pivot and state keep only the last round's values.
    do {
      h = (h + a) * 741;
      int turned = Integer.rotateLeft(h, seed & 0x1f);
      state = seed;
      pivot = turned + (h + state);
    } while (--rounds > 0);
    int base = 43151978;
    int mixA = h ^ (h + 43151978) * 29 - (h + pivot) * 255;
    int masked = 0x292726a | pivot;
    // branch is 0 to 3. Branch 0 only rotates mixA into base. Branch 1 subtracts a delta from
    // mixA. Branches 2 and 3 first replace mixA with masked ^ 0x22a and then subtract their own
    // delta.
    int branch = 3 & (masked ^ 0x4a);
    if (branch != 0) {
      int delta;
      if (branch != 1) {
        mixA = masked ^ 0x22a;
        delta = (pivot + a) * 799;
      } else {
        delta = Integer.bitCount(a) ^ pivot ^ (state + mixA) * 675;
      }
      mixA -= delta;
    } else {
      base = Integer.rotateRight(mixA, 10);
    }
    // The shift comes from the low five bits of a, e.g. a = 37 gives 37 & 31 = 5, and the same
    // count rotates both mixA and folded.
    int shift = a & 0x1f;
    int rotated = Integer.rotateLeft(mixA, shift);
    int folded = pivot ^ Integer.lowestOneBit(pivot) ^ rotated;
    int mixB = base + (Integer.rotateRight(base, mixA & 0x1f) + (seed ^ mixA));
    int mixC = Integer.rotateLeft(folded, shift) + (Integer.bitCount(mixA) ^ mixB);
    // Widening to long before Math.abs keeps a = Integer.MIN_VALUE positive (2147483648). Adding
    // the low byte of mixA plus 1 makes left at least 1, so gcdLong never starts from zero; e.g. a
    // = 4 with mixA & 0xff = 7 gives 12.
    long left = Math.abs((long) a) + (mixA & 0xff) + 1L;
    // Built the same way from b and mixB, so right is also at least 1; with right = 16 and left =
    // 12, gcdLong returns 4.
    long right = Math.abs((long) b) + (mixB & 0xff) + 1L;
    return gcdLong(left, right) ^ (mixA ^ Integer.rotateLeft(mixB, 31) ^ mixC);
  }

  /**
   * Euclid's algorithm by repeated remainder: (12, 16) becomes (16, 12), then (12, 4), then (4,
   * 0), and returns 4. Both callers pass operands of at least 1, so the loop ends on a positive
   * divisor. A zero y returns x at once.
   */
  private long gcdLong(long x, long y) {
    while (y != 0) {
      long tmp = x % y;
      x = y;
      y = tmp;
    }
    return x;
  }

  /**
   * Produces one character per retained input position, walking the first count characters from
   * last to first. Each output char is the low six bits of a mixed value plus 32, so it lies
   * between space (32) and underscore (95).
   */
  public String encodeText(String input) {
    int state = seed;
    int acc = Integer.reverseBytes(state) ^ 0x29274bf;
    if (input == null) input = "";
    // Input past 64 characters is dropped, and an empty or null input gives an empty string.
    int count = Math.min(input.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int pos = 0; pos < count; pos++) {
      // Index count - 1 - pos reads backwards, so pos 0 handles the last retained character.
      char c = input.charAt(count - 1 - pos);
      int step = ((0x29274bf | state) ^ 0xb1) - Integer.rotateLeft(43152575, state & 0x1f);
      // This is the only update to acc in the loop, so acc alternates between two values, and the
      // arithmetic shift below sees its sign flip on each character.
      acc ^= 0x80000000;
      state = step - (acc >> (seed & 0x1f) ^ 0xe94b4242);
      Integer.reverseBytes(c);
      Integer.rotateRight(state, c & 0x1f);
      for (int t = 0; t < 2; t++) {
        state -= Integer.rotateRight(state, acc & 0x1f);
      }
      // Example: if the masked value is 33, the appended char is 33 + 32 = 65, 'A'.
      sb.append((char) (((Integer.rotateLeft(43152575, 19) - acc ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Like encodeText, this emits one char in 32..95 per retained character, walking the first 64
   * backwards. Here the character itself enters state through its highest set bit, and on one
   * branch through state * c.
   */
  public String foldText(String input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 43152227;
    int mix = reverseBytes ^ 0x2927363;
    if (input == null) input = "";
    int count = Math.min(input.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int pos = 0; pos < count; pos++) {
      char c = input.charAt(count - 1 - pos);
      int step;
      // An arithmetic right shift never makes a non-negative state larger, so the first branch
      // always runs while state >= 0. For a negative state it runs only when the shift count is 0
      // or state is -1; e.g. state = -8 shifted by 1 gives -4 > -8 and takes the else branch.
      if (state >> (mix & 0x1f) <= state) {
        step = mix ^ state - acc - (state - mix);
        // The two acc terms cancel, leaving acc equal to the highest set bit of step, or 0 when
        // step is 0.
        acc ^= Integer.highestOneBit(step) ^ acc;
      } else {
        // By precedence, mix is XORed with the whole sum (seed + state) * 349 + state * c.
        step = mix ^ (seed + state) * 349 + state * c;
      }
      int product = state * step;
      int diff = acc - product;
      mix = step + (((seed | diff) ^ diff & 0x306) - product);
      state = Integer.highestOneBit(c) ^ mix ^ (diff + mix) * 433;
      acc = diff + (mix + state ^ mix * state);
      // Same printable mapping as encodeText: low six bits plus 32.
      sb.append((char) (((Integer.rotateLeft(acc, 6) ^ state ^ mix) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Emits one char in 32..95 per retained position, taking positions from last to first. A
   * four-round inner loop per position drives acc, mix and state.
   */
  public String scrambleText(String input) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 43152548;
    int mix = bitCount ^ 0x29274a4;
    if (input == null) input = "";
    int count = Math.min(input.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int pos = 0; pos < count; pos++) {
      input.charAt(count - 1 - pos);
      // The acc terms cancel, so step starts each position equal to mix.
      int step = acc ^ (acc ^ mix);
      int rounds = 4;
      // Runs with rounds 4, 3, 2, 1, and that value enters both the equality test and the
      // multiplier.
      do {
        if (step << (state & 0x1f) == rounds) {
          mix -= Integer.highestOneBit(state) ^ step;
        } else {
          step ^= state * rounds + (state >> (mix & 0x1f));
        }
      } while (--rounds > 0);
      // Groups as (mix >>> n) ^ rotateLeft(mix, seed & 0x1f). The unsigned shift fills with zeros,
      // so a negative mix shifts toward a small positive value.
      state ^= mix >>> (mix & 0x1f) ^ Integer.rotateLeft(mix, seed & 0x1f);
      acc = step + Integer.rotateLeft(step, state & 0x1f);
      sb.append((char) (((Integer.rotateLeft(acc, 24) + mix ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Tallies weighted hits into 11 buckets over the first 64 characters in forward order. Each
   * character adds 1 to 4 (the low two bits of mix, plus 1) to one bucket, so the bucket totals
   * sum to between count and 4 * count.
   */
  public int[] countCharBuckets(String input) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 43152377;
    int mix = reverse ^ 0x29273f9;
    if (input == null) input = "";
    int count = Math.min(input.length(), 64);
    int[] buckets = new int[11];
    for (int pos = 0; pos < count; pos++) {
      char c = input.charAt(pos);
      mix -= mix ^ acc;
      int low = Integer.lowestOneBit(acc) ^ acc;
      int rounds = 3;
      // Uses the low two bits of low. Branch 0 changes acc, 1 changes mix, and 2 or 3 changes
      // state.
      int branch = low & 3;
      if (branch != 0) {
        if (branch != 1) {
          state -= Integer.reverse(seed) ^ mix;
        } else {
          mix -= state + mix;
        }
      } else {
        acc -= Integer.reverseBytes(acc) ^ mix;
      }
      int square = state * state;
      acc = (acc ^ ((state | mix) ^ state & 0x381) + (mix << (acc & 0x1f))) + (state ^ Integer.reverse(mix) ^ square);
      Integer.bitCount(seed);
      state = (mix | acc) ^ mix & 0x93;
      // Runs three times with next = 2, 1, 0. The break tests rounds before it is replaced, so
      // reaching rounds = 0 ends the loop.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) break;
        if (((mix | next) ^ mix & 0x3bd) != mix) {
          // The character's low five bits choose the arithmetic shift, e.g. 'a' (97) shifts by 97
          // & 31 = 1.
          mix -= mix >> (c & 0x1f);
        } else {
          acc = acc & 0x1db ^ (acc | next) ^ mix << (state & 0x1f);
        }
        rounds = next;
      }
      // Clearing the sign bit before % 11 keeps the index in 0..10; e.g. a raw value of -1 becomes
      // 2147483647, whose remainder mod 11 is 1.
      buckets[((Integer.rotateLeft(acc, 25) - mix ^ state) & 0x7fffffff) % 11] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Splits the first 64 characters, taken in reverse order, into consecutive non-empty pieces
   * whose concatenation is that reversed text. A piece ends after a character whenever bits 0 and
   * 2 of the mixed test value are both clear.
   */
  public String[] tokenize(String input) {
    int state = seed;
    int acc = Integer.reverseBytes(state) ^ 0x29272d9;
    if (input == null) input = "";
    int count = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int pos = 0; pos < count; pos++) {
      char c = input.charAt(count - 1 - pos);
      int rounds = 3;
      do {
        // Runs three times per character. Comparing 43152089 - seed with acc chooses between a
        // multiply-based update and a 25-bit rotation of state.
        state += 43152089 - seed > acc ? (state + state) * 841 ^ (state + 43152089) * 877 : Integer.rotateLeft(state, 25);
      } while (--rounds > 0);
      int step = acc - (acc + 43152089 + (state + acc) * 181);
      acc = step ^ (0x29272d9 ^ step);
      for (int t = 0; t < 2; t++) {
        state += Integer.rotateRight(43152089, state & 0x1f) + Integer.rotateLeft(acc, seed & 0x1f);
      }
      state += Integer.rotateLeft(state, state & 0x1f);
      // The character is appended before the test, so the character that triggers a cut closes the
      // current piece rather than opening the next.
      sb.append(c);
      if (((Integer.rotateLeft(43152089, 29) + acc ^ state) & 5) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Flushes the trailing piece. Pieces are added only when non-empty, so an empty input returns
    // an empty array. Example: "abc" is read as c, b, a; a cut after b gives ["cb", "a"].
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Maps up to the first 32 ints to as many mixed ints, in input order. Each element enters mix,
   * state and acc, and these carry over, so an output depends on its own element and on every
   * element before it.
   */
  public int[] mixInts(int[] input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 43152691;
    int mix = reverseBytes ^ 0x2927533;
    // A null array gives an empty result, and longer arrays are cut to 32 elements.
    int count = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[count];
    for (int i = 0; i < count; i++) {
      int x = input[i];
      mix += Integer.highestOneBit(x) ^ state;
      int step = state + (((mix | state) ^ mix & 0x1f5) + (Integer.highestOneBit(acc) ^ state));
      // Both shift counts are low five bits, taken from mix and from x; e.g. x = 35 shifts step
      // left by 3. Int arithmetic wraps on overflow.
      state = step + ((step << (mix & 0x1f)) + (step << (x & 0x1f)));
      int folded = ((seed | mix) ^ mix & 0x3b4) - (Integer.lowestOneBit(mix) ^ state);
      for (int t = 0; t < 2; t++) {
        state -= (state + state) * 655;
      }
      acc = folded - (x + state);
      // The output combines a 24-bit rotation of acc with state and mix, so all three carried
      // values show in each element.
      out[i] = Integer.rotateLeft(acc, 24) ^ state ^ mix;
    }
    return out;
  }

  /**
   * Scales each of up to 32 doubles by k / (|mix| + 1), where k is 1 to 128 and comes from the
   * evolving integer state. Signs are kept, zero stays zero, and NaN or infinity pass through as
   * IEEE arithmetic dictates.
   */
  public double[] mixDoubles(double[] input) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 43152220;
    int mix = reverse ^ 0x292735c;
    int count = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[count];
    for (int i = 0; i < count; i++) {
      Double.doubleToLongBits(input[i]);
      int step = state + (((mix | mix) ^ mix & 0x265) + ((acc | state) ^ acc & 0x20a));
      int shifted = step + ((step >>> (step & 0x1f)) + ((seed | acc) ^ acc & 0x367));
      for (int t = 0; t < 2; t++) {
        acc = (Integer.reverse(mix) ^ shifted) - ((acc | mix) ^ mix & 0x192);
      }
      state = shifted ^ Integer.rotateRight(shifted, acc & 0x1f);
      // mix is cast to double before Math.abs: for mix = Integer.MIN_VALUE the int form would stay
      // negative, while the double form gives 2147483648, so the divisor is at least 1. Example: a
      // masked value of 3 and mix = -4 give input * 4 / 5.
      out[i] = input[i] * (((Integer.rotateLeft(acc, 13) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Like countCharBuckets, but with 10 buckets and the first 64 characters read last to first. Two
   * bits of reversed acc XOR state choose how acc or mix is updated before a shared mixing step.
   */
  public int[] countBuckets10(String input) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 43151923;
    int mix = reverse ^ 0x2927233;
    if (input == null) input = "";
    int count = Math.min(input.length(), 64);
    int[] buckets = new int[10];
    for (int pos = 0; pos < count; pos++) {
      char c = input.charAt(count - 1 - pos);
      int branch = (Integer.reverse(acc) ^ state) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            mix += Integer.rotateLeft(acc, mix & 0x1f) ^ Integer.rotateRight(mix, acc & 0x1f);
          } else {
            mix ^= mix;
          }
        } else {
          acc = Integer.lowestOneBit(mix) ^ state;
          int delta = mix ^ mix;
          acc += delta;
        }
      } else {
        int delta = acc ^ c;
        acc += delta;
      }
      // Every path then feeds the character into mix twice, through (acc | c) and through (c +
      // state) * 21, so the character reaches the bucket index on every branch.
      mix = mix - ((mix + acc) * 141 - ((acc | c) ^ acc & 0x310)) - (c + state) * 21;
      int step = state + ((acc | mix) ^ acc & 0x2d0);
      state = step - (acc + seed - (seed ^ acc));
      // The index is 0..9 after clearing the sign bit, and the weight added is 1 to 4.
      buckets[((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 0x7fffffff) % 10] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Splits the first 64 characters, in forward order, into non-empty consecutive pieces that
   * concatenate back to that prefix. A piece closes after a character when bits 1 and 2 of the
   * mixed test value are both clear.
   */
  public List<String> splitChunks(String input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 43152381;
    int mix = reverseBytes ^ 0x29273fd;
    if (input == null) input = "";
    int count = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int pos = 0; pos < count; pos++) {
      char c = input.charAt(pos);
      int step = state ^ Integer.rotateLeft(mix, state & 0x1f) + ((acc | state) ^ acc & 0x28d);
      // >>> binds tighter than &, so branch is the two bits of acc at the position given by step's
      // low five bits.
      int branch = acc >>> (step & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              step ^= mix + c;
            } else {
              acc += ((acc | acc) ^ acc & 0x2e1) + ((acc | c) ^ acc & 0x309);
            }
          } else {
            acc ^= (acc ^ step) + (mix + step);
          }
        } else {
          acc = (step + c) * 651;
        }
      } else {
        // Groups as mix += (acc + step) ^ (seed * mix).
        mix += acc + step ^ seed * mix;
      }
      state = step + (mix + step);
      acc += Integer.rotateRight(state, seed & 0x1f);
      sb.append(c);
      if (((Integer.rotateLeft(acc, 15) + mix ^ state) & 6) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Text beyond 64 characters is not in any piece, and an empty input yields an empty list.
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Returns min(64, n) longs, none when n <= 0. Each long packs a rotated mix of acc in the high
   * 32 bits and acc in the low 32. Positions run from count - 1 down to 0, and the list keeps that
   * descending order.
   */
  public List<Long> mixToLongs(int n) {
    int mixed = seed ^ n;
    int bitCount = Integer.bitCount(mixed);
    int acc = 43152114;
    int mix = bitCount ^ 0x29272f2;
    List<Long> out = new ArrayList<>();
    // Example: n = -5 gives 0 and an empty list, n = 3 gives positions 2, 1, 0, and n = 100 is
    // capped at 64.
    int count = Math.min(64, Math.max(0, n));
    for (int i = 0; i < count; i++) {
      int pos = count - 1 - i;
      int rounds = 4;
      // Four rounds (rounds 4..1, next 3..0). The comparison with mixed decides whether pos or mix
      // and next enter the update.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) break;
        if ((seed + acc) * 307 > mixed) {
          mixed = (mixed + pos) * 493 ^ ((mixed | pos) ^ mixed & 0x179);
        } else {
          mixed = acc - mixed - (mix + next) * 731;
        }
        rounds = next;
      }
      int step = mixed - mixed * mixed;
      for (int t = 0; t < 2; t++) {
        // The test is against the loop counter t, so as mix changes, t = 0 and t = 1 can take
        // different paths.
        if ((Integer.reverseBytes(seed) ^ mix) > t) {
          mix = ((mix | seed) ^ mix & 0x96) - (mix + seed) * 443;
        } else {
          step -= seed * step;
        }
      }
      acc = step + pos;
      mixed = Integer.rotateRight((seed + acc) * 407, pos & 0x1f);
      // The cast value is shifted 32 places, then XORed with acc & 0xffffffffL. That zero-extends
      // acc, so its sign never spills into the high half; e.g. a high part of 1 and acc = -1 give
      // 0x1ffffffffL.
      long outVal = (long) (Integer.rotateLeft(acc, 19) + mix ^ mixed) << 32 ^ acc & 0xffffffffL;
      out.add(outVal);
    }
    return out;
  }

  /**
   * Scales up to 32 doubles the same way as mixDoubles. The low 32 bits of each element's bit
   * pattern feed state and mix, so equal values at different positions can get different factors.
   */
  public double[] weightDoubles(double[] input) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 43152005;
    int mix = bitCount ^ 0x2927285;
    int count = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[count];
    for (int i = 0; i < count; i++) {
      // The int cast keeps only the low 32 bits of the IEEE pattern; e.g. 1.0 (0x3ff0000000000000)
      // gives 0.
      int bits = (int) Double.doubleToLongBits(input[i]);
      state -= (mix | mix) ^ mix & 0x1dd;
      acc ^= state - state ^ Integer.rotateRight(state, state & 0x1f);
      mix += (state | bits) ^ state & 0x14f;
      // Takes the first path only when the masked combination exactly equals state; otherwise it
      // takes the other.
      if (((mix | acc) ^ mix & 0x167) == state) {
        state ^= bits ^ acc ^ Integer.rotateRight(acc, bits & 0x1f);
        acc -= (mix >> (acc & 0x1f)) + (seed ^ acc);
      } else {
        mix -= acc ^ acc;
      }
      out[i] = input[i] * (((Integer.rotateLeft(acc, 11) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Returns running sums: out[i] is the wrapping long sum of the first i + 1 packed values. Each
   * packed value holds a mix of acc, mix and shifted in the high half and acc in the low half.
   */
  public long[] cumulativeLongs(int[] input) {
    int reverse = Integer.reverse(seed);
    int acc = 43152143;
    int mix = reverse ^ 0x292730f;
    int count = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[count];
    long accL = 0L;
    for (int i = 0; i < count; i++) {
      int x = input[i];
      // state is reset to seed for every element, so only acc and mix carry from one element to
      // the next.
      int state = seed;
      int shifted = (acc >> (mix & 0x1f)) + acc * state;
      int folded = mix ^ (Integer.reverse(state) ^ mix);
      int step = acc + (((folded | shifted) ^ folded & 0x104) + Integer.rotateLeft(shifted, shifted & 0x1f));
      mix = folded - ((folded | folded) ^ folded & 0x260);
      int next = step - (Integer.highestOneBit(shifted) ^ mix);
      acc = next + seed * next;
      // Long addition wraps silently on overflow, so a later sum can change sign.
      accL += (long) (Integer.rotateLeft(acc, 7) + mix ^ shifted) << 32 ^ acc & 0xffffffffL;
      out[i] = accL;
    }
    return out;
  }

  /**
   * Builds a new insertion-ordered map whose keys are prefix + original key + a hex suffix, with
   * the values turned into strings. The suffix comes from state carried from entry to entry, so it
   * depends on the entry's position in the input's iteration order.
   */
  public Map<String, String> keyedHashMap(Map<String, String> input, String prefix) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 43152270;
    int mix = reverseBytes ^ 0x292738e;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives a new empty map, and a null prefix is treated as empty.
    if (input == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key into "null"; the value is converted the same way at put.
      String k = String.valueOf(e.getKey());
      int step = acc + (state ^ state ^ acc * acc);
      int outerRounds = 2;
      int innerRounds = 2;
      int value;
      // Two rounds; value keeps the last round's result.
      do {
        value = (seed ^ step) + (mix + mix);
        step -= step ^ innerRounds;
      } while (--innerRounds > 0);
      while (true) {
        int next = outerRounds - 1;
        if (outerRounds <= 0) break;
        int sum = value + mix;
        mix ^= sum - sum;
        value -= mix - mix;
        outerRounds = next;
      }
      int scaled = value - (value + value) * 353;
      acc = step ^ step * scaled - (step >>> (mix & 0x1f));
      state = Integer.rotateLeft(mix, seed & 0x1f) - (scaled + mix);
      // Integer.toHexString writes the unsigned value in lowercase without leading zeros, e.g. -1
      // gives "ffffffff" and 255 gives "ff". If two entries produce the same output key, the later
      // value replaces the earlier one, and LinkedHashMap keeps the first insertion position.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 30) + mix ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Like keyedHashMap, except that the key's String.hashCode feeds a rotation and the new acc. The
   * suffix therefore depends on the key text as well as on the entries before it.
   */
  public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
    int state = seed;
    int acc = Integer.reverseBytes(state) ^ 0x29275c7;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      // String.hashCode is defined by the platform, so the suffixes are stable across runs for the
      // same seed and map order.
      int kh = k.hashCode();
      int step = acc ^ Integer.rotateLeft(state, state & 0x1f) - Integer.rotateLeft(acc, kh & 0x1f);
      int mixed = step ^ (step + step) * 481 - (43152839 + state) * 403;
      // A single round: rounds 1, then next 0 stops the loop.
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) break;
        mixed ^= (state ^ state) > 43152839 ? mixed - state - ((mixed | kh) ^ mixed & 0x22e) : mixed << 7;
        rounds = next;
      }
      acc = mixed + (86305678 + ((kh | state) ^ state & 0x81));
      state += (acc + acc) * 463;
      // The suffix combines a 30-bit rotation of the constant with acc and state, then goes
      // through the same hex and replace-on-collision rules as keyedHashMap.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(43152839, 30) + acc ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Scales up to 32 doubles by k / (|mix| + 1), with k from 1 to 128. Three inner rounds and a
   * two-bit branch update the carried state before each element is scaled.
   */
  public double[] mixLocal(double[] input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 43152710;
    int mix = reverseBytes ^ 0x2927546;
    int count = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[count];
    for (int i = 0; i < count; i++) {
      int bits = (int) Double.doubleToLongBits(input[i]);
      int rounds = 3;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) break;
        mix -= Integer.rotateLeft(acc, state & 0x1f);
        acc ^= (Integer.reverseBytes(next) ^ state) - ((acc | state) ^ acc & 0x2f8);
        rounds = next;
      }
      // Precedence gives (state * state) & 3, the low two bits of the square.
      int branch = state * state & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              acc -= (acc + state) * 827 ^ ((state | state) ^ state & 0x23b);
            } else {
              state = acc - seed ^ (acc + seed) * 495;
            }
          } else {
            state ^= (mix + acc) * 823;
          }
        } else {
          state ^= (acc >> (bits & 0x1f)) - (Integer.lowestOneBit(mix) ^ state);
        }
      } else {
        mix = state ^ state;
      }
      int step = acc - (state + mix) * 301;
      acc = step & 0x103 ^ (step | seed) ^ (mix + mix) * 529;
      state += mix * acc - (state >>> (seed & 0x1f));
      // Same scaling rule as mixDoubles, so signs and zero are kept and the divisor is at least 1.
      out[i] = input[i] * (((Integer.rotateLeft(acc, 4) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Scales each of up to 32 doubles like mixDoubles. Here the low 32 bits of each element's
   * pattern drive the mixing through buf, so the factor depends on the value as well as on its
   * position.
   */
  public double[] scaleDoubles(double[] input) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 43152113;
    int mix = reverse ^ 0x29272f1;
    int count = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[count];
    for (int i = 0; i < count; i++) {
      // buf holds two per-element terms, bits * state and a rotation of mix, which the loop below
      // subtracts from state in that order.
      int[] buf = new int[2];
      int bits = (int) Double.doubleToLongBits(input[i]);
      int step = (mix + bits) * 189 - (mix + state) * 99;
      int base = acc + (state ^ step);
      mix = step - (step + bits) * 957;
      buf[0] = bits * state;
      buf[1] = Integer.rotateRight(mix, state & 0x1f);
      for (int k = 0; k < 2; k++) {
        state -= buf[k] * mix - (base + state) * 453;
      }
      // Two bits of (mix | base) ^ (mix & 0x1c2). 0 rotates base into mix, 1 rebuilds mix from
      // base and state, and 2 or 3 leave mix unchanged.
      int sel = ((mix | base) ^ mix & 0x1c2) & 3;
      if (sel != 0) {
        if (sel != 1) {
          state -= state ^ state;
        } else {
          mix = (base + state) * 959 ^ mix;
        }
      } else {
        mix += Integer.rotateRight(base, base & 0x1f);
      }
      // Groups as base ^ (base - seed).
      acc = base ^ base - seed;
      out[i] = input[i] * (((Integer.rotateLeft(acc, 14) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Like hashMapKeys, but with tag as the prefix, the key's hash entering through bitCount, diff
   * and the rotations, and a four-way branch on state.
   */
  public Map<String, String> hashMapEntries(Map<String, String> input, String tag) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 43152425;
    int mix = bitCount ^ 0x2927429;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    if (tag == null) tag = "";
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      int shift = state & 0x1f;
      // An unsigned shift by state & 0x1f, then the low two bits; e.g. a shift of 0 reads state's
      // own low two bits.
      int branch = state >>> shift & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              state = Integer.bitCount(kh) ^ acc;
            } else {
              mix >>= seed & 0x1f;
            }
          } else {
            state += (state ^ kh) - (acc ^ state);
          }
        } else {
          acc = Integer.rotateLeft(state, seed & 0x1f) ^ state - seed;
        }
      } else {
        acc ^= Integer.rotateRight(state, shift) - ((acc | acc) ^ acc & 0x340);
      }
      int diff = acc - kh;
      // diff folds the key's hash into acc before it reaches mix.
      mix += state >> (seed & 0x1f) ^ diff;
      state = Integer.lowestOneBit(acc) ^ acc;
      int rounds = 2;
      do {
        // seed ^ acc equals acc only when seed is 0, so with a non-zero seed both rounds add mix
        // to state.
        if ((seed ^ acc) == acc) {
          mix -= Integer.rotateRight(state, kh & 0x1f);
        } else {
          state += mix;
        }
      } while (--rounds > 0);
      acc = acc + (state + state + (Integer.reverse(mix) ^ mix)) + Integer.rotateLeft(state, kh & 0x1f);
      // Hex suffix as in the other map methods, with a later colliding key replacing the earlier
      // value.
      out.put(tag + k + Integer.toHexString(Integer.rotateLeft(acc, 2) - mix ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Tallies the first 64 characters, read last to first, into 13 weighted buckets. Each adds 1 to
   * 4 at an index in 0..12.
   */
  public int[] countBuckets13(String input) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 43152852;
    int mix = reverse ^ 0x29275d4;
    if (input == null) input = "";
    int count = Math.min(input.length(), 64);
    int[] buckets = new int[13];
    for (int pos = 0; pos < count; pos++) {
      char c = input.charAt(count - 1 - pos);
      int step = state ^ (seed * acc ^ mix * seed);
      acc ^= acc - step - (step + acc);
      // reverseBytes moves a char's two bytes into the top 16 bits and leaves the low two bits
      // zero, so branch equals acc & 3.
      int branch = (Integer.reverseBytes(c) ^ acc) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            step -= seed + mix;
          } else {
            mix ^= acc - c;
          }
        } else {
          mix = Integer.rotateLeft(mix, acc & 0x1f);
        }
      } else {
        step ^= (c + acc) * 335 ^ mix + acc;
      }
      if (mix * mix != step) {
        int folded = mix ^ (mix ^ step);
        mix = folded + Integer.rotateRight(folded, acc & 0x1f);
      } else {
        step >>= seed & 0x1f;
      }
      state = step - Integer.rotateLeft(step, acc & 0x1f);
      // Clearing the sign bit before % 13 keeps the index non-negative.
      buckets[((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x7fffffff) % 13] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Scales up to 32 doubles like mixDoubles. The element's low 32 bits enter state before acc and
   * mix are updated.
   */
  public double[] shiftDoubles(double[] input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 43152084;
    int mix = reverseBytes ^ 0x29272d4;
    int count = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[count];
    for (int i = 0; i < count; i++) {
      int bits = (int) Double.doubleToLongBits(input[i]);
      state ^= Integer.rotateLeft(mix, state & 0x1f) + (state - bits);
      int step = mix - state * mix;
      acc ^= (step + acc) * 247;
      // The arithmetic shift keeps step's sign, so q has the same sign as step.
      int q = step >> (state & 0x1f);
      if (q > acc) {
        mix = step ^ q - (step - step);
        state += (seed + acc) * 365;
      } else {
        mix = step ^ (Integer.bitCount(acc) ^ state) - (Integer.reverse(seed) ^ state);
      }
      // Same scaling rule: a factor of 1 to 128 divided by |mix| + 1.
      out[i] = input[i] * (((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Spreads the first 64 characters, in forward order, into 3 weighted buckets. The character
   * multiplies into state and enters acc and mix directly.
   */
  public int[] countBuckets(String input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 43152622;
    int mix = reverseBytes ^ 0x29274ee;
    if (input == null) input = "";
    int count = Math.min(input.length(), 64);
    int[] buckets = new int[3];
    for (int pos = 0; pos < count; pos++) {
      char c = input.charAt(pos);
      Integer.rotateLeft(state, acc & 0x1f);
      // Three rounds of the same XOR into state.
      for (int t = 0; t < 3; t++) {
        state ^= acc - acc ^ (Integer.lowestOneBit(acc) ^ mix);
      }
      state += state * c;
      int step = mix + ((state ^ mix) + (state - acc));
      acc = acc - step ^ (step + c) * 991;
      mix = step - (c + acc);
      // Index 0..2 after clearing the sign bit; e.g. a raw 5 lands in bucket 2. The weight added
      // is 1 to 4.
      buckets[((Integer.rotateLeft(acc, 30) - mix ^ state) & 0x7fffffff) % 3] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Mixes one int with seed through a branch, three rounds and a final fold into a single int.
   */
  public int mixSmall(int n) {
    int mixed = seed ^ n;
    int reverse = Integer.reverse(mixed);
    int step = reverse ^ 0x292751a;
    int h;
    // On the else path reverse is replaced by a fixed constant, so the rounds below start from a
    // value that no longer depends on n.
    if ((Integer.reverse(seed) ^ step) > mixed) {
      h = step + (Integer.rotateRight(reverse, seed & 0x1f) ^ mixed >> (seed & 0x1f));
    } else {
      h = step ^ step + mixed;
      reverse = 43152666;
    }
    for (int t = 0; t < 3; t++) {
      // For each of t = 0, 1, 2, a self-rotation of h is compared with t: a match changes h,
      // otherwise reverse absorbs h.
      if (Integer.rotateLeft(h, h & 0x1f) != t) {
        reverse = reverse + h ^ (h ^ h);
      } else {
        h ^= (Integer.bitCount(t) ^ mixed) - (mixed ^ t);
      }
    }
    int folded = mixed ^ (reverse + h) * 947;
    int left = reverse ^ reverse + folded + Integer.rotateLeft(folded, reverse & 0x1f);
    int right = folded + (h << (seed & 0x1f));
    // n enters again here through (h + n) * 401, on top of its earlier use through mixed.
    return Integer.rotateLeft(left, 5) ^ right ^ (h + n) * 401;
  }

  /**
   * Passes n through HashScrambler.mixValue and then mixes that result with seed in the style of
   * mixSmall. A new HashScrambler is created on every call.
   */
  public int mixWithHelper(int n) {
    int m = new HashScrambler().mixValue(n);
    int mixed = seed ^ m;
    int bitCount = Integer.bitCount(mixed);
    int acc = 43152167;
    int mix = bitCount ^ 0x2927327;
    int shift = m & 0x1f;
    int h = (mix << shift) + ((mixed ^ mixed - m - bitCount) << (mix & 0x1f));
    // Compares the wrapped sum with h; e.g. m = -1 and h = 5 give 4 < 5 and take the first branch.
    if (m + h < h) {
      h = (Integer.reverse(seed) ^ h) - ((mix | 0x2927327) ^ mix & 0x205);
      mix ^= ((h | h) ^ h & 0x324) - h * 43152167;
    } else {
      acc = 43152167 + (mix - mix ^ (mix ^ h));
    }
    int result = h + (Integer.rotateRight(h, shift) + ((seed | mix) ^ mix & 0x3b6));
    // Combines a 23-bit rotation of acc with result and mix. acc is still the constant unless the
    // else branch ran.
    return Integer.rotateLeft(acc, 23) ^ result ^ mix;
  }

  /**
   * Groups up to 32 ints, visited last to first, into a TreeMap keyed by bucket 0..6 in ascending
   * order. Each list holds x ^ mix in visiting order, and buckets that receive nothing have no
   * key.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] input) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 43152057;
    int mix = bitCount ^ 0x29272b9;
    int count = input == null ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < count; i++) {
      int x = input[count - 1 - i];
      int step = acc - mix * mix;
      acc = step ^ seed * state + ((step | step) ^ step & 0x294);
      int rounds = 4;
      do {
        int doubled = state + state;
        // Four rounds. acc >> (mix & 0x1f) is an arithmetic shift, so a negative acc contributes
        // sign bits.
        state = state - (doubled - (acc + seed) * 263) ^ (acc >> (mix & 0x1f) ^ ((seed | acc) ^ acc & 0x334));
      } while (--rounds > 0);
      mix += (Integer.lowestOneBit(state) ^ mix) - (Integer.bitCount(mix) ^ state);
      // Clearing the sign bit before % 7 keeps b in 0..6.
      int b = ((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x7fffffff) % 7;
      // computeIfAbsent creates a bucket's list on its first use and returns the same list
      // afterwards.
      List<Integer> row = out.computeIfAbsent(b, key -> new ArrayList<>());
      // Stores x XOR the current mix, not x itself.
      row.add(x ^ mix);
    }
    return out;
  }

  /**
   * Splits the first 64 characters, in forward order, into non-empty consecutive pieces that
   * concatenate back to that prefix. A piece closes after a character when bit 2 of the mixed test
   * value is clear.
   */
  public List<String> splitParts(String input) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 43152239;
    int mix = bitCount ^ 0x292736f;
    if (input == null) input = "";
    int count = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int pos = 0; pos < count; pos++) {
      char c = input.charAt(pos);
      int rounds = 4;
      do {
        // Four rounds. The comparison uses wrapped int products.
        if (state * seed <= mix) {
          acc += state + seed;
        } else {
          state += (state | state) ^ state & 0x387;
        }
      } while (--rounds > 0);
      acc = acc - (state - seed + (mix + c) * 681) ^ (mix + state) * 677;
      // & binds last, so q is the low two bits of (state + seed) * 329.
      int q = (state + seed) * 329 & 3;
      if (q != 0) {
        if (q != 1) {
          // q = 3 adds mix - c, and q = 2 adds a self-rotation of state.
          mix += q != 2 ? mix - c : Integer.rotateLeft(state, state & 0x1f);
        } else {
          acc -= Integer.rotateRight(acc, seed & 0x1f);
        }
      } else {
        state += acc * state;
      }
      // mix - (mix + state) is -state in wrapping arithmetic, so mix becomes the negation of
      // state.
      mix -= mix + state;
      sb.append(c);
      if (((Integer.rotateLeft(acc, 7) - mix ^ state) & 4) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Splits the first 64 characters, in forward order, into non-empty pieces returned as an array.
   * A piece closes after a character when bit 1 of spread ^ rotateLeft(acc, 2) ^ mix is clear.
   */
  public String[] splitTokens(String input) {
    int bitCount = Integer.bitCount(seed);
    int acc = 43152706;
    int mix = bitCount ^ 0x2927542;
    if (input == null) input = "";
    int count = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int pos = 0; pos < count; pos++) {
      char c = input.charAt(pos);
      // acc ^ acc is 0, so step is seed - acc.
      int step = (acc ^ acc) - (acc - seed);
      int doubled = step + step;
      int rotated = acc + Integer.rotateLeft(acc, doubled & 0x1f);
      int spread = Integer.rotateRight(mix, (doubled ^ doubled * doubled) & 0x1f) + (mix << (c & 0x1f));
      // The rotated spread is compared as a signed int with the char value (0..65535), so any
      // negative rotation takes the first branch.
      if (Integer.rotateLeft(spread, seed & 0x1f) <= c) {
        mix -= Integer.reverseBytes(spread) ^ rotated;
        acc = rotated - (rotated - seed);
      } else {
        acc = rotated ^ Integer.rotateLeft(rotated, mix & 0x1f);
      }
      sb.append(c);
      if ((2 & (spread ^ Integer.rotateLeft(acc, 2) ^ mix)) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Emits one char in 32..95 per character of the first 64, in forward order. Each character
   * shapes acc, step and the rotation counts.
   */
  public String hashText(String input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 43152526;
    int mix = reverseBytes ^ 0x292748e;
    if (input == null) input = "";
    int count = Math.min(input.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int pos = 0; pos < count; pos++) {
      char c = input.charAt(pos);
      int branch = mix - mix & 3;
      if (branch != 0) {
        state -= branch != 1 ? branch != 2 ? Integer.rotateRight(acc, seed & 0x1f) : mix + c + (state ^ c)
            : mix * mix - Integer.rotateLeft(mix, mix & 0x1f);
      } else {
        acc += acc - c;
      }
      // The whole sum is multiplied by 389 in wrapping int arithmetic.
      int step = (acc + mix * state + (state ^ state ^ Integer.rotateRight(mix, c & 0x1f)) + mix) * 389;
      // An arithmetic shift by state & 0x1f, so a negative step subtracts a negative amount.
      mix -= step >> (state & 0x1f);
      acc = step + (Integer.rotateLeft(state, mix & 0x1f) - ((c | state) ^ state & 0x186));
      sb.append((char) (((Integer.rotateLeft(acc, 2) - mix ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Emits one char in 32..95 per character of the first 64, in forward order. Two inner rounds
   * multiply the character into state.
   */
  public String digestText(String input) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 43152165;
    int mix = bitCount ^ 0x2927325;
    if (input == null) input = "";
    int count = Math.min(input.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int pos = 0; pos < count; pos++) {
      char c = input.charAt(pos);
      // XOR with bitCount(seed) leaves mix unchanged only when seed is 0, so for any non-zero seed
      // the first branch runs for each character.
      if ((Integer.bitCount(seed) ^ mix) != mix) {
        acc = mix + mix - Integer.rotateRight(mix, c & 0x1f);
        mix -= (seed + acc) * 951 + ((acc | acc) ^ acc & 0xe4);
      } else {
        state ^= mix * mix;
      }
      state ^= Integer.rotateLeft(mix, mix & 0x1f);
      for (int t = 0; t < 2; t++) {
        state ^= seed + acc ^ state * c;
        acc = (acc + state) * 599;
      }
      mix += Integer.rotateLeft(acc, state & 0x1f) ^ state + state;
      // An unsigned shift by seed & 0x1f. With the default seed this is 31, which leaves only
      // acc's sign bit, 0 or 1.
      acc += acc >>> (seed & 0x1f);
      sb.append((char) (((Integer.rotateLeft(acc, 28) - mix ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Maps up to 32 bytes to as many bytes, in order, mixing each with the given salt XOR seed. Each
   * output byte keeps the low 8 bits of the final combination.
   */
  public byte[] mixBytes(byte[] input, int salt) {
    // The salt parameter shadows the field of the same name, so the caller's value is the one used
    // here.
    int mixed = salt ^ seed;
    int reverseBytes = Integer.reverseBytes(mixed);
    int acc = 43152305;
    int mix = reverseBytes ^ 0x29273b1;
    int count = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[count];
    for (int i = 0; i < count; i++) {
      byte b = input[i];
      // b is a signed byte, so for b = -1, b & 0x1f gives 31, while h * b in the loop below
      // multiplies by -1.
      int h = mixed ^ Integer.rotateRight(mixed, b & 0x1f) - (mixed + mixed);
      for (int t = 0; t < 3; t++) {
        h = h * b - (acc << (mix & 0x1f)) ^ acc * acc - (acc + t);
      }
      int sum = mix + acc;
      mixed = h - sum * 423;
      // Shift binds before &. When acc & 0x1f is 2 or more, the low two bits of the shifted value
      // are zero and branch is 0; only shifts of 0 or 1 can reach branches 1 to 3.
      int branch = 3 & mixed << (acc & 0x1f);
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            acc += sum;
          } else {
            acc -= (mixed << (mix & 0x1f)) - (acc + mixed) * 109;
          }
        } else {
          mix += mixed << (mixed & 0x1f);
        }
      } else {
        mixed ^= (b + mix) * 679 ^ mix - mixed;
      }
      mix -= (acc | mixed) ^ acc & 0x124 ^ Integer.rotateRight(mixed, mix & 0x1f);
      // The cast keeps the low 8 bits.
      out[i] = (byte) (Integer.rotateLeft(acc, 17) ^ mixed ^ mix);
    }
    return out;
  }

  /**
   * Scales up to 32 doubles by k / (|mix| + 1). The element's low 32 bits, times state, choose
   * which of two updates to mix and acc runs.
   */
  public double[] driftDoubles(double[] input) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 43152866;
    int mix = reverse ^ 0x29275e2;
    int count = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[count];
    for (int i = 0; i < count; i++) {
      // For 1.0 the low 32 bits are zero, so the product is 0 and the test becomes 0 < mix.
      if ((int) Double.doubleToLongBits(input[i]) * state < mix) {
        mix ^= Integer.rotateLeft(acc, acc & 0x1f) ^ (state + acc) * 467;
        acc ^= seed * acc;
      } else {
        mix -= acc - state;
      }
      state += state >>> (mix & 0x1f);
      // A single round: rounds 1, then next 0 stops the loop.
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) break;
        state = state - (mix + mix) ^ (mix + acc) * 495;
        rounds = next;
      }
      acc = Integer.rotateRight(acc + seed * state, state & 0x1f);
      out[i] = input[i] * (((Integer.rotateLeft(acc, 1) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Scans up to 32 elements and returns the index of the last position whose derived value equals
   * target, or -1 if none does. The derived value mixes target's bit count, the earlier elements
   * and x; x is never compared with target directly.
   */
  public int indexOfMatch(int[] input, int target) {
    int bitCount = Integer.bitCount(seed ^ target);
    int acc = 43152711;
    int mix = bitCount ^ 0x2927547;
    int count = input == null ? 0 : Math.min(input.length, 32);
    int idx = -1;
    for (int i = 0; i < count; i++) {
      int x = input[i];
      int rotated = Integer.rotateLeft(mix, acc & 0x1f) ^ (acc + mix) * 463;
      int step = rotated ^ ((seed | acc) ^ acc & 0x8a ^ (rotated ^ mix));
      acc += step ^ acc;
      int folded;
      if ((Integer.reverseBytes(mix) ^ mix) == 25) {
        folded = step ^ (Integer.bitCount(step) ^ mix);
        mix -= (folded + acc) * 957;
      } else {
        folded = step + (mix + mix) * 159;
      }
      mix = (mix ^ (mix ^ folded) - ((x | folded) ^ folded & 0x10f)) - (acc + acc);
      // Four rounds with t = 0..3; highestOneBit(t) is 0, 1, 2, 2.
      for (int t = 0; t < 4; t++) {
        acc -= Integer.rotateLeft(folded, acc & 0x1f);
        mix -= mix * t - (Integer.highestOneBit(t) ^ acc);
      }
      // There is no early return, so a later match overwrites an earlier one.
      if ((Integer.rotateLeft(acc, 1) ^ folded ^ mix) == target) idx = i;
    }
    return idx;
  }

  /**
   * Like euclidMix, but the gcd's left operand uses the low byte of shifted, and the right operand
   * is |b| + 242, e.g. b = 0 gives 242. The int part is widened with its sign.
   */
  public long gcdMix(int a, int b) {
    int h = a ^ b ^ seed;
    int step = Integer.reverseBytes(h) ^ 0x29274f1;
    int pivot = h - (h << (step & 0x1f));
    int state = seed;
    int acc = (step + pivot) * 953 - 43152625 * state - (((pivot | state) ^ pivot & 0x267) - state * pivot);
    int rounds = 4;
    // Four rounds. Each either folds acc into pivot or folds a constant into acc, depending on a
    // rotated pivot.
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) break;
      if (Integer.rotateRight(pivot, seed & 0x1f) > acc) {
        pivot ^= (acc + 43152625) * 59;
      } else {
        acc -= 0x29274f1 ^ acc;
      }
      rounds = next;
    }
    int sum = acc + (acc ^ pivot);
    int shifted = pivot - Integer.rotateRight(43152625, a & 0x1f);
    // Widening before Math.abs keeps a = Integer.MIN_VALUE positive, and the + 1 makes left at
    // least 1.
    long left = Math.abs((long) a) + (shifted & 0xff) + 1L;
    long right = Math.abs((long) b) + 241 + 1L;
    // Groups as shifted ^ (rotateLeft(...) + sum), an int that is sign-extended to long before the
    // XOR.
    return gcdLong(left, right) ^ (shifted ^ Integer.rotateLeft(43152625, 31) + sum);
  }

  /**
   * Folds one int with seed through three rounds and several fixed constants into a single int.
   */
  public int foldInt(int n) {
    int mixed = seed ^ n;
    int step = Integer.reverseBytes(mixed) ^ 0x2927564;
    int rounds = 3;
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) break;
      // next (2, 1, 0) enters the mask, so each of the three rounds differs.
      step = step - (43152740 * step + (Integer.reverse(mixed) ^ mixed)) - ((mixed << (mixed & 0x1f)) + ((mixed | next) ^ mixed & 0x2a7));
      rounds = next;
    }
    int folded = step - (0x2927564 ^ step);
    int spread = mixed ^ ((mixed + 43152740) * 665 ^ ((mixed | 0x2927564) ^ mixed & 0x5c));
    // 43152740 << (n & 0x1f) uses n directly rather than mixed, so the low five bits of n alone
    // pick this shift.
    int combined = (spread ^ (0x524eac8 ^ 43152740 - spread)) + ((43152740 << (n & 0x1f)) - (seed ^ 0x2927564));
    int result = combined + (Integer.highestOneBit(combined) ^ folded);
    return Integer.rotateLeft(43152740, 22) + folded ^ result;
  }

  /**
   * Twists one int with seed. Three rounds either rotate step by its own low bits or, when step
   * equals a fixed value, rebuild mixed.
   */
  public int twistInt(int n) {
    int mixed = n ^ seed;
    Integer.bitCount(mixed);
    int step = mixed - 43152069 + ((seed | mixed) ^ mixed & 0xe6);
    for (int t = 0; t < 3; t++) {
      if (807930777 == step) {
        mixed = (seed | step) ^ step & 0x14f;
      } else {
        step ^= Integer.rotateLeft(step, step & 0x1f);
      }
    }
    int folded = mixed + 43152069 ^ (Integer.bitCount(43152069) ^ 0x29272c5);
    // mixed reaches the result both directly and through folded.
    return mixed ^ Integer.rotateLeft(43152069, 5) ^ folded - ((folded | mixed) ^ folded & 0x288);
  }

  /**
   * Returns running XORs: out[i] is the XOR of the first i + 1 packed values, e.g. for packed p0
   * and p1 the result is [p0, p0 ^ p1].
   */
  public long[] xorCumulativeLongs(int[] input) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 43152824;
    int mix = bitCount ^ 0x29275b8;
    int count = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[count];
    long accL = 0L;
    for (int i = 0; i < count; i++) {
      int x = input[i];
      int rounds = 4;
      // Four rounds, each comparing a masked acc with state.
      do {
        if (((acc | acc) ^ acc & 0x31f) >= state) {
          state -= (seed + mix) * 433;
        } else {
          mix += Integer.rotateRight(mix, rounds & 0x1f) + (acc - seed);
        }
      } while (--rounds > 0);
      // The product wraps, so large state + x can turn negative and take the else branch.
      if ((state + x) * 265 > x) {
        int folded = mix ^ x;
        acc = folded ^ ((folded | folded) ^ folded & 0x368) - (seed + state) * 327;
      } else {
        mix -= (seed ^ state) - (state + mix);
      }
      mix = Integer.rotateLeft(mix, state & 0x1f);
      int step = acc ^ mix + state;
      acc = step ^ (Integer.bitCount(step) ^ state);
      // The packing is the same as elsewhere: a combination in the high half and acc zero-extended
      // in the low half.
      accL ^= (long) (Integer.rotateLeft(acc, 27) + mix ^ state) << 32 ^ acc & 0xffffffffL;
      out[i] = accL;
    }
    return out;
  }

  /**
   * Returns running negated sums: out[i] is minus the wrapping sum of the first i + 1 packed
   * values, so out[0] is -p0.
   */
  public long[] subtractCumulativeLongs(int[] input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 43152420;
    int mix = reverseBytes ^ 0x2927424;
    int count = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[count];
    long accL = 0L;
    for (int i = 0; i < count; i++) {
      int x = input[i];
      // A fresh buf per element. Its three terms are fixed before the loop, so the updates to
      // state inside the loop do not feed back into buf.
      int[] buf = new int[3];
      mix ^= mix - (acc - Integer.rotateRight(mix, acc & 0x1f));
      acc = mix + mix;
      buf[0] = state ^ mix;
      buf[1] = state - mix;
      // An arithmetic shift; with the default seed the count is 31, giving 0 or -1.
      buf[2] = state >> (seed & 0x1f);
      for (int k = 0; k < 3; k++) {
        state ^= acc >>> (seed & 0x1f) ^ mix - buf[k];
      }
      accL -= (long) (Integer.rotateLeft(acc, 23) + mix ^ state) << 32 ^ acc & 0xffffffffL;
      out[i] = accL;
    }
    return out;
  }

  /**
   * Combines two ints with seed. Three rounds update mixed and acc, and a final rotate folds in
   * first's bit count.
   */
  public int combineInts(int first, int second) {
    int mixed = second ^ first ^ seed;
    int reverse = Integer.reverse(mixed);
    int acc = 43151914;
    int mix = reverse ^ 0x292722a;
    int rounds = 3;
    // Three rounds; first enters each round through mixed - first.
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) break;
      mixed -= acc - mix + (mixed - first);
      acc = Integer.rotateLeft(mixed, acc & 0x1f) ^ (acc + mix) * 857;
      rounds = next;
    }
    Integer.rotateLeft(mix, first & 0x1f);
    int step = mixed - seed + ((acc >>> (acc & 0x1f)) + (mixed + first) * 807);
    // The inner shift count comes from step's low five bits, and the whole sum is then rotated by
    // 11.
    return Integer.rotateLeft(acc + ((Integer.bitCount(first) ^ step) - (acc << (step & 0x1f))), 11) ^ mixed ^ step;
  }

  /**
   * Like groupByBucket, but with 15 buckets keyed 0..14 in ascending order. Lists hold x ^ mix in
   * visiting order, last element first.
   */
  public Map<Integer, List<Integer>> groupIntoBuckets(int[] input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 43152324;
    int mix = reverseBytes ^ 0x29273c4;
    int count = input == null ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < count; i++) {
      int x = input[count - 1 - i];
      int step = acc - (state >>> (state & 0x1f));
      int folded = step - ((state + x) * 973 + Integer.rotateRight(state, step & 0x1f));
      for (int t = 0; t < 3; t++) {
        // Three rounds; each adds highestOneBit(folded) ^ mix to state and then updates folded
        // from state.
        state += Integer.highestOneBit(folded) ^ mix;
        folded += folded - folded ^ folded - state;
      }
      acc = folded - ((state + seed) * 591 + (seed ^ state));
      // mix += state - mix leaves mix equal to state.
      mix += state - mix;
      // Clearing the sign bit before % 15 keeps b in 0..14.
      int b = ((Integer.rotateLeft(acc, 20) + mix ^ state) & 0x7fffffff) % 15;
      List<Integer> row = out.computeIfAbsent(b, key -> new ArrayList<>());
      row.add(x ^ mix);
    }
    return out;
  }

  /**
   * Scrambles one int with seed. Two low bits of reverse(diff) ^ rotated choose how step or
   * rotated is adjusted before the final combine.
   */
  public int scrambleInt(int n) {
    int mixed = seed ^ n;
    int step = Integer.bitCount(mixed) ^ 0x29275d4;
    int base = 0x29275d4 ^ 43152576 + (Integer.highestOneBit(seed) ^ mixed);
    int diff = mixed - (base - n ^ base + step);
    int shift = step & 0x1f;
    int rotated = base ^ Integer.rotateLeft(step, shift);
    int branch = (Integer.reverse(diff) ^ rotated) & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          step -= branch != 3 ? Integer.rotateLeft(diff, rotated & 0x1f) : rotated >> (seed & 0x1f);
        } else {
          rotated += step - n;
        }
      } else {
        step += (rotated << (n & 0x1f)) - Integer.rotateRight(diff, shift);
      }
    } else {
      step += rotated >>> (seed & 0x1f);
    }
    // Groups as (rotateLeft(rotated, 4) + step) ^ diff.
    return Integer.rotateLeft(rotated, 4) + step ^ diff;
  }

  /**
   * Spreads one int with seed over two rounds and a product-based fold into a single int.
   */
  public int spreadInt(int n) {
    int mixed = seed ^ n;
    int step = Integer.reverse(mixed) ^ 0x292732f;
    int rounds = 2;
    do {
      // Both rounds test mixed against a fixed threshold after XOR with a constant.
      if ((0x292732f ^ mixed) > 43152175) {
        mixed ^= Integer.rotateRight(step, mixed & 0x1f) ^ (mixed + 43152175) * 907;
      } else {
        step -= Integer.rotateLeft(mixed, rounds & 0x1f);
      }
    } while (--rounds > 0);
    int folded = mixed + (step - step ^ (43152175 + n) * 197);
    int product = step * folded;
    int result = seed ^ folded ^ (folded + folded) * 641 ^ (folded + product) * 293 - (folded >>> (step - (product + step - (step << (step & 0x1f))) & 0x1f));
    // Groups as (rotateLeft(product, 11) - result) ^ folded.
    return Integer.rotateLeft(product, 11) - result ^ folded;
  }

  /**
   * Splits the first 64 characters, read last to first, into non-empty pieces returned as an
   * array. A piece closes when bits 1 and 2 of the test value are both clear.
   */
  public String[] splitTokensReversed(String input) {
    int state = seed;
    int acc = Integer.reverse(state) ^ 0x2927496;
    if (input == null) input = "";
    int count = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int pos = 0; pos < count; pos++) {
      char c = input.charAt(count - 1 - pos);
      int step = acc + ((seed ^ state) - (0x2927496 ^ acc));
      int shift = state & 0x1f;
      int branch = Integer.rotateRight(step, shift) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            shift = step & 0x1f;
          } else {
            state = step - c;
          }
          // For branch 3 the shift is recomputed from step, while branch 2 keeps state & 0x1f;
          // both then add step >> shift to state.
          state += step >> shift;
        } else {
          step = ((0x2927496 | seed) ^ 4) - (step & 0x9a ^ (seed | step));
        }
      } else {
        step ^= step << 22 ^ state - step;
      }
      // c multiplies the XOR term, so a NUL character (0) leaves acc equal to state.
      acc = (step ^ ((0x2927496 | c) ^ 0x82)) * c + (state + c);
      sb.append(c);
      if (((Integer.rotateLeft(43152534, 3) - acc ^ state) & 6) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[0]);
  }

  public int blendInts(int first, int second) {
    int mixed = second ^ first ^ seed;
    int step = Integer.reverseBytes(mixed) ^ 0x29275e4;
    int folded = 43152868 - (((step | first) ^ step & 0x151) - Integer.rotateLeft(mixed, seed & 0x1f));
    Integer.bitCount(seed);
    int round = 0;
    int rounds;
    // Runs four times writing the same value to folded, and leaves rounds at 4 so the do-while
    // below also runs four times.
    while (true) {
      rounds = 4;
      if (round >= 4) break;
      folded = Integer.bitCount(seed) ^ mixed;
      round++;
    }
    do {
      // Uses the masked form when mixed ^ step equals 2, and otherwise a product and sum.
      step ^= (mixed ^ step) == 2 ? (seed | step) ^ step & 0x91 : step * folded + (step + mixed);
    } while (--rounds > 0);
    return Integer.rotateLeft(mixed - first + (seed + mixed), 14) - step ^ mixed;
  }

  /**
   * Returns the index of the last of up to 32 elements whose derived value equals target, or -1.
   * The derived value mixes seed ^ target, acc, mix and each x.
   */
  public int findMatchIndex(int[] input, int target) {
    int mixed = seed ^ target;
    int bitCount = Integer.bitCount(mixed);
    int acc = 43152393;
    int mix = bitCount ^ 0x2927409;
    int count = input == null ? 0 : Math.min(input.length, 32);
    int idx = -1;
    for (int i = 0; i < count; i++) {
      int x = input[i];
      int folded = mixed ^ x;
      mixed = folded - (folded ^ mix ^ mix - acc) + (acc - acc);
      int step = mix ^ (mix >> (mix & 0x1f)) - (acc ^ mixed);
      int spread = step - ((step + x) * 383 - Integer.rotateRight(mixed, step & 0x1f));
      // Precedence gives (mixed * spread) & 3.
      int branch = mixed * spread & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              spread -= seed * acc - (x + spread);
            } else {
              acc = mixed - mixed;
            }
          } else {
            acc += (Integer.highestOneBit(acc) ^ mixed) + (spread - mixed);
          }
        } else {
          mixed ^= ((acc | spread) ^ acc & 0x4d) + x * spread;
        }
      } else {
        spread += x * mixed;
      }
      mix = (spread + mixed) * 329 ^ (Integer.reverse(mixed) ^ mixed);
      // No early exit, so a later match wins.
      if ((Integer.rotateLeft(acc, 25) ^ mixed ^ mix) == target) idx = i;
    }
    return idx;
  }

  /**
   * Folds up to 32 longs, visited last to first, into one packed long. A null or empty array
   * returns the starting values packed the same way.
   */
  public long foldLongs(long[] input) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 43152083;
    int mix = bitCount ^ 0x29272d3;
    int count = input == null ? 0 : Math.min(input.length, 32);
    int i = 0;
    while (true) {
      int rounds = 2;
      // The only exit: once every retained element has been visited, the packed result is
      // returned.
      if (i >= count) {
        return (long) (Integer.rotateLeft(acc, 2) + mix ^ state) << 32 ^ acc & 0xffffffffL;
      }
      long value = input[count - 1 - i];
      mix = acc >> (state & 0x1f);
      // Folds the long's halves: 0x100000002L XOR 1 is 0x100000003L, whose int cast is 3. That
      // value times acc is then XORed into state.
      state ^= (int) (value ^ value >>> 32) * acc;
      acc += state << (seed & 0x1f) ^ ((acc | mix) ^ acc & 0x275);
      for (int t = 0; t < 2; t++) {
        state += (acc + acc) * 239;
        mix += (mix + state) * 631;
      }
      // Two rounds; rounds is reset to 2 at the top of each element.
      do {
        if ((acc ^ rounds) >= acc) {
          state -= mix >>> (state & 0x1f) ^ mix >>> (acc & 0x1f);
        } else {
          acc = (acc >> (seed & 0x1f)) + ((state | rounds) ^ state & 0x118) ^ acc;
        }
      } while (--rounds > 0);
      i++;
    }
  }

  /**
   * Rotates one int with seed through three rounds and a 30-bit final rotation.
   */
  public int rotateInt(int n) {
    int mixed = seed ^ n;
    int reverseBytes = Integer.reverseBytes(mixed);
    int acc = 43151934;
    int mix = reverseBytes ^ 0x292723e;
    int rounds = 3;
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) break;
      acc += mix - seed;
      mix -= (acc | mixed) ^ acc & 0x6a;
      rounds = next;
    }
    int folded = acc ^ Integer.rotateLeft(mix, seed & 0x1f);
    int step = mix - ((mix | n) ^ mix & 0x3a9);
    // folded - folded is 0, so the rotated term is n ^ step ^ folded.
    return Integer.rotateLeft(n ^ step ^ folded - (folded - folded), 30) - step ^ mixed;
  }

  /**
   * Walks at most 16 rows, and at most 16 columns of each row, updating state, mix and acc per
   * cell. It then packs a combination into the high half and acc into the low half.
   */
  public long foldMatrix(int[][] input) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 43152426;
    int mix = reverse ^ 0x292742a;
    int rows = input == null ? 0 : Math.min(input.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = input[r];
      // Null rows are skipped. Each row's own length sets its column count, so rows of different
      // lengths are allowed.
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int col = 0; col < cols; col++) {
          int value = input[r][col];
          Integer.rotateLeft(state, acc & 0x1f);
          Integer.rotateRight(acc, seed & 0x1f);
          state += mix << (seed & 0x1f);
          // An arithmetic shift by seed & 0x1f; with the default 31 this subtracts 0 or -1.
          mix -= mix >> (seed & 0x1f);
          int rounds = 3;
          while (true) {
            int next = rounds - 1;
            if (rounds <= 0) break;
            rounds = next;
          }
          acc = mix >> (state & 0x1f);
        }
      }
    }
    // The packing is the same as in mixToLongs: a high-half combination and acc zero-extended in
    // the low half.
    return (long) (Integer.rotateLeft(acc, 25) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }
}
