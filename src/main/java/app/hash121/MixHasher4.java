/*
 * Deterministic bit-mixing routines that turn ints, longs, doubles, bytes, strings, string arrays
 * and maps into derived values: lists of packed longs, running long totals, scaled doubles,
 * histograms, sorted int arrays, string chunks, grouped maps and gcd-based longs. Each method
 * starts its local state words from the public seed field plus its arguments and writes no field,
 * so one call leaves nothing behind for the next. Inputs are capped before mixing: arrays at 32
 * elements, strings at 64 chars, counts clamped to 0..64, and null arrays, strings and maps act as
 * empty. Many results pack a mixed high word over a low state word into one long.
 */
package app.hash121;

import app.hash100.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds two fields; seed is public and mutable, and the methods read it at each use, so assigning
 * seed changes every later result.
 */
public final class MixHasher4 {
  /**
   * Mixed in at entry and again inside loops; with this initial value 120385, seed & 0x1f is 1, so
   * shifts and rotations keyed on it move by one bit.
   */
  public int seed = 120385;
  public final long constant;

  public MixHasher4() {
    constant = 667164718L;
  }

  /**
   * Emits one long per round, min(64, max(0, count)) rounds, so a negative count gives an empty
   * list and 100 gives 64 entries; count also salts the start through seed ^ count.
   */
  public List<Long> hashLongList(int count) {
    int mixed = seed ^ count;
    int reversed = Integer.reverseBytes(mixed);
    int state = 667165260;
    int acc = reversed ^ 0x27c4224c;
    List<Long> out = new ArrayList<>();
    int rounds = Math.min(64, Math.max(0, count));
    for (int step = 0; step < rounds; step++) {
      // Clears the lowest set bit of mixed, e.g. 12 (binary 1100) becomes 8; after at most 32
      // rounds mixed reaches zero and stays there.
      mixed ^= Integer.lowestOneBit(mixed);
      // Subtraction binds tighter than xor, so this adds (rounds - 1 - step) ^ mixed, folding the
      // countdown to the last round into acc.
      acc += rounds - 1 - step ^ mixed;
      // (acc | acc) is acc, so the right side is acc with the bits of 0x10a cleared before it is
      // xored into state.
      state ^= (acc | acc) ^ acc & 0x10a;
      // Three passes with limit 2, 1, 0; the test compares acc with its lowest set bit removed as
      // a signed int, so a negative acc takes the else branch unless it is Integer.MIN_VALUE,
      // which clears to 0.
      for (int limit = 2; limit >= 0; limit--) {
        if ((Integer.lowestOneBit(acc) ^ acc) >= limit) {
          acc -= (Integer.bitCount(acc) ^ state) + ((seed | state) ^ state & 0x170);
        } else {
          state ^= (acc | mixed) ^ acc & 0x3e1;
        }
      }
      // High word is (rotateLeft(state, 24) + acc) ^ mixed and low word is state; masking with
      // 0xffffffffL stops the sign extension of state from overwriting the high half.
      out.add(Long.valueOf((long) (Integer.rotateLeft(state, 24) + acc ^ mixed) << 32 ^ state & 0xffffffffL));
    }
    return out;
  }

  /**
   * Returns one running value per input element (first 32 only): each slot is the xor of the
   * packed words of all elements up to and including it, so out[0] is the first packed word alone.
   */
  public long[] cumulativeHashLongs(int[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int index = 667165630;
    int key = bits ^ 0x27c423be;
    int length = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[length];
    long acc = 0L;
    for (int i = 0; i < length; i++) {
      int v = values[i];
      // index - key - index * seed is added to index, so mix is 2 * index - key - index * seed
      // with int wraparound.
      int mix = index + (index - key - index * seed);
      // state shifts left by seed's low five bits each element; a nonzero shift pushes bits out,
      // so state can reach zero unless case 0 reloads it.
      state <<= seed & 0x1f;
      // The two key terms cancel under xor, leaving (key & 0x37a) ^ key * state.
      int t = key ^ ((key | key) ^ key & 0x37a ^ key * state);
      // Low two bits of lowestOneBit(v) ^ state choose the branch, and 2 and 3 both fall to
      // default; for v = 6 and state = 0 the lowest bit is 2, so the default rotation runs.
      int sel = (Integer.lowestOneBit(v) ^ state) & 3;
      switch (sel) {
        case 0:
          // The first term is t with bits 0x39d cleared; the second is (mix | t) xored with mix's
          // bits under 0x1ea.
          state = ((t | t) ^ t & 0x39d) - ((mix | t) ^ mix & 0x1ea);
          break;
        case 1:
          t ^= mix + t;
          break;
        default:
          mix ^= Integer.rotateRight(mix, seed & 0x1f);
          break;
      }
      key = (t + mix) * 973 ^ (mix + state) * 739;
      index = mix + (key + key) * 115;
      // Xor-accumulates rather than adds, so the same packed word arriving twice cancels out of
      // acc.
      acc ^= (long) (Integer.rotateLeft(index, 8) ^ state ^ key) << 32 ^ index & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Multiplies each of the first 32 inputs by a positive factor (1..128) / (|key| + 1), so each
   * output keeps the input's sign, and a zero, NaN or infinite input stays zero, NaN or infinite.
   */
  public double[] scaleDoubles(double[] in) {
    int state = seed;
    int key = Integer.reverseBytes(state) ^ 0x27c4204b;
    int length = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[length];
    for (int i = 0; i < length; i++) {
      // Only the low 32 bits of the IEEE bit pattern feed the mix; inputs differing only in sign,
      // exponent or the top 20 mantissa bits give the same bits here.
      int bits = (int) Double.doubleToLongBits(in[i]);
      int mix = 667164747 - seed - (key + bits);
      int sum = state + mix;
      key = mix ^ seed * mix;
      Integer.lowestOneBit(key);
      Integer.bitCount(667164747);
      for (int j = 0; j < 4; j++) {
        // key ends as sum * sum with int wraparound.
        key = sum * sum;
      }
      // The new state depends only on seed, not on the element, so it is the same after every
      // element.
      state = Integer.rotateRight(667164747, seed & 0x1f);
      // & 0x7f keeps seven bits, so the numerator runs from 1 to 128; casting key to double before
      // Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE), and + 1.0 keeps the
      // divisor at least 1.
      out[i] = in[i] * (((Integer.rotateLeft(667164747, 15) - key ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) key) + 1.0);
    }
    return out;
  }

  /**
   * Spreads weight over nine buckets: each of the first 64 chars adds 1 to 4 to one bucket, so the
   * bucket sum lies between the char count and four times it, and an empty or null string yields
   * nine zeros.
   */
  public int[] histogramChars(String in) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int index = 667165374;
    int key = reversed ^ 0x27c422be;
    if (in == null) {
      in = "";
    }
    int length = Math.min(in.length(), 64);
    int[] buckets = new int[9];
    for (int k = 0; k < length; k++) {
      char ch = in.charAt(k);
      int shift = state & 0x1f;
      // shift is taken from state before state changes below, and the same shift is reused in the
      // state update.
      int mix = key + (Integer.rotateLeft(key, shift) - Integer.rotateRight(index, seed & 0x1f));
      key = mix + (index - ch ^ mix - state);
      int next;
      // key - key is 0, so this branch runs only while index is negative.
      if (key - key > index) {
        key = (state | index) ^ state & 0x173;
        int product = seed * state;
        next = index ^ Integer.reverseBytes(state) ^ product;
      } else {
        next = index - Integer.rotateRight(key, index & 0x1f);
      }
      index = (next + key) * 183;
      // Addition binds tighter than xor: (key + index) is xored with the rotated key before being
      // added to state.
      state = state + (key + index ^ Integer.rotateLeft(key, shift)) + ((index | index) ^ index & 0x205);
      // Four fixed passes comparing the wrapped product (index + key) * 465 with state as signed
      // ints; each pass sees the index or state written by the one before.
      for (int guard = 0; guard < 4; guard++) {
        if ((index + key) * 465 >= state) {
          index ^= key >>> (seed & 0x1f) ^ index + state;
        } else {
          state ^= (state ^ index) + ((key | state) ^ key & 0x390);
        }
      }
      // Clearing the sign bit before % 9 matters because Java's % keeps the dividend's sign and a
      // negative remainder would index out of range; (key & 3) + 1 gives the weight 1..4.
      buckets[((Integer.rotateLeft(index, 11) - key ^ state) & 0x7fffffff) % 9] += (key & 3) + 1;
    }
    return buckets;
  }

  /**
   * Derives one int per input (first 32) from a mixing chain, then sorts those derived values, so
   * the output holds mixed values in the chosen order, not the inputs.
   */
  public int[] insertionSortInts(int[] in, boolean descending) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int index = 667164849;
    int key = reversed ^ 0x27c420b1;
    int length = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[length];
    for (int i = 0; i < length; i++) {
      int v = in[i];
      int mix = key ^ (key + seed) * 99 - (index - state);
      // Any value xor itself is 0, so index restarts at zero for each element.
      index = state ^ state;
      // Multiplication and addition bind before xor: key becomes mix ^ (mix * v +
      // (reverseBytes(seed) ^ state)).
      key = mix ^ mix * v + (Integer.reverseBytes(seed) ^ state);
      int sel = index << (key & 0x1f) & 3;
      switch (sel) {
        case 0:
          key ^= Integer.reverseBytes(key) ^ state ^ (Integer.reverseBytes(seed) ^ state);
          break;
        case 1:
          index -= (key | key) ^ key & 0xdb;
          break;
        case 2:
          index ^= v;
          index -= Integer.bitCount(key) ^ key;
          break;
        default:
          key -= (Integer.lowestOneBit(key) ^ state) + (key ^ key);
          break;
      }
      int t = state - ((index | state) ^ index & 0x137);
      // Shifts t right, zero-filling, by its own low five bits; e.g. t = 0x23 shifts by 3 and
      // gives 4.
      state = t >>> (t & 0x1f);
      out[i] = Integer.rotateLeft(index, 1) - key ^ state;
    }
    // Insertion sort; the strict < or > test stops at equal values, so equal entries keep their
    // relative order. For [3, 1, 2] ascending, 1 moves in front of 3, then 2 slides between them,
    // giving [1, 2, 3].
    for (int i = 1; i < length; i++) {
      int x = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? (out[j] < x) : (out[j] > x))) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = x;
    }
    return out;
  }

  /**
   * Walks the first 64 chars from last to first and cuts the reversed text into chunks where the
   * mixed word's low two bits are zero; joining the chunks gives that reversed text, e.g. "abc"
   * rejoins as "cba".
   */
  public List<String> splitChunks(String in) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int index = 667165285;
    int key = bits ^ 0x27c42265;
    if (in == null) {
      in = "";
    }
    int length = Math.min(in.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int j = 0; j < length; j++) {
      // Index length - 1 - j reads the capped prefix backwards, so for inputs over 64 chars the
      // last char read is the string's first and chars past position 63 are not read.
      char c = in.charAt(length - 1 - j);
      int guard = 2;
      // The do-while body runs for guard 2 and then 1; --guard > 0 stops it once guard reaches 0.
      do {
        if (Integer.rotateRight(index, state & 0x1f) > guard) {
          key = (key | state) ^ state & 0x29d;
        } else {
          state ^= state * guard;
        }
      } while (--guard > 0);
      index = (index ^ ((key | key) ^ key & 0x2ea)) + ((Integer.reverse(seed) ^ state) + (state + state) * 239);
      // c enters the state either way: through index - c in this branch, or through index ^ c in
      // the other.
      if (index + c == key) {
        state += (key >>> (c & 0x1f)) + (index - c);
        Integer.reverseBytes(key);
      } else {
        index += index ^ c;
      }
      int x = state * state;
      state ^= (x | state) ^ x & 0x360 ^ (seed + index) * 535;
      key = x ^ index - c;
      sb.append(c);
      // A cut after this char happens when (rotateLeft(index, 20) - key) ^ state has both low bits
      // clear.
      if (((Integer.rotateLeft(index, 20) - key ^ state) & 3) == 0) {
        chunks.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Flushes the trailing piece; since a cut only follows an append, no chunk is empty and an
    // empty input returns an empty list.
    if (sb.length() > 0) {
      chunks.add(sb.toString());
    }
    return chunks;
  }

  /**
   * Folds the first 64 chars, read last to first, into one int salted by seed2 ^ seed; for an
   * empty or null string the loop is skipped and the result comes from the starting words alone.
   */
  public int hashStringWithSeed(String in, int seed2) {
    int key = seed2 ^ seed;
    int reversed = Integer.reverse(key);
    int index = 667165676;
    int seedValue = reversed ^ 0x27c423ec;
    if (in == null) {
      in = "";
    }
    int length = Math.min(in.length(), 64);
    for (int i = 0; i < length; i++) {
      char c = in.charAt(length - 1 - i);
      // index is rebuilt from key on every char, with an arithmetic shift by c's low five bits, so
      // earlier index values survive only through key and seedValue.
      index = key >> (c & 0x1f);
      seedValue -= (Integer.highestOneBit(c) ^ seedValue) - seed * key;
      // Signed comparison: bitCount(key) is 0..32, so any negative seedValue makes the left side
      // negative and takes the first branch.
      if ((Integer.bitCount(key) ^ seedValue) < 18) {
        index += seedValue ^ index;
        key -= c * seedValue;
      } else {
        seedValue -= (Integer.reverse(index) ^ key) - c * index;
      }
    }
    // Evaluates as (rotateLeft(index, 6) - seedValue) ^ key, since subtraction binds tighter than
    // xor.
    return Integer.rotateLeft(index, 6) - seedValue ^ key;
  }

  /**
   * Reduces the first 32 longs to one long; state stays equal to seed throughout, so key2 and
   * index2 carry the inputs, and a null or empty array gives a value set by seed alone.
   */
  public long foldLongs(long[] in) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int index2 = 667165171;
    int key2 = reversed ^ 0x27c421f3;
    int length = (in == null) ? 0 : Math.min(in.length, 32);
    for (int i = 0; i < length; i++) {
      long v = in[i];
      // Folds the high half onto the low half as Long.hashCode does, so 1L << 32 and 1L both fold
      // to 1.
      int lo = (int) (v ^ v >>> 32);
      int mix;
      // The product wraps, so this signed test works on the truncated product rather than the true
      // one.
      if (key2 * lo >= lo) {
        mix = key2 ^ index2 * key2;
        index2 -= (mix + index2) * 767;
      } else {
        mix = key2 - (state + lo);
      }
      int t = mix - (Integer.reverse(state) ^ index2);
      key2 = t ^ state << (t & 0x1f);
      index2 = index2 + (t * t - ((lo | state) ^ state & 0x1ec)) - ((state | state) ^ state & 0x306);
    }
    // High word is (rotateLeft(index2, 9) - key2) ^ state, low word is index2.
    return (long) (Integer.rotateLeft(index2, 9) - key2 ^ state) << 32 ^ index2 & 0xffffffffL;
  }

  /**
   * Scales the first 32 doubles with the same factor shape as scaleDoubles, but the factor is
   * derived without the input's value, so each output is in[i] times a factor fixed by seed and
   * position.
   */
  public double[] weightDoubles(double[] in) {
    int state = seed;
    int key = 0x27c42053 ^ Integer.reverseBytes(state);
    int length = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[length];
    for (int i = 0; i < length; i++) {
      Double.doubleToLongBits(in[i]);
      // Unsigned shift, so shift is non-negative unless key's low five bits are zero, in which
      // case shift equals state.
      int shift = state >>> (key & 0x1f);
      // Three compounding steps: each uses the state written by the previous one.
      for (int j = 0; j < 3; j++) {
        state += (key + state) * 855;
      }
      int mix = key + ((Integer.reverseBytes(shift) ^ key) - shift * key);
      key = mix + (state + mix) * 549;
      // Factor is 1..128 over |key| + 1, with key widened to double before Math.abs.
      out[i] = in[i] * (((Integer.rotateLeft(shift, 13) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
    }
    return out;
  }

  /**
   * Mixes each of the first 32 ints into a derived value and insertion-sorts those by the
   * descending flag; the inputs themselves are not returned.
   */
  public int[] mixAndSortInts(int[] in, boolean descending) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int index = 667164807;
    int key = reversed ^ 0x27c42087;
    int length = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[length];
    for (int i = 0; i < length; i++) {
      int v = in[i];
      // Shift binds before xor: state << (seed & 0x1f) is xored with lowestOneBit(state) ^ index,
      // and that word is subtracted from key.
      int tmp = key - (state << (seed & 0x1f) ^ (Integer.lowestOneBit(state) ^ index));
      key = tmp - ((tmp + state) * 319 ^ index - v);
      for (int guard = 0; guard < 3; guard++) {
        // state with bits 0x29d cleared is compared, signed, with 25; since 0x29d excludes the
        // sign bit, any negative state takes the first branch.
        if (((state | state) ^ state & 0x29d) < 25) {
          state -= Integer.highestOneBit(seed) ^ state;
        } else {
          index = (seed + key) * 353;
        }
      }
      // key ^ key is 0, so this subtracts state * state from state.
      state -= state * state ^ (key ^ key);
      for (int r = 0; r < 2; r++) {
        // Two passes: the second sees the state or index written by the first.
        if (state + seed >= key) {
          index += Integer.rotateRight(index, seed & 0x1f) - (Integer.reverse(v) ^ key);
        } else {
          state += Integer.rotateLeft(state, r & 0x1f) + (state - seed);
        }
      }
      out[i] = Integer.rotateLeft(index, 3) + key ^ state;
    }
    // Same stable insertion sort as insertionSortInts.
    for (int i = 1; i < length; i++) {
      int x = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? (out[j] < x) : (out[j] > x))) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = x;
    }
    return out;
  }

  /**
   * Splits the first 64 chars, in forward order, into consecutive chunks, cutting after a char
   * when bit 1 of the mixed word is clear; the chunks rejoin to the capped prefix.
   */
  public List<String> splitByMarker(String in) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int index = 667165021;
    int key = bits ^ 0x27c4215d;
    if (in == null) {
      in = "";
    }
    int length = Math.min(in.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int j = 0; j < length; j++) {
      char c = in.charAt(j);
      // key ^ key is 0, so z is state + (key ^ index).
      int z = state + ((key ^ key) + (key ^ index));
      int mix0 = (z + z) * 307;
      // Addition binds before &, so the case is (mix0 + seed) & 3.
      int sel = mix0 + seed & 3;
      switch (sel) {
        case 0:
          index -= Integer.rotateRight(key, key & 0x1f) ^ (Integer.bitCount(index) ^ key);
          break;
        case 1:
          key += Integer.rotateLeft(key, seed & 0x1f) - (index + mix0) * 551;
          break;
        case 2:
          mix0 ^= key >>> (seed & 0x1f) ^ mix0 >>> (seed & 0x1f);
          break;
        default:
          key -= ((index | index) ^ index & 0xef) + mix0 * key;
          break;
      }
      state = mix0 - (index + index);
      // The do-while runs three passes, for guard 3, 2 and 1.
      int guard = 3;
      do {
        index ^= key + key - (state << (seed & 0x1f));
        // key ^ key is 0 again, so each pass subtracts (index + index) * 483 from state.
        state -= key ^ key ^ (index + index) * 483;
      } while (--guard > 0);
      key += key * key;
      sb.append(c);
      // Only bit 1 of (rotateLeft(index, 24) + key) ^ state decides the cut.
      if (((Integer.rotateLeft(index, 24) + key ^ state) & 2) == 0) {
        chunks.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Appends the tail after the last cut; an empty input yields an empty list.
    if (sb.length() > 0) {
      chunks.add(sb.toString());
    }
    return chunks;
  }

  /**
   * Derives one int per input (first 32), then orders them with a selection sort that picks the
   * smallest (or largest when descending) remaining value for each slot.
   */
  public int[] selectionSortInts(int[] in, boolean descending) {
    int seedVal = seed;
    int reversed = Integer.reverseBytes(seedVal);
    int index = 667164894;
    int key = reversed ^ 0x27c420de;
    int length = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[length];
    for (int i = 0; i < length; i++) {
      int v = in[i];
      int t = seedVal - Integer.rotateRight(index, seed & 0x1f);
      // seedVal carries the chain across elements; index * v brings the input in before the * 461
      // spread.
      seedVal = t + (index * v + t) * 461;
      int selBase = key + key;
      // Unsigned shift of 2 * key by v's low five bits; v = 0 or 32 leaves selBase unchanged.
      index = selBase >>> (v & 0x1f);
      key = selBase ^ index * seed;
      int sel = (seedVal ^ seedVal) & 3;
      switch (sel) {
        case 0:
          seedVal ^= v ^ seedVal ^ seedVal - key;
          break;
        case 1:
          index += seed * seedVal;
          break;
        case 2:
          seedVal = (seedVal + index) * 589 - (index << (seed & 0x1f));
          break;
        default:
          index -= key + index;
          break;
      }
      out[i] = Integer.rotateLeft(index, 6) ^ seedVal ^ key;
    }
    // For each slot i the scan keeps the first position holding the extreme value, using strict
    // comparisons, then swaps it into slot i; when best stays i the swap changes nothing.
    for (int i = 0; i < length; i++) {
      int best = i;
      for (int j = i + 1; j < length; j++) {
        if (descending ? (out[j] > out[best]) : (out[j] < out[best])) {
          best = j;
        }
      }
      int temp = out[i];
      out[i] = out[best];
      out[best] = temp;
    }
    return out;
  }

  /**
   * Returns the position, among the first 32 elements, of the last step whose derived word equals
   * target, or -1 if none does or the array is null or empty; a later match replaces an earlier
   * one.
   */
  public int indexOfMatch(int[] in, int target) {
    // target salts the starting state as well as being the value compared at each step.
    int keySeed = seed ^ target;
    int reversed = Integer.reverseBytes(keySeed);
    int index = 667165032;
    int adjust = reversed ^ 0x27c42168;
    int length = (in == null) ? 0 : Math.min(in.length, 32);
    int lastIndex = -1;
    for (int i = 0; i < length; i++) {
      int v = in[i];
      for (int guard = 0; guard < 2; guard++) {
        if ((keySeed ^ keySeed) <= guard) {
          index += (index | v) ^ index & 0xa;
        } else {
          keySeed ^= ((index | keySeed) ^ index & 0x222) - (adjust >>> (guard & 0x1f));
        }
      }
      int mix = keySeed - (seed + keySeed ^ ((index | seed) ^ index & 0x183));
      // Shifts mix by v's low five bits; when those bits are 1, mix - (mix << 1) is -mix.
      keySeed = mix - (mix << (v & 0x1f));
      index = index ^ (mix >>> (index & 0x1f) ^ index + mix) ^ ((adjust | adjust) ^ adjust & 0x39a);
      // The comparison uses the derived word, not v, so an element equal to target does not match
      // by that alone.
      if ((Integer.rotateLeft(index, 27) ^ keySeed ^ adjust) == target) {
        lastIndex = i;
      }
    }
    return lastIndex;
  }

  /**
   * Maps the first 64 chars one for one to chars in 32..95, space through underscore, so the
   * output length equals the capped input length.
   */
  public String mapCharsToPrintable(String in) {
    int state = seed;
    int key = Integer.reverseBytes(state) ^ 0x27c423d9;
    if (in == null) {
      in = "";
    }
    int length = Math.min(in.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < length; i++) {
      char c = in.charAt(i);
      int slide = key - ((state + seed) * 959 - (state + 667165657) * 93);
      key = slide + (seed + slide);
      state -= Integer.rotateRight(state, state & 0x1f) + (Integer.reverseBytes(seed) ^ 0x27c423d9);
      // Multiplication binds before &, so the case is (state * seed) & 3.
      int sel2 = state * seed & 3;
      switch (sel2) {
        case 0:
          key ^= seed + key - (state + 667165657) * 45;
          break;
        case 1:
          state ^= seed + 667165657;
          break;
        case 2:
          // Only this case reads c; in the other three, the output char at this step does not
          // depend on this step's input char.
          state = (key | c) ^ key & 0xa4;
          break;
        default:
          state -= (key + 667165657) * 861;
          break;
      }
      // & 0x3f keeps six bits, 0..63, and + 32 moves that into 32..95.
      sb.append((char) (((Integer.rotateLeft(667165657, 16) + key ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Sorts the first 32 ints into up to six buckets keyed 0..5; the TreeMap iterates keys
   * ascending, empty buckets have no entry, and each list holds v ^ key in input order rather than
   * the raw v.
   */
  public Map<Integer, List<Integer>> groupIntsByBucket(int[] in) {
    int seedVal = seed;
    int reversed = Integer.reverseBytes(seedVal);
    int index = 667165381;
    int key = reversed ^ 0x27c422c5;
    int length = (in == null) ? 0 : Math.min(in.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < length; i++) {
      int v = in[i];
      // v enters twice here, once through seedVal ^ v and once through (index + v) * 341.
      int t = key - ((seedVal ^ v) - ((seedVal | v) ^ seedVal & 0x2de)) - (index >>> (index & 0x1f) ^ (index + v) * 341);
      index ^= (t + index) * 527 ^ seedVal << (seedVal & 0x1f);
      key = Integer.rotateLeft(seedVal, t & 0x1f) + (seedVal + index) * 163;
      int u = seedVal - (key - v);
      seedVal = u + ((u ^ key) + Integer.rotateLeft(index, index & 0x1f));
      // The sign bit is cleared before % 6 so the key lies in 0..5.
      int bucket = ((Integer.rotateLeft(index, 27) - key ^ seedVal) & 0x7fffffff) % 6;
      // A bucket's list is created on first use; later values in the same bucket append to it.
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      list.add(Integer.valueOf(v ^ key));
    }
    return map;
  }

  /**
   * Copies each entry with key prefix + key + hex tag and value String.valueOf(value), in the
   * input map's iteration order; a null map gives an empty map and a null prefix counts as empty.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
    int seedVal = seed;
    int bits = Integer.bitCount(seedVal);
    int index = 667165274;
    int key = bits ^ 0x27c4225a;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf turns a null key into the text "null" instead of throwing.
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      int sig = key + ((Integer.bitCount(key) ^ index) + (index ^ key));
      // Four words built from index and seedVal are folded into index in order, so each fold sees
      // the index left by the one before.
      int[] acc = new int[4];
      acc[0] = index ^ seed;
      acc[1] = Integer.rotateRight(index, seed & 0x1f);
      acc[2] = seedVal << (seedVal & 0x1f);
      acc[3] = Integer.highestOneBit(seedVal) ^ index;
      for (int idx = 0; idx < 4; idx++) {
        index += acc[idx] * index ^ seed + seedVal;
      }
      int salt = sig - ((seedVal >> (seed & 0x1f)) + (index - sig));
      // Addition binds before &: (salt + index) & 3 picks the case, and only case 2 reads the
      // key's hash kh.
      int sel = salt + index & 3;
      switch (sel) {
        case 0:
          Integer.rotateLeft(seedVal, salt & 0x1f);
          break;
        case 1:
          Integer.lowestOneBit(seedVal);
          break;
        case 2:
          index = Integer.rotateRight(salt, kh & 0x1f);
          break;
        case 3:
          index = seedVal ^ index;
          break;
        default:
          int doubled = index + index;
          seedVal -= doubled ^ doubled * 413;
          break;
      }
      key = Integer.reverseBytes(seedVal) ^ seedVal;
      // Integer.toHexString prints lowercase without leading zeros, and a negative word as eight
      // digits of its two's complement.
      String saltIdHex = Integer.toHexString(Integer.rotateLeft(index, 22) - key ^ seedVal);
      // Two entries whose prefixed keys and tags coincide land on the same output key, and the
      // later put replaces the earlier value.
      out.put(prefix + k + saltIdHex, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Like indexOfMatch, scans the first 32 elements and returns the last position whose derived
   * word equals target, else -1.
   */
  public int lastIndexOfMatch(int[] in, int target) {
    int keyS = seed ^ target;
    int reversed = Integer.reverseBytes(keyS);
    int seedVal2 = 667165402;
    int index2 = reversed ^ 0x27c422da;
    int length = (in == null) ? 0 : Math.min(in.length, 32);
    int bestIdx = -1;
    for (int i = 0; i < length; i++) {
      int v = in[i];
      int base = seedVal2 + (keyS - seed - (v + keyS));
      for (int r = 0; r < 2; r++) {
        // r is 0 then 1; in the else branch the r = 0 pass adds index2 * 0, which is 0.
        if (keyS + r < base) {
          base -= (base + keyS) * 939 - (Integer.highestOneBit(base) ^ keyS);
        } else {
          base += index2 * r;
        }
      }
      // Binds as keyS -= highestOneBit(index2) ^ keyS ^ (keyS - seed).
      keyS -= Integer.highestOneBit(index2) ^ keyS ^ keyS - seed;
      // base, mixed from v, reaches the compared word through seedVal2.
      seedVal2 = base + Integer.rotateRight(index2, keyS & 0x1f);
      index2 -= keyS - keyS;
      if ((Integer.rotateLeft(seedVal2, 21) + index2 ^ keyS) == target) {
        bestIdx = i;
      }
    }
    return bestIdx;
  }

  /**
   * Turns the first 32 bytes into as many output bytes, salted by keyIn ^ seed; each output byte
   * is the low eight bits of a 32-bit mixed word.
   */
  public byte[] mixBytesWithKey(byte[] in, int keyIn) {
    int index = keyIn ^ seed;
    int bits = Integer.bitCount(index);
    int adjust = 667165294;
    int seedVal = bits ^ 0x27c4226e;
    int length = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[length];
    for (int i = 0; i < length; i++) {
      byte value = in[i];
      // value is a signed byte, -128..127, so bytes at or above 0x80 enter the arithmetic as
      // negatives.
      int slide = seedVal ^ adjust - value;
      // When the wrapped product exceeds value, (adjust ^ adjust) is 0 and index becomes value;
      // otherwise index keeps its old value.
      if ((adjust + adjust) * 919 > value) {
        index += (adjust ^ adjust) - (index - value);
      }
      adjust = (slide ^ index) - (index + slide) * 977;
      index += adjust << (index & 0x1f) ^ adjust * value;
      seedVal = slide ^ (Integer.reverse(value) ^ index);
      // The cast keeps only the lowest eight bits.
      out[i] = (byte) (Integer.rotateLeft(adjust, 26) ^ index ^ seedVal);
    }
    return out;
  }

  /**
   * Counts tokens made of each trimmed string plus a hex tag 0..1f from the mixing state; a null
   * element counts as the empty string, and the LinkedHashMap keeps tokens in first-seen order.
   */
  public Map<String, Integer> countTrimmedStrings(String[] in) {
    int seedTime = seed;
    int bits = Integer.bitCount(seedTime);
    int index = 667164906;
    int key = bits ^ 0x27c420ea;
    int length = (in == null) ? 0 : Math.min(in.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < length; i++) {
      String s = in[i];
      // Hashes the untrimmed string, so " a" and "a" feed different values into the state though
      // they trim alike.
      int h = (s == null) ? 0 : s.hashCode();
      Integer.bitCount(h);
      // index does not change inside, so the three passes add 3 * index to key.
      for (int j = 0; j < 3; j++) {
        key += index;
      }
      int mix;
      if (Integer.rotateRight(seedTime, index & 0x1f) <= seedTime) {
        index += Integer.bitCount(seedTime) ^ key;
        mix = seedTime ^ h * key - (Integer.lowestOneBit(seedTime) ^ seedTime);
      } else {
        mix = seedTime + (Integer.rotateLeft(index, key & 0x1f) ^ index - key);
      }
      int t = index - (key - key);
      seedTime = Integer.highestOneBit(mix) ^ key;
      index = t ^ ((seed | seedTime) ^ seedTime & 0x9c) - (seedTime ^ t);
      // The tag is five bits printed as hex, 0 through 1f, so equal strings can land under
      // different tokens when the state differs.
      String token = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(index, 21) + key ^ seedTime) & 0x1f);
      // New tokens start at 1; repeats increment the stored count.
      Integer old = counts.get(token);
      int count = 1;
      if (old != null) {
        count = 1 + old.intValue();
      }
      counts.put(token, count);
    }
    return counts;
  }

  /**
   * Weights four buckets from the first 64 chars read last to first, each adding 1..4; the result
   * is all zeros for empty or null input.
   */
  public int[] countCharBuckets(String in) {
    int seedVal = seed;
    int reversed = Integer.reverse(seedVal);
    int index = 667165536;
    int key = reversed ^ 0x27c42360;
    if (in == null) {
      in = "";
    }
    int length = Math.min(in.length(), 64);
    int[] buckets = new int[4];
    for (int j = 0; j < length; j++) {
      char c = in.charAt(length - 1 - j);
      for (int iter = 0; iter < 4; iter++) {
        // seedVal - seedVal is 0, so this tests key != 0.
        if (seedVal - seedVal != key) {
          seedVal -= (index >> (key & 0x1f)) + (Integer.lowestOneBit(seedVal) ^ index);
        } else {
          index -= seedVal + key - seed * index;
        }
      }
      // Low two bits of index ^ key: 1 rotates key, 0 leaves key as it is.
      int t = (index ^ key) & 3;
      if (t != 0) {
        if (t != 1) {
          Integer.reverseBytes(c);
          Integer.bitCount(seed);
        } else {
          key = Integer.rotateLeft(key, index & 0x1f) - (seed + seedVal);
        }
      }
      // seedVal ^ seedVal cancels, so index becomes seedVal * seed.
      index = seedVal ^ seedVal ^ seedVal * seed;
      Integer.rotateLeft(key, key & 0x1f);
      // The result is index with bit 0x200 cleared.
      seedVal = (index | index) ^ index & 0x200;
      // The cleared sign bit keeps % 4 in 0..3.
      buckets[((Integer.rotateLeft(index, 24) ^ seedVal ^ key) & 0x7fffffff) % 4] += (key & 3) + 1;
    }
    return buckets;
  }

  /**
   * seedTime both salts the start through seed ^ seedTime and sets the length min(64, max(0,
   * seedTime)), so a zero or negative seedTime returns an empty list.
   */
  public List<Long> hashLongSequence(int seedTime) {
    int keySeed = seed ^ seedTime;
    int reversed = Integer.reverseBytes(keySeed);
    int index = 667165016;
    int seedVal3 = reversed ^ 0x27c42158;
    List<Long> out = new ArrayList<>();
    int steps = Math.min(64, Math.max(0, seedTime));
    for (int k = 0; k < steps; k++) {
      int t = seedVal3 + ((Integer.highestOneBit(index) ^ seedVal3) + Integer.rotateLeft(index, keySeed & 0x1f));
      int mix = index ^ (Integer.rotateRight(t, t & 0x1f) ^ (Integer.reverseBytes(seed) ^ t));
      index = mix - (t * seed - (t ^ k));
      keySeed += seed * keySeed;
      int iter = 4;
      do {
        // A rotation leaves index unchanged when the amount is 0, i.e. any index whose low five
        // bits are 0; such cases take the else branch.
        if (Integer.rotateLeft(index, index & 0x1f) != index) {
          // index ^ (keySeed ^ index) leaves keySeed, so this branch sets index to keySeed.
          index ^= keySeed ^ index;
        } else {
          keySeed -= keySeed + index + (Integer.reverse(keySeed) ^ index);
        }
      } while (--iter > 0);
      // Two passes; each uses t and keySeed as updated by the previous pass.
      for (int r = 0; r < 2; r++) {
        t += t * index - (keySeed + index) * 397;
        keySeed ^= t >>> (index & 0x1f);
      }
      seedVal3 = t - ((index >>> (t & 0x1f)) + ((seed | t) ^ t & 0x1d2));
      // High word is rotateLeft(index, 12) ^ keySeed ^ seedVal3, low word is index.
      out.add(Long.valueOf((long) (Integer.rotateLeft(index, 12) ^ keySeed ^ seedVal3) << 32 ^ index & 0xffffffffL));
    }
    return out;
  }

  /**
   * Same length and salting rule as hashLongSequence, with a different step function.
   */
  public List<Long> hashLongSequenceAlt(int seedTime) {
    int keySeed = seed ^ seedTime;
    int reversed = Integer.reverseBytes(keySeed);
    int index = 667165279;
    int seedVal3 = reversed ^ 0x27c4225f;
    List<Long> out = new ArrayList<>();
    int steps = Math.min(64, Math.max(0, seedTime));
    for (int k = 0; k < steps; k++) {
      // seedVal3 - 2 * seedVal3, so t is -seedVal3.
      int t = seedVal3 - (seedVal3 + seedVal3);
      index = index * index + (t ^ seed);
      seedVal3 = t + (index ^ seed);
      // For positive seed the test holds exactly when seedVal3 has seed's highest set bit; for
      // seed 0 it never holds.
      if ((Integer.highestOneBit(seed) ^ seedVal3) < seedVal3) {
        int mix = Integer.rotateRight(seedVal3, seed & 0x1f) + (seedVal3 << (keySeed & 0x1f));
        seedVal3 += seed ^ seedVal3 ^ mix >> (seed & 0x1f);
      } else {
        // Binds as (keySeed + index) ^ index.
        index = keySeed + index ^ index;
      }
      keySeed = index * seedVal3 - (Integer.lowestOneBit(seedVal3) ^ seedVal3);
      // The difference wraps, so this signed test can flip for values far apart.
      if (seedVal3 - keySeed >= 29) {
        seedVal3 ^= index - seedVal3;
      } else {
        keySeed ^= seedVal3 * keySeed - (keySeed - 1);
      }
      out.add(Long.valueOf((long) (Integer.rotateLeft(index, 10) - seedVal3 ^ keySeed) << 32 ^ index & 0xffffffffL));
    }
    return out;
  }

  /**
   * Folds the first 64 chars, in order, into one int salted by salt ^ seed.
   */
  public int hashStringChecksum(String in, int salt) {
    int key = salt ^ seed;
    int reversed = Integer.reverseBytes(key);
    int adjust = 667165575;
    int index = reversed ^ 0x27c42387;
    if (in == null) {
      in = "";
    }
    int length = Math.min(in.length(), 64);
    for (int i = 0; i < length; i++) {
      char c = in.charAt(i);
      // Expands to key - (key - c + key - seed), so key becomes c + seed - key; with key 10, seed
      // 3 and c 'A' (65) it becomes 58.
      key -= key - c + (key - seed);
      // The adjust terms cancel, so mix is bitCount(c), 0 to 16; for 'A', 0x41, it is 2.
      int mix = adjust ^ (Integer.bitCount(c) ^ adjust);
      int t;
      if ((index ^ key) >= mix) {
        t = (index & 0x27d ^ (index | mix)) - Integer.rotateLeft(mix, mix & 0x1f);
      } else {
        // Shift by key's low five bits; an amount of 0 leaves mix as it is.
        t = mix << (key & 0x1f);
      }
      adjust = mix - (t + key);
      index = t ^ adjust;
      // When the wrapped product is not 17, key absorbs doubled index and adjust is reset to seed
      // ^ index.
      if ((index + key) * 803 != 17) {
        key += (index + index) * 989;
        adjust = seed ^ index;
      } else {
        index ^= (seed | adjust) ^ adjust & 0x237;
      }
    }
    return Integer.rotateLeft(adjust, 9) + index ^ key;
  }

  /**
   * Buckets the first 32 ints by a mixed value modulo 10 into a TreeMap keyed 0..9, storing v ^
   * key per entry in input order.
   */
  public Map<Integer, List<Integer>> groupIntsByModulo(int[] in) {
    int seedVal = seed;
    int reversed = Integer.reverse(seedVal);
    int index = 667165019;
    int key = reversed ^ 0x27c4215b;
    int length = (in == null) ? 0 : Math.min(in.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < length; i++) {
      int v = in[i];
      // Three passes; each rotation of seedVal by index's low five bits feeds both index and key.
      for (int guard = 0; guard < 3; guard++) {
        index -= Integer.rotateRight(seedVal, index & 0x1f);
        key = key - index - ((key | seedVal) ^ seedVal & 0x31);
      }
      int z = seedVal ^ v;
      // Multiplication binds before &, so the case is ((seedVal + key) * 683) & 3.
      int ssel = (seedVal + key) * 683 & 3;
      switch (ssel) {
        case 0:
          z ^= (Integer.reverseBytes(seed) ^ key) + ((seedVal | v) ^ seedVal & 0x31c);
          break;
        case 1:
          seedVal -= (seed ^ seedVal) + Integer.rotateRight(z, v & 0x1f);
          break;
        case 2:
          key ^= key >> (seedVal & 0x1f);
          break;
        default:
          key = (seed + seedVal) * 521;
          break;
      }
      int mix = z + (seedVal ^ v);
      seedVal += Integer.reverseBytes(mix) ^ key;
      index = mix + (Integer.bitCount(key) ^ key ^ seedVal - seedVal);
      // Clearing the sign bit keeps the remainder in 0..9.
      int bucket = ((Integer.rotateLeft(index, 28) ^ seedVal ^ key) & 0x7fffffff) % 10;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      list.add(Integer.valueOf(v ^ key));
    }
    return map;
  }

  /**
   * The order follows the descending flag, as in mixAndSortInts: false gives ascending.
   */
  public int[] mixAndSortIntsDesc(int[] in, boolean descending) {
    int seedVal = seed;
    int reversed = Integer.reverse(seedVal);
    int index = 667165686;
    int key = reversed ^ 0x27c423f6;
    int length = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[length];
    for (int i = 0; i < length; i++) {
      int value = in[i];
      // Holds only when the wrapped (seedVal + seed) * 313 lands back on seedVal; otherwise index
      // compounds from itself and key.
      if ((seedVal + seed) * 313 == seedVal) {
        int t = index - (index >>> (index & 0x1f));
        index = t + (value + t);
      } else {
        index += seed + index + (key + index) * 103;
      }
      key ^= Integer.reverseBytes(seedVal) ^ seedVal;
      seedVal = seedVal - Integer.rotateRight(index, key & 0x1f) + (key ^ index);
      // (rotateLeft(index, 7) - key) ^ seedVal is the stored value.
      out[i] = Integer.rotateLeft(index, 7) - key ^ seedVal;
    }
    for (int i = 1; i < length; i++) {
      int x = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? (out[j] < x) : (out[j] > x))) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = x;
    }
    return out;
  }

  /**
   * Each slot holds zero minus the packed words of elements 0..i, so out[i] - out[i - 1] is the
   * negated packed word of element i, with long wraparound.
   */
  public long[] accumulateNegativeLongs(int[] in) {
    int seedVal = seed;
    int bits = Integer.bitCount(seedVal);
    int index = 667165063;
    int key = bits ^ 0x27c42187;
    int length = (in == null) ? 0 : Math.min(in.length, 32);
    long[] out = new long[length];
    long acc = 0L;
    for (int i = 0; i < length; i++) {
      int value = in[i];
      int iter = 4;
      // Four passes for iter 4 down to 1; iter enters the else branch through
      // Integer.reverse(iter).
      do {
        if ((Integer.bitCount(seedVal) ^ key) <= seedVal) {
          key -= seedVal * index;
        } else {
          seedVal -= seed * index ^ (Integer.reverse(iter) ^ seedVal);
        }
      } while (--iter > 0);
      int op = seedVal * seedVal & 3;
      switch (op) {
        case 0:
          // Expands to seedVal + index * seedVal - seedVal + value, i.e. index * seedVal + value.
          seedVal += index * seedVal - (seedVal - value);
          break;
        case 1:
          // index += key - index sets index to key.
          index += key - index;
          break;
        case 2:
          index += (key | key) ^ key & 0x298 ^ (seed ^ key);
          break;
        default:
          index ^= (seed ^ seedVal) - (key + index);
          break;
      }
      seedVal ^= key ^ index;
      int t7 = key + (key + index);
      // t7 appears three times under xor, leaving t7 ^ reverse(t7) ^ seedVal.
      int t8 = t7 ^ (Integer.reverse(t7) ^ t7 ^ (t7 ^ seedVal));
      key = t8 ^ Integer.rotateRight(index, t8 & 0x1f) - (value + seedVal);
      // Packed word: high (rotateLeft(index, 25) + key) ^ seedVal, low index.
      acc -= (long) (Integer.rotateLeft(index, 25) + key ^ seedVal) << 32 ^ index & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Produces one char in 32..95 for each of the first 64 input chars, reading the input last to
   * first, so output position 0 corresponds to the last char of the capped prefix.
   */
  public String scrambleString(String in) {
    int seedVal = seed;
    int reversed = Integer.reverseBytes(seedVal);
    int index = 667164836;
    int key = reversed ^ 0x27c420a4;
    if (in == null) {
      in = "";
    }
    int length = Math.min(in.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < length; i++) {
      char c = in.charAt(length - 1 - i);
      for (int iter = 0; iter < 3; iter++) {
        // Each pass computes the same rotation of key, so seedVal ends as rotateRight(key, seed &
        // 0x1f).
        seedVal = Integer.rotateRight(key, seed & 0x1f);
      }
      int sel2;
      // (seedVal | index) with seedVal's bits under 0x1ce xored out, compared signed with index.
      if (((seedVal | index) ^ seedVal & 0x1ce) <= index) {
        index += (index << (key & 0x1f)) - seed * index;
        sel2 = key - (Integer.rotateRight(index, c & 0x1f) - ((key | key) ^ key & 0x272));
      } else {
        sel2 = (index | index) ^ index & 0xc2;
      }
      seedVal ^= index >> (seed & 0x1f);
      // Binds as (sel2 - (sel2 + c)) ^ seedVal * index; the sel2 terms cancel, leaving -c ^
      // (seedVal * index).
      int mix = sel2 - (sel2 + c) ^ seedVal * index;
      // index ^ (mix ^ index) cancels index, so index becomes rotateLeft(old index, c & 0x1f) ^
      // mix.
      index ^= Integer.rotateLeft(index, c & 0x1f) ^ (mix ^ index);
      key = mix - ((Integer.lowestOneBit(c) ^ index) - Integer.rotateLeft(seedVal, seed & 0x1f));
      sb.append((char) (((Integer.rotateLeft(index, 1) ^ seedVal ^ key) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Scales each of the first 32 doubles by (1..128) / (|key2| + 1), with the input's low 32 bits
   * steering the index2 update.
   */
  public double[] scaleDoublesByHash(double[] in) {
    int seedVal = seed;
    int reversed = Integer.reverse(seedVal);
    int index2 = 667164722;
    int key2 = reversed ^ 0x27c42032;
    int length = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[length];
    for (int i = 0; i < length; i++) {
      int u = (int) Double.doubleToLongBits(in[i]);
      int t11 = seedVal ^ (seedVal + index2) * 613;
      index2 -= (key2 + index2) * 869;
      key2 -= Integer.rotateRight(key2, index2 & 0x1f) + Integer.rotateLeft(t11, key2 & 0x1f);
      // key2 ^ key2 is 0, so the rotate branch runs whenever t11 is nonzero.
      if ((key2 ^ key2) != t11) {
        // The rotation amount comes from the input's low bits, so inputs with equal low 32 bits
        // drive the same state changes here.
        int rotated = Integer.rotateLeft(index2, u & 0x1f);
        index2 = rotated - u ^ (Integer.lowestOneBit(rotated) ^ key2);
      } else {
        key2 = t11 + index2;
      }
      seedVal = t11 + (seed + t11);
      out[i] = in[i] * (((Integer.rotateLeft(index2, 24) + key2 ^ seedVal) & 0x7f) + 1.0) / (Math.abs((double) key2) + 1.0);
    }
    return out;
  }

  /**
   * Emits min(64, max(0, count)) longs whose low halves are all 667165673; only the high word
   * varies, from acc and the countdown.
   */
  public List<Long> reverseIndexLongList(int count) {
    int key = seed ^ count;
    int acc = Integer.bitCount(key) ^ 0x27c423e9;
    List<Long> out = new ArrayList<>();
    int rounds = Math.min(64, Math.max(0, count));
    for (int step = 0; step < rounds; step++) {
      int reverseStep = rounds - 1 - step;
      // Regrouped, mix is 2 * key + acc - 667165121 with wraparound.
      int mix = key + (acc + key - 667165121);
      int t = mix ^ ((0x27c423e9 | acc) ^ 0x1e1 ^ mix * acc);
      int u = acc - (0x27c423e9 ^ acc ^ acc + 667165673);
      acc = u + ((667165673 + u) * 297 - (u + reverseStep));
      // t cancels, so key becomes reverseStep: rounds - 1 on the first step down to 0 on the last.
      key = t - (t - reverseStep);
      // High word is (rotateLeft(667165673, 19) - acc) ^ key; the low word is the same for every
      // entry.
      out.add(Long.valueOf((long) (Integer.rotateLeft(667165673, 19) - acc ^ key) << 32 ^ 667165673 & 0xffffffffL));
    }
    return out;
  }

  /**
   * Reduces the first 32 longs to one long, folding each with v ^ (v >>> 32) as Long.hashCode
   * does; a null or empty array returns a value from the starting words alone.
   */
  public long foldLongsAlt(long[] in) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int index = 667165426;
    int key = bits ^ 0x27c422f2;
    int length = (in == null) ? 0 : Math.min(in.length, 32);
    for (int i = 0; i < length; i++) {
      long v = in[i];
      int folded = (int) (v ^ v >>> 32);
      int mix = key - ((index | folded) ^ index & 0x12e ^ index - seed);
      key = mix - (state + index ^ index - mix);
      int guard = 4;
      // Four passes: key grows by a rotation of index and state is rebuilt from the new key.
      do {
        key += Integer.rotateLeft(index, state & 0x1f);
        state = (state & 0x28b ^ (state | key)) + (key + seed);
      } while (--guard > 0);
      int t = index + (key * folded + (state + seed));
      index = t + ((state >>> (state & 0x1f)) - seed * t);
      // Runs once, with remaining 0; the test compares a wrapped product with index as signed
      // ints.
      for (int remaining = 0; remaining >= 0; remaining--) {
        if ((index + key) * 425 > index) {
          key += (key + folded) * 763 ^ (Integer.reverseBytes(key) ^ index);
        } else {
          state += state ^ remaining;
        }
      }
    }
    return (long) (Integer.rotateLeft(index, 22) ^ state ^ key) << 32 ^ index & 0xffffffffL;
  }

  /**
   * Folds the first 64 chars in order into one int salted by salt ^ seed.
   */
  public int hashStringForward(String in, int salt) {
    int key = salt ^ seed;
    int bits = Integer.bitCount(key);
    int index = 667165357;
    int acc = bits ^ 0x27c422ad;
    if (in == null) {
      in = "";
    }
    int length = Math.min(in.length(), 64);
    for (int i = 0; i < length; i++) {
      char c = in.charAt(i);
      index -= Integer.rotateLeft(key, c & 0x1f) - (index + index) * 593;
      int mix = (index + key) * 337 + key;
      int guard = 4;
      do {
        // index * index equals guard only for wrapped squares such as index 2 when guard is 4 or
        // index 1 when guard is 1; otherwise acc drops by index.
        if (index * index != guard) {
          acc -= index;
        } else {
          index = mix * guard + seed * mix;
        }
      } while (--guard > 0);
      Integer.rotateRight(acc, mix & 0x1f);
      key = index * acc - ((index | acc) ^ index & 0x3d);
      Integer.rotateLeft(key, seed & 0x1f);
      Integer.highestOneBit(key);
      Integer.bitCount(c);
      // key and acc stay fixed here, so the four passes add 4 * (key + acc) * 747 to index with
      // wraparound.
      for (int r = 0; r < 4; r++) {
        index += (key + acc) * 747;
      }
    }
    return Integer.rotateLeft(index, 21) ^ key ^ acc;
  }

  /**
   * Maps each of the first 32 ints to one mixed int at the same position, carrying state, index
   * and key between elements; there is no sorting.
   */
  public int[] mixInts(int[] in) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int index = 667165032;
    int key = bits ^ 0x27c42168;
    int length = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[length];
    for (int i = 0; i < length; i++) {
      int v = in[i];
      // state - (index + state) leaves -index.
      state -= index + state;
      int mix = key + (index - seed);
      int t;
      // (state | v) with state's bits under 0x25e xored out, compared signed with mix.
      if (((state | v) ^ state & 0x25e) >= mix) {
        mix += (seed | index) ^ index & 0x2b2;
        t = index + ((v + index) * 173 + ((mix | state) ^ mix & 0x1cb));
      } else {
        t = index - (v * mix - Integer.rotateLeft(mix, index & 0x1f));
      }
      // mix ^ mix is 0, so u is mix + mix * t.
      int u = mix - ((mix ^ mix) - mix * t);
      // Shift binds before xor: t ^ (state << (state & 0x1f)).
      index = t ^ state << (state & 0x1f);
      key = u + ((u ^ state) + t * state) ^ ((seed | index) ^ index & 0x313);
      out[i] = Integer.rotateLeft(index, 24) + key ^ state;
    }
    return out;
  }

  /**
   * Running difference like accumulateNegativeLongs, but key is recomputed fresh per element and
   * supplies the low half of each packed word.
   */
  public long[] accumulateNegativeLongsAlt(int[] in) {
    int state = seed;
    int index = 0x27c42406 ^ Integer.reverse(state);
    int length = (in == null) ? 0 : Math.min(in.length, 32);
    long[] out = new long[length];
    long acc = 0L;
    for (int i = 0; i < length; i++) {
      int v = in[i];
      // key is local to the loop body and rebuilt here from index and state on each element.
      int key = index << (index & 0x1f) ^ (Integer.reverse(seed) ^ state);
      int mix = state + state - ((v | key) ^ key & 0x1f5);
      index = state << (mix & 0x1f) ^ Integer.rotateLeft(mix, state & 0x1f) ^ mix;
      state ^= key * key;
      int sel = (key ^ key) & 3;
      switch (sel) {
        case 0:
          index += seed * index ^ (state + seed) * 737;
          break;
        case 1:
          state += Integer.rotateRight(key, index & 0x1f) - Integer.rotateRight(index, seed & 0x1f);
          break;
        case 2:
          key += (key >>> (state & 0x1f)) - (index - index);
          break;
        default:
          state ^= key + key + (Integer.reverseBytes(key) ^ state);
          break;
      }
      // Two passes; (state ^ index) == state holds only when index is 0.
      for (int r = 0; r < 2; r++) {
        if ((state ^ index) == state) {
          key -= state * state;
        } else {
          index += Integer.rotateRight(state, key & 0x1f) - (state + index) * 241;
        }
      }
      // Packed word: high (rotateLeft(key, 31) + index) ^ state, low key.
      acc -= (long) (Integer.rotateLeft(key, 31) + index ^ state) << 32 ^ key & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Turns the first 32 bytes into output bytes salted by keyIn ^ seed, each the low byte of a
   * mixed word.
   */
  public byte[] mixBytesRounds(byte[] in, int keyIn) {
    int key = keyIn ^ seed;
    int bits = Integer.bitCount(key);
    int index = 667165219;
    int adjust = bits ^ 0x27c42223;
    int length = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[length];
    for (int i = 0; i < length; i++) {
      byte value = in[i];
      // Two passes; index reads the adjust just written, so the two updates must stay in this
      // order.
      for (int r = 0; r < 2; r++) {
        adjust -= Integer.rotateLeft(key, seed & 0x1f) ^ (Integer.reverse(adjust) ^ key);
        index ^= key ^ adjust ^ index + adjust;
      }
      int mix = key ^ (Integer.highestOneBit(seed) ^ key) - (Integer.reverseBytes(key) ^ index);
      adjust ^= seed ^ index ^ index << (index & 0x1f);
      int guard = 3;
      do {
        // mix - seed equal to guard (3, 2 or 1) sets index to reverseBytes(seed) ^ adjust;
        // otherwise mix absorbs a shifted index.
        if (mix - seed == guard) {
          index = Integer.reverseBytes(seed) ^ adjust;
        } else {
          mix ^= index << (adjust & 0x1f);
        }
      } while (--guard > 0);
      key = mix + (Integer.reverseBytes(mix) ^ adjust);
      // index - (value + index) is -value, so the signed byte sets index outright; value -1 gives
      // 1.
      index -= value + index;
      out[i] = (byte) (Integer.rotateLeft(index, 11) ^ key ^ adjust);
    }
    return out;
  }

  /**
   * Per-position int mixing of the first 32 ints, with a four-pass state and index loop and a
   * switch on (state + v) & 3.
   */
  public int[] mixIntsRounds(int[] in) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int index = 667164870;
    int key = bits ^ 0x27c420c6;
    int length = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[length];
    for (int i = 0; i < length; i++) {
      int v = in[i];
      // Unsigned shift binds before xor: key ^ (index >>> (state & 0x1f)).
      int mix = key ^ index >>> (state & 0x1f);
      key = mix - ((seed | mix) ^ mix & 0x171 ^ ((index | v) ^ index & 0x12b));
      int guard = 4;
      do {
        // Four passes; index and state alternate, each using the other's newest value.
        index ^= seed + state;
        state -= (state ^ key) + (index >> (index & 0x1f));
      } while (--guard > 0);
      index ^= Integer.rotateLeft(state, v & 0x1f) + ((index | v) ^ index & 0x253);
      int sel = state + v & 3;
      switch (sel) {
        case 0:
          key ^= v * key;
          break;
        case 1:
          state ^= (Integer.bitCount(seed) ^ key) + (v ^ state);
          break;
        case 2:
          key ^= state - v ^ (key + key) * 799;
          break;
        default:
          index -= key + index;
          break;
      }
      out[i] = Integer.rotateLeft(index, 15) + key ^ state;
    }
    return out;
  }

  /**
   * Running sum of packed words: out[i] is the sum of the words of elements 0..i, wrapping in long
   * arithmetic.
   */
  public long[] accumulateLongs(int[] in) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int index = 667165002;
    int key = bits ^ 0x27c4214a;
    int length = (in == null) ? 0 : Math.min(in.length, 32);
    long[] out = new long[length];
    long acc = 0L;
    for (int i = 0; i < length; i++) {
      int v = in[i];
      for (int r = 0; r < 2; r++) {
        index -= (index + state) * 239 ^ state << (index & 0x1f);
      }
      state ^= key;
      int mix = key + (Integer.reverseBytes(v) ^ state);
      // mix + seed - (mix - seed) is 2 * seed, so key becomes mix - 2 * seed.
      key = mix - (mix + seed - (mix - seed));
      // Packed word: high (rotateLeft(index, 3) + key) ^ state, low index.
      acc += (long) (Integer.rotateLeft(index, 3) + key ^ state) << 32 ^ index & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Per-position int mixing of the first 32 ints; v feeds both the branch test and the shift
   * amount applied to key.
   */
  public int[] mixIntsShifted(int[] in) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int index = 667164753;
    int key = reversed ^ 0x27c42051;
    int length = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[length];
    for (int i = 0; i < length; i++) {
      int v = in[i];
      int mix = state ^ (key + index ^ state - seed);
      int t;
      if ((mix + index) * 507 < v) {
        // index - (index - seed) is seed.
        int u = index - (index - seed);
        t = u ^ mix + v + (u + key);
      } else {
        t = Integer.highestOneBit(seed) ^ key;
      }
      // Both five-bit amounts are reused: valueShift for the arithmetic shift of key and the
      // default case, mixShift for the rotate and the left shift.
      int valueShift = v & 0x1f;
      int mixShift = mix & 0x1f;
      index = t ^ (key >> valueShift ^ Integer.rotateRight(key, mixShift));
      key += index << (key & 0x1f) ^ index << mixShift;
      int sel = (Integer.lowestOneBit(key) ^ index) & 3;
      switch (sel) {
        case 0:
          // key ^ key cancels, so key becomes mix.
          key ^= key ^ mix;
          break;
        case 1:
          index ^= Integer.reverseBytes(mix);
          break;
        case 2:
          index ^= key;
          break;
        case 3:
          mix = index * key;
          break;
        default:
          key ^= (index >>> valueShift) + index * mix;
          break;
      }
      state = mix ^ ((v | index) ^ index & 0xaf) + ((key | mix) ^ key & 0x255);
      out[i] = Integer.rotateLeft(index, 9) ^ state ^ key;
    }
    return out;
  }

  /**
   * Mixes a single int with seed; four fixed rounds fold value into t and key.
   */
  public int mixInt(int value) {
    int key = seed ^ value;
    int acc = Integer.reverseBytes(key) ^ 0x27c42256;
    int valueShift = value & 0x1f;
    // Binds as (acc - (acc ^ key)) ^ ((667165270 >> valueShift) + rotateRight(667165270,
    // valueShift)).
    int mix = acc - (acc ^ key) ^ (667165270 >> valueShift) + Integer.rotateRight(667165270, valueShift);
    int index = 667165270 + (Integer.rotateRight(667165270, key & 0x1f) + (667165270 + value) * 567);
    int indexShift = index & 0x1f;
    // Signed test of key rotated by index's low five bits against mix; when it holds, key and
    // index are reset before the rounds.
    if (Integer.rotateRight(key, indexShift) > mix) {
      key = (mix + seed) * 263;
      index += Integer.rotateRight(key, indexShift);
    }
    Integer.highestOneBit(seed);
    int t = index ^ key;
    for (int r = 0; r < 4; r++) {
      t = t + value - ((index | index) ^ index & 0x14d);
      // t ^ t is 0, so key becomes 2 * key - t.
      key += key - t - (t ^ t);
    }
    return Integer.rotateLeft(index, 29) + t ^ key;
  }

  /**
   * Running sum of packed words like accumulateLongs, with a four-pass branch between key and
   * index.
   */
  public long[] accumulateLongsAlt(int[] in) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int index = 667164788;
    int key = reversed ^ 0x27c42074;
    int length = (in == null) ? 0 : Math.min(in.length, 32);
    long[] out = new long[length];
    long acc = 0L;
    for (int i = 0; i < length; i++) {
      // key - key is 0, so mix is state + in[i] + index.
      int mix = state + (key - key + (in[i] + index));
      // The grouped terms are 0 ^ 0, so state becomes mix.
      state = mix ^ (mix - mix ^ index - index);
      index -= (Integer.reverse(key) ^ index) + (state + key);
      for (int r = 0; r < 4; r++) {
        // (seed | state) with state's bits under 0x3ce xored out, compared signed with state.
        if (((seed | state) ^ state & 0x3ce) > state) {
          key += (state | state) ^ state & 0x31b;
        } else {
          index -= index ^ key;
        }
      }
      acc += (long) (Integer.rotateLeft(index, 2) ^ state ^ key) << 32 ^ index & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Running sum like accumulateLongs; a switch on state shifted by its own low bits picks how
   * index or state is adjusted.
   */
  public long[] accumulateLongsRotated(int[] in) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int index = 667165608;
    int key = reversed ^ 0x27c423a8;
    int length = (in == null) ? 0 : Math.min(in.length, 32);
    long[] out = new long[length];
    long acc = 0L;
    for (int i = 0; i < length; i++) {
      int v = in[i];
      // index - index is 0, so state becomes state - (state + v) * 211 - key * v - 2 * index.
      state = state + (index - index - (state + v) * 211) - key * v - (index + index);
      key = (key - (Integer.rotateRight(state, key & 0x1f) - key * index)) * state;
      // Unsigned shift binds before &: (state >>> (state & 0x1f)) & 3.
      int sel = state >>> (state & 0x1f) & 3;
      switch (sel) {
        case 0:
          index ^= Integer.reverse(v);
          index -= key >> (seed & 0x1f);
          break;
        case 1:
          index -= index >> (v & 0x1f) ^ (key + state) * 941;
          break;
        case 2:
          state = Integer.rotateRight(state, seed & 0x1f) ^ key - seed;
          break;
        default:
          state -= key ^ state;
          break;
      }
      acc += (long) (Integer.rotateLeft(index, 16) - key ^ state) << 32 ^ index & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Returns the gcd of two offset operands xored with a mix of state words; first, second and seed
   * salt the state.
   */
  public long gcdHash(int first, int second) {
    int key = first ^ second ^ seed;
    int acc = Integer.reverse(key) ^ 0x27c422db;
    int doubled = acc + acc;
    int sel = doubled * 257 & 3;
    switch (sel) {
      case 0:
        Integer.reverse(667165403);
        break;
      case 1:
        break;
      case 2:
        key -= Integer.bitCount(key) ^ key;
        break;
      default:
        acc = Integer.rotateLeft(acc, key & 0x1f) - doubled * 173;
        break;
    }
    int mix = acc - seed ^ (Integer.bitCount(key) ^ key);
    int t = mix - (mix * mix ^ ((acc | first) ^ acc & 0x166));
    int spread = t + (t + t);
    int low = key - (Integer.lowestOneBit(key) ^ acc);
    // Wrapped sum: holds for non-negative acc unless acc + first overflows, and for negative acc
    // only when the sum wraps.
    if (acc + first >= first) {
      int u = acc - first + (acc + spread);
      acc = Integer.rotateRight(u, spread & 0x1f) ^ u;
    } else {
      spread += seed * low;
    }
    int product = (low + spread) * 395;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and + 1 keeps both
    // operands at least 1; each offset adds 0..255 from a state word.
    long left = Math.abs((long) first) + (product & 0xff) + 1L;
    long right = Math.abs((long) second) + (spread & 0xff) + 1L;
    // Euclid's algorithm; the gcd is mixed with the state words
    while (true) {
      // Trace for left 12, right 18: the pair becomes (18, 12), then (12, 6), then (6, 0),
      // returning 6 xored with the mix; that int sign-extends, so a negative mix sets the whole
      // high half.
      long previous = left;
      left = right;
      if (left == 0L) {
        return previous ^ (product ^ Integer.rotateLeft(spread, 3) ^ acc);
      }
      right = previous % left;
    }
  }

  /**
   * Emits min(64, max(0, count)) longs from a chain salted by seed ^ count, with the countdown
   * reverseStep folded into each step.
   */
  public List<Long> hashLongListMixed(int count) {
    int key = seed ^ count;
    int bits = Integer.bitCount(key);
    int index = 667165310;
    int acc = bits ^ 0x27c4227e;
    List<Long> out = new ArrayList<>();
    int rounds = Math.min(64, Math.max(0, count));
    for (int step = 0; step < rounds; step++) {
      int reverseStep = rounds - 1 - step;
      int mix = index + ((Integer.highestOneBit(key) ^ index) + (key & 0x2d9 ^ (key | acc)));
      key = (acc ^ reverseStep) + (mix + acc) * 417;
      // Three passes, each rebuilding acc from t and mix shifted by seed's low five bits.
      for (int r = 0; r < 3; r++) {
        int t = acc ^ ((mix | reverseStep) ^ mix & 0x236 ^ ((mix | acc) ^ mix & 0x1c));
        acc = t + (mix << (seed & 0x1f) ^ t * t);
      }
      int u = acc ^ (mix + seed) * 661 - ((key | reverseStep) ^ key & 0x19);
      acc = u ^ (key >>> (key & 0x1f)) + key * u;
      // Multiplication binds first: 3 & (key * reverseStep); on the last step reverseStep is 0, so
      // the else branch runs.
      int sel = 3 & key * reverseStep;
      if (sel != 0) {
        // sel 1 subtracts (key + mix) * 293 less mix with bits 0x235 cleared; sel 2 and 3 subtract
        // key * key - (seed + key).
        index = mix - (sel != 1 ? key * key - (seed + key) : (key + mix) * 293 - ((mix | mix) ^ mix & 0x235));
      } else {
        index = mix + (key - reverseStep + (mix >>> (reverseStep & 0x1f)));
      }
      out.add(Long.valueOf((long) (Integer.rotateLeft(index, 4) + acc ^ key) << 32 ^ index & 0xffffffffL));
    }
    return out;
  }

  /**
   * Same token-counting scheme as countTrimmedStrings with its own chain; the hash enters as the
   * shift h & 0x1f and through Integer.reverse(h).
   */
  public Map<String, Integer> countTrimmedStringsAlt(String[] in) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int index = 667165699;
    int key = bits ^ 0x27c42403;
    int length = (in == null) ? 0 : Math.min(in.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < length; i++) {
      String s = in[i];
      int h = (s == null) ? 0 : s.hashCode();
      int mix = key >>> (index & 0x1f) ^ Integer.rotateLeft(state, seed & 0x1f);
      // Shift binds before xor: mix ^ (mix << (h & 0x1f)).
      key = (mix ^ mix << (h & 0x1f)) - ((state | state) ^ state & 0x2b7 ^ (Integer.reverse(seed) ^ index));
      index = ((index ^ state + index) - ((key | h) ^ key & 0x3b3) ^ Integer.rotateLeft(state, key & 0x1f) + (Integer.reverse(h) ^ state))
          + seed * key;
      String token = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(index, 19) - key ^ state) & 0x1f);
      Integer old = counts.get(token);
      int count = 1;
      if (old != null) {
        count = 1 + old.intValue();
      }
      counts.put(token, count);
    }
    return counts;
  }

  /**
   * Produces one output byte per input position (first 32), each the low eight bits of
   * (rotateLeft(index, 26) - adjust) ^ key.
   */
  public byte[] mixBytesXor(byte[] in, int keyIn) {
    int key = keyIn ^ seed;
    int bits = Integer.bitCount(key);
    int index = 667165336;
    int adjust = bits ^ 0x27c42298;
    int length = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[length];
    for (int i = 0; i < length; i++) {
      byte value = in[i];
      index ^= adjust * key ^ index + seed;
      adjust -= Integer.rotateLeft(key, seed & 0x1f);
      // Two passes, guard 2 then 1; guard itself is added into key.
      int guard = 2;
      do {
        adjust += index - index;
        key ^= key + guard + (seed ^ adjust);
      } while (--guard > 0);
      key -= (adjust + key) * 743 + ((adjust | index) ^ adjust & 0x10a);
      out[i] = (byte) (Integer.rotateLeft(index, 26) - adjust ^ key);
    }
    return out;
  }

  /**
   * Produces one output byte per input byte (first 32), salted by keyIn ^ seed.
   */
  public byte[] mixBytesRotated(byte[] in, int keyIn) {
    int key = keyIn ^ seed;
    Integer.reverseBytes(key);
    int length = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[length];
    int index = 667164775;
    for (int i = 0; i < length; i++) {
      byte value = in[i];
      int mix = key + key ^ (index ^ key);
      // value, sign-extended from byte, is xored with mix and subtracted from key.
      key -= mix ^ value;
      // Two passes, remaining 1 then 0; index * remaining adds index only on the first.
      for (int remaining = 1; remaining >= 0; remaining--) {
        index -= seed ^ key;
        key ^= key + key + index * remaining;
      }
      index ^= (mix + key) * 323 + Integer.rotateLeft(key, value & 0x1f);
      out[i] = (byte) (Integer.rotateLeft(index, 10) - mix ^ key);
    }
    return out;
  }

  /**
   * Like splitChunks, reads the first 64 chars last to first and cuts after a char when bits 0 and
   * 2 of the mixed word are both clear; the chunks rejoin to the reversed prefix.
   */
  public List<String> splitReversedChunks(String in) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int index = 667164985;
    int key = reversed ^ 0x27c42139;
    if (in == null) {
      in = "";
    }
    int length = Math.min(in.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int j = 0; j < length; j++) {
      char c = in.charAt(length - 1 - j);
      int mix = state ^ state + key + index * key;
      for (int r = 0; r < 2; r++) {
        // Two passes; key * mix equal to key sets mix to reverseBytes(index) ^ key.
        if (key * mix != key) {
          key ^= mix - index - (index - key);
        } else {
          mix = Integer.reverseBytes(index) ^ key;
        }
      }
      state = mix + ((index >>> (key & 0x1f)) + (key >> (index & 0x1f)));
      int doubled = key + key;
      int t = doubled * 305 - (index + seed) * 861;
      int shift = state & 0x1f;
      // Unsigned shift binds before &: two bits of key, starting at state's low five bits, choose
      // the case.
      int sel = key >>> shift & 3;
      // sel 0 gives t ^ (doubled + (state >>> (c & 0x1f))), sel 1 gives t - (state + c), sel 2 and
      // 3 give (t >> shift) ^ doubled * 365; key - key is 0, so (key + state) * 25 is then added.
      index = (sel != 0 ? sel != 1 ? t >> shift ^ doubled * 365 : t - (state + c) : t ^ doubled + (state >>> (c & 0x1f)))
          - (key - key - (key + state) * 25);
      sb.append(c);
      // & 5 tests bits 0 and 2 together.
      if (((Integer.rotateLeft(index, 22) + key ^ state) & 5) == 0) {
        chunks.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      chunks.add(sb.toString());
    }
    return chunks;
  }

  /**
   * Same shape as gcdHash, with offsets taken from spread and index.
   */
  public long gcdHashAlt(int first, int second) {
    int key = first ^ second ^ seed;
    int reversed = Integer.reverse(key);
    int index = 667165035;
    int acc = reversed ^ 0x27c4216b ^ (Integer.bitCount(667165035) ^ key);
    int mix = acc ^ (667165035 >> (acc & 0x1f)) + (acc - acc);
    int spread = ((key | 0x27c4216b) ^ 0x109) + mix * first;
    int t = mix ^ (Integer.lowestOneBit(spread) ^ mix);
    // Runs once, with remaining 0.
    for (int remaining = 0; remaining >= 0; remaining--) {
      if ((spread + 667165035) * 327 > 667165035) {
        spread ^= (seed + 667165035) * 395 - (Integer.reverse(spread) ^ 0x27c4216b);
      } else {
        t ^= Integer.reverseBytes(remaining) ^ 0x27c4216b;
      }
    }
    // Two passes; the index written in one pass feeds t in the next.
    for (int r = 0; r < 2; r++) {
      t ^= (index ^ t) - (t - spread);
      index = seed ^ t ^ t - spread;
    }
    int u = t - (spread ^ first ^ (Integer.highestOneBit(t) ^ spread));
    // Widening before Math.abs and + 1 keep both operands positive.
    long left = Math.abs((long) first) + (spread & 0xff) + 1L;
    long right = Math.abs((long) second) + (index & 0xff) + 1L;
    // Euclid's algorithm; the gcd is mixed with the state words
    while (true) {
      long previous = left;
      left = right;
      if (left == 0L) {
        return previous ^ (spread ^ Integer.rotateLeft(index, 10) ^ u);
      }
      right = previous % left;
    }
  }

  /**
   * Mixes value after passing it through Scrambler.scramble, using the scrambled int as salt, as
   * the comparison target and as a multiplier.
   */
  public int mixScrambled(int value) {
    int scrambled = new Scrambler().scramble(value);
    int key = Integer.reverseBytes(seed ^ scrambled) ^ 0x27c4220a;
    int state = seed;
    // The constant cancels, so index equals state, which is seed.
    int index = 667165194 - (667165194 - state);
    int mix = key + (state + index);
    int t = Integer.lowestOneBit(mix) ^ index ^ Integer.rotateLeft(index, index & 0x1f);
    int factor;
    if (Integer.rotateLeft(mix, t & 0x1f) == scrambled) {
      factor = seed * t;
    } else {
      factor = index - (seed + t) * 339;
    }
    int u = t + ((mix >>> (mix & 0x1f)) + scrambled * factor);
    // Evaluates as (rotateLeft(factor + 2 * mix - mix * factor, 11) - mix) ^ u.
    return Integer.rotateLeft(factor + (mix + mix - mix * factor), 11) - mix ^ u;
  }

  /**
   * gcd-based like gcdHash; the operand offsets are the low and high words masked to 0..255.
   */
  public long gcdHashShifted(int first, int second) {
    int key = first ^ second ^ seed;
    int acc = Integer.bitCount(key) ^ 0x27c42033;
    if (Integer.rotateLeft(667164723, acc & 0x1f) <= acc) {
      key = (key ^ ((0x27c42033 | first) ^ 0x12)) - (seed + 667165995);
    } else {
      acc ^= key * key;
    }
    int mix = 667164723 + key ^ seed * 667164723;
    int low = key + ((Integer.lowestOneBit(key) ^ acc) + (Integer.lowestOneBit(acc) ^ acc));
    int high = mix - seed ^ (acc + first) * 903;
    long left = Math.abs((long) first) + (low & 0xff) + 1L;
    long right = Math.abs((long) second) + (high & 0xff) + 1L;
    // Euclid's algorithm; the gcd is mixed with the state words
    while (true) {
      long previous = left;
      left = right;
      if (left == 0L) {
        // Binds as low ^ (rotateLeft(high, 25) - acc), sign-extended before the xor with previous.
        return previous ^ (low ^ Integer.rotateLeft(high, 25) - acc);
      }
      right = previous % left;
    }
  }

  /**
   * Prefix xor of packed words for the first 32 positions: out[i] is the xor of the words of steps
   * 0..i.
   */
  public long[] xorAccumulateLongs(int[] in) {
    int reversed = Integer.reverse(seed);
    int index = 667165452;
    int key = reversed ^ 0x27c4230c;
    int length = (in == null) ? 0 : Math.min(in.length, 32);
    long[] out = new long[length];
    long acc = 0L;
    for (int i = 0; i < length; i++) {
      int value = in[i];
      // mix is rebuilt from seed and index each step, so index carries the chain.
      int mix = (seed + index) * 283;
      // Regrouped, index becomes (index + key + 2 * mix - rotateLeft(mix, mix & 0x1f)) * 935.
      index = (index + (key + mix - Integer.rotateLeft(mix, mix & 0x1f)) + mix) * 935;
      int t = mix ^ index * mix;
      Integer.lowestOneBit(seed);
      key = mix * seed;
      for (int r = 0; r < 2; r++) {
        // Each pass sets key to 2 * key - 2 * index + seed.
        key += key - index - (index - seed);
      }
      // Packed word: high t ^ rotateLeft(index, 29) ^ key, low index.
      acc ^= (long) (t ^ Integer.rotateLeft(index, 29) ^ key) << 32 ^ index & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Counts trimmed-string tokens with five-bit hex tags like countTrimmedStrings, but folds each
   * string's hash into state first.
   */
  public Map<String, Integer> countTrimmedStringsHashed(String[] in) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int index = 667165541;
    int key = reversed ^ 0x27c42365;
    int length = (in == null) ? 0 : Math.min(in.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < length; i++) {
      String s = in[i];
      // A null element contributes hash 0; the hash enters through (h | state) before the other
      // xor terms.
      state += ((s == null ? 0 : s.hashCode()) | state) ^ state & 0x15 ^ (Integer.lowestOneBit(key) ^ state);
      // index - (state + index) is -state.
      int mix = index - (state + index);
      index = mix ^ (mix >>> (seed & 0x1f) ^ (Integer.lowestOneBit(key) ^ key));
      for (int r = 0; r < 4; r++) {
        // Four passes; once state is overwritten, the next comparison uses the new value.
        if ((index ^ key) > state) {
          state = Integer.highestOneBit(key) ^ key;
        } else {
          state += key;
        }
      }
      key ^= seed;
      // The tag is five bits printed as hex, so tokens end in 0 through 1f.
      String token = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(index, 29) + key ^ state) & 0x1f);
      Integer old = counts.get(token);
      int count = 1;
      if (old != null) {
        count = 1 + old.intValue();
      }
      counts.put(token, count);
    }
    return counts;
  }
}
