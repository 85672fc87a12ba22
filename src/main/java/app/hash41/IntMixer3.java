/*
 * Deterministic mixing functions over ints, strings, byte, int, long and double arrays, int
 * matrices and string maps, each combining its input with the public field seed and fixed
 * constants using wrapping int arithmetic. Each method starts local accumulators (state, acc,
 * drift, k) from seed, and from key or target where it takes one. It then walks a capped prefix of
 * the input, updating those accumulators per element, and returns either per-element outputs or a
 * final fold of the accumulators. No method writes seed or keeps state between calls, so calls can
 * be made in any order, but changing seed changes every later result. mixInt also runs its
 * argument through HashMixer11 before its own mixing.
 */
package app.hash41;

import app.hash57.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic scramblers for ints, strings, arrays and maps, all keyed by {@link #seed}.
 *
 * <p>Array and string inputs are truncated to a fixed number of leading elements.</p>
 */
public final class IntMixer3 {
  /**
   * Public and mutable; every method reads it when it starts its accumulators, and several methods
   * read it again inside their loops, so changing it between calls changes all later outputs.
   */
  public int seed = 157274;
  public final long baseKey;

  public IntMixer3() {
    // Assigned once here; being final it cannot change after construction.
    baseKey = 981845371L;
  }

  /** Scramble up to 32 bytes; the output does not depend on the byte values. */
  public byte[] mixBytes(byte[] input, int key) {
    // Folding seed into the caller's key makes the same key give different output under different
    // seeds.
    int k = key ^ seed;
    // Only the popcount of k seeds state, so keys with the same number of set bits start from the
    // same state; for example k = 0b1011 and k = 0b0111 both give 3.
    int bitCount = Integer.bitCount(k);
    int acc = 981845991;
    int state = bitCount ^ 0x3a85c7e7;
    int index = 0;
    int length;
    // A null input yields an empty array, and inputs longer than 32 bytes are cut, so the output
    // length is always min(length, 32).
    if (input == null) {
      length = 0;
    } else {
      length = Math.min(input.length, 32);
    }
    byte[] out = new byte[length];
    for (; index < length; index++) {
      byte value = input[index];
      // Overflow wraps modulo 2^32, as Java int arithmetic does, so large products are expected
      // here.
      state += k * acc;
      int rounds = 4;
      // The do-while runs its body exactly four times, with rounds going 4, 3, 2, 1.
      do {
        // & binds tighter than ^, which binds tighter than |, so this compares (k | state) ^ (k &
        // 0x276) with acc as signed ints.
        if (((k | state) ^ k & 0x276) > acc) {
          state -= acc;
        } else {
          // (k | k) is k, and k ^ (k & 0xae) is k with the 0xae bits cleared, so each round adds
          // acc - seed plus that masked k.
          state += acc - seed + ((k | k) ^ k & 0xae);
        }
      } while (--rounds > 0);
      acc = acc ^ ((seed | state) ^ state & 0x289 ^ Integer.rotateLeft(state, k & 0x1f))
          ^ (k >>> (state & 0x1f) ^ (Integer.reverse(seed) ^ state));
      // + binds tighter than ^, so this is (rotateLeft(acc, 12) + state) ^ k; the cast keeps only
      // the low 8 bits, so 0x1234 becomes 0x34.
      out[index] = (byte) (Integer.rotateLeft(acc, 12) + state ^ k);
    }
    return out;
  }

  /** Mix two ints into one. */
  public int mixPair(int first, int second) {
    // XOR is symmetric, so mixed is the same when the arguments are swapped; order still matters
    // through reverse(first) below and first in spread.
    int mixed = second ^ first ^ this.seed;
    int state = Integer.reverseBytes(mixed) ^ 0x3a85c678;
    int acc = 981845624 + (Integer.reverse(first) ^ mixed ^ (Integer.highestOneBit(state) ^ state));
    // + binds tighter than &, so mode is (2 * mixed) & 3; doubling clears bit 0, so an even mixed
    // gives 0 and an odd one gives 2, for example mixed = 5 gives 10 & 3 = 2.
    int mode = mixed + mixed & 3;
    if (mode != 0) {
      if (mode != 1) {
        if (mode != 2) {
          Integer.lowestOneBit(this.seed);
        } else {
          // lowestOneBit(mixed) ^ mixed is mixed with its lowest set bit cleared.
          mixed += (Integer.lowestOneBit(mixed) ^ mixed) - (acc & 0x11c ^ (acc | state));
        }
      }
    } else {
      state = Integer.rotateLeft(mixed, acc & 0x1f) + (acc & 0x168 ^ (this.seed | acc));
    }
    int spread = mixed + first ^ state + mixed;
    int base = this.seed;
    int result;
    // The long formula is used only when mixed - seed equals state exactly; otherwise the result
    // is simply 3 * mixed with wrapping.
    if (mixed - base == state) {
      state ^= first ^ state ^ spread + state;
      result = (state | mixed) ^ state & 0x97 ^ base * state ^ mixed;
    } else {
      result = mixed + mixed + mixed;
    }
    // state ^ state is zero, so tail equals state.
    int tail = state + (state ^ state);
    // - binds tighter than ^, so the return is result ^ (rotateLeft(spread, 13) - tail).
    return result ^ Integer.rotateLeft(spread, 13) - tail;
  }

  /** Pair hash folded with the gcd of the offset operands. */
  public long hashIntPair(int left, int right) {
    int mixed = left ^ right ^ seed;
    int reverse = Integer.reverse(mixed);
    int acc = 981845982;
    int state = reverse ^ 0x3a85c7de;
    // (state | state) is state, so this reduces to state & 0x320: drift keeps only those bits and
    // lies in 0..0x320.
    int drift = state ^ ((state | state) ^ state & 0x320);
    // Works out to -drift under wrapping arithmetic.
    int delta = mixed - (mixed + drift);
    int doubled = drift + drift;
    int energy = delta + ((delta | drift) ^ delta & 0xc5) ^ doubled * 241 + doubled * 407;
    if (Integer.rotateRight(981845982, 30) < drift) {
      // drift is non-negative here, so the arithmetic shift leaves energy between 0 and 0x320.
      energy = drift >> (left & 0x1f);
      acc = 0x3a85c7de ^ seed + energy;
    } else {
      drift -= (0x3a85c7de ^ drift) + Integer.rotateLeft(drift, 30);
    }
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and adding
    // (energy & 0xff) + 1 keeps x at least 1; for example left = -5 with energy & 0xff = 3 gives x
    // = 9.
    long x = Math.abs((long) left) + (energy & 0xff) + 1L;
    long y = Math.abs((long) right) + (acc & 0xff) + 1L;
    // Euclid's algorithm
    while (true) {
      // Trace for x = 12, y = 18: the pairs go to (18, 12), (12, 6) and (6, 0), so previous holds
      // 6, the gcd, when x reaches zero; that gcd is then XORed with the sign-extended int tail.
      long previous = x;
      x = y;
      if (x == 0L) {
        return previous ^ (energy ^ Integer.rotateLeft(acc, 14) + drift);
      }
      y = previous % x;
    }
  }

  /** Count occurrences of trimmed strings, each key suffixed with a mixed hex digit. */
  public Map<String, Integer> countOccurrences(String[] words) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 981845484;
    int drift = reverseBytes ^ 0x3a85c5ec;
    // A null array counts as empty, and only the first 32 words are read.
    int count = words == null ? 0 : Math.min(words.length, 32);
    // LinkedHashMap keeps keys in first-insertion order, so the result iterates in the order keys
    // first appeared.
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String word = words[index];
      int wordHash;
      // A null word hashes as 0 and contributes an empty string as the body of its key.
      if (word == null) {
        wordHash = 0;
      } else {
        wordHash = word.hashCode();
      }
      int base = this.seed;
      int step = drift - (((drift | base) ^ drift & 0x32f) + (Integer.reverseBytes(base) ^ state));
      int next = acc - (step * wordHash + acc * step);
      // next ^ (wordHash ^ next) cancels to wordHash, so acc becomes the word's hashCode here.
      acc = next ^ (wordHash ^ next);
      drift = step * state;
      int rounds = 3;
      // Runs three times; remaining takes 2, 1 and 0 in turn and doubles as a rotation distance.
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        state += drift + acc;
        drift ^= Integer.rotateRight(acc, remaining & 0x1f) + Integer.rotateRight(acc, state & 0x1f);
        rounds = remaining;
      }
      int mode = 3 & (Integer.highestOneBit(drift) ^ state);
      int occurrences = 1;
      int delta;
      if (mode != 0) {
        if (mode != 1) {
          // Modes 2 and 3 both reach this state update; mode 1 doubles acc twice over and mode 0
          // XORs in the top bit of seed.
          state += ((drift | acc) ^ drift & 0xea) + (Integer.lowestOneBit(drift) ^ acc);
        } else {
          delta = acc + acc;
          acc += delta;
        }
      } else {
        // state - state is zero and - binds tighter than ^, so delta is highestOneBit(seed) ^ acc.
        delta = Integer.highestOneBit(this.seed) ^ acc ^ state - state;
        acc += delta;
      }
      state ^= (acc | drift) ^ acc & 0x11d;
      String raw = words[index];
      // The suffix is the hex of a value from 0 to 31, so it is one or two characters; a trimmed
      // "a" with value 26 becomes "a1a". The same word can get different suffixes at different
      // positions and be counted under separate keys.
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 18) + drift ^ state) & 0x1f);
      Integer previous = counts.get(key);
      // A repeated key adds one to its earlier count, so two hits on the same key store 2.
      if (previous != null) {
        occurrences = 1 + previous.intValue();
      }
      counts.put(key, occurrences);
    }
    return counts;
  }

  /** Map up to 64 chars, read from the end, to printable chars in the range 32..95. */
  public String scrambleString(String value) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 981845856;
    int drift = bitCount ^ 0x3a85c760;
    // A null value is treated as empty, which yields an empty result.
    if (value == null) {
      value = "";
    }
    int length = Math.min(value.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < length; index++) {
      // Characters are read backwards from the cap: for "abc", index 0 reads 'c'; in a
      // 70-character string the chars at 63 down to 0 are read and the last six are ignored.
      char ch = value.charAt(length - 1 - index);
      int step = acc + (drift + drift) * 59;
      state ^= drift * step - Integer.rotateRight(step, ch & 0x1f);
      int rounds = 4;
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // drift is not changed inside this loop, so all four rounds take the same branch while
        // step keeps changing.
        if ((Integer.reverseBytes(drift) ^ drift) <= 28) {
          step = this.seed * drift;
        } else {
          step += (state + state) * 789 + (step + drift);
        }
        rounds = remaining;
      }
      // - binds tighter than &, so mode is (state - step) & 3.
      int mode = state - step & 3;
      int delta;
      if (mode != 0) {
        if (mode == 1) {
          // state - 2 * state leaves state negated.
          state -= state + state;
        } else {
          delta = step + state;
          drift ^= delta;
        }
      } else {
        delta = Integer.lowestOneBit(ch) ^ state;
        drift ^= delta;
      }
      // drift ^ drift is zero, so acc is step - (seed + step) * 967.
      acc = step - ((drift ^ drift) + (this.seed + step) * 967);
      // The 6-bit value 0..63 plus 32 gives chars from ' ' (32) to '_' (95); one char is appended
      // per char read, so the output length equals min(length, 64).
      builder.append((char) (((Integer.rotateLeft(acc, 31) - drift ^ state) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /** Hash up to 64 chars of a string, read from the end, with an explicit key. */
  public int hashString(String text, int key) {
    int k = key ^ seed;
    int bitCount = Integer.bitCount(k);
    int acc = 981845760;
    int state = bitCount ^ 0x3a85c700;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    for (int index = 0; index < length; index++) {
      char ch = text.charAt(length - 1 - index);
      for (int round = 0; round < 2; round++) {
        // state ^ state is zero, so this branch is taken only while k is negative.
        if ((state ^ state) > k) {
          k -= k >> (acc & 0x1f);
        } else {
          // (state | state) ^ state & 0x1d0 is state with the 0x1d0 bits cleared.
          acc -= (state | state) ^ state & 0x1d0;
        }
      }
      int shift = ch & 0x1f;
      // >>> fills with zeros, so the shifted part does not depend on state's sign.
      int spread = (state >>> shift) + (state - ch);
      Integer.highestOneBit(acc);
      for (int round = 0; round < 2; round++) {
        state -= acc + acc - Integer.rotateRight(state, state & 0x1f);
      }
      // << binds tighter than & and ^, so this XORs spread shifted by state's low five bits, then
      // (spread | acc) ^ (spread & 0x2c4), then spread itself.
      int folded = spread << (state & 0x1f) ^ ((spread | acc) ^ spread & 0x2c4) ^ spread;
      int combined = folded + Integer.rotateLeft(folded, shift);
      // k is replaced after every character, so from the second character on it carries mixed
      // state rather than the caller's key alone.
      k = (seed ^ state) + combined;
    }
    // For empty or null text the loop is skipped and the result comes only from seed, key and the
    // starting constants.
    return Integer.rotateLeft(acc, 20) ^ k ^ state;
  }

  /** Second keyed string hash over up to 64 chars, read from the end. */
  public int digestString(String text, int key) {
    int k = key ^ this.seed;
    int reverse = Integer.reverse(k);
    int acc = 981846163;
    int state = reverse ^ 0x3a85c893;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    for (int index = 0; index < length; index++) {
      char ch = text.charAt(length - 1 - index);
      Integer.reverse(this.seed);
      Integer.bitCount(acc);
      for (int round = 0; round < 4; round++) {
        state ^= acc ^ k;
      }
      // (acc + acc) * 119 is evaluated before the XORs, giving k ^ (state ^ acc ^ 238 * acc).
      int mixed = k ^ (state ^ acc ^ (acc + acc) * 119);
      int base = this.seed;
      // The product wraps, so a large acc + seed can turn negative and flip this comparison.
      if ((acc + base) * 347 > state) {
        // mixed ^ mixed is zero; the current character enters the hash only on this branch,
        // through ch ^ state.
        mixed = mixed + ((mixed ^ mixed) + base * state) - ((ch ^ state) + (Integer.reverseBytes(acc) ^ state));
      } else {
        acc <<= state & 0x1f;
      }
      k = mixed ^ mixed * acc - (Integer.highestOneBit(acc) ^ state);
      // acc - (acc + state) leaves acc equal to -state.
      acc -= acc + state;
    }
    return Integer.rotateLeft(acc, 29) - state ^ k;
  }

  /** Scramble up to 32 ints with rolling state. */
  public int[] scrambleIntArray(int[] values) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 981845431;
    int drift = reverse ^ 0x3a85c5b7;
    int length;
    if (values == null) {
      length = 0;
    } else {
      length = Math.min(values.length, 32);
    }
    int[] out = new int[length];
    for (int index = 0; index < length; index++) {
      int value = values[index];
      Integer.lowestOneBit(this.seed);
      for (int round = 0; round < 4; round++) {
        state ^= drift * acc;
      }
      // lowestOneBit(drift) ^ drift is drift with its lowest set bit cleared.
      int step = state - ((Integer.lowestOneBit(drift) ^ drift) + drift * value);
      state = step ^ (Integer.lowestOneBit(step) ^ acc);
      // acc - acc is zero, so the bracket reduces to acc ^ reverseBytes(state), and acc becomes
      // drift + value + that.
      acc = drift + value + (acc ^ acc - acc ^ Integer.reverseBytes(state));
      if (state - drift != acc) {
        acc = (acc - value + (Integer.reverseBytes(acc) ^ drift) ^ acc) - Integer.rotateRight(state, state & 0x1f);
      } else {
        state -= acc >> (drift & 0x1f);
      }
      // Each output depends on all earlier elements through state and acc, so changing one input
      // changes that output and can change every later one.
      out[index] = Integer.rotateLeft(acc, 17) + drift ^ state;
    }
    return out;
  }

  /** Return the last index whose mixed state equals the target, or -1. */
  public int findMatchIndex(int[] values, int target) {
    // The target is folded into the starting key, but the match test below compares against the
    // raw target.
    int k = this.seed ^ target;
    int reverse = Integer.reverse(k);
    int acc = 981845832;
    int state = reverse ^ 0x3a85c748;
    int length = values == null ? 0 : Math.min(values.length, 32);
    // match is overwritten on each hit and the loop never stops early, so hits at 2 and 5 return
    // 5; -1 remains for null, empty or no hit.
    int match = -1;
    for (int index = 0; index < length; index++) {
      int value = values[index];
      int drift = acc - this.seed;
      // - binds tighter than ^, so spread is k ^ ((state << (value & 0x1f)) - (state + k)).
      int spread = k ^ (state << (value & 0x1f)) - (state + k);
      for (int round = 0; round < 3; round++) {
        int base = this.seed;
        drift -= (state + base) * 747;
        state = (spread + drift) * 385 ^ (base ^ drift);
      }
      int mixed = (state + drift) * 637 - spread * value;
      if ((drift + drift) * 267 < 15) {
        state = Integer.rotateRight(state, drift & 0x1f) ^ drift - mixed ^ state;
        mixed -= (this.seed | state) ^ state & 0x1a2;
      } else {
        drift -= (Integer.reverseBytes(this.seed) ^ mixed) + (state ^ state);
      }
      // mixed - mixed is zero, so k is mixed - (drift - seed).
      k = mixed - (drift - this.seed + (mixed - mixed));
      acc = drift ^ (k + k) * 333;
      if ((Integer.rotateLeft(acc, 12) + state ^ k) == target) {
        match = index;
      }
    }
    return match;
  }

  /** Mix up to 32 bytes with rolling feedback. */
  public byte[] cipherBytes(byte[] input, int key) {
    int k = key ^ seed;
    int bitCount = Integer.bitCount(k);
    int acc = 981845995;
    int state = bitCount ^ 0x3a85c7eb;
    int index = 0;
    int length;
    if (input == null) {
      length = 0;
    } else {
      length = Math.min(input.length, 32);
    }
    byte[] out = new byte[length];
    for (; index < length; index++) {
      byte value = input[index];
      // value is a signed byte, so bytes 0x80 to 0xff enter as -128 to -1.
      int spread = (state ^ value) + acc * value;
      int mixed = k + Integer.rotateLeft(acc, acc & 0x1f);
      acc += mixed - mixed;
      // The product wraps, so the sign of value alone does not decide this branch.
      if (mixed * value > mixed) {
        acc = mixed ^ Integer.lowestOneBit(value);
        // + binds tighter than ^, so k is the rotated spread XOR (value + acc).
        k = Integer.rotateLeft(spread, spread & 0x1f) ^ value + acc;
      } else {
        k = mixed ^ value + acc + (spread >>> (seed & 0x1f));
      }
      // spread cancels: spread - (seed + spread) is -seed under wrapping arithmetic.
      state = spread - (seed + spread);
      out[index] = (byte) (Integer.rotateLeft(acc, 13) - state ^ k);
    }
    return out;
  }

  /** Scale up to 32 doubles by factors derived from their quantized bits. */
  public double[] scrambleDoubles(double[] values) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 981845560;
    int drift = reverse ^ 0x3a85c638;
    int index = 0;
    int length;
    if (values == null) {
      length = 0;
    } else {
      length = Math.min(values.length, 32);
    }
    double[] out = new double[length];
    for (; index < length; index++) {
      // The cast keeps only the low 32 bits of the IEEE pattern; for 1.0 or 0.5 those bits are all
      // zero, so bits is 0.
      int bits = (int) Double.doubleToLongBits(values[index]);
      int mixed = state ^ drift * bits;
      state = Integer.highestOneBit(mixed) ^ acc ^ (mixed + mixed) * 859;
      if ((Integer.lowestOneBit(drift) ^ acc) < drift) {
        int step = drift - bits ^ ((state | bits) ^ state & 3);
        acc = step + (step + drift + ((bits | drift) ^ drift & 0x379));
      } else {
        state += (drift | state) ^ drift & 0x6c;
      }
      acc -= (drift + state) * 325;
      // drift is never reassigned in this method, so every element shares the denominator |drift|
      // + 1, while the numerator ranges over 1..128; the factor is positive, so signs, zeros,
      // infinities and NaN come through unchanged.
      out[index] = values[index] * (((Integer.rotateLeft(acc, 17) + drift ^ state) & 0x7f) + 1.0) / (Math.abs((double) drift) + 1.0);
    }
    return out;
  }

  /** Mix one int value, pre-hashed by {@link HashMixer11}. */
  public int mixInt(int value) {
    // A new HashMixer11 is built on each call and its mixInt result is the value mixed from here
    // on.
    int hashed = new HashMixer11().mixInt(value);
    int mixed = this.seed ^ hashed;
    int state = Integer.reverseBytes(mixed) ^ 0x3a85c6fb;
    // This loop runs exactly once.
    int rounds = 1;
    while (true) {
      int remaining = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      // 981845755 is odd, so lowestOneBit gives 1 and state is XORed with 1 ^ 0x3a85c6fb.
      state ^= Integer.lowestOneBit(981845755) ^ 0x3a85c6fb;
      // ^ binds looser than -=, so this subtracts state ^ mixed from mixed.
      mixed -= state ^ mixed;
      rounds = remaining;
    }
    int scaled = 0x3a85c6fb ^ (981845755 + mixed) * 959;
    int base = this.seed;
    int spread = state ^ mixed * base;
    int folded = mixed + (spread - mixed ^ scaled + hashed);
    int result;
    if ((Integer.bitCount(base) ^ spread) >= spread) {
      // folded ^ folded is zero, so spread is cleared on this branch.
      spread = folded ^ folded;
      // scaled cancels and the mask term is folded with bits 0x32e cleared, so result is hashed +
      // (folded & ~0x32e).
      result = scaled - (scaled - hashed - ((folded | folded) ^ folded & 0x32e));
    } else {
      result = scaled ^ (this.seed ^ scaled ^ ((spread | folded) ^ spread & 0x245));
    }
    // - binds tighter than ^, so the return is (rotateLeft(result, 19) - spread) ^ folded.
    return Integer.rotateLeft(result, 19) - spread ^ folded;
  }

  /** Mix one int value through four derived lanes. */
  public int mixSeed(int value) {
    int[] lanes = new int[4];
    int k = seed ^ value;
    int bias = Integer.bitCount(k) ^ 0x3a85c7ad ^ (Integer.reverse(981845933) ^ k) + 707606238;
    int rotated = Integer.rotateRight(981845933, 13);
    int state = value * k ^ k ^ Integer.reverse(seed);
    // The chained assignment gives lanes[0] and lanes[1] the same value.
    lanes[1] = lanes[0] = state - rotated;
    lanes[2] = seed + bias;
    lanes[3] = Integer.rotateRight(state, bias & 0x1f);
    for (int index = 0; index < 4; index++) {
      // rotated cancels, so each lane adds bias - lanes[index], and over four lanes state gains 4
      // * bias minus the lane sum.
      state += rotated + bias - (lanes[index] + rotated);
    }
    // bias - (bias + bias) is -bias, and + binds tighter than ^, so state is XORed with
    // rotateLeft(rotated, 27) - bias.
    return state ^ Integer.rotateLeft(rotated, 27) + (bias - (bias + bias));
  }

  /** Finalization helper with asymmetric diffusion. */
  public int finalizeInt(int value) {
    int k = seed ^ value;
    int reverseBytes = Integer.reverseBytes(k);
    int acc = 981845885;
    int state = reverseBytes ^ 0x3a85c77d;
    int rounds = 2;
    // Two rounds, with rounds equal to 2 and then 1 in the comparison.
    do {
      if ((k + rounds) * 169 < acc) {
        k -= Integer.rotateLeft(k, state & 0x1f);
      } else {
        acc -= k + state + Integer.rotateRight(acc, k & 0x1f);
      }
    } while (--rounds > 0);
    // k ^ k is zero; since + binds tighter than ^, the return XORs k * k with the sum of state ^
    // acc and the shifted and masked k terms, then with the last bracket.
    return k * k ^ (state ^ acc) + (k ^ k) + ((k >> (seed & 0x1f)) + ((value | k) ^ k & 0x364))
        ^ (k + (k + k) * 215 ^ Integer.rotateLeft(acc, 9));
  }

  /** Return the last index whose mixed state equals the target, or -1. */
  public int locateIndex(int[] values, int target) {
    int k = this.seed ^ target;
    int bitCount = Integer.bitCount(k);
    int acc = 981845999;
    int state = bitCount ^ 0x3a85c7ef;
    int length = values == null ? 0 : Math.min(values.length, 32);
    int match = -1;
    for (int index = 0; index < length; index++) {
      int value = values[index];
      // Works out to -value.
      int delta = state - (state + value);
      int spread = delta ^ delta * k;
      // k becomes 2k - seed for each element, so later elements see a key that keeps doubling
      // modulo 2^32.
      k += k - this.seed;
      int rounds = 3;
      do {
        int step = acc + (spread + k) * 615;
        // zero is always 0, so acc is lowestOneBit(step) ^ k, and step changes each round through
        // acc.
        int zero = step ^ step;
        acc = Integer.lowestOneBit(step) ^ k ^ zero;
      } while (--rounds > 0);
      int mixed = spread + (value * acc ^ (this.seed ^ spread));
      state = mixed ^ (Integer.reverse(mixed) ^ k);
      // This loop runs exactly once.
      int passes = 1;
      while (true) {
        int remaining = passes - 1;
        if (passes <= 0) {
          break;
        }
        if (((state | acc) ^ state & 0x145) <= 9) {
          k += acc + acc;
        } else {
          int base = this.seed;
          state ^= (acc + base) * 45 - (Integer.highestOneBit(base) ^ acc);
        }
        passes = remaining;
      }
      // As in findMatchIndex, the last hit wins and -1 means no hit.
      if ((Integer.rotateLeft(acc, 1) - state ^ k) == target) {
        match = index;
      }
    }
    return match;
  }

  /** Running 64-bit hashes over up to 32 ints; each entry accumulates the previous ones. */
  public long[] runningHashes(int[] values) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 981845804;
    int drift = bitCount ^ 0x3a85c72c;
    int index = 0;
    int length;
    if (values == null) {
      length = 0;
    } else {
      length = Math.min(values.length, 32);
    }
    long[] out = new long[length];
    // total grows with wrapping long addition, so out[i] is the sum of the contributions of
    // elements 0 through i.
    long total = 0L;
    for (; index < length; index++) {
      int value = values[index];
      int step = this.seed * drift + (acc ^ drift);
      int mixed;
      if (Integer.rotateLeft(step, step & 0x1f) >= step) {
        drift ^= ((step | value) ^ step & 0xed) + (step << (this.seed & 0x1f));
        mixed = step + (Integer.bitCount(state) ^ step ^ (state + value) * 423);
      } else {
        mixed = step - (drift + state);
      }
      drift = (this.seed + state) * 557 - drift * drift;
      // state depends only on seed and the values read so far.
      state = (state + value) * 589;
      acc = drift * mixed - (mixed + value);
      // The int part is sign-extended and shifted into the high half, while acc & 0xffffffffL
      // zero-extends; acc = -1 gives low bits 0xffffffff, not a sign-filled long.
      total += (long) (Integer.rotateLeft(acc, 12) ^ state ^ drift) << 32 ^ acc & 0xffffffffL;
      out[index] = total;
    }
    return out;
  }

  /** Copy a map, rewriting each key as prefix + key + hashed hex suffix. */
  public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
    int state = this.seed;
    int acc = Integer.bitCount(state) ^ 0x3a85c5a1;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives a new empty map, not null.
    if (input == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : input.entrySet()) {
      // String.valueOf turns a null key or value into the string "null".
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      int mixed = state ^ Integer.rotateLeft(981845409, hashCode & 0x1f);
      acc += mixed ^ acc;
      state = mixed ^ ((acc | 0x3a85c5a1) ^ acc & 0x33a);
      // acc << 1 drops acc's top bit and can flip its sign before the signed comparison.
      if (acc << 1 >= hashCode) {
        acc = Integer.highestOneBit(state) ^ state ^ Integer.rotateLeft(state, 1) ^ 0x3a85c4a1;
      } else {
        state += this.seed ^ 0x3a85c5a1;
      }
      // toHexString writes 1 to 8 lowercase digits with no leading zeros; if two rewritten keys
      // collide, the later put replaces the earlier value.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(981845409, 25) - acc ^ state),
          String.valueOf(entry.getValue()));
    }
    return out;
  }

  /** Copy a map, rewriting each key as salt + key + hashed hex suffix. */
  public Map<String, String> rekeyMap(Map<String, String> input, String salt) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 981846327;
    int drift = reverse ^ 0x3a85c937;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    if (salt == null) {
      salt = "";
    }
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      // Parentheses make this drift ^ reverse(drift) ^ state.
      int mixed = drift ^ (Integer.reverse(drift) ^ state);
      acc = (acc ^ drift + hashCode) + (state ^ mixed);
      // The sum wraps, so the sign of state usually decides this test, but overflow can reverse
      // it.
      if (mixed + state > mixed) {
        state += Integer.highestOneBit(mixed) ^ state ^ (state + state) * 517;
        drift = mixed - ((mixed + hashCode) * 689 - Integer.rotateRight(mixed, this.seed & 0x1f));
      } else {
        drift = mixed + ((acc | hashCode) ^ acc & 0x37f);
      }
      int rounds = 4;
      do {
        // state ^ state is zero, so this tests drift != 0.
        if ((state ^ state) != drift) {
          state += (drift + hashCode) * 13;
        } else {
          drift -= Integer.rotateRight(state, drift & 0x1f) ^ drift - rounds;
        }
      } while (--rounds > 0);
      // The key's hashCode is XORed in last, so two keys get the same suffix only if their whole
      // mixed states agree.
      state ^= hashCode;
      out.put(salt + key + Integer.toHexString(Integer.rotateLeft(acc, 21) + drift ^ state), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /** Split up to 64 chars into segments at positions chosen by the mixed state. */
  public List<String> splitString(String value) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 981845565;
    int drift = bitCount ^ 0x3a85c63d;
    if (value == null) {
      value = "";
    }
    int length = Math.min(value.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < length; index++) {
      // Unlike scrambleString, this reads forwards from the first character.
      char ch = value.charAt(index);
      int step = state - (drift ^ acc ^ (acc + drift) * 599);
      for (int round = 0; round < 3; round++) {
        step -= acc * ch;
        acc += (step + acc) * 551;
      }
      acc ^= step;
      state = step + drift ^ (Integer.lowestOneBit(ch) ^ step);
      if ((Integer.lowestOneBit(drift) ^ acc) != 2) {
        int mixed = acc ^ drift - ch - (Integer.reverse(state) ^ state);
        acc = mixed + (drift + mixed);
      } else {
        state ^= (this.seed | state) ^ state & 0x36e;
      }
      builder = builder.append(ch);
      // A cut is made after the current char when the low bit is 0; with cuts after 'a' and 'c',
      // "abc" becomes ["a", "bc"], so segments are never empty and join back to the read prefix.
      if (((Integer.rotateLeft(acc, 24) + drift ^ state) & 1) == 0) {
        out.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Keeps chars after the last cut; empty input returns an empty list.
    if (builder.length() > 0) {
      out.add(builder.toString());
    }
    return out;
  }

  /** Fold up to 32 bytes with a selector-driven mix. */
  public byte[] foldBytes(byte[] input, int key) {
    int k = key ^ this.seed;
    int bitCount = Integer.bitCount(k);
    int acc = 981845625;
    int state = bitCount ^ 0x3a85c679;
    int index = 0;
    int length;
    if (input == null) {
      length = 0;
    } else {
      length = Math.min(input.length, 32);
    }
    byte[] out = new byte[length];
    for (; index < length; index++) {
      byte value = input[index];
      int step = k + acc + Integer.rotateRight(acc, state & 0x1f);
      int base = this.seed;
      // - binds tighter than ^, so mixed is acc ^ (state - seed).
      int mixed = acc ^ state - base;
      // (state + state) * 367 is always even, so mode is 0 or 2: 0 multiplies step by mixed, 2
      // subtracts bitCount(seed) ^ state.
      int mode = (state + state) * 367 & 3;
      int folded = mode != 0 ? mode != 1 ? step - (Integer.bitCount(base) ^ state) : step ^ (step + mixed) * 777 + (step - value) : step * mixed;
      acc = mixed - state * state;
      // state ^ state is zero, so k is folded ^ highestOneBit(acc) ^ acc.
      k = folded ^ (Integer.highestOneBit(acc) ^ acc ^ (state ^ state));
      out[index] = (byte) (Integer.rotateLeft(acc, 5) + state ^ k);
    }
    return out;
  }

  /** Hash up to 32 longs into one 64-bit value. */
  public long hashLongs(long[] values) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 981845518;
    int drift = reverse ^ 0x3a85c60e;
    int length = values == null ? 0 : Math.min(values.length, 32);
    for (int index = 0; index < length; index++) {
      long value = values[index];
      // XORs the long's high half into its low half; 0x0000000100000002 folds to 2 ^ 1 = 3.
      int folded = (int) (value ^ value >>> 32);
      int mode = ((state | state) ^ state & 0x3a3) & 3;
      if (mode != 0) {
        int delta;
        if (mode != 1) {
          if (mode == 2) {
            drift = this.seed + state - (state - drift);
          } else {
            delta = Integer.bitCount(drift) ^ state ^ ((acc | folded) ^ acc & 0x24e);
            state ^= delta;
          }
        } else {
          delta = drift << (state & 0x1f);
          state ^= delta;
        }
      } else {
        // drift ^ (drift & 0x1c) is drift with bits 0x1c cleared, so subtracting it leaves drift &
        // 0x1c.
        drift -= (drift | drift) ^ drift & 0x1c;
      }
      int step = acc - (state - folded);
      // Works out to -drift.
      int spread = step - (drift + step);
      int base = this.seed;
      int mixed = state - ((drift ^ base) + Integer.rotateRight(drift, base & 0x1f));
      state = mixed - this.seed - (mixed ^ Integer.highestOneBit(folded));
      acc = spread - (Integer.rotateRight(state, state & 0x1f) - (this.seed ^ drift));
      for (int round = 0; round < 4; round++) {
        if (acc + round == 29) {
          drift -= state * folded;
        } else {
          drift += (acc ^ drift) + ((drift | state) ^ drift & 0x6f);
        }
      }
    }
    // The high half comes from the rotated acc mixed with drift and state, the low half from acc
    // zero-extended.
    return (long) (Integer.rotateLeft(acc, 6) + drift ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /** Scramble up to 32 bytes with a four-way selector. */
  public byte[] scrambleBytes(byte[] input, int key) {
    int k = key ^ this.seed;
    int reverse = Integer.reverse(k);
    int acc = 981845993;
    int state = reverse ^ 0x3a85c7e9;
    int index = 0;
    int length;
    if (input == null) {
      length = 0;
    } else {
      length = Math.min(input.length, 32);
    }
    byte[] out = new byte[length];
    for (; index < length; index++) {
      byte value = input[index];
      int base = this.seed;
      int step;
      if (k - base == state) {
        state += (acc | state) ^ acc & 0x1b9 ^ ((state | k) ^ state & 0x3e0);
        step = acc - (state + k - base * k);
      } else {
        step = acc ^ k * k;
      }
      // step ^ lowestOneBit(step) is step minus its lowest set bit, so acc becomes
      // lowestOneBit(step); step = 12 gives 12 - 8 = 4.
      acc = step - (Integer.lowestOneBit(step) ^ step);
      int mixed = state + ((acc | k) ^ acc & 0x2fb);
      int current = this.seed;
      // 505 leaves remainder 1 when divided by 4, so mode equals (acc + seed) & 3.
      int mode = (acc + current) * 505 & 3;
      if (mode != 0) {
        if (mode != 1) {
          if (mode != 2) {
            acc -= acc << (current & 0x1f);
          } else {
            mixed += k * value - ((mixed | value) ^ mixed & 0x10a);
          }
        } else {
          // k cancels out, so k becomes seed ^ (k >>> (k & 0x1f)).
          k ^= current ^ k ^ k >>> (k & 0x1f);
        }
      } else {
        k += current * k - (acc >>> (acc & 0x1f));
      }
      // + binds tighter than ^, so state is (mixed + k) ^ (k >> (value & 0x1f)); a negative byte
      // still gives a shift of 0..31.
      state = mixed + k ^ k >> (value & 0x1f);
      out[index] = (byte) (Integer.rotateLeft(acc, 23) - state ^ k);
    }
    return out;
  }

  /** Pair hash folded with the gcd of the offset operands. */
  public long foldIntPair(int left, int right) {
    int mixed = left ^ right ^ seed;
    int bitCount = Integer.bitCount(mixed);
    int acc = 981846116;
    int state = bitCount ^ 0x3a85c864;
    int delta = mixed - Integer.rotateLeft(state, seed & 0x1f);
    // delta cancels, so spread is highestOneBit(left): 0, a single power of two, or
    // Integer.MIN_VALUE for negative left.
    int spread = delta ^ (Integer.highestOneBit(left) ^ delta);
    int rounds = 4;
    while (true) {
      int remaining = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      // Runs four times with remaining 3, 2, 1, 0; the product wraps before comparing with spread.
      if ((seed + state) * 293 >= spread) {
        acc -= state ^ acc;
      } else {
        state -= (spread + remaining) * 663;
      }
      rounds = remaining;
    }
    int energy = Integer.bitCount(state) ^ state ^ Integer.rotateRight(state, state & 0x1f);
    int mode = energy * acc & 3;
    if (mode != 0) {
      // In modes 2 and 3, energy - energy is zero and energy stays unchanged; mode 1 XORs in
      // reverse(left) ^ state.
      energy ^= mode != 1 ? energy - energy : Integer.reverse(left) ^ state;
    } else {
      acc ^= energy * energy;
    }
    long x = Math.abs((long) left) + (energy & 0xff) + 1L;
    long y = Math.abs((long) right) + (acc & 0xff) + 1L;
    // Euclid's algorithm
    while (true) {
      // Same gcd loop as hashIntPair, with both operands kept at least 1 by the added offsets.
      long previous = x;
      x = y;
      if (x == 0L) {
        return previous ^ (energy ^ Integer.rotateLeft(acc, 29) + state);
      }
      y = previous % x;
    }
  }

  /** Hash up to 32 longs, visited from the last one backwards. */
  public long hashLongsReversed(long[] values) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 981845474;
    int drift = reverseBytes ^ 0x3a85c5e2;
    int length;
    if (values == null) {
      length = 0;
    } else {
      length = Math.min(values.length, 32);
    }
    for (int index = 0; index < length; index++) {
      // Elements are visited last first: [a, b, c] is read c, b, a; longer arrays read index 31
      // down to 0.
      long value = values[length - 1 - index];
      int folded = (int) (value ^ value >>> 32);
      int rounds = 4;
      do {
        state ^= Integer.rotateRight(acc, folded & 0x1f);
        acc = acc - drift ^ (state + state) * 583;
      } while (--rounds > 0);
      int[] lanes = new int[3];
      int step = (folded + state) * 813;
      state -= step + step;
      acc = step + step * state;
      lanes[0] = acc ^ state;
      // Always zero, so its round adds drift >> 0, which is drift itself.
      lanes[1] = acc - acc;
      lanes[2] = Integer.rotateRight(acc, this.seed & 0x1f);
      for (int lane = 0; lane < 3; lane++) {
        // drift is never reassigned in this method, so every lane shifts the same starting drift
        // arithmetically.
        acc += drift >> (lanes[lane] & 0x1f);
      }
    }
    return (long) (Integer.rotateLeft(acc, 13) + drift ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /** Second int array scrambler with shift-based feedback. */
  public int[] shuffleIntArray(int[] values) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 981846152;
    int drift = bitCount ^ 0x3a85c888;
    int length;
    if (values == null) {
      length = 0;
    } else {
      length = Math.min(values.length, 32);
    }
    int[] out = new int[length];
    for (int index = 0; index < length; index++) {
      int value = values[index];
      for (int round = 0; round < 4; round++) {
        acc = (state + value) * 75 - (acc + acc);
        // (acc | acc) ^ acc & 0x66 is acc with bits 0x66 cleared.
        drift -= (acc | acc) ^ acc & 0x66;
      }
      int base = this.seed;
      int step = (acc << (base & 0x1f)) - (state + acc);
      // drift cancels, so acc becomes 2 * acc - seed.
      acc += drift + acc - (base + drift);
      state = (acc << (step & 0x1f)) - Integer.rotateRight(acc, acc & 0x1f) + step;
      out[index] = Integer.rotateLeft(acc, 1) + drift ^ state;
    }
    return out;
  }

  /** Group up to 32 masked ints into four buckets chosen by the mixed state. */
  public Map<Integer, List<Integer>> bucketInts(int[] values) {
    int state = this.seed;
    int acc = Integer.reverseBytes(state) ^ 0x3a85c5d5;
    int length = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> grouped = new LinkedHashMap<>();
    for (int index = 0; index < length; index++) {
      int value = values[index];
      // >>> fills with zeros, so a negative acc loses its sign bits here.
      acc ^= acc >>> (this.seed & 0x1f);
      int mixed = state + ((state | acc) ^ state & 0x260);
      int rounds = 1;
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        int doubled = mixed + mixed;
        if (doubled * 117 <= acc) {
          // Subtracting the negative literal adds 1405910215.
          mixed ^= (981845461 + value) * 357 - -1405910215;
        } else {
          acc -= doubled;
        }
        rounds = remaining;
      }
      state = (Integer.reverseBytes(mixed) ^ 0x3a85c5d5) + ((mixed | mixed) ^ mixed & 0x1c8);
      // Masking off the sign bit makes % 4 give 0..3; a key exists only once a value lands in that
      // bucket, in order of first use.
      int bucket = ((Integer.rotateLeft(981845461, 15) + acc ^ state) & 0x7fffffff) % 4;
      List<Integer> list = grouped.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        grouped.put(bucket, list);
      }
      // Lists hold value ^ acc, not the original values.
      list.add(value ^ acc);
    }
    return grouped;
  }

  /** Hash up to 16x16 cells of an int matrix, each row read from its end. */
  public long hashMatrix(int[][] matrix) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 981845748;
    int drift = reverseBytes ^ 0x3a85c6f4;
    // Only the first 16 rows are read, null rows are skipped, and rows may differ in length.
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] cells = matrix[row];
      if (cells != null) {
        int cols = Math.min(cells.length, 16);
        for (int col = 0; col < cols; col++) {
          // Reads the first 16 columns of the row, from the 16th back to the first.
          int cell = matrix[row][cols - 1 - col];
          int step = acc + ((this.seed + acc) * 755 ^ (Integer.reverse(acc) ^ state));
          int squared = step * step;
          // The product wraps; a cell of 1 or a state of 0 always takes the else branch.
          if (state * cell != state) {
            // drift ^ drift is zero, so state drops by drift >>> (cell & 0x1f).
            state -= (drift >>> (cell & 0x1f)) - (drift ^ drift);
            acc = squared - (((squared | drift) ^ squared & 0x1e2) + ((state | drift) ^ state & 0x394));
          } else {
            acc = squared + ((drift >>> (state & 0x1f)) - (squared << (cell & 0x1f)));
          }
          int[] lanes = new int[4];
          drift += state ^ drift;
          lanes[0] = state - acc;
          lanes[1] = drift >>> (this.seed & 0x1f);
          lanes[2] = Integer.rotateLeft(state, state & 0x1f);
          lanes[3] = drift - cell;
          for (int lane = 0; lane < 4; lane++) {
            drift ^= acc + drift - (lanes[lane] + acc) * 317;
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 4) - drift ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /** Return the last index whose mixed state equals the target, or -1. */
  public int searchIndex(int[] values, int target) {
    int k = seed ^ target;
    int reverse = Integer.reverse(k);
    int acc = 981845463;
    int state = reverse ^ 0x3a85c5d7;
    int length = values == null ? 0 : Math.min(values.length, 32);
    int match = -1;
    for (int index = 0; index < length; index++) {
      int value = values[index];
      int step = k + ((state ^ value) + (k + acc));
      int delta = acc - (state + acc + Integer.rotateRight(state, seed & 0x1f));
      // Mode 0 rotates state into step, 1 multiplies delta by state, 2 XORs into state and 3
      // subtracts value * step from state.
      int mode = (step ^ delta) & 3;
      if (mode != 0) {
        if (mode != 1) {
          if (mode != 2) {
            if (mode != 3) {
              step = state - delta;
            } else {
              state -= value * step;
            }
          } else {
            state ^= (step + step) * 231;
          }
        } else {
          delta *= state;
        }
      } else {
        step = Integer.rotateLeft(state, seed & 0x1f);
      }
      int mixed = step + ((delta | delta) ^ delta & 0x2c4 ^ Integer.rotateRight(delta, seed & 0x1f));
      // mixed ^ mixed is zero, so this branch runs when mixed is zero or negative.
      if ((mixed ^ mixed) >= mixed) {
        acc = delta + ((Integer.highestOneBit(state) ^ mixed) + (seed ^ mixed));
        state ^= (state | acc) ^ state & 0x135 ^ state * mixed;
      } else {
        acc = delta + (mixed >>> (mixed & 0x1f));
      }
      k = mixed + (((mixed | state) ^ mixed & 0x243) - (mixed >>> (mixed & 0x1f)));
      // As in the other searches, the last hit wins and -1 means no hit.
      if ((Integer.rotateLeft(acc, 17) + state ^ k) == target) {
        match = index;
      }
    }
    return match;
  }

  /** Seven-slot weighted histogram over up to 64 chars. */
  public int[] histogramChars(String text) {
    int state = this.seed;
    int acc = Integer.reverse(state) ^ 0x3a85c919;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    int[] counts = new int[7];
    for (int index = 0; index < length; index++) {
      char ch = text.charAt(index);
      // The two acc terms cancel, so acc becomes reverseBytes(ch): 'A' (0x41) gives 0x41000000.
      acc ^= Integer.reverseBytes(ch) ^ acc;
      state = (981846297 >>> (this.seed & 0x1f)) + (state + acc) + acc;
      for (int round = 0; round < 3; round++) {
        int base = this.seed;
        // The comparison is signed, so a negative acc ^ seed takes the else branch.
        if ((acc ^ base) >= 9) {
          state -= (base + state) * 727 - (acc + ch) * 959;
        } else {
          acc = (acc + base) * 931;
        }
      }
      // Slots run 0..6 and each char adds 1 to 4, so the counts sum to between length and 4 *
      // length; acc & 3 = 2 adds 3.
      counts[((Integer.rotateLeft(981846297, 22) - acc ^ state) & 0x7fffffff) % 7] += (acc & 3) + 1;
    }
    return counts;
  }

  /** Fold up to 32 longs into one 64-bit value. */
  public long foldLongs(long[] values) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 981846280;
    int drift = reverseBytes ^ 0x3a85c908;
    int length = values == null ? 0 : Math.min(values.length, 32);
    for (int index = 0; index < length; index++) {
      long value = values[index];
      int folded = (int) (value ^ value >>> 32);
      // state - state is zero, so this tests acc <= 0.
      if (state - state >= acc) {
        acc ^= acc + drift;
      } else {
        // The two state terms cancel, so state becomes (seed | state) ^ (state & 0x2db).
        state = state ^ state ^ ((this.seed | state) ^ state & 0x2db);
      }
      int mixed = state + (acc ^ drift);
      int spread = drift ^ (Integer.highestOneBit(acc) ^ mixed) - (mixed >> (folded & 0x1f));
      state = mixed + (mixed - spread);
      // spread cancels, so step equals acc.
      int step = spread ^ (spread ^ acc);
      if (Integer.rotateLeft(acc, this.seed & 0x1f) != step) {
        acc = acc << (state & 0x1f) ^ Integer.rotateLeft(step, this.seed & 0x1f);
      } else {
        state ^= (step >>> (step & 0x1f)) + Integer.rotateLeft(state, this.seed & 0x1f);
      }
      // state ^ state is zero, so drift is step minus the rotated state.
      drift = step - (Integer.rotateLeft(state, acc & 0x1f) - (state ^ state));
    }
    return (long) (Integer.rotateLeft(acc, 3) - drift ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /** Fourteen-slot weighted histogram; only the length of the string matters. */
  public int[] spreadHistogram(String text) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 981846316;
    int drift = reverse ^ 0x3a85c92c;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    int[] counts = new int[14];
    for (int index = 0; index < length; index++) {
      text.charAt(length - 1 - index);
      int step = drift - ((this.seed + acc) * 811 ^ ((drift | state) ^ drift & 0x397));
      acc -= Integer.rotateLeft(state, state & 0x1f) - ((step | step) ^ step & 0xa2);
      int mixed = this.seed ^ acc;
      int shift = acc & 0x1f;
      drift = mixed ^ acc >>> shift ^ step;
      state = (Integer.reverseBytes(acc) ^ drift) - (acc << shift);
      Integer.rotateLeft(drift, drift & 0x1f);
      for (int round = 0; round < 2; round++) {
        // drift ^ drift is zero, so each round sets drift to acc >>> (state & 0x1f).
        drift = (acc >>> (state & 0x1f)) - (drift ^ drift);
      }
      // Slots run 0..13 and each char adds 1 to 4, chosen by drift's low two bits.
      counts[((Integer.rotateLeft(acc, 7) - drift ^ state) & 0x7fffffff) % 14] += (drift & 3) + 1;
    }
    return counts;
  }

  /** Pair hash folded with the gcd of the offset operands. */
  public long combineIntPair(int left, int right) {
    int mixed = left ^ right ^ this.seed;
    int state = Integer.reverse(mixed) ^ 0x3a85c8f0;
    int base = this.seed;
    // Equals 2 * state - seed with wrapping.
    int step = state + (state - base);
    int shift = left & 0x1f;
    int spread = step - (step >> shift) ^ ((base + 981846256) * 907 ^ mixed >> (base & 0x1f));
    int folded = spread ^ spread * left + Integer.rotateLeft(981846256, shift);
    // mixed ^ mixed is zero, so energy equals mixed.
    int energy = mixed - (mixed ^ mixed);
    long x = Math.abs((long) left) + (energy & 0xff) + 1L;
    // Unlike the other pair hashes, right gets the fixed offset 241, keeping y at least 241.
    long y = Math.abs((long) right) + 240 + 1L;
    // Euclid's algorithm
    while (true) {
      long previous = x;
      x = y;
      if (x == 0L) {
        // The same gcd as before, XORed with energy ^ (rotated constant - folded).
        return previous ^ (energy ^ Integer.rotateLeft(981846256, 22) - folded);
      }
      y = previous % x;
    }
  }
}
