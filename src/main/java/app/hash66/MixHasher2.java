/*
 * Deterministic int mixers and hashers, all keyed by the mutable seed field. Each public method
 * builds its own local state, acc and key from seed, sometimes XORed with an argument, and runs a
 * fixed number of scramble rounds per input element. It then returns a value, an array or a
 * collection built from the final locals. No method writes seed or any other field, so results
 * depend only on the arguments and the current seed, and calls can run in any order. Null arrays
 * and strings behave as empty. hashIntChain is the only method that calls another type, passing
 * its input through SeededHashMixer first.
 */
package app.hash66;

import app.hash107.SeededHashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic seed-driven integer mixing and hashing routines.
 * Inputs are capped (arrays at 32 entries, matrices at 16x16, strings at 64 chars, counts at 64).
 */
public final class MixHasher2 {
  /**
   * Every method reads this as its starting point. It is public and not final, so assigning a new
   * value changes all later outputs. Each call reads it fresh, so a change between two calls takes
   * effect on the next call.
   */
  public int seed = 230557;
  public final long salt;

  /**
   * Sets only salt; seed keeps its field initializer.
   */
  public MixHasher2() {
    salt = 21287604L;
  }

  /**
   * Combines two ints into a long. It first scrambles w = first ^ second ^ seed into folded and
   * state. It then runs Euclid's algorithm on two positive values built from the inputs and XORs
   * the resulting divisor with a mix of w, state and folded. Swapping the arguments leaves w
   * unchanged but changes u and v, because u adds w's low byte and v adds state's.
   */
  public long mixPair(int first, int second) {
    int w = first ^ second ^ seed;
    int reverse = Integer.reverse(w);
    int acc = 21288386;
    int salted = reverse ^ 0x144d5c2;
    int folded = reverse ^ (salted ^ Integer.bitCount(salted));
    // The while(true) countdown runs its body exactly rounds times, here 4. remaining is computed
    // before the check, the loop exits once rounds reaches 0, and rounds takes remaining at the
    // end of each pass. The same pattern recurs in later methods.
    int rounds = 4;
    while (true) {
      int remaining = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      int step = acc - ((acc | acc) ^ acc & 0x290);
      acc = step ^ (w ^ step);
      rounds = remaining;
    }
    int current = seed;
    int mixed = acc + (folded - current - Integer.rotateLeft(w, current & 0x1f));
    // The shift distance is mixed's own low five bits, so it is 0..31; a distance of 0 makes this
    // line double mixed.
    int state = mixed + (mixed >>> (mixed & 0x1f));
    // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative: abs((long)
    // -2147483648) is 2147483648. Adding a masked byte plus 1 makes u and v both at least 1, so
    // the first pass never returns and the loop terminates.
    long u = Math.abs((long) first) + (w & 0xff) + 1L;
    long v = Math.abs((long) second) + (state & 0xff) + 1L;
    // Euclid's algorithm on the two derived values
    while (true) {
      // Each pass turns the pair (u, v) into (v, u % v); when the new u is 0, prev holds the
      // greatest common divisor. Example: u = 12, v = 18 passes through (18, 12), (12, 6) and (6,
      // 0), so 6 is returned.
      long prev = u;
      u = v;
      if (u == 0L) {
        // The right side parses as w ^ (rotateLeft(state, 29) + folded), since + binds tighter
        // than ^. That int is sign-extended to long before the XOR with prev, so a negative mix
        // flips all upper 32 bits of the divisor.
        return prev ^ (w ^ Integer.rotateLeft(state, 29) + folded);
      }
      v = prev % u;
    }
  }

  /**
   * Maps up to 32 inputs to scrambled ints and sorts them. The output length is min(values.length,
   * 32), and 0 for null. key, state and acc carry from one element to the next, so each output
   * depends on all earlier inputs as well as its own.
   */
  public int[] scrambleAndSortSwitch(int[] values, boolean descending) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 21288409;
    int key = reverse ^ 0x144d5d9;
    int pos = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] result = new int[count];
    // k is declared outside the fill loop and reset to 1 before every exit check, so when the loop
    // ends it holds 1 and the sort below starts at index 1.
    int k;
    while (true) {
      k = 1;
      if (pos >= count) {
        break;
      }
      int value = values[pos];
      int rounds = 2;
      do {
        key += (key | state) ^ key & 0x2a1;
        state ^= Integer.rotateRight(key, seed & 0x1f) - (state >> (state & 0x1f));
      } while (--rounds > 0);
      int mask = ((seed | state) ^ state & 0x206) + (state & 0xee ^ (state | key));
      int sum = acc + (acc ^ key);
      int diff = (Integer.highestOneBit(key) ^ key) + (sum - mask);
      acc = sum & 0x141 ^ (sum | diff) ^ (diff ^ sum);
      state = (key >>> (diff & 0x1f)) - (diff + key);
      int base = seed;
      // The shift happens before & 3, because << binds tighter than &. When seed & 31 is 2 or
      // more, the low two bits are shifted out and branch is 0; the default seed gives a shift of
      // 29.
      int branch = state << (base & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          key -= key - base;
        } else {
          acc ^= (value + state) * 39 + (state + state) * 781;
        }
      } else {
        key = Integer.rotateLeft(acc, value & 0x1f) - (key << (key & 0x1f));
      }
      // Parsed as (rotateLeft(acc, 15) - key) ^ state. Many per-element outputs in this class end
      // with the same rotate, add or subtract, then XOR shape.
      result[pos] = Integer.rotateLeft(acc, 15) - key ^ state;
      pos++;
    }
    // insertion sort, descending when requested
    for (; k < count; k++) {
      int current = result[k];
      int j;
      // The strict comparison stops at equal elements, so ties keep their order and the sort is
      // stable. descending flips the test so that larger values move left. Example: [3, 1, 2]
      // becomes [1, 2, 3], or [3, 2, 1] when descending.
      for (j = k - 1; j >= 0 && (descending ? result[j] < current : result[j] > current); j--) {
        result[j + 1] = result[j];
      }
      // The inner loop overshoots by one, so j steps back up to the gap left by the shifted
      // elements before current is placed.
      j++;
      result[j] = current;
    }
    return result;
  }

  /**
   * Folds up to 32 longs into one packed long. Each long is first reduced to 32 bits. Then a
   * four-way branch on key and state decides how acc, state and key absorb the step. A null or
   * empty array returns the packing of the seed-derived starting values.
   */
  public long foldLongs(long[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 21288142;
    int key = reverse ^ 0x144d4ce;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    for (int pos = 0; pos < count; pos++) {
      long value = values[pos];
      // value >>> 32 moves the high word down before the XOR, so the int cast keeps low ^ high.
      // Example: 0x0000000100000002L folds to 3.
      int folded = (int) (value ^ value >>> 32);
      int shift = state & 0x1f;
      key ^= Integer.rotateLeft(key, shift);
      state ^= state >>> shift;
      acc ^= key + key;
      // Selects 0..3. 0 runs the outer else, 1 adds a seed and acc term to state, 2 XORs in key's
      // top bit, and 3 subtracts a term that includes folded.
      int branch = (Integer.highestOneBit(key) ^ state) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            acc -= folded ^ acc ^ state * key;
          } else {
            acc ^= Integer.highestOneBit(key);
          }
        } else {
          state += seed ^ state ^ state * acc;
        }
      } else {
        state ^= seed * acc ^ ((key | key) ^ key & 0x149);
      }
    }
    // (long)(...) << 32 places the mixed word in the high half, and acc & 0xffffffffL zero-extends
    // acc into the low half, so the XOR never overlaps. Example: a high word of 1 with acc = -1
    // gives 0x00000001FFFFFFFFL. Without the mask, a negative acc would sign-extend and flip the
    // high half.
    return (long) (Integer.rotateLeft(acc, 8) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Returns the last position among the first 32 whose derived code equals target, or -1 when
   * nothing matches or values is null. target is also mixed into the starting state, so the codes
   * produced at each position differ from one target to another.
   */
  public int findIndexRounds(int[] values, int target) {
    int state = seed ^ target;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 21288423;
    int key = reverseBytes ^ 0x144d5e7;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int pos = 0; pos < count; pos++) {
      int value = values[pos];
      acc = (acc + state) * 643;
      state -= state - state - (Integer.highestOneBit(acc) ^ acc);
      int rounds = 4;
      do {
        // + binds tighter than ^, so each round adds the product term to state before XORing with
        // the group that includes the round number 4..1.
        state = state + ((seed + acc) * 689 + acc * key) ^ (acc ^ rounds ^ acc * acc);
      } while (--rounds > 0);
      key += (state + acc) * 335;
      // found keeps updating after a hit, so a later match replaces an earlier one.
      if ((Integer.rotateLeft(acc, 12) + key ^ state) == target) {
        found = pos;
      }
    }
    return found;
  }

  /**
   * Produces a list whose length is count clamped to 0..64: count 100 yields 64 entries and count
   * -5 an empty list. The chain starts from the bit count of seed ^ count, so different counts
   * start differently. acc and key carry between entries; mask is rebuilt on each pass.
   */
  public List<Long> generateLongsA(int count) {
    int bitCount = Integer.bitCount(seed ^ count);
    int acc = 21288046;
    int key = bitCount ^ 0x144d46e;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int pos = 0; pos < limit; pos++) {
      int current = seed;
      int mask = ((acc | current) ^ acc & 0x15a) - acc * acc;
      int next = key - (Integer.rotateLeft(acc, current & 0x1f) ^ acc - current);
      acc ^= acc ^ acc;
      key = (next - ((next >>> (next & 0x1f)) + (next ^ mask)) + acc) * 765;
      // The rotation distance is the number of entries still to come, masked to 0..31, so the
      // branch depends on the position as well as on key.
      if (Integer.rotateRight(key, limit - 1 - pos & 0x1f) > 6) {
        key ^= (key | mask) ^ key & 0x3c9;
        acc = mask >> (key & 0x1f);
      } else {
        mask = (acc | key) ^ acc & 0x88;
      }
      // The high half is (rotateLeft(acc, 12) - key) ^ mask, and the low half is acc,
      // zero-extended.
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 12) - key ^ mask) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  /**
   * Maps up to 32 inputs to scrambled ints and returns them insertion-sorted. The update is chosen
   * by whether state * acc is at least 17. Null input gives an empty array.
   */
  public int[] scrambleAndSortBranch(int[] values, boolean descending) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 21287965;
    int key = bitCount ^ 0x144d41d;
    int pos = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] result = new int[count];
    for (; pos < count; pos++) {
      int value = values[pos];
      int next = key + (key - acc ^ state >> (acc & 0x1f));
      // The product wraps on overflow, so large operands can flip its sign and with it the branch
      // taken.
      if (state * acc >= 17) {
        state = Integer.reverseBytes(next) ^ acc;
        acc += Integer.reverseBytes(seed) ^ acc ^ ((next | value) ^ next & 0x2f1);
      } else {
        acc = next << (seed & 0x1f);
      }
      // The new key brings in value through both state and acc, so each element feeds the chain
      // even when the branch above took the shift path.
      key = next + ((seed ^ state) - ((state | value) ^ state & 0x2ac)) - (acc * acc - (Integer.highestOneBit(acc) ^ acc))
          ^ ((value | acc) ^ acc & 0x1ac) + Integer.rotateRight(acc, state & 0x1f);
      result[pos] = Integer.rotateLeft(acc, 16) ^ state ^ key;
    }
    // insertion sort, descending when requested
    for (int k = 1; k < count; k++) {
      int current = result[k];
      int j;
      for (j = k - 1; j >= 0 && (descending ? result[j] < current : result[j] > current); j--) {
        result[j + 1] = result[j];
      }
      j++;
      result[j] = current;
    }
    return result;
  }

  /**
   * Generates count clamped to 0..64 longs from a chain seeded by the bit reversal of seed ^
   * count. remaining, the number of entries still to come, feeds both the state update and the
   * branch, so the same index behaves differently for different counts.
   */
  public List<Long> generateLongsB(int count) {
    int state = seed ^ count;
    int reverse = Integer.reverse(state);
    int acc = 21288476;
    int key = reverse ^ 0x144d61c;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int pos = 0; pos < limit; pos++) {
      int remaining = limit - 1 - pos;
      state -= key - remaining;
      acc = acc ^ (Integer.bitCount(acc) ^ key) ^ Integer.rotateRight(state, remaining & 0x1f);
      // The branch is the low two bits of key ^ remaining. 0 sets state to key * acc, 1 shifts key
      // by acc's low bits, 2 rebuilds acc from key and state, and 3 rebuilds acc from state, seed
      // and remaining.
      int branch = (key ^ remaining) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              acc = key - key;
            } else {
              acc = state - seed - (acc + remaining) * 23;
            }
          } else {
            acc = key - state + (state >>> (state & 0x1f));
          }
        } else {
          state = key >>> (acc & 0x1f);
        }
      } else {
        state = key * acc;
      }
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 29) ^ state ^ key) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  /**
   * Maps one int to another without a loop. value is XORed with seed, bit-reversed into key and
   * folded into acc. One of two formulas for next is then chosen, and the result combines value,
   * next, acc and a tail term.
   */
  public int mixInt(int value) {
    int state = seed ^ value;
    int key = 0x144d535 ^ Integer.reverse(state);
    int acc = (state + value) * 741 - ((state | state) ^ state & 0xbc);
    int next;
    // When key shifted right by state's low five bits equals state, key is reduced by a value term
    // and next is built from a masked acc. Otherwise next adds key's top bit XOR acc to state.
    if (key >>> (state & 0x1f) == state) {
      key -= (key + value) * 141;
      next = state - ((acc | acc) ^ acc & 0x300);
    } else {
      next = state + (Integer.highestOneBit(key) ^ acc);
    }
    // next << (key & 0x1f) is evaluated before the XORs; with a shift of 0, next enters unchanged.
    int tail = key - (acc ^ value ^ next << (key & 0x1f));
    // Parsed as ((value + next) * 775) ^ next ^ (rotateLeft(acc, 22) + tail).
    return (value + next) * 775 ^ next ^ Integer.rotateLeft(acc, 22) + tail;
  }

  /**
   * Folds up to 32 longs into a packed long. folded enters each step only through term, after two
   * conditional rounds adjust mix. Four multiply rounds then stir key and state, and all three
   * values carry into the next element.
   */
  public long foldLongsNested(long[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 21288562;
    int key = bitCount ^ 0x144d672;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    for (int pos = 0; pos < count; pos++) {
      long value = values[pos];
      int folded = (int) (value ^ value >>> 32);
      int mix = state - (acc >> (state & 0x1f));
      key = (acc ^ mix) + (seed ^ acc);
      int rounds = 2;
      do {
        // Compares the byte-reversed key XOR mix with mix as signed ints. The first branch shifts
        // acc and key by each other's low bits; the second XORs in a seed-dependent mask.
        if ((Integer.reverseBytes(key) ^ mix) <= mix) {
          mix += acc >> (key & 0x1f) ^ key << (acc & 0x1f);
        } else {
          mix ^= (seed | acc) ^ acc & 0xa8;
        }
      } while (--rounds > 0);
      int term = acc ^ folded * mix - (seed + key);
      state = mix + ((term + term) * 117 ^ mix + term);
      acc = (Integer.highestOneBit(key) ^ key) + term;
      // Each round multiplies key by 1174 with wraparound, so four rounds scale it by 1174^4.
      // round is ORed into the masked term, so each round adds a different value.
      for (int round = 0; round < 4; round++) {
        key = (key + key) * 587;
        state = state * key + ((key | round) ^ key & 0x34f);
      }
    }
    // The high half is (rotateLeft(acc, 8) - key) ^ state; the low half is acc.
    return (long) (Integer.rotateLeft(acc, 8) - key ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Copies m into a new insertion-ordered map whose keys become prefix + original key + a hex code
   * from the running chain. A null map gives an empty map, and a null prefix counts as empty. The
   * code depends on every earlier entry, so m's iteration order affects the suffixes, and entries
   * that end up with the same text keep only the later value.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 21288164;
    int key = reverse ^ 0x144d4e4;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    String p = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : m.entrySet()) {
      // String.valueOf turns a null key into "null", so hashCode and concatenation never see null;
      // null values likewise become "null" below.
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int next = key - (state - acc + ((acc | acc) ^ acc & 0x122));
      // The key's hash h enters this wrapped comparison, so the key decides which of the two
      // updates runs.
      if (next - h <= acc) {
        acc = (Integer.bitCount(seed) ^ next) + (acc + next) * 643;
        next += next ^ h ^ next - next;
      } else {
        int rotated = Integer.rotateRight(next, acc & 0x1f);
        state = state * seed + rotated;
      }
      state ^= Integer.rotateRight(next, state & 0x1f);
      key = next - Integer.rotateRight(state, seed & 0x1f) ^ (Integer.reverseBytes(state) ^ acc) + (state ^ acc);
      // toHexString prints the int as unsigned lowercase hex without leading zeros, so the suffix
      // is 1 to 8 characters. Example: prefix "p", key "a" and code 31 give "pa1f"; code -1 gives
      // the suffix "ffffffff".
      String keyOut = p + k + Integer.toHexString(Integer.rotateLeft(acc, 14) + key ^ state);
      out.put(keyOut, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Mixes two ints into one. One update round runs, then four rounds either rescale key or adjust
   * mix with acc, and a final fold combines key, mix and acc.
   */
  public int mixPairRounds(int first, int second) {
    int state = second ^ first ^ seed;
    int reverse = Integer.reverse(state);
    int acc = 21288567;
    int key = reverse ^ 0x144d677;
    int rounds = 1;
    while (true) {
      int remaining = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      state -= acc ^ first;
      acc -= key - state ^ (seed ^ key);
      rounds = remaining;
    }
    int shift = acc & 0x1f;
    int mix = state + (key * state + Integer.rotateRight(state, shift));
    int round = 4;
    do {
      // round counts down 4, 3, 2, 1; the key update runs whenever the wrapped product differs
      // from it.
      if ((seed + mix) * 99 != round) {
        key = (key + mix) * 53;
      } else {
        mix += (mix ^ acc) - ((acc | round) ^ acc & 0x2c);
      }
    } while (--round > 0);
    int folded = Integer.rotateLeft(key, shift) ^ (Integer.reverse(key) ^ mix) ^ acc;
    int combined = folded ^ ((mix | key) ^ mix & 0x1eb) + (mix >> (folded & 0x1f));
    int tail = mix ^ Integer.lowestOneBit(key) ^ ((combined | mix) ^ combined & 0x296);
    // Parsed as (rotateLeft(combined, 27) + key) ^ tail.
    return Integer.rotateLeft(combined, 27) + key ^ tail;
  }

  /**
   * Returns one long per input, up to 32. Each entry is the XOR of all packed words so far, so
   * result[i] ^ result[i - 1] recovers the word for position i. Example: words A, B, C give [A, A
   * ^ B, A ^ B ^ C]. Null input gives an empty array.
   */
  public long[] cumulativeLongsNested(int[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 21287954;
    int key = bitCount ^ 0x144d412;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    long[] result = new long[count];
    long running = 0L;
    for (int pos = 0; pos < count; pos++) {
      int value = values[pos];
      int base = seed;
      state ^= acc - base ^ state + base;
      key = (key << (key & 0x1f)) - (key ^ value);
      acc = Integer.lowestOneBit(state) ^ state ^ key + key;
      // acc first loses itself shifted by state's low five bits, then state loses the new acc
      // shifted by acc's low five bits. Swapping the two lines changes the result.
      for (int round = 0; round < 2; round++) {
        acc -= acc >> (state & 0x1f);
        state -= acc >> (acc & 0x1f);
      }
      int rounds = 3;
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // remaining is 2, 1, then 0 here, so (state + remaining) * 957 adds a different offset on
        // each pass.
        acc = acc ^ key >> (seed & 0x1f) ^ (state + remaining) * 957 - state * state;
        rounds = remaining;
      }
      // The high half is rotateLeft(acc, 18) ^ state ^ key. running accumulates by XOR and is
      // never reset.
      running ^= (long) (Integer.rotateLeft(acc, 18) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
      result[pos] = running;
    }
    return result;
  }

  /**
   * Counts the first 32 strings under keys made of the trimmed string plus a hex tag 0..1f from a
   * chain that the string hashes feed. A null element counts as the empty string. Entries whose
   * combined text is equal share one counter, the map keeps first-seen order, and the counts sum
   * to the number of elements read.
   */
  public Map<String, Integer> countTrimmedStrings(String[] arr) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 21288406;
    int key = reverseBytes ^ 0x144d5d6;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      // h enters the chain only through Integer.highestOneBit(h) on the next line but one.
      int h = (s == null) ? 0 : s.hashCode();
      int mix = acc ^ (Integer.rotateLeft(acc, acc & 0x1f) ^ (seed ^ key));
      int next = (Integer.highestOneBit(h) ^ key) + ((mix ^ ((key | mix) ^ key & 0x35f) - (mix ^ state)) + state) * 633;
      int rounds = 2;
      do {
        if (Integer.rotateLeft(next, key & 0x1f) != key) {
          next += (state + next) * 221;
        } else {
          key -= state - state ^ next * key;
        }
      } while (--rounds > 0);
      acc = next - ((next + key) * 503 + (next - key));
      String item = arr[i];
      // & 0x1f limits the tag to 0..31, so toHexString yields "0" to "1f". Example: "  ab " with
      // tag 10 becomes "aba".
      String entryKey = ((item == null) ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 23) + key ^ state) & 0x1f);
      // The first occurrence stores 1 and each repeat stores one more. Re-putting an existing key
      // keeps its original position in the LinkedHashMap.
      Integer previous = out.get(entryKey);
      int total = 1;
      if (previous != null) {
        total = 1 + previous.intValue();
      }
      out.put(entryKey, total);
    }
    return out;
  }

  /**
   * Mixes two ints into one. A single branch updates key or state, then four rounds update tail
   * and acc together. The result is tail ^ (rotateLeft(mix, 29) - acc).
   */
  public int mixPairSwitch(int first, int second) {
    int state = second ^ first ^ seed;
    int key = Integer.reverse(state) ^ 0x144d636;
    // Parsed as (21288502 + state) & 3. 0 byte-reverses state into key, 1 XORs seed and state into
    // key, and 2 or 3 add a masked term to key.
    int branch = 21288502 + state & 3;
    if (branch != 0) {
      if (branch != 1) {
        key += (state | key) ^ state & 0x245;
      } else {
        key ^= seed ^ state;
      }
    } else {
      state = Integer.reverseBytes(state) ^ key;
    }
    int diff = 21288502 - state;
    int current = seed;
    int mix = diff ^ 21288502 - current;
    int mask = (first | key) ^ key & 0x24e;
    int acc = key + (mix + mix ^ current + mask);
    int tail = mask + mix * acc;
    int round = 4;
    do {
      tail -= tail + mix;
      acc += seed * acc ^ tail - tail;
    } while (--round > 0);
    return tail ^ Integer.rotateLeft(mix, 29) - acc;
  }

  /**
   * Returns the last position among the first 32 whose code (rotateLeft(acc, 18) - key) ^ state
   * equals target, or -1 when there is none or values is null. target seeds state; value enters
   * through the masked term in the else branch and through its bit count in the rounds.
   */
  public int findIndexBranch(int[] values, int target) {
    int state = seed ^ target;
    int bitCount = Integer.bitCount(state);
    int acc = 21287677;
    int key = bitCount ^ 0x144d2fd;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int pos = 0; pos < count; pos++) {
      int value = values[pos];
      int base = ((state | state) ^ state & 0x232) - state * acc;
      int next;
      if ((key ^ key) <= base) {
        next = base + acc;
        key += Integer.highestOneBit(acc) ^ acc;
      } else {
        next = base + ((key ^ acc) + ((acc | value) ^ acc & 0x244));
      }
      state = next - (next ^ key);
      key = key - key + (state - state);
      acc += seed + key - (key + acc);
      int rounds = 3;
      do {
        if ((state ^ state) >= state) {
          acc ^= (Integer.lowestOneBit(seed) ^ key) + (Integer.bitCount(value) ^ acc);
        } else {
          state = Integer.rotateLeft(acc, acc & 0x1f) + Integer.rotateRight(key, seed & 0x1f);
        }
      } while (--rounds > 0);
      if ((Integer.rotateLeft(acc, 18) - key ^ state) == target) {
        found = pos;
      }
    }
    return found;
  }

  /**
   * Uses the same counting contract as countTrimmedStrings: the trimmed string or "" plus a hex
   * tag 0..1f, counts starting at 1, first-seen order. Here h sets how far key is shifted right,
   * then three rounds rebuild acc.
   */
  public Map<String, Integer> countTrimmedStringsLoop(String[] arr) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 21288540;
    int key = reverse ^ 0x144d65c;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int h = (s == null) ? 0 : s.hashCode();
      int mix = state + Integer.rotateRight(acc, acc & 0x1f);
      int next = acc ^ (Integer.highestOneBit(seed) ^ mix) - (key >>> (h & 0x1f));
      state = mix - (next - next);
      key ^= (seed ^ state) + next * key;
      acc = next - ((Integer.bitCount(next) ^ next) - (state + key) * 933);
      // Each round recomputes acc from state and seed alone, so acc leaving the loop depends only
      // on those two values.
      for (int round = 0; round < 3; round++) {
        int base = seed;
        int mask = (state | base) ^ state & 0x56;
        acc = (mask >> (base & 0x1f)) - (mask + mask) * 71 ^ mask;
      }
      String item = arr[i];
      String trimmed = (item == null) ? "" : item.trim();
      int total = 1;
      String entryKey = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 1) - key ^ state) & 0x1f);
      Integer previous = out.get(entryKey);
      if (previous != null) {
        total = 1 + previous.intValue();
      }
      out.put(entryKey, total);
    }
    return out;
  }

  /**
   * Folds up to 32 longs into a packed long. Three shift rounds rework acc with key and the
   * countdown, state absorbs a seed term, and four rounds add masked key, state and round terms to
   * acc. folded enters only key, which reaches acc and state from the next element on and reaches
   * the final packing.
   */
  public long foldLongsMixed(long[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 21288447;
    int key = reverse ^ 0x144d5ff;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    for (int pos = 0; pos < count; pos++) {
      long value = values[pos];
      int folded = (int) (value ^ value >>> 32);
      int rounds = 3;
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        int base = seed;
        // The left shift drops acc's top bits; with the default seed the distance is 29, leaving
        // only acc's three low bits.
        int shifted = acc << (base & 0x1f);
        acc = shifted - ((base | shifted) ^ shifted & 0x29e ^ key * remaining);
        rounds = remaining;
      }
      state -= Integer.highestOneBit(seed) ^ acc ^ acc << (seed & 0x1f);
      for (int round = 0; round < 4; round++) {
        acc = acc + ((key | key) ^ key & 0x2f3 ^ state - key) - (((seed | key) ^ key & 0x2d0) - ((state | round) ^ state & 0xf4));
      }
      int mix = acc ^ state - seed;
      key -= (mix | folded) ^ mix & 0x1b6;
      acc = mix + ((Integer.reverse(state) ^ state) - ((mix | mix) ^ mix & 0x3b7));
    }
    return (long) (Integer.rotateLeft(acc, 4) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Hashes one int. The value first goes through SeededHashMixer.scrambleInt, and that result,
   * XORed with seed, becomes the starting state; value is not read again, so inputs that scramble
   * alike hash alike. A single-pass loop updates mix or folded, then a threshold picks how tail
   * and acc are set.
   */
  public int hashIntChain(int value) {
    int scrambled = new SeededHashMixer().scrambleInt(value);
    int state = seed ^ scrambled;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 21288586;
    int key = reverseBytes ^ 0x144d68a;
    int next = key + ((Integer.reverseBytes(key) ^ key) + (state + key) * 139);
    int mix = next ^ next + next - (Integer.highestOneBit(next) ^ 0x144d68a);
    int folded = state ^ (Integer.reverseBytes(state) ^ 0x144d68a);
    int rounds = 1;
    while (true) {
      int remaining = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      if (((0x144d68a | folded) ^ 0x208) <= 21288586) {
        int sum = mix + scrambled;
        mix ^= sum - sum * 771;
      } else {
        folded += 21288586 + mix - (seed ^ folded);
      }
      rounds = remaining;
    }
    int tail;
    // The wrapped product decides the branch. The first branch also replaces acc; the else leaves
    // acc at its initial value.
    if ((mix + scrambled) * 517 >= 27) {
      tail = mix - (Integer.highestOneBit(mix) ^ mix);
      acc = 21288586 - (21288586 >>> (seed & 0x1f));
    } else {
      tail = mix ^ (folded + folded) * 757 - (folded + 21288586);
    }
    int shift = folded & 0x1f;
    // Parsed as (rotateRight(tail, shift) + (scrambled + folded)) >> shift: the addition happens
    // before the arithmetic shift, and the same five bits of folded set both distances.
    int shifted = Integer.rotateRight(tail, shift) + (scrambled + folded) >> shift;
    return folded ^ Integer.rotateLeft(acc, 24) - shifted;
  }

  /**
   * Groups up to 32 ints into buckets 0..12 chosen by the running chain. It stores each element
   * XORed with the current key, not the element itself. Buckets appear in first-used order, each
   * list keeps input order, and a null array gives an empty map.
   */
  public Map<Integer, List<Integer>> bucketByMod13(int[] arr) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 21287679;
    int key = bitCount ^ 0x144d2ff;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      acc ^= (key ^ x) + ((state | x) ^ state & 0x2e);
      for (int round = 0; round < 4; round++) {
        if (((key | acc) ^ key & 0x195) != round) {
          state -= key + acc + seed * state;
        } else {
          state += (key >> (key & 0x1f)) - (acc ^ key);
        }
      }
      key ^= acc;
      state += acc - acc;
      // & 0x7fffffff clears the sign bit before %, so the index is never negative. Example: -1
      // becomes 2147483647, and 2147483647 % 13 is 10.
      int idx = ((Integer.rotateLeft(acc, 9) + key ^ state) & 0x7fffffff) % 13;
      List<Integer> bucket = out.get(idx);
      // A bucket is created on first use, so only buckets that receive an element exist as keys.
      if (bucket == null) { bucket = new ArrayList<>(); out.put(idx, bucket); }
      bucket.add(x ^ key);
    }
    return out;
  }

  /**
   * Maps up to 32 ints to scrambled ints in input order, without sorting. The low two bits of
   * state + state choose how key or acc is updated. value enters only as the shift distance at the
   * end, so only its low five bits matter: inputs differing by a multiple of 32 at the same
   * position yield the same output.
   */
  public int[] scrambleIntsByShift(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 21288255;
    int key = reverse ^ 0x144d53f;
    int pos = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] result = new int[count];
    for (; pos < count; pos++) {
      int value = values[pos];
      int branch = state + state & 3;
      int rounds = 1;
      int delta;
      if (branch != 0) {
        if (branch != 1) {
          key = state ^ state;
        } else {
          delta = state - seed ^ key * state;
          acc -= delta;
        }
      } else {
        delta = key + state;
        acc -= delta;
      }
      int mix = acc ^ key;
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        int base = seed;
        if (key * base <= key) {
          state = mix << (key & 0x1f) ^ key - mix;
        } else {
          mix -= Integer.reverseBytes(base) ^ key;
        }
        rounds = remaining;
      }
      acc = (seed + state) * 483;
      state += key << (value & 0x1f);
      result[pos] = Integer.rotateLeft(acc, 25) - key ^ state;
    }
    return result;
  }

  /**
   * Builds a 15-bin histogram from at most the first 64 characters. Each character adds a weight
   * of 1 to 4, from key's low two bits, to a bin chosen by the chain. The total added is between
   * length and 4 * length; null or empty text gives all zeros.
   */
  public int[] charHistogram15(String text) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 21288248;
    int key = reverseBytes ^ 0x144d538;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    int[] counts = new int[15];
    for (int pos = 0; pos < length; pos++) {
      // Indexes from length - 1 down to 0, so for longer text the first 64 characters are used,
      // last of them first.
      char ch = text.charAt(length - 1 - pos);
      key -= state * ch;
      int mix = state ^ (state + ch) * 149;
      state = mix - (mix >> (ch & 0x1f) ^ (Integer.reverseBytes(ch) ^ acc));
      int rounds = 3;
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // On the third pass remaining is 0, so the product is 0 and the state update runs.
        if (acc * remaining > 17) {
          acc = seed + state;
        } else {
          state ^= state * remaining + (key + key);
        }
        rounds = remaining;
      }
      Integer.rotateRight(acc, state & 0x1f);
      for (int round = 0; round < 2; round++) {
        key -= ((key | acc) ^ key & 0x143) - (Integer.reverseBytes(key) ^ key);
      }
      // Example: a mixed value of -1 masks to 2147483647, which lands in bin 7.
      counts[((Integer.rotateLeft(acc, 15) ^ state ^ key) & 0x7fffffff) % 15] += (key & 3) + 1;
    }
    return counts;
  }

  /**
   * Generates count clamped to 0..64 longs from a chain seeded by the bit count of seed ^ count.
   * remaining scales key into acc at the end of each step, so for the last entry that product term
   * is 0.
   */
  public List<Long> generateLongsC(int count) {
    int state = seed ^ count;
    int bitCount = Integer.bitCount(state);
    int acc = 21288505;
    int key = bitCount ^ 0x144d639;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int pos = 0; pos < limit; pos++) {
      int remaining = limit - 1 - pos;
      for (int round = 0; round < 3; round++) {
        int base = seed;
        if ((acc ^ base) >= round) {
          state += base + state;
        } else {
          key -= acc ^ acc;
        }
      }
      // Parsed as ((key + acc) * 5) & 3. 0 rewrites state, 1 XORs a rotated state into key, and 2
      // or 3 rescale key by remaining.
      int branch = (key + acc) * 5 & 3;
      if (branch != 0) {
        if (branch != 1) {
          key = (key + remaining) * 677 + ((key | acc) ^ key & 0x27c);
        } else {
          key ^= Integer.rotateRight(state, key & 0x1f) + (seed + state);
        }
      } else {
        state -= state + key + (state + acc) * 213;
      }
      key ^= (acc ^ acc) + (acc ^ state);
      int product = remaining * key;
      acc = (acc ^ Integer.reverseBytes(state)) + product;
      state -= (key + state) * 139;
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 4) + key ^ state) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  /**
   * Hashes a possibly ragged matrix into a packed long. It reads at most 16 rows and the first 16
   * entries of each, in row-major order. Null rows are skipped without touching the chain, and a
   * null matrix returns the packing of the starting values. v enters only as a rotation distance
   * in the rounds, so only its low five bits can matter.
   */
  public long hashMatrix(int[][] matrix) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 21287863;
    int key = reverseBytes ^ 0x144d3b7;
    int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int v = matrix[r][c];
          int mix = state >>> (state & 0x1f);
          int base = acc - (((key | key) ^ key & 0x53) + (seed ^ acc));
          int round = 4;
          do {
            // For each of the four rounds, the choice between a shift-and-rotate term and key -
            // mix depends on whether reversed seed XOR base differs from the current mix.
            mix -= (Integer.reverse(seed) ^ base) != mix
                ? (base >> (mix & 0x1f)) - Integer.rotateRight(key, v & 0x1f) : key - mix;
          } while (--round > 0);
          key -= key >>> (key & 0x1f) ^ ((key | mix) ^ key & 0x2de);
          acc = base >>> (mix & 0x1f);
          state = mix ^ (seed + mix) * 337;
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 1) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Encodes at most the first 64 characters into a string of the same length. The input character
   * enters only through the shift distance ch & 0x1f in the key update, so characters that agree
   * in their low five bits feed the chain identically. Null or empty text returns an empty string.
   */
  public String encodePrintable(String text) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 21288460;
    int key = bitCount ^ 0x144d60c;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < length; pos++) {
      char ch = text.charAt(pos);
      // Compares state shifted by its own low five bits with key. The first branch doubles acc
      // plus seed and scales it; the second adds key and state squared.
      if (state >>> (state & 0x1f) == key) {
        int sum = acc + (seed + acc);
        acc = (sum + sum) * 537;
      } else {
        acc = acc + key + state * state;
      }
      state ^= ((state | key) ^ state & 0x396) - Integer.rotateLeft(acc, seed & 0x1f);
      key = key + ((state | key) ^ state & 0x1f5 ^ (acc + state) * 845) - (acc >>> (ch & 0x1f));
      int rounds = 2;
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        key = Integer.rotateRight(key, acc & 0x1f) - ((acc | acc) ^ acc & 0x2cc)
            ^ ((state | state) ^ state & 0x2ea) + Integer.rotateLeft(state, remaining & 0x1f);
        rounds = remaining;
      }
      // maps into the printable range 32..95
      builder.append((char) (((Integer.rotateLeft(acc, 12) - key ^ state) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Maps up to 32 ints to scrambled ints in input order. Each element enters key through value *
   * acc, and acc then loses key ^ acc, so the element reaches every output term.
   */
  public int[] scrambleIntsByProduct(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 21288122;
    int key = reverse ^ 0x144d4ba;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] result = new int[count];
    for (int pos = 0; pos < count; pos++) {
      int value = values[pos];
      for (int round = 0; round < 2; round++) {
        if (acc - round > 6) {
          acc ^= Integer.rotateLeft(acc, state & 0x1f) + ((acc | state) ^ acc & 0x1de);
        } else {
          state ^= key ^ key;
        }
      }
      state ^= state >> (state & 0x1f);
      key = key * key - Integer.rotateRight(acc, state & 0x1f) - value * acc;
      acc -= key ^ acc;
      result[pos] = Integer.rotateLeft(acc, 14) + key ^ state;
    }
    return result;
  }

  /**
   * Scales up to 32 doubles. Each value is multiplied by a factor from 1 to 128 taken from the
   * chain and divided by |key| + 1. Both are positive, so signs, zeros, infinities and NaN carry
   * through. The chain carries between elements.
   */
  public double[] scaleDoubles(double[] values) {
    int state = seed;
    int key = Integer.reverse(state) ^ 0x144d45c;
    int pos = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    double[] result = new double[count];
    for (; pos < count; pos++) {
      // The int cast keeps the low 32 bits of the bit pattern. For 1.0 or 2.0 those bits are 0, so
      // such values feed the same bits into the chain.
      int bits = (int) Double.doubleToLongBits(values[pos]);
      int rounds = 3;
      do {
        state -= key - seed ^ (key + bits) * 377;
        key -= state * 21288028 ^ state + key;
      } while (--rounds > 0);
      int rotated = Integer.rotateLeft(21288028, state & 0x1f);
      key += (rotated | bits) ^ rotated & 0x3bc ^ Integer.rotateLeft(21288028, key & 0x1f);
      state = rotated ^ ((bits | key) ^ key & 0xee);
      // The masked value plus 1.0 gives a factor from 1.0 to 128.0. Example: 3.0 with masked bits
      // 1 and key -1 gives 3.0 * 2.0 / 2.0 = 3.0.
      result[pos] = values[pos] * (((Integer.rotateLeft(21288028, 10) + key ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) key) + 1.0);
    }
    return result;
  }

  /**
   * Generates count clamped to 0..64 longs. pos is mixed directly into key and state. The low two
   * bits of state ^ seed then choose one of four updates, and a three-pass countdown subtracts
   * from state and multiplies key by the countdown value.
   */
  public List<Long> generateLongsCascade(int count) {
    int state = seed ^ count;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 21288209;
    int key = reverseBytes ^ 0x144d511;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int pos = 0; pos < limit; pos++) {
      acc -= state - state;
      int mix = key + (key ^ pos ^ (acc + pos) * 27);
      key = mix * mix + (acc + state);
      int base = seed;
      state ^= (state + base) * 63 ^ (key + pos) * 949;
      int rounds = 3;
      int branch = (state ^ base) & 3;
      if (branch != 0) {
        if (branch != 1) {
          // branch 2 subtracts state shifted by key's low bits and 3 subtracts seed + key; 1 adds
          // a masked term to state and 0 mixes key into state.
          acc -= branch != 2 ? base + key : state >>> (key & 0x1f);
        } else {
          state += (base | acc) ^ acc & 0x22d;
        }
      } else {
        state ^= key * state + (state << (state & 0x1f));
      }
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        state -= acc - pos + (state ^ key);
        key *= remaining;
        rounds = remaining;
      }
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 4) + key ^ state) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  /**
   * Keys are the trimmed string, or "" for null, plus a hex tag 0..1f from the running chain. A
   * repeated key increments its count, and the map keeps first-seen order.
   */
  public Map<String, Integer> countTrimmedStringsShift(String[] arr) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 21287942;
    int key = reverseBytes ^ 0x144d406;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      if (s != null) {
        s.hashCode();
      }
      int mirrored = Integer.reverse(acc) ^ acc;
      int shift = key & 0x1f;
      int mix = mirrored - (state >> shift);
      acc -= acc * key + Integer.rotateLeft(mix, shift);
      state = key >>> (mix & 0x1f);
      // The signed comparison means a negative result skips the acc rebuild.
      if ((Integer.highestOneBit(key) ^ acc) >= 28) {
        acc = state - acc - ((seed | state) ^ state & 0x324);
      }
      int base = seed;
      key = base ^ acc ^ acc - base;
      String item = arr[i];
      String entryKey = ((item == null) ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 26) ^ state ^ key) & 0x1f);
      Integer previous = out.get(entryKey);
      int total = 1;
      if (previous != null) {
        total = 1 + previous.intValue();
      }
      out.put(entryKey, total);
    }
    return out;
  }

  /**
   * Maps up to 32 ints to scrambled ints in input order. Four rounds update acc. Then the low two
   * bits of state + acc pick whether key absorbs value (1), state loses a masked value term (2 or
   * 3), or state loses state ^ acc (0).
   */
  public int[] scrambleIntsFourRounds(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 21287988;
    int key = reverse ^ 0x144d434;
    int pos = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] result = new int[count];
    for (; pos < count; pos++) {
      int value = values[pos];
      key -= (acc >>> (seed & 0x1f)) + ((acc | state) ^ acc & 0x3be);
      int product = (state + acc) * 523;
      int sum = key + product;
      acc = sum - (acc + key) * 363;
      int mix = product - (product - acc - sum * 789);
      int round = 4;
      do {
        // The ternary is evaluated once per round before the subtraction; round runs 4..1 and
        // enters both the masked term and (key + round) * 595.
        acc -= (mix + mix) * 59 == key ? Integer.rotateLeft(acc, value & 0x1f) : ((acc | round) ^ acc & 0x24a) + (key + round) * 595;
      } while (--round > 0);
      state = mix + (key - key);
      int branch = state + acc & 3;
      int delta;
      if (branch != 0) {
        if (branch == 1) {
          key = key - value - (state + state) * 555;
        } else {
          delta = (value | acc) ^ acc & 0x16b;
          state -= delta;
        }
      } else {
        delta = state ^ acc;
        state -= delta;
      }
      result[pos] = Integer.rotateLeft(acc, 18) + key ^ state;
    }
    return result;
  }

  /**
   * Folds up to 32 longs into a packed long. Each element is folded to 32 bits, then its lowest
   * set bit and low five bits drive three rounds on mix and a shift. key is rebuilt from mix and
   * state at each step.
   */
  public long hashLongsSeeded(long[] values) {
    int state = seed;
    int key = Integer.reverseBytes(state) ^ 0x144d2d0;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    for (int pos = 0; pos < count; pos++) {
      long value = values[pos];
      int folded = (int) (value ^ value >>> 32);
      int product = (key + state) * 671;
      int mix = product ^ ((0x144d2d0 | product) ^ (seed + product) * 465);
      int rounds = 3;
      do {
        // On the first branch a zero fold, such as a long whose halves are equal, contributes only
        // the constant term, since lowestOneBit(0) is 0.
        mix -= state * state != state ? Integer.lowestOneBit(folded) ^ 0x144d2d0 : (21287632 + mix) * 533;
      } while (--rounds > 0);
      int shift = folded & 0x1f;
      key = mix + ((mix >> shift) + 21287632 * mix) - (state << shift);
    }
    return (long) (Integer.rotateLeft(21287632, 16) ^ state ^ key) << 32 ^ 21287632 & 0xffffffffL;
  }

  /**
   * Produces up to 32 scrambled ints in input order from a chain seeded by the bit count of seed.
   * The wrapped test (seed + key) * 61 <= 8 picks how next and state are formed.
   */
  public int[] scrambleIntsConditional(int[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 21288357;
    int key = bitCount ^ 0x144d5a5;
    int pos = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] result = new int[count];
    for (; pos < count; pos++) {
      int value = values[pos];
      int next;
      if ((seed + key) * 61 <= 8) {
        next = key ^ acc + acc - (key >>> (key & 0x1f));
        state ^= acc - state;
      } else {
        next = key - (Integer.rotateRight(key, key & 0x1f) ^ (acc + state) * 243);
      }
      int sum = acc + state;
      acc -= sum + sum;
      key = next ^ (seed + next) * 283;
      int mix = state - (acc + acc);
      state = mix + (Integer.rotateRight(mix, acc & 0x1f) ^ mix * mix);
      result[pos] = Integer.rotateLeft(acc, 14) - key ^ state;
    }
    return result;
  }

  /**
   * Scales up to 32 doubles by a factor from 1 to 128 and divides by |key| + 1, as in
   * scaleDoubles, with acc, key and state carried from one element to the next. Signs, zeros and
   * NaN therefore pass through.
   */
  public double[] scaleDoublesBranch(double[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 21288502;
    int key = reverseBytes ^ 0x144d636;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    double[] result = new double[count];
    for (int pos = 0; pos < count; pos++) {
      Double.doubleToLongBits(values[pos]);
      for (int round = 0; round < 2; round++) {
        // seed + state > 16 is tested after wraparound. state loses either a rotation of itself or
        // a key-and-mask term.
        state -= seed + state > 16 ? Integer.rotateRight(state, acc & 0x1f) : key - state - ((key | state) ^ key & 0x125);
      }
      int product = key * acc;
      acc -= Integer.reverse(product) ^ key;
      state = product ^ ((acc | acc) ^ acc & 0xf1);
      result[pos] = values[pos] * (((Integer.rotateLeft(acc, 4) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
    }
    return result;
  }

  /**
   * Maps up to 32 bytes to bytes. It is seeded by tweak ^ seed, so the same data gives different
   * output for different tweaks. Each byte also steers a four-way branch through the shift
   * distance value & 0x1f.
   */
  public byte[] scrambleBytes(byte[] data, int tweak) {
    int state = tweak ^ seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 21288220;
    int key = reverseBytes ^ 0x144d51c;
    int pos = 0;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    byte[] result = new byte[count];
    for (; pos < count; pos++) {
      byte value = data[pos];
      int rounds = 2;
      do {
        acc = state >> (acc & 0x1f);
        state ^= acc * key + (Integer.lowestOneBit(seed) ^ key);
      } while (--rounds > 0);
      int mix = key - (seed ^ acc ^ key - state);
      // value is a signed byte widened with sign extension, so for byte -1 the distance is 31; the
      // shift happens before & 3. 0 multiplies state into acc, 1 XORs a masked term into mix, and
      // 2 adds mix shifted by itself to acc.
      int branch = state >> (value & 0x1f) & 3;
      if (branch != 0) {
        int delta;
        if (branch != 1) {
          if (branch == 2) {
            acc += mix << (mix & 0x1f);
          } else if (branch != 3) {
            acc -= (state + acc) * 685 ^ ((acc | acc) ^ acc & 0x1de);
          } else {
            delta = mix ^ mix;
            mix ^= delta;
          }
        } else {
          delta = mix + acc ^ ((acc | mix) ^ acc & 0x3c5);
          mix ^= delta;
        }
      } else {
        acc = state * acc ^ state >> (mix & 0x1f) ^ acc;
      }
      int folded = (acc + mix) * 935 ^ mix;
      int product = (acc + folded) * 191;
      key = folded + (product ^ acc);
      // The byte is sign-extended, so a negative value flips the upper 24 bits of product before
      // the addition.
      state = product + (value ^ product);
      // The cast keeps the low eight bits of (rotateLeft(acc, 18) - key) ^ state, so outputs wrap
      // into -128..127.
      result[pos] = (byte) (Integer.rotateLeft(acc, 18) - key ^ state);
    }
    return result;
  }

  /**
   * Scrambles up to 32 ints and returns them insertion-sorted. Each value's low five bits set the
   * shift used on key and state, and the value also enters acc through (value + key) * 955.
   */
  public int[] scrambleAndSortShift(int[] values, boolean descending) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 21288100;
    int key = bitCount ^ 0x144d4a4;
    int pos = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] result = new int[count];
    for (; pos < count; pos++) {
      int value = values[pos];
      int diff = state - (state + key);
      int mix = acc - (diff + key + (acc ^ key));
      int shift = value & 0x1f;
      // >> fills from the sign bit, so a negative key gives a negative term for every shift from 0
      // to 31.
      state = diff + (key >> shift);
      int rounds = 3;
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        mix = mix - (state << shift) ^ ((key + state) * 109 ^ state - key);
        rounds = remaining;
      }
      acc = mix ^ seed + key + (value + key) * 955;
      result[pos] = Integer.rotateLeft(acc, 30) ^ state ^ key;
    }
    // insertion sort, descending when requested
    for (int k = 1; k < count; k++) {
      int current = result[k];
      int j;
      for (j = k - 1; j >= 0 && (descending ? result[j] < current : result[j] > current); j--) {
        result[j + 1] = result[j];
      }
      j++;
      result[j] = current;
    }
    return result;
  }

  /**
   * Groups up to 32 ints into buckets 0..10 and stores each element XORed with that step's final
   * acc. Four terms derived from state, acc, seed and x are folded into acc in order, so
   * reordering s changes the result. Buckets appear in first-used order; a null array gives an
   * empty map.
   */
  public Map<Integer, List<Integer>> bucketByMod11(int[] arr) {
    int state = seed;
    int acc = Integer.reverse(state) ^ 0x144d2ea;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int[] s = new int[4];
      int x = arr[i];
      state -= Integer.rotateLeft(state, acc & 0x1f) ^ ((state | state) ^ state & 0x254);
      acc = acc - (21287658 * state ^ (state + x) * 105) + (state + state) * 541;
      s[0] = state * x;
      s[1] = (acc + state) * 339;
      s[2] = seed ^ state;
      s[3] = state ^ acc;
      for (int k = 0; k < 4; k++) {
        int r = s[k];
        acc ^= (state + r) * 449 - (r + 21287658);
      }
      // Example: a mixed value of -1 masks to 2147483647, and 2147483647 % 11 is 1.
      int idx = ((Integer.rotateLeft(21287658, 21) ^ state ^ acc) & 0x7fffffff) % 11;
      List<Integer> bucket = out.get(idx);
      if (bucket == null) { bucket = new ArrayList<>(); out.put(idx, bucket); }
      bucket.add(x ^ (acc));
    }
    return out;
  }

  /**
   * Mixes two ints into one, starting from w = x ^ y ^ seed. v combines w with the lowest set bit
   * of x, and two start terms are subtracted into sum in order. x also appears alone in
   * lowestOneBit(x), so swapping the arguments can change the result even though w is the same.
   */
  public int mixPairAlt(int x, int y) {
    int[] acc = new int[2];
    int w = y ^ x ^ seed;
    int bitCount = Integer.bitCount(w);
    int sum = 21288101;
    int key = bitCount ^ 0x144d4a5;
    int v = (w ^ (0x144d4a5 ^ w)) + (Integer.lowestOneBit(x) ^ 0x144d4a5);
    acc[0] = key - 21288101;
    acc[1] = 21288101 >>> (seed & 0x1f);
    for (int k = 0; k < 2; k++) {
      int u = acc[k];
      sum -= (sum + u) * 285 - (v - u);
    }
    int mask = key - ((seed | key) ^ key & 0x56);
    // Parsed as (rotateLeft(sum, 24) + mask) ^ (v - (sum + key) * 203).
    return Integer.rotateLeft(sum, 24) + mask ^ v - (sum + key) * 203;
  }

  /**
   * Returns the last position among the first 32 whose code (rotateLeft(acc, 19) + key) ^ state
   * equals target, or -1. target seeds state. value enters through shifts in two branches and
   * through state = mix ^ (mix - value).
   */
  public int findIndexSwitch(int[] values, int target) {
    int state = seed ^ target;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 21287771;
    int key = reverseBytes ^ 0x144d35b;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int pos = 0; pos < count; pos++) {
      int value = values[pos];
      int rounds = 2;
      do {
        if (state + key <= acc) {
          key += acc + key ^ ((seed | acc) ^ acc & 0x206);
        } else {
          acc -= (key | state) ^ key & 0x206 ^ key * key;
        }
      } while (--rounds > 0);
      int diff = state - Integer.rotateLeft(key, key & 0x1f);
      int mix = diff + (diff + diff);
      // 0 rescales key, 1 subtracts a masked term from acc, 2 XORs a reversed-acc term into mix,
      // and 3 adds to mix.
      int branch = Integer.rotateLeft(key, mix & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              key -= key - acc ^ key >> (value & 0x1f);
            } else {
              mix += acc + key ^ key >> (value & 0x1f);
            }
          } else {
            mix ^= (Integer.reverse(acc) ^ key) + (seed + key) * 497;
          }
        } else {
          acc -= (key | mix) ^ key & 0x22c;
        }
      } else {
        key ^= (key + key) * 585 - (mix + key);
      }
      // Parsed as mix ^ (mix - value), so value reaches state whichever branch ran.
      state = mix ^ mix - value;
      if ((Integer.rotateLeft(acc, 19) + key ^ state) == target) {
        found = pos;
      }
    }
    return found;
  }

  /**
   * Hashes a ragged matrix into a packed long, reading up to 16 by 16 entries and skipping null
   * rows. Each element's low five bits rotate mix, and the low two bits of seed ^ acc pick one of
   * four updates before key is rebuilt.
   */
  public long hashMatrixSwitch(int[][] matrix) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 21287803;
    int key = bitCount ^ 0x144d37b;
    int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int v = matrix[r][c];
          int mix = key - (((key | state) ^ key & 0xe7) - (key - key));
          int shift = v & 0x1f;
          int diff = state - Integer.rotateLeft(mix, shift);
          acc ^= Integer.reverseBytes(diff) ^ acc;
          state = acc - diff;
          // 0 XORs mix with its bit count and acc, 1 rotates acc by the element's shift, 2 mixes v
          // into state, and 3 adds a masked term to acc.
          int branch = (seed ^ acc) & 3;
          if (branch != 0) {
            if (branch != 1) {
              if (branch != 2) {
                acc += (mix | acc) ^ mix & 0x265;
              } else {
                state ^= (v + state) * 661 ^ state + acc;
              }
            } else {
              acc ^= Integer.rotateRight(acc, shift);
            }
          } else {
            mix ^= Integer.bitCount(mix) ^ acc;
          }
          key = mix ^ acc + state;
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 30) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Counts strings under keys made of the trimmed text plus a hex tag, like the other counting
   * methods. The comparison acc + acc >= next picks between two ways to form left and right.
   */
  public Map<String, Integer> countTrimmedStringsBranch(String[] arr) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 21287633;
    int key = reverseBytes ^ 0x144d2d1;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int h = (s == null) ? 0 : s.hashCode();
      int mix = state + (key - state);
      int next = (mix + acc) * 517 - Integer.rotateLeft(key, key & 0x1f);
      int left;
      int right;
      if (acc + acc >= next) {
        mix += Integer.rotateRight(mix, next & 0x1f);
        left = Integer.reverseBytes(mix) ^ mix;
        right = next + mix;
      } else {
        left = (mix + next) * 361;
        right = mix ^ next;
      }
      int combined = mix + (left ^ right);
      int folded = acc * next - (combined >>> (combined & 0x1f)) ^ acc;
      key = next - ((Integer.bitCount(next) ^ folded) + (folded - next));
      state = combined ^ combined * key + ((combined | combined) ^ combined & 0xf8);
      // The full hash h is XORed into acc here, so every bit of a string's hash can affect its tag
      // and later ones.
      acc = folded + (h ^ state ^ Integer.rotateLeft(key, folded & 0x1f));
      String item = arr[i];
      String entryKey = ((item == null) ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 4) + key ^ state) & 0x1f);
      Integer previous = out.get(entryKey);
      int total = 1;
      if (previous != null) {
        total = 1 + previous.intValue();
      }
      out.put(entryKey, total);
    }
    return out;
  }

  /**
   * Maps up to 32 ints to scrambled ints in input order. value enters through diff = acc - (acc ^
   * value) and the product mix * value. Three rounds then update acc, depending on whether key
   * rotated by acc's low bits equals the round number.
   */
  public int[] scrambleIntsRotating(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 21287832;
    int key = reverse ^ 0x144d398;
    int pos = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] result = new int[count];
    for (; pos < count; pos++) {
      int value = values[pos];
      int diff = acc - (acc ^ value);
      int mix = diff + (Integer.rotateRight(key, diff & 0x1f) + Integer.rotateRight(state, state & 0x1f));
      int base = seed;
      acc = (state + base) * 397 ^ mix * value;
      state = (acc + acc) * 131 ^ (acc ^ base);
      int round = 3;
      do {
        int shift = acc & 0x1f;
        if (Integer.rotateRight(key, shift) == round) {
          acc ^= (Integer.reverseBytes(key) ^ key) + (state << shift);
        } else {
          acc += state + state ^ (key + key) * 787;
        }
      } while (--round > 0);
      result[pos] = Integer.rotateLeft(acc, 22) - key ^ state;
    }
    return result;
  }

  /**
   * Folds up to 32 longs into a packed long. The folded element sets mix and the rotation of diff
   * into key. The wrapped test (state + diff) * 393 != 13 chooses between that rotation with an
   * acc update and a plain key rebuild.
   */
  public long foldLongsRotating(long[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 21288470;
    int key = reverseBytes ^ 0x144d616;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    for (int pos = 0; pos < count; pos++) {
      long value = values[pos];
      int folded = (int) (value ^ value >>> 32);
      int mix = seed + key + (key - folded);
      int diff = mix - (state + acc + mix * acc);
      int rotated = Integer.rotateLeft(state, acc & 0x1f);
      int base = seed;
      state = rotated + acc * base;
      if ((state + diff) * 393 != 13) {
        key = Integer.rotateLeft(diff, folded & 0x1f);
        acc += Integer.rotateLeft(state, seed & 0x1f) + seed * key;
      } else {
        key = diff - (base ^ diff);
      }
    }
    return (long) (Integer.rotateLeft(acc, 7) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Maps one int to another without loops. Shifting state left by 21 keeps only its low 11 bits in
   * shifted. The branch compares (shifted + seed) * 173 with value itself.
   */
  public int mixIntShifted(int value) {
    int state = seed ^ value;
    int key = Integer.reverse(state) ^ 0x144d695;
    int current = seed;
    int mask = key & 0x1ad ^ (key | current);
    int shifted = state << 21;
    int next;
    if ((shifted + current) * 173 > value) {
      next = shifted + (mask * 21288597 ^ (0x144d695 ^ mask));
      mask += value + 21288597;
    } else {
      next = shifted + (shifted + current) * 569;
    }
    int tail = next + Integer.rotateLeft(21288597, current & 0x1f);
    // Parsed as (rotateLeft(21288597, 5) - mask) ^ tail.
    return Integer.rotateLeft(21288597, 5) - mask ^ tail;
  }

  /**
   * Hashes at most the first 64 characters, starting from tweak ^ seed, so the same text hashes
   * differently for each tweak. Characters past index 63 do not affect the result, and null hashes
   * like the empty string.
   */
  public int hashString(String text, int tweak) {
    int state = tweak ^ seed;
    int bitCount = Integer.bitCount(state);
    int acc = 21288371;
    int key = bitCount ^ 0x144d5b3;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    for (int pos = 0; pos < length; pos++) {
      char ch = text.charAt(pos);
      // 0 mixes ch into key, 1 adds byte-reversed state to acc, 2 rebuilds state from key and acc
      // squared, and 3 sets acc from reversed key and state.
      int branch = acc + state & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            acc = Integer.reverse(key) ^ state;
          } else {
            state = ((state | key) ^ key & 0x252) + acc * acc;
          }
        } else {
          acc += Integer.reverseBytes(state) ^ key;
        }
      } else {
        key = (key + ch) * 721;
      }
      // ch enters here whichever branch ran above.
      int mix = key ^ (ch ^ state);
      key = mix - Integer.rotateLeft(mix, seed & 0x1f) ^ (Integer.reverse(state) ^ acc);
      acc = acc * state ^ (seed + key) * 613;
    }
    return Integer.rotateLeft(acc, 8) + key ^ state;
  }

  /**
   * Mixes two ints into one, starting from state = first ^ second ^ seed. After the branch on key,
   * it builds mix and tail, then runs four rounds that fold tail into mix.
   */
  public int mixPairFolded(int first, int second) {
    int state = second ^ first ^ seed;
    int key = Integer.bitCount(state) ^ 0x144d341;
    int acc = 21287745 + (state ^ 0x144d341);
    int branch = (key ^ key) & 3;
    if (branch != 0) {
      if (branch != 1) {
        state -= branch != 2 ? seed ^ key : (state | key) ^ state & 0x326;
      } else {
        key ^= (acc >> (first & 0x1f)) + (acc - key);
      }
    } else {
      acc += key;
    }
    int mix = state * state ^ state;
    int current = seed;
    int diff = acc - (key + current ^ key >> (mix & 0x1f)) ^ key * key;
    int tail = Integer.reverse(current) ^ diff ^ diff;
    for (int round = 0; round < 4; round++) {
      // Each round subtracts (key + key) * 373 from tail, then adds tail rotated by seed's low
      // five bits to mix, so mix absorbs four different tails.
      tail -= (key + key) * 373 - (tail - tail);
      mix += Integer.rotateRight(tail, seed & 0x1f);
    }
    return mix ^ Integer.rotateLeft(tail, 18) ^ key;
  }

  /**
   * Builds a 10-bin histogram over at most the first 64 characters in order, adding 1 to 4 per
   * character. ch enters through a rotation distance of key and through the final key or state
   * update.
   */
  public int[] charHistogram10(String text) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 21288212;
    int key = bitCount ^ 0x144d514;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    int[] counts = new int[10];
    for (int pos = 0; pos < length; pos++) {
      char ch = text.charAt(pos);
      int mix = key ^ key + acc;
      int next = acc ^ ((acc | mix) ^ acc & 6);
      int base = seed;
      key = mix - (next * base + (next ^ mix));
      acc = next ^ base + key;
      for (int round = 0; round < 4; round++) {
        key ^= key - seed;
        state += Integer.lowestOneBit(key) ^ key;
      }
      int sum = state + ((seed ^ acc) + Integer.rotateRight(key, ch & 0x1f));
      // Holds whenever acc is nonzero, because adding a nonzero int always changes key, even with
      // wraparound.
      if (acc + key != key) {
        key -= sum ^ ch;
        state = key - acc;
      } else {
        state = sum - (sum - ch + ((ch | acc) ^ acc & 0x119));
      }
      // Example: a mixed value of -1 masks to 2147483647, and 2147483647 % 10 is 7.
      counts[((Integer.rotateLeft(acc, 20) + key ^ state) & 0x7fffffff) % 10] += (key & 3) + 1;
    }
    return counts;
  }

  /**
   * Returns running XORs of packed words, one per input up to 32, so each entry XORed with the one
   * before gives the word for that position. value enters the shift distances, the masked terms
   * and the product state * value.
   */
  public long[] cumulativeLongsBranch(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 21288063;
    int key = reverse ^ 0x144d47f;
    int pos = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    long[] result = new long[count];
    long running = 0L;
    for (; pos < count; pos++) {
      int value = values[pos];
      int accShift = acc & 0x1f;
      int mix = acc + (state << accShift ^ Integer.rotateLeft(state, accShift));
      int stateShift = state & 0x1f;
      int next = mix - (Integer.rotateLeft(mix, stateShift) - ((mix | value) ^ mix & 0x307));
      // key >> s equals key only when s is 0 or key is 0 or -1; those cases take the else update.
      if (key >> (value & 0x1f) != key) {
        key -= (next | value) ^ next & 0x148;
        next -= Integer.rotateLeft(key, key & 0x1f) ^ next - key;
      } else {
        key ^= next - value + (key + state);
      }
      state = state * value - (next >>> stateShift);
      acc = next - (((next | value) ^ next & 0x31f) - (next - value));
      running ^= (long) (Integer.rotateLeft(acc, 15) - key ^ state) << 32 ^ acc & 0xffffffffL;
      result[pos] = running;
    }
    return result;
  }

  /**
   * Builds a 14-bin histogram over at most the first 64 characters in order. ch enters only
   * through state = product ^ (ch + product + shifted key), and the chain carries, so each bin
   * choice depends on all characters so far.
   */
  public int[] charHistogram14(String text) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 21288386;
    int key = reverseBytes ^ 0x144d5c2;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    int[] counts = new int[14];
    for (int pos = 0; pos < length; pos++) {
      char ch = text.charAt(pos);
      int mix = state + (key + acc) * 679;
      int next = acc - (mix - mix);
      key *= mix;
      int product = (seed + key) * 295 + (Integer.lowestOneBit(key) ^ next);
      acc = next + (Integer.lowestOneBit(product) ^ product);
      state = product ^ ch + product + (key >>> (seed & 0x1f));
      counts[((Integer.rotateLeft(acc, 5) - key ^ state) & 0x7fffffff) % 14] += (key & 3) + 1;
    }
    return counts;
  }

  /**
   * Hashes at most the first 64 characters from the 64th, or the last, back to the first, starting
   * from tweak ^ seed. A null text hashes like the empty string.
   */
  public int hashStringReversed(String text, int tweak) {
    int state = tweak ^ seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 21288149;
    int key = reverseBytes ^ 0x144d4d5;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    for (int pos = 0; pos < length; pos++) {
      char ch = text.charAt(length - 1 - pos);
      int diff = state - key;
      key = key * seed + (Integer.highestOneBit(diff) ^ state);
      int branch = key + state & 3;
      if (branch != 0) {
        int delta;
        if (branch != 1) {
          if (branch == 2) {
            diff ^= Integer.rotateRight(state, state & 0x1f);
          } else {
            delta = state - diff + Integer.rotateLeft(diff, state & 0x1f);
            key -= delta;
          }
        } else {
          delta = Integer.reverse(seed) ^ key ^ (Integer.bitCount(diff) ^ diff);
          key -= delta;
        }
      } else {
        diff -= (key >> (key & 0x1f)) - Integer.rotateLeft(diff, diff & 0x1f);
      }
      state = state - seed - (state ^ Integer.reverseBytes(key));
      // terms is built from this step's diff, key and ch before the loop reassigns key.
      int[] terms = {(diff | diff) ^ diff & 0x2b8, key * key, (ch | diff) ^ diff & 0x1d4};
      for (int k = 0; k < 3; k++) {
        key = diff - terms[k];
      }
      acc = (diff ^ diff) + (seed + diff) * 353 + diff;
    }
    return Integer.rotateLeft(acc, 10) - key ^ state;
  }

  /**
   * Scrambles up to 32 ints and returns them insertion-sorted. value enters key as a rotation
   * distance of acc, and a one-pass inner loop updates acc or mix.
   */
  public int[] scrambleAndSortLoop(int[] values, boolean descending) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 21288051;
    int key = reverseBytes ^ 0x144d473;
    int pos = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] result = new int[count];
    int k;
    while (true) {
      // k is set to 1 before each exit check and then counts the single inner pass down to 0. On
      // exit it is 1 again, so the sort starts at index 1.
      k = 1;
      if (pos >= count) {
        break;
      }
      int value = values[pos];
      int mix = key ^ state - key;
      while (true) {
        int remaining = k - 1;
        if (k <= 0) {
          break;
        }
        if (acc >>> (mix & 0x1f) < acc) {
          acc ^= seed;
        } else {
          mix -= (acc + acc) * 933 - state * remaining;
        }
        k = remaining;
      }
      state ^= acc - mix;
      key = mix + Integer.rotateRight(acc, value & 0x1f);
      acc -= (state + acc) * 81;
      result[pos] = Integer.rotateLeft(acc, 12) - key ^ state;
      pos++;
    }
    // insertion sort, descending when requested
    for (; k < count; k++) {
      int current = result[k];
      int j;
      for (j = k - 1; j >= 0 && (descending ? result[j] < current : result[j] > current); j--) {
        result[j + 1] = result[j];
      }
      j++;
      result[j] = current;
    }
    return result;
  }

  /**
   * Builds a 13-bin histogram over at most the first 64 characters in order. Three rounds per
   * character either rebuild key from acc, seed and ch or adjust state, depending on how state
   * rotated by its own low bits compares with key.
   */
  public int[] charHistogram13(String text) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 21287838;
    int key = bitCount ^ 0x144d39e;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    int[] counts = new int[13];
    for (int pos = 0; pos < length; pos++) {
      char ch = text.charAt(pos);
      int mix = state ^ key + state - (acc + acc) * 657;
      int base = seed;
      acc += (mix >>> (base & 0x1f)) + (base + key) * 309;
      int diff = mix - Integer.rotateLeft(mix, mix & 0x1f);
      state = diff - ((diff | key) ^ diff & 0x366);
      int rounds = 3;
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (Integer.rotateRight(state, state & 0x1f) <= key) {
          key = acc - seed - (key + ch) * 549;
        } else {
          state -= (Integer.bitCount(key) ^ state) - ((key | remaining) ^ key & 0x13b);
        }
        rounds = remaining;
      }
      counts[((Integer.rotateLeft(acc, 13) - key ^ state) & 0x7fffffff) % 13] += (key & 3) + 1;
    }
    return counts;
  }

  /**
   * Uses the same counting contract as the other countTrimmedStrings methods. h enters key as
   * (state - h) ^ (h + state), and two comparisons of shifted values choose how state, key and
   * term change.
   */
  public Map<String, Integer> countTrimmedStringsMasked(String[] arr) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 21288566;
    int key = bitCount ^ 0x144d676;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int h;
      if (s == null) {
        h = 0;
      } else {
        h = s.hashCode();
      }
      int base = seed;
      if (key << (base & 0x1f) > state) {
        state += Integer.reverseBytes(base) ^ acc;
      } else {
        key -= key - base + (acc + acc);
      }
      int shifted = acc >>> (key & 0x1f);
      key = state - h ^ h + state;
      int shift = key & 0x1f;
      int term;
      if (shifted << shift >= key) {
        state = (key | shifted) ^ key & 3;
        term = Integer.rotateLeft(state, seed & 0x1f);
      } else {
        term = ((seed | key) ^ key & 0x23f) + (state - state);
      }
      acc = shifted - term;
      state += state - key - Integer.rotateLeft(state, shift);
      String item = arr[i];
      String entryKey = ((item == null) ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 23) - key ^ state) & 0x1f);
      Integer previous = out.get(entryKey);
      int total = 1;
      if (previous != null) {
        total = 1 + previous.intValue();
      }
      out.put(entryKey, total);
    }
    return out;
  }

  /**
   * Groups up to 32 ints into buckets 0..13, reading from the last used element back to the first
   * and storing each XORed with the current key. A TreeMap keeps bucket numbers in ascending
   * order, while each list holds elements in reverse input order.
   */
  public Map<Integer, List<Integer>> bucketByMod14(int[] arr) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 21287882;
    int key = bitCount ^ 0x144d3ca;
    int i = 0;
    int n;
    if (arr == null) {
      n = 0;
    } else {
      n = Math.min(arr.length, 32);
    }
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (; i < n; i++) {
      // Reads index n - 1 down to 0, so for a longer array the first 32 elements are used, last of
      // them first.
      int x = arr[n - 1 - i];
      int mix = acc - (acc ^ acc);
      acc = mix ^ mix * state - (state ^ mix);
      int shift = key & 0x1f;
      state -= Integer.rotateLeft(key, shift);
      // 0 XORs a term with x's lowest set bit into state, 1 sets state to key + acc, and 2 or 3
      // rebuild key from seed and acc.
      int branch = key + state & 3;
      if (branch != 0) {
        if (branch != 1) {
          key = (seed + acc) * 761;
        } else {
          state = key + acc;
        }
      } else {
        state ^= (key >> shift) - (Integer.lowestOneBit(x) ^ key);
      }
      int bucket = ((Integer.rotateLeft(acc, 17) + key ^ state) & 0x7fffffff) % 14;
      List<Integer> lst = out.get(bucket);
      if (lst == null) { lst = new ArrayList<>(); out.put(bucket, lst); }
      lst.add(x ^ (key));
    }
    return out;
  }

  /**
   * Builds a 7-bin histogram over at most the first 64 characters in order, carrying only state
   * and acc. The weight 1..4 comes from acc's low two bits.
   */
  public int[] charHistogram7(String text) {
    int state = seed;
    int acc = 0x144d2e4 ^ Integer.bitCount(state);
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    int[] counts = new int[7];
    for (int pos = 0; pos < length; pos++) {
      char ch = text.charAt(pos);
      int product = (state + ch) * 553;
      state -= acc ^ acc;
      // Parsed as ((product + acc) * 37) & 3. 0 adds a masked ch and product term to state, 1
      // makes no update here, and 3 adjusts acc from seed and state.
      int branch = (product + acc) * 37 & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              state = Integer.bitCount(state) ^ acc ^ product - ch;
            } else {
              acc ^= (state >>> (state & 0x1f)) - (seed + state);
            }
          } else {
            state -= state ^ state;
          }
        }
      } else {
        state += (ch | product) ^ product & 0x219;
      }
      int scaled = (acc + acc) * 83;
      int shift = state & 0x1f;
      int mix = scaled ^ scaled >>> shift;
      int rounds = 4;
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // remaining runs 3, 2, 1, 0, so on the last pass any non-negative rotation takes the first
        // branch.
        if (Integer.rotateLeft(mix, shift) >= remaining) {
          acc -= acc - seed;
        } else {
          int combined = state | acc;
          mix += combined ^ acc & 0x7b ^ (state & 0x225 ^ combined);
        }
        rounds = remaining;
      }
      acc += mix * mix;
      counts[((Integer.rotateLeft(mix, 11) - acc ^ state) & 0x7fffffff) % 7] += (acc & 3) + 1;
    }
    return counts;
  }

  /**
   * Builds a 16-bin histogram over at most the first 64 characters in order. key is rebuilt from
   * its one-bit rotation and state, acc becomes key + seed, and a comparison with ch picks the
   * next update.
   */
  public int[] charHistogram16(String text) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 21288562;
    int key = bitCount ^ 0x144d672;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    int[] counts = new int[16];
    for (int pos = 0; pos < length; pos++) {
      char ch = text.charAt(pos);
      int diff = acc - (acc - seed);
      int rotated = Integer.rotateRight(key, 1);
      key = rotated + ((state + rotated) * 511 - (diff ^ Integer.lowestOneBit(diff)));
      int base = seed;
      acc = key + base;
      // ch widens to 0..65535, so any negative wrapped product takes the first branch.
      if ((state + key) * 437 <= ch) {
        key = key * key + ch * acc + base * state;
      } else {
        state -= (state | key) ^ state & 0x18d ^ Integer.rotateRight(state, key & 0x1f);
      }
      state -= key - key;
      // Masking and then % 16 keeps the low four bits, giving bins 0..15; -1 lands in bin 15.
      counts[((Integer.rotateLeft(acc, 30) - key ^ state) & 0x7fffffff) % 16] += (key & 3) + 1;
    }
    return counts;
  }

}
