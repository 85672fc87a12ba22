/*
 * Derives hashes, byte and character streams, number sequences, tallies and renamed keys from one
 * integer mixing scheme keyed by the public seed. Each method starts its own local state from
 * seed, sometimes combined with an argument or key. It updates that state once per input element
 * with shifts, rotations, xors and wrapping int multiplication, then builds each output from a
 * final rotate-and-combine of the state. No method here writes seed or salt. Arrays are cut to 32
 * elements, matrices to 16 by 16 cells, texts to 64 characters and counts to 0..64, while maps are
 * walked in full; null arrays, strings and maps act as empty.
 */
package app.hash147;

import app.hash21.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds the only two fields the methods share. Every method keeps its working state in locals, and
 * none of them assigns either field.
 */
public final class HashMixer7 {

  /**
   * Set once by the constructor. Inside hashKeys, the parameter of the same name shadows this
   * field.
   */
  public final long salt;

  /**
   * Each method reads this at the start of the call, and most read it again later in the call, so
   * assigning a new value changes the output of every method from then on.
   */
  public int seed = 394767;

  public HashMixer7() {
    salt = 581130942L;
  }

  /**
   * Returns the index of the last element, among the first 32, whose running hash equals target,
   * or -1 when none matches or values is null or empty. The hash at a position folds in every
   * earlier element because state1, state2 and mixed carry over, so the same number can match at
   * one index and not at another.
   */
  public int findIndex(int[] values, int target) {
    int mixed = this.seed ^ target;
    int bits = Integer.bitCount(mixed);
    int state1 = 581131939;
    int state2 = bits ^ 0x22a35ea3;

    final int length = values == null ? 0 : Math.min(values.length, 32);
    int foundIndex = -1;

    for (int idx = 0; idx < length; idx++) {
      final int cur = values[idx];

      // Four rounds per element. state1 does not change inside them, so whenever the equality test
      // fails, each round adds the same state1 * state1 to mixed, with int wrap-around.
      int round = 4;
      do {
        if ((state1 + state1) * 383 == state2) {
          // Precedence groups this as (mixed & 0xd7) ^ (mixed | cur) ^ (mixed >> (mixed & 0x1f)),
          // and only the low five bits of mixed select the shift.
          mixed = mixed & 0xd7 ^ (mixed | cur) ^ mixed >> (mixed & 0x1f);
        } else {
          mixed += state1 * state1;
        }
      } while (--round > 0);

      final int localState3 = mixed + (Integer.highestOneBit(cur) ^ state1);
      final int seedCopy = this.seed;
      int scrambled;
      // Only this arm lets state2 absorb scrambled, and through it the current element. The else
      // arm leaves state2 as it was for the next element.
      if ((state1 ^ seedCopy) > state1) {
        scrambled = localState3 ^ (state2 + cur) * 781;
        state2 ^= scrambled - seedCopy;
      } else {
        scrambled = localState3 ^ ((seedCopy | state1) ^ state1 & 0x78);
      }

      // Because + and - bind tighter than ^, this reads as (state1 + (...)) ^ ((state2 >> s) -
      // rotateLeft(state2, state2 & 0x1f)) ^ rotateLeft(state2, cur & 0x1f), where s is the low
      // five bits of scrambled.
      state1 = state1 + ((state2 + state2) * 171 - scrambled * state2) ^ (state2 >> (scrambled & 0x1f))
          - Integer.rotateLeft(state2, state2 & 0x1f) ^ Integer.rotateLeft(state2, cur & 0x1f);
      mixed = scrambled ^ state2 * state2;

      // the last matching position wins
      final int finalHash = Integer.rotateLeft(state1, 21) - state2 ^ mixed;
      // The comparison is against target itself with no masking, so a match needs all 32 bits of
      // the mix to agree.
      if (finalHash == target) {
        foundIndex = idx;
      }
    }
    return foundIndex;
  }

  /**
   * Produces one mixed int per position for the first 32 elements, in input order and without
   * sorting. The array length equals that capped count and is zero for null. Each result depends
   * on all earlier elements through state1, state2 and state3.
   */
  public int[] rankInts(int[] src) {
    int state1 = this.seed;
    int bits = Integer.bitCount(state1);
    int state2 = 581131639;
    int state3 = bits ^ 0x22a35d77;

    final int length = src == null ? 0 : Math.min(src.length, 32);
    final int[] out = new int[length];

    for (int i = 0; i < length; i++) {
      int cur = src[i];
      int scrambled;

      // The branch compares the lowest set bit of seed, xored with state2, against the element as
      // signed ints; when seed is 0 the left side is just state2.
      if ((Integer.lowestOneBit(this.seed) ^ state2) >= cur) {
        final int base = state3 + Integer.rotateRight(state1, this.seed & 0x1f);
        final int seedCopy = this.seed;
        scrambled = base ^ Integer.reverse(seedCopy) ^ ((state2 | seedCopy) ^ state2 & 0x7a);
      } else {
        scrambled = state3 ^ (this.seed ^ state2);
      }
      // Groups as state1 -= (state1 << (state1 & 0x1f)) ^ (scrambled * state2).
      state1 -= state1 << (state1 & 0x1f) ^ scrambled * state2;
      state3 = scrambled ^ (state2 ^ scrambled ^ (state1 + state2) * 507);
      // The element enters state2 here. state3 was refreshed on the line above, so its new value
      // feeds this product.
      state2 ^= state2 - cur ^ this.seed * state3;

      int round = 3;
      do {
        final int sum = state3 + state1;
        // Three rounds. Each round either sets state2 to -state1 (state2 minus state2 + state1) or
        // subtracts a rotation and a scaled sum from state1.
        if (sum * 43 < state2) {
          state2 -= state2 + state1;
        } else {
          state1 -= Integer.rotateLeft(state2, state3 & 0x1f) + sum * 301;
        }
      } while (--round > 0);

      // Parsed as (rotateLeft(state2, 19) - state3) ^ state1.
      out[i] = Integer.rotateLeft(state2, 19) - state3 ^ state1;
    }
    return out;
  }

  /**
   * Emits one character per input character for the first 64, so the output length is min(length,
   * 64), and null gives an empty string. state1 equals seed for the whole call, so only state2 and
   * state3 carry history between characters.
   */
  public String scrambleString(String input) {
    final int state1 = this.seed;
    int bits = Integer.bitCount(state1);
    int state2 = 581131432;
    int state3 = bits ^ 0x22a35ca8;

    final String text = (input == null) ? "" : input;
    final int maxLen = Math.min(text.length(), 64);
    final StringBuilder sb = new StringBuilder();

    for (int i = 0; i < maxLen; i++) {
      final char c = text.charAt(i);
      final int shift = state1 & 0x1f;
      final int scrambled = state3 + Integer.rotateRight(state1, shift);
      Integer.rotateRight(state1, state2 & 0x1f);
      // Two rounds, each subtracting a rotated and scaled amount that is computed from the current
      // state2.
      for (int round = 0; round < 2; round++) {
        state2 -= Integer.rotateLeft(state1, state2 & 0x1f) + (state1 + scrambled) * 401;
      }
      // The current character enters only here. The shift by seed's low five bits applies to the
      // whole difference, because shift binds looser than subtraction.
      state3 = ((scrambled >>> (scrambled & 0x1f)) - ((c | state1) ^ state1 & 0x367) << shift)
          - ((state1 | state2) ^ state1 & 0x3bb);
      // printable character in the range 32..95
      sb.append((char) (((Integer.rotateLeft(state2, 31) - state3 ^ state1) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Turns the first 64 characters into the same number of characters in 32..95, one per input
   * character; null maps to an empty string.
   */
  public String mixText(String text) {
    int outState = this.seed;
    int bits = Integer.bitCount(outState);
    int outState2 = 581131850;
    int outState3 = bits ^ 0x22a35e4a;

    final String src = (text == null) ? "" : text;
    final int limit = Math.min(src.length(), 64);
    final StringBuilder out = new StringBuilder();

    for (int pos = 0; pos < limit; pos++) {
      final char ch = src.charAt(pos);
      // Sets outState2 to zero for each character, so the later terms built from it start from
      // zero.
      outState2 -= outState2;
      final int t1 = (outState ^ outState3 + outState3) + outState3 + ((outState3 | ch) ^ outState3 & 0xc3);
      // (t1 + ch) & 3 gives 0..3. Values 2 and 3 both reseed outState3 from seed, 1 subtracts t1
      // shifted right, and 0 subtracts a rotation-plus-product term. For example, t1 + ch = 6
      // gives 2 and takes the reseeding path.
      final int branch = t1 + ch & 3;
      int delta;
      if (branch != 0) {
        if (branch != 1) {
          outState3 = this.seed + outState2;
        } else {
          delta = t1 >>> (outState3 & 0x1f);
          outState3 -= delta;
        }
      } else {
        delta = Integer.rotateRight(outState2, t1 & 0x1f) + outState2 * outState3;
        outState3 -= delta;
      }
      final int t2 = t1 ^ Integer.rotateRight(outState3, outState2 & 0x1f) + (outState3 ^ outState2);
      // outState carries the character and t2 forward, so each output character depends on every
      // earlier one.
      outState = t2 ^ (outState2 - ch ^ t2 + outState3);
      out.append((char) (((Integer.rotateLeft(outState2, 13) + outState3 ^ outState) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Returns running totals: element i is the wrapping 64-bit sum of the packed values for elements
   * 0..i among the first 32. Later slots therefore depend on earlier inputs, and the array length
   * matches the capped input length.
   */
  public long[] mixInts(int[] values) {
    int mixA = this.seed;
    int reversed = Integer.reverse(mixA);
    int mixB = 581131447;
    int mixC = reversed ^ 0x22a35cb7;

    final int length = (values == null) ? 0 : Math.min(values.length, 32);
    final long[] shuffled = new long[length];
    long hash64 = 0L;

    for (int i = 0; i < length; i++) {
      final int v = values[i];

      // The operands are compared as wrapped 32-bit ints, so overflow of the product decides the
      // branch as much as magnitude does. For mixA = 3 and mixB = -1, the product -3 is below 3.
      if (mixA * mixB < mixA) {
        mixA -= (mixB >> (mixA & 0x1f)) + (this.seed ^ mixB);
        mixB -= Integer.rotateLeft(mixB, mixC & 0x1f) ^ Integer.rotateRight(mixC, mixB & 0x1f);
      } else {
        mixB ^= ((mixB | mixC) ^ mixB & 0x361) + (mixA << (mixA & 0x1f));
      }

      for (int rr = 0; rr < 2; rr++) {
        // Each round sets mixB to mixA, since mixB - (mixB - mixA) equals mixA even with
        // wrap-around.
        mixB -= mixB - mixA;
      }

      mixC ^= (this.seed ^ mixA) - mixC * mixB;
      mixA = mixA ^ ((mixA | mixB) ^ mixA & 0x3da) + (mixB + mixB) ^ mixC + mixC - (v + mixB);

      // Mix into accumulator
      hash64 += (long) (Integer.rotateLeft(mixB, 7) + mixC ^ mixA) << 32 ^ mixB & 0xffffffffL;
      // hash64 has just received a packed value. Its high word is the rotate mix, and its low word
      // is mixB read as unsigned, because the long cast comes before the shift and & binds tighter
      // than ^. So mixB = -1 adds 0xffffffff to the low word rather than a sign-extended -1.
      shuffled[i] = hash64;
    }
    return shuffled;
  }

  /**
   * Counts the first 32 strings under keys made from their trimmed text plus a tag from the
   * running mix, in first-seen order. The tag depends on state left by earlier elements, so equal
   * strings at different positions can land under different keys and be counted apart. Null
   * entries count under empty text plus a tag.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int state = this.seed;
    int swapped = Integer.reverseBytes(state);
    int left = 581131335;
    int right = swapped ^ 0x22a35c47;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      final String raw = arr[i];
      final int h = (raw == null) ? 0 : raw.hashCode();
      final int seedCopy = this.seed;

      // (state + seedCopy) & 3 picks one of four updates; only cases 1 and 2 bring the string hash
      // into left.
      int branch = state + seedCopy & 3;
      switch (branch) {
        case 0:
          state += (left + left) * 705;
          break;
        case 1:
          left -= (right + h) * 369;
          break;
        case 2:
          left += right - state ^ right * h;
          break;
        case 3:
          state += seedCopy * state;
          break;
        default:
          state ^= left - right;
      }

      // Grouped as right ^ ((left | h) ^ (left & 0x2b)).
      final int folded = right ^ ((left | h) ^ left & 0x2b);
      right = folded - (folded ^ left);
      state = state - (Integer.rotateRight(left, left & 0x1f) + (Integer.reverseBytes(this.seed) ^ state))
          ^ (Integer.highestOneBit(h) ^ right);

      // trimmed text plus a five-bit hex tag
      final int digest = Integer.rotateLeft(left, 28) + right ^ state;
      // toHexString of digest & 0x1f yields one or two lowercase digits, from "0" for 0 to "1f"
      // for 31, appended directly after the trimmed text.
      final String key = (raw == null ? "" : raw.trim()) + Integer.toHexString(digest & 0x1f);

      // update count
      final Integer prev = freq.get(key);
      // A key not yet present starts at 1. A present key is incremented and put back, which keeps
      // its original position in the LinkedHashMap.
      final int inc = (prev == null) ? 1 : prev.intValue() + 1;
      freq.put(key, inc);
    }
    return freq;
  }

  /**
   * Splits the first 64 characters, read from last to first, into non-empty tokens. Each token
   * holds its characters in reversed order, and joining all tokens gives the reverse of that
   * window. Null or empty text yields an empty array.
   */
  public String[] tokenize(String text) {
    int p = this.seed;
    int reversed = Integer.reverse(p);
    int step = 581131234;
    int q = reversed ^ 0x22a35be2;

    final String src = (text == null) ? "" : text;
    final int n = Math.min(src.length(), 64);
    final List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      // Index n - 1 - i walks backwards from the last character inside the 64-character window, so
      // for a 70-character text the characters visited are 63 down to 0.
      final char ch = src.charAt(n - 1 - i);
      // The added term is step ^ (step & 0xfb), since step | step is step and & binds tighter than
      // ^.
      q = q * q + ((step | step) ^ step & 0xfb);
      p = (p ^ step) + p * p;

      int jj = 2;
      do {
        step ^= (q + ch) * 109 - (q << (this.seed & 0x1f));
        p -= p + step;
      } while (--jj > 0);

      step += (Integer.reverseBytes(q) ^ q) - (q + q) * 525;
      // The character is appended before the split test, so a token ends with the character that
      // triggered the split and is never empty.
      sb = sb.append(ch);

      // end the current token when bit 1 of the mix is clear
      if ((2 & (Integer.rotateLeft(step, 10) ^ p ^ q)) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    // Keeps a trailing run that no split closed.
    if (sb.length() > 0)
      out.add(sb.toString());

    return out.toArray(new String[out.size()]);
  }


  /**
   * Builds a new map whose keys are salt, then the original key text, then a hex digest of the
   * running mix; each value is turned into a string. Null input gives an empty map, and null salt
   * acts as an empty prefix. Entries follow the input map's iteration order, and if two generated
   * keys coincide, the later put replaces the earlier value.
   */
  public Map<String, String> hashKeys(Map<String, String> input, String salt) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int left = 581131436;
    int right = bits ^ 0x22a35cac;
    final Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) {
      return out;
    }
    if (salt == null) {
      salt = "";
    }

    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key into "null", so hashCode below is never called on null;
      // values get the same treatment.
      final String oldKey = String.valueOf(e.getKey());
      final int keyHash = oldKey.hashCode();

      int rounds = 3;
      // The post-decrement runs the body three times with rounds equal to 2, 1 and 0 inside, and
      // those values reach left through right ^ rounds.
      while (rounds-- > 0) {
        state = right + left - ((right | keyHash) ^ right & 0x56);
        left += state - state + (right ^ rounds);
      }
      final int seedCopy = this.seed;
      right ^= right + seedCopy;
      state ^= (state + seedCopy) * 797;
      final int folded = right - state - Integer.rotateRight(left, seedCopy & 0x1f);
      // left, right and state all carry over to the next entry, so an entry's digest depends on
      // every earlier key. toHexString prints the digest's two's-complement bits without leading
      // zeros, from 1 to 8 characters; -1 prints as ffffffff.
      left = (Integer.rotateLeft(folded, folded & 0x1f) ^ folded) + (Integer.bitCount(this.seed) ^ state);

      // prefix + original key + hex digest
      out.put(salt + oldKey + Integer.toHexString(Integer.rotateLeft(left, 9) + right ^ state),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Scales each of the first 32 values by a factor in 1..128 and divides by |mix| + 1, where the
   * mix absorbs the low 32 bits of each value's IEEE bit pattern. Factor and divisor are both
   * positive, so signs are kept, zero stays zero, and NaN and infinities stay NaN and infinite.
   */
  public double[] scaleDoubles(double[] src) {
    int state = this.seed;
    int mix = 0x22a35cd1 ^ Integer.bitCount(state);
    final double[] out = new double[(src == null ? 0 : Math.min(src.length, 32))];

    for (int i = 0; i < out.length; i++) {
      // The (int) cast keeps only the low 32 bits of the bit pattern; for 1.0 those bits are all
      // zero. src is only read when it is non-null, because a null src makes out empty and the
      // loop never runs.
      final int lowBits = (int) Double.doubleToLongBits(src[i]);
      final int rotated = Integer.rotateLeft(state, mix & 0x1f);
      final int product = mix * state ^ mix + lowBits;
      final int seedCopy = this.seed;
      final int spread = rotated - (state >>> (rotated & 0x1f) ^ state - seedCopy);
      state += product * product ^ (product + lowBits) * 557;
      int factor;
      // Comparing state + lowBits with state tests the sign of lowBits under wrap-around. With
      // state 5 and lowBits -1 it is 4 < 5, which is true, and a large positive lowBits that
      // overflows also makes it true.
      if (state + lowBits < state) {
        state += spread - product;
        factor = spread + ((state | state) ^ state & 0x39f);
      } else {
        factor = (spread + seedCopy) * 429;
      }
      // factor + factor is even, so its low two bits are only 0 or 2. The xor below runs exactly
      // when factor is odd: factor 3 gives 6 & 3 = 2.
      final int branch = factor + factor & 3;
      if (branch != 0 && branch != 1) {
        factor ^= (product + product) * 575;
      }
      mix = lowBits + state ^ (seedCopy + factor) * 855;
      // The multiplier is the low seven bits of the mix plus one, so 1.0 to 128.0. mix is cast to
      // double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0 instead of staying
      // negative.
      out[i] = src[i] * (((Integer.rotateLeft(factor, 12) - mix ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Emits one character in 32..95 for each position in the first 64 characters, with null acting
   * as empty, so the output length is min(length, 64). state, left and right carry across
   * positions.
   */
  public String hashChars(String input) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int left = 581131060;
    int right = bits ^ 0x22a35b34;

    final String src = (input == null) ? "" : input;
    final int maxN = Math.min(src.length(), 64);
    final StringBuilder out = new StringBuilder();

    for (int i = 0; i < maxN; i++) {
      src.charAt(maxN - 1 - i);
      // Three rounds that alternate left and right, each using the other's current value and
      // rotation amounts taken from low five bits.
      for (int round = 0; round < 3; round++) {
        left -= Integer.rotateRight(right, this.seed & 0x1f);
        right += (Integer.highestOneBit(state) ^ right) + Integer.rotateLeft(right, left & 0x1f);
      }
      right += Integer.rotateLeft(right, state & 0x1f) - ((state | left) ^ state & 0x158);
      int rounds = 2;
      // The body runs twice, with rounds 1 then 0 inside. right doubles each time, so the two
      // rounds multiply it by four with wrap-around.
      while (rounds-- > 0) {
        right += right;
        left += (left | rounds) ^ left & 0x3a8;
      }
      final int sum = state + (Integer.rotateRight(state, right & 0x1f) + (right ^ left));
      final int doubled = sum + sum;
      final int seedCopy = this.seed;
      // Parsed as doubled - ((seedCopy + doubled) ^ (right >> (seedCopy & 0x1f))).
      state = doubled - (seedCopy + doubled ^ right >> (seedCopy & 0x1f));
      out.append((char) (((Integer.rotateLeft(left, 21) - right ^ state) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Returns up to 64 packed longs. count is clamped to 0..64, so a negative count gives an empty
   * list and 100 gives 64 entries. count is also folded into the starting state, so the lists for
   * counts 3 and 4 can differ from their first element on.
   */
  public List<Long> buildSequence(int count) {
    int state = this.seed ^ count;
    int reversed = Integer.reverse(state);
    int left = 581131235;
    int right = reversed ^ 0x22a35be3;
    List<Long> list = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int index = 0; index < limit; index++) {
      // remaining counts down from limit - 1 to 0 and perturbs right, so an element's value
      // depends on how many elements follow it.
      int remaining = limit - 1 - index;
      state += left ^ right;
      int next = left - (this.seed * right ^ right - state);
      for (int round = 0; round < 2; round++) {
        state += state - next ^ right >> (this.seed & 0x1f);
      }
      right += (remaining | right) ^ right & 0x294;
      // next ^ next is zero, so left simply takes next here.
      left = next - (next ^ next);
      // The high word is a rotate mix of left, right and state. The low word is left as unsigned
      // 32 bits, because the cast precedes << and & binds tighter than ^.
      list.add(Long.valueOf((long) (Integer.rotateLeft(left, 13) + right ^ state) << 32 ^ left & 0xffffffffL));
    }
    return list;
  }

  /**
   * Computes the gcd of two adjusted magnitudes and xors it with a mix of the inputs and seed. The
   * int mix is sign-extended to long in the final xor, so a negative mix sets all high 32 bits of
   * the result.
   */
  public long mixGcd(int first, int second) {
    int state = first ^ second ^ this.seed;
    int swapped = Integer.reverseBytes(state);
    int left = 581131260;
    int right = swapped ^ 0x22a35bfc;
    int mixed = right ^ (Integer.reverseBytes(right) ^ 0x22a35bfc) + (right - state);
    int folded = state - ((state | state) ^ state & 0x286);
    int tail = mixed + (Integer.rotateLeft(folded, mixed & 0x1f) ^ this.seed * folded);
    int rounds = 2;
    while (rounds-- > 0) {
      int seedCopy = this.seed;
      left ^= left << (seedCopy & 0x1f);
      // The post-decrement gives rounds 1 then 0 inside the body, and both values enter folded.
      folded -= (seedCopy + left) * 687 + (folded + rounds);
    }
    // Euclid's algorithm on the adjusted magnitudes
    long dividend = Math.abs((long) first) + (folded & 0xff) + 1L;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Each operand
    // gets 1 to 256 added, so both are at least 1 and the loop ends with dividend holding their
    // gcd. For example, operands 16 and 24 step through (24,16), (16,8), (8,0) and leave 8.
    long divisor = Math.abs((long) second) + (left & 0xff) + 1L;
    while (divisor != 0L) {
      long remainder = dividend % divisor;
      dividend = divisor;
      divisor = remainder;
    }
    // Parsed as dividend ^ (folded ^ (rotateLeft(left, 18) - tail)).
    return dividend ^ (folded ^ Integer.rotateLeft(left, 18) - tail);
  }

  /**
   * Folds the first 32 values, taken from the last of them back to the first, into one packed
   * long. Null or empty input returns the packing of the starting state.
   */
  public long foldLongs(long[] values) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int left = 581131477;
    int right = bits ^ 0x22a35cd5;
    int length = values == null ? 0 : Math.min(values.length, 32);
    for (int index = 0; index < length; index++) {
      long value = values[length - 1 - index];
      // Xoring the high half into the low half and truncating gives the same 32 bits that
      // Long.hashCode would.
      int folded = (int) (value ^ value >>> 32);
      int shifted = left >> (this.seed & 0x1f);
      int sum = left + folded;
      int diff = shifted - sum;
      int acc = right + (left * diff + (left - left));
      for (int round = 0; round < 2; round++) {
        int seedCopy = this.seed;
        // The unsigned shift of diff is compared as a signed int against acc. With two rounds, acc
        // may take either update twice or one of each.
        if (diff >>> (seedCopy & 0x1f) >= acc) {
          acc = (acc + folded) * 733 - Integer.rotateRight(diff, diff & 0x1f);
        } else {
          acc += diff + seedCopy + (seedCopy ^ left);
        }
      }
      state = diff + (Integer.lowestOneBit(folded) ^ diff);
      // ((left + state) * 317) & 3 picks the update. Branch 0 scales acc, 1 rebuilds left from
      // acc, 2 adds a seed product to acc, and 3 replaces acc with sum ^ folded * state.
      int branch = (left + state) * 317 & 3;
      if (branch != 0) {
        if (branch == 1) {
          left = (acc >> (left & 0x1f)) + ((left | state) ^ left & 0x19f) ^ left;
        } else if (branch != 2) {
          if (branch != 3) {
            state = Integer.rotateRight(left, left & 0x1f);
          } else {
            acc = sum ^ folded * state;
          }
        } else {
          int seedCopy = this.seed;
          acc += state * seedCopy + (left - seedCopy);
        }
      } else {
        acc += (state + acc) * 843 + (Integer.highestOneBit(folded) ^ left);
      }
      // acc is local to the element, so its branch-specific value reaches the next element only
      // through right.
      right = acc * state + (state + left);
    }
    return (long) (Integer.rotateLeft(left, 22) + right ^ state) << 32 ^ left & 0xffffffffL;
  }

  /**
   * Has the same shape as buildSequence: count is clamped to 0..64 and folded into state. Each
   * step first subtracts four seed-derived terms from right.
   */
  public List<Long> buildSeries(int count) {
    int state = this.seed ^ count;
    int reversed = Integer.reverse(state);
    int left = 581131373;
    int right = reversed ^ 0x22a35c6d;
    List<Long> list = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int index = 0; index < limit; index++) {
      int[] terms = new int[4];
      terms[0] = right * state;
      int seedCopy = this.seed;
      terms[1] = (left + seedCopy) * 623;
      terms[2] = seedCopy * left;
      terms[3] = right - right;
      // Subtracts each term plus state, so right drops by the sum of the terms plus four times
      // state.
      for (int term = 0; term < 4; term++) {
        right -= terms[term] + state;
      }
      // (right * left) & 3 picks the update; for branch 2 this block changes neither state nor
      // left.
      int branch = right * left & 3;
      int delta;
      if (branch != 0) {
        if (branch == 1) {
          state -= Integer.rotateLeft(left, this.seed & 0x1f);
        } else if (branch != 2) {
          if (branch == 3) {
            left ^= Integer.highestOneBit(left) ^ left ^ (Integer.reverse(index) ^ left);
          } else {
            delta = Integer.lowestOneBit(index) ^ left;
            left -= delta;
          }
        }
      } else {
        delta = right + state;
        left -= delta;
      }
      // state >> (state & 0x1f) uses only the low five bits as the shift amount, and doubled state
      // is then added.
      state = (state >> (state & 0x1f)) + (state + state);
      int seedNow = this.seed;
      int mixed = left ^ state + seedNow;
      right = mixed & 0x123 ^ (mixed | index);
      // left is right shifted by seed's low five bits; when that amount is 31, only right's lowest
      // bit survives, as left's top bit.
      left = right << (seedNow & 0x1f);
      list.add(Long.valueOf((long) (Integer.rotateLeft(left, 29) ^ state ^ right) << 32 ^ left & 0xffffffffL));
    }
    return list;
  }

  /**
   * Hashes the first 64 characters of text, read from last to first, under key xored with seed.
   * Null text hashes like an empty string, which returns the mix of the starting values only.
   */
  public int hashText(String text, int key) {
    int state = key ^ this.seed;
    int swapped = Integer.reverseBytes(state);
    int left = 581131876;
    int right = swapped ^ 0x22a35e64;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    for (int index = 0; index < limit; index++) {
      char ch = text.charAt(limit - 1 - index);
      int rounds = 1;
      // The body runs once, with rounds 0 inside.
      while (rounds-- > 0) {
        int step = left + (right + right ^ (Integer.reverse(this.seed) ^ right));
        left = step - (step ^ right);
      }
      int diff = state - (left + right);
      // Grouped as diff + ((diff ^ ch) ^ (diff * ch)), so the character enters both by xor and by
      // multiplication.
      int mixed = diff + (diff ^ ch ^ diff * ch);
      left -= Integer.rotateLeft(left, mixed & 0x1f);
      right -= (mixed + mixed) * 677;
      int rotated = Integer.rotateLeft(right, this.seed & 0x1f);
      int sum = right + left;
      state = mixed + (rotated + sum * 371);
      // sum & 3 is 0..3, so exactly one of the four updates runs per character.
      int branch = sum & 3;
      if (branch == 0) {
        left = right * state + (left << (this.seed & 0x1f));
      } else if (branch == 1) {
        right -= Integer.rotateRight(state, left & 0x1f);
      } else if (branch == 2) {
        right ^= left;
      } else if (branch == 3) {
        state += this.seed ^ state;
      } else {
        left ^= Integer.rotateRight(right, ch & 0x1f);
      }
    }
    return Integer.rotateLeft(left, 26) - right ^ state;
  }

  /**
   * Encodes the first 64 characters in reverse order, one output character in 32..95 per input
   * character; the first output character comes from the last character in the window.
   */
  public String encodeReversed(String text) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int left = 581131296;
    int right = reversed ^ 0x22a35c20;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < limit; index++) {
      char ch = text.charAt(limit - 1 - index);
      right -= (state + state) * 129;
      int shift = state & 0x1f;
      int mixed = left ^ right + right + (state >> shift);
      // The character enters only as a shift amount, through its low five bits: 'A' (65) and 'a'
      // (97) both give 1 and shift identically here.
      left = (mixed ^ mixed >> (ch & 0x1f)) + (state - state - (right << (right & 0x1f)));
      for (int round = 0; round < 2; round++) {
        // Two rounds. Unless seed ^ state equals left, left is replaced by a value built from
        // state alone.
        if ((this.seed ^ state) == left) {
          right += Integer.rotateLeft(state, shift) ^ (left ^ left);
        } else {
          left = Integer.reverseBytes(state) ^ state;
        }
      }
      builder.append((char) (((Integer.rotateLeft(left, 5) - right ^ state) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Mixes one int with seed in a fixed number of steps; value enters the starting state and
   * several later terms.
   */
  public int mixInt(int value) {
    int state = this.seed ^ value;
    int reversed = Integer.reverse(state) ^ 0x22a35d77;
    int base = 581131639 + (581131639 >>> (reversed & 0x1f))
        + ((reversed | value) ^ reversed & 0x3a9 ^ state >> (this.seed & 0x1f));
    int folded = base ^ (base ^ value ^ ((base | state) ^ base & 0x3a7));
    int acc = state + (((folded | value) ^ folded & 0x98) - state * value);
    // (reversed >>> (folded & 0x1f)) & 3 selects one of four updates, to reversed or to folded.
    int branch = reversed >>> (folded & 0x1f) & 3;
    int rounds = 2;
    if (branch == 0) {
      reversed ^= (reversed + acc) * 337;
    } else if (branch == 1) {
      reversed += Integer.bitCount(value) ^ acc;
    } else if (branch == 2) {
      int rotated = Integer.rotateRight(acc, acc & 0x1f);
      reversed -= Integer.rotateLeft(folded, value & 0x1f) ^ rotated;
    } else if (branch == 3) {
      folded -= Integer.highestOneBit(value) ^ acc;
    } else {
      folded = (acc ^ acc) + (folded ^ acc);
    }
    // Runs twice, with rounds 2 then 1. Integer.reverse turns these into 0x40000000 and
    // 0x80000000, which the second arm xors with reversed before adding to acc.
    do {
      acc += reversed >>> (acc & 0x1f) == folded
          ? (Integer.lowestOneBit(reversed) ^ folded) - Integer.rotateRight(acc, reversed & 0x1f)
          : Integer.reverse(rounds) ^ reversed;
    } while (--rounds > 0);
    return Integer.rotateLeft(folded, 9) ^ acc ^ reversed;
  }

  /**
   * Combines two ints and seed into one int in fixed steps. first also appears on its own, through
   * Integer.reverse(first) and in one branch, so swapping first and second can change the result.
   */
  public int mixPair(int first, int second) {
    int state = second ^ first ^ this.seed;
    int bits = Integer.bitCount(state);
    int left = 581131826;
    int right = bits ^ 0x22a35e32;
    int rounds = 3;
    // Declared outside the loop so it can be read after it. The do-while body runs at least once,
    // which makes the variable definitely assigned, and it then holds seed.
    int seedCopy;
    do {
      seedCopy = this.seed;
      if (581131826 - seedCopy >= right) {
        right ^= state * state;
      } else {
        state += 581131826 - right;
      }
    } while (--rounds > 0);
    int offset = state + (right - 581131826);
    // The constant cancels under wrap-around, so sum equals state + right, and sum & 3 picks the
    // branch.
    int sum = 581131826 + offset;
    int branch = sum & 3;
    if (branch == 0) {
      left = 581131826 - ((seedCopy ^ 0x22a35e32) + sum);
    } else if (branch == 1) {
      right ^= offset - right;
    } else if (branch == 2) {
      left = 581131826 - ((offset ^ seedCopy) - (581131826 + right));
    } else {
      offset -= right * first;
    }
    int weighted = right + (left + left) * 953;
    int rotated = Integer.rotateLeft(left, offset & 0x1f);
    // Parsed as (rotateLeft(reverse(first) ^ left ^ rotated ^ left, 28) - weighted) ^ offset. The
    // two xors of left cancel, leaving reverse(first) ^ rotated inside the rotation.
    return Integer.rotateLeft(Integer.reverse(first) ^ left ^ rotated ^ left, 28) - weighted ^ offset;
  }

  /**
   * Follows the same gcd pattern with different pre-mixing: the operands are adjusted by the low
   * bytes of mixed and left, and the result is xored with a sign-extended int mix.
   */
  public long hashGcd(int first, int second) {
    int state = first ^ second ^ this.seed;
    int reversed = Integer.reverse(state);
    int left = 581131711;
    int right = reversed ^ 0x22a35dbf;
    int mixed = state ^ right;
    int rounds = 2;
    do {
      // Two rounds. mixed grows by left shifted by its own low five bits, then left is xored with
      // the negation of a shift of itself.
      mixed += left << (left & 0x1f);
      left ^= left - left - (left << (right & 0x1f));
    } while (--rounds > 0);
    int tail = right + ((mixed | first) ^ mixed & 0x36f ^ Integer.rotateRight(right, mixed & 0x1f))
        ^ Integer.rotateLeft(left, first & 0x1f);
    // Euclid's algorithm on the adjusted magnitudes
    long dividend = Math.abs((long) first) + (mixed & 0xff) + 1L;
    // Both operands are at least 1, so the loop ends with the gcd in dividend.
    long divisor = Math.abs((long) second) + (left & 0xff) + 1L;
    while (divisor != 0L) {
      long remainder = dividend % divisor;
      dividend = divisor;
      divisor = remainder;
    }
    // Parsed as dividend ^ (mixed ^ rotateLeft(left, 10) ^ tail).
    return dividend ^ (mixed ^ Integer.rotateLeft(left, 10) ^ tail);
  }

  /**
   * Returns running 64-bit totals of packed values, one per element among the first 32. result[i]
   * covers elements 0..i, and the array length equals the capped input length.
   */
  public long[] accumulateInts(int[] values) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int left = 581131459;
    int right = reversed ^ 0x22a35cc3;
    int length = values == null ? 0 : Math.min(values.length, 32);
    long[] result = new long[length];
    long total = 0L;
    for (int index = 0; index < length; index++) {
      int value = values[index];
      int shift = state & 0x1f;
      // (state >> (state & 0x1f)) & 3 chooses the update: 0 rebuilds state from right, 1 changes
      // right, and 2 and 3 xor state with different terms.
      int branch = state >> shift & 3;
      if (branch != 0) {
        if (branch != 1) {
          state ^= branch != 2
              ? (right >> (right & 0x1f)) - (this.seed + left) * 727
              : state - right + (left << (left & 0x1f));
        } else {
          right ^= (left >> shift) - (state + left) * 307;
        }
      } else {
        state = right - state;
      }
      int rotated = state + Integer.rotateRight(right, value & 0x1f);
      int mixed = right + (value * right ^ (this.seed ^ rotated));
      left += mixed;
      right = mixed ^ (left + left) * 61 - (left + rotated);
      state = rotated - ((Integer.lowestOneBit(rotated) ^ right) + (this.seed + left));
      // The total wraps on overflow, as long addition does.
      total += (long) (Integer.rotateLeft(left, 14) - right ^ state) << 32 ^ left & 0xffffffffL;
      result[index] = total;
    }
    return result;
  }

  /**
   * Returns one byte for each of the first 32 input bytes under key xored with seed; the cast
   * keeps the low eight bits of the final mix. left, right and state carry over, so each byte
   * depends on all earlier ones. Null data gives an empty array.
   */
  public byte[] encodeBytes(byte[] data, int key) {
    int state = key ^ this.seed;
    int bits = Integer.bitCount(state);
    int left = 581131089;
    int right = bits ^ 0x22a35b51;
    int length = data == null ? 0 : Math.min(data.length, 32);
    byte[] result = new byte[length];
    for (int index = 0; index < length; index++) {
      // The byte is signed, so values above 0x7f enter the arithmetic as negatives; 0xff enters as
      // -1.
      byte current = data[index];
      // Four rounds, with rounds 4 down to 1 at the test.
      int rounds = 4;
      do {
        int delta;
        if ((Integer.reverse(rounds) ^ left) != left) {
          state = left ^ right;
          delta = Integer.reverseBytes(left) ^ right;
        } else {
          delta = Integer.rotateLeft(state, state & 0x1f);
        }
        state ^= delta;
      } while (--rounds > 0);
      right -= state - right;
      int mixed = left - (left + current) * 405 - (state + state) * 679;
      left = mixed - ((right | right) ^ right & 0xc8 ^ right >> (mixed & 0x1f));
      // Only the byte's low five bits set this rotation.
      state ^= Integer.rotateRight(right, current & 0x1f);
      result[index] = (byte) (Integer.rotateLeft(left, 28) ^ state ^ right);
    }
    return result;
  }

  /**
   * Counts strings under keys of trimmed text plus a tag from the running mix, with its own mixing
   * steps. Keys keep first-seen order, and equal strings can receive different tags at different
   * positions.
   */
  public Map<String, Integer> tallyStrings(String[] values) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int left = 581131196;
    int right = bits ^ 0x22a35bbc;
    int length = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int index = 0; index < length; index++) {
      String value = values[index];
      int hash;
      if (value == null) {
        hash = 0;
      } else {
        hash = value.hashCode();
      }
      int weighted = left + (right + left) * 939;
      state += Integer.highestOneBit(state) ^ right ^ weighted - right;
      int mixed;
      // Grouped as ((state | right) ^ (state & 0x338)) <= 21 on signed ints, so any negative value
      // takes the first arm.
      if (((state | right) ^ state & 0x338) <= 21) {
        mixed = right - state;
        state -= right + right;
      } else {
        mixed = weighted + (weighted - hash + (Integer.reverse(hash) ^ weighted));
      }
      left = mixed ^ (right ^ hash) + (this.seed + right);
      right ^= (left << (hash & 0x1f)) + (right + state);
      // trimmed text plus a five-bit hex tag
      String key = (value == null ? "" : value.trim())
          + Integer.toHexString((Integer.rotateLeft(left, 19) + right ^ state) & 0x1f);
      // A missing key counts as 1, and an existing one is incremented in place, which keeps its
      // original position in the map.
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
   * Folds the first 32 longs, in forward order, into one packed long; each value enters as the xor
   * of its two 32-bit halves.
   */
  public long reduceLongs(long[] values) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int left = 581131011;
    int right = reversed ^ 0x22a35b03;
    int length = values == null ? 0 : Math.min(values.length, 32);
    for (int index = 0; index < length; index++) {
      long value = values[index];
      int seedCopy = this.seed;
      int next = right + (left - left - (state - seedCopy));
      int mixed = left + (((int) (value ^ value >>> 32) + state) * 759 ^ left * seedCopy);
      // When mixed ^ seed differs from next, next absorbs state and mixed; otherwise mixed is
      // rewritten from state.
      if ((mixed ^ seedCopy) != next) {
        next ^= (state | mixed) ^ state & 0x36b;
      } else {
        mixed ^= mixed - state - (Integer.lowestOneBit(0) ^ mixed);
      }
      left = (Integer.bitCount(state) ^ mixed) + Integer.rotateRight(mixed, state & 0x1f) - (state - next);
      right = next - (left * state + Integer.rotateLeft(left, next & 0x1f));
    }
    // The high word comes from a rotate mix of left, right and state, and the low word from left
    // read as unsigned.
    return (long) (Integer.rotateLeft(left, 4) + right ^ state) << 32 ^ left & 0xffffffffL;
  }

  /**
   * Mixes one int with seed through a fixed sequence of steps.
   */
  public int scrambleInt(int value) {
    int state = this.seed ^ value;
    Integer.reverse(state);
    int base = ((state | state) ^ state & 8) - Integer.rotateLeft(581131134, this.seed & 0x1f);
    int acc = state - (this.seed * 581131134 ^ (Integer.reverseBytes(value) ^ base));
    int rounds = 3;
    int seedCopy;
    // Three rounds, with rounds 3, 2 and 1. seedCopy is assigned inside the loop, so it is
    // definitely assigned, and holds seed, when read after the loop.
    do {
      seedCopy = this.seed;
      acc = (acc ^ base + seedCopy) - ((581131134 + rounds) * 71 + ((base | seedCopy) ^ base & 0x3b7));
    } while (--rounds > 0);
    int weighted = 581131134 - (acc + 581131134) * 449;
    int result;
    // A signed comparison of base - seed against weighted selects between the subtracting and
    // multiplying forms of result.
    if (base - seedCopy < weighted) {
      weighted ^= value ^ base;
      result = acc - weighted;
    } else {
      result = base >>> (acc & 0x1f) ^ base * weighted;
    }
    // Parsed as result ^ acc ^ (rotateLeft(weighted, 18) - base).
    return result ^ acc ^ Integer.rotateLeft(weighted, 18) - base;
  }

  /**
   * Hashes the first 64 characters, last to first, under key xored with seed. Null text hashes
   * like an empty string and returns the final mix of the starting values.
   */
  public int digestText(String text, int key) {
    int state = key ^ this.seed;
    int reversed = Integer.reverse(state);
    int left = 581131320;
    int right = reversed ^ 0x22a35c38;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    for (int index = 0; index < limit; index++) {
      char ch = text.charAt(limit - 1 - index);
      int base = right - ((right + left) * 325 ^ state >>> (left & 0x1f));
      int rounds = 2;
      // Two rounds; each sets left to step minus (reverseBytes(step) ^ step).
      do {
        int step = left + ((base + state) * 137 ^ ((state | left) ^ state & 0x321));
        left = step - (Integer.reverseBytes(step) ^ step);
      } while (--rounds > 0);
      // The character enters by subtraction from base here, then through highestOneBit(ch) in the
      // update of state.
      int mixed = (state >> (left & 0x1f)) + (base - ch) ^ left;
      state -= (Integer.highestOneBit(ch) ^ mixed) - mixed * state;
      left = mixed + ((Integer.bitCount(state) ^ state) + (Integer.lowestOneBit(mixed) ^ mixed));
      right = (base - state ^ mixed >>> (mixed & 0x1f)) + base;
    }
    return Integer.rotateLeft(left, 16) - right ^ state;
  }

  /**
   * Returns up to 64 packed longs, with count clamped to 0..64 and folded into the starting state.
   */
  public List<Long> buildStream(int count) {
    int state = this.seed ^ count;
    int reversed = Integer.reverse(state);
    int left = 581131080;
    int right = reversed ^ 0x22a35b48;
    List<Long> list = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int index = 0; index < limit; index++) {
      int remaining = limit - 1 - index;
      int next = left - (Integer.rotateLeft(left, left & 0x1f) ^ (state + right) * 415);
      right ^= this.seed + state;
      state -= ((state | state) ^ state & 0x12a) - (right - state);
      int mixed = next - ((next | state) ^ next & 0x30d);
      int rounds = 3;
      do {
        // Three rounds. x ^ state equals state only when x is zero, and reverseBytes(seed) is zero
        // only when seed is 0, so the first arm runs only for seed 0.
        if ((Integer.reverseBytes(this.seed) ^ state) == state) {
          int seedCopy = this.seed;
          state -= mixed - seedCopy + (mixed - seedCopy);
        } else {
          int seedCopy = this.seed;
          right ^= (state ^ seedCopy) - (seedCopy + state) * 301;
        }
      } while (--rounds > 0);
      // remaining, counting down to 0, enters left, so each element depends on its distance from
      // the end.
      left = mixed ^ remaining + mixed + (mixed ^ right);
      list.add(Long.valueOf((long) (Integer.rotateLeft(left, 14) - right ^ state) << 32 ^ left & 0xffffffffL));
    }
    return list;
  }

  /**
   * Combines two ints and seed. first also sets a shift amount, so first and second play different
   * roles.
   */
  public int hashPair(int first, int second) {
    int state = second ^ first ^ this.seed;
    int rotatedRight = Integer.rotateRight(581131856, (Integer.reverse(state) ^ 0x22a35e50) & 0x1f);
    int seedCopy = this.seed;
    int mixed = state >>> (first & 0x1f) ^ rotatedRight << (seedCopy & 0x1f) ^ rotatedRight;
    int rotatedLeft = Integer.rotateLeft(581131856, seedCopy & 0x1f);
    for (int round = 0; round < 2; round++) {
      // Two rounds: state is multiplied by mixed and then xored with terms derived from seed and
      // the rotated constant.
      state = state * mixed ^ (Integer.reverseBytes(this.seed) ^ rotatedLeft);
    }
    int tail = mixed - ((mixed + rotatedLeft) * 287 ^ state - this.seed);
    return tail ^ (state ^ Integer.rotateLeft(rotatedLeft + (Integer.reverse(rotatedLeft) ^ state ^ tail + rotatedLeft), 23));
  }

  /**
   * Returns running 64-bit totals of packed values for the first 32 elements, with result[i]
   * covering elements 0..i.
   */
  public long[] sumInts(int[] values) {
    int state = this.seed;
    Integer.bitCount(state);
    int length = values == null ? 0 : Math.min(values.length, 32);
    long[] result = new long[length];
    int left = 581131089;
    long total = 0L;
    for (int index = 0; index < length; index++) {
      int value = values[index];
      int product = state * value;
      int mixed = left ^ Integer.rotateLeft(product, product & 0x1f);
      for (int round = 0; round < 3; round++) {
        // Three rounds. The test holds only when reverse(state) is 0, which means state is 0; in
        // that case mixed is reduced, and otherwise state grows.
        if ((Integer.reverse(state) ^ state) == state) {
          mixed -= this.seed + mixed;
        } else {
          state += (state | product) ^ state & 0x16;
        }
      }
      left = mixed ^ mixed * value + ((value | product) ^ product & 0x277);
      // Packs the rotate mix into the high word and left, as unsigned, into the low word before
      // adding to the total.
      total += (long) (Integer.rotateLeft(left, 11) - product ^ state) << 32 ^ left & 0xffffffffL;
      result[index] = total;
    }
    return result;
  }

  /**
   * Splits the first 64 characters, read last to first, into non-empty parts whose characters are
   * in reverse order. A part ends at the character whose mix has its low two bits clear. Null text
   * gives an empty list.
   */
  public List<String> splitReversed(String text) {
    int state = this.seed;
    Integer.reverseBytes(state);
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    int left = 581131496;
    for (int index = 0; index < limit; index++) {
      char ch = text.charAt(limit - 1 - index);
      int mixed = Integer.highestOneBit(this.seed) ^ left;
      // Signed comparison; the scaled, doubled left can wrap negative, so the branch does not
      // follow magnitude alone.
      if ((left + left) * 59 <= mixed) {
        mixed = Integer.reverseBytes(mixed) ^ left ^ (left ^ left) ^ left + state;
      } else {
        left += this.seed * mixed;
      }
      int bound = state ^ state * mixed - ((state | state) ^ state & 0x351);
      int rounds = 3;
      do {
        // Three rounds, with rounds 3, 2 and 1; the rounds value is xored into mixed only for the
        // comparison.
        if ((mixed ^ rounds) < bound) {
          mixed -= (left + mixed) * 481;
        } else {
          left = (bound | mixed) ^ bound & 0x3da;
        }
      } while (--rounds > 0);
      state = left ^ mixed;
      // Appended before the split test, so the character that triggers a split ends its part.
      builder = builder.append(ch);
      // end the current part when the low two bits of the mix are clear
      if (((Integer.rotateLeft(left, 17) ^ state ^ mixed) & 3) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Adds the trailing part that no split closed.
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts;
  }

  /**
   * Hashes up to 16 rows and up to 16 cells per row into one packed long, row by row and left to
   * right. Null rows are skipped and rows may differ in length; a null or empty matrix returns the
   * packing of the starting state.
   */
  public long hashMatrix(int[][] rows) {
    int state = this.seed;
    int swapped = Integer.reverseBytes(state);
    int left = 581131511;
    int right = swapped ^ 0x22a35cf7;
    int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int row = 0; row < rowCount; row++) {
      int[] cells = rows[row];
      if (cells != null) {
        int columns = Math.min(cells.length, 16);
        for (int column = 0; column < columns; column++) {
          // The same element as cells[column].
          int cell = rows[row][column];
          right += (right ^ cell) - (left + state) * 555;
          left += Integer.rotateLeft(state, left & 0x1f) + (Integer.highestOneBit(cell) ^ right);
          int seedCopy = this.seed;
          state ^= seedCopy;
          // (left * seed) & 3 picks the update: branches 2 and 3 share the state update, 1 changes
          // right from left and state, and 0 xors the cell into right.
          int branch = left * seedCopy & 3;
          if (branch != 0) {
            if (branch != 1) {
              state -= left + right;
            } else {
              right += (left | state) ^ left & 0x375 ^ state >>> (seedCopy & 0x1f);
            }
          } else {
            right ^= cell ^ state ^ Integer.rotateLeft(left, left & 0x1f);
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(left, 6) - right ^ state) << 32 ^ left & 0xffffffffL;
  }

  /**
   * Follows the same gcd pattern: the operands are adjusted by the low bytes of reduced and
   * spread, and the result is xored with a sign-extended int mix.
   */
  public long digestGcd(int first, int second) {
    int state = first ^ second ^ this.seed;
    int swapped = Integer.reverseBytes(state);
    int left = 581131185;
    int right = swapped ^ 0x22a35bb1;
    for (int round = 0; round < 2; round++) {
      // The first round sets left to -right, and the second subtracts right + (-right), which is
      // zero, so left ends as -right whatever its start.
      left -= right + left;
    }
    int seedCopy = this.seed;
    int offset = right - seedCopy;
    int mixed;
    // Taken when state ^ offset equals first; otherwise mixed is offset plus a scaled doubled
    // state.
    if ((state ^ offset) == first) {
      mixed = offset - (((seedCopy | offset) ^ offset & 0x16a) - ((state | state) ^ state & 0x20a));
      left -= (left | mixed) ^ left & 0x3db;
    } else {
      mixed = offset + (state + state) * 139;
    }
    // state minus state shifted right by its own low five bits; when those bits are zero the shift
    // is zero and reduced becomes 0.
    int reduced = state - (state >> (state & 0x1f));
    int spread = (Integer.reverse(first) ^ reduced) + (left - left);
    int tail = (mixed << (spread & 0x1f)) - reduced * spread;
    // Euclid's algorithm on the adjusted magnitudes
    long dividend = Math.abs((long) first) + (reduced & 0xff) + 1L;
    // Both operands are at least 1, so the loop ends with the gcd in dividend. Math.abs on the
    // widened value keeps Integer.MIN_VALUE positive.
    long divisor = Math.abs((long) second) + (spread & 0xff) + 1L;
    while (divisor != 0L) {
      long remainder = dividend % divisor;
      dividend = divisor;
      divisor = remainder;
    }
    return dividend ^ (reduced ^ Integer.rotateLeft(spread, 12) ^ tail);
  }

  /**
   * Returns up to 64 packed longs, with count clamped to 0..64 and folded into state; remaining
   * counts down to 0 and enters state each step.
   */
  public List<Long> buildChain(int count) {
    int state = this.seed ^ count;
    int bits = Integer.bitCount(state);
    int left = 581131489;
    int right = bits ^ 0x22a35ce1;
    List<Long> list = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int index = 0; index < limit; index++) {
      int remaining = limit - 1 - index;
      int seedCopy = this.seed;
      int mixed = state - (Integer.rotateRight(state, seedCopy & 0x1f) ^ state * seedCopy);
      int rounds = 4;
      do {
        // Four rounds, with rounds 4, 3, 2 and 1; rounds enters only the subtracting arm.
        if (Integer.rotateRight(mixed, this.seed & 0x1f) > right) {
          right += (left | mixed) ^ left & 0x321;
        } else {
          right -= (left + rounds) * 609 + ((mixed | rounds) ^ mixed & 0x197);
        }
      } while (--rounds > 0);
      state = (Integer.lowestOneBit(mixed) ^ right) + (left - remaining);
      int next = left + (state - this.seed - Integer.rotateLeft(state, right & 0x1f));
      left = next ^ next + state + right * state;
      right += (Integer.bitCount(right) ^ right) + (Integer.reverseBytes(state) ^ right);
      list.add(Long.valueOf((long) (Integer.rotateLeft(left, 14) ^ state ^ right) << 32 ^ left & 0xffffffffL));
    }
    return list;
  }

  /**
   * Renames keys as prefix, key text, then a hex digest of the running mix, and turns values into
   * strings. Null input gives an empty map, null prefix acts as empty, and null keys and values
   * become "null". When generated keys collide, the later value is kept.
   */
  public Map<String, String> tagKeys(Map<String, String> input, String prefix) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int left = 581131672;
    int right = reversed ^ 0x22a35d98;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int keyHash = key.hashCode();
      int mixed = left + (left + right);
      int rounds = 2;
      // The post-decrement runs the body twice with rounds 1 then 0, so reverseBytes(rounds) gives
      // 0x01000000 and then 0 in the update of state.
      while (rounds-- > 0) {
        mixed ^= (state + keyHash) * 561 ^ (Integer.bitCount(state) ^ state);
        state += (right + state) * 729 ^ (Integer.reverseBytes(rounds) ^ state);
      }
      int diff = mixed - (right ^ mixed);
      right += right * right;
      // left depends on the key only through mixed, while state carries the key hash on to later
      // entries.
      left = diff * right;
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(left, 28) + right ^ state),
          String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Computes one mixed int per element for the first 32 values, then insertion-sorts those ints,
   * ascending or descending. The output holds the hashes, not the input values, and their
   * positions no longer match the inputs.
   */
  public int[] insertionSortHashes(int[] values, boolean descending) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int left = 581131171;
    int right = bits ^ 0x22a35ba3;
    int length = values == null ? 0 : Math.min(values.length, 32);
    int[] result = new int[length];
    for (int index = 0; index < length; index++) {
      int value = values[index];
      int shifted = state >> (this.seed & 0x1f);
      int sum = left + right;
      int shift = left & 0x1f;
      state = state ^ (shifted ^ sum) ^ Integer.rotateLeft(left, shift);
      // shift is left & 0x1f, and shifting by two or more clears the low two bits. So this value
      // is 2 when left & 0x1f equals 1 and 0 otherwise; left = 33 gives 66 & 3 = 2.
      int branch = left << shift & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            state += branch != 3 ? right >>> (state & 0x1f) ^ sum * 957 : state + value ^ right >>> shift;
          } else {
            left += (state << (value & 0x1f)) - (right - left);
          }
        } else {
          state = Integer.rotateLeft(state, right & 0x1f);
        }
      } else {
        right ^= Integer.rotateRight(left, value & 0x1f);
      }
      left ^= (state >>> (value & 0x1f)) - Integer.rotateRight(left, state & 0x1f);
      result[index] = Integer.rotateLeft(left, 28) ^ state ^ right;
    }
    // insertion sort, descending when requested
    for (int index = 1; index < length; index++) {
      int current = result[index];
      int slot;
      // Shifts larger elements (smaller ones when descending) one slot right. The comparisons are
      // strict and stop at equal values, so equal hashes keep their order. For [3, 1, 2]
      // ascending, 1 moves before 3 giving [1, 3, 2], then 2 moves before 3 giving [1, 2, 3].
      for (slot = index - 1; slot >= 0 && (descending ? result[slot] < current : result[slot] > current); slot--) {
        result[slot + 1] = result[slot];
      }
      // The loop stops one slot left of the gap, so the increment points back at the gap before
      // current is stored.
      slot++;
      result[slot] = current;
    }
    return result;
  }

  /**
   * Renames keys as prefix, key text and a hex digest, with its own mixing; values become strings,
   * null input gives an empty map, and null prefix acts as empty.
   */
  public Map<String, String> markKeys(Map<String, String> input, String prefix) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int left = 581131551;
    int right = reversed ^ 0x22a35d1f;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int keyHash = key.hashCode();
      int seeded = this.seed ^ right;
      int shift = right & 0x1f;
      int rotated = Integer.rotateLeft(state, shift) ^ seeded;
      // Three rounds; in the first arm left grows by right shifted by the key hash's low five
      // bits.
      for (int round = 0; round < 3; round++) {
        if ((right + rotated) * 979 != 24) {
          left += right >> (keyHash & 0x1f);
        } else {
          left -= rotated - left - Integer.rotateLeft(rotated, shift);
        }
      }
      left ^= rotated;
      right ^= Integer.rotateLeft(right, rotated & 0x1f);
      state = rotated - (keyHash ^ right);
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(left, 3) ^ state ^ right),
          String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Folds the first 32 longs, last to first, into one packed long.
   */
  public long digestLongs(long[] values) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int left = 581131695;
    int right = reversed ^ 0x22a35daf;
    int length = values == null ? 0 : Math.min(values.length, 32);
    for (int index = 0; index < length; index++) {
      long value = values[length - 1 - index];
      int folded = (int) (value ^ value >>> 32);
      Integer.rotateRight(state, left & 0x1f);
      int mixed = (this.seed | right) ^ right & 0x295;
      for (int round = 0; round < 2; round++) {
        // state ^ state cancels, so this amounts to state ^= (mixed | folded) ^ (mixed & 0x3b2).
        state ^= state ^ state ^ ((mixed | folded) ^ mixed & 0x3b2);
        mixed = (Integer.reverse(state) ^ state) - mixed * this.seed;
      }
      // left is rebuilt from state for each element rather than accumulated.
      left = state >> (mixed & 0x1f);
      right = right - Integer.rotateRight(right, left & 0x1f) - (state ^ left);
    }
    return (long) (Integer.rotateLeft(left, 4) ^ state ^ right) << 32 ^ left & 0xffffffffL;
  }

  /**
   * Maps each of the first 32 values to a mixed int in the same position, with state, left and
   * right carried between elements.
   */
  public int[] mapInts(int[] values) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int left = 581131702;
    int right = reversed ^ 0x22a35db6;
    int length = values == null ? 0 : Math.min(values.length, 32);
    int[] result = new int[length];
    for (int index = 0; index < length; index++) {
      int value = values[index];
      int rounds = 4;
      // Four rounds, with rounds 3 down to 0 inside. When the masked value is not 22, right
      // absorbs left and the round number.
      while (rounds-- > 0) {
        if (((this.seed | state) ^ state & 0x2af) == 22) {
          left += state;
        } else {
          right ^= (left + rounds) * 367;
        }
      }
      int mixed = (right + (left + left) ^ ((left | value) ^ left & 0x278) + (value + left))
          + (Integer.reverse(state) ^ left);
      state = mixed - state;
      right = mixed - (mixed ^ left);
      result[index] = Integer.rotateLeft(left, 15) + right ^ state;
    }
    return result;
  }

  /**
   * Sorts the first 32 values into up to 15 buckets keyed 0..14; the TreeMap keeps the keys
   * ascending. Each bucket lists value ^ right rather than the original value, in input order.
   */
  public Map<Integer, List<Integer>> bucketInts(int[] values) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int left = 581130999;
    int right = bits ^ 0x22a35af7;
    int length = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int index = 0; index < length; index++) {
      int value = values[index];
      int rounds = 2;
      for (int round = 0; round < 2; round++) {
        int mixed = right + (state + left ^ Integer.rotateLeft(left, right & 0x1f));
        right = mixed ^ ((this.seed | state) ^ state & 0x33f) - (Integer.reverse(mixed) ^ left);
      }
      right = (left | left) ^ left & 0xdb;
      state ^= ((right | value) ^ right & 0x296) - Integer.rotateRight(left, this.seed & 0x1f);
      // rounds still holds 2 from its declaration, since the for loop above uses its own counter,
      // so this body runs twice.
      do {
        int seedCopy = this.seed;
        if ((right + seedCopy) * 657 < right) {
          left = Integer.rotateLeft(state, state & 0x1f) ^ state >> (value & 0x1f);
        } else {
          left += (Integer.bitCount(seedCopy) ^ right) - (left - state);
        }
      } while (--rounds > 0);
      left = (left ^ Integer.reverse(this.seed)) - (right >> (value & 0x1f));
      // Masking the sign bit makes the remainder 0..14; a mix of -1 becomes 2147483647, whose
      // remainder by 15 is 7.
      int bucket = ((Integer.rotateLeft(left, 24) - right ^ state) & 0x7fffffff) % 15;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      // The stored number is xored with the current right, so getting back the input needs that
      // right.
      list.add(Integer.valueOf(value ^ right));
    }
    return buckets;
  }

  /**
   * Renames keys as prefix, key text and a hex digest. Null input gives an empty map and null
   * prefix acts as empty; on generated-key collisions, later entries replace earlier ones.
   */
  public Map<String, String> suffixKeys(Map<String, String> input, String prefix) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int left = 581131461;
    int right = reversed ^ 0x22a35cc5;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int keyHash = key.hashCode();
      int base = Integer.rotateLeft(state, this.seed & 0x1f) - (left ^ right);
      Integer.bitCount(keyHash);
      // Three rounds, each rebuilding right from state, base and the previous right.
      for (int round = 0; round < 3; round++) {
        right = (state >>> (base & 0x1f)) - (right + state) * 283;
      }
      state += (right | base) ^ right & 0x98;
      left = right + state ^ state >>> (right & 0x1f);
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(left, 14) ^ state ^ right),
          String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Groups the first 32 values, visited last to first, into up to six groups keyed 0..5 in
   * first-seen order. Each group lists value ^ right in visiting order.
   */
  public Map<Integer, List<Integer>> groupInts(int[] values) {
    int state = this.seed;
    int swapped = Integer.reverseBytes(state);
    int left = 581131870;
    int right = swapped ^ 0x22a35e5e;
    int length = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int index = 0; index < length; index++) {
      int value = values[length - 1 - index];
      int mixed = state - Integer.rotateLeft(state, value & 0x1f);
      int rounds = 3;
      do {
        // Three rounds. The test asks whether rotating left by seed's low five bits changes left;
        // it is false, for example, when that amount is 0 or left is 0 or -1.
        if (Integer.rotateLeft(left, this.seed & 0x1f) != left) {
          right = Integer.lowestOneBit(mixed) ^ mixed;
        } else {
          mixed -= (left >> (left & 0x1f)) + (left >> (rounds & 0x1f));
        }
      } while (--rounds > 0);
      if ((this.seed ^ right) < 22) {
        Integer.lowestOneBit(value);
      } else {
        mixed -= mixed << (mixed & 0x1f);
      }
      state = mixed ^ mixed >> (mixed & 0x1f);
      int seedCopy = this.seed;
      left = state * seedCopy;
      right ^= left >> (seedCopy & 0x1f);
      // Masking makes the mix non-negative, so group is 0..5.
      int group = ((Integer.rotateLeft(left, 9) - right ^ state) & 0x7fffffff) % 6;
      List<Integer> list = groups.get(group);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(group, list);
      }
      list.add(Integer.valueOf(value ^ right));
    }
    return groups;
  }

  /**
   * Folds the first 32 longs, last to first, into one packed long; each value enters as the xor of
   * its halves.
   */
  public long combineLongs(long[] values) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int left = 581131890;
    int right = bits ^ 0x22a35e72;
    int length = values == null ? 0 : Math.min(values.length, 32);
    for (int index = 0; index < length; index++) {
      int[] terms = new int[3];
      long value = values[length - 1 - index];
      int folded = (int) (value ^ value >>> 32);
      int mixed = state ^ ((left | right) ^ left & 0x1ca) + (right ^ left);
      left = left ^ (mixed + left) * 461 + this.seed * mixed ^ (mixed - mixed ^ (Integer.bitCount(right) ^ mixed));
      int swapped = Integer.reverseBytes(mixed) ^ right;
      int shift = folded & 0x1f;
      int sum = mixed + (swapped + Integer.rotateLeft(left, shift));
      state = sum ^ sum + right;
      terms[0] = (folded | right) ^ right & 0x32a;
      terms[1] = (left | state) ^ left & 0x384;
      terms[2] = Integer.rotateRight(right, shift);
      for (int term = 0; term < 3; term++) {
        right = terms[term] + state;
      }
    }
    return (long) (Integer.rotateLeft(left, 28) + right ^ state) << 32 ^ left & 0xffffffffL;
  }

  /**
   * Splits the first 64 characters, in reading order, into non-empty parts, ending a part at the
   * character whose mix has its lowest bit clear. Null text gives an empty list, and concatenating
   * the parts gives back the window.
   */
  public List<String> splitForward(String text) {
    int state = this.seed;
    int mix = Integer.reverse(state) ^ 0x22a35c3f;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < limit; index++) {
      char ch = text.charAt(index);
      // Only the character's low five bits choose the rotation here.
      int shift = ch & 0x1f;
      int mixed = state ^ (581131327 + state ^ Integer.rotateLeft(mix, shift));
      state = 581131327 >>> shift ^ mixed * 581131327;
      // Grouped as rotateRight(state, (mix - mixed * 1433884545) & 0x1f), since & binds looser
      // than subtraction.
      mix = 581131327 + ch - Integer.rotateRight(state, mix - mixed * 1433884545 & 0x1f);
      // Each round recomputes mix from state and the character alone, so mix after these rounds
      // depends only on them.
      for (int round = 0; round < 3; round++) {
        int reversed = Integer.reverse(ch) ^ state;
        mix = (581131327 >>> (reversed & 0x1f)) - (reversed ^ Integer.highestOneBit(581131327));
      }
      builder = builder.append(ch);
      // end the current part when the lowest bit of the mix is clear
      if (((Integer.rotateLeft(581131327, 8) + mix ^ state) & 1) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts;
  }

  /**
   * Computes one mixed int per element for the first 32 values and sorts them by selection sort,
   * ascending or descending.
   */
  public int[] selectionSortHashes(int[] values, boolean descending) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int left = 581131537;
    int right = reversed ^ 0x22a35d11;
    int length = values == null ? 0 : Math.min(values.length, 32);
    int[] result = new int[length];
    for (int index = 0; index < length; index++) {
      int value = values[index];
      state += left;
      right += (left ^ state) + (left - right);
      for (int round = 0; round < 2; round++) {
        left -= state * left - (right - state);
        right += (Integer.reverse(left) ^ state) + (this.seed + left);
      }
      int mixed = left + ((left >> (state & 0x1f)) + ((left | state) ^ left & 0x310));
      left = mixed - (value + mixed ^ mixed >>> (this.seed & 0x1f));
      result[index] = Integer.rotateLeft(left, 27) - right ^ state;
    }
    // selection sort, descending when requested
    for (int index = 0; index < length; index++) {
      int best = index;
      for (int other = index + 1; other < length; other++) {
        // The strict comparison keeps the first of equal candidates, and the swap below runs even
        // when best is index. For [3, 1, 2] ascending, the minimum 1 swaps to the front giving [1,
        // 3, 2], then 2 swaps with 3.
        if (descending ? result[other] > result[best] : result[other] < result[best]) {
          best = other;
        }
      }
      int swap = result[index];
      result[index] = result[best];
      result[best] = swap;
    }
    return result;
  }

  /**
   * Combines two ints and seed in fixed steps. first, second and seed enter only through their
   * xor, so swapping the arguments gives the same result, and (1, 2) matches (3, 0) because both
   * xor to 3.
   */
  public int foldPair(int first, int second) {
    int state = first ^ second ^ this.seed;
    int swapped = Integer.reverseBytes(state) ^ 0x22a35cb1;
    int acc = swapped + (swapped + swapped) * 933;
    int tail = 581131441 - (acc + acc);
    int rounds = 1;
    // Runs once, with rounds 0 inside.
    while (rounds-- > 0) {
      tail = acc >>> (state & 0x1f);
      acc -= state + acc;
    }
    // Parsed as state ^ highestOneBit(acc) ^ (state - state) ^ rotateLeft(tail, 1) ^ acc.
    return state ^ Integer.highestOneBit(acc) ^ state - state ^ Integer.rotateLeft(tail, 1) ^ acc;
  }

  /**
   * Spreads the first 64 characters over five counters. Each character adds 1 to 4 to one counter,
   * so the counters sum to between the window length and four times it; for "ab" that is 2 to 8.
   * Null or empty text gives five zeros.
   */
  public int[] histogram(String text) {
    int state = this.seed;
    int swapped = Integer.reverseBytes(state);
    int left = 581131742;
    int right = swapped ^ 0x22a35dde;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    int[] counts = new int[5];
    for (int index = 0; index < limit; index++) {
      char ch = text.charAt(index);
      int mixed = state - (state * state - right * ch);
      if (left * 641 > right) {
        mixed = (mixed ^ right) - right * right;
      } else {
        // rotateRight by 0 leaves left unchanged, and the two xors of right cancel, so right
        // becomes mixed ^ left.
        right ^= mixed ^ right ^ Integer.rotateRight(left, 0);
      }
      int[] terms = {mixed >> (this.seed & 0x1f), (mixed | ch) ^ mixed & 0x3d1, (right | mixed) ^ right & 0x104};
      for (int term = 0; term < 3; term++) {
        left += terms[term];
      }
      state = mixed ^ (ch + mixed) * 793 - (right >>> (left & 0x1f));
      int cleared = right ^ (Integer.highestOneBit(right) ^ right);
      left ^= Integer.lowestOneBit(state);
      right = cleared + (((state | state) ^ state & 0xf0) - (this.seed + left) * 437);
      // Masking keeps the index in 0..4, and (right & 3) + 1 is the weight 1..4.
      counts[((Integer.rotateLeft(left, 20) ^ state ^ right) & 0x7fffffff) % 5] += (right & 3) + 1;
    }
    return counts;
  }

  /**
   * Returns a running xor chain: result[i] is the xor of the packed values for elements 0..i of
   * the first 32. Xoring two neighbouring slots gives back the packed value of the later element.
   */
  public long[] xorChainInts(int[] values) {
    int state = this.seed;
    int swapped = Integer.reverseBytes(state);
    int left = 581131800;
    int right = swapped ^ 0x22a35e18;
    int length = values == null ? 0 : Math.min(values.length, 32);
    long[] result = new long[length];
    long chain = 0L;
    for (int index = 0; index < length; index++) {
      int value = values[index];
      // (bitCount(left) ^ right) == 0 holds when right equals left's bit count; otherwise left
      // shifted right by state's low five bits is used.
      int mixed = ((Integer.bitCount(left) ^ right) == 0
          ? (left ^ Integer.lowestOneBit(value)) - (right + value) * 673
          : left >> (state & 0x1f)) - (Integer.highestOneBit(value) ^ state);
      left = mixed ^ Integer.rotateLeft(mixed, this.seed & 0x1f) - (state - this.seed);
      right = right >> (left & 0x1f) ^ left >> (state & 0x1f);
      chain ^= (long) (Integer.rotateLeft(left, 26) ^ state ^ right) << 32 ^ left & 0xffffffffL;
      result[index] = chain;
    }
    return result;
  }

  /**
   * Passes value through a freshly created HashMixer10 first, then mixes that result with seed in
   * fixed steps; shifts and rotations use only the low five bits of base and seed.
   */
  public int transformInt(int value) {
    int transformed = new HashMixer10().mixValue(value);
    int state = this.seed ^ transformed;
    int swapped = Integer.reverseBytes(state) ^ 0x22a35bc3;
    int base = state + (Integer.rotateLeft(581131203, this.seed & 0x1f) - (state - this.seed));
    int shift = base & 0x1f;
    Integer.rotateRight(base, shift);
    Integer.reverseBytes(swapped);
    int mixed = ((this.seed | base) ^ base & 0x33a) + (Integer.reverse(transformed) ^ base);
    // Parsed as ((seed + base + rotateLeft(base, shift)) ^ base ^ rotateLeft(581131203, 30)) ^
    // mixed.
    return this.seed + base + Integer.rotateLeft(base, shift) ^ base ^ Integer.rotateLeft(581131203, 30) ^ mixed;
  }

  /**
   * Spreads the first 64 characters, last to first, over 13 counters, each character adding 1 to 4
   * to one counter. state carries over, so the order of the characters changes the result.
   */
  public int[] histogramReversed(String text) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int left = 581131636;
    int right = bits ^ 0x22a35d74;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    int[] counts = new int[13];
    for (int index = 0; index < limit; index++) {
      char ch = text.charAt(limit - 1 - index);
      int rounds = 1;
      // Runs once, with rounds 0 inside; the signed comparison picks whether state or right
      // changes.
      while (rounds-- > 0) {
        if ((state ^ right) <= right) {
          state ^= (right + left) * 571;
        } else {
          right += left + right + (this.seed ^ left);
        }
      }
      int mixed = left - (left - state - (left + ch) * 615);
      right ^= state * ch - (Integer.reverse(state) ^ state);
      for (int round = 0; round < 3; round++) {
        int step = right + ((this.seed | mixed) ^ mixed & 0x2d1);
        right = step - (((mixed | state) ^ mixed & 0x386) - (step - mixed));
      }
      left = mixed ^ (Integer.rotateRight(state, ch & 0x1f) ^ state + mixed);
      // Masking keeps the index in 0..12, and the weight is (right & 3) + 1.
      counts[((Integer.rotateLeft(left, 29) - right ^ state) & 0x7fffffff) % 13] += (right & 3) + 1;
    }
    return counts;
  }

  /**
   * Mixes one int with seed in fixed steps; (reverse(bits) ^ state) & 3 picks one of four updates
   * to acc or state.
   */
  public int hashInt(int value) {
    int state = this.seed ^ value;
    int bits = Integer.bitCount(state) ^ 0x22a35ca2;
    // The constant minus the constant times bits equals the constant times (1 - bits), with
    // wrap-around.
    int acc = 581131426 - 581131426 * bits;
    int branch = (Integer.reverse(bits) ^ state) & 3;
    if (branch == 0) {
      acc -= value * acc + (this.seed + bits) * 739;
    } else if (branch == 1) {
      acc += (value + bits) * 243;
    } else if (branch == 2) {
      state -= (bits ^ state) + (Integer.bitCount(value) ^ state);
    } else {
      state ^= bits >> (this.seed & 0x1f);
    }
    int mixed = this.seed * bits - Integer.rotateLeft(bits, state & 0x1f) ^ acc;
    int sum = (state ^ mixed) + (state - bits);
    int tail = bits - this.seed + ((sum | bits) ^ sum & 0x30e) ^ sum;
    return Integer.rotateLeft(mixed, 29) - bits ^ tail;
  }

  /**
   * Mixes one int with seed. base does not change inside the loop, so the test gives the same
   * answer each round and one arm runs four times.
   */
  public int digestInt(int value) {
    int state = this.seed ^ value;
    int swapped = Integer.reverseBytes(state);
    int left = 581131412;
    int right = swapped ^ 0x22a35c94;
    int base = state + (value + 581131412) * 717;
    int rounds = 4;
    do {
      if (Integer.rotateRight(base, base & 0x1f) >= 26) {
        int seedCopy = this.seed;
        left ^= (seedCopy + left) * 991 ^ (right ^ seedCopy);
      } else {
        right += right >> (this.seed & 0x1f);
      }
    } while (--rounds > 0);
    // Grouped as left + (right * left).
    int product = left + right * left;
    int tail = right - ((this.seed | right) ^ right & 0x100 ^ base - product);
    return Integer.rotateLeft(product, 20) - tail ^ base;
  }

  /**
   * Returns a running xor chain of packed values over the first 32 elements; result[i] ^ result[i
   * - 1] is the packed value of element i.
   */
  public long[] xorFoldInts(int[] values) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int left = 581131000;
    int right = bits ^ 0x22a35af8;
    int length = values == null ? 0 : Math.min(values.length, 32);
    long[] result = new long[length];
    long chain = 0L;
    for (int index = 0; index < length; index++) {
      int value = values[index];
      int base = left - (right + state) * 599;
      int offset = base + value - (state - value);
      int scaled = (base + base) * 739;
      // (bitCount(base) ^ scaled) & 3 picks an update to scaled, offset or base.
      int branch = (Integer.bitCount(base) ^ scaled) & 3;
      if (branch == 0) {
        scaled -= Integer.reverseBytes(scaled) ^ scaled;
      } else if (branch == 1) {
        scaled += base * scaled;
      } else if (branch == 2) {
        offset += (this.seed | offset) ^ offset & 0x2b1;
      } else if (branch == 3) {
        base += offset ^ offset;
      } else {
        offset -= base - this.seed;
      }
      left = base ^ (offset + value ^ offset - scaled);
      int first;
      int second;
      // Compares left rotated right by seed's low five bits with scaled; the first arm rebuilds
      // scaled before deriving first and second.
      if (Integer.rotateRight(left, this.seed & 0x1f) != scaled) {
        scaled = scaled & 0x1cb ^ (scaled | left) ^ offset << (offset & 0x1f);
        first = this.seed + scaled;
        second = scaled >> (left & 0x1f);
      } else {
        first = left >>> (value & 0x1f);
        second = scaled + offset;
      }
      right = scaled + (first + second);
      state = offset - offset - (offset & 0xb4 ^ (value | offset));
      chain ^= (long) (Integer.rotateLeft(left, 10) - right ^ state) << 32 ^ left & 0xffffffffL;
      result[index] = chain;
    }
    return result;
  }

  /**
   * Returns one byte per input byte for the first 32 under key xored with seed, the cast keeping
   * the low eight bits. state and mix carry across bytes, and null data gives an empty array.
   */
  public byte[] scrambleBytes(byte[] data, int key) {
    int state = key ^ this.seed;
    int mix = Integer.reverseBytes(state) ^ 0x22a35ce6;
    int length = data == null ? 0 : Math.min(data.length, 32);
    byte[] result = new byte[length];
    for (int index = 0; index < length; index++) {
      byte current = data[index];
      // current is signed, so a byte 0x80 adds -128 to state.
      int sum = state + current;
      int doubled = sum + sum;
      for (int round = 0; round < 3; round++) {
        doubled += Integer.reverseBytes(mix) ^ 0x22a35ce6;
        mix -= (this.seed ^ mix) - (0x22a35ce6 ^ mix);
      }
      state = doubled ^ Integer.rotateRight(581131494, doubled & 0x1f);
      mix = mix - 581131494 - (Integer.highestOneBit(current) ^ 0x22a35ce6);
      // Four rounds that fold state into mix and subtract a seed product each time.
      for (int round = 0; round < 4; round++) {
        mix = (mix ^ state - mix) - this.seed * 581131494;
      }
      result[index] = (byte) (Integer.rotateLeft(581131494, 22) ^ state ^ mix);
    }
    return result;
  }

}
