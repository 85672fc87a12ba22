/*
 * Deterministic integer scrambling driven by the public seed field. Each method copies seed and
 * its arguments into local int state, applies wrapping arithmetic, rotations and bit reversals
 * once per element, and builds its result from the final state. No method writes a field, so each
 * result depends only on the arguments and the current seed, plus, for mixValue, what MixHasher8
 * returns. Strings are cut to their first 64 characters and arrays to their first 32 elements, and
 * null strings or arrays are treated as empty. Results include ints, longs, printable codes,
 * string pieces, keyed tallies, buckets, histograms and rescaled doubles.
 */
package app.hash46;

import app.hash22.MixHasher8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Seeded integer mixing routines that derive hashes, codes, splits and groupings from input values. */
public final class HashMixer6 {
  /**
   * Every method reads this value. It is public and not final, so assigning it changes all later
   * outputs. Most methods read it several times per call, so it must not change while a call is
   * running.
   */
  public int seed = 786450;
  public final long salt;

  public HashMixer6() {
    salt = 769519493L;
  }

  /**
   * Folds the first 64 characters of text into three ints seeded from source and seed, then
   * returns a rotate, subtract and xor of them. Null text is hashed as the empty string, which
   * leaves the loop idle and returns a value from the starting state alone.
   */
  public int hashChars(String text, int source) {
    int stateA = source ^ seed;
    int reversed = Integer.reverseBytes(stateA);
    int stateB = 769520087;
    int stateC = reversed ^ 0x2DDDF1D7;
    text = (text == null) ? "" : text;

    int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      // Walks the kept prefix backwards: for "abc" the order is c, b, a. Characters at index 64
      // and beyond never take part.
      char ch = text.charAt(n - 1 - i);

      // Both shifted words are captured before the loop changes stateA, so the second round still
      // uses the shift values from before the loop.
      int[] arr = new int[] { (stateA >>> (stateC & 31)), (stateB >> (seed & 31)), };
      for (int k = 0; k < 2; k++) {
        // Precedence makes this stateA += (stateB + stateB) ^ ((arr[k] | stateA) ^ (stateA &
        // 0x2E0)), because + and & bind tighter than ^.
        stateA += stateB + stateB ^ ((arr[k] | stateA) ^ stateA & 0x2E0);
      }

      int mix = stateB + ((stateB | stateB) ^ stateB & 0x258);
      stateC = ((Integer.bitCount(stateC) ^ mix) + stateA * stateA ^ mix - mix) - ((mix ^ ch) - (mix + ch));
      // This uses the stateC computed on the line above, so swapping the two updates would change
      // every hash.
      stateB = mix + (Integer.rotateRight(stateC, ch & 31) - ((stateA | stateA) ^ stateA & 0x29A));
    }

    // Evaluated as (rotateLeft(stateB, 11) - stateC) ^ stateA.
    return Integer.rotateLeft(stateB, 11) - stateC ^ stateA;
  }

  /**
   * Passes input through a fresh MixHasher8 and mixes that result with seed through fixed
   * constants and one switch. There is no loop, so the cost is constant.
   */
  public int mixValue(int input) {
    int hashed = new MixHasher8().mixWithState(input);
    int tmp0 = seed ^ hashed;
    int reversed = Integer.reverseBytes(tmp0);
    int tmp1 = 769519845;
    int tmp2 = reversed ^ 0x2DDDF0E5;
    int tmp3 = tmp0 - (769519845 - hashed);
    int tmp4 = 0x2DDDF0E5 | tmp2;
    // (tmp4 ^ 0x61) & 3 is in 0..3. The values 2 and 3 both take the default branch.
    switch ((tmp4 ^ 0x61) & 3) {
      case 0:
        tmp2 = 769519845 * hashed;
        break;
      case 1:
        // Parsed as tmp2 -= (tmp2 & 0x183) ^ tmp4.
        tmp2 -= tmp2 & 0x183 ^ tmp4;
        break;
      default:
        tmp1 = 769519845 + (tmp3 - tmp3);
    }

    int base = seed;
    int tmp5 = (tmp1 + base) * 631 - (tmp2 - tmp2);
    int tmp6 = tmp5 - ((tmp5 + tmp2) * 79 - (Integer.highestOneBit(base) ^ tmp3));
    // Evaluated as (rotateLeft(tmp6, 24) + tmp2) ^ (tmp3 - (tmp6 + tmp3)).
    return Integer.rotateLeft(tmp6, 24) + tmp2 ^ tmp3 - (tmp6 + tmp3);
  }

  /**
   * Mixes a single int. value and seed set three states, and parts holds one word that depends on
   * value and one fixed word. Each part is byte-reversed and subtracted from stateC before the
   * final combine.
   */
  public int mixInt(int value) {
    int[] parts = new int[2];
    int stateA = value ^ seed;
    int stateB = Integer.reverse(stateA) ^ 0x2DDDF18C;
    int stateC = stateA - (Integer.rotateRight(769520012, seed & 31) + (stateA >> 12));
    parts[0] = Integer.reverse(stateB) ^ stateB;
    parts[1] = 1539040024;
    for (int rounds = 0; rounds < 2; rounds++) {
      stateC -= Integer.reverseBytes(parts[rounds]) ^ 0x2DDDF18C;
    }
    // Parsed as 769520012 + ((stateB >> 12) ^ (769520012 + stateC)). The >> is arithmetic, so a
    // negative stateB fills the high bits with ones.
    int stateD = 769520012 + (stateB >> 12 ^ 769520012 + stateC);
    // Evaluated as stateC ^ (rotateLeft(stateD, 16) - (stateB - stateD * stateC)).
    return stateC ^ Integer.rotateLeft(stateD, 16) - (stateB - stateD * stateC);
  }

  /**
   * Cuts the first 64 characters into consecutive pieces in their original order. Each character
   * is appended to the current piece, and a cut follows it when bit 2 of a per-character mix is
   * clear. Joining the returned list gives back the prefix. No piece is empty, and null or empty
   * input gives an empty list.
   */
  public List<String> splitChunks(String input) {
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int stateA = 769520216;
    int stateB = reversed ^ 0x2DDDF258;
    input = (input == null) ? "" : input;
    int n = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = input.charAt(i);
      int stateC = acc ^ (stateA + c) * 361;
      for (int round = 3; round >= 0; round--) {
        // rotateRight(stateC, stateC & 31) stays the same through the four rounds, so it can equal
        // at most one of the round values 3..0. The stateA + c branch therefore runs at most once
        // per character.
        stateA ^= Integer.rotateRight(stateC, stateC & 31) == round ? stateA + c
            : (seed + stateB) * 715 - (Integer.reverse(stateA) ^ stateA);
      }
      acc = stateC - Integer.rotateLeft(stateB, stateC & 31);
      Integer.reverseBytes(seed);
      stateB = stateA ^ seed;
      int selector = stateA + stateA & 3;
      if (selector == 0) {
        acc = (seed + stateA) * 791 + Integer.rotateLeft(stateB, stateB & 31);
      } else if (selector == 1) {
        stateB = stateA * c;
      } else {
        acc = Integer.rotateRight(acc, stateB & 31) + (acc - stateA);
      }
      cur.append(c);
      // Parsed as ((rotateLeft(stateA, 9) - stateB) ^ acc) & 4, so the current character closes a
      // piece when bit 2 is clear.
      if (((Integer.rotateLeft(stateA, 9) - stateB ^ acc) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Adds the trailing partial piece, so every processed character lands in exactly one piece.
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Same cutting scheme as splitChunks, reading forward over the first 64 characters. A piece
   * closes only when the low three bits of the per-character mix are all zero.
   */
  public List<String> splitTokens(String input) {
    int acc = seed;
    int reversed = Integer.reverseBytes(acc);
    int stateA = 769520486;
    int stateB = reversed ^ 0x2DDDF366;
    input = (input == null) ? "" : input;
    int n = Math.min(input.length(), 64);
    List<String> tokens = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = input.charAt(i);
      // The shift counts taken from acc and c are masked to 0..31, which matches how Java masks
      // int shift counts anyway.
      int stateC = stateB + ((stateB << (acc & 31)) + (acc >> (c & 31)));
      for (int k = 0; k < 3; k++) {
        stateA -= acc - acc;
      }
      int stateD = stateA - (stateC + acc ^ Integer.rotateRight(acc, seed & 31));
      int shift = stateD & 31;
      stateB = stateC + Integer.rotateRight(stateD, shift);
      // The rotation count reads the stateB just assigned, so stateB must be updated before
      // stateA.
      stateA = stateD + ((stateD << shift) - (acc - c)) + Integer.rotateLeft(acc, stateB & 31);

      cur.append(c);
      if (((Integer.rotateLeft(stateA, 30) ^ acc ^ stateB) & 7) == 0) {
        tokens.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) tokens.add(cur.toString());
    return tokens;
  }

  /**
   * Uses the same cutting scheme but reads the first 64 characters from last to first. Each piece
   * therefore holds characters in reverse order, and joining the array gives the reversed prefix;
   * for example "abc" could come back as {"cb", "a"}. Null or empty input gives a zero-length
   * array.
   */
  public String[] splitReversed(String input) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int stateA = 769520338;
    int stateB = bits ^ 0x2DDDF2D2;
    input = (input == null) ? "" : input;
    int n = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = input.charAt(n - 1 - i);
      // Parsed as (stateB * acc) & 3, which picks one of the four branches below.
      int selector = stateB * acc & 3;
      if (selector == 0) {
        stateA = (stateA + stateB) * 367;
      } else if (selector == 1) {
        // Parsed as stateB -= (seed | stateB) ^ (stateB & 0x387).
        stateB -= (seed | stateB) ^ stateB & 0x387;
      } else if (selector == 2) {
        // Parsed as stateA += (stateA - stateB) ^ (stateB * stateB).
        stateA += stateA - stateB ^ stateB * stateB;
      } else {
        stateB += stateA - stateB;
      }

      acc += stateB * stateB;
      stateA = (stateA + acc) * 413 - (stateB ^ c);

      cur.append(c);
      if (((Integer.rotateLeft(stateA, 9) - stateB ^ acc) & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Maps each of the first 64 characters, in order, to one output character, so the output length
   * is min(length, 64). Each code is (mix & 0x3F) + 32, which lies in 32..95, the ASCII range from
   * space to underscore. State carries from one character to the next, so each output character
   * also depends on the characters before it.
   */
  public String encodeText(String input) {
    int reversed = Integer.reverse(seed);
    int stateA = 769519767;
    int stateB = reversed ^ 0x2DDDF097;
    input = (input == null) ? "" : input;
    int n = Math.min(input.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = input.charAt(i);
      int stateC = stateA - stateA - ((stateB | stateB) ^ stateB & 0x3DC);
      int sum = stateA + c;
      // In wrapping arithmetic stateA + c equals c exactly when stateA is 0, so this branch runs
      // only for a zero stateA.
      if (sum == c) {
        stateC -= sum * 483 + ((stateC | stateB) ^ stateC & 0xE4);
        stateB += stateA ^ stateA ^ (stateC ^ stateA);
      } else {
        stateA -= Integer.bitCount(c) ^ stateB;
      }
      stateA ^= stateA >>> (stateB & 31);
      int mix = stateB ^ stateC ^ Integer.rotateLeft(stateB, stateC & 31);
      // The low six bits select the code. For example, a masked value of 33 produces char 65, 'A'.
      out.append((char) (((mix ^ (seed ^ mix ^ stateB * mix) ^ Integer.rotateLeft(stateA, 4) + stateB) & 0x3F) + 32));
    }
    return out.toString();
  }

  /**
   * Encodes like encodeText but walks the first 64 characters from last to first, so output
   * position i comes from input character n-1-i. For "ab", the first output character is computed
   * at the step that reads 'b'. Codes stay in 32..95.
   */
  public String encodeBackward(String input) {
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int stateA = 769520155;
    int stateB = reversed ^ 0x2DDDF21B;
    input = (input == null) ? "" : input;
    int n = Math.min(input.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = input.charAt(n - 1 - i);
      stateB = stateA + seed ^ (acc & 0x34D ^ (acc | seed) ^ stateB);
      acc = seed * stateB;
      for (int round = 0; round < 4; round++) {
        // stateA >> (c & 31) uses the character's low five bits as an arithmetic shift count.
        acc ^= (stateB >>> (stateB & 31)) - (stateA >> (c & 31));
        // Parsed as stateA -= ((acc | acc) ^ (acc & 0x2C4)) ^ (stateA + stateA).
        stateA -= (acc | acc) ^ acc & 0x2C4 ^ stateA + stateA;
      }
      out.append((char) (((Integer.rotateLeft(stateA, 5) + stateB ^ acc) & 0x3F) + 32));
    }
    return out.toString();
  }

  /**
   * Produces min(64, max(0, count)) longs from seed and count, and state carries from one element
   * to the next. Each element packs one derived int into the high 32 bits and stateB into the low
   * 32 bits.
   */
  public List<Long> longSequence(int count) {
    int stateA = seed ^ count;
    int bits = Integer.bitCount(stateA);
    int stateB = 769519731;
    int stateC = bits ^ 0x2DDDF073;
    List<Long> seq = new ArrayList<>();
    // count = -3 gives 0 elements and count = 100 gives 64. count also went into stateA before
    // this clamp, so 100 and 64 give the same length but different sequences.
    int target = Math.min(64, Math.max(0, count));

    for (int i = 0; i < target; i++) {
      int zero = stateA - stateA;
      stateC += zero;
      // target - 1 - i counts down from target-1 to 0, so each position enters the state in
      // reverse order.
      int stateD = stateB + (target - 1 - i + stateC) * 459;
      switch (Integer.rotateLeft(stateA, stateD & 31) & 3) {
        case 0:
          stateC ^= stateD - stateA - Integer.rotateRight(stateD, stateA & 31);
          break;
        case 1:
          stateC = (Integer.reverse(stateA) ^ stateD) - zero;
          break;
        case 2:
          stateD ^= seed ^ stateD;
          break;
        case 3:
          stateD ^= (seed + stateC) * 111;
          break;
        default:
          stateD += Integer.rotateLeft(stateD, stateA & 31) + (stateD - stateA);
          break;
      }

      int rounds3 = 4;
      // Runs exactly four times. rounds3 takes the values 4, 3, 2, 1, and the else branch adds it
      // into stateA.
      do {
        // This compares the wrapped sum seed + stateC, so an overflow can flip the outcome.
        if (seed + stateC > stateD) {
          stateD = stateC << (stateA & 31);
        } else {
          stateA -= (stateD + stateA) * 55 ^ stateA + rounds3;
        }
      } while (--rounds3 > 0);

      stateB = stateD - ((stateC | stateD) ^ stateC & 0x3A ^ (stateA + stateD) * 785);
      // >>> shifts in zeros, so stateA is non-negative unless stateA & 31 was 0.
      stateA = stateB >>> (stateA & 31);
      // Packs ((long) high << 32) ^ (stateB & 0xFFFFFFFFL). The mask stops stateB's sign extension
      // from inverting the upper half: stateB = -1 contributes 0x00000000FFFFFFFF, not all ones.
      seq.add(Long.valueOf((long) (Integer.rotateLeft(stateB, 4) ^ stateA ^ stateC) << 32 ^ stateB & 0xFFFFFFFFL));
    }
    return seq;
  }

  /**
   * Turns the first 32 bytes of data into the same number of output bytes, using state seeded from
   * source and seed. State chains across bytes, so each output byte also depends on earlier input
   * bytes. Null data gives an empty array, and the input array is only read.
   */
  public byte[] scrambleBytes(byte[] data, int source) {
    int stateA = source ^ seed;
    int stateB = Integer.reverse(stateA) ^ 0x2DDDF120;
    data = (data == null) ? new byte[0] : data;
    int n = Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      // v is signed (-128..127), so the byte 0xFF enters the arithmetic as -1.
      byte v = data[i];

      int p = stateA + (Integer.reverseBytes(stateB) ^ stateA);
      // Because subtraction wraps, this is not just a test for stateB > 0. With p =
      // Integer.MIN_VALUE and stateB = 1, p - stateB wraps to Integer.MAX_VALUE and the test
      // fails.
      if (p - stateB < p) {
        stateB = stateB + ((0x2DDDF120 | p) + ((stateB | 0x2DDDF120) ^ stateB & 0x15D))
            + ((769519904 << (p & 31)) + (p + v));
      } else {
        p = (p | stateB) ^ stateB & 0x350;
      }

      int q = p + (stateB + p + (p ^ 0x2DDDF120));
      int r = q + q + (q ^ v);
      for (int m = 0; m < 3; m++) {
        r -= Integer.reverse(v) ^ r;
        // Since q ^ (h ^ q) equals h, q leaves each round equal to
        // Integer.highestOneBit(769519904).
        q ^= Integer.highestOneBit(769519904) ^ q;
      }

      stateB = r + 1754202304;
      stateA = q - ((v | stateB) ^ stateB & 0x5F);
      // The cast keeps the low 8 bits of (rotateLeft(769519904, 24) - stateB) ^ stateA.
      out[i] = (byte) (Integer.rotateLeft(769519904, 24) - stateB ^ stateA);
    }
    return out;
  }

  /**
   * Returns new values for the first 32 inputs. Each input is multiplied by a factor in 1..128 and
   * divided by |stateB| + 1, and the state mixes in the low 32 bits of each double's IEEE bit
   * pattern. Zero stays zero with its sign, NaN stays NaN, and infinities keep their sign.
   */
  public double[] scaleValues(double[] values) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int stateA = 769519755;
    int stateB = bits ^ 0x2DDDF08B;
    values = (values == null) ? new double[0] : values;
    int n = Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Casting the long bit pattern to int keeps its low 32 bits. For 1.0 (0x3FF0000000000000)
      // that is 0, so doubles whose bits differ only in the high word give the same low.
      int low = (int) Double.doubleToLongBits(values[i]);
      int stateC = stateA ^ (stateA ^ stateB);
      acc -= acc ^ acc;
      // This compares a wrapped sum, so it is not simply seed > 0: an overflow of seed + stateB
      // flips the result.
      if (seed + stateB > stateB) {
        stateC ^= stateC << (acc & 31);
        acc -= acc - stateC;
      } else {
        stateB = acc * acc ^ acc >>> (acc & 31);
      }
      stateA = stateC * stateC ^ (Integer.reverse(low) ^ stateC);
      int mix = stateB ^ (Integer.lowestOneBit(seed) ^ stateA);
      stateB = mix - (Integer.rotateRight(mix, stateA & 31) ^ (Integer.reverse(seed) ^ stateA));
      // Math.abs works on the double, so stateB = Integer.MIN_VALUE gives a divisor of
      // 2147483649.0 rather than a negative value. For example, masked bits 5 and stateB = 3 give
      // out = values[i] * 6.0 / 4.0.
      out[i] = values[i] * (((Integer.rotateLeft(stateA, 17) - stateB ^ acc) & 0x7F) + 1.0)
          / (Math.abs((double) stateB) + 1.0);
    }
    return out;
  }

  /**
   * Mixes seed and source with straight-line code: derived states pass through one switch and two
   * fixed rounds. The final rotation of stateB uses source & 31.
   */
  public int mixTail(int source) {
    int stateA = seed ^ source;
    int bits = Integer.bitCount(stateA);
    int stateB = 769520020;
    int stateC = bits ^ 0x2DDDF194;
    int stateD = stateA ^ stateA + stateA - ((stateA | stateC) ^ stateA & 0x38D);
    int stateE = stateD + 769520020;
    int stateF = stateC - (stateE * 173 - stateD * 769520020);
    int stateG = stateF - (Integer.rotateRight(769520020, 20) ^ (stateF ^ source));
    // Parsed as ((stateG + 769520020) * 505) & 3. The values 2 and 3 both take the default branch.
    switch ((stateG + 769520020) * 505 & 3) {
      case 0:
        stateD += (0x2DDDF194 ^ stateD) + ((0x2DDDF194 | stateG) ^ 0x90);
        break;
      case 1:
        stateG ^= (seed ^ 0x2DDDF194) - stateE;
        break;
      default:
        stateG ^= 0x57FFD90;
        break;
    }

    int counter = 2;
    int shift;
    do {
      // shift has the same value in both rounds. A do-while body always runs, so shift is
      // definitely assigned when the return statement reads it.
      shift = source & 31;
      // When source & 31 is 0 this becomes stateG ^= stateG, which sets stateG to 0 in both
      // rounds.
      stateG ^= stateG << shift;
      stateB += stateD * stateD + (Integer.highestOneBit(stateD) ^ stateB);
    } while (--counter > 0);

    // Parsed as ((stateG + stateG) * 331) ^ stateD ^ (rotateLeft(..., 19) + stateG).
    return (stateG + stateG) * 331 ^ stateD
        ^ Integer.rotateLeft(Integer.rotateLeft(stateB, shift) ^ ((seed | stateG) ^ stateG & 0x47), 19) + stateG;
  }

  /**
   * Hashes the first 64 characters of text, read last to first, into three states seeded from
   * source and seed. A three-way branch per character is chosen from a rotated mix. Null text
   * hashes the same as the empty string.
   */
  public int hashWithSeed(String text, int source) {
    int stateA = source ^ seed;
    int reversed = Integer.reverse(stateA);
    int stateB = 769519570;
    int stateC = reversed ^ 0x2DDDEFD2;
    text = (text == null) ? "" : text;

    int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(n - 1 - i);

      // In wrapping arithmetic stateA cancels out, so mix equals seed - (stateB ^ ch).
      int mix = stateA - (stateA - seed + (stateB ^ ch));
      int merged = stateC | mix;
      stateB ^= stateC & 0x2F7 ^ merged;

      // The selector is in 0..3, and the values 2 and 3 share the else branch.
      int selector = Integer.rotateRight(mix, stateB & 31) & 3;
      if (selector == 0) {
        stateB += mix ^ stateC;
      } else if (selector == 1) {
        // Parsed as mix -= (stateC + stateB) - (merged ^ (mix & 0x3C9)).
        mix -= stateC + stateB - (merged ^ mix & 0x3C9);
      } else {
        mix += stateC;
      }
      // mix ^ mix is 0, so stateA becomes mix ^ ((ch | mix) ^ (mix & 0x16F)).
      stateA = mix ^ ((ch | mix) ^ mix & 0x16F) - (mix ^ mix);
    }

    // Evaluated as (rotateLeft(stateB, 25) + stateC) ^ stateA.
    return Integer.rotateLeft(stateB, 25) + stateC ^ stateA;
  }

  /**
   * Counts the first 32 items under derived keys. Each key is the trimmed item, with null read as
   * "", followed by lowercase hex of a 5-bit value from 0 to 1f. That suffix comes from state
   * carried across earlier items, not from the item alone. The LinkedHashMap keeps keys in
   * first-seen order, and the counts add up to the number of items processed.
   */
  public Map<String, Integer> countStrings(String[] items) {
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int stateA = 769519536;
    int stateB = reversed ^ 0x2DDDEFB0;

    int n = (items == null) ? 0 : Math.min(items.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      int hash = 0;
      String it = items[i];
      // A null item adds hash 0 to the state but still appears in its key as an empty string.
      if (it != null) hash = it.hashCode();

      // Parsed as stateA ^ (stateA * hash - seed * acc).
      int stateC = stateA ^ stateA * hash - seed * acc;
      int stateD = acc - ((acc ^ hash) + (Integer.lowestOneBit(stateB) ^ stateC));
      int shift = hash & 31;
      acc = (stateD << shift) + stateD * stateB;

      // Parsed as (stateC | hash) ^ (stateC & 0x10A) ^ stateC.
      int stateE = (stateC | hash) ^ stateC & 0x10A ^ stateC;
      int diff = stateE - stateB;
      int mix;
      if (diff > hash) {
        acc -= stateB - hash;
        mix = stateE ^ acc - hash + diff;
      } else {
        mix = stateE ^ Integer.rotateLeft(stateE, stateE & 31) - (acc + stateB);
      }

      int selector = acc - acc & 3;
      if (selector == 0) {
        mix = seed * stateB;
      } else if (selector == 1) {
        acc += Integer.reverse(seed) ^ stateB ^ stateB * acc;
      } else {
        mix -= acc - mix;
      }

      stateA = seed + stateB ^ Integer.rotateRight(mix, shift) ^ mix;

      // The item " ab " with a 5-bit value of 26 gives the key "ab1a", and a value of 3 gives
      // "ab3", because toHexString prints no leading zeros.
      String key = (items[i] == null ? "" : items[i].trim())
          + Integer.toHexString((Integer.rotateLeft(stateA, 1) ^ acc ^ stateB) & 0x1F);

      Integer prev = out.get(key);
      // A missing key starts at 1. Putting an existing key again keeps its original place in the
      // LinkedHashMap.
      int cnt = (prev == null) ? 1 : (prev + 1);
      out.put(key, cnt);
    }

    return out;
  }

  /**
   * Uses the same key-and-count scheme as countStrings with different state updates. The suffix
   * here is ((rotateLeft(stateA, 5) - stateB) ^ acc) & 0x1F.
   */
  public Map<String, Integer> tallyStrings(String[] items) {
    int acc = seed;
    int reversed = Integer.reverseBytes(acc);
    int stateA = 769519975;
    int stateB = reversed ^ 0x2DDDF167;

    int n = (items == null) ? 0 : Math.min(items.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      int hash = 0;
      String base = items[i];
      if (base != null) hash = base.hashCode();

      // Parsed as acc ^ (stateA - acc).
      int stateC = acc ^ stateA - acc;
      int stateD = stateA - (stateA * stateB - (Integer.reverse(hash) ^ stateB));
      Integer.lowestOneBit(stateB);
      Integer.rotateLeft(stateC, seed & 31);
      int scaled = stateD * 497;
      int stateE = Integer.reverse(seed) ^ stateC;
      // scaled << (scaled & 31) shifts scaled by its own low five bits.
      stateB = (scaled << (scaled & 31)) + (stateC - stateE);
      // Parsed as stateE ^ ((hash + stateE) * 353 - (stateB + stateB) * 755).
      stateA = stateE ^ (hash + stateE) * 353 - (stateB + stateB) * 755;
      acc = stateC ^ (Integer.rotateLeft(stateA, stateB & 31) ^ (stateA + stateC) * 373);

      base = items[i];
      String label = (base == null ? "" : base.trim())
          + Integer.toHexString((Integer.rotateLeft(stateA, 5) - stateB ^ acc) & 0x1F);

      Integer prev = out.get(label);
      int cnt = (prev == null) ? 1 : (prev + 1);
      out.put(label, cnt);
    }

    return out;
  }

  /**
   * Tallies the first 32 items like countStrings, using stateA and acc. An item's hash enters only
   * through Integer.highestOneBit, so only its top set bit matters; 10 gives 8, and a null item
   * gives 0.
   */
  public Map<String, Integer> tallyTokens(String[] items) {
    int acc = seed;
    int stateA = Integer.reverseBytes(acc) ^ 0x2DDDF2BA;

    int n = (items == null) ? 0 : Math.min(items.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String base = items[i];
      int hash = (base == null) ? 0 : base.hashCode();

      // The >> is arithmetic, so a negative stateA adds a negative term.
      stateA += 1539040628 + (stateA >> (stateA & 31));
      Integer.rotateLeft(769520314, stateA & 31);
      for (int k = 0; k < 3; k++) {
        // acc += acc + acc triples acc, so the three rounds multiply it by 27 with wrapping.
        acc += acc + acc;
      }
      // Parsed as acc - (highestOneBit(hash) ^ 0x2DDDF2BA ^ (lowestOneBit(acc) ^ acc)).
      int mix = acc - (Integer.highestOneBit(hash) ^ 0x2DDDF2BA ^ (Integer.lowestOneBit(acc) ^ acc));
      acc = mix + (stateA + mix) * 731;

      base = items[i];
      String label = (base == null ? "" : base.trim())
          + Integer.toHexString((Integer.rotateLeft(769520314, 15) ^ acc ^ stateA) & 0x1F);

      Integer prev = out.get(label);
      int cnt = (prev == null) ? 1 : (prev + 1);
      out.put(label, cnt);
    }

    return out;
  }

  /**
   * Tallies the first 32 items by trimmed text plus a 5-bit hex suffix. The state updates use only
   * seed and the running state, so the suffix depends on an item's position and not its content,
   * and items at the same position in two arrays get the same suffix.
   */
  public Map<String, Integer> tallyHexKeys(String[] items) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int stateA = 769520044;
    int stateB = bits ^ 0x2DDDF1AC;

    int n = (items == null) ? 0 : Math.min(items.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String base = items[i];
      if (base != null) {
        base.hashCode();
      }

      Integer.rotateLeft(stateA, seed & 31);
      for (int k = 0; k < 4; k++) {
        // stateB is unchanged in this loop, so four rotations by r equal one rotation by 4r mod
        // 32; r = 9 gives 4.
        stateA = Integer.rotateLeft(stateA, stateB & 31);
      }

      int round = 3;
      do {
        stateB -= acc ^ stateA;
        // Parsed as acc += (acc * stateA) ^ (stateB * acc), and runs three times.
        acc += acc * stateA ^ stateB * acc;
      } while (--round > 0);

      acc -= (stateA + stateB) * 703 ^ (Integer.lowestOneBit(stateB) ^ stateA);
      int mix = stateA + (acc + acc);
      stateB -= mix << (acc & 31);
      // Parsed as stateA = mix + ((stateB - acc) ^ rotateLeft(stateB, seed & 31)).
      stateA = mix + (stateB - acc ^ Integer.rotateLeft(stateB, seed & 31));

      base = items[i];
      String tag = (base == null ? "" : base.trim())
          + Integer.toHexString((Integer.rotateLeft(stateA, 20) + stateB ^ acc) & 0x1F);

      Integer prev = out.get(tag);
      int cnt = (prev == null) ? 1 : (prev + 1);
      out.put(tag, cnt);
    }

    return out;
  }

  /**
   * Encodes the first 64 characters, read last to first, into codes in 32..95. Output position i
   * comes from input character n-1-i and the state built from the characters after it in the
   * prefix.
   */
  public String encodeMixed(String input) {
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int stateA = 769519541;
    int stateB = reversed ^ 0x2DDDEFB5;

    input = (input == null) ? "" : input;
    int n = Math.min(input.length(), 64);

    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = input.charAt(n - 1 - i);

      // Parsed as ((stateB | ch) ^ (stateB & 0xCF)) >= acc, a signed comparison.
      if (((stateB | ch) ^ stateB & 0xCF) >= acc) {
        acc -= stateA * stateA - (stateA - stateA);
        stateB = Integer.rotateRight(stateB, stateA & 31);
      } else {
        stateA ^= Integer.lowestOneBit(acc) ^ acc;
      }

      // The first term simplifies to ((stateA ^ stateB) - acc) | acc. It is then xored with acc &
      // 0x145 and with stateB rotated by ch & 31.
      int mix = (stateA - (stateA + acc - (stateA ^ stateB)) | acc) ^ acc & 0x145
          ^ Integer.rotateLeft(stateB, ch & 31);
      acc -= Integer.rotateRight(stateB, mix & 31);
      stateB += stateB >> (acc & 31) ^ (acc + stateB) * 981;
      // Parsed as stateA = mix - ((mix - ch) ^ (acc + mix)).
      stateA = mix - (mix - ch ^ acc + mix);

      out.append((char) (((Integer.rotateLeft(stateA, 21) ^ acc ^ stateB) & 0x3F) + 32));
    }
    return out.toString();
  }

  /**
   * Encodes the first 64 characters in order into codes in 32..95. For each character the state
   * advances, then a switch on the low two bits of stateA << (ch & 31) picks one of four updates.
   */
  public String encodeChars(String input) {
    int acc = seed;
    int reversed = Integer.reverseBytes(acc);
    int stateA = 769519567;
    int stateB = reversed ^ 0x2DDDEFCF;

    input = (input == null) ? "" : input;
    int n = Math.min(input.length(), 64);

    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = input.charAt(i);

      acc += Integer.rotateLeft(acc, stateB & 31);
      int sum = stateB + (stateA + seed);
      // sum - (acc - sum) equals 2 * sum - acc, with wrapping.
      stateB = sum - (acc - sum);
      // Parsed as stateA ^= (stateA | acc) ^ (stateA & 0x19B).
      stateA ^= (stateA | acc) ^ stateA & 0x19B;

      int shift = ch & 31;
      // For a shift of 2 or more the low two bits are 0, so only characters with ch & 31 of 0 or 1
      // can reach the other cases. For example, 'a' (97) gives shift 1 and so case 0 or 2.
      switch (stateA << shift & 3) {
        case 0:
          acc ^= stateA >>> (acc & 31);
          break;
        case 1:
          // Parsed as (stateA >>> shift) ^ (stateB >> (stateA & 31)).
          stateA = stateA >>> shift ^ stateB >> (stateA & 31);
          break;
        case 2:
          stateA -= (seed + acc) * 277;
          break;
        case 3:
          acc = Integer.highestOneBit(stateB) ^ stateA;
          break;
        default: {
          int rot = Integer.rotateLeft(acc, seed & 31);
          acc = acc ^ Integer.reverseBytes(seed) ^ rot;
          break;
        }
      }

      // Both parts are fixed before acc changes, so the two xors use the same stateB and stateA.
      int[] parts = {stateB * acc, stateA - ch};
      for (int k = 0; k < 2; k++) {
        acc ^= stateB - parts[k];
      }
      sb.append((char) (((Integer.rotateLeft(stateA, 30) - stateB ^ acc) & 0x3F) + 32));
    }
    return sb.toString();
  }

  /**
   * Encodes the first 64 characters in order into codes in 32..95. A character enters the state
   * only through the stateB update just before its output, and from there it carries into later
   * positions.
   */
  public String encodeScaled(String input) {
    int acc = seed;
    int reversed = Integer.reverseBytes(acc);
    int stateA = 769520173;
    int stateB = reversed ^ 0x2DDDF22D;

    input = (input == null) ? "" : input;
    int n = Math.min(input.length(), 64);

    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = input.charAt(i);

      // Parsed as (acc & 0x2A3) ^ (seed | acc).
      int mix = acc & 0x2A3 ^ (seed | acc);
      Integer.reverse(mix);
      for (int k = 0; k < 4; k++) {
        // mix and seed are fixed in this loop, so stateA drops by 4 * (mix - seed) with wrapping.
        stateA -= mix - seed;
      }
      acc = stateA - mix + Integer.rotateRight(stateA, stateA & 31);
      for (int k = 0; k < 2; k++) {
        // The product wraps, so both sign and overflow decide which branch runs.
        if (stateB * acc > acc) {
          stateA = (stateA + acc) * 77 - (stateA ^ Integer.lowestOneBit(stateB));
        } else {
          // Parsed as stateB -= seed + stateB + (highestOneBit(stateB) ^ stateA).
          stateB -= seed + stateB + (Integer.highestOneBit(stateB) ^ stateA);
        }
      }
      // For ch = 'A' (65) this subtracts (65 + stateB) * 439.
      stateB -= (ch + stateB) * 439;
      out.append((char) (((Integer.rotateLeft(stateA, 2) - stateB ^ acc) & 0x3F) + 32));
    }
    return out.toString();
  }

  /**
   * Encodes the first 64 characters in order into codes in 32..95, using a four-round inner loop
   * and a two-way branch per character. State carries between characters in acc, stateA and
   * stateB.
   */
  public String encodeSeeded(String input) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int stateA = 769520132;
    int stateB = bits ^ 0x2DDDF204;

    input = (input == null) ? "" : input;
    int n = Math.min(input.length(), 64);

    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = input.charAt(i);

      int stateC = acc ^ stateA >>> (ch & 31);
      // Parsed as stateA + ((stateC | stateC) ^ (stateC & 0x10) ^ rotateRight(stateB, stateA &
      // 31)).
      int stateD = stateA + ((stateC | stateC) ^ stateC & 0x10 ^ Integer.rotateRight(stateB, stateA & 31));
      for (int k = 0; k < 4; k++) {
        // stateD and stateB stay fixed through the four rounds, so only stateC changes.
        stateC = stateC - (stateB + stateB ^ seed * stateC) - (stateB * stateD + Integer.rotateRight(stateB, stateD & 31));
      }
      if ((Integer.bitCount(stateB) ^ stateD) != stateC) {
        // (stateC + seed) appears twice under ^ and cancels, so stateB becomes stateB ^ (stateB -
        // ch).
        stateB = stateB ^ (stateB - ch ^ stateC + seed) ^ seed + stateC;
      } else {
        stateD += (stateD | stateC) ^ stateD & 0xFE;
      }
      int product = ch * stateD;
      acc = stateC - (product ^ stateC * seed);
      // Parsed as stateD - (seed * acc + ((acc | acc) ^ (acc & 0x180))).
      stateA = stateD - (seed * acc + ((acc | acc) ^ acc & 0x180));
      out.append((char) (((Integer.rotateLeft(stateA, 22) - stateB ^ acc) & 0x3F) + 32));
    }
    return out.toString();
  }

  /**
   * Reads the first 64 characters from index 0 upward and emits one code in 32..95 per character.
   * A three-round inner loop chooses between updating acc and stateB.
   */
  public String encodeReversed(String input) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int stateA = 769520266;
    int stateB = bits ^ 0x2DDDF28A;

    input = (input == null) ? "" : input;
    int n = Math.min(input.length(), 64);

    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = input.charAt(i);

      int stateC = stateA - (Integer.rotateLeft(stateA, acc & 31) + (acc + acc)) + Integer.rotateLeft(acc, stateB & 31);
      for (int k = 0; k < 3; k++) {
        // stateC is fixed in this loop while acc can change, so each round may take a different
        // branch.
        if (((acc | acc) ^ acc & 0x142) >= stateC) {
          acc ^= acc >>> (stateB & 31) ^ stateB * stateB;
        } else {
          stateB += seed ^ stateB;
        }
      }
      // Parsed as stateC ^ (rotateRight(acc, acc & 31) - ((stateC | ch) ^ (stateC & 0x7A))).
      stateA = stateC ^ Integer.rotateRight(acc, acc & 31) - ((stateC | ch) ^ stateC & 0x7A);
      // acc is non-negative unless ch & 31 is 0. For example, 'A' (65) gives a shift of 1.
      acc = stateA >>> (ch & 31);
      // Parsed as stateB += (ch + stateB) ^ (stateB << (seed & 31)).
      stateB += ch + stateB ^ stateB << (seed & 31);
      out.append((char) (((Integer.rotateLeft(stateA, 30) - stateB ^ acc) & 0x3F) + 32));
    }
    return out.toString();
  }

  /**
   * Combines two ints with seed. second enters only through the opening xor, while first is also
   * added on its own into stateG.
   */
  public int combinePair(int first, int second) {
    int stateA = second ^ first ^ seed;
    int stateB = Integer.reverse(stateA) ^ 0x2DDDEF95;
    int stateC = stateB + (769519509 - stateB - stateB * stateB);
    int stateD = stateA - (Integer.highestOneBit(769519509) ^ 0x2DDDEF95);
    int stateE;
    if (-603546686 == stateD) {
      stateC += (seed + stateD) * 207;
      stateE = 769519509 - Integer.rotateRight(stateD, stateD & 31);
    } else {
      // Parsed as 0x2DDDEF95 ^ ((stateC | stateC) ^ (stateC & 0x38)).
      stateE = 0x2DDDEF95 ^ ((stateC | stateC) ^ stateC & 0x38);
    }
    for (int round = 0; round < 4; round++) {
      // stateE does not change in this loop, so shift is the same in all four rounds.
      int shift = stateE & 31;
      if (Integer.rotateRight(stateD, shift) == 21) {
        stateC += Integer.rotateRight(stateD, shift);
      } else {
        stateD += (stateE + stateE) * 57;
      }
    }
    // stateC - (stateC + stateD) wraps to -stateD.
    int stateF = stateC - (stateC + stateD);
    // stateD ^ stateD is 0, so stateG = stateE + first + stateF.
    int stateG = stateE + ((stateD ^ stateD) + (first + stateF));
    int stateH = stateD - ((Integer.lowestOneBit(stateG) ^ stateF) - (Integer.bitCount(stateF) ^ stateF));
    return Integer.rotateLeft(stateG, 18) ^ stateH ^ stateF;
  }

  /**
   * Returns running totals: out[i] is the wrapping 64-bit sum of one derived long for each element
   * 0..i. Only the first 32 ints are used, and null or empty input gives an empty array.
   */
  public long[] accumulateLongs(int[] values) {
    int acc = seed;
    int reversed = Integer.reverseBytes(acc);
    int stateA = 769520436;
    int stateB = reversed ^ 0x2DDDF334;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int[] parts = new int[4];
      int value = values[i];
      int stateC = acc + (stateA * value - (acc + value));
      Integer.rotateRight(stateA, stateC & 31);
      stateA = stateB * stateB;
      parts[0] = (seed + stateB) * 713;
      parts[1] = (value + stateC) * 625;
      int shift = stateB & 31;
      parts[2] = stateC >>> shift;
      // parts[2] uses >>> and is zero-filled, while parts[3] uses >> and keeps stateB's sign. Both
      // shift by stateB & 31.
      parts[3] = stateB >> shift;
      for (int k = 0; k < 4; k++) {
        // Each round multiplies stateC by (1 + parts[k]) with wrapping.
        stateC += parts[k] * stateC;
      }
      int doubled = stateC + stateC;
      // Parsed as stateC + (doubled ^ (doubled * 871)).
      acc = stateC + (doubled ^ doubled * 871);
      for (int k = 0; k < 4; k++) {
        // stateA stays fixed here while acc and stateB can change, so the branch can differ
        // between rounds.
        if ((stateA ^ acc) <= 10) {
          stateB += stateA * acc ^ (Integer.highestOneBit(stateB) ^ stateB);
        } else {
          acc = (acc + seed) * 497 + (stateA + stateA);
        }
      }
      // Each term is ((long) high << 32) ^ (stateA & 0xFFFFFFFFL). A high part of 1 with stateA =
      // -1 adds 0x1FFFFFFFF.
      total += (long) (Integer.rotateLeft(stateA, 17) - stateB ^ acc) << 32 ^ stateA & 0xFFFFFFFFL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Mixes two ints with seed. second enters only through the opening xor, while first is used
   * again in the switch, in stateC and in stateD.
   */
  public int mixPair(int first, int second) {
    int stateA = second ^ first ^ seed;
    int stateB = 0x2DDDF328 ^ Integer.reverse(stateA);
    // lowestOneBit keeps only the lowest set bit: 12 gives 4, and 0 gives 0.
    int lowest = Integer.lowestOneBit(first);
    // Parsed as ((lowest + stateA) * 905) & 3. The values 2 and 3 take the default branch.
    switch ((lowest + stateA) * 905 & 3) {
      case 0:
        stateB = Integer.rotateLeft(lowest, stateB & 31) ^ lowest + first;
        break;
      case 1:
        stateA -= lowest ^ first ^ lowest * first;
        break;
      default:
        // lowest ^ (lowest ^ stateA) equals stateA, so lowest takes stateA's value.
        lowest ^= lowest ^ stateA;
        break;
    }
    int stateC = stateB - stateA * first;
    // Simplifies to lowest + first * stateC, with wrapping.
    int stateD = lowest - (lowest - lowest - first * stateC);
    int round = 2;
    do {
      stateA += stateD << (stateA & 31);
      stateD -= Integer.lowestOneBit(stateD) ^ stateC;
    } while (--round > 0);
    // Evaluated as rotateLeft(stateD, 25) ^ stateA ^ stateC after two rounds.
    return Integer.rotateLeft(stateD, 25) ^ stateA ^ stateC;
  }

  /**
   * Buckets the first 32 values, visited from last to first, under keys 0..5 of a TreeMap, so
   * iteration runs in ascending bucket order. Each list holds value ^ stateB, not the value
   * itself, in visit order. A bucket that receives nothing is absent rather than mapped to an
   * empty list.
   */
  public Map<Integer, List<Integer>> groupSorted(int[] values) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int stateA = 769519541;
    int stateB = bits ^ 0x2DDDEFB5;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      // Visits from the end: for {1, 2, 3} the order is 3, 2, 1.
      int value = values[n - 1 - i];
      int mix = (stateB - ((Integer.reverse(acc) ^ acc) + (stateA + acc)) + value) * 529;
      stateB = mix - (stateA - value - (mix + stateA));
      int stateC = acc - (Integer.lowestOneBit(acc) ^ stateA);
      // The selector is in 0..3, and the value 3 takes the default branch.
      switch ((Integer.highestOneBit(stateB) ^ stateA) & 3) {
        case 0:
          stateC = Integer.rotateRight(stateB, stateB & 31);
          break;
        case 1:
          stateC ^= stateA - stateC + (stateB - stateB);
          break;
        case 2:
          stateB = (seed | stateA) ^ stateA & 0x2EB;
          break;
        default:
          stateA -= (seed + stateB) * 257 + ((stateC | stateB) ^ stateC & 0x226);
          break;
      }
      acc = stateC + (stateA + stateB);
      // The mask clears the sign bit so the remainder is in 0..5. For -5 the masked value is
      // 2147483643, which gives bucket 3, whereas -5 % 6 would be -5.
      int bucket = ((Integer.rotateLeft(stateA, 6) ^ acc ^ stateB) & 0x7FFFFFFF) % 6;
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      // The stored number uses stateB after this element's updates, so recovering value requires
      // replaying the same state.
      list.add(Integer.valueOf(value ^ stateB));
    }
    return groups;
  }

  /**
   * Derives one output byte for each of the first 32 input bytes, using state seeded from source
   * and seed and chained through stateA and stateB.
   */
  public byte[] transformBytes(byte[] data, int source) {
    int stateA = source ^ seed;
    Integer.reverseBytes(stateA);
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    int stateB = 769519827;
    for (int i = 0; i < n; i++) {
      byte v = data[i];
      // Parsed as (stateA + seed) ^ ((stateA + v) * 783).
      int stateC = stateA + seed ^ (stateA + v) * 783;
      int stateD = stateB ^ (stateC * v ^ stateC * stateA);
      // Parsed as stateA -= (stateA - seed) ^ (stateA << (v & 31)). A negative byte such as -1
      // gives a shift of 31.
      stateA -= stateA - seed ^ stateA << (v & 31);
      Integer.rotateLeft(stateD, stateA & 31);
      for (int k = 0; k < 4; k++) {
        stateD += (stateC ^ stateD) - stateA * stateD;
      }
      for (int k = 0; k < 4; k++) {
        stateD ^= stateD + v;
        stateC -= Integer.highestOneBit(stateD) ^ stateD;
      }
      stateB = stateD + stateC * stateC;
      // The cast keeps the low 8 bits of (rotateLeft(stateB, 28) - stateC) ^ stateA.
      out[i] = (byte) (Integer.rotateLeft(stateB, 28) - stateC ^ stateA);
    }
    return out;
  }

  /**
   * Buckets the first 32 values, visited from last to first, under keys 0..3 of a LinkedHashMap.
   * Buckets appear in the order they first receive a value rather than in numeric order. Each list
   * holds value ^ stateB in visit order.
   */
  public Map<Integer, List<Integer>> groupOrdered(int[] values) {
    int acc = seed;
    int reversed = Integer.reverseBytes(acc);
    int stateA = 769519756;
    int stateB = reversed ^ 0x2DDDF08C;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int value = values[n - 1 - i];
      // Two rounds, with round 1 first and then round 0. round enters through (mix | round).
      for (int round = 1; round >= 0; round--) {
        int mix = stateA + (Integer.rotateLeft(stateB, value & 31) ^ Integer.rotateRight(stateB, acc & 31));
        // Parsed as stateA = mix - ((acc - stateB) + ((mix | round) ^ (mix & 0x321))).
        stateA = mix - (acc - stateB + ((mix | round) ^ mix & 0x321));
      }
      for (int k = 0; k < 4; k++) {
        stateB -= (acc >> (stateB & 31)) + (Integer.reverseBytes(value) ^ stateA);
        // Parsed as acc -= (seed | acc) ^ (acc & 0x18F).
        acc -= (seed | acc) ^ acc & 0x18F;
      }
      int rot = Integer.rotateLeft(acc, acc & 31);
      stateA = ((stateB | acc) ^ stateB & 0x20B ^ rot - (stateA ^ seed)) - (acc << (seed & 31));
      // The mask clears the sign bit, so the bucket is in 0..3.
      int bucket = ((Integer.rotateLeft(stateA, 25) - stateB ^ acc) & 0x7FFFFFFF) % 4;
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      list.add(Integer.valueOf(value ^ stateB));
    }
    return groups;
  }

  /**
   * Mixes a single int with seed. stateC is fixed after the first loop, and the second loop feeds
   * it into stateA and stateD three times.
   */
  public int foldInt(int value) {
    int stateA = value ^ seed;
    int stateB = 0x2DDDF34F ^ Integer.reverse(stateA);
    Integer.rotateLeft(stateB, stateB & 31);
    for (int k = 0; k < 2; k++) {
      // Parsed as stateB += bitCount(stateB) ^ stateB ^ ((seed | stateA) ^ (stateA & 0x2C)).
      stateB += Integer.bitCount(stateB) ^ stateB ^ ((seed | stateA) ^ stateA & 0x2C);
    }
    // Parsed as (stateB >>> (seed & 31)) + (stateB ^ bitCount(seed)).
    int stateC = (stateB >>> (seed & 31)) + (stateB ^ Integer.bitCount(seed));
    int stateD = stateC ^ stateA;
    for (int round = 0; round < 3; round++) {
      stateA -= Integer.lowestOneBit(stateD) ^ stateC;
      stateD ^= seed * stateC;
    }
    // Evaluated as stateA ^ (rotateLeft(stateD, 29) + stateC).
    return stateA ^ Integer.rotateLeft(stateD, 29) + stateC;
  }

  /**
   * Produces min(length, 32) ints. Each entry comes from seed and the state carried over from
   * earlier positions.
   */
  public int[] mixInts(int[] values) {
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int stateA = 769520080;
    int stateB = reversed ^ 0x2DDDF1D0;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int value = values[i];
      int[] parts = new int[2];
      int stateC = stateB ^ Integer.rotateRight(acc, stateA & 31) - (stateA - acc);
      int stateD = acc - (stateA + acc);
      stateB = stateC - ((Integer.highestOneBit(seed) ^ stateA) + (Integer.bitCount(stateA) ^ stateA));
      // Parsed as stateD ^ ((reverse(stateB) ^ stateA) - (stateD >> (stateD & 31))).
      acc = stateD ^ (Integer.reverse(stateB) ^ stateA) - (stateD >> (stateD & 31));
      stateA += (acc + stateB) * 823 + (acc + seed);
      parts[0] = stateA - seed;
      parts[1] = (stateA | stateA) ^ stateA & 0x329;
      for (int k = 0; k < 2; k++) {
        // parts is fixed before this loop, so each round xors in (parts[k] + stateA) * 725 + (seed
        // + stateB) from the same stateA and stateB.
        acc ^= (parts[k] + stateA) * 725 + (seed + stateB);
      }
      out[i] = Integer.rotateLeft(stateA, 25) - stateB ^ acc;
    }
    return out;
  }

  /**
   * Follows the same scaling rule as scaleValues for the first 32 values: each is multiplied by a
   * factor in 1..128 and divided by |stateB| + 1, with the double's low 32 bits feeding acc.
   */
  public double[] scaleDoubles(double[] values) {
    int acc = seed;
    int reversed = Integer.reverseBytes(acc);
    int stateA = 769520035;
    int stateB = reversed ^ 0x2DDDF1A3;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int low = (int) Double.doubleToLongBits(values[i]);
      // Parsed as acc ^ ((stateB - acc) + (reverse(seed) ^ acc)).
      int mix = acc ^ stateB - acc + (Integer.reverse(seed) ^ acc);
      stateB += stateB - mix - (stateA + stateB);
      acc = mix - (mix >>> (low & 31) ^ ((stateB | low) ^ stateB & 0x21D));
      for (int k = 0; k < 4; k++) {
        stateA ^= stateB;
        stateB ^= stateA ^ stateA;
      }
      // stateA - (stateA + stateA) negates stateA. Integer.MIN_VALUE stays unchanged because
      // negation wraps.
      stateA -= stateA + stateA;
      out[i] = values[i] * (((Integer.rotateLeft(stateA, 21) - stateB ^ acc) & 0x7F) + 1.0)
          / (Math.abs((double) stateB) + 1.0);
    }
    return out;
  }

  /**
   * Builds two positive longs from the arguments plus low bytes of derived state, takes their
   * greatest common divisor, and xors it with an int mix.
   */
  public long gcdMix(int first, int second) {
    int stateA = first ^ second ^ seed;
    Integer.reverseBytes(stateA);
    int stateB = Integer.bitCount(stateA) ^ 0x2DDDEF8C;
    int stateC = stateB - stateA;
    int stateD = stateA - (((stateB | seed) ^ stateB & 0x211) - ((seed | stateA) ^ stateA & 0x326));
    for (int k = 0; k < 4; k++) {
      stateD ^= ((stateC | seed) ^ stateC & 0x11E) - (seed ^ stateB);
    }
    int stateE = stateC - first ^ Integer.rotateLeft(stateD, first & 31);
    // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding the
    // low byte plus 1 makes x at least 1; for example, first = 12 with stateD & 0xFF = 3 gives x =
    // 16.
    long x = Math.abs((long) first) + (stateD & 0xFF) + 1L;
    // y is likewise at least 1, so the first remainder never divides by zero. For example, second
    // = 20 with a low byte of 3 gives y = 24, and the loop then yields 8.
    long y = Math.abs((long) second) + (stateE & 0xFF) + 1L;
    // Euclid's algorithm on the two derived values
    while (y != 0L) {
      long rest = x % y;
      x = y;
      y = rest;
    }
    // The int mix is stateD ^ (rotateLeft(stateE, 20) - stateB). It is sign-extended to long, so
    // when it is negative the upper 32 bits of the gcd are inverted.
    return x ^ (stateD ^ Integer.rotateLeft(stateE, 20) - stateB);
  }

  /**
   * Blends two ints with seed. second enters only through the opening xor, while first is used
   * again in stateE and in the switch selector.
   */
  public int blendPair(int first, int second) {
    int stateA = second ^ first ^ seed;
    int stateB = Integer.reverse(stateA) ^ 0x2DDDF2AA;
    int stateC = 0x2DDDF2AA ^ stateA >>> (stateB & 31);
    for (int k = 0; k < 4; k++) {
      // Signed comparison of rotated stateA against stateA. stateB changes in the first branch,
      // which also changes the rotation count.
      if (Integer.rotateLeft(stateA, stateB & 31) >= stateA) {
        stateB -= ((stateC | stateC) ^ stateC & 0x358) - (stateA >>> (stateA & 31));
      } else {
        int mix = Integer.reverse(stateB) ^ stateC;
        // k & 31 equals k here, so the rotation count is 0..3.
        stateA = Integer.rotateRight(stateA, k & 31) ^ mix;
      }
    }
    int stateD = stateB - (stateC + stateC) * 463;
    int stateE = stateD + ((stateC + first) * 519 + (stateD + stateC));
    // Parsed as ((first | stateA) ^ (stateA & 0xE3)) & 3. The values 2 and 3 take the default
    // branch.
    switch (((first | stateA) ^ stateA & 0xE3) & 3) {
      case 0:
        stateE ^= ((stateA | seed) ^ stateA & 0x71) + ((seed | stateE) ^ stateE & 0x21F);
        break;
      case 1:
        stateA += stateA - seed - Integer.rotateRight(stateC, stateA & 31);
        break;
      default:
        stateC ^= (stateC | stateE) ^ stateC & 0x23A;
        break;
    }
    // Evaluated as (rotateLeft(stateC, 14) - stateE) ^ stateA.
    return Integer.rotateLeft(stateC, 14) - stateE ^ stateA;
  }

  public int twistInt(int value) {
    int stateA = seed ^ value;
    int stateB = Integer.reverse(stateA) ^ 0x2DDDF039;
    int stateC = 769519673 - (Integer.bitCount(seed) ^ stateB) - (Integer.highestOneBit(stateB) ^ stateB);
    int stateD = stateB >> (stateA & 31);
    for (int round = 2; round >= 0; round--) {
      // Parsed as (highestOneBit(seed) ^ stateC) <= stateA. The first branch changes stateC, which
      // can change later rounds.
      if ((Integer.highestOneBit(seed) ^ stateC) <= stateA) {
        stateC = Integer.reverseBytes(stateC) ^ stateA;
      } else {
        // stateD ^ (stateD ^ round) equals round, so this sets stateD to 2, 1 or 0.
        stateD ^= stateD ^ round;
      }
    }
    int stateE = stateA + (((value | stateA) ^ stateA & 0x26F) + (stateA + stateD) * 869);
    for (int k = 0; k < 4; k++) {
      // (stateC ^ stateC) is 0, so this tests stateC < 0. stateC is fixed in this loop, so all
      // four rounds take the same branch.
      if ((stateC ^ stateC) > stateC) {
        stateE -= (seed + stateC) * 11 - (stateE + stateE) * 761;
      } else {
        stateE ^= Integer.reverseBytes(stateC) ^ stateC;
      }
    }
    // Evaluated as (rotateLeft(stateC, 25) + stateD) ^ stateE.
    return Integer.rotateLeft(stateC, 25) + stateD ^ stateE;
  }

  /**
   * Fills 16 counters over min(length, 64) steps, with each step adding 1..4 to one counter, so
   * the total is between n and 4n. The arithmetic uses only seed and the step count, so two inputs
   * of the same capped length give the same counts.
   */
  public int[] histogramReversed(String input) {
    int acc = seed;
    int stateA = Integer.bitCount(acc) ^ 0x2DDDEFB2;
    input = (input == null) ? "" : input;
    int n = Math.min(input.length(), 64);
    int[] counts = new int[16];
    for (int i = 0; i < n; i++) {
      input.charAt(n - 1 - i);
      int stateB = stateA - (acc - acc);
      int sum = stateB + (acc + seed);
      stateB = sum - (sum - acc - (769519538 >>> (seed & 31)));
      stateA = stateB - (acc + seed + (seed ^ 0x2DDDEFB2));
      int mix = acc + (stateA + stateA - (acc ^ stateA));
      acc = mix - (mix - stateA - (mix ^ mix));
      // The mask makes the index non-negative before % 16. The increment is (stateA & 3) + 1; for
      // example, low bits 10 add 3.
      counts[((Integer.rotateLeft(769519538, 26) - stateA ^ acc) & 0x7FFFFFFF) % 16] += (stateA & 3) + 1;
    }
    return counts;
  }

  public int shiftMix(int value) {
    int stateA = seed ^ value;
    // stateA ^ stateA is 0, so stateB = stateA - rotateLeft(stateA, k), where k =
    // (bitCount(stateA) ^ 0x2DDDF29A) & 31.
    int stateB = stateA - Integer.rotateLeft(stateA, (Integer.bitCount(stateA) ^ 0x2DDDF29A) & 31) + (stateA ^ stateA);
    int stateC;
    // Signed comparison, so a negative stateA always takes the else branch.
    if (1744830464 < stateA) {
      stateC = (value + 769520282) * 765 + (stateB & 0x20F ^ (stateB | stateB));
      stateA ^= ((0x2DDDF29A | stateC) ^ 0x80) - Integer.rotateLeft(stateC, stateC & 31);
    } else {
      stateC = stateB + ((stateB ^ stateA) - 769520282 * value);
    }
    // Evaluated as stateA ^ (rotateLeft(reverse(stateA) ^ stateC, 2) - stateC).
    return stateA ^ Integer.rotateLeft(Integer.reverse(stateA) ^ stateC, 2) - stateC;
  }

  /**
   * Mixes value with seed in straight-line code plus four updates of stateB. stateC is set once as
   * stateB shifted left by stateA & 31.
   */
  public int rotateMix(int value) {
    int stateA = Integer.reverse(value ^ seed) ^ 0x2DDDF28C;
    // stateA ^ stateA is 0, so stateB starts at 769519268 + 0 for every input.
    int stateB = 769520268 + (stateA ^ stateA);
    int stateC = stateB << (stateA & 31);
    for (int k = 0; k < 4; k++) {
      // Parsed as stateB += (stateB | stateC) ^ (stateB & 0x22A). stateC stays fixed across the
      // rounds.
      stateB += (stateB | stateC) ^ stateB & 0x22A;
    }
    // Evaluated as stateC ^ (rotateLeft(stateB - (...), 13) - stateA).
    return stateC ^ Integer.rotateLeft(stateB - ((stateA + seed) * 647 - Integer.rotateLeft(stateA, seed & 31)), 13) - stateA;
  }

  /**
   * Hashes the first 64 characters of text, read last to first, into three states seeded from
   * source and seed. Null text hashes the same as the empty string.
   */
  public int hashReversed(String text, int source) {
    int stateA = source ^ seed;
    int reversed = Integer.reverse(stateA);
    int stateB = 769519785;
    int stateC = reversed ^ 0x2DDDF0A9;
    text = (text == null) ? "" : text;
    int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(n - 1 - i);
      int mix = stateA + (stateA ^ ch);
      stateA = mix - (Integer.rotateLeft(stateB, stateC & 31) + (mix + stateB) * 601);
      // stateB is fixed inside this loop, so after the last round, round 0, stateA is stateB with
      // the 0x4C bits cleared.
      for (int round = 3; round >= 0; round--) {
        // Each round reads the stateA left by the previous round.
        stateC = (stateC ^ Integer.bitCount(stateC)) + (stateA + stateB);
        stateA = (stateB | round) ^ stateB & 0x4C;
      }
      // Parsed as stateB + ((ch * stateB) ^ (stateA + stateB)).
      int sum = stateB + (ch * stateB ^ stateA + stateB);
      stateB = sum + (seed * stateC + ((sum | stateA) ^ sum & 0x44))
          - (stateA - stateC ^ Integer.rotateRight(stateA, stateA & 31));
    }
    // Evaluated as (rotateLeft(stateB, 1) + stateC) ^ stateA.
    return Integer.rotateLeft(stateB, 1) + stateC ^ stateA;
  }

  /**
   * Same gcd scheme as gcdMix, with different derived state supplying the low bytes and the final
   * xor.
   */
  public long gcdMixSeeded(int first, int second) {
    int stateA = first ^ second ^ seed;
    int stateB = Integer.reverse(stateA) ^ 0x2DDDF1B6;
    int stateC = 769520054 + 769520054 * stateA;
    int stateD = stateB ^ Integer.rotateLeft(stateA, stateB & 31);
    int stateE = stateC - (stateD >> (stateC & 31));
    int stateF = stateA ^ (stateD << (stateA & 31) ^ stateA * stateD);
    Integer.highestOneBit(stateD);
    for (int k = 0; k < 3; k++) {
      // seed cancels, so each round sets stateE to -stateE. Three rounds leave it negated once.
      stateE -= stateE + seed + (stateE - seed);
    }
    // As in gcdMix, x and y are each at least 1, so the loop cannot divide by zero.
    long x = Math.abs((long) first) + (stateF & 0xFF) + 1L;
    long y = Math.abs((long) second) + (stateE & 0xFF) + 1L;
    // Euclid's algorithm on the two derived values
    while (y != 0L) {
      long rest = x % y;
      x = y;
      y = rest;
    }
    // The int mix is stateF ^ (rotateLeft(stateE, 15) - stateD). It is sign-extended before the
    // xor with the gcd.
    return x ^ (stateF ^ Integer.rotateLeft(stateE, 15) - stateD);
  }

  /**
   * Computes one mixed int for each of the first 32 inputs, then selection-sorts them as signed
   * ints, ascending or descending when the flag is set. The result holds the mixed values, not the
   * inputs.
   */
  public int[] sortedMix(int[] values, boolean descending) {
    int acc = seed;
    int stateA = Integer.bitCount(acc) ^ 0x2DDDEFBA;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int value = values[i];
      int sum = stateA + (seed + acc);
      // acc >>>= 26 leaves acc in 0..63 at this point.
      acc >>>= 26;
      // sum + (769519546 - sum) equals 769519546 in wrapping arithmetic, so stateA restarts from
      // that constant for every element.
      stateA = sum + (769519546 - sum);
      for (int round = 2; round >= 0; round--) {
        acc -= (Integer.bitCount(acc) ^ acc) - (acc + stateA) * 297;
        stateA += stateA + round + acc * round;
      }
      // rotateLeft(x, 0) is x, so this tests acc != 769519546.
      if (Integer.rotateLeft(769519546, 0) != acc) {
        stateA = (stateA + value) * 967 + (acc + 769519546) * 189;
      } else {
        acc ^= acc ^ 0x2DDDEFBA;
      }
      out[i] = Integer.rotateLeft(769519546, 3) - stateA ^ acc;
    }
    // selection sort of the mixed values
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        // For {5, -1, 3}, ascending gives {-1, 3, 5} and descending gives {5, 3, -1}.
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Cuts the first 64 characters, read last to first, into pieces that close when bit 0 of a
   * per-character mix is clear. Joining the array gives the reversed prefix.
   */
  public String[] splitReversedPairs(String input) {
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int stateA = 769519921;
    int stateB = reversed ^ 0x2DDDF131;
    input = (input == null) ? "" : input;
    int n = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = input.charAt(n - 1 - i);
      int stateC = stateA + (acc >> (seed & 31));
      stateB -= ((stateC | c) ^ stateC & 0x18) + (acc + stateB);
      // Parsed as reverse(stateC) ^ acc ^ (acc + stateC).
      stateA = Integer.reverse(stateC) ^ acc ^ acc + stateC;
      int stateD = acc - (seed + acc) * 789;
      for (int round = 1; round >= 0; round--) {
        // Parsed as stateD += ((stateA | stateD) ^ (stateA & 0xD8)) - (stateA - c).
        stateD += ((stateA | stateD) ^ stateA & 0xD8) - (stateA - c);
        stateB ^= ((stateB | round) ^ stateB & 0xDC) + (Integer.lowestOneBit(seed) ^ stateB);
      }
      acc = stateD + ((stateA ^ stateD) - ((seed | stateA) ^ stateA & 0x346));
      cur.append(c);
      if (((Integer.rotateLeft(stateA, 25) ^ acc ^ stateB) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Fills 14 counters over the first 64 characters in order, with each step adding 1..4 to one
   * counter chosen from state that includes the character.
   */
  public int[] histogramChars(String input) {
    int acc = seed;
    int reversed = Integer.reverseBytes(acc);
    int stateA = 769519538;
    int stateB = reversed ^ 0x2DDDEFB2;
    input = (input == null) ? "" : input;
    int n = Math.min(input.length(), 64);
    int[] counts = new int[14];
    for (int i = 0; i < n; i++) {
      char ch = input.charAt(i);
      int stateC = acc - ((stateA << (stateA & 31)) - (acc + stateA) * 995);
      // Parsed as (stateB >> (ch & 31)) ^ (stateB + stateA).
      stateB = stateB >> (ch & 31) ^ stateB + stateA;
      // Parsed as ((stateA + ch) * 107) & 3.
      switch ((stateA + ch) * 107 & 3) {
        case 0:
          stateC ^= ch;
          break;
        case 1:
          stateB ^= stateA - ch;
          break;
        case 2:
          stateB += (Integer.reverse(stateA) ^ stateB) + (stateC - ch);
          break;
        case 3:
          stateA -= Integer.rotateRight(stateB, stateB & 31);
          break;
        default:
          stateC -= Integer.highestOneBit(stateB) ^ stateA ^ Integer.rotateRight(stateA, stateC & 31);
          break;
      }
      // Parsed as ((stateA ^ (stateB ^ seed)) >> (seed & 31)) ^ ((stateC + stateB) * 807).
      stateA = (stateA ^ (stateB ^ seed)) >> (seed & 31) ^ (stateC + stateB) * 807;
      acc = stateC - ((stateA | stateC) ^ stateA & 0x78);
      // The mask clears the sign bit so the index is in 0..13. The increment is (stateB & 3) + 1.
      counts[((Integer.rotateLeft(stateA, 18) + stateB ^ acc) & 0x7FFFFFFF) % 14] += (stateB & 3) + 1;
    }
    return counts;
  }

  /**
   * Derives one output byte for each of the first 32 input bytes, using state seeded from source
   * and seed that carries across bytes.
   */
  public byte[] encodeBytes(byte[] data, int source) {
    int stateA = source ^ seed;
    int bits = Integer.bitCount(stateA);
    int stateB = 769519719;
    int stateC = bits ^ 0x2DDDF067;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = data[i];
      for (int k = 0; k < 3; k++) {
        // Wrapped comparison of seed + stateC against stateA. stateA changes in the first branch,
        // so rounds can differ.
        if (seed + stateC > stateA) {
          stateA += stateB ^ stateA ^ ((stateA | stateB) ^ stateA & 0x48);
        } else {
          stateC += stateB - stateB;
        }
      }
      int shift = stateA & 31;
      int stateD = (stateA << shift) + (stateB + stateC);
      int byteShift = v & 31;
      int stateE = stateC - ((stateC + stateA) * 903 - (stateA >>> byteShift));
      int stateF;
      // Signed comparison of the wrapped sum seed + stateE.
      if (seed + stateE <= 22) {
        stateA ^= Integer.rotateRight(stateA, shift);
        stateF = stateE + (stateD - stateD);
      } else {
        // Parsed as stateE - ((stateE | v) ^ (stateE & 0x211)).
        stateF = stateE - ((stateE | v) ^ stateE & 0x211);
      }
      stateC = stateF + (stateD + (v * stateD - Integer.rotateRight(stateA, byteShift)) + stateF) * 579;
      stateB = Integer.rotateRight(stateC, seed & 31) - (stateA << (seed & 31));
      // The cast keeps the low 8 bits of (rotateLeft(stateB, 24) - stateC) ^ stateA.
      out[i] = (byte) (Integer.rotateLeft(stateB, 24) - stateC ^ stateA);
    }
    return out;
  }

  /**
   * Maps the first 32 ints to outputs with state chained across elements. Each value sets the
   * shift count value & 31 and is added in the branch taken when the product is zero.
   */
  public int[] mixIntsChained(int[] values) {
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int stateA = 769519595;
    int stateB = reversed ^ 0x2DDDEFEB;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int value = values[i];
      int sum = stateA + stateB;
      // sum * 655 - sum * 355 equals sum * 300 in wrapping arithmetic.
      acc = acc * acc - (sum * 655 - sum * 355);
      int stateC = acc ^ stateB;
      stateB += stateC - seed - (stateC >>> (value & 31));
      // The product wraps, so it is zero when either factor is zero or when its low 32 bits are
      // all zero, as with 65536 * 65536.
      if (stateC * acc == 0) {
        stateC += stateB * stateB + (acc + value);
      } else {
        // Parsed as acc += (seed | stateB) ^ (stateB & 0xBA).
        acc += (seed | stateB) ^ stateB & 0xBA;
      }
      stateA = acc - stateC;
      out[i] = Integer.rotateLeft(stateA, 11) ^ acc ^ stateB;
    }
    return out;
  }

  /**
   * Buckets the first 32 values, visited from last to first, under keys 0..14 of a TreeMap in
   * ascending key order. Each list holds value ^ stateB in visit order.
   */
  public Map<Integer, List<Integer>> groupFifteen(int[] values) {
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int stateA = 769520287;
    int stateB = reversed ^ 0x2DDDF29F;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int value = values[n - 1 - i];
      stateA ^= Integer.reverse(acc) ^ acc;
      acc ^= (Integer.bitCount(value) ^ stateB) - (stateA >>> (stateA & 31));
      // stateB - (stateB + stateB) negates stateB.
      stateB -= stateB + stateB;
      int round = 4;
      do {
        // Parsed as ((acc | stateA) ^ (acc & 0x106)) <= round, a signed comparison against 4, 3,
        // 2, then 1.
        if (((acc | stateA) ^ acc & 0x106) <= round) {
          stateA -= Integer.reverse(stateA) ^ stateB;
        } else {
          acc += acc >>> (acc & 31);
        }
      } while (--round > 0);
      // The mask clears the sign bit so the bucket is in 0..14.
      int bucket = ((Integer.rotateLeft(stateA, 9) + stateB ^ acc) & 0x7FFFFFFF) % 15;
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      list.add(Integer.valueOf(value ^ stateB));
    }
    return groups;
  }

  /**
   * Follows the same scaling rule as scaleValues for the first 32 values, with the double's low 32
   * bits multiplied into stateA.
   */
  public double[] scaleDoublesSeeded(double[] values) {
    int acc = seed;
    int reversed = Integer.reverseBytes(acc);
    int stateA = 769520022;
    int stateB = reversed ^ 0x2DDDF196;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int low = (int) Double.doubleToLongBits(values[i]);
      Integer.rotateLeft(acc, seed & 31);
      for (int k = 0; k < 3; k++) {
        // stateA is fixed here and acc ^ acc is 0, so three xors by the same value leave the same
        // result as one.
        stateB ^= (Integer.bitCount(stateA) ^ stateA) - (acc ^ acc);
      }
      // A low word of 0, as for 1.0 or 2.0, sets stateA to 0.
      stateA *= low;
      int stateC = stateB - (acc ^ stateB);
      int round = 2;
      do {
        if ((stateC ^ stateA) >= round) {
          acc = Integer.rotateLeft(acc, stateC & 31);
        } else {
          acc ^= stateA << (stateC & 31);
        }
      } while (--round > 0);
      // Parsed as stateC ^ (((low + stateA) * 493) ^ (stateC * low)).
      int stateD = stateC ^ ((low + stateA) * 493 ^ stateC * low);
      stateB = stateD + ((stateA | stateA) ^ stateA & 0xF3 ^ acc - stateD);
      out[i] = values[i] * (((Integer.rotateLeft(stateA, 21) - stateB ^ acc) & 0x7F) + 1.0)
          / (Math.abs((double) stateB) + 1.0);
    }
    return out;
  }

  /**
   * Scans the first 32 values and returns the index of the last position whose mixed state equals
   * target. It returns -1 when no position matches or values is null or empty. The comparison is
   * against derived state, not values[i] directly.
   */
  public int findMatchIndex(int[] values, int target) {
    int stateA = seed ^ target;
    int bits = Integer.bitCount(stateA);
    int stateB = 769519552;
    int stateC = bits ^ 0x2DDDEFC0;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int stateD = stateA - (values[i] + stateB);
      // stateB ^ (R ^ stateB) equals R, so stateB becomes reverseBytes(seed) for every element.
      stateB ^= Integer.reverseBytes(seed) ^ stateB;
      int round = 4;
      do {
        // Signed comparison of a wrapping product.
        if (stateC * stateD >= stateB) {
          stateD -= (stateD + stateB) * 683;
        } else {
          stateB += Integer.rotateRight(stateC, stateC & 31);
        }
      } while (--round > 0);
      int stateE = stateD + (Integer.reverse(seed) ^ stateD);
      int stateF = stateE - (stateB - stateE);
      for (int k = 0; k < 2; k++) {
        stateF -= (seed + stateB) * 513;
        stateC -= Integer.rotateLeft(stateC, stateF & 31) ^ ((stateF | stateF) ^ stateF & 0x35E);
      }
      stateA = stateF ^ Integer.rotateLeft(stateC, stateB & 31);
      if ((Integer.rotateLeft(stateB, 1) ^ stateA ^ stateC) == target) {
        // There is no break, so a later match replaces an earlier one, and the state keeps
        // advancing for every element.
        found = i;
      }
    }
    return found;
  }

  /**
   * Fills 4 counters, adding 1..4 per step over min(length, 64) steps. The arithmetic uses only
   * seed and the step count, so inputs of the same capped length give the same counts.
   */
  public int[] histogramFour(String input) {
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int stateA = 769520233;
    int stateB = reversed ^ 0x2DDDF269;
    input = (input == null) ? "" : input;
    int n = Math.min(input.length(), 64);
    int[] counts = new int[4];
    for (int i = 0; i < n; i++) {
      input.charAt(n - 1 - i);
      int stateC = stateA - stateB * stateB;
      for (int round = 2; round >= 0; round--) {
        // Integer.reverse maps round 1 to Integer.MIN_VALUE, round 2 to 1 << 30, and round 0 to 0
        // before the xor with stateB.
        if ((Integer.reverse(round) ^ stateB) > acc) {
          acc += stateC - stateB;
        } else {
          stateB += ((stateC | stateB) ^ stateC & 0x73) + (stateC ^ acc);
        }
      }
      int mix = Integer.lowestOneBit(acc) ^ stateC;
      stateB -= mix - (acc - seed);
      acc *= stateB;
      // Parsed as stateC ^ ((acc << (stateB & 31)) - (seed ^ stateB)).
      stateA = stateC ^ (acc << (stateB & 31)) - (seed ^ stateB);
      counts[((Integer.rotateLeft(stateA, 3) - stateB ^ acc) & 0x7FFFFFFF) % 4] += (stateB & 3) + 1;
    }
    return counts;
  }

  /**
   * Cuts the first 64 characters, in order, into pieces that close when bit 2 of
   * ((rotateLeft(stateA, 4) - stateB) ^ acc) is clear. Joining the list gives back the prefix.
   */
  public List<String> splitByMask(String input) {
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int stateA = 769520180;
    int stateB = reversed ^ 0x2DDDF234;
    input = (input == null) ? "" : input;
    int n = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = input.charAt(i);
      stateA -= stateB + stateB - (stateB + acc);
      stateB ^= stateB * stateA ^ ((stateB | stateA) ^ stateB & 0x2A3);
      int stateC = (stateA ^ (stateA ^ stateA) + (acc - stateA)) - stateB * stateB;
      stateB = stateC * stateC;
      // With acc = 5 and c = 'a' (97), 5 ^ 97 is 100, so acc becomes -95.
      acc -= acc ^ c;
      for (int k = 0; k < 3; k++) {
        // Each round rotates by acc & 31, which stays fixed in this loop, and subtracts the result
        // from stateB.
        stateB -= Integer.rotateLeft(stateB, acc & 31);
      }
      stateA = stateC - (stateC << (acc & 31));
      cur.append(c);
      if ((4 & (Integer.rotateLeft(stateA, 4) - stateB ^ acc)) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Copies entries into a new LinkedHashMap in the source map's iteration order, renaming each key
   * to prefix + key + hex of a 32-bit mix. Values are converted with String.valueOf. A null map
   * gives an empty map, and a null prefix counts as "". If two generated keys are equal, the later
   * value replaces the earlier one in the first key's position.
   */
  public Map<String, String> prefixKeys(Map<String, String> entries, String prefix) {
    int acc = seed;
    int reversed = Integer.reverseBytes(acc);
    int stateA = 769520122;
    int stateB = reversed ^ 0x2DDDF1FA;
    Map<String, String> out = new LinkedHashMap<>();
    if (entries == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : entries.entrySet()) {
      // String.valueOf turns a null key into the text "null", which is then hashed and emitted.
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      stateB += (stateA >> (seed & 31)) - (acc - seed);
      switch (Integer.rotateLeft(acc, stateA & 31) & 3) {
        case 0:
          stateA -= seed;
          break;
        case 1:
          stateA += acc >>> (hash & 31);
          break;
        case 2:
          acc += acc * stateA ^ stateA >> (seed & 31);
          break;
        case 3:
          stateA = Integer.rotateRight(acc, seed & 31);
          stateA += acc + hash;
          break;
        default:
          stateB ^= (seed ^ acc) + (stateB + stateA) * 869;
          break;
      }
      // Parsed as ((stateA | acc) ^ (acc & 0x32F)) - (acc ^ reverseBytes(hash)).
      acc = ((stateA | acc) ^ acc & 0x32F) - (acc ^ Integer.reverseBytes(hash));
      stateA = (acc + acc) * 77;
      // toHexString prints the unsigned 32-bit value, so a mix of -1 becomes "ffffffff". Suffixes
      // are 1 to 8 hex digits long.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(stateA, 1) + stateB ^ acc),
          String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Cuts the first 64 characters, read last to first, into pieces that close when the low two bits
   * of the mix with acc are zero. Joining the list gives the reversed prefix.
   */
  public List<String> splitReversedTokens(String input) {
    int acc = seed;
    int stateA = Integer.bitCount(acc) ^ 0x2DDDF158;
    input = (input == null) ? "" : input;
    int n = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = input.charAt(n - 1 - i);
      for (int k = 0; k < 4; k++) {
        // The subtrahend is fixed for this character, so acc drops by 4 * (0x2DDDF158 ^ c). stateA
        // accumulates each intermediate acc.
        acc -= 0x2DDDF158 ^ c;
        stateA += acc - 769519960;
      }
      int sum = stateA + c;
      int rot = Integer.rotateLeft(sum, seed & 31);
      int[] parts = new int[3];
      int stateB = rot + (sum & 0x15D ^ (sum | seed));
      parts[0] = acc ^ 0x2DDDF158;
      parts[1] = Integer.rotateLeft(acc, seed & 31);
      parts[2] = 769519960 + acc;
      for (int k = 0; k < 3; k++) {
        // Each round reads parts[k], which was fixed before the loop, while acc changes.
        acc -= Integer.rotateLeft(stateB, acc & 31) - (parts[k] + acc);
      }
      Integer.rotateLeft(stateB, stateB & 31);
      Integer.rotateLeft(769519960, 24);
      cur.append(c);
      if (((Integer.rotateLeft(769519960, 10) ^ acc ^ 0x2D) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
      // stateA is reset to 45 after every character, so from the second character on, each step
      // starts stateA from the same value and differs only through acc and c.
      stateA = 45;
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Mixes value with seed in straight-line code plus a two-round update of stateB.
   */
  public int scrambleInt(int value) {
    int stateA = Integer.reverseBytes(value ^ seed) ^ 0x2DDDF025;
    int stateB = 769519653 + seed;
    int stateC = (stateA + stateB) * 405;
    // Parsed as stateA ^ (stateB >>> (stateC & 31)).
    int stateD = stateA ^ stateB >>> (stateC & 31);
    // Parsed as stateD + ((seed * stateC) ^ (stateD * stateC)).
    int stateE = stateD + (seed * stateC ^ stateD * stateC);
    // stateE + (stateE + stateE) is 3 * stateE with wrapping.
    int stateF = stateE + (stateE + stateE);
    Integer.bitCount(stateB);
    for (int k = 0; k < 2; k++) {
      // The shift count stateB & 31 is read again after the first round's update, so the two
      // rounds can shift by different amounts.
      stateB += stateC - stateF + (stateC << (stateB & 31));
    }
    // Evaluated as stateB ^ (rotateLeft(stateC, 7) - stateF).
    return stateB ^ Integer.rotateLeft(stateC, 7) - stateF;
  }
}
