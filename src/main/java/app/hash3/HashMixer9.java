/*
 * Provides deterministic scrambling routines for ints, int pairs, strings, int and double arrays,
 * string maps and int matrices. Each routine reads the public seed, starts from constants derived
 * from it, runs a fixed sequence of wrapping int arithmetic, shifts and rotations over locals, and
 * folds the final locals into its result. Apart from mixExternal, which also calls a new
 * MixHasher6, a result depends only on the arguments and on seed at call time. Arrays are cut to
 * their first 32 elements, strings to 64 chars and matrices to 16 by 16, and null inputs behave as
 * empty. Results serve as hashes, bucket counts, split points, name suffixes, match indices or
 * scale factors.
 */
package app.hash3;

import hashing.MixHasher6;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer9 {
  /**
   * Starting value for every method's mixing. No method here assigns it, but it is public and
   * mutable, so a caller that changes it changes all later results.
   */
  public int seed = 340521;

  public final long baseKey;

  public HashMixer9() {
    baseKey = 686636053L;
  }

  /**
   * Maps each of the first 32 values to one int. State, key and mix carry from one element to the
   * next, so each output depends on every earlier input as well as its own. A null or empty array
   * gives an empty result, and a 40-element array gives 32 outputs.
   */
  public int[] mixInts(int[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int key = 686637029;
    int mix = reverseBytes ^ 0x28ed3fe5;
    // Caps the work at 32 elements, and out is sized to match, so the loop never indexes past
    // either array.
    int n = ((values == null) ? 0 : Math.min(values.length, 32));
    int[] out = new int[n];
    for (int index = 0; index < n; index++) {
      int v = values[index];
      // Because & binds tighter than ^, the term is mix ^ (mix & 0x142), which is mix with the
      // bits of 0x142 cleared, since mix | mix is mix.
      int next = state + ((mix | mix) ^ mix & 0x142);
      int delta = mix - (key - v);
      int swapped = Integer.reverseBytes(v) ^ key;
      // The low five bits of v give a shift of 0 to 31. For example, v = 37 gives 5.
      int shift = v & 0x1f;
      int step = key - (swapped - (next << shift));
      state = next ^ (step + next) * 53 - (delta - seed);
      // sel is in 0..3. The nested tests send 0 to the step reset, 1 to the delta update, 2 to the
      // multiply and 3 to the subtraction.
      int sel = Integer.rotateLeft(delta, shift) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              step ^= Integer.rotateLeft(delta, delta & 0x1f);
            } else {
              state -= (Integer.lowestOneBit(state) ^ step) + (state + delta);
            }
          } else {
            state ^= state * step;
          }
        } else {
          delta += Integer.rotateRight(delta, state & 0x1f) + (step + step) * 293;
        }
      } else {
        // Sets step to -v, since step - (step + v) cancels step. For example, v = 9 leaves step at
        // -9.
        step -= step + v;
      }
      key = step + (v ^ delta);
      mix = delta - (state - ((delta | delta) ^ delta & 0xa));
      // Subtraction binds tighter than ^, so this is (rotateLeft(key, 12) - mix) ^ state.
      out[index] = Integer.rotateLeft(key, 12) - mix ^ state;
    }
    return out;
  }

  /**
   * Counts the first 32 strings under derived names. Each trimmed string gets a hex suffix from
   * the running state, and the LinkedHashMap keeps names in first-seen order with their counts.
   * Because the suffix depends on position, equal strings can land under different names.
   * Different strings can also share a name: "a" with suffix "1b" and "a1" with suffix "b" both
   * give "a1b".
   */
  public Map<String,Integer> countHashedStrings(String[] arr) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int key = 686637020;
    int mix = reverse ^ 0x28ed3fdc;
    int n = ((arr == null) ? 0 : Math.min(arr.length, 32));
    Map<String,Integer> out = new LinkedHashMap<String,Integer>();
    for (int index = 0; index < n; index++) {
      String s = arr[index];
      // A null element hashes as 0 here and becomes an empty name below, so it is counted rather
      // than rejected. Parsed as mix ^ ((hash * state) - (state ^ mix)).
      int hashed = mix ^ (s == null ? 0 : s.hashCode()) * state - (state ^ mix);
      int acc = hashed - ((seed + key) * 737 - (hashed + key) * 579);
      for (int k = 0; k < 4; k++) {
        // Subtracts the same term four times, since state and key do not change inside the loop.
        acc -= (state | key) ^ state & 0x199;
      }
      mix = acc ^ seed * key;
      // The do-while runs exactly twice, with rounds at 2 and then 1, so the right-rotation branch
      // uses distances 2 and 1.
      int rounds = 2;
      do {
        if (Integer.rotateLeft(state, key & 0x1f) > key) {
          mix ^= (mix + state) * 413;
        } else {
          mix = Integer.rotateRight(mix, rounds & 0x1f);
        }
      } while (--rounds > 0);
      key -= (mix + key) * 523;
      state += Integer.rotateRight(mix, state & 0x1f);
      String raw = arr[index];
      // Masking with 0x1f limits the suffix to 0..31, written as "0" to "1f". For example, 26
      // becomes "1a".
      String name = ((raw == null) ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(key, 20) ^ state ^ mix) & 0x1f);
      // A new name starts at 1. A repeat reads the old count and stores one more, keeping the
      // name's first insertion position.
      Integer prev = out.get(name);
      int total = 1;
      if (prev != null) {
        total = 1 + prev.intValue();
      }
      out.put(name, total);
    }
    return out;
  }

  /**
   * A straight-line hash of one int with the seed. Its fixed four-round loop does not depend on v,
   * so cost is constant.
   */
  public int mixValue(int v) {
    int mixed = seed ^ v;
    int acc = (Integer.reverseBytes(mixed) ^ 0x28ed3d63) + (Integer.reverse(686636387) ^ mixed) + mixed;
    int state = seed;
    int doubled = mixed + mixed - (0x28ed3d63 ^ state);
    int shifted = acc - (doubled << (state & 0x1f));
    int spread = mixed + (doubled + state) * 979 + (shifted ^ state);
    Integer.lowestOneBit(state);
    // doubled and spread do not change inside, so each round adds the same term T and shifted ends
    // at shifted + 4T, wrapping on overflow.
    for (int k = 0; k < 4; k++) {
      shifted += (Integer.bitCount(seed) ^ doubled) + Integer.rotateRight(doubled, spread & 0x1f);
    }
    int tail = spread - Integer.rotateLeft(doubled, v & 0x1f);
    // Parsed as (rotateLeft(doubled, 8) + shifted) ^ tail.
    return Integer.rotateLeft(doubled, 8) + shifted ^ tail;
  }

  /**
   * Combines two ints and the seed into one. x and y meet symmetrically in mixed, but x also
   * enters on its own through mixed * x and the final (x | spread), so swapping the arguments
   * generally changes the result.
   */
  public int combine(int x, int y) {
    int mixed = y ^ x ^ seed;
    int reverse = Integer.reverse(mixed);
    int key = 686636488;
    // & is evaluated before ^, so the right term is (mixed | C) ^ (mixed & 0x157).
    int acc = (reverse ^ 0x28ed3dc8) - ((mixed | 0x28ed3dc8) ^ mixed & 0x157);
    int spread = mixed ^ Integer.rotateRight(mixed, mixed & 0x1f) - mixed * x;
    int result = acc ^ (Integer.reverseBytes(seed) ^ 0x28ed3dc8 ^ (spread + acc) * 481);
    // Two passes. result may change in the first, so the test is re-evaluated and the second pass
    // can take the other branch.
    for (int k = 0; k < 2; k++) {
      if (seed + result >= spread) {
        result ^= spread ^ key;
      } else {
        // Parsed as key -= (spread - k) ^ (spread * spread).
        key -= spread - k ^ spread * spread;
      }
    }
    return (x | spread) ^ spread & 0x9e ^ ((key | x) ^ key & 0x304) ^ result ^ (spread ^ Integer.rotateLeft(key, 14));
  }

  /**
   * Spreads the first 64 chars of s over 13 buckets, adding a weight of 1 to 4 per char. The
   * bucket total therefore lies between len and 4 times len, and a null or empty string gives 13
   * zeros.
   */
  public int[] histogram13(String s) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int key = 686636417;
    int mix = bitCount ^ 0x28ed3d81;
    String str = (s == null) ? "" : s;
    int len = Math.min(str.length(), 64);
    int[] buckets = new int[13];
    for (int index = 0; index < len; index++) {
      // Reads backwards within the capped range. For "abc" the order is c, b, a. For a 100-char
      // string it visits positions 63 down to 0, not the last 64.
      char c = str.charAt(len - 1 - index);
      int shift = key & 0x1f;
      int mixed = mix + ((key >>> shift) + (seed + mix) * 41) ^ c;
      int doubled = mixed + mixed;
      key ^= Integer.rotateRight(doubled, shift);
      // Sets state to -seed, since state - (state + seed) cancels state.
      state -= state + seed;
      // sel is in 0..3. Values 2 and 3 share the first branch, 1 rebuilds key and 0 multiplies
      // state.
      int sel = (Integer.lowestOneBit(seed) ^ doubled) & 3;
      if (sel != 0) {
        if (sel != 1) {
          state -= ((state | state) ^ state & 0x19) + Integer.rotateRight(key, state & 0x1f);
        } else {
          key = doubled - key;
        }
      } else {
        state *= doubled;
      }
      if (c + state > 17) {
        key ^= seed * doubled - key * state;
        mix = doubled - ((Integer.bitCount(doubled) ^ key) + (state ^ state));
      } else {
        mix = doubled ^ key >>> (key & 0x1f);
      }
      // Clearing the sign bit keeps the value non-negative before %, so the index stays in 0..12.
      // For example, a raw value of -1 becomes 2147483647, which lands in bucket 10.
      buckets[((Integer.rotateLeft(key, 25) ^ state ^ mix) & 0x7fffffff) % 13] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Cuts the first 64 chars of s into consecutive pieces whose boundaries come from the mixing
   * state. Joining the pieces in order gives back exactly that prefix. A null or empty string
   * gives an empty list.
   */
  public List<String> splitChunks(String s) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int key = 686636467;
    int mix = reverseBytes ^ 0x28ed3db3;
    String str = (s == null) ? "" : s;
    int len = Math.min(str.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int index = 0; index < len; index++) {
      char c = str.charAt(index);
      state ^= Integer.rotateLeft(key, mix & 0x1f);
      int sum = key + mix + (Integer.reverse(mix) ^ key);
      int shifted = state + c;
      mix = sum ^ shifted * 399 - (state >> (sum & 0x1f));
      // Parsed as (mix - state) & 3, which is 0..3. The values route to 193, 190, 187 and 185 in
      // that order.
      int sel = mix - state & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            state -= (state + state) * 9 + (key ^ mix);
          } else {
            state ^= shifted - Integer.rotateLeft(state, state & 0x1f);
          }
        } else {
          key += ((mix | c) ^ mix & 0x142) + (Integer.reverseBytes(mix) ^ state);
        }
      } else {
        key = (seed | mix) ^ mix & 0x1ea;
      }
      // The char is appended before the cut test, so every piece is non-empty and a cut closes the
      // piece just after the current char.
      sb.append(c);
      // A cut happens when bits 1 and 2 of the mixed value are both clear. For example, 8 & 6 is 0
      // and cuts, while 2 & 6 is 2 and does not.
      if (((Integer.rotateLeft(key, 20) - mix ^ state) & 6) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Keeps the piece left after the last cut. Without this the final chars would be dropped.
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out;
  }

  /**
   * Mixes n and m with the seed, then runs Euclid's algorithm on two positive numbers built from
   * |n| and |m| plus small offsets. It returns their greatest common divisor XORed with a mix of
   * the final state.
   */
  public long mixLong(int n, int m) {
    int mixed = n ^ m ^ seed;
    int reverse = Integer.reverse(mixed);
    int key = 686636998;
    int mix = reverse ^ 0x28ed3fc6;
    int acc = mixed - ((mix >> (mix & 0x1f)) - (mixed - seed));
    int spread = mix + ((mix | 0x28ed3fc6) ^ mix & 0x13a);
    // Four rounds, with rounds at 4, 3, 2 and 1.
    int rounds = 4;
    do {
      spread ^= (spread + key) * 405 + (key >> (seed & 0x1f));
      key = (acc ^ key) - (key ^ Integer.highestOneBit(spread));
    } while (--rounds > 0);
    int combined = spread + (key - seed + acc * key);
    // combined - combined is 0, so folded equals combined.
    int folded = combined ^ combined - combined;
    // A single pass: remaining goes from 1 to 0, so the body runs once with current = 0.
    int remaining = 1;
    while (true) {
      int current = remaining - 1;
      if (remaining <= 0) {
        break;
      }
      if (acc >> (acc & 0x1f) < key) {
        acc += (folded | n) ^ folded & 0x1fe ^ (acc + folded) * 377;
      } else {
        folded = key - current - Integer.rotateRight(key, current & 0x1f);
      }
      remaining = current;
    }
    int tail = (acc >> (folded & 0x1f)) - ((acc | acc) ^ acc & 0x7b);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative. Adding (acc
    // & 0xff) + 1 makes num at least 1, and den is built the same way, so neither starts at zero.
    long num = Math.abs((long) n) + (acc & 0xff) + 1L;
    long den = Math.abs((long) m) + (key & 0xff) + 1L;
    // Euclid's algorithm: num ends as the greatest common divisor
    while (true) {
      // Each pass turns (num, den) into (den, num % den). Starting from num 12 and den 18 the
      // pairs are (18, 12), (12, 6) and (6, 0), and then the method returns with prev = 6.
      long prev = num;
      num = den;
      if (num == 0L) {
        // The int on the right is sign-extended to long before the XOR, so a negative value sets
        // all 32 upper bits of the result.
        return prev ^ (acc ^ Integer.rotateLeft(key, 27) ^ tail);
      }
      den = prev % num;
    }
  }

  /**
   * A constant-time hash of one int with the seed. It runs a two-pass loop and a final branch that
   * alters either result or acc.
   */
  public int mixHash(int n) {
    int mixed = seed ^ n;
    int bits = Integer.bitCount(mixed) ^ 0x28ed3e76;
    // The constant is shifted left by mixed's low five bits, 0 to 31 places, before it is added to
    // itself.
    int shifted = 686636662 + (686636662 << (mixed & 0x1f));
    // Two passes, with current at 1 and then 0. mixed is rebuilt from bits and n in each pass, so
    // its value after the loop comes from the second pass.
    int remaining = 2;
    while (true) {
      int current = remaining - 1;
      if (remaining <= 0) {
        break;
      }
      mixed = bits + n;
      bits = Integer.rotateLeft(bits, current & 0x1f) ^ shifted + bits;
      remaining = current;
    }
    int folded = mixed - ((shifted | mixed) ^ shifted & 0x175);
    int rotateLeft = Integer.rotateLeft(folded, folded & 0x1f);
    int state = seed;
    int acc = folded + (rotateLeft - (folded + state) * 551);
    int result = (shifted + acc) * 539 + ((acc | bits) ^ acc & 0x249) ^ shifted;
    // (bits | state) ^ (bits & 0x203) is compared as a signed int, so any negative value also
    // takes the first branch.
    if (((bits | state) ^ bits & 0x203) <= 1) {
      result ^= Integer.rotateLeft(bits, state & 0x1f);
    } else {
      acc ^= (acc >> (bits & 0x1f)) - (bits + 1);
    }
    // The inner term (bits | bits) ^ (bits & 0x290) is bits with the bits of 0x290 cleared. It is
    // added to result, rotated, and then XORed with acc and bits.
    return Integer.rotateLeft(result + ((bits | bits) ^ bits & 0x290), 24) ^ acc ^ bits;
  }

  /**
   * Folds a string and an int with the seed into one int. It runs one round per character of the
   * capped string, at most 64, and carries mixed, key and mix from one round to the next.
   */
  public int foldString(String s, int n) {
    int mixed = n ^ seed;
    int reverse = Integer.reverse(mixed);
    int key = 686636521;
    int mix = reverse ^ 0x28ed3de9;
    String str = (s == null) ? "" : s;
    int len = Math.min(str.length(), 64);
    for (int index = 0; index < len; index++) {
      str.charAt(index);
      mixed = (mixed & 0x40 ^ (mixed | mix)) - ((mix | mix) ^ mix & 0x7a);
      int square = mix * mix + (key - mix);
      // Three passes, with current at 2, 1 and 0.
      int remaining = 3;
      while (true) {
        int current = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        int state = seed;
        // key ^ (key ^ state) equals state, so after this line key holds the seed.
        key ^= key ^ state;
        // Each pass sets mixed to 2 times mixed plus the seed, wrapping on overflow. With three
        // passes, mixed 1 and seed 0 become 8.
        mixed += state + mixed;
        remaining = current;
      }
      // Parsed as (square + key) ^ key.
      int folded = square + key ^ key;
      key = Integer.rotateLeft(square, folded & 0x1f) - (folded ^ square) + folded;
      mix = mixed + mixed ^ square >>> (mixed & 0x1f);
    }
    return Integer.rotateLeft(key, 16) ^ mixed ^ mix;
  }

  /**
   * Hashes two ints and the seed into one. n also enters alone through acc, the OR with key and
   * Integer.reverse(n), so mixPair(n, m) and mixPair(m, n) generally differ.
   */
  public int mixPair(int n, int m) {
    int mixed = m ^ n ^ seed;
    int bitCount = Integer.bitCount(mixed);
    int key = 686636762;
    int mix = bitCount ^ 0x28ed3eda;
    int acc = mix - (mix + n);
    if ((acc ^ acc) != 686636762) {
      acc -= acc << (acc & 0x1f) ^ 0x28ed3c8a;
      key = 0x28ed3eda ^ seed * mixed - (acc + acc);
    }
    // Four rounds. mixed and seed do not change inside, so the test gives the same answer in every
    // round and all four take the same branch.
    for (int k = 0; k < 4; k++) {
      if (mixed >>> (seed & 0x1f) < mixed) {
        acc += Integer.reverseBytes(acc) ^ acc;
      } else {
        acc -= Integer.rotateLeft(key, k & 0x1f) ^ mixed + acc;
      }
    }
    int doubled = (mixed + mixed) * 451;
    int state = seed;
    int spread = mixed + ((key | n) ^ key & 0x275 ^ doubled * state);
    int folded = spread + spread ^ (Integer.reverseBytes(state) ^ key) ^ doubled;
    int tail = Integer.rotateLeft(key, seed & 0x1f) + (Integer.reverse(n) ^ key);
    return Integer.rotateLeft(key, 25) ^ tail ^ folded;
  }

  /**
   * Turns each of the first 64 chars into one char from space to underscore, so the output has the
   * capped input's length. A null or empty input gives "".
   */
  public String scrambleText(String s) {
    int state = seed;
    int mix = Integer.bitCount(state) ^ 0x28ed3ea6;
    String str = (s == null) ? "" : s;
    int len = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int index = 0; index < len; index++) {
      char c = str.charAt(index);
      // state does not change inside, so mix drops by three times the same term.
      for (int j = 0; j < 3; j++) {
        mix -= Integer.bitCount(state) ^ 0x28ed3ea6;
      }
      // mix - mix is 0 and binds before ^, so scaled is (c + C) * 687 and depends only on the
      // char.
      int scaled = (c + 686636710) * 687 ^ mix - mix;
      // seeded uses only the seed, so it has the same value for every character.
      int seeded = (seed + 686636710) * 411;
      state = scaled + (0x28ed3ea6 ^ scaled) ^ seeded * seeded;
      mix = seeded ^ 0x28ed3ea6 ^ Integer.rotateLeft(seeded, state & 0x1f);
      // Masking to 0..63 and adding 32 gives code points 32 to 95. For example, 33 becomes 65,
      // which is 'A'.
      sb.append((char) (((Integer.rotateLeft(686636710, 14) ^ state ^ mix) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Maps the first 32 ints to outputs, using only the low five bits of each input, as a rotation
   * distance. Key, mix and state carry across elements. Inputs 5 and 37 at the same position,
   * after the same earlier inputs, therefore give the same output.
   */
  public int[] transformInts(int[] src) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int key = 686636765;
    int mix = reverseBytes ^ 0x28ed3edd;
    int n = ((src == null) ? 0 : Math.min(src.length, 32));
    int[] out = new int[n];
    for (int index = 0; index < n; index++) {
      int shift = src[index] & 0x1f;
      int diff = key - Integer.rotateLeft(mix, shift);
      key = diff ^ (Integer.lowestOneBit(diff) ^ state) + (Integer.reverseBytes(mix) ^ mix) ^ Integer.rotateLeft(mix, shift);
      Integer.rotateLeft(state, shift);
      Integer.rotateRight(key, key & 0x1f);
      for (int j = 0; j < 3; j++) {}
      int folded = Integer.highestOneBit(state) ^ key ^ ((key | key) ^ key & 0x312);
      mix = (folded + folded) * 55 ^ state << (seed & 0x1f);
      // Four passes, with current at 3, 2, 1 and 0. key does not change inside, so the test
      // compares a fixed seed * key against a falling current and can switch branch as current
      // drops.
      int remaining = 4;
      while (true) {
        int current = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        if (seed * key > current) {
          mix ^= Integer.rotateLeft(mix, mix & 0x1f) - ((state | key) ^ state & 0x156);
        } else {
          state ^= (mix | mix) ^ mix & 0x11d ^ mix - current;
        }
        remaining = current;
      }
      // Parsed as (rotateLeft(key, 2) - mix) ^ state.
      out[index] = Integer.rotateLeft(key, 2) - mix ^ state;
    }
    return out;
  }

  /**
   * Splits the first 64 chars into consecutive pieces under its own cut rule and returns them as
   * an array. Concatenating the pieces gives back the capped input, and null or "" gives an empty
   * array.
   */
  public String[] splitWords(String s) {
    int state = seed;
    Integer.reverseBytes(state);
    String str = (s == null) ? "" : s;
    int len = Math.min(str.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    int key = 686636240;
    for (int index = 0; index < len; index++) {
      char c = str.charAt(index);
      int[] parts = new int[2];
      // state - state makes diff 0, so base equals key and the other uses of diff add or XOR
      // nothing.
      int diff = state - state;
      state ^= Integer.rotateRight(state, seed & 0x1f);
      int base = diff + key;
      parts[0] = base * 211;
      parts[1] = (state + key) * 355;
      for (int k = 0; k < 2; k++) {
        state -= base * 101 - (parts[k] + key) * 721;
      }
      // Only sel 0 and 1 change state here. Values 2 and 3 leave it as it is.
      int sel = (Integer.lowestOneBit(seed) ^ state) & 3;
      if (sel != 0) {
        if (sel == 1) {
          state = state & 0x2c3 ^ (state | seed) ^ diff - seed;
        }
      } else {
        state += key - diff;
      }
      // With diff at 0 this reduces to the char code, so each cut test sees the current char in
      // key. For example, 'a' sets key to 97.
      key = (diff | c) ^ diff & 0x1c6;
      sb.append(c);
      // Cuts after the current char when bits 1 and 2 of the mixed value are both 0.
      if (((Integer.rotateLeft(key, 16) ^ state ^ diff) & 6) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    // Passing a sized array returns a String[] of exactly the piece count.
    return out.toArray(new String[out.size()]);
  }

  /**
   * Copies the map into a new LinkedHashMap in the input's iteration order, renaming each key to
   * prefix + key + a hex suffix. The suffix is computed afresh for each entry from the key's
   * hashCode and the seed alone, so a key gets the same suffix at any position. Renamed keys that
   * coincide keep the later entry's value.
   */
  public Map<String,String> prefixKeys(Map<String,String> in, String prefix) {
    int mix = Integer.bitCount(seed) ^ 0x28ed3eed;
    Map<String,String> out = new LinkedHashMap<String,String>();
    // A null map gives an empty map. A null prefix below becomes "", and null keys and values
    // become "null" through String.valueOf.
    if (in == null) return out;
    String p = (prefix == null) ? "" : prefix;
    Iterator<Map.Entry<String,String>> iterator = in.entrySet().iterator();
    while (iterator.hasNext()) {
      int[] parts = new int[2];
      Map.Entry<String,String> e = iterator.next();
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int state = seed;
      int mixed = mix ^ state;
      int acc = state + mixed;
      int folded = mixed ^ ((acc | mix) ^ acc & 0x2ce);
      parts[0] = h ^ acc;
      parts[1] = folded * acc;
      for (int i = 0; i < 2; i++) {
        acc += seed + folded + Integer.rotateRight(folded, parts[i] & 0x1f);
      }
      // Integer.toHexString reads the int as unsigned, giving 1 to 8 lowercase digits with no
      // padding. For example, -1 gives "ffffffff".
      String nk = p + k + Integer.toHexString(Integer.rotateLeft(folded, 19) + mix ^ acc);
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Produces one long for each of the first 32 inputs. Each long is the running XOR of all packed
   * values so far, so out[i] depends on elements 0 through i.
   */
  public long[] mixLongs(int[] vals) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int key = 686636848;
    int mix = reverseBytes ^ 0x28ed3f30;
    int n = ((vals == null) ? 0 : Math.min(vals.length, 32));
    long[] out = new long[n];
    long acc = 0L;
    for (int index = 0; index < n; index++) {
      int v = vals[index];
      int spread = state ^ (mix + state) * 415 + Integer.rotateRight(key, seed & 0x1f);
      // Four passes, with current at 3, 2, 1 and 0.
      int remaining = 4;
      while (true) {
        int current = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        int shift = spread & 0x1f;
        // The unsigned shift makes a negative spread compare as a large positive value, which
        // takes the first branch.
        if (spread >>> shift >= 27) {
          spread = key << shift;
        } else {
          key ^= key ^ key;
        }
        remaining = current;
      }
      int[] parts = new int[2];
      mix -= (Integer.highestOneBit(seed) ^ key) + Integer.rotateRight(spread, spread & 0x1f);
      state = spread ^ key << (key & 0x1f);
      parts[0] = mix >>> (state & 0x1f);
      parts[1] = Integer.rotateLeft(state, v & 0x1f);
      for (int k = 0; k < 2; k++) {
        state ^= (parts[k] ^ mix) - (mix - key);
      }
      key -= Integer.rotateLeft(key, seed & 0x1f) + (seed + mix) * 917;
      // Puts the mixed int in the upper 32 bits and key, masked to unsigned, in the lower 32. The
      // mask stops a negative key from sign-extending into the upper half. For example, key = -1
      // contributes 0x00000000FFFFFFFF.
      acc ^= (long) (Integer.rotateLeft(key, 27) + mix ^ state) << 32 ^ key & 0xffffffffL;
      out[index] = acc;
    }
    return out;
  }

  /**
   * A constant-time hash of one int with the seed. It uses a two-round loop and a final branch.
   */
  public int mixIndex(int value) {
    // bitCount gives 0..32, which is then XORed with the constant.
    int bits = Integer.bitCount(seed ^ value) ^ 0x28ed3cec;
    int acc = 686636268 - ((0x28ed3cec | value) ^ 4 ^ (686636268 + bits) * 607);
    int swapped = Integer.reverseBytes(bits) ^ bits;
    int rounds = 2;
    do {
      // rounds is 2 and then 1, so the first round compares twice bits with acc and the second
      // compares bits itself.
      if (bits * rounds < acc) {
        swapped ^= bits * swapped;
      } else {
        swapped += bits * swapped - Integer.rotateRight(swapped, rounds & 0x1f);
      }
    } while (--rounds > 0);
    int sum = swapped + value;
    int spread = acc + (swapped ^ value);
    int folded = spread ^ spread * swapped;
    if ((folded + sum) * 135 != value) {
      folded -= (swapped | swapped) ^ swapped & 0x1b8;
      swapped = swapped - sum - swapped * folded;
    } else {
      sum = (folded << (folded & 0x1f)) + (swapped ^ folded);
    }
    // Parsed as (rotateLeft(folded, 8) + sum) ^ swapped.
    return Integer.rotateLeft(folded, 8) + sum ^ swapped;
  }

  /**
   * Walks a jagged matrix row by row, at most 16 rows and 16 columns per row, skipping null rows.
   * It folds every visited cell into key, state and mix and packs them into a long. A null or
   * empty matrix returns the packing of the starting values.
   */
  public long mixMatrix(int[][] m) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int key = 686636246;
    int mix = bitCount ^ 0x28ed3cd6;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] line = m[row];
      if (line != null) {
        int cols = Math.min(line.length, 16);
        for (int col = 0; col < cols; col++) {
          // m[row][col] is the same element as line[col], and the cap keeps col below line.length.
          int x = m[row][col];
          int spread = ((seed | key) ^ key & 0x304) - (Integer.bitCount(key) ^ state);
          mix ^= state * spread;
          int folded;
          if (Integer.rotateLeft(state, seed & 0x1f) != 27) {
            state -= Integer.rotateRight(spread, mix & 0x1f);
            folded = (state | mix) ^ state & 0x3e0 ^ (Integer.bitCount(x) ^ spread) ^ spread;
          } else {
            folded = (state | mix) ^ state & 0xa1;
          }
          // A single pass with current = 0.
          int remaining = 1;
          while (true) {
            int current = remaining - 1;
            if (remaining <= 0) {
              break;
            }
            if ((Integer.lowestOneBit(mix) ^ folded) >= mix) {
              state = (Integer.lowestOneBit(seed) ^ folded) - (state - state);
            } else {
              state += folded - current;
            }
            remaining = current;
          }
          // key is rebuilt from seed and mix, so its previous value matters to later cells only
          // through mix and state.
          key = seed ^ mix;
          state -= state - state;
        }
      }
    }
    // High half is rotateLeft(key, 28) ^ state ^ mix. The low half is key masked to unsigned so it
    // cannot sign-extend.
    return (long) (Integer.rotateLeft(key, 28) ^ state ^ mix) << 32 ^ key & 0xffffffffL;
  }

  /**
   * Spreads the first 64 chars, read in order, over 9 buckets with a weight of 1 to 4 per char, so
   * the total lies between len and 4 times len.
   */
  public int[] histogram9(String s) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int key = 686636218;
    int mix = reverse ^ 0x28ed3cba;
    String str = (s == null) ? "" : s;
    int len = Math.min(str.length(), 64);
    int[] buckets = new int[9];
    for (int index = 0; index < len; index++) {
      char c = str.charAt(index);
      int[] parts = new int[3];
      int spread = mix - (mix << (state & 0x1f) ^ mix - state) - key * key;
      parts[0] = seed * state;
      parts[1] = Integer.bitCount(spread) ^ key;
      parts[2] = state >> (seed & 0x1f);
      for (int j = 0; j < 3; j++) {
        key -= (seed | key) ^ key & 0x3ce ^ parts[j] + key;
      }
      mix = spread - (c + state) * 601;
      // Four passes, with current at 3, 2, 1 and 0. key and seed do not change inside, so as state
      // falls the branch test can change from pass to pass.
      int remaining = 4;
      while (true) {
        int current = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        if (key - seed <= state) {
          state -= seed * key + (mix - key);
        } else {
          mix = key * state;
        }
        remaining = current;
      }
      // Clearing the sign bit keeps the value non-negative, so the index is 0..8.
      buckets[((Integer.rotateLeft(key, 14) + mix ^ state) & 0x7fffffff) % 9] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Spreads the first 64 chars over 6 buckets, reading them from position len - 1 down to 0, with
   * a weight of 1 to 4 taken from mixed.
   */
  public int[] histogram6(String s) {
    int state = seed;
    Integer.reverse(state);
    String str = (s == null) ? "" : s;
    int len = Math.min(str.length(), 64);
    int[] buckets = new int[6];
    int key = 686636076;
    for (int index = 0; index < len; index++) {
      char c = str.charAt(len - 1 - index);
      // mixed starts at 0 for each character, since key ^ key is 0.
      int mixed = key ^ key;
      state += (seed + state) * 869 + (state + state) * 157;
      // A single pass with current = 0.
      int remaining = 1;
      while (true) {
        int current = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        // With mixed at 0 the test is 0 > key, so the first branch runs only when key is negative.
        if (mixed * mixed > key) {
          key = mixed + state - (key - c);
        } else {
          key ^= (state + current) * 43 - (Integer.reverseBytes(state) ^ state);
        }
        remaining = current;
      }
      // Parsed as (key + key) & 3.
      int sel = key + key & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            key += (Integer.reverseBytes(c) ^ state) + (key >> (mixed & 0x1f));
          } else {
            state = mixed - seed + seed * key;
          }
        } else {
          state ^= Integer.rotateLeft(key, key & 0x1f) ^ key * mixed;
        }
      } else {
        mixed += (state + state) * 223 + ((seed | key) ^ key & 0xfe);
      }
      Integer.rotateRight(state, key & 0x1f);
      key = (seed + mixed) * 463;
      // The index is 0..5 after the sign bit is cleared, and the weight is (mixed & 3) + 1.
      buckets[((Integer.rotateLeft(key, 7) - mixed ^ state) & 0x7fffffff) % 6] += (mixed & 3) + 1;
    }
    return buckets;
  }

  /**
   * A straight-line hash of two ints and the seed. x also enters directly through (x + acc) * 857,
   * so argument order matters.
   */
  public int combinePair(int x, int y) {
    int mixed = y ^ x ^ seed;
    int spread = Integer.reverseBytes(mixed) ^ 0x28ed3d57 ^ Integer.rotateRight(686636375, mixed & 0x1f);
    int acc = mixed + (spread * mixed - (Integer.highestOneBit(686636375) ^ mixed)) + (Integer.reverseBytes(seed) ^ 0x28ed3d57);
    // One shift, taken from spread, is used for both rotations of acc below.
    int shift = spread & 0x1f;
    int folded = 686636375 + (686636375 + acc + (x + acc) * 857) ^ Integer.rotateLeft(acc, shift);
    int tail = (Integer.bitCount(spread) ^ folded) + Integer.rotateLeft(acc, shift);
    return Integer.rotateLeft(folded, 13) ^ acc ^ tail;
  }

  /**
   * Folds up to 64 chars, read in order, together with n and the seed into one int. Each char
   * feeds mix in the inner loop and, in the last case, sets a shift.
   */
  public int foldText(String s, int n) {
    int mixed = n ^ seed;
    int bitCount = Integer.bitCount(mixed);
    int key = 686636943;
    int mix = bitCount ^ 0x28ed3f8f;
    String str = (s == null) ? "" : s;
    int len = Math.min(str.length(), 64);
    for (int index = 0; index < len; index++) {
      char c = str.charAt(index);
      // mixed does not change inside. For j = 0 the test is mixed > mixed, which is false, so the
      // else branch runs. For j = 1 and 2 it is (mixed ^ 1) > mixed, which is true exactly when
      // mixed is even. With mixed = 4 the passes are else, XOR, XOR.
      for (int j = 0; j < 3; j++) {
        if ((Integer.bitCount(j) ^ mixed) > mixed) {
          mix ^= (key + c) * 997;
        } else {
          mix -= (mix + mix) * 371 - ((mixed | j) ^ mixed & 0x397);
        }
      }
      mix ^= mixed * key;
      mixed += key ^ mix;
      key -= mixed - seed;
      // code is 0..3 and routes to 676, 673, 670 and 668 in that order.
      int code = (key ^ mixed) & 3;
      if (code != 0) {
        if (code != 1) {
          if (code != 2) {
            // The shift uses the char's low five bits. For example, 'a' (97) shifts by 1.
            mix += mix << (c & 0x1f);
          } else {
            key -= Integer.rotateLeft(mixed, mixed & 0x1f);
          }
        } else {
          // mix ^ (R ^ mix) equals R, so mix becomes reverseBytes(mixed).
          mix ^= Integer.reverseBytes(mixed) ^ mix;
        }
      } else {
        key ^= (mixed + key) * 649 + (mixed + mix);
      }
    }
    return Integer.rotateLeft(key, 21) ^ mixed ^ mix;
  }

  /**
   * Scales each of the first 32 doubles by a factor from the running state and the value's bits.
   * The factor is a multiplier of 1 to 128 divided by |mix| + 1, so |out| never exceeds 128 times
   * |in|. An input of 0.0 gives ±0.0 and NaN stays NaN.
   */
  public double[] scaleDoubles(double[] vals) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int key = 686636894;
    int mix = bitCount ^ 0x28ed3f5e;
    int n = ((vals == null) ? 0 : Math.min(vals.length, 32));
    double[] out = new double[n];
    for (int index = 0; index < n; index++) {
      // Casting to int keeps only the low 32 bits of the IEEE-754 pattern. Values that differ only
      // in their high bits therefore give equal bits here: 1.0 and 2.0 both give 0.
      int bits = (int) Double.doubleToLongBits(vals[index]);
      int spread = state + (state + bits - (mix - seed));
      key = key - (state + seed) + ((spread >> (mix & 0x1f)) - (seed + mix));
      state = spread + ((mix | spread) ^ mix & 0xc2);
      // Two passes, with current at 1 and then 0.
      int remaining = 2;
      while (true) {
        int current = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        if ((mix ^ seed) == key) {
          key ^= (mix >>> (seed & 0x1f)) - (state >> (seed & 0x1f));
        } else {
          key += mix - current;
        }
        remaining = current;
      }
      mix = (mix + bits) * 481;
      // Taking the absolute value of mix as a double keeps Integer.MIN_VALUE positive, and the
      // divisor is at least 1. For example, 2.0 with multiplier 5 and mix 9 gives 2.0 * 5 / 10 =
      // 1.0.
      out[index] = vals[index] * (((Integer.rotateLeft(key, 4) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Maps the first 32 ints to outputs, carrying state, key and mix across elements so each output
   * depends on all earlier inputs.
   */
  public int[] mixInts2(int[] vals) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int key = 686636801;
    int mix = reverseBytes ^ 0x28ed3f01;
    int n = ((vals == null) ? 0 : Math.min(vals.length, 32));
    int[] out = new int[n];
    for (int index = 0; index < n; index++) {
      int v = vals[index];
      int mixed = state ^ v;
      int spread = mix + (mixed - (key - key));
      // (key ^ v) & 3 picks the update: 0 changes key, 1 subtracts a computed delta from state,
      // and 2 XORs into state.
      int sel = (key ^ v) & 3;
      if (sel != 0) {
        int delta;
        if (sel != 1) {
          if (sel == 2) {
            state ^= mixed ^ seed * key;
          } else if (sel != 3) {
            key += seed * spread;
          } else {
            delta = spread - spread;
            state -= delta;
          }
        } else {
          delta = ((spread | spread) ^ spread & 0x238) + (key - state);
          state -= delta;
        }
      } else {
        key ^= (state | spread) ^ state & 0x80;
      }
      int folded = spread ^ v;
      key -= folded - (state >>> (key & 0x1f));
      state -= ((state | v) ^ state & 0x2e1) - (spread ^ key);
      if (folded != state) {
        mix = spread + seed * spread;
        // Parsed as (state + v) ^ v ^ state.
        key = state + v ^ (v ^ state);
      } else {
        mix = spread + (seed ^ spread ^ Integer.rotateRight(spread, state & 0x1f));
      }
      // Parsed as (rotateLeft(key, 5) - mix) ^ state.
      out[index] = Integer.rotateLeft(key, 5) - mix ^ state;
    }
    return out;
  }

  /**
   * Sorts each of the first 32 values into one of 12 buckets and returns a TreeMap from bucket
   * number to the transformed values, in ascending bucket order. Only buckets that received a
   * value appear. Each stored entry is v ^ mix, not v itself.
   */
  public Map<Integer,List<Integer>> groupByBucket(int[] vals) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int key = 686636637;
    int mix = reverse ^ 0x28ed3e5d;
    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    Map<Integer,List<Integer>> m = new TreeMap<Integer,List<Integer>>();
    for (int index = 0; index < n; index++) {
      int v = vals[index];
      // Parsed as (state - key) & 3. Values 2 and 3 share the key update, and 0 and 1 XOR
      // different deltas into state.
      int sel = state - key & 3;
      int delta;
      if (sel != 0) {
        if (sel != 1) {
          key -= (mix + mix) * 165;
        } else {
          delta = (mix + key) * 143;
          state ^= delta;
        }
      } else {
        delta = (key + mix) * 763 - (seed + mix) * 695;
        state ^= delta;
      }
      int spread = state + Integer.rotateLeft(mix, state & 0x1f);
      key -= (spread + spread) * 715;
      int folded = mix - ((spread >> (key & 0x1f)) - (seed ^ key));
      mix = folded - ((Integer.bitCount(key) ^ folded) - (folded + key));
      state = spread + Integer.rotateLeft(spread, mix & 0x1f);
      // Clearing the sign bit before % 12 keeps bucket in 0..11.
      int bucket = ((Integer.rotateLeft(key, 15) - mix ^ state) & 0x7fffffff) % 12;
      List<Integer> lst = m.get(bucket);
      // A list is created on first use, so each key present maps to a non-empty list in input
      // order.
      if (lst == null) {
        lst = new ArrayList<Integer>();
        m.put(bucket, lst);
      }
      lst.add(Integer.valueOf(v ^ mix));
    }
    return m;
  }

  /**
   * Walks a jagged matrix of at most 16 by 16 cells, skipping null rows, and folds each cell into
   * key, state and mix. It returns them packed into a long. For an empty matrix the result comes
   * from the starting values alone.
   */
  public long mixMatrixLong(int[][] m) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int key = 686636631;
    int mix = reverseBytes ^ 0x28ed3e57;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] line = m[row];
      if (line != null) {
        int cols = Math.min(line.length, 16);
        for (int col = 0; col < cols; col++) {
          int v = m[row][col];
          // mix is rebuilt for each cell from state, key and the cell value, so an earlier mix
          // matters only through key and state.
          mix = state + ((seed + key) * 501 ^ (key ^ key)) - v;
          int shift = key & 0x1f;
          int rr = Integer.rotateRight(key, shift);
          // A signed comparison of mix ^ key against the cell value picks the update.
          if ((mix ^ key) < v) {
            key ^= Integer.rotateRight(key, shift) + key * rr;
            state = rr - (((mix | key) ^ mix & 0xce) - (v + mix) * 709);
          } else {
            state = (rr + mix) * 61 ^ (rr ^ rr);
          }
          key ^= seed ^ mix;
        }
      }
    }
    // High half is (rotateLeft(key, 8) - mix) ^ state, and the low half is key masked to unsigned.
    return (long) (Integer.rotateLeft(key, 8) - mix ^ state) << 32 ^ key & 0xffffffffL;
  }

  /**
   * Hashes two ints with the seed. The first branch runs when acc, shifted right arithmetically by
   * x's low five bits, is at least 21.
   */
  public int mixTwo(int x, int y) {
    int mixed = y ^ x ^ seed;
    int bits = Integer.bitCount(mixed) ^ 0x28ed3f4e;
    int acc = 0x28ed3f4e ^ (686636878 - mixed ^ ((mixed | bits) ^ mixed & 0x350));
    if (acc >> (x & 0x1f) >= 21) {
      int state = seed;
      bits += (acc + state) * 993 + state * bits;
      acc += acc - x + (mixed - bits);
    } else {
      // acc - acc is 0, so this branch sets mixed to 0.
      mixed = acc - acc;
    }
    int spread = acc * acc + Integer.rotateLeft(bits, seed & 0x1f);
    return Integer.rotateLeft((Integer.bitCount(bits) ^ mixed) + Integer.rotateRight(mixed, spread & 0x1f) ^ spread, 18) ^ mixed ^ bits;
  }

  /**
   * Folds up to 64 chars, read from position len - 1 down to 0, together with n and the seed into
   * one int. Each char enters through mixed.
   */
  public int foldStringWithSeed(String s, int n) {
    int mixed = n ^ seed;
    int bitCount = Integer.bitCount(mixed);
    int key = 686636683;
    int mix = bitCount ^ 0x28ed3e8b;
    String str = (s == null) ? "" : s;
    int len = Math.min(str.length(), 64);
    for (int index = 0; index < len; index++) {
      char c = str.charAt(len - 1 - index);
      int spread = key ^ (Integer.reverse(key) ^ mixed);
      // Parsed as mixed += (c + mixed) ^ (mixed - mixed). The last term is 0, so mixed becomes 2
      // times mixed plus c. For example, mixed 5 with 'a' gives 107.
      mixed += c + mixed ^ mixed - mixed;
      int acc = mix + (Integer.bitCount(mix) ^ spread);
      int rotateRight = Integer.rotateRight(spread, seed & 0x1f);
      int state = seed;
      key = rotateRight - ((rotateRight | state) ^ rotateRight & 0x33f);
      mix = acc + state * acc;
    }
    return Integer.rotateLeft(key, 3) + mix ^ mixed;
  }

  /**
   * Outputs the running 64-bit sum of the packed values for the first 32 inputs, wrapping on
   * overflow. Because it adds rather than XORs, carries from the low half can reach the high half.
   */
  public long[] mixLongsCumulative(int[] vals) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int key = 686636649;
    int mix = bitCount ^ 0x28ed3e69;
    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    long[] out = new long[n];
    long sum = 0L;
    for (int index = 0; index < n; index++) {
      int v = vals[index];
      int spread;
      // A signed comparison picks how spread is built. Only the first branch also resets state.
      if (mix - state > v) {
        spread = mix + (seed + key);
        // state ^ state is 0, so state becomes -(key ^ spread).
        state = (state ^ state) - (key ^ spread);
      } else {
        spread = mix - (key * v ^ key - mix);
      }
      int acc = key + (key + spread + ((spread | state) ^ spread & 0x2e0));
      state -= (spread + spread) * 765;
      int shift = acc & 0x1f;
      int folded = spread >> shift ^ state - v;
      key = (acc + v) * 151 ^ folded >>> shift;
      mix = folded - (v + folded) * 329;
      sum += (long) (Integer.rotateLeft(key, 23) + mix ^ state) << 32 ^ key & 0xffffffffL;
      out[index] = sum;
    }
    return out;
  }

  /**
   * Renames map keys like prefixKeys, but key, state and mix carry from entry to entry. Each
   * suffix therefore depends on every earlier key's hashCode and on iteration order.
   */
  public Map<String,String> hashKeys(Map<String,String> in, String prefix) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int key = 686636220;
    int mix = bitCount ^ 0x28ed3cbc;
    Map<String,String> out = new LinkedHashMap<String,String>();
    if (in == null) return out;
    String pre = (prefix == null) ? "" : prefix;
    for (Map.Entry<String,String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      key -= (state + state) * 867;
      int spread = state + (key + key) - ((key + h) * 915 ^ ((key | mix) ^ key & 0x2b0));
      state = (spread ^ (Integer.reverseBytes(key) ^ key) + h * spread) + (mix << (key & 0x1f));
      // state does not change inside. key ends as 2 times state, and mix is state shifted by the
      // old mix's low bits and then by those of the new mix.
      for (int round = 0; round < 2; round++) {
        key = state + state;
        mix = state >> (mix & 0x1f);
      }
      String nk = pre + k + Integer.toHexString(Integer.rotateLeft(key, 19) + mix ^ state);
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Hashes two ints and the seed. The loop body runs once, and the return sits in the loop's exit
   * test.
   */
  public int mixWithLoop(int x, int y) {
    int mixed = y ^ x ^ seed;
    int acc = Integer.reverse(mixed) ^ 0x28ed3d9f;
    // mixed does not change inside, so acc twice loses the same shifted constant and gains mixed.
    for (int k = 0; k < 2; k++) {
      acc = acc - (686636447 << (mixed & 0x1f)) + mixed;
    }
    int sum = mixed + (acc + x);
    int spread = acc - (Integer.rotateRight(sum, 31) + Integer.rotateLeft(686636447, x & 0x1f));
    // remaining goes from 1 to 0, so spread is updated once before the return.
    int remaining = 1;
    while (true) {
      int current = remaining - 1;
      if (remaining <= 0) {
        return x * sum + (sum ^ sum) ^ spread ^ (Integer.rotateRight(sum, 31) ^ Integer.rotateLeft(686636447, 17));
      }
      if ((0x28ed3d9f ^ spread) != 686636447) {
        spread -= (Integer.reverse(x) ^ sum) + (sum + sum);
      } else {
        spread += seed + spread;
      }
      remaining = current;
    }
  }

  /**
   * Folds up to 64 chars, read from position len - 1 down to 0. Each char sets the shift for three
   * updates of mixed and mix and then sets key.
   */
  public int foldStringReversed(String s, int n) {
    int mixed = n ^ seed;
    int bitCount = Integer.bitCount(mixed);
    int key = 686636528;
    int mix = bitCount ^ 0x28ed3df0;
    String str = (s == null) ? "" : s;
    int len = Math.min(str.length(), 64);
    for (int index = 0; index < len; index++) {
      char c = str.charAt(len - 1 - index);
      int remaining = 3;
      while (true) {
        int current = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        // For 'a' (97 & 31 = 1) this subtracts 2 times mixed, which leaves -mixed.
        mixed -= mixed << (c & 0x1f);
        mix += Integer.rotateRight(key, mix & 0x1f) + (Integer.lowestOneBit(key) ^ mix);
        remaining = current;
      }
      // Takes the highest set bit of the char code. For example, 'a' (97) gives 64.
      key = Integer.highestOneBit(c) ^ mix;
      mixed -= seed ^ mixed;
    }
    return Integer.rotateLeft(key, 26) - mix ^ mixed;
  }

  /**
   * Returns the index of the last of the first 32 elements whose derived value equals target, or
   * -1 if none does or vals is null or empty. The scan never stops early, so a later match
   * overwrites an earlier one. The derived value also depends on the state carried from earlier
   * elements.
   */
  public int findMatchIndex(int[] vals, int target) {
    int mixed = seed ^ target;
    int acc = 0x28ed3df4 ^ Integer.reverse(mixed);
    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    int idx = -1;
    for (int index = 0; index < n; index++) {
      int v = vals[index];
      // sh is fixed within one element and is reused by the rotation inside the three-round loop.
      int sh = mixed & 0x1f;
      int bb = Integer.rotateRight(acc, sh);
      int diff = bb - seed;
      acc = diff ^ ((diff | mixed) ^ diff & 0x1bc);
      int spread = bb ^ ((acc | v) ^ acc & 0x1f8 ^ (mixed + bb) * 29);
      Integer.rotateRight(mixed, v & 0x1f);
      Integer.highestOneBit(acc);
      for (int k = 0; k < 3; k++) {
        spread ^= (mixed << (spread & 0x1f)) - Integer.rotateRight(acc, sh);
      }
      mixed ^= spread ^ acc;
      // Compared as (rotateLeft(spread, 1) ^ mixed ^ acc) == target.
      if ((Integer.rotateLeft(spread, 1) ^ mixed ^ acc) == target) {
        idx = index;
      }
    }
    return idx;
  }

  /**
   * Hashes one int with the seed. The loop updates key twice, and the return sits in the loop's
   * exit test.
   */
  public int mixSingle(int v) {
    int mixed = seed ^ v;
    int reverseBytes = Integer.reverseBytes(mixed);
    int key = 686636390;
    int mix = reverseBytes ^ 0x28ed3d66;
    int acc = (mixed ^ mix + mix + (mix - mixed)) + (Integer.lowestOneBit(mix) ^ 0x28ed3d66);
    int remaining = 2;
    while (true) {
      int current = remaining - 1;
      if (remaining <= 0) {
        return Integer.rotateLeft(((Integer.reverseBytes(acc) ^ acc) - ((mix | acc) ^ mix & 0x45) ^ key) + (acc ^ mix),
            29) + mix ^ acc;
      }
      // The rotation distance is v's low five bits. For example, v = 33 rotates acc by 1.
      int rotated = key + Integer.rotateLeft(acc, v & 0x1f);
      // Parsed as rotated ^ (acc + rotated).
      key = rotated ^ acc + rotated;
      remaining = current;
    }
  }

  /**
   * Spreads the first 64 chars, read in order, over 10 buckets with a weight of 1 to 4 per char.
   */
  public int[] histogram10(String s) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int key = 686636928;
    int mix = bitCount ^ 0x28ed3f80;
    String str = (s == null) ? "" : s;
    int len = Math.min(str.length(), 64);
    int[] buckets = new int[10];
    for (int index = 0; index < len; index++) {
      char c = str.charAt(index);
      int spread = key - ((state >>> (mix & 0x1f)) + ((state | key) ^ state & 0x141));
      state -= (spread >>> (c & 0x1f)) - (state - seed);
      // Parsed as (state + spread) & 3. Value 0 shifts mix, 1 XORs into state, and 2 and 3 reduce
      // spread.
      int codeSel = state + spread & 3;
      if (codeSel != 0) {
        if (codeSel != 1) {
          spread -= spread * spread - ((state | state) ^ state & 0x352);
        } else {
          state ^= state >>> (spread & 0x1f) ^ ((spread | mix) ^ spread & 0x2b8);
        }
      } else {
        // An in-place unsigned shift by seed's low five bits. Read as unsigned, mix can only fall
        // or stay the same.
        mix >>>= seed & 0x1f;
      }
      key = spread + ((mix | spread) ^ mix & 0xa2);
      // The index is 0..9 after the sign bit is cleared.
      buckets[((Integer.rotateLeft(key, 29) - mix ^ state) & 0x7fffffff) % 10] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * out[i] is the wrapped 64-bit sum of the first i + 1 packed values, produced for at most 32
   * elements.
   */
  public long[] mixLongsAccumulated(int[] vals) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int key = 686636826;
    int mix = bitCount ^ 0x28ed3f1a;
    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int index = 0; index < n; index++) {
      int v = vals[index];
      state -= mix ^ state;
      mix ^= mix - seed;
      // mix and seed do not change inside, and XORing the same value three times equals XORing it
      // once.
      for (int j = 0; j < 3; j++) {
        key ^= (seed | mix) ^ mix & 0x18a;
      }
      key += (mix + state) * 159;
      // Adds the packed long, with the mixed int in the high half and key masked to unsigned in
      // the low half.
      acc += (long) (Integer.rotateLeft(key, 19) ^ state ^ mix) << 32 ^ key & 0xffffffffL;
      out[index] = acc;
    }
    return out;
  }

  /**
   * Maps the first 32 values to ints, then sorts the results in place by insertion sort, ascending
   * unless descending is true. The output order no longer follows the input positions.
   */
  public int[] mixSorted(int[] values, boolean descending) {
    int state = seed;
    int key = Integer.reverse(state) ^ 0x28ed3c6b;
    int n = ((values == null) ? 0 : Math.min(values.length, 32));
    int[] out = new int[n];
    for (int index = 0; index < n; index++) {
      int v = values[index];
      int rounds = 4;
      do {
        // Each of the four rounds picks its term by a signed comparison that includes the round
        // number, 4 down to 1.
        state ^= ((key | rounds) ^ key & 0x35) >= state ? Integer.bitCount(seed) ^ 0x28ed3c6b ^ state * state : seed ^ key;
      } while (--rounds > 0);
      int spread = Integer.rotateRight(686636139, key & 0x1f) + (key - v);
      key ^= (spread + key) * 567 - 335271;
      int shift = v & 0x1f;
      int rotateRight = Integer.rotateRight(key, shift);
      state = Integer.rotateLeft(spread, shift) ^ rotateRight;
      out[index] = Integer.rotateLeft(686636139, 24) + key ^ state;
    }
    // insertion sort, ascending or descending
    for (int pos = 1; pos < n; pos++) {
      // Moves every earlier element that is larger (or smaller, when descending) one slot right,
      // then puts current in the gap. Strict comparisons leave equal values where they are.
      // Ascending [3, 1, 2] becomes [1, 3, 2] after pos 1 and [1, 2, 3] after pos 2.
      int current = out[pos];
      int slot;
      for (slot = pos - 1; slot >= 0 && (descending ? out[slot] < current : out[slot] > current); slot--) {
        out[slot + 1] = out[slot];
      }
      // The loop stops one below the gap, so slot moves up by one. If the loop reached -1, the
      // value goes to index 0.
      slot++;
      out[slot] = current;
    }
    return out;
  }

  /**
   * Scales each of the first 32 doubles by a multiplier of 1 to 128 divided by |key| + 1, with key
   * and state carried across elements.
   */
  public double[] scaleDoubles2(double[] vals) {
    int state = seed;
    int key = 0x28ed3e67 ^ Integer.reverse(state);
    int n = ((vals == null) ? 0 : Math.min(vals.length, 32));
    double[] out = new double[n];
    for (int index = 0; index < n; index++) {
      int bits = (int) Double.doubleToLongBits(vals[index]);
      int rotateRight = Integer.rotateRight(state, bits & 0x1f);
      state -= (Integer.lowestOneBit(bits) ^ state) + Integer.rotateRight(rotateRight, state & 0x1f);
      int rounds = 2;
      do {
        if (key >> (state & 0x1f) != state) {
          // Parsed as (key & 0x3df) ^ key, which is key with the bits of 0x3df cleared.
          key = key & 0x3df ^ (key | key);
        } else {
          state -= (state | key) ^ state & 0x243 ^ (Integer.reverse(seed) ^ rotateRight);
        }
      } while (--rounds > 0);
      int mixed = seed ^ state;
      key -= (Integer.reverse(key) ^ mixed) - ((key | state) ^ key & 0xbf);
      // Taking the absolute value of key as a double keeps Integer.MIN_VALUE positive, and the
      // divisor is at least 1.
      out[index] = vals[index] * (((Integer.rotateLeft(mixed, 17) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
    }
    return out;
  }

  /**
   * Renames keys like hashKeys, carrying state, key and mix across entries so each suffix depends
   * on the earlier keys and their order.
   */
  public Map<String,String> tagKeys(Map<String,String> in, String prefix) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int key = 686636217;
    int mix = reverse ^ 0x28ed3cb9;
    Map<String,String> out = new LinkedHashMap<String,String>();
    if (in == null) return out;
    String pre = (prefix == null) ? "" : prefix;
    for (Map.Entry<String,String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      state ^= (Integer.reverseBytes(h) ^ key) - (key - h);
      // Parsed as ((state - seed) & 3) == 1. key changes only then.
      if ((state - seed & 3) == 1) {
        key -= Integer.highestOneBit(mix) ^ key ^ (seed + state) * 93;
      }
      int spread = (key | state) ^ key & 0xf0;
      mix = spread - (state + key - Integer.rotateLeft(spread, key & 0x1f));
      String nk = pre + k + Integer.toHexString(Integer.rotateLeft(key, 20) ^ state ^ mix);
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Walks a jagged matrix of at most 16 by 16 cells, skipping null rows, folds each cell into key,
   * state and mix, and returns them packed into a long.
   */
  public long foldMatrix(int[][] m) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int key = 686636967;
    int mix = bitCount ^ 0x28ed3fa7;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] line = m[row];
      if (line != null) {
        int cols = Math.min(line.length, 16);
        for (int col = 0; col < cols; col++) {
          int v = m[row][col];
          int spread = state * mix;
          int folded = mix ^ ((spread | state) ^ spread & 0x38c);
          // spread changes every round, so the test is re-read each time and the branch can
          // switch.
          for (int k = 0; k < 3; k++) {
            if ((Integer.reverse(seed) ^ state) >= spread) {
              spread += Integer.highestOneBit(state) ^ folded;
            } else {
              spread ^= Integer.highestOneBit(folded) ^ state;
            }
          }
          key = spread - (state + v);
          Integer.highestOneBit(folded);
          Integer.rotateRight(key, v & 0x1f);
          // Each round sets folded to folded ^ (seed + key + 2 * folded).
          for (int k = 0; k < 3; k++) {
            folded ^= seed + key + (folded + folded);
          }
          mix = folded + seed ^ state - key;
        }
      }
    }
    // High half is rotateLeft(key, 6) ^ state ^ mix, and the low half is key masked to unsigned.
    return (long) (Integer.rotateLeft(key, 6) ^ state ^ mix) << 32 ^ key & 0xffffffffL;
  }

  /**
   * Runs Euclid's algorithm on |n| and |m| plus small state-derived offsets, then XORs the
   * greatest common divisor with a mix of bits, folded and spread.
   */
  public long gcdMix(int n, int m) {
    int bits = Integer.bitCount(n ^ m ^ seed) ^ 0x28ed3fa9;
    int base = (0x28ed3fa9 | bits) ^ 0x220;
    int acc = base - (Integer.rotateRight(bits, seed & 0x1f) + (bits ^ base));
    int rounds = 4;
    int spread;
    // Four rounds. spread is overwritten each round, so only the last value is kept.
    do {
      bits += acc << (acc & 0x1f);
      spread = (acc + bits) * 811;
    } while (--rounds > 0);
    int folded = acc - ((seed + acc) * 149 - (bits + spread) * 951);
    // The widened absolute value plus (folded & 0xff) + 1 keeps num at least 1, and den is built
    // the same way.
    long num = Math.abs((long) n) + (folded & 0xff) + 1L;
    long den = Math.abs((long) m) + (spread & 0xff) + 1L;
    // Euclid's algorithm: num ends as the greatest common divisor
    while (true) {
      long prev = num;
      num = den;
      if (num == 0L) {
        // The int term is sign-extended to long before the XOR.
        return prev ^ (bits ^ (folded ^ Integer.rotateLeft(spread, 7)));
      }
      den = prev % num;
    }
  }

  /**
   * Returns the last index among the first 32 elements whose derived value equals target, or -1 if
   * none does. The scan does not stop at a match.
   */
  public int locateIndex(int[] vals, int target) {
    int mixed = seed ^ target;
    int reverseBytes = Integer.reverseBytes(mixed);
    int key = 686636841;
    int mix = reverseBytes ^ 0x28ed3f29;
    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    int idx = -1;
    for (int index = 0; index < n; index++) {
      int v = vals[index];
      int spread = mix - (((seed | mixed) ^ mixed & 0x45) + ((mixed | v) ^ mixed & 0x219));
      int folded = spread ^ ((spread | spread) ^ spread & 0x283) - key * spread;
      mix = folded + (Integer.reverseBytes(v) ^ folded);
      int rounds = 2;
      do {
        // rounds is 2 and then 1. mixed shifted right unsigned by that amount is compared with
        // mix.
        if (mixed >>> (rounds & 0x1f) == mix) {
          mix ^= Integer.reverseBytes(mix) ^ key ^ seed * key;
        } else {
          mixed ^= (mixed + mixed) * 553 ^ Integer.rotateRight(mix, mix & 0x1f);
        }
      } while (--rounds > 0);
      Integer.rotateRight(key, seed & 0x1f);
      // mix does not change inside, so each round multiplies key by (1 - mix), modulo 2 to the
      // 32nd.
      for (int k = 0; k < 4; k++) {
        key -= key * mix;
      }
      mixed = Integer.bitCount(key) ^ mix;
      key = (key + mix) * 533;
      // Compared as ((rotateLeft(key, 26) - mix) ^ mixed) == target.
      if ((Integer.rotateLeft(key, 26) - mix ^ mixed) == target) {
        idx = index;
      }
    }
    return idx;
  }

  /**
   * Hashes two ints and the seed. The first branch runs when the constant, shifted right unsigned
   * by x's low five bits, is at least x, so any negative x takes it.
   */
  public int combineShift(int x, int y) {
    int mixed = y ^ x ^ seed;
    int swapped = 0x28ed3fe7 ^ Integer.reverseBytes(mixed);
    int key = 681272680;
    if (681272680 >>> (x & 0x1f) >= x) {
      mixed += Integer.lowestOneBit(681272680) ^ swapped;
      key = (mixed | mixed) ^ mixed & 0x356 ^ swapped << 8;
    } else {
      swapped *= 681272680;
    }
    int acc = mixed + (Integer.rotateLeft(key, seed & 0x1f) - Integer.rotateRight(key, swapped & 0x1f));
    return Integer.rotateLeft((x + acc) * 941 ^ swapped * swapped, 23) ^ acc ^ swapped;
  }

  /**
   * Folds a string and an int with the seed into one int, running one round per character of the
   * capped string, at most 64.
   */
  public int foldStringRounds(String s, int n) {
    int mixed = n ^ seed;
    int mix = Integer.bitCount(mixed) ^ 0x28ed3dc4;
    String str = (s == null) ? "" : s;
    int len = Math.min(str.length(), 64);
    for (int index = 0; index < len; index++) {
      str.charAt(index);
      int[] parts = new int[3];
      int acc = mix + (Integer.reverseBytes(686636484) ^ mix);
      int sum = acc + 686636484;
      int spread = mixed ^ (686636484 * mixed ^ sum);
      int state = seed;
      mixed = spread ^ (acc + spread ^ acc + state);
      // 686636484 >> (state & 0x1f) is evaluated before ^, so sum is XORed with the shifted
      // constant.
      mix = acc + (sum ^ 686636484 >> (state & 0x1f));
      parts[0] = state * mix;
      parts[1] = Integer.highestOneBit(mixed) ^ mix;
      parts[2] = mixed + mixed;
      // Three subtractions, one per part, in order 0 to 2. The (mixed + mix) * 111 term is
      // recomputed each time because mixed changes.
      for (int k = 0; k < 3; k++) {
        mixed -= (parts[k] | 0x28ed3dc4) ^ 0x84 ^ (mixed + mix) * 111;
      }
    }
    return Integer.rotateLeft(686636484, 21) + mix ^ mixed;
  }

  /**
   * Produces one char in the range 32..95 per character of the capped string, so the length is
   * min(length, 64).
   */
  public String scrambleReversed(String s) {
    int reverseBytes = Integer.reverseBytes(seed);
    int key = 686636606;
    int mix = reverseBytes ^ 0x28ed3e3e;
    String str = (s == null) ? "" : s;
    int len = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int index = 0; index < len; index++) {
      str.charAt(len - 1 - index);
      int state = seed;
      int spread = (mix + mix) * 217 ^ (mix ^ state);
      int doubled = key + key;
      // sel is 0..3: 0 updates key, 1 grows spread, and 2 and 3 fold spread into mix.
      int sel = doubled * 843 & 3;
      if (sel != 0) {
        if (sel != 1) {
          mix ^= spread + state;
        } else {
          spread += doubled;
        }
      } else {
        key += (key + spread) * 443 + (mix + state) * 115;
      }
      // mix ^ mix is 0, so folded equals mix. In the same way, kept equals spread.
      int folded = mix + (mix ^ mix);
      int kept = spread - (spread - spread);
      mix = folded - ((kept >>> (folded & 0x1f)) - (folded << (kept & 0x1f)));
      key = key - (folded >>> (key & 0x1f)) + (kept * mix - Integer.rotateRight(mix, state & 0x1f));
      // Masking to 0..63 and adding 32 gives a printable char between space and underscore.
      sb.append((char) (((kept ^ Integer.rotateLeft(key, 18) - mix) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Returns the last index among the first 32 elements whose derived value equals target, or -1 if
   * none does.
   */
  public int searchIndex(int[] vals, int target) {
    int mixed = seed ^ target;
    int reverseBytes = Integer.reverseBytes(mixed);
    int key = 686636481;
    int mix = reverseBytes ^ 0x28ed3dc1;
    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    int idx = -1;
    for (int index = 0; index < n; index++) {
      int[] parts = new int[4];
      int v = vals[index];
      parts[0] = (mix | mixed) ^ mix & 0x8e;
      parts[1] = mixed + mixed;
      parts[2] = (mix | v) ^ mix & 0x3e5;
      parts[3] = mix + key;
      // Folds the four parts in order, each round setting key to (key + part) * 681.
      for (int k = 0; k < 4; k++) {
        key = (key + parts[k]) * 681;
      }
      mix = Integer.rotateLeft(key, mixed & 0x1f) ^ mixed * key;
      int spread = (mix | v) ^ mix & 0x3ae ^ (seed ^ key);
      int acc = key - spread + (mix + v);
      mixed = spread ^ v * mix - (spread ^ acc);
      key = Integer.rotateLeft(acc, mixed & 0x1f) ^ acc + mixed;
      // Compared as ((rotateLeft(key, 31) + mix) ^ mixed) == target.
      if ((Integer.rotateLeft(key, 31) + mix ^ mixed) == target) {
        idx = index;
      }
    }
    return idx;
  }

  /**
   * Counts the first 32 strings under trimmed names plus a hex suffix of 0..31. The suffix comes
   * from seed-driven state that advances per position, so the same string at different positions
   * can be counted under different names. A null element counts under a bare suffix.
   */
  public Map<String,Integer> countTrimmed(String[] arr) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int key = 686636729;
    int mix = reverse ^ 0x28ed3eb9;
    int n = ((arr == null) ? 0 : Math.min(arr.length, 32));
    Map<String,Integer> out = new LinkedHashMap<String,Integer>();
    for (int index = 0; index < n; index++) {
      String s = arr[index];
      if (s != null) {
        s.hashCode();
      }
      state -= key;
      for (int k = 0; k < 2; k++) {
        state -= (mix | mix) ^ mix & 0x308;
      }
      int tripled = key + (key + key);
      // Parsed as (mix + state) & 3. Only sel 3 changes mix here.
      int sel = mix + state & 3;
      int total = 1;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            mix -= Integer.rotateLeft(mix, tripled & 0x1f);
          } else {
            Integer.rotateLeft(state, seed & 0x1f);
          }
        }
      } else {
        Integer.rotateLeft(state, mix & 0x1f);
      }
      // An arithmetic shift, so key keeps state's sign.
      key = state >> (seed & 0x1f);
      String raw = arr[index];
      // The suffix is masked to 0..31, written as "0" to "1f".
      String name = ((raw == null) ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(key, 7) - mix ^ state) & 0x1f);
      Integer prev = out.get(name);
      if (prev != null) {
        total = 1 + prev.intValue();
      }
      out.put(name, total);
    }
    return out;
  }

  /**
   * Encodes up to 64 chars, read from position len - 1 down to 0, into chars in the range 32..95,
   * one per input char.
   */
  public String encodeReversed(String s) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int key = 686637027;
    int mix = bitCount ^ 0x28ed3fe3;
    String str = (s == null) ? "" : s;
    int len = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int index = 0; index < len; index++) {
      char c = str.charAt(len - 1 - index);
      // Two passes, with current at 1 and then 0, each rebuilding key from mix and state.
      int remaining = 2;
      while (true) {
        int current = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        int shifted = key + (mix << (key & 0x1f) ^ ((state | key) ^ state & 0x133));
        key = shifted + (state >>> (shifted & 0x1f));
        remaining = current;
      }
      int rounds = 3;
      int product;
      // Each pass overwrites product, so only the last pass, with rounds = 1, counts. mix - mix is
      // 0 and key - mix + (mix + 1) is key + 1, so product is key * c + key + 1.
      do {
        product = key * c - (mix - mix) + (key - mix + (mix + rounds));
      } while (--rounds > 0);
      int swapped = Integer.reverseBytes(product) ^ mix ^ product;
      int doubled = mix ^ (key + key) * 295;
      state = swapped ^ ((doubled | swapped) ^ doubled & 0x222) - (doubled - c);
      mix = doubled & 0x2b8 ^ (seed | doubled) ^ Integer.rotateLeft(key, key & 0x1f);
      sb.append((char) (((Integer.rotateLeft(key, 26) ^ state ^ mix) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Passes v through mixSingle on a newly created MixHasher6, then mixes that result with the seed
   * here. The do-while runs twice, with rounds at 2 and then 1.
   */
  public int mixExternal(int v) {
    int hashed = new MixHasher6().mixSingle(v);
    int mixed = seed ^ hashed;
    int bits = Integer.bitCount(mixed) ^ 0x28ed3c49;
    int acc = 686636105 - (bits * 686636105 - (mixed + 686636105));
    int spread = mixed - ((mixed | mixed) ^ mixed & 0x51) + (acc ^ bits);
    int rounds = 2;
    do {
      if ((acc + spread) * 433 != 21) {
        acc -= (spread + hashed) * 135;
      } else {
        spread = spread * bits ^ spread >> (rounds & 0x1f);
      }
    } while (--rounds > 0);
    int folded = spread + (bits >> (hashed & 0x1f) ^ (spread ^ bits));
    return Integer.rotateLeft((folded | bits) ^ folded & 0x330, 27) - bits ^ folded;
  }

  /**
   * Returns the last index among the first 32 elements whose derived value equals target, or -1 if
   * none does.
   */
  public int lastMatchIndex(int[] vals, int target) {
    int mixed = seed ^ target;
    int reverse = Integer.reverse(mixed);
    int key = 686637027;
    int mix = reverse ^ 0x28ed3fe3;
    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    int idx = -1;
    for (int index = 0; index < n; index++) {
      int v = vals[index];
      int spread = key + (mixed + key + ((key | mix) ^ key & 0x1dc));
      int sum = spread + mix;
      // (spread ^ 1) == 1 holds only when spread is 0. The chosen term, seed * spread - (spread -
      // mix), then equals mix.
      int next = spread + ((spread ^ 1) == 1 ? seed * spread - (spread - mix) : (sum + 1) * 567);
      mixed = sum + (seed + sum - v * sum);
      mix -= mix ^ mixed;
      key = next + (next + mixed);
      if ((Integer.rotateLeft(key, 26) - mix ^ mixed) == target) {
        idx = index;
      }
    }
    return idx;
  }

  /**
   * Folds a string and an int with the seed, running one round per character of the capped string,
   * at most 64.
   */
  public int foldStringStep(String s, int n) {
    int mixed = n ^ seed;
    int bitCount = Integer.bitCount(mixed);
    int key = 686636119;
    int mix = bitCount ^ 0x28ed3c57;
    String str = (s == null) ? "" : s;
    int len = Math.min(str.length(), 64);
    for (int index = 0; index < len; index++) {
      str.charAt(index);
      int rotated = key + Integer.rotateLeft(mix, mixed & 0x1f);
      int spread = mix + ((mixed + rotated) * 119 - (Integer.highestOneBit(seed) ^ mix));
      key = rotated + (spread ^ mixed) + (spread - mixed);
      int folded;
      // The rotation leaves spread unchanged when seed's low five bits are 0, or when spread is 0
      // or -1.
      if (Integer.rotateLeft(spread, seed & 0x1f) == spread) {
        folded = spread - (key + spread);
        key -= (seed + mixed) * 329;
      } else {
        folded = spread ^ spread * mixed;
      }
      Integer.lowestOneBit(key);
      // XORing folded three times equals XORing it once.
      for (int k = 0; k < 3; k++) {
        key ^= folded;
      }
      mix = folded + (mixed ^ folded);
    }
    return Integer.rotateLeft(key, 20) - mix ^ mixed;
  }

  /**
   * Runs Euclid's algorithm on |n| and |m| plus small offsets from mixed and square, then XORs the
   * greatest common divisor with a mix of those values.
   */
  public long gcdFold(int n, int m) {
    int mixed = n ^ m ^ seed;
    int bits = Integer.bitCount(mixed) ^ 0x28ed3d82;
    // Three passes, with current at 2, 1 and 0. A signed comparison chooses each pass's update to
    // mixed.
    int remaining = 3;
    while (true) {
      int current = remaining - 1;
      if (remaining <= 0) {
        break;
      }
      if (686636418 - bits > mixed) {
        mixed += bits - seed - ((mixed | mixed) ^ mixed & 0x164);
      } else {
        mixed -= bits >>> (current & 0x1f);
      }
      remaining = current;
    }
    int square = bits * bits;
    int scaled = (bits + n) * 435;
    // The widened absolute value plus (mixed & 0xff) + 1 keeps num at least 1, and den is built
    // the same way.
    long num = Math.abs((long) n) + (mixed & 0xff) + 1L;
    long den = Math.abs((long) m) + (square & 0xff) + 1L;
    // Euclid's algorithm: num ends as the greatest common divisor
    while (true) {
      long prev = num;
      num = den;
      if (num == 0L) {
        // Parsed as prev ^ (mixed ^ (rotateLeft(square, 4) - scaled)), with the int sign-extended
        // to long.
        return prev ^ (mixed ^ Integer.rotateLeft(square, 4) - scaled);
      }
      den = prev % num;
    }
  }
}
