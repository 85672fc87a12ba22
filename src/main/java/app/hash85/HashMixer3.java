/*
 * Mixes ints, longs, strings, byte and double arrays, and int matrices into derived values using
 * the public seed field. Every method reads seed and none writes it, so assigning seed between
 * calls changes every later result of the instance. Most methods start from a fixed high word and
 * a low word folded with seed. They walk the input one element or character at a time, carrying
 * high, low and state forward, and finish by combining them with rotations, additions and XOR.
 * Inputs are clamped before use: null arrays and strings act as empty, arrays stop at 32 elements,
 * strings at 64 characters, matrices at 16 by 16, and list counts at 0 to 64. Inputs are only
 * read, and array, list, map and string results are built fresh on each call.
 */
package app.hash85;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash143.BitMixer;

/**
 * Mixer for small strings / ints / longs / arrays.
 */
public final class HashMixer3 {
  /**
   * Mixing key read by every method; public and non-final, so any caller can reassign it and alter
   * all later outputs of this instance.
   */
  public int seed = 651379;
  public final long offset;

  /**
   * Sets offset only; seed keeps its field initializer value.
   */
  public HashMixer3() {
    offset = 885843944L;
  }

  /**
   * Returns the last index whose mixed value equals the factor, or -1.
   */
  public int findIndex(int[] data, int factor) {
    int key = this.seed ^ factor;
    int reversed = Integer.reverseBytes(key);
    int high = 885844784;
    int low = reversed ^ 0x34cceb30;
    // Caps the scan at 32 entries and treats null as empty, so null, an empty array and no match
    // all return -1.
    int count = data == null ? 0 : Math.min(data.length, 32);
    int found = -1;
    for (int index = 0; index < count; index++) {
      int value = data[index];
      Integer.rotateLeft(low, key & 0x1f);
      Integer.rotateLeft(low, low & 0x1f);
      // Three rounds fold low into key; key carries over between elements, so the value tested at
      // an index depends on all earlier iterations.
      for (int round = 0; round < 3; round++) {
        key ^= (low | key) ^ low & 0x1fa;
      }
      int state = this.seed;
      low -= high - state;
      int next = high - (((key | state) ^ key & 0x323) + (state ^ low));
      high = next + (next + next);
      // Addition binds tighter than XOR, so this compares (rotateLeft(high, 20) + low) ^ key with
      // factor; found is overwritten on every match, which is why the last matching index is
      // returned.
      if ((Integer.rotateLeft(high, 20) + low ^ key) == factor) {
        found = index;
      }
    }
    return found;
  }

  public int[] mixInts(int[] data) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int high = 885844708;
    int low = bits ^ 0x34cceae4;
    // count = min(length, 32): a 40-element input yields a 32-element result, and a null input an
    // empty one.
    int count = data == null ? 0 : Math.min(data.length, 32);
    int result[] = new int[count];
    for (int i = 0; i < count; i++) {
      int value = data[i];
      // Picks per element whether low or high takes the next update, based on the running high and
      // state, so equal values at different positions give different outputs.
      if ((Integer.lowestOneBit(high) ^ state) >= state) {
        low ^= this.seed * state + ((low | high) ^ low & 0x278);
      } else {
        high -= low * low + (Integer.highestOneBit(high) ^ state);
      }
      state += Integer.reverse(this.seed) ^ high;
      int mixed = low - ((Integer.bitCount(value) ^ state) - (state - value));
      // Only the low five bits of value set the rotation, so values 3 and 35 both rotate by 3
      // places.
      int shift = value & 0x1f;
      int rotated = mixed ^ Integer.rotateRight(mixed, shift);
      int base = this.seed;
      int next = rotated + (state - rotated ^ (rotated + base) * 523);
      int branch = state - state & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              high ^= next - value + Integer.rotateLeft(next, shift);
            } else {
              high = (state >>> (high & 0x1f)) + (next << (base & 0x1f));
            }
          } else {
            next = high - base;
          }
        } else {
          state -= base * state;
        }
      } else {
        next ^= (state ^ state) - ((next | high) ^ next & 0x399);
      }
      low = next ^ ((high | next) ^ high & 0x367) - (state ^ state);
      // Combines the three carried words after this element has been folded in, so result[i]
      // depends on data[0] through data[i].
      result[i] = Integer.rotateLeft(high, 24) ^ state ^ low;
    }
    return result;
  }

  public int[] rotateInts(int[] data) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int high = 885844669;
    int low = reversed ^ 0x34cceabd;
    int count = data == null ? 0 : Math.min(data.length, 32);
    int result[] = new int[count];
    for (int i = 0; i < count; i++) {
      int value = data[i];
      // shift comes from high before high is updated for this element, so the rotation uses the
      // word left by the previous element.
      int shift = high & 0x1f;
      int mixed = state - (low * high - Integer.rotateLeft(state, shift));
      low += high + value ^ this.seed + high;
      int next = mixed + (Integer.highestOneBit(value) ^ low);
      state = next - (Integer.rotateRight(next, shift) + Integer.rotateRight(next, value & 0x1f));
      // Which arm runs depends on whether byte reversal XOR low differs from low; the first arm
      // folds value, state and high into low, the second reshuffles state.
      if ((Integer.reverseBytes(low) ^ low) != low) {
        low = low - (Integer.reverse(value) ^ state ^ high >>> (state & 0x1f)) + state;
      } else {
        state ^= (state >> (low & 0x1f)) - (state + low) * 913;
      }
      high += (low ^ low) - (state - this.seed);
      // Precedence makes this (rotateLeft(high, 20) + low) ^ state.
      result[i] = Integer.rotateLeft(high, 20) + low ^ state;
    }
    return result;
  }


  public long foldLongs(long[] data) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int high = 885844593;
    int low = bits ^ 0x34ccea71;
    int count = data == null ? 0 : Math.min(data.length, 32);
    int i = 0;
    while (i < count) {
      // Walks the array from its last element back to the first.
      long in = data[count - 1 - i];
      // Folds the 64-bit value to 32 bits by XORing its halves; for 0x0000000100000002 the halves
      // 1 and 2 give 3.
      int folded = (int) (in ^ in >>> 32);
      int rounds = 4;
      // Runs four rounds with remaining taking 3, 2, 1 and 0; in the last round the multiply term
      // is zero and only the shifted high is mixed in.
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        Integer.highestOneBit(folded);
        high ^= high * remaining + (high >>> (low & 0x1f));
        rounds = remaining;
      }
      int diff = high - low;
      int mixed = diff ^ (Integer.reverseBytes(diff) ^ low) - (diff ^ diff);
      high = low & 0x5c ^ (low | mixed) ^ low - folded;
      state = folded + mixed - (mixed ^ mixed);
      i++;
      low = high >>> (high & 0x1f);
    }
    // Shifts bind tighter than ^ and &, so the upper 32 bits are the final mix and the lower 32
    // bits are high masked to an unsigned value; the mask stops a negative high such as -1 from
    // sign-extending over the upper half.
    return (long) (Integer.rotateLeft(high, 7) ^ state ^ low) << 32 ^ high & 0xffffffffL;
  }

  public int mixInt(int value) {
    // Pre-mixes value through a new BitMixer before combining it with seed, so the result also
    // depends on that class's rotateInt.
    int mixed = new BitMixer().rotateInt(value);
    int key = seed ^ mixed;
    int low = Integer.bitCount(key) ^ 0x34cce8e8;
    int rotated = key ^ Integer.rotateRight(885844200, 8);
    int step = 0x34cce8e8 ^ (Integer.reverse(seed) ^ low) + ((mixed | low) ^ low & 0x1f6);
    int next = low + (step + step ^ (step ^ rotated));
    int result = next ^ (Integer.bitCount(seed) ^ step) - next * rotated;
    // Evaluates as (rotateLeft(step, 18) + result) ^ rotated.
    return Integer.rotateLeft(step, 18) + result ^ rotated;
  }

  public int combinePair(int p1, int p2) {
    // p1 and p2 first meet through XOR, but p1 also sets the shift and the tail below, so swapping
    // the arguments can change the result.
    int key = p2 ^ p1 ^ seed;
    int low = Integer.bitCount(key) ^ 0x34cce7f1;
    // Four rounds: when the seed's bit count XOR key equals 14, low is updated; otherwise key is
    // folded with remaining (3 down to 0) and low.
    int rounds = 4;
    while (true) {
      int remaining = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      if ((Integer.bitCount(seed) ^ key) == 14) {
        low -= 885843953 - low;
      } else {
        key = (key ^ remaining) - (key + low);
      }
      rounds = remaining;
    }
    // The left shift uses only p1's low five bits, so p1 = 33 shifts by 1.
    int shifted = key - ((key << (p1 & 0x1f)) - Integer.rotateRight(low, low & 0x1f));
    int base = 885843953 - (low + 885843953);
    int acc = shifted - (base << (seed & 0x1f));
    // The do-while body runs twice, with pass 2 then 1, each time rotating base by acc's low five
    // bits.
    int pass = 2;
    do {
      acc = acc + (low - seed ^ Integer.rotateLeft(base, acc & 0x1f)) - (low ^ pass);
    } while (--pass > 0);
    int tail = low ^ ((seed | base) ^ base & 0x3b3) - (p1 + low);
    // Evaluates as acc ^ (rotateLeft(base, 6) + tail).
    return acc ^ Integer.rotateLeft(base, 6) + tail;
  }

  public int scrambleInt(int value) {
    int key = seed ^ value;
    int base = 885844239 - ((Integer.reverse(key) ^ 0x34cce90f) * 885844239 + 885843975);
    int mixed = base ^ value;
    // key gets a further mix only when seed * key equals mixed; otherwise it stays seed ^ value.
    if (seed * key == mixed) {
      key ^= (mixed + key) * 647;
      Integer.rotateRight(mixed, value & 0x1f);
    } else {
      Integer.reverse(base);
    }
    // Unsigned shift by value's low five bits; when those bits are zero, shifted equals key.
    int shifted = key >>> (value & 0x1f);
    // Evaluates as key ^ (rotateLeft(base, 17) + shifted).
    return key ^ Integer.rotateLeft(base, 17) + shifted;
  }

  public int[] histogramChars(String text) {
    int acc = Integer.reverseBytes(seed) ^ 0x34ccea89;
    String src = (text == null) ? "" : text;
    // Only the first 64 characters are used, and the loop reads them from the last of these back
    // to the first.
    int length = Math.min(src.length(), 64);
    int result[] = new int[5];
    for (int i = 0; i < length; i++) {
      char ch = src.charAt(length - 1 - i);
      int mixed = acc ^ ch;
      int step = mixed + (mixed - ch);
      acc += (seed | step) ^ step & 0x1e;
      // Three rounds, each either folding step into acc or rotating step by acc, depending on a
      // masked comparison against acc.
      int rounds = 3;
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (((acc | remaining) ^ acc & 0x31b) < acc) {
          acc ^= acc + step;
        } else {
          step += Integer.rotateLeft(step, acc & 0x1f) + (acc ^ acc);
        }
        rounds = remaining;
      }
      // Masking with 0x7fffffff clears the sign bit so % 5 lands in 0..4; for -1 it gives
      // 2147483647 % 5 = 2. Each character adds 1 to 4 to one bucket, so the buckets sum to
      // between length and 4 * length.
      result[((acc + 885844617 ^ step ^ Integer.rotateLeft(885844617, 11) - acc) & 0x7fffffff) % 5] += (acc & 3) + 1;
    }
    return result;
  }

  public int[] transformInts(int[] data) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int high = 885844174;
    int low = reversed ^ 0x34cce8ce;
    int count = data == null ? 0 : Math.min(data.length, 32);
    int result[] = new int[count];
    for (int i = 0; i < count; i++) {
      int value = data[i];
      // The rotation amount comes from seed and is the same for every element, but low changes
      // between elements, so rotated still varies.
      int rotated = low ^ Integer.rotateLeft(low, this.seed & 0x1f);
      int mixed = high - (rotated + high) * 239;
      int next = state - (this.seed + state) * 571;
      // Picks the state update by whether rotating mixed by value's low five bits gives exactly
      // 26; otherwise state takes the product form that also uses value's bit count.
      if (Integer.rotateLeft(mixed, value & 0x1f) == 26) {
        int base = this.seed;
        rotated = (rotated + base) * 803;
        state = next ^ Integer.reverse(base);
      } else {
        state = next * rotated - (Integer.bitCount(value) ^ rotated);
      }
      high = mixed + (state ^ rotated);
      Integer.bitCount(rotated);
      Integer.rotateRight(high, rotated & 0x1f);
      for (int round = 0; round < 4; round++) {}
      // Since (state | state) is state, this is state with the bits of 0x18b cleared.
      low = (state | state) ^ state & 0x18b;
      // Precedence gives (rotateLeft(high, 14) + low) ^ state.
      result[i] = Integer.rotateLeft(high, 14) + low ^ state;
    }
    return result;
  }

  public double[] weightDoubles(double[] data) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int high = 885844721;
    int low = reversed ^ 0x34cceaf1;
    int count = data == null ? 0 : Math.min(data.length, 32);
    double result[] = new double[count];
    for (int i = 0; i < count; i++) {
      // The cast keeps only the low 32 bits of the IEEE 754 bit pattern; for 2.0 and 4.0 these are
      // all zero, so both give bits = 0.
      int bits = (int) Double.doubleToLongBits(data[i]);
      if ((Integer.reverse(high) ^ high) != 12) {
        high += Integer.rotateRight(high, bits & 0x1f) - (low ^ state);
      } else {
        low += low - low;
      }
      int mixed = high - ((high | state) ^ high & 0x1c9);
      int rounds = 3;
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // Three rounds; each either adds a bits-dependent term to low or leaves mixed as it is,
        // depending on a masked comparison with remaining.
        if (((low | mixed) ^ low & 0x64) >= remaining) {
          low += state - bits ^ low + bits;
        } else {
          mixed -= low ^ low;
        }
        rounds = remaining;
      }
      high = mixed ^ state - mixed - (mixed - mixed) ^ (state + bits) * 563;
      state ^= (state << (bits & 0x1f)) - ((state | low) ^ state & 0x195);
      // Multiplies each input by a factor from 1 to 128, taken from the low seven bits of the mix,
      // then divides by |low| + 1, which is at least 1. Widening low to double before abs avoids
      // int overflow at Integer.MIN_VALUE. Example: 2.0 with masked bits 3 and low = -1 gives 2.0
      // * 4.0 / 2.0 = 4.0; NaN stays NaN.
      result[i] = data[i] * (((Integer.rotateLeft(high, 5) + low ^ state) & 0x7f) + 1.0) / (Math.abs((double) low) + 1.0);
    }
    return result;
  }

  public int[] histogramNine(String text) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int high = 885844039;
    int low = reversed ^ 0x34cce847;
    String src = (text == null) ? "" : text;
    int length = Math.min(src.length(), 64);
    int result[] = new int[9];
    for (int i = 0; i < length; i++) {
      char ch = src.charAt(length - 1 - i);
      // square depends only on state, so the character enters the chain only through the shift
      // that sets low.
      int square = state + (state * state ^ (state + state) * 707);
      int mixed = square ^ (high >>> (square & 0x1f) ^ (Integer.reverseBytes(high) ^ square));
      int next = high - (high * high + (this.seed ^ high));
      state = mixed - low;
      // Arithmetic shift by the character's low five bits keeps the sign; 'A' (65) shifts by 1.
      low = next >> (ch & 0x1f);
      high = Integer.rotateRight(state, low & 0x1f) - (Integer.reverseBytes(state) ^ state);
      // Same sign-clearing modulo as the five-bucket histogram, giving buckets 0..8 and adding 1
      // to 4 per character.
      result[((Integer.rotateLeft(high, 19) - low ^ state) & 0x7fffffff) % 9] += (low & 3) + 1;
    }
    return result;
  }

  public List<Long> buildLongList(int count) {
    // key uses the raw count, not the clamped len, so counts 64 and 100 both yield 64 entries but
    // with different values.
    int key = this.seed ^ count;
    int reversed = Integer.reverse(key);
    int high = 885844001;
    int low = reversed ^ 0x34cce821;
    List<Long> output = new ArrayList<>();
    // Clamps count to 0..64: -5 gives an empty list and 100 gives 64 entries.
    int len = Math.min(64, Math.max(0, count));
    for (int i = 0; i < len; i++) {
      // remaining counts down from len - 1 to 0 and feeds the high and low updates at the end of
      // each step.
      int remaining = len - 1 - i;
      // Four rounds fold low, key and seed into high.
      for (int j = 0; j < 4; j++) {
        int state = this.seed;
        high = (high ^ low >>> (low & 0x1f)) - (key + state + (Integer.reverseBytes(state) ^ low));
      }
      int mixed = high + this.seed + (Integer.highestOneBit(low) ^ low);
      if ((this.seed ^ low) != mixed) {
        mixed += low >>> (low & 0x1f) ^ (mixed ^ low);
        key ^= Integer.rotateLeft(mixed, key & 0x1f);
      } else {
        low -= (key + key) * 919 + low * low;
      }
      high = mixed ^ (low ^ low) + (key + remaining);
      low = (high | key) ^ high & 0x2ef ^ remaining * high;
      // Packs (rotateLeft(high, 1) ^ key ^ low) into the upper 32 bits and high, masked to 32
      // bits, into the lower.
      output.add(Long.valueOf((long) (Integer.rotateLeft(high, 1) ^ key ^ low) << 32 ^ high & 0xffffffffL));
    }
    return output;
  }

  public int spreadInt(int n) {
    int key = seed ^ n;
    int low = Integer.reverseBytes(key) ^ 0x34cce7fc;
    int product = (key + low) * 211;
    int acc = product - (((product | n) ^ product & 0xd8) + Integer.rotateLeft(low, low & 0x1f));
    int rounds = 4;
    // The body runs four times, with rounds 4, 3, 2 and 1.
    do {
      if (885843964 + low != low) {
        acc = (low + n) * 57;
      } else {
        low ^= (low >> (seed & 0x1f)) - (885843964 + rounds) * 419;
      }
    } while (--rounds > 0);
    // The array entries are used below only as shift amounts, so only their low five bits matter.
    int[] arr = new int[4];
    int mixed = Integer.rotateRight(885843964, low - (Integer.highestOneBit(low) ^ 0x34cce7fc) & 0x1f) - (seed ^ acc);
    int next = acc + (acc ^ mixed);
    arr[0] = next - mixed;
    arr[1] = Integer.rotateLeft(885843964, n & 0x1f);
    arr[2] = 885843964 - n;
    arr[3] = next + 885843964;
    for (int i = 0; i < 4; i++) {
      mixed -= Integer.reverse(next) ^ mixed ^ next >>> (arr[i] & 0x1f);
    }
    // Evaluates as (rotateLeft(885843964, 28) - mixed) ^ next.
    return Integer.rotateLeft(885843964, 28) - mixed ^ next;
  }

  public int mixPair(int first, int second) {
    // first and second enter only through this XOR, so the result is symmetric and depends only on
    // first ^ second: mixPair(1, 2) equals mixPair(0, 3).
    int key = first ^ second ^ seed;
    int bits = Integer.bitCount(key);
    int high = 885844330;
    int low = bits ^ 0x34cce96a;
    int mixed = key + 885844330;
    int acc = low + (Integer.rotateRight(mixed, seed & 0x1f) + ((low | 0x34cce96a) ^ low & 0x309));
    int rounds = 2;
    // Two rounds, each folding mixed into high and then rotating mixed by seed's low five bits.
    while (true) {
      int remaining = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      high ^= high + high + (mixed ^ high);
      mixed ^= Integer.rotateRight(mixed, seed & 0x1f) ^ (Integer.lowestOneBit(mixed) ^ high);
      rounds = remaining;
    }
    // When acc ^ mixed is 5 or less, negatives included, mixed is set to exactly seed, since the
    // zero terms drop out; otherwise high absorbs seed and mixed.
    if ((acc ^ mixed) <= 5) {
      int zero = acc ^ acc;
      mixed = zero + ((seed | zero) ^ zero & 0xd9);
    } else {
      high += (seed | mixed) ^ mixed & 0x3a4;
    }
    return mixed ^ Integer.rotateLeft(high ^ seed * high - (Integer.lowestOneBit(high) ^ acc), 19) ^ acc;
  }

  public byte[] xorBytes(byte[] data, int key) {
    // key affects the output only through Integer.bitCount(key ^ seed), a value from 0 to 32.
    int acc = Integer.bitCount(key ^ seed) ^ 0x34cce8ba;
    int count = data == null ? 0 : Math.min(data.length, 32);
    byte[] result = new byte[count];
    for (int i = 0; i < count; i++) {
      // Bytes are signed, so 0xFF enters as -1; acc chains across the loop, making output byte i
      // depend on input bytes 0 through i.
      acc = ((acc - data[i] * 885844154) * 885844154 ^ 0x34cce8b9) + 885844154;
      // The byte cast keeps the low eight bits of the mix.
      result[i] = (byte) (0 - (acc + acc) ^ Integer.rotateLeft(885844154, 8) - acc);
    }
    return result;
  }

  public int[] sortInts(int[] data, boolean desc) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int high = 885844081;
    int low = bits ^ 0x34cce871;
    int count = data == null ? 0 : Math.min(data.length, 32);
    int result[] = new int[count];
    // The first pass replaces each element with a mixed value, so the returned array holds these
    // derived values, not the inputs.
    for (int i = 0; i < result.length; i++) {
      int next = data[i];
      if (state + low > low) {
        low -= high ^ high;
        state ^= low << (next & 0x1f);
      } else {
        high += state - low;
      }
      int masked = (high & 0x1d9 ^ (high | high)) - ((state | low) ^ state & 0x187);
      int mixed = masked - (low + low - (state ^ masked));
      int sum = low + (mixed ^ mixed);
      int step = mixed + (Integer.lowestOneBit(state) ^ sum);
      high = step ^ sum * sum - (step - 1);
      state += Integer.reverseBytes(this.seed) ^ high;
      low = state * high;
      result[i] = Integer.rotateLeft(high, 4) - low ^ state;
    }
    // Selection sort over at most 32 entries: each pass finds the smallest remaining value, or the
    // largest when desc, by signed comparison and swaps it into position i. When bestIndex stays
    // i, the swap leaves the array unchanged.
    for (int i = 0; i < result.length; i++) {
      int bestIndex = i;
      for (int j = (i + 1); j < result.length; j++) {
        // The strict comparison keeps the earliest of several equal candidates.
        boolean better = desc ? (result[j] > result[bestIndex]) : (result[j] < result[bestIndex]);
        if (better) {
          bestIndex = j;
        }
      }
      int temp = result[i];
      result[i] = result[bestIndex];
      result[bestIndex] = temp;
    }
    return result;
  }

  public int hashStringSeed(String s, int seed) {
    // The parameter seed shadows the field here, so seed means the argument and this.seed the
    // instance value; both feed key.
    int key = seed ^ this.seed;
    int reversed = Integer.reverse(key);
    int high = 885844584;
    int low = reversed ^ 0x34ccea68;
    String src = (s == null) ? "" : s;
    int length = Math.min(src.length(), 64);
    for (int i = 0; i < length; i++) {
      char ch = src.charAt(i);
      // The rotation amount combines high, key and the character, masked to 0..31.
      low ^= Integer.rotateLeft(key, (high ^ (key >> (high & 0x1f)) + (high + ch)) & 0x1f);
      int mixed = low - this.seed ^ (Integer.highestOneBit(low) ^ key);
      key += (this.seed + low) * 71;
      // Two rounds pull the character into key and low; subtracting j makes the second round
      // differ from the first.
      for (int j = 0; j < 2; j++) {
        key -= low * ch;
        low = (Integer.reverseBytes(low) ^ key) + (key - j);
      }
      high = mixed ^ (Integer.bitCount(key) ^ low) - (Integer.reverse(this.seed) ^ mixed);
      int delta = key ^ low;
      // Dispatches on the low two bits of key ^ low, values 0 to 3, each updating a different
      // word.
      int branch = delta & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch == 3) {
              delta = high - low;
            }
            low -= delta;
          } else {
            low ^= ((this.seed | high) ^ high & 0x392) - (high + low);
          }
        } else {
          high = key + low;
        }
      } else {
        low += key * low + (Integer.lowestOneBit(this.seed) ^ key);
      }
    }
    // Evaluates as (rotateLeft(high, 29) + low) ^ key.
    return Integer.rotateLeft(high, 29) + low ^ key;
  }

  public String scrambleChars(String text) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int high = 885844090;
    int low = bits ^ 0x34cce87a;
    String src = (text == null) ? "" : text;
    int length = Math.min(src.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < length; i++) {
      // Characters are read from the last of the first 64 back to the first, so the output is in
      // reversed input order.
      char ch = src.charAt(length - 1 - i);
      int step = low ^ state + low + (low + low);
      high ^= Integer.reverse(high);
      int rounds = 1;
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        int mixed = high + step ^ ((state | ch) ^ state & 0x287);
        high = mixed - ((step + state) * 625 - (Integer.lowestOneBit(mixed) ^ state));
        rounds = remaining;
      }
      // state ^ state ^ ch equals ch, so state restarts from the character code here; earlier
      // characters carry forward only through high and low.
      state ^= state ^ ch;
      int next = step - (step + state) * 83;
      // Dispatches on the low two bits of high with its top set bit cleared.
      int branch = (Integer.highestOneBit(high) ^ high) & 3;
      int delta;
      if (branch != 0) {
        if (branch == 1) {
          state ^= ch;
        } else if (branch != 2) {
          if (branch != 3) {
            high += Integer.reverseBytes(ch) ^ next ^ (high ^ state);
          } else {
            next += Integer.lowestOneBit(state) ^ state;
          }
        } else {
          delta = (state << (state & 0x1f)) - (this.seed ^ high);
          state += delta;
        }
      } else {
        delta = Integer.rotateRight(next, next & 0x1f);
        state += delta;
      }
      low = next ^ (Integer.reverse(next) ^ next ^ state + next);
      // Maps the mix into 32..95, space through underscore, giving one printable ASCII character
      // per input character.
      int encoded = ((Integer.rotateLeft(high, 9) ^ state ^ low) & 0x3f) + 32;
      sb.append((char) encoded);
    }
    return sb.toString();
  }

  public List<String> splitChunks(String text) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int high = 885844465;
    int low = bits ^ 0x34cce9f1;
    String src = (text == null) ? "" : text;
    int length = Math.min(src.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < length; i++) {
      // Reads characters in reverse, so chunks hold reversed text.
      char ch = src.charAt(length - 1 - i);
      int mixed = state ^ Integer.rotateRight(high, state & 0x1f) - Integer.rotateLeft(high, this.seed & 0x1f);
      if ((low ^ low) <= ch) {
        int base = this.seed;
        high += mixed + base;
        low ^= ((base | low) ^ low & 0x32e) + Integer.rotateRight(mixed, ch & 0x1f);
      } else {
        mixed += Integer.highestOneBit(low) ^ high;
      }
      int next = low + (mixed - ch);
      low = next ^ (Integer.reverse(next) ^ next ^ ((high | mixed) ^ high & 0x375));
      state = mixed - (Integer.rotateRight(low, ch & 0x1f) ^ mixed - this.seed);
      sb.append(ch);
      // Closes the current chunk right after this character when the low three bits of the mix are
      // zero.
      if (((Integer.rotateLeft(high, 15) + low ^ state) & 7) == 0) {
        chunks.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Flushes the trailing partial chunk; no chunk is empty, the chunks joined give the first 64
    // characters reversed, and empty input returns an empty list.
    if (sb.length() > 0) {
      chunks.add(sb.toString());
    }
    return chunks;
  }

  public int mixValue(int value) {
    int key = seed ^ value;
    int reversed = Integer.reverse(key);
    int high = 885844745;
    int low = reversed ^ 0x34cceb09;
    int mixed = key ^ (885844745 >>> (key & 0x1f) ^ ((key | 0x34cceb09) ^ key & 0x34d));
    int next;
    // The branch depends only on key, the fixed constants and mixed, which are all derived from
    // value and seed.
    if ((Integer.highestOneBit(mixed) ^ 0x34cceb09) < 24) {
      high = 1771689490 - (mixed - 885844745);
      next = low + ((mixed | mixed) ^ mixed & 0x1fd);
    } else {
      next = low - 885844745 - (885844745 + value);
    }
    int acc = next + (Integer.reverse(value) ^ next) - ((seed + high) * 967 + (Integer.reverse(high) ^ mixed));
    // Addition and subtraction bind before the final XOR with mixed.
    return Integer.rotateLeft(high, 8) - (acc - (value + acc + ((acc | mixed) ^ acc & 0x10c))) ^ mixed;
  }

  public long foldMatrix(int[][] matrix) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int high = 885844407;
    int low = reversed ^ 0x34cce9b7;
    // Takes up to 16 rows; null rows are skipped, and each row is cut to 16 columns separately, so
    // jagged arrays work.
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] line = matrix[row];
      if (line != null) {
        int cols = Math.min(line.length, 16);
        for (int col = 0; col < cols; col++) {
          int cell = matrix[row][col];
          int mixed = high + low * state;
          // Three rounds fold mixed and the round index into state.
          for (int i = 0; i < 3; i++) {
            mixed = (state ^ state) - (mixed + low) * 639;
            state ^= (mixed | i) ^ mixed & 0x33a;
          }
          // The cell enters only as a rotation amount, so cells 1 and 33 have the same effect.
          state ^= Integer.rotateLeft(state, cell & 0x1f);
          high = Integer.bitCount(state) ^ state;
          low = low + (Integer.rotateLeft(high, low & 0x1f) ^ (Integer.reverse(state) ^ state)) - state * high;
        }
      }
    }
    // Upper 32 bits are (rotateLeft(high, 16) - low) ^ state; lower 32 bits are high as an
    // unsigned value.
    return (long) (Integer.rotateLeft(high, 16) - low ^ state) << 32 ^ high & 0xffffffffL;
  }

  public int mixIndex(int index) {
    int key = this.seed ^ index;
    int low = 0x34cce819 ^ Integer.reverse(key);
    int masked = key & 0x4d ^ (key | low);
    int trimmed = masked - (Integer.lowestOneBit(masked) ^ masked);
    int state = this.seed;
    int sum = low + state - (low - trimmed);
    int acc;
    // Picks how acc is built from trimmed, state and sum; only the first arm also updates low.
    if (sum - trimmed > 22) {
      acc = trimmed + ((trimmed | state) ^ trimmed & 0x294);
      low += Integer.lowestOneBit(sum) ^ sum;
    } else {
      acc = trimmed + ((index + sum) * 107 ^ state * sum);
    }
    int result = sum + (acc * low - (Integer.reverse(acc) ^ low));
    return Integer.rotateLeft(acc, 8) + low ^ result;
  }

  public long foldLongsAlt(long[] data) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int high = 885844152;
    int low = bits ^ 0x34cce8b8;
    int count = data == null ? 0 : Math.min(data.length, 32);
    // Walks the array front to back, unlike the reversed walk of the other long folds.
    for (int i = 0; i < count; i++) {
      long in = data[i];
      int folded = (int) (in ^ in >>> 32);
      int mixed = state ^ (low ^ high);
      low -= (low + mixed) * 695 ^ ((low | mixed) ^ low & 0x345);
      int acc = mixed - mixed * mixed;
      int rounds = 1;
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (high * high >= low) {
          acc += Integer.highestOneBit(high) ^ acc;
        } else {
          acc ^= high - this.seed - Integer.rotateLeft(high, high & 0x1f);
        }
        rounds = remaining;
      }
      high += acc + high;
      // folded enters only as the rotation amount for high, so only its low five bits matter.
      state = acc + Integer.rotateRight(high, folded & 0x1f);
    }
    return (long) (Integer.rotateLeft(high, 25) - low ^ state) << 32 ^ high & 0xffffffffL;
  }

  public Map<String,Integer> countStrings(String[] items) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int high = 885844500;
    int low = bits ^ 0x34ccea14;
    int count = items == null ? 0 : Math.min(items.length, 32);
    // LinkedHashMap keeps labels in first-seen order; a repeated label raises its count instead of
    // adding an entry.
    Map<String,Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < count; i++) {
      String s = items[i];
      // A null item hashes as 0 and is labelled as the empty string plus the suffix.
      int hash = (s == null) ? 0 : s.hashCode();
      if ((Integer.reverseBytes(high) ^ state) <= high) {
        high -= (state ^ low) - this.seed * low;
        state ^= Integer.reverseBytes(hash) ^ high;
      } else {
        low -= Integer.rotateRight(low, hash & 0x1f);
      }
      high = (high ^ low) + low * state;
      int mixed = low + high + (state << (state & 0x1f));
      low = mixed ^ Integer.rotateRight(state, mixed & 0x1f);
      String key = items[i];
      // The label is the trimmed item plus a lowercase hex suffix from 0 to 1f taken from the
      // running state, so equal items at different positions may get different labels; " ab " with
      // suffix bits 10 becomes "aba".
      String label = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(high, 4) + low ^ state) & 0x1f);
      Integer prev = counts.get(label);
      int total = 1;
      if (prev != null) {
        total = 1 + prev.intValue();
      }
      counts.put(label, total);
    }
    return counts;
  }

  public int combineSeeds(int seedA, int seedB) {
    int key = seedB ^ seedA ^ this.seed;
    int low = Integer.bitCount(key) ^ 0x34cce865;
    int mixed = key ^ this.seed + low;
    int rotated = Integer.rotateRight(885844069, 5);
    int acc = (Integer.bitCount(this.seed) ^ mixed) - rotated * low;
    int state = this.seed;
    // Shifts use only the low five bits of state and acc.
    int shifted = acc ^ (mixed << (state & 0x1f)) - (acc << (acc & 0x1f));
    int product = low + (state + low) * 873;
    int rounds = 4;
    // Four rounds; the first arm shifts product by seedA's low five bits, so seedA and seedB are
    // not interchangeable.
    do {
      if ((mixed + product) * 795 > mixed) {
        mixed ^= shifted + shifted ^ product << (seedA & 0x1f);
      } else {
        shifted ^= (Integer.reverseBytes(product) ^ mixed) - ((shifted | product) ^ shifted & 0x190);
      }
    } while (--rounds > 0);
    return Integer.rotateLeft(shifted, 7) ^ mixed ^ product;
  }

  public List<String> splitOnBits(String text) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int high = 885844066;
    int low = reversed ^ 0x34cce862;
    String src = (text == null) ? "" : text;
    int length = Math.min(src.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < length; i++) {
      // Reads characters in input order, so the chunks joined give the first 64 characters
      // unchanged.
      char ch = src.charAt(i);
      int sum = state + (low + state);
      int mixed = high - (low ^ Integer.reverse(ch));
      // Small or negative doubled values of mixed replace sum with a value built from mixed alone.
      if (mixed + mixed < 20) {
        sum = ((mixed | mixed) ^ mixed & 0x1bc) - mixed * mixed;
      }
      state = sum ^ (mixed + sum ^ mixed + ch);
      low = Integer.rotateRight(mixed, this.seed & 0x1f) + Integer.rotateLeft(mixed, state & 0x1f);
      high = Integer.reverseBytes(state) ^ low;
      sb.append(ch);
      // Closes the chunk after this character when the low three bits of the mix are zero.
      if (((Integer.rotateLeft(high, 2) ^ state ^ low) & 7) == 0) {
        chunks.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      chunks.add(sb.toString());
    }
    return chunks;
  }

  public String[] toChunkArray(String text) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int high = 885844629;
    int low = reversed ^ 0x34ccea95;
    String src = (text == null) ? "" : text;
    int length = Math.min(src.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < length; i++) {
      // Reads characters in reverse, so chunks hold reversed text.
      char ch = src.charAt(length - 1 - i);
      int mixed = high - (state + high) * 495;
      low ^= (mixed + state) * 629;
      if (Integer.rotateLeft(mixed, 1) == mixed) {
        mixed >>>= mixed & 0x1f;
      } else {
        low += (state << (low & 0x1f)) - Integer.rotateLeft(mixed, 1);
      }
      state += (Integer.highestOneBit(this.seed) ^ low) - Integer.rotateRight(low, low & 0x1f);
      int product = state * ch - (mixed ^ Integer.highestOneBit(mixed));
      high = Integer.rotateLeft(product, this.seed & 0x1f) + product;
      Integer.lowestOneBit(state);
      for (int j = 0; j < 3; j++) {
        state ^= Integer.bitCount(state) ^ state;
      }
      sb.append(ch);
      // Closes the chunk when bits 1 and 2 of the mix are both zero; bit 0 is ignored.
      if ((6 & (Integer.rotateLeft(high, 6) ^ state ^ low)) == 0) {
        chunks.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      chunks.add(sb.toString());
    }
    // Returns the chunks as an array, empty for null or empty input.
    return chunks.toArray(new String[chunks.size()]);
  }

  public long mixLongPair(int first, int second) {
    int key = first ^ second ^ this.seed;
    int low = Integer.reverse(key) ^ 0x34cceadb;
    int mixed = key + (this.seed * 885844699 + (Integer.lowestOneBit(low) ^ key));
    int sum = 885844699 + mixed;
    for (int i = 0; i < 4; i++) {
      low -= mixed ^ 0x34cceadb;
    }
    int acc = low + ((mixed + mixed) * 649 ^ Integer.rotateRight(mixed, this.seed & 0x1f));
    int state = this.seed;
    int diff = acc - (acc + state);
    int delta = mixed - sum;
    int tail = diff - (state + diff);
    int factor = 885844699 - (477960025 - 885844699 * delta);
    // Math.abs on the widened long cannot overflow, even for Integer.MIN_VALUE, and adding at
    // least 1 keeps both operands positive, so the loop ends.
    long left = Math.abs((long) first) + (delta & 0xff) + 1L;
    long right = Math.abs((long) second) + (factor & 0xff) + 1L;
    // Euclid's algorithm on the two adjusted inputs
    while (true) {
      // Trace for left 12 and right 18: the pairs go (18, 12), then (12, 6), then (6, 0), and 6 is
      // returned XOR the mask.
      long previous = left;
      left = right;
      if (left == 0L) {
        // The int mask is sign-extended to long before XOR with the gcd, so a negative mask sets
        // all upper 32 bits.
        return previous ^ (delta ^ Integer.rotateLeft(factor, 17) ^ tail);
      }
      right = previous % left;
    }
  }

  public Map<String,Integer> countHashed(String[] items) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int high = 885843987;
    int low = reversed ^ 0x34cce813;
    int count = items == null ? 0 : Math.min(items.length, 32);
    Map<String,Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < count; i++) {
      String s = items[i];
      int hash = (s == null) ? 0 : s.hashCode();
      int rounds = 4;
      // The body runs four times with rounds 4 down to 1; each pass rebuilds state from low and
      // seed or rotates low, depending on high rotated by rounds.
      do {
        if (Integer.rotateRight(high, rounds & 0x1f) > rounds) {
          int base = this.seed;
          state = (low ^ base) + (state ^ base);
        } else {
          low = (state ^ state) - Integer.rotateRight(low, this.seed & 0x1f);
        }
      } while (--rounds > 0);
      int mixed = high - (high - low + (low ^ state));
      low -= (low | state) ^ low & 0x380;
      high = (hash ^ state) + (mixed & 0x177 ^ (mixed | state));
      int base = this.seed;
      // Chooses whether state and low or high absorb the seed, based on a scaled high compared
      // with low.
      if ((high + base) * 693 >= low) {
        state ^= base * state ^ Integer.rotateRight(low, high & 0x1f);
        low ^= low * low - (low + low);
      } else {
        high = (base | low) ^ low & 0x330 ^ (high + low) * 49;
      }
      String key = items[i];
      // Same label scheme as the other counters, but the suffix comes from a different mix, so
      // labels differ for the same input.
      String label = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(high, 10) + low ^ state) & 0x1f);
      Integer prev = counts.get(label);
      int total = 1;
      if (prev != null) {
        total = 1 + prev.intValue();
      }
      counts.put(label, total);
    }
    return counts;
  }

  public long foldMatrixAlt(int[][] matrix) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int high = 885844465;
    int low = reversed ^ 0x34cce9f1;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] line = matrix[row];
      if (line != null) {
        int cols = Math.min(line.length, 16);
        for (int col = 0; col < cols; col++) {
          // Columns are read right to left within the row's first 16 entries.
          int cell = matrix[row][cols - 1 - col];
          // Two offsets of low around mixed, folded into low one after the other below.
          int arr[] = new int[2];
          int mixed = (high << (high & 0x1f)) - (state >>> (this.seed & 0x1f));
          arr[0] = mixed + low;
          arr[1] = low - mixed;
          for (int i = 0; i < 2; i++) {
            low = ((low | mixed) ^ mixed & 0x39d) + (state - arr[i]);
          }
          int shifted = mixed ^ mixed >> (low & 0x1f);
          // high is rebuilt from shifted, seed and state after every cell.
          high = shifted + (this.seed ^ shifted ^ ((state | shifted) ^ state & 0x66));
        }
      }
    }
    return (long) (Integer.rotateLeft(high, 28) ^ state ^ low) << 32 ^ high & 0xffffffffL;
  }

  public int combineAlt(int first, int second) {
    int key = second ^ first ^ this.seed;
    int bits = Integer.bitCount(key);
    int high = 885844291;
    int low = bits ^ 0x34cce943;
    // Two rounds; i is the unsigned shift for mixed, so the first round does not shift.
    for (int i = 0; i < 2; i++) {
      int mixed = high ^ (Integer.bitCount(high) ^ key ^ (key ^ first));
      high = mixed - ((mixed >>> (i & 0x1f)) - Integer.rotateRight(low, key & 0x1f));
    }
    int state = this.seed;
    int acc = (key >> (first & 0x1f) ^ (high + first) * 65 - (low - state)) - (first ^ key);
    // Evaluates as (rotateLeft(high, 23) - acc) ^ ((key - acc) + (acc ^ state)).
    return Integer.rotateLeft(high, 23) - acc ^ key - acc + (acc ^ state);
  }

  public Map<Integer,List<Integer>> groupByMod3(int[] data) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int high = 885844390;
    int low = reversed ^ 0x34cce9a6;
    int count = data == null ? 0 : Math.min(data.length, 32);
    // TreeMap iterates keys in ascending order, and only groups that received an element appear,
    // so keys are a subset of 0, 1 and 2.
    Map<Integer,List<Integer>> groups = new TreeMap<>();
    for (int i = 0; i < count; i++) {
      int next = data[i];
      int product = this.seed * low;
      int shift = next & 0x1f;
      int mixed = high + (product ^ Integer.rotateRight(low, shift));
      low -= state * state;
      state ^= state * next;
      if (Integer.rotateLeft(mixed, shift) >= next) {
        mixed = (this.seed + state) * 527 ^ (Integer.reverseBytes(next) ^ state);
      } else {
        state = Integer.rotateRight(state, state & 0x1f) + (state ^ mixed);
      }
      high = mixed + mixed * mixed;
      // Sign-clearing modulo gives a group key from 0 to 2.
      int key = ((Integer.rotateLeft(high, 9) - low ^ state) & 0x7fffffff) % 3;
      List<Integer> list = groups.get(key);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(key, list);
      }
      // Stores next XOR low, using low as already updated for this element, so the list holds
      // transformed values, not the inputs.
      list.add(Integer.valueOf(next ^ low));
    }
    return groups;
  }

  public long foldLongsB(long[] data) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int high = 885844785;
    int low = reversed ^ 0x34cceb31;
    int count = data == null ? 0 : Math.min(data.length, 32);
    for (int i = 0; i < count; i++) {
      // Walks the array from its last element back to the first.
      long in = data[count - 1 - i];
      int folded = (int) (in ^ in >>> 32);
      int base = this.seed;
      // The seed-weighted state decides whether state and low are remixed, or low is recomputed
      // from two equal rotations of itself.
      if (state * base >= 29) {
        state = state * base ^ state * low;
        low -= (low | high) ^ low & 0xca;
      } else {
        int shift = low & 0x1f;
        low = Integer.rotateLeft(low, shift) - Integer.rotateLeft(low, shift);
      }
      state ^= low >> (high & 0x1f);
      int rotated = Integer.rotateRight(low, low & 0x1f);
      // Four rounds with remaining from 3 down to 0, updating low and rotated together.
      int rounds = 4;
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        low += (state | state) ^ state & 0x15f ^ low << (state & 0x1f);
        rotated = rotated - remaining + (this.seed + rotated) * 133;
        rounds = remaining;
      }
      int mixed = rotated + Integer.rotateRight(rotated, folded & 0x1f);
      // high is rebuilt from rotated, folded, low and state after each element.
      high = ((mixed ^ mixed - low + (state + state) * 373) + state) * 719 + ((state | low) ^ state & 0x3ac);
    }
    return (long) (Integer.rotateLeft(high, 13) - low ^ state) << 32 ^ high & 0xffffffffL;
  }

  public List<String> splitByFlag(String text) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int high = 885844553;
    int low = reversed ^ 0x34ccea49;
    String src = (text == null) ? "" : text;
    int length = Math.min(src.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < length; i++) {
      // Reads characters in input order.
      char ch = src.charAt(i);
      // Four rounds; high is remixed unless low - seed equals high, in which case state is remixed
      // instead.
      int rounds = 4;
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        int base = this.seed;
        if (low - base != high) {
          high -= (Integer.reverse(high) ^ low) - (high ^ high);
        } else {
          state = state & 0x2e0 ^ (state | low) ^ base * state;
        }
        rounds = remaining;
      }
      low ^= state + ch ^ low * ch;
      int base = this.seed;
      high = (high ^ (high << (base & 0x1f)) + (high - high)) - (low * low ^ low - base);
      state += (Integer.reverseBytes(base) ^ high) - (state >> (this.seed & 0x1f));
      // The body runs three times, alternately subtracting bit-count terms from state and low.
      int pass = 3;
      do {
        state -= Integer.bitCount(high) ^ state;
        low -= Integer.bitCount(state) ^ low;
      } while (--pass > 0);
      sb.append(ch);
      // Closes the chunk whenever bit 1 of the mix is clear, so splits come more often than in the
      // three-bit tests of the other splitters.
      if (((Integer.rotateLeft(high, 11) ^ state ^ low) & 2) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts;
  }

  public int mixOther(int value) {
    int key = seed ^ value;
    int low = 0x34cceafd ^ Integer.reverse(key);
    // Squares key and XORs the result back into key.
    int mixed = key ^ key * key;
    int rounds = 4;
    while (--rounds > 0) {}
    int next = low - low + (Integer.highestOneBit(value) ^ mixed);
    // The rotate-plus-low sum is computed first, then XORed with seed, low and mixed.
    return seed ^ low ^ mixed ^ Integer.rotateLeft(Integer.reverseBytes(next) ^ low, 20) + low;
  }

  public Map<String,Integer> countKeys(String[] items) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int high = 885844909;
    int low = reversed ^ 0x34ccebad;
    int count = items == null ? 0 : Math.min(items.length, 32);
    Map<String,Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < count; i++) {
      String s = items[i];
      int hash = (s == null) ? 0 : s.hashCode();
      int mixed = state ^ ((state | high) ^ state & 0x1a7) - Integer.rotateRight(low, high & 0x1f);
      high -= (low ^ high) - (Integer.highestOneBit(mixed) ^ low);
      state = mixed + (high ^ mixed);
      // + binds before &, so this is (hash + high) & 3; branches 2 and 3 share the first arm.
      int branch = hash + high & 3;
      int total = 1;
      if (branch != 0) {
        if (branch != 1) {
          state ^= Integer.reverse(this.seed) ^ low;
        } else {
          high += this.seed + state ^ high * high;
        }
      } else {
        low -= (this.seed + low) * 535 + Integer.rotateRight(low, state & 0x1f);
      }
      low += Integer.rotateLeft(state, high & 0x1f);
      String key = items[i];
      // The suffix comes from (rotateLeft(high, 18) ^ state ^ low) & 0x1f, giving 0 to 1f in hex.
      String label = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(high, 18) ^ state ^ low) & 0x1f);
      Integer prev = counts.get(label);
      if (prev != null) {
        total = 1 + prev.intValue();
      }
      counts.put(label, total);
    }
    return counts;
  }

  public String[] chunkStrings(String text) {
    int bits = Integer.bitCount(seed);
    int high = 885844180;
    int low = bits ^ 0x34cce8d4;
    String src = (text == null) ? "" : text;
    int length = Math.min(src.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < length; i++) {
      // Reads characters in input order.
      char ch = src.charAt(i);
      low += Integer.rotateRight(high, seed & 0x1f) - high * high;
      high ^= high >> (ch & 0x1f);
      // Two rounds, each subtracting the seed's bit count XOR low from low.
      int rounds = 2;
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        low -= Integer.bitCount(seed) ^ low;
        rounds = remaining;
      }
      sb.append(ch);
      // Evaluates as ((rotateLeft(high, 30) + low) ^ (low * high)) & 7 and closes the chunk at
      // zero.
      if (((Integer.rotateLeft(high, 30) + low ^ low * high) & 7) == 0) {
        chunks.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      chunks.add(sb.toString());
    }
    return chunks.toArray(new String[chunks.size()]);
  }

  public List<Long> buildLongListAlt(int count) {
    int key = seed ^ count;
    int reversed = Integer.reverse(key);
    int high = 885844161;
    int low = reversed ^ 0x34cce8c1;
    List<Long> output = new ArrayList<>();
    // Clamps count to 0..64, while key keeps the raw count.
    int len = Math.min(64, Math.max(0, count));
    for (int i = 0; i < len; i++) {
      int remaining = len - 1 - i;
      int mixed = key ^ high;
      key = mixed - ((mixed | remaining) ^ mixed & 0x1d7 ^ (Integer.highestOneBit(seed) ^ mixed));
      // rounds is set here but first used by the three-round loop after the do-while.
      int rounds = 3;
      int pass = 3;
      // Three passes alternately update low and key from each other and high.
      do {
        low ^= (Integer.bitCount(key) ^ high) + (high - remaining);
        key = Integer.rotateRight(low, seed & 0x1f) - key * low;
      } while (--pass > 0);
      int combined = key ^ low;
      high = (combined + seed) * 315 ^ (key + combined) * 931;
      while (true) {
        int left = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (high * key <= low) {
          low -= high ^ low;
        } else {
          key -= seed ^ high ^ (Integer.highestOneBit(low) ^ key);
        }
        rounds = left;
      }
      // Upper 32 bits are (rotateLeft(high, 11) + low) ^ key; lower 32 bits are high as an
      // unsigned value.
      output.add(Long.valueOf((long) (Integer.rotateLeft(high, 11) + low ^ key) << 32 ^ high & 0xffffffffL));
    }
    return output;
  }

  public int[] sortIntsAlt(int[] data, boolean desc) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int high = 885844216;
    int low = bits ^ 0x34cce8f8;
    int count = data == null ? 0 : Math.min(data.length, 32);
    int result[] = new int[count];
    for (int i = 0; i < result.length; i++) {
      int next = data[i];
      int mixed = high + (high + low);
      int rounds = 4;
      do {
        // Four rounds; each either folds the element into mixed or reshapes state, depending on
        // low rotated by mixed.
        if (Integer.rotateRight(low, mixed & 0x1f) >= rounds) {
          mixed ^= state - next ^ mixed * low;
        } else {
          state = (state | low) ^ low & 0x295 ^ (mixed + mixed) * 579;
        }
      } while (--rounds > 0);
      low += Integer.rotateLeft(mixed, mixed & 0x1f) + (Integer.highestOneBit(low) ^ low);
      int base = this.seed;
      high = mixed + (state + base + (mixed + low) * 127);
      // Dispatches on the low two bits of a mix of low and the element.
      int branch = ((low | next) ^ low & 0xc5) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            state = (state + next) * 667 - (high + low) * 299;
          } else {
            low ^= Integer.highestOneBit(base) ^ low;
          }
        } else {
          high -= Integer.rotateRight(high, low & 0x1f) ^ ((low | high) ^ low & 0x58);
        }
      } else {
        high = Integer.bitCount(high) ^ low ^ state >>> (next & 0x1f);
      }
      result[i] = Integer.rotateLeft(high, 29) ^ state ^ low;
    }
    // Same signed selection sort as in sortInts, applied to the derived values.
    for (int i = 0; i < result.length; i++) {
      int bestIndex = i;
      for (int j = (i + 1); j < result.length; j++) {
        boolean better = desc ? (result[j] > result[bestIndex]) : (result[j] < result[bestIndex]);
        if (better) {
          bestIndex = j;
        }
      }
      int temp = result[i];
      result[i] = result[bestIndex];
      result[bestIndex] = temp;
    }
    return result;
  }

  public String scrambleText(String text) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int high = 885844052;
    int low = bits ^ 0x34cce854;
    String src = (text == null) ? "" : text;
    int length = Math.min(src.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < length; i++) {
      // Reads characters in input order, so output character i corresponds to input character i.
      char ch = src.charAt(i);
      high -= low << (state & 0x1f);
      // Shift binds tighter than &, so a character whose low five bits are 2 or more always gives
      // branch 0.
      int branch = state << (ch & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          high += high + state ^ state >>> (this.seed & 0x1f);
        } else {
          low += low - low;
        }
      } else {
        state -= (state | high) ^ state & 0x1ce;
      }
      int mixed = state - (Integer.rotateRight(state, state & 0x1f) - Integer.rotateRight(high, this.seed & 0x1f));
      state = mixed - ((low >> (low & 0x1f)) + (Integer.reverseBytes(mixed) ^ mixed));
      // Maps the mix into 32..95, one printable ASCII character per input character.
      sb.append((char) (((Integer.rotateLeft(high, 4) + low ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  public int mixShifted(int value) {
    int key = seed ^ value;
    int low = Integer.reverse(key) ^ 0x34cce7fa;
    // Works out to -value under int wraparound; for Integer.MIN_VALUE it stays Integer.MIN_VALUE.
    int negated = 885843962 - (885843962 + value);
    // Takes two bits of negated after an arithmetic shift by value's low five bits; branch 2
    // leaves key and low unchanged.
    int branch = negated >> (value & 0x1f) & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          if (branch != 3) {
            low -= key;
          } else {
            key += negated ^ seed;
          }
        }
      } else {
        low += seed * key;
      }
    } else {
      low ^= negated ^ Integer.lowestOneBit(value);
    }
    int rotated = Integer.rotateRight(key, low & 0x1f);
    int sum = low + (Integer.bitCount(rotated) ^ low);
    int shifted;
    // When key ^ rotated exceeds 4, key is remixed and shifted built with a rotation; otherwise
    // shifted is a plain left shift of rotated.
    if ((key ^ rotated) > 4) {
      key -= (sum ^ rotated) + sum * key;
      shifted = ((rotated | rotated) ^ rotated & 0x1b5) + Integer.rotateLeft(sum, key & 0x1f);
    } else {
      shifted = rotated << (sum & 0x1f);
    }
    int diff = rotated - shifted;
    // Addition and subtraction bind first; the rotated term is XORed with diff shifted right by
    // key's low five bits and with sum.
    return Integer.rotateLeft(diff - ((value | diff) ^ diff & 0x25f ^ sum + value), 26) ^ diff >>> (key & 0x1f) ^ sum;
  }

  public int hashWithSeed(String s, int seed) {
    // The parameter seed shadows the field; seed is the argument and this.seed the instance value.
    int key = seed ^ this.seed;
    int bits = Integer.bitCount(key);
    int high = 885844678;
    int low = bits ^ 0x34cceac6;
    String src = (s == null) ? "" : s;
    int length = Math.min(src.length(), 64);
    for (int i = 0; i < length; i++) {
      // Reads characters from the last of the first 64 back to the first.
      char ch = src.charAt(length - 1 - i);
      int mixed = (high + low) * 987;
      int masked = key - ((this.seed | key) ^ key & 0x39a);
      for (int j = 0; j < 3; j++) {
        mixed = Integer.rotateLeft(low, masked & 0x1f);
      }
      high = mixed - (mixed * mixed ^ ((mixed | mixed) ^ mixed & 0x90));
      // key is rebuilt each step from high and the character as (high | ch) ^ (high & 0x132), so
      // its earlier value reaches later steps only through masked.
      key = (high | ch) ^ high & 0x132;
    }
    return Integer.rotateLeft(high, 14) ^ key ^ low;
  }

  public byte[] mixBytes(byte[] data, int key) {
    int acc = key ^ this.seed;
    int bits = Integer.bitCount(acc);
    int high = 885844137;
    int low = bits ^ 0x34cce8a9;
    int count = data == null ? 0 : Math.min(data.length, 32);
    byte[] result = new byte[count];
    for (int i = 0; i < count; i++) {
      byte current = data[i];
      // acc carries across bytes, so output byte i depends on the key, the seed and earlier loop
      // state.
      int mixed = acc + (acc + low) * 365;
      int rotated = Integer.rotateLeft(mixed, this.seed & 0x1f);
      int shift = high & 0x1f;
      low += rotated + Integer.rotateRight(low, shift);
      // The rare case where rotated high equals low folds the current signed byte into high;
      // otherwise mixed is scaled with low.
      if (Integer.rotateLeft(high, shift) == low) {
        int state = this.seed;
        high = high + (low * state ^ (high ^ high)) ^ Integer.rotateRight(mixed, state & 0x1f) - (mixed - current);
      } else {
        mixed ^= (mixed + low) * 889;
      }
      acc = mixed - (low ^ low);
      // Three rounds; each adds acc - seed to high unless lowestOneBit(low) ^ high equals low, in
      // which case low is remixed.
      int rounds = 3;
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if ((Integer.lowestOneBit(low) ^ high) != low) {
          high += acc - this.seed;
        } else {
          low ^= (low | high) ^ low & 0x286 ^ (acc ^ high);
        }
        rounds = remaining;
      }
      high ^= low * high;
      // The byte cast keeps the low eight bits of (rotateLeft(high, 25) + low) ^ acc.
      result[i] = (byte) (Integer.rotateLeft(high, 25) + low ^ acc);
    }
    return result;
  }

  public int mixSingle(int value) {
    int key = this.seed ^ value;
    int low = Integer.reverse(key) ^ 0x34cceb43;
    int state = this.seed;
    int base = 885844803 - (885844803 * state - ((key | 0x34cceb43) ^ key & 0x12c));
    int mixed = low - ((Integer.lowestOneBit(state) ^ base) - (key + (low ^ key ^ low - low) + value));
    int current = this.seed;
    int shifted = (base >>> (current & 0x1f)) - ((mixed | current) ^ mixed & 0x72);
    int acc = mixed - (mixed + shifted ^ mixed + mixed);
    // Whether shifted - base is at most 1 decides if acc or base takes the extra mix.
    if (shifted - base <= 1) {
      acc += ((base | acc) ^ base & 0x1a3) - (current + shifted) * 315;
    } else {
      base = (acc + acc) * 389;
    }
    return Integer.rotateLeft(base, 5) ^ shifted ^ acc;
  }

  public long foldMatrixB(int[][] matrix) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int high = 885844428;
    int low = bits ^ 0x34cce9cc;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] line = matrix[row];
      if (line != null) {
        int cols = Math.min(line.length, 16);
        for (int col = 0; col < cols; col++) {
          int cell = matrix[row][col];
          int mixed = high ^ ((state | state) ^ state & 0x21b);
          // Rotation by state's low five bits, where state is seed at every cell.
          low += Integer.rotateRight(low, state & 0x1f);
          int base = this.seed;
          // state ^ state ^ base equals base, so state equals this.seed at every cell.
          state ^= state ^ base;
          int next;
          // The cell chooses how next is built: when low - cell is at most 11 it comes from mixed
          // and state, otherwise from the byte-reversed cell.
          if (low - cell <= 11) {
            mixed -= (state + low) * 461 + Integer.rotateRight(state, base & 0x1f);
            next = (this.seed + mixed) * 111 + (mixed + state);
          } else {
            next = Integer.reverseBytes(cell) ^ state;
          }
          high = mixed ^ next;
        }
      }
    }
    // Upper 32 bits are rotateLeft(high, 15) ^ state ^ low; lower 32 bits are high as an unsigned
    // value.
    return (long) (Integer.rotateLeft(high, 15) ^ state ^ low) << 32 ^ high & 0xffffffffL;
  }

  public byte[] scrambleBytes(byte[] data, int key) {
    int acc = key ^ seed;
    int reversed = Integer.reverseBytes(acc);
    int high = 885844665;
    int low = reversed ^ 0x34cceab9;
    int count = data == null ? 0 : Math.min(data.length, 32);
    byte[] result = new byte[count];
    for (int i = 0; i < count; i++) {
      byte current = data[i];
      // current is a signed byte, so 0x80 enters as -128.
      acc -= low * low ^ (acc ^ current);
      int mixed = low ^ high >> (high & 0x1f);
      int shift = current & 0x1f;
      Integer.rotateLeft(high, shift);
      int masked = (acc | acc) ^ acc & 0x298;
      low = mixed - ((masked >>> shift) + (Integer.highestOneBit(masked) ^ mixed));
      // Dispatches on the low two bits of (acc | low) ^ (acc & 0xce).
      int branch = ((acc | low) ^ acc & 0xce) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            masked ^= low << (acc & 0x1f);
          } else {
            low ^= (seed + masked) * 523;
          }
        } else {
          masked -= (Integer.reverseBytes(masked) ^ acc) + ((current | masked) ^ masked & 0x221);
        }
      } else {
        masked = (current + acc) * 911;
      }
      high = masked - (low - low);
      // The byte cast keeps the low eight bits of (rotateLeft(high, 16) - low) ^ acc.
      result[i] = (byte) (Integer.rotateLeft(high, 16) - low ^ acc);
    }
    return result;
  }
}
