/*
 * Provides seeded, deterministic mixing of ints, int pairs, strings, byte, int and double arrays,
 * string arrays and string maps. Each method builds its own local state from the public seed field
 * and fixed constants, then threads that state through its input in order, so results depend on
 * element order as well as content. No method assigns a field, so calls can be made in any order,
 * and apart from delegateMix, whose first step comes from HashMixer2, the same seed and arguments
 * always give the same result. Null arrays, strings and maps are treated as empty, and generated
 * lists stop at 64 entries. Results are single ints or longs, transformed arrays, index searches
 * that return -1 when nothing matches, counting and grouping maps, and string splits whose pieces
 * rejoin the truncated input.
 */
package app.hash45;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash132.HashMixer2;

/**
 * Deterministic integer, string and array mixing routines, all keyed by {@code seed}.
 * Array inputs are capped at 32 elements and strings at 64 characters.
 */
public final class MixHasher {
  /**
   * Read by every method and assigned by none of them; because it is public and mutable, assigning
   * it changes every later output.
   */
  public int seed = 237033;
  public final long baseKey = 904000952L;

  /**
   * Mixes input with seed through a bit-reversed key, a shifted constant and four subtract rounds,
   * then picks one of two tail updates; because subtraction binds tighter than XOR, the result is
   * (rotateLeft(acc, 17) - combined) ^ shifted.
   */
  public int mixInt(int input) {
    int key = seed ^ input;
    int mixed = (Integer.reverse(key) ^ 0x35e1f95f) - key * input;
    // The constant is shifted by the low five bits of input, so input 33 shifts by 1 and input 32
    // by 0, which matches Java's own masking of int shift counts.
    int acc = 904001887 + ((904001887 << (input & 0x1f)) + (mixed + input));
    Integer.rotateLeft(key, key & 0x1f);
    Integer.lowestOneBit(key);
    Integer.highestOneBit(seed);
    // (acc | acc) ^ (acc & 0x12b) is acc with bits 0x12b cleared, so the four rounds take four
    // times that value from key, with wraparound.
    for (int round = 0; round < 4; round++) {
      key -= (acc | acc) ^ acc & 0x12b;
    }
    int combined = mixed + (acc + key ^ key - mixed);
    int tail = key - acc * input;
    // The else branch runs when the wrapped product equals combined, for example when tail is 1 or
    // combined is 0; it then folds tail with its own square instead of rewriting acc.
    if (combined * tail != combined) {
      acc = ((input | combined) ^ combined & 0x38e) - (seed ^ tail);
    } else {
      tail += tail * tail;
    }
    // The arithmetic shift count is the low five bits of acc, so when acc & 0x1f is 0, tail >> 0
    // is tail itself and shifted becomes 0.
    int shifted = tail - (tail >> (acc & 0x1f));
    return Integer.rotateLeft(acc, 17) - combined ^ shifted;
  }

  /**
   * Scales up to 32 leading values, each by a factor of 1 to 128 divided by |salt| + 1; salt,
   * state and mix carry over from one element to the next, so an output depends on all earlier
   * inputs and on their order.
   */
  public double[] transformDoubles(double[] input) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int mix = 904001440;
    int salt = reversed ^ 0x35e1f7a0;
    int count;
    if (input == null) {
      count = 0;
    } else {
      count = Math.min(input.length, 32);
    }
    double[] out = new double[count];
    for (int index = 0; index < count; index++) {
      // The long-to-int cast keeps only the low 32 bits of the IEEE bit pattern, so 1.0 and 2.0
      // both contribute 0 here.
      int bits = (int) Double.doubleToLongBits(input[index]);
      int acc = state + (((mix | salt) ^ mix & 0xe6) - (mix + bits));
      int rounds = 3;
      // rounds-- > 0 tests before it decrements, so the body runs three times; salt and mix do not
      // change inside the loop, so each pass adds the same amount to acc.
      while (rounds-- > 0) {
        int shift = salt & 0x1f;
        acc = acc + Integer.rotateLeft(salt, shift) - Integer.rotateRight(mix, shift);
      }
      salt = mix - acc;
      int sum = bits + salt;
      state = (sum + salt) * 555 + sum;
      mix ^= (seed + mix) * 305;
      // The mask applies to ((rotateLeft(mix, 20) + salt) ^ state); a masked 5 with salt -3 gives
      // input * 6.0 / 4.0. Casting salt to double before Math.abs keeps Integer.MIN_VALUE
      // positive, and because factor and divisor are both positive, zeros, NaN and infinities keep
      // their kind and sign.
      out[index] = input[index] * (((Integer.rotateLeft(mix, 20) + salt ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) salt) + 1.0);
    }
    return out;
  }

  /**
   * Folds the first characters from front to back into state, key and salt, and returns
   * rotateLeft(state, 30) ^ key ^ salt; key starts as x ^ seed, and a null or empty string returns
   * that expression on the starting values alone.
   */
  public int hashString(String s, int x) {
    int key = x ^ seed;
    int bits = Integer.bitCount(key);
    int state = 904001898;
    int salt = bits ^ 0x35e1f96a;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int pos = 0; pos < len; pos++) {
      char ch = s.charAt(pos);
      int shifted = salt >> (state & 0x1f);
      // Reads as ((shifted - ch) >>> (ch & 0x1f)) + ((shifted | key) ^ (shifted & 0xc9)), an
      // unsigned shift by the character's low five bits, so 'A' (65) shifts by 1.
      state = (shifted - ch >>> (ch & 0x1f)) + ((shifted | key) ^ shifted & 0xc9);
      int mixed = key - (Integer.lowestOneBit(state) ^ state);
      salt = mixed - mixed + (shifted - shifted);
      key = mixed + (ch * state - (Integer.reverse(salt) ^ mixed));
      // Two rounds each subtract (key + state) * 453 from salt, with wraparound.
      for (int round = 0; round < 2; round++) {
        salt -= (key + state) * 453;
      }
    }
    return Integer.rotateLeft(state, 30) ^ key ^ salt;
  }

  /**
   * Single-value mix in which the byte-reversed key sets salt, whose low five bits give one shift
   * that is used for both the left shift and the rotation, followed by three add rounds and a
   * final fold under a 4-bit left rotation.
   */
  public int mixBits(int n) {
    int key = seed ^ n;
    int swapped = Integer.reverseBytes(key);
    int salt = swapped ^ 0x35e1f664;
    int shift = salt & 0x1f;
    int acc = 904001124 + ((key << shift) + swapped);
    for (int round = 0; round < 3; round++) {
      key += salt ^ key;
    }
    int mixed = Integer.rotateLeft(acc, shift) + (key + key) ^ salt;
    // The XOR with key is applied last, after the rotated term and the subtraction chain have been
    // added.
    return Integer.rotateLeft(acc - (mixed - mixed + (Integer.reverse(mixed) ^ key)), 4)
        + (key - (mixed - (mixed >> (mixed & 0x1f))) - (n + key)) ^ key;
  }

  /**
   * Runs one update round for each of up to 64 positions and returns (rotateLeft(state, 16) +
   * salt) ^ key; key starts from x ^ seed, and its byte-reversed form seeds salt.
   */
  public int hashStringReversed(String s, int x) {
    int key = x ^ seed;
    int swapped = Integer.reverseBytes(key);
    int state = 904001628;
    int salt = swapped ^ 0x35e1f85c;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int pos = 0; pos < len; pos++) {
      s.charAt(len - 1 - pos);
      // (state | state) is state, so this is key ^ state ^ (state & 0x98) ^ (salt >>> (salt &
      // 0x1f)), because & and >>> bind tighter than ^.
      int mixed = key ^ ((state | state) ^ state & 0x98 ^ salt >>> (salt & 0x1f));
      int rounds = 4;
      // Four rounds; salt changes only when the wrapped product salt * mixed is exactly 27, and
      // otherwise mixed absorbs a rotated salt term.
      while (rounds-- > 0) {
        if (salt * mixed == 27) {
          salt -= ((state | salt) ^ state & 0x322) - state * salt;
        } else {
          mixed += Integer.rotateLeft(salt, state & 0x1f) ^ (salt + mixed) * 895;
        }
      }
      int current = seed;
      int folded = salt ^ ((state | current) ^ state & 0xb5);
      key = mixed - (current ^ folded);
      state += Integer.reverseBytes(key) ^ state;
      salt = folded + (folded + state);
      Integer.bitCount(state);
      for (int round = 0; round < 3; round++) {
        state -= state ^ state;
      }
    }
    return Integer.rotateLeft(state, 16) + salt ^ key;
  }

  /**
   * Mixes n with seed; the loop test (reverseBytes(acc) ^ bits) == bits holds exactly when acc is
   * 0, so while acc is nonzero each round subtracts bits + key from acc.
   */
  public int foldInt(int n) {
    int key = seed ^ n;
    int bits = Integer.bitCount(key) ^ 0x35e1f671;
    int acc = 0x35e1f671 ^ Integer.rotateRight(bits, seed & 0x1f) - (key << (seed & 0x1f));
    for (int round = 0; round < 3; round++) {
      if ((Integer.reverseBytes(acc) ^ bits) == bits) {
        key ^= (acc + acc) * 375 - (acc >>> (seed & 0x1f));
      } else {
        acc -= bits + key;
      }
    }
    int mixed = key - (acc - bits - (Integer.reverseBytes(seed) ^ acc));
    int rotated = Integer.rotateRight(mixed, acc & 0x1f);
    int step;
    // A signed comparison of the rotated acc with n chooses between a branch that also rewrites
    // mixed and one that builds step from the bit-reversed seed.
    if (Integer.rotateLeft(acc, rotated & 0x1f) >= n) {
      mixed -= Integer.lowestOneBit(n) ^ mixed;
      step = (n + acc) * 851;
    } else {
      step = Integer.reverse(seed) ^ rotated ^ acc * acc;
    }
    int sum = rotated + step;
    return Integer.rotateLeft(acc, 12) - sum ^ mixed;
  }

  /**
   * Derives acc, mixed and tail from a, b and seed, runs Euclid on two positive longs built from
   * |a| and |b|, and returns the gcd XORed with a fold of that state.
   */
  public long gcdHash(int a, int b) {
    int bits = Integer.bitCount(a ^ b ^ seed) ^ 0x35e1f96e;
    int acc = 0x35e1f96e ^ (904001902 + a) * bits;
    int mixed = bits + (((seed | acc) ^ acc & 0x237) - (Integer.bitCount(acc) ^ acc));
    int tail = acc ^ a;
    // Precedence gives (tail * tail) & 3, the low two bits of the wrapped square, which picks the
    // branch below.
    int selector = tail * tail & 3;
    if (selector != 0) {
      if (selector != 1) {
        if (selector != 2) {
          tail = mixed - acc + (mixed - seed);
        } else {
          acc += mixed + a;
        }
      } else {
        acc ^= (seed + acc) * 405 ^ Integer.rotateLeft(tail, acc & 0x1f);
      }
    } else {
      tail ^= Integer.rotateRight(tail, mixed & 0x1f) + ((seed | tail) ^ tail & 0x290);
    }
    if (Integer.rotateRight(acc, tail & 0x1f) <= tail) {
      acc ^= tail - tail ^ mixed * acc;
    } else {
      tail -= (tail | acc) ^ tail & 0x70;
    }
    // Adding (tail & 0xff) + 1 places x between |a| + 1 and |a| + 256; widening to long before
    // Math.abs turns Integer.MIN_VALUE into 2147483648 instead of overflowing.
    long x = Math.abs((long) a) + (tail & 0xff) + 1L;
    // In the same way y lies between |b| + 1 and |b| + 256, so neither value starts at zero and
    // the loop ends on their gcd.
    long y = Math.abs((long) b) + (acc & 0xff) + 1L;
    // Euclid's algorithm; the gcd is folded with the mixed state
    while (true) {
      long prev = x;
      x = y;
      // When the divisor reaches zero, prev holds the gcd: x = 12 and y = 18 step through (18,
      // 12), (12, 6) and (6, 0), and the method returns 6 folded with the state.
      if (x == 0L) {
        return prev ^ (tail ^ Integer.rotateLeft(acc, 9) + mixed);
      }
      y = prev % x;
    }
  }

  /**
   * Copies m into a new insertion-ordered map whose keys are prefix + key + a hex suffix; state is
   * threaded through the entries in iteration order, so the suffix depends on each key's hashCode
   * and on its position, and values are stored as their String.valueOf text.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int mix = 904001632;
    int salt = swapped ^ 0x35e1f860;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map yields an empty map, and a null prefix is treated as empty.
    if (m == null) return out;
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : m.entrySet()) {
      // String.valueOf turns a null key into the text null, which then has the same hashCode and
      // spelling as a real key "null".
      String k = String.valueOf(e.getKey());
      int hash = k.hashCode();
      mix += state << (seed & 0x1f);
      int base = state - (mix ^ mix);
      int lowered = salt - (Integer.lowestOneBit(mix) ^ salt);
      int topped = Integer.highestOneBit(base) ^ base;
      int current = seed;
      salt = lowered + (topped + (base + current));
      state = base ^ ((mix | current) ^ mix & 0x189) - Integer.rotateRight(salt, hash & 0x1f);
      int rounds = 3;
      // The do-while runs three times, with rounds 3, 2 and 1, each folding the reversed key hash
      // into salt and then salt into mix.
      do {
        salt -= Integer.reverse(hash) ^ mix;
        mix -= ((mix | mix) ^ mix & 0x123) + seed * salt;
      } while (--rounds > 0);
      // toHexString prints the unsigned value in lowercase without leading zeros, from 1 to 8
      // digits; if two entries produce the same new key, put keeps the later entry's value.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 1) ^ state ^ salt),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Scales up to 32 values in the same factor/divisor form as transformDoubles; the factor and
   * divisor for each position come from state, salt and mix, which are updated once per element.
   */
  public double[] mapDoubles(double[] input) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int mix = 904001406;
    int salt = reversed ^ 0x35e1f77e;
    int count;
    if (input == null) {
      count = 0;
    } else {
      count = Math.min(input.length, 32);
    }
    double[] out = new double[count];
    for (int index = 0; index < count; index++) {
      Double.doubleToLongBits(input[index]);
      state -= ((state | salt) ^ state & 0x277) - (Integer.highestOneBit(mix) ^ salt);
      for (int round = 0; round < 3; round++) {
        // The first branch runs only in rounds where (state + state) * 697 wraps to exactly salt;
        // otherwise salt gains a copy of itself with bits 0x3c2 cleared.
        if ((state + state) * 697 == salt) {
          salt -= seed * state + (salt + salt) * 955;
        } else {
          salt += (salt | salt) ^ salt & 0x3c2;
        }
      }
      mix -= state ^ state;
      // salt is shifted left by its own low five bits: when those bits are 0 it keeps its value,
      // and when they are 31 only its lowest bit survives, moved to the sign position.
      salt = (salt << (salt & 0x1f)) + (mix - mix);
      out[index] = input[index] * (((Integer.rotateLeft(mix, 6) - salt ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) salt) + 1.0);
    }
    return out;
  }

  /**
   * Combines a, b and seed symmetrically until the last line, where a alone adds (a + tail) * 371,
   * so swapping a and b changes only that term.
   */
  public int combineInts(int a, int b) {
    int key = b ^ a ^ seed;
    int salt = Integer.reverse(key) ^ 0x35e1f82c;
    int rounds = 4;
    // rounds is 4, 3, 2 and 1 inside the body, and enters each step as step - rounds before the
    // XOR with the constant shifted by salt's low five bits.
    do {
      int step = key - Integer.rotateLeft(904001580, key & 0x1f);
      key = step - (step - rounds ^ 904001580 << (salt & 0x1f));
    } while (--rounds > 0);
    int mixed = salt + (Integer.rotateLeft(key, seed & 0x1f) + (key - salt));
    int acc = 904001580 + ((mixed + key) * 587 - (Integer.reverse(key) ^ 0x35e1f82c));
    int tail = key - key + (acc - mixed);
    // Evaluated as (rotateLeft(acc, 12) - ((tail | acc) ^ (tail & 0x338))) ^ (tail + (a + tail) *
    // 371).
    return Integer.rotateLeft(acc, 12) - ((tail | acc) ^ tail & 0x338) ^ tail + (a + tail) * 371;
  }

  /**
   * Walks the first 64 characters from last to first, so for a 100-character string it reads
   * indexes 63 down to 0; each character moves key and state, and the method returns
   * (rotateLeft(state, 25) - salt) ^ key.
   */
  public int hashStringMix(String s, int x) {
    int key = x ^ seed;
    int bits = Integer.bitCount(key);
    int state = 904001205;
    int salt = bits ^ 0x35e1f6b5;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int pos = 0; pos < len; pos++) {
      char ch = s.charAt(len - 1 - pos);
      int mixed = key * salt - (key - key) + state;
      int shifted = key + (mixed >> (key & 0x1f));
      int rounds = 2;
      do {
        // The first branch runs exactly when mixed is negative and salt & 0x1f is nonzero, because
        // an unsigned shift then gives a nonnegative value; a shift of 0, or a nonnegative mixed,
        // takes the second branch.
        if (mixed >>> (salt & 0x1f) > mixed) {
          salt ^= seed * mixed - (mixed - shifted);
        } else {
          salt += mixed >>> (mixed & 0x1f);
        }
      } while (--rounds > 0);
      key = shifted - ch;
      state = mixed + (mixed - key - (seed + key) * 741);
      for (int round = 0; round < 3; round++) {
        // The test compares salt with bits 0x1f4 cleared against key; when it fails, the added key
        // ^ key is 0 and key stays the same.
        key += ((salt | salt) ^ salt & 0x1f4) >= key
            ? (Integer.bitCount(seed) ^ key) - key * ch
            : key ^ key;
      }
    }
    return Integer.rotateLeft(state, 25) - salt ^ key;
  }

  /**
   * Hashes seed0 with a new HashMixer2 and mixes that result, step1, with this object's seed;
   * step1 also feeds the state loop, tail and the final byte-reversed term.
   */
  public int delegateMix(int seed0) {
    HashMixer2 h2 = new HashMixer2();
    int step1 = h2.hashInt(seed0);
    int key = seed ^ step1;
    int bits = Integer.bitCount(key) ^ 0x35e1f682;
    int mixed = key - (Integer.highestOneBit(904001154) ^ key);
    int acc;
    // A signed comparison of bits, shifted right by mixed's low five bits, with step1 decides how
    // acc is built; the first branch also widens bits with a left-shifted copy of itself.
    if (bits >> (mixed & 0x1f) > step1) {
      int current = seed;
      bits ^= bits << (current & 0x1f);
      acc = 0x35e1f682 ^ current + 904001154 + (904001154 + mixed) * 745;
    } else {
      int current = seed;
      acc = 904001154 + ((current | 0x35e1f682) ^ 0x200 ^ mixed * current);
    }
    int combined = bits | acc;
    int folded = mixed - ((bits & 0x3e4 ^ combined) + (combined ^ bits & 0x59));
    int state = acc * acc + (folded - bits);
    int tail = folded - state * step1;
    int rounds = 3;
    // Three passes, each rebuilding state from itself and step1 plus an acc term; acc and step1 do
    // not change inside the loop.
    do {
      state = (state & 0x316 ^ (state | step1)) + (acc + acc ^ Integer.rotateRight(acc, seed & 0x1f));
    } while (--rounds > 0);
    return Integer.rotateLeft(acc + ((Integer.reverseBytes(step1) ^ state) - ((seed | acc) ^ acc & 0x19)), 2)
        - state ^ tail;
  }

  /**
   * Maps up to 32 leading ints to (rotateLeft(mix, 20) + salt) ^ state after updating the three
   * carried values; v reaches the output only through v & 0x1f, so 5 and 37 map alike when the
   * carried state is the same.
   */
  public int[] mapInts(int[] arr) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int mix = 904001107;
    int salt = reversed ^ 0x35e1f653;
    int count;
    if (arr == null) {
      count = 0;
    } else {
      count = Math.min(arr.length, 32);
    }
    int[] out = new int[count];
    for (int index = 0; index < count; index++) {
      int v = arr[index];
      int rotated = mix ^ Integer.rotateRight(mix, v & 0x1f);
      int current = seed;
      state ^= salt + salt - (rotated + (state + current) * 527) * current;
      Integer.reverseBytes(v);
      salt = state - (state << (seed & 0x1f));
      int rounds = 4;
      do {
        int spun = Integer.rotateLeft(salt, salt & 0x1f);
        mix = spun - (seed * salt + (Integer.highestOneBit(spun) ^ state));
      } while (--rounds > 0);
      out[index] = Integer.rotateLeft(mix, 20) + salt ^ state;
    }
    return out;
  }

  /**
   * Mixes u and v with seed, where only u selects the shift of bits, and a ternary chooses how the
   * term that is multiplied by shifted gets built.
   */
  public int mixPair(int u, int v) {
    int key = v ^ u ^ seed;
    int bits = Integer.bitCount(key) ^ 0x35e1f66e;
    int shifted = bits >>> (u & 0x1f) ^ key;
    Integer.rotateRight(shifted, seed & 0x1f);
    for (int round = 0; round < 2; round++) {
      bits += ((0x35e1f66e | shifted) ^ 0x66) + (bits ^ bits);
    }
    int rotated = Integer.rotateLeft(bits, bits & 0x1f);
    int current = seed;
    int mixed = (rotated ^ (0x35e1f66e ^ current)) + shifted ^ ((bits | bits) ^ bits & 0x121);
    // Either branch's value is multiplied by shifted, so a shifted of 0 makes product 0 and tail
    // equal to bits, and the method then returns bits.
    int product = (current + shifted <= bits
        ? mixed - ((mixed | shifted) ^ mixed & 0x321)
        : mixed + ((bits + mixed) * 237 ^ (shifted + bits) * 801)) * shifted;
    int tail = (bits >>> (shifted & 0x1f)) + product;
    return shifted ^ Integer.rotateLeft(product, 24) ^ tail;
  }

  /**
   * Produces one output byte for each of up to 32 input bytes from key, salt and state, which
   * carry over between bytes, so changing one input byte can change that output and every later
   * one.
   */
  public byte[] scrambleBytes(byte[] input, int x) {
    int key = x ^ seed;
    int swapped = Integer.reverseBytes(key);
    int state = 904001233;
    int salt = swapped ^ 0x35e1f6d1;
    int count;
    if (input == null) {
      count = 0;
    } else {
      count = Math.min(input.length, 32);
    }
    byte[] out = new byte[count];
    for (int index = 0; index < count; index++) {
      // val is sign-extended when used as an int, so the byte 0xFF enters the sums as -1.
      byte val = input[index];
      key = key - (seed ^ key ^ key * key) ^ salt - state + (salt + val) * 993;
      if (Integer.rotateRight(salt, salt & 0x1f) < key) {
        salt = (salt + (state + salt - state * salt) ^ Integer.lowestOneBit(val)) + (state ^ val);
      } else {
        state = (state + key) * 531 + val * key;
      }
      int current = seed;
      state ^= (key | current) ^ key & 0x28f;
      salt += salt - current ^ ((salt | key) ^ salt & 0x1d5);
      // The cast keeps only the low 8 bits of ((rotateLeft(state, 19) + salt) ^ key).
      out[index] = (byte) (Integer.rotateLeft(state, 19) + salt ^ key);
    }
    return out;
  }

  /**
   * Reverse walk over the first 64 characters; each step sets salt and state to the same sum key +
   * step, then subtracts from key a term shifted left by the character's low five bits.
   */
  public int hashStringAlt(String s, int x) {
    int key = x ^ seed;
    int swapped = Integer.reverseBytes(key);
    int state = 904001431;
    int salt = swapped ^ 0x35e1f797;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int pos = 0; pos < len; pos++) {
      char ch = s.charAt(len - 1 - pos);
      // Reads as salt ^ (((salt + salt) * 227) ^ (reverseBytes(salt) ^ salt)).
      int mixed = salt ^ ((salt + salt) * 227 ^ (Integer.reverseBytes(salt) ^ salt));
      int step = state ^ Integer.rotateRight(state, mixed & 0x1f) - (mixed + ch);
      salt = key + step;
      state = step + key;
      key -= (state << (ch & 0x1f)) + (state ^ key);
    }
    return Integer.rotateLeft(state, 11) - salt ^ key;
  }

  /**
   * Returns the last index among the first 32 whose check value equals q, or -1; the loop never
   * stops early, so a later match replaces an earlier one, and the state keeps advancing either
   * way.
   */
  public int findMatchIndex(int[] arr, int q) {
    int key = seed ^ q;
    int bits = Integer.bitCount(key);
    int state = 904001679;
    int salt = bits ^ 0x35e1f88f;
    int count = arr == null ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int index = 0; index < count; index++) {
      int v = arr[index];
      int mixed = salt + (Integer.rotateLeft(state, seed & 0x1f) ^ ((state | key) ^ state & 0x3cd));
      int grown = state + (state + state) * 349;
      // grown ^ grown is 0, so key is replaced whenever it is positive; otherwise mixed loses an
      // unsigned-shifted copy of itself.
      if ((grown ^ grown) < key) {
        key = seed ^ grown;
      } else {
        mixed -= mixed >>> (grown & 0x1f);
      }
      int rounds = 3;
      // Three passes, each evaluated as (mixed + v) ^ (grown + key), feed v into key every time.
      while (rounds-- > 0) {
        mixed = mixed + v ^ grown + key;
        key ^= mixed;
      }
      state = grown + (seed ^ mixed);
      salt = mixed ^ (state + mixed) * 469 - (state + key);
      if ((Integer.rotateLeft(state, 19) - salt ^ key) == q) {
        found = index;
      }
    }
    return found;
  }

  /**
   * Builds min(64, max(0, count)) longs, so -5 gives an empty list and 100 gives 64, while key
   * still starts from the unclamped count; each long holds ((rotateLeft(state, 9) + salt) ^ key)
   * in its high half and state in its low half.
   */
  public List<Long> buildLongValues(int count) {
    int key = seed ^ count;
    int reversed = Integer.reverse(key);
    int state = 904001751;
    int salt = reversed ^ 0x35e1f8d7;
    List<Long> list = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int index = 0; index < limit; index++) {
      Integer.rotateRight(state, state & 0x1f);
      Integer.reverse(seed);
      for (int round = 0; round < 3; round++) {
        key += salt ^ salt;
      }
      int rounds = 3;
      int current = seed;
      int shifted = (state >> (index & 0x1f)) - key * current;
      int acc = shifted + (key + shifted - (key - current));
      // Three passes: acc adds the same byte-swapped key term each time, and state += key - state
      // sets state to key.
      do {
        acc += Integer.reverseBytes(key) ^ key;
        state += key - state;
      } while (--rounds > 0);
      salt = (Integer.reverseBytes(acc) ^ state) - ((key ^ index) - (Integer.lowestOneBit(index) ^ key));
      // Masking state with 0xffffffffL stops sign extension, so a state of -1 contributes
      // 0x00000000ffffffffL and leaves the high half as computed.
      list.add(Long.valueOf((long) (Integer.rotateLeft(state, 9) + salt ^ key) << 32 ^ state & 0xffffffffL));
    }
    return list;
  }

  /**
   * Scans up to 32 elements and returns the last index whose check value (rotateLeft(state, 13) -
   * salt) ^ key equals q, or -1.
   */
  public int findLastMatchIndex(int[] arr, int q) {
    int key = seed ^ q;
    int reversed = Integer.reverse(key);
    int state = 904001541;
    int salt = reversed ^ 0x35e1f805;
    int count = arr == null ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int index = 0; index < count; index++) {
      int v = arr[index];
      int rotated = Integer.rotateRight(salt, key & 0x1f);
      salt += rotated + state;
      key = rotated - state * salt;
      for (int round = 0; round < 2; round++) {
        // Evaluated as (state & 0x11c) ^ (state | v), so v's set bits are ORed in before the XOR
        // with state's masked bits.
        state = state & 0x11c ^ (state | v);
        key -= (salt + salt) * 543 + ((salt | state) ^ salt & 0xf5);
      }
      // state ^ state is 0, so this branch runs exactly when v is negative.
      if ((state ^ state) > v) {
        int low = Integer.lowestOneBit(seed) ^ salt;
        int product = v * salt;
        int mixed = state + (low ^ product);
        state = mixed ^ product + ((mixed | mixed) ^ mixed & 0x3d6);
      } else {
        state -= salt - state;
      }
      if ((Integer.rotateLeft(state, 13) - salt ^ key) == q) {
        found = index;
      }
    }
    return found;
  }

  /**
   * Clamps the length and packs each long as buildLongValues does, using rotateLeft(state, 3);
   * back counts down from limit - 1 to 0 and is compared with the wrapped product state * key.
   */
  public List<Long> buildLongSeq(int count) {
    int key = seed ^ count;
    int swapped = Integer.reverseBytes(key);
    int state = 904001748;
    int salt = swapped ^ 0x35e1f8d4;
    List<Long> list = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int index = 0; index < limit; index++) {
      int back = limit - 1 - index;
      int current = seed;
      int mixed = key + ((state + current) * 31 + ((key | state) ^ key & 0xc2));
      salt -= (mixed + state) * 529;
      key = mixed ^ salt + salt;
      // Precedence gives ((key | salt) ^ (key & 0xee)) & 3, a value from 0 to 3 that selects the
      // update.
      int selector = ((key | salt) ^ key & 0xee) & 3;
      if (selector == 0) {
        key = key & 0x3a0 ^ (key | state);
      } else if (selector == 1) {
        salt -= (key | key) ^ key & 0x92 ^ (salt ^ state);
      } else if (selector == 2) {
        state = (state & 0xed ^ (state | state)) - current * salt;
      } else if (selector == 3) {
        key += state + state;
      } else {
        key ^= (key + salt) * 859;
      }
      if (state * key > back) {
        key -= state ^ state;
        salt += (back | key) ^ key & 0xf4;
      } else {
        state += state >> (state & 0x1f);
      }
      list.add(Long.valueOf((long) (Integer.rotateLeft(state, 3) + salt ^ key) << 32 ^ state & 0xffffffffL));
    }
    return list;
  }

  /**
   * Counts up to 32 strings under a tagged key made of the trimmed text, empty for null, plus one
   * or two hex digits from the carried state, so " a" and "a" share a count only when their tags
   * match; the map keeps tags in order of first appearance.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int mix = 904001354;
    int salt = reversed ^ 0x35e1f74a;
    int count = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String s = arr[index];
      int hash;
      // A null element hashes as 0, the same as an empty string, and shows up as an empty prefix
      // in its key.
      if (s == null) {
        hash = 0;
      } else {
        hash = s.hashCode();
      }
      int base = salt ^ (Integer.highestOneBit(seed) ^ salt);
      int shift = state & 0x1f;
      int acc = base + (Integer.rotateRight(state, shift) + (state >>> shift));
      int current = seed;
      // A signed comparison of the wrapped product state * seed with state decides whether state
      // or mix moves at this step.
      if (state * current >= state) {
        state -= (mix >> (current & 0x1f)) - (acc & 0x92 ^ (acc | hash));
      } else {
        mix += acc ^ Integer.reverseBytes(acc);
      }
      salt = mix << (state & 0x1f);
      state = (state ^ Integer.rotateRight(salt, mix & 0x1f) + ((salt | mix) ^ salt & 0x13e)) - (hash ^ mix);
      String raw = arr[index];
      String tagged = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(mix, 27) ^ state ^ salt) & 0x1f);
      // A missing key starts at 1, and a repeat stores the previous count plus one.
      Integer prev = map.get(tagged);
      int next = 1;
      if (prev != null) {
        next = 1 + prev.intValue();
      }
      map.put(tagged, next);
    }
    return map;
  }

  /**
   * Keeps a running long total that starts at 0 and subtracts each element's packed value, so
   * out[0] is minus the first packed value and out[i] is out[i - 1] minus the i-th, wrapping on
   * long overflow.
   */
  public long[] prefixSums(int[] arr) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 904001909;
    int salt = bits ^ 0x35e1f975;
    int count;
    if (arr == null) {
      count = 0;
    } else {
      count = Math.min(arr.length, 32);
    }
    long[] out = new long[count];
    long acc = 0L;
    for (int index = 0; index < count; index++) {
      int v = arr[index];
      // The wrapped signed difference mix - state chooses between multiplying salt by mix and
      // adding a byte-swapped state.
      if (mix - state > 4) {
        salt = mix * salt + (mix >>> (salt & 0x1f));
      } else {
        salt += mix ^ Integer.reverseBytes(state);
      }
      Integer.rotateRight(salt, salt & 0x1f);
      int current = seed;
      // (state + seed) * 901 & 3 selects the update; 0 and 1 skip the block, and 2 adjusts salt.
      int selector = (state + current) * 901 & 3;
      if (selector != 0 && selector != 1) {
        if (selector != 2) {
          if (selector != 3) {
            state = state & 0x3e0 ^ (state | state);
          } else {
            Integer.rotateRight(salt, state & 0x1f);
          }
        } else {
          salt -= ((current | state) ^ state & 0x16) - (Integer.reverse(salt) ^ state);
        }
      }
      mix = Integer.lowestOneBit(v) ^ salt;
      // Doubles state and adds v, with wraparound, so state 3 with v 4 becomes 10.
      state += v + state;
      // The high half is rotateLeft(mix, 12) ^ state ^ salt and the low half is mix's unsigned 32
      // bits; the combined value is subtracted from the total.
      acc -= (long) (Integer.rotateLeft(mix, 12) ^ state ^ salt) << 32 ^ mix & 0xffffffffL;
      out[index] = acc;
    }
    return out;
  }

  /**
   * Mixes x with seed through three rounds that rebuild salt from key, then combines a masked copy
   * of x; the last line reads mixed ^ (rotateLeft(masked, 9) + (x * salt + (salt - mixed))).
   */
  public int mixTail(int x) {
    int key = seed ^ x;
    int salt = Integer.reverse(key) ^ 0x35e1f7b1;
    int rounds = 3;
    do {
      salt = (salt ^ (0x35e1f7b1 ^ key)) - ((key + 904001457) * 569 + (key >> 17));
    } while (--rounds > 0);
    // Sets the constant's bits in x, then flips bits 0x280 of the result.
    int masked = (0x35e1f7b1 | x) ^ 0x280;
    int steps = 2;
    while (steps-- > 0) {
      salt ^= salt - steps;
    }
    int mixed = seed ^ masked;
    return mixed ^ Integer.rotateLeft(masked, 9) + (x * salt + (salt - mixed));
  }

  /**
   * Counts tagged strings as countStrings does, with its own update chain and rotateLeft(mix, 6)
   * in the tag; state is rotated by seed's low five bits after each element.
   */
  public Map<String, Integer> countTrimmedStrings(String[] arr) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int mix = 904001690;
    int salt = reversed ^ 0x35e1f89a;
    int count = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String s = arr[index];
      int hash;
      if (s == null) {
        hash = 0;
      } else {
        hash = s.hashCode();
      }
      int mixed = salt - (mix + hash) * 7;
      // Rotating state right and comparing signed decides whether state absorbs mixed and hash, or
      // mix is rebuilt from an unsigned shift of state.
      if (Integer.rotateRight(state, mixed & 0x1f) > state) {
        int current = seed;
        int merged = mixed | hash;
        state -= state + current + (mixed & 0x13d ^ merged);
        mixed ^= current ^ state ^ (mixed & 0x6c ^ merged);
      } else {
        mix = (state >>> (state & 0x1f)) - (mix + mixed);
      }
      salt = mixed ^ (Integer.bitCount(seed) ^ mix);
      mix -= Integer.rotateRight(salt, seed & 0x1f) + (hash + salt) * 777;
      state = Integer.rotateRight(state, seed & 0x1f);
      String raw = arr[index];
      String tagged = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(mix, 6) ^ state ^ salt) & 0x1f);
      Integer prev = map.get(tagged);
      int next = 1;
      if (prev != null) {
        next = 1 + prev.intValue();
      }
      map.put(tagged, next);
    }
    return map;
  }

  /**
   * Returns the last of the first 32 indexes whose check value (rotateLeft(904001023, 2) ^ key ^
   * salt) equals q, or -1; each element folds v into salt.
   */
  public int findIndexWithConstant(int[] arr, int q) {
    int key = seed ^ q;
    int salt = Integer.reverseBytes(key) ^ 0x35e1f5ff;
    int count = arr == null ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int index = 0; index < count; index++) {
      int v = arr[index];
      int mixed = salt ^ (key + v ^ Integer.rotateRight(904001023, salt & 0x1f));
      int folded = mixed - (Integer.rotateLeft(mixed, v & 0x1f) ^ mixed + key);
      salt = folded + (folded - v + (904001023 - v));
      int rounds = 2;
      do {
        // The do-while sees rounds 2 then 1, and key changes only when salt >> (salt & 0x1f)
        // equals that round number.
        if (salt >> (salt & 0x1f) != rounds) {
          salt ^= (salt | v) ^ salt & 0x36d;
        } else {
          key ^= Integer.rotateLeft(salt, key & 0x1f) ^ 904001023 >> (rounds & 0x1f);
        }
      } while (--rounds > 0);
      if ((Integer.rotateLeft(904001023, 2) ^ key ^ salt) == q) {
        found = index;
      }
    }
    return found;
  }

  /**
   * Returns the last matching index, or -1, with a per-element selector (key - salt) & 3 choosing
   * one of four state or key updates.
   */
  public int findIndexBySelector(int[] arr, int q) {
    int key = seed ^ q;
    int swapped = Integer.reverseBytes(key);
    int state = 904001062;
    int salt = swapped ^ 0x35e1f626;
    int count = arr == null ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int index = 0; index < count; index++) {
      int v = arr[index];
      int selector = key - salt & 3;
      if (selector == 0) {
        state ^= Integer.rotateLeft(key, salt & 0x1f);
      } else if (selector == 1) {
        state += key - key;
      } else if (selector == 2) {
        key = seed * state ^ state - salt;
      } else if (selector == 3) {
        key ^= v;
      } else {
        state = seed + key - (salt - salt);
      }
      // A signed comparison of the wrapped product (key + key) * 739 with state decides whether
      // key absorbs v or salt is reset from seed.
      if ((key + key) * 739 >= state) {
        key ^= key - v + (Integer.bitCount(seed) ^ salt);
        Integer.rotateLeft(salt, v & 0x1f);
      } else {
        salt = salt ^ seed ^ state - state;
      }
      // state is rebuilt here from v and salt only, so earlier state carries forward only through
      // salt and key.
      state = (v + salt) * 455;
      salt ^= Integer.rotateLeft(state, salt & 0x1f);
      if ((Integer.rotateLeft(state, 27) ^ key ^ salt) == q) {
        found = index;
      }
    }
    return found;
  }

  /**
   * Keeps a running XOR of packed longs, so out[i] is the XOR of the first i + 1 packed values,
   * and a packed value of 0 repeats the previous total.
   */
  public long[] xorSums(int[] arr) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 904001144;
    int salt = bits ^ 0x35e1f678;
    int count;
    if (arr == null) {
      count = 0;
    } else {
      count = Math.min(arr.length, 32);
    }
    long[] out = new long[count];
    long acc = 0L;
    for (int index = 0; index < count; index++) {
      int v = arr[index];
      mix ^= (mix + salt) * 311 - (mix + mix);
      int mixed = salt + (salt + salt ^ state >>> (state & 0x1f));
      int rounds = 4;
      do {
        // Four rounds, with rounds 4 down to 1; state is scaled when ((seed | mix) ^ (mix &
        // 0x153)) equals the round number, and otherwise loses state * mix.
        if (((seed | mix) ^ mix & 0x153) == rounds) {
          state += (state + state) * 429;
        } else {
          state -= state * mix;
        }
      } while (--rounds > 0);
      salt = mixed + (mixed ^ mix ^ (state + mix) * 981);
      int steps = 2;
      while (steps-- > 0) {
        // A signed test on a wrapped difference; it holds when salt is 0, for example.
        if (state - salt >= state) {
          state += (state + state) * 113;
        } else {
          salt -= state >>> (salt & 0x1f);
        }
      }
      int diff = mix - mix;
      state = Integer.rotateRight(diff, v & 0x1f) ^ diff - diff;
      acc ^= (long) (Integer.rotateLeft(mix, 13) + salt ^ state) << 32 ^ mix & 0xffffffffL;
      out[index] = acc;
    }
    return out;
  }

  /**
   * Feeds the low 32 bits of each value's IEEE pattern into mixed, which drives mix and salt, so
   * each factor depends on the inputs so far and on their order.
   */
  public double[] scaleDoubles(double[] input) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 904001312;
    int salt = bits ^ 0x35e1f720;
    int count;
    if (input == null) {
      count = 0;
    } else {
      count = Math.min(input.length, 32);
    }
    double[] out = new double[count];
    for (int index = 0; index < count; index++) {
      int low = (int) Double.doubleToLongBits(input[index]);
      int mixed = (salt ^ low) - (state >> (low & 0x1f));
      int rounds = 2;
      while (rounds-- > 0) {
        int shift = mixed & 0x1f;
        // rounds is 1 then 0 here; when mixed << shift is at most rounds, mix loses mixed >>
        // shift, and otherwise it loses a masked state term plus state - mix.
        mix -= mixed << shift <= rounds ? mixed >> shift : ((state | mixed) ^ state & 0x1df) + (state - mix);
      }
      salt = mixed - ((low ^ mixed) - ((seed | mix) ^ mix & 0x286));
      state -= salt * salt ^ state + mix;
      out[index] = input[index] * (((Integer.rotateLeft(mix, 9) + salt ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) salt) + 1.0);
    }
    return out;
  }

  /**
   * Walks up to the first 32 values from last to first and appends v ^ salt to one of five bucket
   * lists; only buckets that receive a value appear, in the order they were first hit.
   */
  public Map<Integer, List<Integer>> groupIntsReversed(int[] arr) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int mix = 904001416;
    int salt = swapped ^ 0x35e1f788;
    int count;
    if (arr == null) {
      count = 0;
    } else {
      count = Math.min(arr.length, 32);
    }
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      int v = arr[count - 1 - index];
      int rounds = 2;
      while (rounds-- > 0) {
        if ((salt + rounds) * 793 == salt) {
          mix ^= state + mix;
        } else {
          mix += ((seed | salt) ^ salt & 0x2b8) - (mix ^ rounds);
        }
      }
      mix ^= mix - mix + (state - state);
      state += seed * mix;
      salt += (Integer.highestOneBit(v) ^ mix) + (salt - mix);
      // Masking with 0x7fffffff clears the sign so the remainder lies from 0 to 4; a value of -7
      // masks to 2147483641, which leaves 1.
      int bucket = ((Integer.rotateLeft(mix, 31) ^ state ^ salt) & 0x7fffffff) % 5;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      // Lists hold v ^ salt rather than v, in the reversed walk order.
      list.add(Integer.valueOf(v ^ salt));
    }
    return map;
  }

  /**
   * Cuts the first 64 characters into consecutive pieces, ending a piece after any character where
   * bit 1 of (rotateLeft(mix, 4) ^ state ^ salt) is 0; joining the pieces gives back those
   * characters, and empty input gives an empty array.
   */
  public String[] splitString(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int mix = 904001052;
    int salt = reversed ^ 0x35e1f61c;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < len; pos++) {
      char ch = s.charAt(pos);
      mix += salt >> (salt & 0x1f) ^ salt - mix;
      state ^= state * state;
      int rounds = 2;
      while (rounds-- > 0) {
        // rounds is 1 then 0, and state is reduced only in the rounds where this signed comparison
        // holds.
        if (((state | rounds) ^ state & 0x3a8) >= state) {
          state -= mix * state ^ state << (seed & 0x1f);
        }
      }
      salt = seed * state ^ (mix ^ ch);
      builder = builder.append(ch);
      if ((2 & (Integer.rotateLeft(mix, 4) ^ state ^ salt)) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Adds the trailing piece so that no character is lost when the last one did not trigger a
    // cut.
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    return list.toArray(new String[list.size()]);
  }

  /**
   * Walks the first 64 characters from last to first; each step sets key to the byte-swapped
   * character XOR salt, so 'A' (0x41) enters as 0x41000000 before salt is applied.
   */
  public int hashStringBackward(String s, int x) {
    int key = x ^ seed;
    int bits = Integer.bitCount(key);
    int state = 904001800;
    int salt = bits ^ 0x35e1f908;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int pos = 0; pos < len; pos++) {
      char ch = s.charAt(len - 1 - pos);
      key = Integer.reverseBytes(ch) ^ salt;
      int base = state - (state ^ salt);
      salt -= salt * key;
      state = base - ((base | base) ^ base & 0x1eb ^ base >> (key & 0x1f));
      // (salt - key) & 3 gives 0 to 3; values 2 and 3 both take the last branch.
      int selector = salt - key & 3;
      if (selector == 0) {
        key += state ^ key;
      } else if (selector == 1) {
        salt = state - ch;
      } else {
        key = (seed + key) * 103 ^ (key ^ Integer.reverse(state));
      }
      int rounds = 4;
      // Four passes, each shifting state right by salt's low five bits, then growing salt to twice
      // itself plus salt shifted left by state's low five bits.
      do {
        state = state >> (salt & 0x1f) ^ ((key | salt) ^ key & 0x115);
        salt = salt + salt + (salt << (state & 0x1f));
      } while (--rounds > 0);
    }
    return Integer.rotateLeft(state, 11) ^ key ^ salt;
  }

  /**
   * Walks the input forward into six buckets held in a TreeMap, so keys iterate in ascending order
   * from 0 to 5 whatever order they were filled in.
   */
  public Map<Integer, List<Integer>> groupIntsSorted(int[] arr) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 904001866;
    int salt = bits ^ 0x35e1f94a;
    int count = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int index = 0; index < count; index++) {
      int v = arr[index];
      int mixed = salt + Integer.rotateLeft(mix, salt & 0x1f);
      salt = mixed ^ (Integer.highestOneBit(mix) ^ state) - (Integer.highestOneBit(mixed) ^ mix);
      int rounds = 2;
      while (rounds-- > 0) {
        if ((Integer.highestOneBit(seed) ^ mix) < state) {
          mix -= state ^ v ^ (Integer.bitCount(v) ^ salt);
        } else {
          salt += state - state ^ state + state;
        }
      }
      // Multiplies mix by 1 - 1318 = -1317, with wraparound.
      mix -= (mix + mix) * 659;
      Integer.reverse(mix);
      for (int round = 0; round < 4; round++) {
        mix -= Integer.rotateRight(state, seed & 0x1f) ^ (salt + salt) * 381;
      }
      int bucket = ((Integer.rotateLeft(mix, 13) ^ state ^ salt) & 0x7fffffff) % 6;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      list.add(Integer.valueOf(v ^ salt));
    }
    return map;
  }

  /**
   * Euclid over |a| and |b|, each padded by 1 to 256 from acc and tail; a comparison involving a
   * decides how acc and tail are set.
   */
  public long gcdCombine(int a, int b) {
    int key = a ^ b ^ seed;
    int bits = Integer.bitCount(key) ^ 0x35e1f972;
    int rotated = (Integer.lowestOneBit(bits) ^ 0x35e1f972) + Integer.rotateRight(904001906, key & 0x1f);
    int sum = bits + (904001906 + bits) + (rotated ^ rotated);
    int mixed = rotated - (rotated ^ sum);
    int shift = a & 0x1f;
    int tail = (sum ^ a) - Integer.rotateRight(mixed, shift);
    int acc;
    // Precedence gives tail ^ (tail & 0x182), which is tail with bits 0x182 cleared, compared with
    // a.
    if (((tail | tail) ^ tail & 0x182) != a) {
      acc = mixed + ((mixed | mixed) ^ mixed & 0x28a);
      tail -= sum - acc;
    } else {
      acc = mixed - ((mixed >> shift) - (sum << (tail & 0x1f)));
    }
    long x = Math.abs((long) a) + (acc & 0xff) + 1L;
    long y = Math.abs((long) b) + (tail & 0xff) + 1L;
    // Euclid's algorithm; the gcd is folded with the mixed state
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        return prev ^ (Integer.rotateLeft(tail, 11) - sum ^ acc);
      }
      y = prev % x;
    }
  }

  /**
   * Walks the input in reverse into nine buckets with ascending TreeMap keys 0 to 8; the bucket
   * comes from (rotateLeft(mix, 22) - salt) ^ state with the sign bit cleared.
   */
  public Map<Integer, List<Integer>> groupIntsReversedSorted(int[] arr) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int mix = 904001305;
    int salt = swapped ^ 0x35e1f719;
    int count;
    if (arr == null) {
      count = 0;
    } else {
      count = Math.min(arr.length, 32);
    }
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int index = 0; index < count; index++) {
      int v = arr[count - 1 - index];
      salt = salt + (mix - salt + (state >>> (salt & 0x1f))) + ((mix | v) ^ mix & 0x306);
      int rounds = 4;
      while (rounds-- > 0) {
        state = state - v + Integer.rotateRight(salt, seed & 0x1f);
        mix = (mix + seed) * 985;
      }
      // terms captures state * state and a rotated mix once, so the two subtraction passes use
      // these values even though state changes between them.
      int[] terms = {state * state, Integer.rotateLeft(mix, mix & 0x1f)};
      for (int t = 0; t < 2; t++) {
        state -= (seed + state) * 927 + terms[t] * state;
      }
      mix = mix ^ salt + mix ^ (state << (salt & 0x1f) ^ ((state | v) ^ state & 0x340));
      int bucket = ((Integer.rotateLeft(mix, 22) - salt ^ state) & 0x7fffffff) % 9;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      list.add(Integer.valueOf(v ^ salt));
    }
    return map;
  }

  /**
   * Single-value mix of x with seed; both loop passes set state to the negation of mixed rotated
   * right by its own low five bits, and the result folds mixed, state and tail.
   */
  public int scrambleInt(int x) {
    int key = seed ^ x;
    int bits = Integer.bitCount(key);
    int state = 904001195;
    int salt = bits ^ 0x35e1f6ab;
    int mixed = key ^ (904001195 + x) * 871 - Integer.rotateLeft(904001195, salt & 0x1f);
    Integer.reverse(x);
    for (int round = 0; round < 2; round++) {
      state = (state ^ state) - Integer.rotateRight(mixed, mixed & 0x1f);
    }
    int tail = (seed + state) * 277 ^ salt - salt * mixed;
    return mixed - (mixed << (mixed & 0x1f)) ^ Integer.rotateLeft(state, 1) + tail;
  }

  /**
   * Emits one character for each of the first 64 input characters, read in reverse, so the output
   * has min(length, 64) characters and null or empty input gives an empty string.
   */
  public String encodePrintable(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 904001489;
    int salt = bits ^ 0x35e1f7d1;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < len; pos++) {
      char ch = s.charAt(len - 1 - pos);
      int[] terms = new int[3];
      // The two salt terms cancel, so state becomes seed + state, with wraparound.
      state = seed + salt - (salt - state);
      terms[0] = state ^ state;
      int shift = salt & 0x1f;
      terms[1] = Integer.rotateRight(state, shift);
      terms[2] = mix >>> shift;
      for (int t = 0; t < 3; t++) {
        state = ((mix | mix) ^ mix & 0x1f9) - (terms[t] + salt) * 125;
      }
      int base = salt + (mix - salt);
      salt = (base | state) ^ base & 0x1c6 ^ base;
      for (int round = 0; round < 3; round++) {
        salt -= seed * state + (salt ^ ch);
      }
      // ch enters as (ch + salt) ^ (state * state); the appended character is ((rotateLeft(mix, 3)
      // ^ state ^ salt) & 0x3f) + 32, so a masked 33 gives 'A'.
      mix = ch + salt ^ state * state;
      // map into the printable range 32..95
      builder.append((char) (((Integer.rotateLeft(mix, 3) ^ state ^ salt) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Mixes x with seed; three rounds add a rotation of key to acc unless key - acc is exactly 22,
   * and a signed comparison of acc - seed with mixed then picks how tail is built.
   */
  public int twistInt(int x) {
    int key = seed ^ x;
    int salt = Integer.reverse(key) ^ 0x35e1f7b0;
    int acc = salt + ((salt | 0x35e1f7b0) ^ salt & 0x16d);
    int mixed = 0x35e1f7b0 ^ Integer.rotateRight(acc, seed & 0x1f);
    int rounds = 3;
    do {
      if (key - acc != 22) {
        acc += Integer.rotateRight(key, x & 0x1f);
      } else {
        mixed -= (seed | acc) ^ acc & 0x3cd;
      }
    } while (--rounds > 0);
    int shift = acc & 0x1f;
    int sum = key + Integer.rotateRight(mixed, shift);
    int current = seed;
    int tail;
    if (acc - current > mixed) {
      Integer.bitCount(current);
      tail = ((acc | acc) ^ acc & 0x3a0) + (acc << shift);
    } else {
      tail = sum ^ (acc - acc ^ ((mixed | acc) ^ mixed & 0x259));
    }
    // Evaluated as rotateLeft(mixed - ((x * mixed) ^ (seed ^ mixed)), 24) ^ tail ^ acc.
    return Integer.rotateLeft(mixed - (x * mixed ^ (seed ^ mixed)), 24) ^ tail ^ acc;
  }

  /**
   * Returns three counters filled from the first 64 characters read in reverse; each character
   * adds (mix & 3) + 1, between 1 and 4, to one counter, so ten characters give a total from 10 to
   * 40, and empty input gives {0, 0, 0}.
   */
  public int[] countBuckets(String s) {
    int state = seed;
    int mix = 0x35e1f788 ^ Integer.bitCount(state);
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    int[] counts = new int[3];
    for (int pos = 0; pos < len; pos++) {
      char ch = s.charAt(len - 1 - pos);
      int rounds = 3;
      int low;
      int current;
      // Three passes; low and current keep their last-pass values for the lines after the loop.
      do {
        low = Integer.lowestOneBit(ch) ^ state;
        int rotated = Integer.rotateRight(state, mix & 0x1f);
        current = seed;
        state -= rotated - (low + current);
      } while (--rounds > 0);
      int acc = (state + state) * 775 + (low * state + (current + low));
      state -= acc - acc - (Integer.reverse(low) ^ low);
      mix = acc + ((acc + state) * 539 ^ state - acc);
      int steps = 1;
      while (steps-- > 0) {
        mix ^= low * mix;
        low -= ((seed | mix) ^ mix & 0xb) - low * mix;
      }
      // The index is ((rotateLeft(low, 25) + mix) ^ state) with the sign bit cleared, modulo 3.
      counts[((Integer.rotateLeft(low, 25) + mix ^ state) & 0x7fffffff) % 3] += (mix & 3) + 1;
    }
    return counts;
  }

  /**
   * Splits like splitString but over the first 64 characters in reverse, cutting when the low two
   * bits of (rotateLeft(mix, 10) ^ state ^ salt) are 0, so the pieces of "abc" rejoin as "cba".
   */
  public String[] splitReversed(String s) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int mix = 904001780;
    int salt = swapped ^ 0x35e1f8f4;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < len; pos++) {
      char ch = s.charAt(len - 1 - pos);
      int rounds = 3;
      while (rounds-- > 0) {
        // A signed comparison of the wrapped product seed * state with state chooses, each round,
        // between updating mix and rebuilding state from mix.
        if (seed * state >= state) {
          mix -= state * mix ^ salt + state;
        } else {
          state = (mix + mix) * 9 + ((mix | mix) ^ mix & 0x13b);
        }
      }
      for (int round = 0; round < 3; round++) {
        salt -= mix - salt - ((salt | salt) ^ salt & 0x2f3);
      }
      mix ^= state - mix;
      salt -= salt >>> (mix & 0x1f);
      state = (mix ^ ch) - (salt ^ mix);
      builder = builder.append(ch);
      if (((Integer.rotateLeft(mix, 10) ^ state ^ salt) & 3) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    return list.toArray(new String[list.size()]);
  }

  /**
   * Counts tagged strings as countStrings does, with the tag taken from rotateLeft(mix, 5) ^ state
   * ^ salt after those values advance once per element.
   */
  public Map<String, Integer> countTagged(String[] arr) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 904001007;
    int salt = bits ^ 0x35e1f5ef;
    int count = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String s = arr[index];
      if (s != null) {
        s.hashCode();
      }
      int current = seed;
      salt -= (state + current) * 619 ^ current * salt;
      state = mix - salt - (salt + salt) * 621;
      int next = 1;
      int rounds = 1;
      while (rounds-- > 0) {
        // rounds is 0 inside the single pass, so the rotation is by 0 and the test is simply state
        // > mix.
        if (Integer.rotateLeft(state, rounds & 0x1f) > mix) {
          mix = (salt + state) * 595 ^ salt - state;
        } else {
          salt = Integer.rotateLeft(state, salt & 0x1f) + (mix + mix);
        }
      }
      mix = ((state | mix) ^ state & 0x173) - (mix + salt) * 901;
      String raw = arr[index];
      String tagged = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(mix, 5) ^ state ^ salt) & 0x1f);
      Integer prev = map.get(tagged);
      if (prev != null) {
        next = 1 + prev.intValue();
      }
      map.put(tagged, next);
    }
    return map;
  }

  /**
   * One output byte for each of up to 32 input bytes; state is reset at each step to seed ^ salt,
   * and the byte is the low 8 bits of (rotateLeft(state, 28) - salt) ^ key.
   */
  public byte[] scrambleBytesAlt(byte[] input, int x0) {
    int key = x0 ^ seed;
    int reversed = Integer.reverse(key);
    int state = 904001429;
    int salt = reversed ^ 0x35e1f795;
    int count;
    if (input == null) {
      count = 0;
    } else {
      count = Math.min(input.length, 32);
    }
    byte[] out = new byte[count];
    for (int index = 0; index < count; index++) {
      byte val = input[index];
      int mixed = (key + state) * 199 + (state - key);
      // salt - salt is 0, so this branch runs when mixed is negative and shifts mixed right by
      // val's low five bits.
      if (salt - salt > mixed) {
        Integer.highestOneBit(salt);
        key = mixed + (mixed >> (val & 0x1f));
      } else {
        key = seed + salt ^ mixed;
      }
      Integer.highestOneBit(seed);
      state = seed ^ salt;
      out[index] = (byte) (Integer.rotateLeft(state, 28) - salt ^ key);
    }
    return out;
  }

  /**
   * Returns the last of the first 32 indexes whose check value (rotateLeft(state, 18) - salt) ^
   * key equals x, or -1; x both seeds key and serves as the target.
   */
  public int findIndexAlt(int[] arr, int x) {
    int key = seed ^ x;
    int reversed = Integer.reverse(key);
    int state = 904001337;
    int salt = reversed ^ 0x35e1f739;
    int count = arr == null ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int index = 0; index < count; index++) {
      int v = arr[index];
      int mixed = state + (Integer.bitCount(key) ^ state);
      int rounds = 2;
      int current;
      do {
        current = seed;
        mixed -= (mixed + current) * 377 + (salt << (salt & 0x1f));
        salt = mixed ^ rounds ^ mixed - mixed;
      } while (--rounds > 0);
      int shift = mixed & 0x1f;
      salt = salt - ((key >> shift) - mixed * mixed) ^ (v + key) * 919;
      // (mixed >> (key & 0x1f)) & 3 gives 0 to 3; 0 and 1 each have their own update, while 2 and
      // 3 share the last one, which uses current from the final loop pass.
      int selector = mixed >> (key & 0x1f) & 3;
      if (selector == 0) {
        state = mixed + Integer.rotateRight(key, shift);
      } else if (selector == 1) {
        state = (key | salt) ^ key & 0x3ae;
      } else {
        state = mixed - (Integer.rotateLeft(key, current & 0x1f) + (salt >>> shift));
      }
      if ((Integer.rotateLeft(state, 18) - salt ^ key) == x) {
        found = index;
      }
    }
    return found;
  }

  /**
   * Folds the first 64 characters from front to back, with state growing by state * ch at each
   * step, and returns (rotateLeft(state, 31) + salt) ^ key.
   */
  public int hashStringSum(String s, int x) {
    int key = x ^ seed;
    int bits = Integer.bitCount(key);
    int state = 904001308;
    int salt = bits ^ 0x35e1f71c;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int pos = 0; pos < len; pos++) {
      char ch = s.charAt(pos);
      state += state * ch + (salt >>> (ch & 0x1f));
      salt ^= Integer.reverseBytes(key);
      // key -= state ^ key runs three times in all, once here and twice in the loop below.
      key -= state ^ key;
      for (int round = 0; round < 2; round++) {
        key -= state ^ key;
      }
      // When this signed comparison holds, salt is reset to key + state and state to an unsigned
      // shift of itself XOR that salt; otherwise key gains an unsigned-shifted salt.
      if ((Integer.highestOneBit(seed) ^ state) < key) {
        salt = key + state;
        state = state >>> (state & 0x1f) ^ salt;
      } else {
        key += salt >>> (0x1f & seed);
      }
    }
    return Integer.rotateLeft(state, 31) + salt ^ key;
  }

  /**
   * Mixes x with seed; a selector from (key + key) & 3 chooses a salt, key or acc update before
   * the rotated fold.
   */
  public int mixFinal(int x) {
    int key = seed ^ x;
    int salt = 0x35e1f619 ^ Integer.bitCount(key);
    int acc = 1808002098 + salt;
    int selector = key + key & 3;
    if (selector == 0) {
      int first = (seed + salt) * 71;
      int second = acc - acc;
      salt ^= first + second;
    } else if (selector == 1) {
      salt += (seed + key) * 55;
    } else if (selector == 2) {
      int first = Integer.reverse(key) ^ key;
      int second = acc ^ salt;
      salt ^= first + second;
    } else if (selector == 3) {
      key -= (acc | x) ^ acc & 0x14e;
    } else {
      acc ^= acc + acc + (salt >> (x & 0x1f));
    }
    // Evaluated as salt + ((x ^ salt) ^ (key * key)).
    int mixed = salt + (x ^ salt ^ key * key);
    int shifted = mixed >> (mixed & 0x1f);
    int current = seed;
    return Integer.rotateLeft((key ^ current) + (acc - (shifted + mixed * current)) * current, 25)
        - (key >>> (key & 0x1f)) ^ key;
  }

  /**
   * Euclid over |a| and |b|, each padded by 1 to 256 from tail and sum, which are derived from a
   * salt, a shift taken from a's low five bits, and four XOR rounds on acc.
   */
  public long gcdMix(int a, int b) {
    int key = a ^ b ^ seed;
    int salt = Integer.reverse(key) ^ 0x35e1f739;
    int shift = a & 0x1f;
    int base = key - Integer.rotateLeft(904001337, shift);
    int acc = (904001337 + a) * 357;
    int mixed = base - (salt << shift);
    Integer.rotateLeft(salt, mixed & 0x1f);
    int saltShift = salt & 0x1f;
    Integer.reverse(acc);
    Integer.reverse(acc);
    for (int round = 0; round < 4; round++) {
      acc ^= mixed >>> saltShift;
    }
    int sum = acc + (seed + salt + mixed * salt);
    int tail = mixed ^ ((mixed + a) * 631 ^ sum >> (sum & 0x1f));
    long x = Math.abs((long) a) + (tail & 0xff) + 1L;
    long y = Math.abs((long) b) + (sum & 0xff) + 1L;
    // Euclid's algorithm; the gcd is folded with the mixed state
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        return prev ^ (tail ^ Integer.rotateLeft(sum, 20) ^ salt);
      }
      y = prev % x;
    }
  }
}
