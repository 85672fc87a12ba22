/*
 * Provides deterministic mixing routines that turn ints, longs, bytes, doubles, strings and string
 * maps into scrambled numbers, packed longs, histograms, bucket groupings, word splits and maps
 * with renamed keys. Each method copies the mutable seed into local registers such as state, acc,
 * mix or key. It then walks at most 32 array elements or 64 characters, updating those registers
 * with wrapping 32-bit arithmetic, rotations and data-dependent branches, and derives its outputs
 * from them. No method writes seed or keeps anything between calls, so a result depends only on
 * the arguments and on seed at call time. Null arrays, strings and maps are treated as empty, and
 * mixViaCodec passes its first step to a new HashMixer3.
 */
package app.hash17;

import hashing12.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hardcoded integer mixer.
 */
public final class MixHasher4 {
  /**
   * Every method reads this field, often again inside its loops, and none assigns it. Changing it
   * therefore changes all later results, while two calls with the same seed and arguments always
   * agree. With the default value the low five bits, used by many rotate and shift distances, are
   * 20, since 807092 = 25221 * 32 + 20.
   */
  public int seed = 807092;
  public final long baseKey;

  public MixHasher4() {
    baseKey = 445903107L;
  }

  /**
   * Returns one int per input element, capped at 32. A 40-element array yields 32 values, and null
   * or empty yields an empty array. Because acc, state and mix carry from element to element,
   * output i depends on elements 0 through i, not only on its own element.
   */
  public int[] mixInts(int[] items) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 445904099;
    int mix = reverse ^ 0x1a93f4e3;
    int index = 0;
    int length;
    if (items == null) {
      length = 0;
    } else {
      length = Math.min(items.length, 32);
    }
    int[] res = new int[length];
    for (; index < length; index++) {
      int item = items[index];
      // Addition binds tighter than xor, so this is state ^ (rotateRight(state, state & 31) + mix
      // * mix). The & 0x1f keeps the rotate distance in 0..31.
      int step = state ^ Integer.rotateRight(state, state & 0x1f) + mix * mix;
      int folded = Integer.reverseBytes(seed) ^ step;
      int shift = mix & 0x1f;
      int next = (acc & 0x353 ^ (acc | mix)) + (folded + Integer.rotateLeft(mix, shift));
      // The test reduces to next * (step - 1) being 0 modulo 2^32, which holds for instance when
      // next is 0 or step is 1. Otherwise the else branch folds a rotated step back into step
      // instead of touching mix and next.
      if (next * step == next) {
        mix += step - next;
        next ^= Integer.rotateLeft(mix, next & 0x1f) ^ (mix ^ next);
      } else {
        step += Integer.rotateRight(step, shift) - (mix - seed);
      }
      state = step + seed * mix;
      int rounds = 1;
      // With rounds starting at 1 the body runs exactly once: remaining becomes 0, rounds takes
      // that value, and the next check breaks.
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // mix ^ mix is always 0, so the first branch is taken only when state is negative, and it
        // then adds seed * mix to mix.
        int zero = mix ^ mix;
        if (zero > state) {
          mix -= zero - seed * mix;
        } else {
          next += ((mix | mix) ^ mix & 0x380) + (mix ^ remaining);
        }
        rounds = remaining;
      }
      // This is where item enters the chain. acc feeds the next element's computation of next,
      // which is how each output comes to depend on all earlier inputs.
      acc = next ^ (item ^ state ^ mix * state);
      res[index] = Integer.rotateLeft(acc, 22) ^ state ^ mix;
    }
    return res;
  }

  /**
   * Uses the same 32-element cap and null handling as mixInts, with a lighter per-element update.
   * state absorbs acc * item, then comparing next with acc chooses between rotating state left by
   * item's low five bits and xoring state into acc.
   */
  public int[] foldInts(int[] items) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 445903414;
    int mix = reverse ^ 0x1a93f236;
    int index = 0;
    int length;
    if (items == null) {
      length = 0;
    } else {
      length = Math.min(items.length, 32);
    }
    int[] res = new int[length];
    for (; index < length; index++) {
      int item = items[index];
      state ^= acc * item;
      // state - state is 0, so next is simply the current mix.
      int next = mix - (state - state);
      if (next >= acc) {
        acc = Integer.rotateLeft(state, item & 0x1f);
      } else {
        acc ^= state;
      }
      // The rotate distance seed & 0x1f is fixed for the whole call (20 with the default seed),
      // while the subtracted terms change with acc.
      mix = next - (Integer.rotateRight(next, seed & 0x1f) + ((acc | acc) ^ acc & 0x30a));
      // Precedence gives (rotateLeft(acc, 15) + mix) ^ state.
      res[index] = Integer.rotateLeft(acc, 15) + mix ^ state;
    }
    return res;
  }

  /**
   * Tallies characters into nine buckets, reading at most the first 64 characters, last to first.
   * Each visit adds 1 to 4 to one bucket, so the totals sum to between length and 4 * length. A
   * null or empty string returns nine zeros.
   */
  public int[] histogramChars(String s) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 445904015;
    int mix = reverse ^ 0x1a93f48f;
    if (s == null) {
      s = "";
    }
    int length = Math.min(s.length(), 64);
    int[] buckets = new int[9];
    for (int index = 0; index < length; index++) {
      // For a 100-character string length is 64, so this visits indices 63 down to 0 and never
      // reads characters past the 64th.
      char ch = s.charAt(length - 1 - index);
      int step = mix - (mix - ch - (state + state)) + (state - acc - (seed + acc));
      int next = step - (state - ch + Integer.rotateLeft(acc, step & 0x1f));
      acc = (next + state) * 33 - ((acc | next) ^ next & 0x2e2);
      mix = next ^ (state + acc) * 639 + (acc ^ state);
      for (int round = 0; round < 3; round++) {
        // The shift distance is seed's low five bits, 20 with the default seed. If those bits are
        // 0, the first round turns mix into mix ^ mix, which is 0.
        mix ^= mix << (seed & 0x1f);
      }
      // Masking with 0x7fffffff clears the sign bit so the remainder is never negative. For
      // example -5 masks to 2147483643, and 2147483643 % 9 is 6. The increment (mix & 3) + 1 lies
      // in 1..4.
      buckets[((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x7fffffff) % 9] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Folds up to 32 longs into a single long and returns the packed value even for null or empty
   * input. Each element is first cut to 32 bits by xoring its halves, so 0x0000000100000002L folds
   * to 3.
   */
  public long foldLongs(long[] items) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 445903534;
    int mix = reverseBytes ^ 0x1a93f2ae;
    int length = items == null ? 0 : Math.min(items.length, 32);
    for (int index = 0; index < length; index++) {
      long value = items[index];
      int folded = (int) (value ^ value >>> 32);
      acc = (state << (acc & 0x1f)) - (seed + mix) * 311;
      // The first branch needs state >> shift to exceed state, which happens only when state is
      // negative and shift is nonzero, because an arithmetic shift moves a negative value toward
      // -1. Otherwise acc absorbs the highest-one-bit terms.
      for (int round = 0; round < 4; round++) {
        int shift = mix & 0x1f;
        if (state >> shift > state) {
          mix -= acc << shift;
        } else {
          acc ^= (Integer.highestOneBit(state) ^ state) + (Integer.highestOneBit(acc) ^ state);
        }
      }
      int current = seed;
      mix = ((state | current) ^ state & 0x348) - (acc + state);
      if (state - current >= folded) {
        int rotateRight = Integer.rotateRight(acc, folded & 0x1f);
        acc = rotateRight + (rotateRight + rotateRight) * 703;
      } else {
        mix = acc + folded;
      }
      // state - (state - folded) equals folded even with wrap-around, so state ends each element
      // as that element's folded value.
      state -= state - folded;
    }
    // Shifts bind tighter than xor and & tighter than ^, so this is (high << 32) ^ (acc &
    // 0xffffffffL). The mask stops acc's sign from spreading: acc = -1 gives a low word of
    // 0xffffffff and leaves the high word as computed.
    return (long) (Integer.rotateLeft(acc, 10) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Places up to 32 elements into buckets keyed 0..14. The LinkedHashMap keeps keys in the order
   * each bucket is first used. Each stored value is item ^ mix, using mix after that element's
   * update, so equal inputs can be stored as different values and in different buckets.
   */
  public Map<Integer, List<Integer>> groupByModulo15(int[] items) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 445904017;
    int mix = reverseBytes ^ 0x1a93f491;
    int length = items == null ? 0 : Math.min(items.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int index = 0; index < length; index++) {
      int item = items[index];
      int step = acc - (state >>> (state & 0x1f) ^ (seed ^ acc));
      for (int round = 0; round < 2; round++) {
        mix += state >>> (mix & 0x1f);
      }
      acc = step - (mix ^ mix);
      // Precedence gives ((state | mix) ^ (state & 0x2f0)) & 3, so sel is 0..3 and picks one of
      // the state or acc updates.
      int sel = ((state | mix) ^ state & 0x2f0) & 3;
      if (sel != 0) {
        int delta;
        if (sel != 1) {
          int change;
          if (sel != 2) {
            if (sel == 3) {
              int shift = mix & 0x1f;
              delta = state >> shift ^ acc >>> shift;
              acc ^= delta;
            } else {
              change = (mix + mix) * 957 - (Integer.reverse(mix) ^ state);
              state ^= change;
            }
          } else {
            change = acc ^ acc;
            state ^= change;
          }
        } else {
          delta = (mix << (mix & 0x1f)) + (acc >> (item & 0x1f));
          acc ^= delta;
        }
      } else {
        // With sel 0 the element itself feeds state, scaled by 611, and (mix | mix) reduces to
        // mix.
        state -= (acc + item) * 611 + ((mix | mix) ^ mix & 0xb7);
      }
      mix += state - acc;
      state = (state ^ (mix + mix ^ Integer.rotateRight(state, mix & 0x1f))) + (acc + acc);
      // Same non-negative remainder as the histograms, giving 0..14. For instance 30 after masking
      // gives 0.
      int bucket = ((Integer.rotateLeft(acc, 20) + mix ^ state) & 0x7fffffff) % 15;
      // Creates each bucket's list the first time its key appears, so every key in the result maps
      // to a non-empty list.
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        out.put(bucket, list);
      }
      list.add(Integer.valueOf(item ^ mix));
    }
    return out;
  }

  /**
   * Returns the last index, among the first 32, whose computed value equals target, or -1. found
   * is overwritten on each match, so later matches win. The comparison uses the mixed registers
   * rather than the element, so an element equal to target need not match.
   */
  public int findIndexInts(int[] items, int target) {
    int key = seed ^ target;
    int bitCount = Integer.bitCount(key);
    int acc = 445903975;
    int mix = bitCount ^ 0x1a93f467;
    int length = items == null ? 0 : Math.min(items.length, 32);
    int found = -1;
    for (int index = 0; index < length; index++) {
      int item = items[index];
      int step = mix - (mix + item) * 739;
      int shift = item & 0x1f;
      // The rotate distance comes from the element's low five bits, and & 3 selects one of the
      // four updates to acc, key or step.
      int sel = Integer.rotateLeft(step, shift) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              acc -= Integer.rotateRight(key, step & 0x1f);
            } else {
              key += Integer.reverseBytes(seed) ^ key;
            }
          } else {
            acc ^= step - item;
          }
        } else {
          acc += Integer.rotateLeft(key, shift);
        }
      } else {
        step ^= (key | acc) ^ key & 0x2b3;
      }
      key ^= (key | step) ^ key & 0x1b7;
      int next = acc - ((seed | step) ^ step & 0x3b1);
      acc = next - (key + next ^ (next ^ step));
      mix = (step & 0x364 ^ (step | step)) + (acc ^ key);
      // Precedence gives (rotateLeft(acc, 6) + mix) ^ key, compared against the raw target.
      if ((Integer.rotateLeft(acc, 6) + mix ^ key) == target) {
        found = index;
      }
    }
    return found;
  }

  /**
   * a and b are read only in the first line, through a ^ b ^ seed. So mixPair(a, b) equals
   * mixPair(b, a), and pairs with the same xor agree, for example mixPair(5, 3) and mixPair(6, 0),
   * both having xor 6.
   */
  public int mixPair(int a, int b) {
    int key = a ^ b ^ seed;
    Integer.reverse(key);
    int reverse = Integer.reverse(key);
    int acc = 445903252;
    int mix = reverse ^ 0x1a93f194;
    int rounds = 3;
    // Three passes with remaining 2, 1, 0. Each pass adds mix - key to acc, then xors acc and the
    // pass number into key.
    while (true) {
      int remaining = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      acc += mix - key;
      key ^= acc ^ remaining;
      rounds = remaining;
    }
    int product = acc * key;
    // mix + (product - mix) equals product under wrap-around, so folded is acc * key.
    int folded = mix + (product - mix);
    return key ^ Integer.rotateLeft(product ^ ((folded | folded) ^ folded & 0x18d), 20) ^ folded;
  }

  /**
   * Checks each of up to 32 positions and keeps the last index whose computed value equals target,
   * or -1 when none does or the array is null or empty. key and acc carry from one position to the
   * next.
   */
  public int findLastIndex(int[] items, int target) {
    int key = seed ^ target;
    int acc = 0x1a93f143 ^ Integer.bitCount(key);
    int length = items == null ? 0 : Math.min(items.length, 32);
    int found = -1;
    for (int index = 0; index < length; index++) {
      int item = items[index];
      int step = key + acc;
      Integer.rotateRight(acc, item & 0x1f);
      Integer.reverse(step);
      // Four multiply-and-subtract passes, each using the previous step, seed and key * key.
      for (int round = 0; round < 4; round++) {
        step = (step + seed) * 853 - key * key;
      }
      acc ^= key >>> (step & 0x1f);
      // Precedence gives (rotateLeft((key - acc) ^ step) + 0, 22) + acc) ^ key, since key ^ key is
      // 0.
      if ((Integer.rotateLeft((key - acc ^ step) + (key ^ key), 22) + acc ^ key) == target) {
        found = index;
      }
    }
    return found;
  }

  /**
   * Three-bucket version of histogramChars that reads up to 64 characters in forward order. Each
   * visit adds 1 to 4 to one bucket, and null or empty gives three zeros.
   */
  public int[] histogramChars3(String s) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 445903444;
    int mix = reverse ^ 0x1a93f254;
    if (s == null) {
      s = "";
    }
    int length = Math.min(s.length(), 64);
    int[] buckets = new int[3];
    for (int index = 0; index < length; index++) {
      char ch = s.charAt(index);
      mix -= Integer.rotateLeft(state, acc & 0x1f);
      // ch is used as its UTF-16 code unit value, and three terms of it enter state before sel is
      // taken.
      state = mix * ch + (acc + ch) + ((acc | ch) ^ acc & 0x86);
      // Subtraction binds tighter than &, so sel is (acc - state) & 3.
      int sel = acc - state & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              state ^= Integer.reverse(state) ^ state;
            } else {
              acc -= state - state - (state << (ch & 0x1f));
            }
          } else {
            mix = mix ^ state ^ state >>> (seed & 0x1f);
          }
        } else {
          // Subtracting mix with its lowest set bit cleared leaves just that bit. mix = 12 becomes
          // 4, and 0 stays 0.
          mix -= Integer.lowestOneBit(mix) ^ mix;
        }
      } else {
        acc += (mix >>> (state & 0x1f)) + seed * acc;
      }
      // The same non-negative remainder pattern as histogramChars, here giving 0..2.
      buckets[((Integer.rotateLeft(acc, 3) ^ state ^ mix) & 0x7fffffff) % 3] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Mixes up to the first 32 bytes into an equal-length array, with salt folded into key. Output
   * byte i depends on bytes 0 through i through key, acc and mix. Null gives an empty array.
   */
  public byte[] mixBytes(byte[] bs, int salt) {
    int key = salt ^ seed;
    int reverse = Integer.reverse(key);
    int acc = 445903827;
    int mix = reverse ^ 0x1a93f3d3;
    int length;
    if (bs == null) {
      length = 0;
    } else {
      length = Math.min(bs.length, 32);
    }
    byte[] res = new byte[length];
    for (int index = 0; index < length; index++) {
      byte value = bs[index];
      // Addition binds tighter than xor: acc ^ ((mix << (key & 31)) + (reverseBytes(key) ^ acc)).
      int step = acc ^ (mix << (key & 0x1f)) + (Integer.reverseBytes(key) ^ acc);
      int current = seed;
      key += mix - current;
      // The byte widens with its sign, so (byte) 0xF0 takes part as -16 rather than 240.
      acc = step + (key - mix ^ step * value);
      mix = key - current - (mix & 0x2a7 ^ (value | mix));
      Integer.rotateLeft(acc, current & 0x1f);
      // Two passes each add key shifted by its own low five bits; key is unchanged inside, so acc
      // grows by twice that amount.
      for (int round = 0; round < 2; round++) {
        acc += key << (key & 0x1f);
      }
      // The cast keeps only the low 8 bits of the mixed int.
      res[index] = (byte) (Integer.rotateLeft(acc, 13) - mix ^ key);
    }
    return res;
  }

  /**
   * Scrambles up to 32 ints into an equal-length array, with the registers carried across
   * elements. sel is read from state's bits at the position given by the element's low five bits.
   */
  public int[] scrambleInts(int[] items) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 445903763;
    int mix = reverseBytes ^ 0x1a93f393;
    int index = 0;
    int length;
    if (items == null) {
      length = 0;
    } else {
      length = Math.min(items.length, 32);
    }
    int[] res = new int[length];
    for (; index < length; index++) {
      int item = items[index];
      // Shift binds tighter than &, so this is (state >>> (item & 31)) & 3.
      int sel = state >>> (item & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            // In this branch sel is 3, so acc grows by (seed + acc) * 931.
            acc += sel != 3 ? acc >>> (acc & 0x1f) : (seed + acc) * 931;
          } else {
            state += (state + state) * 273 - (mix ^ item);
          }
        } else {
          acc >>>= state & 0x1f;
        }
      } else {
        mix = acc >>> (seed & 0x1f);
      }
      int step = acc * item ^ acc >> (acc & 0x1f);
      int current = seed;
      acc = step ^ ((mix | current) ^ mix & 0x2c9) - (mix + item);
      int next = mix - (current + state) * 483;
      // Subtracts state's arithmetic right shift by its own low five bits. For state = 8 the
      // distance is 8 and 8 >> 8 is 0, so state stays 8.
      state -= state >> (state & 0x1f);
      mix = next - (state + state - (item + state));
      res[index] = Integer.rotateLeft(acc, 19) - mix ^ state;
    }
    return res;
  }

  /**
   * Hashes at most the first 64 characters from last to first, together with salt, into one int. A
   * null string is treated as empty, so hashString(null, x) equals hashString("", x).
   */
  public int hashString(String s, int salt) {
    int key = salt ^ seed;
    int reverse = Integer.reverse(key);
    int acc = 445903601;
    int mix = reverse ^ 0x1a93f2f1;
    if (s == null) {
      s = "";
    }
    int length = Math.min(s.length(), 64);
    for (int index = 0; index < length; index++) {
      // key ^ key is 0, so step is the negation of acc - (acc * acc - (key ^ acc)) + ch.
      int step = (key ^ key) - (acc - (acc * acc - (key ^ acc)) + s.charAt(length - 1 - index));
      int next = key ^ step + step + key;
      int folded = mix + next ^ step;
      acc = folded - ((next ^ folded) - (mix ^ next));
      int rounds = 3;
      // Three passes, remaining being 2, 1, 0. Each recomputes next from acc shifted by mix and
      // feeds next and the bit count of mix back into mix.
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        next = acc >> (mix & 0x1f);
        mix += Integer.bitCount(mix) ^ next ^ next - remaining;
        rounds = remaining;
      }
      // next here is the value left by the last pass, not the one computed before the loop.
      key = next - ((seed + acc) * 943 + (acc ^ mix));
    }
    return Integer.rotateLeft(acc, 8) - mix ^ key;
  }

  /**
   * Another salted byte mixer with the same 32-byte cap and null handling, whose per-byte update
   * draws on a small two-element table.
   */
  public byte[] mixBytesSeeded(byte[] bs, int salt) {
    int key = salt ^ seed;
    int reverse = Integer.reverse(key);
    int acc = 445903526;
    int mix = reverse ^ 0x1a93f2a6;
    int length;
    if (bs == null) {
      length = 0;
    } else {
      length = Math.min(bs.length, 32);
    }
    byte[] res = new byte[length];
    for (int index = 0; index < length; index++) {
      byte value = bs[index];
      // Rebuilt for each byte from the current mix and key, so both rounds below see values taken
      // before mix changes.
      int[] parts = {mix + mix, (mix + key) * 371};
      for (int round = 0; round < 2; round++) {
        mix ^= Integer.lowestOneBit(parts[round]) ^ acc;
      }
      acc = (acc ^ key * acc - (key ^ mix)) - seed * mix;
      int sum = key + acc;
      mix ^= key >>> (mix & 0x1f) ^ sum;
      key -= sum - (mix >> (mix & 0x1f));
      // The input byte is never read in this method's arithmetic; each output byte comes from the
      // low 8 bits of this mix of acc, key and mix.
      res[index] = (byte) (Integer.rotateLeft(acc, 11) ^ key ^ mix);
    }
    return res;
  }

  /**
   * Multiplies each of up to 32 doubles by a factor in (0, 128]: the numerator is 1..128 and the
   * denominator is |mix| + 1, at least 1. Signs therefore carry over, zeros stay zero, NaN stays
   * NaN and infinities stay infinite.
   */
  public double[] scaleDoubles(double[] d) {
    int state = seed;
    int mix = Integer.reverseBytes(state) ^ 0x1a93f381;
    int index = 0;
    int length;
    if (d == null) {
      length = 0;
    } else {
      length = Math.min(d.length, 32);
    }
    double[] res = new double[length];
    for (; index < length; index++) {
      // Only the low 32 bits of the bit pattern are kept. 1.0 is 0x3FF0000000000000, so bits is 0,
      // as it is for 2.0.
      int bits = (int) Double.doubleToLongBits(d[index]);
      int sum = state + bits;
      int step = mix + sum;
      state = sum * 659 - (state + step);
      // Subtraction binds tighter than &, so sel is (state - 445903745) & 3.
      int sel = state - 445903745 & 3;
      int delta;
      if (sel != 0) {
        if (sel == 1) {
          state += Integer.rotateLeft(step, bits & 0x1f) ^ step - 445903745;
        } else if (sel != 2) {
          step ^= (0x1a93f381 ^ bits) - (445903745 >> (bits & 0x1f));
        } else {
          delta = (state | state) ^ state & 0xaa;
          step += delta;
        }
      } else {
        delta = Integer.reverse(bits) ^ step;
        step += delta;
      }
      mix = step ^ state - bits;
      // mix is widened to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0 instead
      // of staying negative.
      res[index] = d[index] * (((Integer.rotateLeft(445903745, 18) - mix ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) mix) + 1.0);
    }
    return res;
  }

  /**
   * Runs value through a new HashMixer3's scrambleInt, then mixes that result with seed in
   * straight-line code without loops.
   */
  public int mixViaCodec(int value) {
    int scrambled = new HashMixer3().scrambleInt(value);
    int key = seed ^ scrambled;
    int mix = Integer.reverseBytes(key) ^ 0x1a93f23e;
    int acc;
    // The subtraction may wrap, so the comparison is on the wrapped int difference.
    if (key - mix > 29) {
      acc = 891806844 - (0x3527e47c ^ key ^ key >>> (key & 0x1f));
    } else {
      acc = mix + seed;
    }
    int shift = scrambled & 0x1f;
    int step = Integer.rotateRight(Integer.rotateRight(445903422, shift) + 891806322, seed & 0x1f) + (acc - key);
    int next = key - (key - key + Integer.rotateLeft(step, shift));
    return Integer.rotateLeft(step, 17) - acc ^ next;
  }

  /**
   * Fourteen-bucket tally over at most 64 characters in forward order. Each visit adds 1 to 4
   * according to acc & 3, and null or empty gives fourteen zeros.
   */
  public int[] histogramChars14(String s) {
    int state = seed;
    int acc = Integer.reverseBytes(state) ^ 0x1a93f132;
    if (s == null) {
      s = "";
    }
    int length = Math.min(s.length(), 64);
    int[] buckets = new int[14];
    for (int index = 0; index < length; index++) {
      char ch = s.charAt(index);
      int[] parts = new int[4];
      parts[0] = 445903154 + acc;
      int current = seed;
      parts[1] = acc - current;
      parts[2] = state * current;
      parts[3] = acc ^ 0x1a93f132;
      // Each round replaces acc using only its own part, so the acc leaving the loop is the one
      // computed from parts[3].
      for (int round = 0; round < 4; round++) {
        int part = parts[round];
        acc = Integer.rotateLeft(445903154, part & 0x1f) ^ (445903154 + part) * 381;
      }
      // The character enters here, through (0x1a93f132 | ch) ^ 0x102.
      acc -= 891806308 + ((0x1a93f132 | ch) ^ 0x102);
      state = acc + 445903154 ^ ((0x1a93f132 | acc) ^ 0x132);
      buckets[((Integer.rotateLeft(445903154, 23) ^ state ^ acc) & 0x7fffffff) % 14] += (acc & 3) + 1;
    }
    return buckets;
  }

  /**
   * Produces min(64, max(0, n)) packed longs, so a negative n gives an empty list and n = 100
   * gives 64. key starts from the unclamped n, so n = 64 and n = 100 give lists of the same length
   * but different contents.
   */
  public List<Long> longSequence(int n) {
    int key = seed ^ n;
    int bitCount = Integer.bitCount(key);
    int acc = 445903292;
    int mix = bitCount ^ 0x1a93f1bc;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, n));
    for (int index = 0; index < limit; index++) {
      acc ^= Integer.bitCount(key);
      mix ^= acc - acc;
      // Precedence gives (limit - 1 - index) ^ acc, a countdown mixed with acc.
      int step = limit - 1 - index ^ acc;
      key += step;
      int rounds = 3;
      int current;
      // Three passes; each either replaces mix with step or folds mix into key. current keeps seed
      // for the selector below.
      do {
        current = seed;
        if ((mix ^ current) > acc) {
          mix = step;
        } else {
          key -= ((key | mix) ^ key & 0x1d9) + (key + mix) * 869;
        }
      } while (--rounds > 0);
      // Subtraction binds tighter than &, so sel is (key - current) & 3.
      int sel = key - current & 3;
      if (sel != 0) {
        int delta;
        if (sel != 1) {
          if (sel != 2) {
            acc = key - key ^ current + key;
          } else {
            mix |= key;
            delta = key & 0x347;
            mix ^= delta;
          }
        } else {
          delta = (acc ^ key) - (Integer.bitCount(current) ^ acc);
          mix ^= delta;
        }
      } else {
        key = acc * acc - current * mix;
      }
      // Same packing as foldLongs: the high word is (rotateLeft(acc, 8) - mix) ^ key and the low
      // word is acc taken unsigned.
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 8) - mix ^ key) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  /**
   * Mixes one int through key = seed ^ value, a fixed three-round loop and a final rotation, with
   * no branches.
   */
  public int mixIntSpread(int value) {
    int key = seed ^ value;
    int mix = Integer.bitCount(key) ^ 0x1a93f47f;
    int acc = 0x1a93f47f ^ ((mix | key) ^ mix & 0x385) + key * mix;
    int step = mix ^ (acc >> (mix & 0x1f)) + (key + value) * 931;
    for (int round = 0; round < 3; round++) {
      // Each round computes acc - (3 * step + acc), which is -3 * step, so the loop leaves acc at
      // -3 * step whatever came before; step 7 gives -21.
      acc -= step + step + (step + acc);
    }
    // Shifts bind tighter than xor, so the inner term is acc ^ (acc << (acc & 31)); the rotated
    // sum is then added to step and xored with key.
    return Integer.rotateLeft((acc ^ acc << (acc & 0x1f)) - (Integer.bitCount(value) ^ step), 2) + step ^ key;
  }

  /**
   * Salted byte mixer with a value-dependent branch. Same 32-byte cap, null handling and low-8-bit
   * output as mixBytes.
   */
  public byte[] mixBytesAlt(byte[] bs, int salt) {
    int key = salt ^ seed;
    int reverse = Integer.reverse(key);
    int acc = 445903400;
    int mix = reverse ^ 0x1a93f228;
    int length;
    if (bs == null) {
      length = 0;
    } else {
      length = Math.min(bs.length, 32);
    }
    byte[] res = new byte[length];
    for (int index = 0; index < length; index++) {
      byte value = bs[index];
      int step = acc & 0x66 ^ (acc | acc) ^ ((seed | mix) ^ mix & 0x14d);
      // The byte widens with its sign, so (byte) 0x80 is compared as -128.
      if ((Integer.reverseBytes(key) ^ step) <= value) {
        key += (seed ^ key) - (key - key);
        mix -= key - value - (Integer.reverseBytes(value) ^ mix);
      } else {
        mix = Integer.rotateRight(key, step & 0x1f);
      }
      Integer.rotateLeft(mix, value & 0x1f);
      // Neither step nor key changes inside, so the four passes add 4 * (step - key) to mix.
      for (int round = 0; round < 4; round++) {
        mix += step - key;
      }
      int next = key + mix * step;
      key = next ^ ((next | next) ^ next & 0x2c) - (Integer.lowestOneBit(next) ^ mix);
      acc = (step + seed) * 423 + (step ^ mix);
      res[index] = (byte) (Integer.rotateLeft(acc, 18) ^ key ^ mix);
    }
    return res;
  }

  /**
   * Folds up to 32 longs in forward order into one packed long. Each value is first cut to 32 bits
   * by xoring its halves.
   */
  public long foldLongsAlt(long[] items) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 445903645;
    int mix = reverseBytes ^ 0x1a93f31d;
    int length = items == null ? 0 : Math.min(items.length, 32);
    for (int index = 0; index < length; index++) {
      long value = items[index];
      int folded = (int) (value ^ value >>> 32);
      int step = acc - (Integer.rotateRight(state, folded & 0x1f) ^ state + state);
      int rounds = 3;
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // remaining runs 2, 1, 0. The branch depends on whether (mix + remaining) * 21, which may
        // wrap, is at least mix.
        if ((mix + remaining) * 21 >= mix) {
          state -= step * mix + (Integer.reverseBytes(state) ^ state);
        } else {
          state ^= step + step + (mix << (seed & 0x1f));
        }
        rounds = remaining;
      }
      int[] parts = new int[3];
      acc = step - (mix + step - mix * step);
      // state is recomputed from folded and acc, so each element's value enters state directly
      // here.
      state = (folded + acc) * 253;
      parts[0] = acc * state;
      parts[1] = (state | mix) ^ state & 0x12d;
      parts[2] = acc << (seed & 0x1f);
      // Three passes subtract parts[0], parts[1] and parts[2], each xored with acc, from mix.
      for (int round = 0; round < 3; round++) {
        mix -= parts[round] ^ acc;
      }
    }
    return (long) (Integer.rotateLeft(acc, 14) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Another int scrambler with a 32-element cap and carried registers. Each output is taken from
   * the acc, mix and state left by the three-pass step loop and the updates after it.
   */
  public int[] scrambleIntsAlt(int[] items) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 445903293;
    int mix = reverseBytes ^ 0x1a93f1bd;
    int index = 0;
    int length;
    if (items == null) {
      length = 0;
    } else {
      length = Math.min(items.length, 32);
    }
    int[] res = new int[length];
    for (; index < length; index++) {
      int item = items[index];
      mix += Integer.bitCount(seed) ^ mix ^ mix - seed;
      int step = acc + (Integer.rotateLeft(acc, mix & 0x1f) - Integer.rotateLeft(acc, acc & 0x1f));
      int rounds = 3;
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // remaining is 2, 1, then 0, so this holds only when adding it wraps past
        // Integer.MAX_VALUE, for instance step = Integer.MAX_VALUE with remaining 1.
        if (step + remaining < step) {
          step ^= mix * mix - (seed ^ mix);
        } else {
          mix = (mix ^ state) + (step ^ mix);
        }
        rounds = remaining;
      }
      acc = (step ^ (item + state) * 557) - (((state | mix) ^ state & 0x182) + (seed ^ mix));
      // Equivalent to state = 2 * state - acc, with wrap-around.
      state += state - acc;
      res[index] = Integer.rotateLeft(acc, 30) - mix ^ state;
    }
    return res;
  }

  /**
   * Folds up to the first 32 longs, last to first, into one packed long. The register starts come
   * from the bit count of seed rather than a reversal.
   */
  public long foldLongsTail(long[] items) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 445903281;
    int mix = bitCount ^ 0x1a93f1b1;
    int length;
    if (items == null) {
      length = 0;
    } else {
      length = Math.min(items.length, 32);
    }
    for (int index = 0; index < length; index++) {
      // For a 40-element array length is 32, so this reads indices 31 down to 0 and never reaches
      // index 32 or later.
      long value = items[length - 1 - index];
      int folded = (int) (value ^ value >>> 32);
      state += mix - mix - (acc + state) * 487;
      // A rotation by 0 returns acc unchanged, so this branch runs whenever acc is at most 3,
      // including every negative acc.
      if (Integer.rotateRight(acc, 0) <= 3) {
        state = Integer.rotateRight(acc, seed & 0x1f) ^ mix - acc;
      } else {
        mix += (mix + mix) * 969 + state * mix;
      }
      acc = seed ^ state;
      int rotateLeft = Integer.rotateLeft(state, mix & 0x1f);
      mix -= Integer.rotateRight(mix, folded & 0x1f) ^ rotateLeft;
      // Runs once; the second branch multiplies mix by remaining, which is 0 in that single pass.
      int rounds = 1;
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (((state | mix) ^ state & 0x204) > mix) {
          acc += Integer.rotateLeft(state, state & 0x1f);
        } else {
          mix ^= (Integer.reverse(remaining) ^ state) + mix * remaining;
        }
        rounds = remaining;
      }
    }
    return (long) (Integer.rotateLeft(acc, 11) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Mixes one int through branch-free setup, a rarely taken branch and two final rounds, ending in
   * a three-way xor.
   */
  public int mixIntAlt(int value) {
    int key = seed ^ value;
    int mix = Integer.reverse(key) ^ 0x1a93f454;
    int step = key + (mix - 445903956);
    int acc = 445903956 - (Integer.bitCount(step) ^ step);
    int result;
    // The test reduces to 1017 * mix being 0 modulo 2^32. 1017 is odd, so it holds only when mix
    // is 0.
    if ((mix + mix) * 509 == mix) {
      int inner = mix + (step * acc - Integer.rotateLeft(acc, acc & 0x1f));
      result = inner + ((acc + inner) * 649 - (step >> (seed & 0x1f)));
    } else {
      result = step * acc;
    }
    int folded = result - (step << (value & 0x1f) ^ result << (result & 0x1f));
    int next = acc - (Integer.rotateLeft(step, seed & 0x1f) + (acc + acc));
    int last = step >>> (next & 0x1f) ^ next;
    // last does not change inside, so both rounds take the same branch. (lowestOneBit(last) ^
    // last) > last holds only for last = Integer.MIN_VALUE, where clearing the bit gives 0.
    for (int round = 0; round < 2; round++) {
      if ((Integer.lowestOneBit(last) ^ last) > last) {
        folded -= seed + folded ^ Integer.rotateRight(last, last & 0x1f);
      } else {
        step += Integer.highestOneBit(last) ^ last ^ step * step;
      }
    }
    return Integer.rotateLeft(last, 15) ^ step ^ folded;
  }

  /**
   * Builds a new LinkedHashMap in the input's iteration order, with each key rewritten to prefix +
   * key + a hex suffix from the running registers. A null map gives an empty map. If two rewritten
   * keys coincide, the later put replaces the earlier value.
   */
  public Map<String, String> prefixMapKeysAlt(Map<String, String> in, String prefix) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 445903976;
    int mix = reverseBytes ^ 0x1a93f468;
    Map<String, String> res = new LinkedHashMap<>();
    if (in == null) {
      return res;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : in.entrySet()) {
      // String.valueOf turns a null key into the text "null" before hashing, and the same holds
      // for null values when stored.
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      int current = seed;
      int step = mix - (acc + mix - (state + current));
      int next = (acc + hashCode) * 419;
      // Precedence gives (next ^ step) != hashCode. The rare equal case updates acc instead of
      // next and step.
      if ((next ^ step) != hashCode) {
        next ^= next * current ^ next >>> (hashCode & 0x1f);
        step = acc ^ current ^ (next + acc) * 283;
      } else {
        acc += Integer.rotateRight(acc, acc & 0x1f) ^ ((acc | next) ^ acc & 0x277);
      }
      mix = step - (next + step + (acc >> (next & 0x1f)));
      int folded = next - (Integer.reverseBytes(acc) ^ mix ^ next >> (seed & 0x1f));
      state = folded ^ mix + folded - (acc ^ acc);
      // Integer.toHexString writes the int unsigned, in lowercase without leading zeros, so 0
      // becomes "0" and -1 becomes "ffffffff".
      res.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 21) ^ state ^ mix), String.valueOf(entry.getValue()));
    }
    return res;
  }

  /**
   * Maps each of the first 64 characters, in order, to one character from 32 to 95, so the output
   * has min(length, 64) characters. Null gives "".
   */
  public String transformString(String s) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 445903695;
    int mix = reverseBytes ^ 0x1a93f34f;
    if (s == null) {
      s = "";
    }
    int length = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int index = 0; index < length; index++) {
      char ch = s.charAt(index);
      int rounds = 4;
      // Four passes; each either sets acc from state and mix or adds two scaled terms to mix.
      do {
        int current = seed;
        if (((acc | current) ^ acc & 0x16a) == state) {
          acc = state ^ mix;
        } else {
          mix += (current + acc) * 725 ^ (state + state) * 113;
        }
      } while (--rounds > 0);
      int step = state ^ mix * ch + (acc ^ mix);
      acc += ch * step;
      mix ^= acc * acc;
      state = step - ((Integer.lowestOneBit(acc) ^ acc) + (Integer.lowestOneBit(step) ^ step));
      // (x & 0x3f) + 32 lies in 32..95, space through underscore; x & 0x3f = 63 gives 95.
      sb.append((char) (((Integer.rotateLeft(acc, 17) - mix ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Yields min(64, max(0, n)) packed longs, with key seeded from the unclamped n. A negative n
   * gives an empty list.
   */
  public List<Long> longSequenceAlt(int n) {
    int key = seed ^ n;
    int bitCount = Integer.bitCount(key);
    int acc = 445903446;
    int mix = bitCount ^ 0x1a93f256;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, n));
    for (int index = 0; index < limit; index++) {
      acc += Integer.rotateRight(acc, seed & 0x1f) + ((mix | mix) ^ mix & 0x278);
      int step = mix + mix * mix;
      // index & 0x1f makes indices 32..63 reuse shift distances 0..31. Addition binds tighter than
      // xor, so this is key ^ ((step >> s) + step * key).
      int next = key ^ (step >> (index & 0x1f)) + step * key;
      if (step + next > acc) {
        step -= acc - seed;
      } else {
        acc = (step >> (step & 0x1f)) - (next - seed);
      }
      key = next + (seed ^ acc);
      mix = step + (Integer.lowestOneBit(step) ^ acc);
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 28) - mix ^ key) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  /**
   * Each output is a running difference, chain -= packed, so res[i] depends on every earlier
   * element; packed values 5 then 7 give -5 then -12.
   */
  public long[] toLongsChain(int[] items) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 445903466;
    int mix = reverse ^ 0x1a93f26a;
    int length;
    if (items == null) {
      length = 0;
    } else {
      length = Math.min(items.length, 32);
    }
    long[] res = new long[length];
    long chain = 0L;
    for (int index = 0; index < length; index++) {
      int item = items[index];
      int[] parts = new int[2];
      int product = state * mix;
      acc ^= mix - mix;
      parts[0] = acc - seed;
      parts[1] = Integer.highestOneBit(mix) ^ product;
      // Two passes subtract (acc + product) * 901 minus each part plus product. product stays
      // fixed through both passes.
      for (int round = 0; round < 2; round++) {
        acc -= (acc + product) * 901 - (parts[round] + product);
      }
      mix = mix - Integer.rotateRight(product, acc & 0x1f) - (product + acc) * 415;
      state = product ^ seed + product;
      // The packed value is built as in foldLongs before being subtracted from chain as a 64-bit
      // value.
      chain -= (long) (Integer.rotateLeft(acc, 21) + mix ^ state) << 32 ^ acc & 0xffffffffL;
      res[index] = chain;
    }
    return res;
  }

  /**
   * Emits min(64, max(0, n)) packed longs. The low 32 bits of every element are the same constant
   * 445903200, and only the high word varies with key and mix.
   */
  public List<Long> longSequenceB(int n) {
    int key = seed ^ n;
    int mix = Integer.reverse(key) ^ 0x1a93f160;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, n));
    for (int index = 0; index < limit; index++) {
      int step = mix - ((key + index) * 833 ^ 445903200 * key);
      int next = step + ((step | 0x1a93f160) ^ step & 0x324);
      // Shift binds tighter than xor: key ^ bitCount(seed) ^ (445903200 >>> (index & 31)).
      key = key ^ Integer.bitCount(seed) ^ 445903200 >>> (index & 0x1f);
      mix = next ^ (Integer.lowestOneBit(next) ^ key);
      for (int round = 0; round < 4; round++) {
        if ((mix + 445903200) * 647 <= round) {
          mix = (0x1a93f160 ^ index) + (445903200 - index);
        } else {
          // If all four rounds take this branch, the four xors with one constant cancel and mix
          // leaves the loop unchanged.
          mix ^= 0x97d5e400;
        }
      }
      out.add(Long.valueOf((long) (Integer.rotateLeft(445903200, 24) ^ key ^ mix) << 32 ^ 445903200 & 0xffffffffL));
    }
    return out;
  }

  /**
   * Same contract as prefixMapKeysAlt: insertion-ordered copy, keys rewritten as prefix + key +
   * hex suffix, values through String.valueOf, and an empty map for null input. Only the register
   * updates differ.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 445903441;
    int mix = reverse ^ 0x1a93f251;
    Map<String, String> res = new LinkedHashMap<>();
    if (in == null) {
      return res;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : in.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      int rotateLeft = Integer.rotateLeft(mix, state & 0x1f);
      // Multiplication binds tighter than &, so sel is (state * acc) & 3.
      int sel = state * acc & 3;
      if (sel != 0) {
        int left;
        int right;
        if (sel != 1) {
          if (sel == 2) {
            acc -= Integer.rotateRight(acc, hashCode & 0x1f);
          } else {
            left = (state + state) * 245;
            right = Integer.reverse(rotateLeft) ^ acc;
            state ^= left ^ right;
          }
        } else {
          left = rotateLeft | state;
          right = rotateLeft & 0x23b;
          state ^= left ^ right;
        }
      } else {
        state += rotateLeft * state + (rotateLeft ^ rotateLeft);
      }
      int step = rotateLeft ^ hashCode + rotateLeft;
      // Precedence gives (state + rotateLeft(step, acc & 31)) ^ (step + acc).
      state = state + Integer.rotateLeft(step, acc & 0x1f) ^ step + acc;
      mix = step ^ (state ^ step) - (state ^ state);
      res.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 3) ^ state ^ mix), String.valueOf(entry.getValue()));
    }
    return res;
  }

  /**
   * Runs Euclid's algorithm on two positive longs taken from a and b and returns their gcd xored
   * with mixing terms. x = |a| + (step & 0xff) + 1, so x is at least 1. For x = 12 and y = 18 the
   * loop reaches 6.
   */
  public long gcdMix(int a, int b) {
    int key = a ^ b ^ seed;
    int reverseBytes = Integer.reverseBytes(key);
    int acc = 445903919;
    int mix = reverseBytes ^ 0x1a93f42f;
    if ((key + 1) * 697 >= mix) {
      mix -= 445903919 - seed;
    } else {
      acc = 445903919 - (445903919 << (key & 0x1f));
    }
    int step = key + (acc * mix + Integer.rotateLeft(mix, acc & 0x1f));
    int current = seed;
    int folded = (mix ^ (mix * current ^ step + a)) - (step ^ step);
    int last = acc - ((step >> (current & 0x1f)) - acc * a) ^ (folded + step) * 595 + (Integer.highestOneBit(folded) ^ step);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648 instead of a negative
    // abs result.
    long x = Math.abs((long) a) + (step & 0xff) + 1L;
    long y = Math.abs((long) b) + (last & 0xff) + 1L;
    // Euclid's algorithm on the two derived values
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        // The int expression widens with its sign before the xor, so a negative mix sets all 32
        // high bits of the returned gcd.
        return prev ^ (step ^ Integer.rotateLeft(last, 9) ^ folded);
      }
      y = prev % x;
    }
  }

  /**
   * Produces a running difference chain like toLongsChain, from a different per-element update
   * with two fixed-count loops.
   */
  public long[] toLongsChainAlt(int[] items) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 445903318;
    int mix = reverseBytes ^ 0x1a93f1d6;
    int index = 0;
    int length;
    if (items == null) {
      length = 0;
    } else {
      length = Math.min(items.length, 32);
    }
    long[] res = new long[length];
    long chain = 0L;
    for (; index < length; index++) {
      int item = items[index];
      int passes = 4;
      int rounds = 4;
      // Four passes, remaining 3, 2, 1, 0. Each either shakes state with a reversed mix or resets
      // mix from acc.
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if ((seed ^ state) != mix) {
          state ^= Integer.reverse(mix) ^ mix ^ state >>> (state & 0x1f);
        } else {
          mix = acc + remaining - ((state | acc) ^ state & 0x21e);
        }
        rounds = remaining;
      }
      int folded = mix ^ state ^ acc;
      mix = Integer.bitCount(seed) ^ folded ^ (Integer.reverse(item) ^ state);
      state = state - item + (mix - folded);
      int next = folded + (mix - item);
      int shift = mix & 0x1f;
      acc = next ^ Integer.rotateRight(next, shift);
      // Four passes; each rebuilds state with either a rotate-and-shift or a multiply, depending
      // on acc's arithmetic shift by seed.
      do {
        int current = seed;
        if (acc >> (current & 0x1f) < 29) {
          state = Integer.rotateRight(state, shift) ^ state >> (current & 0x1f);
        } else {
          state = (state + acc) * 419 ^ mix + mix;
        }
      } while (--passes > 0);
      chain -= (long) (Integer.rotateLeft(acc, 19) + mix ^ state) << 32 ^ acc & 0xffffffffL;
      res[index] = chain;
    }
    return res;
  }

  /**
   * Salted byte mixer with a rare branch and a two-pass acc update. Same cap, null handling and
   * low-8-bit output as mixBytes.
   */
  public byte[] mixBytesRounds(byte[] bs, int salt) {
    int key = salt ^ seed;
    int reverse = Integer.reverse(key);
    int acc = 445903416;
    int mix = reverse ^ 0x1a93f238;
    int index = 0;
    int length;
    if (bs == null) {
      length = 0;
    } else {
      length = Math.min(bs.length, 32);
    }
    byte[] res = new byte[length];
    for (; index < length; index++) {
      byte value = bs[index];
      int current = seed;
      int step = key + (mix << (mix & 0x1f) ^ mix - current);
      // Equivalent to acc * (step - 1) being 0 modulo 2^32, true for example when acc is 0 or step
      // is 1.
      if (step * acc == acc) {
        int inner = ((acc | value) ^ acc & 0x166) + (acc ^ current);
        acc = mix + inner + inner;
      } else {
        mix -= step - current - (mix >>> (step & 0x1f));
      }
      int next = mix - step ^ mix * mix;
      int rounds = 2;
      do {
        // rounds takes 2 then 1. The second choice rotates next by that count, the first shifts
        // mix by next's low five bits.
        acc ^= (seed ^ mix) != mix ? mix >> (next & 0x1f) : Integer.rotateLeft(next, rounds & 0x1f);
      } while (--rounds > 0);
      key = next + (acc - value);
      res[index] = (byte) (Integer.rotateLeft(acc, 23) - mix ^ key);
    }
    return res;
  }

  /**
   * Reads the first 64 characters last to first and cuts the reversed sequence into pieces, so
   * concatenating the result gives the reverse of those characters; "abc" may give {"cb", "a"}. No
   * piece is empty, and null or empty gives an empty array.
   */
  public String[] splitWords(String s) {
    int state = seed;
    int acc = 0x1a93f3d9 ^ Integer.bitCount(state);
    if (s == null) {
      s = "";
    }
    int length = Math.min(s.length(), 64);
    List<String> words = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int index = 0; index < length; index++) {
      char ch = s.charAt(length - 1 - index);
      int shifted = acc >>> (ch & 0x1f);
      int rounds = 3;
      do {
        // Three passes with rounds 3, 2, 1, comparing the rotated shifted value against the pass
        // count.
        if (Integer.rotateRight(shifted, shifted & 0x1f) > rounds) {
          int current = seed;
          acc = (current | shifted) ^ shifted & 0x7b ^ state >>> (current & 0x1f);
        } else {
          state += Integer.rotateRight(acc, seed & 0x1f) + (acc >>> (seed & 0x1f));
        }
      } while (--rounds > 0);
      // acc - acc is 0, so acc becomes acc >> (state & 31).
      acc = acc - acc + (acc >> (state & 0x1f));
      state -= acc ^ shifted;
      int split = shifted + (state + shifted) * 765;
      Integer.highestOneBit(ch);
      Integer.bitCount(ch);
      for (int round = 0; round < 3; round++) {
        acc -= state ^ state;
      }
      sb.append(ch);
      // Cuts after this character when bits 1 and 2 of the mixed value are both clear.
      if (((Integer.rotateLeft(split, 22) - acc ^ state) & 6) == 0) {
        words.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Keeps the trailing partial word, so no input character is dropped from the output.
    if (sb.length() > 0) {
      words.add(sb.toString());
    }
    return words.toArray(new String[words.size()]);
  }

  /**
   * Third running difference chain. Each element's packed value uses a rotation of 30 and is
   * subtracted from the 64-bit chain.
   */
  public long[] toLongsChainMix(int[] items) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 445903976;
    int mix = reverse ^ 0x1a93f468;
    int length;
    if (items == null) {
      length = 0;
    } else {
      length = Math.min(items.length, 32);
    }
    long[] res = new long[length];
    long chain = 0L;
    for (int index = 0; index < length; index++) {
      int item = items[index];
      int[] parts = new int[2];
      // acc ^ acc cancels, so step is acc ^ (mix >> (state & 31)).
      int step = acc ^ (acc ^ acc ^ mix >> (state & 0x1f));
      int next = step - ((mix + step) * 521 - (Integer.lowestOneBit(mix) ^ mix));
      parts[0] = Integer.reverseBytes(next) ^ state;
      parts[1] = next ^ mix;
      // Two passes, each adding seed ^ mix ^ next ^ highestOneBit(parts[round]) to next.
      for (int round = 0; round < 2; round++) {
        next += seed ^ mix ^ (next ^ Integer.highestOneBit(parts[round]));
      }
      // Precedence gives next ^ (item * state + (state + mix)).
      acc = next ^ item * state + (state + mix);
      chain -= (long) (Integer.rotateLeft(acc, 30) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
      res[index] = chain;
    }
    return res;
  }

  /**
   * Folds up to the first 32 longs, last to first, into one packed long. Each value is cut to 32
   * bits by xoring its halves, and a selector picks one of three register updates per element.
   */
  public long foldLongsReverse(long[] items) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 445904092;
    int mix = reverse ^ 0x1a93f4dc;
    int index = 0;
    int length;
    if (items == null) {
      length = 0;
    } else {
      length = Math.min(items.length, 32);
    }
    for (; index < length; index++) {
      long value = items[length - 1 - index];
      int folded = (int) (value ^ value >>> 32);
      int step = (acc + mix) * 773 - (Integer.reverseBytes(state) ^ acc);
      int next = mix + (acc ^ mix);
      state = step - (acc + step ^ next + next);
      mix = next - ((acc | next) ^ acc & 0x26d);
      // The final & 3 applies to lowestOneBit(acc) ^ state, so sel is 0..3. Both 2 and 3 take the
      // mix update.
      int sel = (Integer.lowestOneBit(acc) ^ state) & 3;
      if (sel != 0) {
        if (sel != 1) {
          mix -= (state + acc) * 727 ^ (folded + state) * 185;
        } else {
          state += (mix + state) * 61;
        }
      } else {
        acc += (state + acc) * 939;
      }
    }
    return (long) (Integer.rotateLeft(acc, 9) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Seven-bucket version of groupByModulo15, with keys 0..6 in first-use order and stored values
   * item ^ mix.
   */
  public Map<Integer, List<Integer>> groupByModulo7(int[] items) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 445903753;
    int mix = bitCount ^ 0x1a93f389;
    int length = items == null ? 0 : Math.min(items.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int index = 0; index < length; index++) {
      int item = items[index];
      int sel = ((acc | mix) ^ acc & 0x14d) & 3;
      int delta;
      if (sel != 0) {
        if (sel == 1) {
          acc = state - item - (mix + mix);
        } else {
          // mix - mix - (mix + mix) is -2 * mix.
          delta = mix - mix - (mix + mix);
          state += delta;
        }
      } else {
        delta = (Integer.reverseBytes(seed) ^ acc) + (mix - state);
        state += delta;
      }
      mix ^= state * mix;
      acc ^= seed + state;
      state += mix << (mix & 0x1f) ^ acc >> (state & 0x1f);
      // Non-negative remainder giving 0..6. For instance 20 gives 6.
      int bucket = ((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x7fffffff) % 7;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        out.put(bucket, list);
      }
      list.add(Integer.valueOf(item ^ mix));
    }
    return out;
  }

  /**
   * Each output xors the new packed value into the chain, so res[i] is the xor of packed values
   * 0..i and equal packed values cancel: 5 then 3 gives 5, 6.
   */
  public long[] toLongsXorChain(int[] items) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 445903621;
    int mix = bitCount ^ 0x1a93f305;
    int length;
    if (items == null) {
      length = 0;
    } else {
      length = Math.min(items.length, 32);
    }
    long[] res = new long[length];
    long chain = 0L;
    for (int index = 0; index < length; index++) {
      int item = items[index];
      // acc -= acc + round sets acc to -round each pass, so acc leaves this loop as -3 whatever
      // its prior value.
      for (int round = 0; round < 4; round++) {
        mix -= (state + item) * 397;
        acc -= acc + round;
      }
      int step = state & 0x3ae ^ (state | item);
      mix += step >>> (item & 0x1f);
      // Runs once, xoring step and seed into acc and then setting step to acc - seed.
      int rounds = 1;
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        int current = seed;
        acc ^= step ^ current;
        step = acc - current;
        rounds = remaining;
      }
      state = step + (seed + acc) * 583;
      chain ^= (long) (Integer.rotateLeft(acc, 21) + mix ^ state) << 32 ^ acc & 0xffffffffL;
      res[index] = chain;
    }
    return res;
  }

  /**
   * Unlike mixPair, a is read again after key is formed, so swapping a and b can change the
   * result.
   */
  public int mixPairSelect(int a, int b) {
    int key = b ^ a ^ seed;
    int mix = Integer.bitCount(key) ^ 0x1a93f33b;
    // Shift binds tighter than &, so sel is bits 27 and 28 of key as a value 0..3. sel 0 leaves
    // key and mix as they are.
    int sel = key >> 27 & 3;
    if (sel != 0) {
      if (sel != 1) {
        if (sel != 2) {
          key ^= (445903675 + key) * 349 ^ (key + mix) * 41;
        } else {
          key -= Integer.rotateLeft(key, 27);
        }
      } else {
        mix = (Integer.reverseBytes(seed) ^ mix) - (mix + a) * 959;
      }
    }
    int step = mix + (445903387 - Integer.rotateRight(key, mix & 0x1f));
    int result;
    // Precedence gives ((0x1a93f33b | a) ^ 0x11) != a, which picks between two ways of building
    // result from key and step.
    if (((0x1a93f33b | a) ^ 0x11) != a) {
      step += (0x1a93f33b ^ a) - Integer.rotateLeft(key, key & 0x1f);
      result = key + (445903675 - step + (key - seed));
    } else {
      result = key ^ (445903675 + step) * 175 - (key - seed);
    }
    return (a ^ 0x1a93f33b) + ((0x1a93f33b | step) ^ 0x12) ^ result - ((0x1a93f33b ^ result) - (result ^ a))
        ^ Integer.rotateLeft(445903675, 16) - step;
  }

  /**
   * Groups up to 32 elements into buckets 0..15. The TreeMap returns keys in ascending order
   * rather than first-use order, and stored values are item ^ mix.
   */
  public Map<Integer, List<Integer>> groupByTree(int[] items) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 445903403;
    int mix = reverseBytes ^ 0x1a93f22b;
    int length = items == null ? 0 : Math.min(items.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int index = 0; index < length; index++) {
      int item = items[index];
      int step = mix - (mix - item);
      int next = acc ^ (acc ^ state);
      for (int round = 0; round < 2; round++) {
        // (state ^ state) is 0, so the first branch runs while state is positive.
        if ((state ^ state) < state) {
          step ^= (next | state) ^ next & 0x336;
        } else {
          state -= ((step | round) ^ step & 0x21f) + (next - seed);
        }
      }
      int folded = step ^ Integer.rotateRight(step, next & 0x1f);
      // state ^ state adds 0, so acc is reverseBytes(next) ^ state.
      acc = (Integer.reverseBytes(next) ^ state) + (state ^ state);
      mix = folded ^ acc << (folded & 0x1f);
      int bucket = ((Integer.rotateLeft(acc, 22) + mix ^ state) & 0x7fffffff) % 16;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        out.put(bucket, list);
      }
      list.add(Integer.valueOf(item ^ mix));
    }
    return out;
  }

  /**
   * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix from 0 to 1f.
   * A null entry counts as "". The suffix depends on the running registers, so one string can be
   * counted under different keys. The counts sum to min(length, 32).
   */
  public Map<String, Integer> countStrings(String[] keys) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 445904026;
    int mix = reverse ^ 0x1a93f49a;
    int length = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int index = 0; index < length; index++) {
      String name = keys[index];
      int hash;
      if (name == null) {
        hash = 0;
      } else {
        hash = name.hashCode();
      }
      int step = (Integer.reverseBytes(state) ^ acc) + (mix & 0x31b ^ (mix | state));
      int low = Integer.lowestOneBit(hash) ^ acc;
      if (((state | state) ^ state & 0x2a9) < step) {
        state += (state | hash) ^ state & 0x286;
        step ^= seed * state;
      } else {
        state ^= (Integer.highestOneBit(step) ^ state) - state * state;
      }
      mix = low - step - (low - hash);
      acc = low ^ Integer.rotateLeft(low, low & 0x1f) - (state << (state & 0x1f));
      String raw = keys[index];
      // The & 0x1f keeps the suffix in 0..31, written as one or two hex digits, so 26 becomes
      // "1a".
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x1f);
      // Missing keys start at 1 and existing ones are incremented. LinkedHashMap keeps first-seen
      // key order.
      Integer count = counts.get(key);
      int total = 1;
      if (count != null) {
        total = 1 + count.intValue();
      }
      counts.put(key, total);
    }
    return counts;
  }

  /**
   * Third key-rewriting copy with the same null, prefix and ordering rules as prefixMapKeys. Its
   * suffix is (rotateLeft(acc, 9) + mix) ^ state, written as unsigned hex.
   */
  public Map<String, String> prefixMapKeysHex(Map<String, String> in, String prefix) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 445903404;
    int mix = bitCount ^ 0x1a93f22c;
    Map<String, String> res = new LinkedHashMap<>();
    if (in == null) {
      return res;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : in.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      acc ^= seed * state + ((state | state) ^ state & 0x166);
      int zero = mix ^ mix;
      int step = state - zero;
      int next = step + ((Integer.highestOneBit(hashCode) ^ acc) + (step - hashCode));
      int current = seed;
      mix ^= zero - (next - current);
      // An unsigned shift of mix compared as a signed int against the key's hash. The branch picks
      // how state and acc are rebuilt from next.
      if (mix >>> (next & 0x1f) >= hashCode) {
        state = next - hashCode;
        acc -= current + state;
      } else {
        state = acc - next;
      }
      for (int round = 0; round < 2; round++) {
        // Two passes; with round 0 and then 1, the test is ((state | round) ^ (state & 0x35a)) >=
        // acc.
        if (((state | round) ^ state & 0x35a) >= acc) {
          state *= acc;
        } else {
          acc ^= (state >>> (round & 0x1f)) - (seed + state) * 473;
        }
      }
      res.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 9) + mix ^ state), String.valueOf(entry.getValue()));
    }
    return res;
  }

  /**
   * Folds up to the first 32 longs, last to first, into one packed long, with acc's low five bits
   * acting as a shift that changes per element.
   */
  public long foldLongsMasked(long[] items) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 445903433;
    int mix = reverseBytes ^ 0x1a93f249;
    int index = 0;
    int length;
    if (items == null) {
      length = 0;
    } else {
      length = Math.min(items.length, 32);
    }
    for (; index < length; index++) {
      long value = items[length - 1 - index];
      int folded = (int) (value ^ value >>> 32);
      int shift = acc & 0x1f;
      int step = mix + ((acc >>> shift) + (state ^ folded));
      state = state + seed - (step >> shift);
      // The addition may wrap, so large positive sums can come out negative and take this branch.
      if (state + step < 22) {
        state = (step + acc) * 595 + Integer.rotateRight(acc, folded & 0x1f);
        step = state ^ folded;
      } else {
        acc -= step >> (state & 0x1f);
      }
      int current = seed;
      int next = step ^ acc >>> (current & 0x1f);
      mix = next ^ next >>> (current & 0x1f);
    }
    return (long) (Integer.rotateLeft(acc, 13) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Mixes one int through a two-pass branch loop and a two-pass xor loop, both run a fixed number
   * of times.
   */
  public int mixIntCascade(int value) {
    int key = seed ^ value;
    Integer.reverse(key);
    int zero = key ^ key;
    int acc = 445904082 + (key + value);
    int rounds = 2;
    while (true) {
      int remaining = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      // zero is 0, so this tests acc > 23. The else branch sets acc to current * 0 ^ (0 >> s),
      // which is 0.
      if (acc - zero > 23) {
        key ^= key - acc - (zero >> (value & 0x1f));
      } else {
        int current = seed;
        acc = current * zero ^ zero >> (current & 0x1f);
      }
      rounds = remaining;
    }
    int result = zero ^ (acc >> (key & 0x1f)) - Integer.rotateLeft(key, value & 0x1f);
    for (int round = 0; round < 2; round++) {
      // result ^ seed ^ result cancels result, so each pass sets result to seed ^ bitCount(acc) ^
      // key and both passes give the same value.
      result ^= seed ^ result ^ (Integer.bitCount(acc) ^ key);
    }
    return result ^ (key ^ Integer.rotateLeft(acc, 14));
  }

  /**
   * Same reversed splitting and concatenation rule as splitWords, cutting after a character when
   * bit 0 of the mixed value is clear.
   */
  public String[] splitWordsAlt(String s) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 445903979;
    int mix = bitCount ^ 0x1a93f46b;
    if (s == null) {
      s = "";
    }
    int length = Math.min(s.length(), 64);
    List<String> words = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int index = 0; index < length; index++) {
      char ch = s.charAt(length - 1 - index);
      int shift = mix & 0x1f;
      int step = state - ((acc >>> (acc & 0x1f)) + (mix >> shift));
      int rounds = 2;
      // Two passes, rounds 2 then 1, each rebuilding acc from mix and the inner value rotated by
      // that count.
      do {
        int inner = acc - ((mix | acc) ^ mix & 0x20);
        acc = mix >> (inner & 0x1f) ^ Integer.rotateRight(inner, rounds & 0x1f);
      } while (--rounds > 0);
      int next = acc - (Integer.rotateLeft(mix, seed & 0x1f) + (acc + step) * 897);
      int folded = next + (next >>> shift ^ mix - next);
      state = step + Integer.rotateRight(step, seed & 0x1f);
      acc = folded + mix + (state + folded) * 919;
      sb.append(ch);
      if (((Integer.rotateLeft(acc, 4) - mix ^ state) & 1) == 0) {
        words.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      words.add(sb.toString());
    }
    return words.toArray(new String[words.size()]);
  }

  public int mixIntFold(int value) {
    int key = value ^ seed;
    int mix = Integer.bitCount(key) ^ 0x1a93f107;
    int rounds = 2;
    // Two passes, each xoring mix * mix + seed * key into mix.
    do {
      mix ^= mix * mix + seed * key;
    } while (--rounds > 0);
    int acc = mix + 3483618;
    for (int round = 0; round < 2; round++) {
      int step = acc + (Integer.lowestOneBit(acc) ^ 0x1a93f107);
      acc = step ^ (key + step) * 947 - (key + round);
    }
    // Equal to key * 445903112 modulo 2^32.
    int scaled = key + key * 445903111;
    return scaled + (seed ^ scaled ^ 445903111 >> (acc & 0x1f)) ^ Integer.rotateLeft(445903111, 11) - (acc + (acc - 445903111));
  }

  /**
   * Mixes one int through four passes of a result update and returns from inside the loop once
   * rounds reaches 0.
   */
  public int mixIntLoop(int value) {
    int key = value ^ seed;
    int mix = Integer.bitCount(key) ^ 0x1a93f33d;
    int tripled = key + (key + key);
    int acc = (445903677 + seed) * 789;
    // mix ^ (acc ^ mix) equals acc, so result starts equal to acc.
    int result = mix ^ (acc ^ mix);
    int rounds = 4;
    while (true) {
      int remaining = rounds - 1;
      if (rounds <= 0) {
        // Reached on the fifth check, after four passes with remaining 3, 2, 1, 0.
        return tripled + (acc + acc) * 395 ^ Integer.rotateLeft(acc, 21) ^ result;
      }
      int current = seed;
      int step = result - (tripled - current);
      result = step - ((Integer.bitCount(current) ^ step) - ((step | remaining) ^ step & 0xe));
      rounds = remaining;
    }
  }

  /**
   * Tallies up to 64 positions into five buckets, each visit adding 1 to 4. Null or empty gives
   * five zeros.
   */
  public int[] histogramChars5(String s) {
    int state = seed;
    Integer.bitCount(state);
    if (s == null) {
      s = "";
    }
    int length = Math.min(s.length(), 64);
    int[] buckets = new int[5];
    for (int index = 0; index < length; index++) {
      s.charAt(index);
      Integer.lowestOneBit(state);
      state += -916935818 - state;
      int step = state + 445904034 ^ state - state;
      int rounds = 1;
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        step = step + (Integer.highestOneBit(state) ^ state) ^ (Integer.reverseBytes(state) ^ state);
        rounds = remaining;
      }
      // Precedence gives ((rotateLeft(445904034, 13) + step) ^ state) & 0x7fffffff, then % 5 for
      // 0..4.
      buckets[((Integer.rotateLeft(445904034, 13) + step ^ state) & 0x7fffffff) % 5] += (step & 3) + 1;
    }
    return buckets;
  }

  /**
   * Splits the first 64 characters in forward order, so concatenating the returned words gives
   * exactly those characters. A cut follows any character where bit 0 of the mixed value is clear,
   * and null gives an empty array.
   */
  public String[] splitWordsRuns(String s) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 445903828;
    int mix = reverse ^ 0x1a93f3d4;
    if (s == null) {
      s = "";
    }
    int length = Math.min(s.length(), 64);
    List<String> words = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int index = 0; index < length; index++) {
      char ch = s.charAt(index);
      acc += mix << (acc & 0x1f);
      int current = seed;
      // This subtraction may wrap. The first branch multiplies mix by seed and folds a shifted
      // state into state.
      if (mix - current > acc) {
        mix *= current;
        state -= mix >>> (current & 0x1f) ^ state << (ch & 0x1f);
      } else {
        mix -= acc + current ^ (acc + mix) * 795;
      }
      Integer.rotateLeft(mix, current & 0x1f);
      // Four passes subtract state >> (acc & 31) from acc. acc changes each pass, so the shift
      // distance can differ between passes.
      for (int round = 0; round < 4; round++) {
        acc -= state >> (acc & 0x1f);
      }
      int latest = seed;
      int step = state ^ (acc >>> (latest & 0x1f)) - (latest + state);
      state = step ^ acc << (step & 0x1f);
      sb.append(ch);
      if (((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 1) == 0) {
        words.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      words.add(sb.toString());
    }
    return words.toArray(new String[words.size()]);
  }

  /**
   * Maps the first 64 characters, last to first, to characters 32..95. Output position i
   * corresponds to input index length - 1 - i.
   */
  public String transformStringAlt(String s) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 445903986;
    int mix = bitCount ^ 0x1a93f472;
    if (s == null) {
      s = "";
    }
    int length = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int index = 0; index < length; index++) {
      char ch = s.charAt(length - 1 - index);
      mix = ((mix + ch) * 793 ^ ((state | mix) ^ state & 0x3ae)) - ((acc | state) ^ acc & 0x22c);
      int current = seed;
      // Shift binds tighter than &. When seed's low five bits are 2 or more, the shifted acc has
      // its two low bits clear and sel is 0; with the default seed the shift is 20.
      int sel = acc << (current & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          acc += acc - mix - (acc ^ mix);
        } else {
          acc -= (mix | current) ^ mix & 0x2ed;
        }
      } else {
        state += (state | mix) ^ state & 0x19a;
      }
      acc -= state << (ch & 0x1f) ^ mix >>> (current & 0x1f);
      // (rotateLeft(acc, 12) + mix) ^ state masked to six bits and raised by 32 gives a character
      // from space to underscore.
      sb.append((char) (((Integer.rotateLeft(acc, 12) + mix ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Salted byte mixer using key's bit count. Same 32-byte cap, null handling and low-8-bit output
   * as mixBytes.
   */
  public byte[] mixBytesLoop(byte[] bs, int salt) {
    int key = salt ^ seed;
    int bitCount = Integer.bitCount(key);
    int acc = 445903449;
    int mix = bitCount ^ 0x1a93f259;
    int index = 0;
    int length;
    if (bs == null) {
      length = 0;
    } else {
      length = Math.min(bs.length, 32);
    }
    byte[] out = new byte[length];
    for (; index < length; index++) {
      byte value = bs[index];
      int step = (mix | acc) ^ acc & 0x281;
      int next = step - Integer.rotateRight(step, step & 0x1f);
      acc = acc ^ next ^ acc >>> (seed & 0x1f);
      // Multiplication binds tighter than &, so sel is (next * key) & 3. sel 0 folds the byte into
      // key.
      int sel = next * key & 3;
      if (sel != 0) {
        if (sel != 1 && sel != 2 && sel != 3) {
          acc -= acc * value;
        }
      } else {
        key ^= (key | value) ^ key & 0x2f0;
      }
      // The byte widens with its sign, so its low five bits pick the rotation even for negative
      // bytes.
      mix = acc << (acc & 0x1f) ^ Integer.rotateLeft(key, value & 0x1f);
      out[index] = (byte) (Integer.rotateLeft(acc, 22) + mix ^ key);
    }
    return out;
  }

  /**
   * Same reversed splitting as splitWords, cutting when bits 1 and 2 of the mixed value are both
   * clear.
   */
  public String[] splitWordsMasked(String s) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 445903382;
    int mix = reverseBytes ^ 0x1a93f216;
    if (s == null) {
      s = "";
    }
    int length = Math.min(s.length(), 64);
    List<String> words = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int index = 0; index < length; index++) {
      char ch = s.charAt(length - 1 - index);
      int shift = state & 0x1f;
      int step = acc + ((acc << shift) + (mix >> (acc & 0x1f)));
      // The shift distance is state's own low five bits. The comparison decides whether step is
      // rebuilt from rotations or mix is reduced.
      if (state >> shift < step) {
        step = Integer.rotateRight(mix, seed & 0x1f) - Integer.rotateLeft(state, ch & 0x1f) ^ state;
      } else {
        mix -= state << (mix & 0x1f);
      }
      acc = step ^ (state ^ mix) + (step - ch);
      int rounds = 4;
      // Four passes, each adding a masked acc term to mix or subtracting 2 * state, depending on
      // mix + seed > acc.
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        int current = seed;
        if (mix + current > acc) {
          mix += (current | acc) ^ acc & 0x329;
        } else {
          mix -= state + state;
        }
        rounds = remaining;
      }
      mix += (acc + acc) * 455;
      // state becomes mix with its bytes reversed, xored with mix.
      state = Integer.reverseBytes(mix) ^ mix;
      sb.append(ch);
      if (((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 6) == 0) {
        words.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      words.add(sb.toString());
    }
    return words.toArray(new String[words.size()]);
  }

  /**
   * Mixes one int through two rounds that feed the reversed step into key and key back into step,
   * then one rotated combination.
   */
  public int mixIntRotate(int value) {
    int key = seed ^ value;
    int mix = Integer.bitCount(key) ^ 0x1a93f421;
    int current = seed;
    int acc = 445903905 + (key ^ current);
    int step = mix - (current * mix - (key + value));
    for (int round = 0; round < 2; round++) {
      key -= Integer.reverse(step) ^ acc;
      step += key + step;
    }
    // Precedence gives (rotateLeft(acc, 25) + step) ^ (key - (value + acc)).
    return Integer.rotateLeft(acc, 25) + step ^ key - (value + acc);
  }

  /**
   * a and b enter only through key = a ^ b ^ seed, so the result is symmetric in them and equal
   * for pairs with the same xor.
   */
  public int mixPairRotate(int a, int b) {
    int[] parts = new int[2];
    int key = a ^ b ^ seed;
    int mix = Integer.reverseBytes(key) ^ 0x1a93f404;
    int step = key ^ ((seed | mix) ^ mix & 0x357) - Integer.rotateRight(mix, key & 0x1f);
    int acc = mix - (445903876 + step);
    int folded = step + (445903876 * acc - (step + acc));
    // An arithmetic shift, so a negative folded keeps its sign in parts[0].
    parts[0] = folded >> 4;
    parts[1] = acc ^ folded;
    for (int round = 0; round < 2; round++) {
      acc ^= (parts[round] ^ folded) + (445903876 - seed);
    }
    return folded ^ Integer.rotateLeft(445903876, 7) ^ acc;
  }

  /**
   * Maps the first 64 characters in forward order to characters 32..95, with state absorbing each
   * character.
   */
  public String transformStringRot(String s) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 445903424;
    int mix = reverseBytes ^ 0x1a93f240;
    if (s == null) {
      s = "";
    }
    int length = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int index = 0; index < length; index++) {
      char ch = s.charAt(index);
      int shift = state & 0x1f;
      Integer.rotateLeft(state, shift);
      for (int round = 0; round < 4; round++) {
        acc ^= mix >>> shift;
      }
      // Precedence gives ((acc | mix) ^ (acc & 0x225)) - (ch + mix), xored into state.
      state ^= ((acc | mix) ^ acc & 0x225) - (ch + mix);
      int step = acc - (state + acc ^ ((mix | mix) ^ mix & 0x195));
      int next = step - Integer.rotateLeft(step, state & 0x1f);
      acc = next - (seed ^ next);
      sb.append((char) (((Integer.rotateLeft(acc, 30) + mix ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Emits one character in 32..95 for each of the first 64 positions, so a null or empty string
   * gives "".
   */
  public String transformStringMix(String s) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 445903820;
    int mix = bitCount ^ 0x1a93f3cc;
    if (s == null) {
      s = "";
    }
    int length = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int index = 0; index < length; index++) {
      s.charAt(length - 1 - index);
      int step = state ^ (Integer.reverse(state) ^ acc);
      int rounds = 4;
      do {
        // Four passes, rounds 4 down to 1. The test on the possibly wrapped (mix + acc) * 789
        // decides between tripling mix and rebuilding step.
        if ((mix + acc) * 789 <= acc) {
          mix += mix + mix;
        } else {
          step = (Integer.reverse(mix) ^ acc) - (Integer.bitCount(rounds) ^ mix);
        }
      } while (--rounds > 0);
      acc += mix * step;
      mix += step ^ mix;
      // Precedence gives step ^ (seed + step + mix * step).
      state = step ^ seed + step + mix * step;
      sb.append((char) (((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 0x3f) + 32));
    }
    return sb.toString();
  }
}
