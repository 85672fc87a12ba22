/*
 * Deterministic hashing, scrambling, splitting, grouping and sorting routines that all mix in the
 * public seed field. Each method copies seed, and sometimes a tweak or length argument, into local
 * int registers such as state, low, high and mix. It then walks a bounded prefix of its input: 32
 * array elements, 64 characters, or 16 rows by 16 columns. Each element is folded into those
 * registers through rotations, byte or bit reversals, XORs and wrapping multiplies, and the result
 * is read off the final registers. No method writes any field, so calls can come in any order and
 * repeat for the same seed and arguments. The one outside call is mixInt's use of Mixer4. Null
 * arrays, strings and maps are treated as empty.
 */
package app.hash148;

import app.hash98.Mixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over integers, strings and arrays, all driven by {@link #seed}.
 * Inputs are truncated to a bounded length before being processed.
 */
public final class Mixer3 {

  /**
   * Every routine reads this field, often several times per call, so assigning a new value changes
   * all later outputs. It must stay fixed while a call runs if that call's result is to be
   * repeatable.
   */
  public int seed = 19678;
  public final long key;

  /**
   * Takes no arguments, so every new instance starts with the same seed from the field initializer
   * and the same key.
   */
  public Mixer3() {
    key = 648507080L;
  }

  /**
   * Combines two ints into a long. It derives left and right words from first, second and seed,
   * and picks one of four update modes from the rotated bit count. It then takes the gcd of two
   * positive longs built from the magnitudes of first and second plus the low bytes of left and
   * right. The gcd is XORed with a mix of left, right and tail.
   */
  public long mixPair(int first, int second) {
    int mixed = first ^ second ^ seed;
    int bits = Integer.bitCount(mixed) ^ 0x26a76f01;
    int left = mixed + ((0x26a76f01 ^ mixed) - (mixed + first) * 853);
    int right = Integer.lowestOneBit(first) ^ left;
    // The rotation amount comes from seed, so seed alone decides which bits of the count become
    // the mode. Mode 3 has no branch and leaves left and right unchanged.
    int mode = Integer.rotateRight(bits, seed & 0x1f) & 3;
    if (mode == 0) {
      right ^= left << (left & 0x1f);
    } else if (mode == 1) {
      left = right + first;
    } else if (mode == 2) {
      left += left * left;
    }
    // Shifts bind tighter than ^, so this is (right << n) ^ ((left + right) * 691).
    int tail = right << (right & 0x1f) ^ (left + right) * 691;
    // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a low
    // byte and 1 makes x and y each at least 1, so the returned gcd is at least 1.
    long x = Math.abs((long) first) + (left & 0xff) + 1L;
    long y = Math.abs((long) second) + (right & 0xff) + 1L;
    // Euclid's algorithm
    while (y != 0L) {
      // Worked case: x = 12 and y = 8 give remainder 4, then x = 8 and y = 4 give remainder 0,
      // leaving x = 4 when y reaches 0.
      long rest = x % y;
      x = y;
      y = rest;
    }
    // The int expression is sign-extended to long before the XOR, so a negative mix flips all 32
    // upper bits of the gcd as well.
    return x ^ (left ^ Integer.rotateLeft(right, 5) ^ tail);
  }

  /**
   * Folds up to 32 longs, in order, into one long. Each element is collapsed to an int and run
   * through three rounds that update high. A mix step then adjusts low, and state and high are
   * updated before the next element. A null or empty array skips the loop and packs the starting
   * registers.
   */
  public long hashLongs(long[] in) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int low = 648507083;
    int high = swapped ^ 0x26a76ecb;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    for (int i = 0; i < n; i++) {
      long w = in[i];
      // XORs the upper half into the lower half and keeps the low 32 bits: 0x0000000100000002
      // folds to 1 ^ 2 = 3.
      int folded = (int) (w ^ w >>> 32);
      for (int round = 0; round < 3; round++) {
        int left;
        int right;
        // The sum equals high exactly when low is 0, so only that case adds the folded input here.
        if (high + low == high) {
          high += folded;
          left = seed | low;
          right = low & 0x21e;
        } else {
          left = state | low;
          right = state & 0x19d;
        }
        high += left ^ right;
      }
      // Precedence makes this (high + (shift difference)) ^ reverseBytes(seed). The << amounts are
      // masked to five bits, as Java does for int shifts anyway.
      int mix = high + ((low << (seed & 0x1f)) - (high << (high & 0x1f))) ^ Integer.reverseBytes(seed);
      // mix - mix is 0, so this branch runs only when state is negative.
      if (mix - mix > state) {
        mix ^= Integer.rotateRight(low, mix & 0x1f);
        low ^= Integer.rotateRight(state, folded & 0x1f) + (state + mix) * 609;
      } else {
        low -= (state + folded) * 825;
      }
      int doubled = state + state;
      state = doubled ^ (doubled ^ mix ^ doubled + doubled);
      high = mix + (folded * state - (state - seed));
    }
    // Packs the result: << and & bind tighter than ^, so the upper 32 bits hold the rotated low,
    // high and state mix, and the lower 32 bits hold low read as unsigned. Masking with
    // 0xffffffffL stops low's sign from spilling into the upper half.
    return (long) (Integer.rotateLeft(low, 12) + high ^ state) << 32 ^ low & 0xffffffffL;
  }

  /**
   * Maps each of the first 32 ints to one output int at the same position. state, low and high
   * carry over between elements, so each output depends on all earlier inputs as well as its own.
   * A null array yields an empty array.
   */
  public int[] transformInts(int[] in) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int low = 648507415;
    int high = bits ^ 0x26a77017;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];
      int round = 4;
      // This do-while runs four times, with round equal to 4, 3, 2 and 1 in turn.
      do {
        if (Integer.rotateRight(low, round & 0x1f) < 12) {
          state += seed ^ high;
        } else {
          low += high ^ high;
        }
      } while (--round > 0);
      state = (state ^ (state ^ low)) + ((high + v) * 771 + Integer.rotateRight(high, seed & 0x1f));
      // A signed comparison, so a negative state ^ v falls to the else branch whenever high is
      // non-negative.
      if ((state ^ v) > high) {
        state ^= (state | high) ^ state & 0x2e1;
        low -= (state | high) ^ state & 0x2f4;
      } else {
        high = (Integer.bitCount(seed) ^ low) + (low >> (v & 0x1f));
      }
      low += Integer.reverseBytes(state) ^ state;
      // Only this combination is written out; low, high and state all feed the next element.
      out[i] = Integer.rotateLeft(low, 2) ^ state ^ high;
    }
    return out;
  }

  /**
   * Scrambles up to 32 bytes, one output byte per input byte. tweak is XORed into seed to form the
   * starting mix, so the same data with different tweaks gives different bytes. mix, low and high
   * chain from byte to byte.
   */
  public byte[] scrambleBytes(byte[] in, int tweak) {
    int mix = tweak ^ seed;
    int swapped = Integer.reverseBytes(mix);
    int low = 648507886;
    int high = swapped ^ 0x26a771ee;
    int len = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte current = in[i];
      int masked = low & 0x245 ^ (low | mix);
      int reduced = high - (Integer.highestOneBit(mix) ^ high);
      // The byte is sign-extended before bitCount, so byte -1 counts 32 set bits, not 8.
      int bits = Integer.bitCount(current) ^ reduced;
      high = reduced + ((seed | masked) ^ masked & 0x2f6) ^ Integer.rotateRight(masked, bits & 0x1f);
      low = masked - ((current + masked) * 627 - high * bits);
      mix = bits ^ (bits ^ bits ^ bits);
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(low, 24) - high ^ mix);
    }
    return out;
  }

  /**
   * Cuts the first 64 chars, in order, into consecutive pieces. A piece ends after any char at
   * which the two low bits of the final mix are both zero. The char is appended before that test,
   * so no piece is empty, and joining the pieces gives back the processed prefix.
   */
  public List<String> splitChunks(String s) {
    int state = seed;
    Integer.bitCount(state);
    if (s == null) {
      // A null string is treated as empty and yields an empty list.
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder curr = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int lowest = Integer.lowestOneBit(648507605);
      int mix = 0x850661ec ^ lowest;
      // This depends only on a constant and seed, so one branch is taken for every char of a call.
      int mode = 648507605 >>> (seed & 0x1f) & 3;
      if (mode == 0) {
        mix -= (mix + ch) * 753;
      } else if (mode == 1) {
        mix = lowest ^ 0x26a770d5;
      } else if (mode == 2) {
        state ^= mix - 648507605;
      } else {
        mix = (mix + 648507605) * 997;
        mix -= 648507605 << (state & 0x1f);
      }
      state -= Integer.highestOneBit(mix) ^ 0x26a770d5;
      curr.append(ch);
      // Precedence makes the test ((rotated constant - mix) ^ state) & 3.
      if (((Integer.rotateLeft(648507605, 1) - mix ^ state) & 3) == 0) {
        out.add(curr.toString());
        curr.setLength(0);
      }
    }
    // Flushes a trailing piece that never reached a boundary, so no processed char is lost.
    if (curr.length() > 0) {
      out.add(curr.toString());
    }
    return out;
  }

  /**
   * Counts the first 64 chars, read from last to first, into a 12-bucket array. Each char adds
   * between 1 and 4 to one bucket, so the buckets total between n and 4n: 10 chars give a total
   * from 10 to 40. An empty or null string returns 12 zeros.
   */
  public int[] bucketCounts(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int low = 648508070;
    int high = reversed ^ 0x26a772a6;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[12];
    for (int i = 0; i < n; i++) {
      // Reads backwards: for n = 3 the loop visits indices 2, 1 and 0.
      char c = s.charAt(n - 1 - i);
      for (int round = 0; round < 4; round++) {
        high = Integer.rotateLeft(high, low & 0x1f);
      }
      Integer.reverseBytes(state);
      low = state ^ c;
      state += low ^ low ^ Integer.rotateRight(low, c & 0x1f);
      high = (low >> (state & 0x1f)) - (c + state) * 911;
      // Clearing the sign bit keeps the index in 0..11. A mixed value of -5 becomes 2147483643,
      // and 2147483643 % 12 = 3. The added weight (high & 3) + 1 is 1 to 4.
      buckets[((Integer.rotateLeft(low, 5) + high ^ state) & 0x7fffffff) % 12] += (high & 3) + 1;
    }
    return buckets;
  }

  /**
   * Folds up to 32 longs, in order, into a packed long. Each element enters only through the low
   * five bits of its folded halves, which set a shift amount in the first step. The later mode
   * switch and three rounds are driven by the running registers. The final registers are packed as
   * in hashLongs.
   */
  public long foldLongs(long[] in) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int low = 648507429;
    int high = bits ^ 0x26a77025;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    for (int i = 0; i < n; i++) {
      long t = in[i];
      // Precedence reads this as (low * state) ^ (state << n), where n comes from the element's
      // folded halves.
      low = low * state ^ state << ((int) (t ^ t >>> 32) & 0x1f);
      int mode = high + high & 3;
      if (mode == 0) {
        low -= low << (state & 0x1f);
      } else if (mode == 1) {
        high = (low << (low & 0x1f)) + (low - low);
      } else if (mode == 2) {
        state = (low - low) ^ (high << (low & 0x1f));
      } else {
        state = Integer.rotateLeft(state, low & 0x1f) ^ (high + low);
      }
      int next = (high + high) * 53 - Integer.rotateRight(state, state & 0x1f);
      for (int round = 0; round < 3; round++) {
        // ((state | state) ^ state & 0x3da) is compared with round 0, 1 and 2, so one state value
        // can take different branches in successive rounds.
        if (((state | state) ^ state & 0x3da) >= round) {
          state -= (Integer.reverse(state) ^ state) + (low >> (state & 0x1f));
        } else {
          low ^= Integer.highestOneBit(state) ^ low;
        }
      }
      high = next - Integer.rotateRight(state, low & 0x1f);
    }
    // Upper word: (rotated low + high) ^ state. Lower word: low as unsigned.
    return (long) (Integer.rotateLeft(low, 21) + high ^ state) << 32 ^ low & 0xffffffffL;
  }

  /**
   * Builds a 13-bucket histogram over the first 64 chars, read from last to first. Each char adds
   * 1 to 4 to the bucket chosen from low, the char-specific result and state. low and state carry
   * across chars, so reordering the string changes the histogram.
   */
  public int[] hashHistogram(String s) {
    int state = seed;
    Integer.reverseBytes(state);
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] h = new int[13];
    int low = 648507733;
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      // c & 0x1f sets the rotation, so chars that differ by a multiple of 32 rotate equally but
      // still differ through the (low + c) * 207 term.
      int spun = Integer.rotateLeft(low, c & 0x1f) ^ (low + c) * 207;
      state = (state + state) * 261 ^ Integer.rotateLeft(spun, spun & 0x1f);
      int mix = spun + (state + state) * 107;
      int round = 3;
      // Runs three times, with round equal to 3, 2 and 1.
      do {
        mix += (mix + low) * 377 - state * c;
        low -= (state | round) ^ state & 0x1ca ^ (mix ^ state);
      } while (--round > 0);
      int result = mix + (Integer.reverse(c) ^ mix ^ state * low);
      // The sign bit is cleared before % 13, so the index stays in 0..12.
      h[((Integer.rotateLeft(low, 28) + result ^ state) & 0x7fffffff) % 13] += (result & 3) + 1;
    }
    return h;
  }

  /**
   * Digests up to 32 longs, in order. Each long is folded to an int that picks one of three
   * updates, and then high, state and low are adjusted before the packing.
   */
  public long digestLongs(long[] in) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int low = 648507528;
    int high = swapped ^ 0x26a77088;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    for (int i = 0; i < n; i++) {
      long t = in[i];
      int v = (int) (t ^ t >>> 32);
      // Parsed as (high + v) & 3. Values 2 and 3 both fall to the final branch.
      int mode = high + v & 3;
      if (mode == 0) {
        state -= (Integer.reverseBytes(seed) ^ high) - (state + state) * 923;
      } else if (mode == 1) {
        high = (high >>> (high & 0x1f)) + Integer.rotateLeft(state, low & 0x1f);
      } else {
        high ^= low - state;
      }
      // Precedence makes this high -= (state >>> n) ^ (low + low).
      high -= state >>> (v & 0x1f) ^ low + low;
      state ^= (seed | low) ^ low & 0x230;
      low += Integer.rotateLeft(low, high & 0x1f);
    }
    return (long) (Integer.rotateLeft(low, 15) ^ state ^ high) << 32 ^ low & 0xffffffffL;
  }

  /**
   * Transforms up to 32 ints and then sorts the transformed values, ascending by default or
   * descending when asked. The sort runs after all transforms, so the output order no longer
   * follows input positions.
   */
  public int[] sortInts(int[] in, boolean descending) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int low = 648507188;
    int high = swapped ^ 0x26a76f34;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = in[i];
      int product = low * x;
      int y = product - ((seed | product) ^ product & 0x351 ^ ((state | high) ^ state & 0x3a3));
      for (int round = 0; round < 2; round++) {
        // The product wraps, so this is a comparison of 32-bit values: y = -1 gives 1 >= -1 and
        // takes the first branch.
        if (y * y >= y) {
          state += y;
        } else {
          y += high - seed - (y - state);
        }
      }
      low = y ^ (high ^ x);
      state = (low + high) * 381 - (state + high);
      high ^= state - x - high * state;
      out[i] = Integer.rotateLeft(low, 9) - high ^ state;
    }

    // Insertion sort: larger values, or smaller ones when descending, shift right by one until
    // current fits. The strict comparison keeps equal values in their original relative order.
    // Ascending [3, 1, 2] becomes [1, 3, 2] at i = 1 and [1, 2, 3] at i = 2.
    for (int i = 1; i < n; i++) {
      int current = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < current : out[j] > current)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = current;
    }
    return out;
  }

  /**
   * Chains up to 32 longs from last to first into a packed long. Each element is folded to an int
   * v that drives the spun and mix values and doubles-and-adds into high. The branch is chosen by
   * comparing the wrapping product low * high with v.
   */
  public long chainLongs(long[] in) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int low = 648507988;
    int high = reversed ^ 0x26a77254;
    int length = (in == null) ? 0 : Math.min(in.length, 32);
    for (int i = 0; i < length; i++) {
      // Index length - 1 - i walks the processed prefix backwards, so with 40 inputs it reads
      // elements 31 down to 0.
      long raw = in[length - 1 - i];
      int v = (int) (raw ^ raw >>> 32);
      int base = low + state - (high + high);
      int spun = base ^ (base ^ v) - Integer.rotateLeft(base, seed & 0x1f);
      int mix = spun ^ spun - v;
      high += high + v;
      low = mix - high - (mix ^ Integer.reverse(mix));
      if (low * high != v) {
        int merged = v | low;
        // high is rebuilt from merged = v | low, low's reversed bytes and state. Operator
        // precedence groups ^ after + and -.
        high = high + (((high | low) ^ high & 0xdb) - (low & 0x85 ^ merged)) ^ (Integer.reverseBytes(low) ^ state) - (merged ^ low & 0x172);
      } else {
        state += (high + state) * 357;
      }
    }
    return (long) (Integer.rotateLeft(low, 10) + high ^ state) << 32 ^ low & 0xffffffffL;
  }

  /**
   * Like sortInts, it transforms up to 32 ints and then insertion-sorts the results, but with its
   * own per-element mixing. Here each input enters through its bit count and the (mix + v)
   * product.
   */
  public int[] transformSorted(int[] in, boolean descending) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int low = 648507946;
    int high = reversed ^ 0x26a7722a;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];
      for (int round = 0; round < 3; round++) {
        // The product wraps, so equality with state is checked on 32-bit values.
        if ((seed + state) * 403 != state) {
          low ^= Integer.bitCount(v) ^ state ^ seed + low;
        } else {
          low = high >> (high & 0x1f);
        }
      }
      int mix = state + ((seed + low) * 319 + ((high | low) ^ high & 0x19b));
      high ^= (high + mix) * 813;
      state = low - low - (mix + v) * 105;
      // Four rounds rotate state into high and low into state. shift is recomputed from low each
      // round, but low does not change inside this loop.
      for (int round = 0; round < 4; round++) {
        int shift = low & 0x1f;
        high += Integer.rotateLeft(state, shift);
        state += Integer.rotateLeft(low, seed & 0x1f) - Integer.rotateLeft(low, shift);
      }
      out[i] = Integer.rotateLeft(low, 19) + high ^ state;
    }

    // Stable insertion sort as in sortInts; with descending true, [1, 3, 2] becomes [3, 2, 1].
    for (int i = 1; i < n; i++) {
      int current = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < current : out[j] > current)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = current;
    }
    return out;
  }

  /**
   * Generates a list of packed longs whose length is len clamped to 0..64. len also seeds mix and
   * high, so the list for one length need not be a prefix of the list for a longer one.
   */
  public List<Long> longSequence(int len) {
    int mix = seed ^ len;
    int swapped = Integer.reverseBytes(mix);
    int low = 648507291;
    int high = swapped ^ 0x26a76f9b;
    List<Long> out = new ArrayList<>();
    // Clamping: a negative len gives an empty list and 100 gives 64 entries.
    int n = Math.min(64, Math.max(0, len));
    for (int i = 0; i < n; i++) {
      int shift = high & 0x1f;
      int base = low + (high >> shift);
      low = base ^ (mix + high) * 881 - (high << (base & 0x1f)) ^ Integer.rotateRight(high, shift);
      int next = (mix ^ mix + mix - (high + high) * 673) - (high << shift);
      high ^= high * next - (Integer.bitCount(seed) ^ high);
      mix = next - (seed * next - (low + low));
      // Each entry packs (rotated low ^ mix ^ high) above low read as unsigned. Boxing to Long
      // happens on add.
      out.add((long) (Integer.rotateLeft(low, 23) ^ mix ^ high) << 32 ^ low & 0xffffffffL);
    }
    return out;
  }

  /**
   * Sorts up to 32 ints, read from last to first, into at most 9 buckets keyed 0..8. Each stored
   * value is v ^ high, not v itself. The TreeMap returns keys in ascending order. Each list holds
   * its values in reverse input order, and buckets that received nothing are absent.
   */
  public Map<Integer, List<Integer>> groupByHash(int[] data) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int low = 648507891;
    int high = reversed ^ 0x26a771f3;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int idx = 0; idx < n; idx++) {
      int v = data[n - 1 - idx];
      int mix = (high ^ state) - Integer.rotateRight(low, state & 0x1f);
      low -= Integer.rotateLeft(low, seed & 0x1f) + (low - seed);
      state = mix - (high ^ low ^ Integer.rotateRight(low, high & 0x1f));
      if (((state | seed) ^ state & 0x17c) >= state) {
        low ^= low * high ^ high >>> (low & 0x1f);
      } else {
        high = Integer.bitCount(seed) ^ state;
      }
      // The cleared sign bit keeps the remainder non-negative, so keys stay in 0..8.
      int bucket = ((Integer.rotateLeft(low, 2) ^ state ^ high) & 0x7fffffff) % 9;
      // A list is created on a bucket's first use, so every list in the result is non-empty.
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      list.add(v ^ high);
    }
    return groups;
  }

  /**
   * Scrambles up to 32 bytes with shift XORed into seed. spun goes through two rounds, then a
   * three-pass loop with pass equal to 3, 2 and 1 adjusts mix or low. The low byte of the final
   * mix is written out.
   */
  public byte[] scrambleBytesB(byte[] data, int shift) {
    int mix = shift ^ seed;
    int bits = Integer.bitCount(mix);
    int low = 648507741;
    int high = bits ^ 0x26a7715d;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte current = data[i];
      // current & 0x1f uses the sign-extended byte, but its low five bits are the byte's own, so
      // -1 rotates by 31.
      int spun = high ^ seed * high + Integer.rotateLeft(low, current & 0x1f) ^ (Integer.reverseBytes(mix) ^ low ^ mix + mix);
      for (int round = 0; round < 2; round++) {
        spun ^= low * low ^ Integer.rotateRight(spun, low & 0x1f);
      }
      // lowestOneBit of a zero byte is 0, and of a negative byte it is the lowest set bit of the
      // sign-extended value.
      high = spun - (Integer.lowestOneBit(current) ^ mix);
      int pass = 3;
      do {
        if (high + pass > mix) {
          mix -= (seed | mix) ^ mix & 0x57;
        } else {
          low -= Integer.rotateRight(high, pass & 0x1f);
        }
      } while (--pass > 0);
      out[i] = (byte) (Integer.rotateLeft(low, 5) - high ^ mix);
    }
    return out;
  }

  /**
   * Rescales up to 32 doubles. Each output is the input times an integer factor from 1 to 128,
   * divided by |square| + 1, which is at least 1. Zero stays zero, NaN stays NaN and an infinite
   * input stays infinite.
   */
  public double[] scaleDoubles(double[] in) {
    int state = seed;
    Integer.bitCount(state);
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];
    int low = 648507994;
    for (int i = 0; i < n; i++) {
      // The cast keeps the low 32 bits of the IEEE 754 pattern, so inputs such as 1.0 or 2.0 feed
      // bits = 0.
      int bits = (int) Double.doubleToLongBits(in[i]);
      // Unsigned shift by state's low five bits; a state with those bits zero leaves low
      // unshifted.
      int shifted = low >>> (state & 0x1f);
      int square = shifted * shifted;
      for (int round = 0; round < 4; round++) {
        state -= (shifted + square) * 247;
      }
      int mode = Integer.rotateLeft(shifted, state & 0x1f) & 3;
      if (mode == 0) {
        state = shifted ^ bits;
      } else if (mode == 1) {
        int diff = square - bits;
        shifted += diff + diff;
      } else {
        state -= Integer.rotateLeft(square, shifted & 0x1f);
      }
      int scaled = (shifted + seed) * 445;
      low = scaled - (bits + scaled) * 779;
      // Math.abs is applied after the cast to double, so square = Integer.MIN_VALUE gives
      // 2147483648 and the divisor stays positive.
      out[i] = in[i] * (((Integer.rotateLeft(low, 15) + square ^ state) & 0x7f) + 1.0) / (Math.abs((double) square) + 1.0);
    }
    return out;
  }

  /**
   * Returns running totals for up to 32 ints. Each step computes a packed long from the evolving
   * registers and subtracts it from running, so out[i] is minus the sum of the first i + 1 packed
   * words, wrapping on long overflow. Packed words 5 and 7 would give [-5, -12].
   */
  public long[] cumulativeLongs(int[] in) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int low = 648507654;
    int high = swapped ^ 0x26a77106;
    int len = (in == null) ? 0 : Math.min(in.length, 32);
    long[] out = new long[len];
    long running = 0L;
    for (int i = 0; i < len; i++) {
      int val = in[i];
      // The product wraps, and its low two bits choose the branch.
      int mode = (state + state) * 525 & 3;
      if (mode == 0) {
        high += (state ^ val) - (low >> (val & 0x1f));
      } else if (mode == 1) {
        state = Integer.rotateLeft(low, low & 0x1f);
      } else if (mode == 2) {
        high ^= low * state ^ Integer.rotateRight(state, state & 0x1f);
      } else if (mode == 3) {
        state += seed + state;
      } else {
        low -= low + val;
      }
      int left = low - (low * low ^ (state + state) * 821);
      int right = state - seed * high;
      right += left * right ^ (Integer.lowestOneBit(val) ^ right);
      left = (right | right) ^ right & 0x61;
      low = right + seed - (left ^ high) ^ right * seed;
      state = Integer.rotateLeft(high, low & 0x1f) + (seed + high) * 453;
      // The packed word (rotated low ^ state ^ high above unsigned low) is subtracted, not added.
      running -= (long) (Integer.rotateLeft(low, 9) ^ state ^ high) << 32 ^ low & 0xffffffffL;
      out[i] = running;
    }
    return out;
  }

  /**
   * Splits the first 64 chars, read from last to first, into pieces. A piece ends when the low
   * three bits of the final mix are zero. Because reading is reversed, each piece holds reversed
   * text: "abc" kept whole would come back as "cba". Joining the pieces gives the reversed prefix.
   */
  public List<String> splitWords(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int low = 648507692;
    int high = bits ^ 0x26a7712c;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      int mix = low - Integer.rotateRight(low, low & 0x1f);
      for (int round = 0; round < 3; round++) {
        // The product wraps, so a large mix may compare as negative and take the first branch.
        if ((mix + mix) * 627 <= high) {
          high += seed + mix + ((high | high) ^ high & 0x96);
        } else {
          mix ^= Integer.lowestOneBit(mix);
        }
      }
      // state is multiplied by the char's code, so a NUL char resets state to zero before the
      // subtraction.
      state = state * c - (mix ^ mix);
      low = mix - ((Integer.lowestOneBit(state) ^ mix) - ((mix | c) ^ mix & 0x7d));
      int mode = state << (high & 0x1f) & 3;
      if (mode == 0) {
        high += high * low;
      } else if (mode == 1) {
        low += (seed + high) * 723;
      } else {
        state -= state ^ c ^ Integer.rotateRight(low, c & 0x1f);
      }
      int next = high - ((state | state) ^ state & 0x13f);
      high = next - (((state | low) ^ state & 0x2c1) - (Integer.reverse(state) ^ next));
      cur.append(c);
      // An & 7 test ends a piece on about one char in eight for evenly spread bits.
      if (((Integer.rotateLeft(low, 3) + high ^ state) & 7) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Copies a map into a new LinkedHashMap whose keys are prefix + original key + a hex tag mixed
   * from the key's hashCode and the running registers. Entries keep the source map's iteration
   * order. A null map returns an empty map and a null prefix counts as empty.
   */
  public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int low = 648507314;
    int high = swapped ^ 0x26a76fb2;
    Map<String, String> result = new LinkedHashMap<>();
    if (map == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      // String.valueOf turns a null key into "null", so hashCode is then taken from that text.
      String name = String.valueOf(entry.getKey());
      int hash = name.hashCode();
      state += low;
      int mix = high + Integer.rotateRight(low, low & 0x1f);
      int round = 3;
      // Three rounds, with round equal to 3, 2 and 1.
      do {
        if (((low | round) ^ low & 0x1a7) != round) {
          state = state & 0xd8 ^ (state | hash) ^ (low + state) * 271;
        } else {
          low += Integer.rotateLeft(mix, state & 0x1f);
        }
      } while (--round > 0);
      int next = mix ^ (state ^ state) - (low - low);
      low ^= state * next + (hash + low) * 749;
      high = next ^ Integer.highestOneBit(next);
      for (int pass = 0; pass < 3; pass++) {
        high ^= Integer.lowestOneBit(state) ^ state;
        low += Integer.rotateLeft(state, seed & 0x1f) + ((seed | low) ^ low & 0x305);
      }
      // toHexString prints the int as unsigned without leading zeros: -1 gives "ffffffff" and 255
      // gives "ff". If two entries produce the same key, the later put replaces the earlier one.
      // Values go through String.valueOf, so a null value is stored as "null".
      result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(low, 10) + high ^ state), String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Splits the first 64 chars, in order, into pieces returned as an array. A piece ends where the
   * low two bits of ((rotated low - high) ^ state) are zero. Pieces are never empty and join back
   * to the processed prefix.
   */
  public String[] splitTokens(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int low = 648507826;
    int high = reversed ^ 0x26a771b2;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      // Two rounds either lower low by state + c or grow state, depending on a signed comparison
      // with low.
      for (int j = 0; j < 2; j++) {
        if ((Integer.highestOneBit(high) ^ state) >= low) {
          low -= state + c;
        } else {
          state += seed + state + Integer.rotateRight(low, low & 0x1f);
        }
      }
      state += high ^ c;
      high += Integer.rotateRight(state, seed & 0x1f);
      // Precedence makes this (seed + high) ^ (high >> n).
      low = seed + high ^ high >> (seed & 0x1f);
      cur.append(c);
      if (((Integer.rotateLeft(low, 5) - high ^ state) & 3) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Produces running totals of length min(in.length, 32). acc and mix evolve from seed and a fixed
   * constant, and each step subtracts a packed word from running.
   */
  public long[] prefixSumLongs(int[] in) {
    int mix = Integer.reverseBytes(seed) ^ 0x26a77115;
    int len = (in == null) ? 0 : Math.min(in.length, 32);
    long[] out = new long[len];
    long running = 0L;
    for (int i = 0; i < len; i++) {
      int v = in[i];
      int product = 648507669 * mix;
      // Parsed as (product ^ (seed + product)) minus a constant term.
      int acc = (product ^ seed + product) - (Integer.lowestOneBit(648507669) ^ 0x26a77115);
      mix += Integer.lowestOneBit(acc) ^ acc;
      if (((acc | acc) ^ acc & 0x30b) < 648507669) {
        int shift = acc & 0x1f;
        mix = mix - ((acc << (mix & 0x1f)) - (648507669 >> shift)) - (acc >> shift);
      } else {
        acc ^= mix - 648507669;
      }
      // The lower half of each packed word is the same constant every step; only the upper half,
      // (acc ^ (rotated constant + mix)), varies.
      running -= (long) (acc ^ Integer.rotateLeft(648507669, 5) + mix) << 32 ^ 648507669 & 0xffffffffL;
      out[i] = running;
    }
    return out;
  }

  /**
   * Rescales up to 32 doubles as in scaleDoubles, but the factor and divisor come only from the
   * registers, which evolve from seed and position. Each output is in[i] times 1 to 128, divided
   * by |high| + 1.
   */
  public double[] scaleDoublesB(double[] in) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int low = 648507388;
    int high = swapped ^ 0x26a76ffc;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(in[i]);
      int mix = high - Integer.rotateRight(low, seed & 0x1f);
      state += Integer.reverseBytes(state) ^ state ^ seed + mix;
      for (int round = 0; round < 4; round++) {
        // Four rounds of mix += mix ^ state; the additions wrap on overflow.
        mix += mix ^ state;
      }
      low ^= (low ^ seed) + (low + low);
      int next = Integer.rotateLeft(low, seed & 0x1f) + (mix + seed) * 161;
      high = next + next;
      // high is twice next, so the divisor |high| + 1 is always an odd whole number, at least 1.
      out[i] = in[i] * (((Integer.rotateLeft(low, 5) + high ^ state) & 0x7f) + 1.0) / (Math.abs((double) high) + 1.0);
    }
    return out;
  }

  /**
   * Splits the first 64 chars, in order, ending a piece when bit 1 of ((rotated low - high) ^
   * state) is clear. Pieces are non-empty and join back to the processed prefix.
   */
  public String[] splitTokensB(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int low = 648507781;
    int high = bits ^ 0x26a77185;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      high = Integer.rotateRight(high, state & 0x1f);
      // The & 3 result is 0..3, and each value has its own branch.
      int mode = (Integer.highestOneBit(low) ^ high) & 3;
      if (mode == 0) {
        low -= (state | high) ^ state & 0x25d;
      } else if (mode == 1) {
        state ^= Integer.bitCount(low);
      } else if (mode == 2) {
        low -= low - low;
      } else if (mode == 3) {
        state ^= Integer.rotateLeft(high, c & 0x1f);
      } else {
        low += Integer.reverseBytes(state) ^ high;
      }
      // Arithmetic shift keeps low's sign; the char's low five bits set the amount.
      int shifted = low >> (c & 0x1f);
      low = shifted + ((high + c) * 477 ^ (shifted ^ shifted));
      cur.append(c);
      if (((Integer.rotateLeft(low, 17) - high ^ state) & 2) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Maps up to 32 ints position by position. The branch test (state + state) * 11 >= state uses
   * wrapping arithmetic, and state is never reassigned after setup, so every element takes the
   * same branch in one call.
   */
  public int[] mixIntsB(int[] in) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int low = 648507866;
    int high = reversed ^ 0x26a771da;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];
      int base = high + ((high | seed) ^ high & 0x110) ^ low >>> (low & 0x1f);
      int mix;
      if ((state + state) * 11 >= state) {
        mix = base + (state * low ^ state - base);
        low -= mix - low + (low + state);
      } else {
        mix = base + (Integer.bitCount(seed) ^ base);
      }
      // Precedence makes this mix ^ (v + low).
      high = mix ^ v + low;
      low = low - (Integer.reverseBytes(low) ^ low) ^ high * high - (high - seed);
      out[i] = Integer.rotateLeft(low, 3) ^ state ^ high;
    }
    return out;
  }

  /**
   * Splits the first 64 chars, read from last to first, ending a piece when the lowest bit of the
   * final mix is zero. Pieces hold reversed text and join to the reversed prefix.
   */
  public String[] splitTokensC(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int low = 648507369;
    int high = bits ^ 0x26a76fe9;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      // The product wraps, so the comparison with 19 is on 32-bit signed values.
      if ((low + high) * 139 > 19) {
        low = high >> (state & 0x1f);
      } else {
        high += Integer.highestOneBit(high) ^ low;
      }
      Integer.rotateLeft(high, state & 0x1f);
      int shifted = seed + low;
      // Precedence groups this as (state ^ (product - rotated state)) ^ (shifted - seed).
      state = state ^ (low + low) * 917 - Integer.rotateRight(state, c & 0x1f) ^ shifted - seed;
      high = Integer.rotateRight(shifted, shifted & 0x1f);
      cur.append(c);
      if (((Integer.rotateLeft(low, 14) + high ^ state) & 1) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Pair mixer in the style of mixPair: a bit-reversed blend of the inputs picks one of the mode
   * branches. Then the gcd of |first| and |second|, each raised by a low byte plus 1, is XORed
   * with mix, rotated low and tail.
   */
  public long mixPairB(int first, int second) {
    int mixed = first ^ second ^ seed;
    int reversed = Integer.reverse(mixed);
    int low = 648507435;
    int high = reversed ^ 0x26a7702b;
    int base = mixed + ((seed ^ 0x26a7702b) - (Integer.reverseBytes(mixed) ^ mixed)) + (Integer.reverse(first) ^ high);
    int mix = base - (Integer.highestOneBit(first) ^ base);
    for (int round = 0; round < 2; round++) {
      mix += reversed - Integer.rotateLeft(mix, mix & 0x1f);
    }
    // The rotation comes from mix's low five bits, so the mode depends on the inputs and seed.
    int mode = 648507435 >>> (mix & 0x1f) & 3;
    if (mode == 0) {
      mix = high + first;
    } else if (mode == 1) {
      low = 0x26a77020 ^ (seed | 0x26a7702b);
    } else if (mode == 2) {
      low = high + first;
    } else if (mode == 3) {
      mix ^= mix ^ first;
    } else {
      mix = Integer.rotateRight(648507435, seed & 0x1f);
    }
    int tail = high + (mix + mix) * 35;
    // As in mixPair, both operands are at least 1 before the gcd loop.
    long x = Math.abs((long) first) + (mix & 0xff) + 1L;
    long y = Math.abs((long) second) + (low & 0xff) + 1L;
    // Euclid's algorithm
    while (y != 0L) {
      long rest = x % y;
      x = y;
      y = rest;
    }
    // Precedence makes this mix ^ (rotateLeft(low, 12) - tail), sign-extended to long before XOR
    // with the gcd.
    return x ^ (mix ^ Integer.rotateLeft(low, 12) - tail);
  }

  /**
   * Splits the first 64 chars, in order, ending a piece when the lowest bit of ((rotated low -
   * high) ^ product) is zero. product and high evolve per char, so boundaries depend on the whole
   * earlier prefix as well as seed.
   */
  public List<String> splitChunksC(String s) {
    int reversed = Integer.reverse(seed);
    int low = 648507623;
    int high = reversed ^ 0x26a770e7;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder acc = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int base = low - low ^ (Integer.highestOneBit(high) ^ low);
      int product = base * high;
      for (int round = 0; round < 4; round++) {
        // The ^ result is a signed int, so any negative value counts as <= 20.
        if ((product ^ base) <= 20) {
          high += product * product;
        } else {
          product += (product + round) * 391;
        }
      }
      high ^= Integer.rotateLeft(high, high & 0x1f);
      low = base ^ product + product;
      Integer.highestOneBit(seed);
      for (int round = 0; round < 4; round++) {
        // Each round sets low to -product, because low - (low + product) wraps to exactly
        // -product, so four rounds end at the same value.
        low -= low + product;
      }
      acc.append(c);
      if (((Integer.rotateLeft(low, 30) - high ^ product) & 1) == 0) {
        out.add(acc.toString());
        acc.setLength(0);
      }
    }
    if (acc.length() > 0) {
      out.add(acc.toString());
    }
    return out;
  }

  /**
   * Rescales up to 32 doubles. The low 32 bits of each input's bit pattern feed the shift, and the
   * result is in[i] times 1 to 128, divided by |high| + 1.
   */
  public double[] mixDoublesB(double[] in) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int low = 648507634;
    int high = reversed ^ 0x26a770f2;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(in[i]);
      Integer.rotateLeft(state, seed & 0x1f);
      for (int round = 0; round < 4; round++) {
        state ^= (high >>> (seed & 0x1f)) + (low + low);
      }
      int shift = bits & 0x1f;
      int spun = high - Integer.rotateLeft(high, shift);
      int mix = spun ^ (low << shift ^ (spun ^ state)) ^ (low ^ seed) + (seed + low);
      low -= state - mix;
      int pass = 1;
      // The post-decrement means the body runs once, with pass already 0 inside.
      while (pass-- > 0) {
        int base = low - bits + (mix - seed);
        int step = mix + pass;
        low = base ^ step * 525 + step * 771;
      }
      high = mix - (Integer.lowestOneBit(low) ^ state);
      out[i] = in[i] * (((Integer.rotateLeft(low, 12) ^ state ^ high) & 0x7f) + 1.0) / (Math.abs((double) high) + 1.0);
    }
    return out;
  }

  /**
   * Hashes an int matrix limited to 16 rows and 16 columns per row into a packed long. Rows are
   * visited in order and cells left to right. Null rows are skipped and short rows use their own
   * length, so a ragged matrix is fine.
   */
  public long hashMatrix(int[][] rows) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int low = 648507102;
    int high = reversed ^ 0x26a76ede;
    int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int row = 0; row < rowCount; row++) {
      int[] cells = rows[row];
      if (cells != null) {
        int columnCount = Math.min(cells.length, 16);
        for (int column = 0; column < columnCount; column++) {
          int cell = rows[row][column];
          int pass = 1;
          // Runs exactly once, with pass equal to 0 in the body.
          while (pass-- > 0) {
            if ((Integer.highestOneBit(low) ^ state) >= pass) {
              low ^= Integer.highestOneBit(seed) ^ state ^ seed * state;
            } else {
              high ^= Integer.bitCount(state) ^ low ^ state + pass;
            }
          }
          int mix = high - ((low | low) ^ low & 0x272 ^ (state ^ state));
          for (int round = 0; round < 4; round++) {
            if ((Integer.lowestOneBit(seed) ^ low) >= mix) {
              state += state - mix;
            } else {
              low ^= (state + mix) * 877;
            }
          }
          // The cell enters here through its reversed bytes, after the two rounds that use only
          // the registers.
          low += Integer.reverseBytes(cell) ^ state;
          high = mix + mix + mix;
        }
      }
    }
    return (long) (Integer.rotateLeft(low, 29) ^ state ^ high) << 32 ^ low & 0xffffffffL;
  }

  /**
   * Rescales up to 32 doubles. Each step builds four derived words, XORs them into state in order,
   * and scales in[i] by 1 to 128 over |high| + 1.
   */
  public double[] mixDoublesC(double[] in) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int low = 648507576;
    int high = reversed ^ 0x26a770b8;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int[] parts = new int[4];
      int bits = (int) Double.doubleToLongBits(in[i]);
      high = high + (low ^ state) + (low >>> (bits & 0x1f));
      low ^= state * seed;
      state = (state + low) * 685 + (high + high);
      parts[0] = seed ^ low;
      parts[1] = Integer.bitCount(low) ^ high;
      parts[2] = state - bits;
      parts[3] = bits * high;
      // Each part is added to state before the XOR, so the result depends on the order of the four
      // parts.
      for (int j = 0; j < 4; j++) {
        state ^= parts[j] + state;
      }
      out[i] = in[i] * (((Integer.rotateLeft(low, 26) ^ state ^ high) & 0x7f) + 1.0) / (Math.abs((double) high) + 1.0);
    }
    return out;
  }

  /**
   * Returns a running XOR signature for up to 32 ints. Each step packs a word with the rotated mix
   * in the upper half and shifted as unsigned in the lower half, and XORs it into sig. The same
   * word arriving twice cancels.
   */
  public long[] cumulativeLongsB(int[] in) {
    int state = seed;
    int low = 0x26a77236 ^ Integer.reverse(state);
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    long[] out = new long[n];
    long sig = 0L;
    for (int i = 0; i < n; i++) {
      int x = in[i];
      int base = state + ((state >> (state & 0x1f)) + (state ^ x));
      // Arithmetic shift by the input's low five bits; x = 32 shifts by 0.
      int shifted = base >> (x & 0x1f);
      state = base + (base + shifted) * 419;
      int mode = (low + seed) * 979 & 3;
      if (mode == 0) {
        shifted = (shifted + shifted) * 57 - (state + low);
      } else if (mode == 1) {
        state ^= state >>> (seed & 0x1f);
      } else {
        low = low - x + Integer.rotateRight(shifted, shifted & 0x1f);
      }
      low -= x ^ low;
      // Precedence makes this (shifted & 0xffffffffL) ^ ((long) upper << 32).
      sig ^= shifted & 0xffffffffL ^ (long) (Integer.rotateLeft(shifted, 15) ^ state ^ low) << 32;
      out[i] = sig;
    }
    return out;
  }

  /**
   * Runs x through a freshly built Mixer4's mixIntAlt, then blends that value with seed through
   * byte reversal, rotation and a branch on whether spread * mixed changes spread. A new Mixer4 is
   * created on every call.
   */
  public int mixInt(int x) {
    int mixed = new Mixer4().mixIntAlt(x);
    int base = seed ^ mixed;
    int swapped = Integer.reverseBytes(base) ^ 0x26a771d6;
    int mix = swapped ^ mixed;
    int folded = base ^ (base - base ^ mix);
    int spread = swapped ^ ((648507862 - mix | folded) ^ folded & 0x29f ^ mix);
    int product = spread * mixed;
    int adjust;
    // The XOR equals spread exactly when product is 0, for example when mixed or spread is 0, and
    // then the else branch runs.
    if ((spread ^ product) != spread) {
      folded = folded & 0x384 ^ (folded | folded);
      adjust = mixed ^ product ^ Integer.rotateLeft(spread, folded & 0x1f);
    } else {
      adjust = (Integer.bitCount(mixed) ^ folded) + (folded + folded);
    }
    int diff = folded - adjust;
    // Precedence applies the rotation to ((diff >>> n) - term) ^ product, then subtracts spread,
    // then XORs diff.
    return Integer.rotateLeft((diff >>> (seed & 0x1f)) - (Integer.lowestOneBit(spread) ^ product) ^ product, 8) - spread ^ diff;
  }

  /**
   * Builds a 5-bucket histogram over the first 64 chars in order. Each char adds 1 to 4 to one
   * bucket, so a 3-char string totals between 3 and 12.
   */
  public int[] encodeInts(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int low = 648507934;
    int high = reversed ^ 0x26a7721e;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] h = new int[5];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int mode = (high + state) * 169 & 3;
      if (mode == 0) {
        low = state >> (seed & 0x1f);
      } else if (mode == 1) {
        high -= low * state - (low + high) * 557;
      } else {
        state ^= seed * state;
      }
      int sum = state + low;
      // The product wraps; the else branch runs only when sum * 487 lands exactly on high.
      if (sum * 487 != high) {
        high += (state + c) * 287 ^ high - c;
        low += sum;
      } else {
        state -= high - seed - (seed + state);
      }
      high += Integer.reverse(c) ^ state;
      low = low - (high * high + (state << (low & 0x1f))) ^ (state ^ state);
      // Clearing the sign bit keeps the index in 0..4.
      h[((Integer.rotateLeft(low, 28) ^ state ^ high) & 0x7fffffff) % 5] += (high & 3) + 1;
    }
    return h;
  }

  /**
   * Pair mixer: four rounds adjust low from high and seed, then spread, tail and head are derived.
   * The result is the gcd of |first| and |second|, each raised by a low byte plus 1, XORed with
   * head, rotated tail and spread.
   */
  public long mixPairC(int first, int second) {
    int mixed = first ^ second ^ seed;
    int high = Integer.reverse(mixed) ^ 0x26a77201;
    int low = 0x26a77201 ^ Integer.reverse(seed);
    int round = 4;
    // Runs four times, with round equal to 4, 3, 2 and 1.
    do {
      if ((mixed + low) * 63 != low) {
        low ^= Integer.highestOneBit(high) ^ low ^ (seed + high) * 585;
      } else {
        high -= mixed * round;
      }
    } while (--round > 0);
    int spread = high ^ (Integer.highestOneBit(high) ^ low) - (mixed + first);
    int tail = low ^ ((spread | mixed) ^ spread & 0x2cc);
    int head = mixed ^ (Integer.reverse(seed) ^ mixed) ^ (seed + tail) * 945;
    // Both gcd operands are at least 1, so the loop ends with a positive x.
    long x = Math.abs((long) first) + (head & 0xff) + 1L;
    long y = Math.abs((long) second) + (tail & 0xff) + 1L;
    // Euclid's algorithm
    while (y != 0L) {
      long rest = x % y;
      x = y;
      y = rest;
    }
    return x ^ (head ^ Integer.rotateLeft(tail, 19) ^ spread);
  }

  /**
   * Generates len clamped to 0..64 packed longs. Unlike longSequence, the index i feeds the mixing
   * directly, so two steps reached with equal registers still differ.
   */
  public List<Long> longSequenceB(int len) {
    int mix = seed ^ len;
    int swapped = Integer.reverseBytes(mix);
    int low = 648507088;
    int high = swapped ^ 0x26a76ed0;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, len));
    for (int i = 0; i < n; i++) {
      // With i = 0 the product is 0, so the first step takes the else branch only when high is 0.
      if (mix * i != high) {
        low = low - seed + high * high - (high - mix - (high + high) * 337);
      } else {
        mix -= Integer.rotateLeft(low, seed & 0x1f) ^ (low ^ i);
      }
      high = high + (high ^ high) - ((mix | 1) ^ mix & 0x119);
      int spread = ((mix | low) ^ mix & 0xfd) - low * mix;
      mix ^= spread - i + (Integer.reverseBytes(mix) ^ mix);
      int masked = (spread | i) ^ spread & 0x35e;
      low = masked ^ (masked + mix) * 897 - masked * high;
      out.add((long) (Integer.rotateLeft(low, 26) ^ mix ^ high) << 32 ^ low & 0xffffffffL);
    }
    return out;
  }

  /**
   * Mixes one int with seed without loops that depend on input. It derives low and high from x ^
   * seed, adds a base constant to low ^ high, and returns a blend of high, rotated spread and low.
   */
  public int mixIntB(int x) {
    int mixed = x ^ seed;
    int low = Integer.lowestOneBit(Integer.bitCount(mixed) ^ 0x26a7702b) ^ mixed;
    int high = mixed ^ 648507435 - mixed;
    Integer.reverse(seed);
    for (int i = 0; i < 4; i++) {
      low -= high - high;
    }
    int base = 1297014870 + (low ^ high);
    int spread = base ^ ((low | seed) ^ low & 0x6d) + (Integer.reverse(seed) ^ base);
    return high ^ Integer.rotateLeft(spread, 4) ^ low - ((spread | high) ^ spread & 0x140);
  }

  /**
   * Splits the first 64 chars, in order, ending a piece when bits 1 and 2 of ((rotated low - high)
   * ^ state) are both clear. Pieces are non-empty and join back to the prefix.
   */
  public String[] splitWordsC(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int low = 648507119;
    int high = bits ^ 0x26a76eef;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder acc = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int w = state - high ^ c;
      low -= (w >> (seed & 0x1f)) + (low - low);
      state -= w * w;
      int nibble;
      // w - c exceeds w only when the subtraction wraps: w = Integer.MIN_VALUE and c = 1 give
      // Integer.MAX_VALUE.
      if (w - c > w) {
        state += state + c;
        nibble = (Integer.reverse(low) ^ state) - (state - low);
      } else {
        nibble = w >>> (c & 0x1f) ^ Integer.rotateLeft(w, low & 0x1f);
      }
      high = w ^ nibble;
      acc.append(c);
      if (((Integer.rotateLeft(low, 28) - high ^ state) & 6) == 0) {
        out.add(acc.toString());
        acc.setLength(0);
      }
    }
    if (acc.length() > 0) {
      out.add(acc.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Scrambles up to 32 bytes with tweak XORed into seed. Each step refreshes mix and low from
   * their previous values, then one of four branches, chosen by high shifted by low, folds in the
   * current byte.
   */
  public byte[] scrambleBytesC(byte[] data, int tweak) {
    int mix = tweak ^ seed;
    int bits = Integer.bitCount(mix);
    int low = 648507340;
    int high = bits ^ 0x26a76fcc;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte current = data[i];
      // Precedence makes this mix ^ (mix + mix), and the next two lines group the same way.
      int doubled = mix ^ mix + mix;
      int spread = low ^ low + doubled;
      int folded = doubled ^ spread - doubled;
      mix = folded + (folded + spread) * 101;
      low = spread - (mix - high);
      // & 3 yields 0..3, and each value has its own branch.
      int mode = high >>> (low & 0x1f) & 3;
      if (mode == 0) {
        low -= (high << (current & 0x1f)) + (seed ^ mix);
      } else if (mode == 1) {
        mix -= high - seed + (current + low) * 949;
      } else if (mode == 2) {
        low += low;
        low -= current ^ mix;
      } else if (mode == 3) {
        low -= ((low | high) ^ low & 6) - current * mix;
      } else {
        high -= (Integer.highestOneBit(mix) ^ mix) - (mix ^ mix);
      }
      out[i] = (byte) (Integer.rotateLeft(low, 26) + high ^ mix);
    }
    return out;
  }

  /**
   * Splits the first 64 chars, read from last to first, ending a piece when bits 0 and 2 of the
   * final mix are both clear. Pieces hold reversed text.
   */
  public List<String> splitWordsB(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int low = 648507089;
    int high = bits ^ 0x26a76ed1;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder curr = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      low ^= (seed + low) * 919;
      for (int round = 0; round < 2; round++) {
        low += low ^ state ^ (Integer.highestOneBit(low) ^ high);
      }
      for (int round = 0; round < 2; round++) {
        // Unsigned self-shift: a state whose low five bits are 0 stays unchanged, and state = 1
        // shifts by 1 to 0.
        state >>>= state & 0x1f;
        low ^= (high | high) ^ high & 0x346 ^ seed * high;
      }
      int product = (high + low) * 561;
      high = product - ((state >> (c & 0x1f)) - ((product | low) ^ product & 0x290)) - (state + low);
      curr.append(c);
      // & 5 tests two bits, so boundaries come rarer than with & 1 or & 2.
      if (((Integer.rotateLeft(low, 3) ^ state ^ high) & 5) == 0) {
        out.add(curr.toString());
        curr.setLength(0);
      }
    }
    if (curr.length() > 0) {
      out.add(curr.toString());
    }
    return out;
  }

  /** Returns the last index whose mixed value equals {@code target}, or -1. */
  public int findMatch(int[] values, int target) {
    // target is also mixed into the starting registers, so the value being compared changes with
    // target as well as with the data. Only the first 32 values are examined, and null or empty
    // input never enters the loop.
    int mix = seed ^ target;
    int swapped = Integer.reverseBytes(mix);
    int low = 648508039;
    int high = swapped ^ 0x26a77287;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int base = mix - (((high | mix) ^ high & 0x2ba) - (mix - seed));
      mix = base ^ Integer.rotateLeft(low, base & 0x1f) - (low + base) * 877 ^ high - value;
      low += (high | high) ^ high & 0xce ^ (low ^ value);
      high += Integer.bitCount(mix) ^ low;
      // Parsed as ((value + low) * 777) & 3, which gives the four cases below.
      int mode = (value + low) * 777 & 3;
      if (mode == 0) {
        mix -= Integer.rotateLeft(high, mix & 0x1f);
      } else if (mode == 1) {
        low ^= (low + high) * 243 ^ mix >>> (low & 0x1f);
      } else if (mode == 2) {
        high ^= mix + high;
      } else {
        mix ^= low - seed - low * low;
      }
      low -= low * high;
      // found is overwritten on every hit, so a later match replaces an earlier one.
      if ((Integer.rotateLeft(low, 11) - high ^ mix) == target) {
        found = index;
      }
    }
    return found;
  }

  /**
   * Maps up to 32 ints position by position. The branch test is state * state >= state on wrapping
   * products.
   */
  public int[] mixIntsC(int[] in) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int low = 648507582;
    int high = bits ^ 0x26a770be;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];
      int base = high + Integer.rotateRight(low, high & 0x1f);
      // Algebraically this sets state to its own bit reversal, since state ^ (reverse ^ state)
      // equals reverse.
      state ^= Integer.reverse(state) ^ state;
      high = base - (Integer.bitCount(base) ^ state);
      int mix = low + ((Integer.reverseBytes(low) ^ low) - (high + state));
      int left;
      int right;
      if (state * state >= state) {
        high ^= Integer.rotateLeft(mix, state & 0x1f) - (Integer.reverseBytes(mix) ^ high);
        left = mix + state;
        right = mix * mix;
      } else {
        left = (high | high) ^ high & 0xad;
        right = Integer.reverseBytes(mix) ^ high;
      }
      // In this method the input v is read but does not enter low, high or state.
      low = mix - (left + right);
      out[i] = Integer.rotateLeft(low, 19) - high ^ state;
    }
    return out;
  }

  /**
   * Groups up to 32 ints, read from last to first, into at most 8 buckets keyed 0..7, storing v ^
   * high. The LinkedHashMap keeps keys in order of first use, not sorted. Each list holds values
   * in reverse input order.
   */
  public Map<Integer, List<Integer>> groupByHashB(int[] data) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int low = 648508016;
    int high = swapped ^ 0x26a77270;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int idx = 0; idx < n; idx++) {
      int v = data[n - 1 - idx];
      int base = high - (Integer.rotateRight(state, high & 0x1f) - (high ^ state));
      int product = state * v;
      int mix = state + (product + product);
      int mode = mix * base & 3;
      if (mode == 0) {
        state = mix ^ seed + mix + (base + base);
      } else if (mode == 1) {
        mix = (mix + base) * 571;
        state = mix + (low - v);
      } else {
        state = mix + (base * base + (mix - base));
      }
      high = base + (Integer.highestOneBit(seed) ^ low);
      int left;
      int right;
      // The sum differs from low exactly when high is non-zero.
      if (high + low != low) {
        low -= state ^ state;
        left = low - state;
        right = (state + state) * 41;
      } else {
        left = state + state;
        right = high ^ high;
      }
      low += left + right;
      // The sign bit is cleared before % 8, so keys stay in 0..7.
      int bucket = ((Integer.rotateLeft(low, 30) + high ^ state) & 0x7fffffff) % 8;
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      list.add(v ^ high);
    }
    return groups;
  }

  /**
   * Groups up to 32 ints, in input order, into at most 16 buckets keyed 0..15, storing v ^ high.
   * The TreeMap iterates keys in ascending order.
   */
  public Map<Integer, List<Integer>> groupByHashC(int[] data) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int low = 648508061;
    int high = swapped ^ 0x26a7729d;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int idx = 0; idx < n; idx++) {
      int v = data[idx];
      int spun;
      if (high - state > low) {
        high -= (high ^ high) + (high << (state & 0x1f));
        spun = Integer.rotateLeft(high, v & 0x1f);
      } else {
        spun = Integer.reverse(seed) ^ high;
      }
      int mix = ((spun | high) ^ spun & 0x65) + (high - seed);
      for (int round = 0; round < 3; round++) {
        // spun + spun wraps, so a large positive spun can compare as negative.
        if (spun + spun >= mix) {
          spun ^= Integer.reverseBytes(v) ^ mix;
        } else {
          spun += mix + mix;
        }
      }
      high += (spun + spun) * 323;
      low = mix ^ Integer.rotateRight(high, seed & 0x1f) - ((spun | v) ^ spun & 0x121);
      state = spun + (low >> (seed & 0x1f) ^ high * low);
      // Index in 0..15 after clearing the sign bit.
      int bucket = ((Integer.rotateLeft(low, 23) ^ state ^ high) & 0x7fffffff) % 16;
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      list.add(v ^ high);
    }
    return groups;
  }

  /**
   * Splits the first 64 chars, read from last to first, ending a piece when bits 0 and 2 of
   * ((rotated low - high) ^ state) are clear. Pieces hold reversed text.
   */
  public List<String> splitWordsE(String s) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int low = 648507266;
    int high = swapped ^ 0x26a76f82;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      low += ((high | high) ^ high & 0x48) - ((high | low) ^ high & 0x38b);
      Integer.reverse(c);
      for (int round = 0; round < 4; round++) {
        low += Integer.rotateLeft(high, seed & 0x1f);
      }
      // Parsed as ((low | high) ^ (low & 0x192)) & 3, giving four branches.
      int mode = ((low | high) ^ low & 0x192) & 3;
      if (mode == 0) {
        int shift = low & 0x1f;
        state += Integer.rotateRight(state, shift) - Integer.rotateLeft(state, shift);
      } else if (mode == 1) {
        low ^= (seed + state) * 511;
      } else if (mode == 2) {
        high ^= (low | low) ^ low & 0x363;
      } else {
        high -= low << (state & 0x1f);
      }
      int next = high - (high + c) - (low - state - low * low) - (low >>> (low & 0x1f));
      // Arithmetic self-shift: next = -1 shifts by 31 and stays -1.
      high = next >> (next & 0x1f);
      cur.append(c);
      if (((Integer.rotateLeft(low, 10) - high ^ state) & 5) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Digests up to 32 longs, read from last to first, into a packed long. Each element is folded to
   * an int that feeds mix and, in one branch, a shift of mix.
   */
  public long digestLongsB(long[] in) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int low = 648507654;
    int high = bits ^ 0x26a77106;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    for (int i = 0; i < n; i++) {
      long t = in[n - 1 - i];
      int v = (int) (t ^ t >>> 32);
      state = low - low + (state + low);
      int mix = (low ^ v) + (low - state);
      // The mode comes from high and seed only, not from the current element.
      int mode = high * seed & 3;
      if (mode == 0) {
        high += (high + high) * 79;
      } else if (mode == 1) {
        mix = mix - seed + (mix + state);
      } else if (mode == 2) {
        high += Integer.rotateRight(high, mix & 0x1f) + (Integer.lowestOneBit(seed) ^ high);
      } else {
        state ^= mix >>> (v & 0x1f);
      }
      int next = mix - (Integer.lowestOneBit(mix) ^ high);
      for (int round = 0; round < 3; round++) {
        if (Integer.rotateRight(state, high & 0x1f) >= state) {
          state -= (high | v) ^ high & 0x1da;
        } else {
          high -= (high + state) * 815;
        }
      }
      low = next + ((high | state) ^ high & 0x10c);
    }
    return (long) (Integer.rotateLeft(low, 22) ^ state ^ high) << 32 ^ low & 0xffffffffL;
  }

  /**
   * Hashes the first 64 chars of s, read from last to first, into an int, with tweak XORed into
   * seed at the start. An empty or null string returns a mix of the starting registers.
   */
  public int hashString(String s, int tweak) {
    int mix = tweak ^ seed;
    int reversed = Integer.reverse(mix);
    int low = 648507844;
    int high = reversed ^ 0x26a771c4;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int spread = high ^ Integer.bitCount(high);
      // Precedence: ((ch + low) * 825) ^ (spread + mix) ^ mix.
      mix = (ch + low) * 825 ^ spread + mix ^ mix;
      for (int round = 0; round < 2; round++) {
        low -= (mix >> (low & 0x1f)) + low * spread;
        spread ^= (mix >> (spread & 0x1f)) - (mix - mix);
      }
      low = (Integer.lowestOneBit(low) ^ mix) + (mix + spread);
      high = spread - (((spread | spread) ^ spread & 0x38e) + (low >> (spread & 0x1f)));
    }
    return Integer.rotateLeft(low, 23) + high ^ mix;
  }

  /**
   * Encodes each of the first 64 chars as one output char. The output has the same length as the
   * processed prefix, and every char lies in 32..95: a masked value of 0 gives a space and 63
   * gives an underscore.
   */
  public String encodeString(String s) {
    int state = seed;
    int mix = 0x26a7721b ^ Integer.reverseBytes(state);
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int[] parts = new int[4];
      // Only the char's low five bits enter, as a rotation amount, so chars that differ by a
      // multiple of 32 give the same base.
      int base = state - mix + Integer.rotateRight(state, s.charAt(i) & 0x1f);
      int spread = Integer.lowestOneBit(base) ^ mix ^ base >>> (base & 0x1f);
      state ^= (state << (seed & 0x1f)) - spread * state;
      parts[0] = mix ^ spread;
      parts[1] = Integer.reverseBytes(state) ^ state;
      parts[2] = spread >>> (seed & 0x1f);
      parts[3] = spread - mix;
      // The four parts are folded into mix in order, each step depending on the previous mix.
      for (int j = 0; j < 4; j++) {
        mix ^= state - parts[j] ^ (Integer.reverse(spread) ^ mix);
      }
      mix += state + state - (seed + spread) * 677;
      // & 0x3f keeps six bits (0..63), and adding 32 shifts them into the printable range.
      out.append((char) (((Integer.rotateLeft(spread, 24) ^ state ^ mix) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Digests up to 32 longs in order. Each folded value is compared unsigned-shifted against high
   * to choose how mix is formed, then state and low are updated.
   */
  public long digestLongsC(long[] in) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int low = 648507762;
    int high = bits ^ 0x26a77172;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    for (int i = 0; i < n; i++) {
      long t = in[i];
      int v = (int) (t ^ t >>> 32);
      for (int round = 0; round < 3; round++) {
        // The same update runs three times; low does not change inside the loop, so each round
        // adds the same term to high before the XOR.
        high ^= ((low | low) ^ low & 0x197) + (seed + low) * 25;
      }
      int base = low + (high - high);
      high ^= Integer.rotateLeft(high, base & 0x1f);
      int shift = high & 0x1f;
      int mix;
      // high >>> shift is non-negative, so any negative folded v takes the else branch.
      if (high >>> shift < v) {
        state -= state - seed;
        mix = v * high;
      } else {
        mix = base - Integer.rotateLeft(state, shift);
      }
      state -= mix - state;
      low = (state | state) ^ state & 0x19 ^ mix;
    }
    return (long) (Integer.rotateLeft(low, 16) + high ^ state) << 32 ^ low & 0xffffffffL;
  }

  /**
   * Rescales up to 32 doubles by a 1..128 factor over |high| + 1. The input's low 32 pattern bits
   * select a mode through their highest set bit and feed the three-round loop.
   */
  public double[] scaleDoublesC(double[] in) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int low = 648508022;
    int high = swapped ^ 0x26a77276;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(in[i]);
      int top = Integer.highestOneBit(bits) ^ high;
      int mode = top & 3;
      if (mode == 0) {
        state += (low | high) ^ low & 0x147;
      } else if (mode == 1) {
        low ^= (seed + low) * 735;
      } else {
        state -= high + high;
      }
      state = (state + high) * 687 + low * high - (high - low);
      int round = 3;
      // Post-decrement runs the body three times, with round equal to 2, 1 and 0.
      while (round-- > 0) {
        if ((state ^ seed) <= high) {
          high -= low * bits + (seed + high);
        } else {
          low ^= state - state ^ low >> (round & 0x1f);
        }
      }
      int spun = Integer.rotateLeft(high, high & 0x1f);
      high -= spun - (state + seed);
      low = state * seed;
      out[i] = in[i] * (((Integer.rotateLeft(low, 15) ^ state ^ high) & 0x7f) + 1.0) / (Math.abs((double) high) + 1.0);
    }
    return out;
  }

  /**
   * Transforms up to 32 ints and selection-sorts the results, ascending or descending.
   */
  public int[] sortIntsB(int[] in, boolean descending) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int low = 648507628;
    int high = reversed ^ 0x26a770ec;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];
      int base = low + low + (Integer.reverse(high - (Integer.bitCount(state) ^ state)) ^ state);
      int mix = state ^ (base + state) * 175;
      if (mix >> (seed & 0x1f) >= v) {
        mix ^= (low ^ base) - ((low | base) ^ low & 0x2bf);
        low ^= low * base;
      } else {
        low -= v ^ mix ^ mix << (mix & 0x1f);
      }
      high = Integer.rotateLeft(low, seed & 0x1f) + base;
      state = mix - (low >>> (seed & 0x1f) ^ ((high | high) ^ high & 0x259));
      out[i] = Integer.rotateLeft(low, 30) ^ state ^ high;
    }

    // selection sort
    for (int start = 0; start < n; start++) {
      int best = start;
      for (int j = start + 1; j < n; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int tmp = out[start];
      out[start] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Splits the first 64 chars, read from last to first, ending a piece when the low three bits of
   * the final mix are zero. Pieces hold reversed text.
   */
  public String[] splitWordsD(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int low = 648508060;
    int high = bits ^ 0x26a7729c;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder acc = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      for (int j = 0; j < 3; j++) {
        if (((high | state) ^ high & 0x2e8) >= 5) {
          low += high * state;
        } else {
          high = Integer.reverseBytes(state) ^ low;
        }
      }
      // high is reset here from seed and state, so values set in the loop above do not carry past
      // this line.
      high = Integer.highestOneBit(seed) ^ state;
      low ^= (high >>> (low & 0x1f)) + Integer.rotateRight(high, high & 0x1f);
      acc.append(ch);
      if (((Integer.rotateLeft(low, 25) ^ state ^ high) & 7) == 0) {
        out.add(acc.toString());
        acc.setLength(0);
      }
    }
    if (acc.length() > 0) {
      out.add(acc.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Mixes one int with seed in a fixed sequence: a reversed and rotated spread, a wrapping
   * product, then two rounds that XOR product into low or reshape high.
   */
  public int mixIntC(int x) {
    int mixed = seed ^ x;
    int reversed = Integer.reverse(mixed) ^ 0x26a771d2;
    int spread = reversed ^ (Integer.rotateRight(reversed, x & 0x1f) ^ (Integer.bitCount(seed) ^ 0x26a771d2));
    int product = 0x26a771d2 ^ spread * 648507858;
    int low = mixed - (Integer.reverse(x) ^ product);
    int high = spread - (product - low);
    for (int i = 0; i < 2; i++) {
      // The signed sum wraps, so a large product can make product + low smaller than low.
      if (product + low >= low) {
        low ^= product;
      } else {
        high ^= high << (high & 0x1f) ^ product * low;
      }
    }
    return Integer.rotateLeft(product, 14) - high ^ low;
  }

  /**
   * Scrambles up to 32 bytes with tweak XORed into seed. base is rebuilt from mix each step, and
   * the current byte enters only in the final update of high.
   */
  public byte[] scrambleBytesD(byte[] data, int tweak) {
    int mix = tweak ^ seed;
    int high = Integer.reverseBytes(mix) ^ 0x26a7727c;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte current = data[i];
      int base = mix ^ (Integer.reverseBytes(648508028) ^ 0x26a7727c);
      int sum = high + 648508028;
      int spread = high - (sum - sum * 665) - (648508028 >> (base & 0x1f));
      int next;
      // The comparison is signed, so a spread that sets the sign bit takes the else branch.
      if ((Integer.highestOneBit(648508028) ^ spread) > 648508028) {
        base ^= spread ^ seed;
        next = Integer.rotateRight(base, seed & 0x1f) ^ spread * spread;
      } else {
        next = base - seed;
      }
      mix = base ^ next;
      int reduced = spread - ((0x26a7727c | mix) ^ 0x200);
      high = reduced ^ Integer.rotateRight(648508028, 28) - (current + reduced) * 229;
      out[i] = (byte) (Integer.rotateLeft(648508028, 30) + high ^ mix);
    }
    return out;
  }

  /**
   * Rescales up to 32 doubles by a 1..128 factor over |mask| + 1. state is updated only when the
   * wrapping product low * state is at most low.
   */
  public double[] scaleDoublesD(double[] in) {
    int state = seed;
    Integer.reverse(state);
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];
    int low = 648507750;
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(in[i]);
      int mask = (seed | state) ^ state & 0x13c;
      if (low * state <= low) {
        state ^= (state + bits) * 463 + ((state | state) ^ state & 0x2f6);
      }
      low = mask - bits + (Integer.reverseBytes(mask) ^ state);
      // mask comes from seed and state, and the divisor |mask| + 1 is at least 1.
      out[i] = in[i] * (((Integer.rotateLeft(low, 18) + mask ^ state) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
    }
    return out;
  }
}
