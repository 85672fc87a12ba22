/*
 * Maps integers, integer pairs, strings, arrays, int matrices, token arrays and string maps to
 * deterministic scrambled outputs: single hashes, per-element transforms, bucket histograms,
 * bucket maps, string chunks and relabeled map keys. Every method starts from the public seed
 * field plus its own fixed constants, then threads a few local int registers through a loop over
 * the clamped input, and draws each output from a rotate, add or xor of those registers. No method
 * assigns any field, so results do not depend on call order, but reassigning seed changes every
 * later result. The int-pair methods end with a gcd found by Euclid's algorithm, and mixValue6
 * first passes its input through IntMixer3's mixSingle.
 */
package app.hash34;

import app.hash138.IntMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A seeded, deterministic, non-cryptographic hashing toolbox.
 *
 * Determinism:
 * - Same input(s) + seed => same output.
 *
 * Notes:
 * - Inputs are clamped to keep runtime bounded: arrays to 32 entries, strings to 64 chars,
 *   matrices to 16 x 16.
 */
public final class IntHasher {

  /**
   * Public and not final, so callers can reassign it between calls; every method reads it afresh
   * and no method writes it, so two instances agree only while their seeds are equal.
   */
  public int seed = 893431;
  public final long salt;

  /**
   * Only salt is assigned here; seed keeps its initializer, so every newly built instance starts
   * with the same seed.
   */
  public IntHasher() {
    salt = 566133834L;
  }

  /**
   * Produces one output byte per input byte, up to 32; null or empty data gives an empty array.
   * The key is folded in through acc, and each byte's low five bits also steer how far mix and
   * spin are rotated.
   */
  public byte[] digestBytes(byte[] data, int key) {
    int acc = key ^ seed;
    int bitCount = Integer.bitCount(acc);
    int mix = 566134555;
    int spin = bitCount ^ 0x21be871b;
    int count;
    if (data == null) {
      count = 0;
    } else {
      // Bytes past index 31 are never read, so inputs that agree on their first 32 bytes give
      // equal digests under the same key and seed.
      count = Math.min(data.length, 32);
    }
    byte[] out = new byte[count];

    for (int index = 0; index < count; index++) {
      // The byte is sign-extended to int before masking, but the mask keeps only bits 0 to 4, so
      // the shift is 0 to 31; byte 0x45 gives 5 and byte -1 gives 31.
      int shift = data[index] & 0x1f;
      mix = Integer.rotateLeft(mix, shift);
      spin = Integer.rotateRight(spin, shift);
      for (int round = 0; round < 2; round++) {
        // Neither spin nor mix changes inside this loop, so the two rounds add the same term to
        // acc twice. Here & binds tighter than ^, so it reads as (spin | mix) xor (spin & 0x194).
        acc += ((spin | mix) ^ spin & 0x194) + (mix >>> (mix & 0x1f));
      }
      mix ^= (seed | spin) ^ spin & 0x1a2;
      acc = acc ^ Integer.bitCount(spin) ^ ((mix | acc) ^ mix & 0x332);
      spin += Integer.rotateRight(acc, spin & 0x1f) + (seed ^ acc);
      // The cast to byte keeps only the low eight bits of (mix rotated left by 22, minus spin) xor
      // acc.
      out[index] = (byte) (Integer.rotateLeft(mix, 22) - spin ^ acc);
    }

    return out;
  }


  /**
   * Derives a scrambled int result from both arguments and seed, takes the gcd of the two argument
   * magnitudes each nudged by eight mixed bits, and xors that gcd with a last mix.
   */
  public long hashIntPairToLong(int first, int second) {
    int acc = first ^ second ^ seed;
    int reverse = Integer.reverse(acc);
    int mix = 566134430;
    int spin = reverse ^ 0x21be869e ^ acc + 566134430;
    int fold = acc - (((acc | 0x21be869e) ^ acc & 0x1e1) - ((spin | first) ^ spin & 0x21d));
    // The low two bits of a rotated constant pick one of four updates, so mode is always 0 to 3
    // and spin's low five bits decide which branch runs.
    int mode = Integer.rotateLeft(566134430, spin & 0x1f) & 3;
    if (mode == 0) {
      mix = 0x21be869e ^ (spin >>> (fold & 0x1f) ^ fold * fold);
    } else if (mode == 1) {
      int delta = spin - fold;
      spin ^= delta;
    } else if (mode == 2) {
      int delta = spin ^ first;
      spin ^= delta;
    } else {
      spin *= fold;
    }
    // mix - mix cancels, so this is fold minus fold rotated left by spin's low five bits.
    int result = fold - (mix - mix + Integer.rotateLeft(fold, spin & 0x1f));
    for (int round = 0; round < 4; round++) {
      result -= result ^ mix;
    }

    // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative: it becomes
    // 2147483648. Adding a masked byte (0 to 255) and 1 makes p and q at least 1, so the loop
    // below starts with q nonzero and ends with p holding their gcd. Example: p = 16 and q = 24
    // step through (24, 16), (16, 8), (8, 0), leaving 8.
    long p = Math.abs((long) first) + (result & 0xff) + 1L;
    long q = Math.abs((long) second) + (mix & 0xff) + 1L;
    // Euclid's algorithm on the adjusted magnitudes.
    while (q != 0L) {
      long r = p % q;
      p = q;
      q = r;
    }
    // The int on the right is sign-extended to long before the xor, so a negative mixed value also
    // flips the upper 32 bits of the gcd.
    return p ^ (result ^ Integer.rotateLeft(mix, 3) - spin);
  }


  /**
   * Spreads weighted hits over six buckets, one hit per character read; each hit adds 1 to 4, so
   * the bucket total lies between the number of characters read and four times that number. Null
   * text counts as empty and yields six zeros.
   */
  public int[] charHistogram6(String text) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 566134307;
    int key = reverse ^ 0x21be8623;
    if (text == null) {
      text = "";
    }
    // Only the first 64 characters are kept, and the loop walks that prefix from its end backward;
    // for a 70-character string it visits positions 63 down to 0, never the last six.
    int length = Math.min(text.length(), 64);
    int[] buckets = new int[6];

    for (int index = 0; index < length; index++) {
      char ch = text.charAt(length - 1 - index);
      // Equal to state times 687 with int wraparound.
      int left = state + (state + state) * 343;
      int right = key + (Integer.lowestOneBit(key) ^ key);
      mix ^= mix + mix;
      int rounds = 4;
      int seedValue;
      do {
        // right ^ right is zero and + binds tighter than ^, so each of the four rounds just adds
        // mix + ch to right.
        right += mix + ch ^ (right ^ right);
        seedValue = seed;
        // Subtracting left + seed + (right ^ left) from left leaves left equal to minus (seed +
        // (right ^ left)).
        left -= left + seedValue + (right ^ left);
      } while (--rounds > 0);
      // The product wraps on overflow, so this compares a truncated 32-bit value, not the true
      // product.
      if (left * right > right) {
        mix -= left - right + (right - mix);
        key = right + ((mix ^ right) + ((seedValue | left) ^ left & 0xbe));
      } else {
        // By precedence this is right ^ (right ^ (right & 0x22a)), which reduces to right & 0x22a,
        // so key keeps just those bits of right.
        key = right ^ (right ^ right) + ((right | right) ^ right & 0x22a);
      }
      state = left - (Integer.reverseBytes(ch) ^ mix);
      // Masking with 0x7fffffff clears the sign bit so % 6 yields an index 0 to 5; a mixed value
      // of -7 becomes 2147483641, which lands in bucket 1.
      buckets[((Integer.rotateLeft(mix, 24) - key ^ state) & 0x7fffffff) % 6] += (key & 3) + 1;
    }

    return buckets;
  }


  /**
   * Replaces each of the first 32 values with a seed-driven scramble, then sorts those scrambled
   * values; the originals are not returned and their order is lost. Null input gives an empty
   * array.
   */
  public int[] transformAndSortInts(int[] values, boolean descending) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mix = 566134035;
    int key = bitCount ^ 0x21be8513;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] out = new int[count];

    for (int index = 0; index < count; index++) {
      int value = values[index];
      int step = mix + (mix - seed + Integer.rotateLeft(mix, state & 0x1f));
      int seedValue = seed;
      int spin = key ^ (step + (step ^ seedValue) - seedValue ^ (state ^ state));
      // (state | state) is state, so this clears bits 0x191 of state; since state is never
      // reassigned in this method it stays equal to seed, and mix gets the same value here for
      // every element.
      mix = (state | state) ^ state & 0x191;
      int rounds = 3;
      do {
        spin ^= (seed + spin) * 357 > 15 ? state >> (spin & 0x1f) : mix ^ state;
      } while (--rounds > 0);
      // value enters only here, scaled by 623 with wraparound, and key carries into the next
      // element's spin, so each output also depends on earlier values.
      key = spin + (value + state) * 623;
      out[index] = Integer.rotateLeft(mix, 13) - key ^ state;
    }

    // Selection sort, descending when requested.
    for (int pos = 0; pos < count; pos++) {
      int best = pos;
      for (int j = pos + 1; j < count; j++) {
        // Strict comparisons leave best at the first of several equal values, and with at most 32
        // entries the nested loops make at most 496 comparisons.
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      // When best equals pos this swap leaves the array unchanged.
      int tmp = out[pos];
      out[pos] = out[best];
      out[best] = tmp;
    }

    return out;
  }


  /**
   * Cuts the first 64 characters into consecutive pieces in reading order, so joining the list
   * gives that prefix back; null or empty text gives an empty list. A piece closes right after a
   * character whenever the low two bits of the mixed value are zero, so no piece is empty.
   */
  public List<String> splitChunks(String text) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 566134264;
    int key = reverse ^ 0x21be85f8;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();

    for (int index = 0; index < length; index++) {
      char ch = text.charAt(index);
      int left = state - (key - state);
      int step = mix ^ (mix * left ^ (key + key) * 251);
      mix = step - ((step + ch) * 977 ^ key - ch);
      // & binds before ^, so this adds (left | ch) ^ (left & 0x14c) to left.
      state = left + ((left | ch) ^ left & 0x14c);
      for (int round = 0; round < 2; round++) {
        int seedValue = seed;
        state ^= mix ^ seedValue ^ ((mix | key) ^ mix & 0x315);
        // mix is rebuilt from two logical right shifts of itself, both of which shift in zeros.
        mix = (mix >>> (seedValue & 0x1f)) + (mix >>> (mix & 0x1f));
      }
      // An arithmetic shift, so key takes the sign of state.
      key = state >> (seed & 0x1f);
      builder.append(ch);

      // The piece ends when both bit 0 and bit 1 of this value are clear.
      if (((Integer.rotateLeft(mix, 15) ^ state ^ key) & 3) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }

    // Flushes the trailing characters that reached no boundary.
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts;
  }


  /**
   * Returns the last index, among the first 32 values, at which a mixed value built from the
   * running registers and that element equals target, or -1 if none matches or values is null. The
   * match is against the mixed value, so an element equal to target is not by that fact reported.
   */
  public int findIndex(int[] values, int target) {
    int acc = seed ^ target;
    int reverseBytes = Integer.reverseBytes(acc);
    int mix = 566133893;
    int spin = reverseBytes ^ 0x21be8485;
    int count = values == null ? 0 : Math.min(values.length, 32);

    int found = -1;
    for (int index = 0; index < count; index++) {
      int value = values[index];

      // The mask keeps mode in 0 to 3, and acc changes across elements, so the branch taken can
      // differ from one element to the next.
      int mode = (Integer.reverseBytes(seed) ^ acc) & 3;
      if (mode == 0) {
        mix -= spin - value ^ ((spin | mix) ^ spin & 0x211);
      } else if (mode == 1) {
        acc ^= acc - mix + (seed + mix);
      } else if (mode == 2) {
        int rotated = spin * spin ^ (acc ^ value);
        acc -= rotated;
      } else if (mode == 3) {
        acc = Integer.rotateRight(spin, mix & 0x1f);
        int rotated = Integer.rotateRight(spin, seed & 0x1f);
        acc -= rotated;
      } else {
        mix ^= seed + spin - (spin - value);
      }

      // Both spin ^ spin and mix ^ mix are zero, so base equals mix.
      int base = mix - (spin ^ spin ^ (mix ^ mix));
      int cross = base ^ acc;
      // (acc | acc) is acc and & binds first, so spin is reduced by (acc with bits 0x3dc cleared)
      // xor cross.
      spin -= (acc | acc) ^ acc & 0x3dc ^ cross;

      for (int round = 0; round < 4; round++) {
        // acc * spin wraps, and round runs 0 to 3, so the first branch needs the wrapped product
        // to exceed the round number.
        if (acc * spin > round) {
          spin -= ((spin | value) ^ spin & 0x36c) - (base ^ value);
        } else {
          spin -= cross;
        }
      }

      int next = base ^ (base ^ value) - (acc + base);
      acc -= Integer.reverse(value) ^ spin;
      mix = next + (((seed | spin) ^ spin & 0x1d4) - (spin ^ spin));

      // found is overwritten on each match rather than returned at once, so a later match replaces
      // an earlier one.
      if ((Integer.rotateLeft(mix, 2) ^ acc ^ spin) == target) {
        found = index;
      }
    }

    return found;
  }


  /**
   * Maps each of the first 32 values to a scrambled int at the same index; key, state and mix
   * carry from one element to the next, so an output also depends on earlier values. Null input
   * yields an empty array.
   */
  public int[] transformInts(int[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 566134745;
    int key = reverseBytes ^ 0x21be87d9;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] out = new int[count];

    for (int index = 0; index < count; index++) {
      int value = values[index];
      int seedValue = seed;
      int step = mix + (mix ^ seedValue);
      int spin = step ^ seedValue * state - ((key | step) ^ key & 0x15c);
      int rounds = 4;
      do {
        int current = seed;
        // (key + seed) * 229 wraps, and key or state changes in each round, so the branch can
        // switch mid-loop.
        if ((key + current) * 229 <= state) {
          state += Integer.reverseBytes(value) ^ spin;
        } else {
          // state - state is zero, so key drops by (seed + spin) * 49.
          key += state - state - (current + spin) * 49;
        }
      } while (--rounds > 0);
      // The added term is state with bits 0x47 cleared plus key doubled times 713, all with
      // wraparound.
      state ^= ((state | state) ^ state & 0x47) + (key + key) * 713;
      // Equal to key with bits 0x24b cleared; mix then becomes twice that.
      int folded = (key | key) ^ key & 0x24b;
      mix = folded + folded;
      key -= (value + state) * 325 ^ ((key | mix) ^ key & 0x2b7);
      out[index] = Integer.rotateLeft(mix, 23) ^ state ^ key;
    }

    return out;
  }


  /**
   * Multiplies each of the first 32 values by (k + 1) / (|key| + 1), where k is 0 to 127 from the
   * mixed registers; k = 63 and key = -3 give 64 / 4 = 16. The factor is always positive and its
   * denominator at least 1, so NaN stays NaN, infinities keep their sign, and null input gives an
   * empty array.
   */
  public double[] scaleDoubles(double[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mix = 566134809;
    int key = bitCount ^ 0x21be8819;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    double[] out = new double[count];

    for (int index = 0; index < count; index++) {
      // The long-to-int cast keeps only the low 32 bits of the double's IEEE bits; for 1.0 those
      // are all zero, so bits & 0x1f is 0 and the rotation below is by 0.
      int bits = (int) Double.doubleToLongBits(values[index]);
      // Equal to state with bits 0x1b6 cleared.
      int folded = state & 0x1b6 ^ (state | state);
      state = folded - (folded >>> (folded & 0x1f)) ^ key - mix;
      key ^= Integer.rotateRight(state, bits & 0x1f);

      int rounds = 3;
      do {
        // rounds takes the values 3, 2 and 1 in turn, so the test compares against a shrinking
        // counter.
        if ((Integer.bitCount(state) ^ state) != rounds) {
          mix += (key | mix) ^ key & 0x3e2;
        } else {
          // mix - mix is zero, so state grows by (seed + mix) * 37.
          state += mix - mix ^ (seed + mix) * 37;
        }
      } while (--rounds > 0);

      // Casting key to double before Math.abs handles Integer.MIN_VALUE, giving 2147483648.0
      // rather than a negative magnitude.
      out[index] = values[index] * (((Integer.rotateLeft(mix, 31) ^ state ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
    }

    return out;
  }


  /**
   * Splits the first 64 characters into pieces but reads them backward, so each piece holds
   * characters in reverse order and joining the array gives the reversed prefix; "abc" can yield
   * pieces such as "cb" and "a". Null or empty text gives an empty array.
   */
  public String[] splitTokens(String text) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mix = 566134279;
    int key = bitCount ^ 0x21be8607;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);

    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();

    for (int index = 0; index < length; index++) {
      char ch = text.charAt(length - 1 - index);
      // The character's low five bits, 0 to 31, serve both as a shift for state and as a rotation
      // for mix.
      int shift = ch & 0x1f;
      key = key - (key * ch - (state << shift)) ^ (mix + mix) * 997;
      int seedValue = seed;

      // >> binds before &, so mode is the low two bits of state shifted by seed's low five bits, a
      // value 0 to 3.
      int mode = state >> (seedValue & 0x1f) & 3;
      if (mode == 0) {
        int delta = Integer.rotateRight(mix, shift) - (mix + state);
        key -= delta;
      } else if (mode == 1) {
        state -= Integer.rotateRight(key, seedValue & 0x1f) ^ key + state;
      } else if (mode == 2) {
        state += seedValue ^ state ^ (mix ^ key);
      } else if (mode == 3) {
        key = (key + seedValue) * 599;
        int delta = Integer.reverse(seedValue) ^ mix;
        key -= delta;
      } else {
        mix -= (mix | state) ^ mix & 0x1e5;
      }

      int[] terms = new int[2];
      mix += (state + mix) * 831 - (mix << (state & 0x1f));
      terms[0] = state >>> (key & 0x1f);
      // terms[1] is zero, so in the second pass below mix * 0 vanishes and mix becomes mix +
      // state.
      terms[1] = mix - mix;
      for (int j = 0; j < 2; j++) {
        mix = mix * terms[j] ^ mix + state;
      }

      state += (key ^ mix) + ((mix | mix) ^ mix & 0x1cf);
      builder.append(ch);

      // A boundary falls when bits 1 and 2 of this value are both clear; bit 0 does not matter.
      if (((Integer.rotateLeft(mix, 5) + key ^ state) & 6) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }

    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts.toArray(new String[0]);
  }


  /**
   * Like the other pair hashes, mixes the pair with seed, adds eight mixed bits to each argument's
   * magnitude, takes their gcd and xors it with a final mix.
   */
  public long hashIntPairToLong3(int first, int second) {
    int acc = Integer.reverse(first ^ second ^ seed) ^ 0x21be8681;
    int mix = 566134401 + acc - Integer.rotateLeft(acc, acc & 0x1f);
    int spin = mix * acc + Integer.rotateLeft(mix, mix & 0x1f);
    int fold = acc - (spin + mix ^ acc * acc);
    int step = fold - fold * mix;
    for (int round = 0; round < 2; round++) {
      // step - step is zero, so mix is zero after this loop and result reduces to step minus spin
      // times 265.
      mix = step - step;
    }
    int result = step - (mix + spin) * 265;

    long p = Math.abs((long) first) + (spin & 0xff) + 1L;
    // With mix zero, q is just |second| + 1; for second = -5, q is 6.
    long q = Math.abs((long) second) + (mix & 0xff) + 1L;
    // Euclid's algorithm on the adjusted magnitudes.
    while (q != 0L) {
      long r = p % q;
      p = q;
      q = r;
    }
    return p ^ (spin ^ Integer.rotateLeft(mix, 9) - result);
  }


  /**
   * Produces one long per element of the first 32 values, where out[i] is the running xor of
   * packed words for elements 0 through i; xoring out[i] with out[i - 1] recovers the word element
   * i added. Null input gives an empty array.
   */
  public long[] hashIntsToLongs(int[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mix = 566134343;
    int key = bitCount ^ 0x21be8647;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    long[] out = new long[count];

    long acc = 0L;

    for (int index = 0; index < count; index++) {
      int value = values[index];

      for (int round = 0; round < 3; round++) {
        // Holds for non-negative state unless adding round wraps past Integer.MAX_VALUE, and fails
        // for negative state, since the sum then stays below round.
        if (state + round >= round) {
          state = (key + value) * 445;
        } else {
          key = key >> (mix & 0x1f) ^ (mix + round) * 827;
        }
      }

      mix -= mix ^ key;
      state ^= (seed + state) * 49 + (mix - state);
      key += (key >> (key & 0x1f)) - Integer.rotateRight(key, value & 0x1f);
      // Shift and & bind before ^, so the high 32 bits come from rotated mix xor state xor key and
      // the low 32 from mix masked to unsigned; without the mask a negative mix would sign-extend
      // and flip the high half. For mix = -1 the low part is 0x00000000FFFFFFFF.
      acc ^= (long) (Integer.rotateLeft(mix, 1) ^ state ^ key) << 32 ^ mix & 0xffffffffL;

      out[index] = acc;
    }

    return out;
  }


  /**
   * Scrambles one int with seed through shifts, rotates and multiplies, choosing between two
   * formulas by a signed comparison of a rotated value against the input.
   */
  public int mixValue2(int value) {
    int acc = seed ^ value;
    int spin = Integer.reverseBytes(acc) ^ 0x21be8814;
    int mix = (566134804 - (spin << (value & 0x1f))) * spin;
    // - binds before ^ and spin - spin is zero, so cross is acc ^ mix.
    int cross = acc ^ mix - (spin - spin);
    int seedValue = seed;
    // >>> and << bind before ^, so the subtrahend is (spin >>> s) ^ (mix << s), with s the seed's
    // low five bits.
    int fold = spin - (spin >>> (seedValue & 0x1f) ^ mix << (seedValue & 0x1f));
    int shift = fold & 0x1f;
    int result;
    // The comparison is signed, so a negative rotated cross takes the else branch whenever value
    // is non-negative.
    if (Integer.rotateRight(cross, shift) > value) {
      int base = mix ^ (mix ^ mix);
      // base equals mix since mix ^ mix is zero; the rest reads base ^ ((base + value) * 163 +
      // (base + fold)).
      result = base ^ (base + value) * 163 + (base + fold);
    } else {
      result = mix - (mix >> shift);
    }
    int tail = fold - (value ^ result ^ cross + result);
    // Reads (result rotated left by 25, plus tail) xor cross.
    return Integer.rotateLeft(result, 25) + tail ^ cross;
  }


  /**
   * Rescales each of the first 32 doubles by (k + 1) / (|key| + 1) with k from 0 to 127, as
   * scaleDoubles does but with a different register schedule; null input gives an empty array.
   */
  public double[] mixDoubles(double[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 566134390;
    int key = reverse ^ 0x21be8676;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    double[] out = new double[count];

    for (int index = 0; index < count; index++) {
      // Only the low five bits of the double's IEEE bits are used, as a shift for key and a
      // rotation of mix.
      int shift = (int) Double.doubleToLongBits(values[index]) & 0x1f;
      int step = state + ((key << shift) + (key + key));
      key = Integer.rotateLeft(mix, shift);

      int rounds = 3;
      do {
        int rotation = key & 0x1f;
        // key and step do not change when this branch assigns mix, so the next round's comparison
        // finds them equal and rewrites step instead; the rounds therefore tend to alternate.
        if (Integer.rotateRight(step, rotation) != mix) {
          mix = Integer.rotateRight(step, rotation);
        } else {
          step = (mix | key) ^ mix & 0x270;
        }
      } while (--rounds > 0);

      int[] terms = new int[4];
      int seedValue = seed;
      // Equals 2 * step - seed + (step + seed) * 383, with wraparound.
      int spread = step + (step - seedValue + (step + seedValue) * 383);
      terms[0] = key ^ mix;
      terms[1] = mix * spread;
      terms[2] = key << (seedValue & 0x1f);
      int sum = spread + mix;
      terms[3] = sum * 235;

      // Each of the four terms, plus mix, is scaled by 841 and subtracted from key.
      for (int j = 0; j < 4; j++) {
        key -= (terms[j] + mix) * 841;
      }

      int folded = spread ^ ((key | mix) ^ key & 0x2a6 ^ sum * 683);
      state = folded ^ Integer.rotateLeft(folded, key & 0x1f);

      // The numerator is 1 to 128 and the denominator at least 1, so each input keeps its sign.
      out[index] = values[index] * (((Integer.rotateLeft(mix, 2) ^ state ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
    }

    return out;
  }


  /**
   * Copies the map into a new insertion-ordered map whose keys are prefix, the original key text
   * and a hex tag from the registers; values pass through String.valueOf. A null map gives an
   * empty map, a null prefix acts as empty, and null keys or values become the text "null".
   */
  public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 566133984;
    int key = reverse ^ 0x21be84e0;

    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }

    for (Map.Entry<String, String> entry : map.entrySet()) {
      // The tag depends on the order entries are visited as well as on the name, because mix and
      // state carry over between entries.
      String name = String.valueOf(entry.getKey());
      int hashCode = name.hashCode();

      int rotateRight = Integer.rotateRight(state, seed & 0x1f);
      int shift = hashCode & 0x1f;
      int spread = rotateRight + Integer.rotateLeft(state, shift);
      // >> binds before &, giving a mode of 0 to 3; mode 3 leaves mix unchanged.
      int mode = mix >> shift & 3;
      if (mode == 0) {
        mix -= Integer.rotateRight(spread, mix & 0x1f);
      } else if (mode == 1) {
        mix ^= mix - hashCode;
      } else if (mode == 2) {
        mix = mix + mix + (hashCode + key) * 785;
      } else if (mode != 3) {
        mix = key - spread;
      }

      Integer.rotateLeft(mix, seed & 0x1f);
      // key is never reassigned in this method, so state here is rebuilt each entry from seed, the
      // fixed key and the current mix.
      state = (seed | key) ^ key & 0x198 ^ ((key | key) ^ key & 0x46) + (key + mix) * 147;

      Integer.reverse(mix);
      for (int round = 0; round < 3; round++) {
        mix ^= (key | mix) ^ key & 0x22c;
      }

      // Integer.toHexString prints the int as unsigned, in 1 to 8 lowercase digits with no leading
      // zeros. If two entries build the same new key, the later put replaces the earlier one and
      // the output has fewer entries.
      out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 12) ^ state ^ key), String.valueOf(entry.getValue()));
    }

    return out;
  }


  /**
   * Counts labels made of each trimmed token followed by a hex tag from 0 to 1f, over the first 32
   * tokens, in first-seen order. The tag follows the running registers, so one token seen twice
   * may fall under two labels; the counts sum to the number of tokens read. A null token hashes as
   * 0 and trims to the empty string.
   */
  public Map<String, Integer> countOccurrences(String[] tokens) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 566133922;
    int key = reverse ^ 0x21be84a2;

    int count = tokens == null ? 0 : Math.min(tokens.length, 32);

    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int index = 0; index < count; index++) {
      String token = tokens[index];
      int hash = token == null ? 0 : token.hashCode();

      int step = mix - (state ^ hash);
      int spread = (Integer.bitCount(key) ^ state) + (state << (key & 0x1f));
      mix = (spread | step) ^ spread & 0x268;
      int top = spread + (Integer.highestOneBit(hash) ^ state);
      key = top - (top + top) * 409;
      for (int round = 0; round < 4; round++) {
        // round is 0 to 3, so mix is rotated by at most three bits, and the signed test also
        // passes for any negative result.
        if (Integer.rotateRight(mix, round & 0x1f) <= 11) {
          state ^= (key ^ key) - mix * state;
        } else {
          mix = Integer.rotateRight(mix, mix & 0x1f) - (key >>> (key & 0x1f));
        }
      }

      // Masking with 0x1f keeps the tag in 0 to 31, so toHexString gives "0" through "1f"; 26
      // prints as "1a".
      String label = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 18) + key ^ state) & 0x1f);

      Integer seen = counts.get(label);
      // A missing label starts at 1; an existing one is incremented.
      counts.put(label, seen == null ? 1 : seen + 1);
    }

    return counts;
  }


  /**
   * Produces one scrambled int per input for the first 32 values, carrying key and mix between
   * elements; null input gives an empty array.
   */
  public int[] transformInts2(int[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mix = 566134222;
    int key = bitCount ^ 0x21be85ce;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] out = new int[count];

    for (int index = 0; index < count; index++) {
      int value = values[index];
      // The value's low five bits set how far mix is shifted before it is xored into key.
      key ^= mix >>> (value & 0x1f);
      int seedValue = seed;
      mix = mix - seedValue ^ ((key | seedValue) ^ key & 0xeb);

      for (int round = 0; round < 4; round++) {
        // Neither key nor seed changes inside this loop, so the same branch runs in all four
        // rounds.
        if (Integer.rotateLeft(key, seed & 0x1f) > 29) {
          mix += Integer.rotateRight(key, mix & 0x1f);
        } else {
          state += key >> (round & 0x1f);
        }
      }

      int folded = state & 0x273 ^ (state | state);
      // Any int xored with itself is zero, so state restarts at zero here for every element.
      state = folded ^ folded;
      for (int round = 3; round >= 0; round--) {
        if (key << (seed & 0x1f) >= round) {
          // With state zero this sets mix to value times 901 with wraparound; value 2 gives 1802.
          mix = state * value + (state + value) * 901;
        } else {
          state -= state;
        }
      }

      // state is zero at this point, so the xor leaves rotated mix minus key as the output.
      out[index] = Integer.rotateLeft(mix, 13) - key ^ state;
    }

    return out;
  }


  /**
   * Hashes the first 64 characters, read from last to first, into one int under both seed and
   * tweak; null and empty text hash alike. Different tweaks start acc and spin from different
   * values, so one text yields a family of hashes.
   */
  public int hashString(String text, int tweak) {
    int acc = tweak ^ seed;
    int reverse = Integer.reverse(acc);
    int mix = 566134432;
    int spin = reverse ^ 0x21be86a0;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);

    for (int index = 0; index < length; index++) {
      char ch = text.charAt(length - 1 - index);
      // mix is xored with spin rotated by the character's low five bits and with (acc | ch) ^ (acc
      // & 0x1dd).
      mix ^= Integer.rotateRight(spin, ch & 0x1f) ^ ((acc | ch) ^ acc & 0x1dd);
      int step = spin ^ spin * mix;
      for (int round = 2; round >= 0; round--) {
        // mix stays fixed in this loop, so acc grows by seed * mix three times per character, with
        // wraparound.
        acc += seed * mix;
        // round counts down 2, 1, 0 and enters both the sum and the xor, so each pass applies a
        // slightly different update to step.
        step ^= step + round - (acc ^ round);
      }
      spin = (step ^ step - acc - ((mix | step) ^ mix & 0x28b)) - (acc + acc);
    }

    return Integer.rotateLeft(mix, 25) ^ acc ^ spin;
  }


  /**
   * Rescales each of the first 32 doubles by (k + 1) / (|key| + 1), with k from 0 to 127, after
   * the registers absorb that element's low 32 IEEE bits; null input gives an empty array.
   */
  public double[] mixDoubles2(double[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 566134329;
    int key = reverse ^ 0x21be8639;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    double[] out = new double[count];

    for (int index = 0; index < count; index++) {
      int bits = (int) Double.doubleToLongBits(values[index]);
      int step;
      // Signed comparison, so xoring key into mix can move the value to either side of mix.
      if ((mix ^ key) > mix) {
        mix += ((seed | mix) ^ mix & 0x3b7) - (mix - bits);
        step = key ^ mix + mix;
      } else {
        step = key + key * key;
      }
      for (int round = 0; round < 2; round++) {
        // Neither seed nor state changes in this loop, so step loses the same amount twice.
        step -= Integer.reverseBytes(seed) ^ state;
      }
      // mix ^ mix is zero, so mix is xored with (step + step) * 39.
      mix ^= (step + step) * 39 + (mix ^ mix);
      // + binds before ^ inside, giving bits ^ mix ^ (seed + mix); outside, >>> binds before ^, so
      // the scaled sum is xored with mix shifted right by state's low five bits.
      key = (step - (bits ^ mix ^ seed + mix) + state) * 937 ^ mix >>> (state & 0x1f);
      out[index] = values[index] * (((Integer.rotateLeft(mix, 23) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
    }

    return out;
  }


  /**
   * Mixes the pair with seed, then xors the gcd of the two nudged magnitudes with a rotate-and-xor
   * of the intermediate registers.
   */
  public long hashIntPairToLong4(int first, int second) {
    int acc = first ^ second ^ seed;
    int spin = 0x21be8538 ^ Integer.reverseBytes(acc);
    // An arithmetic shift of acc by its own low five bits, so a negative acc stays negative.
    int shifted = acc >> (acc & 0x1f);
    int fold = Integer.rotateLeft(shifted, first & 0x1f) - (spin - first ^ spin >>> (seed & 0x1f));
    // spin ^ spin is zero, so base equals shifted, and step below is (shifted + 1) * 199.
    int base = shifted + (spin ^ spin);
    int step = (base + 1) * 199 - (spin - spin);
    for (int round = 0; round < 2; round++) {
      // Subtracting step - fold + 2 * fold from step leaves minus fold whatever step held, so
      // after the loop step equals -fold; fold = 7 gives -7.
      step -= step - fold + (fold + fold);
    }
    int mix = base + first;
    int result = step - (mix * fold + Integer.rotateLeft(mix, fold & 0x1f));

    // p adds fold's low byte and q adds mix's low byte, each plus 1, so neither starts at zero.
    long p = Math.abs((long) first) + (fold & 0xff) + 1L;
    long q = Math.abs((long) second) + (mix & 0xff) + 1L;
    // Euclid's algorithm on the adjusted magnitudes.
    while (q != 0L) {
      long r = p % q;
      p = q;
      q = r;
    }
    return p ^ (Integer.rotateLeft(mix, 23) ^ fold ^ result);
  }


  /**
   * Builds an insertion-ordered copy whose keys are prefix, key text and a hex tag, carrying mix,
   * key and state from entry to entry so each tag also depends on the entries before it; a null
   * map gives an empty map, and null keys or values become "null".
   */
  public Map<String, String> hashMapKeys(Map<String, String> in, String prefix) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mix = 566134561;
    int key = bitCount ^ 0x21be8721;

    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }

    for (Map.Entry<String, String> e : in.entrySet()) {
      String entry = String.valueOf(e.getKey());
      int hashCode = entry.hashCode();
      int seedValue = seed;

      // state ^ state is zero and + binds before ^, so step is mix ^ (key + seed).
      int step = mix ^ (state ^ state ^ key + seedValue);
      // - binds before &, so mode is the low two bits of key minus state, always 0 to 3.
      int mode = key - state & 3;
      if (mode == 0) {
        state += seedValue + key;
      } else if (mode == 1) {
        step -= (key + key) * 857 - (Integer.reverseBytes(key) ^ step);
      } else if (mode == 2) {
        step ^= Integer.highestOneBit(key) ^ state;
      } else if (mode == 3) {
        state ^= seedValue + key + (state - hashCode);
      } else {
        key = Integer.bitCount(state) ^ state;
      }

      // mix takes step xored with key and key's byte-reversed form.
      mix = step ^ (Integer.reverseBytes(key) ^ key);
      key += seed ^ mix;

      out.put(prefix + entry + Integer.toHexString(Integer.rotateLeft(mix, 18) ^ state ^ key), String.valueOf(e.getValue()));
    }

    return out;
  }


  /**
   * Counts labels of trimmed token plus a hex tag 0 to 1f for the first 32 tokens, in first-seen
   * order, with its own register updates; a token repeated at different positions can land under
   * different labels.
   */
  public Map<String, Integer> countTrimmedTokens(String[] tokens) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 566134648;
    int key = reverse ^ 0x21be8778;

    int count = tokens == null ? 0 : Math.min(tokens.length, 32);

    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int index = 0; index < count; index++) {
      String token = tokens[index];
      int hash = token == null ? 0 : token.hashCode();

      // & binds first and >>> before ^, so mix is xored with (state | key), (state & 0x6e) and key
      // shifted right by state's low five bits.
      mix ^= (state | key) ^ state & 0x6e ^ key >>> (state & 0x1f);
      state = state + mix * state - (mix + hash);
      // The wrapped product can equal 1 only when key and mix are both odd, so the else branch
      // runs for any even key or mix.
      if (key * mix == 1) {
        state ^= Integer.rotateLeft(mix, hash & 0x1f) - ((state | state) ^ state & 0x382);
      } else {
        key ^= Integer.rotateRight(state, state & 0x1f);
      }

      // The tag is masked to 0 to 31 before printing, so it is one or two hex digits.
      String label = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 26) - key ^ state) & 0x1f);

      Integer seen = counts.get(label);
      counts.put(label, seen == null ? 1 : seen + 1);
    }

    return counts;
  }


  /**
   * Hashes up to 16 rows by 16 columns into one long, row by row and left to right; null rows are
   * skipped like empty ones, and a jagged row contributes only its own first 16 cells. A null
   * matrix hashes to the value built from the starting registers alone.
   */
  public long hashMatrix(int[][] rows) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 566134311;
    int key = reverse ^ 0x21be8627;
    int rowCount = rows == null ? 0 : Math.min(rows.length, 16); // Clamp input rows.
    for (int r = 0; r < rowCount; r++) {
      int[] row = rows[r];
      if (row == null) {
        continue;
      }
      int columns = Math.min(row.length, 16); // Clamp cols.
      for (int c = 0; c < columns; c++) {
        int value = rows[r][c];
        int shift = value & 0x1f;
        int rotateRight = Integer.rotateRight(state, shift);
        // The low two bits of rotated state give 0 to 3, and both 2 and 3 fall to the last branch.
        int mode = rotateRight & 3;
        if (mode == 0) {
          mix = (mix | state) ^ state & 0xf;
        } else if (mode == 1) {
          state += mix << (key & 0x1f);
        } else {
          key += Integer.rotateLeft(mix, seed & 0x1f);
        }

        int step = state ^ (Integer.highestOneBit(state) ^ key ^ mix - value);
        // step cancels, so diff is simply -key.
        int diff = step - (step + key);
        // << binds before ^, so this is diff + (diff ^ value ^ (diff << s)), with s the seed's low
        // five bits.
        state = diff + (diff ^ value ^ diff << (seed & 0x1f));

        for (int round = 0; round < 3; round++) {
          // Signed comparison after a left shift, so any shift that sets the sign bit passes the
          // test.
          if (state << (mix & 0x1f) <= 20) {
            mix += ((state | value) ^ state & 0xfb) + Integer.rotateLeft(mix, shift);
          } else {
            key += (key >> (state & 0x1f)) + (seed ^ key);
          }
        }
      }
    }
    // The high word is rotated mix xor state xor key and the low word is mix as an unsigned 32-bit
    // value.
    return (long) (Integer.rotateLeft(mix, 27) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
  }


  /**
   * Builds an insertion-ordered copy whose keys get prefix, the key text and a hex tag. The key's
   * text never feeds the registers, so the tag for the n-th entry depends only on seed and n.
   */
  public Map<String, String> prefixMapKeys3(Map<String, String> map, String prefix) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 566134248;
    int key = reverse ^ 0x21be85e8;

    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }

    for (Map.Entry<String, String> e : map.entrySet()) {
      String keyStr = String.valueOf(e.getKey());
      int seedValue = seed;

      // mix * key wraps, and state >>> s shifts in zeros, with s the seed's low five bits.
      int step = mix + (mix * key + (state >>> (seedValue & 0x1f)));
      key -= (key + state) * 989 ^ step * state;
      int cross = step ^ (key ^ state);
      state ^= key - state;

      // * binds before &, so mode is the low two bits of (key + seed) * 625, a value 0 to 3.
      int mode = (key + seedValue) * 625 & 3;
      if (mode == 0) {
        key = Integer.rotateLeft(cross, cross & 0x1f);
        int twist = seed;
        key += twist ^ cross;
      } else if (mode == 1) {
        int twist = Integer.reverse(state);
        key += twist ^ cross;
      } else if (mode == 2) {
        // Mode 2 changes only cross, leaving key and state as they were.
        cross = (cross + key) * 739 + (key + state) * 597;
      } else {
        state ^= key ^ cross ^ seedValue * state;
      }

      if (state - state < 28) {
        key -= (Integer.lowestOneBit(seed) ^ key) + key * key;
      } else {
        cross = seed ^ state;
      }
      // mix becomes cross minus state times cross, with wraparound.
      mix = cross - state * cross;

      // Entries whose built keys collide keep only the later value.
      out.put(prefix + keyStr + Integer.toHexString(Integer.rotateLeft(mix, 9) - key ^ state), String.valueOf(e.getValue()));
    }

    return out;
  }


  /**
   * Splits the first 64 characters, taken from last to first, into reversed pieces; a boundary
   * follows a character when the low two bits of the mixed value are both zero. Null or empty text
   * gives an empty array.
   */
  public String[] splitTokens2(String text) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 566134456;
    int key = reverse ^ 0x21be86b8;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder buf = new StringBuilder();

    for (int index = 0; index < length; index++) {
      char c = text.charAt(length - 1 - index);
      int step = mix - key * key;
      // Shifting step left by state's low five bits drops high bits; a shift of 0 adds step
      // unchanged.
      key += step << (state & 0x1f);
      int cross = key ^ step;

      // The low two bits of cross select one of four cases; case 3 goes to default.
      switch (cross & 3) {
        case 0 -> {
          key -= cross;
        }
        case 1 -> {
          state += ((key | c) ^ key & 0x38e) - (state ^ c);
        }
        case 2 -> {
          state += step;
        }
        default -> {
          Integer.highestOneBit(key);
        }
      }

      mix = state >>> (seed & 0x1f) ^ (state ^ key) ^ Integer.lowestOneBit(state);
      // Integer.bitCount(0) is 0, so the test is just key <= 0.
      if ((Integer.bitCount(0) ^ key) <= 0) {
        // The char is promoted to int, so mix * c is a wrapped int product.
        state = (state ^ Integer.lowestOneBit(mix)) - mix * c;
      } else {
        state -= mix;
      }

      buf.append(c);

      int boundary = ((Integer.rotateLeft(mix, 17) ^ state ^ key) & 3);
      if (boundary == 0) {
        parts.add(buf.toString());
        buf = new StringBuilder();
      }
    }

    if (buf.length() > 0) {
      parts.add(buf.toString());
    }
    return parts.toArray(new String[0]);
  }


  /**
   * Mixes the pair with seed, then xors the gcd of the two nudged magnitudes with a last
   * combination of acc, result and tail.
   */
  public long hashIntPairToLong2(int first, int second) {
    int acc = first ^ second ^ seed;
    int reverse = Integer.reverse(acc);
    int mix = 566133856;
    int spin = reverse ^ 0x21be8460;
    int seedValue = seed;
    int fold = (spin & 0x216 ^ (spin | acc)) + acc ^ acc * seedValue;
    // Signed comparison; the first branch moves acc and rebuilds mix, while the second only adds
    // shifted constants to fold.
    if ((fold ^ seedValue) < acc) {
      acc -= (acc >> (fold & 0x1f)) - (fold - acc);
      mix = 0x21be8460 ^ (fold << (seedValue & 0x1f) ^ (0x21be8460 ^ fold));
    } else {
      fold += (566133856 << (first & 0x1f)) + (566133856 >>> (seedValue & 0x1f));
    }
    int step = fold ^ (acc + first) * 311;
    int result = mix - (Integer.rotateRight(step, first & 0x1f) - (seed ^ mix));
    int tail = step - (step + step + (acc ^ result));
    Integer.reverse(tail);
    for (int round = 0; round < 3; round++) {
      // Subtracting result - acc from result leaves acc, so result equals acc after the loop
      // whatever it held before.
      result -= result - acc;
    }

    // Since result now equals acc, p and q both add acc's low byte plus 1; with that byte 4, first
    // = 6 and second = -10 give p = 11 and q = 15, whose gcd is 1.
    long p = Math.abs((long) first) + (acc & 0xff) + 1L;
    long q = Math.abs((long) second) + (result & 0xff) + 1L;

    long r;
    // Euclid's algorithm on the adjusted magnitudes.
    while (q != 0L) {
      r = p % q;
      p = q;
      q = r;
    }

    // - binds before ^, so p is xored with acc ^ (result rotated left by 1, minus tail).
    return p ^ (acc ^ Integer.rotateLeft(result, 1) - tail);
  }


  /**
   * Groups the first 32 values into up to 14 slots keyed 0 to 13, each list holding value ^ key in
   * input order, where key is the register value at that step; only slots that receive an entry
   * appear. The TreeMap iterates slots in ascending order, and null input gives an empty map.
   */
  public Map<Integer, List<Integer>> bucketInts(int[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mix = 566134536;
    int key = bitCount ^ 0x21be8708;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();

    for (int index = 0; index < count; index++) {
      int value = values[index];
      // The value's low five bits decide how far mix is shifted before it is added to state.
      state += mix << (value & 0x1f);
      mix ^= (key + state) * 769;
      key ^= Integer.rotateLeft(key, seed & 0x1f);
      // & binds before ^, so the test compares (key | state) ^ (key & 0x2dc) with the raw value.
      if (((key | state) ^ key & 0x2dc) != value) {
        // mix ^ mix is zero, so the first subtraction removes (seed | mix) ^ (mix & 0x210).
        mix = mix - (mix ^ mix ^ ((seed | mix) ^ mix & 0x210)) - (state << (key & 0x1f));
      } else {
        int seedValue = seed;
        state ^= ((key | seedValue) ^ key & 0x36f) + seedValue * key;
      }
      // Clearing the sign bit keeps the remainder in 0 to 13.
      int slot = ((Integer.rotateLeft(mix, 22) + key ^ state) & 0x7fffffff) % 14;
      List<Integer> list = buckets.get(slot);
      // A slot's list is created on first use, so lists in the map are never empty.
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(slot, list);
      }
      // The stored number is the element xored with the current key, not the element itself.
      list.add(value ^ key);
    }

    return buckets;
  }


  /**
   * Hashes the first 32 longs into one long, visiting them from index count - 1 down to 0; null
   * input hashes to the value from the starting registers alone.
   */
  public long hashLongs(long[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 566134759;
    int key = reverseBytes ^ 0x21be87e7;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }

    for (int index = 0; index < count; index++) {
      long value = values[count - 1 - index];

      // Fold to 32 bits.
      int folded = (int) (value ^ value >>> 32);
      // The fold xors the high and low halves; for 4294967298, whose halves are 1 and 2, folded is
      // 3, and its low five bits give shift = 3.
      int shift = folded & 0x1f;
      int step = key + ((mix | key) ^ mix & 0x147 ^ state >>> shift);
      int spread = state - seed * mix;
      // An arithmetic shift returns spread unchanged only when the shift is 0 or spread is 0 or
      // -1, so the first branch covers every other case.
      if (spread >> (mix & 0x1f) != spread) {
        step -= (folded + step) * 141 ^ spread >> shift;
        // step ^ step is zero, so state becomes spread.
        state = spread + (step ^ step);
      } else {
        state = spread ^ mix >> (spread & 0x1f);
      }
      int cross = step - (Integer.rotateRight(state, state & 0x1f) ^ state << shift);
      int rounds = 4;
      do {
        // state - state is zero and the body runs four times, so mix drops by 4 * (state + cross)
        // in all.
        mix = mix - (state - state) - (state + cross);
      } while (--rounds > 0);
      // & binds before ^, so key is (mix & 0x11) ^ (mix | state).
      key = mix & 0x11 ^ (mix | state);
      // state ^ (state ^ key) is key, so mix becomes Integer.bitCount(key) ^ key.
      mix = Integer.bitCount(key) ^ state ^ (state ^ key);
    }

    // Packs rotated mix xor state xor key into the high word and mix, masked to unsigned, into the
    // low word.
    return (long) (Integer.rotateLeft(mix, 18) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
  }


  /**
   * Spreads weighted hits for the first 64 characters, read backward, over fifteen buckets; each
   * character adds 1 to 4 to one bucket. Null text yields fifteen zeros.
   */
  public int[] charHistogram15(String text) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mix = 566134336;
    int key = bitCount ^ 0x21be8640;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    int[] buckets = new int[15];

    for (int index = 0; index < length; index++) {
      char ch = text.charAt(length - 1 - index);
      // + binds before ^, so step is state ^ (mix + ch).
      int step = state ^ mix + ch;
      int cross = key + step - (mix ^ Integer.lowestOneBit(key));
      // cross - 1442 * cross is -1441 * cross, computed with wraparound.
      int spread = cross - (cross + cross) * 721;
      int product = step + (step * spread - key * key);
      int seedValue = seed;
      mix = spread + (spread >> (seedValue & 0x1f));
      key += (Integer.lowestOneBit(seedValue) ^ key) - (Integer.reverseBytes(mix) ^ product);
      state = product + (key ^ ch ^ (ch + product) * 139);
      // Clearing the sign bit before % 15 keeps the index in 0 to 14; the increment (key & 3) + 1
      // is 1 to 4.
      buckets[((Integer.rotateLeft(mix, 17) + key ^ state) & 0x7fffffff) % 15] += (key & 3) + 1;
    }

    return buckets;
  }


  /**
   * Mixes two ints with seed into one int; first also enters on its own after the initial xor, so
   * swapping the arguments need not give the same result.
   */
  public int mixPair(int first, int second) {
    int acc = second ^ first ^ seed;
    int spin = Integer.bitCount(acc) ^ 0x21be85c9;
    int step = 566134217 - (((0x21be85c9 | acc) ^ 0x180) + 1132268434);
    int fold = step ^ Integer.rotateRight(step, seed & 0x1f);

    // The low two bits pick a case; values 2 and 3 share the default case.
    int mode = (fold ^ spin) & 3;
    switch (mode) {
      case 0 -> {
        acc -= fold * first + (acc + first) * 773;
      }
      case 1 -> {
        fold -= (Integer.reverse(seed) ^ fold) + (acc - first);
      }
      default -> {
        spin -= acc + acc;
      }
    }

    // + binds before ^, so this is acc ^ ((reverse(spin) ^ spin) + (first + fold) * 877) ^ (fold
    // rotated left by 27, plus spin).
    return acc ^ (Integer.reverse(spin) ^ spin) + (first + fold) * 877 ^ Integer.rotateLeft(fold, 27) + spin;
  }


  /**
   * Maps the first 64 characters one for one to characters from 32 to 95, the ASCII range from
   * space to underscore, so the result has the length of the clamped input; null becomes an empty
   * string.
   */
  public String transformString(String s) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mix = 566134026;
    int key = bitCount ^ 0x21be850a;

    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);

      for (int j = 0; j < 2; j++) {
        // & binds before ^, and mix uses the just-updated state, so each pass builds on the one
        // before.
        state += ((state | c) ^ state & 0x24d) - (key + state);
        mix -= state * key;
      }

      int[] terms = new int[2];
      // state cancels, so base equals key.
      int base = state - (state - key);
      // lowestOneBit of a char is its lowest set bit as an int, or 0 for the char with code 0.
      mix = (Integer.lowestOneBit(c) ^ base) - ((mix | key) ^ key & 0x80);
      terms[0] = base * c;
      terms[1] = key ^ mix;

      for (int j = 0; j < 2; j++) {
        mix -= (terms[j] + key) * 409 - (mix >> (base & 0x1f));
      }

      // (mix | mix) ^ mix & 0x5f is mix with bits 0x5f cleared, from which (base + c) * 563 is
      // subtracted.
      int folded = ((mix | mix) ^ mix & 0x5f) - (base + c) * 563;
      state = folded - key ^ folded;

      // Masking with 0x3f gives 0 to 63 and adding 32 moves it into the printable range; v = 33
      // prints 'A'.
      int v = (Integer.rotateLeft(mix, 20) + key ^ state) & 0x3f;
      int ch = 32 + v;
      sb.append((char) ch);
    }

    return sb.toString();
  }


  /**
   * Scrambles one int with seed through two rounds that feed step and h into each other, then
   * returns minus h xored with cross.
   */
  public int mixValue(int x) {
    int x0 = seed ^ x;
    int h = Integer.reverse(x0) ^ 0x21be84e0;

    // + and - bind before ^, so cross is x0 ^ ((the constant's bit count ^ x0) - h rotated left by
    // x's low five bits).
    int cross = x0 ^ (Integer.bitCount(566133984) ^ x0) - Integer.rotateLeft(h, x & 0x1f);
    int step = (566133984 + x) * 217;

    // Mixing rounds (deterministic).
    for (int r = 0; r < 2; r++) {
      step ^= (step + cross) * 879;
      // Each round xors into h the sum of (h + step) * 15 and the bit count of cross xored with
      // cross.
      h ^= (h + step) * 15 + (Integer.bitCount(cross) ^ cross);
    }

    // h ^ h is zero and rotating zero gives zero, so the result is (-h) ^ cross.
    return Integer.rotateLeft(h ^ h, 26) - h ^ cross;
  }


  /**
   * Splits the first 64 characters, in reading order, into pieces; a piece ends after a character
   * whenever bits 1 and 2 of the boundary value are both clear. state is never reassigned here, so
   * it stays equal to seed. Null or empty text gives an empty list.
   */
  public List<String> splitChunks2(String text) {
    int state = seed;
    int h = (Integer.reverseBytes(state) ^ 0x21be84c3);

    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      Integer.highestOneBit(seed);
      for (int j = 0; j < 4; j++) {
        h ^= 566133955 * state;
      }
      int t = h + c;
      // + binds before ^ inside the parentheses, so t's bit-reversed form is xored with a constant
      // before being added to t.
      h = t + (Integer.reverse(t) ^ 0xbdf3284a) + 566133955 * state;
      buf.append(c);

      // The rotated value is a constant, so only h and state, which equals seed, vary in the
      // boundary test.
      int boundary = ((Integer.rotateLeft(566133955, 17) - h) ^ state) & 6;
      if (boundary == 0) {
        parts.add(buf.toString());
        buf = new StringBuilder();
      }
    }

    if (buf.length() > 0) {
      parts.add(buf.toString());
    }

    return parts;
  }


  /**
   * Splits the first 64 characters, in reading order, into pieces; a boundary follows a character
   * when bits 0 and 2 of the mixed value are both clear. Null or empty text gives an empty array.
   */
  public String[] splitTokens3(String text) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int p = 566133874;
    int q = reverseBytes ^ 0x21be8472;

    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);

    List<String> parts = new ArrayList<>();
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);

      for (int j = 0; j < 2; j++) {
        // Signed comparison of p rotated by seed's low five bits against p itself; a rotation of 0
        // makes them equal, so the else branch runs.
        if (Integer.rotateLeft(p, seed & 0x1f) < p) {
          // & binds before ^, so q becomes (q & 0x33f) ^ (seed | q).
          q = q & 0x33f ^ (seed | q);
        } else {
          p -= Integer.rotateRight(state, p & 0x1f) + (p ^ p);
        }
      }

      // q * q wraps and >>> shifts in zeros before the xor.
      int step = state + (q >>> (state & 0x1f) ^ q * q);
      p -= step + c ^ q << (q & 0x1f);
      q += q + p - (Integer.bitCount(q) ^ q);
      // state takes step minus q squared, with wraparound.
      state = step - q * q;

      buf.append(c);

      int boundary = ((Integer.rotateLeft(p, 14) + q ^ state) & 5);
      if (boundary == 0) {
        parts.add(buf.toString());
        buf = new StringBuilder();
      }
    }

    if (buf.length() > 0) {
      parts.add(buf.toString());
    }

    return parts.toArray(new String[0]);
  }


  /**
   * Returns the last index among the first 32 values at which a register-derived value equals
   * target, or -1 when none does or values is null; it compares a mixed value rather than the
   * element.
   */
  public int findIndex2(int[] values, int target) {
    int acc = seed ^ target;
    int reverse = Integer.reverse(acc);
    int mix = 566134643;
    int spin = reverse ^ 0x21be8773;
    int count = values == null ? 0 : Math.min(values.length, 32);

    int found = -1;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int step = Integer.reverseBytes(spin) ^ acc ^ mix - seed;

      for (int round = 3; round >= 0; round--) {
        // acc * acc is a wrapped square, compared with the round number 3, 2, 1 and then 0.
        if (acc * acc == round) {
          acc -= step - mix - (mix + step) * 139;
        } else {
          step += seed + acc + Integer.rotateLeft(mix, mix & 0x1f);
        }
      }

      int[] shifts = new int[2];
      mix -= acc * step;
      // - and >>> bind before ^, so spin is step ^ ((acc - value) ^ (acc >>> s)).
      spin = step ^ (acc - value ^ acc >>> (acc & 0x1f));
      shifts[0] = acc * mix;
      shifts[1] = mix >> (seed & 0x1f);
      for (int j = 0; j < 2; j++) {
        // Each pass overwrites acc, so acc ends as mix shifted left by the low five bits of
        // shifts[1].
        acc = mix << (shifts[j] & 0x1f);
      }

      // found keeps the latest match, not the first.
      if ((Integer.rotateLeft(mix, 16) + spin ^ acc) == target) {
        found = index;
      }
    }

    return found;
  }


  /**
   * Groups the first 32 values into up to ten slots keyed 0 to 9, storing value ^ key in input
   * order; the LinkedHashMap keeps slots in the order they first receive a value, unlike
   * bucketInts, which sorts them. Null input gives an empty map.
   */
  public Map<Integer, List<Integer>> bucketInts2(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 566134152;
    int key = reverse ^ 0x21be8588;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

    for (int index = 0; index < count; index++) {
      int value = values[index];
      // This loop runs once with round 0, so mix is multiplied by 251.
      for (int round = 0; round < 1; round++) {
        state -= mix * key - (state + value);
        mix = (mix + round) * 251;
      }
      state = (state | key) ^ key & 0x3c6;
      int spread = key - Integer.rotateLeft(mix, key & 0x1f);
      int rounds = 4;
      int shift;
      do {
        shift = spread & 0x1f;
        // spread is fixed here, so shift is the same in every round; the signed comparison takes
        // the first branch whenever mix is non-negative or shift is 0, and a negative mix with a
        // nonzero shift takes the second.
        if (mix >>> shift <= mix) {
          // mix - mix is zero, so mix becomes -(mix ^ state).
          mix = mix - mix - (mix ^ state);
        } else {
          mix += (state + rounds) * 347;
        }
      } while (--rounds > 0);
      int cross = spread - Integer.rotateLeft(mix, shift);
      key = cross ^ (cross >> (cross & 0x1f)) - Integer.rotateRight(cross, mix & 0x1f);
      // Clearing the sign bit keeps the slot in 0 to 9.
      int slot = ((Integer.rotateLeft(mix, 8) - key ^ state) & 0x7fffffff) % 10;
      List<Integer> list = buckets.get(slot);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(slot, list);
      }
      // Stores the value xored with the new key, so a stored entry can be undone only with the key
      // of that step.
      list.add(value ^ key);
    }

    return buckets;
  }


  /**
   * Scrambles one int with seed; a signed comparison of spin against a constant chooses how cross
   * and step start, and four rounds then either xor fold with a constant or grow it from seed.
   */
  public int mixValue3(int value) {
    int acc = seed ^ value;
    int spin = Integer.reverse(acc) ^ 0x21be875e;
    int cross = acc + (acc << (acc & 0x1f));
    int step;
    if (1132269244 >= spin) {
      cross = (spin | value) ^ spin & 0x1fa;
      step = spin - value;
    } else {
      step = 566134622 - spin;
    }
    // fold is cross - step, taken after either branch.
    int fold = cross - step;
    for (int round = 0; round < 4; round++) {
      // The test is signed and (fold + constant) * 141 wraps, so the branch can flip between
      // rounds as fold changes.
      if ((fold + 566134622) * 141 >= 566134622) {
        fold ^= 0xdade3d4c;
      } else {
        int seedValue = seed;
        fold += fold + seedValue + (seedValue ^ fold);
      }
    }
    int mixed = spin + (fold + 566134622 ^ (spin + fold) * 421);
    int seedValue = seed;
    int result = fold - 566134622 + (0x21be875e ^ seedValue) - (mixed + mixed + Integer.rotateRight(566134622, seedValue & 0x1f));
    // - binds before ^, so the result is (rotated constant - mixed) ^ result.
    return Integer.rotateLeft(566134622, 28) - mixed ^ result;
  }


  /**
   * Scrambles one int with seed through a chain where cross, step, tail and fold each build on the
   * one before, then four rounds fold seed and step's bit-reversal into step.
   */
  public int mixValue4(int value) {
    int acc = seed ^ value;
    int spin = Integer.bitCount(acc) ^ 0x21be84ff;
    int cross = acc - ((spin | 0x21be84ff) ^ spin & 0x1d1);
    int step = 566134015 + (Integer.rotateLeft(cross, value & 0x1f) + cross * spin);
    int tail = spin + (spin + step) * 171;
    int fold = cross + ((step >>> (step & 0x1f)) - (value + cross));
    for (int round = 0; round < 4; round++) {
      // seed * fold wraps; fold stays fixed in this loop while step changes, so each round uses a
      // new bit-reversal of step.
      step ^= seed * fold + (Integer.reverse(step) ^ step);
    }
    // step & 0x28e ^ (step | step) is step with bits 0x28e cleared, added to (step + fold) * 763
    // before the rotation.
    return Integer.rotateLeft((step + fold) * 763 + (step & 0x28e ^ (step | step)), 3) ^ fold ^ tail;
  }


  /**
   * Splits the first 64 characters, read backward, into reversed pieces; a piece ends after a
   * character whenever bit 1 of the boundary value is clear. Null or empty text gives an empty
   * list.
   */
  public List<String> splitChunks3(String text) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 566134273;
    int a = reverseBytes ^ 0x21be8601;

    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);

      // The three terms are fixed from the registers before the loop, so changes to a inside it do
      // not alter them.
      int[] v = {(state + a) * 631, state ^ h, a >> (seed & 0x1f)};
      for (int j = 0; j < 3; j++) {
        a -= v[j] + state;
      }

      int t = h ^ state * h;
      t = t - (t * c ^ (state ^ t));
      // Adds seed plus state to state, leaving 2 * state + seed.
      state += seed + state;
      h = (t & 0xf5 ^ (t | c)) - Integer.rotateRight(a, state & 0x1f);
      // When rotating h by a's low five bits does not give a, h and state change; otherwise only a
      // changes.
      if (Integer.rotateLeft(h, a & 0x1f) != a) {
        h ^= Integer.reverseBytes(h) ^ a;
        state ^= state >>> (c & 0x1f);
      } else {
        a += h ^ state;
      }

      buf.append(c);

      // Only bit 1 decides; & 2 gives 0 or 2.
      int boundary = ((Integer.rotateLeft(h, 28) - a ^ state) & 2);
      if (boundary == 0) {
        parts.add(buf.toString());
        buf = new StringBuilder();
      }
    }

    if (buf.length() > 0) {
      parts.add(buf.toString());
    }

    return parts;
  }


  /**
   * Hashes up to 16 rows by 16 columns into one long, row by row and left to right, skipping null
   * rows; a jagged row contributes only its own first 16 cells.
   */
  public long hashMatrix2(int[][] rows) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 566134128;
    int key = reverse ^ 0x21be8570;
    int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int r = 0; r < rowCount; r++) {
      int[] row = rows[r];
      if (row == null) {
        continue;
      }
      int columns = Math.min(row.length, 16);
      for (int c = 0; c < columns; c++) {
        int value = rows[r][c];
        int seedValue = seed;
        // A logical shift by key's low bits and an arithmetic shift by seed's low bits, both by 0
        // to 31.
        int step = (mix >>> (key & 0x1f)) + (mix >> (seedValue & 0x1f));
        // Adding state - mix to mix leaves mix equal to state.
        mix += state - mix;
        int cross = (mix | seedValue) ^ mix & 0x233;
        key = step + (mix << (step & 0x1f) ^ ((step | value) ^ step & 0x79));
        // * binds before &, so mode is the low two bits of (key + mix) * 825, 0 to 3.
        int mode = (key + mix) * 825 & 3;
        if (mode == 0) {
          int delta = (Integer.highestOneBit(mix) ^ cross) - (Integer.lowestOneBit(cross) ^ cross);
          mix += delta;
        } else if (mode == 1) {
          cross = (cross ^ Integer.bitCount(value)) + (Integer.reverse(mix) ^ key);
        } else if (mode == 2) {
          int delta = key * key;
          mix += delta;
        } else if (mode == 3) {
          cross = (cross + key) * 289;
        } else {
          cross ^= (value | key) ^ key & 0x135 ^ (key ^ mix);
        }
        // state is rebuilt each cell from cross, key and mix, so the previous state reaches the
        // next cell only through mix.
        state = cross ^ (key ^ mix);
      }
    }
    // The high word is (mix rotated left by 19, minus key) ^ state and the low word is mix as an
    // unsigned 32-bit value.
    return (long) (Integer.rotateLeft(mix, 19) - key ^ state) << 32 ^ mix & 0xffffffffL;
  }


  /**
   * Mixes the pair with seed over six rounds, then xors the gcd of the two nudged magnitudes with
   * result ^ (rotated mix + spin).
   */
  public long hashIntPairToLong5(int first, int second) {
    int acc = first ^ second ^ seed;
    Integer.reverse(acc);
    int mix = 566133872;
    // acc - acc is zero, so spin is the constant's bit count xored with acc.
    int spin = acc - acc + (Integer.bitCount(566133872) ^ acc);
    for (int round = 0; round < 3; round++) {
      mix ^= Integer.rotateRight(spin, seed & 0x1f) + (Integer.reverseBytes(mix) ^ acc);
    }
    for (int round = 0; round < 3; round++) {
      spin += Integer.rotateLeft(acc, mix & 0x1f);
      // spin * mix wraps, so mix grows by a truncated product each round.
      mix += spin * mix;
    }
    // + binds before ^, so result is acc ^ (2 * mix).
    int result = acc ^ mix + mix;

    long p = Math.abs((long) first) + (result & 0xff) + 1L;
    long q = Math.abs((long) second) + (mix & 0xff) + 1L;
    // Euclid's algorithm on the adjusted magnitudes.
    while (q != 0L) {
      long r = p % q;
      p = q;
      q = r;
    }
    return p ^ (result ^ Integer.rotateLeft(mix, 22) + spin);
  }


  /**
   * Spreads weighted hits for the first 64 characters, read backward, over ten buckets, each
   * character adding 1 to 4; null text yields ten zeros.
   */
  public int[] charHistogram10(String text) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mix = 566134076;
    int key = bitCount ^ 0x21be853c;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    int[] buckets = new int[10];

    for (int index = 0; index < length; index++) {
      char ch = text.charAt(length - 1 - index);
      for (int round = 0; round < 3; round++) {
        int cross = key ^ mix;
        // - binds before ^, so key is cross ^ (((cross | state) ^ (cross & 0x189)) - state *
        // cross).
        key = cross ^ ((cross | state) ^ cross & 0x189) - state * cross;
      }
      // & binds before ^, so mix becomes (mix | state) ^ (state & 0x7c).
      mix = (mix | state) ^ state & 0x7c;
      int step = state - (Integer.rotateLeft(state, mix & 0x1f) + Integer.rotateRight(key, key & 0x1f));
      key -= (ch | key) ^ key & 0x344;
      state = step ^ (Integer.lowestOneBit(key) ^ key);
      // Clearing the sign bit before % 10 keeps the index in 0 to 9.
      buckets[((Integer.rotateLeft(mix, 4) + key ^ state) & 0x7fffffff) % 10] += (key & 3) + 1;
    }

    return buckets;
  }


  /**
   * Scrambles one int with seed; four rounds either rebuild fold or rotate step, chosen by a
   * signed test of their wrapped product.
   */
  public int mixValue5(int value) {
    int acc = seed ^ value;
    int spin = Integer.bitCount(acc) ^ 0x21be8619;
    int cross = (acc & 0x3c6 ^ (acc | spin)) + value * 566134297 - 1496911678;
    int step = 566134297 - ((spin ^ cross) + (Integer.reverse(cross) ^ spin));
    int fold = spin + cross * step;
    int rounds = 4;
    do {
      // rounds is 4, 3, 2 and 1 in turn, so the bound tightens each pass.
      if (fold * step <= rounds) {
        fold = (fold + fold) * 643 - cross * cross;
      } else {
        step = (cross << (fold & 0x1f)) + Integer.rotateLeft(step, step & 0x1f);
      }
    } while (--rounds > 0);
    // cross - (fold + cross) is -fold, so the result is (step rotated left by 3) ^ (-fold) ^ fold.
    return Integer.rotateLeft(step, 3) ^ cross - (fold + cross) ^ fold;
  }


  /**
   * The result depends on IntMixer3's mixSingle of value as well as on seed.
   */
  public int mixValue6(int value) {
    // A new IntMixer3 is created on each call, and from here on only mixed is read; value does not
    // appear again.
    int mixed = new IntMixer3().mixSingle(value);
    int acc = seed ^ mixed;
    int bitCount = Integer.bitCount(acc);
    int mix = 566134020;
    int spin = bitCount ^ 0x21be8504;
    for (int round = 0; round < 3; round++) {
      // spin ^ spin is zero, so each pass sets acc to Integer.bitCount(mix), a count from 0 to 32.
      acc ^= (Integer.bitCount(mix) ^ acc) - (spin ^ spin);
      mix ^= (spin + acc) * 45 + (spin + mix);
    }
    // << binds before ^, so fold is acc ^ (acc << s), with s the seed's low five bits.
    int fold = acc ^ acc << (seed & 0x1f);
    int step = mix + (mix >>> (mixed & 0x1f) ^ Integer.rotateLeft(fold, fold & 0x1f));
    for (int round = 0; round < 2; round++) {
      // spin and step stay fixed here, and fold -= fold + spin - x leaves x - spin, so both rounds
      // set fold to (reverseBytes(step) ^ step) - spin.
      fold -= fold + spin - (Integer.reverseBytes(step) ^ step);
    }
    Integer.bitCount(step);
    // Rotates spin - fold left by 26, then xors in fold and spin.
    return Integer.rotateLeft(spin - fold, 26) ^ fold ^ spin;
  }


  /**
   * Builds an insertion-ordered copy whose keys carry prefix, the key text and a hex tag; the
   * key's hashCode feeds the registers, which carry over between entries. A null map gives an
   * empty map, and null keys or values become "null".
   */
  public Map<String, String> hashMapKeys2(Map<String, String> in, String prefix) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 566134737;
    int key = reverse ^ 0x21be87d1;

    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }

    for (Map.Entry<String, String> e : in.entrySet()) {
      String keyStr = String.valueOf(e.getKey());
      int hm = keyStr.hashCode();

      int step = key + ((seed | state) ^ state & 0x2dd);
      for (int round = 0; round < 1; round++) {
        // The loop runs once; highestOneBit(step) ^ step is step with its top set bit cleared,
        // compared with state as signed ints.
        if ((Integer.highestOneBit(step) ^ step) > state) {
          state = (mix + mix) * 677 + (Integer.highestOneBit(seed) ^ step);
        } else {
          mix -= (mix | state) ^ mix & 0x25a ^ state + round;
        }
      }

      int[] terms = new int[3];
      int seedValue = seed;
      // state becomes 2 * state + hm + mix + seed, with wraparound.
      state += state + hm + (mix + seedValue);
      terms[0] = step >>> (seedValue & 0x1f);
      terms[1] = (state | step) ^ state & 0x1b;
      terms[2] = step >>> (step & 0x1f);
      for (int j = 0; j < 3; j++) {
        // Each pass rotates mix right by one term's low five bits and xors it with state ^ mix
        // before subtracting.
        step -= Integer.rotateRight(mix, terms[j] & 0x1f) ^ (state ^ mix);
      }
      key = step - ((Integer.reverse(hm) ^ mix) - state * step);

      // Entries whose new keys collide keep only the later value.
      out.put(prefix + keyStr + Integer.toHexString(Integer.rotateLeft(mix, 28) + key ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }


  /**
   * Counts labels of trimmed token plus a hex tag 0 to 1f over the first 32 tokens in first-seen
   * order; the tag follows the registers, so repeats of a token can be split across labels.
   */
  public Map<String, Integer> countTrimmedTokens2(String[] tokens) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 566134813;
    int key = reverse ^ 0x21be881d;

    int n = tokens == null ? 0 : Math.min(tokens.length, 32);

    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String tk = tokens[i];
      int th = tk == null ? 0 : tk.hashCode();

      // state ^ state is zero, so base equals state.
      int base = state - (state ^ state);
      // (mix + mix) * 765 wraps and is compared, signed, with the token's hash.
      if ((mix + mix) * 765 >= th) {
        int cross = mix ^ (Integer.bitCount(base) ^ mix);
        mix = cross - (cross + th - (base - key));
      } else {
        Integer.rotateRight(key, seed & 0x1f);
      }

      int step = th * key - (mix - key);
      state = (Integer.reverseBytes(seed) ^ key) + step;
      // + and >> bind before ^, so mix is xored with (2 * mix) ^ (mix >> s).
      mix ^= mix + mix ^ mix >> (mix & 0x1f);

      int out1 = (Integer.rotateLeft(mix, 18) - key ^ state) & 0x1f;
      String label = tk == null ? "" : tk.trim();
      label = label + Integer.toHexString(out1);

      Integer c = counts.get(label);
      counts.put(label, c == null ? 1 : c + 1);
    }

    return counts;
  }


  /**
   * Builds an insertion-ordered copy whose keys carry prefix, the key text and a hex tag driven by
   * the key's hashCode and by registers carried across entries; a null map gives an empty map.
   */
  public Map<String, String> prefixMapKeys2(Map<String, String> map, String prefix) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 566133905;
    int key = reverseBytes ^ 0x21be8491;

    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }

    for (Map.Entry<String, String> e : map.entrySet()) {
      String keyStr = String.valueOf(e.getKey());
      int hm = keyStr.hashCode();

      int[] terms = {state - key, Integer.reverse(mix) ^ state};
      for (int j = 0; j < 2; j++) {
        // Two left shifts by masked amounts add up, and a total of 32 or more clears key; shifts
        // of 20 and 15 leave key at zero.
        key <<= terms[j] & 0x1f;
      }
      state ^= Integer.rotateRight(mix, state & 0x1f);
      // + binds before ^, so step is key ^ (state + key).
      int step = key ^ state + key;

      // Only modes 0 and 1 have their own branch; 2 and 3 share the last one.
      int mode = Integer.rotateLeft(state, step & 0x1f) & 3;
      int cross;
      if (mode == 0) {
        int delta = Integer.rotateLeft(step, hm & 0x1f) + (mix + state);
        cross = step ^ delta;
      } else if (mode == 1) {
        int delta = Integer.rotateRight(state, hm & 0x1f) ^ (seed + step) * 987;
        cross = step ^ delta;
      } else {
        // step * hm and (seed + mix) * 37 both wrap.
        cross = step + (step * hm + (seed + mix) * 37);
      }

      int fold = cross + (mix - cross ^ ((state | cross) ^ state & 0x3cc));
      key = fold - (((hm | fold) ^ fold & 0x1fd) + (Integer.reverse(seed) ^ fold));
      mix -= key >>> (key & 0x1f);

      out.put(prefix + keyStr + Integer.toHexString(Integer.rotateLeft(mix, 6) + key ^ state), String.valueOf(e.getValue()));
    }

    return out;
  }


  /**
   * Hashes the first 64 characters, read backward, with seed and tweak; tweak reaches the loop
   * only through the starting spin, and null text hashes like empty text.
   */
  public int hashString2(String text, int tweak) {
    int acc = tweak ^ seed;
    int spin = Integer.reverse(acc) ^ 0x21be882d;

    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);

    for (int index = 0; index < length; index++) {
      char ch = text.charAt(length - 1 - index);
      // acc is rebuilt here from spin and the character, so only spin carries information from one
      // character to the next.
      acc = spin + ch ^ (Integer.lowestOneBit(ch) ^ spin);

      Integer.rotateLeft(566134829, 13);
      for (int round = 0; round < 4; round++) {
        // Each of the four rounds subtracts acc times a constant minus (constant + spin) * 491,
        // with wraparound.
        acc -= acc * 566134829 - (566134829 + spin) * 491;
      }

      // - binds before ^, so spin is (constant rotated by acc's low bits - acc rotated by ch's low
      // bits) ^ (constant * ch).
      spin = Integer.rotateLeft(566134829, acc & 0x1f) - Integer.rotateLeft(acc, ch & 0x1f) ^ 566134829 * ch;
      for (int round = 0; round < 1; round++) {
        int cross = acc ^ (spin << 13 ^ ((spin | ch) ^ spin & 0x57));
        // The loop runs once; acc is rebuilt from cross, spin and the bit count of cross.
        acc = cross - ((Integer.bitCount(cross) ^ spin) - 566134829 * cross);
      }
    }

    return Integer.rotateLeft(566134829, 21) + spin ^ acc;
  }


  /**
   * Returns howMany pseudo-random longs, clamped to 0 to 64; a negative count gives an empty list
   * and 100 gives 64. Because acc starts from seed ^ howMany, a shorter request is not necessarily
   * a prefix of a longer one.
   */
  public List<Long> generateLongs(int howMany) {
    int acc = seed ^ howMany;
    Integer.reverse(acc);

    List<Long> out = new ArrayList<>();
    int k = Math.min(64, Math.max(0, howMany));
    int mix = 566134343;

    for (int i = 0; i < k; i++) {
      int step = mix + (Integer.bitCount(acc) ^ mix);
      Integer.bitCount(seed);
      int shift = step & 0x1f;
      // acc - acc is zero, so spread is acc shifted right, zero-filled, by step's low five bits.
      int spread = (acc >>> shift) - (acc - acc);
      // Two logical shifts by the same s equal one shift by 2s and give zero once 2s reaches 32,
      // so the test passes for any s of 16 or more.
      if (spread >>> shift <= 26) {
        // i enters the output only through this branch, as (acc | i).
        step = ((acc | i) ^ acc & 0x3cb) + (acc ^ spread);
      } else {
        acc -= (Integer.bitCount(acc) ^ step) - Integer.rotateLeft(spread, spread & 0x1f);
      }
      int seedValue = seed;
      // >>> binds before ^ and the two plain copies of step cancel, so mix is reverseBytes(seed) ^
      // (step >>> s).
      mix = step ^ (Integer.reverseBytes(seedValue) ^ step ^ step >>> (seedValue & 0x1f));
      int rounds = 3;
      do {
        if (mix >>> (mix & 0x1f) > acc) {
          mix = Integer.rotateRight(acc, seed & 0x1f);
        } else {
          mix -= (mix | spread) ^ mix & 0x118;
        }
      } while (--rounds > 0);

      // The high word is rotated mix ^ acc ^ spread; the low word is mix as unsigned.
      long item = (long) (Integer.rotateLeft(mix, 1) ^ acc ^ spread) << 32 ^ mix & 0xffffffffL;
      out.add(item);
    }

    return out;
  }


  /**
   * Produces one long per element of the first 32 values, where out[i] is the wrapping sum of the
   * packed words for elements 0 through i, so out[i] - out[i - 1] recovers element i's word modulo
   * 2^64.
   */
  public long[] hashIntsToLongs2(int[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 566134659;
    int key = reverseBytes ^ 0x21be8783;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    long[] out = new long[count];

    long acc = 0L;

    for (int index = 0; index < count; index++) {
      int value = values[index];
      // state is shifted arithmetically by the value's low five bits before (key + value) * 291 is
      // subtracted.
      mix += (state >> (value & 0x1f)) - (key + value) * 291;
      // Adds lowestOneBit(key) ^ state to state.
      state += Integer.lowestOneBit(key) ^ state;
      for (int round = 0; round < 2; round++) {
        mix = (key ^ value) - (mix + value) * 595;
        key ^= ((mix | mix) ^ mix & 0x1de) - Integer.rotateLeft(key, key & 0x1f);
      }
      Integer.highestOneBit(state);
      // >> binds before ^, so key is (mix >> s) ^ (value * mix), with s from seed.
      key = mix >> (seed & 0x1f) ^ value * mix;
      // ^ binds last, giving (rotated mix + key) ^ state in the high word and mix unsigned in the
      // low word, added into acc.
      acc += (long) (Integer.rotateLeft(mix, 4) + key ^ state) << 32 ^ mix & 0xffffffffL;

      out[index] = acc;
    }

    return out;
  }


  /**
   * Hashes up to 16 rows by 16 columns into one long, rows top to bottom but each row's clamped
   * cells from last to first; null rows are skipped.
   */
  public long hashMatrix3(int[][] rows) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 566134660;
    int key = reverse ^ 0x21be8784;
    int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int r = 0; r < rowCount; r++) {
      int[] row = rows[r];
      if (row == null) {
        continue;
      }
      int columns = Math.min(row.length, 16);
      for (int c = 0; c < columns; c++) {
        // columns - 1 - c walks the clamped width backward, so a row longer than 16 contributes
        // cells 15 down to 0.
        int value = rows[r][columns - 1 - c];
        mix = (Integer.reverseBytes(mix) ^ state) + Integer.rotateRight(state, mix & 0x1f);
        state = (mix + mix) * 663 + (key ^ value);
        int shifted = key >> (seed & 0x1f);
        // The arithmetic shift keeps key's sign in shifted.
        key = shifted ^ ((state + shifted) * 873 ^ Integer.rotateLeft(mix, state & 0x1f));
      }
    }
    return (long) (Integer.rotateLeft(mix, 12) - key ^ state) << 32 ^ mix & 0xffffffffL;
  }


  /**
   * Splits the first 64 characters, in reading order, into pieces; a piece ends after any
   * character for which bit 0 of the boundary value is clear. Null or empty text gives an empty
   * list.
   */
  public List<String> splitChunks4(String text) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int a = 566134345;
    int h = bitCount ^ 0x21be8649;

    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);

      a -= Integer.rotateLeft(state, a & 0x1f) + (state + state);
      h += a - h;

      for (int j = 0; j < 3; j++) {
        // Each pass multiplies a by 1 - seed with wraparound, so after the loop a is a times (1 -
        // seed) cubed.
        a -= seed * a;
      }

      for (int round = 0; round < 1; round++) {
        // The loop runs once; (a + h) * 557 wraps before the signed comparison with a.
        if ((a + h) * 557 < a) {
          state -= Integer.rotateRight(h, a & 0x1f);
        } else {
          a += a - round ^ h << (state & 0x1f);
        }
      }

      // reverseBytes moves the char's two bytes into the upper half of the int before the xor.
      state += Integer.rotateLeft(a, h & 0x1f) ^ (Integer.reverseBytes(c) ^ h);
      buf.append(c);

      // & 1 keeps only bit 0.
      int boundary = ((Integer.rotateLeft(a, 12) - h ^ state) & 1);
      if (boundary == 0) {
        parts.add(buf.toString());
        buf = new StringBuilder();
      }
    }

    if (buf.length() > 0) {
      parts.add(buf.toString());
    }

    return parts;
  }

}
